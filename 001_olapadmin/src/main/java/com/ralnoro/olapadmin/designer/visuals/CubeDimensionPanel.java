/*
 * Shows a cube's dimensions as a JTree (the root wraps the cube; below it come dimensions,
 * hierarchies, levels and member properties) with buttons, a popup menu, a caption toggle and an
 * updateable-dimensions combo box. The wizard calls doDataExchange(false) on each visit, which
 * runs initialize once and rebuilds the tree when the TABLECHANGED key is present, and calls
 * validateData or onBack on leaving. Button listeners edit the OLAP model directly and patch the
 * tree in place, keeping dimension nodes sorted, while popup actions just click the matching
 * buttons. Changes that may affect measures set the TABLECHANGEDMEASURES wizard key, and
 * geoDimension tracks the one dimension offered for mapping.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.AggregationSet;
import com.ralnoro.olapadmin.designer.model.DefinedMemberSet;
import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.DimensionTable;
import com.ralnoro.olapadmin.designer.model.MeasureSet;
import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMeasure;
import com.ralnoro.olapadmin.designer.model.OLAPMemberProperty;
import com.ralnoro.olapadmin.designer.model.OLAPMemberPropertySet;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.studio.CubeButtons;
import com.ralnoro.olapadmin.utilities.studio.StructureTreeCellRenderer;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.visuals.Resources;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAWizardModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDecoratableIcon;
import com.ralnoro.workspace.WsPopupMenuRequestListener;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The CubeDimensionPanel class is the dimension panel that is displayed by the
 * CubeDesigner.
 */
public class CubeDimensionPanel extends WAPanel
{
	private static final long			serialVersionUID		= 1L;
	/**
	 * Resource bundle shared by every inner class for labels, tooltips, message texts and the
	 * decoration image of shared dimensions.
	 */
	private static WAdminResource	bundle							= new WAdminResource(CubeDimensionPanel.class);

	/**
	 * Key of a boolean in the application defaults file; once it is stored as false, adding a
	 * shared dimension to an older cube no longer shows the version warning.
	 */
	private static String					VERSION_WARNING_SHARED_DIM	= "CubeDesigner.SharedDim.Version.Number.Warning";
	
	/**
	 * These values are also combo box indexes, because initialize adds the items in the order
	 * never, always, sometimes; the same ints are stored in dimensionSet.allUpdateableDimensions.
	 */
	static int								UPDATE_ALWAYS				= 1;
	static int								UPDATE_NEVER				= 0;
	static int								UPDATE_SOMETIMES			= 2;

	/**
	 * The panel reuses the generic CubeButtons: the apply button becomes Map, reset becomes Add
	 * Member Property and default becomes Add Shared Dimension.
	 */
	private CubeButtons				buttons;

	// Control declarations
	private JButton						addButton;
	private JButton						deleteButton;
	private JButton						modifyButton;
	private JButton						mapButton;
	private JButton						memberPropertyButton;
	private JButton						sharedDimButton;
	private JCheckBox						showCaption;

	/**
	 * The single tree; every listener reads its selection and the rename editor is installed on
	 * it.
	 */
	private JTree							tree;
	/**
	 * Becomes true only at the end of initialize, so an OLAPException there leaves it false and
	 * the next doDataExchange(false) runs initialize again.
	 */
	private boolean						initialized;

	// dimension that holds geographic information
	private OLAPDimension				geoDimension;

	// keep track of the active cube
	protected OLAPCube					olapCube;

	// these members are used for sorting
	private List							newList;

	// these members need to be saved for validation
	private DimensionSet					dimensionSet;
	/**
	 * Read on every load to decide whether the cube uses a star schema, which affects the
	 * shared-dimension button and the member property dialogs.
	 */
	private TableSet						tableSet;

	private WAComboBox					updateableDimensions;
	/**
	 * Index that was last applied to the model by UpdateDimensionsListener; the listener does
	 * nothing when the new selection equals it.
	 */
	private int								lastUpdateableValue;
	/**
	 * Holds the OLAPObjectNode tree; all structural edits go through
	 * insertNodeInto/removeNodeFromParent so the JTree is notified.
	 */
	private RenameTreeModel				treeModel;
	/**
	 * Set in doDataExchange when the table set loads a star schema; selects which
	 * CubeMemberPropertiesAddDialog constructor is used, the star one receiving the dimension
	 * table's columns.
	 */
	private boolean						isStarSchema;

	// Actions that are used for supporting popup menu.
	protected WsAbstractAction			addAction;
	/**
	 * Created in initialize and shown in the popup menu; setActions copies the enabled state of
	 * the matching buttons onto them before each popup.
	 */
	protected WsAbstractAction			deleteAction;
	protected WsAbstractAction			addMemberPropertyAction;
	protected WsAbstractAction			modifyAction;
	protected WsAbstractAction			renameAction;
	protected WsAbstractAction			sharedDimAction;

	/**
	 * Computed by setButtonsState and read only by setActions to enable the rename popup entry;
	 * the cell editor applies its own checks in isCellEditable.
	 */
	private boolean						renameAllowed;

	/**
	 * Switches what nodes show and sort by (description instead of name) and what a rename writes.
	 */
	private boolean						isShowCaption;

	private PopupListener				popupListener;

	/**
	 * One renderer is shared by the tree and the rename editor so that the editor's text offset
	 * matches the drawn icon.
	 */
	private StructureTreeCellRenderer	renderer;
	/**
	 * The dialog holding this panel, taken in initialize; used to turn Finish/Export on or off as
	 * dimensions come and go.
	 */
	private CubeDesigner					designer;
	private PopUpAction					popupAction;

	/**
	 * Loaded in initialize and synchronised in validateData, so it must be read before the user
	 * can change the geographic dimension.
	 */
	private DefinedMemberSet			definedMemberSet;

	/**
	 * The constructor for the CubeDimensionPanel. Accepts the OLAPCube object
	 * 
	 * @param cube - the cube model.
	 */
	public CubeDimensionPanel(OLAPCube cube)
	{
		// Only stores the cube and its sets and builds the widgets; work that needs the enclosing
		// dialog is left to initialize, because getTopLevelAncestor has nothing to return until
		// the panel is placed in a window.
		olapCube = cube;
		dimensionSet = olapCube.getDimensionSet();
		tableSet = olapCube.getTableSet();

		setLayout(new GridBagLayout());
		_layoutWidgets();
	}

	/**
	 * Validates information for the Cube Dimension
	 * 
	 * @return true if information is valid or false if the validation fails
	 */
	public boolean validateData()
	{
		// Steps run in order (commit a pending rename, require a dimension, per-dimension checks,
		// aggregation reset, defined-member sync); the first OLAPException stops the run and
		// returns false, so later steps are skipped.
		try
		{
			// Clean up the tree.
			TreeCellEditor ce = tree.getCellEditor();

			// Committing an open rename first makes the checks below see the edited name rather
			// than the old one.
			if ((ce != null) && (ce instanceof TreeCellRenameEditor))
			{
				ce.stopCellEditing();
			}

			// An empty list blocks leaving the page: an error dialog is shown and false keeps the
			// wizard here.
			List allCubeDimensions = dimensionSet.getAllCubeDimensions();

			// Verify that we have a dimension on the cube.
			if (allCubeDimensions.isEmpty())
			{
				MessageUtil.displayMessage(bundle.getString("CubeDesigner.DimensionPanel.NoDimError.txt"),
						bundle.getString("CubeDesigner.DimensionPanel.NoDimError.window.title"), JOptionPane.ERROR_MESSAGE);
				// Keep focus on current panel.
				return false;
			}

			OLAPList allDimensions = dimensionSet.getCubeDimensions();

			/*
			 * Verifying OLAPLevel depth. No empty levels in dimensions.
			 * 
			 * <p> Verifying Star Schema Key.
			 * 
			 * <p> Forcing Dummy OLAPLevels to map to Fact table column.
			 * 
			 * <p> A single OLAPHierarchy is the same name as OLAPDimension. Make
			 * sure the user never changes the name of this OLAPHierarchy.
			 */
			int size = allDimensions.size();

			// Each dimension must use all its levels; star dimensions also need a key on their
			// table and fact-key levels checked and repaired by the model.
			for (int i = 0; i < size; i++)
			{
				OLAPDimension nextDim = (OLAPDimension) allDimensions.get(i);
				// Throws OLAPException on failure, which ends validation with false through the
				// catch below.
				nextDim.verifyAllLevelsUsed();

				if (nextDim.isStarDimension())
				{
					// Make sure the dimension table has a key assigned
					nextDim.verifyStarSchemaKey();
					// Checks & fixes the dummy OLAPLevels
					nextDim.verifyFactKey();
				}

				OLAPList listOfHierarchies = nextDim.getHierarchies();

				// This dimension contains one hierarchy.
				if (listOfHierarchies.size() == 1)
				{
					OLAPHierarchy hierarchy = (OLAPHierarchy) listOfHierarchies.get(0);
					String name = hierarchy.getName();
					String dimensionName = nextDim.getName();

					// The comparison ignores case, so for dimension "Time" a sole hierarchy named
					// "TIME" is kept while one named "Calendar" is renamed to "Time" after a
					// message.
					if (!name.equalsIgnoreCase(dimensionName))
					{
						MessageUtil.displayMessage(bundle.getString("DimDesigner.Hierarchy.Rename.Hierarchy.txt"));
						hierarchy.setName(dimensionName);
					}
				}
			}

			/*
			 * Reset the aggregation levels when requested. The user is warned
			 * unless the only aggregation is an nWay one.
			 */

			AggregationSet aggregationSet = olapCube.getAggregationSet();

			// The flag is raised by the add, delete and shared-dimension paths of this panel
			// whenever the dimension structure changed.
			if (aggregationSet.isResetLevels())
			{
				/*
				 * Dirty flag for OLAPMeasures.
				 */
				WAWizardDialog parent = (WAWizardDialog) this.getTopLevelAncestor();
				// The cast requires the top-level ancestor to be a WAWizardDialog; the key tells
				// the measures page to refresh.
				parent.addWizardData("TABLECHANGEDMEASURES", "YES");

				List listOfAggregations = aggregationSet.getAggregations();
				int size1 = listOfAggregations.size();

				// A warning appears unless there is exactly one aggregation and it is nWay; with
				// zero aggregations there is neither a warning nor a call to resetLevels.
				if (size1 == 1)
				{
					// See if the aggregation is nWay
					OLAPAggregation aggregation = (OLAPAggregation) listOfAggregations.get(0);
					if (!aggregation.isNway())
					{
						MessageUtil.displayMessage(bundle.getString("CubeDesigner.Reset.Aggregations.txt"), JOptionPane.WARNING_MESSAGE);
					}
					aggregationSet.resetLevels();
				}
				else if (size1 > 1)
				{
					MessageUtil.displayMessage(bundle.getString("CubeDesigner.Reset.Aggregations.txt"), JOptionPane.WARNING_MESSAGE);
					aggregationSet.resetLevels();
				}
			}
		}
		catch (OLAPException OLAPError)
		{
			// The handler reports the error; returning false keeps the wizard on this page.
			ExceptionHandler.handleException(OLAPError);

			return false;
		}

		// Runs only after all earlier checks passed, moving defined members from the previous
		// geographic dimension to the current one.
		try
		{
			/*
			 * Update the defined members from the old geoDimension, and set
			 * them on the new geoDimension.
			 */
			definedMemberSet.synchDefinedMembers();

			return true;
		}
		catch (OLAPException e)
		{
			ExceptionHandler.handleException(e);
			return false;
		}
	}

	/**
	 * Handles input and output of data from the tabs associated with the wizard
	 * page.
	 * 
	 * @param saveToModel the direction that data is exchanged. A saveToModel
	 *        value of true saves data to the model. False restores data to the
	 *        tab from the model.
	 */
	public boolean doDataExchange(boolean saveToModel)
	{
		// Only the load direction does work; saving just returns true because every edit on this
		// page is written to the model as it happens.
		if (saveToModel == false)
		{
			try
			{
				// Initialize the panel if necessary
				if (!initialized)
				{
					// Deferred to the first load because initialize needs the enclosing
					// CubeDesigner and builds the first tree.
					initialize();
				}

				WAWizardDialog parent = (WAWizardDialog) this.getTopLevelAncestor();
				String tableChanges = (String) parent.getWizardData("TABLECHANGED");

				// Another page set TABLECHANGED: the whole tree is rebuilt from the model, the key
				// removed so the rebuild happens once, and measures marked dirty.
				if (tableChanges != null)
				{
					OLAPObjectNode root = (OLAPObjectNode) treeModel.getRoot();
					root.removeAllChildren();
					setUpDimensionTree();
					parent.removeWizardData("TABLECHANGED");
					// Dirty flag for OLAPMeasures.
					parent.addWizardData("TABLECHANGEDMEASURES", "YES");
				}
				/*
				 * Rebuild the tree when the cube has no dimensions.
				 */
				else if ((dimensionSet.getAllCubeDimensions().isEmpty()) && (initialized))
				{
					// Same rebuild when the cube currently has no dimensions, so the tree cannot
					// keep nodes for dimensions the model no longer lists.
					OLAPObjectNode root = (OLAPObjectNode) treeModel.getRoot();
					root.removeAllChildren();
					setUpDimensionTree();
					parent.removeWizardData("TABLECHANGED");
					// Dirty flag for OLAPMeasures.
					parent.addWizardData("TABLECHANGEDMEASURES", "YES");
				}

				// The shared-dimension button is enabled only for a star schema cube without
				// multiple-language support; every other case disables it.
				if (tableSet.isLoadStarSchema())
				{
					isStarSchema = true;

					if (olapCube.getLanguageSet().isCubeMultipleLanguageSupported())
					{
						sharedDimButton.setEnabled(false);
					}
					else
					{
						sharedDimButton.setEnabled(true);
					}
				}
				else
				{
					sharedDimButton.setEnabled(false);
				}

				// HOLAP cubes are forced to the never setting with the combo disabled; the cube
				// value "1" is the same one initialize reads back as never.
				if (olapCube.getType().equals("HOLAP"))
				{
					updateableDimensions.setEnabled(false);
					olapCube.setUpdateableDimensions("1");
					dimensionSet.allUpdateableDimensions = UPDATE_NEVER;
					updateableDimensions.setSelectedIndex(UPDATE_NEVER);
				}
				else
				{
					updateableDimensions.setEnabled(true);
				}
			}
			catch (OLAPException OLAPError)
			{
				ExceptionHandler.handleException(OLAPError);
			}
		}

		return true;
	}

