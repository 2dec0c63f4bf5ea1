/*
 * Static helpers for an OLAP cube designer. They hold the text fragments used to write PROC OLAP
 * statements, the format tables, and the metadata query templates. The helpers check permissions
 * through a security connection opened from the workspace, and decide name uniqueness by counting
 * objects that match a filled-in XMLSelect query. They also look up schemas, cubes, build jobs,
 * folders and servers, and lay out names for generated code. The static block builds the shared
 * tables and templates and captures the workspace defaults file, so Workspace must be ready when
 * the class loads. The setDefault and getDefault methods share state through that file.
 */
package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;
import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.meta.SASOMI.ISecurity;
import com.ralnoro.meta.SASOMI.ISecurityPackage.InvalidAuthType;
import com.ralnoro.meta.SASOMI.ISecurityPackage.InvalidCredHandle;
import com.ralnoro.meta.SASOMI.ISecurityPackage.InvalidResourceSpec;
import com.ralnoro.meta.SASOMI.ISecurityPackage.NotTrustedUser;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.Aggregation;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.Hierarchy;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.Level;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.util.Names;
import com.ralnoro.services.util.XMLUtil;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.util.Strings;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.StringHolder;

public class ModelUtilities {
	/**
	 * Resource bundle for the localized messages placed in every OLAPException raised here, and
	 * for the block-comment end text.
	 */
	static WAdminResource bundle = new WAdminResource(ModelUtilities.class);

	/**
	 * Characters allowed after the first position of an unquoted name; getSasName quotes the whole
	 * name as soon as it meets any character outside this set, including a space or an apostrophe.
	 */
	private static final String latinSASCharacters = "_"+"abcdefghijklmnopqrstuvwxyz"+
					"ABCDEFGHIJKLMNOPQRSTUVWXYZ"+"0123456789";
	/**
	 * Characters allowed in the first position; a name starting with a digit, such as "2Q", fails
	 * here and is quoted even though every later character is valid.
	 */
	private static final String latinFirstCharacters = "_"+"abcdefghijklmnopqrstuvwxyz"+
					"ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Platform line separator appended after each generated line, so generated code uses the
	 * host's line ending.
	 */
	public static final String newline = System.getProperty("line.separator");
	/**
	 * Immutable empty list returned by getCubesByOLAPSchema(String, MdObjectStore) when no schema
	 * has the given name; callers cannot add to it.
	 */
	private static List EMPTY_LIST = null;
	/**
	 * Sixteen numeric display formats filled by the static block; the first entry is the empty
	 * string and the rest end with a period or a width.
	 */
	public static String[] formats = new String [16];

	/**
	 * Date format stems, each in an all-upper and an all-lower form, so a case-sensitive contains
	 * test matches either spelling but not a mixed-case one.
	 */
	public static List dateCheck;

	/**
	 * Three character formats, all of width 8, filled by the static block.
	 */
	public static String[] characterFormat = new String[3];

	/**
	 * Twenty-three numeric formats filled by the static block in the order of the list in the
	 * comment below.
	 */
	public static String[] numericFormats = new String[23];
		//BEST15, COMMA15, COMMAX15, DATE7, DAY2, DDMMYYD8, DDMMYYP8,
		//DDMMYYS8, DESDFWKX30, EURDFDD30, EURDFWKX30, FRSDFWKX30, ITADFWKX30,
		//MONNAME9, NLDATE30, NLMNY15, NLNUMI15, QTR1, WEEKV3, YEAR4, YYMMDDD8,
		//YYMMDDP8, YYMMDDS8

	static final String FORMAT_SEARCH = "OPTIONS FMTSEARCH = (";
	static final String PROC_OLAP = "PROC OLAP";
	/**
	 * Option prefixes for generated PROC OLAP statements; each is padded so that the equals signs
	 * of consecutive options line up in one column, and the caller appends the value and any
	 * terminator.
	 */
	static final String CUBE_EQUALS = "   CUBE                   = ";
	static final String PROJECT_EQUALS = "   PROJECT                = ";
	static final String DATA_EQUALS = "   DATA                   = ";
	static final String NO_DIMENSION_UPDATE = "   NONUPDATEABLE";
	static final String FACT_EQUALS = "   FACT                   = ";
	static final String DRILLTHROUGH_EQUALS = "   DRILLTHROUGH_TABLE     = ";
	static final String PATH_EQUALS = "   PATH                   = ";
	static final String DESCRIPTION_EQUALS = "   DESCRIPTION            = ";
	static final String WORKPATH_EQUALS = "   WORKPATH               = ";
	static final String ESRI_SERVER = "   ESRI_MAP_SERVER        = '";
	static final String MAX_RETRIES = "   MAX_RETRIES            = ";
	static final String MAX_RETRY_WAIT = "   MAX_RETRY_WAIT         = ";
	static final String MIN_RETRY_WAIT = "   MIN_RETRY_WAIT         = ";
	static final String EMPTY_CHAR_EQUALS = "   EMPTY_CHAR             = ";
	static final String EMPTY_NUM_EQUALS = "   EMPTY_NUM              = ";
	static final String IGNORE_MISSING_DIMKEYS = "   IGNORE_MISSING_DIMKEYS = ";
	static final String DATAPATH_EQUALS = "   DATAPATH               = ";
	static final String INDEXPATH_EQUALS = "   INDEXPATH              = ";
	static final String INDEXSORTSIZE_EQUALS =
										"   INDEXSORTSIZE          = ";
	static final String MAXTHREADS_EQUALS = "   MAXTHREADS             = ";
	static final String ASYNCINDEXLIMIT_EQUALS =
										"   ASYNCINDEXLIMIT        = ";
	static final String CONCURRENT_EQUALS = "   CONCURRENT             = ";
	static final String PARTSIZE_EQUALS = "   PARTSIZE               = ";
	static final String SEGSIZE_EQUALS = "   SEGSIZE                = ";
	static final String NAME_EQUALS = "   NAME                   = ";
	static final String DTMEMPREF_EQUALS = "   DTMEMPREF              = ";
	static final String DTLIBREF_EQUALS = "   DTLIBREF               = ";
	static final String DTMEMPREFOPTS_EQUALS =
										"   DTMEMPREFOPTS          = ";
	static final String COALESCE_AGGREGATIONS =
										"   COALESCE_AGGREGATIONS ";
	static final String COALESCE_AGGREGATION =
										"   COALESCE_AGGREGATION ";
	static final String DEFINE = "   DEFINE ";
	static final String COMPRESS = "   COMPRESS";
	static final String NOCOMPRESS = "   NOCOMPRESS";
	static final String INDEX = "   INDEX";
	static final String NOINDEX = "   NOINDEX";
	static final String COMPACT_NWAY = "   COMPACT_NWAY";
	static final String NO_NWAY = "   NO_NWAY";
	static final String DELETE = "   DELETE";
	static final String DELETE_PHYSICAL = "   DELETE_PHYSICAL";
	static final String SYNCRONIZE_LEVELS = "   SYNCHRONIZE_LEVELS";
	static final String ADD_DATA = "   ADD_DATA";
	/**
	 * Fragments for shared-dimension and update blocks; those without an equals sign stand alone
	 * as keywords on their own generated line.
	 */
	static final String SHARED_DIMENSION = "\tDIMENSION ";
	static final String SHARED = "   SHARED ";
	static final String DIM_TABLE = "   DIMTABLE = ";
	static final String UPDATE_INPLACE = "   UPDATE_INPLACE";
	static final String UPDATE_DISPLAY_NAMES = "   UPDATE_DISPLAY_NAMES";
	static final String UPDATE_DIMENSION="   UPDATE_DIMENSION = ";
	static final String OUTCUBE = "   OUTCUBE                = ";
	static final String OUTSCHEMA = "   OUTSCHEMA              = ";
	static final String METASVR = "   METASVR";
	/**
	 * Sub-options of METASVR, indented three columns further than the top-level options so they
	 * read as nested.
	 */
	static final String HOST = "      HOST        = ";
	static final String PORT = "      PORT        = ";
	static final String REPOSITORY = "      REPOSITORY  = ";
	static final String OLAP_SCHEMA = "      OLAP_SCHEMA = ";
	static final String DROP_AGGREGATION = "   DROP_AGGREGATION";
	static final String USER_DEFINED_TRANSLATIONS =
										"   USER_DEFINED_TRANSLATIONS";
	/**
	 * Terminates a generated PROC OLAP step.
	 */
	static final String RUN = "   RUN;";
	static final String FORMAT = "   FORMAT ";
	/**
	 * Display labels and object kinds rather than statement prefixes; MEMBER and SET are indented
	 * deeper because they sit inside a DEFINE block.
	 */
	static final String CALCULATEDMEMBER = "Calculated Member";
	static final String NAMEDSET = "Named Set";
	static final String MEMBER = "         Member ";
	static final String SET = "         Set ";
	static final String AS = " AS ";
	static final String REACHTHRUTABLE = "ReachthruTable";
	static final String LOADTABLE = "LoadTable";
	/**
	 * The two spellings of the security-subset option; SECURITY_SUBSET alone is the bare keyword.
	 */
	static final String SECURITY_SUBSET_PROC = "   SECURITY_SUBSET        = YES";
	static final String SECURITY_SUBSET_PROC_NO = "   SECURITY_SUBSET        = NO";
	static final String SECURITY_SUBSET = "SECURITY_SUBSET";
	static final String SORTSEQ = "   SORTSEQ = LINGUISTIC";
	/**
	 * Parenthesised sub-block of the linguistic SORTSEQ option; COLLATION and LOCALE are indented
	 * past the opening parenthesis.
	 */
	static final String OPEN_PARENTHESIS = "                       (";
	static final String COLLATION = "                         COLLATION = ";
	static final String LOCALE = "                         LOCALE = ";
	static final String CLOSE_PARENTHESIS = "                       )";
	static final String CUBETABELIBREF = "   CUBETABLELIBREF        = ";
	static final String CUBETABLECAPPREF = "   CUBETABLECAPPREF       = ";
	static final String CUBE_MLSID =        "   MLSID                  = ";
	/**
	 * Prefixes for reorganize and update blocks; CAPTION_EQUALS and UPDATE_DESC_EQUALS end with an
	 * opening quote, so the caller must append the value and the closing quote.
	 */
	static final String REORGANIZE_LEVELS =	"   REORGANIZE_LEVELS ";
	static final String REORGANIZE_LEVEL = 	"   REORGANIZE_LEVEL ";
	static final String DIMENSION =			"   DIMENSION ";
	static final String DIMTABELIBREF =		"   DIMTABLELIBREF  = ";
	static final String HIERARCHY = 		"   HIERARCHY ";
	static final String LEVEL = 			"   LEVEL ";
	static final String MEASURE =           "   MEASURE ";
	static final String MEMBER_PROPERTY =   "   PROPERTY ";
	static final String CAPTION_EQUALS =    "     CAPTION = '";
	static final String UPDATE_DESC_EQUALS = "     DESCRIPTION = '";
	static final String DEFAULT_MEMBER_EQUALS = "     DEFAULT_MEMBER = ";

	/**
	 * Option values written as YES or NO in generated code.
	 */
	public static final String YES = "YES";
	public static final String NO = "NO";

	/**
	 * Statement placed before generated code so that quoted names built by getSasName are
	 * accepted.
	 */
	public static final String VALIDVARNAMESYNTAX =
		"OPTIONS VALIDVARNAME=ANY;";
	/* possible dimkeys values */
	public static final String DIMKEYS_TERSE = "TERSE";
	/**
	 * Allowed values for the dimension-key handling option.
	 */
	public static final String DIMKEYS_VERBOSE = "VERBOSE";
	public static final String DIMKEYS_ERROR = "ERROR";

	/* MLS Caption table identifiers */
	public static final String MLS_CAPTION_TABLE = "CaptionTableObject";
	/**
	 * Identifiers for the caption table object and its name suffix.
	 */
	public static final String MLS_CAPTION_NAME = "_CaptionTable";

	/* keys for retry pref properties */
	public static final String MAX_RETRY_ATTEMPT_KEY = "ProcOlap.MaxRetry";
	/**
	 * Preference keys; getReconnectionString reads the first three, falling back to 3, 60 and 30
	 * when a key is unset.
	 */
	public static final String MAX_RETRY_SECONDS_KEY = "ProcOlap.MaxWait";
	public static final String MIN_RETRY_SECONDS_KEY = "ProcOlap.MinWait";
	public static final String RECONNECT_TYPE_KEY = "ProcOlap.ReconnectType";

