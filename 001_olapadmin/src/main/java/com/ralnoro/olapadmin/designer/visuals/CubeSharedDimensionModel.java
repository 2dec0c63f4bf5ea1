package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.SharedDimensionTable;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.visuals.Resources;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsDecoratableIcon;
import com.ralnoro.workspace.WsIconTableColumn;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

/**
 * Data model for a list of shared dimensions in a OLAPCube. 
 */
public class CubeSharedDimensionModel extends WsAbstractTableModel
{
    private static final long serialVersionUID = 1L;
    private static final WAdminResource bundle = new WAdminResource(CubeSharedDimensionModel.class);
    
    /**
     * Column indexes, which are also positions in each row list. The hidden object column (5)
     * equals TOTAL_VISIBLE_COLS, so it sits right after the visible ones.
     */
    public static final int ICON = 0;
    public static final int NAME = 1;
    public static final int FACTKEY = 2;
    public static final int KEY = 3;
    public static final int TABLE = 4;
    public static final int SHAREDDIM_OBJECT = 5;
    
    private static final int TOTAL_VISIBLE_COLS = 5;
    private static final int TOTAL_HIDDEN_COLS = 1;
    private OLAPCube olapCube;
    private OLAPList columns;
    private String [] columnNames;
    
    /**
     * The constructor that initializes the column definitions.
     * @param cube the cube associated with this data model
     */
    public CubeSharedDimensionModel(OLAPCube cube)
    {
    	olapCube = cube;
        createColumnDefinitions();
    }
    
    /**
     * Creates the column definitions describing columns to be displayed by this
     * data model.
     * Visible columns are created for: Icon, Name, Fact Key, Key and Table
     * A single hidden column is created to hold the OLAPSharedDimension.
     */
    private void createColumnDefinitions()
    {
        // There are 5 visible columns and 1 hidden one, giving 6 slots.
        m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

        m_aColumns[ICON] = new WsIconTableColumn(ICON, " ", 26); //$NON-NLS-1$
        
        m_aColumns[NAME] = new WsStringTableColumn(
                        NAME, 
                        bundle.getString("CubeDesigner.SharedDimensionModel.name.header.title"), 100); //$NON-NLS-1$
        m_aColumns[NAME].setEditable(false);
              
        // Fact key column offers the load table's column names as values
        String[] values = getFactKeyColumns();
        m_aColumns[FACTKEY] = new WsStringTableColumn(
        		FACTKEY,
        		bundle.getString("CubeDesigner.SharedDimensionModel.factkey.header.title"),100, values); //$NON-NLS-1$
        
        m_aColumns[KEY] = new WsStringTableColumn(
                    KEY,
                    bundle.getString("CubeDesigner.SharedDimensionModel.key.header.title"),100); //$NON-NLS-1$
        m_aColumns[KEY].setEditable(false);
        
       
        m_aColumns[TABLE] = new WsStringTableColumn(
                    TABLE, 
                    bundle.getString("CubeDesigner.SharedDimensionModel.table.header.title"), 150); //$NON-NLS-1$
        m_aColumns[TABLE].setEditable(false);
        
        // Hidden COLUMN
        m_aColumns[SHAREDDIM_OBJECT] = new WsObjectTableColumn();
    }
    
    
    /**
     * This method populated the table with the specified dimension
     * 
     * @param obj
     * @throws OLAPException
     */
  private void addDimension(Object obj) throws OLAPException
  {

	  // Anything other than an OLAPSharedDimension is skipped silently and adds no row.
	  if (!(obj instanceof OLAPSharedDimension))
		    return;
      
     OLAPSharedDimension newDim = (OLAPSharedDimension)obj;
      ArrayList alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
      Icon sharedDimIcon = Resources.getImageIcon("OLAPDimension_shared.gif", 16); //$NON-NLS-1$
      WsDecoratableIcon decoratedIcon =  new WsDecoratableIcon(sharedDimIcon);
      
      // A dimension that doesn't physically exist yet gets a south-east decoration on its icon.
      if(!newDim.physicallyExists())
      {
          Icon decoration = bundle.getImageIcon("CubeDesigner.SharedDimension.Decorator.Definition.image"); //$NON-NLS-1$
          decoratedIcon.setSEDecoration(decoration);
        }
      
      alRow.add(ICON, decoratedIcon);
      alRow.add(NAME, newDim.getName());
      
      SharedDimensionTable dimensionTable = newDim.getSharedDimensionTable();
      OLAPColumn factkeycol = newDim.getSharedDimensionFactKey(olapCube);
      OLAPColumn dimKey = null;
      // The dimension key is read only when the dimension has a table; otherwise the key column
      // stays empty.
      if (dimensionTable != null)
       dimKey = newDim.getDimensionKey();
      
      String factColumnName = "";  //$NON-NLS-1$
      String keyColumnName = "";  //$NON-NLS-1$
      
      if (dimKey != null)
       keyColumnName = dimKey.getSASColumnName();
      
      // An existing fact key wins. Failing that, a load-table column with exactly the same name as
      // the key is used (the contains match is case-sensitive). Otherwise the fact key stays
      // empty.
      if (factkeycol != null)
       factColumnName = factkeycol.getSASColumnName();
      else if (dimKey != null)
       {
    	// Default the fact key to a load table column named like the dimension key
    	List namesList = Arrays.asList(columnNames);
    	if (namesList.contains(keyColumnName))
    	      factColumnName = keyColumnName;
        }
          alRow.add(FACTKEY, factColumnName);
          alRow.add(KEY, keyColumnName);
          
          String tableName = "";   //$NON-NLS-1$
          
          if (dimensionTable != null)
        	  tableName = ModelUtilities.generateTableName(dimensionTable.getTable());
          
          alRow.add(TABLE, tableName);
          
          alRow.add(SHAREDDIM_OBJECT, newDim);
          
          m_lData.add(alRow);
  }
  
