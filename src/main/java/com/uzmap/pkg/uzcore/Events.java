package com.uzmap.pkg.uzcore;

/**
 * Page event names that frames and the window host treat specially.
 */
public final class Events {

    /**
     * Key and press events a page can listen for; name is the page's event name.
     */
    public enum Event {
        PRESS("keypress"),
        LONG_PRESS("longpress"),
        KEY_BACK("keyback"),
        KEY_MENU("keymenu");

        /**
         * The page-side event name, not the enum constant's own name().
         */
        public final String name;

        Event(String name) {
            this.name = name;
        }
    }

    private Events() {
    }

    public static boolean isViewAppear(String name) {
        // Exact, case-sensitive match.
        return "viewappear".equals(name);
    }

    public static boolean isViewDisappear(String name) {
        return "viewdisappear".equals(name);
    }

    /** "scrolltobottom" carries the threshold (dp) at which it fires. */
    public static boolean isThresholdChange(String name) {
        // Only "scrolltobottom" carries a threshold, so this is the same test.
        return isScrollToBottom(name);
    }

    public static boolean isScrollToBottom(String name) {
        return "scrolltobottom".equals(name);
    }
}
