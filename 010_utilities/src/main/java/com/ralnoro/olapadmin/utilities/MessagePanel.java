package com.ralnoro.olapadmin.utilities;

import com.ralnoro.workspace.WATextPane;
import com.ralnoro.workspace.WAWizardDialog;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * This panel is used to display messages in a read-only text pane.<br>
 * 
 */
final class MessagePanel extends JPanel {

	/**
	 * Version id for serializable class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The scroller.
	 */
	JScrollPane scrollPaneForText;

	/**
	 * Creates a new <code>MessagePanel</code> instance.
	 * 
	 * @param messages The text to display.
	 */
	public MessagePanel(String messages) {
		DefaultStyledDocument doc = new DefaultStyledDocument();
		try {
			// Inserting at getLength of an empty document cannot be out of range, so the ignored
			// exception is never expected.
			doc.insertString(doc.getLength(), messages, null);
		} catch (BadLocationException error) {
		}
		WATextPane area = new WATextPane(doc);
		area.setEnabled(true);
		// Behavior code 2 is passed straight to WATextPane.
		area.setBehavior(2);
		// Puts the caret at the start, so long text opens scrolled to the top instead of the end.
		area.setCaretPosition(0);
		area.setMargin(new Insets(5, 5, 5, 5));
		area.setAutoSelect(false);
		area.getAdapter().setPrintable(false);
		if (WAWizardDialog.isUsingNewStyle()) {
			area.setBackground(SystemColor.window);
		}
		Font fnt = area.getFont();
		// Keeps the pane's style and size and changes only the font family, so column-aligned text
		// lines up.
		fnt = new Font("Monospaced", fnt.getStyle(), fnt.getSize());
		area.setFont(fnt);
		area.setEditable(false);
		scrollPaneForText = new JScrollPane(area);
		scrollPaneForText.setPreferredSize(new Dimension(400, 100));
		setLayout(new GridBagLayout());
		layoutWidgets();
	}

	/**
	 * Layout the widgets on the panel.
	 */
	private void layoutWidgets() {
		add(scrollPaneForText, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
}
