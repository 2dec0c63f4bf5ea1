package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is the parent of all classes of the OLAP design model classes.
 * The design model contains design data of a cube that has been retrieved or
 * has not yet been saved to the Metadata Server. This class is the parent of
 * classes, including aggregation, column, cube, hierarchy, level, measure,and
 * the other model objects. This class provides default functionality of model
 * objects of which the subclass overrides and provide its own functionality to
 * suit the subclass's needs.
 */
public abstract class AbstractOLAPModel implements Comparable {
	private static WAdminResource bundle = new WAdminResource(
			AbstractOLAPModel.class);

	boolean changedDescription;

	boolean changedName;

	private boolean changedNotes;
	
	boolean changedMLSID;

	boolean deleted;

	boolean deleteMLSId;

	String description;

	/**
	 * For internal use only. This is the metadata object if the CubeHierarchy
	 * comes from a cube.
	 */
	Root metadataObject;

	String name;

	String notes;

	static final String OLAP_DESCRIPTION = "OLAP Description";

	/**
	 * For internal use only. The OLAPCube to that this object belongs to.
	 */
	protected OLAPCube owningCube;

	/**
	 * For internal use only. The OLAPSharedDimension to that this object belongs to.
	 */
	protected OLAPSharedDimension owningSharedDimension;

	protected Option MLSId;

	static final String PLAIN_TEXT = "Plain Text";

	String fqid;

	private String shortFQID;

	private TextStore notesTextStore;

	private boolean undo = true;

	OptionSet optionSet;

	TableSet tableSet;

	OLAPMemberPropertySet propertySet;

	DimensionSet dimensionSet;

	AggregationSet aggregationSet;

	MeasureSet measureSet;

	DefinedMemberSet definedMemberSet;
	
	List allChanges;

	Map currentChanges;

	private boolean dontAllowCurrentChanges;

	private Map firstMap;

	private List listChanges;

	
	public AbstractOLAPModel(){
	}

	/**
	 * Applies pending design changes to the design model.
	 * 
	 * 
	 * @exception IllegalStateException
	 *                The design model is already deleted, and you cannot
	 *                perform this method. This exception extends
	 *                RuntimeException.
	 */
	public void apply() {
		verifyDeleted();
		if (allChanges == null){
			allChanges = new ArrayList();
			firstMap = new HashMap();
			allChanges.add(firstMap);
		}
		// The pending step replaces the baseline at index 0, so that revert later restores the
		// values recorded as of this apply.
		if (currentChanges != null && !currentChanges.isEmpty()){
			allChanges.remove(0);
			firstMap = currentChanges;
			allChanges.add(firstMap);
		}
		int size = allChanges.size();
		// Indices shift after each removal, so this loop does not remove every entry after index
		// 0. With size 4 it removes index 1, then index 2 of the shorter list, and one extra entry
		// is left.
		for (int i = 1; i < size; i++)
			allChanges.remove(i);
		// A fresh map starts the next undo step. Pending list changes are dropped, so they can no
		// longer be undone.
		currentChanges = new HashMap();
		listChanges = null;
	}

	/**
	 * Returns whether any successive Undo and Redo operation is allowed on the
	 * object.
	 * 
	 * @return true if the next Undo and Redo operation is allowed. Returns false
	 *         otherwise.
	 */
	public boolean isUndo(){
		return undo;
	}

	/**
	 * Sets whether successive Undo and Redo operations are allowed on the
	 * object.
	 */
	public void setUndo(boolean inUndo){
		undo = inUndo;
	}

	/**
	 * Clears the values set for name, description, and notes.
	 * 
	 * 
	 * @exception IllegalStateException
	 *                The design model is already deleted, and you cannot
	 *                perform this method. This exception extends
	 *                RuntimeException.
	 * 
	 * @exception OLAPException -
	 *                Thrown when an OLAP metadata generic error occurs.
	 */
	public void clear() throws OLAPException{
		verifyDeleted();
		name = null;
		description = null;
		notes = null;
		changedDescription = false;
		changedName = false;
		changedNotes = false;
	}

	/**
	 * Compares this model object to the specified Object by their string
	 * representations.
	 * 
	 * @param o -
	 *            The Object to compare this model object to.
	 */
	public int compareTo(Object o){
		// The order comes from getName, so objects with the same name compare as 0, and a blank
		// name compares as "".
		return toString().compareTo(o.toString());
	}

