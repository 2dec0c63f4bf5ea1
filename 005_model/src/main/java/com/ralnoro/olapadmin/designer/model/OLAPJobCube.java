/*
 * Wraps one cube-build job, or one deployed job, as held in the metadata server, for the OLAP
 * designer. It fetches that job, walks its activities to the target cube, and generates the code
 * that runs the build. Every load goes through fetchFromOMR, which works in a store owned by this
 * instance. It caches the job, the deployed job, the cube and the OLAPCube built from it, and the
 * code derives each of these from the one before it. prepareForDeployment and generateSource use
 * that cached state. cleanup disposes the store and clears the cache, and the next fetch rebuilds
 * both.
 */
package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdOMIUtil;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OLAPJobCube 
{
	/**
	 * Supplies the localized messages; every failure path wraps its cause in an OLAPException
	 * under the generic metadata error text.
	 */
	static WAdminResource bundle = new WAdminResource( OLAPJobCube.class );

	/**
	 * Passed to the missing-resource message when getRoot finds nothing.
	 */
	public final String ROOT = "Root";
	
	/**
	 * The identity values are fixed at construction; fetchFromOMR uses type, FQID and name to
	 * create the metadata object when nothing is cached.
	 */
	private final String	sType;
	private final String	sFQID;
	private final String	sName;
	private final String	sPublicType;
	
	/**
	 * Taken from the workspace at construction; isDeployedForScheduling gets the authentication
	 * server from it.
	 */
	private final UserContextInterface		userContext;
	/**
	 * Filled by fetchFromOMR; when the root is a JFJob, job also receives that deployed job's
	 * associated Job.
	 */
	private Job								job = null;
	private JFJob							jfJob = null;

	/**
	 * Derived from the root by setCube; olapCube is then built from it by setOLAPCube.
	 */
	private Cube							cube = null;
	private ServerContext					appServer = null;

	/**
	 * Owned by this instance: disposed in cleanup and recreated by fetchFromOMR when it is missing
	 * or disposed.
	 */
	private MdObjectStore					store = null;
	private OLAPCube						olapCube = null;

	/**
	 * Set by prepareForDeployment to the first tree of the deployed job, or else of the job.
	 */
	private Tree							folder = null;
	
	/**
	 * Always throws, so every instance must be built from the four identity values.
	 */
	@SuppressWarnings("unused")
	private OLAPJobCube()
	{
		throw new UnsupportedOperationException("Usage of Default constructor is not supported");
	}

	/**
	 * Accepts only the public types "Job.CubeBuild" and "DeployedJob"; any other value, including
	 * null, raises IllegalArgumentException carrying that value.
	 */
	public OLAPJobCube( String sPublicType, String sType, String sFQID, String sName )
	{
		super();

		// public type of the object we are getting passed in
		if ( !"Job.CubeBuild".equals(sPublicType) && !"DeployedJob".equals(sPublicType) )
			throw new IllegalArgumentException(sPublicType);
		this.sPublicType = sPublicType;

		this.sType = sType;
		this.sFQID = sFQID;
		this.sName = sName;

		// Create an object store to work in for this user.
		try {
			// The store name includes hashCode so each instance works in its own store; a
			// RemoteException here becomes IllegalStateException.
			store = Workspace.getMdFactory().createObjectStore(null,"OLAP job cube store: "+hashCode());
			userContext	= Workspace.getWorkspace().getUserContext();
		}
		catch ( RemoteException rex ) {
			throw new IllegalStateException(rex);
		}
	}

	/**
	 * Nulls every cached object, including the store reference, without disposing anything, so no
	 * object from an old store is reused.
	 */
	private void resetTransientObjects()
	{
		setJob(null);
		setJFJob(null);
		setCube(null);
		setAppServer(null);
		setStore(null);
		setOLAPCube(null);
		setFolder(null);
	}
	
	/**
	 * The cache is cleared in finally even when dispose fails, and the instance stays usable
	 * because fetchFromOMR recreates the store.
	 */
	public synchronized void cleanup() throws OLAPException
	{
		try {
			if ( store != null )
				store.dispose();
		}
		catch ( RemoteException rex ) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"),rex, OLAPException.SEVERE);
		}
		finally {
			resetTransientObjects();
		}
	}

	public String getMetadataType() { return sType; }

	public String getID() { return sFQID; }
	
	public String getName() { return sName; }

	public String getPublicType() { return sPublicType; }
	
	private Cube getCube() { return cube; }
	
	private OLAPCube getOLAPCube() { return olapCube; }
	
	/**
	 * Never returns null: a fetch failure or an empty result both surface as a SEVERE
	 * OLAPException.
	 */
	public Object getRoot() throws OLAPException
	{
		Object											root = null;

		try {
			root = fetchFromOMR();
		}
		catch (RemoteException rex) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"),rex, OLAPException.SEVERE);
		}
		catch (MdException mdex) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"),mdex, OLAPException.SEVERE);
		}		
		
		if ( root == null ) {
			String sTypes = bundle.formatString("OLAPJobCube.MissingResource.fmt.txt", ROOT);
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"),new IllegalStateException(sTypes), OLAPException.SEVERE);
		}
				
		return root;
	}

	public Object getAppServer() { return appServer; }
	
	public Object getUserContext() { return userContext; }

	public Object getFolder() { return folder; }

	/**
	 * Uses the deployed job's first tree when one is loaded, otherwise the job's; it needs one of
	 * them loaded first, which setOLAPCube does inside prepareForDeployment.
	 */
	private void setFolder() throws OLAPException
	{
		try {
			if(jfJob == null)
				setFolder(job.getTrees().get(0));  //Job has Folder
			else 
				setFolder( jfJob.getTrees().get(0));
		}
		catch (RemoteException rex) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"),rex, OLAPException.SEVERE);
		}
		catch (MdException mdex) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"),mdex, OLAPException.SEVERE);
		}		
		
		if ( folder == null ) {
			String sTypes = bundle.formatString("OLAPJobCube.MissingResource.fmt.txt", "Tree");
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"),new IllegalStateException(sTypes), OLAPException.SEVERE);
		}
	}
	/**
	 * Like the other Object-typed setters, null clears the field and any value of the wrong type
	 * is rejected with IllegalArgumentException.
	 */
	private void setFolder( Object folder )
	{
		if ( folder != null && !(folder instanceof Tree) ) {
			throw new IllegalArgumentException(folder.toString());
		}

		this.folder = (Tree) folder;
	}
	
	public Object getStore() { return store; }

	private void setStore( Object store )
	{
		if ( store != null && !(store instanceof MdObjectStore) ) {
			throw new IllegalArgumentException(store.toString());
		}

		this.store = (MdObjectStore) store;
	}
	
	private void setCube( Object cube )
	{
		if ( cube != null && !(cube instanceof Cube) ) {
			throw new IllegalArgumentException(cube.toString());
		}

		this.cube = (Cube) cube;
	}

	/**
	 * Tests JFJob before Job, fills the matching cache if empty, then navigates to the cube; any
	 * other root type reports a missing Cube.
	 */
	private void setCube() throws OLAPException
	{
		Object mdo = getRoot();

		if ( mdo instanceof JFJob ) {
			if(jfJob == null)
				setJFJob(mdo);
			setCube(getAssociatedCube( jfJob ));
		}
		else if ( mdo instanceof Job ) {
			if(job == null)
				setJob(mdo);
			setCube(getAssociatedCube( job ));
		}
		else {
			String sTypes = bundle.formatString("OLAPJobCube.MissingResource.fmt.txt", "Cube");
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"),new IllegalStateException(sTypes), OLAPException.SEVERE);
		}
	}
	
	private void setJob(Object job) 
	{
		if ( job != null && !(job instanceof Job) ) 
			throw new IllegalArgumentException(job.toString());
		this.job = (Job)job;
	}
	
	private void setJFJob(Object job) 
	{
		if ( job != null && !(job instanceof JFJob) ) 
			throw new IllegalArgumentException(job.toString());
		this.jfJob = (JFJob)job;
	}
	
	private void setOLAPCube( Object cube )
	{
		if ( cube != null && !(cube instanceof OLAPCube) ) {
			throw new IllegalArgumentException(cube.toString());
		}

		this.olapCube = (OLAPCube) cube;
	}
	
	/**
	 * Loads the cube, and with it the job, on first use before wrapping it.
	 */
	private void setOLAPCube( ) throws OLAPException
	{
		if ( getCube() == null )
			setCube();

		setOLAPCube(new OLAPCube( cube ));
	}

	/**
	 * Compares only against the already cached job and never fetches, so it is false until
	 * something has loaded the job.
	 */
	public boolean isUsingJob( Object job )
	{
		boolean ret_val = false;
		
		if ( job != null && job instanceof Job ) {
			if ( this.job != null && this.job.equals(job) )
				ret_val = true;
		}
		
		return ret_val;
	}
	
	/**
	 * generateSource turns this server context into the WsAppServer passed to the code generator.
	 */
	public void setAppServer( Object appServer )
	{
		if ( appServer != null && !(appServer instanceof ServerContext) ) {
			throw new IllegalArgumentException(appServer.toString());
		}

		this.appServer = (ServerContext) appServer;
	}
	
	/**
	 * Browses the job through the authentication server under the key "FQID/type", asking for its
	 * JFJobs and transformation sources. It is true only when that JFJobs list is non-empty. A
	 * NullPointerException, for example from a null browse result, becomes IllegalStateException.
	 */
	public boolean isDeployedForScheduling() throws OLAPException
	{
		boolean ret_val = false;
		ServerInterface m_server = null;

		try {
			m_server = (ServerInterface)userContext.getAuthServer();
			
			Filter filter = new Filter();
			filter.setOMRTemplate("<Templates>" +
					"<Job><JFJobs/><TransformationSources/></Job>" +
					"<ClassifierMap PublicType=\"\"/>" +
					"</Templates>");
			filter.setOMRFlags(-2147483644);

			String sKey = this.getID() + "/" + this.getMetadataType();
			BrowseMetadataInterface deployedJob = (BrowseMetadataInterface) m_server.browseFetch(sKey, filter);
			List lJFJobs = (List) deployedJob.get("JFJobs");

			if (lJFJobs != null && !lJFJobs.isEmpty())
					ret_val=true;
		}
		catch (ServiceException rex) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"),rex, OLAPException.SEVERE);
		}		
		catch ( RemoteException rex ) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"),rex, OLAPException.SEVERE);
		}
		catch ( NullPointerException re) {
			throw new IllegalStateException(re);
		}
		
		return ret_val;
	}
	
	/**
	 * Returns null when the root is not a Job, for example when this instance wraps a deployed
	 * job.
	 */
	private AssociationList getJFJobs() throws MdException, RemoteException
	{
		AssociationList jfJobs = null;

		if ( job != null ) {
			jfJobs = job.getJFJobs();
		}
		else {
			Root mdo = fetchFromOMR();
			// fetchFromOMR has just stored a Job root in job, so the job read on the next line is
			// set.
			if ( mdo instanceof Job ) {
				jfJobs = job.getJFJobs();
			}
		}
		
		return jfJobs;
	}

	/**
	 * Immutable snapshot of one deployed job's identity that keeps a back-reference to this
	 * instance; it always reports a public object that is not new.
	 */
	private class OLAPJobInfo implements OLAPJobInfoI
	{
		private OLAPJobCube		jobcube;
		
		private String			metaType;
		private String			metaID;
		private String			jobName;
		private String			publicType;

		public String getMetadataType() { return metaType; }
		
		public String getID() { return metaID; }
		
		public String getName() { return jobName; }
		
		@Override
		public String getPublicType() { return publicType; }
		public boolean isPublicObject() { return true; }
		public boolean isNew() { return false; }
		
		@Override
		public OLAPJobCube getJobCube() { return jobcube; }
		
		/**
		 * An empty name, or a public type other than exactly "DeployedJob", throws
		 * IllegalArgumentException, which getDeployedJobs turns into OLAPException.
		 */
		private void initOLAPJobInfo( JFJob mdo ) throws RemoteException
		{
			metaID = mdo.getFQID();
			jobName = mdo.getName();
			metaType = mdo.getCMetadataType();
			publicType = mdo.getPublicType();
			
			if ( jobName.length() == 0 )
				throw new IllegalArgumentException("Name in JOMA object is not populated="+mdo);
			if ( ( publicType.length() == 0 ) || ( !"DeployedJob".equals(publicType) ) )
				throw new IllegalArgumentException("PublicType in JOMA object is invalid="+mdo);	
		}

		public OLAPJobInfo( OLAPJobCube cube, JFJob job ) throws RemoteException
		{
			super();
			
			jobcube = cube;
			initOLAPJobInfo(job);
		}
	}

	/**
	 * Only a "Job.CubeBuild" instance lists deployments; entries that are not JFJob, or whose
	 * public type is not "DeployedJob" ignoring case, are skipped.
	 */
	@SuppressWarnings("rawtypes")
	public List getDeployedJobs() throws OLAPException
	{
		ArrayList deployed = null;
		AssociationList jfJobs = null;
		if ( "Job.CubeBuild".equals(sPublicType) ) {
			//Only get jobs when Public type is Job.CubeBuild
			try {
				jfJobs = getJFJobs();
				if ( jfJobs != null ) {
					deployed = new ArrayList(jfJobs.size());	
					Iterator i = jfJobs.iterator();
					while ( i.hasNext() ) {
						Object object = i.next();
						if ( object instanceof JFJob ) {
							JFJob jfJob = (JFJob)object;
							if (jfJob.getPublicType().equalsIgnoreCase("DeployedJob")){
								OLAPJobInfo jobinfo = new OLAPJobInfo(this,jfJob);
								deployed.add(jobinfo);
							}
						}
					}
				}
			}
			catch ( MdException mdex ) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"),mdex, OLAPException.SEVERE);	
			}
			catch ( RemoteException rex ) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"),rex, OLAPException.SEVERE);
			}
			catch ( IllegalArgumentException ex ) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"),ex, OLAPException.SEVERE);
			}
			finally {
				// Never returns an empty list: for example, three JFJobs of which none is deployed
				// yield null, as does another public type or a missing association.
				if ( deployed != null && deployed.size() <= 0 )
					deployed = null;
			}
		}
		return deployed;
	}

	/**
	 * Needs the job loaded, through getRoot or prepareForDeployment, or it fails with ERROR. An
	 * inactive job (isActive 0) yields only the inactive message. Otherwise the sections come in
	 * this order: return-code setup, pre-process transform, job body, post-process transform.
	 */
	public String generateSource() throws OLAPException
	{
		StringBuilder code = new StringBuilder(300);
		
		try {
			if ( job == null )
				throw new OLAPException(bundle.getString("OLAPJobCube.CodegenFailed.NoJob.txt"),OLAPException.ERROR);

			if ( job.getIsActive() == 0 ) {
				code.append(bundle.getString("OLAPJobCube.JobIsInactive.txt"));
			}
			else {
				WsAppServer	appserver = WsAppServer.createAppServer(appServer);
				
				CodegenRequest cgReq = new CodegenRequest(job,appserver, 1,true);

				cgReq.genReturnCodeSetup();
				code.append(cgReq.getSource()).append(ModelUtilities.newline);
				// The request accumulates source, so it is cleared after each section; each later
				// getSource then returns only the newest part.
				cgReq.clearSourceCode(true);
				
				String newcode = generatePrePostProcessingCode(job,cgReq,"PreProcess");
				if (newcode != null)	// if we found a linked Scriptable Transform
					code.append(ModelUtilities.newline).append(newcode).append(ModelUtilities.newline);
				
				cgReq.clearSourceCode(true);
				// A user-defined job contributes its own code in place of the generated delete and
				// rebuild of the cube.
				if (job.getIsUserDefined() > 0) {	//Is this User Written Code?
					cgReq.genUWC(job);	//add code using Legacy FIUN Code
					code.append(cgReq.getSource());
				}
				else {
					// This uses olapCube, which is built here when prepareForDeployment has not
					// set it; the generated cube build deletes the physical cube before the
					// short-form build.
					if ( getOLAPCube() == null )
						setOLAPCube();
					code.append(generateDeletePhysical(olapCube)).append(ModelUtilities.newline);
					code.append(ModelUtilities.newline).append(generateShortFormCubeBuild(olapCube));
				}
				newcode = null;
				// Cleared again so the post-process pass does not return the body code a second
				// time.
				cgReq.clearSourceCode(true);
				newcode = generatePrePostProcessingCode(job,cgReq,"PostProcess");
				if (newcode != null)	// if we found a linked Scriptable Transform
					code.append(ModelUtilities.newline).append(newcode);
			}
		}
		catch (RemoteException rex) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"),rex, OLAPException.SEVERE);
		}
		catch (MdException mdex) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"),mdex, OLAPException.SEVERE);
		}
		
		return code.toString();
	}
	
	/**
	 * Loads the whole chain in one template fetch, then follows the first item at each level:
	 * activity, step, transformation, classifier target. An empty level names the missing
	 * resource, and an empty transformation list reports "ClassifierMap". A first target that is
	 * not a Cube also ends in a missing "Cube" error.
	 */
	private static Cube getAssociatedCube( Job job ) throws OLAPException
	{
		/*
		 This is where we navigate the listed Job Object to find the Cube Object
		 The OLAPCube object constructor wants the Cube Object
		 How do we start with the Job, and navigate down to?
		 job.TransformationActivity.TransformationStep.Transformation.ClassifierMap.ClassifierTarget
		 */
		Cube					aCube = null;	

		try {
			MdObjectStore oStore = (MdObjectStore) job.getObjectStore();
			
			String template = "<Templates>"+
					"<Job><JobActivities/></Job>" +
					"<TransformationActivity><Steps/></TransformationActivity>"+
					"<TransformationStep><Transformations/></TransformationStep>"+
					"<ClassifierMap><ClassifierTargets/></ClassifierMap>"+
					"</Templates>";
			int iOptions = 8588;

			MdOMIUtil util = Workspace.getMdFactory().getOMIUtil();
			util.getMetadataAllDepths(job, null, null, template, iOptions);
						
			List activities = job.getJobActivities();
			if (activities == null || activities.size() <= 0) {
				String sTypes = bundle.formatString("OLAPJobCube.MissingResource.fmt.txt", "TransformationActivity");
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"),new IllegalStateException(sTypes), OLAPException.SEVERE);
			}	
			TransformationActivity omrActivity = (TransformationActivity)activities.get(0);
			
			List steps =omrActivity.getSteps();
			if (steps == null || steps.size() <= 0) {
				String sTypes = bundle.formatString("OLAPJobCube.MissingResource.fmt.txt", "TransformationStep");
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"),new IllegalStateException(sTypes), OLAPException.SEVERE);
			}
			TransformationStep omrStep = (TransformationStep)steps.get(0);

			List transformations = omrStep.getTransformations();
			if ( transformations == null || transformations.size() <= 0 ) {
				String sTypes = bundle.formatString("OLAPJobCube.MissingResource.fmt.txt", "ClassifierMap");
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"),new IllegalStateException(sTypes), OLAPException.SEVERE);
			}
			ClassifierMap omrClassifierMap = (ClassifierMap)transformations.get(0);

			List cubes = omrClassifierMap.getClassifierTargets(); 
			if ( cubes == null || cubes.size() <= 0 ) {
				String sTypes = bundle.formatString("OLAPJobCube.MissingResource.fmt.txt", "Cube");
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"),new IllegalStateException(sTypes), OLAPException.SEVERE);
			}
			Object obj = cubes.get(0);
			if(obj instanceof Cube)
				aCube = (Cube)cubes.get(0);
		}
		catch (RemoteException rex) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"),rex, OLAPException.SEVERE);
		}
		catch (MdException mdex) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"),mdex, OLAPException.SEVERE);
		}
		
		if ( aCube == null ) {
			String sTypes = bundle.formatString("OLAPJobCube.MissingResource.fmt.txt", "Cube");
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"),new IllegalStateException(sTypes), OLAPException.SEVERE);
		}
		
		return aCube;
	}
	

	
	/**
	 * Resolves the associated Job, then delegates to the Job overload; a null association reports
	 * a missing "Job".
	 */
	private static Cube getAssociatedCube( JFJob jfJob ) throws OLAPException
	{
		Cube						aCube = null;
		Job associatedJob = null;
		
		try {
			associatedJob = jfJob.getAssociatedJob();
		}
		
		catch (RemoteException rex) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"),rex, OLAPException.SEVERE);
		}
		
		catch (MdException mdex) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"),mdex, OLAPException.SEVERE);
		}
		
		finally  {
			if ( associatedJob != null )
				aCube = getAssociatedCube(associatedJob);
			else {
				String sTypes = bundle.formatString("OLAPJobCube.MissingResource.fmt.txt", "Job");
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"),new IllegalStateException(sTypes), OLAPException.SEVERE);
			}
		}
		
		
		return aCube;
	}
	
	/**
	 * Always asks the cube for the delete-physical code with the flag set to true.
	 */
	private String generateDeletePhysical(OLAPCube olapCube) throws OLAPException
	{
		String codeGen = null;

		codeGen = olapCube.generateCodeDeletePhysical(true).toString();
		
		return codeGen;
	}
	
	/**
	 * "PreProcess" reads the job's transformation sources, "PostProcess" its targets, and any
	 * other type returns an empty string. Only the first Transformation whose role matches,
	 * ignoring case, is considered. The loop stops there even when that one is inactive, which
	 * then adds nothing. The result is whatever the request holds, so callers clear it beforehand.
	 */
	private String generatePrePostProcessingCode(Job job, CodegenRequest cgReq, String type) throws RemoteException, MdException
	{
		String code = "";
		AssociationList transList = null;
		
		if(type.equals("PreProcess")){
			transList = job.getTransformationSources();
		}
		else if(type.equals("PostProcess")){
			transList = job.getTransformationTargets();
		}
		else
			return code;

		for(int i  = 0; i < transList.size(); i++){
			Root root =(Root) transList.get(i);	
			if(root instanceof Transformation){		//Is this a Transformation object? (not ClassifierMap or TrueTransformation)
				Transformation step =(Transformation) root;	//cast list object 
				if(step.getTransformRole().equalsIgnoreCase(type)){
					if(step.getIsActive() == 1)		//only generate code if Active
						cgReq.genUWC(step, true);	//add code using Legacy FIUN Code with arg indicating true Scriptable Transform
					break;
				}
			}
		}
		code = cgReq.getSource();
		
		return code;
	}
	
	/**
	 * Starts from zero and sets three codegen flags: load-table librefs, export code and
	 * return-code capture.
	 */
	private String generateShortFormCubeBuild(OLAPCube olapCube) throws OLAPException
	{
		String generatedCode = null;
		int		flags = 0;
	
		flags = OLAPCube.setCodegenFlag( flags, OLAPCube.CODEGEN_LOADTABLE_LIBREFS, true );
		flags = OLAPCube.setCodegenFlag( flags, OLAPCube.CODEGEN_EXPORT_CODE, true );
		flags = OLAPCube.setCodegenFlag( flags, OLAPCube.CODEGEN_RC_CAPTURE, true );
		
		generatedCode = olapCube.generateCodeShortForm(flags).toString();
		
		return generatedCode;
	}
	
	/**
	 * A cached root is returned only when it matches the public type; otherwise the object is
	 * created from name, type and FQID in the store. When it already exists on the server, it is
	 * fully loaded at all depths.
	 */
	private synchronized Root fetchFromOMR() throws MdException, RemoteException
	{
		Root 											mdo = null;
		
		if ( store == null || store.isDisposed() ) {
			// The reset runs before the new store is created because resetTransientObjects also
			// nulls the store field; it also drops the job caches, so they are fetched again into
			// the new store.
			resetTransientObjects();
			store = Workspace.getMdFactory().createObjectStore(null,"OLAP job cube store: "+hashCode());
		}
		
		if ( "DeployedJob".equals(sPublicType) && jfJob != null )
			mdo = jfJob;
		else if ( "Job.CubeBuild".equals(sPublicType) && job != null )
			mdo = job;
		else {
			
			String sType = getMetadataType();
			String sFQID = getID();
			String sName = getName();
			
			mdo = (Root) Workspace.getMdFactory().createComplexMetadataObject(store,sName,sType,sFQID);
			if ( mdo != null ) {
				if ( !mdo.isNewObject() ) {	
					MdOMIUtil omiUtil = Workspace.getMdFactory().getOMIUtil();
					String sTemplate = "";
					int iOptions = 8;
					omiUtil.getMetadataAllDepths((CMetadata) mdo, null, null, sTemplate, iOptions);
				}
				
				// A Job root clears jfJob; a JFJob root keeps itself and also caches its
				// associated Job, which generateSource and getJFJobs use.
				if ( mdo instanceof Job ) {
					job = (Job)mdo;
					jfJob = null;
				}
				else if ( mdo instanceof JFJob ) {
					jfJob = (JFJob)mdo;
					job = jfJob.getAssociatedJob();
				}
			}
		}
		
		return mdo;
	}
	
	/**
	 * Builds olapCube, together with the cube and job, when needed. A cube whose verification
	 * reports any error level is rejected as ERROR with its verify message. The folder is set
	 * last, once the job is known.
	 */
	public void prepareForDeployment() throws OLAPException
	{
		if ( getOLAPCube() == null )
			setOLAPCube();
		
		if ( olapCube.getErrorLevel() != OLAPCube.NO_ERROR ) {
			String message = olapCube.getCubeVerifyMessage().toString();
			throw new OLAPException(bundle.getString("OLAPJobCube.MetadataChanges.txt"),
										new IllegalStateException(message), OLAPException.ERROR);
		}
			
		if ( getFolder() == null )
			setFolder();
	}
}
