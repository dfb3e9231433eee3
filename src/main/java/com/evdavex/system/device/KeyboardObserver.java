package com.evdavex.system.device;

/**
 * Told when the soft keyboard shows, hides or changes height.
 */
public interface KeyboardObserver {
    /**
     * Told of each change with the keyboard's current state.
     */
    void onKeyboardChanged(KeyboardInfo info);
}
