/*
 * Forwards boxed float and integer conversion of any value to NumberUtils.
 */
package com.dorrobex.style;

import com.evdavex.core.data.NumberUtils;

public class NumberConverter {
	
	public static Float toFloat(Object value){
		return NumberUtils.asFloat(value);
	}

	public static Integer toInteger(Object value){
		return NumberUtils.asInteger(value);
	}

}
