package com.dorrobex.shape.border;

/**
 * Float values compared with a tolerance, so 1.0 and 1.000001 count as equal.
 */
class FloatValues extends ValueSet<Float>
{
      
    @Override
    protected boolean valuesEqual(Float a, Float b) 
    {
        return floatsEqual(a, b);
    }

	
}
