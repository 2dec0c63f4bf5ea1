/*
 * Keeps an ordered list of one OLAP model type and, on each add or remove, updates the model
 * collections tied to that element: aggregation, measure, dimension, defined member and member
 * property sets, their delete lists, links between objects, and recorded list changes. The public
 * mutators check the modifiable flag, dispatch on the element's runtime type to a private add or
 * remove helper, and then change the backing list. For levels and hierarchies the helpers also
 * branch on the parent object's class name, so a list that holds levels needs a parent before
 * remove(int) or remove(Object) is given a level. Helpers change other OLAPLists through
 * getTheList, which reaches their backing lists directly and skips those lists' checks and
 * bookkeeping. Calls on an OLAPList itself, such as dimension.getLevels().remove(level), run that
 * list's full removal logic.
 */
package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Many public methods are synchronized on this list, but size, get, listIterator, sort,
 * reOrderLevels, addDefaultHierarchy and the package-level accessors take no lock, and the
 * iterators and sub lists handed out reach the backing list without one.
 */
public class OLAPList extends AbstractList {
	static WAdminResource bundle = new WAdminResource(OLAPList.class);

	// Class name fragments used to identify the type of the parent object.
	private final String OLAPHierarchy = "OLAPHierarchy";
	private final String OLAPMemberProperty = "OLAPMemberProperty";
	private final String OLAPDimension = "OLAPDimension";
	private final String OLAPSharedDimension = "OLAPSharedDimension";
	private final String OLAPAggregation = "OLAPAggregation";
	private final String OLAPLevel = "OLAPLevel";
	
	/**
	 * Backing list that holds the elements; setTheList replaces it and getTheList exposes it, so
	 * package code can change it without the checks in add and remove.
	 */
	List olapList;
	/**
	 * Owner of this list, set by setParentObject; its class picks the branch taken by the level
	 * and hierarchy helpers, and when it is null those helpers skip all parent-specific work.
	 */
	Object parentObject;
	/**
	 * Exact element class required by add(Object), add(int, Object) and both addAll methods; a
	 * subclass instance does not match.
	 */
	private Class classType;
	/**
	 * Checked by the list mutators: add, addAll, clear and remove(int) throw IllegalStateException
	 * when it is false, while remove(Object), removeAll and set throw
	 * UnsupportedOperationException; reOrderLevels, addDefaultHierarchy and sort do not check it.
	 */
	private boolean modifiable;
	/**
	 * add is set true on entry to add(Object) and must still be true at its end for the object to
	 * be appended there; remove is written by remove(int) for a level under a shared dimension
	 * whose dimension is not only shared.
	 */
	boolean allowUndoSetup, add, remove;

	/**
	 * A null type is refused with IllegalArgumentException after an optional debug log; a new list
	 * starts empty, modifiable, with no parent, and with add and allowUndoSetup true.
	 */
	public OLAPList(Class inputClassType) {
		super();
		if (inputClassType == null) {
			if (Workspace.isDebug())
				Workspace.getDefaultLogger().debug("An OLAPList must be created with a type.");
			throw new IllegalArgumentException("Illegal argument is passed to the OLAPList constructor.");
		}
		this.olapList = new ArrayList();
		this.classType = inputClassType;
		this.modifiable = true;
		this.allowUndoSetup = true;
		this.add = true;
	}

	public int size() {
		return olapList.size();
	}
	public Object getParentObject() {
		return this.parentObject;
	}
	/**
	 * Package-level access to the backing list itself; changes made through it skip the null,
	 * type, duplicate and modifiable checks and all bookkeeping.
	 */
	List getTheList() { 
		return this.olapList;
	}
	public Object get(int location) {
		return olapList.get(location);
	}

	/**
	 * Return an object by name in the olap list. The name is compared ignoring case.
	 * 
	 * @param name The name of the object to get.
	 * @return Object The object that was found.
	 */
	public Object get(String name) {
		Object objectByName = null;
		AbstractOLAPModel olapModel;
		OLAPTable olapTable;
		Statistic statistic;
		// Scans from the last element back and stops at the first match, so when several elements
		// share a name ignoring case the one with the highest index wins. Models and statistics
		// match on getName, tables on getSASTableName. Example: with [Sales, sales], get("SALES")
		// returns the element at index 1. When the list holds only these three kinds and none
		// matches, the result is null.
		for (int i = this.olapList.size() - 1; i >= 0 && objectByName == null; i--) {
			objectByName = this.olapList.get(i);
			if (objectByName instanceof AbstractOLAPModel) {
				olapModel = (AbstractOLAPModel) objectByName;
				if (!olapModel.getName().equalsIgnoreCase(name))
					objectByName = null;
			} else if (objectByName instanceof OLAPTable) {
				olapTable = (OLAPTable) objectByName;
				if (!olapTable.getSASTableName().equalsIgnoreCase(name))
					objectByName = null;
			} else if (objectByName instanceof Statistic) {
				statistic = (Statistic) objectByName;
				if (!statistic.getName().equalsIgnoreCase(name))
					objectByName = null;
			}
		}
		return objectByName;
	}
	
	/**
	 * Only marks the owning cube's aggregation set as holding stored aggregations; the table
	 * itself is appended later by add(Object). An OLAPException from the chain of getters becomes
	 * an IllegalStateException, so add throws no checked exception.
	 */
	private void addAggregationTable(AggregationTable table) {
		AggregationSet aggregationSet;
		try {
			aggregationSet = table.getTableSet().getOwningCube().getAggregationSet();
			aggregationSet.setHasStoredAggregations(true);
		} catch (OLAPException olapError) {
			throw new IllegalStateException("The application encountered an error adding an aggregation table to the list.");
		}
	}

	/**
	 * Skipped for the drop list and for aggregations with no table. An NWAY goes to index 0 of
	 * both the stored list and the per-table list, so it stays ahead of the others; every other
	 * aggregation is appended. Both lists are changed raw, so their own add logic does not run.
	 */
	private void addOLAPAggregationStored(OLAPAggregation aggregation, AggregationSet aggregationSet, AggregationTable table, boolean dropList) throws OLAPException {
		if (!dropList && table != null) {
			List storedAggregations = aggregationSet.getStoredAggregations().getTheList();
			List aggregationsByTable = aggregationSet.getAggregationsByTable(table).getTheList();
			if (aggregation.isNway()) {
				storedAggregations.add(0, aggregation);
				aggregationsByTable.add(0, aggregation);
			} else {
				storedAggregations.add(aggregation);
				aggregationsByTable.add(aggregation);
			}
		}
	}
	
	/**
	 * Covers aggregations without a table, outside the drop list. An NWAY is put first in the
	 * generated list and also first in this list, and true is returned; any other aggregation is
	 * only appended to the generated list, leaving this list to the caller.
	 */
	private boolean addOLAPAggregationGenerated(OLAPAggregation aggregation, AggregationSet aggregationSet, AggregationTable table, boolean dropList) throws OLAPException {
		boolean returned = false;
		if (!dropList && table == null) {
			List generatedAggregations = aggregationSet.getGeneratedAggregations().getTheList();
			if (aggregation.isNway()) {
				generatedAggregations.add(0, aggregation);
				this.olapList.add(0, aggregation);
				returned = true;
			} else
				generatedAggregations.add(aggregation);			
		}
		return returned;
	}
	
	/**
	 * Applies only to aggregations that have performance options and only outside the drop list;
	 * an NWAY again goes to index 0.
	 */
	private void addOLAPAggregationPerformance(OLAPAggregation aggregation, AggregationSet aggregationSet, boolean dropList) throws OLAPException {
		if (!dropList && aggregation.hasPerformanceOptions()) {
			List performanceAggregations = aggregationSet.getPerformanceAggregations().getTheList();
			if (aggregation.isNway())
				performanceAggregations.add(0, aggregation);
			else
				performanceAggregations.add(aggregation);
		}
	}
	
	/**
	 * Clears the deleted flag first and puts the old value back if an OLAPException stops the
	 * work, which then surfaces as IllegalStateException. On the drop list the three helpers below
	 * change nothing. The return value is false on every path that does not throw.
	 */
	private boolean addOLAPAggregation(OLAPAggregation aggregation) {
		boolean returned = false;
		boolean isDeleted = aggregation.isDeleted();
		aggregation.setDeleted(false);
		
		if (! this.olapList.contains(aggregation)) {
			try {
				OLAPCube owningCube = aggregation.getOwningCube();
				AggregationSet aggregationSet = owningCube.getAggregationSet();
	
				// Determine the list that this aggregation is added to.
				boolean addList = aggregationSet.isAddAggregationList(this);
				// addList and dropList tell whether this very OLAPList is the set's add or drop
				// aggregation list; an NWAY on either is refused, and either one switches the set
				// into tuning mode.
				boolean dropList = aggregationSet.isDropAggregationList(this);
	
				// An NWAY cannot be in the list of added or dropped aggregations.
				if ((addList || dropList) && aggregation.isNway()) {
					if (Workspace.isDebug())
						Workspace.getDefaultLogger().debug("The NWAY aggregation cannot be used with the add or drop aggregation lists.");
					throw new IllegalStateException("An invalid use of the add method was encountered.");
				}
				// If we are adding to the add or drop list, make sure we are in tuning mode.
				if (addList || dropList)
					aggregationSet.setIsAggregationTuning(true);
	
				// Add the aggregation to the stored, generated and performance lists of the set.
				AggregationTable table = aggregation.getAggregationTable();
				// The table, possibly null, picks the destination: with a table the aggregation
				// joins the stored and per-table lists, without one the generated list; the
				// performance list depends only on its performance options.
				addOLAPAggregationStored(aggregation, aggregationSet, table, dropList);
				addOLAPAggregationGenerated(aggregation, aggregationSet, table, dropList);
				addOLAPAggregationPerformance(aggregation, aggregationSet, dropList);
			} catch (OLAPException error) {
				aggregation.setDeleted(isDeleted);
				throw new IllegalStateException("The application encountered an error adding an aggregation to the list.");
			}
		} else {
			if (Workspace.isDebug())
				Workspace.getDefaultLogger().debug("Aggregation must exist only once in the aggregations list.");
			throw new IllegalStateException("An invalid use of the add method was encountered.");
		}
		return returned;
	}

