package com.dorrobex.engine.api;

/**
 * A web page view a page script opens, set up through these settings before it loads.
 */
public interface WebPage {

    void setHeaders(JsParam headers);

    void setName(String name);

    void setAvm(boolean avm);

    void setPageParam(JsParam pageParam);

    void setUrl(String url);

    void setPinchEnabled(boolean enabled);

    void setProgress(JsParam progress);

    /**
     * Gives the page its HTML directly, instead of through setUrl.
     */
    void setData(String html);

    void setBounces(boolean bounces);

    void setOverScroll(String mode);

    void setVScrollBarEnabled(boolean enabled);

    /**
     * The settings come as a string, unlike the JsParam that setProgress takes.
     */
    void setCustomRefreshHeader(String settings);

    void setHScrollBarEnabled(boolean enabled);

    void setScaleEnabled(boolean enabled);

    void setReload(boolean reload);

    void setAllowEdit(boolean allow);
}
