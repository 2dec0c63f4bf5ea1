/*
 * Exercises the shared-dimension jobs as a user would, from a fresh program start in each test.
 * Menu items are clicked by menu on a daemon thread of their own, so the test thread stays free
 * while a job waits on a modal dialog: await polls the open windows for the dialog and finish
 * waits for the job's future. Components are found and changed on the event thread through onEdt,
 * and button clicks are posted with invokeLater so a click that opens a modal dialog never blocks
 * the test thread. Submitted code is checked by counting the server's programs before a job and
 * reading submittedSince afterwards.
 */
package com.ralnoro.olapadmin.actions;

import static com.ralnoro.olapadmin.actions.Dialogs.all;
import static com.ralnoro.olapadmin.actions.Dialogs.assertContains;
import static com.ralnoro.olapadmin.actions.Dialogs.assertShown;
import static com.ralnoro.olapadmin.actions.Dialogs.label;
import static com.ralnoro.olapadmin.actions.Dialogs.messages;
import static com.ralnoro.olapadmin.actions.Dialogs.submittedSince;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPMemberProperty;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.SampleCube;
import com.ralnoro.olapadmin.designer.visuals.CubeMemberPropertiesAddDialog;
import com.ralnoro.olapadmin.shareddims.visuals.SharedDimDesigner;
import com.ralnoro.olapadmin.shareddims.visuals.SharedDimFinishButtonDialog;
import com.ralnoro.olapadmin.shareddims.visuals.SharedDimHierDetailsDialog;
import com.ralnoro.olapadmin.shareddims.visuals.SharedDimLevelDialog;
import com.ralnoro.olapadmin.shareddims.visuals.SharedDimSelectTableDialog;
import com.ralnoro.olapadmin.update.QuickEditSharedDimensionDialog;
import com.ralnoro.olapadmin.update.ReorganizeSharedDimensionLevelsDialog;
import com.ralnoro.olapadmin.update.SharedDimUpdateDesigner;
import com.ralnoro.olapadmin.update.SharedDimUpdateDimensionTab;
import com.ralnoro.olapadmin.utilities.studio.CubeButtons;
import com.ralnoro.olapadmin.utilities.studio.CubeSaveProcOlapDialog;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The shared-dimension jobs F1-F7 from the program's start: the dimension selected in the real tree, its menu item
    clicked, the dialogs answered; physical as Actions > Build makes it. Build then offering F3-F5, F7 and Delete physical
    taking them away are shown in PhysicalObjectJobsTest. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class SharedDimensionJobsTest {
	/**
	 * A fresh directory per test; the program's repository.txt is written under it.
	 */
	@TempDir
	Path dir;

	@BeforeEach
	void start() throws Exception {
		// Set before Desktop.start, so the program sees it from its start.
		System.setProperty("olapadmin.test.autoAnswer", "YES");
		Desktop.start(dir);
		WsAppServer.setDefaultAppServerFQID(SampleCube.find(SampleCube.store(), "ServerContext", "SampleApp").getId());
	}

	@AfterEach
	void close() throws Exception {
		// Every window still showing is disposed before the workspace, such as a wizard that a
		// test leaves open on purpose, so no dialog carries over into the next test.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing()) {
					w.dispose();
				}
			}
			Workspace.getWorkspace().dispose();
		});
	}

	/** Saves the Product shared dimension over PRODUCT_DIM, as the designer's finish saves it, and selects it. */
	static void product() throws Exception {
		SampleCube.saveProductDimension(SampleCube.store());
		Desktop.select("Product", "SharedDimension");
	}

	/** The Product shared dimension, saved, built from the Actions menu and selected. */
	static void builtProduct() throws Exception {
		SampleCube.saveProductDimension(SampleCube.store());
		// The dimension is built through the Actions menu and left selected.
		build("Product", "SharedDimension", OLAPActionsManager.BUILD_SHARED_DIMENSION);
	}

	/** Selects the object, clicks its Build item in the Actions menu and selects it as built. */
	static void build(String name, String publicType, String key) throws Exception {
		Desktop.select(name, publicType);
		// Waits up to 30 s for the build to finish before selecting again.
		finish(menu(OLAPActionsManager.ACTIONS, key));
		Desktop.select(name, publicType);
	}

	/** Clicks the menu item under the actions' labels (menus first) on a thread of its own, as a user does; done when its job is. */
	static CompletableFuture<Void> menu(String... keys) {
		// Keys are turned into shown menu texts, outermost menu first.
		String[] path = Arrays.stream(keys).map(Desktop::text).toArray(String[]::new);
		CompletableFuture<Void> done = new CompletableFuture<>();
		// Any Throwable, assertion failures included, completes the future exceptionally, so
		// finish reports it on the test thread; the thread is a daemon so a job stuck on an
		// unanswered dialog cannot keep the JVM running.
		Thread t = new Thread(() -> {
			try {
				Desktop.click(path);
				done.complete(null);
			} catch (Throwable e) {
				done.completeExceptionally(e);
			}
		});
		t.setDaemon(true);
		t.start();
		return done;
	}

	static void finish(CompletableFuture<Void> job) throws Exception {
		// Throws TimeoutException after 30 s, and ExecutionException wrapping the click's failure
		// if the job failed.
		job.get(30, TimeUnit.SECONDS);
	}

	/** Waits for a shown window of the type while the job runs. */
	static <T extends Window> T await(Class<T> type, CompletableFuture<Void> job) throws Exception {
		// A deadline of 20 s, polled every 50 ms.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// If the job ends first, get rethrows its failure; if it succeeded, the window never
			// came, so the test fails with the type's name.
			if (job.isDone()) {
				job.get();
				throw new AssertionError("the job ended without showing " + type.getSimpleName());
			}
			for (Window w : Window.getWindows()) {
				// Only a window that is showing counts, so a hidden or disposed dialog of the same
				// type is skipped.
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** Clicks the first enabled button whose text starts with the label. */
	static void click(Container c, String label) throws Exception {
		AbstractButton[] found = new AbstractButton[1];
		// The button is looked up on the event thread, then clicked later with invokeLater, so a
		// modal dialog the click opens runs its loop on the event thread while this method
		// returns.
		SwingUtilities.invokeAndWait(() -> found[0] = button(c, label));
		assertTrue(found[0] != null, "no button " + label);
		SwingUtilities.invokeLater(found[0]::doClick);
	}

	static AbstractButton button(Container c, String label) {
		for (AbstractButton b : all(c, AbstractButton.class)) {
			// The match is on the text's prefix, with buttons taken in the order all returns them;
			// buttons without text are skipped.
			if (b.isShowing() && b.isEnabled() && b.getText() != null && b.getText().startsWith(label)) {
				return b;
			}
		}
		return null;
	}

	/** The component of the type with the name (or the first of the type when name is null). */
	static <T extends java.awt.Component> T find(Container c, Class<T> type, String name) throws Exception {
		Object[] found = new Object[1];
		// Dialogs.find runs on the event thread, and its result is cast to the requested type.
		onEdt(() -> found[0] = Dialogs.find(c, type, name));
		return type.cast(found[0]);
	}

	/** Clicks the enabled button with the component name. */
	static void clickNamed(Container c, String name) throws Exception {
		AbstractButton b = find(c, AbstractButton.class, name);
		// Posted with invokeLater for the same reason as in click.
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Selects the node shown as the text in the first showing tree that holds it, expanding as it goes. */
	static void selectNode(Container c, String text) throws Exception {
		boolean[] done = new boolean[1];
		onEdt(() -> {
			// Expanding a row adds its children to the row count, so the same loop goes on into
			// them; the search stops at the first match across all showing trees, comparing
			// against the node's string form.
			for (JTree tree : all(c, JTree.class)) {
				if (tree.isShowing() && !done[0]) {
					for (int row = 0; row < tree.getRowCount() && !done[0]; row++) {
						tree.expandRow(row);
						if (text.equals(String.valueOf(tree.getPathForRow(row).getLastPathComponent()))) {
							tree.setSelectionRow(row);
							done[0] = true;
						}
					}
				}
			}
		});
		assertTrue(done[0], "no node " + text);
	}

	/** Selects the items of the list that show as the texts. */
	static void selectItems(JList<?> list, String... texts) throws Exception {
		onEdt(() -> {
			// The indices whose text is among the texts replace the list's selection; texts with
			// no item are ignored.
			List<Integer> rows = new java.util.ArrayList<>();
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (List.of(texts).contains(text(list.getModel().getElementAt(i)))) {
					rows.add(i);
				}
			}
			list.setSelectedIndices(rows.stream().mapToInt(Integer::intValue).toArray());
		});
	}

	static String text(Object item) {
		// Columns show by their SAS column name, so lists of columns can be matched against plain
		// names such as PRODUCT_LINE.
		return item instanceof OLAPColumn ? ((OLAPColumn) item).getSASColumnName() : String.valueOf(item);
	}

	static void onEdt(Runnable r) throws Exception {
		// invokeAndWait rethrows anything r throws, wrapped in InvocationTargetException, so
		// assertions run inside onEdt still fail the test.
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	void buildAgainSubmitsDeleteAndCreatePrograms() throws Exception {
		builtProduct();
		int before = WsAppServer.getSubmittedPrograms().size();

		finish(menu(OLAPActionsManager.ACTIONS, OLAPActionsManager.BUILD_SHARED_DIMENSION));

		List<String> programs = submittedSince(before);
		// Building an already built dimension submits exactly two programs: first it deletes the
		// physical dimension, then it builds it again.
		assertEquals(2, programs.size(), programs::toString);
		assertContains(programs.get(0), "DELETE_PHYSICAL");
		assertContains(programs.get(1), "libname STAR meta library=\"Sample Star Schema\"",
				"OLAP_SCHEMA = \"Sample OLAP Schema\"", "DIMENSION \"/Shared Data/Cubes/Product\"", "SHARED");
	}

	@Test
	void newDimensionIsDesignedSavedInItsSchemaAndBuilt() throws Exception {
		// The Cubes folder is selected before File > New, which puts the dimension in that folder.
		Desktop.select("Cubes", "Folder");
		int before = WsAppServer.getSubmittedPrograms().size();

		CompletableFuture<Void> job = menu(OLAPActionsManager.FILE, OLAPActionsManager.FILE_NEW,
				OLAPActionsManager.FILE_NEW_SHARED_DIM);
		SharedDimDesigner designer = await(SharedDimDesigner.class, job);
		// The designer's fields are found by component name.
		WATextField name = find(designer, WATextField.class, "DimensionName");
		WAComboBox path = find(designer, WAComboBox.class, "cubePathField");
		onEdt(() -> {
			name.setText("Product");
			path.setSelectedItem("/tmp/olap/dims");
		});
		clickNamed(designer, "selectTable");
		SharedDimSelectTableDialog tables = await(SharedDimSelectTableDialog.class, job);
		// PRODUCT_DIM is moved to the chosen side before OK closes the table dialog.
		selectNode(tables, "PRODUCT_DIM");
		clickNamed(tables, "ArrowRightAdd");
		click(tables, "OK");
		WAComboBox key = find(designer, WAComboBox.class, "DimensionKey");
		onEdt(() -> {
			// The key combo's items are matched through text, so a column item matches by its SAS
			// column name.
			for (int i = 0; i < key.getItemCount(); i++) {
				if ("PRODUCT_ID".equals(text(key.getItemAt(i)))) {
					key.setSelectedIndex(i);
				}
			}
		});
		click(designer, label(SharedDimDesigner.class, "Common.Next.control.label"));

		clickNamed(designer, "LevelAdd");
		SharedDimLevelDialog levels = await(SharedDimLevelDialog.class, job);
		DualListSelector columns = find(levels, DualListSelector.class, "LevelsListbox");
		// Both columns are selected in the source list, then moved with ">".
		selectItems((JList<?>) columns.getSourceComponent(), "PRODUCT_LINE", "PRODUCT_NAME");
		click(levels, ">");
		click(levels, "OK");
		click(designer, label(SharedDimDesigner.class, "Common.Next.control.label"));

		click(designer, label(SharedDimDesigner.class, "Common.addHierarchy.txt"));
		SharedDimHierDetailsDialog hierarchy = await(SharedDimHierDetailsDialog.class, job);
		WATextField hierarchyName = find(hierarchy, WATextField.class, "HierarchyName");
		onEdt(() -> hierarchyName.setText("ProductLines"));
		// ">>" moves every level into the new hierarchy.
		click(hierarchy, ">>");
		click(hierarchy, "OK");

		click(designer, label(SharedDimDesigner.class, "Common.Finish.control.label"));
		// OK on the finish dialog with its default choice saves and builds; the single submitted
		// program checked below is that build.
		click(await(SharedDimFinishButtonDialog.class, job), "OK");
		finish(job);

		OLAPSharedDimension saved = new OLAPSharedDimension(
				(SharedDimension) SampleCube.find(SampleCube.store(), "SharedDimension", "Product"));
		assertEquals("Sample OLAP Schema", saved.getAssociatedOLAPSchema().getName());
		assertEquals(2, saved.getLevels().size());
		// The hierarchy count is checked as two after one was added in the wizard.
		assertEquals(2, saved.getHierarchies().size());
		List<String> programs = submittedSince(before);
		assertEquals(1, programs.size(), programs::toString);
		assertContains(programs.get(0), "DIMENSION \"/Shared Data/Cubes/Product\"", "SHARED");
	}

	@Test
	void editSavesTheDefinitionAndBuildsIt() throws Exception {
		product();
		int before = WsAppServer.getSubmittedPrograms().size();

		CompletableFuture<Void> job = menu(OLAPActionsManager.ACTIONS, OLAPActionsManager.SHAREDDIM_EDIT);
		SharedDimDesigner designer = await(SharedDimDesigner.class, job);
		WATextField caption = find(designer, WATextField.class, "DimensionDescription");
		onEdt(() -> caption.setText("Products"));
		click(designer, label(SharedDimDesigner.class, "Common.Finish.control.label"));
		SharedDimFinishButtonDialog how = await(SharedDimFinishButtonDialog.class, job);
		click(how, "OK");
		finish(job);

		assertEquals("Products", SampleCube.find(SampleCube.store(), "SharedDimension", "Product").getDesc());
		List<String> programs = submittedSince(before);
		assertEquals(1, programs.size(), programs::toString);
		assertContains(programs.get(0), "DIMENSION \"/Shared Data/Cubes/Product\"", "SHARED");

		// The second edit is saved with the save-only choice.
		Desktop.select("Product", "SharedDimension");
		job = menu(OLAPActionsManager.ACTIONS, OLAPActionsManager.SHAREDDIM_EDIT);
		designer = await(SharedDimDesigner.class, job);
		WATextField again = find(designer, WATextField.class, "DimensionDescription");
		onEdt(() -> again.setText("Product lines"));
		click(designer, label(SharedDimDesigner.class, "Common.Finish.control.label"));
		how = await(SharedDimFinishButtonDialog.class, job);
		JRadioButton saveOnly = find(how, JRadioButton.class, "SaveMetadataRadio");
		onEdt(saveOnly::doClick);
		click(how, "OK");
		finish(job);

		// Starting one program later skips the first edit's build, so the next program shows that
		// save only removed the physical dimension.
		assertContains(submittedSince(before + 1).get(0), "DELETE_PHYSICAL");
		// Reading the repository file directly shows what was stored; an empty unique name means
		// no physical dimension is recorded.
		MdObjectStore file = MdFactory.connect(dir.resolve("repository.txt").toString()).createObjectStore();
		assertEquals("", ((SharedDimension) SampleCube.find(file, "SharedDimension", "Product")).getUniqueName());
	}

	/** SalesByTime, saved on the shared Product in place of its own, as the designer adds it. */
	static void cubeOnSharedProduct() throws Exception {
		MdObjectStore store = SampleCube.store();
		SampleCube.saveProductDimension(store);
		OLAPCube cube = SampleCube.build(store, "SalesByTime");
		OLAPSharedDimension product = new OLAPSharedDimension(
				(SharedDimension) SampleCube.find(store, "SharedDimension", "Product"), cube);
		product.setFactKey(SampleCube.column(cube.getTableSet().getLoadTable(), "PRODUCT_ID"));
		// The cube's own Product dimension is removed before the shared one is added, so the cube
		// never holds both.
		cube.getDimensionSet().getCubeDimensions().remove(cube.getDimensionSet().getDimension("Product"));
		cube.getDimensionSet().getSharedDimensions().add(product);
		cube.getDimensionSet().UseSharedDimension(product);
		cube.updateMetadata();
	}

	/** A Finish whose save a using cube refuses (a new hierarchy named like one of the cube's) keeps the wizard open. */
	@Test
	void editThatAUsingCubeRefusesKeepsTheWizardOpen() throws Exception {
		cubeOnSharedProduct();
		Desktop.select("Product", "SharedDimension");

		CompletableFuture<Void> job = menu(OLAPActionsManager.ACTIONS, OLAPActionsManager.SHAREDDIM_EDIT);
		SharedDimDesigner designer = await(SharedDimDesigner.class, job);
		click(designer, label(SharedDimDesigner.class, "Common.Next.control.label"));
		click(designer, label(SharedDimDesigner.class, "Common.Next.control.label"));
		click(designer, label(SharedDimDesigner.class, "Common.addHierarchy.txt"));
		SharedDimHierDetailsDialog hierarchy = await(SharedDimHierDetailsDialog.class, job);
		WATextField hierarchyName = find(hierarchy, WATextField.class, "HierarchyName");
		// A hierarchy named Time, like one of the cube's, is what makes the using cube refuse the
		// save.
		onEdt(() -> hierarchyName.setText("Time"));
		click(hierarchy, ">>");
		click(hierarchy, "OK");
		List<String> shown = new java.util.ArrayList<>();
		// Messages shown from here until release are collected into shown instead of being
		// displayed.
		var messages = Dialogs.capture(shown);
		click(designer, label(SharedDimDesigner.class, "Common.Finish.control.label"));
		click(await(SharedDimFinishButtonDialog.class, job), "OK");
		// Two empty runs on the event thread let the posted OK click and the events it posts be
		// handled before the capture is released.
		onEdt(() -> { });
		onEdt(() -> { });
		Dialogs.release(messages);

		// The refusal message must name TIME.
		assertShown(shown, "TIME");
		assertTrue(designer.isShowing(), "the refused save closed the wizard as if it had saved");
	}

	/** A member property modified on the hierarchy page stays selected in the tree, so it can be modified again. */
	@Test
	void aModifiedMemberPropertyStaysSelected() throws Exception {
		OLAPSharedDimension saved = SampleCube.saveProductDimension(SampleCube.store());
		// Setup: a PRODUCT_GROUP member property on the first level and in the first hierarchy,
		// saved before the edit opens.
		OLAPMemberProperty group = saved.getOLAPMemberPropertySet().createOLAPMemberProperty();
		group.setName("PRODUCT_GROUP");
		group.setAssociatedLevel((OLAPLevel) saved.getLevels().get(0));
		group.setColumn(SampleCube.column(saved.getSharedDimensionTable(), "PRODUCT_GROUP"));
		group.getHierarchies().add(saved.getHierarchies().get(0));
		saved.updateMetadata();
		Desktop.select("Product", "SharedDimension");

		CompletableFuture<Void> job = menu(OLAPActionsManager.ACTIONS, OLAPActionsManager.SHAREDDIM_EDIT);
		SharedDimDesigner designer = await(SharedDimDesigner.class, job);
		click(designer, label(SharedDimDesigner.class, "Common.Next.control.label"));
		click(designer, label(SharedDimDesigner.class, "Common.Next.control.label"));
		selectNode(designer, "PRODUCT_GROUP");
		click(designer, label(CubeButtons.class, "Common.modify.txt"));
		click(await(CubeMemberPropertiesAddDialog.class, job), "OK");
		String[] selected = new String[1];
		onEdt(() -> {
			for (JTree tree : all(designer, JTree.class)) {
				// A row of zero or more means the selected path is visible in the tree; the last
				// showing tree with such a row gives the answer.
				if (tree.isShowing() && tree.getRowForPath(tree.getSelectionPath()) >= 0) {
					selected[0] = String.valueOf(tree.getSelectionPath().getLastPathComponent());
				}
			}
		});

		assertEquals("PRODUCT_GROUP", selected[0]);
	}

	@Test
	void memberPropertyOnTheColumnTheListOpensOnIsAddedAndSaved() throws Exception {
		product();

		CompletableFuture<Void> job = menu(OLAPActionsManager.ACTIONS, OLAPActionsManager.SHAREDDIM_EDIT);
		SharedDimDesigner designer = await(SharedDimDesigner.class, job);
		click(designer, label(SharedDimDesigner.class, "Common.Next.control.label"));
		click(designer, label(SharedDimDesigner.class, "Common.Next.control.label"));
		// The new member property is added on the PRODUCT_LINE level.
		selectNode(designer, "PRODUCT_LINE");
		click(designer, label(SharedDimDesigner.class, "SharedDimDesigner.Buttons.AddMemberProperty.control.label"));
		CubeMemberPropertiesAddDialog property = await(CubeMemberPropertiesAddDialog.class, job);
		WATextField name = find(property, WATextField.class, "MemberPropertyName");
		WAComboBox column = find(property, WAComboBox.class, "MemberPropertyProperty");
		String[] first = new String[1];
		onEdt(() -> {
			name.setText("Detail");
			// An assertion failure here is rethrown by onEdt, so it fails the test.
			assertEquals(0, column.getSelectedIndex()); // the list opens on its first column, which is kept
			first[0] = text(column.getSelectedItem());
		});
		click(property, "OK");
		// The dialog is no longer showing only if OK accepted the property.
		onEdt(() -> assertFalse(property.isShowing(), "the property was refused"));
		click(designer, label(SharedDimDesigner.class, "Common.Finish.control.label"));
		click(await(SharedDimFinishButtonDialog.class, job), "OK");
		finish(job);

		OLAPSharedDimension saved = new OLAPSharedDimension(
				(SharedDimension) SampleCube.find(SampleCube.store(), "SharedDimension", "Product"));
		// The added property is the first of the first level.
		OLAPMemberProperty added = (OLAPMemberProperty) ((OLAPLevel) saved.getLevels().get(0)).getOLAPProperties().get(0);
		assertEquals("Detail", added.getName());
		assertEquals(first[0], added.getColumn().getSASColumnName());
	}

	@Test
	void quickEditSubmitsTheNewCaption() throws Exception {
		builtProduct();
		int before = WsAppServer.getSubmittedPrograms().size();

		CompletableFuture<Void> job = menu(OLAPActionsManager.ACTIONS, OLAPActionsManager.SHAREDDIMENSION_QUICK_EDIT);
		QuickEditSharedDimensionDialog dialog = await(QuickEditSharedDimensionDialog.class, job);
		JTable captions = find(dialog, JTable.class, null);
		// Row 0, column 1 is the first member's caption; the apostrophe tests quoting.
		onEdt(() -> captions.setValueAt("Men's Products", 0, 1));
		click(dialog, label(QuickEditSharedDimensionDialog.class, "QuickEditDialog.SubmitNow.action.label"));
		finish(job);

		List<String> programs = submittedSince(before);
		assertEquals(1, programs.size(), programs::toString);
		// The apostrophe is doubled inside the quoted caption: Men's Products becomes 'Men''s
		// Products'.
		assertContains(programs.get(0), "CAPTION = 'Men''s Products'");

		job = menu(OLAPActionsManager.ACTIONS, OLAPActionsManager.SHAREDDIMENSION_QUICK_EDIT);
		QuickEditSharedDimensionDialog reopened = await(QuickEditSharedDimensionDialog.class, job);
		JTable shown = find(reopened, JTable.class, null);
		Object[] caption = new Object[1];
		// The reopened dialog's caption is read before Cancel closes it.
		onEdt(() -> caption[0] = shown.getValueAt(0, 1));
		click(reopened, "Cancel");
		finish(job);
		assertEquals("Men's Products", caption[0]);
	}

	@Test
	void updateInPlaceSubmitsTheUpdateProgram() throws Exception {
		builtProduct();
		int before = WsAppServer.getSubmittedPrograms().size();

		CompletableFuture<Void> job = menu(OLAPActionsManager.ACTIONS, Desktop.UPDATE,
				OLAPActionsManager.SHAREDDIMENSION_UPDATE_INPLACE);
		SharedDimUpdateDesigner designer = await(SharedDimUpdateDesigner.class, job);
		String finishLabel = label(SharedDimUpdateDesigner.class, "Common.Finish.control.label");
		JTree chosen = find(designer, JTree.class, "InputTreePhysicalTable");
		onEdt(() -> chosen.setSelectionRow(1)); // PRODUCT_DIM under its library
		// Removing the only chosen table leaves the update with no table, so Finish must be
		// refused with the no-table message, the wizard must stay open and nothing may be
		// submitted.
		clickNamed(designer, "DeleteGeneric");
		List<String> shown = messages(() -> {
			try {
				click(designer, finishLabel);
				onEdt(() -> { });
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertShown(shown, label(SharedDimUpdateDimensionTab.class, "CubeUpdate.Dimensions.NoAddTableError.txt"));
		assertTrue(designer.isShowing(), "the refused Finish closed the wizard");
		assertEquals(before, WsAppServer.getSubmittedPrograms().size());
		// The table is added back, after which Finish goes through.
		selectNode(designer, "PRODUCT_DIM");
		clickNamed(designer, "ArrowRightAdd");
		click(designer, finishLabel);
		finish(job);

		List<String> programs = submittedSince(before);
		assertEquals(1, programs.size(), programs::toString);
		// The DIMTBL text includes its exact padding.
		assertContains(programs.get(0), "DIMENSION \"/Shared Data/Cubes/Product\"", "UPDATE_DIMENSION = MEMBERS",
				"DIMTBL           = STAR.PRODUCT_DIM");
	}

	@Test
	void reorganizeSubmitsTheReorganizeProgram() throws Exception {
		builtProduct();
		int before = WsAppServer.getSubmittedPrograms().size();

		CompletableFuture<Void> job = menu(OLAPActionsManager.ACTIONS, Desktop.UPDATE,
				OLAPActionsManager.SHAREDDIMENSION_UPDATE_REORGANIZE);
		ReorganizeSharedDimensionLevelsDialog dialog = await(ReorganizeSharedDimensionLevelsDialog.class, job);
		click(dialog, label(ReorganizeSharedDimensionLevelsDialog.class, "ReorganizeDialog.SubmitNow.action.label"));
		finish(job);

		List<String> programs = submittedSince(before);
		assertEquals(1, programs.size(), programs::toString);
		assertContains(programs.get(0), "DIMENSION \"/Shared Data/Cubes/Product\"", "REORGANIZE");
	}

	@Test
	void exportWritesTheBuildProgramToTheChosenFile() throws Exception {
		product();
		Path file = dir.resolve("product.sas");

		CompletableFuture<Void> job = menu(OLAPActionsManager.ACTIONS, OLAPActionsManager.SHAREDDIMENSION_EXPORT_CODE);
		CubeSaveProcOlapDialog dialog = await(CubeSaveProcOlapDialog.class, job);
		WAComboBox path = find(dialog, WAComboBox.class, "SaveProcPath");
		// The target file is set as the combo's item text.
		onEdt(() -> path.setSelectedItem(file.toString()));
		click(dialog, "OK");
		finish(job);

		assertContains(Files.readString(file), "DIMENSION \"/Shared Data/Cubes/Product\"", "DIMTBL           = STAR.PRODUCT_DIM",
				"LEVEL PRODUCT_NAME");
	}

	/** Edit, build and delete-physical stop with a message, naming each cube once, while a cube that uses the dimension is built. */
	@Test
	void changesAreRefusedWhileAUsingCubePhysicallyExists() throws Exception {
		cubeOnSharedProduct();
		build("Product", "SharedDimension", OLAPActionsManager.BUILD_SHARED_DIMENSION);
		build("SalesByTime", "Cube", OLAPActionsManager.CUBE_BUILD);
		Desktop.select("Product", "SharedDimension");
		int before = WsAppServer.getSubmittedPrograms().size();

		List<String> shown = new java.util.ArrayList<>();
		var messages = Dialogs.capture(shown);
		// Each of the three jobs is tried while the using cube is built; each must stop with a
		// message.
		for (String key : List.of(OLAPActionsManager.SHAREDDIM_EDIT, OLAPActionsManager.BUILD_SHARED_DIMENSION,
				OLAPActionsManager.SHAREDDIMENSION_DELETE_PHYSICAL)) {
			finish(menu(OLAPActionsManager.ACTIONS, key));
		}
		Dialogs.release(messages);

		assertEquals(List.of(), submittedSince(before));
		// One message for each job.
		assertEquals(3, shown.size(), shown::toString);
		// Splitting with -1 gives one more piece than there are occurrences, so "x SalesByTime y"
		// gives two pieces and a count of one.
		shown.forEach(m -> assertEquals(1, m.split("SalesByTime", -1).length - 1, m)); // the cube named once
	}
}
