package com.ralnoro.olapadmin.shareddims.visuals;

import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.SharedDimensionTable;
import com.ralnoro.olapadmin.designer.visuals.DimLevelSuppliedDialog;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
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
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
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
 * SharedDimDetailLevelPanel is a class which allows the user to define the Detailed Levels for
 * Shared Dimensions.
 */
public class SharedDimDetailLevelPanel extends WAPropertyTab {
  /** Serialization ID */
  private static final long serialVersionUID=1;
  /** Resource Bundle */
  protected static WAdminResource bundle =
    new WAdminResource(SharedDimDetailLevelPanel.class);
  
  /** The shared dimension model for which we defining the page */
  private OLAPSharedDimension dimensionModel;
  /** The backing table model for the page */
  private SharedDimDetailLevelTable tableModel;
  /** The table */
  private WsTable detailsTable;
  /** The add button */
  private JButton add;
  /** The combo button for time dimensions */
  private ComboButton comboButton;
  /** The duplicate button */
  private JButton duplicate;
  /** The delete button */
  private JButton delete;
  /** Has the page been initialized with data? */
  private boolean initialized;
  
  /** The arrow up button */
  private JButton arrowUpButton;
  /** The arrow down button */
  private JButton arrowDownButton;
  
  /** The Table Duplicate Action */
  protected WsAbstractAction duplicateAction;
  /** The Table Delete Action */
  protected WsAbstractAction deleteAction;
  /** The DimensionSet object */
  private DimensionSet dimensionSet;
  /** The previous dimension sort order */
  private int previousDimensionSortOrder;
  /** The wizard the page belongs to */
  private WAWizardDialog parent;
  /** The panel that holds the buttons */
  private WAPanel buttonPanel;
  /** The previous dimension type */
  private String previousDimensionType;
  /** The previous dimension table */
  private PhysicalTable previousDimensionTable;
  /** Time string */
  private static final String TIME = "TIME";

  /**
   * SharedDimDetailLevelPanel constructor
   * @param inDimensionModel the shared dimension model for which we are defining the page
   */
  public SharedDimDetailLevelPanel(OLAPSharedDimension inDimensionModel) {
    dimensionModel = inDimensionModel;
    setLayout(new GridBagLayout());
    _layoutWidgets();
  }
  
