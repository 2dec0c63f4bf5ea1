/* Stand-in for a logical type's object factory: wraps a repository object in a logical object. */
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.remote.CMetadata;

public interface ObjectFactoryInterface
{
    LogicalObjectInterface createItemFromMetadataObject(CMetadata object) throws LogicalTypeException;
}
