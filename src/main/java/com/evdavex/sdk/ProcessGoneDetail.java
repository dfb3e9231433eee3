package com.evdavex.sdk;

import android.webkit.RenderProcessGoneDetail;

/**
 * Why a web view's renderer went away: whether it crashed (rather than being killed for memory)
 * and its priority at that time.
 */
public class ProcessGoneDetail {

    public final boolean crashed;
    public final int rendererPriority;

    public ProcessGoneDetail(RenderProcessGoneDetail detail) {
        // Copies both values at once, so the platform's detail object need not be kept.
        this.crashed = detail.didCrash();
        this.rendererPriority = detail.rendererPriorityAtExit();
    }
}