	/**
	 * XMLSelect query built once in the static block with placeholder tokens; callers take
	 * toString() and replace the tokens, so the shared buffer itself is never modified after
	 * initialization.
	 */
	public static StringBuffer XML_SELECT = null;
	/**
	 * Variant of XML_SELECT that selects one object by Id and asks for its Cubes association; its
	 * Flags value differs from FLAGS.
	 */
	public static StringBuffer XML_SELECT_SHARED_DIM = null;
	/**
	 * Placeholder tokens replaced with String.replaceAll; they contain only letters and
	 * underscores, so as regular expressions they match themselves literally.
	 */
	public static final String REPLACE_TYPE = "_REPLACE_TYPE_";
	public static final String REPLACE_REPOSITORY =
		"_REPLACE_REPOSITORY_TEMPLATE_";
	public static final String REPLACE_ASSOCIATED =
		"_REPLACE_ASSOCIATED_TEMPLATE_";
	public static final String REPLACE_ID = "_REPLACE_ID_TEMPLATE_";
	public static final String REPLACE_SEARCH = "_REPLACE_SEARCH_TEMPLATE_";
	/**
	 * Empty Templates element put into XML_SELECT, so no associations are requested beyond what
	 * the flags return.
	 */
	public static final String TEMPLATE = "<Templates></Templates>";

       /* The maximum number of attempts that can be made to get a unique
        * metadata object name upon creation. */
       private static final int MAX_ATTEMPTS = 20;
       /**
        * Base names for generated object names, keyed by metadata type in preferredNames; types
        * not in the map use preferredDefaultName.
        */
       private static final String preferredCubeName = "CUBE";
       private static final String preferredDimensionName = "DIMENSION";
       private static final String preferredDefaultName = "CUBEOBJECT";
       private static Map preferredNames = null;

       /**
        * Flags value written into the Flags element of XML_SELECT.
        */
       private static final int FLAGS = 8320;
       /**
        * Workspace-scoped preferences file captured at class load; it is the store for the default
        * schema name and default folder id.
        */
       private static WorkspaceFile fileAppDefaults = null;
       /**
        * Preference keys under which the default OLAP schema name and the last selected folder id
        * are kept.
        */
       private static final String DEFAULT_OLAPSCHEMA =
       			"CubeStudio.DefaultOLAPSchema";
       private static final String DEFAULT_FOLDER =
			"LastSelectedTreeIDGroupPanel";

       /**
        * Keywords for including or excluding calculated members.
        */
       static final String INCLUDE_CALCULATED_MEMBERS =
			"INCLUDE_CALCULATED_MEMBERS";

       static final String NOINCLUDE_CALCULATED_MEMBERS =
			"NOINCLUDE_CALCULATED_MEMBERS";
       /**
        * Public type names and major, minor and micro version strings for each object kind;
        * shared-dimension cubes use major 5 and the caption-table cubes use 4.1.
        */
       public static final String CUBE_PUBLIC_TYPE = "Cube";
       public static final String CUBE_VERSION_MAJOR_NUMBER = "4";
       public static final String CUBE_VERSION_MINOR_NUMBER = "0";
       public static final String CUBE_VERSION_MICRO_NUMBER = "0";
       
       public static final String SHAREDDIMENSION_CUBE_VERSION_MAJOR_NUMBER = "5";
       public static final String MLS_CUBE_VERSION_MAJOR_NUMBER = "4";
       public static final String MLS_CUBE_VERSION_MINOR_NUMBER = "1";

       public static final String DIMENSION_PUBLIC_TYPE = "Dimension";
       public static final String DIMENSION_VERSION_MAJOR_NUMBER = "4";
       public static final String DIMENSION_VERSION_MINOR_NUMBER = "0";
       public static final String DIMENSION_VERSION_MICRO_NUMBER = "0";
       
       public static final String SHAREDDIMENSION_PUBLIC_TYPE = "SharedDimension";
       public static final String SHAREDDIMENSION_VERSION_MAJOR_NUMBER = "1";
       public static final String SHAREDDIMENSION_VERSION_MINOR_NUMBER = "0";
       public static final String SHAREDDIMENSION_VERSION_MICRO_NUMBER = "0";		

       public static final String HIERARCHY_PUBLIC_TYPE = "Hierarchy";
       public static final String HIERARCHY_VERSION_MAJOR_NUMBER = "4";
       public static final String HIERARCHY_VERSION_MINOR_NUMBER = "0";
       public static final String HIERARCHY_VERSION_MICRO_NUMBER = "0";  

       public static final String LEVEL_PUBLIC_TYPE = "Level";
       public static final String LEVEL_VERSION_MAJOR_NUMBER = "4";
       public static final String LEVEL_VERSION_MINOR_NUMBER = "0";
       public static final String LEVEL_VERSION_MICRO_NUMBER = "0";  

       public static final String MEASURE_PUBLIC_TYPE = "Measure";
       public static final String MEASURE_VERSION_MAJOR_NUMBER = "4";
       public static final String MEASURE_VERSION_MINOR_NUMBER = "0";
       public static final String MEASURE_VERSION_MICRO_NUMBER = "0"; 

       public static final String CALCULATEDMEASURE_PUBLIC_TYPE = "CalculatedMeasure";
       public static final String CALCULATEDMEASURE_VERSION_MAJOR_NUMBER = "4";
       public static final String CALCULATEDMEASURE_VERSION_MINOR_NUMBER = "0";
       public static final String CALCULATEDMEASURE_VERSION_MICRO_NUMBER = "0";

       public static final String JOB_PUBLIC_TYPE = "Job.CubeBuild";
       public static final String JOB_VERSION_MAJOR_NUMBER = "1";
       public static final String JOB_VERSION_MINOR_NUMBER = "0";
       public static final String JOB_VERSION_MICRO_NUMBER = "0";     
       
       /**
        * Lower- and upper-case names of the datetime-style formats.
        */
       public static final String DATETIMELOWER = "datetime";
       public static final String DTDATELOWER = "dtdate";
       public static final String DATEAMPMLOWER = "dateampm";
       public static final String DATETIME = "DATETIME";
       public static final String DTDATE = "DTDATE";
       public static final String DATEAMPM = "DATEAMPM";
       /**
        * Row sizes for stringListFormatter: getNextRow takes lineSplit+1 names per row, so these
        * give rows of 5, 3, 2 and 1 names.
        */
       private static int LINE_SPLIT_DEFAULT = 4;
       private static int LINE_SPLIT_MEDIUM_NAMES = 2;
       private static int LINE_SPLIT_LONG_NAMES = 1;
       private static int LINE_SPLIT_VERY_LONG_NAMES = 0;
       /**
        * Average name-length thresholds compared with a strict greater-than in getLineSplits; an
        * average of exactly 10 still uses the default split.
        */
       private static int MEDIUM_NAME = 10;
       private static int LONG_NAME = 20;
       private static int VERY_LONG_NAME = 30;
       /**
        * Property name and role that identify the rack-count property on an NWAY aggregation.
        */
       private static final String NUMBER_OF_RACKS = "NRACKS";
       private static final String OLAP_OPTION = "OLAPOption";
       /**
        * Shared value returned by getRackCountForCube; it is overwritten whenever a matching
        * property is found and is returned unchanged otherwise.
        */
       private static String rackCount = "1";
       /**
        * Code-generation option bits; each is a distinct power of two so several can be combined
        * in one int.
        */
       public static final int CODEGEN_LOADTABLE_LIBREFS = 0x1;
       public static final int CODEGEN_EXPORT_CODE = 0x2;
       public static final int CODEGEN_SETUP_RC_CAPTURE = 0x4;
       public static final int CODEGEN_RC_CAPTURE = 0x8;
       public static final int CODEGEN_NOPROMPT = 0x10;
       public static final int CODEGEN_MIN = 0x0;
       /**
        * OR of all five bits, 0x1F or 31; isValidCodegenFlagSet accepts exactly the range 0
        * through 31.
        */
       public static final int CODEGEN_MAX = (CODEGEN_LOADTABLE_LIBREFS | CODEGEN_EXPORT_CODE | CODEGEN_SETUP_RC_CAPTURE | CODEGEN_RC_CAPTURE | CODEGEN_NOPROMPT );

        static {
         // The first format entry is left empty; the others are real format names.
         formats[0] = "";
         formats[1] = "BEST15.";
         formats[2] = "COMMA15.";
         formats[3] = "COMMAX15.";
         formats[4] = "DOLLAR15.";
         formats[5] = "DOLLARX15.";
         formats[6] = "NEGPAREN15.";
         formats[7] = "PERCENT6.";
         formats[8] = "15.0";
         formats[9] = "WORDF10.";
         formats[10] = "WORDS10.";
         formats[11] = "YEN15.0";
         formats[12] = "EURO15.";
         formats[13] = "EUROX15.";
         formats[14] = "NLMNY15.";
         formats[15] = "NLNUMI15.";

         characterFormat[0] = "$8.";
         characterFormat[1] = "$CHAR8.";
         characterFormat[2] = "$VARYING8.";

         //BEST15, COMMA15, COMMAX15, DATE7, DAY2, DDMMYYD8, DDMMYYP8,
		//DDMMYYS8, DESDFWKX30, EURDFDD30, EURDFWKX30, FRSDFWKX30, ITADFWKX30,
		//MONNAME9, NLDATE30, NLMNY15, NLNUMI15, QTR1, WEEKV3, YEAR4, YYMMDDD8,
		//YYMMDDP8, YYMMDDS8
         numericFormats[0] = "BEST15.";
         numericFormats[1] = "COMMA15.";
         numericFormats[2] = "COMMAX15.";
         numericFormats[3] = "DATE7.";
         numericFormats[4] = "DAY2.";
         numericFormats[5] = "DDMMYYD8.";
         numericFormats[6] = "DDMMYYP8.";
         numericFormats[7] = "DDMMYYS8.";
         numericFormats[8] = "DESDFWKX30.";
         numericFormats[9] = "EURDFDD30.";
         numericFormats[10] = "EURDFWKX30.";
         numericFormats[11] = "FRSDFWKX30.";
         numericFormats[12] = "ITADFWKX30.";
         numericFormats[13] = "MONNAME9.";
         numericFormats[14] = "NLDATE30.";
         numericFormats[15] = "NLMNY15.";
         numericFormats[16] = "NLNUMI15.";
         numericFormats[17] = "QTR1.";
         numericFormats[18] = "WEEKV3.";
         numericFormats[19] = "YEAR4.";
         numericFormats[20] = "YYMMDDD8.";
         numericFormats[21] = "YYMMDDP8.";
         numericFormats[22] = "YYMMDDS8.";

         // Capacity 22 matches the number of stems added below; the list still accepts more.
         dateCheck = new ArrayList(22);
         dateCheck.add("DATE");
         dateCheck.add("NLDATE");
         dateCheck.add("YYMMDD");
         dateCheck.add("DDMMYY");
         dateCheck.add("EURFWDX");
         dateCheck.add("DESDFWKX");
         dateCheck.add("FRSDFWK");
         dateCheck.add("ITADFWKX");
         dateCheck.add("EURDFWKX");
         dateCheck.add("YYMMDD");
         dateCheck.add("MMDDYY");

         dateCheck.add("date");
         dateCheck.add("nldate");
         dateCheck.add("yymmdd");
         dateCheck.add("ddmmyy");
         dateCheck.add("eurfwdx");
         dateCheck.add("desdfwkx");
         dateCheck.add("frsdfwk");
         dateCheck.add("itadfwkx");
         dateCheck.add("eurdfwkx");
         dateCheck.add("yymmdd");
         dateCheck.add("mmddyy");

		// Must be built here because the field's initializer is null.
		EMPTY_LIST = Collections.unmodifiableList(new ArrayList());
		// Only Cube and Dimension get a specific base name; any other type maps to null and falls
		// back to the default.
		preferredNames = new HashMap();
		preferredNames.put("Cube", preferredCubeName);
		preferredNames.put("Dimension", preferredDimensionName);

        XML_SELECT = new StringBuffer();
        XML_SELECT.append("<GetMetadataObjects>");
        XML_SELECT.append("<Reposid>");
		XML_SELECT.append(REPLACE_REPOSITORY);
		XML_SELECT.append("</Reposid>");
		XML_SELECT.append("<Type>");
		XML_SELECT.append(REPLACE_TYPE);
		XML_SELECT.append("</Type>");
		XML_SELECT.append("<Objects/>");
		XML_SELECT.append("<NS>SAS</NS>");
		XML_SELECT.append("<Flags>").append(FLAGS).append("</Flags>") ;
		XML_SELECT.append("<Options>");
			XML_SELECT.append("<XMLSelect search=\"");
				XML_SELECT.append(REPLACE_SEARCH);
				XML_SELECT.append(REPLACE_ASSOCIATED);
				XML_SELECT.append(REPLACE_ID);
				XML_SELECT.append("']]\"/>");
			XML_SELECT.append(TEMPLATE);
		XML_SELECT.append("</Options>");
	XML_SELECT.append("</GetMetadataObjects>");

	// Search attribute becomes *[@Id='<shared dimension id>'], and the template asks the server to
	// return the SharedDimension's Cubes association for counting.
	XML_SELECT_SHARED_DIM = new StringBuffer();
	XML_SELECT_SHARED_DIM.append("<GetMetadataObjects>");
	XML_SELECT_SHARED_DIM.append("<Reposid>");
	XML_SELECT_SHARED_DIM.append(REPLACE_REPOSITORY);
	XML_SELECT_SHARED_DIM.append("</Reposid>");
	XML_SELECT_SHARED_DIM.append("<Type>");
	XML_SELECT_SHARED_DIM.append(REPLACE_TYPE);
	XML_SELECT_SHARED_DIM.append("</Type>");
	XML_SELECT_SHARED_DIM.append("<Objects/>");
	XML_SELECT_SHARED_DIM.append("<NS>SAS</NS>");
	XML_SELECT_SHARED_DIM.append("<Flags>").append(388).append("</Flags>") ;
	XML_SELECT_SHARED_DIM.append("<Options>");
	XML_SELECT_SHARED_DIM.append("<XMLSelect search=\"");
	XML_SELECT_SHARED_DIM.append("*[@Id='");
	XML_SELECT_SHARED_DIM.append(REPLACE_SEARCH);
	XML_SELECT_SHARED_DIM.append("']\"/>");
	XML_SELECT_SHARED_DIM.append("<Templates><SharedDimension><Cubes/></SharedDimension></Templates>");
	XML_SELECT_SHARED_DIM.append("</Options>");
	XML_SELECT_SHARED_DIM.append("</GetMetadataObjects>");

		/* All the preferences are specific to the workspace (a workspace
		 * scoped preference)  */
	fileAppDefaults = Workspace.getWorkspace().getAppDefaultsFile();
	}

