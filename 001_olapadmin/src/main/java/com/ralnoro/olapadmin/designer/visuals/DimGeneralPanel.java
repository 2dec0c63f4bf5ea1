/*
 * Edits one dimension's general settings (name, description, notes, type, sort order and the
 * updateable flag). When the cube's table set loads a star schema, it also edits the table, key
 * column and fact key the dimension is built from. The constructor only builds widgets. The first
 * doDataExchange(false) call runs initialize to fill the combo boxes and attach listeners, then
 * copies the model into the widgets, and doDataExchange(true) writes description, notes,
 * updateable flag and table options back. validateData writes name, sort order, star-schema
 * choices and type into the model, runs the model's verify checks, and restores backed-up values
 * when one fails. The inner listeners share selectedTable, factTable and the backup fields with
 * these methods.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.DimensionTable;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.wadmin.viewdata2.impl.PhysicalTablePanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
   This class manages the UI for the General tab in the Rolap Dimension 
   Designer.
*/

public class DimGeneralPanel extends WAPropertyTab
{
  private static final long serialVersionUID   = 1L;
  /**
   * Static resource lookup shared by every instance, used for all label, tooltip, title and
   * message text on this tab.
   */
  protected static WAdminResource bundle       = new WAdminResource(DimGeneralPanel.class);

  /**
   * Holds the star-schema controls; initialize disables it and its controls when the table set
   * does not load a star schema.
   */
  private WAPanel   starPanel;
  
  private JLabel    label_dimtable;
  private JButton   advanced;
  private WAComboBox  inp_dimtable;
  private JButton   btnViewData;
  private JButton   btnFactViewData;
  
  private JLabel    label_dimkey;
  private WAComboBox  inp_dimkey;
  private JLabel    label_factkey;
  private WAComboBox  inp_factkey;
  private JLabel    label_dimName;
  private WATextField inp_dimName;
  private JLabel    label_dimdescription;
  private WATextField inp_dimdescription;
  private JLabel    label_dimtype;
  private WAComboBox  inp_dimtype;
  private JLabel    label_dimsortorder;
  private WAComboBox  inp_dimsortorder;
  private JLabel    label_dimnotes;
  private WATextArea  inp_dimnotes;
  private JCheckBox update;
  private JScrollPane ScrollNotes;
  private JCheckBox useFactTable;
  
  /**
   * The dimension being edited; validateData and the listeners write to it directly, not only on
   * save.
   */
  private OLAPDimension dimensionModel;
  private OLAPCube      cubeModel;

  /**
   * Set only at the end of a successful initialize, so if initialize throws, the next
   * doDataExchange(false) calls it again.
   */
  private boolean initialized;

  /**
   * Columns of the table most recently loaded into inp_dimkey.
   */
  private List      dimColumns;
  /**
   * The DimensionTable for the table set's load table; assigned only in star mode, and compared
   * against to tell a fact-table dimension from one on its own table.
   */
  private DimensionTable factTable;
  /**
   * Table the dimension draws from: null means no choice yet, and it equals factTable when the
   * fact-table checkbox is used; validateData rejects null unless that checkbox is checked.
   */
  private DimensionTable selectedTable;

  /**
   * Set in initialize from tableSet.isLoadStarSchema() and gates every star-schema step in
   * loading, validation and the listeners.
   */
  private boolean isStar;

  /**
   * Kept as fields so code can detach them while it changes the combo boxes itself and attach them
   * again afterwards.
   */
  private dimensionKeyListener     dimkeyListener;
  private DimensionTableListener   dimTableListener;


  private WATextArea  datasetoptions;
  private JLabel    label_datasetoptions;

  private JScrollPane DataScrollNotes;

    // holds the original name as it comes in
  private String modifyname;
  /**
   * True when the model already had a name at load; with oldDimensionType it lets validateData
   * skip the TIME and GEO uniqueness checks for a dimension that already had that type.
   */
  private boolean modifyMode;
  /**
   * When true, the table and key listeners leave inp_dimkey and inp_factkey disabled; it starts
   * false.
   */
  private boolean readOnly_flag;

  /**
   * Fact key loaded from the model in modify mode for a dimension on its own table.
   */
  private OLAPColumn factkey;
  private OLAPColumn dimensionKey;
  /**
   * Type the dimension had when loaded; read by validateData only when modifyMode is true.
   */
  private String oldDimensionType;

  private DimensionSet dimensionSet;
  private TableSet tableSet;
  /**
   * Snapshot of the fact-table checkbox taken during validateData.
   */
  private boolean factTableSelected;

