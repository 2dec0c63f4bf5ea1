/*
 * Edits a cube's drill-through table choice and a checkbox tied to the cube's security-subset
 * value. moveDataToView fills the current-table field and the checkbox from the cube, and on its
 * first call only it records the starting table, options, security value and multilingual
 * drill-through flag. The browse button opens UpdateOptionsTableDialog and stores the table,
 * options and flag it returns in fields. optionsHaveChanged compares these fields and the checkbox
 * against the recorded originals, and getChanges returns them in a map. Both getChanges and
 * validateData write the checkbox to the cube inverted: checked gives "NO", unchecked gives "YES".
 */
package com.ralnoro.olapadmin.update;

import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.LanguageSet;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.ReachThruTable;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Update Cube's 'Options' property panel.  The 'Options' panel lets
 * the user modify options.
 */

@SuppressWarnings({"deprecation"})


public class UpdateOptionsPanel extends WAPropertyTab
{
    private static final long serialVersionUID = 1L;
    private static final WAdminResource bundle = new WAdminResource(UpdateOptionsPanel.class);

    private OLAPCube olapCube;
    // Makes sure the original values are recorded only once, so later view refreshes keep the
    // user's browse choice.
    private boolean initialized;

    // Shows the drill-through table as read from the cube, or the bundle's "none" text.
    private WATextField currentDrillTable;
    // Shows the table picked in the browse dialog; it is filled only by the browse listener.
    private WATextField newDrillTable;
    // Checked corresponds to a security-subset value of "NO"; unchecked corresponds to "YES".
    public JCheckBox addData;
    private JButton selectDrill;

    private QuickEditDialog parent;
    public String conditionState;

    // The current drill-through table choice; it starts as the cube's reach-through table and is
    // null when the cube has none.
    private PhysicalTable physicalTable;
    private String options;
    // The checkbox state as the inverted "YES"/"NO" string, set in optionsHaveChanged.
    private String checkBoxValue;
    private String originalSecurityValue;
    private boolean dtlangsupport;
    // This field and the two below are recorded once in moveDataToView as the base for
    // optionsHaveChanged.
    private PhysicalTable originalPhysicalTable;
    private String originalOptions;
    private boolean originalDTsupport;


    public UpdateOptionsPanel(OLAPCube inCube, QuickEditDialog quickEditDialog)
    {
        olapCube = inCube;
        layoutWidgets();
        parent = quickEditDialog;
        initialized = false;

        setHelpProduct("olapadmin");
        setHelpTopic("cube_options");
    }

    // Builds a new map under fixed string keys; the boolean flag is stored boxed. Writing the
    // checkbox state to the cube is a side effect; an error is reported and the map is still
    // returned.
    public HashMap getChanges()
    {
        HashMap list = new HashMap();
        list.put("New DrillTable", physicalTable);
        list.put("DrillThruTableOptions", options);
        list.put("DrillThruMLSSupport", dtlangsupport);

        try{
        // Unchecked writes "YES" and checked writes "NO", the inverse of how moveDataToView reads
        // the value.
        if(!addData.isSelected())
        {
            olapCube.setSecuritySubset("YES");
        }
        else
        {
            olapCube.setSecuritySubset("NO");
        }
        }
        catch(OLAPException oError)
        {
            ExceptionHandler.handleException(oError);
        }
        return list;
    }

