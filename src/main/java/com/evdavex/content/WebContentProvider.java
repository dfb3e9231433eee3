package com.evdavex.content;

/**
 * Serves the content of a frame's page by url; null when it has none for the url.
 */
public interface WebContentProvider {

    String getContent(String url);
}