  /**
   * Model values that validateData puts back when verifyStarSchemaKey, verifyStarSchemaTable or
   * verifyFactKey throws; the table backup is also refreshed whenever the user picks a table.
   */
  private OLAPColumn      backUpDimensionKey;
  private DimensionTable  backUpDimensionTable;
  private OLAPColumn      backUpDimensionFactKey;

/**
  Creates the panel for the given dimension and lays out its widgets.
*/

  public  DimGeneralPanel(OLAPDimension indimension)
  {
    dimensionModel = indimension;
    
    // The dimension must belong to a set with an owning cube, because the set, cube and table set
    // are all read from it here.
    dimensionSet = dimensionModel.getDimensionSet();
    cubeModel = dimensionSet.getOwningCube();
    tableSet = cubeModel.getTableSet();

    setLayout(new GridBagLayout());
    
    // Widgets are created here so that initialize and doDataExchange only fill, enable and wire
    // them.
    _layoutWidgets();
  }

/**
  This method is called to display/retrieve data from the the model
*/

  public boolean doDataExchange(boolean saveToModel)
  {
    // Load branch: model to widgets.
    if (!saveToModel)
    {
        // The first load fills the type, sort and star-schema combos; later loads reuse them.
        if (!initialized ) initialize();

        modifyname = dimensionModel.getName();

        // A blank name means a new dimension, so the widgets keep their defaults and nothing else,
        // including the star-schema controls, is loaded.
        if (!ModelUtilities.isBlank(modifyname))
        {
          modifyMode = true;
          inp_dimName.setText(dimensionModel.getName());
          inp_dimtype.setSelectedItem(dimensionModel.getType());
          oldDimensionType = dimensionModel.getType();
          // getDisplaySort maps the stored sort order to a combo index; validateData maps it back
          // with getProcSort.
          inp_dimsortorder.setSelectedIndex(dimensionSet.getDisplaySort(dimensionModel.getSortOrder()));
          inp_dimdescription.setText(dimensionModel.getDesc());

          try
          {
            inp_dimnotes.setText(dimensionModel.getNotes());
          }
          catch(OLAPException OLAPError)
          {
            ExceptionHandler.handleException(OLAPError);
          }


          if (isStar)
          {
            try
            {
              DimensionTable dimensionTable = dimensionModel.getTable();
              
              backUpDimensionTable = dimensionTable;
              
              // Detached so that selecting the table below does not run DimensionTableListener,
              // which would clear the model's dimension key and fact key.
              inp_dimtable.removeActionListener(dimTableListener);
              // A dimension built on the fact table: the checkbox is shown checked and the table
              // and fact-key controls are locked.
              if (dimensionTable.equals(factTable))
              {
                useFactTable.setSelected(true);
                useFactTable.setEnabled(false);
                inp_dimtable.setEnabled(false);
                inp_factkey.setEnabled(false);
                inp_dimtable.addActionListener(dimTableListener);
               
                selectedTable = factTable;
              }
              else
              {
                // An existing dimension on its own table cannot switch to the fact table or to
                // another table, but its key stays editable.
                useFactTable.setEnabled(false);
               
                inp_dimkey.setEnabled(true);
                // Adds the model's table so that setSelectedItem on the next line can select it.
                inp_dimtable.addItem(dimensionTable);
                inp_dimtable.setSelectedItem(dimensionTable);
                btnViewData.setEnabled(true);
                selectedTable = dimensionTable;
                inp_dimtable.setEnabled(false);
               
                try
                {
                  dimensionKey = dimensionModel.getDimensionKey();
                }
                catch (OLAPException OLAPError)
                {
                 return ExceptionHandler.handleException(OLAPError);
                }
                
                backUpDimensionKey = dimensionKey;

                // The key list is rebuilt from the table's columns before the stored key is
                // selected, so the selection can match one of them.
                inp_dimkey.removeAllItems();

                dimColumns = dimensionTable.getColumns();
               
                int size = dimColumns.size();

                for (int t=0; t<size; t++)
                  inp_dimkey.addItem(dimColumns.get(t));

                inp_dimkey.setSelectedItem(dimensionKey);

                factkey = dimensionModel.getFactKey();
                backUpDimensionFactKey = factkey;
               
                // With no stored fact key the combo keeps its current selection; otherwise the key
                // is added if absent, so it can be selected.
                if (factkey!=null)
                {
                  if (inp_factkey.getIndexOf(factkey) < 0)
                    inp_factkey.addItem(factkey);
                 
                  inp_factkey.setSelectedItem(factkey);
                }    
              }

              // Table options are loaded for both fact-table and separate-table dimensions.
              datasetoptions.setText(dimensionModel.getTableOptions());
              inp_dimtable.addActionListener(dimTableListener);
              return true;
            }
            catch (OLAPException OLAPError)
            {
              ExceptionHandler.handleException(OLAPError);
              // A model error is reported, but the load still returns true.
              return true;
            }
          } //if
        } //modifyMode
    }
    else
    {
      // Save branch: widgets to model.
      String description_input = inp_dimdescription.getText();
      String dimName = dimensionModel.getName();

      // Description rules: a blank field stores the name. In modify mode a description equal to
      // the original name also stores the current name, so renaming "Region" to "Area" with
      // description "Region" gives description "Area". dimName is read from the model, where
      // validateData stores the name field.
      if (ModelUtilities.isBlank(description_input))
        dimensionModel.setDesc(dimName);
      else if (modifyMode && description_input.equals(modifyname))
        dimensionModel.setDesc(dimName);
      else
        dimensionModel.setDesc(description_input);

      dimensionModel.setNotes(inp_dimnotes.getText());

      try
      {
        // The checkbox means the dimension is updateable, so checked stores "0" (no NONUPDATEABLE
        // option) and unchecked stores "1".
        if (update.isSelected() == true)
        {
          dimensionModel.setUpdateable("0");
        }
        else
        {
          dimensionModel.setUpdateable("1");
        }

        // Table options are written only in star mode, matching the only mode in which they are
        // loaded.
        if (isStar)
          dimensionModel.setTableOptions(datasetoptions.getText());
      }
      catch (OLAPException oError)
      {
        return ExceptionHandler.handleException(oError);
      }
    }
        
    return true;
  }

/**
  This method is called the first time the panel is viewed in order to 
  initialize some of the control values.
*/

