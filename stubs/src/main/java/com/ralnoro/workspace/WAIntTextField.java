/* Stand-in for the framework's integer field: a text field that accepts digits only (and a
   leading minus when negatives are allowed); getValue() parses the text, 0 when empty. */
package com.ralnoro.workspace;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class WAIntTextField extends JTextField {
    private static final long serialVersionUID = 1L;

    private final boolean m_bAllowNegative;
    private int m_nMax = Integer.MAX_VALUE;

    public WAIntTextField() {
        this(false);
    }

    public WAIntTextField(boolean bAllowNegative) {
        super();
        m_bAllowNegative = bAllowNegative;
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            public void insertString(FilterBypass fb, int off, String s, AttributeSet a) throws BadLocationException {
                replace(fb, off, 0, s, a);
            }

            public void replace(FilterBypass fb, int off, int len, String s, AttributeSet a)
                    throws BadLocationException {
                String sOld = fb.getDocument().getText(0, fb.getDocument().getLength());
                String sNew = sOld.substring(0, off) + (s == null ? "" : s) + sOld.substring(off + len);
                if (sNew.length() <= m_nMax && sNew.matches(m_bAllowNegative ? "-?[0-9]*" : "[0-9]*"))
                    super.replace(fb, off, len, s, a);
            }
        });
    }

    public void setMaxCharacters(int nMax) {
        m_nMax = nMax;
    }

    public int getValue() {
        String s = getText().trim();
        if (s.isEmpty() || s.equals("-"))
            return 0;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
