/*
 * Drives the running desktop program through its trees, menus and dialogs for each organising job,
 * then checks both what the menus offer and what the repository file records afterwards. Each test
 * starts the program on the working directory and keeps the returned repository file path in repo;
 * the file's text is then read through the block, blocks, ids and count helpers of
 * DesktopObjectsCase. Every dialog a job opens is answered by a whenShown handler registered
 * before the menu click that opens it, so the answer is in place when the dialog appears.
 */
package com.ralnoro.olapadmin.actions;

import static com.ralnoro.olapadmin.actions.Dialogs.press;
import static com.ralnoro.olapadmin.actions.Dialogs.whenShown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.workspace.Workspace;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;

import org.junit.jupiter.api.Test;

/** The jobs B1, B3-B9 on the sample's objects and on objects made through the menus, from the desktop program's start. */
class OrganiseObjectsJobsTest extends DesktopObjectsCase {
	@Test
	void b1TheSampleLibraryAndTablesHaveTheirActions() throws Exception {
		repo = Desktop.start(dir);
		Desktop.select("Sample Star Schema");
		// Comparing whole lists means the library offers exactly one Actions item and nothing
		// else, not just that the label is present.
		assertEquals(List.of(Dialogs.label(OLAPActionsManager.class, "Library.DisplayLibname.txt")), Desktop.enabledItems("Actions"));
		assertTrue(Desktop.enabledItems("Edit").containsAll(List.of("Rename", "Delete", "Properties")));
		Desktop.select("SALES_FACT");
		// A table offers exactly these two items, in this order.
		assertEquals(List.of(Dialogs.label(OLAPActionsManager.class, "Table.ViewData.txt"), Dialogs.label(OLAPActionsManager.class, "Table.DisplayLibServer.txt")), Desktop.enabledItems("Actions"));
		assertTrue(Desktop.enabledItems("File").contains("Export"));
	}

	@Test
	void b3TheSearchFolderListsTheTablesItFinds() throws Exception {
		repo = Desktop.start(dir);
		// The search folder is run through its popup View item, and the frame titled after the
		// folder holds the result text.
		JTree tree = Desktop.select("All Tables");
		Desktop.popup(tree, "View");
		String found = frameText("All Tables");
		for (String table : new String[] { "SALES_FACT", "TIME_DIM", "PRODUCT_DIM", "GEOGRAPHY_DIM" })
			assertTrue(found.contains(table + " (Table)"), found);
		// The library is not a table, so it must not appear among what the search found.
		assertFalse(found.contains("Sample Star Schema"), found);
	}

