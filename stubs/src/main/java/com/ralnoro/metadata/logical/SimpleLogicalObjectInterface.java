/* Stand-in for a logical object that can be copied and exported. */
package com.ralnoro.metadata.logical;

public interface SimpleLogicalObjectInterface extends LogicalObjectInterface
{
}
