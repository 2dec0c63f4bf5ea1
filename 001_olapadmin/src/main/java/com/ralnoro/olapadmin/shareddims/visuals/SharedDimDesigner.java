package com.ralnoro.olapadmin.shareddims.visuals;

import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.SharedDimensionTable;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.WsRunCode;
import com.ralnoro.olapadmin.utilities.studio.CubeSaveProcOlapDialog;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WARootPane;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WizardTabInfo;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsButtonsLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Create shared dimension wizard.
 */
public class SharedDimDesigner extends WAWizardDialog
{
    private static final long serialVersionUID = 1L;

    protected static WAdminResource bundle = new WAdminResource(SharedDimDesigner.class);  // Resource bundle for localization

	//
	// Panes
	//
    private static final String GENERAL = "GENERAL";
    private static final String LEVELS = "LEVELS";
    private static final String HIERARCHY = "HIERARCHY";
    
	private OLAPSharedDimension dimensionModel;
	private JButton exportCode;

	/**
	 * Constructor.
	 * 
	 * @param owner The owning frame.
	 * @param title The title of the dialog.
	 */
	public SharedDimDesigner(Frame owner, String title)
	{
		super(owner, title, true);

		// Get the object store (if any) from the wizard data.
		MdObjectStore MdOS= (MdObjectStore)getWizardData("OBJECTSTORE");

		// Lets Finish be enabled before the last tab; updateNavigationButtons decides when it
		// actually is.
		setCanFinishEarly(true);

		// Instantiate the OLAPSharedDimension representation with a metadata object store.
		// The dimensionModel could be null if an error occurred while retrieving the contents of the 
		// metadata object store.
		try
		{
			dimensionModel = new OLAPSharedDimension(MdOS);
		}
		catch (OLAPException e)
		{
			// With no model, no tabs are added, and the dialog opens with no panes.
			dimensionModel = null;
		}

		// Create the wizard panes if we have a model object.
		if (dimensionModel != null)
		{
			SetUpSharedDimDesigner();
		}
	}

	/**
	 * Constructor that accepts the model to edit.
	 * 
	 * @param owner The owning frame.
	 * @param title The title of the dialog.
	 * @param inDimensionModel The model representing a shared dimension in this editor wizard.
	 */
	public SharedDimDesigner(Frame owner, String title,OLAPSharedDimension inDimensionModel)
	{
		super(owner, title, true);

		setCanFinishEarly(true);
		dimensionModel = inDimensionModel;
		SetUpSharedDimDesigner();
	}
	
	/**
	 * Method that adds the wizard panes to the dialog.
	 */
	private void SetUpSharedDimDesigner()
	{
		ImageIcon  generalImage = bundle.getImageIcon("SharedDimDesigner.General.image");
		ImageIcon  levelDetailImage = bundle.getImageIcon("SharedDimDesigner.LevelDetail.image");
		ImageIcon  hierarchyImage = bundle.getImageIcon("SharedDimDesigner.Hierarchy.image");

		ImageIcon  finishImage = bundle.getImageIcon("SharedDimDesigner.Finish.image");

		String generalName = bundle.getString("SharedDimDesigner.General.image");
		String levelDetailName = bundle.getString("SharedDimDesigner.LevelDetail.image");
		String hierarchyName = bundle.getString("SharedDimDesigner.Hierarchy.image");

		String finishName = bundle.getString("SharedDimDesigner.Finish.image");

		addTab(bundle.getString("SharedDimDesigner.General.window.title"), GENERAL,
			new SharedDimGeneralTab(dimensionModel), generalName, generalImage, true);
		addTab(bundle.getString("SharedDimDesigner.DetailLevel.window.title"), LEVELS, 
			new SharedDimDetailLevelTab(dimensionModel),levelDetailName, levelDetailImage, true);
		addTab(bundle.getString("SharedDimDesigner.Hierarchypanel.window.title"), HIERARCHY,
			new SharedDimHierTab(dimensionModel), hierarchyName, hierarchyImage, true);

		// The finish tab is keyed "tab5" rather than a constant, so updateNavigationButtons treats
		// it like the hierarchy tab and enables Finish there.
		addTab(bundle.getString("SharedDimFinish.finish.window.title"),"tab5",
			new SharedDimFinishTab(), finishName, finishImage, true);
	}
	
