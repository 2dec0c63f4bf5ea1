/* Stand-in for a logical folder (a repository Tree). */
package com.ralnoro.metadata.logical;

public interface FolderInterface extends SimpleLogicalObjectInterface
{
}