  /** 
   * Transfer data between the page and the shared dimension model
   * @param saveToModel save the page to the dimension model
   * @return true if the data exchange has been successful
   */
  public boolean doDataExchange(boolean saveToModel) {
    if (!saveToModel) {
      if(!initialized)
        initialize();
      else {
        try {
          String dimensionType = dimensionModel.getType(); 
          PhysicalTable table = dimensionModel.getSharedDimensionTable().getTable();
          /*
           *  Handle the case where the user used the back button and changed
           *  their source table. The wizard keeps the old order of
           *  levels which will no longer be accurate. Clear the table
           *  in such a case, forcing the wizard to reaccess the database
           */
          if(! ((Object) previousDimensionTable).equals(table)) {
            parent.removeWizardData("ORDEROFLEVELS");
            tableModel.clearTable();
            tableModel.getOrderLevels().clear();
            previousDimensionTable = table;
          }
          /*
           * Handle the case where the dimension type was changed:
           * associate the appropriate buttons
           */
          if(!dimensionType.equalsIgnoreCase(previousDimensionType) && dimensionModel.isTime()) {
            buttonPanel.remove(add);
            buttonPanel.remove(duplicate);
            buttonPanel.remove(delete);
            buttonPanel.add(comboButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5), 0, 0));
            buttonPanel.add(duplicate, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5), 0, 0));
            buttonPanel.add(delete, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 0), 0, 0));
          }
          else if (!dimensionType.equalsIgnoreCase(previousDimensionType) && !dimensionModel.isTime()){
            buttonPanel.remove(comboButton);
            buttonPanel.remove(duplicate);
            buttonPanel.remove(delete);
            buttonPanel.add(add, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5), 0, 0));
            buttonPanel.add(duplicate, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5), 0, 0));
            buttonPanel.add(delete, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 0), 0, 0));

          }

          OLAPList listOfLevels = dimensionModel.getLevels();
          // The arrows can only move a row when there are at least two levels.
          if(listOfLevels.size() < 2) {
            arrowUpButton.setEnabled(false);
            arrowDownButton.setEnabled(false);
          }
          else
            detailsTable.selectCell(0,0);
            
          /*
          *  Keep the level types in sync with the dimension type:
          *  for a time dimension, levels of type 1 are changed to type 8192;
          *  for a standard dimension, level types greater than 1 are reset to 1
          */
          
          int size = listOfLevels.size();          
          // Level types follow the dimension type. On a time dimension, type 1 becomes 8192, which
          // validateData later rejects until it is changed. On a standard dimension, any type
          // above 1 falls back to 1.
          for(int i=0;i<size; i++) {
            OLAPLevel levelModel = (OLAPLevel)listOfLevels.get(i);
            int levelType = levelModel.getType();
            if(dimensionModel.isTime() && levelType == 1)
              levelModel.setType(8192);
            else if(dimensionModel.isStandard() && (levelType > 1))
              levelModel.setType(1);
            /* if needed adjust the sort order if the dimension sort order has changed */
            int dimensionSortOrder = dimensionSet.getDisplaySort(dimensionModel.getSortOrder());
            // Only levels still using the previous dimension sort order follow a change of the
            // dimension sort. Levels the user set to something else are left alone.
            if (previousDimensionSortOrder != dimensionSortOrder) {
              int levelSortOrder = dimensionSet.getDisplaySort(levelModel.getSortOrder());
              if(levelSortOrder == previousDimensionSortOrder)
                levelModel.setSortOrder(dimensionModel.getSortOrder());
              
            }
          }
          /* Keep track of the last dimension sort order to restore the levels when it is changed */
          previousDimensionSortOrder = dimensionSet.getDisplaySort(dimensionModel.getSortOrder());
          previousDimensionType = dimensionType;
          // The table is rebuilt from the model so that the type and sort changes above show up.
          tableModel.clearTable();
          tableModel.moveDataToModel();
        }
        catch(OLAPException oError) {
          ExceptionHandler.handleException(oError);
        }
      }
    }
    return true;
  }

  /** 
   * Perform initialization operations on the page
   */
  protected void initialize() {
    // The flag is set first, so later visits take the refresh path in doDataExchange even if the
    // table lookup below fails.
    initialized = true;
    try {
      PhysicalTable table = dimensionModel.getSharedDimensionTable().getTable();
      previousDimensionTable = table;
    }
    catch(OLAPException oError) {
      ExceptionHandler.handleException(oError);
    }
    dimensionSet = dimensionModel.getDimensionSet();
    duplicateAction = new DuplicateRowAction();
    deleteAction = new DeleteRowAction();
    tableModel.populateStore();
    // The rows are loaded before parent is taken and before selection, because the row count
    // drives the selection and the arrow state.
    tableModel.moveDataToModel(); // this will read all the rows into tableModel
    // The top-level ancestor is expected to be the wizard dialog. The panel must already be shown
    // in it, or this cast fails.
    parent = (WAWizardDialog)this.getTopLevelAncestor();
    tableModel.setParentDialog(parent);

    // LEVELSDELETED is reset to "0" only on the first visit to the page.
    parent.addWizardData("LEVELSDELETED","0");
    if(tableModel.getRowCount() > 0)
      detailsTable.selectCell(0,0);
    if(tableModel.getRowCount() < 2) {
      arrowUpButton.setEnabled(false);
      arrowDownButton.setEnabled(false);
    }
    /* Keep track of the last dimension sort order to restore the levels when it is changed */
    previousDimensionSortOrder = dimensionSet.getDisplaySort(dimensionModel.getSortOrder());
    // The first layout depends on the type. Time dimensions get the combo button (add or supplied)
    // at column 0, others get the plain add button. The type is saved so doDataExchange can tell
    // when it changes.
    if(dimensionModel.isTime()) {
      buttonPanel.add(comboButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
          ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
          new Insets(5, 5, 0, 5), 0, 0));
      buttonPanel.add(duplicate, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
          ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
          new Insets(5, 5, 0, 5), 0, 0));
      buttonPanel.add(delete, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
          GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
          new Insets(5, 5, 0, 0), 0, 0));
    }
    else {
      buttonPanel.add(add, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
          ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
          new Insets(5, 0, 0, 5), 0, 0));
      buttonPanel.add(duplicate, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
          ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
          new Insets(5, 5, 0, 5), 0, 0));
      buttonPanel.add(delete, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
          GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
          new Insets(5, 5, 0, 0), 0, 0));
    }
    previousDimensionType = dimensionModel.getType();
  }

  /** 
   * Layout the widgets on the page 
   */
  private void _layoutWidgets() {
    JLabel tableTitle = new JLabel(bundle.getString("SharedDimDesigner.LevelDetail.control.label"));
    tableModel = new SharedDimDetailLevelTable(dimensionModel);
    detailsTable = new WsTable(tableModel);
    detailsTable.setName("LevelsDetailTable");
    // Sorting is off so that view order is set only by the arrow buttons. onBack and validateData
    // read the level order from view positions.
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
    detailsTable.setPreferredScrollableViewportSize(new Dimension(300,200));
    detailsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Selection changes drive the enabled state of duplicate, delete and the arrows.
    detailsTable.getSelectionModel().addListSelectionListener(new RowSelectionListener());
    detailsTable.setTablePopupMenuRequestListener(new DefaultTablePopupMenuRequestListener());
    detailsTable.getRowHeader().setWidth(30);
    JScrollPane topPanel = new JScrollPane(detailsTable);

    add = new JButton();
    add.setName("LevelAdd");
    add.setToolTipText(bundle.getString("SharedDimDesigner.AddSupplied.action.label.tip"));
    VisualUtilities.setButtonTextAndMnemonic(add,bundle.getString("SharedDimDesigner.AddSupplied.action.label.txt"));
    add.addActionListener(new AddListener());

    duplicate = new JButton();
    duplicate.setName("LevelDuplicate");
    duplicate.setToolTipText(bundle.getString("SharedDimDesigner.Duplicate.action.label.tip"));
    duplicate.addActionListener(new DuplicateListener());
    VisualUtilities.setButtonTextAndMnemonic(duplicate,bundle.getString("SharedDimDesigner.Duplicate.action.label.txt"));

    delete = new JButton();
    delete.setName("LevelDelete");
    delete.addActionListener(new DeleteListener());
    delete.setToolTipText(bundle.getString("SharedDimDesigner.Delete.action.label.tip"));
    VisualUtilities.setButtonTextAndMnemonic(delete,bundle.getString("SharedDimDesigner.Delete.action.label.txt"));
  
    ImageIcon arrowDown = bundle.getImageIcon("Common.DownArrow.image");
    arrowDownButton = new JButton(arrowDown);
    arrowDownButton.setName("ArrowDown");
    arrowDownButton.setToolTipText(bundle.getString("SharedDimDesigner.DownArrow.tip"));
    arrowDownButton.addActionListener(new DownArrowListener());
    arrowDownButton.setPreferredSize(new Dimension(25,25));
  
    ImageIcon arrowUp = bundle.getImageIcon("Common.UpArrow.image");
    arrowUpButton = new JButton(arrowUp);
    arrowUpButton.setName("ArrowUp");
    arrowUpButton.setToolTipText(bundle.getString("SharedDimDesigner.UpArrow.tip"));
    arrowUpButton.addActionListener(new UpArrowListener());
    arrowUpButton.setPreferredSize(new Dimension(25,25));

    WAPanel imagePanel = new WAPanel();
    imagePanel.setLayout(new GridBagLayout());
    imagePanel.add(arrowUpButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(5, 0, 0, 0), 0, 0));
    imagePanel.add(arrowDownButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(5, 5, 0, 5), 0, 0));

    this.add(tableTitle,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 0, 5, 0), 0, 0));
    this.add(topPanel, new GridBagConstraints(0, 1, 6, 3, 1.0, 1.0
        ,GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(5, 0, 0, 0), 0, 0));
    this.add(imagePanel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 0, 0, 5), 0, 0));

    buttonPanel = new WAPanel();
    buttonPanel.setLayout(new GridBagLayout());
    
    // The drop-down offers plain add and supplied-level add. The default button action uses the
    // AddAction(true) constructor.
    ArrayList listOfActions = new ArrayList();
    listOfActions.add(new AddAction());
    listOfActions.add(new SuppliedAction());
    comboButton = new ComboButton(new AddAction(true), listOfActions);
    // Component 1 of the combo button has its tooltip cleared.
    JButton combo1 = (JButton) comboButton.getComponent(1);
    combo1.setToolTipText(null);

    this.add(buttonPanel, new GridBagConstraints(3, 4, 3, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(5, 5, 0, 0), 0, 0));
  }
  
  /**
   * onBack will create the arrayList of OLAPLevel objects that will
   * be passed to the wizard so the levels don't get reordered needlessly
   * upon re-entry
   */
  public void onBack() {
    parent = (WAWizardDialog)getTopLevelAncestor();
    int howManyLevels = tableModel.getRowCount();
    // The array starts as the identity mapping 0..n-1 and the list is filled with nulls. This
    // gives the later remove/add pairs a slot at every index.
    int orderLevelsToView[] = new int[howManyLevels]; 
    List orderofLevels = new ArrayList();
    for (int i = 0; i < howManyLevels; i++)
    {
      orderLevelsToView[i] = i;
      orderofLevels.add(null);
    }

    // After this call each entry holds the view position of model row i. The loop below relies on
    // every position in 0..howManyLevels-1 already existing as a placeholder.
    detailsTable.convertRowIndexesToView(orderLevelsToView);
    for (int i = 0; i < howManyLevels; i++)
    {
      // Row i of the model sits at view position order. Removing the null placeholder and
      // inserting at the same index keeps the list size fixed, so every view slot gets exactly one
      // level. For example, with three rows where the view shows model row 2 first, slot 0 ends up
      // holding the level named in model row 2.
      int order = orderLevelsToView[i];
      String levelName = (String) tableModel.getValueAt(i, 0);
      // Levels are found by the name in column 0. Two rows with the same name would resolve to the
      // same level object, and that level would fill both slots.
      OLAPLevel level = (OLAPLevel) tableModel.getLevelsByName().get(levelName);
      orderofLevels.remove(order);
      orderofLevels.add(order, level);
    }
    // The order is stored both in the wizard and in the table model, so re-entering the page does
    // not reorder the levels.
    parent.addWizardData("ORDEROFLEVELS", orderofLevels);
    tableModel.setOrderLevels(orderofLevels);
    
    // Pending cell edits are committed when leaving the page, so the typed values reach the model.
    CellEditor ce = detailsTable.getCellEditor();
    if(ce != null)
      ce.stopCellEditing();
  }
  
  /**
   * onNext stops any active cell editing in the table
   */    
  public void onNext() {
    CellEditor ce = detailsTable.getCellEditor();
    if(ce != null)
      ce.stopCellEditing();
  }
  
  /**
   * validateData validates the data on the given page before moving on
   * to the next page
   *
   * @return true if the data is valid, false if the data exchange has failed
   * @see #onBack()
   */    
  public boolean validateData() {
    try{
      List levels = dimensionModel.getLevels();
      boolean timeDimension = dimensionModel.isTime();
      if(levels.size() == 0) {
        MessageUtil.displayMessage(bundle.getString("DimDesigner.NoLevelsDefined.txt"), JOptionPane.INFORMATION_MESSAGE);
        return false;
      }
      // Make sure our types are correct
      int size = levels.size();
      for(int i=0; i< size; i++){
        OLAPLevel level = (OLAPLevel)levels.get(i);
        // Ensure all levels are set with valid time types
        if(timeDimension){
          // Type 8192 is what doDataExchange gives to a type-1 level of a time dimension. A level
          // still carrying it has not been assigned a real time type, so the page is rejected.
          if(level.getType() == 8192) {
            MessageUtil.displayMessage(bundle.getString("SharedDimDesigner.DetailLevel.MustHaveTimeTypes.txt"), JOptionPane.INFORMATION_MESSAGE);
            return false;
          }
        }
        
        // Verify there are no duplicates
        dimensionModel.verifyLevelNameUnique(level);
      }

      // The level order is only recorded when there is at most one hierarchy
      OLAPList hierarchies = dimensionModel.getHierarchies();
      // The order is recorded only when there are no hierarchies or exactly one. With two or more,
      // the page passes without touching ORDEROFLEVELS.
      if (!hierarchies.isEmpty() && hierarchies.size() != 1)
        return true;

      // Set our commands levels
      parent = (WAWizardDialog)this.getTopLevelAncestor();
      int howManyLevels = tableModel.getRowCount();
      // With no rows there is no order to record. The levels check above has already failed the
      // page if the model itself has no levels.
      if (howManyLevels == 0)
      {
        return true;
      }
      int orderLevelsToView[] = new int[howManyLevels]; 
      List orderofLevels = new ArrayList(howManyLevels - 1);
      for (int i = 0; i < howManyLevels; i++)
      {
        orderLevelsToView[i] = i;
        orderofLevels.add(null);
      }
    
      detailsTable.convertRowIndexesToView(orderLevelsToView);
      for (int i = 0; i < howManyLevels; i++)
      {
        // The view-order rebuild is the same as in onBack. Each model row's level is placed at its
        // view position, and that ordered list is handed to the wizard under ORDEROFLEVELS.
        int order = orderLevelsToView[i];
        String levelName = (String) tableModel.getValueAt(i, 0);
        OLAPLevel level = (OLAPLevel) tableModel.getLevelsByName().get(levelName);
        orderofLevels.remove(order);
        orderofLevels.add(order, level);
      }
      parent.addWizardData("ORDEROFLEVELS", orderofLevels);
      return true;
    }
    catch(OLAPException oError) {
      ExceptionHandler.handleException(oError);
    }
    return false;
  }

