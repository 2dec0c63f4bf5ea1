package com.ralnoro.olapadmin.actions;

import static com.ralnoro.olapadmin.actions.Dialogs.all;
import static com.ralnoro.olapadmin.actions.Dialogs.capture;
import static com.ralnoro.olapadmin.actions.Dialogs.context;
import static com.ralnoro.olapadmin.actions.Dialogs.field;
import static com.ralnoro.olapadmin.actions.Dialogs.press;
import static com.ralnoro.olapadmin.actions.Dialogs.provider;
import static com.ralnoro.olapadmin.actions.Dialogs.release;
import static com.ralnoro.olapadmin.actions.Dialogs.run;
import static com.ralnoro.olapadmin.actions.Dialogs.whenShown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.olapadmin.utilities.SampleRepository;
import com.ralnoro.olapadmin.workspace.visuals.OLAPAdminMain;
import com.ralnoro.olapadmin.workspace.visuals.OLAPFrameworkManager;
import com.ralnoro.olapadmin.workspace.visuals.OLAPWorkspaceTreeObject;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsAbstractApplicationFrameworkManager;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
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
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The desktop jobs A1-A6, B1-B9, C1-C2, D1-D2 and H2 from the program's menus, on a copy of the sample repository. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class DesktopJobsTest {
	@TempDir
	Path dir;
	MdObjectStore store;
	final List<String> messages = new ArrayList<>();
	AppenderSkeleton appender;

	@BeforeEach
	void open() throws Exception {
		System.setProperty("olapadmin.test.autoAnswer", "OK");
		System.setProperty("olapadmin.noExit", "true");
		store = SampleRepository.open(dir);
		OLAPAdminMain.registerViewsAndUpgrades();
		appender = capture(messages);
	}

	@AfterEach
	void close() throws Exception {
		release(appender);
		for (Window w : Window.getWindows())
			if (w != Workspace.getWorkspace() && w.isShowing())
				SwingUtilities.invokeAndWait(w::dispose);
	}

	/** The desktop as the start builds it: actions and framework managers, the OLAP trees, connected. */
	static OLAPActionsManager desktop() throws Exception {
		OLAPActionsManager[] mgr = new OLAPActionsManager[1];
		SwingUtilities.invokeAndWait(() -> {
			Workspace ws = Workspace.getWorkspace();
			mgr[0] = new OLAPActionsManager();
			WsAbstractApplicationActionsManager.setInstance(mgr[0]);
			WsAbstractApplicationFrameworkManager.setInstance(new OLAPFrameworkManager());
			ws.setTreeObject(new OLAPWorkspaceTreeObject());
			ws.startup(ws, false, false);
		});
		return mgr[0];
	}

	static SimpleObject object(CMetadata o, String publicType) throws Exception {
		return new SimpleObjectImpl(o.getName(), o.getFQID(), o.getCMetadataType(), publicType);
	}

	SimpleObject object(String type, String name, String publicType) throws Exception {
		return object(SampleRepository.find(store, type, name), publicType);
	}

	SimpleObject folder(String name) throws Exception {
		return object("Tree", name, "Folder");
	}

	/** The object of the type with the name, read again from the repository file's store; null if none. */
	static CMetadata stored(String type, String name) throws Exception {
		MdObjectStore s = Workspace.getMdFactory().createObjectStore(null, "check");
		for (Object o : Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(s,
				Workspace.getMdFactory().getOMIUtil().getFoundationReposID(), type, 0, null))
			if (((CMetadata) o).getName().equals(name))
				return (CMetadata) o;
		return null;
	}

	static String prefs() throws Exception {
		return Files.readString(Workspace.getWorkspace().getAppDefaultsFile().getFile().toPath());
	}

	static void type(Container c, int index, String text) {
		all(c, JTextComponent.class).get(index).setText(text);
	}

	static String text(Container c) {
		StringBuilder sb = new StringBuilder();
		for (JTextComponent t : all(c, JTextComponent.class))
			sb.append(t.getText()).append('\n');
		for (javax.swing.JLabel l : all(c, javax.swing.JLabel.class))
			sb.append(l.getText()).append('\n');
		return sb.toString();
	}

	/** Picks the file in the file chooser dialog. */
	static void choose(Window w, Path file) {
		JFileChooser fc = all(w, JFileChooser.class).get(0);
		fc.setSelectedFile(file.toFile());
		fc.approveSelection();
	}

	static TreePath find(JTree tree, String name) {
		for (int row = 0; row < tree.getRowCount(); row++) {
			TreePath p = tree.getPathForRow(row);
			if (p.getLastPathComponent().toString().equals(name))
				return p;
			tree.expandRow(row);
		}
		return null;
	}

	// ------------------------------------------------------------------ A. Session and desktop

	@Test
	void a1ChangeProfileRebuildsTheDesktopOnTheNewConnection() throws Exception {
		desktop();
		Workspace ws = Workspace.getWorkspace();
		Object before = ws.getTreeObject();
		Path other = dir.resolve("other.txt");
		Files.copy(Paths.get("stubs/sample/repository.txt"), other);
		System.setProperty("olapadmin.repository", other.toString());
		SwingUtilities.invokeAndWait(() -> run(new MetadataProfileAction()));
		assertEquals(other, Workspace.getMdFactory().getRepositoryPath());
		assertNotSame(before, ws.getTreeObject());
		assertEquals(2, ((JTabbedPane) ws.getTreeObject().getTreeComponent()).getTabCount());

		// Declined: the desktop stays as it is.
		System.setProperty("olapadmin.test.autoAnswer", "NO");
		Object current = ws.getTreeObject();
		SwingUtilities.invokeAndWait(() -> run(new MetadataProfileAction()));
		assertEquals(current, ws.getTreeObject());
	}

	@Test
	void a2ClearCredentialsEmptiesTheCache() throws Exception {
		Map<String, Object> cache = field(Workspace.getWorkspace().getConnectionManager(), "m_credentials");
		cache.put("DefaultAuth", new java.net.PasswordAuthentication("u", "p".toCharArray()));
		run(new ClearCredentialsAction());
		assertTrue(cache.isEmpty());
	}

	@Test
	void a3ExitClosesTheProgram() throws Exception {
		Workspace ws = Workspace.getWorkspace();
		SwingUtilities.invokeAndWait(() -> ws.showFrame());
		SwingUtilities.invokeAndWait(() -> run(new ExitAction()));
		assertFalse(ws.isDisplayable());
		assertEquals(null, Workspace.getMdFactory());
		assertTrue(prefs().contains("Workspace.width"));
	}

	@Test
	void a4OptionsChooseTestAndKeepTheDefaultServerAndWarnings() throws Exception {
		WsAppServer.setDefaultAppServerFQID(null);
		whenShown(com.ralnoro.olapadmin.workspace.visuals.OptionsDialog.class, w -> {
			javax.swing.JComboBox<?> servers = all(w, javax.swing.JComboBox.class).get(0);
			servers.setSelectedIndex(0);
			press(w, "Test Connection");
			all(w, javax.swing.JCheckBox.class).get(1).setSelected(false);
			press(w, "OK");
		});
		run(new OptionsAction());
		String prefs = prefs();
		String server = SampleRepository.find(store, "ServerContext", "SampleApp").getFQID();
		assertTrue(prefs.contains("AppServer.Default=" + server), prefs);
		assertTrue(prefs.matches("(?s).*=false.*"), prefs);
		assertNotNull(WsAppServer.createDefaultAppServer());
		assertTrue(messages.stream().anyMatch(m -> m.contains("successful") || m.contains("OK")), messages.toString());

		// A server of an old version is refused by the test.
		System.setProperty("olapadmin.appserver.version", "9.01.01");
		try {
			messages.clear();
			whenShown(com.ralnoro.olapadmin.workspace.visuals.OptionsDialog.class, w -> press(w, "Test Connection"));
			run(new OptionsAction());
			assertTrue(messages.stream().anyMatch(m -> m.contains("9.01.01")), messages.toString());
		} finally {
			System.clearProperty("olapadmin.appserver.version");
		}
	}

	@Test
	void a5WindowsArrangeCloseAndTheMessageWindow() throws Exception {
		desktop();
		Workspace ws = Workspace.getWorkspace();
		SwingUtilities.invokeAndWait(() -> {
			ws.showFrame();
			for (String title : new String[] { "One", "Two" }) {
				JInternalFrame f = new JInternalFrame(title, true, true, true, true);
				f.setSize(200, 100);
				ws.getDesktopWindowHandle().addCascaded(f);
				f.setVisible(true);
			}
		});
		JInternalFrame[] frames = ws.getDesktopWindowHandle().getAllFrames();
		SwingUtilities.invokeAndWait(() -> run(new ArrangeAction(0)));
		assertEquals(frames[0].getY(), frames[1].getY());
		SwingUtilities.invokeAndWait(() -> run(new ArrangeAction(1)));
		assertEquals(frames[0].getX(), frames[1].getX());
		SwingUtilities.invokeAndWait(() -> run(new CascadeAction()));
		assertTrue(frames[0].getX() != frames[1].getX());
		// The Window menu lists the frames; choosing one activates it.
		javax.swing.JMenu window = ws.getJMenuBar().getMenu(5);
		SwingUtilities.invokeAndWait(() -> window.setSelected(true));
		List<String> items = new ArrayList<>();
		for (Component c : window.getMenuComponents())
			if (c instanceof javax.swing.JMenuItem)
				items.add(((javax.swing.JMenuItem) c).getText());
		assertTrue(items.stream().anyMatch(s -> s.contains("One")) && items.stream().anyMatch(s -> s.contains("Two")), items.toString());
		SwingUtilities.invokeAndWait(() -> ((javax.swing.JMenuItem) window.getMenuComponent(window.getMenuComponentCount() - 2)).doClick());
		assertTrue(frames[0].isSelected() || frames[1].isSelected());
		SwingUtilities.invokeAndWait(() -> window.setSelected(false));
		SwingUtilities.invokeAndWait(() -> run(new CloseAllAction()));
		assertEquals(0, ws.getDesktopWindowHandle().getAllFrames().length);

		ViewMessageWindow view = new ViewMessageWindow();
		SwingUtilities.invokeAndWait(() -> {
			view.setSelected(true);
			run(view);
		});
		assertTrue(ws.getMessagesWindow().isShowing());
		assertTrue(prefs().contains("Workspace.MessagesWindow=1"));
		ws.getMessagesWindow().addMessage("a message");
		SwingUtilities.invokeAndWait(() -> run(new ClearMessagesAction()));
		assertEquals("", ws.getMessagesWindow().getText().trim());
	}

	@Test
	void a6HelpContentsAndAbout() throws Exception {
		run(new HelpContentsAction());
		assertTrue(messages.stream().anyMatch(m -> m.contains("about")), messages.toString());
		String[] title = new String[1];
		whenShown(com.ralnoro.workspace.visuals.WsAboutBox.class, w -> {
			title[0] = ((java.awt.Dialog) w).getTitle() + "\n" + text(w);
			press(w, "OK");
		});
		run(new AboutAction());
		assertTrue(title[0].contains(new com.ralnoro.workspace.WAdminResource(AboutAction.class).getString("aboutDialog.version.txt")), title[0]);
	}

	// ------------------------------------------------------------------ B. Browse and organise

	@Test
	void b1TreesShowTheRepositoryAndRefreshShowsNewObjects() throws Exception {
		OLAPActionsManager mgr = desktop();
		OLAPWorkspaceTreeObject trees = (OLAPWorkspaceTreeObject) Workspace.getWorkspace().getTreeObject();
		JTree folders = trees.getFoldersTree();
		SwingUtilities.invokeAndWait(() -> assertNotNull(find(folders, "Data")));
		com.ralnoro.workspace.metadata.WsMetadataUtil.createFolder("Reports", folder("Shared Data").getID());
		SwingUtilities.invokeAndWait(() -> {
			trees.updateWorkspaceUIComponents(true);
			mgr.getAction(OLAPActionsManager.VIEW_REFRESH).actionPerformed(new ActionEvent(folders, 0, null));
		});
		SwingUtilities.invokeAndWait(() -> assertNotNull(find(folders, "Reports")));
	}

	@Test
	void b2FindInFoldersSelectsTheObjectInTheFoldersTree() throws Exception {
		desktop();
		SimpleObject table = object("PhysicalTable", "SALES_FACT", "Table");
		SwingUtilities.invokeAndWait(() -> run(new FindInFoldersAction(), table));
		OLAPWorkspaceTreeObject trees = (OLAPWorkspaceTreeObject) Workspace.getWorkspace().getTreeObject();
		SwingUtilities.invokeAndWait(() -> {
			TreePath p = trees.getFoldersTree().getSelectionPath();
			assertNotNull(p);
			assertEquals("SALES_FACT", p.getLastPathComponent().toString());
		});
	}

	@Test
	void b3SearchFolderOpensItsView() throws Exception {
		MdFactory f = Workspace.getMdFactory();
		Tree search = (Tree) f.createComplexMetadataObject(store, "Big tables", "Tree", "A5SAMPLE");
		search.setPublicType("SearchFolder");
		search.updateMetadataAll();
		SimpleObject so = new SimpleObjectImpl("Big tables", search.getFQID(), "Tree", "SearchFolder");
		SwingUtilities.invokeAndWait(() -> run(new ViewSearchAction(), so));
		assertTrue(List.of(Workspace.getWorkspace().getDesktopWindowHandle().getAllFrames()).stream()
				.anyMatch(fr -> fr.getTitle().contains("Big tables")));
	}

	@Test
	void b4NewFolderNoteDocumentAndOpenDocument() throws Exception {
		SimpleObject data = folder("Data");
		whenShown(com.ralnoro.wadmin.visuals.NewFolderDialog.class, w -> { type(w, 0, "Reports"); press(w, "OK"); });
		run(new NewFolderAction(), data);
		Tree reports = (Tree) stored("Tree", "Reports");
		assertEquals("Data", ((CMetadata) reports.getAssociation("ParentTree").get(0)).getName());

		whenShown(com.ralnoro.wadmin.visuals.NewNoteDialog.class, w -> { type(w, 0, "Readme"); type(w, 1, "Sales data"); press(w, "OK"); });
		run(new NewNoteAction(), data);
		assertNotNull(stored("TextStore", "Readme"));

		whenShown(com.ralnoro.wadmin.visuals.NewDocumentDialog.class, w -> { type(w, 0, "Guide"); type(w, 1, "guide"); press(w, "OK"); });
		run(new NewDocumentAction(), data);
		CMetadata guide = stored("Document", "Guide");
		assertNotNull(guide);

		// Open: a document whose URI names nothing is refused with a message.
		guide.setAttribute("URI", dir.resolve("missing.txt").toString());
		guide.updateMetadataAll();
		run(new OpenDocumentAction(), object(guide, "Document"));
		assertTrue(messages.stream().anyMatch(m -> m.contains("missing.txt")), messages.toString());
	}

	@Test
	void b5CopyPasteCopyToAndMoveToFolder() throws Exception {
		desktop();
		SimpleObject table = object("PhysicalTable", "TIME_DIM", "Table");
		SimpleObject cubes = folder("Cubes");
		run(new CopyAction(), table);
		PasteAction paste = new PasteAction();
		paste.setSelectionProvider(provider(cubes));
		assertTrue(paste.isEnabled());
		run(paste, cubes);
		assertEquals(2, count("PhysicalTable", "TIME_DIM"));

		whenShown(javax.swing.JDialog.class, w -> press(w, "OK"));
		run(new PasteSpecialAction(), cubes);
		assertEquals(3, count("PhysicalTable", "TIME_DIM"));

		whenShown(javax.swing.JDialog.class, w -> { pickFolder(w, "Cubes"); press(w, "OK"); });
		run(new CopyToFolderAction(), object("PhysicalTable", "PRODUCT_DIM", "Table"));
		assertEquals(2, count("PhysicalTable", "PRODUCT_DIM"));

		whenShown(javax.swing.JDialog.class, w -> { pickFolder(w, "Cubes"); press(w, "OK"); });
		SwingUtilities.invokeLater(() -> { });
		run(new MoveToFolderAction(), object("PhysicalTable", "GEOGRAPHY_DIM", "Table"));
		CMetadata geo = stored("PhysicalTable", "GEOGRAPHY_DIM");
		assertEquals("Cubes", ((CMetadata) geo.getAssociation("Trees").get(0)).getName());
	}

	static void pickFolder(Window w, String name) {
		JTree tree = all(w, JTree.class).get(0);
		TreePath p = find(tree, name);
		assertNotNull(p, name);
		tree.setSelectionPath(p);
	}

	static int count(String type, String name) throws Exception {
		MdObjectStore s = Workspace.getMdFactory().createObjectStore(null, "count");
		int n = 0;
		for (Object o : Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(s,
				Workspace.getMdFactory().getOMIUtil().getFoundationReposID(), type, 0, null))
			if (((CMetadata) o).getName().equals(name))
				n++;
		return n;
	}

	@Test
	void b6DeleteAndRenameThroughTheTreesCommands() throws Exception {
		OLAPActionsManager mgr = desktop();
		OLAPWorkspaceTreeObject trees = (OLAPWorkspaceTreeObject) Workspace.getWorkspace().getTreeObject();
		JTree folders = trees.getFoldersTree();
		SwingUtilities.invokeAndWait(() -> {
			trees.updateWorkspaceUIComponents(true);
			folders.setSelectionPath(find(folders, "GEOGRAPHY_DIM"));
		});
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(mgr.getAction(OLAPActionsManager.EDIT_DELETE).isEnabled());
			mgr.getAction(OLAPActionsManager.EDIT_DELETE).actionPerformed(new ActionEvent(folders, 0, null));
		});
		assertEquals(0, count("PhysicalTable", "GEOGRAPHY_DIM"));

		SwingUtilities.invokeAndWait(() -> folders.setSelectionPath(find(folders, "Cubes")));
		whenShown(javax.swing.JDialog.class, w -> { type(w, 0, "OLAP Cubes"); press(w, "OK"); });
		SwingUtilities.invokeAndWait(() -> mgr.getAction(OLAPActionsManager.EDIT_RENAME).actionPerformed(new ActionEvent(folders, 0, null)));
		assertNotNull(stored("Tree", "OLAP Cubes"));
	}

	@Test
	void b7ExportAndImportAPackage() throws Exception {
		Path pkg = dir.resolve("tables.spk");
		whenShown(javax.swing.JDialog.class, w -> choose(w, pkg));
		run(new ExportAction(), object("PhysicalTable", "TIME_DIM", "Table"), object("PhysicalTable", "PRODUCT_DIM", "Table"));
		String written = Files.readString(pkg);
		assertTrue(written.contains("TIME_DIM") && written.contains("PRODUCT_DIM"), written);

		whenShown(javax.swing.JDialog.class, w -> choose(w, pkg));
		run(new ImportAction(), folder("Cubes"));
		assertEquals(2, count("PhysicalTable", "TIME_DIM"));
		assertEquals(2, count("PhysicalTable", "PRODUCT_DIM"));
	}

	@Test
	void b8PropertiesOfAFolderAreSavedBack() throws Exception {
		String[] tabs = new String[1];
		whenShown(com.ralnoro.workspace.WAPropertyDialog.class, w -> {
			tabs[0] = text(w);
			for (JTextField t : all(w, JTextField.class))
				if ("Cubes".equals(t.getText()))
					t.setText("All Cubes");
			press(w, "OK");
		});
		run(new PropertiesAction(), folder("Cubes"));
		assertNotNull(stored("Tree", "All Cubes"), tabs[0]);
	}

	@Test
	void b8PropertiesOfEachTypeOpen() throws Exception {
		for (SimpleObject o : new SimpleObject[] { object("SASLibrary", "Sample Star Schema", "Library"),
				object("PhysicalTable", "SALES_FACT", "Table"), object("OLAPSchema", "Sample OLAP Schema", "OLAPSchema") }) {
			boolean[] shown = new boolean[1];
			whenShown(WAStandardDialog.class, w -> { shown[0] = true; press(w, "OK"); });
			run(new PropertiesAction(), o);
			assertTrue(shown[0], o.getPublicType());
		}
	}

	/** Renames the object in the properties dialog that open shows; returns the dialog's tab titles. */
	static String rename(Runnable open, String name) {
		String[] tabs = { "no dialog" };
		whenShown(com.ralnoro.workspace.WAPropertyDialog.class, w -> {
			JTabbedPane pane = all(w, JTabbedPane.class).get(0);
			tabs[0] = "";
			for (int i = 0; i < pane.getTabCount(); i++)
				tabs[0] += pane.getTitleAt(i) + ";";
			for (JTextField t : all(w, JTextField.class))
				if (name.equals(t.getText()))
					t.setText(name + " 2");
			press(w, "OK");
		});
		open.run();
		return tabs[0];
	}

	@Test
	void b8PropertiesOfCubeSharedDimensionJobNoteAndDocumentAreSavedBack() throws Exception {
		WsAppServer.setDefaultAppServerFQID(SampleRepository.find(store, "ServerContext", "SampleApp").getFQID());
		com.ralnoro.olapadmin.designer.model.SampleCube.build(store, "Sales").updateMetadata();
		com.ralnoro.olapadmin.designer.model.SampleCube.saveProductDimension(store);
		String[][] made = { { "Job", "Build Sales", "Job.CubeBuild" }, { "Job", "Deployed Sales", "Job" },
				{ "TextStore", "Readme", "Note" }, { "Document", "Guide", "Document" } };
		for (String[] m : made) {
			CMetadata o = Workspace.getMdFactory().createComplexMetadataObject(store, m[1], m[0], "A5SAMPLE");
			o.setAttribute("PublicType", m[2]);
			o.updateMetadataAll();
		}
		com.ralnoro.workspace.WAdminResource views = new com.ralnoro.workspace.WAdminResource(com.ralnoro.olapadmin.workspace.visuals.CubeView.class);
		String[][] cases = { { "Cube", "Sales", "Cube", views.getString("CubeView.Structure.Title.txt") },
				{ "SharedDimension", "Product", "SharedDimension", views.getString("SharedDimensionView.Options.Title.txt") },
				{ "Job", "Build Sales", "Job.CubeBuild", views.getString("JobCube.ProcessSoureTab.tab.title") },
				{ "TextStore", "Readme", "Note", "General" }, { "Document", "Guide", "Document", "General" } };
		for (String[] c : cases) {
			SimpleObject o = object(c[0], c[1], c[2]);
			String tabs = rename(() -> run(new PropertiesAction(), o), c[1]);
			assertTrue(tabs.contains(c[3]), c[2] + ": " + tabs);
			assertNotNull(stored(c[0], c[1] + " 2"), c[2] + ": " + tabs);
		}
		// A deployed job (public type Job) through the application's properties dialog factory, as the scheduling plug-in opens it.
		SimpleObject job = object("Job", "Deployed Sales", "Job");
		rename(() -> com.ralnoro.wadmin.app.AppPropertiesDialogFactory.getInstance().showPropertiesDialog(Workspace.getWorkspace(), job), "Deployed Sales");
		assertNotNull(stored("Job", "Deployed Sales 2"));
	}

	@Test
	void h2TheAuthorizationTabLetsTheMemberConditionPlugInBuildACondition() throws Exception {
		com.ralnoro.olapadmin.designer.model.SampleCube.saveProductDimension(store);
		String[] rows = new String[1];
		whenShown(w -> !all((Container) w, com.ralnoro.olapadmin.security.MemberAuthorizationPropertiesPanel.class).isEmpty(), w -> {
			all(w, com.ralnoro.expressions.visuals.ExpressionTextPane.class).get(0).setText("{[Product].[All Product]}");
			press(w, "OK");
		});
		whenShown(com.ralnoro.workspace.WAPropertyDialog.class, w -> {
			JTabbedPane pane = all(w, JTabbedPane.class).get(0);
			pane.setSelectedIndex(pane.indexOfTab("Authorization"));
			press(w, new com.ralnoro.olapadmin.security.OLAPMemberAuthorizationImpl().getAddConditionButtonLabelText());
			rows[0] = String.valueOf(all((Container) pane.getSelectedComponent(), javax.swing.JList.class).get(0).getModel().getElementAt(0));
			press(w, "Cancel");
		});
		run(new PropertiesAction(), object("SharedDimension", "Product", "SharedDimension"));
		assertEquals("PUBLIC: Read where {[Product].[All Product]}", rows[0]);
	}

	@Test
	void b9UpgradeBringsAnOldCubeToTheCurrentVersion() throws Exception {
		com.ralnoro.olapadmin.migration.CubeShortFormTest.importSampleCube(1);
		SimpleObject cube = object("Cube", "SalesCube", "Cube");
		WsActionContextInterface context = context(cube);
		UpgradeMetadataObjectAction upgrade = new UpgradeMetadataObjectAction();
		assertTrue(upgrade.isValidForContext(context));
		run(upgrade, cube);
		assertEquals(4000000.0, ((com.ralnoro.metadata.remote.Cube) stored("Cube", "SalesCube")).getUsageVersion(), messages.toString());
		com.ralnoro.olapadmin.designer.model.VersionValidator.getInstance().clearObjectCache();
		assertFalse(upgrade.isValidForContext(context), "a current cube is not offered the upgrade");
	}

	// ------------------------------------------------------------------ C. Data sources

	@Test
	void c1NewLibraryAndItsAssignment() throws Exception {
		whenShown(com.ralnoro.workspace.mgmt.visuals.LibraryWizard.class, w -> {
			type(w, 0, "Extra");
			type(w, 1, "EXTRA");
			type(w, 2, dir.toString());
			press(w, "Finish");
		});
		run(new NewLibraryAction(), folder("Data"));
		CMetadata lib = stored("SASLibrary", "Extra");
		assertNotNull(lib);

		String[] shown = new String[1];
		whenShown(com.ralnoro.wadmin.visuals.SASLibnameDialog.class, w -> { shown[0] = text(w); press(w, "OK"); });
		run(new DisplayLibnameAction(), object(lib, "Library"));
		assertTrue(shown[0].toUpperCase().contains("LIBNAME EXTRA"), shown[0]);
	}

	@Test
	void c2RegisterTableLibraryServerAndViewData() throws Exception {
		Files.writeString(dir.resolve("STORES.csv"), "STORE_ID,CITY\n1,Paris\n");
		CMetadata lib = Workspace.getMdFactory().createComplexMetadataObject(store, "Stores", "SASLibrary", "A5SAMPLE");
		CMetadata path = Workspace.getMdFactory().createComplexMetadataObject(store, "Stores path", "Directory", "A5SAMPLE");
		path.setAttribute("DirectoryName", dir.toString());
		lib.getAssociation("UsingPackages").add(path);
		lib.updateMetadataAll();
		whenShown(com.ralnoro.wadmin.visuals.SourceDesigner.class, w -> {
			all(w, javax.swing.JComboBox.class).get(0).setSelectedIndex(1);
			press(w, "OK");
		});
		run(new RegisterTableAction(), folder("Data"));
		assertNotNull(stored("PhysicalTable", "STORES"));

		SimpleObject fact = object("PhysicalTable", "SALES_FACT", "Table");
		String[] shown = new String[1];
		whenShown(com.ralnoro.wadmin.visuals.SASLibraryServerDialog.class, w -> { shown[0] = text(w); press(w, "OK"); });
		run(new DisplayLibraryServerAction(), fact);
		assertTrue(shown[0].contains("Sample Star Schema"), shown[0]);

		SwingUtilities.invokeAndWait(() -> run(new ViewDataAction(), fact));
		assertTrue(List.of(Workspace.getWorkspace().getDesktopWindowHandle().getAllFrames()).stream()
				.anyMatch(fr -> fr.getTitle().contains("SALES_FACT")));
	}

	// ------------------------------------------------------------------ D. OLAP schemas

	@Test
	void d1NewOLAPSchemaIsSavedAndMadeTheDefault() throws Exception {
		whenShown(com.ralnoro.workspace.mgmt.visuals.OLAPSchemaWizard.class, w -> {
			type(w, 0, "Sales Schema");
			for (int i = 0; i < 5 && all(w, AbstractButton.class).stream().anyMatch(b -> "Next >".equals(b.getText()) && b.isEnabled()); i++)
				press(w, "Next >");
			press(w, "Finish");
		});
		run(new NewOLAPSchemaAction(), folder("Cubes"));
		assertNotNull(stored("OLAPSchema", "Sales Schema"));
		// Read back as the designers read the default (the preferences file of the workspace the model first saw).
		assertEquals("Sales Schema", com.ralnoro.olapadmin.designer.model.ModelUtilities.getDefaultOLAPSchema(
				Workspace.getMdFactory().createObjectStore(null, "check")).getName());
	}

	@Test
	void d2MoveACubeToAnotherSchema() throws Exception {
		WsAppServer.setDefaultAppServerFQID(SampleRepository.find(store, "ServerContext", "SampleApp").getFQID());
		CMetadata other = Workspace.getMdFactory().createComplexMetadataObject(store, "Other Schema", "OLAPSchema", "A5SAMPLE");
		other.setAttribute("PublicType", "OLAPSchema");
		other.updateMetadataAll();
		com.ralnoro.olapadmin.designer.model.SampleCube.build(store, "Sales").updateMetadata();
		SimpleObject cube = object("Cube", "Sales", "Cube");
		whenShown(WAStandardDialog.class, w -> {
			com.ralnoro.workspace.WAComboBox schemas = all(w, com.ralnoro.workspace.WAComboBox.class).get(0);
			for (int i = 0; i < schemas.getItemCount(); i++)
				if (String.valueOf(schemas.getItemAt(i)).contains("Other Schema"))
					schemas.setSelectedIndex(i);
			press(w, "OK");
		});
		run(new ChangeSchemaAction(), cube);
		com.ralnoro.olapadmin.designer.model.OLAPCube saved = new com.ralnoro.olapadmin.designer.model.OLAPCube(
				(com.ralnoro.metadata.remote.Cube) stored("Cube", "Sales"));
		assertEquals("Other Schema", saved.getAssociatedOLAPSchema().getName());
	}
}
