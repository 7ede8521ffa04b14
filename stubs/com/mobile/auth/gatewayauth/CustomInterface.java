// Stand-in for the one-key login SDK's custom view tap callback (see PhoneNumberAuthHelper).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
