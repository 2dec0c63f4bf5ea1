/*
 * Shows the levels of one OLAP dimension in an editable table inside a wizard, and lets the user
 * add levels (through a plain button, or through a combo button with a supplied-time option on
 * time dimensions), duplicate, delete and reorder them. The constructor only builds widgets. The
 * first load through doDataExchange(false) calls initialize, which reads the enclosing
 * WAWizardDialog and places the buttons. Later loads compare the dimension with the type, physical
 * table and sort order remembered in the previous* fields, and adjust the levels and button layout
 * to match. Results reach the wizard under the keys "LEVELSDELETED", "LEVELSCHANGED" and
 * "ORDEROFLEVELS", while level edits go straight to the dimension model.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.DimensionTable;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.wadmin.visuals.ComboButton;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.CellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Property tab for the detail-level page; its fields hold both the widgets and a snapshot of the
 * dimension from the last load, so later loads can detect what changed on earlier pages.
 */
public class DimDetailLevelPanel extends WAPropertyTab
{
  private static final long serialVersionUID = 1L;

  /** Resource bundle for this panel's strings. */
  protected static WAdminResource bundle = new WAdminResource(DimDetailLevelPanel.class);

  /**
   * The dimension whose levels are listed; every add, delete and type or sort change acts on its
   * level list.
   */
  private OLAPDimension dimensionModel;
  /**
   * Table model behind detailsTable, built in _layoutWidgets so it exists before initialize fills
   * it; column 0 holds the level name and column 8 the OLAPLevel object.
   */
  private DimDetailLevelTable tableModel;

  private WsTable detailsTable;
  private JButton add;
  private ComboButton comboButton;

  private JButton duplicate;
  private JButton delete;
  /**
   * Stays false until the first load, so doDataExchange runs initialize exactly once and takes the
   * reconcile path on every later load.
   */
  private boolean initialized;
  private JButton arrowUpButton;
  private JButton arrowDownButton;

  protected WsAbstractAction duplicateAction;
  protected WsAbstractAction deleteAction;
  private DimensionSet dimensionSet;
  /**
   * Display sort of the dimension at the last load; levels whose display sort still equals it are
   * moved along when the dimension's sort order changes.
   */
  private int previousDimensionSortOrder;
  /**
   * The enclosing wizard dialog, found through getTopLevelAncestor in initialize, onBack and
   * validateData; the cast needs the panel to be placed in a WAWizardDialog by then.
   */
  private WAWizardDialog parent;
  /**
   * Holds either the add button or the combo button in column 0, followed by duplicate and delete;
   * the choice follows the dimension type.
   */
  private WAPanel buttonPanel;
  /**
   * Dimension type at the last load; a case-insensitive difference triggers the button relayout.
   */
  private String previousDimensionType;
  /**
   * Physical table at the last load; when the dimension now points at another table, all levels
   * are discarded.
   */
  private PhysicalTable previousDimensionTable;

  public DimDetailLevelPanel(OLAPDimension inDimensionModel)
  {
    dimensionModel = inDimensionModel;

    setLayout(new GridBagLayout());
    _layoutWidgets();
  }

