package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

/**
 *       Wizard tab for selecting the input tables of a cube
 */
public class CubeInputTab extends WsDescriptionWizardTab
{
	private static final long serialVersionUID = 1L;
	/** String Resources */
	private static WAdminResource bundle = new WAdminResource(CubeInputTab.class);

	private CubeInputPanel m_appPanel;

	// entire OLAP CUBE that is being operated on, reference value passed into constructor!
	private OLAPCube olapCube;

	// Used by getConditionState () to determine if the path taken through the wizard
	// is the star-schema or non-star schema path.
	private static final String STAR_CUBE = "STAR";
	/**
	 * These values are returned as the wizard condition state that picks the next tab.
	 */
	private static final String NON_STAR_CUBE = "NEXT";


	/**
	 * Constructor for the input
	 *
	 * @param cubeModel - OLAPCube to use for initialization
	 */
	public CubeInputTab(OLAPCube cubeModel)
	{
		// Default instructions; the input panel replaces them when its view is initialized
		super(bundle.getString("CubeDesigner.Input.instruct.txt"));
		m_appPanel = new CubeInputPanel(cubeModel);
		olapCube = cubeModel;

		// set help page
		setHelpProduct("olapadmin");      // Help keyword/product name
		setHelpTopic("cd_input");  // Help topic for this panel.

		setLayout( new GridBagLayout() );
		_layoutWidgets();
	}

	/**
	 * Determine which wizard state should follow this tab: the star schema path
	 *  when the load table is a star schema, otherwise the next (non-star) path.
	 */
	@Override
	public String getConditionState()
	{
		// Defaults to the non-star path, which is also the result when the star-schema check
		// throws.
		m_conditionState = NON_STAR_CUBE;
		TableSet tableSet = olapCube.getTableSet();

		try
		{
			if (tableSet.isLoadStarSchema())
				m_conditionState = STAR_CUBE;
		}
		catch (OLAPException e)
		{
			ExceptionHandler.handleException(e);
		}
		return m_conditionState;
	}

	/**
	 * Validate the panel by calling the validate of the internal panel.
	 */
	@Override
	public boolean validateData()
	{
		return m_appPanel.validateData();
	}

	/**
	 * Ask the panel to do a data exchange operation.
	 *
	 * @param bSaveToModel - A boolean used to indicate whether to save the view to the model or vice versa.
	 */
	@Override
	public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
	{
		// The panel's result is ignored; this tab always reports success.
		m_appPanel.doDataExchange(bSaveToModel);

		return true;
	}

	/**
	 * This method provides access the CubeInputPanel's hasTreeDataChanged method, and is used
	 * to determine if the data in the panel's tree view has changed.
	 *
	 * @return boolean
	 */
	public boolean hasTreeDataChanged()
	{
		return m_appPanel.hasTreeDataChanged();
	}

	/**
	 * layoutWidgets: This routine lays out the appropriate components
	 * taking into account the state within the Dialog Class
	 */
    public void _layoutWidgets()
    {
		this.add( m_appPanel, new GridBagConstraints(
				0,  0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0) );
    }

    /**
     * Perform any clean up before terminating (i.e. closing) this dialog by
     * letting the input panel clean up and save its settings.
     */
    @Override
    public void saveSettingsAndCleanUp()
    {
    	m_appPanel.saveSettingsAndCleanUp();
    }
}
