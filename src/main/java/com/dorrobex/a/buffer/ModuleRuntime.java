/*
 * Builds and starts a script module. createEngine wires a page manager, logger, JS bridge,
 * delegate, object registry and image loader together, keeps the logger, bridge and context, and
 * returns the context; repeated calls return the same context. start then hooks the logger to the
 * console, sets up the module registry, starts the bridge, runs every startup script from the
 * config and posts an API-ready notice. start depends on createEngine having run first, because
 * the logger, bridge and context fields are only set there.
 */
package com.dorrobex.a.buffer;

import com.dorrobex.engine.AppContext;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.module.ModuleRegistry;
import com.dorrobex.engine.module.ObjectRegistry;
import com.dorrobex.engine.page.ImageLoader;

import java.util.Map;

public class ModuleRuntime {

    private final DataBundle config;

    private final ModuleSource source;

    private ScriptLogger logger;

    private JsBridge scriptRunner;

    private ModuleContext engine;

    public ModuleRuntime(DataBundle config, ModuleSource source) {
        this.config = config;
        this.source = source;
    }

    private void registerModules() {
        logger.addListener(engine.getConsole());
    }

    private void prepare() {
    }

    private void initEngineUtils() {
        ModuleRegistry.create(engine);
    }

    /**
     * Each config entry maps a script name to its source, and scripts run in the map's iteration
     * order. The first failure logs an error and stops the remaining scripts, and the API-ready
     * notice is then never sent.
     */
    private void runStartupScripts() {
        try {
            for (Map.Entry<String,String> file : config.toMap().entrySet()) {
                String scriptName = file.getKey();
                String script = file.getValue();
                scriptRunner.runScript(script, scriptName, 0);
                com.evdavex.log.StartupTrace.getInstance().mark(scriptName);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            logger.onError(ScriptErrorInfo.fromException(e, "Startup execute script failed."));
            return;
        }
        notifyStarted();
    }

    private void notifyStarted() {
        // Posted with zero delay so the notice runs as a separate task, not inside the startup
        // loop.
        engine.postDelayed(new Runnable() {
            public void run() {
                try {
                    scriptRunner.dispatchApiReady();
                    com.evdavex.log.StartupTrace.getInstance().mark("notify start");
                }
                catch (Exception e) {
                    e.printStackTrace();
                    logger.onError(ScriptErrorInfo.fromException(e, "Notify start error."));
                }
            }
        }, 0);
    }

    public ModuleContext createEngine(AppContext context) {
        if (engine != null) {
            return engine;
        }
        // Local resolver that makes the object registry create ScriptObject instances, all sharing
        // one delegate for calls back into scripts.
        class ObjectFactory implements ObjectRegistry.ScriptObjectResolver {
            private final ScriptDelegate bridge;

            public ObjectFactory(ScriptDelegate bridge) {
                this.bridge = bridge;
            }

            public ScriptObject resolveStyle(String id) {
                return new ScriptObject(id, bridge);
            }
        }
        com.dorrobex.page.PageManager scriptContext = new com.dorrobex.page.PageManager(context, source);
        ScriptLogger errorHandler = new ScriptLogger(scriptContext);
        JsBridge scriptRunner = new JsBridge(scriptContext, errorHandler);

        ScriptDelegate delegate = new ScriptDelegate(scriptRunner);
        ObjectRegistry widgetRegistry = new ObjectRegistry(new ObjectFactory(delegate));
        ImageLoader imageLoader = new ImageLoader(scriptContext);
        scriptContext.init(delegate, imageLoader, widgetRegistry, scriptRunner, errorHandler);

        logger = errorHandler;
        this.scriptRunner = scriptRunner;
        engine = scriptContext;
        return scriptContext;
    }

    public final void start() {
        registerModules();
        prepare();
        initEngineUtils();
        com.evdavex.log.StartupTrace.getInstance().mark("module inited");
        scriptRunner.start();
        runStartupScripts();
    }

}
