package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdSecurityUtil;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Model of an OLAP cube, with its verification, performance-option and
 * codegen-flag helpers.
 */
public class OLAPCube extends AbstractOLAPModel {
	/////////////////////////////
	// PRIVATE DATA MEMBERS:

    // Resource bundle for messages (package private)
    static WAdminResource bundle = new WAdminResource(OLAPCube.class);
	private UsageVersion usageVersion;

	// Verification support
	private String originalName;
	
	
	// Repository support
	private MdObjectStore objectStore;
	
	// Implementation data members:
	private StringBuffer cubeVerifyMessage;
	private List schemaList;

	// Verification error level
	private int errorLevel;

	// Cube associations.
	private OLAPSchema schema;
	private OLAPSchema originalSchema;
	private Tree originalFolder;
	
	// Helper methods
	StringBuffer verifyMetadata() throws OLAPException {
		boolean isMetadataCheckable = true;
		// This must run before anything appends to cubeVerifyMessage, which the later steps use
		// without a null check.
		getCubeVerifyMessage();
		verifyVersionNumber();
		// The table set must be loaded before its verification, because this.tableSet is
		// dereferenced on the next line.
		getTableSet();
		StringBuffer tableSetMessage = this.tableSet.verifyMetadata();
		this.cubeVerifyMessage.append(tableSetMessage);
		if (tableSetMessage.length() != 0) {
			// A table-set problem stops the remaining checks unless the owning cube reports error
			// level 1; the later checks depend on the table set being usable.
			if (this.owningCube.getErrorLevel() != 1) {
				isMetadataCheckable = false;
			}
		}
		
		// Conditionally initialize other property sets that would benefit
		// in strengthened verification by having TableSet objects available.
		if (isMetadataCheckable) {
			verifyMetadataOLAPSchema();
			verifyMetadataPath();
			getDimensionSet();
			StringBuffer dimensionMessage = this.dimensionSet.verifyMetadata();
			// The dimension message is appended only when it is not blank, unlike the measure,
			// property and aggregation messages, which are appended as they are.
			if(!ModelUtilities.isBlank(dimensionMessage.toString()))
				this.cubeVerifyMessage.append(dimensionMessage);
			
			
			this.cubeVerifyMessage.append(this.getMeasureSet().verifyMetadata());
			this.cubeVerifyMessage.append(this.getOLAPMemberPropertySet().verifyMetadata());
			this.cubeVerifyMessage.append(this.getAggregationSet().verifyMetadata());
			
			// Level 3 is assigned only when no level has been set yet (-1) and some message was
			// collected, so a level set earlier by a nested check is kept.
			if (errorLevel == -1 && this.cubeVerifyMessage.length() > 0) {
				errorLevel = 3;
			}
		}
		return this.cubeVerifyMessage;
	}
	
	@Override
	public void verifyName() throws OLAPException 
	{
		verifyErrorLevelChecked();
		getName();
		super.verifyName();
		verifySASName(); 
		ModelUtilities.verifyPublicTypeName(this.name);
		
		// To avoid conflict with jobs (generated compute flows) we require
		// cube names to be unique with other jobs.
		OLAPSchema s = getAssociatedOLAPSchema(); 
		Tree t = getFolder();
		String n = getName();
		
		// ensure name is unique to folder and OLAPSchema
		//
		if(originalName==null || !originalName.equalsIgnoreCase(n)) {
			if ( !(ModelUtilities.isCubeNameUniqueToFolder(n, t) ) )
				throw new OLAPException(bundle.getString("OLAPCube.CubenameUniqueToFolder.txt"),0);
			if ( !(ModelUtilities.isCubeNameUniqueToOLAPSchema(n,s) ) )
				throw new OLAPException(bundle.getString("OLAPCube.CubenameUniqueToSchema.txt"),0);
			if ( !(ModelUtilities.isJobNameUniqueToFolder(n, t) ) )
				throw new OLAPException(bundle.formatString("OLAPCube.JobnameUniqueToSchema.fmt", n),0);

		} 
	
		// Moving the cube to another schema or folder needs the uniqueness checks again, even when
		// the name did not change.
		if(originalSchema!=s && !ModelUtilities.isCubeNameUniqueToOLAPSchema(n,s))
				throw new OLAPException(bundle.getString("OLAPCube.CubenameUniqueToSchema.txt"),0);
		if(originalFolder!=t) {
			if ( !(ModelUtilities.isCubeNameUniqueToFolder(n, t) ) )
				throw new OLAPException(bundle.getString("OLAPCube.CubenameUniqueToFolder.txt"),0);
				if ( !(ModelUtilities.isJobNameUniqueToFolder(n, t) ) )
					throw new OLAPException(bundle.formatString("OLAPCube.JobnameUniqueToSchema.fmt", n),0);
		} 
	}

