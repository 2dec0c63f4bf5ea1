/* Stand-in for the framework's folders tree: a BaseTree of context type "FoldersTree" with a
   new-folder action that is enabled for one selected folder and asks for the name; attached to the
   actions manager's "Common:NewFolder" with the tree's other commands. */
package com.ralnoro.workspace.visuals.tree;

import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.ITreeModel;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class FoldersTree extends BaseTree {
    private static final long serialVersionUID = 1L;

    protected WsAbstractAction m_newFolderAction = new WsAbstractAction() {
        private static final long serialVersionUID = 1L;
        { setText("New Folder"); }
        public void actionPerformed(ActionEvent e) {
            Object[] aSelected = getSelectedObjects();
            if (aSelected.length != 1 || !(aSelected[0] instanceof SimpleObject))
                return;
            String sName = JOptionPane.showInputDialog(FoldersTree.this, "Folder name:", "New Folder",
                                                       JOptionPane.PLAIN_MESSAGE);
            if (sName != null && sName.trim().length() > 0)
                WsMetadataUtil.createFolder(sName.trim(), ((SimpleObject) aSelected[0]).getID());
        }
    };

    public FoldersTree(ITreeModel model) {
        super(model, "FoldersTree");
        m_newFolderAction.setEnabled(false);
    }

    protected void attachCommands(boolean bAttach) {
        super.attachCommands(bAttach);
        if (WsAbstractApplicationActionsManager.getInstance() != null)
            WsAbstractApplicationActionsManager.getInstance().attachAction("Common:NewFolder", m_newFolderAction, bAttach);
    }

    protected void updateActions() {
        Object[] aSelected = getSelectedObjects();
        m_newFolderAction.setEnabled(aSelected.length == 1 && aSelected[0] instanceof SimpleObject
            && "Folder".equals(((SimpleObject) aSelected[0]).getPublicType()));
    }
}
