/*
 * Drives the one-key login channel as Dart would and checks each reply. init hands over the SDK
 * info that PhoneNumberAuthHelper.checkEnvAvailable needs. login leaves its reply pending while a
 * dialog page is up, so each case opens the page, acts on it, drains the main looper and only then
 * reads the reply.
 */
package com.example.flutter_ali_one_key_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import example.Example;
import example.Example.Reply;
import example.ExampleApp;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FlutterAliOneKeyLoginPluginTest {
    private BinaryMessenger messenger;

    @Before
    public void setUp() {
        messenger = Example.attach(Example.plugins()).getBinaryMessenger();
    }

    private Reply send(String method, Object arguments) {
        return Example.send(messenger, "flutter_ali_one_key_login", method, arguments);
    }

    private Dialog openPage(Reply reply) {
        // The reply must still be pending here: the page's own 600001 answer is expected not to
        // fill it, and only the user's next act does.
        assertEquals("none yet", reply.kind);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        return page;
    }

    private static void tap(View view) {
        view.performClick();
        // Taps post their answers to the main looper, so it is drained before the reply is read.
        ShadowLooper.idleMainLooper();
    }

    private static View withText(Dialog page, String text) {
        ArrayList<View> views = new ArrayList<>();
        // Matches every view whose text contains the given text, ignoring case; get(0) throws when
        // nothing matches.
        page.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.get(0);
    }

    @Test
    public void initRepliesWhetherTheEnvironmentCanLogIn() {
        // Empty SDK info makes checkEnvAvailable answer 600002, a failure; any other text makes it
        // answer 600024.
        assertEquals("success false", send("init", "").toString());
        assertEquals("success true", send("init", "sdk-info").toString());
    }

    @Test
    public void loginRepliesWhatTheUserDoesOnThePage() {
        send("init", "sdk-info");
        Map<String, String> params = Map.of("otherLogin", "Other ways", "eventImg", "https://example.com/a.png");

        Reply reply = send("login", params);
        Dialog page = openPage(reply);
        // The login button posts 600000 with a random token, which is expected here as the
        // non-empty reply value.
        tap(withText(page, "本机号码一键登录"));
        assertEquals("success", reply.kind);
        assertFalse(((String) reply.value).isEmpty());
        assertFalse(page.isShowing());

        reply = send("login", params);
        // Going back cancels the dialog, and its cancel listener answers 700000.
        openPage(reply).onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("success user_cancel", reply.toString());

        reply = send("login", params);
        page = openPage(reply);
        tap(withText(page, "Other ways"));
        assertEquals("success other_login", reply.toString());
        assertFalse(page.isShowing());

        reply = send("login", params);
        page = openPage(reply);
        tap(page.getWindow().getDecorView().findViewWithTag("close_btn_tag"));
        assertEquals("success user_cancel", reply.toString());
        assertFalse(page.isShowing());
    }

    /** A host app whose getTopActivity is inherited, not declared on its own class. */
    public static class InheritingApp extends ExampleApp {
    }

    @Test
    @Config(application = InheritingApp.class)
    public void loginFindsAnInheritedTopActivity() {
        send("init", "sdk-info");
        openPage(send("login", Map.of()));
    }

    @Test
    public void loginRepliesEmptyAndClosesThePageOnAnotherFailure() {
        send("init", "");
        // The trailing space shows that the value is an empty string, not null (see
        // Reply.toString).
        assertEquals("success ", send("login", Map.of()).toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void repliesPlatformVersionAndNotImplementedForOtherMethods() {
        assertTrue(send("getPlatformVersion", null).toString().startsWith("success Android "));
        assertEquals("notImplemented", send("logout", null).toString());
    }
}
