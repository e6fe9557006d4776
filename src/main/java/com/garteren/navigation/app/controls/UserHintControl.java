/*
 * Shows a timed hint sign whose text, colors, icon and duration come from the kernel's user-hint
 * helper. Each GPS update checks whether the helper wants a sign; if so, the control reconfigures
 * itself, shows the sign and restarts the base class countdown. When the countdown ends, the sign
 * and its progress bar are hidden. The duration is stored in a field, which the base class reads
 * through getVisibleDurationInMilliSeconds.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.garteren.navigation.app.R;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.UserHintHelper;

public class UserHintControl extends BaseMsgControl
{
	private int visibleDurationInMilliSeconds;
	private boolean showMiniTextBelowBitmap = false;

	public UserHintControl(Activity activity)
	{
		super(activity, R.id.UserHint_Main, R.id.UserHint_Text, R.id.UserHint_Btn, R.id.UserHint_ProgressBar);
		
		// The hint stays hidden until a GPS update requests it.
		this.hide(true);
	}
	
	@Override
	protected void onCountDownFinished()
	{
		this.hideProgressBar();
		this.hide(true);
	}

	@Override
	protected int getVisibleDurationInMilliSeconds()
	{
		return visibleDurationInMilliSeconds;
	}

	@Override
	public void onGPS(GPSData data)
	{
		// The check runs on every GPS update, so while it stays true the sign is set up again and
		// the countdown restarts each time.
		if (Kernel.getInstance().getUserHintHelper().getUserHintBigSignShow())
			this.showUserHint();
		
		super.onGPS(data);
	}

	private void showUserHint()
	{
		UserHintHelper userHintHelper = Kernel.getInstance().getUserHintHelper();
		
		// The duration is stored before resetCountDown below, so the restarted countdown uses the
		// new value.
		visibleDurationInMilliSeconds = userHintHelper.getUserHintBigSignDuration();
		// ORing with 0xFF000000 forces full opacity: 0x00FF0000 becomes 0xFFFF0000.
		this.setTextColor(userHintHelper.getUserHintBigSignColorText() | 0xFF000000);
		this.setBgColor(userHintHelper.getUserHintBigSignColorSign() | 0xFF000000);

		updateButtonDrawable(userHintHelper.getUserHintBigSignIcon());
		updateMessage(userHintHelper.getUserHintBigSignText());
		this.show();
		this.resetCountDown();
	}
	
	private void updateButtonDrawable(String fileName) {
		Bitmap bmp = BitmapFactory.decodeFile(fileName);
		if (bmp != null){
			// Set image density to current device density for correct sizing
			DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
			bmp.setDensity(dm.densityDpi);

			Drawable drawable = new BitmapDrawable(this.getActivity().getResources(), bmp);
			updateButtonDrawable(drawable);
			
		} else {
			// When the file does not decode, the name "buttonbar_station" maps to the bundled
			// station icon and any other name maps to the default hint icon.
			if (fileName.equals("buttonbar_station")) {
				updateButtonDrawable(R.drawable.buttonbar_station);
			} else {
				// user hint default icon
				updateButtonDrawable(R.drawable.buttonbar_rimessage);
			}
		}
		// Unless showMiniTextBelowBitmap is true, the button's label is cleared so only the icon
		// shows.
		if (!showMiniTextBelowBitmap) {
			btn.setText(null);
		}
		
	}
	
	@Override
	public String getName()
	{
		return "UserHintControl";
	}
}
