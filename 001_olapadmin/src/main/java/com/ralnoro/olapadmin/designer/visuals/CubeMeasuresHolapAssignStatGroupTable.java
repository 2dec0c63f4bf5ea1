package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.MeasureSet;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMeasure;
import com.ralnoro.olapadmin.designer.model.Statistic;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Color;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This is the JTable that lists the stored measures with their statistics
 * and analysis groups in the OLAP Designer.
 *
 */
public class CubeMeasuresHolapAssignStatGroupTable extends JTable {

   private static final long serialVersionUID = 1L;
   protected static WAdminResource bundle = new WAdminResource(CubeMeasuresHolapAssignStatGroupTable.class);

   public TableValues tableValues; // data model

   public Object[][] values; //  data for the table
   public TableColumnModel tcm; // column model

   protected WAComboBox statField; // statistic listing editor

   private OLAPCube olapCube; // the initial cube

   protected PhysicalTable loadTable; // the selected data set

   private List measures;
   
   /**
    * Constructor for the table
    * 
    * @param inputOLAPCube the olapCube
    */
   public CubeMeasuresHolapAssignStatGroupTable(OLAPCube inputOLAPCube) {
      setRowSelectionAllowed(true);
      setColumnSelectionAllowed(false);
      setCellSelectionEnabled(false);
      olapCube = inputOLAPCube;
      tableValues = new TableValues();
   }

   /**
   * Make the table read only 
   */
   public void setReadOnly() {
      setEnabled(false); 
   }
   
   /**
   * Sets the underlying measures for this table and creates the 
   * resulting columns. this is done on load.
   *
   * @param inputMeasures The list of candidate measures 
   * in the designer.
   * @exception OLAPException error creating table
    */
   public void setMeasures(List inputMeasures) throws OLAPException {
      measures = inputMeasures;
      
      // There are three columns per row, in the order name, statistic and group name. A measure
      // with no statistic leaves columns 1 and 2 null.
      values = new Object[measures.size()][3];
      // Rows keep the list order; running the loop backwards does not change the result.
      for (int i = measures.size() - 1; i >= 0; i--) {
         OLAPMeasure measure = (OLAPMeasure) measures.get(i);
         Statistic statistic = measure.getStatistic();
         values[i][0] =
             measure.getInputColumn().getSASColumnName();
         if (statistic != null) {
            values[i][1] = statistic; 
            values[i][2] = measure.getGroupName();
         }        
      }
      
      // assign the table model
      setModel(tableValues);

      // make the stat column a combo
      TableColumnModel tcm = getColumnModel();
         TableColumn col = tcm.getColumn(0);
         col.setPreferredWidth(140);
  
         col = tcm.getColumn(1);
         // The second argument to the combo constructor is true; its meaning is defined by
         // WAComboBox. The combo offers only stored statistics, and free text is turned off.
         statField = new WAComboBox(Statistic.getStoredStatistics().toArray(), true);
         statField.setEditable(false);
         DefaultCellEditor statEditor = new DefaultCellEditor(statField);
         col.setCellEditor(statEditor);
         col.setPreferredWidth(150);

         col = tcm.getColumn(2);
          
         WATextField groupField = new WATextField();
         groupField.setBorder(new LineBorder(Color.black));
        
         // create the data editor
         DefaultCellEditor groupEditor = new DefaultCellEditor(groupField);
         // make sure it has one click to start
         groupEditor.setClickCountToStart(1);
         col.setCellEditor(groupEditor);
         col.setPreferredWidth(120);
   }

   /**
    * The data model used by the assign stat group table
    */
   class TableValues extends AbstractTableModel {

      private static final long serialVersionUID = 1L;

      // the defined columns
      private static final int COLUMN_NAME = 0;
      private static final int STAT_NAME = 1;
      private static final int ANALYSIS_GROUP = 2;

      // the column definitions
      public final String[] columnNames =
         { bundle.getString("CubeDesigner.MeasuresDetail.NWAYCol.txt"),
                 bundle.getString("CubeDesigner.MeasuresDetail.Stat.txt"),
                            bundle.getString("CubeDesigner.MeasuresDetail.Analysis.txt") };

      /**
       * Get the row count
       */
      public int getRowCount() {
         if (values==null) {
            return 0;
         } else {
            return values.length;
         }
      }
      
