package com.ralnoro.olapadmin.importcubes;

import com.ralnoro.management.deployment.DeployMetadata;
import com.ralnoro.management.deployment.DeploymentException;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.batch.BatchDriver;
import com.ralnoro.metadata.logical.batch.BatchDriverOptions;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.util.UpgradeInterface;
import com.ralnoro.workspace.WAdminResource;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;

import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.ParseException;

/**
 * This class supports importing multiple cubes stored as extract files from a 
 * directory. The extract files are assumed to be in XML format.
 * 
 * If the -help option is given, valid options and usage
 * instructions are written to the console. 
 * 
 * The required option inputDirectory is the name of the directory containing
 * the xml files for the cubes to be imported.
 * 
 * All cubes in the directory will be deployed to the metadata server using their
 * original names; a cube whose name is already taken gets a numbered suffix.
 */
public class ImportCubesMain 
extends BatchDriver 
{
	/** resource bundle */
	protected static WAdminResource bundle = new WAdminResource(ImportCubesMain.class);
	
	/*Application command line options parameter values*/
	public static final String OPTION_INPUT_DIRECTORY = "inputDirectory";
	/**
	 * Declared but unused; parse and importCubes read the log directory from the "log" option.
	 */
	public static final String OPTION_LOG_FILE_DIRECTORY = "logFileDirectory";
	
	/* file filter for .xml files only */
	private static final String XML_STR =".xml";
	private static final String TEXTROLE = "Note";
	
	private static final String LOGFILE_PREFIX="ImportCubes";
	
	/**
	 * Static and shared by all instances. It supplies the factory and object store for every file
	 * in a run.
	 */
	private static DeployMetadata importCubes = null;
	
	private String inputDirectory;
	private String logFileDirectory;

	/**
	 * Constructs an ImportCubes object suitable for a batch job. A log file
	 * is automatically generated. 
	 *
	 */
	public ImportCubesMain ()
{
		super();
		
		// These fields are set directly and again through the setters; both must be kept in step.
		_logFilePrefix = LOGFILE_PREFIX;
		_logContextName = "com.ralnoro.olapadmin.importcubes";

		_logTimestamps = false;
		_logFileDisabled = false;
		setLogFilePrefix (LOGFILE_PREFIX);
		setAppendToLogFile(false);
		setLogFileTimestamp (true);
	}

	/**
	 * Constructs a import cubes object using the supplied connection parameters. 
	 * @param host		Host name or IP address of the metadata server.
	 * @param port		Port number of the metadata server.
	 * @param user		User id for metadata server.
	 * @param password	Password for metadata server.
	 */
	public ImportCubesMain (String host, String port, String user, String password)
{
		this ( );
		setConnection (host, port);
		setCredential (user, password);
	}
	
	/**
	 * Constructs the ImportCubesMain object using an already 
	 * authenticated connection. 
	 * @param session			Session context.
	 */
	public ImportCubesMain (SessionContextInterface session)
	throws ServiceException, RemoteException
	{
		this();
		setConnection (session);
	}
	

    /**
     * Initializes the ImportCubes object.
     */
	public void initialize()
	throws ServiceException, LogicalTypeException, RemoteException
	{
		super.initialize();
        super.initializeWorkspace();
    }
	
	/**
	 * Imports cubes from XML files in a directory to the target system.
	 * @return the return code
	 */
	public int importCubes()
    throws RemoteException, ServiceException
	{
		int numberOfCubesSuccessful = 0;
		int numberOfCubesFailedToImport = 0;
		int numberOfFilesRead = 0; 
		MdObjectStore objectStore = null;
		try
		{
            // Falls back to the user's home directory when no log directory is given.
            logFileDirectory = _commandLine.getOptionValue("log");

            if (logFileDirectory == null)
            {
                logFileDirectory = System.getProperty("user.home");
            }
    		// Runs after the log directory is resolved, so logging starts in the right place.
    		initialize();
            
			_logger.info(bundle.formatString("ImportCubesMain.Start.fmt.txt", new java.util.Date()));
			logConnectionInfo();

			/* Get the list of extract files from the directory */
			File dir = new File(inputDirectory);
			// A missing directory is turned into a general Exception, caught below, so it only
			// sets return code 8.
			if (!dir.exists())
			{
				String sMessage = bundle.formatString("ImportCubesMain.DirectoryError.fmt.txt",inputDirectory);
				throw new Exception(sMessage);
			}
			importCubes = new DeployMetadata(Factory.getInstance().getMdFactory());
			objectStore = importCubes.getFactory().createObjectStore(null, "ImportCubesMain");

			XMLFileFilter filter = new XMLFileFilter();
			// The filter matches on case, so ".XML" files are skipped. If the path is not a
			// directory, list returns null and the loop throws; the outer catch handles it.
			String[] listOfXMLFiles = dir.list(filter);
			
			/* Iterate through the folder */
			for (int i =0; i < listOfXMLFiles.length ; i++)
			{
				String inputfile = "";
				try
				{
					String filename = listOfXMLFiles[i];
					inputfile = inputDirectory + System.getProperty("file.separator") + filename;

					_logger.info(bundle.formatString("ImportCubesMain.FileProcess.fmt.txt", inputfile ));

					DeployCube deployCube = new DeployCube(inputfile, importCubes.getFactory());
					// Counts only files that were opened; a constructor failure is counted as a
					// failure but not as read.
					numberOfFilesRead++;
					
					// Order matters: checks and repositories come first, then connections (which
					// set the target schema), then the unique name in that schema, then deploy.
					deployCube.prepareDeploy(_logger);
                    deployCube.makeConnections(_logger);
					deployCube.createUniqueCubeName( objectStore, _logger );
					deployCube.deploy();
					
					/* Upgrade the imported cube and its notes */
					Cube cube = ImportUtil.getCube( deployCube.getTargetOLAPSchemaName(), deployCube.getNewCubeName(), objectStore, Factory.getInstance().getMdFactory());
					if ( cube != null )
					{
						cube.setPublicType("Cube");
						cube.updateMetadataAll();
						MetadataInterface smartObject = ModelUtilities.getSmartObject(cube);
						if (smartObject != null && smartObject instanceof UpgradeInterface)
						{
							UpgradeInterface upgrade = (UpgradeInterface) smartObject;
							upgrade.upgradeFromPreviousVersion();
							smartObject.update();
						}
						upgradeNotes(cube);
					}
					
					_logger.info(bundle.formatString("ImportCubesMain.CubeSuccess.fmt.txt",
							cube != null ? cube.getName() : deployCube.getNewCubeName()));
					numberOfCubesSuccessful++;
				}
                catch (DeploymentException e)
				{
                    _logger.error(e.getLocalizedMessage());
					numberOfCubesFailedToImport++;
					// Return code bits are combined with OR, so one failed file gives 8 while the
					// other files continue.
					_rc |= 8;
				}
				catch (IOException e)
				{
					_logger.error(bundle.formatString("ImportCubesMain.Failure.fmt.txt", e.getLocalizedMessage()));
					numberOfCubesFailedToImport++;
					_rc |= 8;
			
				}
				catch (MdException e)
				{
					_logger.error(bundle.formatString("ImportCubesMain.Failure.fmt.txt", e.getLocalizedMessage()));
					numberOfCubesFailedToImport++;
					_rc |= 8;
				}
				catch (Exception e)
				{
					_logger.error(bundle.formatString("ImportCubesMain.Failure.fmt.txt", e.getLocalizedMessage()));
					numberOfCubesFailedToImport++;
					_rc |= 8;
				}
				finally
				{
					_logger.info(bundle.formatString("ImportCubesMain.FileProcessEnd.fmt.txt", inputfile));
				}
			
				
			}
		}
		catch (Exception e)
		{
			_logger.error(e.getLocalizedMessage());
			_rc |= 8;
		}
		finally
		{
			_logger.info(bundle.formatString("ImportCubesMain.NumFiles.fmt.txt", Integer.toString(numberOfFilesRead)));
			_logger.info(bundle.formatString("ImportCubesMain.NumSuccess.fmt.txt", Integer.toString(numberOfCubesSuccessful)));
			_logger.info(bundle.formatString("ImportCubesMain.NumFailure.fmt.txt", Integer.toString(numberOfCubesFailedToImport)));
			_logger.info(bundle.formatString("ImportCubesMain.End.fmt.txt", new java.util.Date()));
			if (objectStore != null)
				objectStore.dispose();
			// The summary is logged and the store disposed even after an early failure.
			terminate();
		}		
		return _rc;
	}

	private class XMLFileFilter
	implements FilenameFilter
	{
		public boolean accept(java.io.File dir, String name)
		{
			return name.endsWith(XML_STR);
		}
	}

    /**
     * Processes the command line and validates the options
     *
     * @param args Array of command line options
     * @throws ParseException If the command line contains an unrecognized option, or too many
     *                        leading, unadorned options (options that do not begin with a -)
     * @throws MissingOptionException If no options are specified or if the -help option is
     *                        present and a required option is not specified.
     */
    protected void parse(String [] args)
    throws ParseException, MissingOptionException   
    {
        _options = new ImportCubesMain.Options();
        super.parse(args);
    
        // With -help no more options are read, so inputDirectory stays null.
        if (_help)
            return; // -help option specified. No other processing.
       
		
		if (_commandLine.hasOption(OPTION_INPUT_DIRECTORY))
		{
			inputDirectory = _commandLine.getOptionValue(OPTION_INPUT_DIRECTORY);
		}
    }


	/**
	 * @param args command line options
	 */
	public static void main(String[] args) 
	{	
		ImportCubesMain importCubes = new ImportCubesMain ();
		int rc = 0;
		try
		{
			importCubes.parse(args);

			if (importCubes._help)
			{
				HelpFormatter help = new HelpFormatter();
				org.apache.commons.cli.Options helpOptions = getHelpOptions(importCubes._options, null);
				help.printHelp(80, getUsage(help),
					bundle.getString("ImportCubesMain.Options.txt"), helpOptions , null);
				return;
			}	
			
			else
			{
				rc = importCubes.importCubes();		
			}			
		}
		catch (ParseException e)
		{
			System.err.println(bundle.getString("ImportCubesMain.InvalidOptions.txt"));
			System.err.println(e.getLocalizedMessage());
			rc = 8;
		}
		catch (Exception e)
		{
			System.err.println(bundle.formatString("ImportCubesMain.Failed.fmt.txt", e.getLocalizedMessage()));
			rc = 8;
		}
		finally
		{
			if (importCubes != null)
            {
                String logFileName;
                
				// Combines the return code set inside importCubes with the one set here, so either
				// failure gives a non-zero exit.
				rc |= importCubes.getReturnCode();
		
		        logFileName = importCubes.getLogFileName();
                if (logFileName != null)
                    System.out.println(bundle.formatString("ImportCubesMain.ViewLog.fmt.txt", 
                            logFileName));
            }
		}
		
		System.exit(rc);
	}
	
	/* Helper method to upgrade the notes */
	
    private void upgradeNotes( Cube cube)
    {
        try
        {
            AssociationList notes = cube.getNotes();
            
            // The list is walked backwards by index.
            for( int i = notes.size()-1; i >= 0; i-- )
            {
                TextStore ts = (TextStore) notes.get(i);
                String role = ts.getTextRole();
                if( TEXTROLE.equals( role ) )
                {
                    ts.updateMetadataAll();
					TransportableTypeInterface typeInterface = (TransportableTypeInterface) Factory
					.getInstance()
					.getTypeInterface(
							"Note");
                    typeInterface.getImportListener();
                }
            }
        }
        catch( RemoteException e )
        {
            _logger.error(e.getLocalizedMessage());
        }
        catch( MdException e )
        {
            _logger.error(e.getLocalizedMessage());
        }
        catch( LogicalTypeException e )
        {
            _logger.error(e.getLocalizedMessage());
        }
    }


    /**
     * ImportCubes Options Class. 
     *
     */
    protected class Options
        extends BatchDriverOptions
    {
        /**
         * Creates the Options object. The only property of the 
         * Options object directly set in this constructor is the 
         * directory containing the files to process.
         */
        public Options()
        {
			Option option;
			option = new Option(OPTION_INPUT_DIRECTORY, true,
				bundle.getString("ImportCubesMain.Help.InputDirectory.txt"));
				// Commons CLI raises MissingOptionException in parse when inputDirectory is
				// absent.
				option.setRequired(true);
				addOption(option);	
        }
    }
    /**
     * Returns a one-line format suitable for use by CommandLine to generate command line help.
     *
     * @return the usage string
     */
    private static String getUsage(HelpFormatter help)
    {
       StringBuffer usage = new StringBuffer();

        usage.append(bundle.getString("ImportCubesMain.HelpUsage.txt"));
		return usage.toString();
    }


}
