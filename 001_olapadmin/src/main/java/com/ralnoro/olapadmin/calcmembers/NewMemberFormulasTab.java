package com.ralnoro.olapadmin.calcmembers;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.calcmembers.formulas.Balances;
import com.ralnoro.olapadmin.calcmembers.formulas.ComparePeriods;
import com.ralnoro.olapadmin.calcmembers.formulas.Difference;
import com.ralnoro.olapadmin.calcmembers.formulas.DistinctCount;
import com.ralnoro.olapadmin.calcmembers.formulas.FormulaInterface;
import com.ralnoro.olapadmin.calcmembers.formulas.PercentChange;
import com.ralnoro.olapadmin.calcmembers.formulas.PeriodToDate;
import com.ralnoro.olapadmin.calcmembers.formulas.Ratio;
import com.ralnoro.olapadmin.calcmembers.formulas.Sum;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDefinedMember;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMeasure;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/** 
 * In the new member wizard, this panel allows you to select a particular type of
 * simple or time-based calculation member (sum, difference, etc.)
 * from a list of shortcuts 
 */
public class NewMemberFormulasTab extends WsDescriptionWizardTab implements ActionListener 
{
    /** Default serial ID */
    private static final long serialVersionUID = 1L;
    
    /** access to strings for this panel */
    private static WAdminResource bundle = new WAdminResource(NewMemberFormulasTab.class);

    /** the object we are editing for this panel */
    private OLAPDefinedMember calculation;
    
    /** container for RadioButtons for each of the various formula types */
    private ButtonGroup formulas;

    /** Cards-Panel with a card for each formula type - similar to tabs, but without tabs */
    private JPanel formulaPanel;

    /** actual object representing the "current" formula type */
    private FormulaInterface currentFormula;

    /** array of the available formula types you can select */
    private ArrayList formulaObjects = new ArrayList();

    /** CardLayout used on the Cards-Panel */
    private CardLayout cards;

    /** timeDimension lets formula types get enumerations of available time-periods */
    private OLAPDimension timeDimension;

    /** store the cube at this level for easiest access */
    private OLAPCube cube;

    /**
     * Constructor.
     * @param calcObject The OLAPDefinedMember for which we are creating a calculated member.
     * @param type a string [SIMPLE, TIME] that characterizes whether this is a "simple" 
     * calculation , based on general arithmetic, or an inherently time-aware one.
     */
    public NewMemberFormulasTab(OLAPDefinedMember calcObject, String type)
    {
        //Set calculation with the edit panel and save the cube
        //
        calculation = calcObject;
        cube = calculation.getOwningCube();

        //find the time dimension if it exists
        //
        findTimeDimension();
        
        //build the list of all measures
        ArrayList measures = getAllMeasures();
        
        //Set the help product
        //
        setHelpProduct("olapadmin");

        // different operation mode for Time calc VS "normal" one
        if (type.equals("TIME") && timeDimension != null)
        {
            // time-aware calc needs its own help topic ...
            setHelpTopic("calculate_member_time_calc");

            // ..and a different set of general instructions
            setDescription(bundle.getString("NewMemberWizard.Time.Instructions.txt"));
            
            // build array of enumerated available time-periods
            ArrayList timePeriods = getTimePeriods();
            
            // counter for the number of periods, starting at 1
            // with no upper limit
            SpinnerNumberModel spinner = new SpinnerNumberModel(1, 1, 100, 1);
            // A null maximum removes the upper bound, so the 100 passed to the constructor only
            // matters until this line. The same spinner model is shared by both PeriodToDate
            // instances, so a count entered in one shows in the other.
            spinner.setMaximum(null);
            
            try
            {
                // retrieve time-hierarchies from the time dimension
                OLAPList timeHierarchies = timeDimension.getHierarchies();
                
                // ...now construct a series of all our available formulas
                // types requiring time-axis, and pass them the current model
                // so that they can do their job
                
                // balances
                //
                formulaObjects.add(new Balances(measures, true));
                formulaObjects.add(new Balances(measures, false));

                // period to date (MTD, YTD, ...)
                //
                formulaObjects.add(new PeriodToDate(measures, timePeriods, spinner, true));
                formulaObjects.add(new PeriodToDate(measures, timePeriods, spinner, false));

                // compare periods
                //
                formulaObjects.add(new ComparePeriods(measures, timeDimension, timeHierarchies, true));
                formulaObjects.add(new ComparePeriods(measures, timeDimension, timeHierarchies, false));
            }
            catch (OLAPException e)
            {
              ExceptionHandler.handleException(e);
            }                
        }
        else
        {
            //Set the default description for Simple Calculation members
            //
            setHelpTopic("calculate_member_simp_calc");
            setDescription(bundle.getString("NewMemberWizard.Simple.Instructions.txt"));
            // This replacement list discards nothing, since only this branch fills it. The order
            // of the adds below fixes the radio button indices used as action commands.
            formulaObjects = new ArrayList();   
                  
            formulaObjects.add(new Sum(measures));    
            formulaObjects.add(new Difference(measures));
            formulaObjects.add(new Ratio(measures));                
            formulaObjects.add(new PercentChange(measures, false));
            formulaObjects.add(new PercentChange(measures, true));
            formulaObjects.add(new DistinctCount(cube));
        }
        
        layoutWidgets();
    }
    
