package com.dorrobex.engine.feature.animation;

/**
 * The animations of one page, as PageContext hands them out.
 */
public interface Animator {
}