/**
  * AddListener is an inner class of SharedDimDetailLevelPanel which acts as
  * the action listener for the Add button.  When the add button is hit, a 
  * dialog is brought up allowing the user to add a level.
  */
  private class AddListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      // Bring up the SharedDimLevelDialog
      SharedDimLevelDialog addDialog = new SharedDimLevelDialog(Workspace.getWorkspace(),bundle.getString("SharedDimLevel.window.title"),dimensionModel);
      addDialog.show();
      tableModel.moveDataToModel();
      int start = tableModel.getStartSelected();
      int stop = tableModel.getStopSelected();
      // start and stop come from the table model after the dialog closes. The rows start up to
      // stop-1 are selected, and if stop equals start nothing is selected. For example, start 3
      // and stop 5 selects rows 3 and 4.
      int []selectThese = new int[(stop - start)];
      int size = stop - start;
      // select all the rows that were added by the dialog
      for (int i = 0; i < size; i++)
        selectThese[i] = start++;
      detailsTable.selectRows(selectThese);
      // The arrows are enabled only for a single selected row in a table of at least two rows.
      if((tableModel.getRowCount() >= 2) && (selectThese.length == 1))
      {
        arrowUpButton.setEnabled(true);
        arrowDownButton.setEnabled(true);
      }
      else
      {
        arrowUpButton.setEnabled(false);
        arrowDownButton.setEnabled(false);
      }      
    }
  }

