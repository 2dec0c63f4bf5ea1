/*
 * Drives the deployment of one cube from an extract file. The constructor loads the mapping and
 * wraps the single top-level object in CubeSubstitutions. prepareDeploy checks the extract, maps
 * source repositories and parses substitutions. makeConnections resolves connection points.
 * createUniqueCubeName or setTargetCubeName picks the final name. deploy then applies renames,
 * writes the substitutions back and deploys the updated extract string. Callers supply the target
 * schema and repository values through setters, and makeConnections can also fill in the schema
 * name.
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

import org.apache.logging.log4j.Logger;

public class DeployCube extends DeployMetadata {

	private static WAdminResource bundle = new WAdminResource(DeployCube.class);

	private DeploymentObject m_deployedCube;

	private DeploymentMapping m_deployMap;

	private CubeSubstitutions m_substitutions;

	private String m_newCubeName;

	private String m_OLAPSchemaName;

	private String targetOLAPSchemaName;

	private String targetOLAPSchemaID;

	private String targetRepositoryID;

	private static final String BLANK = "";

	public DeployCube(String sFile, MdFactory mdFactory) throws DeploymentException, IOException, MdException {
		super(mdFactory);
		File fFile = new File(sFile);
		m_deployMap = new DeploymentMapping(mdFactory, fFile);
		// getTopLevelCube reads m_deployMap and caches the cube, so this must follow the mapping's
		// creation.
		m_substitutions = new CubeSubstitutions(getTopLevelCube(), m_deployMap);
		// Stays blank until createUniqueCubeName or setTargetCubeName sets it, and deploy compares
		// it with the cube's name.
		m_newCubeName = BLANK;
	}

	/**
	 * Appends an increasing suffix until the schema accepts the name; if "Sales" and "Sales(1)"
	 * are taken, the result is "Sales(2)". The schema is looked up by getTargetOLAPSchemaName on
	 * each pass, so that name must be set first.
	 */
	public void createUniqueCubeName(MdObjectStore store, Logger logger)
			throws RemoteException, DeploymentException, OLAPException {
		boolean nameIsUnique = false;
		String originalName = getName();
		String cubeName = originalName;
		m_newCubeName = cubeName;

		int i = 0;
		while (nameIsUnique == false) {
			if (ModelUtilities.isCubeNameUniqueToOLAPSchema(cubeName,
					ModelUtilities.getOLAPSchema(getTargetOLAPSchemaName(), store)) == false) {
				m_newCubeName = originalName + "(" + (i + 1) + ")";
				cubeName = m_newCubeName;
			} else
				nameIsUnique = true;
			i++;
		}
		if (!m_newCubeName.equals(originalName)) {
			logger.warn(bundle.formatString("DeployCube.CubeHasBeenRenamed.fmt.txt", originalName, m_newCubeName));
		}
	}

	public boolean doesCubeExist() {
		// Relies on parseCubeSubstitutions having set the cube name substitution; an empty value
		// counts as no cube.
		if (m_substitutions.getCubeName().equals(""))
			return false;
		return true;
	}

	public String getOLAPSchemaName() {
		// Cached once found; when there is no OLAPSchema connection point it stays null, and the
		// search repeats on each call.
		if (null == m_OLAPSchemaName)
			m_OLAPSchemaName = findOLAPSchemaNameFromDeployment();
		return m_OLAPSchemaName;
	}

	public String getTargetOLAPSchemaName() {
		return targetOLAPSchemaName;
	}

	public DeploymentObject getTopLevelCube() throws DeploymentException {
		if (null == m_deployedCube) {
			List lTop = m_deployMap.getTopLevelObjects();

			// There should only be one top level cube for a cube extract file
			// But just in case check for this.

			if (lTop.size() > 1)
				throw new DeploymentException(bundle.getString("DeployCube.ExtractFileError.txt"));
			DeploymentObject topObject = (DeploymentObject) lTop.get(0);

			m_deployedCube = topObject;
		}

		return m_deployedCube;
	}

	public String getName() throws DeploymentException {
		if (m_deployedCube == null) {
			this.getTopLevelCube();
		}
		return m_deployedCube.getName();
	}

	public void setTargetCubeName(String name) {
		m_newCubeName = name;
	}

	public String getNewCubeName() {
		return m_newCubeName;
	}

	public CubeSubstitutions getCubeSubstitutions() {
		return m_substitutions;
	}

	public boolean prepareDeploy(Logger logger) throws DeploymentException, RemoteException, MdException {
		// The extract file version must equal 9134 exactly; any other value stops preparation.
		if (m_deployMap.getExtractFileVersion() != 9134) {
			throw new DeploymentException(bundle.getString("DeployCube.ExtractFileVersionError.txt")); //$NON-NLS-1$
		}

		Map templates = m_deployMap.getExtractTemplates();
		Iterator it = templates.entrySet().iterator();
		// Only the first entry the iterator yields is checked, and an empty template map passes.
		if (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String name = (String) entry.getKey();
			if (name.equals("ExtractCubeTemplateWithSecurity")
					|| name.equals("ExtractCubeTemplateWithoutSecurity")) {
				// Correct template
			} else {
				throw new DeploymentException(bundle.getString("DeployCube.ExtractTemplateVersionError.txt")); //$NON-NLS-1$
			}
		}

		// Repositories are mapped before the substitutions are parsed.
		mapAllRepositories(logger);
		m_substitutions.parseCubeSubstitutions();
		return true;
	}

	public void mapAllRepositories(Logger logger) throws MdException, DeploymentException, RemoteException {
		Map srcMap = m_deployMap.getSourceRepositoryMap();
		HashMap reposMap = new HashMap();
		Iterator it = srcMap.entrySet().iterator();
		int i = 0;
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String repID = (String) entry.getKey();
			String repName = (String) entry.getValue();
			String targetID = getTargetRepositoryInfo(repName, false);
			// A source repository with no target found falls back to the foundation repository,
			// and a warning names it.
			if (targetID == null) {
				logger.warn(bundle.formatString("DeployCube.RepositoryNotFound.fmt.txt", repName));
				targetID = _factory.getOMIUtil().getFoundationReposID();
			}
			reposMap.put(repID, targetID);
			++i;
		}
		mapRepositories(reposMap);
		m_deployMap.setTargetRepositoryIDs(reposMap);
	}

	/**
	 * Maps every source repository to one target: the foundation repository when
	 * targetRepositoryID is blank, otherwise that ID. setTargetRepositoryId must be called first.
	 */
	public void mapRepositories() throws DeploymentException, RemoteException, MdException {
		// Determine metadata repository attributes
		String targetRepId = null;
		if (targetRepositoryID.equals(BLANK))
			targetRepId = _factory.getOMIUtil().getFoundationReposID();
		else
			targetRepId = targetRepositoryID;

		Map srcMap = m_deployMap.getSourceRepositoryMap();
		String sourceRepId = null;
		HashMap reposMap = new HashMap();

		Iterator it = srcMap.entrySet().iterator();
		int i = 0;
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			Object key = entry.getKey();
			// A null source key aborts the whole mapping before anything is applied.
			if (key == null) // A missing source repository id is an error
				throw new DeploymentException(bundle.getString("DeployCube.GetSourceRepositoryError.txt"));
			sourceRepId = (String) key;
			reposMap.put(sourceRepId, targetRepId);
			++i;
		}

		mapRepositories(reposMap);
		m_deployMap.setTargetRepositoryIDs(reposMap);
	}

	public void deploy() throws DeploymentException, RemoteException {
		// The comparison ignores case, so renaming "Sales" to "SALES" leaves the name
		// substitutions untouched.
		if (!getName().equalsIgnoreCase(m_newCubeName)) {
			m_substitutions.updateNameSubstitutions(m_newCubeName);
		}

		// Runs after the rename so the renamed values are among those written back.
		m_substitutions.updateDeployMapWithSubstitutions();

		// The deployed text is rebuilt from the mapping only after every substitution has been
		// pushed into it.
		String updatedExtract = m_deployMap.getUpdatedExtractString();

		deploy(updatedExtract, 2);
	}

	private String findOLAPSchemaNameFromDeployment() {
		List lConnections = m_deployMap.getConnectionPoints();
		for (int i = 0; i < lConnections.size(); i++) {
			ConnectionPoint conn = (ConnectionPoint) lConnections.get(i);
			// Returns the name of the first OLAPSchema connection point, or null if there is none.
			if (conn.getType().equals("OLAPSchema")) {
				return conn.getName();
			}
		}
		return null;
	}

	public void setTargetOLAPSchema(String name, String id) {
		targetOLAPSchemaName = name;
		targetOLAPSchemaID = id;
	}

	public void setTargetRepositoryId(String id) {
		targetRepositoryID = id;
	}

	public void makeConnections(Logger logger) throws DeploymentException {
		// If a connection cannot be auto mapped then it is a failure
		// If the connection is not found and not required we return a warning
		boolean connectionFailure = false;

		List lConnections = m_deployMap.getConnectionPoints();
		for (int i = 0; i < lConnections.size(); i++) {
			ConnectionPoint conn = (ConnectionPoint) lConnections.get(i);
			String type = conn.getType();
			// There is no need to create person connection points as they
			// cannot be reliably created
			if ("Person".equals(type)) //$NON-NLS-1$
			{
				// Marked with action 'W', so if the point is still unset after auto-mapping, the
				// code below logs a warning.
				conn.setConnectionAction('W');
			}

			// All connections with no default answer are required connections
			StringBuffer connErr = new StringBuffer();
			// The message is attached before any mapping attempt, so the error and warning logs
			// below can reuse it.
			connErr.append(bundle.formatString("DeployCube.ConnectionFailure.fmt.txt", conn.getType(), conn.getName()));

			conn.setConnectionMessage(connErr.toString());
			m_deployMap.updateConnectionPoint(conn);
			// A preset target schema ID bypasses auto-mapping for OLAPSchema points.
			if (conn.getType().equals("OLAPSchema") && targetOLAPSchemaID != null) {
				conn.setTargetObjectID(targetOLAPSchemaID);
				m_deployMap.updateConnectionPoint(conn);
			} else {
				// Try and autoconnect it
				try {
					// A failure is logged and recorded rather than thrown, so every connection
					// point is attempted before the single exception at the end.
					m_deployMap.autoMapConnectionPoint(conn);
				} catch (DeploymentException depEx) {
					logger.error(conn.getConnectionMessage());
					connectionFailure = true;
				}

				// Get the connection requested to see if it was found
				if (conn.getConnectionAction() == 'W'
						&& !conn.hasConnectionBeenSet()) {
					logger.warn(conn.getConnectionMessage());
				}

				if (conn.getType().equals("OLAPSchema") && conn.hasConnectionBeenSet()) {
					// The connection point's name becomes the target schema name that
					// createUniqueCubeName later looks up.
					targetOLAPSchemaName = conn.getName();
				}

			}
		}

		if (connectionFailure) {
			// Raised once, naming the cube, after all connection points have been processed.
			throw new DeploymentException(bundle.formatString("DeployCube.ConnectionCubeName.fmt.txt", getName()));
		}
	}

}
