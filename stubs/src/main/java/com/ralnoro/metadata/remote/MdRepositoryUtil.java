/* Stand-in for the metadata server's repository utility: repository names from the RepositoryBase objects of
   the repository file. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class MdRepositoryUtil {
    private final MdFactory factory;
    MdRepositoryUtil(MdFactory factory) { this.factory = factory; }

    public String getRepositoryName(String reposFQID) throws RemoteException, MdException {
        MdFactory.Rec r = factory.records.get(reposFQID);
        return r == null ? "" : r.attrs.getOrDefault("Name", "");
    }
}
