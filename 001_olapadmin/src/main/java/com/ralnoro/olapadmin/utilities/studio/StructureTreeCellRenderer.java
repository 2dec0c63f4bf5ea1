/*
 * Picks a 16-pixel icon for each node of a structure tree from the type of the node's user object:
 * cube, dimension, hierarchy, level, measure, defined member, aggregation, member property, or a
 * plain String shown as a folder. Label text and selection colours come from the default renderer.
 */
package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDefinedMember;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPMeasure;
import com.ralnoro.olapadmin.designer.model.OLAPMemberProperty;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.visuals.Resources;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class StructureTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;
	private static final WAdminResource bundle = new WAdminResource(StructureTreeCellRenderer.class);
	
	@Override
	public Component getTreeCellRendererComponent(JTree inTree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasTheFocus) {
		// Called first so the default renderer sets text and colours; the icon set below then
		// replaces its default icon.
		super.getTreeCellRendererComponent(inTree, value, sel, expanded, leaf, row, hasTheFocus);

		ImageIcon icon = null;
		// Every tree value must be a DefaultMutableTreeNode, or this cast throws.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
		Object userObject = node.getUserObject();
		
		// Tested before OLAPDimension so a shared dimension gets its own icon even when it is also
		// an OLAPDimension.
		if (userObject instanceof OLAPSharedDimension) {
			icon = Resources.getImageIcon("OLAPDimension_shared.gif", 16);
		} else if (userObject instanceof OLAPDimension) {
			icon = Resources.getImageIcon("OLAPDimension.gif", 16);
		} else if (userObject instanceof OLAPHierarchy) {
			icon = Resources.getImageIcon("OLAPHierarchy.gif", 16);
		} else if (userObject instanceof OLAPLevel) {
			icon = Resources.getImageIcon("OLAPLevel.gif", 16);
		} else if (userObject instanceof OLAPMeasure) {
			icon = Resources.getImageIcon("OLAPMeasure.gif", 16);
		} else if (userObject instanceof OLAPDefinedMember) {
			OLAPDefinedMember member = (OLAPDefinedMember)userObject;
			String type = member.getType();
			// Only these two type strings get an icon; any other defined member type leaves icon
			// null.
			if (type.equals("Calculated Measure")) {
				icon = Resources.getImageIcon("Measure_calculated_shared.gif", 16);
			} else if (type.equals("Calculated Member")) {
				icon = Resources.getImageIcon("OLAPMember_calculated.gif", 16);
			}
		} else if (userObject instanceof OLAPAggregation) {
			icon = bundle.getImageIcon("StructurePanel.Aggregation.image");
		} else if (userObject instanceof OLAPMemberProperty) {
			icon = bundle.getImageIcon("StructurePanel.MemberProperty.image");
		} else if (userObject instanceof OLAPCube) {
			icon = Resources.getImageIcon("OLAPCube.gif", 16);
		} else if (userObject instanceof String) {
			icon = Resources.getImageIcon("Folder.gif", 16);
		}
		
		// A null icon, for any unmatched user object, shows the node with no icon at all.
		setIcon(icon);
		
		return this;
		
	}

}
