/*
 * Drives the Authorization tab of the properties dialog to add a member condition and then edit
 * it. It does this once for the Sales cube, with a dimension chosen in the tab's combo box, and
 * once for the Product dimension itself. It then reads back the rows the tab lists. Each dialog
 * answer is registered with whenShown before the action that opens the dialog. After the workspace
 * is disposed and the desktop restarts on the same repository file, the same rows are expected,
 * with no edits made.
 */
package com.ralnoro.olapadmin.security;

import static com.ralnoro.olapadmin.actions.Dialogs.all;
import static com.ralnoro.olapadmin.actions.Dialogs.find;
import static com.ralnoro.olapadmin.actions.Dialogs.press;
import static com.ralnoro.olapadmin.actions.Dialogs.whenShown;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.expressions.visuals.ExpressionTextPane;
import com.ralnoro.olapadmin.actions.Desktop;
import com.ralnoro.olapadmin.designer.model.SampleCube;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.Workspace;

import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Job H2 from the desktop: member conditions added and changed on the Authorization tab of the properties, kept across a restart. */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class MemberAuthorizationJobsTest {
	/**
	 * Used only for the Add and Edit button texts, so the test presses the buttons by the labels
	 * the plug-in gives them.
	 */
	static final OLAPMemberAuthorizationImpl PLUGIN = new OLAPMemberAuthorizationImpl();

	@TempDir
	Path dir;

	/** Answers the member-condition plug-in's next dialog with the condition. */
	static void answerCondition(String condition) {
		// Matches any shown window holding at least one MemberAuthorizationPropertiesPanel, so it
		// must be registered before the button press that opens that dialog.
		whenShown(w -> !all((Container) w, MemberAuthorizationPropertiesPanel.class).isEmpty(), w -> {
			// setText replaces whatever the pane holds, so on Edit the old condition is
			// overwritten rather than appended to.
			find(w, ExpressionTextPane.class, null).setText(condition);
			press(w, "OK");
		});
	}

	/** Opens the selected object's properties on the Authorization tab and works it; the conditions it lists then. */
	static List<String> authorization(String name, Consumer<Container> work) throws Exception {
		// Filled inside the dialog handler, so it holds what the tab listed after work ran and
		// before OK.
		List<String> rows = new ArrayList<>();
		whenShown(WAPropertyDialog.class, w -> {
			JTabbedPane pane = all(w, JTabbedPane.class).get(0);
			pane.setSelectedIndex(pane.indexOfTab("Authorization"));
			Container tab = (Container) pane.getSelectedComponent();
			work.accept(tab);
			ListModel<?> listed = find(tab, JList.class, null).getModel();
			for (int i = 0; i < listed.getSize(); i++)
				rows.add(String.valueOf(listed.getElementAt(i)));
			// OK rather than Cancel, so the conditions are kept for the check after the restart.
			press(w, "OK");
		});
		Desktop.doubleClick(Desktop.select(name));
		return rows;
	}

	/** Adds a condition (on the cube's dimension when given), then changes it. */
	static Consumer<Container> addAndChange(String dimension, String condition, String changed) {
		// The order matters: choose the dimension, queue the answer, press Add, select the new
		// row, queue the changed answer, then press Edit.
		return tab -> {
			if (dimension != null)
				find(tab, JComboBox.class, null).setSelectedIndex(indexOf(find(tab, JComboBox.class, null), dimension));
			answerCondition(condition);
			press(tab, PLUGIN.getAddConditionButtonLabelText());
			// Row 0 is taken as the condition just added, which holds while the tab starts with no
			// rows, as the one-row expectations below assume.
			find(tab, JList.class, null).setSelectedIndex(0);
			answerCondition(changed);
			press(tab, PLUGIN.getEditConditionButtonLabelText());
		};
	}

	/**
	 * Returns the first index whose item text equals name; for items [Time, Product] and "Product"
	 * it returns 1, and with no match it fails the test.
	 */
	static int indexOf(JComboBox<?> box, String name) {
		for (int i = 0; i < box.getItemCount(); i++)
			if (name.equals(String.valueOf(box.getItemAt(i))))
				return i;
		throw new AssertionError("no " + name);
	}

	@Test
	void conditionsOnACubesDimensionAndASharedDimensionAreAddedChangedAndKept() throws Exception {
		Path repository = Desktop.start(dir);
		SampleCube.build(SampleCube.store(), "Sales").updateMetadata();
		SampleCube.saveProductDimension(SampleCube.store());

		// The cube's row carries the dimension prefix "Product: " and the dimension's own row does
		// not; one row with the changed condition shows that Edit replaced the added one.
		assertEquals(List.of("Product: PUBLIC: Read where {[Product].[Lines]}"),
				authorization("Sales", addAndChange("Product", "{[Product].[All Product]}", "{[Product].[Lines]}")));
		assertEquals(List.of("PUBLIC: Read where {[Product].[Toys]}"),
				authorization("Product", addAndChange(null, "{[Product].[All Product]}", "{[Product].[Toys]}")));

		// Disposed on the event thread and waited for, so the second start reuses the same
		// repository file with no old workspace left.
		SwingUtilities.invokeAndWait(() -> Workspace.getWorkspace().dispose());
		Desktop.start(dir, repository);
		// An empty work step only reads what the restarted desktop loaded.
		assertEquals(List.of("Product: PUBLIC: Read where {[Product].[Lines]}"), authorization("Sales", tab -> { }));
		assertEquals(List.of("PUBLIC: Read where {[Product].[Toys]}"), authorization("Product", tab -> { }));
	}
}
