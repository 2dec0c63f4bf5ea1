/* Stand-in for the metadata server's access-control administration interface; the metadata stand-in's connection implements it. */
package com.ralnoro.meta.SASOMI;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfAnyHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;
import org.omg.CORBA.StringHolder;

public interface ISecurityAdmin
{
    void BeginTransactionContext(String objectUri, int flags, StringHolder context) throws GenericError;

    void EndTransactionContext(String context, String objectUri, int flags) throws GenericError;

    void GetAuthorizationsOnObj(String context, String objectUri, int flags, String[][] identities,
                                String permissions, VariableArray2dOfAnyHolder authorizations) throws GenericError;

    void SetAuthorizationsOnObj(String context, String objectUri, int flags, String[][] authorizations) throws GenericError;

    void GetACTsOnObj(String context, String objectUri, int flags, VariableArray2dOfStringHolder acts) throws GenericError;

    void ApplyACTToObj(String context, String objectUri, int flags, String act) throws GenericError;
}
