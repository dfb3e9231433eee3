package com.dorrobex.canvas.paint.text;

/**
 * Typed access to one message of a flushed frame, read through a schema at the offsets where the
 * previous message ended.
 */
public interface DataFrame extends DataAccessor {

    /** This reader set to the schema, continuing after the previous message (null for the first). */
    DataFrame withSchema(FlushDataView.Schema schema, DataFrame previous);
}
