package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CalculatedMeasure;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.LogicalColumn;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Measure;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Contains the set of <code>OLAPMeasure</code>s for an <code>OLAPCube</code>.
 */
public class MeasureSet
{
  /** String bundle for this class */
  static WAdminResource bundle;
  /** List of Objects to delete from the metadata repository */
  private java.util.List deleteList;
  /** List of derived OLAPStatistic measures */
  private OLAPList derivedMeasures;
  /** List of group names */
  private OLAPList groupNames;
  /** List of all stored OLAPStatistic measures */
  private OLAPList storedMeasures;
  /** List of all <code>OLAPStatistic</code> measures */
  private OLAPList measures;
  /** List of all <code>OLAPMeasure</code>s that are NUNIQUE */
  private OLAPList nuniqueMeasures;
  /**
   * Flag that indicates whether or not metadata has been created for this
   * <code>MeasureSet</code>.
   */
  private boolean metadataUpdated;
  /** Specifies the <code>OLAPCube</code> that is using this <code>MeasureSet</code> */
  private OLAPCube owningCube;
  /**
   * Contains derived, stored, and aggregate columns for the individual measure
   * groups
   */
  private Map measureLists;
  /**
   * Contains logical columns for the individual measure groups.
   */
  private Map logicalColumns;
  /**
   * List of all measures by column
   */
  private Map measuresByColumn;
  /**
   * Map of NUNIQUE measures and their level
   */
  private Map nuniqueMeasuresByLevelHierarchy;
  /**
   * Specifies whether or not measures and derived statistics should be automatically
   * restored
   */
  private boolean autoRestore;
  /** 
   * Maximum number of <code>OLAPMeasure</code>s that are allowed
   * for an <code>OLAPCube</code>
   */
  public static final int MAXIMUM_MEASURES = 1024;
  /** Indicates the default measure name */
  public final static String MEASURE_DIMENSION_NAME = "Measures";
  /** Indicates whether the rolap table or cube is synching the measures */
  private boolean synching;
  /** Table of measures that are mapped */
  Map mappedMeasures;
  /** Table of measures that are unmapped */
  private OLAPList unmappedMeasures;
  /** The measures dimension */
  private Dimension measuresDimension;
  /** An empty list that can be returned by some of the apis in this class */
  private static final OLAPList emptyList;

  /**
   * The shared emptyList is made unmodifiable once here, so no caller can add to it.
   */
  static
  {
    bundle = new WAdminResource(MeasureSet.class);
    emptyList = new OLAPList(OLAPMeasure.class);
    emptyList.setModifiable(false);
  }

  //===========================================================================
  // Methods
  //===========================================================================

  /**
   * Create an instance of MeasureSet.
   * 
   * @exception OLAPException
   *              OLAPException
   */
  MeasureSet(OLAPCube inputOwningCube) throws OLAPException
  {
    owningCube = inputOwningCube;

    // hasStoredAggregations is a Boolean that may be null; it is forced to false so later checks
    // see a definite value.
    AggregationSet aggregationSet = owningCube.getAggregationSet();
    if (aggregationSet.hasStoredAggregations() == null)
      aggregationSet.setHasStoredAggregations(false);
    
    getMeasures();

    // Populate all of the internal lists (the stored and derived lists)
    // Internal lists are used to more efficiently manage measures and
    // their sort order.
    getStoredMeasures();
    getDerivedMeasures();
    getNUniqueMeasures();
    
    getGroupNames();
    // Pre-builds the per-group stored and derived caches in measureLists for every known group.
    for (int i = groupNames.size() - 1; i >= 0; i--)
    {
      getStoredMeasuresByGroupName((String) groupNames.get(i));
      getDerivedMeasuresByGroupName((String) groupNames.get(i));
    }
    
    // Set after all loading, so autoDelete during construction does not keep auto-deleted copies.
    autoRestore = true;
    synching = false;
  }

  /**
   * Convert the measures contained in the immediate-auto-deleted <code>OLAPList</code>s
   * to the measures list.
   */
  void autoAdd() throws OLAPException
  {
    if (autoRestore == true)
    {
      Iterator i = measureLists.keySet().iterator();
      while (i.hasNext())
      {
        String key = (String) i.next();
        OLAPMeasure measure;
        OLAPList autoDeleted = null;
        // Only the "auto"+groupName lists hold auto-deleted measures; the other keys in
        // measureLists ("stored", "derived", "nunique", "groupNames" and their group variants) are
        // skipped by this substring test. A group name that itself contains "auto" would make its
        // "stored"/"derived" lists match as well.
        if (key.indexOf("auto") < 0)
          continue;
        else
          autoDeleted = (OLAPList) measureLists.get(key);
        // Iterates from the end because measure.add() may remove the measure from this same list.
        for (int j = autoDeleted.size() - 1; j >= 0; j--)
        {
          measure = (OLAPMeasure) autoDeleted.get(j);
          measure.add();
        }
      }
    }
  }

  /**
   * Convert the measures contained in the immediate-auto-deleted <code>OLAPList</code>s
   * to the measures list.
   */
  void autoAdd(String inputGroupName) throws OLAPException
  {
    if (autoRestore == true)
    {
      OLAPList autoDeleted = getAutoDeletedByGroupName(inputGroupName);
      // The auto-deleted list is kept unmodifiable outside this class. It is opened here and
      // closed again at the end of the block, so callers only ever see a read-only view.
      autoDeleted.setModifiable(true);
      if (autoDeleted.isEmpty() == false)
      {
        OLAPList storedByGroupName = (OLAPList) measureLists.get("stored"
              + inputGroupName);
        if (storedByGroupName != null)
        {
          OLAPList possibleDerived = getPossibleDerivedStatisticsByGroupName(inputGroupName);
          if (possibleDerived != null && possibleDerived.size() > 0)
          {
            for (int i = autoDeleted.size() - 1; i >= 0; i--)
            {
              OLAPMeasure measure = (OLAPMeasure) autoDeleted.get(i);
              // Cleared first so the statistic and group of the measure can be read while it is
              // considered. The check at the end sets the flag back for any measure that stays in
              // the auto-deleted list.
              measure.setDeleted(false);
              Statistic statistic = measure.getStatistic();
              // A measure is restored only if its statistic can again be derived from the stored
              // statistics of the group.
              if (statistic != null && possibleDerived.contains(statistic))
              {
                // Compare the deactivated derived measures with those currently
                // active
                OLAPList derivedByGroup = (OLAPList) measureLists.get("derived"
                      + inputGroupName);
                java.util.List currentDerivedStatistics = new ArrayList();
                for (int j = derivedByGroup.size() - 1; j >= 0; j--)
                {
                  OLAPMeasure derivedMeasure = (OLAPMeasure) derivedByGroup.get(j);
                  Statistic derivedStatistic = derivedMeasure.getStatistic();
                  if (derivedStatistic != null)
                    currentDerivedStatistics.add(derivedStatistic);
                }
                // Restores only when no active derived measure in the group already has this
                // statistic, so the same derived statistic never appears twice in a group.
                if (currentDerivedStatistics.contains(statistic) == false)
                {
                  measure.setDeleted(false);

                  OLAPList derived = (OLAPList) measureLists.get("derived");
                  // The restored measure is written straight into the backing java.util.Lists.
                  // This bypasses the unmodifiable OLAPList wrappers and keeps measures, the
                  // "derived" list, the per-group derived list and the per-column list consistent
                  // with one another.
                  java.util.List javaList = measures.getTheList();
                  javaList.add(measure);
                  javaList = derived.getTheList();
                  javaList.add(measure);
                  javaList = derivedByGroup.getTheList();
                  javaList.add(measure);

                  OLAPColumn tempInputColumn = measure.getInputColumn();
                  if (tempInputColumn != null)
                  {
                    OLAPList tempList = getMeasuresByColumn(tempInputColumn);
                    javaList = tempList.getTheList();
                    javaList.add(measure);
                  }
                  if (measure.metadataObject != null)
                  {
                    // remove from delete list
                    if (deleteList != null)
                      deleteList.remove(measure.metadataObject);
                  }
                }
                // Remove the element from the auto deleted list...it's either
                // added, or it already exists in the derived measures list
                autoDeleted.getTheList().remove(measure);
              }
              // Anything still in the auto-deleted list (statistic not yet derivable) is marked
              // deleted again, undoing the setDeleted(false) made at the top of the loop.
              if (autoDeleted.contains(measure))
                measure.setDeleted(true);
            }
          }
        }
      }
      autoDeleted.setModifiable(false);
    }
  }

  /**
   * Delete derived measures of an <code>OLAPAnalysisGroup</code> that
   * require measures that now do not exist.
   */
  private void autoDelete(String inputGroupName) throws OLAPException
  {
    java.util.List statistics = getPossibleDerivedStatisticsByGroupName(inputGroupName);
    OLAPList derivedByGroupName = getDerivedMeasuresByGroupName(inputGroupName);
    for (int j = derivedByGroupName.size() - 1; j >= 0; j--)
    {
      OLAPMeasure measure = (OLAPMeasure) derivedByGroupName.get(j);
      // A derived measure whose statistic is not in the set derivable from the stored statistics
      // of its group can no longer be computed and is removed.
      if (statistics.indexOf(measure.getStatistic()) < 0)
      {
        // When auto restore is on, keep the removed derived measure so that
        // it can be added back later.
        OLAPList autoDeleted = null;
        if (autoRestore == true)
        {
          // Keyed by the group of the measure, which equals inputGroupName here because the list
          // being scanned is the per-group derived list.
          autoDeleted = getAutoDeletedByGroupName(measure.getGroupName());
          autoDeleted.setModifiable(true);
          if (autoDeleted.contains(measure) == false)
            autoDeleted.getTheList().add(measure);
        }

        measures.getTheList().remove(measure);
        derivedMeasures.getTheList().remove(measure);
        if (deleteList == null)
          deleteList = new ArrayList();
        // A null metadataObject (new, never saved measure) may be added here; updateMetadata skips
        // null entries.
        deleteList.add(measure.metadataObject);
        
        // Re-fetched instead of reusing derivedByGroupName; both come from the same cached map
        // entry, so the loop index still walks the shrinking list safely from the end.
        java.util.List derivedMeasuresByGroupName = getDerivedMeasuresByGroupName(
              inputGroupName).getTheList();
        derivedMeasuresByGroupName.remove(measure);

        OLAPColumn column = measure.getInputColumn();
        if (column != null)
        {
          java.util.List tempMeasuresByColumn = getMeasuresByColumn(
                measure.getInputColumn()).getTheList();
          tempMeasuresByColumn.remove(measure);
        }

        measure.setDeleted(true);

        // autoDeleted is non-null here because it was assigned under the same autoRestore
        // condition above.
        if (autoRestore == true)
          autoDeleted.setModifiable(false);
      }
    }
  }

