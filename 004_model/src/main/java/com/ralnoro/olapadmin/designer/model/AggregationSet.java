/*
 * Keeps one cube's aggregations as OLAPAggregation wrappers around the cube's metadata Aggregation
 * objects. The master list is built lazily by getAggregations the first time any method needs it.
 * From that list the class derives the generated ("MOLAP"), stored ("ROLAP"), performance,
 * per-table and table lists that other methods reuse. The NWAY aggregation is held in
 * defaultAggregation and kept at index 0 of the master list and of whichever derived list holds
 * it; setNwayGenerated adds or removes it and queues its metadata on deleteList. Level changes are
 * deferred through setResetLevels and applied by resetLevels, and updateMetadata writes everything
 * back in a fixed order, ending by setting the cube's type from the stored list.
 */
package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.Aggregation;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.Level;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * AggregationSet houses all of the information about the
 * OLAPAggregations for an OLAPCube.
 */

public class AggregationSet {
	/**
	 * Shared message source; every OLAPException raised in this class takes its text from it by
	 * key.
	 */
	private static WAdminResource bundle = new WAdminResource(AggregationSet.class);

	/**
	 * Aggregations created while tuning a cube that physically exists; the list is created on the
	 * first getAddedAggregations call, which also turns tuning mode on.
	 */
	private OLAPList addedAggregations;
	/**
	 * Master list, null until getAggregations loads it. When present, the NWAY aggregation sits at
	 * index 0, and getDefaultAggregation and resetLevels rely on that position.
	 */
	private OLAPList aggregations;
	/**
	 * Maps each AggregationTable to an unmodifiable OLAPList of the stored aggregations on it;
	 * built once by setAggregationsByTable, with empty lists added on demand by
	 * getAggregationsByTable.
	 */
	private Map aggregationsByTable;
	/**
	 * Stored aggregations deleted by removeInvalidAggregations because their table failed to
	 * re-add; resetAggregationTables adds them back if that table later adds cleanly.
	 */
	private List autoDeletedAggregations;
	/**
	 * Tables whose re-add to tables threw IllegalArgumentException in resetAggregationTables; kept
	 * across calls so each later reset retries them.
	 */
	private List autoDeletedAggregationTables;
	/**
	 * Rebuilt on each getDrillPaths call from the level lists of all aggregations, plus the full
	 * dimension level set when no NWAY exists.
	 */
	private List drillPaths;
	/**
	 * Metadata Aggregation objects queued for deletion; updateMetadata deletes and drains them.
	 */
	private List deleteList;
	private OLAPList droppedAggregations;
	private OLAPList generatedAggregations;
	/**
	 * Tri-state: null until computed or set. setHasStoredAggregations uses the null case to tell a
	 * first assignment from a later change.
	 */
	private Boolean hasStoredAggregations;
	private LoadTable loadTable;
	/**
	 * Null means not yet decided, in which case isNWAYGenerated reads the cube's NO_NWAY property;
	 * setNwayGenerated stores the final choice.
	 */
	private Boolean nwayGenerated;
	private OLAPCube owningCube;
	private OLAPList performanceAggregations;
	private OLAPList storedAggregations;
	private OLAPList tables;
	/**
	 * The NWAY aggregation. After the NWAY is turned off it still points at the removed
	 * aggregation, so turning it back on restores that same object.
	 */
	private OLAPAggregation defaultAggregation;
	/**
	 * Set by setResetLevels and cleared at the start of resetLevels, so a pending level reset runs
	 * only once.
	 */
	private boolean resetAggregationLevels;
	/**
	 * Re-entry guard: while true, resetAggregationTables returns at once without doing anything.
	 */
	private boolean resettingAggregationTables;
	private List coalescedAggregations;
	/**
	 * True once the added or dropped list is requested, or when set explicitly; while true,
	 * createOLAPAggregation also records each new aggregation in addedAggregations.
	 */
	private boolean aggregationTuning;

	/**
	 * Constructor that has the input OLAPCube
	 * 
	 * @param inputOwningCube
	 *            The OLAPCube that the data elements will belong to
	 */
	AggregationSet(OLAPCube inputOwningCube) {
		// Package-private, so the owning cube creates its set. Every list starts null and is built
		// lazily on first use.
		owningCube = inputOwningCube;
		resettingAggregationTables = false;
		aggregationTuning = false;
	}

	/**
	 * Records that aggregation is stored on table. The getAggregationsByTable call builds the map
	 * and guarantees an entry for table, so the get below never returns null. An aggregation
	 * already listed is not added twice, and the write goes through getTheList, the way every
	 * unmodifiable list in this class is changed.
	 */
	void addAggregationByTable(OLAPAggregation aggregation,
			AggregationTable table) throws OLAPException {
		getAggregationsByTable(table);
		OLAPList aggregationTables = (OLAPList) aggregationsByTable.get(table);
		if (aggregationTables.indexOf(aggregation) < 0) {
			aggregationTables.getTheList().add(aggregation);
		}
	}

	/**
	 * Refills the existing tables list in place with the distinct aggregation tables of the stored
	 * aggregations, walking them last to first, so a table with no stored aggregation left drops
	 * out. Unlike getTables it neither skips a null table nor checks aggregate columns.
	 */
	void cleanseTables() throws OLAPException {
		if (tables == null) {
			getTables();
		}
		if (storedAggregations == null) {
			getStoredAggregations();
		}
		List javaTables = tables.getTheList();
		javaTables.clear();
		for (int i = storedAggregations.size() - 1; i >= 0; i--) {
			OLAPAggregation aggregation = (OLAPAggregation) storedAggregations.get(i);
			AggregationTable table = aggregation.getAggregationTable();
			if (!javaTables.contains(table)) {
				javaTables.add(table);
			}
		}
	}

	/**
	 * Create a OLAPAggregation object for this AggregationSet. This method adds
	 * the newly created OLAPAggregation to the list of aggregations owned by
	 * this cube
	 * 
	 * @return A newly created OLAPAggregation owned by this cube.
	 * @exception OLAPException
	 *                An OLAPException is thrown if the OLAPAggregation cannot
	 *                be created
	 */
	public OLAPAggregation createOLAPAggregation() throws OLAPException {
		OLAPAggregation olapAggregation = new OLAPAggregation();

		if (aggregations == null) {
			getAggregations();
		}

		olapAggregation.setAggregationSet(this);
		olapAggregation.setOwningCube(owningCube);
		// The new aggregation is appended after any NWAY already at index 0.
		aggregations.add(olapAggregation);

		// In tuning mode the new aggregation is also recorded as an addition; getAddedAggregations
		// throws IllegalStateException if the cube does not physically exist.
		if (isAggregationTuning()) {
			getAddedAggregations();
			addedAggregations.getTheList().add(olapAggregation);
		}

		return olapAggregation;
	}

	/**
	 * Wraps one loaded metadata Aggregation. Unlike the public overload, it adds nothing to
	 * aggregations or addedAggregations and leaves placement to getAggregations.
	 */
	private OLAPAggregation createOLAPAggregation(Aggregation inputJomaAggregation) throws OLAPException {
		OLAPAggregation olapAggregation = new OLAPAggregation(inputJomaAggregation, owningCube);
		olapAggregation.setAggregationSet(this);

		return olapAggregation;
	}

	/**
	 * Removes the aggregation only from the master list; this method does not touch the derived
	 * lists.
	 */
	void delete(OLAPAggregation deleteAggregation) throws OLAPException {
		if (aggregations == null) {
			getAggregations();
		}

		aggregations.remove(deleteAggregation);
	}

	/**
	 * Return the OLAPCube that has this AggregationSet.
	 * 
	 * @return The OLAPCube that owns this AggregationSet
	 */
	public OLAPCube getOwningCube() {
		return owningCube;
	}

