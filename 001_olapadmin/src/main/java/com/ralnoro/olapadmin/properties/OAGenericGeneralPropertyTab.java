package com.ralnoro.olapadmin.properties;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.WsGenericAttributesPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The OAGenericGeneralPropertyTab class is a custom page on the OLAP Authoring nodes.  This
 * object contains all of the custom metadata fields that are registerd for the specific
 * metadata type. A call is made towards the WsGenericAttributesPanel class in order to get
 * a list of all of the custom fields.  
 */
public class OAGenericGeneralPropertyTab extends WAPropertyTab implements ChangeListener
{
	private static final long serialVersionUID = 1L;

	// The bundle containing the labels used by this tab.
	WAdminResource bundle = new WAdminResource(OAGenericGeneralPropertyTab.class);
	
	// The panel showing the generic attributes of the metadata object.
	WsGenericAttributesPanel attrPanel = null;
	
	// The metadata object whose attributes are shown.
	CMetadata m_metadata = null;
	
	/**
	 * Never read or set in this class.
	 */
	boolean modelPopulated = false;

	public OAGenericGeneralPropertyTab(CMetadata metaObject)
	{
		this.m_metadata = metaObject;
		
		// Any failure during setup is printed and the tab is left partly built rather than failing
		// the sheet.
		try
		{
			// Do ALL of the initialization.
			initialize();

			setHelpProduct("shared");
			setHelpTopic("prop_cube_advanced");
			
			layoutWidgets();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Call the common metadata generic attributes sharable page.
	 * 
	 */
	protected void initialize()
	{
		attrPanel = new WsGenericAttributesPanel(m_metadata);
		// The attributes are shown read-only.
		attrPanel.setEditable(false);
		// Edits reported by the panel mark this tab as changed through stateChanged.
		attrPanel.addChangeListener(this);
	}

	/**
	 * The attributes panel fills the whole tab.
	 */
	protected void layoutWidgets()
	{
		setLayout( new GridBagLayout() );
		
		add( attrPanel, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );		
	}


	/**
	 * Validates the attributes panel; the tab itself is always valid.
	 */
	public boolean validateData()
	{
		// The panel's result is ignored, so a save is never blocked here.
		attrPanel.validateData();
		return true;
	}

	/**
	 * Move the data between the attribute objects and the model.
	 */
	public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
	{
		attrPanel.doDataExchange(bSaveToModel);
		// After a save the tab is marked unchanged; a load leaves the flag as it was.
		if (bSaveToModel)
			this.setDataChanged(false);
		
		return true;
	}

	/**
	 * Marks the tab's data as changed.
	 * @param e The ChangeEvent.
	 */
	public void stateChanged(ChangeEvent e)
	{
		setDataChanged(true);
	}

}