  /**
   * Remove the specified <code>OLAPMeasure</code> from the <code>OLAPLists</code>.
   * 
   * @param measure
   *            <code>OLAPMeasure</code> to remove
   * 
   * @throws OLAPException
   *             OLAPException
   */
  void clear(OLAPMeasure measure) throws OLAPException
  {
    if (storedMeasures == null)
      getStoredMeasures();
    storedMeasures.getTheList().remove(measure);

    if (derivedMeasures == null)
      getDerivedMeasures();
    derivedMeasures.getTheList().remove(measure);

    String groupName = measure.getGroupName();

    OLAPList stored = getStoredMeasuresByGroupName(groupName);
    if (stored != null)
      stored.getTheList().remove(measure);

    OLAPList derived = getDerivedMeasuresByGroupName(groupName);
    if (derived != null)
      derived.getTheList().remove(measure);
  }

  /**
   * Clears the measures map.
   */
  void clearMapTable()
  {
    if (mappedMeasures != null)
    {
      mappedMeasures.clear();
      mappedMeasures = null;
    }
    if (unmappedMeasures != null)
    {
      unmappedMeasures.getTheList().clear();
      unmappedMeasures = null;
    }

  }

  /**
     * Remove the specified <code>OLAPMeasure</code> from the measuresByColumn
     * lists.
     * 
     * @param inputMeasure
     *            <code>OLAPMeasure</code> to remove
     * 
     */
  void clearMeasuresByColumn(OLAPMeasure inputMeasure)
  {
    if (measuresByColumn != null)
    {
      java.util.Collection columnMeasures = measuresByColumn.values();
      java.util.Iterator i = columnMeasures.iterator();
      OLAPList tempColumnMeasures;
      while (i.hasNext())
      {
        tempColumnMeasures = (OLAPList) i.next();
        tempColumnMeasures.getTheList().remove(inputMeasure);
      }
    }
  }

  /**
   * Create a <code>OLAPMeasure</code> in the specified <code>MeasureSet</code>
   * for an existing joma measure.
   * 
   * @param inputJomaMeasure
   *          Joma measure for which to create an OLAPMeasure.
   * 
   * @exception OLAPException
   *              OLAPException
   */
  private OLAPMeasure createOLAPMeasure(Measure inputJomaMeasure)
        throws OLAPException
  {
    OLAPMeasure measure = new OLAPMeasure(inputJomaMeasure, this);
    TableSet tableSet = owningCube.getTableSet();
    if (tableSet.isLoadClassicSAS() == true)
    {
      LoadTable loadTable = tableSet.getLoadTable();
      if (loadTable.getTable() != null)
      {
        java.util.List availableNumericColumns = loadTable.getAvailableNumericColumns().getTheList();
        OLAPColumn column = measure.getInputColumn();
        if (column != null)
          availableNumericColumns.remove(column);
      }
    }
    
    metadataUpdated = true;
    
    return measure;
  }

  /**
   * Create an instance of OLAPMeasure and add the measure to the interim
   * measures list.
   * 
   * @exception OLAPException
   *              OLAPException
   */
  public OLAPMeasure createOLAPMeasure(OLAPColumn inputColumn) throws OLAPException
  {
    TableSet tableSet = owningCube.getTableSet();
    // Non-short-circuit &: both operands are evaluated. A null column is accepted only for Classic
    // SAS input, where derived measures have no input column.
    if (((inputColumn == null) & (tableSet.isLoadClassicSAS() == false)) == true)
    {
      if (Workspace.isDebug() == true)
      {
        Workspace.getDefaultLogger().debug(
              "Use a null input column to create derived measures for Fully Summarized input.  "
                    + "Otherwise, the null input column is invalid.");
      }
      // we will end up throwing an exception, but would like to report a debug
      // message
      throw new IllegalArgumentException("Illegal argument passed to the createOLAPMeasure method.");
    }

    // Constructed before the LoadTable check, so an IllegalStateException leaves an OLAPMeasure
    // that was never added to the measures list.
    OLAPMeasure measure = new OLAPMeasure(inputColumn, this);
    if (tableSet.isLoadClassicSAS() == true)
    {
      LoadTable loadTable = tableSet.getLoadTable();
      if (loadTable == null)
      {
        throw new IllegalStateException("The LoadTable must exist when creating Classic SAS measures.");
      }
      java.util.List availableNumericColumns = loadTable.getAvailableNumericColumns().getTheList();
      OLAPColumn column = measure.getInputColumn();
      if (column != null)
      {
        // A column used by a Classic SAS measure is taken out of the pool of available numeric
        // columns so it cannot be offered again.
        availableNumericColumns.remove(column);
      }
    }
    getMeasures().add(measure);
    return measure;
  }

  /**
   * Create an instance of a NUNIQUE OLAPMeasure and add the measure to the interim
   * measures list.
   * 
   * @exception OLAPException
   *              OLAPException
   */
  public OLAPMeasure createOLAPMeasure(OLAPLevel inputLevel, OLAPHierarchy inputHierarchy)
        throws OLAPException
  {
    OLAPMeasure measure = new OLAPMeasure(inputLevel, inputHierarchy, this);
    getMeasures().add(measure);
    if (nuniqueMeasuresByLevelHierarchy == null)
      nuniqueMeasuresByLevelHierarchy = new HashMap();
    // Key is level.toString() + hierarchy.toString(); getNUniqueMeasure must build its key the
    // same way, or the lookup misses.
    nuniqueMeasuresByLevelHierarchy.put(inputLevel.toString()+inputHierarchy.toString(), measure);
    
    return measure;
  }

  /**
   * Delete an OLAPMeasure.
   * 
   * @param olapMeasure
   *          OLAPMeasure object to delete.
   * @exception OLAPException
   *              OLAPException
   */
  void delete(OLAPMeasure olapMeasure) throws OLAPException
  {
    if (olapMeasure.metadataObject != null)
      getDeleteList().add(olapMeasure.metadataObject);
    
    // The measure may no longer be in the measures list
    if (getMeasures().indexOf(olapMeasure) >= 0)
      measures.remove(olapMeasure);      
  }

  /**
   * Generate the SAS/OLAP code fragment for the measures of
   * this OLAP Cube Measure Set.
   * <p>
   * 
   * @return SAS/OLAP code fragment.
   * @exception OLAPException
   *              OLAPException
   */
  StringBuffer generateCode() throws OLAPException
  {
    StringBuffer measureStatements = new StringBuffer();

    if (measures == null)
      getMeasures();
    int size = measures.size();

    OLAPMeasure measure;
    for (int i = 0; i < size; i++)
    {
      measure = (OLAPMeasure) measures.get(i);

      measureStatements.append(measure.generateCode());
      if (i < size - 1)
        measureStatements.append(ModelUtilities.newline);
    }
    
    return measureStatements;
  }

  /**
   * Retrieve the automatically deleted derived measures for the specified group name.
   * @return The automatically deleted derived measures.
   */
  public OLAPList getAutoDeletedByGroupName(String inputGroupName)
  {
    if (measureLists == null)
      measureLists = new HashMap();
    OLAPList autoDeleted = (OLAPList) measureLists.get("auto" + inputGroupName);
    if (autoDeleted == null)
    {
      autoDeleted = new OLAPList(OLAPMeasure.class);
      measureLists.put("auto" + inputGroupName, autoDeleted);
    }
    autoDeleted.setModifiable(false);
    return autoDeleted;
  }

  /**
   * Get the default <code>OLAPMeasure</code>.
   *
   * @return default <code>OLAPMeasure</code>.
   *
   * @throws OLAPException if unable to determine the default <code>OLAPMeasure</code>.
   */
  public OLAPMeasure getDefaultMeasure() throws OLAPException
  {
    OLAPMeasure measure = null;

    if (measures == null)
    {
      getMeasures();
    }
    // Position 0 of the measures list is the default measure (see setDefaultMeasure). With no
    // measures this get fails, so callers must ensure the list is non-empty, as updateMetadata
    // does.
    measure = (OLAPMeasure) measures.get(0);

    return measure;
  }

  java.util.List getDeleteList()
  {
    if (deleteList == null)
    {
      deleteList = new ArrayList();
    }
    return deleteList;
  }

  /**
   * Get the list of derived (calculated) <code>OLAPMeasure</code>s.
   * 
   * @return List of derived <code>OLAPMeasure</code>s.
   * @exception OLAPException
   *               OLAPException
   */
  public OLAPList getDerivedMeasures() throws OLAPException
  {
    if (derivedMeasures == null)
    {
      derivedMeasures = new OLAPList(OLAPMeasure.class);
      if (measureLists == null)
        measureLists = new HashMap();
      measureLists.put("derived", derivedMeasures);
      derivedMeasures.setModifiable(false);

      if (measures == null)
        getMeasures();
      OLAPMeasure measure;
      Boolean stored;
      // Walks backwards and inserts at index 0, so the derived list keeps the same relative order
      // as measures.
      for (int i = measures.size() - 1; i >= 0; i--)
      {
        measure = (OLAPMeasure) measures.get(i);
        stored = measure.isStoredStatistic();
        if (stored != null)
        {
          if (stored.booleanValue() == false)
          {
            // Measures whose isStoredStatistic() is null are neither stored nor derived and appear
            // in neither list.
            derivedMeasures.getTheList().add(0, measure);
          }
        }
      }
    }

    return derivedMeasures;
  }


  /**
   * Retrieve the NUNIQUE measure for the specified level and hierarchy.
   *  
   * @param inLevel <code>OLAPLevel</code> to retrieve
   * @param inHierarchy <code>OLAPHierarchy</code> to retrieve
   * @return NUNIQUE <code>OLAPMeasure</code> for the specified level
   */
  public OLAPMeasure getNUniqueMeasure(OLAPLevel inLevel, OLAPHierarchy inHierarchy)
    throws OLAPException
  {
    OLAPMeasure nuniqueMeasure = null;
    
    // The map is built lazily from nuniqueMeasures only on first use; measures created later
    // through createOLAPMeasure(level, hierarchy) are added by that method.
    if (nuniqueMeasuresByLevelHierarchy == null)
    {
      nuniqueMeasuresByLevelHierarchy = new HashMap();
      if (nuniqueMeasures == null)
        getNUniqueMeasures();
      
      OLAPMeasure measure;
      for (int i = nuniqueMeasures.size() - 1; i >= 0; i--)
      {
        measure = (OLAPMeasure) nuniqueMeasures.get(i);
        nuniqueMeasuresByLevelHierarchy.put(measure.getLevel().toString()+
            measure.getHierarchy().toString(), measure);
      }
    }

    nuniqueMeasure =
      (OLAPMeasure) nuniqueMeasuresByLevelHierarchy.get(inLevel.toString()+
          inHierarchy.toString());
    
    return nuniqueMeasure;
  }


