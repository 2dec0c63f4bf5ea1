/* Stand-in for a logical (public) type: its names and its object factory. */
package com.ralnoro.metadata.logical;

public interface TypeInterface
{
    String getPublicType();

    String getMetadataType();

    ObjectFactoryInterface getObjectFactory();
}
