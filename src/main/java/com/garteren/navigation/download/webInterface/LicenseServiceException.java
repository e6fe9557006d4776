/*
 * Builds and sorts licence-service failures. fromJSON turns the server's error object into this
 * class, or into LicenseQuotaExhaustedException for errorId 5, and the nested classes cover
 * unknown accounts and unreachable servers. The class decides which text the user sees: the base
 * and the quota case show the server's message, the other two a fixed string resource.
 */
package com.garteren.navigation.download.webInterface;

import com.garteren.navigation.app.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The licence service refused a request, or could not be asked. A refusal comes as an error
 * object <code>{"errorId": n, "message": "..."}</code>; its message is what the user is shown.
 */
public class LicenseServiceException extends WebServiceTaskException {
	private static final long serialVersionUID = 1L;

	/** errorId of a licence whose registrations are all used up. */
	public static final int ERROR_LICENSE_QUOTA_EXHAUSTED = 5;

	public LicenseServiceException(Object caller, String detailMessage) {
		super(caller, detailMessage);
	}

	public LicenseServiceException(Object caller, String detailMessage, Exception e) {
		super(caller, detailMessage, e);
	}

	public static LicenseServiceException fromJSON(Object caller, JSONObject error) throws JSONException {
		// errorId is required: getInt throws JSONException when it is missing or not a number.
		int errorId = error.getInt("errorId");
		// Without a message, the text is built from the id, so {"errorId": 7} gives "licence
		// service error 7".
		String message = error.optString("message", "licence service error " + errorId);
		if (errorId == ERROR_LICENSE_QUOTA_EXHAUSTED) {
			// The exception is returned, not thrown, so the caller decides when to throw it;
			// {"errorId": 5} lands here.
			return new LicenseQuotaExhaustedException(caller, message);
		}
		return new LicenseServiceException(caller, message);
	}

	/**
	 * The server's message tells the user why it refused.
	 */
	@Override
	protected int getUserHintResource() {
		return 0;
	}

	/**
	 * The server doesn't know the account or denied access (HTTP 403 or 509).
	 */
	public static class UserNotFoundException extends LicenseServiceException {
		private static final long serialVersionUID = 1L;

		public UserNotFoundException(Object caller, String detailMessage, Exception e) {
			super(caller, detailMessage, e);
		}

		@Override
		protected int getUserHintResource() {
			return R.string.error_license_user_not_found;
		}
	}

	/**
	 * The licence service could not be reached.
	 */
	public static class CouldNotConnectException extends LicenseServiceException {
		private static final long serialVersionUID = 1L;

		/**
		 * Carries the connection failure as its cause and replaces the server message with the
		 * general web-service hint.
		 */
		public CouldNotConnectException(Object caller, String detailMessage, Exception e) {
			super(caller, detailMessage, e);
		}

		@Override
		protected int getUserHintResource() {
			return R.string.error_web_service_general;
		}
	}

	/**
	 * The chosen licence has no registration left.
	 */
	public static class LicenseQuotaExhaustedException extends LicenseServiceException {
		private static final long serialVersionUID = 1L;

		/**
		 * Keeps the inherited hint resource 0, so the server's own text is what the user sees.
		 */
		public LicenseQuotaExhaustedException(Object caller, String detailMessage) {
			super(caller, detailMessage);
		}
	}
}