  public OLAPList getNUniqueMeasures() throws OLAPException
  {
    if (nuniqueMeasures == null)
    {
      nuniqueMeasures = new OLAPList(OLAPMeasure.class);
      if (measureLists == null)
        measureLists = new HashMap();
      if (measures == null)
        getMeasures();

      measureLists.put("nunique", nuniqueMeasures);
      OLAPMeasure measure;
      Boolean stored;
      for (int i = measures.size() - 1; i >= 0; i--)
      {
        measure = (OLAPMeasure) measures.get(i);
        stored = measure.isStoredStatistic();
        if (stored != null)
        {
          if (stored.booleanValue() == false)
          {
            Statistic statistic = measure.getStatistic();
            // getStatistic() is assumed non-null for any measure whose isStoredStatistic() is
            // non-null.
            if (statistic.getName().equals("NUNIQUE"))
            {
              nuniqueMeasures.getTheList().add(0, measure); 
            }
          }
        }
      }
    }
    
    return nuniqueMeasures;
  }
  
  /**
   * Get the list of derived (calculated) <code>OLAPMeasure</code>s
   * for the specified grouping label.
   * 
   * @param inputGroupName Grouping label.
   * @return List of derived <code>OLAPMeasure</code>s for the specified
   *         grouping label.
   * @exception OLAPException OLAPException
   */
  public OLAPList getDerivedMeasuresByGroupName(String inputGroupName)
        throws OLAPException
  {
    return getDerivedMeasuresByGroupNameForced(inputGroupName);
  }

  /**
   * Get the list of derived (calculated) <code>OLAPMeasure</code>s
   * for the specified grouping label, creating it if necessary.
   * 
   * @param inputGroupName Grouping label.
   * @return List of derived <code>OLAPMeasure</code>s for the specified
   *         grouping label.
   * @exception OLAPException OLAPException
   */
  private OLAPList getDerivedMeasuresByGroupNameForced(String inputGroupName)
  throws OLAPException
  {
    if (measureLists == null)
      measureLists = new HashMap();
    OLAPList derivedMeasuresByGroupName = (OLAPList) measureLists
    .get("derived" + inputGroupName);
    if (derivedMeasuresByGroupName == null)
    {
      derivedMeasuresByGroupName = getMeasuresByGroupName(
          getDerivedMeasures(), inputGroupName);
      measureLists.put("derived" + inputGroupName, derivedMeasuresByGroupName);
    }
    derivedMeasuresByGroupName.setModifiable(false);

    return derivedMeasuresByGroupName;
  }

  /**
   * Get an <code>OLAPList</code> of the <code>OLAPMeasure</code> grouping
   * names.
   * 
   * @return <code>OLAPList</code> containing the grouping names.
   * @exception OLAPException
   *              OLAPException
   */
  public OLAPList getGroupNames() throws OLAPException
  {
    if (groupNames == null)
    {
      groupNames = new OLAPList(String.class);
      if (measureLists == null)
        measureLists = new HashMap();
      measureLists.put("groupNames", groupNames);
    }
    else
    {
      // Unlike the other lazy lists, group names are rebuilt on every call, so they always reflect
      // the current group name of each measure.
      groupNames.clear();
    }

    OLAPMeasure measure;
    String tempGroupName;
    for (int i = getMeasures().size() - 1; i >= 0; i--)
    {
      measure = (OLAPMeasure) measures.get(i);
      // NUNIQUE measures carry no analysis group and never contribute a group name; blank names
      // are skipped too.
      if (measure.isNunique() == false)
      {
        tempGroupName = measure.getGroupName();
        if (ModelUtilities.isBlank(tempGroupName) == false)
          if (groupNames.indexOf(tempGroupName) < 0)
            groupNames.add(tempGroupName);
      }
    }

    return groupNames;
  }

  /**
   * Retrieve the logical column associated with the
   * specified analysis group name or sequence name.  If none exists
   * then a logical column will be created, set to the
   * specified name, and returned.
   * 
   * @param inputGroupName The group name.
   * @return The logical column.
   */
  LogicalColumn getLogicalColumn(String inputGroupName) throws OLAPException
  {
    if (logicalColumns == null)
      logicalColumns = new HashMap();
    LogicalColumn logicalColumn = (LogicalColumn)logicalColumns.get(inputGroupName);
    if (logicalColumn == null)
    {
      // The logical column is created in the repository of the cube and cached per group name, so
      // each group gets exactly one.
      logicalColumn = (LogicalColumn)
        MetadataTemplate.createMetadata(owningCube.getObjectStore(), "LogicalColumn",
                                        owningCube.getRepositoryShortFQID());
      try
      {
        logicalColumn.setName(inputGroupName);
        logicalColumn.setColumnName(inputGroupName);
      }
      catch (java.rmi.RemoteException e) {};
      logicalColumns.put(inputGroupName, logicalColumn);
    }
    return logicalColumn;
  }

  /**
     * Get the specified <code>OLAPMeasure</code>.
     * 
     * @param groupName
     *            grouping name of the <code>OLAPMeasure</code> to search for.
     * @param statistic
     *            <code>Statistic</code> to retrieve
     * 
     * @return <code>OLAPMeasure</code> with the specified statistic/grouping
     *         label combination
     * 
     * @exception OLAPException
     *              OLAPException
     */
  public OLAPMeasure getMeasure(String groupName, Statistic statistic)
        throws OLAPException
  {
    OLAPMeasure measure = null;
    OLAPList measuresByGroup = getStoredMeasuresByGroupName(groupName);

    // & is not short-circuit, but both sides are plain comparisons, so the loop just stops once
    // measure is non-null. When several measures match, the one nearest the end of the list wins.
    for (int i = measuresByGroup.size() - 1; ((i >= 0) & (measure == null)); i--)
    {
      measure = (OLAPMeasure) measuresByGroup.get(i);
      // Is this the measure we are looking for.
      if (measure.getStatistic().equals(statistic) != true)
      {
        // No match
        measure = null;
      }
    }

    return measure;
  }

  /**
   * Get the <code>OLAPMeasure</code> specified by the input
   * measure name.
   * 
   * @param measureName Name of the measure.
   * @return <code>OLAPMeasure</code> that matches the input measure name.
   * @exception OLAPException OLAPException
   */
  public OLAPMeasure getMeasure(String measureName)
        throws OLAPException
  {
    OLAPMeasure measure = null;

    for (int i = getMeasures().size() - 1; ((i >= 0) & (measure == null)); i--)
    {
      measure = (OLAPMeasure) measures.get(i);
      if (measure.getName().equalsIgnoreCase(measureName) != true)
      {
        // No match
        measure = null;
      }
    }

    return measure;
  }

  /**
   * Get the <code>OLAPMeasure</code> specified by the input
   * metadata object.
   * 
   * @param inputMeasure Metadata object to get <code>OLAPMeasure</code> for
   * @return <code>OLAPMeasure</code> with the specified metadata object.
   * @see #getMeasure(OLAPColumn, Statistic)
   * @exception OLAPException OLAPException
   */
  OLAPMeasure getMeasure(Measure inputMeasure) throws OLAPException
  {
    OLAPMeasure measure = null;

    for (int i = getMeasures().size() - 1; ((i >= 0) & (measure == null)); i--)
    {
      measure = (OLAPMeasure) measures.get(i);
      // Reference comparison: matches only the exact metadata object instance this set holds.
      if (measure.metadataObject != inputMeasure)
      {
        // No match
        measure = null;
      }
    }

    return measure;
  }

  /**
   * Gets the column assigned to the measure.
   * 
   * @param inputMeasure mapped measure
   * @return Column
   */
  public Column getMappedMeasure(OLAPMeasure inputMeasure)
  {
    Column mappedColumn = null;
    
    if (mappedMeasures != null && inputMeasure != null)
      mappedColumn = (Column)mappedMeasures.get(inputMeasure);
    
    return mappedColumn;
  }

  /**
   * Gets the mapped ratio of measures
   * 
   * @return StringBuffer
   */
  StringBuffer getMappedRatio()
  {
    StringBuffer message = new StringBuffer();
    
    if (mappedMeasures != null)
    {
      int mappedSize = mappedMeasures.size();
      // unmappedMeasures is assumed populated whenever mappedMeasures is non-null; mapTable sets
      // both. Example: 3 mapped and 2 unmapped produce the ratio 3 of 5.
      int unmappedSize = unmappedMeasures.size();
      
      message.append(bundle.formatString("OLAPMeasure.MappedMeasuresRatio.fmt.txt", 
        String.valueOf(mappedSize), String.valueOf(mappedSize + unmappedSize)));
    }
    
    return message;
  }
  
  /**
   * Gets the number of measures that have been mapped.
   * 
   * @return int
   */
  int getMapTableSize() throws OLAPException
  {
    int size = 0;
    
    if (mappedMeasures != null)
      size = mappedMeasures.size();
    
    // Add NUNIQUE measures whose level has been mapped
    getNUniqueMeasures();
    DimensionSet dimensionSet = owningCube.getDimensionSet();
    for (int i = nuniqueMeasures.size() - 1; i >= 0; i--)
    {
      OLAPMeasure measure = (OLAPMeasure)nuniqueMeasures.get(i);
      OLAPLevel level = measure.getLevel();
      Column column = dimensionSet.getMappedLevel(level);
      if (column != null)
        size ++;
    }
    
    // Add derived measures if their required columns have been mapped.
    if (owningCube.getTableSet().isLoadClassicSAS() == true)
    {
      getDerivedMeasures();
      for (int i = derivedMeasures.size() - 1; i >= 0; i--)
      {
        OLAPMeasure derivedMeasure = (OLAPMeasure) derivedMeasures.get(i);
        OLAPList statList = new OLAPList(Statistic.class);
        statList.add(derivedMeasure.getStatistic());
        String groupName = derivedMeasure.getGroupName();
        // A derived measure counts as mapped only when every stored statistic it needs, in the
        // same group, is mapped. A required stored measure that does not exist does not make it
        // unmapped.
        OLAPList statistics = Statistic.getRequiredStoredStatistics(statList);
        boolean storedMapped = true;
        for (int j = statistics.size() - 1; ((j >= 0) & (storedMapped == true)); j--)
        {
          Statistic statistic = (Statistic) statistics.get(j);
          OLAPMeasure storedMeasure = getMeasure(groupName, statistic);
          if (storedMeasure != null)
            storedMapped = mappedMeasures.containsKey(storedMeasure);
        }
        if (storedMapped == true)
          size ++;
      }
    }
    
    return size;
  }

  /**
     * Get the specified <code>OLAPMeasure</code>. If multiple measures have the
     * specified <code>OLAPColumn</code> and <code>Statistic</code> then the
     * first measure found is retrieved.
     * 
     * @param inputColumn
     *            column to search for
     * @param inputStatistic
     *            statistic to search for
     * 
     * @return <code>OLAPMeasure</code> with the specified column/statistic
     *         combination
     * 
     * @see #getMeasure(Measure)
     */
  public OLAPMeasure getMeasure(OLAPColumn inputColumn, Statistic inputStatistic)
  {
    OLAPMeasure measure = null;

    // Returns null for a null column, so a null inputColumn yields null without searching.
    OLAPList tempMeasuresByColumn = getMeasuresByColumn(inputColumn);

    // If the column is not null, then there may be a measure using this
    // column
    if (tempMeasuresByColumn != null)
    {
      for (int i = tempMeasuresByColumn.size() - 1; ((i >= 0) & (measure == null)); i--)
      {
        measure = (OLAPMeasure) tempMeasuresByColumn.get(i);
        Statistic statistic = measure.getStatistic();
        if (statistic.equals(inputStatistic) == false)
        {
          // Not the same
          // Check for another measure
          measure = null;
        }
      }
    }
    return measure;
  }