	/**
	 * Initializes the panel.
	 */
	protected void initialize()
	{
		try
		{
			// Shift+F10 opens the same popup menu as a right-click, through PopUpAction.
			tree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.SHIFT_DOWN_MASK, false), "popup");
			popupAction = new PopUpAction();
			tree.getActionMap().put("popup", popupAction);
			designer = (CubeDesigner) this.getTopLevelAncestor();
			// Must exist before setUpDimensionTree, which sorts through this list.
			newList = new ArrayList();

			// Runs before the actions and listeners are created; doDataExchange may rebuild the
			// tree again right after, if TABLECHANGED is set.
			setUpDimensionTree();
			popupListener = new PopupListener();
			tree.addMouseListener(popupListener);

			addAction = new NewDimensionAction();
			modifyAction = new ModifyAction();
			renameAction = new RenameAction();
			deleteAction = new DeleteAction();
			sharedDimAction = new NewSharedDimensionAction();
			addMemberPropertyAction = new NewMemberPropertyAction();

			// Set up the updateable dimensions combo box
			lastUpdateableValue = -1;

			// Items are added in index order never (0), always (1), sometimes (2), matching the
			// UPDATE_ constants.
			updateableDimensions.addItem(bundle.getString("CubeDesigner.UpdateableDimensionNever.control.label"));
			updateableDimensions.addItem(bundle.getString("CubeDesigner.UpdateableDimensionAlways.control.label"));
			updateableDimensions.addItem(bundle.getString("CubeDesigner.UpdateableDimensionSometimes.control.label"));
			// Added after the items so filling the list does not reach the listener;
			// lastUpdateableValue is -1 at this point, so the first event the listener gets
			// applies its choice to the model.
			updateableDimensions.addActionListener(new UpdateDimensionsListener());

			// ALWAYS is the result unless the cube says otherwise or some dimensions are not
			// updateable.
			int setUpdateableDimensions = UPDATE_ALWAYS;
			String cubeUpdateValue = olapCube.getUpdateableDimensions();
			String typeOfCube = olapCube.getType();

			/*
			 * see if there are any non-updateable dimensions
			 */
			List dimensions = dimensionSet.getAllCubeDimensions();

			// A stored cube value of "1" or a HOLAP cube means never, without looking at the
			// dimensions.
			if ((((cubeUpdateValue != null) && (cubeUpdateValue.equals("1"))) || typeOfCube.equals("HOLAP")))
			{
				setUpdateableDimensions = UPDATE_NEVER;
			}
			else
			{
				// Counts non-updateable dimensions: 3 of 3 gives NEVER, 1 of 3 gives SOMETIMES, 0
				// of 3 keeps ALWAYS; an empty list also keeps ALWAYS because the NEVER branch
				// requires at least one dimension.
				int count = 0;
				int size = dimensions.size();
				for (int i = 0; i < size; i++)
				{
					OLAPDimension currentDimension = (OLAPDimension) dimensions.get(i);

					if (!currentDimension.isUpdateable())
					{
						count++;
					}
				}

				if ((!dimensions.isEmpty()) && (count == dimensions.size()))
				{
					setUpdateableDimensions = UPDATE_NEVER;
				}
				else if (count > 0)
				{
					setUpdateableDimensions = UPDATE_SOMETIMES;
				}
			}

			// The combo box and the dimension set are given the same computed value so both agree
			// from the start.
			updateableDimensions.setSelectedIndex(setUpdateableDimensions);
			dimensionSet.allUpdateableDimensions = setUpdateableDimensions;

			// set up buttons
			addButton.setToolTipText(bundle.getString("CubeDesigner.DimensionPanel.AddTip.txt"));
			addButton.setName("DimensionAddButton");
			addButton.addActionListener(new AddButtonListener());

			// disable the delete button
			deleteButton.setEnabled(false);
			deleteButton.setName("DimensionDeleteButton");
			deleteButton.setToolTipText(bundle.getString("CubeDesigner.DimensionPanel.DeleteTip.txt"));
			deleteButton.addActionListener(new DeleteButtonListener());

			// disable the modify button
			modifyButton.setEnabled(false);
			modifyButton.setName("DimensionModifyButton");
			modifyButton.setToolTipText(bundle.getString("CubeDesigner.DimensionPanel.ModifyTip.txt"));
			modifyButton.addActionListener(new ModifyButtonlistener());

			// disable the map button
			mapButton.setEnabled(false);
			mapButton.setName("DimensionMapButton");
			mapButton.setToolTipText(bundle.getString("CubeDesigner.DimensionPanel.MapButton.tooltip.txt"));
			mapButton.addActionListener(new MapButtonListener());

			// disable the member property button
			memberPropertyButton.setEnabled(false);
			memberPropertyButton.setName("DimensionMemberPropertyButton");
			memberPropertyButton.setToolTipText(bundle.getString("CubeDesigner.DimensionPanel.MemberPropertyButton.tip"));
			memberPropertyButton.addActionListener(new MemberPropertyButtonlistener());

			showCaption.setName("showCaption");
			showCaption.addActionListener(new ShowCaptionListener());

			// Recorded again here so a later selection of the same value does not reapply it.
			lastUpdateableValue = setUpdateableDimensions;
			// getDefinedMembers is called below only to load them now; synchDefinedMembers in
			// validateData later compares against this loaded state.
			definedMemberSet = olapCube.getDefinedMemberSet();
			
			/*
			 * We need to have the defined members initialized, so we can
			 * update them when the geoDimension changes.
			 */
			definedMemberSet.getDefinedMembers();
			
