/* Stand-in for the framework's text pane: a JTextPane on the given document with the
   behaviour / auto-select settings of the other text widgets; the printable setting of getAdapter()
   has no effect (nothing is printed). */
package com.ralnoro.workspace;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

public class WATextPane extends JTextPane {
    private static final long serialVersionUID = 1L;

    private final Adapter m_adapter = new Adapter();

    public WATextPane(StyledDocument doc) {
        super(doc);
    }

    public void setBehavior(int nBehavior) {
        WATextField.behave(this, nBehavior);
    }

    public void setAutoSelect(boolean b) {
        WATextField.autoSelect(this, b);
    }

    public Adapter getAdapter() {
        return m_adapter;
    }

    public static class Adapter {
        public void setPrintable(boolean b) {
        }
    }
}
