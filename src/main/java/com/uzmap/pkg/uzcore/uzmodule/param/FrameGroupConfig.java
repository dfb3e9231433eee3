package com.uzmap.pkg.uzcore.uzmodule.param;

import com.uzmap.pkg.uzcore.uzmodule.JsonContext;
import com.uzmap.pkg.uzcore.uzmodule.model.PageConfig;

/**
 * A frame group's config (model.PageConfig) under the name the frame-group element uses, whose
 * code also names the window's settings PageConfig.
 */
public class FrameGroupConfig extends PageConfig {

    /**
     * Adds nothing and reads the same keys as model.PageConfig.
     */
    public FrameGroupConfig(JsonContext settings) {
        super(settings);
    }
}
