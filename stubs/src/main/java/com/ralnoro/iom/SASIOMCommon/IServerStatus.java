/* Stand-in for the OLAP server's status interface: {server name, version, state}. */
package com.ralnoro.iom.SASIOMCommon;

import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

public interface IServerStatus {
    void ServerStatusGetInfo(StringSeqHolder info);
}
