/* Stand-in for the OLAP server's administration interface (pause, continue, stop, deferred stop). */
package com.ralnoro.iom.SASIOMCommon;

public interface IServerAdministration {
    void PauseServer();

    void ContinueServer();

    void StopServer();

    void DeferredStopServer();
}
