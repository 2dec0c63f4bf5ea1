/* Stand-in for the metadata server's model utility: makes a LIBNAME statement from a library's libref,
   engine and the first directory it uses. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class MdModelUtil implements MdLibGenInterface {
    public static MdLibGenInterface getInstance(Object store, Object factory, boolean a, boolean b) { return new MdModelUtil(); }

    public String genLibname(SASLibrary library) throws RemoteException {
        String engine = library.str("Engine").isEmpty() ? "BASE" : library.str("Engine");
        String path = "";
        for (Object o : library.getAssociation("UsingPackages"))
            if (o instanceof Directory) { path = ((Directory) o).getDirectoryName(); break; }
        return "LIBNAME " + library.getLibref() + " " + engine + " \"" + path + "\";";
    }
}