  /**
     * Retrieve the OLAP Measures Dimension for the cube.
     * 
     * @return Measures Dimension
     * @exception OLAPException
     *              OLAPException
     * 
     * @see #getMeasuresDimensionName
     */
  Dimension getMeasuresDimension() throws OLAPException
  {
    try
    {
      if (measuresDimension == null)
      {
        Cube cube = (Cube) owningCube.metadataObject;
        AssociationList dimensions = cube.getDimensions(false);

        // The measures dimension is identified by its MEASURES type,
        // not by its name
        int size = dimensions.size();
        // The measures dimension is found by its MEASURES type, not by its name, so a renamed
        // dimension is still found and then renamed back below.
        for (int i = 0; ((i < size) & (measuresDimension == null)); i++)
        {
          measuresDimension = (Dimension) dimensions.elementAt(i);
          if (measuresDimension.getDimensionType()
                .equalsIgnoreCase("MEASURES") == false)
          {
            measuresDimension = null;
          }
        }

        if (measuresDimension == null)
        {
          measuresDimension = (Dimension)MetadataTemplate.createMetadata(
            owningCube.getObjectStore(), "Dimension", owningCube.getRepositoryShortFQID());

          // Name the Measures dimension "Measures"
          measuresDimension.setName(MEASURE_DIMENSION_NAME);
          measuresDimension.setDimensionType("MEASURES");
          measuresDimension.setDesc(bundle.getString(
                "OLAPMeasure.MeasureDimensionName.txt"));
          dimensions.add(measuresDimension);
        }
        // If no public type is set, set it to Dimension with
        // usage version 4.0.0
        if (ModelUtilities.isBlank(measuresDimension.getPublicType()) == true)
        {
          measuresDimension.setPublicType("Dimension");
          // Encodes usage version 4.0.0 for a dimension that has no public type yet.
          UsageVersion usageVersion =
            new UsageVersion(Integer.valueOf("4").intValue(),
                             Integer.valueOf("0").intValue(),
                             Integer.valueOf("0").intValue());
          measuresDimension.setUsageVersion(usageVersion.encode());
        }
      }
      // Force the measures dimension to be named "Measures"
      measuresDimension.setName(MEASURE_DIMENSION_NAME);
    }
    catch (MdException error)
    {
      throw new OLAPException(bundle.getString("MdException.GenericError.txt"), OLAPException.ERROR);
    }
    catch (java.rmi.RemoteException re)
    {
      // If the handler returns normally, measuresDimension may still be null or partly set up.
      Workspace.handleRemoteException(re);
    }
    return measuresDimension;
  }

  /**
   * Retrieve the name of the Measure Dimension.
   * 
   * @return Measure dimension name
   */
  public String getMeasuresDimensionName() throws OLAPException
  {
    String name = "";

    try
    {
      name = getMeasuresDimension().getName();
    }
    catch (RemoteException e)
    {
      throw new OLAPException(bundle.getString("MdException.GenericError.txt"),
        e, OLAPException.SEVERE);
    }
    return name;
  }

  Map getMeasureLists()
  {
    if (measureLists == null)
      measureLists = new HashMap();
    return measureLists;
  }

  /**
   * Returns the list of measures.
   * 
   * @return The list of measures.
   */
  public OLAPList getMeasures() throws OLAPException
  {
    if (measures == null)
    {
      measures = new OLAPList(OLAPMeasure.class);

      try
      {
        // Create OLAPMeasures for the joma measures of the cube

        if (owningCube.metadataObject != null)
        {
          Cube jomaCube = (Cube) owningCube.metadataObject;
          // Read from last to first and inserted at 0, keeping metadata order; CalculatedMeasures
          // are left out entirely.
          AssociationList jomaMeasures = jomaCube.getMeasures(false);

          Root measure;
          for (int i = jomaMeasures.size() - 1; i >= 0; i--)
          {
            measure = (Root) jomaMeasures.get(i);
            // Do not include CalculatedMeasures
            if ((measure instanceof CalculatedMeasure) == false)
              measures.add(0, createOLAPMeasure((Measure) measure));
          }
        }
      }
      catch (MdException mdError)
      {
        // Problem loading measures
        throw new OLAPException(bundle
              .getString("MdException.GenericError.txt"), mdError,
              OLAPException.SEVERE);
      }
      catch (java.rmi.RemoteException re)
      {
        Workspace.handleRemoteException(re);
      }
    }
    return measures;
  }

  /**
   * Returns the list of <code>OLAPMeasure</code>s that are mapped to the
   * specified <code>OLAPColumn</code>.
   * 
   * @param inputColumn valid <code>OLAPColumn</code>
   * 
   * @return <code>OLAPList</code> of <code>OLAPMeasure</code>s that are
   * mapped to this <code>OLAPColumn</code>
   */
  public OLAPList getMeasuresByColumn(OLAPColumn inputColumn)
  {
    OLAPList byColumn = null;

    if (inputColumn != null)
    {
      if (measuresByColumn == null)
        measuresByColumn = new HashMap();

      byColumn = (OLAPList) measuresByColumn.get(inputColumn);
      if (byColumn == null)
      {
        byColumn = new OLAPList(OLAPMeasure.class);
        // Only allow modifications through MeasureSet APIs
        byColumn.setModifiable(false);
        measuresByColumn.put(inputColumn, byColumn);
      }
    }
    
    return byColumn;
  }

  /**
   * Returns all <code>OLAPMeasure</code>s of specified grouping label from the
   * input list.
   * 
   * @param inputMeasures <code>OLAPList</code> of all <code>OLAPMeasure</code>s
   *          for a <code>MeasureSet</code>
   * @param inputGroupName grouping label to retrieve
   * @return <code>OLAPList</code> containing <code>OLAPMeasure</code>s of the
   * specified grouping label.
   * @exception OLAPException OLAPException
   */
  private OLAPList getMeasuresByGroupName(OLAPList inputMeasures,
                                          String inputGroupName) throws OLAPException
  {
    OLAPList byGroupNameMeasures = new OLAPList(OLAPMeasure.class);

    // Only allow modifications through MeasureSet APIs
    byGroupNameMeasures.setModifiable(false);
    OLAPMeasure measure;
    String tempGroupName;
    for (int i = inputMeasures.size() - 1; i >= 0; i--)
    {
      measure = (OLAPMeasure) inputMeasures.get(i);
      // NUNIQUE measures are skipped
      if (measure.isNunique() == false)
      {
        tempGroupName = measure.getGroupName();
        // Case-insensitive match; assumes non-NUNIQUE measures have a non-null group name.
        if (tempGroupName.equalsIgnoreCase(inputGroupName))
          byGroupNameMeasures.getTheList().add(0, measure);
      }
    }
    
    return byGroupNameMeasures;
  }

  /**
     * Indicates whether or not metadata has been exposed for this measure set.
     * 
     * @return true=updated Metadata has been exposed in the Repository
     */
  boolean getMetadataUpdated()
  {
    return metadataUpdated;
  }

  /**
   * Gets the owning cube.
   * 
   * @return <code>OLAPCube</code> using this <code>MeasureSet</code>.
   */
  public OLAPCube getOwningCube()
  {
    return owningCube;
  }

  /**
   * Get the list of possible derived (calculated) <code>Statistic</code>s for the
   * specified grouping label.
   * 
   * @param groupName <code>OLAPAnalysisGroup</code> to retrieve derived statistics for
   * 
   * @return <code>OLAPList</code> of possible derived <code>Statistic</code>s
   *         for the specified grouping label.
   * 
   * @exception OLAPException
   *              OLAPException
   */
  public OLAPList getPossibleDerivedStatisticsByGroupName(String groupName)
        throws OLAPException
  {
    OLAPList possibleDerivedStatistics;
    OLAPList storedMeasuresByGroup = getStoredMeasuresByGroupName(groupName);
    OLAPList storedStatistics = new OLAPList(Statistic.class);
    OLAPMeasure measure;
    for (int i = storedMeasuresByGroup.size() - 1; i >= 0; i--)
    {
      measure = (OLAPMeasure) storedMeasuresByGroup.get(i);
      storedStatistics.add(measure.getStatistic());
    }
    possibleDerivedStatistics = Statistic
          .getPossibleDerivedStatistics(storedStatistics);

    return possibleDerivedStatistics;
  }

  /**
   * Returns the list of stored measures.
   * 
   * @return List of <code>OLAPMeasure</code>s.
   * @exception OLAPException OLAPException
   */
  public OLAPList getStoredMeasures() throws OLAPException
  {
    if (storedMeasures == null)
    {
      storedMeasures = new OLAPList(OLAPMeasure.class);
      if (measureLists == null)
        measureLists = new HashMap();
      measureLists.put("stored", storedMeasures);
      storedMeasures.setModifiable(false);
      getMeasures();

      OLAPMeasure measure;
      Boolean stored;
      for (int i = measures.size() - 1; i >= 0; i--)
      {
        measure = (OLAPMeasure) measures.get(i);
        if (measure.isNunique() == false)
        {
          stored = measure.isStoredStatistic();
          if (stored != null)
          {
            if (stored.booleanValue() == true)
            {
              storedMeasures.getTheList().add(0, measure);
            }
          }
        }
      }
    }
    return storedMeasures;
  }

  /**
   * Get the list of stored (required) <code>OLAPMeasure</code>s
   * for the specified grouping label.
   * 
   * @param inputGroupName grouping label to retrieve
   * @return List of stored (required) <code>OLAPMeasure</code>s for the specified
   * grouping label.
   * @exception OLAPException OLAPException
   */
  public OLAPList getStoredMeasuresByGroupName(String inputGroupName) throws OLAPException
  {
    OLAPList storedMeasuresByGroupName = null;
    
    if (ModelUtilities.isBlank(inputGroupName) == false)
    {
      if (measureLists == null)
        measureLists = new HashMap();
      storedMeasuresByGroupName = (OLAPList) measureLists
      .get("stored" + inputGroupName);
      if (storedMeasuresByGroupName == null)
      {
        storedMeasuresByGroupName = getMeasuresByGroupName(
            getStoredMeasures(), inputGroupName);
        storedMeasuresByGroupName.setModifiable(false);
        measureLists.put("stored" + inputGroupName, storedMeasuresByGroupName);
      }
    }
    
    // Blank group names get the shared, unmodifiable emptyList, never null, so callers can iterate
    // without checks but must not write to it.
    if (storedMeasuresByGroupName == null)
      storedMeasuresByGroupName = emptyList;

    return storedMeasuresByGroupName;
  }

