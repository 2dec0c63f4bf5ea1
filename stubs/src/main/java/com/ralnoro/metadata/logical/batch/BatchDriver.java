/* Stand-in for the base of the command-line programs: parses the common options with commons-cli, opens a log4j
   file log, and connects to the metadata stand-in (MdFactory.connect(), the repository file named by -repository or
   system property olapadmin.repository). Host, port and user are kept and logged, the password is not kept; the
   stand-in's repository is a local file, so they select nothing. */
package com.ralnoro.metadata.logical.batch;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.workspace.Workspace;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class BatchDriver
{
    public static final String REPOSITORY_PROPERTY = "olapadmin.repository";
    private static final String LOG_PATTERN = "%d{ISO8601} %-5p - %m%n";

    protected BatchDriverOptions _options;
    protected CommandLine _commandLine;
    protected boolean _help;
    protected boolean _debug;
    protected int _rc;
    protected MdFactory _factory;
    protected SessionContextInterface _session;
    protected Logger _logger;
    protected String _logContextName = "com.ralnoro.metadata.logical.batch";
    protected String _logFileName;
    protected String _logFilePrefix = "BatchDriver";
    protected boolean _logTimestamps;
    protected boolean _logFileDisabled;

    private String host;
    private String port;
    private String user;
    private boolean appendToLogFile;
    private Appender appender;

    public BatchDriver()
    {
    }

    public void setConnection(SessionContextInterface session)
    {
        _session = session;
    }

    public void setConnection(String host, String port)
    {
        this.host = host;
        this.port = port;
    }

    public void setCredential(String user, String password)
    {
        this.user = user;
    }

    public void setLogFilePrefix(String prefix)
    {
        _logFilePrefix = prefix;
    }

    public void setAppendToLogFile(boolean append)
    {
        appendToLogFile = append;
    }

    public void setLogFileTimestamp(boolean timestamp)
    {
        _logTimestamps = timestamp;
    }

    /** Parses the options in _options (the subclass sets it first). -help alone skips the check of required options. */
    protected void parse(String[] args) throws ParseException, MissingOptionException
    {
        if (_options == null)
            _options = new BatchDriverOptions();
        for (String arg : args)
        {
            if (arg.equals("-" + BatchDriverOptions.OPTION_HELP) || arg.equals("--" + BatchDriverOptions.OPTION_HELP))
            {
                _help = true;
                return;
            }
        }
        _commandLine = new DefaultParser().parse(_options, args);
        _debug = _commandLine.hasOption(BatchDriverOptions.OPTION_DEBUG);
        if (_commandLine.hasOption(BatchDriverOptions.OPTION_HOST) || _commandLine.hasOption(BatchDriverOptions.OPTION_PORT))
            setConnection(_commandLine.getOptionValue(BatchDriverOptions.OPTION_HOST),
                          _commandLine.getOptionValue(BatchDriverOptions.OPTION_PORT));
        if (_commandLine.hasOption(BatchDriverOptions.OPTION_USER))
            setCredential(_commandLine.getOptionValue(BatchDriverOptions.OPTION_USER),
                          _commandLine.getOptionValue(BatchDriverOptions.OPTION_PASSWORD));
        if (_commandLine.hasOption(BatchDriverOptions.OPTION_REPOSITORY))
            System.setProperty(REPOSITORY_PROPERTY, _commandLine.getOptionValue(BatchDriverOptions.OPTION_REPOSITORY));
    }

    /** The options to print as help: all of them but the excluded names, none of them required. */
    public static Options getHelpOptions(Options options, String[] exclusions)
    {
        List<String> excluded = exclusions == null ? List.of() : Arrays.asList(exclusions);
        Options help = new Options();
        for (Option option : options.getOptions())
        {
            if (excluded.contains(option.getOpt()))
                continue;
            Option copy = (Option) option.clone();
            copy.setRequired(false);
            help.addOption(copy);
        }
        return help;
    }

    /** Opens the log and connects to the metadata repository. */
    public void initialize() throws ServiceException, LogicalTypeException, RemoteException
    {
        openLog();
        // Run inside a program whose workspace is connected to the same repository file: share its connection.
        MdFactory shared = Workspace.getWorkspace() != null ? Workspace.getMdFactory() : null;
        String file = System.getProperty(REPOSITORY_PROPERTY);
        if (shared != null && file != null && shared.getRepositoryPath().toAbsolutePath().normalize()
                .equals(java.nio.file.Paths.get(file).toAbsolutePath().normalize()))
        {
            _factory = shared;
            Factory.getInstance().setMdFactory(null);
            return;
        }
        try
        {
            _factory = MdFactory.connect();
        }
        catch (Exception e)
        {
            throw new RemoteException("Cannot open the metadata repository " + System.getProperty(REPOSITORY_PROPERTY, ""), e);
        }
        Factory.getInstance().setMdFactory(_factory);
    }

    /** Makes the workspace the project's classes reach through Workspace.getWorkspace(), if there is none yet. */
    public void initializeWorkspace() throws ServiceException, RemoteException
    {
        if (Workspace.getWorkspace() == null)
            new Workspace(_session);
    }

    public void validateSetup() throws ServiceException, RemoteException
    {
        if (_factory == null)
            throw new RemoteException("Not connected to the metadata repository");
    }

    protected void logConnectionInfo()
    {
        _logger.info("Metadata repository: " + System.getProperty(REPOSITORY_PROPERTY, "(default)")
                     + (host != null ? ", host " + host + (port != null ? ":" + port : "") : "")
                     + (user != null ? ", user " + user : ""));
    }

    public void terminate()
    {
        if (appender != null)
        {
            _logger.removeAppender(appender);
            appender.close();
            appender = null;
        }
    }

    public String getLogFileName()
    {
        return _logFileName;
    }

    public int getReturnCode()
    {
        return _rc;
    }

    private void openLog()
    {
        if (_logger != null)
            return;
        _logger = Logger.getLogger(_logContextName);
        _logger.setAdditivity(false);
        _logger.setLevel(_debug ? Level.DEBUG : Level.INFO);
        PatternLayout layout = new PatternLayout(LOG_PATTERN);
        if (_logFileDisabled)
        {
            appender = new ConsoleAppender(layout);
        }
        else
        {
            String dir = _commandLine != null ? _commandLine.getOptionValue(BatchDriverOptions.OPTION_LOG) : null;
            if (dir == null)
                dir = System.getProperty("user.home");
            String name = _logFilePrefix;
            if (_logTimestamps)
                name += "_" + new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss").format(new Date());
            _logFileName = new File(dir, name + ".log").getPath();
            try
            {
                appender = new FileAppender(layout, _logFileName, appendToLogFile);
            }
            catch (IOException e)
            {
                System.err.println(e.getLocalizedMessage());
                _logFileName = null;
                appender = new ConsoleAppender(layout);
            }
        }
        _logger.addAppender(appender);
    }
}
