/* Stand-in helper (not named by the project): a property tab that shows one model object's
   name under a title; the property tabs of this package are made of it. */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.workspace.WAPropertyTab;
import java.awt.BorderLayout;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class ObjectTab extends WAPropertyTab {
    private static final long serialVersionUID = 1L;
    protected final Object object;
    protected final JTextField nameField = new JTextField(30);

    ObjectTab(String title, Object object, boolean nameEditable) {
        this.object = object;
        setName(title);
        setLayout(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JPanel nameRow = new JPanel(new BorderLayout(5, 5));
        nameRow.add(new JLabel("Name:"), BorderLayout.WEST);
        nameRow.add(nameField, BorderLayout.CENTER);
        add(nameRow, BorderLayout.NORTH);
        nameField.setEditable(nameEditable && object instanceof IComplexPersistableObject);
        nameField.setText(object instanceof IComplexPersistableObject ? ((IComplexPersistableObject) object).getName()
                : String.valueOf(object));
    }

    public boolean doDataExchange(boolean toModel) {
        if (toModel && nameField.isEditable()) {
            String n = nameField.getText().trim();
            if (n.isEmpty()) return false;
            ((IComplexPersistableObject) object).setName(n);
            ((IComplexPersistableObject) object).setChanged(true);
        }
        return true;
    }
}
