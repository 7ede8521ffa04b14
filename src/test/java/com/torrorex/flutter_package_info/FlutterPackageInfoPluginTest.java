/*
 * Checks the package info channel against the test application. getPackageInfo replies with JSON
 * text describing the app and the device, and its IMEI and OAID depend on the phone permission and
 * on what OaidService holds. install and goDevelopmentSetting start activities, which are read
 * back from the application's shadow.
 */
package com.torrorex.flutter_package_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.msa.oaid.OaidService;

import example.Example;

import io.flutter.plugin.common.BinaryMessenger;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlutterPackageInfoPluginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BinaryMessenger messenger;

    @Before
    public void setUp() {
        messenger = Example.attach(Example.plugins()).getBinaryMessenger();
    }

    private String send(String method, Object arguments) {
        return Example.send(messenger, "flutter_package_info", method, arguments).toString();
    }

    private JSONObject packageInfo(Object arguments) throws Exception {
        // Drops the "success " prefix of Reply.toString and parses the rest, so a reply of any
        // other kind fails to parse.
        return new JSONObject(send("getPackageInfo", arguments).substring("success ".length()));
    }

    @Test
    public void getPackageInfoDescribesTheAppLeavingOutNamedKeys() throws Exception {
        // A key named in the arguments is left out of the info, so brand is expected to be missing
        // here.
        JSONObject info = packageInfo(Map.of("brand", true));
        assertFalse(info.has("brand"));
        assertEquals("com.torrorex.plugins", info.getString("packageName"));
        assertEquals("1.0.0", info.getString("versionName"));
        assertEquals("official", info.getString("channel"));
    }

    @Test
    public void imeiOnlyWithReadPhoneState() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("356938035643809");
        // Without READ_PHONE_STATE the IMEI is expected to be empty, even though the telephony
        // shadow holds one.
        assertEquals("", packageInfo(null).getString("imei"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("356938035643809", packageInfo(null).getString("imei"));
    }

    @Test
    public void oaidOnceTheServiceGivesOne() throws Exception {
        OaidService.setOaid("oaid-1");
        assertEquals("oaid-1", packageInfo(null).getString("oaid"));
        // Cleared so that the value set above does not reach the tests that follow.
        OaidService.setOaid(null);
    }

    @Test
    public void installOpensThePackageInstallerOnAContentUri() {
        File apk = new File(app.getFilesDir(), "update.apk");
        assertEquals("success true", send("install", apk.getPath()));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The authority is the package name plus ".fileProvider", and "files" stands for the app's
        // files folder, so filesDir/update.apk becomes .../files/update.apk; the test never
        // creates the file.
        assertEquals("content://com.torrorex.plugins.fileProvider/files/update.apk", intent.getData().toString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The flags must match exactly: a new task because the activity starts from the
        // application, a read grant so the installer can open the content URI, and no other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
    }

    @Test
    public void goDevelopmentSettingOpensDeveloperOptions() {
        assertEquals("success true", send("goDevelopmentSetting", null));
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void repliesPlatformVersionAndNotImplementedForOtherMethods() {
        assertEquals("success Android 15", send("getPlatformVersion", null));
        assertEquals("notImplemented", send("uninstall", null));
    }
}
