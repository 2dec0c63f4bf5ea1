/*
 * Presents OLAP metadata as a lazily loaded Swing tree. A root node is built from a cube or shared
 * dimension, either as a remote metadata object or as a designer model object. When the server is
 * connected and physical data exists, the root's first level of children is fetched eagerly
 * through initializeRoot. Each child wraps a dimension, hierarchy or member and loads its own
 * children through initialize on the first call to children, getChildAt, getChildCount, getIndex
 * or isLeaf. The show-leaf and show-hierarchy flags pass from parent to child, as do the hierarchy
 * and all-member names. Loading errors are handed to ExceptionHandler and leave whatever children
 * were already added.
 */
package com.ralnoro.olapadmin.utilities;

import com.ralnoro.expressions.visuals.DataSourceNodeInterface;
import com.ralnoro.expressions.visuals.DataValuesInterface;
import com.ralnoro.expressions.visuals.DistinctValuesInterface;
import com.ralnoro.expressions.visuals.FormattedValuesInterface;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataEntityInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.sasmdx.Hierarchy;
import com.ralnoro.storage.olap.sasmdx.Member;
import com.ralnoro.storage.olap.sasmdx.Metadata;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Keeps its children in its own childNodes list and its parent in parentNode, and overrides the
 * DefaultMutableTreeNode accessors to read those instead of the inherited fields.
 */
public class MemberTreeNode extends DefaultMutableTreeNode implements DataSourceNodeInterface, TreeNode {

    private static final long serialVersionUID = 1L;

    private String name;
    private String displayName;
    private String uniqueName;
    private String description;
    private String toolTip;
    /**
     * The runtime type of this object selects the loading path: Cube, OLAPCube or a shared
     * dimension for roots, and the sasmdx Dimension, Hierarchy or Member for children.
     */
    private Object userObject;
    private ArrayList childNodes;
    /**
     * Set to true at the start of initialize, so a child list is fetched at most once per node,
     * even when the fetch throws.
     */
    private boolean initialized;
    private boolean showLeafMembers = true;
    private boolean showMeasuresDimension = true;
    private boolean showHierarchies = true;
    private DefaultMutableTreeNode parentNode;
    private boolean hasPermissions = false;
    private OlapServer olapServer;
    private Dimension dimension;
    private OLAPDimension olapDimension;
    /**
     * Copied from the parent at construction; a hierarchy node overwrites it in initialize before
     * creating its members, so those members inherit the hierarchy's unique name.
     */
    private String hierarchyName;
    private String allMemberName;
    private final static String EMPTY_STRING = "";
    private boolean rootInitialized = false; // set once loading of the root's children has finished
    private boolean physicalDataExists = false; // whether the cube or shared dimension has physical data
    private OLAPHierarchy olapHierarchy;
    
    /**
     * Builds a child node; node must be non-null because its hierarchy and all-member names are
     * read. The unique name fills description, toolTip and uniqueName, and the label becomes the
     * display name. If the entity throws OLAPException, the exception goes to ExceptionHandler and
     * the fields not yet assigned keep their defaults.
     */
    public MemberTreeNode(MetadataEntityInterface entity, MemberTreeNode node, boolean leaf, boolean hierarchies, OLAPHierarchy hierarchy) {
	try {
		parentNode = node;
		name = entity.getName();
		displayName = entity.getLabel();
		description = entity.getUniqueName();
		toolTip = description;
		userObject = entity;
		uniqueName = entity.getUniqueName();
		hierarchyName = node.getHierarchyName();
		allMemberName = node.getAllMemberName();
		childNodes = new ArrayList();
		initialized = false;
		showLeafMembers = leaf;
		showHierarchies = hierarchies;
		olapHierarchy = hierarchy;

	} catch (OLAPException e) {
		ExceptionHandler.handleException(e);
	}
    }