    public boolean optionsHaveChanged()
    {
        // Turns the checkbox into the same inverted string that the cube stores, so it can be
        // compared with originalSecurityValue.
        if(addData.isSelected())
            checkBoxValue="NO";

        if(!addData.isSelected())
            checkBoxValue="YES";


        // Any one difference is enough: table (null-aware), security string, flag or options.
        // Options null against original "" counts as unchanged through isBlank, but null against
        // "x" is a change. Before moveDataToView has run, originalSecurityValue is null, so the
        // security test reports a change.
        if(((physicalTable != null && !physicalTable.equals(originalPhysicalTable)) ||
            (physicalTable == null && originalPhysicalTable != null)) ||
            (!checkBoxValue.equals(originalSecurityValue)) ||
            (dtlangsupport != originalDTsupport) ||
            (options != null && !options.equals(originalOptions)) ||
            (options == null && !ModelUtilities.isBlank(originalOptions)) )
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    public void moveDataToView()
    {

        try
        {
            // The table set is read again on every call, so the current-table field follows the
            // cube as it is now.
            TableSet tableSet = olapCube.getTableSet();
            ReachThruTable reachTable = tableSet.getReachThruTable();

            if(reachTable != null)
            {
                currentDrillTable.setText(ModelUtilities.generateTableName(reachTable.getTable()));
            }
            else
                currentDrillTable.setText(bundle.getString("Common.None.txt"));

            // Only the exact string "NO" checks the box; any other value unchecks it.
            if(olapCube.getSecuritySubset().equals("NO"))
                addData.setSelected(true);
            else
                addData.setSelected(false);

            if(!initialized)
            {
                initialized=true;
                originalSecurityValue = olapCube.getSecuritySubset();

                // With no reach-through table, physicalTable and options stay null, and the
                // originals copied below become null too.
                if(reachTable != null)
                {
                    physicalTable = reachTable.getTable();
                    options = reachTable.getTableOptions();
                }
                originalOptions = options;
                originalPhysicalTable = physicalTable;

                // A failure here is reported separately, so the table, options and security
                // originals set above are kept.
                try
                {
                    LanguageSet languageSet = olapCube.getLanguageSet();
                    dtlangsupport = languageSet.isCubeMLSDrillThruSupported();
                    originalDTsupport = dtlangsupport;
                }
                catch( OLAPException e )
                {
                    ExceptionHandler.handleException(e);
                }
            }
        }
        catch(OLAPException oError)
        {
            ExceptionHandler.handleException(oError);
        }
    }

    // Builds two stacked sub-panels: a titled drill-through panel with label and field rows at
    // grid rows 3 and 4 and the browse button in column 3, and a second panel holding the
    // checkbox, which takes the extra space.
    protected void layoutWidgets()
    {
        setLayout(new GridBagLayout());

        JPanel sourcePanel = new JPanel();
        sourcePanel.setLayout(new GridBagLayout());
        sourcePanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("UpdateOptions.DrillThrough.header.title")));

        // add "Current Drilltable" label
        JLabel currentDrillLabel = new JLabel();
        currentDrillLabel.setName("currentdrilllabel");

        //add text field with current drilltable info
        currentDrillTable = new WATextField(20);
        currentDrillTable.setBehavior(2);
        currentDrillTable.setName("currentDrillTable");
        currentDrillLabel.setLabelFor(currentDrillTable);

