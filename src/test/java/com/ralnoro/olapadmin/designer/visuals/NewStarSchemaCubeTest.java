/*
 * Drives the desktop program through File ▸ New ▸ Cube to check the star schema cube wizard. Each
 * test starts the desktop in a fresh temporary folder and registers whenShown handlers for the
 * dialogs it expects. It then presses the menu items that open those dialogs, and asserts on lists
 * that the handlers filled in. Handlers must be registered before Desktop.click, since that click
 * opens the designer whose actions bring up the other dialogs. toPage, pick, unpick and path work
 * the wizard pages and their trees as a user would. shared writes shared dimensions straight into
 * the sample store, and aggregationsAfter wraps the aggregation-table scenarios.
 */
package com.ralnoro.olapadmin.designer.visuals;

import static com.ralnoro.olapadmin.actions.Dialogs.assertContains;
import static com.ralnoro.olapadmin.actions.Dialogs.field;
import static com.ralnoro.olapadmin.actions.Dialogs.find;
import static com.ralnoro.olapadmin.actions.Dialogs.submittedSince;
import static com.ralnoro.olapadmin.actions.Dialogs.whenShown;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.olapadmin.actions.Desktop;
import com.ralnoro.olapadmin.actions.Dialogs;
import com.ralnoro.olapadmin.designer.model.DimensionTable;
import com.ralnoro.olapadmin.designer.model.LoadTable;
import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.SampleCube;
import com.ralnoro.olapadmin.designer.model.SharedDimensionTable;
import com.ralnoro.olapadmin.designer.model.Statistic;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.studio.CubeSaveProcOlapDialog;
import com.ralnoro.olapadmin.utilities.studio.CubeSaveProcOlapPanel;
import com.ralnoro.olapadmin.utilities.studio.PhysicalTableSelector;
import com.ralnoro.wadmin.visuals.ComboButton;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WsAppServer;