  protected void initialize()
  {
    try
    {
      // Index 0 must stay STANDARD, because validateData resets the type by selecting index 0 and
      // setting "STANDARD".
      inp_dimtype.addItem("STANDARD");
      inp_dimtype.addItem("GEO");
      inp_dimtype.addItem("TIME");

      // The order of these five entries is the index that getDisplaySort and getProcSort translate
      // to and from the stored sort order.
      inp_dimsortorder.addItem(bundle.getString("DimDesigner.General.dimsortascending.txt"));
      inp_dimsortorder.addItem(bundle.getString("DimDesigner.General.dimsortdescending.txt"));
      inp_dimsortorder.addItem(bundle.getString("DimDesigner.General.dimsortascformatted.txt"));
      inp_dimsortorder.addItem(bundle.getString("DimDesigner.General.dimsortdescformatted.txt"));
      inp_dimsortorder.addItem(bundle.getString("DimDesigner.General.dimsortdsorder.txt"));
      
      // Listeners are attached here, inside the once-only initialize, so each button gets one
      // listener.
      FactTableListener factTableListener = new FactTableListener();
      useFactTable.addActionListener(factTableListener);
      
      AdvancedListener advanceButton = new AdvancedListener();
      advanced.addActionListener(advanceButton);
  
      // One listener serves both view-data buttons; both start disabled until a table is
      // available.
      ViewDataListener viewData = new ViewDataListener();
      btnViewData.addActionListener(viewData);
      btnViewData.setEnabled(false);
      btnFactViewData.addActionListener(viewData);
      btnFactViewData.setEnabled(false);

      // The checkbox is editable only when the set's policy is UPDATE_SOMETIMES; NEVER and ALWAYS
      // force it off or on, and SOMETIMES shows the model's own flag.
      if (dimensionSet.allUpdateableDimensions != CubeDimensionPanel.UPDATE_SOMETIMES)
        update.setEnabled (false);

      if (dimensionSet.allUpdateableDimensions == CubeDimensionPanel.UPDATE_NEVER)
        update.setSelected (false);
      else if (dimensionSet.allUpdateableDimensions == CubeDimensionPanel.UPDATE_ALWAYS)
        update.setSelected (true);
      else if (dimensionSet.allUpdateableDimensions == CubeDimensionPanel.UPDATE_SOMETIMES)
        update.setSelected (dimensionModel.isUpdateable());



      if (tableSet.isLoadStarSchema())
      {
        isStar = true;
      }

      // Without a star schema every star-schema control is disabled and the options area is given
      // the control background colour.
      if (!isStar)
      {
        starPanel.setEnabled(false);
        useFactTable.setEnabled(false);
        label_dimtable.setEnabled(false);
        inp_dimtable.setEnabled(false);
        label_dimkey.setEnabled(false);
        inp_dimkey.setEnabled(false);
        label_factkey.setEnabled(false);
        inp_factkey.setEnabled(false);
        label_datasetoptions.setEnabled(false);
        
        datasetoptions.setEnabled(false);
        datasetoptions.setBackground(SystemColor.control);
      }
      else
      {
        // Star schema: the fact-table viewer is available at once, but the key combos stay
        // disabled until a table is chosen.
        btnFactViewData.setEnabled(true);

        inp_dimkey.setEnabled(false);
        inp_factkey.setEnabled(false);
        dimkeyListener = new dimensionKeyListener();

        inp_dimkey.addActionListener(dimkeyListener);
        
        // The blank entry at index 0 means "no table"; DimensionTableListener treats index 0 as
        // clearing the choice.
        inp_dimtable.addItem(" ");
        List dimTables = dimensionSet.getTables();
        int size = dimTables.size();
        for (int i = 0; i<size; i++)
          inp_dimtable.addItem(dimTables.get(i));

        // Wraps the load table's physical table as a DimensionTable through the table set.
        factTable = tableSet.getDimensionTable(tableSet.getLoadTable().getTable());

        // The blank entry at index 0 means "no fact key"; validateData stores null when index 0 is
        // selected.
        inp_factkey.addItem(" ");
        List availablekeys = factTable.getColumns();
        int size1 = availablekeys.size();
        for (int i=0; i<size1; i++)
          inp_factkey.addItem(availablekeys.get(i));

        // Attached last so that filling inp_dimtable above does not fire it.
        dimTableListener = new DimensionTableListener();
        inp_dimtable.addActionListener(dimTableListener);
      }

      initialized = true;  // set the flag
    }
    catch (OLAPException OLAPError)
    {
      ExceptionHandler.handleException(OLAPError);
    }       
  } 

