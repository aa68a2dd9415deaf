// Stand-in for Flutter's embedding (no registry serves io.flutter): creates the platform views of one
// type.
package io.flutter.plugin.platform;

import android.content.Context;

/**
 * Lacks Flutter's getCreateArgsCodec.
 */
public abstract class PlatformViewFactory {
    /** Flutter's takes the MessageCodec of the creation arguments; the stand-in hands them on as they are. */
    public PlatformViewFactory(Object createArgsCodec) {
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
