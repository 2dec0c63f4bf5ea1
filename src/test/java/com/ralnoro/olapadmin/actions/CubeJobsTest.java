/*
 * Drives the desktop program through its menus against a sample repository to run cube jobs end to
 * end: create, build, quick edit, update, coalesce, reorganize, aggregation tuning and calculated
 * members. Each test prepares a cube with built, sets up dialog handlers with whenShown, then
 * clicks a menu path of action keys and inspects what the job left behind. Results are read from
 * the programs submitted to the application server since a counted starting size, from messages
 * collected by shown, from log frames, or from a fresh object store over the repository file.
 * start runs before each test, so every job has a started desktop and a default server to submit
 * to.
 */
package com.ralnoro.olapadmin.actions;

import static com.ralnoro.olapadmin.actions.Dialogs.assertShown;
import static com.ralnoro.olapadmin.actions.Dialogs.field;
import static com.ralnoro.olapadmin.actions.Dialogs.find;
import static com.ralnoro.olapadmin.actions.Dialogs.label;
import static com.ralnoro.olapadmin.actions.Dialogs.press;
import static com.ralnoro.olapadmin.actions.Dialogs.submittedSince;
import static com.ralnoro.olapadmin.actions.Dialogs.whenShown;
import static com.ralnoro.olapadmin.actions.OLAPActionsManager.ACTIONS;
import static com.ralnoro.olapadmin.actions.Desktop.UPDATE;
import static com.ralnoro.olapadmin.actions.Dialogs.finish;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.SampleCube;
import com.ralnoro.olapadmin.designer.visuals.CubeDesigner;
import com.ralnoro.olapadmin.designer.visuals.CubeFinishButtonDialog;
import com.ralnoro.olapadmin.designer.visuals.CubeGeneralPanel;
import com.ralnoro.olapadmin.utilities.ExportCodeDialog;
import com.ralnoro.olapadmin.utilities.studio.BrowseMemberTreeDialog;
import com.ralnoro.olapadmin.utilities.WsSASLogFrame;
import com.ralnoro.olapadmin.update.QuickEditDialog;
import com.ralnoro.olapadmin.update.ReorganizeLevelsDialog;
import com.ralnoro.olapadmin.update.UpdateCaptionsPanel;
import com.ralnoro.olapadmin.update.UpdateDefaultMemberPanel;
import com.ralnoro.olapadmin.aggregation.AggregationsDialog;
import com.ralnoro.olapadmin.aggregation.AggregationsTablePanel;
import com.ralnoro.olapadmin.calcmembers.CalculatedMembersPanel;
import com.ralnoro.olapadmin.calcmembers.NewMemberWizard;
import com.ralnoro.olapadmin.calcmembers.NewMemberTypeTab;
import com.ralnoro.olapadmin.calcmembers.NewMemberCustomTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The cube jobs E1, E3-E9 from the desktop program's start: File ▸ New ▸ Cube on the Cubes folder, Actions ▸ … on a selected cube. */
class CubeJobsTest extends DesktopObjectsCase {
	@BeforeEach
	void start() throws Exception {
		System.setProperty("olapadmin.test.autoAnswer", "OK");
		// repo is later reopened by saved to check what the jobs wrote.
		repo = Desktop.start(dir);
		// Makes the sample application server context the default, so jobs submit programs; tests
		// that need no server clear it again with an empty id.
		WsAppServer.setDefaultAppServerFQID(SampleCube.find(SampleCube.store(), "ServerContext", "SampleApp").getId());
	}

	/**
	 * Edit applied to the freshly built sample cube before it is saved; it may throw checked
	 * exceptions from the model.
	 */
	interface Change {
		void apply(OLAPCube cube) throws Exception;
	}

	static void click(String... keys) throws Exception {
		Desktop.clickKeys(keys);
	}

