/*
 * Checks the rules of the scheduling plug-ins. The pop-up offers Deploy for a scheduler job and
 * Redeploy for a deployed job. It offers no Scheduling submenu for a plain job, or for a selection
 * that includes one. It offers none when the project repository id equals the sample's id prefix.
 * The Tools redeploy dialog leaves out deployed jobs tied to a scheduler job. Pop-ups are opened
 * by a synthetic right-button press and read straight from the menu selection manager. The
 * workspace is disposed after each test.
 */
package com.ralnoro.wadmin.scheduling;

import static com.ralnoro.olapadmin.actions.Dialogs.find;
import static com.ralnoro.olapadmin.actions.Dialogs.label;
import static com.ralnoro.olapadmin.actions.Dialogs.press;
import static com.ralnoro.olapadmin.actions.Dialogs.whenShown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.olapadmin.actions.Desktop;
import com.ralnoro.olapadmin.utilities.SampleRepository;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;
import com.ralnoro.workspace.visuals.tree.FoldersTree;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The rules of the scheduling plug-ins: which selections the tree's pop-up offers Scheduling for, none in a project repository, and which deployed jobs Tools > Redeploy Jobs for Scheduling offers. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class SchedulingPluginsTest {
	/**
	 * Menu texts come from the plug-in's resources, matching what the menus show.
	 */
	static final String SCHEDULING = label(DeploySchedulingPlugin.class, "DeploySchedulingPlugin.SchedulingMenuItem.txt");
	static final String DEPLOY = label(DeploySchedulingPlugin.class, "DeploySchedulingPlugin.DeployMenuItem.txt");
	static final String REDEPLOY = label(DeploySchedulingPlugin.class, "DeploySchedulingPlugin.RedeployMenuItem.txt");

	@TempDir
	Path dir;

	@AfterEach
	void close() throws Exception {
		// Disposed on the event thread so that the next test starts a fresh workspace.
		SwingUtilities.invokeAndWait(() -> Workspace.getWorkspace().dispose());
	}

	/** The texts of the items of the plug-in's Scheduling submenu in the menu, or null when it has none. */
	static List<String> scheduling(Component[] menu) {
		// A menu counts only if both its text and its action class match, and the first such menu
		// is returned; every child of the submenu is taken to be a JMenuItem.
		for (Component c : menu)
			if (c instanceof JMenu && SCHEDULING.equals(((JMenu) c).getText())
					&& ((JMenu) c).getAction() instanceof DeploySchedulingPlugin.SchedulingMenuAction) {
				List<String> items = new ArrayList<>();
				for (Component item : ((JMenu) c).getMenuComponents())
					items.add(((JMenuItem) item).getText());
				return items;
			}
		return null;
	}

	/** The plug-in's Scheduling items in the pop-up menu of the tree's selection, or null. */
	static List<String> popup(JTree tree) throws Exception {
		// Holds the result across the invokeAndWait lambda.
		List<List<String>> items = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			// Needs a selection: the press lands inside the bounds of the selected path's row.
			Rectangle row = tree.getPathBounds(tree.getSelectionPath());
			// A right-button press five pixels into the row, flagged as a pop-up trigger and
			// dispatched straight to the tree.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, row.x + 5, row.y + 5, 1, true, MouseEvent.BUTTON3));
			// The opened pop-up is taken as the first element of the selected menu path, then the
			// path is cleared to close it.
			MenuElement[] shown = MenuSelectionManager.defaultManager().getSelectedPath();
			items.add(scheduling(((JPopupMenu) shown[0]).getComponents()));
			MenuSelectionManager.defaultManager().clearSelectedPath();
		});
		return items.get(0);
	}

	@Test
	void thePopUpOffersDeployForASchedulerJobRedeployForADeployedJobAndNothingForOtherJobs() throws Exception {
		Desktop.start(dir);
		assertEquals(List.of(DEPLOY), popup(Desktop.select("Nightly Sales Flow")));
		assertEquals(List.of(REDEPLOY), popup(Desktop.select("Load Sales Facts", "DeployedJob")));
		JTree tree = Desktop.select("Load Sales Facts", "Job");
		assertNull(popup(tree));
		TreePath plain = tree.getSelectionPath();
		Desktop.select("Nightly Sales Flow");
		// Adds the plain job to the selection that holds the scheduler job, so the pop-up covers
		// both.
		SwingUtilities.invokeAndWait(() -> tree.addSelectionPath(plain));
		assertNull(popup(tree), "a job that is no scheduler job hides the menu of the whole selection");
	}

	/** The Scheduling items the plug-ins add to a context menu of the sample's scheduler job in a workspace whose project repository is the one given. */
	static List<String> inProjectRepository(String projectRepositoryId) throws Exception {
		// Overrides only the project repository id, so the same sample can be checked under
		// different ids.
		Workspace ws = new Workspace() {
			public String getProjectRepositoryId() { return projectRepositoryId; }
		};
		ws.startup(ws, false, false);
		JPopupMenu menu = new JPopupMenu();
		// Asks the plug-in loader directly for context items on a SimpleObject for the sample's
		// scheduler job.
		ws.getPluginLoader().addContextMenuItems(menu, new SimpleObject[] {
				new SimpleObjectImpl("Nightly Sales Flow", "A5SAMPLE.AJ000102", "Job", "Job") });
		return scheduling(menu.getComponents());
	}

	/** No pop-up in the desktop runs in a project repository, so the plug-ins are asked as its tree asks them. */
	@Test
	void contextMenuOffersNothingInTheProjectRepository() throws Exception {
		// Only copies the sample and sets its properties; the workspace is started in
		// inProjectRepository.
		SampleRepository.copy(dir);
		// With an id unlike the sample's, Deploy is offered; with A5SAMPLE, the prefix of the
		// job's id, no Scheduling menu is added.
		assertEquals(List.of(DEPLOY), inProjectRepository("A0000001"));
		// The first workspace is disposed before the second one starts.
		SwingUtilities.invokeAndWait(() -> Workspace.getWorkspace().dispose());
		assertNull(inProjectRepository("A5SAMPLE"));
	}

	@Test
	void redeployFromTheToolsMenuLeavesOutTheDeployedJobsOfSchedulerJobs() throws Exception {
		Path repository = dir.resolve("repository.txt");
		// Appends a deployed job linked by @AssociatedJob to the scheduler job, which the Tools
		// dialog is expected to leave out.
		Files.writeString(repository, Files.readString(Paths.get("stubs/sample/repository.txt"))
				+ "\n[JFJob A5SAMPLE.AJ000107]\nName=Nightly Sales Flow\nPublicType=DeployedJob\nDirectoryName=" + dir
				+ "\nFileName=Nightly Sales Flow.sas\n@AssociatedJob=A5SAMPLE.AJ000102\n@Trees=A5SAMPLE.AJ000101\n");
		Desktop.start(dir, repository);
		List<String> offered = new ArrayList<>();
		whenShown(WAStandardDialog.class, w -> {
			FoldersTree tree = find(w, FoldersTree.class, null);
			// getRowCount is read on each pass, so rows revealed by expanding are visited too.
			for (int row = 0; row < tree.getRowCount(); row++) {
				tree.expandRow(row);
				offered.add(String.valueOf(tree.getPathForRow(row).getLastPathComponent()));
			}
			press(w, "Cancel");
		});
		Desktop.click("Tools", label(RedeployFromToolsMenu.class, "RedeployFromToolsMenu.RedeployMenuItem.txt"));
		// The offered names are built into the message only when the assertion fails.
		assertTrue(offered.contains("Load Sales Facts"), offered::toString);
		assertFalse(offered.contains("Nightly Sales Flow"), offered::toString);
	}
}