    /**
     * This method is called whenever one of the radio buttons
     * is clicked on ...
     * @see ActionListener
     */
    public void actionPerformed(ActionEvent e)
    {
        //Get the item that fired.  It is a radio button
        //
        JRadioButton button = (JRadioButton)e.getSource();
                
        //Get the formula at the index stored in the button
        int index = Integer.parseInt(button.getActionCommand());
        // The action command is the formula's index in formulaObjects, set in layoutWidgets.
        // Reordering or removing list entries after layout would make a button select the wrong
        // formula.
        currentFormula = (FormulaInterface)formulaObjects.get(index);         
        
        //Update the current formula on the panel
        //
        currentFormula.refreshDisplay();
        
        //Put the new one on the panel
        //
        cards.show(formulaPanel, button.getText());        
    }

    
    /** 
     * Creates a string used for the wizard finish string.  Puts the formula
     * on the wizard's finish string followed by two new lines.
     * @return finish string + two new lines
     */
    public String createFinishString()
    {
        //Get the formula text
        String formulaText = currentFormula.getFormulaText();

        //Get the formula string
        String finishString1 = bundle.formatString("NewMemberWizard.Formulas.FinishInfo.Formula.fmt.txt", formulaText);

        String lineSeparator = System.getProperty("line.separator");
        
        // 2 extra line separators after the finish string
        int bufferLength = finishString1.length() + lineSeparator.length() * 2;
        
        StringBuffer buffer = new StringBuffer(bufferLength);
        buffer.append(finishString1)
              .append(lineSeparator)
              .append(lineSeparator);

        // only one string for the output
        return buffer.toString();
    }
    
    /**
     * Do the data exchange to and from the model.
     * @param saveToModel true if exchanging data from view to model.
     * @exception MdException
     * @exception RemoteException
     * @return boolean flag indicating successful completion.
     */
    public boolean doDataExchange(boolean saveToModel)
        throws MdException, RemoteException
    {
        if (saveToModel) //view to model
        {
            //Put the formula on the calculatedItem.
            String formulaText = currentFormula.getFormulaText();    
            // Only the formula text is saved to the model, not the chosen formula type.
            calculation.setFormula(formulaText);    
        }
        else //model to view  
        {
            // Clear any previous dimension.
            try
            {
                // The dimension is cleared on every load into the view. A failure here is reported
                // but does not stop the formula from being reselected.
                calculation.setDimension(null);
            }
            catch (OLAPException e) 
            {
                ExceptionHandler.handleException(e);
            }
    
            //Find the currently selected formula button in the group
            //
            ButtonModel button = formulas.getSelection();
            
            //Get the index of the formula
            //
            int index = Integer.parseInt(button.getActionCommand());
            
            //get the formula interface and save it.
            //
            currentFormula = (FormulaInterface) formulaObjects.get(index);
    
            //Refresh the panel
            //
            currentFormula.refreshDisplay();
        }
        
        return true;
    }


    /**
     * Try to find the time dimension if it exists in the current cube.
     * Store pointer to it in member var.
     */
    private void findTimeDimension()
    {
        try
        {
            // get all dims of our current cube
            List dimensions = cube.getDimensionSet().getAllCubeDimensions();
            
            // search for first time-dim
            //
            for (int i=0; (i < dimensions.size()) & (timeDimension == null); i++)
            {
                OLAPDimension dimension = (OLAPDimension)dimensions.get(i);
                
                if (dimension.isTime())
                {
                    timeDimension = dimension;
                }
            }
        }
        catch(OLAPException e)
        {
            ExceptionHandler.handleException(e);
        }
        
    }
    
    
    /**
     * Get a list of measures available in the current cube, 
     * including calculated measures, with the default measure first.
     * @return ArrayList containing the measures.
     */
    private ArrayList getAllMeasures()
    {    
        // initialize empty container
        ArrayList measures = new ArrayList();
    
        try
        {    
            //Add all real measures in the current cube
            //
            OLAPList cubeMeasures = cube.getMeasureSet().getMeasures();
            measures.addAll(cubeMeasures);
    
            // check for calculated measures and 
            // add them as well
            OLAPList definedMembers = cube.getDefinedMemberSet().getCalculatedMeasures();
            measures.addAll(definedMembers);
            
            // sort the measures
            Collections.sort(measures);
    
            //Add the default measure to the top of the list
            //
            OLAPMeasure defaultMeasure = cube.getMeasureSet().getDefaultMeasure();
            
            // remove it first from the list
            measures.remove(defaultMeasure);   
            
            // and then add again as first item
            measures.add(0, defaultMeasure);
        }
        catch (OLAPException e)
        {
            // On failure, whatever measures were added before the exception are still returned,
            // possibly unsorted.
            ExceptionHandler.handleException(e);
        }
     
        return measures;
    } 
       

