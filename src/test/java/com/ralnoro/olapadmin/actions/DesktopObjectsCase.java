package com.ralnoro.olapadmin.actions;

import static com.ralnoro.olapadmin.actions.Dialogs.all;
import static com.ralnoro.olapadmin.actions.Dialogs.press;
import static com.ralnoro.olapadmin.actions.Dialogs.whenShown;

import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** What the tests of the desktop's jobs on whole objects share: a folder of their own, the repository file read as blocks, and the dialogs, frames and pop-up menus they answer or read. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
abstract class DesktopObjectsCase {
	/**
	 * JUnit makes a new folder for each test, so repository copies do not carry over between
	 * tests.
	 */
	@TempDir
	Path dir;
	/**
	 * Stays null until a test starts the desktop, so block(), blocks() and count() only work after
	 * Desktop.start.
	 */
	Path repo;

	/**
	 * Closes every showing window on the event thread. Otherwise a dialog left open could be the
	 * window that the next test's whenShown answers.
	 */
	@AfterEach
	void close() throws Exception {
		for (Window w : Window.getWindows())
			if (w.isShowing())
				SwingUtilities.invokeAndWait(w::dispose);
	}

	/** Starts the desktop program on a copy of the sample, makes the folder in Data through File > New > Folder and selects it. */
	JTree startWithNewFolder(String name) throws Exception {
		repo = Desktop.start(dir);
		Desktop.select("Data");
		// The dialog is modal, so its answer has to be waiting before the click opens it.
		whenShown(com.ralnoro.wadmin.visuals.NewFolderDialog.class, w -> { type(w, 0, name); press(w, "OK"); });
		Desktop.click("File", "New", "Folder");
		return Desktop.select(name);
	}

	/** The blocks of the repository file of the type whose text matches. */
	List<String> blocks(String type, String regex) throws Exception {
		List<String> found = new ArrayList<>();
		// Blocks in the file are separated by a blank line, and each starts "[Type id]". The space
		// after the type stops "Tree" from also matching "TreeX" blocks.
		for (String b : Files.readString(repo).split("\n\n"))
			if (b.startsWith("[" + type + " ") && Pattern.compile(regex).matcher(b).find())
				found.add(b);
		return found;
	}

	/** The block of the object of the type with the name, or "" when there is none. */
	String block(String type, String name) throws Exception {
		// The name must fill the whole line, so "Reports" matches neither "Old Reports" nor
		// "Reports 2". It is quoted, so characters like dots match literally.
		List<String> found = blocks(type, "\nName=" + Pattern.quote(name) + "\n");
		// After a copy or import, the same name can appear in several blocks; this takes the first
		// in the file.
		return found.isEmpty() ? "" : found.get(0);
	}

	long count(String type, String name) throws Exception {
		return blocks(type, "\nName=" + Pattern.quote(name) + "\n").size();
	}

	static String id(String block) {
		// The id lies between the header's first space and its ']': "[TextStore abc]" gives "abc".
		return block.substring(block.indexOf(' ') + 1, block.indexOf(']'));
	}

	static List<String> ids(String block, String association) {
		// "." does not cross a newline, so only the association's own line is read. Its ids are
		// split on spaces, and a block without the line gives an empty list.
		Matcher m = Pattern.compile("\n@" + association + "=(.*)").matcher(block);
		return m.find() ? List.of(m.group(1).split(" ")) : List.of();
	}

	static void type(Window w, int field, String text) {
		// The field index counts text components in the depth-first order of all(), hidden ones
		// included.
		all(w, JTextComponent.class).get(field).setText(text);
	}

	static void choose(Window w, Path file) {
		JFileChooser fc = all(w, JFileChooser.class).get(0);
		fc.setSelectedFile(file.toFile());
		// Acts as the approve button does, which ends the chooser's dialog.
		fc.approveSelection();
	}

	/** Picks the folder in the folder prompt and presses OK. */
	static void pick(Window w, String folder) {
		JTree tree = all(w, JTree.class).get(0);
		for (int row = 0; row < tree.getRowCount(); row++) {
			if (tree.getPathForRow(row).getLastPathComponent().toString().equals(folder)) {
				tree.setSelectionRow(row);
				press(w, "OK");
				return;
			}
			// A row that does not match is expanded, so its children become the next rows. Because
			// getRowCount is read again on every turn, the whole tree is searched.
			tree.expandRow(row);
		}
		throw new AssertionError("no folder " + folder);
	}

	static String frameText(String title) throws Exception {
		// Takes the first internal frame whose title contains the text, not one whose title equals
		// it.
		for (JInternalFrame f : Workspace.getWorkspace().getDesktopWindowHandle().getAllFrames())
			if (f.getTitle().contains(title)) {
				StringBuilder sb = new StringBuilder();
				for (JList<?> l : all(f, JList.class))
					for (int i = 0; i < l.getModel().getSize(); i++)
						sb.append(l.getModel().getElementAt(i)).append('\n');
				return sb.toString();
			}
		throw new AssertionError("no window " + title);
	}

	/** The texts of the items of the selected object's pop-up menu. */
	static List<String> popupItems(JTree tree) throws Exception {
		List<String> items = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			// Needs a selected row; without one there are no bounds to click in.
			Rectangle row = tree.getPathBounds(tree.getSelectionPath());
			// A right-button press 5 pixels inside the row, marked as a popup trigger, so the tree
			// opens its menu as a real right-click would.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, row.x + 5, row.y + 5, 1, true, MouseEvent.BUTTON3));
			MenuElement[] shown = MenuSelectionManager.defaultManager().getSelectedPath();
			for (Component c : ((JPopupMenu) shown[0]).getComponents())
				if (c instanceof AbstractButton)
					items.add(((AbstractButton) c).getText());
			// Closes the menu so that it does not stay open for the next step.
			MenuSelectionManager.defaultManager().clearSelectedPath();
		});
		return items;
	}
}
