/*
 * A TextView that justifies lines covered by JustifyMarker spans. Whenever the size, text or text
 * size changes, it walks the current layout line by line and attaches a JustifiedSpan to each line
 * that qualifies. It then sets the edited copy as the new text. The layoutPending flag keeps that
 * setText from starting another pass.
 */
package com.dorrobex.html.render;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.dorrobex.style.ViewUtils;
import com.dorrobex.span.JustifiedSpan;

public class JustifiedTextView extends TextView {
  /**
   * Set just before the internal setText, and cleared by the onTextChanged that call triggers.
   */
  private boolean layoutPending;

  public JustifiedTextView(Context context) {
    super(context);
    ViewUtils.applyDefaultStyle(this);
    enableNestedScrolling(true);
  }

  private void justifyLines() {
    Layout layout = getLayout();
    if (layout == null) {
      return;
    }

    CharSequence text = layout.getText();
    if (text == null || text.length() == 0) {
      return;
    }

    // Line bounds come from the current layout, so the spans match only the breaks as they stand
    // now.
    int lineCount = layout.getLineCount();

    SpannableStringBuilder tp = new SpannableStringBuilder(text);
    // Spans from an earlier pass are removed so that lines are not justified twice.
    clearJustifySpans(tp);
    JustifyMarker[] justifyMarkers = tp.getSpans(0, tp.length(), JustifyMarker.class);
    if (justifyMarkers == null || justifyMarkers.length == 0) {
      return;
    }

    int justifyWidth = getWidth() - getPaddingLeft() - getPaddingRight();

    for (int i = 0; i < lineCount; i++) {
      int lineStart = layout.getLineStart(i);
      int lineEnd = layout.getLineEnd(i);

      // The last line of a multi-line text is not justified.
      if (lineCount > 1 && i >= lineCount - 1) {
        continue;
      }

      // Lines holding an image are left as laid out.
      ImageSpan[] imageSpans = tp.getSpans(lineStart, lineEnd, ImageSpan.class);
      if (imageSpans != null && imageSpans.length > 0) {
        continue;
      }

      JustifyMarker[] spans = tp.getSpans(lineStart, lineEnd, JustifyMarker.class);
      if (spans == null || spans.length == 0) {
        continue;
      }

      for (JustifyMarker span : spans) {
        JustifiedSpan justifiedSpan = new JustifiedSpan(justifyWidth);

        // Right-to-left lines are marked through setCenter instead of being spread.
        justifiedSpan.setCenter(layout.isRtlCharAt(lineStart));

        tp.setSpan(justifiedSpan, lineStart, lineEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int markerStart = tp.getSpanStart(span);
        int markerEnd = tp.getSpanEnd(span);
        // Justify is turned on only when the line starts at or after the marker's start and ends
        // at or after its end.
        if (lineStart >= markerStart && lineEnd >= markerEnd) {
          justifiedSpan.setJustify(true);
        }
      }
    }
    layoutPending = true;
    // This triggers onTextChanged, which sees layoutPending and skips a second pass.
    super.setText(tp);
  }

  /**
   * Removes every JustifiedSpan in place; DrawableGetter also calls it before re-setting the text.
   */
  static final void clearJustifySpans(SpannableStringBuilder tp) {
    JustifiedSpan[] justifiedSpans = tp.getSpans(0, tp.length(), JustifiedSpan.class);
    if (justifiedSpans ==  null || justifiedSpans.length == 0) {
      return;
    }
    for (JustifiedSpan justifiedSpan: justifiedSpans) {
      tp.removeSpan(justifiedSpan);
    }
  }

  private final void enableNestedScrolling(boolean enabled) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      super.setNestedScrollingEnabled(true);
    }
  }

  @Override
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    // A new width changes the line breaks, so the spans are rebuilt.
    justifyLines();
  }

  @Override
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter);
    if (layoutPending) {
      layoutPending = false;
    } else {
      justifyLines();
    }
  }

  @Override
  public void setTextSize(int unit, float size) {
    super.setTextSize(unit, size);
    // A new text size changes the line breaks as well.
    justifyLines();
  }
}
