/* Stand-in for the framework's connection manager: hands out the Workspace's metadata server and keeps
   the credentials of authentication domains for the session (asked once per domain in a dialog; nothing
   is asked when message boxes answer themselves, headless or olapadmin.test.autoAnswer: no login is known). */
package com.ralnoro.workspace.connection;

import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.awt.GridLayout;
import java.net.PasswordAuthentication;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ConnectionManager
{
  private final Workspace m_workspace;
  private final Map<String, PasswordAuthentication> m_credentials = new HashMap<String, PasswordAuthentication>();
  private String m_sLoginCallbackHostName;

  public ConnectionManager(Workspace workspace)
  {
    m_workspace = workspace;
  }

  public MetadataServerInterface getMetadataServer()
  {
    return m_workspace.getMetadataServerInterface();
  }

  /** The host named in the next login prompt. */
  public void setLoginCallbackHostName(String sHost)
  {
    m_sLoginCallbackHostName = sHost;
  }

  public synchronized void clearCredentialsCache() throws RemoteException
  {
    m_credentials.clear();
  }

  /** The user and password for an authentication domain, asked once per session; null if none given. */
  public synchronized PasswordAuthentication getLogin(String sAuthDomain)
  {
    PasswordAuthentication login = m_credentials.get(sAuthDomain);
    if (login != null || MessageUtil.autoAnswerSet())
      return login;
    JTextField txtUser = new JTextField(System.getProperty("user.name"), 20);
    JPasswordField txtPassword = new JPasswordField(20);
    JPanel pnl = new JPanel(new GridLayout(0, 1));
    pnl.add(new JLabel("Log in to " + (m_sLoginCallbackHostName != null ? m_sLoginCallbackHostName + " / " : "") + sAuthDomain));
    pnl.add(new JLabel("User ID:"));
    pnl.add(txtUser);
    pnl.add(new JLabel("Password:"));
    pnl.add(txtPassword);
    int rc = JOptionPane.showConfirmDialog(m_workspace, pnl, "Log On", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    if (rc != JOptionPane.OK_OPTION)
      return null;
    login = new PasswordAuthentication(txtUser.getText(), txtPassword.getPassword());
    m_credentials.put(sAuthDomain, login);
    return login;
  }
}
