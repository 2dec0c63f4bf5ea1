/* Stand-in for the MDX server interface: opens sessions. */
package com.ralnoro.iom.SASMDX;

public interface IMDXServer {
    ISession CreateSession(String locale);
}
