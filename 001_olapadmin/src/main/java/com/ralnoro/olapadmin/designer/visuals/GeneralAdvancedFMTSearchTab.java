package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.rmi.RemoteException;

import javax.swing.JLabel;

/**
 * Tab within the Advanced Options View that holds the FMTSearch path
 * widgets. <br>
 * 
 */

public class GeneralAdvancedFMTSearchTab extends WAPropertyTab {
	
	private static final long serialVersionUID = 1L;

	/** Variable to hold the object model for the widget view */
	protected OLAPCube cubeModel;

	private GeneralAdvancedFMTSearchPanel m_fmtSearchPanel;

	/** Resource bundle for this class so we can get internationalized strings */
	private static WAdminResource bundle = new WAdminResource(
			GeneralAdvancedFMTSearchTab.class);

	/**
	 * Constructor for the FMTSearch Path View
	 * 
	 * @param CM
	 *            - a pointer to the olapcube model
	 */
	public GeneralAdvancedFMTSearchTab(OLAPCube CM) {
		cubeModel = CM;

		setHelpProduct("olapadmin");
		setHelpTopic("cd_general_format");

		_layoutWidgets();
	}

	/**
	 * Exchanges data between the model and the view by delegating to the
	 * FMTSearch panel.
	 * 
	 * @param bSaveToModel
	 *            data is exchanged between the model and view
	 * @return always <code>true</code>
	 */
	@Override
	public boolean doDataExchange(boolean bSaveToModel) throws MdException,
			RemoteException {
		// The panel's exchange does nothing, so the result is ignored and true is returned.
		m_fmtSearchPanel.doDataExchange(bSaveToModel);
		return true;
	}

	public void _layoutWidgets() {
		/* set the layout */
		this.setLayout(new GridBagLayout());

		// The panel must be created before it is added to the grid in row 1 below.
		m_fmtSearchPanel = new GeneralAdvancedFMTSearchPanel(cubeModel);

		/* instructions panel */

		WATextArea m_instructions = new WATextArea();
		JLabel label = new JLabel();

		m_instructions.setFont(label.getFont());
		m_instructions.setColumns(30);
		m_instructions
				.setText(bundle.getString("General.Advanced.FMTSearch.desc.txt"));
		// Behavior 1 together with the control background makes the text area look like a label
		// for the instructions.
		m_instructions.setBehavior(1);
		m_instructions.setBackground(SystemColor.control);
		m_instructions.setAutosize(true);
		// Row 0 holds instructions with no vertical weight, so extra height goes to the panel in
		// row 1.
		this.add(m_instructions, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 10, 0), 0, 0));

		this.add(m_fmtSearchPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                  GridBagConstraints.NORTHWEST,
                  GridBagConstraints.BOTH,
                  new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Validates the data in the view by delegating to the FMTSearch panel.
	 * 
	 * @return <code>false</code> for data validation errors; otherwise, return
	 *         <code>true</code>.
	 */
	@Override
	public boolean validateData() {
		return m_fmtSearchPanel.validateData();
	}

	public void saveDataToCubeModel() {
		m_fmtSearchPanel.saveDataToCubeModel();
	}

}
