/*
 * Extends the platform text preference so that an XML attribute picks the keyboard input type, the
 * summary can embed the current value as a format argument, decimal values are rewritten to one
 * decimal place on every save, and the dialog title can carry extra text after the preference
 * title.
 */
package com.garteren.navigation.segin.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.AttributeSet;

import com.garteren.navigation.app.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class EditTextPreference extends android.preference.EditTextPreference {
	private String headerTitle;

	public EditTextPreference(final Context context) {
		super(context);
	}

	public EditTextPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		
		final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.EditTextPreference);
		
		// Index 0 of the styleable array is read as the selector; a missing attribute yields 0,
		// and values outside 0 to 3 fall back to plain text.
		int input = attributes.getInteger(0, 0);
		
		switch (input){
		case 0:
			getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case 1:
			getEditText().setInputType(InputType.TYPE_CLASS_NUMBER 
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			break;
		case 2:
			getEditText().setInputType(InputType.TYPE_CLASS_DATETIME);
			break;
		case 3:
			getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		default:
			getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
			break;
			
		}
		
		attributes.recycle();
	}

	@Override
	public CharSequence getSummary() {
		CharSequence text = getText();
		CharSequence returnValue = super.getSummary();
		
		// The summary acts as a format pattern: summary "%s km" with text "12.0" shows "12.0 km";
		// a null summary or null text gives null.
		if (returnValue != null && text != null) {
			returnValue = String.format(returnValue.toString(), text);
		} else {
			returnValue = null;
		}
		
		return returnValue;
	}
	
	@Override
	public void setText(String text) {
		
		// Exact equality, so only the decimal flags set in the constructor trigger rewriting;
		// parsing uses English separators, so "1,234.5" is saved as "1234.5" and "12" as "12.0",
		// while empty or unparseable input becomes "0".
		if(getEditText().getInputType() == (InputType.TYPE_NUMBER_FLAG_DECIMAL | 
				InputType.TYPE_CLASS_NUMBER)) {
			if(text.isEmpty() == true) {
				text = "0";
			}else {
				NumberFormat f = NumberFormat.getInstance(Locale.ENGLISH);
				Number number;
				try {
					number = f.parse(text);
					double floatValue = number.doubleValue();
					text = String.format(Locale.ENGLISH, "%.1f", floatValue);
				} catch (ParseException e) {
					text = "0";
					e.printStackTrace();
				}
			}
		}			
		super.setText(text);
		notifyChanged();
	}
	
	@Override
	public void onDependencyChanged(Preference dependency, boolean disableDependent) {
	    super.onDependencyChanged(dependency, disableDependent);
	    
	    // A missing stored entry reads as "", which the numeric branch of setText turns into "0".
	    final String value = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getKey(), "");
	    
	    setText(value);
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setTitle(headerTitle);
		super.onPrepareDialogBuilder(builder);
	}
	
	/**
	 * Sets the dialog header to the preference title followed by additional information.
	 * 
	 * @param information text appended to the title
	 */
	public void setDialogHeaderInformation(String information) {
		// Captured once, so a later title change shows only after another call; title "Speed" with
		// "(km/h)" gives "Speed (km/h)".
		headerTitle = getTitle().toString();
		headerTitle +=" " + information;
	}

}
