package com.ralnoro.olapadmin.actions;

import static com.ralnoro.olapadmin.actions.Desktop.UPDATE;
import static com.ralnoro.olapadmin.actions.Dialogs.finish;
import static com.ralnoro.olapadmin.actions.Dialogs.find;
import static com.ralnoro.olapadmin.actions.Dialogs.whenShown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.metadata.remote.Aggregation;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.olapadmin.designer.model.SampleCube;
import com.ralnoro.olapadmin.update.CubeCoalesceDesigner;
import com.ralnoro.olapadmin.update.CubeUpdateDesigner;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Build (E3, F2) makes a cube or shared dimension physical, and with it its jobs E4-E8, E10, E11, E13-E15 and F3-F5,
    F7 offered; Delete physical, the in-place update, coalesce and a new generation change it as the server records them. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class PhysicalObjectJobsTest {
	/** The menu items (under the Actions menu) of the jobs on a physical cube. */
	static final String[][] CUBE_JOBS = { { OLAPActionsManager.CUBE_QUICK_EDIT }, { UPDATE, OLAPActionsManager.CUBE_UPDATE_INPLACE },
			{ UPDATE, OLAPActionsManager.CUBE_UPDATE_NEWGEN }, { UPDATE, OLAPActionsManager.CUBE_UPDATE_COALESCE },
			{ UPDATE, OLAPActionsManager.CUBE_UPDATE_REORGANIZE }, { OLAPActionsManager.CUBE_AGGREGATION },
			{ OLAPActionsManager.CUBE_SYNCH }, { OLAPActionsManager.CUBE_VIEW }, { OLAPActionsManager.CUBE_ENABLE },
			{ OLAPActionsManager.CUBE_DISABLE }, { OLAPActionsManager.CUBE_REFRESH_CUBE }, { OLAPActionsManager.CUBE_DELETE_PHYSICAL } };
	/**
	 * A job under the Update submenu begins with UPDATE.
	 */
	static final String[][] DIMENSION_JOBS = { { OLAPActionsManager.SHAREDDIMENSION_QUICK_EDIT },
			{ UPDATE, OLAPActionsManager.SHAREDDIMENSION_UPDATE_INPLACE }, { UPDATE, OLAPActionsManager.SHAREDDIMENSION_UPDATE_REORGANIZE },
			{ OLAPActionsManager.SHAREDDIMENSION_DELETE_PHYSICAL } };

	@TempDir
	Path dir;
	Path repository;

	@BeforeEach
	void start() throws Exception {
		System.setProperty("olapadmin.test.autoAnswer", "YES");
		repository = Desktop.start(dir);
		// the code-running server chosen in Tools > Options (job A4)
		WsAppServer.setDefaultAppServerFQID(SampleCube.find(SampleCube.store(), "ServerContext", "SampleApp").getId());
	}

	@AfterEach
	void close() throws Exception {
		// Disposing the workspace on the event thread leaves nothing behind for the next test's
		// start.
		SwingUtilities.invokeAndWait(() -> Workspace.getWorkspace().dispose());
	}

	/** The menu path of the job as the Actions menu lists it ("Update/In place"). */
	static String item(String... keys) {
		return Arrays.stream(keys).map(Desktop::text).collect(Collectors.joining("/"));
	}

	/** Selects the object of the public type with the name (a cube and its build job share the name). */
	static void select(String name, String publicType) throws Exception {
		Desktop.select(name, publicType);
	}

	/** The menu paths of the jobs. */
	static List<String> items(String[][] jobs) {
		return Arrays.stream(jobs).map(PhysicalObjectJobsTest::item).collect(Collectors.toList());
	}

	/** The jobs that the Actions menu offers for the selection. */
	static List<String> offered(String[][] jobs) throws Exception {
		List<String> offered = items(jobs);
		// Keeps the jobs the Actions menu has enabled, in the table's order. Enabled items outside
		// the table are ignored.
		offered.retainAll(Desktop.enabledItems("Actions"));
		return offered;
	}

	/** The sample cube, designed and saved, built from the Actions menu. */
	void buildSales() throws Exception {
		// Saves the designed cube so the desktop lists it.
		SampleCube.build(SampleCube.store(), "Sales").updateMetadata();
		select("Sales", "Cube");
		// Until it is built, the cube offers none of the physical jobs.
		assertEquals(List.of(), offered(CUBE_JOBS));
		Desktop.clickAction(OLAPActionsManager.CUBE_BUILD);
		// Selected again, so the menu is read for the cube as built.
		select("Sales", "Cube");
	}

	/** The cube as the repository file holds it. */
	Cube saved(String name) throws Exception {
		// A new connection to the repository file, so this reads what was written rather than the
		// desktop's objects.
		return (Cube) SampleCube.find(MdFactory.connect(repository.toString()).createObjectStore(null, "check"), "Cube", name);
	}

	/** The partitions (NRACKS option) of each aggregation of the saved cube. */
	List<String> racks() throws Exception {
		List<String> racks = new ArrayList<>();
		for (Object aggregation : saved("Sales").getAggregations())
			for (Object p : ((Aggregation) aggregation).getProperties())
				if ("NRACKS".equals(((Property) p).getPropertyName()))
					racks.add(((Property) p).getDefaultValue());
		return racks;
	}

	/** Updates the cube from its own fact table with the update wizard. */
	static void update(String key) throws Exception {
		// The wizard is modal, so its answer must be waiting before the click.
		whenShown(CubeUpdateDesigner.class, w -> {
			find(w, WAComboBox.class, "newSourceTable").setSelectedIndex(1);
			finish((WAWizardDialog) w);
		});
		Desktop.clickAction(UPDATE, key);
	}

	@Test
	void buildOffersTheJobsOfThePhysicalCube() throws Exception {
		buildSales();
		assertEquals("Sales", saved("Sales").getCubeName());
		assertEquals(items(CUBE_JOBS), offered(CUBE_JOBS));
	}

	@Test
	void deletePhysicalTakesTheJobsAway() throws Exception {
		buildSales();
		Desktop.clickAction(OLAPActionsManager.CUBE_DELETE_PHYSICAL);
		select("Sales", "Cube");
		assertEquals("", saved("Sales").getCubeName());
		assertEquals(List.of(), offered(CUBE_JOBS));
	}

	@Test
	void updateInPlaceAddsAPartitionEachAggregationThatCoalesceFoldsBack() throws Exception {
		buildSales();
		update(OLAPActionsManager.CUBE_UPDATE_INPLACE);
		// Both aggregations go from one partition to two after one update in place.
		assertEquals(List.of("2", "2"), racks());
		// Checked afterwards, so a coalesce that never shows its wizard fails.
		boolean[] shown = new boolean[1];
		whenShown(CubeCoalesceDesigner.class, w -> {
			shown[0] = true;
			finish((WAWizardDialog) w);
		});
		select("Sales", "Cube");
		Desktop.clickAction(UPDATE, OLAPActionsManager.CUBE_UPDATE_COALESCE);
		assertTrue(shown[0], "the coalesce wizard");
		// Coalesce folds each aggregation back to a single partition.
		assertEquals(List.of("1", "1"), racks());
	}

	@Test
	void newGenerationMakesTheNextGenerationsCube() throws Exception {
		buildSales();
		update(OLAPActionsManager.CUBE_UPDATE_NEWGEN);
		Cube next = (Cube) saved("Sales").getNextGeneration();
		// The next generation's name starts with "Sales" but differs from it.
		assertTrue(next.getName().startsWith("Sales") && !next.getName().equals("Sales"), next::toString);
		assertEquals(next.getName(), next.getCubeName());
		assertEquals("Sales", next.getPreviousGeneration().getName());
	}

	@Test
	void sharedDimensionBuildOffersItsJobsAndDeletePhysicalTakesThemAway() throws Exception {
		SampleCube.saveProductDimension(SampleCube.store());
		select("Product", "SharedDimension");
		assertEquals(List.of(), offered(DIMENSION_JOBS));
		Desktop.clickAction(OLAPActionsManager.BUILD_SHARED_DIMENSION);
		select("Product", "SharedDimension");
		assertEquals(items(DIMENSION_JOBS), offered(DIMENSION_JOBS));
		// Counted before the job, so only the programs the delete submits are checked.
		int before = WsAppServer.getSubmittedPrograms().size();
		Desktop.clickAction(OLAPActionsManager.SHAREDDIMENSION_DELETE_PHYSICAL);
		Dialogs.assertContains(String.join("\n", Dialogs.submittedSince(before)), "DELETE_PHYSICAL", "DIMENSION \"/Shared Data/Cubes/Product\"");
		select("Product", "SharedDimension");
		assertEquals(List.of(), offered(DIMENSION_JOBS));
	}
}
