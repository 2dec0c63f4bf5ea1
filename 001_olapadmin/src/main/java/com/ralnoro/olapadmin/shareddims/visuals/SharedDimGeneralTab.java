/*
 * Provides a wizard tab for editing a shared dimension model's general settings: name, caption,
 * notes, type, sort order, update flag, OLAP schema, repository folder, physical path, dimension
 * table and key. The constructor keeps the model and its dimension and table sets and builds the
 * widgets. The first doDataExchange(false) fills the widgets from the model and attaches the
 * button listeners. validateData writes the fields into the model one at a time, verifying each
 * and restoring some earlier values on failure, while doDataExchange(true) saves caption, notes
 * and the update flag. Wizard data keys such as ORIGINALDIMNAME, DIMENSIONNAME, TABLECHANGED and
 * ORIGINALTABLEDELETED carry state to the enclosing dialog.
 */
package com.ralnoro.olapadmin.shareddims.visuals;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdOMIUtil;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.SharedDimensionTable;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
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
import com.ralnoro.workspace.WsDescriptionWizardTab;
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
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Wizard tab bound to one OLAPSharedDimension; every listener below reads and writes that same
 * model and the folder, table and key fields of this tab.
 */
class SharedDimGeneralTab extends WsDescriptionWizardTab {
	private static final long serialVersionUID = 1L;
	/**
	 * Resource lookup used for every label, tooltip, sort-order entry and message on this tab.
	 */
	private static WAdminResource bundle = new WAdminResource(SharedDimGeneralTab.class);
	
	private JButton advanced;
	private WATextField inp_dimtable;
	private JButton selectTable;
	private WAComboBox inp_dimkey;
	private WATextField inp_dimName;
	private WATextField inp_dimdescription;
	private WAComboBox inp_dimtype;
	private WAComboBox inp_dimsortorder;
	private WATextArea inp_dimnotes;
	private JCheckBox update;
	private JScrollPane ScrollNotes;

	private OLAPSharedDimension dimensionModel;
	/**
	 * Set only at the very end of initialize, so loading again after a failed initialize runs it
	 * again.
	 */
	private boolean initialized;
	/**
	 * Columns of the current dimension table, as listed in the key combo box.
	 */
	private List dimColumns;
	private SharedDimensionTable selectedTable;

	/**
	 * Model name read in initialize; used to restore the name when verifyName fails, to name the
	 * existing object in the folder prompt, and in the caption rule of doDataExchange.
	 */
	private String modifyname;
	private boolean modifyMode = false;
	private OLAPColumn dimensionKey; // used to initialize dimension key
	private DimensionSet dimensionSet;
	private TableSet tableSet;
	/**
	 * Key and table name as first loaded; SelectTableListener compares each newly chosen table
	 * name against backUpDimTableName and then overwrites it.
	 */
	private OLAPColumn backUpDimensionKey;
	private String backUpDimTableName;
	private ChangeOLAPSchemaPanel olapSchemas;
	/**
	 * Recent physical paths from VisualUtilities; initialize may put the model's own path at the
	 * front.
	 */
	private Vector dimPaths;
	private WAComboBox inputDimensionPath;
	private JButton browse;
	private WATextField repositoryFolder;
	private JButton browseFolder;
	/**
	 * Folder currently chosen for the dimension; originalFolder keeps the first value seen so
	 * validateData can tell whether the user picked another one.
	 */
	private Tree folder;
	/**
	 * Schema first read from the model; validateData compares the selected schema against it by
	 * identity and restores it if verification fails.
	 */
	private OLAPSchema originalSchema;
	private Tree originalFolder;
	private OLAPSchemaNewButton olapSchemaNewButton;

	/**
	 * Only builds the widgets; filling them waits for initialize, which needs the enclosing wizard
	 * dialog.
	 */
	public SharedDimGeneralTab(OLAPSharedDimension inDimension) {
		super(bundle.getString("SharedDimDesigner.Top.txt"));
		setHelpProduct("olapadmin");
		setHelpTopic("shared_dim_general");
		dimensionModel = inDimension;
		dimensionSet = dimensionModel.getDimensionSet();
		tableSet = dimensionModel.getTableSet();
		setLayout(new GridBagLayout());
		layoutWidgets();
	}

