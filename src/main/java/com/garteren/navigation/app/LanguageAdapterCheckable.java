/*
 * Shows a list of locales as rows of a checkable layout, each named in its own language, with the
 * radio button of one row checked. The rows come from the locales list given to the constructor,
 * not from ArrayAdapter's own storage, so getCount and getItem read that list. currentPosition,
 * set by setCurrentLocale or setCurrentPosition, decides which row getView checks.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * List adapter over the app languages; each row shows the language in its own tongue and a radio
 * button marking the current selection. The empty locale stands for the system default.
 */
public class LanguageAdapterCheckable extends ArrayAdapter<Locale> {

  /**
   * Held by reference, so later changes to the caller's list change the rows.
   */
  private ArrayList<Locale> locales;
  /**
   * Index of the checked row; it is 0 until set, which is the system default entry when the list
   * starts with the empty locale.
   */
  private int currentPosition = 0;
  private Activity context;

  public LanguageAdapterCheckable(Context context, int textViewResourceId, ArrayList<Locale> locales) {
    super(context, textViewResourceId);
    this.locales = locales;
    // The context must be an Activity, for its layout inflater; any other Context makes this cast
    // throw.
    this.context = (Activity) context;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    RelativeLayout row = (RelativeLayout) convertView;
    // A recycled row is reused as it is and only a new one is inflated; getView rewrites every
    // field below either way.
    if (row == null) {
      LayoutInflater layoutInflater = context.getLayoutInflater();
      row = (RelativeLayout) layoutInflater.inflate(R.layout.tts_row_checkable, null, true);
    }

    Locale locale = locales.get(position);
    String name;
    // A locale with no language gets the resource text for the default instead of a display name.
    if (locale.getLanguage().isEmpty()) {
      name = context.getString(R.string.dlg_settings_locale_default);
    } else {
      name = locale.getDisplayName(locale);
      // Upper-cases the first letter by the locale's own rules, so a French row reads "Français"
      // rather than "français".
      name = name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }
    ((TextView) row.findViewById(R.id.ttsSpeakerText)).setText(name);
    ((ImageView) row.findViewById(R.id.ttsSpeakerImage)).setVisibility(View.GONE);
    ((RadioButton) row.findViewById(R.id.ttsSpeakerRadioButton)).setChecked(currentPosition == position);
    return row;
  }

  @Override
  public int getCount() {
    return locales.size();
  }

  @Override
  public Locale getItem(int position) {
    return locales.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Selects the entry equal to the locale, or the first entry (the system default) if there is
   * none.
   */
  public void setCurrentLocale(Locale locale) {
    // indexOf compares with Locale.equals; a locale missing from the list gives -1, which maps to
    // row 0.
    int position = locales.indexOf(locale);
    currentPosition = position < 0 ? 0 : position;
  }

  /**
   * Takes effect on the next getView call; callers refresh the list to redraw the radio buttons.
   */
  public void setCurrentPosition(int currentPosition) {
    this.currentPosition = currentPosition;
  }
}
