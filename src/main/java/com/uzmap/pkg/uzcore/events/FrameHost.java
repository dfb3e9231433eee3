/*
 * Declares the operations a frame container offers the rest of the runtime. These cover attaching,
 * binding, detaching or replacing a FrameWebView under an absolute URL; loading, refreshing,
 * showing and hiding content; lifecycle steps from start and stop to recycle and release; and
 * event delivery. It also has setters for module contexts, callbacks, content hosts, window and
 * frame configs, animations, orientation and scrolling. Hosts can be walked as a tree through
 * getParentHost, getChildFrames and findHost.
 */
package com.uzmap.pkg.uzcore.events;

import android.content.Intent;
import android.view.animation.Animation;

import com.evdavex.mam.model.UpdateItem;
import com.uzmap.pkg.uzcore.Events;
import com.uzmap.pkg.uzcore.FrameListener;
import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.PageState;
import com.uzmap.pkg.uzcore.WindowConfig;
import com.uzmap.pkg.uzcore.drawable.StateDrawable;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.model.CallbackConfig;
import com.uzmap.pkg.uzcore.uzmodule.model.ContentHost;
import com.uzmap.pkg.uzcore.uzmodule.model.Feature;
import com.uzmap.pkg.uzcore.uzmodule.model.FrameConfig;
import com.uzmap.pkg.uzcore.uzmodule.model.Translation;

import java.util.List;

public interface FrameHost {

    /**
     * All four view operations take the page's absolute URL together with the FrameWebView it
     * concerns, and each returns a boolean.
     */
    boolean attachView(String absUrl, FrameWebView wv);

    boolean bindView(String absUrl, FrameWebView wv);

    boolean detachView(String absUrl, FrameWebView wv);

    boolean replaceView(String absUrl, FrameWebView wv);

    String getUrl();

    void setUrl(String url);

    void load();

    void reset();

    boolean isTopPageFinished();

    PageState getPageState();

    void setPageStateHolder(PageState state);

    void finishFrame();

    void setTouchEnabled(boolean enabled);

    void bringToFront();

    void recycle();

    void release();

    void loadWithCallback(boolean refreshAll, UpdateItem callback);

    void show();

    void hide();

    void refresh();

    void onFrameStart();

    void onFrameStop();

    void setFrameTag(Object key);

    String getTitle();

    boolean canHandle(Feature feature);

    boolean isSupported(Feature feature);

    /**
     * Two routes for an Events.Event: this one takes an extra flag for frame dispatching, while
     * consumeEvent takes only the event and returns a boolean.
     */
    void dispatchEventWithFlag(Events.Event event, boolean frameDispatcherFlag);

    boolean consumeEvent(Events.Event event);

    String getFrameName();

    int getIndex();

    boolean isDestroyed();

    boolean isActive();

    void setModuleContext(final UZModuleContext moduleContext);

    void setCallbackConfig(CallbackConfig callbackConfig);

    void setContentHost(ContentHost contentHost);

    void pushValue(String what, Object value, boolean dumpParams);

    void setInteractive(boolean enabled);

    void setFrameConfig(FrameConfig frameConfig);

    void setCurrentIndex(int counter);

    FrameHost findHost(String plin);

    /**
     * Returns the pull-to-refresh wrapper from this package, whose getWebView gives access to the
     * underlying FrameWebView.
     */
    RefreshFrameView getFrameView();

    boolean isSwipeBounce();

    void startActivityFor(String className, Intent intent, String action);

    void setEnabledWith(boolean status, String aniId);

    void startIntent(Intent intent);

    StateDrawable getStateHolder();

    boolean isValidIndex(int idx);

    void setClosing(boolean value);

    boolean checkIndex(int index);

    void addFeature(Feature feature);

    void setAnimation(Animation ani);

    void startAnimation(Animation ani);

    void setWindowConfig(WindowConfig windowConfig);

    /**
     * Varargs, so one call may pass zero, one or several Translation values.
     */
    void applyAnimations(Translation... anis);

    void setOrientation(int orientation);

    void setScrollable(boolean scrollable);

    void setListener(FrameListener listener);

    List<FrameEntry> getChildFrames();

    FrameHost getParentHost();
}