  /**
   * Moves data between the panel and the dimension model.
   * @param saveToModel True means save panel data into the model.  False means load
   * data from the model onto the panel.
   */
  public boolean doDataExchange(boolean saveToModel)
  {
    // Only loading does work; a save request (true) leaves the model untouched and still returns
    // true.
    if (!saveToModel)
    {
    	if (!initialized) {
    		initialize();
    	}
    	else
    	{
    		try
    		{
    			// Relayout happens only when the type differs from the last load: turning into a
    			// time dimension swaps the add button for the combo button, and turning into a
    			// non-time dimension swaps it back.
    			String dimensionType = dimensionModel.getType();
    			if (!dimensionType.equalsIgnoreCase(previousDimensionType)
    					&& dimensionModel.isTime()) {
    	  			buttonPanel.remove(add);
    	  			buttonPanel.remove(duplicate);
    	  			buttonPanel.remove(delete);
    				buttonPanel.add(comboButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
    						GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5,5,0,5), 0,0));
    				// On this path duplicate and delete go to columns 2 and 3, while initialize
    				// and the non-time branch below use columns 1 and 2.
    				buttonPanel.add(duplicate, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
    						GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 0, 5), 0,0));
    				buttonPanel.add(delete, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0,
    						GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5,5,0,0), 0,0));
    			}
    			else if (!dimensionType.equalsIgnoreCase(previousDimensionType)
    					&& !dimensionModel.isTime()) {
    	  			buttonPanel.remove(comboButton);
    	  			buttonPanel.remove(duplicate);
    	  			buttonPanel.remove(delete);
    	  			buttonPanel.add(add, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
    	  					GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 0, 5), 0,0));
    	  			buttonPanel.add(duplicate, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
    	  					GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5,5,0,5), 0,0));
    	  			buttonPanel.add(delete, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
    	  					GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5,5,0,0), 0,0));
    			}
    			// With fewer than two levels nothing can be reordered, so both arrows are off;
    			// otherwise selecting the first cell lets RowSelectionListener set every button.
    			OLAPList listOfLevels = dimensionModel.getLevels();
    			if (listOfLevels.size() < 2) {
    				arrowUpButton.setEnabled(false);
    				arrowDownButton.setEnabled(false);
    			}
    			else
    				detailsTable.selectCell(0, 0);

    			// A different physical table means the existing levels refer to columns that may
    			// not exist, so every level is deleted, the stored level order is dropped from the
    			// wizard and the table model, and the new table becomes the baseline.
    			PhysicalTable table = dimensionModel.getTable().getTable();
    			if(!previousDimensionTable.equals(table))
    			{
    				// Deletes run from the last index down to 0, so lower indexes stay valid even
    				// if delete shrinks this list.
    				for(int i = listOfLevels.size() - 1; i > -1; i--)
    				{
    					OLAPLevel levelModel = (OLAPLevel)listOfLevels.get(i);
    					levelModel.delete();
    				}
    				parent.removeWizardData("ORDEROFLEVELS");
    				tableModel.clearTable();
    				tableModel.getOrderLevels().clear();
    				previousDimensionTable = table;
    			}
    			else {
    				// Same table: each level's type is made to fit the dimension kind. A level of
    				// type 1 in a time dimension becomes 8192, which validateData rejects for time
    				// dimensions, so the user must pick a real time type; a standard dimension
    				// forces any type above 1 back to 1.
    				for (int i = 0, size = listOfLevels.size(); i < size; i++) {
    					OLAPLevel levelModel = (OLAPLevel)listOfLevels.get(i);
    					// check to make sure that the level type is valid
    					int levelType = levelModel.getType();
    					if (dimensionModel.isTime() && levelType == 1) {
    						levelModel.setType(8192);
    	  				}
    	  				else if(dimensionModel.isStandard() && levelType > 1) {
    	  					levelModel.setType(1);
    	  				}

    					// If the dimension's display sort changed since the last load, a level
    					// still showing the old dimension sort takes the dimension's new raw sort
    					// order. For example, with an old display sort A and a new one B, a level
    					// showing A now follows the dimension to B, and a level showing some other
    					// sort keeps it.
    					int dimensionSortOrder = dimensionSet.getDisplaySort(dimensionModel.getSortOrder());

    					if (previousDimensionSortOrder != dimensionSortOrder)
    					{
    						int levelSortOrder = dimensionSet.getDisplaySort(levelModel.getSortOrder());
    						if (levelSortOrder == previousDimensionSortOrder)
    						{
    							levelModel.setSortOrder(dimensionModel.getSortOrder());
    						}
    					}
    				}
    			}
    			// Records this load's sort and type as the baseline for the next comparison, then
    			// rebuilds the table rows from the updated model.
    			previousDimensionSortOrder = dimensionSet.getDisplaySort(dimensionModel.getSortOrder());
    			previousDimensionType = dimensionType;
    			tableModel.clearTable();
    			tableModel.moveDataToModel();
    		} catch (OLAPException oError) {
				// could not get the physical table model of the dimension or one
				// of the levels
    			ExceptionHandler.handleException(oError);
			}
    	}
    }
    return true;
  }

  /**
   * One-time setup, run on the first load rather than in the constructor because it needs the
   * top-level wizard dialog, which exists only once the panel has been placed in it.
   */
  protected void initialize()
  {
    initialized = true;
    try {
      // The physical table is remembered so later loads can tell whether the dimension was pointed
      // at another table.
      previousDimensionTable = dimensionModel.getTable().getTable();
    } catch (OLAPException oError) {
      ExceptionHandler.handleException(oError);
    }
    dimensionSet = dimensionModel.getDimensionSet();

    // The popup actions are created here, so createTablePopupMenu relies on initialize having run
    // first.
    duplicateAction = new DuplicateRowAction();
    deleteAction = new DeleteRowAction();

    // Fills the table model's store and rows from the dimension before the row count is read
    // below.
    tableModel.populateStore();
    tableModel.moveDataToModel();

    parent = (WAWizardDialog)getTopLevelAncestor();

    // initialized the number of levels deleted
    parent.addWizardData("LEVELSDELETED","0");

    // Selecting the first cell fires RowSelectionListener, which sets the duplicate, delete and
    // arrow buttons; with fewer than two rows the arrows are then forced off.
    if (tableModel.getRowCount() > 0) {
    	detailsTable.selectCell(0, 0);
    }
    if (tableModel.getRowCount() < 2) {
    	arrowUpButton.setEnabled(false);
    	arrowDownButton.setEnabled(false);
    }
    // Baseline for the sort-order propagation in doDataExchange.
    previousDimensionSortOrder = dimensionSet.getDisplaySort(dimensionModel.getSortOrder());

    // Initial button layout: time dimensions get the combo button (add or supplied levels), and
    // others get the plain add button, each followed by duplicate and delete.
    if(dimensionModel.isTime()){
    	buttonPanel.add(comboButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
    			GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5,5,0,5), 0,0));
    	buttonPanel.add(duplicate, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
    			GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 0, 5), 0,0));
    	buttonPanel.add(delete, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
    			GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5,5,0,0), 0,0));
    }
    else{
    	buttonPanel.add(add, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
    			GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5,0,0,5), 0,0));
    	buttonPanel.add(duplicate, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
    			GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 0, 5), 0,0));
    	buttonPanel.add(delete, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
    			GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5,5,0,0), 0,0));
    }
    // Stored so that the next load relayouts the buttons only when the type changes.
    previousDimensionType = dimensionModel.getType();
  }

  /**
   * Called once from the constructor. It builds the table, buttons and arrow panel, but leaves
   * buttonPanel empty because which add control goes in depends on the dimension type, and
   * initialize decides that.
   */
  private void _layoutWidgets()
  {
    JLabel tableTitle = new JLabel(bundle.getString("DimDesigner.LevelDetail.control.label"));

    tableModel = new DimDetailLevelTable(dimensionModel);
    detailsTable = new WsTable(tableModel);
    detailsTable.setName("LevelsDetailTable");
    // Sorting is off and whole-row selection is disallowed, so selection is cell based and every
    // listener derives rows through getSelectedRowsFromSelectedCells; columns can still be
    // reordered.
    detailsTable.setSortingEnabled(false);
    detailsTable.setColumnHidingEnabled(false);
    detailsTable.setRowSelectionAllowed(false);
    detailsTable.setColumnsReorderable(true);
    detailsTable.setRowHoldingEnabled(true);
    detailsTable.setColumnHeaderPopupMenuEnabled(true);
    detailsTable.setOriginPopupMenuEnabled(true);
    detailsTable.setPopupMenuEnabled(true);
    detailsTable.setRowHeaderPopupMenuEnabled(true);
    detailsTable.setTablePopupMenuEnabled(true);
    detailsTable.setViewportPopupMenuEnabled(true);
    detailsTable.setPreferredScrollableViewportSize(new Dimension(300, 200));
    detailsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Each selection change updates which buttons are enabled, through RowSelectionListener.
    detailsTable.getSelectionModel().addListSelectionListener(new RowSelectionListener());
    // Right-clicks in the table body open the duplicate and delete popup built by
    // createTablePopupMenu.
    detailsTable.setTablePopupMenuRequestListener(new DefaultTablePopupMenuRequestListener());

    detailsTable.getRowHeader().setWidth(30);
    JScrollPane topPanel = new JScrollPane(detailsTable);

    add = new JButton();
    add.setName("LevelAdd");
    add.setToolTipText(bundle.getString("DimDesigner.AddSupplied.action.label.tip"));
    VisualUtilities.setButtonTextAndMnemonic(
    		add, bundle.getString("DimDesigner.AddSupplied.action.label.txt"));
    add.addActionListener(new AddListener());

    duplicate = new JButton();
    duplicate.setName("LevelDuplicate");
    duplicate.setToolTipText(bundle.getString("DimDesigner.Duplicate.action.label.tip"));
    duplicate.addActionListener(new DuplicateListener());
    VisualUtilities.setButtonTextAndMnemonic(
	   duplicate, bundle.getString("DimDesigner.Duplicate.action.label.txt"));

    delete = new JButton();
    delete.setName("LevelDelete");
    delete.addActionListener(new DeleteListener());
    delete.setToolTipText(bundle.getString("DimDesigner.Delete.action.label.tip"));
    VisualUtilities.setButtonTextAndMnemonic(delete, bundle.getString("DimDesigner.Delete.action.label.txt"));

    // Up and Down arrow buttons
    ImageIcon arrowDown = bundle.getImageIcon("Common.DownArrow.image");
    arrowDownButton = new JButton(arrowDown);
    arrowDownButton.setName("ArrowDown");
    arrowDownButton.setToolTipText(bundle.getString("DimDesigner.DownArrow.tip"));
    arrowDownButton.addActionListener(new DownArrowListener());
    arrowDownButton.setPreferredSize(new Dimension(25, 25));

    ImageIcon arrowUp = bundle.getImageIcon("Common.UpArrow.image");
    arrowUpButton = new JButton(arrowUp);
    arrowUpButton.setName("ArrowUp");
    arrowUpButton.setToolTipText(bundle.getString("DimDesigner.UpArrow.tip"));
    arrowUpButton.addActionListener(new UpArrowListener());
    arrowUpButton.setPreferredSize(new Dimension(25, 25));

    // Layout the arrow buttons
    WAPanel imagePanel = new WAPanel();
    imagePanel.setLayout(new GridBagLayout());
    imagePanel.add(arrowUpButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new java.awt.Insets(5, 0, 0, 0), 0, 0));
    imagePanel.add(arrowDownButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new java.awt.Insets(5, 5, 0, 5), 0, 0));

    add(tableTitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new java.awt.Insets(5, 0, 5, 0), 0, 0));
    add(topPanel, new GridBagConstraints(0, 1, 6, 3, 1.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new java.awt.Insets(5, 0, 0, 0), 0, 0));
    add(imagePanel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new java.awt.Insets(5, 0, 0, 5), 0, 0));
    buttonPanel = new WAPanel();
    buttonPanel.setLayout(new GridBagLayout());
    // The combo button's face runs AddAction(true), the label without the ellipsis, while its
    // dropdown lists AddAction() and SuppliedAction.
    ArrayList listOfActions = new ArrayList();
    listOfActions.add(new AddAction());
    listOfActions.add(new SuppliedAction());
    comboButton = new ComboButton(new AddAction(true), listOfActions);
    JButton combo1 = (JButton)comboButton.getComponent(1);
    // we do not want the default tool tip... just the arrow
    combo1.setToolTipText(null);

    // Placed at column 3 spanning three cells, anchored east, so the add/duplicate/delete group
    // sits to the right of the arrows on the same row.
    add(buttonPanel, new GridBagConstraints(3, 4, 3, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new java.awt.Insets(5, 5, 0, 0), 0, 0));
  }


  /** This listener manages the creation of the new detail level */
  private class AddListener implements ActionListener
  {
    /**
     * Opens the level dialog for this dimension, rebuilds the rows from the model, then selects
     * the rows the table model marks as new.
     */
    public void actionPerformed(ActionEvent event)
    {
      DimLevelDialog addDialog = new DimLevelDialog(Workspace.getWorkspace(),
          bundle.getString("DimLevel.window.title"),dimensionModel);
      addDialog.show();

      tableModel.moveDataToModel();

      // The new rows run from start inclusive to stop exclusive; for example, start 3 and stop 5
      // select rows 3 and 4, and equal values select nothing.
      int start = tableModel.getStartSelected();
      int stop = tableModel.getStopSelected();
      int [] selectThese = new int[stop - start];
      for(int i = 0, size = stop - start; i < size; i++)
      {
        selectThese[i] = start++;
      }
      detailsTable.selectRows(selectThese);

      // The arrows come on only when there are at least two rows and exactly one new row is
      // selected; a multi-row add or a single-row table turns them off.
      if (tableModel.getRowCount() >= 2 && selectThese.length == 1){
        arrowUpButton.setEnabled(true);
        arrowDownButton.setEnabled(true);
      }
      else {
        arrowUpButton.setEnabled(false);
        arrowDownButton.setEnabled(false);
      }
    } // public void actionPerformed(ActionEvent event)
  } // private class AddListener implements ActionListener

  /** This listener manages duplicating a selected level */
  private class DuplicateListener implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      try
      { //get the selected rows
        // The copy is always taken from the first selected row, after its index has been converted
        // to the model row.
        int [] selectedRows = detailsTable.getSelectedRowsFromSelectedCells();

        //JTable the view rows, but the DimDetailLevelTable only acts on model rows
        //convertRowIndexesToModel method points selectedRows array to a model row equivalent
        //(no change in value if the view matches the model)
        detailsTable.convertRowIndexesToModel(selectedRows);

        if (selectedRows.length > 0)
        { int selectedRow = selectedRows[0];
          List rowContents = tableModel.getRowValues(selectedRow);
            // The copy goes in directly below the source, and selecting selectedRow + 1 moves the
            // focus onto it.
            tableModel.duplicateRow(rowContents, selectedRow);
            detailsTable.selectRow(selectedRow + 1);
        } // if
      } // try
      catch (OLAPException oError)
      {
        // could not duplicate the row
        ExceptionHandler.handleException(oError);
      } // catch (OLAPException oError)
    } // public void actionPerformed(ActionEvent event)
  } // private class DuplicateListener implements ActionListener

  /** This listener manages deleting the selected levels */
  private class DeleteListener implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      try
      { // get the rows to be deleted
        int [] selectedRows = detailsTable.getSelectedRowsFromSelectedCells();
        detailsTable.convertRowIndexesToModel(selectedRows);
        // Any cell being edited is cancelled rather than committed, so no edit lands in a row
        // about to be removed.
        CellEditor cellEditor = detailsTable.getCellEditor();
        if (cellEditor != null){
          cellEditor.cancelCellEditing();
        }

        int choice = 0;
        // With exactly one row, the prompt names the level taken from column 0; any other count,
        // including zero, gets the general multi-level prompt.
        if (selectedRows.length == 1)
        { int row = selectedRows[0];
          String levelName = (String)tableModel.getValueAt(row,0);
          // entry field {0} will have name of the level to be deleted
          choice = MessageUtil.displayMessage(
              bundle.formatString("CubeDesigner.Delete.Message.fmt.txt",levelName),
              bundle.getString("CubeDesigner.DeleteLevel.window.title"),
              JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
        } // if (selectedRows.length == 1)
        else
        { // Delete Levels
          choice = MessageUtil.displayMessage(bundle.getString("CubeDesigner.DeleteLevels.txt"),
              bundle.getString("CubeDesigner.DeleteLevels.window.title"),
              JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
        } // else (selectedRows.length > 1)

        if (choice == JOptionPane.YES_OPTION)
        { // YES
          List deletedLevels = new ArrayList ();
          Map levelsByName = tableModel.getLevelsByName();
          OLAPLevel levelObject = null;
          // All level objects (column 8) are gathered before anything is removed, since deleting
          // rows would shift the indexes still to be read.
          for (int i = selectedRows.length - 1; i >= 0; i--) {
        	  levelObject = (OLAPLevel)tableModel.getValueAt(selectedRows[i], 8);
        	  deletedLevels.add(levelObject);
          }
          int size = deletedLevels.size();
          for (int i = 0; i < size; i++) {
        	  levelObject = (OLAPLevel)deletedLevels.get(i);
        	  // A level object is deleted from the model, removed from the name map, and flags
        	  // LEVELSCHANGED; the row is then found again by its column 8 value instead of its
        	  // old index, because earlier removals have moved the rows.
        	  if(levelObject != null)
        	  {
        		  levelObject.delete();
        		  levelsByName.remove(levelObject.getName());
        		  parent.addWizardData("LEVELSCHANGED", "1");
        	  }
        	  DimDetailLevelTable table = tableModel;
        	  DimDetailLevelTable table1 = tableModel;
        	  int[] rowNumber = table.findRows(8, levelObject);
        	  if(rowNumber.length > 0)
        	  {
        		  tableModel.deleteRow(rowNumber[0]);
        	  }
          }

          // Only an existing dimension sets setResetLevels(true) on its owning cube's aggregation
          // set; a new dimension has no cube aggregation to reset.
          if (!dimensionModel.isNewObject())
        	  dimensionModel.getOwningCube().getAggregationSet().setResetLevels(true);

          // Arrows are turned off after a delete until the next selection change re-enables them.
          arrowUpButton.setEnabled(false);
          arrowDownButton.setEnabled(false);
        } // if (choice == 0)
      } // try
      catch (OLAPException oError)
      {
        // could not delete the row
        ExceptionHandler.handleException(oError);
      } // catch (OLAPException oError)
    } // public void actionPerformed(ActionEvent event)
  } // private class DeleteListener implements ActionListener

  /**
   * Moves the single selected row up one place. RowSelectionListener enables this button only when
   * exactly one row other than the first is selected, so selected - 1 is at least 0.
   */
  private class UpArrowListener implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      int [] selectedRows = detailsTable.getSelectedRowsFromSelectedCells();
      int selected = selectedRows[0];
      if(selectedRows.length == 1)
      {
        //move the level up one in the table by copying
        //the selected data to the row above.
        detailsTable.moveRow(selected, selected-1);
      } // if (selectedRows.length == 1)
      // LEVELSCHANGED is set on each click, whether or not a row moved.
      parent.addWizardData("LEVELSCHANGED", "1");
    } // public void actionPerformed(ActionEvent event)
  } // private class UpArrowListener implements ActionListener

  /**
   * Mirror of UpArrowListener: enabled only for a single selected row that is not the last one, so
   * selected + 1 stays inside the table.
   */
  private class DownArrowListener implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      int [] selectedRows = detailsTable.getSelectedRowsFromSelectedCells();
      int selected = selectedRows[0];
      if(selectedRows.length == 1)
      {
        //move the level down one in the table by copying
        //the selected data to the row below.
        detailsTable.moveRow(selected, selected+1);
      } // if (selectedRows.length == 1)
      parent.addWizardData("LEVELSCHANGED", "1");
    } // public void actionPerformed(ActionEvent event)
  } // private class DownArrowListener implements ActionListener


  /**
   * Inner class - rowSelectionListener is a listener for handling the selection and deselection
   * of selected rows in the table. Button are either selected on set enabled / false based on
   * what action is allowable when this table row is selected or deselected.
   */
  class RowSelectionListener implements ListSelectionListener, WsPopupMenuRequestListener
  {
    public void valueChanged(ListSelectionEvent e)
    {
      // Intermediate events during a drag are skipped, and buttons are updated once the selection
      // settles.
      if (e.getValueIsAdjusting())
        return;
      ListSelectionModel selectionModel = (ListSelectionModel)e.getSource();
      // Rules: nothing selected turns all four buttons off; several rows leave only delete on; one
      // row turns duplicate and delete on, with the arrows set by position.
      if (selectionModel.isSelectionEmpty()) {
        delete.setEnabled(false);
        duplicate.setEnabled(false);
        arrowUpButton.setEnabled(false);
        arrowDownButton.setEnabled(false);
      }
      else {
        int [] selectedRows = detailsTable.getSelectedRowsFromSelectedCells();
        if (selectedRows.length > 1) {
          duplicate.setEnabled(false);
          delete.setEnabled(true);
          arrowUpButton.setEnabled(false);
          arrowDownButton.setEnabled(false);
        }
        else {
        duplicate.setEnabled(true);
        delete.setEnabled(true);

        int selected = selectedRows[0];
        int totalRows = tableModel.getRowCount();
        // The single-row case must be tested before the last-row case: with one row, selected 0
        // also equals totalRows - 1 and would wrongly enable up. Worked example with 4 rows: row 0
        // gives only down, row 3 gives only up, and rows 1 and 2 give both.
        if ((selected == 0) && (totalRows > 1)) {
          arrowUpButton.setEnabled(false);
          arrowDownButton.setEnabled(true);
        }
        else if ((selected == 0) && (totalRows == 1)) {
          arrowUpButton.setEnabled(false);
          arrowDownButton.setEnabled(false);
        }
        else if (selected == (totalRows - 1)) {
          arrowUpButton.setEnabled(true);
          arrowDownButton.setEnabled(false);
        }
        else {
          arrowUpButton.setEnabled(true);
          arrowDownButton.setEnabled(true);
        }
        }
      }
    }

    /**
     * Creates and displays a popup menu anchored at the invoking mouse event.
     */
    public void popupMenuRequested(MouseEvent e)
    {
      // A new menu is built for each request, so it always carries the current action objects.
      JPopupMenu mnuPopup = createTablePopupMenu();

      // display the popup menu anchored to the event source.
      mnuPopup.show(( (Component)e.getSource()),
	      e.getX(), e.getY());
    }
  } // class RowSelectionListener implements ListSelectionListener

  /**
   * Creates pop-up menu for quick access to table-related actions.
   *
   */
  protected class DefaultTablePopupMenuRequestListener
    implements WsPopupMenuRequestListener
  {
    public void popupMenuRequested(MouseEvent e)
    {
      JPopupMenu mnuPopup = createTablePopupMenu();

      // display the popup menu anchored to the event source.
      mnuPopup.show(( (Component)e.getSource()),
                    e.getX(), e.getY());
    }
  }

  /**
   * If the user goes to the previous panel make sure we have the correct information
   * stored in the WizardDialog (level order specifically)
   */
  public void onBack() {
    // Builds the level list in displayed order: for each model row i, the level is looked up by
    // its column 0 name and stored at the row's view position. For example, view indexes [1, 2, 0]
    // put model row 0 at place 1, row 1 at place 2 and row 2 at place 0.
    parent = (WAWizardDialog)getTopLevelAncestor();
    int howManyLevels = tableModel.getRowCount();
    int [] orderLevelsToView = new int[howManyLevels];
    List orderofLevels = new ArrayList();

    for (int i = 0; i < howManyLevels; i++){
      orderLevelsToView[i] = i;
      orderofLevels.add(null);
    }
    detailsTable.convertRowIndexesToView(orderLevelsToView);
    for (int i = 0; i < howManyLevels; i++) {
      int order = orderLevelsToView[i];
      String levelName = (String)tableModel.getValueAt(i, 0);
      OLAPLevel level = (OLAPLevel)tableModel.getLevelsByName().get(levelName);
      // Remove-then-add at the same index replaces the null placeholder, keeping the list size
      // equal to the row count.
      orderofLevels.remove(order);
      orderofLevels.add(order,level);
    }
    // Stored in both the wizard and the table model, so the order survives going back and
    // returning.
    parent.addWizardData("ORDEROFLEVELS", orderofLevels);
    tableModel.setOrderLevels(orderofLevels);

    // Any pending edit is committed only after the order has been built from the current column 0
    // values.
    CellEditor ce = detailsTable.getCellEditor();
    if(ce != null)
    	ce.stopCellEditing();
  }

  public void onNext() {
	  // Commits any cell still being edited, so its value reaches the model before the wizard
	  // moves on.
	  CellEditor ce = detailsTable.getCellEditor();
	  if(ce != null)
		  ce.stopCellEditing();
  }

  /**
   * Checks that there is at least one level defined and that each level
   * name is unique.
   * @return true if the data validates ; false if not
   */
  public boolean validateData() {
    try {
      List levels = dimensionModel.getLevels();
      boolean timeDimension = dimensionModel.isTime();
      // An empty level list fails at once with a message.
      if (levels.size() == 0) {
        MessageUtil.displayMessage(
            bundle.getString("DimDesigner.NoLevelsDefined.txt"),
            //Error Message
            JOptionPane.INFORMATION_MESSAGE);
            return false;

      }
      else {
        // for a time dimension each level must have been given a time level type
        int size = levels.size();
        for (int i = 0; i < size; i++) {
          OLAPLevel level = (OLAPLevel)levels.get(i);
          if (timeDimension) {
            // In a time dimension any level still of type 8192 fails, which catches levels
            // converted from a standard dimension in doDataExchange and never given a time type.
            if (level.getType() == 8192) {
            MessageUtil.displayMessage(
                bundle.getString("DimDesigner.DetailLevel.MustHaveTimeTypes.txt"),
                //Error Message
                JOptionPane.INFORMATION_MESSAGE);
              return false;
            }
          }
          // Runs for every level; if it throws OLAPException, the catch reports the error and
          // validation fails.
          dimensionSet.verifyLevelNameUnique(level);
        }
      }
    } catch (OLAPException oError) {
      // could not get the list of levels
          ExceptionHandler.handleException(oError);
          return false;
    }

    try	{
    	// The displayed level order is written to the wizard only when the dimension has no
    	// hierarchy or exactly one, using the same view-order mapping as onBack; unlike onBack, it
    	// does not update the table model.
    	if(dimensionModel.getHierarchies().isEmpty() || dimensionModel.getHierarchies().size() == 1)
    		//only fill this under the condition that the detailPanel had not been visited
    	{
    		parent = (WAWizardDialog)getTopLevelAncestor();
    		int howManyLevels = tableModel.getRowCount();
    		int [] orderLevelsToView = new int[howManyLevels];
    		List orderofLevels = new ArrayList(howManyLevels-1);

    		for (int i = 0; i < howManyLevels; i++){
    			orderLevelsToView[i] = i;
    			orderofLevels.add(null);
    		}
    		detailsTable.convertRowIndexesToView(orderLevelsToView);

    		for (int i = 0; i < howManyLevels; i++){
    			int order = orderLevelsToView[i];
    			String levelName = (String)tableModel.getValueAt(i, 0);
    			OLAPLevel level = (OLAPLevel)tableModel.getLevelsByName().get(levelName);
                orderofLevels.remove(order);
                orderofLevels.add(order,level);
    		}
    		parent.addWizardData("ORDEROFLEVELS", orderofLevels);
    	}
    } catch (OLAPException oError){
    	// A failure while building the order is reported, but validation still returns true.
    	ExceptionHandler.handleException(oError);
    }

    return true;
  }

  /**
   * Creates the table popup menu holding the duplicate and delete actions.
   */
  public JPopupMenu createTablePopupMenu()
  {
    // Uses the actions created in initialize, so the menu offers the same duplicate and delete
    // behaviour as the buttons.
    JPopupMenu mnuPopup = new JPopupMenu();
    mnuPopup.add(duplicateAction);
    mnuPopup.add(deleteAction);
    return mnuPopup;
  }

  /**
   * Action to duplicate the selected row
   */
  protected class DuplicateRowAction extends WsAbstractAction
  {
	  private static final long serialVersionUID = 1L;

    /**
     * Constructs a DuplicateRowAction.
     */
    public DuplicateRowAction()
    {
      super(bundle, "DimDesigner.Duplicate.action.label", 0);
    }

    public void actionPerformed(ActionEvent e) {
      // Routes through the button, so the popup runs DuplicateListener and does nothing while the
      // button is disabled.
      duplicate.doClick();
    }
  }

  /**
   * Action to delete the selected row
   */
  protected class DeleteRowAction extends WsAbstractAction
  {
	  private static final long serialVersionUID = 1L;

    /**
     * Constructs a DeleteRowAction.
     */
    public DeleteRowAction()
    {
      super(bundle, "DimDesigner.Delete.action.label", 0);
    }

    public void actionPerformed(ActionEvent e) {
      // Routes through the delete button, so the confirmation prompt and the enabled state apply
      // to the popup too.
      delete.doClick();
    }
  }

  /**
   * Action to add a level
   */
  protected class AddAction extends WsAbstractAction
  {
	  private static final long serialVersionUID = 1L;

    /*
     * Constructs an AddAction.  This one is the one in the JMenuItem for the default
     * widget - will display the '...'
     */
    public AddAction()
    {
      // Label key and flag differ from the default constructor below; this one is the dropdown
      // menu entry.
      super(bundle, "DimDesigner.DropDownMenuAdd.action.longLabel", 256);
    }

    /* This one is the default one for the combo button - will not display the "..."
     */
    public AddAction(boolean isDefault) {
    	super(bundle, "DimDesigner.AddSupplied.action.label", 0);
    }

    public void actionPerformed(ActionEvent e) {
    	// Same flow as AddListener, with the dialog made resizable: after it closes the rows are
    	// rebuilt, the rows from getStartSelected up to getStopSelected are selected, and the
    	// arrows come on only for one new row among at least two.
    	DimLevelDialog addDialog = new DimLevelDialog(Workspace.getWorkspace(),
    			bundle.getString("DimLevel.window.title"),dimensionModel);
    	addDialog.setResizable(true);
    	addDialog.show();
    	tableModel.moveDataToModel();

    	int start = tableModel.getStartSelected();
    	int stop = tableModel.getStopSelected();

    	int [] selectThese = new int[stop - start];
    	for(int i = 0, size = stop - start; i < size; i++)
    	{
    		selectThese[i] = start++;
    	}
    	detailsTable.selectRows(selectThese);


    	if (tableModel.getRowCount() >= 2 && selectThese.length == 1){
    		arrowUpButton.setEnabled(true);
    		arrowDownButton.setEnabled(true);
    	}
    	else {
    		arrowUpButton.setEnabled(false);
    		arrowDownButton.setEnabled(false);
    	}
    } // public void actionPerformed(ActionEvent event)
  }

  /**
   * Method to assess whether the format looks like a date format
   * Used to pick the candidate columns for supplied time levels.
   */
  private boolean isFormatDates(String format){
    // A format matches when it contains any entry of ModelUtilities.dateCheck and none of
    // DATETIME, DTDATE or DATEAMPM, in upper or lower case; a blank format never matches, and the
    // loop stops at the first match.
    boolean found = false;
    if (!ModelUtilities.isBlank(format)){
      int size = ModelUtilities.dateCheck.size();
      for (int i = 0; i < size && !found; i++){
        String nextFormat = (String)ModelUtilities.dateCheck.get(i);
        // The exclusions check only all-upper and all-lower spellings, so a mixed-case "DateTime"
        // is not excluded by them.
        if(format.indexOf(nextFormat) > -1 &&
          (format.indexOf("DATETIME") < 0    && format.indexOf("DTDATE") < 0    && format.indexOf("DATEAMPM") < 0 &&
           format.indexOf("datetime") < 0    && format.indexOf("dtdate") < 0    && format.indexOf("dateampm") < 0))
          found = true;
      }
    }
    return found;
  }


  /**
   * Action to add supplied time levels
   */
  protected class SuppliedAction extends WsAbstractAction
  {
	  private static final long serialVersionUID = 1L;

    /*
     * Constructs a SuppliedAction.
     */
    public SuppliedAction()
    {
      super(bundle, "DimDesigner.DropDownMenuSupplied.action.longlabel", 256);
    }

    public void actionPerformed(ActionEvent event) {

      try {
        // Candidates are numeric columns of the dimension's table whose format passes
        // isFormatDates; only these are offered to the supplied-level dialog.
        List mostLikely = new ArrayList();
        DimensionTable inputTable = dimensionModel.getTable();
        List numericColumns = inputTable.getAllNumericColumns();
        int size = numericColumns.size();
        for (int i = 0; i <size; i++) {
          OLAPColumn nextColumn = (OLAPColumn) numericColumns.get(i);
          // keep the numeric columns whose format looks like a date format
          if (isFormatDates(nextColumn.getSASFormat()))
            mostLikely.add(nextColumn);
        }
        // no numeric column with a date format: report it and stop
        if (mostLikely.isEmpty()){
          MessageUtil.displayMessage(
            bundle.formatString("DimDesigner.DetailLevel.NoDataColumns.fmt.txt",
            dimensionModel.getName()),
              JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        DimLevelSuppliedDialog suppliedDialog = new DimLevelSuppliedDialog(Workspace.getWorkspace(),
            bundle.getString("DimLevelSupplied.window.title"),dimensionModel, mostLikely);
        suppliedDialog.setResizable(true);
        suppliedDialog.show();
        // After the dialog closes, the rows are rebuilt and the new range from getStartSelected to
        // getStopSelected is selected, as in AddAction.
        tableModel.moveDataToModel();


        int start = tableModel.getStartSelected();
        int stop = tableModel.getStopSelected();

        int [] selectThese = new int[stop - start];
        for(int i = 0, size1 = stop - start; i < size1; i++)
        {
          selectThese[i] = start++;
        }
        detailsTable.selectRows(selectThese);


        // Arrows come on only when exactly one level was added and the table has at least two
        // rows.
        if (tableModel.getRowCount() >= 2 && selectThese.length == 1){
          arrowUpButton.setEnabled(true);
          arrowDownButton.setEnabled(true);
        }
        else {
          arrowUpButton.setEnabled(false);
          arrowDownButton.setEnabled(false);
        }

      } catch (OLAPException oError){
            ExceptionHandler.handleException(oError);
      }
    } // public void actionPerformed(ActionEvent event)
  }
}