	/**
	 * Generates the SAS code for the OLAPAggregation Set.
	 * 
	 * @return The SAS code for the OLAPAggregation Set.
	 */
	StringBuffer generateCode() throws OLAPException {
		// Pending level fixes run first, so the code reflects the current dimensions; resetLevels
		// may delete aggregations whose levels are gone.
		if (resetAggregationLevels) {
			resetLevels();
		}

		StringBuffer aggregationStatements = new StringBuffer();

		if (aggregations == null) {
			getAggregations();
		}

		// A newline goes before the first statement and between statements, but not after the
		// last; with no aggregations the buffer stays empty. E.g. three aggregations give newline,
		// A, newline, B, newline, C.
		int size = aggregations.size();
		for (int i = 0; i < size; i++) {
			if (i == 0) {
				aggregationStatements.append(ModelUtilities.newline);
			}

			OLAPAggregation aggregation = (OLAPAggregation) aggregations.get(i);
			aggregationStatements.append(aggregation.generateCode());

			if (i < size - 1) {
				aggregationStatements.append(ModelUtilities.newline);
			}
		}

		return aggregationStatements;
	}

	/**
	 * Generates the PROC OLAP code for coalescing the aggregations.
	 * 
	 * @param saveProcCode
	 *            A boolean indicating if the code for saving the cube should be
	 *            generated.
	 * @return The SAS code for the OLAPAggregation Set.
	 */
	public StringBuffer generateCoalesceCode(boolean saveProcCode) throws OLAPException {
		StringBuffer aggregationStatements = new StringBuffer();

		// Builds one statement: the cube header, the COALESCE_AGGREGATIONS option, then each
		// performance option only when the cube marks it changed and it has a value, closed by
		// ';'. The metadata server statement and RUN follow.
		aggregationStatements.append("OPTIONS VALIDVARNAME=ANY;").append(ModelUtilities.newline);
		aggregationStatements.append( owningCube.generateCodeProcOlapCubeEquals(owningCube.getFolder(), false).append(ModelUtilities.newline));
		aggregationStatements.append("   COALESCE_AGGREGATIONS ").append(ModelUtilities.newline);
		Integer concurrent = owningCube.getPerformanceOptionConcurrent();
		// Both tests are needed: an option marked changed but with a null value is left out, so no
		// empty assignment is written.
		if (owningCube.changedPerformanceConcurrent && concurrent != null) {
			aggregationStatements
				.append("   CONCURRENT             = ")
				.append(concurrent)
				.append(ModelUtilities.newline);
		}
		
		Integer indexsortsize = owningCube.getPerformanceOptionIndexSortSize();
		if (owningCube.changedPerformanceIndexSortSize && indexsortsize != null) {
			aggregationStatements
				.append("   INDEXSORTSIZE          = ")
				.append(indexsortsize)
				.append(ModelUtilities.newline);
		}

		Integer maxthreads = owningCube.getPerformanceOptionMaxThreads();
		if (owningCube.changedPerformanceMaxThreads && maxthreads != null) {
			aggregationStatements
				.append("   MAXTHREADS             = ")
				.append(maxthreads)
				.append(ModelUtilities.newline);
		}
		
		aggregationStatements
			.append(";")
			.append(ModelUtilities.newline)
			.append(ModelUtilities.newline);
		
		aggregationStatements.append(owningCube.generateCodeMetasrvStatement(
				owningCube.getAssociatedOLAPSchema(), saveProcCode));
		
		aggregationStatements
			.append(ModelUtilities.newline)
			.append("   RUN;");
		
		return aggregationStatements;
	}

	/**
	 * Return the list of OLAPAggregations that will be added to a cube that has
	 * a PhysicalCubeName.
	 * 
	 * @return A list of OLAPAggregations that will be added to a cube that has
	 *         a PhysicalCubeName.
	 */
	public OLAPList getAddedAggregations() {
		// Valid only once the cube physically exists.
		if (!owningCube.physicallyExists()) {
			throw new IllegalStateException("Illegal use of the "
					+ "getAddAggregations() method.  The physical cube must "
					+ "exist.");
		}

		// The first call creates the list and turns tuning mode on as a side effect, so later
		// createOLAPAggregation calls are recorded here.
		if (addedAggregations == null) {
			addedAggregations = new OLAPList(OLAPAggregation.class);
			aggregationTuning = true;
			addedAggregations.setModifiable(false);
		}

		return addedAggregations;
	}

	/**
	 * Get the OLAPAggregation that has the input name.
	 * 
	 * @param inputName
	 *            The name of the OLAPAggregation to return
	 * @return The OLAPAggregation that has the input name.
	 */
	public OLAPAggregation getAggregation(String inputName) throws OLAPException {
		OLAPAggregation aggregation = null;
		
		if (aggregations == null) {
			getAggregations();
		}
		
		// Scans last to first and stops at the first name that matches ignoring case; e.g. 'sales'
		// finds 'Sales'. If names repeat, the one nearest the end wins, and null is returned when
		// none matches.
		for (int i = aggregations.size() - 1; i >= 0 & aggregation == null; i--) {
			aggregation = (OLAPAggregation) aggregations.get(i);
			if (!aggregation.getName().equalsIgnoreCase(inputName)) {
				aggregation = null;
			}
		}

		return aggregation;
	}

	/**
	 * Return the list of OLAPAggregations that belong to this
	 * AggregationSet.
	 * 
	 * @return A list of OLAPAggregations that belong to this
	 *         AggregationSet
	 */
	public OLAPList getAggregations() throws OLAPException {
		try {
			if (aggregations == null) {
				aggregations = new OLAPList(OLAPAggregation.class);

				// A cube with no metadata object yet gets an empty list.
				if (owningCube.metadataObject != null) {
					Cube cube = (Cube) owningCube.metadataObject;
					AssociationList jomaAggregations = cube.getAggregations(false);
					int size = jomaAggregations.size();
					
					for (int i = 0; i < size; i++) {
						Aggregation jomaAggregation = (Aggregation) jomaAggregations.elementAt(i);
						OLAPAggregation olapAggregation = createOLAPAggregation(jomaAggregation);
						// The NWAY aggregation is inserted at index 0 and becomes the default, so
						// readers that only check index 0 find it. Its level list is locked as
						// unmodifiable.
						if (olapAggregation.isNway()) {
							aggregations.add(0, olapAggregation);
							defaultAggregation = olapAggregation;
							
							OLAPList nwayLevels = defaultAggregation.getLevels();
							nwayLevels.setModifiable(false);
						} else {
							aggregations.add(olapAggregation);
						}
					}
				}
			}

			// Runs on every call, not only the first. An existing cube with no NWAY records the
			// NWAY as off; with index 0 not an NWAY, setNwayGenerated(false) only stores the flag,
			// but it throws for a classic load table set.
			if (defaultAggregation == null & owningCube.isNewObject() == false) {
				setNwayGenerated(false);
			}
			
			// An empty list with the NWAY still undecided gets a fresh NWAY aggregation, unless
			// the table set is a classic load. E.g. a new cube's first call creates its default
			// NWAY here.
			if (aggregations.size() == 0 & nwayGenerated == null) {
				if (!owningCube.getTableSet().isLoadClassicSAS()) {
					setNwayGenerated(true);
				}
			}
		} catch (MdException mdError) {
			// Metadata and remote failures both surface as SEVERE OLAPExceptions with the generic
			// message.
			throw new OLAPException(bundle
				.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
		} catch (RemoteException re) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
		}

		return aggregations;
	}

	/**
	 * Return the list of aggregations that are physically stored on the input
	 * aggregationTable.
	 * 
	 * @return The list of aggregations that are physically stored on the input
	 *         aggregationTable.
	 */
	public OLAPList getAggregationsByTable(AggregationTable table) throws OLAPException {
		// Never returns null. An unknown table gets an empty unmodifiable list that is also stored
		// in the map, so later adds through addAggregationByTable land in it.
		if (aggregationsByTable == null) {
			setAggregationsByTable();
		}

		OLAPList tempAggregations = (OLAPList) aggregationsByTable.get(table);
		if (tempAggregations == null) {
			tempAggregations = new OLAPList(OLAPAggregation.class);
			tempAggregations.setModifiable(false);

			aggregationsByTable.put(table, tempAggregations);
		}

		return tempAggregations;
	}

	/**
	 * Created on demand; other methods that write deleteList directly either call this first or
	 * test for null.
	 */
	List getDeleteList() {
		if (deleteList == null) {
			deleteList = new ArrayList();
		}

		return deleteList;
	}

