package com.ralnoro.olapadmin.migration;

import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.batch.BatchDriver;
import com.ralnoro.metadata.promotion.Log;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.File;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdLibGenInterface;
import com.ralnoro.metadata.remote.MdModelUtil;
import com.ralnoro.metadata.remote.MdOMIUtil;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.Text;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.text.Message;
import com.ralnoro.util.Strings;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.Workspace;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * <p>
 * Writes a short-form PROC OLAP SAS program for each cube found on the
 * metadata server.
 * </p>
 * 
 */
public class CubeShortForm extends BatchDriver
{
   /**
    * Uses the platform line separator, so the generated SAS files get native line endings, not a
    * fixed "\n".
    */
   private final String newline = System.getProperty("line.separator");   

   // string literals needed in the process
   private static final String PROCOLAP = "PROC OLAP"; //$NON-NLS-1$
   private static final String CUBEEQUALS = "   CUBE     = "; //$NON-NLS-1$
   private static final String METASVR = "   METASVR"; //$NON-NLS-1$
   private static final String OLAPSCHEMA = "      OLAP_SCHEMA = "; //$NON-NLS-1$   
   private static final String VALIDVARNAMESYNTAX = "OPTIONS VALIDVARNAME=ANY;"; //$NON-NLS-1$
   private static final String VALIDVARNAME = "VALIDVARNAME";
   private static final String VALIDVARNAMESMALL = "validvarname"; //$NON-NLS-1$
   private static final String STARDIM = "STARDIM"; //$NON-NLS-1$
   private static final String STARFACT = "STARFACT"; //$NON-NLS-1$
   private static final String AGGREGATE = "AGGREGATE"; //$NON-NLS-1$
   private static final String FORMATSEARCH = "OPTIONS FMTSEARCH = ("; //$NON-NLS-1$
   private static final String RUN = "   RUN;"; //$NON-NLS-1$
   private static final String OLAP_SASCODE = "OLAPSASCode"; //$NON-NLS-1$
   private static final String SEMICOLON = ";"; //$NON-NLS-1$
   private static final String PREPROCESS = "PreProcess"; //$NON-NLS-1$
   private static final String POSTPROCESS = "PostProcess"; //$NON-NLS-1$
   private static final String FIRSTCOMMENT = "/***************************"; //$NON-NLS-1$
   private static final String LASTCOMMENT = "***************************/"; //$NON-NLS-1$
   
   private String directory; //directory the SAS files are written to
   private String systemtype; //system type for output zos or not
   
   private Cube jomaCube; //holds a cube
   private Job jomaJob; //holds a job
   
   	//holds list of cube Associations during extraction, rebuilt by getCubeAssociations().
   	private static List cubeAssociations;   
   	
   
   
	/**
	 * Definition string to control partial metadata extraction of cubes.
	*/
   public static final String READ_CUBE_TEMPLATE = "<Templates>" + //$NON-NLS-1$
													"<ClassifierMap><ClassifierSources/><TransformationSources/><Steps/></ClassifierMap>" + //$NON-NLS-1$
													"<TransformationStep><Activities/></TransformationStep>" + //$NON-NLS-1$
													"<TransformationActivity><Jobs/></TransformationActivity>" + //$NON-NLS-1$
													"<Job><TransformationSources/><TransformationTargets/></Job>" + //$NON-NLS-1$
													"<Transformation><isUserDefined/><TransformRole/><SourceCode/></Transformation>" + //$NON-NLS-1$
													"<TextStore><StoredText/></TextStore>" + //$NON-NLS-1$
													"<File><FileName/></File>" + //$NON-NLS-1$									
													"</Templates>"; //$NON-NLS-1$
									
    /**
     * Creates a new CubeShortForm.
     */
    private CubeShortForm()
    {
       super();
      // These prefixes name the log file and logging context that initialize() passes to
      // Log.initAlreadyConfiguredLogger.
      _logFilePrefix = "CSMigration"; //$NON-NLS-1$
      _logContextName = "com.ralnoro.olapadmin.migration"; //$NON-NLS-1$
      
    }

    /**
     * Creates a logical batch driver from the supplied arguments. This is for
     * non-interactive creation of the driver.
     * 
     * @param host The host name of the SAS Metadata server.
     * @param port The port number of the SAS Metadata server.
     * @param user The SAS Metadata user id.
     * @param password The SAS Metadata password.
     */
    public CubeShortForm( String host, String port, String user, String password )
    {
        this();
        setConnection( host, port );
        setCredential( user, password );

    }

