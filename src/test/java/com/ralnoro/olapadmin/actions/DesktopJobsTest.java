/*
 * Drives the desktop program's menus end to end on a copy of the sample repository in a temporary
 * folder. Each test checks what is shown (frames, trees, dialogs, captured log messages) and what
 * is written back to the repository file or the preferences file. Before each test, start()
 * launches the program and starts capturing log messages; after it, the appender is removed, and
 * the base class then disposes any windows still showing. A dialog opened by a click is answered
 * by a whenShown handler that must be registered before the click, because the handler's polling
 * thread has to be running while a modal dialog holds the click. Objects are created in the Data
 * folder through newInData, or through the model on the event thread with onEventThread and
 * salesCube.
 */
package com.ralnoro.olapadmin.actions;

import static com.ralnoro.olapadmin.actions.Dialogs.all;
import static com.ralnoro.olapadmin.actions.Dialogs.assertShown;
import static com.ralnoro.olapadmin.actions.Dialogs.capture;
import static com.ralnoro.olapadmin.actions.Dialogs.field;
import static com.ralnoro.olapadmin.actions.Dialogs.label;
import static com.ralnoro.olapadmin.actions.Dialogs.press;
import static com.ralnoro.olapadmin.actions.Dialogs.release;
import static com.ralnoro.olapadmin.actions.Dialogs.whenShown;
import static com.ralnoro.olapadmin.actions.OLAPActionsManager.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.olapadmin.designer.model.SampleCube;
import com.ralnoro.olapadmin.utilities.SampleRepository;
import com.ralnoro.olapadmin.workspace.visuals.OLAPWorkspaceTreeObject;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.apache.log4j.AppenderSkeleton;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The desktop jobs A1-A6, B2, B4 (open document), B8 (properties saved back), B9 (cube upgrade), C1 (library assignment), D1 (default schema) and D2 from the menus of the program started on a copy of the sample. */
class DesktopJobsTest extends DesktopObjectsCase {
	/**
	 * Filled by the log appender with every message the program logs during the test; assertShown
	 * and the assertion messages read it, and a4 clears it between its two phases.
	 */
	final List<String> messages = new ArrayList<>();
	/**
	 * Kept so stop() can remove this exact appender; left attached, it would go on adding to this
	 * test's list during later tests.
	 */
	AppenderSkeleton appender;

	@BeforeEach
	void start() throws Exception {
		// Sets the base class's repo, which block, blocks and count read back as text.
		repo = Desktop.start(dir);
		// Capture starts only after the program is up, so messages logged during start-up are not
		// in the list.
		appender = capture(messages);
	}

	@AfterEach
	void stop() {
		// JUnit runs this subclass @AfterEach before the base class's close(), so the appender is
		// gone before the windows are disposed.
		release(appender);
	}

	static void click(String... keys) throws Exception {
		// The keys name a menu path, for example FILE, FILE_NEW and an item, which Desktop
		// resolves to menu texts.
		Desktop.clickKeys(keys);
	}

	String prefs() throws Exception {
		// The program saves its preferences into the test folder; the tests search the whole file
		// as text for keys such as Workspace.width.
		return Files.readString(dir.resolve("preferences.properties"));
	}

	/**
	 * Text components come first, then labels, one text per line, so a dialog's content can be
	 * matched whichever kind of component holds it.
	 */
	static String text(Container c) {
		StringBuilder sb = new StringBuilder();
		for (JTextComponent t : all(c, JTextComponent.class))
			sb.append(t.getText()).append('\n');
		for (JLabel l : all(c, JLabel.class))
			sb.append(l.getText()).append('\n');
		return sb.toString();
	}

	/** Makes an object in the Data folder through File > New > item, typing the texts into the dialog's fields. */
	static void newInData(String item, Class<? extends Window> dialog, String... fields) throws Exception {
		Desktop.select("Data");
		whenShown(dialog, w -> {
			// Texts go to text components by their depth-first order in the dialog, so the strings
			// must follow the dialog's layout; "" clears a field.
			for (int i = 0; i < fields.length; i++)
				type(w, i, fields[i]);
			press(w, "OK");
		});
		// Data was selected first, so the new object is created in that folder.
		click(FILE, FILE_NEW, item);
	}

