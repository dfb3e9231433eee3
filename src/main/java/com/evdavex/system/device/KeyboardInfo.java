package com.evdavex.system.device;

/**
 * The soft keyboard's state: its height in px, and whether it is shown.
 */
public class KeyboardInfo {
    /**
     * Plain holder; the height is 0 and shown false until set.
     */
    public int height;
    public boolean shown;
}
