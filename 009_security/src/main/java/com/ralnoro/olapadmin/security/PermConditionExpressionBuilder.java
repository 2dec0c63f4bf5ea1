/*
 * Adapts the MDX expression builder's function tree for permission conditions. Both constructors
 * let the superclass build the tree, then walk it from the root twice. The first walk deletes
 * every "VisualTotals" entry and the second inserts one shared "Condition" entry. When the
 * Cube-based builder has no cube, as for a shared dimension, the validation button is hidden.
 */
package com.ralnoro.olapadmin.security;

import com.ralnoro.expressions.visuals.ExpressionBuilderPanel;
import com.ralnoro.expressions.visuals.FunctionFormat;
import com.ralnoro.expressions.visuals.FunctionListInterface;
import com.ralnoro.expressions.visuals.FunctionNode;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.olapadmin.utilities.MDXExpressionBuilder;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeModel;

/**
 * A specialization of MDXExpressionBuilder used for permission conditions;
 * it removes the "VisualTotals" function and adds a "Condition" function.
 */
public class PermConditionExpressionBuilder extends MDXExpressionBuilder 
{
	private static final long serialVersionUID = 1L;
	private static WAdminResource bundle = new WAdminResource(PermConditionExpressionBuilder.class);
	private FunctionFormat conditionFunction;
	private String conditionCategory;

	public PermConditionExpressionBuilder(Cube inCube, OlapServer inServer, Dimension inDim,	
			  String inStart, String inExpression, String inEnd, boolean showId) 
	{
		super(inCube, inServer, inDim, inStart, inExpression, inEnd, showId);
		
		ExpressionBuilderPanel expressionBuilderPanel = getExpressionBuilderPanel();
		
		TreeModel treeModel = expressionBuilderPanel.getFunctionListTreeModel();
		removeFunction(treeModel, treeModel.getRoot(), "VisualTotals");
		addConditionFunction(treeModel, treeModel.getRoot());
		
		// A null cube comes from a shared dimension, and validation is hidden since there is no
		// cube to check against.
		if(inCube == null)
		{
			expressionBuilderPanel.setValidationButtonVisible(false);
		}
		
	}

	/**
	 * This form does the same tree edits but never hides the validation button.
	 */
	public PermConditionExpressionBuilder(OLAPCube inCube, OlapServer inServer, OLAPDimension inDim, String inStart,	String inExpression, 	String inEnd, boolean showId) 
	{
		super(inCube, inServer, inDim, inStart, inExpression, inEnd, showId);

		ExpressionBuilderPanel expressionBuilderPanel = getExpressionBuilderPanel();
		
		TreeModel treeModel = expressionBuilderPanel.getFunctionListTreeModel();
		removeFunction(treeModel, treeModel.getRoot(), "VisualTotals");
		addConditionFunction(treeModel, treeModel.getRoot());
	}

	//Helper function to remove the named function from every function node in the tree.
	public void removeFunction(TreeModel tree, Object parent, String functionName)
	{
		if (parent instanceof FunctionNode)
		{
			FunctionNode functionNode = (FunctionNode) parent;
			FunctionListInterface functionList = functionNode.getFunctionListInterface();
			List functionFormats = functionList.getFunctionsFormatsList();
			// Walking backwards means removing an entry does not shift the indices still to be
			// visited.
			for (int i = functionFormats.size()-1; i >= 0; i--) 
			{
				Object format = functionFormats.get(i);
				String formatName = format.toString();
				// Compares only the text before the first "(", so a format such as
				// "VisualTotals(set)" reduces to "VisualTotals" and matches. A name without "(" is
				// compared whole.
				int pos = formatName.indexOf("(");
				if (pos >= 0) {
					formatName = formatName.substring(0, pos);
				}
				// The match is exact and case-sensitive, unlike the category matching in
				// addConditionFunction.
				if (functionName.compareTo(formatName)==0) {
					functionFormats.remove(format);
				}
			}
		}
		// Recursion continues into every child whether or not this node was a FunctionNode, so
		// nested categories are also cleaned.
		int childCount = tree.getChildCount(parent);
		for (int i = 0; i < childCount; i++) 
		{
			Object child = tree.getChild(parent, i);
			this.removeFunction(tree, child, functionName);
		}
	}
	
	//Helper routine to add the Condition function
	public void addConditionFunction(TreeModel tree, Object parent)
	{
		// Built once on the first call and reused by every recursive call, so each category that
		// gets Condition holds the same FunctionFormat instance.
		if (conditionFunction==null)
		{
			String displayName = bundle.getString ("Condition.DisplayName.txt") ;
			String description = bundle.getString("Condition.Description.txt");
			String tooltip = bundle.getString("Condition.ToolTip.txt");
			// The category key is built the same way as the tree's node names,
			// "MDX.Function.Category." plus a bundle value, so it can be matched against getName()
			// below.
			conditionCategory = "MDX.Function.Category."+bundle.getString("Condition.Category.notrans");
			String format = bundle.getString("Condition.fmt.notrans");
			
			conditionFunction = new FunctionFormat("Condition",displayName,description, tooltip,format,new ArrayList());
		}
		
		if (parent instanceof FunctionNode)
		{
			FunctionNode functionNode = (FunctionNode) parent;
			String categoryName = functionNode.getName();
			// Category names are matched ignoring case.
			if (categoryName.equalsIgnoreCase(conditionCategory))
			{
				functionNode.addFunctionToCategory(conditionFunction);
			}
			// Condition is also placed in the "All" category so it shows there as well as in its
			// own category.
			if(categoryName.equalsIgnoreCase("MDX.Function.Category.All"))
				functionNode.addFunctionToCategory(conditionFunction);
		}
				
		// Visits the whole tree, so every node whose name matches either category receives the
		// function.
		int count = tree.getChildCount(parent);
		for (int i=0; i<count; i++)
		{
			Object child = tree.getChild(parent, i);
			this.addConditionFunction(tree, child);
		}
	}

}
