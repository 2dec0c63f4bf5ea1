package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;

/** 
 * Class that contains the widgets for the SASCode Tab. This panel contains
 * the WATextArea that allows a user to enter SAS code for the cube. <br>
 * 
 */

public class GeneralAdvancedSASCodePanel extends WAPanel {

	private static final long serialVersionUID = 1L;

	/** Resource bundle for this class so we can get internationalized strings */
	private static WAdminResource bundle = new WAdminResource(
			GeneralAdvancedSASCodePanel.class);

	/** Variable to hold the SASCode string */
	private String sasCode;

	/** Variable to hold the value of the WATextArea */
	private WATextArea inputOptions;

	/** Variable to hold the object model for the dialog */
	private OLAPCube olapCube;

	/**
	 * Constructor for the GeneralAdvancedSASCodePanel
	 * 
	 * @param inputOlapCube  - a pointer to the olapcube model
	 */
	public GeneralAdvancedSASCodePanel(OLAPCube inputOlapCube) {
		olapCube = inputOlapCube;

		// Initialize the layout and help, then the widgets
		this.setLayout(new GridBagLayout());
		this.setHelpProduct("olapadmin");
		this.setHelpTopic("tableOptions");

		layoutWidgets();
	}

	/**
	 * Exchanges data between the model and the view. This panel has nothing
	 * to exchange here; its data is saved through
	 * <code>saveDataToCubeModel()</code>.
	 * 
	 * @param saveToModel
	 *            data is exchanged between the model and view
	 * @return always <code>true</code>
	 */
	public boolean doDataExchange(boolean saveToModel) {
		return true;
	}

	/**
	 * Method used to layout the widgets. This information is displayed under
	 * the SASCode tab in the advanced options view.
	 * 
	 */
	protected void layoutWidgets() {

		inputOptions = new WATextArea();
		inputOptions.setWrapStyleWord(true);
		inputOptions.setLineWrap(true);
		inputOptions.setToolTipText(bundle
				.getString("CubeDesigner.TableOptionsPanel.tooltip.txt"));
		inputOptions.setName("SASCodeText");

		JScrollPane scrollOptions = new JScrollPane(inputOptions);
		scrollOptions.setPreferredSize(new Dimension(300, 300));

		this.add(scrollOptions, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		try {
			// If getSASCode fails, the text area stays empty, and saving from it will write an
			// empty string over the stored code.
			sasCode = olapCube.getSASCode();
			inputOptions.setText(sasCode);
		} catch(OLAPException e) {
                    ExceptionHandler.handleException(e);
                }
	}

	/**
	 * Saves the view's data to the model.
	 */
	public void saveDataToCubeModel() {
              sasCode = inputOptions.getText();
              // The text is saved unchanged; no line-ending conversion is done, unlike the
              // FMTSEARCH panel.
              olapCube.setSASCode(sasCode);
	}

	/**
	 * Validates the data in the view. The SAS code is not checked.
	 * 
	 * @return always <code>true</code>
	 */
	@Override
	public boolean validateData() {
		return true;
	}
}
