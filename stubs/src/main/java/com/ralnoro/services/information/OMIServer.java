/* Stand-in for the metadata server's address: host and port as the connection gave them. */
package com.ralnoro.services.information;

public class OMIServer
{
    private final String host;
    private final int port;

    public OMIServer(String host, int port)
    {
        this.host = host;
        this.port = port;
    }

    public String getHost() throws com.ralnoro.services.ServiceException
    {
        return host;
    }

    public int getPort() throws com.ralnoro.services.ServiceException
    {
        return port;
    }
}
