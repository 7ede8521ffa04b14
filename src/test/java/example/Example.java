/*
 * Lets the tests and run reach the plugins as Dart would. plugins makes fresh instances, attach
 * resumes an activity and binds them all to one messenger, and send wraps a call in a new Reply
 * and drains the main looper before returning it. Answers can be posted to the main looper rather
 * than given at once, so a Reply is read only after send returns. decode turns the calls file's
 * JSON into the maps, lists and plain values a call carries.
 */
package example;

import android.app.Activity;
import android.app.Application;

import com.example.flutter_ali_one_key_login.FlutterAliOneKeyLoginPlugin;
import com.example.flutter_aliyun_identity.FlutterAliyunIdentityPlugin;
import com.torrorex.flutter_mei_qia.FlutterMeiQiaPlugin;
import com.torrorex.flutter_package_info.FlutterPackageInfoPlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: does the Flutter engine's part for the four plugins under Robolectric. It resumes
 * the host activity, attaches the plugins to a binding on the app, sends each call of the file
 * that -Dcalls names (a line: channel, method, then the arguments as JSON, where $FILES stands
 * for the app's files folder), lets the main looper run, prints each reply and detaches.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /** A reply as the Dart side sees it. */
    public static class Reply implements MethodChannel.Result {
        /**
         * Stays "none yet" until the plugin answers, which lets a test see that a call is still
         * pending.
         */
        public String kind = "none yet";
        public Object value;

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "error";
            // For example, error("E1", "bad", x) reads "error E1: bad"; the details are dropped.
            value = errorCode + ": " + errorMessage;
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
        }

        @Override
        public String toString() {
            // success(null) reads "success", while success("") reads "success " with a trailing
            // space.
            return value == null ? kind : kind + " " + value;
        }
    }

    public static FlutterPlugin[] plugins() {
        return new FlutterPlugin[] {new FlutterAliOneKeyLoginPlugin(), new FlutterAliyunIdentityPlugin(),
                new FlutterMeiQiaPlugin(), new FlutterPackageInfoPlugin()};
    }

    /** Resumes the host activity and attaches the plugins to a new binding on the app. */
    public static FlutterPluginBinding attach(FlutterPlugin[] plugins) {
        // setup takes the activity to resumed, so an app that tracks the resumed activity, as
        // ExampleApp does, has one before any plugin runs.
        Robolectric.buildActivity(Activity.class).setup();
        FlutterPluginBinding binding =
                new FlutterPluginBinding(RuntimeEnvironment.getApplication(), new BinaryMessenger());
        for (FlutterPlugin plugin : plugins) {
            plugin.onAttachedToEngine(binding);
        }
        return binding;
    }

    public static Reply send(BinaryMessenger messenger, String channel, String method, Object arguments) {
        Reply reply = new Reply();
        messenger.send(channel, new MethodCall(method, arguments), reply);
        // Runs the work queued on the main looper, such as answers posted through a Handler, so
        // those are in place on return; a reply that waits on a later tap stays pending.
        ShadowLooper.idleMainLooper();
        return reply;
    }

    /** JSON as the engine's codec decodes it: objects become maps and arrays lists. */
    static Object decode(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, decode(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(decode(((JSONArray) json).get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes null; strings, booleans and numbers pass through as the tokener
        // made them.
        return json == JSONObject.NULL ? null : json;
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FlutterPlugin[] plugins = plugins();
        FlutterPluginBinding binding = attach(plugins);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // The split limit of 3 keeps spaces inside the JSON arguments. For example,
            // flutter_package_info install "$FILES/update.apk" gives the channel, the method and
            // the quoted path with the folder filled in.
            String[] parts = line.replace("$FILES", app.getFilesDir().getPath()).trim().split(" ", 3);
            // A blank line gives one empty part and a lone word gives one part; both are skipped.
            if (parts.length < 2) {
                continue;
            }
            Object arguments = parts.length > 2 ? decode(new JSONTokener(parts[2]).nextValue()) : null;
            // The line printed is the one read, with $FILES still in it.
            System.out.println(line + "\n  -> " + send(binding.getBinaryMessenger(), parts[0], parts[1], arguments));
        }
        for (FlutterPlugin plugin : plugins) {
            plugin.onDetachedFromEngine(binding);
        }
    }
}
