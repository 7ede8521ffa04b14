/*
 * Answers the "flutter_package_info" method channel with device and app details. It also opens the
 * developer settings screen and hands a package file to the system installer. Every handler uses
 * the application context saved at attach time. getPackageInfo collects fields into a map and
 * returns it as a JSON string, using the lazily cached oaid and imei from getOaid and getImei and
 * OS details from the static reflection helpers. Those caches live in instance fields, so they
 * last as long as the plugin instance.
 */
package com.torrorex.flutter_package_info;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取app包名、版本适配
 */
public class FlutterPackageInfoPlugin implements FlutterPlugin, MethodCallHandler {
    private Context context;
    private MethodChannel channel;
    /**
     * Starts empty and keeps its last non-empty value, because the update callback ignores null or
     * empty ids.
     */
    private String oaid = "";
    private String imei;
    /**
     * Set only after getDeviceIds returns normally, so an exception leaves it false and the next
     * call tries again.
     */
    private boolean oaidHasInit =false;


    @Override
    public void onAttachedToEngine( FlutterPluginBinding flutterPluginBinding) {
        context=flutterPluginBinding.getApplicationContext();
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_package_info");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + android.os.Build.VERSION.RELEASE);
        } else if (call.method.equals("goDevelopmentSetting")) {
            goDevelopmentSetting(context);
            result.success(true);
        } else if (call.method.equals("install")) {
            // The argument is the file path string itself, not a map.
            String filePath=call.arguments();
            File file=new File(filePath);
            try {
                // Makes the file readable to other apps so the installer can open it. The process
                // is started but not awaited, and a failure is only logged before the intent is
                // still sent.
                String[] command = { "chmod", "644", file.getPath() };
                ProcessBuilder builder = new ProcessBuilder(command);
                builder.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because startActivity is called on the application context
            // rather than on an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }

            context.startActivity(intent);
            result.success(true);
        }else if (call.method.equals("getPackageInfo")) {
            PackageManager manager =null;
            PackageInfo packageInfo = null;
            ApplicationInfo applicationInfo = null;
            try {
                manager = context.getPackageManager();
                packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
                applicationInfo = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed package lookup replies with an empty JSON object; a failure only in
            // getApplicationInfo still builds the map.
            if (packageInfo==null){
                result.success("{}");
                return;
            }
            Map<String, Object> packageInfoMap=new HashMap<String, Object>();
            // Each key present in the arguments drops that field, so the arguments act as an
            // exclusion list. Passing {"imei": true} omits imei and skips the phone-state
            // permission check, while passing nothing returns every field.
            if(!call.hasArgument("brand")){
                packageInfoMap.put("brand",android.os.Build.BRAND);
            }
            if(!call.hasArgument("mobile")){
                packageInfoMap.put("mobile",android.os.Build.MODEL);
            }
            if(!call.hasArgument("osName")){
                // Yields e.g. "Android-13", or "HarmonyOs-" followed by the version property,
                // which is empty when it can't be read.
                packageInfoMap.put("osName",isHarmonyOs()?("HarmonyOs-"+getHarmonyVersion("")):("Android-"+android.os.Build.VERSION.RELEASE));
            }
            if(!call.hasArgument("packageName")){
                packageInfoMap.put("packageName",packageInfo.packageName);
            }
            if(!call.hasArgument("versionName")){
                packageInfoMap.put("versionName",packageInfo.versionName);
            }
            if(!call.hasArgument("sdkVersion")){
                packageInfoMap.put("sdkVersion",""+android.os.Build.VERSION.SDK_INT);
            }
            if(!call.hasArgument("versionCode")){
                packageInfoMap.put("versionCode",""+packageInfo.versionCode);
            }
            if(!call.hasArgument("channel")){
                // Falls back to versionName when application info couldn't be read; otherwise
                // takes the UMENG_CHANNEL meta-data string.
                packageInfoMap.put("channel", applicationInfo==null? packageInfo.versionName:applicationInfo.metaData.getString("UMENG_CHANNEL"));
            }
            if(!call.hasArgument("androidId")){
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                packageInfoMap.put("androidId", androidId);
            }
            if(!call.hasArgument("oaid")){
                packageInfoMap.put("oaid", getOaid());
            }
            if(!call.hasArgument("imei")){
                packageInfoMap.put("imei", getImei());
            }
            if(!call.hasArgument("developmentEnable")){
                packageInfoMap.put("developmentEnable", getDevelopmentEnable(context));
            }
            result.success(new JSONObject(packageInfoMap).toString());
        } else {
            result.notImplemented();
        }
    }
    /**
     * Calls getDeviceIds at most until it first returns normally, then returns whatever oaid holds
     * at that point. Later calls return the stored value without asking again, even if it is still
     * empty.
     */
    private String getOaid(){
        try {
            if (!oaidHasInit) {
                DemoHelper demoHelper = new DemoHelper(new DemoHelper.AppIdsUpdater() {
                    @Override
                    public void onOaid(String sOaid) {
                        oaid = sOaid==null||"".equals(sOaid)?oaid:sOaid;
                    }
                });
                demoHelper.getDeviceIds(context);
                oaidHasInit=true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return oaid;
    }

    /**
     * Returns a cached value once a non-null one was read, even an empty one. Without
     * READ_PHONE_STATE it returns "" without caching, so a later call after the permission is
     * granted reads again. From Android O getImei is tried first, with getDeviceId as the fallback
     * when that gives nothing or throws.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String getImei() {
        if (imei != null) {
            return imei;
        }
        int checkPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                imei = telephonyManager.getImei();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (imei == null || "".equals(imei)) {
            try {
                imei = telephonyManager.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imei == null ? "" : imei;
    }


    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Only unregisters the handler; the cached ids and the context are kept.
        channel.setMethodCallHandler(null);
    }




    /**
     * Reads the OS brand from the BuildEx class through reflection; any failure, including the
     * class being absent, gives false.
     */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            //noinspection ConstantConditions
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Reads the hw_sc.build.platform.version system property through a reflected
     * SystemProperties.get; an empty value or any failure returns defaultVersion.
     */
    private static String getHarmonyVersion(String defaultVersion) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method getMethod = cls.getDeclaredMethod("get", String.class);
            String version = (String)getMethod.invoke(cls, "hw_sc.build.platform.version");
            return TextUtils.isEmpty(version) ? defaultVersion : version;
        } catch (Throwable e) {
            e.printStackTrace();
            return defaultVersion;
        }
    }

    /**
     * 获取开发者选项是开启
     * @param context
     * @return 开启了，肯能是存疑，未开启一定未开启
     */
    public static boolean getDevelopmentEnable(Context context){
        boolean enable=false;
        try {
            // Any positive ADB_ENABLED value counts as enabled, with 0 as the default when the
            // setting is unset; an exception leaves the result false.
            if(Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED,0)>0){
                enable = true;
            }
        } catch (Exception e) {
        }
        return enable;
    }

    /**
     * Tries three intents in order, each only when starting the previous one throws. First comes
     * the standard development settings action, then an explicit settings component, then a raw
     * action string. If all three fail, only the last exception is logged.
     */
    public static void goDevelopmentSetting(Context context){
        try {
            context.startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            try {
                ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.DevelopmentSettings");
                Intent mIntent = new Intent();
                mIntent.setComponent(comp);
                mIntent.setAction("android.intent.action.View");
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);
            } catch (Exception e1) {
                try {
                    context.startActivity(new Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

}
