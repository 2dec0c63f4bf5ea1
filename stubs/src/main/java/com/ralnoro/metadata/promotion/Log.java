/* Stand-in for the promotion tools' logging hook: takes over a logger already set up by the batch driver. */
package com.ralnoro.metadata.promotion;

import org.apache.log4j.Logger;

public class Log
{
    private static Logger logger;

    /** Uses the logger of this context name (configured by the caller) as the promotion log; the file name is the caller's log file. */
    public static void initAlreadyConfiguredLogger(String contextName, String logFileName)
    {
        logger = Logger.getLogger(contextName);
        if (logFileName != null)
            logger.debug("Logging to " + logFileName);
    }

    public static Logger getLogger()
    {
        return logger;
    }
}
