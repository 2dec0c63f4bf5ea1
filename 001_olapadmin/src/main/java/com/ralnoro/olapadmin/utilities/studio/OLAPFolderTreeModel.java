package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.UserFolderType;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.ISimpleObjectHierarchyModel;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleBrowseObjectImpl;
import com.ralnoro.workspace.models.impl.SimpleObjectHierarchyModel;
import com.ralnoro.workspace.models.tree.IDataTreeNode;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.models.tree.SimpleBrowseObjectTreeNode;
import com.ralnoro.workspace.models.tree.UserFolderTreeNode;
import com.ralnoro.workspace.models.tree.inventory.LibraryElement;
import com.ralnoro.workspace.models.tree.inventory.TableElement;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This is the tree model for the metadata folders.
 */
public class OLAPFolderTreeModel extends OLAPAbstractTreeModel{

	private static final long serialVersionUID = 1L;

	private static final WAdminResource bundle = WAdminResource.getBundle(OLAPFolderTreeModel.class);
	/**
	 * A filter to browse the soft-trees folder from the Root
	 */
	protected static final Filter m_browseRootFilter = new Filter();

	/**
	 * A filter to browse a folder
	 */
	protected static final Filter m_browseFolderFilter;

	static {
		m_browseRootFilter.setOMRTemplate("<Templates><Root Name=\"\" PublicType=\"\" ChangeState=\"\" LockedBy=\"\"><SoftwareTrees /></Root></Templates>"); //$NON-NLS-1$
		m_browseRootFilter.setOMRFlags(-2147483628);
		m_browseFolderFilter = new Filter();
		m_browseFolderFilter.setOMRTemplate("<Templates><Root Name=\"\" PublicType=\"\" ChangeState=\"\" LockedBy=\"\"><Members /><SubTrees /></Root></Templates>"); //$NON-NLS-1$
		m_browseFolderFilter.setOMRFlags(-2147483628);
	}
	
	/**
	 * If myHierarchyModel is not null, then we augment the hierarchy
	 * enforced by the parent/child relationships maintained by the Metadata
	 * Server with the hierarchies defined by this other mechanism.
	 */
	private ISimpleObjectHierarchyModel m_hierarchyModel;
	
	/**
	 * The hierarchy model used to manage "library" objects.
	 */
	private ISimpleObjectHierarchyModel libraryHierarchyModel;
	
	private boolean multiLanguage;	
	
	/**
	 * Construct a metadata tree model
	 *
	 * @param userContext   the user context
	 * @param inObject   the OLAP model
	 * @param inMultiLanguage   Multi Language Support
	 */
	public OLAPFolderTreeModel(UserContextInterface userContext, AbstractOLAPModel inObject, boolean inMultiLanguage)
	{		
		super(userContext, null, inObject);

		//	Setup the root; if it could not be obtained an error message has already been shown
		SimpleBrowseObject rootObj = getFoldersRoot();
		// When the root could not be fetched, no root is set, and the model stays rootless until a
		// root is provided some other way.
		if (null != rootObj) {
			cFoldersRootTreeNode foldersRoot = new cFoldersRootTreeNode(rootObj);
			foldersRoot.setUserObject("Folders"); //$NON-NLS-1$
			foldersRoot.setTreeModel(this);
			setRoot(foldersRoot);
		}
		// The library model is built after super() runs, because it needs m_server, and it must
		// exist before addChildren uses it for multi-language filtering.
		libraryHierarchyModel = createDefaultHierarchyModel();
		multiLanguage = inMultiLanguage;
	}

	/**
	 * Sets the additional hierarchy model.
	 *
	 * @param hierarchyModel
	 *           A hierarchy model that defines additional
	 *           parent/child relationships for specific
	 *           SimpleObject types.
	 */
	public void setAdditionalHierarchyModel(ISimpleObjectHierarchyModel hierarchyModel) {
		m_hierarchyModel = hierarchyModel;
	}

