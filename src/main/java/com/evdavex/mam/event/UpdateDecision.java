package com.evdavex.mam.event;

/**
 * The answer to an update offer: go ahead with the download and install, or not.
 */
public interface UpdateDecision {
    /**
     * False installs nothing; UpdateDispatcher then reports STATUS_CANCELLED.
     */
    void proceed(boolean go);
}
