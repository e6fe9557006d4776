/*
 * Lists the results of a SearchModel by reading the count and the results straight from the model
 * on each call. The rows therefore change whenever the model does and the adapter is told of it,
 * while ArrayAdapter's own list stays empty.
 */
package com.garteren.navigation.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garteren.navigation.sdk.SearchResult;
import com.garteren.navigation.segin.models.SearchModel;

/**
 * List adapter over the results of an address search model; list positions are the model's
 * result positions, and the list follows the model after notifyDataSetChanged.
 */
public class SearchAdapter extends ArrayAdapter<SearchResult> {

	private final SearchModel model;
	private final int layout;

	public SearchAdapter(Context context, int textViewResourceId, SearchModel model) {
		super(context, textViewResourceId);
		this.model = model;
		// The resource id is kept as the row layout, which must contain a TextView with the id
		// searchResultText.
		this.layout = textViewResourceId;
	}

	@Override
	public int getCount() {
		return model.count();
	}

	@Override
	public SearchResult getItem(int position) {
		return model.getResult(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// Inflated against the parent for its layout parameters but not attached; the list
			// attaches it.
			row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		TextView text = (TextView) row.findViewById(R.id.searchResultText);
		text.setText(getItem(position).getName());
		return row;
	}
}
