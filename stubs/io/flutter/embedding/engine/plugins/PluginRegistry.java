// Stand-in for Flutter's embedding (no registry serves io.flutter): an engine's plugins.
package io.flutter.embedding.engine.plugins;

/**
 * Only add; Flutter's also has get, has and remove.
 */
public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
