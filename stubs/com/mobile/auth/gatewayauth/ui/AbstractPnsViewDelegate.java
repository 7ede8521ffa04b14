// Stand-in for the one-key login SDK's delegate of a registered XML layout (see PhoneNumberAuthHelper).
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
