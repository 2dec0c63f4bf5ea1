/* Stand-in for the framework's message boxes: plain JOptionPane / JDialog. In a headless run, or when
   system property olapadmin.test.autoAnswer is set (YES, NO, OK, CANCEL or a number), nothing is shown:
   the message goes to the log and that answer (default YES/OK = 0) is returned. */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class MessageUtil
{
  /** The answer to give without showing anything, or null when a dialog should be shown. */
  static Integer autoAnswer()
  {
    String s = System.getProperty("olapadmin.test.autoAnswer");
    if (s == null)
      return GraphicsEnvironment.isHeadless() ? Integer.valueOf(JOptionPane.YES_OPTION) : null;
    s = s.trim().toUpperCase();
    if (s.equals("NO"))
      return JOptionPane.NO_OPTION;
    if (s.equals("CANCEL"))
      return JOptionPane.CANCEL_OPTION;
    if (s.equals("YES") || s.equals("OK") || s.equals("TRUE") || s.length() == 0)
      return JOptionPane.YES_OPTION;
    try
    {
      return Integer.valueOf(s);
    }
    catch (NumberFormatException e)
    {
      return JOptionPane.YES_OPTION;
    }
  }

  /** True when message boxes are answered without being shown (headless or test run). */
  public static boolean autoAnswerSet()
  {
    return autoAnswer() != null;
  }

  /** The automatic answer, the message logged; null when a dialog should be shown. */
  private static Integer answerUnshown(String sTitle, Object message)
  {
    Integer answer = autoAnswer();
    if (answer != null)
      Workspace.getDefaultLogger().info("Message (" + (sTitle == null ? "" : sTitle) + "): " + message);
    return answer;
  }

  private static int show(Object message, String sTitle, int eType, int eOptions, Object details)
  {
    Integer answer = answerUnshown(sTitle, details instanceof String ? message + "\n" + details : message);
    if (answer != null)
      return answer.intValue();
    Object body = message;
    if (details != null)
    {
      JComponent cmp = details instanceof JComponent ? (JComponent) details : new JScrollPane(new JTextArea(String.valueOf(details), 10, 50));
      JPanel pnl = new JPanel(new BorderLayout(0, 7));
      pnl.add(new JLabel(String.valueOf(message)), BorderLayout.NORTH);
      pnl.add(cmp, BorderLayout.CENTER);
      body = pnl;
    }
    if (sTitle == null)
      sTitle = getMainWindow() instanceof java.awt.Frame ? ((java.awt.Frame) getMainWindow()).getTitle() : "";
    if (eOptions == JOptionPane.DEFAULT_OPTION)
    {
      JOptionPane.showMessageDialog(getParent(), body, sTitle, eType);
      return JOptionPane.OK_OPTION;
    }
    return JOptionPane.showConfirmDialog(getParent(), body, sTitle, eOptions, eType);
  }

  private static Window getParent()
  {
    Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    return (w != null && w.isVisible()) ? w : getMainWindow();
  }

  public static Window getMainWindow()
  {
    return Workspace.getWorkspace();
  }

  public static void displayMessage(Object message)
  {
    show(message, null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null);
  }

  public static void displayMessage(Object message, int eType)
  {
    show(message, null, eType, JOptionPane.DEFAULT_OPTION, null);
  }

  public static int displayMessage(Object message, int eType, int eOptions)
  {
    return show(message, null, eType, eOptions, null);
  }

  public static void displayMessage(Object message, String sTitle)
  {
    show(message, sTitle, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null);
  }

  /** Shows the message with the given buttons; returns the index of the pressed one (-1 when closed). */
  public static int displayMessage(Object message, String sTitle, int eType, final JButton[] buttons)
  {
    Integer answer = answerUnshown(sTitle, message);
    if (answer != null)
      return answer.intValue();
    final JOptionPane pane = new JOptionPane(message, eType, JOptionPane.DEFAULT_OPTION, null, buttons, buttons.length > 0 ? buttons[0] : null);
    for (final JButton button : buttons)
    {
      button.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          pane.setValue(button);
        }
      });
    }
    JDialog dlg = pane.createDialog(getParent(), sTitle);
    dlg.setVisible(true);
    dlg.dispose();
    for (int i = 0; i < buttons.length; i++)
      if (pane.getValue() == buttons[i])
        return i;
    return JOptionPane.CLOSED_OPTION;
  }

  public static int displayMessage(Object message, String sTitle, int eType)
  {
    return show(message, sTitle, eType, JOptionPane.DEFAULT_OPTION, null);
  }

  public static int displayMessage(Object message, String sTitle, int eType, int eOptions)
  {
    return show(message, sTitle, eType, eOptions, null);
  }

  public static void displayDetailsMessage(Object message, int eType, Object details)
  {
    show(message, null, eType, JOptionPane.DEFAULT_OPTION, details);
  }

  public static int displayDetailsMessage(Object message, int eType, int eOptions, Object details)
  {
    return show(message, null, eType, eOptions, details);
  }

  public static int displayDetailsMessage(Object message, String sTitle, int eType, int eOptions, Object details)
  {
    return show(message, sTitle, eType, eOptions, details);
  }

  public static int displayListMessage(Object message, List list, String sTitle, int eType, int eOptions)
  {
    Object details = null;
    if (list != null)
    {
      if (autoAnswer() != null)
        details = String.valueOf(list);
      else
        details = new JScrollPane(new JList(list.toArray()));
    }
    return show(message, sTitle, eType, eOptions, details);
  }

  public static void displayMetadataExceptionMessage(MdException e, String sMessage)
  {
    Workspace.getDefaultLogger().error(sMessage, e);
    String s = (sMessage == null ? "" : sMessage + "\n") + (e == null ? "" : e.getLocalizedMessage());
    show(s, null, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null);
  }

  public static void displayServiceExceptionMessage(ServiceException e)
  {
    Workspace.getDefaultLogger().error(e == null ? "" : e.getLocalizedMessage(), e);
    show(e == null ? "" : e.getLocalizedMessage(), null, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null);
  }

  /** Message dialog with an icon, the message, an optional details component and OK/Cancel style buttons. */
  public static class cMessageDialog extends JDialog
  {
    private static final long serialVersionUID = 1L;

    protected JLabel m_lblIcon;
    protected JTextArea m_txtMessage;
    protected JComponent m_cmpDetails;
    protected JScrollPane m_scrValues;
    protected JSeparator m_sepDetails;
    protected JPanel m_pnlButtons;
    private int m_iReturn = JOptionPane.CLOSED_OPTION;

    public cMessageDialog(JDialog dlgParent, String sMessage, String sTitle, int eType, int eOptions, JComponent cmpDetails)
    {
      super(dlgParent, sTitle, true);
      m_lblIcon = new JLabel(iconFor(eType));
      m_txtMessage = new JTextArea(sMessage);
      m_txtMessage.setEditable(false);
      m_txtMessage.setOpaque(false);
      m_txtMessage.setLineWrap(true);
      m_txtMessage.setWrapStyleWord(true);
      m_txtMessage.setColumns(40);
      m_cmpDetails = cmpDetails;
      if (cmpDetails != null)
      {
        m_scrValues = cmpDetails instanceof JScrollPane ? (JScrollPane) cmpDetails : new JScrollPane(cmpDetails);
        m_sepDetails = new JSeparator();
      }
      m_pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      if (eOptions == JOptionPane.YES_NO_OPTION || eOptions == JOptionPane.YES_NO_CANCEL_OPTION)
      {
        addButton(UIManager.getString("OptionPane.yesButtonText"), JOptionPane.YES_OPTION);
        addButton(UIManager.getString("OptionPane.noButtonText"), JOptionPane.NO_OPTION);
        if (eOptions == JOptionPane.YES_NO_CANCEL_OPTION)
          addButton(UIManager.getString("OptionPane.cancelButtonText"), JOptionPane.CANCEL_OPTION);
      }
      else
      {
        addButton(UIManager.getString("OptionPane.okButtonText"), JOptionPane.OK_OPTION);
        if (eOptions == JOptionPane.OK_CANCEL_OPTION)
          addButton(UIManager.getString("OptionPane.cancelButtonText"), JOptionPane.CANCEL_OPTION);
      }
      layoutComponents();
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    private void addButton(String sText, final int iValue)
    {
      JButton btn = new JButton(sText);
      btn.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          m_iReturn = iValue;
          dispose();
        }
      });
      m_pnlButtons.add(btn);
    }

    private static javax.swing.Icon iconFor(int eType)
    {
      switch (eType)
      {
        case JOptionPane.ERROR_MESSAGE: return UIManager.getIcon("OptionPane.errorIcon");
        case JOptionPane.WARNING_MESSAGE: return UIManager.getIcon("OptionPane.warningIcon");
        case JOptionPane.QUESTION_MESSAGE: return UIManager.getIcon("OptionPane.questionIcon");
        case JOptionPane.INFORMATION_MESSAGE: return UIManager.getIcon("OptionPane.informationIcon");
        default: return null;
      }
    }

    /** Lays out icon, message, details and buttons; subclasses may arrange them differently. */
    protected void layoutComponents()
    {
      JPanel pnl = new JPanel(new BorderLayout(7, 7));
      pnl.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
      pnl.add(m_lblIcon, BorderLayout.WEST);
      pnl.add(m_txtMessage, BorderLayout.CENTER);
      if (m_scrValues != null)
        pnl.add(m_scrValues, BorderLayout.SOUTH);
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(pnl, BorderLayout.CENTER);
      getContentPane().add(m_pnlButtons, BorderLayout.SOUTH);
    }

    @Override
    public void setVisible(boolean b)
    {
      Integer answer = b ? answerUnshown(getTitle(), m_txtMessage.getText()) : null;
      if (answer != null)
      {
        m_iReturn = answer.intValue();
        return;
      }
      super.setVisible(b);
    }

    public int getReturn()
    {
      return m_iReturn;
    }
  }
}
