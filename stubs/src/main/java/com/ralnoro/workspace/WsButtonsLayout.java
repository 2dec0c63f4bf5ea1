/* Stand-in for the framework's dialog-button layout: a right-aligned FlowLayout. */
package com.ralnoro.workspace;

import java.awt.FlowLayout;

public class WsButtonsLayout extends FlowLayout {
    private static final long serialVersionUID = 1L;

    public WsButtonsLayout() {
        super(FlowLayout.RIGHT, 5, 0);
    }
}
