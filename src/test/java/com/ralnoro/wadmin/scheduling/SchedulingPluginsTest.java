package com.ralnoro.wadmin.scheduling;

import static com.ralnoro.olapadmin.actions.Dialogs.find;
import static com.ralnoro.olapadmin.actions.Dialogs.press;
import static com.ralnoro.olapadmin.actions.Dialogs.whenShown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.olapadmin.utilities.SampleRepository;
import com.ralnoro.scheduler.api.deployjob.DeployedJobDialog;
import com.ralnoro.scheduler.api.deployjob.RedeployedJobDialog;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;
import com.ralnoro.workspace.visuals.tree.FoldersTree;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The scheduling plug-ins as the framework loads and calls them (context menu, Tools menu), on a copy of the sample repository. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class SchedulingPluginsTest {
    static final WAdminResource BUNDLE = new WAdminResource(DeploySchedulingPlugin.class);
    static final String FOLDER = "A5SAMPLE.AT000001";

    @TempDir
    Path dir;
    Path repo;

    @BeforeEach
    void copyRepository() throws Exception {
        repo = SampleRepository.copy(dir);
        System.setProperty("olapadmin.test.autoAnswer", "OK");
        System.setProperty("olapadmin.noExit", "true");
    }

    /** The desktop's workspace, connected; with a project repository when one is given. */
    static Workspace start(String projectRepositoryId) {
        Workspace ws = projectRepositoryId == null ? new Workspace() : new Workspace() {
            public String getProjectRepositoryId() { return projectRepositoryId; }
        };
        ws.startup(ws, false, false);
        return ws;
    }

    /** A job in folder Shared Data whose own code is the given text; its tree object. */
    static SimpleObject job(String name, String role, String code) throws Exception {
        MdFactory f = Workspace.getMdFactory();
        MdObjectStore store = f.createObjectStore(null, "test");
        Job job = (Job) f.createComplexMetadataObject(store, name, "Job", "A0000001.A5SAMPLE");
        job.setPublicType("Job");
        if (role != null)
            job.setTransformRole(role);
        job.setAttribute("IsUserDefined", "1");
        TextStore text = (TextStore) f.createComplexMetadataObject(store, name + " code", "TextStore", job.getFQID());
        text.setStoredText(code);
        job.getSourceCodes().add(text);
        job.getTrees().add(f.createComplexMetadataObject(store, null, "Tree", FOLDER));
        job.updateMetadataAll();
        return new SimpleObjectImpl(name, job.getFQID(), "Job", "Job");
    }

    /** A deployed job of the job, recorded as written to dir/file; its tree object. */
    static SimpleObject deployedJob(SimpleObject jobObject, Path dir, String file) throws Exception {
        MdFactory f = Workspace.getMdFactory();
        MdObjectStore store = f.createObjectStore(null, "test");
        Job job = (Job) f.createComplexMetadataObject(store, null, "Job", jobObject.getID());
        JFJob deployed = (JFJob) f.createComplexMetadataObject(store, jobObject.getName(), "JFJob", job.getFQID());
        deployed.setPublicType("DeployedJob");
        deployed.getAssociation("AssociatedJob").add(job);
        deployed.setAttribute("DirectoryName", dir.toString());
        deployed.setAttribute("FileName", file);
        deployed.getTrees().add(f.createComplexMetadataObject(store, null, "Tree", FOLDER));
        deployed.updateMetadataAll();
        return new SimpleObjectImpl(jobObject.getName(), deployed.getFQID(), "JFJob", "DeployedJob");
    }

    /** The Scheduling submenu the plug-ins add to the tree's context menu, or null. */
    static JMenu schedulingMenu(SimpleObject... selection) {
        JPopupMenu popup = new JPopupMenu();
        Workspace.getWorkspace().getPluginLoader().addContextMenuItems(popup, selection);
        for (Component c : popup.getComponents())
            if (c instanceof JMenu && BUNDLE.getString("DeploySchedulingPlugin.SchedulingMenuItem.txt").equals(((JMenu) c).getText()))
                return (JMenu) c;
        return null;
    }

    static List<String> texts(JMenu menu) {
        List<String> texts = new ArrayList<>();
        for (Component c : menu.getMenuComponents())
            texts.add(((JMenuItem) c).getText());
        return texts;
    }

    static JMenuItem item(JMenu menu, String text) {
        for (Component c : menu.getMenuComponents())
            if (text.equals(((JMenuItem) c).getText()))
                return (JMenuItem) c;
        throw new AssertionError("no item " + text + " in " + texts(menu));
    }

    /** Runs the menu item as a click does; a modal dialog it opens blocks until answered. */
    static void click(JMenuItem item) {
        item.getAction().actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getText()));
    }

    @Test
    void contextMenuOffersDeployForSchedulerJobsAndRedeployForDeployedJobs() throws Exception {
        start(null);
        SimpleObject scheduler = job("Nightly flow", "SCHEDULER_JOB", "data _null_; run;");
        SimpleObject plain = job("Load sales", null, "data sales; run;");
        SimpleObject deployed = deployedJob(plain, dir, "load_sales.sas");

        JMenu menu = schedulingMenu(scheduler);
        assertNotNull(menu);
        assertEquals(List.of(BUNDLE.getString("DeploySchedulingPlugin.DeployMenuItem.txt")), texts(menu));
        menu = schedulingMenu(deployed);
        assertNotNull(menu);
        assertEquals(List.of(BUNDLE.getString("DeploySchedulingPlugin.RedeployMenuItem.txt")), texts(menu));
        assertEquals(null, schedulingMenu(plain));
        assertEquals(null, schedulingMenu(scheduler, plain));
    }

    @Test
    void contextMenuOffersNothingInTheProjectRepository() throws Exception {
        start("A5SAMPLE");
        SimpleObject scheduler = job("Nightly flow", "SCHEDULER_JOB", "data _null_; run;");
        assertEquals(null, schedulingMenu(scheduler));
    }

    @Test
    void deployWritesDeployedJobAndProgram() throws Exception {
        start(null);
        SimpleObject scheduler = job("Nightly flow", "SCHEDULER_JOB", "data _null_; put 'nightly'; run;");
        Path out = dir.resolve("deployed");
        whenShown(DeployedJobDialog.class, w -> {
            ((DeployedJobDialog) w).setDefaultDirectory(out.toString());
            press(w, "OK");
        });
        click(item(schedulingMenu(scheduler), BUNDLE.getString("DeploySchedulingPlugin.DeployMenuItem.txt")));

        Job job = (Job) MdFactory.connect(repo.toString()).getObject(scheduler.getID());
        assertEquals(1, job.getJFJobs().size());
        JFJob deployed = (JFJob) job.getJFJobs().get(0);
        assertEquals("DeployedJob", deployed.getPublicType());
        assertEquals("Nightly flow.sas", deployed.getAttribute("FileName"));
        assertEquals(FOLDER, ((Tree) deployed.getTrees().get(0)).getFQID());
        String program = Files.readString(out.resolve("Nightly flow.sas"));
        assertTrue(program.contains("data _null_; put 'nightly'; run;"), program);
        assertTrue(program.contains("SampleApp"), program); // generated for the chosen server

        // the job now offers Redeploy and a submenu for its deployed job
        assertTrue(texts(schedulingMenu(scheduler)).contains(BUNDLE.getString("DeploySchedulingPlugin.RedeployMenuItem.txt")));
        assertTrue(texts(schedulingMenu(scheduler)).contains("Nightly flow"));
    }

    @Test
    void redeployFromToolsMenuRegeneratesTheJobFile() throws Exception {
        start(null);
        SimpleObject plain = job("Load sales", null, "data sales; set star.sales_fact; run;");
        SimpleObject deployed = deployedJob(plain, dir, "load_sales.sas");
        Path file = dir.resolve("load_sales.sas");
        Files.writeString(file, "old program");

        JMenu tools = new JMenu("Tools");
        Workspace.getWorkspace().getPluginLoader().addToolsMenuItems(tools);
        String label = new WAdminResource(RedeployFromToolsMenu.class).getString("RedeployFromToolsMenu.RedeployMenuItem.txt");
        JMenuItem redeploy = item(tools, label);

        whenShown(WAStandardDialog.class, w -> {
            FoldersTree tree = find(w, FoldersTree.class, null);
            tree.selectObjects(new SimpleObject[] {deployed});
            assertEquals(1, tree.getSelectionCount(), "the deployed job is offered");
            press(w, "OK");
        });
        whenShown(RedeployedJobDialog.class, w -> press(w, "OK"));
        click(redeploy);

        String program = Files.readString(file);
        assertFalse(program.contains("old program"), program);
        assertTrue(program.contains("data sales; set star.sales_fact; run;"), program);
    }
}
