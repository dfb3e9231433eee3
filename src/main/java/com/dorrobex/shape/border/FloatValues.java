/*
 * ValueSet of Float values with tolerant equality.
 */
package com.dorrobex.shape.border;

class FloatValues extends ValueSet<Float>
{
      
    @Override
    protected boolean valuesEqual(Float a, Float b) 
    {
        // Two nulls are equal and a null never equals a number; otherwise floatsEqual's tolerance
        // applies.
        if (a == null || b == null)
        {
            return a == b;
        }
        return floatsEqual(a, b);
    }

	
}
