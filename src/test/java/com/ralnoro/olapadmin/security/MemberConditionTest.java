/*
 * UI tests for the new member-authorization condition dialog on the built Product shared
 * dimension. Before each test the desktop starts, Product is saved into the sample store and built
 * from the Actions menu; after each test the workspace is disposed on the event thread. Each test
 * calls addCondition, which registers its handler for the dialog holding a
 * NewMemberAuthorizationPanel and then presses Add Condition through the authorization helper.
 * That helper returns the conditions listed afterwards. The member, click, choose and edit helpers
 * work that dialog's tree, labels and expression editor.
 */
package com.ralnoro.olapadmin.security;

import static com.ralnoro.olapadmin.actions.Dialogs.all;
import static com.ralnoro.olapadmin.actions.Dialogs.field;
import static com.ralnoro.olapadmin.actions.Dialogs.find;
import static com.ralnoro.olapadmin.actions.Dialogs.label;
import static com.ralnoro.olapadmin.actions.Dialogs.press;
import static com.ralnoro.olapadmin.actions.Dialogs.whenShown;
import static com.ralnoro.olapadmin.security.MemberAuthorizationJobsTest.PLUGIN;
import static com.ralnoro.olapadmin.security.MemberAuthorizationJobsTest.answerCondition;
import static com.ralnoro.olapadmin.security.MemberAuthorizationJobsTest.authorization;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralnoro.olapadmin.actions.Desktop;
import com.ralnoro.olapadmin.actions.OLAPActionsManager;
import com.ralnoro.olapadmin.designer.model.SampleCube;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsAppServer;

