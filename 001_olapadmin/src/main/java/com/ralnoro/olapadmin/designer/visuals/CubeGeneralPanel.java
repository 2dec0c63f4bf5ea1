package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdOMIUtil;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.olapadmin.designer.model.AggregationSet;
import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.MeasureSet;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.WsRunCode;
import com.ralnoro.olapadmin.utilities.studio.ChangeOLAPSchemaPanel;
import com.ralnoro.olapadmin.utilities.studio.OLAPSchemaNewButton;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Panel used in the Cube Designer, to set the General settings of a cube.
 */
public class CubeGeneralPanel extends WAPanel {

    private static final long serialVersionUID = 1L;
    private static WAdminResource bundle = new WAdminResource(CubeGeneralPanel.class);

    /**
     * TextField used to display/set the name of the cube.
     */
    private WATextField inputCubeName;

    /**
     * TextArea field used to display/set the description of the cube.
     */
    private WATextArea inputDescription;

    /**
     * Combo Box used to display/set the output location of the cube.
     */
    private WAComboBox inputCubePath;

    /**
     * Button used to browse for the output location of the cube.
     */
    private JButton browse;

    /**
     * Button used to select the folder in the metadata server repository where
     * the cube object will reside.
     */
    private JButton browseFolder;

    /**
     * Combo Box used to display/set the location of the work path
     */
    private WAComboBox inputWorkPath;

    /**
     * Button used to browse for the location of the work path.
     */
    private JButton browseForWork;

    /**
     * Cube which user is currently working with.
     */
    private OLAPCube olapCube;

    /**
     * Represents the folder in the metadata server repository of the cube.
     */
    private Tree folder;

    /**
     * Combo Box to display the load types.
     */
    private JComboBox inputLoadType;

    /**
     * Text Field that displays the path to the metadata server repository
     * folder where the cube resides.
     */
    private WATextField repositoryFolder;

    /**
     * Keeps track of whether the panel has been initialized.
     */
    private boolean initialized;

    /**
     * Check box that sets whether summary tables are created.
     */
    private JCheckBox summaryTablesCheckbox;

    /**
     * Check box that sets whether security subset is off.
     */
    private JCheckBox securitySubset;

    /**
     * The cube type selected by the user (MOLAP or HOLAP).
     */
    private String cubeType;

    /**
     * Button that allows user to set advanced options.
     */
    private JButton advanced;

    /**
     * Keeps track of whether the user changed the load type.
     */
    private boolean loadTypeChanged;

    /**
     * Keeps track of whether the user changed the cube type.
     */
    private boolean cubeTypeChanged;

    /**
     * The load type of the cube before the user's change.
     */
    private String oldLoadType;

    /**
     * Whether the load type and cube type change checks are skipped on
     * validation.
     */
    private boolean firstTime;

    /**
     * Original name of the cube.
     */
    private String originalCubeName;

    /**
     * Original OLAP schema of the cube.
     */
    private OLAPSchema originalSchema;

    /**
     * Original folder of the cube.
     */
    private Tree originalFolder;

    /**
     * TableSet of the current cube
     */
    private TableSet tableSet;

    /**
     * Collection of the last 5 used cube paths.
     */
    private Vector cubePaths;

    /**
     * Collection of the last 5 used work paths.
     */
    private Vector workPaths;

    /**
     * Panel to select the OLAP schema associated with the cube.
     */
    private ChangeOLAPSchemaPanel olapSchemas;

    /**
     * Creates a new CubeGeneralPanel object.
     * 
     * @param inputOlapCube
     *            the olap cube to modify.
     */
    public CubeGeneralPanel(OLAPCube inputOlapCube)
    {

        // Save argument
        olapCube = inputOlapCube;
        tableSet = olapCube.getTableSet();

        // Layout widgets
        setLayout(new GridBagLayout());
        layoutWidgets();

        // Set valid flags
        initialized = false;
        loadTypeChanged = false;
        cubeTypeChanged = false;
    }

    /**
     * Moves data between a dialog and the document to which it is bound.
     * 
     * @param saveToModel -
     * <code> true </code> indicates that data from dialog controls should
     * be moved into the document. <code> false </code> indicates the
     * data should be moved from the document to the dialog controls.
     * @return always <code>true</code>
     */
    public boolean doDataExchange(boolean saveToModel)
    {

        // Apply settings if document if required
        if (!saveToModel) {
            // Controls are filled only once; repeated loads from the wizard do not add load types,
            // listeners or tool tips again, so the flag must stay true after the first call.
            if (!initialized) {
                initialize();
            }

            // Reset flag
            initialized = true;
        }

        // Data moves only from the model into the controls here; when saving, nothing is copied
        // and the result is still true, as the real copy into the cube happens in validateData.
        return true;

    } // end of doDataExchange method

