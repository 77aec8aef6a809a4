/*
 * Turns a server error response body into a list of per-parameter validation errors, or else
 * throws GenericServerErrorException. extract reads the Retrofit error body as text and hands it
 * to getServerSideErrorInfo, which parses the JSON. In extract, any exception along the way is
 * logged and turned into null, including the GenericServerErrorException thrown for non-validation
 * bodies. ServerSideErrorInfo holds the resulting list and looks entries up by parameter name. The
 * class keeps no state besides constants and a logger, and cannot be instantiated.
 */
package ch.post.it.epof.android.client.exception;

import android.text.TextUtils;

import ch.post.it.epof.android.client.exception.business.GenericServerErrorException;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public final class ServerSideErrorExtractor {

    private static final String SYSTEM_MESSAGE = "systemMessage";
    private static final String USER_MESSAGE = "userMessage";
    private static final String USER_MESSAGE_DETAILS = "userMessageDetails";
    private static final String PARAMETER_NAME = "parameterName";

    private static final Logger LOGGER = LoggerFactory.getLogger(ServerSideErrorExtractor.class);

    private ServerSideErrorExtractor() {
    }

    /**
     * Returns info only when the body yields at least one validation error. A null response, a
     * null error body, malformed JSON or a plain server message all end in null here.
     */
    public static ServerSideErrorInfo extract(Response response) {
        if (response != null) {
            try {
                ServerSideErrorInfo serverSideErrorInfo = getServerSideErrorInfo(response.errorBody().string());
                if (serverSideErrorInfo != null) {
                    return serverSideErrorInfo;
                }
            } catch (Exception exception) {
                EpofLog.e(LOGGER, "Parse error response failed", exception);
            }
        }
        return null;
    }

    /**
     * Returns null for null or empty content; otherwise it either returns a non-empty
     * ServerSideErrorInfo or throws. JSONException comes from invalid JSON or from an errors entry
     * that is not an object.
     */
    public static ServerSideErrorInfo getServerSideErrorInfo(String content) throws JSONException, GenericServerErrorException {
        if (!TextUtils.isEmpty(content)) {
            JSONObject responseContentJsonObject = new JSONObject(content);
            List<ValidationError> validationErrors = new ArrayList<>();

            // Errors are looked up at the top level first, then under details. The details object
            // is kept only when the top level has no errors array, so it is attached to a thrown
            // error only in that case.
            JSONArray errorsJSONArray = responseContentJsonObject.optJSONArray("errors");

            JSONObject detailsJSONObject = null;
            if (errorsJSONArray == null) {
                detailsJSONObject = responseContentJsonObject.optJSONObject("details");
                if (detailsJSONObject != null) {
                    errorsJSONArray = detailsJSONObject.optJSONArray("errors");
                }
            }
            // Absent fields default to 200 and 0, so {"systemMessage":"boom"} throws an error
            // reporting status 200 and code 0.
            int httpStatusCode = responseContentJsonObject.optInt("httpStatusCode", 200);
            int errorCode = responseContentJsonObject.optInt("errorCode", 0);

            if (errorsJSONArray != null) {
                for (int i = 0; i < errorsJSONArray.length(); i++) {
                    JSONObject errorJSONObject = errorsJSONArray.getJSONObject(i);
                    // optString yields an empty string for absent keys, so a ValidationError never
                    // receives null text from here.
                    String parameterName = errorJSONObject.optString(ServerSideErrorExtractor.PARAMETER_NAME);
                    String systemMessage = errorJSONObject.optString(ServerSideErrorExtractor.SYSTEM_MESSAGE);
                    String userMessage = errorJSONObject.optString(ServerSideErrorExtractor.USER_MESSAGE);
                    String userMessageDetails = errorJSONObject.optString(ServerSideErrorExtractor.USER_MESSAGE_DETAILS);
                    addValidationError(parameterName, systemMessage, userMessage, userMessageDetails, validationErrors);
                }
                // An empty errors array leaves the list empty and falls through to the
                // unknown-reason throw below.
                if (!validationErrors.isEmpty()) {
                    return new ServerSideErrorInfo(validationErrors);
                }
            } else {
                String systemMessage = responseContentJsonObject.optString(ServerSideErrorExtractor.SYSTEM_MESSAGE);
                String userMessage = responseContentJsonObject.optString(ServerSideErrorExtractor.USER_MESSAGE);
                String userMessageDetails = responseContentJsonObject.optString(ServerSideErrorExtractor.USER_MESSAGE_DETAILS);
                // Either message alone is enough to report a server error; userMessageDetails may
                // still be empty.
                if (!TextUtils.isEmpty(userMessage) || !TextUtils.isEmpty(systemMessage)) {
                    CustomError serverError = new CustomError(
                            httpStatusCode,
                            systemMessage,
                            userMessage,
                            userMessageDetails,
                            errorCode,
                            detailsJSONObject);
                    throw GenericServerErrorException.build(serverError);
                }
            }
            // Reached when the errors array is empty or neither message is set, e.g. {} or
            // {"details":{"errors":[]}}.
            throw GenericServerErrorException.build(new CustomError(httpStatusCode, "Unknow reason", "", null, errorCode, detailsJSONObject));

        }
        return null;
    }

    private static void addValidationError(String parameterName, String systemMsg, String userMessage, String userMessageDetails, List<ValidationError> validationErrors) {
        ValidationError validationError = new ValidationError(parameterName, systemMsg, userMessage, userMessageDetails);
        validationErrors.add(validationError);
        EpofLog.d(LOGGER, validationError.toString());
    }


    public static class ServerSideErrorInfo {

        private List<ValidationError> validationErrors;

        public ServerSideErrorInfo(List<ValidationError> validationErrors) {
            this.validationErrors = validationErrors;
        }

        public List<ValidationError> getValidationErrors() {
            return validationErrors;
        }

        /**
         * Returns the first entry whose name matches under StringUtils.equalsIgnoreCase, or null
         * when the list is null or nothing matches.
         */
        public ValidationError getValidationErrorForParameter(String parameterName) {
            if (validationErrors != null) {
                for (ValidationError validationError : validationErrors) {
                    if (StringUtils.equalsIgnoreCase(validationError.getParameterName(), parameterName)) {
                        return validationError;
                    }
                }
            }
            return null;
        }

    }

}
