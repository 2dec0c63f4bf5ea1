/* Stand-in for the framework's library wrapper that the library wizard returns: the SASLibrary
   metadata object it created. */
package com.ralnoro.workspace.mgmt.visuals;

import com.ralnoro.metadata.remote.CMetadata;

public class Library {
    private final CMetadata m_library;

    public Library(CMetadata library) { m_library = library; }

    public CMetadata getDeployedDataPackage() { return m_library; }
}
