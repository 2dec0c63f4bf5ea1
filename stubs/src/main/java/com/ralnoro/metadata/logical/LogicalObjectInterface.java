/* Stand-in for a logical (public) object of the repository: one repository object seen through its public type. */
package com.ralnoro.metadata.logical;

import com.ralnoro.util.UsageVersion;

public interface LogicalObjectInterface
{
    String getID();

    String getName();

    TypeInterface getTypeInterface();

    UsageVersion getUsageVersion();

    boolean isDeleteAllowed() throws LogicalTypeException;

    boolean isRenameAllowed() throws LogicalTypeException;

    void move(FolderInterface folder) throws LogicalTypeException;
}
