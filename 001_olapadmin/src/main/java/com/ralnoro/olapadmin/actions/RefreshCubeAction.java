/*
 * Refreshes the selected cube on each logical server that hosts it, matching the cube by name. The
 * selection is converted into a metadata cube through a temporary object store. That store is used
 * to find the servers and the cube's name, then disposed in a finally block. Each server is
 * refreshed on its own, so one failure does not stop the rest.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Cursor;
import java.rmi.RemoteException;
import java.util.List;

public class RefreshCubeAction extends AbstractCubeSelectionAction
{
  private static final long serialVersionUID = 1L;

  private static final WAdminResource bundle = new WAdminResource(RefreshCubeAction.class);

  public RefreshCubeAction()
  {
    // The third argument differs from the one used by QuickEditAction, and it is passed to the
    // base class unchanged.
    super(bundle, "Cube.RefreshCube", 258);
  }

  protected void actionPerformed(Object[] selectedObjects)
  {
    if (Utilities.isConnectedToMetadataServer(true))
    {
      // The wait cursor covers the conversion, the server lookup and every refresh; the finally
      // block restores it.
      Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      MdObjectStore store = null;
      // selectedObjects[0] is assumed present, which isSelectionValid establishes through the base
      // check.
      SimpleObject currentObject = (SimpleObject)selectedObjects[0];
      List servers = null;
      String name = "";
      try
      {
        store = Workspace.getMdFactory().createObjectStore(null, "RefreshCubeAction");
        Cube cube = (Cube)ObjectConverter.getInstance().convertToJOMAObject(store, currentObject);
        servers = ModelUtilities.getServersForCube(cube);
        name = cube.getName();
        // The refresh runs while the store is still open; disposal waits for the finally block.
        doRefresh(servers, name);
      }
      catch (RemoteException e)
      {
        ExceptionHandler.handleException(e);
      }
      catch (MdException e)
      {
        ExceptionHandler.handleException(e);
      }
      catch (OLAPException e)
      {
        ExceptionHandler.handleException(e);
      }
      finally
      {
        try
        {
          // The cursor is restored before dispose, so a failing dispose cannot leave the wait
          // cursor showing.
          Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          if (store != null)
            store.dispose();
        }
        catch (RemoteException e)
        {
          ExceptionHandler.handleException(e);
        }
      }
    }
  }

  /**
   * This method actually does the work of refreshing the cube.
   * 
   * @param servers
   * @param name
   */
  private void doRefresh(List servers, String name)
  {
    // A null or empty server list, or a blank name, makes this a no-op with no status message.
    if (servers != null && servers.size() > 0 && !ModelUtilities.isBlank(name))
    {
      OlapServer olapServer = null;
      int numServers = servers.size();
      for (int i = 0; i < numServers; i++)
      {
        try
        {
          LogicalServer server = (LogicalServer)servers.get(i);
          // Each pass wraps one logical server. An OLAPException here or from refreshCube is
          // handled, and the loop moves on to the next server.
          olapServer = new OlapServer(server);
          olapServer.refreshCube(name);
          // The status bar is overwritten after each success, so it shows the message for the last
          // server that worked.
          Workspace.getWorkspace().getStatusBar().setText(bundle.formatString("RefreshCube.Success.fmt.txt", name));
        }
        catch (OLAPException e)
        {
          ExceptionHandler.handleException(e);
        }
      }
    }
  }

  protected boolean isSelectionValid(Object[] selectedObjects)
  {
    boolean selectionOk = true;
    selectionOk = super.isSelectionValid(selectedObjects);

    if (selectionOk)
    {
      SimpleObject object = (SimpleObject)selectedObjects[0];
      // Only the existence flag is read after this call, so refreshing needs no read or write
      // permission flags, unlike QuickEditAction.
      getCubePermissions(object);

      // returns true only if these are true
      selectionOk = exists;
    }

    return selectionOk;
  }
}
