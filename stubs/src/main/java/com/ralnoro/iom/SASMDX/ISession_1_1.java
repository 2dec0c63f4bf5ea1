/* Stand-in for the newer MDX session interface: closes one result set. */
package com.ralnoro.iom.SASMDX;

import com.ralnoro.iom.SASIOMDefs.UUID;

public interface ISession_1_1 extends ISession {
    void CloseResultSet(UUID resultSetId);
}
