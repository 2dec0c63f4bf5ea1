package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.PhysicalTableCG;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdOMIUtil;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The AddDataModel performs data updates on either a cube or a shared dimension.
 */
public class AddDataModel {
	/**
	 * Class-level summary: one instance serves either a cube (olapCube set, sharedDim null) or a
	 * shared dimension (sharedDim set, olapCube null). Cube-only methods such as
	 * generateAddDataCode dereference olapCube, so they must not be called on a shared-dimension
	 * model.
	 */
	private static WAdminResource bundle = new WAdminResource(AddDataModel.class);

	private String placeCubeName;
	private String copyCubeName;
	
	public final static int UPDATE_IN_PLACE_ = 0;

	public final static int COPY_CUBE = 1;
	private OLAPSharedDimension sharedDim;
	private OLAPSchema placeOlapSchema;
	private OLAPSchema copyOlapSchema;
	private String updateTableName;
	private String drillTableOptions;
	private PhysicalTable updateTable;
	private String updateTableOptions;
	private String drillTableName;
	private PhysicalTable drillTable;
	private List updateableDimensions;
    private List nonUpdateableDimensions;
	private OLAPCube olapCube;
	private Tree folder;
	private boolean typeOfPlaceUpdate;
	private String handleMissingKeys;
	private TableSet tableSet;
	private boolean metadataRetrieved;
	private boolean drillTableChanged;
	private boolean isCube;
	private boolean isMLSDrillThru;

	/**
	 * Constructs an AddDataModel object.
	 * 
	 * @param inputOlapCube
	 *            The input OLAPCube.
	 * 
	 */
	public AddDataModel(OLAPCube inputOlapCube) throws OLAPException {
		// set default values
		olapCube = inputOlapCube;

		// In-place update is the default, so getName and getOLAPSchema return these values until
		// setTypeOfUpdate(COPY_CUBE) is called.
		placeCubeName = olapCube.getName();
		placeOlapSchema = olapCube.getAssociatedOLAPSchema();

		// The copy schema starts equal to the source schema; generateAddDataCode emits OUTSCHEMA
		// only when the two differ.
		copyOlapSchema = placeOlapSchema;

		typeOfPlaceUpdate = true;
		olapCube.setAddData(true);
		// cube vs shared dimension
		isCube = true;

		// mls
		LanguageSet languageSet = olapCube.getLanguageSet();
		// Captured once at construction; later changes to the cube's language set are not seen
		// unless setMLSDrillThruSupported is called.
		isMLSDrillThru = languageSet.isCubeMLSDrillThruSupported();
		
	}

	/**
	 * Constructs an AddDataModel object.
	 * 
	 * @param inputDim
	 *            The options to perform data update on a shared dimension
	 * 
	 * @throws OLAPException
	 *             when an error occurred while processing this method
	 * 
	 */
	public AddDataModel(OLAPSharedDimension inputDim) throws OLAPException {
		// set default values
		sharedDim = inputDim;

		// isCube stays false on this path, which makes the libname and metadata code skip the
		// drill table and star-schema dimension tables.
		placeCubeName = sharedDim.getName();
		placeOlapSchema = sharedDim.getAssociatedOLAPSchema();

		copyOlapSchema = placeOlapSchema;

		typeOfPlaceUpdate = true;
		sharedDim.setAddData(true);

	}

