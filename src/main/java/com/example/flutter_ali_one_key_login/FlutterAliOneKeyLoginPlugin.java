/*
 * Bridges a Flutter method channel to a phone-number authentication SDK, so Dart code can run an
 * environment check and a one-key login. onAttachedToEngine registers the channel and keeps the
 * Application; the Application's getTopActivity method, found by reflection, supplies the Activity
 * that each SDK call needs. init and login each build a fresh MyTokenResultListener, get a
 * PhoneNumberAuthHelper with it, and then store the helper back into the listener so its callbacks
 * can use it. For login, DialogBottomConfig lays out a bottom-dialog authorization page from the
 * Dart parameter map before the token request starts, and the Dart result is answered either from
 * the listener or from the page's custom click handlers.
 */
package com.example.flutter_ali_one_key_login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.lang.reflect.Method;
import java.util.Map;

public class FlutterAliOneKeyLoginPlugin implements FlutterPlugin, MethodCallHandler {
    /**
     * Created on attach; its handler is cleared on detach, so Dart calls made after that are no
     * longer routed here.
     */
    private MethodChannel channel;
    /**
     * Taken from the binding's application context; getTopActivity reads it, so channel calls are
     * only served after onAttachedToEngine has run.
     */
    private Application application;

    /**
     * Finds the current activity by reflection on the app's public getTopActivity, declared or
     * inherited. Any failure gives null, and that null is passed straight to the SDK.
     */
    Activity getTopActivity() {
        try {
            Class clz = application.getClass();
            Method method = clz.getMethod("getTopActivity");
            return (Activity) method.invoke(application);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // The channel name must match the one used on the Dart side, or calls never arrive here.
        channel =
                new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_ali_one_key_login");
        channel.setMethodCallHandler(this);
        application = ((Application) flutterPluginBinding.getApplicationContext());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Only the handler is removed; the channel and application fields keep their values.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        // Method names other than these three reply notImplemented.
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + android.os.Build.VERSION.RELEASE);
        } else if (call.method.equals("init")) {
            // call.arguments() is cast to the parameter type, so init expects a plain String, and
            // any other argument type fails with a ClassCastException before init runs.
            init(call.arguments(), result);

        } else if (call.method.equals("login")) {
            // Likewise login expects a map from string keys to string values; the keys read
            // include otherLogin, eventImg, the colour keys, title, privacyIsCheck, and privacy1
            // to privacy3 with their links.
            login(call.arguments(), result);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Replies true on a token success callback and false on a failure, so Dart learns only whether
     * the check passed; the check is started by checkEnvAvailable at the end, after the listener
     * and the SDK info are set.
     */
    private void init(String authSDKInfo, Result result) {
        MyTokenResultListener tokenListener = new MyTokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    // The reply is sent before parsing, so Dart gets true even if
                    // TokenRet.fromJson throws and the catch below swallows the error.
                    result.success(true);
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Only for code 600024 is accelerateLoginPage called; its listener only logs
                    // either outcome and never touches result.
                    if ("600024".equals(tokenRet.getCode())) {
                        Log.d("OneKeyLogin", "一键登录环境检查成功：" + s);
                        // 加速拉起一键登录页面
                        helper.accelerateLoginPage(5000, new PreLoginResultListener() {
                            @Override
                            public void onTokenSuccess(String vendor) {
                                Log.d("OneKeyLogin", "预取号成功：" + vendor);
                            }

                            @Override
                            public void onTokenFailed(String vendor, String s) {
                                Log.d("OneKeyLogin", "预取号失败：" + vendor);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                try {
                    result.success(false);
                    // Clearing the listener keeps further callbacks from reaching this one after
                    // the false reply.
                    helper.setAuthListener(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The listener must exist before getInstance, and the helper is only known after it, so
        // the helper field is filled on the next line; a callback fired before that assignment
        // would see a null helper.
        PhoneNumberAuthHelper phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(getTopActivity(), tokenListener);
        tokenListener.helper = phoneNumberAuthHelper;
        phoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        // authSDKInfo is the string passed from Dart; it is set before checkEnvAvailable so the
        // check runs with it.
        phoneNumberAuthHelper.setAuthSDKInfo(authSDKInfo);
        phoneNumberAuthHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
    }

    /**
     * Replies with one of: the token, "user_cancel", an empty string, or, through handlers set in
     * DialogBottomConfig, "other_login" or "user_cancel". Success codes other than 600000 send no
     * reply, so the Dart future stays pending until another path answers.
     */
    private void login(Map<String, String> params, Result result) {
        MyTokenResultListener tokenListener = new MyTokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // 600001 only logs; the token comes in a later callback.
                    if ("600001".equals(tokenRet.getCode())) {
                        Log.d("OneKeyLogin", "唤起一键登录授权页成功");
                    } else if ("600000".equals(tokenRet.getCode())) {
                        String token = tokenRet.getToken();
                        Log.d("OneKeyLogin", "获取一键登录token成功");
                        // The listener is detached before replying and closing the page, so
                        // callbacks that follow quitLoginPage no longer reach this listener.
                        helper.setAuthListener(null);
                        result.success(token);
                        helper.quitLoginPage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                try {
                    helper.setAuthListener(null);
                    Log.d("OneKeyLogin", "一键登录token获取失败" + s);
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Code 700000 replies "user_cancel" and leaves the page open; every other
                    // failure code replies an empty string and closes the page.
                    if ("700000".equals(tokenRet.getCode())) {
                        result.success("user_cancel");
                    } else {
                        result.success("");
                        helper.quitLoginPage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        PhoneNumberAuthHelper phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(getTopActivity(), tokenListener);
        tokenListener.helper = phoneNumberAuthHelper;
        // The steps run in this order: the environment check is started, the page layout is
        // registered on the helper, and only then does getLoginToken run, so the page uses this
        // call's config.
        phoneNumberAuthHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
        // getTopActivity is looked up again for each use; the BaseUIConfig constructor
        // dereferences the activity, so a null activity ends the call with a NullPointerException.
        BaseUIConfig.init(getTopActivity(), phoneNumberAuthHelper, params, result).configAuthPage();
        phoneNumberAuthHelper.getLoginToken(getTopActivity(), 5000);

    }

    /**
     * Base listener with empty callbacks; the helper field lets anonymous subclasses reach the
     * helper that was created with them.
     */
    private static class MyTokenResultListener implements TokenResultListener {
        PhoneNumberAuthHelper helper;

        @Override
        public void onTokenSuccess(String s) {

        }

        @Override
        public void onTokenFailed(String s) {

        }
    }

    /**
     * Holds the activity, helper, Dart parameters and result shared by page layouts; init is the
     * only factory shown and it always returns a DialogBottomConfig.
     */
    private static abstract class BaseUIConfig {
        protected MethodChannel.Result callResult;
        public Activity mActivity;
        public Context mContext;
        public PhoneNumberAuthHelper mAuthHelper;
        public double mDensity;
        public int mScreenWidthDp;
        public int mScreenHeightDp;
        Map<String, String> params;
        /**
         * Raw pixel size of the display as captured in the constructor, in whatever orientation
         * the screen had then; updateScreenSize converts these to dp.
         */
        int screenWidth;
        int screenHeight;

        public static BaseUIConfig init(Activity activity, PhoneNumberAuthHelper authHelper, Map<String, String> params, MethodChannel.Result result) {
            return new DialogBottomConfig(activity, authHelper, params, result);
        }

        public BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper, Map<String, String> params, MethodChannel.Result result) {
            this.params = params;
            callResult = result;
            mActivity = activity;
            mContext = activity.getApplicationContext();
            mAuthHelper = authHelper;
            // density is pixels per dp; initSwitchView uses it to turn dp into pixels, and
            // updateScreenSize uses it to turn pixels into dp.
            mDensity = activity.getResources().getDisplayMetrics().density;
            Point outSize = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(outSize);
            screenWidth = outSize.x;
            screenHeight = outSize.y;
        }

        public abstract void configAuthPage();

        /**
         * Builds a text view 50 dp tall, centred horizontally, with a top margin of top dp; at
         * density 3 with top 240 it is 150 px tall with a 720 px margin. The text comes from
         * otherLogin, or a fixed label when that key is missing or empty.
         */
        protected View initSwitchView(int top) {
            Log.d("OneKeyLogin", "params" + params);

            TextView mSwitchBtn = new TextView(mActivity);
            String otherLogin = params.get("otherLogin");
            if (otherLogin == null || otherLogin.isEmpty()) {
                otherLogin = "验证码登录注册";
            }
            RelativeLayout.LayoutParams lpSwitch = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (50 * mDensity));
            lpSwitch.setMargins(0, (int) (mDensity * top), 0, 0);
            lpSwitch.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            mSwitchBtn.setText(otherLogin);
            mSwitchBtn.setTextColor(Color.BLACK);
            mSwitchBtn.setTextSize(13f);
            mSwitchBtn.setLayoutParams(lpSwitch);
            return mSwitchBtn;
        }

        public void onResume(){

        }


        /**
         * Resolves the orientation, then sets mScreenWidthDp and mScreenHeightDp, swapping the
         * captured pixel sizes for a landscape rotation. Example: 1080 by 2340 px at density 2.75
         * gives 392 by 850 dp for rotation 0 and 850 by 392 dp for rotation 90, with fractions cut
         * off by the int cast.
         */
        protected void updateScreenSize(int screenOrientation) {
            int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
                // SCREEN_ORIENTATION_BEHIND is replaced by the activity's requested orientation
                // before the checks below.
                screenOrientation = mActivity.getRequestedOrientation();
            }
            // 通过转向判断横竖屏
            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
                // An explicit landscape or portrait request overrides the display's current
                // rotation; any other orientation keeps the rotation read above.
                rotation = Surface.ROTATION_90;
            } else if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {
                rotation = Surface.ROTATION_0;
            }

            switch (rotation) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    mScreenWidthDp = (int) (screenWidth / mDensity);
                    mScreenHeightDp = (int) (screenHeight / mDensity);
                    break;
                case Surface.ROTATION_90:
                case Surface.ROTATION_270:
                    mScreenWidthDp = (int) (screenHeight / mDensity);
                    mScreenHeightDp = (int) (screenWidth / mDensity);
                    break;
                default:
            }
        }
    }

    /**
     * Lays out the login page as a dialog anchored at the bottom: a switch link, an optional XML
     * header, and a UI config built from the Dart params.
     */
    private static class DialogBottomConfig extends BaseUIConfig {
        public DialogBottomConfig(Activity activity, PhoneNumberAuthHelper authHelper, Map<String, String> params, MethodChannel.Result result) {
            super(activity, authHelper, params, result);
        }

        @Override
        public void configAuthPage() {
            // Previously registered custom views are removed first, so each call shows only what
            // this method adds.
            mAuthHelper.removeAuthRegisterXmlConfig();
            mAuthHelper.removeAuthRegisterViewConfig();

            int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            // On API 26 exactly, BEHIND is used instead of sensor portrait, and updateScreenSize
            // then takes the orientation from the activity.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
            }

            updateScreenSize(screenOrientation);

            mAuthHelper.addAuthRegistViewConfig("switch_msg",
                    new AuthRegisterViewConfig.Builder()
                            .setView(initSwitchView(240))
                            .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                            .setCustomInterface(new CustomInterface() {
                                @Override
                                public void onClick(Context context) {
                                    // Tapping the link answers the login call with "other_login"
                                    // and closes the page.
                                    callResult.success("other_login");
                                    mAuthHelper.quitLoginPage();
                                }
                            })
                            .build());

            // getIdentifier returns 0 when the app has no layout resource of that name; in that
            // case no XML header is registered.
            int port_dialog_action_bar = mActivity.getResources().getIdentifier("custom_port_dialog_action_bar",
                    "layout", mActivity.getPackageName());
            if (port_dialog_action_bar != 0) {
                mAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                        .setLayout(port_dialog_action_bar, new AbstractPnsViewDelegate() {
                            @Override
                            public void onViewCreated(View view) {
                                ViewGroup mGroup = (ViewGroup) view;
                                // Only direct children of the inflated root are checked, matched
                                // by tag; the banner-tagged view must be a SimpleDraweeView or the
                                // cast throws.
                                for (int i = 0; i < mGroup.getChildCount(); i++) {
                                    View mChildView = mGroup.getChildAt(i);
                                    if ("close_btn_tag".equals(mChildView.getTag())) {
                                        mChildView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The header's close button answers "user_cancel",
                                                // the same string that login's listener sends for
                                                // code 700000.
                                                callResult.success("user_cancel");
                                                mAuthHelper.quitLoginPage();
                                            }
                                        });
                                    } else if ("banner_iv_tag".equals(mChildView.getTag())) {
                                        String eventImg = params.get("eventImg");
                                        ((SimpleDraweeView) mChildView).setImageURI(eventImg);
                                    } else if ("customer_iv_tag".equals(mChildView.getTag())) {
                                        mChildView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        });
                                    }
                                }
                            }
                        }).build());

            }

