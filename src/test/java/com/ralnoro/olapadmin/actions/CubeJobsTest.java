package com.ralnoro.olapadmin.actions;

import static com.ralnoro.olapadmin.actions.Dialogs.all;
import static com.ralnoro.olapadmin.actions.Dialogs.assertShown;
import static com.ralnoro.olapadmin.actions.Dialogs.field;
import static com.ralnoro.olapadmin.actions.Dialogs.find;
import static com.ralnoro.olapadmin.actions.Dialogs.label;
import static com.ralnoro.olapadmin.actions.Dialogs.messages;
import static com.ralnoro.olapadmin.actions.Dialogs.press;
import static com.ralnoro.olapadmin.actions.Dialogs.run;
import static com.ralnoro.olapadmin.actions.Dialogs.submittedSince;
import static com.ralnoro.olapadmin.actions.Dialogs.whenShown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.SampleCube;
import com.ralnoro.olapadmin.designer.visuals.CubeDesigner;
import com.ralnoro.olapadmin.designer.visuals.CubeFinishButtonDialog;
import com.ralnoro.olapadmin.utilities.studio.CubeSaveProcOlapDialog;
import com.ralnoro.olapadmin.utilities.studio.CubeSaveProcOlapPanel;
import com.ralnoro.olapadmin.utilities.ExportCodeDialog;
import com.ralnoro.olapadmin.utilities.WsSASLogFrame;
import com.ralnoro.olapadmin.update.QuickEditDialog;
import com.ralnoro.olapadmin.aggregation.AggregationsDialog;
import com.ralnoro.olapadmin.aggregation.AggregationsTablePanel;
import com.ralnoro.olapadmin.calcmembers.CalculatedMembersPanel;
import com.ralnoro.olapadmin.calcmembers.NewMemberWizard;
import com.ralnoro.olapadmin.calcmembers.NewMemberTypeTab;
import com.ralnoro.olapadmin.calcmembers.NewMemberCustomTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.olapadmin.update.CubeUpdateDesigner;
import com.ralnoro.olapadmin.update.ReorganizeLevelsDialog;
import com.ralnoro.olapadmin.update.UpdateCaptionsPanel;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.awt.Window;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The cube jobs E1-E9 from the desktop's menus, on a cube of a copy of the sample repository. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class CubeJobsTest {
	@TempDir
	Path dir;
	MdObjectStore store;

	@BeforeEach
	void open() throws Exception {
		System.setProperty("olapadmin.test.autoAnswer", "OK");
		System.setProperty("olapadmin.noExit", "true");
		store = SampleCube.open(dir);
	}

	SimpleObject cube(String name, boolean built) throws Exception {
		return cube(name, built, c -> { });
	}

	interface Change {
		void apply(OLAPCube cube) throws Exception;
	}

	/** The sample cube, changed, saved in the repository (built: its physical cube exists); its tree object. */
	SimpleObject cube(String name, boolean built, Change change) throws Exception {
		OLAPCube cube = SampleCube.build(store, name);
		change.apply(cube);
		cube.updateMetadata();
		return SampleCube.treeObject(name, built);
	}

	static int logFrames() {
		int n = 0;
		for (JInternalFrame f : Workspace.getWorkspace().getDesktopWindowHandle().getAllFrames())
			if (f instanceof WsSASLogFrame)
				n++;
		return n;
	}

	/** Presses the dialog's OK button, whatever its label. */
	static void ok(Window w) {
		Dialogs.<AbstractButton>field(w, "m_btnOk").doClick();
	}

	/** Steps the wizard with Next up to its last page. */
	static void nextToEnd(WAWizardDialog wizard) {
		AbstractButton next = field(wizard, "m_btnNext");
		for (int i = 0; i < 20 && next.isEnabled(); i++)
			next.doClick();
	}

	static void finish(WAWizardDialog wizard) {
		Dialogs.<AbstractButton>field(wizard, "m_btnFinish").doClick();
	}

	@Test
	void newCubeIsDesignedSavedInItsSchemaAndFolderAndBuilt() throws Exception {
		Tree folder = (Tree) SampleCube.find(store, "Tree", "Cubes");
		int before = WsAppServer.getSubmittedPrograms().size();
		int logs = logFrames();
		Path file = dir.resolve("SalesNew.sas");
		whenShown(CubeSaveProcOlapDialog.class, w -> {
			CubeSaveProcOlapPanel panel = find(w, CubeSaveProcOlapPanel.class, null);
			Dialogs.<javax.swing.JCheckBox>field(panel, "longFormBox").setSelected(true);
			Dialogs.<WAComboBox>field(panel, "longFormPath").setSelectedItem(file.toString());
			ok(w);
		});
		whenShown(CubeFinishButtonDialog.class, w -> {
			find(w, javax.swing.JRadioButton.class, null).setSelected(true);
			ok(w);
		});
		whenShown(CubeDesigner.class, w -> {
			try {
				OLAPCube cube = field(w, "olapCube");
				SampleCube.design(cube);
				Object general = find(w, com.ralnoro.olapadmin.designer.visuals.CubeGeneralPanel.class, null);
				Dialogs.<WATextField>field(general, "inputCubeName").setText("SalesNew");
				Dialogs.<WAComboBox>field(general, "inputCubePath").setSelectedItem("/tmp/olap/cubes");
				nextToEnd((WAWizardDialog) w);
				AbstractButton save = field(w, "exportCode");
				assertTrue(save.isEnabled());
				save.doClick();
				finish((WAWizardDialog) w);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		run(new NewCubeAction(), new SimpleObjectImpl("Cubes", folder.getFQID(), "Tree", "Folder"));

		Cube saved = (Cube) SampleCube.find(SampleCube.store(), "Cube", "SalesNew");
		assertEquals("Sample OLAP Schema", ((OLAPSchema) saved.getAssociatedOLAPSchemas(false).get(0)).getName());
		assertEquals(folder.getFQID(), ((Tree) saved.getTrees().get(0)).getFQID());
		List<String> programs = submittedSince(before);
		assertEquals(1, programs.size(), programs.toString());
		assertTrue(programs.get(0).contains("CUBE                   = \"/Shared Data/Cubes/SalesNew\""), programs.get(0));
		assertEquals(logs + 1, logFrames());
		assertTrue(java.nio.file.Files.readString(file).contains("/Shared Data/Cubes/SalesNew"));
	}

	@Test
	void editCubeSavesTheChangedDefinition() throws Exception {
		SimpleObject cube = cube("SalesByTime", false);
		int before = WsAppServer.getSubmittedPrograms().size();
		whenShown(CubeFinishButtonDialog.class, w -> {
			all(w, javax.swing.JRadioButton.class).get(1).setSelected(true); // save the definition only
			ok(w);
		});
		whenShown(CubeDesigner.class, w -> {
			Object general = find(w, com.ralnoro.olapadmin.designer.visuals.CubeGeneralPanel.class, null);
			Dialogs.<com.ralnoro.workspace.WATextArea>field(general, "inputDescription").setText("Sales by month");
			nextToEnd((WAWizardDialog) w);
			finish((WAWizardDialog) w);
		});
		run(new EditCubeAction(), cube);

		assertEquals("Sales by month", SampleCube.find(SampleCube.store(), "Cube", "SalesByTime").getDesc());
		assertEquals(List.of(), submittedSince(before));
	}

	/** Renames the Time dimension's caption in the quick-edit captions table. */
	void changeTimeCaption(Window w) {
		UpdateCaptionsPanel captions = find(w, UpdateCaptionsPanel.class, null);
		Object model = field(captions, "treeTableModel");
		try {
			java.lang.reflect.Method rows = model.getClass().getMethod("getRowCount", boolean.class);
			java.lang.reflect.Method rowAt = model.getClass().getMethod("getRowAt", int.class, boolean.class);
			for (int i = 0; i < (Integer) rows.invoke(model, false); i++) {
				Object[] row = (Object[]) rowAt.getReturnType().getMethod("getTableRow").invoke(rowAt.invoke(model, i, false));
				if (row[0] instanceof OLAPDimension && "Time".equals(((OLAPDimension) row[0]).getName()))
					row[1] = "Calendar";
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	void quickEditRunsTheUpdateOrSavesItWithoutAServer() throws Exception {
		SimpleObject cube = cube("SalesByTime", true);
		int before = WsAppServer.getSubmittedPrograms().size();
		whenShown(QuickEditDialog.class, w -> {
			changeTimeCaption(w);
			ok(w);
		});
		run(new QuickEditAction(), cube);
		List<String> programs = submittedSince(before);
		assertEquals(1, programs.size(), programs.toString());
		assertTrue(programs.get(0).contains("Calendar"), programs.get(0));

		WsAppServer.setDefaultAppServerFQID("");
		Path file = dir.resolve("quickedit.sas");
		whenShown(ExportCodeDialog.class, w -> {
			Dialogs.<WAComboBox>field(w, "filePath").setSelectedItem(file.toString());
			ok(w);
		});
		whenShown(QuickEditDialog.class, w -> {
			changeTimeCaption(w);
			ok(w); // refused: no server
			press(w, label(QuickEditDialog.class, "QuickEditDialog.ExportCode.action.label"));
			press(w, "Cancel");
		});
		run(new QuickEditAction(), cube);
		assertEquals(1, submittedSince(before).size());
		assertTrue(java.nio.file.Files.readString(file).contains("Calendar"));
	}

	@Test
	void updateInPlaceAndNewGenerationUpdateMetadataAndSubmitAddData() throws Exception {
		SimpleObject cube = cube("SalesByTime", true);
		for (int type : new int[] {UpdateCubeAction.INPLACE, UpdateCubeAction.COPY}) {
			int before = WsAppServer.getSubmittedPrograms().size();
			whenShown(CubeUpdateDesigner.class, w -> {
				WAComboBox source = find(w, WAComboBox.class, "newSourceTable");
				source.setSelectedIndex(1); // the cube's own fact table
				nextToEnd((WAWizardDialog) w);
				finish((WAWizardDialog) w);
			});
			run(new UpdateCubeAction(type), cube);
			List<String> programs = submittedSince(before);
			assertEquals(1, programs.size(), programs.toString());
			assertTrue(programs.get(0).contains("ADD_DATA"), programs.get(0));
			// in place, or into a new generation written as another cube
			assertTrue(programs.get(0).contains(type == UpdateCubeAction.INPLACE ? "UPDATE_INPLACE" : "OUTCUBE"), programs.get(0));
		}
	}

	@Test
	void updateAndCoalesceAreRefusedWithoutNWayAggregationOrPartitions() throws Exception {
		SimpleObject plain = cube("SalesByTime", true);
		SimpleObject noNWay = cube("SalesNoNWay", true, c -> c.getAggregationSet().setNwayGenerated(false));
		int before = WsAppServer.getSubmittedPrograms().size();

		assertShown(messages(() -> run(new UpdateCubeAction(UpdateCubeAction.INPLACE), noNWay)),
				new WAdminResource(UpdateCubeAction.class).getString("CubeTreeNode.FunctionNotAvailable.NONWAY.txt"));
		assertShown(messages(() -> run(new CoalesceCubeAction(), noNWay)),
				new WAdminResource(CoalesceCubeAction.class).getString("CubeTreeNode.FunctionNotAvailable.NONWAY.txt"));
		assertShown(messages(() -> run(new CoalesceCubeAction(), plain)),
				new WAdminResource(CoalesceCubeAction.class).getString("CubeTreeNode.RacksNotAvailable.txt"));
		assertEquals(List.of(), submittedSince(before));
	}

	@Test
	void reorganizeSubmitsTheReorganizeProgramButNotForAMultiLanguageCube() throws Exception {
		SimpleObject cube = cube("SalesByTime", true);
		int before = WsAppServer.getSubmittedPrograms().size();
		whenShown(ReorganizeLevelsDialog.class, CubeJobsTest::ok);
		run(new ReorganizeLevelsAction(), cube);
		List<String> programs = submittedSince(before);
		assertEquals(1, programs.size(), programs.toString());
		assertTrue(programs.get(0).contains("REORGANIZE"), programs.get(0));

		SimpleObject mls = cube("SalesInFrench", true, c -> c.getLanguageSet().getSelectedLocales().add("fr_FR"));
		int built = WsAppServer.getSubmittedPrograms().size();
		List<String> shown = messages(() -> run(new ReorganizeLevelsAction(), mls));
		assertShown(shown, new WAdminResource(ReorganizeLevelsAction.class).getString("Reorganize.NoMLSCubeAllowed.txt"));
		assertEquals(List.of(), submittedSince(built));
	}

	@Test
	void aggregationDroppedInTheDialogIsInTheSubmittedTuningProgram() throws Exception {
		SimpleObject cube = cube("SalesByTime", true);
		int before = WsAppServer.getSubmittedPrograms().size();
		whenShown(AggregationsDialog.class, w -> {
			AggregationsTablePanel table = find(w, AggregationsTablePanel.class, null);
			Object model = field(table, "aggregationsModel");
			List<?> rows;
			try {
				rows = (List<?>) model.getClass().getMethod("getAggregationsInTable").invoke(model);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
			int row = 0;
			while (!"ByYear".equals(((com.ralnoro.olapadmin.designer.model.OLAPAggregation) rows.get(row)).getName()))
				row++;
			Dialogs.<javax.swing.JTable>field(table, "tuningTable").setRowSelectionInterval(row, row);
			Dialogs.<AbstractButton>field(table, "drop").doClick();
			ok(w);
		});
		run(new AggregationsAction(), cube);

		List<String> programs = submittedSince(before);
		assertEquals(1, programs.size(), programs.toString());
		assertTrue(programs.get(0).replaceAll("\\s+", " ").contains("DROP_AGGREGATION YEAR;"), programs.get(0));
		// the program, not the desktop, updates the metadata: it names the cube's OLAP schema on the metadata server
		assertTrue(programs.get(0).replaceAll("\\s+", " ").contains("METASVR OLAP_SCHEMA = \"Sample OLAP Schema\""), programs.get(0));
	}

	@Test
	void aggregationRecommendedFromThePerformanceLogIsInTheSubmittedTuningProgram() throws Exception {
		SimpleObject cube = cube("SalesByTime", true);
		Path log = java.nio.file.Files.writeString(dir.resolve("queries.arm"),
				"SalesByTime\t2.5\tProduct=1\nSalesByTime\t1.5\tProduct=1\nOtherCube\t9\tTime=2\n");
		int before = WsAppServer.getSubmittedPrograms().size();
		whenShown(com.ralnoro.olapadmin.aggregation.AnalysisRecommendDialog.class, w -> {
			find(w, AbstractButton.class, "SelectAllButton").doClick();
			ok(w);
		});
		whenShown(AggregationsDialog.class, w -> {
			Object armLog = find(w, com.ralnoro.olapadmin.aggregation.AggregationsARMLogPanel.class, null);
			Dialogs.<WAComboBox>field(armLog, "inp_ARMlogFile").setSelectedItem(log.toString());
			Dialogs.<AbstractButton>field(armLog, "addUpdateButton").doClick();
			ok(w);
		});
		run(new AggregationsAction(), cube);

		List<String> programs = submittedSince(before);
		assertEquals(1, programs.size(), programs.toString());
		String levels = programs.get(0).substring(programs.get(0).indexOf("AGGREGATION"));
		assertTrue(levels.contains("PRODUCT_LINE") && !levels.contains("MONTH"), programs.get(0));
	}

	@Test
	void calculatedMemberIsStoredOnTheCubeAndTheCubeRefreshed() throws Exception {
		SimpleObject cube = cube("SalesByTime", true);
		int refreshes = com.ralnoro.iom.orb.OlapServerObject.getRefreshCount("SalesByTime");
		whenShown(NewMemberWizard.class, w -> {
			NewMemberTypeTab type = find(w, NewMemberTypeTab.class, null);
			Dialogs.<javax.swing.JRadioButton>field(type, "custom").doClick();
			((AbstractButton) field(w, "m_btnNext")).doClick();
			NewMemberCustomTab custom = find(w, NewMemberCustomTab.class, null);
			Dialogs.<WATextField>field(custom, "name").setText("AveragePrice");
			com.ralnoro.workspace.WATextArea formula = field(custom, "formula");
			formula.setText("[Measures].[SALES_AMOUNTSUM] / [Measures].[NOSUCHSUM]"); // refused by the server's check
			((AbstractButton) field(w, "m_btnNext")).doClick();
			assertTrue(w.isShowing());
			formula.setText("[Measures].[SALES_AMOUNTSUM] / [Measures].[QUANTITYSUM]");
			nextToEnd((WAWizardDialog) w);
			finish((WAWizardDialog) w);
		});
		whenShown(WAStandardDialog.class, w -> {
			CalculatedMembersPanel panel = find(w, CalculatedMembersPanel.class, null);
			Dialogs.<AbstractButton>field(panel, "addButton").doClick();
			ok(w);
		});
		List<String> shown = messages(() -> run(new CalcMemberAction(), cube));

		assertTrue(shown.stream().anyMatch(m -> m.contains("[Measures].[NOSUCHSUM]")), shown::toString);
		OLAPCube saved = new OLAPCube((Cube) SampleCube.find(SampleCube.store(), "Cube", "SalesByTime"));
		assertTrue(saved.getDefinedMemberSet().getDefinedMember("AveragePrice") != null);
		assertEquals(refreshes + 1, com.ralnoro.iom.orb.OlapServerObject.getRefreshCount("SalesByTime"));
	}

	@Test
	void buildSubmitsDeleteOfTheOldCubeAndCreate() throws Exception {
		SimpleObject cube = cube("SalesByTime", true);
		int before = WsAppServer.getSubmittedPrograms().size();
		run(new BuildCubeAction(), cube);
		List<String> programs = submittedSince(before);
		assertEquals(2, programs.size(), programs.toString());
		assertTrue(programs.get(0).contains("DELETE_PHYSICAL"), programs.get(0));
		assertTrue(programs.get(1).contains("CUBE                   = \"/Shared Data/Cubes/SalesByTime\""), programs.get(1));
	}
}
