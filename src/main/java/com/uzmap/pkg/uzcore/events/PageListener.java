package com.uzmap.pkg.uzcore.events;

import android.graphics.Bitmap;

import android.view.View;

import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.ModuleManager;
import com.uzmap.pkg.uzcore.config.PageConfig;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.UzModule;
import com.uzmap.pkg.uzcore.uzmodule.event.ModuleEvent;
import com.uzmap.pkg.uzcore.widget.WidgetModel;

/**
 * Callbacks from a page's web view, plus the page's config, window size and module registry.
 */
public interface PageListener extends FrameHost {
  /**
   * Reports a script error with its line and severity level.
   */
  void onReceivedError(String url, int line, int level, String message, String source);

  void onPageStarted(FrameWebView webView, String url, Bitmap favicon, boolean network);

  void onPageFavicon(FrameWebView webView, String url, Bitmap icon, boolean flag);

  void onPageFinished(FrameWebView webView, String url, boolean flag);

  void onProgressChanged(FrameWebView webView, int progress);

  PageConfig getPageConfig();

  int getWindowWidth();

  int getWindowHeight();

  ModuleManager getModuleManager();

  /**
   * The app package the frames of this window show.
   */
  WidgetModel getWidgetModel();

  UzModule getModule();

  /**
   * The key a frame's page timing is recorded under, or null.
   */
  String getCacheKey();

  void addChildView(View view);

  /**
   * A frame's load state: mode 0 started, 1 progress, 2 finished, 3 url changed, 4 failed.
   */
  void notifyEvent(String frameName, int mode, int progress, String url, String title);

  void onPageReady(FrameWebView webView, String url);

  /**
   * A page's addEventListener; returns true when the host took the event itself.
   */
  boolean handleModuleEvent(ModuleEvent event);

  boolean handleModuleEventDone(ModuleEvent event);

  /**
   * A call of the built-in API (its arg names the apiMethodName); a synchronous call returns its
   * value, others answer through the call's callback and return null.
   */
  ModuleResult invokeApi(UZModuleContext call, boolean sync);
}
