/*
 * Implements pull-to-refresh by scrolling the layout itself. A header sits above the top with a
 * negative margin. A downward drag makes scrollY negative to reveal the header; an upward drag
 * makes it positive. onInterceptTouchEvent takes over a drag past the touch slop, and onTouchEvent
 * moves the layout with resistance. On release, settle either scrolls to the refresh position and
 * notifies refreshing, or scrolls back to 0. One Scroller drives every animation, and the
 * pullingDown, pullingUp and forceRefreshing flags decide how computeScroll maps its value to
 * scrollY.
 */
package com.uzmap.pkg.uzcore.events;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.evdavex.UiStrings;
import com.evdavex.io.StringUtils;
import com.evdavex.platform.ActivityUtils;
import com.evdavex.core.ui.LayoutFactory;
import com.uzmap.pkg.uzcore.ModuleManager;
import com.uzmap.pkg.uzcore.ScreenUtils;
import com.uzmap.pkg.uzcore.drawable.DefaultRefreshHeader;
import com.uzmap.pkg.uzcore.uzmodule.RefreshHeader;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.webview.WebErrorInfo;

public abstract class PullRefreshLayout extends RefreshFrameView {
  private int touchThreshold;
  private Scroller scroller;
  private RefreshHeader header;
  /**
   * The negative scrollY at which a release starts a refresh; it is the header threshold negated.
   */
  private int refreshOffset;
  private int headerHeight;
  private boolean headerVisible;
  private boolean refreshing;
  private boolean forceRefreshing;
  private boolean pullingDown;
  private boolean pullingUp;
  /**
   * Raw screen Y of the last handled touch event.
   */
  private int lastY;
  private String headerUrl;
  /**
   * 0 before the refresh point, 1 at or past it; both the header and notifyStateChange receive it.
   */
  private int state;

