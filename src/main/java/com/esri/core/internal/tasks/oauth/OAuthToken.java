/*
 * Holds the fields of an OAuth token reply, filled either from explicit values or from a JSON
 * object read through a parser. The parser constructor reads each top-level member in turn and
 * skips unknown ones. Fields missing from the reply keep their defaults: null strings, 0 for
 * expiresIn and false for ssl. Parse errors are printed, not thrown, and leave a token with
 * whatever was read before the error.
 */
package com.esri.core.internal.tasks.oauth;

import com.esri.core.internal.util.EsriJsonUtils;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Parses an OAuth token from a JSON response.
 */
public class OAuthToken {

    private String accessToken;
    private String tokenType;
    private String refreshToken;
    private String deviceId;
    private int expiresIn;
    private String username;
    private boolean ssl;

    public OAuthToken(String accessToken, String tokenType, String refreshToken, int expiresInSeconds) {
        // Delegates to the full constructor with a null device id.
        this(accessToken, tokenType, refreshToken, null, expiresInSeconds);
    }

    public OAuthToken(String accessToken, String tokenType, String refreshToken, String deviceId,
            int expiresInSeconds) {
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.refreshToken = refreshToken;
        this.deviceId = deviceId;
        this.expiresIn = expiresInSeconds;
    }

    /**
     * Does nothing unless the parser is at the start of an object. The callers shown close the
     * parser after this constructor returns.
     */
    public OAuthToken(JsonParser parser) {
        try {
            if (EsriJsonUtils.atObjectStart(parser)) {
                String field_name;
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    field_name = parser.getCurrentName();

                    // The device member is handled before the parser moves to its value, so
                    // parseDevice starts on the member name.
                    if ("device".equals(field_name)) {
                        parseDevice(parser);
                        continue;
                    }

                    parser.nextToken();

                    // deviceToken is passed over without being stored.
                    if ("deviceToken".equals(field_name)) {
                        continue;
                    }
                    else if ("access_token".equals(field_name)) {
                        this.accessToken = parser.getText();
                    } else if ("token_type".equals(field_name)) {
                        this.tokenType = parser.getText();
                    } else if ("expires_in".equals(field_name)) {
                        // A reply without expires_in leaves this at 0.
                        this.expiresIn = parser.getIntValue();
                    } else if ("refresh_token".equals(field_name)) {
                        this.refreshToken = parser.getText();
                    } else if ("username".equals(field_name)) {
                        this.username = parser.getText();
                    } else if ("ssl".equals(field_name)) {
                        this.ssl = parser.getBooleanValue();
                    } else
                        parser.skipChildren();
                }
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads tokens up to the first END_OBJECT after the device member, setting deviceId when the
     * current name is deviceId and passing over any other name.
     */
    private void parseDevice(JsonParser parser) throws IOException {
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String field_name = parser.getCurrentName();

            if ("deviceId".equals(field_name)) {
                this.deviceId = parser.getText();
            }
        }
    }

	public String getAccessToken() {
		return this.accessToken;
	}

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getTokenType() {
        return this.tokenType;
	}

	public int getExpiresIn() {
		return this.expiresIn;
	}

	public String getRefreshToken() {
		return this.refreshToken;
	}

	public String getUsername() {
		return this.username;
	}

	public boolean isSsl() {
		return this.ssl;
	}
}