	/**
	 * Method verifyOLAPSchema checks that the OLAP schema associated with this cube,
	 *  when it differs from the original schema, is writable by the current user.
	 * If not, this method will throw an <b>OLAPException</b>.
	 *
	 * It also throws an exception if no schema is associated with this cube.
	 * 
	 * @throws OLAPException			   An error associated with verification has occurred.
	 */
	public void verifyOLAPSchema() throws OLAPException {
		verifyErrorLevelChecked();
		if (schema == null) {
			throw new OLAPException(bundle.getString("OLAPCube.NoSchemaSelected.txt"),0);			
		}
		try {
	        // Write permission is checked only when the schema differs from the original one;
	        // identity comparison means a different object for the same schema is checked again.
	        if (schema != originalSchema) {
	        	MdFactory factory = objectStore.getFactory();
	        	MdSecurityUtil securityUtil = factory.getSecurityUtil();
	        	if (! securityUtil.isWriteAuthorized(schema.getCMetadataType(), schema.getId())) {
	        	    throw new OLAPException(bundle.formatString("OLAPcube.NoWriteSchema.fmt.txt", schema.getName()),0);
	        	}
	        }
		}
		catch(java.rmi.RemoteException e)
		{
			throw new OLAPException(
				bundle.getString("MdException.GenericError.txt"), e, 12);
		} 
		catch (MdException error) {
			throw new OLAPException(
					bundle.getString("MdException.GenericError.txt"), error, 12);
		}
	}
	/**
	 * Method verifySchemaList checks that when this cube's schema list is retrieved
	 * from the metadata repository, it is not empty.
	 * If it is empty, this method throws an <b>OLAPException</b>.
	 *
	 * @throws OLAPException		    An error associated with verification has occurred.
	 */
	public void verifySchemaList() throws OLAPException {
		verifyErrorLevelChecked();
		// The schema list is fetched from the repository once and then cached, so schemas added
		// later are not seen by this instance.
		if (schemaList == null) {
			schemaList = ModelUtilities.getOLAPSchemas(getObjectStore());
		}
		if (schemaList.size() == 0) {
			throw new OLAPException(bundle.getString("OLAPCube.noSchemas.txt"),0);			
		}
	}
	/**
	* Throws an <b>OLAPException</b> if the version of the 
	* client was unable to process the cube.
	* @throws OLAPException
	*/
	
