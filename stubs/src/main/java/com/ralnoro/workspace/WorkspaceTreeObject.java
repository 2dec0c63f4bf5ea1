/* Stand-in for the framework's tree-object interface: what the Workspace asks of the application's
   trees (the component shown left of the desktop, initialisation after connecting, refresh, state). */
package com.ralnoro.workspace;

import java.awt.Component;

public interface WorkspaceTreeObject
{
  void initialize();

  Component getTreeComponent();

  Object findTree(String sName);

  boolean hasFocus();

  void refresh();

  void refreshAll();

  void removeAll();

  void saveState();

  void setVisible(String sTree, boolean bVisible);

  void updateWorkspaceUIComponents(boolean bActive);
}
