package com.ralnoro.olapadmin.utilities.studio;

import java.util.EventListener;

/**
 * Listener notified when a table's drill selection changes.
 */
public interface DrillTableSelectionListener extends EventListener{
	
	/**
	 * called whenever a table is selected. typically the drill is selected/de-selected
	 * @param e the event carrying the drill state
	 */
	public void drillTableChanged(DrillTableChangeEvent e);

}