  /**
   * Returns the list of unmapped measures.
   * 
   * @return list of unmapped measures
   */
  OLAPList getUnmappedMeasures() throws OLAPException
  {
    if (mappedMeasures != null)
    {
      if (unmappedMeasures == null)
      {
        TableSet tableSet = owningCube.getTableSet();
        boolean classicSAS = tableSet.isLoadClassicSAS();
        unmappedMeasures = new OLAPList(OLAPMeasure.class);
        OLAPMeasure measure;
        Boolean stored;
        for (int i = measures.size() - 1; i >= 0; i--)
        {
          measure = (OLAPMeasure) measures.get(i);
          stored = measure.isStoredStatistic();
          
          if (measure.isNunique() == false)
            if ((classicSAS == false) || ((classicSAS == true) && (stored != null)
                && (stored.booleanValue() == true)))
              if (mappedMeasures.containsKey(measure) == false)
                  unmappedMeasures.getTheList().add(measure);
        }
        // Built once per mapping session and cached until clearMapTable or setMapToStructure
        // resets it.
        unmappedMeasures.sort();
        unmappedMeasures.setModifiable(false);
      }
    }
    
    return unmappedMeasures;
  }

  /**
   * Gets whether or not the cube has at least
   * one valid mapped measure.
   * 
   * @return <code>true</code> if at least one mapped measure exists.
   */
  boolean hasOneValidMappedMeasure() throws OLAPException
  {
    // With no mapping under way the check passes trivially.
    boolean oneValidMappedMeasure = true;
    
    if (mappedMeasures != null)
    {
      oneValidMappedMeasure = false;
      TableSet tableSet = owningCube.getTableSet();
      boolean classicSAS = tableSet.isLoadClassicSAS();
      OLAPMeasure measure;
      Boolean stored;
      for (int i = measures.size() - 1; (i >= 0) && (!oneValidMappedMeasure); i--)
      {
        measure = (OLAPMeasure) measures.get(i);
        stored = measure.isStoredStatistic();
        
        // Exclude NUNIQUE measures
        if (measure.isNunique() == false)
        {
          if ((classicSAS == false) || ((classicSAS == true) && (stored != null)
              && (stored.booleanValue() == true)))
          {
            // We should be dealing with a valid measure.  Is this measure mapped?
            Column column = (Column)mappedMeasures.get(measure);
            oneValidMappedMeasure = (column != null); 
          }
        }
      }
    }
    
    return oneValidMappedMeasure;
  }

  /**
   * Indicates whether or not there are any automatically deleted derived measures.
   * 
   * @return <code>true</code> there are auto deleted derived measures
   * @exception OLAPException OLAPException
   */  
  public boolean hasAutoDeletedDerivedMeasures() throws OLAPException
  {
    boolean autoDeletedDerivedMeasures = false;
    String groupName;
    OLAPList deletedMeasures;
    
    if (groupNames == null)
      getGroupNames();
    
    // Uses the cached group names; getGroupNames is called only if they were never loaded.
    for (int i = groupNames.size() - 1; (i >= 0) & (autoDeletedDerivedMeasures == false); i--)
    {
      groupName = (String) groupNames.get(i);
      deletedMeasures = getAutoDeletedByGroupName(groupName);
      autoDeletedDerivedMeasures = (deletedMeasures.isEmpty() == false);
    }
    
    return autoDeletedDerivedMeasures;
  }

  /**
   * Verify that the derived statistics that are required
   * for each analysis group are possible to create and 
   * provide those measures.
   * 
   * @return <code>StringBuffer<code> containing list of measures that are
   * out of synch
   * @exception OLAPException
   */
  public StringBuffer isRolapOutOfSynch() throws OLAPException
  {
    StringBuffer outOfSynch = new StringBuffer();
    AggregationSet aggregationSet = owningCube.getAggregationSet();

    Boolean storedAggregations = aggregationSet.hasStoredAggregations();
    if ((storedAggregations != null) && (storedAggregations.booleanValue() == true))
    {
      // getGroupNames makes sure the list is not null
      getGroupNames();
      // Stops at the first group with an unsatisfiable derived measure, so only one problem is
      // reported.
      for (int i = groupNames.size() - 1; ((i >= 0) & (outOfSynch.length() == 0)); i--)
      {
        String groupName = (String)groupNames.get(i);
        OLAPList derivedMeasuresByGroupName =
          getDerivedMeasuresByGroupNameForced(groupName);
        if (derivedMeasuresByGroupName.size() > 0)
        {
          OLAPList possibleDerivedStatistics = 
            getPossibleDerivedStatisticsByGroupName(groupName);
          
          for (int j = derivedMeasuresByGroupName.size() - 1; 
            ((j >= 0) & (outOfSynch.length() == 0)); j--)
          {
            OLAPMeasure measure = (OLAPMeasure) derivedMeasuresByGroupName.get(j);
            Statistic statistic = measure.getStatistic();

            // Check whether the derived statistic can be derived from the stored measures
            if (possibleDerivedStatistics.indexOf(statistic) < 0)
            {
              // Retrieve the required measures
              // Show the list of required statistics for computing the 
              // derived statistic
              OLAPList outOfSynchStatistic = new OLAPList(Statistic.class);
              java.util.List currentStoredStatistics = new ArrayList();
              outOfSynchStatistic.add(statistic);
              OLAPList requiredStatistics = 
                Statistic.getRequiredStoredStatistics(outOfSynchStatistic);
              OLAPList thisStoredMeasures = 
                getStoredMeasuresByGroupName(groupName);
              for (int k = thisStoredMeasures.size() - 1; k >= 0; k--)
              {
                OLAPMeasure thisMeasure = 
                  (OLAPMeasure)thisStoredMeasures.get(k);
                currentStoredStatistics.add(thisMeasure.getStatistic());
              }
              StringBuffer required = new StringBuffer();
              int size = requiredStatistics.size();
              for (int k=0; k<size; k++)
              {
                Statistic tempStatistic = 
                  (Statistic) requiredStatistics.get(k);
                // Only display the stored statistics that are not currently defined
                if (currentStoredStatistics.contains(tempStatistic) == false)
                {
                  required.append(tempStatistic.toString());
                  // The separator is decided by position in requiredStatistics, not among the
                  // appended items, so a skipped last statistic can leave a trailing ", ".
                  if (k<size-1)
                  {
                    required.append(", ");
                  }
                }
              }
              outOfSynch.append(bundle.formatString(
                "OLAPMeasure.MeasureDerivedStatNotPossible.fmt.txt",
                groupName, required.toString(), statistic.getLabel()));
            }
          }
        }
      }
    }
    
    return outOfSynch;
  }

  /**
   * Maps the measure to the column.
   * 
   * @param inputMeasure measure to map
   * @param inputColumn column to map to
   */
  void mapMeasure(OLAPMeasure inputMeasure, Column inputColumn) throws OLAPException
  {
    if (mappedMeasures == null)
      mappedMeasures = new HashMap();
    Column mappedColumn = (Column)mappedMeasures.get(inputMeasure);
    if (mappedColumn != null)
    {
      // Remapping to a different column marks the load table map as changed; a missing load table
      // is ignored.
      if (mappedColumn != inputColumn)
      {
        TableSet tableSet = owningCube.getTableSet();
        try
        {
          LoadTable loadTable = tableSet.getLoadTable();
          loadTable.setIsMapChanged(true);
        }
        catch (OLAPException e)
        {
          // No impact
        }
      }
    }
    mappedMeasures.put(inputMeasure, inputColumn);   

    // unmappedMeasures must already exist, i.e. mapTable has run; otherwise this throws
    // NullPointerException.
    unmappedMeasures.getTheList().remove(inputMeasure);
  }

  /**
   * Maps the measures to the appropriate table columns.
   * 
   * @param mappedTable Table map
   */
  void mapTable(java.util.Map mappedTable) throws OLAPException
  {
    if (mappedMeasures == null)
      mappedMeasures = new HashMap();
    TableSet tableSet = owningCube.getTableSet();
    boolean classicSAS = tableSet.isLoadClassicSAS();
    OLAPMeasure measure;
    Boolean stored;
    for (int i = measures.size() - 1; i >= 0; i--)
    {
      measure = (OLAPMeasure)measures.get(i);
      stored = measure.isStoredStatistic();
      
      // Exclude NUNIQUE measures
      if (measure.isNunique() == false)
      {
        if ((classicSAS == false) || ((classicSAS == true) && (stored != null)
            && (stored.booleanValue() == true)))
        {
          OLAPColumn column = measure.getInputColumn();
          if (column == null)
          {
            // Classic SAS measures without an input column are matched through their aggregate
            // column in the first aggregation table, taken from the end, that has one.
            if (tableSet.isLoadClassicSAS())
            {
              AggregationSet aggregationSet = owningCube.getAggregationSet();
              OLAPList tables = aggregationSet.getTables();
              AggregationTable table;
              for (int j = tables.size() - 1; (j >= 0) && (column == null); j--)
              {
                table = (AggregationTable) tables.get(j);
                column = measure.getAggregateColumn(table);
              }
            }
          }
          if (column != null)
          {
            // mappedTable keys must be upper-case SAS column names for the lookup to match.
            String columnName = column.getSASColumnName().toUpperCase();
            Column newColumn = (Column) mappedTable.get(columnName);
    
            if (newColumn != null)
              mappedMeasures.put(measure, newColumn);
          }
        }
      }
    }
    // Builds the unmapped list at once so later mapMeasure calls can remove from it.
    getUnmappedMeasures();
  }

  /**
   * Remove structure of measures that are no longer mapped
   */
  void removeUnmappedStructure() throws OLAPException
  {
    if (unmappedMeasures != null)
    {
      if (unmappedMeasures.isEmpty() == false)
      {
        java.util.List messages = owningCube.getCubeMessage();
        OLAPMeasure measure;
        for (int i = unmappedMeasures.size() - 1; i >= 0; i--)
        {
          measure = (OLAPMeasure)unmappedMeasures.get(i);
          // Append a mapping error
          messages.add(bundle.formatString("OLAPMeasure.MissingLoadTableColumn2.fmt.txt",
            measure.getName()));
          // measure.delete() is expected to take the measure out of measures; it is also removed
          // from the unmapped list explicitly.
          measure.delete();
          unmappedMeasures.getTheList().remove(measure);
        }
      }
    }
  }

