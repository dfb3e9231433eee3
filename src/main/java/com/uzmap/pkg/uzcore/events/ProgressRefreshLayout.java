/*
 * Puts the content inside a ProgressView spinner that reacts to a pull and turns its callbacks
 * into RefreshFrameView's refresh notifications. The spinner starts disabled. A non-forced
 * setRefreshOptions enables it and applies colors. A pull then reaches onRefresh and
 * notifyRefreshing, and release stops the spinner and calls notifyRelease.
 */
package com.uzmap.pkg.uzcore.events;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evdavex.io.StringUtils;
import com.evdavex.core.view.widget.ProgressView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;

public abstract class ProgressRefreshLayout extends RefreshFrameView implements ProgressView.OnRefreshListener {
  private ProgressView progressView;

  public ProgressRefreshLayout(Context context) {
    super(context);
    this.initProgressView();
  }

  /**
   * Sets four default colors, starts disabled and fills the whole layout; addContentView later
   * nests content inside it.
   */
  private void initProgressView() {
    this.progressView = new ProgressView(this.getContext());
    this.progressView.setColorSchemes(-15753896, -2407369, -12417548, -740352);
    this.progressView.setOnRefreshListener(this);
    this.progressView.setEnabled(false);
    this.addView(this.progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  /**
   * Shows the spinner but calls notifyModuleSuccess only when it was not already spinning, so
   * repeated calls notify once.
   */
  @Override
  public void forceRefresh() {
    boolean wasRefreshing = this.progressView.isRefreshing();
    this.setSpinnerRefreshing(true);
    if (!wasRefreshing) {
      this.notifyModuleSuccess();
    }

  }

  /**
   * Nests the view inside the spinner at full size, so the pull gesture acts on it.
   */
  protected void addContentView(View view) {
    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    this.progressView.addView(view);
  }

  @Override
  public void setRefreshOptions(UZModuleContext context, boolean forced) {
    if (!forced) {
      this.setModuleContext(context);
      this.progressView.setEnabled(true);
      if (context != null) {
        if (!context.isNull("bgColor")) {
          this.setProgressBackground(StringUtils.parseColor(context.optString("bgColor")));
        }

        if (!context.isNull("pathColor")) {
          Object pathColor = context.opt("pathColor");
          if (pathColor instanceof String) {
            this.setColorSchemes(new int[]{StringUtils.parseColor(pathColor.toString())});
          } else if (pathColor instanceof JSONArray) {
            JSONArray array = (JSONArray) pathColor;
            int index = 0;
            int[] colors = new int[array.length()];

            while (index < array.length()) {
              int color = StringUtils.parseColor(array.opt(index).toString());
              colors[index] = color;
              ++index;
            }

            this.setColorSchemes(colors);
          }
        }
      }
    }
  }

  protected void setColorSchemes(int[] colors) {
    this.progressView.setColorSchemes(colors);
  }

  protected void setProgressBackground(int color) {
    this.progressView.setProgressBackgroundColor(color);
  }

  /** Lets the pull gesture turn the spinner, or stops it. */
  protected void setSpinnerEnabled(boolean enabled) {
    this.progressView.setEnabled(enabled);
  }

  /**
   * Turns the spinner; RefreshFrameView.setRefreshing keeps the refreshing flag.
   */
  protected void setSpinnerRefreshing(boolean refreshing) {
    this.progressView.setRefreshing(refreshing);
  }

  @Override
  public void onRefresh() {
    this.notifyRefreshing();
  }

  @Override
  public void release() {
    this.setSpinnerRefreshing(false);
    this.notifyRelease();
  }
}
