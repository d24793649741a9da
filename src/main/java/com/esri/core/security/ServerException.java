package com.esri.core.security;

import org.talvezo.k;
import org.talvezo.n;

/**
 * Error reported by a server.
 */
public class ServerException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    String message;

    int code;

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
    public static ServerException parseJsonError(k jp) {
        try {
            if (jp.j() != n.START_OBJECT)
                return null;

            ServerException ex = new ServerException();

            for (;;) {
                n token = jp.d();

                if (token == n.END_OBJECT)
                    break;

                String name = jp.m();
                token = jp.d();

                if ("code".equals(name))
                    ex.code = jp.B();
                else if ("message".equals(name))
                    ex.message = jp.s();
                else if ("details".equals(name)) {
                    if (jp.j() == n.START_ARRAY) {
                        ex.message += "\n";
                        while (jp.d() != n.END_ARRAY)
                            ex.message += jp.s() + "\n";
                    }
                }
            }

            return ex;
        } catch (Exception e) {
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
            String suber = response.substring(i + 10, response.indexOf("\"", i + 11));
            suber = suber.replaceAll("\"", "");
            e.message += suber + "; ";
            i = response.indexOf("\"message\":", i + 11);
        }

        return e;
    }
}
