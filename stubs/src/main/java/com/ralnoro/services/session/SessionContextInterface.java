/* Stand-in for the platform's session context: the batch programs only pass it on. */
package com.ralnoro.services.session;

public interface SessionContextInterface {
}
