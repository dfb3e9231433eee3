package com.evdavex.api;

import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.host.ModuleHost;

/**
 * The page UI group of the API. Its names (navigation bar, tab bar, page style, window) are all
 * claimed by FeedbackModule, which the dispatcher asks first, so this module answers none.
 */
public class UiModule extends ApiModule {

    public UiModule(ModuleHost moduleContext) {
        super(moduleContext);
    }

    @Override
    public boolean supportsMethod(String method) {
        // False for every name, so this module takes no method.
        return false;
    }

    @Override
    public ModuleResult invoke(String method, ApiCall call, boolean sync) {
        // No answer, sync or not.
        return null;
    }
}
