/*
 * Opens the permission tables dialog from the Tools menu and answers the new permission table
 * wizard that its Add button opens. The tests check what the dialog lists afterwards, what Finish
 * writes to the repository file and which programs it submits. Each test starts the desktop in its
 * own temporary directory and sets a default application server, so Finish submits its program
 * instead of exporting it. The add and fill helpers are static so that PermissionTablesTest reuses
 * them.
 */
package com.ralnoro.olapadmin.batchsec;

import static com.ralnoro.olapadmin.actions.Dialogs.all;
import static com.ralnoro.olapadmin.actions.Dialogs.assertShown;
import static com.ralnoro.olapadmin.actions.Dialogs.assertContains;
import static com.ralnoro.olapadmin.actions.Dialogs.field;
import static com.ralnoro.olapadmin.actions.Dialogs.find;
import static com.ralnoro.olapadmin.actions.Dialogs.label;
import static com.ralnoro.olapadmin.actions.Dialogs.messages;
import static com.ralnoro.olapadmin.actions.Dialogs.press;
import static com.ralnoro.olapadmin.actions.Dialogs.submittedSince;
import static com.ralnoro.olapadmin.actions.Dialogs.whenShown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.olapadmin.actions.Desktop;
import com.ralnoro.olapadmin.actions.ManagePermTables;
import com.ralnoro.olapadmin.batchsec.visuals.ManagePermissionTables;
import com.ralnoro.olapadmin.batchsec.visuals.NewPermTableWizard;
import com.ralnoro.olapadmin.batchsec.visuals.PermTableGeneralTab;
import com.ralnoro.olapadmin.utilities.ComparableObject;
import com.ralnoro.olapadmin.utilities.CubeButtons;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.mgmt.visuals.LibraryWizard;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Job H1 from the desktop's Tools menu: a permission table added with the wizard's Finish. */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class PermissionTableWizardTest {
	/**
	 * Holds the wizard's strings, so the summary can be compared with the exact instructions text.
	 */
	static final WAdminResource BUNDLE = new WAdminResource(NewPermTableWizard.class);

	@TempDir
	Path dir;
	/**
	 * The path returned by Desktop.start; the tests read the saved repository text from it.
	 */
	Path repository;

	@BeforeEach
	void start() throws Exception {
		repository = Desktop.start(dir);
		// With a default server set, Finish submits the code that fills the table;
		// PermissionTablesTest covers the export taken when none is set.
		WsAppServer.setDefaultAppServerFQID("A5SAMPLE.AS000037");
	}

	/** Opens Tools > Permission tables, presses Add and lets the wizard be answered; the tables listed afterwards. */
	static List<String> add(Consumer<Window> wizard) throws Exception {
		List<String> listed = new ArrayList<>();
		// The outer handler matches any window that contains ManagePermissionTables. Inside it,
		// the wizard's answer is registered before Add is clicked. The list is read after doClick
		// returns, so the result only holds what the wizard saved if the wizard has finished by
		// then.
		whenShown(w -> !all((Container) w, ManagePermissionTables.class).isEmpty(), w -> {
			whenShown(NewPermTableWizard.class, wizard);
			find(w, CubeButtons.class, null).getAddButton().doClick();
			ListModel<?> tables = find(w, JList.class, null).getModel();
			for (int i = 0; i < tables.getSize(); i++)
				listed.add(((ComparableObject) tables.getElementAt(i)).getObject().getName());
			press(w, "Close");
		});
		// The click comes last because the handlers above only run once the dialog it opens is
		// shown.
		Desktop.click("Tools", label(ManagePermTables.class, "Tools.Permtables.txt"));
		return listed;
	}

	/** Fills the general page of the wizard: the table's name and table name in the sample's library. */
	static void fill(Window wizard, String name, String tableName) {
		// Reaches the general page and its inputs by member name rather than by position on
		// screen.
		Object general = field(wizard, "generalTab");
		((WATextField) field(general, "name")).setText(name);
		((WATextField) field(general, "sasTableName")).setText(tableName);
		WAComboBox libraries = field(general, "library");
		// If no entry is named Sample Star Schema, the selection is left as it was; if several
		// are, the last one wins.
		for (int i = 0; i < libraries.getItemCount(); i++)
			if (((ComparableObject) libraries.getItemAt(i)).getObject().getName().equals("Sample Star Schema"))
				libraries.setSelectedIndex(i);
	}

	@Test
	void theWizardsFinishAddsTheTableAfterItsSummary() throws Exception {
		int before = WsAppServer.getSubmittedPrograms().size();
		// A one-element array lets the wizard answer, which runs inside the dialog handler, hand
		// the summary text back to the test.
		String[] summary = new String[1];
		List<String> listed = add(w -> {
			fill(w, "Cube Permissions", "CUBEPERMS");
			press(w, "Next >");
			// The second Next reaches the finish page, whose text area holds the summary.
			press(w, "Next >");
			summary[0] = find(find(w, WizardFinishTab.class, null), JTextArea.class, null).getText();
			press(w, "Finish");
		});
		assertEquals(List.of("Cube Permissions"), listed);
		assertContains(summary[0], BUNDLE.getString("NewPermTableWizard.Finish.instructions.txt"),
				"Name: Cube Permissions", "Table name: CUBEPERMS", "Library: Sample Star Schema", "Location: ");
		assertContains(Files.readString(repository), "Name=Cube Permissions", "ObjectRole=OLAP CUBE PERMISSIONS");
		assertEquals(1, submittedSince(before).size());
		// Exactly one program was submitted since the count was taken, and it sets the macro
		// variable to the STAR library reference followed by the table name.
		assertContains(submittedSince(before).get(0), "%let aciOlapTable=STAR.CUBEPERMS;");
	}

	@Test
	void aLibraryMadeWithNewLibraryIsListedOnceBesideTheOthersAndChosen() throws Exception {
		List<String> libraries = new ArrayList<>();
		String[] chosen = new String[1];
		add(w -> {
			// Registered before the new library button is pressed. It fills the first two text
			// components and presses Finish.
			whenShown(LibraryWizard.class, l -> {
				all((Container) l, JTextComponent.class).get(0).setText("Stores");
				all((Container) l, JTextComponent.class).get(1).setText("STORES");
				press(l, "Finish");
			});
			press(w, label(PermTableGeneralTab.class, "NewPermTableWizard.General.newLibrary.action.label"));
			WAComboBox box = field(field(w, "generalTab"), "library");
			for (int i = 0; i < box.getItemCount(); i++)
				libraries.add(((ComparableObject) box.getItemAt(i)).getObject().getName());
			chosen[0] = ((ComparableObject) box.getSelectedItem()).getObject().getName();
			press(w, "Cancel");
		});
		// Exactly two entries: the new library appears once, after the existing one.
		assertEquals(List.of("Sample Star Schema", "Stores"), libraries);
		assertEquals("Stores", chosen[0]);
	}

	@Test
	void finishOnTheFirstPageSavesEveryPageAndAnotherWizardFindsTheNameTaken() throws Exception {
		int before = WsAppServer.getSubmittedPrograms().size();
		List<String> listed = add(w -> {
			fill(w, "Cube Permissions", "CUBEPERMS");
			press(w, "Finish");
		});
		assertEquals(List.of("Cube Permissions"), listed);
		// A single program was submitted even though Finish was pressed on the first page, so the
		// later pages were saved as well.
		assertEquals(1, submittedSince(before).size(), "the permissions page filled the table");

		boolean[] keptOpen = new boolean[1];
		// Collects the messages shown while the block runs. The block cannot throw checked
		// exceptions, so those from add are rethrown as AssertionError.
		List<String> shown = messages(() -> {
			try {
				listed.clear();
				listed.addAll(add(w -> {
					fill(w, "Cube Permissions", "OTHERPERMS");
					press(w, "Finish");
					// The wizard is still showing after Finish because the duplicate name was
					// refused; Cancel then closes it without saving.
					keptOpen[0] = w.isShowing();
					press(w, "Cancel");
				}));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertTrue(keptOpen[0]);
		assertShown(shown, new WAdminResource(PermTableGeneralTab.class).getString("NewPermTableWizard.General.DuplicateName.txt"));
		// Only the first table is listed, so the refused wizard added nothing.
		assertEquals(List.of("Cube Permissions"), listed);
	}
}
