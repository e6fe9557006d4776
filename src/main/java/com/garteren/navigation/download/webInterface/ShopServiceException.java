/*
 * Wraps an error object from the shop service. Like the licence errors, it shows the user the
 * server's message instead of a fixed string resource.
 */
package com.garteren.navigation.download.webInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop service answered with an error object <code>{"errorId": n, "message": "..."}</code>.
 */
public class ShopServiceException extends WebServiceTaskException {
	private static final long serialVersionUID = 1L;

	public ShopServiceException(Object caller, String detailMessage) {
		super(caller, detailMessage);
	}

	public static ShopServiceException fromJSON(Object caller, JSONObject error) throws JSONException {
		// getInt runs before optString is called, so an error object without errorId throws
		// JSONException even when it has a message.
		return new ShopServiceException(caller,
				error.optString("message", "shop service error " + error.getInt("errorId")));
	}

	/**
	 * The server's message tells the user what went wrong.
	 */
	@Override
	protected int getUserHintResource() {
		return 0;
	}
}
