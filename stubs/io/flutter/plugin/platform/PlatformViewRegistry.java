// Stand-in for Flutter's embedding (no registry serves io.flutter): where plugins register the
// factories of the platform views that Dart creates by type.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
