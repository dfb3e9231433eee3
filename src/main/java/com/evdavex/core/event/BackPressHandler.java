package com.evdavex.core.event;

/**
 * A view that can use the back key itself, e.g. to scroll back to the top.
 */
public interface BackPressHandler {

    /** True when the back press was used and goes no further. */
    boolean handleBackPressed();
}
