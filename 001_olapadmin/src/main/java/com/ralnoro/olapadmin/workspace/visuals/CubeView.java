/*
 * Builds the property tabs for a cube, but only when the cube's metadata passes verification. The
 * metadata is wrapped in an OLAPCube, and its error level decides the outcome. If the level is
 * anything other than NO_ERROR, an error message with the verification details is shown and no
 * tabs are built. Otherwise eight tabs are added in a fixed order. Some tabs work from the raw
 * metadata and others from the shared OLAPCube wrapper.
 */
package com.ralnoro.olapadmin.workspace.visuals;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.properties.GenerationPropertyTab;
import com.ralnoro.olapadmin.properties.OAGeneralPropertyTab;
import com.ralnoro.olapadmin.properties.OAGenericGeneralPropertyTab;
import com.ralnoro.olapadmin.properties.PropertiesInputTab;
import com.ralnoro.olapadmin.properties.PropertiesLocationTab;
import com.ralnoro.olapadmin.properties.StructurePropertyTab;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.wadmin.visuals.JOMANotesTab;
import com.ralnoro.wadmin.visuals.WAExtAttrPropertyTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;

import javax.swing.JOptionPane;

public class CubeView extends WorkspaceOMAView 
{
    ////////////////////////////////////////////////////////////////////////////
    //----------------------------Class Members--------------------------------
    ////////////////////////////////////////////////////////////////////////////
   
    private static WAdminResource bundle = new WAdminResource(CubeView.class);
    
    ////////////////////////////////////////////////////////////////////////////
    //----------------------------Public Methods-------------------------------
    ////////////////////////////////////////////////////////////////////////////

    public WAPropertyTabGroup createView()
    {
        // The superclass step runs first and its return value is discarded, because this method
        // builds and returns its own tab group.
        super.createView();
        // Stays null on the error-level path and when the OLAPCube constructor throws, so callers
        // must accept a null result.
        WAPropertyTabGroup tabs = null;
        OLAPCube olapCube = null;
        try {
        	// m_metadata must be a Cube; any other type raises ClassCastException, which the
        	// OLAPException catch below does not handle.
        	olapCube = new OLAPCube((Cube)m_metadata);
        	int errorLevel = olapCube.getErrorLevel();
        	// Any level other than NO_ERROR blocks editing. The user sees the message with the
        	// cube's verify text as details, and null is returned.
        	if (errorLevel != OLAPCube.NO_ERROR){
        		MessageUtil.displayDetailsMessage(bundle.getString("CubeTreeNode.NONEditCubeStructure.MetadataChanges.txt"), 
        				JOptionPane.ERROR_MESSAGE, olapCube.getCubeVerifyMessage().toString());
        	} else { 
	            tabs = new WAPropertyTabGroup();
	
	            // The true flag here differs from JobCubeView, which builds the same general tab
	            // with false.
	            tabs.addTab(bundle.getString("General.tab.title"), 
	    				new OAGeneralPropertyTab(m_metadata, true));
	            // The Location, Input, Structure and Generation tabs all receive the same olapCube
	            // instance, so they see one shared model.
	            tabs.addTab(bundle.getString ("CubeView.Location.Title.txt"),
	            		new PropertiesLocationTab(olapCube));
	      
	            tabs.addTab(bundle.getString ("CubeView.Input.Title.txt"),
	            		new PropertiesInputTab(olapCube));
	            
	            tabs.addTab(bundle.getString ("CubeView.Structure.Title.txt"),
	            		new StructurePropertyTab(olapCube));
	            
	            tabs.addTab(bundle.getString("Notes.tab.title"),
	        			  new JOMANotesTab(m_metadata));
	            
	            tabs.addTab(bundle.getString("ExtendedAttributes.tab.title"),
	        			  new WAExtAttrPropertyTab(m_metadata));
	
	            tabs.addTab(bundle.getString("Advanced.tab.title"), 
	            		new OAGenericGeneralPropertyTab(m_metadata));
	           
	            tabs.addTab(bundle.getString ("CubeView.Generation.Title.txt"),
	        			  new GenerationPropertyTab(olapCube));	
        	}
        	
        } catch (OLAPException error) {
        	// The exception is reported and tabs is returned as it stood; it is null if the throw
        	// came from building or checking the cube.
        	ExceptionHandler.handleException(error);
        }	
        
        return tabs;
    }
    
}
