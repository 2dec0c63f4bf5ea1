/* Stand-in for the framework's authorization tab: a plain stand-in that edits only the permission
   conditions of the PUBLIC group's Read permission (the security stand-in keeps no other access
   controls: it allows everything). The one "Authorization" tab lists the conditions kept on the
   object - for a cube, those kept on its dimensions, after the dimension's name. For each
   permission-condition plug-in one button lets the plug-in build a condition (for a cube, on the
   dimension chosen in the list of the cube's dimensions) and one lets it change the condition
   chosen in the list. A condition is kept in the object's store as an AccessControlEntry of the
   object (association AccessControls) with the group PUBLIC (an IdentityGroup, made once), a
   Permission Read and a PermissionCondition; the properties dialog's OK commits it, Cancel drops it. */
package com.ralnoro.wadmin.plugins.authtab;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.plugins.common.PermissionConditionHandler;
import com.ralnoro.plugins.common.PermssionConditionHandlerException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AuthorizationTabPlugin implements AuthorizationTabPluginInterface {
    static final String IDENTITY = "PUBLIC";
    static final String PERMISSION = "Read";

    public List getPropertyTabs(Root object) {
        return Collections.singletonList(new AuthorizationTab(object));
    }

    /** A dimension (or other object) a condition is kept on, shown by its name. */
    static class Resource {
        final Root m_object;

        Resource(Root object) {
            m_object = object;
        }

        public String toString() {
            return m_object.toString();
        }
    }

    /** One condition: the entry that keeps it on its resource. */
    static class Row {
        final Resource m_resource;
        final CMetadata m_condition;
        final String m_sText;

        Row(Resource resource, CMetadata entry, boolean bNamed) {
            m_resource = resource;
            m_condition = (CMetadata) entry.getAssociation("PermissionConditions").get(0);
            m_sText = (bNamed ? resource + ": " : "") + name(entry, "Identities") + ": " + name(entry, "Permissions")
                + " where " + m_condition.getAttribute("Condition");
        }

        private static String name(CMetadata entry, String sAssociation) {
            List<?> l = entry.getAssociation(sAssociation);
            return l.isEmpty() ? "" : l.get(0).toString();
        }

        public String toString() {
            return m_sText;
        }
    }

    static class AuthorizationTab extends WAPropertyTab {
        private static final long serialVersionUID = 1L;
        private final Root m_object;
        private final List<Resource> m_resources = new ArrayList<>();
        private final JComboBox<Resource> m_cmbDimension = new JComboBox<>();
        private final DefaultListModel<Row> m_rows = new DefaultListModel<>();
        private final JList<Row> m_list = new JList<>(m_rows);
        private CMetadata m_group;

        AuthorizationTab(Root object) {
            m_object = object;
            setName("Authorization");
            setLayout(new BorderLayout());
            try {
                if (object instanceof Cube) {
                    for (Object dimension : ((Cube) object).getDimensions())
                        m_cmbDimension.addItem(new Resource((Root) dimension));
                    JPanel top = new JPanel(new BorderLayout(5, 0));
                    top.add(new JLabel("Dimension:"), BorderLayout.WEST);
                    top.add(m_cmbDimension, BorderLayout.CENTER);
                    add(top, BorderLayout.NORTH);
                    for (int i = 0; i < m_cmbDimension.getItemCount(); i++)
                        m_resources.add(m_cmbDimension.getItemAt(i));
                } else
                    m_resources.add(new Resource(object));
            } catch (MdException ex) {
                MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
            } catch (RemoteException ex) {
                Workspace.handleRemoteException(ex);
            }
            listRows();
            add(new JScrollPane(m_list), BorderLayout.CENTER);
            JPanel buttons = new JPanel();
            for (Object plugin : Workspace.getWorkspace().getPluginLoader().getPlugins(PermissionConditionHandler.class.getName(), true)) {
                PermissionConditionHandler handler = (PermissionConditionHandler) plugin;
                JButton add = new JButton(handler.getAddConditionButtonLabelText());
                add.addActionListener(e -> addCondition(handler));
                JButton edit = new JButton(handler.getEditConditionButtonLabelText());
                edit.setEnabled(false);
                edit.addActionListener(e -> editCondition(handler));
                m_list.addListSelectionListener(e -> edit.setEnabled(m_list.getSelectedValue() != null));
                buttons.add(add);
                buttons.add(edit);
            }
            add(buttons, BorderLayout.SOUTH);
        }

        /** Lists the conditions kept on the resources. */
        private void listRows() {
            m_rows.clear();
            for (Resource resource : m_resources)
                for (Object entry : resource.m_object.getAssociation("AccessControls"))
                    if (!((CMetadata) entry).getAssociation("PermissionConditions").isEmpty())
                        m_rows.addElement(new Row(resource, (CMetadata) entry, m_object instanceof Cube));
        }

        private void addCondition(PermissionConditionHandler handler) {
            Resource resource = m_object instanceof Cube ? (Resource) m_cmbDimension.getSelectedItem() : m_resources.get(0);
            if (resource == null)
                return;
            try {
                String sCondition = handler.buildCondition(resource.m_object, PERMISSION, null, Workspace.getWorkspace());
                if (sCondition != null && sCondition.length() > 0)
                    keep(resource.m_object, sCondition);
            } catch (PermssionConditionHandlerException ex) {
                MessageUtil.displayMessage(ex.getLocalizedMessage());
            } catch (MdException ex) {
                MessageUtil.displayMetadataExceptionMessage(ex, "Writing");
            } catch (RemoteException ex) {
                Workspace.handleRemoteException(ex);
            }
            listRows();
        }

        private void editCondition(PermissionConditionHandler handler) {
            Row row = m_list.getSelectedValue();
            if (row == null)
                return;
            try {
                String sCondition = handler.modifyCondition(row.m_resource.m_object, PERMISSION, null,
                    row.m_condition.getAttribute("Condition"), Workspace.getWorkspace());
                if (sCondition != null && sCondition.length() > 0)
                    row.m_condition.setAttribute("Condition", sCondition);
            } catch (PermssionConditionHandlerException ex) {
                MessageUtil.displayMessage(ex.getLocalizedMessage());
            }
            listRows();
        }

        /** Keeps the condition on the resource: in its entry for PUBLIC Read, made when there is none. */
        private void keep(Root resource, String sCondition) throws MdException, RemoteException {
            for (Object entry : resource.getAssociation("AccessControls")) {
                List<?> conditions = ((CMetadata) entry).getAssociation("PermissionConditions");
                if (!conditions.isEmpty()) {
                    ((CMetadata) conditions.get(0)).setAttribute("Condition", sCondition);
                    return;
                }
            }
            MdObjectStore store = resource.getObjectStore();
            MdFactory factory = store.getFactory();
            String sRepository = resource.getRepositoryID();
            CMetadata entry = factory.createComplexMetadataObject(store, null, "AccessControlEntry", sRepository);
            entry.getAssociation("Identities").add(group(store, sRepository));
            CMetadata permission = factory.createComplexMetadataObject(store, PERMISSION, "Permission", sRepository);
            permission.setAttribute("Type", "GRANT");
            entry.getAssociation("Permissions").add(permission);
            CMetadata condition = factory.createComplexMetadataObject(store, null, "PermissionCondition", sRepository);
            condition.setAttribute("Condition", sCondition);
            entry.getAssociation("PermissionConditions").add(condition);
            resource.getAssociation("AccessControls").add(entry);
        }

        /** The repository's group PUBLIC, made (once) when it has none. */
        private CMetadata group(MdObjectStore store, String sRepository) throws MdException, RemoteException {
            MdFactory factory = store.getFactory();
            for (Object o : factory.getOMIUtil().getMetadataObjectsSubset(store, sRepository, "IdentityGroup", 0, null))
                if (IDENTITY.equals(((CMetadata) o).getName()))
                    m_group = (CMetadata) o;
            if (m_group == null)
                m_group = factory.createComplexMetadataObject(store, IDENTITY, "IdentityGroup", sRepository);
            return m_group;
        }
    }
}