	@Test
	void b4NewNoteAndDocumentShowInTheTreesWithTheirTypeAndTheDocumentOpens() throws Exception {
		repo = Desktop.start(dir);
		Desktop.select("Data");
		// Field 0 takes the name and field 1 the second text; the handler must be registered
		// before the File > New > Note click that opens the dialog.
		whenShown(com.ralnoro.wadmin.visuals.NewNoteDialog.class, w -> { type(w, 0, "Readme"); type(w, 1, "Sales data"); press(w, "OK"); });
		Desktop.click("File", "New", "Note");
		Desktop.select("Data");
		// A real local file whose path becomes the document's location, checked later as its URI.
		Path guide = Files.writeString(dir.resolve("guide.txt"), "guide");
		whenShown(com.ralnoro.wadmin.visuals.NewDocumentDialog.class, w -> {
			type(w, 0, "Guide");
			// Field 2 takes the location; field 1 is left empty for this document.
			type(w, 2, guide.toString());
			press(w, "OK");
		});
		Desktop.click("File", "New", "Document");
		// Both lines must be adjacent in the note's TextStore block: the public type and then the
		// usage version.
		assertTrue(block("TextStore", "Readme").contains("PublicType=Note\nUsageVersion=1000000"), block("TextStore", "Readme"));
		assertTrue(block("Document", "Guide").contains("URI=" + guide), block("Document", "Guide"));
		Desktop.select("Readme");
		assertTrue(Desktop.enabledItems("Edit").contains("Rename"));
		Desktop.select("Guide");
		// A document offers only the one job, which is used below.
		assertEquals(List.of("Open document"), Desktop.enabledItems("Actions"));

		// Open document runs netscape, whose stand-in hands the location to xdg-open: here one that records it.
		Path bin = Files.createDirectories(Path.of("target/test-bin"));
		Path opened = bin.resolve("xdg-open.log");
		Files.deleteIfExists(opened);
		// The script appends its first argument to a file named after itself plus ".log", which is
		// exactly the opened path; it is made executable so it can run, and the old log is deleted
		// first so earlier runs leave no lines behind.
		Files.writeString(bin.resolve("xdg-open"), "#!/bin/sh\necho \"$1\" >> \"$0.log\"\n").toFile().setExecutable(true);
		Desktop.click("Actions", "Open document");
		Desktop.select("Data");
		String site = "http://www.example.com/guide.html";
		whenShown(com.ralnoro.wadmin.visuals.NewDocumentDialog.class, w -> { type(w, 0, "Site"); type(w, 2, site); press(w, "OK"); });
		Desktop.click("File", "New", "Document");
		Desktop.select("Site");
		Desktop.click("Actions", "Open document");
		// Opening runs outside the test thread, so this polls up to 100 times at 100 ms, about 10
		// s, until the log holds both locations.
		for (int i = 0; i < 100 && (!Files.exists(opened) || Files.readAllLines(opened).size() < 2); i++)
			Thread.sleep(100);
		// A set is compared because the two opens can finish and append in either order.
		assertEquals(Set.of(guide.toString(), site), Set.copyOf(Files.readAllLines(opened)));
	}

	@Test
	void b5MoveANoteThenCopyTheDataFolderWhole() throws Exception {
		repo = Desktop.start(dir);
		Desktop.select("Data");
		whenShown(com.ralnoro.wadmin.visuals.NewNoteDialog.class, w -> { type(w, 0, "Readme"); press(w, "OK"); });
		Desktop.click("File", "New", "Note");
		Desktop.select("Readme");
		// The folder-choosing dialog is answered by picking Cubes as the target.
		whenShown(javax.swing.JDialog.class, w -> pick(w, "Cubes"));
		Desktop.click("Edit", "Move to folder");
		// The note's id is taken from its TextStore block; its presence in Cubes' Members and
		// absence from Data's shows it was moved, not copied.
		String note = id(block("TextStore", "Readme"));
		assertTrue(ids(block("Tree", "Cubes"), "Members").contains(note));
		assertFalse(ids(block("Tree", "Data"), "Members").contains(note));

		Desktop.select("Data");
		whenShown(javax.swing.JDialog.class, w -> pick(w, "Cubes"));
		Desktop.click("Edit", "Copy to folder");
		// The copy is told apart from the original Data folder by the parent-tree reference that
		// follows its name in the same block.
		String copy = blocks("Tree", "Name=Data\n(.*\n)*@ParentTree=A5SAMPLE.AT000002").get(0);
		// Five members in the copy, and a second instance of each table, column and foreign key,
		// show the folder was copied with its contents; the note moved out earlier stays single.
		assertEquals(5, ids(copy, "Members").size());
		assertEquals(2, count("PhysicalTable", "SALES_FACT"));
		assertEquals(2, count("Column", "SALES_AMOUNT"));
		assertEquals(2, count("ForeignKey", "SALES_FACT_TIME_ID_FK"));
		assertEquals(1, count("TextStore", "Readme"));
	}

	@Test
	void b6RenameAndDeleteANewFolderShowInTheTrees() throws Exception {
		startWithNewFolder("Reports");
		whenShown(javax.swing.JDialog.class, w -> { type(w, 0, "Old Reports"); press(w, "OK"); });
		Desktop.click("Edit", "Rename");
		assertTrue(Desktop.shows("Old Reports") && !Desktop.shows("Reports"));
		Desktop.select("Old Reports");
		Desktop.click("Edit", "Delete");
		assertFalse(Desktop.shows("Old Reports"));
		// An empty block means the repository no longer holds a tree by that name.
		assertEquals("", block("Tree", "Old Reports"));
	}