/**
  * DuplicateListener is an inner class of SharedDimDetailLevelPanel which acts as
  * the action listener for the Duplicate button.  When the duplicate button is hit, 
  * the first selected row is duplicated and the row after it is selected.
  */
  private class DuplicateListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      try{
        int [] selectedRows = detailsTable.getSelectedRowsFromSelectedCells();
        // Selected view indexes are turned into model indexes before reading row values. The copy
        // is placed right after the first selected row.
        detailsTable.convertRowIndexesToModel(selectedRows);
        if (selectedRows.length > 0)
        {
          int selectedRow = selectedRows[0];
          List rowContents = tableModel.getRowValues(selectedRow);
          tableModel.duplicateRow(rowContents, selectedRow);
          detailsTable.selectRow(selectedRow + 1);
        }
      }
      catch(OLAPException oError){
        ExceptionHandler.handleException(oError);
      }
    }
  }

/**
  * DeleteListener is an inner class of SharedDimDetailLevelPanel which acts as
  * the action listener for the Delete button.  When the delete button is hit
  * and the user confirms, the selected levels are deleted and their rows removed.
  */
  private class DeleteListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      try{
        int [] selectedRows = detailsTable.getSelectedRowsFromSelectedCells();
        detailsTable.convertRowIndexesToModel(selectedRows);
        CellEditor cellEditor = detailsTable.getCellEditor();
        if(cellEditor != null) {
          // Editing is cancelled, not committed, so an edited value is not written into a row that
          // is about to be deleted.
          cellEditor.cancelCellEditing();
        }
        int choice = JOptionPane.YES_OPTION;
        // A single row gets a confirmation naming the level. Several rows get a generic prompt.
        // With no selection, the generic prompt is still shown.
        if(selectedRows.length == 1) {
          int row = selectedRows[0];
          String levelName = (String)tableModel.getValueAt(row, 0);
          choice =  MessageUtil.displayMessage(bundle.formatString(
                                "SharedDimDesigner.Delete.Message.fmt.txt",levelName)
               , bundle.getString("SharedDimDesigner.DeleteLevel.window.title")
               , JOptionPane.INFORMATION_MESSAGE,JOptionPane.YES_NO_OPTION);
        }
        else 
          choice =  MessageUtil.displayMessage(bundle.getString(
                                "SharedDimDesigner.DeleteLevels.txt")
               , bundle.getString("SharedDimDesigner.DeleteLevels.window.title")
               , JOptionPane.INFORMATION_MESSAGE,JOptionPane.YES_NO_OPTION);
        if(choice == JOptionPane.YES_OPTION) {
          List deletedLevels = new ArrayList();
          Map levelsByName = tableModel.getLevelsByName();
          OLAPLevel levelObject = null; 
          
          // The level objects are collected from column 8 first, in reverse order. This way
          // deleting a row cannot shift the indexes still to be read.
          for (int i = selectedRows.length-1; i >= 0; i--) {
            levelObject = (OLAPLevel)tableModel.getValueAt(selectedRows[i],8);
            deletedLevels.add(levelObject);
          }
         
          int size = deletedLevels.size();
          for(int t=0; t<size; t++) {
            levelObject =(OLAPLevel)deletedLevels.get(t);
            // A row with no level object in column 8 is not deleted from the model. Its row is
            // still searched for and removed from the table.
            if (levelObject != null) {
              levelObject.delete();
              levelsByName.remove(levelObject.getName());
              parent.addWizardData("LEVELSCHANGED","1");
            }
            // The row is located again by its level object, because earlier deletions may have
            // moved it.
            int [] rowNumber = tableModel.findRows(8,levelObject);
            if (rowNumber.length > 0) {
              tableModel.deleteRow(rowNumber[0]);
            }
          }
          // Since we removed rows in the table, disable the arrows
          arrowUpButton.setEnabled(false);
          arrowDownButton.setEnabled(false);
        }
      } 
      catch(OLAPException oError) {
        ExceptionHandler.handleException(oError);
      }
    }
  }

