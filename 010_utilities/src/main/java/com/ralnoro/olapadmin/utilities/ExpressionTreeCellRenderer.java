/*
 * Chooses the icon for each cell of an expression tree, working from the node itself or from the
 * object it wraps. The constructor installs the workspace leaf and folder icons as defaults. For
 * each cell the standard renderer first sets the text and colours, and then an icon chosen from
 * the node's class, dimension type or member type replaces the default. IdentityNode cells carry
 * their own icon.
 */
package com.ralnoro.olapadmin.utilities;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.sasmdx.Dimension;
import com.ralnoro.storage.olap.sasmdx.Hierarchy;
import com.ralnoro.storage.olap.sasmdx.Member;
import com.ralnoro.visuals.Resources;
import com.ralnoro.workspace.WorkspaceTree;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ExpressionTreeCellRenderer extends DefaultTreeCellRenderer
{
	
	private static final long serialVersionUID = 1L;
	
	public ExpressionTreeCellRenderer()
	{
		
		// These defaults stay in place for any cell that gets no specific icon below.
		setLeafIcon(WorkspaceTree.getDefaultLeafIcon());
		setOpenIcon(WorkspaceTree.getOpenedFolderIcon());
		setClosedIcon(WorkspaceTree.getClosedFolderIcon());
		

	}

	public Component getTreeCellRendererComponent(JTree tree, Object node,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus)
	{	
		// Called first so that label text, selection colours and the default icon are set; the
		// code below only overrides the icon.
		super.getTreeCellRendererComponent(
				tree, node, sel, expanded, leaf, row, hasFocus);
		ImageIcon icon = null;
		
		if(node instanceof ExpressionTreeModel.IdentityNode)
		{       		
			ExpressionTreeModel.IdentityNode thisNode = (ExpressionTreeModel.IdentityNode)node;
			icon =  thisNode.getImageIcon();
		}
		else{
			
			// Nodes that are neither a MemberTreeNode nor a DefaultMutableTreeNode leave this
			// null, so they keep the default icon.
			Object userObject = null;
			if (node instanceof MemberTreeNode)
			{
				MemberTreeNode thisNode = (MemberTreeNode)node;
				userObject = thisNode.getUserObject();
			}else if (node instanceof DefaultMutableTreeNode)
			{
				DefaultMutableTreeNode thisNode = (DefaultMutableTreeNode)node;
				userObject = thisNode.getUserObject();
			}
			try {
				if (userObject == null) {
					icon = null;
				} else if ((userObject instanceof Member)) {
					Member mem = (Member) userObject;
					Dimension d = (Dimension) mem.getDimension();
					// type 2 is the measure dimension
					if (d.getType() == 2) {
						// Within the measure dimension, member type 4 gets the shared
						// calculated-measure image and every other member gets the plain measure
						// image.
						if (mem.getType() == 4) {
							icon = Resources.getImageIcon(
									"Measure_calculated_shared.gif", 16);
						} else {
							icon = Resources.getImageIcon("Measure.gif", 16);
						}
					} else if ((mem.getType() == 4 | mem
							.getType() == 3)) {
						// Outside the measure dimension, member types 4 and 3 both get the shared
						// calculated-measure image; any other type gets the plain member image.
						icon = Resources.getImageIcon(
								"Measure_calculated_shared.gif", 16);
					} else {
						icon = Resources.getImageIcon("OLAPMember.gif", 16);
					}
				} else if ((userObject instanceof SharedDimension)) {
					icon = Resources.getImageIcon(
							"OLAPDimension_shared.gif", 16);
				} else if ((userObject instanceof Dimension)) {
					Dimension dim = (Dimension) userObject;
					if (dim.getType() == 2) {
						icon = Resources.getImageIcon(
								"MeasureDimension.gif", 16);
					} else {
						icon = Resources.getImageIcon("OLAPDimension.gif",
								16);
					}

				} else if ((userObject instanceof Hierarchy) || (userObject instanceof OLAPHierarchy)) {
					icon = Resources.getImageIcon("OLAPHierarchy.gif", 16);
				} else if (userObject instanceof OLAPSharedDimension) {
					// OLAPSharedDimension is tested before OLAPDimension, which the model treats
					// it as, so shared dimensions get the shared image.
					icon = Resources.getImageIcon(
							"OLAPDimension_shared.gif", 16);
				} else if (userObject instanceof OLAPDimension) {
					icon = Resources.getImageIcon("OLAPDimension.gif",
							16);
				} else if ((userObject instanceof Cube) || (userObject instanceof OLAPCube)) {
					icon = Resources.getImageIcon("OLAPCube.gif", 16);
				} 

				
				
			} catch (OLAPException e) {
				// If reading the dimension or member type fails, no icon is chosen and the default
				// set by the superclass call stays.
				icon = null;
			}
		}
		if (icon != null) {
			setIcon(icon);
		}
        return this;
	}
	
	

}