	protected void initialize()
	{
		super.initialize();

		// The wizard buttons are recreated after base initialization so their labels come from
		// this class's bundle and the export button shares their styling.
		m_btnFinish = new JButton();
		m_btnBack = new JButton();
		exportCode = new JButton();
		m_btnNext = new JButton();
		Utilities.setButtonTextAndMnemonic(exportCode, bundle.getString("Common.ExportCode.control.label")); 
		Utilities.setButtonTextAndMnemonic(m_btnBack, bundle.getString("Common.Back.control.label"));
		Utilities.setButtonTextAndMnemonic(m_btnNext, bundle.getString("Common.Next.control.label"));
		Utilities.setButtonTextAndMnemonic(m_btnFinish, bundle.getString("Common.Finish.control.label"));

		m_btnBack.addActionListener(this);
		m_btnNext.addActionListener(this);
		m_btnFinish.addActionListener(this);
		exportCode.addActionListener(new SaveButtonListener());
	}
	
	/**
	 * Handler for the cancel event.
	 * 
	 * @return boolean Indicates whether the press of the cancel button (X) has been handled.
	 */
	protected boolean onCancel()
	{
		// Assume we're OK with handling the event.
		boolean cancelOK = true;

		if (WAStandardDialog.isUserPreferenceToShowTheDiscardChangesMessage())
		{
			Workspace workspace = Workspace.getWorkspace();

			// Create the check box and add it to our message.
			JCheckBox checkbox = new JCheckBox();
			VisualUtilities.setButtonTextAndMnemonic(checkbox, bundle.getString("Common.ShowMessage.checkbox.label")); 

			String message = new String(bundle.getString("SharedDimDesigner.Common.DiscardChanges.txt"));

			// Create the array of objects that is added to the dialog.
			Object[] allObjects = {message, " ",checkbox };

			// Create the title for the dialog.
			String titleMessage = bundle.getString("SharedDimDesigner.Common.DiscardChanges.window.title");

			// Put up the dialog.
			int optionSelected = JOptionPane.showConfirmDialog(workspace, allObjects, titleMessage, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

			// Set the return value based on the selection.
			// If the check box is true, do not show this message anymore.
			// If the check box is false, show this message again.
			WAStandardDialog.setUserPreferenceToShowTheDiscardChangesMessage(!checkbox.isSelected());

			// Call base method if we're OK to continue.
			if (optionSelected == JOptionPane.OK_OPTION)
			{
				// Call the base method.
				cancelOK = super.onCancel();
			}
			else
			{
				cancelOK = false;
			}
		}
		else
		{
			// Call the base method.
			cancelOK = super.onCancel();
		}

		return cancelOK;
	}
	
	/**
	 * Handler for the finish event.
	 * 
	 * @return boolean Indicates whether the press of the finish button has been handled.
	 */
	protected boolean onFinish()
	{
		Workspace m_workspace = Workspace.getWorkspace();

		// Assume we're OK with handling the event.
		boolean okFinish = true;

		// Validate the current tab.
		WizardTabInfo currentPanel  = m_WizardModel.getCurrent();
		// Only the current tab is validated first; the loop below moves the wizard forward through
		// every later tab, stopping at the first one that fails.
		okFinish = currentPanel.getTab().validateData();

		// If the current tab is valid cycle through the other wizard tabs and validate.
		if (okFinish)
		{
			// Advance through the remaining pages while they validate.
			WizardTabInfo nextPanel;

			while (m_WizardModel.hasNext() && okFinish)
			{
				m_WizardModel.next();
				nextPanel  = m_WizardModel.getCurrent();
				okFinish = nextPanel.getTab().validateData();
			}
		}

		if (okFinish)
		{
			// Show the Finish Button dialog.
			SharedDimFinishButtonDialog finishDialog = 
				new SharedDimFinishButtonDialog(m_workspace, bundle.getString("SharedDimFinish.finish.window.title"),
				dimensionModel);
			finishDialog.show();

			// Check what button the user pressed.
			if (finishDialog.getReturnValue() == 1)
			{
				// do the basic OK stuff.
				super.onFinish();

				boolean buildCube = finishDialog.isBuildSelected();
				// Finish succeeds only if runCode returns true; otherwise the dialog stays open.
				// super.onFinish() has already run at this point.
				boolean okToGo = runCode(buildCube);

				if (okToGo)
				{
					return true;
				}
			}
			else
			{
				// Move back to the panel that was current when Finish was pressed.
				while(m_WizardModel.hasPrev() && !m_WizardModel.getCurrent().equals(currentPanel))
				{
					m_WizardModel.prev();
				}
			}
		}
		else
		{
			// Move back to the panel that was current when Finish was pressed.
			while(m_WizardModel.hasPrev() && !m_WizardModel.getCurrent().equals(currentPanel))
			{
				m_WizardModel.prev();
			}
		}

		return false;
	}
	
	private WsAppServer server;
	private WsRunCode wsRunCode;

	 private boolean runCode(boolean buildCube)
	 {
       String progressTitle = bundle.getString("WriteMetadataProgressIndicator.Msg.Title.txt");
       String progressMessage = bundle.getString("WriteMetadataProgressIndicator.Msg.Message.txt");

        boolean doUpdate = true;
        boolean doCreate = true;

        boolean continueCleanUp = false;	
        // A dimension that already exists physically is deleted before its metadata is rewritten,
        // so an edit needs a server even when no build is requested.
        boolean mustDelete = dimensionModel.physicallyExists();

        try
        {
            // Non-short-circuit OR, but both operands are plain booleans so the result matches ||.
            // A server session is needed to build the cube or to delete the existing physical
            // dimension.
            if (buildCube | mustDelete)
            {
                server = WsRunCode.getServer();
                if (server==null)
                {
                    if (mustDelete)
                        MessageUtil.displayMessage(bundle.getString("SharedDimDesigner.Finish.ServerRequired.txt"));
                    else
                        MessageUtil.displayMessage(bundle.getString("SharedDimDesigner.Finish.ServerOptional.txt"));
                    return false;
                }
                wsRunCode = new WsRunCode(server);
                if (wsRunCode.hasSubmitError)
                    return false;
            }
            // The deletion runs before the metadata update; if submitting it fails, the method
            // returns false before metadata is touched.
            if (mustDelete && server!=null)
            {	
                progressTitle = bundle.getString("DeleteDimProgressIndicator.Msg.Title.txt");
                progressMessage = bundle.getString("DeleteDimProgressIndicator.Msg.Message.txt");
                wsRunCode.showLogMessagesInDetails(true);
                boolean submitError = wsRunCode.executeCode(dimensionModel.generateCodeDeletePhysical(false), progressMessage, progressTitle);
                if (submitError)
                {
                    doUpdate = false;
                    doCreate = false;
                    return false;
                }
            }
            else
                if (mustDelete && server==null)
                {
                    MessageUtil.displayMessage(bundle.getString("SharedDimDesigner.Finish.NoEdit.txt"));
                    doUpdate = false;
                    doCreate = false;
                    return false;
                }

            if (doUpdate)
            {
                progressTitle = bundle.getString("WriteMetadataProgressIndicator.Msg.Title.txt");
                progressMessage = bundle.getString("WriteMetadataProgressIndicator.Msg.Message.txt");
                UpdateMetadata updateMetadata = new UpdateMetadata(dimensionModel);
                OpRequestUI request = new OpRequestUI(Workspace.getWorkspace(), progressMessage, progressTitle);
                request.setProgressShownOnStatusBar(false);
                request.execute(updateMetadata);
                // Creation is attempted only when the metadata update reported success.
                doCreate = updateMetadata.getReturnValue();              
                if (!doCreate)
                    return false;
            }

            if (doCreate && buildCube && server!=null)
            {	
                String message =  bundle.getString("CreateSharedDimProgressIndicator.Msg.Message.txt");
                String title = bundle.getString("CreateSharedDimProgressIndicator.Msg.window.title");
                wsRunCode.showLogMessagesInDetails(false);
                wsRunCode.executeCode(dimensionModel.generateCodeCreate(), message, title);
            }
            else if (doCreate && buildCube && server==null)
            {
                MessageUtil.displayMessage(bundle.getString("SharedDimDesigner.Finish.NoCreate.txt"));
                return false;
            }
            // Set only once every step has passed, so the finally block releases the object store
            // and server session on success or on an OLAPException raised afterwards. Early
            // returns leave them open so the user can try Finish again.
            continueCleanUp = true;		
            
            MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
            HashMap map = new HashMap(1);
            map.put(dimensionModel.getFQID(), "SharedDimension");
            try{
                Workspace.getMdFactory().fireMdObjectsModified(new MdFactoryEvent(factory, map));
            }catch(RemoteException e){
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"),
                e, OLAPException.SEVERE);
            }

            // succeeded!
            return true;
        }
        catch (OLAPException error)
        {
            ExceptionHandler.handleException(error);                
        }
        finally
        {
            if (continueCleanUp)
                cleanup();
        }
        // Reached only after an OLAPException has been reported. The run is treated as failed and
        // the wizard stays open, unless every step had passed and only the notification failed.
        return continueCleanUp;

    }
	
