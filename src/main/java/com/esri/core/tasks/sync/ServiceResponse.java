package com.esri.core.tasks.sync;

import com.esri.core.internal.util.EsriJsonUtils;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Service Response containing information if the operation was successful or
 * not
 *
 */
public class ServiceResponse {
    private String code = null;
    private String message = null;
    private String details = null;
    /**
     * Stays false unless a "success" field is parsed, so a response without one reads as failed.
     */
    private boolean success = false;

    /**
     * Fields start null or false; parse fills them from the JSON object.
     */
    public ServiceResponse() {
    }

    /**
     * Returns error code of the operation, if the operation failed
     * 
     * @return An error code if the operation failed
     * */
    public String getCode() {
        return code;
    }

    /**
     * Returns error message of the operation, if the operation failed
     * 
     * @return An error message if the operation failed
     * */
    public String getMessage() {
        return message;
    }

    /**
     * Returns error detail of the operation, if the operation failed
     * 
     * @return An error detail if the operation failed
     * */
    public String getDetails() {
        return details;
    }

    /**
     * Returns if the operation succeeded or not
     * 
     * @return True if the operation succeeded
     * */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns null for a null parser or one not at the start of an object. Fields other than
     * "error" and "success" are ignored.
     */
    public static ServiceResponse parse(JsonParser parser) throws Exception {
        if ((parser == null) || !EsriJsonUtils.atObjectStart(parser)) {
            return null;
        }
        ServiceResponse response = new ServiceResponse();
        String fieldName = null;

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            fieldName = parser.getCurrentName();
            parser.nextToken();

            if ("error".equals(fieldName)) {
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    fieldName = parser.getCurrentName();
                    parser.nextToken();
                    if ("message".equals(fieldName)) {
                        response.message = parser.getText();
                    }
                    else if ("details".equals(fieldName)) {
                        if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
                            StringBuilder sb = new StringBuilder();
                            while (parser.nextToken() != JsonToken.END_ARRAY) {
                                sb.append(sb.length() > 0 ? ", " : "").append(parser.getText());
                            }
                            response.details = sb.toString();
                        } else {
                            response.details = parser.getText();
                        }
                    }
                    else if ("code".equals(fieldName)) {
                        response.code = parser.getText();
                    }
                    else {
                        parser.skipChildren();
                    }
                }
            }
            else if ("success".equals(fieldName)) {
                response.success = parser.getValueAsBoolean();
            }
            else {
                parser.skipChildren();
            }
        }
        return response;
    }
}
