// Stand-in for the one-key login SDK's answer (see PhoneNumberAuthHelper).
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {
    private String code;
    private String token;

    /**
     * Reads only code and token; with optString, a missing key gives an empty string rather than
     * null.
     */
    public static TokenRet fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        TokenRet tokenRet = new TokenRet();
        tokenRet.code = object.optString("code");
        tokenRet.token = object.optString("token");
        return tokenRet;
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
