/*
 * Builds the General page of a wizard that defines a permissions table as metadata: a name,
 * description, destination folder, SAS library and SAS table name. When doDataExchange(false) runs
 * moveDataToView, it reads the object store from the wizard data, picks the default folder and
 * fills the location field and the library list. validateData checks the inputs. When
 * doDataExchange(true) runs moveDataToStore, it creates a PhysicalTable with a role, a library or
 * schema package, a folder and nine character columns, then hands it back through the wizard data.
 * The fields store, folder and selectedID are shared state: the view loader and the two button
 * listeners set them, and the validation, save and summary code read them.
 */
package com.ralnoro.olapadmin.batchsec.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdOMIUtil;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdSecurityUtil;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.Role;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.olapadmin.batchsec.model.GenerateCode;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.utilities.ComparableObject;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.OMRColumn;
import com.ralnoro.services.information.metadata.OMRPhysicalTable;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.mgmt.visuals.Library;
import com.ralnoro.workspace.mgmt.visuals.LibraryWizard;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.impl.SimpleBrowseObjectImpl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PermTableGeneralTab extends WsDescriptionWizardTab {
    private static final long serialVersionUID = 1L;

    /**
     * Assigned only in moveDataToView from the wizard data; getLib converts browse objects through
     * it, moveDataToStore and createColumn create new objects in it, and validateData reads its
     * factory.
     */
    private MdObjectStore store;

    private WATextField name;

    private WATextArea description;

    /**
     * Text comes from the selected folder's path, set in moveDataToView and by the folder
     * listener; createFinishString writes it into the summary.
     */
    private WATextField location;

    /**
     * Holds ComparableObject wrappers around SimpleBrowseObject entries, sorted by
     * populateLibraryBox; getLib converts whichever entry is selected.
     */
    private WAComboBox library;

    /*
     * The name of the SAS® table
     */
    private WATextField sasTableName;

    /**
     * Destination folder for the new table; it stays null when the store has no default folder,
     * and validateData rejects that case.
     */
    private Tree folder;

    /**
     * FQID of a library just created through the New Library button; it is null until then, so
     * populateLibraryBox preselects nothing on its first load.
     */
    private String selectedID;

    private static final String MEMBER_TYPE = "DATA"; //$NON-NLS-1$

    private static final WAdminResource bundle = new WAdminResource(PermTableGeneralTab.class);

    /**
     * Create the General tab.
     */
    public PermTableGeneralTab() {
        super(bundle.getString("NewPermTableWizard.General.instructions.txt")); //$NON-NLS-1$
        setHelpProduct("shared"); //$NON-NLS-1$
        setHelpTopic("security_batch_add"); //$NON-NLS-1$
        _layoutWidgets();
    }

    /**
     * Builds four summary lines, one each for location, name, SAS table name and library name,
     * each followed by GenerateCode.newline; if reading the library name throws RemoteException,
     * that text is skipped but its newline is still appended.
     */
    public String createFinishString() {
        StringBuffer temp = new StringBuffer();

        temp.append(bundle.formatString("NewPermTableWizard.FIgroup.fmt.txt", location.getText())); //$NON-NLS-1$
        temp.append(GenerateCode.newline);

        temp.append(bundle.formatString("NewPermTableWizard.FInamex.fmt.txt", name.getText())); //$NON-NLS-1$
        temp.append(GenerateCode.newline);

        temp.append(bundle.formatString("NewPermTableWizard.FIsasds.fmt.txt", sasTableName.getText())); //$NON-NLS-1$
        temp.append(GenerateCode.newline);

        try {
            temp.append(bundle.formatString("NewPermTableWizard.FIlbnam.fmt.txt", getLib().getName())); //$NON-NLS-1$
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
        temp.append(GenerateCode.newline);

        return temp.toString();
    }

    /**
     * Routes the wizard's data exchange: false loads the view, true writes the new objects. It
     * returns true whenever moveDataToStore does not throw, and MdException or RemoteException
     * from the save propagates to the caller.
     */
    public boolean doDataExchange(boolean saveToModel) throws MdException, RemoteException {
        if (!saveToModel) {
            moveDataToView();
        } else {
            moveDataToStore();
        }
        return true;
    }

    /**
     * Converts the combo's current selection into a SASLibrary through ObjectConverter, using the
     * field store. It returns null when nothing is selected, and also when conversion throws,
     * after the error has been shown.
     */
    public SASLibrary getLib() {
        SASLibrary lib = null;
        ComparableObject selectedObj = (ComparableObject) library.getSelectedItem();
        if (selectedObj == null) {
            return lib;
        }
        SimpleBrowseObject simpleObj = selectedObj.getObject();
        try {
            lib = (SASLibrary) ObjectConverter.getInstance().convertToJOMAObject(store, simpleObj);
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing"); //$NON-NLS-1$
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
        return lib;
    }

    public String getTableName() {
        return sasTableName.getText();
    }

    /**
     * Lays out five GridBag rows: name, description, location with its select button, library with
     * its new button, and SAS table name. Only column 1 has horizontal weight, so the input fields
     * take the extra width.
     */
    private void _layoutWidgets() {
        name = new WATextField();
        name.setMaxCharacters(60);
        JLabel lblName = new JLabel();
        Utilities.setLabelTextAndMnemonic(lblName, bundle.getString("NewPermTableWizard.General.name.control.label")); //$NON-NLS-1$
        lblName.setLabelFor(name);
        listenForDataChangesTo(name);

        description = new WATextArea();
        description.setMaxCharacters(200);
        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        description.setRows(5);
        description.setColumns(30);
        JLabel lblDescription = new JLabel();
        Utilities.setLabelTextAndMnemonic(lblDescription,
            bundle.getString("NewPermTableWizard.General.description.control.label")); //$NON-NLS-1$
        lblDescription.setLabelFor(description);
        JScrollPane scrDescription = new JScrollPane(description, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        WsUIUtilities.adjustScrollPanePreferredSize(scrDescription);
        listenForDataChangesTo(description);

        location = new WATextField();
        location.setBehavior(2);
        JLabel lblLocation = new JLabel();
        Utilities.setLabelTextAndMnemonic(lblLocation, bundle.getString("NewPermTableWizard.General.location.control.label")); //$NON-NLS-1$
        lblLocation.setLabelFor(location);
        JButton selectLocation = new JButton();
        Utilities.setButtonTextAndMnemonic(selectLocation,
            bundle.getString("NewPermTableWizard.General.selectLocation.action.label")); //$NON-NLS-1$
        selectLocation.addActionListener(new SelectFolderButtonsListener());

        JLabel libLabel = new JLabel();
        Utilities.setLabelTextAndMnemonic(libLabel, bundle.getString("NewPermTableWizard.General.library.control.label")); //$NON-NLS-1$
        library = new WAComboBox();
        libLabel.setLabelFor(library);

        JButton newLibrary = new JButton();
        Utilities.setButtonTextAndMnemonic(newLibrary,
            bundle.getString("NewPermTableWizard.General.newLibrary.action.label")); //$NON-NLS-1$
        newLibrary.addActionListener(new NewLibraryButtonListener());

        /*
         * Add the UI controls for the new SAS® table name.
         */
        sasTableName = new WATextField();
        // The 32-character cap matches the length check in validateData, so typed input cannot
        // exceed it.
        sasTableName.setMaxCharacters(32);
        JLabel lblsasTableName = new JLabel();
        Utilities.setLabelTextAndMnemonic(lblsasTableName,
            bundle.getString("NewPermTableWizard.General.sasTableName.control.label")); //$NON-NLS-1$
        lblsasTableName.setLabelFor(sasTableName);
        listenForDataChangesTo(sasTableName);

        setLayout(new GridBagLayout());

        // GridBagLayout falls back to minimum sizes when space is short, so pinning the minimum to
        // the preferred size keeps the description area from collapsing.
        scrDescription.setMinimumSize(scrDescription.getPreferredSize());
        add(lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
            0, 0, 0, 0), 0, 0));
        add(name, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 5, 0, 0), 0, 0));

        add(lblDescription, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(5, 0, 0, 0), 0, 0));
        add(scrDescription, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 0, 0), 0, 0));

        add(lblLocation, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(5, 0, 0, 0), 0, 0));
        add(location, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 0, 0), 0, 0));
        add(selectLocation, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

        add(libLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(5, 0, 0, 0), 0, 0));
        add(library, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 0, 0), 0, 0));
        add(newLibrary, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 0, 0), 0, 0));

        add(lblsasTableName, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(5, 0, 0, 0), 0, 0));
        add(sasTableName, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 0, 0), 0, 0));

        // An empty panel with weight 1.0 in both directions takes the leftover space.
        add(new JPanel(), new GridBagConstraints(0, 4, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Moves data from Wizard Add UI to Model
     * 
     * @throws MdException
     */
    public void moveDataToStore() throws MdException, RemoteException {
        // Every object created here, whether table, role or column, uses the folder's repository
        // ID; folder is non-null only if validateData passed its folder check.
        String id = folder.getRepositoryID();
        // The trimmed name is used as the object name, TableName and Name alike, so surrounding
        // spaces typed by the user never reach the metadata.
        String tableTrimName = name.getText().trim();
        PhysicalTable newTable = (PhysicalTable) Workspace.getMdFactory().createComplexMetadataObject(store, tableTrimName,
            "PhysicalTable", id); //$NON-NLS-1$
        newTable.setPublicType("Table"); //$NON-NLS-1$
        newTable.setUsageVersion(OMRPhysicalTable.CURRENT_VERSION.encode());
        WsMetadataUtil.updateModifiedByFor(newTable);
        newTable.setDesc(description.getText());
        newTable.setMemberType(MEMBER_TYPE);
        /*
         * Initially the compression flag is set to NO.
         */
        newTable.setIsCompressed(0);
        // Encryption starts off, like compression, with the value 0.
        newTable.setIsEncrypted(0);
        newTable.setSASTableName(sasTableName.getText().trim());
        newTable.setTableName(tableTrimName);
        newTable.setName(tableTrimName);
        newTable.setNumRows(-1.0);
        // Creates a Role object named OLAPRole in the same repository, tags it with the object
        // role string and associates it with the table through getRoles.
        Role role = (Role) Workspace.getMdFactory().createComplexMetadataObject(store, "OLAPRole", //$NON-NLS-1$
            "Role", id); //$NON-NLS-1$
        role.setObjectRole("OLAP CUBE PERMISSIONS"); //$NON-NLS-1$
        AssociationList roles = newTable.getRoles();
        roles.add(role);

        // Add the library
        SASLibrary lib = getLib();
        // The package defaults to the library itself. It is replaced by the library's first using
        // package only when IsDBMSLibname is 1, the list is not empty and that first entry is a
        // RelationalSchema; for example, a library with IsDBMSLibname 0 is always used directly.
        Object o = lib;
        AssociationList schemas = lib.getUsingPackages();
        int thirdPartyDB = lib.getIsDBMSLibname();
        if (thirdPartyDB == 1 && !schemas.isEmpty() && (schemas.get(0) instanceof RelationalSchema)) {
            o = (RelationalSchema) schemas.get(0);
        }
        // The chosen library or schema becomes the table's package association, and the folder
        // tree is associated next.
        newTable.getTablePackages().add(o);

        // Add the folder
        newTable.getTrees().add(folder);

        // Create the columns
        AssociationList columns = newTable.getColumns();

        // Creates nine columns, all of SAS type "C"; each is 32 long except perm_type at 2,
        // mdx_condition at 32000 and remove_ace at 1, added in this order to the table's column
        // list.
        createColumn(id, columns, "fullname", 32); //$NON-NLS-1$
        createColumn(id, columns, "olapschema", 32); //$NON-NLS-1$
        createColumn(id, columns, "cube", 32); //$NON-NLS-1$
        createColumn(id, columns, "dimension", 32); //$NON-NLS-1$
        createColumn(id, columns, "items", 32); //$NON-NLS-1$
        createColumn(id, columns, "permission", 32); //$NON-NLS-1$
        createColumn(id, columns, "perm_type", 2); //$NON-NLS-1$
        createColumn(id, columns, "mdx_condition", 32000); //$NON-NLS-1$
        createColumn(id, columns, "remove_ace", 1); //$NON-NLS-1$
        /*
         * Store the table in the wizard data chain.
         */
        WAWizardDialog parent = (WAWizardDialog) getTopLevelAncestor();
        // The cast assumes the tab sits inside a WAWizardDialog; the finished table is published
        // under the key MASTEROBJECT for the rest of the wizard.
        parent.addWizardData("MASTEROBJECT", newTable); //$NON-NLS-1$
    }

    // ---------------------------------------------------------------------------------
    private void createColumn(String id, AssociationList columns, String colName, int length) throws RemoteException {
        // Creates a Column in the field store under the given repository ID, sets the generic and
        // SAS variants of both name and length to the same values, marks it as character and
        // nullable, and appends it to the given association list.
        Column newColumn;
        newColumn = (Column) Workspace.getMdFactory().createComplexMetadataObject(store, colName, "Column", id); //$NON-NLS-1$
        newColumn.setColumnLength(length);
        newColumn.setSASColumnLength(length);
        newColumn.setColumnName(colName);
        newColumn.setSASColumnName(colName);
        newColumn.setSASColumnType("C"); //$NON-NLS-1$
        newColumn.setPublicType("Column"); //$NON-NLS-1$
        newColumn.setUsageVersion(OMRColumn.CURRENT_VERSION.encode());
        newColumn.setIsNullable(1);
        columns.add(newColumn);
    }

    /**
     * Moves data from Model to the UI
     */
    public void moveDataToView() {
        // Any MdException, RemoteException or ServiceException is shown to the user here and not
        // rethrown, so the view may stay only partly filled.
        try {
            WAWizardDialog parent = (WAWizardDialog) getTopLevelAncestor();
            /*
             * Retrieve the object store from the wizard data chain.
             */
            store = (MdObjectStore) parent.getWizardData("OBJECTSTORE");
            /*
             * Use the default folder (tree) of the object store.
             */
            folder = WsMetadataUtil.getDefaultFolder(store);
            // If the store has no default folder, folder is null, the location text is left as it
            // was and validateData later reports the missing folder.
            MdOMIUtil mdUtil = Workspace.getMdFactory().getOMIUtil();

            /*
             * Display the selected path.
             */
            if (folder != null) {
                // The false flag here produces the text shown to the user, unlike the true flag in
                // the folder listener, whose result feeds PathUrl.
                String pathFolder = mdUtil.getObjectPath((MdObjectStore) folder.getObjectStore(), folder, false);
                location.setText(pathFolder);
            }

            /*
             * Load and display all of the libraries together with the currently selected one.
             */
            populateLibraryBox();
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing"); //$NON-NLS-1$
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        } catch (ServiceException se) {
            MessageUtil.displayServiceExceptionMessage(se);
        }
    }

    /**
     * Searches the server for libraries, wraps and sorts them, replaces the combo contents and
     * reselects the entry whose ID matches selectedID. It is called on load and again after a new
     * library is created.
     */
    private void populateLibraryBox() {
        try {
            // Restricts the search to PublicType Library and type SASLibrary, and copies the
            // template and flags from the static m_browseFilter with three extra flag bits ORed
            // in.
            Filter filter = new Filter("PublicType", 0, "Library"); //$NON-NLS-1$ //$NON-NLS-2$
            filter.setType("SASLibrary"); //$NON-NLS-1$
            filter.setOMRTemplate(m_browseFilter.getOMRTemplate());
            filter.setOMRFlags(m_browseFilter.getOMRFlags() | 0x80 | 0x100 | 0x2000);

            // Get a list of browse objects that match our criteria
            ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
            // The search goes through the user's authenticated server connection.
            List lObjects = server.browseSearch(filter);

            /*
             * Wrap the browse objects so that they can be sorted.
             */
            List comparableObjects = new ArrayList();
            ComparableObject selectedObject = null;
            Iterator iterObjects = lObjects.iterator();
            while (iterObjects.hasNext()) {
                BrowseMetadataInterface browseObj = (BrowseMetadataInterface) iterObjects.next();
                SimpleBrowseObject simpleObj = new SimpleBrowseObjectImpl(browseObj);
                ComparableObject thisObj = new ComparableObject(simpleObj);
                comparableObjects.add(thisObj);
                String thisID = simpleObj.getID();
                // equalsIgnoreCase returns false for a null argument, so no entry is preselected
                // while selectedID is still null.
                if (thisID.equalsIgnoreCase(selectedID)) {
                    selectedObject = thisObj;
                }
            }
            /*
             * Display the objects in a sorted list.
             */
            Collections.sort(comparableObjects);
            // Clearing first means repeated calls replace the list and do not add duplicate
            // entries.
            library.removeAllItems();
            library.addItems(comparableObjects);
            // With no match, the combo keeps whatever default selection addItems left.
            if (selectedObject != null) {
                library.setSelectedItem(selectedObject);
            }
        } catch (ServiceException ex) {
            MessageUtil.displayServiceExceptionMessage(ex);
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
    }

    /**
     * Validate all fields in the panel.
     * 
     * @return true if all fields are valid; otherwise, false
     */
    public boolean validateData() {
        // Runs the checks in order and keeps only the first failure's message; an exception thrown
        // during the checks supplies its localized message instead. The method returns true only
        // when no message was set, and otherwise shows the message as non-critical.
        String message = null;
        String nameStr = name.getText();
        String currentTableName = sasTableName.getText();
        // The sanitized form is computed up front and compared with the typed table name, ignoring
        // case, near the end of the check chain.
        StringBuffer validSASName = ModelUtilities.getSasName(currentTableName);
        // getLib runs before the try block, so a conversion failure shows its own message and then
        // counts as no library selected.
        SASLibrary libraryObject = getLib();

        try {

            // An invalid name throws OLAPException, which is caught below and becomes the message,
            // skipping every later check.
            ModelUtilities.verifyPublicTypeName(nameStr);

            // The later checks need folder, because the write-permission test and the uniqueness
            // test both use it.
            if (folder == null) {
                message = bundle.getString("NewPermTableWizard.General.NoFolderLocation.txt"); //$NON-NLS-1$
            } else {
                MdFactory factory = store.getFactory();
                MdSecurityUtil securityUtil = factory.getSecurityUtil();

                // The folder write permission is checked before the name is tested for uniqueness
                // among PhysicalTable objects in that folder.
                if (!securityUtil.isFolderWriteAuthorized(folder.getId())) {
                    message = bundle.formatString("NewPermTableWizard.General.OLAPCube.NoWriteFolder.fmt.txt", folder.getName()); //$NON-NLS-1$
                } else if (!WsMetadataNameUtil.isNameUniqueInFolder(name.getText(), folder, "PhysicalTable")) { //$NON-NLS-1$
                    message = bundle.getString("NewPermTableWizard.General.DuplicateName.txt"); //$NON-NLS-1$
                } else if (libraryObject == null) {
                    // A library must be selected before its write permission can be checked
                    // through its ID.
                    message = bundle.getString("NewPermTableWizard.General.NoLibrary.txt"); //$NON-NLS-1$
                } else if (!securityUtil.isWriteAuthorized("SASLibrary", libraryObject.getId())) { //$NON-NLS-1$
                    message = bundle.formatString("NewPermTableWizard.General.OLAPCube.NoWriteLibrary.fmt.txt", libraryObject //$NON-NLS-1$
                            .getName());
                } else if (Utilities.isBlank(currentTableName)) {
                    message = bundle.getString("NewPermTableWizard.General.NoSASTableName.txt"); //$NON-NLS-1$
                } else if (currentTableName.length() > 32) {
                    // Only lengths over 32 fail here: a 33-character name is rejected and one of
                    // exactly 32 passes.
                    message = bundle.getString("NewPermTableWizard.General.SASTableName.NotValid.txt"); //$NON-NLS-1$
                } else if (!currentTableName.equalsIgnoreCase(validSASName.toString())) {
                    // The name passes only if getSasName returns the same text, ignoring case; any
                    // difference counts as invalid characters.
                    message = bundle.getString("NewPermTableWizard.General.SASTableName.NotValidChars.txt"); //$NON-NLS-1$
                }
            }
        } catch (RemoteException remote) {
            // A server failure during validation is reported like a validation failure, so the
            // page is not accepted.
            message = remote.getLocalizedMessage();
        } catch (MdException md) {
            message = md.getLocalizedMessage();
        } catch (OLAPException e) {
            message = e.getLocalizedMessage();
        }

        // Utilities.isBlank treats the null message that remains after all checks pass as success.
        boolean dataOK = Utilities.isBlank(message);
        if (!dataOK) {
            Utilities.displayNonCriticalMessage(message);
        }
        return dataOK;
    }

    /*
     * Listener for selection of a different folder
     */
    private class SelectFolderButtonsListener implements ActionListener {
        /**
         * Opens a path prompt positioned at the current folder, resolves the chosen path to a Tree
         * and updates both folder and the location text. Nothing happens when no metadata server
         * connection is available.
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            // Ensure a metadata server connection is available.
            if (Utilities.isConnectedToMetadataServer(true)) {
                try {
                    ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
                    PathUrl m_pathUrl = null;
                    if (folder != null) {
                        String sPathWithType = Workspace.getMdFactory().getOMIUtil()
                                .getObjectPath((MdObjectStore) folder.getObjectStore(), folder, true);
                        // The current folder is turned into a PathUrl from its typed path so the
                        // prompt can start there; with no folder, the initial path stays null.
                        m_pathUrl = PathUrl.newPathUrlFromAbsolutePath(server, sPathWithType);
                    }

                    String sInitialPath = null;
                    if (m_pathUrl != null)
                        sInitialPath = m_pathUrl.toString();
                    // The prompt is opened with the current folder's path, or null if there is
                    // none, as its starting point.
                    PathUrl pathUrl = WsMetadataUtil.promptForPathUrl(sInitialPath, false, null);
                    // A null result from the prompt leaves folder and the location text unchanged.
                    if (pathUrl != null) {
                        MetadataInterface metadataObject = Workspace.getWorkspace().getInformationService()
                                .getObjectByPath(Workspace.getWorkspace().getUserContext(), pathUrl);
                        // If the resolved entity is null, folder becomes null while the location
                        // still shows the old path, and validateData then rejects the page.
                        folder = (Tree) metadataObject.getRepositoryEntity();

                        MdOMIUtil mdUtil = Workspace.getMdFactory().getOMIUtil();
                        if (folder != null) {
                            String pathFolder = mdUtil.getObjectPath((MdObjectStore) folder.getObjectStore(), folder, false);
                            location.setText(pathFolder);
                        }
                    }
                } catch (RemoteException re) {
                    ExceptionHandler.handleException(re);
                } catch (MdException me) {
                    ExceptionHandler.handleException(me);
                } catch (ServiceException se) {
                    ExceptionHandler.handleException(se);
                }
            }
        }
    }

    /*
     * Listener for adding a new library
     */
    private class NewLibraryButtonListener implements ActionListener {
        /**
         * Runs a LibraryWizard in a temporary object store of its own; on success it records the
         * new library's FQID and reloads the library list so the new entry is selected.
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            // Ensure a metadata server connection is available.
            if (Utilities.isConnectedToMetadataServer(true)) {
                // This local store hides the field of the same name, so the wizard's objects stay
                // apart from the table being built and are disposed in the finally block.
                MdObjectStore store = null;
                try {
                    Workspace workspace = Workspace.getWorkspace();
                    store = Workspace.getMdFactory().createObjectStore(null, "newLibraryWizardStore");
                    Tree folder = WsMetadataUtil.getDefaultFolder(store);
                    String repositoryID = ""; //$NON-NLS-1$
                    // The repository ID comes from the temporary store's default folder when there
                    // is one, and from the foundation repository otherwise.
                    if (folder == null) {
                        repositoryID = Workspace.getMdFactory().getOMIUtil().getFoundationReposID();
                    } else {
                        repositoryID = Workspace.getMdFactory().getOMIUtil().getReposIdFromMetadataObject(folder);
                    }
                    WAWizardDialog dialog = new LibraryWizard(workspace, repositoryID, null, null, store, null, folder);
                    dialog.show();
                    // Only return values 1 and 3 lead to a refresh; any other return value leaves
                    // the list unchanged.
                    if (dialog.getReturnValue() == 1
                            || dialog.getReturnValue() == 3) {
                        Library library = (Library) dialog.getWizardData("Library"); //$NON-NLS-1$
                        // The list is reloaded only if the wizard returned a library whose
                        // deployed data package is no longer a new object.
                        if (library != null && library.getDeployedDataPackage().isNewObject() == false) {
                            SASLibrary sasLibraryObject = (SASLibrary) library.getDeployedDataPackage();
                            /*
                             * Show the libraries with the new one selected.
                             */
                            selectedID = sasLibraryObject.getFQID();
                            // Reloading searches the server again, so the new library appears and
                            // matches selectedID.
                            populateLibraryBox();
                        }
                    }
                } catch (RemoteException re) {
                    ExceptionHandler.handleException(re);
                } catch (MdException me) {
                    ExceptionHandler.handleException(me);
                } catch (ServiceException se) {
                    ExceptionHandler.handleException(se);
                } finally {
                    // The temporary store is disposed whatever the outcome; the library selected
                    // afterwards is converted later through the field store, not through this one.
                    try {
                        if (store != null) {
                            store.dispose();
                        }
                    } catch (RemoteException re) {
                        ExceptionHandler.handleException(re);
                    }
                }
            }
        }
    }

    // -------------------------------------------------
    protected static final Filter m_browseFilter = new Filter();
    static {
        // Apply an xml template to further limit the output
        String sRootTemplate = "<Templates><Root Name=\"\" PublicType=\"\" ChangeState=\"\" LockedBy=\"\" /></Templates>";
        // The static filter carries only an XML template and flags; populateLibraryBox copies both
        // into each new library search filter.
        m_browseFilter.setOMRTemplate(sRootTemplate);
        // These flags form the base value that populateLibraryBox extends with its extra bits.
        m_browseFilter.setOMRFlags(-2147483628);
    }

}
