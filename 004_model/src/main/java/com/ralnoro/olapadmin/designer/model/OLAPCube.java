/*
 * Models one OLAP cube for a designer tool. It reads an existing Cube, with its dimensions, levels
 * and measures, from the metadata repository. It keeps edits to the cube's options, folder,
 * schema, path and notes, and writes them back in updateMetadata. It also builds PROC OLAP
 * programs that create, tune, reorganize, synchronize, relabel and delete the cube. Options are
 * loaded lazily from the shared OptionSet into Option fields, and each option has a delete flag
 * that tells updateOptionsMetadata to remove the stored property. Many public methods first call
 * verifyErrorLevelChecked. The code generators share generateCodeProcOlapCubeEquals,
 * generateCodeMetasrvStatement and generateCodeRunStatement, and a five-bit codegen flag set
 * steers them.
 */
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
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdOMIUtil;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.File;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdSecurityUtil;
import com.ralnoro.metadata.remote.PropertyType;
import java.util.Iterator;

public class OLAPCube extends AbstractOLAPModel {
	// Resource bundle
	static WAdminResource bundle = new WAdminResource(OLAPCube.class);

	public static final boolean generateLoadTableLibname = true;
	/**
	 * Version written to the cube's UsageVersion attribute. New cubes start at 4.0.0, the Cube
	 * constructor decodes the stored value, and updateMetadata raises a version below 5 to 5.0.0
	 * or 4.1.0 when shared dimensions or multilingual caption features are present.
	 */
	private UsageVersion usageVersion;
	/**
	 * Name read from the stored Cube in the third constructor. Delete code passes useOriginalName
	 * so the PROC OLAP CUBE= names the stored cube even after setName renames the model;
	 * verifyName compares against it case-insensitively.
	 */
	private String originalName;
	/**
	 * Store in which new metadata objects are created. The no-argument constructor makes a private
	 * one (internalStore true), and updateMetadata disposes it after a non-testing save; for an
	 * existing cube getObjectStore fills it from the metadata object.
	 */
	private MdObjectStore objectStore;
	/**
	 * Cube type cached by getType; "MOLAP" is used when there is no metadata object.
	 */
	private String type;
	/**
	 * Text that verification appends to; getCubeVerifyMessage creates it on demand and
	 * clearCubeVerifyMessage drops it.
	 */
	private StringBuffer cubeVerifyMessage;
	private List cubeMessage;
	/**
	 * OLAP schemas of the object store, cached by verifySchemaList on first call.
	 */
	private List schemaList;

	/**
	 * Cached cubeName attribute of the stored Cube; an empty string when there is no metadata
	 * object.
	 */
	private String physicalName;

	/**
	 * Directory name of the cube's first associated file; getPath and verifyMetadataPath read it,
	 * setPath replaces it, and updatePathFile writes it back.
	 */
	private String path;
	/**
	 * Each Option field below caches one cube option from the shared OptionSet, and null means the
	 * cube has no such option. Getters fill a null field from the store unless the option's delete
	 * flag is set; setters create, change or remove the Option.
	 */
	private Option workPath;
	private Option compact;
	private Option missingKeys;
	private Option emptyChar;
	private Option emptyNum;
	private Option securitySubset;
	private Option dtMemPRef;
	/**
	 * One of NO_ERROR or the error-level constants below; verification raises it to
	 * WARNING_OLAPCUBE when it finds problems.
	 */
	private int errorLevel;
	/**
	 * Gate checked by verifyErrorLevelChecked; while false, the guarded getters and setters throw
	 * IllegalStateException. Every constructor sets it true, as do getErrorLevel,
	 * getCubeVerifyMessage, the clear methods and setErrorLevel(NO_ERROR).
	 */
	private boolean errorLevelChecked;
	/**
	 * Caption table for multilingual captions; getMLSCaptionTable finds it through the
	 * CaptionTableObject custom association, and setMLSCaptionTable replaces it.
	 */
	private MLSCaptionTable mlsCaptionTable;
	private OLAPSchema schema;
	/**
	 * Schema the stored cube was linked to. updateMetadata replaces the schema association only
	 * when the current schema is a different object, and verifyOLAPSchema checks write access only
	 * in that case.
	 */
	private OLAPSchema originalSchema;
	/**
	 * Each delete flag is set when its option is cleared. It stops the getter from reloading the
	 * still-stored option, and updateOptionsMetadata deletes the stored property when the flag is
	 * set and the field is null.
	 */
	private boolean deleteCompact;
	private boolean deleteMissingKeys;
	private boolean deleteEmptyChar;
	private boolean deleteEmptyNum;
	private boolean deleteWorkPath;
	/**
	 * User-supplied code kept in the cube note named OLAPSASCode; getSASCode turns null into an
	 * empty string.
	 */
	private String sasCode;
	/**
	 * Format search list kept in the cube note named OLAPFMTSEARCH and written as OPTIONS
	 * FMTSEARCH = (...).
	 */
	private String formatSearchOptions;
	/**
	 * Map server name recorded by isESRI from the first geography dimension; used for
	 * ESRI_MAP_SERVER.
	 */
	private String esriServerName;
	private LanguageSet languageSet;
	private Option tableOptions;
	private Option reachThruTableOptions;
	private Option updateableDimensions;
	private Option collation;
	private Option locale;
	/**
	 * Caption table member prefix option, stored under the cube name plus "_cappref" with role
	 * "OLAP UDT".
	 */
	private Option captionPref;
	private Tree folder;
	/**
	 * First folder of the stored cube, read lazily by getOriginalFolder; updateMetadata rewrites
	 * the folder association only when folder is a different object.
	 */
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
	/**
	 * Flag for callers to mark that language selections were edited; no method here reads it other
	 * than isLanguageChanged.
	 */
	private boolean languagedChanged;
	/**
	 * Set by the matching performance setters. generateCodeManualTuneOptions writes an option into
	 * manual tuning code only when its flag is set, so unchanged stored values are not repeated.
	 */
	boolean changedPerformanceIndexSortSize;
	boolean changedPerformanceMaxThreads;
	boolean changedPerformanceAsyncIndexLimit;
	boolean changedPerformanceConcurrent;
	/**
	 * Performance options stored with role "OLAPOption"; generateCodeProcStatement writes each one
	 * that is present.
	 */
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
	 * Limits enforced by the verifyPerformanceOption methods. For example INDEXSORTSIZE accepts 32
	 * up to the largest int, MAXTHREADS 0 to 65536, PARTSIZE 16 or more and SEGSIZE 1 or more.
	 */
	public static final int PERFORMANCE_OPTION_INDEXSORTSIZE_MIN = 32;
	public static final int PERFORMANCE_OPTION_INDEXSORTSIZE_MAX = 2147483647;
	public static final int PERFORMANCE_OPTION_MAXTHREADS_MIN = 0;
	public static final int PERFORMANCE_OPTION_MAXTHREADS_MAX = 65536;
	public static final int PERFORMANCE_OPTION_CONCURRENT_MIN = 0;
	public static final int PERFORMANCE_OPTION_PARTSIZE_MIN = 16;
	public static final int PERFORMANCE_OPTION_SEGSIZE_MIN = 1;
	public static final int PERFORMANCE_OPTION_ASYNCINDEXLIMIT_MIN = 0;
	/**
	 * Last non-blank reach-through table options seen for each physical table.
	 * getReachThruTableOptions falls back to this entry when the stored option is blank.
	 */
	private Map reachthruMap;

	// Error levels
	public static final int NO_ERROR = -1;
	/**
	 * ERROR_MISSING_LOADTABLE is the one non-NO_ERROR level under which verifyMetadata still runs
	 * the schema, path, dimension, measure, property and aggregation checks after the table set
	 * reports a problem.
	 */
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
	/**
	 * Each flag is one bit, so a set is the OR of its flags, and all five together make 31, the
	 * largest set accepted. For example LOADTABLE_LIBREFS, SETUP_RC_CAPTURE and RC_CAPTURE give 1
	 * + 4 + 8 = 13.
	 */
	public static final int CODEGEN_EXPORT_CODE = 2;
	public static final int CODEGEN_SETUP_RC_CAPTURE = 4;
	public static final int CODEGEN_RC_CAPTURE = 8;
	public static final int CODEGEN_NOPROMPT = 16;
	private static final int CODEGEN_MIN = 0;
	private static final int CODEGEN_MAX = 31;

	/**
	 * Exact spellings generateCodeSasCode searches for. The search is case-sensitive, so
	 * "ValidVarName" in user code does not count and the OPTIONS line is still added.
	 */
	private String UPPERVALIDVARNAME = "VALIDVARNAME";
	private String LOWERVALIDVARNAME = "validvarname";

	/**
	 * When true, updateMetadata and the partial update methods skip touching the cube and job, the
	 * repository write and disposal of the internal store.
	 */
	private boolean testing;
	/**
	 * True only for the no-argument constructor, whose object store is created here and disposed
	 * after saving.
	 */
	private boolean internalStore;
	/**
	 * These flags choose which user settings resetOptions clears: SAS code, format search, ragged
	 * hierarchy values, dimension table translations and COMPACT_NWAY.
	 */
	private boolean resetSASCode;
	private boolean resetFormatSearchOptions;
	private boolean resetRaggedHierarchyOptions;
	private boolean resetDimensionTableTranslations;
	private boolean resetCompactNwayOption;
	private boolean addData;
	/**
	 * Set by verifyMetadataOLAPSchema when the stored cube has no associated OLAP schema.
	 */
	private boolean missingOLAPSchema;

	/**
	 * Directory role also given by getDirectory and checked by updatePathFile, which both spell
	 * out the same text.
	 */
	static final String CUBE_DIRECTORY_ROLE = "OLAPPath";
	private static final String DIMENSION_GEN_FOLDER = "DimensionGenFolder";
	/**
	 * Read template for each measure, fetching its feature maps with their classifier map and
	 * sources.
	 */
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
		// A RemoteException from the factory is ignored, leaving objectStore null for this new
		// cube.
		try {
			objectStore = Workspace.getMdFactory().createObjectStore(null, "OLAPCubeNewObject");
		} catch (RemoteException re) {
			// do nothing
		}
		internalStore = true;
		// The cube is its own owner, so helpers that reach the store through owningCube, such as
		// getDirectory and updatePathFile, use this object.
		owningCube = this;
		// A new cube has nothing to verify, so the gate opens at once and the level starts at
		// NO_ERROR.
		errorLevelChecked = true;
		errorLevel = NO_ERROR;
		resetSASCode = true;
		resetFormatSearchOptions = true;
		resetRaggedHierarchyOptions = true;
		addData = false;
		// New cubes start at usage version 4.0.0; updateMetadata may raise it before writing.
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
		// The cube is created in the caller's store and internalStore stays false, so saving never
		// disposes that store.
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
		// metadataObject is set first because every read below, and verifyMetadata, work through
		// it.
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

			// The template names, per metadata type, which associations to fetch when the cube
			// graph is read: aggregations, custom associations, files, schemas, dimensions,
			// hierarchies, measures, calculated members, OLAP properties, classifier maps,
			// property sets and table collections.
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

			// One call reads the cube along the associations from
			// MetadataTemplate.getCubeAssociations, using the template above for each reached
			// object; 524300 is passed through unchanged, as in the per-level and per-measure
			// reads below.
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

			// Dimensions, and the levels and measures inside each, are walked from the last index
			// to the first. Each level gets a second read for feature maps, transformations and
			// OLAP properties, and each measure one for feature maps and transformations, which
			// the cube-wide template does not request.
			AssociationList cubeDimensions = inputMetadataObject.getDimensions();
			int numDimensions = cubeDimensions.size() - 1;
			for (int j = numDimensions; j >= 0; j--) {
				Dimension dimension = (Dimension) cubeDimensions.get(j);
				AssociationList dimLevels = dimension.getLevels();
				int numLevels = dimLevels.size() - 1;
				for (int k = numLevels; k >= 0; k--) {
					Level level = (Level) dimLevels.get(k);
					Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(level, null, levelAssociations, "<Templates>"
							+ "<FeatureMap><AssociatedClassifierMap/><FeatureSources/><TransformationSources/></FeatureMap>"
							+ "<OLAPProperty><TargetFeatureMaps/><TargetTransformations/></OLAPProperty>" + "</Templates>",
							524300);
				}

				AssociationList dimMeasures = dimension.getMeasures();
				int numMeasures = dimMeasures.size() - 1;
				for (int k = numMeasures; k >= 0; k--) {
					Measure measure = (Measure) dimMeasures.get(k);
					Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(measure, null, measureAssociations,
							READ_MEASURE_TEMPLATE, 524300);
				}

			}

			// verifyMetadata records findings such as a missing path or schema in
			// cubeVerifyMessage and errorLevel rather than throwing, so the object is still built
			// for a cube with warnings; an incompatible usage version throws from
			// verifyVersionNumber instead.
			verifyMetadata();

