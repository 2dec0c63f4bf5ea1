/*
 * Draws member-authorization tree nodes with an icon chosen from the node's user object: a cube, a
 * shared dimension, a dimension (measure or regular) or a hierarchy. Anything else is treated as a
 * member, which gets the permission image when its node has permissions and the plain member image
 * otherwise.
 */
package com.ralnoro.olapadmin.security;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.olapadmin.utilities.MemberTreeCellRenderer;
import com.ralnoro.olapadmin.utilities.MemberTreeNode;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.sasmdx.Dimension;
import com.ralnoro.storage.olap.sasmdx.Hierarchy;
import com.ralnoro.visuals.Resources;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;

public class MemberAuthTreeCellRenderer extends MemberTreeCellRenderer {
	private static final long serialVersionUID = 1L;
	private static WAdminResource bundle = new WAdminResource(MemberAuthTreeCellRenderer.class);

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// The base renderer sets the text and selection look first; this method only swaps the
		// icon.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		ImageIcon icon = null;
		
		if (value instanceof MemberTreeNode) {
			MemberTreeNode node = (MemberTreeNode) value;
			Object userObject = node.getUserObject();

			if (userObject instanceof com.ralnoro.metadata.remote.Cube) {
				icon = Resources.getImageIcon("OLAPCube.gif", 16); //$NON-NLS-1$
			} else if (userObject instanceof SharedDimension) {
				icon = Resources.getImageIcon("OLAPDimension_shared.gif", 16); //$NON-NLS-1$
			} else if (userObject instanceof Dimension) {
				Dimension dim = (Dimension) userObject;
				try {
					// type 2 is the measure dimension
					if (dim.getType() == 2) {
						icon = Resources.getImageIcon("MeasureDimension.gif", 16); //$NON-NLS-1$
					} else {
						icon = Resources.getImageIcon("OLAPDimension.gif", 16); //$NON-NLS-1$
					}
				} catch (OLAPException ex) {
					// A failed type lookup leaves no icon, so the one set by the base renderer
					// stays.
					icon = null;
				}
			} else if (userObject instanceof Hierarchy) {
				icon = Resources.getImageIcon("OLAPHierarchy.gif", 16); //$NON-NLS-1$
			} else {				
				// This flag is set by MDXSetExpression's node methods, which call nodeChanged so
				// the row repaints with the right image.
				if (node.hasPermissions())
					icon = bundle.getImageIcon("Tree.Permission.image");
				else
					icon = Resources.getImageIcon("OLAPMember.gif", 16); //$NON-NLS-1$
			}
		}

		// Values that are not MemberTreeNode also keep the base renderer's icon.
		if (icon != null)
			setIcon(icon);

		return this;

	}

}
