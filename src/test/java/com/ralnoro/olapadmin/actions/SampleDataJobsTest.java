/*
 * Tests the jobs that show or write table rows, using one program start shared by the whole class.
 * The start uses a copy of the sample repository whose library points at a copied data directory,
 * so jobs that write a new table, such as CUBEPERMS, write into the temporary directory. Expected
 * values come from the same CSV files through rows, and shown values from the job's JTable through
 * cells, compared row by row. Because state is shared, objects built or saved by one test stay in
 * the repository for the tests after it.
 */
package com.ralnoro.olapadmin.actions;

import static com.ralnoro.olapadmin.actions.Dialogs.all;
import static com.ralnoro.olapadmin.actions.Dialogs.field;
import static com.ralnoro.olapadmin.actions.Dialogs.find;
import static com.ralnoro.olapadmin.actions.Dialogs.label;
import static com.ralnoro.olapadmin.actions.Dialogs.press;
import static com.ralnoro.olapadmin.actions.Dialogs.whenShown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.olapadmin.batchsec.visuals.ManagePermissionTables;
import com.ralnoro.olapadmin.batchsec.visuals.ModifyBulkPermissions;
import com.ralnoro.olapadmin.batchsec.visuals.ModifyBulkPermissionsDialog;
import com.ralnoro.olapadmin.batchsec.visuals.NewPermTableWizard;
import com.ralnoro.olapadmin.batchsec.visuals.PermTableGeneralTab;
import com.ralnoro.olapadmin.batchsec.visuals.PermTableImportTab;
import com.ralnoro.olapadmin.cubeviewer.CubeViewerDialog;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.SampleCube;
import com.ralnoro.olapadmin.designer.model.Statistic;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.CubeButtons;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

