/*
 * Builds the editable substitutions for a single cube from a deployment mapping, then locates the
 * entries holding the cube name, directory, work, index and data paths, plus the data and index
 * paths of each aggregation. The constructor filters the mapping's substitutions once.
 * parseCubeSubstitutions must run before the path and name accessors, because until then their
 * fields are null. Renames go through updateNameSubstitutions, and
 * updateDeployMapWithSubstitutions pushes every kept base substitution back into the mapping. The
 * aggregation list and the path fields hold the same instances as the main list, so edits through
 * either are written back.
 */
package com.ralnoro.olapadmin.importcubes;

import com.ralnoro.management.deployment.DeploymentException;
import com.ralnoro.management.deployment.DeploymentMapping;
import com.ralnoro.management.deployment.DeploymentObject;
import com.ralnoro.management.deployment.Substitution;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CubeSubstitutions
{
   private static com.ralnoro.workspace.WAdminResource bundle = new com.ralnoro.workspace.WAdminResource(CubeSubstitutions.class);

   private static final String CLASS = "CLASS";

   private static final String VERSION = "Version";

   private static final String NO_NWAY = "NO_NWAY";

   private static final String ALLMEMBERCAPTION = "AllMemberCaption";

   // Aggregation properties
   private static final String WORKPATH = "WORKPATH";

   private static final String DATAPATH = "DATAPATH";

   private static final String INDEXPATH = "INDEXPATH";

   private DeploymentObject m_deployedCube;

   private List m_substitutions;

   private DeploymentMapping m_deployMap;

   private List m_aggregationSubs;

   private CubeSubstitution m_cubePath;

   private CubeSubstitution m_cubeName;

   private CubeSubstitution m_workPath;

   private CubeSubstitution m_indexPath;

   private CubeSubstitution m_dataPath;

   private static final String CUBENAME = "CubeName";

   private static final String NAME = "Name";

   private static final String DESC = "Desc";

   private static final String FILENAME = "FileName";

   private static final String UNDERSCOREFILE = "_File";

   public CubeSubstitutions(DeploymentObject cube, DeploymentMapping deployMapping) throws DeploymentException
   {
      this.m_deployedCube = cube;
      this.m_deployMap = deployMapping;
      // m_deployMap must already be assigned, because the initializer reads its substitutions;
      // m_substitutions is still null here, so the list is built now.
      m_substitutions = initializeCubeSubstitutions();
      // Starts empty; parseCubeSubstitutions appends to it on every call.
      m_aggregationSubs = new ArrayList();
   }

   public String getCubePath()
   {
      // There is no null check, so this needs parseCubeSubstitutions to have run and found a
      // substitution of type Directory.
      return m_cubePath.getAttributeValue();
   }

   public void setCubePath(String path)
   {
      if (null != m_cubePath)
         m_cubePath.setAttributeValue(path);
   }

   public String getCubeName()
   {
      return m_cubeName.getAttributeValue();
   }

   public void setCubeName(String name)
   {
      m_cubeName.setAttributeValue(name);
   }

   public String getWorkPath()
   {
      // Yields an empty string rather than null when the cube's properties held no WORKPATH
      // substitution.
      if (null != m_workPath)
         return m_workPath.getAttributeValue();
      return "";
   }

   public void setWorkPath(String path)
   {
      if (null != m_workPath)
         m_workPath.setAttributeValue(path);
   }

   public String getIndexPath()
   {
      if (null != m_indexPath)
         return m_indexPath.getAttributeValue();
      return "";
   }

   public void setIndexPath(String path)
   {
      if (null != m_indexPath)
         m_indexPath.setAttributeValue(path);
   }

   public String getDataPath()
   {
      if (null != m_dataPath)
         return m_dataPath.getAttributeValue();
      return "";
   }

   public void setDataPath(String path)
   {
      if (null != m_dataPath)
         m_dataPath.setAttributeValue(path);
   }

   public List getAggrSubstitutions()
   {
      return m_aggregationSubs;
   }

   private List initializeCubeSubstitutions() throws DeploymentException
   {
      // Builds the list only on the first call; later calls return the cached list.
      if (null == m_substitutions)
      {
         List lSub = m_deployMap.getSubstitutions();
         m_substitutions = new ArrayList();
         for (int i = 0; i < lSub.size(); i++)
         {
            Substitution sub = (Substitution)lSub.get(i);
            // Entries with these names never enter the list, so they are never renamed or written
            // back by this class.
            if (sub.getName().equals(CLASS) || sub.getName().equals(NO_NWAY)
               || sub.getName().equals(ALLMEMBERCAPTION))
               continue; // No need to update these for cubes
            if (sub.getName().equals(VERSION))
            {
               String cubeVersion = sub.getAttributeValue();
               // A non-numeric value makes parseInt throw NumberFormatException; for example "3"
               // passes, while "4" exceeds the limit and raises a DeploymentException.
               int iCubeVersion = Integer.parseInt(cubeVersion);
               int MAX_CUBE_VERSION = 3;
               if (iCubeVersion > MAX_CUBE_VERSION)
                  throw new DeploymentException(bundle.getString("DeployCube.CubeVersionError.txt")); //$NON-NLS-1$
            }
            else
               m_substitutions.add(new CubeSubstitution(sub));
         }
      }

      return m_substitutions;
   }

   public void parseCubeSubstitutions() throws DeploymentException
   {
      // iterate through all the substitutions on the cube level, 
      // regardless of the extract template
      // first find the cube name and cube path top level
      m_cubeName = findObjectInSubstitutionsById(m_deployedCube.getObjectID(), CUBENAME);
      // Takes the first substitution whose type is Directory, whatever object it belongs to.
      m_cubePath = findObjectInSubstitutionsByType("Directory");

      // The search template limits the associations returned to the cube's properties, its
      // associated file directories and its aggregations' properties; the result is keyed by
      // object ID.
      Map topMap = m_deployMap.getAssociationsForObject(m_deployedCube, getDeploySearchTemplate());
      Map assocMap = (Map)topMap.get(m_deployedCube.getObjectID());

      // get cube properties
      List lProperties = (List)assocMap.get("Properties");
      for (int i = 0; i < lProperties.size(); i++)
      {
         Map mProp = (Map)lProperties.get(i);
         String id = (String)mProp.get("Id");

         // Matches on object ID alone and returns the first hit, so when several substitutions
         // share an ID only that first one is tested by name.
         CubeSubstitution cubeProp = findObjectInSubstitutions(id);
         if (null != cubeProp)
         {
            // If more than one property matches the same name, the last one seen wins.
            if (cubeProp.getName().equals(WORKPATH))
            {
               m_workPath = cubeProp;
               continue;
            }
            if (cubeProp.getName().equals(INDEXPATH))
            {
               m_indexPath = cubeProp;
               continue;
            }
            if (cubeProp.getName().equals(DATAPATH))
            {
               m_dataPath = cubeProp;
               continue;
            }
         }
      }

      // update aggregations properties 
      List lAggrs = (List)assocMap.get("Aggregations");
      for (int i = 0; i < lAggrs.size(); i++)
      {
         Map mAggrs = (Map)lAggrs.get(i);
         String aggrName = (String)mAggrs.get("Name");
         List lProps = (List)mAggrs.get("Properties");
         for (int j = 0; j < lProps.size(); j++)
         {
            Map mProp = (Map)lProps.get(j);
            String id = (String)mProp.get("Id");

            // See if this is a substitution that we're interested in
            CubeSubstitution cubeProp = findObjectInSubstitutions(id);
            // Only DATAPATH and INDEXPATH are handled for aggregations
            if (null != cubeProp && (cubeProp.getName().equals(DATAPATH) || cubeProp.getName().equals(INDEXPATH)))
            {
               // The same CubeSubstitution instance held in m_substitutions is tagged and shared,
               // so a value set through getAggrSubstitutions is written back by
               // updateDeployMapWithSubstitutions.
               cubeProp.setAggregationName(aggrName);
               m_aggregationSubs.add(cubeProp);
            }

         }
      }

   }

   public static String getDeploySearchTemplate()
   {
      // The XML asks for cube properties with default values, the directory names of the
      // associated file, and each aggregation's properties.
      String sTemplate = "<Template> \t<Cube>\t\t<Properties>\t  \t\t<Property DefaultValue=\"\"/>       </Properties>      \t<AssociatedFile>\t\t\t<File>\t\t\t\t<Directories>\t\t\t\t\t<Directory DirectoryName=\"\"/> \t\t\t\t</Directories>\t\t\t</File>\t\t</AssociatedFile>\t\t<Aggregations>\t\t\t<Aggregation>\t\t\t\t<Properties>\t\t\t\t\t<Property DefaultValue=\"\"/>\t\t\t\t</Properties>\t\t\t</Aggregation>\t\t</Aggregations>\t</Cube></Template>";
      return sTemplate;
   }

   public boolean supportsNameSubstitution()
   {
      String cubeObjectID = m_deployedCube.getObjectID();
      // Name substitution is possible only when the cube's own object carries a substitution whose
      // attribute is Name.
      CubeSubstitution sub = findObjectInSubstitutionsById(cubeObjectID, NAME);
      if (null == sub)
         return false;
      return true;

   }

   /**
    * For the new name "Sales": the cube's Name becomes Sales; Desc becomes Sales only if it
    * equalled the old cube name; the File Name becomes "Sales_File" and the File FileName becomes
    * "Sales"; the Job value changes only if it equalled the old name; the first
    * TransformationActivity and the first TransformationStep become Sales. Only the Desc and Job
    * lookups are null-checked, so the other entries must exist.
    */
   public void updateNameSubstitutions(String newCubeName)
   {
      String cubeObjectID = m_deployedCube.getObjectID();
      CubeSubstitution sub = findObjectInSubstitutionsById(cubeObjectID, NAME);
      sub.setAttributeValue(newCubeName);
      sub = findObjectInSubstitutionsById(cubeObjectID, DESC);
      if (null != sub && sub.getAttributeValue().equals(m_deployedCube.getName()))
         sub.setAttributeValue(newCubeName);
      sub = findObjectInSubstitutionsByType("File", NAME);
      sub.setAttributeValue(newCubeName + UNDERSCOREFILE);
      sub = findObjectInSubstitutionsByType("File", FILENAME);
      sub.setAttributeValue(newCubeName);
      sub = findObjectInSubstitutionsByType("Job");
      if (null != sub && sub.getAttributeValue().equals(m_deployedCube.getName()))
         sub.setAttributeValue(newCubeName);
      sub = findObjectInSubstitutionsByType("TransformationActivity");
      sub.setAttributeValue(newCubeName);
      sub = findObjectInSubstitutionsByType("TransformationStep");
      sub.setAttributeValue(newCubeName);
   }

   /**
    * A linear scan that returns the first match by object ID, or null if none matches.
    */
   public CubeSubstitution findObjectInSubstitutions(String id)
   {
      for (int i = 0; i < m_substitutions.size(); i++)
      {
         CubeSubstitution sub = (CubeSubstitution)m_substitutions.get(i);
         if (sub.getObjectID().equals(id))
            return sub;
      }
      return null;
   }

   private CubeSubstitution findObjectInSubstitutionsById(String id, String attributeName)
   {
      for (int i = 0; i < m_substitutions.size(); i++)
      {
         CubeSubstitution sub = (CubeSubstitution)m_substitutions.get(i);
         if (sub.getObjectID().equals(id) && sub.getAttribute().equals(attributeName))
            return sub;
      }
      return null;
   }

   /**
    * Matches on type only, so with several entries of one type the earliest in the list is
    * returned.
    */
   public CubeSubstitution findObjectInSubstitutionsByType(String type)
   {
      for (int i = 0; i < m_substitutions.size(); i++)
      {
         CubeSubstitution sub = (CubeSubstitution)m_substitutions.get(i);
         if (sub.getType().equals(type))
            return sub;
      }
      return null;
   }

   private CubeSubstitution findObjectInSubstitutionsByType(String type, String attributeName)
   {
      for (int i = 0; i < m_substitutions.size(); i++)
      {
         CubeSubstitution sub = (CubeSubstitution)m_substitutions.get(i);
         if (sub.getType().equals(type) && sub.getAttribute().equals(attributeName))
            return sub;
      }
      return null;
   }

   // Iterate through substitutions and see if any values have been changed
   // If they have, update the associated DeployMapping
   public void updateDeployMapWithSubstitutions()
   {
      // Every wrapped entry is considered, whether or not its value was edited here, and each one
      // is logged at debug level before the check.
      for (int i = 0; i < m_substitutions.size(); i++)
      {
         CubeSubstitution cubeSub = (CubeSubstitution)m_substitutions.get(i);
         // Need to get the original base substitution in order to update it
         Substitution sub = cubeSub.getBaseSubstitution();
         Workspace.getDefaultLogger().debug("name=" + sub.getName() + "value=" + sub.getAttributeValue());
         if (sub.hasAttributeBeenModified())
         {
            m_deployMap.updateSubstitution(sub);
         }
      }
   }

}
