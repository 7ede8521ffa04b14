/*
 * Checks the chat channel. initMeiQia replies whether MQConfig accepted the appKey, and openMeiQia
 * starts the conversation screen from the application, so the started intent is read back from the
 * application's shadow.
 */
package com.torrorex.flutter_mei_qia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import example.Example;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlutterMeiQiaPluginTest {
    private BinaryMessenger messenger;

    @Before
    public void setUp() {
        messenger = Example.attach(Example.plugins()).getBinaryMessenger();
    }

    private String send(String method, Object arguments) {
        return Example.send(messenger, "flutter_mei_qia", method, arguments).toString();
    }

    @Test
    public void initRepliesWhetherTheKeyIsTaken() {
        assertEquals("success true", send("initMeiQia", Map.of("appKey", "app-key")));
        // With no appKey entry the expected reply is false, matching MQConfig.init, which fails a
        // null or empty key.
        assertEquals("success false", send("initMeiQia", Map.of()));
    }

    @Test
    public void openMeiQiaStartsTheConversationForTheCustomer() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> customer = Map.of("useId", "user-1", "name", "Ann");
        // "success" alone means the reply value is null.
        assertEquals("success", send("openMeiQia", customer));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MQConversationActivity.class.getName(), intent.getComponent().getClassName());
        // useId, as spelled, is the key expected to become the customizedId extra.
        assertEquals("user-1", intent.getStringExtra("customizedId"));
        // Map equality compares entries, so the whole customer map, name included, must arrive as
        // client info, whatever Map type carries it.
        assertEquals(customer, intent.getSerializableExtra("clientInfo"));
    }

    @Test
    public void otherMethodsAreNotImplemented() {
        assertEquals("notImplemented", send("closeMeiQia", null));
    }
}
