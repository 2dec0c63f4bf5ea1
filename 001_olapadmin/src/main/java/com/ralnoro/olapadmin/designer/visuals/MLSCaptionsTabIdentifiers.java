/*
 * Shows one table row for each captionable part of an OLAP cube: the cube itself, then each
 * dimension with its hierarchies, ALL members, levels, member properties and calculated members,
 * and finally all measures and calculated measures. Each row shows the caption table the part uses
 * and an editable integer identifier. The inner table model rebuilds these rows from the cube in
 * moveDataToModel, and at the same time fills a shared map from caption table name to the
 * identifiers already used in that table. Edits to the identifier column are written straight onto
 * the model objects and mirrored in that map, so doesTableHaveIds can answer from it. validateData
 * commits any pending edit, then reports and clears the model's error flag.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.DefinedMemberSet;
import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.MLSCaptionTable;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDefinedMember;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMeasure;
import com.ralnoro.olapadmin.designer.model.OLAPMemberProperty;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsIntegerTableColumn;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * Property tab whose rows come only from the cube passed in. Nothing is copied back when the store
 * is written, because edits go straight onto the cube's objects.
 */
public class MLSCaptionsTabIdentifiers
  extends WAPropertyTab
{

  private static final long serialVersionUID = 1L;

  /**
   * Shared by the tab and its model for the instructions, column headers, type texts and the none
   * text.
   */
  private static final WAdminResource bundle = new WAdminResource(MLSCaptionsTabIdentifiers.class);

  private WsTable idTable;
  private OLAPCube olapCube;
  private IdCaptionTableModel tableModel;
  /**
   * moveDataToModel never adds a key for the none text. Each value is an ArrayList holding one
   * entry per component with a set identifier, so an identifier used twice appears twice. The map
   * is built by moveDataToModel and kept current by setValueAt.
   */
  private HashMap idsByTable;  // string table name, list of Integer ids for elements from cube and or dimensions associated with that table


  public MLSCaptionsTabIdentifiers(OLAPCube olapCube,MLSCaptionsTab.CaptionsTabber tabber) 
  {
    // set up fields
    this.olapCube = olapCube;
    this.idsByTable = new HashMap();
    // The fields must be set before this call, because layoutWidgets creates the table model, and
    // the model reads olapCube and idsByTable when it fills.
    layoutWidgets();

    // set up help
    setHelpProduct("olapadmin");
    setHelpTopic("caption_identifiers"); // help topic

  }

  /**
   * Returns true when at least one component whose row names this caption table has a set
   * identifier. An empty map is taken to mean the rows were never built, so a rebuild runs first.
   * When no component uses a caption table the map stays empty, and every call rebuilds. Remote
   * and metadata errors go to their handlers, and the method then answers false.
   */
  public boolean doesTableHaveIds(String tableName)
  {
    boolean tableHasId = false;
    try {
      if (this.idsByTable.isEmpty())
      {
        this.tableModel.moveDataToModel();  // NB: this will also populate this.idsByTable
      }
      if (this.idsByTable.containsKey(tableName))
      {
        List tableIds = (List)this.idsByTable.get(tableName);
        // A key can exist with an empty list, for example when every component naming the table
        // has a missing identifier. That is why the size is checked and not just the key:
        // {CAPS=[]} gives false.
        tableHasId = tableIds.size() > 0;
      }
    }
    catch (RemoteException e)
    {
      Workspace.handleRemoteException(e);
    }
    catch (MdException e) 
    {
      ExceptionHandler.handleException(e);
    }
    return tableHasId;
  }

  /**
   * Refreshing the view only needs the model rows rebuilt; this also resets idsByTable.
   */
  public void moveDataToView() throws MdException, RemoteException 
  {
    this.tableModel.moveDataToModel();
  }

  /**
   * Only marks the store as populated. Identifier edits were already applied to the cube objects
   * by setValueAt.
   */
  public void populateStore() throws MdException, RemoteException 
  {
    setStorePopulated(true);
  }

  /**
   * Returns false when the model's error flag was set since the last check. The flag is cleared
   * either way, so the next validation starts clean.
   */
  public boolean validateData() 
  {
    // commit any pending cell edit before checking for errors
    CellEditor ce = this.idTable.getCellEditor();
    if (ce != null)
    {
      // Committing the edit runs setValueAt, which writes the identifier onto the model object and
      // resets the error flag, so this has to happen before the flag is read.
      ce.stopCellEditing();
    }
    
    boolean tableError = this.tableModel.isInError();
    this.tableModel.resetError();
    return !tableError;
  }

  /**
   * Two-row grid: the instructions text on top with no vertical weight, and the identifier table
   * in a scroll pane below taking all remaining space.
   */
  protected void layoutWidgets()
  {
    this.setLayout(new GridBagLayout());
    
    WATextArea identifierInstructions = new WATextArea(bundle.getString("CubeDesigner.MLSCaptions.Identifiers.instructions.txt"));
    JLabel l = new JLabel();
    // Borrows a default JLabel font so the instructions read like ordinary label text.
    identifierInstructions.setFont(l.getFont());
    identifierInstructions.setBehavior(1);
    identifierInstructions.setBackground(SystemColor.control);
    identifierInstructions.setAutosize(true);
    this.add(identifierInstructions, new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(5,5,5,5),0,0));

    this.tableModel = new IdCaptionTableModel(); 
    // Built around the model created just above, so the model has to exist first.
    this.idTable = new WsTable(tableModel);

    // Sorting stays on, while column hiding and reordering, row holding and all popup menus are
    // turned off.
    this.idTable.setSortingEnabled(true);
    this.idTable.setColumnHidingEnabled(false);
    this.idTable.setColumnsReorderable(false);
    this.idTable.setRowHoldingEnabled(false);
    this.idTable.setColumnHeaderPopupMenuEnabled(false);
    this.idTable.setOriginPopupMenuEnabled(false);
    this.idTable.setPopupMenuEnabled(false);
    this.idTable.setRowHeaderPopupMenuEnabled(false);
    this.idTable.setTablePopupMenuEnabled(false);
    this.idTable.setViewportPopupMenuEnabled(false);
    this.idTable.setPreferredScrollableViewportSize(new Dimension(75,100));
    // With auto-resize off, the column widths set in createColumnDefinitions are kept, and the
    // scroll pane scrolls sideways when the tab is narrow.
    this.idTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Read-only cells get the inactive text-field background: the table, component and type
    // columns, and identifiers of rows with no caption table.
    this.idTable.setNonEditableCellBackground( UIManager.getColor("TextField.inactiveBackground") );

    JScrollPane topPanel = new JScrollPane(this.idTable);
    this.add(topPanel, new GridBagConstraints(0,1,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
  }

  /**
   * Table model with four visible columns (identifier, table, component, type) and one hidden
   * column holding the object the row describes. Each row is an ArrayList indexed by the column
   * constants below.
   */
  private class IdCaptionTableModel
  extends WsAbstractTableModel
  {

    private static final long serialVersionUID = 1L;

    /**
     * Column indexes within each row list. OBJECT equals getColumnCount(), so the hidden object
     * column sits right after the visible ones.
     */
    public final static int COMPONENT = 2;
    public final static int TYPE = 3;
    public final static int ID = 0;
    public final static int TABLE = 1;
    public final static int OBJECT = 4;

    /**
     * Together these give the five slots that each row list and the column array hold.
     */
    private final static int TOTAL_COLS = 4;  // columns visible in table
    private final static int TOTAL_HIDDEN_COLS = 1;  // hidden columns containing information about component
    private String none;
    /**
     * Cleared at the start of every setValueAt and by resetError, and read by validateData through
     * isInError.
     */
    private boolean tableModelError;


    public IdCaptionTableModel() 
    {
      super();
      createColumnDefinitions();
      // Text shown for components with no caption table. moveDataToModel and isCellEditable
      // compare against it, so it must match exactly what was stored in the rows.
      none = bundle.getString("CubeDesigner.MLSCaptions.cubeTable.none.txt");
    }

    protected void createColumnDefinitions() 
    {
      // Sized for visible plus hidden columns, five in all, so index OBJECT (4) has a slot.
      m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];  // allow for hidden components containing actual OLAPObjects
      // moveDataToModel stores Integer.MIN_VALUE for every null identifier, which matches the
      // missing value set below; typed values must be at least 1.
      m_aColumns[ID] = new WsIntegerTableColumn(ID,bundle.getString("CubeDesigner.MLSCaptions.identifier.header.title"),100);
      ((WsIntegerTableColumn) m_aColumns[ID]).setAllowNegative(false);
      ((WsIntegerTableColumn) m_aColumns[ID]).setMissingValue(Integer.MIN_VALUE);  // will display empty cell if this value is associated with
                                                                                   // cell
      ((WsIntegerTableColumn) m_aColumns[ID]).setMinimumValue(1);
      m_aColumns[TABLE] = new WsStringTableColumn(TABLE,bundle.getString("CubeDesigner.MLSCaptions.table.header.title"),100,32);
      // Only the identifier column is editable, and isCellEditable narrows that further row by
      // row.
      m_aColumns[TABLE].setEditable(false);
      m_aColumns[COMPONENT] = new WsStringTableColumn(COMPONENT,bundle.getString("CubeDesigner.MLSCaptions.cubeComponent.header.title"),100,32);
      m_aColumns[COMPONENT].setEditable(false);
      m_aColumns[TYPE] = new WsStringTableColumn(TYPE,bundle.getString("CubeDesigner.MLSCaptions.componentType.header.title"),100,32);
      m_aColumns[TYPE].setEditable(false);
      // Index getColumnCount() is 4, the OBJECT slot.
      m_aColumns[getColumnCount()]= new WsObjectTableColumn();  // hidden column
    }

    public int getColumnCount() 
    {
      return TOTAL_COLS;
    }

    @Override
    public int getHiddenColumnCount()
    {
      return TOTAL_HIDDEN_COLS;
    }

    /**
     * Rebuilds every row in a fixed order: the cube row first, then each sorted dimension with its
     * hierarchies, each followed by its ALL member, its levels, each followed by its member
     * properties, and its calculated members; last come the cube's measures and calculated
     * measures merged into one sorted list. Each set identifier is appended to idsByTable under
     * the row's table name. Example: cube table CAPS with identifier 5, and one dimension with no
     * table of its own and no identifier. That gives rows "5 CAPS" and "(empty) CAPS", and
     * idsByTable {CAPS=[5]}.
     */
    public void moveDataToModel() throws MdException, RemoteException 
    {
      // remove existing data
      int nRows = m_lData.size();
      if (nRows > 0)
      {
        m_lData.clear();
        idsByTable.clear();
        // Listeners hear about the removal before new rows arrive. The map is cleared together
        // with the rows so a rebuild does not count the same identifiers twice.
        fireTableRowsDeleted(0, nRows - 1);
      }
      try
      {
        ArrayList alRow;

        // copy values from store to m_lData - keep OLAPObjects and String values
        alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());

        // fill in data for cube
        Integer mlsid = olapCube.getMLSID();
        // A null identifier becomes Integer.MIN_VALUE, the column's missing value, so the cell
        // shows empty and the value is kept out of idsByTable.
        if (mlsid == null)
        {
          mlsid = Integer.MIN_VALUE;  // set to missing value
        }
        String cubeTableName;
        MLSCaptionTable cubeTable = olapCube.getMLSCaptionTable();
        cubeTableName = "";
        if (cubeTable != null)
        {
          cubeTableName = cubeTable.getSASTableName();
        }
        else 
        {
          cubeTableName = none;
        }
        // Values are added with add(index, value) in the order ID, TABLE, COMPONENT, TYPE, OBJECT.
        // Each index must equal the list's current size, so reordering these calls throws
        // IndexOutOfBoundsException.
        alRow.add(ID, mlsid);
        alRow.add(TABLE, cubeTableName);

        ArrayList ids = null;  
        // A table is registered even when this component has no identifier, which leaves an empty
        // list under its name.
        if (!none.equals(cubeTableName))
        {
          if (!idsByTable.containsKey(cubeTableName))
          {
            ids = new ArrayList();
            idsByTable.put(cubeTableName, ids);
          }
          else 
          {
            ids = (ArrayList)idsByTable.get(cubeTableName);
          }
          // Only real identifiers are recorded; the MIN_VALUE placeholder is left out.
          if (mlsid != null && !mlsid.equals(Integer.MIN_VALUE))
          {
            ids.add(mlsid);
          }
        }

        alRow.add(COMPONENT, olapCube.getName());
        alRow.add(TYPE, bundle.getString("CubeDesigner.MLSCaptions.cubeType.txt"));
        // The cube object goes in the hidden column so setValueAt can write the identifier back
        // onto it.
        alRow.add(OBJECT, olapCube);
        m_lData.add(alRow);

        // dims
        DimensionSet dimSet = olapCube.getDimensionSet();
        OLAPList dims = dimSet.getCubeDimensions();
        // Each list of dimensions, hierarchies, levels, properties and calculated members is
        // sorted before its rows are made, so row order follows that sort.
        dims.sort();
        for (int dimNum = 0; dimNum < dims.size(); dimNum++)
        {
          alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
          OLAPDimension dim = (OLAPDimension)dims.get(dimNum);
          mlsid = dim.getMLSID();
          if (mlsid == null)
          {
            mlsid = Integer.MIN_VALUE;  // set to missing value
          }
          alRow.add(ID, mlsid);

          // dimensions without their own caption table use the cube's
          MLSCaptionTable dimTable = dim.getMLSCaptionTable();
          // A dimension with no caption table of its own falls back to the cube's table. Its
          // hierarchies, ALL members, levels and member properties reuse the same dimTableName.
          // Example: no dimension table and cube table CAPS gives CAPS on every row of the
          // dimension; with neither table, the rows show the none text and the identifier cells
          // are read-only.
          if (dimTable == null)
          {
            dimTable = cubeTable;
          }
          String dimTableName = "";
          if (dimTable == null)
          {
            dimTableName = none;
          }
          else 
          {
            dimTableName = dimTable.getSASTableName();
          }

          if (!none.equals(dimTableName))
          {
            if (!idsByTable.containsKey(dimTableName))
            {
              ids = new ArrayList();
              idsByTable.put(dimTableName, ids);
            }
            else 
            {
              ids = (ArrayList)idsByTable.get(dimTableName);
            }
            if (mlsid != null && !mlsid.equals(Integer.MIN_VALUE))
            {
              ids.add(mlsid);
            }
          }

          alRow.add(TABLE, dimTableName);
          alRow.add(COMPONENT, dim.getName());
          alRow.add(TYPE, bundle.getString("CubeDesigner.MLSCaptions.dimensionType.txt"));
          alRow.add(OBJECT, dim);
          m_lData.add(alRow);

          // hier and allmbr
          OLAPList hiers = dim.getHierarchies();
          hiers.sort();
          for (int hierNum = 0; hierNum < hiers.size(); hierNum++)
          {
            // fill in data for hier
            alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
            OLAPHierarchy hier = (OLAPHierarchy)hiers.get(hierNum);
            mlsid = hier.getMLSID();
            if (mlsid == null)
            {
              mlsid = Integer.MIN_VALUE;  // set to missing value
            }
            alRow.add(ID, mlsid);
            alRow.add(TABLE, dimTableName);
            if (!none.equals(dimTableName))
            {
              if (!idsByTable.containsKey(dimTableName))
              {
                ids = new ArrayList();
                idsByTable.put(dimTableName, ids);
              }
              else 
              {
                ids = (ArrayList)idsByTable.get(dimTableName);
              }
              if (mlsid != null && !mlsid.equals(Integer.MIN_VALUE))
              {
                ids.add(mlsid);
              }
            }
            alRow.add(COMPONENT,hier.getName());
            alRow.add(TYPE, bundle.getString("CubeDesigner.MLSCaptions.hierarchyType.txt"));
            alRow.add(OBJECT, hier);
            m_lData.add(alRow);

            // fill in data for ALL member
            alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
            // The ALL member row shows the member's name but keeps the hierarchy as its object.
            // setValueAt recognises the row by its type text and writes to the hierarchy's
            // ALL-member identifier instead of the hierarchy's own.
            String allMember = hier.getAllMember();
            mlsid = hier.getAllMemberMLSID();
            if (mlsid == null)
            {
              mlsid = Integer.MIN_VALUE;  // set to missing value
            }
            alRow.add(ID, mlsid);
            alRow.add(TABLE, dimTableName);
            if (!none.equals(dimTableName))
            {
              if (!idsByTable.containsKey(dimTableName))
              {
                ids = new ArrayList();
                idsByTable.put(dimTableName, ids);
              }
              else 
              {
                ids = (ArrayList)idsByTable.get(dimTableName);
              }
              if (mlsid != null && !mlsid.equals(Integer.MIN_VALUE))
              {
                ids.add(mlsid);
              }
            }
            alRow.add(COMPONENT,allMember);
            alRow.add(TYPE, bundle.getString("CubeDesigner.MLSCaptions.allMemberType.txt"));
            alRow.add(OBJECT, hier);
            m_lData.add(alRow);
          }

          // levels and member properties
          OLAPList levels = dim.getLevels();
          levels.sort();
          for (int levNum = 0; levNum < levels.size(); levNum++)
          {
            // fill in data for levels
            alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
            OLAPLevel level = (OLAPLevel)levels.get(levNum);
            mlsid = level.getMLSID();
            if (mlsid == null)
            {
              mlsid = Integer.MIN_VALUE;  // set to missing value
            }
            alRow.add(ID, mlsid);
            alRow.add(TABLE, dimTableName);
            if (!none.equals(dimTableName))
            {
              if (!idsByTable.containsKey(dimTableName))
              {
                ids = new ArrayList();
                idsByTable.put(dimTableName, ids);
              }
              else 
              {
                ids = (ArrayList)idsByTable.get(dimTableName);
              }
              if (mlsid != null && !mlsid.equals(Integer.MIN_VALUE))
              {
                ids.add(mlsid);
              }
            }
            alRow.add(COMPONENT, level.getName());
            alRow.add(TYPE, bundle.getString("CubeDesigner.MLSCaptions.levelType.txt"));
            alRow.add(OBJECT, level);
            m_lData.add(alRow);

            // fill in data for member properties
            OLAPList mbrProps = level.getOLAPProperties();
            mbrProps.sort();
            for (int mbrNum = 0; mbrNum < mbrProps.size(); mbrNum++)
            {
              alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
              OLAPMemberProperty mbr = (OLAPMemberProperty)mbrProps.get(mbrNum);
              mlsid = mbr.getMLSID();
              if (mlsid == null)
              {
                mlsid = Integer.MIN_VALUE;  // set to missing value
              }
              alRow.add(ID, mlsid);
              alRow.add(TABLE, dimTableName);
              if (!none.equals(dimTableName))
              {
                if (!idsByTable.containsKey(dimTableName))
                {
                  ids = new ArrayList();
                  idsByTable.put(dimTableName, ids);
                }
                else 
                {
                  ids = (ArrayList)idsByTable.get(dimTableName);
                }
                if (mlsid != null && !mlsid.equals(Integer.MIN_VALUE))
                {
                  ids.add(mlsid);
                }
              }
              alRow.add(COMPONENT, mbr.getName());
              alRow.add(TYPE, bundle.getString("CubeDesigner.MLSCaptions.memberPropertyType.txt"));
              alRow.add(OBJECT, mbr);
              m_lData.add(alRow);
            }
          }

          // calculated members in dim
          DefinedMemberSet definedMembers = olapCube.getDefinedMemberSet();
          // Calculated members come from the cube's defined member set, narrowed to this
          // dimension.
          OLAPList dimsDefinedMbrs = definedMembers.getCalculatedMembersByDimension(dim);
          dimsDefinedMbrs.sort();
          for (int defMbrNum = 0; defMbrNum < dimsDefinedMbrs.size(); defMbrNum++)
          {
            // fill in data for calculated members
            alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
            OLAPDefinedMember mbr = (OLAPDefinedMember)dimsDefinedMbrs.get(defMbrNum);
            mlsid = mbr.getMLSID();
            if (mlsid == null)
            {
              mlsid = Integer.MIN_VALUE;  // set to missing value
            }
            alRow.add(ID, mlsid);
            // Unlike the dimension's other rows, calculated members use the cube's table name, not
            // the dimension's.
            alRow.add(TABLE, cubeTableName);
            if (!none.equals(cubeTableName))
            {
              if (!idsByTable.containsKey(cubeTableName))
              {
                ids = new ArrayList();
                idsByTable.put(cubeTableName, ids);
              }
              else 
              {
                ids = (ArrayList)idsByTable.get(cubeTableName);
              }
              if (mlsid != null && !mlsid.equals(Integer.MIN_VALUE))
              {
                ids.add(mlsid);
              }
            }
            alRow.add(COMPONENT, mbr.getName());
            alRow.add(TYPE, bundle.getString("CubeDesigner.MLSCaptions.calcMemberType.txt"));
            alRow.add(OBJECT, mbr);
            m_lData.add(alRow);
          }  
        }


        // measures and calc measures  -- combined, sorted list
        OLAPList measures = olapCube.getMeasureSet().getMeasures();

        DefinedMemberSet definedMembers = olapCube.getDefinedMemberSet();
        OLAPList calcMeasures = definedMembers.getCalculatedMeasures();

        // Measures and calculated measures are merged before sorting so they interleave in one
        // ordered list. Collections.sort needs all these elements to be mutually comparable.
        ArrayList allMeasures = new ArrayList();
        allMeasures.addAll(measures);
        allMeasures.addAll(calcMeasures);

        Collections.sort(allMeasures);
        for (int measureNum = 0; measureNum < allMeasures.size(); measureNum++)
        {
          // fill in data for measure
          alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
          AbstractOLAPModel obj = (AbstractOLAPModel)allMeasures.get(measureNum);

          // Defined members read the identifier through their own getMLSID, other measures through
          // AbstractOLAPModel. The type text below is chosen the same way: OLAPMeasure gets the
          // measure text, anything else the calculated measure text.
          if ((Object)obj instanceof OLAPDefinedMember)
          {
            mlsid = ((OLAPDefinedMember)(Object)obj).getMLSID();
          }
          else
          {
            mlsid = obj.getMLSID();
          }
          if (mlsid == null)
          {
            mlsid = Integer.MIN_VALUE;  // set to missing value
          }
          alRow.add(ID, mlsid);
          alRow.add(TABLE, cubeTableName);
          if (!none.equals(cubeTableName))
          {
            if (!idsByTable.containsKey(cubeTableName))
            {
              ids = new ArrayList();
              idsByTable.put(cubeTableName, ids);
            }
            else 
            {
              ids = (ArrayList)idsByTable.get(cubeTableName);
            }
            if (mlsid != null && !mlsid.equals(Integer.MIN_VALUE))
            {
              ids.add(mlsid);
            }
          }
          alRow.add(COMPONENT, obj.getName());
          if ((Object)obj instanceof OLAPMeasure)
          {
            alRow.add(TYPE, bundle.getString("CubeDesigner.MLSCaptions.measureType.txt"));
          }
          else 
          {  // OLAPDefinedMember
            alRow.add(TYPE, bundle.getString("CubeDesigner.MLSCaptions.calcMeasureType.txt"));
          }
          alRow.add(OBJECT, obj);
          m_lData.add(alRow);
        }

      }
      catch (OLAPException e)
      {
        // An OLAPException stops the rebuild, but rows already added remain and are still
        // announced below.
        ExceptionHandler.handleException(e);
      }

      // notify listeners of change
      nRows = m_lData.size();
      if (nRows > 0)
      {
        // A single insert event covers all rows, fired once the whole list is built.
        fireTableRowsInserted(0,nRows-1);
      }
    }

    /**
     * Nothing to copy back, since setValueAt has already written identifiers onto the model
     * objects.
     */
    public void moveDataToStore() throws MdException, RemoteException {}

    public void populateStore() throws MdException, RemoteException {}

    public boolean isInError()
    {
      return tableModelError;
    }

    public void resetError()
    {
      tableModelError = false;
    }

    /**
     * For the identifier column, moves the row object's identifier from its old value to the new
     * one, both on the object and in idsByTable. It then passes the value to the base model for
     * every column. A null or Integer.MIN_VALUE value clears the identifier to null and adds
     * nothing to the map.
     */
    @Override
    public void setValueAt(Object value, int row, int col) 
    {
      tableModelError = false;
      if (col == ID)
      {  //set MLSCaptionTableId
        ArrayList rowObj = (ArrayList)m_lData.get(row);
        // The row's table name decides which idsByTable list is updated; a missing list is created
        // first.
        String tableName = (String)rowObj.get(TABLE);

        Object obj = rowObj.get(OBJECT);
        try
        {
          if (obj instanceof AbstractOLAPModel)
          {
            ArrayList ids = null;
            if (idsByTable.containsKey(tableName))
            {
              ids = (ArrayList)idsByTable.get(tableName);
            }
            else 
            {
              ids = new ArrayList();
              idsByTable.put(tableName, ids);
            }
            AbstractOLAPModel olapObj = (AbstractOLAPModel)obj;
            String type = (String)rowObj.get(TYPE);
            String allMbrTypeString = bundle.getString("CubeDesigner.MLSCaptions.allMemberType.txt");
            // ALL member rows hold the hierarchy as their object, so the type text is the only
            // thing that tells them apart from the hierarchy's own row.
            if (allMbrTypeString.equals(type))
            {  // set all member id on hierarchy
              OLAPHierarchy hier = (OLAPHierarchy)olapObj;
              Integer oldMlsid = hier.getAllMemberMLSID();  // check to see if also represented in map 
              if (oldMlsid != null)
              {
                // List.remove(Object) drops only the first matching entry. With ids [5, 7, 5],
                // changing one component from 5 to 9 leaves [7, 5, 9], so the other user of 5 is
                // still counted.
                ids.remove(oldMlsid);
              }
              if (value == null || value.equals(Integer.MIN_VALUE))
              {
                hier.setAllMemberMLSID(null);
              }
              else
              {
                hier.setAllMemberMLSID((Integer)value);
                ids.add((Integer)value);
              }
            }
            else 
            {
              Integer oldMlsid;
              if ((Object)olapObj instanceof OLAPDefinedMember)
              {
                oldMlsid = ((OLAPDefinedMember)(Object)olapObj).getMLSID();
              }
              else
              {
                oldMlsid = olapObj.getMLSID();
              }
              if (oldMlsid != null)
              {
                // Same old-to-new move as for ALL members, but using the object's own identifier.
                ids.remove(oldMlsid);
              }
              if (value == null || value.equals(Integer.MIN_VALUE))
              {
                olapObj.setMLSID(null);
              }
              else 
              {
                if ((Object)olapObj instanceof OLAPDefinedMember)
                {
                  ((OLAPDefinedMember)(Object)olapObj).setMLSID((Integer)value);
                }
                else
                {
                  olapObj.setMLSID((Integer)value);
                }
                ids.add((Integer)value);
              }
            }
          }
        }
        catch (OLAPException e)
        {
          ExceptionHandler.handleException(e);
        }
      }

      // Runs for every column, after the object and the map have been updated.
      super.setValueAt(value,row,col);
    }

    /**
     * The identifier cell is editable only when the row names a caption table; rows showing the
     * none text stay read-only whatever the base model allows. Other columns follow the base model
     * and the column definitions.
     */
    @Override
    public boolean isCellEditable(int row, int col)
    {
      boolean editable = super.isCellEditable(row, col);
      if (col == ID)
      {
        ArrayList rowobjs = (ArrayList)m_lData.get(row);
        String tablename = (String)rowobjs.get(TABLE);
        editable = !none.equals(tablename);
      }
      return editable;
    }

  }


}
