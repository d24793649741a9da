package com.esri.core.tasks.sync;

import com.esri.core.internal.util.EsriJsonUtils;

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
    public static ServiceResponse parse(org.a.a.k parser) throws Exception {
        if ((parser == null) || !EsriJsonUtils.atObjectStart(parser)) {
            return null;
        }
        ServiceResponse response = new ServiceResponse();
        String fieldName = null;

        while (parser.d() != org.a.a.n.END_OBJECT) {
            fieldName = parser.m();
            parser.d();

            if ("error".equals(fieldName)) {
                while (parser.d() != org.a.a.n.END_OBJECT) {
                    if ("message".equals(fieldName)) {
                        response.message = parser.s();
                    }
                    else if ("details".equals(fieldName)) {
                        response.details = parser.s();
                    }
                    else if ("code".equals(fieldName)) {
                        response.code = parser.s();
                    }
                    else {
                        parser.h();
                    }
                }
            }
            else if ("success".equals(fieldName)) {
                response.success = parser.N();
            }
            else {
                parser.h();
            }
        }
        return response;
    }
}
