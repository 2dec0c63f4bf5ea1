/* Stand-in for the metadata server's authorization interface; the metadata stand-in's connection implements it over its store. */
package com.ralnoro.meta.SASOMI;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;
import com.ralnoro.meta.SASOMI.ISecurityPackage.InvalidAuthType;
import com.ralnoro.meta.SASOMI.ISecurityPackage.InvalidCredHandle;
import com.ralnoro.meta.SASOMI.ISecurityPackage.InvalidResourceSpec;
import com.ralnoro.meta.SASOMI.ISecurityPackage.NotTrustedUser;
import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.StringHolder;

public interface ISecurity
{
    void GetAuthorizations(String type, String credential, String resource, String permission,
                           VariableArray2dOfStringHolder authorizations)
        throws InvalidAuthType, InvalidCredHandle, NotTrustedUser, InvalidResourceSpec, GenericError;

    void IsAuthorized(String credential, String resource, String permission, StringHolder condition,
                      BooleanHolder authorized)
        throws InvalidCredHandle, NotTrustedUser, InvalidResourceSpec, GenericError;
}