    /**
     * Creates an interactive batch driver from the supplied connection
     * information. The connection information must identify an already created
     * session.
     * @param session Session context from which the root logical factory is
     * obtained.
     * @exception ServiceException If the logical services cannot be obtained.
     * @exception RemoteException If the logical services cannot be obtained.
     * @see #_session
     */
    public CubeShortForm( SessionContextInterface session ) throws ServiceException,
            java.rmi.RemoteException
    {
        this();
        setConnection( session );
    }
    
    /**
     * Helper method to return all associations we need for an cube being processed.
     * @return List of associations
     */
    private static List getCubeAssociations()
    {
        // A new list is built on every call, so the caller can never see entries left over from an
        // earlier cube.
        cubeAssociations = new ArrayList();

        cubeAssociations.add( "AssociatedOLAPSchema" ); //$NON-NLS-1$
        cubeAssociations.add( "ReachThruTables" ); //$NON-NLS-1$
        cubeAssociations.add( "TargetClassifierMaps" ); //$NON-NLS-1$
        cubeAssociations.add( "Notes" ); //$NON-NLS-1$
        cubeAssociations.add( "TargetTransformations" ); //$NON-NLS-1$
        cubeAssociations.add( "Trees" ); //$NON-NLS-1$
        
        return cubeAssociations;
    }    
    
    /**
     * Exit status is 0 on success and 8 on a parse or run failure, combined by OR with the
     * driver's own return code.
     */
    public static void main( String[] args )
    {
    	CubeShortForm shortForm = new CubeShortForm();
    	
        int rc = 0; // 0 = OK, > 0 = ERROR
                
        try
        {        	        	
        	// Parsing with no arguments only sets _help, so the help branch below runs before any
        	// connection is attempted.
        	shortForm.parse( args ); //calls parse from this class

        	if( shortForm._help )
        	{            			  
        		// Print sepcial set of options which exclude any that are not applicable 
        		HelpFormatter help = new HelpFormatter();
        		// "debug" is left out of the printed help, though parse still accepts it.
        		String[] exclusions = {  "debug" }; //$NON-NLS-1$              		
        		Options helpOptions = getHelpOptions( shortForm._options, exclusions );        		
        		
        		help.printHelp( 80, 
        				getUsage( help ),
        				RB.getStringResource( "AbstractPromotionDriverOptions.Options.txt" ), //$NON-NLS-1$
        				helpOptions, null );

        		return;
        	}
        	
        	// initialize() must run before createShortFormFiles(), which depends on the Workspace
        	// and metadata factory set up here.
        	shortForm.initialize(); 
        	shortForm.validateSetup();
        	
        	//Main loop does work in CubeShortForm.
        	shortForm.createShortFormFiles();
        }
        catch( ParseException e )
        {
            System.err.println( RB.getStringResource( "BatchOLAPCubeSvrMigration.InvalidOptions.log" ) ); //$NON-NLS-1$
            System.err.println( e.getLocalizedMessage() );
            rc = 0x08;
        }
        catch( Exception e )
        {
            String msg = Message.format( RB.getResources(),
                                         "BatchOLAPCubeSvrMigration.Failed.fmt.txt", //$NON-NLS-1$
                                         e.getLocalizedMessage() );
            System.err.println( msg );
            rc = 0x08;
        }
        finally
        {
            // shortForm is assigned before the try block, so this check always passes.
            if( shortForm != null )
            {
                // OR keeps any error bit, so a driver failure is not hidden when rc is 0, and an 8
                // set here is never cleared.
                rc |= shortForm.getReturnCode();                
                //report the log file name, if there is one
                String logFileName = shortForm.getLogFileName();
                if( logFileName != null )
                {
                    System.out.println( Message.format( RB.getResources(),
                                                        "BatchOLAPCubeSvrMigration.ViewLog.fmt.txt", //$NON-NLS-1$
                                                        logFileName ) );
                }
            }
        }

        System.exit( rc );
    }
    
    
    
