/*
 * Lets the user pick a multi-lingual caption table for a cube and, for each of its dimensions,
 * either a table of the dimension's own or a fallback to the cube's table. moveDataToView reads
 * the cube's current caption table and rebuilds the dimension grid from the cube's dimensions. The
 * checkbox, the cube table button and the grid's dialog cell editor then write each choice
 * straight onto the OLAPCube and OLAPDimension objects. The field mlsTable and the grid model's
 * tableCount are the shared state that decides what text fallback rows show and whether tab 1 of
 * the tabber is enabled. moveDataToView must run before anything else, since it sets parentDialog,
 * tableSet and the none and useCube strings that the listeners and the model compare against.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.MLSCaptionTable;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.studio.PhysicalTableSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;
import com.ralnoro.workspace.WsDefaultTableColumnHeaderRenderer;
import com.ralnoro.workspace.WsDialogTableCellEditor;
import com.ralnoro.workspace.WsDialogTableCellEditorInterface;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
	The MLSCaptionsTabTables class implements the first tab in the wizard for
	Multi-lingual captions. It is used to create and edit the tables which
	contain the captions for the cube.
*/

public class MLSCaptionsTabTables extends WAPropertyTab  {
	
	private static final long serialVersionUID = 1L;
	
	private static final WAdminResource bundle = new WAdminResource(MLSCaptionsTabTables.class);
	/**
	 * Cube edited in place; every listener writes its caption table and identifier changes
	 * directly onto it.
	 */
	public OLAPCube olapCube;
	private JCheckBox cubeTableCheckBox;
	private WATextField cubeCaptionTable;
	private JButton selectCubeTable;
	private JLabel tableLabel;
	private DimTablesModel dimTablesModel;
	private WsTable dimTables;
	private boolean initialized;
	private WAWizardDialog parentDialog;
	/**
	 * Localized text shown when neither the dimension nor the cube has a caption table; stays null
	 * until the first moveDataToView call.
	 */
	private String none;
	/**
	 * Localized text shown in a dimension row that falls back to the cube's caption table.
	 */
	private String useCube;
	/**
	 * The cube's current caption table, or null when it has none; it decides whether fallback rows
	 * read useCube or none and helps decide whether tab 1 is enabled.
	 */
	private MLSCaptionTable mlsTable;
	private WATextArea cubeInstructions;
	/**
	 * Supplies the MLSCaptionTable for a chosen physical table; fetched once, in the first
	 * moveDataToView call.
	 */
	private TableSet tableSet;
	private WATextArea dimInstructions;
	
	/**
	 * Owner of the wizard tabs; this tab enables or disables tab 1 and casts that tab to
	 * MLSCaptionsTabIdentifiers in verifyTabData.
	 */
	private MLSCaptionsTab.CaptionsTabber tabber;

	/**
		Creates and initializes the multi-lingual table captions wizard tab.
		@param cube is the current cube
		@param captionsTabber is the parent of this dialog which controls the enablement of tabs
	*/
	public MLSCaptionsTabTables(OLAPCube cube, MLSCaptionsTab.CaptionsTabber captionsTabber) {
		olapCube = cube;
		tabber = captionsTabber;
		layoutWidgets();
		// Left false so that the first moveDataToView call performs the one-time setup.
		initialized = false;
		setHelpProduct("olapadmin");
		setHelpTopic("caption_tables");
	}

