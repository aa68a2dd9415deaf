/*
 * Adds the camera scanner plugin to the engine. A failure is logged rather than thrown, so the
 * rest of startup continues.
 */
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Generated file. Registers the app's Flutter plugins with the engine that finds it.
 */
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  public static void registerWith(FlutterEngine flutterEngine) {
    try {
      flutterEngine.getPlugins().add(new com.ixvalio.flutter.camera_scanner.CameraScannerPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin camera_scanner, com.ixvalio.flutter.camera_scanner.CameraScannerPlugin", e);
    }
  }
}
