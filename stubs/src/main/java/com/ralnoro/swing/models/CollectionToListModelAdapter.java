/* Stand-in for the framework's collection list model: shows the elements of a Collection (in
   its own order) as a ListModel; refresh() re-reads the collection after it changed. */
package com.ralnoro.swing.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.swing.AbstractListModel;

public class CollectionToListModelAdapter extends AbstractListModel {
    private static final long serialVersionUID = 1L;
    private Collection model;
    private List items = new ArrayList();

    public CollectionToListModelAdapter() { }

    public void setModel(Collection c) {
        model = c;
        refresh();
    }

    public Collection getModel() { return model; }

    public void refresh() {
        int old = items.size();
        items = model == null ? new ArrayList() : new ArrayList(model);
        if (old > 0) fireIntervalRemoved(this, 0, old - 1);
        if (!items.isEmpty()) fireIntervalAdded(this, 0, items.size() - 1);
    }

    public int getSize() { return items.size(); }

    public Object getElementAt(int i) { return items.get(i); }
}
