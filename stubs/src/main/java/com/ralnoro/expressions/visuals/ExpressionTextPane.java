/* Stand-in for the framework's expression builder: the text pane holding the expression. */
package com.ralnoro.expressions.visuals;

import javax.swing.JTextPane;

public class ExpressionTextPane extends JTextPane {
    private static final long serialVersionUID = 1L;

    public void insertText(String s) { replaceSelection(s); requestFocusInWindow(); }
}
