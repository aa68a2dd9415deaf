// Stand-in for Flutter's embedding (no registry serves io.flutter): the activity an engine is attached to.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/**
 * Flutter's also adds activity-result and permission listeners.
 */
public interface ActivityPluginBinding {
    Activity getActivity();
}
