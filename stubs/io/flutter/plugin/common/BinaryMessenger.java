// Stand-in for Flutter's embedding (no registry serves io.flutter): the messenger that carries the
// channels' method calls between the Java side and the Dart side, in-process.
package io.flutter.plugin.common;

/**
 * Flutter's carries encoded ByteBuffers to BinaryMessageHandlers.
 */
public interface BinaryMessenger {
    /** Sends a Java-side call to the Dart side's handler of the channel. */
    void send(String channel, MethodCall call);

    /** Sets the Java-side handler of the channel's calls from Dart; null removes it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