    /**
     * Called to initialize common properties that can be deduced from the parsed
     * command line options.
     * @throws ServiceException
     * @throws java.rmi.RemoteException
     * @see #_session
     * @see #_factory
     * @see #_debug
     */
    @Override
    public void initialize() throws ServiceException,
                               LogicalTypeException,
                               java.rmi.RemoteException
    {
    
      // super.initialize() must come first, since _session, _factory and _debug are set from it.
      super.initialize();
      
      //Initialize our logging.
      Log.initAlreadyConfiguredLogger( _logContextName, _logFileName );

      //Make sure there's a workspace; create one if not.
      if( Workspace.getWorkspace() == null )
      {
         try
         {
            // 1. Start-up special parameters
            //    -serverLog writes server and metadata server logs to file
            //    -debug writes debug and traces to file
            if( _debug )
            {
               String[] args =
               { "-serverLog", "-debug" };
               // These flags must reach Workspace before it is constructed, or its server and
               // debug logging stays off.
               Workspace.processCommandLineArguments( args );
            }

            // 2. Create Workspace from session and set default repository to Foundation
            Workspace wksp = new Workspace( _session );
            CMetadata foundationRepos = _factory.getOMIUtil().getFoundationRepository();
            // When no foundation repository is found, the workspace keeps its own default
            // repository.
            if( foundationRepos != null )
            {
               wksp.setDefaultRepository( foundationRepos );
            }
         }
         catch( MdException e )
         {
            throw new ServiceException( e );
         }
      }        
    }
    
    public void createShortFormFiles() throws MdException, RemoteException
    {
    	MdObjectStore store = Workspace.getMdFactory().createObjectStore(); 
    	//On zos all cubes are written to a single file
        boolean isZOS = false;
        
        // The match is exact and case-sensitive, so "ZOS" takes the one-file-per-cube path.
        if ( systemtype.equals("zos") )
        {
        	isZOS = true;
        }

    	// getCubes returns null when an MdException or RemoteException is swallowed, and size()
    	// below would then throw.
    	List listOfCubes = getCubes( store );
    	
    	//Loop on each cube and write its code to a file in directory
    	int size = listOfCubes.size();
    	for ( int i = 0; i < size; i++ )
    	{
    		Cube nextCube = (Cube) listOfCubes.get( i );
    		if ( nextCube != null )
    		{
    			jomaCube = nextCube;
    			
    			// The 12 sets how deep associations are fetched in one call, so the getters below
    			// read loaded data instead of making more server round trips.
    			Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths( jomaCube, 
    																		null,
    																		getCubeAssociations(), //list of associations
    																		CubeShortForm.READ_CUBE_TEMPLATE, 
    																		12 );
    			jomaJob = getJob();
    			
    			if ( isZOS == false )
    			{
    				// The cube name goes into a file path, so a name such as "../x" could point
    				// outside directory; the check below guards against that.
    				String newDirectory = directory + "/" + jomaCube.getName() + ".sas"; 
    				// When this check fails, the cube is reported and skipped, and the remaining
    				// cubes are still processed.
    				if ( isInsideDirectory( directory, newDirectory ) )
    				{
    					saveShortProcCode( newDirectory );
    				}
    				else
    				{
    					System.err.println( "Skipping cube, file is outside the output directory: " + newDirectory ); //$NON-NLS-1$
    				}
    			}
    			else
    			{
    				// Every cube goes to the same file, and saveShortProcCode opens in append
    				// mode, so reruns add to what is already there.
    				saveShortProcCode( directory + "/" + "Cubes.sas" );
    			}    			
    		}
    	}
    	if ( store != null )
    	{
    		store.dispose();
    	}
    }
    
    /**
     * Checks that a file path lies within the given base directory.
     * @param base the base directory
     * @param path the file path
     * @return true if the path resolves to a location inside base
     */
    private static boolean isInsideDirectory( String base, String path )
    {
    	try
    	{
    		String basePath = new java.io.File( base ).getCanonicalPath();
    		String targetPath = new java.io.File( path ).getCanonicalPath();
    		// The trailing separator stops a sibling like "/out2" from matching the base "/out".
    		// Example: base "/out" becomes prefix "/out/", and "/out2/a.sas" is then rejected.
    		String prefix = basePath.endsWith( java.io.File.separator ) ? basePath : basePath + java.io.File.separator;
    		// Because this is a strict prefix test, a target equal to the base directory itself
    		// returns false.
    		return targetPath.startsWith( prefix );
    	}
    	catch( IOException error )
    	{
    		// A path that cannot be resolved is treated as outside the directory.
    		return false;
    	}
    }
    
    /**
    * Parses the supplied command line parameters.
    * @param args The command line arguments to be parsed.
    * @exception ParseException If any of the arguments are invalid.
    */
    @Override
    protected void parse( String[] args ) throws ParseException,
                                         MissingOptionException
    {
    	// First of all, intercept the no arguments case. If no
        // arguments supplied just print help via the normal routine
        _options = new CubeShortFormOptions();
        
        if ( args == null || args.length == 0 )
        {
            _help = true;
            return;
        }    	
        
    	super.parse( args ); //call common options parsing for parent of driver

        if( _help )
        {
            return;
        }
    	
        //Test for directory
        directory = _commandLine.getOptionValue( "directory" ); //$NON-NLS-1$
        // Both options are required, so super.parse would have failed if either were missing. Only
        // a blank value triggers help here, and a value of all spaces counts as blank.
        if ( directory.trim().length() == 0 && _help == false )
        {
        	_help = true;
        }
        
        //systemtype for zos vs non zos
        systemtype = _commandLine.getOptionValue( "systemtype" ); //$NON-NLS-1$
        if ( systemtype.equals( "" ) && _help == false )
        {
        	_help = true;
        }
    }
    
