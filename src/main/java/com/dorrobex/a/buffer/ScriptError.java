/*
 * Data object for script errors whose string form is format(false); ErrorDetail is a nested
 * DataArray type.
 */
package com.dorrobex.a.buffer;

public class ScriptError extends com.evdavex.core.data.DataObject {

    private static final long serialVersionUID = -8077883248787852132L;

    public final String toString() {
        return format(false);
    }

    public static class ErrorDetail extends com.evdavex.core.data.DataArray {
        
        private static final long serialVersionUID = 4073411809692576593L;
        
    }

}
