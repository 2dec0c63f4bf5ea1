package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.rmi.RemoteException;

import javax.swing.JLabel;

/**
 * This panel will hold a table that will allow the user to map the fact keys
 * of the dimensions to specific columns in a physical table.
 * 
 */
public class MapLoadTableFactKeysTab extends WsDescriptionWizardTab {

	/*
	 * Serialization for GUI classes
	 */
	private static final long serialVersionUID = 1L;

	/*
	 * A handle to the dimension set created for user input
	 */
	private DimensionSet dimensionSet;

	/*
	 * A handle the physical table selected from the extensible Wizard
	 */
	private PhysicalTable mappedTable;

	/*
	 * A handle to this tab's main panel control
	 */
	private MapLoadTableFactKeysPanel m_Panel;

	/*
	 * Language-specific resources for this class
	 */
	private static WAdminResource bundle = new WAdminResource(
			MapLoadTableFactKeysTab.class);

	/**
	 * The constructor for this widget.
	 * 
	 * @param inputdimensionSet -
	 *            a handle to the dimension set created by the user input
	 * @param inputMappedTable -
	 *            the table provided through the extensible wizard UI
	 */
	public MapLoadTableFactKeysTab(DimensionSet inputdimensionSet,
			PhysicalTable inputMappedTable) {

		// grab the dimension set for mapping
		dimensionSet = inputdimensionSet;

		// grab the table if one was provided through the extensible wizard
		mappedTable = inputMappedTable;

		// layout the panel
		layoutWidgets();
	}

	/**
	 * The doDataExchange method informs the wizard tab when the user has
	 * indicated the need to save data, or if the data needs to be initialized.
	 * In either case, we pass the message through to our embedded panel widget
	 * for processing.
	 * 
	 * @param bSaveToModel -
	 *            true if the user wants to save data in to the model
	 * @return boolean - true if successful, false otherwise
	 */
	public boolean doDataExchange(boolean bSaveToModel) throws MdException,
			RemoteException {

		// do data exchange over at the panel
		m_Panel.doDataExchange(bSaveToModel);

		// success
		return true;
	}

	/**
	 * Builds the instruction text above the mapping panel; the panel takes all extra vertical
	 * space, the text only width.
	 */
	public void layoutWidgets() {
		// set the grid bag layout for this object
		this.setLayout(new GridBagLayout());

		// construct the main mapping panel
		m_Panel = new MapLoadTableFactKeysPanel(dimensionSet, mappedTable);

		// construct the instructions panel
		WATextArea m_instructions = new WATextArea();
		// This label is never shown; it only supplies the default label font for the text area.
		JLabel label = new JLabel();

		// setup the text field properties
		m_instructions.setFont(label.getFont());
		m_instructions.setColumns(30);
		m_instructions.setText(bundle
				.getString("MapLoadTable.FactKeys.desc.txt"));
		// The meaning of behavior 1 is defined by WATextArea and is taken as given here.
		m_instructions.setBehavior(1);
		m_instructions.setBackground(SystemColor.control);
		m_instructions.setAutosize(true);

		// add the instructions panel to the main page
		this.add(m_instructions, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 10, 0), 0, 0));

		// add the mapping panel to the main page
		this.add(m_Panel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Map any fact key dimensions to fact table columns as defined by the user.
	 */
	void saveToModel() {
		// Called separately from doDataExchange(), which does not save for this tab.
		m_Panel.saveToModel();
	}

	/**
	 * The validateData() method is fired by the wizard right after the data has
	 * been exchanged. In this method, we call the validation over at our
	 * panel control
	 */
	public boolean validateData() {
		// The panel commits any open cell edit here, so validation must run before saving.
		return m_Panel.validateData();
	}
}
