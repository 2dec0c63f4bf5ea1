package com.ralnoro.olapadmin.aggregation;

import com.ralnoro.olapadmin.designer.model.AggregationSet;
import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.studio.AggregationPreviewLevelsPanel;
import com.ralnoro.olapadmin.utilities.studio.PerformancePropertyDialog;
import com.ralnoro.swing.visuals.tableview.HoldInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsTable;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Creates the panel for the aggregations table options.
 *
 */
public class AggregationsTablePanel extends WAPanel implements AggregationsDisplayInterface {

	private static final long serialVersionUID = 1L;
	static WAdminResource bundle = new WAdminResource(AggregationsTablePanel.class);

	protected AggregationsTableModel aggregationsModel;
	protected AggregationTuningModel tuningModel;
	
	
	protected OLAPCube olapCube;
	protected OLAPList olapAggregations;
	
	private OLAPList hierarchies;   //this is the list of dimensions and levels for the cube
	private JButton options;
	protected AggregationSet aggregationSet;
	protected WsAbstractAction actDrop;
	protected WsAbstractAction actPreviewLevel;
	protected WsAbstractAction actDelete;

	protected Vector aggregationDataPaths;
	protected Vector aggregationIndexPaths;

       protected JButton export;
	protected JButton drop;
	protected JButton delete;
	protected JButton clearDrop;
	protected WsTable tuningTable;
	protected JCheckBox previewCheckbox;
	protected JScrollPane tableScrollPane;
	protected JSplitPane splitPane;
	protected JPopupMenu popupMenu;
	protected JCheckBoxMenuItem previewMenuItem;
	protected JMenuItem deleteMenuItem;
	protected JMenuItem dropMenuItem;
	protected JMenuItem clearDropMenuItem;
	protected AggregationPreviewLevelsPanel previewLevelsPanel;
	protected AggregationsTablePanel aggregationsTablePanel;
	protected AggregationsTabberPanel tabber;
	protected AggregationsDialog parentAggregationsDialog;
	private int numberOfNewAggregations;
	private TableCellEditor cellEditor;

	protected int saveDividerLocation;

	/**
	 * Displays and manages the aggregations table of the given cube.
	 *
	 * @param	oCube context of the panel
	 * @param	tabbedPane the tabber holding the tuning tabs
	 * @param	parent the owning aggregations dialog
	 */
	public AggregationsTablePanel(
		OLAPCube oCube,
		AggregationsTabberPanel tabbedPane,
		AggregationsDialog parent) {

		olapCube = oCube;
		initialize();
		aggregationsTablePanel = this;
		parentAggregationsDialog = parent;
		tabber = tabbedPane;
		
		aggregationSet = oCube.getAggregationSet();
		// The constructor sets this flag on the cube's aggregation set. initialize() has already
		// run and loaded the same set.
		aggregationSet.setIsAggregationTuning(true);

	}
	
	/**
	 * Method to return the list of aggregations currently in the table.
	 * @return the aggregationsInTable
	 */
	public List getAggregationsInTable() {
		return aggregationsModel.getAggregationsInTable();
	}
	
	/**
	 * Method to return the selected tab.
	 * @return the selected tab
	 */
	public WAPropertyTab getSelectedTab() {
		return tabber.getSelectedTab();
	}

