package com.uzmap.pkg.uzcore.uzmodule;

import android.net.Uri;

import com.evdavex.a.storage.PrefsStorage;
import com.evdavex.io.FileNames;
import com.evdavex.io.JsonBuilder;
import com.evdavex.io.StringUtils;
import com.uzmap.pkg.sensor.ComponentHolder;
import com.uzmap.pkg.sensor.KeyStoreManager;
import com.uzmap.pkg.sensor.LocationService;
import com.uzmap.pkg.sensor.SensorController;
import com.uzmap.pkg.sensor.StatusBarUtil;
import com.uzmap.pkg.uzapp.AppConfig;
import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.storage.CacheManager;
import com.uzmap.pkg.uzcore.storage.MediaDownloader;
import com.uzmap.pkg.uzcore.uzmodule.callback.CallbackContext;
import com.uzmap.pkg.uzcore.uzmodule.event.ModuleRequest;

import org.json.JSONObject;

/**
 * The page module "core", the runtime's own services: each method hands the page's arguments to
 * one part, and the page's callback gets the part's answers through PageCallback.
 */
public class CoreModule extends UZModule {

    /**
     * Each module has its own controller, so stopAll reaches only the sensors started through this
     * module.
     */
    private final SensorController sensors = new SensorController();
    private ComponentHolder audio;
    private PageCallback location;

    public CoreModule(UZWebView webView) {
        super(webView);
    }

    /**
     * Carries the page's arguments, this web view and the callback id, so the frame can answer the
     * same page callback later.
     */
    private ModuleRequest request(UZModuleContext moduleContext) {
        return new ModuleRequest(moduleContext.getJSONContext(), mWebView, moduleContext.getCallbackId());
    }

    /** The frame's pull-to-refresh header {visible, texts, colours}; the callback answers each refresh. */
    public void jsmethod_setRefreshOptions(UZModuleContext moduleContext) {
        ((FrameWebView) mWebView).dispatchModuleRequest(request(moduleContext), false);
    }

    /**
     * The same request as setRefreshOptions, dispatched with the flag set to true.
     */
    public void jsmethod_forceRefresh(UZModuleContext moduleContext) {
        ((FrameWebView) mWebView).dispatchModuleRequest(request(moduleContext), true);
    }

    /** Ends the refresh in progress. */
    public void jsmethod_release(UZModuleContext moduleContext) {
        ((FrameWebView) mWebView).getListener().release();
    }

    /** {type: 0 accelerometer … 6 step counter, interval}; {status: false} when there is no such sensor. */
    public void jsmethod_startSensor(UZModuleContext moduleContext) {
        // The interval is -1 when the page gives none. When no sensor is started, the page gets
        // {status: false} once.
        if (!sensors.startSensor(moduleContext.optInt("type"), moduleContext.optInt("interval", -1),
                new PageCallback(moduleContext, false))) {
            PageCallback.answer(moduleContext, "status", false);
        }
    }

    public void jsmethod_stopSensor(UZModuleContext moduleContext) {
        sensors.stopSensor(moduleContext.optInt("type"));
    }

    public void jsmethod_stopAll(UZModuleContext moduleContext) {
        sensors.stopAll();
    }

    /** {provider: 1 GPS, 2 network; minDistance, timeout (ms), forceUpdate (one fix), geocode (with address)}. */
    public void jsmethod_startLocation(UZModuleContext moduleContext) {
        JSONObject args = moduleContext.getJSONContext();
        // Defaults: provider 1, minDistance 0, timeout 0, and neither forceUpdate nor geocode.
        LocationService.LocationRequest request = new LocationService.LocationRequest(args.optInt("provider", 1),
                (float) args.optDouble("minDistance", 0), args.optLong("timeout"), args.optBoolean("forceUpdate"),
                args.optBoolean("geocode"));
        LocationService service = LocationService.getInstance(moduleContext.getContext());
        // Stops this module's previous request first, so only one page callback receives fixes.
        service.stopLocation(location);
        // With forceUpdate the callback ends after its first answer. Without it the callback stays
        // for further good fixes.
        location = new PageCallback(moduleContext, !request.forceUpdate);
        service.startLocation(request, location);
    }

    public void jsmethod_stopLocation(UZModuleContext moduleContext) {
        // Stops the request started last; location keeps its reference.
        LocationService.getInstance(moduleContext.getContext()).stopLocation(location);
    }

    public void jsmethod_getCacheSize(UZModuleContext moduleContext) {
        // The size counted for this app's id.
        PageCallback.answer(moduleContext, "size", CacheManager.getCacheSize(AppConfig.getId()));
    }

    /** {days}: only files older than that many days; without it all. */
    public void jsmethod_clearCache(UZModuleContext moduleContext) {
        CacheManager.CacheClearTask task = new PageCallback(moduleContext, false).clearTask(AppConfig.getId());
        // days defaults to 0 and is passed as a float, so fractional values reach the task
        // unrounded.
        task.configure(null, (float) moduleContext.getJSONContext().optDouble("days", 0));
        task.start3();
    }

    /** {path}: an http(s) address or a local file, saved to the album; answers {status, msg}. */
    public void jsmethod_saveMedia(UZModuleContext moduleContext) {
        // The path is made real before its MIME type is taken from the name.
        String path = moduleContext.makeRealPath(moduleContext.optString("path"));
        new MediaDownloader(path, FileNames.getMimeType(path), moduleContext).start();
    }

    /**
     * Created on first use, one per module, so recording and playing share the same holder.
     */
    private ComponentHolder audio() {
        if (audio == null) {
            audio = new ComponentHolder(mWebView.getContext());
        }
        return audio;
    }

