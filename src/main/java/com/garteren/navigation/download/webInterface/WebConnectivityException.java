package com.garteren.navigation.download.webInterface;

import android.util.SparseArray;

import com.garteren.navigation.app.R;

import org.apache.http.HttpResponse;

/**
 * Occurs whenever a web connectivity problem prevents the WebClient from reaching a SAP (e.g. response code other than 200 from the WebService etc.).
 * See {@link org.apache.http.StatusLine StatusLine}.
 *
 */
public class WebConnectivityException extends WebServiceTaskException {

    /**
     * Fixed serialization id; keep it when changing fields so that serialized instances stay
     * compatible.
     */
    private static final long serialVersionUID = -4062278265826802906L;

    private String message;

    private int errorCode;

    /**
     * Pre-defined web connectivity error classes. This enum basically maps
     * HTTP status codes to exception classes intended to represent their
     * platform-specific semantics.</br>
     * 
     */
    public enum WebConnectivityErrorClass {
        /** Represents an unknown status code. */
        UNKNOWN(0, WebConnectivityException.class),
        /** Represents the "Forbidden"-response of the web platform. */
        FORBIDDEN(403, ConnectionForbiddenException.class),
        /** Represents the "Not found"-response of the web platform. */
        SERVICE_NOT_FOUND(404, ServiceNotFoundException.class),
        /** Represents the "Service Unavailable" response of the web platform. */
        SERVICE_UNAVAILABLE(503, ServiceUnavailableException.class),
        /** Represents the "Bandwidth Limit Exceeded" response. */
        BANDWIDTH_EXCEEDED(509, BandwidthLimitExceededException.class);

        /**
         * Keyed by HTTP status code. It is filled once in the static block below from values(), so
         * every constant is registered exactly once.
         */
        public static SparseArray<WebConnectivityErrorClass> errorById = new SparseArray<WebConnectivityErrorClass>();
        static {
            for (WebConnectivityErrorClass wcec : values()) {
                // append assumes ascending keys for its fast path. The declared order 0, 403, 404,
                // 503, 509 already ascends, so keep new constants sorted by code.
                errorById.append(wcec.getErrorId(), wcec);
            }
        }

        private int errorId;
        /**
         * Each class listed here must declare a public (Object, String, int) constructor.
         * Otherwise generateException silently falls back to the base type.
         */
        private Class<? extends WebConnectivityException> exceptionClass;

        private WebConnectivityErrorClass(int errorId,
                Class<? extends WebConnectivityException> exceptionClass) {
            this.errorId = errorId;
            this.exceptionClass = exceptionClass;
        }

        public int getErrorId() {
            return errorId;
        }

        /**
         * Generates a {@link WebConnectivityException} specific for the
         * internally held type. Falls back to a plain
         * {@link WebConnectivityException} if the specific type can't be
         * instantiated.
         * 
         * @return a {@link WebConnectivityException} specific for the internally
         *         held type.
         */
        public WebConnectivityException generateException(Object caller, String msg, int id) {
            WebConnectivityException e;
            try {
                // Reflection looks up the exact signature (Object, String, int). A subclass whose
                // constructor differs, such as one taking an Exception, never matches and ends in
                // the fallback.
                e = exceptionClass.getConstructor(Object.class, String.class, int.class).newInstance(
                        caller, msg, id);
            } catch (Exception ex) {
                // Any reflection failure, including an exception thrown inside the constructor,
                // yields a plain WebConnectivityException with the same caller, message and code.
                e = new WebConnectivityException(caller, msg, id);
            }
            return e;
        }

        /**
         * Returns the error class registered for the given status code, or
         * {@link #UNKNOWN} if there is none.
         */
        public static WebConnectivityErrorClass getById(int id) {
            // Any status code without a constant, for example 500 or 401, returns null here and
            // maps to UNKNOWN.
            WebConnectivityErrorClass result = errorById.get(id);
            if (result == null) {
                result = UNKNOWN;
            }
            return result;
        }
    }

