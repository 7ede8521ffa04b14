// Stand-in for the Meiqia chat SDK's conversation screen (see MQConfig): a plain screen.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;

public class MQConversationActivity extends Activity {
}
