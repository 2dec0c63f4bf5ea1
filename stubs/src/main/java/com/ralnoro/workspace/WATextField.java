/* Stand-in for the framework's text field: a JTextField with a character limit and a
   display behaviour (0 editable, 1 read-only label look, 2 read-only); the helpers for these and
   for select-all on focus serve the other text widgets too. */
package com.ralnoro.workspace;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

public class WATextField extends JTextField {
    private static final long serialVersionUID = 1L;

    public WATextField() {
        super();
    }

    public WATextField(int nColumns) {
        super(nColumns);
    }

    public void setMaxCharacters(int nMax) {
        limit(this, nMax);
    }

    public void setBehavior(int nBehavior) {
        behave(this, nBehavior);
    }

    private static final FocusListener SELECT_ALL = new FocusAdapter() {
        public void focusGained(FocusEvent e) {
            ((JTextComponent) e.getComponent()).selectAll();
        }
    };

    /** Turns select-all-on-focus on or off for the text widget. */
    static void autoSelect(JTextComponent txt, boolean b) {
        txt.removeFocusListener(SELECT_ALL);
        if (b)
            txt.addFocusListener(SELECT_ALL);
    }

    static void behave(JTextComponent txt, int nBehavior) {
        txt.setEditable(nBehavior == 0);
        if (nBehavior == 1) {
            txt.setOpaque(false);
            txt.setBorder(BorderFactory.createEmptyBorder());
        }
    }

    static void limit(JTextComponent txt, final int nMax) {
        ((AbstractDocument) txt.getDocument()).setDocumentFilter(new DocumentFilter() {
            public void insertString(FilterBypass fb, int off, String s, AttributeSet a) throws BadLocationException {
                replace(fb, off, 0, s, a);
            }

            public void replace(FilterBypass fb, int off, int len, String s, AttributeSet a)
                    throws BadLocationException {
                int nRoom = nMax - (fb.getDocument().getLength() - len);
                if (s != null && s.length() > nRoom)
                    s = s.substring(0, Math.max(0, nRoom));
                super.replace(fb, off, len, s, a);
            }
        });
    }
}
