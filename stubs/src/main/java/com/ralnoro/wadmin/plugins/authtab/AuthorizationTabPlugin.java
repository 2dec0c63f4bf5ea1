/* Stand-in for the framework's authorization tab: a plain stand-in with no access controls to show -
   the security stand-in keeps none (it allows everything), so the one "Authorization" tab shows a
   fixed row, "PUBLIC: Read" (the permission that takes a condition), whatever the object. For each
   permission-condition plug-in a button lets the plug-in build a condition for that row, which the
   list then shows; the condition is not stored. */
package com.ralnoro.wadmin.plugins.authtab;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.plugins.common.PermissionConditionHandler;
import com.ralnoro.plugins.common.PermssionConditionHandlerException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AuthorizationTabPlugin implements AuthorizationTabPluginInterface {
    public List getPropertyTabs(Root object) {
        return Collections.singletonList(new AuthorizationTab(object));
    }

    static class AuthorizationTab extends WAPropertyTab {
        private static final long serialVersionUID = 1L;
        private final DefaultListModel<String> m_rows = new DefaultListModel<>();

        AuthorizationTab(Root object) {
            setName("Authorization");
            setLayout(new BorderLayout());
            m_rows.addElement("PUBLIC: Read");
            add(new JScrollPane(new JList<>(m_rows)), BorderLayout.CENTER);
            JPanel buttons = new JPanel();
            for (Object plugin : Workspace.getWorkspace().getPluginLoader().getPlugins(PermissionConditionHandler.class.getName(), true)) {
                PermissionConditionHandler handler = (PermissionConditionHandler) plugin;
                JButton button = new JButton(handler.getAddConditionButtonLabelText());
                button.addActionListener(e -> {
                    try {
                        String condition = handler.buildCondition(object, "Read", null, Workspace.getWorkspace());
                        if (condition != null && condition.length() > 0)
                            m_rows.set(0, "PUBLIC: Read where " + condition);
                    } catch (PermssionConditionHandlerException ex) {
                        MessageUtil.displayMessage(ex.getLocalizedMessage());
                    }
                });
                buttons.add(button);
            }
            add(buttons, BorderLayout.SOUTH);
        }
    }
}
