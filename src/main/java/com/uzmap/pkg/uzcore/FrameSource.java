package com.uzmap.pkg.uzcore;

/**
 * Where a frame's page comes from.
 */
public class FrameSource {
}
