/*
 * Lets the user name an aggregation and pick its levels by moving them between the two lists of a
 * dual list selector. doDataExchange(false) puts the aggregation's name and levels into the target
 * list and every other candidate level into the source list. validateData then writes the name and
 * the chosen levels onto the aggregation and runs its checks, putting back earlier values when a
 * check fails. doDataExchange(true) only sets the aggregation's type. These methods share the two
 * list models and the aggregation, so the load must run before validation reads the selected list.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.studio.CubeButtons;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.border.TitledBorder;

/**
* This panel provides the UI for allowing the user to add a new User Aggregation Model to the current Cube Model
*/
public class CubeUserAggregationAddPanel extends WAPanel
{
   private static final long         serialVersionUID = 1L;

   static protected WAdminResource   bundle           = new WAdminResource(CubeUserAggregationAddPanel.class);

   protected javax.swing.JList       aggregations;
   protected javax.swing.JLabel      label_aggrname;
   protected WATextField             inp_aggrname;
   protected CubeButtons             topbuttons       = new CubeButtons();
   protected CubeButtons             botbuttons       = new CubeButtons();
   protected javax.swing.JButton     add;
   protected javax.swing.JButton     modify;
   protected javax.swing.JButton     delete;
   protected javax.swing.JButton     apply;
   protected javax.swing.JButton     reset;
   protected DefaultListModel        aggrlistModel;

   protected DualListSelector        selector;
   protected DefaultListModel        available;
   protected DefaultListModel        selected;

   protected JCheckBox               inp_noNWAY       = new JCheckBox(bundle.getString("CubeDesigner.General.NONWAY.txt"));
   /**
    * Number of levels left in the source list after the last load; set in doDataExchange.
    */
   protected int                     availableSize;

   protected WAPanel                 addaggr;

   protected TitledBorder            titledBorder2;
   protected OLAPCube                cubeModel;
   protected boolean                 initialized      = false;
   /**
    * Set to true on load when the aggregation already has a non-blank name, meaning an existing
    * aggregation is being edited.
    */
   protected boolean                 modifyflag       = false;
   protected boolean                 addmodifyselected = false;
   protected OLAPAggregation             UAM;
   protected List                        allLevels;

   /**
   * Constructor
   */
   public CubeUserAggregationAddPanel(OLAPCube CM, OLAPAggregation inUAM, List inallLevels)
   {
      super();
      cubeModel = CM;
      allLevels = inallLevels;
      UAM = inUAM;
      setLayout(new java.awt.GridBagLayout());
      _layoutWidgets();
   }

   /**
   * Validate the data entered in the panel
   * 
   * @return true if validation succeeds, false otherwise
   */
   @Override
   public boolean validateData()
   {

      // The name and levels are written into the aggregation before verification because the
      // verify methods check the aggregation itself; the old values are kept so the change can be
      // undone.
      String backUpName = UAM.getName();

      String name = inp_aggrname.getText();

      List backUpAggrs = null;

      UAM.setName(name);

      OLAPList aggregateList = null;
      try
      {
         aggregateList = UAM.getLevels();
      }
      catch(com.ralnoro.olapadmin.designer.model.OLAPException oError)
      {
         return ExceptionHandler.handleException(oError);
      }

      // Copies the current levels before clearing, because the list returned by getLevels is
      // cleared and refilled in place.
      backUpAggrs = new java.util.ArrayList();
      for(int i = 0; i < aggregateList.size(); i++)
      {
         backUpAggrs.add(aggregateList.get(i));
      }

      aggregateList.clear();

      // Replaces the levels with the target list's contents in on-screen order; an empty selection
      // leaves the aggregation with no levels before the checks run.
      int size = selected.size();
      for(int ii = 0; ii < size; ii++)
      {
         aggregateList.add(selected.elementAt(ii));
      }

      try
      {
         UAM.verifyName();
      }
      catch(com.ralnoro.olapadmin.designer.model.OLAPException OLAPError)
      {
         // A name failure puts back the previous name and returns the handler's result.
         UAM.setName(backUpName);
         return ExceptionHandler.handleException(OLAPError);
      }

      try
      {
         UAM.verifyDrillPath();
         UAM.verifyDuplicated();
      }
      catch(com.ralnoro.olapadmin.designer.model.OLAPException OLAPError)
      {
         // must restore backUpAggrs to the aggregateList
         aggregateList.clear();
         for(int i = 0; i < backUpAggrs.size(); i++)
         {
            aggregateList.add(backUpAggrs.get(i));
         }
         // The exception handler's return value becomes the validation result.
         return ExceptionHandler.handleException(OLAPError);
      }

      return true;
   }

