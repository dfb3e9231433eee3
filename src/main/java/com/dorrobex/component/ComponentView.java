package com.dorrobex.component;

/**
 * Marks the view of a component (text, input, checkbox): a class rule's "::component" part is
 * applied to it as well.
 */
public interface ComponentView {
}
