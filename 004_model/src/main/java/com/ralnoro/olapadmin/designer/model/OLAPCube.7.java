package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.File;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;

public class OLAPCube extends AbstractOLAPModel
{
	static WAdminResource bundle = new WAdminResource(OLAPCube.class);
	
	private UsageVersion usageVersion;
	private MdObjectStore objectStore;
	private String path;
	private Option workPath;
	private MLSCaptionTable mlsCaptionTable;
	private OLAPSchema originalSchema;
	private boolean deleteWorkPath;
	private String sasCode;
	private String formatSearchOptions;
   	private LanguageSet languageSet;
   	private Tree folder;

    private Tree originalFolder;
   	
	private boolean testing;
	private boolean internalStore;

	public void setWorkPath(String optionValue) throws OLAPException
	{
		verifyErrorLevelChecked();
		
		if (optionValue != null && !ModelUtilities.isBlank(optionValue)) 
		{
			//ensure the options object is not null
			getOptionsSet();
			deleteWorkPath = false;
			// Reuses an existing WORKPATH option when one is found, so only one is created.
			getWorkPath();

			//if still no workpath
			if(workPath==null) { 
				workPath = new Option(optionSet, this);
				workPath.setName("WORKPATH");
				//set desc
				workPath.setDesc("WORKPATH");
				//set property name
				workPath.setPropertyName("WORKPATH");
				workPath.setPropertyRole("OLAPOption");
				workPath.setOwningType(OptionSet.OWNING_TYPE_STRING);
			}
			
			int metadataVersion = Workspace.getMetadataServerVersionNumber();
			if (metadataVersion >= 9200)
				workPath.setPropertyOption(false);
			else
				workPath.setPropertyOption(false);
				
			workPath.setDefaultValue(optionValue);
		} 
		else {
			if(optionSet==null)
				getOptionsSet();
			List options = optionSet.getOptions(this);			
			// Walks backwards so that removing an entry does not shift the indexes still to be
			// visited. Every entry named WORKPATH, in any case, is removed.
			for (int i = options.size() - 1; i >= 0; --i) {			
				Option option = (Option) options.get(i);
				
				if (option.getName().equalsIgnoreCase("WORKPATH")) {
					options.remove(option);	
				}
			}	
			workPath = null; //clear this out
			// A blank or null value removes the option and marks it for deletion; a non-blank
			// value clears that mark.
			deleteWorkPath = true;
		}
			
	}
	
	/**
	 * Creates a new directory metadata object
	 * 
	 * @param directoryName Name of the directory
	 */
	Directory getDirectory(String directoryName)
		throws MdException, RemoteException, OLAPException
	{
		// The directory is created in the owning cube's store under this model's repository.
		Directory directory =
			(Directory) MetadataTemplate.createMetadata(
				owningCube.getObjectStore(),
				"Directory",
				getRepositoryShortFQID());

		// populate the directory
		directory.setDirectoryName(directoryName);
		// An absolute path, with the role that updatePathFile looks for when reusing a directory.
		directory.setIsRelative(0);
		directory.setName(directoryName);
		directory.setDirectoryRole("OLAPPath");

		return directory;
	}
	
	/**
	 * Updates Cube File and its Directory associated with the OLAPCube.
	 */
	void updatePathFile() throws OLAPException
	{
		try 
		{
			getPath();
			//cube metatdata object
			Cube cube = (Cube) metadataObject;
			//get associated files
			AssociationList files = cube.getAssociatedFiles(false);
		
			File file = null;
			// get the first file if one exists
			if (files.size()>0) 
			{
				// Only the first associated file is kept in sync; any later files are left as they
				// are.
				file = (File)files.elementAt(0);
			} 
			else 
			{
				// populate the file
				file =
					(File) MetadataTemplate.createMetadata(
						owningCube.getObjectStore(),
						"File",
						owningCube.getRepositoryShortFQID());
				
				file.setFileExtension("cube");
				file.setTextRole("metadatautility");
				file.setTextType("Plain Text");
				// The file name is relative to the OLAPPath directory attached below.
				file.setIsARelativeName(1);

				files.addElement(file);
			}

			file.setName(cube.getName() + "_File");//$NON-NLS-1$ 
			AssociationList directories = file.getDirectories(false);
			Directory directory = null;
			if (!directories.isEmpty())
				directory = (Directory) directories.get(0);
			
			boolean getNewDirectory = false;

			// A directory with any other role is never reused or deleted. The list is cleared and
			// given a new OLAPPath directory instead.
			if (directory != null && directory.getDirectoryRole().equalsIgnoreCase("OLAPPath")) 
			{
				String oldPath = directory.getDirectoryName();
		
				// A changed path deletes the old OLAPPath directory object rather than renaming
				// it, and a fresh one is made below.
				if (!oldPath.equals(path)) 
				{
					// Remove the old path on the file
					getNewDirectory = true;
					MetadataTemplate.deleteMetadata(owningCube.getObjectStore(), directory, "", bundle.getString("MdException.GenericError.txt"));
				}
			} 
			else 
				getNewDirectory = true;

			if (getNewDirectory) 
			{
				directory = getDirectory(path);

				// The file keeps exactly one directory, which holds the current path.
				directories.clear();
				directories.add(directory);
			}

			// The file name follows the cube name on every save, so renaming the cube also renames
			// its file.
			file.setFileName(
				cube.getName());
			
		}
		catch (MdException mdError) 
		{
			throw new OLAPException(
				bundle.getString("MdException.GenericError.txt"), mdError, 12);
		} 
		catch (RemoteException re) 
		{
			throw new OLAPException(
				bundle.getString("MdException.GenericError.txt"), re, 12);
		}
	}