	/**
	 * Creates the default hierarchy model that should be used when this
	 * object is constructed. If a more special hierarchy is desired,
	 * the hierarchy model should be set after construction.
	 */
	protected ISimpleObjectHierarchyModel createDefaultHierarchyModel() {
		return new cDefaultInventoryHierarchyModel(m_server);
	}	

	/**
	 * Determines whether the first node is a valid parent of the second,
	 * i.e. whether the ID of the parent node is among the parent IDs of
	 * the child's object.
	 *
	 * @param nodeParent The potential parent node of <mp>nodeChild</mp>
	 * @param nodeChild The potential child node of <mp>nodeParent</mp>
	 * @return true if <mp>nodeParent</mp> is a valid parent of 
	 * 				<mp>nodeChild</mp>.
	 */
	@Override
	public boolean isValidParent(ITreeNode nodeParent, ITreeNode nodeChild) {
		if (nodeParent instanceof IDataTreeNode && nodeChild instanceof IDataTreeNode) {
			String sNodeParentID = ((IDataTreeNode)nodeParent).getID();
			if (null == sNodeParentID) {
				return false;
			}
			
			//	Now let's check to see if nodeParent is a valid parent of nodeChild.
			SimpleBrowseObject childObject = (SimpleBrowseObject)((IDataTreeNode)nodeChild).getData();
			List lRealParentIDs = getParentIDs(childObject);
			Iterator iterParentIDs = lRealParentIDs.iterator();
			while (iterParentIDs.hasNext()) {
				String sRealParentID = (String)iterParentIDs.next();
				if (sNodeParentID.equals(sRealParentID)) {
					return true;
				}
			}
		}
		//	Either the parent node doesn't have an ID or the child node
		//		doesn't have a parent with the same ID as the parent node.
		return false;
	}

