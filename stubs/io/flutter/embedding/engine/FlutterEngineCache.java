// Stand-in for Flutter's embedding (no registry serves io.flutter): engines kept by id.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

public class FlutterEngineCache {
    private static final FlutterEngineCache instance = new FlutterEngineCache();
    private final Map<String, FlutterEngine> cachedEngines = new HashMap<>();

    public static FlutterEngineCache getInstance() {
        return instance;
    }

    public FlutterEngine get(String engineId) {
        return cachedEngines.get(engineId);
    }

    /**
     * A null engine is stored as a mapping; Flutter's cache removes the id.
     */
    public void put(String engineId, FlutterEngine engine) {
        cachedEngines.put(engineId, engine);
    }

    public void remove(String engineId) {
        cachedEngines.remove(engineId);
    }
}