	/**
	 * Files the member by its type string: "Calculated Measure" joins both the calculated measures
	 * and the calculated members, "Calculated Member" only the calculated members, "Named Set"
	 * only the named sets, and any other type none. Each list is checked for the member first, so
	 * adding it again does not duplicate it. Returns true unless the set throws OLAPException,
	 * which becomes IllegalStateException.
	 */
	private boolean addOLAPDefinedMember(OLAPDefinedMember member) {
		member.setDeleted(false);
		DefinedMemberSet memberSet = member.getOwningSet();
		// The defined member delete list holds metadata objects, not the members, matching what
		// removeOLAPDefinedMember puts there.
		if (member.metadataObject != null)
			memberSet.getDeleteList().remove(member.metadataObject);
	
		OLAPList list;
		try {
			// Sort the member into the lists that match its type.
			String type = member.getType();
	
			list = memberSet.getCalculatedMeasures();
			if (type.equals("Calculated Measure")) {
				List theList = list.getTheList();
				if (! theList.contains(member))
					theList.add(member);
			}
	
			list = memberSet.getCalculatedMembers();
			if (type.equals("Calculated Measure") || type.equals("Calculated Member")) {
				List theList = list.getTheList();
				if (! theList.contains(member))
					theList.add(member);
			}
	
			list = memberSet.getNamedSets();
			if (type.equals("Named Set")) {
				List theList = list.getTheList();
				if (! theList.contains(member))
					theList.add(member);
			}
		} catch (OLAPException e) {
			throw new IllegalStateException("The application encountered an error adding an defined member to the list.");
		}
		return true;
	}

	/**
	 * Set the default hierarchy and order for the dimension. Must be on the list of hierarchies. 
	 * 
	 * @param defaultHierarchy The hierarchy to make the default.
	 */
	public void addDefaultHierarchy(OLAPHierarchy defaultHierarchy) {
		// Works on the raw list, so no bookkeeping runs and the modifiable flag is not checked.
		// Example: with [A, B, C] and C as default, index 2 leads to [A, B] and then [C, A, B]; a
		// hierarchy already at index 0, or not on the list (index -1), leaves the list unchanged.
		if (defaultHierarchy == null)
			throw new UnsupportedOperationException("A hierarchy must be specified.");

		// This is the list of hierarchies for the dimension.
		List listOfHierarchies = getTheList();
		// Where is this hierarchy.
		int whereIsHierarchy = listOfHierarchies.indexOf(defaultHierarchy);
		// If it is not the first place on the list, then it is not the default hierarchy, make it so. 
		if (whereIsHierarchy > 0) {
			listOfHierarchies.remove(whereIsHierarchy);
			listOfHierarchies.add(0, defaultHierarchy);
		}
	}
	
	/**
	 * Clears the deleted flag and takes a dimension with a metadataObject back off the dimension
	 * delete list, where removeOLAPDimension puts it; that list holds the dimension objects
	 * themselves. The dimension set is marked changed in every case.
	 */
	private boolean addOLAPDimension(OLAPDimension dimension) {
		dimension.setDeleted(false);
		DimensionSet dimensionSet = dimension.getDimensionSet();
		if (dimension.metadataObject != null)
			dimensionSet.getDimensionDeleteList().remove(dimension);
		dimensionSet.setDimensionChanged(true);
		return true;
	}

	/**
	 * Same steps as the plain dimension form, using the shared dimension delete list.
	 */
	private boolean addOLAPDimension(OLAPSharedDimension dimension) {
		dimension.setDeleted(false);
		DimensionSet dimensionSet = dimension.getDimensionSet();
		if (dimension.metadataObject != null)
			dimensionSet.getSharedDimensionDeleteList().remove(dimension);
		dimensionSet.setDimensionChanged(true);
		return true;
	}
	
	/**
	 * With no parent only the deleted flag is cleared. Under a member property the parent property
	 * is appended raw to the hierarchy's property list, linking the two. Under a dimension, shared
	 * dimension or level parent, that parent records a "remove" list change for this list with
	 * index -1, the inverse of this add, and the dimension set is marked changed; only the two
	 * dimension branches clear the delete list. Returns true on every path that does not throw.
	 */
	private boolean addOLAPHierarchy(OLAPHierarchy hierarchy) {
		hierarchy.setDeleted(false);
		if(this.parentObject != null) {
			// Class.toString() gives "class " followed by the full class name, so a fragment can
			// never match at index 0 and the > 0 tests find it anywhere in the name. Example: a
			// parent of type com.ralnoro.olapadmin.designer.model.OLAPDimension gives "class
			// com.ralnoro.olapadmin.designer.model.OLAPDimension", where indexOf("OLAPDimension")
			// is positive while indexOf("OLAPSharedDimension") is -1.
			Class className = getParentObject().getClass();
			String thisString = className.toString();
			
			DimensionSet dimensionSet = hierarchy.getDimensionSet();
			
			if(thisString.indexOf(OLAPMemberProperty) > 0){
				try {
					hierarchy.getOLAPProperties().getTheList().add(getParentObject());
				} catch (OLAPException oError) {
					throw new IllegalStateException("The application encountered an error adding a hierarchy to the list.");
				}
			} else if(thisString.indexOf(OLAPDimension) > 0){
				OLAPDimension dimension = (OLAPDimension)this.parentObject;

				if (hierarchy.metadataObject != null)
					dimensionSet.getHierarchyDeleteList().remove(hierarchy);
				dimension.setUpListChanges("remove", hierarchy, this, -1);
				dimensionSet.setDimensionChanged(true);
				return true;
			} else if(thisString.indexOf(OLAPSharedDimension) > 0){
				OLAPSharedDimension dimension = (OLAPSharedDimension)this.parentObject;
				if (hierarchy.metadataObject != null)
					dimensionSet.getHierarchyDeleteList().remove(hierarchy);
				dimension.setUpListChanges("remove", hierarchy, this, -1);
				dimensionSet.setDimensionChanged(true);
				return true;
			} else if(thisString.indexOf(OLAPLevel) > 0){
				OLAPLevel level = (OLAPLevel)this.parentObject;
				level.setUpListChanges("remove", hierarchy, this, -1);
				dimensionSet.setDimensionChanged(true);
				return true;
			} //end if
		}
		return true;
	}
	
	/**
	 * With no parent only the deleted flag is cleared; otherwise the parent's class picks one of
	 * four branches, and a parent matching none of them gets no further work.
	 */
	private boolean addOLAPLevel(OLAPLevel level) {
		OLAPList listOfHierarchies;
		List listOfLevels;
		level.setDeleted(false);
		if(this.parentObject != null) {
			DimensionSet dimensionSet = level.getDimensionSet();
			Class className = getParentObject().getClass();
			String thisString = className.toString();
			if(thisString.indexOf(OLAPHierarchy) > 0){
				try {
					OLAPHierarchy hierarchy = (OLAPHierarchy)this.parentObject;
					listOfHierarchies = level.getHierarchies();
					dimensionSet.setDimensionChanged(true);
					// Links both ways: the parent hierarchy goes on the level's own hierarchy list
					// unless already there, and the hierarchy records a "remove" change for this
					// list.
					if(! listOfHierarchies.contains(getParentObject())){
						level.getHierarchies().getTheList().add(getParentObject());
					}
					hierarchy.setUpListChanges("remove", level, this, -1);
				} catch (OLAPException error) {
					throw new IllegalStateException("The application encountered an error adding a level to the list.");
				}
			} else if(thisString.indexOf(OLAPDimension) > 0){
				try {
					// Under a dimension parent the change is recorded on the level's own dimension
					// from getDimension, not on the parent object.
					OLAPDimension dimension = level.getDimension();
					dimension.setUpListChanges("remove", level, this, -1);
					dimensionSet.setDimensionChanged(true);
				
					OLAPColumn tempOlapColumn = level.getColumn();
				
					// levelNames gets the level's name here; removeOLAPLevel takes it out again.
					dimensionSet.levelNames.add(level.getName());
					
					// The dimension set's levels map groups levels by their OLAPColumn, or by the
					// level name when there is no column, each key holding a list. Example: two
					// levels on column C share the list under key C, while a level named Year with
					// no column gets its own list under "Year".
					if(tempOlapColumn != null){
						Map levels = dimensionSet.levels;
						listOfLevels = (List)levels.get(tempOlapColumn);
						if(listOfLevels != null){
							listOfLevels.add(level);
						} else {
							listOfLevels = new ArrayList();
							listOfLevels.add(level);
							levels.put(tempOlapColumn, listOfLevels);
						}//end if
					} else {
						Map levels = dimensionSet.levels;
						listOfLevels = (List)levels.get(level.getName());
						if(listOfLevels != null){
							listOfLevels.add(level);
						} else {
							listOfLevels = new ArrayList();
							listOfLevels.add(level);
							levels.put(level.getName(), listOfLevels);
						}//end if
					}//end if

					// metaLevelLevel maps a level's metadata object back to the level;
					// removeOLAPLevel drops this entry again.
					if (level.metadataObject != null){
						dimensionSet.getLevelDeleteList().remove(level);
						dimensionSet.metaLevelLevel.put(level.metadataObject, level);
					}//end if
				} catch (OLAPException error) {
					throw new IllegalStateException("The application encountered an error adding a level to the list.");
				}
			} else if(thisString.indexOf(OLAPSharedDimension) > 0){
				try {
					// The shared dimension branch repeats the dimension branch step for step, so
					// the two stay alike only if they are edited together.
					OLAPDimension dimension = level.getDimension();
					dimension.setUpListChanges("remove", level, this, -1);
					dimensionSet.setDimensionChanged(true);
				
					OLAPColumn tempOlapColumn = level.getColumn();
				
					dimensionSet.levelNames.add(level.getName());
					
					if(tempOlapColumn != null){
						Map levels = dimensionSet.levels;
						listOfLevels = (List)levels.get(tempOlapColumn);
						if(listOfLevels != null){
							listOfLevels.add(level);
						} else {
							listOfLevels = new ArrayList();
							listOfLevels.add(level);
							levels.put(tempOlapColumn, listOfLevels);
						}//end if
					} else {
						Map levels = dimensionSet.levels;
						listOfLevels = (List)levels.get(level.getName());
						if(listOfLevels != null){
							listOfLevels.add(level);
						} else {
							listOfLevels = new ArrayList();
							listOfLevels.add(level);
							levels.put(level.getName(), listOfLevels);
						}//end if
					}//end if

					if (level.metadataObject != null){
						dimensionSet.getLevelDeleteList().remove(level);
						dimensionSet.metaLevelLevel.put(level.metadataObject, level);
					}//end if
				} catch (OLAPException error) {
					throw new IllegalStateException("The application encountered an error adding a level to the list.");
				}
			} else if(thisString.indexOf(OLAPAggregation) > 0){
				// Under an aggregation the level is appended here, so add(Object) finds it already
				// present and does not append it again, and the insert-at-index callers take it
				// out before inserting. The append comes before resetHierarchyLevels is called on
				// the parent aggregation.
				this.olapList.add(level);
				dimensionSet.setDimensionChanged(true);
				OLAPAggregation aggregation = (OLAPAggregation)this.parentObject;
				try {
					aggregation.resetHierarchyLevels();
				} catch (OLAPException error) {
					throw new IllegalStateException("The application encountered an error adding a level to the list.");
				}
			} //end if
		}
		return true;
	}

