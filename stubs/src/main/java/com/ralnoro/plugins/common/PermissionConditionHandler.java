/* Stand-in for the framework's plug-in interface that builds row-level permission conditions. */
package com.ralnoro.plugins.common;

import com.ralnoro.metadata.remote.Identity;
import com.ralnoro.metadata.remote.Root;

import java.awt.Frame;

public interface PermissionConditionHandler {
    String getAddConditionButtonLabelText();
    String getViewConditionButtonLabelText();
    String getEditConditionButtonLabelText();
    String buildCondition(Root resource, String permission, Identity identity, Frame owner)
        throws PermssionConditionHandlerException;
    String modifyCondition(Root resource, String permission, Identity identity, String oldCondition, Frame owner)
        throws PermssionConditionHandlerException;
}
