package com.evdavex.mam.model;

import java.io.File;

/**
 * One incremental update: the number it brings the app to, the archive's address and size, and
 * whether it is small (pages and resources only, applied without a restart).
 */
public class UpdateItem {
    /**
     * Also names the archive file and the install folder under files/mam/{appId}.
     */
    public int incNo;
    public String url;
    public long size;
    public boolean small;
    /** The folder the archive was unpacked into, once installed. */
    public File installedDir;
}
