package com.esri.core.internal.tasks.oauth;

import com.esri.core.internal.util.EsriJsonUtils;

import java.io.IOException;

import org.talvezo.j_2;
import org.talvezo.k;
import org.talvezo.n;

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
     * Fields absent from the JSON keep their defaults: null strings, expiresIn 0, ssl false. Any
     * parse error is printed and swallowed, leaving a partly filled token; input not at an object
     * start leaves all defaults.
     */
    public OAuthToken(k parser) {
        try {
            if (EsriJsonUtils.atObjectStart(parser)) {
                String field_name;
                while (parser.d() != n.END_OBJECT) {
                    field_name = parser.m();

                    // "device" is handled before the parser.d() call shared by the other keys,
                    // since parseDevice reads that object itself.
                    if ("device".equals(field_name)) {
                        parseDevice(parser);
                        continue;
                    }

                    parser.d();

                    // The deviceToken value is not stored.
                    if ("deviceToken".equals(field_name)) {
                        continue;
                    }
                    else if ("access_token".equals(field_name)) {
                        this.accessToken = parser.s();
                    } else if ("token_type".equals(field_name)) {
                        this.tokenType = parser.s();
                    } else if ("expires_in".equals(field_name)) {
                        this.expiresIn = parser.B();
                    } else if ("refresh_token".equals(field_name)) {
                        this.refreshToken = parser.s();
                    } else if ("username".equals(field_name)) {
                        this.username = parser.s();
                    } else if ("ssl".equals(field_name)) {
                        this.ssl = parser.H();
                    } else
                        parser.h();
                }
            }
        } catch (j_2 e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only deviceId is kept from the device object; other keys in it are not stored.
     */
    private void parseDevice(k parser) throws IOException {
        while (parser.d() != n.END_OBJECT) {
            String field_name = parser.m();

            if ("deviceId".equals(field_name)) {
                this.deviceId = parser.s();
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
