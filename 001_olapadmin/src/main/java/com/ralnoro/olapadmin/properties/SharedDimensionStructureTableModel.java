/*
 * Table model showing name and value pairs as read-only rows. setLists copies two parallel lists
 * into the model and rebuilds the rows at once; row i holds names[i] and, when present, values[i].
 * Tooltips repeat the cell text.
 */
package com.ralnoro.olapadmin.properties;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class SharedDimensionStructureTableModel extends WsAbstractTableModel {

   private static final long serialVersionUID = 5125576239329726600L;
   private static WAdminResource bundle = 
      new WAdminResource(SharedDimensionStructureTableModel.class);
   private static final int TOTAL_COLS = 2;
   private static final int TOTAL_HIDDEN_COLS = 0;
   private static final int NAME = 0;
   private static final int VALUE = 1;
   
   /**
    * names and values are parallel: entry i of each forms one row, and values may be shorter.
    */
   private List names;
   private List values;
   
   
   public SharedDimensionStructureTableModel() {
      super();
      m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
      m_aColumns[NAME] = new WsStringTableColumn(NAME, bundle
               .getString("StructurePanel.Name.ColumnHeader.txt"), 175, 32);
      (m_aColumns[NAME]).setEditable(false);
      m_aColumns[VALUE] = new WsStringTableColumn(VALUE, bundle
               .getString("StructurePanel.Value.ColumnHeader.txt"), 200, 256);
      (m_aColumns[VALUE]).setEditable(false);
      names = new ArrayList();
      values = new ArrayList();
      
   }

   /* (non-Javadoc)
    * @see com.ralnoro.workspace.WsAbstractTableModel#getColumnCount()
    */
   public int getColumnCount() {
      return TOTAL_COLS;
   }

   /* (non-Javadoc)
    * @see com.ralnoro.workspace.WsAbstractTableModel#getHiddenColumnCount()
    */
   public int getHiddenColumnCount() {
      return TOTAL_HIDDEN_COLS;
   }
   
   /**
    * Uses the cell value itself as the tooltip text; blank cells get no
    * tooltip.
    */
   public String getToolTipAt(int iRow, int iCol){
      ArrayList row = (ArrayList)m_lData.get(iRow);
      // A row built without a value has only one element, so asking for column 1 there returns
      // null instead of failing.
      if (iCol >= row.size())
         return null;
      // The cast requires cell values to be Strings.
      String tip = (String)row.get(iCol);
      if (Utilities.isBlank(tip))
         tip = null;
      return tip;
   }

   public void populateStore() throws MdException, RemoteException {

   }

public void moveDataToModel() throws MdException, RemoteException {
   int nRows = m_lData.size();
   if (nRows > 0){
      m_lData.clear();
      fireTableRowsDeleted(0, nRows -1);
   }
   
   nRows = names.size();
   for(int i = 0; i < nRows; i++){
      ArrayList alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
      alRow.add(NAME, names.get(i));
      // Rows beyond the end of the values list get only a name: with 3 names and 2 values, row 2
      // holds just its name.
      if (i < values.size())
         alRow.add(VALUE, values.get(i));
      m_lData.add(alRow);
   }
   
   if (nRows> 0)
      fireTableRowsInserted(0, nRows -1);
   // Records the row count in the base model's m_nRowInstances, matching the rows just built.
   m_nRowInstances = nRows;
}

   public void moveDataToStore() throws MdException, RemoteException {

   }
   
   public void setLists(List newNames, List newValues)
            throws MdException, RemoteException{
      // Copies the elements instead of keeping the caller's lists, so later changes to those lists
      // don't reach the table until setLists is called again.
      names.clear();
      names.addAll(newNames);
      values.clear();
      values.addAll(newValues);
      moveDataToModel();
   }

}
