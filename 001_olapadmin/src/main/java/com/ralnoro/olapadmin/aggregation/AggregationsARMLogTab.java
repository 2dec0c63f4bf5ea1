package com.ralnoro.olapadmin.aggregation;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

/**
 * Property tab that hosts the ARM log aggregation panel for an OLAP cube.
 */

public class AggregationsARMLogTab extends WAPropertyTab {

	private static final long serialVersionUID = 1L;

	private OLAPCube olapCube;
	private AggregationsARMLogPanel tuningArmPanel;
	
	public AggregationsARMLogTab(OLAPCube inputOlapCube) 
	{
		olapCube = inputOlapCube;
    	initialize();
    }
    
    public void initialize()
    {
    	// Create new ARM aggregations panel
    	tuningArmPanel = new AggregationsARMLogPanel(olapCube); 
    		
    	setLayout(new GridBagLayout());
    	add(tuningArmPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
    		GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));  	
    }
    
	public void setAnalysisDisplay(AggregationsDisplayInterface displayObject) {
		tuningArmPanel.setAnalysisDisplay(displayObject);
	}

	public void populateStore() throws MdException, RemoteException {
		// populate the superclass store before the panel's
		super.populateStore();
	
		// The panel's store is filled after the superclass store; an MdException or
		// RemoteException from either one propagates to the caller.
		tuningArmPanel.populateStore();
	}

}
