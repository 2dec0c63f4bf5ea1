package com.ralnoro.olapadmin.utilities.studio;

import java.util.EventObject;

/**
 * Event that carries whether a table's drill option is selected.
 */
public class DrillTableChangeEvent extends EventObject{

	private static final long serialVersionUID = 1L;
	private boolean drillSelected;
	
	/**
	 * Constructor for the drill table selection event
	 * @param source The object which fired the event
	 * @param drillState The drill state of the table
	 */
	public DrillTableChangeEvent(Object source, boolean drillState) {
		super(source);
		// Fixed at construction; listeners can only read it.
		drillSelected = drillState;
	}
	
	/**
	 * Gets the drill state of the table
	 * @return A boolean value indicating whether the table is drillable or not.
	 */
	public boolean getDrillSelectedState()
	{
		return drillSelected;
	}

}
