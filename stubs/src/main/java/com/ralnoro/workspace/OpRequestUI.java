/* Stand-in for the framework's long-operation runner: runs the work at once on the calling thread
   with a wait cursor on the parent (no progress or cancel dialog), then the completion task. */
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;

public class OpRequestUI {
    private final Component parent;
    private String message;
    private String title;
    private Dimension messageSize;
    private boolean progressOnStatusBar = true;
    private int delay;

    public OpRequestUI() {
        this(null, null, null);
    }

    public OpRequestUI(Component parent, String message, String title) {
        this.parent = parent;
        this.message = message;
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessagePreferredSize(Dimension size) {
        messageSize = size;
    }

    public void setProgressShownOnStatusBar(boolean shown) {
        progressOnStatusBar = shown;
    }

    public void setDelayBeforeProgressCancelDialog(int millis) {
        delay = millis;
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
