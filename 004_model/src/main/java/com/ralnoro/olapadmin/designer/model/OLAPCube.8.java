package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.File;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdSecurityUtil;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.PropertyType;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OLAPCube extends AbstractOLAPModel 
{
    /**
     * Resource bundle for every user-visible message and error text in this class.
     */
    static WAdminResource bundle = new WAdminResource(OLAPCube.class);
	
	private MdObjectStore objectStore;
	private StringBuffer cubeVerifyMessage;


	private String path;

	private Tree folder;
	/**
	 * Folder the cube had when loaded; verifyFolder checks write access only when folder is a
	 * different object.
	 */
	private Tree originalFolder;

	private Option workPath;

	/* Local values of the options stored in the option set.
	 */
	private Option compact;
	private Option missingKeys;
	private Option emptyChar;
	private Option emptyNum;
	private Option securitySubset;
	private Option dtMemPRef;

	private Option tableOptions;

	private Option reachThruTableOptions;

	private Option updateableDimensions;

	private Option collation;

	private Option locale;

	/**
	 * Highest severity found while verifying; 3 marks a missing path or schema.
	 */
	private int errorLevel;
	/**
	 * Must be true before verifyCubePath or verifyFolder may be called.
	 */
	private boolean errorLevelChecked;

	private MLSCaptionTable mlsCaptionTable;

	// Flags marking options whose metadata is to be deleted
	private boolean deleteCompact;
	private boolean deleteMissingKeys;
	private boolean deleteEmptyChar;
	private boolean deleteEmptyNum;
	private boolean deleteWorkPath;

	private boolean deleteTableOptions;
	private boolean deleteReachThruTableOptions;
	private boolean deletePerformanceOptionCompress;
	private boolean deletePerformanceOptionDatapath;
	private boolean deletePerformanceOptionIndex;
	private boolean deletePerformanceOptionIndexpath;
	private boolean deletePerformanceOptionPartsize;
	private boolean deletePerformanceOptionSegsize;
	private boolean deletePerformanceOptionConcurrent;
	private boolean deletePerformanceOptionIndexSortSize;
	private boolean deletePerformanceOptionMaxThreads;
	private boolean deletePerformanceOptionAsyncIndexLimit;
	private boolean deleteUpdateableDimensions;
	private boolean deleteSecuritySubset;
	private boolean deleteDtMemPref;
	private boolean deleteCollation;
	private boolean deleteLocale;
	private boolean deleteMLSCaptionTable;

	//  ===== METADATA options ======
	private Option performanceOptionCompress;

	private Option performanceOptionDatapath;

	private Option performanceOptionIndex;

	private Option performanceOptionIndexpath;

	private Option performanceOptionPartsize;

	private Option performanceOptionSegsize;

	private Option performanceOptionConcurrent;

	private Option performanceOptionIndexSortSize;

	private Option performanceOptionMaxThreads;

	private Option performanceOptionAsyncIndexLimit;


	/**
	 * Set by verifyMetadataOLAPSchema when the cube has no associated OLAP schema.
	 */
	private boolean missingOLAPSchema; // missing OLAPSchema

	/**
	 * Update the option set parameters to the metadata.
	 * @throws OLAPException
	 */
	private void updateOptionsMetadata() throws OLAPException 
	{

		// Loads the option set into optionSet; when there is none, nothing is written or deleted.
		getOptionsSet();
		if (this.optionSet != null) 
		{

			try 
			{
				// The version number is compared against 9200, the form in which 9.2 is encoded
				// here.
				int metadataVersion = Workspace.getMetadataServerVersionNumber();

				//On 9.2 and newer servers the cube keeps a CUBEFOLDER option.
				if (metadataVersion >= 9200) 
				{
					// Reuses an existing CUBEFOLDER option and creates one only when the set has
					// none.
					Option cubeFolder = optionSet.getOption(this, "CUBEFOLDER", "OLAPOption");
					if (cubeFolder == null) 
					{
						cubeFolder = new Option(optionSet, this);
						cubeFolder.setName("CUBEFOLDER");
						cubeFolder.setPropertyName("CUBEFOLDER");
						cubeFolder.setPropertyRole("OLAPOption");
						cubeFolder.setOwningType(OptionSet.OWNING_TYPE_STRING);
					}
					Cube jomaCube = (Cube) metadataObject;
					//A cube that doesn't exist yet and has no previous generation
					//defaults its folder to the cube name.

					if (!this.physicallyExists() && jomaCube.getPreviousGeneration() == null) 
					{
						cubeFolder.setDefaultValue(this.name);
					}

					cubeFolder.setPropertyOption(true);
				}

				//Initialize all the options in the options set.
				this.getWorkPath();
				this.getPerformanceOptionCompress();
				this.getPerformanceOptionConcurrent();
				this.getPerformanceOptionDatapath();
				this.getPerformanceOptionIndex();
				this.getPerformanceOptionIndexpath();
				this.getPerformanceOptionIndexSortSize();
				this.getPerformanceOptionMaxThreads();
				this.getPerformanceOptionAsyncIndexLimit();
				this.getPerformanceOptionPartsize();
				this.getPerformanceOptionSegsize();
				this.getCollation();
				this.getLocale();
				
				//Delete the GENFOLDER and Version properties of the cube, compared
				//case-insensitively.
				AssociationList properties = metadataObject.getProperties(false);
				// Walks backwards because matching properties are deleted during the walk; a
				// forward index would skip the entry after each deletion if the list shrinks.
				for (int i = properties.size() - 1; i >= 0; i--) 
				{
					Property property = (Property) properties.get(i);
					if (property.getName().equalsIgnoreCase("GENFOLDER")|| property.getName().equalsIgnoreCase("Version")) 
					{
						//GENFOLDER and Version might be associated with a PropertyType.
						PropertyType propertyType = property.getOwningType();
						if (propertyType != null)
							propertyType.delete();
						property.delete();
					}
				}

				//Remove the DimensionGenFolder custom associations.
				AssociationList customAssoc = metadataObject.getCustomAssociations();
				// Backwards for the same reason as the property loop: entries may be removed while
				// iterating.
				for (int i = customAssoc.size() - 1; i >= 0; i--) 
				{
					CustomAssociation custom = (CustomAssociation) customAssoc.get(i);
					if (custom.getName().equalsIgnoreCase("DimensionGenFolder")) 
					{
						custom.delete();
					}
				}

				//Update all options.
				List options = this.optionSet.getOptions(this);
				Map metadataOptions = new HashMap();
				for (int i = 0, size = options.size(); i < size; i++) 
				{
					Option anOpt = (Option) options.get(i);
					anOpt.updateMetadata();
				}

				// The map is keyed by property name, so with two properties of the same name the
				// later one wins and only that one can be deleted below.
				for (int i = 0, size = properties.size(); i < size; i++) 
				{
					Property property = (Property) properties.elementAt(i);
					metadataOptions.put(property.getPropertyName(), property);
				}

				if (metadataVersion >= 9200) 
				{
					// On 9.2 and newer servers path options such as WORKPATH, DATAPATH and
					// INDEXPATH are found among the custom associations, keyed by partner name,
					// and can overwrite a property of the same name in the map.
					AssociationList customs = metadataObject.getCustomAssociations(false);
					for (int i = 0, size = customs.size(); i < size; i++) 
					{
						CustomAssociation custom = (CustomAssociation) customs.elementAt(i);
						metadataOptions.put(custom.getPartnerName(), custom);
					}
				}
				
				//Delete the metadata of the options the user has removed.
				if (deleteWorkPath & this.workPath == null) 
				{
					CMetadata custom = (CMetadata) metadataOptions.get("WORKPATH");
					if (custom != null && custom.getName().equalsIgnoreCase("WORKPATH")) 
					{
						String propChanges = "<Templates><AssociatedObjects/></Templates>";
						// The template asks the delete to also remove the associated objects, so
						// the path object the WORKPATH custom association points to goes with it.
						MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
								custom, propChanges,
								bundle.getString("MdException.GenericError.txt"));
					}
				}

				if (deleteCompact & this.compact == null) 
				{
					Property property = (Property) metadataOptions.get("COMPACT_NWAY");
					// The role check keeps a property of the same name but a different role from
					// being deleted.
					if (property != null && property.getPropertyRole().equals("OLAPOption")) 
					{
						String propChanges = "<Templates><StoredConfiguration/></Templates>";
						MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
								property, propChanges,
								bundle.getString("MdException.GenericError.txt"));
					}
				}

				if (deleteMissingKeys & this.missingKeys == null) 
				{
					Property property = (Property) metadataOptions.get("IGNORE_MISSING_DIMKEYS");
					if (property != null && property.getPropertyRole().equals("OLAPOption")) 
					{
						String propChanges = "<Templates><StoredConfiguration/></Templates>";
						MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
								property, propChanges,
								bundle.getString("MdException.GenericError.txt"));
					}
				}

				if (deleteEmptyChar & this.emptyChar == null) 
				{
					Property property = (Property) metadataOptions.get("EMPTY_CHAR");
					if (property != null && property.getPropertyRole().equals("OLAPOption")) 
					{
						String propChanges = "<Templates><StoredConfiguration/></Templates>";
						MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
								property, propChanges,
								bundle.getString("MdException.GenericError.txt"));
					}
				}

				if (deleteEmptyNum & this.emptyNum == null) 
				{
					Property property = (Property) metadataOptions.get("EMPTY_NUM");
					if (property != null && property.getPropertyRole().equals("OLAPOption")) 
					{
						String propChanges = "<Templates><StoredConfiguration/></Templates>";
						MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
								property, propChanges,
								bundle.getString("MdException.GenericError.txt"));
					}
				}

				if (deleteReachThruTableOptions & this.reachThruTableOptions == null) 
				{
					Property property = (Property) metadataOptions.get("ReachthruTable_options");
					if (property != null && property.getPropertyRole().equals("OLAP Table Options")) 
					{
						String propChanges = "<Templates><StoredConfiguration/></Templates>";
						MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
								property, propChanges,
								bundle.getString("MdException.GenericError.txt"));
					}
				}

				if (deleteTableOptions & this.tableOptions == null) 
				{
					Property property = (Property) metadataOptions.get("LoadTable_options");
					if (property != null && property.getPropertyRole().equals("OLAP Table Options")) 
					{
						String propChanges = "<Templates><StoredConfiguration/></Templates>";
						MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
								property, propChanges,
								bundle.getString("MdException.GenericError.txt"));
					}
				}

				if (deletePerformanceOptionCompress & this.performanceOptionCompress == null) 
				{
					Property property = (Property) metadataOptions.get("COMPRESS");
					// The name check repeats the map key, so any property found under this key
					// passes it.
					if (property != null && property.getPropertyName().equals("COMPRESS")) 
					{
						String propChanges = "<Templates><StoredConfiguration/></Templates>";
						MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
								property, propChanges,
								bundle.getString("MdException.GenericError.txt"));
					}
				}

				if (deletePerformanceOptionConcurrent & this.performanceOptionConcurrent == null) 
				{
					Property property = (Property) metadataOptions.get("CONCURRENT");
					if (property != null && property.getPropertyName().equals("CONCURRENT")) 
					{
						String propChanges = "<Templates><StoredConfiguration/></Templates>";
						MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
								property, propChanges,
								bundle.getString("MdException.GenericError.txt"));
					}
				}

				if (this.deletePerformanceOptionDatapath & this.performanceOptionDatapath == null) 
				{
					CMetadata custom = (CMetadata) metadataOptions.get("DATAPATH");
					if (custom != null && custom.getName().equalsIgnoreCase("DATAPATH")) 
					{
						String propChanges = "<Templates><AssociatedObjects/></Templates>";
						MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
								custom, propChanges,
								bundle.getString("MdException.GenericError.txt"));
					}
				}

				if (this.deletePerformanceOptionIndex & this.performanceOptionIndex == null) 
				{
					Property property = (Property) metadataOptions.get("INDEX");
					if (property != null && property.getPropertyName().equals("INDEX")) 
					{
						String propChanges = "<Templates><StoredConfiguration/></Templates>";
						MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
								property, propChanges,
								bundle.getString("MdException.GenericError.txt"));
					}
				}

				if (this.deletePerformanceOptionIndexpath & this.performanceOptionIndexpath == null) 
				{
					CMetadata custom = (CMetadata) metadataOptions.get("INDEXPATH");
					if (custom != null && custom.getName().equalsIgnoreCase("INDEXPATH")) 
					{
						String propChanges = "<Templates><AssociatedObjects/></Templates>";
						MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
								custom, propChanges,
								bundle.getString("MdException.GenericError.txt"));
					}
				}

				if (this.deletePerformanceOptionIndexSortSize & this.performanceOptionIndexSortSize == null) 
				{
					Property property = (Property) metadataOptions.get("INDEXSORTSIZE");
					if (property != null && property.getPropertyName().equals("INDEXSORTSIZE")) 
					{
						String propChanges = "<Templates><StoredConfiguration/></Templates>";
						MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
								property, propChanges,
								bundle.getString("MdException.GenericError.txt"));
					}
				}

				if (this.deletePerformanceOptionPartsize & this.performanceOptionPartsize == null) 
				{
					Property property = (Property) metadataOptions.get("PARTSIZE");
					if (property != null && property.getPropertyName().equals("PARTSIZE")) 
					{
						String propChanges = "<Templates><StoredConfiguration/></Templates>";
						MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
								property, propChanges,
								bundle.getString("MdException.GenericError.txt"));
					}
				}

				if (deletePerformanceOptionMaxThreads & this.performanceOptionMaxThreads == null) 
				{
					Property property = (Property) metadataOptions.get("MAXTHREADS");
					if (property != null && property.getPropertyName().equals("MAXTHREADS")) 
					{
						String propChanges = "<Templates><StoredConfiguration/></Templates>";
						MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
								property, propChanges,
								bundle.getString("MdException.GenericError.txt"));
					}
				}

				if (deletePerformanceOptionAsyncIndexLimit & this.performanceOptionAsyncIndexLimit == null) 
				{
					Property property = (Property) metadataOptions.get("ASYNCINDEXLIMIT");
					if (property != null && property.getPropertyName().equals("ASYNCINDEXLIMIT")) 
					{
						String propChanges = "<Templates><StoredConfiguration/></Templates>";
						MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
								property, propChanges,
								bundle.getString("MdException.GenericError.txt"));
					}
				}

				if (deletePerformanceOptionSegsize & this.performanceOptionSegsize == null) 
				{
					Property property = (Property) metadataOptions.get("SEGSIZE");
					if (property != null && property.getPropertyName().equals("SEGSIZE")) 
					{
						String propChanges = "<Templates><StoredConfiguration/></Templates>";
						MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
								property, propChanges,
								bundle.getString("MdException.GenericError.txt"));
					}
				}

				if (deleteUpdateableDimensions & this.updateableDimensions == null) 
				{
					Property property = (Property)metadataOptions.get("NONUPDATEABLE");
					if (property != null && property.getPropertyName().equals("NONUPDATEABLE")) 
					{
						String propChanges = "<Templates><StoredConfiguration/></Templates>";
						MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
								property, propChanges,
								bundle.getString("MdException.GenericError.txt"));
					}
				}

				if (deleteSecuritySubset & this.securitySubset == null) 
				{
					Property property = (Property) metadataOptions.get("SECURITY_SUBSET");
					if (property != null && property.getPropertyName().equals("SECURITY_SUBSET")) 
					{
						String propChanges = "<Templates><StoredConfiguration/></Templates>";
						MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
								property, propChanges,
								bundle.getString("MdException.GenericError.txt"));
					}
				}

				// Collation and locale live in the "Linguistic" property set, not among the cube's
				// own properties, so they are looked up there.
				if ((this.deleteCollation & this.collation == null) || (this.deleteLocale & this.locale == null)) 
				{
					PropertySet linguisticPropertySet = null;
					AssociationList listOfPropertySets = metadataObject.getPropertySets();
					int iSize = listOfPropertySets.size ();
					for (int i = 0; i < iSize; i++)
					{
						PropertySet propertySet = (PropertySet)listOfPropertySets.elementAt(i);
						String name = propertySet.getName();
						// If several sets are named "Linguistic", the last one wins.
						if (name.equals("Linguistic")) 
						{
							linguisticPropertySet = propertySet;
						}
					}

					if (linguisticPropertySet != null) 
					{
						Property collationProperty = null;
						Property localeProperty = null;
						AssociationList propSetProps = linguisticPropertySet.getSetProperties();
						for (int propNum = 0; propNum < propSetProps.size(); propNum++) 
						{
							Property prop = (Property)propSetProps.get(propNum);
							if ("Collation".equalsIgnoreCase(prop.getName())) 
							{
								collationProperty = prop;
							} 
							else if ("Locale".equalsIgnoreCase(prop.getName())) 
							{
								localeProperty = prop;
							}
						}

						// Inside this block each property is deleted only when its local value is
						// null, even if only the other one was flagged for deletion.
						if (this.collation == null && collationProperty != null) 
						{
							MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
									collationProperty, "<Templates><StoredConfiguration/></Templates>",
									bundle.getString("MdException.GenericError.txt"));
						}
						if (this.locale == null && localeProperty != null) 
						{
							MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
									localeProperty, "<Templates><StoredConfiguration/></Templates>",
									bundle.getString("MdException.GenericError.txt"));
						}
					}

				}

				if (deleteDtMemPref & this.dtMemPRef == null) 
				{
					Property property = (Property) metadataOptions.get("DTMEMPREF");
					if (property != null && property.getPropertyName().equals("DTMEMPREF")) 
					{
						String propChanges = "<Templates><StoredConfiguration/></Templates>";
						MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
								property, propChanges,
								bundle.getString("MdException.GenericError.txt"));
					}
				}

				if (deleteMLSCaptionTable & this.mlsCaptionTable == null) 
				{
					CMetadata custom = (CMetadata) metadataOptions.get("CaptionTableObject");
					if (custom != null) 
					{
						// An empty template deletes only the caption table object itself.
						String propChanges = "";
						MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
								custom, propChanges,
								bundle
										.getString("MdException.GenericError.txt"));
					}
					// The caption preference property is first looked up under the cube's current
					// name.
					Property property = (Property) metadataOptions
							.get(this.getName() + "_cappref");
					// After a rename the stored key carries the old name, so the search falls back
					// to any key containing "_cappref" at a position past 0, meaning after at
					// least one character. HashMap order is unspecified, so with several
					// candidates which one is taken is arbitrary.
					if (property == null && custom != null) 
					{
						//If the cube name didn't find the option, remove the first
						//option with the suffix _cappref.
						boolean found = false;
						for (Iterator i = metadataOptions.keySet().iterator(); i
								.hasNext()
								&& !found;) 
						{
							String optionName = (String) i.next();
							if (optionName.indexOf("_cappref") > 0) 
							{
								found = true;
								property = (Property) metadataOptions.get(optionName);
							}
						}

					}
					if (property != null) 
					{
						String propChanges = "<Templates><StoredConfiguration/></Templates>";
						MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
								property, propChanges,
								bundle.getString("MdException.GenericError.txt"));
					}

				}

				// Folds each property's PropertyType into the property on 9.2 and newer servers.
				// The properties list was read before the deletions above, so it may still hold
				// entries deleted earlier in this method.
				if (metadataVersion >= 9200) 
				{
					//Copy the SQL type of each owning PropertyType onto its property,
					//then delete the PropertyType.
					for (int i = 0, size = properties.size(); i < size; i++) 
					{
						Property property = (Property) properties.elementAt(i);
						PropertyType propertyType = property.getOwningType();
						if (propertyType != null) 
						{
							property.setSQLType(propertyType.getSQLType());
							propertyType.delete();
						}
					}
				}
			} 
			catch (MdException mdError) 
			{
				// Both metadata and remote failures are reported with the same generic message and
				// level 12.
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError,
						12);
			} 
			catch (RemoteException re) 
			{
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re,
						12);
			}
		}

	}


	/**
	 * Verify that the Cube is associated with at least one file
	 * with the directory of that file being filled in with a value.
	 * @throws OLAPException
	 */
	private void verifyMetadataPath() throws OLAPException 
	{
		try 
		{
			// A null metadata object skips the check entirely, so no path message is added.
			Cube jomaCube = (Cube) metadataObject;
			if (jomaCube != null) 
			{
				File file = null;
				Directory directory = null;
				AssociationList files = jomaCube.getAssociatedFiles(false);
				if (!files.isEmpty()) 
				{
					// Only the first associated file and its first directory are examined; any
					// others are ignored.
					file = (File) files.get(0);
					AssociationList directories = file.getDirectories(false);
					if (!directories.isEmpty())
						directory = (Directory) directories.get(0);
					if (directory != null)
						this.path = directory.getDirectoryName();
				}
				// A missing file or a blank directory name marks the cube with error level 3 and
				// adds a message to the verify text.
				if (file == null || ModelUtilities.isBlank(this.path)) 
				{
					this.getCubeVerifyMessage().append(bundle.getString("OLAPCube.PathMissing.txt"));
					errorLevel = 3;
				}

			}
		} 
		catch (MdException e) 
		{
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
					12);
		} 
		catch (RemoteException e) 
		{
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
					12);
		}
	}

	/**
	 * Verify that the Cube has a path.  If not an error will be produced.
	 * @throws OLAPException
	 */
	public void verifyCubePath() throws OLAPException 
	{
		// Must be called only after the error level has been checked; otherwise an
		// IllegalStateException is thrown.
		verifyErrorLevelChecked();
		if (ModelUtilities.isBlank(this.path)) 
		{
			throw new OLAPException(bundle
					.getString("OLAPCube.SpecifyPath.txt"),
					0);
		}
	}

	/**
	 * Throws an IllegalStateException if the cube's error level has not been
	 * checked, otherwise returns.
	 */
	void verifyErrorLevelChecked() 
	{
		// Callers that skip the error-level check get an unchecked exception rather than an
		// OLAPException.
		if (!this.errorLevelChecked) 
		{
			throw new IllegalStateException("There is a problem with the cube.  Use getCubeVerifyMessage() to view the details.");
		}
	}

	/**
	 * Verify that the cube folder is non null and that the user has write
	 * authorization for it.
	 * @throws OLAPException
	 */
	public void verifyFolder() throws OLAPException 
	{
		verifyErrorLevelChecked();
		this.getFolder();
		if (this.folder == null)
			throw new OLAPException(bundle.getString("OLAPCube.MissingFolder.txt"),
					0);
		try 
		{
			// Compares references, so write authorization is checked only when a different folder
			// object was chosen; the original folder is not checked again.
			if (this.folder != this.originalFolder) 
			{

				MdFactory factory = this.objectStore.getFactory();
				MdSecurityUtil securityUtil = factory.getSecurityUtil();
				// A folder the user cannot write to yields a level 0 error naming the folder.
				if (!securityUtil.isFolderWriteAuthorized(this.folder.getId())) 
				{
					throw new OLAPException(bundle.formatString("OLAPCube.NoWriteFolder.fmt.txt",this.folder.getName()), 0);
				}
			}
		} 
		catch (RemoteException e) 
		{
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
					12);
		} 
		catch (MdException e) 
		{
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
					12);
		}
	}

	/**
	 * Verify that a cube has at least one schema associated with.
	 * @throws OLAPException
	 */
	private void verifyMetadataOLAPSchema() throws OLAPException 
	{
		try 
		{
			// Reset first so a repeated verification reflects only the current schema
			// associations.
			this.missingOLAPSchema = false;
			Cube jomaCube = (Cube) metadataObject;
			AssociationList schemas = jomaCube.getAssociatedOLAPSchemas(false);
			// A cube with no OLAP schema gets error level 3 and is flagged missingOLAPSchema for
			// callers.
			if (schemas.isEmpty()) 
			{
				// Uses the field directly, unlike verifyMetadataPath, so cubeVerifyMessage must
				// already be set before this runs.
				this.cubeVerifyMessage.append(bundle.getString("OLAPCube.NoSchemaSelected.txt"));
				this.errorLevel = 3;
				this.missingOLAPSchema=true;
			}
		} 
		catch (MdException e) 
		{
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
					12);
		} 
		catch (RemoteException e) 
		{
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
					12);
		}
	}

}