        VisualUtilities.setLabelTextAndMnemonic(currentDrillLabel, bundle.getString("UpdateOptions.General.CurrentDrill.control.label"));
        sourcePanel.add(currentDrillLabel,new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                                                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                                            new Insets(25, 5, 5, 5), 0, 0));
        sourcePanel.add(currentDrillTable,new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0,
                                                                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                                            new Insets(25, 5, 5, 5), 0, 0));

        // add "New drilltable" label
        JLabel newDrillLabel = new JLabel();
        newDrillLabel.setName("newDrilllabel");

        //add text field with new drilltable info
        newDrillTable = new WATextField();
        newDrillTable.setName("newDrillTable");
        newDrillLabel.setLabelFor(newDrillTable);
        // Read-only, because only a browse result may change it.
        newDrillTable.setEditable(false);
        VisualUtilities.setLabelTextAndMnemonic(newDrillLabel, bundle.getString("UpdateOptions.General.NewDrill.control.label"));
        sourcePanel.add(newDrillLabel,new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                                                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                                            new Insets(5, 5, 5, 5), 0, 0));
        sourcePanel.add(newDrillTable,new GridBagConstraints(1, 4, 2, 1, 1.0, 1.0,
                                                                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                                            new Insets(5, 5, 5, 5), 0, 0));
        //add Browse(Select) button to activate 'DrillThrough Browser' dialog
        selectDrill = new JButton();
        selectDrill.setName("UpdateDrilltable");
        selectDrill.setToolTipText(bundle.getString("CubeUpdate.General.Select.Drillthrough.tip") );
        VisualUtilities.setButtonTextAndMnemonic( selectDrill,
                bundle.getString("CubeUpdate.General.Select.Drillthrough.action.label") );
        selectDrill.addActionListener( new BrowseButtonListener() );
        sourcePanel.add(selectDrill, new GridBagConstraints( 3, 4, 1, 1, 0.0, 0.0,
                                                                            GridBagConstraints.WEST,
                                                                            GridBagConstraints.HORIZONTAL,
                                                                            new Insets( 5, 5, 5, 5), 0, 0 ) );

        JPanel sourcePanel2 = new JPanel();
        sourcePanel2.setLayout(new GridBagLayout());

        addData = new JCheckBox();
        addData.setName("updateAddData");
        VisualUtilities.setButtonTextAndMnemonic(addData, bundle.getString("UpdateOptions.IncludeMember.checkbox.label"));
        sourcePanel2.add(addData, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0,
                                                                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                                            new Insets(0,2, 5, 0), 0, 0 ));
        add(sourcePanel,  new GridBagConstraints(0, 0, 3, 3, 0.0, 0.0,
                                                                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                                            new Insets(5, 5, 5, 5), 0, 0));
        add(sourcePanel2, new GridBagConstraints(0, 6, 3, 3, 1.0, 1.0,
                                                                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL ,
                                                                            new Insets(5, 5, 5, 5), 0, 0));
    }

    private class BrowseButtonListener implements ActionListener
    {

        // Invoked when the drill-through table select button was pushed
        public void actionPerformed( ActionEvent event )
        {
            // Does nothing unless the metadata server is connected.
            if( Utilities.isConnectedToMetadataServer( true) )
            {
                String windowTitle = bundle.getString("CubeUpdate.SelectDrillTable.window.title");
                // The dialog starts from the current choices, so reopening it shows the last
                // selection.
                UpdateOptionsTableDialog browseDialog = new UpdateOptionsTableDialog(
                                                             parent,
                                                             windowTitle,
                                                             olapCube,
                                                             physicalTable,
                                                             options,
                                                             dtlangsupport );
                browseDialog.setResizable( true );
                browseDialog.setHelpProduct("olapadmin");
                browseDialog.setHelpTopic("select_table_drilltable");
                browseDialog.show();

                // Quit if the user cancelled selection dialog
                if( browseDialog.getReturnValue() == 2 )
                {
                    return;
                }

                // Any return other than 2 takes all three results from the dialog, even if they
                // are unchanged.
                physicalTable  = browseDialog.getTable();
                options =  browseDialog.getOptions();
                dtlangsupport = browseDialog.getMLSDrillThruState();
                try{
                        // Update TextField for updated drillthrough table
                    if( physicalTable != null)
                    {
                        String nameOfCurrentTable = physicalTable.getName();
                        String nameOfOldTable = currentDrillTable.getText();
                        // Compares the table's plain name with the current field text and writes
                        // the generated table name only when they differ; when they match, the
                        // new-table field keeps its old text.
                        if( (nameOfOldTable != null) && !nameOfOldTable.equals(nameOfCurrentTable) )
                        {
                            newDrillTable.setText( ModelUtilities.generateTableName(physicalTable) );
                        }
                    }
                    else
                    {
                        // A cleared selection shows a single space in the new-table field.
                        newDrillTable.setText(" ");
                    }
                }
                catch( OLAPException oError )
                {
                    ExceptionHandler.handleException(oError);
                }
                catch( java.rmi.RemoteException e )
                {
                    ExceptionHandler.handleException(e);
                }
            }
        }
    }

    // Detaches the table set from its metadata listener before the base cleanup runs.
    public void saveSettingsAndCleanUp()
    {
        olapCube.getTableSet().removeFromMetadataListener();
        super.saveSettingsAndCleanUp();
    }

    // Writes the checkbox to the cube with the same inverted mapping and always returns true; an
    // error while writing is reported but does not fail validation.
    public boolean validateData()
    {
        try
        {
            if(!addData.isSelected())
            {
                olapCube.setSecuritySubset("YES");
            }
            else
            {
                olapCube.setSecuritySubset("NO");
            }
        }
        catch(OLAPException oError)
        {
            ExceptionHandler.handleException(oError);
        }
        return true;
    }
}