	/**
	 * Returns the description of the model object.
	 * 
	 * @return The description of the model object.
	 * 
	 * 
	 * @exception IllegalStateException
	 *                The design model is already deleted, and you cannot
	 *                perform this method. This exception extends
	 *                RuntimeException.
	 */
	public String getDesc(){
		verifyDeleted();
		// Until the description is set locally, the value from metadata wins on every call. A
		// remote failure gives "", and getDesc never returns null.
		if (!changedDescription && metadataObject != null){
			try{
				description = metadataObject.getDesc();
			}catch (RemoteException e){
				description = "";
			}
		}
		if (description == null)
			description = "";
		return description;
	}

	/**
	 * Returns the name of the model object.
	 * 
	 * @return The name of the model object.
	 */
	public String getName(){
		// Unlike the other getters, this does not check for deletion, so toString and compareTo
		// still work on deleted objects.
		if (!changedName && metadataObject != null){
			try{
				name = metadataObject.getName();
			}catch (RemoteException e){
				name = "";
			}
		}
		if (name == null)
			name = "";
		return name;
	}

	/**
	 * Returns the value of the MLSID property.
	 * 
	 * @return The MLSID property value of the object.
	 * 
	 * @exception OLAPException -
	 *                Thrown when an OLAP metadata generic error occurs.
	 */
	public Integer getMLSID() throws OLAPException{
		Integer returnOption = null;
		// The option is looked up from the option set only once and cached; after setMLSID(null)
		// marks it deleted, it is not read back from metadata.
		if (MLSId == null && metadataObject != null && !deleteMLSId)
			MLSId = optionSet.getOption(this, "MLSID", "OLAP UDT");
		if (MLSId != null){
			MLSId.setPropertyOption(true);
			// MLSID is stored as the option's default value string and is parsed here, so a value
			// that is not a decimal integer throws NumberFormatException.
			returnOption = Integer.valueOf(MLSId.getDefaultValue());
		}
		return returnOption;
	}