	/**
	 * Return the list of all of the drill paths for the aggregations on this
	 * cube.
	 * 
	 * @return A list of OLAPLists, where each OLAPList represents the drill
	 *         paths for THE OLAPAggregations in the OLAPAggregation list.
	 */
	private List getDrillPaths() throws OLAPException {
		// Reuses one list and clears it on each call, so a caller holding an earlier result sees
		// it change.
		if (drillPaths == null) {
			drillPaths = new ArrayList();
		} else {
			drillPaths.clear();
		}

		boolean foundNway = false;
		OLAPAggregation aggregation;

		if (aggregations == null) {
			getAggregations();
		}

		for (int i = aggregations.size() - 1; i >= 0; i--) {
			aggregation = (OLAPAggregation) aggregations.get(i);
			drillPaths.add(aggregation.getLevels());

			if (aggregation.isNway()) {
				foundNway = true;
			}
		}

		// Without an NWAY aggregation, the full dimension level set is added in its place, so a
		// new path equal to it is still reported as a duplicate.
		if (!foundNway) {
			drillPaths.add(getNwayDrillPathFromDimensionSet());
		}

		return drillPaths;
	}

	/**
	 * Return the list of the current OLAPAggregations for this cube, that will
	 * be automatically coalesced after the aggregations have been generated.
	 * 
	 * @return The list of the current OLAPAggregations for this cube, that will
	 *         be automatically coalesced after the aggregations have been
	 *         generated.
	 */
	public List getCoalescedAggregations() {
		// Created empty on the first call and returned by reference, so changes made by the caller
		// persist.
		if (coalescedAggregations == null) {
			coalescedAggregations = new ArrayList();
		}

		return coalescedAggregations;
	}

	/**
	 * Return the OLAPAggregation that is considered the default aggregation.
	 * 
	 * @return The OLAPAggregation that is considered the default aggregation. A
	 *         null is returned if there is not a default yet.
	 */
	public OLAPAggregation getDefaultAggregation() throws OLAPException {
		// Only index 0 is checked, relying on getAggregations and setNwayGenerated to keep the
		// NWAY first; a non-NWAY at index 0 leaves the result null.
		if (defaultAggregation == null) {
			if (aggregations == null) {
				getAggregations();
			}

			OLAPAggregation aggregation = null;

			if (!aggregations.isEmpty()) {
				aggregation = (OLAPAggregation) aggregations.get(0);
				if (aggregation.isNway()) {
					defaultAggregation = aggregation;
				}
			}
		}

		return defaultAggregation;
	}

	/**
	 * Return the list of OLAPAggregations that will be dropped from a cube that
	 * has a PhysicalCubeName.
	 * 
	 * @return A list of OLAPAggregations that will be dropped from a cube that
	 *         has a PhysicalCubeName.
	 */
	public OLAPList getDroppedAggregations() {
		// Like getAddedAggregations: valid only for a physically existing cube, and the first call
		// turns tuning mode on.
		if (!owningCube.physicallyExists()) {
			throw new IllegalStateException("Illegal use of the "
					+ "getDroppedAggregations() method.  The physical cube must "
					+ "exist.");
		}

		if (droppedAggregations == null) {
			droppedAggregations = new OLAPList(OLAPAggregation.class);
			aggregationTuning = true;
			droppedAggregations.setModifiable(false);
		}

		return droppedAggregations;
	}

	/**
	 * Identity tests that tell which of this set's lists a given OLAPList is.
	 */
	boolean isDropAggregationList(OLAPList inputList) {
		return inputList == droppedAggregations;
	}

	boolean isAddAggregationList(OLAPList inputList) {
		return inputList == addedAggregations;
	}

	boolean isAggregationList(OLAPList inputList) {
		return inputList == aggregations;
	}

	boolean isAggregationTuning() {
		return aggregationTuning;
	}

	/**
	 * Internal method use to indicate that we are in aggregation tuning mode.
	 * 
	 * @param inputAggregationTuning
	 *            A boolean indicating if we are in aggregation tuning mode.
	 */
	public void setIsAggregationTuning(boolean inputAggregationTuning) {
		aggregationTuning = inputAggregationTuning;
	}

	/**
	 * Return the list of OLAPAggregation objects that are generated.
	 * 
	 * @return A list of OLAPAggregation objects that are generated.
	 */
	public OLAPList getGeneratedAggregations() throws OLAPException {
		// Incremental: each call appends MOLAP aggregations not yet listed, putting an NWAY at
		// index 0. This method never removes entries that changed type or left the master list;
		// reset and setNwayGenerated remove entries.
		if (generatedAggregations == null) {
			generatedAggregations = new OLAPList(OLAPAggregation.class);
			generatedAggregations.setModifiable(false);
		}

		if (aggregations == null) {
			getAggregations();
		}

		OLAPAggregation aggregation;
		int size = aggregations.size();

		for (int i = 0; i < size; i++) {
			aggregation = (OLAPAggregation) aggregations.get(i);

			if (aggregation.getType().equals("MOLAP") & generatedAggregations.indexOf(aggregation) < 0) {
				if (aggregation.isNway()) {
					generatedAggregations.getTheList().add(0, aggregation);
				} else {
					generatedAggregations.getTheList().add(aggregation);
				}
			}
		}

		return generatedAggregations;
	}

	/**
	 * Return the LoadTable for the cube.
	 * 
	 * @return The LoadTable for the cube. Returns a null if no load table
	 */
	LoadTable getLoadTable() {
		return loadTable;
	}

	/**
	 * Return the nway drill path
	 * 
	 * @return The nway drill path
	 */
	public OLAPList getNwayDrillPath() throws OLAPException {
		// Prefers the default aggregation's levels via getLevelsForce. With no default, or when
		// its levels are empty, it falls back to every level of every dimension.
		OLAPList nwayDrillPath = null;

		if (defaultAggregation == null) {
			getDefaultAggregation();
		}

		if (defaultAggregation != null) {
			nwayDrillPath = defaultAggregation.getLevelsForce();
		}

		if (nwayDrillPath == null || nwayDrillPath.isEmpty()) {
			nwayDrillPath = getNwayDrillPathFromDimensionSet();
		}

		return nwayDrillPath;
	}

	/**
	 * Builds a fresh unmodifiable list of every level in the dimension set's level map, dimension
	 * by dimension, in the map's iteration order.
	 */
	OLAPList getNwayDrillPathFromDimensionSet() throws OLAPException {
		OLAPList nwayDrillPath = new OLAPList(OLAPLevel.class);
		DimensionSet dimensionSet = owningCube.getDimensionSet();
		Map levels = dimensionSet.getLevels();
		Iterator i = levels.values().iterator();

		while (i.hasNext()) {
			List listOfLevels = (List) i.next();
			int size = listOfLevels.size();
			
			for (int t = 0; t < size; t++) {
				nwayDrillPath.add(listOfLevels.get(t));
			}
		}

		nwayDrillPath.setModifiable(false);
		return nwayDrillPath;
	}

	/**
	 * Return the list of OLAPAggregation objects that have performance
	 * options.
	 * 
	 * @return A list of OLAPAggregation objects that have performance
	 *         options.
	 */
	public OLAPList getPerformanceAggregations() throws OLAPException {
		// Unlike the other derived lists, this one is kept in sync both ways: it adds aggregations
		// that gained performance options and drops ones that lost them. Aggregations no longer in
		// the master list are not removed.
		if (performanceAggregations == null) {
			performanceAggregations = new OLAPList(OLAPAggregation.class);
			performanceAggregations.setModifiable(false);
		}

		if (aggregations == null) {
			getAggregations();
		}

		for (int i = 0; i < aggregations.size(); i++) {
			OLAPAggregation aggregation = (OLAPAggregation) aggregations.get(i);
			boolean hasPerformanceOptions = aggregation.hasPerformanceOptions();

			if (hasPerformanceOptions & performanceAggregations.indexOf(aggregation) < 0) {
				performanceAggregations.getTheList().add(aggregation);
			} else if (!hasPerformanceOptions & performanceAggregations.indexOf(aggregation) >= 0) {
				performanceAggregations.getTheList().remove(aggregation);
			}
		}

		return performanceAggregations;
	}
	
