/* Stand-in for the framework's text pane: a JTextPane on the given document with the
   behaviour / auto-select settings of the other text widgets; getAdapter() only keeps the
   printable flag. */
package com.ralnoro.workspace;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

public class WATextPane extends JTextPane {
    private static final long serialVersionUID = 1L;

    private boolean m_bAutoSelect;
    private final Adapter m_adapter = new Adapter();

    public WATextPane(StyledDocument doc) {
        super(doc);
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                if (m_bAutoSelect)
                    selectAll();
            }
        });
    }

    public void setBehavior(int nBehavior) {
        WATextField.behave(this, nBehavior);
    }

    public void setAutoSelect(boolean b) {
        m_bAutoSelect = b;
    }

    public Adapter getAdapter() {
        return m_adapter;
    }

    public static class Adapter {
        private boolean m_bPrintable = true;

        public void setPrintable(boolean b) {
            m_bPrintable = b;
        }

        public boolean isPrintable() {
            return m_bPrintable;
        }
    }
}
