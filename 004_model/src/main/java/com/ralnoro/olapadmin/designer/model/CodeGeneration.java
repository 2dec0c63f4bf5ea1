package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAdminResource;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.rmi.RemoteException;

/**
 * Utility for save code AND executing code.  Has main static methods to save all the different
 * types of code.
 */
public class CodeGeneration implements ClassifierMapUtilityInterface {
    
    /**
     * This bundle supplies the localized comment headers and the metadata-change message.
     */
    private static WAdminResource bundle = new WAdminResource(
            CodeGeneration.class);

    
    /**
     * Constant to indicate that a code save operation should not overwrite an existing file
     */    
    public static final int APPEND = 1;

    /**
     * Constant to indicate that a code save operation should overwrite an existing file
     */
    public static final int NOAPPEND = 0;

    /**
     * Empty constructor
     *
     */
    public CodeGeneration() {};

    
    /**
     * The cube is taken as the first classifier target of the map. Error levels 1 and 2 clear to 0
     * and use the cube's verify message; any other level reports metadata changes. A non-blank
     * message aborts generation as an MdException.
     */
    public void executeUtility(CodegenRequest codegenRequest, ClassifierMap classifierMap)
    throws MdException, RemoteException {

        try {

            Cube cube;

            cube = (Cube) classifierMap.getClassifierTargets(true).elementAt(0);
            
            OLAPCube olapCube = new OLAPCube(cube);
            
            int errorLevel = olapCube.getErrorLevel();
            
            String message = "";
            if (errorLevel != OLAPCube.ERROR_MISSING_LOADTABLE && errorLevel != OLAPCube.ERROR_MISSING_LOADTABLE_LIBRARY) {
                errorLevel = 2;
                message = bundle.formatString("OLAPCube.MetadataChanges.fmt.txt", cube.getName());

            } else {
                errorLevel = 0;
                message = olapCube.getCubeVerifyMessage().toString();
            }
                        
            if (!ModelUtilities.isBlank(message)) {
                throw new MdException(message);
            } 

            StringBuffer procOlap  = olapCube.generateCodeExecuteUtility();

            codegenRequest.addSourceCode(procOlap.toString());

        } catch (OLAPException olapError) {
            String message = olapError.getLocalizedMessage();
            Throwable root = olapError.getCause();
            if (root instanceof MdException) {
                message = root.getLocalizedMessage();
            }
            throw new MdException(message);
        }
    }

    /**
     * Saves the PROC OLAP code that deletes and fully defines a cube.
     * 
     *  @param inputCube - cube object
     *  @param inputPath - path of the file to save the code to
     *  @param toAppend - constants APPEND/NOAPPEND
     *  @return boolean: true if the write completed successfully
     */
    public static boolean saveFullProcCode(OLAPCube inputCube, 
        String inputPath, int toAppend) throws OLAPException {
        
        OLAPCube olapCube = inputCube;
        
        try {
            File storeFileTo = new File(inputPath);
            FileWriter fileWriter = null;
            if (toAppend == APPEND) {
                fileWriter = new FileWriter(storeFileTo, true);
            } else { 
                fileWriter = new FileWriter(storeFileTo);
            }
            // If a write throws, the IOException is rethrown as OLAPException code 0 without
            // closing the writer, so the file handle stays open.
            BufferedWriter writer = new BufferedWriter(fileWriter);
            
            writer.newLine();
            writer.newLine();
            // The delete code is wrapped in a block comment so the saved file shows how to delete
            // the cube without running the delete, followed by the full definition.
            writer.write( ModelUtilities.generateBlockCommentStart(
                    bundle.getString("CodeGeneration.DeleteCubeComment.txt")));
            writer.write(olapCube.generateCodeDelete(true).toString());
            writer.write(ModelUtilities.generateBlockCommentEnd());
            writer.write(olapCube.generateCodeLongForm().toString());
            
            writer.flush();
            writer.close();
            fileWriter.close();
            
        } catch (IOException error) {
            throw new OLAPException(error.getLocalizedMessage(),
                OLAPException.ERROR);
        }
        return true;
    }
    
