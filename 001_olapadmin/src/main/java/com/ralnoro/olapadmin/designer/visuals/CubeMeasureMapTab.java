/*
 * Wizard page that places a CubeMeasureMapPanel under the measure-mapping instructions and
 * forwards loading, saving, validation and back/next navigation to it.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

public class CubeMeasureMapTab extends WsDescriptionWizardTab 
{
	private static final long serialVersionUID = 1L;
	/**
	 * Does all of the mapping work; this page only lays it out and passes its calls on.
	 */
	CubeMeasureMapPanel m_appPanel;
	
	JLabel topLabel = new JLabel();	
	protected static WAdminResource bundle = new WAdminResource(CubeMeasureMapTab.class);

	public CubeMeasureMapTab(OLAPCube CM) 
	{
		super(bundle.getString("CubeDesigner.MeasureMap.instruct.txt"));
		
		m_appPanel = new CubeMeasureMapPanel(CM);
        
        setHelpProduct("olapadmin");
		setHelpTopic("cd_measure_map");
		
		setLayout(new GridBagLayout());
		_layoutWidgets();
	} 
	
	
	@Override
	public boolean doDataExchange(boolean bSaveToModel) 
	{
		// The panel's result, including a handled load error, is not passed on: the page always
		// reports success.
		m_appPanel.doDataExchange(bSaveToModel);
		return true;
	}
	
	public void _layoutWidgets() 
	{
        add(m_appPanel,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));  
	}
	
	
	@Override
	public boolean validateData() 
	{
	    // Passes the panel's result through, so a row left without an aggregate column makes this
	    // return false.
	    return m_appPanel.validateData();
	}
	
	@Override
	public void onBack() 
	{
	    m_appPanel.onBack();
	}
	
	@Override
	public void onNext() 
	{
	    m_appPanel.onNext();
	}
}
