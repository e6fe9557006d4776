package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.app.view.RoadSignView;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.SignPostInfo;
import com.garteren.navigation.segin.GPSListener;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.ManoeverArrow;
import com.garteren.navigation.segin.SignPostArrow;

/**
 * This control puts together the sign post view.
 */
public class SignPostControl extends NavigationControl implements GPSListener, ActivityLifecycleListener {
	
	/* sign post view */
	private Activity activity;
	private ViewGroup signPostView;
	private ImageView arrowView;
	private TextView distanceText;	
	private RoadSignView miniSign;
	private TextView sign1Text;
	private TextView sign2Text;
	private LinearLayout exitContainer;
	private TextView exitNr1Text;
	private TextView exitNr2Text;
	
	private GradientDrawable exitNumber1Drawable;
	private GradientDrawable exitNumber2Drawable;
	private GradientDrawable signPostDrawable;
	private int currentView;
	
	/* values that were stored here that have not yet reached a View,
	 * yet (since view is still invisible and will be invisible for a while) */
	private static int latestSignPostBackColor = -1; 
	private static int latestSignPostTextColor = -1;
	private static int latestSignPostFrameColor = -1;
	private static int latestRoadSignBackColor = -1;
	private static int latestRoadSignTextColor = -1;
	private static boolean latestRoadSignIsMotorway = true;


	/**
	 * initializes the sdk-views
	 */
	public void initView(int layout) {
		// Replaces any earlier layout, so all view and drawable fields must be looked up again
		// below.
		signPostView.removeAllViews();
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// inflate the view dependent on resource
		main = layoutInflater.inflate(layout, signPostView, true)
				.findViewById(R.id.SignPost_Main);
		
		arrowView = (ImageView) main.findViewById(R.id.SignPostArrow);
		distanceText = (TextView) main.findViewById(R.id.SignPostDistance);
		miniSign  = (RoadSignView) main.findViewById(R.id.SignpostTextSign);
		sign1Text = (TextView) main.findViewById(R.id.SignpostText1);		
		sign2Text = (TextView) main.findViewById(R.id.SignpostText2);
		
		exitContainer = (LinearLayout) main.findViewById(R.id.SignpostExit_Main);
		exitNr1Text = (TextView) exitContainer.findViewById(R.id.SignpostExit1);
		exitNr2Text = (TextView) exitContainer.findViewById(R.id.SignpostExit2);
		
		//Retrieve drawables from views (can't access original xml
		// drawables directly and colorize them in android)
		signPostDrawable = (GradientDrawable) main.getBackground(); //We expect it to be a GradientDrawable instance
		// setSignColors colors these backgrounds directly, so the layouts must give these views
		// GradientDrawable backgrounds or the casts fail.
		exitNumber1Drawable = (GradientDrawable) exitNr1Text.getBackground(); //We expect it to be a GradientDrawable instance
		exitNumber2Drawable = (GradientDrawable) exitNr2Text.getBackground(); //We expect it to be a GradientDrawable instance
		
		// keep track of current layout
		currentView = layout;
		
		main.setVisibility(View.GONE);
	}

	/**
	 * create new sign-post-view
	 * @param activity              the activity, that the view belongs to
	 * @param viewResourceId        id of the ViewGroup, that contains the sign post.
	 */
	public SignPostControl(Activity activity, int viewResourceId) {
		super(activity);
		this.activity = activity;
		signPostView = (ViewGroup) activity.findViewById(viewResourceId);

		// initialize View
		initView(R.layout.signpost);

		// Colors from the previous run are applied before any sign post info arrives, so the new
		// views match the last shown colors.
		main.setVisibility(View.GONE); /* initial state is invisible */
		
		// colors are initialized with latest known colors, i.e. the ones from the previous run.
		setMiniSignColors(latestRoadSignBackColor, latestRoadSignTextColor, latestRoadSignIsMotorway);
		setSignColors(latestSignPostBackColor, latestSignPostTextColor, latestSignPostFrameColor);
	}


