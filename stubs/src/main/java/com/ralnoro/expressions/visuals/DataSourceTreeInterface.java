/* Stand-in for the framework's expression builder: a data source tree model that supplies the renderer of its tree. */
package com.ralnoro.expressions.visuals;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

public interface DataSourceTreeInterface {
    TreeCellRenderer getJTreeCellRenderer(JTree tree);
}
