package com.ralnoro.olapadmin.aggregation;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * The AggregationsCardinalityTab class implements the tab used by the aggregations
 * dialog to display the Guided aggreagtions recommendations area.
 *
 */
public class AggregationsCardinalityTab extends WAPropertyTab {

	private static final long serialVersionUID = 1L;

	private OLAPCube olapCube;
	private AggregationsCardinalityPanel tuningCardinalityPanel;

    /**
	 * Constructor
	 */
	public AggregationsCardinalityTab(OLAPCube inputOlapCube) {
        
        // Call the superclass constructor
	    super();

		olapCube = inputOlapCube;

		initialize();

	}
	
	public void setAnalysisDisplay(AggregationsDisplayInterface displayObject) {
		// The display must be set before the user presses Add, because the panel calls it at once
		// to stop cell editing.
		tuningCardinalityPanel.setAnalysisDisplay(displayObject);		
	}

    /**
	 * Disable the add button
	 */
    public void disableAddButton() {
    	// The panel's addButton is reached directly, so the panel must already exist; initialize
    	// in the constructor creates it.
    	tuningCardinalityPanel.addButton.setEnabled(false);    	
    }

    /**
	 * Enable the add button
	 */
	public void enableAddButton() {
		tuningCardinalityPanel.addButton.setEnabled(true);				
	}

	/** Set up the panel and sub-components */
	public void initialize(){
		
		tuningCardinalityPanel = new AggregationsCardinalityPanel(olapCube);

		this.setLayout(new GridBagLayout());
		this.add(tuningCardinalityPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, 
							GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
	}
															
}
