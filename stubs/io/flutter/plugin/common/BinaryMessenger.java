// Stand-in for the Flutter engine's messenger: hands a call sent on a channel's name to the
// handler that channel set, and the handler's one reply back to the sender.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike Flutter's interface of encoded byte messages, this class hands decoded calls straight to
 * handlers.
 */
public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** A channel with no handler answers notImplemented; a handler that throws answers error. */
    public void send(String channel, MethodCall call, MethodChannel.Result sender) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        MethodChannel.Result reply = new MethodChannel.Result() {
            private boolean submitted;

            private void submit() {
                if (submitted) {
                    throw new IllegalStateException("Reply already submitted");
                }
                submitted = true;
            }

            @Override
            public void success(Object result) {
                submit();
                sender.success(result);
            }

            @Override
            public void error(String code, String message, Object details) {
                submit();
                sender.error(code, message, details);
            }

            @Override
            public void notImplemented() {
                submit();
                sender.notImplemented();
            }
        };
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, reply);
        } catch (RuntimeException e) {
            // Details are null here, whereas Flutter's MethodChannel sends the exception's stack
            // trace.
            reply.error("error", e.getMessage(), null);
        }
    }
}
