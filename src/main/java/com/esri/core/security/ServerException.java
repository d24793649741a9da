/*
 * Carries a numeric code and a message from a server error. It is built directly, from a JSON
 * error object read with a Jackson streaming parser, or by scanning raw response text. getMessage
 * returns the class's own field, which the parsers fill after construction.
 */
package com.esri.core.security;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Error reported by a server.
 */
public class ServerException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    String message;

    int code;

    /**
     * Used by the parsers; code starts at 0 and message at null until fields are read.
     */
    ServerException() {
    }

    public ServerException(String message) {
        super(message);
        this.message = message;
    }

    public ServerException(int code, String message) {
        super(message);
        this.message = message;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    // Reads an error object with "code", "message" and "details" fields.
    // Returns null if the parser is not positioned at the start of an object.
    public static ServerException parseJsonError(JsonParser jp) {
        try {
            if (jp.getCurrentToken() != JsonToken.START_OBJECT)
                return null;

            ServerException ex = new ServerException();

            for (;;) {
                JsonToken token = jp.nextToken();

                if (token == JsonToken.END_OBJECT)
                    break;

                String name = jp.getCurrentName();
                // Moves from the field name to its value token before reading it.
                token = jp.nextToken();

                if ("code".equals(name))
                    ex.code = jp.getIntValue();
                else if ("message".equals(name))
                    ex.message = jp.getText();
                else if ("details".equals(name)) {
                    // Details are appended to the message read so far, one per line: message "Bad"
                    // with details ["a","b"] gives "Bad\na\nb\n". A later "message" field replaces
                    // this text.
                    if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                        ex.message += "\n";
                        while (jp.nextToken() != JsonToken.END_ARRAY)
                            ex.message += jp.getText() + "\n";
                    }
                }
            }

            return ex;
        } catch (Exception e) {
            // Any parser failure is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    // Collects all "message" values of a plain-text response, separated by "; ".
    // The code is 498 if the response contains it, otherwise 400.
    public static ServerException parseResponseText(String response) {
        ServerException e = new ServerException();

        if (response.contains("\"code\":498"))
            e.code = 498;
        else
            e.code = 400;

        e.message = "";

        int i = response.indexOf("\"message\":");
        while (i > 0) {
            // Starts 10 characters after the match, the length of "message": with its quotes, and
            // ends at the next quote. For "message":"Invalid token" this takes the opening quote
            // plus the text, and the quote is stripped to give "Invalid token".
            String suber = response.substring(i + 10, response.indexOf("\"", i + 11));
            suber = suber.replaceAll("\"", "");
            e.message += suber + "; ";
            i = response.indexOf("\"message\":", i + 11);
        }

        return e;
    }
}
