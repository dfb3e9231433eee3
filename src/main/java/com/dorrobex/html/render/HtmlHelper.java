/*
 * Turns an HTML string into a Spanned through HtmlToSpannedConverter, using an XML reader from
 * XmlReaderFactory. It also declares the callbacks the converter uses for images, custom tags and
 * text size. parseSize turns attribute sizes into the values those callbacks expect.
 */
package com.dorrobex.html.render;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import com.dorrobex.style.CssLength;
import com.dorrobex.style.CssParser;
import com.dorrobex.style.StyleResolver;
import com.evdavex.core.io.XmlReaderFactory;

import org.xml.sax.XMLReader;

public class HtmlHelper {
  // Returns -1 when the size cannot be parsed or is negative.
  public static float parseSize(String size) {
    float val;
    try {
      // Unit 1 is converted with pxToDp and unit 3 is returned as it stands. Any other unit, or a
      // null result, falls through to the plain-number parse.
      CssLength length = CssParser.parseLength(size);
      if (length!=null){
        int type = length.getUnit();
        if (1==type){
          return StyleResolver.pxToDp(length.floatValue());
        }
        if (3==type){
          return length.floatValue();
        }
      }
      val = Float.parseFloat(size);
      // The negated test also rejects NaN. For example, "12" becomes pxToDp(12), while "-3" gives
      // -1.
      if (!(val >= 0)) {
        return -1;
      }
    }
    catch (Exception e) {
      return -1;
    }
    return StyleResolver.pxToDp(val);
  }

  public interface ImageLoader extends Html.ImageGetter {
    Drawable loadDrawable(String url, float width, float height);
  }

  public interface SizeProvider {
    float getSize();
  }

  public interface TagHandlerCallback extends Html.TagHandler {
    @Override
    void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader);
    void onTag(String tag);
  }

  public static boolean isEnabled() {
    // Reports whether the factory's reader is lenient, which lets callers decide whether to
    // preprocess markup.
    return XmlReaderFactory.isLenient();
  }

  public static Spanned toSpanned(
      String htmlString,
      int flags,
      ImageLoader imageGetter,
      TagHandlerCallback tagHandlerCallback,
      SizeProvider sizeProvider
  ) {
    // A fresh reader is made for every call, so conversions share no parser state.
    final XMLReader xmlReader = XmlReaderFactory.newXmlReader();
    final HtmlToSpannedConverter htmlToSpannedConverter =
        new HtmlToSpannedConverter(
            htmlString,
            imageGetter,
            tagHandlerCallback,
            sizeProvider,
            xmlReader,
            flags
        );
    return htmlToSpannedConverter.convert();
  }
}
