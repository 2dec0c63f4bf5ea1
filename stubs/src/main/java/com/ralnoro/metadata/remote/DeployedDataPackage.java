/* Stand-in for the metadata server's DeployedDataPackage type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class DeployedDataPackage extends Root {

}
