package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class OLAPCube extends AbstractOLAPModel {
	static WAdminResource bundle = new WAdminResource(OLAPCube.class);
	
	private String originalName;

	private MdObjectStore objectStore;

	private Option emptyChar;

	private Option emptyNum;

	private Option dtMemPRef;

	private OLAPSchema schema;

	private OLAPSchema originalSchema;

	private boolean deleteEmptyChar;

	private boolean deleteEmptyNum;

	private boolean deleteDtMemPref;

	private boolean deleteLocale;

	private int errorLevel;

	private boolean errorLevelChecked;

	private String formatSearchOptions;

	private LanguageSet languageSet;

	private Option locale;

	private Tree folder;

	private Tree originalFolder;

	boolean changedPerformanceIndexSortSize;

	boolean changedPerformanceMaxThreads;

	boolean changedPerformanceAsyncIndexLimit;

	boolean changedPerformanceConcurrent;

	private StringBuffer generateCodeFormats() throws OLAPException {

		StringBuffer formats = new StringBuffer();
		// both calls make sure the sets used below are loaded
		getDimensionSet();
		getOLAPMemberPropertySet();

		List allDimensions = dimensionSet.getCubeDimensions();
		int size = allDimensions.size();

		for (int i = 0; i < size; i++) {
			OLAPDimension nextDimension = (OLAPDimension) allDimensions
					.get(i);
			List listOfDimensionLevels = nextDimension.getLevels();
			int sizeLevels = listOfDimensionLevels.size();

			for (int j = 0; j < sizeLevels; j++) {
				OLAPLevel nextLevel = (OLAPLevel) listOfDimensionLevels
						.get(j);
				List listOfProperties = propertySet
						.getOLAPProperties(nextLevel);
				int sizeProperties = listOfProperties.size();

				for (int s = 0; s < sizeProperties; s++) {
					OLAPMemberProperty nextProperty = (OLAPMemberProperty) listOfProperties
							.get(s);
					String memberName = nextProperty.getColumn()
							.getSASColumnName();
					String memberFormat = nextProperty.getSASFormat();

					// Null, empty or whitespace-only formats are skipped, so each FORMAT line
					// carries a real format.
					if (memberFormat != null
							&& !ModelUtilities
									.isBlank(memberFormat.trim())) {
						// A single leading newline is written before the first FORMAT statement
						// only; when no property has a format the result stays empty.
						if (formats.length() == 0) {
							formats.append(ModelUtilities.newline);						
						}
						formats.append("   FORMAT ").append(memberName).append(
								" ").append(memberFormat).append(";").append(
								ModelUtilities.newline);
					}
				}
			}
		}

		return formats;
	}

	/**
	 * Generates a "shortcut" version of the PROC OLAP code for this cube. This
	 * code does not contain a CUBE definition! It merely assumes the cube
	 * definition already exists.
	 * 
	 * @param codegenFlags
	 *            the code generation flags
	 */
	public StringBuffer generateCodeShortForm(int codegenFlags) throws OLAPException {
		StringBuffer shortForm = new StringBuffer();
		// Flag 2 means save the PROC code; without it the VALIDVARNAME option and libnames come
		// first, with it the SAS code and format search options come first and the libnames
		// follow.
		boolean saveProcCode = getCodegenFlag(codegenFlags, 2);
		if (!saveProcCode) {
			

			shortForm.append(generateCodeValidVarNameOption(3));
			genLibnames(codegenFlags, shortForm);
			shortForm.append(generateCodeSasCode());
			shortForm.append(generateCodeFormatSearchOptions());
			
		} else {

			shortForm.append(generateCodeSasCode());
			shortForm.append(generateCodeFormatSearchOptions());
			genLibnames(codegenFlags, shortForm);

		}
		
		addSharedProcOlapCode(codegenFlags, shortForm);
		return shortForm;
	}
	
	/**
	 * Flags 4 and 8 are both driven by initializeCodeGen, so the %rcSet call (flag 8) is emitted
	 * exactly when code generation is initialized.
	 */
	private StringBuffer generateCodeShortForm(boolean inputGenerateLoadTableLibrefs, boolean saveProcCode, boolean initializeCodeGen) throws OLAPException {
		int flags = 0;
		flags = setCodegenFlag(flags, 1, inputGenerateLoadTableLibrefs);
		flags = setCodegenFlag(flags, 4, initializeCodeGen);
		flags = setCodegenFlag(flags, 8, initializeCodeGen);
		flags = setCodegenFlag(flags, 2, saveProcCode);
		return generateCodeShortForm(flags);
	}
	
	/**
	 * The error level is marked as checked before any set is built, since the set getters depend
	 * on that state.
	 */
	public StringBuffer generateCodeManualTuning(boolean saveProcCode) throws OLAPException{
		verifyErrorLevelChecked();
		int flags = 0;
		flags = setCodegenFlag(flags, 2, saveProcCode);
		if (!saveProcCode) {
			flags = setCodegenFlag(flags, 4, true);
			flags = setCodegenFlag(flags, 8, true);
			flags = setCodegenFlag(flags, 1, true);			
		} else {
			// When the code is saved, flag 16 is set in place of flags 1, 4 and 8, so no
			// load-table librefs and no %rcSet call are generated.
			flags = setCodegenFlag(flags, 16, true);
		}
		
		
		return generateCodeShortForm(flags);
	}

	private void addSharedProcOlapCode(int flags, StringBuffer code) throws OLAPException {
		//need to add cube equals
		code.append(ModelUtilities.newline);
		code.append(generateCodeProcOlapCubeEquals(getFolder(), false));
		code.append(generateCodeManualTuneOptions());
		code.append(";").append(ModelUtilities.newline).append(ModelUtilities.newline);

		// generate the metasvr statement
		boolean saveProcCode = getCodegenFlag(flags, 2);
		code.append(generateCodeMetasrvStatement(getAssociatedOLAPSchema(), saveProcCode));
		StringBuffer manualTune = generateCodeManualTuningHidden();
		// An empty hidden-tuning buffer, for a cube that does not yet exist, adds nothing to the
		// code.
		if (manualTune.length() > 0 ) {
			code.append(manualTune);
		}

		// need to add run statement;
		code.append(generateCodeRunStatement());
		boolean genRCSetCalls = getCodegenFlag(flags, 8);
		if (genRCSetCalls) {
			code.append(generateRCMacro());
		}
	}

	private StringBuffer generateCodeManualTuningHidden() throws OLAPException {
		StringBuffer manualTuning = new StringBuffer();
		if(physicallyExists()){
			if (aggregationSet == null) 
				getAggregationSet();
			OLAPList dropAggregations = aggregationSet.getDroppedAggregations();
			OLAPList addAggregations = aggregationSet.getAddedAggregations();
	
			int iSize = dropAggregations.size();
			for (int i =0; i< iSize; i++) {
				//DROP_AGGREGATION
				if(i == 0)
					manualTuning.append(ModelUtilities.newline);
				manualTuning.append("   DROP_AGGREGATION");
				//get aggregation level array
				OLAPAggregation aggregation = (OLAPAggregation) dropAggregations.get(i);
				
				
				// don't dump the delete xml out when also dumping ddl.  folks will just assume this was an add and will
				// never modify it.
				boolean isDeleted = aggregation.isDeleted();
				// The flag is cleared only while the levels are read and restored right after, so
				// the aggregation's own deleted state is left as it was once the statement is
				// written.
				aggregation.setDeleted(false);
				
				OLAPList aggregationLevels = aggregation.getLevels();
				//for each level write the name in the "levels" for the agg
				int jSize = aggregationLevels.size();
				for (int j = 0; j< jSize; j++) {
					OLAPLevel level = ((OLAPLevel)aggregationLevels.get(j));
					manualTuning.append(ModelUtilities.newline)
							.append("      ")
							.append(ModelUtilities.getSasName(level.getName()));
				}
				aggregation.setDeleted(isDeleted);
				manualTuning.append(";").append(ModelUtilities.newline).append(ModelUtilities.newline);
			}
	
			
			int iSize1 = addAggregations.size();
			for (int i =0; i< iSize1; i++) {
				OLAPAggregation aggregation = (OLAPAggregation) addAggregations.get(i);
				manualTuning.append(aggregation.generateCode());
			}
		}
		return manualTuning;
	}

	private StringBuffer generateCodeManualTuneOptions() throws OLAPException {
		StringBuffer tuneOptions = new StringBuffer();
		if (physicallyExists()) {
			if (aggregationSet == null) 
				getAggregationSet();
			OLAPList addAggregations = aggregationSet.getAddedAggregations();
			// Tuning options are written only for a cube that already exists and has added
			// aggregations, and each option only when it was changed and has a value.
			if (!addAggregations.isEmpty()) {
				// check for the various cube options
				Integer value = getPerformanceOptionIndexSortSize();
				if (changedPerformanceIndexSortSize && value != null) {
					tuneOptions.append(ModelUtilities.newline).append("   INDEXSORTSIZE          = ");
					tuneOptions.append(value.toString());
				}
				value = getPerformanceOptionConcurrent();
				if (changedPerformanceConcurrent && value != null) {
					tuneOptions.append(ModelUtilities.newline).append("   CONCURRENT             = ");
					tuneOptions.append(value.toString());
				}
				value = getPerformanceOptionMaxThreads();
				if (changedPerformanceMaxThreads && value != null) {
					tuneOptions.append(ModelUtilities.newline).append("   MAXTHREADS             = ");
					tuneOptions.append(value.toString());
				}
				value = getPerformanceOptionAsyncIndexLimit();
				if (changedPerformanceAsyncIndexLimit && value != null) {
					tuneOptions.append(ModelUtilities.newline).append("   ASYNCINDEXLIMIT        = ");
					tuneOptions.append(value.toString());
				}
			}
		}
		return tuneOptions;
	}

	/**
	 * generate the metasvr "snippet"
	 * 
	 * @param inputSchema
	 *            the schema named in the statement
	 * @param saveProcCode
	 *            whether to also write the metadata server host and port
	 */
	StringBuffer generateCodeMetasrvStatement(OLAPSchema inputSchema, boolean saveProcCode) throws OLAPException {

		StringBuffer procOlapMetasrv = new StringBuffer();
		String schemaName = null;

		try {
			schemaName = inputSchema.getName();

			procOlapMetasrv.append(ModelUtilities.newline).append(
					"   METASVR").append(ModelUtilities.newline);			
			// Host and port are written only for saved code; otherwise the statement names just
			// the schema, relying on the current connection.
			if (saveProcCode) {
				OMIServer metaServer = Workspace.getWorkspace()
						.getMetadataServer();
				String host = metaServer.getHost();
				int port = metaServer.getPort();
				procOlapMetasrv.append("      HOST        = ").append("\"")
						.append(host).append("\"").append(ModelUtilities.newline);
				procOlapMetasrv.append("      PORT        = ").append(port).append(
						ModelUtilities.newline);
			}
			procOlapMetasrv.append("      OLAP_SCHEMA = ")
					.append("\"").append(schemaName).append(
					"\"");
			procOlapMetasrv.append(";").append(ModelUtilities.newline);
		} catch (RemoteException e) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), e,
					12);
		} catch (ServiceException e) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), e,
					12);
		}

		return procOlapMetasrv;
	}
	
	private StringBuffer generateRCMacro() {
		StringBuffer shortForm = new StringBuffer();
		shortForm.append(ModelUtilities.newline)
			.append("%rcSet(&syserr);")
			.append(ModelUtilities.newline);
		return shortForm;
	}

	/**
	 * generate the proc olap "run" statement
	 * 
	 */
	StringBuffer generateCodeRunStatement() {
		StringBuffer procOlapRun = new StringBuffer();
		return procOlapRun.append(ModelUtilities.newline).append("   RUN;"); 
	}

	Tree getOriginalFolder() throws OLAPException {
		if (originalFolder == null && metadataObject != null) {

			try {
				// if there is no folder, tree is null
				Cube cube = (Cube) metadataObject;
				// Only the first associated tree is used as the folder; a cube with no tree leaves
				// originalFolder null and the lookup is tried again on the next call.
				AssociationList trees = cube.getTrees(false);
				if (!trees.isEmpty())
					originalFolder = (Tree) trees.get(0);
			} catch (MdException mdError) {
				// We should never get here
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), mdError,
						12);
			} catch (RemoteException re) {
				// We should never get here
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), re,
						12);
			}
		}

		return originalFolder;
	}

	/**
	 * Falls back to the current name when no original name was recorded.
	 */
	String getOriginalName() {
		String tempName = originalName;
		if (tempName == null)
			tempName = name;

		return tempName;
	}

	/**
	 * Falls back to the current schema when no original schema was recorded.
	 */
	private OLAPSchema getOriginalSchema() {
		OLAPSchema tempSchema = originalSchema;
		if (tempSchema == null)
			tempSchema = schema;

		return tempSchema;
	}

	public AggregationSet getAggregationSet() {
		verifyErrorLevelChecked();
		if (aggregationSet == null) {
			aggregationSet = new AggregationSet(this);
		}

		return aggregationSet;
	}
	
	/**
	 * IDs are gathered in a fixed order: cube, measures, defined members, then dimensions,
	 * hierarchies, levels and member properties; null IDs are skipped and duplicates are kept.
	 */
	public List getAllMLSIds() throws OLAPException {
		ArrayList ids = new ArrayList();
		Integer id = getMLSID();
		if (id != null) {
			ids.add(id);
		}
		
		MeasureSet set = getMeasureSet();
		List measures = set.getMeasures();
		for (int mNum = 0; mNum < measures.size(); mNum++) {
			OLAPMeasure measure = (OLAPMeasure)measures.get(mNum);
			id = measure.getMLSID();
			if (id != null) {
				ids.add(id);
			}
		}
		
		DefinedMemberSet definedMembers = getDefinedMemberSet();
		List calcMbrs = definedMembers.getDefinedMembers();
		for (int calcNum = 0; calcNum < calcMbrs.size(); calcNum++) {
			OLAPDefinedMember calcMbr = (OLAPDefinedMember)calcMbrs.get(calcNum);
			id = calcMbr.getMLSID();
			if (id != null) {
				ids.add(id);
			}
		}
		
		DimensionSet dimSet = getDimensionSet();
		List dims = dimSet.getCubeDimensions();
		for (int dimNum = 0; dimNum < dims.size(); dimNum++) {
			OLAPDimension dim = (OLAPDimension)dims.get(dimNum);
		
			MLSCaptionTable dimTable = dim.getMLSCaptionTable();
			if (dimTable == null) {
				// only gather ids when the dimension has no MLS caption table
				id = dim.getMLSID();
				if (id != null) {
					ids.add(id);
				}
				
				List hiers = dim.getHierarchies();
				for (int hierNum = 0; hierNum < hiers.size(); hierNum++) {
					OLAPHierarchy hier = (OLAPHierarchy)hiers.get(hierNum);
					id = hier.getAllMemberMLSID();
					if (id != null) {
						ids.add(id);
					}
					
					id = hier.getMLSID();
					if (id != null) {
						ids.add(id);
					}
				}
				
				List levels = dim.getLevels();
				for (int levNum = 0; levNum < levels.size(); levNum++) {
					OLAPLevel level = (OLAPLevel)levels.get(levNum);
					id = level.getMLSID();
					if (id != null) {
						ids.add(id);
					}
					
					List props = level.getOLAPProperties();
					for (int propNum = 0; propNum < props.size(); propNum++) {
						OLAPMemberProperty prop = (OLAPMemberProperty)props.get(propNum);
						id = prop.getMLSID();
						if (id != null) {
							ids.add(id);
						}
					}
				}
			}
		}
		
		return ids;
	}

	public OLAPSchema getAssociatedOLAPSchema() throws OLAPException {
		verifyErrorLevelChecked();

		if (schema == null && metadataObject != null) {
			Cube jomaCube = (Cube) metadataObject;
			OLAPSchema tempSchema;
			
			try {
				tempSchema = jomaCube.getAssociatedOLAPSchema();
				if (tempSchema != null) {
					// The schema is looked up again by name in this cube's object store, so the
					// cached schema belongs to that store and not to the one the cube came from.
					schema = ModelUtilities.getOLAPSchema(tempSchema.getName(), getObjectStore());
				} 
			} catch (MdException oError) {
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), oError,
						12);
			} catch (RemoteException re) {
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), re,
						12);
			}
		}

		return schema;
	}

	/*
	 * The method will retreive a description with role OLAP
	 * Description, if it exists. Otherwise will retreive a description defined
	 * at the framework level.
	 */
	@Override
	public String getDesc() {
		verifyErrorLevelChecked();

		if (ModelUtilities.isBlank(description) && metadataObject != null) {
			Cube cube = (Cube) metadataObject;
			try {
				AssociationList descriptions = cube.getNotes(false);

				boolean found = false;
				// Notes are searched from the last one back, so the last note with the OLAP
				// Description role wins; the non-short-circuit & still stops the loop once found
				// is set.
				for (int i = descriptions.size() - 1; i >= 0 & !found; i--) {
					TextStore textStore = (TextStore) descriptions.get(i);
					if (textStore.getTextRole().equalsIgnoreCase(
							"OLAP Description")) {
						description = textStore.getStoredText();
						found = true;
					}
				}

			} catch (MdException mdError) {
				/*
				 * we should never get here
				 */
				throw new UnsupportedOperationException(mdError
						.getLocalizedMessage());
			} catch (RemoteException re) {
				Workspace.handleRemoteException(re);
			}

			// The framework-level description is looked up only when no OLAP Description note was
			// found.
			if (ModelUtilities.isBlank(description))
				super.getDesc();

		}

		return description;
	}

	public DefinedMemberSet getDefinedMemberSet() throws OLAPException {
		verifyErrorLevelChecked();
		if (definedMemberSet == null) {
			definedMemberSet = new DefinedMemberSet(this);
		}

		return definedMemberSet;
	}

	public DimensionSet getDimensionSet() {
		verifyErrorLevelChecked();

		if (dimensionSet == null) {
			dimensionSet = new DimensionSet(this);
		}

		return dimensionSet;
	}

	public String getDrillThruMemPref() throws OLAPException {
		verifyErrorLevelChecked();

		String returnValue = null;
		if (optionSet == null)
			getOptionsSet();
		// A delete flag blocks reloading from metadata, so an option marked for deletion reads as
		// null even though it still exists in the repository.
		if (dtMemPRef == null && metadataObject != null && !deleteDtMemPref) {
			dtMemPRef = getOptionsSet().getOption(this, "DTMEMPREF",
					"OLAP UDT");
		}
		if (dtMemPRef != null)
			returnValue = dtMemPRef.getDefaultValue();

		return returnValue;
	}

	public String getEmptyChar() throws OLAPException {
		verifyErrorLevelChecked();

		String returnValue = null;
		if (optionSet == null)
			getOptionsSet();
		if (emptyChar == null && metadataObject != null && !deleteEmptyChar) {
			emptyChar = getOptionsSet().getOption(this, "EMPTY_CHAR",
					"OLAPOption");
		}
		if (emptyChar != null)
			returnValue = emptyChar.getDefaultValue();

		return returnValue;
	}

	public String getEmptyNum() throws OLAPException {
		verifyErrorLevelChecked();

		String returnValue = null;
		if (optionSet == null)
			getOptionsSet();
		if (emptyNum == null && metadataObject != null && !deleteEmptyNum) {
			emptyNum = getOptionsSet().getOption(this, "EMPTY_NUM",
					"OLAPOption");
		}
		if (emptyNum != null)
			returnValue = emptyNum.getDefaultValue();

		return returnValue;
	}

	/**
	 * Reading the error level marks it as checked; the getters call verifyErrorLevelChecked, which
	 * relies on this happening only after setup is done.
	 */
	public int getErrorLevel() {
		// we want to ensure that this method isn't called during setup
		// we wait until post initialization
		errorLevelChecked = true;
		return errorLevel;
	}

	/**
	 * 
	 * @return Folder This will return the folder for a cube if it had a valid
	 *         folder reference to begin with; otherwise a default folder is
	 *         looked up. Returns null if the folder can't be read from
	 *         metadata.
	 * @throws OLAPException
	 */
	public Tree getFolder() throws OLAPException {
		verifyErrorLevelChecked();

		if (folder == null) {
			AssociationList trees = null;
			if (!isNewObject()) {
				try {
					// if there is no folder, tree is null
					Cube cube = (Cube) metadataObject;
					trees = cube.getTrees(false);
					if (!trees.isEmpty())
						folder = (Tree) trees.get(0);
				} catch (MdException mdError) {
					// We should never get here
					throw new OLAPException(bundle
							.getString("MdException.GenericError.txt"),
							mdError, 12);
				} catch (RemoteException re) {
					// We should never get here
					throw new OLAPException(bundle
							.getString("MdException.GenericError.txt"), re,
							12);
				}
			}

			// Lookup order is the cube's own tree, then the default folder, then the default
			// folder for the associated schema; the first non-null result wins.
			if (folder == null) {
				folder = ModelUtilities.getDefaultFolder(objectStore);
			}
			
			if (folder == null) {
				getAssociatedOLAPSchema();
				if (schema != null) {
					folder = ModelUtilities.getDefaultFolder(schema, objectStore);
				}
			}

		}
		// Even a folder that is already cached is re-read from metadata on every call; if that
		// read fails the cache is cleared and null is returned, so the next call looks the folder
		// up again.
		if (folder != null) {
			try {
				//need to do this in case we just obtained folder for new object and it doesn't exist
				//in metadata.
				Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(
						folder, null, null, "", 8);
			} catch (MdException e) {
				folder = null;
			} catch (RemoteException e) {
				folder = null;
			}
		}

		return folder;
	}

	public List getGenerations() throws OLAPException {
		List allGenerations = new ArrayList();
		List generations = new ArrayList();

		try {
			if (metadataObject != null) {
				Cube selectedJomaCube = (Cube) metadataObject;
				List cubeAssociations = new ArrayList();
				Cube jomaCube = null;
				cubeAssociations.add("PreviousGeneration");
				// Walk back to the previous generations.
				AssociationList listOfCubes = selectedJomaCube
						.getPreviousGenerations(false);
				// Each generation is followed by its first previous link only, so branches are
				// ignored; the chain is then reversed so the result runs oldest first, then this
				// cube, then newer ones.
				do {
					if (!listOfCubes.isEmpty()) {
						jomaCube = (Cube) listOfCubes.get(0);
						generations.add(jomaCube);
						Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(
								jomaCube, null, cubeAssociations, null,
								8);
						listOfCubes = jomaCube.getPreviousGenerations(false);
					}
				} while (!listOfCubes.isEmpty());

				for (int i = generations.size() - 1; i > -1; i--) {
					allGenerations.add(generations.get(i));
				}

				allGenerations.add(selectedJomaCube);
				cubeAssociations.clear();
				cubeAssociations.add("NextGeneration");

				// Walk forward to the next generations.
				listOfCubes = selectedJomaCube.getNextGenerations(false);
				do {
					if (!listOfCubes.isEmpty()) {
						jomaCube = (Cube) listOfCubes.get(0);
						allGenerations.add(jomaCube);
						Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(
								jomaCube, null, cubeAssociations, null,
								8);
						listOfCubes = jomaCube.getNextGenerations(false);
					}
				} while (!listOfCubes.isEmpty());
			}
		} catch (MdException mdError) {
			throw new OLAPException(mdError.getLocalizedMessage(), mdError,
					12);
		} catch (RemoteException re) {
			// A remote error is handed to the workspace handler and the partial list gathered so
			// far is returned.
			Workspace.handleRemoteException(re);
		}
		return allGenerations;
	}
	
	public String getFormatSearchOptions() throws OLAPException {
		verifyErrorLevelChecked();

		if (formatSearchOptions == null && !isNewObject()) {
			try {
				TextStore storedFormatSearchOption = null;
				Cube cube = (Cube) metadataObject;
				AssociationList cubeNotes = cube.getNotes(false);

				// Cube has at most one format search syntax
				boolean found = false;
				int size = cubeNotes.size();
				// The first note named OLAPFMTSEARCH is used, since a cube has at most one.
				for (int i = 0; i < size & !found; i++) {
					TextStore note = (TextStore) cubeNotes.elementAt(i);
					if (note.getName().equals("OLAPFMTSEARCH")) {
						found = true;
						storedFormatSearchOption = note;
					}
				}

				if (storedFormatSearchOption != null) {
					formatSearchOptions = storedFormatSearchOption
							.getStoredText();
				}
			} catch (MdException mdError) {
				// We should never get here
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), mdError,
						12);
			} catch (RemoteException re) {
				// We should never get here
				Workspace.handleRemoteException(re);
			}
		}
		// A missing option is cached as an empty string, so callers never get null and metadata is
		// not read again.
		if (formatSearchOptions == null)
			formatSearchOptions = "";
		return formatSearchOptions;
	}

	public MeasureSet getMeasureSet() throws OLAPException {
		verifyErrorLevelChecked();
		if (measureSet == null)
			measureSet = new MeasureSet(this);
		return measureSet;
	}

	public LanguageSet getLanguageSet() throws OLAPException {
		verifyErrorLevelChecked();

		if (languageSet == null)
			languageSet = new LanguageSet(this);
		return languageSet;
	}

	/**
	 * This only checks and returns the Locale option.
	 * 
	 * @return A String with the value of the Locale option, null if nothing was
	 *         returned
	 */
	public String getLocale() throws OLAPException {
		verifyErrorLevelChecked();
		String returnOption = null;
		if (optionSet == null)
			getOptionsSet();
		if (locale == null && metadataObject != null && !deleteLocale) {

			locale = optionSet.getOption(this, "Locale",
					"OLAP Linguistic");
		}
		if (locale != null) {
			// The Locale option is marked as a property option and as a property set option each
			// time it is read.
			locale.setPropertyOption(true);
			locale.setPropertySetOption(true);
			returnOption = locale.getDefaultValue();
		}

		return returnOption;
	}

	

}
