package com.uzmap.pkg.uzcore.events;

import android.graphics.Bitmap;

import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.config.PageSettings;
import com.uzmap.pkg.uzcore.uzmodule.ModuleRegistry;

/**
 * Callbacks from a page's web view, plus the page's config, window size and module registry.
 */
public interface PageListener extends FrameHost {
  /**
   * Reports a script error with its line and severity level.
   */
  void onReceivedError(String url, int line, int level, String message, String source);

  void onPageStarted(FrameWebView webView, String url);

  void onPageFavicon(FrameWebView webView, String url, Bitmap icon, boolean flag);

  void onPageFinished(FrameWebView webView, String url, boolean flag);

  void onProgressChanged(FrameWebView webView, int progress);

  PageSettings getPageConfig();

  int getWindowWidth();

  int getWindowHeight();

  ModuleRegistry getModuleManager();
}
