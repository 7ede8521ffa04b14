// Stand-in for the device's OAID service (the MSA SDK on phones), which belongs to the device and
// is not served here. It has no OAID unless a test's own call gives it one.
package com.msa.oaid;

import android.content.Context;

public final class OaidService {
    private static String oaid;

    public interface Listener {
        void onSupport(boolean supported, String oaid);
    }

    public static void setOaid(String oaid) {
        OaidService.oaid = oaid;
    }

    public static void request(Context context, Listener listener) {
        listener.onSupport(oaid != null, oaid);
    }
}
