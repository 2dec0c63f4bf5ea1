/*
 * Shows, in a read-only table, the cubes that use a shared dimension. When the dialog loads data,
 * the tab fetches the dimension's cubes, sorts them through ComparableCube, hands the list to
 * CubesTableModel and has the model rebuild its rows. Each row holds a cube's name, the path of
 * its first tree and the name of its OLAP schema. Nothing is written back: the save direction and
 * the model's store methods do nothing.
 */
package com.ralnoro.olapadmin.properties;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.util.Comparator;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class SharedDimensionCubesTab extends WAPropertyTab
{ 
   private static final long serialVersionUID = 1L; 
   private SharedDimension currentSharedDimension;
   private WsTable cubesTable;
   private CubesTableModel cubesModel;
   private static final WAdminResource bundle = new WAdminResource(SharedDimensionCubesTab.class);

   public SharedDimensionCubesTab(CMetadata sharedDimension)
   {
      currentSharedDimension = (SharedDimension)sharedDimension; 
      setHelpProduct("shared");
      setHelpTopic("prop_shared_cubes");    
      // _layoutWidgets creates cubesModel, and doDataExchange relies on it, so this has to run
      // before any data exchange.
      _layoutWidgets();
   }

   /**
    * Loads data only when bSaveToModel is false; the save direction changes nothing. It returns
    * true even after an error, because errors are shown to the user instead of being thrown.
    */
   public boolean doDataExchange(boolean bSaveToModel)
   {
      if(!bSaveToModel)
      {
         List cubesList = null;
         try 
         {
            cubesList = currentSharedDimension.getCubes();
            // Collections.sort reorders the fetched list in place, so rows appear in sorted order;
            // for example, cubes whose strings are "beta" and "Alpha" end up as Alpha, then beta.
            Collections.sort(cubesList, new ComparableCube());
            cubesModel.setCubes(cubesList);         
            // setCubes has to come first, because moveDataToModel reads the cubes field and would
            // fail on null.
            cubesModel.moveDataToModel();
         }
         catch (MdException MdError)
         {
            MessageUtil.displayMetadataExceptionMessage(MdError, "Reading");
         }
         catch (RemoteException re)
         {
            Workspace.handleRemoteException(re);
         }
      }
      return true;
   }

   private void _layoutWidgets()
   {
      cubesModel = new CubesTableModel();
      cubesTable = new WsTable(cubesModel);
      JLabel nameLabel = new JLabel(bundle.getString("SharedDimensionCubesTab.cubes.label"));
      JScrollPane cubesView = new JScrollPane(cubesTable);

      setLayout(new GridBagLayout());
      
      add(nameLabel, new GridBagConstraints(
         0, 0, 1, 1, 0.0, 0.0, 
         GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
         new Insets(5, 0, 5, 0), 0, 0
      ));
   
      // Only the scroll pane has nonzero weights, so it takes all extra width and height while the
      // label keeps its natural size.
      add(cubesView, new GridBagConstraints(
         0, 1, 1, 1, 1.0, 1.0, 
         GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,    
         new Insets(0, 0, 0, 0), 0, 0
      ));
      
   }
   
   private class CubesTableModel extends WsAbstractTableModel
   {
      private static final long serialVersionUID = 1L;
      private static final int TOTAL_COLS = 3;
      private static final int TOTAL_HIDDEN_COLS = 0;
      private static final int NAME = 0;
      private static final int LOCATION = 1;
      private static final int SCHEMA = 2;
      /**
       * Raw list given by setCubes; moveDataToModel casts every element to Cube.
       */
      List cubes;
      
      public CubesTableModel()
      {
         m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
         m_aColumns[NAME] = new WsStringTableColumn(
            NAME, bundle.getString("SharedDimensionCubes.name.txt"), 150, 100);  
         (m_aColumns[NAME]).setEditable(false);
         m_aColumns[LOCATION] = new WsStringTableColumn(
            LOCATION, bundle.getString("SharedDimensionCubes.location.txt"), 250, 256);
         (m_aColumns[LOCATION]).setEditable(false);
         m_aColumns[SCHEMA] = new WsStringTableColumn(
            SCHEMA, bundle.getString("SharedDimensionCubes.olapschema.txt"), 150, 100);
         (m_aColumns[SCHEMA]).setEditable(false);
      }

      public int getColumnCount()
      {
         return TOTAL_COLS; 
      }
      
      public int getHiddenColumnCount()
      {
         return TOTAL_HIDDEN_COLS; 
      }

      public void populateStore() throws MdException,RemoteException
      {

      }

      public void setCubes(List cubesList)
      {
         cubes = cubesList; 
      }
      
      public void moveDataToModel() throws MdException,RemoteException
      {        
         // Clears the old rows and reports their removal before adding new ones, so a repeated
         // load replaces rows instead of appending; with 4 old rows it fires a delete for rows 0
         // to 3.
         int nRows = m_lData.size();
         if (nRows > 0)
         {
            m_lData.clear();
            fireTableRowsDeleted(0, nRows -1);
         }         

         nRows = cubes.size();
         for (int i = 0; i < nRows; i++)
         {
            Cube cube = (Cube)cubes.get(i);
            ArrayList alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
            // ArrayList.add(index, value) only accepts an index up to the current size, so NAME,
            // LOCATION and SCHEMA must be added in this order with none skipped.
            alRow.add(NAME, cube.getName());
            List trees = cube.getTrees();
            if(trees != null && !trees.isEmpty())
            {
               // Only the first tree gives the location, even when the cube has several.
               Tree oTree = (Tree)cube.getTrees().get(0);
               String sPath = Workspace.getMdFactory().getOMIUtil().getObjectPath((MdObjectStore)oTree.getObjectStore(), oTree, false);     
               alRow.add(LOCATION, sPath);
            }
            else
            {
               // keep the schema in its own column when there is no location
               alRow.add(LOCATION, "");
            }
            alRow.add(SCHEMA, cube.getAssociatedOLAPSchema().getName());
            m_lData.add(alRow);
         }
         // The insert event is skipped for an empty list, where the range 0 to -1 would be empty;
         // with 3 cubes it covers rows 0 to 2.
         if(nRows > 0)
            fireTableRowsInserted(0, nRows - 1);
      }

      public void moveDataToStore() throws MdException,RemoteException 
      {

      }
   } 
   
   public class ComparableCube implements Comparator
   {
      private String name;
      public String toString()
      {
         return name;
      }

      /**
       * Orders by each object's toString, ignoring case, so "sales" and "Sales" compare as equal
       * (0); the name field and this object's own toString play no part.
       */
      public int compare(Object obj1, Object obj2 )
      { 
         return obj1.toString().compareToIgnoreCase(obj2.toString());
      }    
   }

}
