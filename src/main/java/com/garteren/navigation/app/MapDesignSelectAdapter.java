/*
 * Feeds a list or spinner with the renderer design files held by a RendererInfoModel, and lets the
 * user pick one file as the day design and one as the night design. getView and getDropDownView
 * both build their rows through getCustomView, which shows a display name, a preview image and a
 * day button and a night button for each file. The chosen file names live in the default
 * SharedPreferences. Each row reads them to colour its buttons. A confirmed button press writes
 * that row's file name back and calls notifyDataSetChanged, so every row repaints with the new
 * selection.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteren.navigation.segin.models.RendererInfoModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapDesignSelectAdapter extends ArrayAdapter<String> {

	private final static Logger LOG = LoggerFactory.getLogger(CountryAdapter.class);

	private int textViewResourceId;
	private int imageResourceId;
	private Activity context;
	private RendererInfoModel model;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
		
	public MapDesignSelectAdapter(Context context, int resource, int textViewResourceId, int imageResourceId, RendererInfoModel model) {
		super(context, resource, textViewResourceId);

		this.imageResourceId = imageResourceId;
		// The cast means the adapter must be given an Activity, because getCustomView needs its
		// layout inflater and the confirm dialogs need it as their context.
		this.context = (Activity) context;
		this.model = model;
		this.textViewResourceId = textViewResourceId;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// One editor serves the adapter for its whole life and is shared by every confirm handler.
		// Each handler commits right after its put, so the write is done synchronously.
		editor = preferences.edit();
	}

	@Override
	public int getCount() {
		return model.count();
	}

	public String getItem(int position) {
		return model.getRendererInfo(position);
	}

	public long getItemId(int position) {
		return model.count() > 0 ? position : 0;
	}

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
    	
    	View v = convertView;
    	
    	// Both selections are read again for every row instead of being cached, so after a commit
    	// and notifyDataSetChanged each row sees the new value.
    	String dayIni = preferences.getString("map_design_settings_day_ini", "");
    	String nightIni = preferences.getString("map_design_settings_night_ini", "");
    	
		if (model.count() < 1) {
			return null;
		} else {
			
			if (v == null) {
				LayoutInflater layoutInflater = context.getLayoutInflater();
				// A row is inflated only when no recycled view is offered. A recycled row gets its
				// text, image, colours and listeners replaced below.
				v = layoutInflater.inflate(R.layout.map_design_select_item, null, true);
			}

			final String fileName = model.getRendererInfo(position);
			// The display name comes from a string resource named after the file without its
			// extension. For example, city_day.ini looks up the string city_day, and if there is
			// none it is shown as "city day".
			String baseName = removeExtension(fileName);
			int nameResourceId = context.getResources().getIdentifier(baseName, "string", context.getPackageName());
			String name;
			
			if (nameResourceId == 0) {
				// no string resource found for the renderer filename
				// used filename instead and replace underscores by space characters.
				name = baseName.replace("_", " ");
			} else {
				// use the string resource 
				name = context.getResources().getString(nameResourceId);
			}
			String base = Application.verifyAndGetExtDataDir(context);
			// The preview is read from renderer/<base name>.png under the external data directory.
			// If decodeFile can't read it, it returns null and the image view shows nothing.
			String imageFile = base + "renderer/" + baseName + ".png";

			TextView text = null;
			ImageView image = null;

			text = (TextView) v.findViewById(textViewResourceId);
			text.setText(name);

			image = (ImageView) v.findViewById(imageResourceId);
			Bitmap bitmap = BitmapFactory.decodeFile(imageFile);
			image.setImageBitmap(bitmap);
			
			Button daySelect = (Button) v.findViewById(R.id.map_design_button_day);
			Button nightSelect = (Button) v.findViewById(R.id.map_design_button_night);
			
			int colorSelected = context.getResources().getColor(R.color.button_selected);
			int colorUnselected = context.getResources().getColor(R.color.button_unselected);
			int colorTextSelected = context.getResources().getColor(R.color.button_text_selected);
			int colorTextUnselected = context.getResources().getColor(R.color.button_text_unselected);
			
			// A button is drawn as selected only when this row's file name equals the stored day
			// (or night) name. Otherwise both of its colours are reset, which also clears any
			// selection colours left on a recycled row.
			if (fileName.equals(dayIni)) {
				daySelect.setBackgroundColor(colorSelected);
				daySelect.setTextColor(colorTextSelected);
			} else {
				daySelect.setBackgroundColor(colorUnselected);
				daySelect.setTextColor(colorTextUnselected);
			}
			if (fileName.equals(nightIni)) {
				nightSelect.setBackgroundColor(colorSelected);
				nightSelect.setTextColor(colorTextSelected);
			} else {
				nightSelect.setBackgroundColor(colorUnselected);
				nightSelect.setTextColor(colorTextUnselected);
			}
			
			// fileName is final and captured for this row, so the listener always stores this
			// row's file. A new listener replaces the old one each time the row is bound.
			daySelect.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					
					AlertDialog.Builder b = new AlertDialog.Builder(context);
					b.setIcon(android.R.drawable.ic_dialog_alert);
					b.setTitle(R.string.dlg_settings_mapdesign_msg_title);
					b.setMessage(R.string.dlg_settings_mapdesign_msg_day);
					b.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							editor.putString("map_design_settings_day_ini", fileName);
							editor.commit();
							MapDesignSelectAdapter.this.notifyDataSetChanged();
						}
					});
					// The negative button has no listener, so declining only closes the dialog and
					// leaves the preference unchanged.
					b.setNegativeButton(R.string.general_no, null);
					b.show();
				}
			});
			
			nightSelect.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					
					AlertDialog.Builder b = new AlertDialog.Builder(context);
					b.setIcon(android.R.drawable.ic_dialog_alert);
					b.setTitle(R.string.dlg_settings_mapdesign_msg_title);
					b.setMessage(R.string.dlg_settings_mapdesign_msg_night);
					b.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							editor.putString("map_design_settings_night_ini", fileName);
							editor.commit();
							MapDesignSelectAdapter.this.notifyDataSetChanged();
						}
					});
					b.setNegativeButton(R.string.general_no, null);
					b.show();
				}
			});
		}
		
        return v;
    }
    
	/**
	 * Cuts the string at its last dot: city_day.ini becomes city_day and a.b.ini becomes a.b. A
	 * name with no dot, or whose last dot is at index 0 (such as .hidden), is returned unchanged.
	 */
	private static String removeExtension(String s) {
	    String filename;

	    int lastSeparatorIndex = s.lastIndexOf('.');
	    if (lastSeparatorIndex == -1 || lastSeparatorIndex == 0) {
	        filename = s;
	    } else {
	        filename = s.substring(0, lastSeparatorIndex);
	    }
	    return filename;
	}
	
}
