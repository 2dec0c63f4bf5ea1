package com.ralnoro.olapadmin.properties;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.rmi.RemoteException;

/**
 * The tab object for the cube property sheet to show the generations of a
 * cube.
 * 
 */
public class GenerationPropertyTab extends WAPropertyTab
{
	private static final long serialVersionUID = 1L;

	// static resource
	static WAdminResource bundle = new WAdminResource( GenerationPropertyTab.class );
	
	private GenerationPropertyPanel generationPanel;

	public GenerationPropertyTab( OLAPCube olapCube )
	{
		// The panel is built before initialize, which lays it out inside this tab.
		this.generationPanel = new GenerationPropertyPanel( olapCube );

		setHelpProduct( "shared" );
		setHelpTopic( "prop_cube_generations" );

		// Do ALL of the initialization.
		initialize();
	}

	/**
	 * Initializes the tab panel.
	 */
	public void initialize()
	{
    	GridBagLayout gridBag = new GridBagLayout();
    	GridBagConstraints gridBagConstraints = new GridBagConstraints();
    	gridBagConstraints.gridx = 0;
    	gridBagConstraints.gridy = 0;
    	gridBagConstraints.anchor = GridBagConstraints.WEST;
    	gridBagConstraints.fill = GridBagConstraints.BOTH;
    	// Non-zero weights let the panel take the spare space when the tab is resized.
    	gridBagConstraints.weightx = 0.1;
    	gridBagConstraints.weighty = 0.1;
    	this.setLayout(gridBag);
    	gridBag.setConstraints(this.generationPanel, gridBagConstraints);
    	this.add(this.generationPanel);
	}

	/**
	 * Loads the generations into the panel.
	 * 
	 */
	public void moveDataToView() throws MdException, RemoteException
	{
		// Load the model.
		generationPanel.moveDataToView();
	}
}
