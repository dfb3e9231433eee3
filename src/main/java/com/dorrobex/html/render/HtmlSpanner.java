/*
 * Renders one HTML string into a TextView. render wires a DrawableGetter, an HtmlTagHandler and a
 * size provider into HtmlHelper.toSpanned, using compact mode with line-break separators. It then
 * replaces every plain URLSpan with a LinkSpan that reports clicks to the listener set here. The
 * setters return this for chaining, and both must be called before render, because the handler and
 * listener are read during rendering.
 */
package com.dorrobex.html.render;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.ui.view.html.render.span.LinkSpan;
import com.evdavex.io.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class HtmlSpanner {
  private static final String[] IMAGE_TAGS = {"img", "image", "input"};

  private LinkListener linkListener;

  private String html;
  private ImageRequestHandler imageHandler;

  HtmlSpanner(String html) {
    this.html = html;
  }

  private static Spanned renderHtml(
      String html,
      HtmlHelper.ImageLoader imageLoader,
      HtmlHelper.TagHandlerCallback tagHandlerCallback,
      HtmlHelper.SizeProvider sizeProvider
  ) {
    // The image-tag rewrite runs only when the reader is not lenient.
    if (!HtmlHelper.isEnabled()){
      html = closeImageTags(html);
    }
    return HtmlHelper.toSpanned((html),
        Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST
            | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM
            | Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
            | Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING,
        imageLoader, tagHandlerCallback, sizeProvider);
  }

  // Rewrites unclosed image tags as self-closing ones.
  private static String closeImageTags(String html) {
    if (StringUtils.isEmpty(html))
      return "";
    // Each tag name is handled in turn, and each pass works on the output of the previous one.
    for (String tagName : IMAGE_TAGS) {
      String imgPatternStr = "<" + tagName + "";
      Pattern imgPattern = Pattern.compile(imgPatternStr, Pattern.MULTILINE);
      Matcher imgMatcher = imgPattern.matcher(html);
      StringBuffer sb = new StringBuffer();
      while (imgMatcher.find()) {
        String imgTag = imgMatcher.group();
        if (!isClosedTag(tagName, imgTag)) {
          String newTag = imgTag.substring(0, imgTag.length() - 1) + "/>";
          imgMatcher.appendReplacement(sb, newTag == null ? "" : newTag);
        }
      }
      imgMatcher.appendTail(sb);
      html = sb.toString();
    }
    return html;
  }

  private static boolean isClosedTag(String tagName, String tag) {
    String closeTag = ("" + tagName + ">");
    // For example, with "img" a tag counts as closed if it ends in "/>" or in "img>".
    return tag.endsWith(">") && (tag.endsWith("/>") || tag.endsWith(closeTag));
  }

  private void replaceUrlSpans(SpannableStringBuilder builder) {
    URLSpan[] spans = builder.getSpans(0, builder.length(), URLSpan.class);
    if (spans != null) {
      for (URLSpan span : spans) {
        int start = builder.getSpanStart(span);
        int end = builder.getSpanEnd(span);
        int flags = builder.getSpanFlags(span);
        // The LinkSpan takes the removed span's exact range and flags, so only the click behaviour
        // changes.
        builder.removeSpan(span);
        LinkSpan cs = new LinkSpan(span.getURL());
        // Every link shares the single listener held at render time; a later setLinkListener does
        // not reach links that were already rendered.
        cs.setLinkListener(linkListener);
        builder.setSpan(cs, start, end, flags);
      }
    }
  }

  final HtmlSpanner setImageHandler(ImageRequestHandler imageHandler) {
    this.imageHandler = imageHandler;
    return this;
  }

  final HtmlSpanner setLinkListener(LinkListener linkListener) {
    this.linkListener = linkListener;
    return this;
  }

  public void render(TextView target, ModuleContext host) {
    CharSequence text;
    // Null or empty HTML clears the view without building any helpers.
    if (TextUtils.isEmpty(html)) {
      text = "";
    } else {
      // A new getter is made for each render and bound to this target, so late image loads update
      // the view they came from.
      DrawableGetter d = new DrawableGetter(target);
      d.setDrawableLoader(imageHandler);
      HtmlTagHandler tagHandler = new HtmlTagHandler(host);
      TextViewSizeProvider sizeProvider = new TextViewSizeProvider(target);
      Spanned spanned = renderHtml(html, d, tagHandler, sizeProvider);
      SpannableStringBuilder spannableStringBuilder;
      // Links are rewritten in place, so a builder result is used as it stands and any other
      // Spanned is copied first.
      if (spanned instanceof SpannableStringBuilder) {
        spannableStringBuilder = (SpannableStringBuilder) spanned;
      } else {
        spannableStringBuilder = new SpannableStringBuilder(spanned);
      }

      replaceUrlSpans(spannableStringBuilder);
      text = spannableStringBuilder;
    }
    target.setText(text);
  }
}
