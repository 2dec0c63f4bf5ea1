package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.ModelUtilities;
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
 * Class that contains the widgets for the FMTSearch Tab <br>
 * 
 */

public class GeneralAdvancedFMTSearchPanel extends WAPanel {
	
	private static final long serialVersionUID = 1L;

	/** Resource bundle for this class so we can get internationalized strings */
	protected static WAdminResource bundle = new WAdminResource(
			GeneralAdvancedSASCodePanel.class);

	/** Variable to hold the FMTSEARCH string */
	protected String m_fmtsearch;

	/** Variable to hold the value of the WATextArea */
	protected WATextArea m_inputOptions;

	/** Variable to hold the object model for the dialog */
	protected OLAPCube cubeModel;

	/**
	 * Constructor for the FMTSearch Path Tab Panel
	 * 
	 * @param CM -
	 *            a pointer to the olapcube model
	 */

	public GeneralAdvancedFMTSearchPanel(OLAPCube CM) {
		cubeModel = CM;

		setHelpProduct("olapadmin");
		setHelpTopic("FORMATSearchpath");

		_layoutWidgets();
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
	 * Method to layout the widgets on the tab
	 * 
	 */

	private void _layoutWidgets() {
		/* set the layout */
		this.setLayout(new GridBagLayout());


		m_inputOptions = new WATextArea();
		m_inputOptions.setWrapStyleWord(true);
		m_inputOptions.setLineWrap(true);
		m_inputOptions.setToolTipText(bundle
				.getString("CubeDesigner.TableOptionsPanel.tooltip.txt"));
		m_inputOptions.setName("TableOptionsTextArea");

		JScrollPane scrollOptions = new JScrollPane(m_inputOptions);
		scrollOptions.setPreferredSize(new Dimension(200, 200));
		this.add(scrollOptions, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
		/* Put in the FMTSEARCH path */
		// Retrieve FMTSEARCH if it exists
		try {
			m_fmtsearch = cubeModel.getFormatSearchOptions();
			// Model text uses plain line feeds; they are swapped for ModelUtilities.newline before
			// display. If getFormatSearchOptions returns null, this line throws
			// NullPointerException, which the OLAPException handler does not catch.
			m_fmtsearch = m_fmtsearch.replaceAll("\n",ModelUtilities.newline);
		} catch(OLAPException e) {
                    ExceptionHandler.handleException(e);
                }
		// When the read fails, m_fmtsearch keeps its previous value, which is null on first
		// layout.
		m_inputOptions.setText(m_fmtsearch);
	}

	/**
	 * Saves the view's data to the model.
	 */

	public void saveDataToCubeModel() {
		// The text is saved exactly as typed, without turning ModelUtilities.newline back into
		// line feeds.
		m_fmtsearch = m_inputOptions.getText();
		cubeModel.setFormatSearchOptions(m_fmtsearch);
	}

	/**
	 * Validates the data in the view. The FMTSEARCH text is not checked.
	 * 
	 * @return always <code>true</code>
	 */

	@Override
	public boolean validateData() {
		return true;
	}
}
