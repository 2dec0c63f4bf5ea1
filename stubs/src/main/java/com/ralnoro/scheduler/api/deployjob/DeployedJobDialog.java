/* Stand-in for the scheduler's deploy-for-scheduling dialog: the user picks the server (the
   repository's ServerContext objects), the directory and, for one job, the file name. On OK, for
   each job it calls back setAppServer, setJob, setFilename and generateSource, writes the program
   to <directory>/<file>, and records a deployed job (JFJob, public type DeployedJob) in the
   object store: associated with the job, in the folder, with attributes ServerContextId,
   DirectoryName and FileName; then commits. No scheduling server is contacted; there is no help
   to show, so the help product and topic are ignored. */
package com.ralnoro.scheduler.api.deployjob;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.scheduler.model.SchedulerException;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DeployedJobDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    protected final List m_jobs;
    protected final DeployedJobCodeGenerationInterface m_callback;
    protected final MdObjectStore m_store;
    protected final Tree m_folder;
    protected final String m_sJobFileContent;
    protected final JComboBox<ServerItem> m_cmbServer = new JComboBox<>();
    protected final JTextField m_txtDirectory = new JTextField(30);
    protected final JTextField m_txtFile = new JTextField(30);
    protected final JPanel m_pnlFields = new JPanel(new GridBagLayout());

    public DeployedJobDialog(JFrame owner, UserContextInterface userContext, List jobs,
                             DeployedJobCodeGenerationInterface callback, String sTitle, MdObjectStore store,
                             String sReposId, Tree folder, String sJobFileContent)
        throws MdException, RemoteException, SchedulerException {
        super(owner, sTitle, true);
        m_jobs = jobs;
        m_callback = callback;
        m_store = store;
        m_folder = folder;
        m_sJobFileContent = sJobFileContent;
        loadServers(sReposId);
        addField(0, "Server:", m_cmbServer);
        JButton browse = new JButton("Browse...");
        browse.addActionListener(e -> browse());
        JPanel dir = new JPanel(new BorderLayout(5, 0));
        dir.add(m_txtDirectory, BorderLayout.CENTER);
        dir.add(browse, BorderLayout.EAST);
        addField(1, "Directory:", dir);
        if (jobs.size() == 1 && jobs.get(0) instanceof CMetadata)
            m_txtFile.setText(((CMetadata) jobs.get(0)).getName() + ".sas");
        addField(2, "File name:", m_txtFile);
        m_txtFile.setEnabled(jobs.size() == 1);
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> onOK());
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        m_pnlFields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        getContentPane().add(m_pnlFields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
    }

    protected void addField(int row, String sLabel, java.awt.Component field) {
        m_pnlFields.add(new JLabel(sLabel), new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        m_pnlFields.add(field, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    }

    private void loadServers(String sReposId) throws MdException, RemoteException {
        MdFactory factory = m_store.getFactory();
        List servers = factory.getOMIUtil().getMetadataObjectsSubset(m_store, sReposId, "ServerContext", 0, null);
        if (servers.isEmpty())
            servers = factory.getOMIUtil().getMetadataObjectsSubset(m_store,
                factory.getOMIUtil().getFoundationReposID(), "ServerContext", 0, null);
        String sDefault = Workspace.getWorkspace() == null ? null
            : Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(WsAppServer.DEFAULT_KEY);
        for (Object o : servers) {
            ServerItem item = new ServerItem((ServerContext) o);
            m_cmbServer.addItem(item);
            if (item.m_server.getFQID().equals(sDefault))
                m_cmbServer.setSelectedItem(item);
        }
    }

    private void browse() {
        JFileChooser chooser = new JFileChooser(m_txtDirectory.getText());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            m_txtDirectory.setText(chooser.getSelectedFile().getPath());
    }

    public void setDefaultDirectory(String sDirectory) {
        if (sDirectory != null)
            m_txtDirectory.setText(sDirectory);
    }

    public String getDirectoryName() throws RemoteException { return m_txtDirectory.getText().trim(); }

    public void setHelpProduct(String s) { }
    public void setHelpTopic(String s) { }

    public void makeVisible() {
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    protected ServerContext getSelectedServer() {
        ServerItem item = (ServerItem) m_cmbServer.getSelectedItem();
        return item == null ? null : item.m_server;
    }

    protected void onOK() {
        ServerContext server = getSelectedServer();
        String sDirectory = m_txtDirectory.getText().trim();
        if (server == null || sDirectory.isEmpty() || (m_jobs.size() == 1 && m_txtFile.getText().trim().isEmpty())) {
            JOptionPane.showMessageDialog(this, "Choose a server, a directory and a file name.", getTitle(),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            Map<String, String> changed = new HashMap<>();
            for (Object o : m_jobs) {
                JFJob deployed = deploy(o, server, sDirectory);
                if (deployed != null)
                    changed.put(deployed.getFQID(), "JFJob");
            }
            if (!changed.isEmpty())
                m_store.getFactory().fireMdObjectsModified(new MdFactoryEvent(m_store.getFactory(), changed));
            dispose();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getLocalizedMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Deploys one job (a Job of the store); the deployed job, or null when the call-back refused it. */
    protected JFJob deploy(Object jobObject, ServerContext server, String sDirectory) throws Exception {
        Job job = (Job) jobObject;
        String sFile = m_jobs.size() == 1 ? m_txtFile.getText().trim() : job.getName() + ".sas";
        if (!writeProgram(job, server, sDirectory, sFile))
            return null;
        // a new object in the job's repository (named by the first part of the job's id)
        JFJob deployed = (JFJob) m_store.getFactory().createComplexMetadataObject(m_store, job.getName(), "JFJob",
            job.getFQID().substring(0, job.getFQID().indexOf('.')));
        deployed.setPublicType("DeployedJob");
        deployed.getAssociation("AssociatedJob").clear();
        deployed.getAssociation("AssociatedJob").add(job);
        if (m_folder != null && deployed.getTrees().isEmpty())
            deployed.getTrees().add(m_store.getFactory().createComplexMetadataObject(m_store, m_folder));
        record(deployed, server, sDirectory, sFile);
        deployed.updateMetadataAll();
        return deployed;
    }

    protected static void record(JFJob deployed, ServerContext server, String sDirectory, String sFile)
        throws RemoteException {
        deployed.setAttribute("ServerContextId", server.getFQID());
        deployed.setAttribute("DirectoryName", sDirectory);
        deployed.setAttribute("FileName", sFile);
    }

    /** Has the call-back generate the job's program and writes it; false when it refused the job. */
    protected boolean writeProgram(Job job, ServerContext server, String sDirectory, String sFile)
        throws SchedulerException, IOException {
        if (!m_callback.setAppServer(server) || !m_callback.setJob(job) || !m_callback.setFilename(sFile))
            return false;
        String sSource = m_sJobFileContent != null ? m_sJobFileContent : m_callback.generateSource();
        File file = new File(sDirectory, sFile);
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        Files.write(file.toPath(), (sSource == null ? "" : sSource).getBytes(StandardCharsets.UTF_8));
        return true;
    }

    protected static class ServerItem {
        final ServerContext m_server;
        ServerItem(ServerContext server) { m_server = server; }
        public String toString() {
            try { return m_server.getName(); } catch (RemoteException e) { return "?"; }
        }
    }
}
