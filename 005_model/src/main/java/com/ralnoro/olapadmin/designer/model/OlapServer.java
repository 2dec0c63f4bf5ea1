/*
 * Wraps one OLAP server for the administration tool. It finds the logical server in the metadata
 * repository, starting from a cube, a shared dimension, an OLAP model or a logical server. It then
 * connects over a CORBA connection and issues administration calls and MDX through narrowed server
 * interfaces. The constructors and setMetadataObject fill logicalServer, schema, serverContexts
 * and serverContext; connect must run before any method that checks isConnected, and those methods
 * otherwise throw a no-connection error. Most remote calls share one failure policy: NO_PERMISSION
 * clears the administer flag and COMM_FAILURE calls disconnect, so later calls see no connection.
 * Cube enable, disable and refresh open short-lived connections to every server of each resolved
 * cluster instead of using the main connection, and a modal dialog asks the user to pick a server
 * context when none can be resolved.
 */
package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.iom.SASIOMCommon.IFilteredList;
import com.ralnoro.iom.SASIOMCommon.IServerAdministration;
import com.ralnoro.iom.SASIOMCommon.IServerAdministrationHelper;
import com.ralnoro.iom.SASIOMCommon.IServerInformation;
import com.ralnoro.iom.SASIOMCommon.IServerInformationHelper;
import com.ralnoro.iom.SASIOMCommon.IServerStatus;
import com.ralnoro.iom.SASIOMCommon.IServerStatusHelper;
import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.BooleanSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.UUID;
import com.ralnoro.iom.SASIOMDefs.UUIDSeqHolder;
import com.ralnoro.iom.SASMDX.CommandFlag;
import com.ralnoro.iom.SASMDX.IMDXAdmin;
import com.ralnoro.iom.SASMDX.IMDXAdminHelper;
import com.ralnoro.iom.SASMDX.IMDXAdmin_1_1;
import com.ralnoro.iom.SASMDX.IMDXAdmin_1_1Helper;
import com.ralnoro.iom.SASMDX.IMDXServer;
import com.ralnoro.iom.SASMDX.IMDXServerHelper;
import com.ralnoro.iom.SASMDX.ISession;
import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.DeployedDataPackage;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdOMRConnection;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.metadata.remote.TCPIPConnection;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.services.connection.Cluster;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.ManualConnectionFactoryConfiguration;
import com.ralnoro.services.connection.Server;
import com.ralnoro.services.connection.omr.OMRConnectionFactoryConfiguration;
import com.ralnoro.services.connection.omr.RemoteUtil;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryInterface;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryManager;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.storage.olap.sasmdx.Metadata;
import com.ralnoro.storage.olap.sasmdx.OLAPDataSet;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.PasswordAuthentication;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.omg.CORBA.Any;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.NO_PERMISSION;

/**
 * Object that represents an OLAP server. Provides points for controlling the
 * server, and running queries.
 */
public class OlapServer {
    /**
     * Exact, case-sensitive state texts that isPaused and isRunning compare against the string
     * returned by getState.
     */
    private static final String PAUSED = "Paused"; //$NON-NLS-1$
    private static final String RUNNING = "Running"; //$NON-NLS-1$

    /**
     * Shared message bundle for every user-facing error in this class; the inner SelectServerPanel
     * reads it too.
     */
    private static WAdminResource bundle = new WAdminResource(OlapServer.class);

    /**
     * Credential fields; getCredentials is the only place in this class that reads them.
     */
    private String userId;
    private String password;
    /**
     * The central field: metadata lookups, the main connection and the cube calls all start from
     * it. It stays null until a constructor, connect or getServerComponent resolves it.
     */
    private LogicalServer logicalServer;
    /**
     * Schema of the cube or dimension this object was built from; getOLAPSchema may replace it
     * with the schema deployed to the current server context.
     */
    private OLAPSchema schema;
    /**
     * Cached first using component of the logical server, set by getServerComponent and
     * setMetadataObject and read for host name and port.
     */
    private ServerComponent serverComponent;
    /**
     * Main connection to the server; a non-null value is the whole meaning of isConnected.
     */
    private ConnectionInterface connection;
    /**
     * Class identifier that getLogicalServerFromServerContext compares against to pick the OLAP
     * logical server among a context's using components.
     */
    private static final String OLAP_CLASS_ID = "f3f46472-1e31-11d5-87c2-00c04f38f9f6"; //$NON-NLS-1$
    /**
     * Candidate server contexts: either the schema's deployed components or the logical server's
     * used-by components. The selection dialog lists exactly these.
     */
    private AssociationList serverContexts;
    /**
     * Last dataset created by getOLAPDataSet, kept so disconnect can close it.
     */
    private OLAPDataSet olapData;

    private boolean administer;

    /**
     * Server context in use, set by the schema lookup, the user prompt, setMetadataObject, or
     * lazily by getOLAPSchema.
     */
    private ServerContext serverContext;

