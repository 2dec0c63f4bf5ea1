package com.ralnoro.olapadmin.batchsec;

import static com.ralnoro.olapadmin.actions.Dialogs.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Role;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.olapadmin.batchsec.model.GenerateCode;
import com.ralnoro.olapadmin.batchsec.visuals.ManagePermissionTables;
import com.ralnoro.olapadmin.batchsec.visuals.NewPermTableWizard;
import com.ralnoro.olapadmin.batchsec.visuals.PermTableGeneralTab;
import com.ralnoro.olapadmin.batchsec.visuals.PermTableImportTab;
import com.ralnoro.olapadmin.utilities.SampleRepository;
import com.ralnoro.olapadmin.utilities.ComparableObject;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job H1: the code that fills, applies and deletes a permission table, and the wizard that makes one. */
class PermissionTablesTest {
	@TempDir
	Path dir;
	MdObjectStore store;
	SASLibrary star;

	@BeforeEach
	void open() throws Exception {
		store = SampleRepository.open(dir);
		star = (SASLibrary) SampleRepository.find(store, "SASLibrary", "Sample Star Schema");
	}

	@Test
	void exportImportAndDeleteCodeNameTheTable() {
		String export = GenerateCode.getExportCode(star, "CUBEPERMS", "SalesCube", "Sample OLAP Schema",
				ManagePermissionTables.class, true).toString();
		assertTrue(export.contains("libname STAR \"stubs/sample/data\";"), export);
		assertTrue(export.contains("%let aciOlapTable=STAR.CUBEPERMS;"));
		assertTrue(export.contains("%let cubename=SalesCube;"));
		assertTrue(export.contains("%let olapschema=Sample OLAP Schema;"));
		assertTrue(export.contains("data &aciOlapTable;"), "the export template follows the settings");
		assertFalse(export.contains("options metaport"), "a submitted program runs in a session that has them");

		String imported = GenerateCode.getImportCode(star, "CUBEPERMS", ManagePermissionTables.class, true).toString();
		assertTrue(imported.contains("%let aciOlapTable=STAR.CUBEPERMS;"));
		assertTrue(imported.contains("set &aciOlapTable;"), "the import template follows the settings");
		assertFalse(imported.contains("%let cubename"));

		HashMap libraries = new HashMap();
		libraries.put(star, new ArrayList(List.of("CUBEPERMS", "OLDPERMS")));
		String delete = GenerateCode.getDeleteTableCode(libraries).toString().replaceAll("\\s+", " ");
		assertTrue(delete.startsWith("libname STAR \"stubs/sample/data\"; PROC DATASETS LIBRARY = STAR; DELETE CUBEPERMS OLDPERMS ; run;"), delete);
	}

	@Test
	void theCommentBlockStaysWithinItsWidthAndBlankNamesLeaveEmptySettings() {
		String export = GenerateCode.getExportCode(star, "CUBEPERMS", null, "", ManagePermissionTables.class, true).toString();
		assertTrue(export.contains("%let cubename=;"));
		assertTrue(export.contains("%let olapschema=;"));
		for (String line : export.substring(0, export.indexOf("%let")).split(GenerateCode.newline)) {
			if (line.startsWith("/* ")) {
				assertTrue(line.length() <= 70 && line.endsWith(" */"), line);
			}
		}
	}

	@Test
	void theWizardCreatesTheTableWithItsColumnsAndRole() throws Exception {
		WsAppServer.setDefaultAppServerFQID("A5SAMPLE.AS000037");
		NewPermTableWizard wizard = wizard();
		PermTableGeneralTab general = (PermTableGeneralTab) field(wizard, "generalTab");
		PermTableImportTab permissions = (PermTableImportTab) field(wizard, "importTab");

		general.doDataExchange(false);
		((WATextField) field(general, "name")).setText("Cube Permissions");
		((WATextField) field(general, "sasTableName")).setText("CUBEPERMS");
		WAComboBox libraries = (WAComboBox) field(general, "library");
		for (int i = 0; i < libraries.getItemCount(); i++) {
			if (((ComparableObject) libraries.getItemAt(i)).getObject().getName().equals("Sample Star Schema")) {
				libraries.setSelectedIndex(i);
			}
		}
		assertTrue(general.validateData());
		general.doDataExchange(true);
		permissions.doDataExchange(false);
		permissions.doDataExchange(true);

		MdObjectStore fresh = Workspace.getMdFactory().createObjectStore(null, "check");
		PhysicalTable table = (PhysicalTable) SampleRepository.find(fresh, "PhysicalTable", "Cube Permissions");
		assertEquals("CUBEPERMS", table.getSASTableName());
		assertEquals("Shared Data", ((com.ralnoro.metadata.remote.Tree) table.getTrees().get(0)).getName());
		assertEquals("Sample Star Schema", ((SASLibrary) table.getTablePackages().get(0)).getName());
		Role role = (Role) table.getRoles().get(0);
		assertEquals("OLAP CUBE PERMISSIONS", role.getAttribute("ObjectRole"));
		List<String> columns = new ArrayList<>();
		AssociationList list = table.getColumns();
		for (int i = 0; i < list.size(); i++) {
			columns.add(((Column) list.get(i)).getSASColumnName());
		}
		assertEquals(List.of("fullname", "olapschema", "cube", "dimension", "items", "permission", "perm_type",
				"mdx_condition", "remove_ace"), columns);

		List<String> submitted = WsAppServer.getSubmittedPrograms();
		assertTrue(submitted.get(submitted.size() - 1).contains("%let aciOlapTable=STAR.CUBEPERMS;"),
				"the wizard fills the new table on the server");
	}

	@Test
	void theWizardRefusesNoLibraryAndABadOrBlankTableName() throws Exception {
		PermTableGeneralTab general = (PermTableGeneralTab) field(wizard(), "generalTab");
		general.doDataExchange(false);
		((WATextField) field(general, "name")).setText("Cube Permissions");
		((WATextField) field(general, "sasTableName")).setText("CUBEPERMS");
		((WAComboBox) field(general, "library")).setSelectedItem(null);
		assertFalse(general.validateData());
		((WAComboBox) field(general, "library")).setSelectedIndex(0);
		assertTrue(general.validateData());
		((WATextField) field(general, "sasTableName")).setText("CUBE PERMS");
		assertFalse(general.validateData());
		((WATextField) field(general, "sasTableName")).setText("");
		assertFalse(general.validateData());
	}

	/** The wizard with its pages laid out, as its first show() does before the first page is loaded. */
	private NewPermTableWizard wizard() {
		return new NewPermTableWizard(store) {
			{
				initialize();
			}
		};
	}
}
