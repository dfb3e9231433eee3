package com.dorrobex.html.render;

import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.AlignmentSpan;

import com.dorrobex.engine.ModuleContext;

import org.xml.sax.XMLReader;

/**
 * The page's handler for the tags the converter does not know: &lt;center&gt; centres its
 * text, the text of &lt;script&gt; and &lt;style&gt; is dropped, and any other tag keeps its text
 * unstyled.
 */
class HtmlTagHandler implements HtmlHelper.TagHandlerCallback {

    /** Where an open tag's text starts. */
    private static class Start {
        final String tag;

        Start(String tag) {
            this.tag = tag;
        }
    }

    HtmlTagHandler(ModuleContext host) {
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (opening) {
            // A mark-mark point stays at its offset while text is appended, so it keeps the tag's
            // start.
            output.setSpan(new Start(tag), output.length(), output.length(), Spannable.SPAN_MARK_MARK);
            return;
        }
        Start[] starts = output.getSpans(0, output.length(), Start.class);
        // The last matching start found is the one paired, so it is the one closed and removed.
        for (int i = starts.length - 1; i >= 0; i--) {
            if (!starts[i].tag.equals(tag)) {
                continue;
            }
            int start = output.getSpanStart(starts[i]);
            output.removeSpan(starts[i]);
            if ("script".equals(tag) || "style".equals(tag)) {
                // Everything from the tag's start onward is deleted, including the text of nested
                // tags.
                output.delete(start, output.length());
            } else if ("center".equals(tag) && start < output.length()) {
                output.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), start,
                        output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return;
        }
    }

    @Override
    public void onTag(String tag) {
        // every tag is announced; only the unknown ones reach handleTag, which needs no more
    }
}
