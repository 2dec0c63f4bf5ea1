/*
 * Framework hooks for the OLAP application. Each findInFolders overload funnels into the array
 * form with a visibility flag. That form makes the warehouse tree visible or hidden and selects
 * the objects in the workspace's folders tree. Layout and visibility hooks are empty, and the
 * selection provider is handed to the shared actions manager.
 */
package com.ralnoro.olapadmin.workspace.visuals;

import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsAbstractApplicationFrameworkManager;
import com.ralnoro.workspace.WsSelectionProvider;
import com.ralnoro.workspace.models.SimpleObject;

public class OLAPFrameworkManager extends WsAbstractApplicationFrameworkManager
{
    /////////////////////////////////////////////////////////////////////////////
    //-------------------------Interface Stubs----------------------------------
    /////////////////////////////////////////////////////////////////////////////

    public void findInFolders(SimpleObject obj){
        // Wraps the single object in a one-element array.
        findInFolders(new SimpleObject[]{obj});    
    }
    
    public void findInFolders(SimpleObject[] aObjects) {
        // Defaults to showing the folder tree.
        findInFolders(aObjects, true);
    }
          
    /**
     * Intentionally empty: layout is neither saved nor restored here.
     */
    public void restoreLayout(){
    }
    
    public void saveLayout(){
    }
    
    public void setSelectionProvider(WsSelectionProvider provider){
        // Forwarded to the application actions manager singleton rather than stored in this
        // object.
        WsAbstractApplicationActionsManager.getInstance().setSelectionProvider(provider);
    }
    
    public void setVisible(String sKey, boolean bVisible){
    }
        
    public void findInFolders (SimpleObject obj, boolean folderTreeVisible) {
        findInFolders(new SimpleObject[]{obj}, folderTreeVisible);    
    }
	    
    public void findInFolders (SimpleObject[] objects, boolean folderTreeVisible) {
        // Requires the workspace's tree object to be an OLAPWorkspaceTreeObject; anything else
        // throws ClassCastException.
        OLAPWorkspaceTreeObject to = 
            (OLAPWorkspaceTreeObject) Workspace.getWorkspace().getTreeObject();
        // The panel is keyed "WarehouseTree" and shown or hidden before the objects are selected.
        to.setVisible("WarehouseTree", folderTreeVisible);
        to.getFoldersTree().selectObjects(objects);
    }

}
