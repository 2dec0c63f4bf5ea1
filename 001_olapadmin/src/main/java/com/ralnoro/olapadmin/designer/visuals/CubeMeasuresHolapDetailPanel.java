package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.MeasureSet;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMeasure;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.CellEditor;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Panel and widgets for editing measures in the DirectRDBMS Designer.
 *
 */
public class  CubeMeasuresHolapDetailPanel
   extends WAPropertyTab implements TableModelListener {

   private static final long serialVersionUID = 1L;
   protected static WAdminResource bundle = new WAdminResource(CubeMeasuresHolapDetailPanel.class); 

   private WsTable detailsTable;
   private CubeMeasuresHolapDetailTableModel tableModel;

   private OLAPList measures;
   private OLAPCube olapCube;
   private WAComboBox defaultMeasureBox;

   private boolean initialized;

   private MeasureSet measureSet;

   
   /**
    * Constructor for the tab panel.
    * 
    * @param inputOLAPCube <code>OLAPCube</code> that is being processed 
    *                      in the current wizard
    */
   public CubeMeasuresHolapDetailPanel(OLAPCube inputOLAPCube) {
     
      olapCube = inputOLAPCube;  
      setLayout(new GridBagLayout());
      layoutWidgets();
      initialized = false;
   }   

   /**  Do the data exchange between the panel and the processing logic.
     *
     * @param  saveToModel If true then changes on the panel are saved into the model.<br>
     *                     If false then changes to the model are reflected on the panel.
     *
    * @return boolean       true if everything ran ok<br>
    *                       false if there was an error
     */
   public boolean doDataExchange(boolean saveToModel) {     
      if (!saveToModel) {
         // Only loading is done here; edits are written through the table model. The method always
         // returns true, and errors are reported by the exception handler instead.
         initialize();
      }
      return true;
   }
   
   /**
    * Initializes the user interface with the values that should
    * appear when this tab panel is initially displayed. Values
    * are retrieved from <code>OLAPCube</code>.
    * 
    */
   protected void initialize() {
      try {
         // The measure set and its list are fetched once and then reused. The same live list is
         // re-sorted on each visit, so added measures appear.
         if (measureSet == null) {
            measureSet = olapCube.getMeasureSet(); 
         }
         if (measures == null) {   
            // get all the measures defined in the model        
            measures = measureSet.getMeasures();
         }
         Comparator sorter = new CaseInsensitiveComparator();
         // sort a copy of the measures case insensitive, the measure set stays unsorted
         ArrayList sortedList = new ArrayList(measures);
         Collections.sort(sortedList, sorter); 
         OLAPMeasure defaultMeasure = null;
         defaultMeasureBox.removeAllItems();
         
         if (!measures.isEmpty()) {
            // The combo preselects the first measure in model order, not the first in sorted
            // order.
            defaultMeasure = (OLAPMeasure) measures.get(0);
         }
         int size = sortedList.size();
         for (int i = 0; i < size; i++) {
            defaultMeasureBox.addItem(sortedList.get(i));  
         }
               
         if (defaultMeasure != null) {
            // Selecting an item here may fire an action event. The listener is only attached on
            // the first run, after this point, so that first fill does not change the model's
            // default measure.
            defaultMeasureBox.setSelectedItem(defaultMeasure);
         }
         // Any earlier user sort is cleared so rows match the new sorted list before the data is
         // reloaded.
         detailsTable.clearSortMemory();
         tableModel.setSortedList(sortedList);  
         tableModel.moveDataToModel();
         // Listeners are added once, so repeated visits do not register duplicates.
         if (!initialized) {
            initialized = true;
            defaultMeasureBox.addActionListener(new cDefaultBoxActionListener()); 
            detailsTable.getModel().addTableModelListener(this);
         }
         
      } catch (OLAPException error) {
         ExceptionHandler.handleException(error);
      }
      // we need to do this after everything is refreshed

      if (tableModel.getRowCount() > 0) {
         detailsTable.selectCell(0,0);
      }
   }
   
   /**
     * Create and layout the widgets used in the panel.
     */
   protected void layoutWidgets() {
      JLabel dfltMeasureLabel = new JLabel();
      defaultMeasureBox = new WAComboBox();
 
      dfltMeasureLabel.setName("defaultMeasureLabel");
      defaultMeasureBox.setName("defaultMeasureBox");

      // create all of the UI components using the NLS strings
      VisualUtilities.setLabelTextAndMnemonic(
         dfltMeasureLabel,
         bundle.getString("CubeDesigner.MeasureDetail.defaultMeasureLabel.txt"));
      dfltMeasureLabel.setLabelFor(defaultMeasureBox);
      
      // add the defaults and default columns
      add(
         dfltMeasureLabel,
         new GridBagConstraints(
            0,               // int gridx
            0,               // int gridy
            1,               // int gridwidth
            1,               // int gridheight
            0.0,             // double weightx
            0.0,             // double weighty
            GridBagConstraints.NORTHWEST,     // int anchor
            GridBagConstraints.NONE,     // int fill
            new Insets(0,0,5,5),  // Insets insets
            0,               // int ipadx
            0));             // int ipady

      add(
         defaultMeasureBox,
         new GridBagConstraints(
            1,               // int gridx
            0,               // int gridy
            1,               // int gridwidth
            1,               // int gridheight
            0.0,             // double weightx
            0.0,             // double weighty
            GridBagConstraints.NORTHWEST,  // int anchor
            GridBagConstraints.NONE, // int fill
            new Insets(0, 5,5,0),  // Insets insets
            0,               // int ipadx
            0));             // int ipady

      // add the table
      tableModel = new CubeMeasuresHolapDetailTableModel(olapCube);
      detailsTable = new WsTable(tableModel);
      detailsTable.setSortingEnabled(true);
      // turn off column hide
      detailsTable.setColumnHidingEnabled(false);
      detailsTable.setColumnsReorderable(false);
      detailsTable.setRowHoldingEnabled(false);
      detailsTable.setColumnHeaderPopupMenuEnabled(false);
      detailsTable.setOriginPopupMenuEnabled(false);
      detailsTable.setPopupMenuEnabled(false);
      detailsTable.setRowHeaderPopupMenuEnabled(false);
      detailsTable.setTablePopupMenuEnabled(false);
      detailsTable.setViewportPopupMenuEnabled(false);
      detailsTable.setToolTipText(bundle.getString("CubeDesigner.MeasureDetail.TableToolTip.txt"));
      detailsTable.setName("MeasuresDetailTable");
      detailsTable.setPreferredScrollableViewportSize(new Dimension(300, 200));
      detailsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      JScrollPane topPanel = new JScrollPane(detailsTable);
      add(
          topPanel, new GridBagConstraints(
         0,                // int gridx
         1,               // int gridy
         2,               // int gridwidth
         1,               // int gridheight
         1.0,             // double weightx
         1.0,             // double weighty
         GridBagConstraints.NORTHWEST, // int anchor
         GridBagConstraints.BOTH,  // int fill
         new Insets(5,0,0,0),  // Insets insets
         0,               // int ipadx
         0));             // int ipady

   }   
   
   /**
   * Validate the input and turn it into the model
   * 
    * @return boolean       true if everything ran ok<br>
    *                       false if there was an error
    */
   public boolean validateData() {
      CellEditor cellEditor = detailsTable.getCellEditor();
      if (cellEditor != null) {
         cellEditor.stopCellEditing();
      }
      // The error flag is read and then reset, so each error fails validation only once.
      boolean inError = tableModel.isInError();
      tableModel.resetError();
      return !inError;
   }   

   /**
   * Stop any table editing
    *
    */
    public void onBack() {
       CellEditor ce = detailsTable.getCellEditor();
       if (ce != null) {
          ce.stopCellEditing();
        }
    }
    

    /**
     * The listener for the table. Used for the default 
     * measure box to make sure all measures are 
     * listed.    
     * 
     * @param e the table model event
     */
    public void tableChanged(TableModelEvent e) {
       // Measure edits in the table may change how items are shown in the combo, so it is
       // repainted to match.
       defaultMeasureBox.repaint();               
    }    


    /**
     * The action Listener for the combo box used 
     * for the default measure.
     * 
     */   
    private class cDefaultBoxActionListener implements ActionListener {        
        public void actionPerformed(ActionEvent evt) {
           // stop editing on action events
           CellEditor ce = detailsTable.getCellEditor();
           if (ce != null) {
             // A pending cell edit is committed before the default measure changes.
             ce.stopCellEditing(); 
           }
           try {

             OLAPMeasure newDefaultMeasure = (OLAPMeasure) defaultMeasureBox.getSelectedItem();
             OLAPMeasure defaultMeasure = measureSet.getDefaultMeasure();
          
              // The model is updated only when a different non-null measure is picked. Reselecting
              // the current default does nothing.
              if ((newDefaultMeasure != null) && (!newDefaultMeasure.equals(defaultMeasure))) {
                 measureSet.setDefaultMeasure(newDefaultMeasure);
                 defaultMeasure = newDefaultMeasure; 
              }
           } catch (OLAPException e) {
              ExceptionHandler.handleException(e);
           }                        
        }
    }    

   /// comparator to sort in a case insensitive manner
   private class CaseInsensitiveComparator implements Comparator
   {
      public int compare(Object o1, Object o2)
      {
         // Sorting uses each object's toString, so it follows the displayed names; for example
         // "apple" comes before "Banana".
         String s1 = o1.toString();
         String s2 = o2.toString();
         return s1.compareToIgnoreCase(s2);
         
      }
   }

}
