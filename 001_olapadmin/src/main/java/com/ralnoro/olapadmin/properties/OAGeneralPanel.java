package com.ralnoro.olapadmin.properties;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.WAGeneralPanel;

import java.rmi.RemoteException;

/**
 * General property sheet panel for OLAP Admin. This extends the standard
 * General panel in order to disable name and description changes for a pre-
 * defined cube.
 */
public class OAGeneralPanel extends com.ralnoro.workspace.visuals.WAGeneralPanel
{
	private static final long serialVersionUID = 1L;

	static WAdminResource bundle = new WAdminResource(
			OAGeneralPanel.class);
	
	/**
	 * When true, name and description stay read-only even if the sheet makes the panel editable.
	 */
	private boolean nameDescNotEditable;

	/** General panel for a metadata object */
	public OAGeneralPanel(CMetadata oMetadata, boolean force)
	{
		// The panel is created with name validation turned on below.
		super(oMetadata, null, false, false,  true, true, null);
		
		nameDescNotEditable = force;
		enableNameValidation(true);
	}
	

	/**
	 * Flag specifying whether or not the name text field
	 * and description area widgets are editable.
	 *
	 * @param bEditable value specifying whether these widgets are editable.
	 */
	public void setEditable( boolean bEditable )
	{
		super.setEditable( bEditable );
		
		// Applied after the parent call so it overrides whatever editability the parent just set.
		if ( nameDescNotEditable )
		{
			// Behavior 2 makes the name and description read-only.
			m_txtName.setBehavior( 2 );
			m_txtDescription.setBehavior( 2 );
		}
	}
	
	/**
	 * Transfers the ui data to the metadata objects and touches the
	 * associated job or cube.
	 * 
	 */
	public void moveDataToStore() throws MdException, RemoteException
	{
		// Touching the object and its partner marks both as changed, so a change to a cube is also
		// seen on its job and the reverse.
		m_oMetadata.touch();
		String type = m_oMetadata.getCMetadataType();
		// Only Cube and Job have a partner; other types are touched alone.
		if(type.equals("Cube")) //$NON-NLS-1$
		{
			Job jomaJob = ModelUtilities.getJobCube((Cube)m_oMetadata);
			if(jomaJob !=null)
				jomaJob.touch();
		}
		else if (type.equals("Job")) //$NON-NLS-1$
		{
			Cube jomaCube = ModelUtilities.getCubeFromJob((Job)m_oMetadata);
			if(jomaCube !=null)
				jomaCube.touch();
		}
	  // The parent saves the name and description after the touches.
	  super.moveDataToStore();	
	}
}
