/* Stand-in for the framework's node ordering: mode 0 puts folders first, then orders by name
   ignoring case; any other mode orders by name only. */
package com.ralnoro.workspace.models.tree;

import java.util.Comparator;

public class TreeNodeComparator implements Comparator<Object> {
    private final int m_iMode;

    public TreeNodeComparator() { this(0); }
    public TreeNodeComparator(int iMode) { m_iMode = iMode; }

    public int compare(Object o1, Object o2) {
        if (m_iMode == 0 && o1 instanceof ITreeNode && o2 instanceof ITreeNode) {
            boolean f1 = ((ITreeNode) o1).isFolder(), f2 = ((ITreeNode) o2).isFolder();
            if (f1 != f2)
                return f1 ? -1 : 1;
        }
        return name(o1).compareToIgnoreCase(name(o2));
    }

    private static String name(Object o) {
        String s = o instanceof ITreeNode ? ((ITreeNode) o).getName() : String.valueOf(o);
        return s == null ? "" : s;
    }
}
