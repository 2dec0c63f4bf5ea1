/*
 * Table model for the member-property mapping grid, with one row per property of the set and four
 * visible columns: the property, the chosen column name, the associated level and the description.
 * The constructor fixes the row order once (unmapped properties first) and builds an array of
 * choosable column names plus a lookup from each name to its Column. moveDataToModel rebuilds the
 * rows from the set's current mappings each time it is called. getColumn lets the panel turn an
 * edited name back into a Column. populateStore and moveDataToStore have empty bodies, because the
 * panel does the writing.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMemberProperty;
import com.ralnoro.olapadmin.designer.model.OLAPMemberPropertySet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class for mapping columns to member properties when using an existing table. 
 * This is a table model for the member property mapping. 
 *
 */
public class MapLoadTableOLAPMemberPropertiesTableModel extends WsAbstractTableModel
{
   private static final long serialVersionUID = 1L;
   private static WAdminResource bundle = WAdminResource.getBundle(MapLoadTableOLAPMemberPropertiesTableModel.class);

   /**
    * The first two indexes are package-visible because the panel reads cells through them. The
    * indexes must stay 0..3 in this order, since moveDataToModel adds cells by these positions.
    */
   static final int MEMBER_PROPERTY_NAME = 0;
   static final int COLUMN_NAME = 1; 
   private final int LEVEL_NAME = 2; 
   private final int CAPTION = 3;

   /**
    * Matches the four indexes above. No hidden columns are defined.
    */
   private static final int TOTAL_COLS = 4;
   private static final int TOTAL_HIDDEN_COLS = 0;

   /**
    * Row order, fixed in the constructor. It is not refreshed when properties are added to the set
    * later.
    */
   private List memberProperties;
   private OLAPMemberPropertySet propertySet;
   private PhysicalTable mappedTable;

   /**
    * Choice list for the editable column-name cell.
    */
   private String[] columns;
   /**
    * Maps each column name to its Column, for getColumn.
    */
   private Map columnMap;

   public MapLoadTableOLAPMemberPropertiesTableModel(OLAPMemberPropertySet inputPropertySet,
                                                     PhysicalTable inputMappedTable)
      throws OLAPException
   {
      propertySet = inputPropertySet;
      mappedTable = inputMappedTable;
      OLAPList olapMemberProperties = propertySet.getOLAPProperties();  // Gets all the properties
      // The set is sorted before it is split, so both groups keep the sorted order reversed.
      olapMemberProperties.sort(); 

      List missingColumn = new ArrayList();
      memberProperties = new ArrayList();
      // Worked trace: sorted A,B,C,D with A and C unmapped. This loop gives mapped [D,B] and
      // missing [C,A]. Prepending missing from its end gives rows C,A,D,B.
      for ( int i=( olapMemberProperties.size() - 1 ) ; i >= 0 ; i-- )
      {
         OLAPMemberProperty property = (OLAPMemberProperty)olapMemberProperties.get(i);
         Column column = propertySet.getMappedMemberProperty(property);

         if ( column == null )
         {
            // Missing member properties 
            missingColumn.add(property);
         }else
         {
            memberProperties.add(property);  // Mapped member properties
         }
      }

      // Put the missing member properties at the top
      for ( int i=( missingColumn.size() - 1 ) ; i >= 0 ; i-- ) 
      {
         memberProperties.add(0, missingColumn.get(i));
      }

      // Setting up list of columns among which to choose, for a given property 
      try {
         columnMap = new HashMap();  

         // Each column is stored both in the lookup and in the choice array.
         AssociationList jomaColumns = mappedTable.getColumns(false);  // Gets all the columns 
         columns = new String[jomaColumns.size()];

         // Traverse the column list in reverse order
         int count = 0; 
         for ( int i=(jomaColumns.size() - 1) ; i >= 0 ; i-- )
         {
            Column column = (Column)jomaColumns.get(i);
            String name = column.getSASColumnName();
            columnMap.put(name, column);   
            // The array is filled in reverse of the list, so columns[0] is the last column in the
            // list. With a duplicate name, the later put wins, leaving the column that comes first
            // in the list in the lookup while the name appears twice in the choices.
            columns[count] = column.getSASColumnName();
            count++; 
         }
      } catch ( MdException error )
      {
      } catch ( RemoteException re)
      {
         // Remote failures are passed to Workspace for handling.
         Workspace.handleRemoteException(re);
      }
      // This call runs after the try block because the COLUMN_NAME definition needs the choices
      // array.
      createColumnDefinitions();
   }

