/* Stand-in for the framework's library helper: finds a table's library among its table packages and
   writes the libname statement of a library from its directories (metadata stand-in objects). */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class LibraryUtil
{
  /** The library that holds the table, or null; the server context is not needed by the stand-in. */
  public static SASLibrary getLibrary(PhysicalTable table, ServerContext context) throws MdException, RemoteException
  {
    if (table == null)
      return null;
    AssociationList packages = table.getTablePackages();
    for (int i = 0; packages != null && i < packages.size(); i++)
    {
      if (packages.get(i) instanceof SASLibrary)
        return (SASLibrary) packages.get(i);
    }
    return null;
  }

  /** The libname statement that assigns the library's libref to its directories. */
  public static String getAccessPath(SASLibrary library) throws MdException, RemoteException
  {
    List<String> dirs = new ArrayList<String>();
    AssociationList using = library.getUsingPackages();
    for (int i = 0; using != null && i < using.size(); i++)
    {
      if (using.get(i) instanceof Directory)
        dirs.add("\"" + ((Directory) using.get(i)).getDirectoryName() + "\"");
    }
    String sPath = dirs.size() == 1 ? dirs.get(0) : "(" + String.join(" ", dirs) + ")";
    return "libname " + library.getLibref() + " " + sPath + ";";
  }
}