   public boolean doDataExchange(boolean saveToModel)
   {
      if(!saveToModel)
      {
         OLAPList aggregationLevels = null;

         // Both models are cleared first so that repeated loads do not duplicate entries.
         selected.clear();
         available.clear();

         if(!ModelUtilities.isBlank(UAM.getName()))
         {
            modifyflag = true;

            String aggrname = UAM.getName();
            inp_aggrname.setText(aggrname);
         }
         else
        {
            inp_aggrname.setText("");
             modifyflag = false;
        }

         try
         {
            aggregationLevels = UAM.getLevels();
         }
         catch(OLAPException e)
         {
            return ExceptionHandler.handleException(e);
         }
         int size = aggregationLevels.size();
         for(int x = 0; x < size; x++)
         {
            selected.addElement(aggregationLevels.get(x));
         }

         // Example: with candidates Year, Quarter and Month and an aggregation holding a level
         // named month, only Year and Quarter land in the source list, because the names are
         // compared ignoring case.
         for(int jj = 0; jj < allLevels.size(); jj++)
         {
            OLAPLevel LM = (OLAPLevel)allLevels.get(jj);

            String availablelevelname = LM.getName();
            boolean found = false;

            int size1 = aggregationLevels.size();
            // The non-short-circuit & still ends the loop once found is true, because the whole
            // condition is checked on every pass.
            for(int x = 0; x < size1 & !found; x++)
            {
               OLAPLevel LMSelected = (OLAPLevel)aggregationLevels.get(x);

               String selectedlevelname = LMSelected.getName();

               if(selectedlevelname.equalsIgnoreCase(availablelevelname))
               {
                  found = true;
               }
            }
            if(!found)
            {
               available.addElement(LM);
            }
         }

         // Models are attached after they are filled, and availableSize records the source count
         // at that moment.
         selector.setModel(available);
         this.availableSize = available.size();

         selector.setTargetModel(selected);
      }
      else
      {
         try
         {
            // Saving only sets the type, because the name and levels were already applied in
            // validateData.
            UAM.setType("MOLAP");
         }
         catch(com.ralnoro.olapadmin.designer.model.OLAPException oError)
         {
            return ExceptionHandler.handleException(oError);
         }
      }
      return true;

   }

   private void _layoutWidgets()
   {
      selector = new DualListSelector();
      selector.setToolTipText(bundle.getString("CubeDesigner.UserAggregations.DualListBox.tooltip.txt"));
      selector.setName("MOLAPAggregationListBox");
      inp_aggrname = new WATextField(20);
      // The name field accepts at most 60 characters.
      inp_aggrname.setMaxCharacters(60);
      inp_aggrname.setName("MOLAPAggregationName");
      label_aggrname = new javax.swing.JLabel();
      com.ralnoro.olapadmin.designer.visuals.VisualUtilities.setLabelTextAndMnemonic(label_aggrname, bundle.getString("DimDesigner.General.dimname.txt"));

      label_aggrname.setLabelFor(inp_aggrname);
      label_aggrname.setName("MOLAPAggregationNameLabel");
      inp_aggrname.setToolTipText(bundle.getString("CubeDesigner.UserAggregations.Name.tooltip.txt"));

      available = new DefaultListModel();
      selected = new DefaultListModel();
      com.ralnoro.olapadmin.designer.visuals.VisualUtilities.setDualSelectorTextAndMnemonic(selector, bundle.getString("CubeDesigner.DualListbox.leftlistbox.txt"), bundle
         .getString("CubeDesigner.DualListbox.rightlistbox.txt"));
      titledBorder2 = new javax.swing.border.TitledBorder(bundle.getString("CubeDesigner.UserAggregations.Contruct.txt"));

      selector.setTargetControlsVisible(true);

      add(label_aggrname, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
      add(inp_aggrname, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));

      selector.setPreferredSize(new java.awt.Dimension(375, 250));
      // Drag and drop is turned off on the selector.
      selector.setDragAndDropEnabled(false);
      // The selector spans both columns and three rows and, with weight 1.0, shares extra space
      // with the name field.
      add(selector, new GridBagConstraints(0, 2, 2, 3, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));

   }

}
