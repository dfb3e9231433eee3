package com.evdavex.core.resource;

/**
 * The text of a loaded resource, or a failure (null content).
 */
public class ResourceResult {
    private final String content;

    public ResourceResult(String content) {
        this.content = content;
    }

    /**
     * Empty text still counts as success. Only null is a failure.
     */
    public boolean isSuccess() {
        return content != null;
    }

    public String getContent() {
        return content;
    }
}
