/* Stand-in for the framework's tree table: a JTable over a TreeTableModel whose first column
   draws the tree (indent, +/- handle, the tree cell renderer's look, given a DefaultMutableTreeNode
   holding the cell's value); a click on a row's
   handle area in column 0 expands or collapses it. */
package com.ralnoro.swing.visuals.treetable;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class TreeTable extends JTable {
    private static final long serialVersionUID = 1L;
    private static final int INDENT = 16;
    private TreeCellRenderer treeCellRenderer = new DefaultTreeCellRenderer();
    private final JTree rendererTree = new JTree();

    public TreeTable(TreeTableModel model) {
        super(model);
        getColumnModel().getColumn(0).setCellRenderer(new TreeColumnRenderer());
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int r = rowAtPoint(e.getPoint());
                int c = columnAtPoint(e.getPoint());
                if (r < 0 || convertColumnIndexToModel(c) != 0) return;
                TreeTableRow row = getTreeTableModel().getRowAt(r, true);
                int x = e.getX() - getCellRect(r, c, false).x;
                if (e.getClickCount() == 2 || x < (row.getDepth() + 1) * INDENT)
                    getTreeTableModel().setExpanded(row, !row.isExpanded());
            }
        });
    }

    public TreeTableModel getTreeTableModel() { return (TreeTableModel) getModel(); }

    public void setTreeCellRenderer(TreeCellRenderer r) {
        treeCellRenderer = r;
        repaint();
    }

    public TreeCellRenderer getTreeCellRenderer() { return treeCellRenderer; }

    public void expandRow(int row) {
        if (row >= 0 && row < getRowCount()) getTreeTableModel().setExpanded(getTreeTableModel().getRowAt(row, true), true);
    }

    /** Expands every row above the given depth (the root is depth 1); collapses the deeper ones when asked. */
    public void expandToDepth(int depth, boolean collapseDeeper) {
        for (TreeTableRow row : getTreeTableModel().rows(false)) {
            if (row.getDepth() + 1 < depth) row.setExpanded(!row.isLeaf());
            else if (collapseDeeper) row.setExpanded(false);
        }
        getTreeTableModel().fireTableDataChanged();
    }

    private class TreeColumnRenderer implements TableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
                                                       boolean focus, int r, int c) {
            TreeTableRow row = getTreeTableModel().getRowAt(r, true);
            // a tree hands its renderer a tree node; here a node holding the row's tree-column value
            Component comp = treeCellRenderer.getTreeCellRendererComponent(rendererTree,
                    new javax.swing.tree.DefaultMutableTreeNode(value), selected,
                    row.isExpanded(), row.isLeaf(), r, focus);
            if (comp instanceof JLabel && !row.isLeaf()) {
                String t = ((JLabel) comp).getText();
                ((JLabel) comp).setText((row.isExpanded() ? "- " : "+ ") + (t == null ? "" : t));
            }
            if (comp instanceof JComponent)
                ((JComponent) comp).setBorder(BorderFactory.createEmptyBorder(0, row.getDepth() * INDENT, 0, 0));
            return comp;
        }
    }
}
