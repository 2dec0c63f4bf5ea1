/*
 * Covers the Manage Permission Tables dialog's Delete and Apply buttons, the checks the wizard's
 * first page makes, and the path taken when no default server is set. On that path the wizard's
 * Finish and Apply save the generated code to a file through ExportCodeDialog instead of
 * submitting it. Tables are added with the wizard helpers from PermissionTableWizardTest. manage
 * opens the dialog, selects tables by name and hands the buttons to the test. exportTo registers
 * the answer to the export dialog, so it must be called before the action that opens that dialog.
 * After each test the workspace is disposed on the event dispatch thread.
 */
package com.ralnoro.olapadmin.batchsec;

import static com.ralnoro.olapadmin.actions.Dialogs.all;
import static com.ralnoro.olapadmin.actions.Dialogs.assertContains;
import static com.ralnoro.olapadmin.actions.Dialogs.assertShown;
import static com.ralnoro.olapadmin.actions.Dialogs.field;
import static com.ralnoro.olapadmin.actions.Dialogs.find;
import static com.ralnoro.olapadmin.actions.Dialogs.label;
import static com.ralnoro.olapadmin.actions.Dialogs.messages;
import static com.ralnoro.olapadmin.actions.Dialogs.press;
import static com.ralnoro.olapadmin.actions.Dialogs.submittedSince;
import static com.ralnoro.olapadmin.actions.Dialogs.whenShown;
import static com.ralnoro.olapadmin.batchsec.PermissionTableWizardTest.add;
import static com.ralnoro.olapadmin.batchsec.PermissionTableWizardTest.fill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Role;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.olapadmin.actions.Desktop;
import com.ralnoro.olapadmin.actions.ManagePermTables;
import com.ralnoro.olapadmin.batchsec.model.GenerateCode;
import com.ralnoro.olapadmin.batchsec.visuals.ManagePermissionTables;
import com.ralnoro.olapadmin.batchsec.visuals.PermTableGeneralTab;
import com.ralnoro.olapadmin.designer.model.SampleCube;
import com.ralnoro.olapadmin.utilities.ComparableObject;
import com.ralnoro.olapadmin.utilities.CubeButtons;
import com.ralnoro.olapadmin.utilities.ExportCodeDialog;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.visuals.tree.FoldersTree;

