/*
 * Removes the physical files of a selected cube by running generated code on an application server
 * after the user confirms. actionPerformed checks the connection, the selection and the cube's
 * generation, then opens an object store and converts the selected object to a Cube wrapped in an
 * OLAPCube. When the cube has no associated OLAP schema, repairOLAPSchema attaches one made by
 * createValidSchema, and that schema is deleted again after the generated code has run. The cube
 * is then announced as modified, and a finally block restores the cursor and releases the run-code
 * session and the store. isSelectionValid narrows the inherited check to cubes that exist and are
 * fully readable and writable.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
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

import javax.swing.JOptionPane;

/**
 * DeletePhysicalCubeAction deletes the physical files of the selected cube.
 */
public class DeletePhysicalCubeAction extends AbstractCubeSelectionAction
{
    private static final long serialVersionUID = 1L;
    private static final WAdminResource bundle = new WAdminResource(DeletePhysicalCubeAction.class);

    /**
     * Creates a new DeletePhysicalCubeAction.
     */
    public DeletePhysicalCubeAction() 
    {
        
        super(bundle, "Cube.DeletePhysicalCube", 257);
    } 
    
    /*
     * Replaces the cube's OLAP schema associations with a newly created
     * temporary schema. Returns true when the temporary schema must be
     * removed afterwards.
     */
    private boolean repairOLAPSchema(Cube jomaCube,MdObjectStore objectStore) 
           throws MdException, RemoteException
    {
        OLAPSchema schema = null;
        boolean removeSchema = false;
        
        // removeSchema is set as soon as createValidSchema returns, before the null check, so the
        // result is true whenever no exception is thrown. actionPerformed ignores the result and
        // keeps its own flag.
        schema = createValidSchema(objectStore);
        removeSchema = true;
    
        if(schema != null)
        {
            AssociationList schemas = jomaCube.getAssociatedOLAPSchemas(true);
            // Clearing the list first makes the temporary schema the only entry, and so the first
            // one, which actionPerformed re-reads as element 0.
            schemas.clear();
            schemas.add(schema);
            jomaCube.touch();
            
            // The cube, and its job when ModelUtilities finds one, are both touched before
            // updateMetadataAll writes the cube; the shared dimension version of this method
            // touches only the dimension.
            Job jobCube = ModelUtilities.getJobCube(jomaCube);
            
            if(jobCube != null)
            {
                jobCube.touch();
            }
            
            jomaCube.updateMetadataAll();
        }
        return removeSchema;
    }    
    
