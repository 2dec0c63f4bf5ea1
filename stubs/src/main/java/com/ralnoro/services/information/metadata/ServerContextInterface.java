/* Stand-in for the information service's view of a server context (application server): its identifier is the FQID. */
package com.ralnoro.services.information.metadata;

public interface ServerContextInterface
{
    String getIdentifier();
}
