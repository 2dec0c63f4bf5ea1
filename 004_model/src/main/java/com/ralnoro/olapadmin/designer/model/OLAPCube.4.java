package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.File;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class OLAPCube extends AbstractOLAPModel {
	
	// verify error level
	private boolean errorLevelChecked;	
	private List cubeMessage;

	private String physicalName;
	private String type;
	
	private MLSCaptionTable mlsCaptionTable;
	
	private Option captionPref;
	
	private Option collation;
	
	private Option compact; 
	
	private Option missingKeys;
	
	private String path;
	
	private MdObjectStore objectStore;
	
	private String sasCode;
	
	private boolean deleteCompact;
	private boolean deleteMissingKeys;
	private boolean deleteCollation;
	private boolean deleteCaptionPref;
	private boolean deleteTableOptions;
	private boolean deletePerformanceOptionCompress;
	private boolean deletePerformanceOptionDatapath;
	private boolean deletePerformanceOptionIndex;
	private boolean deletePerformanceOptionIndexpath;
	private boolean deletePerformanceOptionPartsize;
	private boolean deletePerformanceOptionSegsize;
	private boolean deleteUpdateableDimensions;
	private boolean deleteMLSCaptionTable;
	
	private Option updateableDimensions;
	
	private boolean deleteSecuritySubset;
	private Option securitySubset;
	
	private Option tableOptions;
	
	// Cube Performance Options
	private Option performanceOptionCompress;
	private Option performanceOptionDatapath;
	private Option performanceOptionIndex;
	private Option performanceOptionIndexpath;
	private Option performanceOptionSegsize;
	private Option performanceOptionPartsize;
	private Option performanceOptionConcurrent;
	private Option performanceOptionIndexSortSize;
	private Option performanceOptionMaxThreads;
	private Option performanceOptionAsyncIndexLimit;
	
	private boolean deletePerformanceOptionConcurrent;
	private boolean deletePerformanceOptionIndexSortSize;
	private boolean deletePerformanceOptionMaxThreads;
	private boolean deletePerformanceOptionAsyncIndexLimit;
	
	private StringBuffer cubeVerifyMessage;

	// resource bundle for messages
	static WAdminResource bundle = new WAdminResource(OLAPCube.class);
	
	/**
	 * Used to get the memory option for the TableSet value was set to
	 * 
	 * @return String the table set prefrence;
	 * 
	 * @throws OLAPException
	 */
	public String getCaptionTableMemPref() throws OLAPException {
		verifyErrorLevelChecked();

		String returnValue = null;
		// getOptionsSet assigns optionSet as a side effect, so calling it here guarantees the
		// field is non-null for the lookups below.
		if (optionSet == null) {
			getOptionsSet();
		}
		// The delete flag blocks reloading from metadata, so an option removed in the designer is
		// not brought back by a later getter call.
		if (captionPref == null && metadataObject != null && !deleteCaptionPref) {
			// The option name is derived from the cube name, e.g. a cube named Sales looks up
			// "Sales_cappref".
			captionPref = getOptionsSet().getOption(this, this.getName()+"_cappref", "OLAP UDT");
		}

		if(captionPref != null) {
			returnValue = captionPref.getDefaultValue();
		}
		return returnValue;
	}
	
    /**
     * Gets the collation for this cube.
     * 
     * @return String the Opion set Value
     * 
     * @throws OLAPException
     */	
	public String getCollation() throws OLAPException {
		verifyErrorLevelChecked();

		String returnOption = null;
		if (optionSet == null) {
			getOptionsSet();
		}
		if (collation == null && metadataObject != null && !deleteCollation) {
			collation = optionSet.getOption(this, "Collation", "OLAP Linguistic");
		}
		if(collation != null) {
			// Both flags are set on every call, also when the option was cached earlier.
			collation.setPropertyOption(true);
			collation.setPropertySetOption(true);
			returnOption = collation.getDefaultValue();
		}
		return returnOption;
	}
	
	/** Gets the default value for compact.
	 *
	 *  @return String the Option's default Value
	 *  
	 *  @throws OLAPException
	 */
	public String getCompact() throws OLAPException {
		verifyErrorLevelChecked();

		String returnValue = null;
		if (optionSet == null) {
			getOptionsSet();
		}
		if (compact == null && metadataObject != null && !deleteCompact) {
			compact = optionSet.getOption(this, "COMPACT_NWAY", "OLAPOption");
		}
		if(compact != null) {
			returnValue = compact.getDefaultValue();
		}
		return returnValue;
	}	
	
	/**
	 *  gets the date this object was created. Note this can be a empty string.
	 *  
	 *  @return String the date this object was created.
	 */
	public String getCreateDate() throws OLAPException {
		// A single space, not an empty string, is returned when there is no metadata object.
		String returnValue = " ";
		try {
			if (metadataObject != null) {
				returnValue = metadataObject.getMetadataCreated();
			}
			return returnValue;
		}
		catch (RemoteException e) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, 12);
		}
	}
	
	/**
	 * Gets the cubeVerifyMessage StringBuffer object. 
	 * 
	 * @return A StringBuffer.
	 */
	public StringBuffer getCubeVerifyMessage() {
		
		// Verify Error Level already checked. Check is not necessary
		if (cubeVerifyMessage == null){
			cubeVerifyMessage = new StringBuffer();
		}
		this.errorLevelChecked = true;
		return cubeVerifyMessage;		
	}
	
	/**
	 * Returs the CUBEFOLDER option associated with the cube.
	 * 
	 * @return the CUBEFOLDER value, or an empty string if the option is not set
	 * @throws OLAPException
	 */
	public String getCubeFolder() throws OLAPException {
		String returnValue = "";
		// Unlike the other option getters this one does not create the option set first, so
		// optionSet must already be set or a NullPointerException follows.
		Option cubeFolder = optionSet.getOption(this, "CUBEFOLDER", "OLAPOption");
		if(cubeFolder != null) {
			returnValue = cubeFolder.getDefaultValue();
		}
		return returnValue;
	}
	
	/**
	 *<p>For server messages associated to this cube.</p>
	 *
	 * @return Returns a <code>List</code> containing the server messages for the cube.
	 */
	public List getCubeMessage() {
		
		if (cubeMessage == null){
			cubeMessage = new ArrayList();
		}
		return cubeMessage;
	}
	
	/**
	 * Returns the <code>com.ralnoro.metadata.remote.MdObjectStore</code> for the cube.
	 * 
	 * @return the object store, or null if there is no metadata object
	 */
	public MdObjectStore getObjectStore() {
		verifyErrorLevelChecked();
		try {
			// Any RemoteException is swallowed, so callers see a null store on failure as well as
			// when there is no metadata object.
			if (objectStore == null && metadataObject != null) {
				objectStore = (MdObjectStore)metadataObject.getObjectStore();
			}
		}
		catch (RemoteException e) {
		}
		return objectStore;
	}
	
	
	/**
	 * Checks that the cube is not deleted rather than checking the error level, and creates the
	 * table set on first use.
	 */
	public TableSet getTableSet(){
		verifyDeleted();
		if (tableSet == null){
			tableSet = new TableSet(this);
		}
		return tableSet;
	}
	
	/**
	 * @return Returns a <code>OptionSet</code> container for Option objects
	 */
	public OptionSet getOptionsSet(){
		verifyErrorLevelChecked();
		if (optionSet == null){
			optionSet = new OptionSet(this);
		}
		return optionSet;
	}

	/**
	 * Get the locations of the definition path.
	 * 
	 * @return String location of the path on server
	 */
	public String getPath() throws OLAPException {

		verifyErrorLevelChecked();
		
		try {
			// The path is read from metadata only once per instance and only for objects that
			// already exist in metadata; a new cube keeps a null path until it is set elsewhere.
			if ( path == null && !isNewObject() ) {

				Cube jomaCube = (Cube)metadataObject;
				Directory directory = null;
				
				// the definition path is one for each cube
				AssociationList files = jomaCube.getAssociatedFiles(false);
				if (!files.isEmpty() ) {
					File file = (File)files.get(0);
					AssociationList directories = file.getDirectories( false );
					if (!directories.isEmpty() ) {
						directory = (Directory)directories.get(0);
					}
				}

				if (directory != null){
					path = directory.getDirectoryName();
				}
	
			}
		}	
		catch (MdException mdError) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, 12);
		}
		catch (RemoteException re) {
			throw new OLAPException (bundle.getString("MdException.GenericError.txt"), re, 12);
        }

		return path;
	}
	
	/**
	 * Returns all the performance options of this cube as one
	 * space delimited string.
	 * 
	 * @return a string for all the options
	 */
	String getPerformanceOptions() throws OLAPException {
		// Produces one space-separated line in a fixed order, e.g. "COMPRESS=true CONCURRENT=2 ...
		// SEGSIZE=8"; an unset option prints as "null".
		String options = "";

		options += "COMPRESS=" + this.getPerformanceOptionCompress() + " ";
		options += "CONCURRENT=" + this.getPerformanceOptionConcurrent() + " ";
		options += "DATAPATH=" + this.getPerformanceOptionDatapath() + " ";
		options += "INDEX=" + this.getPerformanceOptionIndex() + " ";
		options += "INDEXPATH=" + this.getPerformanceOptionIndexpath() + " ";
		options += "INDEXSORTSIZE=" + this.getPerformanceOptionIndexSortSize() + " ";
		options += "MAXTHREADS=" + this.getPerformanceOptionMaxThreads() + " ";
		options += "ASYNCINDEXLIMIT=" + this.getPerformanceOptionAsyncIndexLimit() + " ";
		options += "PARTSIZE=" + this.getPerformanceOptionPartsize() + " ";
		options += "SEGSIZE=" + this.getPerformanceOptionSegsize();
		
		return options;
	}
	
    /**
     * This is the getter for the compressed option
     * 
     * @return returns the Boolean value for this property option.
     * 
     * @throws OLAPException
     */
	public Boolean getPerformanceOptionCompress() throws OLAPException {
		verifyErrorLevelChecked();

		Boolean returnOption = null;
		if (optionSet == null) {
			getOptionsSet();
		}
		if (performanceOptionCompress == null && metadataObject != null && !deletePerformanceOptionCompress) {
			// This branch cannot be taken after the getOptionsSet call above, which always leaves
			// optionSet non-null.
			if (optionSet == null) {
				optionSet = owningCube.getOptionsSet();
			}
			performanceOptionCompress = optionSet.getOption(this, "COMPRESS", "OLAPOption");
		}
		if(performanceOptionCompress != null) {
			performanceOptionCompress.setPropertyOption(true);
			// Only the exact string "1" counts as true; any other stored value, including "yes",
			// yields false.
			returnOption = Boolean.valueOf(performanceOptionCompress.getDefaultValue().equals("1"));
		}
		return returnOption;
	}

    /**
     * This is the getter for the concurrent option
     * 
     * @return Returns the value the property is set to as a <code>Integet</code>.
     * 
     * @throws OLAPException
     */
	public Integer getPerformanceOptionConcurrent() throws OLAPException {
		verifyErrorLevelChecked();

		Integer returnOption = null;
		if (optionSet == null) {
			getOptionsSet();
		}
		if (performanceOptionConcurrent == null && metadataObject != null && !deletePerformanceOptionConcurrent) {
			if (optionSet == null) {
				optionSet = owningCube.getOptionsSet();
			}
			performanceOptionConcurrent = optionSet.getOption(this, "CONCURRENT", "OLAPOption");
		}
		if(performanceOptionConcurrent != null) {
			performanceOptionConcurrent.setPropertyOption(true);
			// Integer.valueOf throws NumberFormatException if the stored value is not a plain
			// integer; this is not turned into an OLAPException.
			returnOption = Integer.valueOf(performanceOptionConcurrent.getDefaultValue());
		}

		return returnOption;
	}
	
    /**
     * This is the getter for the datapath option
     * 
     * @return Returns the value the property is set to as a <code>String</code>
     * 
     * @throws OLAPException
     */
	public String getPerformanceOptionDatapath() throws OLAPException {
		verifyErrorLevelChecked();

		String returnOption = null;
		if (optionSet == null) {
			getOptionsSet();
		}
		if (performanceOptionDatapath == null && metadataObject != null && !deletePerformanceOptionDatapath) {
			if (optionSet == null) {
				optionSet = owningCube.getOptionsSet();
			}
			performanceOptionDatapath = optionSet.getOption(this, "DATAPATH", "OLAPOption");
		}
		
		if(performanceOptionDatapath != null) {
			// On metadata servers numbered 9200 or higher the path is not flagged as a property
			// option; older servers flag it as one.
			int metadataVersion = Workspace.getMetadataServerVersionNumber();
			if (metadataVersion >= 9200){
				performanceOptionDatapath.setPropertyOption(false);	
			}		
			else {
				performanceOptionDatapath.setPropertyOption(true);
			}			
			returnOption = performanceOptionDatapath.getDefaultValue();
		}
		
		return returnOption;
	}
	
    /**
     * This is the getter for the index option
     * 
     * @return Returns the value the property is set to as a <code>Boolean</code>.
     * 
     * @throws OLAPException
     */
	public Boolean getPerformanceOptionIndex() throws OLAPException {
		verifyErrorLevelChecked();

		Boolean returnOption = null;
		if (optionSet == null) {
			getOptionsSet();
		}
		if (performanceOptionIndex == null && metadataObject != null && !deletePerformanceOptionIndex) {
			if (optionSet == null) {
				optionSet = owningCube.getOptionsSet();
			}
			performanceOptionIndex = optionSet.getOption(this, "INDEX", "OLAPOption");
		}
		if(performanceOptionIndex != null) {
			performanceOptionIndex.setPropertyOption(true);
			returnOption = Boolean.valueOf(performanceOptionIndex.getDefaultValue().equals("1"));
		}

		return returnOption;
	}	

	/**
     * This is the getter for the indexpath option
     * 
     * @return Returns the value the property is set to as a <code>String</code>.
     * 
     * @throws OLAPException
	 */
    public String getPerformanceOptionIndexpath() throws OLAPException {
    	verifyErrorLevelChecked();

		String returnOption = null;
		if (optionSet == null) {
			getOptionsSet();
		}
		if (performanceOptionIndexpath == null && metadataObject != null && !deletePerformanceOptionIndexpath) {
			if (optionSet == null) {
				optionSet = owningCube.getOptionsSet();
			}
			performanceOptionIndexpath = optionSet.getOption(this, "INDEXPATH", "OLAPOption");
		}
		if(performanceOptionIndexpath != null) {
			int metadataVersion = Workspace.getMetadataServerVersionNumber();
			if (metadataVersion >= 9200){
				performanceOptionIndexpath.setPropertyOption(false);	
			}		
			else {
				performanceOptionIndexpath.setPropertyOption(true);
			}				
			returnOption = performanceOptionIndexpath.getDefaultValue();
		}
		
		return returnOption;
    }

	/**
     * This is the getter for the indexSortSize option
     * 
     * @return Returns the value the property is set to as a <code>Integer</code>.
     * 
     * @throws OLAPException
     */
	public Integer getPerformanceOptionIndexSortSize() throws OLAPException {
		verifyErrorLevelChecked();

		Integer returnOption = null;
		if (optionSet == null) {
			getOptionsSet();
		}
		if (performanceOptionIndexSortSize == null && metadataObject != null && !deletePerformanceOptionIndexSortSize) {
			if (optionSet == null) {
				optionSet = owningCube.getOptionsSet();
			}
			performanceOptionIndexSortSize = optionSet.getOption(this, "INDEXSORTSIZE", "OLAPOption");
		}
		if(performanceOptionIndexSortSize != null) {
			performanceOptionIndexSortSize.setPropertyOption(true);
			returnOption = Integer.valueOf(performanceOptionIndexSortSize.getDefaultValue());
		}

		return returnOption;
	}

	/**
     * This is the getter for the maxthreads option
     * 
     * @return Returns the value the property is set to as a <code>Integer</code>.
     * 
     * @throws OLAPException
     */
	public Integer getPerformanceOptionMaxThreads() throws OLAPException {
		verifyErrorLevelChecked();

		Integer returnOption = null;
		if (optionSet == null) {
			getOptionsSet();
		}
		if (performanceOptionMaxThreads == null && metadataObject != null && !deletePerformanceOptionMaxThreads) {
			if (optionSet == null) {
				optionSet = owningCube.getOptionsSet();
			}
			performanceOptionMaxThreads = optionSet.getOption(this, "MAXTHREADS", "OLAPOption");
		}
		if(performanceOptionMaxThreads != null) {
			performanceOptionMaxThreads.setPropertyOption(true);
			returnOption = Integer.valueOf(performanceOptionMaxThreads.getDefaultValue());
		}

		return returnOption;
	}

	/**
     * This is the getter for the asyncIndexLimit option
     * 
     * @return Returns the value the property is set to as a <code>Integer</code>.
     * 
     * @throws OLAPException
     */
	public Integer getPerformanceOptionAsyncIndexLimit() throws OLAPException {
		verifyErrorLevelChecked();

		Integer returnOption = null;
		if (optionSet == null) {
			getOptionsSet();
		}
		if (performanceOptionAsyncIndexLimit == null && metadataObject != null && !deletePerformanceOptionAsyncIndexLimit) {
			if (optionSet == null) {
				optionSet = owningCube.getOptionsSet();
			}
			performanceOptionAsyncIndexLimit = optionSet.getOption(this, "ASYNCINDEXLIMIT", "OLAPOption");
		}
		if(performanceOptionAsyncIndexLimit != null) {
			performanceOptionAsyncIndexLimit.setPropertyOption(true);
			returnOption = Integer.valueOf(performanceOptionAsyncIndexLimit.getDefaultValue());
		}

		return returnOption;
	}
	
	/**
     * This is the getter for the partsize option
     * 
     * @return Returns the value the property is set to as a <code>Integer</code>.
     * 
     * @throws OLAPException
     */
	public Integer getPerformanceOptionPartsize() throws OLAPException {
		verifyErrorLevelChecked();

		Integer returnOption = null;
		if (optionSet == null) {
			getOptionsSet();
		}
		if (performanceOptionPartsize == null && metadataObject != null && !deletePerformanceOptionPartsize) {
			if (optionSet == null) {
				optionSet = owningCube.getOptionsSet();
			}
			performanceOptionPartsize = optionSet.getOption(this, "PARTSIZE", "OLAPOption");
		}
		if(performanceOptionPartsize != null) {
			performanceOptionPartsize.setPropertyOption(true);
			returnOption = Integer.valueOf(performanceOptionPartsize.getDefaultValue());
		}

		return returnOption;
	}
	
	/**
     * This is the getter for the segsize option
     * 
     * @return Returns the value the property is set to as a <code>Integer</code>.
     * 
     * @throws OLAPException
     */	
	public Integer getPerformanceOptionSegsize() throws OLAPException {
		verifyErrorLevelChecked();

		Integer returnOption = null;
		if (optionSet == null) {
			getOptionsSet();
		}
		if (performanceOptionSegsize == null && metadataObject != null && !deletePerformanceOptionSegsize) {
			if (optionSet == null) {
				optionSet = owningCube.getOptionsSet();
			}
			performanceOptionSegsize = optionSet.getOption(this, "SEGSIZE", "OLAPOption");
		}
		if(performanceOptionSegsize != null) {
			performanceOptionSegsize.setPropertyOption(true);
			returnOption = Integer.valueOf(performanceOptionSegsize.getDefaultValue());
		}

		return returnOption;
	}
	
	/**
	 * Gets the cube performance option types
	 * 
	 * @return a <code>List</code> of options
	 */
	public List getPerformanceOptionTypes() {
		verifyErrorLevelChecked();
		getOptionsSet();
		return optionSet.getPerformanceTypes();
	}
	
	/**
	 * Gets the date the object was last updated. Note this can be ("").
	 * 
	 * @return the updated date as a string
	 */
	public String getUpdatedDate() throws OLAPException {
		String returnValue = " ";
		try {
			if (metadataObject != null) {
				returnValue = metadataObject.getMetadataUpdated();
			}
			return returnValue;
		}
		catch (RemoteException e) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, 12);
		}
	}
	
	/**
	 * Gets the physical name of the cube as used on physical storage.
	 * This is the cubeName attribute of the cube metadata object.
	 * 
	 * @return Returns a <code>String</code> with the cube name.
	 * 
	 * @see #getName()
	 */
	public String getPhysicalName() {
		try {
			// The empty string is cached first, so if reading the cube name fails the result stays
			// "" and is not retried.
			if (physicalName == null) {
				physicalName = "";
				if (metadataObject != null) {
					Cube jomaCube = (Cube) metadataObject;
					physicalName = jomaCube.getCubeName();
				}
			}
		}
		catch (RemoteException e) { /*unexpected*/}
		
		return physicalName;
	}
	
	/**
	 * Gets the OLAP type for the cube, for instance MOLAP.
     * 
     * @return the OLAP type
	 */
	public String getType() {
		verifyErrorLevelChecked();

		try {
			if (type == null) {
				// MOLAP is the fallback for a cube with no metadata object, and also stays cached
				// if reading the cube type fails.
				type = "MOLAP";
				if (metadataObject != null) {
					Cube jomaCube = (Cube) metadataObject;
					type = jomaCube.getCubeType();
				}
			}
		}
		catch (RemoteException e) { /*unexpected*/}
		return type;
	}
	
	/**
	 * returns the updateable option as set on the cube
	 * @return String the updateable option
	 */
	public String getUpdateableDimensions() throws OLAPException {
		String returnValue = null;
		// This getter neither verifies the error level nor creates the option set, so optionSet
		// must already be set.
		if(updateableDimensions == null && metadataObject != null && !deleteUpdateableDimensions) {
			updateableDimensions = optionSet.getOption(this, "NONUPDATEABLE", "OLAPOption");		
		}

		if (updateableDimensions != null) {
			return updateableDimensions.getDefaultValue();
		}
		return returnValue;
	}
	
	/**
	 * Returns the SAS code stored with the cube.
	 * 
	 * @return the SAS code
     * 
	 * @throws OLAPException
     */
	public String getSASCode() throws OLAPException {
		verifyErrorLevelChecked();

		if (sasCode == null && metadataObject != null) {
			TextStore storedSASCode = null;
			try {
			  
			  Cube cube = (Cube) metadataObject;
			  
			  // find the TextStore object for the SAS code
			  AssociationList cubeNotes = cube.getNotes(false);
			  boolean found = false;

			  // iterate backwards over this list so that the last stored
			  // version of the SAS code is the one found
			  for (int i=cubeNotes.size()-1; (i>=0) & (!found); i--) {
				TextStore note = (TextStore)cubeNotes.elementAt(i);
				if (note.getName().equals("OLAPSASCode")) {
				  storedSASCode = note;
				  found = true;
				}
			  }
	  
				if(storedSASCode != null) {
					sasCode = storedSASCode.getStoredText();
				}
			}
			catch (MdException mdError) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, 12);
			}
			catch (RemoteException re) {
				// A RemoteException is passed to the workspace handler instead of being rethrown,
				// so the method can still return, with sasCode then falling back to an empty
				// string.
				Workspace.handleRemoteException (re);
			}		
		}
		
		// Callers always get a non-null string; when no OLAPSASCode note exists the empty string
		// is cached, so the notes are not searched again.
		if (sasCode == null) {
			sasCode = "";
		}
		
		return sasCode;
	}
	
	/**
	 * returns the securitySubset
	 * @return String return YES or NO
	 * 
	 * @throws OLAPException
	 */
	public String getSecuritySubset() throws OLAPException {
		verifyErrorLevelChecked();

		String returnValue = "NO";
		if (optionSet == null) {
			getOptionsSet();
		}
		if (securitySubset == null && metadataObject != null && !deleteSecuritySubset) {
			securitySubset = optionSet.getOption(this, "SECURITY_SUBSET", "OLAPOption");
		}
		// Any stored value other than YES, in any letter case, reports NO.
		if(securitySubset != null && securitySubset.getDefaultValue().equalsIgnoreCase("YES")){
			returnValue = "YES";
		}
		return returnValue;
	}

    /**
     * Gets the table option for the cube. If the load type is fully summarized, the option
     * of the default aggregation is used; otherwise the load table option of the cube is used.
     * 
     * @return a <code>String</code> containing table options
     * 
     * @throws OLAPException
     * 
     * @see #getAggregationSet 
     */
	public String getTableOptions() throws OLAPException {
		verifyErrorLevelChecked();

		// An empty string, never null, is returned when no table option exists.
		String returnValue = "";
		if (optionSet == null) {
			getOptionsSet();
		}
		if(tableOptions == null && metadataObject != null && ! deleteTableOptions) {
			// For fully summarized loads the options belong to the default aggregation, not to the
			// cube; the choice is made once and cached, so a later change of load type is not
			// reflected until tableOptions is cleared.
			if (getTableSet().getLoadType().equals(TableSet.FULLY_SUMMARIZED)) {
				OLAPAggregation defaultAggregation = getAggregationSet().getDefaultAggregation();
				tableOptions = optionSet.getOption(defaultAggregation, "AggregationTable_options", "OLAP Table Options");
			} else {			
				tableOptions = optionSet.getOption(this, "LoadTable_options", "OLAP Table Options");
			}
		}
		if (tableOptions != null) {
			returnValue = tableOptions.getDefaultValue();
		}
		return returnValue;
	}
	
	/**
	 * returns the missing dimension keys as set on the cube
	 * @return String the Missing Keys options
	 */
	public String getMissingDimensionKeys() throws OLAPException {
		verifyErrorLevelChecked();

		String returnValue = null;
		if (optionSet == null) {
			getOptionsSet();
		}
		if(missingKeys == null && metadataObject != null && !deleteMissingKeys) {
			missingKeys = optionSet.getOption(this, "IGNORE_MISSING_DIMKEYS", "OLAPOption");		
		}

		if (missingKeys != null) {
			returnValue = missingKeys.getDefaultValue();
		}
		return returnValue;
	}
	
	/**
	 * Returns the <code>MLSCaptionTable</code> associated with this cube.
	 * 
	 * @return Returns the MLSCaptionTable MLSCaptionTable for related physical caption table.
	 * 
	 */
	public MLSCaptionTable getMLSCaptionTable() throws OLAPException {
		
		if (mlsCaptionTable == null && metadataObject != null && !deleteMLSCaptionTable){
			try {
				Cube jomaCube = (Cube) metadataObject;
				CustomAssociation custom = null;
				AssociationList customs = jomaCube.getCustomAssociations();
				
				if (!customs.isEmpty()) {
					int size = customs.size();
					CustomAssociation nextCustom = null;
					
					// Stops at the first custom association whose partner name is
					// CaptionTableObject; later matches are ignored.
					for(int i=0; i<size & custom == null; i++) {
						CMetadata object = (CMetadata) customs.elementAt(i);
						
						if (object.getCMetadataType().equalsIgnoreCase ("CustomAssociation")) {
							nextCustom = (CustomAssociation) object;
							
							if (nextCustom.getPartnerName().equals("CaptionTableObject")) {
								custom = nextCustom;
							}
						}
					}
					
					if (custom != null) {
					
						AssociationList associatedObjects = custom.getAssociatedObjects();
						com.ralnoro.metadata.remote.CMetadata object =null;
						final String JOMA_TABLE = "PhysicalTable";
						
						int aosize = associatedObjects.size();
						
						// Only the first PhysicalTable among the associated objects becomes the
						// caption table.
						for (int t=0; t<aosize & mlsCaptionTable == null; t++) {
							object = (com.ralnoro.metadata.remote.CMetadata) associatedObjects.elementAt (t);
							
							if (object.getCMetadataType ().equalsIgnoreCase (JOMA_TABLE)) {
								mlsCaptionTable = new MLSCaptionTable (getTableSet(), (PhysicalTable)object);
							}
						}
						// Loading the caption memory preference here caches captionPref together
						// with the table, so both reflect the same metadata read.
						if(mlsCaptionTable != null) {
							// load the options
							getCaptionTableMemPref();
						}
					}
				}
			}
			catch (MdException mdError) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, 12);
			}
			catch (RemoteException re) {
				// On a RemoteException the method returns whatever caption table was built so far,
				// possibly null.
				Workspace.handleRemoteException (re);
			}
        }
		return mlsCaptionTable;
	}
	
    /**
     * Gets the OLAP Member Property Set, creating it on first use.
     * 
     * @return a <code>OLAPMemberPropertySet</code> for this cube
     */
	public OLAPMemberPropertySet getOLAPMemberPropertySet(){

		verifyErrorLevelChecked();

		if (propertySet == null) {
			propertySet = new OLAPMemberPropertySet(this);
		}
		return propertySet;
	}
  }
