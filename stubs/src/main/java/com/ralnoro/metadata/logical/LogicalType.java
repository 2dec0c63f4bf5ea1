/* Stand-in-only: one public type (e.g. "Cube" stored as metadata type "Cube", "Table" as "PhysicalTable"), which is
   also its own object factory. The real logical layer has a class per type with smart-object tabs; this has none. */
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.remote.CMetadata;

public class LogicalType implements TransportableTypeInterface, ObjectFactoryInterface
{
    private final String publicType;
    private final String metadataType;
    private final String containerType;

    public LogicalType(String publicType, String metadataType, String containerType)
    {
        this.publicType = publicType;
        this.metadataType = metadataType;
        this.containerType = containerType;
    }

    public String getPublicType() { return publicType; }
    public String getMetadataType() { return metadataType; }
    public String getContainerType() { return containerType; }
    public ObjectFactoryInterface getObjectFactory() { return this; }
    public Object getImportListener() { return null; }

    public LogicalObjectInterface createItemFromMetadataObject(CMetadata object) throws LogicalTypeException
    {
        if (object == null)
            throw new LogicalTypeException("No metadata object for type " + publicType);
        return "Folder".equals(publicType) ? new LogicalFolder(this, object) : new LogicalObject(this, object);
    }

    public String toString()
    {
        return publicType;
    }
}