	/**
	 * Writes the schema name into the workspace defaults. If reading the name fails remotely, the
	 * empty initial value is stored, which getDefaultOLAPSchema treats as blank and so returns no
	 * schema.
	 */
	public static void setDefaultOLAPSchema(OLAPSchema inputSchema)
	{
		String name = "";

		try
		{
			name = inputSchema.getName();
		}
		catch (RemoteException re)
		{
		}

		fileAppDefaults.setPropertyString(DEFAULT_OLAPSCHEMA, name);
	}

	/**
	 * Writes the folder's full id into the workspace defaults; getDefaultFolder(MdObjectStore)
	 * reads it back and looks it up only when it is non-empty.
	 */
	public static void setDefaultFolder(Tree inputFolder)
	{
		String folderID = "";

		try
		{
			folderID = inputFolder.getFQID();
		}
		catch (RemoteException re)
		{
		}

		fileAppDefaults.setPropertyString(DEFAULT_FOLDER, folderID);
	}

	/**
	 * Opens a security connection, asks IsAuthorized for the resource "OMSOBJ:<type>/<fqid>" with
	 * the named permission, reads the answer from the holder, and closes the connection. For
	 * example, type LogicalServer and permission Administer test the user's admin right on that
	 * server. Any exception, including a failure to connect, yields false.
	 */
	public static boolean getPermission( String permission,
										 String type,
										 CMetadata metadataObject)
	{
		boolean hasPermissions = false;

		try
		{

			IOMI omiHandle =
				Workspace.getWorkspace().getCMRHandle();
			ISecurity security = Workspace.getMdFactory().getConnection().MakeISecurityConnection(
				omiHandle);
			String credential = "";
			String resource = "OMSOBJ:" + type + "/" + metadataObject.getFQID();
			StringHolder permissionCondition = new StringHolder();
			BooleanHolder authorized = new BooleanHolder();

			security.IsAuthorized(
				credential,
				resource,
				permission,
				permissionCondition,
				authorized);
			// The answer is delivered through the BooleanHolder out-parameter filled by
			// IsAuthorized.
			hasPermissions = authorized.value;
			Workspace.getMdFactory().getConnection().closeISecurityConnection(security);

		}
		catch (Exception error)
		{
			hasPermissions = false;
		}

		return hasPermissions;
	}

	/**
	 * Same check as getPermission, but built from a full id string so the caller needs no loaded
	 * metadata object.
	 */
	public static boolean getPermissionFromId( String permission,
										 String type,
										 String fqid)
	{
		boolean hasPermissions = false;

		try
		{

			IOMI omiHandle =
				Workspace.getWorkspace().getCMRHandle();
			ISecurity security = Workspace.getMdFactory().getConnection().MakeISecurityConnection(
				omiHandle);
			String credential = "";
			String resource = "OMSOBJ:" + type + "/" + fqid;
			StringHolder permissionCondition = new StringHolder();
			BooleanHolder authorized = new BooleanHolder();

			security.IsAuthorized(
				credential,
				resource,
				permission,
				permissionCondition,
				authorized);
			hasPermissions = authorized.value;
			Workspace.getMdFactory().getConnection().closeISecurityConnection(security);

		}
		catch (Exception error)
		{
			hasPermissions = false;
		}

		return hasPermissions;
	}

    /**
     * Splits a label string into display text and mnemonic with the Util helpers; when Util
     * reports index -1 only the text is set and no mnemonic is assigned.
     */
    public static void setLabelTextAndMnemonic (JLabel field, String item)
        throws IllegalArgumentException {
        String text = Util.getLabelWithoutMnemonic(item);
        field.setText(text);

        int index = Util.getDisplayedMnemonicIndex (item);

        if (index > -1)
        {
            // mnemonic index found so retrieve text without
            // ampersand and set mnemonic for accessibility
            int mnemonic = Util.getDisplayedMnemonic (item);
            field.setDisplayedMnemonic(mnemonic);
            field.setDisplayedMnemonicIndex (index);
        }
    }

	/**
	 * Returns true only if the permission is granted on the object and on every sub-object row
	 * that GetAuthorizations returns. For a cube it first loads the hierarchies and levels of its
	 * shared dimensions so their names can be excluded from WriteMetadata checks. The rows are
	 * scanned from last to first and the scan stops at the first row not marked Y. Any exception
	 * yields false. The callers here first check that the metadata type is Cube or
	 * SharedDimension.
	 */
	private static boolean getPermissions(String permission,
												 CMetadata inputObject)
	{
		boolean hasAllPermissions = true;

		StringBuffer resource = new StringBuffer();
		String mainObjectType = null;
		List hierNames = new ArrayList();
		List levNames = new ArrayList();
		ISecurity security = null;

		try
		{
			if (inputObject instanceof Cube)
			{
				Cube cube = (Cube)inputObject;

				String readTemplate =
				"<Templates>"+
					"<Cube>"+
						"<Dimensions search=\"SharedDimension\"/>"+
					"</Cube>"+
					"<SharedDimension>"+
						"<Hierarchies/>"+
						"<Levels/>"+
					"</SharedDimension>"+
				"</Templates>";

				// Options value passed with readTemplate to getMetadataAllDepths, which loads the
				// associations named in the template before they are read below.
				int iOptions = 268;

 				Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(cube, null, null, readTemplate, iOptions);

				resource.append("OMSOBJ:Cube/");
				mainObjectType = "Cube";

				AssociationList dims = cube.getDimensions();

				// Only shared dimensions are walked; their hierarchy and level names are gathered
				// for the exclusion test below.
				for (int i = 0; i < dims.size(); i++)
				{
					Dimension dim = (Dimension)dims.get(i);

					if (dim instanceof SharedDimension)
					{
						AssociationList hiers = ((SharedDimension)dim).getHierarchies();
						for (int hierNum = 0; hierNum < hiers.size(); hierNum++)
						{
							Hierarchy hier = (Hierarchy)hiers.get(hierNum);
							hierNames.add(hier.getName());
						}

						AssociationList levels = ((SharedDimension)dim).getLevels();
						for (int levNum = 0; levNum < levels.size(); levNum++)
						{
							Level lev = (Level)levels.get(levNum);
							levNames.add(lev.getName());
						}
					}
				}
			}
			else if (inputObject instanceof SharedDimension)
			{
				resource.append("OMSOBJ:SharedDimension/");
				mainObjectType = "SharedDimension";
			}


			// The resource becomes "OMSOBJ:Cube/<fqid>" or "OMSOBJ:SharedDimension/<fqid>"
			// depending on the branch taken above.
			resource.append(inputObject.getFQID());
			VariableArray2dOfStringHolder returnAuths =
				new VariableArray2dOfStringHolder();

			IOMI omiHandle =
				Workspace.getWorkspace().getCMRHandle();
			security = Workspace.getMdFactory().getConnection().MakeISecurityConnection(
				omiHandle);

			security.GetAuthorizations(mainObjectType, "", resource.toString(),
							 permission, returnAuths);

			// Each row holds the sub-object type at index 0, its name at index 1 and the
			// authorization flag at index 2; only "Y", ignoring case, counts as granted.
			String[][] auths = returnAuths.value;

			for (int i = auths.length - 1; i >= 0 && hasAllPermissions; i--)
			{
				String[] object = auths[i];
				String subObjectType = object[0];
				String name = object[1];

				// For WriteMetadata on a cube, rows for shared dimensions are skipped, as are
				// Level and Hierarchy rows whose names match a name collected above. The match is
				// by name only, so a row whose name equals any collected name is skipped.
				if (permission.equalsIgnoreCase("WriteMetadata") &&
					mainObjectType.equalsIgnoreCase("Cube"))
				{
					/* shared dimensions and their levels and hierarchies
					 * are not checked for a cube */
					if (subObjectType.equalsIgnoreCase("SharedDimension") ||
						(subObjectType.equalsIgnoreCase("Level") &&
						 levNames.contains(name)) ||
						(subObjectType.equalsIgnoreCase("Hierarchy") &&
						 hierNames.contains(name)))
					{

					}
					else
					{
						String authorization = object[2];
						hasAllPermissions = authorization.equalsIgnoreCase("Y");
					}
				}
				else
				{
					String authorization = object[2];
					hasAllPermissions = authorization.equalsIgnoreCase("Y");
				}
			}
		}
		catch (Exception error)
		{
			hasAllPermissions = false;
		}
		finally
		{
			// Closes the connection on every path; a failure while closing is ignored so it cannot
			// change the computed answer.
			if (security != null)
			{
				try
				{
					Workspace.getMdFactory().getConnection().closeISecurityConnection(security);
				}
				catch (Exception closeError)
				{
				}
			}
		}

		return hasAllPermissions;
	}

	/**
	 * True only if the user has Administer on every OLAP logical server found for the cube's
	 * schema; the loop stops at the first refusal. An empty server list leaves the answer true,
	 * and any OLAPException from the lookup, such as a cube with no schema, yields false.
	 */
	public static boolean canAdmin(OLAPCube olapCube)
	{
		boolean adminRights = true;
		try
		{
			List listOfServers = getServersForCube(olapCube);

			for (int i = 0, size = listOfServers.size(); (i < size) && adminRights; i++)
			{
				LogicalServer olapServer = (LogicalServer)listOfServers.get(i);
				adminRights = getPermission("Administer", "LogicalServer",
					olapServer);
			}

			return adminRights;
		}
		catch (OLAPException e)
		{
			return false;
		}
	}

	/**
	 * Single-object Read check; unlike canReadAllCubeData it does not look at sub-objects.
	 */
	public static boolean canRead(String type, CMetadata metadataObject)
	{
		return getPermission("Read", type, metadataObject);
	}

	/**
	 * Returns false for anything whose metadata type is not Cube; otherwise requires Read on the
	 * cube and on all its sub-object rows through getPermissions.
	 */
	public static boolean canReadAllCubeData(CMetadata inputCube)
	{
		try
		{
			if (!inputCube.getCMetadataType().equalsIgnoreCase("Cube"))
			{
				return false;
			}
			return getPermissions("Read", inputCube);
		}
		catch (RemoteException e)
		{
			return false;
		}
	}

