package com.uzmap.pkg.uzcore;

/**
 * The engine's service switch: enabled by the "engine.service" system setting, so that the
 * engine counts as ready before an app configuration is loaded.
 */
public final class EngineService {
    private static final EngineService instance = new EngineService();

    private EngineService() {
    }

    public static EngineService getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        // A JVM system property; anything but "true", in any case, counts as off.
        return Boolean.parseBoolean(System.getProperty("engine.service"));
    }
}
