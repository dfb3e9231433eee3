/*
 * Public entry point for showing HTML in a TextView. setHtml builds an HtmlSpanner and renders at
 * once, using two inner adapters. One adapter loads images through the host's image loader and
 * reports the usable text width. The other forwards link clicks to whatever listener is current.
 */
package com.dorrobex.html.render;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.page.ImageLoader;
import com.dorrobex.page.ScrollConstants;
import com.dorrobex.ui.ViewBuilder;
import com.evdavex.image.DecodeOptions;
import com.evdavex.io.StringUtils;

public class HtmlTextLoader {
  private final ModuleContext host;
  private HtmlSpanner spanner;

  private LinkListener linkListener;

  private String html;

  private TextView textView;

  // Falls back to the display width before the view is laid out.
  private int getViewWidth() {
    int width = textView.getWidth();
    // For example, an unmeasured view on a 1080-wide screen with 16 padding on each side gives
    // 1048.
    return (width == 0 ? ScrollConstants.screenWidth : width) - textView.getPaddingLeft() -
        textView.getPaddingRight();
  }

  public HtmlTextLoader(ModuleContext host, TextView textView) {
    this.host = host;
    this.textView = textView;
  }

  public final void setLinkListener(LinkListener linkListener) {
    this.linkListener = linkListener;
  }

  public final void setHtml(String html) {
    this.html = html;
      // Each call builds a new spanner, so nothing carries over from earlier HTML.
      spanner = new HtmlSpanner(this.html);
    spanner.setImageHandler(new ImageSourceHandler());
    spanner.setLinkListener(new LinkClickListener());
    spanner.render(textView, host);
  }

  private class ImageSourceHandler implements ImageRequestHandler {
    @Override
    public int getTextWidth() {
      return getViewWidth();
    }

    @Override
    public void loadImage(String imageSource, final ImageRequestHandler.Callback callback) {
      // Empty and binding sources are reported as failures without a request.
      if (StringUtils.isEmpty(imageSource) || ViewBuilder.isBindAttr(imageSource)) {
        callback.onLoadFailed();
        return;
      }
      DecodeOptions options = DecodeOptions.of(imageSource);
      options.useCache = false;
      // Both outcomes are forwarded to the callback, and the error drawable is dropped in favour
      // of DrawableGetter's own fallback.
      host.getImageLoader().load(options, new ImageLoader.DrawableCallback() {
        @Override
        public void onDrawableReady(Drawable drawable) {
          callback.onLoaded(drawable);
        }

        @Override
        public void onDrawableFailed(Drawable errorDrawable) {
          callback.onLoadFailed();
        }
      });
    }
  }

  private class LinkClickListener implements LinkListener {
    @Override
    public void onLinkClick(String url) {
      // The listener is read at click time, so setLinkListener takes effect for text that is
      // already shown, and a null listener makes clicks do nothing.
      if (linkListener != null) {
        linkListener.onLinkClick(url);
      }
    }
  }
}
