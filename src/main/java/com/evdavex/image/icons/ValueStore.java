package com.evdavex.image.icons;

import java.util.HashMap;

/**
 * Values kept in memory by key.
 */
public class ValueStore extends HashMap<String, Object>
{
	/**
	 * The values live only in memory, so there is nothing to write out.
	 */
	public void commit()
	{
	}
}