	/**
	 * Creates the panel, and displays the cube's existing aggregations
	 * as the initial aggregations in the table.
	 */
	@Override
	protected void initialize() {
		setLayout(new GridBagLayout());

		try {
			hierarchies = olapCube.getDimensionSet().getHierarchies();
		} catch (OLAPException e) {
			ExceptionHandler.handleException(e);
		}
		aggregationsModel = new AggregationsTableModel(hierarchies);
		tuningTable = new WsTable(aggregationsModel);
		tuningModel = new AggregationTuningModel(olapCube);

		//table setup
		tuningTable.getRowHeader().setReorderingAllowed(false);
		tuningTable.getColumnHeader().setReorderingAllowed(false);
		tuningTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tuningTable.setCellSelectionEnabled(false);
		tuningTable.setRowSelectionAllowed(true);
		tuningTable.setColumnSelectionAllowed(false);
		// The value 4 is the JTable auto-resize mode AUTO_RESIZE_ALL_COLUMNS.
		tuningTable.setColumnAutoResizeMode(4);
		tuningTable.sizeColumnsToFit();
		tuningTable.setColumnHeaderPopupMenuEnabled(false);		
		tuningTable.setRowHeaderPopupMenuEnabled(false);

		// popup menu
		previewMenuItem = new JCheckBoxMenuItem();
		VisualUtilities.setButtonTextAndMnemonic(previewMenuItem, bundle.getString("Aggregations.PreviewLevels.action.label"));
		
		deleteMenuItem = new JMenuItem();
		VisualUtilities.setButtonTextAndMnemonic(deleteMenuItem, bundle.getString("Aggregations.Delete.action.label"));
		
		dropMenuItem = new JMenuItem();
		VisualUtilities.setButtonTextAndMnemonic(dropMenuItem, bundle.getString("Aggregations.Drop.action.label"));
		
		clearDropMenuItem = new JMenuItem();
		VisualUtilities.setButtonTextAndMnemonic(clearDropMenuItem, bundle.getString("Aggregations.ClearDrop.action.label"));

		previewMenuItem.addActionListener(new previewListener());
		deleteMenuItem.addActionListener(new DeleteListener());
		dropMenuItem.addActionListener(new dropListener());
		clearDropMenuItem.addActionListener(new clearDropListener());

		popupMenu = new JPopupMenu();

		popupMenu.add(previewMenuItem);
		popupMenu.addSeparator();
		popupMenu.add(dropMenuItem);
		popupMenu.add(clearDropMenuItem);
		popupMenu.addSeparator();
		popupMenu.add(deleteMenuItem);
		
		MouseListener popupListener = new PopupListener();
		tuningTable.addMouseListener(popupListener);
		
			
		//Add the listener to listen for selections in the table view
		HoldInterface mgrHold = (HoldInterface)tuningTable.getTableHeader();
		// The header's hold(0, 2) is called on the first two columns; below, those same two model
		// columns are made non-resizable.
		mgrHold.hold(0, 2);

		RowSelectionListener rowSelectionListener = new RowSelectionListener(tuningTable);
		tuningTable.getRowModel().getSelectionModel().addListSelectionListener(rowSelectionListener);

		TableColumn newColumn = tuningTable.getColumnModel().getColumn(tuningTable.convertColumnIndexToView(0));
		newColumn.setResizable(false);

		TableColumn optionsColumn = tuningTable.getColumnModel().getColumn(tuningTable.convertColumnIndexToView(1));
		optionsColumn.setResizable(false);

		tableScrollPane = new JScrollPane(tuningTable);
		Dimension tableSize = new Dimension(650,300);
		Dimension minimumTableSize = new Dimension(150,100);
		tableScrollPane.setMinimumSize(minimumTableSize);
		tableScrollPane.setPreferredSize(tableSize);

		WAPanel aboveTablePanel = new WAPanel();
		aboveTablePanel.setLayout(new GridBagLayout());
		
		WAPanel rightTableButtons = new WAPanel();
		rightTableButtons.setLayout(new GridBagLayout());
		
		WAPanel leftTableButtons = new WAPanel();
		leftTableButtons.setLayout(new GridBagLayout());
		
		

		// Adds buttons, labels and listeners
		delete = new JButton();
		VisualUtilities.setButtonTextAndMnemonic(delete, bundle.getString("Aggregations.Delete.action.label"));
		delete.setToolTipText(bundle.getString("Aggregations.Delete.action.tip"));
		delete.addActionListener(new DeleteListener());
		delete.setEnabled(false);

		drop = new JButton();
		VisualUtilities.setButtonTextAndMnemonic(drop, bundle.getString("Aggregations.Drop.action.label"));
		drop.setToolTipText(bundle.getString("Aggregations.Drop.action.tip"));
		drop.addActionListener(new dropListener());
		drop.setEnabled(false);

		clearDrop = new JButton();
		VisualUtilities.setButtonTextAndMnemonic(clearDrop, bundle.getString("Aggregations.ClearDrop.action.label"));
		clearDrop.setToolTipText(bundle.getString("Aggregations.ClearDrop.action.tip"));
		clearDrop.addActionListener(new clearDropListener());
		clearDrop.setEnabled(false);

		options = new JButton();
		VisualUtilities.setButtonTextAndMnemonic(options, bundle.getString("Aggregations.Options.action.label"));
		options.setToolTipText(bundle.getString("Aggregations.Options.action.tip"));
		options.addActionListener(new OptionsListener());
		options.setEnabled(false);

		export = new JButton();
		VisualUtilities.setButtonTextAndMnemonic(export, bundle.getString("Aggregations.Export.action.label"));
		export.setToolTipText(bundle.getString("Aggregations.Export.action.tip"));
		export.addActionListener(new ExportAggregationCode(olapCube, this));
		export.setEnabled(false);

		//Layout our components 
		JLabel tableLabel = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(tableLabel, bundle.getString("Aggregations.Table.control.label"));
		tableLabel.setLabelFor(tableScrollPane);
		
		previewCheckbox = new JCheckBox();
		VisualUtilities.setButtonTextAndMnemonic(previewCheckbox, bundle.getString("Aggregations.PreviewLevels.action.label"));

		aboveTablePanel.add(tableLabel, new GridBagConstraints(0,0,1,1,1,1,
			GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
			new Insets(0,0,0,0),
			0,0));
		
		aboveTablePanel.add(previewCheckbox, new GridBagConstraints(1,0,1,1,1,1,
			GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
			new Insets(0,0,0,0),
			0,0));
		

		add(aboveTablePanel, new GridBagConstraints(0,0,2,1,1,0.1,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0,0,5,0),
			0,0));
		
