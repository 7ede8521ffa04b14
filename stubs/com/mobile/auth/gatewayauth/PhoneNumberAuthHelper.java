// Stand-in for the one-key login SDK, a sign-in service that is not served here. It answers in
// the SDK's JSON on the main looper, through the listener set at that moment. Its auth page is a
// plain dialog: the registered layouts and custom views, then a login button.
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;
    private static PhoneNumberAuthHelper instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Reporter reporter = new Reporter();
    private final List<AuthRegisterViewConfig> viewConfigs = new ArrayList<>();
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private TokenResultListener listener;
    private String sdkInfo;
    private AuthUIConfig uiConfig;
    private Dialog page;

    /** Keeps one helper; each call points it at the latest listener. */
    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    /** Fails while no SDK info is set, else answers 600024: the environment can log in. */
    public void checkEnvAvailable(int serviceType) {
        boolean available = sdkInfo != null && !sdkInfo.isEmpty();
        answer(available, available ? "600024" : "600002", null);
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener preLoginListener) {
        handler.post(() -> preLoginListener.onTokenSuccess(""));
    }

    public void addAuthRegistViewConfig(String viewId, AuthRegisterViewConfig viewConfig) {
        viewConfigs.add(viewConfig);
    }

    public void removeAuthRegisterViewConfig() {
        viewConfigs.clear();
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig xmlConfig) {
        xmlConfigs.add(xmlConfig);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    public void setAuthUIConfig(AuthUIConfig uiConfig) {
        this.uiConfig = uiConfig;
    }

    /** Shows the page and answers 600001; its login button answers 600000, backing out 700000. */
    public void getLoginToken(Context context, int timeout) {
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundResource(context.getResources().getIdentifier(uiConfig.pageBackgroundPath,
                "drawable", context.getPackageName()));
        for (AuthRegisterXmlConfig xmlConfig : xmlConfigs) {
            View view = LayoutInflater.from(context).inflate(xmlConfig.layoutId, body, false);
            xmlConfig.delegate.onViewCreated(view);
            body.addView(view);
        }
        for (AuthRegisterViewConfig viewConfig : viewConfigs) {
            viewConfig.view.setOnClickListener(v -> viewConfig.customInterface.onClick(context));
            body.addView(viewConfig.view);
        }
        Button loginButton = new Button(context);
        loginButton.setText(uiConfig.logBtnText);
        loginButton.setBackground(uiConfig.logBtnBackground);
        loginButton.setOnClickListener(v -> answer(true, "600000", UUID.randomUUID().toString()));
        body.addView(loginButton);
        page = new Dialog(context);
        page.setContentView(body);
        page.setOnCancelListener(dialog -> answer(false, "700000", null));
        page.show();
        answer(true, "600001", null);
    }

    public void quitLoginPage() {
        if (page != null) {
            page.dismiss();
            page = null;
        }
    }

    private void answer(boolean success, String code, String token) {
        String ret = "{\"code\":\"" + code + "\",\"token\":\"" + (token == null ? "" : token) + "\"}";
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (success) {
                listener.onTokenSuccess(ret);
            } else {
                listener.onTokenFailed(ret);
            }
        });
    }

    public static class Reporter {
        /**
         * Ignores the flag in this stub; in the SDK it turns the SDK's log output on or off.
         */
        public void setLoggerEnable(boolean enable) {
        }
    }
}
