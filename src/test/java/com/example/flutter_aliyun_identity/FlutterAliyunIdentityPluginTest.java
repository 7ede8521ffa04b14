/*
 * Checks the identity channel's replies, each of which is JSON text that reply parses. The
 * expected fields and codes are the ones ZIMFacade builds: its description of the device and its
 * verify responses.
 */
package com.example.flutter_aliyun_identity;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import example.Example;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutterAliyunIdentityPluginTest {
    private BinaryMessenger messenger;

    @Before
    public void setUp() {
        messenger = Example.attach(Example.plugins()).getBinaryMessenger();
    }

    private JSONObject reply(String method, Object arguments) throws Exception {
        // A reply value that is not a String fails this cast, and text that is not JSON throws.
        return new JSONObject((String) Example.send(messenger, "flutter_aliyun_identity", method, arguments).value);
    }

    @Test
    public void getMetaInfosDescribesThisDevice() throws Exception {
        JSONObject metaInfos = reply("getMetaInfos", null);
        assertEquals(Build.MODEL, metaInfos.getString("deviceModel"));
        assertEquals("com.torrorex.plugins", metaInfos.getString("appName"));
        assertEquals("1.0.0", metaInfos.getString("appVersion"));
    }

    @Test
    public void verifyRepliesTheSdkResponse() throws Exception {
        // getString coerces numbers, so this holds whether the code arrives as text or as a
        // number; 2002 is ZIMFacade's no-face code for any certifyId that is not empty.
        assertEquals("2002", reply("verify", Map.of("certifyId", "certify-1")).getString("code"));
        JSONObject refused = reply("verify", Map.of("certifyId", ""));
        assertEquals("2001", refused.getString("code"));
        assertEquals("certifyId is empty", refused.getString("reason"));
    }

    @Test
    public void otherMethodsAreNotImplemented() {
        assertEquals("notImplemented", Example.send(messenger, "flutter_aliyun_identity", "scan", null).toString());
    }
}
