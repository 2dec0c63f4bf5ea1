package com.ralnoro.olapadmin.actions;

import static com.ralnoro.olapadmin.actions.Dialogs.all;
import static com.ralnoro.olapadmin.actions.Dialogs.assertContains;
import static com.ralnoro.olapadmin.actions.Dialogs.assertShown;
import static com.ralnoro.olapadmin.actions.Dialogs.capture;
import static com.ralnoro.olapadmin.actions.Dialogs.context;
import static com.ralnoro.olapadmin.actions.Dialogs.find;
import static com.ralnoro.olapadmin.actions.Dialogs.install;
import static com.ralnoro.olapadmin.actions.Dialogs.press;
import static com.ralnoro.olapadmin.actions.Dialogs.provider;
import static com.ralnoro.olapadmin.actions.Dialogs.release;
import static com.ralnoro.olapadmin.actions.Dialogs.run;
import static com.ralnoro.olapadmin.actions.Dialogs.whenShown;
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
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.olapadmin.cubeviewer.CubeViewerDialog;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.SampleCube;
import com.ralnoro.olapadmin.utilities.WsSASLogFrame;
import com.ralnoro.olapadmin.utilities.studio.CubeSaveProcOlapDialog;
import com.ralnoro.scheduler.api.deployjob.DeployedJobDialog;
import com.ralnoro.scheduler.api.deployjob.RedeployedJobDialog;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.log4j.AppenderSkeleton;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The cube maintenance jobs E10-E16, G1, G2 run from the desktop's actions on the sample cube, built. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class CubeMaintenanceJobsTest {
	static final String CUBE = "SalesCube";

	@TempDir
	Path dir;
	Path repo;
	SimpleObject cube;
	OLAPActionsManager actions;
	/** The messages the program showed (answered without a window in the test run). */
	final List<String> messages = new ArrayList<>();
	AppenderSkeleton capture;

	@BeforeEach
	void open() throws Exception {
		System.setProperty("olapadmin.test.autoAnswer", "YES");
		MdObjectStore store = SampleCube.open(dir);
		repo = dir.resolve("repository.txt");
		SampleCube.build(store, CUBE).updateMetadata();
		cube = SampleCube.treeObject(CUBE, true);
		AbstractCubeSelectionAction.clearCurrentObject();
		actions = install(new OLAPActionsManager());
		capture = capture(messages);
	}

	@AfterEach
	void close() throws Exception {
		release(capture);
		WsAbstractApplicationActionsManager.setInstance(null);
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				if (w != Workspace.getWorkspace())
					w.dispose();
			for (JInternalFrame f : Workspace.getWorkspace().getDesktopWindowHandle().getAllFrames())
				f.dispose();
		});
	}

	static int submitted() {
		return WsAppServer.getSubmittedPrograms().size();
	}

	static String lastProgram() {
		List<String> programs = WsAppServer.getSubmittedPrograms();
		return programs.get(programs.size() - 1);
	}

	/** The lines of every list and text in the component. */
	static String text(Container c) {
		StringBuilder b = new StringBuilder();
		for (JList<?> l : all(c, JList.class))
			for (int i = 0; i < l.getModel().getSize(); i++)
				b.append(l.getModel().getElementAt(i)).append('\n');
		for (JTextComponent t : all(c, JTextComponent.class))
			b.append(t.getText()).append('\n');
		return b.toString();
	}

	static <T extends JInternalFrame> T frame(Class<T> type) {
		for (JInternalFrame f : Workspace.getWorkspace().getDesktopWindowHandle().getAllFrames())
			if (type.isInstance(f))
				return type.cast(f);
		throw new AssertionError("no " + type.getSimpleName() + " on the desktop");
	}

	// ---------------------------------------------------------------- the jobs

	@Test
	void synchronizeSubmitsTheSynchronizeProgramAndShowsTheLog() {
		int before = submitted();
		run(OLAPActionsManager.CUBE_SYNCH, cube);
		assertEquals(before + 1, submitted());
		assertContains(lastProgram(), "\"/Shared Data/Cubes/" + CUBE + "\"", "SYNCHRONIZE_LEVELS", "OLAP_SCHEMA = \"Sample OLAP Schema\"");
		assertContains(text(frame(WsSASLogFrame.class)), "SYNCHRONIZE_LEVELS");
	}

	@Test
	void viewCubeShowsMemberTreesMdxAndResult() {
		List<String> seen = new ArrayList<>();
		whenShown(CubeViewerDialog.class, w -> {
			seen.add(find(w, WATextArea.class, null).getText());
			JTree members = find(w, JTree.class, null);
			for (int i = 0; i < members.getRowCount(); i++)
				seen.add(String.valueOf(members.getPathForRow(i).getLastPathComponent()));
			JTable result = find(w, JTable.class, null);
			for (int c = 0; c < result.getColumnCount(); c++)
				seen.add("column " + result.getColumnName(c));
			press(w, "Close");
		});
		run(OLAPActionsManager.CUBE_VIEW, cube);
		assertContains(seen.get(0), "SELECT", "[Measures].[SALES_AMOUNTSUM]} ON COLUMNS", "[Time].DefaultMember.Children} ON ROWS", "[" + CUBE + "]");
		assertTrue(seen.containsAll(List.of("Time", "Product", "Measures", "column SALES_AMOUNTSUM")), seen::toString);
	}

	@Test
	void exportCodeWritesTheBuildProgramToTheChosenFile() throws Exception {
		Path file = dir.resolve("salescube.sas");
		whenShown(CubeSaveProcOlapDialog.class, w -> {
			find(w, WAComboBox.class, "SaveProcPath").setSelectedItem(file.toString());
			press(w, "OK");
		});
		run(OLAPActionsManager.CUBE_EXPORT_CODE, cube);
		assertContains(Files.readString(file), "PROC OLAP", "\"/Shared Data/Cubes/" + CUBE + "\"", "FACT                   = STAR.SALES_FACT",
				"DIMENSION Time", "DIMENSION Product", "MEASURE SALES_AMOUNTSUM");
	}

	@Test
	void disableAndEnableTellOnHowManyServersAndTheServerKeepsTheState() {
		WAdminResource bundle = new WAdminResource(EnableDisableCubeAction.class);
		run(OLAPActionsManager.CUBE_DISABLE, cube);
		assertShown(messages, bundle.formatString("CubeDisableAction.Success.fmt.txt", CUBE, "1", "1"));
		assertFalse(OlapServerObject.isCubeEnabled(CUBE));
		run(OLAPActionsManager.CUBE_ENABLE, cube);
		assertShown(messages, bundle.formatString("CubeEnableAction.Success.fmt.txt", CUBE, "1", "1"));
		assertTrue(OlapServerObject.isCubeEnabled(CUBE));
	}

	@Test
	void refreshTellsOnTheStatusBar() {
		int before = OlapServerObject.getRefreshCount(CUBE);
		run(OLAPActionsManager.CUBE_REFRESH_CUBE, cube);
		assertEquals(new WAdminResource(RefreshCubeAction.class).formatString("RefreshCube.Success.fmt.txt", CUBE),
				Workspace.getWorkspace().getStatusBar().getText());
		assertEquals(before + 1, OlapServerObject.getRefreshCount(CUBE));
	}

	@Test
	void deletePhysicalSubmitsTheDeleteProgramAndKeepsTheDefinition() throws Exception {
		int before = submitted();
		run(OLAPActionsManager.CUBE_DELETE_PHYSICAL, cube);
		assertEquals(before + 1, submitted());
		assertContains(lastProgram(), "\"/Shared Data/Cubes/" + CUBE + "\"", "DELETE_PHYSICAL", "OLAP_SCHEMA = \"Sample OLAP Schema\"");
		assertNotNull(MdFactory.connect(repo.toString()).getObject(cube.getID()));
	}

	@Test
	void impactAnalysisReportsWhatUsesTheCubeAndTheTablesItIsBuiltFrom() {
		run(OLAPActionsManager.TOOLS_IMPACT, cube);
		JInternalFrame view = Workspace.getWorkspace().getDesktopWindowHandle().getAllFrames()[0];
		assertContains(view.getTitle(), CUBE);
		assertContains(text(view), "OLAP schema: Sample OLAP Schema", "Folder: Cubes", "Table: SALES_FACT", "Table: TIME_DIM", "Table: PRODUCT_DIM");
	}

	@Test
	void deployWritesTheJobFileAndRedeployFromTheJobsSubmenuRegeneratesIt() throws Exception {
		Job job = ModelUtilities.getJobCube((Cube) Workspace.getMdFactory().getObject(cube.getID()));
		SimpleObject jobObject = new SimpleObjectImpl(job.getName(), job.getFQID(), "Job", "Job.CubeBuild");
		actions.setSelectionProvider(provider(jobObject));
		assertFalse(actions.getAction(OLAPActionsManager.REDEPLOY_JOBCUBE).isEnabled());
		Path out = dir.resolve("deployed");
		whenShown(DeployedJobDialog.class, w -> {
			((DeployedJobDialog) w).setDefaultDirectory(out.toString());
			press(w, "OK");
		});
		run(OLAPActionsManager.DEPLOY_JOBCUBE, jobObject);

		Job saved = (Job) MdFactory.connect(repo.toString()).getObject(job.getFQID());
		assertEquals(1, saved.getJFJobs().size());
		JFJob deployed = (JFJob) saved.getJFJobs().get(0);
		assertEquals("DeployedJob", deployed.getPublicType());
		Path file = out.resolve(deployed.getAttribute("FileName"));
		assertContains(Files.readString(file), "PROC OLAP", "\"/Shared Data/Cubes/" + CUBE + "\"");
		assertTrue(actions.getAction(OLAPActionsManager.REDEPLOY_JOBCUBE).isEnabled());

		Files.writeString(file, "old program");
		JMenuItem redeploy = deployedJobItem(jobObject, deployed.getName());
		whenShown(RedeployedJobDialog.class, w -> press(w, "OK"));
		redeploy.getAction().actionPerformed(new ActionEvent(redeploy, ActionEvent.ACTION_PERFORMED, redeploy.getText()));
		assertContains(Files.readString(file), "PROC OLAP", "\"/Shared Data/Cubes/" + CUBE + "\"");
	}

	/** The Redeploy item of the deployed job's submenu in the Scheduling menu of the job's popup. */
	JMenuItem deployedJobItem(SimpleObject job, String deployedName) {
		JMenu scheduling = null;
		for (Component c : actions.getPopupMenuFor(context(job)).getComponents())
			if (c instanceof JMenu && OLAPActionsManager.SCHEDULING.equals(c.getName()))
				scheduling = (JMenu) c;
		assertNotNull(scheduling);
		for (Component c : scheduling.getMenuComponents())
			if (c instanceof JMenu && deployedName.equals(((JMenu) c).getText()))
				return (JMenuItem) ((JMenu) c).getMenuComponent(0);
		throw new AssertionError("no submenu " + deployedName);
	}

	// ---------------------------------------------------------------- rules and refusals

	@Test
	void onlyExportAndImpactAnalysisAreOfferedForACubeNotBuilt() throws Exception {
		SampleCube.build(SampleCube.store(), "Unbuilt").updateMetadata();
		SimpleObject unbuilt = SampleCube.treeObject("Unbuilt", false);
		actions.setSelectionProvider(provider(unbuilt));
		for (String key : List.of(OLAPActionsManager.CUBE_SYNCH, OLAPActionsManager.CUBE_VIEW, OLAPActionsManager.CUBE_ENABLE,
				OLAPActionsManager.CUBE_DISABLE, OLAPActionsManager.CUBE_REFRESH_CUBE, OLAPActionsManager.CUBE_DELETE_PHYSICAL))
			assertFalse(actions.getAction(key).isEnabled(), key);
		assertTrue(actions.getAction(OLAPActionsManager.CUBE_EXPORT_CODE).isEnabled());
		assertTrue(actions.getAction(OLAPActionsManager.TOOLS_IMPACT).isEnabled());

		// run anyway (e.g. the tree went stale): the jobs that check again refuse and submit nothing
		int before = submitted();
		run(OLAPActionsManager.CUBE_SYNCH, unbuilt);
		run(OLAPActionsManager.CUBE_DELETE_PHYSICAL, unbuilt);
		assertEquals(before, submitted());
		assertShown(messages, new WAdminResource(SyncCubeAction.class).getString("Action.NoPermissions.txt"));
	}

	@Test
	void declinedConfirmationOrNoCodeServerSubmitsNothing() {
		int before = submitted();
		System.setProperty("olapadmin.test.autoAnswer", "NO");
		run(OLAPActionsManager.CUBE_SYNCH, cube);
		run(OLAPActionsManager.CUBE_DELETE_PHYSICAL, cube);
		assertEquals(before, submitted());

		System.setProperty("olapadmin.test.autoAnswer", "YES");
		WsAppServer.setDefaultAppServerFQID("");
		run(OLAPActionsManager.CUBE_SYNCH, cube);
		assertEquals(before, submitted());
		assertShown(messages, new WAdminResource(SyncCubeAction.class).getString("CubeTreeNode.NoSynchronize.txt"));
	}

	@Test
	void aCubeWithoutOlapSchemaIsNotViewedButItsDeleteRepairsTheSchemaWithATemporaryOne() throws Exception {
		Cube c = (Cube) Workspace.getMdFactory().getObject(cube.getID());
		c.getAssociatedOLAPSchemas(true).clear();
		c.updateMetadataAll();

		run(OLAPActionsManager.CUBE_VIEW, cube);
		assertShown(messages, new WAdminResource(ModelUtilities.class).formatString("OlapServer.NoSchemaForCube.fmt.txt", CUBE));

		run(OLAPActionsManager.CUBE_DELETE_PHYSICAL, cube);
		assertContains(lastProgram(), "DELETE_PHYSICAL", "TEMPORARY_OLAPSCHEMA_DONOTUSE");
		MdFactory saved = MdFactory.connect(repo.toString());
		List<String> schemas = new ArrayList<>();
		for (Object o : saved.getOMIUtil().getMetadataObjectsSubset(saved.createObjectStore(null, "test"),
				saved.getOMIUtil().getFoundationReposID(), "OLAPSchema", 0, null))
			schemas.add(((CMetadata) o).getName());
		assertEquals(List.of("Sample OLAP Schema"), schemas);
		assertNotNull(MdFactory.connect(repo.toString()).getObject(cube.getID()));
	}
}