			// The originals are captured after the read. updateMetadata, verifyName, verifyFolder
			// and verifyOLAPSchema can then tell a changed schema, folder or name from the stored
			// one.
			if (deleted == false) {
				originalSchema = getAssociatedOLAPSchema();
				originalFolder = getOriginalFolder();
				originalName = getName();
			}

		} catch (MdException error) {
			// Repository failures during the read surface as a SEVERE OLAPException wrapping the
			// cause.
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error, OLAPException.SEVERE);
		} catch (RemoteException re) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
		}

	}

	/**
	 * A cube without a repository object cannot be read, so a new cube reports false; otherwise
	 * the "Cube" type check is left to ModelUtilities.canRead.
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
		// Checks the whole cube graph through ModelUtilities.canReadAllCubeMetadata rather than
		// the cube object alone; false for a new cube.
		boolean read = false;
		if (metadataObject != null) {
			read = ModelUtilities.canReadAllCubeMetadata(metadataObject);
		}
		return read;
	}

	public boolean canWrite() {
		boolean write = false;
		if (metadataObject != null) {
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
		// Passes saveProcCode false, so the METASVR statement carries no HOST or PORT.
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

		// The VALIDVARNAME=ANY option comes first so names with special characters in the DELETE
		// program are accepted.
		delete.append(generateCodeValidVarNameOption(VALIDVARNAME_ANY));

		/*
		 * Generate the PROC OLAP DELETE code.
		 */

		Tree folderToUse = getOriginalFolder();
		// The original folder is preferred so the DELETE addresses the place the cube was stored,
		// even after setFolder moved the model; a new cube falls back to the current folder.
		if (folderToUse == null) {
			folderToUse = getFolder();
		}
		// useOriginalName true writes the stored name. For a cube read as "Sales" and since
		// renamed, the output starts "PROC OLAP", then CUBE = "<folder path>/Sales", then
		// "DELETE;".
		delete.append(generateCodeProcOlapCubeEquals(folderToUse, true)).append(ModelUtilities.newline).append("   DELETE");

		delete.append(";").append(ModelUtilities.newline).append(ModelUtilities.newline);

		// The original schema is used for the same reason as the original folder and name;
		// getOriginalSchema falls back to the current schema for a new cube.
		delete.append(generateCodeMetasrvStatement(getOriginalSchema(), saveProcCode));

		delete.append(generateCodeRunStatement());
		return delete;
	}

	/**
	 * Generate a call to the REORGANIZE_LEVELS command in PROC OLAP.
	 */
	public StringBuffer generateCodeReorganizeAll() throws OLAPException {
		// Unlike delete, this addresses the cube by its current folder and name while still naming
		// the original schema in METASVR.
		StringBuffer proc = new StringBuffer();
		proc.append("OPTIONS VALIDVARNAME=ANY;").append(ModelUtilities.newline);
		proc.append(generateCodeProcOlapCubeEquals(getFolder(), false));
		proc.append(ModelUtilities.newline).append("   REORGANIZE_LEVELS ");
		proc.append(";").append(ModelUtilities.newline).append(ModelUtilities.newline);
		// The statement is closed with ";" before METASVR, so REORGANIZE_LEVELS is a PROC OLAP
		// option rather than a separate statement.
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
		// Builds PROC OLAP, METASVR, then one REORGANIZE_LEVEL statement per level in list order,
		// then RUN. An empty list yields the PROC, METASVR and RUN alone.
		StringBuffer proc = new StringBuffer();
		proc.append("OPTIONS VALIDVARNAME=ANY;").append(ModelUtilities.newline);
		proc.append(generateCodeProcOlapCubeEquals(getFolder(), false));
		proc.append(";").append(ModelUtilities.newline).append(ModelUtilities.newline);
		proc.append(generateCodeMetasrvStatement(getOriginalSchema(), false));

		// Each element must be an OLAPLevel, or the cast fails. Levels Year and Month give
		// "REORGANIZE_LEVEL Year;" and "REORGANIZE_LEVEL Month;" on separate lines.
		for (int i = 0; i < levels.size(); ++i) {
			OLAPLevel level = (OLAPLevel) levels.get(i);
			String name = level.getName();

			// The level name is written through getSasName quoting.
			proc.append("   REORGANIZE_LEVEL ").append(ModelUtilities.getSasName(name)).append(";");
			proc.append(ModelUtilities.newline);
		}

		proc.append(generateCodeRunStatement());
		return proc;
	}

	/**
	 * Generate the SYNCHRONIZE_LEVELS code for an existing cube.
	 */
	public StringBuffer generateCodeSynchronize() throws OLAPException {
		// Returns an empty buffer for a cube not yet in the repository, because SYNCHRONIZE_LEVELS
		// works only on a stored cube.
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

	/**
	 * The maps are keyed by model objects: this cube, dimensions, hierarchies, levels, member
	 * properties and measures. optionsMap holds "New DrillTable", "DrillThruTableOptions" and
	 * "DrillThruMLSSupport", and countOptionsMap may hold a "Statistic Value" map from measures to
	 * text.
	 */
	public StringBuffer generateCodeUpdateDisplayNames(HashMap newCaptions, HashMap newDesc, HashMap memberChanges, HashMap optionsMap,
			HashMap countOptionsMap) throws OLAPException {
		StringBuffer proc = new StringBuffer();
		PhysicalTable physicalTable = (PhysicalTable) optionsMap.get("New DrillTable");
		HashMap statColVal = (HashMap) countOptionsMap.get("Statistic Value");

		String libnameStatement = null;

		// When a new drill table is given, its LIBNAME code is placed before the OPTIONS line so
		// the libref exists when PROC OLAP runs.
		if (physicalTable != null) {
			try {
				libnameStatement = tableSet.getLibnameCode(physicalTable);
				if (libnameStatement != null) {
					proc.append(libnameStatement).append(ModelUtilities.newline);
				}
			} catch (RemoteException e) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
			} catch (MdException e) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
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
				Boolean isMLSDrillThru = (Boolean) optionsMap.get("DrillThruMLSSupport");

				// The libref comes from the drill table's library and stays blank when no library
				// is found.
				reachthruLibrary = LibraryUtil.getLibrary(physicalTable, null);
				if (reachthruLibrary != null) {
					reachThruLibRef = reachthruLibrary.getLibref();
				}

				StringBuffer reachThruMemPref;

				// In multilingual mode the drill table is given as DTMEMPREF plus optional
				// DTLIBREF and DTMEMPREFOPTS. Otherwise it becomes one DRILLTHROUGH_TABLE =
				// libref.table(options), written only when the library is known.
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
						// For libref DTLIB, table SALES_DT and options "obs=100" this builds
						// DTLIB.SALES_DT(obs=100); without options the parentheses are left out.
						reachthruName.append(reachthruLibrary.getLibref()).append(".").append(ModelUtilities.getSasName(physicalTable.getSASTableName()));
						if (!ModelUtilities.isBlank(drillThruOptions)) {
							reachthruName.append("(").append(drillThruOptions.trim()).append(")");
						}
						proc.append(ModelUtilities.newline).append("   DRILLTHROUGH_TABLE     = ").append(reachthruName);
					}
				}// isMlsDrilThru

			} catch (MdException error) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error, OLAPException.SEVERE);
			} catch (RemoteException re) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
			}
		}

		// if security subset is checked or unchecked
		String checkBoxValue = getSecuritySubset();
		if (checkBoxValue.equals("NO")) {
			proc.append(ModelUtilities.newline).append("   SECURITY_SUBSET        = NO");
		} else if (checkBoxValue.equals("YES")) {
			proc.append(ModelUtilities.newline).append("   SECURITY_SUBSET        = YES");
		}

		// The semicolon ends the PROC OLAP statement; the METASVR and per-object statements follow
		// it.
		proc.append(";").append(ModelUtilities.newline).append(ModelUtilities.newline);
		proc.append(generateCodeMetasrvStatement(getOriginalSchema(), false));
		// For each cube dimension, a DIMENSION statement is written only if its caption or
		// description changed; its hierarchies, levels and member properties are checked
		// independently, so a level change appears without a DIMENSION line.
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
				// A hierarchy statement is also written when only its default member changed; the
				// member text is quoted with Strings.quoteForSAS before the caption and
				// description lines.
				if (newCaptions.containsKey(hier) || newDesc.containsKey(hier) || memberChanges.containsKey(hier)) {
					proc.append("   HIERARCHY ");
					proc.append(ModelUtilities.getSasName(hier.getName()));
					if (memberChanges.containsKey(hier)) {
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
					// Member properties are identified by property name plus the owning level,
					// written as PROPERTY <name> LEVEL=<level>.
					if (newCaptions.containsKey(property) || newDesc.containsKey(property)) {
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
			// A measure statement is written for caption or description changes, or when the
			// statistic map holds the measure.
			if (newCaptions.containsKey(measure) || newDesc.containsKey(measure)
					|| (statColVal != null && statColVal.containsKey(measure))) {
				proc.append("   MEASURE ");
				proc.append(ModelUtilities.getSasName(measure.getName()));
				generateCaptionChanges(newCaptions, newDesc, proc, measure);
				if (statColVal != null) {
					if (statColVal.containsKey(measure)) {
						String includeValue = (String) statColVal.get(measure);
						// The statistic text is compared with the localized
						// OLAPMeasure.Nunique.txt value; a match adds INCLUDE_CALCULATED_MEMBERS
						// and anything else adds NOINCLUDE_CALCULATED_MEMBERS.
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

    /**
     * Appends a CAPTION line and then a DESCRIPTION line for the object only when each map holds
     * it; the caption has no leading newline, so the caller must position the buffer first. Values
     * are placed inside single quotes after internal quoting of embedded quotes.
     */
    private void generateCaptionChanges(HashMap newCaptions,HashMap newDesc,StringBuffer proc,AbstractOLAPModel olapobj)
    {

        if(newCaptions.containsKey(olapobj))
        {
          String caption = (String)newCaptions.get(olapobj);
          proc.append("     CAPTION = '").append(ModelUtilities.internalQuote(caption)).append("'");

        }
        if(newDesc.containsKey(olapobj))
        {
          String desc = (String)newDesc.get(olapobj);
          proc.append(ModelUtilities.newline);
          proc.append("     DESCRIPTION = '").append(ModelUtilities.internalQuote(desc)).append("'");
        }
    }


    /**
     * Builds "PROC OLAP" and the CUBE= option, then PROJECT when change management is on, then the
     * reconnection string. The caller appends its own options and the closing semicolon.
     */
    StringBuffer generateCodeProcOlapCubeEquals(Tree inputFolder, boolean useOriginalName)
        throws OLAPException
    {
        StringBuffer proc = new StringBuffer();

        String pathFolder = null;
        String nameToUse = null;
        // The original name is used only when asked for and when one was recorded; new cubes and
        // callers passing false get getName().
        if(useOriginalName && !ModelUtilities.isBlank(originalName))
        {
            nameToUse = originalName;
        }
        else
        {
            nameToUse = getName();
        }

        proc.append("PROC OLAP").append(ModelUtilities.newline);
        try
        {

            MdOMIUtil mdUtil = Workspace.getMdFactory().getOMIUtil();

            if (inputFolder != null)
            {
                // The folder's path comes from getObjectPath in the folder's own store; a null
                // folder or blank path writes just the quoted name.
                pathFolder = mdUtil.getObjectPath((MdObjectStore)inputFolder.getObjectStore(), inputFolder, false);
            }

            if (ModelUtilities.isBlank(pathFolder))
            {
                proc.append("   CUBE                   = ")
                    .append("\"")
                    .append(nameToUse)
                    .append("\"");
            }
            else
            {
                // For folder path "/Shared Data/Cubes" and name Sales this writes CUBE = "/Shared
                // Data/Cubes/Sales".
                proc.append("   CUBE                   = ")
                    .append("\"").
                    append(pathFolder)
                    .append("/")
                    .append(nameToUse).
                    append("\"");
            }
           // With change management on, the project repository's name is added as PROJECT; with no
           // repository the option is left out.
           if(Workspace.getWorkspace().isChangeManagementOn())
             {
                 CMetadata repository = Workspace.getWorkspace().getProjectRepository();
                 if (repository != null) //when repository is null, the proc still runs without a PROJECT option
                 {
                    
                    proc.append(ModelUtilities.newline).append("   PROJECT                = ")
                        .append("\"").append(repository.getName()).append("\"");
                 }
            }
            proc.append(ModelUtilities.getReconnectionString());
            return proc;

        }
        catch (MdException error)
        {
            throw new OLAPException(
                    bundle.getString("MdException.GenericError.txt"), error, OLAPException.SEVERE);
        }
        catch (RemoteException re)
        {
            // A RemoteException here keeps its own localized message rather than the generic
            // bundle text.
            throw new OLAPException(re.getLocalizedMessage(), OLAPException.SEVERE);
        }
    }

    public StringBuffer generateCodeDeletePhysical()
        throws OLAPException
    {
        // Passes saveProcCode false, so no HOST or PORT appears in METASVR.
        return generateCodeDeletePhysical(false);

    }

    public StringBuffer generateCodeDeletePhysical(boolean saveProcCode)
        throws OLAPException
    {
        verifyErrorLevelChecked();

        StringBuffer deletePhysical = new StringBuffer();

        // The condition holds when the cube is stored, or when code is being exported for a new
        // cube; otherwise the result is empty.
        if (this.metadataObject != null
                || (this.metadataObject == null && saveProcCode))
        {
            deletePhysical.append(this.generateCodeValidVarNameOption(VALIDVARNAME_ANY));

            // As with generateCodeDelete, the original folder, name and schema address the
            // physical cube where it was built.
            Tree folderToUse = this.getOriginalFolder();

            if (folderToUse == null)
            {
                folderToUse = this.getFolder();
            }

            deletePhysical.append(this.generateCodeProcOlapCubeEquals(folderToUse, true))
                    .append(ModelUtilities.newline)
                    .append("   DELETE_PHYSICAL");
            deletePhysical.append(";")
                    .append(ModelUtilities.newline)
                    .append(ModelUtilities.newline);

            deletePhysical.append(this.generateCodeMetasrvStatement(this.getOriginalSchema(),
                    saveProcCode));
            deletePhysical.append(this.generateCodeRunStatement());
        }

        return deletePhysical;
    }
    void clearCubeVerifyMessage()
    {
         // Reopens the error-level gate and drops the buffer, so the next getCubeVerifyMessage
         // starts with empty text.
         errorLevelChecked = true;
         cubeVerifyMessage = null;
     }

    void clearCubeMessage()
    {
           // Reopens the gate and drops the message list; getCubeMessage later makes a fresh empty
           // list.
           errorLevelChecked = true;
           cubeMessage = null;
    }


    public StringBuffer generateCodeCreate()
        throws OLAPException
    {
        // Only a stored cube gets create code, and the short form is used with load table librefs,
        // no export and return-code capture on.
        verifyErrorLevelChecked();
        
        StringBuffer codeCreate = new StringBuffer();

        if (this.metadataObject != null)
        {
            // Maps to flags 1 + 4 + 8 = 13 in the private generateCodeShortForm.
            codeCreate.append(this.generateCodeShortForm(true, false, true));
            
        }

        return codeCreate;
    }

    private StringBuffer generateCodeDefaultMembers() throws OLAPException
    {
        // The dimension set must exist before its default-member code is requested.
        this.getDimensionSet();
        StringBuffer defaultMembers = this.dimensionSet.generateCodeDefaultMembers();
        StringBuffer updateStatement = new StringBuffer();

        // Default members need a second PROC OLAP with UPDATE_DISPLAY_NAMES after the build; when
        // none are defined the method returns an empty buffer and adds nothing.
        if (defaultMembers.length() > 0)
        {
            updateStatement.append(ModelUtilities.newline)
                .append(ModelUtilities.newline);

            updateStatement.append(this.generateCodeProcOlapCubeEquals(this.getFolder(), false));

            updateStatement.append(ModelUtilities.newline)
                .append("   UPDATE_DISPLAY_NAMES");

            updateStatement.append(";")
                .append(ModelUtilities.newline)
                .append(ModelUtilities.newline);

            // This uses the currently associated schema, not the original one, since it runs right
            // after the cube is built in that schema.
            updateStatement.append(this.generateCodeMetasrvStatement(this.getAssociatedOLAPSchema(),
                    false));

            updateStatement.append(ModelUtilities.newline)
                .append(ModelUtilities.newline);

            updateStatement.append(defaultMembers);

            updateStatement.append(ModelUtilities.newline);

            updateStatement.append(this.generateCodeRunStatement());
        }

        return updateStatement;
    }

    /**
     * @return StringBuffer representing the proc OLAP to be generated
     * @throws OLAPException, MdException, RemoteException
     */
    StringBuffer generateCodeExecuteUtility()
        throws OLAPException, MdException, RemoteException
    {
        // For a stored cube this produces a rebuild; a new cube yields an empty buffer.
        StringBuffer executeUtility = new StringBuffer();

        try
        {
            if(this.metadataObject != null)
            {
                Cube cube = (Cube)this.metadataObject;

                // A non-blank cubeName means the cube was built physically, so DELETE_PHYSICAL
                // code comes first and the old files are removed before the rebuild.
                if(!ModelUtilities.isBlank(cube.getCubeName()))
                {
                    executeUtility.append(this.generateCodeDeletePhysical());
                }

                // Librefs off, no export, return-code capture on: flags 4 + 8 = 12.
                executeUtility.append(this.generateCodeShortForm(false, false, true));
            }
        }
        catch(RemoteException e)
        {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"),e, OLAPException.SEVERE);

        }

        return executeUtility;
    }

    /**
     * @return StringBuffer representing the proc OLAP to be generated
     * @throws OLAPException
     */
    private StringBuffer generateCodeProcStatement()
        throws OLAPException
    {
        StringBuffer procStatement = new StringBuffer();

        // The PROC OLAP statement begins with CUBE= and optional PROJECT; the options below are
        // appended in a fixed order and closed with one semicolon at the end.
        procStatement.append(this.generateCodeProcOlapCubeEquals(this.getFolder(), false));

        // The table set is loaded so the load, reach-through and caption tables can be read.
        if(this.tableSet == null)
        {
            this.getTableSet();
        }

        LoadTable loadTable = this.tableSet.getLoadTable();
        SASLibrary libname = null;
        StringBuffer tableName = null;
        try
        {
            // The input table is named libref.table; the same name is used for DATA (detail load)
            // or FACT (star schema) below.
            libname = LibraryUtil.getLibrary(loadTable.getTable(), null);
            tableName = new StringBuffer();
            tableName.append(libname.getLibref()).append(".").append(ModelUtilities.getSasName(loadTable.getSASTableName()));
        }
        catch(MdException error)
        {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error, OLAPException.SEVERE);
        }
        catch(RemoteException re)
        {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
        }
        //Put the DATA option
        StringBuffer datasetOptions = new StringBuffer(this.getTableOptions());

        // Stored table options are wrapped in parentheses, so "where=(year>0)" turns OLAPLIB.SALES
        // into OLAPLIB.SALES(where=(year>0)).
        if(datasetOptions.length() > 0)
        {
            datasetOptions.insert(0, "(").append(")");
        }

        tableName.append(datasetOptions);

        // DATA is written only for a detail table load; a star schema instead gets FACT further
        // down.
        if(this.tableSet.isLoadDetailTable())
        {
            procStatement.append(ModelUtilities.newline).append("   DATA                   = ").append(tableName);
        }

        try
        {
            // The reach-through table is written either as DRILLTHROUGH_TABLE, when no DTMEMPREF
            // option is set, or as DTLIBREF, DTMEMPREF and quoted DTMEMPREFOPTS. Both forms need
            // the table's library to be found.
            ReachThruTable reachthruTable = this.tableSet.getReachThruTable();
            if(reachthruTable != null)
            {
                SASLibrary reachthruLibrary = null;
                StringBuffer reachthruName = new StringBuffer();
                PhysicalTable table = reachthruTable.getTable();
                if(table!=null)
                   reachthruLibrary = LibraryUtil.getLibrary(reachthruTable.getTable(), null);
                if(reachthruLibrary!=null) {
                    String libref = reachthruLibrary.getLibref();
                    // The call fills the dtMemPRef field, which the next test reads directly.
                    getDrillThruMemPref();
                    if (dtMemPRef == null) {
                        reachthruName.append(libref).append(".").append(ModelUtilities.
                            getSasName(reachthruTable.getSASTableName()));
                        StringBuffer reachthruOptions = new StringBuffer(this.getReachThruTableOptions());
                        if (reachthruOptions.length() > 0) {
                            reachthruOptions.insert(0, "(").append(")");
                        }
                        reachthruName.append(reachthruOptions);
                        procStatement.append(ModelUtilities.newline).append(
                            "   DRILLTHROUGH_TABLE     = ").append(reachthruName);
                    }
                    else {
                        //Specify DTLIBREF, DTMEMPREF, DTMEMPREFOPTS
                        procStatement.append(ModelUtilities.newline);
                        procStatement.append("   DTLIBREF               = ");
                        procStatement.append(libref);
                        procStatement.append(ModelUtilities.newline);
                        procStatement.append("   DTMEMPREF              = ");
                        procStatement.append(ModelUtilities.getSasName(dtMemPRef.getDefaultValue()));
                        procStatement.append(ModelUtilities.newline);
                        String reachThruOptions = ModelUtilities.internalQuote(this.getReachThruTableOptions());
                        if (!ModelUtilities.isBlank(reachThruOptions)) {
                            procStatement.append("   DTMEMPREFOPTS          = ")
                                .append("'").append(reachThruOptions).append("'");
                        }
                    }
                }
            }

            //If there's a PropertySet named Linguistic, specify SORTSEQ=LINGUISTIC
            PropertySet linguisticPropertySet = null;
            AssociationList listOfPropertySets = null;

            // The stored cube is scanned for a property set named exactly "Linguistic"; if several
            // match, the last one wins.
            if (metadataObject != null)
            {
                listOfPropertySets = metadataObject.getPropertySets();
                int iSize = listOfPropertySets.size();
                for (int i = 0; i < iSize; i++)
                {
                    PropertySet propertySet = (PropertySet)listOfPropertySets.elementAt(i);
                    String name = propertySet.getName();
                    if (name.equals("Linguistic"))
                    {
                        linguisticPropertySet = propertySet;
                    }
                }
            }

            //If there's collation or locale in the cube create dialog, specify SORTSEQ=LINGUISTIC
            String collationValue = this.getCollation();
            String localeValue = this.getLocale();

            // SORTSEQ = LINGUISTIC is written when the Linguistic property set exists or a
            // collation or locale is set. The parenthesized sub-options appear only when collation
            // or locale is set, e.g. "( COLLATION = x LOCALE = en_US )".
            if (linguisticPropertySet != null || collationValue != null || localeValue != null)
            {
                procStatement.append(ModelUtilities.newline);
                procStatement.append("   SORTSEQ = LINGUISTIC").append(ModelUtilities.newline);
                if (collationValue != null || localeValue != null)
                {
                    procStatement.append("                       (").append(ModelUtilities.newline);

                    if (collationValue != null)
                    {
                        procStatement.append("                         COLLATION = ").append(collationValue).append(ModelUtilities.newline);
                    }

                    if (localeValue != null)
                    {
                        procStatement.append("                         LOCALE = ").append(localeValue).append(ModelUtilities.newline);
                    }

                    procStatement.append("                       )");
                }
            }

            //If there's an MLSCaptionTable, then specify CUBETABLELIBREF, CUBETABLECAPPREF
            this.getMLSCaptionTable();
            // A caption table adds CUBETABLELIBREF and CUBETABLECAPPREF, plus MLSID when the cube
            // has an ID; all three need the table's library to be found.
            if(this.mlsCaptionTable != null)
            {

                PhysicalTable captionPhysicalTable = this.mlsCaptionTable.getTable();
                if(captionPhysicalTable!=null){
                    SASLibrary mlsCaptionLibrary = LibraryUtil.getLibrary(captionPhysicalTable, null);
                    if(mlsCaptionLibrary!=null){
                        String MLSLibref = mlsCaptionLibrary.getLibref();
                        procStatement.append(ModelUtilities.newline);
                        procStatement.append("   CUBETABLELIBREF        = ");
                        procStatement.append(MLSLibref);
                        procStatement.append(ModelUtilities.newline);
                        procStatement.append("   CUBETABLECAPPREF       = ");
                        procStatement.append(ModelUtilities.getSasName(this.getCaptionTableMemPref()));
                        procStatement.append(ModelUtilities.newline);
                        Integer mlsId = this.getMLSID();
                        if(mlsId != null)
                        {
                            procStatement.append("   MLSID                  = ");
                            procStatement.append(mlsId.toString());
                            procStatement.append(ModelUtilities.newline);
                        }
                    }
                }
            }

        }
        catch(MdException error)
        {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error, OLAPException.SEVERE);
        }
        catch(RemoteException re)
        {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
        }

        // PATH is always written, quoted by quotePath; a blank path is not rejected here (see
        // verifyCubePath).
        procStatement.append(ModelUtilities.newline).append("   PATH                   = ").append(ModelUtilities.quotePath(this.getPath()));

        String workpath = this.getWorkPath();
        if(!ModelUtilities.isBlank(workpath))
        {
            procStatement.append(ModelUtilities.newline).append("   WORKPATH               = ").append(ModelUtilities.quotePath(workpath));
        }

        // The description is always written, inside single quotes after internal quoting.
        StringBuffer tempDesc = new StringBuffer(ModelUtilities.internalQuote(this.getDesc()));
        tempDesc.insert(0, "'").append("'");
        procStatement.append(ModelUtilities.newline).append("   DESCRIPTION            = ").append(tempDesc);

        if(this.tableSet.isLoadStarSchema())
        {
            procStatement.append(ModelUtilities.newline).append("   FACT                   = ").append(tableName);

            String tempMissingKeys = this.getMissingDimensionKeys();

            // IGNORE_MISSING_DIMKEYS is written only for the values TERSE and VERBOSE;
            // setMissingDimensionKeys never stores ERROR.
            if(!ModelUtilities.isBlank(tempMissingKeys) && tempMissingKeys.equals("TERSE") | tempMissingKeys.equals("VERBOSE"))
            {
                procStatement.append(ModelUtilities.newline).append("   IGNORE_MISSING_DIMKEYS = ").append(tempMissingKeys);
            }
        }

        // NONUPDATEABLE is written whenever the option exists; setUpdateableDimensions stores it
        // only for the value "1".
        if(this.getUpdateableDimensions() != null)
        {
            procStatement.append(ModelUtilities.newline).append("   NONUPDATEABLE");
        }

        // Each performance option present is written from its stored text. For example a stored
        // "4" for CONCURRENT gives CONCURRENT = 4.
        if(this.getPerformanceOptionConcurrent() != null)
        {
          StringBuffer tempConcurrent = new StringBuffer(this.performanceOptionConcurrent.getDefaultValue());
          procStatement.append(ModelUtilities.newline).append("   CONCURRENT             = ").append(tempConcurrent);
        }

        if(this.getPerformanceOptionMaxThreads() != null)
        {
          StringBuffer threads = new StringBuffer(this.performanceOptionMaxThreads.getDefaultValue());
          procStatement.append(ModelUtilities.newline).append("   MAXTHREADS             = ").append(threads);
        }

        if(this.getPerformanceOptionAsyncIndexLimit() != null)
        {
          StringBuffer threads = new StringBuffer(this.performanceOptionAsyncIndexLimit.getDefaultValue());
          procStatement.append(ModelUtilities.newline).append("   ASYNCINDEXLIMIT        = ").append(threads);
        }

        if(this.getPerformanceOptionIndexSortSize() != null)
        {
          StringBuffer sortSize = new StringBuffer(this.performanceOptionIndexSortSize.getDefaultValue());
          procStatement.append(ModelUtilities.newline).append("   INDEXSORTSIZE          = ").append(sortSize);
        }

        if(this.getPerformanceOptionPartsize() != null)
        {
            StringBuffer tempPartSize = new StringBuffer(this.performanceOptionPartsize.getDefaultValue());
            procStatement.append(ModelUtilities.newline).append("   PARTSIZE               = ").append(tempPartSize);
        }

        if(this.getPerformanceOptionSegsize() != null)
        {
            StringBuffer tempSegsize = new StringBuffer(this.performanceOptionSegsize.getDefaultValue());
            procStatement.append(ModelUtilities.newline).append("   SEGSIZE                = ").append(tempSegsize);
        }

        // Data and index paths go through formatPath before being written, unlike PATH and
        // WORKPATH, which use quotePath.
        if(this.getPerformanceOptionDatapath() != null)
        {
            String tempDatapath = this.performanceOptionDatapath.getDefaultValue();
            tempDatapath = ModelUtilities.formatPath(tempDatapath);
            procStatement.append(ModelUtilities.newline).append("   DATAPATH               = ").append(tempDatapath);
        }

        if(this.getPerformanceOptionIndexpath() != null)
        {
            String tempIndexpath = this.performanceOptionIndexpath.getDefaultValue();
            tempIndexpath = ModelUtilities.formatPath(tempIndexpath);
            procStatement.append(ModelUtilities.newline).append("   INDEXPATH              = ").append(tempIndexpath);
        }

        // Stored "1" means COMPRESS and anything else NOCOMPRESS; INDEX below follows the same
        // rule.
        if(this.getPerformanceOptionCompress() != null)
        {
            if(this.performanceOptionCompress.getDefaultValue().equals("1"))
            {
                procStatement.append(ModelUtilities.newline).append("   COMPRESS");
            }
            else
            {
                procStatement.append(ModelUtilities.newline).append("   NOCOMPRESS");
            }
        }

        if(this.getPerformanceOptionIndex() != null)
        {
            if(this.performanceOptionIndex.getDefaultValue().equals("1"))
            {
                procStatement.append(ModelUtilities.newline).append("   INDEX");
            }
            else
            {
                procStatement.append(ModelUtilities.newline).append("   NOINDEX");
            }
        }

        // SECURITY_SUBSET is written only for YES here, whereas generateCodeUpdateDisplayNames
        // also writes NO.
        if(this.getSecuritySubset().equals("YES"))
        {
            procStatement.append(ModelUtilities.newline).append("   SECURITY_SUBSET        = YES");
        }

        // COMPACT_NWAY applies only to star schema loads and only for the stored value "1".
        if(this.tableSet.isLoadStarSchema())
        {
            String tempCompact = this.getCompact();

            if(!ModelUtilities.isBlank(tempCompact) && tempCompact.equals("1"))
            {
                procStatement.append(ModelUtilities.newline).append("   COMPACT_NWAY");
            }
        }

        this.getEmptyChar();
        if(this.emptyChar != null)
        {
            String emptyCharValue = ModelUtilities.internalQuote(this.emptyChar.getDefaultValue());

            // An empty or blank EMPTY_CHAR value is written as a single quoted space, ' ', rather
            // than empty quotes.
            if(ModelUtilities.isBlank(emptyCharValue))
            {
                procStatement.append(ModelUtilities.newline).append("   EMPTY_CHAR             = ").append("' '");
            }
            else
            {
                procStatement.append(ModelUtilities.newline).append("   EMPTY_CHAR             = ").append("'").append(emptyCharValue).append("'");
            }
        }

        this.getEmptyNum();
        if(this.emptyNum != null)
        {
            StringBuffer tempEmptyNum = new StringBuffer(ModelUtilities.internalQuote(this.emptyNum.getDefaultValue()));
            tempEmptyNum.insert(0, "'").append("'");
            procStatement.append(ModelUtilities.newline).append("   EMPTY_NUM              = ").append(tempEmptyNum);
        }

        // NO_NWAY is added when the aggregation set does not generate the NWAY aggregation.
        if(!this.getAggregationSet().isNWAYGenerated())
        {
            procStatement.append(ModelUtilities.newline).append("   NO_NWAY");
        }

        // isESRI records esriServerName as a side effect, so it must run before the name is
        // tested; && keeps that order.
        if(isESRI() && esriServerName!= null )
        {
            procStatement.append(ModelUtilities.newline).append("   ESRI_MAP_SERVER        = '").append(esriServerName).append("'");
        }
        //END of Statement.
        procStatement.append(ModelUtilities.newline).append(";").append(ModelUtilities.newline).append(ModelUtilities.newline);

        return procStatement;
    }

    private StringBuffer generateCodeUserDefinedTranslations()
        throws OLAPException
    {
        // Writes one USER_DEFINED_TRANSLATIONS statement listing the selected locales in order,
        // e.g. "USER_DEFINED_TRANSLATIONS en_US fr_FR;"; with no locales the result is empty.
        StringBuffer userDefinedTranslations = new StringBuffer();

        if(this.languageSet == null)
        {
            this.getLanguageSet();
        }

        List locales = this.languageSet.getSelectedLocales();

        int size = locales.size();

        for(int i=0; i<size;i++)
        {
            if(i==0)
            {
                userDefinedTranslations.append(ModelUtilities.newline).append("   USER_DEFINED_TRANSLATIONS");
            }

            userDefinedTranslations.append(" ").append(locales.get(i));
        }

        if(userDefinedTranslations.length() > 0)
        {
            userDefinedTranslations.append(";").append(ModelUtilities.newline);
        }

        return userDefinedTranslations;
    }
    /**
     * @return StringBuffer representing the proc OLAP to be generated
     * @throws OLAPException
     */
    public StringBuffer generateCodeLongForm()
        throws OLAPException
    {
        // Builds the full build program in this order: user code, FMTSEARCH, table set code, PROC
        // statement, METASVR, dimensions, member properties, measures, aggregations, translations,
        // defined members, formats, RUN. A separate default-member PROC follows.
        verifyErrorLevelChecked();

        StringBuffer longForm = new StringBuffer();

        longForm.append(this.generateCodeSasCode());

        longForm.append(this.generateCodeFormatSearchOptions());

        if(this.tableSet == null)
        {
            this.getTableSet();
        }

        longForm.append(this.tableSet.generateCode());

        longForm.append(ModelUtilities.newline);

        longForm.append(this.generateCodeProcStatement());

        // saveProcCode is true here, so the long form always names the metadata server HOST and
        // PORT.
        longForm.append(this.generateCodeMetasrvStatement(this.getAssociatedOLAPSchema(), true));

        this.getDimensionSet();
        longForm.append(this.dimensionSet.generateCode());

        longForm.append(ModelUtilities.newline);

        this.getOLAPMemberPropertySet();
        longForm.append(this.propertySet.generateCode());

        longForm.append(ModelUtilities.newline);

        this.getMeasureSet();
        longForm.append(this.measureSet.generateCode());

        this.getAggregationSet();
        longForm.append(this.aggregationSet.generateCode());

        longForm.append(this.generateCodeUserDefinedTranslations());

        this.getDefinedMemberSet();
        longForm.append(this.definedMemberSet.generateCode());

        longForm.append(this.generateCodeFormats());

        longForm.append(this.generateCodeRunStatement());

        // Default members go after RUN because they need their own UPDATE_DISPLAY_NAMES step on
        // the built cube.
        longForm.append(this.generateCodeDefaultMembers());

        return longForm;
    }

    StringBuffer generateCodeSasCode()
        throws OLAPException
    {
        StringBuffer code = new StringBuffer();

        //Add OPTIONS VALIDVARNAME=ANY unless the user's SAS code already sets VALIDVARNAME.

        String sasCode = this.getSASCode();

        // The OPTIONS line is added unless the user's code contains VALIDVARNAME in all upper or
        // all lower case.
        if (sasCode.indexOf(UPPERVALIDVARNAME) < 0 &&
            sasCode.indexOf(LOWERVALIDVARNAME) < 0)
        {
            code.append("OPTIONS VALIDVARNAME=ANY;").append(ModelUtilities.newline);
        }

        code.append(sasCode);

        // The trailing blank line is added whenever anything was written, which is always the case
        // when the OPTIONS line was added.
        if(code.length() > 0)
        {
            code.append(ModelUtilities.newline).append(ModelUtilities.newline);
        }

        return code;
    }

    StringBuffer generateCodeFormatSearchOptions()
        throws OLAPException
    {
        StringBuffer sasFormats = new StringBuffer();

        this.getFormatSearchOptions();

        // For a stored value "work.formats mylib" this writes "OPTIONS FMTSEARCH = (work.formats
        // mylib);"; a blank value writes nothing.
        if(!ModelUtilities.isBlank(this.formatSearchOptions))
        {
            sasFormats.append("OPTIONS FMTSEARCH = (").append(this.formatSearchOptions).append(");").append(ModelUtilities.newline).append(ModelUtilities.newline);
        }

        return sasFormats;
    }

	private StringBuffer generateCodeFormats() throws OLAPException {

		StringBuffer formats = new StringBuffer();
		// both calls make sure the sets used below are loaded
		getDimensionSet();
		getOLAPMemberPropertySet();

		// Writes one FORMAT statement per member property with a non-blank format, naming the
		// property's column, e.g. "FORMAT REGION $20.;". The first statement gets a leading
		// newline and no properties give an empty result.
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
				// Properties are taken per level from the member property set, so levels with none
				// add nothing.
				List listOfProperties = propertySet
						.getOLAPProperties(nextLevel);
				int sizeProperties = listOfProperties.size();

				for (int s = 0; s < sizeProperties; s++) {
					OLAPMemberProperty nextProperty = (OLAPMemberProperty) listOfProperties
							.get(s);
					String memberName = nextProperty.getColumn()
							.getSASColumnName();
					String memberFormat = nextProperty.getSASFormat();

					if (memberFormat != null
							&& !ModelUtilities
									.isBlank(memberFormat.trim())) {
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
		// Export changes the order. Interactive code puts VALIDVARNAME first, then librefs, user
		// code and FMTSEARCH; exported code puts user code, which adds its own VALIDVARNAME unless
		// present, then FMTSEARCH and then librefs.
		boolean saveProcCode = getCodegenFlag(codegenFlags, CODEGEN_EXPORT_CODE);
		if (!saveProcCode) {
			

			shortForm.append(generateCodeValidVarNameOption(VALIDVARNAME_ANY));
			genLibnames(codegenFlags, shortForm);
			shortForm.append(generateCodeSasCode());
			shortForm.append(generateCodeFormatSearchOptions());
			
		} else {

			shortForm.append(generateCodeSasCode());
			shortForm.append(generateCodeFormatSearchOptions());
			genLibnames(codegenFlags, shortForm);

		}
		
		// The shared PROC OLAP, METASVR, tuning, RUN and optional return-code call follow the
		// preamble in both orders.
		addSharedProcOlapCode(codegenFlags, shortForm);
		return shortForm;
	}
	
	private StringBuffer generateCodeShortForm(boolean inputGenerateLoadTableLibrefs, boolean saveProcCode, boolean initializeCodeGen) throws OLAPException {
		// Translates the three booleans into a flag set. For (true, false, true) the result is 1 +
		// 4 + 8 = 13; the export flag is cleared, which leaves it at 0.
		int flags = 0;
		flags = setCodegenFlag(flags, CODEGEN_LOADTABLE_LIBREFS, inputGenerateLoadTableLibrefs);
		flags = setCodegenFlag(flags, CODEGEN_SETUP_RC_CAPTURE, initializeCodeGen);
		flags = setCodegenFlag(flags, CODEGEN_RC_CAPTURE, initializeCodeGen);
		flags = setCodegenFlag(flags, CODEGEN_EXPORT_CODE, saveProcCode);
		return generateCodeShortForm(flags);
	}
	
	public StringBuffer generateCodeManualTuning(boolean saveProcCode) throws OLAPException{
		// Exported tuning code gets EXPORT_CODE and NOPROMPT (2 + 16 = 18), so genLibnames writes
		// the table set's own code. Interactive code gets return-code capture and load table
		// librefs (1 + 4 + 8 = 13).
		verifyErrorLevelChecked();
		int flags = 0;
		flags = setCodegenFlag(flags, CODEGEN_EXPORT_CODE, saveProcCode);
		if (!saveProcCode) {
			flags = setCodegenFlag(flags, CODEGEN_SETUP_RC_CAPTURE, true);
			flags = setCodegenFlag(flags, CODEGEN_RC_CAPTURE, true);
			flags = setCodegenFlag(flags, CODEGEN_LOADTABLE_LIBREFS, true);			
		} else {
			flags = setCodegenFlag(flags, CODEGEN_NOPROMPT, true);
		}
		
		
		return generateCodeShortForm(flags);
	}

	private void addSharedProcOlapCode(int flags, StringBuffer code) throws OLAPException {
		//need to add cube equals
		code.append(ModelUtilities.newline);
		// The current folder and name are used, since tuning applies to the cube as it now stands.
		code.append(generateCodeProcOlapCubeEquals(getFolder(), false));
		// Changed performance options are added to the PROC statement before its semicolon; they
		// appear only for a physically existing cube with added aggregations.
		code.append(generateCodeManualTuneOptions());
		code.append(";").append(ModelUtilities.newline).append(ModelUtilities.newline);

		// generate the metasvr statement
		boolean saveProcCode = getCodegenFlag(flags, CODEGEN_EXPORT_CODE);
		code.append(generateCodeMetasrvStatement(getAssociatedOLAPSchema(), saveProcCode));
		// Aggregation drops and adds follow METASVR; a cube not yet built physically gets none.
		StringBuffer manualTune = generateCodeManualTuningHidden();
		if (manualTune.length() > 0 ) {
			code.append(manualTune);
		}

		// need to add run statement;
		code.append(generateCodeRunStatement());
		// With RC_CAPTURE set, a %rcSet(&syserr) call follows RUN.
		boolean genRCSetCalls = getCodegenFlag(flags, CODEGEN_RC_CAPTURE);
		if (genRCSetCalls) {
			code.append(generateRCMacro());
		}
	}

	private StringBuffer generateCodeManualTuningHidden() throws OLAPException {
		StringBuffer manualTuning = new StringBuffer();
		// Only a physically built cube can have aggregations dropped or added, so other cubes
		// yield an empty buffer.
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
				// The deleted mark is turned off while the levels are read and restored
				// afterwards, so the aggregation's state is unchanged.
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
				// Added aggregations write their own definition code.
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
			if (!addAggregations.isEmpty()) {
				// check for the various cube options
				Integer value = getPerformanceOptionIndexSortSize();
				// Each of the four options is written only when its setter ran and a value is
				// present; compress, index, paths and sizes are not repeated here.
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
			// The schema's name goes into OLAP_SCHEMA; HOST and PORT are included only for saved
			// code, where the current session's server cannot be assumed.
			schemaName = inputSchema.getName();

			procOlapMetasrv.append(ModelUtilities.newline).append(
					"   METASVR").append(ModelUtilities.newline);			
			if (saveProcCode) {
				OMIServer metaServer = Workspace.getWorkspace()
						.getMetadataServer();
				String host = metaServer.getHost();
				int port = metaServer.getPort();
				// For host "meta.example" and port 8561 the statement reads METASVR HOST =
				// "meta.example" PORT = 8561 OLAP_SCHEMA = "<schema>";.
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
					OLAPException.SEVERE);
		} catch (ServiceException e) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), e,
					OLAPException.SEVERE);
		}

		return procOlapMetasrv;
	}
	
	private StringBuffer generateRCMacro() {
		StringBuffer shortForm = new StringBuffer();
		// Appends a call to the %rcSet macro with &syserr after RUN.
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
		// Returns a newline followed by an indented "RUN;", which ends the PROC step.
		return procOlapRun.append(ModelUtilities.newline).append("   RUN;"); 
	}

	Tree getOriginalFolder() throws OLAPException {
		// Cached after the first lookup; null for a new cube or a stored cube with no folder.
		// Unlike getFolder it never falls back to a default folder.
		if (originalFolder == null && metadataObject != null) {

			try {
				// if there is no folder, tree is null
				Cube cube = (Cube) metadataObject;
				AssociationList trees = cube.getTrees(false);
				if (!trees.isEmpty())
					originalFolder = (Tree) trees.get(0);
			} catch (MdException mdError) {
				// We should never get here
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), mdError,
						OLAPException.SEVERE);
			} catch (RemoteException re) {
				// We should never get here
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), re,
						OLAPException.SEVERE);
			}
		}

		return originalFolder;
	}

	String getOriginalName() {
		// Falls back to the current name for cubes that were never read from the repository.
		String tempName = originalName;
		if (tempName == null)
			tempName = name;

		return tempName;
	}

	private OLAPSchema getOriginalSchema() {
		// Falls back to the current schema for new cubes, so delete and reorganize code always has
		// a schema.
		OLAPSchema tempSchema = originalSchema;
		if (tempSchema == null)
			tempSchema = schema;

		return tempSchema;
	}

	public AggregationSet getAggregationSet() {
		// Created on first use, like the other sets below, and kept for the life of the cube.
		verifyErrorLevelChecked();
		if (aggregationSet == null) {
			aggregationSet = new AggregationSet(this);
		}

		return aggregationSet;
	}
	
	public List getAllMLSIds() throws OLAPException {
		// Gathers the multilingual IDs of the cube, its measures and defined members, and of every
		// dimension without its own caption table, with that dimension's hierarchies (all-member
		// and own ID), levels and member properties. Nulls are skipped; duplicates are kept.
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
			// A dimension with its own caption table contributes no IDs at all here.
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

		// The stored schema is resolved again by name in this cube's store through ModelUtilities,
		// and the result is cached. A new cube returns null until setAssociatedOLAPSchema is
		// called.
		if (schema == null && metadataObject != null) {
			Cube jomaCube = (Cube) metadataObject;
			OLAPSchema tempSchema;
			
			try {
				tempSchema = jomaCube.getAssociatedOLAPSchema();
				if (tempSchema != null) {
					schema = ModelUtilities.getOLAPSchema(tempSchema.getName(), getObjectStore());
				} 
			} catch (MdException oError) {
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), oError,
						OLAPException.SEVERE);
			} catch (RemoteException re) {
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), re,
						OLAPException.SEVERE);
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
		// A blank description is looked up among the cube's notes from last to first; the first
		// note whose role is "OLAP Description", ignoring case, wins, so the last stored one is
		// used.
		verifyErrorLevelChecked();

		if (ModelUtilities.isBlank(description) && metadataObject != null) {
			Cube cube = (Cube) metadataObject;
			try {
				AssociationList descriptions = cube.getNotes(false);

				boolean found = false;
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
				// A RemoteException is passed to Workspace.handleRemoteException instead of being
				// thrown, so the description may stay blank.
				Workspace.handleRemoteException(re);
			}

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
		// Loads the DTMEMPREF option, role "OLAP UDT", once; after it is cleared, deleteDtMemPref
		// stops the stored value from being reloaded. Returns null when unset.
		verifyErrorLevelChecked();

		String returnValue = null;
		if (optionSet == null)
			getOptionsSet();
		if (dtMemPRef == null && metadataObject != null && !deleteDtMemPref) {
			dtMemPRef = getOptionsSet().getOption(this, "DTMEMPREF",
					"OLAP UDT");
		}
		if (dtMemPRef != null)
			returnValue = dtMemPRef.getDefaultValue();

		return returnValue;
	}

	public String getEmptyChar() throws OLAPException {
		// Same lazy pattern for EMPTY_CHAR, role "OLAPOption"; null means no value.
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
		// Same lazy pattern for EMPTY_NUM.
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
		// Lookup order: the stored cube's first folder, then the store's default folder, then the
		// default folder for the associated schema. Whatever is found is read once more, and a
		// failed read sets the folder to null.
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
							mdError, OLAPException.SEVERE);
				} catch (RemoteException re) {
					// We should never get here
					throw new OLAPException(bundle
							.getString("MdException.GenericError.txt"), re,
							OLAPException.SEVERE);
				}
			}

			if (folder == null) {
				// For a new cube, or a stored cube with no folder, a default folder from the
				// object store is tried first.
				folder = ModelUtilities.getDefaultFolder(objectStore);
			}
			
			if (folder == null) {
				getAssociatedOLAPSchema();
				if (schema != null) {
					folder = ModelUtilities.getDefaultFolder(schema, objectStore);
				}
			}

		}
		// The probe read makes a folder that is not readable, or does not exist in metadata, come
		// back as null, so callers such as updateMetadata and verifyFolder treat it as missing.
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
		// Returns the generation chain oldest first: previous generations are followed through the
		// first entry of each list and reversed, then this cube, then next generations. If A
		// precedes B which precedes this cube C, followed by D, the list is A, B, C, D.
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
				// Each step reads only the PreviousGeneration association of the reached cube
				// before following it, ending when a cube has no previous generation.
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
					OLAPException.SEVERE);
		} catch (RemoteException re) {
			// A RemoteException is handled by the workspace, and the partial list built so far is
			// returned.
			Workspace.handleRemoteException(re);
		}
		return allGenerations;
	}
	
	public String getFormatSearchOptions() throws OLAPException {
		verifyErrorLevelChecked();

		// Notes are scanned from the first; the first named OLAPFMTSEARCH is used. A null result
		// becomes an empty string, so callers never get null.
		if (formatSearchOptions == null && !isNewObject()) {
			try {
				TextStore storedFormatSearchOption = null;
				Cube cube = (Cube) metadataObject;
				AssociationList cubeNotes = cube.getNotes(false);

				// Cube has at most one format search syntax
				boolean found = false;
				int size = cubeNotes.size();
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
						OLAPException.SEVERE);
			} catch (RemoteException re) {
				// We should never get here
				Workspace.handleRemoteException(re);
			}
		}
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
		// Loads the "Locale" option with role "OLAP Linguistic". Both property flags are set on
		// every read so the option is saved inside the Linguistic property set.
		verifyErrorLevelChecked();
		String returnOption = null;
		if (optionSet == null)
			getOptionsSet();
		if (locale == null && metadataObject != null && !deleteLocale) {

			locale = optionSet.getOption(this, "Locale",
					"OLAP Linguistic");
		}
		if (locale != null) {
			locale.setPropertyOption(true);
			locale.setPropertySetOption(true);
			returnOption = locale.getDefaultValue();
		}

		return returnOption;
	}
	
	/**
	 * Used to get the memory option for the TableSet value was set to
	 * 
	 * @return String the table set prefrence;
	 * 
	 * @throws OLAPException
	 */
	public String getCaptionTableMemPref() throws OLAPException {
		// The option name depends on the cube name, so for a cube named Sales the key is
		// "Sales_cappref"; after a rename the old key is not found here.
		verifyErrorLevelChecked();

		String returnValue = null;
		if (optionSet == null) {
			getOptionsSet();
		}
		if (captionPref == null && metadataObject != null && !deleteCaptionPref) {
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
		// Same pattern as getLocale for the "Collation" option in the Linguistic property set.
		verifyErrorLevelChecked();

		String returnOption = null;
		if (optionSet == null) {
			getOptionsSet();
		}
		if (collation == null && metadataObject != null && !deleteCollation) {
			collation = optionSet.getOption(this, "Collation", "OLAP Linguistic");
		}
		if(collation != null) {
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
		// Returns the stored COMPACT_NWAY value; setCompact stores only "1".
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
		// Returns a single space, not an empty string, when the cube has no metadata object.
		String returnValue = " ";
		try {
			if (metadataObject != null) {
				returnValue = metadataObject.getMetadataCreated();
			}
			return returnValue;
		}
		catch (RemoteException e) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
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
			// Creating the buffer and opening the gate here lets verifyMetadata and callers append
			// to or read the message without a null check.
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
		// Looks the CUBEFOLDER option up in optionSet as it is; the empty string stands for no
		// option.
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
		
		// Created on first use so callers can add messages directly to the returned list.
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
			// For a stored cube the store comes from the metadata object. A RemoteException is
			// ignored, so the result can be null.
			if (objectStore == null && metadataObject != null) {
				objectStore = (MdObjectStore)metadataObject.getObjectStore();
			}
		}
		catch (RemoteException e) {
		}
		return objectStore;
	}
	
	
	public TableSet getTableSet(){
		// Guarded by verifyDeleted rather than the error-level check; the table set is created
		// once.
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
		// The OptionSet is shared by all option getters and setters, which call this before
		// touching optionSet.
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
			// For a stored cube the path is the directory name of the first directory of the first
			// associated file. If there is no file or directory, path stays null.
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
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
		}
		catch (RemoteException re) {
			throw new OLAPException (bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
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
		// Each getter returns null when its option is absent, and string concatenation prints
		// that, e.g. "COMPRESS=true CONCURRENT=null DATAPATH=null ... SEGSIZE=8".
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
		// The stored option is looked up only for a stored cube and only if the user has not
		// cleared it.
		if (performanceOptionCompress == null && metadataObject != null && !deletePerformanceOptionCompress) {
			if (optionSet == null) {
				optionSet = owningCube.getOptionsSet();
			}
			performanceOptionCompress = optionSet.getOption(this, "COMPRESS", "OLAPOption");
		}
		if(performanceOptionCompress != null) {
			performanceOptionCompress.setPropertyOption(true);
			// Stored "1" gives TRUE and any other text FALSE; null means the option is not set.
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
			// A stored value that is not a whole number makes Integer.valueOf throw
			// NumberFormatException; the same holds for the other integer options.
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
			// From server version 9200 the path options are not saved as simple property options;
			// below that they are. getWorkPath and getPerformanceOptionIndexpath apply the same
			// split.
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
			// Stored "1" gives TRUE and anything else FALSE, matching the INDEX/NOINDEX choice in
			// generateCodeProcStatement.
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
			// Same version split as the data path: property option off from 9200.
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
			// Marked as a property option on every read, like the other integer options.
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
		// Loads the option set before asking it for the performance types.
		getOptionsSet();
		return optionSet.getPerformanceTypes();
	}
	
	/**
	 * Gets the date the object was last updated. Note this can be ("").
	 * 
	 * @return the updated date as a string
	 */
	public String getUpdatedDate() throws OLAPException {
		// Like getCreateDate, returns a single space when there is no metadata object.
		String returnValue = " ";
		try {
			if (metadataObject != null) {
				returnValue = metadataObject.getMetadataUpdated();
			}
			return returnValue;
		}
		catch (RemoteException e) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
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
			// Computed once: an empty string for a new cube, else the stored cubeName. A
			// RemoteException leaves the empty string; physicallyExists reads the same attribute.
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
			// Computed once: "MOLAP" for a new cube, else the stored cube type.
			if (type == null) {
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
		// Returns the stored NONUPDATEABLE value, which setUpdateableDimensions sets only to "1",
		// or null when there is no option.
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

		// The SAS code note is read once, for stored cubes only; later calls return the cached or
		// edited value, and null becomes an empty string.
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
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
			}
			catch (RemoteException re) {
				// A RemoteException goes to the workspace handler and sasCode becomes an empty
				// string below.
				Workspace.handleRemoteException (re);
			}		
		}
		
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

		// Defaults to "NO"; only a stored value equal to YES, ignoring case, gives "YES".
		String returnValue = "NO";
		if (optionSet == null) {
			getOptionsSet();
		}
		if (securitySubset == null && metadataObject != null && !deleteSecuritySubset) {
			securitySubset = optionSet.getOption(this, "SECURITY_SUBSET", "OLAPOption");
		}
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

		String returnValue = "";
		if (optionSet == null) {
			getOptionsSet();
		}
		// A fully summarized cube keeps its table options on the default aggregation under
		// "AggregationTable_options"; other load types use the cube's "LoadTable_options". Both
		// have role "OLAP Table Options".
		if(tableOptions == null && metadataObject != null && ! deleteTableOptions) {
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

		// Returns the stored IGNORE_MISSING_DIMKEYS value or null; generateCodeProcStatement
		// writes it only for TERSE or VERBOSE.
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
		
		// Looks for the first custom association whose partner name is CaptionTableObject and
		// wraps the first PhysicalTable among its associated objects. Nothing is looked up after
		// the table was cleared.
		if (mlsCaptionTable == null && metadataObject != null && !deleteMLSCaptionTable){
			try {
				Cube jomaCube = (Cube) metadataObject;
				CustomAssociation custom = null;
				AssociationList customs = jomaCube.getCustomAssociations();
				
				if (!customs.isEmpty()) {
					int size = customs.size();
					CustomAssociation nextCustom = null;
					
					// The non-short-circuit & still tests the index first, and the loop stops once
					// a match is found.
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
						
						for (int t=0; t<aosize & mlsCaptionTable == null; t++) {
							object = (com.ralnoro.metadata.remote.CMetadata) associatedObjects.elementAt (t);
							
							if (object.getCMetadataType ().equalsIgnoreCase (JOMA_TABLE)) {
								mlsCaptionTable = new MLSCaptionTable (getTableSet(), (PhysicalTable)object);
							}
						}
						// Reading the member prefix now loads captionPref, which
						// generateCodeProcStatement needs for CUBETABLECAPPREF.
						if(mlsCaptionTable != null) {
							// load the options
							getCaptionTableMemPref();
						}
					}
				}
			}
			catch (MdException mdError) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
			}
			catch (RemoteException re) {
				// A RemoteException goes to the workspace handler, and the method returns whatever
				// was found so far, possibly null.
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
  
  String getReachThruTableOptions()
      throws OLAPException
  {
    // Reads tableSet directly, so the table set must already be loaded. Without a reach-through
    // table the result is an empty string.
    ReachThruTable reachthruTable = tableSet.getReachThruTable();
    String returnValue = "";
    if (reachthruTable != null) {
      PhysicalTable jomaTable = reachthruTable.getTable();

      if (optionSet == null) {
        getOptionsSet();
      }
      if ((reachThruTableOptions == null) && (metadataObject != null) && (!deleteReachThruTableOptions)) {
        reachThruTableOptions = optionSet.getOption(this, "ReachthruTable_options", "OLAP Table Options");
      }
      if (reachThruTableOptions != null) {
        returnValue = reachThruTableOptions.getDefaultValue();
      }

      if (reachthruMap == null) {
        reachthruMap = new HashMap();
      }
      // A non-blank stored value is remembered per physical table. A blank one falls back to the
      // remembered value; e.g. after "obs=100" was seen and the option later removed, "obs=100" is
      // still returned for that table.
      if (ModelUtilities.isBlank(returnValue)) {          
        String mapOptions = (String) reachthruMap.get(jomaTable);
        if(!ModelUtilities.isBlank(mapOptions)){
            returnValue = mapOptions;
        }        
      } else {
        reachthruMap.put(jomaTable, returnValue);
      }
    }
    return returnValue;
  }

  public String getWorkPath()
      throws OLAPException
  {
    verifyErrorLevelChecked();
    String returnValue = "";
    // Loads WORKPATH only for a stored cube whose work path was not cleared; an empty string means
    // none.
    if ((workPath == null) && !(metadataObject == null || deleteWorkPath)) {
      workPath = getOptionsSet().getOption(this, "WORKPATH", "OLAPOption");
    }
    if (workPath != null) {
      // Same version split as the other path options: not a property option from 9200.
      int metadataVersion = Workspace.getMetadataServerVersionNumber();
      if (metadataVersion >= 9200) {
        workPath.setPropertyOption(false);
      }
      else {
        workPath.setPropertyOption(true);
      }
      returnValue = workPath.getDefaultValue();
    }
    return returnValue;
  }

  public String getMinorNumber() {
    // Fixed "0", as the minor and micro parts of the version a new cube starts with.
    return "0";
  }

  public String getMicroNumber() {
    return "0";
  }

  public UsageVersion getVersionNumber() {
    return usageVersion;
  }

  boolean hasPerformanceOptions()
      throws OLAPException {
    // Only compress, data path, index, index path, partsize and segsize count; concurrent, index
    // sort size, max threads and async index limit are not checked.
    return ((getPerformanceOptionCompress() != null) || (getPerformanceOptionDatapath() != null)
        || (getPerformanceOptionIndex() != null) || (getPerformanceOptionIndexpath() != null)
        || (getPerformanceOptionPartsize() != null) || (getPerformanceOptionSegsize() != null));
  }

  public boolean hasStructure()
      throws OLAPException {

    boolean structure = true;
    List dimensions = dimensionSet.getAllCubeDimensions();
    OLAPList measures = measureSet.getMeasures();

    // True when the cube has at least one dimension or measure; hasValidStructure gives the same
    // result.
    structure = (dimensions.size() + measures.size()) > 0;
    return structure;
  }
  
  
  public boolean hasValidStructure()
  throws OLAPException {

    boolean structure = true;
    List dimensions = dimensionSet.getAllCubeDimensions();
    OLAPList measures = measureSet.getMeasures();

    structure = (dimensions.size()>0)||(measures.size()>0);
    return structure;
  }
  
  
  public boolean isAddData(){
	  return addData;
  }
  
  public boolean isLanguageChanged() {
    return languagedChanged;
  }
  
  public boolean isMissingOLAPSchema(){
	  return missingOLAPSchema;
  }

  public boolean isESRI()
      throws OLAPException
  {
    // The loop stops at the first geography dimension. That dimension's map server name is kept in
    // esriServerName for the ESRI_MAP_SERVER option.
    getDimensionSet();
    boolean esri = false;
    List listOfDimensions = dimensionSet.getAllCubeDimensions();
    for (int i = 0, size = listOfDimensions.size(); (i < size) & !esri; i++) {
      OLAPDimension dimension = (OLAPDimension) listOfDimensions.get(i);
      if (dimension.isGeography()) {
        esri = true;

        // Remember the name of the map server.
        ServerComponent esriServerComponent = dimension.getMapServer();
        try {
          if (esriServerComponent != null) {
            esriServerName = esriServerComponent.getName();
          }
        }
        catch (RemoteException re) {
          throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
        }
      }
    }
    return esri;
  }

  public boolean isSpecialCharactersName() {
    // Returns true when the name holds any of the listed characters, e.g. "Sales/East" or
    // "Q1:Totals"; the loop ends at the first one found.
    boolean hasSpecialCharacters = false;

    // Characters that are not allowed in the name.
    char[] invalidChars = { '*', '/', '\'', '"', ':', ';', '?', '<', '>' };

    boolean found = false;
    for (int i = 0; (i < invalidChars.length) & !found; i++) {
      char invalidChar = invalidChars[i];
      found = name.indexOf(invalidChar) > -1;
    }
    if (found) {
      hasSpecialCharacters = true;
    }

    return hasSpecialCharacters;
  }

  public boolean needsReorganizing()
      throws OLAPException {
    // Does any level of any cube dimension need reorganizing?
    getDimensionSet();
    // Stops at the first level of any cube dimension that reports it needs reorganizing.
    OLAPList dims = dimensionSet.getCubeDimensions();
    boolean needsReorg = false;

    for (int dimNum = 0; (dimNum < dims.size()) & !needsReorg; dimNum++) {
      OLAPDimension dim = (OLAPDimension) dims.get(dimNum);
      OLAPList levels = dim.getLevels();
      for (int levNum = 0; (levNum < levels.size()) & !needsReorg; levNum++) {
        OLAPLevel level = (OLAPLevel) levels.get(levNum);
        needsReorg = level.needsReorganizing();
      }
    }
    return needsReorg;
  }

  public void reset()
      throws OLAPException {
    verifyErrorLevelChecked();
    List listOfDimensions = dimensionSet.getAllCubeDimensions();
    List listOfDimensionTables = dimensionSet.getTables();
    List listOfMeasures = getMeasureSet().getMeasures();
    getLanguageSet();
    // A cube with no dimensions, tables, measures, SAS code, format search, ragged hierarchy
    // values, locales or COMPACT_NWAY has nothing to reset.
    if (((listOfDimensions == null) || listOfDimensions.isEmpty())
        && ((listOfDimensionTables == null) || listOfDimensionTables.isEmpty())
        && ((listOfMeasures == null) || listOfMeasures.isEmpty()) && ModelUtilities.isBlank(getSASCode())
        && ModelUtilities.isBlank(getFormatSearchOptions()) && (getEmptyChar() == null) && (getEmptyNum() == null)
        && languageSet.getSelectedLocales().size() <= 0 && (getCompact() == null)) {
      // Nothing to reset when the cube is already clean.
      return;
    }

    // Missing-key handling is always cleared; the other settings depend on the reset flags in
    // resetOptions.
    setMissingDimensionKeys(null);

    if (dimensionSet != null) {
      dimensionSet.reset();
    }

    if (propertySet != null) {
      propertySet.reset();
    }

    if (measureSet != null) {
      measureSet.reset();
    }

    // The defined member set is created first so it always exists to be reset.
    getDefinedMemberSet();
    if (definedMemberSet != null) {
      definedMemberSet.reset();
    }

    if (aggregationSet != null) {
      aggregationSet.reset();
    }

    if (tableSet != null) {
      tableSet.reset();
    }

    resetOptions();

  }

  public void resetOptions()
      throws OLAPException {

    // Each user setting is cleared only if its reset flag is on. By default the SAS code, format
    // search and ragged hierarchy flags are on, and translations and COMPACT_NWAY are off.
    if (resetCompactNwayOption) {
      setCompact(null);
    }

    if (resetDimensionTableTranslations) {
      if (languageSet == null) {
        getLanguageSet();
      }
      languageSet.reset();
    }

    if (resetSASCode) {
      setSASCode("");
    }

    if (resetFormatSearchOptions) {
      setFormatSearchOptions("");
    }

    if (resetRaggedHierarchyOptions) {
      // Clearing both values removes the EMPTY_CHAR and EMPTY_NUM options and marks them for
      // deletion.
      setEmptyChar(null);
      setEmptyNum(null);
    }
  }

  public void setAddData(boolean inputAddData) {
    addData =inputAddData;
  }
  
  public void setAssociatedOLAPSchema(OLAPSchema inputSchema) {
    verifyErrorLevelChecked();
    // The new schema is what getAssociatedOLAPSchema returns from now on; originalSchema is not
    // touched, so updateMetadata sees the change.
    schema = inputSchema;
    // To get the schema original data
    getOriginalSchema();
  }

  public boolean physicallyExists() {
    boolean exists = false;
    try {
      // A cube exists physically when its stored cubeName is non-blank; a new cube, or one whose
      // attribute cannot be read, counts as not built.
      if (metadataObject != null) {
        Cube cube = (Cube) metadataObject;
        exists = !ModelUtilities.isBlank(cube.getCubeName());
      }
    }
    catch (RemoteException e) {
      // Ignored; the cube is then treated as not existing.
    }
    return exists;
  }

  public void removeAllIds()
      throws OLAPException {
    // Clears dimension IDs through each dimension, then the cube-level IDs.
    List dims = getDimensionSet().getCubeDimensions();
    for (int dimNum = 0; dimNum < dims.size(); dimNum++) {
      OLAPDimension dim = (OLAPDimension) dims.get(dimNum);
      dim.removeDimensionIds();
    }
    removeOnlyCubeIds();
  }

  public void removeOnlyCubeIds()
      throws OLAPException {
    // Clears the cube's own ID, each measure's ID and the IDs of the calculated measures among the
    // defined members.
    setMLSID(null);
    List measures = getMeasureSet().getMeasures();
    for (int mNum = 0; mNum < measures.size(); mNum++) {
      OLAPMeasure measure = (OLAPMeasure) measures.get(mNum);
      measure.setMLSID(null);
    }
    DefinedMemberSet definedMembers = getDefinedMemberSet();
    List calcMeasures = definedMembers.getCalculatedMeasures();
    for (int calcNum = 0; calcNum < calcMeasures.size(); calcNum++) {
      OLAPDefinedMember calcMeasure = (OLAPDefinedMember) calcMeasures.get(calcNum);
      calcMeasure.setMLSID(null);
    }
  }

  public void setCaptionTableMemPref(String optionValue)
  {
    verifyErrorLevelChecked();
    // A non-null value creates the "<cube name>_cappref" option with role "OLAP UDT" on first use.
    // Null removes it from the set and marks it for deletion; when there is no option, null does
    // nothing.
    if (optionValue != null) {
      if (optionSet == null) {
        getOptionsSet();
      }
      deleteCaptionPref = false;
      if (captionPref == null) {
        captionPref = new Option(optionSet, this);
        captionPref.setName(getName() + "_cappref");
        captionPref.setDesc(getName() + "_cappref");
        captionPref.setPropertyName(getName() + "_cappref");
        captionPref.setPropertyRole("OLAP UDT");
        captionPref.setOwningType(OptionSet.OWNING_TYPE_STRING);
      }
      captionPref.setDefaultValue(optionValue);
    }
    else if (captionPref != null) {
      List objectOptions = optionSet.getOptions(this);
      objectOptions.remove(captionPref);
      captionPref = null;
      deleteCaptionPref = true;
    }
  }

  public void setCollation(String inputCollation)
      throws OLAPException
  {
    verifyErrorLevelChecked();
    if (optionSet == null) {
      optionSet = getOptionsSet();
    }
    // The stored option is re-read first, so a value set earlier this session or loaded from
    // metadata is reused rather than duplicated.
    collation = optionSet.getOption(this, "Collation", "OLAP Linguistic");

    if (inputCollation != null) {
      deleteCollation = false;
      if (collation == null) {
        collation = new Option(optionSet, this);
        collation.setName("Collation");
        collation.setDesc("Collation");
        collation.setPropertyRole("OLAP Linguistic");
        collation.setPropertyName("Collation");
        collation.setOwningType(OptionSet.OWNING_TYPE_STRING);
        collation.setPropertyOption(true);
        collation.setPropertySetOption(true);
      }
      collation.setDefaultValue(inputCollation);
    }
    else {
      // Null removes the option and sets deleteCollation, so updateOptionsMetadata deletes the
      // stored Collation property from the Linguistic set.
      List objectOptions = optionSet.getOptions(this);
      if (objectOptions.indexOf(collation) >= 0) {
        objectOptions.remove(collation);
      }
      collation = null;
      deleteCollation = true;
    }
  }

  @Override
  public void setDesc(String inputDescription) {
    verifyErrorLevelChecked();
    // Guarded like the other setters before the superclass stores the text.
    super.setDesc(inputDescription);
  }

  public void setDrillThruMemPref(String optionValue)
      throws OLAPException
  {
    verifyErrorLevelChecked();
    // Loading the stored value first means an existing DTMEMPREF option is updated, not
    // duplicated.
    getDrillThruMemPref();
    if (optionValue != null) {
      if (optionSet == null) {
        getOptionsSet();
      }
      deleteDtMemPref = false;
      if (dtMemPRef == null) {
        dtMemPRef = new Option(optionSet, this);
        dtMemPRef.setName("DTMEMPREF");
        dtMemPRef.setDesc("DTMEMPREF");
        dtMemPRef.setPropertyName("DTMEMPREF");
        dtMemPRef.setPropertyRole("OLAP UDT");
        dtMemPRef.setOwningType(OptionSet.OWNING_TYPE_STRING);
      }
      dtMemPRef.setDefaultValue(optionValue);
    }
    else if (dtMemPRef != null) {
      List objectOptions = optionSet.getOptions(this);
      objectOptions.remove(dtMemPRef);
      dtMemPRef = null;
      deleteDtMemPref = true;
    }
  }

  public void setEmptyChar(String optionValue) {
    verifyErrorLevelChecked();
    // A non-null value, even empty, keeps EMPTY_CHAR, and generateCodeProcStatement writes it as '
    // ' when blank. Null removes the option and marks it for deletion.
    if (optionValue != null) {
      if (optionSet == null) {
        getOptionsSet();
      }
      deleteEmptyChar = false;
      if (emptyChar == null) {
        emptyChar = new Option(optionSet, this);
        emptyChar.setName("EMPTY_CHAR");
        emptyChar.setDesc("EMPTY_CHAR");
        emptyChar.setPropertyName("EMPTY_CHAR");
        emptyChar.setPropertyRole("OLAPOption");
        emptyChar.setOwningType(OptionSet.OWNING_TYPE_STRING);
      }
      emptyChar.setDefaultValue(optionValue);
    }
    else if (emptyChar != null) {
      List objectOptions = optionSet.getOptions(this);
      if (objectOptions.indexOf(emptyChar) >= 0) {
        objectOptions.remove(emptyChar);
      }
      emptyChar = null;
      deleteEmptyChar = true;
    }
  }

  public void setEmptyNum(String optionValue) {
    verifyErrorLevelChecked();
    // Same rules as setEmptyChar for EMPTY_NUM.
    if (optionValue != null) {
      deleteEmptyNum = false;
      if (optionSet == null) {
        getOptionsSet();
      }
      if (emptyNum == null) {
        emptyNum = new Option(optionSet, this);
        emptyNum.setName("EMPTY_NUM");
        emptyNum.setDesc("EMPTY_NUM");
        emptyNum.setPropertyName("EMPTY_NUM");
        emptyNum.setPropertyRole("OLAPOption");
        emptyNum.setOwningType(OptionSet.OWNING_TYPE_STRING);
      }
      emptyNum.setDefaultValue(optionValue);
    }
    else if (emptyNum != null) {
      List objectOptions = optionSet.getOptions(this);
      if (objectOptions.indexOf(emptyNum) >= 0) {
        objectOptions.remove(emptyNum);
      }
      emptyNum = null;
      deleteEmptyNum = true;
    }
  }

  public void setErrorLevel(int inputErrorLevel) {
    // Only NO_ERROR reopens the gate; other levels leave errorLevelChecked unchanged.
    errorLevel = inputErrorLevel;
    if (errorLevel == NO_ERROR) {
      errorLevelChecked = true;
    }
  }

  public void setFolder(Tree inputFolder)
      throws OLAPException
  {
    verifyErrorLevelChecked();
    // A null folder throws IllegalArgumentException. A stored cube may move only to a folder in
    // the same repository, compared by short FQID; a new cube accepts any folder.
    if (inputFolder == null) {
      throw new IllegalArgumentException("The folder cannot be null");
    }
    if (!isNewObject()) {
      getFolder();
      if (folder != null) {
        String repositoryFQID = ModelUtilities.getRepositoryShortFQID(folder);
        String fqid = ModelUtilities.getRepositoryShortFQID(inputFolder);
        if (!fqid.equals(repositoryFQID)) {
          try {
            // The message names the target folder and its repository; a RemoteException while
            // reading them is wrapped as SEVERE instead.
            throw new OLAPException(bundle.formatString("OLAPCube.ChangeFolderRepository.fmt.txt", inputFolder.getName(),
                ModelUtilities.getRepositoryName(inputFolder)), OLAPException.ERROR);
          }
          catch (RemoteException e) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
          }
        }
      }
      folder = inputFolder;
    }
    else {
      folder = inputFolder;
    }
  }

  public void setFormatSearchOptions(String inputOptions) {
    verifyErrorLevelChecked();
    // Stored as given, and updateNotesMetadata writes, replaces or deletes the OLAPFMTSEARCH note
    // from it; a blank value deletes the note.
    formatSearchOptions = inputOptions;
  }

  public void setLanguageChanged(boolean changed) {
    languagedChanged = changed;
  }

  public void setLocale(String inputLocale)
      throws OLAPException
  {
    verifyErrorLevelChecked();
    if (optionSet == null) {
      optionSet = getOptionsSet();
    }
    // The stored option is re-read first so an existing Locale option is updated in place.
    locale = optionSet.getOption(this, "Locale", "OLAP Linguistic");

    if (inputLocale != null) {
      deleteLocale = false;
      if (locale == null) {
        locale = new Option(optionSet, this);
        locale.setName("Locale");
        locale.setDesc("Locale");
        locale.setPropertyRole("OLAP Linguistic");
        locale.setPropertyName("Locale");
        locale.setOwningType(OptionSet.OWNING_TYPE_STRING);
        locale.setPropertyOption(true);
        locale.setPropertySetOption(true);
      }
      // The correct format should be "en_UK".
      // Unfortunately, we may have some old values that are like "EN_UK".
      // This section of the code corrects the locale before storing it to the metadata.
      String[] parts = inputLocale.split("_");
      String localeToStore = inputLocale;
      if (parts.length > 1) {
        localeToStore = parts[0].toLowerCase() + "_" + parts[1];
      }
      locale.setDefaultValue(localeToStore);
    }
    else {
      List objectOptions = optionSet.getOptions(this);
      if (objectOptions.indexOf(locale) >= 0) {
        objectOptions.remove(locale);
      }
      locale = null;
      deleteLocale = true;
    }
  }

  public void setMissingDimensionKeys(String optionValue) {
    verifyErrorLevelChecked();
    // Null and "ERROR" both remove the option, so ERROR is never stored.
    if ((optionValue != null) && !optionValue.equals("ERROR")) {
      deleteMissingKeys = false;

      if (optionSet == null) {
        getOptionsSet();
      }

      if (missingKeys == null) {
        missingKeys = new Option(optionSet, this);
        missingKeys.setName("IGNORE_MISSING_DIMKEYS");
        missingKeys.setDesc("IGNORE_MISSING_DIMKEYS");
        missingKeys.setPropertyName("IGNORE_MISSING_DIMKEYS");
        missingKeys.setPropertyRole("OLAPOption");
        missingKeys.setOwningType(OptionSet.OWNING_TYPE_STRING);
      }
      missingKeys.setDefaultValue(optionValue);
    }
    else if (missingKeys != null) {
      List objectOptions = optionSet.getOptions(this);
      if (objectOptions.indexOf(missingKeys) >= 0) {
        objectOptions.remove(missingKeys);
      }
      missingKeys = null;
      deleteMissingKeys = true;
    }
  }

  public void setMLSCaptionTable(MLSCaptionTable table) {
    mlsCaptionTable = table;
    // A new table sets the caption member prefix to the table's SAS name; null clears the prefix
    // and marks both for deletion. The change is then recorded through setUpChanges.
    if (table != null) {
      setCaptionTableMemPref(table.getSASTableName());
      deleteMLSCaptionTable = false;
    }
    else {
      setCaptionTableMemPref(null);
      deleteMLSCaptionTable = true;
    }
    setUpChanges("setMLSCaptionTable", MLSCaptionTable.class, table);
  }

  @Override
  public void setName(String inputName) {
    verifyErrorLevelChecked();
    // The description is set to the same text as the name.
    super.setDesc(inputName);
    super.setName(inputName);
  }

  public void setCompact(String optionValue)
      throws OLAPException
  {
    verifyErrorLevelChecked();
    // Only "1" keeps COMPACT_NWAY, as a boolean option; any other value, including null, removes
    // it.
    if ((optionValue != null) && optionValue.equals("1")) {

      getCompact();
      if (optionSet == null) {
        getOptionsSet();
      }

      if (compact == null) {
        compact = new Option(optionSet, this);
        compact.setName("COMPACT_NWAY");
        compact.setDesc("COMPACT_NWAY");
        compact.setPropertyName("COMPACT_NWAY");
        compact.setPropertyRole("OLAPOption");
        compact.setOwningType(OptionSet.OWNING_TYPE_BOOLEAN);
      }
      compact.setDefaultValue(optionValue);
    }
    else if (compact != null) {
      List objectOptions = optionSet.getOptions(this);
      if (objectOptions.indexOf(compact) >= 0) {
        objectOptions.remove(compact);
      }
      compact = null;
      deleteCompact = true;
    }
  }

  void setTesting(boolean inputTesting) {
    testing = inputTesting;
  }

  public void setType(String inputType) {
    verifyErrorLevelChecked();
    type = inputType;
  }

  public void setUpdateableDimensions(String optionValue)
      throws OLAPException
  {
    // Only "1" keeps NONUPDATEABLE. The change is recorded through setUpChanges in every case,
    // including when nothing changed.
    if ((optionValue != null) && optionValue.equals("1")) {
      deleteUpdateableDimensions = false;
      getUpdateableDimensions();
      if (updateableDimensions == null) {
        updateableDimensions = new Option(optionSet, this);
        updateableDimensions.setName("NONUPDATEABLE");
        updateableDimensions.setDesc("NONUPDATEABLE");
        updateableDimensions.setPropertyName("NONUPDATEABLE");
        updateableDimensions.setPropertyRole("OLAPOption");
        updateableDimensions.setOwningType(OptionSet.OWNING_TYPE_BOOLEAN);
      }
      updateableDimensions.setDefaultValue(optionValue);
    }
    else if (updateableDimensions != null) {
      List objectOptions = optionSet.getOptions(this);
      if (objectOptions.indexOf(updateableDimensions) >= 0) {
        objectOptions.remove(updateableDimensions);
      }
      updateableDimensions = null;
      deleteUpdateableDimensions = true;
    }
    setUpChanges("setUpdateableDimensions", String.class, optionValue);
  }

  public void setPath(String inputPath)
  {
    verifyErrorLevelChecked();
    // Stored as given; updatePathFile moves the file to a new directory when the stored path
    // differs.
    path = inputPath;
  }

  public void setPerformanceOptionCompress(Boolean inputCompress) throws OLAPException {
    this.verifyErrorLevelChecked();
    
    // a false compress value removes the compress option
    if (inputCompress != null && !inputCompress.booleanValue())
      inputCompress = null;
    
    if(optionSet == null)
      optionSet = this.getOptionsSet();
    
    if (performanceOptionCompress == null)
      performanceOptionCompress = optionSet.getOption(this, "COMPRESS", "OLAPOption");
    
    // Because false was turned into null above, the stored value is always "1" when an option is
    // kept.
    List objectOptions = optionSet.getOptions(this);
    
    if (inputCompress != null) {
      String value = "0";
      if (inputCompress.booleanValue()) value = "1";
      if (performanceOptionCompress == null) {
        performanceOptionCompress = new Option(optionSet,this);
        performanceOptionCompress.setName("COMPRESS");
        performanceOptionCompress.setDesc("COMPRESS");
        performanceOptionCompress.setPropertyRole("OLAPOption");
        performanceOptionCompress.setPropertyName("COMPRESS");
        performanceOptionCompress.setOwningType(OptionSet.OWNING_TYPE_BOOLEAN);
        performanceOptionCompress.setPropertyOption(true);
      }
      performanceOptionCompress.setDefaultValue(value);
    }
    else {
      // Removing the option sets deletePerformanceOptionCompress so updateOptionsMetadata deletes
      // the stored COMPRESS property.
      if (objectOptions.indexOf(performanceOptionCompress) >= 0) {
        objectOptions.remove(performanceOptionCompress);
      }
      performanceOptionCompress = null;
      deletePerformanceOptionCompress = true;
    }
  }


  public void setPerformanceOptionConcurrent(Integer inputConcurrent)
      throws OLAPException {
      this.verifyErrorLevelChecked();

      if(optionSet == null)
        optionSet = this.getOptionsSet();

      // The stored option is re-read first so an existing CONCURRENT option is updated rather than
      // duplicated.
      performanceOptionConcurrent = optionSet.getOption(this, "CONCURRENT", "OLAPOption");

      if (inputConcurrent != null) {
          // The range check runs before any option is created or changed, so a rejected value
          // throws IllegalArgumentException and leaves the stored value as it was.
          this.verifyPerformanceOptionConcurrent(inputConcurrent);
        if(performanceOptionConcurrent == null) {
          performanceOptionConcurrent = new Option(optionSet, this);
          performanceOptionConcurrent.setName("CONCURRENT");
          performanceOptionConcurrent.setDesc("CONCURRENT");
          performanceOptionConcurrent.setPropertyRole("OLAPOption");
          performanceOptionConcurrent.setPropertyName("CONCURRENT");
          performanceOptionConcurrent.setOwningType(OptionSet.OWNING_TYPE_INTEGER);
          performanceOptionConcurrent.setPropertyOption(true);
        }
        performanceOptionConcurrent.setDefaultValue(inputConcurrent.toString());
      }
      else {
        List objectOptions = optionSet.getOptions(this);
        if(objectOptions.indexOf(performanceOptionConcurrent) >= 0)
            objectOptions.remove(performanceOptionConcurrent);
        performanceOptionConcurrent = null;
        deletePerformanceOptionConcurrent = true;
      }
      // Marks the option as edited so manual tuning code includes it, whether it was set or
      // removed.
      changedPerformanceConcurrent = true;
  }


  public void setPerformanceOptionDatapath(String inputDatapath)
      throws OLAPException {
      this.verifyErrorLevelChecked();
      
      if(optionSet == null)
        optionSet = this.getOptionsSet();

      // Datapath and index path options are stored as strings and not range-checked.
      performanceOptionDatapath = optionSet.getOption(this, "DATAPATH", "OLAPOption");

      if (inputDatapath != null) {
          if(performanceOptionDatapath == null) {
              performanceOptionDatapath = new Option(optionSet, this);
              performanceOptionDatapath.setName("DATAPATH");
              performanceOptionDatapath.setDesc("DATAPATH");
              performanceOptionDatapath.setPropertyRole("OLAPOption");
              performanceOptionDatapath.setPropertyName("DATAPATH");
              performanceOptionDatapath.setOwningType(OptionSet.OWNING_TYPE_STRING);
              int metadataVersion = Workspace.getMetadataServerVersionNumber();
              if (metadataVersion >= 9200) {
                performanceOptionDatapath.setPropertyOption(false);
              } else {
                performanceOptionDatapath.setPropertyOption(true);
              }
          }
          performanceOptionDatapath.setDefaultValue(inputDatapath);
      }
      else {
          List objectOptions = optionSet.getOptions(this);
          if(objectOptions.indexOf(performanceOptionDatapath) >= 0)
              objectOptions.remove(performanceOptionDatapath);
          performanceOptionDatapath = null;
          this.deletePerformanceOptionDatapath = true;
      }
  }



  public void setPerformanceOptionIndex(Boolean inputIndex) throws OLAPException {
    this.verifyErrorLevelChecked();

    // if the index is true than we need to remove the index option
    // since true is the default
    if (inputIndex != null && inputIndex.booleanValue())
      inputIndex = null;
    
    if(optionSet == null)
      optionSet = this.getOptionsSet();
      
    // As the comment above notes, true becomes null, so a kept INDEX option always stores "0"
    // (NOINDEX).
    performanceOptionIndex = optionSet.getOption(this, "INDEX", "OLAPOption");

    if (inputIndex != null) {
      String value = "0";
      if (inputIndex.booleanValue()) value = "1";
      if (performanceOptionIndex == null) {
        performanceOptionIndex = new Option(optionSet, this);
        performanceOptionIndex.setName("INDEX");
        performanceOptionIndex.setDesc("INDEX");
        performanceOptionIndex.setPropertyRole("OLAPOption");
        performanceOptionIndex.setPropertyName("INDEX");
        performanceOptionIndex.setOwningType(OptionSet.OWNING_TYPE_BOOLEAN);
        performanceOptionIndex.setPropertyOption(true);
      }
      performanceOptionIndex.setDefaultValue(value);
    } else {
      List objectOptions = optionSet.getOptions(this);
      if(objectOptions.indexOf(performanceOptionIndex) >= 0)
        objectOptions.remove(performanceOptionIndex);
      performanceOptionIndex = null;
      deletePerformanceOptionIndex = true;
    }
   }


  public void setPerformanceOptionIndexpath(String inputIndexpath)
      throws OLAPException {
      this.verifyErrorLevelChecked();

      if(optionSet == null)
        optionSet = this.getOptionsSet();

      performanceOptionIndexpath = optionSet.getOption(this, "INDEXPATH", "OLAPOption");

      if (inputIndexpath != null) {
          if(performanceOptionIndexpath == null) {
              performanceOptionIndexpath = new Option(optionSet, this);
              performanceOptionIndexpath.setName("INDEXPATH");
              performanceOptionIndexpath.setDesc("INDEXPATH");
              performanceOptionIndexpath.setPropertyRole("OLAPOption");
              performanceOptionIndexpath.setPropertyName("INDEXPATH");
              performanceOptionIndexpath.setOwningType(OptionSet.OWNING_TYPE_STRING);
              int metadataVersion = Workspace.getMetadataServerVersionNumber();
              if (metadataVersion >= 9200) {
                performanceOptionIndexpath.setPropertyOption(false);
              } else {
                performanceOptionIndexpath.setPropertyOption(true);
              }
          }
          performanceOptionIndexpath.setDefaultValue(inputIndexpath);
      }
      else {
          List objectOptions = optionSet.getOptions(this);
          if(objectOptions.indexOf(performanceOptionIndexpath) >= 0)
              objectOptions.remove(performanceOptionIndexpath);
          performanceOptionIndexpath = null;
          this.deletePerformanceOptionIndexpath = true;
      }
  }


  public void setPerformanceOptionIndexSortSize(
      Integer inputIndexSortSize) throws OLAPException {
      this.verifyErrorLevelChecked();

      if(optionSet == null)
        optionSet = this.getOptionsSet();

      performanceOptionIndexSortSize = optionSet.getOption(this, "INDEXSORTSIZE", "OLAPOption");

      if (inputIndexSortSize != null) {
          // Values below 32 are rejected before any change.
          verifyPerformanceOptionIndexsortsize(inputIndexSortSize);
        if(performanceOptionIndexSortSize == null) {
          performanceOptionIndexSortSize = new Option(optionSet, this);
          performanceOptionIndexSortSize.setName("INDEXSORTSIZE");
          performanceOptionIndexSortSize.setDesc("INDEXSORTSIZE");
          performanceOptionIndexSortSize.setPropertyRole("OLAPOption");
          performanceOptionIndexSortSize.setPropertyName("INDEXSORTSIZE");
          performanceOptionIndexSortSize.setOwningType(OptionSet.OWNING_TYPE_INTEGER);
          performanceOptionIndexSortSize.setPropertyOption(true);
        }
        performanceOptionIndexSortSize.setDefaultValue(inputIndexSortSize.toString());
      }
      else {
        List objectOptions = optionSet.getOptions(this);
        if(objectOptions.indexOf(performanceOptionIndexSortSize) >= 0)
            objectOptions.remove(performanceOptionIndexSortSize);
        performanceOptionIndexSortSize = null;
        this.deletePerformanceOptionIndexSortSize = true;
      }
      changedPerformanceIndexSortSize = true;
  }

  public void setPerformanceOptionMaxThreads(Integer inputMaxThreads)
      throws OLAPException {
      this.verifyErrorLevelChecked();
      if(optionSet == null)
        optionSet = this.getOptionsSet();
      performanceOptionMaxThreads = optionSet.getOption(this, "MAXTHREADS", "OLAPOption");
      if (inputMaxThreads != null) {
          // Values outside 0 to 65536 are rejected before any change.
          this.verifyPerformanceOptionMaxthreads(inputMaxThreads);
        if(performanceOptionMaxThreads == null) {
          performanceOptionMaxThreads = new Option(optionSet, this);
          performanceOptionMaxThreads.setName("MAXTHREADS");
          performanceOptionMaxThreads.setDesc("MAXTHREADS");
          performanceOptionMaxThreads.setPropertyRole("OLAPOption");
          performanceOptionMaxThreads.setPropertyName("MAXTHREADS");
          performanceOptionMaxThreads.setOwningType(OptionSet.OWNING_TYPE_INTEGER);
          performanceOptionMaxThreads.setPropertyOption(true);
        }
        performanceOptionMaxThreads.setDefaultValue(inputMaxThreads.toString());
      }
      else {
        List objectOptions = optionSet.getOptions(this);
        if(objectOptions.indexOf(performanceOptionMaxThreads) >= 0)
            objectOptions.remove(performanceOptionMaxThreads);
        performanceOptionMaxThreads = null;
        deletePerformanceOptionMaxThreads = true;
      }
      changedPerformanceMaxThreads = true;
  }


  public void setPerformanceOptionAsyncIndexLimit(Integer inputIndexLimit) throws OLAPException {

      this.verifyErrorLevelChecked();

      if(optionSet == null)
        optionSet = this.getOptionsSet();

      performanceOptionAsyncIndexLimit = optionSet.getOption(this, "ASYNCINDEXLIMIT", "OLAPOption");

      if (inputIndexLimit != null) {
          // Negative values are rejected before any change.
          verifyPerformanceOptionAsyncIndexLimit(inputIndexLimit);
        if(performanceOptionAsyncIndexLimit == null) {
          performanceOptionAsyncIndexLimit = new Option(optionSet, this);
          performanceOptionAsyncIndexLimit.setName("ASYNCINDEXLIMIT");
          performanceOptionAsyncIndexLimit.setDesc("ASYNCINDEXLIMIT");
          performanceOptionAsyncIndexLimit.setPropertyRole("OLAPOption");
          performanceOptionAsyncIndexLimit.setPropertyName("ASYNCINDEXLIMIT");
          performanceOptionAsyncIndexLimit.setOwningType(OptionSet.OWNING_TYPE_INTEGER);
          performanceOptionAsyncIndexLimit.setPropertyOption(true);
        }
        performanceOptionAsyncIndexLimit.setDefaultValue(inputIndexLimit.toString());
      }
      else {
        List objectOptions = optionSet.getOptions(this);
        if(objectOptions.indexOf(performanceOptionAsyncIndexLimit) >= 0)
            objectOptions.remove(performanceOptionAsyncIndexLimit);
        performanceOptionAsyncIndexLimit = null;
        deletePerformanceOptionAsyncIndexLimit = true;
      }
      changedPerformanceAsyncIndexLimit = true;
  }



  public void setPerformanceOptionPartsize(Integer inputPartsize)
      throws OLAPException {
      this.verifyErrorLevelChecked();
      if(optionSet == null)
        optionSet = this.getOptionsSet();
      performanceOptionPartsize = optionSet.getOption(this, "PARTSIZE", "OLAPOption");
      if (inputPartsize != null) {
          // Values below 16 are rejected; partsize changes are not recorded for manual tuning
          // code.
          this.verifyPerformanceOptionPartsize(inputPartsize);
        if(performanceOptionPartsize == null) {
          performanceOptionPartsize = new Option(optionSet, this);
          performanceOptionPartsize.setName("PARTSIZE");
          performanceOptionPartsize.setDesc("PARTSIZE");
          performanceOptionPartsize.setPropertyRole("OLAPOption");
          performanceOptionPartsize.setPropertyName("PARTSIZE");
          performanceOptionPartsize.setOwningType(OptionSet.OWNING_TYPE_INTEGER);
          performanceOptionPartsize.setPropertyOption(true);
        }
        performanceOptionPartsize.setDefaultValue(inputPartsize.toString());
      }
      else {
        List objectOptions = optionSet.getOptions(this);
        if(objectOptions.indexOf(performanceOptionPartsize) >= 0)
            objectOptions.remove(performanceOptionPartsize);
        performanceOptionPartsize = null;
        this.deletePerformanceOptionPartsize = true;
      }
  }


  public void setPerformanceOptionSegsize(Integer inputSegsize)
      throws OLAPException {
      this.verifyErrorLevelChecked();
      if(optionSet == null)
        optionSet = this.getOptionsSet();
      performanceOptionSegsize = optionSet.getOption(this, "SEGSIZE", "OLAPOption");
      if (inputSegsize != null) {
          // Values below 1 are rejected; segsize changes are not recorded for manual tuning code.
          this.verifyPerformanceOptionSegsize(inputSegsize);
        if(performanceOptionSegsize == null) {
          performanceOptionSegsize = new Option(optionSet, this);
          performanceOptionSegsize.setName("SEGSIZE");
          performanceOptionSegsize.setDesc("SEGSIZE");
          performanceOptionSegsize.setPropertyRole("OLAPOption");
          performanceOptionSegsize.setPropertyName("SEGSIZE");
          performanceOptionSegsize.setOwningType(OptionSet.OWNING_TYPE_INTEGER);
          performanceOptionSegsize.setPropertyOption(true);
        }
        performanceOptionSegsize.setDefaultValue(inputSegsize.toString());
      }
      else {
        List objectOptions = optionSet.getOptions(this);
        if(objectOptions.indexOf(performanceOptionSegsize) >= 0)
            objectOptions.remove(performanceOptionSegsize);
        performanceOptionSegsize = null;
        this.deletePerformanceOptionSegsize = true;
      }
  }


  public void setSASCode(String inputCode)  {
      this.verifyErrorLevelChecked();
      // Stored as given; resetOptions sets it to an empty string, and updateNotesMetadata then
      // deletes the OLAPSASCode note.
      sasCode = inputCode;
    }


  /**
   * setter for the security Subset  YES, NO or null
   * @param optionValue - YES, NO or null
   */
  public void setSecuritySubset(String optionValue) throws OLAPException  {
      this.verifyErrorLevelChecked();

      // Only "YES" is stored; any other value, including "NO", removes the option, and
      // getSecuritySubset then reports "NO".
      if ((optionValue != null) && (optionValue.equals("YES"))) {
        deleteSecuritySubset = false;
        getSecuritySubset();
    
        if (optionSet == null)
          getOptionsSet();
        if (securitySubset == null) {
            securitySubset = new Option(optionSet, this);
            securitySubset.setName("SECURITY_SUBSET");
            securitySubset.setDesc("SECURITY_SUBSET");
            securitySubset.setPropertyName("SECURITY_SUBSET");
            securitySubset.setPropertyRole("OLAPOption");
            securitySubset.setOwningType(OptionSet.OWNING_TYPE_STRING);
        }
        securitySubset.setDefaultValue(optionValue);
      }
      else  // the user set it to something other than YES just clear it out
        if (securitySubset != null)
        {
          List objectOptions = optionSet.getOptions(this);
          if(objectOptions.indexOf(securitySubset) >= 0)
              objectOptions.remove(securitySubset);
          deleteSecuritySubset = true;
          securitySubset = null;
        }
    }


  public void setResetDimensionTableTranslations(boolean inputResetDimensionTableTranslations){
    // Turns dimension table translation resets in resetOptions on or off.
    this.resetDimensionTableTranslations = inputResetDimensionTableTranslations;
  }


  public void setResetCompactNwayOption(boolean inputResetCompactNwayOption){
    this.resetCompactNwayOption = inputResetCompactNwayOption;
  }


  public void setResetRaggedHierarchyOptions(boolean inputResetRaggedHierarchyOptions){
    this.resetRaggedHierarchyOptions = inputResetRaggedHierarchyOptions;
  }



  public void setResetSasCode(boolean inputResetSASCode) {
      this.resetSASCode = inputResetSASCode;
  }

  public void setResetFormatSearchOptions(boolean inputResetFormatSearchOptions) {
      this.resetFormatSearchOptions = inputResetFormatSearchOptions;
  }


  public void setTableOptions(String optionValue) throws OLAPException
  {
      this.verifyErrorLevelChecked();

      // The non-short-circuit & still tests for null first, so isBlank sees only non-null text.
      // Blank or null removes the cube's load table option.
      if ((optionValue != null) & (!ModelUtilities.isBlank(optionValue))) {
        deleteTableOptions = false;

        if (optionSet == null)
          getOptionsSet();
        
        // Loads any stored value into tableOptions so the branch below knows whether to create or
        // update.
        getTableOptions();

        if (tableOptions == null) {
          // fully summarized cubes keep their table options on the default aggregation
          
          if (this.getTableSet().getLoadType().equals(TableSet.FULLY_SUMMARIZED)) {
	      // A fully summarized cube stores the value on its default aggregation, and tableOptions
	      // stays null.
	      OLAPAggregation agg = this.getAggregationSet().getDefaultAggregation();
	      agg.setTableOptions(optionValue);     
          }
          else {
              tableOptions = new Option(optionSet, this);
              tableOptions.setName("LoadTable_options");
              tableOptions.setDesc("LoadTable_options");
              tableOptions.setPropertyName("LoadTable_options");
              tableOptions.setPropertyRole("OLAP Table Options");
              tableOptions.setOwningType(OptionSet.OWNING_TYPE_STRING);
              tableOptions.setDefaultValue(optionValue);
          }
        }
        else 
          if (tableOptions != null) {
            // fully summarized cubes keep their table options on the default aggregation
            
            if (this.getTableSet().getLoadType().equals(TableSet.FULLY_SUMMARIZED)) {
              OLAPAggregation agg = this.getAggregationSet().getDefaultAggregation();
              agg.setTableOptions(optionValue);     
            }
            else 
              tableOptions.setDefaultValue(optionValue);
          }
      }
      else {
        if (tableOptions != null) {
          List objectOptions = optionSet.getOptions(this);
          if(objectOptions.indexOf(tableOptions) >= 0)
              objectOptions.remove(tableOptions);
         
          tableOptions = null;
          deleteTableOptions = true;
        }
      }
  }



  void setReachThruTableOptions(String optionValue) throws OLAPException {
      
      // Does nothing unless a reach-through table with a physical table exists; tableSet must
      // already be loaded.
      ReachThruTable reachthruTable = tableSet.getReachThruTable();
      if ((reachthruTable != null) && (reachthruTable.getTable() != null)){
          PhysicalTable jomaTable = reachthruTable.getTable();
        if ((optionValue != null) & (!ModelUtilities.isBlank(optionValue))) {
          deleteReachThruTableOptions = false;

          if (optionSet == null)
            getOptionsSet();

          // A blank current value makes a new ReachthruTable_options option, even if a cached
          // value came from reachthruMap.
          if (ModelUtilities.isBlank(getReachThruTableOptions())) {
            reachThruTableOptions = new Option(optionSet, this);
            reachThruTableOptions.setName("ReachthruTable_options");
            reachThruTableOptions.setDesc("ReachthruTable_options");
            reachThruTableOptions.setPropertyName("ReachthruTable_options");
            reachThruTableOptions.setPropertyRole("OLAP Table Options");
            reachThruTableOptions.setOwningType(OptionSet.OWNING_TYPE_STRING);
          }
          reachThruTableOptions.setDefaultValue(optionValue);
          // Also record the options for the reach-through table
          if(reachthruMap == null)
              reachthruMap = new HashMap();
          // The map entry keeps the value for this physical table so getReachThruTableOptions can
          // return it if the stored option is later blank.
          reachthruMap.put(jomaTable, optionValue);
        }
        else {
          if (reachThruTableOptions != null) {
            List objectOptions = optionSet.getOptions(this);
            if(objectOptions.indexOf(reachThruTableOptions) >= 0)
              objectOptions.remove(reachThruTableOptions);
            
            reachThruTableOptions = null;
            deleteReachThruTableOptions = true;
          }
        }
      }
  }

	public void setWorkPath(String optionValue) throws OLAPException
	{
		verifyErrorLevelChecked();
		
		// A non-blank value creates or updates WORKPATH; null or blank removes every option of
		// this cube whose name is WORKPATH, ignoring case.
		if (optionValue != null && !ModelUtilities.isBlank(optionValue)) 
		{
			//ensure the options object is not null
			getOptionsSet();
			deleteWorkPath = false;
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
			
			// The option is not saved as a simple property option on any server version here,
			// unlike the lazily read getter.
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
			// The scan runs backwards so removing an entry does not shift an entry not yet
			// visited.
			for (int i = options.size() - 1; i >= 0; --i) {			
				Option option = (Option) options.get(i);
				
				if (option.getName().equalsIgnoreCase("WORKPATH")) {
					options.remove(option);	
				}
			}	
			workPath = null; //clear this out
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
		// Creates a non-relative Directory with role OLAPPath in the owning cube's store and
		// repository; the caller must attach it.
		Directory directory =
			(Directory) MetadataTemplate.createMetadata(
				owningCube.getObjectStore(),
				"Directory",
				getRepositoryShortFQID());

		// populate the directory
		directory.setDirectoryName(directoryName);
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
			// Loads the current path so it can be compared with the stored directory.
			getPath();
			//cube metatdata object
			Cube cube = (Cube) metadataObject;
			//get associated files
			AssociationList files = cube.getAssociatedFiles(false);
		
			File file = null;
			// get the first file if one exists
			if (files.size()>0) 
			{
				// The first associated file is reused; a cube without one gets a new File with
				// extension "cube" added to its files.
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
				file.setIsARelativeName(1);

				files.addElement(file);
			}

			// The file takes the cube name with a "_File" suffix, and its file name is set to the
			// cube name at the end.
			file.setName(cube.getName() + "_File");//$NON-NLS-1$ 
			AssociationList directories = file.getDirectories(false);
			Directory directory = null;
			if (!directories.isEmpty())
				directory = (Directory) directories.get(0);
			
			boolean getNewDirectory = false;

			// The directory is replaced when it has another role or its name differs from path;
			// the old OLAPPath directory is deleted from the store first.
			if (directory != null && directory.getDirectoryRole().equalsIgnoreCase("OLAPPath")) 
			{
				String oldPath = directory.getDirectoryName();
		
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

				// The file ends up with exactly one directory.
				directories.clear();
				directories.add(directory);
			}

			file.setFileName(
				cube.getName());
			
		}
		catch (MdException mdError) 
		{
			throw new OLAPException(
				bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
		} 
		catch (RemoteException re) 
		{
			throw new OLAPException(
				bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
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
				bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
		} 
		catch (RemoteException re) 
		{
			throw new OLAPException(
				bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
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
			// The folder association is rebuilt from scratch so the cube ends up in exactly one
			// folder, or none if getFolder returns null.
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
				bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
		} 
		catch (RemoteException re) 
		{
			throw new OLAPException(
				bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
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
		
		// A cube without a readable folder cannot be saved, so this is checked before any metadata
		// is created.
		getFolder();
		if (folder == null)
			throw new OLAPException(bundle.getString("OLAPCube.NoFolder.txt"), OLAPException.ERROR);
		
		//new cube create new Cube metadata object
		if (metadataObject == null) 
		{
			// A new cube gets its Cube object in the owning cube's store and repository before the
			// superclass writes the shared attributes.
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
			
			// An empty cubeName marks the cube as not yet built physically, as physicallyExists
			// tests.
			cube.setCubeName("");
			cube.setPublicType("Cube");
			
			int currentVersion = usageVersion.getMajorVersion();
			
		   	// Versions below 5 are raised: shared dimensions need 5.0.0; otherwise a cube or
		   	// dimension caption table, or a DTMEMPREF, needs 4.1.0. A cube already at 5 or higher
		   	// keeps its version.
		   	if (currentVersion < 5){
				//check for shared dimension if so set the usage version up to 5.0
				OLAPList listOfSharedDims = this.dimensionSet.getSharedDimensions();
				if(listOfSharedDims.size()>0){
					usageVersion = new UsageVersion(Integer.parseInt("5"), Integer.parseInt("0"), Integer.parseInt("0"));
				}
				//check for mlscaption table
				else if (this.getMLSCaptionTable()!=null || this.dimensionSet.hasMLSCaptionTable() || this.getDrillThruMemPref() != null){
					usageVersion = new UsageVersion(Integer.parseInt("4"), Integer.parseInt("1"), Integer.parseInt("0"));		
				}
		    }
			cube.setUsageVersion(usageVersion.encode());
		} catch (RemoteException e) {
			throw new OLAPException(
					bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
		} catch (MdException e) {
			throw new OLAPException(
					bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
		}
		
		//get MLSCaption Table from cube
		//and update Cube Table
		getMLSCaptionTable();
		// The caption table is saved before folder, path, notes and the sets; the order puts the
		// cube's own objects in place before the sets that reference them.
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
		// Table set options must be in place before updateOptionsMetadata, which removes deleted
		// options and saves the rest.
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
			// The touches and updateMetadataAll write everything to the repository in one call;
			// the internal store is disposed afterwards, so this cube must not create more
			// metadata in it.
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
			throw new OLAPException(mdError.getMessage(), mdError, OLAPException.SEVERE);
		}
		catch (RemoteException re)
		{
			throw new OLAPException(re.getMessage(), re, OLAPException.SEVERE);
		}
	}
	
	/*
	 * Saves only the associated OLAP schema of the cube and updates the
	 * connection property of its load map accordingly.
	 **/
	public void updateMetadataOlapSchemaOnly() throws OLAPException
	{		
		if (metadataObject != null) {
			Cube cube = (Cube) metadataObject;
			
			try {
				// Only the schema association and the load map's OLAPCubeConnection property are
				// rewritten. For cube Sales in schema SalesSchema the property becomes
				// "Sales/SalesSchema".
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
			} catch (MdException mdError) {throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
			} catch (RemoteException re) {throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);}
		}
	}

    public void updateMetadataDefinedMembersOnly() throws OLAPException
    {
		if (metadataObject != null) {
			Cube cube = (Cube) metadataObject;

			// Only the defined members are saved; unlike the schema-only save, a missing job is
			// skipped rather than touched.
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
                throw new OLAPException(mdError.getMessage(), mdError, OLAPException.SEVERE);
            }
			catch (RemoteException re) {
                throw new OLAPException(re.getMessage(), re, OLAPException.SEVERE);
            }
		}
   
    }

	
	void updateNotesMetadata() throws OLAPException {
		// Loading both values first makes sure notes are compared with current text, not null.
		getFormatSearchOptions();
		getSASCode();
		
		TextStore storedFormatSearchOption = null;
		TextStore storedSASCode = null;
		
		Cube cube = (Cube) this.metadataObject;
		try {
			AssociationList cubeNotes = cube.getNotes(false);
			
			// Notes are scanned from first to last with no stop, so when names repeat the last
			// matching note is the one updated or deleted.
			for(int i=0; i<cubeNotes.size(); i++) {
				TextStore note = (TextStore) cubeNotes.elementAt(i);				
				if(note.getName().equals("OLAPFMTSEARCH")) {
					storedFormatSearchOption = note;
				} else if(note.getName().equals("OLAPSASCode")) {
					storedSASCode = note;
				}
			}
			
			// An existing note is updated when the value is non-blank and deleted when blank; a
			// missing note is created only for a non-blank value. The SAS code note below follows
			// the same rules.
			if(storedFormatSearchOption != null) {
				if(!ModelUtilities.isBlank(formatSearchOptions)) {
					storedFormatSearchOption.setStoredText(formatSearchOptions);
				} else {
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
				bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
		} catch(RemoteException re) {
			throw new OLAPException(
				bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
		}
	} // missing OLAPSchema

	/**
	 * Update the option set parameters to the metadata.
	 * @throws OLAPException
	 */
	private void updateOptionsMetadata() throws OLAPException 
	{

		// The option set always exists after this call; the null test below is a guard only.
		getOptionsSet();
		if (this.optionSet != null) 
		{

			try 
			{
				int metadataVersion = Workspace.getMetadataServerVersionNumber();

				//On 9.2 and newer servers the cube keeps a CUBEFOLDER option.
				if (metadataVersion >= 9200) 
				{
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
				// Custom associations named DimensionGenFolder, ignoring case, are deleted in the
				// same backwards scan.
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
				// Each option writes itself to metadata, creating or updating its stored property.
				for (int i = 0, size = options.size(); i < size; i++) 
				{
					Option anOpt = (Option) options.get(i);
					anOpt.updateMetadata();
				}

				// Stored properties are indexed by property name, and from 9200 custom
				// associations by partner name, so the delete blocks below can find a removed
				// option's stored object.
				for (int i = 0, size = properties.size(); i < size; i++) 
				{
					Property property = (Property) properties.elementAt(i);
					metadataOptions.put(property.getPropertyName(), property);
				}

				if (metadataVersion >= 9200) 
				{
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
					// From 9200 work, data and index paths are stored as custom associations, so
					// these are deleted with their associated objects instead of stored
					// configurations.
					CMetadata custom = (CMetadata) metadataOptions.get("WORKPATH");
					if (custom != null && custom.getName().equalsIgnoreCase("WORKPATH")) 
					{
						String propChanges = "<Templates><AssociatedObjects/></Templates>";
						MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
								custom, propChanges,
								bundle.getString("MdException.GenericError.txt"));
					}
				}

				if (deleteCompact & this.compact == null) 
				{
					Property property = (Property) metadataOptions.get("COMPACT_NWAY");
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

				// Collation and locale are stored inside the Linguistic property set, so their
				// properties are found there and each is deleted only if its field is null.
				if ((this.deleteCollation & this.collation == null) || (this.deleteLocale & this.locale == null)) 
				{
					PropertySet linguisticPropertySet = null;
					AssociationList listOfPropertySets = metadataObject.getPropertySets();
					int iSize = listOfPropertySets.size ();
					for (int i = 0; i < iSize; i++)
					{
						PropertySet propertySet = (PropertySet)listOfPropertySets.elementAt(i);
						String name = propertySet.getName();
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

				// A cleared caption table deletes the CaptionTableObject association and the
				// "<cube name>_cappref" property.
				if (deleteMLSCaptionTable & this.mlsCaptionTable == null) 
				{
					CMetadata custom = (CMetadata) metadataOptions.get("CaptionTableObject");
					if (custom != null) 
					{
						String propChanges = "";
						MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(),
								custom, propChanges,
								bundle
										.getString("MdException.GenericError.txt"));
					}
					Property property = (Property) metadataOptions
							.get(this.getName() + "_cappref");
					// When the cube was renamed the name-based key misses; the first stored name
					// containing "_cappref" after its first character is deleted instead.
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

				// From 9200, each property copies its owning type's SQL type and the PropertyType
				// is deleted, so properties no longer depend on a separate type object.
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
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError,
						OLAPException.SEVERE);
			} 
			catch (RemoteException re) 
			{
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re,
						OLAPException.SEVERE);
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
			// A cube without a metadata object is skipped; a stored cube without a file or with a
			// blank path gets a warning and errorLevel becomes WARNING_OLAPCUBE.
			Cube jomaCube = (Cube) metadataObject;
			if (jomaCube != null) 
			{
				File file = null;
				Directory directory = null;
				AssociationList files = jomaCube.getAssociatedFiles(false);
				if (!files.isEmpty()) 
				{
					file = (File) files.get(0);
					AssociationList directories = file.getDirectories(false);
					if (!directories.isEmpty())
						directory = (Directory) directories.get(0);
					if (directory != null)
						this.path = directory.getDirectoryName();
				}
				if (file == null || ModelUtilities.isBlank(this.path)) 
				{
					this.getCubeVerifyMessage().append(bundle.getString("OLAPCube.PathMissing.txt"));
					errorLevel = WARNING_OLAPCUBE;
				}

			}
		} 
		catch (MdException e) 
		{
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
					OLAPException.SEVERE);
		} 
		catch (RemoteException e) 
		{
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
					OLAPException.SEVERE);
		}
	}

	/**
	 * Verify that the Cube has a path.  If not an error will be produced.
	 * @throws OLAPException
	 */
	public void verifyCubePath() throws OLAPException 
	{
		// Uses the path field as it is; getPath, verifyMetadataPath or setPath must have filled
		// it, or a blank path throws an ERROR-level exception.
		verifyErrorLevelChecked();
		if (ModelUtilities.isBlank(this.path)) 
		{
			throw new OLAPException(bundle
					.getString("OLAPCube.SpecifyPath.txt"),
					OLAPException.ERROR);
		}
	}

	/**
	 * Throws an IllegalStateException if the cube's error level has not been
	 * checked, otherwise returns.
	 */
	void verifyErrorLevelChecked() 
	{
		// Throws IllegalStateException while the gate is closed; getCubeVerifyMessage,
		// getErrorLevel or setErrorLevel(NO_ERROR) reopen it.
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
		// A missing or unreadable folder is an ERROR; write access is checked only when the folder
		// changed since the cube was read.
		this.getFolder();
		if (this.folder == null)
			throw new OLAPException(bundle.getString("OLAPCube.MissingFolder.txt"),
					OLAPException.ERROR);
		try 
		{
			if (this.folder != this.originalFolder) 
			{

				// The security check uses the factory of this cube's object store with the
				// folder's ID.
				MdFactory factory = this.objectStore.getFactory();
				MdSecurityUtil securityUtil = factory.getSecurityUtil();
				if (!securityUtil.isFolderWriteAuthorized(this.folder.getId())) 
				{
					throw new OLAPException(bundle.formatString("OLAPCube.NoWriteFolder.fmt.txt",this.folder.getName()), OLAPException.ERROR);
				}
			}
		} 
		catch (RemoteException e) 
		{
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
					OLAPException.SEVERE);
		} 
		catch (MdException e) 
		{
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
					OLAPException.SEVERE);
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
			// Assumes cubeVerifyMessage exists, as verifyMetadata creates it first. An empty
			// schema list adds a warning and sets missingOLAPSchema.
			this.missingOLAPSchema = false;
			Cube jomaCube = (Cube) metadataObject;
			AssociationList schemas = jomaCube.getAssociatedOLAPSchemas(false);
			if (schemas.isEmpty()) 
			{
				this.cubeVerifyMessage.append(bundle.getString("OLAPCube.NoSchemaSelected.txt"));
				this.errorLevel = WARNING_OLAPCUBE;
				this.missingOLAPSchema=true;
			}
		} 
		catch (MdException e) 
		{
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
					OLAPException.SEVERE);
		} 
		catch (RemoteException e) 
		{
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
					OLAPException.SEVERE);
		}
	}
	
	// Helper methods
	StringBuffer verifyMetadata() throws OLAPException {
		boolean isMetadataCheckable = true;
		// Creates the message buffer first, since the checks below append to it directly.
		getCubeVerifyMessage();
		// A version outside the accepted range throws here before any table checks.
		verifyVersionNumber();
		getTableSet();
		StringBuffer tableSetMessage = this.tableSet.verifyMetadata();
		this.cubeVerifyMessage.append(tableSetMessage);
		// If the table set reports a problem, the remaining checks are skipped unless the level is
		// ERROR_MISSING_LOADTABLE; the table message is kept in either case.
		if (tableSetMessage.length() != 0) {
			if (this.owningCube.getErrorLevel() != ERROR_MISSING_LOADTABLE) {
				isMetadataCheckable = false;
			}
		}
		
		// Conditionally initialize other property sets that would benefit
		// in strengthened verification by having TableSet objects available.
		if (isMetadataCheckable) {
			// Schema and path checks set WARNING_OLAPCUBE themselves; the dimension, measure,
			// property and aggregation messages are appended after them.
			verifyMetadataOLAPSchema();
			verifyMetadataPath();
			getDimensionSet();
			StringBuffer dimensionMessage = this.dimensionSet.verifyMetadata();
			if(!ModelUtilities.isBlank(dimensionMessage.toString()))
				this.cubeVerifyMessage.append(dimensionMessage);
			
			
			this.cubeVerifyMessage.append(this.getMeasureSet().verifyMetadata());
			this.cubeVerifyMessage.append(this.getOLAPMemberPropertySet().verifyMetadata());
			this.cubeVerifyMessage.append(this.getAggregationSet().verifyMetadata());
			
			// Any text gathered while the level is still NO_ERROR lowers the result to
			// WARNING_OLAPCUBE.
			if (errorLevel == NO_ERROR && this.cubeVerifyMessage.length() > 0) {
				errorLevel = WARNING_OLAPCUBE;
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
		// Besides the general and SAS name checks, the name must be valid as a public type name.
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
				throw new OLAPException(bundle.getString("OLAPCube.CubenameUniqueToFolder.txt"),OLAPException.ERROR);
			if ( !(ModelUtilities.isCubeNameUniqueToOLAPSchema(n,s) ) )
				throw new OLAPException(bundle.getString("OLAPCube.CubenameUniqueToSchema.txt"),OLAPException.ERROR);
			if ( !(ModelUtilities.isJobNameUniqueToFolder(n, t) ) )
				throw new OLAPException(bundle.formatString("OLAPCube.JobnameUniqueToSchema.fmt", n),OLAPException.ERROR);

		} 
	
		// Moving to another schema or folder repeats the uniqueness checks there even when the
		// name itself is unchanged.
		if(originalSchema!=s && !ModelUtilities.isCubeNameUniqueToOLAPSchema(n,s))
				throw new OLAPException(bundle.getString("OLAPCube.CubenameUniqueToSchema.txt"),OLAPException.ERROR);
		if(originalFolder!=t) {
			if ( !(ModelUtilities.isCubeNameUniqueToFolder(n, t) ) )
				throw new OLAPException(bundle.getString("OLAPCube.CubenameUniqueToFolder.txt"),OLAPException.ERROR);
				if ( !(ModelUtilities.isJobNameUniqueToFolder(n, t) ) )
					throw new OLAPException(bundle.formatString("OLAPCube.JobnameUniqueToSchema.fmt", n),OLAPException.ERROR);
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
		// A missing schema is an ERROR; write access is checked only when the schema differs from
		// the original one.
		if (schema == null) {
			throw new OLAPException(bundle.getString("OLAPCube.NoSchemaSelected.txt"),OLAPException.ERROR);			
		}
		try {
	        if (schema != originalSchema) {
	        	MdFactory factory = objectStore.getFactory();
	        	MdSecurityUtil securityUtil = factory.getSecurityUtil();
	        	if (! securityUtil.isWriteAuthorized(schema.getCMetadataType(), schema.getId())) {
	        	    throw new OLAPException(bundle.formatString("OLAPcube.NoWriteSchema.fmt.txt", schema.getName()),OLAPException.ERROR);
	        	}
	        }
		}
		catch(java.rmi.RemoteException e)
		{
			throw new OLAPException(
				bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
		} 
		catch (MdException error) {
			throw new OLAPException(
					bundle.getString("MdException.GenericError.txt"), error, OLAPException.SEVERE);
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
		// The schema list is read once and cached, and an empty list is an ERROR.
		if (schemaList == null) {
			schemaList = ModelUtilities.getOLAPSchemas(getObjectStore());
		}
		if (schemaList.size() == 0) {
			throw new OLAPException(bundle.getString("OLAPCube.noSchemas.txt"),OLAPException.ERROR);			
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
			// The stored version must be compatible with the range given by 4.0.0 and 5.0.0;
			// otherwise an ERROR names the stored major version.
			UsageVersion usageVersion = UsageVersion.decode(cb.getUsageVersion());
			if (!usageVersion.isCompatible(new UsageVersion(4,0,0),new UsageVersion(5, 0, 0))) {
				throw new OLAPException(bundle.formatString("OLAPCube.WrongVersion.fmt.txt", String.valueOf(usageVersion.getMajorVersion())),OLAPException.ERROR);
			}
		}
		catch (RemoteException ex) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), ex, OLAPException.SEVERE);
		}
	}
    public void verifyPerformanceOptionConcurrent(Integer inputConcurrent) {
        // Negative CONCURRENT values are rejected; 0 is accepted. The debug log line is written
        // only in debug mode.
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
		// Values below 32 are rejected; e.g. 16 throws, 32 passes.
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
		// Values from 0 through 65536 pass; 65537 throws.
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
        // Negative values are rejected; 0 passes.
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
        // Values below 16 are rejected, so 15 throws and 16 passes.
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
        // Values below 1 are rejected, so 0 throws.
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
		// Values 1, 2 and 3 pick V7, UPCASE and ANY; anything else throws
		// IllegalArgumentException. The OPTIONS statement is followed by three line breaks.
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
		
		// Only the five single-bit values are valid flags, so a combined value such as 3 is
		// rejected.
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
		
		// Any OR of the five flags lies in 0 to 31, so range is the whole test.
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
		// True only when every bit of flagName is set in flags; e.g. flags 13 has flag 4 but not
		// flag 2.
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
		
		// Both the flag and the current set are validated, and a bad value throws
		// IllegalArgumentException.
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

		// Validates like setCodegenFlag, then tests the bit; e.g. getCodegenFlag(18,
		// CODEGEN_NOPROMPT) is true.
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
		// NOPROMPT makes the table set write its full code; otherwise the table set's libname code
		// is built from the flags, such as CODEGEN_LOADTABLE_LIBREFS.
		noPrompt = getCodegenFlag(flags, CODEGEN_NOPROMPT);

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
			            error, OLAPException.SEVERE);
			} catch (RemoteException re) {
				// A RemoteException is passed to the workspace handler rather than thrown, so the
				// code gets no libnames in that case.
				Workspace.handleRemoteException(re);
			}
		}
	}

}
