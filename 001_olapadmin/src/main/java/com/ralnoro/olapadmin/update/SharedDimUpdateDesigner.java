/*
 * A modal wizard that updates a shared dimension. The constructor wraps the dimension in an
 * AddDataModel, sets update type 0, and adds a dimension page and a summary page that share that
 * model. On Finish, the current page is validated, an application server is looked up, and a
 * WsRunCode is submitted against it. For update type 0 the metadata is written under a progress
 * request, and then the generated update code is run. cleanup disposes the object store kept in
 * the wizard data and ends the run-code session. The button row puts an export-code button on the
 * west and places the navigation buttons with its own layout manager.
 */
package com.ralnoro.olapadmin.update;

import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.olapadmin.designer.model.AddDataModel;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.WsRunCode;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WizardTabInfo;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsButtonsLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * SharedDimUpdateDesigner.java
 */

public class SharedDimUpdateDesigner extends WAWizardDialog {

  private static final long serialVersionUID = 1L;

	/** A resource bundle for shared dimension update strings */
	protected static WAdminResource bundle =
		new WAdminResource(SharedDimUpdateDesigner.class);

	/** The export code button reference*/
	protected JButton exportCode;
	private OLAPSharedDimension olapDim;
	/**
	 * Shared with both tabs and the export dialog. The tabs write the user's choices into it, and
	 * onFinish generates the update code from it.
	 */
	private AddDataModel dataModel;
	/**
	 * Set from WsRunCode.getServer() in onFinish and reset to null by cleanup. cleanup calls term
	 * on wsRunCode only while this is non-null.
	 */
	private WsAppServer server ;
	/**
	 * A new instance is created on each Finish attempt that finds a server.
	 */
	private WsRunCode wsRunCode;

	/**
	 * Creates a new instance of SharedDimUpdateDesigner
	 * @param frame the owner frame
	 * @param title the dialog title
	 * @param inputDim the shared dimension to update
	 */
	public SharedDimUpdateDesigner(Frame frame, String title, OLAPSharedDimension inputDim) {
		super(frame, title, true);
		try
		{					
			// If building the model throws OLAPException, the handler reports it and no tabs are
			// added.
			dataModel = new AddDataModel(inputDim);
			olapDim = inputDim;			
			// Type 0 makes onFinish write the metadata before it runs the update code.
			dataModel.setTypeOfUpdate(0);
			
		    // Besides the wizard behaviour, this changes the new-style layout: preferredLayoutSize
		    // counts two large gaps, and layoutContainer adds a large gap between Finish and Next.
		    setCanFinishEarly(true);
						
			addTab(bundle.getString("CubeUpdate.General.header.title"), "DIMENSIONS",
			new SharedDimUpdateDimensionTab( dataModel), null, null, true);
			
			addTab(bundle.getString("CubeUpdate.Finish.groupbox.title"), "FINISH",
			new SharedDimUpdateFinishTab( dataModel), null, null, true);			
		}
		catch(OLAPException oError)
		{
			ExceptionHandler.handleException(oError);
		}
	}
	
	/**
	 * Update the button panel.
	 */
	protected void updateButtonsPanel()
	{
		if (isUsingNewStyle())
		{
			// Only the new style gets the 12-pixel empty border on every side.
			m_pnlButtons.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		}

		BorderLayout lay1 = new BorderLayout();
		// Empties the panel so the arrangement built below is its only content.
		m_pnlButtons.removeAll();

		JPanel middlepanel = new JPanel(new WsButtonsLayout());
		// The export button sits alone in the west panel. The navigation buttons go east, in a
		// panel laid out by cWizardButtonsPaneLayout.
		middlepanel.add(exportCode);

        // The inner layout positions buttons through the m_btn fields with setBounds, so the order
        // of the adds below does not decide where each button appears.
        JPanel rightpanel = new JPanel(new cWizardButtonsPaneLayout());
        m_pnlButtons.setLayout(lay1);
        rightpanel.add(m_btnHelp);
        rightpanel.add(m_btnCancel);
        rightpanel.add(m_btnBack);
        rightpanel.add(m_btnNext);
        rightpanel.add(m_btnFinish);
		m_pnlButtons.add(middlepanel, BorderLayout.WEST);
        m_pnlButtons.add(rightpanel, BorderLayout.EAST);
		updateNavigationButtons();
	}
	
