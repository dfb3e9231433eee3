package com.evdavex.core.icons;

import android.graphics.Typeface;

import com.evdavex.core.resource.ResourceRequest;
import com.evdavex.core.resource.ResourceResult;

import java.util.Map;

/**
 * Serves the app's own resources (page files, fonts) to the engine.
 */
public interface IconHandler {
    /**
     * A resource that can't be read comes back as a result with null content.
     */
    ResourceResult load(ResourceRequest request);

    Map<String, Typeface> getFonts();
}
