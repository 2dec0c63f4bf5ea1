/*
 * Lets the user type a new name for a shared dimension inside a rename dialog. validateData
 * rejects a blank entry. It also rejects a name that matches, ignoring case, the name of any level
 * of the dimension, and it reads those levels from the model on each call. On save, doDataExchange
 * hands the accepted text to the enclosing SharedDimDimensionRenameDialog instead of changing the
 * dimension itself, so the panel must be hosted in that dialog.
 */
package com.ralnoro.olapadmin.shareddims.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class SharedDimDimensionRenamePanel extends WAPanel {
	private static final long serialVersionUID = 1L;
	protected static WAdminResource bundle = new WAdminResource(
			SharedDimDimensionRenamePanel.class);

	protected JTextField inp_Name;

	protected JLabel label_Name;

	protected JLabel label_directions;

	/**
	 * Source of the level names checked in validateData; set once by the constructor.
	 */
	protected OLAPSharedDimension dimensionObject;

	public SharedDimDimensionRenamePanel(OLAPSharedDimension inDimensionObject) {
		dimensionObject = inDimensionObject;
		setLayout(new GridBagLayout());
		_layoutWidgets();
	}

	@Override
	public boolean validateData() {
		String newName = inp_Name.getText();
		if (newName.length() < 1) {
			MessageUtil.displayMessage(bundle.getString("DimDesigner.No.Name.txt"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// Check that the name doesn't already exist in the dimension
		boolean levelNameIsFound = false;
		List availableLevels = null;
		try {
			availableLevels = dimensionObject.getLevels();
		} catch (OLAPException OLAPError) {
			// If reading the levels fails, the panel's answer is whatever ExceptionHandler returns
			// for that error.
			return ExceptionHandler.handleException(OLAPError);
		}
		int size = availableLevels.size();
		// The loop stops at the first match; for example, a new name "Region" ends it at a level
		// named "REGION".
		for (int i = 0; (i < size) & !levelNameIsFound; i++) {
			OLAPLevel level = (OLAPLevel) availableLevels.get(i);
			String levelName = level.getName();
			if (levelName.equalsIgnoreCase(newName)) {
				levelNameIsFound = true;
			}
		}
		// if it is found, then error out
		if (levelNameIsFound) {
			MessageUtil.displayMessage(bundle.getString("SharedDimDesigner.No.Name.txt"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	public boolean doDataExchange(boolean saveToModel) {
		if (saveToModel) {
			String newName = inp_Name.getText();
			// getTopLevelAncestor returns the window that holds this panel, and the cast fails
			// unless that window is a SharedDimDimensionRenameDialog. Loading (saveToModel false)
			// does nothing, so the field starts empty.
			SharedDimDimensionRenameDialog parent = (SharedDimDimensionRenameDialog) getTopLevelAncestor();
			parent.setDimensionName(newName);
		}
		return true;
	}

	private void _layoutWidgets() {

		label_directions = new JLabel(bundle
				.getString("SharedDimDesigner.Change.DimensionName.tooltip.txt"));
		label_Name = new JLabel();
		Utilities.setLabelTextAndMnemonic(label_Name,
				bundle.getString("SharedDimDesigner.General.dimname.txt"));
		inp_Name = new JTextField();
		
		inp_Name.setName("sharedDimDimensionNameChange");
		label_Name.setName("sharedDimDimensionNameChangeLabel");
		inp_Name.setToolTipText(bundle
					.getString("SharedDimDesigner.Change.DimensionName.tooltip.txt"));
		label_Name.setLabelFor(inp_Name);
		
		// Row 0 spans both columns for the directions text, which reuses the field's tooltip
		// string. Row 1 puts the label at column 0 and the field at column 1, whose weight of 1.0
		// gives it the spare width.
		add(label_directions, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(5, 10, 5, 10), 0, 0));
		add(label_Name, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(5, 10, 5, 10), 0, 0));
		add(inp_Name, new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(5, 10, 5, 10), 0, 0));
	}
}
