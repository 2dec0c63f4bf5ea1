/* Stand-in for the framework's property view of a metadata object: holds the object (m_metadata) and
   builds the property tabs in createView(); the base builds none. */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.Root;

public class WorkspaceOMAView
{
  protected Root m_metadata;

  public WorkspaceOMAView()
  {
  }

  public void setMetadata(Root metadata)
  {
    m_metadata = metadata;
  }

  /** The property tabs of the object; subclasses add theirs. */
  public WAPropertyTabGroup createView()
  {
    return null;
  }
}