	/**
	 * Same as canReadAllCubeData, but with the ReadMetadata permission.
	 */
	public static boolean canReadAllCubeMetadata(CMetadata inputCube)
	{
		try
		{
			if (!inputCube.getCMetadataType().equalsIgnoreCase("Cube"))
			{
				return false;
			}

			return getPermissions("ReadMetadata", inputCube);
		}
		catch (RemoteException e)
		{
			return false;
		}
	}

	/**
	 * Applies the ReadMetadata check to a shared dimension; any other type returns false.
	 */
	public static boolean canReadAllSharedDimensionMetadata(CMetadata inputDim)
	{
		try
		{
			if (!inputDim.getCMetadataType().equalsIgnoreCase("SharedDimension"))
			{
				return false;
			}

			return getPermissions("ReadMetadata", inputDim);
		}
		catch (RemoteException e)
		{
			return false;
		}
	}

	/**
	 * Single-object WriteMetadata check with no sub-object rows.
	 */
	public static boolean canWrite(String type, CMetadata metadataObject)
	{
		return getPermission("WriteMetadata", type, metadataObject);
	}

	/**
	 * A cube counts as writable only if getPermissions grants WriteMetadata on it and, when
	 * getJobCube finds a build job, the job is writable too. A cube without a job needs only the
	 * cube check. The non-short-circuit & runs getPermissions even when the job check already
	 * failed.
	 */
	public static boolean canWriteAllCubeMetadata(CMetadata cube)
	{
		try
		{
			if (!cube.getCMetadataType().equalsIgnoreCase("Cube"))
			{
				return false;
			}

			Job cubeJob = getJobCube((Cube)cube);

			boolean canWriteJob = true;

			if (cubeJob != null)
			{
				canWriteJob = canWrite("Job", cubeJob);
			}

			return getPermissions("WriteMetadata", cube) & canWriteJob;
		}
		catch (RemoteException e)
		{
			return false;
		}
		catch (MdException e)
		{
			return false;
		}
	}

	/**
	 * Applies the WriteMetadata check to a shared dimension and all its returned sub-object rows;
	 * any other type returns false.
	 */
	public static boolean canWriteAllSharedDimensionMetadata(CMetadata sharedDim)
	{
		try
		{
			if (!sharedDim.getCMetadataType().equalsIgnoreCase("SharedDimension"))
			{
				return false;
			}

			return getPermissions("WriteMetadata", sharedDim);
		}
		catch (RemoteException e)
		{
			return false;
		}				
	}

	/**
	 * Counts the objects matched by an XMLSelect query by calling GetAuthorizations with the type
	 * getCountNoSecurity, then reading the count as text from row 0, column 1 and parsing it. Each
	 * listed exception yields 0. The uniqueness checks treat a result of 0 as "name is free".
	 */
	public static int getNumberOfItems(String template)
	{
		int numberOfItems = 0;

		try
		{
			VariableArray2dOfStringHolder returnAuths =
				new VariableArray2dOfStringHolder();

			IOMI omiHandle =
				Workspace.getWorkspace().getCMRHandle();
			ISecurity security = Workspace.getMdFactory().getConnection().MakeISecurityConnection(
				omiHandle);

			// only the number of matching items is needed, not whether
			// they can be written
			security.GetAuthorizations("getCountNoSecurity", "", template,
						 "", returnAuths);
			numberOfItems = Integer.valueOf(returnAuths.value[0][1]).intValue();
			Workspace.getMdFactory().getConnection().closeISecurityConnection(security);
		}
		catch (RemoteException error)
		{
			numberOfItems = 0;
		}
		catch (MdException error)
		{
			numberOfItems = 0;
		}
		catch (InvalidAuthType error)
		{
			numberOfItems = 0;
		}
		catch (InvalidCredHandle error)
		{
			numberOfItems = 0;
		}
		catch (NotTrustedUser error)
		{
			numberOfItems = 0;
		}
		catch (GenericError error)
		{
			numberOfItems = 0;
		}
		catch (InvalidResourceSpec error)
		{
			numberOfItems = 0;
		}

		return numberOfItems;
	}

	/**
	 * Same count query as getNumberOfItems, but passes "Cubes" in the permission argument;
	 * isSharedDimensionContainCubes uses it with the shared-dimension template to count the cubes
	 * tied to one dimension.
	 */
	public static int getNumberOfCubeItems(String template)
	{
		int numberOfItems = 0;

		try
		{
			VariableArray2dOfStringHolder returnAuths =
				new VariableArray2dOfStringHolder();
			IOMI omiHandle =
				Workspace.getWorkspace().getCMRHandle();
			ISecurity security = Workspace.getMdFactory().getConnection().MakeISecurityConnection(
				omiHandle);
			security.GetAuthorizations("getCountNoSecurity", "", template, "Cubes", returnAuths);
			numberOfItems = Integer.valueOf(returnAuths.value[0][1]).intValue();
			Workspace.getMdFactory().getConnection().closeISecurityConnection(security);
		}
		catch (RemoteException error)
		{
			numberOfItems = 0;
		}
		catch (MdException error)
		{
			numberOfItems = 0;
		}
		catch (InvalidAuthType error)
		{
			numberOfItems = 0;
		}
		catch (InvalidCredHandle error)
		{
			numberOfItems = 0;
		}
		catch (NotTrustedUser error)
		{
			numberOfItems = 0;
		}
		catch (GenericError error)
		{
			numberOfItems = 0;
		}
		catch (InvalidResourceSpec error)
		{
			numberOfItems = 0;
		}

		return numberOfItems;
	}

	/**
	 * Builds a combo box of all schemas in sorted order and preselects the one whose name equals
	 * the stored default, ignoring case. The scan runs from the end and stops at the first match,
	 * so among names equal ignoring case the later one in sort order wins. When nothing matches,
	 * the box keeps its own default selection.
	 */
	public static WAComboBox getOLAPSchemaSelections(MdObjectStore objectStore)
				throws OLAPException
	{
		WAComboBox schemaSelection = null;

		try
		{
			List schemas = getOLAPSchemas(objectStore);
			String schemaName = fileAppDefaults.getPropertyString(DEFAULT_OLAPSCHEMA);
			schemaSelection = new WAComboBox(schemas.toArray());

			boolean found = false;

			for (int i = (schemas.size() - 1); (i >= 0) && (found == false);
				 i--)
			{
				OLAPSchema schema = (OLAPSchema)schemas.get(i);

				if (schema.getName().equalsIgnoreCase(schemaName))
				{
					found = true;
					schemaSelection.setSelectedItem(schema);
				}
			}
		}
		catch (RemoteException e)
		{
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
									OLAPException.SEVERE);
		}

