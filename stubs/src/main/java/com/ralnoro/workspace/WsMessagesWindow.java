/* Stand-in for the framework's messages window: a panel with a read-only text area that collects the
   messages of the session; the Workspace shows it under the desktop. */
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class WsMessagesWindow extends JPanel
{
  private static final long serialVersionUID = 1L;

  private final JTextArea m_txt = new JTextArea();

  public WsMessagesWindow()
  {
    super(new BorderLayout());
    m_txt.setEditable(false);
    add(new JScrollPane(m_txt), BorderLayout.CENTER);
    setPreferredSize(new Dimension(400, 120));
  }

  public void addMessage(String sMessage)
  {
    m_txt.append(sMessage);
    if (!sMessage.endsWith("\n"))
      m_txt.append("\n");
    m_txt.setCaretPosition(m_txt.getDocument().getLength());
  }

  public void clear()
  {
    m_txt.setText("");
  }

  public String getText()
  {
    return m_txt.getText();
  }
}
