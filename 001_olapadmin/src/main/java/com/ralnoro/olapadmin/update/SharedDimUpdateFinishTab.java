package com.ralnoro.olapadmin.update;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.AddDataModel;
import com.ralnoro.olapadmin.utilities.WsRunCode;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class SharedDimUpdateFinishTab extends WizardFinishTab {

    private static final long serialVersionUID = 1L;

    /** A resource bundle for the shared dimension update finish strings */
	protected static WAdminResource bundle = new WAdminResource(SharedDimUpdateFinishTab.class); 	
		
	/** boolean indicating whether the panel has been initialized */
	private boolean initialized;

	/** parent, a reference to the wizard dialog */
	private WAWizardDialog parent;

    private WsAppServer server;

    private AddDataModel dataModel;
    private WsRunCode wsRunCode;
	
	/** 
	 * Constructor for the shared dimension update finish panel
	 * @param modelData the data model
	 */
	public SharedDimUpdateFinishTab(AddDataModel modelData) {

		super(bundle.getString("SharedDimUpdate.Finish.SummaryPage.txt"));
   
        dataModel = modelData;
		
		setHelpProduct("olapadmin");
		setHelpTopic("shared_dim_up_sum");     	
		_layoutWidgets();
	}
	
	/**
	 * Set values on the GUI.
	 */
	protected void initialize()
	{
		// The top-level ancestor is only available once the tab is shown, so this is deferred to
		// the first data exchange.
		parent = (WAWizardDialog) this.getTopLevelAncestor();
		initialized = true;
	}

	@Override
	public boolean validateData(){
		return true;
	}
	
	/**
     * When data is moved to the GUI, refresh the summary
     * and initialize the panel the first time.
     */ 
	@Override
	public boolean doDataExchange(boolean bSaveToModel)
		throws MdException, RemoteException
	{
		
		if (!bSaveToModel)
		{
			// The superclass refreshes the summary text every time the page is shown; the panel
			// itself is initialised only once.
			super.doDataExchange(bSaveToModel);
			if (!initialized)
				initialize();
		}
		return true;
	}

	 /** 
     * Layout the controls on this panel
     */
	protected void _layoutWidgets()
	{
				
		// Relies on the superclass having added the summary scroll pane as child 0; it is taken
		// before removeAll and then placed again with a fixed 300 by 200 preferred size.
		Component component = super.getComponent(0);
		JScrollPane componentPanel = (JScrollPane)component;

		// Put the table viewer in their proper place
		removeAll(); 
		componentPanel.setPreferredSize(new Dimension(300, 200));
		componentPanel.setName("FinishStringTextArea");
		add(componentPanel,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
			new Insets(0,0,0,0), 0, 0));

		JLabel bottomLabel = new JLabel(bundle.getString("SharedDimUpdateFinish.instructions.txt"));
		add(bottomLabel,new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,0,0,0), 0, 0));	
    
	}//end of _layoutWidgets
}