  /**
     * Reset the the <code>MeasureSet</code> to its original state. Deletes any
     * <code>OLAPMeasure</code>s that has already been exposed in the
     * metadata.
     * 
     * @exception OLAPException OLAPException
     */
  public void reset() throws OLAPException
  {
    Object measure;

    if (measures == null)
      getMeasures();
    for (int i = measures.size() - 1; i >= 0; i--)
    {
      measure = measures.get(i);
      // Only delete measures that have metadata.
      if (((OLAPMeasure) measure).isNewObject() == false)
      {
        if (deleteList == null)
          deleteList = new ArrayList();
        // Only measures already saved in the repository need deleting there; new ones are just
        // dropped.
        deleteList.add(((OLAPMeasure) measure).metadataObject);
      }
    }
    // Remove all of the internal measure lists.
    measures.clear();
    if (derivedMeasures != null) derivedMeasures.getTheList().clear();
    if (groupNames != null) groupNames.clear();
    if (measureLists != null)
    {
      OLAPList list;
      Iterator i = measureLists.values().iterator();
      while (i.hasNext())
      {
        list = (OLAPList)i.next();
        list.getTheList().clear();
        // Clearing the map also drops the stored/derived/auto lists of each group; later lookups
        // rebuild them as empty.
        list = null;
      }
      measureLists.clear();
    }
    if (measures != null) measures.clear();
    metadataUpdated = false;
    if (storedMeasures != null) storedMeasures.getTheList().clear();
    if (nuniqueMeasures != null) nuniqueMeasures.getTheList().clear();
  }

  /**
   * Set whether or not analysis groups that are affected by
   * adding or removing statistics are automatically restored
   * or updated, respectively.
   * 
   * @param inputAutoRestore true to restore automatically
   */
  public void setAutoRestore(boolean inputAutoRestore)
  {
    autoRestore = inputAutoRestore;
  }

  public void setDefaultMeasure(OLAPMeasure inputMeasure)
  {   
    java.util.List javaMeasures = measures.getTheList();
    
    // Moving to index 0 makes this the default measure; measures must already be loaded.
    javaMeasures.remove(inputMeasure);
    javaMeasures.add(0, inputMeasure);
    
  }

  /**
     * Gets all OLAPMeasures in the specified OLAPAnalysisGroup and sets them
     * to the specifed group name.
     * 
     * @param fromGroupName current group name
     * @param toGroupName new group name
     * 
     * @exception OLAPException OLAPException
     */
  public void setGroupNames(String fromGroupName, String toGroupName)
        throws OLAPException
  {
    TableSet tableSet = owningCube.getTableSet();
    if (tableSet.isLoadClassicSAS() == true)
    {
      // Renaming only applies to Classic SAS input; for other input this method does nothing.
      if ((toGroupName == null) || (ModelUtilities.isBlank(toGroupName)))
      {
        throw new IllegalArgumentException(
              "The groupname must not be blank.");
      }
  
      // Verify the the statistics do not violate the OLAP Cube requirements
      verifyGroupName(fromGroupName, toGroupName);
  
      // Replace all occurrences of the fromGroupName with the
      // toGroupName
      if (measures == null)
        getMeasures();
      OLAPMeasure measure;
      for (int i = measures.size() - 1; i >= 0; i--)
      {
        measure = (OLAPMeasure) measures.get(i);
        if (measure.isNunique() == false)
          if (measure.getGroupName()
                .equalsIgnoreCase(fromGroupName) == true)
          {
            // setGroupNameForce changes the name without per-measure validation; the set was
            // checked as a whole by verifyGroupName just above.
            measure.setGroupNameForce(toGroupName);
          }
      }
  
      // Update maps and lists cached on the MeasureSet
      // Update group name lists
      String fromStored = "stored" + fromGroupName;
      String fromDerived = "derived" + fromGroupName;
  
      String toStored = "stored" + toGroupName;
      String toDerived = "derived" + toGroupName;
  
      String toAuto = "auto" + toGroupName;
      String fromAuto = "auto" + fromGroupName;
  
      // The cached per-group lists are moved to the new key instead of rebuilt, keeping their
      // contents and order, or appended to the lists of a group that already has that name.
      OLAPList stored = (OLAPList) measureLists.get(fromStored);
      OLAPList derived = (OLAPList) measureLists.get(fromDerived);
      OLAPList toStoredList = (OLAPList) measureLists.get(toStored);
      OLAPList toDerivedList = (OLAPList) measureLists.get(toDerived);
  
      if (stored != null && toStoredList != null)
        toStoredList.getTheList().addAll(stored.getTheList());
      else if (stored != null)
        measureLists.put(toStored, stored);
      if (derived != null && toDerivedList != null)
        toDerivedList.getTheList().addAll(derived.getTheList());
      else if (derived != null)
        measureLists.put(toDerived, derived);
  
      OLAPList auto = (OLAPList) measureLists.get(fromAuto);
      OLAPList toAutoList = (OLAPList) measureLists.get(toAuto);
      if (auto != null && toAutoList != null)
        toAutoList.getTheList().addAll(auto.getTheList());
      else if (auto != null)
        measureLists.put(toAuto, auto);
  
      measureLists.remove(fromStored);
      measureLists.remove(fromDerived);
      measureLists.remove(fromAuto);
  
      groupNames.getTheList().remove(fromGroupName);
      // The new name goes to the end of groupNames unless it is listed already.
      if (groupNames.indexOf(toGroupName) < 0)
        groupNames.getTheList().add(toGroupName);
  
      // A rename can merge statistics into the new group, so derived measures are rechecked.
      synchRolap();
    }
  }

  /**
   * Sets the logical column associated with the
   * specified analysis group name or sequence name.
   * 
   * @param inputGroupName The group name.
   * @param inputLogicalColumn The logical column or null.
   */
  void setLogicalColumn(String inputGroupName, LogicalColumn inputLogicalColumn)
  {
    if (logicalColumns == null)
      logicalColumns = new HashMap();
    logicalColumns.put(inputGroupName, inputLogicalColumn);
  }

  /**
   * Associates the current underlying mapped columns with the
   * OLAP metadata columns.
   */
  void setMapToStructure() throws OLAPException
  {
    TableSet tableSet = owningCube.getTableSet();
    boolean classicSAS = tableSet.isLoadClassicSAS();
    OLAPMeasure measure;
    Boolean stored;
    Column jomaColumn;
    OLAPColumn olapColumn;
    
    for (int i = measures.size() - 1; i >= 0; i--)
    {
      measure = (OLAPMeasure)measures.get(i);
      stored = measure.isStoredStatistic();
      if ((classicSAS == false) || ((classicSAS == true) && (stored != null)
          && (stored.booleanValue() == true)))
      {
        if (mappedMeasures != null)
        {
          jomaColumn = (Column)mappedMeasures.get(measure);
          if (jomaColumn != null)
          {
            LoadTable loadTable =
                  owningCube.getTableSet().getLoadTable();
                olapColumn = loadTable.getColumn(jomaColumn);
            // The mapped repository column is resolved to its OLAPColumn on the load table before
            // being assigned.
            measure.setColumn(olapColumn);
          }
        }
      }
    }
    
    // Order matters: columns are set first, then derived measures and NUNIQUE measures are
    // synchronised against the new structure, and only then is the mapping state discarded.
    synchRolap();
    synchNuniqueLevel();
    synchNuniqueHierarchy();

    if (mappedMeasures != null)
    { 
      mappedMeasures.clear();
      mappedMeasures = null;
    }

    if (unmappedMeasures != null)
    {
      unmappedMeasures.getTheList().clear();
      unmappedMeasures = null;
    }
  }

  /**
     * Notifies this measure set that the underlying aggregations have changed.
     * 
     * @param inputVerifiedAggregates
     *            true=verified document that aggregations are set.<br>
     *            false=aggregations on the calling <code>OLAPCube</code> are no
     *            longer valid.
     */
  void setVerifiedAggregates(boolean inputVerifiedAggregates)
        throws OLAPException
  {

    if (measures == null)
      getMeasures();
    OLAPMeasure measure;
    for (int i = measures.size() - 1; i >= 0; i--)
    {
      measure = (OLAPMeasure) measures.get(i);
      if (measure.isNunique() == false)
        measure.setVerifiedAggregates(inputVerifiedAggregates);
    }
  }

  /**
   * Delete NUNIQUE measures whose level no longer exists in the cube.
   * 
   * @throws OLAPException OLAPException
   */
  public void synchNuniqueLevel() throws OLAPException
  {
    DimensionSet dimensionSet = owningCube.getDimensionSet();
    Map dimensionLevels = dimensionSet.getLevels();
    OLAPMeasure measure;
    nuniqueMeasures = getNUniqueMeasures();  
    // Counts upward while measure.delete() may shrink nuniqueMeasures, so an element after a
    // deleted one can be skipped.
    for (int i = 0; i < nuniqueMeasures.size(); i ++)
    {
      boolean found = false;  
      measure = (OLAPMeasure) nuniqueMeasures.get(i);
      OLAPLevel nuniqueLevel = measure.getLevel();
      java.util.Iterator t = dimensionLevels.values().iterator();
      while (t.hasNext() && !found)
      {
        java.util.List listOfLevels = (java.util.List) t.next();
        if (listOfLevels.contains(nuniqueLevel))
          found = true;
      }
      if (!found)
      {
        measure.delete();
      }
    }
  }

  /**
   * Delete NUNIQUE measures whose hierarchy no longer exists in the cube
   * or no longer contains their level.
   * 
   * @throws OLAPException OLAPException
   */
  public void synchNuniqueHierarchy() throws OLAPException
  {
    DimensionSet dimensionSet = owningCube.getDimensionSet();
    OLAPList allHierarchies = dimensionSet.getHierarchies();
    OLAPMeasure measure;
    nuniqueMeasures = getNUniqueMeasures();  
    // Counts downward so that deleting a measure does not shift the indexes still to be visited.
    for (int i = nuniqueMeasures.size() - 1; i > -1; i--)
    {
      boolean deleteFlag = false;  
      measure = (OLAPMeasure) nuniqueMeasures.get(i);
      OLAPLevel nuniqueLevel = measure.getLevel();
      OLAPHierarchy nuniqueHierarchy = measure.getHierarchy();
      // Non-short-circuit |; both values are already loaded locals, so no side effects.
      if (nuniqueLevel == null | nuniqueHierarchy == null)
        deleteFlag = true;
      else if(!allHierarchies.contains(nuniqueHierarchy))
        deleteFlag = true;
      else
      {
        OLAPList hierLevels = nuniqueHierarchy.getLevels();
        if (!hierLevels.contains(nuniqueLevel))
        {
          deleteFlag = true;
        }
      }
      if (deleteFlag)
        measure.delete();
    }
  }

  /**
   * Remove derived measures whose required stored measures no longer exist.
   * 
   * @throws OLAPException
   */
  void synchRolap() throws OLAPException
  {
    // The synching flag guards against re-entry. setGroupNames and setMapToStructure both end in
    // synchRolap, and autoDelete/autoAdd reach OLAPMeasure code that may call back into this set;
    // a nested call returns at once instead of recursing.
    if (synching == false)
    {
      synching = true;
      
      AggregationSet aggregationSet = owningCube.getAggregationSet();
      Boolean hasStoredAggregations = aggregationSet.hasStoredAggregations();
      if ((hasStoredAggregations != null) && (hasStoredAggregations.booleanValue() == true))
      {
        String groupName;
        // getGroupNames makes sure the list is not null
        getGroupNames();
        for (int i = groupNames.size() - 1; i >= 0; i--)
        {
          groupName = (String)groupNames.get(i);
          // autoDelete must run before autoAdd for each group. Removing the derived measures whose
          // statistics are no longer possible first fills the "auto" list that autoAdd then checks
          // against the new set of possible statistics.
          autoDelete(groupName);
          autoAdd(groupName);
        }
        // If derived measures were added or removed then the aggregate tables
        // may need to be regenerated
        aggregationSet.resetAggregationTables();
      }
      // The flag is cleared only on normal exit. If autoDelete or autoAdd throws, synching stays
      // true and every later synchRolap call does nothing.
      synching = false;
    }
  }

