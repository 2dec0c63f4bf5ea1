package com.ralnoro.olapadmin.batchsec.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.olapadmin.batchsec.model.GenerateCode;
import com.ralnoro.olapadmin.designer.model.MetadataTemplate;
import com.ralnoro.olapadmin.utilities.ExportCodeDialog;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.WsRunCode;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectHierarchyModel;
import com.ralnoro.workspace.models.tree.inventory.CubeElement;
import com.ralnoro.workspace.models.tree.inventory.OLAPSchemaElement;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

/**
 * The wizard tab for importing an existing SAS table.
 */
public class PermTableImportTab
    extends WsDescriptionWizardTab
{

    private static final long serialVersionUID = 1L;
    private static final WAdminResource bundle = new WAdminResource(PermTableImportTab.class);

    private ObjectSelectorPanel selector;
    private MdObjectStore       m_store;

    /**
     * The constructor
     * 
     */
    public PermTableImportTab()
    {
        // The instruction text is passed to the description tab base class before any widget is
        // laid out.
        super(bundle.getString("NewPermTableWizard.Import.instructions.txt"));

        setHelpProduct("shared");
        setHelpTopic("security_batch_import");

        _layoutWidgets();
    }

    /**
     * Layout the tab
     */
    private void _layoutWidgets()
    {
        setLayout(new GridBagLayout());

        UserContextInterface userContext = Workspace.getWorkspace()
                .getUserContext();
        // The second argument is passed through as -1; its meaning is decided by
        // ObjectSelectorPanel.
        selector = new ObjectSelectorPanel(userContext, -1);

        // Only a cube or an olapschema can be selected; folders are shown so they can be browsed.
        String[] visibleTypes = new String[] { "Cube", "OLAPSchema", "Folder" };
        String[] selectableTypes = new String[] { "Cube", "OLAPSchema" };

        // The visible are the items we want to show in the HierarchyView
        selector.setVisibleTypes(visibleTypes);
        // Inventory types are the ones they can look for in the search tab
        selector.setInventoryTypes(selectableTypes);
        // Selectable types are the ones that will be converted into selectable items.
        selector.setSelectableTypes(selectableTypes);

        // If the hierarchy model can't be built, the error is reported and the selector is still
        // added, just without the cube and schema elements.
        try
        {
            SimpleObjectHierarchyModel model = new SimpleObjectHierarchyModel(userContext
                    .getAuthServer());
            model.addElement(new OLAPSchemaElement(), "OLAPSchema");
            model.addElement(new CubeElement(), "Cube");
            selector.setAdditionalHierarchyModel(model);
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
        catch (ServiceException ex)
        {
            MessageUtil.displayServiceExceptionMessage(ex);
        }

        add(selector, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0, 0));
    }

    /**
     * Return the text for the finish message describing the selected cube or olapschema.
     * 
     * @return a String describing the selected object, empty if nothing is selected.
     */
    public String createFinishString()
    {
        // Stays empty when nothing is selected or the selection is neither a cube nor an
        // olapschema.
        StringBuffer temp = new StringBuffer();
        SimpleObject item = selector.getSelectedObject();

        if (item != null)
        {
            String name = item.getName();
            String type = item.getMetadataType();

            // For a cube the finish text names its olapschema first, which may be null if the cube
            // has none.
            if (type.equals("Cube"))
            {
                String schemaName = getOLAPSchemaName();
                temp.append(bundle.formatString("NewPermTableWizard.OLAPSch.fmt.txt", schemaName));
                temp.append(GenerateCode.newline);
                temp.append(bundle.formatString("NewPermTableWizard.FIcubex.fmt.txt", name));
            }
            else if (type.equals("OLAPSchema"))
            {
                temp.append(bundle.formatString("NewPermTableWizard.FIschem.fmt.txt", name));
            }
        }

        return temp.toString();
    }

    /**
     * Called to read/write data to the model.
     *
     * @param read : true to save the data to the model and register the table, false to load
     *            the data from the model.
     *
     * @return true always
     */
    public boolean doDataExchange(boolean read)
            throws MdException, RemoteException
    {
        // Both wizard data entries are read on every exchange, so this must run after the tab is
        // placed inside a WAWizardDialog.
        WAWizardDialog wizard = (WAWizardDialog)getTopLevelAncestor();
        m_store = (MdObjectStore)wizard.getWizardData("OBJECTSTORE");

        // The selector exchanges its own state in both directions before the save path below uses
        // the selection.
        selector.doDataExchange(read);

        if (read)
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // get the table we were passed from the table source page
            PhysicalTable table = (PhysicalTable)wizard.getWizardData("MASTEROBJECT");

            // The association is added to the table before the metadata update so it is written in
            // the same updateMetadataAll call.
            addCustomAssociation(table);

            // update the metadata
            String title = bundle.getString("NewPermTableWizard.RegisterProgress.window.title");
            String str = bundle.getString("NewPermTableWizard.RegisterProgress.txt");
            UpdateMetadata updateRunner = new UpdateMetadata(table);
            OpRequestUI op = new OpRequestUI(Workspace.getWorkspace(), str, title);
            op.setProgressShownOnStatusBar(false);
            op.execute(updateRunner);
            // The update runs through OpRequestUI; the status is read after execute returns, and a
            // failed update skips code generation entirely.
            boolean status = updateRunner.getStatus();

            // The table is removed from the wizard data whether or not the update succeeded.
            wizard.removeWizardData("MASTEROBJECT");

            if (status)
            {
                // Code generation reads the table name and library from the table that was just
                // registered.
                String viewName = table.getSASTableName();
                SASLibrary library = LibraryUtil.getLibrary(table, null);
                WsAppServer appServer = WsRunCode.getServer();
                StringBuffer buf;

                // if there's no server, we need to generate the code and add
                // it to the export dialog.
                if (appServer == null)
                {
                    // The last argument is false when there is no server to run the code, and true
                    // only on the path that actually submits it.
                    buf = GenerateCode.getExportCode(library, viewName, getCubeName(),
                            getOLAPSchemaName(), this.getClass(), false);
                    handleNoServer(buf);
                }
                // if there is a server, then we try to create the permanent table
                else
                    {
                    WsRunCode runCode = new WsRunCode(appServer);

                    // if the code can't be submitted, do the same
                    // as the no server case
                    if (runCode.hasSubmitError)
                    {
                        buf = GenerateCode.getExportCode(library, viewName, getCubeName(),
                                getOLAPSchemaName(), this.getClass(), false);
                        handleNoServer(buf);
                    }
                    else
                    // otherwise, generate the code and run it.
                        {
                        buf = GenerateCode.getExportCode(library, viewName, getCubeName(),
                                getOLAPSchemaName(), this.getClass(), true);

                        // do the code run
                        runCode.showLogMessagesInDetails(true);

                        title = bundle
                                .getString("NewPermTableWizard.CreateProgress.window.title");
                        str = bundle.getString("NewPermTableWizard.CreateProgress.txt");
                        // executeCode returns true when submission failed, so the error message is
                        // shown on true.
                        boolean subErr = runCode.executeCode(buf, str, title);

                        if (subErr)
                        {
                            Utilities.displayNonCriticalMessage(bundle
                                    .getString("NewPermTableWizard.TableCreationError.txt"));
                        }
                        else
                        {
                            Utilities.displayNonCriticalMessage(bundle
                                    .getString("NewPermTableWizard.Import.CodeRanSuccessfully.txt"));
                        }
                    }
                }
            }
            // The wait cursor is reset here only on normal completion; an exception thrown above
            // leaves it set.
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        // Always true, so a failed update or code run never blocks the wizard from finishing.
        return true;
    }

    /**
     * Add a custom association to the table.
     * 
     * @param table the JOMA table to add it to
     */
    private void addCustomAssociation(PhysicalTable table) throws RemoteException
    {
        try
        {
            // The association is created in the same repository as the table.
            String id = table.getRepositoryID();
            AssociationList assocList = table.getCustomAssociations();
            CustomAssociation assoc = (CustomAssociation)MetadataTemplate.createMetadata(m_store,
                    "CustomAssociation", id);
            assoc.setName(table.getSASTableName());
            // Marked as not owned, so the association only refers to the cube or olapschema
            // without owning it.
            assoc.setisOwned(0);
            assoc.setPartnerName("PermissionTableObject");
            assoc.setDesc("PermissionTableObject");
            // The association is attached to the table even when nothing is selected, in which
            // case it has no associated objects.
            assocList.add(assoc);

            // Add the selected cube or olapschema to the custom association
            AssociationList associations = assoc.getAssociatedObjects();
            SimpleObject item = selector.getSelectedObject();

            if (item != null)
            {
                String type = item.getMetadataType();

                // Only a cube or an olapschema can be selected, so any other type adds nothing.
                if (type.equals("Cube"))
                {
                    Cube cube = (Cube)ObjectConverter.getInstance().convertToJOMAObject(m_store,
                            item);
                    associations.add(cube);
                }
                else if (type.equals("OLAPSchema"))
                {
                    OLAPSchema olapSchema = (OLAPSchema)ObjectConverter.getInstance()
                            .convertToJOMAObject(m_store, item);
                    associations.add(olapSchema);
                }
            }
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
        catch (MdException ex)
        {
            MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
        }

    }

    /**
     * Handle when there's no server, the code is already generated so we just need to add it to a
     * dialog for them.
     * 
     * @param buf the code they're supposed to run
     */
    private void handleNoServer(StringBuffer buf)
    {
        // there's no server, so we'll advise them which options they have
        String str = null;

        // if they selected an object, different text than if they didn't
        // select one.
        if (selector.getSelectedObject() == null)
        {
            str = bundle.getString("NewPermTableWizard.Import.Finish.NoServer.NoObject.txt");
        }
        else
        {
            str = bundle.getString("NewPermTableWizard.Import.Finish.NoServer.Object.txt");
        }

        // Option 0 is the choice that opens the export dialog; any other answer just closes the
        // message.
        int option = MessageUtil.displayMessage(str, Utilities.getMessageWindowTitle(),
                JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);

        if (option == JOptionPane.YES_OPTION)
        {
            ExportCodeDialog exportDlg;
            exportDlg = new ExportCodeDialog(bundle.getString("Common.ExportCodePanel.instructions.txt"), buf, null);
            exportDlg.show();
        }
    }

    /**
     * Returns the cube name the user specified.
     * 
     * @return the cube name the user specified, or <code>null</code> if the user didn't select one
     */
    public String getCubeName()
    {
        SimpleObject item = selector.getSelectedObject();
        String cubeName = null;

        if (item != null)
        {
            String name = item.getName();
            String type = item.getMetadataType();

            if (type.equals("Cube"))
            {
                cubeName = name;
            }
        }

        return cubeName;
    }

    /**
     * Returns the olapschema name the user specified. If a cube was selected in the selector, then
     * this will return the olapschema it was in, or <code>null</code> if the cube isn't in an
     * olapschema.
     * 
     * @return the olapschema name the user specified, <code>null</code> if the user didn't select
     *         one.
     */
    public String getOLAPSchemaName()
    {
        SimpleObject item = selector.getSelectedObject();
        String schemaName = null;

        if (item != null)
        {
            String name = item.getName();
            String type = item.getMetadataType();

            // For a cube the schema is looked up through metadata, which needs m_store, so this
            // only works after doDataExchange has set it.
            if (type.equals("Cube"))
            {
                try
                {
                    Cube cube = (Cube)ObjectConverter.getInstance().convertToJOMAObject(m_store,
                            item);
                    OLAPSchema schema = cube.getAssociatedOLAPSchema();

                    // A cube without an associated olapschema yields null rather than an error.
                    if (schema != null)
                    {
                        schemaName = schema.getName();
                    }
                }
                catch (RemoteException ex)
                {
                    // Lookup failures are reported to the user and the method returns null.
                    Workspace.handleRemoteException(ex);
                }
                catch (MdException ex)
                {
                    MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
                }
            }
            else if (type.equals("OLAPSchema"))
            {
                schemaName = name;
            }
        }

        return schemaName;
    }

    /**
     * Make sure the data is valid.
     * 
     * @return true always
     */
    public boolean validateData()
    {
        // No validation is needed because an empty selection is allowed and handled on finish.
        return true;
    }

    /**
     * Do the work of actually updating the metadata.
     */
    class UpdateMetadata
        implements Runnable
    {

        private PhysicalTable table;
        private boolean       status;

        /**
         * Constructor
         * 
         * @param metadata the JOMA table to work on.
         */
        public UpdateMetadata(PhysicalTable metadata)
        {
            table = metadata;
        }

        public void run()
        {
            try
            {
                // Any remote or metadata failure is turned into a false status instead of being
                // thrown, since run can't throw checked exceptions.
                table.updateMetadataAll();
                status = true;
            }
            // the update failed
            catch (RemoteException ex)
            {
                status = false;
                Workspace.handleRemoteException(ex);
            }
            catch (MdException ex)
            {
                status = false;
                MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
            }
        }

        /**
         * Return the status of the update.
         * 
         * @return true if success, false otherwise. This can only be called after the update has
         *         happened
         */
        public boolean getStatus()
        {
            // Reads false until run has completed successfully.
            return status;
        }

    }
}