	/**
	 * Any caught OLAPException restores the old deleted flag; one raised before the append below
	 * leaves the result false. A measure already on this list throws IllegalStateException. The
	 * aggregation set is fetched outside the try and used at the end, after either outcome.
	 */
	private boolean addOLAPMeasure(OLAPMeasure measure) {
		boolean isDeleted = measure.isDeleted();
		boolean returned = false;

		// Set deleted flag to false.
		if (isDeleted) measure.setDeleted(false);

		// This may be a new measure get its aggregation set for later.
		AggregationSet aggregationSet = measure.getOwningCube().getAggregationSet();
		
		// A measure already on the list cannot be added again.
		if (! this.olapList.contains(measure)) {
			try {
				// Which table set is this column for.
				OLAPCube owningCube = measure.getOwningCube();
				MeasureSet measureSet = owningCube.getMeasureSet();
				TableSet tableSet = owningCube.getTableSet();

				// Remove the item from the available numeric columns.
				if (tableSet.isLoadClassicSAS()) {
					// With a classic SAS load a measure's input column leaves the load table's
					// available numeric columns; removeOLAPMeasure puts it back and re-sorts them.
					LoadTable loadTable = tableSet.getLoadTable();
					OLAPList availableNumericColumns = loadTable.getAvailableNumericColumns();
					OLAPColumn column = measure.getInputColumn();
					if (column != null) availableNumericColumns.getTheList().remove(column);					
				} //end if

				// If this measure is new, it may have specified properties that are of interest.
				OLAPList storedMeasures = measureSet.getStoredMeasures();
				OLAPList derivedMeasures = measureSet.getDerivedMeasures();
				OLAPList nuniqueMeasures = measureSet.getNUniqueMeasures();
				OLAPList storedMeasuresByGroupName = null;
				OLAPList derivedMeasuresByGroupName = null;

				// Group names at the cube level.
				OLAPList groupNames = measureSet.getGroupNames();
				
				// Measures organized by input column
				OLAPColumn olapColumn = measure.getInputColumn();
				// The per-column index gets the measure once; a measure without an input column is
				// not indexed.
				if (olapColumn != null) {
					OLAPList measuresByColumn = measureSet.getMeasuresByColumn(olapColumn);
					if (! measuresByColumn.contains(measure))
						measuresByColumn.getTheList().add(measure);
				}

				// Measures by group name.
				String groupName = measure.getGroupName();
				// groupNames is an OLAPList, so this add goes through the full add(Object) checks
				// with the group name as the element.
				if (! groupNames.contains(groupName)) {
					groupNames.add(groupName);
				}
				// A blank group name gets no per-group stored or derived list; both stay null and
				// are skipped below.
				if (! ModelUtilities.isBlank(groupName)) {
					storedMeasuresByGroupName = measureSet.getStoredMeasuresByGroupName(groupName);
					derivedMeasuresByGroupName = measureSet.getDerivedMeasuresByGroupName(groupName);
				}

				// The added measure should not already be on the list.
				if (this.olapList.contains(measure))
					{
						// Restore the deleted flag.
						measure.setDeleted(isDeleted);
						if (Workspace.isDebug())
							Workspace.getDefaultLogger().debug("The measures list already contains the given measure.");
						throw new IllegalArgumentException("An illegal use of the addOLAPMeasure method was encountered.");
					}
				
				// Make sure that the name does not conflict with another name.
				measureSet.verifyUniqueName(measure);
				
				// Verify that the participating properties of the tests above are valid.
				measure.verifyStatistic();
				measure.verifyInputColumn();
				measure.verifyAggregates();

				// A measure that is coming off the deleted list cannot be on the delete list.
				List deleteList = measureSet.getDeleteList();
				// The measure delete list holds metadata objects; a measure that has one is taken
				// off it before it is appended.
				if (measure.metadataObject != null) deleteList.remove(measure.metadataObject);

				// The measure joins this list only after the name and property checks have passed;
				// add(Object) later finds it present and does not append it a second time.
				returned = this.olapList.add(measure);

				// If a new stored measure add it to the stored measures list and also the group name list.
				Boolean storedStatistic = measure.isStoredStatistic();
				// isStoredStatistic is a Boolean: true files the measure as stored, false as
				// derived, and null in neither list. Example: a stored measure in group G joins
				// storedMeasures and G's stored list and autoAdd(G) runs; a derived nunique
				// measure joins derivedMeasures, nuniqueMeasures and G's derived list and leaves
				// G's auto-deleted list.
				if (storedStatistic != null) {
					if (storedStatistic.booleanValue()) {
						storedMeasures.getTheList().add(measure);
						if (storedMeasuresByGroupName != null)
							storedMeasuresByGroupName.getTheList().add(measure);
						measureSet.autoAdd(groupName);
					} else {
						derivedMeasures.getTheList().add(measure);
						if (measure.isNunique())
							nuniqueMeasures.getTheList().add(measure);
						if (derivedMeasuresByGroupName != null)
							derivedMeasuresByGroupName.getTheList().add(measure);
						// getAutoDeletedByGroupName is called with the group name whether or not
						// it is blank, unlike the per-group lists above.
						OLAPList autoDeleted = measureSet.getAutoDeletedByGroupName(groupName);
						autoDeleted.getTheList().remove(measure);
					}//end if
				} //end if

				// Verify that this measure has been removed from the delete list.
				if (measure.metadataObject != null && deleteList.contains(measure.metadataObject))
					deleteList.remove(measure.metadataObject);
				
				measureSet.synchRolap();
				
			} catch (OLAPException error) {
				measure.setDeleted(isDeleted);
			}
		} else {
			if (Workspace.isDebug())
				Workspace.getDefaultLogger().debug("The measures list already contains the given measure.");
			throw new IllegalStateException("An illegal use of the addOLAPMeasure method was encountered.");					
		} //end if
		
		// Reset the cross aggregation tables for the cube.
		try {
			// Its OLAPException is ignored, so a failure here does not change the result.
			aggregationSet.resetAggregationTables();
		} catch (OLAPException error) {
		}
		return returned;
	}
	
	/**
	 * Clears the deleted flag and takes the property itself off its property set's delete list;
	 * its links to hierarchies and levels are not restored here.
	 */
	private boolean addOLAPMemberProperty(OLAPMemberProperty property) {
		property.setDeleted(false);
		property.getOLAPMemberPropertySet().getOLAPMemberPropertyDeleteList().remove(property);
		return true;
	}
	