    /**
     * Returns the cube note named "OLAPSASCode", trimmed, or a single space when there is none.
     */
    private String generateSASCode() throws MdException, RemoteException
    {
    	String sasCode = null;    	
    	TextStore storedSASCode = null;    
    		
    	AssociationList cubeNotes = jomaCube.getNotes(); //cube level notes holding comments and code
    	
    	boolean found = false;
    	// Searches from the end, so when several notes share the name, the last one wins. The
    	// non-short-circuit & gives the same result here.
    	for ( int i = cubeNotes.size() - 1; i >= 0 & found == false; i-- )
    	{
    		TextStore note = (TextStore) cubeNotes.elementAt(i);
    		
    		if ( note.getName().equals( "OLAPSASCode" ) )
    		{
    			storedSASCode = note;
    			found = true;
    		}
    	}
    	
    	if ( storedSASCode != null )
    	{
    		sasCode = storedSASCode.getStoredText().trim();
    	}
    	else
    	{
    		// A single space instead of null, so the indexOf checks and the write in
    		// saveShortProcCode never receive null.
    		sasCode = " ";
    	}
    	return sasCode;
    }
    
    /**
     * Follows only the first entry at each level: map, then step, then activity, then job. Any
     * empty level yields null.
     */
    private Job getJob() throws MdException, RemoteException 
    {
        jomaJob = null;
	    
	    AssociationList classMap = jomaCube.getTargetClassifierMaps();
	
	    // Define Our "stack" iterator (of Metadata or null objects
	    TransformationStep ts = null;
	    ClassifierMap loadMap = null;
	    AssociationList steps = null;
	    AssociationList jobs = null;
	    AssociationList activities = null;
	    TransformationActivity activity = null;
	
	    // Loading ETL Map . . .
	    if( classMap != null && !classMap.isEmpty() )
	    {
	        loadMap = (ClassifierMap) classMap.get( 0 );
	    }
	
	    // Get all the Tranformations steps in the ETL Map
	    if( loadMap != null )
	    {
	        steps = loadMap.getSteps();
	    }
	
	    // . . . and the tranformation step
	    if( steps != null && !steps.isEmpty() )
	    {
	        ts = (TransformationStep) steps.get( 0 );
	    }
	
	    // Next, get one of the ETL activities of this step.
	    if( ts != null )
	    {
	        activities = ts.getActivities();
	    }
	
	    // . . . the activity 
	    if( activities != null && !activities.isEmpty() )
	    {
	        activity = (TransformationActivity) activities.get( 0 );
	    }
	
	    // . . . and we can get the jobs
	    if( activity != null )
	    {
	        jobs = activity.getJobs();
	    }
	
	    // . . . and we'll pick the first Job in the list
	    if( jobs != null && !jobs.isEmpty() )
	    {
	        jomaJob = (Job) jobs.get( 0 );
	    }
	    
	    return jomaJob;
    }
    
