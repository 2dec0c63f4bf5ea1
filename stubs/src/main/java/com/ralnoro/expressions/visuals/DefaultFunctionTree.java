/* Stand-in for the framework's expression builder: the function tree of a language (1 = MDX): categories of the common MDX functions, and
   an "All" category holding every function. */
package com.ralnoro.expressions.visuals;

import java.util.ArrayList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class DefaultFunctionTree extends DefaultTreeModel {
    private static final long serialVersionUID = 1L;
    public static final int MDX = 1;
    private static final String[][] MDX_FUNCTIONS = {
        {"Set", "Children", "<<Member>>.Children"}, {"Set", "Members", "<<Level>>.Members"},
        {"Set", "Descendants", "Descendants(<<Member>>, <<Level>>)"}, {"Set", "Filter", "Filter(<<Set>>, <<Condition>>)"},
        {"Set", "CrossJoin", "CrossJoin(<<Set1>>, <<Set2>>)"}, {"Set", "VisualTotals", "VisualTotals(<<Set>>)"},
        {"Member", "CurrentMember", "<<Dimension>>.CurrentMember"}, {"Member", "Parent", "<<Member>>.Parent"},
        {"Member", "PrevMember", "<<Member>>.PrevMember"}, {"Member", "NextMember", "<<Member>>.NextMember"},
        {"Numeric", "Sum", "Sum(<<Set>>, <<Numeric Expression>>)"}, {"Numeric", "Avg", "Avg(<<Set>>, <<Numeric Expression>>)"},
        {"Numeric", "Count", "Count(<<Set>>)"}, {"Numeric", "Max", "Max(<<Set>>, <<Numeric Expression>>)"},
        {"Numeric", "Min", "Min(<<Set>>, <<Numeric Expression>>)"},
        {"Logical", "IsEmpty", "IsEmpty(<<Value Expression>>)"}, {"Logical", "IIf", "IIf(<<Condition>>, <<True Value>>, <<False Value>>)"},
    };

    public DefaultFunctionTree(int language) {
        super(new DefaultMutableTreeNode("Functions"));
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
        FunctionNode all = new FunctionNode("MDX.Function.Category.All");
        root.add(all);
        if (language != MDX) return;
        java.util.Map<String, FunctionNode> cats = new java.util.LinkedHashMap<>();
        for (String[] f : MDX_FUNCTIONS) {
            FunctionNode cat = cats.computeIfAbsent(f[0], k -> {
                FunctionNode n = new FunctionNode("MDX.Function.Category." + k);
                root.add(n);
                return n;
            });
            FunctionFormat ff = new FunctionFormat(f[1], f[1], f[2], f[2], f[2], new ArrayList());
            cat.addFunctionToCategory(ff);
            all.addFunctionToCategory(ff);
        }
    }
}