	/**
	 * Checks run in a fixed order, null, modifiable, class, duplicate, and the first failure
	 * throws before any bookkeeping. The helper then updates related collections and may append
	 * the object itself. The result is true when the final append runs; otherwise it is the
	 * helper's return value, or false for helpers whose value is ignored.
	 */
	public synchronized boolean add(Object olapObject) {
		this.add = true;
		boolean returned = false;

		if (olapObject == null){
			if(Workspace.isDebug())
				Workspace.getDefaultLogger().debug("Cannot add null objects to an OLAPList.");
			throw new IllegalArgumentException("Illegal argument is passed to the add method.");
		}
		if (!modifiable) {
			if (Workspace.isDebug())
				Workspace.getDefaultLogger().debug("The list is not modifiable.");
			throw new IllegalStateException("An illegal use of the add method was encountered.");
		}
		// Any OLAPSharedDimension passes whatever the list type; every other object must be
		// exactly of classType, so a subclass instance is refused.
		if (! olapObject.getClass().equals(this.classType)){
			if(! (olapObject instanceof OLAPSharedDimension)){
				if(Workspace.isDebug())
					Workspace.getDefaultLogger().debug("Can only add " + this.classType + " to this list.");
				throw new IllegalArgumentException("Illegal argument is passed to the add method.");
				}
		}
		if(this.olapList.contains(olapObject)){
			if (Workspace.isDebug())
				Workspace.getDefaultLogger().debug("Cannot add objects that are already on the list.");
			throw new IllegalStateException("An illegal use of the add method was encountered.");
		}
		// The first matching instanceof test wins, so for types that extend one another the order
		// counts; OLAPSharedDimension is tested before OLAPDimension.
		if(olapObject instanceof AggregationTable) {
			addAggregationTable((AggregationTable)olapObject);
		} else if(olapObject instanceof OLAPMeasure){
			returned = addOLAPMeasure((OLAPMeasure)olapObject);
		} else if(olapObject instanceof OLAPAggregation){
			returned = addOLAPAggregation((OLAPAggregation)olapObject);
		} else if(olapObject instanceof OLAPLevel){
			returned = addOLAPLevel((OLAPLevel)olapObject);
		} else if(olapObject instanceof OLAPHierarchy){
			returned = addOLAPHierarchy((OLAPHierarchy)olapObject);
		} else if(olapObject instanceof OLAPSharedDimension){
			addOLAPDimension((OLAPSharedDimension)olapObject);
		} else if(olapObject instanceof OLAPDimension){
			returned = addOLAPDimension((OLAPDimension)olapObject);
		} else if(olapObject instanceof OLAPMemberProperty){
			returned = addOLAPMemberProperty((OLAPMemberProperty)olapObject);
		} else if(olapObject instanceof OLAPDefinedMember){
			addOLAPDefinedMember((OLAPDefinedMember)olapObject);
		} //end if
		
		// An element its helper already placed, such as an NWAY aggregation at index 0, a level
		// under an aggregation, or a measure, is not appended again.
		if (this.add && ! this.olapList.contains(olapObject))
			returned = this.olapList.add(olapObject);
		return returned;
	}

	/**
	 * Unlike add(Object), a shared dimension must also match classType exactly, and measures,
	 * aggregations and aggregation tables get no bookkeeping here; they are only inserted. The
	 * location is checked by the backing list only at the final insert, after any helper has run.
	 */
	public synchronized void add(int location, Object olapObject) {
		if (olapObject == null){
			if(Workspace.isDebug())
				Workspace.getDefaultLogger().debug("Cannot add null objects to an OLAPList.");
			throw new IllegalArgumentException("Illegal argument is passed to the add method.");
		}
		if (!modifiable) {
			if (Workspace.isDebug())
				Workspace.getDefaultLogger().debug("The list is not modifiable.");
			throw new IllegalStateException("An illegal use of the add method was encountered.");
		}
		if (! olapObject.getClass().equals(this.classType)){
			if(Workspace.isDebug())
				Workspace.getDefaultLogger().debug("Can only add " + this.classType + " to this list.");
				throw new IllegalArgumentException("Illegal argument is passed to the add method.");
		}
		if(this.olapList.contains(olapObject)){
			if (Workspace.isDebug())
				Workspace.getDefaultLogger().debug("Cannot add objects that are already on the list.");
			throw new IllegalStateException("An illegal use of the add method was encountered.");
		}
		// Adding a level may append it, so it is removed before inserting at the location.
		if(olapObject instanceof OLAPLevel){
			addOLAPLevel((OLAPLevel)olapObject);
			this.olapList.remove(olapObject);
		} else if(olapObject instanceof OLAPHierarchy){
			addOLAPHierarchy((OLAPHierarchy)olapObject);
		} else if(olapObject instanceof OLAPSharedDimension){
			addOLAPDimension((OLAPSharedDimension)olapObject);
		} else if(olapObject instanceof OLAPDimension){
			addOLAPDimension((OLAPDimension)olapObject);
		} else if(olapObject instanceof OLAPDefinedMember){
			addOLAPDefinedMember((OLAPDefinedMember)olapObject);
		} else if(olapObject instanceof OLAPMemberProperty){
			addOLAPMemberProperty((OLAPMemberProperty)olapObject);
		} //end if
		this.olapList.add(location, olapObject);
	}

	/**
	 * Elements that are null or not exactly of classType are skipped without an error, and
	 * elements already present still get their bookkeeping but are not appended twice. Measures,
	 * aggregations and aggregation tables are appended with no bookkeeping. ret is true when this
	 * loop appended at least one element; a level appended by its helper under an aggregation
	 * parent does not set it.
	 */
	public synchronized boolean addAll(Collection c) {
		if (! modifiable) {
			if (Workspace.isDebug())
				Workspace.getDefaultLogger().debug("The list is not modifiable.");
			throw new IllegalStateException("An illegal use of the addAll method was encountered.");
		}
		boolean ret=false;
		Object olapObject;
		Iterator iter = c.iterator();
		while(iter.hasNext()) {
			olapObject = iter.next();
			if(olapObject != null && olapObject.getClass().equals(this.classType)) {
				if(olapObject instanceof OLAPLevel){
					addOLAPLevel((OLAPLevel)olapObject);
				} else if(olapObject instanceof OLAPHierarchy){
					addOLAPHierarchy((OLAPHierarchy)olapObject);
				} else if(olapObject instanceof OLAPSharedDimension){
					addOLAPDimension((OLAPSharedDimension)olapObject);
				} else if(olapObject instanceof OLAPDimension){
					addOLAPDimension((OLAPDimension)olapObject);
				} else if(olapObject instanceof OLAPMemberProperty){
					addOLAPMemberProperty((OLAPMemberProperty)olapObject);
				} else if(olapObject instanceof OLAPDefinedMember){
					addOLAPDefinedMember((OLAPDefinedMember)olapObject);
				} //end if
				if (! this.olapList.contains(olapObject))
					ret = this.olapList.add(olapObject);
			} //end if
		} // end while
		return ret;
	}

	/**
	 * Accepts the same elements as addAll(Collection) and inserts them from index onward in
	 * collection order; incrementer advances for every accepted element, including one already
	 * present that is not inserted again. The result is numnew != 0, which is true for any
	 * non-empty collection even when nothing was inserted.
	 */
	public synchronized boolean addAll(int index, Collection c) {
		if(! modifiable) {
			if (Workspace.isDebug())
				Workspace.getDefaultLogger().debug("The list is not modifiable.");
			throw new IllegalStateException("An illegal use of the addAll method was encountered.");
		}
		int numnew = c.size();
		int incrementer = 0;
		Iterator iter = c.iterator();
		Object olapObject;
		while(iter.hasNext()) {
			olapObject = iter.next();
			if(olapObject != null && olapObject.getClass().equals(this.classType)) {
				if(olapObject instanceof OLAPLevel){
					addOLAPLevel((OLAPLevel)olapObject);
					// A level placed by its helper under an aggregation parent is taken out so the
					// insert below puts it at the wanted position.
					this.olapList.remove(olapObject);
				} else if(olapObject instanceof OLAPHierarchy){
					addOLAPHierarchy((OLAPHierarchy)olapObject);
				} else if(olapObject instanceof OLAPSharedDimension){
					addOLAPDimension((OLAPSharedDimension)olapObject);
				} else if(olapObject instanceof OLAPDimension){
					addOLAPDimension((OLAPDimension)olapObject);
				} else if(olapObject instanceof OLAPMemberProperty){
					addOLAPMemberProperty((OLAPMemberProperty)olapObject);
				} else if(olapObject instanceof OLAPDefinedMember){
					addOLAPDefinedMember((OLAPDefinedMember)olapObject);
				} //end if
				if (! this.olapList.contains(olapObject))
					this.olapList.add(index + incrementer, olapObject);
				incrementer ++;
			} //end if
		} // end while
		return numnew != 0;
	}

	/**
	 * The remove helpers run, for each element not yet deleted, only when the first element is a
	 * hierarchy or a level; lists of other types are simply emptied with no bookkeeping. The loop
	 * runs from the end, so a helper that removes the current element from this list does not
	 * shift the elements still to be visited.
	 */
	public synchronized void clear() {
		AbstractOLAPModel object;
		
		if (! modifiable) {
			if (Workspace.isDebug())
				Workspace.getDefaultLogger().debug("The list is not modifiable.");
			throw new IllegalStateException("An illegal use of the clear method was encountered.");
		}
		
		// If there are levels, then properties might also need to be removed.
		if (this.olapList.size() > 0 && this.olapList.get(0) != null &&
				 (this.olapList.get(0) instanceof OLAPHierarchy || this.olapList.get(0) instanceof OLAPLevel))
			 for (int i = this.olapList.size() - 1; i >= 0; i--) {
				 object = (AbstractOLAPModel) this.olapList.get(i);
				 if (object instanceof OLAPLevel && ! object.deleted)
					 removeOLAPLevel((OLAPLevel) object);
				 else if (object instanceof OLAPHierarchy && ! object.deleted)
					 removeOLAPHierarchy((OLAPHierarchy) object);
			 }
		this.olapList.clear();
	}

	public synchronized boolean contains(Object obj) {
		return this.olapList.contains(obj);
	}

	public synchronized boolean containsAll(Collection c) {
		return this.olapList.containsAll(c);
	}

	/**
	 * Determine if two OLAP lists are the same.
	 * 
	 * @param inputObject The object to compare with.
	 * @return boolean An indication if the objects are equals.
	 */
	public synchronized boolean equals(Object inputObject) {
		OLAPList inputList;
		boolean ret = true;
		// Compares only the backing lists, element by element; the parent, type and flags are
		// ignored, and a plain List with the same elements is not equal to an OLAPList.
		if (! (inputObject instanceof OLAPList)) {
			ret = false;
		} else {
			inputList = (OLAPList) inputObject;
			ret = this.olapList.equals(inputList.olapList);
		}
		return ret;
	}

	/**
	 * AbstractList.hashCode walks iterator(), which here is the backing list's iterator, so two
	 * OLAPLists that are equal get the same hash.
	 */
	public synchronized int hashCode() {
		return super.hashCode();
	}
	
	public synchronized int indexOf(Object elem) {
		return this.olapList.indexOf(elem);
	}

	public synchronized boolean isEmpty() {
		return this.olapList.isEmpty();
	}

