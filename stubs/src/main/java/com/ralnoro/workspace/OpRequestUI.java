/* Stand-in for the framework's long-operation runner: runs the work at once on the calling thread
   with a wait cursor on the parent (no progress or cancel dialog), then the completion task. The
   message, title, size, status-bar and delay settings of that dialog are accepted and not used. */
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;

public class OpRequestUI {
    private final Component parent;

    public OpRequestUI() {
        this(null, null, null);
    }

    public OpRequestUI(Component parent, String message, String title) {
        this.parent = parent;
    }

    public void setMessage(String message) {
    }

    public void setTitle(String title) {
    }

    public void setMessagePreferredSize(Dimension size) {
    }

    public void setProgressShownOnStatusBar(boolean shown) {
    }

    public void setDelayBeforeProgressCancelDialog(int millis) {
    }

    public void execute(Runnable work) {
        execute(work, null);
    }

    public void execute(Runnable work, Runnable completion) {
        Cursor old = parent == null ? null : parent.getCursor();
        if (parent != null)
            parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            work.run();
        } finally {
            if (parent != null)
                parent.setCursor(old);
        }
        if (completion != null)
            completion.run();
    }
}
