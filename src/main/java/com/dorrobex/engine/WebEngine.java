package com.dorrobex.engine;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.a.buffer.DataBundle;
import com.dorrobex.a.buffer.ScriptLauncher;
import com.dorrobex.a.buffer.ScriptLogger;
import com.dorrobex.engine.api.EngineDelegate;
import com.dorrobex.engine.api.EngineListener;
import com.dorrobex.engine.api.JsParam;
import com.dorrobex.engine.api.ScriptMessage;
import com.dorrobex.engine.module.loader.FileLoader;
import com.dorrobex.page.ScriptLoader;

import java.util.Collections;

/**
 * Runs a script page inside a frame: loads the page's scripts, launches the page's runtime with
 * the frame as its container, and hands the frame's calls (evaluate, find, pause, destroy) to the
 * page. It is the page's host (AppContext).
 */
public class WebEngine implements AppContext {

    /**
     * The page's parent view, and the source of its context.
     */
    private final ViewGroup container;

    private EngineDelegate delegate;

    private EngineListener listener;

    private EngineSettings settings;

    private String url;

    private ModuleContext page;

    private boolean destroyed;

    public WebEngine(ViewGroup container) {
        this.container = container;
    }

    public void setDelegate(EngineDelegate delegate) {
        this.delegate = delegate;
    }

    public void setEventListener(EngineListener listener) {
        this.listener = listener;
    }

    public void setSettings(EngineSettings settings) {
        this.settings = settings;
    }

    /** Opens the page script at the url; a page already open is closed first. */
    public void loadUrl(String url) {
        // The old page is destroyed before the new one launches.
        if (page != null) {
            page.destroy();
            page = null;
        }
        // Stored before loading, so getUrl and reload see the new url even if loading throws.
        this.url = url;
        ScriptLoader loader = new ScriptLoader(url);
        DataBundle bundle = new DataBundle(loader.getSourceUrl());
        bundle.putAll(loader.loadScripts());
        bundle.addUri(Uri.parse(loader.getSourceUrl()));
        ScriptLauncher launcher = new ScriptLauncher(this);
        // The page is assigned once launch returns, before start runs it.
        page = launcher.launch(bundle);
        launcher.start();
    }

    /** Runs the script in the page's runtime. */
    public void evaluateScript(String script) {
        // Page calls do nothing while no page is open, before loadUrl or after destroy.
        if (page != null) {
            page.getEngine().evaluateScript(script);
        }
    }

    /** Tells the page's script of a host action, as the page event "action". */
    public void performAction(int actionId) {
        if (page != null) {
            page.getEngine().invokeMethod("0", "action", Collections.<String, Object>singletonMap("id", actionId), true);
        }
    }

    /** The page's view registered under the name, or null. */
    public Object findView(String name) {
        return page != null ? page.findViewByName(name) : null;
    }

    public String getUrl() {
        return url;
    }

    public void pause() {
        if (page != null) {
            page.onVisibilityChanged(View.INVISIBLE);
        }
    }

    public void resume() {
        if (page != null) {
            page.onVisibilityChanged(View.VISIBLE);
        }
    }

    public void destroy() {
        // This flag is set first and never cleared. After it, reload does nothing and isFinishing
        // stays true, though loadUrl still opens pages.
        destroyed = true;
        if (page != null) {
            page.destroy();
            page = null;
        }
    }

    @Override
    public boolean isFinishing() {
        Context context = getContext();
        // Only a container context that is itself an Activity is checked for finishing.
        return destroyed || (context instanceof Activity && ((Activity) context).isFinishing());
    }

    @Override
    public Context getContext() {
        return container.getContext();
    }

    /** The window gives the page no appearance of its own; the page uses its defaults. */
    @Override
    public Appearance getAppearance() {
        return null;
    }

    @Override
    public void reload() {
        // Does nothing if the engine is destroyed or has never loaded a url.
        if (url != null && !destroyed) {
            loadUrl(url);
        }
    }

    /** The host's API modules, through the delegate; null answers while no delegate is set. */
    @Override
    public FileLoader getFileLoader() {
        // A new loader is made on every call. Each method reads the delegate when it is called, so
        // a delegate set later still takes effect.
        return new FileLoader() {
            @Override
            public Object getModule(int id) {
                return delegate != null ? delegate.getByIndex(id) : null;
            }

            @Override
            public Object createModule(int id, StyleMap props) {
                // JsParam turns null props into an empty map.
                return delegate != null ? delegate.getByIndexAndName(id, new JsParam(props)) : null;
            }

            @Override
            public Object evaluate(String file, String path, StyleMap props) {
                return delegate != null ? delegate.callNative(file, path, new JsParam(props)) : null;
            }

            @Override
            public Object evaluateSimple(String path, String page) {
                return delegate != null ? delegate.getByNameAndTag(path, page) : null;
            }

            @Override
            public Object require(String name) {
                return delegate != null ? delegate.getByName(name) : null;
            }

            @Override
            public void reportError(String name, String message) {
                if (delegate != null) {
                    delegate.onNameNotFound(name, message);
                }
            }
        };
    }

    /** The page's console, to the event listener. */
    @Override
    public ScriptLogger.LogListener getLogListener() {
        // The listener is read at each message, and messages are dropped while none is set.
        return new ScriptLogger.LogListener() {
            @Override
            public void onLog(ScriptLogger.LogLevel level, String message, String fileName, int lineNumber, boolean fromScript) {
                if (listener != null) {
                    listener.onMessage(new ScriptMessage(fileName, message, lineNumber, level.level, fromScript));
                }
            }
        };
    }

    @Override
    public EngineDelegate getDelegate() {
        return delegate;
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public boolean isDebug() {
        // This reads com.evdavex.AppContext, which is a different class from the interface of the
        // same name.
        return com.evdavex.AppContext.isDebug();
    }
}
