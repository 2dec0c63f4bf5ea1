package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JLabel;

/**
 * Tab within the Advanced Options View that is used to add SAS code to the
 * cube. <br>
 * 
 */

public class GeneralAdvancedSASCodeTab extends WAPropertyTab {
	
	private static final long serialVersionUID = 1L;

	/** Variable to hold the object model for the widget view */
	protected OLAPCube cubeModel;

	private GeneralAdvancedSASCodePanel m_codePanel;

	/** Resource bundle for this class so we can get internationalized strings */
	private static WAdminResource bundle = new WAdminResource(
			GeneralAdvancedSASCodeTab.class);

	/**
	 * Constructor for the SAS Code tab
	 * 
	 * @param CM -
	 *            a pointer to the olapcube model
	 */
	public GeneralAdvancedSASCodeTab(OLAPCube CM) {
		cubeModel = CM;

		setHelpProduct("olapadmin");
		setHelpTopic("cd_general_sas");

		_initialize();
	}

	/**
	 * Exchanges data between the model and the view by delegating to the
	 * SAS code panel.
	 * 
	 * @param bSaveToModel
	 *            data is exchanged between the model and view
	 * @return always <code>true</code>
	 */
	@Override
	public boolean doDataExchange(boolean bSaveToModel) throws MdException,
			RemoteException {
		m_codePanel.doDataExchange(bSaveToModel);
		return true;
	}

	public void _initialize() {

		this.setLayout(new GridBagLayout());
		// The panel builds its text area and loads the SAS code from the model while it is being
		// created.
		m_codePanel = new GeneralAdvancedSASCodePanel(cubeModel);

		JLabel topField = new JLabel(bundle
				.getString("General.Advanced.SASCode.desc.txt"));

		// Only the code panel in row 1 grows vertically; the description label keeps its natural
		// height.
		this.add(topField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 10, 0), 0, 0));

		this.add(m_codePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Validates the data in the view by delegating to the SAS code panel.
	 * 
	 * @return <code>false</code> for data validation errors; otherwise, return
	 *         <code>true</code>.
	 */
	@Override
	public boolean validateData() {
		return m_codePanel.validateData();
	}

	public void saveDataToCubeModel() {
		m_codePanel.saveDataToCubeModel();
	}
}
