package com.ralnoro.olapadmin.aggregation;

import com.ralnoro.olapadmin.designer.model.OLAPAggregation;

import java.util.List;

/**
 *  This interface allows asymmetric communication between the tuning panels.
 *  It gives a means for the tuning panels to refer back to the display
 *  tab, which is used for all of them.
 *  
 */
public abstract interface AggregationsDisplayInterface {

	/** Adds the new aggregation definitions to the Results area */
	public void addAggregations(List aggregationsToAdd, int source);
	
	/** Checks whether the generated aggregation definition displayed in the 
		Results area cancontain a duplicate aggregation */
	public boolean isDuplicateAggregation(AggregationItem aggregationItem);

	/** Checks whether the generated aggregation definition is a duplicate of
		an aggregation contained in the table of the OLAP object graph */
	public boolean isDuplicateOLAPAggregation(OLAPAggregation aggregation);

	/** Updates the display with the updated aggregation totals and whether the insufficient
		statistics objects exist */	
	public void updateStatistics(List totalsInfo); 
	
	/** Scroll the display down */
	public void scrollDown();

	/** Enable or disable the Export and Save & Build buttons */
	public void enableDisableExportAndBuild();

	/** Stop cell editing */
	public void stopCellEditing();
	
}
