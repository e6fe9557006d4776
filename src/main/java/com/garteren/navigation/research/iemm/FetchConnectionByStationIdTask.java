/*
 * Builds a connection-query request from two station ids and a date, and hands the server's raw
 * response text to a callback supplied by the caller. The base task runs the fetch, calls getURL
 * for the address and then calls onSuccess with the body.
 */
package com.garteren.navigation.research.iemm;

import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.download.webInterface.FetchStringFromServerTask;
import com.garteren.navigation.download.webInterface.WebConnectivityException;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;

public class FetchConnectionByStationIdTask extends FetchStringFromServerTask {

	private static final String FUNCTION_NAME = "connections/query";
	
	private int fromId;
	private int toId;
	private long date;
	
	/**
	 * Receives the response text, and also any WebServiceTaskException that its own onSuccess
	 * throws.
	 */
	private WebServiceCallback<String> callback;
		
	public FetchConnectionByStationIdTask(Context context, int fromId, int toId, long date,
			WebServiceCallback<String> callback) {
		super(context, true, 3, false);
		this.fromId = fromId;
		this.toId = toId;
		this.date = date;
		this.callback = callback;
	}
	
	@Override
	protected void onError(
			WebConnectivityException webConnectivityException) {		
	}

	@Override
	protected void onSuccess(String text) {
		try {
			callback.onSuccess(this, text);
		} catch (WebServiceTaskException e) {
			callback.onError(e);
		}
	}

	@Override
	protected Uri getURL() {
		// appendEncodedPath adds the function name without escaping its slash, so it becomes two
		// path segments; departure and provider are fixed, and only the two ids and the date
		// change from task to task.
		Uri.Builder uri = 
				Uri.parse(PTASettings.getServerURL()).buildUpon().appendEncodedPath(FUNCTION_NAME)
				.appendQueryParameter("fromId", String.valueOf(fromId))
				.appendQueryParameter("toId", String.valueOf(toId))
				.appendQueryParameter("date", String.valueOf(date))
				.appendQueryParameter("departure", "1")
				.appendQueryParameter("provider", "vrn")
				;
		return uri.build();
	}
}
