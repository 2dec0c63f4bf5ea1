/* Stand-in for the framework's expression builder: a function category node of the function tree; its functions are its children. */
package com.ralnoro.expressions.visuals;

import java.util.ArrayList;
import java.util.List;
import javax.swing.tree.DefaultMutableTreeNode;

public class FunctionNode extends DefaultMutableTreeNode implements FunctionListInterface {
    private static final long serialVersionUID = 1L;
    private final String name;
    private final List functions = new ArrayList() {
        private static final long serialVersionUID = 1L;
        public boolean remove(Object o) {
            boolean r = super.remove(o);
            if (r) rebuild();
            return r;
        }
    };

    public FunctionNode(String name) {
        super(name);
        this.name = name;
    }

    public String getName() { return name; }

    public FunctionListInterface getFunctionListInterface() { return this; }

    public List getFunctionsFormatsList() { return functions; }

    public void addFunctionToCategory(FunctionFormat f) {
        functions.add(f);
        add(new DefaultMutableTreeNode(f, false));
    }

    private void rebuild() {
        removeAllChildren();
        for (Object f : functions) add(new DefaultMutableTreeNode(f, false));
    }

    public String toString() {
        int i = name.lastIndexOf('.');
        return i >= 0 ? name.substring(i + 1) : name;
    }
}
