package com.ralnoro.olapadmin.actions;

import static com.ralnoro.olapadmin.actions.Dialogs.all;
import static com.ralnoro.olapadmin.actions.Dialogs.assertContains;
import static com.ralnoro.olapadmin.actions.Dialogs.install;
import static com.ralnoro.olapadmin.actions.Dialogs.label;
import static com.ralnoro.olapadmin.actions.Dialogs.submittedSince;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.SampleCube;
import com.ralnoro.olapadmin.shareddims.visuals.SharedDimDesigner;
import com.ralnoro.olapadmin.shareddims.visuals.SharedDimFinishButtonDialog;
import com.ralnoro.olapadmin.shareddims.visuals.SharedDimHierDetailsDialog;
import com.ralnoro.olapadmin.shareddims.visuals.SharedDimLevelDialog;
import com.ralnoro.olapadmin.shareddims.visuals.SharedDimSelectTableDialog;
import com.ralnoro.olapadmin.update.QuickEditSharedDimensionDialog;
import com.ralnoro.olapadmin.update.ReorganizeSharedDimensionLevelsDialog;
import com.ralnoro.olapadmin.update.SharedDimUpdateDesigner;
import com.ralnoro.olapadmin.utilities.studio.CubeSaveProcOlapDialog;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WsAppServer;

import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The shared-dimension jobs F1-F7, each run through its menu action on the sample repository. */
@Timeout(60)
class SharedDimensionJobsTest {
	@TempDir
	Path dir;
	MdObjectStore store;
	static OLAPActionsManager manager;

