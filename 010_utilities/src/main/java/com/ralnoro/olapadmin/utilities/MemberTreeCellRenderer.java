/*
 * Chooses an icon for each tree cell from the type of the node's user object, on top of the text,
 * colours and default icon set by DefaultTreeCellRenderer. The user object is read from
 * MemberTreeNode or DefaultMutableTreeNode cells, and an if-else chain matches it against
 * dimension, member, string, cube and hierarchy types in a fixed order, so the first matching
 * branch wins. When nothing matches, or an OLAPException is thrown while reading a dimension or
 * member, the icon set by the superclass is kept.
 */
package com.ralnoro.olapadmin.utilities;

import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.visuals.Resources;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 *  This tree renderer displays eCube OLAP members with icons.
 *
 */
public class MemberTreeCellRenderer extends DefaultTreeCellRenderer
{

  private static final long serialVersionUID = 1L;

  public MemberTreeCellRenderer(){
    super();
  }

  /**
   * Prepares the cell for this node to be rendered.
   */
  public Component getTreeCellRendererComponent( JTree tree, Object value,
    boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus )
  {
    // This call must come first because it sets the label text, selection colours and a default
    // icon, which the code below only replaces.
    super.getTreeCellRendererComponent( tree, value, sel,
      expanded, leaf, row, hasFocus );

    ImageIcon icon = null;
    Object userObject = null;
    // Get the proper image for the type of the node's user object.

    if (value instanceof MemberTreeNode){
      MemberTreeNode node =(MemberTreeNode)value;
      // Values that are neither of these node types leave userObject null, so their default icon
      // is kept.
      userObject = node.getUserObject();
    }
    else if (value instanceof DefaultMutableTreeNode){
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
      userObject = node.getUserObject();
      
    }

    try{
      if (userObject == null)
      {
        icon = null;
      }
      else if (userObject instanceof com.ralnoro.storage.olap.sasmdx.Dimension)
      {
    	  com.ralnoro.storage.olap.sasmdx.Dimension dim = (com.ralnoro.storage.olap.sasmdx.Dimension) userObject; 
    	  if (dim.getType() == 2){
             	icon = Resources.getImageIcon( "MeasureDimension.gif", 16 );      		
    	  }
    	  else 
    		  icon = Resources.getImageIcon( "OLAPDimension.gif", 16 );
      }
      else if (userObject instanceof com.ralnoro.olapadmin.designer.model.OLAPSharedDimension)
      {
        icon = Resources.getImageIcon( "OLAPDimension_shared.gif", 16 );
        
      }
      else if (userObject instanceof com.ralnoro.olapadmin.designer.model.OLAPDimension)
      {
    	com.ralnoro.olapadmin.designer.model.OLAPDimension dim =(com.ralnoro.olapadmin.designer.model.OLAPDimension) userObject;  
    	if (dim.isMeasure())
          icon = Resources.getImageIcon( "MeasureDimension.gif", 16 );    	
    	else
    	  icon = Resources.getImageIcon( "OLAPDimension.gif", 16 );
       
      }
      else if (userObject instanceof com.ralnoro.metadata.remote.SharedDimension) 
      {
          icon = Resources.getImageIcon( "OLAPDimension_shared.gif", 16 );
      }
      else if (userObject instanceof com.ralnoro.metadata.remote.Dimension) 
      {
          icon = Resources.getImageIcon( "OLAPDimension.gif", 16 );    	  
      }
      else if (userObject instanceof com.ralnoro.storage.olap.sasmdx.Member)
      {
    	com.ralnoro.storage.olap.sasmdx.Member member = (com.ralnoro.storage.olap.sasmdx.Member) userObject;
    	// The member's dimension is cast to the sasmdx Dimension type, so its type code can pick
    	// between the measure icons and the member icons.
    	com.ralnoro.storage.olap.sasmdx.Dimension memberDimension = (com.ralnoro.storage.olap.sasmdx.Dimension)member.getDimension();
    	// A dimension type code of 2 selects the measure icons, with member type 4 marked as
    	// calculated. In other dimensions, member types 3 and 4 both get the calculated icon.
    	if (memberDimension.getType() == 2){
    		if (member.getType() == 4)
    			icon = Resources.getImageIcon( "Measure_calculated_shared.gif", 16 );
    		else
    			icon = Resources.getImageIcon( "Measure.gif", 16 );
    	}
        else if (member.getType() == 4 | member.getType() == 3)
          icon = Resources.getImageIcon( "OLAPMember_calculated.gif", 16 );  	  
        else
          icon = Resources.getImageIcon( "OLAPMember.gif", 16 );  	  
      }
      else if (userObject instanceof java.lang.String ){
       
    	  // Bare string user objects are drawn with the plain member icon.
    	  icon = Resources.getImageIcon( "OLAPMember.gif", 16 );
      }

      else if (userObject instanceof com.ralnoro.metadata.remote.Cube|| userObject instanceof com.ralnoro.olapadmin.designer.model.OLAPCube) 
      {
          icon = Resources.getImageIcon( "OLAPCube.gif", 16 );
      }
      else if (userObject instanceof com.ralnoro.storage.olap.sasmdx.Hierarchy || userObject instanceof com.ralnoro.olapadmin.designer.model.OLAPHierarchy) 
      {
          icon = Resources.getImageIcon( "OLAPHierarchy.gif", 16 );
      }
    }
    catch ( OLAPException e )
    {
      icon = null;
    }
    

    // A null icon is never set, so the superclass default stays in place.
    if (icon != null){
      setIcon( icon );
    }
    // One renderer component is configured and returned for every cell.
    return this;
  }
}