	@Test
	void b7ExportAndImportASharedDimensionWithItsLevels() throws Exception {
		repo = Desktop.start(dir);
		// The Product shared dimension is saved first so there is something to export.
		com.ralnoro.olapadmin.designer.model.SampleCube.saveProductDimension(Workspace.getMdFactory().createObjectStore(null, "test"));
		Path pkg = dir.resolve("product.spk");
		Desktop.select("Product");
		// Both the export and the import dialog are answered with the same package path, so the
		// import reads what the export wrote.
		whenShown(javax.swing.JDialog.class, w -> choose(w, pkg));
		Desktop.click("File", "Export");
		Desktop.select("Data");
		whenShown(javax.swing.JDialog.class, w -> choose(w, pkg));
		Desktop.click("File", "Import");
		// Two dimensions named Product: the original and the imported one.
		assertEquals(2, count("SharedDimension", "Product"));
		// Each Product dimension has these two levels, so four in total shows the imported
		// dimension brought its levels along.
		assertEquals(4, count("Level", "PRODUCT_LINE") + count("Level", "PRODUCT_NAME"));
		// Blocks are separated by blank lines; the imported dimension is picked by its @Trees
		// reference to the folder it was imported into.
		String imported = List.of(Files.readString(repo).split("\n\n")).stream()
				.filter(b -> b.startsWith("[SharedDimension ") && b.contains("@Trees=A5SAMPLE.AT000003")).findFirst().orElse("");
		assertTrue(imported.contains("PublicType=SharedDimension") && imported.contains("@Levels=")
				&& imported.contains("@AssociatedOLAPSchemas=A5SAMPLE.AO000036"), imported);
		// Importing from a package path that does not exist must show the read error message
		// instead of failing.
		Path missing = dir.resolve("missing.spk");
		whenShown(javax.swing.JDialog.class, w -> choose(w, missing));
		List<String> shown = Dialogs.messages(() -> {
			try {
				Desktop.click("File", "Import");
			} catch (Exception e) {
				// The runnable passed to messages cannot throw checked exceptions, so a failed
				// click is rethrown as an AssertionError.
				throw new AssertionError(e);
			}
		});
		Dialogs.assertShown(shown, "The package file " + missing + " cannot be read.");
	}

	@Test
	void b8DoubleClickATableAndTheLibraryShowTheirProperties() throws Exception {
		repo = Desktop.start(dir);
		for (String name : new String[] { "SALES_FACT", "Sample Star Schema" }) {
			// A one-element array lets the handler hand back the dialog text; "no dialog" stays if
			// no dialog appears, and the assertion then fails with that text.
			String[] shown = { "no dialog" };
			whenShown(com.ralnoro.workspace.WAStandardDialog.class, w -> { shown[0] = DesktopJobsTest.text(w); press(w, "Cancel"); });
			Desktop.doubleClick(Desktop.select(name));
			// The properties dialog must name the object and show no "Unknown" value.
			assertTrue(shown[0].contains(name) && !shown[0].contains("Unknown"), shown[0]);
		}
	}

	@Test
	void b9UpgradeIsOfferedForAnOldTableOnly() throws Exception {
		Path copy = dir.resolve("old.txt");
		Files.writeString(copy, Files.readString(Path.of("stubs/sample/repository.txt"))
				.replaceFirst("(Name=PRODUCT_DIM\n(?:.*\n)*?)UsageVersion=1000000\n", "$1"));
		repo = Desktop.start(dir, copy);
		// SALES_FACT keeps its usage version, so it is not offered the upgrade.
		assertFalse(popupItems(Desktop.select("SALES_FACT")).contains("Upgrade metadata object"));
		JTree tree = Desktop.select("PRODUCT_DIM");
		assertTrue(popupItems(tree).contains("Upgrade metadata object"));
		// The old table offers no Actions items at all.
		assertEquals(List.of(), Desktop.enabledItems("Actions"));
	}
}
