/*
 * Holds one error: its HTTP status, system message, user message and details, error code, and the
 * server's detail JSON. The full constructor fills every field, while the no-argument constructor
 * leaves all of them null. toString prints every field for logging. Inside this package the
 * unqualified name Error refers to this class rather than java.lang.Error.
 */
package ch.post.it.epof.android.client.domain.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Error implements Serializable {

    /**
     * The fields are package-private, so code in the same package can read or assign them
     * directly, bypassing the constructor.
     */
    Integer httpStatusCode;
    String systemMessage;
    String userMessage;
    String userMessageDetails;
    Integer errorCode;

    JSONObject serverMessageDetails;

    public Error(Integer pHttpStatusCode,
                 String pSystemMessage,
                 String pUserMessage,
                 String pUserMessageDetails,
                 Integer pErrorCode,
                 JSONObject pServerMessageDetails) {
        httpStatusCode = pHttpStatusCode;
        systemMessage = pSystemMessage;
        userMessage = pUserMessage;
        userMessageDetails = pUserMessageDetails;
        errorCode = pErrorCode;
        serverMessageDetails = pServerMessageDetails;
    }

    public Error() {

    }

    public Integer getHttpStatusCode() {
        return httpStatusCode;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public String getUserMessageDetails() {
        return userMessageDetails;
    }

    public String getSystemMessage() {
        return systemMessage;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public JSONObject getServerMessageDetails() {
        return serverMessageDetails;
    }

    @Override
    public String toString() {
        // Null fields appear as the text null, and the error code is printed inside quotes like
        // the string fields.
        return "Error{" +
                "httpStatusCode=" + httpStatusCode +
                ", systemMessage='" + systemMessage + '\'' +
                ", userMessage='" + userMessage + '\'' +
                ", userMessageDetails='" + userMessageDetails + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", serverMessageDetails='" + serverMessageDetails + '\'' +
                '}';
    }
}
