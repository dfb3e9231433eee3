/*
 * A clickable view that, when tapped, builds a small command map and hands it to the host's file
 * loader to carry out a navigation. target and openType select the request. With target "self",
 * openType routes to in-app navigate, redirect, tab switch, relaunch or back. Any other target
 * either exits or sends an external navigate request built from app id, path, short link, version
 * and extra data. Only the external request reports its outcome through the attached
 * NavigatorCallback.
 */
package com.dorrobex.navigator;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.a.i.a.view.ViewNode;
import com.evdavex.io.StringUtils;

public class NavigatorView extends ViewNode {

    String hoverClass;
    boolean hoverStopPropagation;
    long hoverStartTime = 50;
    long hoverStayTime = 600;
    private NavigatorCallback callback;
    private String target = "self";
    private String url;
    private String openType = "navigate";
    private String version = "release";
    private int delta = 1;
    private String appId;
    private String path;
    private Object extraData;
    private String shortLink;

    public NavigatorView(ModuleContext context) {
        super(context);
        // The click listener is attached in the constructor, so every instance navigates on tap
        // without further setup.
        bindClick();
    }

    private String resolveUri(String uri) {
        return uri;
    }

    private void bindClick() {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performNavigation();
            }
        });
    }

    private void performNavigation() {
        // Any target other than "self", null included, takes the external branch, and there "exit"
        // takes priority over every other open type.
        if (!"self".equals(target)) {
            if ("exit".equals(openType)) {
                exitSilently();
                return;
            }
            navigateWithCallback();
            return;
        }
        // An open type that matches none of the cases does nothing on click.
        switch (openType) {
            case "navigate":
                navigateTo();
                break;
            case "redirect":
                redirect();
                break;
            case "switchTab":
                switchTab();
                break;
            case "reLaunch":
                reLaunch();
                break;
            case "navigateBack":
                navigateBack();
                break;
        }
    }

    private void navigateTo() {
        StyleMap cmd = new StyleMap();
        StyleMap arg = new StyleMap();
        if (!arg.has("navigationBar")) {
            arg.put("navigationBar", new StyleMap());
        }
        arg.put("url", url);
        arg.put("navigateToOpen", true);
        cmd.put("arg", arg);
        getHost().getFileLoader().createModule(112, cmd);
    }

    private void navigateBack() {
        StyleMap cmd = new StyleMap();
        StyleMap arg = new StyleMap();
        StyleMap animation = new StyleMap();
        animation.put("type", "none");
        arg.put("animation", animation);
        // delta is sent only when it is above 1, so the default of 1, or 0, or a negative value,
        // gives a request with no "delta" entry.
        if (delta > 1) {
            arg.put("delta", delta);
        }
        cmd.put("arg", arg);
        getHost().getFileLoader().createModule(12, cmd);
    }

    private void switchTab() {
        StyleMap cmd = new StyleMap();
        StyleMap arg = new StyleMap();
        arg.put("url", url);
        cmd.put("arg", arg);
        getHost().getFileLoader().createModule(114, cmd);
    }

    private void reLaunch() {
        StyleMap cmd = new StyleMap();
        StyleMap arg = new StyleMap();
        StyleMap animation = new StyleMap();
        animation.put("type", "none");
        arg.put("animation", animation);
        arg.put("name", "root");
        arg.put("url", url);
        cmd.put("arg", arg);
        getHost().getFileLoader().createModule(126, cmd);
    }

    private void redirect() {
        // Navigates forward to url, then posts navigateBack on the host with a delay of 500; the
        // back request uses the delta current at that time.
        navigateTo();
        getHost().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateBack();
            }
        }, 500);
    }

    /**
     * With a shortLink set, appId and path are ignored.
     */
    private void navigateWithCallback() {
        StyleMap command = new StyleMap();
        StyleMap arg = new StyleMap();
        // Only the "navigate" open type fills arg; any other external open type sends an empty arg
        // map.
        if ("navigate".equals(openType)) {
            if (null != extraData) {
                arg.put("appParam", extraData);
            }
            // version defaults to "release", so it is sent unless it was set to empty or null.
            if (!StringUtils.isEmpty(version)) {
                arg.put("version", version);
            }
            if (!StringUtils.isEmpty(shortLink)) {
                arg.put("uri", resolveUri(shortLink));
            } else {
                if (!StringUtils.isEmpty(appId)) {
                    arg.put("androidPkg", resolveUri(appId));
                }
                if (!StringUtils.isEmpty(path)) {
                    arg.put("uri", resolveUri(path));
                }
            }
        }
        command.put("arg", arg);
        // The request is sent whether or not a callback exists; the callback only controls
        // reporting.
        Object result = getHost().getFileLoader().createModule(3, command);
        if (callback == null) {
            return;
        }
        // Success is reported only when the loader's result prints exactly as "t"; null or any
        // other value counts as failure.
        if (null != result && "t".equals(result.toString())) {
            callback.dispatchResult(true);
        } else {
            callback.dispatchResult(false);
        }
        // Complete is posted with a delay of 500 after the result is dispatched, so an enabled
        // success or fail call arrives before it.
        getHost().postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.dispatchComplete();
            }
        }, 500);
    }

    private void exitSilently() {
        StyleMap command = new StyleMap();
        StyleMap arg = new StyleMap();
        arg.put("silent", true);
        command.put("arg", arg);
        getHost().getFileLoader().createModule(5, command);
    }

    NavigatorCallback getCallback() {
        return callback;
    }

    void setCallback(NavigatorCallback callback) {
        this.callback = callback;
    }

    void setTarget(String target) {
        this.target = target;
    }

    void setUrl(String url) {
        this.url = url;
    }

    void setOpenType(String openType) {
        this.openType = openType;
    }

    void setVersion(String version) {
        this.version = version;
    }

    void setDelta(int delta) {
        this.delta = delta;
    }

    void setAppId(String appId) {
        this.appId = appId;
    }

    void setPath(String path) {
        this.path = path;
    }

    void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    void setHoverClass(String hoverClass) {
        this.hoverClass = hoverClass;
    }

    void setHoverStopPropagation(boolean hoverStopPropagation) {
        this.hoverStopPropagation = hoverStopPropagation;
    }

    void setHoverStartTime(long hoverStartTime) {
        this.hoverStartTime = hoverStartTime;
    }

    void setHoverStayTime(long hoverStayTime) {
        this.hoverStayTime = hoverStayTime;
    }

    @Override
    public String toString() {
        return "[navigator]";
    }
}