	/**
	 * Generates the code that can either be displayed (just code) or submitted
	 * (code with libname statements).
	 * 
	 * @param submitCode
	 *            A boolean indicating whether the code is to be submitted. If
	 *            false, the code will not contain any temporary libref
	 *            statements.
	 * @return code A StringBuffer containing the results of the code generation
	 */
	public StringBuffer generateAddDataCode(boolean submitCode)
			throws OLAPException {
		StringBuffer code = new StringBuffer();

		// SAS code  for PROC OLAP CUBE=
		StringBuffer sasOptions = olapCube.generateCodeSasCode();
		// Any user SAS code has to come before the libname statements and PROC OLAP so that it
		// runs first.
		if (!ModelUtilities.isBlank(sasOptions.toString())) {
			code.append(sasOptions);
		}
		
		// format code
		StringBuffer formatSearchOptions = generateCodeFormatSearchOptions();
		if (!ModelUtilities.isBlank(formatSearchOptions.toString())) {
			code.append(formatSearchOptions);
		}

		// tableSet is cached here because getSubmitLibnameCode and getDisplayLibnameCode read it.
		// It must be set before those calls.
		tableSet = olapCube.getTableSet();
		try {
			// Generate the libref statements
			if (submitCode) {
				code.append(getSubmitLibnameCode());
			} else {
				code.append(getDisplayLibnameCode());
			}
		} catch (final MdException error) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), error,
					OLAPException.SEVERE);
		} catch (final RemoteException re) {
			// On a RemoteException the libname code is left out and generation carries on, unless
			// handleRemoteException throws.
			Workspace.handleRemoteException(re);
		}

		// getUpdateTableName returns "" when no update table is set, so DATA and ADD_DATA are left
		// out below.
		StringBuffer tableName = new StringBuffer(getUpdateTableName());
        
		// Append the proc olap cube=
        code.append(ModelUtilities.newline);
		code.append(olapCube.generateCodeProcOlapCubeEquals(olapCube.getFolder(), false));
		code.append(ModelUtilities.newline);

		boolean addData = false;

		// Set the dtable
		if (!ModelUtilities.isBlank(tableName.toString())) {
			addData = true;
			// Check if the table has options
			String tableOptions = getUpdateTableOptions().trim();
			if (tableOptions.length() > 0) {
				// Append the default options
				StringBuffer tableOptionsBuffer = new StringBuffer(tableOptions);
				// Options are wrapped as dataset options. For example, "where=(x>1)" becomes
				// TABLE(where=(x>1)).
				tableOptionsBuffer.insert(0, "(").append(")");
				tableName.append(tableOptionsBuffer);
			}
			// add info
			code.append("   ");
			code.append("DATA                   = ").append(tableName);
			code.append(ModelUtilities.newline);
			code.append("   ");
			code.append("ADD_DATA");
			code.append(ModelUtilities.newline);
		}

		// An in-place update writes into the source cube. Otherwise OUTCUBE and OUTSCHEMA name the
		// copy, and each is emitted only when it differs from the source.
		if (typeOfPlaceUpdate) {

			code.append("   ");
			code.append("UPDATE_INPLACE");
			code.append(ModelUtilities.newline);
		} else {

			// name
			if (!olapCube.getName().equalsIgnoreCase(getName())) {
				String pathURL = null;
				try {
					MdOMIUtil mdUtil = Workspace.getMdFactory().getOMIUtil();
					getFolder();

					if (this.folder != null) {
						pathURL = mdUtil.getObjectPath(
								(MdObjectStore) this.folder
										.getObjectStore(),
								this.folder, false);
					}
				} catch (final MdException error) {
					throw new OLAPException(bundle
							.getString("MdException.GenericError.txt"), error,
							OLAPException.SEVERE);
				} catch (final RemoteException re) {
					throw new OLAPException(re.getLocalizedMessage(),
							OLAPException.SEVERE);
				}

				// Append the code for outcube name
				code.append("   ");
				// If no folder is resolved, pathURL stays null and the appended path begins with
				// the literal text "null".
				code.append("OUTCUBE                = ").append("\"").append(
						pathURL).append("/").append(getName()).append("\"");
				code.append(ModelUtilities.newline);
			}
			// OLAP Schema
			if (!olapCube.getAssociatedOLAPSchema().equals(getOLAPSchema())) {
				code.append("   ");
				code.append("OUTSCHEMA              = ").append("\"").append(
						getOLAPSchema()).append("\"");
				code.append(ModelUtilities.newline);
			}
		}

		// reachthrukcol
		PhysicalTable reachthruTable = getDrillTable();
		// Drill-through options are emitted only after setDrillTable was called and the chosen
		// table differs from the cube's current reach-through table.
		if (reachthruTable != null && drillTableChanged == true) {
			ReachThruTable original = tableSet.getReachThruTable();

			if (original == null || !original.equals(reachthruTable)) {
				SASLibrary reachthruLibrary = null;
				try {
					reachthruLibrary = LibraryUtil.getLibrary(reachthruTable,
							null);
					String reachThruLibRef = "";
					if (reachthruLibrary != null) {
						reachThruLibRef = reachthruLibrary.getLibref();
					}
					StringBuffer reachThruOptions = new StringBuffer(
							getDrillTableOptions());
					StringBuffer reachThruMemPref = ModelUtilities
							.getSasName(reachthruTable.getSASTableName());

					// Without MLS the table is written as one two-level name,
					// LIBREF.MEMBER(options). With MLS it is split into DTMEMPREF, DTLIBREF and
					// DTMEMPREFOPTS so that a member prefix can serve several languages.
					if (!isMLSDrillThru) {

						// generate the reach through column
						StringBuffer reachthruName = new StringBuffer();
						reachthruName.append(reachThruLibRef).append(
								".").append(reachThruMemPref);
						if (reachThruOptions.length() > 0) {
							reachThruOptions.insert(0, "(").append(")");
						}
						reachthruName.append(reachThruOptions);
						code.append("   ").append("DRILLTHROUGH_TABLE     = ")
								.append(reachthruName);
					} else {
						// mls locations for column
						code.append("   ").append("DTMEMPREF              = ")
								.append(reachThruMemPref).append(
										ModelUtilities.newline);
						// DTLIBREF is left out when the library could not be resolved, because
						// reachThruLibRef is then "".
						if (!ModelUtilities.isBlank(reachThruLibRef)) {
							code.append("   ").append(
									"DTLIBREF               = ").append(
									reachThruLibRef).append(
									ModelUtilities.newline);
						}
						if (!ModelUtilities.isBlank(reachThruOptions.toString())) {
							code.append("   ").append(
									"DTMEMPREFOPTS          = ").append("'")
									.append(reachThruOptions).append("'");
						}
					}
				} catch (final MdException error) {
					throw new OLAPException(bundle
							.getString("MdException.GenericError.txt"), error,
							OLAPException.SEVERE);
				} catch (final RemoteException re) {
					Workspace.handleRemoteException(re);
				}
				// Because UPDATE_DISPLAY_NAMES starts with a newline, it also ends the
				// DRILLTHROUGH_TABLE or DTMEMPREFOPTS line above, which does not end with one.
				code.append(ModelUtilities.newline).append("   ").append(
						"UPDATE_DISPLAY_NAMES");
				code.append(ModelUtilities.newline);
			}
		}
		// verify errors for missing dim keys are not set to default
		if (tableSet.isLoadStarSchema()
				&& !getHandleMissingKeys().equals("ERROR")) {
			code.append("   ").append("IGNORE_MISSING_DIMKEYS = ").append(
					getHandleMissingKeys());
			code.append(ModelUtilities.newline);
		}

		// Append the performance options:
		code.append(generatePerformanceOptions());

		// This semicolon ends the PROC OLAP statement. The METASVR statement and the DIMENSION
		// statements follow as separate statements.
		code.append(";").append(ModelUtilities.newline).append(
				ModelUtilities.newline);

		// Append the code for metasvr.
		if (submitCode) {
			code.append(olapCube.generateCodeMetasrvStatement(olapCube
					.getAssociatedOLAPSchema(), false));
		} else {
			code.append(olapCube.generateCodeMetasrvStatement(olapCube
					.getAssociatedOLAPSchema(), true));
		}
		code.append(ModelUtilities.newline);

		// Append the proc olap update options to the code.
		// If all dimensions have their default update options,
		// don't append the options.
		boolean updateAll = true;
		boolean tableChanged = false;
		boolean tableOptionsExist = false;
		
		boolean isStar = tableSet.isLoadStarSchema();
		
		List listOfDimensions = getUpdateableDimensions();
		OLAPDimension dimension;

		// Each updateable dimension gets a DIMENSION statement only when it needs a non-default
		// UPDATE_DIMENSION, a different table, or table options. Non-updateable dimensions are
		// never listed.
		for (int i = 0, size = listOfDimensions.size(); i < size; i++) {
			dimension = (OLAPDimension) listOfDimensions.get(i);
			
            String dimensionUpdate = dimension.getUpdateOption();
            
            // The default value depends on the load type. For star schemas it is OFF, except when
            // a fact table is added, where it is MEMBERS. For detail loads it is MEMBERS. Any
            // other value, and a null value, is treated as the default.
            if (isStar & addData){
            	if (dimensionUpdate != null && !dimensionUpdate.equals("MEMBERS")){
            		updateAll = true;
            	} else {
            		updateAll = false;
            	}
            } else {
	            if (isStar){
	            	if (dimensionUpdate != null
	    					&& !dimensionUpdate.equals("OFF")) {
	    				updateAll = true;
	    			} else {
	    				updateAll = false;
	    			}
	            } else {// update as cube
	            	if (dimensionUpdate != null
	    					&& !dimensionUpdate.equals("MEMBERS")) {
	    				updateAll = true;
	    			} else {
	    				updateAll = false;
	    			}
	            }
            }
			
			// check the table option
			tableChanged = (!dimension.getTable().equals(dimension
					.getAddDataTable()));
			String dimTableOptions = dimension.getAddDataTableOptions().trim();
			tableOptionsExist = dimTableOptions.length() > 0;
			if (updateAll || tableChanged || tableOptionsExist) {
				// append the dimension name
				code.append("   ").append("DIMENSION ").append(
						ModelUtilities.getSasName(dimension.getName()));
				code.append(ModelUtilities.newline);
				if (tableChanged || tableOptionsExist) {
					StringBuffer dimTableName;
					// table or the table options are changed
					if (tableChanged) {
						dimTableName = new StringBuffer(dimension
								.getAddDataTableName());
					} else {// table hasn't changed, but the options have
						// When only the options changed, the original table name is reused so that
						// the options still have a table to attach to.
						dimTableName = new StringBuffer(ModelUtilities
								.generateTableName(dimension.getTable()
										.getTable()));
					}
					if (tableOptionsExist) {
						// Append the default options
						StringBuffer tableOptionsBuffer = new StringBuffer(
								dimTableOptions);
						tableOptionsBuffer.insert(0, "(").append(")");
						dimTableName.append(tableOptionsBuffer);
					}

					code.append("   ")
							.append("   DIMTBL           = ").append(
									dimTableName);
					code.append(ModelUtilities.newline);

				}
				if (updateAll) {
					code.append("   ").append("   UPDATE_DIMENSION = ").append(
							dimensionUpdate);
					// add a new line
					code.append(ModelUtilities.newline);
				}
				code.append(";").append(ModelUtilities.newline).append(
						ModelUtilities.newline);
			}
		}
		// end the proc
		code.append("   ").append("RUN;");
		return code;
	}
    
    /**
     * Generates code for shared dimension update 
     * @param submitCode
     *            A boolean indicating whether the code is to be submitted.
     * @return A StringBuffer containing the results of the code generation
     * @throws OLAPException
     */
    public StringBuffer generateCodeSharedUpdate ( boolean submitCode ) throws OLAPException {
        StringBuffer code = new StringBuffer();
        // VALIDVARNAME=ANY comes first so that later PROC OLAP statements can use non-standard
        // column names.
        code.append("OPTIONS VALIDVARNAME=ANY;").append(ModelUtilities.newline);
        
        // SAS code  for PROC OLAP dim=
        StringBuffer sasOptions = sharedDim.generateCodeSasCode();
        if (!ModelUtilities.isBlank(sasOptions.toString())) {
            code.append(sasOptions);
        }
        tableSet = sharedDim.getTableSet();
        try {
            // Generate the libref statements
            if (submitCode) {
                code.append(getSubmitLibnameCode());
            } else {
                code.append(getDisplayLibnameCode());
            }
        } catch (final MdException error) {
            throw new OLAPException(bundle
                    .getString("MdException.GenericError.txt"), error,
                    OLAPException.SEVERE);
        } catch (final RemoteException re) {
            Workspace.handleRemoteException(re);
        }
        // The dimension update runs as a bare PROC OLAP, with the reconnection string, then
        // METASVR, and then the dimension statement.
        code.append (ModelUtilities.newline)
            .append ( "PROC OLAP" )
            .append (ModelUtilities.getReconnectionString())
            .append(";").append(ModelUtilities.newline);

     // Append the code for metasvr.
        if (submitCode) {
            code.append(sharedDim.generateCodeMetasrvStatement(placeOlapSchema, false));
        } else {
            code.append(sharedDim.generateCodeMetasrvStatement(placeOlapSchema, true));
        }
        code.append(ModelUtilities.newline);
        code.append(sharedDim.generateCodeProcOlapEquals(sharedDim.getFolder(), false));
        code.append(ModelUtilities.newline);

        // Get the UPDATE_DIMENSION option
        code.append("   ")
            .append("   UPDATE_DIMENSION = ").append(sharedDim.getUpdateOption()).append(ModelUtilities.newline);

        String dimTableOptions;
        StringBuffer dimTableName;
        // check the table options
        dimTableOptions = sharedDim.getAddDataTableOptions().trim();
        // append the dimension name
        dimTableName = new StringBuffer(sharedDim.getAddDataTableName());
        if (!ModelUtilities.isBlank(dimTableOptions)) {
            // Append the default options
            StringBuffer tableOptionsBuffer = new StringBuffer(
                    dimTableOptions);
            tableOptionsBuffer.insert(0, "(").append(")");
            dimTableName.append(tableOptionsBuffer);
        }
        
        // A DIMTBL line is always written, even when the add-data table name is blank.
        code.append("   ")
        .append("   DIMTBL           = ").append(
                dimTableName).append(";").append(ModelUtilities.newline);
        code.append("   ").append("RUN;");
        return code;
    }
    
    
	/**
	 * Generate performance options for ProcOLAP.
	 * 
	 * @throws OLAPException
	 */
	private StringBuffer generatePerformanceOptions() throws OLAPException {
		StringBuffer performanceCode = new StringBuffer();

		// check concurrent
		Integer performanceOptionConcurrent = olapCube
				.getPerformanceOptionConcurrent();
		// Each option is written only when a value is set and the user changed it, so unchanged
		// server defaults are left alone.
		if (performanceOptionConcurrent != null
				&& olapCube.changedPerformanceConcurrent) {
			// if you get it add it
			performanceCode.append("   ").append("CONCURRENT             = ")
					.append(performanceOptionConcurrent).append(
							ModelUtilities.newline);
		}
		// check maxthreads
		Integer performanceOptionMaxThreads = olapCube
				.getPerformanceOptionMaxThreads();
		if (performanceOptionMaxThreads != null
				&& olapCube.changedPerformanceMaxThreads) {
			performanceCode.append("   ").append("MAXTHREADS             = ")
					.append(performanceOptionMaxThreads).append(
							ModelUtilities.newline);
		}
		// check indexsort
		Integer performanceOptionIndexSortSize = olapCube
				.getPerformanceOptionIndexSortSize();
		// Append.
		if (performanceOptionIndexSortSize != null
				&& olapCube.changedPerformanceIndexSortSize) {
			performanceCode.append("   ").append("INDEXSORTSIZE          = ")
					.append(performanceOptionIndexSortSize).append(
							ModelUtilities.newline);
		}

		return performanceCode;
	}

	/**
	 * Generates the SAS code that stores the format search options and the
	 * SAS code of the cube in its metadata notes.
	 * 
	 * @return The result of the code generation.
	 */
	public StringBuffer generateUpdateFormatSASCode() throws OLAPException,
			RemoteException {
		StringBuffer dataStep = new StringBuffer();
		OLAPSchema schema = getOLAPSchema();
		String schemaName = schema.getName();
		String cubeName = getName();
		String preSASCode = olapCube.getSASCode();
		String formatCode = olapCube.getFormatSearchOptions();

		boolean foundSAS = false;
		boolean foundFormatCode = false;

		if (!ModelUtilities.isBlank(preSASCode)) {
			foundSAS = true;
		}

		if (!ModelUtilities.isBlank(formatCode)) {
			foundFormatCode = true;
		}

		// No DATA step is produced when both notes are blank, and the caller gets an empty buffer.
		if (foundSAS || foundFormatCode) {
			String reposName = olapCube.getRepositoryName();
			// Single quotes are turned into double quotes because the text is embedded in a
			// single-quoted SAS literal. formatCode is embedded without this conversion.
			String sasCode = getQuote(preSASCode);

			dataStep.append("options metarepository= '").append(reposName)
					.append("';").append(ModelUtilities.newline);
			dataStep.append("data _null_;").append(ModelUtilities.newline);
			dataStep.append("length uri name  noteURI forURI sasURI $256;")
					.append(ModelUtilities.newline);
			dataStep.append("found=0; ");
			dataStep.append("rc=1; ");
			dataStep.append("n=1; ");
			dataStep.append("uri=''; ");
			dataStep.append("name=''; ");
			dataStep.append("noteURI=''; ");
			dataStep.append("forURI=''; ");
			dataStep.append("sasURI=''; ");
			dataStep.append("foundSASCode=0; ");
			dataStep.append("foundFMT=0;").append(ModelUtilities.newline);

			// The first loop walks the schema's Cubes association until it finds the name. If no
			// match is found, uri keeps the last cube seen.
			dataStep.append("do while(rc > 0 & found = 0);").append(
					ModelUtilities.newline);
			dataStep.append("   rc=metadata_getnass(\"omsobj:OLAPSchema?@Name= '")
					.append(schemaName).append("'\",'Cubes',n,uri);").append(
							ModelUtilities.newline);
			dataStep
					.append(
							"   if rc > 0 then arc=metadata_getattr(uri,'Name',name);")
					.append(ModelUtilities.newline);
			dataStep.append("   if name='").append(cubeName).append("' ").append(
					"then found = 1;").append(ModelUtilities.newline);
			dataStep.append("   n=n+1;").append(ModelUtilities.newline);
			dataStep.append("end;").append(ModelUtilities.newline);

			dataStep.append("n=1; rc=1;").append(ModelUtilities.newline);

			// The second loop updates any existing OLAPFMTSEARCH and OLAPSASCode notes in place.
			// The found flags stop duplicate notes from being created below.
			dataStep.append("do while(rc > 0);").append(
					ModelUtilities.newline);
			dataStep.append("   rc=metadata_getnass(uri,'Notes',n,noteURI);")
					.append(ModelUtilities.newline);
			dataStep.append(
					"   if rc > 0 then arc=metadata_getattr(noteURI,'Name',"
							+ "name);").append(ModelUtilities.newline);
			dataStep.append("   if name = 'OLAPFMTSEARCH' then do;").append(
					ModelUtilities.newline);
			dataStep.append("      arc=metadata_setattr(noteURI,'StoredText','")
					.append(formatCode).append("');").append(
							ModelUtilities.newline);
			dataStep.append("      foundFMT=1;").append(ModelUtilities.newline);
			dataStep.append("   end;").append(ModelUtilities.newline);
			dataStep.append("   if name = 'OLAPSASCode' then do;").append(
					ModelUtilities.newline);
			dataStep.append("      arc=metadata_setattr(noteURI,'StoredText','")
					.append(sasCode).append("');").append(
							ModelUtilities.newline);
			dataStep
					.append("      foundSASCode=1;").append(ModelUtilities.newline);
			dataStep.append("   end;").append(ModelUtilities.newline);
			dataStep.append("   n=n+1;").append(ModelUtilities.newline);
			dataStep.append("end;").append(ModelUtilities.newline);

			// sas code
			if (foundSAS) {
				dataStep.append("if foundSASCode=0 then do;").append(
						ModelUtilities.newline);
				dataStep
						.append(
								"   rc=metadata_newobj('TextStore',sasURI,'OLAPSASCode',"
										+ "'',uri,'Notes');").append(
								ModelUtilities.newline);
				dataStep
						.append(
								"   arc=metadata_setattr(sasURI,\"StoredText\",'")
						.append(sasCode).append("');").append(
								ModelUtilities.newline);
				dataStep.append(
						"   arc=metadata_setattr(sasURI,'TextRole',"
								+ "'Olap SASCODE Description');").append(
						ModelUtilities.newline);
				dataStep
						.append("   arc=metadata_setattr(sasURI,'TextType',"
								+ "'Plain Text');")
						.append(ModelUtilities.newline);
				dataStep.append("end;").append(ModelUtilities.newline);
			}
			// format search options
			if (foundFormatCode) {
				dataStep.append("if foundFMT=0 then do;").append(
						ModelUtilities.newline);
				dataStep
						.append(
								"   rc=metadata_newobj('TextStore',forURI,'OLAPFMTSEARCH',"
										+ "'',uri,'Notes');").append(
								ModelUtilities.newline);
				dataStep.append(
						"   arc=metadata_setattr(forURI,'StoredText','")
						.append(formatCode).append("');").append(
								ModelUtilities.newline);
				dataStep
						.append(
								"   arc=metadata_setattr(forURI,'TextRole',"
										+ "'Olap FORMAT Description');").append(
								ModelUtilities.newline);
				dataStep
						.append("   arc=metadata_setattr(forURI,'TextType',"
								+ "'Plain Text');")
						.append(ModelUtilities.newline);
				dataStep.append("end;").append(ModelUtilities.newline);
			}
			// end the run
			dataStep.append("run;");
		}

		return dataStep;
	}

	/**
	 * Generates the libname code that is submitted with the update.
	 * 
	 * @return The result of the code generation.
	 */
	String getSubmitLibnameCode() throws OLAPException, MdException,
			RemoteException {
		// This opens a code session that is closed at the end of the method. Any exception thrown
		// in between skips closeSASCodeSession.
		WsAppServer appserver = WsAppServer.createDefaultAppServer();
		CodegenRequest codegenRequest = null;
		String source = null;
		PhysicalTableCG tablecg = null;

		// do the update table
		PhysicalTable updateTable = getUpdateTable();
		if (updateTable != null) {
			// The first table found seeds a single request. Every later table adds its access path
			// to that same request, so doCodegen can emit each library once.
			codegenRequest = new CodegenRequest(updateTable, appserver,
					1, true);

			codegenRequest.genReturnCodeSetup();
			codegenRequest.m_serverID = appserver.getServerContext().getFQID();
			codegenRequest.setCurrentServer(appserver.getServerContext());

			tablecg = (PhysicalTableCG) CodeGenUtil
					.getCodeGenClass(updateTable);

			tablecg.accessPath(codegenRequest);
		}
		// cubes only
		if (isCube) {
			getDrillTable();
			// check for drill table

			if (drillTable != null) {
				if (codegenRequest == null) {
					codegenRequest = new CodegenRequest(drillTable,
							appserver,
							1, true);

					codegenRequest.genReturnCodeSetup();
					codegenRequest.m_serverID = appserver.getServerContext()
							.getFQID();
					codegenRequest.setCurrentServer(appserver
							.getServerContext());
				}

				tablecg = (PhysicalTableCG) CodeGenUtil
						.getCodeGenClass(drillTable);

				tablecg.accessPath(codegenRequest);
			}
			// check load star
			if (tableSet.isLoadStarSchema()) {
				// go thru dimensions
				DimensionSet dimensionSet = olapCube.getDimensionSet();
				List listOfDimensions = dimensionSet.getCubeDimensions();
				OLAPDimension dimension;
				// go thru
				for (int i = 0, size = listOfDimensions.size(); i < size; i++) {
					dimension = (OLAPDimension) listOfDimensions.get(i);
					// get the table and add its access path to the request
					PhysicalTable table = dimension.getAddDataTable();
					// In a star schema every cube dimension's add-data table is added, including
					// dimensions that getUpdateableDimensions excludes.
					if (codegenRequest == null) {
						codegenRequest = new CodegenRequest(table,
								appserver,
								1, true);

						codegenRequest.genReturnCodeSetup();
						codegenRequest.m_serverID = appserver
								.getServerContext().getFQID();
						codegenRequest.setCurrentServer(appserver
								.getServerContext());

					}
					tablecg = (PhysicalTableCG) CodeGenUtil
							.getCodeGenClass(table);

					tablecg.accessPath(codegenRequest);
				}
			}
		}
		// generate code for all library schemas
		if (codegenRequest != null) {
			// source is null when there were no tables at all. generateAddDataCode then appends
			// the text "null".
			codegenRequest.doCodegen();
			source = codegenRequest.getSource();

			codegenRequest.cleanupCodeGen();
		}
		if (appserver != null) {
			appserver.closeSASCodeSession();
		}
		return source;
	}

	/**
	 * Generates SAS libname code.
	 * 
	 * @throws OLAPException
	 */
	StringBuffer getDisplayLibnameCode() throws OLAPException, MdException,
			RemoteException {
		// This list tracks libraries already written, so a library shared by several tables is
		// written only once (contains relies on SASLibrary.equals).
		List listOfLibnames = new ArrayList();
		StringBuffer libraryCode = new StringBuffer();

		PhysicalTable table = getUpdateTable();

		if (table != null) {
			SASLibrary library = LibraryUtil.getLibrary(table, null);
			// The update table's library is added without a duplicate check because it is always
			// the first one.
			listOfLibnames.add(library);
			libraryCode.append(getDisplayLibnames(library));
			libraryCode.append(ModelUtilities.newline);
		}

		// cubes only
		if (isCube) {
			getDrillTable();
			// check for drill table

			if (drillTable != null) {
				SASLibrary library = LibraryUtil.getLibrary(drillTable, null);
				if (!listOfLibnames.contains(library)) {
					listOfLibnames.add(library);
					libraryCode.append(getDisplayLibnames(library));
					libraryCode.append(ModelUtilities.newline);
				}
			}
			// check load star
			if (tableSet.isLoadStarSchema()) {
				// go thru dimensions
				DimensionSet dimensionSet = olapCube.getDimensionSet();
				List listOfDimensions = dimensionSet.getCubeDimensions();
				OLAPDimension dimension;
				SASLibrary sasLibrary;
				// go thru
				for (int i = 0, size = listOfDimensions.size(); i < size; i++) {
					dimension = (OLAPDimension) listOfDimensions.get(i);
					// get the table
					PhysicalTable dimTable = dimension.getAddDataTable();

					sasLibrary = LibraryUtil.getLibrary(dimTable, null);

					if (!listOfLibnames.contains(sasLibrary)) {
						libraryCode.append(getDisplayLibnames(sasLibrary));
						libraryCode.append(ModelUtilities.newline);
						listOfLibnames.add(sasLibrary);
					}
				}
			}
		}
		return libraryCode;
	}

	/**
	 * Generates the copy cube name from the place cube name.
	 * 
	 */
	private String generateName() {

		// The base is cut to 22 characters so that the timestamp suffix (at most 8 digits) keeps
		// the name within the 32-character SAS limit. When placeCubeName is not cut, the cube's
		// current name is used, which for cubes comes from the same source.
		if (placeCubeName.length() > 22) {
			copyCubeName = placeCubeName.substring(0, 22).trim();
		} else {
			copyCubeName = olapCube.getName();
		}
		// The calendar from a new DateFormat holds the current time. HOUR is 12-hour based, and
		// the parts are not zero-padded. For example, March 5 at 9:07 gives the suffix "3597".
		DateFormat dateFormat = DateFormat.getDateTimeInstance();
		// take the orginal cube name, and add month, day,
		// hour, + min
		Calendar calendar = dateFormat.getCalendar();
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR);
		int minutes = calendar.get(Calendar.MINUTE);
		StringBuffer generateName = new StringBuffer();
		// the cube name is cut to 22 chars to stay within the 32 char SAS limit
		generateName.append(copyCubeName).append(month).append(day).append(hour)
				.append(minutes);

		copyCubeName = generateName.toString();

		return copyCubeName;
	}

	/**
	 * Retrieves the table for the drill through column.
	 * 
	 * @return The drill table for the drill through column.
	 */
	public PhysicalTable getDrillTable() throws OLAPException {
		// get the drill table
		if (drillTable == null && metadataRetrieved == false) {
			// get all objects, since we need the table later
			TableSet tableSet = olapCube.getTableSet();
			ReachThruTable table = tableSet.getReachThruTable();
			if (table != null) {
				drillTable = table.getTable();
			}
			metadataRetrieved = true;
		}
		return drillTable;
	}

	/**
	 * Gets the drill through table options that can be specified for a drill
	 * through column.
	 * 
	 * @return The drill through table options.
	 */
	public String getDrillTableOptions() {
		if (drillTableOptions == null) {
			return "";
		}
		return drillTableOptions;
	}

	/**
	 * Gets the name of the drill through table associated with this cube, that
	 * can be specified for a drill through column.
	 * 
	 * @return The name of the drill through table.
	 */
	public String getDrillTableName() throws OLAPException {
		// check if the table was populated, if not populate it.
		if (drillTable == null) {
			getDrillTable();
		}
		if (drillTable != null) {
			drillTableName = ModelUtilities.generateTableName(drillTable);
		}

		if (drillTableName == null) {
			return "";
		}
		return drillTableName;
	}

	/**
	 * Gets how this cube handles a missing key error; defaults to ERROR.
	 */
	public String getHandleMissingKeys() {
		if (handleMissingKeys == null) {
			handleMissingKeys = "ERROR";
		}
		return handleMissingKeys;

	}

	/**
	 * Gets the name of the updated cube.
	 */
	public String getName() {
		// In-place updates always report the source name. A copy name is generated lazily the
		// first time it is needed.
		if (typeOfPlaceUpdate) {
			return placeCubeName;
		}
		if (copyCubeName == null) {
			generateName();
		}
		return copyCubeName;
	}

	/**
	 * Gets the OLAPCube that this AddDataModel object will be performing data
	 * updates on.
	 * 
	 * @return The OLAPCube.
	 */
	public OLAPCube getOLAPCube() {
		return olapCube;
	}

	/**
	 * Gets the OLAPSharedDimension that this AddDataModel object will be
	 * performing data updates on.
	 * 
	 * @return The OLAPSharedDimension.
	 */
	public OLAPSharedDimension getOLAPSharedDimension() {
		return sharedDim;
	}

	/**
	 * Gets the OLAPSchema where the newly updated cube will be stored.
	 * 
	 * @return The OLAPSchema.
	 */
	public OLAPSchema getOLAPSchema() {
		if (typeOfPlaceUpdate) {
			return placeOlapSchema;
		}
		return copyOlapSchema;
	}

	/**
	 * Gets the folder where the newly updated cube will be stored.
	 * 
	 * @return The folder.
	 */
	public Tree getFolder() throws OLAPException {
		if (folder == null) {
			folder = olapCube.getFolder();
		}
		return folder;
	}
	
	/**
	 * Replace any single quote with double quote, if necessary.
	 * @param input
	 * @return The input with single quotes replaced.
	 */
	public String getQuote ( String input ){
		String quoted = null;
		// Every single quote is replaced, not only unbalanced ones. For example, "it's" becomes
		// "it\"s". null is returned unchanged.
		if (  input != null && input.indexOf("'") >= 0){
			quoted = input.replaceAll("'", "\"");
		}
		else{
			quoted = input;
		}
		return quoted;
		
	}

	/**
	 * Gets the type of update.
	 * 
	 * @return The type of update.
	 */
	public int getTypeOfUpdate() {
		if (typeOfPlaceUpdate)
			return UPDATE_IN_PLACE_;

		return COPY_CUBE;

	}

	/**
	 * Gets the table that will be used to update the data for the cube.
	 * 
	 * @return The name of the data table.
	 */
	public String getUpdateTableName() throws OLAPException {
		if (updateTable == null) {
			return "";
		}
		// The name is recomputed from the table each time, so whatever setUpdateTableName stored
		// is overwritten here.
		updateTableName = ModelUtilities.generateTableName(updateTable);
		return updateTableName;
	}

	/**
	 * Gets the dimensions of the associated OLAPCube that cannot be updated.
	 * 
	 * @return The List of cube dimensions (OLAPDimension objects)
	 * @throws OLAPException
	 */
	public List getNonUpdateableDimensions() throws OLAPException {
	    // Both lists are built together by getUpdateableDimensions, so this call fills
	    // nonUpdateableDimensions.
	    if (nonUpdateableDimensions == null) {
	        getUpdateableDimensions();
	    }
	    return nonUpdateableDimensions;
	}
    
    /**
     * Gets all the dimensions being used by the associated OLAPCube that can be updatable
     * 
     * @return The List of cube dimensions (OLAPDimension objects)
     * @throws OLAPException
     */
	public List getUpdateableDimensions() throws OLAPException {
		// The lists are built once and cached. Later changes to the cube's dimensions are not
		// reflected.
		if (updateableDimensions == null) {
			updateableDimensions = new ArrayList();
            nonUpdateableDimensions = new ArrayList();
            DimensionSet dimensionSet = olapCube.getDimensionSet();
			TableSet tableSet = olapCube.getTableSet();
			boolean isStar = tableSet.isLoadStarSchema();
			LoadTable factTable = tableSet.getLoadTable();
			DimensionTable dimensionTable;
			OLAPDimension dimension;
            
			List listOfDimensions = dimensionSet.getCubeDimensions();

			for (int i = 0, size = listOfDimensions.size(); i < size; i++) {
				dimension = (OLAPDimension) listOfDimensions.get(i);
				// in a star schema, skip dimensions whose table is the fact table
				if ((isStar && (dimensionTable = dimension.getTable()) != null
						&& (factTable != null && dimensionTable
						.equals(factTable)))) {
					continue;
					} else {
				        if (dimension.isUpdateable()) {
			                updateableDimensions.add(dimension);
			            } else {
			                nonUpdateableDimensions.add(dimension);    
			            }
	        
				    }
			}

		}
		return updateableDimensions;
	}

	/**
	 * Gets the PhysicalTable that will be used to update the data in the cube.
	 * 
	 * @return The PhysicalTable that will be used to update the data in the
	 *         cube.
	 */
	public PhysicalTable getUpdateTable() {
		return updateTable;
	}

	/**
	 * Gets the data table options that will be used to update the data in the
	 * cube.
	 * 
	 * @return The data table options that will be used to update the data in the
	 *         cube.
	 */
	public String getUpdateTableOptions() {
		if (updateTableOptions == null) {
			return "";
		}
		return updateTableOptions;
	}

	/**
	 * Checks the type of OLAPCube that this AddDataModel object is performing
	 * data updates on.
	 * 
	 * @return true if the input OLAPCube
	 */
	public boolean isAddDataForCube() {
		// true means this model was built for a cube, and false means it was built for a shared
		// dimension.
		if (olapCube != null)
			return true;
		return false;
	}

	/**
	 * If the input cubes schema or associated dimensions are all mls flagged
	 */
	public boolean isMLS ( ) throws OLAPException{
		boolean isLanguageSupported = false;
		if (olapCube != null) {
			LanguageSet languageSet = olapCube.getLanguageSet();
			isLanguageSupported = languageSet.isCubeMultipleLanguageSupported();
		}
		return isLanguageSupported;
	}

	/**
	 * If the input cubes have mls enabled drill through columns
	 */
	public boolean isMLSDrillThruSupported() {
		return isMLSDrillThru;
	}

	/**
	 * Sets the MLSDrillThru boolean for both the cube and shared dimension.
	 * 
	 */
	public void setMLSDrillThruSupported ( boolean newSetting ) {
		isMLSDrillThru = newSetting;

	}

	/**
	 * Sets the folder for the updated cube.
	 * 
	 * @param inputFolder
	 *            The folder for the updated cube.
	 */
	public void setFolder(Tree inputFolder) {
		folder = inputFolder;
	}

	/**
	 * Sets the HandleMissingKeys argument for the updated cube.
	 * 
	 * @param inputHandle
	 *            The HandleMissingKeys argument for the updated cube.
	 */
	public void setHandleMissingKeys(String inputHandle) {
		handleMissingKeys = inputHandle;
	}

	/**
	 * Sets the name of the updated cube. Noticed this method does not perform
	 * any validation. You would need to call verifyNameSchemaFolder() to get
	 * validation.
	 * 
	 * @param inputName
	 *            The name of the updated cube.
	 */
	public void setName(String inputName) {
		// Ignored for in-place updates, so set the update type to COPY_CUBE first.
		if (!typeOfPlaceUpdate)
			copyCubeName = inputName;

	}

	/**
	 * Sets the OLAPSchema where the newly updated cube will be stored.
	 * 
	 * @param inputSchema
	 *            The OLAPSchema where the newly updated cube will be stored.
	 */
	public void setOLAPSchema(OLAPSchema inputSchema) {
		if (!typeOfPlaceUpdate)
			copyOlapSchema = inputSchema;

	}

	/**
	 * Sets the type of update.
	 * 
	 * @param inputTypeUpdate
	 *            The type of update.
	 */
	public void setTypeOfUpdate(int inputTypeUpdate) {
		// Any value other than UPDATE_IN_PLACE_ selects a copy.
		if (inputTypeUpdate == UPDATE_IN_PLACE_)
			typeOfPlaceUpdate = true;
		else
			typeOfPlaceUpdate = false;
	}

	/**
	 * Sets the table that will be used to update the data for the cube.
	 * 
	 * @param inputTable
	 *            The name of the data table.
	 */
	void setUpdateTableName(String inputTable) {
		updateTableName = inputTable;
	}

	/**
	 * Sets the options that will be used with the data table, and is used to
	 * update the data in the cube.
	 * 
	 * @param inputOptions
	 *            The table options that will be used to update the data in the
	 *            cube.
	 */
	public void setUpdateTableOptions(String inputOptions) {
		updateTableOptions = inputOptions;
	}

	/**
	 * Sets the table that will be used to update the data for the cube.
	 * 
	 * @param inputTable
	 *            The data table.
	 */
	public void setUpdateTable(PhysicalTable inputTable) throws OLAPException {
		updateTable = inputTable;
		if (inputTable != null) {
			setUpdateTableName(ModelUtilities.generateTableName(updateTable));
		} else {
			setUpdateTableName(null);
		}
	}

	/**
	 * Sets the drill table that will be used in cubes that have been set
	 * for REACHTHRU locations.
	 * 
	 * @param inputDrillTable
	 *            The table.
	 */
	public void setDrillTable(PhysicalTable inputDrillTable)
			throws OLAPException {
		drillTable = inputDrillTable;
		// This marks the drill table as chosen by the user, which is what makes
		// generateAddDataCode emit drill-through options.
		setDrillTableName(ModelUtilities.generateTableName(drillTable));
		drillTableChanged = true;
	}

	/**
	 * Sets the options that will be used with the drill table, and is used to
	 * set drill through columns.
	 * 
	 * @param inputOptions
	 *            The drill table options that will be used to update the drill
	 *            through columns.
	 */
	public void setDrillTableOptions(String inputOptions) {
		drillTableOptions = inputOptions;
	}

	/**
	 * Sets the name of the drill through table.
	 * 
	 * @param inputDrillTableName
	 *            The table name.
	 */
	void setDrillTableName(String inputDrillTableName) {
		drillTableName = inputDrillTableName;
	}

	/**
	 * Updates the metadata associated with the cube.
	 * 
	 * @throws OLAPException
	 *             when an error occurs
	 */
	public void updateMetadata() throws OLAPException {
	    if (isCube) {
    		Cube cube = (Cube) olapCube.metadataObject;
    		if (cube != null) {
    			try {
    				// The notes are written before touch and updateMetadataAll so that they are
    				// saved together with the rest of the cube.
    				olapCube.updateNotesMetadata();

    				cube.touch();

    				// The job that builds the cube, if there is one, is touched too so that its
    				// metadata is saved along with the cube.
    				Job jobCube = ModelUtilities.getJobCube(cube);

    				if (jobCube != null)
    					jobCube.touch();

    				cube.updateMetadataAll();
    			} catch (final MdException mdError) {
    				throw new OLAPException(mdError.getMessage(), mdError,
    						OLAPException.SEVERE);
    			} catch (final RemoteException re) {
    				throw new OLAPException(re.getMessage(), re,
    						OLAPException.SEVERE);
    			}
    		}
	    } else {
            updateSharedDimensionMetadata();
	    }
	}
    
    public void updateSharedDimensionMetadata() throws OLAPException {
        // metadataObject is read before sharedDim is checked for null, so the later check cannot
        // guard this line.
        SharedDimension dim = (SharedDimension)sharedDim.metadataObject;
        
        if (sharedDim != null) {
            try {
                dim.touch();
                dim.updateMetadataAll();
            } catch (MdException mdError) {
                throw new OLAPException(mdError.getMessage(), mdError,OLAPException.SEVERE);
            } catch (final RemoteException re) {
                throw new OLAPException(re.getMessage(), re,OLAPException.SEVERE);
            }
        }
    }

	/**
	 * Validates the new name, schema and folder.
	 * 
	 */
	public void verifyNameSchemaFolder() throws OLAPException {
		try {
			// Only copy updates are checked. An in-place update keeps the existing name, schema
			// and folder.
			if (!typeOfPlaceUpdate) {
				// This call makes sure copyCubeName has been generated before it is validated.
				getName();
				if (copyCubeName == null
						|| copyCubeName.equalsIgnoreCase(olapCube.getName())) {
					throw new OLAPException(bundle
							.getString("CubeUpdate.NameNeedsToChange.txt"),
							null, OLAPException.ERROR);
				}
				// put limitations
				if (copyCubeName.length() > 32) {
					// sas limits 32 chars for public objects
					throw new OLAPException(bundle
							.getString("Model.SASName.txt"), null,
							OLAPException.ERROR);
				}
				ModelUtilities.verifyPublicTypeName(copyCubeName);
				getOLAPSchema();
				if (copyOlapSchema == null)
					throw new OLAPException(bundle
							.getString("OLAPCube.NoSchemaSelected.txt"), null,
							OLAPException.ERROR);
				if (!ModelUtilities.canWrite("OLAPSchema", copyOlapSchema))
					throw new OLAPException(bundle.formatString(
							"OLAPcube.NoWriteSchema.fmt.txt", copyOlapSchema
									.getName()),
							OLAPException.ERROR);
				// The name has to be unique both in the target schema and in the target folder.
				boolean unique = ModelUtilities.isCubeNameUniqueToOLAPSchema(
						copyCubeName, getOLAPSchema());
				if (!unique) {
					throw new OLAPException(bundle
							.getString("OLAPCube.CubenameUniqueToSchema.txt"),
							null, OLAPException.ERROR);
				}
				getFolder();
				if (folder == null)
					throw new OLAPException(bundle
							.getString("OLAPCube.NoFolder.txt"),
							OLAPException.ERROR);
				if (!ModelUtilities.getPermissionFromId("WriteMemberMetadata", folder.getCMetadataType(), folder.getFQID()))
					throw new OLAPException(bundle.formatString(
							"OLAPCube.NoWriteFolder.fmt.txt", folder.getName()),
							OLAPException.ERROR);
				boolean uniqueFolder = ModelUtilities
						.isCubeNameUniqueToFolder(copyCubeName, folder);
				if (!uniqueFolder) {
					throw new OLAPException(bundle
							.getString("OLAPCube.CubenameUniqueToFolder.txt"),
							null, OLAPException.ERROR);
				}
			}
		} catch (RemoteException e) {
			throw new OLAPException(e.getMessage(), e,
					OLAPException.SEVERE);
		}
	}

	/**
	 * Validates the new source.
	 * 
	 */
	public void verifySource() throws OLAPException {
		tableSet = olapCube.getTableSet();
		boolean isDetail = tableSet.isLoadDetailTable();
		if (updateTable == null && isDetail) {
			throw new OLAPException(bundle
					.getString("CubeUpdate.NoSource.txt"), null,
					OLAPException.ERROR);
		}
		LoadTable originalTable = tableSet.getLoadTable();
		if (updateTable != null) {
			// The new source has to be structurally similar to the cube's original load table,
			// otherwise the add is rejected. Only a detail-table load requires an update table at
			// all.
			boolean result = originalTable.isSimilar(updateTable);
			if (!result) {
				String updateTableName = ModelUtilities
						.generateTableName(updateTable);
				throw new OLAPException(bundle.formatString(
						"CubeUpdate.PickAnotherTable.fmt.txt", updateTableName),
						OLAPException.ERROR);
			}
		}

	}

	
	
	public void verifyDimensionSource(OLAPDimension dimension) throws OLAPException {
		PhysicalTable updateTable = dimension.getAddDataTable();
		
		if(updateTable == null) {
			throw new OLAPException(bundle
					.getString("CubeUpdate.NoSource.txt"), null,
					OLAPException.ERROR);
		}
		
		if (!dimension.isSimilar(updateTable)) {
			String originalTableName = null;
			
			// The original table for the message comes from the cube dimension or from the shared
			// dimension, depending on which this model was built for.
			if (isCube) {
				originalTableName = ModelUtilities.generateTableName(dimension.getTable().table);
			}else {
				originalTableName =  ModelUtilities.generateTableName(sharedDim.getSharedDimensionTable().table);
			}
			
			String currentTable = ModelUtilities.generateTableName(updateTable);
			throw new OLAPException(bundle.formatString(
					"CubeUpdate.PickAnotherTableDim.fmt.txt", currentTable, dimension.getName(), originalTableName),
					OLAPException.ERROR);
		}

	}
	/**
	 * Generates the SAS code for SAS libnames
	 * 
	 */
	private StringBuffer getDisplayLibnames(SASLibrary sasLibrary)
			throws OLAPException {
		StringBuffer sasLibraryCode = new StringBuffer();

		try {
			// Bare "\n" line breaks in the access path are turned into ModelUtilities.newline so
			// the generated code uses one line-ending style.
			sasLibraryCode.append(ModelUtilities.trim(LibraryUtil.getAccessPath(
					sasLibrary).toString().replaceAll("\n", ModelUtilities.newline)));

		} catch (final MdException error) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), error,
					OLAPException.SEVERE);
		} catch (final RemoteException re) {
			Workspace.handleRemoteException(re);
		}

		return sasLibraryCode;
	}

	/**
	 * Generates the format search Options for the cube.
	 */
	StringBuffer generateCodeFormatSearchOptions() throws OLAPException {
		StringBuffer sasFormats = new StringBuffer();
		String formatSearchOptions = olapCube.getFormatSearchOptions();

		if (!ModelUtilities.isBlank(formatSearchOptions)) {
			sasFormats.append("OPTIONS FMTSEARCH = (").append(formatSearchOptions).append(
					");").append(ModelUtilities.newline).append(ModelUtilities.newline);
		}

		return sasFormats;
	}

}