    /**
     * Builds the exception type matching the response's status code. A 503 "Service Unavailable"
     * becomes a ServiceUnavailableException whose detail message ends in " (errorCode: 503)". Any
     * code not listed in the enum yields a plain WebConnectivityException.
     */
    public static WebConnectivityException fromHTTPResponse(Object caller, HttpResponse response) {
        String msg = response.getStatusLine().getReasonPhrase();
        int statusCode = response.getStatusLine().getStatusCode();
        return WebConnectivityErrorClass.getById(statusCode).generateException(caller, msg,
                statusCode);
    }

    /**
     * Default hint for connectivity errors. Subclasses override it with a status-specific string
     * resource.
     */
    @Override
    protected int getUserHintResource() {
        return R.string.error_web_service_general;
    }

    public WebConnectivityException(Object caller, String detailMessage) {
        super(caller, detailMessage);
    }

    /**
     * The code is appended to the detail message. For example, "Not Found" with 404 becomes "Not
     * Found (errorCode: 404)".
     */
    public WebConnectivityException(Object caller, String detailMessage, int errorCode) {
        super(caller, detailMessage + " (errorCode: " + String.valueOf(errorCode) + ")");

        this.errorCode = errorCode;
    }

    /**
     * The constructors without an int code leave errorCode at 0, the same id as UNKNOWN.
     */
    public WebConnectivityException(Object caller, String detailMessage, Exception e) {
        super(caller, detailMessage, e);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }

    /**
     * The int field is autoboxed, so this never returns null. A code that was never set reads as
     * 0.
     */
    public Integer getErrorCode() {
        return errorCode;
    }

    /**
     * A download couldn't be started because the maximum bandwidth limit of the
     * server has been reached
     */
    public static class BandwidthLimitExceededException extends WebConnectivityException {

        private static final long serialVersionUID = 1L;

        public BandwidthLimitExceededException(Object caller, String msg, int errorCode) {
            super(caller, msg, errorCode);
        }

        @Override
        public int getUserHintResource() {
            return R.string.error_web_service_busy;
        }
    }

    /**
     * Thrown when the Service wasn't able to connect to the server
     */
    public static class CouldNotConnectException extends WebConnectivityException {
        private static final long serialVersionUID = 1L;

        public CouldNotConnectException(Object caller, String msg, Exception e) {
            super(caller, msg, e);
        }

        @Override
        public int getUserHintResource() {
            return R.string.error_web_service_general;
        }
    }

    /**
     * Thrown when the server fails to answer a certain request because the server is unavailable at the moment
     * This may also occur if heavy maintenance is being processed on the server side
     */
    public static class ServiceUnavailableException extends WebConnectivityException {

        private static final long serialVersionUID = 1L;

        public ServiceUnavailableException(Object caller, String msg, int errorCode) {
            super(caller, msg, errorCode);
        }

        @Override
        public int getUserHintResource() {
            return R.string.error_web_service_maintenance;
        }

    }

    /**
     * Thrown when the server fails to answer a certain request because the called resource or page wasn't found
     */
    public static class ServiceNotFoundException extends WebConnectivityException {

        private static final long serialVersionUID = 1L;

        public ServiceNotFoundException(Object caller, String msg, int errorCode) {
            super(caller, msg, errorCode);
        }

        @Override
        public int getUserHintResource() {
            return R.string.error_web_service_notfound;
        }
    }

    /**
     * Thrown when the server refused to answer a certain request
     */
    public static class ConnectionForbiddenException extends WebConnectivityException {

        private static final long serialVersionUID = 1L;

        public ConnectionForbiddenException(Object caller, String msg, int errorCode) {
            super(caller, msg, errorCode);
        }

        @Override
        public int getUserHintResource() {
            return R.string.error_web_service_forbidden;
        }
    }
}
