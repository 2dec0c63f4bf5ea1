/*
 * Shows each member property of a property set as a table row whose column cell can be edited to
 * pick a column of the mapped physical table, and writes those picks back to the model. On load,
 * initialize registers this panel as a model listener once, rebuilds the rows from the current
 * mappings and selects the first cell. Validation, Back and Next first stop any cell edit still in
 * progress, so that saveToModel reads the value the user last typed. saveToModel sends each
 * mapping through the owning cube's load table, or through the property set itself when a shared
 * dimension owns the set.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.LoadTable;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPMemberProperty;
import com.ralnoro.olapadmin.designer.model.OLAPMemberPropertySet;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.CellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Class for mapping columns to member properties when using an existing table. 
 * This is the panel component of the MapLoadTableOLAPMemberPropertiesTab class.
 *
 */
public class MapLoadTableOLAPMemberPropertiesPanel extends WAPropertyTab
   implements TableModelListener
{
   private static final long serialVersionUID = 1L;
   private static WAdminResource bundle = new WAdminResource(MapLoadTableOLAPMemberPropertiesPanel.class);

   private WsTable detailsTable;
   private MapLoadTableOLAPMemberPropertiesTableModel tableModel;
   private OLAPMemberPropertySet propertySet;
   private PhysicalTable mappedTable;

   /**
    * Guards the one-time listener registration in initialize, which otherwise runs on every load.
    */
   private boolean initialized;

   /**
    * propertySet and mappedTable must be assigned before layoutWidgets, because that method builds
    * the table model from them.
    */
   public MapLoadTableOLAPMemberPropertiesPanel(OLAPMemberPropertySet inputPropertySet,
                                                PhysicalTable inputMappedTable)
   {
      propertySet = inputPropertySet;
      mappedTable = inputMappedTable;

      setLayout(new GridBagLayout());
      layoutWidgets();
      initialized = false;
   }

   /**
    * Only a load (saveToModel false) does any work here. Saving happens through saveToModel
    * instead, and the result is true in every case.
    */
   public boolean doDataExchange(boolean saveToModel)
   {
      if (saveToModel == false)
      {
         initialize();
      }

      return true;
   }

   protected void initialize()
   {
      if (!initialized)
      {
         initialized = true;
         detailsTable.getModel().addTableModelListener(this);
      }

      // populateStore has an empty body on this model. moveDataToModel clears the rows and refills
      // them from the property set's current mappings, so each reload shows the latest state.
      tableModel.populateStore();
      tableModel.moveDataToModel();

      // The check is needed because an empty table has no cell (0,0) to select.
      if ( tableModel.getRowCount() > 0 )
         detailsTable.selectCell(0,0);
   }

   protected void layoutWidgets()
   {

      try {
         // The model constructor reads the property set and the table's columns and can throw
         // OLAPException, which is handed to ExceptionHandler below.
         tableModel = new MapLoadTableOLAPMemberPropertiesTableModel(
            propertySet, mappedTable);  // Member property mapping

         detailsTable = new WsTable(tableModel);

         // With sorting, hiding, reordering and row holding all switched off, view rows and
         // columns stay in model order.
         detailsTable.setSortingEnabled(false);
         detailsTable.setColumnHidingEnabled(false);
         detailsTable.setColumnsReorderable(false);
         detailsTable.setRowHoldingEnabled(false);

         detailsTable.setColumnHeaderPopupMenuEnabled(false);
         detailsTable.setOriginPopupMenuEnabled(false);
         detailsTable.setPopupMenuEnabled(false);
         detailsTable.setRowHeaderPopupMenuEnabled(false);
         detailsTable.setTablePopupMenuEnabled(false);
         detailsTable.setViewportPopupMenuEnabled(false);

         detailsTable.setToolTipText(
            bundle.getString(
               "MapLoadTable.MemberPropertiesDetail.TableToolTip.txt"));

         detailsTable.setName("MeasuresDetailTable");
         // Columns keep the widths set in the model's column definitions, and the scroll pane
         // scrolls sideways when they don't fit.
         detailsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

         JScrollPane topPanel = new JScrollPane(detailsTable);
         topPanel.setPreferredSize(new  Dimension(500, 200));

         // Grid cell (0,0) with weights 1.0/1.0 and BOTH fill lets the scroll pane take all the
         // space the panel is given.
         add(topPanel, new GridBagConstraints(0,0,1, 1,1.0,1.0,
                           GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                           new Insets(0,0,0,0), 0,0));
      
      } catch (OLAPException error)
      {
         ExceptionHandler.handleException(error);
      }
   }    // End of layoutWidgets() method

   /**
    * Stopping the editor writes the cell's pending text into the model. The method returns true,
    * so it never blocks the wizard.
    */
   public boolean validateData()
   {
      CellEditor cellEditor = detailsTable.getCellEditor();
      if (cellEditor != null)
      {
         cellEditor.stopCellEditing();
      }

      return true;
   }

   /**
    * Commits any pending cell edit before the wizard moves back.
    */
   public void onBack()
   {
      CellEditor cellEditor = detailsTable.getCellEditor();
      if (cellEditor != null)
      {
         cellEditor.stopCellEditing();
      }
   }

   /**
    * Commits any pending cell edit before the wizard moves forward.
    */
   public void onNext()
   {
      CellEditor cellEditor = detailsTable.getCellEditor();
      if (cellEditor != null)
      {
         cellEditor.stopCellEditing();
      }
   }

   /**
    * Function to save the member property mappings to the model.
    */
   void saveToModel()
   {
      //loop over the propertys, extracting the mapped propertys from the wizard
      for ( int i=(tableModel.getRowCount() - 1) ; i>=0 ; i-- )
      {
         // Column 0 holds the OLAPMemberProperty object itself, not its name, as moveDataToModel
         // stores it.
         OLAPMemberProperty property = (OLAPMemberProperty)tableModel.getValueAt(i, 0);
         // Holds the chosen column name, or "" for a property with no mapping.
         String columnName = (String)tableModel.getValueAt(i,
            MapLoadTableOLAPMemberPropertiesTableModel.COLUMN_NAME);
         Column column = null;
         // A blank name means no column was picked, so no mapping call is made for that row.
         if ( !ModelUtilities.isBlank(columnName) )
         {
            // Turns the name back into a Column through the model's name lookup. A name missing
            // from that lookup gives null and the row is skipped.
            column = tableModel.getColumn(columnName);
         }

         if ( column != null )
         {
            // Sets owned by a cube are mapped through the load table of the cube's table set.
            OLAPCube owningCube = propertySet.getOwningCube();
            if ( owningCube != null )
            {
               TableSet tableSet = owningCube.getTableSet();
               LoadTable  loadTable;
               try {
                  loadTable = tableSet.getLoadTable();
                  loadTable.mapOLAPMemberProperty(property, column);
               } catch ( OLAPException error )
               {
                  // A failure on one row is reported, and the loop goes on with the remaining
                  // rows.
                  ExceptionHandler.handleException(error);
               }
            }else
            {
               // When no cube owns the set, the mapping is made only if a shared dimension owns
               // it. A set with neither owner gets no mapping.
               OLAPSharedDimension dim = propertySet.getOwningSharedDimension();
               if ( dim != null )
               {
                  propertySet.mapMemberProperty(property,column);
               }
            }
         }
      }
   }

   /**
    * Called for this model's events after initialize registers the panel. No action is taken on
    * them.
    */
   public void tableChanged(TableModelEvent tableModelEvent)
   {
   }

}
