/*
 * getDeviceIds starts an OaidService request with this object as the listener. onSupport passes
 * the OAID on only when the service reports support and an updater was given, so in every other
 * case the updater is never called.
 */
package com.torrorex.flutter_package_info;

import android.content.Context;

import com.msa.oaid.OaidService;

/**
 * Asks the device's OAID service for the OAID and hands it to the updater.
 */
public class DemoHelper implements OaidService.Listener {
    private final AppIdsUpdater appIdsUpdater;

    public DemoHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        OaidService.request(context, this);
    }

    @Override
    public void onSupport(boolean supported, String oaid) {
        if (supported && appIdsUpdater != null) {
            appIdsUpdater.onOaid(oaid);
        }
    }

    public interface AppIdsUpdater {
        void onOaid(String oaid);
    }
}
