/*
 * Lets the user set two star-schema load options on the cube: whether the cube is compact, and how
 * missing dimension keys are handled (error, terse or verbose). The constructor builds the widgets
 * and then fills them from the OLAPCube, so the fields must exist before initializeFields reads
 * into them. Nothing is written back in doDataExchange. Instead, saveDataToCubeModel writes the
 * compact flag as "1" or "0" and the selected radio button's action command; GeneralAdvancedDialog
 * calls it on OK only when the table set loads a star schema.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class GeneralAdvancedStarOptionsTab extends WAPropertyTab {
	
	private static final long serialVersionUID = 1L;

	private static WAdminResource bundle = new WAdminResource(GeneralAdvancedStarOptionsTab.class);
	private OLAPCube cubeModel;
	private JCheckBox compact;
	private JRadioButton error;
	private JRadioButton terse;
	private JRadioButton verbose;
	private ButtonGroup missingKeys;
	
	public GeneralAdvancedStarOptionsTab(OLAPCube cm) {
		cubeModel = cm;
		
		setHelpProduct("olapadmin");
		setHelpTopic("cd_general_cmpctnwy_dimkey");

		layoutWidgets();
		initializeFields();
	}

	/**
	 * Model data moves only through initializeFields and saveDataToCubeModel, so this exchange has
	 * nothing to do.
	 */
	@Override
	public boolean doDataExchange(boolean saveToModel) throws MdException, RemoteException {
		return true;
	}

	/**
	 * Copies the model values into the widgets. If a getter throws, the error is handled and the
	 * fields keep their layout defaults: the checkbox is unchecked and "error" is selected.
	 */
	private void initializeFields() {
		try {
			String compactProperty = cubeModel.getCompact();
			// Only the exact string "1" checks the box; null, "0" or any other value leaves it
			// unchecked.
			if (compactProperty != null && compactProperty.equals("1"))
				compact.setSelected(true);
			else
				compact.setSelected(false);
			
			String missingKeysProperty = cubeModel.getMissingDimensionKeys();
			// A null value or one that matches neither string falls back to "error". The match is
			// case-sensitive, so "terse" selects error while "TERSE" selects terse.
			if (missingKeysProperty == null)
				error.setSelected(true);
			else {
				if (missingKeysProperty.equals("TERSE"))
					terse.setSelected(true);
				else if (missingKeysProperty.equals("VERBOSE"))
					verbose.setSelected(true);
				else
					error.setSelected(true);
			}
		} catch(OLAPException e) {
               ExceptionHandler.handleException(e);
       }
	}

	/**
	 * Builds the compact checkbox in row 0 and a nested panel in row 1. The panel holds a label
	 * and the three radio buttons, one per row.
	 */
	protected void layoutWidgets() {
		// Set the layout
		this.setLayout(new GridBagLayout());
		
		compact = new JCheckBox();
		compact.setName("StarOptionsTabCompactCheckbox");
		VisualUtilities.setButtonTextAndMnemonic(compact, bundle.getString("CubeDesigner.StarOptionsTab.Compact.txt"));
		compact.setToolTipText(bundle.getString("CubeDesigner.StarOptionsTab.Compact.ToolTip.txt"));
		
		this.add(compact, new GridBagConstraints(0,0,1,1 , 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 0, 0));  // gap between checkbox and radio buttons

		// =========================================================================
		// Radio buttons are grouped and placed in a panel for layout purposes
		// ==========================================================================
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		
		// Create the labels above the radio buttons
		JLabel handleError = new JLabel();
		handleError = new JLabel(bundle
				.getString("CubeDesigner.StarOptionsTab.MissingKeys.radio.label"));
		panel.add(handleError, new GridBagConstraints(0,0,1,1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 0, 0));

		// Errors are used as default
		error = new JRadioButton();
		// The action command is the exact string saved to the model and matched again by
		// initializeFields, so these three values must stay in step with it.
		error.setActionCommand("ERROR");
		error.setName("StarOptionsTabErrorRadio");
		VisualUtilities.setButtonTextAndMnemonic(error, bundle.getString("CubeDesigner.StarOptionsTab.Error.txt"));
		error.setToolTipText(bundle.getString("CubeDesigner.StarOptionsTab.Error.ToolTip.txt"));
		panel.add(error, new GridBagConstraints(0,1,1,1, 0.0, 0.0,
                                                                 GridBagConstraints.NORTHWEST,
                                                                 GridBagConstraints.NONE,
                      new Insets(5, 5, 0, 5), 0, 0));

		terse = new JRadioButton();
		terse.setActionCommand("TERSE");
		terse.setName("StarOptionsTabTerseRadio");
		VisualUtilities.setButtonTextAndMnemonic(terse, bundle.getString("CubeDesigner.StarOptionsTab.Terse.txt"));
		terse.setToolTipText(bundle.getString("CubeDesigner.StarOptionsTab.Terse.ToolTip.txt"));
		panel.add(terse, new GridBagConstraints(0,2,1,1, 0.0, 0.0,
                                                                GridBagConstraints.NORTHWEST,
                                                                GridBagConstraints.NONE,
                                                                new Insets(5, 5, 0, 5), 0, 0));

		verbose = new JRadioButton();
		verbose.setActionCommand("VERBOSE");
		verbose.setName("StarOptionsTabVerboseRadio");
		VisualUtilities.setButtonTextAndMnemonic(verbose, bundle.getString("CubeDesigner.StarOptionsTab.Verbose.txt"));
		verbose.setToolTipText(bundle.getString("CubeDesigner.StarOptionsTab.Verbose.ToolTip.txt"));
		panel.add(verbose, new GridBagConstraints(0,3,1,1, 0.0, 0.0,
                                                                 GridBagConstraints.NORTHWEST,
                                                                 GridBagConstraints.NONE,
                                                                 new Insets(5, 5, 5, 5), 0, 0));

		// The weights of 1.0 with fill NONE give the spare space to this cell, while the panel
		// keeps its preferred size and sits at the top left.
		this.add(panel, new GridBagConstraints(0,1,1,1, 1.0, 1.0,   
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(5,5,5,5),
				0, 0));

		//	Group the radio buttons.
		missingKeys = new ButtonGroup();
		missingKeys.add(error);
		// Selecting a default here means the group has a selection when saveDataToCubeModel reads
		// getSelection().
		error.setSelected(true);  // default
		missingKeys.add(terse);
		missingKeys.add(verbose);
	}
	
	/**
	 * Writes the widget state back to the model. Checked becomes "1" and unchecked "0". The
	 * missing-keys value is "ERROR", "TERSE" or "VERBOSE", taken from the selected button.
	 */
	public void saveDataToCubeModel() {
		try {
			if (compact.isSelected())
				cubeModel.setCompact("1");
			else
				cubeModel.setCompact("0");
		
			cubeModel.setMissingDimensionKeys(missingKeys.getSelection().getActionCommand());
		} catch(OLAPException e) {
                ExceptionHandler.handleException(e);
        }
	}
}
