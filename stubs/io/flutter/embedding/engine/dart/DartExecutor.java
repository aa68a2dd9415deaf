// Stand-in for Flutter's embedding (no registry serves io.flutter). It runs no Dart: the example or a
// test plays the Dart side with setDartHandler and invokeJavaMethod, and the channels carry the calls
// between the two sides in-process. As in Flutter, calls sent to a channel that Dart does not handle
// yet wait until it does, and Java sends only from the main thread.
package io.flutter.embedding.engine.dart;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> javaHandlers = new HashMap<>();
    private final Map<String, Consumer<MethodCall>> dartHandlers = new HashMap<>();
    private final Map<String, List<MethodCall>> waiting = new HashMap<>();

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
    }

    @Override
    public void send(String channel, MethodCall call) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("Methods marked with @UiThread must be executed on the main thread. Current thread: " + Thread.currentThread().getName());
        }
        Consumer<MethodCall> handler = dartHandlers.get(channel);
        if (handler != null) {
            handler.accept(call);
        } else {
            // Calls wait here without limit, while Dart's channel buffers by default keep one
            // message per channel and drop the older ones.
            waiting.computeIfAbsent(channel, name -> new ArrayList<>()).add(call);
        }
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        javaHandlers.put(channel, handler);
    }

    /** Dart's side: handles the calls that Java sends on the channel, those waiting first. */
    public void setDartHandler(String channel, Consumer<MethodCall> handler) {
        dartHandlers.put(channel, handler);
        List<MethodCall> calls = waiting.remove(channel);
        if (calls != null) {
            calls.forEach(handler);
        }
    }

    /**
     * Dart's side: calls the Java handler of the channel and answers its reply. A call that no
     * handler implements throws, as Dart's MissingPluginException.
     */
    public Object invokeJavaMethod(String channel, String method, Object arguments) {
        Object[] reply = new Object[1];
        boolean[] implemented = {false};
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(Object value) {
                reply[0] = value;
                implemented[0] = true;
            }

            @Override
            public void notImplemented() {
            }
        };
        MethodChannel.MethodCallHandler handler = javaHandlers.get(channel);
        if (handler != null) {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
        // The reply must come before onMethodCall returns, and a handler that answers later, as
        // Flutter allows, throws here as not implemented.
        if (!implemented[0]) {
            throw new UnsupportedOperationException("No implementation found for method " + method + " on channel " + channel);
        }
        return reply[0];
    }

    public static class DartEntrypoint {
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }
}
