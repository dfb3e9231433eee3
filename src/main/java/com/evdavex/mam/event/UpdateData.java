package com.evdavex.mam.event;

/**
 * A version check's answer: whether a newer version is out, and where and what it is.
 */
public class UpdateData {
    public boolean update;
    public boolean force;
    /**
     * As UpdateParser reads them, the strings are null and the flags false when the answer lacks
     * them.
     */
    public String version;
    public String source;
    public String notes;
}
