/*
 * Removes the physical files of a selected shared dimension by running generated code on an
 * application server. actionPerformed converts the selection to a SharedDimension wrapped in an
 * OLAPSharedDimension. It refuses when canActionBePerformed fails or when cubes that use the
 * dimension still physically exist, and otherwise asks for confirmation. After confirmation it
 * opens an object store and, when the dimension has no schema, attaches a temporary OLAP schema
 * through repairOLAPSchema and createValidSchema. It then runs the delete code, deletes that
 * temporary schema and announces the dimension as modified. A finally block resets the cursor and
 * releases the run-code session and the store. isSelectionValid requires the dimension to exist
 * and to be fully readable and writable.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.WsRunCode;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Cursor;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * DeletePhysicalSharedDimensionAction deletes the physical files of the
 * selected shared dimension.
 */
public class DeletePhysicalSharedDimensionAction 
    extends AbstractSharedDimensionSelectionAction
{
    private static final long serialVersionUID = 1L;
    private static final WAdminResource bundle = new WAdminResource(DeletePhysicalSharedDimensionAction.class);

    /**
     * Creates a new DeletePhysicalSharedDimensionAction.
     */
    public DeletePhysicalSharedDimensionAction() 
    {
        
        super(bundle, "SharedDimension.DeletePhysicalCube", 257);
    } 
    
    
        /*
         * Replaces the shared dim's OLAP schema associations with a newly
         * created temporary schema so the shared dim can be deleted.
         * Returns true when the temporary schema must be removed afterwards.
         */
        private boolean repairOLAPSchema(SharedDimension jomaDim,MdObjectStore objectStore) 
               throws MdException, RemoteException
        {
            OLAPSchema schema = null;
            boolean removeSchema = false;
            
            schema = createValidSchema(objectStore);
            // removeSchema becomes true here, before schema is tested, so any normal return gives
            // true; actionPerformed does not use the result.
            removeSchema = true;
        
            if(schema != null)
            {
                AssociationList schemas = jomaDim.getAssociatedOLAPSchemas(true);
                // After the clear, the temporary schema is the only entry, which is what
                // actionPerformed re-reads as element 0. Unlike the cube version, no job object is
                // touched here.
                schemas.clear();
                schemas.add(schema);
                jomaDim.touch();
                jomaDim.updateMetadataAll();
            }
            return removeSchema;
        }    
        
        private OLAPSchema createValidSchema(MdObjectStore objectStore) 
            throws MdException, RemoteException
        {
            
            OLAPSchema schema = null;
            
            SimpleDateFormat format = 
                new SimpleDateFormat("yyyyMMddHHmmss");
            // The name is the 14-digit yyyyMMddHHmmss timestamp plus the 29-character suffix,
            // which gives a 43-character name.
            StringBuffer tempName = new StringBuffer(format.format(new Date()));
            tempName.append("TEMPORARY_OLAPSCHEMA_DONOTUSE");
            
            // substring(9,17) keeps the eight characters at indices 9 to 16, and throws
            // StringIndexOutOfBoundsException if the repository ID is shorter than 17 characters.
            String shortFQID = Workspace.getMdFactory().getOMIUtil().getFoundationReposID().
                substring(9,17);
            // The schema is created, named, touched and written in one step, so it exists on the
            // server before the dimension is linked to it.
            schema = (OLAPSchema) Workspace.getMdFactory()
            .createComplexMetadataObject(objectStore,"","OLAPSchema", shortFQID);
            schema.setName(tempName.toString());
            schema.touch();
            schema.updateMetadataAll();
            return schema;
        }

    
    /**
     * Deletes the physical files of the selected shared dimension after the
     * user confirms.
     * 
     * @param aSelectedObjects -
     *            the selected objects.
     */
    protected void actionPerformed(Object[] aSelectedObjects) 
    {      
        if (Utilities.isConnectedToMetadataServer(true))
        {
        
            clearCurrentObject();
        
            // Unlike the cube action, there is no generation check here. A failed selection check
            // goes straight to the no-permissions message in the final else branch.
            if (isSelectionValid(aSelectedObjects))
            {
                WsRunCode wsRunCode = null;
                String message = "";
                String title = "";    
                Workspace workspace = Workspace.getWorkspace();
                MdObjectStore store = null;
                try   
                {
                    SimpleObject obj = 
                        (SimpleObject) aSelectedObjects[0];

                    // convert to JOMA
                    SharedDimension dim = (SharedDimension) ObjectConverter.getInstance()
                            .convertToJOMAObject(store, obj);
                    OLAPSharedDimension olapDim = 
                        new OLAPSharedDimension(dim);
                    
                    /*
                     * We must also check if the dim is being used in any cubes
                     * before removing physical files.
                     */
                    boolean canSeeAllCubes = olapDim.canActionBePerformed();
                    // When canActionBePerformed returns false, only the
                    // NoPermissionsRemovePhysicalFiles message is shown, and nothing is prompted
                    // or deleted.
                    if (canSeeAllCubes)
                    {
                       List checkPhysicalCubes =
                           olapDim.physicallyExistingCubes();
                        String indentBuffer ="   "; 
                        String delimeter = ", ";
                        // Any cube that still has physical files blocks the delete. The cube list
                        // goes to stringListFormatter with a three-space indent string and a ", "
                        // delimiter for the message, and no confirmation is asked.
                        if (!checkPhysicalCubes.isEmpty())
                        {
                           MessageUtil.displayMessage(
                                 bundle.formatString("BuildSharedDimension.Cubes.PhysicallyExists.fmt.txt",
                                       ModelUtilities.stringListFormatter(checkPhysicalCubes,
                                             indentBuffer,delimeter
                                   )));
                        }
                        else
                        {
                            int choice = MessageUtil.displayMessage(
                                   bundle.getString("SharedDimension.DeletePhysical.YES_NO.prompt.txt"), 
                                   bundle.getString("SharedDimension.DeletePhysical.window.title"),
                                   JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);           
                        // Declining leaves store and wsRunCode null, so the finally block only
                        // resets the cursor.
                        if (choice == JOptionPane.YES_OPTION) 
                        {
                            // The wait cursor is set here and reset only in the finally block, so
                            // it stays on through the run of the generated code.
                            workspace.setCursor(Cursor.getPredefinedCursor(
                                Cursor.WAIT_CURSOR)); 
                            store = Workspace.getMdFactory()
                                .createObjectStore(null, "DeletePhysicalAction");              
                            // This single-entry map holds the dimension's FQID and its metadata
                            // type, and it is the payload of the modified event.
                            HashMap map = new HashMap(1);
    
                            WsAppServer applicationServer = WsRunCode.getServer();
                            
                            // Without a server, or when WsRunCode reports a submit error, no code
                            // runs and no event is fired, but the cleanup in the finally block
                            // still happens.
                            if (applicationServer != null)
                            {
                                wsRunCode = new WsRunCode(applicationServer);
                                if (!wsRunCode.hasSubmitError)
                                {
                                    map.put(dim.getFQID(), dim.getCMetadataType());
                                    message = 
                                        bundle.getString(
                                          "DeleteSharedDimProgressIndicator.Msg.Message.txt");
                                    title = 
                                        bundle.getString(
                                         "DeleteSharedDimProgressIndicator.Msg.window.title");
                               
                                    AssociationList schemas = 
                                       dim.getAssociatedOLAPSchemas(true);
                                    
                                    OLAPSchema schema = null;
                                    
                                    boolean removeSchema = false;
                                    
                                    // Only the first associated schema counts. An empty list means
                                    // a temporary schema is created, attached and later removed.
                                    if(!schemas.isEmpty())
                                    {
                                        schema = (OLAPSchema) schemas.get(0);
                                    }
                                    
                                    if(schema == null)
                                    {
                                        removeSchema = true;
                                        
                                        repairOLAPSchema(dim,store); 
                                        
                                        schemas = dim.getAssociatedOLAPSchemas(true);
                                        
                                        if(!schemas.isEmpty())
                                       {
                                           schema = (OLAPSchema) schemas.get(0);
                                       }
                                    
                                        // The wrapper is given the temporary schema and then saved
                                        // with updateMetadata, where the cube action uses a
                                        // schema-only update, before the delete code is generated
                                        // from it.
                                        olapDim.setAssociatedOLAPSchema(schema);
                                        olapDim.updateMetadata();
                                    } 
                                         
                                    // The code is generated from the wrapper with its schema
                                    // attached, which is why the temporary schema is deleted only
                                    // after this call.
                                    wsRunCode.executeCode(olapDim
                                            .generateCodeDeletePhysical(true), 
                                            message, title);
                                        
                                    // remove the temporary schema.
                                    if(removeSchema)
                                    {
                                        Workspace.getMdFactory().deleteMetadataObject(schema);
                                    }
                                    
                                    MdFactory factory = workspace.getMdObjectFactory();       
                                    // This event is fired only after the delete code has run, and
                                    // it carries the one-entry map.
                                    Workspace.getMdFactory().fireMdObjectsModified(new 
                                            MdFactoryEvent(factory,map));  
                                }                     
                            }
                        } 
                        }
                    } 
                    else
                    {
                        MessageUtil.displayMessage(
                                bundle.getString(
                              "Action.SharedDimension.NoPermissionsRemovePhysicalFiles.txt"));  
                    }
                    
                } 
                catch (OLAPException error) 
                {
                    ExceptionHandler.handleException(error);
                } 
                catch (RemoteException error) 
                {
                    ExceptionHandler.handleException(error);
                } 
                catch (MdException error) 
                {
                    ExceptionHandler.handleException(error);
                } 
                finally 
                {
                    // This is reached on every path, including the blocking-cube and no-permission
                    // messages. term and dispose run only for what was created, and a
                    // RemoteException from them is caught here.
                    workspace.setCursor(Cursor
                            .getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    try
                    {
                        if (wsRunCode != null)
                        {
                            wsRunCode.term();
                        }
                        if (store != null)
                        {
                            store.dispose();
                        }
                    }
                    catch (RemoteException e)
                    {
              
                    }
                }
            }
            else 
            {
                MessageUtil.displayMessage(bundle.getString("Action.NoPermissions.txt"));
           
            }
        }
    }
    
    /**
     * gets the validity of a selection
     * 
     * @param selectedObjects
     *            the selected objects
     * @return true if the selection is valid
     */
    protected boolean isSelectionValid(Object[] selectedObjects)
    {
       boolean selectionOk = super.isSelectionValid(selectedObjects);
       //even if dimension permission says we have rights to delete, we really need w/r access

       if (selectionOk) {
           // This call is made before the next line reads the inherited canWriteAllDim,
           // canReadAllDim and exists fields; only the first selected object is passed to it.
           AbstractSharedDimensionSelectionAction.getSharedDimensionPermissions((SimpleObject) selectedObjects[0]);
           // The non-short-circuit & evaluates all three flags and gives true only when the
           // dimension exists and is both fully writable and fully readable.
           selectionOk = canWriteAllDim & canReadAllDim & exists;
       }
       return selectionOk;

    }
    
}
