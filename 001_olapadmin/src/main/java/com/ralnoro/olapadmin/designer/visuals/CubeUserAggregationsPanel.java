package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.AggregationSet;
import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.studio.CubeButtons;
import com.ralnoro.olapadmin.utilities.studio.PerformancePropertyDialog;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Description: Panel to add or remove generated aggregations for a cube.
 */
public class CubeUserAggregationsPanel extends WAPanel
{
    private static final long serialVersionUID = 1L;

    protected static WAdminResource bundle = new WAdminResource(
	    CubeUserAggregationsPanel.class);

    private JList aggregations;

    private CubeButtons topbuttons;

    private JButton add;

    private JButton modify;

    private JButton delete;

    private JButton advanced;

    private DefaultListModel aggrlistModel;

    private JCheckBox inp_noNWAY;

    private OLAPCube cubeModel;

    // Flag set to verify if initialize has been called
    private boolean initialized;

    // List of the existing generated aggregations of the cube.
    private List Existingaggrs;

    // All the Dimensions / Levels for the cube
    private List alldimlevels;

    private TableSet tableSet;

    private AggregationSet aggregationSet;

    private DimensionSet dimensionSet;

    // global and aggregation data path and index paths.
    private java.util.Vector globalDataPaths;

    private java.util.Vector globalIndexPaths;

    private java.util.Vector aggregationDataPaths;

    private java.util.Vector aggregationIndexPaths;

    /**
     * Class ctor
     */
    public CubeUserAggregationsPanel(OLAPCube cube)
    {
        this.cubeModel = cube;
        this.setLayout(new GridBagLayout());
        _layoutWidgets();
    }

    @Override
    public boolean validateData()
    {
        try
        {
            // The checkbox is phrased negatively: selected means no NWAY aggregation is generated,
            // so the model flag is the inverse of the box.
            if (inp_noNWAY.isSelected()) {
                // if user wants to set noNWAY changes to
                // generate aggregation property
                aggregationSet.setNwayGenerated(false);
            } else {
                aggregationSet.setNwayGenerated(true);
            }

        } catch (OLAPException OLAPError)
        {
            // Returns whatever the handler reports, so the handler decides whether validation
            // fails on a model error.
            return ExceptionHandler.handleException(OLAPError);
        }
        return true;
    }

