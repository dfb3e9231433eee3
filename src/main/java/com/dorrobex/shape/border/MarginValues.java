/*
 * Float value set for margins, with all behavior taken from FloatValues.
 */
package com.dorrobex.shape.border;

public class MarginValues extends FloatValues
{
	
}