	/**
	 * Loading (saveToModel false) runs initialize until it has completed once; saving copies
	 * caption, notes and the update flag into the model and returns false only if setting the flag
	 * throws and the handler says so.
	 */
	public boolean doDataExchange(boolean saveToModel) {
		if (!saveToModel) {
			if (!initialized)
				initialize();
		} else { // save model data
			String description_input = inp_dimdescription.getText();
			String dimName = dimensionModel.getName();
			// A blank caption becomes the dimension name. In modify mode, a caption still equal to
			// the old name also follows the name: for an existing "Product" with caption "Product"
			// renamed to "Item", the caption becomes "Item". The model name used here is the one
			// validateData wrote.
			if (ModelUtilities.isBlank(description_input))
				dimensionModel.setDesc(dimName);
			else if (modifyMode && description_input.equals(modifyname))
				dimensionModel.setDesc(dimName);
			else
				dimensionModel.setDesc(description_input);

			dimensionModel.setNotes(inp_dimnotes.getText());
			try {
				// The check box works inversely to the stored value: checked stores "0", unchecked
				// stores "1", matching the reading in initialize.
				if (!update.isSelected()) {
					dimensionModel.setUpdateable("1");
				} else {
					dimensionModel.setUpdateable("0");
				}

			} catch (OLAPException oError) {
				// The handler's return value becomes the result of the exchange.
				return ExceptionHandler.handleException(oError);
			}

		}
		return true;
	}

	/**
	 * Returns the model's long-form generated code as text, or null after the error has been
	 * reported if generation throws.
	 */
	public String createFinishString() {
		String infoString = null;
		try {
			infoString = dimensionModel.generateCodeLongForm().toString();
		} catch (OLAPException error) {
			ExceptionHandler.handleException(error);
		}

		return infoString;
	}

