/* Stand-in for the OLAP server's session administration: finds an open session by its id. */
package com.ralnoro.iom.SASIOMCommon;

import com.ralnoro.iom.SASIOMDefs.UUID;

public interface ISessionAdmin {
    org.omg.CORBA.Object GetSession(UUID sessionId);
}
