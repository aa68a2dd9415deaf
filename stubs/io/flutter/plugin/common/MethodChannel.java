// Stand-in for Flutter's embedding (no registry serves io.flutter): a named channel of method calls
// between the Java side and the Dart side, carried by a BinaryMessenger.
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /**
     * Flutter's also takes a Result for Dart's reply; this one ignores replies.
     */
    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, new MethodCall(method, arguments));
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /**
     * Flutter's Result also has error.
     */
    public interface Result {
        void success(Object result);

        void notImplemented();
    }
}
