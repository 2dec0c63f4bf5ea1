/* Stand-in for the platform's logging service: loggers write through java.util.logging. */
package com.ralnoro.services.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggingService implements LoggingServiceInterface {
    public LoggerInterface getLogger(String context) {
        final Logger logger = Logger.getLogger(context);
        return (message, cause) -> logger.log(Level.SEVERE, String.valueOf(message), cause);
    }
}
