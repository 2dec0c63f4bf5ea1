/* Stand-in for the platform's logger. */
package com.ralnoro.services.logging;

public interface LoggerInterface {
    void error(Object message, Throwable cause);
}