            String check = params.get("privacyIsCheck");
            // Only the exact string "true" checks the box; a missing key or any other value leaves
            // it unchecked.
            boolean privacyIsCheck = "true".equals(check);
            String privacyColor = params.get("privacyColor");
            // Colour strings must be accepted by Color.parseColor, which throws
            // IllegalArgumentException otherwise; missing or empty ones fall back to the defaults
            // here.
            if (privacyColor == null || privacyColor.isEmpty()) {
                privacyColor = "#076BEC";
            }
            String loginBtnColor = params.get("loginBtnColor");
            if (loginBtnColor == null || loginBtnColor.isEmpty()) {
                loginBtnColor = "#1578ff";
            }

            String titleColor = params.get("titleColor");
            if (titleColor == null || titleColor.isEmpty()) {
                titleColor = "#000000";
            }

            String title = params.get("title");
            // Unlike the colours, an empty title is kept as it is; only a missing one becomes
            // empty.
            if (title == null) {
                title = "";
            }

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(Color.parseColor(loginBtnColor));
            // The radius is far larger than the 45 dp button height, so the ends are drawn as
            // round as the shape allows.
            gradientDrawable.setCornerRadius(1000f);

            AuthUIConfig.Builder builder = new AuthUIConfig.Builder()
                    .setCheckboxHidden(false)
                    .setAppPrivacyColor(Color.GRAY, Color.parseColor(privacyColor))
                    .setWebViewStatusBarColor(Color.BLACK)
                    .setPrivacyState(privacyIsCheck)
                    .setNavHidden(true)
                    .setSwitchAccHidden(true)
                    .setSloganText(title)
                    .setSloganHidden(true)
                    .setSloganTextSizeDp(16)
                    .setSloganTextColor(Color.parseColor(titleColor))
                    .setNumFieldOffsetY(110)
                    .setNumberSizeDp(25)
                    .setLogoHidden(true)
                    .setLogoOffsetY(0)
                    .setLogoWidth(52)
                    .setLogoHeight(42)
                    .setLogBtnOffsetY(160)
                    .setLogBtnHeight(45)
                    .setLogBtnMarginLeftAndRight(30)
                    .setLogBtnTextSizeDp(15)
                    .setLogBtnText("本机号码一键登录")
                    .setLogBtnBackgroundDrawable(gradientDrawable)
                    .setDialogBottom(true)
                    .setPageBackgroundPath("dialog_page_background")
                    .setAuthPageActIn("in_activity", "out_activity")
                    .setAuthPageActOut("in_activity", "out_activity")
                    .setVendorPrivacyPrefix("《")
                    .setVendorPrivacySuffix("》")
                    .setDialogHeight(450)
                    .setLoadingBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT))
                    .setScreenOrientation(screenOrientation);

            String privacy1 = params.get("privacy1");
            String privacy1Link = params.get("privacy1Link");
            String privacy2 = params.get("privacy2");
            String privacy2Link = params.get("privacy2Link");
            String privacy3 = params.get("privacy3");
            String privacy3Link = params.get("privacy3Link");

            // Each privacy entry is added only when its name is non-empty; its link is passed even
            // when null.
            if (privacy1 != null && !privacy1.isEmpty()) {
                builder.setAppPrivacyOne(privacy1, privacy1Link);
            }
            if (privacy2 != null && !privacy2.isEmpty()) {
                builder.setAppPrivacyTwo(privacy2, privacy2Link);
            }
            if (privacy3 != null && !privacy3.isEmpty()) {
                builder.setAppPrivacyThree(privacy3, privacy3Link);
            }
            // The built config is handed to the helper; login calls this method before
            // getLoginToken.
            mAuthHelper.setAuthUIConfig(builder.create());
        }
    }


}
