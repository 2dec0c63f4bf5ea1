/* Stand-in for the batch programs' common command-line options (commons-cli): connection (host, port, user,
   password), -repository <file> (the metadata stand-in's repository file), -log <directory>, -help and -debug. */
package com.ralnoro.metadata.logical.batch;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

public class BatchDriverOptions extends Options
{
    public static final String OPTION_HOST = "host";
    public static final String OPTION_PORT = "port";
    public static final String OPTION_USER = "user";
    public static final String OPTION_PASSWORD = "password";
    public static final String OPTION_REPOSITORY = "repository";
    public static final String OPTION_LOG = "log";
    public static final String OPTION_HELP = "help";
    public static final String OPTION_DEBUG = "debug";

    public BatchDriverOptions()
    {
        addOption(new Option(OPTION_HOST, true, "Host name of the metadata server"));
        addOption(new Option(OPTION_PORT, true, "Port number of the metadata server"));
        addOption(new Option(OPTION_USER, true, "User id for the metadata server"));
        addOption(new Option(OPTION_PASSWORD, true, "Password for the metadata server"));
        addOption(new Option(OPTION_REPOSITORY, true, "Repository file of the metadata server"));
        addOption(new Option(OPTION_LOG, true, "Directory for the log file"));
        addOption(new Option(OPTION_HELP, false, "Print this help"));
        addOption(new Option(OPTION_DEBUG, false, "Write debug messages to the log"));
    }
}
