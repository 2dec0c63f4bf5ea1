/* Stand-in for the MDX server's administration interface: lists the open sessions. */
package com.ralnoro.iom.SASMDX;

import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.UUIDSeqHolder;

public interface IMDXAdmin {
    void ListMDXSessions(String userFilter, UUIDSeqHolder ids, StringSeqHolder owners, StringSeqHolder names,
            StringSeqHolder descriptions, LongSeqHolder secondsInactive, LongSeqHolder openResults);
}