	/**
	 * Returns the backing list's iterator: a removal through it skips the modifiable check and all
	 * bookkeeping, and the lock is held only while the iterator is created.
	 */
	public synchronized Iterator iterator() {
		return this.olapList.iterator();
	}

	public synchronized int lastIndexOf(Object object) {
		return this.olapList.lastIndexOf(object);
	}
	
	/**
	 * As with iterator(), changes through these list iterators reach the backing list directly.
	 */
	public ListIterator listIterator() {
		return this.olapList.listIterator();
	}

	public ListIterator listIterator(int location) {
		return this.olapList.listIterator(location);
	}

	/**
	 * The element leaves the backing list before its bookkeeping runs. A level needs a parent
	 * object here, since the parent's class is read; aggregations get no bookkeeping on this path,
	 * unlike remove(Object). An index out of range throws from get before anything changes.
	 */
	public synchronized Object remove(int location) {
		if (! modifiable) {
			if (Workspace.isDebug())
				Workspace.getDefaultLogger().debug("The list is not modifiable.");
			throw new IllegalStateException("An illegal use of the remove method was encountered.");
		}
		Object olapObject = get(location);
		Object removed = this.olapList.remove(location);
		if(olapObject instanceof OLAPMeasure){
			removeOLAPMeasure((OLAPMeasure)olapObject);
		} else if(olapObject instanceof OLAPLevel){
			Class className = getParentObject().getClass();
			String thisString = className.toString();
			if(thisString.indexOf(OLAPSharedDimension) > 0){
				OLAPDimension dimension = ((OLAPLevel)olapObject).getDimension();
				// This writes the remove field; the element is already off the backing list either
				// way.
				if(! dimension.isOnlyShared()) remove = false; 
			} //end if
			removeOLAPLevel((OLAPLevel)olapObject);
		} else if(olapObject instanceof OLAPHierarchy){
			removeOLAPHierarchy((OLAPHierarchy)olapObject);
		} else if(olapObject instanceof OLAPSharedDimension){
			removeOLAPDimension((OLAPSharedDimension)olapObject);
		} else if(olapObject instanceof OLAPDimension){
			removeOLAPDimension((OLAPDimension)olapObject);
		} else if(olapObject instanceof OLAPMemberProperty){
			removeOLAPMemberProperty((OLAPMemberProperty)olapObject);
		} else if(olapObject instanceof OLAPDefinedMember){
			removeOLAPDefinedMember((OLAPDefinedMember)olapObject);
		} //end if
		return removed;
	}

	/**
	 * Takes the member off all three typed lists whatever its type, then puts its metadataObject
	 * on the delete list once; it does the opposite of addOLAPDefinedMember.
	 */
	private void removeOLAPDefinedMember(OLAPDefinedMember member) {
		DefinedMemberSet memberSet = member.getOwningSet();
		OLAPList theList;
		try {
			// Remove this element from any and all lists it may be in.
			theList = memberSet.getCalculatedMeasures();
			theList.getTheList().remove(member);
			
			theList = memberSet.getCalculatedMembers();
			theList.getTheList().remove(member);
	
			theList = memberSet.getNamedSets();
			theList.getTheList().remove(member);
			
			if (member.metadataObject != null) {
				List list = memberSet.getDeleteList();
				if (! list.contains(member.metadataObject))
					list.add(member.metadataObject);
			}
		} catch (OLAPException error) {
			throw new IllegalStateException("The application encountered an error removing a defined member from the list.");
		}
	}
	
	/**
	 * Nunique measures only leave the nunique and derived lists. Every other measure also returns
	 * its input column to the available columns under a classic SAS load, leaves the column index
	 * and the stored, derived and per-group lists, and triggers synchRolap. Either kind puts its
	 * metadataObject on the delete list once; an OLAPException becomes IllegalStateException.
	 */
	private void removeOLAPMeasure(OLAPMeasure measure) {
		OLAPCube owningCube;
		try {
			// Get the table set for this column
			owningCube = measure.getOwningCube();
			MeasureSet measureSet = owningCube.getMeasureSet();

			if (! measure.isNunique()) {
				TableSet tableSet = owningCube.getTableSet();
	
				// Add the item back to the available numeric columns (if its column is set).
				if (tableSet.isLoadClassicSAS()) {
					LoadTable loadTable = tableSet.getLoadTable();
					OLAPList availableNumericColumns = loadTable.getAvailableNumericColumns();
					OLAPColumn column = measure.getInputColumn();
					if (column != null) {
						availableNumericColumns.getTheList().add(column);
						// sort orders the available columns by their string form ignoring case, so
						// the returned column takes its sorted place instead of sitting at the
						// end.
						availableNumericColumns.sort();
					}
				} // end if
				//remove from column mapping
				OLAPColumn olapColumn = measure.getInputColumn();
				if(olapColumn != null){
					OLAPList measuresByColumn = measureSet.getMeasuresByColumn(olapColumn);
					measuresByColumn.getTheList().remove(measure);
				}//end if
	
				// Remove from the stored and derived measure lists
				OLAPList groupNames = measureSet.getGroupNames();
				String groupName = measure.getGroupName();
				measureSet.getStoredMeasures().getTheList().remove(measure);
				measureSet.getDerivedMeasures().getTheList().remove(measure);
				if (!ModelUtilities.isBlank(groupName)) {
					OLAPList stored = measureSet.getStoredMeasuresByGroupName(groupName);
					stored.getTheList().remove(measure);
					OLAPList derived = measureSet.getDerivedMeasuresByGroupName(groupName);
					derived.getTheList().remove(measure);
					// A group name is dropped once neither its stored nor its derived list holds a
					// measure. Example: group G with one stored and no derived measure loses G
					// from groupNames when that stored measure is removed. groupNames.remove goes
					// through OLAPList.remove(Object).
					if (stored.isEmpty() & derived.isEmpty()) groupNames.remove(groupName);
				} //end if
				
				measureSet.synchRolap();
			} else {
				// Remove from the nunique and derived measure lists
				measureSet.getNUniqueMeasures().getTheList().remove(measure);				
				measureSet.getDerivedMeasures().getTheList().remove(measure);
			} //end if
			
			// If the metadata measure object exists add it to the delete list once.
			if (measure.metadataObject != null) {
				List deleteList = measureSet.getDeleteList();
				if (deleteList.indexOf(measure.metadataObject) < 0)
					deleteList.add(measure.metadataObject);
			} //end if
		} catch (OLAPException error) {
			throw new IllegalStateException("The application encountered an error removing a measure from the list.");
		}
		measure = null;
	}

	/**
	 * Remove an aggregation from the lists of its aggregation set, or restore it
	 * when this list is the drop aggregation list.
	 * 
	 * @param aggregation The aggregation to remove.
	 * @return boolean Always true.
	 */
	private boolean removeOLAPAggregation(OLAPAggregation aggregation) {
		AggregationSet aggregationSet;
		boolean remove = true;
		try {
			OLAPCube owningCube = aggregation.getOwningCube();
			aggregationSet = owningCube.getAggregationSet();
	
			// For an NWAY, whatever this list is, the only change is clearing the NWAY generated
			// flag; it is neither marked deleted nor taken off the set's lists here.
			boolean dropList = aggregationSet.isDropAggregationList(this);
	
			// Aggregation table can be null for NWAY
			AggregationTable table = aggregation.getAggregationTable();
	
			// If the aggregation is an NWAY then
			if (aggregation.isNway()) { 
				// Reset the generated flag for NWAYs.
				aggregationSet.setNwayGenerated(false);
			} else {
				// Conditionally, remove from each list that the aggregation may be a member of.
				if (! dropList) {
					if (aggregationSet.isAggregationTuning()) {
						OLAPList addedAggregations = aggregationSet.getAddedAggregations();
						addedAggregations.getTheList().remove(aggregation);
					} //end if
	
					aggregationSet.getStoredAggregations().getTheList().remove(aggregation);
					aggregationSet.getGeneratedAggregations().getTheList().remove(aggregation);
					aggregationSet.getPerformanceAggregations().getTheList().remove(aggregation);
					if (table != null) {
						aggregationSet.getAggregationsByTable(table).getTheList().remove(aggregation);
					}
	
					// In tuning mode an aggregation that is not new goes on the dropped aggregation list.
					if (aggregationSet.isAggregationTuning()) {
						if (! aggregation.isNewObject()) {
							OLAPList droppedList = aggregationSet.getDroppedAggregations();
							droppedList.getTheList().add(aggregation);
						}
					}
					
					// Finally, delete the aggregation.
					aggregation.setDeleted(true);
				} else {
					// Do the opposite of the remove logic to restore the aggregation.
					List aggregations = aggregationSet.getAggregations().getTheList();
					// The aggregation is appended to the set's full aggregation list, then the
					// helpers are called with dropList false so they add it back as for an
					// ordinary list; an NWAY never reaches this branch.
					aggregations.add(aggregation);
					
					addOLAPAggregationStored(aggregation, aggregationSet, table, false);
					addOLAPAggregationGenerated(aggregation, aggregationSet, table, false);
					addOLAPAggregationPerformance(aggregation, aggregationSet, false);

					// If it has tuning changes, in tuning mode, and is not new, then add the tuning lists.
					if (aggregation.isAggregationTuningChanges() && aggregationSet.isAggregationTuning()) {
						if (! aggregation.isNewObject()) aggregation.addTuningLists();
					}
				}
			}
		} catch (OLAPException error) {
			throw new IllegalStateException("The application encountered an error removing an aggregation from the list.");
		}
		return remove;
	}
	
