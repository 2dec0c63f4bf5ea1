/* Stand-in for the framework's action base: a Swing AbstractAction whose name (stem + ".txt", '&' marks
   the mnemonic), tool tip (stem + ".tip", optional) and icon (stem + ".image", a blank placeholder) come
   from the WAdminResource bundle. Flag 256 (or a false icon flag) means a text-only action without icon.
   actionPerformed(ActionEvent) hands the current selection of the actions manager to
   actionPerformed(Object[]). The active, hidable and menu-support settings are accepted and not kept:
   no menu here reads them. */
package com.ralnoro.workspace;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class WsAbstractAction extends AbstractAction
{
  private static final long serialVersionUID = 1L;

  public static final int TEXT_ONLY = 256;

  public WsAbstractAction()
  {
  }

  public WsAbstractAction(WAdminResource bundle, String sResourceKey, int fFlags)
  {
    init(bundle, sResourceKey, (fFlags & TEXT_ONLY) == 0);
  }

  public WsAbstractAction(WAdminResource bundle, String sResourceKey, boolean bIcon)
  {
    init(bundle, sResourceKey, bIcon);
  }

  public WsAbstractAction(WAdminResource bundle, String sResourceKey, boolean bIcon, boolean bToolTip)
  {
    init(bundle, sResourceKey, bIcon);
    if (!bToolTip)
      putValue(Action.SHORT_DESCRIPTION, null);
  }

  private void init(WAdminResource bundle, String sStem, boolean bIcon)
  {
    setText(bundle.getString(sStem + ".txt"));
    if (bundle.hasKey(sStem + ".tip"))
      setToolTipText(bundle.getString(sStem + ".tip"));
    if (bIcon)
      setIcon(bundle.getImageIcon(sStem + ".image"));
  }

  /** Sets the name; an '&' marks the mnemonic character and is removed from the shown text. */
  public void setText(String sText)
  {
    int i = sText == null ? -1 : sText.indexOf('&');
    if (i >= 0 && i + 1 < sText.length())
    {
      char c = sText.charAt(i + 1);
      sText = sText.substring(0, i) + sText.substring(i + 1);
      putValue(Action.MNEMONIC_KEY, Integer.valueOf(KeyEvent.getExtendedKeyCodeForChar(c)));
      putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, Integer.valueOf(i));
      putValue("MnemonicIndex", Integer.valueOf(i));
    }
    putValue(Action.NAME, sText);
  }

  public void setIcon(Icon icon)
  {
    putValue(Action.SMALL_ICON, icon);
  }

  public void setToolTipText(String sText)
  {
    putValue(Action.SHORT_DESCRIPTION, sText);
  }

  public void setAccelerator(KeyStroke key)
  {
    putValue(Action.ACCELERATOR_KEY, key);
  }

  /** Active actions are the ones of the window that has the focus. */
  public void setActive(boolean bActive)
  {
  }

  /** A hidable action's menu item is hidden rather than disabled. */
  public void setHidable(boolean bHidable)
  {
  }

  public void setMenuSupportId(String sId)
  {
  }

  public void actionPerformed(ActionEvent e)
  {
    Object[] selection = new Object[0];
    WsAbstractApplicationActionsManager mgr = WsAbstractApplicationActionsManager.getInstance();
    if (mgr != null && mgr.getSelectionProvider() != null)
      selection = mgr.getSelectionProvider().getSelectedObjects();
    actionPerformed(selection);
  }

  /** Performs the action for the given selection; the base does nothing. */
  protected void actionPerformed(Object[] aSelectedObjects)
  {
  }
}
