/*
 * Wraps one cube extract file for deployment: the constructor loads the file into a
 * DeploymentMapping, requires a single top-level cube object and builds CubeSubstitutions from it.
 * The import loop calls prepareDeploy, makeConnections, createUniqueCubeName and deploy in that
 * order. prepareDeploy validates the extract and maps source repositories, and makeConnections
 * resolves connection points and may record the target OLAP schema name. createUniqueCubeName
 * reads that schema name to pick a free cube name, and deploy writes the chosen name into the
 * substitutions before sending the rewritten extract. The target schema, repository and new cube
 * name are mutable fields shared across these calls.
 */
package com.ralnoro.olapadmin.importcubes;

import com.ralnoro.management.deployment.ConnectionPoint;
import com.ralnoro.management.deployment.DeployMetadata;
import com.ralnoro.management.deployment.DeploymentException;
import com.ralnoro.management.deployment.DeploymentMapping;
import com.ralnoro.management.deployment.DeploymentObject;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.workspace.WAdminResource;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DeployCube extends DeployMetadata
{
	/** resource bundle */
	private static WAdminResource bundle = new WAdminResource(DeployCube.class);
	
	/**
	 * Cached top-level object of the extract; filled on the first call to getTopLevelCube, which
	 * the constructor already triggers.
	 */
	private DeploymentObject     m_deployedCube;
	private DeploymentMapping    m_deployMap;
	private CubeSubstitutions    m_substitutions; 
	
	/**
	 * Name the cube will be deployed under; blank until createUniqueCubeName or setTargetCubeName
	 * sets it, and compared case-insensitively with the extract's own name in deploy.
	 */
	private String m_newCubeName;
	private String m_OLAPSchemaName; 
	
	/**
	 * Name of the target OLAP schema; set by setTargetOLAPSchema or, for an auto-mapped schema
	 * connection, by makeConnections, and read by createUniqueCubeName.
	 */
	private String targetOLAPSchemaName;
	private String targetOLAPSchemaID;
	/**
	 * Chosen target repository for mapRepositories; a blank value selects the foundation
	 * repository.
	 */
	private String targetRepositoryID;
	
	private static final String BLANK ="";
	
	public DeployCube(String sFile, MdFactory mdFactory)
	throws DeploymentException, IOException, MdException	
	{
		super(mdFactory);

		File fFile = new File(sFile);
		
		m_deployMap = new DeploymentMapping (mdFactory, fFile);
		// Because getTopLevelCube runs here, an extract with more than one top-level object fails
		// at construction.
		m_substitutions = new CubeSubstitutions(getTopLevelCube(), m_deployMap);
		m_newCubeName = BLANK;
	}
	
	public void createUniqueCubeName( MdObjectStore store, Logger logger )
	throws RemoteException, DeploymentException, OLAPException
	{
		boolean nameIsUnique = false;

		String originalName = getName();
		String cubeName = originalName;
		m_newCubeName = cubeName;
		int i = 0;
		
		// Tries the original name first, then appends (n) with n counting up from 1 until the
		// schema has no cube of that name: if Sales and Sales(1) both exist, the result is
		// Sales(2).
		while( !nameIsUnique )
		{
		    // The schema is looked up by targetOLAPSchemaName on every pass, so that name must be
		    // set before this method runs.
		    if( !ModelUtilities.isCubeNameUniqueToOLAPSchema(cubeName, ModelUtilities.getOLAPSchema(getTargetOLAPSchemaName(), store)))
		    {
		        m_newCubeName = originalName + "(" + (i+1) + ")";
				cubeName = m_newCubeName;
		    }
			else 
			{
			    nameIsUnique = true;		    
			
			}
			
			i++;
		}
		
		// A warning is logged only when a numbered suffix was added.
		if(!m_newCubeName.equals(originalName))
		{
            logger.warn(bundle.formatString("DeployCube.CubeHasBeenRenamed.fmt.txt", originalName, m_newCubeName));
		}
		
	}
	
    /**
     * Returns a flag to indicate whether the cube already exists
     * in target system.
     */
	public boolean doesCubeExist()
	{
		// A non-blank cube name in the substitutions means the target already holds the cube.
		if (m_substitutions.getCubeName().equals(BLANK))
			return false;
		return true;
	}
	
	public String getOLAPSchemaName()
	{
		// Cached lazily; if no OLAPSchema connection point exists, the result stays null and the
		// search repeats on each call.
		if (m_OLAPSchemaName == null)
			m_OLAPSchemaName = findOLAPSchemaNameFromDeployment();

		return m_OLAPSchemaName;
	}
	
	public String getTargetOLAPSchemaName()
	{
		return targetOLAPSchemaName;
	}

	public DeploymentObject getTopLevelCube()
	throws DeploymentException
	{
		if (m_deployedCube == null)
		{
			List lTop = m_deployMap.getTopLevelObjects();
			
            // Exactly one top-level object is expected; more than one is reported as an extract
            // error, and an empty list makes get(0) throw IndexOutOfBoundsException.
            if (lTop.size() > 1)
            {
                throw new DeploymentException( bundle.getString("DeployCube.ExtractFileError.txt") );
            }
            
		    DeploymentObject topObject = (DeploymentObject)lTop.get(0);
			m_deployedCube = topObject;
		}

		return m_deployedCube;
	}
	
	public String getName()
	throws DeploymentException
	{
        if (m_deployedCube == null)
            getTopLevelCube();
        return m_deployedCube.getName();
	}
		
	public void setTargetCubeName(String name)
	{
	    m_newCubeName = name;
	}
	
	public String getNewCubeName()
	{
	    return m_newCubeName;
	}
	
	public CubeSubstitutions getCubeSubstitutions()
	{
		return m_substitutions;
	}
	
	public boolean prepareDeploy (Logger logger)
	throws DeploymentException, RemoteException, MdException
	{
		// Only extract files of this exact version are accepted.
		if (m_deployMap.getExtractFileVersion() != 9134)
			throw new DeploymentException( bundle.getString("DeployCube.ExtractFileVersionError.txt") );
		
		Map templates = m_deployMap.getExtractTemplates();
		Iterator it = templates.entrySet().iterator();
		// Only the first template entry is checked, and an extract with no templates passes; that
		// entry must be one of the two cube templates, with or without security.
		if (it.hasNext()) 
		{
			Map.Entry entry = (Map.Entry)it.next();
			String name = (String) entry.getKey();
			if (name.equals("ExtractCubeTemplateWithSecurity") || 
				name.equals("ExtractCubeTemplateWithoutSecurity"))
			{
			}
			else
			{
 				throw new DeploymentException( bundle.getString("DeployCube.ExtractTemplateVersionError.txt") );
			}	
		}
		mapAllRepositories(logger);
		m_substitutions.parseCubeSubstitutions();
		return true;
	}
	
	public void mapAllRepositories(Logger logger)
	throws MdException, DeploymentException, RemoteException
	{
		Map srcMap = m_deployMap.getSourceRepositoryMap();
		HashMap reposMap = new HashMap();
		
		int i = 0;
		Iterator it = srcMap.entrySet().iterator();
		while (it.hasNext()) 
		{
			Map.Entry entry = (Map.Entry)it.next();
	        /* Repository id */
			String repID = (String)entry.getKey();
		
			/* Repository Name */
			String repName = (String) entry.getValue();
	
			/* Get the target repository information */
			String targetID  = getTargetRepositoryInfo(repName, false); 
			// A source repository whose name has no match in the target is mapped to the
			// foundation repository with a warning, so the deployment can still go ahead.
			if (targetID == null)
			{
			    logger.warn(bundle.formatString("DeployCube.RepositoryNotFound.fmt.txt", repName));
				targetID = _factory.getOMIUtil().getFoundationReposID();
			}
				
			// Keys are source repository ids and values are target ids; the map is applied both
			// through the inherited mapRepositories and on the deployment map.
			reposMap.put(repID, targetID);			

			i++;
		}
			
		mapRepositories(reposMap);
		m_deployMap.setTargetRepositoryIDs(reposMap);
			
	}	

	/**
	 * Unlike mapAllRepositories, maps every source repository to one target; setTargetRepositoryId
	 * must be called first because targetRepositoryID is dereferenced here.
	 */
	public void mapRepositories() throws DeploymentException, RemoteException, MdException
	{
		String targetRepId = null; 

		// Set all repositories to the user's choice. 
		if(targetRepositoryID.equals(BLANK))
		{
			targetRepId = _factory.getOMIUtil().getFoundationReposID();
		}	
		else 
		{
			targetRepId = targetRepositoryID;  
		}
		
		Map srcMap = m_deployMap.getSourceRepositoryMap();
		String	sourceRepId  = null; 
		
		HashMap reposMap = new HashMap();
		
		int i = 0;
		Iterator it = srcMap.entrySet().iterator();
		while (it.hasNext()) 
		{
			Map.Entry entry = (Map.Entry)it.next();
	        Object key = entry.getKey();
			// A null source id aborts the whole mapping before anything is applied.
			if( key == null )
		        throw new DeploymentException(bundle.getString("DeployCube.GetSourceRepositoryError.txt"));
	        else 
	        sourceRepId = (String) key; 
		
			reposMap.put( sourceRepId, targetRepId );			
	
			i++;
		}
		
		mapRepositories(reposMap);
		m_deployMap.setTargetRepositoryIDs(reposMap);
	}	
	
	public void deploy()
	throws DeploymentException, RemoteException
	{
	    // Name substitutions are rewritten only when the chosen name differs from the extract's
	    // name, ignoring case.
	    if(!getName().equalsIgnoreCase(m_newCubeName))
	    {
	        m_substitutions.updateNameSubstitutions(m_newCubeName);
	    }
			
		// Substitutions are pushed into the mapping before the extract string is regenerated, so
		// the deployed XML carries the new names.
		m_substitutions.updateDeployMapWithSubstitutions();
		String updatedExtract = m_deployMap.getUpdatedExtractString();

		deploy(updatedExtract, 2);
	}

	private String findOLAPSchemaNameFromDeployment()
	{
		List lConnections = m_deployMap.getConnectionPoints();
		
		for (int i = 0; i < lConnections.size(); i++)
		{
			ConnectionPoint conn = (ConnectionPoint) lConnections.get(i);
			// The first OLAPSchema connection point wins.
			if (conn.getType().equals("OLAPSchema"))
				return conn.getName();
		}

		return null;
	}

	/**
	 * Sets the target OLAP schema for the deployment.
	 * 
	 * @param name
	 *            the name of the OLAP schema.
	 * @param id
	 *            the ID of the OLAP schema.
	 */
	public void setTargetOLAPSchema(
                String name,
                String id)
	{
        targetOLAPSchemaName = name;
        targetOLAPSchemaID = id;
	}

	/**
	 * Sets the ID of the target repository onto which the cube will be deployed.
	 * 
	 * @param id
	 */
	public void setTargetRepositoryId(String id) {
		this.targetRepositoryID = id;
	}

	/**
	 *  Attempts to auto-connect every connection point. Any unmapped
     *  connections are logged as a warning or an error.
     *  
	 * @param logger Logger to log the connection failures to.
	 * @throws DeploymentException Thrown if a connection fails. This will 
	 * result in a return code of 8 for the ImportCubesMain main program.
	 */
	public void makeConnections (Logger logger)
	throws DeploymentException
	{
		boolean connectionFailure = false;

		List lConnections = m_deployMap.getConnectionPoints();
		for (int i = 0; i < lConnections.size(); i++)
		{
			ConnectionPoint conn = (ConnectionPoint) lConnections.get(i);
            String type = conn.getType();

            // Person connections are set to warn, so an unmapped one is logged as a warning rather
            // than counted as a failure.
            if ("Person".equals(type))
            {
                // For Person connections, default the action to 'W' (warn).
                conn.setConnectionAction('W');
            }

			StringBuffer connErr = new StringBuffer();
			connErr.append(bundle.formatString(
                "DeployCube.ConnectionFailure.fmt.txt", conn.getType(), conn.getName()));
			// The failure message is stored on the connection before mapping so that both the
			// error and the warning paths below can log it.
			conn.setConnectionMessage(connErr.toString());
            m_deployMap.updateConnectionPoint(conn);
            
            // A preselected OLAP schema is connected directly
            if (conn.getType().equals("OLAPSchema") && targetOLAPSchemaID != null)
            {
           	 	conn.setTargetObjectID(targetOLAPSchemaID);
            	m_deployMap.updateConnectionPoint(conn);
            }
            else
            
    		{
				try 
				{
					m_deployMap.autoMapConnectionPoint(conn);
				}
				catch (DeploymentException depEx)
				{
					logger.error(conn.getConnectionMessage());
					// Failures are only flagged here, so every remaining connection is still tried
					// and logged before the single exception at the end.
					connectionFailure = true;
				}
				
				//Warnings are reported to the log but do not result in a 
				// return code from the application of 8 
                if (conn.getConnectionAction() == 'W' && !conn.hasConnectionBeenSet())
                {
				    logger.warn(conn.getConnectionMessage());				    
                }
				
				//Set the schema name for later use when looking up the cube.
				if (conn.getType().equals("OLAPSchema") 
                        && conn.hasConnectionBeenSet())
                {
					// This name is what createUniqueCubeName and the later cube lookup search
					// under.
					targetOLAPSchemaName = conn.getName();
                }
    		}
		}
		// One failed connection fails the whole cube, and the cube name goes into the message.
		if (connectionFailure)
        {
			throw new DeploymentException(
                bundle.formatString("DeployCube.ConnectionCubeName.fmt.txt", getName()));
        }
	}


}
