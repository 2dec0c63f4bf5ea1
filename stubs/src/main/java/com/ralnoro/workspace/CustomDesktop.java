/* Stand-in for the framework's desktop: a JDesktopPane that places new frames in cascade and can cascade,
   tile horizontally or vertically, and close all of its frames. A frame placed with addCascaded attaches
   its close action to the actions manager's "Window:Close" while it is the active frame. */
package com.ralnoro.workspace;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class CustomDesktop extends JDesktopPane
{
  private static final long serialVersionUID = 1L;
  private static final int CASCADE_OFFSET = 24;

  private int m_iNext;

  public int getCascadeXOffset()
  {
    return CASCADE_OFFSET;
  }

  /** Adds the frame at the next cascade position. */
  public void addCascaded(JInternalFrame frm)
  {
    int iOffset = (m_iNext++ % 10) * CASCADE_OFFSET;
    add(frm);
    frm.setLocation(iOffset, iOffset);
    if (frm.getWidth() == 0 || frm.getHeight() == 0)
      frm.pack();
    final WsAbstractAction close = new WsAbstractAction()
    {
      private static final long serialVersionUID = 1L;

      public void actionPerformed(ActionEvent e)
      {
        frm.doDefaultCloseAction();
      }
    };
    frm.addInternalFrameListener(new InternalFrameAdapter()
    {
      public void internalFrameActivated(InternalFrameEvent e)
      {
        attachClose(close, true);
      }

      public void internalFrameDeactivated(InternalFrameEvent e)
      {
        attachClose(close, false);
      }

      public void internalFrameClosed(InternalFrameEvent e)
      {
        attachClose(close, false);
      }
    });
  }

  private static void attachClose(WsAbstractAction close, boolean bAttach)
  {
    if (WsAbstractApplicationActionsManager.getInstance() != null)
      WsAbstractApplicationActionsManager.getInstance().attachAction("Window:Close", close, bAttach);
  }

  public void activateFrame(JInternalFrame frm)
  {
    try
    {
      if (frm.isIcon())
        frm.setIcon(false);
      frm.setVisible(true);
      frm.toFront();
      frm.setSelected(true);
    }
    catch (PropertyVetoException e)
    {
      // the frame refused; leave it as it is
    }
  }

  private JInternalFrame[] openFrames()
  {
    java.util.List<JInternalFrame> list = new java.util.ArrayList<JInternalFrame>();
    for (JInternalFrame f : getAllFrames())
      if (f.isVisible() && !f.isIcon())
        list.add(f);
    return list.toArray(new JInternalFrame[0]);
  }

  public void cascade()
  {
    JInternalFrame[] frames = openFrames();
    int w = getWidth() * 2 / 3, h = getHeight() * 2 / 3;
    for (int i = 0; i < frames.length; i++)
    {
      frames[frames.length - 1 - i].setBounds(i * CASCADE_OFFSET, i * CASCADE_OFFSET, w, h);
      frames[frames.length - 1 - i].toFront();
    }
    m_iNext = frames.length;
  }

  /** Frames side by side, left to right. */
  public void tileHorizontal()
  {
    JInternalFrame[] frames = openFrames();
    if (frames.length == 0)
      return;
    int w = getWidth() / frames.length;
    for (int i = 0; i < frames.length; i++)
      frames[i].setBounds(i * w, 0, w, getHeight());
  }

  /** Frames one above the other. */
  public void tileVertical()
  {
    JInternalFrame[] frames = openFrames();
    if (frames.length == 0)
      return;
    int h = getHeight() / frames.length;
    for (int i = 0; i < frames.length; i++)
      frames[i].setBounds(0, i * h, getWidth(), h);
  }

  /** Closes every frame as its close box would (a frame that vetoes stays open). */
  public void closeAll() throws PropertyVetoException
  {
    for (JInternalFrame f : getAllFrames())
      f.doDefaultCloseAction();
    m_iNext = 0;
  }
}