	/**
	 * Queues a dimension with a metadataObject on the dimension delete list, takes it off the cube
	 * dimensions, removes its levels one at a time and marks it deleted; an OLAPException becomes
	 * IllegalStateException.
	 */
	private boolean removeOLAPDimension(OLAPDimension dimension) {
		OLAPList levels;
		try {
			DimensionSet dimensionSet = dimension.getDimensionSet();
			if (dimension.metadataObject != null)
				dimensionSet.getDimensionDeleteList().add(dimension);
			levels = dimension.getLevels();
			
			dimensionSet.getCubeDimensions().getTheList().remove(dimension);
			// Levels go through the dimension's own OLAPList.remove, so each one runs the level
			// removal with that list's parent; walking from the last index keeps the remaining
			// indexes valid as the list shrinks. Example: with three levels the loop visits
			// indexes 2, 1 and 0.
			for(int i=levels.size()-1; i > -1; i--){
				OLAPLevel level = (OLAPLevel)levels.get(i);
				dimension.getLevels().remove(level);
			}//end for
			dimension.setDeleted(true);
			dimensionSet.setDimensionChanged(true);
			return true;
		} catch (OLAPException error) {
			throw new IllegalStateException("The application encountered an error removing a dimension from the list.");
		}
	}

	/**
	 * Same steps as the plain dimension form, using the shared dimension delete list and leaving
	 * the cube dimension list untouched.
	 */
	private boolean removeOLAPDimension(OLAPSharedDimension dimension) {
		OLAPList levels;
		try {
			DimensionSet dimensionSet = dimension.getDimensionSet();
			if (dimension.metadataObject != null)
				dimensionSet.getSharedDimensionDeleteList().add(dimension);
			levels = dimension.getLevels();
			
			for(int i=levels.size()-1; i > -1; i--){
				OLAPLevel level = (OLAPLevel)levels.get(i);
				dimension.getLevels().remove(level);
			}//end for
			dimension.setDeleted(true);
			dimensionSet.setDimensionChanged(true);
			return true;
		} catch (OLAPException error) {
			throw new IllegalStateException("The application encountered an error removing a dimension from the list.");
		}
	}

	/**
	 * The parent's class picks the branch, and a null parent makes this a no-op that returns true.
	 * A location is read with indexOf before each removal, since afterwards it would be -1, and
	 * passed with an "add" change, the inverse of this removal.
	 */
	private boolean removeOLAPHierarchy(OLAPHierarchy hierarchy) {
		OLAPList levels = null;
		OLAPList memberProperties = null;
		List listOfLevels = null;
		int location = -1;
	
		try {
			if(this.parentObject!=null){
				Class className = getParentObject().getClass();
				String thisString = className.toString();
				
				// Under a member property only the link between the two is broken; each side
				// records an "add" change when its undo flag is set.
				if(thisString.indexOf(OLAPMemberProperty) > 0){
					OLAPMemberProperty property = (OLAPMemberProperty)getParentObject();
					hierarchy.getOLAPProperties().getTheList().remove(property);
					if(hierarchy.isUndo()) 
						hierarchy.setUpListChanges("add", property, hierarchy.getOLAPProperties(), location);
					if(property.isUndo())
						property.setUpListChanges("add", hierarchy, property.getHierarchies(), -1);
				} else if(thisString.indexOf(OLAPDimension) > 0){
					// Under a dimension the hierarchy leaves the dimension set's hierarchy list
					// and its dimension's list, each member property and level drops its link to
					// it, and its own level list is emptied before it is marked deleted.
					DimensionSet dimensionSet = hierarchy.getDimensionSet();
					dimensionSet.setDimensionChanged(true);
					hierarchy.getOwningCube().getMeasureSet();
					if (hierarchy.metadataObject != null)
						dimensionSet.getHierarchyDeleteList().add(hierarchy);		
					dimensionSet.getHierarchies().getTheList().remove(hierarchy);
					OLAPDimension dimension = hierarchy.getDimension();
					
					OLAPList listOfHiersLoc = dimension.getHierarchies();
					location = listOfHiersLoc.indexOf(hierarchy);
					if(dimension.isUndo())
						dimension.setUpListChanges("add", hierarchy, this, location);
					
					listOfHiersLoc.getTheList().remove(hierarchy);
					
					memberProperties = hierarchy.getOLAPProperties();
					OLAPMemberProperty member;
					for(int t=memberProperties.size()-1; t > -1; t--){
						member = (OLAPMemberProperty)memberProperties.get(t);
						member.getHierarchies().getTheList().remove(hierarchy);
						if(member.isUndo()) 
							member.setUpListChanges("add", hierarchy, member.getHierarchies(), -1);
					}//end for
					
					levels = hierarchy.getLevels();
					OLAPLevel level;
					// Levels are taken off from the last index so the indexes still to be visited
					// stay valid; each records an "add" change at its index when undo is on and
					// loses its link back to the hierarchy.
					for(int t=levels.size()-1; t > -1; t--){
						level = (OLAPLevel)levels.get(t);
						
						listOfLevels = levels.getTheList();
						location = listOfLevels.indexOf(level);
						if(hierarchy.isUndo()) 
							hierarchy.setUpListChanges("add", level, levels, location);
						levels.getTheList().remove(level);
						
						level.getHierarchies().getTheList().remove(hierarchy);
					}//end for
					hierarchy.setDeleted(true);
					
				} else if(thisString.indexOf(OLAPSharedDimension) > 0){
					// The shared dimension branch does the same work but records its changes
					// without checking isUndo.
					DimensionSet dimensionSet = hierarchy.getDimensionSet();
					dimensionSet.setDimensionChanged(true);
					if (hierarchy.metadataObject != null)
						dimensionSet.getHierarchyDeleteList().add(hierarchy);		
					dimensionSet.getHierarchies().getTheList().remove(hierarchy);
					OLAPDimension dimension = hierarchy.getDimension();
					
					OLAPList listOfHiersLoc = dimension.getHierarchies();
					location = listOfHiersLoc.indexOf(hierarchy);
					dimension.setUpListChanges("add", hierarchy, this, location);

					listOfHiersLoc.getTheList().remove(hierarchy);
										
					memberProperties = hierarchy.getOLAPProperties();
					OLAPMemberProperty member;
					for(int t=memberProperties.size()-1; t > -1; t--){
						member = (OLAPMemberProperty)memberProperties.get(t);
						member.getHierarchies().getTheList().remove(hierarchy);
						member.setUpListChanges("add", hierarchy, member.getHierarchies(), -1);
					}//end for
					levels = hierarchy.getLevels();
					OLAPLevel level;
					for(int t=levels.size()-1; t > -1; t--){
						level = (OLAPLevel)levels.get(t);
						
						listOfLevels = levels.getTheList();
						location = listOfLevels.indexOf(level);
						hierarchy.setUpListChanges("add", level, levels, location);
						levels.getTheList().remove(level);
						
						level.getHierarchies().getTheList().remove(hierarchy);
					}//end for
					hierarchy.setDeleted(true);
				} else if(thisString.indexOf(OLAPLevel) > 0){
					// Under a level only a change is recorded and the set marked changed; no link
					// between the level and the hierarchy is removed here.
					OLAPLevel level = (OLAPLevel)this.parentObject;
					DimensionSet dimensionSet = hierarchy.getDimensionSet();
					if(level.isUndo())
						level.setUpListChanges("add", hierarchy, this, -1);
					dimensionSet.setDimensionChanged(true);		
				}//end if
			}//end if
	
			return true;
		} catch (OLAPException error) {
			throw new IllegalStateException("The application encountered an error removing a hierarchy from the list.");
		}
	}