    /**
     * Returns the pre- or post-process source code of the cube's load job.
     * @param inputProcess "PreProcess" or "PostProcess"
     * @return the source code, empty if there is none
     * @throws MdException
     * @throws RemoteException
     */
    private String getProcessCode( String inputProcess ) throws MdException, RemoteException 
    {
    	
        StringBuffer sourceBuffer = new StringBuffer();
    	if( jomaJob != null ) 
    	{    		
    		int isUserWritten = jomaJob.getIsUserDefined();
    		
    		// A value of 1 means the whole job is user code, which is returned for both PreProcess
    		// and PostProcess.
    		if( isUserWritten == 1 )
    		{
    			// Implied User-written code: Look for Map Job source code
    			TextStore sourceCode = null;
    			AssociationList listOfSource = jomaJob.getSourceCodes();
    				
    			// Either there is only one or the user didn't associate it with any steps
    			if ( !listOfSource.isEmpty() )
    			{
    				sourceCode = (TextStore) listOfSource.get( 0 );
    				sourceBuffer.append( sourceCode.getStoredText() );
    			}         
    			
    		}
    		else 
    		{
    			// Find transformation (generated sas code)	Map Job source code
    			Transformation correctTransformation = null;
    			AssociationList listOfTS = null;
    			
    			//decide target or source transformations based off inputProcess
    			if( inputProcess.equalsIgnoreCase("PreProcess") ) 
    			{
    				listOfTS = jomaJob.getTransformationSources();
    			}
    			else
    			{
    				listOfTS = jomaJob.getTransformationTargets();
    			}
    			int size = listOfTS.size();    				
    			// The loop stops at the first transformation whose role matches.
    			for( int i = 0; i < size & correctTransformation == null; i++ )
    			{
    				Transformation transformation = (Transformation) listOfTS.get( i );
    				String transformRole = transformation.getTransformRole();
    				if( transformRole.equalsIgnoreCase( inputProcess ) )
    				{
    					correctTransformation = transformation;
    				}
    			}
    			
    			//Fetch source code
    			if ( correctTransformation != null )
    			{
    				AssociationList textStoreList = correctTransformation.getSourceCodes();
    				
    				// Either there is only one or the user didn't associate it with any steps
    				if( !textStoreList.isEmpty() )
    				{
    					Text text = (Text) textStoreList.get( 0 );
    					if (text instanceof TextStore )
    					{
    						TextStore textStore = (TextStore) text; 
    						sourceBuffer.append( textStore.getStoredText() );
    					}
    					else if ( text instanceof File )
    					{
    						File file = (File) text;
    						sourceBuffer.append( RB.getStringResource("BatchOLAPCubeSvrMigration.PostProcessFile.txt") );
    						sourceBuffer.append( newline ).append("/* ").append(file.getFileName()).append("*/");
    					}
    				}
    			}
    		}
    	}
    	return sourceBuffer.toString();
    }
    
    /**
     * Generate the name of the cube that will be used in PROC OLAP by extracting it from the Folder
     * of the cube.
     * @return - Returns the generated cube needed for the procedure.
     * @throws MdException 
     * @throws RemoteException 
     */
    private String generateCodeProcOlapCubeEquals() throws MdException, RemoteException
    {
    	StringBuffer proc = new StringBuffer();
		if ( jomaCube != null )
		{

			proc.append( PROCOLAP ).append( newline );

			// Example: folder path "Shared Data/Cubes" and cube "Sales" give CUBE = "Shared
			// Data/Cubes/Sales".
			String pathFolder = null; //path including folder
			MdOMIUtil mdUtil = Workspace.getMdFactory().getOMIUtil();
			// getting the folder using tree
			Tree inputFolder = getFolder();

			if ( inputFolder != null )
			{
				//pass in the objectstore, and a Tree "folder".
				//get full path and name
				pathFolder = mdUtil.getObjectPath(
						(MdObjectStore) inputFolder.getObjectStore(),
						inputFolder, false );
			}

			// Need to construct string with path up to folder and then object
			// name
			if ( pathFolder != null && pathFolder.length() > 0 )
			{
				//Use double quotes regardless
				proc.append( CUBEEQUALS ).append( "\"" ).append(pathFolder).append( "/" )
						.append( jomaCube.getName() ).append( "\"" );
			}
			else
			{
				//Use double quotes regardless
				proc.append( CUBEEQUALS ).append( "\"" ).append(jomaCube.getName()).append( "\"" );
			}
		}
		return proc.toString();
    }

    
    /**
     * Return the first folder for this cube
     * @return the folder, or null if the cube has none
     * @throws MdException
     * @throws RemoteException
     */
    private Tree getFolder() throws MdException, RemoteException
    {
    	Tree folder = null;
    	
    	AssociationList trees = null;
    	trees = jomaCube.getTrees();
    	// Only the first tree is used as the folder, even when the cube has several.
    	if( !trees.isEmpty() )
    	{
    		// Get first tree which contains the folder
    		folder = (Tree) trees.get(0);
    	}
    	return folder;
    }
    
    /**
     * This method generates the METASVR statement of PROC OLAP. 
     * @param nameOfSchema - name of the OLAP schema of the cube
     * @return generated string needed for METASVR/PROC OLAP statement.
     * @throws RemoteException 
     */
    private StringBuffer generateCodeMetasrvStatement( String nameOfSchema ) throws RemoteException
    {
    	StringBuffer procOlapMetasrv = new StringBuffer();
		
		// Produces METASVR on one line, then OLAP_SCHEMA = "name"; on the next. With no schema the
		// name is a single space.
		procOlapMetasrv.append( METASVR ).append( newline );
		procOlapMetasrv.append( OLAPSCHEMA ).append("\"").append( nameOfSchema ).append("\"");
		procOlapMetasrv.append( SEMICOLON ).append( newline ); 

    	return procOlapMetasrv;
    }
    
