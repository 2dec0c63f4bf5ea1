/*
 * Models one OLAP hierarchy of a dimension for a cube designer. It lazily loads its ordered levels
 * and its option values (all-member caption, all-member MLSID, default member) from a remote
 * metadata Hierarchy, and passes edits on to setUpChanges. generateCode emits the hierarchy's
 * HIERARCHY statement text. updateHierarchyMetadata validates the hierarchy, then writes it back,
 * creating the remote object and linking it to its cube or shared dimension when it is new. Most
 * paths need dimension to have been set through setDimension, and they use the dimensionSet level
 * map that getLevels fills on demand.
 */
package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.Hierarchy;
import com.ralnoro.metadata.remote.Level;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.nls.collator.SASCollatorFactory;
import com.ralnoro.nls.collator.SASStringComparator;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class OLAPHierarchy extends AbstractOLAPModel {
	static WAdminResource bundle = new WAdminResource(OLAPHierarchy.class);
	private OLAPList levels;
	private OLAPDimension dimension;
	private Option allMember;
	/**
	 * Snapshot of the levels as read from metadata; isLevelsUpdated compares the live list against
	 * it. It stays null for a hierarchy that has no metadata object.
	 */
	private List backUpLevels;
	private OLAPList olapProperties;
	/**
	 * Once true it stays true, because isMetadataUpdated only asks the superclass while it is
	 * false.
	 */
	boolean changedMetadata;
	/**
	 * Set when verifyName passes and cleared by setName, so updateHierarchyMetadata repeats the
	 * name checks only after a rename.
	 */
	private boolean checkVerifyName;
	/**
	 * Shared cap for both verifyMaximumLevels methods: 19 levels pass and 20 fail.
	 */
	private final int MaximumLevelsPerHierarchy = 19;
	private Option defaultMember;
	private Option allMemberMLSId;
	/**
	 * Set when the MLSID is cleared with null. It stops getAllMemberMLSID from reloading the
	 * stored option and makes updateOptionsMetadata delete the stored property.
	 */
	private boolean deleteAllMemberMLSId;

	/**
	 * Fixed padding gives the generated statement its layout; the CAPTION, DESC and ALL_MEMBER
	 * prefixes open a quote that generateCode closes.
	 */
	private final static String HIERARCHY = "      HIERARCHY ";
	private final static String ALL_MEMBER = "         ALL_MEMBER = '";
	private final static String ALL_MLSID = "         ALL_MLSID  =  ";
	private final static String CAPTION = "         CAPTION    = '";
	private final static String DESC = "         DESC       = '";
	private final static String HIER_MLSID = "         MLSID      = ";
	private final static String LEVELS = "         LEVELS     = (";
	private final static String LEVELS_INDENT = "            ";
	private final static String LEVELS_END = "            ) /* LEVELS */";
	private final static String DEFAULT = "         DEFAULT";
	/**
	 * Case-insensitive collator comparator used only by verifyAllMember.
	 */
	private static SASStringComparator stringCompare =  SASCollatorFactory.createComparatorIgnoreCase();


	/**
	 * constructor
	 */

	OLAPHierarchy(Hierarchy inputMetadataObject) {
		super();
		// Wraps an existing remote Hierarchy, so changedMetadata starts false until an edit or the
		// superclass reports a change.
		metadataObject = inputMetadataObject;
	}

	/**
	 * constructor
	 * 
	 */
	OLAPHierarchy() {
		super();
		// No metadata object exists yet, so the hierarchy counts as changed and
		// updateHierarchyMetadata will create the remote object.
		changedMetadata = true;
	}

	/**
	 * delete
	 * 
	 * @throws OLAPException
	 */
	public void delete() throws OLAPException {
		getDimension();
		OLAPList listOfHierarchies = null;
		// Uses the dimension field directly, so a hierarchy with no dimension set fails here with
		// a NullPointerException.
		listOfHierarchies = dimension.getHierarchies();
		listOfHierarchies.remove(this);
	}

	/**
	 * generateCode
	 * 
	 * @return
	 * @throws OLAPException
	 */
	StringBuffer generateCode() throws OLAPException {
		StringBuffer hierarchyStatement = new StringBuffer();
		// Opens with two newlines, then the name converted by getSasName and a trailing space.
		hierarchyStatement.append(ModelUtilities.newline).append(ModelUtilities.newline).append(HIERARCHY)
				.append(ModelUtilities.getSasName(getName()).append(" "));
		OLAPList listOfLevels = getLevels();
		// The ALL_MEMBER line is written unconditionally, even when no caption option exists.
		hierarchyStatement.append(ModelUtilities.newline).append(ALL_MEMBER)
				.append(ModelUtilities.internalQuote(getAllMember())).append("'");
		Integer allNumber = getAllMemberMLSID();

		// ALL_MLSID is emitted only when an MLSID option is present, and it is followed by an
		// extra newline.
		if (allNumber != null) {
			hierarchyStatement.append(ModelUtilities.newline).append(ALL_MLSID).append(allNumber.toString())
					.append(ModelUtilities.newline);
		}

		// CAPTION comes from getDesc and DESC from getNotes; each is emitted, trimmed, only when
		// it is not blank.
		String caption = ModelUtilities.internalQuote(getDesc());
		String desc = ModelUtilities.internalQuote(getNotes());

		if (!ModelUtilities.isBlank(caption)) {
			hierarchyStatement.append(ModelUtilities.newline).append(CAPTION).append(ModelUtilities.trim(caption))
					.append("'");
		}

		if (!ModelUtilities.isBlank(desc)) {
			hierarchyStatement.append(ModelUtilities.newline).append(DESC).append(ModelUtilities.trim(desc))
					.append("'");
		}

		hierarchyStatement.append(ModelUtilities.newline).append(LEVELS);
		// Level entries go between the opening "(" of LEVELS and the closing line LEVELS_END,
		// indented by LEVELS_INDENT and separated by spaces.
		hierarchyStatement.append(ModelUtilities.listFormatter(listOfLevels, LEVELS_INDENT, " "));
		hierarchyStatement.append(LEVELS_END);
		getDimension();
		Integer number = getMLSID();

		if (number != null) {
			hierarchyStatement.append(ModelUtilities.newline).append(HIER_MLSID).append(number.toString())
					.append(ModelUtilities.newline);
		}

		// The first hierarchy of the dimension is marked as the default.
		OLAPList hierarchies = null;
		hierarchies = dimension.getHierarchies();

		// A hierarchy missing from the list gets index -1, so it is not marked DEFAULT.
		if (hierarchies.indexOf(this) == 0) {
			hierarchyStatement.append(ModelUtilities.newline).append(DEFAULT);
		}

		hierarchyStatement.append(";");
		return hierarchyStatement;
	}

	/**
	 * getAllMember
	 * 
	 * @return
	 * @throws OLAPException
	 */
	public String getAllMember() throws OLAPException {
		String returnValue = null;

		// Loads lazily only for hierarchies backed by metadata. A new hierarchy returns null until
		// setAllMember is called, and the option is cached after the first lookup.
		if (allMember == null & metadataObject != null) {
			allMember = optionSet.getOption(this, "AllMemberCaption", "OLAPAllMemberCaption");
		}

		if (allMember != null) {
			returnValue = allMember.getDefaultValue();
		}

		return returnValue;
	}

	/**
	 * getAllMemberMLSID
	 * 
	 * @return
	 * @throws OLAPException
	 */
	public Integer getAllMemberMLSID() throws OLAPException {
		Integer returnOption = null;

		// Skips reloading after a deletion request. Every read also marks the option as a property
		// option, and Integer.valueOf throws NumberFormatException if the stored text is not an
		// integer.
		if (allMemberMLSId == null && metadataObject != null && !deleteAllMemberMLSId) {
			allMemberMLSId = optionSet.getOption(this, "All Member MLSID", "OLAP UDT");
		}

		if (allMemberMLSId != null) {
			allMemberMLSId.setPropertyOption(true);
			returnOption = Integer.valueOf(allMemberMLSId.getDefaultValue());
		}

		return returnOption;
	}

	/**
	 * getDefaultMember
	 * 
	 * @return
	 * @throws OLAPException
	 */
	public String getDefaultMember() throws OLAPException {
		String returnValue = null;

		if (defaultMember == null & metadataObject != null) {
			defaultMember = optionSet.getOption(this, "Default Member", "OLAPOption");
		}

		if (defaultMember != null) {
			returnValue = defaultMember.getDefaultValue();
		}

		// Fallback when no default member is stored. For dimension Geo, hierarchy Region and all
		// member "All Region", a sole hierarchy yields "[Region].[All Region]", and one of two
		// yields "[Geo].[Region].[All Region]".
		if (ModelUtilities.isBlank(returnValue)) {
			OLAPList hierarchies = null;
			hierarchies = dimension.getHierarchies();
			if (hierarchies.size() == 1) {
				returnValue = "[" + getName() + "].[" + getAllMember() + "]";
			} else {
				returnValue = getUniqueName() + ".[" + getAllMember() + "]";
			}
		}

		return returnValue;
	}

	/**
	 * getUserDefaultMember
	 * 
	 * @return
	 * @throws OLAPException
	 */
	public String getUserDefaultMember() throws OLAPException {
		// Same lookup as getDefaultMember but with no fallback, so null means no default member
		// has been stored.
		String returnValue = null;

		if (defaultMember == null & metadataObject != null) {
			defaultMember = optionSet.getOption(this, "Default Member", "OLAPOption");
		}

		if (defaultMember != null) {
			returnValue = defaultMember.getDefaultValue();
		}

		return returnValue;
	}

	/**
	 * getDimension
	 * 
	 * @return
	 */
	public OLAPDimension getDimension() {
		return dimension;
	}

	/**
	 * getDimensionSet
	 * 
	 * @return
	 */
	public DimensionSet getDimensionSet() {
		return dimensionSet;
	}

	/**
	 * getLevels
	 * 
	 * @return
	 * @throws OLAPException
	 */
	public OLAPList getLevels() throws OLAPException {
		if (levels == null) {
			// metaLevelLevel maps remote Level objects to OLAPLevel models; dimensionSet.getLevels
			// builds it on first use.
			if (dimensionSet.metaLevelLevel == null) {
				dimensionSet.getLevels();
			}

			try {
				levels = new OLAPList(OLAPLevel.class);
				levels.setParentObject(this);

				if (metadataObject != null) {
					// allowUndoSetup is off only while the list mirrors the stored levels, and it
					// is switched back on for later edits.
					levels.allowUndoSetup = false;

					Hierarchy hierarchyObject = (Hierarchy) metadataObject;
					AssociationList hierarchyLevels = null;
					hierarchyLevels = hierarchyObject.getLevels();
					backUpLevels = new ArrayList();

					int size = hierarchyLevels.size();
					for (int i = 0; i < size; i++) {
						Level level = (Level) hierarchyLevels.elementAt(i);
						// Remote levels with no mapped OLAPLevel are skipped, so the list can be
						// shorter than the association, but it keeps the association's order.
						OLAPLevel oLevel = (OLAPLevel) dimensionSet.metaLevelLevel.get(level);

						if (oLevel != null) {
							levels.add(oLevel);
							backUpLevels.add(oLevel);
						}
					}
				}

				levels.allowUndoSetup = true;
			} catch (MdException mdError) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
			} catch (RemoteException re) {
				// Only the RemoteException path resets levels and backUpLevels to null, so a later
				// call rebuilds them from scratch.
				Workspace.handleRemoteException(re);
				levels = null;
				backUpLevels = null;
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
			}
		}

		return levels;
	}

	/**
	 * getOLAPProperties
	 * 
	 * @return listOfProperties
	 * @throws OLAPException
	 */
	public OLAPList getOLAPProperties() throws OLAPException {
		if (olapProperties == null) {

			// Created empty and unmodifiable; nothing in this class adds entries.
			olapProperties = new OLAPList(OLAPMemberProperty.class);
			olapProperties.setModifiable(false);
			olapProperties.setParentObject(this);
		}

		return olapProperties;
	}

	/**
	 * getUniqueName
	 * 
	 * @return
	 */
	public String getUniqueName() {
		// Produces, for example, "[Time].[Fiscal]"; this needs dimension to be set.
		return "[" + dimension.getName() + "].[" + getName() + "]";
	}

	/**
	 * isMetadataUpdated
	 */
	public boolean isMetadataUpdated() {
		if (!changedMetadata) {
			changedMetadata = super.isMetadataUpdated();
		}

		return changedMetadata;
	}

	/**
	 * isLevelsUpdated
	 */
	public boolean isLevelsUpdated() {
		if (levels != null) {
			// Returns false when the levels were never loaded; otherwise the result rests on
			// OLAPList.equals against the snapshot list.
			if (!levels.equals(backUpLevels)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * orderTimeLevels
	 * 
	 * @throws OLAPException
	 */
	public void orderTimeLevels() throws OLAPException {
		// Insertion ordering by getType. A level whose type is not below the last appended type is
		// appended; a smaller type is inserted before the first kept level with a larger type.
		// Types 4, 16, 8 become 4, 8, 16, and equal types keep their order.
		getLevels();
		int lastType = 0;
		List orderedList = new ArrayList();
		boolean found = false;

		int size = levels.size();
		for (int i = 0; i < size; i++) {
			found = false;
			OLAPLevel level = (OLAPLevel) levels.get(i);
			int typeLevel = level.getType();
			if (lastType <= typeLevel) {
				orderedList.add(level);
				lastType = typeLevel;
			} else {
				int sizeT = orderedList.size();
				for (int t = 0; t < sizeT & !found; t++) {
					OLAPLevel nextLevel = (OLAPLevel) orderedList.get(t);
					int nextType = nextLevel.getType();
					if (typeLevel < nextType) {
						int whereisit = orderedList.indexOf(nextLevel);
						orderedList.add(whereisit, level);
						found = true;
					}
				}
			}
		}

		// Empties the backing list directly, then re-adds each level in order through levels.add.
		levels.getTheList().clear();

		int size1 = orderedList.size();
		for (int i = 0; i < size1; i++) {
			levels.add((OLAPLevel) orderedList.get(i));

		}
	}

	/**
	 * setAllMember
	 * 
	 * @param inAllMember
	 */
	public void setAllMember(String inAllMember) {
		// A null caption is ignored. The first call builds the option with the AllMemberCaption
		// property name and the OLAPAllMemberCaption role.
		if (inAllMember != null) {
			if (allMember == null) {
				allMember = new Option(optionSet, this);
				allMember.setName("AllMemberCaption");
				allMember.setDesc("AllMemberCaption");
				allMember.setPropertyName("AllMemberCaption");
				allMember.setPropertyRole("OLAPAllMemberCaption");
				allMember.setOwningType(OptionSet.OWNING_TYPE_STRING);
			}

			allMember.setDefaultValue(inAllMember);
			changedMetadata = true;
			setUpChanges("setAllMember", String.class, inAllMember);
		}

	}

	/**
	 * setAllMemberMLSID
	 * 
	 * @param inputMlsId
	 * @throws OLAPException
	 */
	public void setAllMemberMLSID(Integer inputMlsId) throws OLAPException {
		// Always re-fetches the stored option first, so both branches act on the current
		// option-set entry.
		allMemberMLSId = optionSet.getOption(this, "All Member MLSID", "OLAP UDT");

		if (inputMlsId != null) {
			// verifyMLSId runs before the deletion flag is cleared or any value is stored, so if
			// it throws, the stored value stays unchanged.
			verifyMLSId(inputMlsId);
			deleteAllMemberMLSId = false;

			if (allMemberMLSId == null) {
				allMemberMLSId = new Option(optionSet, this);
				allMemberMLSId.setName("All Member MLSID");
				allMemberMLSId.setDesc("All Member MLSID");
				allMemberMLSId.setPropertyRole("OLAP UDT");
				allMemberMLSId.setPropertyName("All Member MLSID");
				allMemberMLSId.setOwningType(OptionSet.OWNING_TYPE_INTEGER);
				allMemberMLSId.setPropertyOption(true);
			}

			allMemberMLSId.setDefaultValue(inputMlsId.toString());
		} else {
			// Clearing removes the option from this object's option list and flags the stored
			// property for deletion on the next metadata update.
			List objectOptions = optionSet.getOptions(this);
			if (objectOptions.indexOf(allMemberMLSId) >= 0) {
				objectOptions.remove(allMemberMLSId);
			}

			allMemberMLSId = null;
			deleteAllMemberMLSId = true;
		}
	}

	/**
	 * setDimension
	 * 
	 * @param inputDimension
	 */
	void setDimension(OLAPDimension inputDimension) {
		dimension = inputDimension;
	}

	/**
	 * setName
	 * 
	 * @param inputName
	 */
	public void setName(String inputName) {
		super.setName(inputName);
		// Forces name re-verification on the next update; the change is recorded only in undo
		// mode.
		checkVerifyName = false;

		if (isUndo()) {
			setUpChanges("setName", String.class, inputName);
		}
	}

	/**
	 * setNotes
	 * 
	 * @param inputNotes
	 */
	public void setNotes(String inputNotes) {
		super.setNotes(inputNotes);

		setUpChanges("setNotes", String.class, inputNotes);
	}

	/**
	 * setDesc
	 * 
	 * @param inputDesc
	 */
	public void setDesc(String inputDesc) {
		super.setDesc(inputDesc);
		setUpChanges("setDesc", String.class, inputDesc);
	}

	/**
	 * updateHierarchyMetadata
	 * 
	 * @throws OLAPException
	 */
	void updateHierarchyMetadata() throws OLAPException {
		getLevels();

		try {
			// Validation order is the name, then a non-empty level list, then the time drill order
			// for TIME dimensions. Each check throws before anything is written.
			if (!checkVerifyName) {
				verifyName();
			}

			verifyHierarchyLevelsList();

			if (dimension != null && dimension.getType().equals("TIME") || dimension.isShared()
					&& dimension.getType().equals("TIME")) {
				verifyHierarchyTimeDrillOrder();
			}
		} catch (OLAPException oError) {
			throw oError;
		}

		boolean newObject = false;

		// A new remote Hierarchy is created in the cube's object store, or in the shared
		// dimension's store when the dimension is shared.
		if (metadataObject == null) {
			newObject = true;

			if (!dimension.isShared()) {
				metadataObject = (Hierarchy) MetadataTemplate.createMetadata(owningCube.getObjectStore(), "Hierarchy",
						owningCube.getRepositoryShortFQID());
			} else {
				metadataObject = (Hierarchy) MetadataTemplate.createMetadata(((OLAPSharedDimension) dimension)
						.getObjectStore(), "Hierarchy", ((OLAPSharedDimension) dimension).getRepositoryShortFQID());
			}
		}

		Hierarchy hierarchyObject = (Hierarchy) metadataObject;

		try {
			hierarchyObject.setPublicType("Hierarchy");

			UsageVersion usageVersion = new UsageVersion(Integer.parseInt("4"), Integer.parseInt("0"),
					Integer.parseInt("0"));

			hierarchyObject.setUsageVersion(usageVersion.encode());

			if (!dimension.isShared()) {
				// Sets the same bracketed form that getUniqueName builds.
				hierarchyObject.setUniqueName("[" + dimension.getName() + "].[" + getName() + "]");
			} else {
				hierarchyObject.setUniqueName("[" + dimension.getName() + "].[" + getName() + "]");
			}

			updateMetadata();
			// A new non-shared hierarchy is linked to both the cube's and the dimension's
			// hierarchy associations; a shared one is linked only to the shared dimension's.
			if (newObject && !dimension.isShared()) {
				Cube jomaCube = (Cube) owningCube.metadataObject;
				AssociationList hierarchies = null;
				hierarchies = jomaCube.getHierarchies();
				hierarchies.addElement(hierarchyObject);

				Dimension jomaDimension = (Dimension) dimension.metadataObject;
				jomaDimension.getHierarchies().add(hierarchyObject);
			} else if (newObject && dimension.isShared()) {
				SharedDimension jomaDim = (SharedDimension) dimension.metadataObject;
				AssociationList hierarchies = jomaDim.getHierarchies();
				hierarchies.addElement(hierarchyObject);
			}

			// Clear the Hierarchy -> Level associations and recreate them.
			AssociationList listOfHierarchies = hierarchyObject.getLevels();
			// Rebuilding the association from levels makes the stored level order match the
			// in-memory order, including any reorder by orderTimeLevels.
			listOfHierarchies.clear();

			int size = levels.size();
			for (int i = 0; i < size; i++) {
				OLAPLevel olapLevel = (OLAPLevel) levels.get(i);

				listOfHierarchies.addElement(olapLevel.metadataObject);
			}

			// Options are written after the hierarchy and its level links.
			updateOptionsMetadata();
		} catch (MdException mdError) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
		} catch (RemoteException re) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
		}
	}

	/**
	 * updateOptionsMetadata
	 * 
	 * @throws OLAPException
	 */
	private void updateOptionsMetadata() throws OLAPException {
		if (optionSet != null) {
			try {
				// Each option writes itself. The property scan then runs from last to first, which
				// keeps the unvisited indices valid if a deletion shrinks the list.
				List options = optionSet.getOptions(this);
				Hierarchy hierarchyObject = (Hierarchy) metadataObject;
				AssociationList properties = hierarchyObject.getProperties(false);
				int size = options.size();
				for (int i = 0; i < size; i++) {
					Option option = (Option) options.get(i);
					option.updateMetadata();
				}

				for (int t = properties.size() - 1; t > -1; t--) {
					Property property = (Property) properties.elementAt(t);

					// These three properties are deleted on every update, while the MLSID property
					// is deleted only when it was cleared; the store is chosen the same way as at
					// creation.
					if (property.getName().equals("EMPTY_CHAR") | property.getName().equals("EMPTY_NUM")
							| property.getName().equals("IGNORE_EMPTY")) {
						MetadataTemplate.deleteMetadata(dimension.isShared() ? ((OLAPSharedDimension) dimension)
								.getObjectStore() : owningCube.getObjectStore(), property,
								"<Templates><StoredConfiguration/></Templates>", bundle
										.getString("MdException.GenericError.txt"));
					}

					if (property.getName().equals("All Member MLSID") && deleteAllMemberMLSId) {
						MetadataTemplate.deleteMetadata(dimension.isShared() ? ((OLAPSharedDimension) dimension)
								.getObjectStore() : owningCube.getObjectStore(), property,
								"<Templates><StoredConfiguration/></Templates>", bundle
										.getString("MdException.GenericError.txt"));
					}
				}
			} catch (MdException mdError) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
			} catch (RemoteException re) {
				// Unlike MdException, a RemoteException here is passed to the workspace handler
				// and is not rethrown.
				Workspace.handleRemoteException(re);
			}
		}
	}

	/**
	 * verifyHierarchyTimeDrillOrder
	 * 
	 * @throws OLAPException
	 */
	public void verifyHierarchyTimeDrillOrder() throws OLAPException {
		// Rules are set by the first level. If its type is 8192, every later level must also be
		// 8192. Otherwise types must strictly increase, 256 may only follow 16, and 8192 may not
		// appear later. Types 4, 16, 256 pass, 4, 8, 256 fails the week check, and 16, 16 fails
		// the drill order. An empty list passes.
		if (levels.size() > 0) {
			int currentDrillOrder = 0;
			int hierarchyDrillOrder;
			boolean blank = false;
			OLAPLevel firstHierarchyLevel = (OLAPLevel) levels.get(0);
			hierarchyDrillOrder = firstHierarchyLevel.getType();

			if (hierarchyDrillOrder == 8192) {
				blank = true;
			}

			int size = levels.size();
			for (int i = 0; i < size; i++) {
				OLAPLevel hierarchyLevel = (OLAPLevel) levels.get(i);
				hierarchyDrillOrder = hierarchyLevel.getType();

				if (i == 0) {
					currentDrillOrder = hierarchyDrillOrder;
				} else if (blank) {
					if (hierarchyDrillOrder != 8192) {
						throw new OLAPException(bundle.formatString("OLAPHierarchy.TimeMixTypesBlank.Incorrect.fmt.txt",
								hierarchyLevel.getName(), firstHierarchyLevel.getName(), name), OLAPException.ERROR);
					}
				} else if (hierarchyDrillOrder == 256 & currentDrillOrder != 16) {
					throw new OLAPException(bundle.getString("OLAPHierarchy.WeekNotAllowed.fmt.txt"), OLAPException.ERROR);
				} else if (currentDrillOrder >= hierarchyDrillOrder) {
					throw new OLAPException(bundle.formatString("OLAPHierarchy.TimeDrillOrder.Incorrect.fmt.txt",
							dimensionSet.getTimeType(hierarchyDrillOrder), hierarchyLevel.getName(), getName()), OLAPException.ERROR);
				} else if (hierarchyDrillOrder == 8192) {
					throw new OLAPException(bundle.formatString("OLAPHierarchy.TimeMixTypesNotBlank.Incorrect.fmt.txt",
							hierarchyLevel.getName(), firstHierarchyLevel.getName(), name), OLAPException.ERROR);
				}

				currentDrillOrder = hierarchyDrillOrder;
			}
		}
	}

	/**
	 * verifyAllMember
	 * 
	 * @throws OLAPException
	 */
	public void verifyAllMember(String inAllMember) throws OLAPException {
		// A null argument throws NullPointerException. The trimmed caption may not match, ignoring
		// case, the static all caption or any level name, and no level may carry the static
		// caption at all. Each breach raises a WARNING.
		String trimString = inAllMember.trim();
		String allString = bundle.getString("OLAPHierarchy.AllMemberCaption.static.txt");

		if (stringCompare.compare(trimString,allString)==0) {
			throw new OLAPException(bundle.formatString(
					"OLAPHierarchy.AllMemberCaption.NotAll.txt", allString), OLAPException.WARNING);
		}

		getLevels();
		int size = levels.size();
			for (int i = 0; i < size; i++) {
				OLAPLevel level = (OLAPLevel) levels.get(i);
				String levelName = level.getName();

				if (stringCompare.compare(trimString,levelName)==0) {
					throw new OLAPException(bundle.formatString(
							"OLAPHierarchy.AllMemberCaption.NotAll.txt", levelName), OLAPException.WARNING);
				}

				if (stringCompare.compare(bundle.getString("OLAPHierarchy.AllMemberCaption.static.txt"),levelName)==0) {
					throw new OLAPException(bundle.formatString(
							"OLAPHierarchy.AllMemberCaption.AllCannotBeLevel.txt", levelName), OLAPException.WARNING);
				}
			}
	}

	/**
	 * verifyHierarchyLevelsList
	 * 
	 * @throws OLAPException
	 */
	public void verifyHierarchyLevelsList() throws OLAPException {

		// getLevels loads the list first, so an empty hierarchy is reported with its name as an
		// ERROR.
		if (getLevels() == null || levels.size() < 1) {
			throw new OLAPException(bundle.formatString("OLAPHierarchy.NoSelectedLevels.fmt.txt", name), OLAPException.ERROR);
		}

	}

	/**
	 * verifyMaximumLevelsPerHierarchy
	 * 
	 * @throws OLAPException
	 */
	public void verifyMaximumLevelsPerHierarchy() throws OLAPException {
		getLevels();

		// Same size check as verifyMaximumLevelsPerDefaultHierarchy; only the message differs.
		if (levels.size() > MaximumLevelsPerHierarchy) {
			throw new OLAPException(bundle.getString("OLAPLevel.TooManyLevelsPerHierarchy.txt"), OLAPException.ERROR);
		}

	}

	/**
	 * verifyMaximumLevelsPerDefaultHierarchy
	 * 
	 * @throws OLAPException
	 */
	public void verifyMaximumLevelsPerDefaultHierarchy() throws OLAPException {
		getLevels();

		if (levels.size() > MaximumLevelsPerHierarchy) {
			throw new OLAPException(bundle.getString("OLAPLevel.DefaultTooManyLevelsPerHierarchy.txt"), OLAPException.ERROR);
		}

	}

	/**
	 * verifyName
	 * 
	 * @throws OLAPException
	 */
	public void verifyName() throws OLAPException {
		try {
			// Runs the superclass and SAS name checks before the clash checks.
			super.verifyName();
			verifySASName();
		} catch (OLAPException oError) {
			throw oError;
		}

		// A hierarchy name equal, ignoring case, to any level name in the dimension set is SEVERE;
		// a duplicate sibling hierarchy name is an ERROR.
		List dimensionLevels = dimensionSet.getLevelNames();
		String levelName;
		String hierarchyName = getName();

		for (int i = 0; i < dimensionLevels.size(); i++) {
			levelName = (String) dimensionLevels.get(i);

			if (hierarchyName.equalsIgnoreCase(levelName)) {
				throw new OLAPException(bundle.formatString("OLAPHierarchy.HierarchyNameisLevelName.fmt.txt",
						levelName), OLAPException.SEVERE);
			}
		}

		List allHierarchies = dimension.getHierarchies();
		String existingHierarchyName;

		int size = allHierarchies.size();
		for (int i = 0; i < size; i++) {
			OLAPHierarchy hierarchy = (OLAPHierarchy) allHierarchies.get(i);

			// Uses an identity comparison so the hierarchy does not clash with itself.
			if (hierarchy != this) {
				existingHierarchyName = hierarchy.getName();

				if (hierarchyName.equalsIgnoreCase(existingHierarchyName)) {
					throw new OLAPException(bundle.getString("OLAPHierarchy.DuplicateHierarchyName.txt"), OLAPException.ERROR);
				}
			}
		}

		// Reached only when all checks pass, so updateHierarchyMetadata can skip them until the
		// next rename.
		checkVerifyName = true;
	}

	/**
	 * verifyMetadata
	 * 
	 * @return
	 * @throws OLAPException
	 */
	StringBuffer verifyMetadata() throws OLAPException {
		// Repairs stored hierarchies that lack an AllMemberCaption property by setting a caption
		// formatted from the name. New hierarchies are skipped, and the returned buffer is always
		// empty.
		StringBuffer hierarchyMessage = new StringBuffer();

		try {
			Hierarchy hierarchyObject = (Hierarchy) metadataObject;
			boolean found = false;
			if (hierarchyObject != null) {
				AssociationList properties = hierarchyObject.getProperties(false);
				int jSize = properties.size();
				for (int j = 0; j < jSize & !found; j++) {
					Property property = (Property) properties.elementAt(j);
					if (property.getPropertyName().equalsIgnoreCase("AllMemberCaption")) {
						found = true;
					}
				}

				if (!found) {
					setAllMember(bundle.formatString("OLAPHierarchy.AllMember.fmt.txt", getName()));
				}
			}
		} catch (MdException mdError) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);

		} catch (RemoteException re) {
			// A RemoteException goes to the workspace handler and the empty buffer is still
			// returned.
			Workspace.handleRemoteException(re);
		}

		return hierarchyMessage;
	}
}