   protected void createColumnDefinitions()
   {
      // Sized 4 + 0, one slot for each visible index.
      m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

      m_aColumns[MEMBER_PROPERTY_NAME] = new WsStringTableColumn(
         MEMBER_PROPERTY_NAME,
         bundle.getString("MapLoadTable.OLAPMemberPropertyDetail.Name.txt"), 100, 32);
      m_aColumns[MEMBER_PROPERTY_NAME].setEditable(false);

      // The choices array supplies the values offered by this column's editor.
      m_aColumns[COLUMN_NAME] = new WsStringTableColumn(
         COLUMN_NAME,
         bundle.getString("MapLoadTable.Detail.Column.txt"), 100, columns);
      // This is the only column the user can edit.
      m_aColumns[COLUMN_NAME].setEditable(true);

      m_aColumns[LEVEL_NAME] = new WsStringTableColumn(
         LEVEL_NAME,
         bundle.getString("MapLoadTable.LevelsDetail.Name.txt"), 100, 10); 
      m_aColumns[LEVEL_NAME].setEditable(false);

      m_aColumns[CAPTION] = new WsStringTableColumn(
         CAPTION,
         bundle.getString("CubeDesigner.MeasuresModel.Caption.header.title"), 200, 200);
      m_aColumns[CAPTION].setEditable(false);
   }

   public int getColumnCount()
   {
      return TOTAL_COLS;
   }

   /**
    * Returns null for a name that is blank or not in the lookup, so callers must check the result.
    */
   Column getColumn(String name)
   {
      return (Column)columnMap.get(name);
   }

   public void populateStore()
   {
   }

   public int getHiddenColumnCount()
   {
      return TOTAL_HIDDEN_COLS;
   }

   /**
    * The old rows are cleared and a delete event is fired before the new rows are inserted, so
    * views drop stale rows. Each row is built by add(index, value) in index order 0..3, since an
    * index beyond the current list size would throw.
    */
   public void moveDataToModel()
   {
      try {
         // Load the data into the table
         int nRows = m_lData.size();
         if (nRows > 0)
         {
            m_lData.clear();
            fireTableRowsDeleted(0, nRows - 1);
         }

         nRows = memberProperties.size(); 
         for (int i=0 ; i < nRows ; i++) 
         { 
            ArrayList alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
            
            OLAPMemberProperty property = (OLAPMemberProperty)memberProperties.get(i);

            alRow.add(MEMBER_PROPERTY_NAME, property);  
            Column column = propertySet.getMappedMemberProperty((OLAPMemberProperty)memberProperties.get(i));

            if ( column != null )
            {
               alRow.add(COLUMN_NAME, column.getSASColumnName());
            }else
            {
               // An unmapped property shows "", which the panel treats as blank and skips.
               alRow.add(COLUMN_NAME, ""); 
            }

            try {
               // Throws OLAPException when no level is associated, and the cell then holds null.
               alRow.add(LEVEL_NAME, property.getAssociatedLevel());
            } catch ( OLAPException error )
            {
               // No level associated with member property
               alRow.add(LEVEL_NAME, null);
            }
            alRow.add(CAPTION, property.getDesc());
            m_lData.add(alRow);
         }

         if (nRows > 0)
         {
            fireTableRowsInserted(0, nRows - 1);
         }

         // Keeps the base class's row count in step with m_lData.
         m_nRowInstances = nRows;
      } catch (RemoteException e)
      {
         ExceptionHandler.handleException(e);
      }
   }    // End of moveDataToModel()

   public void moveDataToStore() throws MdException, RemoteException { }

   public void setValueAt(Object value, int iRow, int iCol)
   {
      // Delegates unchanged, so edits go only to the row data. Mappings change only in the panel's
      // saveToModel.
      super.setValueAt(value, iRow, iCol);
   }

}
