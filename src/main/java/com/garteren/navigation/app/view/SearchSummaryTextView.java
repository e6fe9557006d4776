/*
 * Only the constructor used by XML inflation exists, so instances come from layouts, and the class
 * adds no behaviour of its own.
 */
package com.garteren.navigation.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text views of the address form that show a chosen address part; the form finds and clears
 * them by this type.
 */
public class SearchSummaryTextView extends TextView {

	public SearchSummaryTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