    /**
     * Root constructor for remote metadata. When cube is null, selectedDim supplies the name and
     * must be non-null. Physical data is assumed whenever the cube name or the dimension's unique
     * name is non-empty; an empty name leaves physicalDataExists false, so initializeRoot returns
     * without adding children.
     */
    public MemberTreeNode(Cube cube, OlapServer server, boolean showLeaf, boolean showMeasures, boolean hierarchies, Dimension selectedDim) {
	try {
		if (cube == null)
		{
			name = selectedDim.getName();
		    description = selectedDim.getDesc();
		    userObject = selectedDim;
		    if (selectedDim.getUniqueName().equals(EMPTY_STRING))
		    {
		    	physicalDataExists = false;
		    }
		    else
		    {
		    	physicalDataExists = true;
		    }
		}
		else
		{
		    name = cube.getName();
		    description = cube.getDesc();
		    userObject = cube;
		    if (cube.getCubeName().equals(EMPTY_STRING))
		    {
		    	physicalDataExists = false;
		    }
		    else
		    {
		    	physicalDataExists = true;
		    }
		}
		displayName = name;
		toolTip = description;
		uniqueName = EMPTY_STRING;
		childNodes = new ArrayList();
		showLeafMembers = showLeaf;
		showMeasuresDimension = showMeasures;
		showHierarchies = hierarchies;
		dimension = selectedDim;
		olapServer = server;
		// While disconnected, no loading happens here; getChildCount then reports 0 and
		// getAllowsChildren and isLeaf make the node look expandable.
		if (server.isConnected())
		{
			initializeRoot();
		}
	} catch (RemoteException error) {
		ExceptionHandler.handleException(error);
	}
    }

    /**
     * Same as the full designer-model constructor, with no hierarchy restriction.
     */
    public MemberTreeNode(OLAPCube olapCube, OlapServer server, boolean showLeaf, boolean showMeasures, boolean hierarchies,
    		OLAPDimension selectedDim){
    	this(olapCube, server, showLeaf, showMeasures, hierarchies, selectedDim, null);
    }
    
    /**
     * The shared-dimension branch is taken only when olapCube is null and selectedDim is an
     * OLAPSharedDimension; in every other case olapCube must be non-null. Physical existence is
     * read from the model object rather than from a name.
     */
    public MemberTreeNode(OLAPCube olapCube, OlapServer server, boolean showLeaf, boolean showMeasures, boolean hierarchies,
		OLAPDimension selectedDim, OLAPHierarchy selectedHier) {
		if (olapCube == null && selectedDim != null && selectedDim instanceof OLAPSharedDimension)
		{
			name = selectedDim.getName();
		    description = selectedDim.getDesc();
		    userObject = (OLAPSharedDimension)selectedDim;
		    physicalDataExists = ((OLAPSharedDimension)selectedDim).physicallyExists();
		    
		}
		else
		{
		    name = olapCube.getName();
		    description = olapCube.getDesc();
		    userObject = olapCube;
		    physicalDataExists = olapCube.physicallyExists();
		}
		displayName = name;
		toolTip = description;
		uniqueName = EMPTY_STRING;
		childNodes = new ArrayList();
		showLeafMembers = showLeaf;
		showMeasuresDimension = showMeasures;
		showHierarchies = hierarchies;
		olapDimension = selectedDim;
		olapServer = server;
		olapHierarchy = selectedHier;
		if (olapServer.isConnected())
		{
			initializeRoot();	
		}
    }

    /**
     * Fills the root with the cube's dimensions, filtered by cube name, by schema name (empty when
     * the server has no schema) and, if one was given, by the selected dimension. The finally
     * block sets rootInitialized even after a failure, so it marks completion, not success.
     */
    public void initializeCube() {
		try {
		    Metadata cubeMetadata = olapServer.getCubeMetadataSet();
		    Filter filter = new Filter();
		    filter.setCubeName(name);
		    OLAPSchema schema = olapServer.getOLAPSchema();
		    String schemaName = EMPTY_STRING;
		    if (schema != null) {
		    	schemaName = schema.getName();
		    }
		    filter.setSchemaName(schemaName);
		    if (dimension != null) {
			    filter.setDimensionName(dimension.getName());
			    filter.setUniqueDimensionName(dimension.getUniqueName());
		    }
		    else if (olapDimension != null) {
			    filter.setDimensionName(olapDimension.getName());
			    filter.setUniqueDimensionName(olapDimension.getUniqueName());
		    }
		    DimensionInterface[] dimensions = cubeMetadata.getDimensions(filter);
		    com.ralnoro.storage.olap.sasmdx.Dimension measuresDimension = null;
	
		    // dimension type 2 is the measures dimension; it is added last
		    for (int i = 0; i < dimensions.length; i++) {
		    	com.ralnoro.storage.olap.sasmdx.Dimension dim = (com.ralnoro.storage.olap.sasmdx.Dimension)dimensions[i];
			
		    	if ((dim.getType() == 2) && (showMeasuresDimension) ) {
					measuresDimension = dim;
		    	} 
		    	else
		    	{
		    		if (dim.getType() != 2)
		    		{
				    	MemberTreeNode dimNode = new MemberTreeNode(dim, this, showLeafMembers, showHierarchies, olapHierarchy);
				    	childNodes.add(dimNode);
		    		}
		    	}
		    }
		    if (measuresDimension != null) {
		    	// The measures child gets no hierarchy restriction, unlike the other dimensions,
		    	// which receive olapHierarchy.
		    	MemberTreeNode dimNode = new MemberTreeNode(measuresDimension, this, showLeafMembers, showHierarchies, null);
		    	childNodes.add(dimNode);
		    }
	
		    initialized = true;
	
		} catch (RemoteException e) {
		    ExceptionHandler.handleException(e);
		} catch (OLAPException e) {
		    ExceptionHandler.handleException(e);
	    } catch (com.ralnoro.olapadmin.designer.model.OLAPException e) {
		    ExceptionHandler.handleException(e);
	    } finally {
			rootInitialized = true;
	    }
    }
    