	/*  Return a map of all of generated aggregations per number of racks */
	public Map getRacksPerAggregation() throws OLAPException {
		// Groups generated aggregations by rack count, keyed by the count as a string; null counts
		// and counts of 1 or less are left out. E.g. racks 2, 3, 2, 1 for a, b, c, d give {"2":
		// [a, c], "3": [b]}.
		OLAPList allAggregations = owningCube.getAggregationSet().getGeneratedAggregations();
		
		int size;
		int j;
		Map racksPerAggregation = new HashMap();
		
		size = allAggregations.size();
		
		for (j = 0; j < size; j++) {
			OLAPAggregation aggregation = (OLAPAggregation) allAggregations.get(j); 
			Integer racksNumber = aggregation.getNumberOfRacks();
			
			if (racksNumber != null) {
				String racks = racksNumber.toString();
				
				if (racksNumber.intValue() > 1) {
					if (!racksPerAggregation.containsKey(racks)) {
						List newRack = new ArrayList();
						newRack.add(aggregation);
						racksPerAggregation.put(racks, newRack);
					} else {
						List newRack = (List) racksPerAggregation.get(racks);
						newRack.add(aggregation);
					}
				}
			}
		}
		
		return racksPerAggregation;
	}

	/**
	 * Return the list of OLAPAggregation objects that are stored.
	 * 
	 * @return A list of OLAPAggregation objects that are stored.
	 */
	public OLAPList getStoredAggregations() throws OLAPException {
		// Same incremental rule as the generated list, for type ROLAP. Entries are only appended
		// here, so the NWAY reaches index 0 only through setNwayGenerated.
		if (storedAggregations == null) {
			storedAggregations = new OLAPList(OLAPAggregation.class);
			storedAggregations.setModifiable(false);
		}

		if (aggregations == null) {
			getAggregations();
		}

		int size = aggregations.size();
		for (int i = 0; i < size; i++) {
			OLAPAggregation aggregation = (OLAPAggregation) aggregations.get(i);

			if (aggregation.getType().equals("ROLAP")) {
				if (storedAggregations.indexOf(aggregation) < 0) {
					storedAggregations.getTheList().add(aggregation);
				}
			}
		}

		return storedAggregations;
	}

	/**
	 * Return the list of OLAPAggregation.AggregationTable objects for the cube.
	 * 
	 * @return The list of OLAPAggregation.AggregationTable objects for the
	 *         cube.
	 */
	public OLAPList getTables() throws OLAPException {
		// Built once. Later calls return the cached list until reset, resetStoredAggregations,
		// cleanseTables or resetAggregationTables empties or refills it.
		if (tables == null) {
			tables = new OLAPList(AggregationTable.class);

			int i;

			if (storedAggregations == null) {
				getStoredAggregations();
			}

			// Aggregate columns are checked only when the cube's load table has a physical table;
			// otherwise every non-null table is kept.
			boolean checkColumns = false;
			LoadTable loadtable = owningCube.getTableSet().getLoadTable();
			if (loadtable != null) {
				PhysicalTable physicalLoadTable = loadtable.getTable();
				checkColumns = physicalLoadTable != null;
			}

			OLAPAggregation aggregation;
			AggregationTable table;
			int size = storedAggregations.size();
			for (i = 0; i < size; i++) {
				aggregation = (OLAPAggregation) storedAggregations.get(i);
				table = aggregation.getAggregationTable();
				boolean columnsOK = true;
				if (table != null && checkColumns) {
					columnsOK = table.hasValidAggregateColumns();
				}
				// Tables with invalid aggregate columns are left out, and each table appears once
				// even if several stored aggregations use it.
				if (table != null && tables.indexOf(table) < 0 && columnsOK) {
					tables.add(table);
				}
			}
		}

		return tables;
	}

	/**
	 * Indicates if the OLAPCube has stored aggregations.
	 * 
	 * @return Indicates if the OLAPCube has stored aggregations.
	 */
	public Boolean hasStoredAggregations() throws OLAPException {
		// Computed once, and only for an existing cube. A classic load table set always counts as
		// having stored aggregations; otherwise the stored list decides. A new cube with no value
		// set gets null.
		if (hasStoredAggregations == null & owningCube.isNewObject() == false) {
			TableSet tableSet = owningCube.getTableSet();

			if (tableSet.isLoadClassicSAS()) {
				hasStoredAggregations = true;
			} else {
				if (storedAggregations == null) {
					getStoredAggregations();
				}
	
				if (storedAggregations.size() > 0) {
					hasStoredAggregations = true;
				} else {
					hasStoredAggregations = false;
				}
			}
		}
		
		return hasStoredAggregations;
	}

	/**
	 * Indicates if the nway summary has been generated by default
	 * 
	 * @return A boolean indicating if the NWAY summary is generated by default
	 */
	public boolean isNWAYGenerated() throws OLAPException {
		// With no cached value, reads the cube's properties. No properties means generate;
		// otherwise a NO_NWAY property whose default value is NO, ignoring case, means generate,
		// and the loop stops at the first such match. E.g. NO_NWAY=YES gives false. The answer is
		// stored through setNwayGenerated, which also adds or removes the NWAY aggregation.
		boolean generate = false;

		if (nwayGenerated == null) {
			try {
				Cube jomaCube = (Cube) owningCube.metadataObject;
				AssociationList properties = jomaCube.getProperties(false);
				if (properties.size() == 0) {
					generate = true;
				}

				Property property;
				for (int i = properties.size() - 1; i >= 0 & !generate; i--) {
					property = (Property) properties.elementAt(i);
					if (property.getPropertyName().equalsIgnoreCase("NO_NWAY")) {
						generate = property.getDefaultValue()
								.equalsIgnoreCase("NO");
					}
				}

				setNwayGenerated(generate);
			} catch (MdException mdError) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
			} catch (RemoteException re) {
				// If the handler returns instead of throwing, nwayGenerated stays null and the
				// value found so far is returned, so the next call reads the properties again.
				Workspace.handleRemoteException(re);
			}
		} else {
			generate = nwayGenerated.booleanValue();
		}