    /**
     * Saves the PROC OLAP code that can be used to build and delete a cube.
     *  @param inputCube - cube object
     *  @param inputPath - path of the file to save the code to
     *  @param toAppend - constants APPEND/NOAPPEND
     *  @return boolean: true if the write completed successfully
     */
    public static boolean saveShortProcCode(OLAPCube inputCube, 
            String inputPath, int toAppend) throws OLAPException {
        OLAPCube olapCube = inputCube;
        try {
            File storeFileTo = new File(inputPath);
            FileWriter fileWriter = null;
            if (toAppend == APPEND) {
                fileWriter = new FileWriter(storeFileTo, true);
            } else { 
                fileWriter = new FileWriter(storeFileTo);
            }
            BufferedWriter writer = new BufferedWriter(fileWriter);
            
            writer.write(ModelUtilities.newline);
            writer.write(ModelUtilities.newline);
                    
            writer.write( ModelUtilities.generateBlockCommentStart(
                    bundle.getString("CodeGeneration.DeleteCubeComment.txt")));                    
            writer.write(olapCube.generateCodeDeletePhysical(true).toString());                    
            writer.write(ModelUtilities.generateBlockCommentEnd());
            
            // Bits 1, 2 and 16 are turned on for the cube's short-form code.
            int flags = 0;
            flags = OLAPCube.setCodegenFlag(flags,
                    OLAPCube.CODEGEN_LOADTABLE_LIBREFS, true);
            flags = OLAPCube.setCodegenFlag(flags,
                    OLAPCube.CODEGEN_EXPORT_CODE, true);
            flags = OLAPCube.setCodegenFlag(flags,
                    OLAPCube.CODEGEN_NOPROMPT, true);
            
            writer.write(olapCube.generateCodeShortForm(flags).toString());
            
            writer.flush();
            writer.close();
            fileWriter.close();
            
        } catch (IOException error) {
            throw new OLAPException(error.getLocalizedMessage(),
                OLAPException.ERROR);
        } 
        return true;
    }

    /**
     * Saves the OLAP code used to define a shared dimension
     *
     *  @param inputDim - shared dimension object
     *  @param inputPath - path of the file to save the code to
     *  @param toAppend - constants APPEND/NOAPPEND
     *  @return boolean: true if the write completed successfully
     */
    public static boolean saveFullProcCodeSharedDim(
            OLAPSharedDimension inputDim, 
            String inputPath, int toAppend) throws OLAPException {

        OLAPSharedDimension olapDim = inputDim;

        try {
            File storeFileTo = new File(inputPath);
            FileWriter fileWriter = null;
            if (toAppend == APPEND) {
                fileWriter = new FileWriter(storeFileTo, true);
            } else { 
                fileWriter = new FileWriter(storeFileTo);
            }
            
            BufferedWriter writer = new BufferedWriter(fileWriter);
            
            writer.newLine();
            writer.newLine();
            writer.write(ModelUtilities.generateBlockCommentStart(
                    bundle.getString("CodeGeneration.DeleteSharedDimensionComment.txt")));
            writer.write(olapDim.generateCodeDelete(true).toString());
            writer.write(ModelUtilities.generateBlockCommentEnd());
            writer.write( olapDim.generateCodeLongForm().toString());
            
            writer.flush();
            writer.close();
            fileWriter.close();            
        } catch (IOException error) {
            throw new OLAPException(error.getLocalizedMessage(),
               OLAPException.ERROR);
        }        
        return true;
    }

    /**
     * Saves PROC OLAP code to create or delete a shared dimension
     *
     *  @param inputDim - shared dimension object
     *  @param inputPath - path of the file to save the code to
     *  @param toAppend - constants APPEND/NOAPPEND
     *  @return boolean: true if the write completed successfully
     */
    public static boolean saveShortProcCodeSharedDim(
            OLAPSharedDimension inputDim, 
            String inputPath, int toAppend) throws OLAPException {
        
        OLAPSharedDimension olapDim = inputDim;

        try {            
            File storeFileTo = new File(inputPath);
            FileWriter fileWriter = null;
            if (toAppend == APPEND) {
                fileWriter = new FileWriter(storeFileTo, true);
            } else { 
                fileWriter = new FileWriter(storeFileTo);
            }
            BufferedWriter writer = new BufferedWriter(fileWriter);
            
            writer.write(ModelUtilities.newline);
            writer.write(ModelUtilities.newline);
                                 
            writer.write(ModelUtilities.generateBlockCommentStart(
                    bundle.getString("CodeGeneration.DeleteSharedDimensionComment.txt")));                    
            writer.write(olapDim.generateCodeDeletePhysical(true).toString());                    
            writer.write(ModelUtilities.generateBlockCommentEnd());
            
            int flags = 0;
            // Unlike the cube's short form, bit 1 is turned off for shared dimensions, while 2 and
            // 16 stay on.
            flags = OLAPCube.setCodegenFlag(flags,
                    OLAPCube.CODEGEN_LOADTABLE_LIBREFS, false);
            flags = OLAPCube.setCodegenFlag(flags,
                    OLAPCube.CODEGEN_EXPORT_CODE, true);
            flags = OLAPCube.setCodegenFlag(flags,
                    OLAPCube.CODEGEN_NOPROMPT, true);
            
            writer.write(olapDim.generateCodeShortForm(flags).toString());
            
            writer.flush();
            writer.close();
            fileWriter.close();
            
        } catch (IOException error) {
            throw new OLAPException(error.getLocalizedMessage(),
                OLAPException.ERROR);
        }                
        return true;
    }