	private void cleanup()
    {
        // Release metadata object store.
        MdObjectStore objectStore = (MdObjectStore)getWizardData("OBJECTSTORE");
        if(objectStore != null)
        {
            try
            {
                objectStore.dispose();
            }
            catch (RemoteException re)
            {
                // Ignored; the object store is released regardless.
            }
        }
        objectStore = null;
        // The store is disposed and removed from the wizard data, so later lookups of
        // "OBJECTSTORE" return null.
        addWizardData("OBJECTSTORE", null);
        if(server != null)
        {		    
            // wsRunCode is non-null whenever server is set, because runCode returns early if the
            // server lookup fails.
            wsRunCode.term();
        }
        server = null;

    }
	/**
	 * OpRequestUI Code for the metadata update portion of thread.
	 */
	class UpdateMetadata implements Runnable
	{
		OLAPSharedDimension dimensionModel;
		public boolean returnValue;

		public UpdateMetadata(OLAPSharedDimension dimensionModel)
		{
			returnValue = true;
			this.dimensionModel = dimensionModel;  	
		}

		private void updateDimensionPaths() throws OLAPException
		{
			Vector dimPaths = VisualUtilities.getSharedDimPaths();
			String dimPath = dimensionModel.getPath();
			// Removing the path and then inserting it at index 0 moves it to the front of the list
			// without creating a duplicate.
			dimPaths.remove(dimPath);
			dimPaths.add(0,dimPath);
			VisualUtilities.setSharedDimPaths();
		}

