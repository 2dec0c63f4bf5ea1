/*
 * The first wizard page, for a shared dimension update. It shows the dimension's name, a choice
 * between new members only or members and member properties, and a physical table selector for the
 * source of new data. Loading from the model refills these controls from the dimension and resets
 * the choice to new members only. validateData writes the chosen table, its options and the update
 * option back into the dimension and data model. It verifies the source first and restores the
 * earlier table if verification fails. An Advanced button opens an options dialog on the
 * dimension, and createFinishString renders the generated update code as text.
 */
package com.ralnoro.olapadmin.update;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.AddDataModel;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.studio.PhysicalTableSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class SharedDimUpdateDimensionTab extends WsDescriptionWizardTab {

  private static final long serialVersionUID = 1L;

	/** A resource bundle for shared dimension update strings */
	protected static WAdminResource bundle = new WAdminResource(SharedDimUpdateDimensionTab.class);			
	
	/**
	 * Its selected table is what validateData applies to the dimension and the data model.
	 */
	private PhysicalTableSelector tree;
	
	private JRadioButton processMembers;
	private JRadioButton processAll;
	
	private AddDataModel dataModel;
	private OLAPSharedDimension olapDim;
	
	private WATextField inp_dimName;
	private JButton advancedOptions;
	
	/**
	 * Creates a new instance of SharedDimUpdateDimensionTab
	 * @param inputDataModel the data model
	 */
	public SharedDimUpdateDimensionTab(AddDataModel inputDataModel) {
		super(bundle.getString("SharedDimUpdateDimension.instructions.txt"));

		dataModel = inputDataModel;
		olapDim = dataModel.getOLAPSharedDimension();
				
		setHelpProduct("olapadmin");
		setHelpTopic("shared_dim_up_general");
				
		setLayout(new GridBagLayout());
		_layoutWidgets();

	}
	
	/**
	 * Create the code
	 * @return a summary
	 */
	public String createFinishString()
	{
		StringBuffer finishString = null;

		try
		{
			// Passing false asks for the summary form, while the designer's Finish passes true to
			// get code to run. On OLAPException the error is reported and the summary is an empty
			// string.
			finishString = dataModel.generateCodeSharedUpdate(false);
		}
		catch(OLAPException oError)
		{
			ExceptionHandler.handleException(oError);
			return "";
		}

		return finishString.toString();
	}
	
	/**
	 * Initialize the GUI
	 */
	protected void initialize()
	{
		try {
			inp_dimName.setText(olapDim.getName());
			PhysicalTable sourceTable = olapDim.getAddDataTable();

			// Old selections are cleared before the dimension's current table and options are
			// applied. The store is then populated and pushed to the view.
			tree.clearTreeSelections();
			tree.initializeSelectedTable(sourceTable);
			tree.setOptions(olapDim.getAddDataTableOptions());
			tree.populateStore();
			tree.moveDataToView();

			// Every load resets the choice to new members only, whatever update option the
			// dimension already holds.
			processMembers.setSelected(true);
		}  
		catch ( OLAPException oError) {
			ExceptionHandler.handleException(oError);
		}
		catch ( MdException mdError) {
			// Metadata errors are wrapped as a SEVERE OLAPException so they go through the same
			// handler.
			ExceptionHandler.handleException(new OLAPException(mdError.getLocalizedMessage(), OLAPException.SEVERE));
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}

	}//end of initialize

	/** 
	 * Transfer data between the model and the GUI
	 * @param saveToModel whether to save to the model; when false the GUI is loaded from the model
	 * @return always <code>true</code>
	 */
	@Override
	public boolean doDataExchange(boolean saveToModel)
	{ 
		// Only loading touches the controls. Saving happens in validateData, and both directions
		// return true.
		if (!saveToModel)
		{
			initialize();
		}
		return true;

	}

	private void _layoutWidgets()
	{

		// General tab panel
		//----------------------
		JPanel general = new JPanel();
		
		general.setLayout(new GridBagLayout());

		// Dimension name
		JLabel label_dimName = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(label_dimName, bundle.getString("DimDesigner.General.dimname.txt"));
		inp_dimName = new WATextField(15);
		inp_dimName.setBehavior(2);

		label_dimName.setName("DimensionNameLabel");
		inp_dimName.setName("DimensionName");

		general.add(label_dimName,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
		general.add(inp_dimName,new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
		add(general,new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,5,5,5), 0, 0));

		// Prepare for the update process panel
		JPanel updateProcess = new JPanel();
		updateProcess.setLayout(new GridBagLayout());

		// Radio buttons for prepare process
		processMembers = new JRadioButton();
		VisualUtilities.setButtonTextAndMnemonic(processMembers, bundle.getString("CubeUpdate.Dimension.NewMembersOnly.radio.label"));
		processAll = new JRadioButton();
		VisualUtilities.setButtonTextAndMnemonic(processAll, bundle.getString("CubeUpdate.Dimension.MembersAndMemberProperties.radio.label"));

		updateProcess.setBorder(new TitledBorder(bundle.getString("CubeUpdate.Dimension.UpdateProcess.groupbox.title")));

		// Grouping makes the two update choices mutually exclusive. Neither is selected until
		// initialize selects processMembers.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(processMembers);
		buttonGroup.add(processAll);	

		processMembers.setName("ProcessMembers");
		processAll.setName("ProcessAll");

		updateProcess.add(processMembers,new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5), 0, 0));
		updateProcess.add(processAll, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5), 0, 0));

		add(updateProcess,new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, 
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,5,5), 0, 0));

		//Table selection panel
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());		
		
		boolean mls = false;
		tree = new PhysicalTableSelector(olapDim, 
			1, true, true, mls,false,false); 
		tree.setName("DimensionTablesSelection"); 
		
		panel.setBorder(new TitledBorder(bundle.getString("CubeUpdate.Dimension.SelectDimension.groupbox.title")));
		panel.add(tree,new GridBagConstraints(0, 0, 2, 3, 1.0, 1.0, 
			GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,5,5,10), 0, 0));
			// The table selector panel fills both directions, while the update-process group above
			// it stretches only horizontally.
			add(panel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, 
			GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,5,5,5), 0, 0));
		

		advancedOptions = new JButton();
		advancedOptions.setName("UpdateGlobalOptions");
		advancedOptions.setToolTipText(bundle.getString("SharedDimUpdate.General.Advanced.tip"));
		VisualUtilities.setButtonTextAndMnemonic(advancedOptions, bundle.getString("CubeUpdate.General.Advanced.action.label"));
		advancedOptions.addActionListener(new OptionsListener());
		add(advancedOptions, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, 
			GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
	}

	private class OptionsListener implements ActionListener {

		/**
		 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent event) {
			// The dialog works directly on the dimension, so its changes bypass validateData.
			UpdateGeneralAdvancedDialog  optionsDialog = 
				new UpdateGeneralAdvancedDialog(olapDim);

            optionsDialog.show();
		}
	}

	/**
	 * Save data from the GUI.
	 */
	@Override
	public void saveSettingsAndCleanUp() {
		// Hands cleanup to the table selector, and nothing else is saved here.
		tree.saveSettingsAndCleanUp();
	}

	/**
	 * Validate the dialog. Return false if it is not ok
	 * @return   если валидно
	 */
	@Override
	public boolean validateData() {

		// Keeps the dimension's earlier table so it can be put back if verification fails.
		PhysicalTable previousTable = null;
		try
		{

			PhysicalTable updateTable = tree.getSelectedTable() ;
			// No table selected shows a message, and nothing in the dimension or model changes.
			if(updateTable == null) {
				MessageUtil.displayMessage(bundle.getString("CubeUpdate.Dimensions.NoAddTableError.txt"));
				return false;
			}

			previousTable = olapDim.getAddDataTable();
			// The table is applied to the dimension and model before verifyDimensionSource, so
			// verification checks the new choice.
			olapDim.setAddDataTable(updateTable);

			dataModel.setUpdateTable(updateTable);
			dataModel.verifyDimensionSource(olapDim);
			
			// Options and the update option are stored only after verification passes. With
			// neither choice selected, the update option is left as it was.
			olapDim.setAddDataTableOptions(tree.getOptions() );

			 if(processMembers.isSelected()) {
                olapDim.setUpdateOption("MEMBERS");
            } else if (processAll.isSelected()){
                olapDim.setUpdateOption("MEMBERS_AND_PROPERTIES");
            }

			return true;

		}
		catch(OLAPException oError)
		{
			// Reports the error, restores the previous table and refuses the page. If the restore
			// itself fails, the page is accepted anyway.
			ExceptionHandler.handleException(oError);

			try {
				olapDim.setAddDataTable(previousTable);
				return false;
			}
			catch(OLAPException olapError)
			{
				ExceptionHandler.handleException(oError);
				//roll back failed, but let them go ahead
				return true;
			}
		}
	}
}
