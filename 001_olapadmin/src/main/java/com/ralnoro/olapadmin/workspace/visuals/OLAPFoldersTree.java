/*
 * Folders tree whose action update adds a permission check for creating folders. After the base
 * update, if exactly one selected item is a SimpleObject of public type "Folder", the new-folder
 * action is enabled only when WriteMemberMetadata permission is granted on that folder.
 */
package com.ralnoro.olapadmin.workspace.visuals;

import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.ITreeModel;
import com.ralnoro.workspace.visuals.tree.FoldersTree;

public class OLAPFoldersTree extends FoldersTree
{
    public OLAPFoldersTree(ITreeModel model) {
        super(model);
    }        
  
    private static final long serialVersionUID = 1L;

    protected void updateActions() {
        // The base class sets action states first; this method may only override the new-folder
        // action afterwards.
        super.updateActions();
        Object[] selectedObjects = getSelectedObjects();
        
        // if exactly one folder is selected, enable only if user
        // has WriteMemberMetadata Permission
        int numObjects = selectedObjects.length;
        // With zero or several selections, or a non-folder selection, the state set by the base
        // class is left unchanged.
        if (numObjects == 1 && selectedObjects[0] instanceof SimpleObject 
        		  && "Folder".equals (((SimpleObject)selectedObjects[0]).getPublicType())){
            SimpleObject folder = (SimpleObject)selectedObjects[0];
            // Permission is looked up by the folder's metadata type and ID, and the boolean result
            // becomes the enabled state.
            m_newFolderAction.setEnabled(ModelUtilities.getPermissionFromId(
                                             "WriteMemberMetadata", 
                                             folder.getMetadataType(),
                                             folder.getID()));
        }        
    }
}
