/*
 * Acts as the SAX content handler of the given reader and writes everything into one
 * SpannableStringBuilder, which convert returns after one parse. Each tag it knows leaves a
 * zero-width Mark where its text starts, holding the spans the tag asks for, and the style
 * attribute leaves a StyleMark tied to that Mark. The matching end tag finds the Mark, removes it
 * and lays those spans over the text written since. Block tags add line breaks on both sides, text
 * runs are collapsed as they arrive, and a closing tag with no Mark, other than br and img, goes
 * to the tag handler.
 */
package com.dorrobex.html.render;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import com.dorrobex.style.ColorUtil;
import com.dorrobex.style.CssLength;
import com.dorrobex.style.CssParser;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;

/**
 * Turns HTML into styled text, tag by tag, in the manner of the platform's Html.fromHtml: block
 * tags (p, div, headings, lists, blockquote) break lines as the FROM_HTML_SEPARATOR_* flags ask,
 * inline tags and the style attribute (color, background-color, font-size, font-weight,
 * font-style, text-decoration, text-align) become spans, images are asked of the image loader at
 * their width and height, and tags it does not know go to the tag handler.
 * text-align:justify leaves a JustifyMarker for JustifiedTextView.
 */
class HtmlToSpannedConverter extends DefaultHandler {