    /**
     * Output order matters to SAS: options, pre-process code, cube code, FMTSEARCH, LIBNAMEs, then
     * PROC OLAP, RUN and post-process code. This always returns true, even when an IOException is
     * only printed.
     */
    public boolean saveShortProcCode( String directoryFolder ) throws MdException, RemoteException
    {
    	try
    	{
    		java.io.File storeFileTo = new java.io.File( directoryFolder );
    		FileWriter fileWriter = new FileWriter( storeFileTo, true ); //passing in append true  		
    		BufferedWriter writer = new BufferedWriter( fileWriter );

    		//print cube name comment for file
    		writer.write( newline );
    		writer.write( FIRSTCOMMENT );
    		writer.write( Message.format(RB.getResources(), 
                    "BatchOLAPCubeSvr.Comment.fmt.txt", jomaCube.getName() )); //$NON-NLS-1$
    		writer.write( LASTCOMMENT );
    		writer.write( newline );

    		//is validvarname needed for this sas code - if needed, then print to buffer
    		String sasCodeGen = generateSASCode();
    		// OPTIONS VALIDVARNAME=ANY is added only when the cube code does not already contain
    		// the word in upper or lower case. Mixed case is not detected.
    		if ( sasCodeGen.indexOf(VALIDVARNAME) < 0 & sasCodeGen.indexOf(VALIDVARNAMESMALL) < 0 )
    		{
    			writer.write( VALIDVARNAMESYNTAX );
    		}
    		writer.write( newline );

    		//Print out preprocess code 
    		writer.write( getProcessCode( PREPROCESS ) );
    		writer.write( newline );
    		//Print out sas code
    		writer.write( sasCodeGen );
    		writer.write( newline );
    		//Format Search
    		StringBuffer fmtsrchOpt = generateCodeFormatSearchOptions();
    		writer.write( fmtsrchOpt.toString() );
    		writer.write( newline );
    		
    		//get list of librefs and print them to output
    		StringBuffer libraryCode = generateLibrefCode();
    		writer.write( libraryCode.toString() );
    		writer.write( newline );
    		//generate the proc olap cube equals statement
    		String cubeStmt = generateCodeProcOlapCubeEquals();
    		writer.write( cubeStmt.toString() );
    		writer.write( SEMICOLON );
    		writer.write( newline );
    		writer.write( newline );
    		//place metasvr statement
    		StringBuffer metasvrStmt = generateCodeMetasrvStatement( getAssociatedOLAPSchema() );
    		writer.write( metasvrStmt.toString() );
    		writer.write( newline );
    		writer.write( newline );
    		writer.write( RUN );
    		writer.write( newline );
    		
    		//Print out postprocess code
    		String processCode = getProcessCode( POSTPROCESS );
    		// The post-process code is fetched a second time for the write, and it is written only
    		// when it holds more than whitespace.
    		if ( Strings.trimmedLength(processCode) > 0 )
    		{
	    		writer.write( getProcessCode( POSTPROCESS ) );
	    		writer.write( newline );
	    		writer.write( newline );
	    		writer.write( RUN );
    		}
    		writer.flush();
    		writer.close();
    		fileWriter.close();    		   		
    	}
    	catch( IOException error )
    	{
    		System.err.println( error.getLocalizedMessage() );    		
    	} 
    	return true;
    }
       
    /**
	 * Generates librefs to assign for datastores needed in output.
	 * @throws java.rmi.RemoteException
	 * @throws MdException
	 * @return - libnames needed in sas code.
	 */
	StringBuffer generateLibrefCode() throws MdException, RemoteException
	{
		//library definitions and usings that get written to sas code.
		List listOfLibnames = new ArrayList(); 
		StringBuffer libraryCode = new StringBuffer();

		PhysicalTable table = getLoadTable();
		// The MdModelUtil instance used here generates the LIBNAME statement text.
		MdLibGenInterface libUtil = MdModelUtil.getInstance( null, null, true, true );

		if ( table != null )
		{
			// Libraries are deduplicated by List.contains, which relies on SASLibrary.equals, so
			// one library shared by several tables gives one LIBNAME.
			SASLibrary library = LibraryUtil.getLibrary( table, null ); //determine library
			listOfLibnames.add( library );
			libraryCode.append( libUtil.genLibname( library ).trim() );
			libraryCode.append( newline );
		}
		

		PhysicalTable drillTable = getDrillTable();
		if ( drillTable != null )
		{
			SASLibrary library = LibraryUtil.getLibrary( drillTable, null );
			if ( !listOfLibnames.contains( library ) )
			{
				listOfLibnames.add( library );
				libraryCode.append( libUtil.genLibname(library).trim() );
				libraryCode.append( newline );
			}				
		}
		
		List dimensionTables = getDimensionAggregationTables();
		int size = dimensionTables.size();
		for ( int i = 0; i < size; i++ )
		{
			PhysicalTable dimTable = (PhysicalTable) dimensionTables.get(i);
			SASLibrary sasLibrary = LibraryUtil.getLibrary( dimTable, null );
			if ( !listOfLibnames.contains( sasLibrary ) )
			{
				libraryCode.append( libUtil.genLibname(sasLibrary).trim() );
				libraryCode.append( newline );
				listOfLibnames.add( sasLibrary );
			}
		}
		
		return libraryCode;
	}
    
