/* Stand-in for the framework's "Windows" dialog: lists the desktop's frames; Activate brings the chosen
   one to the front, Close closes it. */
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class WsWindowsDialog extends JDialog
{
  private static final long serialVersionUID = 1L;

  private final DefaultListModel m_model = new DefaultListModel();
  private final JList m_list = new JList(m_model);
  private final JInternalFrame[] m_frames;

  public WsWindowsDialog()
  {
    super(Workspace.getWorkspace(), "Windows", true);
    m_frames = Workspace.getWorkspace().getDesktopWindowHandle().getAllFrames();
    for (JInternalFrame f : m_frames)
      m_model.addElement(f.getTitle());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton btnActivate = new JButton("Activate");
    JButton btnCloseWindow = new JButton("Close Window");
    JButton btnClose = new JButton("Close");
    btnActivate.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        int i = m_list.getSelectedIndex();
        if (i >= 0)
          Workspace.getWorkspace().getDesktopWindowHandle().activateFrame(m_frames[i]);
        dispose();
      }
    });
    btnCloseWindow.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        int i = m_list.getSelectedIndex();
        if (i >= 0)
        {
          m_frames[i].doDefaultCloseAction();
          m_model.set(i, m_frames[i].getTitle() + " (closed)");
        }
      }
    });
    btnClose.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    });
    buttons.add(btnActivate);
    buttons.add(btnCloseWindow);
    buttons.add(btnClose);
    getContentPane().add(new JScrollPane(m_list), BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(Workspace.getWorkspace());
  }
}
