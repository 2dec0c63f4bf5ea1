/* Stand-in helper: one side of a DualListSelector - a JList over a DefaultListModel or a
   CollectionToListModelAdapter (whose collection is changed, then refreshed). */
package com.ralnoro.swing.visuals.dualselector;

import com.ralnoro.swing.models.CollectionToListModelAdapter;
import java.util.ArrayList;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListModel;

public class JListDualSelectorAdapter implements DualSelectorAdapter {
    private final JList list = new JList(new DefaultListModel());

    public JComponent getComponent() { return list; }

    public JList getList() { return list; }

    public List getSelectedItems() { return new ArrayList(list.getSelectedValuesList()); }

    public List getAllItems() {
        ListModel m = list.getModel();
        List l = new ArrayList();
        for (int i = 0; i < m.getSize(); i++) l.add(m.getElementAt(i));
        return l;
    }

    public void addItems(List items) {
        ListModel m = list.getModel();
        if (m instanceof DefaultListModel) {
            for (Object o : items) ((DefaultListModel) m).addElement(o);
        } else if (m instanceof CollectionToListModelAdapter) {
            CollectionToListModelAdapter a = (CollectionToListModelAdapter) m;
            if (a.getModel() != null) {
                a.getModel().addAll(items);
                a.refresh();
            }
        }
    }

    public void removeItems(List items) {
        ListModel m = list.getModel();
        if (m instanceof DefaultListModel) {
            for (Object o : items) ((DefaultListModel) m).removeElement(o);
        } else if (m instanceof CollectionToListModelAdapter) {
            CollectionToListModelAdapter a = (CollectionToListModelAdapter) m;
            if (a.getModel() != null) {
                a.getModel().removeAll(items);
                a.refresh();
            }
        }
    }

    public void clearSelection() { list.clearSelection(); }
}
