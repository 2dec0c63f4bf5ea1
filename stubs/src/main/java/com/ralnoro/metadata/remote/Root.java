/* Stand-in for the metadata server's root object type: the associations and attributes that most types share,
   kept in the generic maps of CMetadata. */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public class Root extends CMetadata {
    public OLAPSchema getAssociatedOLAPSchema() throws RemoteException, MdException { return (OLAPSchema) single("AssociatedOLAPSchemas"); }
    public AssociationList getCubes() throws RemoteException, MdException { return assoc("Cubes"); }
    public AssociationList getCustomAssociations() throws RemoteException, MdException { return assoc("CustomAssociations"); }
    public AssociationList getCustomAssociations(boolean load) throws RemoteException, MdException { return assoc("CustomAssociations"); }
    public AssociationList getHierarchies() throws RemoteException, MdException { return assoc("Hierarchies"); }
    public AssociationList getHierarchies(boolean load) throws RemoteException, MdException { return assoc("Hierarchies"); }
    public AssociationList getLevels() throws RemoteException, MdException { return assoc("Levels"); }
    public AssociationList getNotes(boolean load) throws RemoteException, MdException { return assoc("Notes"); }
    public AssociationList getProperties() throws RemoteException, MdException { return assoc("Properties"); }
    public AssociationList getProperties(boolean load) throws RemoteException, MdException { return assoc("Properties"); }
    public AssociationList getPropertySets() throws RemoteException, MdException { return assoc("PropertySets"); }
    public String getSASFormat() throws RemoteException { return str("SASFormat"); }
    public String getSortOrder() throws RemoteException { return str("SortOrder"); }
    public CMetadata getTable() throws RemoteException, MdException { return single("Table"); }
    public AssociationList getTargetClassifierMaps() throws RemoteException, MdException { return assoc("TargetClassifierMaps"); }
    public AssociationList getTargetFeatureMaps() throws RemoteException, MdException { return assoc("TargetFeatureMaps"); }
    public AssociationList getTargetTransformations() throws RemoteException, MdException { return assoc("TargetTransformations"); }
    public AssociationList getTargetTransformations(boolean load) throws RemoteException, MdException { return assoc("TargetTransformations"); }
    public String getTransformRole() throws RemoteException { return str("TransformRole"); }
    public AssociationList getTransformationSources() throws RemoteException, MdException { return assoc("TransformationSources"); }
    public AssociationList getTransformationTargets() throws RemoteException, MdException { return assoc("TransformationTargets"); }
    public AssociationList getTrees() throws RemoteException, MdException { return assoc("Trees"); }
    public AssociationList getTrees(boolean load) throws RemoteException, MdException { return assoc("Trees"); }
    public String getUniqueName() throws RemoteException { return str("UniqueName"); }
    public void setExpression(String v) throws RemoteException { set("Expression", v); }
    public void setIsActive(int v) throws RemoteException { set("IsActive", v); }
    public void setIsUserDefined(int v) throws RemoteException { set("IsUserDefined", v); }
    public void setSASFormat(String v) throws RemoteException { set("SASFormat", v); }
    public void setSortOrder(String v) throws RemoteException { set("SortOrder", v); }
    public void setTransformRole(String v) throws RemoteException { set("TransformRole", v); }
    public void setUniqueName(String v) throws RemoteException { set("UniqueName", v); }
}
