/*
 * Flutter plugin that opens a method channel named camera_scanner and registers a factory for the
 * CameraScannerView platform view, handing that factory the channel. The embedding's activity
 * lifecycle callbacks keep the factory's activity field set to the current activity and set it to
 * null on each kind of detach, so views made while no activity is attached see null.
 */
package com.ixvalio.flutter.camera_scanner;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class CameraScannerPlugin implements FlutterPlugin, ActivityAware {
    private MethodChannel channel;
    private CameraScannerPlatformViewFactory factory;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        register(flutterPluginBinding.getApplicationContext(), flutterPluginBinding.getBinaryMessenger(), flutterPluginBinding.getPlatformViewRegistry());
    }

    /**
     * Entry point for the older registrar-based embedding; it builds its own instance and passes
     * the registrar's active context where the application context is used otherwise.
     */
    public static void registerWith(PluginRegistry.Registrar registrar){
        CameraScannerPlugin instance = new CameraScannerPlugin();
        instance.register(registrar.activeContext(), registrar.messenger(), registrar.platformViewRegistry());
    }

    private void register(Context applicationContext, BinaryMessenger messenger, PlatformViewRegistry platformViewRegistry) {
        channel = new MethodChannel(messenger, "camera_scanner");
        factory = new CameraScannerPlatformViewFactory(channel);
        platformViewRegistry.registerViewFactory("CameraScannerView", factory);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Removes any handler set on the channel so no calls are dispatched after the engine goes
        // away.
        channel.setMethodCallHandler(null);
        factory.activity = null;
        factory = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // factory is created in register, so this relies on onAttachedToEngine running first. The
        // activity is cleared when detaching from it or from the engine.
        factory.activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Cleared during a configuration change so the factory does not hold the old activity; the
        // reattach callback supplies the new one.
        factory.activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        factory.activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        factory.activity = null;
    }
}
