package com.evdavex.sdk;

import org.json.JSONObject;

/**
 * Records a web frame hands to its log listener.
 */
public final class PerformanceContext {

    private PerformanceContext() {
    }

    /**
     * One HTTP error answer to a request of the page.
     */
    public static class HttpError {
        /**
         * Plain mutable holder; unset fields stay null, 0 or false.
         */
        public String name;
        public String method;
        public JSONObject requestHeader;
        public JSONObject responseHeader;
        public int responseStatus;
        public String errorData;
        public boolean isRedirect;
    }
}