	/**
	 * A null parent makes this a no-op. The hierarchy and dimension tests are separate if
	 * statements, so each matching one runs, while the shared dimension and aggregation tests form
	 * one chain.
	 */
	private boolean removeOLAPLevel(OLAPLevel level) {

		try {
			if(this.parentObject != null){
				Class className = getParentObject().getClass();
				String thisString = className.toString();
				int location = -1;
				if(thisString.indexOf(OLAPHierarchy) > 0){
					// Under a hierarchy the level drops its link to that hierarchy, and the
					// hierarchy records an "add" change at the level's current index.
					level.getHierarchies().getTheList().remove(this.parentObject);

					OLAPHierarchy hierarchy = (OLAPHierarchy)this.parentObject;
					OLAPList listOfLevels = hierarchy.getLevels();
					location = listOfLevels.indexOf(level);
					if(hierarchy.isUndo())
						hierarchy.setUpListChanges("add", level, this, location);
					
					level.getDimension();
					
					AggregationSet aggregationSet = null;
					OLAPCube cube = level.getOwningCube();
					if(cube != null){
						aggregationSet = level.getOwningCube().getAggregationSet();
						// Flags the cube's aggregation set to reset its levels; a level without an
						// owning cube skips this.
						aggregationSet.setResetLevels(true);
					}//end if
					
					DimensionSet dimensionSet = level.getDimensionSet();
					dimensionSet.setDimensionChanged(true);
					
					OLAPList olapProperties = level.getOLAPProperties();
					OLAPMemberProperty property;
					OLAPList listOfhierarchies;
					OLAPMemberPropertySet propertySet = level.propertySet;
					// The level's member properties lose this hierarchy, and a property left with
					// no hierarchy at all is removed from the level and deleted. Example: a
					// property on H1 and H2 keeps H2 when the level leaves H1, while one on H1
					// alone ends with none and is deleted. Walking from the end keeps indexes
					// valid as properties are removed.
					for(int j = olapProperties.size()-1; j >= 0; j--){
						property = (OLAPMemberProperty)olapProperties.get(j);
						listOfhierarchies = property.getHierarchies();
						if(listOfhierarchies.contains(hierarchy)){
							int locationHierarchy = listOfhierarchies.indexOf(hierarchy);
							// listOfhierarchies.remove is the OLAPList form, so the property's
							// hierarchy list runs its own removal logic too.
							listOfhierarchies.remove(hierarchy);
							if(level.isUndo())
								level.setUpListChanges("add", hierarchy, listOfhierarchies, locationHierarchy);
						}//end if
						
						if(listOfhierarchies.size() == 0){
							olapProperties.getTheList().remove(property);
							property.delete();
							if(level.isUndo()) {
								level.setUpListChanges("add", property, propertySet.getOLAPProperties(), -1);
								level.setUpListChanges("add", property, olapProperties, -1);
							}//end if
						}//end if
					}//end for
				}//end if
				
				// Under a dimension the level leaves levelNames and the levels map; the hierarchy
				// and property steps run only when the level is found in that map. The aggregation
				// reset, the deleted flag, the delete list and the metaLevelLevel removal happen
				// either way.
				if(thisString.indexOf(OLAPDimension) > 0){
					DimensionSet dimensionSet = level.getDimensionSet();
					Map levels = dimensionSet.getLevels();
					
					boolean found = false;
					
					OLAPDimension dimension = level.getDimension();
					OLAPList listOfLevelsLoc = dimension.getLevels();
					location = listOfLevelsLoc.indexOf(level);
					if(dimension.isUndo())
						dimension.setUpListChanges("add", level, this, location);

					dimensionSet.levelNames.remove(level.getName());

					// The search stops at the first list holding the level. With a column the
					// level leaves that list, and the key goes once the list is empty; without one
					// the whole entry under the level's name is dropped. Example: under column C
					// holding [L1, L2], removing L1 keeps C with [L2], and removing L2 afterwards
					// drops C.
					for(Iterator i = levels.values().iterator(); i.hasNext() & ! found;){
						List listOfLevels = (List)i.next();
						if(listOfLevels.contains(level)){
							found = true;
							OLAPColumn tempOlapColumn = level.getColumn();
							if(tempOlapColumn != null){
								listOfLevels.remove(level);
								if(listOfLevels.isEmpty()) levels.remove(tempOlapColumn);
							} else {
								levels.remove(level.getName());
							}//end if
							
							OLAPList dimensionHierarchies = dimension.getHierarchies();
							for(int j = dimensionHierarchies.size()-1; j >= 0; j--){
								OLAPHierarchy hierarchy = (OLAPHierarchy)dimensionHierarchies.get(j);
								OLAPList hierarchyLevels = hierarchy.getLevels();
								if(hierarchyLevels.contains(level)){
									// hierarchyLevels.remove is OLAPList.remove, so the level's
									// removal also runs for each hierarchy's list; a hierarchy
									// left with no levels is taken out of the dimension and marked
									// deleted.
									hierarchyLevels.remove(level);
									if(hierarchyLevels.size() == 0){
										if (hierarchy.metadataObject != null)
											dimensionSet.getHierarchyDeleteList().add(hierarchy);
										dimensionSet.getHierarchies().getTheList().remove(hierarchy);

										OLAPList listOfHierarchies = dimension.getHierarchies();
										location = listOfHierarchies.indexOf(hierarchy);
										if(dimension.isUndo()){
											dimension.setUpListChanges("add", hierarchy, listOfHierarchies, location);}
										
										listOfHierarchies.getTheList().remove(hierarchy);
										hierarchy.setDeleted(true);
									}//end if
								}//end if
							}//end for
	
							OLAPList olapProperties = level.getOLAPProperties();
							OLAPMemberProperty property;
							OLAPMemberPropertySet propertySet = level.propertySet;
							for(int j = olapProperties.size()-1; j >= 0; j--){
								property = (OLAPMemberProperty)olapProperties.get(j);

								// Each member property of the level is removed and deleted,
								// recording "add" changes for both the property set list and the
								// level's list when undo is on.
								if(level.isUndo())
									level.setUpListChanges("add", property, propertySet.getOLAPProperties(), -1);
								olapProperties.getTheList().remove(property);
								if(level.isUndo())
									level.setUpListChanges("add", property, olapProperties, -1);
								property.delete();
							}//end for
							
						}//end if
					}//end for
					level.getOwningCube().getAggregationSet().setResetLevels(true);
					level.setDeleted(true);
					if (level.metadataObject != null) {
						dimensionSet.getLevelDeleteList().add(level);
						dimensionSet.metaLevelLevel.remove(level.metadataObject);
					}//end if
					
					dimensionSet.setDimensionChanged(true);
				}//end if
	
				if(thisString.indexOf(OLAPSharedDimension) > 0){
					DimensionSet dimensionSet = level.getDimensionSet();
					Map levels = dimensionSet.getLevels();
					
					boolean found = false;
					
					OLAPDimension dimension = level.getDimension();
					OLAPList listOfLevelsLoc = dimension.getLevels();
					location = listOfLevelsLoc.indexOf(level);
					dimension.setUpListChanges("add", level, this, location);

					dimensionSet.levelNames.remove(level.getName());

					for(Iterator i = levels.values().iterator(); i.hasNext() & ! found;){
						List listOfLevels = (List)i.next();
						if(listOfLevels.contains(level)){
							found = true;
							OLAPColumn tempOlapColumn = level.getColumn();
							if(tempOlapColumn != null){
								listOfLevels.remove(level);
								if(listOfLevels.isEmpty()) levels.remove(tempOlapColumn);
							} else {
								levels.remove(level.getName());
							}//end if
							
							// Only a dimension that is only shared loses empty hierarchies, member
							// properties and the level itself; otherwise the dimension's
							// hierarchies just leave the dimension set's hierarchy list and the
							// metadata mapping is dropped, and the level is not marked deleted.
							if(dimension.isOnlyShared()){
								OLAPList dimensionHierarchies = dimension.getHierarchies();
								for(int j = dimensionHierarchies.size()-1; j >= 0; j--){
									OLAPHierarchy hierarchy = (OLAPHierarchy)dimensionHierarchies.get(j);
									OLAPList hierarchyLevels = hierarchy.getLevels();
									if(hierarchyLevels.contains(level)){
										hierarchyLevels.remove(level);
										if(hierarchyLevels.size() == 0){
											dimensionSet.getHierarchies().getTheList().remove(hierarchy);
	
											OLAPList listOfHierarchies = dimension.getHierarchies();
											location = listOfHierarchies.indexOf(hierarchy);
											dimension.setUpListChanges("add", hierarchy, listOfHierarchies, location);
											
											listOfHierarchies.getTheList().remove(hierarchy);
											if (hierarchy.metadataObject != null)
												dimensionSet.getHierarchyDeleteList().add(hierarchy);
										}//end if
									}//end if
								}//end for
								
								// Here properties are detached from the level without
								// property.delete(), unlike the dimension branch.
								OLAPList olapProperties = level.getOLAPProperties();
								OLAPMemberProperty property;
								OLAPMemberPropertySet propertySet =level.propertySet;
								for(int j = olapProperties.size()-1; j >= 0; j--){
									property = (OLAPMemberProperty)olapProperties.get(j);
									
									level.setUpListChanges("add", property, propertySet.getOLAPProperties(), -1);
									olapProperties.getTheList().remove(property);
									level.setUpListChanges("add", property, olapProperties, -1);
								}//end for
								level.setDeleted(true);
								if (level.metadataObject != null) {
									dimensionSet.metaLevelLevel.remove(level.metadataObject);
									dimensionSet.getLevelDeleteList().add(level);
								}//end if
							} else {
								OLAPList dimensionHierarchies = dimension.getHierarchies();
								for(int j = dimensionHierarchies.size()-1; j >= 0; j--){
									OLAPHierarchy hierarchy = (OLAPHierarchy)dimensionHierarchies.get(j);
									dimensionSet.getHierarchies().getTheList().remove(hierarchy);
								}//end for
								if (level.metadataObject != null)
									dimensionSet.metaLevelLevel.remove(level.metadataObject);
							}//end if							
						}//end if
					}//end for
					dimensionSet.setDimensionChanged(true);				
				} else if(thisString.indexOf(OLAPAggregation) > 0){
					// Under an aggregation the level leaves this backing list directly and
					// resetHierarchyLevels runs on the parent aggregation.
					this.olapList.remove(level);
					OLAPAggregation aggregation = (OLAPAggregation)this.parentObject;
					try {
						aggregation.resetHierarchyLevels();
					} catch (OLAPException error) {
						throw new IllegalStateException("The application encountered an error removing a level from the list.");
					}
				}//end if
			}//end if
			return true;
		} catch (OLAPException error) {
			throw new IllegalStateException("The application encountered an error removing a level from the list.");
		}
	}

	/**
	 * Unlinks the property from every hierarchy and from its associated level, then marks it
	 * deleted. With undo on it records an "add" change back onto the property set's list and a
	 * setDeleted(false) change, the inverse of the delete. Only a property with a metadataObject
	 * is queued on the property delete list.
	 */
	private boolean removeOLAPMemberProperty(OLAPMemberProperty property) {
		try {
			OLAPMemberPropertySet propertySet = property.getOLAPMemberPropertySet();
			
			OLAPList hierarchies = property.getHierarchies();
			for(int t = hierarchies.size()-1; t > -1; t--){
				OLAPHierarchy hierarchy = (OLAPHierarchy)hierarchies.get(t);
				// This is OLAPList.remove on the property's hierarchy list, so that list's own
				// removal logic runs as well; the loop walks from the end because each call
				// shrinks the list.
				hierarchies.remove(hierarchy);
				if(hierarchy.isUndo())
					hierarchy.setUpListChanges("add", hierarchy, hierarchies, -1);
				
				OLAPList listOfProperties = hierarchy.getOLAPProperties();
				listOfProperties.getTheList().remove(property);
			}//end for
			
			OLAPLevel associatedLevel = property.getAssociatedLevel();
			if(associatedLevel != null){
				OLAPList list = associatedLevel.getOLAPProperties();
				List list2 = list.getTheList();
				list2.remove(property);
				if(associatedLevel.isUndo())
					associatedLevel.setUpListChanges("add", property, associatedLevel.getOLAPProperties(), -1);
			}//end if
			
			property.setDeleted(true);
			if(property.isUndo())
				property.setUpListChanges("add", property, propertySet.getOLAPProperties(), -1);
			
			Boolean setToFalse = new Boolean(false);
			if(property.isUndo()){
				property.setUpChanges("setDeleted", boolean.class, setToFalse);
			}//end if
			
			if (property.metadataObject != null)
				propertySet.getOLAPMemberPropertyDeleteList().add(property);
			
			return true;
		} catch (OLAPException error) {
			throw new IllegalStateException("The application encountered an error removing a member property from the list.");
		}
	}