    /**
     * Fills a shared-dimension root. The schema name is taken from the dimension's associated
     * schema, and the filter is narrowed to the selected hierarchy when one is set. For every
     * non-measures dimension, either one child per hierarchy is added, or the top-level members
     * are added directly under the root when hierarchies are hidden.
     */
    public void initializeSharedDimension() {
		try {
		    Metadata sharedDimensionMetadata = olapServer.getSharedDimensionMetadataSet();
		    Filter filter = new Filter();
		    filter.setIncludeSharedDimensions(true);
		    
		    if (dimension != null) {
			    OLAPSchema schema = dimension.getAssociatedOLAPSchema();
			    String schemaName = EMPTY_STRING;
			    if (schema != null) {
			    	schemaName = schema.getName();
			    }
			    filter.setSchemaName(schemaName);					    
			    filter.setDimensionName(dimension.getName());
			    filter.setUniqueDimensionName(dimension.getUniqueName());
		    }
		    else if (olapDimension != null) {
			    // In this branch olapDimension must be an OLAPSharedDimension, or the cast throws.
			    OLAPSchema schema = ((OLAPSharedDimension)olapDimension).getAssociatedOLAPSchema();
			    String schemaName = EMPTY_STRING;
			    if (schema != null) {
			    	schemaName = schema.getName();
			    }			    
			    filter.setSchemaName(schemaName);
			    filter.setDimensionName(olapDimension.getName());
			    filter.setUniqueDimensionName(olapDimension.getUniqueName());
		    }
		    if (olapHierarchy != null)
		    {
		    	filter.setHierarchyName(olapHierarchy.getName());
		    	filter.setUniqueHierarchyName(olapHierarchy.getUniqueName());
		    }
		    DimensionInterface[] dimensions = sharedDimensionMetadata.getDimensions(filter);
	
		    for (int i = 0; i < dimensions.length; i++) {
		    	com.ralnoro.storage.olap.sasmdx.Dimension dim = (com.ralnoro.storage.olap.sasmdx.Dimension)dimensions[i];
			
	    		if (dim.getType() != 2)
	    		{
	    			if (showHierarchies)
	    			{
		    			HierarchyInterface[] hierarchies = dim.getHierarchies();
				    	for (int j = 0; j < hierarchies.length; j++) {
				    		Hierarchy hier = (Hierarchy)hierarchies[j];
					    	MemberTreeNode hierNode = new MemberTreeNode(hier, this, showLeafMembers, showHierarchies, null);
					    	childNodes.add(hierNode);
		    			}
	    			}
	    			else
	    			{
	    				// The same filter object is used for later dimensions in this loop, so the
	    				// level-0 setting stays on it.
	    				filter.setLevelNumber(0);
	    				MetadataInterface metadata = dim.getMetadata();
	    				MemberInterface[] members = metadata.getMembers(filter,0,-1);
	    				addChildNodes((MetadataEntityInterface[]) members);
	    			}
	    		}
	    	}
	
		    initialized = true;
	
		} catch (RemoteException e) {
		    ExceptionHandler.handleException(e);
		} catch (OLAPException e) {
		    ExceptionHandler.handleException(e);
	    } catch (com.ralnoro.olapadmin.designer.model.OLAPException e) {
		    ExceptionHandler.handleException(e);
	    } catch (MdException mde) {
		    ExceptionHandler.handleException(mde);
	    } finally {
	    	rootInitialized = true;
	    }
    }    
	/**
	 * Stays false when the server was disconnected at construction, when no physical data exists,
	 * or when the user object is neither a cube nor a shared dimension.
	 */
	public boolean isRootInitialized() {
		return rootInitialized;
	}
	
