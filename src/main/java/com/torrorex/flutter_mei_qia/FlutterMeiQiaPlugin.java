/*
 * Bridges the "flutter_mei_qia" method channel to the MQConfig customer-chat library. initMeiQia
 * must run first with an app key, and its asynchronous callback answers Dart with true or false.
 * openMeiQia then builds an intent for MQConversationActivity from the call's argument map. It
 * starts that activity with the application context saved at attach time.
 */
package com.torrorex.flutter_mei_qia;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;
import java.util.Map;

/** FlutterMeiQiaPlugin */
public class FlutterMeiQiaPlugin implements FlutterPlugin, MethodCallHandler {
  // / The MethodChannel that will the communication between Flutter and native
  // / Android
  // /
  // / This local reference serves to register the plugin with the Flutter Engine
  // and unregister it
  // / when the Flutter Engine is detached from the Activity
  private MethodChannel channel;
  private Context context;

  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    context = flutterPluginBinding.getApplicationContext();
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_mei_qia");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull final Result result) {
    if ("initMeiQia".equals(call.method)) {
      try {
        // The key is read with call.argument, so the arguments must be a map; the reply comes from
        // the init callback, not from this method.
        String appKey =  call.argument("appKey");
        MQConfig.init(context, appKey, new OnInitCallback() {
          @Override
          public void onSuccess(String clientId) {
            result.success(true);
          }

          @Override
          public void onFailure(int code, String message) {
            result.success(false);
          }
        });
      } catch (Exception e) {
        // Reached only when MQConfig.init itself throws; onFailure covers reported failures, so
        // either path answers false and never an error.
        result.success(false);
        e.printStackTrace();
      }
    } else if ("openMeiQia".equals(call.method)) {
      try {
        // The whole argument map, including "useId", is passed both as initial client info and as
        // an update, so every key Dart sends becomes a client field.
        HashMap arguments = new HashMap((Map) call.arguments());
        String clientId = (String) arguments.get("useId");
        Intent intent = new MQIntentBuilder(context, MQConversationActivity.class)
                .setCustomizedId(clientId)// 设置用户自定义 id
                .setClientInfo(arguments)
                .updateClientInfo(arguments)
                .build();
        context.startActivity(intent);
        // Success carries no value and is sent once startActivity returns; any exception becomes
        // an error coded "openMeiQia" with the exception message.
        result.success(null);
      } catch (Exception e) {
        e.printStackTrace();
        result.error("openMeiQia", e.getMessage(), null);
      }
    } else {
      result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
  }
}
