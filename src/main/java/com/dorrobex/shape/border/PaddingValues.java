/*
 * Float value set for padding, with all behavior taken from FloatValues.
 */
package com.dorrobex.shape.border;

public class PaddingValues extends FloatValues
{
	
}
