package com.evdavex.core.collection;

import java.util.LinkedHashMap;

/**
 * Properties by name, kept in the order they were first put.
 */
public class PropertyMap extends LinkedHashMap<String, Object> {
}