    /**
     * PERFORM initial setup, check if there are pre-defined aggregations for
     * the cube, and update the add, modify and delete buttons appropriately
     * 
     */
    @Override
    protected void initialize()
    {
        // Get all the dimension models for the cube
        aggregationSet = cubeModel.getAggregationSet();
        // Model sets are only fetched here, so doDataExchange must call initialize before it
        // touches tableSet, dimensionSet or aggregationSet.
        tableSet = cubeModel.getTableSet();
        alldimlevels = new ArrayList();
        dimensionSet = cubeModel.getDimensionSet();
        // Identify when user selects an aggregation in the aggregations list
        // to enable/disable the buttons
        aggregations.addListSelectionListener(new LevelSelectionListener());
        // Nothing is selected yet, so modify and delete start disabled until
        // LevelSelectionListener sees a selection.
        modify.setEnabled(false);
        delete.setEnabled(false);
        add.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    // get new aggregation model object
                    OLAPAggregation UAM = aggregationSet
                            .createOLAPAggregation();

                    WAStandardDialog m_parent = //
                    (WAStandardDialog) getTopLevelAncestor();
                    CubeUserAggregationAddDialog UserAggrDialog = //
                            new CubeUserAggregationAddDialog(
                                            m_parent,
                                            bundle
                                                    .getString("CubeDesigner.UserAggregations.Contruct.txt"),
                                            cubeModel, UAM, alldimlevels);

                    // display the dialog
                    UserAggrDialog.show();
                    // A return value of 1 is treated as confirmation; any other value discards the
                    // new aggregation.
                    if (UserAggrDialog.getReturnValue() == 1)
                    {
                        // add this to the List and repaint the panel
                        aggrlistModel.addElement(UAM);

                    } else
                    // user decide to not have the aggregation
                    {
                        // Removes the model object created above so a cancelled add leaves no
                        // orphan aggregation in the set.
                        UAM.delete();
                    }
                } catch (OLAPException OLAPError)
                {
                    ExceptionHandler.handleException(OLAPError);
                }

            }
        });

        modify.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // get selected aggregation and display dialog box
                OLAPAggregation UAM = (OLAPAggregation) aggregations
                        .getSelectedValue();
                // get dialog box handle
                WAStandardDialog m_parent = (WAStandardDialog) getTopLevelAncestor();
                CubeUserAggregationAddDialog UserAggrDialog = new CubeUserAggregationAddDialog(
                        m_parent, bundle
                                .getString("CubeDesigner.UserAggregations.Contruct.txt"),
                        cubeModel, UAM, alldimlevels);

                // display the dialog and wait
                UserAggrDialog.show();

                // if user clicks OK remove and add the same aggregation to
                // the list
                if (UserAggrDialog.getReturnValue() == 1)
                {
                    // remove from the position and add to the same
                    // position
                    int where = aggrlistModel.indexOf(UAM);
                    // Removing and re-adding at the same index forces the list to show the
                    // possibly renamed aggregation without changing its order.
                    aggrlistModel.removeElement(UAM);
                    aggrlistModel.add(where, UAM);

                }
            }
        });

        delete.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                int choice;

                // Several rows may be selected; a single row gets a named confirmation and several
                // rows get a generic one.
                Object[] selectedAggregations = aggregations
                        .getSelectedValues();
                OLAPAggregation tempAggregation = null;
                // Starts at 0, the value also treated as Yes, so an empty selection goes straight
                // to the delete loop, which then does nothing.
                choice = 0;

                // Ask the use if they want to delete the aggregation
                if (selectedAggregations.length == 1)
                {
                    tempAggregation = //
                    (OLAPAggregation) (selectedAggregations[0]);

                    choice = MessageUtil
                            .displayMessage(
                                    bundle
                                            .formatString(
                                                    "CubeDesigner.Delete.Message.fmt.txt",
                                                    (tempAggregation.getName())),
                                    bundle
                                            .getString("CubeDesigner.DeleteAggregations.window.title"),
                                    JOptionPane.INFORMATION_MESSAGE,
                                    JOptionPane.YES_NO_OPTION);
                } else if (selectedAggregations.length > 1)
                {
                    choice = MessageUtil
                            .displayMessage(
                                    bundle
                                            .getString("CubeDesigner.DeleteAggregations.txt"),
                                    bundle
                                            .getString("CubeDesigner.DeleteAggregations.window.title"),
                                    JOptionPane.INFORMATION_MESSAGE,
                                    JOptionPane.YES_NO_OPTION);
                }
                // if Yes, Go Ahead and Delete the aggregations
                if (choice == JOptionPane.YES_OPTION)
                {
                    // Walks the selection from the end; each element is removed by identity, so
                    // the order does not affect which rows go.
                    for (int i = (selectedAggregations.length - 1); i >= 0; i--)
                    {
                        tempAggregation = //
                        (OLAPAggregation) (selectedAggregations[i]);

                        // remove selected aggregation from the list
                        aggrlistModel.removeElement(tempAggregation);
                        // disable modify and delete buttons
                        modify.setEnabled(false);
                        delete.setEnabled(false);

                        try
                        {
                            // A failure on one aggregation is reported and the loop goes on with
                            // the rest, which are already gone from the list.
                            tempAggregation.delete();
                        } catch (OLAPException OLAPError)
                        {
                            ExceptionHandler.handleException(OLAPError);
                        }

                    }
                }

            }
        });

        advanced.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // The paths are kept in the wizard data so that they are
                // shared over the execution of the wizard.
                // Get the parent
                com.ralnoro.workspace.WAWizardDialog parent = //
                (WAWizardDialog) (getTopLevelAncestor());

                // get the data paths from the wizard data
                globalDataPaths = (Vector) parent
                        .getWizardData("GLOBALDATAPATHS");
                // if this is the first time in the wizard there will be
                // no data
                if (globalDataPaths == null)
                {
                    // get the default list
                    globalDataPaths = VisualUtilities.getGlobalDataPaths();
                    // Stores the defaults so later pages and later clicks share the same Vector,
                    // and edits made in the dialog persist for the rest of the wizard.
                    parent.addWizardData("GLOBALDATAPATHS", globalDataPaths);
                }

                globalIndexPaths = (Vector) parent
                        .getWizardData("GLOBALINDEXPATHS");
                if (globalIndexPaths == null)
                {
                    globalIndexPaths = VisualUtilities.getGlobalIndexPaths();
                    parent.addWizardData("GLOBALINDEXPATHS", globalIndexPaths);
                }

                aggregationDataPaths = (Vector) parent
                        .getWizardData("AGGREGATIONDATAPATHS");
                if (aggregationDataPaths == null)
                {
                    aggregationDataPaths = VisualUtilities
                            .getAggregationDataPaths();
                    parent.addWizardData("AGGREGATIONDATAPATHS",
                            aggregationDataPaths);
                }

                aggregationIndexPaths = (Vector) parent
                        .getWizardData("AGGREGATIONINDEXPATHS");
                if (aggregationIndexPaths == null)
                {
                    aggregationIndexPaths = VisualUtilities
                            .getAggregationIndexPaths();
                    parent.addWizardData("AGGREGATIONINDEXPATHS",
                            aggregationIndexPaths);
                }

                PerformancePropertyDialog optionsDialog = //
                new PerformancePropertyDialog(cubeModel, globalDataPaths,
                        globalIndexPaths, aggregationDataPaths,
                        aggregationIndexPaths, false, null, null, null, false);

                // display the dialog
                optionsDialog.show();
            }
        });

        inp_noNWAY.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                OLAPAggregation defaultAggregation;
                OLAPAggregation firstAggregation;
                // Useraggr is computed here but not used by the rest of this handler.
                int aggrlistSize = aggrlistModel.size();
                OLAPAggregation Useraggr = null;
                if (aggrlistSize > 0)
                {
                    Useraggr = (OLAPAggregation) aggrlistModel.elementAt(0);
                    if (!Useraggr.isNway())
                    { // first aggregation in the list is a
                        // user aggregation
                        Useraggr = null;
                    }
                }
                if (inp_noNWAY.isSelected())
                {
                    try
                    {
                        // if user wants to set noNWAY changes to
                        // generate aggregation property
                        aggregationSet.setNwayGenerated(false);

                        // remove the nway aggregation from the list
                        defaultAggregation = aggregationSet
                                .getDefaultAggregation();
                        // Reads index 0 only when the list has entries; an empty list gives null.
                        firstAggregation = aggrlistSize > 0 ? (OLAPAggregation) aggrlistModel
                                .get(0) : null;
                        // Only an NWAY entry at the head is removed; the NWAY aggregation is
                        // expected to be first when present.
                        if (firstAggregation != null && firstAggregation.isNway())
                        {
                            aggrlistModel.remove(0);
                        }
                        // delete the default aggregation if it exists
                        if ((defaultAggregation != null)
                                && (!defaultAggregation.isDeleted()))
                        {
                            // The isDeleted check keeps the same default aggregation from being
                            // deleted twice when the box is toggled repeatedly.
                            defaultAggregation.delete();
                        }

                    } catch (OLAPException OLAPError)
                    {
                        ExceptionHandler.handleException(OLAPError);
                    }
                } else
                {
                    try
                    {
                        // user turned the nway aggregation back on
                        aggregationSet.setNwayGenerated(true);
                        // add the default aggregation to first location
                        // in the aggregation List
                        defaultAggregation = aggregationSet
                                .getDefaultAggregation();
                        // Reinserts at index 0 to keep the NWAY aggregation first, which the head
                        // checks and LevelSelectionListener rely on.
                        aggrlistModel.insertElementAt(defaultAggregation, 0);
                    } catch (OLAPException OLAPError)
                    {
                        ExceptionHandler.handleException(OLAPError);
                    }
                }
                // clear and disable modify and delete buttons
                aggregations.clearSelection();
                modify.setEnabled(false);
                delete.setEnabled(false);
            }
        });
        // Set last, so initialize is retried if it throws before all listeners are in place.
        initialized = true;
    }

    /**
     * Loads the panel from the model
     */
    public boolean doDataExchange(boolean bSaveToModel)
    {
        // Nothing needs to be done for this panel during save and update
        if (!bSaveToModel)
        {
            // Lazy setup: the panel gets its model sets and listeners on the first load, not in
            // the constructor.
            if (!initialized)
            {
                initialize();
            }

            // Get all the dimension models for the cube
            try
            {
                List allDimModels = null;

                allDimModels = dimensionSet.getAllCubeDimensions();

                // Rebuilt on every load so the add and modify dialogs see levels of dimensions
                // changed on earlier pages; the dialogs hold this same list object.
                alldimlevels.clear();
                int size = allDimModels.size();
                for (int i = 0; i < size; i++)
                {
                    OLAPDimension DM = (OLAPDimension) allDimModels.get(i);
                    OLAPList allLevels = null;
                    allLevels = DM.getLevels();
                    int sizeLevels = allLevels.size();
                    for (int j = 0; j < sizeLevels; j++)
                    {
                        OLAPLevel LM = (OLAPLevel) allLevels.get(j);

                        alldimlevels.add(LM);
                    }
                }

                // if the table set loads classic SAS, do not allow
                // user to change the nway option
                if (tableSet.isLoadClassicSAS())
                {
                    // With a classic SAS table set the box is disabled and keeps its previous
                    // checked state.
                    inp_noNWAY.setEnabled(false);
                } else
                {
                    inp_noNWAY.setEnabled(true);
                    boolean nwayselected = false;
                    nwayselected = aggregationSet.isNWAYGenerated();
                    if (nwayselected)
                    {
                        // Inverse mapping: an NWAY that is generated shows as an unchecked no-NWAY
                        // box.
                        inp_noNWAY.setSelected(false);
                    } else
                    {
                        inp_noNWAY.setSelected(true);
                    }
                }

                // always enable the add
                this.add.setEnabled(true);

                // reload all the existing aggregations from the model
                Existingaggrs = aggregationSet.getGeneratedAggregations();
                // remove all the existing values in the aggregation list
                this.aggrlistModel.clear();
                for (int i = 0; i < Existingaggrs.size(); i++)
                {
                    OLAPAggregation UAM = //
                    (OLAPAggregation) Existingaggrs.get(i);
                    this.aggrlistModel.addElement(UAM);
                }

            } catch (OLAPException OLAPError)
            {
                return ExceptionHandler.handleException(OLAPError);
            }
        }

        // Saving does nothing here; the NWAY flag is written in validateData and list edits go
        // straight to the model.
        return true;
    }

    /**
     * Lays out the panel
     */
    private void _layoutWidgets()
    {
        // Create the JList and the JlistModel
        aggrlistModel = new DefaultListModel();
        // Every list change goes through aggrlistModel; the JList only shows it.
        aggregations = new JList(aggrlistModel);
        aggregations.setName("MOLAPDefinedAggregations");

        // create noNWAY check box
        inp_noNWAY = new JCheckBox(bundle
                .getString("CubeDesigner.General.NONWAY.txt"));

        // Create and get the Buttons from CubeButtons
        topbuttons = new CubeButtons();
        add = topbuttons.getAddButton();
        modify = topbuttons.getModifyButton();
        delete = topbuttons.getDeleteButton();
        add.setName("MOLAPAddButton");
        modify.setName("MOLAPModifyButton");
        delete.setName("MOLAPDeleteButton");
        // Only add, modify and delete are kept from the standard CubeButtons set.
        topbuttons.removeApplyButton();
        topbuttons.removeDefaultButton();
        topbuttons.removeResetButton();

        // Set tool tips for buttons
        add.setToolTipText(bundle
                .getString("CubeDesigner.UserAggregations.Add.tooltip.txt"));
        modify
                .setToolTipText(bundle
                        .getString("CubeDesigner.UserAggregations.Modify.tooltip.txt"));
        delete
                .setToolTipText(bundle
                        .getString("CubeDesigner.UserAggregations.Delete.tooltip.txt"));

        // set noNWAY checkbox
        VisualUtilities.setButtonTextAndMnemonic(inp_noNWAY, bundle
                .getString("CubeDesigner.General.NONWAY.txt"));
        inp_noNWAY.setName("MOLAPSetNWAY");
        this.add(inp_noNWAY, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 5, 0), 0, 0));

        // Lay out the aggregations list and the buttons
        JLabel labelListBox = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(labelListBox, bundle
                .getString("CubeDesigner.UserAggregations.Listbox.control.label"));
        labelListBox.setLabelFor(aggregations);

        JScrollPane topPanel = new JScrollPane(aggregations);
        topPanel.setName("MOLAPScrollPane");
        // Preferred size gives the list a 500 x 200 starting area; the weights let it grow beyond
        // that.
        topPanel.setPreferredSize(new Dimension(500, 200));
        this.add(labelListBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
                        5, 0, 5, 0), 0, 0));
        this.add(topPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
                        5, 0, 0, 5), 0, 0));
        this.add(topbuttons, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
                        0, 5, 0, 0), 0, 0));

        // lay out the advanced button
        advanced = new JButton();
        // Matching the delete button's size keeps the advanced button aligned under the button
        // column.
        advanced.setSize(delete.getSize());
        advanced.setName("MOLAPAdvanced");
        advanced.setToolTipText(bundle
                .getString("CubeDesigner.UserAggregations.Advanced.tooltip.txt"));
        VisualUtilities.setButtonTextAndMnemonic(advanced, bundle
                .getString("CubeDesigner.UserAggregations.Advanced.txt"));
        // Row 3, column 1 places the advanced button below the button column, next to the list's
        // bottom.
        this.add(advanced, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,
                        0, 0, 0), 0, 0));

    }

    /*--- A LevelSelectionListener class ---*/
    class LevelSelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            // if mouse still down return
            if (e.getValueIsAdjusting())
                return;
            // User has selected one or more
            if (aggregations.getSelectedIndex() == -1)
            { // no rows selected
                delete.setEnabled(false);
                modify.setEnabled(false);

            } else if (aggregations.getSelectedIndex() == 0)
            {
                // get the first selected object ( it is a list )
                // check if it is the nway aggregation
                OLAPAggregation UAM = (OLAPAggregation) aggrlistModel
                        .elementAt(0);
                // When the NWAY row is part of a selection, modify and delete are both disabled,
                // even if other rows are selected too.
                if (UAM.isNway())
                {
                    // this is a nway aggregation
                    modify.setEnabled(false);
                    delete.setEnabled(false);
                } else
                {
                    // this is a user defined aggregation.
                    if (aggregations.getSelectedIndices().length != 1)
                    {
                        modify.setEnabled(false);
                    } else
                    {
                        modify.setEnabled(true);
                    }

                    delete.setEnabled(true);
                }

            } else // this is a user defined aggregation.
            {
                delete.setEnabled(true);
                // Modify works on a single aggregation, so it is enabled only for exactly one
                // selected row.
                if (aggregations.getSelectedIndices().length != 1)
                {
                    modify.setEnabled(false);
                } else
                {
                    modify.setEnabled(true);
                }
            }
        }
    }
}
