// Stand-in for Flutter's embedding (no registry serves io.flutter): the old plugin registration
// entry, whose Registrar the host hands to a plugin's registerWith.
package io.flutter.plugin.common;

import android.content.Context;

import io.flutter.plugin.platform.PlatformViewRegistry;

public interface PluginRegistry {
    /**
     * Flutter's Registrar also gives activity, context and textures.
     */
    interface Registrar {
        Context activeContext();

        BinaryMessenger messenger();

        PlatformViewRegistry platformViewRegistry();
    }
}
