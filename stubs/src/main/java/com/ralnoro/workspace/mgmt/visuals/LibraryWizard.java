/* Stand-in for the framework's new-library wizard, in its plainest form: one page asking for the
   name, libref and path; Finish creates the SASLibrary (public type Library at its current usage
   version) in the given object store, in the given
   folder, using a Directory of that path (as the sample repository's library does), commits it,
   and returns it as wizard data "Library" (a Library). */
package com.ralnoro.workspace.mgmt.visuals;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class LibraryWizard extends WAWizardDialog {
    private static final long serialVersionUID = 1L;

    private final String m_sReposId;
    private final Tree m_folder;
    private final cLibraryTab m_tab = new cLibraryTab();

    public LibraryWizard(Workspace workspace, String sReposId, Object server, Object library,
                         MdObjectStore store, Object extra, Tree folder) {
        super(workspace, "New Library", true, store);
        m_sReposId = sReposId;
        m_folder = folder;
        addTab("Library", "LIBRARY", m_tab, null, null, false);
    }

    protected boolean onFinish() {
        if (!super.onFinish())
            return false;
        try {
            MdObjectStore store = (MdObjectStore) getWizardData("OBJECTSTORE");
            MdFactory factory = Workspace.getMdFactory();
            SASLibrary library = (SASLibrary) factory.createComplexMetadataObject(store,
                m_tab.m_txtName.getText().trim(), "SASLibrary", m_sReposId);
            Factory.setPublicType(library, "Library");
            library.setAttribute("Libref", m_tab.m_txtLibref.getText().trim().toUpperCase());
            String sPath = m_tab.m_txtPath.getText().trim();
            if (!sPath.isEmpty()) {
                Directory dir = (Directory) factory.createComplexMetadataObject(store, sPath, "Directory", m_sReposId);
                dir.setDirectoryName(sPath);
                dir.setDirectoryRole("LibraryPath");
                library.getUsingPackages().add(dir);
            }
            if (m_folder != null)
                library.getTrees().add(factory.createComplexMetadataObject(store, m_folder));
            library.updateMetadataAll();
            addWizardData("Library", new Library(library));
            return true;
        } catch (Exception ex) {
            MessageUtil.displayMessage("The library could not be created: " + ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    private static class cLibraryTab extends WAPropertyTab {
        private static final long serialVersionUID = 1L;
        final JTextField m_txtName = new JTextField(30);
        final JTextField m_txtLibref = new JTextField(8);
        final JTextField m_txtPath = new JTextField(30);

        cLibraryTab() {
            setLayout(new GridBagLayout());
            String[] labels = {"Name:", "Libref:", "Path:"};
            JTextField[] fields = {m_txtName, m_txtLibref, m_txtPath};
            for (int i = 0; i < labels.length; i++) {
                add(new JLabel(labels[i]), new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
                add(fields[i], new GridBagConstraints(1, i, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
            }
        }

        public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException { return true; }

        public boolean validateData() {
            String sLibref = m_txtLibref.getText().trim();
            if (m_txtName.getText().trim().isEmpty() || !sLibref.matches("[A-Za-z_][A-Za-z0-9_]{0,7}")) {
                JOptionPane.showMessageDialog(this, "Enter a name and a libref of 1 to 8 letters, digits or _.",
                                              "New Library", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            return true;
        }
    }
}