		return schemaSelection;
	}

	/**
	 * Same splitting as setLabelTextAndMnemonic, but for buttons, where setMnemonic replaces
	 * setDisplayedMnemonic.
	 */
	public static void setButtonTextAndMnemonic (AbstractButton field, String item)
	{
	      String text = Util.getLabelWithoutMnemonic(item);
	      field.setText (text);

	      int index = Util.getDisplayedMnemonicIndex (item);

	      if ( index > -1 ) // mnemonic index found
	      {
	         // retrieve text without ampersand / mnemonic and set mnemonic for a11y
	         int mnemonic = Util.getDisplayedMnemonic (item);
	         field.setMnemonic (mnemonic);
	         field.setDisplayedMnemonicIndex (index);
	      }
   }

	/**
	 * Accepts exactly one of the five bit values; a combination such as 3 (LOADTABLE_LIBREFS plus
	 * EXPORT_CODE) is rejected.
	 */
	private static boolean isValidCodegenFlag(int flagName)
	{
		boolean retVal = false;

		// only a single codegen bit flag is a valid input value
		if (flagName == CODEGEN_LOADTABLE_LIBREFS ||
			flagName == CODEGEN_EXPORT_CODE ||
			flagName == CODEGEN_SETUP_RC_CAPTURE ||
			flagName == CODEGEN_RC_CAPTURE ||
			flagName == CODEGEN_NOPROMPT)
		{
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Sets or clears one bit after checking that flagName is a single known bit and that curFlags
	 * lies in 0 to 31; otherwise it throws IllegalArgumentException. Setting EXPORT_CODE (0x2) on
	 * 0x5 gives 0x7. Clearing SETUP_RC_CAPTURE (0x4) from 0x7 gives 0x3. Clearing RC_CAPTURE (0x8)
	 * from 0x3 skips the work because 8 > 3 means the bit cannot be set.
	 */
	public static int setCodegenFlag(int curFlags, int flagName, boolean flagValue)
	{
		int flags = curFlags;

		// validate the input value
		if (!isValidCodegenFlag(flagName))
		{
			throw new IllegalArgumentException(Integer.valueOf(flagName).toString() + " is not a valid OLAPCube codegen flag");
		}

		// validate the flagSet value
		if (!isValidCodegenFlagSet(curFlags))
		{
			throw new IllegalArgumentException(Integer.valueOf(curFlags).toString() + " is not a valid OLAPCube flagSet value");
		}

		if (flagValue)
		{
			flags |= flagName;
		}
		else if (flagName <= flags)
		{
			if (isCodegenFlagEnabled(flags, flagName))
			{
				// XOR is used only after isCodegenFlagEnabled confirms the bit is on, so it always
				// clears and never sets.
				flags ^= flagName;
			}
		}

		return flags;

	}

    private static String getXMLSelectSearchTemplate(String inputName)
		 throws MdException, RemoteException
	{
		String xmlSelectTemplate = "";
		String repository = Workspace.getMdFactory().getOMIUtil().getFoundationReposID();

		xmlSelectTemplate = XML_SELECT.toString();
		xmlSelectTemplate = xmlSelectTemplate.replaceAll(REPLACE_REPOSITORY,
			repository);

		StringBuffer template = new StringBuffer();
		template.append("Cube[@Name = '");
		// The name is passed through XMLUtil.normalize before it is placed inside the
		// single-quoted attribute test.
		String normalizedName = XMLUtil.normalize(inputName);
		template.append(normalizedName);
		template.append("']");

		// quoteReplacement keeps any $ or \ in the name literal; without it replaceAll would read
		// them as group references or escapes.
		xmlSelectTemplate =
			xmlSelectTemplate.replaceAll(REPLACE_SEARCH,
			java.util.regex.Matcher.quoteReplacement(template.toString()));
		xmlSelectTemplate =
			xmlSelectTemplate.replaceAll(REPLACE_TYPE,
			"CUBE");

		return xmlSelectTemplate;
	}

    /**
     * Same construction as getXMLSelectSearchTemplate, but it searches SharedDimension objects by
     * name and sets the type SharedDimension.
     */
    private static String getXMLSelectSearchDimTemplate(String inputName)
		 throws MdException, RemoteException
	{
		String xmlSelectTemplate = "";
		String repository = Workspace.getMdFactory().getOMIUtil().getFoundationReposID();

		xmlSelectTemplate = XML_SELECT.toString();
		xmlSelectTemplate = xmlSelectTemplate.replaceAll(REPLACE_REPOSITORY,
			repository);

		StringBuffer template = new StringBuffer();
		template.append("SharedDimension[@Name = '");
		String normalizedName = XMLUtil.normalize(inputName);
		template.append(normalizedName);
		template.append("']");

		xmlSelectTemplate =
			xmlSelectTemplate.replaceAll(REPLACE_SEARCH,
			java.util.regex.Matcher.quoteReplacement(template.toString()));
		xmlSelectTemplate =
			xmlSelectTemplate.replaceAll(REPLACE_TYPE,
			"SharedDimension");

		return xmlSelectTemplate;
	}

    /**
     * Fills the shared-dimension template with the repository, the type and the dimension's full
     * id; the template has no associated or id tokens, so the result is complete and can be passed
     * straight to getNumberOfCubeItems.
     */
    private static String getXMLSelectSearchSharedDimCubesTemplate(OLAPSharedDimension inputDim)
		 throws MdException, RemoteException
	{
		String xmlSelectTemplate = "";
		String repository = Workspace.getMdFactory().getOMIUtil().getFoundationReposID();
		String id = inputDim.getFQID();

		xmlSelectTemplate = XML_SELECT_SHARED_DIM.toString();
		xmlSelectTemplate = xmlSelectTemplate.replaceAll(REPLACE_REPOSITORY,
			repository);
		xmlSelectTemplate =
			xmlSelectTemplate.replaceAll(REPLACE_TYPE,
			"SharedDimension");
		xmlSelectTemplate =
			xmlSelectTemplate.replaceAll(REPLACE_SEARCH, id);
		return xmlSelectTemplate;
	}

    /**
     * True when no cube with this name is associated with the schema, judged by a count of zero.
     * The schema must be non-null because its id is read first. Remote or metadata errors give
     * false.
     */
    public static boolean isCubeNameUnique(String inputCube, OLAPSchema olapSchema)
	{
		boolean numberOfItems = false;

		try
		{
			String olapSchemaID = olapSchema.getFQID();
			String xmlselect = "";
			xmlselect = getXMLSelectSearchTemplate(inputCube);
			// Completes the search with an association filter, so only cubes linked to this
			// schema's id are counted.
			xmlselect = xmlselect.replaceAll(REPLACE_ASSOCIATED,
											 "[AssociatedOLAPSchema/*[@Id='");
			xmlselect = xmlselect.replaceAll(REPLACE_ID, olapSchemaID);

			numberOfItems = (getNumberOfItems(xmlselect) == 0);
		}
		catch (RemoteException e)
		{
			numberOfItems = false;
		}
		catch (MdException e)
		{
			numberOfItems = false;
		}

		return numberOfItems;
	}

	/**
	 * A name is unique only when both the schema and the folder checks pass; the folder check is
	 * skipped when the schema check fails. A null schema or folder makes that half pass.
	 */
	private static boolean isCubeNameUnique(String inputCube,
											OLAPSchema inputSchema,
											Tree inputFolder)
	{
		boolean unique = true;

		/* unique only if unique to both the schema and the folder
		 * (short circuit logic used)   */
		unique = isCubeNameUniqueToOLAPSchema(inputCube, inputSchema) &&
				 isCubeNameUniqueToFolder(inputCube, inputFolder);

		return unique;
	}

	/**
	 * Shared-dimension form of the combined check: the schema test runs first, and the folder test
	 * runs only if the schema test passes.
	 */
	public static boolean isSharedDimensionNameUnique(String inputDim,
											OLAPSchema inputSchema,
											Tree inputFolder)
	{
		boolean unique = true;

		/* unique only if unique to both the schema and the folder
		 * (short circuit logic used)   */
		unique = isSharedDimensionNameUniqueToOLAPSchema(inputDim, inputSchema) &&
				 isSharedDimensionNameUniqueToFolder(inputDim, inputFolder);

		return unique;
	}		

	/**
	 * Asks the folder's service object whether it already holds a Cube with this name. A null
	 * folder counts as unique; service or remote errors count as not unique.
	 */
	public static boolean isCubeNameUniqueToFolder(String inputCube,
												   Tree inputFolder)
	{
		
		if(inputFolder == null)
		{
			return true;
		}
		boolean nameUnique = true;

		try
		{
			FolderInterface folderObject =
				(FolderInterface)getSmartObject(inputFolder);

			nameUnique = !folderObject.hasDuplicate(inputCube, "Cube");
		}
		catch (RemoteException e)
		{
			nameUnique = false;
		}
		catch (com.ralnoro.services.ServiceException e)
		{
			nameUnique = false;
		}

		return nameUnique;
	}
	
	/**
	 * Same folder check with the type SharedDimension.
	 */
	public static boolean isSharedDimensionNameUniqueToFolder(String inputDim,
												   Tree inputFolder)
	{
        if(inputFolder == null)
		{
			return true;
		}

		boolean nameUnique = true;

		try
		{
			FolderInterface folderObject =
				(FolderInterface)getSmartObject(inputFolder);

			nameUnique = !folderObject.hasDuplicate(inputDim, "SharedDimension");
		}
		catch (RemoteException e)
		{
			nameUnique = false;
		}
		catch (com.ralnoro.services.ServiceException e)
		{
			nameUnique = false;
		}

		return nameUnique;
	}	

	/**
	 * Same folder check with the public type Job.CubeBuild, matching JOB_PUBLIC_TYPE.
	 */
	public static boolean isJobNameUniqueToFolder(String inputJob,
												  Tree inputFolder)
	{
		boolean nameUnique = true;
		if(inputFolder == null)
		{
			return true;
		}
		try
		{
			FolderInterface folderObject =
				(FolderInterface)getSmartObject(inputFolder);

			nameUnique = !folderObject.hasDuplicate(inputJob, "Job.CubeBuild");
		}
		catch (RemoteException e)
		{
			nameUnique = false;
		}
		catch (com.ralnoro.services.ServiceException e)
		{
			nameUnique = false;
		}

		return nameUnique;
	}

	/**
	 * Null schema counts as unique. Otherwise it runs the same count query as isCubeNameUnique,
	 * and any error gives false.
	 */
	public static boolean isCubeNameUniqueToOLAPSchema(String inputCube,
													   OLAPSchema inputSchema)
	{
		if(inputSchema == null)
		{
			return true;
		}
		boolean nameUnique = false;

		try
		{
			String schemaID = inputSchema.getFQID();
			String xmlselect = "";
			xmlselect = getXMLSelectSearchTemplate(inputCube);
			xmlselect = xmlselect.replaceAll(REPLACE_ASSOCIATED,
											 "[AssociatedOLAPSchema/*[@Id='");
			xmlselect = xmlselect.replaceAll(REPLACE_ID, schemaID);

			nameUnique = (getNumberOfItems(xmlselect) == 0);
		}
		catch (RemoteException e)
		{
			nameUnique = false;
		}
		catch (MdException e)
		{
			nameUnique = false;
		}

		return nameUnique;
	}

	/**
	 * Counts shared dimensions with this name linked to the schema; zero means unique, and a null
	 * schema counts as unique.
	 */
	public static boolean isSharedDimensionNameUniqueToOLAPSchema(String inputDim,
														OLAPSchema inputSchema)
	{
		if(inputSchema == null)
		{
			return true;
		}
		
		boolean nameUnique = false;

		try
		{
			String schemaID = inputSchema.getFQID();
			String xmlselect = "";
			xmlselect = getXMLSelectSearchDimTemplate(inputDim);
			xmlselect = xmlselect.replaceAll(REPLACE_ASSOCIATED,
											 "[AssociatedOLAPSchema/*[@Id='");
			xmlselect = xmlselect.replaceAll(REPLACE_ID, schemaID);

			nameUnique = (getNumberOfItems(xmlselect) == 0);
		}
		catch (RemoteException e)
		{
			nameUnique = false;
		}
		catch (MdException e)
		{
			nameUnique = false;
		}

		return nameUnique;
	}

	/**
	 * Returns, boxed, the number of cubes that use the shared dimension. getNumberOfCubeItems
	 * reports 0 for its own errors, while errors building the query become a SEVERE OLAPException.
	 */
	public static Integer isSharedDimensionContainCubes(OLAPSharedDimension inputDim)
										throws OLAPException
	{
		
		try
		{
			String xmlselect = getXMLSelectSearchSharedDimCubesTemplate(inputDim);
			int numberOfCubes = getNumberOfCubeItems(xmlselect);

			return numberOfCubes;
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
	 * A cube is current when it has no next generation; any non-null next generation makes it
	 * older.
	 */
	public static boolean isCurrentGeneration(Cube inputCube) throws MdException, RemoteException
	{
		boolean currentGeneration = true;

		if (inputCube.getNextGeneration() != null)
		{
			currentGeneration = false;
		}

		return currentGeneration;
	}

	/**
	 * Null-safe: a null OLAPCube or a null wrapped Cube gives false, as does a cube without a
	 * previous generation.
	 */
	public static boolean isPreviousGeneration(OLAPCube inputCube) throws MdException, RemoteException
	{
		boolean previousGeneration = false;
		Cube jomaCube = (inputCube != null) ? (Cube)inputCube.metadataObject : null;

		if(inputCube != null && jomaCube != null && jomaCube.getPreviousGeneration() != null)
		{
			previousGeneration = true;
		}

		return previousGeneration;
	}

    public static boolean isDimensionNameUnique(String inputDimension, OLAPSchema olapSchema)
	{
	// dimension names are always treated as unique
	return true;
	}

	/**
	 * Picks the row split from the average name length, using integer division. For example, names
	 * of 10 and 11 characters average 21/2 = 10, which keeps the default 4 because the tests are
	 * strict. An average of 15 gives 2, 25 gives 1, and 35 gives 0. An empty list returns the
	 * default.
	 */
	private static int getLineSplits(List workingList)
	{
		int listSize = workingList.size();
		int lineSplit = LINE_SPLIT_DEFAULT;  //default list splits 4 times per line

		if (listSize != 0)  //only process if list is not empty
		{
			int length = 0;

			for (int i = workingList.size() - 1; i >= 0; i--)
			{
				length += workingList.get(i).toString().length();
			}

			int average = length / listSize;

			// Long names get less splits.
			if (average > MEDIUM_NAME)
			{
				lineSplit = LINE_SPLIT_MEDIUM_NAMES;
			}

			if (average > LONG_NAME)
			{
				lineSplit = LINE_SPLIT_LONG_NAMES;
			}

			if (average > VERY_LONG_NAME)
			{
				lineSplit = LINE_SPLIT_VERY_LONG_NAMES;
			}

		}
		return lineSplit;
	}

	/**
	 * Removes up to lineSplit+1 leading items from workingList and returns them as one row, so the
	 * caller's list shrinks; a split of 0 gives one item per row.
	 */
	private static List getNextRow(List workingList, int lineSplit)
	{
		List nextRow = new ArrayList();

		for (int i = 0; (i <= lineSplit) && !workingList.isEmpty(); i++)
			{
				nextRow.add(workingList.get(0));  //add the first string in the list
				workingList.remove(0);  //remove the first string in the list
			}

		return nextRow;
	}

	/**
	 * Starts with a newline, then writes each row on its own line: the indent, then the items
	 * joined by the delimiter with no delimiter after the last. A row with no items writes only
	 * the indent and no newline.
	 */
	private static StringBuffer printFormattedList(List workingList, String indentBuffer,
		String delimiter)
	{
		StringBuffer printList = new StringBuffer();

		printList.append(ModelUtilities.newline);

		for (int i = 0, iSize = workingList.size() - 1; i <= iSize; i++)
		{
			List temp = (List)workingList.get(i);

			printList.append(indentBuffer);

			for (int j = 0, listSize = temp.size() - 1; j <= listSize; j++)
			{
				if (j < listSize)
				{
					printList.append(temp.get(j).toString()).append(delimiter);
				}
				else if (j == listSize)  //if we're at the last item
				{
					printList.append(temp.get(j).toString());
					printList.append(ModelUtilities.newline);
				}
			}
		}

		return printList;
	}

	/**
	 * Cuts workingList into rows and empties it. The loop runs size+2 times so rows of
	 * lineSplits+1 items cover every element, and empty rows are dropped. Then it rebalances the
	 * last two rows twice. Example: 12 names with split 4 give rows 5, 5, 2; the first pass makes
	 * 5, 4, 3. Rows 5, 5, 1 become 5, 4, 2 and then 5, 3, 3.
	 */
	public static List getFormattedList(List workingList, int lineSplits)
	{
		List formattedList = new ArrayList();
		int size = 0;
		if (lineSplits == 0)
		{
			size = workingList.size();
		}
		else
		{
			size = workingList.size() / lineSplits;
		}

		/* +1 in size in case division left something */
		/* +1 in size again in case a row was added */
		for (int i = 0; i <= (size + 1); i++)  //make a list of lists
		{
			List nextRow = getNextRow(workingList, lineSplits);  //get the next line out
			if (!nextRow.isEmpty())
			{
				formattedList.add(nextRow);
			}
		}

		/* adjust lengths of last two rows so that
		   second to last row is not more than 2
		   entries longer than last row when possible */
		size = formattedList.size() - 1;
		if (size >= 1)
		{
			/* do it twice to catch 3 to 1 possibilities */
			for (int i = 0; i <= 1; i++)
			{
				// Moves the last item of the next-to-last row to the front of the last row, so the
				// original order of names is kept.
				List nextToLastRow = (List)formattedList.get(size - 1);
				int nextToLastRowSize = nextToLastRow.size();
				List lastRow = (List)formattedList.get(size);
				int lastRowSize = lastRow.size();
				if (nextToLastRowSize >= (lastRowSize + 2))
				{
					Object temp = nextToLastRow.get(nextToLastRowSize - 1);
					nextToLastRow.remove(temp);
					lastRow.add(0,temp);
				}
			}
		}
		return formattedList;
	}

	/**
	 * Converts each model's name with getSasName and keeps list order by walking backward and
	 * inserting at the front; the elements are StringBuffers, which the later steps use through
	 * toString.
	 */
	public static StringBuffer listFormatter(OLAPList inputList, String indentBuffer, String delimiter)
	{
		List workingList = new ArrayList();

		for (int i = (inputList.size() - 1); i >= 0; i--)
		{
				AbstractOLAPModel olapObject = (AbstractOLAPModel)inputList.get(i);
								
				workingList.add(0, getSasName(olapObject.getName()));
		}
		return stringListFormatter(workingList, indentBuffer, delimiter);
	}

	/**
	 * Computes the split from the average length, then builds and prints the rows; the list passed
	 * in ends up empty.
	 */
	public static StringBuffer stringListFormatter(List workingList,
		String indentBuffer,
		String delimiter)
	{
		/*
		 * split the names into rows, each row indented and its
		 * entries separated by the delimiter
		 */
		int lineSplits = getLineSplits(workingList);

		List formattedList = getFormattedList(workingList, lineSplits);

		return printFormattedList(formattedList, indentBuffer, delimiter);
	}

    /**
     * Builds the preferred base name plus a 14-digit yyyyMMddHHmmss timestamp, such as CUBE
     * followed by the digits, and retries until the name is unique or MAX_ATTEMPTS is reached.
     * Cube names are checked against the schema and the folder, and Dimension names are always
     * unique. Other types get no check, so the last candidate is returned. A blank type returns
     * null.
     */
    public static String getUniqueSASNameForType(String metadataType, OLAPSchema olapSchema,
    											 Tree folder)
    {
        if (isBlank(metadataType))
        {
            return null;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String preferredName = (String)preferredNames.get(metadataType);
        String suffix;
        StringBuffer newName;

        if (isBlank(preferredName))
        {
        	preferredName = preferredDefaultName;
        }
        int attempts = 0;
        boolean unique = false;

        do {
            newName = new StringBuffer();
            attempts++;
            suffix = format.format(new Date());
            newName.append(preferredName).append(suffix);

            if (metadataType.equals("Cube"))
            {
                unique = isCubeNameUnique(newName.toString(), olapSchema, folder);
            }
            else if (metadataType.equals("Dimension"))
            {
                unique = isDimensionNameUnique(newName.toString(), olapSchema);
            }
        } while ((!unique) && (attempts < MAX_ATTEMPTS));

        return newName.toString();
    }

	/**
	 * Null, empty or whitespace-only (by Strings.trimmedLength) all count as blank.
	 */
	public static boolean isBlank(String value) {
		return (value == null || Strings.trimmedLength(value) == 0);
	}

	/**
	 * True only when every bit of flagName is set in flags; with single-bit inputs this is a plain
	 * bit test.
	 */
	private static boolean isCodegenFlagEnabled(int flags, int flagName)
	{
		boolean retVal = false;

		if ((flags & flagName) == flagName)
		{
			retVal = true;
		}

		return retVal;
	}
	/**
	 * Accepts any value from 0 through CODEGEN_MAX (31); negative values and higher bits fail.
	 */
	private static boolean isValidCodegenFlagSet(int flags)
	{
		boolean retVal = false;

		if (flags >= CODEGEN_MIN && flags <= CODEGEN_MAX)
		{
			retVal = true;
		}

		return retVal;

	}

	/**
	 * Fetches every object of the type from the foundation repository and drops those checked out
	 * through Workspace.removeCheckouts. It then copies the rest, in the same order, into a fresh
	 * ArrayList so callers such as sort can modify it.
	 */
	static List getCMetadataList(String metadataType, MdObjectStore objectStore)
						throws MdException, RemoteException, OLAPException
		{
			List metadataList = new ArrayList();
			List temp = null;
       	int flags = 8456;

			String reposid = Workspace.getMdFactory().getOMIUtil().getFoundationReposID();
			List tempAll = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(objectStore, reposid,
					metadataType, flags, "");
 
			// remove objects that are checked out
 			temp = Workspace.removeCheckouts(tempAll);

			for (int i = (temp.size() - 1); i >= 0; i--)
			{
				metadataList.add(0, temp.get(i));
			}

			return metadataList;
		}

	/**
	 * Reports whether one bit is set, after the same argument checks as setCodegenFlag. For
	 * example, flags 0x6 with EXPORT_CODE (0x2) give true, and with LOADTABLE_LIBREFS (0x1) give
	 * false.
	 */
	public static boolean getCodegenFlag(int curFlags, int flagName)
	{
		boolean flagValue = false;

		// validate the input value
		if (!isValidCodegenFlag(flagName))
		{
			throw new IllegalArgumentException(Integer.valueOf(flagName).toString() + " is not a valid OLAPCube codegen flag");
		}

		// validate the flagSet value
		if (!isValidCodegenFlagSet(curFlags))
		{
			throw new IllegalArgumentException(Integer.valueOf(curFlags).toString() + " is not a valid OLAPCube flagSet value");
		}

		if ((curFlags & flagName) == flagName)
		{
			flagValue = true;
		}

		return flagValue;
	}

    /**
     * Looks the schema up by name, then returns the cube whose name matches, ignoring case, from
     * that schema's sorted cubes. The scan goes from the end, so of several names equal ignoring
     * case the later in sort order is returned. It returns null when none matches.
     */
    public static Cube getCube(String inputCubeName, String inputOLAPSchemaName,
    						   MdObjectStore objectStore)
		   throws OLAPException
	{
		Cube cube = null;
		List cubes = getCubesByOLAPSchema(getOLAPSchema(inputOLAPSchemaName,
			objectStore));

		for (int i = (cubes.size() - 1); (i >= 0) & (cube == null); i--)
		{
			cube = (Cube)cubes.get(i);

			try
			{
				if (!cube.getName().equalsIgnoreCase(inputCubeName))
				{
					cube = null;
				}
			}
			catch (RemoteException e)
			{
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
									OLAPException.SEVERE);
			}
		}
		return cube;
	}

    /**
     * Same search as the name-based getCube, but over a schema object already in hand.
     */
    public static Cube getCube(String inputCubeName, OLAPSchema inputOLAPSchema)
		   throws OLAPException
	{
		Cube cube = null;
		List cubes = getCubesByOLAPSchema(inputOLAPSchema);

		for (int i = (cubes.size() - 1); (i >= 0) & (cube == null); i--)
		{
			cube = (Cube)cubes.get(i);

			try
			{
				if (!cube.getName().equalsIgnoreCase(inputCubeName))
				{
					cube = null;
				}
			}
			catch (RemoteException e)
			{
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
									OLAPException.SEVERE);
			}
		}
		return cube;
	}

	/**
	 * Follows the first entry at each level: job activity, its step, that step's transformation as
	 * a ClassifierMap, then the map's first target. It returns null if any list is empty or the
	 * target is not a Cube. getJobCube walks the same chain in the opposite direction.
	 */
	public static Cube getCubeFromJob(Job jomaJob) throws RemoteException,
														  MdException
	{
		Cube jomaCube = null;

		AssociationList activities = jomaJob.getJobActivities();

		if (activities.isEmpty() == false)
		{
			TransformationActivity activity =
				(TransformationActivity)activities.get(0);
			AssociationList steps = activity.getSteps();

			if (steps.isEmpty() == false)
			{
				TransformationStep step = (TransformationStep)steps.get(0);
				AssociationList transformations = step.getTransformations();

				if (transformations.isEmpty() == false)
				{
					ClassifierMap map =
						(ClassifierMap)transformations.get(0);
					AssociationList targets = map.getClassifierTargets();

					if (targets.isEmpty() == false)
					{
						Object target = targets.get(0);

						if (target instanceof Cube)
						{
							jomaCube = (Cube)target;
						}
					}
				}
			}
		}

		return jomaCube;
	}

    /**
     * Returns all non-checked-out cubes of the foundation repository, sorted by name ignoring
     * case, as an unmodifiable list. Metadata errors become SEVERE OLAPExceptions, and remote
     * errors go to Workspace.handleRemoteException.
     */
    public static List getCubes(MdObjectStore objectStore) throws OLAPException {
        List cubeList = null;

        try {

            cubeList = getCMetadataList("Cube", objectStore);

        } /* end try */ catch (com.ralnoro.metadata.remote.MdException error) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error,
									OLAPException.SEVERE);
        } /* end catch */ catch(java.rmi.RemoteException re){
        	Workspace.handleRemoteException(re);
        }

		sort(cubeList);

        return Collections.unmodifiableList(cubeList);
    } /* end getCubes */

    /**
     * Copies the schema's cubes in reverse and then sorts them by name ignoring case, so the final
     * order does not depend on the copy order except for ties. The result is unmodifiable.
     */
    public static List getCubesByOLAPSchema(OLAPSchema schema)
				   throws OLAPException
	{
		AssociationList cubeList = null;
		List cubeListByOLAPSchema = new ArrayList();

		try {
			cubeList = schema.getCubes(true);

			for (int i = (cubeList.size() -1); i >= 0; i--)
			{
				cubeListByOLAPSchema.add(cubeList.get(i));
			}

		sort(cubeListByOLAPSchema);

		} /* end try */ catch
		   (com.ralnoro.metadata.remote.MdException error)
			{
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error,
									OLAPException.SEVERE);
			} /* end catch */
			catch(java.rmi.RemoteException re)
			{
				Workspace.handleRemoteException(re);
		   } /* end catch */

		return Collections.unmodifiableList(cubeListByOLAPSchema);
	} /* end getCubesByOLAPSchema */

    /**
     * Returns the shared immutable EMPTY_LIST when no schema has the given name, instead of null.
     */
    public static List getCubesByOLAPSchema(String inputOLAPSchemaName,
    										MdObjectStore objectStore)
				    throws OLAPException
	{
		OLAPSchema schema = getOLAPSchema(inputOLAPSchemaName, objectStore);
		List cubesBySchema = null;

		if (schema == null)
		{
			cubesBySchema = EMPTY_LIST;
		}
		else
		{
			cubesBySchema = getCubesByOLAPSchema(schema);
		}

		return cubesBySchema;
	} /* end getCubesByOLAPSchema */

    /**
     * Walks from the cube to the loading job: first target classifier map, its first step, that
     * step's first activity, then the first job. A job with more than one activity is rejected and
     * null is returned. Null is also returned for a null cube or any empty list on the way.
     */
    public static Job getJobCube(Cube jomaCube)
		   throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException
	{
		Job job = null;

		if (jomaCube != null)
		{
			AssociationList classifierMaps = jomaCube.getTargetClassifierMaps();

			if (classifierMaps.isEmpty() == false)
			{
				ClassifierMap loadMap = (ClassifierMap)classifierMaps.get(0);
				AssociationList steps = loadMap.getSteps();

				if (steps.isEmpty() == false)
				{
					TransformationStep step =
						(TransformationStep)steps.get(0);
					AssociationList activities = step.getActivities();

					if (activities.isEmpty() == false)
					{
						TransformationActivity activity =
							(TransformationActivity)activities.get(0);
						AssociationList jobs = activity.getJobs();

						if (jobs.isEmpty() == false)
						{
							job = (Job)jobs.get(0);
							activities = job.getJobActivities();
							if (activities.size() > 1)
							{
								job = null;
							}
						}
					}
				}
			}
		}
		return job;
	} /* end getJobCube */

    /**
     * Returns all non-checked-out OLAP schemas sorted by name ignoring case and unmodifiable; both
     * metadata and remote errors become SEVERE OLAPExceptions.
     */
    public static List getOLAPSchemas(MdObjectStore objectStore) throws OLAPException {
        List olapSchemaList = null;

        try {

            olapSchemaList = getCMetadataList("OLAPSchema", objectStore);

			sort(olapSchemaList);

        } /* end try */ catch (com.ralnoro.metadata.remote.MdException error) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error,
									OLAPException.SEVERE);
        } /* end catch */
       catch(java.rmi.RemoteException re)
	   { 
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re,
				OLAPException.SEVERE);
	
	}


        return Collections.unmodifiableList(olapSchemaList);
    } /* end getOLAPSchemas */

	/**
	 * Reads the stored folder id and, if it is non-empty, checks that a Tree with that id exists
	 * in the repository named by a fixed prefix and the first eight characters of the id. A stored
	 * id shorter than eight characters makes substring throw. If the Tree exists, it creates the
	 * folder object and loads it. Metadata and remote errors give null.
	 */
	public static Tree getDefaultFolder(MdObjectStore objectStore)
	{
		Tree folder = null;

		try
		{
			String defaultID = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(DEFAULT_FOLDER);

			if (defaultID.length() != 0)
			{
				String options = "<XMLSELECT search=\"@Id='" + defaultID + "\'\"/>";
				int objCount = Workspace.getMdFactory().getOMIUtil().doesObjectExist("A0000001." +
					defaultID.substring(0, 8), "Tree", options);

				if (objCount > 0)
				{
					folder = (Tree)Workspace.getMdFactory().createComplexMetadataObject(objectStore, "",
						"Tree", defaultID);
					Workspace.getMdFactory().getOMIUtil().
						getMetadataAllDepths(folder, null, null, "",
							8);
				}
			}
		}
		catch (java.rmi.RemoteException e)
		{			
			// the default folder could not be read; no folder is returned
		}
		catch (com.ralnoro.metadata.remote.MdException e2)
		{
			// the default folder could not be read; no folder is returned
		}

		return folder;
	}

	/**
	 * Tries four sources in turn: the stored folder, then the given schema's trees (or the default
	 * schema's when none is given), first without and then with the flag, then WsMetadataUtil's
	 * default folder. Errors at each step fall through to the next, so the result is null only
	 * when all fail.
	 */
	public static Tree getDefaultFolder(OLAPSchema schema, MdObjectStore objectStore)
								throws OLAPException
	{
		Tree folder = null;

		folder = getDefaultFolder(objectStore);

		if (folder == null)
		{
			if (schema == null)
			{
				schema = getDefaultOLAPSchema(objectStore);
			}

			if (schema != null)
			{
				try
				{
					AssociationList trees = schema.getTrees(false);

					if (trees.isEmpty())
					{
						trees = schema.getTrees(true);
					}

					if (trees.isEmpty() == false)
					{
						folder = (Tree)trees.get(0);
					}
				}
				catch (com.ralnoro.metadata.remote.MdException e)
				{
				}
				catch (java.rmi.RemoteException e)
				{
				}
			}

			if (folder == null)
			{
				try
				{
					folder = WsMetadataUtil.getDefaultFolder(objectStore);
				}
				catch (com.ralnoro.metadata.remote.MdException e)
				{
					folder = null;
				}
				catch (java.rmi.RemoteException e)
				{
					folder = null;
				}
				catch (ServiceException se)
				{
					folder = null;
				}
			}
		}

		return folder;
	}

	/**
	 * Returns the schema whose name matches the stored default, ignoring case, or null when the
	 * stored name is blank or nothing matches.
	 */
	public static OLAPSchema getDefaultOLAPSchema(MdObjectStore objectStore)
			throws OLAPException
	{
		OLAPSchema schema = null;

		try
		{
			List schemas = getOLAPSchemas(objectStore);
			String schemaName = fileAppDefaults.getPropertyString(DEFAULT_OLAPSCHEMA);

			if (!isBlank(schemaName))
			{
				for (int i = (schemas.size() - 1); (i >= 0) && (schema == null); i--)
				{
					schema = (OLAPSchema)schemas.get(i);

					if (!schema.getName().equalsIgnoreCase(schemaName))
					{
						schema = null;
					}
				}
			}
		}
		catch (RemoteException e)
		{
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
									OLAPException.SEVERE);
		}

		return schema;
	}

    /**
     * Returns the schema whose name matches, ignoring case, or null; the scan goes from the end of
     * the sorted list, so the later of names equal ignoring case wins.
     */
    public static OLAPSchema getOLAPSchema(String inputOLAPSchemaName,
    							MdObjectStore objectStore)
								throws OLAPException
	{
		OLAPSchema schema = null;

		List olapSchemas = getOLAPSchemas(objectStore);

		for (int i = (olapSchemas.size() - 1); (i >= 0) & (schema == null); i--)
		{
			schema = (OLAPSchema)olapSchemas.get(i);

			try
			{
				if (!schema.getName().equalsIgnoreCase(inputOLAPSchemaName))
				{
					schema = null;
				}
			}
			catch (RemoteException e)
			{
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
									OLAPException.SEVERE);
			}
		}
		return schema;
	}

    /**
     * Returns the eight characters at indexes 9 through 16 of the full repository id; a shorter id
     * makes substring throw.
     */
    public static String getRepositoryShortFQID(Tree inputObject)
		   throws OLAPException
	{

		String repositoryShortFQID =
			getRepositoryFQID(inputObject).substring(9, 17);
		return repositoryShortFQID;
	}

    /**
     * Resolves the repository id of the object and asks the repository utility for its name; both
     * failure kinds become SEVERE OLAPExceptions.
     */
    public static String getRepositoryName(Tree inputObject)
			   throws OLAPException
	{
		String repositoryName = "";

		try
		{
			String repositoryFQID = getRepositoryFQID(inputObject);
			repositoryName =
                Workspace.getMdFactory().getRepositoryUtil().getRepositoryName(repositoryFQID);
        }

        catch(java.rmi.RemoteException e)
		{
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
										OLAPException.SEVERE);
		} /* end catch */
		catch(com.ralnoro.metadata.remote.MdException e)
		{
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
									OLAPException.SEVERE);
		} /* end catch */

		return repositoryName;
	}

    /**
     * Asks the OMI utility for the repository id that holds the object; remote errors become
     * SEVERE OLAPExceptions.
     */
    public static String getRepositoryFQID(Tree inputObject)
		   throws OLAPException
	{
		String repositoryFQID = "";

		try
		{
			repositoryFQID =
                Workspace.getMdFactory().getOMIUtil().getReposIdFromMetadataObject(inputObject);
        }

        catch(java.rmi.RemoteException e)
		{
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
									OLAPException.SEVERE);
		}

		return repositoryFQID;
	}

	/**
	 * Wraps the foundation repository id lookup so callers get only OLAPException.
	 */
	public static String getRepositoryFoundationFQID()
				throws OLAPException
	{
		String foundationFQID = "";

		try
		{
			foundationFQID =
                Workspace.getMdFactory().getOMIUtil().getFoundationReposID();
       }
       catch(com.ralnoro.metadata.remote.MdException e)
	   {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
									OLAPException.SEVERE);
	  }
	  catch(java.rmi.RemoteException re)
	  {
		    throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re,
									OLAPException.SEVERE);
	  }

	  return foundationFQID;
	}

	/**
	 * Returns the name as is when every character is allowed, or otherwise in quoted-name form:
	 * wrapped in single quotes, followed by n, with inner apostrophes doubled. For example, Sales
	 * stays Sales, Net Sales becomes 'Net Sales'n, and O'Brien becomes 'O''Brien'n. A blank input
	 * gives an empty buffer.
	 */
	public static StringBuffer getSasName(String inputName)
	{
		StringBuffer sasName = new StringBuffer();

		if (!isBlank(inputName))
		{
			StringBuffer validVarnameDelimiter = new StringBuffer();
			StringBuffer validVarnameQuote = new StringBuffer();
			boolean found = false;

			// Scans from the last counted character back to the first and stops at the first
			// invalid one; only index 0 is tested against the stricter first-character set.
			for (int i = (Strings.trimmedLength(inputName) - 1); (i > -1) & (!found); i--)
			{
				if (i == 0)
				{
					if (latinFirstCharacters.indexOf(inputName.charAt(i)) < 0)
					{
						validVarnameQuote.append("'");
						validVarnameDelimiter.append("n");
						found = true;
					}
				}
				else if (latinSASCharacters.indexOf(inputName.charAt(i)) < 0)
				{
					validVarnameQuote.append("'");
					validVarnameDelimiter.append("n");
					found = true;
				}

			}

			// Also quotes a name whose only space lies outside the scanned range, which the
			// character loop never saw.
			if ((!found) && (inputName.indexOf(' ') >= 0))
			{
				validVarnameQuote.append("'");
				validVarnameDelimiter.append("n");
			}

            sasName.append(validVarnameQuote)
                    .append(internalQuote(inputName))
                    .append(validVarnameQuote)
                    .append(validVarnameDelimiter);
		}

		return sasName;
	}

	/**
	 * Unwraps the model cube and delegates to the Cube form.
	 */
	public static List getServersForCube(OLAPCube cube)		   throws OLAPException
	{
		return getServersForCube((Cube)cube.metadataObject);
	}

	/**
	 * Looks for the first aggregation whose Nway value is 1, then searches its properties for name
	 * NRACKS and role OLAPOption, both ignoring case. When found, the property's default value is
	 * stored in the shared rackCount and returned; otherwise the current rackCount is returned,
	 * "1" unless an earlier call changed it.
	 */
	public static String getRackCountForCube(Cube cube)
	   throws OLAPException
   {

	Aggregation jomaAggregation = null;

   try
	 {
			//Get the aggregations
			AssociationList jomaAggregations =
					cube.getAggregations();
			//loop through the aggregations to get an NWAY Aggregation
			//which will be have nrack property
			boolean foundNWAY = false;

			for (int aggIndex = 0, aggregationCount = jomaAggregations.size();
					 aggIndex < aggregationCount && !foundNWAY; aggIndex++)
				{
					jomaAggregation =
							(Aggregation)jomaAggregations.elementAt(aggIndex);

					if (jomaAggregation.getNway() == 1)
						{
							foundNWAY = true;
						}
				}

			if (jomaAggregation !=null)
				{
					AssociationList properties = jomaAggregation.getProperties();
					boolean found = false;

					for (int propIndex = 0, propertyCount = properties.size(); propIndex < propertyCount &&
								!found; propIndex++)
						{
							Property property =
									(Property)properties.elementAt(propIndex);

							if (property.getPropertyName().equalsIgnoreCase(NUMBER_OF_RACKS) &
									property.getPropertyRole().equalsIgnoreCase(OLAP_OPTION))
									{
										rackCount = property.getDefaultValue();
										found = true;
									}
						}
				}
		}

		 catch (java.rmi.RemoteException e)
			 {
					throw
							new OLAPException(bundle.getString("MdException.GenericError.txt"),
							e, OLAPException.SEVERE);
			 }
		catch (com.ralnoro.metadata.remote.MdException e)
				{
					throw
							new OLAPException(bundle.getString(
									"MdException.GenericError.txt"), e,
									OLAPException.SEVERE);
				}
		return rackCount;

		}


	/**
	 * Builds the three retry options, each on a new line. With no stored preferences it yields
	 * MAX_RETRIES = 3, MAX_RETRY_WAIT = 60 and MIN_RETRY_WAIT = 30. It returns an empty string
	 * when there is no workspace or defaults file.
	 */
	public static String getReconnectionString() {

			    StringBuffer code = new StringBuffer();

			    Workspace workspace = Workspace.getWorkspace();
			    if (workspace != null) {

			    WorkspaceFile m_appDefaultsFile;
				m_appDefaultsFile = Workspace.getWorkspace().getAppDefaultsFile();

				if (m_appDefaultsFile != null) {

					String retries = m_appDefaultsFile.getPropertyString(ModelUtilities.MAX_RETRY_ATTEMPT_KEY, "3");
					code.append(ModelUtilities.newline).append(ModelUtilities.MAX_RETRIES).append(retries);
					String max = m_appDefaultsFile.getPropertyString(ModelUtilities.MAX_RETRY_SECONDS_KEY, "60");
					code.append(ModelUtilities.newline).append(ModelUtilities.MAX_RETRY_WAIT).append(max);
					String min = m_appDefaultsFile.getPropertyString(ModelUtilities.MIN_RETRY_SECONDS_KEY, "30");
					code.append(ModelUtilities.newline).append(ModelUtilities.MIN_RETRY_WAIT).append(min);
				}
			   }

			    return code.toString();
			}


	/**
	 * Fetches the service-layer object for a metadata object from the user's auth server, using
	 * the key "<fqid>/<type>"; the folder uniqueness checks cast the result to FolderInterface.
	 */
	public static com.ralnoro.services.information.metadata.MetadataInterface getSmartObject(com.ralnoro.metadata.remote.CMetadata cm)
		throws
			com.ralnoro.services.ServiceException,
			java.rmi.RemoteException
	{
	// Get the ServerInterface
	com.ralnoro.services.information.ServerInterface server = null;
           server = Workspace.getWorkspace().getUserContext().getAuthServer();

	// Determine the FQID and type of the object for compatibility with fetch(...)
	String sFQID = cm.getFQID();
	String sType = cm.getCMetadataType();

	// Ask the server for the associated smart object
	String sKey = sFQID + "/" + sType;
	com.ralnoro.services.information.metadata.MetadataInterface mi = server.fetch (sKey, false);

	return mi;
	}

	/**
	 * Takes the cube's first associated schema and the server contexts it is deployed to, then
	 * keeps every logical server using those contexts whose class identifier equals the constant
	 * below. A cube with no schema, or a schema with no contexts, raises an ERROR-level
	 * OLAPException; other failures are SEVERE.
	 */
	public static List getServersForCube(Cube cube)
							 throws OLAPException
	{
		ArrayList servers = new ArrayList();

		try
		{
			String name = cube.getName();
			AssociationList schemas = cube.getAssociatedOLAPSchemas(true);

			if (schemas.isEmpty())
			{
				throw new OLAPException(bundle.formatString("OlapServer.NoSchemaForCube.fmt.txt",name),
									OLAPException.ERROR);
			}
			else
			{
				OLAPSchema schema = (OLAPSchema)schemas.get(0);
				AssociationList contexts = schema.getDeployedComponents(true);

				if (contexts.isEmpty())
				{
					throw new OLAPException(bundle.getString("OlapServer.NoServersAvailable.txt"),
										 OLAPException.ERROR);
				}
				else
				{

					int numContexts = contexts.size();

					for (int i=0; i<numContexts; i++)
					{
						ServerContext context = (ServerContext)contexts.get(i);
						AssociationList contextLogicals =
							context.getUsingComponents(true);

						for (int j=0; j<contextLogicals.size(); j++)
						{
							LogicalServer server = (LogicalServer)contextLogicals.elementAt(j);

							// class identifier of an OLAP logical server
							if (server.getClassIdentifier().equals("f3f46472-1e31-11d5-87c2-00c04f38f9f6"))
							{
								servers.add(server);
							}
						}
					}
				}
			}
		}
		catch (java.rmi.RemoteException e)
		{
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
									OLAPException.SEVERE);
		}
		catch (com.ralnoro.metadata.remote.MdException e)
		{
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
									OLAPException.SEVERE);
		}

		return servers;
	}

	/**
	 * Builds "libref.table" from the table's library and table name; when no library is found the
	 * libref is empty, giving ".TABLE". A null table, or a remote error handled by the workspace,
	 * returns a single space.
	 */
	public static String generateTableName(PhysicalTable physicalTable) throws OLAPException {

		String name = " ";
		if (physicalTable != null) {
			StringBuffer tableName = null;
			SASLibrary library;
			try {
				library = LibraryUtil.getLibrary(physicalTable, null);
				String libraryName = "";

				if (library != null) {
					libraryName = library.getLibref();
				}
				tableName = new StringBuffer();
				tableName.append(libraryName).append(".").
						  append(physicalTable.getSASTableName());
				name = tableName.toString();
			} catch (MdException mdError) {
				throw new OLAPException(mdError.getLocalizedMessage(),mdError,OLAPException.SEVERE);
			} catch (RemoteException re) {
				// handle based on remote errors.
				Workspace.handleRemoteException(re);
			}
		}
		return name;
	}

	/**
	 * Validates the name with Names.validateOMRObjectName and turns a rejection into an
	 * ERROR-level OLAPException with the same message.
	 */
	public static void verifyPublicTypeName(String inputName) throws OLAPException
	{
		try
		{
			Names.validateOMRObjectName(inputName, true);
		}
		catch (IllegalArgumentException e)
		{
			throw new OLAPException(e.getLocalizedMessage(), OLAPException.ERROR);
		}
	}


	 /**
	  * True only for a non-empty array whose every element allows delete. The &= evaluates every
	  * element even after one fails, so each element's check, and any logging it does, always
	  * runs.
	  */
	 public static boolean isDeleteAllowed( final Object[] objs ) {
	        boolean allObjsDeleteable = false;

	        // at least one node must be selected and the delete permission set
	        if ( objs != null && objs.length > 0 ) {
	            allObjsDeleteable = true;
	            for(int i = 0; i < objs.length; i++) {
	                allObjsDeleteable &= ModelUtilities.isDeleteAllowed(objs[i]);
	            }
	        }

	        return allObjsDeleteable;
	    }

	 /**
	  * Converts a SimpleObject to its logical object before asking; any other type that is not a
	  * LogicalObjectInterface, and any error, gives false. Errors are logged or passed to the
	  * workspace handler.
	  */
	 public static boolean isDeleteAllowed( final Object obj ) {
	        boolean returnValue = false;

	        // at least one node must be selected and the delete permission set
	        if ( obj != null ) {
	            try
	            {
				    if ( obj instanceof SimpleObject )
			        {					
    					LogicalObjectInterface lo = ObjectConverter.getInstance().convertToLogicalObject((SimpleObject)obj);
    					returnValue = lo.isDeleteAllowed();
    				}
    				else if ( obj instanceof LogicalObjectInterface )
    				{
    					returnValue = ((LogicalObjectInterface)obj).isDeleteAllowed();
    				}

	            }
	            catch (com.ralnoro.metadata.remote.MdException me)
	            {
	            	Workspace.getDefaultLogger().error(me.getLocalizedMessage(), me);
	            }
	            catch(java.rmi.RemoteException re)
	            {
	            	Workspace.handleRemoteException(re);
	            }
	            catch(LogicalTypeException e)
	            {
	            	Workspace.getDefaultLogger().error(e.getLocalizedMessage(), e);
	            }
	        }

	        return returnValue;
	    }

	  /**
	   * Array form of the rename check, with the same empty-array and all-elements rules as
	   * isDeleteAllowed.
	   */
	  public static boolean isRenameAllowed( final Object[] objs ) {
	        boolean allObjsRenameable = false;

	        // at least one node must be selected and the rename permission set
	        if ( objs != null && objs.length > 0 ) {
	        	allObjsRenameable = true;
	        	for(int i = 0; i < objs.length; i++) {
	        		allObjsRenameable &= ModelUtilities.isRenameAllowed(objs[i]);
	        	}
	        }

	        return allObjsRenameable;
	    }

	 /**
	  * Rename check with the same conversion and error handling as the single-object
	  * isDeleteAllowed.
	  */
	 public static boolean isRenameAllowed( final Object obj ) {
	        boolean returnValue = false;

	        // at least one node must be selected and the rename permission set
	        if ( obj != null ) {
	            try
	            {
				    if ( obj instanceof SimpleObject )
			        {					
    					LogicalObjectInterface lo = ObjectConverter.getInstance().convertToLogicalObject((SimpleObject)obj);
    					returnValue = lo.isRenameAllowed();
    				}
    				else if ( obj instanceof LogicalObjectInterface )
    				{
    					returnValue = ((LogicalObjectInterface)obj).isRenameAllowed();
    				}

	            }
	            catch (com.ralnoro.metadata.remote.MdException me)
	            {
	            	Workspace.getDefaultLogger().error(me.getLocalizedMessage(), me);
	            }
	            catch(java.rmi.RemoteException re)
	            {
	            	Workspace.handleRemoteException(re);
	            }
	            catch(LogicalTypeException e)
	            {
	            	Workspace.getDefaultLogger().error(e.getLocalizedMessage(), e);
	            }
	        }

	        return returnValue;
	    }

	/**
	 * Doubles each apostrophe so the text can sit inside a single-quoted literal, for example it's
	 * becomes it''s; null is returned as null.
	 */
	public static String internalQuote(String input)
	{
		String quoted = null;
		if (input != null && input.indexOf("'") >= 0)
		quoted = input.replaceAll("'", "''");
		else
		quoted = input;

		return quoted;
	}

	/**
	 * Leaves a path alone when it starts and ends with the same quote character; otherwise it
	 * wraps it in single quotes with apostrophes doubled, so /data/o'neil becomes '/data/o''neil'.
	 * A one-character "'" also counts as already quoted.
	 */
	public static StringBuffer quotePath(String inputPath)
	{
		StringBuffer path = new StringBuffer();
		boolean alreadyQuoted = (inputPath.startsWith("'") &&
								 inputPath.endsWith("'")) ||
								(inputPath.startsWith(String.valueOf('"')) &&
								 inputPath.endsWith(String.valueOf('"')));

		if (!alreadyQuoted)
		{
			path.append("'").append(internalQuote(inputPath)).append("'");
		}
		else
		{
			path.append(inputPath);
		}
		return path;
	}

    /**
     * Normalizes one or more paths into a parenthesised list of double-quoted entries. It strips
     * one outer parenthesis pair, splits on the quote character the text starts with, or on double
     * quotes otherwise, and keeps only non-blank pieces. For example, ('/a' '/b') becomes ( "/a"
     * "/b"), and /a becomes ( "/a"). Blank input gives an empty string.
     */
    public static String formatPath(String inputPath)
	{
		StringBuffer formattedString = new StringBuffer();

		if (!isBlank(inputPath))
		{
			formattedString.append("(");

			String fixedString = trim(inputPath);

			if (fixedString.startsWith("("))
			{
				fixedString = fixedString.substring(1);

				// Only a leading parenthesis enables this step, so text that ends with ) but does
				// not start with ( keeps its closing parenthesis.
				if (fixedString.endsWith(")"))
				{
					fixedString = fixedString.substring(0, fixedString.length() - 1);
				}
			}

			String delimiter = String.valueOf('"');

			if (fixedString.startsWith("'"))
			{
				delimiter = "'";
			}

			String[] inputPaths = fixedString.split(delimiter);


			for (int i = 0; i < inputPaths.length; i++)
			{
				String nextDirectory = inputPaths[i];

				if (!isBlank(nextDirectory))
				{
					formattedString.append(" ").append('"').append(nextDirectory).append('"');
				}
			}

			formattedString.append(")");
		}

		return formattedString.toString();
	}

	/**
	 * Sorts the list in place by toString ignoring case, so it must be modifiable. The wrappers
	 * are built in reverse order and Collections.sort is stable, so items equal ignoring case come
	 * out in the reverse of their input order.
	 */
	public static void sort(List sorted)
	{
         List sortList = new ArrayList();
         for (int i = (sorted.size() - 1); i >= 0 ; i--)
         {
				sortList.add(new ComparableObject(sorted.get(i)));
		 }
         Collections.sort(sortList);
         sorted.clear();
         for (int i = (sortList.size() - 1); i >= 0; i--)
         {
			ComparableObject sortedObject = (ComparableObject)sortList.get(i);
			sorted.add(0, sortedObject.getObject());
		 }
	}

	/**
	 * After String.trim, finds the first character that Strings.removeWhitespace keeps and cuts
	 * everything before it, dropping leading characters that String.trim leaves but that helper
	 * removes. Blank input is returned unchanged.
	 */
	public static String trim(String input)
	{
		if (!isBlank(input))
		{
			input = input.trim();
			String tempInput = Strings.removeWhitespace(input);
			int index = input.indexOf(tempInput.charAt(0));
			input = input.substring(index, input.length());
		}

		return input;
	}

	/**
	 * Opens a generated block comment with a fixed star prefix and the given text;
	 * generateBlockCommentEnd writes the matching close.
	 */
	public static String generateBlockCommentStart(String commentTxt)
	{
		StringBuilder builder = new StringBuilder();
		builder.append("/********    ").append(commentTxt).append(newline);		
		return builder.toString();
	}

	/**
	 * Closes the block started by generateBlockCommentStart with the localized end text between
	 * star runs, followed by two blank lines that separate it from the next generated code.
	 */
	public static String generateBlockCommentEnd()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(newline);
		builder.append("********    ").append(bundle.getString("ModelUtilities.Codegen.BlockCommentEnd.txt")).append("    ********/").append(newline);
		builder.append(newline);
		builder.append(newline);		
		return builder.toString();
	}
	
	/**
	 * Wrapper that makes any object sortable by its toString text ignoring case, so sort can order
	 * metadata objects without them being Comparable themselves.
	 */
	private static class ComparableObject implements Comparable
	{
		Object compareObject;

		ComparableObject(Object inputCompareObject)
		{
			compareObject = inputCompareObject;
		}

		Object getObject()
		{
			return compareObject;
		}

		/**
		 * Compares against the other wrapper's toString, which returns the wrapped object's text,
		 * so both sides use the same key.
		 */
		public int compareTo(Object obj)
		{
			return this.toString().compareToIgnoreCase(obj.toString());
		}

		public String toString()
		{
			return compareObject.toString();
		}
	}
}
