/*
 * Drives the running desktop through its menus, popups and dialogs, then reads the saved
 * repository text back as attribute blocks to check what copy, paste, paste special, move and
 * upgrade wrote. The first test copies a saved Product dimension and checks which of its parts
 * were duplicated. The move test answers the folder picker and checks both the saved links and the
 * tree. The upgrade tests start from a copy of the sample repository that is edited so that the
 * schema looks old.
 */
package com.ralnoro.olapadmin.actions;

import static com.ralnoro.olapadmin.actions.Dialogs.all;
import static com.ralnoro.olapadmin.actions.Dialogs.capture;
import static com.ralnoro.olapadmin.actions.Dialogs.press;
import static com.ralnoro.olapadmin.actions.Dialogs.release;
import static com.ralnoro.olapadmin.actions.Dialogs.whenShown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.olapadmin.designer.model.SampleCube;
import com.ralnoro.workspace.Workspace;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.apache.log4j.AppenderSkeleton;
import org.junit.jupiter.api.Test;

/** The rules copy, paste special, move and upgrade rest on: whole objects keep their type and associations, upgrade only for old objects. */
class WholeObjectRulesTest extends DesktopObjectsCase {
	@Test
	void copyAndPasteSpecialKeepTheTypeAndAssociationsAndCopyTheChosenTablesAlong() throws Exception {
		repo = Desktop.start(dir);
		// Saves the Product dimension through a store on the running workspace, so the desktop has
		// an object to copy.
		SampleCube.saveProductDimension(Workspace.getMdFactory().createObjectStore(null, "test"));
		String original = blocks("SharedDimension", "Name=Product").get(0);
		Desktop.select("Product");
		Desktop.click("Edit", "Copy");
		Desktop.select("Data");
		Desktop.click("Edit", "Paste");
		// After the paste two blocks carry Name=Product, so the copy is picked out by the folder
		// it was pasted into.
		String copy = blocks("SharedDimension", "@Trees=A5SAMPLE.AT000003").get(0);
		assertTrue(copy.contains("PublicType=SharedDimension\nUsageVersion=1000000") && copy.contains("@AssociatedOLAPSchemas=A5SAMPLE.AO000036"), copy);
		List<String> levels = ids(copy, "Levels");
		assertEquals(2, levels.size());
		// None of the copy's level ids is among the original's, which shows that the paste made
		// new Level objects rather than sharing the original's levels.
		assertTrue(ids(original, "Levels").stream().noneMatch(levels::contains));
		// The hierarchy is found by its exact Levels line, which holds the copy's two level ids
		// joined by a space. Finding it as the copy's only hierarchy shows that the hierarchy was
		// copied and linked to the new levels.
		String hierarchy = blocks("Hierarchy", "\n@Levels=" + String.join(" ", levels)).get(0);
		assertEquals(ids(copy, "Hierarchies"), List.of(id(hierarchy)));
		assertEquals(blocks("SharedDimension", "Name=Product").size(), 2);
		// A plain paste does not copy the table that the dimension uses.
		assertEquals(1, count("PhysicalTable", "PRODUCT_DIM"));

		// Paste special: PRODUCT_DIM, which the dimension uses, is ticked and copied along; the copy uses the copied table.
		Desktop.select("Cubes");
		// The answer is registered before the menu click that opens the dialog. It ticks only the
		// boxes whose text starts with PRODUCT_DIM and unticks all the others.
		whenShown(javax.swing.JDialog.class, w -> {
			for (JCheckBox box : all(w, JCheckBox.class))
				box.setSelected(box.getText().startsWith("PRODUCT_DIM"));
			press(w, "OK");
		});
		Desktop.click("Edit", "Paste special");
		assertEquals(2, count("PhysicalTable", "PRODUCT_DIM"));
		// The regex allows any number of lines between the name and the Trees line, so the copied
		// table is picked out by the folder it was filed in.
		String table = blocks("PhysicalTable", "Name=PRODUCT_DIM\n(.*\n)*@Trees=A5SAMPLE.AT000002").get(0);
		assertTrue(table.contains("@TablePackages=A5SAMPLE.AS000006") && ids(table, "Columns").size() == 4, table);
		String map = blocks("ClassifierMap", "@TransformationSources=" + id(table)).get(0);
		// The map fed by the copied table targets an object other than the original dimension, so
		// the pasted copy uses the copied table.
		assertNotEquals(id(original), ids(map, "TransformationTargets").get(0));
	}

