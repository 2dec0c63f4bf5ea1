/* Stand-in for the framework's logical object properties view: one General tab that shows the
   object's public type and edits its name and description. */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATabbedPanel;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class LogicalObjectPropertiesView {
    protected Root metadata;
    protected LogicalObjectInterface logicalObject;

    public LogicalObjectPropertiesView() { }

    public void setMetadata(Root mdo) { metadata = mdo; }

    public void setLogicalObject(LogicalObjectInterface lob) { logicalObject = lob; }

    public WAPanel createMainPanel() {
        WATabbedPanel tabs = new WATabbedPanel();
        tabs.addTab(new GeneralTab());
        return tabs;
    }

    /** The object's public type; that of its logical type, or its metadata type, when it has none. */
    protected String typeName() {
        try {
            if (metadata != null && !metadata.getPublicType().isEmpty()) return metadata.getPublicType();
            if (logicalObject != null && logicalObject.getTypeInterface() != null) return logicalObject.getTypeInterface().getPublicType();
            return metadata != null ? metadata.getCMetadataType() : "";
        } catch (Exception e) {
            return "";
        }
    }

    class GeneralTab extends WAPropertyTab {
        private static final long serialVersionUID = 1L;
        private final JTextField name = new JTextField(30);
        private final JTextField desc = new JTextField(30);

        GeneralTab() {
            setName("General");
            setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(4, 4, 4, 4);
            c.anchor = GridBagConstraints.WEST;
            c.gridy = 0; add(new JLabel("Type:"), c); add(new JLabel(typeName()), c);
            c.gridy = 1; add(new JLabel("Name:"), c); add(name, c);
            c.gridy = 2; add(new JLabel("Description:"), c); add(desc, c);
            try {
                if (metadata != null) {
                    name.setText(metadata.getName());
                    desc.setText(metadata.getDesc());
                }
            } catch (Exception e) {
                // shown empty
            }
        }

        public boolean validateData() { return !name.getText().trim().isEmpty(); }

        public boolean doDataExchange(boolean toModel) {
            if (toModel && metadata != null) {
                try {
                    metadata.setName(name.getText().trim());
                    metadata.setDesc(desc.getText());
                } catch (Exception e) {
                    return false;
                }
            }
            return true;
        }
    }
}