	/**
	 * Build GUI
	 */
	@Override
	protected void initialize(){
		super.initialize();

		// Back, Next, Finish and the export button are made fresh after the base initialization.
		// Help and Cancel stay as the base class made them.
		m_btnFinish = new JButton();
		m_btnBack = new JButton();
		exportCode = new JButton();
		m_btnNext = new JButton();	
		
		
		Utilities.setButtonTextAndMnemonic(exportCode,  bundle.getString("CubeDesigner.Finish.saveProcCode.txt"));
		Utilities.setButtonTextAndMnemonic(m_btnBack,  bundle.getString("Common.Back.control.label"));
		Utilities.setButtonTextAndMnemonic(m_btnNext,  bundle.getString("Common.Next.control.label"));
		Utilities.setButtonTextAndMnemonic(m_btnFinish,  bundle.getString("Common.Finish.control.label"));
		
		// The dialog itself handles the navigation buttons. The export button has its own
		// listener.
		m_btnBack.addActionListener(this);
		m_btnNext.addActionListener(this);
		m_btnFinish.addActionListener(this);
		exportCode.addActionListener(new SaveButtonListener());		
	}

	/**
	 * @see com.ralnoro.workspace.WAWizardDialog#onCancel()
	 */
	@Override
	public boolean onCancel() {
		// Cancelling is always allowed and does no cleanup of its own.
		return true;
	}

	/** 
	 * On finish override.
	 */
	@Override
	protected boolean onFinish(){
		boolean okFinish = true;
        // Only the page now shown is validated. On the summary page validateData always returns
        // true.
        WizardTabInfo currentPanel = m_WizardModel.getCurrent();
		okFinish = currentPanel.getTab().validateData();
        if (okFinish) {
        	// The wait cursor covers only the server lookup and is restored before any message is
        	// shown.
        	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        	server = WsRunCode.getServer();
        	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));        	
        	// Without a server the user is told, and returning false keeps the wizard open.
        	if(server == null){
        		MessageUtil.displayMessage(bundle.getString("CubeUpdate.Finish.ServerNeeded.txt"));
				return false;
			}
			
       	
        	//Submit the wsrun code
	    	wsRunCode = new WsRunCode(server);
	    	// A submit error keeps the wizard open. cleanup is not called on this path.
	    	if(wsRunCode.hasSubmitError){ 
				return false;
			}		
						
			if(dataModel.getTypeOfUpdate() == 0){
				String metadataTitle = bundle.getString("CubeUpdate.WriteMetadataProgressIndicator.Msg.Title.txt");
				String metadataMessage = bundle.getString("CubeUpdate.WriteMetadataProgressIndicator.Msg.Message.txt");
				// UpdateMetadata runs dataModel.updateMetadata inside the OpRequestUI request. Its
				// result is read right after execute, and false cleans up and keeps the wizard
				// open.
				UpdateMetadata updateMetadata = new UpdateMetadata();
				// Send the progress indicator.
				OpRequestUI request = new OpRequestUI(Workspace.getWorkspace(), metadataMessage, metadataTitle);
				request.setProgressShownOnStatusBar(false);
				request.execute(updateMetadata);
				if(!updateMetadata.getReturnValue()){
					cleanup();
					return false;
				}
			
			}
		