import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** File ▸ New ▸ Cube on a star schema, from the desktop program's start. */
@Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class NewStarSchemaCubeTest {
	/**
	 * JUnit gives each test a new folder; Desktop.start uses it, and the first test writes its
	 * StarSales.sas program there.
	 */
	@TempDir
	Path dir;

	@Test
	void starSchemaCubeGetsTheDimensionTablesPageAndItsBuildProgramNamesFactAndDimensionTables() throws Exception {
		Desktop.start(dir);
		// Points the default app server at the SampleApp server context found in the sample store,
		// before any dialog opens.
		WsAppServer.setDefaultAppServerFQID(SampleCube.find(SampleCube.store(), "ServerContext", "SampleApp").getId());
		Desktop.select("Cubes");
		// Counting the programs submitted so far lets submittedSince(before) return only the build
		// submitted by this test.
		int before = WsAppServer.getSubmittedPrograms().size();
		List<String> pages = new ArrayList<>();
		Path file = dir.resolve("StarSales.sas");
		// Ticks the long form option and sends its program to the temporary StarSales.sas, which
		// is read back after the click to check the FACT and DIMTBL statements.
		whenShown(CubeSaveProcOlapDialog.class, w -> {
			CubeSaveProcOlapPanel panel = find(w, CubeSaveProcOlapPanel.class, null);
			Dialogs.<JCheckBox>field(panel, "longFormBox").setSelected(true);
			Dialogs.<WAComboBox>field(panel, "longFormPath").setSelectedItem(file.toString());
			Dialogs.<AbstractButton>field(w, "m_btnOk").doClick();
		});
		whenShown(CubeFinishButtonDialog.class, w -> {
			find(w, JRadioButton.class, null).setSelected(true); // save and build
			Dialogs.<AbstractButton>field(w, "m_btnOk").doClick();
		});
		// Goes General → input table → dimension tables, then defines the Time dimension and the
		// measure directly in the cube model instead of through their own dialogs.
		whenShown(CubeDesigner.class, w -> {
			WAWizardDialog wizard = (WAWizardDialog) w;
			AbstractButton next = field(w, "m_btnNext");
			CubeGeneralPanel general = find(w, CubeGeneralPanel.class, null);
			Dialogs.<WATextField>field(general, "inputCubeName").setText("StarSales");
			Dialogs.<WAComboBox>field(general, "inputCubePath").setSelectedItem("/tmp/olap/cubes");
			Dialogs.<JComboBox<?>>field(general, "inputLoadType").setSelectedIndex(1); // star schema
			next.doClick();
			pick(find(w, CubeInputPanel.class, null), "SALES_FACT");
			next.doClick();
			// Records the page reached right after the input table page; the test expects exactly
			// one entry, CubeDimensionTablesTab.
			pages.add(wizard.getWizardModel().getCurrent().getTab().getClass().getSimpleName());
			pick(find(w, CubeDimensionTablesPanel.class, null), "TIME_DIM", "PRODUCT_DIM");
			next.doClick();
			try { // the dimensions and measure, as their dialogs define them
				OLAPCube cube = field(w, "olapCube");
				LoadTable load = cube.getTableSet().getLoadTable();
				TableSet tables = cube.getTableSet();
				DimensionTable time = tables.getDimensionTable((PhysicalTable) SampleCube.find(cube.getObjectStore(), "PhysicalTable", "TIME_DIM"));
				OLAPDimension dimension = cube.getDimensionSet().createOLAPDimension();
				dimension.setName("Time");
				dimension.setTable(time);
				dimension.setDimensionKey(SampleCube.column(time, "TIME_ID"));
				// The fact key is looked up through the load table's physical table wrapped as a
				// dimension table, so both keys are TIME_ID columns, one in TIME_DIM and one in
				// SALES_FACT.
				dimension.setFactKey(SampleCube.column(tables.getDimensionTable(load.getTable()), "TIME_ID"));
				OLAPHierarchy hierarchy = dimension.createOLAPHierarchy();
				hierarchy.getLevels().add(dimension.createOLAPLevel(SampleCube.column(time, "YEAR")));
				hierarchy.setName("Time");
				dimension.setDefault(hierarchy);
				// One measure, SALES_AMOUNT summed, is enough for the build program to name the
				// fact table.
				cube.getMeasureSet().createOLAPMeasure(SampleCube.column(load, "SALES_AMOUNT")).setStatistic(Statistic.getStatistic("SUM"));
			} catch (Exception e) {
				// The handler is a lambda that cannot throw checked exceptions, so model errors
				// are rethrown unchecked.
				throw new RuntimeException(e);
			}
			// Presses Next while it stays enabled, at most 20 times, so a final page that keeps
			// Next enabled cannot loop forever.
			for (int i = 0; i < 20 && next.isEnabled(); i++)
				next.doClick();
			// The program is exported and then Finish is pressed, after the model is complete.
			Dialogs.<AbstractButton>field(w, "exportCode").doClick();
			Dialogs.<AbstractButton>field(w, "m_btnFinish").doClick();
		});
		Desktop.click("File", "New", "Cube");

		assertEquals(List.of("CubeDimensionTablesTab"), pages);
		// Runs of spaces collapse to one, so "FACT    = STAR.SALES_FACT" still matches "FACT =
		// STAR.SALES_FACT" whatever the column alignment.
		assertContains(Files.readString(file).replaceAll(" +", " "), "FACT = STAR.SALES_FACT", "DIMTBL = STAR.TIME_DIM");
		List<String> programs = submittedSince(before);
		// Exactly one program must be submitted by the build; the list is the failure message.
		assertEquals(1, programs.size(), programs.toString());
		assertContains(programs.get(0), "\"/Shared Data/Cubes/StarSales\"");
	}

	@Test
	void sharedDimensionsAddedOutOfNameOrderAllJoinTheDimensionsInNameOrder() throws Exception {
		Desktop.start(dir);
		// Zones sits on GEOGRAPHY_DIM with key GEO_ID and levels REGION then COUNTRY; Groups sits
		// on PRODUCT_DIM with one level.
		shared("Zones", "GEOGRAPHY_DIM", "GEO_ID", "REGION", "COUNTRY");
		shared("Groups", "PRODUCT_DIM", "PRODUCT_ID", "PRODUCT_GROUP");
		Desktop.select("Cubes");
		List<String> shown = new ArrayList<>();
		// Moves Zones before Groups, the reverse of name order, so the assertion shows that the
		// dimension tree sorts rather than keeping the order of addition.
		whenShown(CubeSharedDimensionDialog.class, w -> {
			CubeSharedDimensionPanel panel = find(w, CubeSharedDimensionPanel.class, null);
			JTree available = field(panel, "tree");
			for (String name : List.of("Zones", "Groups")) {
				available.setSelectionPath(path(available, new TreePath(available.getModel().getRoot()), name));
				Dialogs.<AbstractButton>field(panel, "rightArrow").doClick();
			}
			Dialogs.<AbstractButton>field(w, "m_btnOk").doClick();
		});
		whenShown(CubeDesigner.class, w -> {
			try {
				SampleCube.design(field(w, "olapCube")); // the Time and Product dimensions
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			toPage(w, CubeDimensionTab.class, false);
			CubeDimensionPanel page = find(w, CubeDimensionPanel.class, null);
			// The shared dimension add button opens the CubeSharedDimensionDialog whose handler is
			// registered above; its choices are in place when the tree is read next.
			find(page, AbstractButton.class, "SharedDimensionAddButton").doClick();
			JTree dimensions = field(page, "tree");
			// Only the root's direct children are read, so the list holds dimension names and not
			// their hierarchies or levels.
			for (int i = 0; i < dimensions.getModel().getChildCount(dimensions.getModel().getRoot()); i++)
				shown.add(dimensions.getModel().getChild(dimensions.getModel().getRoot(), i).toString());
		});
		Desktop.click("File", "New", "Cube");

		// Expected: Groups, Product, Time, Zones. This mixes the two shared dimensions with
		// Product and Time from SampleCube.design, in name order.
		assertEquals(List.of("Groups", "Product", "Time", "Zones"), shown);
	}

	@Test
	void supplyingTimeLevelsCancelledKeepsTheDimensionsHierarchyOrder() throws Exception {
		Desktop.start(dir);
		Desktop.select("Cubes");
		List<String> order = new ArrayList<>();
		// Cancels the dialog that the Supplied menu action opens, so nothing is supplied and the
		// existing hierarchies must stay as they were.
		whenShown(DimLevelSuppliedDialog.class, w -> Dialogs.<AbstractButton>field(w, "m_btnCancel").doClick());
		whenShown(DimDesigner.class, w -> {
			Dialogs.<WAComboBox>field(find(w, DimGeneralPanel.class, null), "inp_dimtype").setSelectedItem("TIME");
			Dialogs.<AbstractButton>field(w, "m_btnNext").doClick();
			ComboButton levels = field(find(w, DimDetailLevelPanel.class, null), "comboButton");
			((AbstractButton) levels.getComponent(1)).doClick();
			// isShowing skips menu items in windows that are not on screen, so only the item in
			// the menu just opened is clicked.
			for (Window popup : Window.getWindows())
				for (JMenuItem item : Dialogs.all(popup, JMenuItem.class))
					if (item.isShowing() && item.getAction() instanceof DimDetailLevelPanel.SuppliedAction)
						item.doClick();
			try {
				// Records the hierarchy names in the dimension model after the cancel; the test
				// expects Time before Calendar.
				for (Object hierarchy : ((OLAPDimension) field(w, "dimensionModel")).getHierarchies())
					order.add(hierarchy.toString());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		whenShown(CubeDesigner.class, w -> {
			try {
				OLAPDimension time = SampleCube.design(field(w, "olapCube")).getDimensionSet().getDimension("Time");
				for (Object level : time.getLevels())
					((OLAPLevel) level).setSortOrder("ASCENDING"); // as the level page sets it
				// Adds a second hierarchy, Calendar, using the YEAR level taken by name from the
				// dimension's levels, so Time has two hierarchies in a known order.
				OLAPHierarchy calendar = time.createOLAPHierarchy();
				calendar.getLevels().add(time.getLevels().get("YEAR"));
				calendar.setName("Calendar");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			toPage(w, CubeDimensionTab.class, false);
			CubeDimensionPanel page = find(w, CubeDimensionPanel.class, null);
			JTree dimensions = field(page, "tree");
			dimensions.setSelectionPath(path(dimensions, new TreePath(dimensions.getModel().getRoot()), "Time"));
			// Modify on the selected Time dimension opens the DimDesigner whose handler is
			// registered above.
			Dialogs.<AbstractButton>field(page, "modifyButton").doClick();
		});
		Desktop.click("File", "New", "Cube");

		assertEquals(List.of("Time", "Calendar"), order);
	}

	@Test
	void aggregationTableTakenOffThenPutBackAfterGoingBackKeepsItsAggregation() throws Exception {
		// Takes TIME_DIM off, goes Back and returns, puts it back, then leaves the page; the
		// ByYear aggregation stored in TIME_DIM is expected to survive next to NWAY.
		assertEquals(List.of("NWAY", "ByYear"), aggregationsAfter((page, next, back) -> {
			unpick(page, "TIME_DIM");
			back.doClick();
			next.doClick();
			pick(page, "TIME_DIM");
			next.doClick();
		}));
	}

	@Test
	void aggregationTableTakenOffAgainAfterGoingBackTwiceLosesItsAggregationOnce() throws Exception {
		// Same as above, but after putting TIME_DIM back it goes Back and returns again, then
		// takes it off; ByYear is expected gone, with only NWAY left.
		assertEquals(List.of("NWAY"), aggregationsAfter((page, next, back) -> {
			unpick(page, "TIME_DIM");
			back.doClick();
			next.doClick();
			pick(page, "TIME_DIM");
			back.doClick();
			next.doClick();
			unpick(page, "TIME_DIM");
			next.doClick();
		}));
	}

	/** Names the new star schema cube StarSales, with or without aggregation tables, and goes on to the page; returns the Next button. */
	static AbstractButton toPage(Window w, Class<?> tab, boolean aggregationTables) {
		CubeGeneralPanel general = find(w, CubeGeneralPanel.class, null);
		Dialogs.<WATextField>field(general, "inputCubeName").setText("StarSales");
		Dialogs.<WAComboBox>field(general, "inputCubePath").setSelectedItem("/tmp/olap/cubes");
		Dialogs.<JComboBox<?>>field(general, "inputLoadType").setSelectedIndex(1); // star schema
		if (aggregationTables)
			Dialogs.<JCheckBox>field(general, "summaryTablesCheckbox").doClick();
		AbstractButton next = field(w, "m_btnNext");
		// Presses Next at most 8 times until the current tab is an instance of the wanted class;
		// if it is never reached, the method returns on whatever page it stopped at.
		for (int i = 0; i < 8 && !tab.isInstance(((WAWizardDialog) w).getWizardModel().getCurrent().getTab()); i++)
			next.doClick();
		return next;
	}

	/**
	 * Receives the aggregation tables panel and the wizard's Next and Back buttons, so each
	 * scenario can move between pages.
	 */
	interface Steps {
		void run(Container page, AbstractButton next, AbstractButton back);
	}

	/** The cube's aggregations after the steps on the aggregation tables page of a new cube whose aggregation ByYear is stored in TIME_DIM. */
	List<String> aggregationsAfter(Steps steps) throws Exception {
		Desktop.start(dir);
		Desktop.select("Cubes");
		List<String> aggregations = new ArrayList<>();
		whenShown(CubeDesigner.class, w -> {
			OLAPCube cube = field(w, "olapCube");
			try {
				SampleCube.design(cube);
				((OLAPAggregation) cube.getAggregationSet().getAggregations().get("ByYear")).setAggregationTable(
						cube.getTableSet().getAggregationTable((PhysicalTable) SampleCube.find(cube.getObjectStore(), "PhysicalTable", "TIME_DIM")));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// Arguments are evaluated left to right, so the aggregation tables panel is looked up
			// in the window before toPage moves the wizard onto its page.
			steps.run(find(w, CubeAggregationTablesPanel.class, null), toPage(w, CubeAggregationTablesTab.class, true), field(w, "m_btnBack"));
			try {
				// Records the aggregation names from the model after the steps, so the caller's
				// assertion sees the result of the page's changes.
				for (Object aggregation : cube.getAggregationSet().getAggregations())
					aggregations.add(aggregation.toString());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		Desktop.click("File", "New", "Cube");
		return aggregations;
	}

	/** Saves a shared dimension over the table in the sample OLAP schema, one level per column, as the shared dimension designer does. */
	static void shared(String name, String tableName, String key, String... levelColumns) throws Exception {
		MdObjectStore store = SampleCube.store();
		OLAPSharedDimension dimension = new OLAPSharedDimension(store);
		dimension.setName(name);
		dimension.setDesc(name);
		dimension.setFolder((Tree) SampleCube.find(store, "Tree", "Cubes"));
		dimension.setAssociatedOLAPSchema((OLAPSchema) SampleCube.find(store, "OLAPSchema", "Sample OLAP Schema"));
		dimension.setPath("/tmp/olap/dims");
		SharedDimensionTable table = dimension.getTableSet().getSharedDimensionTable(
				(PhysicalTable) SampleCube.find(store, "PhysicalTable", tableName));
		dimension.setSharedDimensionTable(table);
		dimension.setDimensionKey(SampleCube.column(table, key));
		OLAPHierarchy hierarchy = dimension.createOLAPHierarchy();
		for (String column : levelColumns)
			hierarchy.getLevels().add(dimension.createOLAPLevel(SampleCube.column(table, column)));
		hierarchy.setName(name);
		dimension.setDefault(hierarchy);
		// The dimension is only saved here, after its table, key, folder, schema and default
		// hierarchy are all set.
		dimension.updateMetadata();
	}

	/** Adds the tables to the page's selected tables as a user does: selects each among the available tables and presses the arrow. */
	static void pick(Container page, String... tables) {
		PhysicalTableSelector selector = find(page, PhysicalTableSelector.class, null);
		JTree available = field(selector, "inventoryTree");
		for (String table : tables) {
			available.setSelectionPath(path(available, new TreePath(available.getModel().getRoot()), table));
			Dialogs.<AbstractButton>field(selector, "arrowButton").doClick();
		}
	}

	/** Takes the table off the page's selected tables as a user does: selects it there and presses Delete. */
	static void unpick(Container page, String table) {
		PhysicalTableSelector selector = find(page, PhysicalTableSelector.class, null);
		JTree selected = field(selector, "genericTree");
		selected.setSelectionPath(path(selected, new TreePath(selected.getModel().getRoot()), table));
		Dialogs.<AbstractButton>field(selector, "deleteGeneric").doClick();
	}

	/**
	 * Depth-first search matching nodes by toString, starting with the parent itself. It expands
	 * each node it visits, as a user opening the tree would, and returns the first match or null.
	 */
	static TreePath path(JTree tree, TreePath parent, String name) {
		Object node = parent.getLastPathComponent();
		if (name.equals(node.toString()))
			return parent;
		tree.expandPath(parent);
		for (int i = 0; i < tree.getModel().getChildCount(node); i++) {
			TreePath found = path(tree, parent.pathByAddingChild(tree.getModel().getChild(node, i)), name);
			if (found != null)
				return found;
		}
		return null;
	}
}