/**
  * UpArrowListener is an inner class of SharedDimDetailLevelPanel which acts as
  * the action listener for the UpArrow button.  When the UpArrow button is hit,
  * the level is moved up one spot to precede the level immediately preceding it.
  */
  private class UpArrowListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      int [] selectedRows = detailsTable.getSelectedRowsFromSelectedCells();
      // This assumes at least one selected cell, which holds while the arrow is enabled. The move
      // is a no-op for a multi-row selection, but LEVELSCHANGED is still set.
      int selected = selectedRows[0];
      if(selectedRows.length == 1)  
        detailsTable.moveRow(selected, selected-1);
      parent.addWizardData("LEVELSCHANGED","1");
    }
  }

/**
  * DownArrowListener is an inner class of SharedDimDetailLevelPanel which acts as
  * the action listener for the DownArrow button.  When the DownArrow button is hit,
  * the level is moved down one spot to follow the level immediately following it.
  */
  private class DownArrowListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      int [] selectedRows = detailsTable.getSelectedRowsFromSelectedCells();
      // The same assumptions apply as for the up arrow. The down arrow is disabled on the last
      // row, so selected+1 stays in range.
      int selected = selectedRows[0];
      if(selectedRows.length == 1)  
        detailsTable.moveRow(selected, selected+1);
      parent.addWizardData("LEVELSCHANGED","1");
    }
  }
  
  /**
   * RowSelectionListener is an inner class of SharedDimDetailLevelPanel which acts
   * as the ListSelectionListener for the table.  It will enable and disable the
   * Delete, Duplicate, UpArrow and DownArrow buttons appropriately depending on
   * what is selected in the table.
   */
   class RowSelectionListener implements ListSelectionListener, WsPopupMenuRequestListener {
     /**
      * Called when a table selection is changed.
      * 
      * @param e The list selection event.
      */
     public void valueChanged(ListSelectionEvent e) { 
       // Intermediate selection events are ignored, and the buttons are updated once the selection
       // settles.
       if (e.getValueIsAdjusting()) {
         return;
       }
       ListSelectionModel selectionModel = (ListSelectionModel)e.getSource();
       if (selectionModel.isSelectionEmpty()){
         delete.setEnabled(false);
         duplicate.setEnabled(false);
         arrowUpButton.setEnabled(false);
         arrowDownButton.setEnabled(false);
       }
       else {
        int [] selectedRows = detailsTable.getSelectedRowsFromSelectedCells();
         if(selectedRows.length > 1) {
           duplicate.setEnabled(false);
           delete.setEnabled(true);
           arrowUpButton.setEnabled(false);
           arrowDownButton.setEnabled(false);
         }
         else {
           duplicate.setEnabled(true);
           delete.setEnabled(true);
           // Check for up down arrows enablement
           int selected = selectedRows[0];
           int totalRows = tableModel.getRowCount();
           // At the top only down is allowed, and at the bottom only up. A lone row allows
           // neither.
           if ((selected == 0) && (totalRows > 1)) {
             arrowUpButton.setEnabled(false);
             arrowDownButton.setEnabled(true);
           }
           else if((selected == 0) && (totalRows == 1)) {
             arrowUpButton.setEnabled(false);
             arrowDownButton.setEnabled(false);
           }
           else if (selected == (totalRows -1)) {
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
      * Shows the table pop-up menu.
      * @param e The mouse event that caused the pop-up menu to be requested.
      */
     public void popupMenuRequested(MouseEvent e) {
       JPopupMenu mnuPopup = createTablePopupMenu();
       mnuPopup.show((Component)e.getSource(), e.getX(), e.getY());
     }
   }
   
   /**
    * DefaultTablePopupMenuRequestListener class to handle pop-up menu request
    */
   protected class DefaultTablePopupMenuRequestListener implements WsPopupMenuRequestListener {
     /**
        * Shows the table pop-up menu.
        * 
        * @param e The mouse event that triggered the request.
        */
     public void popupMenuRequested(MouseEvent e) {
       JPopupMenu mnuPopup = createTablePopupMenu();
       mnuPopup.show((Component)e.getSource(), e.getX(), e.getY());
     }
   }
   
   
   /** 
    * DuplicateRowAction is an inner class of SharedDimDetailLevelPanel.  It
    * provides table duplicate action.
    */
   protected class DuplicateRowAction extends WsAbstractAction {
     /** Serialization ID */
     private static final long serialVersionUID = 1L;

     public DuplicateRowAction() {
       super(SharedDimDetailLevelPanel.bundle, "SharedDimDesigner.Duplicate.action.label", KeyEvent.VK_UNDEFINED);
     }
     public void actionPerformed(ActionEvent e) {
       // The popup actions go through the buttons, so both paths share the same listener logic.
       duplicate.doClick();
     }
   }
   
   /** 
    * DeleteRowAction is an inner class of SharedDimDetailLevelPanel.  It
    * provides table delete action.
    */
   protected class DeleteRowAction extends WsAbstractAction {
     /** Serialization ID */
     private static final long serialVersionUID = 1L;

     public DeleteRowAction() {
       super(SharedDimDetailLevelPanel.bundle, "SharedDimDesigner.Delete.action.label", KeyEvent.VK_UNDEFINED);
     }
     public void actionPerformed(ActionEvent e) {
       delete.doClick();
     }
   } 

/** 
  * AddAction is an inner class of SharedDimDetailLevelPanel.  It
  * provides Add action.
  */
   protected class AddAction extends WsAbstractAction {
     private static final long serialVersionUID = 1L;
   
    /** Create a non-default AddAction object. */
    public AddAction() {
       super(SharedDimDetailLevelPanel.bundle, "SharedDimDesigner.DropDownMenuAdd.action.longLabel", 256);
     }
     
    public AddAction(boolean isDefault) {
      super(SharedDimDetailLevelPanel.bundle, "SharedDimDesigner.AddSupplied.action.label", KeyEvent.VK_UNDEFINED);
    }
    
     /**
      * Do the add.
      * 
      * @param e The action event (not used).
      */
     public void actionPerformed(ActionEvent e) {
       // Bring up the SharedDimLevelDialog
       SharedDimLevelDialog addDialog = new SharedDimLevelDialog(Workspace.getWorkspace(),bundle.getString("SharedDimLevel.window.title"),dimensionModel);
       addDialog.setResizable(true);
       addDialog.show();
       tableModel.moveDataToModel();
       int start = tableModel.getStartSelected();
       int stop = tableModel.getStopSelected();
       int []selectThese = new int[(stop - start)];
       int size = stop-start;
       // select all the rows that were added by the dialog
       for (int i = 0; i < size; i++)
         selectThese[i] = start++;
       detailsTable.selectRows(selectThese);
       if((tableModel.getRowCount() >= 2) && (selectThese.length == 1) )
       {
         arrowUpButton.setEnabled(true);
         arrowDownButton.setEnabled(true);
       }
       else
       {
         arrowUpButton.setEnabled(false);
         arrowDownButton.setEnabled(false);
       }     
     }
   }
   
  /**
   * Check the column format to see if we have a date.
   * @param format the SAS format of the column
   * @return true if the format is a date format but not a datetime format
   */
  private boolean isFormatDates(String format) {
    boolean found = false;
     /* look for date formats, excluding datetime formats */
     if ( !ModelUtilities.isBlank(format) ) {
       int size = ModelUtilities.dateCheck.size();
       for(int i = 0; i< size && !found; i++) {
         String nextFormat = (String)ModelUtilities.dateCheck.get(i);
         // Any format containing a date-check entry counts, unless it also contains a datetime
         // marker. Checking both cases keeps datetime formats out whether they are written in
         // upper or lower case.
         if(format.indexOf(nextFormat) > -1 && format.indexOf("DATETIME") < 0 && format.indexOf("DTDATE") < 0
        		 && format.indexOf("DATEAMPM") < 0 && format.indexOf("datetime") < 0 && format.indexOf("dtdate") < 0
        		 && format.indexOf("dateampm") < 0)
           found = true;
       }
     }  
    return found;   
  }  
  
  /**
   * The SuppliedAction class brings up a dialog to pick, from the numeric
   * columns with date formats, the column to build supplied levels from
   */
  protected class SuppliedAction extends WsAbstractAction {
    /** Serialization ID */
    private static final long serialVersionUID = 1L;
   
    /**
     * Create a SuppliedAction object.
     */
    public SuppliedAction() {
      super(SharedDimDetailLevelPanel.bundle, "SharedDimLevel.DropDownMenuSupplied.action.longlabel", 256);
    }
   
    public void actionPerformed(ActionEvent event) {
      try {
        /*
         * Look for the most likely columns for the dialog
         */
        List mostLikely = new ArrayList();
        SharedDimensionTable inputTable =  dimensionModel.getSharedDimensionTable();
        List numericColumns = inputTable.getAllNumericColumns();
        int size = numericColumns.size();
        for (int i=0; i< size; i++) {
          OLAPColumn nextColumn = (OLAPColumn)numericColumns.get(i);
          // Only numeric columns with a date format are offered for supplied levels. If there are
          // none, a message is shown and no dialog opens.
          if (isFormatDates(nextColumn.getSASFormat()))
            mostLikely.add(nextColumn);
        }
        if (mostLikely.isEmpty()) {
          MessageUtil.displayMessage(bundle.formatString(
                  "SharedDimDesigner.DetailLevel.NoDataColumns.fmt.txt",
                  dimensionModel.getName()), JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        DimLevelSuppliedDialog suppliedDialog = new DimLevelSuppliedDialog(Workspace.getWorkspace(),
                 bundle.getString("SharedDimLevelSupplied.window.title"), dimensionModel, mostLikely);
        suppliedDialog.setResizable(true);
        suppliedDialog.show();
        tableModel.moveDataToModel();
        int start = tableModel.getStartSelected();
        int stop = tableModel.getStopSelected();
        // As with add, the rows start up to stop-1 reported by the table model after the dialog
        // are selected.
        int []selectThese = new int[(stop - start)];
        int size1 = stop-start;
        /* Select all the rows that were changed as a result of the supplied selection process
         */
        for (int i = 0; i < size1; i++)
          selectThese[i] = start++;
        detailsTable.selectRows(selectThese);
        if((tableModel.getRowCount() >= 2) && (selectThese.length == 1) )
        {
          arrowUpButton.setEnabled(true);
          arrowDownButton.setEnabled(true);
        }
        else
        {
          arrowUpButton.setEnabled(false);
          arrowDownButton.setEnabled(false);
        }     
      } catch (OLAPException oError) {
        ExceptionHandler.handleException(oError);
      }
   }
 }

  /**
   * Create the popupMenu
   * @return the table pop-up menu with the duplicate and delete actions
   */
  public JPopupMenu createTablePopupMenu() {
    JPopupMenu mnuPopup = new JPopupMenu();
    mnuPopup.add(duplicateAction);
    mnuPopup.add(deleteAction);
    return mnuPopup;
  }
}
