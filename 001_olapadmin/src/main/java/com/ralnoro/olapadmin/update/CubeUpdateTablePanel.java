/*
 * Lets the user pick a physical table, either as the cube's update source table or as its
 * drill-through table, depending on the dataSource flag given at construction. The constructor
 * builds a PhysicalTableSelector and a checkbox for multilingual drill-through.
 * doDataExchange(false) calls initialize, which restores any table already chosen in the
 * AddDataModel and loads the selector. validateData then reads the selection back and writes it,
 * with the selector's options, into the same model. In drill-through mode on an MLS model, the
 * panel listens for drill table changes to enable or clear the checkbox, and removes that listener
 * once the drill table is accepted.
 */
package com.ralnoro.olapadmin.update;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.AddDataModel;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.studio.DrillTableChangeEvent;
import com.ralnoro.olapadmin.utilities.studio.DrillTableSelectionListener;
import com.ralnoro.olapadmin.utilities.studio.PhysicalTableSelector;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

public class CubeUpdateTablePanel extends WAPanel implements
		DrillTableSelectionListener {
	private static final long serialVersionUID = 1L;

	protected static WAdminResource bundle = new WAdminResource(
			CubeUpdateTablePanel.class);

	private PhysicalTableSelector tree;

	private PhysicalTable physicalTable;

	private OLAPCube olapCube;

	private AddDataModel dataModel;

	/**
	 * When true the panel edits the update table; when false it edits the drill-through table.
	 */
	private boolean dataSource;

	/**
	 * Multilingual drill-through checkbox; hidden and unchecked in update-table mode, and enabled
	 * in drill-through mode only for MLS models.
	 */
	private JCheckBox dtLangSupport;

	public CubeUpdateTablePanel(AddDataModel inDataModel, boolean inputDataSource) {
		super();
		dataModel = inDataModel;
		olapCube = dataModel.getOLAPCube();
		dataSource = inputDataSource;

		setLayout(new GridBagLayout());
		_layoutWidgets();
	}

	/**
	 * Only loading into the view does any work here; a save request returns true untouched,
	 * because validateData writes the model.
	 */
	public boolean doDataExchange(boolean saveToModel) {
		if (!saveToModel)
			initialize();
		return true;
	}

	@Override
	protected void initialize() {
		try {
			// Each branch restores a stored table and its options only if the model already has
			// one, so a first visit starts with no selection.
			if (dataSource) {
				PhysicalTable setUpUpdateTable = dataModel.getUpdateTable();
				if (setUpUpdateTable != null) {
					tree.initializeSelectedTable(setUpUpdateTable);
					tree.setOptions(dataModel.getUpdateTableOptions());
				}
				dtLangSupport.setVisible(false);
				dtLangSupport.setEnabled(false);
				dtLangSupport.setSelected(false);
				tree.setTreatAsDrillThru(false);
			} else {
				PhysicalTable setUpDrillTable = dataModel.getDrillTable();
				if (setUpDrillTable != null) {
					tree.initializeSelectedTable(setUpDrillTable);
					tree.setOptions(dataModel.getDrillTableOptions());
				}
				dtLangSupport.setEnabled(dataModel.isMLS());
				dtLangSupport.setSelected(dataModel.isMLSDrillThruSupported());
				tree.setTreatAsDrillThru(true); // pull in the language tables
				// Only MLS models register the listener, so only they get the checkbox toggled by
				// drillTableChanged as the selection changes.
				if (dataModel.isMLS())
					tree.addDrillTableSelectionListener(this);
			}
			// The store is filled after setTreatAsDrillThru, so the drill-through setting is
			// already in place when the tables are loaded.
			tree.populateStore();
			tree.moveDataToView();
			// The default cursor is restored only on success; any exception skips this line.
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} catch (MdException mdError) {
			ExceptionHandler.handleException(new OLAPException(mdError
					.getLocalizedMessage(), mdError, OLAPException.SEVERE));
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		} catch (OLAPException OOError) {
			ExceptionHandler.handleException(OOError);
		}
	}

	/**
	 * Returns the table captured by the last validateData call: null before validation, and null
	 * after a model error has reset it.
	 */
	public PhysicalTable getTable() {
		return physicalTable;
	}

	private void _layoutWidgets() {
		setLayout(new GridBagLayout());

		tree = new PhysicalTableSelector(olapCube, 1,
				true, true, false, false, false);

		tree.setName("UpdateTableSelection");
		// The selector takes all extra space (weights 1.0, fill BOTH), while the checkbox below it
		// keeps its natural size at the top-left.
		add(tree, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		dtLangSupport = new JCheckBox(
				bundle
						.getString("CubeUpdate.SelectTable.SupportMLSDrillThrough.checkbox.label"));

		add(dtLangSupport, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						5, 0, 0, 0), 0, 0));

	}

	public void saveSettingsAndCleanUp() {
		tree.saveSettingsAndCleanUp();
	}

	@Override
	public boolean validateData() {
		physicalTable = tree.getSelectedTable();
		// A missing selection blocks only the update-table path; in drill-through mode a null
		// table passes and is stored as the drill table.
		if (physicalTable == null && dataSource) {
			MessageUtil.displayMessage(bundle
					.getString("CubeUpdatePickAtable.txt"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		} else {
			try {
				if (dataSource) {
					dataModel.setUpdateTable(physicalTable);
					// verifySource runs after setUpdateTable so it reads the columns of the newly
					// chosen table; an OLAPException here goes to the reset handler below.
					dataModel.verifySource(); // get the columns
					dataModel.setUpdateTableOptions(tree.getOptions());
					return true;
				}
				// if we are a MLS cube make sure we have all the language
				// tables
				// needed before we proceed
				if (dtLangSupport.isSelected() && physicalTable != null) {
					TableSet tableSet = olapCube.getTableSet();
					// Any language table reported as missing is listed to the user, and the page
					// stays open until the cube has them all.
					List missingTables = tableSet
							.checkForLanguageTables(physicalTable);

					if (!missingTables.isEmpty()) {
						String message = bundle
								.getString("CubeUpdate.SelectTable.ReachThru.MissingLanguages.txt");
						MessageUtil.displayListMessage(message, missingTables,
								bundle
										.getString("CubeUpdate.SelectTable.ReachThruConfirm.window.title"),
								JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
						return false;
					}
				}

				// The drill table, its options and the MLS flag are written together, and only
				// after the language check has passed.
				dataModel.setDrillTable(physicalTable);
				dataModel.setDrillTableOptions(tree.getOptions());
				dataModel.setMLSDrillThruSupported(dtLangSupport.isSelected());
				// Detaching here keeps later selector events from changing the checkbox once the
				// page is accepted.
				tree.removeDrillTableSelectionListener(this);
				return true;
			} catch (OLAPException oError) {
				ExceptionHandler.handleException(oError);
				// After a model error the update table is cleared and the cached table dropped, so
				// getTable returns null and the page does not advance; this also happens in
				// drill-through mode.
				try {
					// reset the update table in the model
					dataModel.setUpdateTable(null);
						physicalTable = null;
						return false;
				} catch (OLAPException OOError) {
					ExceptionHandler.handleException(OOError);
					return false;
				}
			} catch (RemoteException e) {
				ExceptionHandler.handleException(e);
			} catch (ServiceException e) {
				ExceptionHandler.handleException(e);
			} catch (MdException e) {
				ExceptionHandler.handleException(e);
			}

			return true;
		}
	}

	@Override
	public void drillTableChanged(DrillTableChangeEvent e) {
		// The checkbox is enabled only while the event reports a drill selection; losing it also
		// unchecks the box, so an MLS choice is not saved without a drill table.
		dtLangSupport.setEnabled(e.getDrillSelectedState());
		if (!e.getDrillSelectedState())
			dtLangSupport.setSelected(false);
	}
}
