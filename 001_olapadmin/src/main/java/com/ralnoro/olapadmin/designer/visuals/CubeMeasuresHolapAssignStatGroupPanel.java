package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.MeasureSet;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMeasure;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/**
 * Panel for assigning statistics and analysis groups to the stored measures
 * in the OLAP cube designer.
 *
 */
public class CubeMeasuresHolapAssignStatGroupPanel
   extends WAPropertyTab  {

   private static final long serialVersionUID = 1L;
   private static WAdminResource bundle=new WAdminResource(CubeMeasuresHolapAssignStatGroupPanel.class); 

   private CubeMeasuresHolapAssignStatGroupTable detailsTable;

   private OLAPList allMeasures;
   private List measures;
   private OLAPCube olapCube;

   private boolean initialized;

   private MeasureSet measureSet;

   /**
    * Constructor for the panel
    * 
    * @param inputOLAPCube the input olapCube
    * @exception OLAPException error parsing model
    */
   public CubeMeasuresHolapAssignStatGroupPanel(OLAPCube inputOLAPCube) throws OLAPException {
     
      olapCube = inputOLAPCube; 
      measureSet = olapCube.getMeasureSet();
      setLayout(new GridBagLayout());
      
      layoutWidgets();
   }   


   /**
    * Do the data exchange between the panel and the processing logic.
    * 
    * @param                saveToModel If true then changes on the panel are saved into the model.<br>
    *                               If false then changes to the model are reflected on the panel.
    * @return boolean       true if everything ran ok<br>
    *                       false if there was an error
    */
   public boolean doDataExchange(boolean saveToModel) {
     
      boolean returned = true;
      if (!saveToModel) {
         // Reload from the model only when the model is shown on the panel; on save there is
         // nothing to copy back, because the table edits write into the measures directly.
         returned = initialize(initialized);
      }
      return returned;
   }


   /**
   * Initialize the list of measures
   * 
   * @param init true if the tab is reopened
    * @return boolean       true if everything ran ok<br>
    *                       false if there was an error
    */
   private boolean initialize(boolean init) {
      try {
         // The stored-measure list and the Enter key listener are set up once only. Reopening the
         // tab skips this block, so listeners do not pile up on the table.
         if (!initialized) {
            measures = new ArrayList();
            allMeasures = measureSet.getMeasures();
            detailsTable.removeAll();

            detailsTable.addKeyListener(new KeyListener() {
               public void keyReleased(KeyEvent e) {
                  int key = e.getKeyCode(); 
                  if (key == KeyEvent.VK_ENTER) {
                     detailsTable.revalidate();
                     detailsTable.repaint();
                  }
               }
               
               public void keyPressed(KeyEvent e) {
                  ;
               }
               public void keyTyped(KeyEvent e) {
                  ;
               }
            });
            initialized = true;
         }
         
         // The list is rebuilt on every call, so measures whose stored status changed since the
         // last visit are picked up.
         measures.clear();

         // select measures from the table of stored measures
         int size = allMeasures.size();
         for (int i = 0; i < size; i++) {
            OLAPMeasure measure = (OLAPMeasure) allMeasures.get(i);
            Boolean isStored =
               measure.isStoredStatistic();
               // add all stored measures
            if (isStored == null || isStored) {
               measures.add(measure);
            }
         }

         // setMeasures replaces the table model data and column editors each time it is called.
         detailsTable.setMeasures(measures);
         detailsTable.revalidate();
      } catch (OLAPException error) {
         // On error the result of the handler becomes the initialized flag. If it returns false,
         // the next call runs the one-time setup again and adds another key listener.
         initialized = ExceptionHandler.handleException(error);
      }
      return initialized;
   }


   /**
   * Layout the panel widgets
   *
   */
   protected void layoutWidgets() {
     
      // add the label panel
      TitledBorder titledBorder = new TitledBorder( 
      bundle.getString("CubeDesigner.MeasuresAssignStatGroupPanel.Label.txt"));
      
      // add the table
      detailsTable = 
         new CubeMeasuresHolapAssignStatGroupTable(olapCube);
      detailsTable.setName("assignStatGroupTable");
      JScrollPane topPanel = new JScrollPane(detailsTable);
      topPanel.setBorder(titledBorder);
      detailsTable.setPreferredScrollableViewportSize(new Dimension(300, 200));
      detailsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      topPanel.setName("scrollablePanel");
      add(topPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
       GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
        new Insets(0,0,0,0),0,0));
   }   


   /**
   * Validate the panel data
    * @return boolean       true if everything ran ok<br>
    *                       false if there was an error
    */
   public boolean validateData() {
      // An open cell edit is committed first, so the value being typed reaches the model before it
      // is checked.
      CellEditor ce = detailsTable.getCellEditor();
      if (ce != null) {
         ce.stopCellEditing();
      }
      boolean returned = true; 
      try {
         // Check to make sure each measure has a stat selected
         // AND if the stat is other than the default stats
         // check that each measure had a group name
         measureSet.verifyStatistics();
         measureSet.verifyGroupNames();
      } catch (OLAPException error) {
         returned = ExceptionHandler.handleException(error);
      }
      return returned;
   } 

   
   /**
   * Stop editing on back  
   */
   public void onBack() {
      // Commits a pending edit so leaving the tab backwards keeps what was typed.
      CellEditor ce = detailsTable.getCellEditor();
      if (ce != null) {
         ce.stopCellEditing();
      }
   }

}
