/* Stand-in for the framework's name checks: a name is unique in a folder when no member of the
   folder of the same metadata type has it. */
package com.ralnoro.workspace.metadata;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Tree;

import java.rmi.RemoteException;

public class WsMetadataNameUtil {
    private WsMetadataNameUtil() { }

    public static boolean isNameUniqueInFolder(String sName, Tree folder, String sMetadataType) throws RemoteException {
        if (folder == null)
            return true;
        for (Object o : folder.getAssociation("Members")) {
            CMetadata member = (CMetadata) o;
            if (sName.equals(member.getName()) && sMetadataType.equals(member.getCMetadataType()))
                return false;
        }
        return true;
    }
}
