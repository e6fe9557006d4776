/*
 * Feeds rows for a list or spinner straight from a CountryModel rather than from ArrayAdapter's
 * own list, and refreshes itself when the model reports a change. Both the closed view and the
 * drop-down view come from getCustomView. That method inflates or reuses a row, sets the country's
 * text and picks an icon: a motorway icon for major-road entries, otherwise a flag drawable found
 * by name through reflection on R.drawable.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteren.navigation.segin.Country;
import com.garteren.navigation.segin.models.CountryModel;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CountryAdapter extends ArrayAdapter<Country> implements CountryModel.OnCountriesChangedListener {

	private static final Logger LOG = LoggerFactory.getLogger(CountryAdapter.class);
	
	private final Activity context;
	private CountryModel model;
	
	public CountryAdapter(final Context context, final int textViewResourceId, final CountryModel model) {
		// No objects are handed to ArrayAdapter; count and items are taken from the model by the
		// overrides below.
		super(context, textViewResourceId);
		this.context = (Activity) context;
		this.model = model;
	}
	
	@Override
	public int getCount() {
		return model.count();
	}

	@Override
	public Country getItem(int position) {
		return model.getCountry(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, and an empty model gives 0.
		if(model.count() > 0){
			return position;
		}
		else {
			return 0;
		}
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
		// An empty model yields a null row instead of an inflated one.
		if(model.count() < 1 ){
			return null;
		}
		
		View rowView = convertView;
		
		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.search_country,  null, true);
		}
		
		// set text of view
		TextView text = (TextView) rowView.findViewById(R.id.countries_row_text);
		text.setText(model.getCountry(position).getStringId());
		
		// set image of view
		if(model.getCountry(position).isMajorRoad()){
			ImageView image = (ImageView) rowView.findViewById(R.id.countries_row_image);
			image.setImageResource(R.drawable.ico_motorway);
		} else {
			
			// set image of country
			try {
			//image is named by the iso3166a2 property (U.S -> us)
				Class<R.drawable> res = R.drawable.class;
				// Example: an ISO code of "US" gives the field name flag_us; if no such drawable
				// field exists, the exceptions are swallowed and the row is returned with its text
				// only.
				String drawableName = "flag_" + model.getCountry(position).getIso3166a2().toLowerCase();
				Field field = res.getField(drawableName);
				int drawableId = field.getInt(null);
		
				ImageView image = (ImageView) rowView.findViewById(R.id.countries_row_image);
				image.setImageResource(drawableId);
			} catch (SecurityException e) {
			} catch (NoSuchFieldException e) {
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			}
			
		}
		return rowView;
	}

	@Override
	public void onCountriesChanged() {
		// Called by the model so that the list redraws with the new count and items.
		notifyDataSetChanged();
	}
	
}
