/* Stand-in for the framework's undo manager of property tabs: Swing's UndoManager. */
package com.ralnoro.wadmin.visuals.common;

import javax.swing.undo.UndoManager;

public class ModelUndoManager extends UndoManager {
    private static final long serialVersionUID = 1L;

    public ModelUndoManager() { }
}