			/*
			 * Set panel as initialized.
			 */
			initialized = true;
		}
		catch (OLAPException OLAPError)
		{
			ExceptionHandler.handleException(OLAPError);
		}
	}

	/**
	 * Defines the layout of the dialog.
	 */
	private void _layoutWidgets()
	{
		// The tree model is created before the tree and is rooted at a node wrapping the cube
		// itself, so path index 0 is always the cube and index 1 a dimension.
		buttons = new CubeButtons();
		// RenameTreeModel asks each node whether it allows children, so member property nodes
		// marked as not allowing children draw as leaves.
		treeModel = new RenameTreeModel(new OLAPObjectNode(olapCube));
		tree = new JTree(treeModel);

		JScrollPane scrollPane;

		// used to label the list
		JLabel labelForUpdate = new JLabel();
		JLabel labelListBox = new JLabel();

		updateableDimensions = new WAComboBox();

		VisualUtilities.setLabelTextAndMnemonic(labelForUpdate,
				bundle.getString("CubeDesigner.UpdateableDimension.control.label"));

		updateableDimensions.setToolTipText(bundle.getString("DimDesigner.NoDimensionUpdate.checkbox.ToolTip.txt"));

		addButton = buttons.getAddButton();
		VisualUtilities.setButtonTextAndMnemonic(addButton, bundle.getString("Common.addSharedDimension.txt"));
		modifyButton = buttons.getModifyButton();
		deleteButton = buttons.getDeleteButton();
		mapButton = buttons.getApplyButton();
		VisualUtilities.setButtonTextAndMnemonic(mapButton, bundle.getString("CubeDesigner.DimensionPanel.MapButton.txt"));
		memberPropertyButton = buttons.getResetButton();
		VisualUtilities.setButtonTextAndMnemonic(memberPropertyButton,
				bundle.getString("CubeDesigner.DimensionPanel.AddMemberProperty.control.label.txt"));
		sharedDimButton = buttons.getDefaultButton();
		VisualUtilities.setButtonTextAndMnemonic(sharedDimButton,
				bundle.getString("CubeDesigner.DimensionPanel.AddSharedDim.control.label.txt"));
		sharedDimButton.setToolTipText(bundle.getString("CubeDesigner.DimensionPanel.SharedDim.tip"));
		sharedDimButton.setName("SharedDimensionAddButton");
		sharedDimButton.addActionListener(new AddSharedDimButtonListener());

		// Create a scrolling pane in case the user resizes the dialog
		scrollPane = new JScrollPane(tree);
		scrollPane.setName("DimensionAdded");

		VisualUtilities.setLabelTextAndMnemonic(labelListBox, bundle.getString("CubeDesigner.Dimensions.tree.control.label"));
		labelListBox.setLabelFor(tree);
		tree.setToolTipText(bundle.getString("CubeDesigner.DimensionPanel.TreeTip1.txt"));
		tree.addTreeSelectionListener(new DimensionTreeListener());
		// With stop-on-invoke, leaving an edit (clicking elsewhere, changing selection) commits it
		// through stopCellEditing instead of discarding the typed text.
		tree.setEditable(true);
		tree.setInvokesStopCellEditing(true);
		
		// The same renderer instance is passed to the editor below so the edit field lines up with
		// the label text.
		renderer = new DecoratableStructureTreeCellRenderer();
		
		tree.setCellRenderer(renderer);
		// TreeCellRenameEditor decides which nodes may be renamed and writes the new text into the
		// OLAP object.
		tree.setCellEditor(new TreeCellRenameEditor(tree, renderer));
		
		showCaption = new JCheckBox();
		VisualUtilities.setButtonTextAndMnemonic(showCaption, bundle.getString("CubeDesigner.DimensionPanel.ShowCaption.control.label"));

		/*
		 * layout the panel using a GridBagLayout
		 */
		add(labelListBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
				0), 0, 0));

		// The tree fills columns 0 to 1 over rows 1 to 2 and takes all extra space; buttons and
		// the caption checkbox sit in column 2, the updateable label and combo in row 3.
		add(scrollPane, new GridBagConstraints(0, 1, 2, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 5,
				5), 0, 0));

		add(labelForUpdate, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0,
				0, 5), 0, 0));

		add(updateableDimensions, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
				5, 5, 0, 0), 0, 0));

		add(buttons, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0,
				0));

		add(showCaption, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0,
				0), 0, 0));
	}

	/**
	 * Method that is called before user clicks 'Back' button. Persists the
	 * data.
	 */
	public void onBack()
	{
		// Commits a pending rename before going back so the typed name is not lost.
		TreeCellEditor ce = tree.getCellEditor();

		if ((ce != null) && (ce instanceof TreeCellRenameEditor))
		{
			ce.stopCellEditing();
		}
	}

	/**
	 * setButtonsState method is called by DimensionTreeListener when the state
	 * of the buttons need to be set.
	 */
	private void setButtonsState()
	{
		// Nothing selected disables everything; several nodes enable only delete; a single node
		// enables buttons by its type. The add and shared-dimension buttons are not touched here.
		TreePath[] selectedObjectPaths = tree.getSelectionPaths();

		if (selectedObjectPaths != null)
		{
			int size = selectedObjectPaths.length;

			// Modify, map and member-property buttons work on one node, so they are enabled only
			// for a single selection.
			if (size == 1)
			{
				OLAPObjectNode node = (OLAPObjectNode) selectedObjectPaths[0].getLastPathComponent();
				// getPath starts at the root, so nodes[1] is the dimension branch that holds the
				// selected node; for the root itself the path has length 1 and topLevelNode stays
				// null.
				TreeNode nodes[] = node.getPath();
				OLAPObjectNode topLevelNode = null;

				// Only the cube branch below can see a null topLevelNode, because every other node
				// lies at least one level below the root.
				if (nodes.length > 1)
				{
					topLevelNode = (OLAPObjectNode) nodes[1];
				}

				Object nextObject = node.getUserObject();

				renameAllowed = true;

				if (nextObject instanceof OLAPCube)
				{
					modifyButton.setEnabled(false);
					deleteButton.setEnabled(false);
					mapButton.setEnabled(false);
					memberPropertyButton.setEnabled(false);
					renameAllowed = false;
				}
				// Shared Dimension.
				else if (nextObject instanceof OLAPSharedDimension)
				{
					renameAllowed = false;
					modifyButton.setEnabled(false);
					deleteButton.setEnabled(true);
					mapButton.setEnabled(false);
					memberPropertyButton.setEnabled(false);
				}
				// Any other dimension.
				else if (nextObject instanceof OLAPDimension)
				{
					OLAPDimension dimension = (OLAPDimension) nextObject;
					modifyButton.setEnabled(true);
					deleteButton.setEnabled(true);

					// Mapping is offered only on the dimension recorded as geographic.
					if (dimension.equals(geoDimension))
					{
						mapButton.setEnabled(true);
					}
					else
					{
						mapButton.setEnabled(false);
					}

					memberPropertyButton.setEnabled(false);
				}
				else if (nextObject instanceof OLAPHierarchy)
				{
					// Objects below a shared dimension cannot be changed.
					if (topLevelNode.getUserObject() instanceof OLAPSharedDimension)
					{
						// Hierarchies, levels and member properties below a shared dimension stay
						// read-only: no rename, modify or delete.
						renameAllowed = false;
						modifyButton.setEnabled(false);
						deleteButton.setEnabled(false);
					}
					else
					{
						modifyButton.setEnabled(true);
						deleteButton.setEnabled(true);
					}
					mapButton.setEnabled(false);
					memberPropertyButton.setEnabled(false);
				}
				else if (nextObject instanceof OLAPLevel)
				{
					// We verify if the top level node is a shared dimension
					if (topLevelNode.getUserObject() instanceof OLAPSharedDimension)
					{
						renameAllowed = false;
						modifyButton.setEnabled(false);
						deleteButton.setEnabled(false);
						memberPropertyButton.setEnabled(false);
					}
					else
					{
						modifyButton.setEnabled(true);
						deleteButton.setEnabled(true);
						memberPropertyButton.setEnabled(true);
					}
					mapButton.setEnabled(false);
				}
				else if (nextObject instanceof OLAPMemberProperty)
				{
					// We verify if the top level node is a shared dimension
					if (topLevelNode.getUserObject() instanceof OLAPSharedDimension)
					{
						renameAllowed = false;
						modifyButton.setEnabled(false);
						deleteButton.setEnabled(false);
					}
					else
					{
						modifyButton.setEnabled(true);
						deleteButton.setEnabled(true);
					}
					mapButton.setEnabled(false);
					memberPropertyButton.setEnabled(false);
				}
			}
			else
			{
				// Several nodes selected: only delete applies, since DeleteButtonListener loops
				// over all selected paths.
				renameAllowed = false;
				modifyButton.setEnabled(false);
				deleteButton.setEnabled(true);
				mapButton.setEnabled(false);
				memberPropertyButton.setEnabled(false);
			}
		}
		else
		{
			renameAllowed = false;
			modifyButton.setEnabled(false);
			deleteButton.setEnabled(false);
			mapButton.setEnabled(false);
			memberPropertyButton.setEnabled(false);
		}
	}

	/**
	 * Fills the tree with nodes and leaves for the set of existing dimensions.
	 */
	private void setUpDimensionTree()
	{
		// Appends nodes to the root without clearing it, so callers either start from an empty
		// root or call removeAllChildren first.
		try
		{
			// Dimensions are sorted with Collections.sort before insertion, so the model objects
			// must be mutually comparable; hierarchies and levels keep model order.
			List allDimensions = dimensionSet.getAllCubeDimensions();

			// set the newList to the existing OLAPDimensions for sorting
			newList.clear();
			newList.addAll(allDimensions);

			// sort the new list
			Collections.sort(newList);

			// New dimension nodes are added directly to the root here, then one reload at the end
			// tells the JTree about the whole structure.
			OLAPObjectNode root = (OLAPObjectNode) treeModel.getRoot();

			int size = newList.size();

			for (int i = 0; i < size; i++)
			{
				OLAPList hierarchies = null;
				OLAPObjectNode dimensionNode = null;

				AbstractOLAPModel nextObject = (AbstractOLAPModel) newList.get(i);

				if (nextObject instanceof OLAPSharedDimension)
				{
					// Shared and plain dimensions get identical nodes; the renderer and
					// setButtonsState tell them apart by the user object's type.
					OLAPSharedDimension dimension = (OLAPSharedDimension) nextObject;

					if (dimension.isGeography())
					{
						geoDimension = dimension;
					}

					dimensionNode = new OLAPObjectNode(dimension);
					root.add(dimensionNode);
					hierarchies = dimension.getHierarchies();
				}
				else
				{
					OLAPDimension dimension = (OLAPDimension) nextObject;

					if (dimension.isGeography())
					{
						geoDimension = dimension;
					}

					dimensionNode = new OLAPObjectNode(dimension);
					root.add(dimensionNode);
					hierarchies = dimension.getHierarchies();
				}

				// The last geographic dimension met in sorted order is the one kept in
				// geoDimension.
				for (int j = 0; j < hierarchies.size(); j++)
				{
					OLAPHierarchy hierarchy = (OLAPHierarchy) hierarchies.get(j);
					OLAPObjectNode hierarchyNode = new OLAPObjectNode(hierarchy);
					dimensionNode.add(hierarchyNode);

					OLAPList levels = hierarchy.getLevels();

					for (int k = 0; k < levels.size(); k++)
					{
						OLAPLevel level = (OLAPLevel) levels.get(k);
						OLAPObjectNode levelNode = new OLAPObjectNode(level);
						hierarchyNode.add(levelNode);
						levelNode.setParent(hierarchyNode);
						OLAPList memberProperties = level.getOLAPProperties();
						int sizeMP = memberProperties.size();

						for (int t = 0; t < sizeMP; t++)
						{
							OLAPMemberProperty member = (OLAPMemberProperty) memberProperties.get(t);
							List listOfMPHierarchies = member.getHierarchies();

							// A level's property appears only under the hierarchies it lists, so a
							// level in two hierarchies may show a property in just one of them.
							if (listOfMPHierarchies.contains(hierarchy))
							{
								OLAPObjectNode memberPropertyNode = new OLAPObjectNode(member);
								memberPropertyNode.setAllowsChildren(false);
								// Member property nodes go in with insertNodeInto at the end of
								// the level's children, keeping model order for properties.
								treeModel.insertNodeInto(memberPropertyNode, levelNode, levelNode.getChildCount());
								memberPropertyNode.setParent(levelNode);
							}
						}
					}
				}
			}

			// Reload the tree view.
			treeModel.reload();

			// After reload only the root is expanded, showing the dimension nodes.
			tree.expandPath(new TreePath(root));
		}
		catch (OLAPException oError)
		{
			ExceptionHandler.handleException(oError);
		}
	}

	/**
	 * Removes a shared dimension from the cube and its node from the tree.
	 */
	private void deleteSharedDimension(MeasureSet measureSet, OLAPObjectNode objectNode, Object object) throws OLAPException
	{
		// Shared by the delete button and the shared-dimension dialog path; the model removal
		// comes first, then measures are resynchronised, and the tree node is removed last.
		OLAPSharedDimension selectedDimension = (OLAPSharedDimension) object;

		// Removes the shared dimension from the cube only; the caller decides whether to also mark
		// it with setWasDeleted.
		selectedDimension.deleteFromCube();

		if (selectedDimension.isGeography())
		{
			geoDimension = null;
		}

		// since a dimension was removed set reset aggregations
		olapCube.getAggregationSet().setResetLevels(true);

		// Set all measures to not Levels or Hierarchies
		measureSet.synchNuniqueLevel();
		// Measures referring to removed levels or hierarchies are synchronised for both kinds of
		// reference.
		measureSet.synchNuniqueHierarchy();

		WAWizardDialog parent = (WAWizardDialog) this.getTopLevelAncestor();
		parent.addWizardData("TABLECHANGEDMEASURES", "YES");

		// Removed through the model so the JTree repaints and drops the node from any selection.
		treeModel.removeNodeFromParent(objectNode);
	}

	/**
	 * The default tree popup menu request listener
	 */
	protected class DefaultTreePopupMenuRequestListener implements WsPopupMenuRequestListener
	{
		/**
		 * Builds a fresh menu for each request and shows it at the mouse position on the source
		 * component.
		 */
		public void popupMenuRequested(MouseEvent e)
		{
			JPopupMenu mnuPopup = CubeDimensionPanel.this.createTreePopupMenu();
			mnuPopup.show((Component) e.getSource(), e.getX(), e.getY());
		}
	}

	/*
	 * Tree Selection Listener. Each time an item in the tree is selected,
	 * the method setButtonsState is called to determine which buttons
	 * should be enabled.
	 */
	private final class DimensionTreeListener implements TreeSelectionListener
	{
		/**
		 * Selection changes drive all button states; setActions later mirrors them onto the popup
		 * actions.
		 */
		public void valueChanged(TreeSelectionEvent e)
		{
			setButtonsState();
		}
	}

	/**
	 * Collects the expanded paths of the dimension tree so they can be
	 * expanded again after the tree is reloaded.
	 * 
	 * @return the list of expanded TreePath objects.
	 */
	private List expandList()
	{
		// Records only the deepest expanded node in each branch, because expandPath also expands
		// every ancestor; with dimension D, hierarchy H and level L all expanded, just the path
		// root/D/H/L is kept.
		List expandedNodes = new ArrayList();

		TreePath path;
		DefaultMutableTreeNode dimNode;
		DefaultMutableTreeNode hierNode;
		DefaultMutableTreeNode levelNode;
		OLAPObjectNode root = (OLAPObjectNode) treeModel.getRoot();

		boolean nodeHierExpandedFound = false;
		boolean nodeLevelExpandedFound = false;
		boolean isExpanded = false;
		boolean isExpandedLevel = false;

		// The returned paths refer to the existing node objects, which survive a reload of the
		// same model, so they can be expanded again afterwards.
		for (int i = 0; i < root.getChildCount(); i++)
		{
			dimNode = (DefaultMutableTreeNode) root.getChildAt(i);
			nodeHierExpandedFound = false;

			int size = dimNode.getChildCount();
			for (int t = 0; t < size; t++)
			{
				hierNode = (DefaultMutableTreeNode) dimNode.getChildAt(t);
				path = new TreePath(hierNode.getPath());

				isExpanded = tree.isExpanded(path);

				// An expanded hierarchy contributes its expanded levels, or itself when none of
				// its levels is expanded.
				if (isExpanded)
				{
					nodeLevelExpandedFound = false;

					int sizeLevels = hierNode.getChildCount();
					for (int idx = 0; idx < sizeLevels; idx++)
					{
						levelNode = (DefaultMutableTreeNode) hierNode.getChildAt(idx);
						TreePath pathLevel = new TreePath(levelNode.getPath());
						isExpandedLevel = tree.isExpanded(pathLevel);

						if (isExpandedLevel)
						{
							expandedNodes.add(pathLevel);
							nodeLevelExpandedFound = true;
							nodeHierExpandedFound = true;
						}
					}

					// nodeHierExpandedFound marks that something deeper in this dimension is
					// already recorded, so the dimension path itself is not needed.
					if (!nodeLevelExpandedFound)
					{
						expandedNodes.add(path);
						nodeHierExpandedFound = true;
					}
				}
			}

			// A dimension is recorded alone only when it is expanded but none of its hierarchies
			// is.
			if (!nodeHierExpandedFound)
			{
				path = new TreePath(dimNode.getPath());
				isExpanded = tree.isExpanded(path);
				if (isExpanded)
				{
					expandedNodes.add(path);
				}
			}
		}

		return expandedNodes;
	}

	/**
	 * Button listener for the add button.
	 */
	private final class AddButtonListener implements ActionListener
	{
		/**
		 * Creates the dimension in the model first, opens DimDesigner on it, and only on a return
		 * value of 1 inserts its branch into the tree.
		 */
		public void actionPerformed(ActionEvent event)
		{
			// Every return path below resets the cursor, including cancel and exception.
			setCursor(new Cursor(Cursor.WAIT_CURSOR));

			// Clean up the tree.
			TreeCellEditor ce = tree.getCellEditor();

			if ((ce != null) && (ce instanceof TreeCellRenameEditor))
			{
				ce.stopCellEditing();
			}

			OLAPDimension dimension = null;

			try
			{
				// The new dimension's updateable flag comes from the combo box: the never index
				// writes "1", both always and sometimes write "0".
				dimension = dimensionSet.createOLAPDimension();
				Workspace workspace = Workspace.getWorkspace();

				// set the created OLAPDimension updatable
				if (updateableDimensions.getSelectedIndex() == UPDATE_NEVER)
				{
					// "1" is the same value UpdateDimensionsListener writes for the never choice.
					dimension.setUpdateable("1");
				}
				else
				{
					dimension.setUpdateable("0");
				}

				DimDesigner dimdesigner = new DimDesigner(workspace, bundle.getString("DimDesigner.Title.txt"), dimension);
				dimdesigner.show();

				List dimensions = dimensionSet.getAllCubeDimensions();

				// if the dialog was canceled, bail
				if (dimdesigner.getReturnValue() != 1)
				{
					// Any return value other than 1 is treated as cancel and the tree is left
					// unchanged.
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					return;
				}

				// set the new list to the existing OLAPDimensions for
				// sorting
				newList.clear();
				newList.addAll(dimensions);

				// sort the new list
				Collections.sort(newList);

				// The position is the new dimension's index in the sorted list of all dimensions;
				// with existing Geo and Time, a new Product gives [Geo, Product, Time] and index
				// 1.
				int whereToPutNewDim = newList.indexOf(dimension);

				/*
				 * Handles special case where empty list exists.
				 */
				if (dimensions.isEmpty())
				{
					// When getAllCubeDimensions is empty, indexOf yields -1, which insertNodeInto
					// would reject, so index 0 is forced.
					whereToPutNewDim = 0;
				}

				// Add the newly added dimension to the tree.
				OLAPObjectNode root = (OLAPObjectNode) treeModel.getRoot();
				OLAPObjectNode dimensionNode = new OLAPObjectNode(dimension);
				dimensionNode.setAllowsChildren(true);
				// Inserted through the model first so the JTree sees the new dimension; its
				// children are attached with add afterwards.
				treeModel.insertNodeInto(dimensionNode, root, whereToPutNewDim);
				OLAPList hierarchies = dimension.getHierarchies();

				// add hierarchy nodes
				for (int j = 0; j < hierarchies.size(); j++)
				{
					OLAPHierarchy hierarchy = (OLAPHierarchy) hierarchies.get(j);
					OLAPObjectNode hierarchyNode = new OLAPObjectNode(hierarchy);
					hierarchyNode.setAllowsChildren(true);
					dimensionNode.add(hierarchyNode);
					hierarchyNode.setParent(dimensionNode);
					OLAPList levels = hierarchy.getLevels();

					// add level nodes
					for (int k = 0; k < levels.size(); k++)
					{
						OLAPLevel level = (OLAPLevel) levels.get(k);
						OLAPObjectNode levelNode = new OLAPObjectNode(level);
						levelNode.setAllowsChildren(true);
						hierarchyNode.add(levelNode);
						levelNode.setParent(hierarchyNode);
						OLAPList memberProperties = level.getOLAPProperties();

						// sort the member properties
						newList.clear();
						// newList is reused for sorting each level's properties, so its dimension
						// contents are gone after this loop.
						newList.addAll(memberProperties);
						Collections.sort(newList);

						int sizeMP = newList.size();

						for (int t = 0; t < sizeMP; t++)
						{
							OLAPMemberProperty member = (OLAPMemberProperty) newList.get(t);
							List listOfMPHierarchies = member.getHierarchies();

							// Same hierarchy filter as in setUpDimensionTree, but here properties
							// are inserted in sorted order.
							if (listOfMPHierarchies.contains(hierarchy))
							{
								OLAPObjectNode memberPropertyNode = new OLAPObjectNode(member);
								memberPropertyNode.setAllowsChildren(false);
								treeModel.insertNodeInto(memberPropertyNode, levelNode, levelNode.getChildCount());
								memberPropertyNode.setParent(levelNode);
							}
						}
					}
				}

				// if the newly added dimension is the geographic
				// dimension, then save the geoDimension variable
				if (dimension.isGeography())
				{
					geoDimension = dimension;
				}

				// Finish/Export is switched on once a dimension exists and the cube already has at
				// least one measure.
				if (!designer.isFinishEnabled())
				{
					MeasureSet measureSet = olapCube.getMeasureSet();
					if (measureSet.getMeasures().size() > 0)
					{
						designer.setFinishExportEnabled(true);
					}
				}
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
			catch (OLAPException oError)
			{
				ExceptionHandler.handleException(oError);
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

	/**
	 * Button listener for the add-shared-dimension button.
	 */
	private final class AddSharedDimButtonListener implements ActionListener
	{
		/**
		 * Warns for older cubes, shows CubeSharedDimensionDialog, then on a return value of 1
		 * inserts newly added shared dimensions and removes any shared dimension no longer in the
		 * set's shared list.
		 */
		public void actionPerformed(ActionEvent event)
		{
			try
			{
				// Clean up the tree.
				TreeCellEditor ce = tree.getCellEditor();

				if ((ce != null) && (ce instanceof TreeCellRenameEditor))
				{
					ce.stopCellEditing();
				}

				WAWizardDialog parent = (WAWizardDialog) getTopLevelAncestor();
				// Snapshot of the shared dimensions before the dialog, so dimensions that were
				// already in use are not inserted a second time.
				List beforeAddingShared = new ArrayList();
				OLAPList listOfShared = dimensionSet.getSharedDimensions();
				beforeAddingShared.addAll(listOfShared);

				UsageVersion version = olapCube.getVersionNumber();
				// The warning applies only to existing cubes whose major version is below 5; new
				// cubes skip it.
				if ((version.getMajorVersion() < 5 ) && !olapCube.isNewObject())
				{
					// The preference defaults to true, so the warning shows until the user ticks
					// the checkbox.
					boolean showVersionWarning = Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(VERSION_WARNING_SHARED_DIM, true);
					if (showVersionWarning)
					{
						Workspace workspace = Workspace.getWorkspace();

						JCheckBox checkbox = new JCheckBox();
						VisualUtilities.setButtonTextAndMnemonic(checkbox, bundle.getString("Common.ShowMessage.checkbox.label"));
					    WATextArea description = new WATextArea();
					    description.setLineWrap(true);
					    description.setBehavior(1);
					    description.setWrapStyleWord(true);
					    description.setRows(4);
					    description.setColumns(35);
						String message = new String(bundle.getString("CubeDesigner.SharedDimension.VersionChange.txt"));
					    description.setText(message);
					    Object[] allObjects = { description, " ", checkbox };
						String titleMessage  =bundle.getString("Common.warning.window.title");
						int optionSelected = JOptionPane.showConfirmDialog(workspace, allObjects, titleMessage, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
						
						// The "don't show again" choice is stored whatever button was pressed.
						if (checkbox.isSelected())
						{
							Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(VERSION_WARNING_SHARED_DIM,
									false);
						}
						
						// Only an explicit No stops here; closing the warning window goes on to
						// the dialog.
						if (optionSelected == JOptionPane.NO_OPTION)
						{
							return;
						}
					}
				}
				
				CubeSharedDimensionDialog sharedDimDialog = new CubeSharedDimensionDialog(parent,
						bundle.getString("CubeDesigner.SharedDimension.window.title"), olapCube);

				sharedDimDialog.setResizable(true);
				sharedDimDialog.show();

				// get the dimensions that were added
				List recentlyAddedDims = sharedDimDialog.getRecentlyAddSharedDimensions();
				// The wait cursor is set after the modal dialog has closed, covering only the tree
				// update.
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				OLAPObjectNode root = (OLAPObjectNode) treeModel.getRoot();

				// the dialog was closed with OK
				if (sharedDimDialog.getReturnValue() == 1)
				{
					// Aggregation reset and sorting options are applied only when the dialog
					// reports added dimensions.
					if (!recentlyAddedDims.isEmpty())
					{
						// since a dimension was added set reset
						// aggregations
						olapCube.getAggregationSet().setResetLevels(true);

						// update the CollationSequence
						String[] sortingOptions = sharedDimDialog.getSortingOptionsForProc();
						// Index 0 carries the collation and index 1 the locale; a null element
						// leaves that cube setting unchanged.
						if (sortingOptions[0] != null)
						{
							olapCube.setCollation(sortingOptions[0]);
						}

						// update the LocaleCode
						if (sortingOptions[1] != null)
						{
							olapCube.setLocale(sortingOptions[1]);
						}

						// set the newList to recent and existing
						// OLAPDimensions for sorting
						List allDims = new ArrayList();
						// A dimension present in both lists appears twice after sorting, and
						// indexOf returns the first occurrence.
						allDims.addAll(recentlyAddedDims);
						allDims.addAll(dimensionSet.getAllCubeDimensions());
						// sort the new list
						Collections.sort(allDims);
						int size = recentlyAddedDims.size();

						for (int i = 0; i < size; i++)
						{
							OLAPSharedDimension dimension = (OLAPSharedDimension) recentlyAddedDims.get(i);

							// Dimensions already shared before the dialog already have nodes, so
							// they are skipped.
							if (beforeAddingShared.contains(dimension))
							{
								continue;
							}

							// The position counts the nodes already in the tree that come before
							// this dimension in the sorted union of new and existing dimensions,
							// which matches the order setUpDimensionTree uses.
							int sortedPos = allDims.indexOf(dimension);
							// Example: tree holds Geo and Time and Product is added; sorted union
							// [Geo, Product, Time] gives sortedPos 1, only Geo at position 0 is
							// earlier, so Product goes to index 1.
							int whereToPutNewDim = 0;
							for (int c = 0; c < root.getChildCount(); c++)
							{
								// A node whose user object is absent from allDims has indexOf -1
								// and is therefore counted as coming before.
								if (allDims.indexOf(((OLAPObjectNode) root.getChildAt(c)).getUserObject()) < sortedPos)
								{
									whereToPutNewDim++;
								}
							}
							// Adding it to the set's shared list keeps it from being removed by
							// the removal pass below.
							listOfShared.add(dimension);
							OLAPObjectNode dimensionNode = new OLAPObjectNode(dimension);
							dimensionNode.setAllowsChildren(true);

							// When every dimension in the sorted list is a newly added one, the
							// first new node goes at index 0.
							if (allDims.size() == recentlyAddedDims.size() && (i == 0))
							{
								whereToPutNewDim = 0;
							}

							treeModel.insertNodeInto(dimensionNode, root, whereToPutNewDim);
							// setWasDeleted(false) clears the mark that DeleteButtonListener sets
							// on a shared dimension it deleted.
							dimensionSet.UseSharedDimension(dimension);
							dimension.setWasDeleted(false);
							OLAPList hierarchies = dimension.getHierarchies();

							for (int j = 0; j < hierarchies.size(); j++)
							{
								OLAPHierarchy hierarchy = (OLAPHierarchy) hierarchies.get(j);
								OLAPObjectNode hierarchyNode = new OLAPObjectNode(hierarchy);
								hierarchyNode.setAllowsChildren(true);
								dimensionNode.add(hierarchyNode);
								hierarchyNode.setParent(dimensionNode);
								OLAPList levels = hierarchy.getLevels();

								for (int k = 0; k < levels.size(); k++)
								{
									OLAPLevel level = (OLAPLevel) levels.get(k);
									OLAPObjectNode levelNode = new OLAPObjectNode(level);
									levelNode.setAllowsChildren(true);
									hierarchyNode.add(levelNode);
									levelNode.setParent(hierarchyNode);
									OLAPList memberProperties = level.getOLAPProperties();

									int sizeMP = memberProperties.size();

									for (int t = 0; t < sizeMP; t++)
									{
										OLAPMemberProperty member = (OLAPMemberProperty) memberProperties.get(t);
										List listOfMPHierarchies = member.getHierarchies();

										if (listOfMPHierarchies.contains(hierarchy))
										{
											OLAPObjectNode memberPropertyNode = new OLAPObjectNode(member);
											memberPropertyNode.setAllowsChildren(false);
											treeModel.insertNodeInto(memberPropertyNode, levelNode, levelNode.getChildCount());
											memberPropertyNode.setParent(levelNode);
										}

									}
								}
							}

							// check if this is the geographic dimension
							if (dimension.isGeography())
							{
								geoDimension = dimension;
							}
						}
						// Same Finish/Export rule as for a plain dimension: at least one measure
						// must exist.
						if (!designer.isFinishEnabled())
						{
							MeasureSet measureSet = olapCube.getMeasureSet();
							if (measureSet.getMeasures().size() > 0)
							{
								designer.setFinishExportEnabled(true);
							}
						}
					}
					// Runs on every OK, even when nothing was added, so shared dimensions dropped
					// from the set's list are removed from the cube and the tree.
					MeasureSet measureSet = olapCube.getMeasureSet();

					// GET THE NUMBER OF CHILD DIMENSION NODES
					int numDim = root.getChildCount();

					// Walks the root's children from the end so removing a node does not shift the
					// indexes still to be visited.
					for (int i = numDim - 1; i >= 0; i--)
					{
						OLAPObjectNode node = (OLAPObjectNode) root.getChildAt(i);
						Object obj = node.getUserObject();

						// Has the user removed a Shared Dimension?
						if (obj instanceof OLAPSharedDimension)
						{
							OLAPSharedDimension dim = (OLAPSharedDimension) obj;

							// A shared dimension node whose dimension is missing from listOfShared
							// is deleted through deleteSharedDimension.
							if (!listOfShared.contains(dim))
							{
								deleteSharedDimension(measureSet, node, dim);
							}
						}
					}
				}
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
			catch (OLAPException oError)
			{
				ExceptionHandler.handleException(oError);
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

	/**
	 * Button listener for the delete button.
	 */
	private final class DeleteButtonListener implements ActionListener
	{
		/**
		 * Asks for one confirmation, then deletes each selected node according to its type,
		 * refusing to remove a dimension's only level or only hierarchy, and finally updates the
		 * Finish/Export state.
		 */
		public void actionPerformed(ActionEvent event)
		{
			try
			{
				// Clean up the tree.
				TreeCellEditor ce = tree.getCellEditor();

				if ((ce != null) && (ce instanceof TreeCellRenameEditor))
				{
					ce.stopCellEditing();
				}

				MeasureSet measureSet = olapCube.getMeasureSet();

				setCursor(new Cursor(Cursor.WAIT_CURSOR));

				// The button is enabled only when something is selected, so the selection paths
				// are expected to be present.
				TreePath[] selectedPath = tree.getSelectionPaths();

				int choice = 0;

				// One node gets a message naming the object with a type-specific title; several
				// nodes get one generic question.
				int size = selectedPath.length;

				/*
				 * when only one selection is made the question asked about the
				 * deletion has to be specific; the instanceof operator is used
				 * to determine the proper message
				 */
				if (size == 1)
				{
					// The type checks below run in order, so the first matching instanceof picks
					// the title.
					OLAPObjectNode objectNode = (OLAPObjectNode) selectedPath[0].getLastPathComponent();
					AbstractOLAPModel object = (AbstractOLAPModel) objectNode.getUserObject();

					String deleteTitle = null;

					if (object instanceof OLAPDimension)
					{
						deleteTitle = bundle.getString("CubeDesigner.DeleteDimension.window.title");
					}
					else if (object instanceof OLAPHierarchy)
					{
						deleteTitle = bundle.getString("CubeDesigner.DeleteHierarchy.window.title");
					}
					else if (object instanceof OLAPLevel)
					{
						deleteTitle = bundle.getString("CubeDesigner.DeleteLevel.window.title");
					}
					else if (object instanceof OLAPMemberProperty)
					{
						deleteTitle = bundle.getString("CubeDesigner.DeleteMemberProperty.window.title");
					}
					else if (object instanceof OLAPSharedDimension)
					{
						deleteTitle = bundle.getString("CubeDesigner.DeleteSharedDimension.window.title");
					}

					// The returned choice is compared with YES_OPTION below; any other answer
					// deletes nothing.
					choice = MessageUtil.displayMessage(bundle.formatString("CubeDesigner.Delete.Message.fmt.txt", object.getName()),
							deleteTitle, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
				}
				else if (size > 1)
				{
					choice = MessageUtil.displayMessage(bundle.getString("CubeDesigner.DeleteDimensions.txt"), bundle
							.getString("CubeDesigner.DeleteDimensions.window.title"), JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
				}

				// the selections are processed from last to first
				if (choice == JOptionPane.YES_OPTION)
				{
					// Paths are handled from last to first selected.
					for (int i = size - 1; i >= 0; i--)
					{
						OLAPObjectNode objectNode = (OLAPObjectNode) selectedPath[i].getLastPathComponent();
						Object object = objectNode.getUserObject();

						// Deleting a shared dimension
						if (object instanceof OLAPSharedDimension)
						{
							// After the shared dimension is removed it is marked deleted; adding
							// it again through the shared-dimension dialog clears that mark.
							deleteSharedDimension(measureSet, objectNode, object);
							((OLAPSharedDimension) object).setWasDeleted(true);
						}
						else if (object instanceof OLAPDimension)
						{
							OLAPDimension selectedDimension = (OLAPDimension) object;
							// The geographic flag is read before delete, since afterwards the
							// dimension may no longer answer it.
							boolean wasGeo = selectedDimension.isGeography();

							// Each model deletion in this listener is wrapped in setUndo(false)
							// and setUndo(true) on the objects involved.
							selectedDimension.setUndo(false);
							selectedDimension.delete();
							selectedDimension.setUndo(true);

							// since a dimension was removed set reset
							// aggregations
							olapCube.getAggregationSet().setResetLevels(true);

							// Set all measures to not Levels or Hierarchies
							measureSet.synchNuniqueLevel();
							measureSet.synchNuniqueHierarchy();

							WAWizardDialog parent = (WAWizardDialog) CubeDimensionPanel.this.getTopLevelAncestor();
							parent.addWizardData("TABLECHANGEDMEASURES", "YES");

							if (wasGeo)
							{
								geoDimension = null;
							}

							treeModel.removeNodeFromParent(objectNode);
						}
						else if (object instanceof OLAPLevel)
						{
							OLAPLevel level = (OLAPLevel) object;
							// A level that is the dimension's only level is refused with an error
							// message and nothing changes.
							OLAPList listOfLevels = level.getDimension().getLevels();

							// Verify that the level is not the only level in
							// the dimension.
							if (listOfLevels.size() == 1)
							{
								MessageUtil.displayMessage(bundle.formatString("CubeDesigner.DimensionPanel.CannotRemoveOnlyLevel.NoDelete.txt",
										level.getName()), JOptionPane.ERROR_MESSAGE);
							}
							else
							{
								// Nodes are first collected for every hierarchy that contains the
								// level, then removed, so the tree is not altered while it is
								// being searched.
								List levelsHierarchies = level.getHierarchies();
								List levelNodes = new ArrayList();
								List removeHierarchyNodes = new ArrayList();

								// Removes level from object tree, and removes
								// level from each hierarchy
								// avoiding the level event.
								int sizehiers = levelsHierarchies.size();

								// The path goes root, dimension, hierarchy, level via findNode; a
								// missing node at any step just skips that hierarchy.
								for (int t = 0; t < sizehiers; t++)
								{
									OLAPHierarchy hierarchy = (OLAPHierarchy) levelsHierarchies.get(t);
									OLAPDimension dim = hierarchy.getDimension();

									hierarchy.setUndo(false);

									OLAPObjectNode dimensionNode = findNode((DefaultMutableTreeNode) treeModel.getRoot(), dim);
									// Might be null!!
									if (dimensionNode != null)
									{
										OLAPDimension dimensionObject = (OLAPDimension) dimensionNode.getUserObject();
										dimensionObject.setUndo(false);

										OLAPObjectNode hierarchyNode = findNode(dimensionNode, hierarchy);
										// Again, this could be null
										if (hierarchyNode != null)
										{
											OLAPHierarchy hierarchyObject = (OLAPHierarchy) hierarchyNode.getUserObject();
											// check if this is the last level in
											// that hierarchy, if so, remove it as
											// well
											if (hierarchyObject.getLevels().size() == 1)
											{
												// If this level is the hierarchy's only level, the
												// hierarchy node is removed too; e.g. Month in H1
												// (Year, Month) and H2 (Month) removes Month from
												// both and H2 entirely.
												removeHierarchyNodes.add(hierarchyNode);
											}
											hierarchyObject.setUndo(false);
											OLAPObjectNode findLevelNode = findNode(hierarchyNode, level);
											// Yet again, this could be null
											if (findLevelNode != null)
											{
												levelNodes.add(findLevelNode);
											}
										}
									}
								}

								// Level nodes go first, then the emptied hierarchy nodes; a
								// removed hierarchy takes its level node with it.
								int sizeLevels = levelNodes.size();

								for (int idx = 0; idx < sizeLevels; idx++)
								{
									OLAPObjectNode node = (OLAPObjectNode) levelNodes.get(idx);
									treeModel.removeNodeFromParent(node);
								}

								// now remove any possibly empty hierarchies
								int sizeHier = removeHierarchyNodes.size();
								for (int idx = 0; idx < sizeHier; idx++)
								{
									OLAPObjectNode node = (OLAPObjectNode) removeHierarchyNodes.get(idx);
									treeModel.removeNodeFromParent(node);
								}

								// The model deletion follows the tree removal.
								level.setUndo(false);
								level.delete();
								level.setUndo(true);

								// Now turn undos back on for dim and its
								// hiers.
								OLAPDimension dimension = level.getDimension();
								// The level's dimension is read after delete and checked for null
								// before undo is re-enabled on it and all its hierarchies.
								if (dimension != null)
								{
									dimension.setUndo(true);
									OLAPList listOfHierarchies = dimension.getHierarchies();
									int sizeHiers = listOfHierarchies.size();
									for (int z = 0; z < sizeHiers; z++)
									{
										OLAPHierarchy hier = (OLAPHierarchy) listOfHierarchies.get(z);
										hier.setUndo(true);
									}
								}

								// since a level was removed set reset
								// aggregations
								olapCube.getAggregationSet().setResetLevels(true);

								// Set all measures to not Levels or Hierarchies
								measureSet.synchNuniqueLevel();
								measureSet.synchNuniqueHierarchy();

								WAWizardDialog parent = (WAWizardDialog) CubeDimensionPanel.this.getTopLevelAncestor();
								parent.addWizardData("TABLECHANGEDMEASURES", "YES");
							}
						}
						else if (object instanceof OLAPHierarchy)
						{
							OLAPHierarchy hierarchy = (OLAPHierarchy) object;
							OLAPDimension dimension = hierarchy.getDimension();
							// A dimension's only hierarchy is refused with an error message.
							OLAPList listOfHierarchies = dimension.getHierarchies();

							// Verify that the hierarchy is not the last one in
							// the dimension.
							if (listOfHierarchies.size() == 1)
							{
								MessageUtil.displayMessage(bundle.formatString("CubeDesigner.DimensionPanel.CannotRemoveOnlyHieararhy.NoDelete.txt",
										hierarchy.getName()), JOptionPane.ERROR_MESSAGE);
							}
							else
							{
								// Deleting the default hierarchy requires a second confirmation;
								// any other hierarchy is deleted without one.
								OLAPHierarchy defaultHierarchy = dimension.getDefault();

								// Verify if it is the default hierarchy
								if ((hierarchy != null) && (hierarchy.equals(defaultHierarchy)))
								{
									// This reuses choice; the outer check has already passed, so
									// the new answer affects only this hierarchy.
									choice = MessageUtil.displayMessage(bundle.formatString("CubeDesigner.Delete.DefaultHierarchy.txt",
											hierarchy.getName()), bundle.getString("CubeDesigner.DeleteDefaultHierarchy.window.title"),
											JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);

									if (choice == JOptionPane.YES_OPTION)
									{
										hierarchy.setUndo(false);
										dimension.setUndo(false);
										hierarchy.delete();
										treeModel.removeNodeFromParent(objectNode);
										// Set all measures to not Levels or
										// Hierarchies
										measureSet.synchNuniqueLevel();
										measureSet.synchNuniqueHierarchy();

										WAWizardDialog parent = (WAWizardDialog) CubeDimensionPanel.this.getTopLevelAncestor();
										parent.addWizardData("TABLECHANGEDMEASURES", "YES");
									}
								}
								else
								{
									// Same deletion steps as the confirmed default case: model
									// first, then the node, then measures are resynchronised.
									hierarchy.setUndo(false);
									dimension.setUndo(false);
									hierarchy.delete();
									treeModel.removeNodeFromParent(objectNode);
									// Set all measures to not Levels or
									// Hierarchies
									measureSet.synchNuniqueLevel();
									measureSet.synchNuniqueHierarchy();

									WAWizardDialog parent = (WAWizardDialog) CubeDimensionPanel.this.getTopLevelAncestor();
									parent.addWizardData("TABLECHANGEDMEASURES", "YES");
								}
								// Undo is turned back on for both objects whether or not the
								// default hierarchy was deleted.
								hierarchy.setUndo(true);
								dimension.setUndo(true);
							}
						}
						else if (object instanceof OLAPMemberProperty)
						{
							OLAPMemberProperty memberProperty = (OLAPMemberProperty) object;
							// Read before the name check; the level's map layer decides whether
							// the reserved spatial property may go.
							OLAPColumn levelLayer = memberProperty.getAssociatedLevel().getMapLayer();

							// The reserved spatial-id property cannot be deleted while its level
							// has a map layer; the name match ignores case.
							if ((memberProperty.getName().equalsIgnoreCase("SAS_SPATIAL_ID")) && (levelLayer != null))
							{
								MessageUtil.displayMessage(bundle.getString("CubeDesigner.MemberProperty.NoDelete.txt"),
										JOptionPane.ERROR_MESSAGE);
							}
							else
							{

								// Nodes for the property are collected under each of its
								// hierarchies, then removed, before the model object is deleted.
								List memberPropertyHierarchies = memberProperty.getHierarchies();
								List memberPropertyNodes = new ArrayList();
								OLAPLevel level = memberProperty.getAssociatedLevel();
								// Removes the member property nodes from the
								// tree below each hierarchy.
								int sizehiers = memberPropertyHierarchies.size();

								for (int t = 0; t < sizehiers; t++)
								{
									OLAPHierarchy hierarchy = (OLAPHierarchy) memberPropertyHierarchies.get(t);
									OLAPDimension dim = hierarchy.getDimension();
									OLAPObjectNode dimensionNode = findNode((DefaultMutableTreeNode) treeModel.getRoot(), dim);
									// Might be null!!
									if (dimensionNode != null)
									{
										OLAPObjectNode hierarchyNode = findNode(dimensionNode, hierarchy);
										// Again, this could be null
										if (hierarchyNode != null)
										{
											OLAPHierarchy hierarchyObject = (OLAPHierarchy) hierarchyNode.getUserObject();
											hierarchyObject.setUndo(false);
											OLAPObjectNode findLevelNode = findNode(hierarchyNode, level);
											// Yet again, this could be null
											if (findLevelNode != null)
											{
												OLAPObjectNode findMemberNode = findNode(findLevelNode, memberProperty);
												OLAPLevel levelObject = (OLAPLevel) findLevelNode.getUserObject();
												levelObject.setUndo(false);

												if (findMemberNode != null)
												{
													memberPropertyNodes.add(findMemberNode);
												}
											}
										}
									}
								}

								// All collected nodes are removed before the property leaves the
								// model.
								int sizeLevels = memberPropertyNodes.size();

								for (int idx = 0; idx < sizeLevels; idx++)
								{
									OLAPObjectNode node = (OLAPObjectNode) memberPropertyNodes.get(idx);
									treeModel.removeNodeFromParent(node);
								}

								// now remove the member property from the set
								// of member properties
								memberProperty.setUndo(false);
								// Undo is switched off around the model deletion, then restored
								// for the property, every hierarchy it belonged to and its level.
								memberProperty.delete();
								memberProperty.setUndo(true);

								// Now turn undos back on for hiers.
								int sizehiers1 = memberPropertyHierarchies.size();

								// The hierarchies come from the list read before delete, so they
								// are still reachable here.
								for (int t = 0; t < sizehiers1; t++)
								{
									OLAPHierarchy hierarchy = (OLAPHierarchy) memberPropertyHierarchies.get(t);
									hierarchy.setUndo(true);
								}

								level.setUndo(true);
							}
						}
					}

					// If the cube has no dimensions left and finish is enabled
					if (designer.isFinishEnabled() && (dimensionSet.getAllCubeDimensions().size() < 1))
					{
						// With no dimensions left the cube cannot be finished, so Finish/Export is
						// switched off.
						designer.setFinishExportEnabled(false);
					}
				}
			}
			catch (OLAPException OLAPError)
			{
				ExceptionHandler.handleException(OLAPError);
			}

			// Outside the try, so the cursor is restored after an exception as well.
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Button listener for the modify button.
	 */
	private final class ModifyButtonlistener implements ActionListener
	{
		/**
		 * Opens the editor that matches the selected node's type, then rebuilds that node's whole
		 * dimension branch from the model and re-expands the node matching the old selection.
		 */
		public void actionPerformed(ActionEvent event)
		{
			// Clean up the tree.
			TreeCellEditor ce = tree.getCellEditor();

			if ((ce != null) && (ce instanceof TreeCellRenameEditor))
			{
				ce.stopCellEditing();
			}

			OLAPObjectNode hierarchyNode = null;
			OLAPObjectNode levelNode = null;
			OLAPObjectNode root = null;
			OLAPObjectNode dimensionNode = null;
			OLAPObjectNode newDimNode = null;
			OLAPObjectNode memberPropertyNode = null;
			OLAPObjectNode lastSelectedObject = null;

			setCursor(new Cursor(Cursor.WAIT_CURSOR));

			Workspace workspace = Workspace.getWorkspace();

			// Modify is enabled only for a single selection, so one path is read.
			TreePath selectedPath = tree.getSelectionPath();
			DefaultMutableTreeNode objectNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
			Object object = objectNode.getUserObject();

			OLAPDimension selected = null;

			// Dimensions open DimDesigner on its first page; levels and hierarchies open it one or
			// two pages further on; member properties open their own dialog.
			if (object instanceof OLAPDimension)
			{
				selected = (OLAPDimension) object;

				DimDesigner dimdesigner = new DimDesigner(workspace, bundle.getString("DimDesigner.Title.txt"), selected);
				dimdesigner.show();

				// The dimension was the geographic one and the designer cleared its geography: map
				// data is deleted from the dimension and all its levels.
				if (selected.equals(geoDimension) && !selected.isGeography())
				{
					try
					{
						selected.deleteMapInformation();

						OLAPList listOfLevels = selected.getLevels();
						int size = listOfLevels.size();

						for (int i = 0; i < size; i++)
						{
							OLAPLevel level = (OLAPLevel) listOfLevels.get(i);
							level.deleteMapInformation();
						}
					}
					catch (OLAPException e)
					{
						ExceptionHandler.handleException(e);
					}
					finally
					{
						// In finally, so the map dimension is forgotten and the user told even
						// when deleting the map data threw.
						geoDimension = null;

						// Tell the user the map information was removed
						MessageUtil.displayMessage(bundle.getString("CubeDesigner.DimensionPanel.MapInfoRemoved.txt"));
					}
				}
				else if (selected.isGeography())
				{
					// A dimension that has just become geographic is now the one offered for
					// mapping.
					geoDimension = selected;
				}
			}
			else if (object instanceof OLAPLevel)
			{
				try
				{
					OLAPLevel level = (OLAPLevel) object;
					selected = level.getDimension();
					DimDesigner dimdesigner = new DimDesigner(workspace, bundle.getString("DimDesigner.Title.txt"), selected);
					// Loading the first tab and calling next before show makes the dialog open
					// past its first page.
					WAWizardModel wModel = dimdesigner.getWizardModel();
					WAPropertyTab firstPanel = wModel.getCurrent().getTab();
					firstPanel.doDataExchange(false);
					wModel.next();
					dimdesigner.show();
				}
				catch (MdException mdError)
				{
					ExceptionHandler.handleException(mdError);
				}
				catch (RemoteException re)
				{
					ExceptionHandler.handleException(re);
				}
			}
			else if (object instanceof OLAPHierarchy)
			{
				try
				{
					// Two tabs are loaded and skipped, so a hierarchy opens the designer two pages
					// in.
					OLAPHierarchy level = (OLAPHierarchy) object;
					selected = level.getDimension();
					DimDesigner dimdesigner = new DimDesigner(workspace, bundle.getString("DimDesigner.Title.txt"), selected);
					WAWizardModel wModel = dimdesigner.getWizardModel();
					WAPropertyTab firstPanel = wModel.getCurrent().getTab();
					// Each skipped tab is loaded with doDataExchange(false) before next, as the
					// wizard would on a normal visit.
					firstPanel.doDataExchange(false);
					wModel.next();
					WAPropertyTab secondPanel = wModel.getCurrent().getTab();
					secondPanel.doDataExchange(false);
					wModel.next();
					dimdesigner.show();
				}
				catch (MdException mdError)
				{
					ExceptionHandler.handleException(mdError);
				}
				catch (RemoteException re)
				{
					ExceptionHandler.handleException(re);
				}
			}
			else if (object instanceof OLAPMemberProperty)
			{
				try
				{
					OLAPMemberProperty memproperty = (OLAPMemberProperty) object;

					WAStandardDialog m_parent = (WAStandardDialog) CubeDimensionPanel.this.getTopLevelAncestor();

					// ---------------------------------------------------------
					// Gets the associated OLAPLevel for the Member Property.
					// ---------------------------------------------------------
					OLAPLevel level = memproperty.getAssociatedLevel();
					selected = level.getDimension();

					/*
					 * Handles WA Warehouse, or Star Schema data mapping
					 * scenario.
					 */
					CubeMemberPropertiesAddDialog memberPDialog = null;

					// Same dialog choice as in MemberPropertyButtonlistener: the star schema path
					// passes the dimension table's columns, or null when the dimension has no
					// table.
					if (!isStarSchema)
					{
						memberPDialog = new CubeMemberPropertiesAddDialog(m_parent, bundle.getString("CubeDesigner.MemberProperty.txt"),
								olapCube, memproperty, level.getHierarchies(), level);
					}
					else
					{
						OLAPDimension dimension = level.getDimension();
						List columnList = null;
						// A dimension without a table passes null columns to the dialog.
						DimensionTable table = dimension.getTable();

						if (table != null)
						{
							columnList = table.getColumns();
						}

						memberPDialog = new CubeMemberPropertiesAddDialog(m_parent, bundle.getString("CubeDesigner.MemberProperty.txt"),
								olapCube, memproperty, level.getHierarchies(), columnList, level);
					}

					memberPDialog.show();
				}
				catch (OLAPException oError)
				{
					ExceptionHandler.handleException(oError);
				}
			}

			try
			{
				// Rebuild the modified dimension's branch of the tree.
				TreeNode nodes[] = objectNode.getPath();
				// nodes[1] is the dimension branch containing the selection; it is dropped whole
				// and rebuilt from the current model.
				dimensionNode = (OLAPObjectNode) nodes[1];
				// Remove the selected dimension
				treeModel.removeNodeFromParent(dimensionNode);
				// Return root of tree
				root = (OLAPObjectNode) treeModel.getRoot();
				// set the new list to the existing OLAPDimensions for
				// sorting
				newList.clear();
				// After the old node is removed the remaining nodes are still sorted, so the index
				// in the full sorted list fits; e.g. Product renamed Zone among Geo and Time gives
				// [Geo, Time, Zone] and index 2, the end.
				newList.addAll(dimensionSet.getAllCubeDimensions());
				// sort the new list
				Collections.sort(newList);
				// Inserting dimension node
				int whereToPutModifiedDim = newList.indexOf(selected);
				dimensionNode.setAllowsChildren(true);
				// selected is the dimension for every node type, since levels, hierarchies and
				// properties set it from their dimension.
				newDimNode = new OLAPObjectNode(selected);

				// Set this dimension selected eventually
				if (selected.equals(object))
				{
					// lastSelectedObject ends as the rebuilt node whose object equals the one that
					// was selected, so it can be expanded below.
					lastSelectedObject = newDimNode;
				}

				// Insert dimension in tree
				treeModel.insertNodeInto(newDimNode, root, whereToPutModifiedDim);
				// Children are inserted with insertNodeInto at explicit indexes, keeping model
				// order under the new dimension node.
				OLAPList hierarchies = selected.getHierarchies();

				for (int j = 0; j < hierarchies.size(); j++)
				{
					OLAPHierarchy hierarchy = (OLAPHierarchy) hierarchies.get(j);
					hierarchyNode = new OLAPObjectNode(hierarchy);

					if (hierarchy.equals(object))
					{
						lastSelectedObject = hierarchyNode;
					}

					hierarchyNode.setAllowsChildren(true);
					// Each node is inserted into a parent already in the model, so the tree
					// updates step by step.
					treeModel.insertNodeInto(hierarchyNode, newDimNode, j);
					hierarchyNode.setParent(newDimNode);
					OLAPList levels = hierarchy.getLevels();

					for (int k = 0; k < levels.size(); k++)
					{
						OLAPLevel level = (OLAPLevel) levels.get(k);
						levelNode = new OLAPObjectNode(level);

						if (level.equals(object))
						{
							lastSelectedObject = levelNode;
						}

						levelNode.setAllowsChildren(true);
						treeModel.insertNodeInto(levelNode, hierarchyNode, k);
						levelNode.setParent(hierarchyNode);
						OLAPList memberProperties = level.getOLAPProperties();

						int sizeMP = memberProperties.size();

						for (int t = 0; t < sizeMP; t++)
						{
							OLAPMemberProperty member = (OLAPMemberProperty) memberProperties.get(t);
							List listOfHierarchies = member.getHierarchies();

							if (listOfHierarchies.contains(hierarchy))
							{
								memberPropertyNode = new OLAPObjectNode(member);

								if (member.equals(object))
								{
									lastSelectedObject = memberPropertyNode;
								}

								memberPropertyNode.setAllowsChildren(false);
								treeModel.insertNodeInto(memberPropertyNode, levelNode, levelNode.getChildCount());
								memberPropertyNode.setParent(levelNode);
							}
						}
					}
				}

				TreePath path = null;

				// Falls back to the dimension node when no rebuilt node matched the old selection.
				if (lastSelectedObject != null)
				{
					path = new TreePath(lastSelectedObject.getPath());
				}
				else
				{
					path = new TreePath(newDimNode.getPath());
				}

				// Expanding a path also expands its ancestors, so the edited node's branch becomes
				// visible.
				tree.expandPath(path);

				// check if this is the geographic dimension
				if (selected.isGeography())
				{
					geoDimension = selected;
				}

				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				WAWizardDialog parent = (WAWizardDialog) CubeDimensionPanel.this.getTopLevelAncestor();
				// Any modification may change levels or hierarchies, so measures are always marked
				// dirty.
				parent.addWizardData("TABLECHANGEDMEASURES", "YES");
			}
			catch (OLAPException oError)
			{
				ExceptionHandler.handleException(oError);
			}
		}
	}

	/**
	 * Button Listener for the Map button.
	 */
	public class MapButtonListener implements ActionListener
	{
		/**
		 * Map is enabled only on the geographic dimension, so the selected node holds an
		 * OLAPDimension.
		 */
		public void actionPerformed(ActionEvent e)
		{
			// Clean up the tree.
			TreeCellEditor ce = tree.getCellEditor();

			if ((ce != null) && (ce instanceof TreeCellRenameEditor))
			{
				ce.stopCellEditing();
			}

			TreePath selectedPath = tree.getSelectionPath();
			DefaultMutableTreeNode dimensionNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
			// The cast follows from setButtonsState enabling Map only for a dimension equal to
			// geoDimension.
			OLAPDimension selected = (OLAPDimension) dimensionNode.getUserObject();

			CubeDimensionMapDialog dialog = new CubeDimensionMapDialog(selected);
			dialog.show();
		}
	}

	/**
	 * Button Listener for the Member Property button.
	 */
	private final class MemberPropertyButtonlistener implements ActionListener
	{
		/**
		 * Creates an empty property in the cube's set, lets the dialog fill it, and on a return
		 * value of 1 rebuilds the property nodes of that level in every hierarchy the property
		 * belongs to; otherwise deletes the property.
		 */
		public void actionPerformed(ActionEvent event)
		{
			// Clean up the tree.
			TreeCellEditor ce = tree.getCellEditor();

			if ((ce != null) && (ce instanceof TreeCellRenameEditor))
			{
				ce.stopCellEditing();
			}

			OLAPMemberPropertySet propertySet = olapCube.getOLAPMemberPropertySet();
			TreePath selectedPath = tree.getSelectionPath();
			OLAPObjectNode levelNode = (OLAPObjectNode) selectedPath.getLastPathComponent();
			OLAPLevel level = (OLAPLevel) levelNode.getUserObject();
			OLAPMemberProperty memproperty = null;

			try
			{
				// The property exists in the model before the dialog opens, which is why
				// cancelling has to delete it again.
				memproperty = propertySet.createOLAPMemberProperty();

				WAStandardDialog m_parent = (WAStandardDialog) CubeDimensionPanel.this.getTopLevelAncestor();

				/*
				 * Handles WA Warehouse, or Star Schema data mapping scenario.
				 */
				CubeMemberPropertiesAddDialog memberPDialog = null;

				// Non-star cubes use the constructor without columns; star schema cubes pass the
				// dimension table's columns.
				if (!isStarSchema)
				{
					memberPDialog = new CubeMemberPropertiesAddDialog(m_parent, bundle.getString("CubeDesigner.MemberProperty.txt"),
							olapCube, memproperty, level.getHierarchies(), level);
				}
				else
				{
					OLAPDimension dimension = level.getDimension();
					List columnList = null;
					DimensionTable table = dimension.getTable();

					if (table != null)
					{
						columnList = table.getColumns();
					}

					memberPDialog = new CubeMemberPropertiesAddDialog(m_parent, bundle.getString("CubeDesigner.MemberProperty.txt"),
							olapCube, memproperty, level.getHierarchies(), columnList, level);
				}

				memberPDialog.show();

				// added: refresh the level nodes; not added: delete it
				if (memberPDialog.getReturnValue() == 1)
				{
					// Level nodes are found through root, dimension and hierarchy for each
					// hierarchy the new property lists.
					List memberPropertyHierarchies = memproperty.getHierarchies();
					List levelNodes = new ArrayList();

					int size = memberPropertyHierarchies.size();
					for (int i = 0; i < size; i++)
					{

						OLAPHierarchy hierarchy = (OLAPHierarchy) memberPropertyHierarchies.get(i);
						OLAPDimension dim = hierarchy.getDimension();

						// A missing dimension, hierarchy or level node just skips that hierarchy.
						OLAPObjectNode dimensionNode = findNode((DefaultMutableTreeNode) treeModel.getRoot(), dim);
						// Might be null!!
						if (dimensionNode != null)
						{
							OLAPObjectNode hierarchyNode = findNode(dimensionNode, hierarchy);
							// Again, this could be null
							if (hierarchyNode != null)
							{
								OLAPObjectNode findLevelNode = findNode(hierarchyNode, level);
								// Yet again, this could be null
								if (findLevelNode != null)
								{
									levelNodes.add(findLevelNode);
								}
							}
						}
					}

					int size1 = levelNodes.size();

					for (int i = 0; i < size1; i++)
					{
						OLAPObjectNode node = (OLAPObjectNode) levelNodes.get(i);
						// The count is taken through the model, matching the removals made with
						// removeNodeFromParent.
						int count = treeModel.getChildCount(node);

						// Children are removed from the last index down so the indexes still to be
						// visited stay valid.
						for (int t = count - 1; t > -1; t--)
						{
							OLAPObjectNode nextNode = (OLAPObjectNode) treeModel.getChild(node, t);
							treeModel.removeNodeFromParent(nextNode);
						}

						// All properties of the level are then inserted in sorted order at
						// consecutive indexes.
						OLAPList listOfMemberProperties = level.getOLAPProperties();

						newList.clear();
						newList.addAll(listOfMemberProperties);
						Collections.sort(newList);

						int sizeLevel = newList.size();

						for (int t = 0; t < sizeLevel; t++)
						{
							OLAPObjectNode memberPropertyNode = new OLAPObjectNode((OLAPMemberProperty) newList.get(t));
							treeModel.insertNodeInto(memberPropertyNode, node, t);
							memberPropertyNode.setAllowsChildren(false);
							memberPropertyNode.setParent(node);
						}
					}

					// The selected level is expanded so the new property node is visible.
					tree.expandPath(selectedPath);
				}
				else
				{
					// A dialog result other than 1 removes the property created before the dialog.
					memproperty.delete();
				}
			}
			catch (OLAPException OLAPError)
			{
				ExceptionHandler.handleException(OLAPError);
			}
		}
	}

	/**
	 * Handles the user changing the dimension panel's updateable dimensions
	 * combo box.
	 */
	public class UpdateDimensionsListener implements ActionListener
	{
		/**
		 * Applies the chosen update mode to the model only when it differs from the last one
		 * applied.
		 */
		public void actionPerformed(ActionEvent e)
		{
			int updateOption = updateableDimensions.getSelectedIndex();

			try
			{
				// Read before the comparison so an OLAPException here is handled the same way as
				// one from the updates.
				List dimensions = dimensionSet.getAllCubeDimensions();

				// only do an update if the update option has changed
				if (lastUpdateableValue != updateOption)
				{
					// set the dimensions and cube to UPDATE_ALWAYS or
					// to UPDATE_NEVER
					if (updateOption != UPDATE_SOMETIMES)
					{
						// Always and never overwrite every dimension's own flag: never writes "1",
						// always writes "0".
						int size = dimensions.size();

						for (int i = 0; i < size; i++)
						{
							OLAPDimension olapDimension = (OLAPDimension) dimensions.get(i);

							if (updateOption == UPDATE_NEVER)
							{
								olapDimension.setUpdateable("1");
							}
							else
							{
								olapDimension.setUpdateable("0");
							}
						}

						// The cube value mirrors the dimensions: "1" with never, "0" with always,
						// and allUpdateableDimensions is updated to match.
						if (updateOption == UPDATE_NEVER)
						{
							olapCube.setUpdateableDimensions("1");
							dimensionSet.allUpdateableDimensions = UPDATE_NEVER;
						}
						else
						{
							olapCube.setUpdateableDimensions("0");
							dimensionSet.allUpdateableDimensions = UPDATE_ALWAYS;
						}
					}
					// the user selected UPDATE_SOMETIMES
					else
					{
						// Sometimes leaves each dimension's own flag as it is and stores "0" on
						// the cube.
						dimensionSet.allUpdateableDimensions = UPDATE_SOMETIMES;
						olapCube.setUpdateableDimensions("0");
					}

					// Remembered only after a real change, so choosing the same value again does
					// nothing.
					lastUpdateableValue = updateOption;
				}
			}
			catch (OLAPException oError)
			{
				ExceptionHandler.handleException(oError);
			}
		}
	}

	/**
	 * Finds the direct child of a node that holds the given object.
	 * 
	 * @return the child node, or null if none is found
	 */
	private OLAPObjectNode findNode(DefaultMutableTreeNode node, AbstractOLAPModel object)
	{
		// Searches only the direct children of node, so callers walk root, dimension, hierarchy
		// and level one step at a time; a null node or no match gives null.
		if (node == null)
		{
			return null;
		}

		int numChildNodes = node.getChildCount();
		OLAPObjectNode foundNode = null;

		// The loop stops at the first child whose user object equals the given object.
		for (int i = 0; i < numChildNodes && foundNode == null; i++)
		{
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node.getChildAt(i);
			OLAPObjectNode simpleChildNode = (OLAPObjectNode) childNode;
			AbstractOLAPModel checkObject = (AbstractOLAPModel) simpleChildNode.getUserObject();
			if (checkObject.equals(object))
			{
				foundNode = simpleChildNode;
			}
		}

		return foundNode;
	}

	/**
	 * The 'Add dimension' action.
	 */
	protected class NewDimensionAction extends WsAbstractAction
	{
		private static final long	serialVersionUID	= 1L;

		/**
		 * Each popup action only clicks its button, so button and menu share one code path; a
		 * disabled button ignores doClick.
		 */
		public NewDimensionAction()
		{
			super(bundle, "CubeDesigner.DimensionPanel.Add.control.label", 256);
		}

		/**
		 * doClick runs the button's action listener synchronously.
		 */
		public void actionPerformed(ActionEvent e)
		{
			addButton.doClick();
		}
	}

	/**
	 * The 'Add shared dimension' action.
	 */
	protected class NewSharedDimensionAction extends WsAbstractAction
	{
		private static final long	serialVersionUID	= 1L;

		public NewSharedDimensionAction()
		{
			super(bundle, "CubeDesigner.DimensionPanel.AddSharedDim.control.label", 256);
		}

		public void actionPerformed(ActionEvent e)
		{
			sharedDimButton.doClick();
		}
	}

	/**
	 * The 'Modify dimension' action.
	 */
	protected class ModifyAction extends WsAbstractAction
	{
		private static final long	serialVersionUID	= 1L;

		public ModifyAction()
		{
			super(bundle, "CubeDesigner.DimensionPanel.Modify.control.label", 256);
		}

		public void actionPerformed(ActionEvent e)
		{
			modifyButton.doClick();
		}
	}

	/**
	 * The 'Add member property' action.
	 */
	protected class NewMemberPropertyAction extends WsAbstractAction
	{
		private static final long	serialVersionUID	= 1L;

		public NewMemberPropertyAction()
		{
			super(bundle, "CubeDesigner.DimensionPanel.AddMemberProperty.control.label", 256);
		}

		public void actionPerformed(ActionEvent e)
		{
			memberPropertyButton.doClick();
		}
	}

	/**
	 * The 'Delete dimension' action.
	 */
	protected class DeleteAction extends WsAbstractAction
	{
		private static final long	serialVersionUID	= 1L;

		public DeleteAction()
		{
			super(bundle, "CubeDesigner.DimensionPanel.Delete.control.label", 256);
		}

		public void actionPerformed(ActionEvent e)
		{
			deleteButton.doClick();
		}
	}

	/**
	 * The 'Rename dimension' action.
	 */
	protected class RenameAction extends WsAbstractAction
	{
		private static final long	serialVersionUID	= 1L;

		public RenameAction()
		{
			super(bundle, "CubeDesigner.DimensionPanel.Rename.control.label", 256);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Starts editing the selected node; TreeCellRenameEditor still refuses the cube root
			// and shared dimensions.
			TreePath pathSelected = tree.getSelectionPath();
			tree.startEditingAtPath(pathSelected);
		}

	}

	/**
	 * The popup menu
	 */
	public JPopupMenu createTreePopupMenu()
	{
		// A new JMenu is built on each call, but the same action objects are reused, so enabled
		// states set by setActions show up.
		JMenu mnuPopup = new JMenu();

		mnuPopup.add(modifyAction);
		mnuPopup.addSeparator();
		mnuPopup.add(addAction);
		mnuPopup.add(addMemberPropertyAction);
		mnuPopup.add(sharedDimAction);
		mnuPopup.addSeparator();
		mnuPopup.add(deleteAction);
		mnuPopup.add(renameAction);

		// The JMenu's popup menu is returned so callers can show it at a point of their choosing.
		return mnuPopup.getPopupMenu();
	}

	/**
	 * Switches labels between names and descriptions while keeping the expansion state of the
	 * tree.
	 */
	private class ShowCaptionListener implements ActionListener
	{

		public void actionPerformed(ActionEvent e)
		{
			// Expanded paths are collected before reload, which would collapse the tree.
			List expandedNodes = expandList();
			// An open edit is committed first, under the mode it was started in.
			if (tree.isEditing())
			{
				tree.stopEditing();
			}

			// Set value.
			if (showCaption.isSelected())
			{
				isShowCaption = true;
			}
			else
			{
				isShowCaption = false;
			}

			// Reload the tree.
			treeModel.reload();

			// Expand the nodes that were expanded before.
			int sizeNodes = expandedNodes.size();

			// Re-expanding the deepest recorded paths also opens their ancestors; node order is
			// not re-sorted for the new labels.
			for (int i = 0; i < sizeNodes; i++)
			{
				tree.expandPath((TreePath) expandedNodes.get(i));
			}
		}

	}

	/**
	 * The PopupListener. Handles displaying the popup menu.
	 */
	class PopupListener extends MouseAdapter
	{
		/**
		 * Both press and release are checked because Swing reports the popup trigger on different
		 * events depending on the platform.
		 */
		public void mousePressed(MouseEvent e)
		{
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e)
		{
			maybeShowPopup(e);
		}

		/**
		 * A right-click first selects the node under the pointer; the selection listener updates
		 * the buttons before setActions reads them.
		 */
		private void maybeShowPopup(MouseEvent e)
		{
			if (e.isPopupTrigger())
			{
				// A click on empty space gives null and keeps the current selection.
				TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
				
				if (selPath != null)
				{
					tree.setSelectionPath(selPath);
				}
				
				// Action states are copied from the buttons just before each showing.
				setActions();
				createTreePopupMenu().show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * Enables actions set on the popup menu.
	 */
	private void setActions()
	{
		// Copies each button's enabled state onto its popup action; rename follows renameAllowed
		// instead of a button.
		if (addButton.isEnabled())
		{
			addAction.setEnabled(true);
		}
		else
		{
			addAction.setEnabled(false);
		}

		if (sharedDimButton.isEnabled())
		{
			sharedDimAction.setEnabled(true);
		}
		else
		{
			sharedDimAction.setEnabled(false);
		}

		if (modifyButton.isEnabled())
		{
			modifyAction.setEnabled(true);
		}
		else
		{
			modifyAction.setEnabled(false);
		}

		if (memberPropertyButton.isEnabled())
		{
			addMemberPropertyAction.setEnabled(true);
		}
		else
		{
			addMemberPropertyAction.setEnabled(false);
		}

		// renameAllowed is false for the cube, shared dimensions, anything under a shared
		// dimension and multiple selections.
		if (renameAllowed)
		{
			renameAction.setEnabled(true);
		}
		else
		{
			renameAction.setEnabled(false);
		}

		if (deleteButton.isEnabled())
		{
			deleteAction.setEnabled(true);
		}
		else
		{
			deleteAction.setEnabled(false);
		}
	}

	/**
	 * CubeDimensionPanel.OLAPObjectNode: DefaultMutableTreeNode
	 * implementation for OLAP objects
	 */
	private class OLAPObjectNode extends DefaultMutableTreeNode implements Comparable
	{
		/**
		 * Tree node whose label, sort key and rename target come from the wrapped OLAP object.
		 */
		private static final long	serialVersionUID	= 1L;

		/**
		 * The constructor.
		 * 
		 * @param inputObject the OLAPObject
		 */
		OLAPObjectNode(AbstractOLAPModel inputObject)
		{
			// The user object is set directly, so every node holds an AbstractOLAPModel, which the
			// casts in this class rely on.
			this.userObject = inputObject;
		}

		/**
		 * toString
		 * 
		 * @return object name, or its description when captions are shown
		 */
		public String toString()
		{
			// The label is the description when captions are shown and the name otherwise.
			String objectName = null;

			AbstractOLAPModel olapObject = (AbstractOLAPModel) this.userObject;

			if (isShowCaption)
			{
				objectName = olapObject.getDesc();
			}
			else
			{
				objectName = olapObject.getName();
			}

			return (objectName);
		}

		/**
		 * compareTo implements Comparable.compareTo()
		 * 
		 * @param obj the object
		 * @return 0 if equal
		 */
		public int compareTo(Object obj)
		{
			// Ordering is case-insensitive on the current labels, so it changes when the caption
			// mode switches.
			int compnum = toString().compareToIgnoreCase(obj.toString());
			return (compnum);
		}

		/**
		 * Writes the name or the description, following the same caption rule as toString.
		 */
		public void rename(OLAPObjectNode node, String newName)
		{
			AbstractOLAPModel olapObject = (AbstractOLAPModel) this.userObject;

			if (!isShowCaption)
			{
				olapObject.setName(newName);
			}
			else
			{
				olapObject.setDesc(newName);
			}
		}

		/**
		 * Returns the shared renderer's current icon rather than computing one from this node.
		 */
		public Icon getIcon()
		{
			return (renderer.getIcon());
		}
	}

	/**
	 * This editor lets the user rename the tree's items.
	 */
	private class TreeCellRenameEditor extends DefaultTreeCellEditor
	{
		/**
		 * Text field created in createTreeCellEditor; stopCellEditing reads the typed text from
		 * it.
		 */
		protected WATextField	m_txtEditor;

		/**
		 * Create a new tree cell editor.
		 * 
		 * @param atree The tree.
		 * @param arenderer The renderer.
		 */
		public TreeCellRenameEditor(JTree atree, TreeCellRenderer arenderer)
		{
			// The cast requires the renderer to be a DefaultTreeCellRenderer.
			super(atree, (DefaultTreeCellRenderer) arenderer);
		}

		/**
		 * For OLAP nodes the edit field starts after the renderer's icon width plus the icon-text
		 * gap, so it lines up with the label text.
		 */
		protected void determineOffset(JTree atree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row)
		{
			if (value instanceof OLAPObjectNode)
			{
				editingIcon = ((OLAPObjectNode) value).getIcon();

				// Without an icon the offset is only the gap.
				offset = renderer.getIconTextGap();

				if (editingIcon != null)
				{
					offset += editingIcon.getIconWidth();
				}
			}
			else
			{
				super.determineOffset(atree, value, isSelected, expanded, leaf, row);
			}
		}

		/**
		 * Overrides DefaultTreeCellEditor.isCellEditable().
		 */
		public boolean isCellEditable(EventObject e)
		{
			// If the tree is not editable, do nothing.
			if (tree.isEditable() == false)
			{
				return false;
			}
			else
			{
				// The check uses the last selected node, not the event position.
				OLAPObjectNode node = (OLAPObjectNode) tree.getLastSelectedPathComponent();

				if (node == null)
				{
					return (false);
				}
				else
				{
					Object nodeObject = node.getUserObject();

					// The cube root and shared dimensions are never renamable from the tree.
					if ((nodeObject instanceof OLAPCube) || (nodeObject instanceof OLAPSharedDimension))
					{
						return (false);
					}

					return (super.isCellEditable(e));
				}
			}
		}

		protected TreeCellEditor createTreeCellEditor()
		{
			// The 32-character limit is enforced by WATextField while typing.
			m_txtEditor = new WATextField();
			// names are limited to 32 characters
			m_txtEditor.setMaxCharacters(32);
			// Uses the look-and-feel border for tree editors.
			m_txtEditor.setBorder(UIManager.getBorder("Tree.editorBorder"));

			DefaultCellEditor editor = new DefaultCellEditor(m_txtEditor)
			{
				private static final long	serialVersionUID	= 1L;

				/**
				 * Overrides DefaultCellEditor.stopCellEditing(). Handles
				 * updating the User Objects to reflect the new name.
				 */
				public boolean stopCellEditing()
				{
					// Writes the typed text into the OLAP object before the base class ends the
					// edit; a rejected name returns false and keeps the editor open.
					TreePath path = tree.getEditingPath();

					if (path != null)
					{
						OLAPObjectNode node = (OLAPObjectNode) path.getLastPathComponent();
						AbstractOLAPModel objectSelected = (AbstractOLAPModel) node.getUserObject();
						// The text goes into the name, validated by verifyName, or into the
						// description in caption mode, which is stored unvalidated.
						String objectNameDesc = m_txtEditor.getText();
						String originalName = null;

						try
						{
							// The branch is chosen by the object's type; for each type
							// originalName is saved before the change so a failed check can
							// restore it.
							if (objectSelected instanceof OLAPDimension)
							{
								OLAPDimension dimension = (OLAPDimension) objectSelected;
								originalName = dimension.getName();

								if (!isShowCaption)
								{
									// setUndo(false) and setUndo(true) surround the rename and its
									// check; when verifyName throws, the catch below restores the
									// name.
									dimension.setUndo(false);
									dimension.setName(objectNameDesc);
									dimension.verifyName();
									dimension.setUndo(true);
								}
								else
								{
									dimension.setDesc(objectNameDesc);
								}
							}
							// If the object being renamed is a hierarchy.
							else if (objectSelected instanceof OLAPHierarchy)
							{
								OLAPHierarchy hierarchy = (OLAPHierarchy) objectSelected;
								originalName = hierarchy.getName();

								if (!isShowCaption)
								{
									// the only hierarchy of a dimension must
									// keep the dimension's name
									OLAPDimension nextDim = hierarchy.getDimension();
									OLAPList listOfHierarchies = nextDim.getHierarchies();
									boolean updateName = true;

									// A sole hierarchy must keep its dimension's name: for
									// dimension "Time", typing "time" is accepted while "Calendar"
									// shows a message and changes nothing.
									if (listOfHierarchies.size() == 1)
									{
										String dimensionName = nextDim.getName();
										// store if the names are the same
										updateName = objectNameDesc.equalsIgnoreCase(dimensionName);
									}

									// With two or more hierarchies any name is passed to setName
									// and verifyName.
									if (updateName)
									{
										hierarchy.setUndo(false);
										hierarchy.setName(objectNameDesc);
										hierarchy.verifyName();
										hierarchy.setUndo(true);
									}
									else
									{
										MessageUtil.displayMessage(bundle.getString("DimDesigner.Hierarchy.Rename.Hierarchy.txt"));
									}
								}
								else
								{
									// Changes hierarchy's desc.
									hierarchy.setDesc(objectNameDesc);
								}
							}
							else if (objectSelected instanceof OLAPLevel)
							{
								OLAPLevel level = (OLAPLevel) objectSelected;
								originalName = level.getName();

								if (!isShowCaption)
								{
									level.setUndo(false);
									level.setName(objectNameDesc);
									level.verifyName();
									level.setUndo(true);
								}
								else
								{
									level.setDesc(objectNameDesc);
								}
							}
							else if (((Object) objectSelected) instanceof OLAPMeasure)
							{
								// Casting through Object lets the instanceof and cast compile
								// whatever OLAPMeasure's relation to AbstractOLAPModel.
								OLAPMeasure measure = (OLAPMeasure) (Object) objectSelected;
								originalName = measure.getName();

								if (!isShowCaption)
								{
									measure.setName(objectNameDesc);
									measure.verifyName();
								}
								else
								{
									measure.setDesc(objectNameDesc);
								}
							}
							else if (objectSelected instanceof OLAPMemberProperty)
							{
								OLAPMemberProperty property = (OLAPMemberProperty) objectSelected;
								originalName = property.getName();

								if (!isShowCaption)
								{
									property.setName(objectNameDesc);
									property.verifyName();
									// Member properties also get checked for uniqueness after the
									// name check.
									property.verifyUniqueOLAPMemberProperty();
								}
								else
								{
									property.setDesc(objectNameDesc);
								}
							}
						}
						catch (OLAPException oError)
						{
							// On a failed check the original name is written back and false keeps
							// the editor open for correction.
							ExceptionHandler.handleException(oError);
							// reset original name
							objectSelected.setName(originalName);
							return false;
						}
					}

					// The base stop pushes the value to the model, whose valueForPathChanged only
					// repaints the node.
					boolean bEditingStopped = super.stopCellEditing();

					if ((bEditingStopped == true) && (path != null))
					{
						// The edited node is reselected and scrolled into view after a successful
						// commit.
						tree.setSelectionPath(path);
						tree.scrollPathToVisible(path);
					}

					return bEditingStopped;
				}
			};

			// The inner text editor starts on one click.
			editor.setClickCountToStart(1);

			return editor;
		}
	}

	/**
	 * RenameTreeModel Subclasses DefaultTreeModel to provide functionality for
	 * editing tree nodes.
	 */
	public class RenameTreeModel extends DefaultTreeModel
	{
		/**
		 * Tree model that keeps the OLAP objects as user objects when an edit finishes.
		 */
		private static final long	serialVersionUID	= 1L;

		public RenameTreeModel(OLAPObjectNode root)
		{
			// true makes the model ask nodes whether they allow children when deciding leaves, so
			// setAllowsChildren(false) marks property nodes as leaves.
			super(root, true);
		}

		/**
		 * valueForPathChanged called when a name change occurs
		 */
		public void valueForPathChanged(TreePath path, Object value)
		{
			// The base DefaultTreeModel would replace the user object with the edited value; here
			// the OLAP object, already renamed by the editor, stays in place.
			OLAPObjectNode node = (OLAPObjectNode) path.getLastPathComponent();

			// Only a repaint of the node is requested, picking up the new name or description
			// through toString.
			nodeChanged(node);
		}
	}

	/**
	 * Renderer that gives shared dimensions their own icon; all other nodes keep
	 * StructureTreeCellRenderer's rendering.
	 */
	public class DecoratableStructureTreeCellRenderer extends StructureTreeCellRenderer
	{
		private static final long	serialVersionUID	= 1L;

		/**
		 * Returns the component used to render the tree cell. Shared
		 * dimensions get a decorated icon.
		 * 
		 * @return A component that renders a cell of the tree.
		 */
		public Component getTreeCellRendererComponent(JTree inTree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasTheFocus)
		{
			// Force a call to the super class
			super.getTreeCellRendererComponent(CubeDimensionPanel.this.tree, value, sel, expanded, leaf, row, hasTheFocus);

			// The value of the node is the OLAPxxx; We must find out if it is a SharedDimension
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			// Every node in this tree is a DefaultMutableTreeNode, so the user object tells
			// whether it is a shared dimension.
			Object userObject = node.getUserObject();
			// Check if the node is for a OLAPSharedDimension
			if (userObject instanceof OLAPSharedDimension)
			{
				// we need to check for the shared definition
				Icon sharedDimIcon = Resources.getImageIcon("OLAPDimension_shared.gif", 16);
				// A 16-pixel shared-dimension image is wrapped so a decoration can be added.
				WsDecoratableIcon decoratedIcon = new WsDecoratableIcon(sharedDimIcon);
				OLAPSharedDimension dim = (OLAPSharedDimension) userObject;

				// if this Shared Dimension does not physically exist
				if (!dim.physicallyExists())
				{
					// A shared dimension that does not physically exist gets a south-east
					// decoration on its icon.
					Icon decoration = bundle.getImageIcon("CubeDesigner.SharedDimension.Decorator.Definition.image");

					decoratedIcon.setSEDecoration(decoration);
				}
				// The enabled and disabled icons are both set so the decoration shows in either
				// state.
				setIcon(decoratedIcon);
				setDisabledIcon(decoratedIcon);
			}
			// return itself
			return this;
		}
	}

	/**
	 * Keyboard route to the popup menu, bound to Shift+F10 in initialize.
	 */
	protected class PopUpAction extends WsAbstractAction
	{
		public PopUpAction()
		{
		}

		/**
		 * Uses the same action setup as the mouse path before building the menu.
		 */
		public void actionPerformed(ActionEvent e)
		{
			setActions();
			JPopupMenu mnuPopup = createTreePopupMenu();

			Point pt;
			// With nothing selected the menu opens at the panel's own location; otherwise at the
			// lead selection's row.
			if (tree.isSelectionEmpty())
			{
				pt = getLocation();
			}
			else
			{
				// The row bounds place the menu at the top-left corner of the lead selected node.
				pt = tree.getPathBounds(tree.getLeadSelectionPath()).getLocation();
			}

			mnuPopup.show((Component) e.getSource(), pt.x, pt.y);
		}
	}
}