    private OLAPSchema createValidSchema(MdObjectStore objectStore) 
        throws MdException, RemoteException
    {
        
        OLAPSchema schema = null;
        
        SimpleDateFormat format = 
            new SimpleDateFormat("yyyyMMddHHmmss");
        // The name is a 14-digit timestamp in the yyyyMMddHHmmss pattern followed by the fixed
        // 29-character suffix, which gives 43 characters in all.
        StringBuffer tempName = new StringBuffer(format.format(new Date()));
        tempName.append("TEMPORARY_OLAPSCHEMA_DONOTUSE");
        
        // substring(9,17) keeps the eight characters at indices 9 to 16, and throws
        // StringIndexOutOfBoundsException if the repository ID is shorter than 17 characters.
        String shortFQID = Workspace.getMdFactory().getOMIUtil().getFoundationReposID().
            substring(9,17);
        // The schema is created in the caller's object store, then named, touched and written at
        // once, so it exists on the server before the cube is linked to it.
        schema = (OLAPSchema) Workspace.getMdFactory()
        .createComplexMetadataObject(objectStore,"","OLAPSchema", shortFQID);
        schema.setName(tempName.toString());
        schema.touch();
        schema.updateMetadataAll();
        return schema;
    }

    
    /**
     * Deletes the physical files of the selected cube after the user
     * confirms.
     * 
     * @param aSelectedObjects -
     *            the selected objects.
     */
    protected void actionPerformed(Object[] aSelectedObjects) 
    {
        if (Utilities.isConnectedToMetadataServer(true))
        {
        
            clearCurrentObject();
            
            // The selection is checked again here, which re-reads the permissions of the first
            // selected object; if the check fails, the else branch at the end shows the
            // no-permissions message.
            if (isSelectionValid(aSelectedObjects))
            {
                // Only the first selected object is examined, and when isCurrentGeneration returns
                // false the action does nothing and shows no message.
                if (isCurrentGeneration(aSelectedObjects[0]))
                {
                    WsRunCode wsRunCode = null;
                    String message = "";
                    String title = "";    
                    Workspace workspace = Workspace.getWorkspace();
                    MdObjectStore store = null;
                    try   
                    {
                        int choice = MessageUtil.displayMessage(
                               bundle.getString("Cube.DeletePhysical.YES_NO.prompt.txt"), 
                               bundle.getString("Cube.DeletePhysical.window.title"),
                               JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);           
                    // Declining the prompt skips all the work; the finally block still resets the
                    // cursor and finds wsRunCode and store both still null.
                    if (choice == JOptionPane.YES_OPTION) 
                    {
                        // The wait cursor covers only the creation of the object store. It is
                        // reset right after, and reset again in the finally block in case creation
                        // throws.
                        workspace.setCursor(Cursor.getPredefinedCursor(
                            Cursor.WAIT_CURSOR)); 
                        store = Workspace.getMdFactory()
                            .createObjectStore(null, "DeletePhysicalAction");
                        workspace.setCursor(Cursor.getPredefinedCursor(
                            Cursor.DEFAULT_CURSOR)); 
                
                        // The map pairs the cube's FQID with its metadata type and becomes the
                        // payload of the modified event that is fired at the end.
                        HashMap map = new HashMap(1);

                        WsAppServer applicationServer = WsRunCode.getServer();

                        // With no application server, or when WsRunCode reports a submit error,
                        // nothing is deleted and no event is fired.
                        if (applicationServer != null)
                        {
                            wsRunCode = new WsRunCode(applicationServer);
                            if (!wsRunCode.hasSubmitError)
                            {
                                SimpleObject obj = 
                                    (SimpleObject) aSelectedObjects[0];

//                              convert to JOMA
                                Cube cube = (Cube)ObjectConverter.getInstance().convertToJOMAObject(store, obj);
                                OLAPCube olapCube = new OLAPCube(cube);

                                map.put(cube.getFQID(), cube
                                    .getCMetadataType());
                                message =  
                                 bundle.getString("DeleteCubeProgressIndicator.Msg.Message.txt");
                                title = 
                                 bundle.getString("DeleteCubeProgressIndicator.Msg.window.title");
                           
                                AssociationList schemas = 
                                   cube.getAssociatedOLAPSchemas(true);
                                
                                OLAPSchema schema = null;
                                
                                boolean removeSchema = false;
                                
                                // Only the first associated schema is used. An empty association
                                // list leaves schema null and leads into the temporary-schema path
                                // below.
                                if(!schemas.isEmpty())
                                {
                                    schema = (OLAPSchema) schemas.get(0);
                                }
                                
                                if(schema == null)
                                {
                                    removeSchema = true;
                                    
                                    repairOLAPSchema(cube,store); 
                                    
                                    schemas = cube.getAssociatedOLAPSchemas(true);
                                    
                                    if(!schemas.isEmpty())
                                   {
                                       schema = (OLAPSchema) schemas.get(0);
                                   }
                                
                                    // The OLAPCube wrapper is given the temporary schema and saves
                                    // only its schema setting, so the code generated next refers
                                    // to that schema.
                                    olapCube.setAssociatedOLAPSchema(schema);
                                    olapCube.updateMetadataOlapSchemaOnly();
                                } 
                                
                                // The generated code is built from the wrapper with the schema
                                // attached, so the temporary schema can only be deleted after this
                                // call.
                                wsRunCode.executeCode(olapCube
                                        .generateCodeDeletePhysical(), message, title);
                                    
                                // remove the temporary schema.
                                if(removeSchema)
                                {
                                    Workspace.getMdFactory().deleteMetadataObject(schema);
                                }
                                
                                MdFactory factory = workspace.getMdObjectFactory();       
                                // This event is fired after the delete, so listeners receive the
                                // cube entry recorded in map.
                                Workspace.getMdFactory().fireMdObjectsModified(new 
                                        MdFactoryEvent(factory,map));  
                            }                     
                        }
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
                    // This runs on every path, including exceptions and a declined prompt. term
                    // and dispose are called only for what was created, and a RemoteException from
                    // them is caught here and goes no further.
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
       //even if cube permission says we have rights to delete, we really need w/r access

       if (selectionOk) {
          // This call is made only for its effect, before the next line reads the inherited
          // permission fields; only the first selected object is passed to it.
          AbstractCubeSelectionAction.getCubePermissions((SimpleObject) selectedObjects[0]);
          // The non-short-circuit & evaluates all three flags and gives true only when the cube
          // exists and is both fully writable and fully readable.
          selectionOk = canWriteAllCube & canReadAllCube & exists;
       }
       return selectionOk;

    }
    
}
