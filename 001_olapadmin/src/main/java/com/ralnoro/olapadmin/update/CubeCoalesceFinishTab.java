package com.ralnoro.olapadmin.update;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.olapadmin.designer.model.AggregationSet;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.WsRunCode;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * This class handles the finish page of the coalesce wizard and submits
 * the generated coalesce code to the server.
 * 
 */

public class CubeCoalesceFinishTab extends WizardFinishTab 
{

	private static final long serialVersionUID = 1L;
	
	//general utility instances
	//-----------------------------------
	protected static WAdminResource bundle = new WAdminResource(CubeCoalesceFinishTab.class);
    //boolean indicating if we were initialized
    private boolean initialized;
    private OLAPCube olapCube; 
	private JButton saveProcCode;
	private WAWizardDialog parent;
	private WsAppServer server;
	private WsRunCode wsRunCode;
	
	/**
	 * Constructs an instance of this class. 
	 */
	public CubeCoalesceFinishTab(OLAPCube inputCube) 
	{
		super(bundle.getString("CubeUpdate.Finish.groupbox.title"));
		
		olapCube = inputCube;
				
		setHelpProduct("olapadmin");
		setHelpTopic("coalesce_finish");
		
		_layoutWidgets();
		
	}// public CubeCoalesceFinishTab(OLAPCube inputCube)
	
	
	/**
	 * Initialize this tab's widgets.
	 */
	protected void initialize()
	{	
		// The parent wizard is looked up here rather than in the constructor, because the tab has
		// no top-level ancestor until it is shown.
		parent = (WAWizardDialog)getTopLevelAncestor();	
	    saveProcCode.setName("FinishSaveProcCode");
        saveProcCode.setToolTipText(bundle.getString("CubeDesigner.Finish.saveProcCode.tooltip.txt"));
	    // The listener is added in initialize, which runs only once, so the save dialog opens once
	    // per click.
	    saveProcCode.addActionListener(new SaveButtonListener());
		
	    initialized = true;
	}// protected void initialize()
	
	//validateData method used to connect to the IOM Bridge server
	public boolean validateData()
	{
	    // The wait cursor covers the server lookup, which can block; it is reset before the result
	    // is checked.
	    parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        server = WsRunCode.getServer();
        parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        if(server!=null)
        {
	        wsRunCode= new WsRunCode(server);
	        // A WsRunCode that reports a submit error keeps the wizard on this page instead of
	        // moving on.
	        if(wsRunCode.hasSubmitError)
	        {
	            return false;
	        }
	        else
	        {
	            return true;
	        }
        }
        else
        {
		// Without a server the page stays invalid, so the user cannot finish the wizard.
		MessageUtil.displayMessage(bundle.getString("CubeUpdate.Finish.ServerNeeded.txt"));
		return false;
        }
	}
	
	/**
	 * If we are coming from the NEXT button, we will display the finish tab. If we are coming from 
	 * the FINISH button, we will generate the coalesce code and run it on the server.
	 */
	public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException 
	{
		
		if (bSaveToModel == false) // they just hit next, display the finish string
		{
			// Next only shows the finish summary; the widgets are wired up the first time the page
			// is shown.
			super.doDataExchange(bSaveToModel);
			if(!initialized)
				initialize();
		}
		else
		{
		    String progressTitle=bundle.getString("CoalesceCubeProgressIndicator.Msg.Title.txt");
		    String progressMessage=bundle.getString("CoalesceCubeProgressIndicator.Msg.Message.txt");
		    
	        // Server is null when validateData never found one; the object store is still disposed
	        // before returning false.
	        if(server==null)
		    {
		        MessageUtil.displayMessage(bundle.getString("CubeUpdate.Finish.NoUpdate.txt"));
		        cleanup();
		        return false;
		    }
	        try
	        {
	            AggregationSet aggregationSet = olapCube.getAggregationSet();
		        // Passing false gives the code that is submitted, while the summary on the general
		        // tab asks for the preview form with true.
		        StringBuffer sb = aggregationSet.generateCoalesceCode(false);
		        wsRunCode.executeCode(sb, progressMessage,progressTitle);
		        // The data and index paths are kept in the wizard data and are applied only when
		        // they are present.
		        Vector paths=(Vector)parent.getWizardData("AGGREGATIONDATAPATHS");
		        if(paths!=null)
		           VisualUtilities.setAggregationDataPaths(paths);
		        paths=(Vector)parent.getWizardData("AGGREGATIONINDEXPATHS");
		        if(paths!=null)
		           VisualUtilities.setAggregationIndexPaths(paths);
	        }
	        catch(OLAPException oError)
	        {
	            // An OLAP error is reported, but cleanup still runs and the method still returns
	            // true, so the wizard closes.
	            ExceptionHandler.handleException(oError);
	        }
	        
		    cleanup();
			
		}//if (bSaveToModel == false)
		
		return true;
		
	}// public boolean doDataExchange(boolean bSaveToModel) 
	
	
	/**
	 * Lays out the GUI widgets
	 */
	protected void _layoutWidgets() 
	{

		// The first child of the finish tab is taken to be its scroll pane; it is removed and
		// added again at the top of the grid.
		Component component = getComponent(0);
        JScrollPane componentPanel=(JScrollPane)component;
	    removeAll();
		
        componentPanel.setPreferredSize(new Dimension(300,200));
        componentPanel.setName("FinishStringTextArea");
        add(componentPanel, 
		        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
		                GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0));

		final JLabel bottomLabel = new JLabel(bundle.getString("Coalesce.Finish.Instructions.txt"));
		add(bottomLabel, 
    			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
    			                    GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0));
    	// Put a button to save the generated procedure code.
		saveProcCode = new JButton();
        // Listeners and the tooltip for this button are added later, in initialize.
        VisualUtilities.setButtonTextAndMnemonic(saveProcCode,bundle.getString("CubeDesigner.Finish.saveProcCode.txt")); 
		add(saveProcCode,
				new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST,
		                GridBagConstraints.HORIZONTAL, new Insets(5,5,2,0),0,0));
	}// protected void _layoutWidgets() 
	
	/*
	 * Opens the dialog to save the OLAP procedure code.
	 */
	private final class SaveButtonListener implements ActionListener
	{
			public void actionPerformed(ActionEvent event) 
			{
				Workspace m_workspace = Workspace.getWorkspace(); 
				CubeUpdateSaveProcOlapDialog saveProcDialog = new CubeUpdateSaveProcOlapDialog(
							m_workspace,bundle.getString("SaveProcCode.Title.txt"),olapCube);
				saveProcDialog.show();
			}
	}// private final class SaveButtonListener implements ActionListener
	
	//Clean up routine to get rid of the Object Store
	//and the IOM Bridge session
	private void cleanup()
	{
	    // The object store is shared through the wizard data; the entry is cleared even when
	    // disposing it fails.
	    MdObjectStore objectStore = (MdObjectStore)parent.getWizardData("OBJECTSTORE");
	    try {
    	    if (objectStore != null)
    	        objectStore.dispose();
    	    objectStore = null;
	    } catch(RemoteException e) {};
	    parent.addWizardData("OBJECTSTORE",null);
	    // The WsRunCode session is ended only when a server was obtained, because wsRunCode is
	    // created only in that case.
	    if(server!=null)
	        wsRunCode.term();
	    server=null;
	    
	}
	
}// public class CubeCoalesceFinishTab extends WizardFinishTab