      /**
       * Get the column count
       */
      public int getColumnCount() {
         if (values==null) {
            return 0;
         } else if (values.length == 0) {
            return columnNames.length;
         } else {
            // Otherwise the column count is the width of the first row, which setMeasures always
            // makes 3.
            return values[0].length;
         }
      }
      
      /**
       * Get the value at the row and column
       *
       * @param  row         - the row number
       * @param  inputColumn - the column number
       * @return             - the value
       */
      public Object getValueAt(int row, int inputColumn) {
         return values[row][inputColumn];
      }
   
      /**
       * Get the column name
       *
       * @param  inputColumn - the column number
       * @return             - the column name
       */
      public String getColumnName(int inputColumn) {
         return columnNames[inputColumn];
      }

      /**
       * Checks if the cell at columnNum and rowNum
       * is editable.
       *
       * @param  rowNum    - the row number
       * @param  columnNum - the column number
       * @return           - true if the cell is editable
       */
      public boolean isCellEditable(int rowNum, int columnNum) {
         if (columnNum == COLUMN_NAME) {
            // don't allow name to be edited
            return false;
         }
         return true;
      }
      
      /**
       * Sets the value of cell at columnNum and rowNum
       * to the give value.
       *
       * @param  value     - the new value
       * @param  rowNum    - the row number
       * @param  columnNum - the column number
       */
      public void setValueAt(Object value, int rowNum, int columnNum) {
         // if the new value is blank don't do anything
         Object oldValue = tableValues.getValueAt(rowNum, columnNum);
         // Null or blank input is ignored and the old cell value stays. This covers the analysis
         // group, so a group cannot be cleared.
         if (value == null || ModelUtilities.isBlank(value.toString())) {
            return;   
         }
         OLAPMeasure measure = (OLAPMeasure) measures.get(rowNum);
         
         // set the value
         if (columnNum == ANALYSIS_GROUP) {
            if (!value.equals(oldValue)) {
               // A null old group is treated as empty text, so the blank check below treats it as
               // "no previous group".
               if (oldValue == null) {
                  oldValue = "";
               }    
               if (value.equals("")) {
                  // must have a non-blank analysis group
                  values[rowNum][columnNum] = oldValue;
                  return;
               } 
               values[rowNum][columnNum] = value;
               fireTableCellUpdated(rowNum, columnNum);
               try {                  
                  boolean measureGroupSet = false;   
                  // if this is a modification get all the measures
                  // with the same group name 
                  // and see if they want to change all them.
                  if (!ModelUtilities.isBlank((String) oldValue)) {
                     MeasureSet measureSet = olapCube.getMeasureSet();
                     OLAPList oldValueMeasures = measureSet.getStoredMeasuresByGroupName((String) oldValue);
                     if (oldValueMeasures.size() > 1) {
                        int choice = MessageUtil.displayMessage(bundle.getString("CubeDesigner.HolapMeasures.ChangeAllGroupNames.txt"), null,
                           JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
                        if (choice == JOptionPane.YES_OPTION) {
                           measureGroupSet = true;
                           // The model is renamed in one call. The loop then updates only the
                           // table cells whose text matches the old name.
                           measureSet.setGroupNames((String) oldValue, (String) value);
                           // update all groups with the old value
                           for (int i = measures.size() - 1; i >= 0; i--) {
                              if (oldValue.equals(values[i][columnNum])) {
                                 values[i][columnNum] = value;
                              }
                           }
                        }
                     }
                  }
                  // if we didn't do the group set here then do it for the individual measure   
                  if (!measureGroupSet) {      
                     measure.setGroupName((String) value);
                  }
               } catch (OLAPException error)  {
                  ExceptionHandler.handleException(error);
                  // On a model error the cell goes back to its old value; for a null old value
                  // that is the empty string. No table update event is fired here.
                  values[rowNum][columnNum] = oldValue;
                  return;
               }
            }
         } else if (columnNum == STAT_NAME) {
            if (value.equals(oldValue)) {
               return;
            }  else if (oldValue == null) {
               oldValue = "";  
            }  
            Statistic newStatistic = (Statistic) value;
            try {
               // The model is updated first. The cell changes only if setStatistic succeeds, so on
               // error the table keeps the old statistic.
               measure.setStatistic(newStatistic);
               // update the column
               values[rowNum][columnNum] = value;
               fireTableCellUpdated(rowNum, columnNum);
            } catch (OLAPException error) {
               ExceptionHandler.handleException(error);
            }
         }
      }

   } // end of TableValues class


}