	/**
	 * Set the levels of the dimension to a new order. 
	 * 
	 * @param orderedLevels This is an ordered stand alone list of levels.
	 */
	public void reOrderLevels(List orderedLevels) {
		// Replaces the backing list's contents with orderedLevels in order, with no bookkeeping
		// and no check that the same levels come back. Passing this list's own backing list or a
		// view of it would empty the source at clear before anything is copied.
		if (orderedLevels == null)
			throw new UnsupportedOperationException("The list cannot be null.");

		// This is the list of levels.
		List listOfLevels = getTheList();
		listOfLevels.clear();
		int size = orderedLevels.size();
		for (int i = 0; i < size; i++) listOfLevels.add(orderedLevels.get(i));
	}

	/**
	 * Remove the specified object from the list.
	 * @param olapObject A reference to the OLAPObject to remove from the list.
	 * 
	 * @return boolean An indicator that the object was removed.
	 */
	public synchronized boolean remove(Object olapObject) {
		// Bookkeeping runs before the element leaves the backing list, and runs even when the
		// object is not on this list. A level under a shared dimension whose dimension is not only
		// shared stays on the list and true is returned, matching the partial removal in
		// removeOLAPLevel; otherwise the result is the backing list's remove result. A level here
		// needs a parent object.
		if (! this.modifiable) {
			throw new UnsupportedOperationException("The list is not modifiable.");
		}
		boolean removed = false;
		boolean remove = true;
		
		if(olapObject instanceof OLAPMeasure){
			removeOLAPMeasure((OLAPMeasure)olapObject);
		} else if(olapObject instanceof OLAPAggregation){
			// removeOLAPAggregation returns true whenever it does not throw, so a removed
			// aggregation leaves this backing list too.
			remove = removeOLAPAggregation((OLAPAggregation)olapObject);
		} else if(olapObject instanceof OLAPLevel){
			Class className = getParentObject().getClass();
			String thisString = className.toString();
			if(thisString.indexOf(OLAPSharedDimension) > 0){
				OLAPDimension dimension = ((OLAPLevel)olapObject).getDimension();
				if(! dimension.isOnlyShared()) remove = false; 
			} //end if
			removeOLAPLevel((OLAPLevel)olapObject);
		} else if(olapObject instanceof OLAPHierarchy){
			removeOLAPHierarchy((OLAPHierarchy)olapObject);
		} else if(olapObject instanceof OLAPSharedDimension){
			removeOLAPDimension((OLAPSharedDimension)olapObject);
		} else if(olapObject instanceof OLAPDimension){
			removeOLAPDimension((OLAPDimension)olapObject);
		} else if(olapObject instanceof OLAPMemberProperty){
			removeOLAPMemberProperty((OLAPMemberProperty)olapObject);
		} else if(olapObject instanceof OLAPDefinedMember){
			removeOLAPDefinedMember((OLAPDefinedMember)olapObject);
		} //end if
		
		// Now remove the object maybe, but only when not altered by the object being removed.
		if (remove)
			removed = this.olapList.remove(olapObject);
		else
			removed = true;
		return removed;
	}

	/**
	 * Runs the same per-type removal as remove(Object) for each element of c, whether or not it is
	 * on this list, and returns true whenever it does not throw. Aggregations go through
	 * remove(Object) itself, since this dispatch has no aggregation branch.
	 */
	public synchronized boolean removeAll(Collection c) {
		if (! this.modifiable) {
			throw new UnsupportedOperationException("The list is not modifiable.");
		}
		Iterator iter = c.iterator();
		Object olapObject;
		while(iter.hasNext())
		{
			olapObject = iter.next();
			boolean keep = false;
			if(olapObject instanceof OLAPMeasure){
				removeOLAPMeasure((OLAPMeasure)olapObject);
			} else if(olapObject instanceof OLAPLevel){
				Class className = getParentObject().getClass();
				String thisString = className.toString();
				if(thisString.indexOf(OLAPSharedDimension) > 0){
					OLAPDimension dimension = ((OLAPLevel)olapObject).getDimension();
					// Such a level stays on this list, as in remove(Object).
					if(! dimension.isOnlyShared()) keep = true;
				} //end if
				removeOLAPLevel((OLAPLevel)olapObject);
			} else if(olapObject instanceof OLAPHierarchy){
				removeOLAPHierarchy((OLAPHierarchy)olapObject);
			} else if(olapObject instanceof OLAPSharedDimension){
				removeOLAPDimension((OLAPSharedDimension)olapObject);
			} else if(olapObject instanceof OLAPDimension){
				removeOLAPDimension((OLAPDimension)olapObject);
			} else if(olapObject instanceof OLAPMemberProperty){
				removeOLAPMemberProperty((OLAPMemberProperty)olapObject);
			} else if(olapObject instanceof OLAPDefinedMember){
				removeOLAPDefinedMember((OLAPDefinedMember)olapObject);
			} //end if
			if(olapObject instanceof OLAPAggregation)
				remove(olapObject);
			else if(! keep)
				this.olapList.remove(olapObject);
		} //end while
		return true;
	}
	
	/**
	 * Replaces an element with no null, type or duplicate check and no bookkeeping; the old
	 * element comes back from the backing list.
	 */
	public synchronized Object set(int location, Object object) {
		if (! this.modifiable) {
			throw new UnsupportedOperationException("The list is not modifiable.");
		}
		return this.olapList.set(location, object);
	}

	/**
	 * A model parent is checked with verifyDeleted before it is stored; other objects, and null,
	 * are stored as given.
	 */
	public void setParentObject(Object inputParentObject) {
		if(inputParentObject instanceof AbstractOLAPModel){
			AbstractOLAPModel olapModel = (AbstractOLAPModel)inputParentObject;
			olapModel.verifyDeleted();
		}
		this.parentObject = inputParentObject;
	}

	/**
	 * The given list becomes the backing list itself, so later changes through either reference
	 * are seen through both.
	 */
	void setTheList(List inputList) {
		this.olapList = inputList;
	}

	/**
	 * The sub list is a view of the backing list; changes through it bypass the checks and
	 * bookkeeping here.
	 */
	public synchronized List subList(int fromIndex, int toIndex) {
		return this.olapList.subList(fromIndex, toIndex);
	}

	public void setAllowUndoSetup(boolean input) {
		this.allowUndoSetup = input;		
	}
	void setModifiable(boolean inputModifiable) {
		modifiable = inputModifiable;
	}

	public synchronized Object[] toArray() {
		return this.olapList.toArray();
	}

	/**
	 * Follows the Collection.toArray(T[]) rule: a too-short array is replaced by a new one of the
	 * same component type and the list's size, and a longer one gets null just after the last
	 * element. Example: two elements into a length-5 array fill indexes 0 and 1, set index 2 to
	 * null and leave 3 and 4 untouched.
	 */
	public synchronized Object[] toArray(Object[] a) {
		if (a.length < this.olapList.size())
		    a = (Object[]) Array.
		        newInstance(a.getClass().getComponentType(),
				    this.olapList.size());

		int index=0;
		Iterator it = this.olapList.iterator();
		while(it.hasNext()){
			a[index]= it.next();
			index++;
		}
		if (a.length > this.olapList.size())
		    a[this.olapList.size()] = null;

		return a;
	}

	/**
	 * Sort the list by the string form of its elements, ignoring case.
	 */
	public void sort() {
		// Wraps each element so Collections.sort, a stable sort, can order them by toString
		// ignoring case; elements equal that way keep their order. The backing list is then
		// cleared and refilled, with no bookkeeping and no modifiable check. Example: [beta,
		// Alpha, alpha2] becomes [Alpha, alpha2, beta].
		List sortList = new ArrayList();
		ComparableObject comparableObject;
		int size = size();
		for (int i = 0; i < size; i++) {
			comparableObject = new ComparableObject(get(i));
			sortList.add(comparableObject);
		}
		Collections.sort(sortList);

		getTheList().clear();
		// Unwrap the sorted objects.
		ComparableObject sortedObject;
		int size1 = sortList.size();
		for (int i = 0; i < size1; i++) {
			sortedObject = (ComparableObject) sortList.get(i);
			getTheList().add(sortedObject.getObject());
		}
	}

	/**
	 * Produces the bracketed, comma-separated form, with "null" for a null element and "[]" for an
	 * empty list.
	 */
	public synchronized String toString() {
		StringBuffer buf = new StringBuffer();
		Object[] objects = this.olapList.toArray();
		buf.append("[");
		int maxIndex = this.olapList.size() - 1;
		for (int i = 0; i <= maxIndex; i++) {
			buf.append(String.valueOf(objects[i]));
			if (i < maxIndex)
				buf.append(", ");
		}
		buf.append("]");
		return buf.toString();
	}


	/**
	 * Wrapper used by sort to give any element a case-insensitive order by its string form.
	 */
	private class ComparableObject implements Comparable {
		Object compareObject;

		ComparableObject(Object inputCompareObject) {
			compareObject = inputCompareObject;
		}

		Object getObject() {
			return compareObject;
		}

		/**
		 * Compare the string forms of the wrapped objects, ignoring case.
		 */
		public int compareTo(Object obj) {
			// Compares this wrapper's string, which is the wrapped element's toString, with obj's
			// toString, which for another wrapper is also its wrapped element's string.
			int compnum = 0;
			compnum = toString().compareToIgnoreCase(obj.toString());
			return compnum;
		}

		public String toString() {
			return compareObject.toString();
		}
	}
}