	/**
	 * Unlike Runnable, a Job may throw checked exceptions, which onEventThread passes on to the
	 * test thread.
	 */
	interface Job {
		void run() throws Exception;
	}

	/** Runs the job on the event thread, where the trees read the repository the job writes. */
	static void onEventThread(Job job) throws Exception {
		// A one-element array, because the lambda cannot assign a local; an Exception caught on
		// the event thread is rethrown here unwrapped, whereas an Error such as AssertionError
		// escapes the lambda and invokeAndWait wraps it.
		Exception[] failed = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				job.run();
			} catch (Exception e) {
				failed[0] = e;
			}
		});
		if (failed[0] != null)
			throw failed[0];
	}

	/** Makes the cube Sales on the sample's tables through the model, with the sample's code-running server as the default. */
	static void salesCube() throws Exception {
		// The server is looked up in the store by type ServerContext and name SampleApp, and its
		// FQID becomes the default before the cube is built.
		WsAppServer.setDefaultAppServerFQID(SampleRepository.find(SampleCube.store(), "ServerContext", "SampleApp").getFQID());
		onEventThread(() -> SampleCube.build(SampleCube.store(), "Sales").updateMetadata());
	}

	// ------------------------------------------------------------------ A. Session and desktop

	@Test
	void a1ChangeProfileRebuildsTheDesktopOnTheNewConnection() throws Exception {
		Workspace ws = Workspace.getWorkspace();
		Object before = ws.getTreeObject();
		// The copy gives the program a second, identical repository to switch to, so the change
		// can be observed without its content changing.
		Path other = Files.copy(repo, dir.resolve("other.txt"));
		// The program reads this property when the profile changes; the path it then reports must
		// equal the copy.
		System.setProperty("olapadmin.repository", other.toString());
		click(FILE, FILE_CHANGE_PROFILE);
		assertEquals(other, Workspace.getMdFactory().getRepositoryPath());
		assertNotSame(before, ws.getTreeObject());
		// The rebuilt tree component is a tabbed pane, and its tab count shows the desktop was
		// built again and not just repointed.
		assertEquals(2, ((JTabbedPane) ws.getTreeObject().getTreeComponent()).getTabCount());

		// Declined: the desktop stays as it is.
		System.setProperty("olapadmin.test.autoAnswer", "NO");
		try {
			Object current = ws.getTreeObject();
			click(FILE, FILE_CHANGE_PROFILE);
			assertSame(current, ws.getTreeObject());
		} finally {
			System.setProperty("olapadmin.test.autoAnswer", "OK");
		}
	}

	@Test
	void a2ClearCredentialsEmptiesTheCache() throws Exception {
		Map<String, Object> cache = field(Workspace.getWorkspace().getConnectionManager(), "m_credentials");
		// An entry is put in first so that an empty cache afterwards proves the action cleared it
		// rather than that it was empty all along.
		cache.put("DefaultAuth", new java.net.PasswordAuthentication("u", "p".toCharArray()));
		click(FILE, FILE_CLEAR_CREDENTIALS);
		assertTrue(cache.isEmpty());
	}

	@Test
	void a3ExitClosesTheProgram() throws Exception {
		// Taken before Exit, because afterwards the window is no longer displayable and the model
		// factory is null.
		Workspace ws = Workspace.getWorkspace();
		click(FILE, FILE_EXIT);
		assertFalse(ws.isDisplayable());
		assertNull(Workspace.getMdFactory());
		assertTrue(prefs().contains("Workspace.width"));
	}

	@Test
	void a4OptionsChooseTestAndKeepTheDefaultServerAndWarnings() throws Exception {
		// Cleared so that the default found in the preferences afterwards can only come from the
		// dialog.
		WsAppServer.setDefaultAppServerFQID(null);
		whenShown(com.ralnoro.olapadmin.workspace.visuals.OptionsDialog.class, w -> {
			all(w, javax.swing.JComboBox.class).get(0).setSelectedIndex(0);
			press(w, "Test Connection");
			// The second check box is unticked; the preferences file must then hold some key set
			// to false, which the (?s) regex matches across line breaks.
			all(w, javax.swing.JCheckBox.class).get(1).setSelected(false);
			press(w, "OK");
		});
		click(TOOLS, TOOLS_OPTIONS);
		String prefs = prefs();
		String server = SampleRepository.find(SampleCube.store(), "ServerContext", "SampleApp").getFQID();
		assertTrue(prefs.contains("AppServer.Default=" + server), prefs);
		assertTrue(prefs.matches("(?s).*=false.*"), prefs);
		assertNotNull(WsAppServer.createDefaultAppServer());
		assertTrue(messages.stream().anyMatch(m -> m.contains("successful") || m.contains("OK")), messages.toString());

		// A server of an old version is refused by the test.
		System.setProperty("olapadmin.appserver.version", "9.01.01");
		try {
			// Emptied so assertShown sees only the messages of the second test run.
			messages.clear();
			whenShown(com.ralnoro.olapadmin.workspace.visuals.OptionsDialog.class, w -> press(w, "Test Connection"));
			click(TOOLS, TOOLS_OPTIONS);
			assertShown(messages, "9.01.01");
		} finally {
			System.clearProperty("olapadmin.appserver.version");
		}
	}

	@Test
	void a5WindowsArrangeActivateCloseAndTheMessageWindow() throws Exception {
		// Viewing the data of two tables opens two internal frames, which the arrange commands
		// then lay out.
		for (String table : new String[] { "SALES_FACT", "TIME_DIM" }) {
			Desktop.select(table);
			Desktop.click(Desktop.text(ACTIONS), label(OLAPActionsManager.class, "Table.ViewData.txt"));
		}
		Workspace ws = Workspace.getWorkspace();
		JInternalFrame[] frames = ws.getDesktopWindowHandle().getAllFrames();
		assertEquals(2, frames.length);
		click(WINDOW, WINDOW_TILE_HORIZ);
		assertEquals(frames[0].getY(), frames[1].getY());
		click(WINDOW, WINDOW_TILE_VERT);
		assertEquals(frames[0].getX(), frames[1].getX());
		click(WINDOW, WINDOW_CASCADE);
		assertNotEquals(frames[0].getX(), frames[1].getX());

		// The Window menu lists the frames; choosing one activates it.
		JInternalFrame other = frames[0].isSelected() ? frames[1] : frames[0];
		List<String> items = Desktop.enabledItems(Desktop.text(WINDOW));
		// Window menu items end with a space and the frame title; orElseThrow reports the whole
		// item list when none matches.
		String item = items.stream().filter(s -> s.endsWith(" " + other.getTitle())).findFirst().orElseThrow(() -> new AssertionError(items));
		assertTrue(items.stream().anyMatch(s -> s.contains("SALES_FACT")) && items.stream().anyMatch(s -> s.contains("TIME_DIM")), items::toString);
		Desktop.click(Desktop.text(WINDOW), item);
		assertTrue(other.isSelected());
		click(WINDOW, WINDOW_CLOSE_ALL);
		assertEquals(0, ws.getDesktopWindowHandle().getAllFrames().length);

		click(VIEW, VIEW_MESSAGE);
		assertTrue(ws.getMessagesWindow().isShowing());
		assertTrue(prefs().contains("Workspace.MessagesWindow=1"));
		ws.getMessagesWindow().addMessage("a message");
		click(VIEW, VIEW_CLEAR);
		assertEquals("", ws.getMessagesWindow().getText().trim());
	}

	@Test
	void a6HelpContentsAndAbout() throws Exception {
		click(HELP, HELP_CONTENTS);
		assertShown(messages, "about");
		// Stays "no dialog" unless the About box appeared, so a failure message shows which case
		// happened.
		String[] title = { "no dialog" };
		whenShown(com.ralnoro.workspace.visuals.WsAboutBox.class, w -> {
			title[0] = ((java.awt.Dialog) w).getTitle() + "\n" + text(w);
			press(w, "OK");
		});
		click(HELP, HELP_ABOUT);
		assertTrue(title[0].contains(label(AboutAction.class, "aboutDialog.version.txt")), title[0]);
	}

	// ------------------------------------------------------------------ B. Browse and organise

	@Test
	void b2FindInFoldersSelectsTheInventorysObjectInTheFoldersTree() throws Exception {
		newInData(FILE_NEW_NOTE, com.ralnoro.wadmin.visuals.NewNoteDialog.class, "Readme");
		Desktop.select("Readme");
		OLAPWorkspaceTreeObject trees = Desktop.trees();
		// Tree selection and visibility are changed on the event thread, where the trees are read.
		SwingUtilities.invokeAndWait(() -> {
			JTree inventory = (JTree) trees.findTree(OLAPWorkspaceTreeObject.InventoryTree);
			trees.setVisible(OLAPWorkspaceTreeObject.InventoryTree, true);
			inventory.setSelectionPath(find(inventory, "Readme"));
			// The folders tree's selection is cleared so that a selection found there afterwards
			// can only come from Find in Folders.
			trees.getFoldersTree().clearSelection();
		});
		click(EDIT, EDIT_FIND_IN_FOLDERS);
		SwingUtilities.invokeAndWait(() -> {
			TreePath p = trees.getFoldersTree().getSelectionPath();
			assertNotNull(p);
			assertEquals("Readme", p.getLastPathComponent().toString());
			assertEquals("Data", p.getParentPath().getLastPathComponent().toString());
			assertSame(trees.getFoldersTree(), trees.getSelectedTree());
		});
	}

	/** The path of the row with the name, expanding the rows above it. */
	static TreePath find(JTree tree, String name) {
		// getRowCount grows as rows are expanded, so the loop reaches children: expanding Data
		// exposes Readme on the next row. Throws when no row has the name.
		for (int row = 0; row < tree.getRowCount(); row++) {
			TreePath p = tree.getPathForRow(row);
			if (p.getLastPathComponent().toString().equals(name))
				return p;
			tree.expandRow(row);
		}
		throw new AssertionError("no " + name);
	}

	@Test
	void b4OpeningADocumentWhoseFileIsMissingIsRefusedWithAMessage() throws Exception {
		// The second field is left empty, and the third names a file in the test folder that is
		// never created.
		newInData(FILE_NEW_DOCUMENT, com.ralnoro.wadmin.visuals.NewDocumentDialog.class, "Guide", "", dir.resolve("missing.txt").toString());
		Desktop.select("Guide");
		click(ACTIONS, DOCUMENT_OPEN);
		assertShown(messages, "missing.txt");
	}

	@Test
	void b8PropertiesOfEachTypeAreSavedBack() throws Exception {
		salesCube();
		onEventThread(() -> SampleCube.saveProductDimension(SampleCube.store()));
		newInData(FILE_NEW_NOTE, com.ralnoro.wadmin.visuals.NewNoteDialog.class, "Readme");
		newInData(FILE_NEW_DOCUMENT, com.ralnoro.wadmin.visuals.NewDocumentDialog.class, "Guide");
		com.ralnoro.workspace.WAdminResource views = new com.ralnoro.workspace.WAdminResource(com.ralnoro.olapadmin.workspace.visuals.CubeView.class);
		// Each case lists the repository block type, the object name, the node type used to select
		// it, and a tab title the properties dialog must show.
		String[][] cases = { { "Tree", "Cubes", "Folder", "General" }, { "OLAPSchema", "Sample OLAP Schema", "OLAPSchema", "General" },
				{ "Cube", "Sales", "Cube", views.getString("CubeView.Structure.Title.txt") },
				{ "SharedDimension", "Product", "SharedDimension", views.getString("SharedDimensionView.Options.Title.txt") },
				{ "Job", "Sales", "Job.CubeBuild", views.getString("JobCube.ProcessSoureTab.tab.title") },
				{ "Job", "Load Sales Facts", "Job", "General" },
				{ "TextStore", "Readme", "Note", "General" }, { "Document", "Guide", "Document", "General" } };
		for (String[] c : cases) {
			String[] tabs = { "no dialog" };
			whenShown(com.ralnoro.workspace.WAPropertyDialog.class, w -> {
				JTabbedPane pane = all(w, JTabbedPane.class).get(0);
				tabs[0] = "";
				for (int i = 0; i < pane.getTabCount(); i++)
					tabs[0] += pane.getTitleAt(i) + ";";
				// The field holding the name gets " 2" appended, so a block named, for example,
				// "Readme 2" proves the change was saved.
				for (JTextField t : all(w, JTextField.class))
					if (c[1].equals(t.getText()))
						t.setText(c[1] + " 2");
				press(w, "OK");
			});
			JTree tree = Desktop.select(c[1], c[2]);
			// The tree is given focus so that Edit > Properties acts on its selection.
			SwingUtilities.invokeAndWait(tree::requestFocusInWindow);
			click(EDIT, EDIT_PROPERTIES);
			assertTrue(tabs[0].contains(c[3]), c[2] + ": " + tabs[0]);
			assertNotEquals("", block(c[0], c[1] + " 2"), c[2] + ": " + tabs[0]);
			// Edit opened next as a user does (its menu takes the focus once the desktop is active again) still offers Delete, Rename and Properties.
			Desktop.click(Desktop.text(EDIT));
			// Waits up to 50 × 100 ms, five seconds, for the root pane to own the focus before
			// reading the Edit menu.
			for (int i = 0; i < 50 && !(java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() instanceof javax.swing.JRootPane); i++)
				Thread.sleep(100);
			assertTrue(Desktop.enabledItems(Desktop.text(EDIT)).containsAll(List.of(Desktop.text(EDIT_DELETE), Desktop.text(EDIT_RENAME), Desktop.text(EDIT_PROPERTIES))), c[2]);
			// Closes the Edit menu opened above, so the next case starts with no menu showing.
			SwingUtilities.invokeAndWait(javax.swing.MenuSelectionManager.defaultManager()::clearSelectedPath);
		}
		// Editable text fields get "Time Days"; any other editable text component, the
		// description, gets "Days of sale", which the PhysicalTable block must hold as its Desc
		// line.
		whenShown(WAStandardDialog.class, w -> {
			for (JTextComponent t : all(w, JTextComponent.class))
				if (t.isEditable())
					t.setText(t instanceof JTextField ? "Time Days" : "Days of sale");
			press(w, "OK");
		});
		Desktop.select("TIME_DIM", "Table");
		click(EDIT, EDIT_PROPERTIES);
		assertTrue(block("PhysicalTable", "Time Days").contains("\nDesc=Days of sale\n"), messages.toString());
	}

	@Test
	void b9UpgradeBringsAnOldCubeToTheCurrentVersion() throws Exception {
		// Imports the sample cube in an older form on the event thread, so the pop-up menu offers
		// the upgrade.
		onEventThread(() -> com.ralnoro.olapadmin.migration.CubeShortFormTest.importSampleCube(1));
		String upgrade = label(OLAPActionsManager.class, "OLAPActionsManager.ContextAction.UpgradeMetadataObject.txt");
		Desktop.popup(Desktop.select("SalesCube", "Cube"), upgrade);
		assertEquals(4000000.0, ((com.ralnoro.metadata.remote.Cube) SampleRepository.find(SampleCube.store(), "Cube", "SalesCube")).getUsageVersion(), messages.toString());
		assertFalse(popupItems(Desktop.select("SalesCube", "Cube")).contains(upgrade), "a current cube is not offered the upgrade");
	}

	// ------------------------------------------------------------------ C. Data sources

	@Test
	void c1TheLibraryAssignmentIsShown() throws Exception {
		Desktop.select("Sample Star Schema");
		String[] shown = { "no dialog" };
		whenShown(com.ralnoro.wadmin.visuals.SASLibnameDialog.class, w -> { shown[0] = text(w); press(w, "OK"); });
		Desktop.click(Desktop.text(ACTIONS), label(OLAPActionsManager.class, "Library.DisplayLibname.txt"));
		// Compared in upper case, so the check does not depend on the case of the LIBNAME
		// statement.
		assertTrue(shown[0].toUpperCase().contains("LIBNAME STAR"), shown[0]);
		Desktop.select("TIME_DIM", "Table");
		whenShown(com.ralnoro.wadmin.visuals.SASLibraryServerDialog.class, w -> { shown[0] = text(w); press(w, "OK"); });
		Desktop.click(Desktop.text(ACTIONS), label(OLAPActionsManager.class, "Table.DisplayLibServer.txt"));
		assertTrue(shown[0].contains("Server context: SampleApp"), shown[0]);
	}

	// ------------------------------------------------------------------ D. OLAP schemas

	@Test
	void d1d2ANewOLAPSchemaIsTheDefaultAndACubeMovesToIt() throws Exception {
		salesCube();
		onEventThread(() -> SampleCube.saveProductDimension(SampleCube.store()));
		// The schema's properties list the cube and the shared dimension saved in it, and the server it is assigned to, kept on OK.
		List<String> listed = new ArrayList<>();
		whenShown(com.ralnoro.workspace.WAPropertyDialog.class, w -> {
			JTabbedPane pane = all(w, JTabbedPane.class).get(0);
			// Each tab's first list is read, and selected entries are marked, so the assertion
			// checks both what is listed and which server is assigned.
			for (String tab : new String[] { "Cubes", "Shared Dimensions", "Assign" }) {
				pane.setSelectedIndex(pane.indexOfTab(tab));
				javax.swing.JList<?> names = all((Container) pane.getSelectedComponent(), javax.swing.JList.class).get(0);
				for (int i = 0; i < names.getModel().getSize(); i++)
					listed.add(tab + ": " + names.getModel().getElementAt(i) + (names.isSelectedIndex(i) ? " (selected)" : ""));
			}
			press(w, "OK");
		});
		Desktop.select("Sample OLAP Schema", "OLAPSchema");
		click(EDIT, EDIT_PROPERTIES);
		assertEquals(List.of("Cubes: Sales", "Shared Dimensions: Product", "Assign: SampleApp (selected)"), listed);
		// The text is cut to the part after the schema's header and before the next line starting
		// with "[", so the check stays inside that schema's block.
		assertTrue(Files.readString(repo).split("OLAPSchema A5SAMPLE.AO000036]")[1].split("\n\\[")[0].contains("@DeployedComponents=A5SAMPLE.AS000037"), "still assigned");
		Desktop.select("Cubes");
		whenShown(com.ralnoro.workspace.mgmt.visuals.OLAPSchemaWizard.class, w -> {
			type(w, 0, "Other Schema");
			// Next is pressed at most five times and only while it is enabled, then Finish.
			for (int i = 0; i < 5 && all(w, AbstractButton.class).stream().anyMatch(b -> "Next >".equals(b.getText()) && b.isEnabled()); i++)
				press(w, "Next >");
			press(w, "Finish");
		});
		click(FILE, FILE_NEW, FILE_NEW_OLAPSCHEMA);
		// Read back as the designers read the default (the preferences file of the workspace the model first saw).
		assertEquals("Other Schema", com.ralnoro.olapadmin.designer.model.ModelUtilities.getDefaultOLAPSchema(SampleCube.store()).getName());
		whenShown(WAStandardDialog.class, w -> {
			com.ralnoro.workspace.WAComboBox schemas = all(w, com.ralnoro.workspace.WAComboBox.class).get(0);
			for (int i = 0; i < schemas.getItemCount(); i++)
				if (String.valueOf(schemas.getItemAt(i)).contains("Other Schema"))
					schemas.setSelectedIndex(i);
			press(w, "OK");
		});
		Desktop.select("Sales", "Cube");
		click(ACTIONS, CUBE_OLAPSCHEMA);
		// The cube is read back from the store so the check sees the saved association, not the
		// dialog's state.
		com.ralnoro.olapadmin.designer.model.OLAPCube saved = new com.ralnoro.olapadmin.designer.model.OLAPCube(
				(com.ralnoro.metadata.remote.Cube) SampleRepository.find(SampleCube.store(), "Cube", "Sales"));
		assertEquals("Other Schema", saved.getAssociatedOLAPSchema().getName());
	}
}