		previewLevelsPanel = new AggregationPreviewLevelsPanel(null);
		previewLevelsPanel.enableNoItemsMessage(true);
		
		previewCheckbox.addActionListener(new previewListener());
		
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setLeftComponent(tableScrollPane);
		splitPane.setRightComponent(previewLevelsPanel);
		splitPane.setResizeWeight (0.7);
		previewLevelsPanel.setVisible(false);
		splitPane.setDividerLocation(.7);
		saveDividerLocation = splitPane.getDividerLocation(); 

		add(splitPane, new GridBagConstraints(0,1,2,1,1,1,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
			new Insets(0,0,0,0),
			0,0));
		
		//append export (continue) button to the bottom
		leftTableButtons.add(export, new GridBagConstraints(0,0,1,1,1,1,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0,0,0,0),
			0,0));
		
		add(leftTableButtons, new GridBagConstraints(0,2,1,1,1,0.1,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5,0,5,150),
				0,0 ));
		
		//append additional table buttons
		rightTableButtons.add(delete, new GridBagConstraints(0,0,1,1,1,1,
			GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(0,0,0,0),
			0,0));
		
		rightTableButtons.add(drop, new GridBagConstraints(1,0,1,1,1,1,
			GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(0,0,0,0),
			0,0));
		
		rightTableButtons.add(clearDrop, new GridBagConstraints(2,0,1,1,1,1,
			GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(0,0,0,0),
			0,0));

		rightTableButtons.add(options, new GridBagConstraints(3,0,1,1,1,1,
			GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(0,0,0,0),
			0,0));

		add(rightTableButtons, new GridBagConstraints(1,2,1,1,1,0.1,
			GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(5,0,5,0),
			0,0 ));

		//fill the model with the cube's aggregations
		try {
			aggregationSet = olapCube.getAggregationSet();
			olapAggregations = aggregationSet.getAggregations();
		} catch (OLAPException e) {
			ExceptionHandler.handleException(e);
		}

		// Any existing aggregations are loaded before the table-model listener is attached, so
		// this initial fill does not trigger the export and build checks. If the
		// getAggregationSet() call above threw, olapAggregations is still null here and isEmpty()
		// fails.
		if (!olapAggregations.isEmpty()) {
			addAggregations(olapAggregations, 0);
		} 

		//Warning: Do not move this listener's assignment any earlier
		//doing so will cause the event to get fired when the above method is called
		DataChangedListener tableModelListener = new DataChangedListener();
		// This listener must be attached after the initial fill. Otherwise loading existing
		// aggregations would count as an edit, enabling export, options and build before the user
		// has changed anything.
		tuningTable.getModel().addTableModelListener(tableModelListener);

                cellEditor = tuningTable.getCellEditor();

	}

	/**
	 * Implement the add method to populate the table model
	 * with the results of a tuning session.
	 *
	 * @param	analysisResults
	 * @param	tuningMethodUsed the tuning method applied in current tuning session
	 */
	@Override
	public void addAggregations(List analysisResults, int tuningMethodUsed) {

		aggregationsModel.addAggregationsToTable(analysisResults, tuningMethodUsed);
		// Only the size of the most recent batch is kept. scrollDown uses it to highlight those
		// rows, so a later add overwrites it.
		numberOfNewAggregations = analysisResults.size();

	}

        /**
         * scrolls the table view down to the end
         * and highlights the last batch of aggregations that were added
         * 
         */
	@Override
	public void scrollDown() {
		
		// This is the index of the last row. On an empty table it is -1, and the selection call
		// below then gets a negative interval.
		int numberRows = aggregationsModel.getRowCount()-1;
        Rectangle rRow = tuningTable.getCellRect(numberRows, -1, true);
		tuningTable.scrollRectToVisible(rRow);
		
		// The first row of the most recent batch, because addAggregations appends and records the
		// batch size. For example, 10 rows with a last batch of 3 gives rows 7 to 9 selected.
		int startHighlight = aggregationsModel.getRowCount()-numberOfNewAggregations;
		
		tuningTable.setRowSelectionInterval(startHighlight, numberRows);
	}
	
	
	/**
	 * Calls the update statistics for this panel
	 *
	 * @param	analysisResults
	 */
	@Override
	public void updateStatistics(List analysisResults) {
            try {
                clearStatistics();
                aggregationsModel.updateStatisticsColumnsInTable(analysisResults);
            } catch(OLAPException e) {
                ExceptionHandler.handleException(e);
            }
	}
	
	/**
	 * Calls the clear statistics for this panel
	 *
	 */
	public void clearStatistics() {
		aggregationsModel.clearStatisticsColumnsInTable();
	}
	
	
	/**
	 * is this a duplicate aggregation (it currently exists in the table)
	 *
	 */
	@Override
	public boolean isDuplicateAggregation(AggregationItem aggregationToCheck) {
            boolean isInTable = false;
            try {
                isInTable = aggregationsModel.isAggregationItemInTable(aggregationToCheck);
            } catch(OLAPException e) {
                ExceptionHandler.handleException(e);
            }			
            return isInTable;
	}

	@Override
	public boolean isDuplicateOLAPAggregation(OLAPAggregation aggregationToCheck) {
            boolean isInTable = false;
            try {
		isInTable = aggregationsModel.isAggregationItemInTable(aggregationToCheck);
		// The non-short-circuit & evaluates both sides, but both are plain booleans so the result
		// is the same as &&. A new object already found in the table is deleted from the cube, so
		// the table row is the only copy kept.
		if (aggregationToCheck.isNewObject()&isInTable) {  //in some cases, aggregations can have been added to the cube and in the table , ie manual
			aggregationToCheck.delete();
		}
            } catch(OLAPException e) {
                ExceptionHandler.handleException(e);
            }
            return isInTable;
	}

        
	/**
	 * Enable and disable the export and build details if there have been changes
	 * 
	 */
	@Override
	public void enableDisableExportAndBuild() {
		boolean isEnableOk = tuningModel.isAggregationToBeAddedOrDropped();
		
		options.setEnabled(isEnableOk);
		export.setEnabled(isEnableOk);
		parentAggregationsDialog.enableBuild(isEnableOk);
	}

	class PopupListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			showPopup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			showPopup(e);
		}

		private void showPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				popupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * this will show or hide the preview levels panel
	 */
	class previewListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			//first, disable any current editors still open
			cellEditor = tuningTable.getCellEditor();
			// Any edit in progress is committed, so showing or hiding the preview panel does not
			// lose typed text.
			if (cellEditor != null) {
				cellEditor.stopCellEditing();
			}
			if ((e.getSource() == previewMenuItem& previewMenuItem.isSelected())|
					(e.getSource() == previewCheckbox & previewCheckbox.isSelected())	) {
				//add it
				previewLevelsPanel.setVisible(true);
				splitPane.setDividerLocation(saveDividerLocation);
				aggregationsTablePanel.refreshPreviewPanelWithSelections();
				//to sync up the menu selection with the checkbox and vice versa
				if (e.getSource() == previewMenuItem& previewMenuItem.isSelected()) {
					previewCheckbox.setSelected(true);
				}else {
					if (e.getSource() == previewCheckbox & previewCheckbox.isSelected()) {
						previewMenuItem.setSelected(true);
					}
				}

				aggregationsTablePanel.validate();
				aggregationsTablePanel.repaint();
			}else {
				//remove the panel
				saveDividerLocation = splitPane.getDividerLocation(); 
				previewLevelsPanel.setVisible(false);
				if (e.getSource() == previewMenuItem& !previewMenuItem.isSelected()) {
					previewCheckbox.setSelected(false);
				}else {
					if (e.getSource() == previewCheckbox & !previewCheckbox.isSelected()) {
						previewMenuItem.setSelected(false);
					}
				}

				aggregationsTablePanel.validate();
				aggregationsTablePanel.repaint();
			}
			
		}
	}
	class DeleteListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			//first, disable any current editors still open
			cellEditor = tuningTable.getCellEditor();
			if (cellEditor != null) {
				// Delete cancels the edit in progress rather than committing it, because the
				// edited row may be about to be removed.
				cellEditor.cancelCellEditing();
			}
			int[] selectedRows = tuningTable.getSelectedRows();
			// The indexes are converted in place from view order to model order, because every
			// later lookup goes through the model's list.
			tuningTable.convertRowIndexesToModel(selectedRows);
		
			//determine # of aggr and ask confirmation
			int choice;
			
			// If one row is selected, the confirmation names that aggregation; if several are, a
			// generic message is shown. The arguments 2 and 0 are passed as they stand, and a
			// return value of 0 is treated as OK below.
			if (selectedRows.length == 1) {

				int selectedRow = selectedRows[0];
				List aggregationsInTable = aggregationsModel.getAggregationsInTable();
				OLAPAggregation aggregationToRemove = (OLAPAggregation) aggregationsInTable.get(selectedRow);

				String aggregationName = aggregationToRemove.getName();
			
				choice = MessageUtil.displayMessage(
					bundle.formatString("ConfirmDelete.SingleAggregation.fmt.txt", aggregationName),
					bundle.getString("ConfirmDelete.window.title"),
					JOptionPane.WARNING_MESSAGE,
					JOptionPane.YES_NO_OPTION);
			//if there are more than one
			}else {
				choice = MessageUtil.displayMessage(
					bundle.getString("ConfirmDelete.MultipleAggregations.txt"),
					bundle.getString("ConfirmDelete.window.title"),
					JOptionPane.WARNING_MESSAGE,
					JOptionPane.YES_NO_OPTION);
			}
			
			//if OK is selected
			if(choice == JOptionPane.YES_OPTION) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				//going in reverse so that removing a row does not shift the remaining indexes
				for (int i = selectedRows.length-1; i >= 0; i--) {
					int selectedRow = selectedRows[i];

					List aggregationsInTable = aggregationsModel.getAggregationsInTable();
					OLAPAggregation aggregationToRemove = (OLAPAggregation) aggregationsInTable.get(selectedRow);

					//only new aggregations are removed from the table
					if (aggregationToRemove.isNewObject()) {
						tuningTable.removeRowFromSelection(selectedRow);
						aggregationsModel.removeAggregation(aggregationToRemove, selectedRow);
					}
				}
				aggregationsTablePanel.enableDisableExportAndBuild();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

			WAPropertyTab selectedTab = tabber.getSelectedTab(); 
			//if we are currently adding > 98 aggregations(near the limit)
			if (olapCube.getAggregationSet().getAddedAggregations().size() > 98) {
				if (selectedTab instanceof  AggregationsCardinalityTab) {
					AggregationsCardinalityTab cardinalityTab = (AggregationsCardinalityTab)tabber.getSelectedTab();
					cardinalityTab.disableAddButton();
				}
				else if (selectedTab instanceof  AggregationsARMLogTab) {
					selectedTab.setEnabled(false);	
				} else if (selectedTab instanceof  AggregationsManualTab) {
					selectedTab.setEnabled(false);	
				} 
			}else {
				if (selectedTab instanceof  AggregationsCardinalityTab)	{
					AggregationsCardinalityTab cardinalityTab = (AggregationsCardinalityTab)selectedTab;
					cardinalityTab.enableAddButton();	
				}
			}
		}
	}
	
	class dropListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			//first, disable any current editors still open
			cellEditor = tuningTable.getCellEditor();
			if (cellEditor != null) {
				cellEditor.stopCellEditing();
			}
			int[] selectedRows = tuningTable.getSelectedRows();
			tuningTable.convertRowIndexesToModel(selectedRows);

			for (int i = selectedRows.length-1; i >= 0; i--) {
				
				int selectedRow = selectedRows[i];
				
				List aggregationsInTable = aggregationsModel.getAggregationsInTable();
				OLAPAggregation aggregationToRemove = (OLAPAggregation) aggregationsInTable.get(selectedRow);
				
				//existing, non-nway aggregations are marked dropped
				if (!aggregationToRemove.isNewObject() & !aggregationToRemove.isNway()) {
					aggregationsModel.dropExistingAggregation(aggregationToRemove);
					clearDrop.setEnabled(true);
				}
			}
			
			// Drop is disabled after the action even if none of the selected rows qualified. The
			// next change of selection re-evaluates it.
			drop.setEnabled(false);
			//disable and enable buttons
			aggregationsTablePanel.enableDisableExportAndBuild();
		}}
		
	class clearDropListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			//first, disable any current editors still open
			cellEditor = tuningTable.getCellEditor();
			if (cellEditor != null) {
				cellEditor.stopCellEditing();
			}
			int[] selectedRows = tuningTable.getSelectedRows();
			tuningTable.convertRowIndexesToModel(selectedRows);

			for (int i = selectedRows.length-1; i >= 0; i--) {
				
				int selectedRow = selectedRows[i];
				List aggregationsInTable = aggregationsModel.getAggregationsInTable();
				OLAPAggregation aggregationToRemoveDrop = (OLAPAggregation) aggregationsInTable.get(selectedRow);
				
				//if this is a previously dropped aggregation, clear its drop mark
				if (!aggregationToRemoveDrop.isNewObject() & aggregationToRemoveDrop.isDropped()) {
						aggregationsModel.removeDropOnExistingAggregation(aggregationToRemoveDrop);
				}
			}
			
			clearDrop.setEnabled(false);
			// Drop is re-enabled unconditionally here, even if the remaining selection has nothing
			// left that could be dropped.
			drop.setEnabled(true);

			//disable and enable buttons
			aggregationsTablePanel.enableDisableExportAndBuild();
			
		}}
		
	class RowSelectionListener implements ListSelectionListener {
		WsTable table;
			
		RowSelectionListener(WsTable table) {
			this.table = table;
		}

		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Events fired while a selection is still being dragged are ignored, so the buttons
			// and preview panel update only once the selection settles.
			if (e.getValueIsAdjusting()) {
				return;
			}
			// All row actions start disabled, and each one is re-enabled only if some selected row
			// allows it.
			enableDisableOptions(false);

			//go get all selected
			ListSelectionModel lsm = (ListSelectionModel)e.getSource();
			if (lsm.isSelectionEmpty()) {
				//do nothing
			} else {
				
			//highlight the selected aggregations in the preview panel
			aggregationsTablePanel.refreshPreviewPanelWithSelections();
			
			//go get all selected
			int[] selectedRows = tuningTable.getSelectedRows();
			tuningTable.convertRowIndexesToModel(selectedRows);
			
			List aggregationsInTable = aggregationsModel.getAggregationsInTable();
			
			// Only the first selected row is checked for being N-way. A single N-way row disables
			// every action. When several rows are selected, the individual checks decide instead.
			OLAPAggregation aggregation = (OLAPAggregation) aggregationsInTable.get(selectedRows[0]);
			if (selectedRows.length == 1 && aggregation.isNway()) {
			//disable all buttons
				enableDisableOptions(false);
			}else {

				//are any of these aggregations new
				if (hasNewAggrs(selectedRows, aggregationsInTable)) {
					delete.setEnabled(true);
					deleteMenuItem.setEnabled(true);
				}

				//if an aggr existing/not been dropped, enable drop option
				if(hasExistingNotDroppedAggrs(selectedRows, aggregationsInTable)) {
					drop.setEnabled(true);
					dropMenuItem.setEnabled(true);
				}
			}
			//if aggr in list marked dropped, allow clear
			if(hasDroppedAggrs(selectedRows, aggregationsInTable)) {
				clearDrop.setEnabled(true);
				clearDropMenuItem.setEnabled(true);
			}
			
			//also disable and enable buttons
			aggregationsTablePanel.enableDisableExportAndBuild();
			}
}
			
		/**
		 * @param isEnabled whether the delete, drop and clear drop options are enabled
		 */
		private void enableDisableOptions(boolean isEnabled) {
				delete.setEnabled(isEnabled);
				drop.setEnabled(isEnabled);
				clearDrop.setEnabled(isEnabled);
				
				deleteMenuItem.setEnabled(isEnabled);
				dropMenuItem.setEnabled(isEnabled);
				clearDropMenuItem.setEnabled(isEnabled);
			
		}

		/**
		 * @param selectedRows
		 * @param aggrsInTable
		 * @return true == at least one selected aggregation is new
		 */
		private boolean hasNewAggrs(int[] selectedRows,	List aggrsInTable) {
			boolean isNewAggrs = false;
			int size = selectedRows.length;
			for(int i = 0; i< size; i++){
				OLAPAggregation selectedAggr = (OLAPAggregation) aggrsInTable.get(selectedRows[i]);
				if (selectedAggr.isNewObject()) {
					isNewAggrs = true;
				}
			}
			return isNewAggrs;
		}
		
		/**
		 * @param selectedRows
		 * @param aggrsInTable
		 * @return true == aggregation exists and has not been dropped
		 */
		private boolean hasExistingNotDroppedAggrs (int[] selectedRows, List aggrsInTable){
			boolean isExistingNotDropped = false;
			int size = selectedRows.length;
			for(int i = 0; i< size; i++){
				
				OLAPAggregation selectedAggr = (OLAPAggregation) aggrsInTable.get(selectedRows[i]);
				
				OLAPList addedAggregations = olapCube.getAggregationSet().getAddedAggregations();
				// An existing aggregation that is marked dropped but is also in the added list
				// still counts as droppable. Otherwise an existing row counts only if it is not
				// dropped.
				if (!selectedAggr.isNewObject() & (selectedAggr.isDropped() & addedAggregations.contains(selectedAggr))) {
					isExistingNotDropped = true;
				} else if (!selectedAggr.isNewObject()& !selectedAggr.isDropped()){
					isExistingNotDropped = true;				
				}
			}
			return isExistingNotDropped;
			
		}
		/**
		 * @param selectedRows
		 * @param aggrsInTable
		 * @return true == at least one selected aggregation is marked dropped
		 */
		private boolean hasDroppedAggrs(int[] selectedRows,	List aggrsInTable) {
			boolean hasDroppedAggrs = false;
			int size = selectedRows.length;
			for(int i = 0; i< size; i++){
				OLAPAggregation selectedAggr = (OLAPAggregation) aggrsInTable.get(selectedRows[i]);
				// The dropped state comes from the model against the aggregation set, not from
				// isDropped() on the row.
				if (aggregationsModel.hasAggrsMarkedDropped(aggregationSet, selectedAggr)) {
					hasDroppedAggrs = true;
				}
			}
			return hasDroppedAggrs;
		}
		
	}
	
	class	DataChangedListener implements TableModelListener {
		@Override
		public void 	tableChanged(TableModelEvent e) {
			enableDisableExportAndBuild();
                        refreshPreviewPanelWithSelections();
		}
	}

	/**
	 * this will show the performance options dialog
		 *
			*/
	class OptionsListener implements ActionListener {
		
		private Integer originalIndexSortSize;
		private Integer originalConcurrent;
		private Integer originalMaxThreads;
		
		@Override
		public void actionPerformed(ActionEvent e) {
			//first, disable any current editors still open
			cellEditor = tuningTable.getCellEditor();
			if (cellEditor != null) {
				cellEditor.stopCellEditing();
			}
			try {
				// The cube's performance options are read only the first time the dialog opens.
				// Later openings pass the same original values, so the dialog always compares
				// against the state it first saw.
				if (originalIndexSortSize == null) {
					originalIndexSortSize = olapCube.getPerformanceOptionIndexSortSize();
				}
				if (originalConcurrent == null) {
					originalConcurrent = olapCube.getPerformanceOptionConcurrent();
				}
				if (originalMaxThreads == null) {
					originalMaxThreads = olapCube.getPerformanceOptionMaxThreads();
				}
				
			} catch (OLAPException ex) {
				ExceptionHandler.handleException(ex);
			}
			// The data and index paths are fetched once and then reused. Edits made in the dialog
			// remain in these vectors until saveAggregationPaths writes them back.
			if (aggregationDataPaths == null) {
			aggregationDataPaths = VisualUtilities.getAggregationDataPaths();
			}
			if (aggregationIndexPaths == null){
			aggregationIndexPaths = VisualUtilities.getAggregationIndexPaths();
			}
			
			PerformancePropertyDialog optionsDialog = new PerformancePropertyDialog(
				olapCube, null, null, aggregationDataPaths, aggregationIndexPaths, true, originalIndexSortSize, originalConcurrent, originalMaxThreads, true);
			
			// The options column is refreshed after show() returns. This relies on the dialog
			// being modal, so that any changes are made before the column is read.
			optionsDialog.show();
			
			try {
				aggregationsModel.updateOptionsColumnInTable();
			} catch (OLAPException ex) {
				ExceptionHandler.handleException(ex);
			}	
			
			//also disable and enable buttons
			aggregationsTablePanel.enableDisableExportAndBuild();
			
		}
	}
	
	/**
	 * Writes the path vectors back only if the options dialog has loaded them. If it was never
	 * opened, the stored paths are left untouched.
	 */
	public void saveAggregationPaths(){
		if (aggregationDataPaths != null){
			VisualUtilities.setAggregationDataPaths(aggregationDataPaths);
		}	
		if (aggregationIndexPaths != null){
			VisualUtilities.setAggregationIndexPaths(aggregationIndexPaths);
		}
	}
	
	@Override
	public void stopCellEditing() {
		//cellEditor is when you are editing the name in the table		
		cellEditor = tuningTable.getCellEditor();
		if (cellEditor != null) {
			cellEditor.stopCellEditing();
		}
	}
	
	/**
	 * Checks the aggregation name in column 6 of every row, stopping at the first bad one. It
	 * reports the problem, starts editing that cell, and returns false.
	 */
	public boolean validateNames(){
		
		int rowCount = aggregationsModel.getRowCount();
		
		//ensure aggr names are not blank or duplicate
		for (int row = 0; row < rowCount; row++) {
			String rowName = (String) aggregationsModel.getValueAt(row, 6);
			// A blank name is rejected only if the cell is editable, so rows whose names cannot be
			// edited are allowed to stay blank. The uniqueness check still applies to every row.
			if (Utilities.isBlank( rowName)&aggregationsModel.isCellEditable(row, 6)) {
				MessageUtil.displayMessage(
					bundle.getString("AggregationName.Required.txt"),
					JOptionPane.INFORMATION_MESSAGE);
				//put the focus on this cell for editing
				tuningTable.editCellAt(row, 6);
				return false;
			} else if (!aggregationsModel.isAggregationNameUnique(rowName, row)) {
				MessageUtil.displayMessage(
					bundle.formatString("AggregationName.Duplicate.OfNewOrExisting.txt", rowName),
					JOptionPane.INFORMATION_MESSAGE);
				//put the focus on this cell for editing
				tuningTable.editCellAt(row, 6);
				return false;
			}
		}
		return true;
	}
	
	void refreshPreviewPanelWithSelections(){
		//highlight the selected aggregations in the preview panel
		aggregationsTablePanel.previewLevelsPanel.clear();
		
		//To ensure the cellEditor has all the latest stuff, stop cell editing first
		cellEditor = tuningTable.getCellEditor();
		if (cellEditor != null) {
			cellEditor.stopCellEditing();
		}
		
		//go get all selected
		int[] selectedRows = tuningTable.getSelectedRowsFromSelectedCells();
		tuningTable.convertRowIndexesToModel(selectedRows);
		
		List selectedAggregations = new ArrayList(selectedRows.length);
		for (int i = 0; i < selectedRows.length; i++) {
			int selectedRow = selectedRows[i];
			List aggregationsInTable = aggregationsModel.getAggregationsInTable();
			OLAPAggregation aggregation = (OLAPAggregation) aggregationsInTable.get(selectedRow);
			selectedAggregations.add(aggregation);
		}
		previewLevelsPanel.setSelectedAggregations(selectedAggregations);
	}
}
