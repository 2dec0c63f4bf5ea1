/*
 * Options tab for general settings, laid out as three stacked groups: message checkboxes, the
 * default application server, and global DBMS names. doDataExchange moves values in both
 * directions. With false it loads the checkboxes from the discard-changes preference and the app
 * defaults file; with true it writes them back. In both directions it also exchanges the server
 * and DBMS names panels and records the selected server's identifier. That recorded identifier is
 * used by the inner server panel's test(), which connects to the selected server, rejects versions
 * starting with 9.00 or 9.01, and reports the outcome to the user. The constructor must build the
 * widgets first, because every other method dereferences fields created there.
 */
package com.ralnoro.olapadmin.workspace.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ServerContextInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.visuals.DBMSNamesPropertiesPanel;
import com.ralnoro.workspace.visuals.WsAppServerPanel;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.sql.SQLException;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class GeneralOptionsTab extends WAPropertyTab 
{
	  private static final long serialVersionUID = 1L;
	  /**
	   * Package-visible and static, so the inner server panel also reads its messages from it.
	   */
	  static WAdminResource bundle = new WAdminResource(GeneralOptionsTab.class);
	  /**
	   * Resolved from the workspace when the instance is created, before the constructor body
	   * runs.
	   */
	  protected WorkspaceFile m_appDefaultsFile = Workspace.getWorkspace().getAppDefaultsFile();
	  /**
	   * Created in initializeWidgets; every method that uses it assumes that has already happened.
	   */
	  private OCSAppServerPanel m_appPanel;
	  // server selected at the last data exchange; credentials are removed when testing a different default server
	  private String originalFQID;
    
	  /**
	   * Mirrors the user preference for showing the discard-changes message, not the app defaults
	   * file.
	   */
	  private JCheckBox saveChanges;
	  /**
	   * This and the next two checkboxes mirror boolean keys in m_appDefaultsFile; a missing key
	   * loads as checked.
	   */
	  private JCheckBox verifySpecChar;
	  private JCheckBox versionWarningSD;
	  private JCheckBox versionWarningDM;
	  
	  protected DBMSNamesPropertiesPanel DBMSNamesPanel;
	
	  public GeneralOptionsTab()
      {
        setHelpProduct("olapadmin");
        setHelpTopic("cube_tools_options_general"); 
        // Must run in the constructor because doDataExchange, setEditable, validateData and
        // cleanup all dereference the widgets it creates.
        initializeWidgets ();
      }
	  
	  public boolean doDataExchange(boolean bSaveToModel) 
	  throws MdException, RemoteException 
	  {
	      // The server panel is exchanged first, then its selection is recorded in both
	      // directions. test() therefore compares against the server chosen at the most recent
	      // load or save.
	      m_appPanel.doDataExchange (bSaveToModel);
	      originalFQID = m_appPanel.getSelectedServerFQID();
	      
	      // false copies stored values into the widgets and true copies widget states back. The
	      // DBMS names panel is exchanged afterwards in either direction.
	      if (!bSaveToModel) {
		        saveChanges.setSelected(WAStandardDialog.isUserPreferenceToShowTheDiscardChangesMessage());
		        verifySpecChar.setSelected(m_appDefaultsFile.getPropertyBoolean(VisualUtilities.VERIFY_SPEC_CHARACTERS, true));
		        versionWarningSD.setSelected(m_appDefaultsFile.getPropertyBoolean(VisualUtilities.VERSION_WARNING_SHARED_DIM, true));
		        versionWarningDM.setSelected(m_appDefaultsFile.getPropertyBoolean(VisualUtilities.VERSION_WARNING_DEFAULT_MEM, true));
		  } else {
		        WAStandardDialog.setUserPreferenceToShowTheDiscardChangesMessage(saveChanges.isSelected());
		        m_appDefaultsFile.setPropertyBoolean(VisualUtilities.VERIFY_SPEC_CHARACTERS, verifySpecChar.isSelected());
		        m_appDefaultsFile.setPropertyBoolean(VisualUtilities.VERSION_WARNING_SHARED_DIM, versionWarningSD.isSelected());
		        m_appDefaultsFile.setPropertyBoolean(VisualUtilities.VERSION_WARNING_DEFAULT_MEM, versionWarningDM.isSelected());
		  }
		    
	      DBMSNamesPanel.doDataExchange(bSaveToModel);
	      
	      // Always returns true; failures surface only as the declared exceptions.
	      return true;
	  }
	  
	  public void saveSettingsAndCleanUp() {
		  super.saveSettingsAndCleanUp();
		  
		  // Detaches the DBMS names panel from change tracking before the server panel does its
		  // own cleanup.
		  stopListeningForDataChangesTo(DBMSNamesPanel);
		  m_appPanel.saveSettingsAndCleanUp();
	  }
	    
	  public void setEditable(boolean bEditable) {
		  super.setEditable(bEditable);
		  
		  // Only the server panel is forwarded; the checkboxes and the DBMS names panel are left
		  // to whatever the superclass call does.
		  m_appPanel.setEditable (bEditable);
	  }
	    
	  public void initializeWidgets() 
	  {
		// Rows in this grid: 0 holds the message group, 1 the server panel, and 2 the DBMS names
		// group.
		setLayout(new GridBagLayout());
		
	    JPanel msgPanel = new JPanel();
	    msgPanel.setLayout(new GridBagLayout());
	    msgPanel.setBorder(new TitledBorder(bundle.getString("Options.GeneralMessage.groupbox.title")));
	    saveChanges = new JCheckBox();
	    VisualUtilities.setButtonTextAndMnemonic(saveChanges, bundle.getString("Options.SaveChanges.checkbox.label"));
	    // Each checkbox sits in column 0 on its own row (0 to 3), with a 5-pixel gap below it.
	    msgPanel.add(saveChanges, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
	                       GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,5,0), 0, 0));
	    verifySpecChar = new JCheckBox();
	    VisualUtilities.setButtonTextAndMnemonic(verifySpecChar, bundle.getString("Options.VerifySpecChar.checkbox.label"));
	    msgPanel.add(verifySpecChar, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,5,0), 0, 0));
	    versionWarningSD = new JCheckBox();
	    VisualUtilities.setButtonTextAndMnemonic(versionWarningSD, bundle.getString("Common.VersionWarningSD.JBox.label"));
	    msgPanel.add(versionWarningSD, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,5,0), 0, 0));
	    versionWarningDM = new JCheckBox();
	    VisualUtilities.setButtonTextAndMnemonic(versionWarningDM, bundle.getString("Common.VersionWarningDM.JBox.label"));
	    msgPanel.add(versionWarningDM, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,5,0), 0, 0));
	    
	    // A weighty of 0.0 keeps this group from taking extra vertical space.
	    add(msgPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
	                       GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,5,0), 0, 0));
	    
	    m_appPanel = new OCSAppServerPanel();
	    m_appPanel.setBorder(new TitledBorder(bundle.getString("Options.Server.groupbox.title")));
	    // test() checks willUpdateDefault() before clearing stored credentials, so this setting
	    // affects the test path.
	    m_appPanel.setUpdateDefault (true);
	    // HORIZONTAL fill with a weighty of 0.0 keeps the server panel at its preferred height.
	    add(m_appPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
	                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
	    
	    JPanel dbmsBorderPanel = new JPanel ();
	    dbmsBorderPanel.setLayout (new GridBagLayout ());
	    dbmsBorderPanel.setBorder (new TitledBorder(bundle.getString ("Options.GlobalDBMSNames.groupbox.title")));
	        
	    DBMSNamesPanel = new DBMSNamesPropertiesPanel (null, false, true);
	    dbmsBorderPanel.add 
	       (DBMSNamesPanel, new GridBagConstraints
		    (0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
		     new Insets (0, 0, 0, 0), 0, 0));
	        
		add (dbmsBorderPanel, new GridBagConstraints
		    (0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
		     new Insets (0, 0, 5, 0), 0, 0));
		
		// A filler panel with a weighty of 1.0; the other rows all have a weighty of 0.0, so it
		// takes the leftover height and keeps the groups at the top.
		JPanel tempForSpace = new JPanel();
		add(tempForSpace, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));   
	  }
	  
	  public boolean validateData() {
	      // Only the server selection is validated; the checkboxes and the DBMS names are accepted
	      // as they are.
	      return m_appPanel.validateData();
	  }
	  
	    /**
	     * A non-static inner class, so test() can read the outer tab's originalFQID and bundle.
	     */
	    class OCSAppServerPanel extends WsAppServerPanel
	    {
	      public boolean test() 
	      {
	        // With no server selected it returns false without showing any message.
	        ServerContextInterface oServer = getSelectedOMRServerObject();
	        if (oServer==null)
	          return false;
	        WsAppServer srvr = WsAppServer.createAppServer(oServer);
	        // The wait cursor is reset, and srvr disposed, in the finally block on every path,
	        // including the early version return.
	        getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	        try
	        {
	          boolean bResult = true;  
	          // A WsAppServerFailException thrown here reaches the outer catch and shows the
	          // invalid-definition message. The same exception type thrown from test() below is
	          // caught by the inner handler instead.
	          srvr.validateDefinition();  
	          // Credentials are cleared only when updating the default and the chosen server
	          // differs from the recorded one. For example, with originalFQID of A, picking B
	          // clears them and picking A keeps them.
	          if (willUpdateDefault() && !oServer.getIdentifier().equals(originalFQID))
	            srvr.removeCredentials();
	          try 
	          {
	            srvr.test();
	            String version = srvr.getServerVersion();
	            // Prefix match on the version string: "9.01.02" or "9.00" is rejected with a
	            // message, while "9.1" or "9.2" passes on to the success message.
	            if (version.startsWith("9.01") || version.startsWith("9.00"))
	            {
	              MessageUtil.displayMessage(bundle.formatString("AppServer.WrongVersion.fmt.txt", version));
	              return false;
	            }
	            MessageUtil.displayMessage(bundle.getString("WsAppServerPanel.ConnectionOK.txt"),JOptionPane.INFORMATION_MESSAGE);
	          } 
	          catch (WsAppServerFailException ex) 
	          {
	            // Each of the three inner catches marks the test as failed and reports the error;
	            // control then reaches the return of bResult.
	            bResult = false;
	            ExceptionHandler.handleException(ex);
	          } 
	          catch (WsAppServerCodeException e) 
	          {
	            bResult = false;
	            ExceptionHandler.handleException(e);
	          } 
	          catch (SQLException e) 
	          {
	            bResult = false;
	            ExceptionHandler.handleException(e);
	          } 
	          return bResult;
	          
	        } catch (WsAppServerFailException ex) 
	        {
	          MessageUtil.displayMessage(bundle.getString("WsAppServerPanel.InvalidServerDefinition.txt"), 
	                                     JOptionPane.ERROR_MESSAGE);
	          return false;
	        } catch (MdException ex) 
	        {
	          // Metadata read failures are reported with the "Reading" context before returning
	          // false.
	          MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
	          return false;
	        } catch(RemoteException re)
	        {
	          Workspace.handleRemoteException(re);
	          return false;
	        } catch (ServiceException e)
	        {
	          ExceptionHandler.handleException(e);
	          return false;
	        } finally
	        {
	          getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
	          srvr.dispose();
	        }
	      }
	      private static final long serialVersionUID = 1L;

	    }
	
	 
}
