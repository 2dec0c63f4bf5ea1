/*
 * Public-type filter that rejects null and eight structural types (folders, dimensions,
 * hierarchies, levels, measures and columns) and delegates every other type to the logical filter.
 */
package com.ralnoro.olapadmin.workspace.visuals;

import com.ralnoro.wadmin.model.LogicalPublicTypeFilter;

public class OLAPPublicTypeFilter extends LogicalPublicTypeFilter
{
    public boolean accept(String sPublicType)
    {
    	// Null is rejected. A type such as "Cube" goes to the superclass decision, while "Level"
    	// returns false without consulting it.
    	if( sPublicType != null )
    	{
	        //----------------------------------------------------------
	        // public types that are never accepted by this filter
	        //----------------------------------------------------------
	        if ( !sPublicType.equals("Folder") &&
	             !sPublicType.equals("RootFolder") &&
	             !sPublicType.equals("Dimension") &&
	             !sPublicType.equals("Hierarchy") &&
	             !sPublicType.equals("Level") &&
	             !sPublicType.equals("Measure") && 
	             !sPublicType.equals("CalculatedMeasure") &&
	             !sPublicType.equals("Column") )
	        	 return super.accept(sPublicType);
	        else
	        	return false;
    	}
    	else
    		return false;
    }
}
