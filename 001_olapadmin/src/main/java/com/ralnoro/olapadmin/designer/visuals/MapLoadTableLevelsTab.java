package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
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
 * This panel will hold a table that will allow the user to map all of the
 * subobjects to specific columns in a physical table. It uses a table model to
 * define fields in the table, and the model copies data into the component.
 *
 */
public class MapLoadTableLevelsTab extends WsDescriptionWizardTab {

	/*
	 * Serialization for GUI classes
	 */
	private static final long serialVersionUID = 1L;

	/*
	 * A handle to the olap cube or shared dimension created
	 */
	private AbstractOLAPModel object;

	/*
	 * A handle to this tab's main panel control
	 */
	private MapLoadTableLevelsPanel m_Panel;

	/*
	 * A handle the physical table selected from the extensible wizard
	 */
	private PhysicalTable mappedTable;

	/*
	 * Language-specific resources for this class
	 */
	private static WAdminResource bundle = new WAdminResource(
			MapLoadTableLevelsTab.class);

	/**
	 * The constructor for this widget.
	 *
	 * @param inputObject -
	 *            a handle to the olap cube or shared dimension created by the
	 *            user input
	 * @param inputMappedTable -
	 *            the table provided through the extensible wizard UI
	 */
	public MapLoadTableLevelsTab(AbstractOLAPModel inputObject,
			PhysicalTable inputMappedTable) {

		// grab the cube or shared dimension for mapping
		object = inputObject;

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
	 * The panel is built before it is added, and it reads the object and table, so both fields
	 * must be set first.
	 */
	public void layoutWidgets() {

		// set the grid bag layout for this object
		this.setLayout(new GridBagLayout());

		// construct the main panel
		m_Panel = new MapLoadTableLevelsPanel(object, mappedTable);

		// construct the instructions panel
		WATextArea m_instructions = new WATextArea();
		// Used only for its font, so the instructions match standard label text.
		JLabel label = new JLabel();

		// setup the text field properties
		m_instructions.setFont(label.getFont());
		m_instructions.setColumns(30);
		m_instructions
				.setText(bundle.getString("MapLoadTable.Levels.desc.txt"));
		// The meaning of behavior 1 is defined by WATextArea.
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
	 * The validateData() method is fired by the wizard right after the data has
	 * been exchanged. In this method, we call the validation over at our
	 * panel control
	 */
	public boolean validateData() {
		// The panel always returns true and does no checking.
		return m_Panel.validateData();
	}

	/**
	 * Map levels to the columns as defined by the user.
	 */
	void saveToModel() {
		// Saving is separate from doDataExchange(), which never writes the mappings.
		m_Panel.saveToModel();
	}
}
