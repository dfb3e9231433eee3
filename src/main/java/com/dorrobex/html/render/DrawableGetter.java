/*
 * Supplies drawables for images met while HTML is turned into spans, and later swaps in the loaded
 * bitmap. loadDrawable returns a PlaceholderDrawable at once and starts a request through the
 * ImageRequestHandler. When that request succeeds or fails, a size is computed and the image is
 * posted to the TextView's UI thread. There the placeholder gets its image and bounds, and the
 * TextView's text is set again so the layout measures the new size. setDrawableLoader must be
 * called before any non-empty, non-binding source is loaded.
 */
package com.dorrobex.html.render;

import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.dorrobex.ui.ViewBuilder;
import com.evdavex.image.icons.EmbeddedIcons;
import com.evdavex.image.Size2;
import com.evdavex.io.StringUtils;

class DrawableGetter implements HtmlHelper.ImageLoader {
  /**
   * Inserted before a wide image so that it starts on its own line.
   */
  static final String NEWLINE = String.valueOf('\n');

  private ImageRequestHandler drawableLoader;
  private TextView textView;

  public DrawableGetter(TextView target) {
    this.textView = target;
  }

  /**
   * Gives a usable size only when both sides exceed 1, so fractional widths and the -1 defaults
   * leave the placeholder unsized until the image arrives.
   */
  private static Size2 validSize(float width, float height) {
    if (width > 1 && height > 1) {
      return new Size2(width, height);
    }
    return null;
  }

  private void postDrawable(
      final PlaceholderDrawable placeholderDrawable,
      final Drawable newDrawable, final Size2 size) {
    // Load callbacks may come back on another thread, so the drawable swap and the text update run
    // on the thread that owns the view.
    this.textView.post(new Runnable() {
      @Override
      public void run() {
        final TextView container = textView;
        placeholderDrawable.setImage(newDrawable, size);
        updateImageSpan(container, placeholderDrawable, size);
      }
    });
  }

  // Widths in (0, 1] are fractions of the available width.
  private static Size2 computeSize(Drawable drawable, float width, float height, int screenWidth) {
    // For example, width 0.5 with screenWidth 800 becomes 400.
    if (width > 0 && width <= 1)
      width *= screenWidth;
    int nativeWidth = drawable.getIntrinsicWidth();
    int nativeHeight = drawable.getIntrinsicHeight();
    float scaledWidth;
    // No width given: 1600x900 on an 800 screen scales to 800x450, while 400x300 keeps its own
    // size.
    if (width < 0) {
      if (nativeWidth > screenWidth) {
        scaledWidth = screenWidth;
        height = (int) (scaledWidth * (((float) nativeHeight) / nativeWidth));
      } else {
        scaledWidth = nativeWidth;
        height = nativeHeight;
      }
    } else {
      scaledWidth = width;
    }
    // A missing height keeps the image's aspect ratio against the chosen width.
    if (height < 0) {
      height = (int) (((float) nativeHeight) / nativeWidth * (width > 0 ? width : screenWidth));
    }
    return new Size2(scaledWidth, height);
  }

  // Moves a wide image onto its own line and refreshes the text.
  private static void updateImageSpan(TextView container,
                                      PlaceholderDrawable d, Size2 size) {
    Layout layout = container.getLayout();

    if (layout == null) {
      return;
    }

    CharSequence text = layout.getText();

    if (text == null || text.length() == 0) {
      return;
    }

    // Edits go into the builder in place when the layout already holds one; otherwise a copy is
    // made.
    SpannableStringBuilder tp;
    if (text instanceof SpannableStringBuilder) {
      tp = (SpannableStringBuilder) text;
    } else {
      tp = new SpannableStringBuilder(text);
    }
    int containerWidth = layout.getWidth();
    ImageSpan[] imageSpans = tp.getSpans(0, tp.length(), ImageSpan.class);
    if (imageSpans == null || imageSpans.length == 0) {
      return;
    }
    for (ImageSpan span : imageSpans) {
      // The span is matched by identity with the placeholder that loadDrawable handed out.
      if (span.getDrawable() != d)
        continue; // find current span
      int start = tp.getSpanStart(span);
      int startOffset = start > 0 ? start - 1 : 0;
      float xPos = layout.getPrimaryHorizontal(start);
      char charat = tp.charAt(startOffset);
      boolean preIsImageSpan = charat == '\uFFFC';
      boolean toRight = xPos + size.width >= containerWidth;
      boolean bigImage = size.width >= containerWidth;
      // A break goes in only when the image is at least as wide as the container and would run
      // past the right edge from its current position.
      if (toRight && bigImage && !preIsImageSpan && charat != '\n') {
        tp.insert(start, NEWLINE);
      }
      break;
    }
    // Old justification spans are dropped so that JustifiedTextView recomputes them for the new
    // line breaks.
    JustifiedTextView.clearJustifySpans(tp);
    container.invalidate();
    // Setting the text again makes the layout measure the new drawable bounds.
    container.setText(tp);
  }

  @Override
  public Drawable loadDrawable(final String imageSource, final float width, final float height) {
    final Size2 imageSize = validSize(width, height);
    final PlaceholderDrawable placeholderDrawable = new PlaceholderDrawable(imageSource);
    if (imageSize != null) {
      placeholderDrawable.setSize(imageSize);
    }

    // Empty and binding-attribute sources stay as bare placeholders and are never requested.
    if (StringUtils.isEmpty(imageSource) || ViewBuilder.isBindAttr(imageSource)) {
      return placeholderDrawable;
    }
    // The width limit is read once, when the request starts, and is used for both the success path
    // and the failure path.
    final int maxWidth = drawableLoader.getTextWidth();
    drawableLoader.loadImage(imageSource, new ImageRequestHandler.Callback() {
      @Override
      public void onLoaded(Drawable drawable) {
        Size2 size = computeSize(drawable, width, height, maxWidth);
        postDrawable(placeholderDrawable, drawable, size);
      }

      @Override
      public void onLoadFailed() {
        // A failed load shows a tinted fallback icon, sized by the same rules as a real image.
        Drawable drawable = EmbeddedIcons.getTintedIconDrawable();
        Size2 size = computeSize(drawable, width, height, maxWidth);
        postDrawable(placeholderDrawable, drawable, size);
      }
    });
    return placeholderDrawable;
  }

  public void setDrawableLoader(ImageRequestHandler drawableLoader) {
    this.drawableLoader = drawableLoader;
  }

  @Override
  public Drawable getDrawable(String imageSource) {return loadDrawable(imageSource, -1, -1);}
}