	/**
	 * Appends to childNodes without clearing it, so call it once per root; the constructors call
	 * it only when the server is connected.
	 */
	public void initializeRoot() {
		if (!physicalDataExists)
		{
			return; // don't initialize non physically loaded data...
		}
		if (userObject instanceof Cube || userObject instanceof OLAPCube)
		{
			initializeCube();
		}
		else
		{
			if (userObject instanceof SharedDimension || userObject instanceof OLAPSharedDimension)
			{
				initializeSharedDimension();
			}
		}
		
	}

    /**
     * Wraps each entity as a child that inherits this node's flags and names but has no hierarchy
     * restriction, and keeps the array order.
     */
    private void addChildNodes(MetadataEntityInterface[] children) {
    	int size = children.length;
    	for (int i = 0; i < size; i++) {
    		MetadataEntityInterface childMember = children[i];
	    	MemberTreeNode childNode = new MemberTreeNode(childMember, this, showLeafMembers, showHierarchies, null);
		    childNodes.add(childNode);
    	}
    }

    /**
     * The enumeration reads childNodes by index on each step rather than copying it. On a root,
     * initialize finds no matching type, so the root's children are only those added by
     * initializeRoot.
     */
    public Enumeration children() {
		initialize();
	
		Enumeration kids = new Enumeration() {
		    int i = 0;
	
		    public boolean hasMoreElements() {
		    	return i < childNodes.size();
		    }
	
		    public Object nextElement() {
		    	return childNodes.get(i++);
		    }
		};
	
		return kids;
    }

    /**
     * Returns true while disconnected, so the tree still offers expansion; otherwise it asks
     * getChildCount, which may trigger loading.
     */
    public boolean getAllowsChildren() {
		if ((olapServer != null) && (!olapServer.isConnected())) {
				return true;
		}	
		boolean returncode = false;
		if (userObject != null && getChildCount() > 0)
		{
		    returncode = true;
		}
		return returncode;
    }
    public TreeNode getChildAt(int childIndex) {
		initialize();
		return (TreeNode) childNodes.get(childIndex);
    }
    /**
     * When disconnected, returns 0 without calling initialize, so initialized stays false and
     * loading still happens once the server connects.
     */
    public int getChildCount() {
		if ((olapServer != null) && (!olapServer.isConnected()))
		{
		    return 0;			
		}
		
		initialize();
		return childNodes.size();
    }
    public DataValuesInterface getDataValuesInterface() {
    	return null;
    }
    
    public String getDescription() {
    	return description;
    }
    
    public String getDisplayName() {
    	return displayName;
    }
    
    public DistinctValuesInterface getDistinctValuesInterface() {
    	// Returns a new wrapper on every call.
    	return new MemberDistinctValues(this);
    }
    
    public FormattedValuesInterface getFormattedValuesInterface() {
    	return null;
    }
    
    public int getIndex(TreeNode node) {
		initialize();
		return childNodes.indexOf(node);
    }
    
    /**
     * For roots this is the empty string set by the constructors.
     */
    public String getInsertName() {
	return uniqueName;
    }
    
    public String getName() {
    	return name;
    }
    
    public TreeNode getParent() {
    	return parentNode;
    }
    
    public String getToolTip() {
    	return toolTip;
    }
    
    public Object getUserObject() {
    	return userObject;
    }
    