    /** {path, format: amr (default) or aac}. */
    public void jsmethod_startRecord(UZModuleContext moduleContext) {
        audio().putValue(Uri.parse(moduleContext.makeRealPath(moduleContext.optString("path"))).getPath(),
                moduleContext.optString("format"));
    }

    /** The callback gets the recording {path, duration (s)}. */
    public void jsmethod_stopRecord(UZModuleContext moduleContext) {
        audio().setListener(new PageCallback(moduleContext, false));
    }

    /** {path}; the callback gets the player's {state}, or an error {msg}. */
    public void jsmethod_startPlay(UZModuleContext moduleContext) {
        // The listener is set before the path is handed over.
        audio().setStoreListener(new PageCallback(moduleContext, false).player());
        audio().containsKey(moduleContext.makeRealPath(moduleContext.optString("path")));
    }

    public void jsmethod_stopPlay(UZModuleContext moduleContext) {
        audio().stopStore();
    }

    /** {key, value}: a number, boolean or text; a null value removes the key. */
    public void jsmethod_putValue(UZModuleContext moduleContext) {
        PrefsStorage.getInstance().putValue(moduleContext.optString("key"), moduleContext.opt("value"));
    }

    /** {key}; answers {value}, "" when there is none. */
    public void jsmethod_getValue(UZModuleContext moduleContext) {
        PageCallback.answer(moduleContext, "value", PrefsStorage.getInstance().getValue(moduleContext.optString("key")));
    }

    public void jsmethod_removeValue(UZModuleContext moduleContext) {
        PrefsStorage.getInstance().removeValue(moduleContext.optString("key"));
    }

    /** {color, navigationBarColor, dividerColor} (one left out stays as it is), {darkIcons}. */
    public void jsmethod_setStatusBarStyle(UZModuleContext moduleContext) {
        StatusBarUtil.setStatusBarStyle(moduleContext.getContext(), color(moduleContext, "color"),
                color(moduleContext, "navigationBarColor"), color(moduleContext, "dividerColor"),
                moduleContext.isNull("darkIcons") ? null : moduleContext.optBoolean("darkIcons"));
    }

    private static int color(UZModuleContext moduleContext, String name) {
        // Integer.MAX_VALUE marks a colour that was left out. darkIcons is passed as null when it
        // is missing.
        return moduleContext.isNull(name) ? Integer.MAX_VALUE : StringUtils.parseColor(moduleContext.optString(name));
    }

    /**
     * {url (its host), path (a PKCS12 file), password}: https requests to that host present the
     * store's client key. Answers {status}.
     */
    public void jsmethod_loadKeyStore(UZModuleContext moduleContext) {
        // status is true exactly when loadKeyStore returns a non-null value.
        PageCallback.answer(moduleContext, "status", KeyStoreManager.loadKeyStore(moduleContext.optString("url"),
                moduleContext.makeRealPath(moduleContext.optString("path")), moduleContext.optString("password")) != null);
    }

    /**
     * Answers a page's callback for the parts' callback types: sensor readings, location fixes,
     * the end of a recording, the player's course and the end of a cache clear.
     */
    static class PageCallback extends CallbackContext
            implements LocationService.LocationCallback, ComponentHolder.ComponentListener {

        private final UZModuleContext context;
        /** Whether more location fixes follow a good one. */
        private final boolean keep;

        PageCallback(UZModuleContext context, boolean keep) {
            this.context = context;
            this.keep = keep;
        }

        /** A one-time answer {name: value}. */
        static void answer(UZModuleContext context, String name, Object value) {
            // The callback is released after this single answer.
            JsonBuilder ret = new JsonBuilder();
            ret.put(name, value);
            context.success(ret.getJson(), false);
        }

        @Override
        protected void onResult(JSONObject ret, boolean delete) {
            // success takes whether to keep the callback, so CallbackContext's delete flag is
            // inverted here.
            context.success(ret, !delete);
        }

        @Override
        public void onResult(JsonBuilder json) {
            // The callback stays only when keep is set and the answer has status true. A failed
            // fix ends it even when keep is set.
            context.success(json.getJson(), keep && json.getJson().optBoolean("status"));
        }

        @Override
        public void onRecordStopped(String path, int durationSeconds) {
            JsonBuilder ret = new JsonBuilder();
            ret.put("path", path);
            ret.put("duration", durationSeconds);
            // A recording is answered once, and the callback is released.
            context.success(ret.getJson(), false);
        }

        ComponentHolder.ComponentBase player() {
            return new ComponentHolder.ComponentBase() {
                @Override
                public void onStart() {
                    // Start and pause keep the callback; completion ends it.
                    context.success(state("start"), true);
                }

                @Override
                public void onPause() {
                    context.success(state("pause"), true);
                }

                @Override
                public void onCompletion() {
                    context.success(state("complete"), false);
                }

                @Override
                public void onBuffering(int percent) {
                    JSONObject ret = state("buffering");
                    new JsonBuilder(ret).put("percent", percent);
                    context.success(ret, true);
                }

                @Override
                public void onError(String reason) {
                    JsonBuilder err = new JsonBuilder();
                    err.put("msg", reason);
                    // Errors go out through error as {msg}.
                    context.error(err.getJson());
                }

                @Override
                public boolean onInfo(int what, int extra) {
                    // Every info event is reported as not handled.
                    return false;
                }
            };
        }

        private static JSONObject state(String state) {
            JsonBuilder ret = new JsonBuilder();
            ret.put("state", state);
            return ret.getJson();
        }

        CacheManager.CacheClearTask clearTask(String appId) {
            return new CacheManager.CacheClearTask(appId) {
                @Override
                public void onFinished() {
                    // Answers {status: true} once the clear has finished. This task gives no
                    // failure answer.
                    answer(context, "status", true);
                }
            };
        }
    }
}
