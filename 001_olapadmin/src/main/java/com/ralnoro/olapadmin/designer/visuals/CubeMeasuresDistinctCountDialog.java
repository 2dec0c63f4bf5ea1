/*
 * Modal dialog in which the user picks the measures that get a distinct count for a cube. It hands
 * the cube and the caller's existing map to a CubeMeasuresDistinctCountPanel, and that panel holds
 * the selection. Cancel undoes pending changes on each level used as a key in the existing map.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dialog;
import java.util.Map;

/**
* Dialog for selecting the measures for distinct count for a given cube.
*/
public class CubeMeasuresDistinctCountDialog extends WAStandardDialog
{
	private static final long serialVersionUID = 1L;
	protected static WAdminResource bundle = new WAdminResource(CubeMeasuresDistinctCountDialog.class);  
	protected CubeMeasuresDistinctCountPanel memberpanel; 
    /**
     * Holds the last selection read from the panel by getSelectedNunique.
     */
    private Map selectedNunique;
    /**
     * Caller's map whose keys are levels; it is passed to the panel and its keys are undone on
     * cancel.
     */
    private Map existingNuniqueMeasures;
    private OLAPCube olapCube;
    
	/*
	 * Constructor
	 */
	public CubeMeasuresDistinctCountDialog(Dialog owner, String title, OLAPCube olapCr, Map existingNunique) 
	{
		super(owner,title,true);
		olapCube = olapCr;
		existingNuniqueMeasures = existingNunique;
	} 
	
	@Override
	protected void initialize()
	{
		// The panel is built before super.initialize so that setMainPanel has it to install.
		memberpanel = new CubeMeasuresDistinctCountPanel(olapCube, existingNuniqueMeasures); 
		setHelpProduct("olapadmin");
		setHelpTopic("cd_define_distinct_count");
		setMainPanel(memberpanel); 
		super.initialize();
		
	}	
	
	protected boolean onCancel()
	{
		// Each key is cast to OLAPLevel and undone, from last to first; returning true lets cancel
		// close the dialog.
		Object[] keys = existingNuniqueMeasures.keySet().toArray();
	    for (int i = keys.length-1; i>=0 ; i--)
		{
	    	OLAPLevel level = (OLAPLevel)keys[i];
	    	level.undo(); //remove any property changes that are listening
		}
		return true;
	}
		
	protected Map getSelectedNunique()
	{
		// Reads the panel's current selection on each call and keeps a copy in the field.
		selectedNunique = memberpanel.getSelectedNunique();
		return selectedNunique;
	}
	
	protected void setSelectedNunique(Map selected)
	{
		// Forwards to the panel only; the cached selectedNunique field is not updated here.
		memberpanel.setSelectedNunique(selected);
	}
}
