/*
 * Builds the tree model that an expression editor browses for items to insert: members, member
 * properties and, on servers reporting version 9200 or higher, identity substitution values. Each
 * constructor replaces a placeholder root with one from buildRootNode, which adds a
 * MemberTreeNode, a member properties node and optionally an identities node. The remote Cube and
 * designer OLAPCube overloads differ only in how they reach dimensions and levels. Property and
 * identity entries are IdentityNode objects whose insert name is the text placed into the
 * expression, and getJTreeCellRenderer hands out the matching ExpressionTreeCellRenderer.
 */
package com.ralnoro.olapadmin.utilities;

import com.ralnoro.expressions.visuals.DataSourceNodeInterface;
import com.ralnoro.expressions.visuals.DataSourceTreeInterface;
import com.ralnoro.expressions.visuals.DataValuesInterface;
import com.ralnoro.expressions.visuals.DistinctValuesInterface;
import com.ralnoro.expressions.visuals.FormattedValuesInterface;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMemberProperty;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.visuals.Resources;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

public class ExpressionTreeModel extends DefaultTreeModel implements DataSourceTreeInterface
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared by all instances; it supplies the localized labels, descriptions and icons looked up
	 * by key below.
	 */
	private static WAdminResource bundle = new WAdminResource(ExpressionTreeModel.class);
	
	// identity substitution values inserted into expressions
	private static final String PERSONNAME=                "\"SUB::SAS.PersonName\"";
	private static final String GROUPNAME =                "\"SUB::SAS.IdentityGroupName\"";
	private static final String IDENTITYNAME =      "\"SUB::SAS.IdentityName\"";
	private static final String IDENTITYGROUPS =            "\"SUB::SAS.IdentityGroups\"";
	private static final String USERID = "\"SUB::SAS.Userid\"";
	private static final String EXTERNALIDENTITY = "\"SUB::SAS.ExternalIdentity\"";
	/**
	 * Wraps member property names in the text they insert.
	 */
	private static final String QUOTE = "\"";
	
	/**
	 * Set by buildRootNode on each build and exposed through getMemberTreeRoot.
	 */
	MemberTreeNode memberNode;
	/**
	 * Stays null until getJTreeCellRenderer is called.
	 */
	JTree tree;

	public ExpressionTreeModel(Cube cube,
			                   OlapServer server,
							   Dimension dim,
							   boolean showLeaf,
							   boolean showIdentities,
							   JPanel panel)
	{
		// With asksAllowsChildren true, leaf status comes from each node's allowsChildren flag
		// rather than its child count, and the DefaultMutableTreeNode and IdentityNode objects
		// built here all allow children. The empty placeholder root is replaced once the real root
		// is built.
		super(new DefaultMutableTreeNode(), true);
		
		TreeNode root=buildRootNode(
				cube, server, showLeaf, dim, showIdentities, panel);

		setRoot(root);
		
	}
	
	public ExpressionTreeModel(OLAPCube olapCube,
            OlapServer olapServer,
			OLAPDimension olapDimension,
            boolean showLeaf,
            boolean showIdentities,
            JPanel panel)
	{
		super(new DefaultMutableTreeNode(), true);
		
		TreeNode root=buildRootNode(
				olapCube, olapServer, showLeaf, olapDimension, showIdentities, panel);
		
		setRoot(root);
	}
	
	public ExpressionTreeModel(OlapServer olapServer,
			Dimension olapDimension,
            boolean showLeaf,
            boolean showIdentities,
            JPanel panel)
	{
		super(new DefaultMutableTreeNode(), true);
		
		// The static type of the dimension argument selects the Cube overload with a null cube, so
		// the properties node is built from the dimension alone, which is then cast to
		// SharedDimension.
		TreeNode root=buildRootNode(
				null, olapServer, showLeaf, olapDimension, showIdentities, panel);
		
		setRoot(root);
	}
	
	@Override
	public TreeCellRenderer getJTreeCellRenderer(JTree arg0)
	{
		// Records the tree so that getTree can return it; each call creates a new renderer.
		tree = arg0;
		return new ExpressionTreeCellRenderer();
	}
	
	
	/**
	 * Returns the tree last passed to <code>getJTreeCellRenderer</code>.
	 */
	public JTree getTree()
	{
		return tree;
	}
	
	
	/**
	 * Builds the root node holding the member tree, the member properties
	 * and, if requested, the identity values.
	 */
	protected TreeNode buildRootNode
	(
		Cube cube,
		OlapServer server,
		boolean showLeaf,
		Dimension selectedDim,
		boolean showIdentities,
		JPanel   panel
	)
	{
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
				
		// Replaces any earlier member node, so getMemberTreeRoot returns the node from the latest
		// build.
		memberNode = new MemberTreeNode(cube, server, showLeaf, true, true, selectedDim);
		rootNode.add(memberNode);
				
		DefaultMutableTreeNode memberPropertiesNode = 
			buildMemberPropertiesNode(cube, selectedDim);

		rootNode.add(memberPropertiesNode);
				
		// The member node and the properties node are the first two children; the identities node,
		// when added, comes third.
		if (showIdentities)
		{
			addIdentitiesNode(rootNode);
		}

		return rootNode;
	}
	
	
	/**
	 * Builds the root node holding the member tree, the member properties
	 * and, if requested, the identity values.
	 */
	protected TreeNode buildRootNode
	(
		OLAPCube olapCube,
		OlapServer olapServer,
		boolean showLeaf,
		OLAPDimension selectedDim,
		boolean showIdentities,
		JPanel   panel
	)
	{
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
				
		memberNode = new MemberTreeNode(olapCube, olapServer, showLeaf, true, true, selectedDim);
		rootNode.add(memberNode);
				
		DefaultMutableTreeNode memberPropertiesNode = 
			buildMemberPropertiesNode(olapCube, selectedDim);

		rootNode.add(memberPropertiesNode);
				
		if (showIdentities)
		{
			addIdentitiesNode(rootNode);
		}

		return rootNode;
	}
	
	
	private void addIdentitiesNode(DefaultMutableTreeNode rootNode)
	{
		DefaultMutableTreeNode identitiesNode;
		int serverVersion = 0;
		
		try {
			// The identities node is added only when the connected platform reports version 9200
			// or higher.
			serverVersion =  Workspace.getMdFactory()
			.getConnection().getPlatformVersion();
			
			if( serverVersion >= 9200 )
			{
				identitiesNode = buildIdentitiesNode();
				rootNode.add(identitiesNode);		
			}
			
		} 
		catch( MdException ex )
		{
			serverVersion = 0;
			// Either failure is reported and no identities node is added, but the root is still
			// returned with its other children.
			ExceptionHandler.handleException(ex);
		} 
		catch( RemoteException re )
		{
			Workspace.handleRemoteException(re);
		}
	}
	
	
	public MemberTreeNode getMemberTreeRoot()
	{
		return memberNode;
	}
	
	private DefaultMutableTreeNode buildMemberPropertiesNode(Cube inCube,
															 Dimension inDim)
	{
		DefaultMutableTreeNode memPropNode = null;
		
		memPropNode = new DefaultMutableTreeNode(
			bundle.getString("ExpressionTreeModel.MemberProperties.txt"));
		
		try
		{
			Object dimension = null;
			List    dimensions = null;

			// With both a cube and a dimension, the dimension is looked up by name among the
			// cube's dimensions. If that lookup finds nothing, the full list built here is used
			// instead, giving one child per dimension.
			if( inCube != null && inDim != null)
			{
				OLAPCube cube = new OLAPCube(inCube);
				DimensionSet dimSet = cube.getDimensionSet();
				dimensions          = dimSet.getAllCubeDimensions();
				dimension           = dimSet.getDimension(inDim.getName());

			}
			else if( inDim != null)
			{
				//inDim is a shared dimension since we are communicating with MD.
				OLAPSharedDimension sharedDimension = 
					new OLAPSharedDimension((SharedDimension)inDim);
				
				// With a dimension but no cube, the dimension is wrapped as a shared dimension.
				// When inDim is null, both locals stay null whatever inCube is, and the properties
				// node is returned empty.
				dimension           = sharedDimension;
			}
			
			if( dimension != null)
			{
				addLevelsProperties((OLAPDimension)dimension, memPropNode);
			}
			else if( dimensions != null)
			{

				for( int i = 0; i < dimensions.size(); i++)
				{
					OLAPDimension dim = (OLAPDimension)dimensions.get(i);
					
					DefaultMutableTreeNode dimNode =
						new DefaultMutableTreeNode(dim.getName());
					// Putting the dimension in place of its name string makes the label come from
					// the dimension's toString, and lets the cell renderer pick a dimension icon
					// from the user object.
					dimNode.setUserObject(dim);
					memPropNode.add(dimNode);
					
					addLevelsProperties(dim, dimNode);
				}
			}
		} 
		catch( OLAPException ex )
		{
			// An exception partway through leaves the nodes already added; the properties node is
			// returned either way.
			ExceptionHandler.handleException(ex);
		}
		catch( RemoteException ex )
		{
			ExceptionHandler.handleException(ex);
		}
		
		return memPropNode;
	}
	

	private DefaultMutableTreeNode buildMemberPropertiesNode(OLAPCube olapCube,
			OLAPDimension selectedDim)
	{
		DefaultMutableTreeNode memPropNode = null;

		memPropNode = new DefaultMutableTreeNode(
		bundle.getString("ExpressionTreeModel.MemberProperties.txt"));

		try
		{
			
			if( selectedDim != null)
			{
				// only the levels of the selected dimension are added
				addLevelsProperties(selectedDim, memPropNode);
			}
			else
			{
			// we need to go through all the dimensions of the cube
				DimensionSet dimSet = olapCube.getDimensionSet();
	
				// Reached only when selectedDim is null, so olapCube must then be non-null.
				List    dimensions = dimSet.getAllCubeDimensions();
							
				for( int i = 0; i < dimensions.size(); i++)
				{
					OLAPDimension dim = (OLAPDimension)dimensions.get(i);
					
					DefaultMutableTreeNode dimNode =
						new DefaultMutableTreeNode(dim.getName());
					dimNode.setUserObject(dim);
					memPropNode.add(dimNode);
					
					addLevelsProperties(dim, dimNode);
				}
			}
		} 
		catch( OLAPException ex )
		{
			ExceptionHandler.handleException(ex);
		}
		
		return memPropNode;
	}
	
	
	public void addLevelsProperties(OLAPDimension currDim, DefaultMutableTreeNode node)
	{
		
		// Null input adds nothing.
		if (currDim == null || node == null)
		{
			return;
		}
		
		/*
		a level node is inserted as a place holder so properties with the
		same name under different levels are kept apart
		*/
		try
		{		// add all levels of member properties
			OLAPList levels = currDim.getLevels();
			for( int i = 0; i <  levels.size(); ++i )
			{
				OLAPLevel level = (OLAPLevel)levels.get(i);
				
				// now add all member properties
				OLAPList properties = level.getOLAPProperties();
				int numProperties = properties.size();
				// Stays null for levels without properties, so such levels add no node at all.
				IdentityNode levelNode = null;
				// if we have properties, create a LEVEL node to hold them
				if (numProperties > 0)
				{
					String levelName = level.getName();
					// A level node has a null insert name, because the three-argument constructor
					// passes null, and it uses the level name as both its label and its
					// description.
					levelNode = new IdentityNode(levelName, levelName, Resources.getImageIcon("OLAPLevel.gif", 16));
					node.add(levelNode);
				}

				for( int j = 0; j < numProperties; ++j )
				{
					OLAPMemberProperty prop = 
						(OLAPMemberProperty)properties.get(j);
					String name = prop.getName(); 
					// For a property named Region, the description and the insert name both become
					// Region wrapped in double quotes, while the label stays unquoted.
					String quotedName = QUOTE + name + QUOTE;
					IdentityNode propertyNode = new IdentityNode(name, quotedName, quotedName, bundle.getImageIcon(
					"Tree.MemberProperty.image"));
					// only add the property node if it is under a level node
					if (levelNode != null)
					{
						levelNode.add(propertyNode);
					}
						
				}
			} 
		} 
		catch( OLAPException ex )
		{
			// A failing level stops the loop, and levels already processed keep their nodes.
			ExceptionHandler.handleException(ex);
		}		
		
	}
	
	// we will create an identity parent node to hold all the identities
	private DefaultMutableTreeNode buildIdentitiesNode()
	{
	

		// Six entries are added in a fixed order; each inserts a quoted SUB:: token and shows its
		// localized description as a tooltip.
		DefaultMutableTreeNode identitiesNode = new DefaultMutableTreeNode(
				bundle.getString("ExpressionTreeModel.IdentityValues.txt"));
		
		IdentityNode node = new IdentityNode(bundle.getString("ExpressionTreeModel.PersonName.txt"),						
				bundle.getString("ExpressionTreeModel.PersonName.Description.txt"),  // description	
				PERSONNAME,
				bundle.getImageIcon("Tree.Status.image"));

		identitiesNode.add(node);
		
		
		node = new IdentityNode(bundle.getString("ExpressionTreeModel.IdentityGroupName.txt"),						
				bundle.getString("ExpressionTreeModel.IdentityGroupName.Description.txt"),  // tooltip	
				GROUPNAME,
				bundle.getImageIcon("Tree.Status.image"));
		identitiesNode.add(node);

		
		node = new IdentityNode(bundle.getString("ExpressionTreeModel.IdentityName.txt"),						
				bundle.getString("ExpressionTreeModel.IdentityName.Description.txt"),  // tooltip	
				IDENTITYNAME, 
				bundle.getImageIcon("Tree.Status.image"));
		identitiesNode.add(node);
		
		node = new IdentityNode(bundle.getString("ExpressionTreeModel.IdentityGroups.txt"),						
				bundle.getString("ExpressionTreeModel.IdentityGroups.Description.txt"),  // tooltip	
				IDENTITYGROUPS, 
				bundle.getImageIcon("Tree.Status.image"));
		identitiesNode.add(node);
		
		node = new IdentityNode(bundle.getString("ExpressionTreeModel.Userid.txt"),						
				bundle.getString("ExpressionTreeModel.Userid.Description.txt"),  // tooltip	
				USERID, 
				bundle.getImageIcon("Tree.Status.image"));
		identitiesNode.add(node);
		
		node = new IdentityNode(bundle.getString("ExpressionTreeModel.ExternalIdentity.txt"),						
		bundle.getString("ExpressionTreeModel.ExternalIdentity.Description.txt"),  // tooltip	
		EXTERNALIDENTITY, 
		bundle.getImageIcon("Tree.Status.image"));
		identitiesNode.add(node);
		
		return identitiesNode;
	}

	/**
	 * Node for levels, member properties and identity values; the cell renderer draws it with its
	 * own icon instead of matching a user object.
	 */
	public class IdentityNode extends DefaultMutableTreeNode implements DataSourceNodeInterface
	{
		private static final long serialVersionUID = 1L;
		private String m_name;
		private String m_displayName;
		private String m_description;
		private String m_insertName;
		private ImageIcon    m_imageIcon;
		
		
		IdentityNode(String displayName,
				String desc, ImageIcon imageIcon)
		{
			// Leaves the insert name null, as used for level nodes.
			this(displayName, desc, null, imageIcon);
		}
		
		IdentityNode(String displayName,
				     String desc, String v3InsertName, ImageIcon imageIcon)
		{
			super(displayName);
			// The name and the display name are the same label, which is also the node's user
			// object.
			m_name          = displayName;
			m_displayName   = displayName;
			m_description   = desc;
			m_insertName = v3InsertName;
			m_imageIcon     = imageIcon;

		}

		public String getName()
		{
			return m_name;
		}


		public String getDisplayName()
		{
			return m_displayName;
		}


		public String getDescription()
		{
			return m_description;
		}


		public String getToolTip()
		{
			// The tooltip and the description are the same text.
			return m_description;
		}


		public String getInsertName()
		{
			return m_insertName;
		}


		public DataValuesInterface getDataValuesInterface()
		{
			// These nodes supply no data, distinct or formatted values; each of the three
			// accessors returns null.
			return null;
		}

		public DistinctValuesInterface getDistinctValuesInterface()
		{
			return null;
		}


		public FormattedValuesInterface getFormattedValuesInterface()
		{
			return null;
		}

		public ImageIcon getImageIcon()
		{
			return m_imageIcon;
		}
		
		
	}
        
 

	
}