import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Job H2 on a built shared dimension: the condition made by granting members in the member tree of the new condition's dialog. */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class MemberConditionTest {
	@TempDir
	Path dir;

	/** Starts the desktop with the Product shared dimension designed and built from the Actions menu. */
	@BeforeEach
	void start() throws Exception {
		Desktop.start(dir);
		// Sets the default app server to a fixed id before the build runs.
		WsAppServer.setDefaultAppServerFQID("A5SAMPLE.AS000037");
		SampleCube.saveProductDimension(SampleCube.store());
		Desktop.select("Product", "SharedDimension");
		// The menu item text is read from the registered build action's NAME, so the click follows
		// the resource text and not a fixed label.
		Desktop.click("Actions", (String) WsAbstractApplicationActionsManager.getInstance()
				.getAction(OLAPActionsManager.BUILD_SHARED_DIMENSION).getValue(Action.NAME));
	}

	@AfterEach
	void close() throws Exception {
		// invokeAndWait disposes the workspace on the event thread and waits, so the next test
		// starts with no workspace left open.
		SwingUtilities.invokeAndWait(() -> Workspace.getWorkspace().dispose());
	}

	/** Presses Add Condition on Product's Authorization tab and works the new condition's dialog; the conditions listed then. */
	static List<String> addCondition(Consumer<Window> work) throws Exception {
		return authorization("Product", tab -> {
			// The handler is registered before pressing the button, because the press opens the
			// dialog; any window holding a NewMemberAuthorizationPanel matches.
			whenShown(w -> !all((Container) w, NewMemberAuthorizationPanel.class).isEmpty(), work);
			press(tab, PLUGIN.getAddConditionButtonLabelText());
		});
	}

	/** Selects the member in the dialog's member tree, opening the tree down to it. */
	static void member(Window w, String name) {
		JTree tree = find(w, JTree.class, null);
		// getRowCount is read again each pass, so children revealed by expanding a row are visited
		// on later passes: expanding root row 0 makes its children rows 1, 2 and so on. Throws an
		// AssertionError if no row's text equals the name.
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
			if (tree.getPathForRow(row).getLastPathComponent().toString().equals(name)) {
				tree.setSelectionRow(row);
				return;
			}
		}
		throw new AssertionError("no member " + name);
	}

	/** Clicks the dialog's button or check box with the label under the key. */
	static void click(Window w, String key) {
		press(w, label(BasicExpressionPanel.class, key));
	}

	static String expression(Window w) {
		return ((JTextComponent) field(find(w, BasicExpressionPanel.class, null), "m_txtExpression")).getText();
	}

	/** Clicks the new condition's button or radio button with the label under the key. */
	static void choose(Window w, String key) {
		press(w, label(NewMemberAuthorizationPanel.class, key));
	}

	/** Opens the new condition's expression editor and answers it with the condition, or cancels it when null. */
	static void edit(Window w, String condition) {
		// The answer or Cancel handler has to be in place before the Advanced Expression button
		// opens the editor; with null, the editor window holding a
		// MemberAuthorizationPropertiesPanel is cancelled.
		if (condition != null)
			answerCondition(condition);
		else
			whenShown(e -> !all((Container) e, MemberAuthorizationPropertiesPanel.class).isEmpty(), e -> press(e, "Cancel"));
		choose(w, "NewMemberAuthorizationPanel.AdvancedExpression.Button.txt");
	}

	@Test
	void grantedMembersMakeOneSetWithTheirDescendants() throws Exception {
		List<String> listed = addCondition(w -> {
			member(w, "Hardware");
			click(w, "BasicExpressionPanel.Member.Checkbox.txt");
			click(w, "BasicExpressionPanel.MemberOnlyGrant.RadioButton.txt");
			member(w, "Software");
			click(w, "BasicExpressionPanel.Member.Checkbox.txt");
			press(w, "OK");
		});
		assertEquals(List.of("PUBLIC: Read where {[Product].[All Product].[Hardware],\n[Product].[All Product].[Software],\n"
				+ "Descendants([Product].[All Product].[Software])}"), listed, "a shared dimension's condition is not checked against a cube");
	}

	@Test
	void aCancelledEditKeepsTheWrittenExpression() throws Exception {
		List<String> listed = addCondition(w -> {
			choose(w, "NewMemberAuthorizationPanel.CreateAdvanced.RadioButton.txt");
			edit(w, "{[Product].[Hardware]}");
			edit(w, null);
			press(w, "OK");
		});
		assertEquals(List.of("PUBLIC: Read where {[Product].[Hardware]}"), listed);
	}

	@Test
	void keepingTheWrittenExpressionWhenAskedLeavesItChosen() throws Exception {
		List<String> listed = addCondition(w -> {
			choose(w, "NewMemberAuthorizationPanel.CreateAdvanced.RadioButton.txt");
			edit(w, "{[Product].[Hardware]}");
			// The switch to the basic editor asks a question; the property set to NO answers it so
			// the written expression is kept, and it is set back to OK before pressing OK.
			System.setProperty("olapadmin.test.autoAnswer", "NO");
			choose(w, "NewMemberAuthorizationPanel.CreateBasic.RadioButton.txt");
			System.setProperty("olapadmin.test.autoAnswer", "OK");
			press(w, "OK");
		});
		assertEquals(List.of("PUBLIC: Read where {[Product].[Hardware]}"), listed);
	}

	@Test
	void unselectedMembersArePurgedAndClearLeavesNoCondition() throws Exception {
		List<String> expressions = new ArrayList<>();
		List<MemberPermission> kept = new ArrayList<>();
		List<String> listed = addCondition(w -> {
			member(w, "Hardware");
			click(w, "BasicExpressionPanel.Member.Checkbox.txt");
			click(w, "BasicExpressionPanel.Member.Checkbox.txt");
			expressions.add(expression(w));
			member(w, "Software");
			MDXSetExpression set = field(find(w, BasicExpressionPanel.class, null), "m_setExpression");
			kept.add(set.getPermission("[Product].[All Product].[Hardware]"));
			click(w, "BasicExpressionPanel.Member.Checkbox.txt");
			expressions.add(expression(w));
			click(w, "BasicExpressionPanel.Clear.Button.txt");
			expressions.add(expression(w));
			press(w, "OK");
		});
		assertEquals(1, kept.size());
		assertNull(kept.get(0), "the unticked member's permission is purged when another member is selected");
		assertEquals(List.of("", "{[Product].[All Product].[Software],\nDescendants([Product].[All Product].[Software])}",
				new WAdminResource(BasicExpressionPanel.class).getString("BasicExpressionPanel.EmptyExpression.txt")), expressions);
		assertEquals(List.of(), listed);
	}
}
