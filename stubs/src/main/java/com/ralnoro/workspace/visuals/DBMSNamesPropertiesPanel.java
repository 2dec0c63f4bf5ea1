/* Stand-in for the framework's DBMS-name options: two check boxes (case-sensitive names, special
   characters in names) kept in the preferences file under DBMSNames.*. */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.awt.GridLayout;
import java.rmi.RemoteException;

import javax.swing.JCheckBox;

public class DBMSNamesPropertiesPanel extends WAPanel {
    private static final long serialVersionUID = 1L;
    public static final String CASE_KEY = "DBMSNames.CaseSensitive";
    public static final String SPECIAL_KEY = "DBMSNames.SpecialCharacters";

    protected JCheckBox m_chkCase = new JCheckBox("Enable case-sensitive DBMS object names");
    protected JCheckBox m_chkSpecial = new JCheckBox("Enable special characters within DBMS object names");

    public DBMSNamesPropertiesPanel(Object object, boolean b1, boolean b2) {
        setLayout(new GridLayout(2, 1));
        add(m_chkCase);
        add(m_chkSpecial);
        listenForDataChangesTo(m_chkCase);
        listenForDataChangesTo(m_chkSpecial);
    }

    public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
        if (Workspace.getWorkspace() == null)
            return true;
        WorkspaceFile prefs = Workspace.getWorkspace().getAppDefaultsFile();
        if (bSaveToModel) {
            prefs.setPropertyBoolean(CASE_KEY, m_chkCase.isSelected());
            prefs.setPropertyBoolean(SPECIAL_KEY, m_chkSpecial.isSelected());
        } else {
            m_chkCase.setSelected(prefs.getPropertyBoolean(CASE_KEY, false));
            m_chkSpecial.setSelected(prefs.getPropertyBoolean(SPECIAL_KEY, false));
        }
        return true;
    }
}