  public PullRefreshLayout(Context context) {
    super(context);
    this.scroller = new Scroller(context, new DecelerateInterpolator());
    this.touchThreshold = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  /**
   * Runs when the finger lifts or a forced scroll ends. A downward pull at or past refreshOffset
   * with a visible header starts refreshing. A shorter pull, or one with a hidden header, returns
   * to 0, and an upward pull always returns.
   */
  private void settle() {
    int scrollY = this.getScrollY();

    if (this.pullingDown) {
      if (this.headerVisible && scrollY <= this.refreshOffset) {
        this.startRefreshing();
      } else {
        this.scrollBackToTop();
      }
    } else if (this.pullingUp) {
      this.scrollBackFromBottom();
    }

  }

  /**
   * Scrolls from the current position to refreshOffset, e.g. from -300 to -150, a distance of 150.
   * It also resets state to 0 and tells the header and the listeners.
   */
  private void startRefreshing() {
    this.refreshing = true;
    this.setRefreshState(0);
    int scrollY = this.getScrollY();
    int distance = this.refreshOffset - scrollY;
    if (this.headerVisible) {
      this.header.onRefresh();
    }

    this.scroller.startScroll(0, scrollY, 0, distance);
    this.invalidate();
    this.notifyRefreshing();
  }

  private void scrollBackToTop() {
    int scrollY = this.getScrollY();
    int target = 0;
    int distance = target - scrollY;
    this.scroller.startScroll(0, scrollY, 0, distance);
    this.postInvalidate();
  }

  /**
   * The scroller runs from -scrollY up to 0, and computeScroll negates it while pullingUp. For
   * example, scrollY 80 gives scroller values -80 to 0 and scroll positions 80 down to 0.
   */
  private void scrollBackFromBottom() {
    int scrollY = this.getScrollY();
    this.scroller.startScroll(0, -scrollY, 0, scrollY);
    this.postInvalidate();
  }

  /**
   * Acts only while refreshing with a header. A visible header gets onRelease, then the layout
   * scrolls back to 0 and the listeners get notifyRelease.
   */
  private void finishRefresh() {
    if (this.refreshing && this.header != null) {
      if (this.headerVisible) {
        this.header.onRelease();
      }

      this.scrollBackToTop();
      this.clearRefreshing();
      this.notifyRelease();
    }

  }

  private void clearRefreshing() {
    this.refreshing = false;
  }

  /**
   * Builds the header once: from headerUrl when one is set, logging an error if that yields none,
   * and otherwise as a DefaultRefreshHeader. A threshold of zero or less falls back to the
   * screen's default header height. A view height of zero or less falls back to two thirds of the
   * screen height, e.g. 1920 gives 1280. The negative top margin puts the header just above the
   * content, so negative scrolling reveals it.
   */
  private void ensureHeader() {
    if (this.header == null) {
      if (!StringUtils.isEmpty(this.headerUrl)) {
        this.header = DefaultRefreshHeader.fromUrl(this.headerUrl);
        this.reportHeaderError();
      }

      if (this.header == null) {
        this.header = new DefaultRefreshHeader();
      }

      View view = this.header.onCreateView(this.getContext());
      int threshold = this.header.getRefreshingThreshold(this.getContext());
      if (threshold <= 0) {
        threshold = ScreenUtils.getScreenInfo().defaultHeaderHeight;
      }

      this.refreshOffset = -threshold;
      int viewHeight = this.header.getViewHeight(this.getContext());
      if (viewHeight <= 0) {
        viewHeight = ScreenUtils.getScreenInfo().height / 3 * 2;
      }

      this.headerHeight = viewHeight;
      FrameLayout.LayoutParams params = LayoutFactory.frameParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
      params.topMargin = -this.headerHeight;
      // The header stays hidden until the options make it visible.
      params.gravity = Gravity.TOP;
      this.header.onSetVisibility(View.GONE);
      this.addView(view, params);
    }

  }

  // Logs an error when the configured header could not be created
  private void reportHeaderError() {
    // Only when no header was created, logs a WebErrorInfo for this frame through ModuleManager
    // with a message built from the configured url.
    if (this.header == null) {
      String message = UiStrings.getUnboundRefreshMessage(this.headerUrl);
      WebErrorInfo errorInfo = new WebErrorInfo(this.getFrameId());
      errorInfo.setLineNumber(1);
      errorInfo.setErrorText(message);
      errorInfo.setLevel(6);
      ModuleManager.getInstance(ActivityUtils.getActivity(this.getContext())).logWebError(errorInfo);
    }

  }

  /**
   * Handles moves while pulling down. A downward move counts half, e.g. 20 px scrolls 10 further
   * into the header. An upward move counts 0.7 and stops at 0: with scrollY -5 and a move of -20,
   * the scaled -14 would pass the top, so the layout scrolls exactly 5 to reach 0 and skips the
   * state update.
   */
  private void dragHeader(int delta) {
    int scrollY = this.getScrollY();
    if (delta > 0) {
      delta = (int) ((float) delta * 0.5F);
    } else {
      delta = (int) ((float) delta * 0.7F);
      int overshoot;
      if ((overshoot = scrollY - delta) >= 0) {
        this.scrollBy(0, -(delta + overshoot));
        return;
      }
    }

    this.scrollBy(0, -delta);
    this.updateRefreshState(scrollY);
  }

  /**
   * Handles moves while pulling up. An upward move counts half and raises scrollY. A downward move
   * counts 0.7 and is capped at the current scrollY, e.g. scrollY 6 and a move of 20 give 14,
   * capped to 6, ending at 0.
   */
  private void dragContent(int delta) {
    int scrollY = this.getScrollY();
    int scaled;
    int overshoot;
    if (delta < 0) {
      delta = (int) ((float) delta * 0.5F);
    } else {
      scaled = (int) ((float) delta * 0.7F);
      if ((overshoot = scrollY - scaled) <= 0) {
        delta = overshoot + scaled;
      } else {
        delta = scaled;
      }
    }

    this.scrollBy(0, -delta);
  }

  /**
   * Only with a visible header: passes scrollY to the header and flips state when crossing
   * refreshOffset. Reaching or passing it from state 0 gives 1, and moving back above it from 1
   * gives 0; each flip tells the listeners and the header.
   */
  private void updateRefreshState(int scrollY) {
    if (this.headerVisible) {
      this.header.onScrollY(scrollY);
      if (scrollY <= this.refreshOffset && this.isRefreshState(0)) {
        this.notifyStateChange(1);
        this.header.onStateChange(1);
        this.setRefreshState(1);
        if (this.refreshing) {
          this.clearRefreshing();
        }
      } else if (scrollY > this.refreshOffset && this.isRefreshState(1)) {
        this.notifyStateChange(0);
        this.header.onStateChange(0);
        this.setRefreshState(0);
      }

    }
  }

  private void setRefreshState(int state) {
    this.state = state;
  }

  private boolean isRefreshState(int state) {
    return this.state == state;
  }

  /**
   * Ignored while a forced scroll, a refresh or any scroll animation is running. Otherwise it
   * makes the header visible if needed and animates the scroller from 0 to twice the threshold,
   * e.g. 300 for refreshOffset -150. computeScroll negates that to scrollY -300, past the refresh
   * point, so settle then starts refreshing.
   */
  @Override
  public void forceRefresh() {
    this.ensureHeader();
    if (!this.forceRefreshing && !this.refreshing && this.scroller.isFinished()) {
      this.forceRefreshing = true;
      if (!this.headerVisible) {
        this.headerVisible = true;
        this.setLoadMoreAllowed(true);
        this.header.onForceRefresh();
      }

      this.scroller.startScroll(0, 0, 0, -this.refreshOffset * 2);
      this.invalidate();
      this.notifyForceRefresh();
    }
  }

  @Override
  public void setRefreshOptions(UZModuleContext context, boolean forced) {
    if (forced) {
      this.headerVisible = true;
    } else {
      this.headerVisible = context.optBoolean("visible", true);
    }

    this.ensureHeader();
    this.header.onSetRefreshInfo(context);
    if (this.headerVisible) {
      this.setLoadMoreAllowed(true);
    }

    RefreshHeader refreshHeader = this.header;
    byte visibility = 8;
    if (this.headerVisible) {
      visibility = 0;
    }

    refreshHeader.onSetVisibility(visibility);
    this.setModuleContext(context);
  }

  /**
   * The value pull leaves the current url unchanged, and null clears it. The url is only used when
   * ensureHeader first builds the header.
   */
  public void setHeaderUrl(String url) {
    if (url == null || !"pull".equals(url)) {
      this.headerUrl = url;
    }
  }

  @Override
  public void computeScroll() {
    if (this.scroller.computeScrollOffset()) {
      int currY = this.scroller.getCurrY();
      if (this.pullingDown) {
        this.scrollTo(0, currY);
      } else if (this.pullingUp) {
        this.scrollTo(0, -currY);
      } else if (this.forceRefreshing) {
        this.scrollTo(0, -currY);
        this.updateRefreshState(this.getScrollY());
      }

      this.postInvalidate();
      if (currY == 0) {
        this.pullingDown = false;
        this.pullingUp = false;
      }
    } else if (this.forceRefreshing) {
      this.forceRefreshing = false;
      this.pullingDown = true;
      this.settle();
    }

  }

  /**
   * Called once when an upward pull is taken over.
   */
  protected abstract void runEndAnimationCallback();

  protected abstract boolean canPullDown();

  protected abstract boolean canPullUp();

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // While isLoadMoreAllowed is false, the default ViewGroup handling applies.
    if (!this.isLoadMoreAllowed()) {
      return super.onInterceptTouchEvent(event);
    } else {
      // Actions 0, 1 and 2 are down, up and move. A move beyond the slop is taken over when the
      // subclass allows a pull in that direction and no refresh is running. Raw Y keeps positions
      // steady while the layout itself scrolls.
      int action = event.getAction();
      int y = (int) event.getRawY();
      switch (action) {
        case 0:
          this.lastY = y;
          break;
        case 1:
        default:
          break;
        case 2:
          int delta = y - this.lastY;
          int beyondThreshold;
          // A move counts only past the touch slop, measured from where the touch went down.
          if (Math.abs(delta) > touchThreshold) {
            beyondThreshold = 1;
          } else {
            beyondThreshold = 0;
          }

          if (delta > 0 && beyondThreshold != 0) {
            if (this.canPullDown() && !this.refreshing) {
              this.pullingDown = true;
              return true;
            }
          } else if (delta < 0 && beyondThreshold != 0 && this.canPullUp() && !this.refreshing) {
            this.pullingUp = true;
            this.runEndAnimationCallback();
            return true;
          }
      }

      return false;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!this.isLoadMoreAllowed()) {
      return super.onTouchEvent(event);
    } else {
      // Actions 1, 3 and 4 (up, cancel, outside) settle the drag. Each move applies only the
      // change since the previous event, because lastY is updated after it. Every event is
      // consumed.
      int y = (int) event.getRawY();
      switch (event.getAction()) {
        case 0:
          this.lastY = y;
          break;
        case 1:
        case 3:
        case 4:
          this.settle();
          break;
        case 2:
          int delta = y - this.lastY;
          if (this.pullingDown) {
            this.dragHeader(delta);
          } else if (this.pullingUp) {
            this.dragContent(delta);
          }

          this.lastY = y;
      }

      return true;
    }
  }

  @Override
  public void release() {
    this.finishRefresh();
  }
}