	@Test
	void moveMakesTheObjectAMemberOfTheTargetFolderOnlyAndTheTreeShowsItThere() throws Exception {
		startWithNewFolder("Reports");
		whenShown(javax.swing.JDialog.class, w -> pick(w, "Cubes"));
		Desktop.click("Edit", "Move to folder");
		String reports = blocks("Tree", "Name=Reports").get(0);
		assertEquals(List.of("A5SAMPLE.AT000002"), ids(reports, "ParentTree"));
		assertTrue(ids(blocks("Tree", "Name=Cubes").get(0), "SubTrees").contains(id(reports)));
		// The trailing newline keeps the match to the folder named exactly Data, not to any name
		// that merely starts with Data.
		assertFalse(ids(blocks("Tree", "Name=Data\n").get(0), "SubTrees").contains(id(reports)));
		JTree tree = Desktop.select("Reports");
		// The tree is read on the event dispatch thread. A failed assertion there comes back
		// wrapped in InvocationTargetException, which still fails the test.
		SwingUtilities.invokeAndWait(() -> assertEquals("Cubes", tree.getSelectionPath().getParentPath().getLastPathComponent().toString()));
	}

	@Test
	void upgradeIsOfferedOnlyForOldObjectsAndReportsUpgradedOnlyWhenSomethingChanged() throws Exception {
		repo = dir.resolve("old.txt");
		// Dropping only the UsageVersion line makes the schema old while keeping its Trees line,
		// so it is still filed in a folder.
		Files.writeString(repo, Files.readString(Path.of("stubs/sample/repository.txt"))
				.replace("PublicType=OLAPSchema\nUsageVersion=1000000\n", "PublicType=OLAPSchema\n"));
		Desktop.start(dir, repo);
		// The Sales cube is built and updated through the current model, so it is not offered the
		// upgrade.
		SampleCube.build(Workspace.getMdFactory().createObjectStore(null, "test"), "Sales").updateMetadata();
		assertFalse(popupItems(Desktop.select("Sales")).contains("Upgrade metadata object"), "a current cube");

		// The old schema is offered the upgrade; being in a folder already, it has nothing to change.
		String before = Files.readString(repo);
		List<String> messages = new ArrayList<>();
		// Log messages are collected into the list until release. Release runs in finally, so the
		// appender is detached even when the popup throws.
		AppenderSkeleton appender = capture(messages);
		try {
			Desktop.popup(Desktop.select("Sample OLAP Schema"), "Upgrade metadata object");
		} finally {
			release(appender);
		}
		assertTrue(messages.stream().anyMatch(m -> m.contains("Sample OLAP Schema: already current")), messages.toString());
		// The file is compared byte for byte, which proves that the upgrade saved nothing.
		assertEquals(before, Files.readString(repo));
	}

	@Test
	void upgradeOfAnOldSchemaInNoFolderFilesItInAFolderUnderSharedData() throws Exception {
		repo = dir.resolve("old.txt");
		// Removes the schema's UsageVersion and Trees lines and drops its id from the Members
		// line, so the schema is old and filed in no folder.
		Files.writeString(repo, Files.readString(Path.of("stubs/sample/repository.txt"))
				.replace("PublicType=OLAPSchema\nUsageVersion=1000000\n@Trees=A5SAMPLE.AT000001\n", "PublicType=OLAPSchema\n")
				.replace("@Members=A5SAMPLE.AO000036\n", ""));
		Desktop.start(dir, repo);
		Desktop.popup(Desktop.select("Sample OLAP Schema"), "Upgrade metadata object");
		String schema = block("OLAPSchema", "Sample OLAP Schema");
		assertTrue(schema.contains("\nUsageVersion=") && schema.contains("\n@Trees="), schema);
		// The folder is found by a Members line that holds the schema's id after any other ids.
		String folder = blocks("Tree", "\n@Members=.*" + id(schema)).get(0);
		assertTrue(folder.contains("@ParentTree=A5SAMPLE.AT000001"), folder);
	}
}
