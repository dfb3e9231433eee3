/*
 * Handles the style tag by loading a stylesheet from an href or from inline textContent and
 * registering it with the context's shared style resolver. After registering, it copies the
 * sheet's @font-face font, if any, and sets the root font size from its html or body rule.
 * createInstance runs loadStyle and returns that resolver, and onUpdate later casts the stored
 * object back and passes it to the empty onStyleAttached hook. Inline sheets are cached under a
 * key built from the content's hash code, so identical text is parsed once.
 */
package com.dorrobex.a.i.b.style;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.BaseOperatorModule;
import com.dorrobex.style.CssParser;
import com.dorrobex.style.StyleEntry;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.engine.style.parser.ValueParser;

/**
 * <style> 标签
 */
public class StyleElement extends BaseOperatorModule {
    private ModuleContext context;

    public StyleElement(ModuleContext context) {
        this.context = context;
    }

    @Override
    public Object createInstance(String viewId, StyleMap data) {
        return loadStyle(viewId, data);
    }

    /**
     * Empty hook, called on every update with the resolver that createInstance returned;
     * subclasses may override it.
     */
    public void onStyleAttached(String viewId, StyleResolver styles, StyleMap data) {
    }

    @Override
    public void onUpdate(String viewId, Object view, StyleMap data) {
        onStyleAttached(viewId, (StyleResolver) view, data);
    }

    @Override
    public String getType() {
        return "style";
    }

    /**
     * 加载 href 引用或内联的样式表
     */
    public StyleResolver loadStyle(String viewId, StyleMap data) {
        // href wins when both keys are present; with neither, nothing is loaded but the shared
        // resolver is still returned.
        if (data.has("href")) {
            applyLinkedStyle(data);
        } else if (data.has("textContent")) {
            applyPageStyle(data);
        }
        return context.getStyleResolver();
    }

    /**
     * Page Style
     */
    private void applyPageStyle(StyleMap data) {
        Object value = data.opt("textContent");
        if (value != null) {
            final String scopeId = data.getString("scopeId");
            // Identical inline text yields the same key, so a repeated sheet comes from the cache
            // and is not parsed again.
            final String cacheKey = "page-style" + value.hashCode();
            StyleMap style = StyleResolver.getCachedByName(cacheKey);
            if (style == null) {
                // textContent may already be a parsed StyleMap, which is used as is; only a string
                // is parsed. Comma keys are expanded before caching, so cached entries never need
                // expanding again.
                style = (value instanceof String) ? StyleResolver.loadStyle(value.toString()) : (StyleMap) value;
                StyleResolver.expandCommaKeys(style);
                StyleResolver.cacheStyle(cacheKey, style);
            }
            if (style != null) {
                // Inline entries are flagged true and registered under the page's scopeId; linked
                // entries are flagged false with a null scope. The base path is the entry name and
                // the base for resolving font URLs.
                StyleEntry entry = new StyleEntry(style, true);
                final String uri = context.getConfig().getBasePath();
                entry.setName(uri);
                context.getStyleResolver().addStyle(scopeId, entry);

                loadFontFace(style, uri);
                applyFontSize(style);
            }
        }
    }

    /**
     * 加载Font
     */
    private void loadFontFace(StyleMap style, String uri) {
        // 加载字体
        if (!style.has("@font-face")) {
            return;
        }

        StyleMap fontFace = style.getValue("@font-face");
        final String fontName = fontFace.getString("fontFamily");
        final String fontURL = fontFace.getString("src");
        // A font-face without src copies nothing.
        if (CssParser.isEmpty(fontURL)) return;

        // Only the first entry of the comma-separated src list is used; it goes through image URL
        // parsing and is then resolved against the sheet's uri.
        final String href = ValueParser.parseImage(CssParser.split(fontURL)[0]);
        final String name = CssParser.unquote(fontName);
        final String fontFile = context.getConfig().resolve(uri, href);
        // The font is copied only when both the resolved file and the unquoted family name are
        // non-empty.
        if (!CssParser.isEmpty(fontFile) && !CssParser.isEmpty(name)) {
            context.getImageLoader().copyTo(fontFile, name);
        }
    }

    /**
     * Linked Style
     */
    private void applyLinkedStyle(final StyleMap data) {
        final String href = data.getValue("href");
        if (CssParser.isEmpty(href)) return;

        // 加载样式
        final String uri = context.getConfig().resolve(context.getConfig().getBasePath(), href);
        final StyleMap style = StyleResolver.resolveStyleWithFallback(context, uri);
        // A sheet that cannot be loaded registers nothing and changes neither fonts nor the root
        // size.
        if (style != null) {
            StyleEntry entry = new StyleEntry(style, false);
            entry.setName(uri);
            context.getStyleResolver().addStyle(null, entry);

            loadFontFace(style, uri);
            applyFontSize(style);
        }
    }

    /**
     * 根字号
     */
    private void applyFontSize(final StyleMap style) {
        // 根字号取 html, 没有 html 时取 body
        StyleMap styleMap = style.getValue("html");
        if (styleMap == null) {
            styleMap = style.getValue("body");
        }
        // The html rule is used when present, even without fontSize; body is consulted only when
        // there is no html rule. Each sheet that sets it overwrites the resolver's base font size.
        if (styleMap != null && styleMap.has("fontSize")) {
            float fontSize = CssParser.parseSize(styleMap.getString("fontSize")).floatValue();
            context.getStyleResolver().setBaseFontSize(fontSize);
        }
    }

}
