/*
 * Opens the source designer to register a table into a metadata folder. The target is the selected
 * folder when exactly one folder is selected, and the default folder otherwise. A selected folder
 * needs write permission on its member metadata; any other selection, or none, is accepted. A
 * temporary object store resolves the folder and is disposed after the designer returns.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.visuals.SourceDesigner;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

/**
 * Action to register a new table. Opens up the Source Designer UI.
 * 
 */
public class RegisterTableAction extends AbstractSelectionAction
{
  private static final long serialVersionUID = 1L;

  private static final WAdminResource bundle = new WAdminResource(RegisterTableAction.class);

  public RegisterTableAction()
  {
    super(bundle, "File.RegisterTable", 2);
  }

  /**
   * Reads the selection from the provider itself, passing null when no provider is set, which the
   * array version handles.
   */
  public void actionPerformed(ActionEvent e)
  {
    Object[] objects = null;
    if (m_provider != null)
    {
      objects = m_provider.getSelectedObjects();
    }
    actionPerformed(objects);
  }

  protected void actionPerformed(Object[] selectedObjects)
  {
    MdObjectStore store = null;

    if (Utilities.isConnectedToMetadataServer(true))
    {
      try
      {
        store = Workspace.getMdFactory().createObjectStore(null, "registerTableAction");
        
        Tree folder = null;
        // The selection is used only when it is exactly one object of public type "Folder";
        // anything else falls back to the default folder.
        if (selectedObjects!=null && selectedObjects.length==1 && selectedObjects[0] instanceof SimpleObject &&
            "Folder".equals(((SimpleObject)selectedObjects[0]).getPublicType()))
        {
          folder = (Tree)ObjectConverter.getInstance().convertToJOMAObject(store, (SimpleObject)selectedObjects[0]);
        }
        // This also covers a folder object that converted to null, so the designer always receives
        // a folder from one source or the other.
        if (folder == null)
          folder = WsMetadataUtil.getDefaultFolder(store);
        
        // The store stays open while the designer is shown, since the folder comes from it;
        // disposal happens in the finally block.
        SourceDesigner waSourceDlg = new SourceDesigner(Workspace.getWorkspace(), bundle.getString("SourceDesigner.window.title"), folder, false); //$NON-NLS-1$  
        waSourceDlg.setHelpProduct("wdb");//$NON-NLS-1$
        waSourceDlg.show();
      }
      catch (RemoteException e)
      {
        ExceptionHandler.handleException(e);
      }
      catch (MdException error)
      {
        ExceptionHandler.handleException(error);
      }
      catch (ServiceException e)
      {
        ExceptionHandler.handleException(e);
      }
      finally
      {
        try
        {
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
   * Lets the action stay enabled even without a selection provider, matching the null selection
   * path in actionPerformed(ActionEvent).
   */
  protected boolean isEnabledWhenNoSelectionProvider()
  {
    return true;
  }

  protected boolean isSelectionValid(Object[] selectedObjects)
  {
    if (selectedObjects!=null && selectedObjects.length==1 && selectedObjects[0] instanceof SimpleObject &&
        "Folder".equals(((SimpleObject)selectedObjects[0]).getPublicType()))
    {
      SimpleObject folder = (SimpleObject)selectedObjects[0];
      // a selected folder needs write permission for its member metadata
      return ModelUtilities.getPermissionFromId("WriteMemberMetadata", folder.getMetadataType(), folder.getID());
    }
    // Non-folder selections, multiple objects and null all pass, because the default folder is
    // used for them.
    return true;
  }

  public boolean isValidForContext(WsActionContextInterface aContext)
  {
    // Context checks never consult isSelectionValid, so the folder permission is not checked on
    // this path.
    return true;
  }

}