	 /**
  	 * This is the schema associated with cube (StarImport) 
  	 * @return - name of the schema, a blank if the cube has none. 
  	 * @throws RemoteException 
  	 * @throws MdException 
  	 */
    public String getAssociatedOLAPSchema() throws MdException, RemoteException
    {
		OLAPSchema schema = jomaCube.getAssociatedOLAPSchema();
	
		if( schema != null )
		{
		    return schema.getName();
		}
	
		// A single space, not null, so the METASVR line still gets a quoted value.
		return " ";

    }
    
    /**
     * Iterates over the classifier maps associated with a cube, and finds 
     * the classifier's map sources, which are the aggregated dimension tables 
     * and aggregated fact table that a populated by this classifier map.
     *
     * @throws MdException
     * @throws RemoteException
     */
    @SuppressWarnings("unchecked")
    public List getDimensionAggregationTables() throws MdException, RemoteException
    {
    	List listOfDimensionTables = new ArrayList();
		ClassifierMap loadClassifierMap = null;
    	
    	// Find the load ETL Map . . .
    	AssociationList classifierMaps = jomaCube.getTargetTransformations();
    	//get each dimension map
    	int size = classifierMaps.size();
    	for ( int i = 0; i < size; i++ )
    	{
    		// Every target transformation is cast to ClassifierMap. Only the STARDIM, STARFACT and
    		// AGGREGATE roles contribute, and each contributes just its first source table.
    		ClassifierMap nextCM = (ClassifierMap) classifierMaps.get(i);
    		//If it's a stardim, starfact or aggregate classifiermap, then check - otherwise continue
    		String transformRole = nextCM.getTransformRole();
    		if ( transformRole.equalsIgnoreCase(STARDIM) || 
    			 transformRole.equalsIgnoreCase(STARFACT) ||
    			 transformRole.equalsIgnoreCase(AGGREGATE) )
    		{
    			//Retrieve the first table
    			AssociationList listOfTables = nextCM.getTransformationSources();
    			if ( !listOfTables.isEmpty() )
    			{
    				listOfDimensionTables.add( listOfTables.elementAt(0) );
    			}
    		}
    	}
    	return listOfDimensionTables;    	
    }
    
    
    /**
     * Get the load table to add to the list of librefs that will be placed in the LIBNAME statements.
     * @throws java.rmi.RemoteException
     * @throws MdException
     */
    public PhysicalTable getLoadTable() throws MdException, java.rmi.RemoteException
    {
    	PhysicalTable loadTable = null;
    		    	
    	// Find the load ETL Map . . .
    	AssociationList classifierMaps = jomaCube.getTargetClassifierMaps();
    	// The load table is the first source of the first target classifier map, the same map that
    	// getJob() starts from.
    	if( !classifierMaps.isEmpty() )
    	{
    	    ClassifierMap loadMap = (ClassifierMap) classifierMaps.get( 0 );
    	    AssociationList sources = loadMap.getClassifierSources();
    		if ( !sources.isEmpty() )
    		{
    			PhysicalTable jomaTable = (PhysicalTable) sources.elementAt(0);
    			loadTable = jomaTable;
    		}
    	}    	
    	return loadTable;
    }
    
    /**
     * Get the drill table to add to the list of librefs that will be placed in the LIBNAME statements.
     * @throws java.rmi.RemoteException
     * @throws MdException
     */
    public PhysicalTable getDrillTable() throws MdException, java.rmi.RemoteException
    {
    	PhysicalTable drillTable = null;
    		    	
    	// Find the reachthrutable for the cube.
    	AssociationList reachthruTables = jomaCube.getReachThruTables();
    	if ( !reachthruTables.isEmpty() )
    	{
    		PhysicalTable jomaTable = (PhysicalTable) reachthruTables.elementAt( 0 );
			drillTable = jomaTable;
    	}   	
    	return drillTable;    	
    }    
    
