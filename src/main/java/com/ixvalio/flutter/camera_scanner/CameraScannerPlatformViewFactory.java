/*
 * Turns each Dart request for the view into a CameraScannerPlatformView. Every view shares one
 * channel and gets the activity held in the public field.
 */
package com.ixvalio.flutter.camera_scanner;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Creates the CameraScannerView that Dart asks for, in the activity that the plugin was handed.
 */
public class CameraScannerPlatformViewFactory extends PlatformViewFactory {
    private final MethodChannel channel;
    /**
     * Public and mutable. create passes whatever it holds at that moment, so it must be set before
     * the first view is made.
     */
    public Activity activity;

    public CameraScannerPlatformViewFactory(MethodChannel channel) {
        // No message codec is given, so creation arguments are not decoded.
        super(null);
        this.channel = channel;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // context, viewId and args are all ignored.
        return new CameraScannerPlatformView(activity, channel);
    }
}
