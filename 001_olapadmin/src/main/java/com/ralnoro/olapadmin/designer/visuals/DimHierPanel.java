package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.MeasureSet;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMemberProperty;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.studio.AggregationPreviewLevelsPanel;
import com.ralnoro.olapadmin.utilities.studio.CubeButtons;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 
 * Wizard page where users define the hierarchies of a dimension, choose the
 * default hierarchy and preview the levels of the selected hierarchies.
 * 
 */
public class DimHierPanel extends WAPropertyTab {

	/*****************************************************************************
	 * 
	 * PRIVATE VARIABLES
	 * 
	 ****************************************************************************/

	private static final long serialVersionUID = 1L;

	// I18N
	protected static WAdminResource bundle = new WAdminResource(DimHierPanel.class);

	private CubeButtons buttons;

	private JButton AddButton;

	private JButton ModifyButton;

	private JButton DeleteButton;

	private WAComboBox defaultHierarchyBox;

	private DefaultListModel listModel;

	private JList list;

	private OLAPDimension dimensionModel;

	private OLAPList availableHiers;

	private List selectedHierarchies;

	private boolean initialized;

	private AggregationPreviewLevelsPanel displayLevels;

	private String blank;

	private LevelSelectionListener listSelectionListener;

	private DefaultBoxActionListener defaultActionListener;

	private OLAPHierarchy currentDefaultHierarchy;

	private WAWizardDialog parent;

	/*****************************************************************************
	 * 
	 * CONSTRUCTORS
	 * 
	 ****************************************************************************/

	/**
	 * Constructor expects a single argument.
	 */
	public DimHierPanel(OLAPDimension indimension) {
		this.dimensionModel = indimension;
		setLayout(new GridBagLayout());
		// The widgets are built here, but data and listeners are loaded later in initialize, once
		// the wizard is the top-level ancestor.
		_layoutWidgets();
	}

	/*****************************************************************************
	 * METHODS THE PARENT WIZARD PLACES CALLS TO PERMIT A NAMED PAGE TO
	 * INTERROGATE/MODIFY DATA/PREFERENCES
	 ****************************************************************************/

	/**
	 * Called to initialize panel with data set to set up the GUI with initial
	 * values from the model as well as push back to the model values set by the
	 * user.
	 * 
	 * doDataExchange(true) - push user set data back to model
	 * 
	 * doDataExchange(false) - obtain the states and labels from the model and
	 * set values for the GUI
	 * 
	 */

