/* Stand-in-only: the information service over the metadata stand-in (an MdFactory). Keys are "FQID", "FQID/Type" or a folder path;
   browse objects carry Id, Name, PublicType, MetadataObjectType, the object's attributes ("" when not set) and
   its associations (a list; a name counts as an association when CMetadata.hasAssociation says so; a singular
   name as the templates write it, e.g. TablePackage, also reads the repository's plural list). Searches run the
   filter's type and its explicit "omi" search through the factory's query and keep the objects whose values meet
   the filter's condition. A smart object upgrades (UpgradeInterface) only a cube of a usage version before 4.0, through
   the project's cube upgrade (008 UpgradeCubeAction, the one the desktop's Upgrade runs); other objects stay as they are. */
package com.ralnoro.services.information;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.olapadmin.migration.UpgradeCubeAction;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;
import com.ralnoro.services.util.UpgradeInterface;
import com.ralnoro.util.UsageVersion;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MetadataServer implements MetadataServerInterface, ChildServerInterface
{
    private final MdFactory factory;

    public MetadataServer(MdFactory factory)
    {
        this.factory = factory;
    }

    /** The stored object of a key: "FQID", "FQID/Type", or a folder path "/Folder/Sub" (names may end in "(Folder)"). */
    CMetadata object(String key) throws RemoteException
    {
        if (key == null)
            return null;
        if (!key.startsWith("/"))
        {
            int slash = key.indexOf('/');
            return factory.getObject(slash < 0 ? key : key.substring(0, slash));
        }
        List folders = rootFolders();
        CMetadata found = null;
        for (String name : key.substring(1).split("/"))
        {
            found = null;
            for (Object folder : folders)
                if (found == null && ((CMetadata) folder).getName().equals(name.replaceFirst("\\(Folder\\)$", "")))
                    found = (CMetadata) folder;
            if (found == null)
                return null;
            folders = found.getAssociation("SubTrees");
        }
        return found;
    }

    /** The folders (Trees) that have no parent folder. */
    private List<CMetadata> rootFolders() throws RemoteException
    {
        List<CMetadata> roots = new ArrayList<>();
        MdObjectStore store = factory.createObjectStore(null, "rootFolders");
        try
        {
            for (Object o : factory.getOMIUtil().getMetadataObjectsSubset(store, factory.getOMIUtil().getFoundationReposID(), "Tree", 0, null))
            {
                CMetadata tree = factory.getObject(((CMetadata) o).getFQID());
                if (tree.getAssociation("ParentTree").isEmpty())
                    roots.add(tree);
            }
        }
        catch (MdException e)
        {
            throw new RemoteException(e.getLocalizedMessage(), e);
        }
        finally
        {
            store.dispose();
        }
        return roots;
    }

    public MetadataInterface fetch(String key, boolean forUpdate) throws ServiceException, RemoteException
    {
        CMetadata object = object(key);
        return object == null ? null : new SmartObject(object);
    }

    public BrowseMetadataInterface browseFetch(String key, Filter filter) throws RemoteException
    {
        CMetadata object = object(key);
        return object == null ? null : new BrowseObject(object);
    }

    public BrowseMetadataInterface browseFolder(String key, Filter filter) throws RemoteException
    {
        return browseFetch(key, filter);
    }

    public List browseSearch(Filter filter) throws ServiceException, RemoteException
    {
        List<BrowseMetadataInterface> result = new ArrayList<>();
        MdObjectStore store = factory.createObjectStore(null, "browseSearch");
        try
        {
            List found = factory.getOMIUtil().getMetadataObjectsSubset(store, "", filter.getType(), 0,
                filter.getExplicitSearchString("omi"));
            for (Object o : found)
            {
                BrowseObject b = new BrowseObject(factory.getObject(((CMetadata) o).getFQID()));
                if (filter.matches(b::get))
                    result.add(b);
            }
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getLocalizedMessage(), e);
        }
        finally
        {
            store.dispose();
        }
        return result;
    }

    public FolderInterface getRootFolder() throws ServiceException, RemoteException
    {
        List<CMetadata> roots = rootFolders();
        return roots.isEmpty() ? null : new SmartObject(roots.get(0));
    }

    public String getHost() { return "localhost"; }
    public int getPort() { return 0; }

    public int getCountNoSecurity(Filter filter, String repository) throws ServiceException, RemoteException
    {
        return browseSearch(filter).size();
    }

    public Map getTypeDictionaryMap()
    {
        Map<String, TypeDescriptorInterface> map = new LinkedHashMap<>();
        for (com.ralnoro.metadata.logical.TypeInterface t : com.ralnoro.metadata.logical.Factory.getInstance().getTypesSupported())
            map.put(t.getPublicType(), getTypeDescriptor(t.getPublicType()));
        return map;
    }

    public TypeDescriptorInterface getTypeDescriptor(String publicType)
    {
        try
        {
            com.ralnoro.metadata.logical.LogicalType t =
                (com.ralnoro.metadata.logical.LogicalType) com.ralnoro.metadata.logical.Factory.getInstance().getTypeInterface(publicType);
            return new TypeDescriptorInterface()
            {
                public String getTypeName() { return t.getPublicType(); }
                public String getMetadataType() { return t.getMetadataType(); }
                public String getContainerType() { return t.getContainerType(); }
                public String getType() { return t.getPublicType(); }
            };
        }
        catch (com.ralnoro.metadata.logical.LogicalTypeException e)
        {
            return null;
        }
    }

    public ChildServerInterface newChild(boolean forUpdate)
    {
        return this;
    }

    public void destroy()
    {
    }

    /** A smart object over one repository object. */
    class SmartObject implements FolderInterface, UpgradeInterface
    {
        final CMetadata object;

        SmartObject(CMetadata object) { this.object = object; }

        public Object getRepositoryEntity() { return object; }
        public String getEntityKey() throws RemoteException { return object.getFQID(); }

        public void update() throws RemoteException
        {
            try
            {
                object.updateMetadataAll();
            }
            catch (Exception e)
            {
                throw new RemoteException(e.getLocalizedMessage(), e);
            }
        }

        /** Upgrades a cube older than 4.0 in this object's store; update() commits it. Other objects have nothing to upgrade. */
        public void upgradeFromPreviousVersion()
        {
            try
            {
                if (object instanceof Cube && object.getUsageVersion() < new UsageVersion(4, 0).encode())
                    UpgradeCubeAction.getUpgradeCubeAction((Cube) object).upgrade();
            }
            catch (RemoteException | MdException e)
            {
                throw new IllegalStateException(e.getLocalizedMessage(), e);
            }
        }

        public boolean hasDuplicate(String name, String publicType) throws RemoteException
        {
            for (Object m : object.getAssociation("Members"))
            {
                CMetadata member = (CMetadata) m;
                if (name.equals(member.getName()) && publicType.equals(member.getAttribute("PublicType")))
                    return true;
            }
            return false;
        }
    }

    /** A browse object over one repository object. */
    class BrowseObject implements BrowseMetadataInterface
    {
        final CMetadata object;

        BrowseObject(CMetadata object) { this.object = object; }

        public Object get(String name)
        {
            if (name.equals("Id"))
                try { return object.getFQID(); } catch (RemoteException e) { throw new java.io.UncheckedIOException(e); }
            if (name.equals("MetadataObjectType"))
                return getNativeType();
            if (!object.hasAttribute(name) && !object.hasAssociation(name) && object.hasAssociation(name + "s"))
                name = name + "s";
            if (object.hasAttribute(name) || !object.hasAssociation(name))
                return object.getAttribute(name);
            List<BrowseMetadataInterface> list = new ArrayList<>();
            for (Object o : object.getAssociation(name))
                list.add(new BrowseObject((CMetadata) o));
            return list;
        }

        public String getNativeType() { try { return object.getCMetadataType(); } catch (RemoteException e) { throw new java.io.UncheckedIOException(e); } }
        public boolean isAFolder() { return "Tree".equals(getNativeType()); }
        public List getSubfolders() { return (List) get("SubTrees"); }
        public List getMembers() { return (List) get("Members"); }
        public List getParents() { return (List) get(isAFolder() ? "ParentTree" : "Trees"); }
    }
}
