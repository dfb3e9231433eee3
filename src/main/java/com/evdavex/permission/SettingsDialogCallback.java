package com.evdavex.permission;

/**
 * An Activity implementing this is told when a rationale dialog sends the user to the settings
 * screen; the screen's result comes back with the given request code.
 */
public interface SettingsDialogCallback {
    /**
     * Match this code in onActivityResult to recognise the return.
     */
    void onSettingsOpened(int requestCode);
}
