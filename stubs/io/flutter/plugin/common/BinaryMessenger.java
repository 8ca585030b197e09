// Stand-in for the Flutter engine's BinaryMessenger (no Flutter engine here). Channels keep their
// handlers by name, and objects pass as they are, with no byte codec.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void setStreamHandler(String channel, EventChannel.StreamHandler handler);
}
