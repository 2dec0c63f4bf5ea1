/* Stand-in for the framework's expression builder: the expression text, a row of operator buttons, the function tree and the data
   source tree. A double click (or the Insert button) inserts the chosen function, operator or
   source node into the text; Validate tells the validate listeners. */
package com.ralnoro.expressions.visuals;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class ExpressionBuilderPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private final ExpressionTextPane textPane = new ExpressionTextPane();
    private final JLabel expressionLabel = new JLabel("Expression:");
    private final JPanel operationsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
    private final JTree functionTree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode("Functions")));
    private final JTree sourceTree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode("Data Sources")));
    private final JTextArea description = new JTextArea(3, 20);
    private final JButton insertButton = new JButton("Insert");
    private final JButton validateButton = new JButton("Validate");
    private final EventListenerList validateListeners = new EventListenerList();
    private JTree lastTree;

    public ExpressionBuilderPanel() {
        super(new BorderLayout(5, 5));
        JPanel top = new JPanel(new BorderLayout());
        top.add(expressionLabel, BorderLayout.NORTH);
        top.add(new JScrollPane(textPane), BorderLayout.CENTER);
        top.add(operationsPanel, BorderLayout.SOUTH);
        JPanel trees = new JPanel(new GridLayout(1, 2, 5, 5));
        trees.add(new JScrollPane(functionTree));
        trees.add(new JScrollPane(sourceTree));
        JPanel bottom = new JPanel(new BorderLayout());
        description.setEditable(false);
        description.setLineWrap(true);
        bottom.add(new JScrollPane(description), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(insertButton);
        buttons.add(validateButton);
        bottom.add(buttons, BorderLayout.SOUTH);
        add(top, BorderLayout.NORTH);
        add(trees, BorderLayout.CENTER);
        add(bottom, BorderLayout.SOUTH);
        MouseAdapter m = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                lastTree = (JTree) e.getSource();
                Object sel = selected(lastTree);
                description.setText(describe(sel));
                if (e.getClickCount() == 2) insert(sel);
            }
        };
        functionTree.addMouseListener(m);
        sourceTree.addMouseListener(m);
        insertButton.addActionListener(e -> { if (lastTree != null) insert(selected(lastTree)); });
        validateButton.addActionListener(e -> {
            ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Validate");
            for (ActionListener l : validateListeners.getListeners(ActionListener.class)) l.actionPerformed(ev);
        });
    }

    private static Object selected(JTree t) {
        Object n = t.getLastSelectedPathComponent();
        return n instanceof DefaultMutableTreeNode && !(n instanceof DataSourceNodeInterface) ? ((DefaultMutableTreeNode) n).getUserObject() : n;
    }

    private static String describe(Object o) {
        if (o instanceof FunctionFormat) return ((FunctionFormat) o).getDescription();
        if (o instanceof DataSourceNodeInterface) return ((DataSourceNodeInterface) o).getDescription();
        return "";
    }

    private void insert(Object o) {
        if (o instanceof FunctionFormat) textPane.insertText(((FunctionFormat) o).getFormat());
        else if (o instanceof DataSourceNodeInterface) textPane.insertText(((DataSourceNodeInterface) o).getInsertName());
    }

    public void setExpressionText(String s) { textPane.setText(s); }

    public String getExpressionText() { return textPane.getText(); }

    public ExpressionTextPane getExpressionTextPane() { return textPane; }

    public void setExpressionLabelVisible(boolean b) { expressionLabel.setVisible(b); }

    public void setOperationList(DefaultOperationList ops) {
        operationsPanel.removeAll();
        for (Object o : ops.getOperations()) {
            if (!(o instanceof FunctionFormat)) continue;
            final FunctionFormat f = (FunctionFormat) o;
            JButton b = new JButton(o instanceof Operation ? ((Operation) o).getSymbol() : f.getDisplayName());
            b.setToolTipText(f.getToolTip());
            b.addActionListener(e -> textPane.insertText(f.getFormat()));
            operationsPanel.add(b);
        }
        operationsPanel.revalidate();
    }

    public void setFunctionListTreeModel(TreeModel m) { functionTree.setModel(m); }

    public TreeModel getFunctionListTreeModel() { return functionTree.getModel(); }

    public void setDataSourceTreeModel(DataSourceTreeInterface m) {
        if (m instanceof TreeModel) sourceTree.setModel((TreeModel) m);
        sourceTree.setCellRenderer(m.getJTreeCellRenderer(sourceTree));
    }

    public void addValidateActionListener(ActionListener l) { validateListeners.add(ActionListener.class, l); }

    public void setValidationButtonVisible(boolean b) { validateButton.setVisible(b); }

    public void setSingleButtonInsertInToolBar(boolean b) { }

    public void setSingleButtonInsertMode(boolean b) { insertButton.setVisible(b); }

    public void setSourceDescriptionEnabled(boolean b) { description.setVisible(b); }

    public String getDefaultHelpProduct() { return "expressions"; }

    public String getDefaultHelpMapID() { return "ExpressionBuilder"; }
}
