/* Stand-in for the framework's toggle action: a WsAbstractAction with a selected state kept in
   Action.SELECTED_KEY, so check-box menu items and toggle buttons made from it follow it. */
package com.ralnoro.workspace;

import javax.swing.Action;

public abstract class WsAbstractToggleAction extends WsAbstractAction
{
  private static final long serialVersionUID = 1L;

  public WsAbstractToggleAction()
  {
    putValue(Action.SELECTED_KEY, Boolean.FALSE);
  }

  public WsAbstractToggleAction(WAdminResource bundle, String sResourceKey, int fFlags)
  {
    super(bundle, sResourceKey, fFlags);
    putValue(Action.SELECTED_KEY, Boolean.FALSE);
  }

  public boolean isSelected()
  {
    return Boolean.TRUE.equals(getValue(Action.SELECTED_KEY));
  }

  public void setSelected(boolean bSelected)
  {
    putValue(Action.SELECTED_KEY, Boolean.valueOf(bSelected));
  }
}
