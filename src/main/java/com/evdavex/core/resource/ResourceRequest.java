package com.evdavex.core.resource;

/**
 * A request for one of the app's resources by path: absolute, file:///android_asset/..., or
 * relative to the app folder.
 */
public class ResourceRequest {
    private final String path;

    /**
     * The path is kept exactly as given, and LaunchHandler resolves it.
     */
    public ResourceRequest(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
