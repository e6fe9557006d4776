/*
 * Dialog preference whose view is built in code. onCreateDialogView makes the message, the value
 * label and the seek bar; onBindDialogView loads the current value into them; onDialogClosed
 * writes the bar's position back, but only on the positive button. The value field mirrors the
 * persisted int between dialogs. Setters take effect the next time the dialog is built or bound.
 */
package com.garteren.navigation.segin.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A preference that picks a whole number from 0 to a maximum with a seek bar in a dialog and
 * stores it as an int. The dialog shows a message and the value followed by the suffix.
 */
public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	private String message = "";
	private String suffix = "";
	private int maxValue = 100;
	private int value;

	private SeekBar seekBar;
	private TextView valueText;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		// 16 dp in pixels: at a density of 2.0 this is 32 px, and the value label gets half of it,
		// 16 px, above and below.
		int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);

		TextView messageText = new TextView(getContext());
		messageText.setText(message);
		layout.addView(messageText);

		valueText = new TextView(getContext());
		valueText.setPadding(0, padding / 2, 0, padding / 2);
		layout.addView(valueText);

		seekBar = new SeekBar(getContext());
		seekBar.setOnSeekBarChangeListener(this);
		layout.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		// Max is set before progress, so a stored value above the previous max of 100 is not cut
		// down. A value above maxValue still ends at the max.
		seekBar.setMax(maxValue);
		seekBar.setProgress(value);
		valueText.setText(value + suffix);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (restorePersistedValue) {
			// The current field, 0 on first use, is the fallback when nothing is persisted yet.
			value = getPersistedInt(value);
		} else {
			value = (Integer) defaultValue;
			// Stored at once, so the next start takes the restore branch.
			persistInt(value);
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			int newValue = seekBar.getProgress();
			// A change listener can refuse the new value; then neither the field nor the stored
			// int changes.
			if (callChangeListener(newValue)) {
				value = newValue;
				persistInt(newValue);
			}
		}
	}

	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// Also fires for the setProgress in onBindDialogView, so the label follows changes that
		// are not from the user.
		valueText.setText(progress + suffix);
	}

	public void onStartTrackingTouch(SeekBar bar) {
	}

	public void onStopTrackingTouch(SeekBar bar) {
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getSuffix() {
		return suffix;
	}
}
