/* Stand-in for the scheduler's redeploy dialog: lists the deployed jobs (JobInfo ids of JFJob
   objects) and, on OK, regenerates each one's program through the call-back on the chosen
   server and writes it again to the directory and file recorded on the deployed job (or the
   directory chosen here when none is recorded), updating the deployed job in the store. */
package com.ralnoro.scheduler.api.deployjob;

import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.scheduler.model.JobInfo;
import com.ralnoro.scheduler.model.SchedulerException;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class RedeployedJobDialog extends DeployedJobDialog {
    private static final long serialVersionUID = 1L;

    public RedeployedJobDialog(JFrame owner, List jobs, UserContextInterface userContext,
                               DeployedJobCodeGenerationInterface callback, String sTitle, MdObjectStore store,
                               String sReposId, Tree folder, String sJobFileContent)
        throws MdException, RemoteException, SchedulerException {
        super(owner, userContext, jobs, callback, sTitle, store, sReposId, folder, sJobFileContent);
        m_txtFile.setText("");
        m_txtFile.setEnabled(false);
        JScrollPane list = new JScrollPane(new JList<>(jobs.toArray()));
        list.setPreferredSize(new java.awt.Dimension(300, 100));
        addField(3, "Deployed jobs:", list);
        if (!jobs.isEmpty()) {
            JFJob first = deployedJob(jobs.get(0));
            if (first != null)
                setDefaultDirectory(first.getAttribute("DirectoryName"));
        }
    }

    private JFJob deployedJob(Object info) throws RemoteException {
        String sID = info instanceof JobInfo ? ((JobInfo) info).getId() : String.valueOf(info);
        Object o = m_store.getFactory().createComplexMetadataObject(m_store, null, "JFJob", sID);
        return o instanceof JFJob && !((JFJob) o).isNewObject() ? (JFJob) o : null;
    }

    protected void onOK() {
        if (m_jobs.size() == 1 && m_txtFile.getText().trim().isEmpty())
            m_txtFile.setText("-");   // the file name comes from each deployed job
        super.onOK();
    }

    protected JFJob deploy(Object jobInfo, ServerContext server, String sDirectory) throws Exception {
        JFJob deployed = deployedJob(jobInfo);
        if (deployed == null)
            throw new SchedulerException("The deployed job " + jobInfo + " is not in the repository.");
        Job job = deployed.getAssociatedJob();
        String sDir = deployed.getAttribute("DirectoryName");
        String sFile = deployed.getAttribute("FileName");
        if (sDir == null || sDir.isEmpty())
            sDir = sDirectory;
        if (sFile == null || sFile.isEmpty())
            sFile = deployed.getName() + ".sas";
        if (job == null || !writeProgram(job, server, sDir, sFile))
            return null;
        record(deployed, server, sDir, sFile);
        deployed.touch();
        deployed.updateMetadataAll();
        return deployed;
    }
}
