/*
 * Bridges the "flutter_aliyun_identity" method channel to the ZIMFacade face-verification library.
 * onAttachedToEngine saves the application context and registers this object as the handler.
 * onMethodCall installs the library once, then either returns its meta info or starts a
 * verification whose outcome reaches Dart as a JSON string. The hasInit flag is the only state
 * shared across calls.
 */
package com.example.flutter_aliyun_identity;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alipay.face.api.ZIMCallback;
import com.alipay.face.api.ZIMFacade;
import com.alipay.face.api.ZIMFacadeBuilder;
import com.alipay.face.api.ZIMResponse;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FlutterAliyunIdentityPlugin implements FlutterPlugin, MethodCallHandler {

  private MethodChannel channel;
  private Context context;
  /**
   * Set on the first call of any method, so ZIMFacade.install runs once per plugin instance before
   * getMetaInfos or verify use the library.
   */
  private boolean hasInit=false;

  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    context = flutterPluginBinding.getApplicationContext();
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_aliyun_identity");
    channel.setMethodCallHandler(this);
  }
  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    if (!hasInit){
      ZIMFacade.install(context);
      hasInit=true;
    }
    if (call.method.equals("getMetaInfos")) {
      result.success(ZIMFacade.getMetaInfos(context));
    }else if(call.method.equals("verify")){
      // Copies the argument map and reads only "certifyId" from it.
      String certifyId=new HashMap<String,String>((Map)call.arguments()).get("certifyId");
      ZIMFacade zimFacade = ZIMFacadeBuilder.create(context);
      Map<String, String> config = new HashMap<>();
      //配置如下字段可改变界面默认颜色
      config.put("ext_params_key_ocr_bottom_button_color","#FF0000");//活体刷脸界面  按钮颜色 拍摄要领界面 按钮颜色 输入手机号界面 按钮颜色 输入身份证号界面 按钮颜色 输入姓名界面 按钮颜色 确认照片界面 确认&重拍按钮颜色 证件类型选择界面文字颜色 选择按钮颜色 证件类型选择界面常见问题文字颜色 证件类型选择界面常见问题文字对应的图标颜色 身份证下一步按钮颜色
      config.put("ext_params_key_face_progress_color","#FF0000");//活体刷脸页面 前景色

      // The reply is deferred: result is completed only inside this callback, so the Dart future
      // stays pending until the library responds.
      zimFacade.verify(certifyId, true, config, new ZIMCallback() {
        @Override
        public boolean response( ZIMResponse zimResponse ) {
          Map<String, String> resultMap = new HashMap<>();
          resultMap.put("msg", zimResponse.msg);
          // Concatenating with "" turns code into a string, so every value in the map and in the
          // JSON sent to Dart is a string.
          resultMap.put("code", zimResponse.code + "");
          resultMap.put("reason", zimResponse.reason);
          result.success(new JSONObject(resultMap).toString());
          return true;
        }
      });
    } else {
      result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
  }
}