  /**
    This method is called to layout the widgets for this panel
  */

  private void _layoutWidgets()
  {
    // Two sections: the general grid at row 0 of this panel and the star-schema panel at row 6.
    // Labels sit in column 0, inputs in column 1, and the checkbox and Advanced button in column
    // 2.
    WAPanel dimGeneral = new WAPanel();
    dimGeneral.setLayout(new GridBagLayout());

    EmptyBorder dimGeneralBorder = new EmptyBorder(5,5,0,5);
    dimGeneral.setBorder(dimGeneralBorder);
    
    label_dimName = new JLabel();
    VisualUtilities.setLabelTextAndMnemonic(label_dimName, bundle.getString("DimDesigner.General.dimname.txt"));
    inp_dimName = new WATextField(15);
    // The name is limited to 60 characters and the description to 256.
    inp_dimName.setMaxCharacters(60);
    label_dimName.setName("DimensionNameLabel");
    inp_dimName.setName("DimensionName");
    inp_dimName.setToolTipText(bundle.getString("DimDesigner.General.ToolTip.name.txt"));

   
  
    label_dimdescription = new JLabel();
    VisualUtilities.setLabelTextAndMnemonic(label_dimdescription, bundle.getString("Common.Description.txt"));
    inp_dimdescription = new WATextField(15);
    inp_dimdescription.setMaxCharacters(256);
    inp_dimdescription.setToolTipText(bundle.getString("DimDesigner.General.ToolTip.caption.txt"));
    label_dimdescription.setName("DimensionDescriptionLabel");
    inp_dimdescription.setName("DimensionDescription");
    inp_dimdescription.setPreferredSize(new Dimension(65,20));
    

    
    label_dimnotes = new JLabel();
    VisualUtilities.setLabelTextAndMnemonic(label_dimnotes, bundle.getString("Common.Notes.txt"));
    inp_dimnotes = new WATextArea(2,1);
    inp_dimnotes.setLineWrap(true);
    inp_dimnotes.setWrapStyleWord(true);
    ScrollNotes = new JScrollPane(inp_dimnotes);
    inp_dimnotes.setToolTipText(bundle.getString("DimDesigner.General.ToolTip.notes.txt"));
    label_dimnotes.setName("DimensionNotesLabel");
    
    label_dimtype = new JLabel();
    VisualUtilities.setLabelTextAndMnemonic(label_dimtype, bundle.getString("Common.Type.txt"));
    inp_dimtype = new WAComboBox();
    inp_dimtype.setToolTipText(bundle.getString("DimDesigner.General.ToolTip.type.txt"));
    label_dimtype.setName("DimensionTypeLabel");
    inp_dimtype.setName("DimensionType");
    
    label_dimsortorder = new JLabel();
    VisualUtilities.setLabelTextAndMnemonic(label_dimsortorder, bundle.getString("DimDesigner.General.sortorder.txt"));
    inp_dimsortorder = new WAComboBox();
    inp_dimsortorder.setToolTipText(bundle.getString("DimDesigner.General.ToolTip.sort.txt"));
    label_dimsortorder.setName("DimensionSortOrderLabel");
    inp_dimsortorder.setName("DimensionSortOrder");
    
    // setLabelFor ties each label's mnemonic to moving focus into its field.
    label_dimName.setLabelFor(inp_dimName);
    label_dimdescription.setLabelFor(inp_dimdescription);
    label_dimnotes.setLabelFor(inp_dimnotes);
    label_dimtype.setLabelFor(inp_dimtype);
    label_dimsortorder.setLabelFor(inp_dimsortorder);
                                       
    advanced = new JButton(bundle.getString("Common.AdvancedButton.txt"));
    advanced.setName("GeneralAdvanced");
    advanced.setToolTipText(bundle.getString("CubeDesigner.General.Advanced.tooltip.txt"));
    
    VisualUtilities.setButtonTextAndMnemonic(advanced, bundle.getString("Common.AdvancedButton.txt"));
    
    update = new JCheckBox();
    update.setName("DimGeneralNoUpdate");
    VisualUtilities.setButtonTextAndMnemonic(update, bundle.getString("DimDesigner.General.UpdateableDimension.control.label"));
    update.setToolTipText(bundle.getString("DimDesigner.NoDimensionUpdate.checkbox.ToolTip.txt"));
    
    dimGeneral.add(label_dimName, new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,0,5),0,0));
    dimGeneral.add(inp_dimName, new GridBagConstraints(1,0,2,1,1,1,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,5),0,0));
    dimGeneral.add(label_dimdescription, new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,0,5),0,0));
    dimGeneral.add(inp_dimdescription, new GridBagConstraints(1,1,2,1,1,1,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,5),0,0));
    dimGeneral.add(label_dimnotes, new GridBagConstraints(0,2,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,5,0,5),0,0));
    // The notes area spans rows 2 and 3, which is why type and sort order start at row 4.
    dimGeneral.add(ScrollNotes, new GridBagConstraints(1,2,2,2,1,1,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,5,0,5),0,0));
    dimGeneral.add(label_dimtype, new GridBagConstraints(0,4,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,0,5),0,0));
    dimGeneral.add(inp_dimtype, new GridBagConstraints(1,4,1,1,1,1,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,0),0,0));

    // The updateable checkbox shares row 4 with the type combo, and the Advanced button shares row
    // 5 with the sort combo.
    dimGeneral.add(update, new GridBagConstraints(2,4,1,1,1,1,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,22,0, 5),0,0));

    dimGeneral.add(label_dimsortorder, new GridBagConstraints(0,5,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,0,20),0,0));
    dimGeneral.add(inp_dimsortorder, new GridBagConstraints(1,5,1,1,1,1,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,0),0,0));
   
    dimGeneral.add(advanced, new GridBagConstraints(2,5,1,1,1,1,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,25,0,5),0,0));
    
    add(dimGeneral, new GridBagConstraints(0,0,3,1,1,1,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,5),0,0));
    
    // Star-schema section in a titled border; the rows are the fact-table checkbox, then table,
    // dimension key, fact key and table options.
    starPanel = new WAPanel();
    starPanel.setLayout(new GridBagLayout());
    TitledBorder titledBorder1 = new TitledBorder(bundle.getString("DimDesigner.StarSchemaPanel.title.txt"));
    starPanel.setBorder(titledBorder1);
    

    useFactTable = new JCheckBox();    
    useFactTable.setName("DimGeneralUseFactTable");
    VisualUtilities.setButtonTextAndMnemonic(useFactTable , bundle.getString("DimDesigner.General.UseFactTable.txt"));
    useFactTable.setToolTipText(bundle.getString("DimDesigner.General.UseFactTable.ToolTip.txt"));
    
    label_dimtable = new JLabel();
    VisualUtilities.setLabelTextAndMnemonic(label_dimtable,  bundle.getString("DimDesigner.StarSchemaPanel.table.txt"));
    inp_dimtable = new WAComboBox();
    label_dimtable.setName("DimensionTableLabel");
    inp_dimtable.setName("DimensionTable");

    btnViewData = new JButton();
    btnViewData.setToolTipText(bundle.getString("DimDesigner.StarSchemaPanel.ViewData.tooltip.txt"));
    VisualUtilities.setButtonTextAndMnemonic(btnViewData, bundle.getString("DimDesigner.StarSchemaPanel.ViewData.txt"));
    // Both view-data buttons get the same fixed preferred size so they line up in column 2.
    btnViewData.setPreferredSize(new Dimension(170,25));

    btnFactViewData = new JButton();
    btnFactViewData.setToolTipText(bundle.getString("DimDesigner.StarSchemaPanel.FactViewData.tip"));
    VisualUtilities.setButtonTextAndMnemonic(btnFactViewData, bundle.getString("DimDesigner.StarSchemaPanel.FactViewData.txt"));
    btnFactViewData.setPreferredSize(new Dimension(170,25));
    
    label_dimkey = new JLabel();
    VisualUtilities.setLabelTextAndMnemonic(label_dimkey, bundle.getString("DimDesigner.StarSchemaPanel.dimkey.txt"));
    inp_dimkey = new WAComboBox();
    label_dimkey.setName("DimensionKeyLabel");
    inp_dimkey.setName("DimensionKey");
    
    label_factkey = new JLabel();
    VisualUtilities.setLabelTextAndMnemonic(label_factkey, bundle.getString("DimDesigner.StarSchemaPanel.factkey.txt"));
    inp_factkey = new WAComboBox();
    label_factkey.setName("DimensionFactKeyLabel");
    inp_factkey.setName("DimensionFactKey");

    inp_dimtable.setToolTipText(bundle.getString("DimDesigner.General.ToolTip.dimtable.txt"));
    inp_dimkey.setToolTipText(bundle.getString("DimDesigner.General.ToolTip.dimkey.txt"));
    inp_factkey.setToolTipText(bundle.getString("DimDesigner.General.ToolTip.factkey.txt"));

    label_dimtable.setLabelFor(inp_dimtable);
    label_dimkey.setLabelFor(inp_dimkey);
    label_factkey.setLabelFor(inp_factkey);
        
    datasetoptions = new WATextArea(2,1);
    label_datasetoptions = new JLabel();  
    VisualUtilities.setLabelTextAndMnemonic(label_datasetoptions, bundle.getString("DimDesigner.General.TableOptions.Label.txt"));
    datasetoptions.setLineWrap(true);
    datasetoptions.setWrapStyleWord(true);
    label_datasetoptions.setLabelFor(datasetoptions);
    DataScrollNotes = new JScrollPane(datasetoptions);
    datasetoptions.setToolTipText(bundle.getString("DimDesigner.General.TableOptions.ToolTip.txt"));
    datasetoptions.setName("DimensionDataSetOptions");
    
    starPanel.add(useFactTable, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 0, 5), 0, 0));
    starPanel.add(btnFactViewData, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

    starPanel.add(label_dimtable, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 5), 0, 0));
    starPanel.add(inp_dimtable, new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));
    starPanel.add(btnViewData, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 5), 0, 0));

    starPanel.add(label_dimkey, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    starPanel.add(inp_dimkey, new GridBagConstraints(1, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

    starPanel.add(label_factkey, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
    starPanel.add(inp_factkey, new GridBagConstraints(1, 3, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
  
    starPanel.add(label_datasetoptions, new GridBagConstraints(0, 4, 1, 1, 0, 0,GridBagConstraints.WEST, GridBagConstraints.BOTH,new Insets(5, 5, 0, 5), 0, 0));
    starPanel.add(DataScrollNotes, new GridBagConstraints(1, 4, 2, 2, 1, 1,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(5, 5, 0, 5), 0, 0));

    add(starPanel, new GridBagConstraints(0, 6, 3, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

  }

/**
  This method is called to allow the UI to do some final checks on the values
  before switching to the next page of the wizard.
*/

  public boolean validateData()
  {
    // Fails before any model change when there is no metadata server connection.
    if (!Utilities.isConnectedToMetadataServer(true))
      return false;

    // The trimmed name is written to the model before verification, and modifyname is put back if
    // verifyName throws.
    String dimName = inp_dimName.getText().trim();
    dimensionModel.setName(dimName);

    // An unchanged name, ignoring case, skips verifyName, so renaming "Region" to "REGION" is not
    // checked again.
    if (!ModelUtilities.isBlank(modifyname) && modifyname.equalsIgnoreCase(dimName)) // matches as it was
      ;
    else
    {
      try
      {
        dimensionModel.verifyName();
      }
      catch (OLAPException OLAPError)
      {
        dimensionModel.setName(modifyname);
        return ExceptionHandler.handleException(OLAPError);
      }
    }

    // Converts the combo index back to the stored sort order.
    String procSort = dimensionSet.getProcSort(inp_dimsortorder.getSelectedIndex());
    dimensionModel.setSortOrder(procSort);

    if (isStar)
    {
      
      factTableSelected = useFactTable.isSelected();
      
      // Star mode needs either a table chosen in inp_dimtable or the fact-table checkbox;
      // otherwise an error is shown and the page is not left.
      if (selectedTable == null && factTableSelected==false)
      {
        MessageUtil.displayMessage(bundle.getString("DimDesigner.General.NoTable.txt"),JOptionPane.ERROR_MESSAGE);
        return false;   
      }   

      // Separate-table path: the table and key are written to the model and verified, and on
      // failure the backups loaded or last picked are restored.
      if (!factTableSelected)
      {
        dimensionModel.setTable(selectedTable);
        OLAPColumn dimensionKey = (OLAPColumn) inp_dimkey.getSelectedItem();
                  
        dimensionModel.setDimensionKey(dimensionKey);
         
        try
        {
          dimensionModel.verifyStarSchemaKey();
          dimensionModel.verifyStarSchemaTable();
        }
        catch (OLAPException OLAPError)
        {
          dimensionModel.setTable(backUpDimensionTable);
          dimensionModel.setDimensionKey(backUpDimensionKey);

          return ExceptionHandler.handleException(OLAPError);
        }

        OLAPColumn factKey = null;

        // Index 0 is the blank entry, so only a later index gives a fact key; otherwise null is
        // stored.
        int factSelection = inp_factkey.getSelectedIndex();
        // The default is nothing selected.
        if (factSelection > 0)
          factKey = (OLAPColumn) inp_factkey.getSelectedItem();

        dimensionModel.setFactKey(factKey);

        try
        {
          dimensionModel.verifyFactKey();
        }
        catch(OLAPException OLAPError)
        {
          dimensionModel.setFactKey(backUpDimensionFactKey);
          
          return ExceptionHandler.handleException(OLAPError);
        }
      }
      else
      {
        // Fact-table path: the dimension uses the load table itself, so both keys are cleared.
        dimensionModel.setTable(factTable);
        dimensionModel.setFactKey(null);
        dimensionModel.setDimensionKey(null);
      }   
    }
    
    String type_input =(String)inp_dimtype.getSelectedItem();

    if (!type_input.equals(dimensionModel.getType()))
      dimensionModel.setType(type_input);


    // The unique-TIME check runs unless an existing dimension was already TIME. When modifyMode is
    // false the check short-circuits before oldDimensionType, which is then unset, is read. On
    // failure both the combo and the model revert to STANDARD.
    if (!modifyMode||!oldDimensionType.equals("TIME"))
    {
      try
      {
        dimensionModel.verifyUniqueTimeDimension(); 
      }
      catch (OLAPException OLAPError)
      {
        inp_dimtype.setSelectedIndex(0);
        dimensionModel.setType("STANDARD");

        return ExceptionHandler.handleException(OLAPError);
      }      
    }     

    // Same rule for GEO: skipped only when an existing dimension was already GEO.
    if (!modifyMode||!oldDimensionType.equals("GEO"))
    {
      try
      {
        dimensionModel.verifyUniqueGeoDimension(); 
      }
      catch (OLAPException OLAPError)
      {
        inp_dimtype.setSelectedIndex(0);
        dimensionModel.setType("STANDARD");

        return ExceptionHandler.handleException(OLAPError);
      }      
    }

    // The top-level ancestor must be a WAWizardDialog; the final name is published to later wizard
    // pages under DIMENSIONNAME.
    WAWizardDialog parent = (WAWizardDialog)this.getTopLevelAncestor();

    parent.addWizardData("DIMENSIONNAME", dimensionModel.getName());

    return true;
  }

  /**
    This is the listener class for the selection of the dimension table.
  */


  private class DimensionTableListener implements ActionListener
  {
    /**
     * Index 0 (blank) clears the key controls; any other index loads that table's columns as key
     * candidates.
     */
    public void actionPerformed(ActionEvent event)
    {
      try
      {
        if (inp_dimtable.getSelectedIndex() !=0)
        {
          // Detached while the key list is rebuilt so that adding items does not run
          // dimensionKeyListener.
          inp_dimkey.removeActionListener(dimkeyListener);

          selectedTable = (DimensionTable) inp_dimtable.getSelectedItem();
          
          // The choice goes into the model at once and becomes the table backup, so a failed
          // validation falls back to this table, not the one loaded.
          dimensionModel.setTable(selectedTable);

          backUpDimensionTable = selectedTable;

          if (!readOnly_flag)
            inp_dimkey.setEnabled(true);

          inp_dimkey.removeAllItems();

          inp_factkey.setEnabled(true);

          dimColumns = selectedTable.getColumns();
          int size = dimColumns.size();
          for (int i=0; i<size; i++)
            inp_dimkey.addItem(dimColumns.get(i));
           
          inp_dimkey.addActionListener(dimkeyListener);
          
          // A new table invalidates both keys, so the model's keys are cleared and the combos are
          // set to those cleared values.
          dimensionModel.setDimensionKey(null);
          dimensionModel.setFactKey(null);

          inp_dimkey.setSelectedItem(dimensionModel.getDimensionKey());
          inp_factkey.setSelectedItem(dimensionModel.getFactKey());

          btnViewData.setEnabled(true);
          
        }
        else
        {
          // Blank chosen: the key list is emptied, the fact key reset to its blank entry, and
          // viewing disabled, since there is no table.
          inp_dimkey.removeAllItems();
          inp_dimkey.setEnabled(false);
    
          inp_factkey.setSelectedIndex(0);
          inp_factkey.setEnabled(false);

        selectedTable = null;
              
          btnViewData.setEnabled(false);
        }
      }
      catch (OLAPException OLAPError)
      {
        ExceptionHandler.handleException(OLAPError);
      }

    }
  }
      

  private class FactTableListener implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {

      // Detached so that resetting inp_dimtable to index 0 below does not run
      // DimensionTableListener.
      inp_dimtable.removeActionListener(dimTableListener);
    
      if (useFactTable.isSelected())
      {
     
        // Checked: the fact table is used, the table and key controls are disabled, and those
        // combos are reset to blank.
        selectedTable = factTable;
      
        label_dimtable.setEnabled(false);
        inp_dimtable.setEnabled(false);
        label_dimkey.setEnabled(false);
        inp_dimkey.setEnabled(false);
        label_factkey.setEnabled(false);
        inp_factkey.setEnabled(false);
        label_datasetoptions.setEnabled(true);
        datasetoptions.setEnabled(true);
        
        inp_factkey.setSelectedIndex(0);
        inp_dimkey.removeAllItems();
        inp_dimtable.setSelectedIndex(0);
 
      }
      else
      {       
        // Unchecked: the controls are re-enabled and selectedTable becomes null, so validateData
        // requires the user to pick a table.
        label_dimtable.setEnabled(true);
        inp_dimtable.setEnabled(true);
        label_dimkey.setEnabled(true);
        inp_dimkey.setEnabled(true);
        label_factkey.setEnabled(true);
        inp_factkey.setEnabled(true);
        label_datasetoptions.setEnabled(true);
        datasetoptions.setEnabled(true);
        selectedTable = null;
      }
      inp_dimtable.addActionListener(dimTableListener);
    }
  }

  
  private class dimensionKeyListener implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      // The fact key is enabled only for a table other than the fact table, and only when not
      // read-only.
      if (selectedTable!=null && !selectedTable.equals(factTable) && !readOnly_flag)
      {
        inp_factkey.setEnabled(true);
      }
    }
    
  }

  
  private class AdvancedListener implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      // Opens the advanced settings dialog over the workspace on the same dimensionModel, so its
      // edits go straight to this model.
      DimGeneralAdvancedDialog advancedDialog = new DimGeneralAdvancedDialog(Workspace.getWorkspace(), bundle.getString("DimDesigner.General.Advanced.Title.txt"), dimensionModel);
      advancedDialog.show();
    }
  }



    
  /**
    This class manages the display of the data for the selected DimensionTable
    upon user's button push.
  */
    
  private class ViewDataListener implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      // Both view-data buttons use this listener; the event source decides whether the chosen
      // dimension table or the load table is shown.
      WAWizardDialog parent = (WAWizardDialog) getTopLevelAncestor();

      try
      {
        PhysicalTable sourceTable = null;
                                
        if (event.getSource().equals(btnViewData))
          sourceTable = selectedTable.getTable();
        else
          sourceTable = tableSet.getLoadTable().getTable();
        WAPanel pnl2 = new PhysicalTablePanel(sourceTable, false);
        WAStandardDialog dlg = new WAStandardDialog(parent, bundle.formatString( "DimDesigner.StarSchemaPanel.ViewData.Title.fmt.txt", sourceTable.getName() ), true, pnl2);
        // Only the Close and Help buttons are shown, because the dialog just displays table data;
        // it is resizable with a 700 by 700 preferred size.
        dlg.setApplyButtonVisible(false);
        dlg.setOKButtonVisible(false);
        dlg.setCancelButtonVisible(false);
        dlg.setCloseButtonVisible(true);
        dlg.setHelpButtonVisible(true);
        dlg.setHelpProduct("wdb");
        dlg.setHelpProduct("wdb");
        dlg.setResizable(true);
        dlg.setPreferredSize(new Dimension(700,700));
        dlg.show();
      }
      catch (OLAPException e)
      {
        ExceptionHandler.handleException(e);
      }
      catch (RemoteException e)
      {
        ExceptionHandler.handleException(e);
      }
    }
  }
}
