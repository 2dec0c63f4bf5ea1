/* Stand-in for a logical type that can be exported and imported. */
package com.ralnoro.metadata.logical;

public interface TransportableTypeInterface extends TypeInterface
{
    /** The listener told about imported objects of this type; the stand-in's types have none and return null. */
    Object getImportListener();
}
