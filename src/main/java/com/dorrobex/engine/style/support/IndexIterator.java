package com.dorrobex.engine.style.support;

import com.dorrobex.style.MatchedStyle;

/**
 * Visits the index of each state selector a matched style may hold (see MatchedStyle.STATES).
 */
public final class IndexIterator {

    public interface IndexVisitor {
        void visit(int index);
    }

    private IndexIterator() {
    }

    public static void forEach(IndexVisitor visitor) {
        for (int i = 0; i < MatchedStyle.STATES.length; i++) {
            visitor.visit(i);
        }
    }
}