    /**
     * Relative sizes for h1 to h6, indexed by the heading's digit minus one, so h3 gives 1.3.
     */
    private static final float[] HEADING_SIZES = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f};

    private final String source;
    private final HtmlHelper.ImageLoader imageLoader;
    private final HtmlHelper.TagHandlerCallback tagHandler;
    private final HtmlHelper.SizeProvider sizeProvider;
    private final XMLReader reader;
    /**
     * Html.FROM_HTML_* bits; only the separator bits are read, in blockMargin.
     */
    private final int flags;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    /** Where a tag's text starts, with what the tag asks for its text. */
    private static class Mark {
        final String tag;
        final Object[] spans;

        Mark(String tag, Object[] spans) {
            this.tag = tag;
            this.spans = spans;
        }
    }

    HtmlToSpannedConverter(String source, HtmlHelper.ImageLoader imageLoader,
                           HtmlHelper.TagHandlerCallback tagHandler, HtmlHelper.SizeProvider sizeProvider,
                           XMLReader reader, int flags) {
        this.source = source;
        this.imageLoader = imageLoader;
        this.tagHandler = tagHandler;
        this.sizeProvider = sizeProvider;
        this.reader = reader;
        this.flags = flags;
    }

    Spanned convert() {
        reader.setContentHandler(this);
        try {
            // A parse failure comes out as an unchecked exception, and the text written up to that
            // point is not returned.
            reader.parse(new InputSource(new StringReader(source)));
        } catch (IOException | SAXException e) {
            throw new RuntimeException(e);
        }
        // drop the line breaks the last block left at the end
        int end = builder.length();
        while (end > 0 && builder.charAt(end - 1) == '\n') {
            end--;
        }
        builder.delete(end, builder.length());
        return builder;
    }

    /**
     * Gives how many newlines a block tag needs around it: 1 when its separator flag is set in
     * flags, and 2 (a blank line) when it is not. A p tag with
     * FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH set gets 1; FROM_HTML_MODE_COMPACT sets every
     * separator flag, so each block gets 1.
     */
    private int blockMargin(String tag) {
        int flag;
        switch (tag) {
            case "li":
                flag = Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM;
                break;
            case "ul":
            case "ol":
                flag = Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST;
                break;
            case "div":
                flag = Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV;
                break;
            case "blockquote":
                flag = Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE;
                break;
            case "p":
                flag = Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH;
                break;
            default:
                // Only block tags reach this method, so the default covers h1 to h6.
                flag = Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING;
        }
        return (flags & flag) != 0 ? 1 : 2;
    }

    /**
     * Tops the end of the text up to count newlines, counting those already there, so nested or
     * adjacent blocks do not pile up blank lines. With "a\n" and a count of 2, one more is added;
     * with "a\n\n", none are.
     */
    private void lineBreaks(int count) {
        int len = builder.length();
        // No breaks are added while the text is empty, so a leading block does not open with blank
        // lines.
        if (len == 0) {
            return;
        }
        int have = 0;
        while (have < len && builder.charAt(len - 1 - have) == '\n') {
            have++;
        }
        for (int i = have; i < count; i++) {
            builder.append('\n');
        }
    }

    private static boolean isBlock(String tag) {
        switch (tag) {
            case "p":
            case "div":
            case "ul":
            case "ol":
            case "li":
            case "blockquote":
            case "h1":
            case "h2":
            case "h3":
            case "h4":
            case "h5":
            case "h6":
                return true;
            default:
                return false;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Tags are matched in lower case; endElement lowers them the same way so lastMark can pair
        // them.
        String tag = localName.toLowerCase(Locale.US);
        if (tagHandler != null) {
            // onTag hears of every tag, known or not, before any output is written for it.
            tagHandler.onTag(tag);
        }
        if (isBlock(tag)) {
            // The breaks go in before the tag's Mark is set, so the tag's text and spans start on
            // the new line.
            lineBreaks(blockMargin(tag));
        }
        switch (tag) {
            case "br":
                // br and img leave no Mark, so endElement finds none for them and does not pass
                // their end to the handler; their style attribute is ignored.
                builder.append('\n');
                return;
            case "img":
                startImage(attributes);
                return;
            case "strong":
            case "b":
                start(tag, new StyleSpan(Typeface.BOLD));
                break;
            case "em":
            case "i":
            case "cite":
            case "dfn":
                start(tag, new StyleSpan(Typeface.ITALIC));
                break;
            case "u":
            case "ins":
                start(tag, new UnderlineSpan());
                break;
            case "del":
            case "s":
            case "strike":
                start(tag, new StrikethroughSpan());
                break;
            case "big":
                start(tag, new RelativeSizeSpan(1.25f));
                break;
            case "small":
                start(tag, new RelativeSizeSpan(0.8f));
                break;
            case "sup":
                start(tag, new SuperscriptSpan());
                break;
            case "sub":
                start(tag, new SubscriptSpan());
                break;
            case "tt":
            case "code":
                start(tag, new TypefaceSpan("monospace"));
                break;
            case "a":
                String href = attributes.getValue("", "href");
                if (href != null) {
                    start(tag, new URLSpan(href));
                } else {
                    // An a tag without href still gets a Mark, so its end tag pairs with it and
                    // its style attribute applies.
                    start(tag);
                }
                break;
            case "blockquote":
                start(tag, new QuoteSpan());
                break;
            case "li":
                start(tag, new BulletSpan());
                break;
            case "font":
                startFont(tag, attributes);
                break;
            case "h1":
            case "h2":
            case "h3":
            case "h4":
            case "h5":
            case "h6":
                start(tag, new RelativeSizeSpan(HEADING_SIZES[tag.charAt(1) - '1']),
                        new StyleSpan(Typeface.BOLD));
                break;
            case "p":
            case "div":
            case "span":
            case "ul":
            case "ol":
            case "html":
            case "body":
                start(tag);
                break;
            default:
                // Unknown tags get no Mark and skip the style attribute; the handler sees the
                // opening tag here and the closing tag in endElement.
                if (tagHandler != null) {
                    tagHandler.handleTag(true, tag, builder, reader);
                }
                return;
        }
        // Runs only after start() has set current to this tag's Mark.
        applyStyleAttribute(attributes.getValue("", "style"));
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String tag = localName.toLowerCase(Locale.US);
        // Takes the last Mark that getSpans returns with this tag; removing it below lets the next
        // end tag of the same name find another.
        Mark mark = lastMark(tag);
        if (mark == null) {
            if (tagHandler != null && !"br".equals(tag) && !"img".equals(tag)) {
                tagHandler.handleTag(false, tag, builder, reader);
            }
            return;
        }
        int start = builder.getSpanStart(mark);
        builder.removeSpan(mark);
        // end is taken before the closing breaks are added, so the tag's own spans stop at its
        // last character.
        int end = builder.length();
        if (isBlock(tag)) {
            lineBreaks(blockMargin(tag));
        }
        // An empty inline tag adds no spans.
        if (start == end && !isBlock(tag)) {
            return;
        }
        for (Object span : mark.spans) {
            builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Its StyleMark was set at the same offset as the Mark, so a zero-width lookup at start
        // finds it; marks of other tags at that offset are left for their own end tags.
        Object[] styleMarks = builder.getSpans(start, start, StyleMark.class);
        for (Object styleMark : styleMarks) {
            if (((StyleMark) styleMark).owner == mark) {
                builder.removeSpan(styleMark);
                for (Object span : ((StyleMark) styleMark).spans) {
                    // Style spans run to the current length, which for a block includes the breaks
                    // just appended.
                    builder.setSpan(span, start, Math.max(start, builder.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /** What a style attribute asks for, applied with its tag's own spans. */
    private static class StyleMark {
        final Mark owner;
        final Object[] spans;

        StyleMark(Mark owner, Object[] spans) {
            this.owner = owner;
            this.spans = spans;
        }
    }

    /**
     * The Mark most recently set by start(), which applyStyleAttribute ties its StyleMark to.
     */
    private Mark current;

    private void start(String tag, Object... spans) {
        current = new Mark(tag, spans);
        int len = builder.length();
        // SPAN_MARK_MARK keeps a zero-width span at its offset when text is inserted there, so the
        // Mark stays at the tag's start while its text grows after it.
        builder.setSpan(current, len, len, Spannable.SPAN_MARK_MARK);
    }

    private Mark lastMark(String tag) {
        Mark[] marks = builder.getSpans(0, builder.length(), Mark.class);
        for (int i = marks.length - 1; i >= 0; i--) {
            if (marks[i].tag.equals(tag)) {
                return marks[i];
            }
        }
        return null;
    }

    private void startFont(String tag, Attributes attributes) {
        java.util.List<Object> spans = new java.util.ArrayList<Object>();
        // A color that does not parse adds no span; a font tag with neither attribute still gets
        // an empty Mark so its end tag pairs.
        Integer color = ColorUtil.parseColorOrNull(attributes.getValue("", "color"));
        if (color != null) {
            spans.add(new ForegroundColorSpan(color));
        }
        String face = attributes.getValue("", "face");
        if (face != null) {
            spans.add(new TypefaceSpan(CssParser.parseFontFamily(face)));
        }
        start(tag, spans.toArray());
    }

    private void applyStyleAttribute(String style) {
        if (style == null || current == null) {
            return;
        }
        java.util.List<Object> spans = new java.util.ArrayList<Object>();
        // Declarations are split on ';' with the first ':' parting name from value, so
        // "a;font-weight: 700" skips "a" and reads name font-weight, value 700.
        for (String declaration : style.split(";")) {
            int colon = declaration.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = declaration.substring(0, colon).trim().toLowerCase(Locale.US);
            String value = declaration.substring(colon + 1).trim();
            // Keyword checks use the lower-cased value; colors and lengths receive the value as
            // written.
            String lower = value.toLowerCase(Locale.US);
            switch (name) {
                case "color": {
                    Integer color = ColorUtil.parseColorOrNull(value);
                    if (color != null) {
                        spans.add(new ForegroundColorSpan(color));
                    }
                    break;
                }
                case "background-color":
                // The background shorthand is read only as a single color; any other value adds
                // nothing.
                case "background": {
                    Integer color = ColorUtil.parseColorOrNull(value);
                    if (color != null) {
                        spans.add(new BackgroundColorSpan(color));
                    }
                    break;
                }
                case "font-size": {
                    CssLength length = CssParser.parseLength(value);
                    if (length != null) {
                        // Unit 1 is parsed whole by HtmlHelper.parseSize, units 3 and 4 scale the
                        // number by the size provider's size (1.5 with a size of 16 gives 24), and
                        // any other unit gives -1, which adds no span.
                        float size = length.getUnit() == 1 ? HtmlHelper.parseSize(value)
                                : length.getUnit() == 4 || length.getUnit() == 3
                                ? length.floatValue() * sizeProvider.getSize() : -1;
                        if (size > 0) {
                            // Rounded to whole pixels, as AbsoluteSizeSpan(int) takes pixels.
                            spans.add(new AbsoluteSizeSpan(Math.round(size)));
                        }
                    }
                    break;
                }
                case "font-weight":
                    // Weights 600 to 900 count as bold; 500 or lighter, or "normal", add nothing.
                    if ("bold".equals(lower) || "bolder".equals(lower) || lower.matches("[6-9]00")) {
                        spans.add(new StyleSpan(Typeface.BOLD));
                    }
                    break;
                case "font-style":
                    if ("italic".equals(lower) || "oblique".equals(lower)) {
                        spans.add(new StyleSpan(Typeface.ITALIC));
                    }
                    break;
                case "text-decoration":
                    // Uses contains, so "underline line-through" gives both spans.
                    if (lower.contains("underline")) {
                        spans.add(new UnderlineSpan());
                    }
                    if (lower.contains("line-through")) {
                        spans.add(new StrikethroughSpan());
                    }
                    break;
                case "text-align":
                    // left, start and unknown values add nothing.
                    if ("center".equals(lower)) {
                        spans.add(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER));
                    } else if ("right".equals(lower) || "end".equals(lower)) {
                        spans.add(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE));
                    } else if ("justify".equals(lower)) {
                        spans.add(new JustifyMarker());
                    }
                    break;
                default:
                    break;
            }
        }
        // The StyleMark sits at the current length, which equals the Mark's start because nothing
        // is written between start() and this call.
        if (!spans.isEmpty()) {
            int len = builder.length();
            builder.setSpan(new StyleMark(current, spans.toArray()), len, len, Spannable.SPAN_MARK_MARK);
        }
    }

    private void startImage(Attributes attributes) {
        String src = attributes.getValue("", "src");
        // A missing width or height reaches the loader as -1.
        float width = sizeOf(attributes.getValue("", "width"));
        float height = sizeOf(attributes.getValue("", "height"));
        Drawable drawable = imageLoader != null ? imageLoader.loadDrawable(src, width, height) : null;
        // With no loader or no drawable, the image is dropped and nothing is written.
        if (drawable == null) {
            return;
        }
        int len = builder.length();
        // One object replacement character stands in for the image and carries its ImageSpan, with
        // src as the span's source.
        builder.append('\uFFFC');
        builder.setSpan(new ImageSpan(drawable, src), len, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static float sizeOf(String value) {
        return value == null ? -1 : HtmlHelper.parseSize(value);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // runs of white space read as one space, and none at the start of a line
        StringBuilder text = new StringBuilder();
        for (int i = start; i < start + length; i++) {
            char c = ch[i];
            if (c == ' ' || c == '\n' || c == '\t' || c == '\r') {
                int len = text.length();
                // The previous character comes from this run, else from the output, else counts as
                // a line start; checking the output joins runs that the parser splits across
                // several calls.
                char prev = len > 0 ? text.charAt(len - 1)
                        : builder.length() > 0 ? builder.charAt(builder.length() - 1) : '\n';
                // For example, "  a \n b" written into empty output gives "a b": the leading
                // spaces follow a line start, and the newline and space after "a " follow a space.
                if (prev != ' ' && prev != '\n') {
                    text.append(' ');
                }
            } else {
                text.append(c);
            }
        }
        builder.append(text);
    }
}
