/*
 * Copies the selected metadata objects into a folder that the user picks. isSelectionValid accepts
 * a selection only when every element is a SimpleObject whose type descriptor reports a container
 * type of "Folder" and TransportUtil judges the whole set transportable. isValidForContext applies
 * the same test to the context's selection. Once the metadata server connection check passes,
 * actionPerformed passes the objects to showCopyToFolderDialog. That method prompts for a target
 * folder, copies the objects through CopyPasteUtil, pastes them into the folder and announces the
 * pasted objects as modified.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.FolderInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.SimpleLogicalObjectInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.visuals.CopyPasteUtil;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.app.TransportUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Action that copies the selected objects into a folder chosen by the user.
 */
public class CopyToFolderAction extends AbstractSelectionAction
{
    private static final long serialVersionUID = 1L;

    private static final WAdminResource bundle = WAdminResource.getBundle(CopyToFolderAction.class);

    /**
     * Creates a "Copy To Folder" action.
     */
    public CopyToFolderAction()
    {
        super(bundle, "Edit.CopyToFolder", 258);
    }


    protected void actionPerformed(Object[] aSelectedObjects)
    {
        if(Utilities.isConnectedToMetadataServer(true))
        {
            SimpleObject[] aObjects = new SimpleObject[aSelectedObjects.length];
            // Copying into a SimpleObject[] throws ArrayStoreException for any element of another
            // type, and isSelectionValid rejects selections that hold other types.
            System.arraycopy(aSelectedObjects, 0, aObjects, 0, aSelectedObjects.length);

            showCopyToFolderDialog(Workspace.getWorkspace(), aObjects);
        }
  }
    
    
    /**
     * Gets the validity of a selection
     * 
     * @param selectedObjects
     *            the selected objects
     * @return true if the selection is valid
     */
    protected boolean isSelectionValid(Object[] selectedObjects)
    {
        // An empty selection is rejected here; otherwise the loop would do nothing and pass it
        // straight to TransportUtil.
        if(selectedObjects.length == 0)
        {
            return false;
        }

        
        for(int iSelectedObject = 0; iSelectedObject < selectedObjects.length; iSelectedObject++)
        {
            if(!(selectedObjects[iSelectedObject] instanceof SimpleObject))
            {
                return false;
            }

            try
            {
                SimpleObject obj = (SimpleObject)selectedObjects[iSelectedObject];
                String publicType = obj.getPublicType();
                // The type descriptor is looked up on the metadata server by the object's public
                // type. A missing descriptor, or a container type other than "Folder", rejects the
                // whole selection at the first such object.
                TypeDescriptorInterface typeDescriptor = Factory.getInstance().getMetadataServerInterface()
                        .getTypeDescriptor(publicType);
    
                if(typeDescriptor == null)
                {
                    return false;
                }
                
                if(!("Folder".equals(typeDescriptor.getContainerType())))
                {
                    return false;
                }
            }
            catch(RemoteException e)
            {
                // A RemoteException or ServiceException is passed to ExceptionHandler, and the
                // loop then moves on to the next object without rejecting this one.
                ExceptionHandler.handleException(e);
            }
            catch(ServiceException e)
            {
                ExceptionHandler.handleException(e);
            }
        }
        
        /*
         * At this point all the selected objects are located under Folder objects
         */
        SimpleObject[] aObjects = new SimpleObject[selectedObjects.length];
        // The loop has shown that every element is a SimpleObject, so this typed copy cannot throw
        // ArrayStoreException; TransportUtil takes the typed array.
        System.arraycopy(selectedObjects, 0, aObjects, 0, selectedObjects.length);
        return TransportUtil.areObjectsTransportable(aObjects);
    }

    public boolean isValidForContext(WsActionContextInterface context)
    {
        Object[] selection = context.getSelectedObjects();
        return isSelectionValid(selection);
    }

    /**
     * Prompts for a target folder and copies the objects into it.
     * 
     * @param frmParent
     *            the parent frame.
     * @param aObjects
     *            the objects to copy.
     */
    private void showCopyToFolderDialog(JFrame frmParent, SimpleObject[] aObjects)
    {
        MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
        try
        {
            MdObjectStore store = factory.createObjectStore(null, "ShowCopyToFolderDialog");
            try
            {
                // A null result from the folder prompt ends the method with nothing copied, and
                // the finally block still disposes the store.
                Tree mdoTree = (Tree)WsMetadataUtil.promptForFolder(null, false);
                if(mdoTree != null)
                {
                    FolderInterface folder = (FolderInterface)Factory.getInstance().getObject(mdoTree);
                    // copy must run before paste: it loads the converted logical objects into
                    // CopyPasteUtil, and paste then places them into the chosen folder, limited to
                    // the types the Factory supports.
                    CopyPasteUtil.copy((SimpleLogicalObjectInterface[])ObjectConverter.getInstance().convertToLogicalObjects(aObjects));

                    TypeInterface[] aSupportedTypes = Factory.getInstance().getTypesSupported();
                    CopyPasteUtil.paste(folder, aSupportedTypes);

                    // objectsWerePasted and getObjectsPasted read the outcome of the paste just
                    // above, so only the objects actually pasted are announced as modified.
                    if(CopyPasteUtil.objectsWerePasted())
                    {
                        TransportUtil.generateObjectsModifiedEvent(CopyPasteUtil.getObjectsPasted());
                    }
                }
            }
            catch(LogicalTypeException ex)
            {
                MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
            catch(MdException ex)
            {
                MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
            }
            finally
            {
                // The store is disposed after success and after either handled exception. A
                // RemoteException from createObjectStore skips this block because no store was
                // created.
                store.dispose();
            }
        }
        catch(RemoteException e)
        {
            Workspace.handleRemoteException(e);
        }
    }
}
