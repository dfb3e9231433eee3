package com.evdavex.core.data;

/**
 * A group of named values nested inside a DataObject, such as the bound attributes of one view.
 */
public class DataArray extends DataObject {

    /**
     * Kept at 1 so that serialized forms stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;
}
