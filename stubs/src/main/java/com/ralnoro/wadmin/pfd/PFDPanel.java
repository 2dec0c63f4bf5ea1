/* Stand-in for the framework's process flow diagram editor. No diagram editor exists in this
   program, so no diagram is ever open: the count of open diagrams is always 0. */
package com.ralnoro.wadmin.pfd;

import javax.swing.JPanel;

public class PFDPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    public static int getPFDCount() { return 0; }
}