	/**
	 * Fills the widgets from the model. It differs for an existing dimension (modify mode) and a
	 * new one (create mode), and registers the listeners last. Any remote, metadata or model
	 * exception is reported and leaves initialized false.
	 */
	protected void initialize() {
		try {
			tableSet.addToMetadataListener();
			// The three type names are fixed strings; the listener is added after them, so filling
			// the list does not write a type into the model.
			inp_dimtype.addItem("STANDARD");
			inp_dimtype.addItem("GEO");
			inp_dimtype.addItem("TIME");
			inp_dimtype.addActionListener(new DimensionTypeListener());
			
			// The order of these five entries matters: dimensionSet.getDisplaySort and getProcSort
			// convert between a combo index and the stored sort order.
			inp_dimsortorder.addItem(bundle.getString("SharedDimDesigner.General.dimsortascending.txt"));
			inp_dimsortorder.addItem(bundle.getString("SharedDimDesigner.General.dimsortdescending.txt"));
			inp_dimsortorder.addItem(bundle.getString("SharedDimDesigner.General.dimsortascformatted.txt"));
			inp_dimsortorder.addItem(bundle.getString("SharedDimDesigner.General.dimsortdescformatted.txt"));
			inp_dimsortorder.addItem(bundle.getString("SharedDimDesigner.General.dimsortdsorder.txt"));

			AdvancedListener advanceButton = new AdvancedListener();
			advanced.addActionListener(advanceButton);

			// A null or "0" updateable value checks the box; any other value leaves it clear.
			String updateable = dimensionModel.getUpdateable();
			if (updateable != null && !updateable.equals("0"))
				update.setSelected(false);
			else
				update.setSelected(true);
			// The cast requires this tab to sit inside a WAWizardDialog, so initialize must not
			// run before the tab is placed in one.
			WAWizardDialog parent = (WAWizardDialog) this
					.getTopLevelAncestor();

			modifyname = dimensionModel.getName();
			// The name as loaded is published in both modes, so the wizard can compare it with the
			// final DIMENSIONNAME.
			parent.addWizardData("ORIGINALDIMNAME", modifyname);
			// An existing object: copy the stored values into the widgets and remember the
			// original table and key.
			if (!dimensionModel.isNewObject()) {// modify mode
				modifyMode = true;
				inp_dimName.setText(modifyname);
				inp_dimtype.setSelectedItem(dimensionModel.getType());
				// Converts the stored sort order into the combo index of the matching entry.
				inp_dimsortorder.setSelectedIndex(dimensionSet
						.getDisplaySort(dimensionModel.getSortOrder()));
				inp_dimdescription.setText(dimensionModel.getDesc());
				inp_dimnotes.setText(dimensionModel.getNotes());

				SharedDimensionTable dimensionTable = dimensionModel
						.getSharedDimensionTable();
				// Only when a table is set are the table name and key list filled; unlike
				// SelectTableListener, no blank entry is added before the columns.
				if (dimensionTable != null) {
					selectedTable = dimensionTable;
					String nameOfTable = ModelUtilities
							.generateTableName(dimensionTable.getTable());
					backUpDimTableName = nameOfTable;
					inp_dimtable.setText(nameOfTable);
					dimensionKey = dimensionModel.getDimensionKey();
					backUpDimensionKey = dimensionKey;
					dimColumns = dimensionTable.getColumns();
					int size = dimColumns.size();
					for (int t = 0; t < size; t++)
						inp_dimkey.addItem(dimColumns.get(t));
					if (dimensionKey != null)
						inp_dimkey.setSelectedItem(dimensionKey);
				}

				inp_dimkey.setEnabled(true);
				inp_dimtable.setEnabled(true);
				

				// Once the model has a unique name, the physical path and its browse button are
				// locked.
				String uniqueName = dimensionModel.getUniqueName();
				if (!ModelUtilities.isBlank(uniqueName)) {
					inputDimensionPath.setEnabled(false);
					browse.setEnabled(false);
				}
								
				folder = dimensionModel.getFolder();
				// Set only when still null, so a repeated initialize keeps the first folder as the
				// baseline.
				if (originalFolder == null)
					originalFolder = folder;
				if (folder != null) {
					MdOMIUtil mdUtil = Workspace.getMdFactory().getOMIUtil();
					String pathURL = mdUtil.getObjectPath((MdObjectStore) folder.getObjectStore(), folder, false);
					repositoryFolder.setText(pathURL);
				}
				
				// User might not have write permissions on the existing model,
				// so the OLAP Schema selection should be disabled.
				if (originalSchema == null)
					originalSchema = dimensionModel.getAssociatedOLAPSchema();
				// Schema selection and the new-schema button are disabled only when a schema
				// exists and the user lacks write access to it.
				if (originalSchema != null
						&& !ModelUtilities.canWrite("OLAPSchema", originalSchema)) {
					olapSchemas.setEnabled(false);
					olapSchemaNewButton.setEnabled(false);
				}

				// Puts the model path at the front of the recent list when it is missing and keeps
				// at most five. For example, with five paths already listed, the new one goes to
				// index 0, the size becomes six, and the entry now at index 5 is dropped.
				String dimPath = dimensionModel.getPath();
				if (dimPath != null && !dimPaths.contains(dimPath)) {
					dimPaths.add(0, dimPath);
					if (dimPaths.size() > 5)
						dimPaths.remove(5);
				}
				// Selects the model path even when it is null.
				inputDimensionPath.setSelectedItem(dimPath);
			} else { // create mode
				// Create mode takes the folder from the wizard's GROUP data, otherwise the default
				// folder for the model's schema and store; if that lookup throws, the folder stays
				// null and the location field stays empty.
				folder = (Tree) parent.getWizardData("GROUP");
				if (folder == null){
					try {
						folder = ModelUtilities.getDefaultFolder(dimensionModel.getAssociatedOLAPSchema(), dimensionModel.getObjectStore());
					}catch (OLAPException e) {
						folder = null;	
					}				
				}
				
				if (folder != null){
					try {
						MdOMIUtil mdUtil = Workspace.getMdFactory().getOMIUtil();
						String pathURL = mdUtil.getObjectPath((MdObjectStore)folder.getObjectStore(), folder, false);
						repositoryFolder.setText(pathURL);
					}catch (MdException mdError) {
						ExceptionHandler.handleException(mdError);
					}catch (RemoteException re) {
						ExceptionHandler.handleException(re);
					}
				}
				// A new dimension starts with the first recent path, if any.
				if (! dimPaths.isEmpty()) {
					inputDimensionPath.setSelectedItem(dimPaths.get(0));
				}
			}

			// Listeners are attached only after the fields are filled, and only when nothing above
			// has thrown.
			browseFolder.addActionListener(new SelectFolderButtonsListener());			
			selectTable.addActionListener(new SelectTableListener());
			browse.addActionListener(new BrowseButtonListener());

			initialized = true;
		} catch (RemoteException e) {
			ExceptionHandler.handleException(e);
		} catch (MdException e) {
			ExceptionHandler.handleException(e);
		} catch (OLAPException OLAPError) {
			ExceptionHandler.handleException(OLAPError);
		}
	}