    /**
* Helper method for obtaining the cubes for the metadata server that we connected to.
* @return List of cubes, null if they could not be read
*/
public static List getCubes(MdObjectStore objectStore)
{
     List cubeList = null;

     try
     {
          // Errors leave cubeList null. An MdException is dropped silently, while a
          // RemoteException is passed to the Workspace handler first.
          cubeList = getCMetadataList("Cube", objectStore );
      }
      catch( MdException error )
      {          
      }
      catch( RemoteException re )
      {
      	Workspace.handleRemoteException(re);
      }          
      return cubeList;
}

    /**
       * Generate the option fmtsearch statement that is needed in the sas code. 
       * @return generated string needed for option fmtsearch statement.
       * @throws RemoteException 
       */
      StringBuffer generateCodeFormatSearchOptions() throws MdException, RemoteException
      {
    	  StringBuffer sasFormats = new StringBuffer();
    	  
    	  String formatSearchOptions = getFormatSearchOptions();
  		  if ( formatSearchOptions !=null)
  		  {
  			// Example: note text "WORK LIB1" gives OPTIONS FMTSEARCH = (WORK LIB1); followed by a
  			// blank line.
  			sasFormats.append( FORMATSEARCH ).append( formatSearchOptions ).append( ");" ).append( newline ).append( newline );  			  
  		  }

    	  return sasFormats;
      }
    
      
      /**
    	 * This will be the list of formats to search for the OLAP cube.  If statement not necessary then 
    	 * return null.
    	 * @return - holds list of format options, null if formats not necessary.
    	 * @throws RemoteException 
     * @throws MdException 
    	 */
      //Format Options for cube are associated via the cube note OLAPFMTSEARCH  
     public String getFormatSearchOptions() throws MdException, RemoteException 
     {  
   	  TextStore storedFormatSearchOption = null;    
   	  
   	  String formatSearchOptions = null;
   		
   	  AssociationList cubeNotes = jomaCube.getNotes(); //cube level notes holding comments
   	  
   	  boolean found = false;
   	  int size = cubeNotes.size();
   	  // Unlike generateSASCode, this search stops at the first matching note.
   	  for ( int i = 0; i < size & found == false; i++)
   	  {
   		  	TextStore note = (TextStore) cubeNotes.elementAt(i);
   		  
   		  	if ( note.getName().equals("OLAPFMTSEARCH") )
   		  	{
   		  		found = true;
   		  		storedFormatSearchOption = note;   		  		
   		  	}
   	  }

   	  if ( storedFormatSearchOption != null )
   	  {
   		  formatSearchOptions = storedFormatSearchOption.getStoredText();
   		  
   	  }
   	  return formatSearchOptions;
     }
    
    /**
     * Gets metadata objects from the currently connected metadata server.
     *
     * @param   metadataType The CModel type we're finding
     * @param   objectStore  The object store to query with.
     * @return  A List of found metadata object.  If no objects are found,
     *          an empty list is returned.
     * @throws  MdException if there's a problem connecting to the server.
     */
    private static List getCMetadataList( String metadataType, MdObjectStore objectStore )
       throws MdException, RemoteException
    {
          List metadataList = new ArrayList();
          List temp = null;

          // 8456 is passed unchanged as the option flags of the subset query.
          int flags = 8456;
        	
                //get the foundation repo
        	String reposid = Workspace.getMdFactory().getOMIUtil().getFoundationReposID();
        	
    		/** passes:
              * objectstore,
              * ID of the repository to be queried,
              * type  Logical short type name of root of type hierarchy (includes subtypes),
              * option flags,
              * where clause filter (empty: no filter)
          	*/
    	  List tempAll = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset( objectStore, reposid, metadataType,
                                                       flags, "" ); 
    	  
    	  //Copy the results, keeping their order.
          for( int i = tempAll.size() - 1; i >= 0; i-- )
          {
        	  metadataList.add( 0, tempAll.get( i ) );
          }
          
        return metadataList;
    }
    
   private static String getUsage( HelpFormatter help )
    {
        String NEW_LINE = help.defaultNewLine;
        final StringBuffer usage = new StringBuffer();
        // Only -directory is shown here, although -systemtype is also required.
        usage.append("CubeShortForm -directory <directory to place files>"); 
        
        return ( usage.toString() );
    }
}
