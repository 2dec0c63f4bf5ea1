/*
 * Edits a cube's derived measures and its distinct count measures through one Swing panel. The top
 * list shows derived measures not flagged as distinct count. Add or Modify opens the lower form
 * (group, statistic, name). Apply writes the form to the model through applyAction, while Reset
 * drops the edit, and both return the panel to an idle state where only Add is enabled.
 * doDataExchange(false) loads state from the cube and runs initialize once so the listeners exist.
 * A Define button opens a dialog whose level-to-hierarchies map is listed in sorted form and then
 * reconciled against the model.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.MeasureSet;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMeasure;
import com.ralnoro.olapadmin.designer.model.Statistic;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.studio.CubeButtons;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Holap Measures Derived drop zone editor panel
 */

public class CubeMeasuresHolapDerivedPanel extends WAPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Shared by every instance; supplies all label, tooltip and message text looked up by key.
     */
    protected static WAdminResource bundle = 
        new WAdminResource(CubeMeasuresHolapDerivedPanel.class);

    /**
     * Set to true only by initialize(), and guards it so each listener is registered once even if
     * doDataExchange runs many times.
     */
    private boolean     initialized;
    /**
     * topbuttons ends up holding only Add, Modify and Delete; botbuttons only Apply and Reset,
     * after layoutWidgets removes the rest.
     */
    private CubeButtons topbuttons;
    private CubeButtons botbuttons;

    /**
     * Entries of this model are OLAPMeasure objects, so the list shows each measure's toString and
     * callers cast selections back to OLAPMeasure.
     */
    private JList           derivedListBox;
    private DefaultListModel derivedListModel;

    private JLabel          derivedStatLabel;
    /**
     * Items here are Statistic objects and are cast back as such in applyAction; the group combo
     * holds group name strings.
     */
    private WAComboBox      derivedStatSelectBox;
    private JLabel          analysisGroupLabel;
    private WAComboBox      analysisGroupSelectBox;
    private JLabel          measNameLabel;
    /**
     * A text field holding the measure name typed or loaded during Add or Modify.
     */
    private WATextField     measNameSelectBox;
    private JButton         add;
    private JButton         modify;
    private JButton         delete;
    private JButton         apply;
    private JButton         reset;
    
    private OLAPCube                olapCube;
    /**
     * The edit mode flag: null means the next Apply adds a new measure, non-null means it edits
     * this one. Modify sets it; a successful Apply, Reset and doDataExchange clear it.
     */
    private OLAPMeasure             selectedMeasure;
    /**
     * Fetched from the cube on the first load and reused on later loads.
     */
    private MeasureSet              measureSet;
    
    /**
     * Holds only display strings of the form level/hierarchy, rebuilt by fillNuniqueListBox; the
     * list itself is display only.
     */
    private DefaultListModel listModel;
    private JList NUniqueList; 
    private JScrollPane NUniqueListScroll;   
    private WAPanel definedNUniquePanel;
    /**
     * A new dialog is built on every click of the Define button.
     */
    private CubeMeasuresDistinctCountDialog defineDlg;
    
    /**
     * Level to List of hierarchies, rebuilt from the model by getExistingNunique before the dialog
     * opens and again for each pair inside createNUniqueMeasures.
     */
    private Map existingNunique;
    private JButton button_nunique;
    /**
     * Same shape as existingNunique, taken from the dialog; null and empty are handled as
     * different cases in processDistinctCountSelections.
     */
    private Map selectedNunique;
    /**
     * Set by createNUniqueMeasures to the last distinct count measure it created; applyAction uses
     * its own local of the same name.
     */
    private OLAPMeasure measure;
    /**
     * Scratch buffer for fillNuniqueListBox, cleared at the start of each call.
     */
    List sortedList;
    
    /**
     * Builds the widgets only; listeners for the list and the top and bottom buttons are attached
     * later by initialize().
     */
    public CubeMeasuresHolapDerivedPanel(OLAPCube inputOLAPCube)
    {
        olapCube = inputOLAPCube;
        
        // Must come before layoutWidgets, because every component is added with
        // GridBagConstraints.
        setLayout(new GridBagLayout());

        layoutWidgets();

        initialized = false;
        // Only read by fillNuniqueListBox, which cannot run before construction finishes.
        sortedList = new ArrayList();
    }

    /**
     * Load the panel's data from the model; nothing is saved here.
     */
    public boolean doDataExchange(boolean saveToModel)
    {
       // Returns true in every case, including when an OLAPException is caught, and does nothing
       // when saveToModel is true.
       try
        {
            if (!saveToModel)
            {
                // Lazy setup so listeners exist before the user can act on the loaded data.
                if (!initialized)
                    initialize();

                // Puts the form back into idle state and drops any Modify mode by clearing
                // selectedMeasure.
                derivedStatSelectBox.setSelectedItem("");
                analysisGroupSelectBox.setSelectedItem("");
                measNameSelectBox.setText("");
                selectedMeasure = null;
                derivedListBox.clearSelection();
                derivedListBox.setEnabled(true);
                if (measureSet == null )
                    measureSet = olapCube.getMeasureSet();
                 // Only groups with at least one possible derived statistic are offered; a group
                 // whose list is empty is skipped. The Add button rebuilds this combo again
                 // through possibleDerived.
                 OLAPList possibleGroups = measureSet.getGroupNames();
            
                analysisGroupSelectBox.removeAllItems();
				int size = possibleGroups.size();
                for (int i = 0; i<size; i++)
                {
                    String groupName = (String) possibleGroups.get(i);
                    OLAPList possibleDerivedStatistics = measureSet.getPossibleDerivedStatisticsByGroupName(groupName);
                    if(!possibleDerivedStatistics.isEmpty())
                    	analysisGroupSelectBox.addItem(groupName);
                }

                // Idle state: Add is enabled, Modify and Delete wait for a list selection through
                // cListBoxListener, and the form controls stay disabled until Add or Modify.
                add.setEnabled(true);
                add.requestFocus();
                
                modify.setEnabled(false);
                delete.setEnabled(false);

                apply.setEnabled(false);
                reset.setEnabled(false);
                derivedStatSelectBox.setEnabled(false);
                analysisGroupSelectBox.setEnabled(false);
                measNameSelectBox.setEnabled(false);

                OLAPList derivedMeasures = measureSet.getDerivedMeasures();

                // This local map shadows the field of the same name, so the field keeps whatever
                // value it held before.
                Map existingNunique = getExistingNunique();                                   

                List nuniqueMeasures = null;
                // A failure here is only printed to the stack trace rather than passed to
                // ExceptionHandler.
                try
                {
                    nuniqueMeasures = measureSet.getNUniqueMeasures();
                }
                catch(OLAPException e)
                {
                    e.printStackTrace();
                }

                // With no distinct count measures the lower list is emptied; otherwise it is
                // rebuilt from the map of existing level/hierarchy pairs.
                if ( nuniqueMeasures.isEmpty() )
                    listModel.clear();
                else
                    fillNuniqueListBox(existingNunique);							  
                
                // Rebuilds the top list from the model, leaving out measures flagged as distinct
                // count because those are shown in the lower list.
                derivedListModel.clear();
				int size1 = derivedMeasures.size();
                for (int i = 0; i<size1; i++)
                {
                	OLAPMeasure derivedMeasure = (OLAPMeasure)derivedMeasures.get(i);
                	if (!derivedMeasure.isNunique())
                		derivedListModel.addElement(derivedMeasures.get(i));
                }
            }
        }
        catch(OLAPException error)
        {
            // The handler's return value is ignored here; the method still returns true.
            ExceptionHandler.handleException(error);
        }

        return true;
    }

    /**
     * Runs setEditable on every call, but attaches listeners only once. Each button gets its own
     * listener instance, and the listeners dispatch on the action command strings set in
     * layoutWidgets, so those strings must stay in step.
     */
    public void initialize()
    {
        // The Statistic combo box is not editable
        derivedStatSelectBox.setEditable(false);
        if (!initialized)
        {
            derivedListBox.addListSelectionListener(new cListBoxListener());
            derivedListBox.clearSelection();
            
            add.addActionListener(new cTopButtonListener());
            modify.addActionListener(new cTopButtonListener());
            delete.addActionListener(new cTopButtonListener());

            apply.addActionListener(new cBottomButtonListener());
            reset.addActionListener(new cBottomButtonListener());
            
            // JComboBox also fires action events when its selection changes through code, such as
            // addItem into an empty box or removeAllItems, so this listener also runs during
            // programmatic rebuilds of the group combo.
            analysisGroupSelectBox.addActionListener(new groupNameListener());
                            
            initialized = true;
        }
    }
    
    /**
     *  Return true if the panel has correct data, 
     *  or false and put up a dialog describing the error.
     */
    public boolean validateData()
    {  
        // Add is disabled only while an Add or Modify edit is open, so leaving the panel is
        // refused until the user applies or resets that edit.
        boolean returned = true;
        if(!add.isEnabled())
        {
            MessageUtil.displayMessage(bundle.getString("CubeDesigner.Derived.MustApplyOrReset.txt"));
            returned = false;
        }
        return returned;
    }
    
    /**
     * Reconciles the model with the dialog's selection. A null selection keeps every existing
     * distinct count measure, an empty one deletes them all, and otherwise a measure is kept only
     * if its level is a key and its hierarchy is in that key's list. Missing pairs are then
     * created. Example: existing {L1:[H1,H2]} and selected {L1:[H1]} deletes the H2 measure, and
     * createNUniqueMeasures finds H1 already present and only updates its calculated-members flag.
     */
    private void processDistinctCountSelections()
    {
        
        OLAPList existingNuniqueMeasures = null;
        OLAPLevel NuniqueLevel = null;
        OLAPHierarchy NuniqueHierarchy = null;
        try
        {
            existingNuniqueMeasures = measureSet.getNUniqueMeasures();
        }
        catch(OLAPException e)
        {
            ExceptionHandler.handleException(e);
        }
        // Each measure starts marked for deletion, and any match in the selection clears the mark.
        for(int m = 0; m<existingNuniqueMeasures.size(); m++)
        {
            boolean deleteFlag = true;
            OLAPMeasure measure = (OLAPMeasure) existingNuniqueMeasures.get(m);
            try
            {
                NuniqueLevel = measure.getLevel();
                NuniqueHierarchy = measure.getHierarchy();
            }
            catch(OLAPException e)
            {
                ExceptionHandler.handleException(e);
            }
            if (selectedNunique == null)
            {
                deleteFlag = false;
            }
            else if (selectedNunique.size() == 0)
            {
                deleteFlag = true;
            }
            else
            {
                Set levelKeys = selectedNunique.keySet();
                Object[] keySet = levelKeys.toArray();
                // Key order has no effect here because a match only ever clears deleteFlag.
                for(int i=keySet.length - 1; i>=0; i--)
                {
                    OLAPLevel levelKey = (OLAPLevel)keySet[i];
                    if (NuniqueLevel.equals(levelKey))
                    {
                        List hierarchyList = (List)selectedNunique.get(levelKey);
                        for (int p = 0; p < hierarchyList.size(); p++)
                        {
                            OLAPHierarchy selectedHierarchy = (OLAPHierarchy)hierarchyList.get(p);
                            if (NuniqueHierarchy.equals(selectedHierarchy))
                            {
                                deleteFlag = false;
                            }
                        }
                    }
                }
            }
            if (deleteFlag)
            {
                try
                {
                    measure.delete();
                }
                catch (OLAPException e)
                {
                    ExceptionHandler.handleException(e);
                }
            }
        }
        // create the newly selected distinct count measures
        if ((selectedNunique != null) && (!selectedNunique.isEmpty()))
        {
            createNUniqueMeasures();
        }
    }

    /**
     * Lays out the grid. Row 0 holds the list label; rows 1 and 2 hold the defined list across
     * columns 0 and 1, with the top buttons in column 2. Rows 3 and 4 hold the form panel, with
     * Apply and Reset in column 2. Rows 6 and 7 hold the distinct count panel across three
     * columns. Only the Define button gets its listener here.
     */
    public void layoutWidgets()
    {
        derivedListModel = new DefaultListModel();
        derivedListBox = new JList(derivedListModel);
        JLabel labelListBox = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(labelListBox, bundle.getString("CubeDesigner.Derived.defined.control.label"));
        labelListBox.setLabelFor(derivedListBox);

        // Create the buttons that will modify the dropzone list
        topbuttons = new CubeButtons();
        add = topbuttons.getAddButton();
        // cTopButtonListener compares against these exact command strings, so renaming one breaks
        // its dispatch.
        add.setActionCommand("add");
        add.setName("addButton");
        add.setToolTipText(bundle.getString("CubeDesigner.Derived.AddButton.tooltip.txt"));
        
        modify = topbuttons.getModifyButton();
        modify.setActionCommand("modify");
        modify.setName("modifyButton");
        modify.setToolTipText(bundle.getString("CubeDesigner.Derived.ModifyButton.tooltip.txt"));
        
        delete = topbuttons.getDeleteButton();
        delete.setActionCommand("delete");
        delete.setName("deleteButton");
        delete.setToolTipText(bundle.getString("CubeDesigner.Derived.DeleteButton.tooltip.txt"));
   
        // Each CubeButtons instance provides the full set of buttons, so the ones this row does
        // not use are removed.
        topbuttons.removeApplyButton();
        topbuttons.removeDefaultButton();
        topbuttons.removeResetButton();  
        topbuttons.setName("topButtons");

        JScrollPane definedPane = new JScrollPane(derivedListBox);
        definedPane.setPreferredSize(new Dimension(100, 100));
        definedPane.setName("definedDerivedListbox");
        add(labelListBox, 
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
            GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));

        add(definedPane, 
            new GridBagConstraints(0, 1, 2, 2, 1.0, 1.0, GridBagConstraints.WEST, 
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));

        add(topbuttons, 
            new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, 
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));

        // Create panel for fields
        JPanel bottomPanel = new JPanel();
        TitledBorder bottomBorder = new TitledBorder(bundle.getString("CubeDesigner.Derived.specify.txt"));
        bottomPanel.setBorder(bottomBorder);
        bottomPanel.setLayout(new GridBagLayout());

        analysisGroupLabel = new JLabel(bundle.getString("CubeDesigner.Derived.analysis.txt"));
        bottomPanel.add(analysisGroupLabel,
                new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(5, 0, 5, 10), 0, 0));

        // The label text is set again together with its mnemonic, and setLabelFor links the label
        // to the combo it names.
        analysisGroupSelectBox = new WAComboBox();
        VisualUtilities.setLabelTextAndMnemonic(analysisGroupLabel,
                bundle.getString("CubeDesigner.Derived.analysis.txt"));
        analysisGroupLabel.setLabelFor(analysisGroupSelectBox);
        analysisGroupLabel.setName("analysisGroupLabel");
                
        analysisGroupSelectBox.setToolTipText(
                bundle.getString("CubeDesigner.Derived.analysis.tooltip.txt"));
        analysisGroupSelectBox.setName("analysisGroupSelectBox");
			
        bottomPanel.setName("bottomPanel");
        bottomPanel.add(analysisGroupSelectBox,
                new GridBagConstraints(
                1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 5, 10), 0, 0));

        derivedStatLabel = new JLabel(bundle.getString("CubeDesigner.Derived.stat.txt"));
        bottomPanel.add(derivedStatLabel,
                new GridBagConstraints(
                0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(5, 0, 5, 10), 0, 0));


        derivedStatSelectBox = new WAComboBox();
        VisualUtilities.setLabelTextAndMnemonic(derivedStatLabel,
                bundle.getString("CubeDesigner.Derived.stat.txt"));
        derivedStatLabel.setLabelFor(derivedStatSelectBox);
        derivedStatLabel.setName("statLabel");
        
        derivedStatSelectBox.setToolTipText(
                bundle.getString("CubeDesigner.Derived.stat.tooltip.txt"));

        derivedStatSelectBox.setName("statSelectBox");
        
        bottomPanel.setName("bottomPanel");
        bottomPanel.add(derivedStatSelectBox,
                new GridBagConstraints(
                1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 5, 10), 0, 0));

        measNameLabel = new JLabel(bundle.getString("CubeDesigner.Derived.name.txt"));
        bottomPanel.add(measNameLabel,
                new GridBagConstraints(
                0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(5, 0, 5, 10), 0, 0));

        measNameSelectBox = new WATextField();
        
        
        VisualUtilities.setLabelTextAndMnemonic(measNameLabel,
                bundle.getString("CubeDesigner.Derived.name.txt"));
        measNameLabel.setLabelFor(measNameSelectBox);
        measNameLabel.setName("measNameLabel");
        measNameSelectBox.setName("measNameSelectBox");
        measNameSelectBox.setToolTipText(
                bundle.getString("CubeDesigner.Derived.name.tooltip.txt"));
        bottomPanel.add(measNameSelectBox,
                new GridBagConstraints(
                1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 5, 10), 0, 0));

        // Add bottom panel into a position under the defined list
        add(bottomPanel,
            new GridBagConstraints(0, 3, 2, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, 
            GridBagConstraints.BOTH, new Insets(5, 0, 5, 10), 0, 0));

        
        // Create the buttons that apply or reset the field edits
        botbuttons = new CubeButtons();
        apply = botbuttons.getApplyButton();
        // cBottomButtonListener dispatches on "apply" and "reset".
        apply.setActionCommand("apply");
        apply.setName("applyButton");
        apply.setToolTipText(bundle.getString("CubeDesigner.Derived.ApplyButton.tooltip.txt"));
        
        reset = botbuttons.getResetButton();
        reset.setActionCommand("reset");
        reset.setName("resetButton");
        reset.setToolTipText(bundle.getString("CubeDesigner.Derived.ResetButton.tooltip.txt"));
        
        botbuttons.removeAddButton();
        botbuttons.removeModifyButton();
        botbuttons.removeDeleteButton();
        botbuttons.removeDefaultButton();
        botbuttons.setName("bottomButtons");

        add(botbuttons, new GridBagConstraints(2, 3, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 5, 10), 0, 0));        
        
    //  create panel for the distinct count measures
        definedNUniquePanel = new WAPanel();
        definedNUniquePanel.setName("DefinedNUnique");
        definedNUniquePanel.setLayout(new GridBagLayout());

        JLabel label_nunique = new JLabel(bundle.getString("CubeDesigner.MeasuresSelect.Nunique.panel.control.label"));
        listModel = new DefaultListModel();
         NUniqueList = new JList(listModel);
         // Disabled because the list is display only; changes go through the Define dialog.
         NUniqueList.setEnabled(false);
         NUniqueListScroll = new JScrollPane(NUniqueList);
         label_nunique.setLabelFor(NUniqueList);
         NUniqueListScroll.setPreferredSize(new Dimension(150, 100));

         definedNUniquePanel.add(label_nunique,
                                  new GridBagConstraints(
                                                        0,0,1,1,1.0,1.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.BOTH,
                                                        new Insets(5,0,5,5),
                                                        0,0));
         definedNUniquePanel.add(NUniqueListScroll,
                                  new GridBagConstraints(
                                                        0,1,2,2,1.0,1.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.BOTH,
                                                        new Insets(0,0,0,10),
                                                        0,0));
        //-----create the define button
                      
          button_nunique = new JButton();
          VisualUtilities.setButtonTextAndMnemonic(button_nunique,
              bundle.getString("CubeDesigner.MeasuresSelect.Nunique.buttonDefine.action.label"));

          definedNUniquePanel.add(button_nunique, 
                                  new GridBagConstraints(
                                                        2,2,1,1,0.0,0.0,
                                                        GridBagConstraints.CENTER,
                                                        GridBagConstraints.HORIZONTAL,
                                                        new Insets(5,0,5,5),
                                                         0,0));
                    
          add(definedNUniquePanel, new GridBagConstraints(0,6,3,2,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH, new Insets(0,2,0,15),0,0));
          // add action Listener to the Button
          button_nunique.addActionListener(new ActionListener()
          {
          public void actionPerformed(ActionEvent event)
          {
              existingNunique = getExistingNunique(); 
              // The cast requires this panel to sit inside a WAStandardDialog; any other top-level
              // ancestor throws ClassCastException.
              defineDlg = new CubeMeasuresDistinctCountDialog((WAStandardDialog)getTopLevelAncestor(),
                      bundle.getString("CubeDesigner.MeasuresSelect.Nunique.title.txt"), olapCube, existingNunique);
             defineDlg.setResizable(true); 
             defineDlg.show();
                selectedNunique = defineDlg.getSelectedNunique(); 
                fillNuniqueListBox(selectedNunique);
                processDistinctCountSelections();
           }
         } );                     
      }  
     /**
      * Flattens the map into level/hierarchy strings built from toString and sorts them, so
      * display order does not depend on HashMap iteration order. Example: {Time:[Fiscal,
      * Calendar]} gives Time/Calendar then Time/Fiscal.
      */
     public void fillNuniqueListBox(Map selected)
    { 
          String measureName = new String();
          sortedList.clear();
           listModel.clear(); 
          Set levelKeys = selected.keySet();
            Object[] keySet = levelKeys.toArray();
            for(int i = keySet.length - 1; i >= 0; i--)
            {
                OLAPLevel levelKey = (OLAPLevel)keySet[i];
                List hierarchyList = (List) selected.get(levelKey);
                for (int m = 0; m<hierarchyList.size(); m++)
                {
                    OLAPHierarchy hierarchy = (OLAPHierarchy) hierarchyList.get(m);
                    measureName = levelKey.toString()+"/" +hierarchy.toString();
                    sortedList.add(measureName);
                }
            }
        // Natural String order, which is case-sensitive, so uppercase names sort before lowercase.
        Collections.sort(sortedList);
        for(int p = 0; p<sortedList.size(); p++)
        listModel.addElement(sortedList.get(p));
     }

    /**
     * Commits the form to the model. In Add mode (selectedMeasure null) it creates a measure; in
     * Modify mode it edits the selected one. It then sets group, statistic and name, and calls
     * verifyName, which throws OLAPException when the name is rejected. Returns true on success,
     * or the handler's result on failure, with the form left open.
     */
    private boolean applyAction()
    {
        boolean appliedAction = true;

        Statistic selectedStatistic = 
            (Statistic)derivedStatSelectBox.getSelectedItem();
        String selectedGroupName = 
            (String)analysisGroupSelectBox.getSelectedItem();
        String selectedName = measNameSelectBox.getText();

        OLAPMeasure measure = null;
        try
        {
            //--- On Add, selectedMeasure is null 
            //--- (on Reset selectedMeasure is set back to null)
            if(selectedMeasure == null)
                measure = measureSet.createOLAPMeasure(null);
            else
                measure = selectedMeasure;

            // New measures take the chosen group, while a measure that already has a group keeps
            // it, so the group combo does not move it elsewhere.
            if(ModelUtilities.isBlank(measure.getGroupName()))
                measure.setGroupName(selectedGroupName);
            
            measure.setStatistic(selectedStatistic);
            measure.setName(selectedName);
            // If this throws in Modify mode, the catch deletes nothing, so the statistic and name
            // already set stay on the measure.
            measure.verifyName();

            //--- On Add, add a new element
            if(measure != selectedMeasure)
                derivedListModel.addElement(measure);
          
            // Emptying the group combo fires groupNameListener with a null selection, which leaves
            // the statistic combo empty.
            derivedStatSelectBox.removeAllItems();
            analysisGroupSelectBox.removeAllItems();
            measNameSelectBox.setText("");

            derivedStatSelectBox.setEnabled(false);
            analysisGroupSelectBox.setEnabled(false);
            measNameSelectBox.setEnabled(false);

            apply.setEnabled(false);  
            reset.setEnabled(false);           
          
            modify.setEnabled(false);
            delete.setEnabled(false);
            
            add.setEnabled(true);
            add.requestFocus();
            
            derivedListBox.setEnabled(true);
            derivedListBox.clearSelection();
            selectedMeasure = null;
   
        }
        catch(OLAPException error)
        {
            // The idle-state reset above is skipped on failure, so the form stays open for
            // correction or Reset.
            appliedAction = ExceptionHandler.handleException(error);
            //--- If an error occurs and measure was being added, then delete it
            if(selectedMeasure == null)
            {
                try
                {
                    measure.delete();
                }
                catch(OLAPException error2)
                {
                    ExceptionHandler.handleException(error2);
                }
            }
        }
        return appliedAction;
}

    /**
     * Offers the statistics possible for the group, then removes each element of the group's
     * derived measures list. removeItem matches by equals, so only elements equal to an offered
     * item drop out. Items are added from last to first, so possible [A, B, C] appears as C, B, A.
     */
    private void setPossibleDerivedStatistics(String groupName)
    {
        try
        {
            OLAPList possibleDerivedStatistics = 
                    measureSet.getPossibleDerivedStatisticsByGroupName(groupName);
            OLAPList actualDerivedStatistics = 
                    measureSet.getDerivedMeasuresByGroupName(groupName);
            derivedStatSelectBox.removeAllItems();
            for(int i = possibleDerivedStatistics.size() - 1; i >= 0; i--)
                derivedStatSelectBox.addItem(possibleDerivedStatistics.get(i));
            for(int i = actualDerivedStatistics.size() - 1; i >= 0; i--)
                derivedStatSelectBox.removeItem(actualDerivedStatistics.get(i));
        }
        catch(OLAPException error)
        {
          ExceptionHandler.handleException(error);
        }

    }     
    // Map each level of the existing distinct count measures to the list
    // of their hierarchies
    protected Map getExistingNunique()
    {
        Map existingNames = new HashMap();
        OLAPLevel NuniqueLevel = null;
        OLAPHierarchy NuniqueHierarchy = null;
        List hierarchyList = null;
        OLAPList nuniqueMeasures = null;
        try
        {
            nuniqueMeasures = measureSet.getNUniqueMeasures();
        }
        catch(OLAPException e)
        {
            ExceptionHandler.handleException(e);
        }
        
        // Walks from last to first, so hierarchies under a level are listed in reverse of model
        // order. Example: (L1,H1), (L2,H2), (L1,H3) gives {L1:[H3,H1], L2:[H2]}. Map lookup
        // depends on OLAPLevel's equals and hashCode.
        int numMeasures = nuniqueMeasures.size();
        for (int ii = numMeasures-1; ii > -1; ii--)
        {
            OLAPMeasure measure = (OLAPMeasure) nuniqueMeasures.get(ii);
            // Only measures flagged as distinct count enter the map.
            if (measure.isNunique())
            {
            try
            {
                NuniqueLevel = measure.getLevel();
                NuniqueHierarchy = measure.getHierarchy();
            }
            catch(OLAPException e)
            {
                ExceptionHandler.handleException(e);
            }
            if ((existingNames.containsKey(NuniqueLevel)))
            {                 
                hierarchyList = (List)existingNames.get(NuniqueLevel);
                hierarchyList.add(NuniqueHierarchy);
            }
            else
            {
                hierarchyList = new ArrayList();
                hierarchyList.add(NuniqueHierarchy);
                existingNames.put(NuniqueLevel, hierarchyList);
            }
            }
        }
        return existingNames;
    }
    
    /**
     * For each selected level/hierarchy pair, either updates the calculated-members flag of the
     * existing distinct count measure or creates a new one. selectedNunique must be non-null;
     * processDistinctCountSelections checks this before calling.
     */
    public void createNUniqueMeasures()
    {
        Set levelKeys = selectedNunique.keySet();
        Object[] keySet = levelKeys.toArray();
        for(int i = keySet.length - 1; i >= 0; i--)
        {
            OLAPLevel levelKey = (OLAPLevel)keySet[i];
            List hierarchyList = (List)selectedNunique.get(levelKey);
            for (int m = 0; m < hierarchyList.size(); m++)
            {
                OLAPHierarchy hierarchy = (OLAPHierarchy) hierarchyList.get(m);
                String hierarchyName = hierarchy.toString();
                String levelName = levelKey.toString();
                //Make sure that measure doesn't already exist
                boolean measureExists = false;
                // Re-read for every pair so a measure created earlier in this same loop counts as
                // existing.
                existingNunique = getExistingNunique();
                if ( existingNunique.isEmpty() )
                    measureExists = false;
                else
                {
                    OLAPHierarchy existingHier = null;        
                    Set existingLevelKeys = existingNunique.keySet();
                    if ( existingLevelKeys.contains(levelKey) )
                    {
                     List existing_hList = (List)existingNunique.get(levelKey);
                        for (int p = 0; p < existing_hList.size(); p++)
                        {
                          existingHier = (OLAPHierarchy) existing_hList.get(p);
                          if ( hierarchy.equals(existingHier) )
                            {
                            measureExists = true;
                            // set NUnique's includes calculated members property.
                            try
                                {
                                OLAPMeasure nuniqueMeasure = measureSet.getNUniqueMeasure(levelKey, hierarchy);
                            // Set to "1" when the level includes calculated members for this
                            // hierarchy; otherwise it is cleared to "0" only if currently on.
                            if(levelKey.isCalculatedMembersIncluded(hierarchy))
                                nuniqueMeasure.setIncludeCalculatedMembers("1"); 
                            else
                            {
                                if(nuniqueMeasure.getIncludeCalculatedMembers())
                                        nuniqueMeasure.setIncludeCalculatedMembers("0"); 
                            }
                                }
                            catch(OLAPException oError)
                                {
                                ExceptionHandler.handleException(oError);
                                }
                            }
                         }
                     }
                  }                
                  if ( !measureExists )
                  {
                    try
                    {
                        measure = measureSet.createOLAPMeasure(levelKey,hierarchy);
                        // Name is level, then _NUNIQUE_, then hierarchy, cut to the first 32
                        // characters. Example: CustomerRegion (14) plus _NUNIQUE_ (9) plus
                        // GeographyHierarchy (18) is 41 characters, kept as
                        // CustomerRegion_NUNIQUE_Geography.
                        String measureName = levelName + "_NUNIQUE_" + hierarchyName;
                        if (measureName.length() > 32)
                        {
                            measureName = measureName.substring(0,32);
                        }
                        measure.setName(measureName); 
                        // Use the statistic's default caption as the measure caption
                        String caption = measure.getStatistic().getDefaultMeasureCaption(levelName, hierarchyName);
                        measure.setDesc(caption);
                        // set the includeCalculatedMembers attribute
                        if(levelKey.isCalculatedMembersIncluded(hierarchy))
                            measure.setIncludeCalculatedMembers("1"); 
                                    else
                            measure.setIncludeCalculatedMembers("0"); 
                    }
                    catch(OLAPException e)
                     {
                        ExceptionHandler.handleException(e);
                     }
                }
            }
       }
    }
    
    
    //=======================================================
    // class: cTopButtonListener
    // superclass: java.lang.Object
    // interfaces: java.awt.event.ActionListener
    //=======================================================
    class cTopButtonListener implements ActionListener
    {
        /**
         * Dispatches on the action command string set in layoutWidgets.
         */
        public void actionPerformed(ActionEvent event)
        {
            if (event.getActionCommand().equals("add"))
            {
                // The list is locked while the form is open so the selection cannot change under
                // an edit.
                derivedListBox.setEnabled(false);
                derivedListBox.clearSelection();
                // possibleDerived rebuilds the group combo with only groups that still have unused
                // statistics, and reports false when none are left.
                if(possibleDerived())
                {
                    add.setEnabled(false);
                    modify.setEnabled(false);
                    delete.setEnabled(false);
    
                    apply.setEnabled(true);
                    reset.setEnabled(true);
                    derivedStatSelectBox.setEnabled(true);
                    analysisGroupSelectBox.setEnabled(true);
                    measNameSelectBox.setEnabled(true);
                          
                    //--- Set Statistics on first group name in list
                    setPossibleDerivedStatistics((String)analysisGroupSelectBox.getItemAt(0));
                    
                    analysisGroupSelectBox.requestFocus();
                }
                else
                {
                    // Nothing to add, so the panel returns to idle with the list usable again.
                    add.setEnabled(true);
                    modify.setEnabled(false);
                    delete.setEnabled(false);
    
                    apply.setEnabled(false);
                    reset.setEnabled(false);
                    derivedStatSelectBox.setEnabled(false);
                    analysisGroupSelectBox.setEnabled(false);
                    measNameSelectBox.setEnabled(false);
                   
                    derivedListBox.setEnabled(true);
                    derivedListBox.requestFocus();
                }
            }

            else if (event.getActionCommand().equals("modify"))
            {
                // Modify is enabled only for a single selection by cListBoxListener, so
                // getSelectedValue returns that measure.
                derivedListBox.setEnabled(false);
                apply.setEnabled(true);  
                reset.setEnabled(true); 
                add.setEnabled(false);
                modify.setEnabled(false);
                delete.setEnabled(false);
       
                derivedStatSelectBox.setEnabled(true);
                analysisGroupSelectBox.setEnabled(true);
                measNameSelectBox.setEnabled(true);
              
                // Setting this switches applyAction into Modify mode.
                selectedMeasure = (OLAPMeasure)derivedListBox.getSelectedValue();
                Statistic statistic = selectedMeasure.getStatistic();
                String groupName = null;
                try
                {
                    groupName = selectedMeasure.getGroupName();
                }
                catch(OLAPException error)
                {
                    ExceptionHandler.handleException(error);
                }
               
                // The combos may have been emptied by an earlier Apply or Reset, so the measure's
                // own group and statistic are inserted first. A non-editable JComboBox ignores
                // setSelectedItem for values not in its list.
                if(analysisGroupSelectBox.getItemCount() == 0)
                    analysisGroupSelectBox.addItem(groupName);
                analysisGroupSelectBox.setSelectedItem(groupName);

                if(derivedStatSelectBox.getItemCount() == 0)
                    derivedStatSelectBox.addItem(statistic);
                derivedStatSelectBox.setSelectedItem(statistic);
                
                measNameSelectBox.setText(selectedMeasure.getName());
                        
                derivedListBox.setEnabled(false);
                analysisGroupSelectBox.requestFocus();
            }

            else if (event.getActionCommand().equals("delete"))
            {
                // One confirmation covers either one measure or several, each with its own message
                // text.
                Object[] selectedMeasures = 
                        derivedListBox.getSelectedValues();
                OLAPMeasure tempMeasure = null;

                // Ask once to delete a single or multiple measures
                int choice = 0;
                if(selectedMeasures.length == 1)
                {
                    tempMeasure = (OLAPMeasure)selectedMeasures[0];
                    choice = MessageUtil.displayMessage(bundle.formatString("CubeDesigner.Delete.Message.fmt.txt", tempMeasure.getName()), bundle.getString("CubeDesigner.DeleteMeasure.window.title"), JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
                }
                else if(selectedMeasures.length > 1)
                    choice = MessageUtil.displayMessage(bundle.getString("CubeDesigner.DeleteMeasures.txt"), bundle.getString("CubeDesigner.DeleteMeasures.window.title"), JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
            
                if(choice == JOptionPane.YES_OPTION)
                {
                    // Deletes in reverse selection order; each element is removed from the list
                    // model by equals.
                    for (int i = selectedMeasures.length - 1; i >= 0; i--)
                    {
                        tempMeasure = (OLAPMeasure)selectedMeasures[i];
                        try
                        {
                            tempMeasure.delete();
                        }
                        catch(OLAPException error)
                        {
                            ExceptionHandler.handleException(error);
                        }
                        derivedListModel.removeElement(tempMeasure);
                    }

                    // Removing elements also changes the selection, which runs cListBoxListener as
                    // well.
                    modify.setEnabled(false);
                    delete.setEnabled(false);

                    derivedListBox.setEnabled(true);
                    add.requestFocus();
                }
            }
        }

        /**
         * A group is dropped when its count of possible statistics equals its count of derived
         * measures, meaning every statistic is used. Example: 3 possible and 3 derived removes the
         * group; 3 and 1 keeps it. Shows a warning when no group remains. On an exception, returns
         * whatever the handler decides.
         */
        private boolean possibleDerived()
        {
            boolean possible = true;
            OLAPList groupNames = null;
            try
            {
                groupNames = measureSet.getGroupNames();
                // Rebuilding the combo fires groupNameListener, which refills the statistic combo
                // as a side effect.
                analysisGroupSelectBox.removeAllItems();
                //--- Add all groups
                for(int i = groupNames.size() - 1; i >= 0; i--)
                {
                    String groupName = (String) groupNames.get(i);
                    analysisGroupSelectBox.addItem(groupName);
                }
                //--- Remove all groups whose possible derived statistics
                //--- are all already defined
                for(int i = groupNames.size() - 1; i >= 0; i--)
                {
                    String groupName = (String) groupNames.get(i);
        
                    OLAPList possibleDerivedStatistics = 
                            measureSet.getPossibleDerivedStatisticsByGroupName(groupName);
                    OLAPList actualDerivedStatistics = 
                            measureSet.getDerivedMeasuresByGroupName(groupName);
        
                    if(possibleDerivedStatistics.size() == actualDerivedStatistics.size())
                        analysisGroupSelectBox.removeItem(groupName);
                }
    
                if(analysisGroupSelectBox.getItemCount() == 0)
                {
                    possible = false;
                    MessageUtil.displayMessage(bundle.getString("CubeDesigner.MeasuresHolapDerivedPanel.NoDerivedPossible.txt"), JOptionPane.WARNING_MESSAGE);
                }
            }
            catch(OLAPException error)
            {
                possible = ExceptionHandler.handleException(error);
            }
            return possible;
        }
    }

    //=======================================================
    // class: groupNameListener
    // superclass: java.lang.Object
    // interfaces: java.awt.event.actionListener
    //=======================================================
    class groupNameListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            // Clears the statistics first; a null selection occurs when the group combo is
            // emptied, and then the statistics stay empty.
            WAComboBox WACB = (WAComboBox) event.getSource();
            derivedStatSelectBox.removeAllItems();
            String groupName = (String)WACB.getSelectedItem();
            if(groupName != null)
                setPossibleDerivedStatistics(groupName);
        }
    }


    //=======================================================
    // class: cListBoxListener
    // superclass: java.lang.Object
    // interfaces: javax.swing.event.ListSelectionListener
    //=======================================================
    class cListBoxListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            // Skips the intermediate events sent while a selection is still being dragged.
            if(!e.getValueIsAdjusting())
            {
                // clearSelection calls made during an edit take this branch, which leaves Add
                // untouched, so an open edit stays locked.
                if (derivedListBox.getSelectedIndex() == -1)
                {
                    modify.setEnabled(false);
                    delete.setEnabled(false);
                }
                else
                {
                    // Modify needs exactly one selected measure, while Delete accepts any number.
                    add.setEnabled(true);
                    modify.setEnabled(derivedListBox.getSelectedIndices().length == 1);
                    delete.setEnabled(true);
                }
            }    
        }
    }

    class cBottomButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            if (event.getActionCommand().equals("apply"))
            {
                // The return value is ignored; on failure applyAction leaves the form open for
                // another try.
                applyAction();
            }
            else if (event.getActionCommand().equals("reset"))
            {
                // Nothing reaches the model before Apply, so Reset only restores idle state, and a
                // measure under Modify keeps its stored values.
                derivedListBox.setEnabled(true);
                derivedListBox.clearSelection();
            
                derivedStatSelectBox.removeAllItems();
                analysisGroupSelectBox.removeAllItems();
                measNameSelectBox.setText("");

                measNameSelectBox.setEnabled(false);
                derivedStatSelectBox.setEnabled(false);
                analysisGroupSelectBox.setEnabled(false);
                measNameSelectBox.setEnabled(false);
     
                apply.setEnabled(false);  
                reset.setEnabled(false);  
        
                modify.setEnabled(false);
                delete.setEnabled(false);
            
                add.setEnabled(true);
                add.requestFocus();
                
                derivedListBox.setEnabled(true);
                // Cleared after Reset and after a successful Apply, so the next Apply with no
                // Modify is treated as an Add.
                selectedMeasure = null;
            }
       }
    }
}
