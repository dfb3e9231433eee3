package com.dorrobex.engine.style.parser;

import com.dorrobex.engine.StyleMap;

/**
 * Parses stylesheet text: "selector[, selector] { name: value; ... }" rules, with comments
 * dropped. Property names become style keys (camel case). Gives null for text with no rule.
 */
public class StyleParser {

    private final String css;

    public StyleParser(String css) {
        this.css = css;
    }

    public ParsedStyle parse() {
        // Comments go first, so braces or semicolons inside them cannot split rules. (?s) lets a
        // comment span lines.
        String text = css.replaceAll("(?s)/\\*.*?\\*/", "");
        ParsedStyle parsed = new ParsedStyle();
        int pos = 0;
        boolean any = false;
        while (true) {
            int open = text.indexOf('{', pos);
            if (open < 0) {
                break;
            }
            // A rule ends at the first '}', so a nested block ends at its inner brace.
            int close = text.indexOf('}', open);
            if (close < 0) {
                // Text after the last complete rule, or a rule with no closing brace, is ignored.
                break;
            }
            // The selector text is everything since the previous '}', so stray text before a rule
            // becomes part of its selector.
            String selectors = text.substring(pos, open).trim();
            StyleMap declarations = parseDeclarations(text.substring(open + 1, close));
            // Every selector of a group is given the same declarations object.
            for (String selector : selectors.split(",")) {
                // Runs of whitespace collapse, so "div   p" and "div\np" give the same key.
                String s = selector.trim().replaceAll("\\s+", " ");
                if (!s.isEmpty()) {
                    parsed.add(s, declarations);
                    any = true;
                }
            }
            pos = close + 1;
        }
        // Null rather than an empty style when no rule had a non-empty selector, e.g. empty text
        // or "{ color: red }".
        return any ? parsed : null;
    }

    private static StyleMap parseDeclarations(String block) {
        StyleMap declarations = new StyleMap();
        for (String declaration : block.split(";")) {
            int colon = declaration.indexOf(':');
            // A missing colon or one at the start (": red") skips the declaration. Only the first
            // colon splits, so a value may itself contain colons.
            if (colon <= 0) {
                continue;
            }
            String name = ValueParser.toKey(declaration.substring(0, colon));
            declarations.put(name, ValueParser.parseValue(declaration.substring(colon + 1)));
        }
        return declarations;
    }
}