  /**
     * Update Joma so that the default measure is the first measure of the
     * cube and of the Measures dimension.
     * 
     * @exception OLAPException OLAPException
     */
  private void updateMetadataDefaultMeasure() throws OLAPException
  {
    Measure jomaDefaultMeasure = (Measure) getDefaultMeasure().metadataObject;
    Cube jomaCube = (Cube) owningCube.metadataObject;

    try
    {
      // Move the default measure to the front of the cube's measures
      AssociationList jomaMeasures = jomaCube.getMeasures(false);
      jomaMeasures.remove(jomaDefaultMeasure);
      jomaMeasures.insertElementAt(jomaDefaultMeasure, 0);

      // Move the default measure to the front of the Measures dimension
      getMeasuresDimension();
      jomaMeasures = measuresDimension.getMeasures(false);
      jomaMeasures.remove(jomaDefaultMeasure);
      jomaMeasures.insertElementAt(jomaDefaultMeasure, 0);
    }
    catch (MdException error)
    {
      throw new OLAPException(bundle.getString("MdException.GenericError.txt"),
        error, OLAPException.SEVERE);
    }
    catch (java.rmi.RemoteException re)
    {
      Workspace.handleRemoteException(re);
    }
    
  }

  /**
     * Update Joma so that the measures of the cube are kept up to date
     * and deleted measures are removed from the repository.
     * 
     * @exception OLAPException OLAPException
     */
  void updateMetadata() throws OLAPException
  {
    metadataUpdated = true;

    OLAPMeasure measure;
    
    AggregationSet aggregationSet = owningCube.getAggregationSet();
    // Aggregation tables are cleansed before the measures write their metadata.
    aggregationSet.cleanseTables();
    
    int size = measures.size();
    for (int i = 0; i < size; i++)
    {
      measure = (OLAPMeasure) measures.get(i);
      measure.updateMetadata();
    }

    // No default measure can be set when there are no measures
    if ((measures.isEmpty() == false))
      updateMetadataDefaultMeasure();

    // Walks from the end while removing by value; each entry is removed before it is deleted, so a
    // failure stops the loop with the remaining entries still queued.
    for (int i = getDeleteList().size() - 1; i >= 0; i--)
    {
      Measure jomaMeasure = (Measure) deleteList.get(i);
      deleteList.remove(jomaMeasure);
      if (jomaMeasure != null)
      {
        try
        {
          // The template string gives the associations to delete along with the measure.
          Workspace.getMdFactory().deletePublicObject(jomaMeasure, "<Template TemplateName=\"Measure\"><Measure><AccessControls><AccessControlTemplate TemplateExpand=\"CONNECT\"/><AccessControlEntry/></AccessControls><Extensions/><Keywords/><Notes/><Properties/><PropertySets/><TargetFeatureMaps/><TargetTransformations/></Measure><AccessControlEntry><AssociatedCondition/><Permissions><Permission TemplateExpand=\"connect\" ConnectionAction=\"W\"/></Permissions><Identities><Identity TemplateExpand=\"connect\" ConnectionAction=\"W\" /></Identities></AccessControlEntry><Property><StoredConfiguration/><OwningType/></Property><PropertySet><SetProperties/></PropertySet><PropertyType><ArrayTypes/></PropertyType></Template>");
        }
        catch (MdException error)
        {
          throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error,
            OLAPException.SEVERE);
        }
        catch (java.rmi.RemoteException e)
        {
          throw new OLAPException(bundle
                .getString("MdException.GenericError.txt"), e,
                OLAPException.SEVERE);
        }
      }
    }
  }

  /**
   * Verify the aggregates of the stored measures when stored aggregations
   * are used with non Classic SAS input.
   */
  public void verifyAggregates() throws OLAPException
  {
    AggregationSet aggregationSet = owningCube.getAggregationSet();
    Boolean storedAggregations = aggregationSet.hasStoredAggregations();

    TableSet tableSet = owningCube.getTableSet();
    // Only non Classic SAS input with stored aggregations needs aggregate verification.
    if ((tableSet.isLoadClassicSAS() == false) & ((storedAggregations != null) && (storedAggregations
          .booleanValue() == true)))
    {
      if (measures == null)
        getMeasures();

      OLAPMeasure measure;
      Boolean storedMeasure;
      for (int i = measures.size() - 1; i >= 0; i--)
      {
        measure = (OLAPMeasure) measures.get(i);
        storedMeasure = measure.isStoredStatistic();
        if ((storedMeasure != null) && (storedMeasure.booleanValue() == true))
          if (measure.isNunique() == false)
            measure.verifyAggregates();
      }
    }    
  }

  /**
     * Verify that the specified measure has an aggregate column in the
     * aggregate table in use and that no other measure shares that
     * aggregate column.
     * 
     * @param inputMeasure valid <code>OLAPMeasure</code>
     */
  void verifyAggregates(OLAPMeasure inputMeasure) throws OLAPException
  {
    OLAPColumn controlColumn;

    AggregationSet aggregationSet = owningCube.getAggregationSet();
    Boolean storedAggregations = aggregationSet.hasStoredAggregations();

    Boolean storedStatistic = inputMeasure.isStoredStatistic();
    if ((storedStatistic != null)
          && (storedStatistic.booleanValue() == true)
          && (storedAggregations != null)
          && (storedAggregations.booleanValue() == true))
    {
      AggregationTable tableUsed = null;
      OLAPList tables = aggregationSet.getTables();
      OLAPList aggregations;
      AggregationTable table;
      // The table used is the last one in the list that has any aggregations.
      for (int i = tables.size() - 1; ((i >= 0) & (tableUsed == null)); i--)
      {
        table = (AggregationTable) tables.get(i);
        aggregations = aggregationSet.getAggregationsByTable(table);
        if (aggregations.size() > 0)
          tableUsed = table;
      }

      if (tableUsed != null)
      {
        controlColumn = inputMeasure.getAggregateColumn(tableUsed);

        if (controlColumn == null)
        {
          String name = "";
          try
          {
            name = tableUsed.getTable().getName();
            // Thrown inside the try only so that the RemoteException from getName is turned into
            // an OLAPException.
            throw new OLAPException(bundle.formatString("OLAPMeasure.NoAggregateColumn.fmt.txt",
                  inputMeasure.getName(), name), OLAPException.ERROR);
          }
          catch (RemoteException e)
          {
            throw new OLAPException(bundle
                  .getString("MdException.GenericError.txt"), e,
                  OLAPException.SEVERE);
          }
        }

        OLAPMeasure measure;
        OLAPColumn variableColumn;
        if (measures == null)
          getMeasures();
        for (int i = measures.size() - 1; i >= 0; i--)
        {
          measure = (OLAPMeasure) measures.get(i);
          if (measure.equals(inputMeasure) == false)
          {
            variableColumn = measure.getAggregateColumn(tableUsed);
            // controlColumn is non-null here; sharing an aggregate column with any other measure
            // is an error.
            if (controlColumn.equals(variableColumn))
            {
              throw new OLAPException(bundle.getString("OLAPMeasure.CannotShareAggregateColumn.txt"), OLAPException.ERROR);
            }
          }
        }
      }
    }
  }

  /**
   * Verifies that each mapped column is used by only one measure for
   * Classic SAS input, or that each statistic is mapped only once otherwise.
   */
  void verifyDuplicateMappedMeasures() throws OLAPException
  {
    TableSet tableSet = owningCube.getTableSet();
    
    if (mappedMeasures != null)
    {
      if (tableSet.isLoadClassicSAS() == true)
      {
        Collection values = mappedMeasures.values();
        java.util.List tempMappedMeasuress = new ArrayList();
        Iterator i = values.iterator();
        Column column;
        while (i.hasNext())
        {
          column = (Column)i.next();
          
          // Classic SAS: a column mapped to two measures is an error. Other input: a statistic
          // mapped twice is an error.
          if (tempMappedMeasuress.contains(column) == false)
            tempMappedMeasuress.add(column);
          else
          {
            try
            {
              // Append a mapping error
              throw new OLAPException(bundle.formatString(
                "OLAPMeasure.MultipleMappedMeasures.fmt.txt", column.getName()), OLAPException.ERROR);
            }
            catch (java.rmi.RemoteException e)
            {
              throw new OLAPException(bundle
                    .getString("MdException.GenericError.txt"), e,
                    OLAPException.SEVERE);
            }
          }
        }
      }
      else
      {
        java.util.Map mappedStatistics = new HashMap();
        OLAPMeasure measure;
        Column mappedColumn;
        for (int i = measures.size() - 1; i >= 0; i--)
        {
          measure = (OLAPMeasure) measures.get(i);
          mappedColumn = (Column) mappedMeasures.get(measure);
          
          if (mappedColumn != null)
          {
            Statistic statistic = measure.getStatistic();
            Column mappedStatistic = (Column)mappedStatistics.get(statistic);
            if (mappedStatistic != null)
            {
              // Duplicate mapped statistics are not allowed.
              throw new OLAPException(bundle.getString("OLAPMeasure.MultipleMappedStatistics.txt"), OLAPException.ERROR);
            }
            mappedStatistics.put(statistic, mappedColumn);
          }
        }
      }
    }
  }

  /**
     * Verify that the statistics of the measures in the first list
     * do not match those of the measures in the second list.
     * 
     * @param fromGroupName
     *            measures of the original group name
     * @param toGroupName
     *            measures of the new group name
     */
  private void verifyGroupName(java.util.List fromGroupName,
                               java.util.List toGroupName, String fromName, String toName)
        throws OLAPException
  {
    java.util.List fromStatistics = new ArrayList();
    java.util.List toStatistics = new ArrayList();
    OLAPMeasure measure;
    for (int i = fromGroupName.size() - 1; i >= 0; i--)
    {
      measure = (OLAPMeasure) fromGroupName.get(i);
      fromStatistics.add(measure.getStatistic());
    }
    for (int i = toGroupName.size() - 1; i >= 0; i--)
    {
      measure = (OLAPMeasure) toGroupName.get(i);
      toStatistics.add(measure.getStatistic());
    }

    Statistic statistic;
    for (int i = fromStatistics.size() - 1; i >= 0; i--)
    {
      statistic = (Statistic) fromStatistics.get(i);
      if (toStatistics.indexOf(statistic) >= 0)
      {
        throw new OLAPException(bundle.formatString(
          "OLAPMeasure.InvalidGroupName.fmt.txt", fromName, toName), OLAPException.ERROR);
      }
    }
  }

  /**
   * Verify that no other measure in the list has the same
   * <code>Statistic</code> as the specified <code>OLAPMeasure</code>.
   *
   * @param inputMeasures <code>OLAPList</code> of measures to search
   * @param inputMeasure <code>OLAPMeasure</code> to search for
   *
   * @throws <code>OLAPException</code> if a duplicate statistic exists.
   */
  private void verifyGroupName(OLAPList inputMeasures,OLAPMeasure inputMeasure) throws OLAPException
  {
    // Search through the list of measures to see if another
    // measure has the same Statistic.
    Statistic statistic = inputMeasure.getStatistic();
    OLAPMeasure measure = null;
  
    for (int i = inputMeasures.size() - 1; i >= 0; i--)
    {
      measure = (OLAPMeasure) inputMeasures.get(i);
      if (measure.equals(inputMeasure) == false)
      {
        String analysisGroup = inputMeasure.getGroupName();
        Statistic measureStatistic = measure.getStatistic();
        if (measureStatistic != null)
        {
          // Identity comparison; assumes statistics are shared instances.
          if (measureStatistic == statistic)
          {
            throw new OLAPException(bundle.formatString(
              "OLAPMeasure.DuplicateStatisticAnalysisGroup.fmt.txt",
              statistic.getName(), analysisGroup), OLAPException.ERROR);
          }  
        }
      }
    }
  }

  /**
   * Verify that no other measure of the specified group name has the same
   * <code>Statistic</code> as the specified <code>OLAPMeasure</code>.
   * 
   * @param inputMeasure <code>OLAPMeasure</code> to search for
   * @param inputGroupName group name to search
   * @throws <code>OLAPException</code> if a duplicate statistic exists.
   */
  void verifyGroupName(OLAPMeasure inputMeasure, String inputGroupName) throws OLAPException
  {
    Statistic statistic = inputMeasure.getStatistic();
    if (statistic != null)
    {
      OLAPList stored = getStoredMeasuresByGroupName(inputGroupName);
      OLAPList derived = getDerivedMeasuresByGroupName(inputGroupName);
  
      verifyGroupName(stored, inputMeasure);
      verifyGroupName(derived, inputMeasure);
    }
  }

  /**
     * Verify the the group names do not violate the OLAPCube requirements.
     * Verify that the statistics contained in each group name do not match
     * those contained in the set of fromGroupName statistics.
     * 
     * @param fromGroupName original group name
     * @param toGroupName new group name
     * @exception OLAPException
     *              OLAPException
     */
  private void verifyGroupName(String fromGroupName, String toGroupName)
        throws OLAPException
  {
    OLAPList fromMeasures;
    OLAPList toMeasures;

    fromMeasures = getStoredMeasuresByGroupName(fromGroupName);
    toMeasures = getStoredMeasuresByGroupName(toGroupName);
    verifyGroupName(fromMeasures, toMeasures, fromGroupName, toGroupName);

    fromMeasures = getDerivedMeasuresByGroupName(fromGroupName);
    // Derived measures of the old group are compared against derived measures of the target group.
    toMeasures = getDerivedMeasuresByGroupName(toGroupName);
    verifyGroupName(fromMeasures, toMeasures, fromGroupName, toGroupName);
  }

  /**
   * Verifies that no stored measure shares the input column of the
   * specified measure if Classic SAS input data is used.
   * 
   * @throws OLAPException OLAPException
   */
  void verifyInputColumn(OLAPMeasure inputMeasure) throws OLAPException
  {
    TableSet tableSet = owningCube.getTableSet();
    
    if (tableSet.isLoadClassicSAS() == true)
    {
      OLAPColumn column;
      OLAPMeasure measure;
      Boolean storedStatistic;
      
      if (measures == null)
        getMeasures();
      column = inputMeasure.getInputColumn();
      for (int i = measures.size() - 1; i >= 0; i--)
      {
        measure = (OLAPMeasure) measures.get(i);
        if (measure.isNunique() == false)
        {
          storedStatistic = measure.isStoredStatistic();
          if (storedStatistic != null)
          {
            if (storedStatistic.booleanValue() == true)
            {
              OLAPColumn testColumn = measure.getInputColumn();
              // Assumes every stored non-NUNIQUE measure has an input column. The measure being
              // checked must not yet be in measures, or it matches itself.
              if (testColumn.equals(column))
              {
                throw new OLAPException(bundle.getString("OLAPMeasure.CannotShareAggregateColumn.txt"), OLAPException.ERROR);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Verifies the metadata of each measure and that measures exist.
   * @return The error messages.  
   */
  public StringBuffer verifyMetadata() throws OLAPException
  {
    StringBuffer errorMessage = new StringBuffer();
    
    if (measures == null)
      getMeasures();
    
    StringBuffer msg;
    for (int i = measures.size() - 1; i >= 0; i--)
    {
      OLAPMeasure measure = (OLAPMeasure)measures.get(i);
      msg = measure.verifyMetadata();
      if (msg != null)
      {
        if (msg.length() > 0)
          errorMessage.append(msg);
      }
    }
    
    // Any verification message triggers a derived-measure resync before the existence check.
    if (ModelUtilities.isBlank(errorMessage.toString()) == false)
      synchRolap();
    try
    {
      verifyMeasuresExist();
    }
    catch (OLAPException error)
    {
      errorMessage.append(error.getLocalizedMessage());
    }
    
    return errorMessage;
  }

  /**
     * Verify that all mapped measures have aggregate columns in each
     * aggregation table.
     * 
     * @exception OLAPException OLAPException
     */
  void verifyMappedAggregateColumns() throws OLAPException
  {
    AggregationSet aggregationSet = owningCube.getAggregationSet();
    OLAPList tables = aggregationSet.getTables();

    // Only verify aggregate columns if there are two tables to consider
    if (tables.size() > 1)
    {
      AggregationTable table;
      OLAPColumn aggregateColumn;

      // This call has no effect.
      mappedMeasures.keySet().iterator();
      OLAPMeasure measure;
      Column mappedColumn;
      for (Iterator i = mappedMeasures.keySet().iterator(); i.hasNext();)
      {
        measure = (OLAPMeasure) i.next();
        mappedColumn = (Column) mappedMeasures.get(measure);

        for (int j = tables.size() - 1; j >= 0; j--)
        {
          table = (AggregationTable) tables.get(j);

          // Load tables without an underlying table are skipped
          if (table.isLoadTable() == false
                || (table.isLoadTable() == true && table.getTable() != null))
          {
            aggregateColumn = null;

            try
            {
              aggregateColumn = table.getColumn(mappedColumn.getSASColumnName());
            }
            catch (RemoteException e)
            {
              throw new OLAPException(bundle
                    .getString("MdException.GenericError.txt"), e,
                    OLAPException.SEVERE);
            }
            if (aggregateColumn == null)
            {
              throw new OLAPException(bundle.getString("LoadTable.NoAggregateMeasures.txt"), OLAPException.ERROR);
            }
          }
        }
      }
    }
  }

  /**
   * Verify that no more than 1024 measures can
   * be created.
   * @throws OLAPException
   */
  void verifyMaximumMeasures() throws OLAPException
  {
    if (measures == null)
      getMeasures();
    // Equality with MAXIMUM_MEASURES: called before adding, so 1024 existing measures block the
    // 1025th.
    if (measures.size() == MeasureSet.MAXIMUM_MEASURES)
    {
      throw new OLAPException(bundle.getString("OLAPMeasure.TooManyMeasuresPerCube.txt"), OLAPException.ERROR);
    }
  }

  /****
   * Ensures that there is at least one non-NUNIQUE measure in the
   * cube.
   * @throws OLAPException When no measures exist
   */
  public void verifyMeasuresExist() throws OLAPException
  {
    if (measures == null)
      getMeasures();
    if (nuniqueMeasures == null)
      getNUniqueMeasures();
    // A cube whose only measures are NUNIQUE counts as having no measures: when every measure is
    // NUNIQUE the two sizes are equal, so the same error is raised as for an empty list.
    if (measures.isEmpty() == true || (measures.size() == nuniqueMeasures.size()))
    {   
      throw new OLAPException(bundle.getString("OLAPMeasure.NoMeasures.txt"), OLAPException.ERROR);
    }
  }

  /**
   * Verifies the statistic of each non-NUNIQUE measure.
   * @throws OLAPException
   */
  public void verifyStatistics() throws OLAPException
  {
    getMeasures();
    OLAPMeasure measure;
    for (int i = measures.size() - 1; i >= 0; i--)
    {
      measure = (OLAPMeasure) measures.get(i);
      if (measure.isNunique() == false)
        measure.verifyStatistic();
    }
  }

  /**
   * Verifies the group name of each non-NUNIQUE measure.
   * @throws OLAPException
   */
  public void verifyGroupNames() throws OLAPException
  {
    getMeasures();
    OLAPMeasure measure;
    for (int i = measures.size() - 1; i >= 0; i--)
    {
      measure = (OLAPMeasure) measures.get(i);
      if (measure.isNunique() == false)
        measure.verifyGroupName();
    }
  }

  /**
     * Verify that this column has not been used for a different stored
     * measure.
     * 
     * @param inputMeasure
     * 
     * @exception OLAPException OLAPException
     */
  void verifyUniqueColumn(OLAPMeasure inputMeasure) throws OLAPException
  {
    if (storedMeasures == null)
      getStoredMeasures();

    OLAPColumn measureColumn, inputMeasureColumn;
    OLAPMeasure measure;
    for (int i = storedMeasures.size() - 1; i >= 0; i--)
    {
      measure = (OLAPMeasure) storedMeasures.get(i);
      if (measure.isNunique() == false)
        if (measure.equals(inputMeasure) == false)
        {
          measureColumn = measure.getInputColumn();
          inputMeasureColumn = inputMeasure.getInputColumn();
          
          // Assumes each stored measure has an input column.
          if (measureColumn.equals(inputMeasureColumn))
          {
            throw new OLAPException(bundle.getString("OLAPMeasure.CannotShareAggregateColumn.txt"), OLAPException.ERROR);
          }
        }
    }
  }

  /**
   * Verify that the name of the specified <code>OLAPMeasure</code> does not have the
   * same name as any other measure in the cube.
   * 
   * @param inputMeasure <code>OLAPMeasure</code> to search for
   * @throws <code>OLAPException</code> if a duplicate name exists.
   */
  void verifyUniqueName(OLAPMeasure inputMeasure) throws OLAPException
  {
    // Search through the list of measures to see if another
    // measure has the same name.
    String inputName = inputMeasure.getName();
    if (measures == null)
      getMeasures();
    OLAPMeasure measure = null;
    for (int i = measures.size() - 1; i >= 0; i--)
    {
      measure = (OLAPMeasure) measures.get(i);
      // Identity check so the measure does not clash with itself; names compare
      // case-insensitively.
      if (measure != inputMeasure)
      {
        if (measure.getName().equalsIgnoreCase(inputName) == true)
          throw new OLAPException(bundle.getString("OLAPMeasure.DuplicateMeasureName.txt"), OLAPException.ERROR);
      }
    }
  }
}