  public void addDimensions(List newDimensions) throws OLAPException
  {
	  // Only the rows actually added are announced. For example, start 3 and end 5 fire an insert
	  // for rows 3 to 4, and no event fires when nothing was added.
	  int start = getRowCount();
	  for (int i=0; i < newDimensions.size(); i++)
		  addDimension(newDimensions.get(i));
      int end = getRowCount();
     if (start != end)
      fireTableRowsInserted(start, end-1);
  }
   
  /*
   * This method returns the sorted column names of the cube's load table
   */
   
   public String [] getFactKeyColumns()
   {
	   TableSet tableSet = olapCube.getTableSet();
	   try{
	    columns = tableSet.getLoadTable().getColumns();
	    // The columns are sorted so that the names array and the columns list share one order.
	    columns.sort();
	    columnNames = new String [columns.size()];
	    
	    for(int i =0; i < columns.size(); i++)
	    	columnNames[i] = columns.get(i).toString();
	    return columnNames;}
	   catch(OLAPException e1){
		   ExceptionHandler.handleException(e1);
		   // The error is reported first, then null is returned instead of the names.
		   return null;
	   }
	}
    /**
     * @return int columnCount
     */
    public int getColumnCount()
    {
        return TOTAL_VISIBLE_COLS;
    }
    
    /**
     * Gets the number of columns which are used to store information, but
     * should not be displayed in the table.
     * 
     * @see com.ralnoro.workspace.WsAbstractTableModel#getHiddenColumnCount()
     * 
     * @return int hiddenCount
     */
    @Override
    public int getHiddenColumnCount()
    {
        return TOTAL_HIDDEN_COLS;
    }
        
    
    public void moveDataToModel() throws MdException, RemoteException 
    {
        //nothing to do here. There's no data to push.
    }
    
    /*
     * Sets the selected fact key column on each row's shared dimension.
     */
    public void moveDataToStore() throws MdException, RemoteException 
    {
        // Persist changes to columns.               
        int rowCount = getRowCount();
        // For each row...       
        for (int i = 0; i < rowCount; i++)
        {
            // Retrieve objects from model.
           OLAPSharedDimension dim = getSharedDimensionForRow(i);
           // The fact key is matched to a load column ignoring case, and the first match wins.
           // With no match, the dimension's fact key is left unchanged.
           String factKeyName = (String)getValueAt(i,FACTKEY);
                      
            // Set new values.
            boolean found = false;
            for (int colNum=0;colNum < columns.size() && found == false ; colNum++) {
               OLAPColumn col = (OLAPColumn)columns.get(colNum);
               String name = col.getSASColumnName();
               if (factKeyName.equalsIgnoreCase(name)) {
                  dim.setFactKey(col);  
                  found = true;
               }
            }
        }
    }
    
    public void populateStore() throws MdException, RemoteException {
        //nothing necessary to do here. The model does not add
        // or remove new objects from the store.
    }
    
    /**
     * This method returns the shared dimension held in a particular row.
     *
     * @param rowNum
     * @return OLAPSharedDimension of the row
     */
    public OLAPSharedDimension getSharedDimensionForRow(int rowNum)
    {
        return (OLAPSharedDimension)getValueAt(rowNum, SHAREDDIM_OBJECT);
    }
}