    /** 
     * automatically extract the different time levels found in time dimension
     * and return those as a set of date identifiers.
     * @return Arraylist with TimePeriodItems
     */
    private ArrayList getTimePeriods()
    {
        // initialize container to be filled from here
        ArrayList periods = new ArrayList();

        try
        {
            // do we have a time-dimension at all ?
            if (timeDimension != null)
            {        
                // retrieve from time dimension all available levels
                OLAPList levels = timeDimension.getLevels();        
                
                for(int i = 0; i < levels.size(); i++)
                {
                    // get the actual level
                    OLAPLevel level = (OLAPLevel)levels.get(i);
                    
                    // internal type of this level
                    int levelType = level.getType();
                    
                    // map the level type to a to-date identifier (weekly .. yearly)
                    switch (levelType)
                    {
                        // Each recognised level type adds one to-date identifier in level order,
                        // and any other type is skipped. So a dimension with levels of type 16, 64
                        // and 128 yields YTD, QTD and MTD in that order, followed by LastPeriods.
                        case 256:
                            periods.add( new TimePeriodItem("WTD") );
                            break;
                            
                        case 128:
                            periods.add( new TimePeriodItem("MTD") );
                            break;
                        
                        case 64:
                            periods.add( new TimePeriodItem("QTD") );
                            break;
                        
                        case 16:
                            periods.add( new TimePeriodItem("YTD") );
                        	break;
                            
                    }
                }
                
                // add lastN (once) to list as well
                periods.add( new TimePeriodItem("LastPeriods") );
                
            } // if-time-dim
        }
        catch (OLAPException e)
        {
            ExceptionHandler.handleException(e);
        }      
        
        return periods;
    }

    /**
     * Lay the widgets out on this panel.
     */
    protected void layoutWidgets()
    {
        //Set the layout
        //
        setLayout(new GridBagLayout());

        //Formulas button group to add buttons to
        //
        formulas = new ButtonGroup();

        //Create the formulaPanel
        //
        formulaPanel = new JPanel();
        cards = new CardLayout();
        formulaPanel.setLayout(cards);
        formulaPanel.setBorder(new TitledBorder(bundle.getString("NewMemberWizard.Formulas.FormulaArea.txt")));

        //Lay out all the currently created formulas
        //
        int numFormulas = formulaObjects.size();
        
        for (int i = 0; i < numFormulas; i++)
        {
            //Get the formula object at i
            //
            FormulaInterface formula = (FormulaInterface) formulaObjects.get(i);

            //Add the formula panel to the Card panel
            //
            String formulaName = formula.getLabel();
            // The card name and the radio button text are the same label. actionPerformed relies
            // on this to find the card from the button text.
            formulaPanel.add(formula.getFormulaPanel(), formulaName);

            //Add the radio button to the button group and to the dialog
            //
            JRadioButton radio = new JRadioButton(formulaName);

            //Put the index within the formula list into the radio button.
            //
            radio.setActionCommand(Integer.toString(i));

            // set mnemonic per button
            radio.setMnemonic(formula.getMnemonic());
            // The displayed mnemonic index comes from the formula, so the underline can differ
            // from the first occurrence of the mnemonic character.
            radio.setDisplayedMnemonicIndex(formula.getMnemonicIndex());
            
            formulas.add(radio);
    
            //Space between the radio buttons
            int topInset = 5;

            //Select the first radio button
            //
            if (i == 0)
            {
                // The first button gets no top inset, and later ones are spaced 5 pixels apart.
                topInset = 0;
                // The first button starts selected, so formulas.getSelection() in doDataExchange
                // is non-null whenever at least one formula was created. If the time branch threw
                // before any add, the group is empty and that lookup has no selection.
                radio.setSelected(true);
            }

            //Add the radio button to the panel
            //
            add(radio, new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.NORTHWEST, 
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(topInset, 0, 0, 0), 
                                              0, 0));
    
            //Add the listener to the radio button
            //
            radio.addActionListener(this);
        }

        // jump to the first card
        cards.first(formulaPanel);

        //Add the formula panel to this panel
        //
        add(formulaPanel, new GridBagConstraints(1, 0, 1, numFormulas, 1.0, 1.0, 
                                                 GridBagConstraints.NORTHWEST, 
                                                 GridBagConstraints.BOTH,
                                                 new Insets(0, 0, 0, 0), 
                                                 0, 0));
    }

    /** 
     * Verify that the input is valid.
     * @return valid valid or not
     */
    public boolean validateData()
    {
        // The check is delegated entirely to the formula currently shown.
        return currentFormula.validateFormula();
    }
}
