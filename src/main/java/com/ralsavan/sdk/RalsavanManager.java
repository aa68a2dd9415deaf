/*
 * Opens a Flutter screen in RalsavanActivity on a cached engine and passes it parameters over a
 * method channel. startRalsavan turns JSON or a map into one static instance, which reuses or
 * creates the engine, sends setParams over the channel and then launches the activity.
 * closeRalsavan only asks the Dart side to close. When Dart calls onClose, the instance is cleared
 * so that a later start can run again.
 */
package com.ralsavan.sdk;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public final class RalsavanManager {
    private Context context;
    private MethodChannel channel;

    private static RalsavanManager instance = null;

    private RalsavanManager(Context context) {
        this.context = context;
    }

    /**
     * Start RalsavanActivity
     * @param context from which the activity is opened
     * @param json is a string in json format containing the parameters
     */
    public static void startRalsavan(Context context, String json) {
        // Gson's default mapping turns JSON numbers into Double values in this map.
        Map<String, Object> params = new Gson().fromJson(json, (new TypeToken<HashMap<String, Object>>() {}).getType());
        RalsavanManager.startRalsavan(context, params);
    }

    /**
     * Start RalsavanActivity
     * @param context from which the activity is opened
     * @param params is a map containing the parameters
     */
    public static void startRalsavan(Context context, Map<String, Object> params) {
        // Only one session runs at a time, so a start made before onClose arrives is dropped along
        // with its params.
        if (instance != null) return;

        instance = new RalsavanManager(context);
        instance.start(context, params);
    }

    /**
     * Requests closing RalsavanActivity. Perhaps closing will not happen. Or not immediately.
     */
    public static void closeRalsavan() {
        // The request only reaches Dart, and the instance stays set until Dart answers with
        // onClose.
        if (instance == null) return;

        instance.channel.invokeMethod(Constants.CHANNEL_METHOD_CLOSE, null);
    }

    private void start(Context context, Map<String, Object> params) {
        // The activity is opened by ENGINE_ID, so a new engine must be put in the cache before the
        // intent is built.
        FlutterEngine flutterEngine = FlutterEngineCache.getInstance().get(Constants.ENGINE_ID);

        if (flutterEngine == null) {
            flutterEngine = initializeFlutterEngine(context);
        }

        channel = new MethodChannel(flutterEngine.getDartExecutor(), Constants.CHANNEL_NAME);

        channel.invokeMethod(Constants.CHANNEL_METHOD_SET_PARAMS, params);
        channel.setMethodCallHandler((call, result) -> {
            // Every incoming call is answered with null, and only onClose, matched ignoring case,
            // ends the session.
            result.success(null);

            if (call.method.equalsIgnoreCase(Constants.CHANNEL_METHOD_ON_CLOSE)) {
                destroy();
            }
        });

        Intent flutterIntent = new FlutterActivity.CachedEngineIntentBuilder(RalsavanActivity.class, Constants.ENGINE_ID).destroyEngineWithActivity(true).build(context);
        // NEW_TASK lets the activity start even when the context is not an Activity.
        flutterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(flutterIntent);
    }

    private FlutterEngine initializeFlutterEngine(Context context) {
        final FlutterEngine flutterEngine = new FlutterEngine(context);
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        FlutterEngineCache.getInstance().put(Constants.ENGINE_ID, flutterEngine);
        return flutterEngine;
    }

    private void destroy() {
        // Only the static reference is cleared here; the channel and engine are left as they are.
        instance = null;
    }

    public enum Environment {
        PRODUCTION,
        MASTER,
        STAGE,
        DEVELOPMENT
    }

    private class Constants {
        static final String ENGINE_ID = "ralsavan";
        static final String CHANNEL_NAME = "com.ralsavan/sdk";

        static final String CHANNEL_METHOD_SET_PARAMS = "setParams";
        static final String CHANNEL_METHOD_ON_CLOSE = "onClose";
        static final String CHANNEL_METHOD_CLOSE = "close";
    }
}
