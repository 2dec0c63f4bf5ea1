/* Stand-in for the framework's text area: a JTextArea with a character limit, a display
   behaviour (0 editable, 1 read-only label look, 2 read-only), select-all on focus, and an
   autosize flag that turns on word wrapping. */
package com.ralnoro.workspace;

import javax.swing.JTextArea;

public class WATextArea extends JTextArea {
    private static final long serialVersionUID = 1L;

    public WATextArea() {
        super();
    }

    public WATextArea(String sText) {
        super(sText);
    }

    public WATextArea(int nRows, int nColumns) {
        super(nRows, nColumns);
    }

    public void setMaxCharacters(int nMax) {
        WATextField.limit(this, nMax);
    }

    public void setBehavior(int nBehavior) {
        WATextField.behave(this, nBehavior);
    }

    public void setAutoSelect(boolean b) {
        WATextField.autoSelect(this, b);
    }

    public void setAutosize(boolean b) {
        if (b) {
            setLineWrap(true);
            setWrapStyleWord(true);
        }
    }
}
