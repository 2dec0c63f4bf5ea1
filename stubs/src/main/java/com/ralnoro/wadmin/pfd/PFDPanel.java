/* Stand-in for the framework's process flow diagram editor. No diagram editor exists in this
   program, so the count of open diagrams only counts panels that were created and not closed. */
package com.ralnoro.wadmin.pfd;

import javax.swing.JPanel;

public class PFDPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private static int count;

    public PFDPanel() { synchronized (PFDPanel.class) { count++; } }

    public void close() { synchronized (PFDPanel.class) { count--; } }

    public static synchronized int getPFDCount() { return count; }
}