import java.math.BigDecimal;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Jobs on the sample tables' rows, from the desktop program's start: View Data, Cube ▸ View, the permission table's Modify grid. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class SampleDataJobsTest {
	/**
	 * The Actions menu's title comes from the same resource bundle the program uses, so it matches
	 * the shown menu text.
	 */
	static final String ACTIONS = label(OLAPActionsManager.class, "Actions.menu.title.txt");

	@TempDir
	static Path dir;
	static Path data;

	/** Starts the program on a copy of the sample whose library reads a copy of the sample data. */
	@BeforeAll
	static void start() throws Exception {
		data = Files.createDirectories(dir.resolve("data"));
		// Each sample data file is copied into the new data directory.
		try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/sample/data"))) {
			for (Path f : files)
				Files.copy(f, data.resolve(f.getFileName()));
		}
		Path repository = dir.resolve("repository.txt");
		// Only the library's directory line is rewritten, so the library reads the copies.
		Files.writeString(repository, Files.readString(Paths.get("stubs/sample/repository.txt"))
				.replace("DirectoryName=stubs/sample/data", "DirectoryName=" + data));
		Desktop.start(dir, repository);
		// Jobs that submit code go to the SampleApp server context.
		WsAppServer.setDefaultAppServerFQID(SampleCube.find(SampleCube.store(), "ServerContext", "SampleApp").getFQID());
	}

	/** The rows of a sample data file, split at commas (the sample's values hold none). */
	static List<String[]> rows(String table) throws Exception {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(data.resolve(table + ".csv")))
			rows.add(line.replace("\"", "").split(",", -1));
		// The first line is the header, so data rows start at index 1.
		return rows.subList(1, rows.size());
	}

	/**
	 * Reads every cell in row-major order, so the result lines up with rows row by row; the reads
	 * happen while the caller's code runs on the event thread.
	 */
	static List<List<Object>> cells(JTable table) {
		List<List<Object>> cells = new ArrayList<>();
		for (int r = 0; r < table.getRowCount(); r++) {
			List<Object> row = new ArrayList<>();
			for (int c = 0; c < table.getColumnCount(); c++)
				row.add(table.getValueAt(r, c));
			cells.add(row);
		}
		return cells;
	}

	/** Selects the object of the public type in the tree and clicks the Actions menu's item, which must be offered. */
	static void offer(String name, String publicType, String key) throws Exception {
		// The key resolves to the shown item label; the item must be enabled for the selection
		// before it is clicked.
		String item = label(OLAPActionsManager.class, key);
		Desktop.select(name, publicType);
		assertTrue(Desktop.enabledItems(ACTIONS).contains(item), name + " offers " + item);
		Desktop.click(ACTIONS, item);
	}

	@Test
	void viewDataShowsTheRowsOfEachSampleTable() throws Exception {
		for (String name : List.of("SALES_FACT", "TIME_DIM", "PRODUCT_DIM", "GEOGRAPHY_DIM")) {
			offer(name, "Table", "Table.ViewData.txt");
			List<List<Object>> shown = new ArrayList<>();
			SwingUtilities.invokeAndWait(() -> {
				// The data frame is found by its title ending in the table name.
				for (JInternalFrame f : Workspace.getWorkspace().getDesktopWindowHandle().getAllFrames())
					if (f.getTitle().endsWith(name))
						shown.addAll(cells(find(f, JTable.class, null)));
			});
			List<String[]> expected = rows(name);
			// Row counts are checked first so that a short or long grid fails with the table's
			// name, not with an index error.
			assertEquals(expected.size(), shown.size(), name);
			for (int r = 0; r < expected.size(); r++)
				assertEquals(Arrays.asList((Object[]) expected.get(r)), shown.get(r), name + " row " + r);
		}
	}

	@Test
	void cubeViewShowsTheYearsBelowAllWithTheSumsOfTheirFactRows() throws Exception {
		// The sample cube is built on the summary tables; the second cube below uses the detail
		// table.
		SampleCube.build(SampleCube.store(), "SalesCube").updateMetadata();
		// a cube on the detail table (job E11): its level maps the fact table's own TIME_ID column
		MdObjectStore store = SampleCube.store();
		OLAPCube detail = new OLAPCube(store);
		detail.setName("SalesB");
		detail.setFolder((Tree) SampleCube.find(store, "Tree", "Cubes"));
		detail.setAssociatedOLAPSchema((OLAPSchema) SampleCube.find(store, "OLAPSchema", "Sample OLAP Schema"));
		detail.setPath("/tmp/olap/cubes");
		detail.setType("MOLAP");
		TableSet tables = detail.getTableSet();
		PhysicalTable salesFact = (PhysicalTable) SampleCube.find(store, "PhysicalTable", "SALES_FACT");
		tables.getLoadType();
		tables.setLoadTable(salesFact);
		// DETAIL_TABLE makes SALES_FACT both the load table and the source of the Time level.
		tables.setLoadType(TableSet.DETAIL_TABLE);
		SampleCube.dimension(detail, tables.getDimensionTable(salesFact), "Time", "SALES_FACT", "TIME_ID", "TIME_ID");
		detail.getMeasureSet().createOLAPMeasure(SampleCube.column(tables.getLoadTable(), "SALES_AMOUNT"))
				.setStatistic(Statistic.getStatistic("SUM"));
		detail.updateMetadata();
		// Refresh makes the tree show SalesB before it is selected.
		Desktop.click("View", label(OLAPActionsManager.class, "View.Refresh.txt"));

		Map<String, String> years = new TreeMap<>();
		// The map takes the first column of TIME_DIM, the key that fact rows use, to the second
		// column, the value SalesCube groups by.
		for (String[] time : rows("TIME_DIM"))
			years.put(time[0], time[1]);
		for (String cube : List.of("SalesCube", "SalesB")) {
			offer(cube, "Cube", "Cube.Build.txt");
			List<List<Object>> shown = new ArrayList<>();
			// The viewer's handler is registered before View is clicked; it copies the grid and
			// then closes the viewer.
			whenShown(CubeViewerDialog.class, w -> {
				shown.addAll(cells(find(w, JTable.class, null)));
				press(w, "Close");
			});
			offer(cube, "Cube", "Cube.View.txt");

			Map<String, BigDecimal> sums = new TreeMap<>();
			for (String[] fact : rows("SALES_FACT"))
				sums.merge(cube.equals("SalesB") ? fact[0] : years.get(fact[0]), new BigDecimal(fact[3]), BigDecimal::add);
			assertEquals(sums.size(), shown.size(), shown::toString);
			for (List<Object> row : shown)
				assertEquals(0, sums.get(String.valueOf(row.get(0))).compareTo(new BigDecimal(String.valueOf(row.get(1)))), shown::toString);
		}
	}

	@Test
	void rowsAddedInThePermissionTablesModifyGridAreKeptAndRun() throws Exception {
		// The instance initializer runs initialize() right after construction, so the tabs exist
		// before they are read.
		NewPermTableWizard wizard = new NewPermTableWizard(SampleCube.store()) {
			{
				initialize();
			}
		};
		PermTableGeneralTab general = field(wizard, "generalTab");
		// The tab is loaded with false before its controls are set and written back with true
		// after them; the same order is used for the import tab.
		general.doDataExchange(false);
		((WATextField) field(general, "name")).setText("Cube Permissions");
		((WATextField) field(general, "sasTableName")).setText("CUBEPERMS");
		((WAComboBox) field(general, "library")).setSelectedIndex(0);
		general.doDataExchange(true);
		PermTableImportTab permissions = field(wizard, "importTab");
		permissions.doDataExchange(false);
		permissions.doDataExchange(true);

		// One value for each of the grid's nine columns, including the empty ones.
		String[] added = { "PUBLIC", "Sample OLAP Schema", "SalesCube", "Time", "", "Read", "Grant", "", "N" };
		List<List<Object>> reopened = new ArrayList<>();
		whenShown(ModifyBulkPermissionsDialog.class, w -> {
			JTable grid = find(w, JTable.class, null);
			press(w, "Add Row");
			for (int c = 0; c < added.length; c++)
				grid.setValueAt(added[c], grid.getRowCount() - 1, c);
			press(w, label(ModifyBulkPermissions.class, "ModifyBulkPermissions.Run.action.label.txt"));
			press(w, "OK");
		});
		// This handler matches any window that holds the permission-table manager, not one dialog
		// class.
		whenShown(w -> !all(w, ManagePermissionTables.class).isEmpty(), w -> {
			JList<?> tables = find(w, JList.class, null);
			// The list entry for the table created above is selected before Modify is clicked.
			for (int i = 0; i < tables.getModel().getSize(); i++)
				if (String.valueOf(tables.getModel().getElementAt(i)).contains("Cube Permissions"))
					tables.setSelectedIndex(i);
			CubeButtons buttons = field(find(w, ManagePermissionTables.class, null), "buttons");
			buttons.getModifyButton().doClick();
			// The handler for the second grid is registered before the second Modify click, so the
			// reopened rows can be captured.
			whenShown(ModifyBulkPermissionsDialog.class, again -> {
				reopened.addAll(cells(find(again, JTable.class, null)));
				press(again, "OK");
			});
			buttons.getModifyButton().doClick();
			press(w, "Close");
		});
		// The Tools menu item opens the manager, and every step above then runs from its handlers.
		Desktop.click("Tools", label(OLAPActionsManager.class, "Tools.Permtables.txt"));

		// The reopened grid holds exactly the added row, so it was kept.
		assertEquals(List.of(Arrays.asList((Object[]) added)), reopened);
		// The written table holds one data row equal to the added values; empty values survive
		// because rows splits with a -1 limit.
		assertEquals(List.of(String.join(",", added)), rows("CUBEPERMS").stream().map(r -> String.join(",", r)).toList());
		List<String> programs = WsAppServer.getSubmittedPrograms();
		// The last program the server received must be the one Run submits.
		assertTrue(programs.get(programs.size() - 1).contains("set &aciOlapTable;"), "Run submits the program that reads the table");
	}
}
