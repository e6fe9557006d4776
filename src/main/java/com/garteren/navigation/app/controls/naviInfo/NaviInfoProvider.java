package com.garteren.navigation.app.controls.naviInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.NavigationInformation;

/**
 * The base class for one kind of value shown in a NaviInfoControl. Subclasses supply the texts,
 * and this class writes them into the views and keeps the latest navigation and GPS data.
 */
public abstract class NaviInfoProvider {
	private NavigationInformation currentInfo;
	private GPSData currentGPSData;

	/**
	 * @param mainText Die Textview, in die der Haupttext der Kontrolle geschrieben wird.
	 * @param appendUnit Wenn true, wird das Einheitenkuerzel mit angehangen.
	 */
	public void setMainText(TextView mainText, boolean appendUnit) {
		if (mainText != null) {
			Context context = mainText.getContext();
			String text = getMainText(context);
			if (appendUnit) {
				// getUnit must not return null, or the word "null" would be appended.
				text += " " + getUnit(context);
			}
			mainText.setText(text);
		}
	}

	/**
	 * @param unitText Die Textview, in die das Einheitenkuerzel der Kontrolle geschrieben wird.
	 */
	public void setUnitText(TextView unitText) {
		if (unitText != null) {
			// The leading space separates the unit from the main text when both sit in one line.
			unitText.setText(" " + getUnit(unitText.getContext()));
		}
	}
	
	/**
	 * @param descText Die Textview, in die die Beschreibung der Kontrolle geschrieben wird.
	 */
	public void setDescription(TextView descText) {
		if (descText != null) {
			Context context = descText.getContext();
			if (isDescriptionEnabled(context)) {
				descText.setText(getDescription(context));
			} else {
				// A single space is written rather than "", so the text view keeps its content.
				descText.setText(" ");
			}
		}
	}

	/**
	 * @return Ob die Beschreibung der NavigationControls aktiviert ist.
	 */
	protected boolean isDescriptionEnabled(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Descriptions are shown unless this preference has been turned off.
		return prefs.getBoolean("navigation_controls_description_enabled", true);
	}

	/**
	 * @return Die zurzeit angezeigte Navigationsinformation.
	 */
	public NavigationInformation getCurrentInfo() {
		return currentInfo;
	}

	/**
	 * @param currentInfo Die anzuzeigende Navigationsinformation.
	 */
	public void setCurrentInfo(NavigationInformation currentInfo) {
		this.currentInfo = currentInfo;
	}

	/**
	 * @return Die zuletzt vom GPS verarbeiteten Daten.
	 */
	public GPSData getCurrentGPSData() {
		return currentGPSData;
	}
	
	/**
	 * @param gps Die zuletzt vom GPS verarbeiteten Daten.
	 */
	public void setCurrentGPSData(GPSData gps) {
		currentGPSData = gps;
	}
	
	/**
	 * @return True, wenn es keine GPS-Position gibt.
	 */
	protected boolean noFix() {
		// The default says there is always a fix. Subclasses that care about a missing fix have to
		// override this.
		return false;
	}
	
	/**
	 * @return Ob die Anzeige im aktuellen Modus bzw. Profil verfuegbar ist.
	 */
	public abstract boolean getAvailability();

	/**
	 * @return Die Beschreibung der Kontrolle.
	 */
	protected abstract String getDescription(Context context);

	/**
	 * @return Der Text, der in mainText Textview der Kontrolle geschrieben wird.
	 */
	protected abstract String getMainText(Context context);
	
	/**
	 * @return Das Einheitenkuerzel, das in unit Texview der Kontrolle geschrieben wird.
	 */
	protected abstract String getUnit(Context context);
}
