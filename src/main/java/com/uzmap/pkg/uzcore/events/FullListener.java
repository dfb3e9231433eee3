/*
 * Joins PageListener's page callbacks and WindowHost's window operations into one type.
 */
package com.uzmap.pkg.uzcore.events;

public interface FullListener extends PageListener, WindowHost {
}