	public boolean doDataExchange(boolean saveToModel) {
		if (!saveToModel) {
			if (!initialized) {
				initialize();

			} else if (listModel.size() > 0) {
				try {
					availableHiers = dimensionModel.getHierarchies();
				} catch (OLAPException e) {
					ExceptionHandler.handleException(e);
				}

				// Both listeners are detached while the box and list are rebuilt. Otherwise each
				// removeAllItems, addItem and clear would fire setDefault or a preview refresh
				// against half-built contents. They are re-attached at the end of the branch.
				defaultHierarchyBox.removeActionListener(defaultActionListener);
				list.removeListSelectionListener(listSelectionListener);

				// if there are no other hierarchies be sure default box is
				// not enabled
				if (availableHiers.isEmpty())
					defaultHierarchyBox.setEnabled(false);

				// must have an item in the combobox
				// scratch completely

				if (parent.getWizardData("LEVELSCHANGED") == "1") {
					// The levels were changed on another page, so the preview is emptied and the
					// flag reset. The panel then stops clearing on every later visit.
					displayLevels.clear();
					parent.addWizardData("LEVELSCHANGED", "0");
				}
				// The blank entry goes first so a default that is null or no longer in the model
				// can still be shown as "none" after the rebuild.
				defaultHierarchyBox.removeAllItems();
				defaultHierarchyBox.addItem(blank);

				// Sorting is done before both the list and the box are filled, so they show the
				// hierarchies in the same order.
				Collections.sort(availableHiers);

				listModel.clear();

				int hierarchySize = availableHiers.size();
				for (int i = 0; i < hierarchySize; i++) {
					listModel.addElement(availableHiers.get(i));
				}
				defaultHierarchyBox.addItems(availableHiers);

				// The previous default is kept only if it still exists in the refreshed hierarchy
				// list. Otherwise the blank entry is shown.
				if (currentDefaultHierarchy == null) {
					// give an empty string as the current default
					defaultHierarchyBox.setSelectedItem(blank);

				} else if (!availableHiers.contains(currentDefaultHierarchy)) {
					// current default hierarchy no longer exists
					defaultHierarchyBox.setSelectedItem(blank);
				} else {
					defaultHierarchyBox.setSelectedItem(currentDefaultHierarchy);
				}

				defaultHierarchyBox.addActionListener(defaultActionListener);
				list.addListSelectionListener(listSelectionListener);

			}
			// Modify and Delete follow the current selection. Listeners were detached during the
			// rebuild, so their state is set explicitly here.
			Object selected = list.getSelectedValue();
			if (selected != null) {
				DeleteButton.setEnabled(true);
				ModifyButton.setEnabled(true);
			} else {
				DeleteButton.setEnabled(false);
				ModifyButton.setEnabled(false);
			}

		}
		/*****************************************************************************
		 * TRUE: push data back to dimension model
		 ****************************************************************************/
		else {
			try {
				// first add the default hierarchy to the list if it is not
				// already there
				if (this.listModel.size() > 1)
					this.availableHiers.addDefaultHierarchy(currentDefaultHierarchy);
				// Every hierarchy shown in the list is applied before the dimension itself, and
				// the levels after that.
				int size = this.listModel.size();
				for (int i = 0; i < size; i++) {
					OLAPHierarchy hierarchy = (OLAPHierarchy) this.listModel.elementAt(i);
					hierarchy.apply();
				}

				this.dimensionModel.apply();

				// push changes back in all levels
				OLAPList listOfLevels = this.dimensionModel.getLevels();
				int levelCount = listOfLevels.size();
				for (int i = 0; i < levelCount; i++) {
					OLAPLevel level = (OLAPLevel) listOfLevels.get(i);
					level.apply();
				}

				// update the cube model with the new info
				DimensionSet dimensionSet = dimensionModel.getDimensionSet();
				// The measure set is resynchronized only when the dimension set reports a change.
				// This avoids redoing the work on every save.
				if (dimensionSet.hasDimensionsChanged()) {
					MeasureSet measureSet = dimensionModel.getOwningCube().getMeasureSet();
					measureSet.synchNuniqueLevel();
					measureSet.synchNuniqueHierarchy();

				}

			} catch (OLAPException e) {
				// The handler's result becomes the page result, so a failed save can keep the
				// wizard on this page.
				return ExceptionHandler.handleException(e);
			}
		}

		return true;
	}