    /**
     * Loads this node's children by the type of its user object. A dimension lists its level-0
     * members, or its hierarchies when showHierarchies is true, narrowed to olapHierarchy when one
     * is set. A hierarchy lists its level-0 members. A member lists its children when it has any.
     */
    private void initialize() {
    	if (!initialized) {
    		try {
				// Set before any fetch so that a failure or a re-entrant call from getChildCount
				// does not reload the list.
				initialized = true;
	
				if (userObject instanceof com.ralnoro.storage.olap.sasmdx.Dimension) {
				    com.ralnoro.storage.olap.sasmdx.Dimension dim = (com.ralnoro.storage.olap.sasmdx.Dimension)userObject;
				    Filter filter = dim.getFilter();
				    filter.setDimensionName(dim.getName());
				    filter.setUniqueDimensionName(dim.getUniqueName());
				    
			    	if (olapHierarchy != null)
				    {
				    	filter.setHierarchyName(olapHierarchy.getName());
				    	filter.setUniqueHierarchyName(olapHierarchy.getUniqueName());
				    }
				    
				    if (!showHierarchies)
				    {
				    	filter.setLevelNumber(0);
				    	MetadataInterface metadata = dim.getMetadata();
				    	MemberInterface[] members = metadata.getMembers(filter,0, -1);
					    addChildNodes((MetadataEntityInterface[]) members);
				    }
				    else
				    {
					    HierarchyInterface[] hierarchies = dim.getHierarchies();
					    addChildNodes((MetadataEntityInterface[]) hierarchies);
				    }
				} else if (userObject instanceof Hierarchy) {
					Hierarchy hier = (Hierarchy) userObject;
					// These two names must be set before addChildNodes, because each child copies
					// them from this node in its constructor.
					hierarchyName = hier.getUniqueName();
					MemberInterface topMember = hier.getTopMember();
					if (topMember != null) {
						allMemberName = topMember.getUniqueName();
					}
					Filter filter = hier.getFilter();
					filter.setHierarchyName(hier.getName());
					filter.setUniqueHierarchyName(hier.getUniqueName());
					filter.setLevelNumber(0);
				    MetadataInterface metadata = hier.getMetadata();
				    MemberInterface[] members = metadata.getMembers(filter, 0, -1);
		    		addChildNodes((MetadataEntityInterface[]) members);
				} else if (userObject instanceof Member) {
				    Member member = (Member)userObject;
				    boolean getChildren = true;
				    if (!showLeafMembers)
				    {
				    	LevelInterface[] levels = member.getLevel().getHierarchy().getLevels();
				    	int depth = member.getLevel().getDepth();
				    	// With leaves hidden, the deepest level is never fetched. Example: for 4
				    	// levels, depth 2 gives 2 >= 4 - 2, so members at depth 2 get no children
				    	// and level 3 never appears.
				    	if (depth >= levels.length -2)
				    	{
				    		getChildren = false;
				    	}
				    }
				    if (member.getChildCount() > 0 && getChildren) {
						MemberInterface[] members = member.getChildren();
						addChildNodes((MetadataEntityInterface[]) members);
				    }
				}	
    		} catch (OLAPException e) {
    			ExceptionHandler.handleException(e);
    		}
    	}
    }
    
    /**
     * Returns false while disconnected, so unloaded nodes still draw as expandable; otherwise a
     * node is a leaf when loading produced no children.
     */
    public boolean isLeaf()
    {
		if (olapServer != null && !olapServer.isConnected())
		{
		    return false;			
		}
		
		initialize();
		boolean returncode = true;
		if (userObject != null && getChildCount() > 0)
		{
		    returncode = false;
		}
		return returncode;
    }
    
    public String toString() {
    	return displayName;
    }
    
    /**
     * Only a Member user object yields a name; roots, dimensions and hierarchies return the empty
     * string, as does a member whose lookup throws.
     */
    public String getUniqueMemberName() {
	String selectedUniqueName = EMPTY_STRING;
	
	Object object = getUserObject();
	if (object != null) {
	    if (object instanceof Member) {
		try {
		    selectedUniqueName = ((Member)object).getUniqueName(); 
		} catch(OLAPException e) {
			ExceptionHandler.handleException(e);
		}
	    }
	}
	return selectedUniqueName;
    }    
    
    /**
     * Never returns null; a node with no hierarchy name yields the empty string.
     */
    public String getHierarchyName() {
    	if (hierarchyName != null) {
    		return hierarchyName;
    	} else {
    		return EMPTY_STRING;
    	}
    }
    
    public String getAllMemberName() {
	if (allMemberName != null) {
	    return allMemberName;
	} else {
	    return EMPTY_STRING;
	}
    }   

    public void setHasPermissions(boolean hasPerm) {
    	hasPermissions = hasPerm;
    }

	public boolean hasPermissions() {
		return hasPermissions;
	}
	
	public String getUniqueName() {
		return uniqueName;
	}
	
	/**
	 * Changes only this node's parent reference; the node is not added to the new parent's child
	 * list.
	 */
	public void setParent(DefaultMutableTreeNode parent)
	{
		parentNode = parent;
	}
}