			String cubeTitle = bundle.getString("UpdateCubeProgressIndicator.Msg.Title.txt");
			String cubeMessage = bundle.getString("UpdateCubeProgressIndicator.Msg.Message.txt");
			//Start the progress indicator for update
			if(server!=null){			
                try{
				    // Passing true produces the code that is executed, while the summary page asks
				    // for it with false. A generation or run error is reported, and the finally
				    // block still runs cleanup.
				    wsRunCode.executeCode(dataModel.generateCodeSharedUpdate(true),cubeMessage,cubeTitle);
				}
				catch(OLAPException error){
					ExceptionHandler.handleException(error);
				}
				finally{
				    cleanup();
				}
            }else{
				MessageUtil.displayMessage(bundle.getString("CubeUpdate.Finish.NoUpdate.txt"));
				cleanup();
			}				
			cleanup();			
       }
      // Once validation passes and the metadata is written the wizard closes, even if the update code failed; a refused page keeps it open.
      return okFinish;
	} 

	
	/**
	 * Validates the current page first, so the model holds the latest table and options. Only then
	 * does it open the save dialog over the data model.
	 */
	private final class SaveButtonListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			WizardTabInfo currentPanel = m_WizardModel.getCurrent();
			boolean canExportcode = currentPanel.getTab().validateData();

			if (canExportcode)
			{
				Workspace m_workspace = Workspace.getWorkspace();
				CubeUpdateSaveProcOlapDialog saveProcDialog =
				new CubeUpdateSaveProcOlapDialog(
					m_workspace,
					bundle.getString("SaveProcCode.Title.txt"), dataModel);
				saveProcDialog.show();
			}
		}
	}

	
	/**
	 * Disposes the object store kept under "OBJECTSTORE" and clears that entry. It then ends the
	 * run-code session and nulls the server, so a later call does not call term again.
	 */
	private void cleanup(){

		MdObjectStore objectStore = (MdObjectStore) getWizardData("OBJECTSTORE");
		try
		{
			  if (objectStore != null)
			 		objectStore.dispose();
				objectStore = null;
		}
		catch (RemoteException e)
		{}
		// Runs even when dispose threw a RemoteException, because that exception is swallowed.
		addWizardData("OBJECTSTORE", null);

		if(server!=null)wsRunCode.term();
		server = null;
    }
    
    /**
     * Wraps the metadata write so it can be passed to OpRequestUI.execute. Failure is recorded in
     * returnValue rather than thrown.
     */
    class UpdateMetadata implements Runnable
	{
		
		/**
		 * Starts true, so a run with no exception counts as success. On failure it takes whatever
		 * ExceptionHandler.handleException returns.
		 */
		public boolean returnValue = true;
		
		@Override
		public void run()
		{
			try
			{
				dataModel.updateMetadata();
			}  //end of try creating olap objects
			catch(OLAPException OLAPError)
			{
			      returnValue = ExceptionHandler.handleException(OLAPError);
			}
		}

		public boolean getReturnValue()
		{
			return returnValue;
		}

	}//end of inner class

	/**
	 * Fixed-width button row: every navigation button gets the largest preferred size among the
	 * five, placed from one edge inward.
	 */
	protected class cWizardButtonsPaneLayout implements LayoutManager
	{
		/**
		 * Gaps used in the old style. cxTotalButtonGap is the summed gap width used only for the
		 * old-style preferred size.
		 */
		protected static final int cxSmallButtonGap = 7;
		protected static final int cxLargeButtonGap = 20;
		protected static final int cxTotalButtonGap = 67;

		/**
		 * Gaps used in the new style, which packs the buttons more tightly.
		 */
		private static final int wTinyButtonGap = 1;
		private static final int wLargeButtonGap = 12;
		private static final int wSmallButtonGap = 5;
		/****************************************************** LayoutManager *********/
	        @Override
	        public void addLayoutComponent(String name, Component c) { }
	        @Override
	        public void removeLayoutComponent(Component c) { }

	      /*************************************** Container ******************/
	      @Override
	      public Dimension preferredLayoutSize(Container c)
	      {
	         // Example with 80-pixel-wide buttons: old style gives 6*80+67=547. New style with
	         // early finish gives 6*80+(5+24+1)=510; without it, 5*80+(5+12+1)=418. Insets are
	         // added to each result.
	         int wTotalButtonGap = cxTotalButtonGap;
	         int nButtons = 6;
	         if (isUsingNewStyle())
	         {
	            if (!canFinishEarly())
	            {
	               nButtons--;
	               wTotalButtonGap = wSmallButtonGap + wLargeButtonGap + wTinyButtonGap;
	            }
	            else
	            {
	               wTotalButtonGap = wSmallButtonGap + (2* wLargeButtonGap) + wTinyButtonGap;
	            }
	         }

	         Dimension dimButton = getPreferredButtonSize();
	         // -- total width is width of all buttons + gap between each
	         Dimension dimLayout =
	            new Dimension(
	                  (nButtons * dimButton.width) + wTotalButtonGap,
	                  dimButton.height);

	         // -- add insets to each
	         Insets insContainer = c.getInsets();
	         dimLayout.width  += insContainer.left + insContainer.right;
	         dimLayout.height += insContainer.top + insContainer.bottom;

	         return dimLayout;
	      }

	      @Override
	      public Dimension minimumLayoutSize(Container c) { return preferredLayoutSize(c); }

	      /**
	        The layout of the buttons is controlled here to perform the following:
	        - HELP button should be right or left justified depending on text direction
	        - CANCEL <-- cxLargeButtonGap --> BACK <-- cxSmallButtonGap --> NEXT <-- cxLargeButtonGap --> FINISH
	       */

	      @Override
	      public void layoutContainer(Container c)
	      {
	         // these metrics are needed all over
	         Insets insContainer = c.getInsets();
	         // Orientation is taken from the dialog, not from the container being laid out.
	         boolean bLeftToRight = getComponentOrientation().isLeftToRight();
	         int cxPanel = c.getWidth();
	         Dimension dimButton = getPreferredButtonSize();
	         int cxButton = dimButton.width;
	         int cyButton = dimButton.height;

	         // Old style: Help sits at the leading edge, and the rest run inward from the trailing
	         // edge as Finish, Next, Back and Cancel.
	         if (!isUsingNewStyle())
	         {
	            // -- the 'help' button is either to the left or right edge of panel
	            int xBtn = bLeftToRight ? insContainer.left : (cxPanel - insContainer.right - cxButton);
	            m_btnHelp.setBounds(xBtn, insContainer.top, cxButton, cyButton);

	            // -- the 'finish' button is either to the far right or left edge of the panel depending on text direction
	            xBtn = bLeftToRight ? (cxPanel - insContainer.right - cxButton) : insContainer.left;
	            m_btnFinish.setBounds(xBtn, insContainer.top, cxButton, cyButton);

	            // -- put down the rest of the buttons
	            xBtn += bLeftToRight ? (-(cxButton + cxLargeButtonGap)) : (cxButton + cxLargeButtonGap);
	            m_btnNext.setBounds(xBtn, insContainer.top, cxButton, cyButton);

	            xBtn += bLeftToRight ? (-(cxButton + cxSmallButtonGap)) : (cxButton + cxSmallButtonGap);
	            m_btnBack.setBounds(xBtn, insContainer.top, cxButton, cyButton);

	            xBtn += bLeftToRight ? (-(cxButton + cxLargeButtonGap)) : (cxButton + cxLargeButtonGap);
	            m_btnCancel.setBounds(xBtn, insContainer.top, cxButton, cyButton);
	         }
	         else // are using new style
	         {
	            // -- the 'help' button is either to the left or right edge of panel
	            int xBtn = bLeftToRight ? (cxPanel - insContainer.right - cxButton) : insContainer.left;
	            m_btnHelp.setBounds(xBtn, insContainer.top, cxButton, cyButton);

	            xBtn += bLeftToRight ? (-(cxButton + wSmallButtonGap)) : (cxButton + wSmallButtonGap);
	            m_btnCancel.setBounds(xBtn, insContainer.top, cxButton, cyButton);


	            xBtn += bLeftToRight ? (-(cxButton + wLargeButtonGap)) : (cxButton + wLargeButtonGap);
	            m_btnFinish.setBounds(xBtn, insContainer.top, cxButton, cyButton);

	            // Only when early finish is allowed does Next move a further button width plus a
	            // large gap inward from Finish.
	            if(canFinishEarly()) {
	              xBtn += bLeftToRight ? (-(cxButton + wLargeButtonGap)) : (cxButton + wLargeButtonGap);
	            }
	            m_btnNext.setBounds(xBtn, insContainer.top, cxButton, cyButton);

	            xBtn += bLeftToRight ? (-(cxButton + wTinyButtonGap)) : (cxButton  + wTinyButtonGap);
	            m_btnBack.setBounds(xBtn, insContainer.top, cxButton, cyButton);

	            xBtn += bLeftToRight ? (-(cxButton + wLargeButtonGap)) : (cxButton + wTinyButtonGap);

	         }
	      }

	      protected Dimension getPreferredButtonSize()
	      {
	         // Starts at 0x0 and grows to the widest width and tallest height among the five
	         // buttons, which may come from different buttons.
	         cMaxDimension dim = new cMaxDimension(0, 0);

	         dim.max(  m_btnHelp.getPreferredSize() );
	         dim.max(  m_btnNext.getPreferredSize() );
	         dim.max(  m_btnBack.getPreferredSize() );
	         dim.max(  m_btnFinish.getPreferredSize() );
	         dim.max(  m_btnCancel.getPreferredSize() );

	         return dim;
	      }

	      // a Dimension that grows to the largest size passed to max()
	      protected class cMaxDimension extends Dimension
	      {
	          private static final long serialVersionUID = 1L;

	      public cMaxDimension(int width, int height)
	         {
	        super(width, height);
	    }

	         /**
	          * Width and height grow independently. For example, max with 75x20 and then 60x25
	          * gives 75x25.
	          */
	         public void max(Dimension dim)
	         {
	            width  = Math.max(width, dim.width);
	            height = Math.max(height, dim.height);
	         }
	      }
	}
    
	
	
}

	
// end of SharedDimUpdateDesigner.java