	/**
	 * Builds three stacked panels and the advanced button: general settings, then location
	 * (schema, folder, path), then table and key. Combo contents and listeners are left to
	 * initialize.
	 */
	protected void layoutWidgets() {

		// name
		JLabel label_dimName = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(label_dimName,
				bundle.getString("SharedDimDesigner.General.name.control.label"));
		inp_dimName = new WATextField(15);
		// Names are capped at 60 characters and captions, below, at 256.
		inp_dimName.setMaxCharacters(60);
		label_dimName.setName("DimensionNameLabel");
		inp_dimName.setName("DimensionName");
		inp_dimName.setToolTipText(bundle
				.getString("SharedDimDesigner.General.ToolTip.name.tip"));

		// caption
		JLabel label_dimdescription = new JLabel();
		VisualUtilities
				.setLabelTextAndMnemonic(label_dimdescription, bundle
						.getString("SharedDimDesigner.General.caption.control.label"));
		inp_dimdescription = new WATextField(15);
		inp_dimdescription.setMaxCharacters(256);
		inp_dimdescription.setToolTipText(bundle
				.getString("SharedDimDesigner.General.ToolTip.caption.tip"));
		label_dimdescription.setName("DimensionDescriptionLabel");
		inp_dimdescription.setName("DimensionDescription");
		inp_dimdescription.setPreferredSize(new Dimension(65, 20));

		// description
		JLabel label_dimnotes = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(label_dimnotes, bundle.getString("SharedDimDesigner.General.description.control.label"));
		inp_dimnotes = new WATextArea(2, 1);
		inp_dimnotes.setLineWrap(true);
		inp_dimnotes.setWrapStyleWord(true);
		ScrollNotes = new JScrollPane(inp_dimnotes);
		inp_dimnotes.setToolTipText(bundle.getString("SharedDimDesigner.General.ToolTip.description.tip"));
		label_dimnotes.setName("DimensionNotesLabel");
		List dims = new ArrayList();
		dims.add(dimensionModel);
		// The schema panel is given an array holding only this dimension model.
		olapSchemas = new ChangeOLAPSchemaPanel(dims.toArray());
		JLabel olapschemaLabel = new JLabel();
		olapschemaLabel.setName("dimOlapschemaLabel");
		olapschemaLabel.setLabelFor(olapSchemas);
		VisualUtilities.setLabelTextAndMnemonic(olapschemaLabel, bundle.getString("SharedDimDesigner.General.OLAPSchema.control.label"));
		olapSchemaNewButton = new OLAPSchemaNewButton(olapSchemas, dimensionModel);
		
	    JLabel labelFolder = new JLabel();
	    repositoryFolder = new WATextField();
	    // A preferred width of 0 lets the grid weight, not the text length, decide the field's
	    // width.
	    repositoryFolder.setPreferredSize(new Dimension(0, repositoryFolder.getPreferredSize().height));
	    repositoryFolder.setBehavior(2);
	    repositoryFolder.setName("dimRepositoryFolder");
	    repositoryFolder.setToolTipText(bundle.getString("SharedDimDesigner.General.FolderLocation.tip"));
	    labelFolder.setName("dimRepositoryFolder");
	    labelFolder.setLabelFor(repositoryFolder);
	    VisualUtilities.setLabelTextAndMnemonic(labelFolder, bundle.getString("SharedDimDesigner.General.Location.control.label"));
	    browseFolder = new JButton();
	    browseFolder.setName("newshareddimrepositoryfolder");
	    VisualUtilities.setButtonTextAndMnemonic(browseFolder, bundle.getString("SharedDimDesigner.General.SelectLocation.control.label"));
	    browseFolder.setToolTipText(bundle.getString("SharedDimDesigner.General.browseToolTip.tip"));

		JLabel labelDimensionPath = new JLabel();
	
		// The path combo is editable, so a typed path not in the recent list is also accepted.
		dimPaths = VisualUtilities.getSharedDimPaths();
		inputDimensionPath = new WAComboBox(dimPaths.toArray());
		inputDimensionPath.setName("cubePathField"); // NON_NLS
		labelDimensionPath.setName("cubePathLabel"); // NON_NLS
		labelDimensionPath.setLabelFor(inputDimensionPath);
		inputDimensionPath.setToolTipText(bundle.getString("SharedDimDesigner.General.PhysicalPath.tip"));
		VisualUtilities.setLabelTextAndMnemonic(labelDimensionPath, bundle.getString("SharedDimDesigner.General.PhyscialPath.control.label"));
		browse = new JButton();
		browse.setName("browseButton"); // NON_NLS
		VisualUtilities.setButtonTextAndMnemonic(browse, bundle.getString("SharedDimDesigner.General.browsePath.control.label"));
		browse.setToolTipText(bundle.getString("SharedDimDesigner.General.browseToolTip.tip"));
		inputDimensionPath.setEditable(true);

		// type
		JLabel label_dimtype = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(label_dimtype, bundle.getString("SharedDimDesigner.General.type.control.label"));
		inp_dimtype = new WAComboBox();
		inp_dimtype.setToolTipText(bundle.getString("SharedDimDesigner.General.ToolTip.type.tip"));
		label_dimtype.setName("DimensionTypeLabel");
		inp_dimtype.setName("DimensionType");

		// sort order
		JLabel label_dimsortorder = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(label_dimsortorder, bundle.getString("SharedDimDesigner.General.sortorder.control.label"));
		inp_dimsortorder = new WAComboBox();
		inp_dimsortorder.setToolTipText(bundle.getString("SharedDimDesigner.General.ToolTip.sort.tip"));
		label_dimsortorder.setName("DimensionSortOrderLabel");
		inp_dimsortorder.setName("DimensionSortOrder");

		// link
		label_dimName.setLabelFor(inp_dimName);
		label_dimdescription.setLabelFor(inp_dimdescription);
		label_dimnotes.setLabelFor(inp_dimnotes);
		label_dimtype.setLabelFor(inp_dimtype);
		label_dimsortorder.setLabelFor(inp_dimsortorder);

		advanced = new JButton();
		advanced.setName("GeneralAdvanced");
		advanced.setToolTipText(bundle.getString("SharedDimDesigner.General.Advanced.tip"));
		VisualUtilities.setButtonTextAndMnemonic(advanced,bundle.getString("SharedDimDesigner.General.Advanced.control.label"));
		update = new JCheckBox();
		update.setName("SharedDimGeneralNoUpdate");
		VisualUtilities.setButtonTextAndMnemonic(update, bundle.getString("SharedDimDesigner.General.allowUpdate.checkbox.label"));

		WAPanel generalPanel = new WAPanel();
		generalPanel.setLayout(new GridBagLayout());
		generalPanel.add(label_dimName, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		generalPanel.add(inp_dimName, new GridBagConstraints(1, 0, 3, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		generalPanel.add(label_dimdescription, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		generalPanel.add(inp_dimdescription, new GridBagConstraints(1, 1, 3, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		generalPanel.add(label_dimnotes, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		generalPanel.add(ScrollNotes, new GridBagConstraints(1, 2, 3, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
		generalPanel.add(label_dimtype, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		generalPanel.add(inp_dimtype, new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		generalPanel.add(label_dimsortorder, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		generalPanel.add(inp_dimsortorder, new GridBagConstraints(1, 5, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		// The update check box shares grid row 4 with the type combo, placed to its right.
		generalPanel.add(update, new GridBagConstraints(2, 4, 2, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		add(generalPanel, new GridBagConstraints(0, 0, 3, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	

		WAPanel locationPanel = new WAPanel();
		locationPanel.setLayout(new GridBagLayout());
		// The same untitled border is used by both the location and table panels.
		TitledBorder titledBorder1 = new TitledBorder("");
		locationPanel.setBorder(titledBorder1);
		locationPanel.add(olapschemaLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5),0, 0));
		locationPanel.add(olapSchemas, new GridBagConstraints(1, 0, 2, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5),0, 0));
		locationPanel.add(olapSchemaNewButton, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5),0, 0));
		locationPanel.add(labelFolder, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		locationPanel.add(repositoryFolder, new GridBagConstraints(1, 1, 2, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		locationPanel.add(browseFolder, new GridBagConstraints(3, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		locationPanel.add(labelDimensionPath, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		locationPanel.add(inputDimensionPath, new GridBagConstraints(1, 2, 2, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		locationPanel.add(browse, new GridBagConstraints(3, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		add(locationPanel, new GridBagConstraints(0, 1, 3, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		
		WAPanel tablePanel = new WAPanel();
		tablePanel.setLayout(new GridBagLayout());
		tablePanel.setBorder(titledBorder1);
		
		// dim table
		JLabel dimensionTableLabel = new JLabel();
		dimensionTableLabel.setName("dimensiontablelabel");
		inp_dimtable = new WATextField();
		inp_dimtable.setBehavior(2);
		inp_dimtable.setName("dimensionTable");
		dimensionTableLabel.setLabelFor(inp_dimtable);
		VisualUtilities.setLabelTextAndMnemonic(dimensionTableLabel, bundle.getString("SharedDimDesigner.General.table.control.label"));
		inp_dimtable.setToolTipText(bundle.getString("SharedDimDesigner.General.ToolTip.dimtable.tip"));
		
		// dim key
		JLabel label_dimkey = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(label_dimkey, bundle.getString("SharedDimDesigner.General.key.control.label"));
		inp_dimkey = new WAComboBox();
		inp_dimkey.setPreferredSize(new Dimension(65, 20));
		label_dimkey.setName("DimensionKeyLabel");
		inp_dimkey.setName("DimensionKey");
		inp_dimkey.setToolTipText(bundle.getString("SharedDimDesigner.General.ToolTip.dimkey.tip"));
		label_dimkey.setLabelFor(inp_dimkey);
		
		selectTable = new JButton();
		selectTable.setName("selectTable");
		VisualUtilities.setButtonTextAndMnemonic(selectTable, bundle.getString("SharedDimDesigner.General.SelectTable.control.label"));
		selectTable.setToolTipText(bundle.getString("SharedDimDesigner.General.SelectDimTable.tip"));

		tablePanel.add(dimensionTableLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		tablePanel.add(inp_dimtable, new GridBagConstraints(1, 0, 2, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		tablePanel.add(selectTable, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		tablePanel.add(label_dimkey,new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		tablePanel.add(inp_dimkey, new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		add(tablePanel, new GridBagConstraints(0, 2, 3, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

		// Grid row 11 only places the button below the panels; the empty rows in between take no
		// space.
		add(advanced, new GridBagConstraints(2, 11, 1, 1, 0, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
	}

	/**
	 * Writes the fields into the model in a fixed order (folder, schema, name, path, sort, key,
	 * table check, type) and returns at the first failure with the handler's result. It returns
	 * false straight away when there is no metadata server connection.
	 */
	public boolean validateData() {
		if (! Utilities.isConnectedToMetadataServer(true)){
			return false;
		}
		

		// verify repository folder
		try {
			// The folder is pushed and verified only when it differs, by identity, from the first
			// one loaded. When no folder was chosen, the model's own folder is taken and its path
			// shown.
			if (folder != null && folder != originalFolder) {
				dimensionModel.setFolder(folder);
				dimensionModel.verifyFolder();
			}
			if (folder == null){
				folder = dimensionModel.getFolder();
				if (folder != null){
					try {
						MdOMIUtil mdUtil = Workspace.getMdFactory().getOMIUtil();
						String pathURL = mdUtil.getObjectPath((MdObjectStore)folder.getObjectStore(), folder, false);
						repositoryFolder.setText(pathURL);
					}catch (MdException mdError) {
						ExceptionHandler.handleException(mdError);
					}catch (RemoteException re) {
						ExceptionHandler.handleException(re);
					}
				}
			}
			
		} catch (OLAPException error) {
			return ExceptionHandler.handleException(error);
		}
		
		// verify OLAPSchema
		OLAPSchema newSchema = olapSchemas.getSelectedOLAPSchema();
		// Identity comparison; a failed verify puts back the original schema when there was one.
		boolean changedSchema = newSchema != originalSchema;
		try {
			if (changedSchema){
				dimensionModel.setAssociatedOLAPSchema(newSchema);
				dimensionModel.verifyOLAPSchema();
			}
		} catch (OLAPException error) {
			if (originalSchema != null)
				dimensionModel.setAssociatedOLAPSchema(originalSchema);
			return ExceptionHandler.handleException(error);
		}

		// verify shared dim name
		String originalPath = null;
		// The trimmed name is written before verifying. On failure the loaded name is restored
		// when modifyname is not null; otherwise the typed name is left in the model.
		String dimName = inp_dimName.getText().trim();
		dimensionModel.setName(dimName);
		try {
			dimensionModel.verifyName();
		} catch (OLAPException OLAPError) {
			if (modifyname != null)
				dimensionModel.setName(modifyname);
			return ExceptionHandler.handleException(OLAPError);
		}

		// verify path
		try {
			// The previous path is saved first, so a failed verifyPath puts it back into the
			// model.
			originalPath = dimensionModel.getPath();
			dimensionModel.setPath((String) inputDimensionPath.getSelectedItem());
			dimensionModel.verifyPath();
		} catch (OLAPException error) {
			dimensionModel.setPath(originalPath);
			return ExceptionHandler.handleException(error);
		}
		
//		 verify sort order
		String procSort = dimensionSet.getProcSort(inp_dimsortorder.getSelectedIndex());
		dimensionModel.setSortOrder(procSort);
		
//		 verify dim key
		Object dimensionKey = inp_dimkey.getSelectedItem();
		if (dimensionKey instanceof OLAPColumn)
			dimensionModel.setDimensionKey((OLAPColumn)dimensionKey);
			
		try {
			// The table is checked before the key, since the key must come from that table.
			dimensionModel.verifyStarSchemaTable();
			dimensionModel.verifyStarSchemaKey();
		} catch (OLAPException OLAPError) {
			return ExceptionHandler.handleException(OLAPError);
		}
		
		// verify dim type
		String type_input = (String) inp_dimtype.getSelectedItem();
		if (!type_input.equals(dimensionModel.getType()))
			dimensionModel.setType(type_input);

		WAWizardDialog parent = (WAWizardDialog) getTopLevelAncestor();
		// Published only after every check has passed.
		parent.addWizardData("DIMENSIONNAME", dimensionModel.getName());

		return true;
	}

	/**
	 * Opens the repository path prompt at the current folder and turns the chosen path back into a
	 * Tree shown in the location field.
	 */
	private class SelectFolderButtonsListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (Utilities.isConnectedToMetadataServer(true)){
				try {
					ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
					PathUrl m_pathUrl = null;
					if (folder != null) {
						// The typed form of the path (flag true) builds the PathUrl, while the
						// field shows the plain form (flag false).
						String sPathWithType = Workspace.getMdFactory().getOMIUtil().getObjectPath((MdObjectStore) folder.getObjectStore(), folder, true);
						m_pathUrl =  PathUrl.newPathUrlFromAbsolutePath(server,sPathWithType);
					}
					SimpleObject oSimple = null;
					// An existing dimension is passed to the prompt as a SharedDimension object
					// with its loaded name and FQID; a new one passes null.
					if (dimensionModel != null && !dimensionModel.isNewObject()){
						oSimple= new SimpleObjectImpl(modifyname, dimensionModel.getFQID(), "SharedDimension", "SharedDimension");
					}
					SimpleObject aObjects[] = null;
					if (oSimple != null){
						aObjects = new SimpleObject[] {oSimple};
					}
					String sInitialPath = null;
					
					if (m_pathUrl != null){
						sInitialPath = m_pathUrl.toString();
					}
					PathUrl pathUrl = WsMetadataUtil.promptForPathUrl(sInitialPath, false, aObjects);
					// A null result from the prompt leaves folder and field unchanged.
					if (pathUrl != null) {
						MetadataInterface metadataObject = Workspace.getWorkspace().getInformationService().getObjectByPath(Workspace.getWorkspace().getUserContext(),pathUrl);
						folder = (Tree)metadataObject.getRepositoryEntity();
						MdOMIUtil mdUtil = Workspace.getMdFactory().getOMIUtil();
						// If the chosen entry is not resolved to a folder, folder becomes null and
						// the field keeps its old text.
						if (folder != null) {
							String pathFolder = mdUtil.getObjectPath((MdObjectStore)folder.getObjectStore(), folder, false);
							repositoryFolder.setText(pathFolder);
						}
					} 
				} catch (RemoteException e) {
					ExceptionHandler.handleException(e);
				} catch (MdException e) {
					ExceptionHandler.handleException(e);
				} catch (ServiceException e) {
					ExceptionHandler.handleException(e);
				}
			}
		}

	}
	
	/**
	 * Opens the table dialog on the model. A return value of 1 means the model now holds the
	 * chosen table, and the key list is then rebuilt.
	 */
	private class SelectTableListener implements ActionListener {

		public void actionPerformed(ActionEvent event) {
			if (Utilities.isConnectedToMetadataServer(true)){
				try {
					SharedDimDesigner parent = (SharedDimDesigner) getTopLevelAncestor();
					SharedDimSelectTableDialog browseDialog = new SharedDimSelectTableDialog(
							parent,
							bundle
									.getString("SharedDimSelectTable.DimensionTables.top.txt"),
							dimensionModel);
					browseDialog.setResizable(true);
					browseDialog.show();
					if (browseDialog.getReturnValue() == 1) {
						selectedTable = dimensionModel.getSharedDimensionTable();
						String selectedTableName = ModelUtilities.generateTableName(selectedTable.getTable());
						inp_dimtable.setText(selectedTableName);
						OLAPColumn column = dimensionModel.getDimensionKey();

						// Choosing the same table name again only reports ORIGINALTABLEDELETED as
						// NO. Any other table marks TABLECHANGED and rebuilds the key list with a
						// blank first entry.
						if (backUpDimTableName != null && backUpDimTableName.equals(selectedTableName)) {
							parent.addWizardData("ORIGINALTABLEDELETED", "NO");
						} else {
							parent.addWizardData("TABLECHANGED", "YES");
							// Keeps the key by column name. If the old key CUST_ID exists in the
							// new table, that column is selected and stored; otherwise the blank
							// entry at index 0 is selected and the model key becomes null.
							OLAPColumn newColumn = null;
							if(column != null)
								newColumn = selectedTable.getColumn(column.getSASColumnName()); //looking for a column with the same name						
							inp_dimkey.removeAllItems();
							dimColumns = selectedTable.getColumns();
							inp_dimkey.addItem(" ");
							
							int size = dimColumns.size();
							for (int i = 0; i < size; i++)
								inp_dimkey.addItem(dimColumns.get(i));
							if (newColumn == null) {
								inp_dimkey.setSelectedIndex(0);
								dimensionModel.setDimensionKey(null);
							} else {
								dimensionModel.setDimensionKey(newColumn);
								inp_dimkey.setSelectedItem(newColumn);
							}

							parent.addWizardData("ORIGINALTABLEDELETED", "YES");
							// The new name becomes the baseline, so choosing it again later counts
							// as unchanged.
							backUpDimTableName = selectedTableName;
							// With no levels defined, the finish-and-export action is disabled.
							if (dimensionModel.getLevels().size() < 1)
								parent.setFinishExportEnabled(false);
						}
					}

				} catch (OLAPException oError) {
					ExceptionHandler.handleException(oError);
				}
			}
		}
	}
	
	/**
	 * Asks the application server for a directory and puts the result into the path combo; with no
	 * server it shows a message instead.
	 */
	private class BrowseButtonListener implements ActionListener {

		public void actionPerformed(ActionEvent event) {
			if (Utilities.isConnectedToMetadataServer(true)){
				event.getSource().equals(browse);
				WAWizardDialog parent = (WAWizardDialog)getTopLevelAncestor();
				// The wait cursor covers opening the code session and is reset before the
				// directory prompt appears.
				parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				WsAppServer appserver = WsRunCode.getServer();
				if (appserver != null){
					try {
						appserver.openSASCodeSession();
					} catch (WsAppServerFailException e) {
						ExceptionHandler.handleException(e);
					}
					String windowTitle = bundle.getString("SharedDimDesigner.BrowsePath.window.title");
					
					String path = "";
					parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					try {
						// default path
						String inpath = inputDimensionPath.getText();
						// A non-blank start path gets a trailing slash, so "/data/olap" is passed
						// as "/data/olap/".
						if (! Utilities.isBlank(inpath) && ! inpath.endsWith("/"))
							inpath = inpath + "/";
						path = appserver.promptForDirectory(windowTitle, inpath, null, false);
					} catch (GenericError e) {
						ExceptionHandler.handleException(e);
					} catch (WsAppServerFailException e) {
						ExceptionHandler.handleException(e);
					}
					// A blank result from a cancel or an error leaves the current path selection
					// alone.
					if (! Utilities.isBlank(path))
						inputDimensionPath.setSelectedItem(path);
					appserver.closeSASCodeSession();
				}else{
					parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					MessageUtil.displayMessage(bundle.getString("SharedDimDesigner.General.NoBrowse.txt"));
				}
			}
		}
	}


	private class AdvancedListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Opens the advanced dialog on the same model object this tab edits.
			SharedDimGeneralAdvancedDialog advancedDialog = new SharedDimGeneralAdvancedDialog(dimensionModel);
			advancedDialog.show();

		}
	}

	/**
	 * Writes each type selection straight into the model, so the type changes before validateData
	 * runs.
	 */
	private class DimensionTypeListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			dimensionModel.setType(inp_dimtype.getSelectedItem().toString());
		}
	}
}