		private void updateDefaultOLAPSchema() throws OLAPException
		{
			ModelUtilities.setDefaultOLAPSchema(dimensionModel.getAssociatedOLAPSchema());
		}

		private void updateDefaultFolder() throws OLAPException
		{
			ModelUtilities.setDefaultFolder(dimensionModel.getFolder());
		}

		public void run()
		{
			try{
				dimensionModel.updateMetadata();
				// The paths, default schema and default folder are still updated when the status
				// is false; only an exception skips them.
				returnValue = dimensionModel.getUpdateMetadataStatus();
				updateDimensionPaths();
				updateDefaultOLAPSchema();
				updateDefaultFolder();
			}catch(OLAPException OLAPError){
				returnValue = ExceptionHandler.handleException(OLAPError);
			}          
		}

		public boolean getReturnValue()
		{
			return returnValue;
		}
	}
	
	/**
	 * Set whether the finish and code save buttons are enabled.
	 */
	public void setFinishExportEnabled(boolean isEnabled)
	{
	    m_btnFinish.setEnabled(isEnabled);
	    exportCode.setEnabled(isEnabled);    
	}

	protected void updateButtonsPanel()
	{
		// Adjust the border based on the Look & Feel.
		if (isUsingNewStyle())
			m_pnlButtons.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

		m_pnlButtons.removeAll();
		JPanel subPanel2 = new JPanel(new WsButtonsLayout());
		subPanel2.add(exportCode); 
		JPanel subPanel1 = new JPanel(new cWizardButtonsPaneLayout());
		m_pnlButtons.setLayout(new BorderLayout());
		subPanel1.add(m_btnHelp);		
		subPanel1.add(m_btnCancel);	
		subPanel1.add(m_btnBack);	    
		subPanel1.add(m_btnNext);		
		subPanel1.add(m_btnFinish); 
		m_pnlButtons.add(subPanel2,BorderLayout.WEST);
		m_pnlButtons.add(subPanel1,BorderLayout.EAST);
		updateNavigationButtons();
	}

