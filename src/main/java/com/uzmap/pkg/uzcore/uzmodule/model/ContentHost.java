package com.uzmap.pkg.uzcore.uzmodule.model;

import android.view.ViewGroup;

/**
 * The view group a frame host places its content in.
 */
public class ContentHost {

    /**
     * Null until a host assigns it.
     */
    public ViewGroup container;
}
