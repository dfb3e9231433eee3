package com.dorrobex.core.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Walks every descendant of a view group, depth first, parents before their children, and hands
 * each one of the visitor's type to the visitor.
 */
public final class ViewTraversal {

    /**
     * Only views that are instances of the given type are visited; the class object allows that
     * check at run time.
     */
    public abstract static class Visitor<T> {

        private final Class<T> type;

        public Visitor(Class<T> type) {
            this.type = type;
        }

        public abstract void visit(T view);
    }

    private ViewTraversal() {
    }

    public static <T> void traverse(ViewGroup parent, Visitor<T> visitor) {
        // The parent itself is never visited. A child is visited before its own children, and
        // those are walked even when the child is not of the type.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (visitor.type.isInstance(child)) {
                visitor.visit(visitor.type.cast(child));
            }
            if (child instanceof ViewGroup) {
                traverse((ViewGroup) child, visitor);
            }
        }
    }
}
