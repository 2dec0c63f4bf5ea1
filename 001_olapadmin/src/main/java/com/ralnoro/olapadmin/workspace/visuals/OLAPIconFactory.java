/*
 * Icon factory built on the given server, with all behavior inherited from WsAbstractIconFactory.
 */
package com.ralnoro.olapadmin.workspace.visuals;

import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.workspace.WsAbstractIconFactory;

public class OLAPIconFactory extends WsAbstractIconFactory
{
    public OLAPIconFactory (ServerInterface oServer)
    {
        super(oServer);
    }
}
