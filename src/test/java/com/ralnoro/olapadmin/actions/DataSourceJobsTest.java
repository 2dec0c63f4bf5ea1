/*
 * Runs two scenarios from program start on a fresh repository copy, creating objects through the
 * File > New wizards and dialogs. The tests then check the saved metadata blocks and the menu
 * items that the new objects enable. The first test registers a library, registers a table read
 * from a CSV file, and checks its columns, its library server and the All Tables view. The second
 * test creates an OLAP schema, renames it, and checks its menu items.
 */
package com.ralnoro.olapadmin.actions;

import static com.ralnoro.olapadmin.actions.Dialogs.all;
import static com.ralnoro.olapadmin.actions.Dialogs.press;
import static com.ralnoro.olapadmin.actions.Dialogs.whenShown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

/** The jobs C1, C2 (register, library server) and D1 on objects made through the menus, from the desktop program's start. */
class DataSourceJobsTest extends DesktopObjectsCase {
	@Test
	void c1c2ANewLibraryItsTablesRegisteredFromItsDataAndTheSearchFolderFindsThem() throws Exception {
		repo = Desktop.start(dir);
		Path data = Files.createDirectories(dir.resolve("stores"));
		// Two data rows, so NumRows=2 is expected. The quoted town "Lyon, Croix-Rousse" keeps its
		// comma and has 18 characters, giving TOWN a ColumnLength of 18. The empty OPENED value
		// makes that column nullable.
		Files.writeString(data.resolve("STORES.csv"), "STORE_ID,TOWN,OPENED\n1,Paris,2001\n2,\"Lyon, Croix-Rousse\",\n");
		Desktop.select("Data");
		// The wizard's text fields are filled by position: name, libref, then the data path.
		whenShown(com.ralnoro.workspace.mgmt.visuals.LibraryWizard.class, w -> {
			type(w, 0, "Stores");
			type(w, 1, "STORES");
			type(w, 2, data.toString());
			press(w, "Finish");
		});
		Desktop.click("File", "New", "Library");
		assertTrue(block("SASLibrary", "Stores").contains("PublicType=Library\nUsageVersion=1000000"), block("SASLibrary", "Stores"));
		Desktop.select("Stores");
		// A selected library enables only the Display libname item.
		assertEquals(List.of(Dialogs.label(OLAPActionsManager.class, "Library.DisplayLibname.txt")), Desktop.enabledItems("Actions"));

		// A one-element array carries the combo box value out of the dialog handler.
		String[] library = new String[1];
		whenShown(com.ralnoro.wadmin.visuals.SourceDesigner.class, w -> {
			library[0] = String.valueOf(all(w, JComboBox.class).get(0).getSelectedItem());
			press(w, "OK");
		});
		Desktop.click("File", "Register table");
		assertEquals("Stores", library[0], "the selected library is the one offered");
		String table = block("PhysicalTable", "STORES");
		assertTrue(table.contains("PublicType=Table\nUsageVersion=1000000") && table.contains("NumRows=2"), table);
		// The table must be filed under the same trees as its library.
		assertEquals(ids(block("SASLibrary", "Stores"), "Trees"), ids(table, "Trees"), "the table is beside its library, as the sample's are");
		assertTrue(block("Column", "STORE_ID").contains("SASColumnType=N\nColumnType=8\nColumnLength=8"));
		assertTrue(block("Column", "TOWN").contains("SASColumnType=C\nColumnType=12\nColumnLength=18"), block("Column", "TOWN"));
		assertTrue(block("Column", "OPENED").contains("SASColumnType=N") && block("Column", "OPENED").contains("IsNullable=1"));
		Desktop.select("STORES");
		assertEquals(List.of(Dialogs.label(OLAPActionsManager.class, "Table.ViewData.txt"), Dialogs.label(OLAPActionsManager.class, "Table.DisplayLibServer.txt")), Desktop.enabledItems("Actions"));
		String[] server = new String[1];
		whenShown(com.ralnoro.wadmin.visuals.SASLibraryServerDialog.class, w -> { server[0] = DesktopJobsTest.text(w); press(w, "OK"); });
		Desktop.click("Actions", Dialogs.label(OLAPActionsManager.class, "Table.DisplayLibServer.txt"));
		assertTrue(server[0].contains("Stores"), server[0]);

		// The All Tables view must list the newly registered table.
		JTree tree = Desktop.select("All Tables");
		Desktop.popup(tree, "View");
		assertTrue(frameText("All Tables").contains("STORES (Table)"));
	}

	@Test
	void d1ANewOLAPSchemaIsCurrentAndCanBeRenamedAndExported() throws Exception {
		repo = Desktop.start(dir);
		Desktop.select("Cubes");
		whenShown(com.ralnoro.workspace.mgmt.visuals.OLAPSchemaWizard.class, w -> {
			type(w, 0, "Sales Schema");
			// Next is pressed at most five times, and only while an enabled Next button exists;
			// then Finish is pressed.
			for (int i = 0; i < 5 && all(w, AbstractButton.class).stream().anyMatch(b -> "Next >".equals(b.getText()) && b.isEnabled()); i++)
				press(w, "Next >");
			press(w, "Finish");
		});
		Desktop.click("File", "New", "OLAP schema");
		assertTrue(block("OLAPSchema", "Sales Schema").contains("PublicType=OLAPSchema\nUsageVersion=1000000"));
		JTree tree = Desktop.select("Sales Schema");
		assertTrue(Desktop.enabledItems("Edit").containsAll(List.of("Rename", "Properties")));
		assertTrue(Desktop.enabledItems("File").contains("Export"));
		// Any JDialog that opens is answered by typing the new name in its first field.
		whenShown(javax.swing.JDialog.class, w -> { type(w, 0, "Stock Schema"); press(w, "OK"); });
		Desktop.click("Edit", "Rename");
		assertTrue(Desktop.shows("Stock Schema"));
		assertFalse(Desktop.shows("Sales Schema"));
		// A schema created now carries the current usage version, so its pop-up offers no upgrade
		// item.
		assertFalse(popupItems(tree).contains("Upgrade metadata object"));
	}
}
