package com.uzmap.pkg.uzcore;

/**
 * Whether the page a frame view belongs to is still open.
 */
public class PageState {

    private boolean closed;

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        // Closing is one-way; no method reopens a closed state.
        closed = true;
    }
}
