/*
 * Runs the desktop on a copy of the sample whose job directory is redirected into the temp dir,
 * then works the scheduling pop-up. It deploys the scheduler job to a chosen directory and checks
 * the generated file and the single deployed-job object written to the repository. It then
 * overwrites the file, redeploys, and reads the deployed job's properties dialog. A second test
 * redeploys through the Tools menu after selecting a deployed job in the tree it offers. Each
 * dialog answer is registered with whenShown before the menu action that opens it.
 */
package com.ralnoro.wadmin.scheduling;

import static com.ralnoro.olapadmin.actions.Dialogs.all;
import static com.ralnoro.olapadmin.actions.Dialogs.assertContains;
import static com.ralnoro.olapadmin.actions.Dialogs.find;
import static com.ralnoro.olapadmin.actions.Dialogs.label;
import static com.ralnoro.olapadmin.actions.Dialogs.press;
import static com.ralnoro.olapadmin.actions.Dialogs.whenShown;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.olapadmin.actions.Desktop;
import com.ralnoro.scheduler.api.deployjob.DeployedJobDialog;
import com.ralnoro.scheduler.api.deployjob.RedeployedJobDialog;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;
import com.ralnoro.workspace.visuals.tree.FoldersTree;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Jobs G3 and G4 from the desktop on the sample's jobs: the scheduling pop-up and Tools > Redeploy Jobs for Scheduling. */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class SchedulingJobsTest {
	/**
	 * Looked up from the plug-in's resources so that menus are found by the text they show.
	 */
	static final String SCHEDULING = label(DeploySchedulingPlugin.class, "DeploySchedulingPlugin.SchedulingMenuItem.txt");

	@TempDir
	Path dir;

	/** Starts the desktop on a copy of the sample whose deployed job was written to dir. */
	Path start() throws Exception {
		Path repository = dir.resolve("repository.txt");
		// Rewrites the DirectoryName entry so that deployed files land in dir; if that text is
		// absent, replace leaves the repository unchanged.
		Files.writeString(repository, Files.readString(Paths.get("stubs/sample/repository.txt"))
				.replace("DirectoryName=target/jobs", "DirectoryName=" + dir));
		return Desktop.start(dir, repository);
	}

	@Test
	void thePopUpDeploysAndRedeploysTheSchedulerJobAndShowsItsDeployedJob() throws Exception {
		Path repository = start();
		JTree tree = Desktop.select("Nightly Sales Flow");
		Path out = dir.resolve("deployed");
		whenShown(DeployedJobDialog.class, w -> {
			((DeployedJobDialog) w).setDefaultDirectory(out.toString());
			press(w, "OK");
		});
		Desktop.popup(tree, SCHEDULING, label(DeploySchedulingPlugin.class, "DeploySchedulingPlugin.DeployMenuItem.txt"));
		Path file = out.resolve("Nightly Sales Flow.sas");
		assertContains(Files.readString(file), "%include \"Load Sales Facts.sas\";", "SampleApp");
		// Reads the repository file through a separate connection, so the check sees what the
		// desktop stored.
		Job job = (Job) MdFactory.connect(repository.toString()).getObject("A5SAMPLE.AJ000102");
		assertEquals(1, job.getJFJobs().size());
		assertEquals("DeployedJob", ((JFJob) job.getJFJobs().get(0)).getPublicType());

		// Overwritten with a marker, so the next check shows the redeploy rewrote the file.
		Files.writeString(file, "old program");
		whenShown(RedeployedJobDialog.class, w -> press(w, "OK"));
		// After deploying, the menu path runs Scheduling, then the job's name, then Redeploy.
		Desktop.popup(tree, SCHEDULING, "Nightly Sales Flow", label(DeploySchedulingPlugin.class, "DeploySchedulingPlugin.RedeployMenuItem.txt"));
		assertContains(Files.readString(file), "%include \"Load Sales Facts.sas\";");

		String[] shown = new String[1];
		// Joins the title, then the text fields, then the labels, with "|", so
		// "|Type:|DeployedJob|" matches only when those two labels are adjacent and DeployedJob is
		// not the last one.
		whenShown(WAPropertyDialog.class, w -> {
			shown[0] = ((WAPropertyDialog) w).getTitle();
			for (JTextField t : all(w, JTextField.class))
				shown[0] += "|" + t.getText();
			for (JLabel l : all(w, JLabel.class))
				shown[0] += "|" + l.getText();
			// Cancel, so reading the dialog changes nothing.
			press(w, "Cancel");
		});
		Desktop.popup(tree, SCHEDULING, "Nightly Sales Flow", label(DeploySchedulingPlugin.class, "DeploySchedulingPlugin.Menu.Properties.txt"));
		assertContains(shown[0], "Nightly Sales Flow", "|Type:|DeployedJob|");
	}

	@Test
	void redeployFromTheToolsMenuOffersTheDeployedJobAndRegeneratesItsFile() throws Exception {
		start();
		Path file = dir.resolve("Load Sales Facts.sas");
		Files.writeString(file, "old program");
		// Describes the deployed job as the dialog's tree would hold it, so that it can be
		// selected by object.
		SimpleObject deployed = new SimpleObjectImpl("Load Sales Facts", "A5SAMPLE.AJ000106", "JFJob", "DeployedJob");
		int[] offered = new int[1];
		whenShown(WAStandardDialog.class, w -> {
			FoldersTree tree = find(w, FoldersTree.class, null);
			tree.selectObjects(new SimpleObject[] { deployed });
			// A count of 1 shows the tree offered that deployed job.
			offered[0] = tree.getSelectionCount();
			press(w, "OK");
		});
		whenShown(RedeployedJobDialog.class, w -> press(w, "OK"));
		Desktop.click("Tools", label(RedeployFromToolsMenu.class, "RedeployFromToolsMenu.RedeployMenuItem.txt"));
		assertEquals(1, offered[0]);
		// The regenerated step code replaces the "old program" marker.
		assertContains(Files.readString(file), "proc sort data=STAR.SALES_FACT;");
	}
}