	protected void updateNavigationButtons()
	{
	    try
	    {
	        m_btnBack.setEnabled(m_WizardModel.hasPrev());
	        m_btnNext.setEnabled(m_WizardModel.hasNext());
	        m_btnFinish.setEnabled(false);
	        exportCode.setEnabled(false);        
	        // A new dimension may finish only after the general and levels tabs. An existing one
	        // may finish on any tab once it has a table, at least one level and at least one
	        // hierarchy.
	        if (dimensionModel.isNewObject())
	        {
	            WizardTabInfo currentPanel = m_WizardModel.getCurrent();
	            String panelName = currentPanel.getTabName();
	            if (!panelName.equals(GENERAL) && !panelName.equals(LEVELS))
	            {
	                m_btnFinish.setEnabled(true);
	                exportCode.setEnabled(true);
	            }
	        }
	        else
	        {
	            SharedDimensionTable table = dimensionModel.getSharedDimensionTable();
	            OLAPList levelsList = dimensionModel.getLevels();
	            OLAPList hierList = dimensionModel.getHierarchies();
	            
	            if (table!= null && !levelsList.isEmpty() && !hierList.isEmpty())
	            {
	                m_btnFinish.setEnabled(true);
	                exportCode.setEnabled(true);
	            }    
	        }
	        
	        // Set the default button.
	        if (!m_btnNext.isEnabled())
	        {
	            ((WARootPane)getRootPane()).setRealDefaultButton(m_btnFinish);
	        }
	        else
	        {
	            ((WARootPane)getRootPane()).setRealDefaultButton(m_btnNext);
	        }
	        Component cmp = getDefaultFocusComponent();
	        if (cmp != null)
	        {
	            cmp.requestFocus();	
	        }	
	    }
	    catch (OLAPException oError)
	    {
	        ExceptionHandler.handleException(oError);
	    }
	}

