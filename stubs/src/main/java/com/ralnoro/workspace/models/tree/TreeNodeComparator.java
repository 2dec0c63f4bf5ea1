/* Stand-in for the framework's node ordering in its mode 0, the only one the program asks for:
   folders first, then by name ignoring case. */
package com.ralnoro.workspace.models.tree;

import java.util.Comparator;

public class TreeNodeComparator implements Comparator<Object> {
    public TreeNodeComparator() { }
    public TreeNodeComparator(int iMode) { }

    public int compare(Object o1, Object o2) {
        if (o1 instanceof ITreeNode && o2 instanceof ITreeNode) {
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
