// Stand-in for the Flutter engine's Dart side (not served here): method calls pass as MethodCall
// objects instead of encoded messages. callFromDart hands a call to the handler set for its channel
// and returns that handler's answer; calls that plugins send toward Dart go to the DartListener.
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    /** What the Dart side hears from the plugins. */
    public interface DartListener {
        void onCall(String channel, MethodCall call);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private DartListener dartListener;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public void setDartListener(DartListener listener) {
        dartListener = listener;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call) {
        if (dartListener != null) {
            dartListener.onCall(channel, call);
        }
    }

    /** A call from Dart: no handler is a missing plugin, and a handler's exception is an "error" answer, as in Flutter. */
    public void callFromDart(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, reply);
        } catch (RuntimeException e) {
            reply.error("error", e.getMessage(), null);
        }
    }
}