	/**
	 * Adds the appropriate children (either Folders or SoftwareTrees in the case of
	 * the Root or Subfolders or Members in the case of a folder) to the specified
	 * parent.
	 *
	 * @param parentNode   new children should be added to this parent
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void addChildren(ITreeNode parentNode)
	{
		List lChildren = new ArrayList();
		try {
			if (parentNode == getRoot()) {
				//	When expanding the root node, add "my folder" for the user.
				try {
					// "My Folder" is added before any SoftwareTrees children, so it is always the
					// first child under the root. If it fails, the failure is only logged at debug
					// level and the rest of the root is still populated.
					addChild(new UserFolderTreeNode(UserFolderType.MYFOLDER, getUserContext(), getNodeFactory()), parentNode);
				} catch (Exception ex) {
					// Log the problem and continue without "My Folder"
					Workspace.getDefaultLogger().debug("Unable to create \"My Folder\" for user.  Reason: " + ex.getMessage() ); //$NON-NLS-1$
				}
				// Only the folders root built in the constructor is browsed for SoftwareTrees. If
				// getRoot() returned another node type, the root would show only "My Folder".
				if (parentNode instanceof cFoldersRootTreeNode) {
					SimpleBrowseObject rootFolder = ((cFoldersRootTreeNode)parentNode).getSimpleBrowseObject();
					BrowseMetadataInterface browseFolder = m_server.browseFolder(rootFolder.getISEntityKey(), m_browseRootFilter);
					lChildren.addAll((List)browseFolder.get("SoftwareTrees")); //$NON-NLS-1$
				}
			} else if (parentNode.isFolder() && parentNode instanceof SimpleBrowseObjectTreeNode) {
				List subListOfChildren = new ArrayList();
				SimpleBrowseObject folder = ((SimpleBrowseObjectTreeNode)parentNode).getSimpleBrowseObject();
				BrowseMetadataInterface browseFolder = m_server.browseFolder(folder.getISEntityKey(), m_browseFolderFilter);
				// Get the subfolders first in the list
				lChildren.addAll(browseFolder.getSubfolders());
				// then get the members
				subListOfChildren.addAll(browseFolder.getMembers());
				
				// If Multi-Language Support is turned on, validate each of the members against the ML filter
				if (multiLanguage) {
					// The multi-language filter is recomputed on every expansion of a folder, and
					// it is computed once here, before the loop, rather than once per member.
					List filteredChildren = filterMLSTables(libraryHierarchyModel);

					// Walks backwards so that removing an element never shifts the entries still
					// to be checked; the loop ends without visiting anything when there are no
					// members.
					for (int i=subListOfChildren.size() - 1; i >= 0; i--) {
						BrowseMetadataInterface browseObj = (BrowseMetadataInterface)subListOfChildren.get(i);
						String objectId = (String)browseObj.get("Id"); //$NON-NLS-1$
						
						// If it is a physical table (the only objects that need to be filtered out is table) 
						// and the ML filter does not contain it, then remove it
						if (browseObj.get("MetadataObjectType").equals("PhysicalTable") && !filteredChildren.contains(objectId)) { //$NON-NLS-1$ //$NON-NLS-2$ 
							// Removes by object rather than by index, so the first element equal
							// to browseObj is the one dropped. Only PhysicalTable members missing
							// from the filter are removed, and every other member type is kept.
							subListOfChildren.remove(browseObj);
						}
					}
				}
				lChildren.addAll(subListOfChildren);
			}
		} catch (ServiceException ex) {
			MessageUtil.displayServiceExceptionMessage(ex);
		} catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
		}

		// Add the children from the folder
		if (!lChildren.isEmpty()) {
			Iterator iterChildren = lChildren.iterator();
			while (iterChildren.hasNext()) {
				BrowseMetadataInterface browseChild = (BrowseMetadataInterface)iterChildren.next();
				SimpleBrowseObject simpleObj = new SimpleBrowseObjectImpl(browseChild);
				
				// Only add the child if it is a valid object
				if (isValidObject(simpleObj)) {
					ITreeNode childNode = createNode(simpleObj);
					addChild(childNode, parentNode);
				}
			}
		}
	}

	/**
	 * Adds the specified node to every populated parent node of its object.
	 *
	 * @param nodeNew   the node to add
	 */
	@Override
	public void addChild(IDataTreeNode nodeNew) {
		List lParentNodes = findParentNodes((SimpleBrowseObject)nodeNew.getData());
		Iterator iter = lParentNodes.iterator();
		while (iter.hasNext()) {
			ITreeNode nodeParent = (ITreeNode)iter.next();
			if (nodeParent.isPopulated()) {
				addChild(nodeNew, nodeParent);
			}
		}
	}

	/**
	 ** Creates a node for the specified user object. If the node does not
	 ** allow children and an additional hierarchy model is set, that model
	 ** decides whether the node allows children.
	 **/
	@Override
	public ITreeNode createNode(Object userObject){
		// Get the node from the super class (if it isn't a node, it will be created)
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)super.createNode(userObject);
		
