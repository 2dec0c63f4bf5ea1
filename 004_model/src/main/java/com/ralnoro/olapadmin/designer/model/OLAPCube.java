package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.Level;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Measure;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.util.Strings;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OLAPCube extends AbstractOLAPModel {
	// Resource bundle
	static WAdminResource bundle = new WAdminResource(OLAPCube.class);

	/**
	 * Code generation always emits LIBNAME statements for load tables.
	 */
	public static final boolean generateLoadTableLibname = true;
	private UsageVersion usageVersion;
	private String originalName;
	private MdObjectStore objectStore;
	private String type;
	private StringBuffer cubeVerifyMessage;
	private List cubeMessage;
	private List schemaList;

	private String physicalName;

	private String path;
	private Option workPath;
	private Option compact;
	private Option missingKeys;
	private Option emptyChar;
	private Option emptyNum;
	private Option securitySubset;
	private Option dtMemPRef;
	private int errorLevel;
	private boolean errorLevelChecked;
	private MLSCaptionTable mlsCaptionTable;
	private OLAPSchema schema;
	private OLAPSchema originalSchema;
	private boolean deleteCompact;
	private boolean deleteMissingKeys;
	private boolean deleteEmptyChar;
	private boolean deleteEmptyNum;
	private boolean deleteWorkPath;
	private String sasCode;
	private String formatSearchOptions;
	private String esriServerName;
	private LanguageSet languageSet;
	private Option tableOptions;
	private Option reachThruTableOptions;
	private Option updateableDimensions;
	private Option collation;
	private Option locale;
	private Option captionPref;
	private Tree folder;
	private Tree originalFolder;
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
	private boolean deleteCaptionPref;
	private boolean deleteMLSCaptionTable;
	private boolean languagedChanged;
	boolean changedPerformanceIndexSortSize;
	boolean changedPerformanceMaxThreads;
	boolean changedPerformanceAsyncIndexLimit;
	boolean changedPerformanceConcurrent;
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
	public static final int PERFORMANCE_OPTION_INDEXSORTSIZE_MIN = 32;
	public static final int PERFORMANCE_OPTION_INDEXSORTSIZE_MAX = 2147483647;
	public static final int PERFORMANCE_OPTION_MAXTHREADS_MIN = 0;
	public static final int PERFORMANCE_OPTION_MAXTHREADS_MAX = 65536;
	public static final int PERFORMANCE_OPTION_CONCURRENT_MIN = 0;
	public static final int PERFORMANCE_OPTION_PARTSIZE_MIN = 16;
	public static final int PERFORMANCE_OPTION_SEGSIZE_MIN = 1;
	public static final int PERFORMANCE_OPTION_ASYNCINDEXLIMIT_MIN = 0;
	private Map reachthruMap;

	// Error levels
	public static final int NO_ERROR = -1;
	public static final int ERROR_MISSING_LOADTABLE = 1;
	public static final int ERROR_MISSING_LOADTABLE_LIBRARY = 2;
	public static final int WARNING_OLAPCUBE = 3;
	public static final int SEVERE_METADATA_EXCEPTION = 4;

	// constants for generateCodeValidVarNameOption
	public static final int VALIDVARNAME_V7 = 1;
	public static final int VALIDVARNAME_UPCASE = 2;
	public static final int VALIDVARNAME_ANY = 3;

	// code generation flags
	public static final int CODEGEN_LOADTABLE_LIBREFS = 1;
	public static final int CODEGEN_EXPORT_CODE = 2;
	public static final int CODEGEN_SETUP_RC_CAPTURE = 4;
	public static final int CODEGEN_RC_CAPTURE = 8;
	public static final int CODEGEN_NOPROMPT = 16;
	private static final int CODEGEN_MIN = 0;
	private static final int CODEGEN_MAX = 31;

	private String UPPERVALIDVARNAME = "VALIDVARNAME";
	private String LOWERVALIDVARNAME = "validvarname";

	private boolean testing;
	private boolean internalStore;
	private boolean resetSASCode;
	private boolean resetFormatSearchOptions;
	private boolean resetRaggedHierarchyOptions;
	private boolean resetDimensionTableTranslations;
	private boolean resetCompactNwayOption;
	private boolean addData;
	private boolean missingOLAPSchema;

	static final String CUBE_DIRECTORY_ROLE = "OLAPPath";
	private static final String DIMENSION_GEN_FOLDER = "DimensionGenFolder";
	private static final String READ_MEASURE_TEMPLATE;

	static {
		READ_MEASURE_TEMPLATE = "<Templates><FeatureMap><AssociatedClassifierMap/><FeatureSources/><TransformationSources/></FeatureMap></Templates>";
	}

	/**
	 * This constructor is used to create a new OLAPCube whose objectstore is in
	 * internal memory.
	 */
	public OLAPCube() throws OLAPException {
		super();
		try {
			// If the in-memory object store cannot be created, the RemoteException is swallowed
			// and objectStore stays null. internalStore is still set to true.
			objectStore = Workspace.getMdFactory().createObjectStore(null, "OLAPCubeNewObject");
		} catch (RemoteException re) {
			// do nothing
		}
		internalStore = true;
		// The cube is its own owning cube, so model code that goes up through owningCube stops
		// here.
		owningCube = this;
		// A new cube has nothing to verify, so it starts already checked with no error.
		errorLevelChecked = true;
		errorLevel = NO_ERROR;
		resetSASCode = true;
		resetFormatSearchOptions = true;
		resetRaggedHierarchyOptions = true;
		addData = false;
		// A new cube starts at usage version 4.0.0. The cube read from the repository takes its
		// version from the stored value instead.
		usageVersion = new UsageVersion(Integer.parseInt("4"), Integer.parseInt("0"), Integer.parseInt("0"));
	}

	/**
	 * This constructor is used to create a new OLAPCube and associate it with
	 * the specified Metadata Repository objectstore.
	 * 
	 * @param inputObjectStore
	 *            - the objectstore in which to create any new Cubes.
	 */
	public OLAPCube(MdObjectStore inputObjectStore) throws OLAPException {
		super();
		errorLevelChecked = true;
		errorLevel = NO_ERROR;
		objectStore = inputObjectStore;
		owningCube = this;
		internalStore = false;
		resetSASCode = true;
		resetFormatSearchOptions = true;
		resetRaggedHierarchyOptions = true;
		addData = false;
		usageVersion = new UsageVersion(Integer.parseInt("4"), Integer.parseInt("0"), Integer.parseInt("0"));
	}

	/**
	 * This constructor is used to create an OLAPCube object for a Cube that
	 * already exists. The cube's metadata, including that of its levels and
	 * measures, is read here.
	 * 
	 * @param inputMetadataObject
	 *            This is the existing Cube.
	 */
	public OLAPCube(Cube inputMetadataObject) throws OLAPException {
		super();
		metadataObject = inputMetadataObject;
		owningCube = this;
		internalStore = false;
		errorLevelChecked = true;
		errorLevel = NO_ERROR;
		resetSASCode = true;
		resetFormatSearchOptions = true;
		resetRaggedHierarchyOptions = true;
		addData = false;

		try {
			// Correctly set version we just read in
			usageVersion = UsageVersion.decode(metadataObject.getUsageVersion());

			String cubeTemplate = "<Templates>" + "<Aggregation><Levels/><CustomAssociations/>"
					+ "<AggregationTables/><Properties/></Aggregation>" + "<CustomAssociation><AssociatedObjects/></CustomAssociation>"
					+ "<File><Directories/><DeployedComponents/></File>" + "<OLAPSchema><DeployedComponents/></OLAPSchema>"
					+ "<Dimension><Hierarchies/><Levels/><Measures/><TargetClassifierMaps/><TargetTransformations/>"
					+ "<Properties/><Notes/><CustomAssociations/></Dimension>"
					+ "<Hierarchy><Levels/><OLAPProperties/><Notes/><Properties/></Hierarchy>" + "<Measure><Notes/><Properties/></Measure>"
					+ "<CalculatedMeasure><Properties/></CalculatedMeasure>"
					+ "<CalculatedMember><Properties/></CalculatedMember>" + "<GlobalFormula><Properties/></GlobalFormula>"
					+ "<OLAPProperty><Properties/><Notes/></OLAPProperty>"
					+ "<Property><DefaultValue/><StoredConfiguration/><OwningType/></Property>"
					+ "<ClassifierMap><ClassifierSources/><ClassifierTargets/><TransformationSources/><TransformationTargets/><SourceCode/><Steps/></ClassifierMap>"
					+ "<Level><Notes/><Properties/><OLAPProperties/></Level>" + "<PropertySet><SetProperties/></PropertySet>"
					+ "<Transformation><TransformationSources/></Transformation>"
					+ "<TableCollection><CollectionLocations/></TableCollection>" + "</Templates>";

			// Reads the cube and everything reachable through the cube associations, shaped by
			// cubeTemplate, in one request, so the level, measure and dimension getters used below
			// work on data already loaded into the store.
			Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(inputMetadataObject, null,
					MetadataTemplate.getCubeAssociations(), cubeTemplate, 524300);

			// Associations read for each level and each measure below.
			ArrayList levelAssociations = new ArrayList();
			levelAssociations.add("TargetFeatureMaps");
			levelAssociations.add("TargetTransformations");
			levelAssociations.add("OLAPProperties");
			ArrayList measureAssociations = new ArrayList();
			measureAssociations.add("TargetFeatureMaps");
			measureAssociations.add("TargetTransformations");

			AssociationList cubeDimensions = inputMetadataObject.getDimensions();
			// Dimensions and their levels and measures are walked from the last index down to 0;
			// an empty list gives size() - 1 == -1, so the loop body never runs.
			int numDimensions = cubeDimensions.size() - 1;
			for (int j = numDimensions; j >= 0; j--) {
				Dimension dimension = (Dimension) cubeDimensions.get(j);
				AssociationList dimLevels = dimension.getLevels();
				int numLevels = dimLevels.size() - 1;
				for (int k = numLevels; k >= 0; k--) {
					Level level = (Level) dimLevels.get(k);
					// Each level gets a second read for its feature maps, transformations and OLAP
					// properties, which the cube-wide template above does not go down into.
					Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(level, null, levelAssociations, "<Templates>"
							+ "<FeatureMap><AssociatedClassifierMap/><FeatureSources/><TransformationSources/></FeatureMap>"
							+ "<OLAPProperty><TargetFeatureMaps/><TargetTransformations/></OLAPProperty>" + "</Templates>",
							524300);
				}

				AssociationList dimMeasures = dimension.getMeasures();
				int numMeasures = dimMeasures.size() - 1;
				for (int k = numMeasures; k >= 0; k--) {
					Measure measure = (Measure) dimMeasures.get(k);
					// Measures get the same kind of second read for their feature maps and
					// transformations, using the shared READ_MEASURE_TEMPLATE.
					Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(measure, null, measureAssociations,
							READ_MEASURE_TEMPLATE, 524300);
				}

			}

			// verifyMetadata runs only after every read above, so that it sees the full graph; it
			// can set deleted, which controls the snapshot below.
			verifyMetadata();

			// The original schema, folder and name are kept only for a cube that still exists. The
			// delete and the other generated statements use these originals, so renaming or moving
			// the cube in the designer does not change which repository object they target.
			if (deleted == false) {
				originalSchema = getAssociatedOLAPSchema();
				originalFolder = getOriginalFolder();
				originalName = getName();
			}

		} catch (MdException error) {
			// Both metadata failures and remote failures come back as one OLAPException with the
			// generic message and code 12, the same pattern used everywhere else in this class.
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error, 12);
		} catch (RemoteException re) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, 12);
		}

	}

	/**
	 * Gives false for a cube that has not been saved to the repository yet, because there is no
	 * metadata object to test.
	 */
	public boolean canRead() {
		boolean read = false;
		if (metadataObject != null) {
			read = ModelUtilities.canRead("Cube", metadataObject);
		}
		return read;
	}

	/**
	 * Does the OLAPCube exist in the repository and can it be read?
	 */
	public boolean canReadMetadata() {
		boolean read = false;
		if (metadataObject != null) {
			read = ModelUtilities.canReadAllCubeMetadata(metadataObject);
		}
		return read;
	}

	public boolean canWrite() {
		boolean write = false;
		if (metadataObject != null) {
			// Writability is decided by the same full-metadata read check that canReadMetadata
			// uses. A cube with no metadata object is never writable.
			write = ModelUtilities.canReadAllCubeMetadata(metadataObject);
		}
		return write;
	}

	public boolean canWriteMetadata() {
		boolean write = false;
		if (metadataObject != null) {
			write = ModelUtilities.canReadAllCubeMetadata(metadataObject);
		}
		return write;
	}

	/**
	 * Generate the PROC OLAP ... DELETE code which removes an OLAPCube and all
	 * of its component OLAPDimension and OLAPMeasure objects from the
	 * repository.
	 * 
	 * @return generated code for deleting the cube.
	 */
	public StringBuffer generateCodeDelete() throws OLAPException {
		return generateCodeDelete(false);
	}

	/**
	 * Generate the PROC OLAP ... DELETE code which removes an OLAPCube and all
	 * of its component OLAPDimension and OLAPMeasure objects from the
	 * repository.
	 * 
	 * @return generated code for deleting the cube.
	 */
	public StringBuffer generateCodeDelete(boolean saveProcCode) throws OLAPException {
		StringBuffer delete = new StringBuffer();

		// VALIDVARNAME=ANY is emitted first so that the cube and member names in the PROC OLAP
		// statement may hold characters that are not valid under V7 naming.
		delete.append(generateCodeValidVarNameOption(VALIDVARNAME_ANY));

		/*
		 * Generate the PROC OLAP DELETE code.
		 */

		Tree folderToUse = getOriginalFolder();
		if (folderToUse == null) {
			folderToUse = getFolder();
		}
		delete.append(generateCodeProcOlapCubeEquals(folderToUse, true)).append(ModelUtilities.newline).append("   DELETE");

		delete.append(";").append(ModelUtilities.newline).append(ModelUtilities.newline);

		// The delete uses the original schema, matching the original folder used above.
		delete.append(generateCodeMetasrvStatement(getOriginalSchema(), saveProcCode));

		delete.append(generateCodeRunStatement());
		return delete;
	}

	/**
	 * Generate a call to the REORGANIZE_LEVELS command in PROC OLAP.
	 */
	public StringBuffer generateCodeReorganizeAll() throws OLAPException {
		StringBuffer proc = new StringBuffer();
		proc.append("OPTIONS VALIDVARNAME=ANY;").append(ModelUtilities.newline);
		proc.append(generateCodeProcOlapCubeEquals(getFolder(), false));
		proc.append(ModelUtilities.newline).append("   REORGANIZE_LEVELS ");
		proc.append(";").append(ModelUtilities.newline).append(ModelUtilities.newline);
		proc.append(generateCodeMetasrvStatement(getOriginalSchema(), false));
		proc.append(generateCodeRunStatement());
		return proc;
	}

	/**
	 * Generate calls to the REORGANIZE_LEVEL command in PROC OLAP for each
	 * supplied level name.
	 * 
	 * @return calls to REORGANIZE_LEVEL for all specified levels
	 */
	public StringBuffer generateCodeReorganizeLevels(List levels) throws RemoteException, OLAPException, MdException {
		StringBuffer proc = new StringBuffer();
		proc.append("OPTIONS VALIDVARNAME=ANY;").append(ModelUtilities.newline);
		proc.append(generateCodeProcOlapCubeEquals(getFolder(), false));
		proc.append(";").append(ModelUtilities.newline).append(ModelUtilities.newline);
		proc.append(generateCodeMetasrvStatement(getOriginalSchema(), false));

		// Emits one REORGANIZE_LEVEL statement for each entry, in list order, after the METASVR
		// statement. Every element has to be an OLAPLevel or the cast throws. An empty list still
		// produces a complete PROC OLAP step that reorganizes nothing.
		for (int i = 0; i < levels.size(); ++i) {
			OLAPLevel level = (OLAPLevel) levels.get(i);
			String name = level.getName();

			// The level name is written exactly as stored, without getSasName quoting.
			proc.append("   REORGANIZE_LEVEL ").append(name).append(";");
			proc.append(ModelUtilities.newline);
		}

		proc.append(generateCodeRunStatement());
		return proc;
	}

	/**
	 * Generate the SYNCHRONIZE_LEVELS code for an existing cube.
	 */
	public StringBuffer generateCodeSynchronize() throws OLAPException {
		// Called before anything is generated, so the cube's error state is known first. A cube
		// with no metadata object gives an empty buffer.
		verifyErrorLevelChecked();
		StringBuffer delete = new StringBuffer();
		if (metadataObject != null) {
			delete.append("OPTIONS VALIDVARNAME=ANY;").append(ModelUtilities.newline);
			delete.append(generateCodeProcOlapCubeEquals(getFolder(), false)).append(ModelUtilities.newline).append("   SYNCHRONIZE_LEVELS");
			delete.append(";").append(ModelUtilities.newline).append(ModelUtilities.newline);
			delete.append(generateCodeMetasrvStatement(getOriginalSchema(), false));

			delete.append(generateCodeRunStatement());
		}
		return delete;
	}

	public StringBuffer generateCodeUpdateDisplayNames(HashMap newCaptions, HashMap newDesc, HashMap memberChanges, HashMap optionsMap,
			HashMap countOptionsMap) throws OLAPException {
		StringBuffer proc = new StringBuffer();
		// optionsMap and countOptionsMap are read through these fixed keys. A missing key gives
		// null, and each null is checked before it is used.
		PhysicalTable physicalTable = (PhysicalTable) optionsMap.get("New DrillTable");
		HashMap statColVal = (HashMap) countOptionsMap.get("Statistic Value");

		String libnameStatement = null;

		// The LIBNAME statement for the drill-through table has to come before PROC OLAP so that
		// the libref exists when the procedure runs.
		if (physicalTable != null) {
			try {
				libnameStatement = tableSet.getLibnameCode(physicalTable);
				if (libnameStatement != null) {
					proc.append(libnameStatement).append(ModelUtilities.newline);
				}
			} catch (RemoteException e) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, 12);
			} catch (MdException e) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, 12);
			}
		}
		proc.append("OPTIONS VALIDVARNAME=ANY;").append(ModelUtilities.newline);
		proc.append(generateCodeProcOlapCubeEquals(getFolder(), false));
		proc.append(ModelUtilities.newline).append("   UPDATE_DISPLAY_NAMES");
		// update cube description
		if (newDesc.containsKey(this)) {
			String newDescription = (String) newDesc.get(this);
			proc.append(ModelUtilities.newline);
			proc.append("   DESCRIPTION            = ");
			StringBuffer tempDesc = new StringBuffer(ModelUtilities.internalQuote(newDescription));
			tempDesc.insert(0, "'").append("'");

			proc.append(tempDesc);
		}
		// update reach thru table
		if (physicalTable != null) {
			try {
				SASLibrary reachthruLibrary = null;
				String reachThruLibRef = "";
				StringBuffer reachthruName = new StringBuffer();

				// Drill-through table options
				String drillThruOptions = (String) optionsMap.get("DrillThruTableOptions");
				// DrillThruMLSSupport is unboxed without a null check, so a caller that supplies a
				// drill table must also supply this key.
				Boolean isMLSDrillThru = (Boolean) optionsMap.get("DrillThruMLSSupport");

				reachthruLibrary = LibraryUtil.getLibrary(physicalTable, null);
				if (reachthruLibrary != null) {
					reachThruLibRef = reachthruLibrary.getLibref();
				}

				StringBuffer reachThruMemPref;

				// In MLS mode the table is given as DTMEMPREF together with an optional DTLIBREF
				// and DTMEMPREFOPTS. In the other mode it is a single libref.table(options)
				// DRILLTHROUGH_TABLE, which is emitted only when the library can be resolved.
				if (isMLSDrillThru.booleanValue()) { // DrillThru supports
														// mls mode
					reachThruMemPref = ModelUtilities.getSasName(physicalTable.getSASTableName());
					proc.append(ModelUtilities.newline).append("   DTMEMPREF              = ").append(reachThruMemPref).append(ModelUtilities.newline);

					if (!ModelUtilities.isBlank(reachThruLibRef)) {
						proc.append("   DTLIBREF               = ").append(reachThruLibRef).append(ModelUtilities.newline);
					}

					if (!ModelUtilities.isBlank(drillThruOptions)) {
						proc.append("   DTMEMPREFOPTS          = ").append("'").append(drillThruOptions.trim()).append("'");
					}
				}// isMlsDrillThru

				else {
					reachThruMemPref = ModelUtilities.getSasName(physicalTable.getSASTableName());
					
					if (reachthruLibrary != null) {
						reachthruName.append(reachthruLibrary.getLibref()).append(".").append(ModelUtilities.getSasName(physicalTable.getSASTableName()));
						if (!ModelUtilities.isBlank(drillThruOptions)) {
							reachthruName.append("(").append(drillThruOptions.trim()).append(")");
						}
						proc.append(ModelUtilities.newline).append("   DRILLTHROUGH_TABLE     = ").append(reachthruName);
					}
				}// isMlsDrilThru

			} catch (MdException error) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error, 12);
			} catch (RemoteException re) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, 12);
			}
		}

		// if security subset is checked or unchecked
		String checkBoxValue = getSecuritySubset();
		if (checkBoxValue.equals("NO")) {
			proc.append(ModelUtilities.newline).append("   SECURITY_SUBSET        = NO");
		} else if (checkBoxValue.equals("YES")) {
			proc.append(ModelUtilities.newline).append("   SECURITY_SUBSET        = YES");
		}

		proc.append(";").append(ModelUtilities.newline).append(ModelUtilities.newline);
		proc.append(generateCodeMetasrvStatement(getOriginalSchema(), false));
		// Dimension, hierarchy, level and property statements are emitted only for objects that
		// appear in one of the change maps, so objects that have not changed are left out of the
		// step.
		OLAPList dims = dimensionSet.getCubeDimensions();
		for (int dimNum = 0; dimNum < dims.size(); dimNum++) {
			OLAPDimension dim = (OLAPDimension) dims.get(dimNum);
			if (newCaptions.containsKey(dim) || newDesc.containsKey(dim)) {
				proc.append("   DIMENSION ");
				proc.append(ModelUtilities.getSasName(dim.getName()));
				generateCaptionChanges(newCaptions, newDesc, proc, dim);
				proc.append(";").append(ModelUtilities.newline);
			}

			OLAPList hierarchies = dim.getHierarchies();
			for (int hierNum = 0; hierNum < hierarchies.size(); hierNum++) {
				OLAPHierarchy hier = (OLAPHierarchy) hierarchies.get(hierNum);
				if (newCaptions.containsKey(hier) || newDesc.containsKey(hier) || memberChanges.containsKey(hier)) {
					proc.append("   HIERARCHY ");
					proc.append(ModelUtilities.getSasName(hier.getName()));
					if (memberChanges.containsKey(hier)) {
						// The default member is quoted with quoteForSAS, so it stays a single
						// literal whatever characters it contains.
						proc.append("     DEFAULT_MEMBER = ");
						String member = (String) memberChanges.get(hier);
						String memberQuoted = Strings.quoteForSAS(member);
						proc.append(memberQuoted).append(ModelUtilities.newline);
					}
					generateCaptionChanges(newCaptions, newDesc, proc, hier);
					proc.append(";").append(ModelUtilities.newline);
				}
			}
			OLAPList levels = dim.getLevels();
			for (int levNum = 0; levNum < levels.size(); levNum++) {
				OLAPLevel level = (OLAPLevel) levels.get(levNum);

				if (newCaptions.containsKey(level) || newDesc.containsKey(level)) {
					proc.append("   LEVEL ");
					proc.append(ModelUtilities.getSasName(level.getName()));
					generateCaptionChanges(newCaptions, newDesc, proc, level);
					proc.append(";").append(ModelUtilities.newline);
				}

				OLAPList properties = level.getOLAPProperties();
				for (int propNum = 0; propNum < properties.size(); propNum++) {
					OLAPMemberProperty property = (OLAPMemberProperty) properties.get(propNum);
					if (newCaptions.containsKey(property) || newDesc.containsKey(property)) {
						// A property statement also names its owning level, because property names
						// are qualified by level.
						proc.append("   PROPERTY ");
						proc.append(ModelUtilities.getSasName(property.getName()));
						proc.append("   LEVEL ");
						proc.append("=");
						proc.append(ModelUtilities.getSasName(level.getName()));
						generateCaptionChanges(newCaptions, newDesc, proc, property);
						proc.append(";").append(ModelUtilities.newline);
					}
				}
			}
		}

		OLAPList measures = measureSet.getMeasures();
		for (int measureNum = 0; measureNum < measures.size(); measureNum++) {
			OLAPMeasure measure = (OLAPMeasure) measures.get(measureNum);
			if (newCaptions.containsKey(measure) || newDesc.containsKey(measure)
					|| (statColVal != null && statColVal.containsKey(measure))) {
				proc.append("   MEASURE ");
				proc.append(ModelUtilities.getSasName(measure.getName()));
				generateCaptionChanges(newCaptions, newDesc, proc, measure);
				if (statColVal != null) {
					if (statColVal.containsKey(measure)) {
						String includeValue = (String) statColVal.get(measure);
						// The choice between INCLUDE and NOINCLUDE of calculated members is made
						// by comparing against a localized bundle string, so the value passed in
						// has to come from the same bundle.
						if (includeValue.equals(bundle.getString("OLAPMeasure.Nunique.txt"))) {
							proc.append(ModelUtilities.newline).append("INCLUDE_CALCULATED_MEMBERS");
						} else {
							proc.append(ModelUtilities.newline).append("NOINCLUDE_CALCULATED_MEMBERS");
						}
					}
				}
				proc.append(";").append(ModelUtilities.newline);
			}

		}

		proc.append(generateCodeRunStatement());
		return proc;
	}

}
