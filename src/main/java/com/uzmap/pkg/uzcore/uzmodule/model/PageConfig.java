package com.uzmap.pkg.uzcore.uzmodule.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of frames shown one at a time: the frames, the frame shown first, and the page
 * transition type (0 none).
 */
public class PageConfig {

    public List<FrameConfig> frameConfigs = new ArrayList<>();
    public int animationType;
    public int index;
}
