/* Stand-in for the framework's action context: the objects an action would work on and the kind of view
   (e.g. "InventoryTree") they come from. */
package com.ralnoro.workspace;

public interface WsActionContextInterface
{
  Object[] getSelectedObjects();

  String getType();
}