	/**
	 * Initialize the dialog values.
	 * 
	 * 
	 * @throws MdException
	 * @throws RemoteException
	 * 
	 */
	public void moveDataToView() throws MdException, RemoteException {
		// The setup waits until here because getTopLevelAncestor only returns the wizard dialog
		// once this tab has been placed in it; that dialog then owns the table selector dialogs.
		if (!(initialized)) {
			parentDialog = (WAWizardDialog)getTopLevelAncestor();
			none = bundle.getString("CubeDesigner.MLSCaptions.cubeTable.none.txt");
			useCube = bundle.getString("CubeDesigner.MLSCaptions.dimTable.useCube.txt");
			initialized = true;
			tableSet = olapCube.getTableSet();
		}
		try {
			mlsTable = olapCube.getMLSCaptionTable();
			// For example, with no cube table the field shows the none text; otherwise it shows
			// the table's SAS name.
			String tableName = none;
			if (mlsTable != null) {
				tableName = mlsTable.getSASTableName();
			}
			cubeCaptionTable.setText(tableName);
			// The grid is rebuilt before the checkbox is set, so that isDimTableSpecified counts
			// the current dimensions rather than a stale row set.
			dimTablesModel.moveDataToModel();
			// The checkbox comes on when any dimension has its own table or when the cube's table
			// name differs from the none text.
			cubeTableCheckBox.setSelected((dimTablesModel.isDimTableSpecified()) ||
					(!(none.equals(tableName))));
			// Every control, the grid included, follows the checkbox, so turning it off makes the
			// whole tab read-only.
			tableLabel.setEnabled(cubeTableCheckBox.isSelected());
			cubeCaptionTable.setEnabled(cubeTableCheckBox.isSelected());
			selectCubeTable.setEnabled(cubeTableCheckBox.isSelected());
			dimTables.setEditable(cubeTableCheckBox.isSelected());
			dimTables.setSortingEnabled(cubeTableCheckBox.isSelected());
			dimTables.setRowsReorderable(cubeTableCheckBox.isSelected());
			cubeInstructions.setEnabled(cubeTableCheckBox.isSelected());
			dimInstructions.setEnabled(cubeTableCheckBox.isSelected());
			// Tab 1 is enabled only while the checkbox is on and at least one table exists,
			// whether the cube's or a dimension's own.
			if ((cubeTableCheckBox.isSelected()) &&
				((mlsTable != null) || dimTablesModel.isDimTableSpecified())) {
				tabber.setTabEnabled(1, true);
			}
			else {
				tabber.setTabEnabled(1, false);
			}
		}
		catch (OLAPException e) {
			ExceptionHandler.handleException(e);
		}
	}

	/**
	 * The listeners have already written each choice onto the model objects, so storing only marks
	 * the tab as populated.
	 */
	public void populateStore() throws MdException, RemoteException {
		setStorePopulated(true);
	}

