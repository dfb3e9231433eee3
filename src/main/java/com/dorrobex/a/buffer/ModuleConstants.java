/*
 * Holds a shared default string value read once when the class initializes.
 */
package com.dorrobex.a.buffer;

public class ModuleConstants {

    public static final String DEFAULT_VALUE = com.evdavex.core.util.Defaults.value();

}
