// Stand-in for Flutter's BinaryMessenger (not served here): it carries MethodCall objects, not bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call toward Dart. */
    void send(String channel, MethodCall call);
}