		// If the node doesn't allow children and the user supplied a hierarchy
		// model then ask the model whether the node can have children.
		if (!node.getAllowsChildren() && (userObject instanceof SimpleObject) && (m_hierarchyModel != null)) {
			node.setAllowsChildren(m_hierarchyModel.areChildrenAllowed((SimpleObject)userObject));
		}
		return (ITreeNode)node;
	}
	
	/**
	 * Returns a list containing all nodes that, by this model's rules, represent
	 * parents of the specified object.
	 *
	 * @param object The object whose parent nodes are looked up.
	 * @return A list that contains an {@link ITreeNode} for every existing parent
	 *       node of the object. If no parent nodes exist,
	 *       then an empty List is returned (this method never returns NULL).
	 */
	@Override
	public List findParentNodes(SimpleBrowseObject object) {
		List lParentNodes = new ArrayList();
		List lParentIDs = getParentIDs(object);
		Iterator iterParentIDs = lParentIDs.iterator();
		while (iterParentIDs.hasNext()) {
			String sParentID = (String)iterParentIDs.next();
			lParentNodes.addAll(findNodes(sParentID));
		}
		
		return lParentNodes;
	}
	
	/**
	 * Gets the Fully Qualified IDs of all of the "parents" of the
	 * specified object.
	 *
	 * @return The list of IDs, empty if no IDs exist.
	 */
	@SuppressWarnings("rawtypes")
	private List getParentIDs(SimpleBrowseObject object) {
		List lParentIDs = new ArrayList();

		//	Get all parents for the object based on the rules of the Metadata Server.
		BrowseMetadataInterface browseObject = object.getBrowseObject();
		List lBrowseParents = browseObject.getParents();

		// If there are no parents and the object is a folder, then the SoftwareComponents of
		// the object need to be used to obtain the parent
		if (lBrowseParents.isEmpty() && browseObject.isAFolder()) {
			// Get the list of SoftwareComponents
			List lSoftwareComponents = (List)browseObject.get("SoftwareComponents"); //$NON-NLS-1$
			if (null != lSoftwareComponents) {
				// Verify the ID of this root node
				String sRootID = ((cFoldersRootTreeNode)getRoot()).getID();
				
				// Iterate through the SoftwareComponents to find the root
				Iterator iter = lSoftwareComponents.iterator();
				while (iter.hasNext()) {
					BrowseMetadataInterface softComp = (BrowseMetadataInterface)iter.next();
					if (sRootID.equals(softComp.get("Id"))) { //$NON-NLS-1$
						// The parent is the root node
						lParentIDs.add(sRootID);
						// One match is enough, so the root ID is added at most once even if it
						// appears more than once among the components.
						break;
					}
				}
			}
		} else {
			// Add all of the IDs to the list of parent IDs
			Iterator iter = lBrowseParents.iterator();
			while (iter.hasNext()) {
				BrowseMetadataInterface browseParent = (BrowseMetadataInterface)iter.next();
				lParentIDs.add(browseParent.get("Id")); //$NON-NLS-1$
			}
		}
		
		//	If the user explicitly provided a hierarchy model, then get the parent
		//	objects of the specified object.
		if (m_hierarchyModel != null) {
			SimpleBrowseObject[] aParents = m_hierarchyModel.getParentsOf(object);
			for (int i = 0; i < aParents.length; i++) {
				lParentIDs.add(aParents[i].getID());
			}
		}
		
		return lParentIDs;
	}
	
	/**
	 * Ensures that all parent objects for the specified object are added to this
	 * model.
	 * <p>
	 *    This method is different than {@link #findParentNodes(SimpleBrowseObject)}
	 *    in that this method ensures that all nodes for <mp>object</mp> <i>exist</i>
	 *    in this model, while {@link #findParentNodes(SimpleBrowseObject)}
	 *    simply returns all parent nodes that currently exist in this model.
	 *
	 * @param simpleObj The object whose parents should be guaranteed to exist.
	 */
	@SuppressWarnings("rawtypes")
	public void addParentNodes(SimpleObject simpleObj) {
		SimpleBrowseObject simpleBrowseObj = getSimpleBrowseObject(simpleObj.getID(), simpleObj.getMetadataType());
		if (null == simpleBrowseObj) {
			return;
		}
		
		//	First we get all nodes for the simpleObj.
		List lParentNodes = findParentNodes(simpleBrowseObj);
		// The recursion only happens when no parent node exists yet. Each call climbs one level
		// and stops at the first ancestor that is already in the tree, or at an object that
		// getSimpleBrowseObject cannot find.
		if (lParentNodes.isEmpty()) {
			
			//	We need to get the complete set of parent objects for this object.
			//	By recursively searching up through the parent objects we always know
			//	that a parent object in this model has all of its "grand-parents"
			//	also represented in this model (or at least those objects that are
			//	"valid" for this model).
			List lParents = simpleBrowseObj.getBrowseObject().getParents();
			if (null != m_hierarchyModel) {
				SimpleBrowseObject[] aParents = m_hierarchyModel.getParentsOf(simpleObj);
				for (int i = 0; i < aParents.length; i++) {
					// This appends to the list returned by getParents(), so that list must be
					// modifiable.
					lParents.add(aParents[i].getBrowseObject());
				}
			}
				
			Iterator iterParents = lParents.iterator();
			while (iterParents.hasNext()) {
				BrowseMetadataInterface browseParent = (BrowseMetadataInterface)iterParents.next();
				SimpleBrowseObject simpleParent = new SimpleBrowseObjectImpl(browseParent);
				addParentNodes(simpleParent);
			}
			
			//	Now we retrieve the parents that were added
			lParentNodes = findParentNodes(simpleBrowseObj);
		}
		
		//	Now we expand each parent node. This causes all of
		//	the children to be populated so that any relationships
		//	are shown in the Tree.
		Iterator iterParents = lParentNodes.iterator();
		while (iterParents.hasNext()) {
			ITreeNode parentNode = (ITreeNode)iterParents.next();
			// Expanding a node populates its children, so the object's own node is created under
			// every parent, and the icons are then refreshed for the full child array.
			parentNode.expand();
			ArrayList lChildren = Collections.list(parentNode.children());
			ITreeNode[] aChildren = (ITreeNode[])lChildren.toArray(new ITreeNode[lChildren.size()]);
			// Refresh the icons so the children nodes can be marked as cut
			// if it is necessary
			fireDecorateIcons(aChildren);
		}
	}

	@Override
	protected SimpleBrowseObject getSimpleBrowseObject(String sFQID, String sType) {
		try {
			Filter filter = new Filter("Id", 0, sFQID); //$NON-NLS-1$
			filter.setType(sType);
			// The OMR Template returns the parent tree, software components and trees of the object.
			filter.setOMRTemplate("<Templates><Root Name=\"\" PublicType=\"\" ChangeState=\"\" LockedBy=\"\"><ParentTree/><SoftwareComponents/><Trees/></Root></Templates>"); //$NON-NLS-1$

			// Use the flags of the browse filter plus additional flags for the search
			filter.setOMRFlags(m_browseFilter.getOMRFlags() | 0x80 | 0x100 | 0x2000);

			// Search for the template
			List lBrowseObjects = m_server.browseSearch(filter);
			// Verify that there is a BrowseObject for this node
			if (lBrowseObjects.isEmpty()) {
				return null;
			} else {
				return new SimpleBrowseObjectImpl((BrowseMetadataInterface)lBrowseObjects.get(0));
			}
		} catch (ServiceException ex) {
			MessageUtil.displayServiceExceptionMessage(ex);
			// Errors are reported to the user here, and the caller just sees null, the same as
			// when nothing was found.
			return null;
		} catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
			return null;
		}
	}
	
	/**
	 * Determines whether the specified node allows children.
	 *
	 * @param node The node being created.
	 * @return true if <mp>node</mp> supports children, false
	 *       otherwise.
	 */
	@Override
	protected boolean doesNodeAllowChildren(IDataTreeNode node) {
		Object dataObject = node.getData();
		// Once an additional hierarchy model is set, it alone decides for SimpleObject data, and
		// the base rule is skipped entirely.
		if ((dataObject instanceof SimpleObject) && (m_hierarchyModel != null)) {
			return m_hierarchyModel.areChildrenAllowed((SimpleObject)dataObject);
		} else {
			return super.doesNodeAllowChildren(node);
		}
	}	

	private SimpleBrowseObject getFoldersRoot() {
		try {
			FolderInterface rootFolder = m_server.getRootFolder();
			// Browsing the root folder fails when the server or the BIP Service setup is wrong.
			// The catch below tells these two cases apart by counting BIP Service components.
			BrowseMetadataInterface browseBIPService = m_server.browseFolder(rootFolder.getEntityKey(), m_browseFilter);
			return new SimpleBrowseObjectImpl(browseBIPService);

		} 
		catch (ServiceException ex) {
			// determine whether the cause of the ServiceException is an invalid BIP Service
			Filter filter = new Filter();
			filter.setType("SoftwareComponent"); //$NON-NLS-1$
			FilterComponent fc = new FilterComponent("ClassIdentifier", 0, "E5F27790-2149-11D6-8828-AA0004006D06"); //$NON-NLS-1$ //$NON-NLS-2$
			fc.addComponent( new FilterComponent("Name", 0, "BIP Service")); //$NON-NLS-1$ //$NON-NLS-2$
			// Aggregation 0 combines the ClassIdentifier and Name conditions into a single
			// component query.
			fc.setAggregation(0);
			filter.setFilterComponent(fc);
			try {
				// A count above zero means the service is registered, so the error is reported as
				// a metadata problem and not as a connection problem.
				if (((MetadataServerInterface)m_server).getCountNoSecurity(filter, null) > 0) {
					// The BIP Service is correctly setup in the server.
					// Therefore, there must be a problem with the metadata of the system.
					MessageUtil.displayMessage(bundle.getString("FoldersTreeModel.RootFolderError.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				} else {
					// This handles other exceptions, like "cannot connect to the metadata server".
					MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				}
			} catch (ServiceException se) {
				// If this check itself fails, the original exception is the one displayed, not se.
				MessageUtil.displayServiceExceptionMessage(ex);
			} catch (RemoteException re) {
				Workspace.handleRemoteException(re);
			}
		} catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
		}
		// This is reached only after an error has been shown, so callers can treat null as a
		// failure that has already been reported.
		return null;
	}

	private class cFoldersRootTreeNode extends SimpleBrowseObjectTreeNode {
		private static final long serialVersionUID = 1L;

		public cFoldersRootTreeNode(SimpleBrowseObject browseObject) {
			super(browseObject);
			setAllowsChildren(true);
			setEditable(false);		
		}

		@Override
		public Icon getIcon() {
			return null;
		}

		public boolean isValidName(String sNewName) {
			// The folders root is fixed, so rename, validity checks and delete all throw, even
			// though the node is created with editing already off.
			throw new UnsupportedOperationException("This node cannot be renamed."); //$NON-NLS-1$
		}

		public void rename(String sNewName) {
			throw new UnsupportedOperationException("This node cannot be renamed.");			 //$NON-NLS-1$
		}

		public boolean delete() {
			throw new UnsupportedOperationException("This node cannot be deleted."); //$NON-NLS-1$
		}

		@Override
		public boolean isFolder() {
			return true;
		}

		public void update() {
			// Refreshing the node fetches the root again, and the result can be null if the fetch
			// fails, in which case the error has already been shown.
			m_simpleBrowseObject = getFoldersRoot();
		}
	}
	
	/**
	 * Takes effect at the next folder expansion. Folders that are already populated keep their
	 * earlier filtering.
	 */
	public void setMLS(boolean inMLS) {
		multiLanguage = inMLS;
	}

	/**
	 * Defines the default inventory rules for "Library" and "Table" elements.
	 */
	private class cDefaultInventoryHierarchyModel extends SimpleObjectHierarchyModel {
		/**
		 * Creates the rules defined for the inventory.
		 * 
		 * @param server
		 *           The server that the model should use.
		 */
		public cDefaultInventoryHierarchyModel(ServerInterface server) {
			super(server);
			// Library and Table are the only inventory rules used for the multi-language table
			// filtering in addChildren.
			addElement(new LibraryElement(), "Library"); //$NON-NLS-1$
			addElement(new TableElement(false), "Table"); //$NON-NLS-1$
		}
	}
	
}
