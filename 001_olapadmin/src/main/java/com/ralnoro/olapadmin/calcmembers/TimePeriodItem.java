package com.ralnoro.olapadmin.calcmembers;

import com.ralnoro.workspace.WAdminResource;

/**
 *  TimePeriodItem represents an item in the list
 *  of timing periods to choose from.
 */
public class TimePeriodItem
{
	private static WAdminResource bundle = new WAdminResource(TimePeriodItem.class);
	private String function;
	private String description;

	/**
	 *  Constructor for the TimePeriodItem.
	 */
	public TimePeriodItem(String period)
	{
		function = period;
		// The display text is looked up in the resource bundle under the key
		// TimePeriod.<period>.txt.
		description = bundle.getString("TimePeriod." + function + ".txt");
	}

	/**
	 *  Creates the string to display for this item
	 */
	public String toString()
	{
		return description;
	}
	
	/**
	 * Returns function
	 */
	public String getFunction() {
		return function;
	}
}