		return generate;
	}

	public boolean isResetLevels() {
		return resetAggregationLevels;
	}

	/**
	 * Removes aggregation from the list of every table except inputTable, leaving it listed only
	 * under the table it now belongs to. The loop visits every table in tables, which must already
	 * be loaded.
	 */
	void removeFromAggregationByTables(OLAPAggregation aggregation,
			AggregationTable inputTable) throws OLAPException {
		AggregationTable aggregationTable;
		OLAPList tempAggregations;
		boolean found = false;
		
		for (
			int i = 0, size = tables.size(); 
				i < size & !found; 
				i++) {
			aggregationTable = (AggregationTable) tables.get(i);
			
			if (aggregationTable != inputTable) {
				getAggregationsByTable(aggregationTable);
				tempAggregations = (OLAPList) aggregationsByTable.get(aggregationTable);
				
				tempAggregations.getTheList().remove(aggregation);
			}
		}
	}

	/**
	 * Deletes each stored aggregation on inputTable and remembers it in autoDeletedAggregations,
	 * so resetAggregationTables can add it back if the table later adds cleanly.
	 */
	private void removeInvalidAggregations(AggregationTable inputTable) throws OLAPException {
		if (storedAggregations == null) {
			getStoredAggregations();
		}
		
		for (int i = storedAggregations.size() - 1; i >= 0; i--) {
			OLAPAggregation aggregation = (OLAPAggregation) storedAggregations.get(i);
			AggregationTable table = aggregation.getAggregationTable();
			if (table.equals(inputTable)) {
				aggregation.delete();
				if (autoDeletedAggregations == null) {
					autoDeletedAggregations = new ArrayList();
				}
				autoDeletedAggregations.add(aggregation);
			}
		}
	}

	/**
	 * Empties the set for a rebuild. The metadata of every aggregation that already exists is
	 * queued on deleteList, and each cached list is emptied in place, so references held elsewhere
	 * see the change. The default assigned in the loop is cleared right after, so
	 * setNwayGenerated(true) always creates a fresh NWAY.
	 */
	public void reset() throws OLAPException {
		if (aggregations == null) {
			getAggregations();
		}

		for (int i = aggregations.size() - 1; i >= 0; i--) {
			OLAPAggregation aggregation = (OLAPAggregation) aggregations.get(i);

			if (aggregation.isNway()) {
				defaultAggregation = aggregation;
			}

			if (!aggregation.isNewObject()) {
				if (deleteList == null) {
					deleteList = new ArrayList();
				}

				deleteList.add(aggregation.metadataObject);
			}
		}

		aggregations.clear();
		defaultAggregation = null;

		if (aggregationsByTable != null) {
			aggregationsByTable.clear();
		}

		if (drillPaths != null) {
			drillPaths.clear();
		}

		if (generatedAggregations != null) {
			generatedAggregations.getTheList().clear();
		}

		if (performanceAggregations != null) {
			performanceAggregations.getTheList().clear();
		}

		if (storedAggregations != null) {
			storedAggregations.getTheList().clear();
		}

		if (tables != null) {
			tables.clear();
		}

		setNwayGenerated(true);
	}

	/**
	 * Revalidates every table. Each table is copied out, its column flag set to null, and re-added
	 * to tables; a table whose add throws IllegalArgumentException has its stored aggregations
	 * deleted and is recorded. A second pass retries every recorded table, from this or an earlier
	 * call, that is not yet back in tables. If the add now works, its auto-deleted aggregations
	 * are added again; a table that still fails is flagged false.
	 */
	void resetAggregationTables() throws OLAPException {
		if (!resettingAggregationTables) {
			resettingAggregationTables = true;
			AggregationTable table;
			List tempTables = new ArrayList();

			if (tables == null) {
				getTables();
			}

			int size = tables.size();
			for (int i = 0; i < size; i++) {
				table = (AggregationTable) tables.get(i);
				tempTables.add(table);
				table.setValidAggregateColumns(null);
			}

			// The list object is kept and refilled, so callers holding tables see the result.
			tables.clear();

			size = tempTables.size();
			for (int i = 0; i < size; i++) {
				table = (AggregationTable) tempTables.get(i);
				try {
					tables.add(table);
				} catch (IllegalArgumentException error) {
					removeInvalidAggregations(table);

					if (autoDeletedAggregationTables == null) {
						autoDeletedAggregationTables = new ArrayList();
					}

					autoDeletedAggregationTables.add(table);
				}
			}

			if (autoDeletedAggregationTables != null) {
				for (int i = autoDeletedAggregationTables.size() - 1; i >= 0; i--) {
					table = (AggregationTable) autoDeletedAggregationTables.get(i);
					if (!tables.contains(table)) {
						try {
							table.setValidAggregateColumns(null);
							tables.add(table);
							if (autoDeletedAggregations != null) {
								OLAPAggregation aggregation;
								for (int j = autoDeletedAggregations.size() - 1; j >= 0; j--) {
									aggregation = (OLAPAggregation) autoDeletedAggregations.get(j);
									AggregationTable tempTable = aggregation.getAggregationTable();
									if (tempTable.equals(table)) {
										aggregation.add();
									}
								}
							}
						} catch (IllegalArgumentException error) {
							table.setValidAggregateColumns(false);
						}
					}
				}
			}

			resettingAggregationTables = false;
		}
	}

	/**
	 * Only for an NWAY aggregation: its levels are replaced with every level of every cube
	 * dimension, in dimension order. Other aggregations are left alone.
	 */
	private void resetDefaultLevels(OLAPAggregation aggregation) throws OLAPException {
		if (aggregation.isNway()) {
			DimensionSet dimensionSet = owningCube.getDimensionSet();

			OLAPList aggregationLevels = aggregation.getLevels();
			aggregationLevels.setModifiable(false);
			aggregationLevels.getTheList().clear();
			List allDimensions = dimensionSet.getAllCubeDimensions();
			int iSize = allDimensions.size();
			
			for (int i = 0; i < iSize; i++) {
				OLAPDimension dimension = (OLAPDimension) allDimensions.get(i);
				OLAPList dimensionLevels = dimension.getLevels();
				int jSize = dimensionLevels.size();
				
				for (int j = 0; j < jSize; j++) {
					aggregationLevels.getTheList().add(dimensionLevels.get(j));
				}
			}
		}
	}

	/**
	 * Applies a pending level reset once; the flag is cleared first, so a nested call does
	 * nothing. Index 0 is rebuilt from the dimensions if it is the NWAY, otherwise pruned like the
	 * rest. The other aggregations are then pruned last to first and have their verified and
	 * hierarchy levels reset, and finally each table recomputes its possible levels.
	 */
	public void resetLevels() throws OLAPException {
		if (resetAggregationLevels) {
			resetAggregationLevels = false;

			if (aggregations == null) {
				getAggregations();
			}

			if (!aggregations.isEmpty()) {
				OLAPAggregation aggregation = (OLAPAggregation) aggregations.get(0);

				if (aggregation.isNway()) {
					resetDefaultLevels(aggregation);
				} else {
					resetLevels(aggregation);
				}

				aggregation.resetVerifiedLevels();

				for (int i = aggregations.size() - 1; i >= 1; i--) {
					aggregation = (OLAPAggregation) aggregations.get(i);
					resetLevels(aggregation);
					aggregation.resetVerifiedLevels();
					aggregation.resetHierarchyLevels();
				}
			}

			if (tables == null) {
				getTables();
			}

			for (int i = tables.size() - 1; i >= 0; i--) {
				AggregationTable table = (AggregationTable) tables.get(i);
				table.resetPossibleLevels();
			}
		}
	}

	/**
	 * Drops each level that is no longer in any dimension's level list. An aggregation left with
	 * no levels, or whose path then fails verifyDrillPath or verifyDuplicated, is deleted. E.g.
	 * levels [Year, Month], after Month leaves its dimension, become [Year] and are checked again.
	 */
	private void resetLevels(OLAPAggregation aggregation) throws OLAPException {
		OLAPList aggregationLevels = aggregation.getLevels();
		OLAPLevel level;
		boolean found;

		DimensionSet dimensionSet = owningCube.getDimensionSet();

		Map dimensionLevels = dimensionSet.getLevels();
		List listOfLevels;
		Iterator values;
		for (int i = aggregationLevels.size() - 1; i >= 0; i--) {
			found = false;
			level = (OLAPLevel) aggregationLevels.get(i);

			values = dimensionLevels.values().iterator();

			while (values.hasNext() & !found) {
				listOfLevels = (List) values.next();
				if (listOfLevels != null) {
					if (listOfLevels.contains(level)) {
						found = true;
					}
				}
			}

			if (!found) {
				aggregationLevels.getTheList().remove(level);
			}
		}

		if (aggregationLevels.isEmpty()) {
			aggregation.delete();
		} else {
			try {
				aggregation.verifyDrillPath();
				aggregation.verifyDuplicated();
			} catch (OLAPException olapError) {
				aggregation.delete();
			}
		}
	}

	/**
	 * Deletes every stored aggregation, then empties the per-table map, the drill paths and the
	 * tables list. getDrillPaths and getTables build their lists if needed before those are
	 * cleared.
	 */
	public void resetStoredAggregations() throws OLAPException {
		if (storedAggregations == null) {
			getStoredAggregations();
		}

		for (int i = storedAggregations.size() - 1; i >= 0; i--) {
			OLAPAggregation aggregation = (OLAPAggregation) storedAggregations.get(i);
			aggregation.delete();
		}

		if (aggregationsByTable != null) {
			aggregationsByTable.clear();
		}

		getDrillPaths().clear();
		getTables().clear();
	}

	/**
	 * Method to set the aggregationsByTable HashMap.
	 */
	private void setAggregationsByTable() throws OLAPException {
		// Groups the stored aggregations by table, in stored-list order. It runs only while the
		// map is null, and an aggregation with a null table is grouped under the null key.
		AggregationTable aggregationTable;

		if (aggregationsByTable == null) {
			aggregationsByTable = new HashMap();

			if (storedAggregations == null) {
				getStoredAggregations();
			}

			OLAPAggregation aggregation;
			OLAPList tempAggregationsByTable;
			int size = storedAggregations.size();

			for (int i = 0; i < size; i++) {
				aggregation = (OLAPAggregation) storedAggregations.get(i);

				aggregationTable = aggregation.getAggregationTable();

				tempAggregationsByTable = (OLAPList) aggregationsByTable.get(aggregationTable);

				if (tempAggregationsByTable == null) {
					tempAggregationsByTable = new OLAPList(OLAPAggregation.class);
					tempAggregationsByTable.setModifiable(false);
					tempAggregationsByTable.getTheList().add(aggregation);
					aggregationsByTable.put(aggregationTable, tempAggregationsByTable);
				} else {
					tempAggregationsByTable.getTheList().add(aggregation);
				}
			}
		}
	}

	/**
	 * Set the indicator of whether the cube has any stored aggregations.
	 * 
	 * @param hasAggregations
	 *            A boolean indicating whether the cube has any stored
	 *            aggregations.
	 */
	public void setHasStoredAggregations(boolean hasAggregations) throws OLAPException {
		// A classic load table set always forces true. Otherwise the value is stored, and the
		// measures are updated only when a value was already present: synchRolap for true, autoAdd
		// for false. The first assignment changes no measures.
		TableSet tableSet = owningCube.getTableSet();
		
		if (tableSet.isLoadClassicSAS()) {
			hasStoredAggregations = true;
		} else {
			boolean isInitialized = (hasStoredAggregations != null);
	
			hasStoredAggregations = hasAggregations;
			
			if (isInitialized) {
				MeasureSet measureSet = owningCube.getMeasureSet();
				if (hasAggregations) {
					measureSet.synchRolap();
				} else {
					measureSet.autoAdd();
				}
			}
		}
	}

	/**
	 * Set the load table for the cube.
	 */
	void setLoadTable(LoadTable inputLoadTable) {
		loadTable = inputLoadTable;
	}

	/**
	 * The NWAY summary generated can be explicitly set.
	 * 
	 * @param inputNwayGenerated
	 *            A boolean indicating if the NWAY summary should be generated
	 *            by default
	 */
	public void setNwayGenerated(boolean inputNwayGenerated) throws OLAPException {
		// Turns the NWAY aggregation on or off and stores the choice. A classic load table set
		// must have a load table and cannot turn the NWAY off.
		TableSet tableSet = owningCube.getTableSet();
		boolean isClassicSAS = tableSet.isLoadClassicSAS();

		if (isClassicSAS) {
			if (loadTable == null) {
				loadTable = tableSet.getLoadTable();
			}
			if (loadTable == null) {
				throw new IllegalStateException("The input type is fully summarized.  The load table needs to be set before setting that the NWAY is generated.");
			}

			if (!inputNwayGenerated) {
				throw new OLAPException(bundle.getString("OLAPAggregation.CannotTurnOffNWAY.txt"), OLAPException.ERROR);
			}
		}

	    // All three lists are loaded first because both branches below edit them through
	    // getTheList.
	    if (aggregations == null) {
	    	getAggregations();
	    }
		if (storedAggregations == null) {
			getStoredAggregations();
		}
		if (generatedAggregations == null) {
			getGeneratedAggregations();
		}

		// The candidate is the known default, else whatever sits at index 0, which may not be an
		// NWAY.
		OLAPAggregation aggregation = defaultAggregation;

		if (aggregation == null & aggregations.size() > 0) {
			aggregation = (OLAPAggregation) aggregations.get(0);
		}

		if (inputNwayGenerated) {
			// if there is no default aggregation, create a new one
			if (aggregation == null) {
				// The public create appends to aggregations, and to addedAggregations in tuning
				// mode; the aggregation is moved to index 0 further down. For classic loads the
				// default is tied to the aggregation table of the load table's physical table.
				aggregation = createOLAPAggregation();
				aggregation.setName(bundle.getString("OLAPAggregation.DefaultNway.Name.txt"));
				aggregation.setIsNway(true);
				resetDefaultLevels(aggregation);
				defaultAggregation = aggregation;
				defaultAggregation.resetVerifiedLevels();
			
				if (isClassicSAS) {
					if (loadTable == null) {
						loadTable = tableSet.getLoadTable();
					}
					
					AggregationTable aggregationTable;
					aggregationTable = tableSet.getAggregationTable(loadTable.getTable());
					defaultAggregation.setAggregationTable(aggregationTable);
				}
			}

			// This aggregation is not the default. Reset the defaultAggregation
			// or create a new default.
			if (aggregation != null && !aggregation.isNway()) {
				// Index 0 holds a non-NWAY. A default turned off earlier is put back and taken off
				// deleteList; otherwise a new NWAY is created. The non-NWAY stays in the list.
				if (defaultAggregation != null) {
					// If the defaultAggregation is not in the list of
					// aggregations, add it.
					if (aggregations.indexOf(defaultAggregation) < 0) {
						aggregations.add(0, defaultAggregation);

						Aggregation jomaAggregation = (Aggregation) defaultAggregation.metadataObject;
						deleteList.remove(jomaAggregation);
					}
				} else {
					// Create a new default aggregation
					defaultAggregation = createOLAPAggregation();
					defaultAggregation.setName(bundle.getString("OLAPAggregation.DefaultNway.Name.txt"));
					defaultAggregation.setIsNway(true);
					resetDefaultLevels(defaultAggregation);
					defaultAggregation.resetVerifiedLevels();
				}
			} else {
				// The candidate is already an NWAY, so it becomes the default and its metadata is
				// taken off deleteList.
				defaultAggregation = aggregation;
				getDeleteList().remove(defaultAggregation.metadataObject);
			}

			// Removing and then inserting keeps the NWAY at index 0 exactly once.
			aggregations.getTheList().remove(defaultAggregation);
			aggregations.getTheList().add(0, defaultAggregation);

			// The same move is made in the generated list when the NWAY has no aggregation table,
			// else in the stored list.
			AggregationTable table = defaultAggregation.hiddenGetAggregationTable();
			if (table == null) {
				generatedAggregations.getTheList().remove(defaultAggregation);
				generatedAggregations.getTheList().add(0, defaultAggregation);
			} else {
				storedAggregations.getTheList().remove(defaultAggregation);
				storedAggregations.getTheList().add(0, defaultAggregation);
			}

			defaultAggregation.setDeleted(false);
		} else if (aggregation != null && aggregation.isNway()) {
			if (defaultAggregation == null) {
				defaultAggregation = aggregation;
			}

			aggregations.getTheList().remove(aggregation);
			generatedAggregations.getTheList().remove(aggregation);

			getDeleteList();
			if (aggregation.metadataObject != null && !deleteList.contains(aggregation.metadataObject)) {
				deleteList.add(aggregation.metadataObject);
			}

			aggregation.setDeleted(true);
		}

		nwayGenerated = inputNwayGenerated;
	}

	/**
	 * Indicates if you want to reset the levels
	 * 
	 * @param inputResetAggregationLevels
	 *            A boolean indicating if the levels should be reset
	 */
	public void setResetLevels(boolean inputResetAggregationLevels) throws OLAPException {
		// Only records the request and clears each aggregation's verify flag. The level changes
		// happen later in resetLevels, which generateCode and updateMetadata also call. Passing
		// false cancels a pending reset.
		resetAggregationLevels = inputResetAggregationLevels;

		if (resetAggregationLevels) {
			if (aggregations == null) {
				getAggregations();
			}

			OLAPAggregation aggregation;
			for (int i = aggregations.size() - 1; i >= 0; i--) {
				aggregation = (OLAPAggregation) aggregations.get(i);
				aggregation.setVerifyLevels(false);
			}
		}
	}

	/**
	 * Writes each aggregation to metadata. For those with a table, it collects the table's
	 * classifier map and the metadata Level of every level, each once; the caller uses these lists
	 * to decide what metadata to keep.
	 */
	private void updateMetadata(OLAPList inputAggregations, List remainingClassifierMaps, List remainingLevels) throws OLAPException {
		OLAPAggregation aggregation;
		AggregationTable table;

		int size = inputAggregations.size();
		for (int i = 0; i < size; i++) {
			aggregation = (OLAPAggregation) inputAggregations.get(i);
			aggregation.updateMetadata();

			table = aggregation.getAggregationTable();
			if (table != null) {
				 ClassifierMap classifierMap = table.getClassifierMap();
				 if (classifierMap != null && remainingClassifierMaps.indexOf(classifierMap) < 0) {						
					remainingClassifierMaps.add(classifierMap);
				}

				OLAPList levels = aggregation.getLevels();
				OLAPLevel olapLevel;
				Level jomaLevel;
				for (int j = levels.size() - 1; j >= 0; j--) {
					olapLevel = (OLAPLevel) levels.get(j);
					jomaLevel = (Level) olapLevel.metadataObject;
					
					if (remainingLevels.indexOf(jomaLevel) < 0) {
						remainingLevels.add(jomaLevel);
					}
				}
			}
		}
	}

	/**
	 * Feature sources come first, then transformation sources, each taken last to first. So
	 * sources.get(0) is the last feature source, or the last transformation source when there are
	 * no feature sources.
	 */
	private List getSources(FeatureMap featureMap) throws MdException, RemoteException {
		List sources = new ArrayList();
		AssociationList featureSources = featureMap.getFeatureSources();
		AssociationList transformationSources = featureMap.getTransformationSources();

		for (int i = featureSources.size() - 1; i >= 0; i--) {
			sources.add(featureSources.get(i));
		}

		for (int i = transformationSources.size() - 1; i >= 0; i--) {
			sources.add(transformationSources.get(i));
		}

		return sources;
	}
	
	void updateMetadata() throws OLAPException {		
		// Tables are rebuilt from the stored aggregations and pending level fixes are applied
		// before anything is written.
		cleanseTables();
		
		if (resetAggregationLevels) {
			resetLevels();		
		}
		
		List classifierMaps;
		List remainingClassifierMaps = new ArrayList();
		ClassifierMap classifierMap;
		List remainingAggregationTableLevels = new ArrayList();
		Level level;
		
		Cube cube = (Cube) owningCube.metadataObject;
		AssociationList properties = null;
		Property noNway = null;
		try {
			properties = cube.getProperties(false);

			// Looks for the NO_NWAY property by name, last to first; if it is absent, a new one is
			// created and attached to the cube.
			for (
				int i = properties.size() - 1; 
					i >= 0 & noNway == null; 
					i--) {
				Property property = (Property) properties.elementAt(i);
				
				if (property.getName().equals("NO_NWAY")) {
					noNway = property;
				}
			}

			if (noNway == null) {
				noNway = (Property) MetadataTemplate.createMetadata(owningCube.getObjectStore(), "Property", owningCube.getRepositoryShortFQID());
				noNway.setName("NO_NWAY");
				noNway.setPropertyName("NO_NWAY");
				noNway.setDesc("NO_NWAY");
				
				// Servers at version 9200 or above take a SQL type; older ones get an owning type
				// from the cube's option set.
				int metadataVersion = Workspace.getMetadataServerVersionNumber();
				if (metadataVersion >= 9200) { 			
					noNway.setSQLType(OptionSet.OWNING_TYPE_STRING);
				} else {
					OptionSet optionSet = owningCube.getOptionsSet();
					noNway.setOwningType(optionSet.getOwningType(OptionSet.OWNING_TYPE_STRING));
				}

				properties.addElement(noNway);
			}
			
			// The property value is the inverse of the flag: an NWAY that is generated writes NO,
			// otherwise YES, matching how isNWAYGenerated reads it back.
			if (isNWAYGenerated()) {
				noNway.setDefaultValue("NO");
			} else {
				noNway.setDefaultValue("YES");
			}
			
			if (storedAggregations == null) {
				getStoredAggregations();
			}
			
			if (generatedAggregations == null) {
				getGeneratedAggregations();
			}

			// Generated aggregations go before stored ones, and both fill the same lists of
			// classifier maps and levels still in use.
			updateMetadata(generatedAggregations, remainingClassifierMaps, remainingAggregationTableLevels);
			updateMetadata(storedAggregations, remainingClassifierMaps, remainingAggregationTableLevels);
			
			TableSet tableSet = owningCube.getTableSet();
			 classifierMaps = tableSet.getClassifierMaps();

			// Any AGGREGATE classifier map of the table set that no aggregation still uses is
			// deleted together with its source code and feature maps.
			for (
				int i = classifierMaps.size() - 1; 
					i >= 0; 
					i--) {
				 classifierMap = (ClassifierMap) classifierMaps.get(i);
					
				if (
					classifierMap
						.getTransformRole()
							.equalsIgnoreCase("AGGREGATE") &&
					remainingClassifierMaps.indexOf(classifierMap) < 0) {
					MetadataTemplate.deleteMetadata(owningCube.getObjectStore(), classifierMap, "<Templates><SourceCode/><FeatureMaps/></Templates>", bundle.getString("MdException.GenericError.txt"));
				}
			}
		} catch (MdException mdError) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
		} catch (RemoteException re) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
		}

		try {
			// For each level still used by an aggregation table, a feature map whose first source
			// column repeats an earlier one is deleted, so each column maps to the level once.
			// Feature maps with no source count as a null column, so only the first of them is
			// kept.
			for (
				int i = remainingAggregationTableLevels.size() - 1; 
					i >= 0; 
					i--) {
				level = (Level) remainingAggregationTableLevels.get(i);

				AssociationList featureMaps =  level.getTargetFeatureMaps();
				List columnList = new ArrayList();
				
				for (
					int j = featureMaps.size() - 1; 
						j >= 0;
						j--) {
					FeatureMap featureMap = (FeatureMap) featureMaps.elementAt(j);
					List sources = getSources(featureMap);
					
					Column column = null;
					if (sources.size() > 0) {
						column = (Column) sources.get(0);
					}

					if (columnList.indexOf(column) < 0) {
						columnList.add(column);
					} else {
						MetadataTemplate.deleteMetadata(owningCube.getObjectStore(), featureMap, "", bundle.getString("MdException.GenericError.txt"));
					}
				}
			}
		} catch (MdException mdError) {
			throw new OLAPException(bundle
				.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
		} catch (RemoteException re) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
		}
		
		// Drains deleteList last to first, deleting each queued metadata Aggregation with its
		// stored configuration properties and custom associations; null entries are simply
		// dropped.
		for (int i = getDeleteList().size() - 1; i >= 0; i--) {
			Aggregation aggregation = (Aggregation) deleteList.get(i);
			deleteList.remove(aggregation);

			if (aggregation != null) {
				MetadataTemplate.deleteMetadata(owningCube.getObjectStore(),
						aggregation,
						"<Templates><Properties><StoredConfiguration/></Properties><CustomAssociations/></Templates>",
						"");
			}
		}

		if (storedAggregations == null) {
			getStoredAggregations();
		}

		// The cube type follows from the stored list: none makes it MOLAP, any makes it HOLAP.
		if (storedAggregations.isEmpty()) {
			owningCube.setType("MOLAP");
		} else {
			owningCube.setType("HOLAP");
		}
	}

	/**
	 * Rejects an empty path, a null entry, a level listed twice or an entry that is not an
	 * OLAPLevel. It then looks up each level's name in the drill order map: the name must be
	 * present, and at least one level in its list must also be in the path. Every failure is an
	 * ERROR-severity OLAPException.
	 */
	void verifyDrillPath(OLAPList inputDrillPath, String aggregationName) throws OLAPException {
		OLAPLevel level;
		
		DimensionSet dimensionSet = owningCube.getDimensionSet();
		Map drillPathOrder = dimensionSet.getDrillOrder();
		
		String levelName;
		boolean found;
		List levels;
		
		if (inputDrillPath.isEmpty()) {
			throw new OLAPException(bundle.formatString("OLAPAggregation.NoLevels.fmt.txt", aggregationName), OLAPException.ERROR);
		}
		
		for (int i = inputDrillPath.size() - 1; i >= 0; i--) {
			try {
				level = (OLAPLevel) inputDrillPath.get(i);
				
				if (level == null) {
					throw new OLAPException(bundle.formatString("OLAPAggregation.LevelNotNull.fmt.txt", aggregationName), OLAPException.ERROR);
				}
				
				if (inputDrillPath.indexOf(level) != inputDrillPath.lastIndexOf(level)) {
					throw new OLAPException(bundle.formatString("OLAPAggregation.DuplicateLevel.fmt.txt", level.getName(), aggregationName), OLAPException.ERROR);
				}
			} catch (ClassCastException error) {
				throw new OLAPException(bundle.getString("OLAPAggregation.OnlyOLAPLevel.txt"), OLAPException.ERROR);
			}
		}
		
		int iSize = inputDrillPath.size();
		for (int i = 0; i < iSize; i++) {
			level = (OLAPLevel) inputDrillPath.get(i);
			levelName = level.getName();
			// E.g. if Month maps to [Year], a path of [Month] alone fails, while [Year, Month]
			// passes because Year is found.
			levels = (List) drillPathOrder.get(levelName);

			if (levels == null) {
				throw new OLAPException(bundle
					.formatString("OLAPAggregation.DrillOrder.Incorrect.fmt.txt", level.getName()), OLAPException.ERROR);
			}
			
			found = false;
			OLAPLevel validLevel;
			int j = 0;
			int jSize = levels.size();
			for (; j < jSize & !found; j++) {
				validLevel = (OLAPLevel) levels.get(j);
				found = inputDrillPath.contains(validLevel);
			}
			
			if (!found) {
				throw new OLAPException(bundle
					.formatString("OLAPAggregation.DrillOrder.Incorrect.fmt.txt", level.getName()), OLAPException.ERROR);
			}
		}
	}
	
	/**
	 * Both overloads compare only sizes: a path counts as the default when it has as many levels
	 * as the NWAY path.
	 */
	private boolean isDrillPathDefault(OLAPList inputDrillPath) throws OLAPException {
		return getNwayDrillPath().size() == inputDrillPath.size();
	}

	private boolean isDrillPathDefault(int inputDrillPath) throws OLAPException {
		return getNwayDrillPath().size() == inputDrillPath;
	}

	/**
	 * Matches by exact, case-sensitive name, so two different level objects with the same name
	 * count as the same level.
	 */
	private boolean containsLevelName(OLAPList drillPath, String levelName) throws OLAPException {
		for (int k = drillPath.size() - 1; k >= 0; k--) {
			if (((OLAPLevel) drillPath.get(k)).getName().equals(levelName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Rejects a path equal to any other aggregation's path, or to the full level set when no NWAY
	 * exists. The inputDrillPath object itself is skipped, so an aggregation does not match its
	 * own levels. The message names the default drill order when the path has the NWAY's size.
	 */
	void verifyDuplicated(OLAPList inputDrillPath, String aggregationName) throws OLAPException {
		int drillSize;
		int inputDrillSize = inputDrillPath.size();
		
		if (inputDrillPath.indexOf(null) >= 0) {
			throw new OLAPException(bundle.formatString("OLAPAggregation.LevelNotNull.fmt.txt", aggregationName), OLAPException.ERROR);
		}
		
		// Two paths of equal size count as duplicates when every level name of the existing path
		// is also a level name of this path, so order is ignored.
		if (inputDrillSize > 0) {
			for (int i = getDrillPaths().size() - 1; i >= 0; i--) {
				OLAPList drillPath = (OLAPList) drillPaths.get(i);

				if (drillPath != inputDrillPath) {
					// Exact list equality is checked first; the name comparison below handles a
					// different order.
					if (drillPath.equals(inputDrillPath)) {
						if (isDrillPathDefault(inputDrillPath)) {
							throw new OLAPException(bundle.formatString("OLAPAggregation.DefaultDrillOrder.Duplicated.fmt.txt", aggregationName), OLAPException.ERROR);
						} else {
							throw new OLAPException(bundle.getString("OLAPAggregation.DrillOrder.Duplicated.txt"), OLAPException.ERROR);
						}
					} else {
						int existingSize = drillPath.size();
						drillSize = 0;

						if (existingSize == inputDrillSize) {
							for (int j = 0; j < existingSize; j++) {
								OLAPLevel aggrLevel = (OLAPLevel) drillPath.get(j);

								if (containsLevelName(inputDrillPath, aggrLevel.getName())) {
									drillSize++;
								}
							}

							// E.g. existing [Year, Region] against input [Region, Year]: both
							// names are found, so a count of 2 equals the size of 2 and the path
							// is a duplicate.
							if (drillSize == inputDrillSize) {
								if (isDrillPathDefault(inputDrillSize)) {
									throw new OLAPException(bundle.formatString("OLAPAggregation.DefaultDrillOrder.Duplicated.fmt.txt", aggregationName), OLAPException.ERROR);
								} else {
									throw new OLAPException(bundle.getString("OLAPAggregation.DrillOrder.Duplicated.txt"), OLAPException.ERROR);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Collects verification messages from each non-NWAY aggregation, meaning those whose metadata
	 * Nway value is 0, then renames the option properties of stored aggregations.
	 */
	public StringBuffer verifyMetadata() throws OLAPException {
		StringBuffer errorMessage = new StringBuffer();
		if (aggregations == null) {
			getAggregations();
		}

		for (int i = aggregations.size() - 1; i >= 0; i--) {
			OLAPAggregation aggregation = (OLAPAggregation) aggregations.get(i);
			Aggregation jomaAggregation = (Aggregation) aggregation.metadataObject;
			try {
				if (jomaAggregation.getNway() == 0) {
					errorMessage.append(aggregation.verifyMetadata());
				}
			} catch (RemoteException re) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
			}
		}

		if (storedAggregations == null) {
			getStoredAggregations();
		}

		for (int i = storedAggregations.size() - 1; i >= 0; i--) {
			OLAPAggregation olapAggregation = (OLAPAggregation) storedAggregations.get(i);

			Aggregation jomaAggregation = (Aggregation) olapAggregation.metadataObject;

			AssociationList properties = null;
			try {
				properties = jomaAggregation.getProperties(false);
			} catch (MdException error) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error, OLAPException.SEVERE);
			} catch (RemoteException re) {
				Workspace.handleRemoteException(re);
			}

			Property property;
			String jomaPropertyName;
			StringBuffer procPropertyName = new StringBuffer();
			try {
				procPropertyName.append(jomaAggregation.getName()).append("_options");
				StringBuffer newPropertyName = new StringBuffer();
				newPropertyName.append("AggregationTable").append("_options");

				for (int j = properties.size() - 1; j >= 0; j--) {
					property = (Property) properties.get(j);
					jomaPropertyName = property.getPropertyName();

					// A property named <aggregation name>_options or bare _options is renamed to
					// AggregationTable_options in its name, property name and description. E.g.
					// aggregation Agg1 with Agg1_options gets AggregationTable_options.
					if (jomaPropertyName.equals(procPropertyName.toString()) | jomaPropertyName.equals("_options")) {
						property.setName(newPropertyName.toString());
						property.setPropertyName(newPropertyName.toString());
						property.setDesc(newPropertyName.toString());
					}
				}
			} catch (RemoteException re) {
				throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
			}
		}

		return errorMessage;
	}

	/**
	 * Compares names, ignoring case, against every other aggregation in the master list. The
	 * aggregation itself is skipped by identity, so renaming it to its own name in a different
	 * case passes.
	 */
	void verifyUniqueName(OLAPAggregation inputAggregation) throws OLAPException {
		String inputName = inputAggregation.getName();

		if (aggregations == null) {
			getAggregations();
		}

		OLAPAggregation aggregation;

		for (int i = aggregations.size() - 1; i >= 0; i--) {
			aggregation = (OLAPAggregation) aggregations.get(i);
			if (aggregation != inputAggregation && aggregation.getName().equalsIgnoreCase(inputName)) {
				throw new OLAPException(bundle.getString("OLAPAggregation.DuplicateName.txt"), null, OLAPException.ERROR);
			}
		}
	}
}
