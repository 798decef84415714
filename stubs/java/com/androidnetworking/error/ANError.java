// A plain stand-in for the networking SDK (Fast Android Networking), written for this project
// from the calls its code makes. It is not the real SDK.
package com.androidnetworking.error;

/**
 * A failed request. When the server answered with an HTTP error status, getErrorCode() is that
 * status and getErrorBody() the body of the answer. When no usable answer came (no connection,
 * a bad URL, a body that could not be parsed), getErrorCode() is 0 and getErrorDetail() says why.
 */
public class ANError extends Exception {

    /** Detail text when no answer came from the server. */
    public static final String CONNECTION_ERROR = "connectionError";
    /** Detail text when the answer could not be parsed into the class asked for. */
    public static final String PARSE_ERROR = "parseError";
    /** Detail text when the server answered with an HTTP error status. */
    public static final String RESPONSE_ERROR = "responseFromServerError";

    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    public ANError(int errorCode, String errorBody, String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    /** The HTTP status of the error answer, or 0 when no answer came. */
    public int getErrorCode() {
        return errorCode;
    }

    /** The body of the error answer (null when no answer came). */
    public String getErrorBody() {
        return errorBody;
    }

    /** A short text saying what went wrong. */
    public String getErrorDetail() {
        return errorDetail;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ANError{errorCode=").append(errorCode)
                .append(", errorDetail='").append(errorDetail).append('\'')
                .append(", errorBody='").append(errorBody).append('\'');
        if (getCause() != null) {
            sb.append(", cause=").append(getCause());
        }
        return sb.append('}').toString();
    }
}