	/**
	 * Returns notes for the model object.
	 * 
	 * 
	 * @return Notes for the model object.
	 * 
	 * 
	 * @exception IllegalStateException
	 *                The design model is already deleted, and you cannot
	 *                perform this method. This exception extends
	 *                RuntimeException.
	 *                
	 * @exception OLAPException -
	 *                Thrown when an OLAP metadata generic error occurs.
	 */
	public String getNotes() throws OLAPException{
		verifyDeleted();
		if (!changedNotes && metadataObject != null){
			try{
				AssociationList notesList = null;
				TextStore text = null;
				String role = null;
				boolean found = false;

				// Only the first TextStore whose role is OLAP Description is used. notesTextStore
				// is cached, so a later call reads the same store even if it has changed remotely.
				if (notesList == null)
					notesList = metadataObject.getNotes(false);
				int size = notesList.size();
				for (int i = 0; i < size && !found; i++){
					text = (TextStore) notesList.elementAt(i);
					role = text.getTextRole();
					if (role.equals(OLAP_DESCRIPTION)){
						found = true;
						notesTextStore = text;
					}
				}
				if (notesTextStore != null)
					notes = notesTextStore.getStoredText();
			}catch (MdException MdError){
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), MdError, OLAPException.SEVERE);
			}catch(RemoteException re){
				// A remote failure is handed to the workspace. The cached notes, or "", are still
				// returned.
				Workspace.handleRemoteException(re);
			}
		}
		if (notes == null)
			notes = "";
		return notes;
	}

	/**
	 * Returns the owning OLAPCube that this objects belongs to.
	 * 
	 * @return The owning OLAPCube this object belongs to.
	 * 
	 * 
	 * @exception IllegalStateException
	 *                The design model is already deleted, and you cannot
	 *                perform this method. This exception extends
	 *                RuntimeException.
	 */
	public OLAPCube getOwningCube(){
		verifyDeleted();
		return owningCube;
	}

	/**
	 * Returns the shared dimension that this object belongs to.
	 * @return The shared dimension that this object belongs to.
	 */
	public OLAPSharedDimension getOwningSharedDimension(){
		return owningSharedDimension;
	}	
	
	/**
	 * Returns whether the OLAP model object is a new object that has not been
	 * saved to the metadata repository.
	 * 
	 * 
	 * @return true if the OLAP model object is new, or false if the OLAP model
	 *         object is older and saved to the metadata repository.
	 * 
	 * 
	 * @exception IllegalStateException
	 *                The design model is already deleted, and you cannot
	 *                perform this method. This exception extends
	 *                RuntimeException.
	 */
	public boolean isNewObject(){
		verifyDeleted();
		boolean newObject = true;
		if (metadataObject != null){
			try{
				newObject = metadataObject.isNewObject();
			}catch (RemoteException e){
				// If the remote call fails, the object is treated as already saved.
				newObject = false;
			}
		}
		return newObject;
	}

	/**
	 * Returns whether the design context object is deleted.
	 * 
	 * @return true if the OLAP design object has been already deleted. The
	 *         design model continues to exist as long as it is referenced in
	 *         the hierarchy context. The hierarchy context object exists in
	 *         memory until all references have been removed and Java garbage
	 *         collected it.
	 */
	public boolean isDeleted(){
		return deleted;
	}

	/**
	 * Returns whether the name, description, notes or MLSID of the model
	 * object has changed since the metadata was last updated.
	 * 
	 * 
	 * @return true to indicate that the context of the design model has been
	 *         updated.
	 * 
	 * 
	 * @exception IllegalStateException
	 *                The design model is already deleted, and you cannot
	 *                perform this method. This exception extends
	 *                RuntimeException.
	 */
	public boolean isMetadataUpdated(){
		verifyDeleted();
		return (changedName || changedDescription || changedNotes || changedMLSID);
	}

	/**
	 * Sets the description of the model object.
	 * 
	 * 
	 * @param inputDescription
	 *            The OLAP description of the object. This can contain any value
	 *            and can be null.
	 * 
	 * 
	 * @exception IllegalStateException
	 *                The design model is already deleted, and you cannot
	 *                perform this method. This exception extends
	 *                RuntimeException.
	 */
	public void setDesc(String inputDescription){
		verifyDeleted();
		changedDescription = true;
		description = inputDescription;
	}

	void setDeleted(boolean inputDeleted){
		deleted = inputDeleted;
	}

	/**
	 * Resets the design model to its original state after a cube or dimension
	 * has been retrieved from the Metadata Server.
	 * 
	 * 
	 * @exception IllegalStateException
	 *                The design model is already deleted, and you cannot
	 *                perform this method. This exception extends
	 *                RuntimeException.
	 */
	public void revert() throws OLAPException{
		verifyDeleted();
		Object parameters[];
		if (allChanges == null)
			return;
		// Blocks recording of changes while the setters below are invoked; the flag is cleared
		// again at the end.
		dontAllowCurrentChanges = true;
		if (firstMap != null && firstMap.size() > 0){
			Method method;
			Object keys[] = firstMap.keySet().toArray();
			// Each setter recorded in firstMap is called with its baseline value: null, or Integer
			// 0 for Integer setters. The map is unordered, so setters that depend on each other
			// may run in any order.
			for (int i = keys.length - 1; i >= 0; i--){
				method = (Method) keys[i];
				// The map holds the baseline value itself, so it is passed as the single
				// argument.
				parameters = new Object[] { firstMap.get(method) };
				try{
					method.invoke(this, parameters);
				}catch (IllegalAccessException error){
					dontAllowCurrentChanges = false;
					throw new OLAPException(error.getLocalizedMessage(), OLAPException.ERROR);
				}catch (InvocationTargetException error){
					dontAllowCurrentChanges = false;
					throw new OLAPException(error.getLocalizedMessage(), OLAPException.ERROR);
				}
			}
		}
		// All history is dropped, so a later undo has nothing to go back to.
		allChanges = null;
		currentChanges = null;
		dontAllowCurrentChanges = false;
	}

	/**
	 * Sets the name of the model object.
	 * 
	 * 
	 * @param inputName
	 *            The OLAP name of the object. If null, the name is read from
	 *            the metadata object again.
	 * 
	 * 
	 * @exception IllegalStateException
	 *                The design model is already deleted, and you cannot
	 *                perform this method. This exception extends
	 *                RuntimeException.
	 */
	public void setName(String inputName){
		verifyDeleted();
		// A null name clears the change flag, so the next getName reads the name from the metadata
		// object again.
		if (inputName == null)
			changedName = false;
		else
			changedName = true;
		name = inputName;
	}

	/**
	 * Sets notes for the model object.
	 * 
	 * @param inputNotes
	 *            The object's notes. For example, this may contain a description
	 *            of the model object.
	 * 
	 * 
	 * @exception IllegalStateException
	 *                The design model is already deleted, and you cannot
	 *                perform this method. This exception extends
	 *                RuntimeException.
	 */
	public void setNotes(String inputNotes){
		verifyDeleted();
		changedNotes = true;
		notes = inputNotes;
	}

	void setOwningCube(OLAPCube inputCube){
		owningCube = inputCube;
	}

	void setOwningSharedDimension(OLAPSharedDimension inputDim){
		owningSharedDimension = inputDim;
	}
	
	void setTableSet(TableSet inputTableSet){
		tableSet = inputTableSet;
	}

	void setOptionSet(OptionSet inputOptionSet){
		optionSet = inputOptionSet;
	}

	void setOLAPMemberPropertySet(OLAPMemberPropertySet inputOLAPMemberPropertySet){
		propertySet = inputOLAPMemberPropertySet;
	}

	void setDimensionSet(DimensionSet inputDimensionSet){
		dimensionSet = inputDimensionSet;
	}

	/**
	 * Sets the value of the MLSID property.
	 * 
	 * @param inputMlsId -
	 *            The MLSID property value.
	 * 
	 * @exception OLAPException -
	 *                Thrown when an OLAP metadata generic error occurs or the
	 *                input value is invalid.
	 */
	public void setMLSID(Integer inputMlsId) throws OLAPException{
		// The option is fetched again on each call, so any earlier cached MLSId reference is
		// replaced.
		MLSId = optionSet.getOption(this, "MLSID", "OLAP UDT");
		changedMLSID = true;
		if (inputMlsId != null){
			// Validation runs after changedMLSID is already set, so an invalid value still marks
			// the MLSID as changed.
			verifyMLSId(inputMlsId);
			deleteMLSId = false;
			if (MLSId == null){
				MLSId = new Option(optionSet, this);
				MLSId.setName("MLSID");
				MLSId.setDesc("MLSID");
				MLSId.setPropertyRole("OLAP UDT");
				MLSId.setPropertyName("MLSID");
				MLSId.setOwningType(OptionSet.OWNING_TYPE_INTEGER);
				MLSId.setPropertyOption(true);
			}
			MLSId.setDefaultValue(inputMlsId.toString());
		}else{
			
			// A null value removes the option from the object's option list and marks it for
			// deletion from metadata when updateMetadata runs.
			List objectOptions = optionSet.getOptions(this);
			if (objectOptions.indexOf(MLSId) >= 0)
				objectOptions.remove(MLSId);
			MLSId = null;
			deleteMLSId = true;
		}
	}

	/**
	 * Returns a string representation of this model object. The model object's
	 * name property value is returned.
	 * 
	 * @return The name of the model object.
	 */
	public String toString(){
		return getName();
	}

	/**
	 * Verifies whether the model object has a name.
	 * 
	 * @exception IllegalStateException
	 *                The design model is already deleted, and you cannot
	 *                perform this method. This exception extends
	 *                RuntimeException.
	 *                
	 * @exception OLAPException -
	 *                Thrown when an OLAP metadata generic error occurs.
	 */
	public void verifyName() throws OLAPException{
		verifyDeleted();
		name = getName();
		if (name == null || ModelUtilities.isBlank(name))
			throw new OLAPException(bundle.getString("Model.NameRequired.txt"), null, OLAPException.ERROR);
	}

	/**
	 * Verifies that the name of the model object is no longer than 32
	 * characters.
	 * 
	 * 
	 * @exception IllegalStateException
	 *                The design model is already deleted, and you cannot
	 *                perform this method. This exception extends
	 *                RuntimeException.
	 *                
	 * @exception OLAPException -
	 *                Thrown when an OLAP metadata generic error occurs.
	 */
	public void verifySASName() throws OLAPException{
		verifyDeleted();
		name = getName();
		// getName never returns null, so only the length is checked. The limit is 32 characters.
		if (name.length() > 32)
			throw new OLAPException(bundle.getString("Model.SASName.txt"), null, OLAPException.ERROR);
	}

	/**
	 * Updates the Metadata Server with the changes made to the metadata model.
	 * 
	 * 
	 * @exception IllegalStateException
	 *                The design model is already deleted, and you cannot
	 *                perform this method. This exception extends
	 *                RuntimeException.
	 * 
	 * 
	 * @exception OLAPException -
	 *                Thrown when an OLAP metadata generic error occurs.
	 */
	public void updateMetadata() throws OLAPException{
		verifyDeleted();
		try{
			// Each change flag is cleared only after its write succeeds. If a later step fails,
			// the flags that were already written stay cleared.
			if (changedDescription){
				metadataObject.setDesc(description);
				changedDescription = false;
			}
			if (changedName){
				metadataObject.setName(name);
				changedName = false;
			}
			if (changedNotes){
				updateNotesMetadata();
				changedNotes = false;
			}
			// The MLSID property is removed only after setMLSID(null), and only the first property
			// named MLSID is deleted. The deletion goes through owningCube, or through
			// owningSharedDimension when no cube is set.
			if (deleteMLSId && MLSId == null && metadataObject != null){
				AssociationList properties = metadataObject.getProperties();
				Property property = null;
				int size, i;
				boolean found = false;
				size = properties.size();
				for (i = 0; i < size && !found; i++){
					property = (Property) properties.elementAt(i);
					if (property != null
							&& property.getPropertyName().equals("MLSID")){
						MetadataTemplate.deleteMetadata(owningCube != null ? owningCube
								.getObjectStore() : owningSharedDimension.getObjectStore(), property,
								"<Templates><StoredConfiguration/></Templates>",
								bundle.getString("MdException.GenericError.txt"));
						found = true;
					}
				}
			}
		}catch (MdException e){
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
		}catch (RemoteException e){
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
		}
	}

	private void updateNotesMetadata() throws OLAPException{
		AssociationList notesList = null;
		try{
			String tempNotes;
			// The text is read through getNotes. Because changedNotes is still true at this point,
			// getNotes returns the local edit rather than re-reading it from metadata.
			tempNotes = getNotes();
			// Blank notes delete the existing TextStore, and non-blank notes with no store create
			// one. The store is deleted from every owner that is set, cube and shared dimension
			// alike.
			if (ModelUtilities.isBlank(tempNotes) && notesTextStore != null){
				if (owningCube != null)
					MetadataTemplate.deleteMetadata(owningCube.getObjectStore(),
							notesTextStore, "",
							bundle.getString("MdException.GenericError.txt"));
				if (owningSharedDimension != null)
					MetadataTemplate.deleteMetadata(owningSharedDimension.getObjectStore(),
							notesTextStore, "",
							bundle.getString("MdException.GenericError.txt"));
				notesTextStore = null;
			}else if (!ModelUtilities.isBlank(tempNotes) && notesTextStore == null){
				// If neither owner is set, notesTextStore stays null and the setName call below
				// throws NullPointerException.
				if (owningCube != null)
					notesTextStore = (TextStore) MetadataTemplate.createMetadata(owningCube.getObjectStore(),"TextStore",owningCube.getRepositoryShortFQID());
				if (owningSharedDimension != null)
					notesTextStore = (TextStore) MetadataTemplate.createMetadata(owningSharedDimension.getObjectStore(),"TextStore",owningSharedDimension.getRepositoryShortFQID());
				
				notesTextStore.setName(OLAP_DESCRIPTION);
				notesTextStore.setTextRole(OLAP_DESCRIPTION);
				notesTextStore.setTextType(PLAIN_TEXT);
				notesList = metadataObject.getNotes(false);
				notesList.addElement(notesTextStore);
			}
			if (notesTextStore != null){
				notesTextStore.setStoredText(tempNotes);
			}
		}catch (MdException mdError){
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
		}catch(RemoteException re){
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
		}
	}

	/**
	 * Resets the design model to its state before the latest changes were
	 * made, including pending list changes.
	 * 
	 * 
	 * @exception IllegalStateException
	 *                The design model is already deleted, and you cannot
	 *                perform this method. This exception extends
	 *                RuntimeException.
	 */
	public void undo(){
		verifyDeleted();
		// Setters called through reflection during undo would otherwise record themselves as new
		// changes through setUpChanges. The flag is cleared again at the end.
		dontAllowCurrentChanges = true;
		Method method;
		Object parameters[], value = null;
		Map previousChanges;
		undoListChanges();
		if (currentChanges != null && !currentChanges.isEmpty()){
			// The setters recorded for the latest step are replayed with older values, which
			// restores the state from before that step.
			Object keys[] = currentChanges.keySet().toArray();
			for (int i = keys.length - 1; i >= 0; i--){
				method = (Method) keys[i];
				value = null;
				// Searches the history from the newest map back to the oldest and stops at the
				// first non-null value recorded for this setter. If no map holds a value, the
				// setter is called with null.
				for (int j = allChanges.size() - 1; j >= 0 && value == null; value = previousChanges.get(method), j--)
					previousChanges = (Map) allChanges.get(j);
				parameters = new Object[] { value };
				try{
					method.invoke(this, parameters);
				}catch (IllegalAccessException error){}
				catch (InvocationTargetException error){}
			}
		}
		// The newest history map becomes the current step, so the next undo goes back one more
		// step. When only the baseline map is left, all history is dropped.
		if (allChanges != null && allChanges.size() > 1){
			currentChanges = (Map) allChanges.get(allChanges.size() - 1);
			allChanges.remove(currentChanges);
		}else{
			allChanges = null;
			currentChanges = null;
		}
		dontAllowCurrentChanges = false;
	}

	/**
	 * Undoes any pending changes made to the list for the object.
	 */
	public void undoListChanges(){
		verifyDeleted();
		if (listChanges == null || listChanges.isEmpty())
			return;
		OLAPList listObject;
		Method methodField;
		Object objectField;
		ListChangeModel listChangeObject;
		Object parameter[] = null;
		int location;
		// List changes are undone newest first, so that index-based inserts and removals are
		// reversed in the right positions.
		for (int i = listChanges.size() - 1; i >= 0; i--){
			listChangeObject = (ListChangeModel) listChanges.get(i);
			listObject = (OLAPList) listChangeObject.getListObject();
			// Recording is turned off while the inverse call runs, so it does not add itself to
			// listChanges. Exceptions from invoke are ignored, and the flag is always set back to
			// true.
			listObject.allowUndoSetup = false;
			methodField = listChangeObject.getMethod();
			objectField = listChangeObject.getObject();
			location = listChangeObject.getLocation();
			if (location > -1){
				parameter = new Object[2];
				parameter[0] = new Integer(location);
				parameter[1] = objectField;
			}else{
				parameter = new Object[1];
				parameter[0] = objectField;
			}
			try{
				methodField.invoke(listObject, parameter);
			}catch (IllegalAccessException error){}
			catch (InvocationTargetException error){}
			listObject.allowUndoSetup = true;
		}
		listChanges = null;
	}

	/**
	 * Returns the metadata object FQID.
	 * 
	 * 
	 * @return The FQID. Otherwise, it returns null.
	 * 
	 * 
	 * @exception IllegalStateException
	 *                The design model is already deleted, and you cannot
	 *                perform this method. This exception extends
	 *                RuntimeException.
	 */
	public String getFQID(){
		verifyDeleted();
		// The FQID is cached after the first non-blank read. If the remote call fails, "" is
		// cached, and the read is tried again on the next call because "" is blank.
		if (metadataObject != null && ModelUtilities.isBlank(fqid)){
			try{
				fqid = metadataObject.getFQID();
			}catch (RemoteException e){
				fqid = "";
			}
		}
		return fqid;
	}

	/**
	 * Returns the FQID of the repository containing the metadata object. If
	 * Change Management is on, the repository ID is obtained from the owning
	 * cube's metadata object; otherwise it is obtained from the cube's folder.
	 * 
	 * 
	 * @return The FQID. Otherwise, it returns an empty string.
	 * 
	 * 
	 * @exception IllegalStateException
	 *                The design model is already deleted, and you cannot
	 *                perform this method. This exception extends
	 *                RuntimeException.
	 *                
	 * @exception OLAPException -
	 *                Thrown when an OLAP metadata generic error occurs.
	 */
	public String getRepositoryFQID() throws OLAPException{
		verifyDeleted();
		String repositoryFQID = "";
		if (owningCube != null){
			Tree folder = owningCube.getFolder();
			// With Change Management on, the ID is taken from the owning cube's metadata object. A
			// remote failure gives "" instead of an exception.
			if (Workspace.getWorkspace().isChangeManagementOn()){
				try{
					repositoryFQID = Workspace.getMdFactory().getOMIUtil()
							.getReposIdFromMetadataObject(
									owningCube.metadataObject);
				}catch (RemoteException e){
					repositoryFQID = "";
				}
			}else{
				repositoryFQID = ModelUtilities.getRepositoryFQID(folder);
			}
		}
		return repositoryFQID;
	}

	/**
	 * Returns the name of the repository.
	 * 
	 * @return The name; otherwise an empty string.
	 */
	public String getRepositoryName() throws OLAPException{
		String repositoryName = "";
		try{
			String repositoryFQID = getRepositoryFQID();
			if (!ModelUtilities.isBlank(repositoryFQID)){
				repositoryName = Workspace.getMdFactory().getRepositoryUtil()
						.getRepositoryName(repositoryFQID);
			}
		}catch (RemoteException e){
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
		}catch (MdException e){
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
		}
		return repositoryName;
	}

	/**
	 * Returns the repository short FQID, which identifies the repository
	 * containing the metadata object. If Change Management is on, the project
	 * repository ID is returned.
	 * 
	 * 
	 * @return The FQID. Otherwise, it returns an empty string.
	 * 
	 * 
	 * @exception IllegalStateException
	 *                The design model is already deleted, and you cannot
	 *                perform this method. This exception extends
	 *                RuntimeException.
	 * 
	 * @exception OLAPException -
	 *                Thrown when an OLAP metadata generic error occurs.
	 */
	public String getRepositoryShortFQID() throws OLAPException{
		verifyDeleted();
		String repositoryShortFQID = "";
		if (owningCube != null){
			try{
				Tree folder = owningCube.getFolder();
				if (folder != null){
					if (Workspace.getWorkspace().isChangeManagementOn()){
						repositoryShortFQID = Workspace.getWorkspace()
								.getProjectRepositoryId();
					}else{
						// Uses the same 9 to 17 slice as getShortFQID, so a repository FQID
						// shorter than 17 characters throws StringIndexOutOfBoundsException.
						repositoryShortFQID = ModelUtilities.getRepositoryFQID(
								folder).substring(9, 17);
					}
				}
			}catch (RemoteException e){
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
			}
		}
		return repositoryShortFQID;
	}

	/**
	 * Returns only the repository part of the metadata object FQID.
	 * 
	 * @return The repository part of FQID. Otherwise, it returns null.
	 * 
	 * 
	 * @exception IllegalStateException
	 *                The design model is already deleted, and you cannot
	 *                perform this method. This exception extends
	 *                RuntimeException.
	 */
	public String getShortFQID(){
		verifyDeleted();
		if (metadataObject != null && ModelUtilities.isBlank(shortFQID)){
			if (ModelUtilities.isBlank(fqid)){
				getFQID();
			}
			// The repository part is characters 9 to 16 of the FQID. A blank FQID, including the
			// "" set after a RemoteException, throws StringIndexOutOfBoundsException.
			shortFQID = fqid.substring(9, 17);
		}
		return shortFQID;
	}

	void setUpChanges(String inputMethodName, Class inputParameter,
			Object inputValue){
		// Changes made while undo or revert replays setters are not recorded, which keeps the
		// replay out of the history.
		if (!dontAllowCurrentChanges){
			boolean nullAllowed = true;
			// For Integer setters the baseline is Integer 0 instead of null, because revert passes
			// the baseline back into the setter.
			if (inputParameter.equals(java.lang.Integer.class))
				nullAllowed = false;
			if (currentChanges == null)
				currentChanges = new HashMap();
			if (allChanges == null){
				allChanges = new ArrayList();
				if (firstMap == null)
					firstMap = new HashMap();
				allChanges.add(firstMap);
			}
			Method method = null;
			Method tempMethod;
			try{
				Class parameters[] = { inputParameter };
				// The exact public signature is tried first. If that fails, any declared method
				// with the same name is used, so overloaded setters declared in the subclass may
				// resolve to the wrong overload.
				method = getClass().getMethod(inputMethodName, parameters);
			}catch (NoSuchMethodException error){}
			catch (SecurityException error){}
			try{
				if (method == null){
					Method methods[] = getClass().getDeclaredMethods();
					for (int i = methods.length - 1; i >= 0 && method == null; i--){
						tempMethod = methods[i];
						if (tempMethod.getName().equals(inputMethodName))
							method = tempMethod;
					}
				}
			}catch (SecurityException error){}
			if (method != null){
				// Only the latest value per setter is kept within the current step, because it is
				// a map keyed by Method.
				currentChanges.put(method, inputValue);
				// firstMap records a baseline entry only the first time a setter is seen, so it
				// holds one entry for every setter ever changed.
				if (!firstMap.containsKey(method))
					if (nullAllowed)
						firstMap.put(method, null);
					else{
						Integer convertType = new Integer(0);
						firstMap.put(method, convertType);
					}
			}
		}
	}

	void setUpListChanges(String inputMethodName, Object inputValue,
			OLAPList inputList, int location){
		// The list clears allowUndoSetup while an undo is being replayed, so the replayed list
		// calls are not recorded again.
		if (inputList.allowUndoSetup)
			try{
				if (listChanges == null)
					listChanges = new ArrayList();
				Method method = null;
				Class parameters[] = null;
				// A location of -1 or lower selects the one-argument form (Object). Any other
				// location selects (int, Object), which must match the list method's signature.
				if (location > -1){
					parameters = new Class[2];
					parameters[0] = java.lang.Integer.TYPE;
					parameters[1] = Object.class;
				}else{
					parameters = new Class[1];
					parameters[0] = Object.class;
				}
				method = inputList.getClass().getMethod(inputMethodName,
						parameters);
				ListChangeModel changeModel = new ListChangeModel(method,
						inputValue, inputList, location);
				listChanges.add(changeModel);
			}catch (NoSuchMethodException error){}
			catch (SecurityException error){}
	}

	void verifyDeleted(){
		// The message includes the object's name when the name is not blank.
		if (deleted){
			if (!ModelUtilities.isBlank(name))
				throw new IllegalStateException(name
						+ " is deleted.  Use its add() method to "
						+ "set back into the OLAP Cube.");
			if (ModelUtilities.isBlank(name))
				throw new IllegalStateException("The olap object is deleted.  "
						+ "Use its add() method to set back into the "
						+ "OLAP Cube.");
		}
	}

	/**
	 * Verifies that a specified MLSID value is valid, that is, not less
	 * than 1.
	 * 
	 * @param inputMLSId -
	 *            The Integer to be tested.
	 * @exception OLAPException -
	 *                Thrown when an OLAP metadata generic error occurs or the
	 *                input value is invalid.
	 */
	public void verifyMLSId(Integer inputMLSId) throws OLAPException{
		// Null is allowed here, because null means the MLSID is removed. Only values below 1 are
		// rejected.
		if (inputMLSId != null && inputMLSId.intValue() < 1)
			throw new OLAPException(bundle.getString("Model.MLSID.Value.txt"), null, OLAPException.ERROR);
	}

	/**
	 * This class is for internal use only. This class defines the methodology of
	 * undoing a change made to the list for the OLAP object.
	 */
	class ListChangeModel{
		private Method method;

		private Object object;

		private OLAPList list;

		private int location;

		ListChangeModel(Method inputMethod, Object inputObject,
				OLAPList inputList, int inputLocation){
			method = inputMethod;
			object = inputObject;
			list = inputList;
			location = inputLocation;
		}

		/**
		 * Gets the method for the change.
		 * 
		 * @return The method.
		 */
		private Method getMethod(){
			return method;
		}

		/**
		 * Gets the object for the change.
		 * 
		 * @return The object.
		 */
		private Object getObject(){
			return object;
		}

		/**
		 * Gets the list for the change.
		 * 
		 * @return The list.
		 */
		private Object getListObject(){
			return list;
		}

		/**
		 * Gets the index location.
		 * 
		 * @return The location.
		 */
		private int getLocation(){
			return location;
		}
	}
}