	/**
	 * This is called by DoDataExchange if the initialization has not occurred
	 * yet.
	 */
	protected void initialize() {

		// This requires the panel to already sit inside a WAWizardDialog, and so it runs lazily on
		// the first doDataExchange(false) rather than in the constructor.
		this.parent = (WAWizardDialog) getTopLevelAncestor();

		// Placeholder entry for the default box when no default can be shown. This same instance
		// is what DefaultBoxActionListener compares against, so it must be the object added to the
		// box.
		this.blank = "               ";

		/*****************************************************************************
		 * INIT HIERARCHIES SECTION
		 ****************************************************************************/

		this.selectedHierarchies = new ArrayList();

		// The selection listener is attached before the initial selection at the end of the
		// hierarchy section. That way setSelectedIndex(0) fills the preview.
		listSelectionListener = this.new LevelSelectionListener();
		list.addListSelectionListener(listSelectionListener);

		defaultActionListener = this.new DefaultBoxActionListener();

		try {
			this.availableHiers = dimensionModel.getHierarchies();
		} catch (OLAPException e) {
			ExceptionHandler.handleException(e);
		}

		defaultHierarchyBox.removeAllItems();
		// if there are no other hierarchies be sure default box is not enabled
		if (this.availableHiers.isEmpty())
			defaultHierarchyBox.setEnabled(false);

		int sizeOfHierarchies = this.availableHiers.size();
		if (sizeOfHierarchies > 0) {
			

			// The first hierarchy in model order, taken before sorting, becomes the default and is
			// pushed to the model right away.
			currentDefaultHierarchy = (OLAPHierarchy) this.availableHiers.get(0);
			dimensionModel.setDefault(currentDefaultHierarchy);
			Collections.sort(availableHiers);

			for (int i = 0; i < sizeOfHierarchies; i++) {
				listModel.addElement(availableHiers.get(i));
			}
			defaultHierarchyBox.addItems(this.availableHiers);
			defaultHierarchyBox.setSelectedItem(currentDefaultHierarchy);
			// The action listener is attached only after the default is selected, so the initial
			// selection does not trigger setDefault again.
			defaultHierarchyBox.addActionListener(defaultActionListener);

			list.setSelectedIndex(0);
		} else {
			// With no hierarchies the box holds only the blank entry and stays disabled until one
			// is added.
			defaultHierarchyBox.addItem(blank); // and default
		}

		/*****************************************************************************
		 * ADD HIERARCHY BUTTON
		 ****************************************************************************/

		AddButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				OLAPHierarchy hierarchy = null;
				try {
					hierarchy = dimensionModel.createOLAPHierarchy();
				} catch (OLAPException e1) {
					ExceptionHandler.handleException(e1);
				}
				DimHierDetailsDialog hierdialog = new DimHierDetailsDialog(parent,
						bundle.getString("DimDesigner.Hierarchy.Define.txt"), dimensionModel, hierarchy);
				hierdialog.show();
				try {
					int ok = hierdialog.getReturnValue();

					// A return value of 1 means the dialog was accepted. Any other value deletes
					// the hierarchy created for it, so a cancelled add leaves nothing in the
					// model.
					if (ok == 1) {

						defaultHierarchyBox.removeActionListener(defaultActionListener);

						// after a new hierarchy is added enable the default box
						defaultHierarchyBox.setEnabled(true);

						list.removeListSelectionListener(listSelectionListener);

						// The whole list is reloaded from the model rather than appending one
						// item, so the new hierarchy lands in sorted position.
						availableHiers = dimensionModel.getHierarchies();
						Collections.sort(availableHiers);

						listModel.clear();

						int size = availableHiers.size();
						for (int i = 0; i < size; i++) {
							listModel.addElement(availableHiers.get(i));
						}

						defaultHierarchyBox.removeAllItems();
						defaultHierarchyBox.addItems(availableHiers);

						list.setModel(listModel);

						// The first hierarchy added to a dimension without a default becomes the
						// default automatically.
						if (currentDefaultHierarchy == null) {
							defaultHierarchyBox.setSelectedItem(hierarchy);
							currentDefaultHierarchy = hierarchy;
						} else {
							defaultHierarchyBox.setSelectedItem(currentDefaultHierarchy);
						}
						defaultHierarchyBox.addActionListener(defaultActionListener);

						list.addListSelectionListener(listSelectionListener);

					} else {
						hierarchy.delete();
					}

				} catch (OLAPException e) {
					ExceptionHandler.handleException(e);
				}

			}
		});

		/*****************************************************************************
		 * Modify Hierarchy Button
		 ****************************************************************************/

		ModifyButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {

				// ONLY ALLOWING A SINGLE SELECTION FOR RETRIEVAL OF
				// HIERARCHY

				int selecteditem = list.getSelectedIndex();

				// Modify is enabled only when exactly one row is selected, so the index here
				// refers to a real element.
				OLAPHierarchy hierarchy = (OLAPHierarchy) listModel.elementAt(selecteditem);

				DimHierDetailsDialog hierdialog = new DimHierDetailsDialog(parent,
						bundle.getString("DimDesigner.Hierarchy.Define.txt"), dimensionModel, hierarchy);

				hierdialog.show();
				int ok = hierdialog.getReturnValue();

				try {
					if (ok == 1) {
						// existing hierarchy was modified...refresh
						// the preview of its levels
						displayLevels.updateChildren(hierarchy,hierarchy.getLevels());
						
					}
					list.setModel(listModel);

				} catch (OLAPException e) {
					ExceptionHandler.handleException(e);
				}

			}
		});

		/*****************************************************************************
		 * DELETE HIERARCHY BUTTON
		 ****************************************************************************/

		DeleteButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {

				Object[] selectedHierarchies = list.getSelectedValues();
				// This stays 0 when nothing is selected. The delete block then runs with an empty
				// array and changes nothing.
				int choice = 0;
				OLAPHierarchy hierarchy = null;

				// get the selected hierarchy/hierarchies
				// warn the user about the deletion
				// if ok...
				// remove the hierarchy/hierarchies from the displayed list of
				// hierarchies
				// tell hierarchy to delete

				if (selectedHierarchies.length == 1) {
					hierarchy = (OLAPHierarchy) selectedHierarchies[0];
					choice = MessageUtil.displayMessage(bundle.formatString("CubeDesigner.Delete.Message.fmt.txt",
							hierarchy.getName()), bundle.getString("CubeDesigner.DeleteHierarchy.window.title"),
							JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);

				} else if (selectedHierarchies.length > 1) {
					choice = MessageUtil.displayMessage(bundle.getString("CubeDesigner.DeleteHierarchies.txt"), bundle
							.getString("CubeDesigner.DeleteHierarchies.window.title"), JOptionPane.INFORMATION_MESSAGE,
							JOptionPane.YES_NO_OPTION);
				}

				// A choice of 0 is treated as the user's confirmation in the message dialog.
				if (choice == JOptionPane.YES_OPTION)
				{

					defaultHierarchyBox.removeActionListener(defaultActionListener);

					boolean defaultHierarchyRemoved = false;
					// Each selected hierarchy is removed from the list, deleted in the model,
					// dropped from the preview and removed from the default box. If deletion
					// throws, it is still gone from the list.
					for (int i = selectedHierarchies.length - 1; i >= 0; i--) {
						hierarchy = (OLAPHierarchy) selectedHierarchies[i];
						listModel.removeElement(hierarchy); // from the listModel
						try {
							hierarchy.delete(); // delete the hierarchy
							displayLevels.removeNode(hierarchy); // remove from the preview panel

							defaultHierarchyBox.removeItem(hierarchy); // remove from the default list
							if (currentDefaultHierarchy != null && currentDefaultHierarchy.equals(hierarchy))
								defaultHierarchyRemoved = true;

						} catch (OLAPException e) {
							ExceptionHandler.handleException(e);

						}
					}
					// When the default was among the deleted hierarchies, the first remaining
					// entry in the box takes its place. With nothing left, the blank entry is
					// shown and the box is disabled.
					if (defaultHierarchyRemoved) {
						// need to set current default
						defaultHierarchyBox.removeItem(blank);
						int itemsRemaining = defaultHierarchyBox.getItemCount();
						if (itemsRemaining > 0) {
							currentDefaultHierarchy = (OLAPHierarchy) defaultHierarchyBox.getItemAt(0);
							defaultHierarchyBox.setSelectedIndex(0);
						} else {
							defaultHierarchyBox.addItem(blank);
							defaultHierarchyBox.setEnabled(false);
						}
					}
					defaultHierarchyBox.addActionListener(defaultActionListener);

				}

			}

		});

		// must be last!!
		initialized = true;

	}

	/**
	 * lays out all the component on the panel.
	 */

	private void _layoutWidgets() {

		/*****************************************************************************
		 * TOP HALF OF THE PANEL
		 ****************************************************************************/

		JLabel defaultHierLabel = new JLabel();
		JLabel text1 = new JLabel(bundle.getString("DimDesigner.Hierarchy.bottom.instructions1.txt"));
		JLabel text2 = new JLabel(bundle.getString("DimDesigner.Hierarchy.bottom.instructions2.txt"));

		/*---------------------------------
		 * 
		 * INSTRUCTIONS
		 * 
		 --------------------------------*/

		JPanel textBox = new JPanel();
		textBox.setLayout(new GridBagLayout());

		textBox.add(text1, (new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0)));
		textBox.add(text2, (new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0)));

		defaultHierarchyBox = new WAComboBox();
		defaultHierarchyBox.setMinimumSize(new Dimension(75, 25));
		defaultHierarchyBox.setName("DefaultHierarchyDropDownBox");
		VisualUtilities.setLabelTextAndMnemonic(defaultHierLabel, bundle
				.getString("DimDesigner.Hierarchy.default.control.label"));
		defaultHierLabel.setLabelFor(defaultHierarchyBox);
		defaultHierLabel.setName("DefaultHierarchyLabelField");

		JPanel defaultHierPanel = new JPanel();
		defaultHierPanel.setLayout(new GridBagLayout());

		defaultHierPanel.add(defaultHierLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		defaultHierPanel.add(defaultHierarchyBox, (new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0)));

		/*---------------------------------
		 * 
		 * LIST OF SELECTED HIERARCHIES
		 * 
		 --------------------------------*/
		buttons = new CubeButtons();

		listModel = new DefaultListModel();
		list = new JList(listModel);
		JLabel labelListBox = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(labelListBox, bundle
				.getString("DimDesigner.Hierarchy.level.control.label"));
		labelListBox.setLabelFor(list);

		AddButton = buttons.getAddButton();
		list.setName("HierarchiesDefined");
		//list scrolls and is in upper left
		JScrollPane topPanel = new JScrollPane(list);
		topPanel.setPreferredSize(new Dimension(250, 200));

		/*---------------------------------
		 * 
		 * PREVIEW PANEL
		 * 
		 --------------------------------*/

		displayLevels = new AggregationPreviewLevelsPanel(null);
		displayLevels.setPreferredSize(new Dimension(200, 200));
		JLabel previewLabel = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(previewLabel, bundle
				.getString("DimDesigner.Hierarchy.Preview.control.label"));
		previewLabel.setLabelFor(displayLevels);

		/*---------------------------------
		 * 
		 * MODIFY Button
		 * 
		 --------------------------------*/
		ModifyButton = buttons.getModifyButton();

		DeleteButton = buttons.getDeleteButton();

		AddButton.setName("HierarchyAddButton");
		ModifyButton.setName("HierarchyModifyButton");
		DeleteButton.setName("HierarchyDeleteButton");

		// Only Add, Modify and Delete remain on this page.
		buttons.removeResetButton();
		buttons.removeApplyButton();

		buttons.removeDefaultButton();

		displayLevels.enableNoItemsMessage(true);

		JPanel hierarchyList = new JPanel();
		hierarchyList.setLayout(new GridBagLayout());

		hierarchyList.add(labelListBox, (new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0)));
		hierarchyList.add(topPanel, (new GridBagConstraints(0, 1, 1, 6, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 0, 2, 5), 0, 0)));

		JPanel previewList = new JPanel();
		previewList.setLayout(new GridBagLayout());
		previewList.add(previewLabel, (new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0)));
		previewList.add(displayLevels, (new GridBagConstraints(0, 1, 1, 6, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 0, 2, 5), 0, 0)));

		add(defaultHierPanel, (new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0)));
		add(hierarchyList, (new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0)));
		add(previewList, (new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0)));

		// The button column takes no extra space and keeps to the top right beside the list.
		add(buttons, (new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.HORIZONTAL, new Insets(18, 5, 0, 5), 0, 0)));
		add(textBox, (new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0)));

	}

	/*****************************************************************************
	 * 
	 * PRIVATE CLASSES
	 * 
	 ****************************************************************************/

	/**
	 * The Event listener listens for the selection of hierarchies in the list.
	 * This will have an immediate update on the preview list and the
	 * enabled/disabled state of the modify and delete buttons
	 */

	class LevelSelectionListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			// Intermediate events during a drag are ignored; only the final selection updates
			// buttons and preview.
			if (e.getValueIsAdjusting())
				return;

			if (list.getSelectedIndex() == -1) {
				// No selection, disable delete and modify buttons.
				DeleteButton.setEnabled(false);
				ModifyButton.setEnabled(false);
			} else if (list.getSelectedIndex() == 0) {
				// there is a selection so activate delete
				DeleteButton.setEnabled(true);
				// Delete allows multiple rows, but Modify needs exactly one.
				ModifyButton.setEnabled(list.getSelectedIndices().length == 1);
			} else {
				// Selection, enable the Delete button
				DeleteButton.setEnabled(true);
				// allow modify to become "hot" if only one
				// selected
				ModifyButton.setEnabled(list.getSelectedIndices().length == 1);
			}

			// retrieve the selected item from the list...
			int[] selectedItems = list.getSelectedIndices();

			if (selectedItems.length < 1)
				return;
			// The preview is rebuilt from scratch for the whole current selection, sorted in the
			// same order as the list.
			selectedHierarchies.clear();
			displayLevels.clear();
			OLAPHierarchy hierarchy;
			// collect all selected hierarchies
			int size = selectedItems.length;
			for (int i = 0; i < size; i++) {
				hierarchy = (OLAPHierarchy) listModel.get(selectedItems[i]);
				selectedHierarchies.add(hierarchy);
			}

			// have the hierarchies
			// update the children
			if (!selectedHierarchies.isEmpty()) {
				Collections.sort(selectedHierarchies);

				displayLevels.setSelectedHierarchies(selectedHierarchies);
			}
		}
	}

	/**
	 * 
	 * validateData - verifies that all levels are used in a hierarchy. if a
	 * hierarchy does not exist creates a default hierarchy name, default
	 * hierarchy description, default ALL member and sets that default as the
	 * hierarchy
	 * 
	 */
	public boolean validateData() {
		// If no hierarchy exists, one spanning every level is created with the dimension's name,
		// description and an ALL member. Otherwise every level must already be used by some
		// hierarchy.
		List listOfHierarchies = null;
		// are there any hierarchies?
		// if there are not then create a default hierarchy

		try {
			listOfHierarchies = dimensionModel.getHierarchies();
		} catch (OLAPException OLAPError) {

			return ExceptionHandler.handleException(OLAPError);
		}
		int numberofhiers = listOfHierarchies.size();
		String dimensionType = dimensionModel.getType();

		if (numberofhiers == 0) {
			// then we have to create default hierarchy name
			//
			// then create default Hierarchy ALL member name
			OLAPHierarchy defaultHierarchy = null;

			try {
				defaultHierarchy = dimensionModel.createOLAPHierarchy();

				WAWizardDialog parent = ((WAWizardDialog) getTopLevelAncestor());
				// The level order chosen earlier in the wizard is used when present. The model's
				// own level order is used otherwise.
				List listOfLevels = (List) parent.getWizardData("ORDEROFLEVELS");
				OLAPList listOfHierarchyLevels = defaultHierarchy.getLevels();

				if (listOfLevels == null)
					listOfLevels = dimensionModel.getLevels();
				// add levels to the hierarchy
				int size = listOfLevels.size();
				for (int i = 0; i < size; i++) {
					listOfHierarchyLevels.add(listOfLevels.get(i));
				}
				// The generated hierarchy holds all levels, so the level limit is checked only
				// after they are added.
				defaultHierarchy.verifyMaximumLevelsPerDefaultHierarchy();

				String dimensionName = dimensionModel.getName();

				defaultHierarchy.setName(dimensionName);
				defaultHierarchy.setDesc(dimensionName);
				defaultHierarchy.setAllMember(bundle.formatString("DimDesigner.AllMember.txt", dimensionName));

				listModel.addElement(defaultHierarchy);
				dimensionModel.setDefault(defaultHierarchy);
				list.setModel(listModel);
			} catch (OLAPException OLAPError) {
				// A half-built generated hierarchy is deleted before reporting, so a failed check
				// leaves no partial hierarchy in the model.
				try {
					if (defaultHierarchy != null)
						defaultHierarchy.delete();

				} catch (OLAPException OError) {
					return ExceptionHandler.handleException(OError);
				}

				return ExceptionHandler.handleException(OLAPError);
			}
		} else {
			// then check to be sure that all levels are used in a hierarchy
			try {
				dimensionModel.verifyAllLevelsUsed();
			} catch (OLAPException OLAPError) {

				return ExceptionHandler.handleException(OLAPError);
			}
		}
		// now verify hierarchy time drill ordering

		numberofhiers = listOfHierarchies.size();
		OLAPHierarchy nextHierarchy = null;
		// Only TIME dimensions get a drill-order check. A hierarchy that fails has its time levels
		// reordered and checked once more, and the check goes on with the next hierarchy.
		if (dimensionType.equals("TIME")) {

			for (int ii = 0; ii < numberofhiers; ii++) {
				nextHierarchy = (OLAPHierarchy) listOfHierarchies.get(ii);
				try {
					nextHierarchy.verifyHierarchyTimeDrillOrder();
				} catch (OLAPException OLAPError) {
					try {
						boolean found = false;
						if (nextHierarchy != null)
							nextHierarchy.orderTimeLevels();
						nextHierarchy.verifyHierarchyTimeDrillOrder();

					} catch (OLAPException oError) {
						return ExceptionHandler.handleException(OLAPError);
					}
				}
			}//for
		}
		// If there's only one hierarchy, give it the name of the dimension.
		// If a level shares its name with the dimension, the user is asked
		// to rename the dimension first.
		if (listOfHierarchies.size() == 1) {
			// This relies on list row 0 being the single hierarchy in the model.
			OLAPHierarchy isdefault = (OLAPHierarchy) listModel.elementAt(0);
			String name = isdefault.getName();
			String newHierarchyName = null;
			boolean levelNameIsFound = false;

			//
			// is there a dimension  name == level name conflict?
			List listOfLevels = null;
			try {
				listOfLevels = dimensionModel.getLevels();
			} catch (OLAPException OLAPError) {
				return ExceptionHandler.handleException(OLAPError);
			}
			String dimensionName = dimensionModel.getName();
			int size = listOfLevels.size();
			// The loop stops at the first level whose name matches the dimension name, ignoring
			// case.
			for (int i = 0; i < size & !levelNameIsFound; i++) {
				OLAPLevel nextLevel = (OLAPLevel) listOfLevels.get(i);
				String levelName = nextLevel.getName();
				if (levelName.equalsIgnoreCase(dimensionName))
					levelNameIsFound = true;

			}
			// A level named like the dimension would clash once the hierarchy takes that name, so
			// the dimension must be renamed first. Cancelling the rename dialog fails validation.
			if (levelNameIsFound) {
				Workspace m_workspace = Workspace.getWorkspace();
				DimDimensionRenameDialog renameDialog = new DimDimensionRenameDialog(m_workspace, bundle
						.getString("DimDesigner.RenameDimension.Title.txt"), dimensionModel);
				renameDialog.show();
				newHierarchyName = renameDialog.getDimensionName();
				if (newHierarchyName == null)
					return false;
			}
			else {
				if (!(name.equalsIgnoreCase(dimensionName)))
					MessageUtil.displayMessage(bundle.getString("DimDesigner.Hierarchy.Rename.Hierarchy.txt"));
				newHierarchyName = dimensionName;

			}
			// The caption follows the new name only if it still equals the old name. A caption the
			// user typed is kept.
			String hierarchyCaption = isdefault.getDesc();
			if (hierarchyCaption.equals(isdefault.getName()))
				isdefault.setDesc(newHierarchyName);
			if (levelNameIsFound)
				dimensionModel.setName(newHierarchyName);
			try {
				// The generated ALL member text for the old name is computed before renaming. An
				// ALL member still holding that text is regenerated, and a custom one is left
				// alone.
				String checkForOldName = bundle.formatString("DimDesigner.AllMember.txt", isdefault.getName());

				isdefault.setName(newHierarchyName);

				if (checkForOldName.equalsIgnoreCase(isdefault.getAllMember())) {
					isdefault.setAllMember(bundle.formatString("DimDesigner.AllMember.txt", newHierarchyName));
				}
			} catch (OLAPException oError) {
				ExceptionHandler.handleException(oError);
			}
		}
		
		// member properties without hierarchies get all hierarchies of their level
		try {			
			OLAPList levels = dimensionModel.getLevels();
			for (int levNum=0; levNum < levels.size(); levNum++) {
				OLAPLevel level = (OLAPLevel) levels.get(levNum);
				OLAPList mbrProps = level.getOLAPProperties();
				for (int propNum=0; propNum < mbrProps.size(); propNum++) {
					OLAPMemberProperty prop = (OLAPMemberProperty) mbrProps.get(propNum);
					OLAPList hierarchies = prop.getHierarchies();
					// A member property with no hierarchies is attached to every hierarchy of its
					// level.
					if (hierarchies.isEmpty()) {
						OLAPList levHiers = level.getHierarchies();
						hierarchies.addAll(levHiers);						
					}
				}				
			}				
		}
		catch (OLAPException e) {
			ExceptionHandler.handleException(e);
		}
		return true;
	}

	private class DefaultBoxActionListener implements ActionListener {
		/**
		 * called when a selection is made in the default hierarchy box
		 */

		public void actionPerformed(ActionEvent event) {
			// The blank entry is recognized by identity with the same string instance added to the
			// box, not by its text. Any other selection is a hierarchy.
			if (defaultHierarchyBox.getSelectedItem() != blank) {
				OLAPHierarchy newDefault = (OLAPHierarchy) defaultHierarchyBox.getSelectedItem();

				// setDefault runs only when the choice really changes. Reselecting the current
				// default does nothing.
				if ((newDefault != null) && (!newDefault.equals(currentDefaultHierarchy))) {
					dimensionModel.setDefault(newDefault);
					currentDefaultHierarchy = newDefault;
				}
			} else if (currentDefaultHierarchy != null) {
				// blank was selected; restore the current default
				defaultHierarchyBox.setSelectedItem(currentDefaultHierarchy);
				
			}
		}
	}

}
