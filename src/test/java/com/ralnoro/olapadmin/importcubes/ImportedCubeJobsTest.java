/*
 * Runs the import program in its own JVM on a copy of the sample repository, then starts the
 * desktop on that repository and works the imported SalesCube from the Actions menu and the tree's
 * popup. It checks which actions are offered, that Build submits one program naming the cube, and
 * that Edit through the designer saves a changed description. The whole test is limited to 60
 * seconds, run on a separate thread.
 */
package com.ralnoro.olapadmin.importcubes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.olapadmin.actions.Desktop;
import com.ralnoro.olapadmin.actions.Dialogs;
import com.ralnoro.olapadmin.actions.OLAPActionsManager;
import com.ralnoro.olapadmin.designer.visuals.CubeDesigner;
import com.ralnoro.olapadmin.designer.visuals.CubeGeneralPanel;
import com.ralnoro.olapadmin.designer.visuals.CubeFinishButtonDialog;
import com.ralnoro.olapadmin.utilities.SampleRepository;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.IDataTreeNode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** A cube imported by the README's import (a program of its own), then built and edited from the desktop started on that repository. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ImportedCubeJobsTest {
	@TempDir
	Path dir;

	/** Selects the cube (not its build job, which has its name) in the tree that shows it. */
	static JTree selectCube(String name) throws Exception {
		JTree tree = Desktop.select(name);
		// Tree rows are read and selected on the event dispatch thread; invokeAndWait makes the
		// test wait until that is done.
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < tree.getRowCount(); row++) {
				Object node = tree.getPathForRow(row).getLastPathComponent();
				// A build job node can carry the cube's name, so the node's type must also be
				// Cube. If several rows match, the last one stays selected; if none match, the
				// selection is left as it was.
				if (node instanceof IDataTreeNode && ((IDataTreeNode) node).getData() instanceof SimpleObject
						&& name.equals(((SimpleObject) ((IDataTreeNode) node).getData()).getName())
						&& "Cube".equals(((IDataTreeNode) node).getType()))
					tree.setSelectionRow(row);
			}
		});
		return tree;
	}

	@Test
	void anImportedCubeIsCurrentAndIsBuiltAndEditedFromTheMenus() throws Exception {
		Path repository = Files.copy(Paths.get("stubs/sample/repository.txt"), dir.resolve("repository.txt"));
		Path in = ImportCubesMainTest.extracts(dir, false);
		// The child JVM uses the test's own java executable and class path, and inheritIO sends
		// its output to the test's console; waitFor blocks until it exits, and 0 is expected since
		// both extracts are valid.
		Process batch = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), ImportCubesMain.class.getName(),
				"-repository", repository.toString(), "-inputDirectory", in.toString(), "-log", dir.toString())
				.inheritIO().start();
		assertEquals(0, batch.waitFor());

		Desktop.start(dir, repository);
		WsAppServer.setDefaultAppServerFQID(SampleRepository.find(Workspace.getMdFactory().createObjectStore(),
				"ServerContext", "SampleApp").getFQID());
		selectCube("SalesCube");
		List<String> offered = Desktop.enabledItems("Actions");
		String build = Dialogs.label(OLAPActionsManager.class, "Cube.Build.txt");
		String edit = Dialogs.label(OLAPActionsManager.class, "Cube.Edit.txt");
		// Build, Edit, Export code and Change schema must all be enabled, while the upgrade action
		// must not be, as the imported cube is already current.
		assertTrue(offered.containsAll(List.of(build, edit, Dialogs.label(OLAPActionsManager.class, "Cube.ExportCode.txt"),
				Dialogs.label(OLAPActionsManager.class, "Cube.ChangeSchema.txt"))), offered::toString);
		assertFalse(offered.contains(Dialogs.label(OLAPActionsManager.class, "OLAPActionsManager.ContextAction.UpgradeMetadataObject.txt")));

		// The count of programs submitted before the click lets submittedSince pick out only what
		// the Build click sends.
		int before = WsAppServer.getSubmittedPrograms().size();
		List<String> shown = Dialogs.messages(() -> {
			// The lambda cannot throw checked exceptions, so a failed click is rethrown as an
			// AssertionError.
			try {
				Desktop.click("Actions", build);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertTrue(shown.stream().noneMatch(m -> m.contains(Dialogs.label(OLAPActionsManager.class, "Cube.MetadataChanges.txt"))), shown::toString);
		List<String> programs = Dialogs.submittedSince(before);
		assertEquals(1, programs.size(), programs::toString);
		// The build program names the cube by its folder path in the repository.
		assertTrue(programs.get(0).contains("CUBE                   = \"/Shared Data/Cubes/SalesCube\""), programs.get(0));

		// Both handlers are registered before the popup click that opens the windows; the radio
		// button at index 1 is picked, so the cube is not built when the designer finishes.
		Dialogs.whenShown(CubeFinishButtonDialog.class, w -> {
			Dialogs.all(w, JRadioButton.class).get(1).setSelected(true); // save the definition only
			Dialogs.<AbstractButton>field(w, "m_btnOk").doClick();
		});
		Dialogs.whenShown(CubeDesigner.class, w -> {
			Object general = Dialogs.find(w, CubeGeneralPanel.class, null);
			Dialogs.<WATextArea>field(general, "inputDescription").setText("Sales by month and product line");
			AbstractButton next = Dialogs.field(w, "m_btnNext");
			// Next is clicked until it is disabled on the last page; the cap of 20 ends the loop
			// should it stay enabled.
			for (int i = 0; i < 20 && next.isEnabled(); i++)
				next.doClick();
			Dialogs.<AbstractButton>field(w, "m_btnFinish").doClick();
		});
		Desktop.popup(selectCube("SalesCube"), edit);
		// Read from a fresh store, so the check sees the description the designer saved.
		assertEquals("Sales by month and product line",
				SampleRepository.find(Workspace.getMdFactory().createObjectStore(), "Cube", "SalesCube").getDesc());
	}
}
