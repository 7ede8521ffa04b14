// Stand-in for the Meiqia chat SDK, a customer-service chat service that is not served here.
// It takes any app key that is not empty and makes a client id for it.
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.callback.OnInitCallback;

import java.util.UUID;

public class MQConfig {
    public static final int ERROR_CODE_APP_KEY = 1;

    public static void init(Context context, String appKey, OnInitCallback callback) {
        if (appKey == null || appKey.isEmpty()) {
            callback.onFailure(ERROR_CODE_APP_KEY, "app key is empty");
        } else {
            callback.onSuccess(UUID.randomUUID().toString());
        }
    }
}
