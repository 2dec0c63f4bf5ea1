/* Stand-in for the code generator of a table: asks the request for access to the table's library. */
package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;

import java.rmi.RemoteException;

public class PhysicalTableCG {
    private final PhysicalTable table;

    PhysicalTableCG(PhysicalTable table) {
        this.table = table;
    }

    /** Adds the libraries that hold the table to the request. */
    public void accessPath(CodegenRequest request) throws MdException, RemoteException {
        if (table == null)
            return;
        AssociationList packages = table.getTablePackages();
        for (int i = 0; i < packages.size(); i++) {
            Object o = packages.get(i);
            if (o instanceof SASLibrary)
                request.addLibrary((SASLibrary) o);
        }
    }
}
