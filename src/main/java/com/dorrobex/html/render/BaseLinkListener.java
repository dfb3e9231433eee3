/*
 * Abstract base for link listeners; it adds nothing beyond LinkListener.
 */
package com.dorrobex.html.render;

public abstract class BaseLinkListener implements LinkListener {
}
