/*
 * Sets up script modules for an app context. launch builds an asset-backed module source from the
 * bundle's name and URIs, creates a ModuleRuntime, creates its engine and keeps the runtime; start
 * then starts that runtime. start must follow launch, because the runtime field is only set there.
 */
package com.dorrobex.a.buffer;

import android.content.Context;
import android.net.Uri;

import com.dorrobex.engine.AppContext;
import com.dorrobex.engine.ModuleContext;

import java.util.List;

public class ScriptLauncher {

    private AppContext context;

    private ModuleSource loader;

    private ModuleRuntime runtime;

    public ScriptLauncher(AppContext delegate) {
        this.context = delegate;
    }

    private ModuleSource createLoader(Context context, DataBundle bundle) {
        String configJson = bundle.getName();
        List<Uri> srcList = bundle.getUris();
        return new com.dorrobex.engine.page.AssetUriResolver(context.getAssets(), configJson, srcList);
    }

    private ModuleRuntime createRuntime(DataBundle bundle) {
        loader = createLoader(context.getContext(), bundle);
        return new ModuleRuntime(bundle, loader);
    }

    public ModuleContext launch(DataBundle bundle) {
        ModuleRuntime localRuntime = createRuntime(bundle);
        com.evdavex.log.StartupTrace.getInstance().mark("create launcher");
        ModuleContext engine = localRuntime.createEngine(context);
        // The runtime is kept only after createEngine returns, so a failure there leaves any
        // earlier runtime in place.
        runtime = localRuntime;
        com.evdavex.log.StartupTrace.getInstance().mark("launcher inited");
        return engine;
    }

    public void start() {
        runtime.start();
    }
}