    /**
     * Saves PROC OLAP code that will add or delete data to or from an existing cube
     *  @param dataModel - AddDataModel object
     *  @param inputPath - path of the file to save the code to
     *  @param toAppend - constants APPEND/NOAPPEND
     *  @return boolean: true if the write completed successfully
     */
    public static boolean saveAddDataProcCode(AddDataModel dataModel,
            String inputPath, int toAppend) throws OLAPException {
        
        try {
            File storeFileTo = new File(inputPath);
            FileWriter fileWriter = null;
            if (toAppend == APPEND) {
                fileWriter = new FileWriter(storeFileTo, true);
            } else { 
                fileWriter = new FileWriter(storeFileTo);
            }
            BufferedWriter writer = new BufferedWriter(fileWriter);
            
            writer.newLine();
            writer.newLine();
            // The add-data code is generated with false, followed by the format update code, each
            // separated by blank lines.
            writer.write(dataModel.generateAddDataCode(false).toString());
            writer.newLine();
            writer.newLine();
            writer.write(dataModel.generateUpdateFormatSASCode().toString());
            
            writer.flush();
            writer.close();
            fileWriter.close();
            
        } catch (IOException error) {
            throw new OLAPException(error.getLocalizedMessage(),
                OLAPException.ERROR);
        }
        return true;
    }

    
    /**
     * Saves PROC OLAP code that will add or delete members of a shared dimension
     *
     *  @param dataModel - the add data model object 
     *  @param inputPath - path of the file to save the code to
     *  @param toAppend - constants APPEND/NOAPPEND
     *  @return boolean: true if the write completed successfully 
     */
    public static boolean saveAddDataSharedDimProcCode(AddDataModel dataModel,
            String inputPath, int toAppend) throws OLAPException {
        
        try {
            File storeFileTo = new File(inputPath);
            FileWriter fileWriter = null;
            if (toAppend == APPEND) {
                fileWriter = new FileWriter(storeFileTo, true);
            } else { 
                fileWriter = new FileWriter(storeFileTo);
            }
            BufferedWriter writer = new BufferedWriter(fileWriter);
            
            writer.newLine();
            writer.newLine();
            writer.write(dataModel.generateCodeSharedUpdate(false).toString());
            writer.newLine();
            writer.newLine();
                                    
            writer.flush();
            writer.close();
            fileWriter.close();
            
        } catch (IOException error) {
            throw new OLAPException(error.getLocalizedMessage(),
                OLAPException.ERROR);
        }
        return true;
    }

       
    
    /** Saves PROC OLAP code that is needs to run in order to coalesce
     *  member tables and collapse levels of a cube's aggregations
     */
    public static boolean saveCoalesceProcCode(OLAPCube olapCube, 
        String inputPath, int toAppend) throws OLAPException {
        
        // The aggregation set is read before the file is opened, so a failure here leaves the
        // target file untouched.
        AggregationSet aggregationSet = olapCube.getAggregationSet();
        
        try {
            File storeFileTo = new File(inputPath);
            FileWriter fileWriter = null;
            if (toAppend == APPEND) {
                fileWriter = new FileWriter(storeFileTo, true);
            } else { 
                fileWriter = new FileWriter(storeFileTo);
            }
            BufferedWriter writer = new BufferedWriter(fileWriter);
            
            writer.newLine();
            writer.newLine();
            writer.write(aggregationSet.generateCoalesceCode(true).toString());
            
            writer.flush();
            writer.close();
            fileWriter.close();
            
        } catch (IOException error) {
            throw new OLAPException(error.getLocalizedMessage(),
                OLAPException.ERROR);
        }
        return true;
    }
     
} // END CodeGeneration class
