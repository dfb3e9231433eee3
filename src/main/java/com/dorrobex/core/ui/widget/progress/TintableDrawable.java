/*
 * Marker interface with no methods; ProgressTints leaves layers that implement it unwrapped.
 */
package com.dorrobex.core.ui.widget.progress;

interface TintableDrawable {
}
