/*
 * Property tab that shows the cube's distinct count measures in a sortable table, where each one's
 * include/exclude choice can be set. The table and its DistinctCountOptionsModel are built at
 * construction, but the measures are read from the cube's measure set only on the first
 * moveDataToView. optionsHaveChanged and getChanges both read the model's change map, the first
 * after committing any cell still being edited. validateData accepts any state.
 */
package com.ralnoro.olapadmin.update;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.MeasureSet;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.rmi.RemoteException;
import java.util.HashMap;

import javax.swing.CellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class DistinctCountOptionsPanel extends WAPropertyTab {
	private static final long serialVersionUID = 1L;

	private static final WAdminResource bundle = new WAdminResource(
			DistinctCountOptionsPanel.class);

	private OLAPCube olapCube;

	/**
	 * Guards the one-time load in moveDataToView, so later visits keep the existing rows and any
	 * edits.
	 */
	private boolean initialized;

	public String conditionState;

	private DistinctCountOptionsModel tableModel;

	private WsTable detailsTable;

	private MeasureSet measureSet;

	/**
	 * Creates the distinct count options tab for the given cube.
	 * 
	 * @param inCube
	 *            The cube whose distinct count measures are shown
	 * @param quickEditDialog
	 *            The owning quick edit dialog
	 */
	public DistinctCountOptionsPanel(OLAPCube inCube,
			QuickEditDialog quickEditDialog) {
		super();

		olapCube = inCube;

		layoutWidgets();
		initialized = false;

		setHelpProduct("olapadmin");
		setHelpTopic("distinct_count_options");

	}

	public HashMap getChanges() {
		// table should already be correct.
		HashMap list = new HashMap();
		// The model's change map, measures to chosen label, is wrapped under the single key
		// "Statistic Value".
		list.put("Statistic Value", tableModel.getHashMap());
		return list;
	}

	public boolean optionsHaveChanged() {
		// Stopping the active editor first commits a pending combo choice into the model; without
		// it that choice would not be counted as a change.
		CellEditor ce = detailsTable.getCellEditor();
		if (ce != null)
			ce.stopCellEditing();
		HashMap statColVal = tableModel.getHashMap();
		if (!statColVal.isEmpty())
			return true;
		return false;
	}

	@Override
	public void moveDataToView() {
		try {
			super.moveDataToView();
			if (!initialized) {
				// The flag is set before loading, so if loading throws, later views do not try
				// again.
				initialized = true;
				measureSet = olapCube.getMeasureSet();
				populateTable();
			}
		} catch (RemoteException e) {
			ExceptionHandler.handleException(e);
		} catch (MdException e) {
			ExceptionHandler.handleException(e);
		} catch (OLAPException e) {
			ExceptionHandler.handleException(e);
		}
	}

	protected void layoutWidgets() {
		setLayout(new GridBagLayout());

		JPanel sourcePanel = new JPanel();
		sourcePanel.setLayout(new GridBagLayout());
		// Explanatory text shown above the table, sized to its content.
		WATextArea DistinctCountText = new WATextArea();
		DistinctCountText.setColumns(30);
		DistinctCountText.setBehavior(1);
		DistinctCountText.setBackground(SystemColor.control);
		DistinctCountText.setAutosize(true);
		DistinctCountText
				.setText(bundle
						.getString("CubeUpdate.General.DistinctText.control.label"));
		sourcePanel.add(DistinctCountText, new GridBagConstraints(0, 3, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(25, 5, 5, 5), 0, 0));
		
		// An empty panel placed between the text and the table.
		JPanel sourcePanel2 = new JPanel();

		
		add(sourcePanel, new GridBagConstraints(0, 0, 3, 3, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));

		add(sourcePanel2, new GridBagConstraints(0, 6, 3, 3, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
		tableModel = new DistinctCountOptionsModel(olapCube, DistinctCountOptionsPanel.this);	
		
		// The table is built once here over the model; populateTable later refills the same model.
		detailsTable = new WsTable(tableModel);
		detailsTable.setNonEditableCellBackground(UIManager
				.getColor("TextField.inactiveBackground"));
		detailsTable.setSortingEnabled(true);
		detailsTable.setColumnHidingEnabled(false);
		detailsTable.setColumnsReorderable(false);
		detailsTable.setRowHoldingEnabled(false);
		detailsTable.setColumnHeaderPopupMenuEnabled(false);
		detailsTable.setOriginPopupMenuEnabled(false);
		detailsTable.setPopupMenuEnabled(false);
		detailsTable.setRowHeaderPopupMenuEnabled(false);
		detailsTable.setTablePopupMenuEnabled(false);
		detailsTable.setViewportPopupMenuEnabled(false);
		detailsTable.setPreferredScrollableViewportSize(new Dimension(300, 300));
		detailsTable.setAutoResizeMode(WsTable.AUTO_RESIZE_OFF);
		detailsTable.getRowHeader().setWidth(30);
		JScrollPane tableScroll = new JScrollPane(detailsTable);
		// Only the scroll pane gets weight 1.0 and fill BOTH, so it takes up the extra space while
		// the panels above keep their preferred height.
		add(tableScroll,
				new GridBagConstraints(0, 12, 3, 3, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
	}

	private void populateTable() throws OLAPException {
		OLAPList measures = measureSet.getMeasures();

		// Clears any remembered sort before the model is given the measure list and rebuilt.
		detailsTable.clearSortMemory();
		tableModel.setLists(measures);
		tableModel.moveDataToModel();
	}

	@Override
	public void saveSettingsAndCleanUp() {
		// Detaches the cube's table set from metadata listening before the base cleanup runs.
		olapCube.getTableSet().removeFromMetadataListener();
		super.saveSettingsAndCleanUp();
	}

	@Override
	public boolean validateData() {
		return true;
	}
}
