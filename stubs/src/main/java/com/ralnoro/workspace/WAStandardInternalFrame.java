/* Stand-in for the framework's standard internal frame: a JInternalFrame with a main panel and
   OK / Cancel / Apply / Close buttons; OK, Cancel and Close close the frame, Apply does nothing here
   (the views that use it are read-only). */
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class WAStandardInternalFrame extends JInternalFrame
{
  private static final long serialVersionUID = 1L;

  protected JButton m_btnOK = new JButton(UIManager.getString("OptionPane.okButtonText"));
  protected JButton m_btnCancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
  protected JButton m_btnApply = new JButton("Apply");
  protected JButton m_btnClose = new JButton("Close");
  private JComponent m_mainPanel;

  public WAStandardInternalFrame(String sTitle)
  {
    super(sTitle, true, true, true, true);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    ActionListener close = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        doDefaultCloseAction();
      }
    };
    m_btnOK.addActionListener(close);
    m_btnCancel.addActionListener(close);
    m_btnClose.addActionListener(close);
    buttons.add(m_btnOK);
    buttons.add(m_btnCancel);
    buttons.add(m_btnApply);
    buttons.add(m_btnClose);
    m_btnClose.setVisible(false);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(buttons, BorderLayout.SOUTH);
  }

  public void setMainPanel(JComponent panel)
  {
    if (m_mainPanel != null)
      getContentPane().remove(m_mainPanel);
    m_mainPanel = panel;
    if (panel != null)
      getContentPane().add(panel, BorderLayout.CENTER);
  }

  public JComponent getMainPanel()
  {
    return m_mainPanel;
  }

  public void setOKButtonVisible(boolean b)
  {
    m_btnOK.setVisible(b);
  }

  public void setCancelButtonVisible(boolean b)
  {
    m_btnCancel.setVisible(b);
  }

  public void setApplyButtonVisible(boolean b)
  {
    m_btnApply.setVisible(b);
  }

  public void setCloseButtonVisible(boolean b)
  {
    m_btnClose.setVisible(b);
  }
}