	/**
	 * on gps-data: set invisible, if we are in tracking mode 
	 */
	@Override
	public void onGPS(GPSData gpsdata) {
		if(Kernel.getInstance().getNavigationService().isTrackingMode()) {
			main.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onUpdate(NavigationInformation navigationInformation) {
		// Hides the sign when the next maneuver has no sign post or is more than 3000 rounded
		// distance units away.
		if (!navigationInformation.getNextManover().hasSignPostInfo() || navigationInformation.getRoundedDistToNextManover() > 3000) {
			main.setVisibility(View.GONE);
		}
	}
	
	/**
	 * callback for manoever-information. 
	 * formats the distance and shows it. */
	@Override
	public void onManoever(ManoeverArrow manoverArrow, int distanceToManoever, ManoeverArrow manoverArrowAfterNext) {
		super.onManoever(manoverArrow, distanceToManoever, manoverArrowAfterNext);
		
		String nowDist = DateTimeFormatter.formatNowDistance(
				distanceToManoever, true, activity.getResources().getString(R.string.guidance_now));
		distanceText.setText(nowDist);
	}
	
	/**
	 * callback for sign-post-information
	 * shows the sign unless the big sign user hint is currently showing.
	 */
	@Override
	public void onSignPost(SignPostArrow arrow, SignPostInfo info) {
		boolean isBigSignPostUserHintShowing = Kernel.getInstance().getUserHintHelper().getUserHintBigSignShow();
		if(!isBigSignPostUserHintShowing) {
			showSignPost(arrow, info, true);
		}
	}

	/**
	 * this allows for subclasses to display sign-posts and -information on other places. */
	protected void showSignPost(SignPostArrow arrow, SignPostInfo info,
			boolean warnInTime) {
		// Direction text is split on '/'; one part uses the small layout, two or more the large
		// one, and an empty first part hides the sign.
		String signText[] = splitSignText(info.getManoverDirection());
		
		if (signText[0].isEmpty()) {
			main.setVisibility(View.GONE);
			return;
		}
		
		// A black sign post background keeps the sign hidden; the check at the end uses the newly
		// set color to decide whether to show it again.
		if(latestRoadSignBackColor == Color.BLACK) {
			main.setVisibility(View.GONE);
		}

		// when the signtexts contains 2 rows of text
		// (manouver-direction split by '/' has more than 1 part) we need the bigger view
		if (((signText.length >= 2) && (currentView != R.layout.signpost_large))) {
			// initialize new view
			initView(R.layout.signpost_large);
		} else if (((signText.length <= 1) && (currentView != R.layout.signpost))) {
			// initialize small view
			initView(R.layout.signpost);
		}

		setExitNrText(info.getRoadExitNr1(), info.getRoadExitNr2());
		setArrowAndDistance(arrow, warnInTime);

		// set new attributes
		setSignColors((int) info.getSignPostBackColor(),
				(int) info.getSignPostTextColor(),
				(int) info.getSignPostFrameColor());
		
		// 49 is the country code of Germany
		boolean isMotorwayOfCountry = info.getRoadSignIsMotorWay() 
										&& (info.getCountryCode() == 49L);
		setMiniSignColors((int) info.getRoadSignBackColor(),
				(int) info.getRoadSignTextColor(),
				isMotorwayOfCountry);
				
		setSignText(signText);
		setMiniSignText(info.getTargetRoadName(),
				(int) info.getCountryCode());

		// Visibility is decided only after the colors are applied, so a black sign is never shown.
		if(latestSignPostBackColor != Color.BLACK) {
			main.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * function that splits the manover-direction in separate lines */
	protected String[] splitSignText(String manoverDirection) {
		return manoverDirection.split("/");
	}

	void setSignText(String[] signText) {
		sign1Text.setText(signText[0]);
		// sign2Text may be null in the small layout, so the second line is set only if it exists.
		if ((signText.length >= 2) && (sign2Text != null)) {
			sign2Text.setText(signText[1]);
		}
	}

	void setExitNrText(int roadExitNr1, int roadExitNr2) {
		exitContainer.setVisibility(View.VISIBLE);
		// Exit numbers of zero or below count as absent; the second number is shown only if the
		// first one is.
		if (roadExitNr1 > 0) {
			exitNr1Text.setText(String.valueOf(roadExitNr1));
			exitNr1Text.setVisibility(View.VISIBLE);

			if (roadExitNr2 > 0) {
				/* roadExitNr2 is valid and is fed into second textview */
				exitNr2Text.setText(String.valueOf(roadExitNr2));
				exitNr2Text.setVisibility(View.VISIBLE);
			} else {
				/* roadExitNr2 is not valid */
				exitNr2Text.setVisibility(View.GONE);
			}
		} else {
			/* roadExitNr1 is not valid */
			exitNr1Text.setVisibility(View.GONE);
			exitNr2Text.setVisibility(View.GONE);
		}
	}

	void setMiniSignText(String targetRoadName, int countryCode) {
		if (targetRoadName.isEmpty()) {
			miniSign.setVisibility(View.GONE);
		} else {
			String convertedTargetRoadName = convertStreetName(targetRoadName, countryCode);
			if(convertedTargetRoadName.isEmpty()) {
				miniSign.setVisibility(View.GONE);
			} else {
				miniSign.setText("  "+convertedTargetRoadName+"  "); // surround with whitespace
				miniSign.setVisibility(View.VISIBLE);
			}
		}
	}

	private	void setMiniSignColors(int miniSignBackColor, int miniSignTextColor, boolean isGermanMotorwayType) {
		// OR-ing 255 << 24 forces full alpha, e.g. 0x00FF0000 becomes 0xFFFF0000, so colors
		// without an alpha byte aren't transparent.
		latestRoadSignBackColor = miniSignBackColor | (255 << 24);
		latestRoadSignTextColor = miniSignTextColor | (255 << 24);
		latestRoadSignIsMotorway = isGermanMotorwayType;
		
		miniSign.setForegroundColor(latestRoadSignTextColor);
		miniSign.setBackgroundColor(latestRoadSignBackColor);

		miniSign.setGermanMotorwayStyle(latestRoadSignIsMotorway);
	}
	
	private void setSignColors(int signPostBackColor, int signPostTextColor, int signPostFrameColor) {
		latestSignPostBackColor = signPostBackColor | (255 << 24); /* force alpha-channel */
		latestSignPostTextColor = signPostTextColor | (255 << 24); /* force alpha-channel */
		latestSignPostFrameColor = signPostFrameColor | (255 << 24); /* force alpha-channel */
		
		sign1Text.setTextColor(latestSignPostTextColor);
		if(sign2Text!=null) {
			sign2Text.setTextColor(latestSignPostTextColor);
		}
		distanceText.setTextColor(latestSignPostTextColor);

		signPostDrawable.setColor(latestSignPostBackColor);
		signPostDrawable.setStroke(2, latestSignPostFrameColor);
		exitNr1Text.setTextColor(latestSignPostTextColor);
		exitNr2Text.setTextColor(latestSignPostTextColor);
		exitNumber1Drawable.setColor(latestSignPostBackColor);
		exitNumber1Drawable.setStroke(2, latestSignPostTextColor);
		exitNumber2Drawable.setColor(latestSignPostBackColor);
		exitNumber2Drawable.setStroke(2, latestSignPostTextColor);
	}

	private void setArrowAndDistance(SignPostArrow signPostArrow,
			boolean warnInTime) {
		if (signPostArrow != SignPostArrow.None) {
			arrowView.setVisibility(View.VISIBLE);
			arrowView.setImageResource(signPostArrow.getDrawable());
			if (warnInTime) {
				/* warnInTime implies, that now-distance is visible */
				distanceText.setVisibility(View.VISIBLE);
			} else {
				distanceText.setVisibility(View.GONE);
			}
		} else { /* no arrow, no distance */
			arrowView.setVisibility(View.GONE);
			distanceText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * convertStreetName converts the road-name to a sign
	 */
	private String convertStreetName(String streetName, int countryCode) {
		if (streetName.isEmpty()){
			   return "";
		}
		
		/* street name into different strings */
		if (streetName.length() < 2) {
			return "";
		}
		String[] streetNumbers = streetName.split("/");
		
		if (streetNumbers[0].length() > 4) {
			return "";
		}
		
		String convertedStreetName = streetNumbers[0];
		// 49 is the country code of Germany
		if (countryCode == 49) {
			/* displayed street strings must not begin with any digit */
			if ((!Character.isDigit(streetNumbers[0].charAt(0)))
					/* displayed street strings must end with digit */				
					&& (Character.isDigit(streetNumbers[0].charAt((streetNumbers[0].length() - 1))))) {
				
			} else { /* illegal road, no convert */
				return "";
			}
			
		
			for (int i=0; i < streetNumbers[0].length(); i++) {
				if (Character.isDigit(streetNumbers[0].charAt(i))) {
					convertedStreetName = streetNumbers[0].substring(i);
					break;
				}
			}
		}
		
		
		int streetNameLength = convertedStreetName.length();
		
		// After the prefix is stripped, German results must be under 5 characters and others under
		// 6.
		if ((countryCode == 49) && (streetNameLength < 5)) {
			return convertedStreetName;
		} else if((countryCode != 49) && (streetNameLength < 6)) {
			return convertedStreetName;
		} 
		return "";		
	}

	@Override
	public String getName() {
		return "SignPostControl";
	}

	@Override
	public void onResume() {
		// The GPS listener is attached only in tracking mode, where onGPS hides the sign.
		if(Kernel.getInstance().getNavigationService().isTrackingMode()) {
			Kernel.getInstance().getGPSService().addGPSListener(this, getId());
		}
	}

	@Override
	public void onPause() {
		if(Kernel.getInstance().getNavigationService().isTrackingMode()) {
			Kernel.getInstance().getGPSService().removeGPSListener(this, getId());
		}
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}
}
