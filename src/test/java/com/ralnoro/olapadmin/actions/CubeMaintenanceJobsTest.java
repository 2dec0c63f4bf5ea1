/*
 * Drives the cube maintenance menu actions end to end. Before each test, the program starts on a
 * fresh repository copy, the sample's application server is set as the default, and the sample
 * cube is written. Dialogs are answered through whenShown handlers and confirmations through the
 * olapadmin.test.autoAnswer property. Each test then checks submitted programs, written files,
 * shown messages or server state. After each test, message capture is released and every window is
 * disposed.
 */
package com.ralnoro.olapadmin.actions;

import static com.ralnoro.olapadmin.actions.Dialogs.all;
import static com.ralnoro.olapadmin.actions.Dialogs.assertContains;
import static com.ralnoro.olapadmin.actions.Dialogs.assertShown;
import static com.ralnoro.olapadmin.actions.Dialogs.capture;
import static com.ralnoro.olapadmin.actions.Dialogs.find;
import static com.ralnoro.olapadmin.actions.Dialogs.press;
import static com.ralnoro.olapadmin.actions.Dialogs.release;
import static com.ralnoro.olapadmin.actions.Dialogs.whenShown;
import static com.ralnoro.olapadmin.actions.Desktop.clickAction;
import static com.ralnoro.olapadmin.actions.Desktop.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.iom.orb.OlapServerObject;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.SampleCube;
import com.ralnoro.olapadmin.utilities.WsSASLogFrame;
import com.ralnoro.olapadmin.utilities.studio.CubeSaveProcOlapDialog;
import com.ralnoro.scheduler.api.deployjob.DeployedJobDialog;
import com.ralnoro.scheduler.api.deployjob.RedeployedJobDialog;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsAppServer;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.log4j.AppenderSkeleton;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The cube maintenance jobs E10, E12-E14, E16, G1, G2 from the desktop program's start, on the sample cube selected in the tree
    (built from the Actions menu where the job needs a physical cube); E11 and E15 are in SampleDataJobsTest and PhysicalObjectJobsTest. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class CubeMaintenanceJobsTest {
	/**
	 * The name is used both to find the cube in the trees and to match the expected program text.
	 */
	static final String CUBE = "SalesCube";

	/**
	 * JUnit gives each test a new directory, which holds the repository copy and every file
	 * written.
	 */
	@TempDir
	Path dir;
	Path repository;
	/** The messages the program showed (answered without a window in the test run). */
	final List<String> messages = new ArrayList<>();
	AppenderSkeleton capture;

	@BeforeEach
	void start() throws Exception {
		// Set before Desktop.start, which puts in "OK" only when the property is null; "YES"
		// accepts confirmations.
		System.setProperty("olapadmin.test.autoAnswer", "YES");
		repository = Desktop.start(dir);
		// The sample's ServerContext named SampleApp becomes the server that programs are
		// submitted to. One test later clears it to check the refusal path.
		WsAppServer.setDefaultAppServerFQID(SampleCube.find(SampleCube.store(), "ServerContext", "SampleApp").getId());
		// The cube is written to the sample store before the program is used, so it appears in the
		// trees for selection.
		SampleCube.build(SampleCube.store(), CUBE).updateMetadata();
		capture = capture(messages);
	}

	@AfterEach
	void close() throws Exception {
		// Capture is released first, then every window is disposed on the event thread so the next
		// test starts without leftover frames or dialogs.
		release(capture);
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/** Selects the cube in the tree and builds it with Actions > Build. */
	static void selectBuilt() throws Exception {
		// The cube is selected again after the build, so later actions act on a selection made
		// after the build.
		Desktop.select(CUBE, "Cube");
		clickAction(OLAPActionsManager.CUBE_BUILD);
		Desktop.select(CUBE, "Cube");
	}

	/**
	 * The running count of submitted programs; tests compare it before and after an action.
	 */
	static int submitted() {
		return WsAppServer.getSubmittedPrograms().size();
	}

	static String lastProgram() {
		List<String> programs = WsAppServer.getSubmittedPrograms();
		// Throws if nothing has been submitted yet.
		return programs.get(programs.size() - 1);
	}

	/** The lines of every list and text in the component. */
	static String lines(Container c) {
		// List elements come first, then component texts, each followed by a newline.
		StringBuilder b = new StringBuilder();
		for (JList<?> l : all(c, JList.class))
			for (int i = 0; i < l.getModel().getSize(); i++)
				b.append(l.getModel().getElementAt(i)).append('\n');
		for (JTextComponent t : all(c, JTextComponent.class))
			b.append(t.getText()).append('\n');
		return b.toString();
	}

	static JInternalFrame frame(Class<? extends JInternalFrame> type, String title) {
		// The first frame of the type whose title contains the text is returned; an empty title
		// matches any frame of that type.
		for (JInternalFrame f : Workspace.getWorkspace().getDesktopWindowHandle().getAllFrames())
			if (type.isInstance(f) && f.getTitle().contains(title))
				return f;
		throw new AssertionError("no " + type.getSimpleName() + " " + title + " on the desktop");
	}

	// ---------------------------------------------------------------- the jobs

	@Test
	void synchronizeSubmitsTheSynchronizeProgramAndShowsTheLog() throws Exception {
		selectBuilt();
		int before = submitted();
		clickAction(OLAPActionsManager.CUBE_SYNCH);
		assertEquals(before + 1, submitted());
		// Exactly one program is expected, naming the cube's metadata path, the SYNCHRONIZE_LEVELS
		// option and the cube's schema.
		assertContains(lastProgram(), "\"/Shared Data/Cubes/" + CUBE + "\"", "SYNCHRONIZE_LEVELS", "OLAP_SCHEMA = \"Sample OLAP Schema\"");
		assertContains(lines(frame(WsSASLogFrame.class, "")), "SYNCHRONIZE_LEVELS");
	}

	@Test
	void exportCodeOfACubeNotBuiltWritesTheBuildProgramToTheChosenFile() throws Exception {
		// The handler is registered before the click, so it fills in the path and presses OK on
		// the dialog the click opens.
		Path file = dir.resolve("salescube.sas");
		whenShown(CubeSaveProcOlapDialog.class, w -> {
			find(w, WAComboBox.class, "SaveProcPath").setSelectedItem(file.toString());
			press(w, "OK");
		});
		Desktop.select(CUBE, "Cube");
		clickAction(OLAPActionsManager.CUBE_EXPORT_CODE);
		// The cube is never built here, which shows that export works from metadata alone.
		assertContains(Files.readString(file), "PROC OLAP", "\"/Shared Data/Cubes/" + CUBE + "\"", "FACT                   = STAR.SALES_FACT",
				"DIMENSION Time", "DIMENSION Product", "MEASURE SALES_AMOUNTSUM");
	}

	@Test
	void disableAndEnableTellOnHowManyServersAndTheServerKeepsTheState() throws Exception {
		// The bundle is loaded for the action's class so the expected text matches what the action
		// formats, here with the cube name and the counts "1" and "1".
		WAdminResource bundle = new WAdminResource(EnableDisableCubeAction.class);
		selectBuilt();
		clickAction(OLAPActionsManager.CUBE_DISABLE);
		assertShown(messages, bundle.formatString("CubeDisableAction.Success.fmt.txt", CUBE, "1", "1"));
		// The server stub's own state is checked, not just the message.
		assertFalse(OlapServerObject.isCubeEnabled(CUBE));
		clickAction(OLAPActionsManager.CUBE_ENABLE);
		assertShown(messages, bundle.formatString("CubeEnableAction.Success.fmt.txt", CUBE, "1", "1"));
		assertTrue(OlapServerObject.isCubeEnabled(CUBE));
	}

	@Test
	void refreshTellsOnTheStatusBar() throws Exception {
		selectBuilt();
		// The refresh must reach the server exactly once: the count goes from its value before to
		// that value plus one.
		int before = OlapServerObject.getRefreshCount(CUBE);
		clickAction(OLAPActionsManager.CUBE_REFRESH_CUBE);
		assertEquals(new WAdminResource(RefreshCubeAction.class).formatString("RefreshCube.Success.fmt.txt", CUBE),
				Workspace.getWorkspace().getStatusBar().getText());
		assertEquals(before + 1, OlapServerObject.getRefreshCount(CUBE));
	}

	@Test
	void impactAnalysisOfACubeNotBuiltReportsWhatUsesItAndTheTablesItIsBuiltFrom() throws Exception {
		Desktop.select(CUBE, "Cube");
		// Tools and Impact are clicked by their labels; the cube is not built.
		Desktop.click(text(OLAPActionsManager.TOOLS), text(OLAPActionsManager.TOOLS_IMPACT));
		assertContains(lines(frame(JInternalFrame.class, CUBE)), "OLAP schema: Sample OLAP Schema", "Folder: Cubes",
				"Table: SALES_FACT", "Table: TIME_DIM", "Table: PRODUCT_DIM");
	}

	@Test
	void deployWritesTheJobFileAndRedeployRegeneratesIt() throws Exception {
		// Labels are looked up by action key, so the test follows the resource text.
		String deploy = text(OLAPActionsManager.DEPLOY_JOBCUBE), redeploy = text(OLAPActionsManager.REDEPLOY_JOBCUBE);
		JTree tree = Desktop.select(CUBE, "Job.CubeBuild");
		// Before deployment, Deploy is the only enabled Actions item.
		assertEquals(List.of(deploy), Desktop.enabledItems(text(OLAPActionsManager.ACTIONS)));
		Path out = dir.resolve("deployed");
		whenShown(DeployedJobDialog.class, w -> {
			((DeployedJobDialog) w).setDefaultDirectory(out.toString());
			press(w, "OK");
		});
		Desktop.click(text(OLAPActionsManager.ACTIONS), deploy);

		// A new factory connection reads the repository file, so the check sees what was saved
		// rather than the program's in-memory objects.
		Job job = (Job) SampleCube.find(MdFactory.connect(repository.toString()).createObjectStore(null, "check"), "Job", CUBE);
		assertEquals(1, job.getJFJobs().size());
		JFJob deployed = (JFJob) job.getJFJobs().get(0);
		assertEquals("DeployedJob", deployed.getPublicType());
		// The deployed job's FileName attribute is resolved against the directory given to the
		// deploy dialog.
		Path file = out.resolve(deployed.getAttribute("FileName"));
		assertContains(Files.readString(file), "PROC OLAP", "\"/Shared Data/Cubes/" + CUBE + "\"");
		// Once a deployed job exists, Redeploy is enabled beside Deploy.
		assertEquals(List.of(deploy, redeploy), Desktop.enabledItems(text(OLAPActionsManager.ACTIONS)));

		// the job's pop-up lists its deployed job under Scheduling, with Redeploy
		Files.writeString(file, "old program");
		whenShown(RedeployedJobDialog.class, w -> press(w, "OK"));
		Desktop.popup(tree, text(OLAPActionsManager.SCHEDULING), deployed.getName(), redeploy);
		assertContains(Files.readString(file), "PROC OLAP", "\"/Shared Data/Cubes/" + CUBE + "\"");

		// and so does the deployed job's own Actions menu
		Files.writeString(file, "old program");
		whenShown(RedeployedJobDialog.class, w -> press(w, "OK"));
		Desktop.select(deployed.getName(), "DeployedJob");
		Desktop.click(text(OLAPActionsManager.ACTIONS), redeploy);
		assertContains(Files.readString(file), "PROC OLAP", "\"/Shared Data/Cubes/" + CUBE + "\"");
	}

	// ---------------------------------------------------------------- rules and refusals

	/** Runs the action under the key on the tree's selection, as its menu item would had the menu been built before the selection changed. */
	static void runStale(String key) throws Exception {
		// The action is invoked directly on the event thread, skipping menu enablement, so only
		// the action's own checks can refuse.
		SwingUtilities.invokeAndWait(() -> WsAbstractApplicationActionsManager.getInstance().getAction(key)
				.actionPerformed(new ActionEvent(Workspace.getWorkspace(), ActionEvent.ACTION_PERFORMED, key)));
	}

	@Test
	void synchronizeAndDeletePhysicalRunOnACubeNotBuiltRefuseAndSubmitNothing() throws Exception {
		Desktop.select(CUBE, "Cube");
		int before = submitted();
		// The cube has not been built here, so both actions must refuse with the no-permissions
		// message.
		runStale(OLAPActionsManager.CUBE_SYNCH);
		runStale(OLAPActionsManager.CUBE_DELETE_PHYSICAL);
		assertEquals(before, submitted());
		assertShown(messages, new WAdminResource(SyncCubeAction.class).getString("Action.NoPermissions.txt"));
		assertShown(messages, new WAdminResource(DeletePhysicalCubeAction.class).getString("Action.NoPermissions.txt"));
	}

	@Test
	void declinedConfirmationOrNoCodeServerSubmitsNothing() throws Exception {
		selectBuilt();
		int before = submitted();
		// "NO" declines both confirmations; the property is changed between actions.
		System.setProperty("olapadmin.test.autoAnswer", "NO");
		clickAction(OLAPActionsManager.CUBE_SYNCH);
		clickAction(OLAPActionsManager.CUBE_DELETE_PHYSICAL);
		assertEquals(before, submitted());

		System.setProperty("olapadmin.test.autoAnswer", "YES");
		// With an empty default server ID, synchronize refuses with the no-synchronize message.
		WsAppServer.setDefaultAppServerFQID("");
		clickAction(OLAPActionsManager.CUBE_SYNCH);
		assertEquals(before, submitted());
		assertShown(messages, new WAdminResource(SyncCubeAction.class).getString("CubeTreeNode.NoSynchronize.txt"));
	}

	@Test
	void aCubeWithoutOlapSchemaIsNotViewedButItsDeleteRepairsTheSchemaWithATemporaryOne() throws Exception {
		selectBuilt();
		Cube c = (Cube) SampleCube.find(SampleCube.store(), "Cube", CUBE);
		// The cube's schema associations are cleared and saved, leaving it without a schema.
		c.getAssociatedOLAPSchemas(true).clear();
		c.updateMetadataAll();
		Desktop.select(CUBE, "Cube");

		clickAction(OLAPActionsManager.CUBE_VIEW);
		assertShown(messages, new WAdminResource(ModelUtilities.class).formatString("OlapServer.NoSchemaForCube.fmt.txt", CUBE));

		clickAction(OLAPActionsManager.CUBE_DELETE_PHYSICAL);
		// Delete-physical still submits, naming a temporary schema in place of the missing one.
		assertContains(lastProgram(), "DELETE_PHYSICAL", "TEMPORARY_OLAPSCHEMA_DONOTUSE");
		MdFactory saved = MdFactory.connect(repository.toString());
		List<String> schemas = new ArrayList<>();
		// Every OLAPSchema object in the saved foundation repository is listed. Only the original
		// schema should remain, not the temporary one, and the cube must still exist.
		for (Object o : saved.getOMIUtil().getMetadataObjectsSubset(saved.createObjectStore(null, "test"),
				saved.getOMIUtil().getFoundationReposID(), "OLAPSchema", 0, null))
			schemas.add(((CMetadata) o).getName());
		assertEquals(List.of("Sample OLAP Schema"), schemas);
		assertNotNull(saved.getObject(c.getFQID()));
	}
}