	/** The messages shown while the menu item under the path of action keys runs its job. */
	static List<String> shown(String... keys) {
		// A Runnable cannot throw checked exceptions, so a click failure is rethrown as an
		// AssertionError and fails the test from inside the collected run.
		return Dialogs.messages(() -> {
			try {
				click(keys);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** The sample cube, changed and saved, selected and built with Actions ▸ Build, then selected again. */
	static void built(String name, Change change) throws Exception {
		OLAPCube cube = SampleCube.build(SampleCube.store(), name);
		change.apply(cube);
		// Saved before the cube is selected, so the desktop works on the changed metadata rather
		// than the unchanged sample.
		cube.updateMetadata();
		Desktop.select(name, "Cube");
		// The build submits its program here, so tests read their starting size only after built
		// returns.
		click(ACTIONS, OLAPActionsManager.CUBE_BUILD);
		Desktop.select(name, "Cube");
	}

	static void built(String name) throws Exception {
		// No change: the plain sample cube, which already holds the ByYear aggregation used by
		// later tests.
		built(name, c -> { });
	}

	/** The repository file's objects. */
	MdObjectStore saved() throws Exception {
		// A new connection over the repository file, so assertions see what was saved rather than
		// the desktop's objects in memory.
		return MdFactory.connect(repo.toString()).createObjectStore(null, "check");
	}

	static int logFrames() {
		int n = 0;
		// Counts SAS log frames open on the desktop; the new-cube test expects a build to add one.
		for (JInternalFrame f : Workspace.getWorkspace().getDesktopWindowHandle().getAllFrames())
			if (f instanceof WsSASLogFrame)
				n++;
		return n;
	}

	/** Presses the dialog's OK button, whatever its label. */
	static void ok(Window w) {
		// Every window passed here must have an AbstractButton field named m_btnOk.
		Dialogs.<AbstractButton>field(w, "m_btnOk").doClick();
	}

	@Test
	void newCubeIsDesignedSavedInItsSchemaAndFolderAndBuilt() throws Exception {
		Desktop.select("Cubes");
		// Size of the server's submitted list before the job; submittedSince then gives only the
		// programs added after it.
		int before = WsAppServer.getSubmittedPrograms().size();
		int logs = logFrames();
		// Both handlers are set up before the menu click, since the dialogs open only while the
		// click runs.
		whenShown(CubeFinishButtonDialog.class, w -> {
			find(w, JRadioButton.class, null).setSelected(true); // save and build
			ok(w);
		});
		whenShown(CubeDesigner.class, w -> {
			try {
				// Fills the designer's own olapCube model with the sample design; the handler
				// cannot throw checked exceptions, so failures become a RuntimeException.
				SampleCube.design(field(w, "olapCube"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			CubeGeneralPanel general = find(w, CubeGeneralPanel.class, null);
			Dialogs.<WATextField>field(general, "inputCubeName").setText("SalesNew");
			Dialogs.<WAComboBox>field(general, "inputCubePath").setSelectedItem("/tmp/olap/cubes");
			finish((WAWizardDialog) w);
		});
		click(OLAPActionsManager.FILE, OLAPActionsManager.FILE_NEW, OLAPActionsManager.FILE_NEW_CUBE);

		MdObjectStore store = saved();
		Cube cube = (Cube) SampleCube.find(store, "Cube", "SalesNew");
		// The saved cube must name the sample OLAP schema as its first associated schema and the
		// Cubes folder as its first tree.
		assertEquals("Sample OLAP Schema", ((OLAPSchema) cube.getAssociatedOLAPSchemas(false).get(0)).getName());
		assertEquals(SampleCube.find(store, "Tree", "Cubes").getFQID(), ((Tree) cube.getTrees().get(0)).getFQID());
		assertEquals("SalesNew", cube.getCubeName());
		List<String> programs = submittedSince(before);
		assertEquals(1, programs.size(), programs.toString());
		// Save and build submits exactly one program, the create, naming the cube by its metadata
		// path; the padding before the equals sign is matched as generated.
		assertTrue(programs.get(0).contains("CUBE                   = \"/Shared Data/Cubes/SalesNew\""), programs.get(0));
		// A build run from the desktop opens one more SAS log frame.
		assertEquals(logs + 1, logFrames());
	}

	@Test
	void buildOfABuiltCubeSubmitsDeleteOfTheOldCubeAndCreate() throws Exception {
		// built has already submitted one build; counting starts after it, so only the second
		// build's programs are compared.
		built("SalesByTime");
		int before = WsAppServer.getSubmittedPrograms().size();
		click(ACTIONS, OLAPActionsManager.CUBE_BUILD);
		List<String> programs = submittedSince(before);
		// Rebuilding a built cube sends two programs in order: first a delete of the old physical
		// cube, then the create.
		assertEquals(2, programs.size(), programs.toString());
		assertTrue(programs.get(0).contains("DELETE_PHYSICAL"), programs.get(0));
		assertTrue(programs.get(1).contains("CUBE                   = \"/Shared Data/Cubes/SalesByTime\""), programs.get(1));
	}

	/** Renames the Time dimension's caption in the quick-edit captions table; the caption it had. */
	static Object changeTimeCaption(Window w, String caption) {
		UpdateCaptionsPanel captions = find(w, UpdateCaptionsPanel.class, null);
		Object model = field(captions, "treeTableModel");
		Object had = null;
		try {
			// The tree table model's class is reached by reflection: getRowCount(false) and
			// getRowAt(i, false) walk its rows, and each row's getTableRow gives an Object array
			// with the model object in column 0 and the caption in column 1.
			java.lang.reflect.Method rows = model.getClass().getMethod("getRowCount", boolean.class);
			java.lang.reflect.Method rowAt = model.getClass().getMethod("getRowAt", int.class, boolean.class);
			// The walk does not stop at the first Time row, so if there are several, the caption
			// of the last one is returned.
			for (int i = 0; i < (Integer) rows.invoke(model, false); i++) {
				Object[] row = (Object[]) rowAt.getReturnType().getMethod("getTableRow").invoke(rowAt.invoke(model, i, false));
				if (row[0] instanceof OLAPDimension && "Time".equals(((OLAPDimension) row[0]).getName())) {
					had = row[1];
					row[1] = caption;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// Null when no row holds a dimension named Time.
		return had;
	}

	@Test
	void quickEditRunsTheUpdateOrSavesItWithoutAServer() throws Exception {
		built("SalesByTime");
		int before = WsAppServer.getSubmittedPrograms().size();
		// shows the Default Members tab and gives Time the member picked in the browser of its cell's "..."; the member Time had
		java.util.function.BiFunction<Window, String, Object> timeDefault = (w, member) -> {
			UpdateDefaultMemberPanel members = find(w, UpdateDefaultMemberPanel.class, null);
			find(w, javax.swing.JTabbedPane.class, null).setSelectedComponent(members);
			javax.swing.JTable rows = find(members, javax.swing.JTable.class, null);
			Object had = null;
			for (int i = 0; i < rows.getRowCount(); i++)
				if ("Time".equals(rows.getModel().getValueAt(i, 1))) {
					had = rows.getModel().getValueAt(i, 2);
					// Set up before the cell editor's button is pressed, since that press opens
					// the member browser.
					whenShown(BrowseMemberTreeDialog.class, b -> {
						javax.swing.JTree tree = find(b, javax.swing.JTree.class, null);
						// getRowCount is read on every pass, so rows made visible by expandRow are
						// visited in turn and a member deeper in the tree can still be selected.
						for (int row = 0; row < tree.getRowCount(); row++) {
							tree.expandRow(row);
							if (member.equals(tree.getPathForRow(row).getLastPathComponent().toString()))
								tree.setSelectionRow(row);
						}
						ok(b);
					});
					// Model column 2 is turned into its view index in case columns were moved;
					// editing starts so that the editor's button exists.
					rows.editCellAt(i, rows.convertColumnIndexToView(2));
					find((java.awt.Container) rows.getEditorComponent(), javax.swing.JButton.class, null).doClick();
				}
			return had;
		};
		whenShown(QuickEditDialog.class, w -> {
			changeTimeCaption(w, "Year's Calendar");
			timeDefault.apply(w, "2025");
			ok(w);
		});
		click(ACTIONS, OLAPActionsManager.CUBE_QUICK_EDIT);
		List<String> programs = submittedSince(before);
		assertEquals(1, programs.size(), programs.toString());
		// The caption is quoted with its apostrophe doubled, so Year's becomes 'Year''s Calendar',
		// and the picked member appears as [Time].[All Time].[2025].
		assertTrue(programs.get(0).contains("CAPTION = 'Year''s Calendar'") && programs.get(0).contains("[Time].[All Time].[2025]"), programs.get(0));

		// An empty default server id leaves no server: OK is then refused, and the changes can
		// only be exported.
		WsAppServer.setDefaultAppServerFQID("");
		Path file = dir.resolve("quickedit.sas");
		// Export Code opens this dialog; the file path is entered so that the exported code lands
		// in the test's directory.
		whenShown(ExportCodeDialog.class, w -> {
			Dialogs.<WAComboBox>field(w, "filePath").setSelectedItem(file.toString());
			ok(w);
		});
		// Values the second quick edit found before changing them, which shows what the first one
		// saved.
		List<Object> reopened = new java.util.ArrayList<>();
		whenShown(QuickEditDialog.class, w -> {
			reopened.add(changeTimeCaption(w, "Calendar year"));
			reopened.add(timeDefault.apply(w, "2025"));
			ok(w); // refused: no server
			press(w, label(QuickEditDialog.class, "QuickEditDialog.ExportCode.action.label"));
			// Cancel closes the dialog so that the click returns.
			press(w, "Cancel");
		});
		click(ACTIONS, OLAPActionsManager.CUBE_QUICK_EDIT);
		// The first edit persisted: its caption and default member are read back in the reopened
		// dialog.
		assertEquals(List.of("Year's Calendar", "[Time].[All Time].[2025]"), reopened);
		// Still only the first program, so the refused OK submitted nothing.
		assertEquals(1, submittedSince(before).size());
		// The exported code carries the second caption, which was never submitted.
		assertTrue(Files.readString(file).contains("Calendar year"));
	}

	/** Quick edit's Export Code on a cube with a drill-through table and no default server: the code cannot be made, so the failure is shown and nothing is offered for export. */
	@Test
	void quickEditExportReportsCodeThatCannotBeMade() throws Exception {
		// Saved with SALES_FACT as its drill-through table; with the default server cleared next,
		// Export Code has no code to offer.
		built("SalesByTime", c -> c.getTableSet().setReachThruTable((com.ralnoro.metadata.remote.PhysicalTable) SampleCube.find(c.getObjectStore(), "PhysicalTable", "SALES_FACT")));
		WsAppServer.setDefaultAppServerFQID("");
		boolean[] over = { false };
		List<String> exported = new java.util.ArrayList<>();
		// Predicate handler: while over is false, any ExportCodeDialog is recorded and cancelled;
		// setting over after the click stops it from matching windows later on.
		whenShown(w -> !over[0] && w instanceof ExportCodeDialog, w -> {
			exported.add("export dialog");
			press(w, "Cancel");
		});
		whenShown(QuickEditDialog.class, w -> {
			find(w, javax.swing.JTabbedPane.class, null).setSelectedComponent(find(w, com.ralnoro.olapadmin.update.UpdateOptionsPanel.class, null));
			changeTimeCaption(w, "Calendar year");
			press(w, label(QuickEditDialog.class, "QuickEditDialog.ExportCode.action.label"));
			press(w, "Cancel");
		});
		List<String> messages = shown(ACTIONS, OLAPActionsManager.CUBE_QUICK_EDIT);
		over[0] = true;
		assertEquals(List.of(), exported);
		// Exactly one message, the failure, and no export dialog.
		assertEquals(1, messages.size(), messages.toString());
	}

	@Test
	void updateAndCoalesceAreRefusedWithoutNWayAggregationOrPartitions() throws Exception {
		// With the NWAY aggregation turned off, update in place and coalesce are both refused,
		// each with its own NONWAY text.
		built("SalesNoNWay", c -> c.getAggregationSet().setNwayGenerated(false));
		int before = WsAppServer.getSubmittedPrograms().size();
		assertShown(shown(ACTIONS, UPDATE, OLAPActionsManager.CUBE_UPDATE_INPLACE),
				new WAdminResource(UpdateCubeAction.class).getString("CubeTreeNode.FunctionNotAvailable.NONWAY.txt"));
		assertShown(shown(ACTIONS, UPDATE, OLAPActionsManager.CUBE_UPDATE_COALESCE),
				new WAdminResource(CoalesceCubeAction.class).getString("CubeTreeNode.FunctionNotAvailable.NONWAY.txt"));
		built("SalesByTime");
		// Read after the second build, so plain minus before counts that build plus any programs
		// from the refused jobs.
		int plain = WsAppServer.getSubmittedPrograms().size();
		assertShown(shown(ACTIONS, UPDATE, OLAPActionsManager.CUBE_UPDATE_COALESCE),
				new WAdminResource(CoalesceCubeAction.class).getString("CubeTreeNode.RacksNotAvailable.txt"));
		assertEquals(1, plain - before, "only the build");
		// The refused coalesce submitted nothing.
		assertEquals(List.of(), submittedSince(plain));
	}

	@Test
	void reorganizeSubmitsTheReorganizeProgramButNotForAMultiLanguageCube() throws Exception {
		built("SalesByTime");
		int before = WsAppServer.getSubmittedPrograms().size();
		whenShown(ReorganizeLevelsDialog.class, CubeJobsTest::ok);
		click(ACTIONS, UPDATE, OLAPActionsManager.CUBE_UPDATE_REORGANIZE);
		List<String> programs = submittedSince(before);
		assertEquals(1, programs.size(), programs.toString());
		assertTrue(programs.get(0).contains("REORGANIZE"), programs.get(0));

		// Adding a selected locale makes the cube multi-language, and reorganize is then refused
		// before any program is sent.
		built("SalesInFrench", c -> c.getLanguageSet().getSelectedLocales().add("fr_FR"));
		int mls = WsAppServer.getSubmittedPrograms().size();
		assertShown(shown(ACTIONS, UPDATE, OLAPActionsManager.CUBE_UPDATE_REORGANIZE),
				new WAdminResource(ReorganizeLevelsAction.class).getString("Reorganize.NoMLSCubeAllowed.txt"));
		assertEquals(List.of(), submittedSince(mls));
	}

	@Test
	void aggregationDroppedInTheDialogIsInTheSubmittedTuningProgram() throws Exception {
		built("SalesByTime");
		int before = WsAppServer.getSubmittedPrograms().size();
		whenShown(AggregationsDialog.class, w -> {
			AggregationsTablePanel table = find(w, AggregationsTablePanel.class, null);
			Object model = field(table, "aggregationsModel");
			List<?> rows;
			try {
				// The model's class is reached by reflection; the index of ByYear found in this
				// list is used as the table row below.
				rows = (List<?>) model.getClass().getMethod("getAggregationsInTable").invoke(model);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
			int row = 0;
			// Stops at ByYear; if it is missing, rows.get ends the loop with an
			// IndexOutOfBoundsException.
			while (!"ByYear".equals(((com.ralnoro.olapadmin.designer.model.OLAPAggregation) rows.get(row)).getName()))
				row++;
			Dialogs.<javax.swing.JTable>field(table, "tuningTable").setRowSelectionInterval(row, row);
			Dialogs.<AbstractButton>field(table, "drop").doClick();
			com.ralnoro.olapadmin.aggregation.AggregationsManualPanel manual = find(w,
					com.ralnoro.olapadmin.aggregation.AggregationsManualPanel.class, null);
			javax.swing.JTable levels = find(manual, javax.swing.JTable.class, "AggregationSelectorTable");
			int product = 0;
			// The Product column is found by its header; row 0 then gets 1.PRODUCT_LINE, and the
			// manual panel's add makes a new aggregation from it.
			while (!"Product".equals(levels.getModel().getColumnName(product)))
				product++;
			levels.getModel().setValueAt("1.PRODUCT_LINE", 0, product);
			Dialogs.<AbstractButton>field(manual, "addButton").doClick();
			ok(w);
		});
		click(ACTIONS, OLAPActionsManager.CUBE_AGGREGATION);

		List<String> programs = submittedSince(before);
		assertEquals(1, programs.size(), programs.toString());
		// Runs of whitespace collapse to one space so the checks ignore the program's layout; the
		// dropped ByYear appears as YEAR.
		assertTrue(programs.get(0).replaceAll("\\s+", " ").contains("DROP_AGGREGATION YEAR;"), programs.get(0));
		assertTrue(programs.get(0).replaceAll("\\s+", " ").contains("PRODUCT_LINE / /* options */"), programs.get(0));
		// the program, not the desktop, updates the metadata: it names the cube's OLAP schema on the metadata server
		assertTrue(programs.get(0).replaceAll("\\s+", " ").contains("METASVR OLAP_SCHEMA = \"Sample OLAP Schema\""), programs.get(0));

		// Reopening the dialog shows what the tuning left: two aggregations, the new one on
		// PRODUCT_LINE last and ByYear gone.
		List<String> listed = new java.util.ArrayList<>();
		whenShown(AggregationsDialog.class, w -> {
			Object model = field(find(w, AggregationsTablePanel.class, null), "aggregationsModel");
			try {
				for (Object a : (List<?>) model.getClass().getMethod("getAggregationsInTable").invoke(model))
					listed.add(((com.ralnoro.olapadmin.designer.model.OLAPAggregation) a).getName() + " "
							+ ((com.ralnoro.olapadmin.designer.model.OLAPAggregation) a).getLevels());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			press(w, "Cancel");
		});
		click(ACTIONS, OLAPActionsManager.CUBE_AGGREGATION);
		assertEquals(2, listed.size(), listed.toString());
		assertTrue(listed.get(1).endsWith("[PRODUCT_LINE]") && !listed.toString().contains("ByYear"), listed.toString());
	}

	@Test
	void aggregationRecommendedFromThePerformanceLogIsInTheSubmittedTuningProgram() throws Exception {
		built("SalesByTime");
		Path log = Files.writeString(dir.resolve("queries.arm"),
				"SalesByTime\t2.5\tProduct=1\nSalesByTime\t1.5\tProduct=1\nOtherCube\t9\tTime=2\n");
		int before = WsAppServer.getSubmittedPrograms().size();
		whenShown(com.ralnoro.olapadmin.aggregation.AnalysisRecommendDialog.class, w -> {
			// Selects every recommendation so that OK adds them all to the tuning.
			find(w, AbstractButton.class, "SelectAllButton").doClick();
			ok(w);
		});
		whenShown(AggregationsDialog.class, w -> {
			Object armLog = find(w, com.ralnoro.olapadmin.aggregation.AggregationsARMLogPanel.class, null);
			Dialogs.<WAComboBox>field(armLog, "inp_ARMlogFile").setSelectedItem(log.toString());
			// Reading the log opens the recommend dialog handled above.
			Dialogs.<AbstractButton>field(armLog, "addUpdateButton").doClick();
			ok(w);
		});
		click(ACTIONS, OLAPActionsManager.CUBE_AGGREGATION);

		List<String> programs = submittedSince(before);
		assertEquals(1, programs.size(), programs.toString());
		// Only text from the first AGGREGATION onward is checked, so level names earlier in the
		// program do not count; if indexOf returns -1, substring throws.
		String levels = programs.get(0).substring(programs.get(0).indexOf("AGGREGATION"));
		assertTrue(levels.contains("PRODUCT_LINE") && !levels.contains("MONTH"), programs.get(0));
	}

	@Test
	void recommendedAggregationCannotTakeTheNameOfAnExistingOne() throws Exception {
		built("SalesByTime");
		Path log = Files.writeString(dir.resolve("lines.arm"), "SalesByTime\t2.5\tProduct=1\nSalesByTime\t1.5\tTime=1\tProduct=1\n");
		List<Object> names = new java.util.ArrayList<>();
		whenShown(com.ralnoro.olapadmin.aggregation.AnalysisRecommendDialog.class, w -> {
			javax.swing.table.TableModel model = field(find(w, com.ralnoro.olapadmin.aggregation.AnalysisRecommendTablePanel.class, null), "aggregationsModel");
			// Column 4 holds each recommendation's name; own is row 0's name in lower case.
			String own = model.getValueAt(0, 4).toString().toLowerCase();
			names.add(model.getValueAt(1, 4));
			names.add(own);
			model.setValueAt("ByYear", 1, 4); // refused: the name of an existing aggregation
			model.setValueAt(own, 0, 4); // kept: the row's own name in other letters
			names.add(model.getValueAt(1, 4));
			names.add(model.getValueAt(0, 4));
			press(w, "Cancel");
		});
		whenShown(AggregationsDialog.class, w -> {
			Object armLog = find(w, com.ralnoro.olapadmin.aggregation.AggregationsARMLogPanel.class, null);
			Dialogs.<WAComboBox>field(armLog, "inp_ARMlogFile").setSelectedItem(log.toString());
			Dialogs.<AbstractButton>field(armLog, "addUpdateButton").doClick();
			press(w, "Cancel");
		});
		List<String> shown = shown(ACTIONS, OLAPActionsManager.CUBE_AGGREGATION);
		assertEquals(4, names.size(), names.toString());
		// Equal halves show that row 1 kept its name after the refused ByYear and row 0 now holds
		// the lower-case spelling.
		assertEquals(names.subList(0, 2), names.subList(2, 4));
		assertShown(shown, new WAdminResource(com.ralnoro.olapadmin.aggregation.AnalysisRecommendTableModel.class)
				.formatString("AggregationName.Duplicate.OfNewOrExisting.txt", "ByYear"));
	}

	@Test
	void performanceLogStatisticsAreShownForEveryMatchingAggregation() throws Exception {
		built("SalesByTime");
		// Both lines are at Time level 2 and Product level 2, so NWAY matches both and counts 2,
		// while ByYear matches none and shows -1.
		Path log = Files.writeString(dir.resolve("detail.arm"), "SalesByTime\t2.5\tTime=2\tProduct=2\nSalesByTime\t1.5\tTime=2\tProduct=2\n");
		List<String> counts = new java.util.ArrayList<>();
		whenShown(AggregationsDialog.class, w -> {
			Object armLog = find(w, com.ralnoro.olapadmin.aggregation.AggregationsARMLogPanel.class, null);
			// Update only, so no recommendations are added and the table keeps its two rows.
			Dialogs.<JRadioButton>field(armLog, "UpdateOnlyRadio").doClick();
			Dialogs.<WAComboBox>field(armLog, "inp_ARMlogFile").setSelectedItem(log.toString());
			Dialogs.<AbstractButton>field(armLog, "addUpdateButton").doClick();
			javax.swing.table.TableModel model = field(find(w, AggregationsTablePanel.class, null), "aggregationsModel");
			for (int row = 0; row < model.getRowCount(); row++)
				counts.add(model.getValueAt(row, 6) + " " + model.getValueAt(row, 3));
			press(w, "Cancel");
		});
		click(ACTIONS, OLAPActionsManager.CUBE_AGGREGATION);
		assertEquals(List.of("NWAY 2", "ByYear -1"), counts);
	}

	@Test
	void calculatedMemberAtTheTopOfADimensionIsStoredOnTheCube() throws Exception {
		built("SalesByTime");
		List<Boolean> closed = new java.util.ArrayList<>();
		whenShown(NewMemberWizard.class, w -> {
			// Chooses the custom member type, then Next moves on to its tab.
			Dialogs.<JRadioButton>field(find(w, NewMemberTypeTab.class, null), "custom").doClick();
			((AbstractButton) field(w, "m_btnNext")).doClick();
			NewMemberCustomTab custom = find(w, NewMemberCustomTab.class, null);
			WAComboBox dimension = field(custom, "dimension");
			for (int i = 0; i < dimension.getItemCount(); i++)
				if (dimension.getItemAt(i) instanceof OLAPDimension && "Time".equals(((OLAPDimension) dimension.getItemAt(i)).getName()))
					dimension.setSelectedIndex(i);
			// Parent [Time] puts the new member at the top of the Time dimension.
			Dialogs.<WATextField>field(custom, "parentMember").setText("[Time]");
			Dialogs.<WATextField>field(custom, "name").setText("AllYears");
			Dialogs.<com.ralnoro.workspace.WATextArea>field(custom, "formula").setText("[Time].[All Time]");
			finish((WAWizardDialog) w);
			// Records whether Finish closed the wizard; this is checked after the click.
			closed.add(!w.isShowing());
		});
		// The calculated members dialog: its add button opens the wizard handled above, and OK
		// saves.
		whenShown(WAStandardDialog.class, w -> {
			Dialogs.<AbstractButton>field(find(w, CalculatedMembersPanel.class, null), "addButton").doClick();
			ok(w);
		});
		click(ACTIONS, OLAPActionsManager.CUBE_CALCMEM);

		assertEquals(List.of(true), closed, "Finish closes the wizard");
		OLAPCube saved = new OLAPCube((Cube) SampleCube.find(saved(), "Cube", "SalesByTime"));
		assertTrue(saved.getDefinedMemberSet().getDefinedMember("AllYears") != null);
	}

	@Test
	void calculatedMemberIsStoredOnTheCubeAndTheCubeRefreshed() throws Exception {
		built("SalesByTime");
		// The cube's refresh count on the server before the job; saving a member must raise it by
		// one.
		int refreshes = com.ralnoro.iom.orb.OlapServerObject.getRefreshCount("SalesByTime");
		whenShown(NewMemberWizard.class, w -> {
			NewMemberTypeTab type = find(w, NewMemberTypeTab.class, null);
			Dialogs.<JRadioButton>field(type, "custom").doClick();
			((AbstractButton) field(w, "m_btnNext")).doClick();
			NewMemberCustomTab custom = find(w, NewMemberCustomTab.class, null);
			Dialogs.<WATextField>field(custom, "name").setText("AveragePrice");
			com.ralnoro.workspace.WATextArea formula = field(custom, "formula");
			formula.setText("[Measures].[SALES_AMOUNTSUM] / [Measures].[NOSUCHSUM]"); // refused by the server's check
			((AbstractButton) field(w, "m_btnNext")).doClick();
			assertTrue(w.isShowing());
			formula.setText("[Measures].[SALES_AMOUNTSUM] / [Measures].[QUANTITYSUM]");
			finish((WAWizardDialog) w);
		});
		whenShown(WAStandardDialog.class, w -> {
			CalculatedMembersPanel panel = find(w, CalculatedMembersPanel.class, null);
			Dialogs.<AbstractButton>field(panel, "addButton").doClick();
			ok(w);
		});
		List<String> shown = shown(ACTIONS, OLAPActionsManager.CUBE_CALCMEM);

		assertTrue(shown.stream().anyMatch(m -> m.contains("[Measures].[NOSUCHSUM]")), shown::toString);
		OLAPCube saved = new OLAPCube((Cube) SampleCube.find(saved(), "Cube", "SalesByTime"));
		assertTrue(saved.getDefinedMemberSet().getDefinedMember("AveragePrice") != null);
		assertEquals(refreshes + 1, com.ralnoro.iom.orb.OlapServerObject.getRefreshCount("SalesByTime"));
	}
}
