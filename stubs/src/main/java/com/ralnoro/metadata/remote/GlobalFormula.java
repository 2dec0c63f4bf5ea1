/* Stand-in for the metadata server's GlobalFormula type: a CMetadata whose typed getters and setters read and
   write the generic attribute map and named association lists; kept in memory, no server. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class GlobalFormula extends Root {
    public String getExpression() throws RemoteException { return str("Expression"); }
    public String getGlobalFormulaRole() throws RemoteException { return str("GlobalFormulaRole"); }
    public void setGlobalFormulaRole(String v) throws RemoteException { set("GlobalFormulaRole", v); }
}
