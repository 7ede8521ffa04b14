// Stand-in for the face verification SDK, an identity check that needs a camera and its server,
// neither of which is here. It describes this device, and answers every verification that has a
// certifyId with a face that could not be captured.
package com.alipay.face.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZIMFacade {
    public static final int CODE_NO_CERTIFY_ID = 2001;
    public static final int CODE_NO_FACE = 2002;

    /**
     * Does nothing in this stub; in the SDK it initialises the verification service before other
     * calls.
     */
    public static void install(Context context) {
    }

    public static String getMetaInfos(Context context) {
        Map<String, String> metaInfos = new HashMap<>();
        metaInfos.put("deviceModel", Build.MODEL);
        metaInfos.put("osVersion", Build.VERSION.RELEASE);
        metaInfos.put("appName", context.getPackageName());
        try {
            metaInfos.put("appVersion",
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new JSONObject(metaInfos).toString();
    }

    public void verify(String certifyId, boolean useMsgBox, Map<String, String> extParams, ZIMCallback callback) {
        ZIMResponse response = new ZIMResponse();
        if (certifyId == null || certifyId.isEmpty()) {
            response.code = CODE_NO_CERTIFY_ID;
            response.msg = "invalid certifyId";
            response.reason = "certifyId is empty";
        } else {
            response.code = CODE_NO_FACE;
            response.msg = "face not captured";
            response.reason = "no camera on this device";
        }
        callback.response(response);
    }
}