	/**
	 * Updates Cube Description text metadata 
	 * associated with the OLAPCube
	 */
	private void updateDescriptionMetadata() throws OLAPException
	{
		
		Cube cube = (Cube) metadataObject;
		try 
		{
			AssociationList descriptions = cube.getNotes(false);
			boolean found = false;
			//check existing descriptions for existing 
			//olap description associated text metadata 
			for (int i = descriptions.size(); -- i >=0 & !found;)
			{	
				TextStore textStore = (TextStore) descriptions.get(i);
				if(textStore.getTextRole().equalsIgnoreCase("OLAP Description")){
					//update existing text store with new description
					textStore.setStoredText(getDesc());
					//update short desc
					textStore.setDesc(textStore.getName());
					found = true;
				}
			}
			//if not found and the description is long, add new text metadata
			if(!found && getDesc().length()>200){
				TextStore textStore = (TextStore) MetadataTemplate.createMetadata(
					getObjectStore(), "TextStore", getRepositoryShortFQID());
				textStore.setName(getName() + "_Description");
				//set short desc
				textStore.setDesc(textStore.getName());
				textStore.setStoredText(getDesc());
				textStore.setTextRole("OLAP Description");
				textStore.setTextType("Plain Text");
				descriptions.add(textStore);
			}
		}
		catch (MdException mdError) 
		{
			throw new OLAPException(
				bundle.getString("MdException.GenericError.txt"), mdError, 12);
		} 
		catch (RemoteException re) 
		{
			throw new OLAPException(
				bundle.getString("MdException.GenericError.txt"), re, 12);
		}
	}	
	
	
	/**
	 * Updates OLAPCube Folder
	 */
	private void updateFolderMetadata() throws OLAPException
	{
		
		Cube cube = (Cube) metadataObject;
		try 
		{
			// All folder associations are replaced, so the cube sits in at most one folder
			// afterwards.
			AssociationList listOfFolders = cube.getTrees(false);
			//clear all folders
			listOfFolders.clear();
			//update folder
			getFolder();
			if(folder!=null){
				listOfFolders.add(folder);
			}
		}
		catch (MdException mdError) 
		{
			throw new OLAPException(
				bundle.getString("MdException.GenericError.txt"), mdError, 12);
		} 
		catch (RemoteException re) 
		{
			throw new OLAPException(
				bundle.getString("MdException.GenericError.txt"), re, 12);
		}
	}
	/**
	 * Updates OLAPCube with any new metadata or edits to existing metadata
	 * associated with the OLAPCube
	 */
	@Override
	public void updateMetadata() throws OLAPException
	{

		verifyErrorLevelChecked();
		
		getFolder();
		// A cube must belong to a folder before anything is written.
		if (folder == null)
			throw new OLAPException(bundle.getString("OLAPCube.NoFolder.txt"), 0);
		
		//new cube create new Cube metadata object
		if (metadataObject == null) 
		{
			metadataObject =
				(Cube) MetadataTemplate.createMetadata(
					owningCube.getObjectStore(),
					"Cube",
					owningCube.getRepositoryShortFQID());			
		}
		//cube metatdata object
		Cube cube = (Cube) metadataObject;
		//update local metadata properties
		super.updateMetadata();
		
		try {
			OLAPSchema newSchema = getAssociatedOLAPSchema();
			//if we changed schemas, replace the old schema
			if(newSchema != originalSchema) {
				AssociationList associatedOLAPSchema = cube.getAssociatedOLAPSchemas(false);
				associatedOLAPSchema.clear();
				associatedOLAPSchema.add(getAssociatedOLAPSchema());
			}
			
			cube.setCubeName("");
			cube.setPublicType("Cube");
			
			int currentVersion = usageVersion.getMajorVersion();
			
		   	// The version is only ever raised by these checks, never lowered, so a cube loaded at
		   	// a higher version keeps it.
		   	if (currentVersion < 5){
				//check for shared dimension if so set the usage version up to 5.0
				OLAPList listOfSharedDims = this.dimensionSet.getSharedDimensions();
				if(listOfSharedDims.size()>0){
					// A cube with any shared dimension is raised to usage version 5.0.0; this
					// branch is tested first, so it wins over the 4.1.0 rule below.
					usageVersion = new UsageVersion(Integer.parseInt("5"), Integer.parseInt("0"), Integer.parseInt("0"));
				}
				//check for mlscaption table
				else if (this.getMLSCaptionTable()!=null || this.dimensionSet.hasMLSCaptionTable() || this.getDrillThruMemPref() != null){
					// With no shared dimensions, an MLS caption table on the cube or its
					// dimensions, or a drill-through preference, raises the version to 4.1.0. A
					// cube already at major version 5 or higher is never changed here.
					usageVersion = new UsageVersion(Integer.parseInt("4"), Integer.parseInt("1"), Integer.parseInt("0"));		
				}
		    }
			cube.setUsageVersion(usageVersion.encode());
		} catch (RemoteException e) {
			throw new OLAPException(
					bundle.getString("MdException.GenericError.txt"), e, 12);
		} catch (MdException e) {
			throw new OLAPException(
					bundle.getString("MdException.GenericError.txt"), e, 12);
		}
		
		//get MLSCaption Table from cube
		//and update Cube Table
		getMLSCaptionTable();
		if (mlsCaptionTable != null)
			mlsCaptionTable.updateMetadata();
		
		//update Cube folder
		if(folder != originalFolder) {
			updateFolderMetadata();
		}
		
		//update path file
		updatePathFile();
		//update Cube desc
		updateDescriptionMetadata();
		
		//local definition of the table set object and update
		getTableSet();
		// The tables are written before dimensions, measures and aggregations.
		tableSet.updateMetadata();
		//update options and notes
		updateOptionsMetadata();
		updateNotesMetadata();
		
		//local definition of the dimension set object and update
		getDimensionSet();
		dimensionSet.updateMetadata();
	
		//local definition of the measure set object and update
		getMeasureSet();
		measureSet.updateMetadata();
		
		getAggregationSet();
		aggregationSet.updateMetadata();
		
		try
		{
			cube.setCubeType(getType());

			//update language set
			getLanguageSet();
			languageSet.updateMetadata();
			//update member properties
			getOLAPMemberPropertySet();
			propertySet.updateMetadata();
			getDefinedMemberSet();
			definedMemberSet.updateMetadata();
			// In test mode nothing is touched or sent to the server, and the object store stays
			// open.
			if(!testing){
				cube.touch();
				Job jomaJob = ModelUtilities.getJobCube(cube);
				jomaJob.touch();
				//call metadata cube update
				cube.updateMetadataAll();
				//release the internally created object store
				if(internalStore)
					objectStore.dispose();
			}

		}
		catch (MdException mdError)
		{
			throw new OLAPException(mdError.getMessage(), mdError, 12);
		}
		catch (RemoteException re)
		{
			throw new OLAPException(re.getMessage(), re, 12);
		}
	}
	