	@BeforeEach
	void open() throws Exception {
		System.setProperty("olapadmin.test.autoAnswer", "YES");
		store = SampleCube.open(dir);
		if (manager == null) {
			manager = new OLAPActionsManager();
		}
		install(manager);
		AbstractSharedDimensionSelectionAction.clearCurrentObject();
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof javax.swing.JDialog && w.isShowing()) {
					w.dispose();
				}
			}
		});
	}

	/** The Product shared dimension over PRODUCT_DIM, saved as the designer's finish saves it. */
	SharedDimension saveProduct() throws Exception {
		SampleCube.saveProductDimension(store);
		return (SharedDimension) SampleCube.find(SampleCube.store(), "SharedDimension", "Product");
	}

	/** Marks the dimension as built, as the server's build records it in the metadata. */
	SharedDimension built(SharedDimension dim) throws Exception {
		dim.setUniqueName("[" + dim.getName() + "]");
		dim.updateMetadataAll();
		return dim;
	}

	/** Selects the objects, starts the action on the event thread as its menu item does. */
	static CompletableFuture<Void> run(String key, Object... selection) {
		CompletableFuture<Void> done = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> {
			try {
				Dialogs.run(key, selection);
				done.complete(null);
			} catch (Throwable t) {
				done.completeExceptionally(t);
			}
		});
		return done;
	}

	static Object selected(SharedDimension dim) throws Exception {
		return ObjectConverter.getInstance().convertToSimpleObject(dim);
	}

	static void finish(CompletableFuture<Void> job) throws Exception {
		job.get(30, TimeUnit.SECONDS);
	}

	/** Waits for a shown window of the type while the job runs. */
	static <T extends Window> T await(Class<T> type, CompletableFuture<Void> job) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			if (job.isDone()) {
				job.get();
				throw new AssertionError("the job ended without showing " + type.getSimpleName());
			}
			for (Window w : Window.getWindows()) {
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
		SwingUtilities.invokeAndWait(() -> found[0] = button(c, label));
		assertTrue(found[0] != null, "no button " + label);
		SwingUtilities.invokeLater(found[0]::doClick);
	}

	static AbstractButton button(Container c, String label) {
		for (AbstractButton b : all(c, AbstractButton.class)) {
			if (b.isShowing() && b.isEnabled() && b.getText() != null && b.getText().startsWith(label)) {
				return b;
			}
		}
		return null;
	}

	/** The component of the type with the name (or the first of the type when name is null). */
	static <T extends java.awt.Component> T find(Container c, Class<T> type, String name) throws Exception {
		Object[] found = new Object[1];
		onEdt(() -> found[0] = Dialogs.find(c, type, name));
		return type.cast(found[0]);
	}

	/** Clicks the enabled button with the component name. */
	static void clickNamed(Container c, String name) throws Exception {
		AbstractButton b = find(c, AbstractButton.class, name);
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Selects the node shown as the text in the first showing tree that holds it, expanding as it goes. */
	static void selectNode(Container c, String text) throws Exception {
		boolean[] done = new boolean[1];
		onEdt(() -> {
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
		return item instanceof OLAPColumn ? ((OLAPColumn) item).getSASColumnName() : String.valueOf(item);
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	void buildSubmitsDeleteAndCreatePrograms() throws Exception {
		SharedDimension dim = built(saveProduct());
		int before = WsAppServer.getSubmittedPrograms().size();

		finish(run(OLAPActionsManager.BUILD_SHARED_DIMENSION, selected(dim)));

		List<String> programs = submittedSince(before);
		assertEquals(2, programs.size(), programs::toString);
		assertContains(programs.get(0), "DELETE_PHYSICAL");
		assertContains(programs.get(1), "libname STAR meta library=\"Sample Star Schema\"",
				"OLAP_SCHEMA = \"Sample OLAP Schema\"", "DIMENSION \"/Shared Data/Cubes/Product\"", "SHARED");
	}

	@Test
	void newDimensionIsDesignedSavedInItsSchemaAndBuilt() throws Exception {
		int before = WsAppServer.getSubmittedPrograms().size();

		CompletableFuture<Void> job = run(OLAPActionsManager.FILE_NEW_SHARED_DIM);
		SharedDimDesigner designer = await(SharedDimDesigner.class, job);
		WATextField name = find(designer, WATextField.class, "DimensionName");
		WAComboBox path = find(designer, WAComboBox.class, "cubePathField");
		onEdt(() -> {
			name.setText("Product");
			path.setSelectedItem("/tmp/olap/dims");
		});
		clickNamed(designer, "selectTable");
		SharedDimSelectTableDialog tables = await(SharedDimSelectTableDialog.class, job);
		selectNode(tables, "PRODUCT_DIM");
		clickNamed(tables, "ArrowRightAdd");
		click(tables, "OK");
		WAComboBox key = find(designer, WAComboBox.class, "DimensionKey");
		onEdt(() -> {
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
		selectItems((JList<?>) columns.getSourceComponent(), "PRODUCT_LINE", "PRODUCT_NAME");
		click(levels, ">");
		click(levels, "OK");
		click(designer, label(SharedDimDesigner.class, "Common.Next.control.label"));

		click(designer, label(SharedDimDesigner.class, "Common.addHierarchy.txt"));
		SharedDimHierDetailsDialog hierarchy = await(SharedDimHierDetailsDialog.class, job);
		WATextField hierarchyName = find(hierarchy, WATextField.class, "HierarchyName");
		onEdt(() -> hierarchyName.setText("ProductLines"));
		click(hierarchy, ">>");
		click(hierarchy, "OK");

		click(designer, label(SharedDimDesigner.class, "Common.Finish.control.label"));
		click(await(SharedDimFinishButtonDialog.class, job), "OK");
		finish(job);

		OLAPSharedDimension saved = new OLAPSharedDimension(
				(SharedDimension) SampleCube.find(SampleCube.store(), "SharedDimension", "Product"));
		assertEquals("Sample OLAP Schema", saved.getAssociatedOLAPSchema().getName());
		assertEquals(2, saved.getLevels().size());
		assertEquals(2, saved.getHierarchies().size());
		List<String> programs = submittedSince(before);
		assertEquals(1, programs.size(), programs::toString);
		assertContains(programs.get(0), "DIMENSION \"/Shared Data/Cubes/Product\"", "SHARED");
	}

	@Test
	void editSavesTheDefinitionAndBuildsIt() throws Exception {
		SharedDimension dim = saveProduct();
		int before = WsAppServer.getSubmittedPrograms().size();

		CompletableFuture<Void> job = run(OLAPActionsManager.SHAREDDIM_EDIT, selected(dim));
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
	}

	@Test
	void quickEditSubmitsTheNewCaption() throws Exception {
		SharedDimension dim = built(saveProduct());
		int before = WsAppServer.getSubmittedPrograms().size();

		CompletableFuture<Void> job = run(OLAPActionsManager.SHAREDDIMENSION_QUICK_EDIT, selected(dim));
		QuickEditSharedDimensionDialog dialog = await(QuickEditSharedDimensionDialog.class, job);
		JTable captions = find(dialog, JTable.class, null);
		onEdt(() -> captions.setValueAt("Products", 0, 1));
		click(dialog, label(QuickEditSharedDimensionDialog.class, "QuickEditDialog.SubmitNow.action.label"));
		finish(job);

		List<String> programs = submittedSince(before);
		assertEquals(1, programs.size(), programs::toString);
		assertContains(programs.get(0), "Products");
	}

	@Test
	void updateInPlaceSubmitsTheUpdateProgram() throws Exception {
		SharedDimension dim = built(saveProduct());
		int before = WsAppServer.getSubmittedPrograms().size();

		CompletableFuture<Void> job = run(OLAPActionsManager.SHAREDDIMENSION_UPDATE_INPLACE, selected(dim));
		SharedDimUpdateDesigner designer = await(SharedDimUpdateDesigner.class, job);
		click(designer, label(SharedDimUpdateDesigner.class, "Common.Finish.control.label"));
		finish(job);

		List<String> programs = submittedSince(before);
		assertEquals(1, programs.size(), programs::toString);
		assertContains(programs.get(0), "DIMENSION \"/Shared Data/Cubes/Product\"", "UPDATE_DIMENSION = MEMBERS",
				"DIMTBL           = STAR.PRODUCT_DIM");
	}

	@Test
	void reorganizeSubmitsTheReorganizeProgram() throws Exception {
		SharedDimension dim = built(saveProduct());
		int before = WsAppServer.getSubmittedPrograms().size();

		CompletableFuture<Void> job = run(OLAPActionsManager.SHAREDDIMENSION_UPDATE_REORGANIZE, selected(dim));
		ReorganizeSharedDimensionLevelsDialog dialog = await(ReorganizeSharedDimensionLevelsDialog.class, job);
		click(dialog, label(ReorganizeSharedDimensionLevelsDialog.class, "ReorganizeDialog.SubmitNow.action.label"));
		finish(job);

		List<String> programs = submittedSince(before);
		assertEquals(1, programs.size(), programs::toString);
		assertContains(programs.get(0), "DIMENSION \"/Shared Data/Cubes/Product\"", "REORGANIZE");
	}

	@Test
	void exportWritesTheBuildProgramToTheChosenFile() throws Exception {
		SharedDimension dim = saveProduct();
		Path file = dir.resolve("product.sas");

		CompletableFuture<Void> job = run(OLAPActionsManager.SHAREDDIMENSION_EXPORT_CODE, selected(dim));
		CubeSaveProcOlapDialog dialog = await(CubeSaveProcOlapDialog.class, job);
		WAComboBox path = find(dialog, WAComboBox.class, "SaveProcPath");
		onEdt(() -> path.setSelectedItem(file.toString()));
		click(dialog, "OK");
		finish(job);

		assertContains(Files.readString(file), "DIMENSION \"/Shared Data/Cubes/Product\"", "DIMTBL           = STAR.PRODUCT_DIM",
				"LEVEL PRODUCT_NAME");
	}

	@Test
	void deletePhysicalSubmitsTheDeleteProgramAndKeepsTheDefinition() throws Exception {
		SharedDimension dim = built(saveProduct());
		int before = WsAppServer.getSubmittedPrograms().size();

		finish(run(OLAPActionsManager.SHAREDDIMENSION_DELETE_PHYSICAL, selected(dim)));

		List<String> programs = submittedSince(before);
		assertEquals(1, programs.size(), programs::toString);
		assertContains(programs.get(0), "DELETE_PHYSICAL", "DIMENSION \"/Shared Data/Cubes/Product\"");
		SampleCube.find(SampleCube.store(), "SharedDimension", "Product");
	}

	/** Edit, build and delete-physical stop with a message while a cube that uses the dimension is built. */
	@Test
	void changesAreRefusedWhileAUsingCubePhysicallyExists() throws Exception {
		SampleCube.build(store, "SalesByTime").updateMetadata();
		SharedDimension dim = built(saveProduct());
		Cube cube = (Cube) SampleCube.find(dim.getObjectStore(), "Cube", "SalesByTime");
		cube.setCubeName("SalesByTime");
		dim.getCubes().add(cube);
		dim.updateMetadataAll();
		int before = WsAppServer.getSubmittedPrograms().size();

		for (String key : List.of(OLAPActionsManager.SHAREDDIM_EDIT, OLAPActionsManager.BUILD_SHARED_DIMENSION,
				OLAPActionsManager.SHAREDDIMENSION_DELETE_PHYSICAL)) {
			finish(run(key, selected(dim)));
		}

		assertEquals(List.of(), submittedSince(before));
	}

	/** The jobs on the physical dimension are refused until it has been built. */
	@Test
	void physicalJobsAreRefusedBeforeTheBuild() throws Exception {
		SharedDimension dim = saveProduct();
		int before = WsAppServer.getSubmittedPrograms().size();

		for (String key : List.of(OLAPActionsManager.SHAREDDIMENSION_QUICK_EDIT, OLAPActionsManager.SHAREDDIMENSION_UPDATE_INPLACE,
				OLAPActionsManager.SHAREDDIMENSION_UPDATE_REORGANIZE, OLAPActionsManager.SHAREDDIMENSION_DELETE_PHYSICAL)) {
			finish(run(key, selected(dim)));
		}

		assertEquals(List.of(), submittedSince(before));
	}
}
