/*
 * A menu action that passes its class's resource bundle, the SchedulingMenuItem key and a flag
 * value to the base action constructor, and adds no handling logic of its own.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;

public class SchedulingMenuAction extends WsAbstractAction {
    private static final long serialVersionUID = 1L;
    
    private static WAdminResource bundle = WAdminResource.getBundle(SchedulingMenuAction.class);
    public SchedulingMenuAction() {
        super(bundle, "SchedulingMenuItem", 257); //$NON-NLS-1$
    }
    public void actionPerformed(ActionEvent evt) {
    }

}
