package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.iom.SASIOMCommon.ISessionAdmin;
import com.ralnoro.iom.SASIOMCommon.ISessionAdminHelper;
import com.ralnoro.iom.SASIOMDefs.UUID;
import com.ralnoro.iom.SASMDX.ISession_1_1;
import com.ralnoro.iom.SASMDX.ISession_1_1Helper;
import com.ralnoro.iom.orb.UUIDConverter;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.workspace.WAdminResource;

import org.omg.CORBA.COMM_FAILURE;

/**
 * The <code>MetadataQuery</code> describes a query in progress on an {@link OlapServer} instance.
 * This class is used to store details of the query, and close it if required.
 */
 public class MetadataQuery {
	 private static WAdminResource bundle = new WAdminResource(MetadataQuery.class);
	 private OlapServer server;
	 private Session session;
	 private UUID queryid;
	 private String rowsetName;
	 private String cubeNames;


	 public MetadataQuery(OlapServer inServer, Session inSession, String inName, UUID uuid, String cubes) {
		 this.server = inServer;
		 this.session = inSession;
		 this.rowsetName = inName;
		 this.queryid = uuid;
		 this.cubeNames = cubes;
	 }


	 /**
	  * Returns a displayable version of the id of this query.
	  */
	 
	 public String getDisplayableId() {
		 // Throws if queryid is null.
		 return UUIDConverter.uuidToString(queryid);
	 }


	 /**
	  * Returns the type of this query
	  * @return the rowset name for this query
	  */
	 
	 public String getType() {
		 return rowsetName;
	 }

	 /* 
	  * Returns the cube names for this metadata query
	  */
	 
	 public String getCubeNames() {
		 return cubeNames;
	 }
	 
	 /**
	  * Closes this query.
	  * 
	  * Requires a live connection to be established with the parent <code>OlapServer</code>.
	  * 
	  * @throws OLAPException if the query is unable to be closed
	  */
	 
	 public void close() throws OLAPException {
		 // A query without an id is left alone and close returns quietly.
		 if (queryid != null ) {
			 if ( ! server.isConnected() ) {
				 throw new OLAPException(bundle.getString("OlapServer.NoConnectionError.txt"), OLAPException.ERROR);
			 }
			 try {
				 ConnectionInterface connection = server.getConnection();
				 org.omg.CORBA.Object obj = connection.getObject();
				 // The server connection is narrowed to a session admin to look up this query's
				 // MDX session by its id before closing the result set.
				 ISessionAdmin sessionAdmin = ISessionAdminHelper.narrow(obj);
				 obj = sessionAdmin.GetSession(session.getId());
				 ISession_1_1 mdxSession = ISession_1_1Helper.narrow(obj);
				 mdxSession.CloseResultSet(queryid);
			 } catch (Exception e) {
				 // A communication failure means the connection is unusable, so the server is
				 // disconnected before the error is rethrown.
				 if ( e instanceof COMM_FAILURE)
						server.disconnect();
				 throw new OLAPException(e.getLocalizedMessage(), e, OLAPException.ERROR);
			 }
		 }
	 }
 }