	private final class SaveButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
            Workspace m_workspace = Workspace.getWorkspace();
            WizardTabInfo currentPanel = m_WizardModel.getCurrent();
            boolean canExportcode = currentPanel.getTab().validateData();
            if(canExportcode)
            {
                // Create the save dialog.
                CubeSaveProcOlapDialog saveProcDialog = new CubeSaveProcOlapDialog(m_workspace,
                bundle.getString("SaveProcCode.window.title"),dimensionModel);
                saveProcDialog.show();  
            }
		}
	}
	
	/**
	 * This layout manager positions WA Wizard buttons with certain spacing
	 * between those groups. It also handles reposition of the buttons if
	 * the container is resized.
	 */
	protected class cWizardButtonsPaneLayout implements LayoutManager
	{
		// Gap between two small buttons in pixels.
		protected static final int cxSmallButtonGap = 7;

		// Gap between two big buttons in pixels.
		protected static final int cxLargeButtonGap = 20;

		// Total gap width reserved between wizard buttons in pixels.
		protected static final int cxTotalButtonGap = 67;

		/**
		 * @see LayoutManager
		 */
		public void addLayoutComponent(String name, Component c) {}

		/**
		 * @see LayoutManager
		 */
		public void removeLayoutComponent(Component c) {}

		/**
		 * @see LayoutManager
		 */
		public Dimension preferredLayoutSize(Container c)
		{
			int wTotalButtonGap = cxTotalButtonGap;
			// Counts six button widths; in the new style one is dropped when Finish cannot be
			// pressed early.
			int nButtons = 6;

			// Adjust the button layout based on the Look & Feel.
			if (isUsingNewStyle())
			{				
				// Determine if the Finish button was inserted.
				if (!canFinishEarly())		
				{
					--nButtons;
					// New-style gap total without the Finish gap: 5 + 12 + 1 = 18 pixels; with it,
					// 5 + 12 + 12 + 1 = 30.
					wTotalButtonGap = wSmallButtonGap + wLargeButtonGap + wTinyButtonGap;
				}	
				else
				{
					// Determine the gap size.
					wTotalButtonGap = wSmallButtonGap + wLargeButtonGap + wLargeButtonGap + wTinyButtonGap;
				}
			}
			Dimension dimButton = getPreferredButtonSize();
			Dimension dimLayout = new Dimension(dimButton.width * nButtons + wTotalButtonGap, dimButton.height);
			Insets insContainer = c.getInsets();
			dimLayout.width += insContainer.left + insContainer.right;
			dimLayout.height += insContainer.top + insContainer.bottom;
			return dimLayout;
		}

		/**
		 * @see LayoutManager
		 */
		public Dimension minimumLayoutSize(Container c)
		{
			// The minimum size equals the preferred size, so the buttons are never squeezed below
			// their largest preferred size.
			return preferredLayoutSize(c);
		}

		/**
		 * @see LayoutManager
		 */
		public void layoutContainer(Container c)
		{
			Insets insContainer = c.getInsets();
			boolean bLeftToRight = getComponentOrientation().isLeftToRight();
			int cxPanel = c.getWidth();
			Dimension dimButton = getPreferredButtonSize();
			// Every button gets the same size, the largest preferred width and height among the
			// five buttons.
			int cxButton = dimButton.width;
			int cyButton = dimButton.height;

			// if using old style
			if (!isUsingNewStyle())
			{
				// Position the help button.
				int xBtn = bLeftToRight ? insContainer.left : cxPanel - insContainer.right - cxButton;
				m_btnHelp.setBounds(xBtn, insContainer.top, cxButton, cyButton);

				// Position the Finish button.
				xBtn = bLeftToRight ? cxPanel - insContainer.right - cxButton : insContainer.left;
				m_btnFinish.setBounds(xBtn, insContainer.top, cxButton, cyButton);

				// Position the Next button.
				xBtn += bLeftToRight ? -(cxButton + cxLargeButtonGap) : cxButton + cxLargeButtonGap;
				m_btnNext.setBounds(xBtn, insContainer.top, cxButton, cyButton);

				// Position the Back button.
				xBtn += bLeftToRight ? -(cxButton + cxSmallButtonGap) : cxButton + cxSmallButtonGap;
				m_btnBack.setBounds(xBtn, insContainer.top, cxButton, cyButton);

				// Position the Cancel button.
				xBtn += bLeftToRight ? -(cxButton + cxLargeButtonGap) : cxButton + cxLargeButtonGap;
				m_btnCancel.setBounds(xBtn, insContainer.top, cxButton, cyButton);
			}
			else
			{
				// Position the help button.
				int xBtn = bLeftToRight ? cxPanel - insContainer.right - cxButton : insContainer.left;
				m_btnHelp.setBounds(xBtn, insContainer.top, cxButton, cyButton);

				// Position the Cancel button.
				xBtn += bLeftToRight ? -(cxButton + wSmallButtonGap) : cxButton + wSmallButtonGap;
				m_btnCancel.setBounds(xBtn, insContainer.top, cxButton, cyButton);

				// Position the Finish button.
				xBtn += bLeftToRight ? -(cxButton + wLargeButtonGap) : cxButton + wLargeButtonGap;
				m_btnFinish.setBounds(xBtn, insContainer.top, cxButton, cyButton);

				// Position the Next button.
				if (canFinishEarly())		
					xBtn += bLeftToRight ? -(cxButton + wLargeButtonGap) : cxButton + wLargeButtonGap;
				m_btnNext.setBounds(xBtn, insContainer.top, cxButton, cyButton);

				// Position the Back button.
				xBtn += bLeftToRight ? -(cxButton + wTinyButtonGap) : cxButton + wTinyButtonGap;
				m_btnBack.setBounds(xBtn, insContainer.top, cxButton, cyButton);

				// Computes a position that is never used.
				xBtn += bLeftToRight ? -(cxButton + wLargeButtonGap) : cxButton + wTinyButtonGap;
			}
		}

		// Gaps used by the new-style layout, in pixels.
		private static final int wTinyButtonGap  = 1;
		private static final int wLargeButtonGap = 12;
		private static final int wSmallButtonGap = 5;

		/**
		 * Gets the size of the largest button within the button panel.
		 */
		protected Dimension getPreferredButtonSize()
		{
			// Starts from 0 x 0 so the result is the componentwise maximum; for example, 80x25 and
			// 95x23 give 95x25.
			cMaxDimension dim = new cMaxDimension(0, 0);
			dim.max(m_btnHelp.getPreferredSize());
			dim.max(m_btnNext.getPreferredSize());
			dim.max(m_btnBack.getPreferredSize());
			dim.max(m_btnFinish.getPreferredSize());
			dim.max(m_btnCancel.getPreferredSize());
			return dim;
		}
		protected class cMaxDimension extends Dimension
		{
			private static  final long serialVersionUID = 1L;
			public  cMaxDimension(int Width, int Height)
			{
				super(Width, Height);
			}
			public void max(Dimension dim)
			{
				width = Math.max(width, dim.width);
				height = Math.max(height, dim.height);
			}
		}
	}
}
