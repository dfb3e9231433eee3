/*
 * Declares the window-side operations a page host offers its frames; there is no code of its own
 * here. Most methods take the FrameWebView they act on plus a request or config object. Animation
 * calls come in apply, remove, clear, reset and stop families keyed by FrameConfig, PageConfig,
 * AlphaAnimation or WindowAnimation. Other calls add or remove views, attach or detach web views,
 * open pages, run scripts and route key codes. Refresh views and pagers are registered by string
 * name, getHistory and getActivePages return PageEntry lists, and dispose takes no arguments.
 */
package com.uzmap.pkg.uzcore.events;

import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.OpenOptions;
import com.uzmap.pkg.uzcore.drawable.Options;
import com.uzmap.pkg.uzcore.external.handler.ExternalHandler;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.model.AnimationRequest;
import com.uzmap.pkg.uzcore.uzmodule.model.FrameConfig;
import com.uzmap.pkg.uzcore.uzmodule.model.PageConfig;
import com.uzmap.pkg.uzcore.uzmodule.params.AlphaAnimation;
import com.uzmap.pkg.uzcore.uzmodule.params.RotationAnimation;
import com.uzmap.pkg.uzcore.uzmodule.params.WindowAnimation;
import com.uzmap.pkg.uzcore.uzmodule.params.WindowLayer;

import java.util.List;

public interface WindowHost {
  void invokeModuleMethod(int method, FrameWebView webView, UZModuleContext context);

  void addViewToWindow(View view, ViewGroup.LayoutParams params, String name, boolean flag1, boolean flag2);

  void attachWebView(FrameWebView webView);

  void applyFrameAnimation(FrameWebView webView, AnimationRequest request);

  void applyScaleAnimation(FrameWebView webView, FrameConfig config);

  void applyTransition(FrameWebView webView, PageConfig config);

  void applyAlphaAnimation(FrameWebView webView, AlphaAnimation animation);

  void applyRotation(FrameWebView webView, RotationAnimation animation);

  void applyTranslation(FrameWebView webView, WindowAnimation animation);

  void openPage(FrameWebView webView, String name, OpenOptions options);

  void executeScript(FrameWebView webView, String target, boolean flag, String script);

  void setPageVisible(FrameWebView webView, boolean visible);

  void addExternalListener(ExternalHandler handler);

  void addOption(Options.Option option);

  void addWindowLayer(WindowLayer layer);

  void addPendingAnimation(WindowAnimation animation);

  /**
   * In this package, RefreshFrameView is the base of both PullRefreshLayout and
   * ProgressRefreshLayout.
   */
  void registerHandler(String name, RefreshFrameView view);

  void registerFilter(String name, FramePager pager);

  boolean handleKeyCode(FrameWebView webView, int keyCode);

  void removeViewFromWindow(View view);

  void detachWebView(FrameWebView webView);

  void removeScaleAnimation(FrameWebView webView, FrameConfig config);

  void removeTransition(FrameWebView webView, PageConfig config);

  void removeAlphaAnimation(FrameWebView webView, AlphaAnimation animation);

  void removeWindowAnimation(WindowAnimation animation);

  List<PageEntry> getHistory();

  void clearScaleAnimation(FrameWebView webView, FrameConfig config);

  void clearTransition(FrameWebView webView, PageConfig config);

  void clearWindowAnimation(WindowAnimation animation);

  void resetScaleAnimation(FrameWebView webView, FrameConfig config);

  void resetTransition(FrameWebView webView, PageConfig config);

  void stopScaleAnimation(FrameWebView webView, FrameConfig config);

  View findViewByName(String name);

  List<PageEntry> getActivePages();

  void dispose();
}
