package com.ralnoro.olapadmin.properties;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.mgmt.visuals.FolderUtil;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

/**
 * The OAGeneralPropertyTab extends from WindowsAdmin's WAPropertyTab. The purpose
 * of this is to enable the layout as well as enable OLAP Admin specific UI
 * widgets like the namecheck.
 *  
 */
public class OAGeneralPropertyTab extends WAPropertyTab
{
	private static final long serialVersionUID = 1L;
		
	OAGeneralPanel m_pnlGeneral;
	
	public OAGeneralPropertyTab(CMetadata oMetadata, boolean nameNotEdit)
	{
		m_pnlGeneral = new OAGeneralPanel(oMetadata, nameNotEdit);
		// Casts to Root, so the object given must be a Root.
		FolderUtil.setPanelLocationRepositoryFilter( m_pnlGeneral, (Root)oMetadata );
		// Listeners and the undo manager must be in place before the help settings and layout.
		initialize();
		setHelpProduct("shared"); //$NON-NLS-1$
		setHelpTopic("prop_general"); //$NON-NLS-1$
		
		layoutWidgets();
	}

	/** Returns true if data in UI view is valid, otherwise false */
	public boolean validateData()
	{
		// Validation and data exchange are passed to the panel, which holds all the fields.
		return m_pnlGeneral.validateData();
	}
	
	public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
	{
		return m_pnlGeneral.doDataExchange(bSaveToModel);
	}

	/**
	 * Sync UI with repository's state.
	 * 
	 */
	public void refresh() throws MdException, RemoteException
	{
		m_pnlGeneral.refresh();
	}

	/**
	 * Flag specifying whether or not the widgets should be enabled/disabled
	 * based on the selection state.
	 * 
	 */
	public void updateWorkspaceUIComponents(boolean bActive)
	{
		m_pnlGeneral.updateWorkspaceUIComponents(bActive);
	}

	/**
	 * Flag specifying whether or not the widgets should be editable.
	 * 
	 */
	public void setEditable(boolean bEditable)
	{
		// The panel may still keep name and description read-only when nameNotEdit was true.
		m_pnlGeneral.setEditable(bEditable);
	}

	/** Initializes this panel */
	protected void initialize()
	{
		// Allow m_pnlGeneral to notify this class of edit controls' changes
		super.listenForDataChangesTo(m_pnlGeneral);

		// Share this tab's undo manager with the panel.
		m_pnlGeneral.setWAUndoManager(getWAUndoManager());
	}

	/** Layout the widgets on the panel */
	protected void layoutWidgets()
	{
		setLayout(new BorderLayout());
		add(m_pnlGeneral, BorderLayout.CENTER);
	}
}