	private void verifyVersionNumber() throws OLAPException  {
		Cube cb = (Cube) metadataObject;
		try {
			UsageVersion usageVersion = UsageVersion.decode(cb.getUsageVersion());
			// Only cubes whose usage version is compatible with the 4.0.0 to 5.0.0 range can be
			// processed; the error message reports just the major version.
			if (!usageVersion.isCompatible(new UsageVersion(4,0,0),new UsageVersion(5, 0, 0))) {
				throw new OLAPException(bundle.formatString("OLAPCube.WrongVersion.fmt.txt", String.valueOf(usageVersion.getMajorVersion())),0);
			}
		}
		catch (RemoteException ex) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), ex, 12);
		}
	}
    public void verifyPerformanceOptionConcurrent(Integer inputConcurrent) {
        // Zero is allowed; only negative values are rejected. A null argument throws
        // NullPointerException on unboxing, which applies to every performance-option check here.
        if (inputConcurrent.intValue() < 0) {
            if (Workspace.isDebug()) {
                Workspace.getDefaultLogger().debug(
				"(CONCURRENT) The number of aggregations to create in parallel must be an integer greater than or equal to "+
                    Integer.toString(0) + ".");
            }
			
            throw new IllegalArgumentException(
				bundle.formatString("OLAPCube.Concurrent.fmt.txt",
				"(CONCURRENT) ",
				Integer.toString(0)));
        }
    }
	
    public void verifyPerformanceOptionIndexsortsize(Integer inputIndexSortSize) {
		// The upper bound can never be exceeded by an int, so in effect only the minimum of 32 is
		// enforced. Both sides are always evaluated because of the non-short-circuit |.
		if ((inputIndexSortSize.intValue() < 32) |
			(inputIndexSortSize.intValue() > Integer.MAX_VALUE)) {
			if (Workspace.isDebug()) {
				Workspace.getDefaultLogger().debug(
					"(INDEXSORTSIZE) The amount of memory (in megabytes) available for aggregation creation must be between " +
					Integer.toString(32) + " and " +
					Integer.toString(Integer.MAX_VALUE) + ".");
			}
			
			throw new IllegalArgumentException(
				bundle.formatString("OLAPCube.IndexSortSize.fmt.txt",
				"(INDEXSORTSIZE) ",
				Integer.toString(32),
				Integer.toString(Integer.MAX_VALUE)));
		}
	}
	
    public void verifyPerformanceOptionMaxthreads(Integer inputMaxThreads) {
		// Valid thread counts run from 0 to 65536 inclusive.
		if ((inputMaxThreads.intValue() < 0) |
			(inputMaxThreads.intValue() > 65536)) {
			if (Workspace.isDebug()) {
				Workspace.getDefaultLogger().debug(
					"(MAXTHREADS) The maximum number of threads used to create aggregation index must be between " +
					Integer.toString(0) + " and " +
					Integer.toString(65536) + ".");
			}
			
			throw new IllegalArgumentException(
				bundle.formatString("OLAPCube.MaxThreads.fmt.txt",
				"(MAXTHREADS) ",
				Integer.toString(0),
				Integer.toString(65536)));
		}
	}
	
    public void verifyPerformanceOptionAsyncIndexLimit(Integer inputIndexLimit) throws OLAPException {
        // Zero passes this check even though the debug text says the value must be greater than 0.
        if (inputIndexLimit.intValue() < 0) {
            if (Workspace.isDebug()) {
                Workspace.getDefaultLogger().debug(
				"(ASYNCINDEXLIMIT) The minimum number of indexes to create at one time must be greater than " +Integer.toString(0) + ".");
            }
			
            throw new IllegalArgumentException(
				bundle.formatString("OLAPCube.AsyncIndexLimit.fmt.txt",
				"(ASYNCINDEXLIMIT) ",
				Integer.toString(0)));
        }
    }

    public void verifyPerformanceOptionPartsize(Integer inputPartsize) {
        // 16 is the smallest size accepted.
        if (inputPartsize.intValue() < 16) {
            if (Workspace.isDebug()) {
                Workspace.getDefaultLogger().debug(
				"(PARTSIZE) The number of aggregations to create in parallel must be " +Integer.toString(16) + " or more.");
            }
			
            throw new IllegalArgumentException(
				bundle.formatString("OLAPCube.PartSize.fmt.txt",
				"(PARTSIZE) ",
				Integer.toString(16)));
        }
    }

    public void verifyPerformanceOptionSegsize(Integer inputSegsize) {
        // 1 is the smallest size accepted.
        if (inputSegsize.intValue() < 1) {
            if (Workspace.isDebug()) {
                Workspace.getDefaultLogger().debug(
				"(SEGSIZE) The number of observations (in kilobytes) to include in the index component file segment must be "+
                    Integer.toString(1) + " or more.");
            }
			
            throw new IllegalArgumentException(
				bundle.formatString("OLAPCube.SegSize.fmt.txt",
				"(SEGSIZE) ",
				Integer.toString(1)));
        }
    }

	
	/**
	 * Generate the code fragment for the SAS session option VALIDVARNAME.
	 * 
	 * @param value    			Value representing the alternative modes:
	 *							 <ul>
	 *							<li> 1 = V7</li>
	 *							<li> 2 = UPCASE</li>
	 *							<li> 3 = ANY</li>
	 *							</ul>
	 * @return			String	The OPTIONS statement followed by blank lines
	 * @throws IllegalArgumentException	if the value parameter is outside of the valid range of values
	 *							 (1 through 3).
	 */
	String generateCodeValidVarNameOption(int value) {
		StringBuilder code = new StringBuilder(32);
		switch(value) {
			case 1: {
				code.append("OPTIONS VALIDVARNAME=V7;");
				break; 
			}
			case 2: {
				code.append("OPTIONS VALIDVARNAME=UPCASE;");
				break; 
			}
			case 3: {
				code.append("OPTIONS VALIDVARNAME=ANY;");
				break; 
			}
			default: {
				Integer v = value;
				throw new IllegalArgumentException(v.toString() + 
								" does not represent a VALIDVARNAME value");
			}
		}
		code.append(ModelUtilities.newline);
		code.append(ModelUtilities.newline);  
		code.append(ModelUtilities.newline);
		
		return  code.toString();
	}
	
	/**
     * Returns whether the specified int represents a valid SAS code file generation 
	 * flag.
	 * 
	 * @param flagName			One of the single-bit flags 1, 2, 4, 8 or 16.
     * @return boolean		    <code>true</code> if <code>flagName</code> is a
	 *							 valid flag name; otherwise <code>false</code>.
 	 */
	private static boolean isValidCodegenFlag(int flagName) {
		boolean retVal = false;
		
		// Only single bits are accepted, so a combined value such as 3 is rejected even though
		// each of its bits is valid.
		if ((flagName == 1) ||
			(flagName == 2) ||
			(flagName == 4) ||
			(flagName == 8) ||
			(flagName == 16)) {
			retVal = true;
		}			

		return retVal;
	}
			
	/**
     * Returns whether the specified int represents a valid set of SAS codegen
	 * flags.
	 * 
	 * @param flags			A set of codegen flags
     * @return boolean		<code>true</code> if <code>flags</code> is a
	 *  					 valid set of flags (valid flags ORed together);
	 *                       otherwise <code>false</code>.
 	 */
	private static boolean isValidCodegenFlagSet(int flags) {
		boolean retVal = false;
		
		// Every value from 0 to 31 is accepted, because any OR of the five bits 1, 2, 4, 8 and 16
		// falls in that range; 0 means no flags set.
		if ((flags >= 0) && (flags <= 31)) {
			retVal = true;
		}			
					
		return retVal;
	}
		
	/**
     * Returns whether the specified codegen flag is enabled in a set of flags.
	 *  
	 * @param flags			A set of codegen flags
     * @param flagName			A codegen flag.
     * @return boolean		    <code>true</code> if <code>flagName</code> is
	 *  						 set in <code>flags</code>; otherwise <code>false</code>.
	 */
	private static boolean isCodegenFlagEnabled(int flags, int flagName) {
		boolean retVal = false;
		int bitMask;
		
		bitMask = flagName;
		// For a single-bit flag this is the same as a nonzero test; for example, flags 21 (16+4+1)
		// and flagName 4 gives 4, so the flag is enabled.
		if ((flags & flagName) == bitMask) {
			retVal = true;
		}
		return retVal;
	}
	
	/**
	 * Sets a codegen flag, and returns a new codegen flag set representing the 
	 * change.
	 * 
     * @param curFlags			A set of codegen flags
     * @param flagName			A codegen flag.
     * @param flagValue			<code>true</code> if the flag is to be set;
	 *                           <code>false</code> if the flag is to be unset.
	 *
	 * @return int				A new flag set with the specified flag enabled or
	 *							 disabled. 
	 */
	public static int setCodegenFlag(int curFlags, int flagName, boolean flagValue) {
		int flags = curFlags;
		
		// Both the flag and the current set are checked before any bit is changed, so an invalid
		// input never yields a partly updated flag set.
		if (!isValidCodegenFlag(flagName)) {
			Integer v = flagName;
			throw new IllegalArgumentException(v.toString() + 
							" is not a valid OLAPCube codegen flag");
		}
		if (!isValidCodegenFlagSet(curFlags)) {
			Integer v = curFlags;
			throw new IllegalArgumentException(v.toString() + 
							" is not a valid OLAPCube flagSet value");
		}
		if (flagValue) {  // Turn flag ON
			flags |= flagName;
		} 
		else { // Turn flag OFF
			// only clear the flag if it is currently set
			if (flagName <= flags) {	
				if (isCodegenFlagEnabled(flags, flagName)) {
					// XOR clears the bit here only because the enclosing check proved it is set;
					// without that check XOR would turn the flag on instead of off.
					flags ^= flagName;
				}
			}
		}
		return flags;
	}
	
	/**
     * Returns whether the specified codegen flag is enabled.
	 * 
	 * @param curFlags			A set of codegen flags
     * @param flagName			A codegen flag.
     * @return boolean			<code>true</code> if <code>flagName</code> is
	 *							 set in <code>curFlags</code>; otherwise <code>false</code>.
	 */
	public static boolean getCodegenFlag(int curFlags, int flagName) {
		boolean flagValue=false;

		if (!isValidCodegenFlag(flagName)) {
			Integer v = flagName;
			throw new IllegalArgumentException(v.toString() + 
							" is not a valid OLAPCube codegen flag");
		}
		if (!isValidCodegenFlagSet(curFlags)) {
			Integer v = curFlags;
			throw new IllegalArgumentException(v.toString() + 
							" is not a valid OLAPCube flagSet value");
		}
		
		if ((curFlags & flagName) == flagName) {
			flagValue = true;
		}
		return flagValue;
	}

	/**
	 * Generate the code fragment for the SAS library names 
	 * configuration section.
	 * 
	 * @param flags             A set of codegen flags.
	 * @param code              The buffer the code fragment is appended to.
	 * @throws OLAPException	Indicates that an OLAP related exception has occurred.
	 */
	private void genLibnames(int flags, StringBuffer code) throws OLAPException {
		boolean noPrompt;
		// Flag 16 selects the table set's generated code in place of the libname code that is
		// built from the flags.
		noPrompt = getCodegenFlag(flags, 16);

		// load the TableSet if it is not available yet
		if (this.tableSet == null) {
			getTableSet();
		}
		
		if (noPrompt) {
			code.append(this.tableSet.generateCode());
		}
		else {
			try {
				code.append(this.tableSet.getLibnameCode(flags));
			} catch (MdException error) {
			    throw new OLAPException (bundle.getString("MdException.GenericError.txt"), 
			            error, 12);
			} catch (RemoteException re) {
				// A remote failure is passed to the workspace handler rather than thrown, so the
				// method can return with no libname code appended.
				Workspace.handleRemoteException(re);
			}
		}
	}
}
