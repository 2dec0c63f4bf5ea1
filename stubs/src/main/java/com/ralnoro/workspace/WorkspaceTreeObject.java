/* Stand-in for the framework's tree-object interface: what the Workspace asks of the application's
   trees (the component shown left of the desktop, initialisation after connecting, state). */
package com.ralnoro.workspace;

import java.awt.Component;

public interface WorkspaceTreeObject
{
  void initialize();

  Component getTreeComponent();

  void removeAll();

  void saveState();

  void updateWorkspaceUIComponents(boolean bActive);
}
