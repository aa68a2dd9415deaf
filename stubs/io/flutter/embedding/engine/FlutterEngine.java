// Stand-in for Flutter's embedding (no registry serves io.flutter): an engine that runs no Dart. It
// attaches the app's plugins, as Flutter's engine does, by reflection on the generated registrant,
// hands them the activity it is shown in, and shows there the platform views that Dart creates.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private final Map<String, PlatformViewFactory> viewFactories = new HashMap<>();
    private final Map<Integer, PlatformView> platformViews = new HashMap<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private Activity activity;
    private boolean changingConfigurations;

    public FlutterEngine(Context context) {
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor,
                (type, factory) -> viewFactories.put(type, factory) == null);
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getMethod("registerWith", FlutterEngine.class).invoke(null, this);
        } catch (ReflectiveOperationException e) {
            Log.w("FlutterEngine", "Tried to automatically register plugins but could not find and invoke the GeneratedPluginRegistrant.", e);
        }
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugin -> {
            // Adds the plugin even if its class is already registered; Flutter's registry logs and
            // skips a class it already holds.
            plugins.add(plugin);
            plugin.onAttachedToEngine(pluginBinding);
            if (activity != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(() -> activity);
            }
        };
    }

    /** FlutterActivity's part: shows this engine in the activity, or in the one recreated for a configuration change. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ActivityAware activityAware = (ActivityAware) plugin;
                if (changingConfigurations) {
                    activityAware.onReattachedToActivityForConfigChanges(() -> activity);
                } else {
                    activityAware.onAttachedToActivity(() -> activity);
                }
            }
        }
        changingConfigurations = false;
    }

    public void detachFromActivity() {
        detach(false);
    }

    public void detachFromActivityForConfigChanges() {
        detach(true);
    }

    /** FlutterActivity's part: its platform views are disposed and the plugins lose the activity. */
    private void detach(boolean forConfigChanges) {
        for (PlatformView platformView : platformViews.values()) {
            View view = platformView.getView();
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            platformView.dispose();
        }
        platformViews.clear();
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ActivityAware activityAware = (ActivityAware) plugin;
                if (forConfigChanges) {
                    activityAware.onDetachedFromActivityForConfigChanges();
                } else {
                    activityAware.onDetachedFromActivity();
                }
            }
        }
        changingConfigurations = forConfigChanges;
        activity = null;
    }

    public void destroy() {
        // Only onDetachedFromEngine is called here; Flutter's destroy first detaches plugins from
        // a still-attached activity.
        for (FlutterPlugin plugin : plugins) {
            plugin.onDetachedFromEngine(pluginBinding);
        }
        plugins.clear();
    }

    /** Dart's side: creates a platform view by its type and shows it in the activity. */
    public PlatformView createPlatformView(String viewType, int viewId, Object args) {
        // An unregistered type gives a null factory and a NullPointerException here; Flutter
        // throws IllegalStateException.
        PlatformView platformView = viewFactories.get(viewType).create(activity, viewId, args);
        platformViews.put(viewId, platformView);
        activity.addContentView(platformView.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return platformView;
    }
}
