/* Stand-in for the framework's combo box: a JComboBox with list helpers (addItems, hasItems,
   getText), a SEPARATOR item that cannot be selected, and loadItems/saveItems that keep a
   most-recent list in the workspace preferences under key.0 ... key.(n-1). */
package com.ralnoro.workspace;

import java.util.Collection;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class WAComboBox extends JComboBox {
    private static final long serialVersionUID = 1L;

    public static final String SEPARATOR = "----------";

    public WAComboBox() {
        super();
    }

    public WAComboBox(Object[] aItems) {
        super(aItems);
    }

    public WAComboBox(Vector<?> vItems) {
        super(vItems);
    }

    public WAComboBox(boolean bEditable) {
        super();
        setEditable(bEditable);
    }

    public WAComboBox(boolean bEditable, boolean bUnused) {
        this(bEditable);
    }

    public WAComboBox(Object[] aItems, boolean bEditable) {
        super(aItems);
        setEditable(bEditable);
    }

    public void addItems(Collection<?> items) {
        for (Object item : items)
            addItem(item);
    }

    public void addItems(Object[] items) {
        for (Object item : items)
            addItem(item);
    }

    public boolean hasItems() {
        return getItemCount() > 0;
    }

    public int getIndexOf(Object item) {
        for (int i = 0; i < getItemCount(); i++)
            if (item == null ? getItemAt(i) == null : item.equals(getItemAt(i)))
                return i;
        return -1;
    }

    public void setSelectedItem(Object item) {
        if (SEPARATOR.equals(item))
            return;
        super.setSelectedItem(item);
    }

    /** The text in the editor when editable, else the selected item's text ("" when none). */
    public String getText() {
        if (isEditable()) {
            JTextField txt = getTextComponent();
            if (txt != null)
                return txt.getText();
        }
        Object item = getSelectedItem();
        return item == null ? "" : item.toString();
    }

    public JTextField getTextComponent() {
        java.awt.Component cmp = getEditor().getEditorComponent();
        return cmp instanceof JTextField ? (JTextField) cmp : null;
    }

    public void loadItems(String sKey, int nMax) {
        WorkspaceFile prefs = WorkspaceFile.ofWorkspace();
        if (prefs == null)
            return;
        for (int i = 0; i < nMax; i++) {
            String s = prefs.getPropertyString(sKey + "." + i);
            if (s.isEmpty())
                break;
            addItem(s);
        }
    }

    public void saveItems(String sKey, int nMax) {
        WorkspaceFile prefs = WorkspaceFile.ofWorkspace();
        if (prefs == null)
            return;
        int n = Math.min(nMax, getItemCount());
        for (int i = 0; i < nMax; i++)
            prefs.setPropertyString(sKey + "." + i, i < n ? String.valueOf(getItemAt(i)) : "");
    }
}