	/*
	 * Saves only the associated OLAP schema of the cube and updates the
	 * connection property of its load map accordingly.
	 **/
	public void updateMetadataOlapSchemaOnly() throws OLAPException
	{		
		// With no cube metadata object yet, nothing is saved.
		if (metadataObject != null) {
			Cube cube = (Cube) metadataObject;
			
			try {
				AssociationList associatedOLAPSchema = cube.getAssociatedOLAPSchemas(false);
				associatedOLAPSchema.clear();
				associatedOLAPSchema.add(getAssociatedOLAPSchema());

				// Must also update the connection property map so it'll
				// look for the right OLAP schema.
				AssociationList targetClassifierMaps = cube.getTargetClassifierMaps();
				// Only the first target classifier map is treated as the load map.
				if(!targetClassifierMaps.isEmpty()) {
					ClassifierMap loadMap = (ClassifierMap) targetClassifierMaps.get(0);
					AssociationList properties = loadMap.getProperties();
					for(int i=0; i<properties.size(); i++) {
						Property p = (Property) properties.get(i);
						if(p.getPropertyName().equals("OLAPCubeConnection")) {
							// The connection value takes the form "<cube name>/<schema name>". For
							// example, cube Sales with schema Main gives "Sales/Main".
							p.setDefaultValue(cube.getName() + "/" + this.getAssociatedOLAPSchema().getName());
						}
					}					
				}
				
				if(!testing){
					cube.touch();
					Job jomaJob = ModelUtilities.getJobCube(cube);
					jomaJob.touch();				
					// call metadata cube update
					cube.updateMetadataAll();
					if (internalStore)
						objectStore.dispose();
				}
			} catch (MdException mdError) {throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, 12);
			} catch (RemoteException re) {throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, 12);}
		}
	}

    public void updateMetadataDefinedMembersOnly() throws OLAPException
    {
		if (metadataObject != null) {
			Cube cube = (Cube) metadataObject;

			// Only the defined members are written, then the cube is committed. Other pending
			// edits to this cube are sent along by updateMetadataAll.
			getDefinedMemberSet().updateMetadata();
			
			try
			{
                if(!testing) {
                    cube.touch();
                    Job jomaJob = ModelUtilities.getJobCube(cube);
                    if(jomaJob != null) {
                        jomaJob.touch();
                    }
                    cube.updateMetadataAll();

                    if(internalStore) {
                        objectStore.dispose();
                    }
                }
            }
			catch (MdException mdError) {
                throw new OLAPException(mdError.getMessage(), mdError, 12);
            }
			catch (RemoteException re) {
                throw new OLAPException(re.getMessage(), re, 12);
            }
		}
   
    }

	
	void updateNotesMetadata() throws OLAPException {
		getFormatSearchOptions();
		getSASCode();
		
		TextStore storedFormatSearchOption = null;
		TextStore storedSASCode = null;
		
		Cube cube = (Cube) this.metadataObject;
		try {
			AssociationList cubeNotes = cube.getNotes(false);
			
			// Notes are matched by exact, case-sensitive name. If more than one shares a name, the
			// last one found is used.
			for(int i=0; i<cubeNotes.size(); i++) {
				TextStore note = (TextStore) cubeNotes.elementAt(i);				
				if(note.getName().equals("OLAPFMTSEARCH")) {
					storedFormatSearchOption = note;
				} else if(note.getName().equals("OLAPSASCode")) {
					storedSASCode = note;
				}
			}
			
			if(storedFormatSearchOption != null) {
				if(!ModelUtilities.isBlank(formatSearchOptions)) {
					storedFormatSearchOption.setStoredText(formatSearchOptions);
				} else {
					// A blank value deletes the stored note instead of keeping empty text.
					storedFormatSearchOption.delete();
				}
			} else if(!ModelUtilities.isBlank(formatSearchOptions)) {
				storedFormatSearchOption = (TextStore) MetadataTemplate.createMetadata(owningCube.getObjectStore(),
					"TextStore", owningCube.getRepositoryShortFQID());
				storedFormatSearchOption.setName("OLAPFMTSEARCH");
				storedFormatSearchOption.setTextRole("Olap FORMAT Description");
				storedFormatSearchOption.setTextType("Plain Text");
				storedFormatSearchOption.setStoredText(formatSearchOptions);
				cubeNotes.addElement(storedFormatSearchOption);
			}
			
			if(storedSASCode != null) {
				if(!ModelUtilities.isBlank(sasCode)) {
					storedSASCode.setStoredText(sasCode);
				} else {
					storedSASCode.delete();
				}
			} else {
				if(!ModelUtilities.isBlank(sasCode)) {
					storedSASCode = (TextStore) MetadataTemplate.createMetadata(owningCube.getObjectStore(),
						"TextStore", owningCube.getRepositoryShortFQID());
					storedSASCode.setName("OLAPSASCode");
					storedSASCode.setTextRole("Olap SASCODE Description");
					storedSASCode.setTextType("Plain Text");
					storedSASCode.setStoredText(sasCode);
					cubeNotes.addElement(storedSASCode);
				}
			}
		} catch(MdException mdError) {
			throw new OLAPException(
				bundle.getString("MdException.GenericError.txt"), mdError, 12);
		} catch(RemoteException re) {
			throw new OLAPException(
				bundle.getString("MdException.GenericError.txt"), re, 12);
		}
	}
}
