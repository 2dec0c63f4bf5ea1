/* Stand-in-only: a logical folder over a repository Tree of the metadata stand-in. */
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.remote.CMetadata;

public class LogicalFolder extends LogicalObject implements FolderInterface
{
    public LogicalFolder(LogicalType type, CMetadata tree)
    {
        super(type, tree);
    }

    /** Makes the object a member of this folder only (it leaves the folders it was in) and commits. */
    void addMember(CMetadata member) throws Exception
    {
        com.ralnoro.metadata.remote.AssociationList trees = member.getAssociation("Trees");
        trees.clear();
        trees.add(getMetadataObject());
        member.updateMetadataAll();
    }
}