    /**
     * Initializes the settings based on existing cube.
     */
    @Override
    protected void initialize()
    {

        // Share the work paths with the wizard
        WAWizardDialog parent = (WAWizardDialog) getTopLevelAncestor();
        // The wizard keeps this same Vector, not a copy, so paths added to it later in initialize
        // are also seen by the other wizard pages.
        parent.addWizardData("WORKPATHS", workPaths);

        // Make sure the OptionsSet is initialized.
        olapCube.getOptionsSet();

        // Make sure the TableSet is properly hooked up to the MetadataListener.
        olapCube.getTableSet().addToMetadataListener();

        // A new cube skips the load type and cube type change prompts on its first validation,
        // because there is no earlier state to warn about.
        firstTime = olapCube.isNewObject();

        // use string for cube type while user is making changes to allow
        // toggling of type w/o allowing default cancel
        cubeType = "MOLAP";
        // Clearing the work path selection keeps the first remembered work path from being taken
        // as a value the user chose; an existing cube sets its own work path further down.
        inputWorkPath.setSelectedIndex(-1);

        // Turn off auto restore of the measure set
        try {
            MeasureSet measureSet = olapCube.getMeasureSet();
            // Auto restore is turned off while the user edits in this designer; a failure is
            // reported and initialization goes on.
            measureSet.setAutoRestore(false);
        }
        catch (OLAPException e) {
            ExceptionHandler.handleException(e);
        } // end of try/catch

        // Set the listener on the advanced button
        AdvancedListener advanceButton = new AdvancedListener();
        advanced.addActionListener(advanceButton);

        // Initialize input type combobox
        inputLoadType.addItem(bundle.getString("CubeDesigner.General.LoadType1.txt"));
        // The order of these three items is a rule: index 0 is a detail table load, index 1 is a
        // star schema load and index 2 is the third load type, and the listeners and selections
        // below test these indices.
        inputLoadType.addItem(bundle.getString("CubeDesigner.General.LoadType2.txt"));
        inputLoadType.addItem(bundle.getString("CubeDesigner.General.LoadType3.txt"));

        // Fill in tool tips from resource bundle
        inputCubeName.setToolTipText(bundle.getString("CubeDesigner.General.cubenameToolTip.txt"));
        inputDescription.setToolTipText(bundle.getString("CubeDesigner.General.descriptionToolTip.txt"));
        summaryTablesCheckbox.setToolTipText(bundle.getString("CubeDesigner.General.CubetypeToolTip.txt"));
        inputLoadType.setToolTipText(bundle.getString("CubeDesigner.General.LoadtypeToolTip.txt"));
        inputCubePath.setToolTipText(bundle.getString("CubeDesigner.General.cubePathToolTip.txt"));
        browse.setToolTipText(bundle.getString("CubeDesigner.General.browseToolTip.txt"));
        inputWorkPath.setToolTipText(bundle.getString("CubeDesigner.General.workpath.tooltip.txt"));
        browseForWork.setToolTipText(bundle.getString("CubeDesigner.General.browseForWork.tooltip.txt"));
        repositoryFolder.setToolTipText(bundle.getString("CubeDesigner.General.CubeRepositoryFolder.action.tip"));

        // Load up the current cube name
        originalCubeName = olapCube.getName();
        parent.addWizardData("ORIGINALCUBENAME", originalCubeName);

        // Load up the controls if opening existing cube
        if (!olapCube.isNewObject()) {

            // Update text if opening existing cube
            inputCubeName.setText(olapCube.getName());
            inputDescription.setText(olapCube.getDesc());

            // Update cube type if necessary
            if (olapCube.getType().equals("HOLAP")) {
                summaryTablesCheckbox.setSelected(true);
            }
            else {
                summaryTablesCheckbox.setSelected(false);
            }

            // Update group if necessary
            try {

                // Retrieve the existing folder of the cube.
                folder = olapCube.getFolder();

                // The original folder and schema are kept only the first time, so validateData can
                // compare the user's choice with the values the cube was opened with and restore
                // them when a check fails.
                if (originalFolder == null) {
                    originalFolder = folder;
                }

                try {
                    if (folder != null) {
                        MdOMIUtil mdUtil = Workspace.getMdFactory().getOMIUtil();
                        String pathURL = mdUtil.getObjectPath((MdObjectStore) folder.getObjectStore(), folder, false);
                        repositoryFolder.setText(pathURL);
                    }
                }
                catch (MdException mdError) {
                    ExceptionHandler.handleException(mdError);
                }
                catch (RemoteException re) {
                    ExceptionHandler.handleException(re);
                } // end of try/catch

                if (originalSchema == null) {
                    originalSchema = olapCube.getAssociatedOLAPSchema();
                }

                // The user may keep a schema they cannot write to, but may not move the cube to
                // another schema, so the schema selector is disabled.
                if (originalSchema != null && !ModelUtilities.canWrite("OLAPSchema", originalSchema)) {
                    olapSchemas.setEnabled(false);
                } // end of if

                // Select proper index for load type
                summaryTablesCheckbox.setEnabled(true);
                // The checkbox is enabled first and is disabled only for the third load type,
                // where summary tables are always produced.
                if (tableSet.isLoadDetailTable()) {
                    inputLoadType.setSelectedIndex(0);
                }
                else if (tableSet.isLoadStarSchema()) {
                    inputLoadType.setSelectedIndex(1);
                }
                else {
                    inputLoadType.setSelectedIndex(2);
                    summaryTablesCheckbox.setEnabled(false);
                } // end of if/else/else

                // Retrieve the cube and work paths from the cube's
                // initialization options and set the appropriate input fields
                // with the values.
                String cubePath = olapCube.getPath();
                // Paths are kept as a list of at most 5, most recent first. For example, with 5
                // paths A to E, adding a new F gives F,A,B,C,D and E is dropped. A path that is
                // already listed is not moved.
                if (cubePath != null && !cubePaths.contains(cubePath)) { // Not already in the list
                    cubePaths.add(0, cubePath);
                    if (cubePaths.size() > 5) { // Trim list to last 5 entries
                        cubePaths.remove(5);
                    } // end of if
                } // end of if cubePath != null
                String workPath = olapCube.getWorkPath();
                if (workPath != null && !workPaths.contains(workPath)) { // Not already in the list
                    workPaths.add(0, workPath);
                    if (workPaths.size() > 5) { // Trim list to last 5 entries
                        workPaths.remove(5);
                    } // end of if
                } // end of if workPath != null
                // Setting a null path clears the selection of the editable combo box.
                inputCubePath.setSelectedItem(cubePath);
                inputWorkPath.setSelectedItem(workPath);
                
                // Update the security subset based on the option set variable
                String securitySubsetInitialize = olapCube.getSecuritySubset();
                // The checkbox has the inverse meaning of the stored value: YES leaves it
                // unchecked and any other value checks it. The listener below writes back the
                // inverse too, so these two places must change together.
                if (securitySubsetInitialize.equals("YES")) {
                    securitySubset.setSelected(false);
                }
                else {
                    securitySubset.setSelected(true);
                }

            }
            catch (OLAPException e) {
                ExceptionHandler.handleException(e);
            } // end of try/catch

            // Disable the cube path fields if this is a built cube.
            String physicalCubeName = olapCube.getPhysicalName();

            try {
                // A non-blank physical name means the cube was already built, and its physical
                // location can no longer change. The non-short-circuit | still runs the generation
                // check even when the first test is already true.
                if (!ModelUtilities.isBlank(physicalCubeName) | ModelUtilities.isPreviousGeneration(olapCube)) {
                    inputCubePath.setEnabled(false);
                    browse.setEnabled(false);
                }
            }
            catch (MdException mdError) {
                ExceptionHandler.handleException(mdError);
            }
            catch (RemoteException re) {
                ExceptionHandler.handleException(re);
            } // end of try/catch

            // Disable Load Type for all OLAPCubes
            inputLoadType.setEnabled(false);
        }
        else {
            // New cubes begin with the checkbox checked, but the model is not set to NO until the
            // user clicks the checkbox.
            securitySubset.setSelected(true);
            // Otherwise, update configuration based on the default group
            folder = (Tree) parent.getWizardData("GROUP");
            // A folder chosen earlier in the wizard comes first; only without one is the schema's
            // default folder used, and if looking that up fails, the folder is left null.
            if (folder == null) {
                try {
                    folder = ModelUtilities.getDefaultFolder(olapCube.getAssociatedOLAPSchema(),
                            olapCube.getObjectStore());
                }
                catch (OLAPException e) {
                    folder = null;
                }
            } // end of if

            // Display value
            if (folder != null) {
                try {
                    MdOMIUtil mdUtil = Workspace.getMdFactory().getOMIUtil();
                    String pathURL = mdUtil.getObjectPath((MdObjectStore) folder.getObjectStore(), folder, false);
                    repositoryFolder.setText(pathURL);
                }
                catch (MdException mdError) {
                    ExceptionHandler.handleException(mdError);
                }
                catch (RemoteException re) {
                    ExceptionHandler.handleException(re);
                } // end of try/catch
            } // end of if

            // Select the first load type
            inputLoadType.setSelectedIndex(0);

            // Set cube path
            if (!cubePaths.isEmpty()) {
                inputCubePath.setSelectedItem(cubePaths.get(0));
            } // end of if
            OLAPSchema schema = olapSchemas.getSelectedOLAPSchema();

            // Set cube name to unique default
            inputCubeName.setText(ModelUtilities.getUniqueSASNameForType("Cube", schema, folder));

        } // end of if/else

        // Add listeners to controls
        summaryTablesCheckbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                // With the third load type the summary table checkbox cannot be cleared, so a
                // click that clears it is undone at once.
                if (!summaryTablesCheckbox.isSelected() & inputLoadType.getSelectedIndex() == 2) {
                    summaryTablesCheckbox.setSelected(true);
                } // end of if
            } // end of actionPerformed
        });

        // Add listener to checkbox
        securitySubset.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                try {
                    if (securitySubset.isSelected()) {
                        olapCube.setSecuritySubset("NO");
                    }
                    else {
                        olapCube.setSecuritySubset("YES");
                    }
                }
                catch (OLAPException oError) {
                    ExceptionHandler.handleException(oError);
                }
            }
        });
        
        inputLoadType.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event)
            {
                String newLoadType = (String) inputLoadType.getSelectedItem();
                try {
                    // If reading the load type fails, oldLoadType keeps its earlier value; if it
                    // was never set, the comparison below throws a NullPointerException.
                    oldLoadType = tableSet.getLoadType();
                }
                catch (OLAPException error) {
                    // Do not care.
                } // end of try/catch

                // The change is measured against the load type stored in the table set, so
                // switching back to the stored type clears the flag.
                loadTypeChanged = !oldLoadType.equals(newLoadType);

                if (inputLoadType.getSelectedIndex() == 2) {
                    summaryTablesCheckbox.setSelected(true);
                    summaryTablesCheckbox.setEnabled(false);
                }
                else {
                    summaryTablesCheckbox.setEnabled(true);
                    // Switching to the first or second load type always clears the summary tables
                    // checkbox, which drops an earlier choice.
                    summaryTablesCheckbox.setSelected(false);
                } // end of if
            }
        });

        // Add listeners to buttons
        browse.addActionListener(new BrowseButtonsListener());
        // The browse buttons share one listener class, which checks the event source to tell the
        // cube path from the work path.
        browseForWork.addActionListener(new BrowseButtonsListener());
        browseFolder.addActionListener(new SelectFolderButtonsListener());

    } // end of initialize method

    /**
     * Adds the components to the panel.
     */
    protected void layoutWidgets()
    {

        // Elements of top panel.
        JLabel labelCubeName = new JLabel();
        inputCubeName = new WATextField();
        inputCubeName.setName("cubeNameField");
        labelCubeName.setName("cubeNameLabel");
        labelCubeName.setLabelFor(inputCubeName);
        VisualUtilities.setLabelTextAndMnemonic(labelCubeName, bundle.getString("Common.Name.control.label"));

        JLabel labelDescription = new JLabel();
        inputDescription = new WATextArea(2, 1);
        inputDescription.setLineWrap(true);
        inputDescription.setWrapStyleWord(true);
        // The description is capped at 256 characters.
        inputDescription.setMaxCharacters(256);
        JScrollPane scrollDescription = new JScrollPane(inputDescription);
        inputDescription.setName("cubeDescField");
        labelDescription.setName("cubeDescLabel");
        labelDescription.setLabelFor(inputDescription);
        VisualUtilities.setLabelTextAndMnemonic(labelDescription, bundle
                .getString("CubeDesigner.General.description.txt"));

        JLabel labelCubeFolder = new JLabel();
        repositoryFolder = new WATextField();
        // A preferred width of 0 lets the layout set the field's width, so a long folder path does
        // not widen the whole panel.
        repositoryFolder.setPreferredSize(new Dimension(0, repositoryFolder.getPreferredSize().height));
        repositoryFolder.setBehavior(2);
        repositoryFolder.setName("cubeRepositoryFolder");
        labelCubeFolder.setName("cubeRepositoryFolder");
        labelCubeFolder.setLabelFor(repositoryFolder);
        VisualUtilities.setLabelTextAndMnemonic(labelCubeFolder, bundle
                .getString("CubeDesigner.General.CubeRepositoryFolder.control.label"));

        browseFolder = new JButton();
        browseFolder.setName("newcuberepositoryfolder");
        VisualUtilities.setButtonTextAndMnemonic(browseFolder, bundle
                .getString("CubeDesigner.General.browseForFolder.action.label"));

        List cubes = new ArrayList();
        cubes.add(olapCube);
        // The schema panel is given a one-element array holding this cube.
        olapSchemas = new ChangeOLAPSchemaPanel(cubes.toArray());

        JLabel olapschemaLabel = new JLabel();

        olapschemaLabel.setName("cubeOlapschemaLabel");
        olapschemaLabel.setLabelFor(olapSchemas);
        VisualUtilities.setLabelTextAndMnemonic(olapschemaLabel, bundle
                .getString("CubeDesigner.General.OLAPSchema.control.label"));

        OLAPSchemaNewButton button = new OLAPSchemaNewButton(olapSchemas, olapCube);

        // Elements of bottom panel.
        JLabel labelCubePath = new JLabel();

        // Load in the previously used cube paths.
        cubePaths = VisualUtilities.getCubePaths();

        // These combo boxes show the paths remembered at build time; the cube's own path is added
        // to the list later, in initialize.
        inputCubePath = new WAComboBox(cubePaths.toArray());
        inputCubePath.setName("cubePathField");
        labelCubePath.setName("cubePathLabel");
        labelCubePath.setLabelFor(inputCubePath);
        VisualUtilities.setLabelTextAndMnemonic(labelCubePath, bundle
                .getString("CubeDesigner.General.PhysicalCubeFolder.control.label"));

        browse = new JButton();
        browse.setName("browseButton");
        VisualUtilities.setButtonTextAndMnemonic(browse, bundle.getString("Common.Browse.txt"));
        inputCubePath.setEditable(true);

        JLabel labelWorkPath = new JLabel();

        // Load in the previously used workpaths.
        workPaths = VisualUtilities.getWorkPaths();
        inputWorkPath = new WAComboBox(workPaths.toArray());
        inputWorkPath.setName("cubeWorkPathField");
        labelWorkPath.setName("cubeWorkPathLabel");
        labelWorkPath.setLabelFor(inputWorkPath);
        VisualUtilities.setLabelTextAndMnemonic(labelWorkPath, bundle.getString("CubeDesigner.General.workpath.txt"));

        browseForWork = new JButton();
        browseForWork.setName("browseForWorkButton");
        VisualUtilities.setButtonTextAndMnemonic(browseForWork, bundle.getString("CubeDesigner.General.browseForWork.txt"));
        inputWorkPath.setEditable(true);

        // Elements of load type panel
        inputLoadType = new JComboBox();
        inputLoadType.setName("inputType");
        summaryTablesCheckbox = new JCheckBox(bundle.getString("CubeDesigner.General.CubeType.checkbox.txt"));
        summaryTablesCheckbox.setName("summaryTablesCheckbox");
        VisualUtilities.setButtonTextAndMnemonic(summaryTablesCheckbox, bundle
                .getString("CubeDesigner.General.CubeType.checkbox.txt"));
        
        // Element for security subset checkbox
        securitySubset = new JCheckBox();
        securitySubset.setName("securitySubset");
        VisualUtilities.setButtonTextAndMnemonic(securitySubset, bundle
                .getString("CubeDesigner.General.SecuredMember.checkbox.label"));
        securitySubset.setToolTipText(bundle.getString("CubeDesigner.General.SecuredMember.checkbox.tip"));

        // Add elements to panel.

        // begin top panel
        add(labelCubeName, new GridBagConstraints(0, // gridx
                0, // gridy
                1, // gridwidth
                1, // gridHeight
                0.0, // weightX
                0.0, // weightY
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.NONE, // fill
                new Insets(0, 0, 5, 5), // insets
                0, // ipadx,
                0)); // ipady

        add(inputCubeName, new GridBagConstraints(1, // gridx
                0, // gridy
                1, // gridwidth
                1, // gridHeight
                1.0, // weightX
                0.0, // weightY
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(0, 5, 5, 0), // insets
                0, // ipadx,
                0)); // ipady

        add(labelDescription, new GridBagConstraints(0, // gridx
                1, // gridy
                1, // gridwidth
                1, // gridHeight
                0.0, // weightX
                0.0, // weightY
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.NONE, // fill
                new Insets(5, 0, 5, 5), // insets
                0, // ipadx,
                0)); // ipady

        add(scrollDescription, new GridBagConstraints(1, // gridx
                1, // gridy
                1, // gridwidth
                1, // gridHeight
                1.0, // weightX
                0.0, // weightY
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(5, 5, 5, 0), // insets
                0, // ipadx,
                0)); // ipady

        add(olapschemaLabel, new GridBagConstraints(0, // gridx
                2, // gridy
                1, // gridwidth
                1, // gridHeight
                0.0, // weightX
                0.0, // weightY
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.NONE, // fill
                new Insets(5, 0, 5, 5), // insets
                0, // ipadx,
                0)); // ipady

        add(olapSchemas, new GridBagConstraints(1, // gridx
                2, // gridy
                1, // gridwidth
                1, // gridHeight
                1.0, // weightX
                0.0, // weightY
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(5, 5, 5, 5), // insets
                0, // ipadx,
                0)); // ipady

        add(button, new GridBagConstraints(2, // gridx
                2, // gridy
                1, // gridwidth
                1, // gridHeight
                0.0, // weightX
                0.0, // weightY
                GridBagConstraints.EAST, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(5, 5, 5, 0), // insets
                0, // ipadx,
                0)); // ipady

        add(labelCubeFolder, new GridBagConstraints(0, // gridx
                3, // gridy
                1, // gridwidth
                1, // gridHeight
                0.0, // weightX
                0.0, // weightY
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.NONE, // fill
                new Insets(5, 0, 5, 5), // insets
                0, // ipadx,
                0)); // ipady

        add(repositoryFolder, new GridBagConstraints(1, // gridx
                3, // gridy
                1, // gridwidth
                1, // gridHeight
                1.0, // weightX
                0.0, // weightY
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(5, 5, 5, 5), // insets
                0, // ipadx,
                0)); // ipady

        add(browseFolder, new GridBagConstraints(2, // gridx
                3, // gridy
                1, // gridwidth
                1, // gridHeight
                0.0, // weightX
                0.0, // weightY
                GridBagConstraints.EAST, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(5, 5, 5, 0), // insets
                0, // ipadx,
                0)); // ipady

        // begin bottom panel
        add(labelCubePath, new GridBagConstraints(0, // gridx
                4, // gridy
                1, // gridwidth
                1, // gridHeight
                0.0, // weightX
                0.0, // weightY
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.NONE, // fill
                new Insets(5, 0, 5, 5), // insets
                0, // ipadx,
                0)); // ipady

        add(inputCubePath, new GridBagConstraints(1, // gridx
                4, // gridy
                1, // gridwidth
                1, // gridHeight
                1.0, // weightX
                0.0, // weightY
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(5, 5, 5, 5), // insets
                0, // ipadx,
                0)); // ipady

        add(browse, new GridBagConstraints(2, // gridx
                4, // gridy
                1, // gridwidth
                1, // gridHeight
                0.0, // weightX
                0.0, // weightY
                GridBagConstraints.EAST, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(5, 5, 5, 0), // insets
                0, // ipadx,
                0)); // ipady

        add(labelWorkPath, new GridBagConstraints(0, // gridx
                5, // gridy
                1, // gridwidth
                1, // gridHeight
                0.0, // weightX
                0.0, // weightY
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.NONE, // fill
                new Insets(5, 0, 5, 5), // insets
                0, // ipadx,
                0)); // ipady

        add(inputWorkPath, new GridBagConstraints(1, // gridx
                5, // gridy
                1, // gridwidth
                1, // gridHeight
                1.0, // weightX
                0.0, // weightY
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(5, 5, 5, 5), // insets
                0, // ipadx,
                0)); // ipady

        add(browseForWork, new GridBagConstraints(2, // gridx
                5, // gridy
                1, // gridwidth
                1, // gridHeight
                0.0, // weightX
                0.0, // weightY
                GridBagConstraints.EAST, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(5, 5, 5, 0), // insets
                0, // ipadx,
                0)); // ipady

        // begin add bottom panel
        WAPanel loadtype = new WAPanel();
        loadtype.setLayout(new GridBagLayout());
        TitledBorder titledBorder3 = new TitledBorder(bundle.getString("CubeDesigner.General.Loadtype.txt"));
        loadtype.setBorder(titledBorder3);

        loadtype.add(inputLoadType, new GridBagConstraints(0, // gridx
                0, // gridy
                1, // gridwidth
                1, // gridheight
                1.0, // weightx
                0.0, // weighty
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.NONE, // fill
                new Insets(0, 10, 5, 0), // insets
                0, // ipadx
                0)); // ipady

        loadtype.add(summaryTablesCheckbox, new GridBagConstraints(0, // gridx
                1, // gridy
                1, // gridwidth
                1, // gridheight
                1.0, // weightx
                1.0, // weighty
                GridBagConstraints.WEST, // anchor
                GridBagConstraints.NONE, // fill
                new Insets(5, 7, 0, 0), // insets
                0, // ipadx
                0)); // ipady

        // The load type box spans two columns, and the advanced button is placed in the third
        // column of the same row.
        add(loadtype, new GridBagConstraints(0, // gridx
                6, // gridy
                2, // gridwidth
                1, // gridheight
                1.0, // weightx
                0.0, // weighty
                GridBagConstraints.NORTHWEST, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(5, 0, 0, 0), // insets
                0, // ipadx
                0)); // ipady

        advanced = new JButton();
        VisualUtilities.setButtonTextAndMnemonic(advanced, bundle.getString("Common.AdvancedButton.txt"));
        advanced.setName("GeneralAdvanced");
        advanced.setToolTipText(bundle.getString("CubeDesigner.General.Advanced.tooltip.txt"));

        // Begin add advanced button
        add(advanced, new GridBagConstraints(2, // gridx
                6, // gridy
                1, // gridwidth
                1, // gridheight
                0.0, // weightx
                0.0, // weighty
                GridBagConstraints.SOUTHEAST, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(0, 0, 2, 0), // insets
                0, // ipadx
                0)); // ipady

        // Begin add of secure subset checkbox
        add(securitySubset, new GridBagConstraints(0, // gridx
                7, // gridy
                2, // gridwidth
                1, // gridheight
                1.0, // weightx
                1.0, // weighty
                GridBagConstraints.NORTHWEST, // anchor
                GridBagConstraints.HORIZONTAL, // fill
                new Insets(5, 0, 5, 0), // insets
                0, // ipadx
                0)); // ipady

    } // end of layoutWidgets method

    /**
     * This must be called when the panel is dismissed, to undo the addToMetadataListener call made
     * in initialize.
     */
    public void saveSettingsAndCleanUp()
    {
        // Removes itself from listeners etc.
        olapCube.getTableSet().removeFromMetadataListener();
    }

    /**
     * Call to validate data entered by user.
     * 
     * @return <code>true</code> if data is successfully validated.
     */
    @Override
    public boolean validateData()
    {

        // Check whether user is connected to the metadata server
        Workspace workspace = Workspace.getWorkspace();
        // Every check below needs the metadata server, so without a connection the user stays on
        // this panel.
        if (!Utilities.isConnectedToMetadataServer(true)) {
            return false;
        }

        // reset cube type flag
        cubeTypeChanged = false;

        // Get folder and verify
        try {
            // A folder is written to the cube and checked only when it differs by reference from
            // the one the cube was opened with.
            if (folder != null && folder != originalFolder) {
                olapCube.setFolder(folder);
                olapCube.verifyFolder();
            } // end of if

            // When no folder is chosen, the cube's own folder is used and shown, so the
            // changedFolder test below compares with it.
            if (folder == null) {
                folder = olapCube.getFolder();
                if (folder != null) {
                    try {
                        MdOMIUtil mdUtil = Workspace.getMdFactory().getOMIUtil();
                        String pathURL = mdUtil.getObjectPath((MdObjectStore) folder.getObjectStore(), folder, false);
                        repositoryFolder.setText(pathURL);
                    }
                    catch (MdException mdError) {
                        ExceptionHandler.handleException(mdError);
                    }
                    catch (RemoteException re) {
                        ExceptionHandler.handleException(re);
                    } // end of try/catch
                } // end of if
            } // end of if
        }
        catch (OLAPException error) {
            return ExceptionHandler.handleException(error);
        } // end of try/catch

        // Get Schemas and verify
        OLAPSchema newSchema = olapSchemas.getSelectedOLAPSchema();
        // Comparison is by reference; a schema object that equals the original but is not the same
        // instance counts as changed.
        boolean changedSchema = newSchema != originalSchema;

        try {
            if (changedSchema) {
                olapCube.setAssociatedOLAPSchema(newSchema);
            } // end of if

            olapCube.verifyOLAPSchema();
        }
        catch (OLAPException error) {
            // When the schema check fails, the original schema is put back, or left as it is when
            // there was none, before the error is reported.
            if (originalSchema != null) {
                olapCube.setAssociatedOLAPSchema(originalSchema);
            } // end of if
            return ExceptionHandler.handleException(error);
        } // end of try

        // Set name and verify
        boolean changedFolder = folder != originalFolder;

        String newName = inputCubeName.getText();
        // new cube, changed name, changed OLAPSchema or changed folder
        if (olapCube.isNewObject()
                || (!olapCube.isNewObject() && !newName.equals(originalCubeName))
                || changedSchema || changedFolder) {

            // try to set
            try {
                olapCube.setName(newName);
                olapCube.verifyName();

                // prompt users about special characters in cubename
                boolean verifySpecialChars = workspace.getAppDefaultsFile().getPropertyBoolean(
                        VisualUtilities.VERIFY_SPEC_CHARACTERS, true);

                // The warning about special characters can be turned off through the checkbox in
                // the same dialog, and that choice is saved in the application defaults.
                if ((verifySpecialChars) && (olapCube.isSpecialCharactersName())) {
                    // check box
                    JCheckBox checkbox = new JCheckBox();
                    VisualUtilities.setButtonTextAndMnemonic(checkbox, bundle
                            .getString("Common.ShowMessage.checkbox.label"));

                    // message text area
                    WATextArea message = new WATextArea(bundle.getString("CubeDesigner.General.SpecialCharacters.txt"));
                    message.setBehavior(2);
                    message.setColumns(35);
                    message.setAutosize(true);

                    // positional message format
                    Object[] allObjects = { message, " ", checkbox };

                    // message title
                    String jndiBrowseTitle = bundle.getString("CubeDesigner.General.SpecialCharacters.title");

                    int optionSelected = JOptionPane.showConfirmDialog(workspace, allObjects, jndiBrowseTitle,
                            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

                    // if checkbox selected, do not prompt again
                    workspace.getAppDefaultsFile().setPropertyBoolean(
                            VisualUtilities.VERIFY_SPEC_CHARACTERS, !checkbox.isSelected());

                    // if user not willing to proceed reset name
                    if (optionSelected == JOptionPane.NO_OPTION) {
                        // Choosing No restores only the name; a schema or folder that was already
                        // set stays on the cube.
                        olapCube.setName(originalCubeName);
                        return false; // do not proceed
                    } // end of if
                } // end of if
            }
            catch (OLAPException error) {
                // try to reset back to previous values.
                try {
                    // Only the name, folder and schema are rolled back, one after the other; a
                    // failure during rollback is hidden so that the first error is the one shown.
                    olapCube.setName(originalCubeName);
                    if (originalFolder != null) {
                        olapCube.setFolder(originalFolder);
                    } // end of if
                    olapCube.setAssociatedOLAPSchema(originalSchema);
                }
                catch (OLAPException e) {
                    // Ignored; the original error is reported below.
                } // end of try/catch

                // report error to user.
                return ExceptionHandler.handleException(error);
            } // end of try/catch

        } // end of if

        // Set the cube path and verify it.
        String originalPath = null;
        try {
            originalPath = olapCube.getPath();
            olapCube.setPath((String) inputCubePath.getSelectedItem());
            olapCube.verifyCubePath();

        }
        catch (OLAPException error) {
            // The path the cube had before this call is restored, so a rejected path is not left
            // on the model.
            olapCube.setPath(originalPath);
            return ExceptionHandler.handleException(error);
        } // end of try/catch

        // Set the description.
        String cubeDesc = inputDescription.getText();
        if (ModelUtilities.isBlank(cubeDesc)) {
            // A blank description is replaced by the cube name, so the cube is never saved without
            // a description.
            olapCube.setDesc(inputCubeName.getText());
        }
        else {
            olapCube.setDesc(cubeDesc);
        }

        // Validate and notify user when the load type has been altered. If the
        // user does not want to change anything stay on the panel,
        // else reset the special options to the default.
        String newLoadType = inputLoadType.getSelectedItem().toString();
        try {
            oldLoadType = tableSet.getLoadType();
            // Only a match clears the change flag here; a change recorded by the listener stays
            // set.
            if (oldLoadType.equals(newLoadType)) {
                loadTypeChanged = false;
            }

            AggregationSet aggregationSet = olapCube.getAggregationSet();
            if (summaryTablesCheckbox.isSelected()) {
                // The checkbox decides the cube type: checked gives HOLAP with stored
                // aggregations, unchecked gives MOLAP without them.
                cubeType = "HOLAP";
                aggregationSet.setHasStoredAggregations(true);
            }
            else {
                cubeType = "MOLAP";
                aggregationSet.setHasStoredAggregations(false);
            }
        }
        catch (OLAPException error) {
            return ExceptionHandler.handleException(error);
        }

        // Only a change from HOLAP to MOLAP is flagged, since it removes
        // the stored aggregations.

        String oldCubeType = olapCube.getType();
        // A new cube with no type yet, or a type that did not change, needs no warning.
        if (ModelUtilities.isBlank(oldCubeType)) {
            cubeTypeChanged = false;
        }
        else if (oldCubeType.equals(cubeType)) {
            cubeTypeChanged = false;
        }
        else if (cubeType.equals("MOLAP") && oldCubeType.equals("HOLAP")) {
            cubeTypeChanged = true;
        }

        // The change prompts run only once the panel has been validated before, or for an existing
        // cube; a new cube's first pass skips them.
        if (!firstTime) {
            // Only alert use of advanced options if they exist.
            boolean hasAdvancedOptions = false;
            // The order in which options are added is a rule: SAS code, format search options,
            // empty char, empty num, languages and compact. A null is added where no value is
            // present, so every option keeps its place.
            List cubeOptions = new ArrayList();
            List listOfDimensions = null;
            List listOfDimensionTables = null;
            try {
                String cubeOption = olapCube.getSASCode();
                cubeOptions.add(cubeOption);
                hasAdvancedOptions = hasAdvancedOptions || !ModelUtilities.isBlank(cubeOption);

                cubeOption = olapCube.getFormatSearchOptions();
                cubeOptions.add(cubeOption);
                hasAdvancedOptions = hasAdvancedOptions || !ModelUtilities.isBlank(cubeOption);

                cubeOption = olapCube.getEmptyChar();
                cubeOptions.add(cubeOption);
                // Any empty char value counts, even a blank one, but the empty num value never
                // makes hasAdvancedOptions true.
                hasAdvancedOptions = hasAdvancedOptions || cubeOption != null;

                cubeOption = olapCube.getEmptyNum();
                cubeOptions.add(cubeOption);

                if (olapCube.getLanguageSet().getSelectedLocales().size() > 0) {
                    // Only a marker is stored for languages; the selected locales are not put in
                    // the list.
                    cubeOptions.add("languages!");
                    hasAdvancedOptions = true;
                }
                else {
                    cubeOptions.add(null);
                } // end of if/else

                cubeOption = olapCube.getCompact();
                cubeOptions.add(cubeOption);
                hasAdvancedOptions = hasAdvancedOptions || !ModelUtilities.isBlank(cubeOption);
                hasAdvancedOptions = hasAdvancedOptions || cubeOption != null;

                DimensionSet dimensionSet = olapCube.getDimensionSet();
                listOfDimensions = dimensionSet.getCubeDimensions();
                listOfDimensionTables = dimensionSet.getTables();
            }
            catch (OLAPException error) {
                // do not care
            }

            if ((listOfDimensions != null && !listOfDimensions.isEmpty())
                    || (listOfDimensionTables != null && !listOfDimensionTables.isEmpty()) || hasAdvancedOptions) {
                // Zero is taken as OK from the message dialogs; any other answer keeps the user on
                // this panel.
                int option = 0;
                //
                // If the load type has been changed notify the user and
                // reset the options set. If the user does not want to make
                // a change then don't allow to proceed on the panel.
                //
                if (loadTypeChanged && !firstTime) {
                    CubeResetOptionsPanel resetPanel = null;
                    if (hasAdvancedOptions) {
                        resetPanel = new CubeResetOptionsPanel(olapCube, cubeOptions);
                        option = MessageUtil.displayDetailsMessage(bundle
                                .getString("CubeDesigner.General.InputChanged.Warning.txt"), bundle
                                .getString("Reset.Title.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION,
                                resetPanel);
                    }
                    else {
                        option = MessageUtil.displayMessage(bundle
                                .getString("CubeDesigner.General.InputChanged.Warning3.txt"), bundle
                                .getString("Reset.Title.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                    } // end of if/else

                    // If the user wants to reset the options do so, otherwise
                    // stay on the panel.
                    if (option != JOptionPane.OK_OPTION) {
                        return false;
                    }
                    else {
                        try {
                            // Save other changes.
                            if (resetPanel != null) {
                                resetPanel.saveToModel();
                            }
                            tableSet.setLoadType(inputLoadType.getSelectedItem().toString());
                            // The load type is stored before the reset, and the wizard is told
                            // that the cube was reset so that the other pages can reload.
                            olapCube.reset();
                            WAWizardDialog parent = (WAWizardDialog) getTopLevelAncestor();
                            parent.addWizardData("OLAPCUBE_RESET", "TRUE");

                        }
                        catch (OLAPException error) {
                            ExceptionHandler.handleException(error);
                        } // end of try/catch

                    } // end of if/else
                }
            }
            // now check for cube type changes
            if (cubeTypeChanged && !loadTypeChanged) {
                // prompt user and warn that aggregations will be removed.
                try {
                    // When there are no stored aggregations, they are cleared without asking the
                    // user.
                    if (olapCube.getAggregationSet().getStoredAggregations().isEmpty()) {
                        olapCube.getAggregationSet().resetStoredAggregations();
                    }
                    else {

                        int option = MessageUtil.displayMessage(bundle
                                .getString("CubeDesigner.General.TypeChanged.RemoveAggregations.txt"),
                                JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

                        // If the user wants to reset the aggregations do so,
                        // otherwise stay on the panel.
                        if (option != JOptionPane.OK_OPTION) {
                            return false;
                        }
                        else {
                            olapCube.getAggregationSet().resetStoredAggregations();
                        }
                    }
                    // end of if/else

                }
                catch (OLAPException error) {
                    ExceptionHandler.handleException(error);
                } // end of try/catch
            } // end of if
        } // end of if not first time

        // The chosen type is written to the cube only after the prompts are passed, so a cancel
        // above leaves the cube's type unchanged.
        olapCube.setType(cubeType);

        // Set the work path
        try {
            olapCube.setWorkPath(ModelUtilities.trim((String) inputWorkPath.getSelectedItem()));
            // The load type from the combo box is always saved here, even when no reset prompt was
            // shown.
            tableSet.setLoadType(newLoadType);
        }
        catch (OLAPException error) {
            ExceptionHandler.handleException(error);
        } // end of try/catch

        // clear compact and missing dimension keys options if not a star schema
        try {
            // The compact and missing dimension keys options are cleared when the load type is not
            // a star schema, so they are not carried into the generated code.
            if (!tableSet.isLoadStarSchema()) {
                if (olapCube.getCompact() != null) {
                    olapCube.setCompact(null);
                } // end of If
                if (olapCube.getMissingDimensionKeys() != null) {
                    olapCube.setMissingDimensionKeys(null);
                } // end of if
            } // end of if
        }
        catch (OLAPException error) {
            ExceptionHandler.handleException(error);
        } // end of try/catch

        // Finally set the flags to false. If the method gets back to
        // this point these variables have been handled and need not be
        // dealt with again.
        firstTime = false;
        loadTypeChanged = false;
        cubeTypeChanged = false;

        return true;

    } // end of validateData method

    /**
     * This method cleans up the panel and calls the super.onParentCancel()
     */
    @Override
    public void onParentCancel()
    {

        // Cleanup and save settings
        saveSettingsAndCleanUp();

        super.onParentCancel();

    } // end of onParentCancel

    /**
     * Returns the generated code of the cube, or null if it could not be
     * generated.
     */
    public String createFinishString()
    {
        String infoString = null;

        try {
            // The result is null when code generation fails, after the error is reported.
            infoString = olapCube.generateCodeLongForm().toString();
        }
        catch (OLAPException error) {
            ExceptionHandler.handleException(error);
        }

        return infoString;
    }

    /** Advanced button listener */
    private class AdvancedListener implements ActionListener {
        public void actionPerformed(ActionEvent event)
        {
            try {

                // Reset the advanced options and notify user of actions.
                int option = 0;
                // This builds the same option list as validateData and in the same order, as
                // CubeResetOptionsPanel expects. The two copies must stay alike.
                boolean hasAdvancedOptions = false;
                List cubeOptions = new ArrayList();
                List listOfDimensions = null;
                List listOfDimensionTables = null;
                try {
                    String cubeOption = olapCube.getSASCode();
                    cubeOptions.add(cubeOption);
                    hasAdvancedOptions = hasAdvancedOptions || !ModelUtilities.isBlank(cubeOption);

                    cubeOption = olapCube.getFormatSearchOptions();
                    cubeOptions.add(cubeOption);
                    hasAdvancedOptions = hasAdvancedOptions || !ModelUtilities.isBlank(cubeOption);

                    cubeOption = olapCube.getEmptyChar();
                    cubeOptions.add(cubeOption);
                    hasAdvancedOptions = hasAdvancedOptions || cubeOption != null;

                    cubeOption = olapCube.getEmptyNum();
                    cubeOptions.add(cubeOption);

                    if (olapCube.getLanguageSet().getSelectedLocales().size() > 0) {
                        cubeOptions.add("languages!");
                        hasAdvancedOptions = true;
                    }
                    else {
                        cubeOptions.add(null);
                    } // end of if/else

                    cubeOption = olapCube.getCompact();
                    cubeOptions.add(cubeOption);
                    hasAdvancedOptions = hasAdvancedOptions || !ModelUtilities.isBlank(cubeOption);
                    hasAdvancedOptions = hasAdvancedOptions || cubeOption != null;

                    DimensionSet dimensionSet = olapCube.getDimensionSet();
                    listOfDimensions = dimensionSet.getCubeDimensions();
                    listOfDimensionTables = dimensionSet.getTables();
                }
                catch (OLAPException error) {
                    // do not care
                }

                if (listOfDimensions != null && !listOfDimensions.isEmpty()
                        || listOfDimensionTables != null && !listOfDimensionTables.isEmpty() || hasAdvancedOptions) {
                    // Only Reset if notified by user.
                    if (loadTypeChanged && !firstTime) {
                        CubeResetOptionsPanel resetPanel = null;
                        if (hasAdvancedOptions) {
                            resetPanel = new CubeResetOptionsPanel(olapCube, cubeOptions);
                            option = MessageUtil.displayDetailsMessage(bundle
                                    .getString("CubeDesigner.General.InputChanged.Warning.txt"), bundle
                                    .getString("Reset.Title.txt"), JOptionPane.WARNING_MESSAGE,
                                    JOptionPane.OK_CANCEL_OPTION, resetPanel);
                        }
                        else {
                            option = MessageUtil.displayMessage(bundle
                                    .getString("CubeDesigner.General.InputChanged.Warning3.txt"), bundle
                                    .getString("Reset.Title.txt"), JOptionPane.WARNING_MESSAGE,
                                    JOptionPane.OK_CANCEL_OPTION);
                        } // end of if/else

                        if (option == JOptionPane.OK_OPTION) {
                            // Save other changes.
                            if (resetPanel != null) {
                                resetPanel.saveToModel();
                            }
                            olapCube.reset();
                            WAWizardDialog parent = (WAWizardDialog) getTopLevelAncestor();
                            parent.addWizardData("OLAPCUBE_RESET", "TRUE");
                            // After a reset, the next validation treats the cube as new and skips
                            // the change prompts.
                            firstTime = true;
                            loadTypeChanged = false;
                        } // end of IF
                    } // end of if
                } // end of if user changes made to the form

                // Cancelling the reset dialog means the advanced dialog is not opened and the load
                // type is not saved.
                if (option == JOptionPane.OK_OPTION) {
                    tableSet.setLoadType(inputLoadType.getSelectedItem().toString());
                    // show the advanced options dialog
                    GeneralAdvancedDialog advancedDialog = new GeneralAdvancedDialog(olapCube);
                    advancedDialog.show();
                }
            }
            catch (OLAPException error) {
                ExceptionHandler.handleException(error);
            }

        } // end of action performed

    } // end of advanced listener class

    /**
     * Class to handle the action to browse for the cube path or the work path
     * see actionPerformed(ActionEvent) for more information.
     */
    private class BrowseButtonsListener implements ActionListener {

        /**
         * Pops up a dialog of the application server that allows the user to
         * locate a directory for the cube path or the work path, depending on
         * which button was clicked, and puts the chosen directory in the
         * matching field.
         * 
         * @param event
         *            the event to perform when the button is clicked.
         */
        public void actionPerformed(ActionEvent event)
        {
            // Make sure user is connected to metadata server
            if (Utilities.isConnectedToMetadataServer(true)) {

                // Check the event to see which button was clicked: manage their
                // respective controls.
                boolean cubePath = (event.getSource()).equals(browse);

                // set the properties of the browse dialog.
                WAWizardDialog parent = (WAWizardDialog) getTopLevelAncestor();
                // The wait cursor stays on while the session opens, and is set back before the
                // directory dialog appears.
                parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // Get the application server.
                WsAppServer appserver = WsRunCode.getServer();

                if (appserver != null) {

                    // Try to open sas code session.
                    try {
                        // If the session fails to open, the error is reported but the prompt below
                        // is still tried.
                        appserver.openSASCodeSession();
                    }
                    catch (WsAppServerFailException e) {
                        ExceptionHandler.handleException(e);
                    } // end of try/catch

                    String windowTitle = "";
                    if (cubePath) {
                        windowTitle = bundle.getString("CubeDesigner.BrowsePath.title.txt");
                    }
                    else {
                        windowTitle = bundle.getString("CubeDesigner.BrowseWorkPath.title.txt");
                    } // end of if/else

                    String path = "";
                    parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    try {
                        String inpath = "";
                        if (cubePath) {
                            inpath = inputCubePath.getText();
                        }
                        else {
                            inpath = inputWorkPath.getText();
                        } // end of if/else

                        if (!Utilities.isBlank(inpath)) {
                            // A trailing slash is added so that the dialog opens inside the typed
                            // directory rather than at its parent.
                            if (!inpath.endsWith("/")) {
                                inpath = inpath + "/";
                            }
                        } // end of if

                        path = appserver.promptForDirectory(windowTitle, inpath, null, false);
                    }
                    catch (GenericError e) {
                        ExceptionHandler.handleException(e);
                    }
                    catch (WsAppServerFailException e) {
                        ExceptionHandler.handleException(e);
                    }

                    // A blank result means the user cancelled or the call failed, and the field is
                    // left as it was.
                    if (!Utilities.isBlank(path)) {
                        if (cubePath) {
                            inputCubePath.setSelectedItem(path);
                        }
                        else {
                            inputWorkPath.setSelectedItem(path);
                        }
                    }
                    // end of if/else

                    // Finish up with server.
                    appserver.closeSASCodeSession();
                }
                else {
                    MessageUtil.displayMessage(bundle.getString("CubeDesigner.General.NoBrowse.txt"));
                } // end of if appserver != null
            }

        } // end of actionPerformed method

    } // end of button selection event listener

    /**
     * Listener to handle the actions for the select folder button.
     */
    private class SelectFolderButtonsListener implements ActionListener {

        /**
         * Pops up the dialog to choose the folder on the metadata server
         * repository.
         * <p>
         * The method creates a PathUrl object from the path of the current
         * folder and passes it as the initial path to the promptForPathUrl
         * method.
         * <p>
         * If the user selects a node, then using the path URL we can re-set the
         * folder variable.
         * 
         * @param event
         *            the event to handle.
         */
        public void actionPerformed(ActionEvent event)
        {

            // Check if a metadata server connection is available
            if (Utilities.isConnectedToMetadataServer(true)) {
                try {

                    ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();

                    // Get the object path of the current folder, if any
                    PathUrl m_pathUrl = null;
                    if (folder != null) {
                        MdOMIUtil mdUtil = Workspace.getMdFactory().getOMIUtil();
                        String sPathWithType = mdUtil.getObjectPath((MdObjectStore) folder.getObjectStore(), folder, true);

                        m_pathUrl = PathUrl.newPathUrlFromAbsolutePath(server, sPathWithType);
                    }

                    SimpleObject oSimple = null;

                    // Check if the new cube handle is valid
                    if (olapCube != null && !olapCube.isNewObject()) {
                        // A cube that already exists is passed to the folder dialog under its
                        // original name and its ID.
                        oSimple = new SimpleObjectImpl(originalCubeName, olapCube.getFQID(), "Cube", "Cube");
                    } // end of if

                    // Bundle the object in an array
                    SimpleObject[] aObjects = null;
                    if (oSimple != null) {
                        aObjects = new SimpleObject[] { oSimple };
                    } // end of if

                    // Set initial path
                    String sInitialPath = null;
                    if (m_pathUrl != null) {
                        sInitialPath = m_pathUrl.toString();
                    } // end of if

                    // Prompt user for the group.
                    PathUrl pathUrl = WsMetadataUtil.promptForPathUrl(sInitialPath, false, aObjects);

                    // If path is not null, then user chose to set the folder
                    // and so put in text box and save folder object.
                    if (pathUrl != null) {
                        MetadataInterface metadataObject = Workspace.getWorkspace().getInformationService()
                                .getObjectByPath(Workspace.getWorkspace().getUserContext(), pathUrl);
                        // The chosen folder is stored but not applied to the cube until
                        // validateData runs, where it is compared with the original folder.
                        folder = (Tree) metadataObject.getRepositoryEntity();
                        MdOMIUtil mdUtil2 = Workspace.getMdFactory().getOMIUtil();
                        if (folder != null) {
                            String pathFolder = mdUtil2
                                    .getObjectPath((MdObjectStore) folder.getObjectStore(), folder, false);
                            repositoryFolder.setText(pathFolder);
                        } // end of if
                    }
                }
                catch (RemoteException e) {
                    ExceptionHandler.handleException(e);
                }
                catch (MdException e) {
                    ExceptionHandler.handleException(e);
                }
                catch (ServiceException e) {
                    ExceptionHandler.handleException(e);
                } // end of try/catch
            } // end of if

        } // end of actionPerformed method

    } // end of SelectFolderButtonsListener inner class

} // end of CubeGeneralPanel class