    /**
     * Constructor that accepts an existing Cube model.
     */
    public OlapServer(Cube inputCube) throws OLAPException {
        // Only the schema is read from the cube, and a cube without one is rejected with a message
        // that names the cube.
        try {
            schema = inputCube.getAssociatedOLAPSchema();
            if (schema == null)
                throw new OLAPException(bundle.formatString("OlapServer.NoSchemaForCube.fmt.txt", //$NON-NLS-1$
                        inputCube.getName()), OLAPException.ERROR);
        } catch (MdException exception) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), exception, OLAPException.ERROR); //$NON-NLS-1$
        }
        catch (RemoteException re) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.ERROR);
        }
        // May yield null when neither a single deployed context nor the workspace default matches;
        // connect then falls back to prompting the user.
        logicalServer = getLogicalServerFromOLAPSchema(schema);

    }

    /**
     * Constructor that accepts an existing LogicalServer object.
     *
     */
    public OlapServer(LogicalServer inputLogical) throws OLAPException {
        // Delegates so that every derived field is computed in one place, the same way a later
        // setMetadataObject call would.
        setMetadataObject(inputLogical);

    }
    /**
     * Constructor that accepts OLAPCube, OLAPSharedDimension and accesses an
     * existing OLAPSchema object.
     *
     */
    public OlapServer(AbstractOLAPModel object) throws OLAPException {
        // Any model that is not an OLAPCube is cast to OLAPSharedDimension, so only those two
        // model types are accepted here.
        if (object instanceof OLAPCube)
            schema = ((OLAPCube) object).getAssociatedOLAPSchema();
        else
            schema = ((OLAPSharedDimension) object).getAssociatedOLAPSchema();

        // Both model types share the no-schema-for-cube message, filled with the model's name.
        if (schema == null)
            throw new OLAPException(bundle.formatString("OlapServer.NoSchemaForCube.fmt.txt", //$NON-NLS-1$ 
                    object.getName()), OLAPException.ERROR);

        logicalServer = getLogicalServerFromOLAPSchema(schema);
    }


    /**
     * Constructor that accepts an existing Shared Dimension model.
     */
    public OlapServer(SharedDimension sharedDimension) throws OLAPException {
        // Same flow as the Cube constructor, but a missing schema reports the shared-dimension
        // message.
        try {
            schema = sharedDimension.getAssociatedOLAPSchema();
            if (schema == null)
                throw new OLAPException(bundle.formatString(
                        "OlapServer.NoSchemaForSharedDimension.fmt.txt", //$NON-NLS-1$
                        sharedDimension.getName()), OLAPException.ERROR);
        } catch (MdException exception) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), exception, OLAPException.ERROR); //$NON-NLS-1$
        }
        catch (RemoteException re) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.ERROR);
        }
        logicalServer = getLogicalServerFromOLAPSchema(schema);

    }


    /**
     * Make the connection to the olap server using the default user context.
     */
    public void connect() throws OLAPException {
        // Uses the workspace's current user context for the connection's identity.
        UserContextInterface userContext = Workspace.getWorkspace().getUserContext();
        connect(userContext);
    }

    /**
     * Make the connection to the olap server.
     */
    public void connect(UserContextInterface userContext) throws OLAPException {
        // Resolves the logical server lazily: the schema-based lookup comes first, and a user
        // prompt follows only if that finds nothing.
        if (logicalServer == null && schema != null)
            logicalServer = getLogicalServerFromOLAPSchema(schema);

            // promptForServerContext throws when nothing is chosen, so the null check after it
            // only catches a chosen context that has no OLAP logical server among its components.
            if (logicalServer == null) {
                serverContext = promptForServerContext();
                logicalServer = getLogicalServerFromServerContext(serverContext);
            }

            if (logicalServer == null)
                throw new OLAPException(bundle.getString("OlapServer.NoServerSelected.txt"), OLAPException.ERROR); //$NON-NLS-1$

            // Set before the try so the cannot-connect messages have a value even when getName
            // itself throws.
            String name = ""; //$NON-NLS-1$
            try {
                name = logicalServer.getName();
                // The connection factory is configured from the repository handle and the logical
                // server id, and then opens the connection for the given user context.
                MdOMRConnection metadataWorkspace = Workspace.getMdFactory().getConnection();
                IOMI iomiHandle = metadataWorkspace.getCMRHandle();
                ConnectionFactoryConfiguration cxfConfig = new OMRConnectionFactoryConfiguration(
                        iomiHandle, logicalServer.getId());
                PlatformConnectionFactoryInterface platformConnectionFactory = PlatformConnectionFactoryManager
                        .getPlatformConnectionFactory(cxfConfig);

                connection = platformConnectionFactory.getConnection(userContext);

                // getVersion needs the connection field set, which is why the version check runs
                // only after getConnection has returned.
                String version = getVersion();

                // Servers whose version string starts with 9.00 or 9.01 are refused, and the fresh
                // connection is closed before the error is thrown so the object is left
                // disconnected.
                if (version.startsWith("9.01") || version.startsWith("9.00")) { //$NON-NLS-1$ //$NON-NLS-2$
                    disconnect();
                    throw new OLAPException(bundle.formatString("OlapServer.WrongVersion.txt", version), OLAPException.ERROR); //$NON-NLS-1$
                }


            } catch (RemoteException e) {
                // A RemoteException goes to the workspace handler and is not rethrown, so control
                // continues to setAdminister(true).
                Workspace.handleRemoteException(e);
            } catch (ConnectionFactoryException connectionError) {
                throw new OLAPException(bundle.formatString(
                        "OlapServer.CannotConnect.fmt.txt", name), connectionError, OLAPException.ERROR); //$NON-NLS-1$
            } catch (Exception e) {
                throw new OLAPException(bundle.formatString(
                        "OlapServer.CannotConnect.fmt.txt", name), e, OLAPException.ERROR); //$NON-NLS-1$
            }
            // Administration rights are assumed after connecting; the first NO_PERMISSION reply
            // from any admin call clears the flag again.
            setAdminister(true);
    }

    /**
     * Disable a cube.
     *
     * @param cubeName
     *            Cube to disable.
     */
    public void disableCube(String cubeName) throws OLAPException {
        // Passes true, which the shared routine treats as disable.
        enableDisableCube(cubeName, true);
    }

    /**
     * Disconnect from the server and close any datasets.
     *
     * @throws OLAPException
     */
    public void disconnect() throws OLAPException {
        // Closes the open dataset first. The finally block then closes and clears the connection
        // even when closing the dataset threw.
        try {
            if (olapData != null)
                olapData.close();
        } catch (com.ralnoro.storage.olap.OLAPException e) {
            throw new OLAPException(e.getLocalizedMessage(), e, OLAPException.ERROR);
        } finally {
            if (connection != null)
                connection.close();

            connection = null;
        }
    }

    /**
     * Enable a cube.
     *
     * @param cubeName
     *            Cube to enable.
     */
    public void enableCube(String cubeName) throws OLAPException {
        // Passes false, which the shared routine treats as enable.
        enableDisableCube(cubeName, false);
    }

    /**
     * Common method used by enableCube and disableCube.
     *
     * @see OlapServer#enableCube
     * @see OlapServer#disableCube
     */
    private void enableDisableCube(String cubeName, boolean disable) throws OLAPException {

        // The generic message is the default, and only a NO_PERMISSION failure swaps it for the
        // permission text.
        String message = bundle.getString("OlapServer.GenericError.txt"); //$NON-NLS-1$
        ConnectionInterface cx = null;
        try {
            UserContextInterface userContext = Workspace.getWorkspace().getUserContext();
            // Fetches the logical server's metadata graph according to the template, then resolves
            // it below. refreshCube repeats the same template and depth, so a change to one should
            // be mirrored in the other.
            Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(logicalServer, null, null,
                    "<Templates>" + "<LogicalServer Name=\"\" ClassIdentifier=\"\" UsageVersion=\"\">" + //$NON-NLS-1$
                            "<ServiceTypes/>" + //$NON-NLS-1$
                            "<InitProcesses/>" + //$NON-NLS-1$
                            "<SoftwareTrees/>" + //$NON-NLS-1$
                            "<UsingComponents/>" + //$NON-NLS-1$
                            "<Properties/>" + //$NON-NLS-1$
                            "</LogicalServer>" + //$NON-NLS-1$
                            "<ServiceType Name=\"\"/>" + //$NON-NLS-1$
                            "<Transformation TransformRole=\"\">" + //$NON-NLS-1$
                            "<TransformationSources/>" + //$NON-NLS-1$
                            "</Transformation>" + //$NON-NLS-1$
                            "<Tree TreeType=\"\">" + //$NON-NLS-1$
                            "<Members/>" + //$NON-NLS-1$
                            "</Tree>" + //$NON-NLS-1$
                            "<ServerComponent Name=\"\" PublicType=\"\">" + //$NON-NLS-1$
                            "<AssociatedMachine/>" + //$NON-NLS-1$
                            "<ServiceTypes/>" + //$NON-NLS-1$
                            "<SoftwareTrees/>" + //$NON-NLS-1$
                            "<SourceConnections/>" + //$NON-NLS-1$
                            "<Properties/>" + //$NON-NLS-1$
                            "</ServerComponent>" + //$NON-NLS-1$
                            "<Group>" + //$NON-NLS-1$
                            "<Members/>" + //$NON-NLS-1$
                            "<Properties/>" + //$NON-NLS-1$
                            "</Group>" + //$NON-NLS-1$
                            "<Login Password=\"\" UserID=\"\">" + //$NON-NLS-1$
                            "<Domain/>" + //$NON-NLS-1$
                            "<AssociatedIdentity/>" + //$NON-NLS-1$
                            "</Login>" + //$NON-NLS-1$
                            "<AuthenticationDomain Name=\"\"/>" + //$NON-NLS-1$
                            "<Identity>" + //$NON-NLS-1$
                            "<Logins/>" + //$NON-NLS-1$
                            "</Identity>" + //$NON-NLS-1$
                            "<Person>" + //$NON-NLS-1$
                            "<Logins/>" + //$NON-NLS-1$
                            "</Person>" + //$NON-NLS-1$
                            "<IdentityGroup Name=\"\">" + //$NON-NLS-1$
                            "<Logins/>" + //$NON-NLS-1$
                            "</IdentityGroup>" + //$NON-NLS-1$
                            "<Property PropertyName=\"\" DefaultValue=\"\"/>" + //$NON-NLS-1$
                            "<ServiceType Name=\"\"/>" + //$NON-NLS-1$
                            "<TCPIPConnection Name=\"\" CommunicationProtocol=\"\" ApplicationProtocol=\"\" HostName=\"\" Port=\"\">" + //$NON-NLS-1$
                            "<Properties/>" + //$NON-NLS-1$
                            "<Domain/>" + //$NON-NLS-1$
                            "</TCPIPConnection>" + //$NON-NLS-1$
                            "<Machine Name=\"\">" + //$NON-NLS-1$
                            "<Implementors/>" + //$NON-NLS-1$
                            "</Machine>" + //$NON-NLS-1$
                            "<Implementor PublicType=\"\">" + //$NON-NLS-1$
                            "<SourceConnections/>" + //$NON-NLS-1$
                            "</Implementor>" + //$NON-NLS-1$
                            "</Templates>", //$NON-NLS-1$
                    12);

            // resolve turns the logical server into connection targets. Only a Cluster array
            // result is handled; any other result contacts no server, and the method returns
            // normally.
            Object resolve = RemoteUtil.resolve(logicalServer, null);

            if (resolve instanceof Cluster[]) {
                Cluster[] clusterArr = (Cluster[]) resolve;

                /*
                 * Cycle through each cluster
                 */
                for (int i = 0; i < clusterArr.length; i++) {
                    // Every server in every cluster is contacted, so an enable or disable reaches
                    // all members of a load-balanced group.
                    Cluster cluster = clusterArr[i];
                    Server[] serverArr = cluster.getServerArray();
                    /*
                     * Keep track of how many servers failed in this cluster.
                     * If all fail, then throw an OLAPException.
                     */
                    int howManyFailed = 0;

                    /*
                     * Cycle through each server
                     */
                    for (int j = 0; j < serverArr.length; j++) {
                        Server server = serverArr[j];
                        // Each server gets its own manual factory configuration and factory; the
                        // main connection field plays no part in this loop.
                        ManualConnectionFactoryConfiguration cxFactoryConfig = new ManualConnectionFactoryConfiguration(
                                server, true);
                        PlatformConnectionFactoryManager cxFactoryManager = new PlatformConnectionFactoryManager();
                        PlatformConnectionFactoryInterface cxFactory = cxFactoryManager
                                .getPlatformFactory(cxFactoryConfig);

                        try {
                            // this is declared outside of the try because it
                            // needs to be closed in the finally block after an
                            // exception
                            cx = cxFactory.getConnection(userContext);
                        } catch (ConnectionFactoryException e) {
                            // Failures are counted per cluster. With three servers, one or two
                            // failed connections are skipped, and only when all three fail does an
                            // OLAPException leave the method.
                            if (cx != null)
                                cx.close();

                            // Bump up the number that have failed.
                            howManyFailed++;

                            /*
                             * If all the servers have failed, then use an
                             * OLAPException as the return exception.
                             */
                            if (howManyFailed == serverArr.length)
                                throw new OLAPException(message, e, OLAPException.ERROR);

                            // since this exception was caught, we want to
                            // continue with the loop
                            continue;
                        }
                        // The per-server object is narrowed to the 1_1 admin interface, which
                        // carries the enable and disable calls.
                        org.omg.CORBA.Object obj = cx.getObject();
                        IMDXAdmin_1_1 mdxAdmin = IMDXAdmin_1_1Helper.narrow(obj);
                        String[] cubenames = new String[1];
                        cubenames[0] = cubeName;

                        // The single cube name travels as a one-element array, because both admin
                        // calls take a list of names.
                        if (disable)
                            mdxAdmin.DisableCubes(cubenames);
                        else
                            mdxAdmin.EnableCubes(cubenames);

                        // Closing and nulling cx here keeps the finally block and the next
                        // server's catch branch from closing the same connection twice.
                        cx.close();
                        cx = null;
                    } // serverArr
                } // for i
            }// if
        } // try
        catch (RemoteException e) {
            // Metadata and remote errors are wrapped with the generic message and leave both the
            // administer flag and the main connection untouched.
            throw new OLAPException(message, e, OLAPException.ERROR);
        } catch (MdException e) {
            throw new OLAPException(message, e, OLAPException.ERROR);
        } catch (Exception e) {
            // NO_PERMISSION turns off administer, so getCubes and getSessions stop issuing admin
            // calls until the next connect.
            if (e instanceof NO_PERMISSION) {
                setAdminister(false);
                message = bundle.getString("OlapServer.NoPermission.txt"); //$NON-NLS-1$
            }

            // A COMM_FAILURE also closes the main connection, so isConnected turns false and later
            // calls report that there is no connection.
            if (e instanceof COMM_FAILURE)
                disconnect();

            throw new OLAPException(message, e, OLAPException.ERROR);
        } finally {
            // Closes a per-server connection left open when an exception struck between
            // getConnection and the close at the end of the loop body.
            if (cx != null)
                cx.close();
        }
    } // method
    
    /**
     * Executes the specified command mdx on the olap server.
     * @param command The MDX string that we want to run on the server.
     * @throws OLAPException
     */
    public void executeCommand(String command)
        throws OLAPException {

    	// Requires connect to have run; the command goes over the main connection.
    	if (!isConnected())
    		throw new OLAPException(bundle.getString("OlapServer.NoConnectionError.txt"), OLAPException.ERROR); //$NON-NLS-1$


    	// Declared outside the try so the finally block can close the session after both success
    	// and failure.
    	ISession session = null;
    	try {
    		org.omg.CORBA.Object obj = connection.getObject();
    		IMDXServer mdxServer = IMDXServerHelper.narrow(obj);
    		CommandFlag cFlag = CommandFlag.from_int(0);
    		// Each command runs in a fresh session created with the JVM default locale's string
    		// form, for example en_US.
    		session = mdxServer.CreateSession(Locale.getDefault().toString());
    		// Execute
    		session.MDXCommand(command, cFlag);

    	} catch (Exception e) {
    		// The default message embeds the command text, and a NO_PERMISSION failure replaces it
    		// with a permission message that also names the command.
    		String message = bundle.formatString("OlapServer.CommandError.fmt.txt", //$NON-NLS-1$
    				command);
    		
    		if (e instanceof NO_PERMISSION) {
                setAdminister(false);
                message = bundle.formatString("OlapServer.NoPermission.Command.fmt.txt", command); //$NON-NLS-1$
            }
    		
            // disconnect here nulls the connection, which makes the finally block skip
            // session.Close.
            if (e instanceof COMM_FAILURE)
                disconnect();
    		
    		throw new OLAPException(message, e, OLAPException.ERROR);
    	} finally {
    		// close session
    		try {
    			// The isConnected check avoids calling Close on a session whose connection a
    			// COMM_FAILURE has already dropped.
    			if (session != null && isConnected())
    				session.Close();
    		} catch (GenericError e) {
    			// A GenericError from Close is rethrown from finally, and it replaces any
    			// exception the catch block was already throwing.
    			throw new OLAPException(e.getLocalizedMessage(), e, OLAPException.ERROR);
    		}
    	}

    }

    // ***********************************************************************
    //
    // Getter methods
    //
    // ***********************************************************************
    /**
     * Return the connection to the olap server.
     */
    public ConnectionInterface getConnection() {
        // Null whenever the object is not connected.
        return connection;
    }

    /**
     * Return the stored user id and password as credentials.
     */
    public PasswordAuthentication getCredentials() {
        // Builds a new PasswordAuthentication on each call from the stored userId and the
        // characters of the stored password.
        PasswordAuthentication credential = new PasswordAuthentication(userId, password
                .toCharArray());
        return credential;
    }

    /**
     * Return the MetadataSet.
     */
    public Metadata getCubeMetadataSet() throws OLAPException {
        // Requires connect. The result wraps the narrowed MDX server of the main connection, or is
        // null if narrow yields null.
        if (!isConnected())
            throw new OLAPException(bundle.getString("OlapServer.NoConnectionError.txt"), OLAPException.ERROR); //$NON-NLS-1$

        Metadata metadataSet = null;
        try {
            org.omg.CORBA.Object obj = connection.getObject();
            IMDXServer mdxServer = IMDXServerHelper.narrow(obj);
            if (mdxServer != null)
                metadataSet = new Metadata(mdxServer);
        } catch (com.ralnoro.storage.olap.OLAPException e) {
            throw new OLAPException(e.getLocalizedMessage(), e, OLAPException.ERROR);
        }

        return metadataSet;
    }

    /**
     * Return the MetadataSet.
     */
    public Metadata getSharedDimensionMetadataSet() throws OLAPException {
        // Same steps as getCubeMetadataSet: a Metadata over the current connection's MDX server,
        // or null if narrow yields null.
        if (!isConnected())
            throw new OLAPException(bundle.getString("OlapServer.NoConnectionError.txt"), OLAPException.ERROR); //$NON-NLS-1$

        Metadata metadataSet = null;
        try {
            org.omg.CORBA.Object obj = connection.getObject();
            IMDXServer mdxServer = IMDXServerHelper.narrow(obj);
            if (mdxServer != null)
                metadataSet = new Metadata(mdxServer);
        } catch (com.ralnoro.storage.olap.OLAPException e) {
            throw new OLAPException(e.getLocalizedMessage(), e, OLAPException.ERROR);
        }

        return metadataSet;
    }

    /**
     * Return a list of cubes that are running on the server. The key is the
     * cube name. The value is a List of three Objects. The first is the cube
     * name. The second is the cube's current state (TRUE=enabled and
     * FALSE=disabled). The third is the number of sessions currently running
     * against that cube.
     */
    public Map getCubes() throws OLAPException {
        String cubeName;
        boolean bEnabled;
        int sessions;
        ArrayList cube;
        // The map stays empty when the object is not connected, when administer is false, or when
        // the admin narrow yields null, so callers get no error in those cases.
        HashMap cubeInfo = new HashMap();

        try {
            if (isConnected() && isAdminister()) {
                org.omg.CORBA.Object obj = connection.getObject();
                // ListCubes fills three parallel arrays, and entries at the same index describe
                // the same cube.
                IMDXAdmin_1_1 mdxAdmin1 = IMDXAdmin_1_1Helper.narrow(obj);

                // Get Cube Information
                if (mdxAdmin1 != null) {
                    // Create Holder Objects
                    StringSeqHolder cubeHolder = new StringSeqHolder();
                    LongSeqHolder countHolder = new LongSeqHolder();
                    BooleanSeqHolder enabledHolder = new BooleanSeqHolder();
                    // CALL LIST CUBE FUNCTION
                    mdxAdmin1.ListCubes(cubeHolder, enabledHolder, countHolder);
                    // RETRIEVE INFORMATION FROM HOLDER
                    String[] listcubes = cubeHolder.value;
                    boolean[] enabled = enabledHolder.value;
                    int[] counts = countHolder.value;
                    // Example: cubes {A, B}, enabled {true, false} and counts {3, 0} give the
                    // entries A -> [A, TRUE, 3] and B -> [B, FALSE, 0].
                    int size = listcubes.length;
                    for (int i = 0; i < size; i++) {
                        cube = new ArrayList();
                        cubeName = listcubes[i];
                        bEnabled = enabled[i];
                        sessions = counts[i];
                        cube.add(0, cubeName);
                        cube.add(1, Boolean.valueOf(bEnabled));
                        cube.add(2, new Integer(sessions));
                        // Entries are keyed by cube name, so if the server repeats a name only the
                        // later entry survives.
                        cubeInfo.put(listcubes[i], cube);
                    }
                }
            }
        } catch (Exception e) {
            // Same error policy as the other admin calls: NO_PERMISSION clears administer, and
            // COMM_FAILURE disconnects before the exception is thrown.
            String message = bundle.getString("OlapServer.GenericError.txt"); //$NON-NLS-1$
            if (e instanceof NO_PERMISSION){
                setAdminister(false);
                message = bundle.getString("OlapServer.NoPermission.txt"); //$NON-NLS-1$
            }
            
            if (e instanceof COMM_FAILURE)
                disconnect();
            
            
            
            throw new OLAPException(message, e, OLAPException.ERROR);
        }

        return cubeInfo;
    }

    /**
     * Returns the name of the machine associated with the server component. The result is an empty
     * string if no component is found or a RemoteException went to the workspace handler, and
     * getServerComponent may prompt the user first.
     */
    public String getHostName() throws OLAPException {
        String hostName = ""; //$NON-NLS-1$
        try {
            // Called for its side effect of refreshing the serverComponent field, which the next
            // line reads.
            getServerComponent();
            if (serverComponent != null)
                hostName = serverComponent.getAssociatedMachine().getName();
        }
        
        catch (MdException e) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.ERROR); //$NON-NLS-1$
        }
        catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
        return hostName;
    }

    /**
     * Return the logical server that the cube or shared dimension belongs to.
     */
    private LogicalServer getLogicalServerFromOLAPSchema(OLAPSchema olapSchema) throws OLAPException {
        // Sets both serverContexts and serverContext as side effects, and promptForServerContext
        // and getOLAPSchema later rely on those fields.
        LogicalServer logicalOLAPServer = null;
        
        try {
            // Read the default application server id from the workspace file.
            WorkspaceFile workspaceFile = Workspace.getWorkspace().getWorkspaceFile();
            // The workspace file's AppServer.Default property is compared with each component's
            // FQID, but only when more than one component is deployed.
            String appserverId =
                workspaceFile.getPropertyString("AppServer.Default"); //$NON-NLS-1$

            // Get the DeployedComponents associated with the given
            // OLAPSchema.
            serverContext = null;
            // Clearing serverContext just above keeps a context from an earlier call from
            // surviving when nothing matches this time.
            serverContexts = olapSchema.getDeployedComponents(true);
            // Exactly one deployed component is taken without checking the default. With zero
            // components, or several and a blank default, serverContext stays null and the method
            // returns null.
            if (serverContexts.size() == 1)
                // If there is one and only one then that is it.
                serverContext = (ServerContext) serverContexts.get(0);
            else if (!ModelUtilities.isBlank(appserverId)) {
                // Search for the default server.
                int size = serverContexts.size();
                // The loop stops at the first component whose FQID equals the default id.
                for (int i = 0; i < size && serverContext == null; i++) {
                    DeployedComponent component = 
                        (DeployedComponent)serverContexts.get(i);
                    if (component.getFQID().equals(appserverId))
                        serverContext = (ServerContext)component;
                }
            }

            // A null result here lets connect and getServerComponent fall back to asking the user.
            if (serverContext != null)
                logicalOLAPServer = getLogicalServerFromServerContext(serverContext);
        }

        catch (MdException e) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.ERROR); //$NON-NLS-1$
        }
        catch (RemoteException re) {
            // Remote errors go to the workspace handler, and the method then returns whatever was
            // found so far instead of throwing.
            Workspace.handleRemoteException(re);
        }

        return logicalOLAPServer;
    }

    /**
     * Return the logical server the associated with the input server context
     */
    private LogicalServer getLogicalServerFromServerContext(ServerContext inputContext)
            throws OLAPException {
        // Scans the context's using components and returns the first LogicalServer whose class
        // identifier equals OLAP_CLASS_ID. The result is null for a null context or when nothing
        // matches.
        LogicalServer logicalOLAPServer = null;
        try {
            if (inputContext != null) {
                AssociationList logicalServers = inputContext.getUsingComponents(true);
                int size = logicalServers.size();

                for (int i = 0; i < size && logicalOLAPServer == null; i++) {
                    // Every element is cast to LogicalServer, so the using components are expected
                    // to be logical servers only.
                    LogicalServer candidate = (LogicalServer) logicalServers.elementAt(i);
                    if (candidate.getClassIdentifier().equals(OLAP_CLASS_ID))
                        logicalOLAPServer = candidate;
                }
            }

        }
        
        catch (MdException e) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.ERROR); //$NON-NLS-1$
        }
        catch (RemoteException re) {
            // After a RemoteException, null is returned once the workspace handler has dealt with
            // it.
            Workspace.handleRemoteException(re);
        }

        return logicalOLAPServer;
    }

    /**
     * Return the metadata object, which is the logical server.
     */
    public CMetadata getMetadataObject() {
        // May be null until connect or getServerComponent has resolved the server.
        return logicalServer;
    }

    /**
     * Return a dataset that can be used to get both the axes and cells of the
     * result.
     */
    public OLAPDataSet getOLAPDataSet(String query) throws OLAPException {
        if (!isConnected()) {
            throw new OLAPException(bundle.getString("OlapServer.NoConnectionError.txt"), OLAPException.ERROR); //$NON-NLS-1$
        }
        try {
            org.omg.CORBA.Object obj = connection.getObject();
            IMDXServer mdxServer = IMDXServerHelper.narrow(obj);
            // The dataset is also stored in olapData so that disconnect can close it.
            olapData = new OLAPDataSet(mdxServer, query);
        } catch (com.ralnoro.storage.olap.OLAPException e) {
            throw new OLAPException(e.getLocalizedMessage(), e, OLAPException.ERROR);
        }

        return olapData;
    }

    /**
     * Return the OLAP schema deployed to the server context of the logical
     * server, or the current schema if none is found.
     */
    public OLAPSchema getOLAPSchema() throws OLAPException {

        try {
            if (logicalServer != null) {
                // If no context is known yet, the first component that uses the logical server is
                // taken as the context and cached in the field.
                if (serverContext == null) {
                    AssociationList contexts = logicalServer.getUsedByComponents(true);
                    if (contexts.size() > 0)
                        serverContext = (ServerContext) contexts.get(0);
                }
			
				if (serverContext != null) {
					OLAPSchema newSchema = null;
					
					AssociationList dataPackages = serverContext.getDataPackages(true);
					int size = dataPackages.size();
					
					// The first data package that is an OLAPSchema wins, and later packages are
					// not examined.
					for (int i = 0; i < size && newSchema == null; i++) {
						DeployedDataPackage dataPackage = (DeployedDataPackage) dataPackages
								.get(i);
						if (dataPackage instanceof OLAPSchema)
							newSchema = (OLAPSchema) dataPackage;
					} // for
					
					// If no schema is deployed, the field keeps its previous value, and that value
					// is what the method returns.
					if (newSchema != null)
						schema = newSchema;
				}// end if
            } // end if
        }

        catch (MdException e) {
            throw new OLAPException(bundle.getString("OlapServer.GetContextError.txt"), e, OLAPException.ERROR); //$NON-NLS-1$
        }
        catch (RemoteException re) {
            // After a RemoteException the method still returns the current schema field.
            Workspace.handleRemoteException(re);
        }

        // setMetadataObject assigns this return value back to schema, so the field and the result
        // always agree.
        return schema;
    }

    /**
     * Return the port number for the server.
     */
    public int getPort() throws OLAPException {
        // Stays 0 when there is no server component or the component has no source connections.
        int portNumber = 0;
        try {
            getServerComponent();
            if (serverComponent != null) {
                AssociationList listOfSourceConnections = serverComponent.getSourceConnections(true);
                if (!listOfSourceConnections.isEmpty()) {
                    // The first source connection is cast to TCPIPConnection, and its port is the
                    // answer.
                    TCPIPConnection sourceConnection = (TCPIPConnection) listOfSourceConnections
                            .get(0);
                    portNumber = sourceConnection.getPort();
                }
            }
        }
        
        catch (MdException e) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.ERROR); //$NON-NLS-1$
        }
        catch (RemoteException re) {
            // A RemoteException leaves the port at 0 after the workspace handler runs.
            Workspace.handleRemoteException(re);
        }

        return portNumber;
    }

    /**
     * Return the server component object for the server.
     */
    public ServerComponent getServerComponent() throws OLAPException {
        try {
            // Without a logical server, the user is asked for a context and the server is derived
            // from it; a context with no OLAP logical server throws instead of continuing.
            if (logicalServer == null) {
            serverContext = promptForServerContext();
            logicalServer = getLogicalServerFromServerContext(serverContext);
                if (logicalServer == null)
                    throw new OLAPException(bundle.getString("OlapServer.NoServerSelected.txt"), OLAPException.ERROR); //$NON-NLS-1$
            }
            
            if (logicalServer != null) {
                AssociationList components = logicalServer.getUsingComponents(true);
                // Caches the first using component; if there is none, the field keeps any earlier
                // value.
                if (components.size() > 0)
                    serverComponent = (ServerComponent) components.elementAt(0);
            }
        }        
        
        catch (MdException e) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.ERROR); //$NON-NLS-1$
        }
        catch (RemoteException re) {
            // After a RemoteException the cached serverComponent, possibly null, is returned.
            Workspace.handleRemoteException(re);
        }

        return serverComponent;
    }

    /**
     * Return all server contexts based on the logical object.
     */
    public AssociationList getServerContexts() {
        // Null until a constructor, connect or setMetadataObject has filled it.
        return serverContexts;
    }

    /**
     * Get a list of all sessions that are currently running on this server
     *
     */
    public Session[] getSessions() throws OLAPException {

        try {
            int numSessions;
            int[] numActiveCubes;
            String[] sessionCubes;
            String userFilter;
            String cubeFilter;
            org.omg.CORBA.Object obj;
            UUID[] sessionids;
            String[] owners;
            String[] names;
            String[] descriptions;
            int[] secondsInactives;
            int[] openResults;

            Session[] sessions = null;
            IMDXAdmin mdxAdmin;
            IMDXAdmin_1_1 mdxAdmin1;

            // Returns null, not an empty array, when the object is not connected or administer is
            // false.
            if (isConnected() && isAdminister()) {
                obj = connection.getObject();
                mdxAdmin1 = IMDXAdmin_1_1Helper.narrow(obj);
                // Both narrows run on the same object, and the older ListMDXSessions call is used
                // only when the 1_1 narrow gives null.
                mdxAdmin = IMDXAdminHelper.narrow(obj);

                // Create Holder Objects
                UUIDSeqHolder sessionIdHolder = new UUIDSeqHolder();
                StringSeqHolder ownerHolder = new StringSeqHolder();
                StringSeqHolder nameHolder = new StringSeqHolder();
                StringSeqHolder descriptionHolder = new StringSeqHolder();
                LongSeqHolder secondsHolder = new LongSeqHolder();
                LongSeqHolder openResultsHolder = new LongSeqHolder();
                LongSeqHolder activeCubesHolder = new LongSeqHolder();
                StringSeqHolder cubeNamesHolder = new StringSeqHolder();

                // Empty filters are passed for both user and cube.
                userFilter = ""; //$NON-NLS-1$
                cubeFilter = ""; //$NON-NLS-1$
                
                if (mdxAdmin1 == null)
                    mdxAdmin.ListMDXSessions(userFilter, sessionIdHolder, ownerHolder, 
                            nameHolder, descriptionHolder, secondsHolder, openResultsHolder);
                else {
                    mdxAdmin1.ListMDXSessions_2(userFilter, cubeFilter, sessionIdHolder, ownerHolder,
                            nameHolder, descriptionHolder, secondsHolder, openResultsHolder,
                            activeCubesHolder, cubeNamesHolder);
                } // end else
                sessionids = sessionIdHolder.value;
                owners = ownerHolder.value;
                names = nameHolder.value;
                descriptions = descriptionHolder.value;
                secondsInactives = secondsHolder.value;
                openResults = openResultsHolder.value;
                // The session count comes from the owners array, and the other arrays are read at
                // the same index.
                numSessions = owners.length;
                numActiveCubes = activeCubesHolder.value;
                sessionCubes = cubeNamesHolder.value;

                sessions = new Session[numSessions];
                // cubeCount walks the flat sessionCubes array, which holds each session's cube
                // names back to back in session order.
                int cubeCount = 0;

                for (int i = 0; i < numSessions; i++) {
                    sessions[i] = new Session(this, sessionids[i], owners[i], names[i],
                            descriptions[i], secondsInactives[i], openResults[i]);
                    String cubeString = ""; //$NON-NLS-1$
                    // The list of active cube counts may be empty.
                    if (numActiveCubes.length > 0) {
                        // Example: counts {2, 0, 1} and names {A, B, C} give session 0 "[A], [B]",
                        // session 1 an empty string, and session 2 "[C]".
                        for (int j = cubeCount; j < cubeCount + numActiveCubes[i]; j++) {
                            if (!ModelUtilities.isBlank(cubeString))
                                cubeString += ", "; //$NON-NLS-1$
                            cubeString += "[" + sessionCubes[j] + "]"; //$NON-NLS-1$ //$NON-NLS-2$
                        } // for
                        // Moves past this session's names so the next session starts reading at
                        // its own slice.
                        cubeCount += numActiveCubes[i];
                    } // end if
                    sessions[i].setCubeNames(cubeString);
                } // for
            } // if
            return sessions;

        } catch (Exception e) {
            // Same permission and communication-failure handling as getCubes, applied to the
            // listing calls.
            String message = bundle.getString("OlapServer.GenericError.txt"); //$NON-NLS-1$
            if (e instanceof NO_PERMISSION) {
                setAdminister(false);
                message = bundle.getString("OlapServer.NoPermission.txt"); //$NON-NLS-1$
            }

            if (e instanceof COMM_FAILURE)
                disconnect();
            
            throw new OLAPException(message, e, OLAPException.ERROR);
        }
    }

    /**
     * Return the state of the server.
     */
    public String getState() throws OLAPException {

        String value = ""; //$NON-NLS-1$
        org.omg.CORBA.Object obj;

        if (isConnected()) {
            try {
                obj = connection.getObject();
                IServerInformation serverInfo = IServerInformationHelper.narrow(obj);
                // Reads the IOM.ServerState attribute from the Information category, and the first
                // returned value is extracted as a string.
                IFilteredList list = serverInfo.UseCategory("Information", ""); //$NON-NLS-1$ //$NON-NLS-2$
                AnySeqHolder attrs = new AnySeqHolder();
                
                list.GetAttribute("IOM.ServerState", "value", attrs); //$NON-NLS-1$//$NON-NLS-2$
                Any[] values = attrs.value;
                // isPaused and isRunning compare this string with the exact texts Paused and
                // Running.
                value = values[0].extract_string();
            } catch (Exception e) {
                if (e instanceof COMM_FAILURE)
                    disconnect();
                
                throw new OLAPException(bundle.getString("OlapServer.GenericError.txt"), e, OLAPException.ERROR); //$NON-NLS-1$
            }
        } else {
            // Unlike getCubes, this call throws when the object is not connected instead of
            // returning an empty value.
            throw new OLAPException(bundle.getString("OlapServer.NoConnectionError.txt"), OLAPException.ERROR); //$NON-NLS-1$
        }

        return value;
    }

    /**
     * Return the version of the server.
     *
     */
    public String getVersion() throws OLAPException {

        String value = ""; //$NON-NLS-1$
        org.omg.CORBA.Object obj;
        if (isConnected()) {
            try {
                obj = connection.getObject();
                // With serverInfo null, the first branch is skipped and the version comes from the
                // server status info.
                IServerInformation serverInfo = null;

                if (serverInfo != null) {
                    IFilteredList list = serverInfo.UseCategory("Information", ""); //$NON-NLS-1$ //$NON-NLS-2$
                    AnySeqHolder attrs = new AnySeqHolder();
                    list.GetAttribute("Server.Version", "value", attrs); //$NON-NLS-1$//$NON-NLS-2$
                    Any[] values = attrs.value;
                    value = values[0].extract_string();
                } else {
                    StringSeqHolder infoHolder = new StringSeqHolder();
                    IServerStatus serverStatus = IServerStatusHelper.narrow(obj);
                    serverStatus.ServerStatusGetInfo(infoHolder);
                    String[] info = infoHolder.value;
                    // Element 1 of the status info list is taken as the version string, and
                    // connect checks its prefix.
                    value = info[1];
                }
            } catch (Exception e) {
                if (e instanceof COMM_FAILURE)
                    disconnect();
                
                throw new OLAPException(bundle.getString("OlapServer.GenericError.txt"), e, OLAPException.ERROR); //$NON-NLS-1$
            }
        } else {
            throw new OLAPException(bundle.getString("OlapServer.NoConnectionError.txt"), OLAPException.ERROR); //$NON-NLS-1$
        }

        return value;
    }

    /**
     * Set true by connect and false after any NO_PERMISSION failure; getCubes and getSessions
     * check it before making admin calls.
     */
    public boolean isAdminister() {
        return administer;
    }

    /**
     * Connected means only that the connection field is non-null; disconnect, stop and the
     * COMM_FAILURE handlers clear it.
     */
    public boolean isConnected() {
        return connection != null;
    }

    /**
     * True only when the first init process of the logical server is a Transformation whose role
     * equals Load Balancing, ignoring case. It is false with no logical server or no init
     * processes.
     */
    public boolean isLoadBalanced() throws OLAPException {

        boolean isLoadBalanced = false;
        if (logicalServer != null) {
            try {
                AssociationList processes = logicalServer.getInitProcesses(true);
                if (processes != null && !processes.isEmpty()) {
                    Object obj = processes.get(0);
                    if (obj != null && obj instanceof Transformation) {
                        Transformation transform = (Transformation) obj;
                        isLoadBalanced = "Load Balancing".equalsIgnoreCase( //$NON-NLS-1$
                                        transform.getTransformRole());
                    } // if 
                } // if	
            } catch (RemoteException e) {
                throw new OLAPException(bundle.getString("OlapServer.GenericError.txt"), e, OLAPException.ERROR); //$NON-NLS-1$
            } catch (MdException e) {
                throw new OLAPException(bundle.getString("OlapServer.GenericError.txt"), e, OLAPException.ERROR); //$NON-NLS-1$
            }
        } // if
        return isLoadBalanced;
    } // method
    
    /**
     * Exact match of getState against PAUSED; it throws when the object is not connected, because
     * getState does.
     */
    public boolean isPaused() throws OLAPException {
        return getState().equals(PAUSED);
    }

    /**
     * Exact match of getState against RUNNING, with the same no-connection error as getState.
     */
    public boolean isRunning() throws OLAPException {
        return getState().equals(RUNNING);
    }

    /**
     * Put the server in the paused state.
     */
    public void pause() throws OLAPException {
        if (isConnected()) {
            try {
                org.omg.CORBA.Object obj = connection.getObject();
                IServerAdministration srvAdministration = IServerAdministrationHelper.narrow(obj);
                // pause, quiesce and resume differ only in which admin call they make, and all
                // three handle errors the same way.
                srvAdministration.PauseServer();
            } catch (Exception e) {
                // disconnect runs before the permission check, so a COMM_FAILURE always leaves the
                // object disconnected before the generic error is thrown.
                if (e instanceof COMM_FAILURE)
                    disconnect();
                if (e instanceof NO_PERMISSION) {
                    setAdminister(false);
                    throw new OLAPException(bundle.getString("OlapServer.NoPermission.txt"), e, OLAPException.ERROR); //$NON-NLS-1$
                } else
                    throw new OLAPException(bundle.getString("OlapServer.GenericError.txt"), e, OLAPException.ERROR); //$NON-NLS-1$
            }
        } else
            throw new OLAPException(bundle.getString("OlapServer.NoConnectionError.txt"), OLAPException.ERROR); //$NON-NLS-1$
    }

    /**
     * Prompt the user to select the server the cube or shared dimension belongs
     * to.
     */
    private ServerContext promptForServerContext() throws OLAPException {
        ServerContext context = null;
        // Reads serverContexts filled earlier by getLogicalServerFromOLAPSchema or
        // setMetadataObject. An empty list throws the no-servers-available error without showing a
        // dialog.
        if (!serverContexts.isEmpty()) {
            WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), bundle
                    .getString("ChooseServer.Title.txt"), true); //$NON-NLS-1$
            // The panel lists every entry of serverContexts, and the modal show call blocks until
            // the dialog closes.
            SelectServerPanel serverPanel = new SelectServerPanel();
            dialog.setMainPanel(serverPanel);
            dialog.show();

            // Only a return value of 1 reads the selection; any other value leaves context null
            // and leads to the no-server-selected error.
            if (dialog.getReturnValue() == 1)
                context = serverPanel.getSelectedContext();

            // A null context from either path throws, so callers never receive null from this
            // method.
            if (context == null)
                throw new OLAPException(bundle.getString("OlapServer.NoServerSelected.txt"), OLAPException.ERROR); //$NON-NLS-1$
        } else
            throw new OLAPException(bundle.getString("OlapServer.NoServersAvailable.txt"), OLAPException.ERROR); //$NON-NLS-1$
        return context;
    }

    /**
     * Put the server in the quiesce state.
     */
    public void quiesce() throws OLAPException {
        if (isConnected()) {
            try {
                org.omg.CORBA.Object obj = connection.getObject();
                IServerAdministration srvAdministration = IServerAdministrationHelper.narrow(obj);
                // Quiesce maps to DeferredStopServer on the admin interface.
                srvAdministration.DeferredStopServer();
            } catch (Exception e) {
                if (e instanceof COMM_FAILURE)
                    disconnect();
                if (e instanceof NO_PERMISSION) {
                    setAdminister(false);
                    throw new OLAPException(bundle.getString("OlapServer.NoPermission.txt"), e, OLAPException.ERROR); //$NON-NLS-1$
                } else
                    throw new OLAPException(bundle.getString("OlapServer.GenericError.txt"), e, OLAPException.ERROR); //$NON-NLS-1$
            }
        } else
            throw new OLAPException(bundle.getString("OlapServer.NoConnectionError.txt"), OLAPException.ERROR); //$NON-NLS-1$
    }
    
    /**
     * Sends an MDX REFRESH CUBE command to every server of each cluster the logical server
     * resolves to, using a fresh connection per server. Failure counting per cluster and the error
     * policy are the same as in enableDisableCube.
     */
    public void refreshCube(String cubename) throws OLAPException {
    	String message = bundle.getString("OlapServer.GenericError.txt"); //$NON-NLS-1$
    	ConnectionInterface cx = null;
    	
    	try {
    		UserContextInterface userContext = Workspace.getWorkspace().getUserContext();
            // Same metadata fetch as in enableDisableCube, run before resolve.
            Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(logicalServer, null, null,
                    "<Templates>" + "<LogicalServer Name=\"\" ClassIdentifier=\"\" UsageVersion=\"\">" + //$NON-NLS-1$
                            "<ServiceTypes/>" + //$NON-NLS-1$
                            "<InitProcesses/>" + //$NON-NLS-1$
                            "<SoftwareTrees/>" + //$NON-NLS-1$
                            "<UsingComponents/>" + //$NON-NLS-1$
                            "<Properties/>" + //$NON-NLS-1$
                            "</LogicalServer>" + //$NON-NLS-1$
                            "<ServiceType Name=\"\"/>" + //$NON-NLS-1$
                            "<Transformation TransformRole=\"\">" + //$NON-NLS-1$
                            "<TransformationSources/>" + //$NON-NLS-1$
                            "</Transformation>" + //$NON-NLS-1$
                            "<Tree TreeType=\"\">" + //$NON-NLS-1$
                            "<Members/>" + //$NON-NLS-1$
                            "</Tree>" + //$NON-NLS-1$
                            "<ServerComponent Name=\"\" PublicType=\"\">" + //$NON-NLS-1$
                            "<AssociatedMachine/>" + //$NON-NLS-1$
                            "<ServiceTypes/>" + //$NON-NLS-1$
                            "<SoftwareTrees/>" + //$NON-NLS-1$
                            "<SourceConnections/>" + //$NON-NLS-1$
                            "<Properties/>" + //$NON-NLS-1$
                            "</ServerComponent>" + //$NON-NLS-1$
                            "<Group>" + //$NON-NLS-1$
                            "<Members/>" + //$NON-NLS-1$
                            "<Properties/>" + //$NON-NLS-1$
                            "</Group>" + //$NON-NLS-1$
                            "<Login Password=\"\" UserID=\"\">" + //$NON-NLS-1$
                            "<Domain/>" + //$NON-NLS-1$
                            "<AssociatedIdentity/>" + //$NON-NLS-1$
                            "</Login>" + //$NON-NLS-1$
                            "<AuthenticationDomain Name=\"\"/>" + //$NON-NLS-1$
                            "<Identity>" + //$NON-NLS-1$
                            "<Logins/>" + //$NON-NLS-1$
                            "</Identity>" + //$NON-NLS-1$
                            "<Person>" + //$NON-NLS-1$
                            "<Logins/>" + //$NON-NLS-1$
                            "</Person>" + //$NON-NLS-1$
                            "<IdentityGroup Name=\"\">" + //$NON-NLS-1$
                            "<Logins/>" + //$NON-NLS-1$
                            "</IdentityGroup>" + //$NON-NLS-1$
                            "<Property PropertyName=\"\" DefaultValue=\"\"/>" + //$NON-NLS-1$
                            "<ServiceType Name=\"\"/>" + //$NON-NLS-1$
                            "<TCPIPConnection Name=\"\" CommunicationProtocol=\"\" ApplicationProtocol=\"\" HostName=\"\" Port=\"\">" + //$NON-NLS-1$
                            "<Properties/>" + //$NON-NLS-1$
                            "<Domain/>" + //$NON-NLS-1$
                            "</TCPIPConnection>" + //$NON-NLS-1$
                            "<Machine Name=\"\">" + //$NON-NLS-1$
                            "<Implementors/>" + //$NON-NLS-1$
                            "</Machine>" + //$NON-NLS-1$
                            "<Implementor PublicType=\"\">" + //$NON-NLS-1$
                            "<SourceConnections/>" + //$NON-NLS-1$
                            "</Implementor>" + //$NON-NLS-1$
                            "</Templates>", //$NON-NLS-1$
                    12);

            // As in enableDisableCube, a result other than a Cluster array refreshes nothing and
            // returns normally.
            Object resolve = RemoteUtil.resolve(logicalServer, null);

            if (resolve instanceof Cluster[]) {
                Cluster[] clusterArr = (Cluster[]) resolve;

                /*
                 * Cycle through each cluster
                 */
                for (int i = 0; i < clusterArr.length; i++) {
                    Cluster cluster = clusterArr[i];
                    Server[] serverArr = cluster.getServerArray();
                    /*
                     * Keep track of how many servers failed in this cluster.
                     * If all fail, then throw an OLAPException.
                     */
                    int howManyFailed = 0;

                    /*
                     * Cycle through each server
                     */
                    for (int j = 0; j < serverArr.length; j++) {
                        Server server = serverArr[j];
                        ManualConnectionFactoryConfiguration cxFactoryConfig = new ManualConnectionFactoryConfiguration(
                                server, true);
                        PlatformConnectionFactoryManager cxFactoryManager = new PlatformConnectionFactoryManager();
                        PlatformConnectionFactoryInterface cxFactory = cxFactoryManager
                                .getPlatformFactory(cxFactoryConfig);

                        try {
                            // this is declared outside of the try because it
                            // needs to be closed in the finally block after an
                            // exception
                            cx = cxFactory.getConnection(userContext);
                        } catch (ConnectionFactoryException e) {
                            if (cx != null)
                                cx.close();

                            // Bump up the number that have failed.
                            howManyFailed++;

                            /*
                             * If all the servers have failed, then use an
                             * OLAPException as the return exception.
                             */
                            if (howManyFailed == serverArr.length)
                                throw new OLAPException(message, e, OLAPException.ERROR);

                            // since this exception was caught, we want to
                            // continue with the loop
                            continue;
                        }
                        // Create MDX command
                        org.omg.CORBA.Object obj = cx.getObject();
                        // Example: a cube named Orders gives the command REFRESH CUBE [Orders].
                        String command = "REFRESH CUBE"+ " [" + cubename +"]";//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                        IMDXServer mdxServer = IMDXServerHelper.narrow(obj);
                        CommandFlag cFlag = CommandFlag.from_int(0);
                        // create a session
                        ISession session = mdxServer.CreateSession(Locale.getDefault().toString());
                        // Execute
                        session.MDXCommand(command, cFlag);
                        // close session
                        session.Close();
                    	// Closing and nulling cx here stops the finally block from closing this
                    	// connection again.
                    	cx.close();
                    	cx = null;
                    } // serverArr
                } // for i
            }// if
        } // try
        catch (RemoteException e) {
            throw new OLAPException(message, e, OLAPException.ERROR);
        } catch (MdException e) {
            throw new OLAPException(message, e, OLAPException.ERROR);
        } catch (Exception e) {
            // Permission and communication failures are handled as in enableDisableCube.
            if (e instanceof NO_PERMISSION) {
                setAdminister(false);
                message = bundle.getString("OlapServer.NoPermission.txt"); //$NON-NLS-1$
            }

            if (e instanceof COMM_FAILURE)
                disconnect();

            throw new OLAPException(message, e, OLAPException.ERROR);
        } finally {
            if (cx != null)
                cx.close();
        }
        	
    	
    }

    /**
     * Resume the server from a paused state.
     */
    public void resume() throws OLAPException {
        if (isConnected()) {
            try {
                org.omg.CORBA.Object obj = connection.getObject();
                IServerAdministration srvAdministration = IServerAdministrationHelper.narrow(obj);
                // ContinueServer takes the server out of the paused state.
                srvAdministration.ContinueServer();
            } catch (Exception e) {
                if (e instanceof COMM_FAILURE)
                    disconnect();
                if (e instanceof NO_PERMISSION) {
                    setAdminister(false);
                    throw new OLAPException(bundle.getString("OlapServer.NoPermission.txt"), e, OLAPException.ERROR); //$NON-NLS-1$
                } else
                    throw new OLAPException(bundle.getString("OlapServer.GenericError.txt"), e, OLAPException.ERROR); //$NON-NLS-1$
            }
        } else
            throw new OLAPException(bundle.getString("OlapServer.NoConnectionError.txt"), OLAPException.ERROR); //$NON-NLS-1$
    }

    /**
     * Inner class, so it reads the outer serverContexts and bundle; promptForServerContext uses it
     * as its dialog's main panel.
     */
    class SelectServerPanel extends WAPanel {
        private static final long serialVersionUID = 1L;
        private JList serverList;

        public SelectServerPanel() {
            layoutWidgets();
        }

        protected void layoutWidgets() {
            setLayout(new GridBagLayout());
            JLabel label = new JLabel();
            // The label is tied to the list through setLabelFor, so its mnemonic moves focus to
            // the list.
            ModelUtilities.setLabelTextAndMnemonic(label, bundle.getString("SelectServer.label.txt")); //$NON-NLS-1$
            // A DefaultListModel is required because moveDataToView casts the model back to that
            // type to append the contexts.
            serverList = new JList(new DefaultListModel());
            // The focus listener preselects the first entry, so a selection exists as soon as the
            // list gains focus.
            serverList.addFocusListener(new ServerListFocusAdapter());
            serverList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            label.setLabelFor(serverList);
            add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
            JScrollPane serverListPane = new JScrollPane(serverList);
            serverListPane.setPreferredSize(new Dimension(100, 150));
            add(serverListPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 0, 0));
        }

        public void moveDataToStore() throws MdException, RemoteException {
            // Nothing to do.
        }

        /**
         * Appends each server context object itself. The list shows it through toString, and
         * getSelectedContext casts it back.
         */
        public void moveDataToView() throws MdException, RemoteException {
            DefaultListModel model = (DefaultListModel) serverList.getModel();
            int size = serverContexts.size();
            for (int i = 0; i < size; i++)
                model.addElement(serverContexts.get(i));
        }

        /**
         * Marks the store populated without loading anything, because the data already lives in
         * the outer serverContexts.
         */
        public void populateStore() throws MdException, RemoteException {
            setStorePopulated(true);
        }

        /**
         * Shows an error message and returns false while nothing is selected, and returns true
         * otherwise.
         */
        public boolean validateData() {
            boolean dataOK = false;
            if (serverList.isSelectionEmpty()) {
                MessageUtil.displayMessage(bundle.getString(
                        "SelectServer.ServerMustBeSelected.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            } else
                dataOK = true;
            return dataOK;
        }

        /**
         * Null when nothing is selected, and promptForServerContext turns that into an error.
         */
        public ServerContext getSelectedContext() {
            return (ServerContext) serverList.getSelectedValue();
        }

        class ServerListFocusAdapter implements FocusListener {
            public void focusGained(FocusEvent e) {
                // Picks index 0 only when the selection is empty, so an existing choice is left
                // alone.
                if (serverList.isSelectionEmpty())
                    serverList.setSelectedIndex(0);
            }

            public void focusLost(FocusEvent e) {
                // do nothing
            }
        }
    }

    /**
     * connect sets this true, and each NO_PERMISSION handler sets it false.
     */
    public void setAdminister(boolean admin) {
        administer = admin;
    }

    /**
     * Stop the server.
     */
    public void stop() throws OLAPException {
        if (isConnected()) {
            try {
                org.omg.CORBA.Object obj = connection.getObject();
                IServerAdministration srvAdministration = IServerAdministrationHelper.narrow(obj);
                // StopServer ends the server itself, so the references are dropped afterwards and
                // isConnected returns false.
                srvAdministration.StopServer();
                connection = null;
                olapData = null;
            } catch (Exception e) {
                // On failure the connection stays set unless the error is a COMM_FAILURE, and the
                // permission flag is cleared as in pause.
                if (e instanceof COMM_FAILURE)
                    disconnect();
                
                if (e instanceof NO_PERMISSION) {
                    setAdminister(false);
                    throw new OLAPException(bundle.getString("OlapServer.NoPermission.txt"), e, OLAPException.ERROR); //$NON-NLS-1$
                } else
                    throw new OLAPException(bundle.getString("OlapServer.GenericError.txt"), e, OLAPException.ERROR); //$NON-NLS-1$
            }
        } else
            throw new OLAPException(bundle.getString("OlapServer.NoConnectionError.txt"), OLAPException.ERROR); //$NON-NLS-1$
    }

    /**
     * Verifies an mdx query against the server.
     *
     * @param mdxString
     *            MDX query string
     * @throws OLAPException
     *             if any errors.
     */
    public void verifyMdx(String mdxString) throws OLAPException {
        // Runs the query in a throwaway session only to see whether the server accepts it; the
        // axis count written to numaxes is not read.
        if (!isConnected())
            throw new OLAPException(bundle.getString("OlapServer.NoConnectionError.txt"), OLAPException.ERROR); //$NON-NLS-1$

        ISession session = null;
        try {
            org.omg.CORBA.Object obj = connection.getObject();
            IMDXServer mdxServer = IMDXServerHelper.narrow(obj);
            // If narrow yields null, no session is created and the method returns without an
            // error.
            if (mdxServer != null) {
                // create a session
                session = mdxServer.CreateSession(Locale.getDefault().toString());
                // Run the query
                IntHolder numaxes = new IntHolder();
                session.MDXQuery(mdxString, numaxes);
            }
        } catch (Exception e) {
            if (e instanceof COMM_FAILURE)
                disconnect();
            
            throw new OLAPException(bundle.formatString("OlapServer.MdxVerifyError.fmt.txt", //$NON-NLS-1$
                    mdxString), e, OLAPException.ERROR);
        } finally {
            // close session
            try {
                // As in executeCommand, Close is skipped when a COMM_FAILURE has already
                // disconnected the object.
                if (session != null && isConnected())
                    session.Close();
            } catch (GenericError e) {
                throw new OLAPException(e.getLocalizedMessage(), e, OLAPException.ERROR);
            }
        }
    }

    /**
     * Set the metadata object, which is the logical server.
     */
    public void setMetadataObject(LogicalServer logical) throws OLAPException {
        // Replaces the logical server and derives serverContexts, serverContext, serverComponent
        // and schema from it again; a null argument clears all four.
        logicalServer = logical;
        try {
            if (logicalServer != null) {
                // The first used-by component becomes serverContext, so getOLAPSchema below does
                // not need to look one up.
                serverContexts = logicalServer.getUsedByComponents();
                if (serverContexts.size() > 0)
                    serverContext = (ServerContext)serverContexts.get(0);
                else
                    serverContext = null;

                // If the logical server has no using components, serverComponent keeps its earlier
                // value.
                AssociationList components = logicalServer.getUsingComponents(true);
                if (components.size() > 0)
                    serverComponent = (ServerComponent) components.elementAt(0);

                // Must run after serverContext is set. It picks the first OLAPSchema among that
                // context's data packages, or keeps the current schema.
                schema = getOLAPSchema();
            } else {
                serverContexts = null;
                serverContext = null;
                serverComponent = null;
                schema = null;
            }
        }
        
        catch (MdException e) {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.ERROR); //$NON-NLS-1$
        }
        catch (RemoteException re) {
            // A RemoteException goes to the workspace handler and leaves whichever fields were
            // already assigned.
            Workspace.handleRemoteException(re);
        }
    }

}