	/** layoutWidgets 
		This method lays out the dialog components.
		*/
	protected void layoutWidgets() {
		// Layout: the checkbox sits in row 0, and an etched panel in row 1 stacks the cube
		// instructions, the cube table row, the dimension instructions and the grid, with only the
		// grid growing vertically.
		setLayout(new GridBagLayout());
		cubeTableCheckBox = new JCheckBox();
		VisualUtilities.setButtonTextAndMnemonic(cubeTableCheckBox, bundle.getString("CubeDesigner.MLSCaptions.cubeTable.checkbox.label"));
		add(cubeTableCheckBox, new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, new Insets(10,0,5,0),0,0));
		cubeTableCheckBox.addActionListener(new CubeTableCheckBoxListener());
		WAPanel outerPanel = new WAPanel();
		outerPanel.setLayout(new GridBagLayout());
		outerPanel.setBorder(BorderFactory.createEtchedBorder());
		cubeInstructions = new WATextArea(bundle.getString("CubeDesigner.MLSCaptions.cubeTable.instructions.txt"));
		JLabel fontLabel = new JLabel();
		// The instructions borrow a plain label's font so they read as label text rather than
		// text-field text.
		cubeInstructions.setFont(fontLabel.getFont());
		cubeInstructions.setBehavior(1);
		cubeInstructions.setBackground(SystemColor.control);
		cubeInstructions.setAutosize(true);
		outerPanel.add(cubeInstructions, new GridBagConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0,0,5,0),0,0));
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		tableLabel = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(tableLabel, bundle.getString("CubeDesigner.MLSCaptions.cubeTable.control.label"));
		cubeCaptionTable = new WATextField();
		cubeCaptionTable.setBehavior(2);
		tableLabel.setLabelFor(cubeCaptionTable);
		selectCubeTable = new JButton();
		VisualUtilities.setButtonTextAndMnemonic(selectCubeTable, bundle.getString("CubeDesigner.MLSCaptions.cubeTableSelect.action.label"));
		selectCubeTable.addActionListener(new SelectCubeTableListener());
		panel.add(tableLabel, new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5,5,5,5),0,0));
		panel.add(cubeCaptionTable, new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5),0,0));
		panel.add(selectCubeTable, new GridBagConstraints(2,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5,5,5,5),0,0));
		outerPanel.add(panel, new GridBagConstraints(0,2,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0,0,10,0),0,0));
		dimInstructions = new WATextArea(bundle.getString("CubeDesigner.MLSCaptions.dimTables.instructions.txt"));
		dimInstructions.setFont(fontLabel.getFont());
		dimInstructions.setBehavior(1);
		dimInstructions.setBackground(SystemColor.control);
		dimInstructions.setAutosize(true);
		outerPanel.add(dimInstructions, new GridBagConstraints(0,3,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0,0,5,0),0,0));
		dimTablesModel = new DimTablesModel();
		dimTables = new WsTable(dimTablesModel);
		dimTables.setSortingEnabled(true);
		dimTables.setColumnHidingEnabled(false);
		dimTables.setColumnsReorderable(false);
		dimTables.setRowHoldingEnabled(false);
		dimTables.setColumnHeaderPopupMenuEnabled(false);
		dimTables.setOriginPopupMenuEnabled(false);
		dimTables.setPopupMenuEnabled(false);
		dimTables.setRowHeaderPopupMenuEnabled(false);
		dimTables.setTablePopupMenuEnabled(false);
		dimTables.setViewportPopupMenuEnabled(false);
		// The small preferred viewport size keeps the grid from forcing a large dialog; it is
		// stretched by the fill BOTH and weighty of 1.0 given to its scroll pane.
		dimTables.setPreferredScrollableViewportSize(new Dimension(75, 50));
        // With auto-resize off, the columns keep their fixed widths of 100 and 200.
        dimTables.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        dimTables.setNonEditableCellBackground(UIManager.getColor("TextField.inactiveBackground"));

        // Each header gets a renderer that greys it out together with the table when the checkbox
        // is off.
        TableColumnModel colModel = dimTables.getColumnModel();
        int numCols = colModel.getColumnCount();
        for(int i=0; i< numCols; i++){
            TableColumn col = colModel.getColumn(i);
            col.setHeaderRenderer(new DisabledColumnHeaderRenderer());
        }
        
		JScrollPane scrollPane = new JScrollPane(dimTables);
		outerPanel.add(scrollPane, new GridBagConstraints(0,4,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0));
		add(outerPanel, new GridBagConstraints(0,1,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0));
	}

	/**
	 * Stopping an open cell editor commits a pending table choice before the wizard moves on; this
	 * check itself never rejects.
	 */
	public boolean validateData() {
		CellEditor ce = dimTables.getCellEditor();
		if (ce != null) {
			ce.stopCellEditing();
		}
		return true;
	}

	/**
	 * Runs only when the checkbox is on; it returns false when the user declines either of the two
	 * confirmation prompts.
	 */
	public boolean verifyTabData() {
		boolean dataOK = true;
		if ((cubeTableCheckBox.isSelected())) {
			// With no cube or dimension table chosen, the user is asked whether to continue
			// anyway; only a Yes keeps dataOK true.
			if ( ((mlsTable == null) && (!(dimTablesModel.isDimTableSpecified())))) {
				int choice = MessageUtil.displayMessage(
					bundle.getString("CubeDesigner.MLSCaptions.NoTable.txt"),
					bundle.getString("CubeDesigner.MLSCaptions.Messages.window.title"),
					JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
				dataOK = (choice == JOptionPane.YES_OPTION);
			}
			if (dataOK) {
				List tableNames = new ArrayList();
				List objectsToRemoveMLSTablesFrom = new ArrayList();
				// The identifiers tab is asked, for each chosen table, whether any identifiers are
				// defined for it; tables without identifiers are gathered along with the object
				// that owns each one.
				MLSCaptionsTabIdentifiers idTab = (MLSCaptionsTabIdentifiers)tabber.getTabAt(1);
				if (mlsTable != null) {
					String tableName = mlsTable.getSASTableName();
					if (!(idTab.doesTableHaveIds(tableName))) {
						objectsToRemoveMLSTablesFrom.add(olapCube);
						tableNames.add(tableName);
					}
				}
				int count = dimTablesModel.getRowCount();
				for (int i=0; i<count; i++) {
					List rowObjs = dimTablesModel.getRowValues(i);
					String tableName = (String)rowObjs.get(1);
					// Rows showing the none or useCube text have no table of their own, so they
					// are skipped.
					if (!((none.equals(tableName)) || (useCube.equals(tableName)))) {
						if (!(idTab.doesTableHaveIds(tableName))) {
							tableNames.add(tableName);
							OLAPDimension dim = (OLAPDimension)rowObjs.get(2);
							objectsToRemoveMLSTablesFrom.add(dim);
						}
					}
				}
				// When any chosen table has no identifiers, the user must confirm: No returns
				// false and leaves everything as it is, while Yes detaches those tables from their
				// cube or dimension.
				if (!(tableNames.isEmpty())) {
					dataOK = false;
					String indentBuffer = "   ";
			    	String delimiter = ", ";
			    	StringBuffer tables = ModelUtilities.stringListFormatter(
			    		tableNames, indentBuffer, delimiter);
					int choice = MessageUtil.displayMessage(
						bundle.formatString("CubeDesigner.MLSCaptions.NoIds.fmt.txt",tables),
						bundle.getString("CubeDesigner.MLSCaptions.Messages.window.title"),
						JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
					if (choice == JOptionPane.YES_OPTION) {
						dataOK = true;
						for(int i=0; i<objectsToRemoveMLSTablesFrom.size(); i++) {
							AbstractOLAPModel olapObj = (AbstractOLAPModel)objectsToRemoveMLSTablesFrom.get(i);
							// A cube entry detaches the cube's table; every other entry is a
							// dimension and loses its own table.
							if (olapObj instanceof OLAPCube) {
								olapCube.setMLSCaptionTable(null);
							}
							else {
								OLAPDimension dim = (OLAPDimension)olapObj;
									dim.setMLSCaptionTable(null);
							}
						}
					}
				}
			}
		}
		return dataOK;
	}
	

	private class CubeTableCheckBoxListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			try {
				// choice starts at 0, the same value as JOptionPane.YES_OPTION, so when no table
				// is set the toggle goes ahead without any prompt.
				int choice = 0;
				if ((!(cubeCaptionTable.getText().equals(none))) ||
					dimTablesModel.isDimTableSpecified()) {
					choice = MessageUtil.displayMessage(
						bundle.getString("CubeDesigner.MLSCaptions.confirmRemoveCubeTable.txt"),
						bundle.getString("CubeDesigner.MLSCaptions.Messages.window.title"),
						JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
				}
				if (choice == JOptionPane.YES_OPTION) {
					// Unchecking removes all of the cube's identifiers, disables tab 1 and drops
					// the cube table and every dimension table; updateTableNames then turns each
					// row to the none text, because mlsTable is now null.
					if (!(cubeTableCheckBox.isSelected())) {
						olapCube.removeAllIds();
						tabber.setTabEnabled(1, false);
						olapCube.setMLSCaptionTable(null);
						mlsTable = null;
						cubeCaptionTable.setText(none);
						dimTablesModel.removeAllTables();
						dimTablesModel.updateTableNames();
					}
					tableLabel.setEnabled(cubeTableCheckBox.isSelected());
					cubeCaptionTable.setEnabled(cubeTableCheckBox.isSelected());
					selectCubeTable.setEnabled(cubeTableCheckBox.isSelected());
					dimTables.setEditable(cubeTableCheckBox.isSelected());
					dimTables.setSortingEnabled(cubeTableCheckBox.isSelected());
					dimTables.setRowsReorderable(cubeTableCheckBox.isSelected());
					dimTables.revalidate();
					cubeInstructions.setEnabled(cubeTableCheckBox.isSelected());
					dimInstructions.setEnabled(cubeTableCheckBox.isSelected());
				}
				else {
					// Answering No re-checks the box, which undoes the uncheck that prompted the
					// question.
					cubeTableCheckBox.setSelected(true);
				}
			}
			catch (OLAPException ex) {
				ExceptionHandler.handleException(ex);
			}
		}
	}
	
	private class SelectCubeTableListener implements ActionListener {
		/**
		 * Opens the selector on the cube, preselecting its current table, and applies the result
		 * only when getReturnValue is 1; any other return value leaves everything unchanged.
		 */
		public void actionPerformed(ActionEvent e) {
			PhysicalTable table = null;
			if (mlsTable != null) {
				table = mlsTable.getTable();
			}
	        TableSelectorDialog dialog = new TableSelectorDialog(parentDialog,
		        bundle.getString("CubeDesigner.MLSCaptions.TableSeletor.window.title"), true,
		        table, null);
			dialog.setResizable(true);
			dialog.setHelpProduct("olapadmin");
			dialog.setHelpTopic("select_table_generic");
			dialog.show();
			PhysicalTable selectedTable = dialog.getSelectedTable();
			try {
				if (dialog.getReturnValue() == 1) {
					if (selectedTable != null) {
						String name = selectedTable.getName();
						cubeCaptionTable.setText(name);
						olapCube.setMLSCaptionTable(tableSet.getMLSCaptionTable(selectedTable));
						mlsTable = tableSet.getMLSCaptionTable(selectedTable);
						tabber.setTabEnabled(1, true);
					}
					else {
						// Confirming with no table selected clears the cube's table; tab 1 then
						// stays enabled only if some dimension still has a table of its own.
						cubeCaptionTable.setText(none);
						olapCube.setMLSCaptionTable(null);
						mlsTable = null;
						if (dimTablesModel.isDimTableSpecified()) {
							tabber.setTabEnabled(1, true);
						}
						else {
							tabber.setTabEnabled(1, false);
						}
					}
					// Fallback rows are rewritten to match the new cube table, the cube-level
					// identifiers are removed, and each dimension without a table of its own also
					// loses its dimension identifiers.
					dimTablesModel.updateTableNames();
					olapCube.removeOnlyCubeIds();
					List dims = olapCube.getDimensionSet().getCubeDimensions();
					for (int dimNum = 0; dimNum < dims.size(); dimNum++) {
						OLAPDimension dim = (OLAPDimension)dims.get(dimNum);
						MLSCaptionTable dimTable = dim.getMLSCaptionTable();
						if (dimTable == null) {
							dim.removeDimensionIds();
						}
					}					
				}
			}
			catch (RemoteException ex) {
				Workspace.handleRemoteException(ex);
			}
			catch (OLAPException ex) {
				ExceptionHandler.handleException(ex);
			}
        }         		
	}
	
	/**
	 * Each row is a four-element list: the dimension name and the displayed table text are
	 * visible, while the dimension object and its MLSCaptionTable sit in hidden columns, where the
	 * cell editor and verifyTabData read them.
	 */
	private class DimTablesModel extends WsAbstractTableModel {
		
		private static final long serialVersionUID = 1L;
		private final static int TOTAL_COLS = 2;
		private final static int TOTAL_HIDDEN_COLS = 2;
		
		// Property column index
		private final static int DIMENSION_NAME = 0;
		private final static int TABLE_NAME = 1;
		private final static int DIMENSION_OBJECT = 2;
		private final static int DIMENSION_MLS_TABLE = 3;
		/**
		 * Number of rows whose dimension has a table of its own; moveDataToModel, removeAllTables
		 * and TableSelectionEditor keep it up to date, and isDimTableSpecified reads it.
		 */
		private int tableCount;
		
		public DimTablesModel() {
			createColumnDefinitions();
		}
		
		/**
		 * Stops any open edit first, so the editor cannot write a value back into a row this
		 * method is resetting; every dimension then loses its table and shows the none or useCube
		 * text.
		 */
		public void removeAllTables() {
			CellEditor ce = dimTables.getCellEditor();
			if (ce != null) {
				ce.stopCellEditing();
			}
    		for(int i=0; i<m_lData.size(); i++){
    			ArrayList row = (ArrayList)m_lData.get(i);
    			OLAPDimension dim = (OLAPDimension)row.get(DIMENSION_OBJECT);
    			dim.setMLSCaptionTable(null);
    			row.set(DIMENSION_MLS_TABLE, null);
    			if (mlsTable == null) {
    				row.set(TABLE_NAME, none);
    			}
    			else {
    				row.set(TABLE_NAME, useCube);
    			}
    		}
    		tableCount = 0;
    		fireTableRowsUpdated(0, m_lData.size());
		}
		
		/**
		 * Only rows showing the none or useCube text are rewritten, while rows naming a table of
		 * their own are left alone; for example, once a cube table is chosen, a row showing none
		 * switches to useCube.
		 */
		public void updateTableNames() {
			CellEditor ce = dimTables.getCellEditor();
			if (ce != null) {
				ce.stopCellEditing();
			}
			int firstRow = -1;
			int lastRow = -1;
    		for(int i=0; i<m_lData.size(); i++){
    			ArrayList row = (ArrayList)m_lData.get(i);
    			String tableName = (String)row.get(TABLE_NAME);
    			if ((none.equals(tableName)) ||
					(useCube.equals(tableName))) {
					if (mlsTable == null) {
						tableName = none;
					}
					else {
						tableName = useCube;
					}
    				row.set(TABLE_NAME, tableName);
    				if (firstRow == -1) {
    					firstRow = i;
    				}
    				if (i > lastRow) {
    					lastRow = i;
    				}
    			}
    		}
    		fireTableRowsUpdated(firstRow, lastRow);
		}
		
		public boolean isDimTableSpecified() {
			return (tableCount > 0);
		}

		private void createColumnDefinitions(){
			// The array holds four columns, the two visible ones plus the two hidden ones, and the
			// index constants above point into it.
			m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
			
			m_aColumns[DIMENSION_NAME] = new WsStringTableColumn(
				DIMENSION_NAME,
				bundle.getString("CubeDesigner.MLSCaptions.dimTable.Dimension.header.title"),
				100);
      			m_aColumns[DIMENSION_NAME].setEditable(false);
      			m_aColumns[DIMENSION_NAME].setCellRenderer(new DisabledColumnRenderer());

			m_aColumns[TABLE_NAME] = new WsStringTableColumn(TABLE_NAME,
				bundle.getString("CubeDesigner.MLSCaptions.dimTable.Table.header.title"),
				200);
      			// A single click opens TableSelectionEditor, and since the text cannot be typed,
      			// the cell's value comes only from the name the dialog returns.
      			WsDialogTableCellEditor cellEditor = new WsDialogTableCellEditor();
      			cellEditor.setDialog(new TableSelectionEditor());
      			cellEditor.setClicksToStart(1);
      			cellEditor.setStopEditingOnDialogClose(true);
      			cellEditor.setTextEditable(false);
      			m_aColumns[TABLE_NAME].setCellEditor(cellEditor);
	      	    m_aColumns[TABLE_NAME].setCellRenderer(new MemberValueCellRenderer());
		
		    m_aColumns[DIMENSION_OBJECT] = new WsObjectTableColumn();
		    m_aColumns[DIMENSION_MLS_TABLE] = new WsObjectTableColumn();
		}

		public int getColumnCount(){
			return TOTAL_COLS;
		}
		
		public int getHiddenColumnCount(){
			return TOTAL_HIDDEN_COLS;
		}

		/**
		 * Existing rows are cleared and their removal is announced before one row is built for
		 * each cube dimension, in the order that dims.sort() leaves them.
		 */
		public void moveDataToModel() throws MdException, RemoteException {
			int nRows = m_lData.size();
			if (nRows > 0) {
				m_lData.clear();
				fireTableRowsDeleted(0, nRows - 1);
			}

            nRows = 0;
            tableCount = 0;
            try {
				OLAPList dims = olapCube.getDimensionSet().getCubeDimensions();
				dims.sort();

				for (int dimNum = 0; dimNum < dims.size(); dimNum++) {
					OLAPDimension dim = (OLAPDimension)dims.get(dimNum);
					ArrayList alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
					alRow.add(DIMENSION_NAME, dim.getName());
					MLSCaptionTable dimTable = dim.getMLSCaptionTable();
					// For example, when the cube has a table, a dimension without one shows
					// useCube, while a dimension with its own table shows that table's SAS name
					// and adds one to tableCount.
					String tableName = "";
					if (mlsTable != null) {
						tableName = useCube;
					}
					else {
						tableName = none;
					}
					if (dimTable != null) {
						tableName = dimTable.getSASTableName();
					}
					if (!((useCube.equals(tableName)) ||
						(none.equals(tableName)))) {
						// A blank name is shown in the row but is not counted as a table of the
						// dimension's own.
						if (!(ModelUtilities.isBlank(tableName))) {
							tableCount++;
						}
					}
					alRow.add(TABLE_NAME, tableName);
					alRow.add(DIMENSION_OBJECT, dim);
					alRow.add(DIMENSION_MLS_TABLE, dimTable);
					m_lData.add(alRow);
				}
			}
			catch (OLAPException e) {
				ExceptionHandler.handleException(e);
			}
			nRows = m_lData.size();
			if (nRows > 0) {
				fireTableRowsInserted(0, nRows-1);
			}
			// m_nRowInstances is kept equal to the number of rows that were just built.
			m_nRowInstances  = nRows;
		}

		/**
		 * Left empty because the cell editor writes its choices directly onto the dimension
		 * objects.
		 */
		public void moveDataToStore() throws MdException, RemoteException {
		}

		public void populateStore() throws MdException, RemoteException {
		}
	}
    
	/**
	 * Greys out the dimension name cells whenever the table is not editable, which is the case
	 * while the checkbox is off.
	 */
	private class DisabledColumnRenderer extends WsDefaultTableCellRenderer {
		
		private static final long serialVersionUID = 1L;
		
		public java.awt.Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean bSelected,
			boolean bFocused,
			int row,
			int column){
			super.getTableCellRendererComponent(table, value, bSelected, bFocused, row, column);
	         WsTable t = (WsTable)(Object)table;
		     setEnabled(t.isEditable());
			return this;
		}	
	}

	/**
	 * Puts the rendered text in a new panel on every call and adds a browse button only to cells
	 * that are currently editable, so the button signals the click that opens the dialog.
	 */
	private class MemberValueCellRenderer extends WsDefaultTableCellRenderer {
		
		private static final long serialVersionUID = 1L;
		
		public java.awt.Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean bSelected,
		boolean bFocused,
		int row,
		int column){
		  super.getTableCellRendererComponent(table, value, bSelected, bFocused, row, column);
	         WsTable t = (WsTable)(Object)table;
		     setEnabled(t.isEditable());
		  JPanel pnl = new JPanel(new BorderLayout());
		  pnl.add(this, BorderLayout.CENTER);
		  pnl.setBackground(table.getBackground());
		  if(table.isCellEditable(row, column)) {
		    JButton btn = WsUIUtilities.createBrowseButton();
		    btn.setEnabled(true);
		    pnl.add(btn, BorderLayout.EAST);
		  }
		  pnl.setEnabled(t.isEditable());
		
		  return pnl;
		}
	}
    
    
    private class TableSelectionEditor implements WsDialogTableCellEditorInterface {
		
		public TableSelectionEditor() {
		}
		
		/**
		 * Returns the text the cell should show, after reading the row's dimension and its current
		 * table from the hidden columns so that the selector opens on that table.
		 */
		public String showDialog(JTable tbl, int row, int col, String value){
			PhysicalTable table = null;
			OLAPDimension dim = (OLAPDimension)dimTablesModel.getValueAt(row, DimTablesModel.DIMENSION_OBJECT);
			MLSCaptionTable dimMlsTable = (MLSCaptionTable)dimTablesModel.getValueAt(row, DimTablesModel.DIMENSION_MLS_TABLE);
			if (dimMlsTable != null) {
				table = dimMlsTable.getTable();
			}
	        TableSelectorDialog dialog = new TableSelectorDialog(parentDialog,
		        bundle.getString("CubeDesigner.MLSCaptions.TableSeletor.window.title"), true,
		        table, dim);
			dialog.setResizable(true);
			dialog.setHelpProduct("olapadmin");
			dialog.setHelpTopic("select_table_generic");
			dialog.show();
			// The current cell text is the default result, so a dialog that returns anything other
			// than 1 leaves the cell unchanged.
			String name = (String)dimTablesModel.getValueAt(row, DimTablesModel.TABLE_NAME);
			if (dialog.getReturnValue() == 1) {
				try {
					// only count a dimension table when the row goes from none to one or back
					boolean hadTable = dimMlsTable != null;
					PhysicalTable selectedTable = dialog.getSelectedTable();
					if (selectedTable != null) {
						name = selectedTable.getName();
						// tableSet supplies the caption table for this physical table as bound to
						// this dimension.
						dimMlsTable = tableSet.getMLSCaptionTable(selectedTable, dim);
						dim.setMLSCaptionTable(dimMlsTable);
						dimTablesModel.setValueAt(dimMlsTable, row, DimTablesModel.DIMENSION_MLS_TABLE);
						if (!hadTable) {
							dimTablesModel.tableCount++;
						}
						tabber.setTabEnabled(1, true);
					}
					else {
						// Clearing a dimension table makes the row fall back to the cube table
						// when one exists. In that case tab 1 stays enabled; otherwise tab 1 stays
						// enabled only while another dimension still has its own table.
						if (mlsTable != null) {
							name = useCube;
							tabber.setTabEnabled(1, true);
						}
						else {
							name = none;
							// This row's own table is not yet taken off the count here, so it is
							// excluded from the test: with tableCount 2 and hadTable true, 2 > 1
							// keeps tab 1 enabled; with tableCount 1, 1 > 1 disables it.
							tabber.setTabEnabled(1, dimTablesModel.tableCount > (hadTable ? 1 : 0));
						}
						dim.setMLSCaptionTable(null);
						dimTablesModel.setValueAt(null, row, DimTablesModel.DIMENSION_MLS_TABLE);
						if (hadTable) {
							dimTablesModel.tableCount--;
						}
						
						// With its own table gone, the dimension also loses the identifiers
						// defined for it.
						dim.removeDimensionIds();
					}
				}
				catch (RemoteException e) {
					Workspace.handleRemoteException(e);
				}
				catch (OLAPException e) {
					ExceptionHandler.handleException(e);
				}
			}
			return name;
		}
	}
    
	/**
	 * Selector dialog shared by the cube button and the grid editor; the tree is built from the
	 * dimension when one is given and from the cube otherwise, and it preselects the current table
	 * when there is one.
	 */
	private class TableSelectorDialog extends WAStandardDialog {
		
		private static final long serialVersionUID = 1L;
		private PhysicalTableSelector tree;
	
		public TableSelectorDialog(Dialog dlgOwner, String title, boolean modal, PhysicalTable currentTable, OLAPDimension dim){
			super(dlgOwner, title, modal);
			if (dim != null) {
				tree = new PhysicalTableSelector(dim,1, true, false,true,false,false);
			}
			else {
				tree = new PhysicalTableSelector(olapCube, 1,true, false,true,false,false);
			}
			tree.setPreferredSize(new java.awt.Dimension(600,400));
			if (currentTable != null) {
				tree.initializeSelectedTable(currentTable);
			}
			setMainPanel(tree);
    	}
		
		public PhysicalTable getSelectedTable(){
			return tree.getSelectedTable();
		}
	}
    
	/**
	 * Header renderer that follows the table's editable state, so the column headers grey out
	 * together with the cells.
	 */
	private class DisabledColumnHeaderRenderer extends WsDefaultTableColumnHeaderRenderer
		{
			private static final long serialVersionUID = 1L;

			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, vColIndex);
				WsTable t = (WsTable) (Object) table;
				setEnabled(t.isEditable());
				return this;
			}
		}
}
