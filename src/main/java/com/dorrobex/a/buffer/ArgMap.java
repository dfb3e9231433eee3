/*
 * Names a string-keyed HashMap of arbitrary values as its own serializable type.
 */
package com.dorrobex.a.buffer;

import java.util.HashMap;

public class ArgMap extends HashMap<String, Object> {

    private static final long serialVersionUID = -797860139370004119L;

}
