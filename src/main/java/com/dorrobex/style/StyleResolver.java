/*
 * Builds StyleMaps from sheet text, JSON sources and inline declarations, and finds the style that
 * applies to a view or selector. The static side loads and parses, memoising results in two shared
 * LRU caches. An instance collects StyleEntry objects through addStyle and answers every find
 * method through findStyleInternal. It also rescales CssLength values using its own base font
 * size.
 */
package com.dorrobex.style;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.page.ScrollConstants;
import com.dorrobex.engine.style.parser.ParsedStyle;
import com.dorrobex.engine.style.parser.StyleParser;
import com.dorrobex.engine.style.parser.ValueParser;
import com.dorrobex.ui.ViewBuilder;
import com.dorrobex.background.style.ViewLayoutHelper;
import com.evdavex.core.data.ConversionException;
import com.evdavex.io.LruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StyleResolver {
	
	/**
	 * Both caches key on String.hashCode of the name or text rather than on the string itself;
	 * sCacheById holds whole sheets and sParsedCache holds inline declarations.
	 */
	private static LruCache<Integer, StyleMap> sCacheById = new LruCache<Integer, StyleMap>(15);
	private static LruCache<Integer, StyleMap> sParsedCache = new LruCache<Integer, StyleMap>(300);

	private Hashtable<String, StyleEntry> namedStyles = new Hashtable<String, StyleEntry>();
	private LinkedList<StyleEntry> unnamedStyles = new LinkedList<StyleEntry>();
	
	private float baseFontSize = 16f;
	
	public static float dpToPx(float dp) {
		return ScrollConstants.dpToPx(dp);
	}

	public static int dpToPxInt(int dp) {
		return ScrollConstants.dpToPxInt(dp);
	}
	
	public static float pxToDp(float px) {
		return ScrollConstants.pxToDp(px);
	}

	public static int pxToDpInt(int px) {
		return ScrollConstants.pxToDpInt(px);
	}
	
	/**
	 * Splits grouped keys in place, so {"h1, h2": v} becomes {"h1": v, "h2": v}, overwriting any
	 * existing h1 or h2. Changes are applied after the loop so the key set is not altered while it
	 * is iterated. A key like "a," stays as is, because split drops the trailing empty part.
	 */
	public static StyleMap expandCommaKeys(StyleMap style) {
		Set<String> keys = style.keySet();
		List<String> removalList = new ArrayList<String>();
		HashMap<String, Object> addedPairs = new HashMap<String, Object>();
		for (String key : keys) {
			String[] parts = key.split(",");
			if(parts.length > 1) {
				removalList.add(key);
				Object value = style.get(key);
				for (String part : parts) {
					addedPairs.put(part.trim(), value);
				}
			}
		}
		if(removalList.size() > 0) {
			for (String key : removalList) {
				style.remove(key);
			}
		}
		if(addedPairs.size() > 0) {
			for (Map.Entry<String, Object> entry : addedPairs.entrySet()) {
				style.put(entry.getKey(), entry.getValue());
			}
		}
		return style;
	}
	
	public static StyleMap resolveStyleWithFallback(ModuleContext moduleCtx, String name) {
		// A page in debug mode always skips the cache but still stores the freshly read style.
		StyleMap style = moduleCtx.isDebug() ? null : getCachedByName(name);
		if (style != null) {
			return style;
		}
		// A "<name>.json" source is tried first; only if it reads empty is the plain name read and
		// parsed as sheet text.
		String jsonFileName = name + ".json";
		String json = moduleCtx.getConfig().readSource(jsonFileName);
		if (!CssParser.isEmpty(json)) {
			style = parseJsonStyle(json);
		} else {
			json = moduleCtx.getConfig().readSource(name);
			style = loadFromResource(json);
		}
		// Only successful loads are expanded and cached, so a failed name is retried on every
		// call; loadStyle shares this cache by name.
		if (style != null) {
			expandCommaKeys(style);
			cacheStyle(name, style);
		}
		return style;
	}
	
	/**
	 * The input serves both as the cache key and as the sheet text given to the parser, and unlike
	 * resolveStyleWithFallback its result skips expandCommaKeys.
	 */
	public static StyleMap loadStyle(String input) {
		StyleMap result = getCachedByName(input);
		if (result != null) {
			return result;
		}
		result = loadFromResource(input);
		if (result != null) {
			cacheStyle(input, result);
		}
		return result;
	}
	
	public static void clearCache() {
		// Only the sheet cache is emptied; inline declarations stay in sParsedCache.
		sCacheById.evictAll();
	}
	
	private static void putParsedById(int id, StyleMap style) {
		sParsedCache.put(id, style);
	}

	public static void cacheStyle(String name, StyleMap style) {
		int id = name.hashCode();
		sCacheById.put(id, style);
	}

	/**
	 * Each ';'-separated part must split on ':' into exactly two pieces, so "color: red; width: 5"
	 * gives two entries while "a:b:c" is dropped. Input with no valid declaration returns null and
	 * is not cached, so it is reparsed on each call.
	 */
	public static StyleMap parseStyleString(String input) {
		if (input == null){
			return null;
		}
		int id = input.hashCode();
		StyleMap result = getParsedById(id);
		if (result != null) {
			return result;
		}
		StyleMap style = new StyleMap();
		String[] parts = input.split(";");
		final int count = parts.length;
		for (int i = 0; i < count; i++) {
			if (!parts[i].contains(":")) {
				continue;
			}
			String[] pair = parts[i].split(":");
			if (pair.length != 2) {
				continue;
			}
			String key = pair[0].trim();
			String valueStr = pair[1].trim();
			key = ValueParser.toKey(ValueParser.parseValue(key));
			Object value = ValueParser.parseValue(valueStr);
			style.put(key, value);
		}
		// 没有任何有效声明时不缓存，返回 null
		result = style.isEmpty() ? null : style;
		if (result != null) {
			putParsedById(id, result);
		}
		return result;
	}
	
	public static StyleMap getCachedById(int id) {
		return sCacheById.get(id);
	}
	
	public static StyleMap getCachedByName(String name) {
		int id = name.hashCode();
		return getCachedById(id);
	}
    
    public final void setBaseFontSize(float size) {
    	baseFontSize = size;
    }
    
    private final float scaleByFontSize(float value) {
    	return baseFontSize * value; 
    }
	
    private static StyleMap getParsedById(int id) {
		return sParsedCache.get(id);
	}

	private static StyleMap parseJsonStyle(String json) {
		if (CssParser.isEmpty(json)) {
			return null;
		}
		StyleMap result = null;
		try {
			// A ConversionException is printed and yields null, which the caller leaves uncached.
			result = StyleMap.fromJson(json);
		} catch (ConversionException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static StyleMap loadFromResource(String name) {
		if (CssParser.isEmpty(name)) {
			return null;
		}
		// Null or empty text and a null parse result all give null; otherwise a new StyleMap is
		// built from the parsed entries.
		StyleParser parser = new StyleParser(name);
		ParsedStyle style = parser.parse();
		if(style == null){
			return null;
		}
		StyleMap result = new StyleMap(style.getEntries());
		return result;
	}
	
	public final CssLength convertToPx(CssLength len) {
		if (len == null) {
			return null;
		}
		// Unit 1 is returned untouched. Unit 4 is scaled by baseFontSize and then converted from
		// dp, so 1.5 with a base of 16 becomes dpToPx(24). Other units go through
		// ScrollConstants.toPixels, and the same CssLength is updated and returned.
		int unit = len.getUnit();
		if (unit == 1) {
			return len;
		}
		float val = len.floatValue();
		float px;
		if(unit == 4) {
			// 单位 4 按基准字号缩放
			px = scaleByFontSize(val);
			px = dpToPx(px);
		} else {
			px = ScrollConstants.toPixels(len);
		}
		len.setValue(px);
		return len;
	}
	
	public final CssLength convertFromPx(CssLength len) {
		if(len != null) {
			float val = len.floatValue();
			// Unit 4 is only multiplied by baseFontSize, with no dp step; other units go through
			// ScrollConstants.fromPixels, and the argument is changed in place.
			float value = 4 == len.getUnit() ? scaleByFontSize(val) : ScrollConstants.fromPixels(len);
			len.setValue(value);
			return len;
		}
		return null;
	}
	
	public final void addStyle(String name, StyleEntry style) {
		// An empty name files the entry as unnamed. Inner entries go to the head and others to the
		// tail, so the search runs inner entries first (newest first), then linked entries (oldest
		// first).
		if(CssParser.isEmpty(name)) {
			if(style.isInner()) {
				unnamedStyles.addFirst(style);
			} else {
				unnamedStyles.add(style);
			}
		} else {
			namedStyles.put(name, style);
		}
	}
	
	/**
	 * Prefixes '#', so findById(scope, "title") looks up "#title".
	 */
	public final MatchedStyle findById(String cssId, String key) {
		key = "#" + key;
		return findStyleInternal(cssId, key);
	}
	
	public final MatchedStyle findStyleForView(View view) {
		String key = ViewLayoutHelper.getViewKey(view);
		String cssId = ViewBuilder.getComponentKey(view);
		return findStyleInternal(cssId, key);
	}
	
	public final MatchedStyle findStyleForClasses(String cssId, String[] classes) {
	    if (CssParser.isEmpty((Object[]) classes)) {
	        return null;
	    }
	    if (1 == classes.length) {
            return findByClass(cssId, classes[0]);
	    } else {
            // 多 class 样式合并
            MatchedStyle result = new MatchedStyle();
            // Classes are merged in array order and missing classes are skipped. The last found
            // style with a non-null name sets the result's name, and the result can be an empty
            // MatchedStyle rather than null.
            for (String className : classes) {
                MatchedStyle style = findByClass(cssId, className);
                if (style == null) {
                    continue;
                }
                result.merge(style);
                String thisName = style.getName();
                if (thisName != null) {
                    result.setName(thisName);
                }
            }
            return result;
	    }
	}
	
	public final MatchedStyle findByClass(String cssId, String key) {
		key = "." + key;
		return findStyleInternal(cssId, key);
	}
	
	public final StyleMap findStyleByKey(String selector, String pseudo) {
		// Searches only unnamed entries, under the key "selector::pseudo".
		MatchedStyle style = findStyleInternal(null, selector + "::" + pseudo);
		return style!=null? style.getStyle():null;
	}

	public final MatchedStyle findStyleInScope(String cssId, String key) {
		return findStyleInternal(cssId, key);
	}
	
	public final MatchedStyle findStyleInternal(String cssId, String key) {
		// With a scope id, only that named entry is used, under the key suffixed with "[id]", so
		// ".btn" in scope "main" becomes ".btn[main]". If that entry is missing the result is
		// null, with no fallback to unnamed entries. Without a scope id, the first matching
		// unnamed entry with a non-empty result wins.
		if(cssId != null) {
			StyleEntry style = namedStyles.get(cssId);
			if(style == null) {
				return null;
			}
			String matchingKey = key + "[" + cssId + "]";
			return MatchedStyle.of(matchingKey, style);
		}
		MatchedStyle result;
		for (StyleEntry style : unnamedStyles) {
			if(!style.matches(key)) {
				continue;
			}
			result = MatchedStyle.of(key, style);
			if(result.isEmpty()) {
				continue;
			}
			return result;
		}
		return null;
	}

}
