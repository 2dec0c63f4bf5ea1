/* Stand-in-only: a logical folder over a repository Tree of the metadata stand-in. */
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdCopyUtil;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;

public class LogicalFolder extends LogicalObject implements FolderInterface
{
    public LogicalFolder(LogicalType type, CMetadata tree)
    {
        super(type, tree);
    }

    /** Makes the object a member of this folder only (a folder: a sub-folder of it only), read afresh from the
        repository with the folder in one store, and commits; the folder's members change with it. */
    void addMember(CMetadata member) throws Exception
    {
        MdFactory factory = Factory.getInstance().getMdFactory();
        MdObjectStore store = factory.createObjectStore(null, "Move");
        try
        {
            CMetadata object = factory.createComplexMetadataObject(store, null, member.getCMetadataType(), member.getFQID());
            CMetadata folder = factory.createComplexMetadataObject(store, null, "Tree", getID());
            AssociationList trees = MdCopyUtil.folders(object);
            trees.clear();
            trees.add(folder);
            object.updateMetadataAll();
        }
        finally
        {
            store.dispose();
        }
    }
}