import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Job H1 from the desktop's Tools menu: a permission table deleted and applied, its code exported when there is no server, and the wizard's refusals. */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class PermissionTablesTest {
	static final WAdminResource BUNDLE = new WAdminResource(ManagePermissionTables.class);
	/**
	 * Tests that expect programs to be submitted set this id as the default server. The first test
	 * sets none and expects the code to be exported.
	 */
	static final String SERVER = "A5SAMPLE.AS000037";

	@TempDir
	Path dir;
	Path repository;

	@BeforeEach
	void start() throws Exception {
		repository = Desktop.start(dir);
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> Workspace.getWorkspace().dispose());
	}

	/** Adds the table in the sample's library with the wizard's Finish. */
	static void addTable(String name, String tableName) throws Exception {
		add(w -> {
			fill(w, name, tableName);
			press(w, "Finish");
		});
	}

	/** Opens Tools > Manage Permission Tables, selects the tables and lets the work press a button; the tables listed afterwards. */
	static List<String> manage(List<String> tables, Consumer<CubeButtons> work) throws Exception {
		List<String> listed = new ArrayList<>();
		// Rows are selected by matching the wrapped objects' names. A requested name that is not
		// listed is simply not selected, and an empty request gives an empty index array, which
		// clears the selection.
		whenShown(w -> !all((Container) w, ManagePermissionTables.class).isEmpty(), w -> {
			JList<?> list = find(w, JList.class, null);
			List<Integer> chosen = new ArrayList<>();
			for (int i = 0; i < list.getModel().getSize(); i++)
				if (tables.contains(((ComparableObject) list.getModel().getElementAt(i)).getObject().getName()))
					chosen.add(i);
			list.setSelectedIndices(chosen.stream().mapToInt(Integer::intValue).toArray());
			work.accept(find(w, CubeButtons.class, null));
			// The list is read after the button's work, so it shows what remains after a delete.
			for (int i = 0; i < list.getModel().getSize(); i++)
				listed.add(((ComparableObject) list.getModel().getElementAt(i)).getObject().getName());
			press(w, "Close");
		});
		Desktop.click("Tools", label(ManagePermTables.class, "Tools.Permtables.txt"));
		return listed;
	}

	/** Answers the next export dialog by saving the code to the file. */
	static void exportTo(Path file) {
		// Types the path into the file combo box, then presses OK, so the code is written to that
		// file.
		whenShown(ExportCodeDialog.class, w -> {
			((WAComboBox) field(w, "filePath")).setSelectedItem(file.toString());
			press(w, "OK");
		});
	}

	@Test
	void finishWithoutAServerRegistersTheTableAndExportsTheCodeThatFillsItForTheChosenSchema() throws Exception {
		Path file = dir.resolve("export.sas");
		exportTo(file);
		List<String> listed = add(w -> {
			fill(w, "Cube Permissions", "CUBEPERMS");
			press(w, "Next >");
			FoldersTree tree = find(w, FoldersTree.class, null);
			// getRowCount grows as rows are expanded, so children of each expanded row are visited
			// in later passes of the same loop. This is how the schema is reached and selected
			// even though it sits below collapsed folders.
			for (int row = 0; row < tree.getRowCount(); row++) {
				if (tree.getPathForRow(row).getLastPathComponent().toString().equals("Sample OLAP Schema"))
					tree.setSelectionRow(row);
				tree.expandRow(row);
			}
			press(w, "Finish");
		});
		assertEquals(List.of("Cube Permissions"), listed);
		// A separate connection to the saved repository file checks what reached the disk, not the
		// desktop's in-memory objects.
		PhysicalTable table = (PhysicalTable) SampleCube.find(MdFactory.connect(repository.toString()).createObjectStore(null, "check"),
				"PhysicalTable", "Cube Permissions");
		assertEquals("CUBEPERMS", table.getSASTableName());
		assertEquals("Shared Data", ((Tree) table.getTrees().get(0)).getName());
		assertEquals("Sample Star Schema", ((SASLibrary) table.getTablePackages().get(0)).getName());
		assertEquals("OLAP CUBE PERMISSIONS", ((Role) table.getRoles().get(0)).getAttribute("ObjectRole"));
		List<String> columns = new ArrayList<>();
		for (Object column : table.getColumns())
			columns.add(((Column) column).getSASColumnName());
		// Nine columns, in exactly this order.
		assertEquals(List.of("fullname", "olapschema", "cube", "dimension", "items", "permission", "perm_type",
				"mdx_condition", "remove_ace"), columns);

		String export = Files.readString(file);
		assertContains(export, "libname STAR \"stubs/sample/data\";", "%let aciOlapTable=STAR.CUBEPERMS;", "%let cubename=;",
				"%let olapschema=Sample OLAP Schema;", "data &aciOlapTable;", "options metaport");
		for (String line : export.substring(0, export.indexOf("%let")).split(GenerateCode.newline))
			if (line.startsWith("/* "))
				assertTrue(line.length() <= 70 && line.endsWith(" */"), line);
	}

	@Test
	void deleteDropsTheTablesAndSubmitsOneDeleteForTheirLibrary() throws Exception {
		WsAppServer.setDefaultAppServerFQID(SERVER);
		addTable("Cube Permissions", "CUBEPERMS");
		addTable("Old Permissions", "OLDPERMS");
		int before = WsAppServer.getSubmittedPrograms().size();

		// After Delete the dialog lists no tables.
		assertEquals(List.of(), manage(List.of("Cube Permissions", "Old Permissions"), b -> b.getDeleteButton().doClick()));
		String saved = Files.readString(repository);
		assertFalse(saved.contains("Name=Cube Permissions") || saved.contains("Name=Old Permissions"), saved);
		List<String> programs = submittedSince(before);
		assertEquals(1, programs.size());
		// Whitespace is collapsed, so line breaks do not matter; both table names must appear in
		// one DELETE statement for their shared library.
		String delete = programs.get(0).replaceAll("\\s+", " ");
		assertTrue(delete.startsWith("libname STAR \"stubs/sample/data\"; PROC DATASETS LIBRARY = STAR; DELETE CUBEPERMS OLDPERMS ; run;"), delete);
	}

	@Test
	void applyRunsTheImportCodeOrExportsItWithoutAServer() throws Exception {
		WsAppServer.setDefaultAppServerFQID(SERVER);
		addTable("Cube Permissions", "CUBEPERMS");
		int before = WsAppServer.getSubmittedPrograms().size();
		// Collects the messages shown while Apply runs. Checked exceptions from manage are
		// rethrown as AssertionError because the block cannot throw them.
		List<String> shown = messages(() -> {
			try {
				manage(List.of("Cube Permissions"), b -> b.getApplyButton().doClick());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertShown(shown, BUNDLE.getString("ManagePermissionTab.Apply.RanSuccessful.txt"));
		List<String> programs = submittedSince(before);
		assertEquals(1, programs.size());
		assertContains(programs.get(0), "%let aciOlapTable=STAR.CUBEPERMS;", "set &aciOlapTable;");
		assertFalse(programs.get(0).contains("%let cubename"));
		assertFalse(programs.get(0).contains("options metaport"), "a submitted program runs in a session that has them");

		// An empty id takes the no-server path: Apply exports the code, and the submitted count
		// stays at one.
		WsAppServer.setDefaultAppServerFQID("");
		Path file = dir.resolve("import.sas");
		exportTo(file);
		manage(List.of("Cube Permissions"), b -> b.getApplyButton().doClick());
		assertEquals(1, submittedSince(before).size());
		assertContains(Files.readString(file), "%let aciOlapTable=STAR.CUBEPERMS;", "set &aciOlapTable;", "options metaport");
	}

	@Test
	void theWizardRefusesNoLibraryAndABadOrBlankTableName() throws Exception {
		WAdminResource general = new WAdminResource(PermTableGeneralTab.class);
		List<String> listed = new ArrayList<>();
		List<String> shown = messages(() -> {
			try {
				listed.addAll(add(w -> {
					fill(w, "Cube Permissions", "CUBEPERMS");
					WAComboBox library = field(field(w, "generalTab"), "library");
					// A null selection leaves the wizard with no library chosen, which is the
					// first refusal.
					library.setSelectedItem(null);
					press(w, "Next >");
					// Index 0 restores a library so that the next refusal concerns the table name;
					// "CUBE PERMS" contains a space.
					library.setSelectedIndex(0);
					WATextField table = field(field(w, "generalTab"), "sasTableName");
					table.setText("CUBE PERMS");
					press(w, "Next >");
					table.setText("");
					press(w, "Next >");
					// Cancel closes the wizard without saving, so no table is listed.
					press(w, "Cancel");
				}));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertShown(shown, general.getString("NewPermTableWizard.General.NoLibrary.txt"));
		assertShown(shown, general.getString("NewPermTableWizard.General.SASTableName.NotValidChars.txt"));
		assertShown(shown, general.getString("NewPermTableWizard.General.NoSASTableName.txt"));
		assertEquals(List.of(), listed);
	}
}
