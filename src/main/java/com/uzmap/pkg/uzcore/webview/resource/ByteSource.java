package com.uzmap.pkg.uzcore.webview.resource;

import java.io.ByteArrayInputStream;

/**
 * Bytes served to a web view, with the name they were read under.
 */
public class ByteSource extends ByteArrayInputStream {

    private final String name;

    public ByteSource(byte[] data, String name) {
        super(data);
        this.name = name;
    }

    @Override
    public String toString() {
        // The name stands in for the stream wherever it is printed.
        return name;
    }
}
