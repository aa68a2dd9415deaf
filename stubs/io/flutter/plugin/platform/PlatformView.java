// Stand-in for Flutter's embedding (no registry serves io.flutter): an Android view that Dart shows.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
