package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.Hierarchy;
import com.ralnoro.metadata.remote.Level;
import com.ralnoro.metadata.remote.LogicalColumn;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Measure;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.util.Strings;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model of one measure of a cube: reads its statistic, name, format, units, group name and column
 * from the metadata, tracks the values read at load so clear() can restore them, and writes them
 * back through updateMetadata().
 */
public class OLAPMeasure extends AbstractOLAPModel {
	static WAdminResource bundle = new WAdminResource(OLAPMeasure.class);

	/**
	 * The dimension type of the measures dimension.
	 */
	public static final String MEASURE_DIMENSION_TYPE  = "MEASURES";
	static final String MOLAP = "MOLAP"; //$NON-NLS-1$
	static final String ROLAP = "ROLAP"; //$NON-NLS-1$

	static final String BEST12_SAS_FORMAT = "Best12."; //$NON-NLS-1$

	public static final String DEFAULT_FORMAT = "12.0"; //$NON-NLS-1$
	Map aggregateColumns;

	/**
	 * @uml.property name="storedStatistic"
	 */
	private Boolean storedStatistic;

	/**
	 * @uml.property name="nuniqueStatistic"
	 */
	private Boolean nuniqueStatistic;
	/**
	 * @uml.property name="verifiedName"
	 */
	private boolean verifiedName;
	/**
	 * @uml.property name="verifiedStatistic"
	 */
	private boolean verifiedStatistic;
	/**
	 * @uml.property name="verifiedAggregates"
	 */
	private boolean verifiedAggregates;
	/**
	 * @uml.property name="column"
	 * @uml.associationEnd
	 */
	private OLAPColumn column;
	/**
	 * @uml.property name="sasFormat"
	 */
	private String sasFormat;
	/**
	 * @uml.property name="statistic"
	 * @uml.associationEnd
	 */
	private Statistic statistic;
	/**
	 * @uml.property name="units"
	 */
	private String units;
	/**
	 * @uml.property name="groupName"
	 */
	private String groupName;
	/**
	 * @uml.property name="level"
	 * @uml.associationEnd
	 */
	private OLAPLevel level;
	/**
	 * @uml.property name="hierarchy"
	 * @uml.associationEnd
	 */
	private OLAPHierarchy hierarchy;
	/**
	 * @uml.property name="includeCalc"
	 * @uml.associationEnd
	 */
	private Option includeCalc;
	/**
	 * @uml.property name="deleteIncludeCalcOption"
	 */
	private boolean deleteIncludeCalcOption;
	/**
	 * @uml.property name="originalStatistic"
	 * @uml.associationEnd
	 */
	private Statistic originalStatistic;
	/**
	 * @uml.property name="originalName"
	 */
	private String originalName;
	/**
	 * @uml.property name="originalDescription"
	 */
	private String originalDescription;
	/**
	 * @uml.property name="originalNotes"
	 */
	private String originalNotes;
	/**
	 * @uml.property name="originalSASFormat"
	 */
	private String originalSASFormat;
	/**
	 * @uml.property name="originalUnits"
	 */
	private String originalUnits;
	/**
	 * @uml.property name="originalGroupName"
	 */
	private String originalGroupName;
	/**
	 * @uml.property name="originalLevel"
	 * @uml.associationEnd
	 */
	private OLAPLevel originalLevel;
	/**
	 * @uml.property name="originalHierarchy"
	 * @uml.associationEnd
	 */
	private OLAPHierarchy originalHierarchy;

	private static final String MEASURE = "   MEASURE ";
	private static final String STAT_EQUALS = "      STAT        = ";
	private static final String ANALYSIS_EQUALS = "      ANALYSIS    = ";
	private static final String AGGR_COLUMN_EQUALS = "      AGGR_COLUMN = ";
	private static final String COLUMN_EQUALS = "      COLUMN      = ";
	private static final String CAPTION_EQUALS = "      CAPTION     = ";
	private static final String DESC_EQUALS = "      DESC        = ";
	private static final String UNITS_EQUALS = "      UNITS       = ";
	private static final String FORMAT_EQUALS = "      FORMAT      = ";
	private static final String MEASURE_MLSID = "      MLSID       = ";
	private static final String HIERARCHY_EQUALS = "      HIERARCHY   = ";
	private static final String LEVEL_EQUALS = "      LEVEL       = ";
	private static final String INCLUDE_CALC = "      INCLUDE_CALCULATED_MEMBERS";
	private static final String DEFAULT = "      DEFAULT";

	/**
	 * Constructs an OLAPMeasure model object from the specified JOMA stored
	 * object.
	 */
	OLAPMeasure(Measure inputMetadataObject, MeasureSet inputMeasureSet) throws OLAPException {
		// The measure set must be assigned first because the owning cube and option set are
		// reached through it.
		measureSet = inputMeasureSet;
		owningCube = measureSet.getOwningCube();
		optionSet = owningCube.getOptionsSet();
		metadataObject = inputMetadataObject;
		// A measure read from metadata starts with its name and statistic marked verified; only
		// later changes clear these flags.
		verifiedName = true;
		verifiedStatistic = true;
		// The statistic is read before the other fields because the default name, caption, format
		// and the NUNIQUE test all depend on it.
		getStatistic();
		getName();
		getDesc();
		getSASFormat();
		getUnits();
		// NUNIQUE measures have no group name or input column; they are based on a level and a
		// hierarchy instead.
		if (!isNunique().booleanValue()) {
			getGroupName();
			getInputColumn();
		}
		// The original values are captured only after the getters above have filled the fields
		// from metadata, so clear() restores the loaded state.
		originalLevel = getLevel();
		originalHierarchy = getHierarchy();
		originalStatistic = statistic;
		originalName = name;
		originalDescription = description;
		originalNotes = getNotes();
		originalSASFormat = sasFormat;
		originalUnits = units;
		if (!isNunique().booleanValue()) {
			originalGroupName = groupName;
			// Registers the measure under its column so the measure set can find all measures on
			// that column.
			if (column != null) {
				OLAPList measuresByColumn = measureSet.getMeasuresByColumn(column);
				measuresByColumn.getTheList().add(this);
			}
		}
		// Fills the aggregation table to column map from the aggregate feature maps in the
		// metadata.
		setAggregateColumns();
	}

	/**
	 * Constructs a new OLAPMeasure model object for the specified column,
	 * belonging to the specified measure set. The measure is not added to the
	 * measure set until its add() method is called.
	 * 
	 * @param inputColumn The input column of this new measure.
	 * @param inputMeasureSet The measure set of this new measure, not null.
	 * @throws OLAPException, not null.
	 */
	OLAPMeasure(OLAPColumn inputColumn, MeasureSet inputMeasureSet) throws OLAPException {
		measureSet = inputMeasureSet;
		owningCube = measureSet.getOwningCube();
		optionSet = owningCube.getOptionsSet();
		// Fails before any field is set if the measure set already holds its maximum number of
		// measures.
		measureSet.verifyMaximumMeasures();
		column = inputColumn;
		tableSet = owningCube.getTableSet();
		// The non-short-circuit & evaluates both operands; a null column skips the uniqueness
		// check.
		if (tableSet.isLoadClassicSAS() & (column != null)) {
			verifyUniqueColumn();
		}
		verifiedName = false;
		verifiedStatistic = false;
		aggregationSet = owningCube.getAggregationSet();
		Boolean storedAggregations = aggregationSet.hasStoredAggregations();
		// ROLAP
		if (tableSet.isLoadClassicSAS()) {
			if (inputColumn != null) {
				// For classic SAS load tables the new measure uses the column of the same name in
				// every aggregation table; setAggregateColumnForce throws IllegalStateException if
				// any table lacks that column.
				setAggregateColumnForce(aggregationSet.getTables(), inputColumn.getSASColumnName());
				measureSet.setVerifiedAggregates(true);
			}
			// MOLAP
		} else {
			// A null result from hasStoredAggregations counts as having no stored aggregations.
			if ((storedAggregations != null) && storedAggregations.booleanValue()) {
				// New measures on MOLAP cubes with stored aggregations leave the aggregates
				// unverified until an aggregate column is chosen.
				measureSet.setVerifiedAggregates(false);
			}
		}

		if (column != null) {
			OLAPList measuresByColumn = measureSet.getMeasuresByColumn(column);
			measuresByColumn.getTheList().add(this);
		}
	}

	/**
	 * Constructs a new NUNIQUE OLAPMeasure model object for the specified level
	 * and hierarchy, belonging to the specified measure set. The measure is not
	 * added to the measure set until its add() method is called.
	 * 
	 * @param inputLevel The level of this new measure.
	 * @param inputHierarchy The hierarchy of this new measure.
	 * @param inputMeasureSet The measure set of this new measure, not null.
	 * @throws OLAPException, not null.
	 */
	OLAPMeasure(OLAPLevel inputLevel, OLAPHierarchy inputHierarchy, MeasureSet inputMeasureSet)
			throws OLAPException {
		level = inputLevel;
		hierarchy = inputHierarchy;
		measureSet = inputMeasureSet;
		owningCube = measureSet.getOwningCube();
		optionSet = owningCube.getOptionsSet();
		// Checked before the statistic is set, so a full measure set never receives the new
		// measure.
		measureSet.verifyMaximumMeasures();
		verifiedName = false;
		verifiedStatistic = false;
		// NUNIQUE is set through setStatistic so that the stored or derived lists and the change
		// history are kept in step.
		setStatistic(Statistic.getNunique());
	}

	/**
	 * If not already added, adds the measure to the measures of its measure
	 * set.
	 * 
	 * @throws OLAPException, not null (if the measure cannot be added).
	 * @throws IllegalStateException, not null (if the measure is already
	 *         added).
	 */
	public void add() throws OLAPException {
		// A new measure is created with deleted set, so only a new or deleted measure can be
		// added.
		if (deleted) {
			try {
				// The flag is cleared before the add and restored if the add fails, so a rejected
				// measure stays deleted.
				deleted = false;
				measureSet.getMeasures().add(this);
			}
			catch (OLAPException error) {
				deleted = true;
				throw error;
			}
		} else {
			throw new IllegalStateException(
					"The measure is not added.  An existing measure cannot be added.");
		}
	}

	/**
	 * Clears the measure. Clears all unhardened changes made to the measure, and
	 * returns the measure to its original field values. The measure must not
	 * have been previously deleted.
	 * 
	 * @throws OLAPException, not null.
	 */
	@Override
	public void clear() throws OLAPException {
		verifyDeleted();
		// Removes the measure from the measure set lists first; it is put back below into the
		// lists that match the restored statistic and group name.
		measureSet.clear(this);
		name = originalName;
		// A null original name means the name was never stored, so the default name derived from
		// column and statistic is used.
		if (name == null) {
			getName();
		}
		description = originalDescription;
		setNotes(originalNotes);
		sasFormat = originalSASFormat;
		units = originalUnits;
		groupName = originalGroupName;
		statistic = originalStatistic;
		storedStatistic = null;
		level = originalLevel;
		hierarchy = originalHierarchy;
		if (!isNunique().booleanValue()) {
			OLAPList groupNames = measureSet.getGroupNames();

			if (!ModelUtilities.isBlank(groupName) && (groupNames.indexOf(groupName) < 0)) {
				groupNames.add(groupName);
			}
			OLAPList derived = measureSet.getDerivedMeasures();
			OLAPList stored = measureSet.getStoredMeasures();

			OLAPList newStoredByGroup = null;
			OLAPList newDerivedByGroup = null;
			if (!ModelUtilities.isBlank(groupName)) {
				newStoredByGroup = measureSet.getStoredMeasuresByGroupName(groupName);
				newDerivedByGroup = measureSet.getDerivedMeasuresByGroupName(groupName);
			}
			// The lists above are only fetched for a non-blank group name, so a blank group name
			// gets only the stored or derived list.
			if ((statistic != null) & (groupName != null)) {
				if (statistic.isDerived()) {
					derived.getTheList().add(this);
					if (newDerivedByGroup != null)
						newDerivedByGroup.getTheList().add(this);
				} else {
					stored.getTheList().add(this);
					if (newStoredByGroup != null)
						newStoredByGroup.getTheList().add(this);
				}
			}
		}
		// The ROLAP view of the measure set is rebuilt after the stored and derived lists change.
		measureSet.synchRolap();
		// After a clear the name and statistic are checked again on the next metadata update.
		verifiedName = false;
		verifiedStatistic = false;
		if (!isNunique().booleanValue()) {
			Boolean storedAggregations = owningCube.getAggregationSet().hasStoredAggregations();
			if ((storedAggregations != null) && storedAggregations.booleanValue()) {
				measureSet.setVerifiedAggregates(false);
			}
		}
	}

	/**
	 * Deletes the measure from its measure set.
	 * 
	 * @throws OLAPException, not null (if the measure cannot be deleted).
	 */
	public void delete() throws OLAPException {
		verifyDeleted();
		measureSet.delete(this);
		deleted = true;
	}

	/**
	 * Refreshes the map from the metadata, then falls back to the column of the same SAS name
	 * found for another aggregation table.
	 */
	private OLAPColumn getMolapAggregateColumn(AggregationTable inputTable) throws OLAPException {
		OLAPColumn aggregateColumn = null;
		setAggregateColumns();
		aggregateColumn = (OLAPColumn) aggregateColumns.get(inputTable);
		if (aggregateColumn == null) {
			aggregateColumn = getAggregateColumnFromTable(inputTable);
		}
		if (aggregateColumn != null) {
			setAggregateColumn(inputTable, aggregateColumn);
		}
		return aggregateColumn;
	}

	private OLAPColumn getAggregateColumnFromTable(AggregationTable inputTable) throws OLAPException {
		OLAPColumn aggregateColumn = null;
		if (aggregationSet == null)
			aggregationSet = owningCube.getAggregationSet();
		OLAPList tables = aggregationSet.getTables();
		// Stops at the first table, searched from the end, that has a column mapped; that column's
		// SAS name is then looked up in the requested table.
		for (int i = tables.size() - 1; (i >= 0) & (aggregateColumn == null); i--) {
			AggregationTable table = (AggregationTable) tables.get(i);
			OLAPColumn tableColumn = (OLAPColumn) aggregateColumns.get(table);
			if (tableColumn != null) {
				aggregateColumn = inputTable.getColumn(tableColumn.getSASColumnName());
			}
		}
		if (aggregateColumn != null) {
			setAggregateColumn(inputTable, aggregateColumn);
		}
		return aggregateColumn;
	}

	/**
	 * Looks for the source column of a feature map of the measure, maps it to the load table or
	 * aggregation table column, and finally falls back to the same column name in another
	 * aggregation table.
	 */
	private OLAPColumn getRolapAggregateColumn(AggregationTable inputTable) throws OLAPException {
		OLAPColumn aggregateColumn = null;
		if (metadataObject != null) {
			try {
				Measure jomaMeasure = (Measure) metadataObject;
				List featureMaps = getFeatureMaps(jomaMeasure);
				// Feature maps are searched from the last one back; the loop ends as soon as an
				// aggregate column is found.
				for (int i = featureMaps.size() - 1; (i >= 0) && (aggregateColumn == null); i--) {
					CMetadata object = (CMetadata) featureMaps.get(i);
					if (object.getCMetadataType().equalsIgnoreCase("FeatureMap"))
					{
						FeatureMap featureMap = (FeatureMap) object;
						AssociationList sources = featureMap.getFeatureSources();
						// The result of getTransformationSources is discarded here, so sources
						// still holds only the feature sources.
						if (sources.isEmpty()) {
							featureMap.getTransformationSources();
						}
						if (sources.size() > 0) // For this feature map, there
												// is a column to which it maps
						{
							Column jomaColumn = (Column) sources.get(0);
							if (tableSet == null) {
								tableSet = owningCube.getTableSet();
							}
							LoadTable loadTable = tableSet.getLoadTable();
							if (loadTable != null)
							{
								// Without a physical load table the column is looked up in the
								// aggregation table itself; otherwise it is looked up by SAS name
								// in the load table.
								if (loadTable.getTable() == null) {
									// This assigns the measure's own column field as well as using
									// it to find the aggregate column.
									column = inputTable.getColumn(jomaColumn);
								} else {
									column = loadTable
											.getColumn(jomaColumn.getSASColumnName());
								}
							}
						}
					}
				}
				if (column != null) {
					aggregateColumn = inputTable.getColumn(column.getSASColumnName());
				}
			} catch (MdException mdError) {
				throw new OLAPException("MdException.GenericError.txt", mdError, OLAPException.SEVERE);
			} catch (RemoteException re) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.ERROR);
			}
		}
		if (aggregateColumn == null) {
			aggregateColumn = getAggregateColumnFromTable(inputTable);
		}
		else {
			setAggregateColumn(inputTable, aggregateColumn);
		}

		return aggregateColumn;
	}

	/**
	 * Builds one MEASURE statement: the statistic, then LEVEL and HIERARCHY for NUNIQUE or COLUMN
	 * or ANALYSIS otherwise, then AGGR_COLUMN, CAPTION, DESC, UNITS, FORMAT, MLSID,
	 * INCLUDE_CALCULATED_MEMBERS and DEFAULT, ending with a semicolon.
	 */
	StringBuffer generateCode() throws OLAPException {
		StringBuffer measureStatement = new StringBuffer();
		measureStatement.append(MEASURE).append(ModelUtilities.getSasName(getName())).append(
				ModelUtilities.newline);
		measureStatement.append(STAT_EQUALS).append(getStatistic().getName()).append(
				ModelUtilities.newline);
		if (isNunique().booleanValue()) {
			measureStatement.append(LEVEL_EQUALS).append(
					ModelUtilities.getSasName(getLevel().getName())).append(
					ModelUtilities.newline);
			measureStatement.append(HIERARCHY_EQUALS).append(
					ModelUtilities.getSasName(getHierarchy().getName())).append(
					ModelUtilities.newline);
		} else {
			if (column == null) {
				getInputColumn();
			}
			StringBuffer sasColumnName = new StringBuffer();
			if (column != null) {
				sasColumnName.append(ModelUtilities.getSasName(column.getSASColumnName()));
			}
			// Non classic SAS load tables name the input column; classic SAS load tables name the
			// analysis group instead.
			if (!owningCube.getTableSet().isLoadClassicSAS()) {
				measureStatement.append(COLUMN_EQUALS).append(sasColumnName).append(
						ModelUtilities.newline);
			} else {
				measureStatement.append(ANALYSIS_EQUALS).append(getGroupName()).append(
						ModelUtilities.newline);
			}
			if (aggregationSet == null) {
				aggregationSet = owningCube.getAggregationSet();
			}
			OLAPList aggregationTables = aggregationSet.getTables();
			// The AGGR_COLUMN comes only from the first aggregation table and only for stored
			// statistics.
			if (!aggregationTables.isEmpty()) {
				AggregationTable aggregationTable = (AggregationTable) aggregationTables
						.get(0);
				if (!statistic.isDerived()) {
					OLAPColumn aggregateColumn = getAggregateColumn(aggregationTable);
					if (aggregateColumn != null) {
						measureStatement
								.append(AGGR_COLUMN_EQUALS)
								.append(
										ModelUtilities
												.getSasName(aggregateColumn
														.getSASColumnName())).append(
										ModelUtilities.newline);
					}
				}
			}
		}

		StringBuffer caption = new StringBuffer(ModelUtilities.internalQuote(getDesc()));
		StringBuffer desc = new StringBuffer(ModelUtilities.internalQuote(getNotes()));
		StringBuffer unit = new StringBuffer(getUnits());
		StringBuffer format = new StringBuffer(getSASFormat());
		// CAPTION has no leading newline because it directly follows a line that already ends in
		// one.
		if (caption.length() > 0) {
			measureStatement.append(CAPTION_EQUALS).append("'").append(caption).append("'");
		}
		if (desc.length() > 0) {
			measureStatement.append(ModelUtilities.newline).append(DESC_EQUALS).append("'")
					.append(desc).append("'");
		}
		// The test uses the units field, which getUnits above has set to at least an empty string.
		if (units.length() > 0) {
			measureStatement.append(ModelUtilities.newline).append(UNITS_EQUALS).append("'")
					.append(unit).append("'");
		}
		if (format.length() > 0) {
			measureStatement.append(ModelUtilities.newline).append(FORMAT_EQUALS).append(format);
		}
		Integer number = getMLSID();
		if (number != null) {
			measureStatement.append(ModelUtilities.newline).append(MEASURE_MLSID).append(
					number.toString()).append(ModelUtilities.newline);
		}
		if (isNunique().booleanValue() && isIncludeCalculatedMembers()) {
			measureStatement.append(ModelUtilities.newline).append(INCLUDE_CALC);
		}

		// The first measure of the measure set is the default measure
		OLAPList measures = measureSet.getMeasures();
		// The measure at index 0 of the measure set is written as the DEFAULT measure.
		if (measures.indexOf(this) == 0) {
			measureStatement.append(ModelUtilities.newline).append(DEFAULT);
		}

		measureStatement.append(";");
		measureStatement.append(ModelUtilities.newline);
		return measureStatement;
	}

	/**
	 * Returns the SAS name of the aggregate column in the first aggregation table, or an empty
	 * string when there are no tables or no column.
	 */
	String getAggregateColumn() throws OLAPException {
		String columnName = "";
		if (aggregationSet == null)
			aggregationSet = owningCube.getAggregationSet();
		OLAPList tables = aggregationSet.getTables();
		if (tables.size() > 0) {
			AggregationTable table = (AggregationTable) tables.get(0);
			OLAPColumn tempColumn = getAggregateColumn(table);
			if (tempColumn != null)
				columnName = tempColumn.getSASColumnName();
		}
		return columnName;
	}

	/**
	 * Gets the aggregate column.
	 * 
	 * @return OLAPColumn
	 * @param inputTable AggregationTable, not null.
	 * @throws OLAPException, not null.
	 */
	public OLAPColumn getAggregateColumn(AggregationTable inputTable) throws OLAPException {
		verifyDeleted();
		if (inputTable == null) {
			if (Workspace.isDebug())
				Workspace.getDefaultLogger().debug("Aggregation table cannot be null.");
			throw new IllegalArgumentException(
					"Illegal argument is passed to the getAggregateColumn method.");
		}
		OLAPColumn aggregateColumn = null;

		if (aggregateColumns == null)
			aggregateColumns = new HashMap();
		aggregateColumn = (OLAPColumn) aggregateColumns.get(inputTable);
		if (aggregateColumn == null) {
			if (tableSet == null)
				tableSet = owningCube.getTableSet();
			if (tableSet.isLoadClassicSAS())
				aggregateColumn = getRolapAggregateColumn(inputTable);
			else
				aggregateColumn = getMolapAggregateColumn(inputTable);
		}
		return aggregateColumn;
	}

	/**
	 * Besides returning it, this sets groupName to the input column's SAS name; an empty string is
	 * returned without changing groupName.
	 */
	private String getDefaultMolapGroupName() throws OLAPException {
		String tempName;
		getInputColumn();
		if (column != null) {
			groupName = column.getSASColumnName();
			tempName = groupName;
		} else {
			tempName = "";
		}
		return tempName;
	}

	/**
	 * The ROLAP group name is the name of the logical column that is the first transformation
	 * source of a target transformation; the last transformation with a logical column wins.
	 */
	private String getDefaultRolapGroupName() throws OLAPException {
		String rolapGroupName = "";
		Measure jomaMeasure = (Measure) metadataObject;
		try {
			AssociationList targetTransformations = jomaMeasure.getTargetTransformations();
			for (int i = targetTransformations.size() - 1; (i >= 0)
					& ModelUtilities.isBlank(rolapGroupName); i--) {
				FeatureMap featureMap = (FeatureMap) targetTransformations.elementAt(i);
				AssociationList transformationSources = featureMap.getTransformationSources();
				if (transformationSources.size() > 0) {
					CMetadata tempColumn = (CMetadata) transformationSources.elementAt(0);
					String metadataType = tempColumn.getCMetadataType();
					if (metadataType.equals("LogicalColumn")) {
						// it's a fake column
						LogicalColumn logicalColumn = (LogicalColumn) tempColumn;
						rolapGroupName = logicalColumn.getColumnName();
					}
				}
			}
			return rolapGroupName;
		} catch (MdException mdError) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
		} catch (RemoteException re) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
		}
	}

	/**
	 * Sets groupName as a side effect: to the column name for MOLAP, the logical column name for
	 * ROLAP, or an empty string for a measure not yet in the metadata.
	 */
	private String getDefaultGroupName() throws OLAPException {
		if (tableSet == null)
			tableSet = owningCube.getTableSet();
		if (!tableSet.isLoadClassicSAS()) {
			groupName = getDefaultMolapGroupName();
		} else if (metadataObject != null) {
			groupName = getDefaultRolapGroupName();
		} else {
			groupName = "";
		}
		return groupName;
	}

	/**
	 * Retrieves the default name for this object: the SAS name of the input
	 * column, cut so that the result fits into 32 characters, followed by the
	 * statistic name.
	 */
	public String getDefaultName() {
		StringBuffer columnStatisticName = new StringBuffer(32);
		StringBuffer columnName = new StringBuffer();
		StringBuffer statisticName = new StringBuffer();
		getStatistic();
		if (statistic != null) {
			if (column != null) {
				columnName.append(column.getSASColumnName());
			}
			statisticName.append(statistic.getName());
		}
		// If the statistic name alone is longer than 32 characters, the negative end index makes
		// substring throw.
		if (columnName.length() > (32 - statisticName.length()))
			columnName.replace(0, columnName.length(), columnName.substring(0,
					32 - statisticName.length()));
		columnStatisticName.append(columnName);
		columnStatisticName.append(statisticName);
		return columnStatisticName.toString();
	}

	/**
	 * Retrieves the default description (caption) for this object.
	 */
	public String getDefaultDesc() {
		StringBuffer caption = new StringBuffer(32);
		if (getStatistic() != null) {
			if (column != null) {
				caption.append(statistic.getDefaultMeasureCaption(column.getSASColumnName()));
			} else if (groupName != null) {
				// rolap
				caption.append(statistic.getDefaultMeasureCaption(groupName));
			}
		}
		return caption.toString();
	}

	/**
	 * Retrieves the default SAS format for this measure. This is the standard
	 * format of the statistic; if there is none, the format of the input column
	 * for non classic SAS load tables, or Best12. otherwise.
	 * 
	 * @return The SAS format.
	 * @throws OLAPException, not null.
	 */
	public String getDefaultSASFormat() throws OLAPException {
		String defaultSASFormat = null;
		if (getStatistic() != null)
			defaultSASFormat = statistic.getStandardFormat();
		if ((defaultSASFormat == null) || ModelUtilities.isBlank(defaultSASFormat)) {
			if (tableSet == null)
				tableSet = owningCube.getTableSet();
			// The non-short-circuit & only combines two booleans here, so a null column still
			// selects Best12.
			if (!tableSet.isLoadClassicSAS() & column != null) {
				defaultSASFormat = column.getSASFormat();
			} else {
				defaultSASFormat = BEST12_SAS_FORMAT;
			}
		}
		if ((defaultSASFormat == null) || ModelUtilities.isBlank(defaultSASFormat)) {
			return DEFAULT_FORMAT;
		}
		return defaultSASFormat;
	}

	/**
	 * Retrieves the description (caption) for this object.
	 * 
	 * @return Description.
	 */
	@Override
	public String getDesc() {
		verifyDeleted();
		// A blank stored caption is replaced by the statistic's caption for the column or group
		// name, without storing it.
		return (ModelUtilities.isBlank(super.getDesc()) ? getDefaultDesc().toString()
				: super.getDesc());
	}

	/**
	 * Retrieves the group name. This is the ANALYSIS name used for building
	 * cubes. If no group name is set, the default group name is returned.
	 * 
	 * @return The group name.
	 * @throws OLAPException, not null.
	 */
	public String getGroupName() throws OLAPException {
		verifyDeleted();
		// A blank group name is replaced by the default one, and getDefaultGroupName stores that
		// value in groupName.
		return (((groupName == null) || ModelUtilities.isBlank(groupName)) ? getDefaultGroupName()
				: groupName);
	}

	/**
	 * Retrieves the name.
	 * 
	 * @return Name.
	 */
	@Override
	public String getName() {
		return (ModelUtilities.isBlank(super.getName()) ? getDefaultName()
				: super.getName());
	}

	/**
	 * Gets the level for this NUNIQUE measure.
	 * 
	 * @return LEVEL value
	 * @throws OLAPException, not null.
	 */
	public OLAPLevel getLevel() throws OLAPException {
		// Only a NUNIQUE measure that already exists in the metadata and has no level yet reads
		// the level from the Level source of its first target transformation.
		if ((statistic == Statistic.getNunique()) && ((level == null)
				& (metadataObject != null)) && !isNewObject()) {
			try {
				AssociationList transformationTargets = metadataObject
						.getTargetTransformations();
				Transformation transformation = (Transformation) transformationTargets
						.elementAt(0);
				AssociationList transformationSources = transformation
						.getTransformationSources();
				for (int i = 0; i < transformationSources.size(); i++) {
					CMetadata transformationSource = (CMetadata) transformationSources.get(i);
					if (transformationSource.getCMetadataType().equals("Level")) {
						Level jomaLevel = (Level) transformationSource;
						if (dimensionSet == null)
							dimensionSet = owningCube.getDimensionSet();
						// If several Level sources exist, the last one read wins.
						level = dimensionSet.getLevel(jomaLevel.getName());
					}
				}
			} catch (MdException mdError) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"),
						mdError, OLAPException.SEVERE);
			} catch (RemoteException re) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.ERROR);
			}
		}
		return level;
	}

	/**
	 * Gets the hierarchy for this NUNIQUE measure.
	 * 
	 * @return HIERARCHY value
	 * @throws OLAPException, not null.
	 */
	public OLAPHierarchy getHierarchy() throws OLAPException {
		// Same lookup as getLevel, for the Hierarchy source.
		if ((statistic == Statistic.getNunique()) && ((hierarchy == null)
				& (metadataObject != null)) && !isNewObject()) {
			try {
				AssociationList transformationTargets = metadataObject
						.getTargetTransformations();
				Transformation transformation = (Transformation) transformationTargets
						.elementAt(0);
				AssociationList transformationSources = transformation
						.getTransformationSources();
				for (int i = 0; i < transformationSources.size(); i++) {
					CMetadata transformationSource = (CMetadata) transformationSources.get(i);
					if (transformationSource.getCMetadataType().equals("Hierarchy")) {
						Hierarchy jomaHierarchy = (Hierarchy) transformationSource;
						if (dimensionSet == null)
							dimensionSet = owningCube.getDimensionSet();
						hierarchy = dimensionSet.getHierarchy(jomaHierarchy.getName());
					}
				}
			} catch (MdException mdError) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"),
						mdError, OLAPException.SEVERE);
			} catch (RemoteException re) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.ERROR);
			}
		}
		return hierarchy;
	}

	/**
	 * Indicates whether calculated members are included in the set.
	 * 
	 * @return If true, includes calculated members in the set. If false, does
	 *         not include calculated members in the set.
	 * @throws OLAPException, not null.
	 */
	public boolean getIncludeCalculatedMembers() throws OLAPException {
		boolean returnValue = false;
		// The option is fetched from the option set only once, and never again after it has been
		// removed with setIncludeCalculatedMembers.
		if ((includeCalc == null) & (metadataObject != null) & !deleteIncludeCalcOption) {
			includeCalc = optionSet.getOption(this, "INCLUDE_CALCULATED_MEMBERS",
					"OLAPOption");
		}
		// The option counts as set only when its default value is the string "1".
		if ((includeCalc != null) && includeCalc.getDefaultValue().equals("1")
				&& !deleteIncludeCalcOption) {
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * Retrieves the column that this measure is based on.
	 * 
	 * @return The input column.
	 * @throws OLAPException, not null.
	 */
	public OLAPColumn getInputColumn() throws OLAPException {
		verifyDeleted();
		if (tableSet == null)
			tableSet = owningCube.getTableSet();
		LoadTable loadTable = tableSet.getLoadTable();
		PhysicalTable table = loadTable.getTable();
		// A column is resolved only for a measure read from metadata and only when the load table
		// has a physical table; otherwise the cached value, possibly null, is returned.
		if (((column == null) & (metadataObject != null)) && !isNewObject() && (table != null)) {
			// Stored statistics on classic SAS load tables take their column from the aggregation
			// table of the load table.
			if (tableSet.isLoadClassicSAS() && !statistic.isDerived()) {
				AggregationTable aggregationTable = tableSet.getAggregationTable(table);
				column = getAggregateColumn(aggregationTable);
			} else {
				try {
					Measure jomaMeasure = (Measure) metadataObject;
					ClassifierMap loadMap = loadTable.getClassifierMap();
					AssociationList featureMaps = jomaMeasure.getTargetFeatureMaps();
					for (int i = featureMaps.size() - 1; (i >= 0) & (column == null); i--) {
						FeatureMap featureMap = (FeatureMap) featureMaps.elementAt(i);
						ClassifierMap tempMap = featureMap.getAssociatedClassifierMap();
						// Only the feature map tied to the load table's classifier map gives the
						// input column; maps are compared by identity.
						if (tempMap == loadMap) {
							AssociationList columns = featureMap.getFeatureSources();
							if (columns.size() > 0) {
								Column tempColumn = (Column) columns.elementAt(0);
								column = loadTable.getColumn(tempColumn);
							}
						}
					}
				} catch (MdException mdError) {
					throw new OLAPException(bundle.getString("MdException.GenericError.txt"),
							mdError, OLAPException.SEVERE);
				} catch (RemoteException re) {
					throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.ERROR);
				}
			}
		}
		return column;
	}

	/**
	 * Retrieves the SAS format for this measure.
	 * 
	 * @return SAS format.
	 * @throws OLAPException, not null.
	 */
	public String getSASFormat() throws OLAPException {
		verifyDeleted();
		try {
			if ((sasFormat == null) && (metadataObject != null) && (!isNewObject())) {
				Measure jomaMeasure = (Measure) metadataObject;
				sasFormat = jomaMeasure.getSASFormat();
			}
		} catch (RemoteException e) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
		}
		// A blank format is never stored here; the default is computed on every call.
		return (ModelUtilities.isBlank(sasFormat) ? getDefaultSASFormat() : sasFormat);
	}

	/**
	 * Retrieves the statistic for the measure.
	 * 
	 * @return Statistic.
	 */
	public Statistic getStatistic() {
		verifyDeleted();
		try {
			if ((statistic == null) && (metadataObject != null) && (!isNewObject())) {
				Measure jomaMeasure = (Measure) metadataObject;
				statistic = Statistic.getStatistic(jomaMeasure.getStatistic());
			}
		} catch (RemoteException e) {
		}
		return statistic;
	}

	/**
	 * Retrieves the unique name for the measure.
	 * 
	 * @return Unique name.
	 * @throws OLAPException, not null.
	 */
	public String getUniqueName() throws OLAPException {
		verifyDeleted();
		String measureDimName = measureSet.getMeasuresDimensionName();
		return "[" + measureDimName + "].[" + getName() + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Gets the measure units (UNITS).
	 * 
	 * @return UNITS value.
	 */
	public String getUnits() {
		verifyDeleted();
		try {
			if ((units == null) && (metadataObject != null) && (!isNewObject())) {
				Measure jomaMeasure = (Measure) metadataObject;
				units = jomaMeasure.getUnits();
			}
			if (units == null) {
				// Units are never null after this call, so callers can test their length.
				units = "";
			}
		} catch (RemoteException e) {
		}
		return units;
	}

	/**
	 * Retrieves a value indicating whether the measure statistic is a stored
	 * statistic.
	 * 
	 * @return If true, the measure statistic is a stored statistic. If false,
	 *         the measure statistic is not a stored statistic.
	 */
	public Boolean isStoredStatistic() {
		verifyDeleted();
		try {
			if ((metadataObject != null) & (storedStatistic == null)) {
				Measure jomaMeasure = (Measure) metadataObject;
				// The metadata stores the flag as an integer, and 1 means stored.
				storedStatistic = Boolean.valueOf(jomaMeasure.getIsStoredStatistic() == 1);
			}
		} catch (RemoteException e) {
		}
		return storedStatistic;
	}

	/**
	 * Indicates whether calculated members are included in the set.
	 * 
	 * @return If true, includes calculated members in the set. If false, does
	 *         not include calculated members in the set.
	 * @throws OLAPException, not null
	 */
	public boolean isIncludeCalculatedMembers() throws OLAPException {
		boolean included = false;
		if (includeCalc == null) {
			this.getIncludeCalculatedMembers();
		}
		if ((includeCalc != null) && !deleteIncludeCalcOption) {
			included = true;
		}
		return included;
	}

	/**
	 * Gets whether the measure uses the NUNIQUE statistic.
	 * 
	 * @return NUNIQUE value.
	 */
	public Boolean isNunique() {
		// NUNIQUE is detected by the statistic name, and a missing statistic counts as not
		// NUNIQUE.
		if (statistic == null)
			getStatistic();
		if (statistic == null)
			nuniqueStatistic = Boolean.valueOf(false);
		else
			nuniqueStatistic = Boolean.valueOf(getStatistic().getName()
					.equals("NUNIQUE"));
		return nuniqueStatistic;
	}

	/**
	 * Runs each check only when its flag is cleared; aggregates are never checked for NUNIQUE
	 * measures.
	 */
	private void isVerified() throws OLAPException {
		if (!verifiedName) {
			verifyName();
		}
		if (!verifiedStatistic) {
			verifyStatistic();
		}
		if (!verifiedAggregates & !isNunique().booleanValue()) {
			verifyAggregates();
		}
	}

	/**
	 * Sets the aggregate column name for this measure. For non classic SAS load
	 * tables, sets the column of that name as the aggregate column in every
	 * aggregation table. Marks the aggregates of the measure set unverified.
	 * 
	 * @param inputAggregateColumnName The aggregate column name.
	 * @throws OLAPException, not null.
	 * @throws IllegalArgumentException, not null (if the column name is blank).
	 * @throws IllegalStateException, not null (if there are no aggregation
	 *         tables).
	 */
	public void setAggregateColumn(String inputAggregateColumnName) throws OLAPException {
		verifyDeleted();
		if (ModelUtilities.isBlank(inputAggregateColumnName)) {
			if (Workspace.isDebug())
				Workspace.getDefaultLogger().debug("The aggregate column cannot be null.");
			throw new IllegalArgumentException(
					"Illegal argument is passed to the setAggregateColumn method.");
		}
		// Rejected when the cube has no aggregation tables, since there would be nothing to map.
		OLAPList tables = owningCube.getAggregationSet().getTables();
		if (tables.isEmpty()) {
			if (Workspace.isDebug())
				Workspace
						.getDefaultLogger()
						.debug(
								"Cannot set an aggregate column for a measure when there are no aggregation tables.");
			throw new IllegalStateException(
					"An illegal use of the setAggregateColumn method was encountered.");
		}
		if (tableSet == null)
			tableSet = owningCube.getTableSet();
		// For classic SAS load tables only the aggregates flag and the change history are updated;
		// the map is not changed.
		if (!tableSet.isLoadClassicSAS())
			setAggregateColumnForce(tables, inputAggregateColumnName);
		measureSet.setVerifiedAggregates(false);
		// Records the undo method and value so the change can be reverted through
		// undoAggregateColumn.
		setUpChanges("undoAggregateColumn", String.class, inputAggregateColumnName);
	}

	private void setAggregateColumnForce(OLAPList tables, String inputAggregateColumnName)
			throws OLAPException {
		// Every table must have the named column; a missing column throws after the later tables
		// have already been mapped.
		for (int i = tables.size() - 1; i >= 0; i--) {
			AggregationTable table = (AggregationTable) tables.get(i);
			OLAPColumn aggregateColumn = table.getColumn(inputAggregateColumnName);
			if (aggregateColumn == null) {
				if (Workspace.isDebug())
					Workspace
							.getDefaultLogger()
							.debug(
									"The given column name doesn't have respective column in aggregation tables.");
				throw new IllegalStateException(
						"An illegal use of the setAggregateColumn method was encountered.");
			}
			setAggregateColumn(table, aggregateColumn);
		}
	}

	/**
	 * Maps the given aggregation table to the aggregate column of this measure.
	 * 
	 * @param inputTable The aggregation table.
	 * @param inputColumn The aggregate column.
	 */
	void setAggregateColumn(AggregationTable inputTable, OLAPColumn inputColumn) {
		if (aggregateColumns == null) {
			aggregateColumns = new HashMap();
		}
		aggregateColumns.put(inputTable, inputColumn);
	}

	/**
	 * Reads the aggregate columns of this measure from the aggregate feature
	 * maps in the metadata.
	 */
	void setAggregateColumns() throws OLAPException {
		if (metadataObject != null) {
			Measure jomaMeasure = (Measure) metadataObject;
			try {
				List featureMaps = getFeatureMaps(jomaMeasure);
				if (featureMaps.size() > 0) {
					for (int i = featureMaps.size() - 1; i >= 0; i--) {
						CMetadata object = (CMetadata) featureMaps.get(i);
						if (object.getCMetadataType().equalsIgnoreCase("FeatureMap")) {
							FeatureMap featureMap = (FeatureMap) object;
							ClassifierMap classifierMap = featureMap
									.getAssociatedClassifierMap();
							if (classifierMap != null) {
								String aggregate = classifierMap.getTransformRole();
								// Only classifier maps with the AGGREGATE role, matched ignoring
								// case, or exactly NWAY describe aggregation tables.
								if (aggregate.equalsIgnoreCase("AGGREGATE")
										|| aggregate.equals("NWAY")) {
									AssociationList transformationSources = classifierMap
											.getTransformationSources(false);
									// The source table may be held either as a transformation
									// source or as a classifier source.
									if (transformationSources.isEmpty()) {
										transformationSources = classifierMap
												.getClassifierSources(false);
									}
									AggregationTable table = null;
									if (transformationSources.size() > 0) {
										PhysicalTable physicalTable = (PhysicalTable) transformationSources
												.get(0);
										if (tableSet == null) {
											tableSet = owningCube.getTableSet();
										}
										table = tableSet.getAggregationTable(physicalTable);
									}

									// Process the usual feature maps
									AssociationList sources = featureMap.getFeatureSources();
									if (sources.isEmpty()) {
										// New model type....
										sources = featureMap.getTransformationSources();
									}
									if (sources.size() > 0) // For this feature
															// map, there is a
															// column to which
															// it maps
									{
										// table stays null when the classifier map has no source
										// table, and getColumn is then called on null.
										OLAPColumn olapColumn = table
												.getColumn((Column) sources.get(0));
										setAggregateColumn(table, olapColumn);
									}
								}
							}
						}
					}
				}
			} catch (MdException mdError) {
				throw new OLAPException("MdException.GenericError.txt", mdError, OLAPException.SEVERE);
			} catch (RemoteException re) {
				// Remote errors are handed to the workspace handler instead of being thrown.
				Workspace.handleRemoteException(re);
			}
		}
	}

	/**
	 * Sets the value indicating whether to include calculated members in the
	 * set. Applies only to NUNIQUE measures.
	 * 
	 * @param inputIncludeCalc "1" includes calculated members in the set; any
	 *        other value does not include them.
	 */
	public void setIncludeCalculatedMembers(String inputIncludeCalc) throws OLAPException {
		if (isNunique().booleanValue()) {
			if ((inputIncludeCalc != null) && inputIncludeCalc.equals("1")) {
				// Loads any existing option first so a second option is not created.
				getIncludeCalculatedMembers(); // get the metadata object
				if (includeCalc == null) {
					includeCalc = new Option(optionSet, this);
					includeCalc.setName("INCLUDE_CALCULATED_MEMBERS");
					includeCalc.setDesc("INCLUDE_CALCULATED_MEMBERS");
					includeCalc.setPropertyName("INCLUDE_CALCULATED_MEMBERS");
					includeCalc.setPropertyRole("OLAPOption");
					includeCalc.setOwningType(OptionSet.OWNING_TYPE_BOOLEAN);
					deleteIncludeCalcOption = false;
				}
				includeCalc.setDefaultValue("1");
			} else if (includeCalc != null) {
				List objectOptions = optionSet.getOptions(this);
				// The option may not be in the option list yet if it was never committed.
				if (objectOptions.indexOf(includeCalc) >= 0) // possibly it is
																// not
																// committed
																// yet
					objectOptions.remove(includeCalc);
				includeCalc = null;
				// Marks the option to be deleted from the metadata in updateMetadataOptions.
				deleteIncludeCalcOption = true;
			}
			setUpChanges("setIncludeCalculatedMembers", String.class, inputIncludeCalc);
		}
	}

	/**
	 * Sets the name. The name is verified again when the metadata is updated.
	 * 
	 * @param inputName The name.
	 */
	@Override
	public void setName(String inputName) {
		verifyDeleted();
		super.setName(inputName);
		verifiedName = false;
		// setUpChanges records the value for undo; the name is checked again on the next update
		// because verifiedName is cleared above.
		setUpChanges("setName", String.class, inputName);
	}

	/**
	 * Sets the notes (the DESC of the measure statement).
	 * 
	 * @param inputNotes The notes.
	 */
	@Override
	public void setNotes(String inputNotes) {
		super.setNotes(inputNotes);
		setUpChanges("setNotes", String.class, inputNotes);
	}

	/**
	 * Sets the column that this measure is based on and moves the measure to
	 * the lists of that column.
	 * 
	 * @param inputColumn The column.
	 */
	void setColumn(OLAPColumn inputColumn) throws OLAPException {
		// column is replaced before the lists below are updated, so the lookups keyed on column
		// use the new column, not the old one.
		column = inputColumn;
		verifiedAggregates = false;
		String inputColumnName = inputColumn.getSASColumnName();
		if (!tableSet.isLoadClassicSAS()) {
			// getGroupName may fill groupName from the new column, making the old and new group
			// lists the same.
			String columnGroupName = getGroupName();
			OLAPList columnStoredMeasuresByGroupName;
			OLAPList inputColumnStoredMeasuresByGroupName;
			OLAPList columnDerivedMeasuresByGroupName;
			OLAPList inputColumnDerivedMeasuresByGroupName;
			if (isStoredStatistic().booleanValue()) {
				columnStoredMeasuresByGroupName = measureSet
						.getStoredMeasuresByGroupName(columnGroupName);
				inputColumnStoredMeasuresByGroupName = measureSet
						.getStoredMeasuresByGroupName(inputColumnName);
				columnStoredMeasuresByGroupName.getTheList().remove(this);
				inputColumnStoredMeasuresByGroupName.getTheList().add(this);
			} else {
				columnDerivedMeasuresByGroupName = measureSet
						.getDerivedMeasuresByGroupName(columnGroupName);
				inputColumnDerivedMeasuresByGroupName = measureSet
						.getDerivedMeasuresByGroupName(inputColumnName);
				columnDerivedMeasuresByGroupName.getTheList().remove(this);
				inputColumnDerivedMeasuresByGroupName.getTheList().add(this);
			}
		} else {
			if (aggregationSet == null)
				aggregationSet = owningCube.getAggregationSet();
			setAggregateColumnForce(aggregationSet.getTables(), inputColumnName);
			LoadTable loadTable = tableSet.getLoadTable();
			OLAPList availableNumericColumns = loadTable.getAvailableNumericColumns();
			// A column used by a measure is removed from the load table's available numeric
			// columns.
			availableNumericColumns.getTheList().remove(inputColumn);
		}
		// Remove it wherever it is and add it to that of the new column.
		OLAPList measuresByColumn = measureSet.getMeasuresByColumn(column);
		measuresByColumn.getTheList().remove(this);
		// Removes the measure from every column's list before adding it under the new column.
		measureSet.clearMeasuresByColumn(this);
		measureSet.getMeasuresByColumn(inputColumn).getTheList().add(this);
	}

	/**
	 * Sets the description (the CAPTION of the measure statement).
	 * 
	 * @param inputDesc The description.
	 */
	@Override
	public void setDesc(String inputDesc) {
		super.setDesc(inputDesc);
		setUpChanges("setDesc", String.class, inputDesc);
	}

	/**
	 * Undo target for setGroupName; a blank value removes the measure from its group lists and
	 * falls back to the default group name.
	 */
	void undoGroupName(String inputGroupName) throws OLAPException {
		if (!ModelUtilities.isBlank(inputGroupName)) {
			setGroupName(inputGroupName);
		} else {
			List storedByGroup = measureSet.getStoredMeasuresByGroupName(groupName).getTheList();
			List derivedByGroup = measureSet.getDerivedMeasuresByGroupName(groupName)
					.getTheList();
			storedByGroup.remove(this);
			derivedByGroup.remove(this);
			groupName = getDefaultGroupName();
			measureSet.synchRolap();
		}
	}

	/**
	 * Sets the group name. For classic SAS load tables, the group name is
	 * verified by the measure set and the measure is moved to the lists of the
	 * new group name.
	 * 
	 * @param inputGroupName The group name.
	 * @throws OLAPException, not null.
	 */
	public void setGroupName(String inputGroupName) throws OLAPException {
		verifyDeleted();
		if (tableSet == null) {
			tableSet = owningCube.getTableSet();
		}
		if (tableSet.isLoadClassicSAS()) {
			// The measure set checks the new name before the blank test below.
			measureSet.verifyGroupName(this, inputGroupName);
			if (ModelUtilities.isBlank(inputGroupName)) {
				if (Workspace.isDebug())
					Workspace.getDefaultLogger().debug("The groupname must not be null.");
				throw new IllegalArgumentException(
						"Illegal argument is passed to the setGroupName method.");
			}
			String oldGroupName = groupName;
			groupName = inputGroupName;
			// Without a statistic the measure is not placed in any group list, since stored or
			// derived cannot be decided.
			if (statistic != null) {
				if (!ModelUtilities.isBlank(oldGroupName)) {
					OLAPList oldStored = measureSet.getStoredMeasuresByGroupName(oldGroupName);
					OLAPList oldDerived = measureSet
							.getDerivedMeasuresByGroupName(oldGroupName);
					oldStored.getTheList().remove(this);
					oldDerived.getTheList().remove(this);
				}
				OLAPList measures = null;
				isStoredStatistic();
				// A null stored flag puts the measure into the derived list.
				if (storedStatistic != null && storedStatistic)
					measures = measureSet.getStoredMeasuresByGroupName(inputGroupName);
				else
					measures = measureSet.getDerivedMeasuresByGroupName(inputGroupName);
				measures.getTheList().add(this);
				measureSet.synchRolap();
			}
		}
		OLAPList groupNames = measureSet.getGroupNames();
		// The group name is added to the set's known group names for both kinds of load table.
		if (groupNames.indexOf(groupName) < 0) {
			groupNames.add(groupName);
		}
		setUpChanges("undoGroupName", String.class, inputGroupName);
	}

	/**
	 * Sets the group name. Does not undo changes or update the changes lists.
	 * 
	 * @param inputGroupName String
	 */
	void setGroupNameForce(String inputGroupName) {
		groupName = inputGroupName;
	}

	/**
	 * Sets the SAS format.
	 * 
	 * @param inputSASFormat The SAS format.
	 */
	public void setSASFormat(String inputSASFormat) {
		verifyDeleted();
		sasFormat = inputSASFormat;
		setUpChanges("setSASFormat", String.class, inputSASFormat);
	}

	/**
	 * Undo target for setStatistic; a null value means there was no statistic before, so units,
	 * format and statistic are reloaded from the metadata.
	 */
	void undoStatistic(Statistic inputStatistic) throws OLAPException {
		if (inputStatistic != null) {
			setStatistic(inputStatistic);
		} else {
			units = null;
			sasFormat = null;
			statistic = null;
			getStatistic();
			measureSet.clear(this);
			// measureSet.clear removed the measure from every list, so it is added back to the
			// measures list here.
			measureSet.getMeasures().getTheList().add(this);
			if (statistic != null) {
				setStatisticForce();
			}
		}
	}

	private void setStatisticForce() throws OLAPException {
		// The stored flag follows the statistic: every statistic that is not derived is stored.
		storedStatistic = !statistic.isDerived();
		if ((storedStatistic != null) && storedStatistic) {
			OLAPList stored = measureSet.getStoredMeasures();
			if (!stored.contains(this)) {
				stored.getTheList().add(this);
			}
		} else {
			// NUNIQUE measures are kept out of the derived list.
			if (!isNunique().booleanValue()) {
				OLAPList derived = measureSet.getDerivedMeasures();
				if (!derived.contains(this)) {
					derived.getTheList().add(this);
				}
			}
		}
		if (!isNunique().booleanValue()) {
			Boolean stored = isStoredStatistic();
			aggregationSet = owningCube.getAggregationSet();
			Boolean hasAggregations = aggregationSet.hasStoredAggregations();
			if ((hasAggregations != null && hasAggregations.booleanValue())
					& !ModelUtilities.isBlank(getGroupName())
					& !ModelUtilities.isBlank(getName())) {
				OLAPList measures = null;
				// A null stored flag puts the measure into the stored group list.
				if (stored == null || stored)
					measures = measureSet.getStoredMeasuresByGroupName(groupName);
				else
					measures = measureSet.getDerivedMeasuresByGroupName(groupName);
				if (!measures.contains(this)) {
					measures.getTheList().add(this);
				}
			}
		}
	}

	/**
	 * Sets the statistic for this measure and moves the measure to the stored
	 * or derived lists of its measure set. Unchanged name, description, units
	 * and SAS format are reset to their defaults.
	 * 
	 * @param inputStatistic The statistic.
	 * @throws OLAPException, not null.
	 */
	public void setStatistic(Statistic inputStatistic) throws OLAPException {
		verifyDeleted();
		// Checked before any state changes, so a rejected statistic leaves the measure as it was.
		verifyStatistic(inputStatistic);
		if (statistic != null)
			measureSet.clear(this);
		statistic = inputStatistic;
		setStatisticForce();
		// An unchanged name is reset so the default name follows the new statistic; changedName is
		// restored because setName would otherwise mark it as changed.
		if (!changedName & (name != null)) {
			setName(null);
			changedName = false;
		}
		if (!changedDescription & (description != null)) {
			description = null;
			// The description is cleared first so getDesc returns the new default caption, which
			// is then stored.
			setDesc(getDesc());
			changedDescription = false;
		}
		if (units != null) {
			setUnits(null);
		}
		if (sasFormat != null) {
			setSASFormat(null);
		}
		if (inputStatistic != Statistic.getNunique()) {
			OLAPList groupNames = measureSet.getGroupNames();
			getGroupName();
			if (groupNames.indexOf(groupName) < 0) {
				// Added to the underlying list directly, unlike the other places that use
				// groupNames.add.
				groupNames.getTheList().add(groupName);
			}
			if (!ModelUtilities.isBlank(getGroupName())) {
				List storedMeasures = measureSet.getStoredMeasures().getTheList();
				List storedMeasuresByGroup = measureSet.getStoredMeasuresByGroupName(groupName)
						.getTheList();
				List derivedMeasures = measureSet.getDerivedMeasures().getTheList();
				List derivedMeasuresByGroup = measureSet.getDerivedMeasuresByGroupName(
						groupName).getTheList();
				// Removed from all four lists first, so the measure ends up in exactly one stored
				// or derived pair.
				storedMeasures.remove(this);
				storedMeasuresByGroup.remove(this);
				derivedMeasures.remove(this);
				derivedMeasuresByGroup.remove(this);
				if (inputStatistic.isDerived()) {
					derivedMeasures.add(this);
					derivedMeasuresByGroup.add(this);
				} else {
					storedMeasures.add(this);
					storedMeasuresByGroup.add(this);
				}
				measureSet.synchRolap();
			}
		}

		setUpChanges("undoStatistic", Statistic.class, inputStatistic);
	}

	/**
	 * Sets the units (the UNITS of the measure statement).
	 * 
	 * @param inputUnits The units.
	 */
	public void setUnits(String inputUnits) {
		verifyDeleted();
		units = inputUnits;
		setUpChanges("setUnits", String.class, inputUnits);
	}

	void setVerifiedAggregates(boolean inputVerifiedAggregates) {
		verifiedAggregates = inputVerifiedAggregates;
	}

	void undoAggregateColumn(String inputColumnName) throws OLAPException {
		if (ModelUtilities.isBlank(inputColumnName)) {
			// A blank name clears the whole map; the map is assumed to exist already.
			aggregateColumns.clear();
		} else {
			if (aggregationSet == null)
				aggregationSet = owningCube.getAggregationSet();
			OLAPList tables = aggregationSet.getTables();
			setAggregateColumnForce(tables, inputColumnName);
		}
	}

	/**
	 * Adds the measure to the measures of the cube in the metadata.
	 */
	private void updateMetadataCube(Measure jomaMeasure) throws OLAPException {
		try {
			Cube jomaCube = (Cube) owningCube.metadataObject;
			AssociationList jomaCubeMeasures = jomaCube.getMeasures(false);
			if (jomaCubeMeasures.indexOf(jomaMeasure) < 0) {
				jomaCubeMeasures.addElement(jomaMeasure);
			}
		} catch (MdException mdError) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
	}

	/**
	 * Adds the measure to the measures of the measures dimension in the
	 * metadata.
	 */
	private void updateMetadataDimension(Measure jomaMeasure) throws OLAPException {
		try {
			Dimension measureDimension = measureSet.getMeasuresDimension();
			AssociationList jomaDimensionMeasures = measureDimension.getMeasures(false);
			if (jomaDimensionMeasures.indexOf(jomaMeasure) < 0) {
				jomaDimensionMeasures.addElement(jomaMeasure);
			}
		} catch (MdException mdError) {
			throw new OLAPException("MdException.GenericError.txt", mdError, OLAPException.SEVERE);
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
	}

	/**
	 * Verifies the measure and writes it to the metadata.
	 */
	@Override
	public void updateMetadata() throws OLAPException {
		verifyDeleted();
		// Runs the name, statistic and aggregate checks still pending before anything is written.
		isVerified();
		// Stores the effective name and caption, which may be defaults, so the metadata never
		// holds blank values.
		setName(getName());
		setDesc(getDesc());
		if (metadataObject == null) {
			metadataObject = (Measure) MetadataTemplate.createMetadata(owningCube.getObjectStore(),
					"Measure", owningCube.getRepositoryShortFQID());
		}
		super.updateMetadata();
		Measure jomaMeasure = (Measure) metadataObject;
		try {
			jomaMeasure.setPublicType("Measure");
			String version = "4";
			String major = "0";
			String minor = "0";
			// Usage version 4.0.0 is written on every update.
			UsageVersion usageVersion = new UsageVersion(Integer.parseInt(version), Integer
					.parseInt(major), Integer.parseInt(minor));
			jomaMeasure.setUsageVersion(usageVersion.encode());
			// Whitespace is removed from the format before it is written.
			jomaMeasure.setSASFormat(Strings.removeWhitespace(getSASFormat()));
			jomaMeasure.setStatistic(getStatistic().getName());
			jomaMeasure.setUniqueName(getUniqueName());
			jomaMeasure.setUnits(getUnits());
			boolean isStored = isStoredStatistic().booleanValue();
			if (isStored) {
				jomaMeasure.setIsStoredStatistic(1);
			} else {
				jomaMeasure.setIsStoredStatistic(0);
			}
		} catch (RemoteException e) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
		}
		updateMetadataCube(jomaMeasure);
		updateMetadataDimension(jomaMeasure);
		// NUNIQUE measures keep only the level and hierarchy transformation; other measures keep
		// column feature maps.
		if (!isNunique().booleanValue()) {
			updateMetadataMolap(jomaMeasure);
			updateMetadataRolap(jomaMeasure);
		} else {
			updateMetadataNunique(jomaMeasure);
		}
		updateMetadataOptions();
	}

	/**
	 * Writes the level and hierarchy transformation of a NUNIQUE measure.
	 */
	private void updateMetadataNunique(Measure jomaMeasure) throws OLAPException {
		try {
			AssociationList transformationTargets = jomaMeasure.getTargetTransformations();
			Transformation transformation;
			// The first target transformation is reused; a new one is created only when none
			// exists.
			if (transformationTargets.isEmpty()) {
				transformation = (Transformation) MetadataTemplate.createMetadata(owningCube
						.getObjectStore(), "Transformation", owningCube.getRepositoryShortFQID());
			} else {
				transformation = (Transformation) transformationTargets.elementAt(0);
			}
			updateMetadataTransformation(transformation, jomaMeasure, "OLAPNUnique");
		} catch (MdException mdError) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
	}

	/**
	 * Maps the level and hierarchy of this measure to the measure through the
	 * given transformation.
	 */
	private void updateMetadataTransformation(Transformation transformation, Measure measure,
			String role) throws MdException, RemoteException {
		transformation.setName(measure.getName() + "_transformation");
		transformation.setDesc(measure.getName() + "_transformation");
		transformation.setTransformRole(role);
		AssociationList transformationSources = transformation.getTransformationSources();
		AssociationList transformationTargets = transformation.getTransformationTargets();
		// Sources are replaced with exactly the level then the hierarchy, and targets with this
		// measure alone.
		transformationSources.clear();
		transformationSources.addElement(level.metadataObject);
		transformationSources.addElement(hierarchy.metadataObject);
		transformationTargets.clear();
		transformationTargets.addElement(measure);
	}

	/**
	 * For non classic SAS load tables, creates the load table feature map of
	 * the measure if it does not exist yet.
	 */
	private void updateMetadataMolap(Measure jomaMeasure) throws OLAPException {
		verifyDeleted();
		try {
			if (tableSet == null) {
				tableSet = owningCube.getTableSet();
			}
			if (!tableSet.isLoadClassicSAS()) {
				LoadTable loadTable = tableSet.getLoadTable();
				ClassifierMap classifierMap = loadTable.getClassifierMap();
				if (classifierMap == null) {
					classifierMap = loadTable.createClassifierMap();
				}
				FeatureMap featureMap = null;
				AssociationList featureMaps = jomaMeasure.getTargetFeatureMaps();
				// The non-short-circuit & still stops the loop, since both operands are checked
				// each time round.
				for (int i = featureMaps.size() - 1; (i >= 0) & (featureMap == null); i--) {
					FeatureMap tempFeatureMap = (FeatureMap) featureMaps.elementAt(i);
					AssociationList targets = tempFeatureMap.getFeatureTargets();
					if (!targets.isEmpty()) {
						Measure tempMeasure = (Measure) targets.elementAt(0);
						// Feature maps are matched to the measure by identity.
						if (tempMeasure == jomaMeasure) {
							featureMap = tempFeatureMap;
						}
					}
				}
				if (featureMap == null) {
					featureMap = (FeatureMap) MetadataTemplate.createMetadata(owningCube
							.getObjectStore(), "FeatureMap", owningCube
							.getRepositoryShortFQID());
					featureMap.setName(getName() + "_FeatureMap");
					featureMap.setTransformRole("TRNSFORM");
					featureMap.getFeatureTargets().addElement(jomaMeasure);
					// The input column is assumed to be set; it becomes the single source of the
					// new feature map.
					featureMap.getFeatureSources().addElement(column.metadataObject);
					featureMap.setAssociatedClassifierMap(classifierMap);
				}
			}
		} catch (MdException mdError) {
			throw new OLAPException("MdException.GenericError.txt", mdError, OLAPException.SEVERE);
		} catch (RemoteException re) {
			throw new OLAPException("MdException.GenericError.txt", re, OLAPException.SEVERE);
		}
	}

	/**
	 * Collects the metadata columns of the aggregate columns in all aggregation
	 * tables other than the load table.
	 */
	private List updateMetadataRolapGetAggregateColumns() throws OLAPException {
		List aggregates = new ArrayList();
		OLAPList tables = owningCube.getAggregationSet().getTables();
		for (int i = tables.size() - 1; i >= 0; i--) {
			AggregationTable table = (AggregationTable) tables.get(i);
			// The load table is skipped; it is mapped by its own feature map.
			if (!table.isLoadTable()) {
				OLAPColumn aggregateColumn = getAggregateColumn(table);
				// Every other table must resolve an aggregate column, or a null column is
				// dereferenced here.
				aggregates.add(aggregateColumn.metadataObject);
			}
		}
		return aggregates;
	}

	/**
	 * Gets the feature map that maps the logical column to the measure,
	 * creating it if necessary.
	 */
	private FeatureMap updateMetadataRolapGetLogicalColumnFeatureMap(
			Measure jomaMeasure) throws OLAPException {
		AssociationList featureMaps = null;
		FeatureMap featureMap = null;
		try {
			featureMaps = jomaMeasure.getTargetTransformations();
			if (featureMaps.isEmpty()) {
				featureMap = (FeatureMap)MetadataTemplate.createMetadata(owningCube.getObjectStore(), "FeatureMap", owningCube.getRepositoryShortFQID());
				featureMap.setName(getName()
						+ "_FeatureMap");
				featureMaps.add(featureMap);
			} else {
				featureMap = (FeatureMap)featureMaps.elementAt(0);
			}
			// The role value keeps its trailing spaces as written.
			featureMap.setTransformRole("TRNSFORM  ");
			return featureMap;
		} catch (MdException error) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), error, OLAPException.ERROR);
		} catch (RemoteException re) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), re, OLAPException.ERROR);
		}
	}

	/**
	 * Replaces a logical column of another group name by the logical column of
	 * the group name of this measure.
	 */
	private void updateMetadataRolapLogicalColumn(FeatureMap featureMap)
			throws OLAPException {
		OLAPList groupNames = measureSet.getGroupNames();
		try {
			LogicalColumn logicalColumn = null;
			AssociationList logicalColumns = featureMap
					.getTransformationSources();
			for (int i = logicalColumns.size() - 1; (i >= 0)
					&& (logicalColumn == null); i--) {
				CMetadata column = (CMetadata) logicalColumns.get(i);
				if (column.getCMetadataType().equals("LogicalColumn")) {
					logicalColumn = (LogicalColumn) column;
				}
			}
			if (logicalColumn != null) {
				// A logical column for another group name is removed from the sources of the map.
				if (!logicalColumn.getName().equals(groupName)) {
					logicalColumns.remove(logicalColumn);
				}
				// A logical column of a known group is registered with the measure set; one of an
				// unknown group is deleted from the metadata.
				if (groupNames.contains(logicalColumn.getName())) {
					measureSet.setLogicalColumn(logicalColumn.getName(),
							logicalColumn);
				} else {
					MetadataTemplate.deleteMetadata(owningCube
							.getObjectStore(), logicalColumn, "",
							bundle.getString("MdException.GenericError.txt"));
				}
			}
			if (logicalColumns.isEmpty()) {
				// When no logical column remains, the measure set's column for this group name is
				// attached.
				logicalColumns.add(measureSet.getLogicalColumn(groupName));
			}
		} catch (MdException error) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), error, OLAPException.SEVERE);
		} catch (RemoteException re) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
		}
	}

	/**
	 * Deletes the aggregate feature maps whose source column is not one of the
	 * given aggregate columns, and removes the columns that are already mapped
	 * from the given list.
	 */
	private void updateMetadataRolapDeleteInvalidAggregateFeatureMaps(
			List inputAggregateColumns, AssociationList featureMaps)
			throws OLAPException {
		if (tableSet == null) {
			tableSet = owningCube.getTableSet();
		}
		for (int i = featureMaps.size() - 1; i >= 0; i--) {
			FeatureMap featureMap = (FeatureMap) featureMaps.get(i);
			ClassifierMap classifierMap = null;
			try {
				classifierMap = featureMap.getAssociatedClassifierMap();
				// Classic SAS load tables check every map; other tables skip the map tied to the
				// classifier map named "Load Map".
				if (tableSet.isLoadClassicSAS()
						| (!tableSet.isLoadClassicSAS() & ((classifierMap != null) && !classifierMap
								.getName().equals("Load Map")))) {
					List sources = null;
					try {
						sources = getSources(featureMap);
					} catch (MdException error) {
						throw new OLAPException(bundle
								.getString("MdException.GenericError.txt"),
								error, OLAPException.SEVERE);
					} catch (RemoteException re) {
						throw new OLAPException(bundle
								.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
					}
					// A map without sources, or whose first source column is not wanted, is
					// deleted from the metadata.
					boolean removeFromMetadata = sources.isEmpty();
					Column jomaColumn = null;
					if (!removeFromMetadata) {
						CMetadata object = (CMetadata) sources.get(0);
						if (object.getCMetadataType().equalsIgnoreCase("Column")) {
							jomaColumn = (Column) object;
							removeFromMetadata = !inputAggregateColumns
									.contains(jomaColumn);
						}
					}
					if (removeFromMetadata) {
						MetadataTemplate.deleteMetadata(owningCube
								.getObjectStore(), featureMap, "", bundle
								.getString("MdException.GenericError.txt"));
					} else {
						// Columns still mapped are removed from the list so that only unmapped
						// columns get new feature maps.
						inputAggregateColumns.remove(jomaColumn);
					}
				}
			} catch (MdException error) {
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), error, OLAPException.SEVERE);
			} catch (RemoteException re) {
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
			}
		}
	}

	/**
	 * Creates a feature map for each of the given aggregate columns.
	 */
	private void updateMetadataRolapCreateAggregateFeatureMaps(List aggregates,
			AssociationList featureMaps) throws OLAPException {
		for (int i = aggregates.size() - 1; i >= 0; i--) {
			Column aggregateColumn = (Column) aggregates.get(i);
			if (tableSet == null) {
				tableSet = owningCube.getTableSet();
			}
			PhysicalTable columnTable = null;
			try {
				columnTable = (PhysicalTable) aggregateColumn.getTable();
			} catch (MdException error) {
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), error, OLAPException.SEVERE);
			} catch (RemoteException re) {
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
			}
			AggregationTable table = tableSet
					.getAggregationTable(columnTable);
			ClassifierMap classifierMap = table.getClassifierMap();
			if (classifierMap == null) {
				classifierMap = table.createClassifierMap();
			}
			FeatureMap featureMap = (FeatureMap) MetadataTemplate
					.createMetadata(owningCube.getObjectStore(),
							"FeatureMap", owningCube
									.getRepositoryShortFQID());
			// The map is added before its fields are set, so a failure below leaves it attached
			// without a source.
			featureMaps.add(featureMap);
			AssociationList sources = null;
			try {
				featureMap.setName(getName() + "_FeatureMap");
				featureMap.setTransformRole("ONETOONE  ");
				featureMap.setAssociatedClassifierMap(classifierMap);
				sources = featureMap.getTransformationSources();
			} catch (MdException error) {
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), error, OLAPException.SEVERE);
			} catch (RemoteException re) {
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
			}
			sources.add(aggregateColumn);
		}
	}

	/**
	 * Moves the feature maps whose source column is not in the load table to
	 * the transformations of the measure, and returns the transformations.
	 */
	private AssociationList updateMetadataGetTransformations(Measure jomaMeasure)
			throws MdException, RemoteException, OLAPException {
		if (tableSet == null) {
			tableSet = owningCube.getTableSet();
		}
		LoadTable loadTable = tableSet.getLoadTable();
		AssociationList featureMaps = jomaMeasure.getTargetFeatureMaps();
		AssociationList transformations = jomaMeasure
				.getTargetTransformations();
		// Feature maps whose first source column lies outside the load table are moved to the
		// transformations, with their source and target moved the same way.
		for (int i = featureMaps.size() - 1; i >= 0; i--) {
			FeatureMap map = (FeatureMap) featureMaps.get(i);
			AssociationList sources = map.getFeatureSources();
			AssociationList targets = map.getFeatureTargets();
			if (!sources.isEmpty()) {
				Column column = (Column) sources.get(0);
				PhysicalTable table = (PhysicalTable) column.getTable();
				if (!loadTable.equals(table)) {
					if (!sources.isEmpty()) {
						map.getTransformationSources().add(sources.get(0));
						sources.clear();
					}
					if (!targets.isEmpty()) {
						map.getTransformationTargets().add(targets.get(0));
						targets.clear();
					}
					// Removing from featureMaps is safe because the loop runs from the end.
					featureMaps.remove(map);
					if (transformations.indexOf(map) < 0)
						transformations.add(map);
				}
			}
		}
		return transformations;
	}

	/**
	 * Creates the load table feature map of the measure if it does not exist
	 * yet.
	 */
	private void updateMetadataRolapLoadTableFeatureMaps(Measure jomaMeasure)
			throws MdException, RemoteException, OLAPException {
		FeatureMap featureMap = null;
		AssociationList featureMaps = jomaMeasure.getTargetFeatureMaps();
		for (int i = featureMaps.size() - 1; (i >= 0) & (featureMap == null); i--) {
			FeatureMap tempFeatureMap = (FeatureMap) featureMaps
					.elementAt(i);
			AssociationList targets = tempFeatureMap.getFeatureTargets();
			if (!targets.isEmpty()) {
				Measure tempMeasure = (Measure) targets.elementAt(0);
				if (tempMeasure == jomaMeasure) {
					featureMap = tempFeatureMap;
				}
			}
		}
		if (featureMap == null) {
			// This local tableSet hides the field of the same name.
			TableSet tableSet = owningCube.getTableSet();
			LoadTable loadTable = tableSet.getLoadTable();
			ClassifierMap classifierMap = loadTable.getClassifierMap();
			if (classifierMap == null) {
				classifierMap = loadTable.createClassifierMap();
			}
			featureMap = (FeatureMap) MetadataTemplate.createMetadata(
					owningCube.getObjectStore(), "FeatureMap", owningCube
							.getRepositoryShortFQID());
			featureMaps.add(featureMap);
			featureMap.setName(getName() + "_FeatureMap");
			featureMap.setTransformRole("ONETOONE  ");
			featureMap.setAssociatedClassifierMap(classifierMap);
			// The input column is assumed to be set here.
			featureMap.getFeatureSources().add(column.metadataObject);
		}
	}

	/**
	 * Updates the aggregate and load table feature maps of the measure.
	 */
	private void updateMetadataRolapFeatureMaps(Measure jomaMeasure)
			throws OLAPException {
		AssociationList featureMaps = null;
		try {
			// Order matters: invalid maps are deleted and the already mapped columns dropped from
			// the list before new maps are created for those left.
			featureMaps = updateMetadataGetTransformations(jomaMeasure);
			List aggregates = updateMetadataRolapGetAggregateColumns();
			updateMetadataRolapDeleteInvalidAggregateFeatureMaps(aggregates,
					featureMaps);
			updateMetadataRolapCreateAggregateFeatureMaps(aggregates,
					featureMaps);
			updateMetadataRolapLoadTableFeatureMaps(jomaMeasure);
		} catch (MdException error) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), error, OLAPException.SEVERE);
		} catch (RemoteException re) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
		}
	}

	/**
	 * Writes the options of the measure, and deletes a removed
	 * INCLUDE_CALCULATED_MEMBERS option from the metadata.
	 */
	private void updateMetadataOptions() throws OLAPException {
		if (optionSet != null) {
			try {
				List options = optionSet.getOptions(this);
				Map metadataOptions = new HashMap();
				AssociationList properties = metadataObject.getProperties(false);
				int i;
				int size = options.size();
				// Options are written first, then the existing metadata properties are indexed by
				// name to find a removed option.
				for (i = 0; i < size; i++) {
					Option option = (Option) options.get(i);
					option.updateMetadata();
				}
				for (i = 0, size = properties.size(); i < size; i++) {
					Property property = (Property) properties.elementAt(i);
					metadataOptions.put(property.getPropertyName(), property);
				}
				Property property = null;
				// Only a removed INCLUDE_CALCULATED_MEMBERS option with the OLAPOption role is
				// deleted from the metadata.
				if (deleteIncludeCalcOption & (includeCalc == null)) {
					property = (Property) metadataOptions.get("INCLUDE_CALCULATED_MEMBERS");
					if ((property != null)
							&& property.getPropertyRole().equals("OLAPOption")) {
						MetadataTemplate.deleteMetadata(owningCube.getObjectStore(),
								property,
								"<Templates><StoredConfiguration/></Templates>", bundle
										.getString("MdException.GenericError.txt"));
					}
				}
			} catch (MdException mdError) {
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
			} catch (RemoteException re) {
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), re, OLAPException.ERROR);
			}
		}
	}

	/**
	 * Updates the logical column feature map for classic SAS load tables, and
	 * the aggregate feature maps of a stored statistic when there are stored
	 * aggregations.
	 */
	private void updateMetadataRolap(Measure jomaMeasure) throws OLAPException {
		if (owningCube.getTableSet().isLoadClassicSAS()) {
			updateMetadataRolapLogicalColumn(updateMetadataRolapGetLogicalColumnFeatureMap(jomaMeasure));
		}
		Boolean storedAggregations = owningCube.getAggregationSet().hasStoredAggregations();
		// Aggregate feature maps are kept only for stored statistics on cubes with stored
		// aggregations.
		if (!statistic.isDerived()
				& (storedAggregations != null && storedAggregations.booleanValue())) {
			updateMetadataRolapFeatureMaps(jomaMeasure);
		}
	}

	private void verifyStatisticRolap(Statistic inputStatistic)
			throws OLAPException {
		if (aggregationSet == null) {
			aggregationSet = owningCube.getAggregationSet();
		}
		Boolean hasStoredAggregations = aggregationSet.hasStoredAggregations();
		if (hasStoredAggregations != null && hasStoredAggregations.booleanValue()) {
			// A derived statistic needs a group name whose stored measures it is computed from.
			if (ModelUtilities.isBlank(groupName) & inputStatistic.isDerived()) {
				throw new OLAPException(bundle
						.getString("OLAPMeasure.GroupNameNoStatistic.txt"), OLAPException.ERROR);
			}
			if (inputStatistic.isDerived()) {
				OLAPList derivedStatistics = measureSet
						.getPossibleDerivedStatisticsByGroupName(groupName);
				// If the derived statistic is not possible for the group, the message lists the
				// required stored statistics the group is missing.
				if (derivedStatistics.indexOf(inputStatistic) < 0) {
					// Report the stored statistics that the derived statistic needs
					OLAPList existingStored = measureSet
							.getStoredMeasuresByGroupName(groupName);
					OLAPList existingStatistics = new OLAPList(Statistic.class);
					for (int i = existingStored.size() - 1; i >= 0; i--) {
						OLAPMeasure storedMeasure = (OLAPMeasure) existingStored
								.get(i);
						existingStatistics.add(storedMeasure.getStatistic());
					}
					OLAPList inputStatistics = new OLAPList(Statistic.class);
					inputStatistics.add(inputStatistic);
					OLAPList derivedStored = Statistic
							.getRequiredStoredStatistics(inputStatistics);
					StringBuffer missingStored = new StringBuffer();
					for (int i = derivedStored.size() - 1; i >= 0; i--) {
						Statistic stored = (Statistic) derivedStored.get(i);
						if (!existingStatistics.contains(stored)) {
							if (missingStored.length() > 0) {
								missingStored.append(", ");
							}
							missingStored.append(stored.getLabel());
						}
					}
					throw new OLAPException(bundle
							.formatString(
									"OLAPMeasure.MeasureDerivedStatNotPossible.fmt.txt",
									getGroupName(), missingStored.toString(),
									inputStatistic.getLabel()), OLAPException.ERROR);
				}
			}
		}
	}

	/**
	 * Verifies the aggregates of this measure with the measure set.
	 */
	public void verifyAggregates() throws OLAPException {
		verifyDeleted();
		// The flag stays false if the measure set rejects the aggregates and throws.
		verifiedAggregates = false;
		measureSet.verifyAggregates(this);
		verifiedAggregates = true;
	}

	public void verifyGroupName() throws OLAPException {
		tableSet = owningCube.getTableSet();
		if (tableSet.isLoadClassicSAS()) {
			getGroupName();
			if (ModelUtilities.isBlank(groupName)) {
				throw new OLAPException(bundle.getString("OLAPMeasure.BlankGroupName.txt"), OLAPException.ERROR);
			}
		}
	}

	/**
	 * Verifies the input column of this measure with the measure set.
	 */
	void verifyInputColumn() throws OLAPException {
		measureSet.verifyInputColumn(this);
	}

	private void verifyUniqueColumn() throws OLAPException {
		measureSet.verifyUniqueColumn(this);
	}

	private void verifyUniqueStatistic(Statistic inputStatistic) throws OLAPException {
		// Only other stored measures of the same group are compared, so a group cannot hold the
		// same stored statistic twice.
		if (!ModelUtilities.isBlank(groupName)) {
			List statistics = new ArrayList();
			statistics.clear();
			OLAPList storedByGroupName = measureSet.getStoredMeasuresByGroupName(groupName);
			for (int i = storedByGroupName.size() - 1; i >= 0; i--) {
				OLAPMeasure measure = (OLAPMeasure) storedByGroupName.get(i);
				// The measure itself is skipped so a statistic can be set to its current value.
				if (!measure.equals(this)) {
					Statistic tempStatistic = measure.getStatistic();
					if (tempStatistic != null)
						statistics.add(tempStatistic);
				}
			}
			if (statistics.indexOf(inputStatistic) >= 0) {
				throw new OLAPException(bundle.formatString(
						"OLAPMeasure.DuplicateStatistic.fmt.txt",
						inputStatistic.getName(), groupName), OLAPException.ERROR);
			}
		}
	}

	/**
	 * Verifies that a statistic is set.
	 * 
	 * @throws OLAPException , not null.
	 */
	public void verifyStatistic() throws OLAPException {
		// The flag is cleared first so it stays false if the check throws.
		verifiedStatistic = false;
		if (statistic == null) {
			throw new OLAPException(bundle.getString("OLAPMeasure.StatisticNull.txt"), OLAPException.ERROR);
		}
		verifiedStatistic = true;
	}

	/**
	 * Verifies whether the given statistic is legitimate.
	 */
	private void verifyStatistic(Statistic inputStatistic) throws OLAPException {
		verifiedStatistic = false;
		if (inputStatistic == null) {
			if (Workspace.isDebug())
				Workspace.getDefaultLogger().debug("The statistic cannot be null.");
			throw new IllegalArgumentException(
					"Illegal argument is passed to the verifyStatistic method.");
		}
		// NUNIQUE has no group name, so the group checks are skipped for it.
		if (inputStatistic != Statistic.getNunique()) {
			if (groupName == null) {
				getGroupName();
			}
			verifyStatisticRolap(inputStatistic);
			verifyUniqueStatistic(inputStatistic);
		}
		verifiedStatistic = true;
	}

	/**
	 * Returns target feature maps then target transformations, each in reverse order, as one list.
	 */
	private List getFeatureMaps(Measure measureObject) throws MdException, RemoteException {
		List featureMaps = new ArrayList();
		AssociationList targetFeatureMaps = measureObject.getTargetFeatureMaps();
		AssociationList targetTransformations = measureObject.getTargetTransformations();
		for (int i = targetFeatureMaps.size() - 1; i >= 0; i--) {
			featureMaps.add(targetFeatureMaps.get(i));
		}
		for (int i = targetTransformations.size() - 1; i >= 0; i--) {
			featureMaps.add(targetTransformations.get(i));
		}
		return featureMaps;
	}

	/**
	 * Returns feature sources then transformation sources, each in reverse order.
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

	/**
	 * Reports feature maps of the measure that have no source column. A measure
	 * missing its load table column is deleted.
	 */
	private StringBuffer verifyMetadataColumns(Measure jomaMeasure) throws OLAPException {
		StringBuffer errorMessage = new StringBuffer();
		if (!isNunique().booleanValue()) {
			try {
				List featureMaps = getFeatureMaps(jomaMeasure);
				for (int j = 0; j < featureMaps.size(); j++) {
					// Every element is cast to FeatureMap, including the target transformations.
					FeatureMap featureMap = (FeatureMap) featureMaps.get(j);
					ClassifierMap classifierMap = featureMap.getAssociatedClassifierMap();
					if (classifierMap != null) {
						List sources = getSources(featureMap);
						AssociationList tableSources = null;
						// A map without any source column is reported against the table of its
						// classifier map.
						if (sources.isEmpty()) {
							tableSources = classifierMap.getClassifierSources(false);
							if (tableSources.isEmpty()) {
								tableSources = classifierMap.getTransformationSources(false);
								if (tableSources.isEmpty()
										&& !classifierMap.getName().equals("Load Map")) {
									errorMessage
											.append(bundle
													.formatString(
															"OLAPMeasure.MissingAggregationTable.fmt.txt",
															getName()));
								}
							}
							if (!tableSources.isEmpty())
							{
								PhysicalTable table = (PhysicalTable) tableSources.get(0);
								StringBuffer libTable = new StringBuffer();
								libTable.append(LibraryUtil.getLibrary(table, null)).append(
										".").append(table.getName());
								getStatistic();
								if (classifierMap.getName().equals("Load Map")) {
									errorMessage
											.append(bundle
													.formatString(
															"OLAPMeasure.MissingLoadTableColumn.fmt.txt",
															getName(), libTable.toString()));
									// A measure whose load table column is gone is deleted while
									// being verified.
									delete();
								} else {
									errorMessage
											.append(bundle
													.formatString(
															"OLAPMeasure.MissingAggregateTableColumn.fmt.txt",
															getName(), libTable.toString()));
								}
							}
						}
					}
				}
			} catch (MdException mdError) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"),
						mdError, OLAPException.SEVERE);
			} catch (RemoteException re) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
			}
		}
		return errorMessage;
	}

	/**
	 * Converts old feature maps of the measure to transformations.
	 */
	private void verifyMetadataConvert(Measure jomaMeasure) throws OLAPException {
		try {
			// Transform an old feature map...
			AssociationList targetFeatureMaps = jomaMeasure.getTargetFeatureMaps();
			AssociationList targetTransformations = jomaMeasure.getTargetTransformations();
			// Runs from the end because maps are removed from targetFeatureMaps inside the loop.
			for (int i = targetFeatureMaps.size() - 1; i >= 0; i--) {
				FeatureMap featureMap = (FeatureMap) targetFeatureMaps.elementAt(i);
				AssociationList featureSources = featureMap.getFeatureSources();
				AssociationList transformationSources = featureMap.getTransformationSources();
				if (featureSources.size() > 0) {
					CMetadata tempColumn = (CMetadata) featureSources.elementAt(0);
					String metadataType = tempColumn.getCMetadataType();
					// Logical column feature maps are moved to the transformations with the
					// logical column as a transformation source.
					if (metadataType.equals("LogicalColumn")) {
						// Case of logical columns for ROLAP: it's a fake column
						LogicalColumn logicalColumn = (LogicalColumn) tempColumn;
						targetFeatureMaps.remove(featureMap);
						targetTransformations.addElement(featureMap);
						featureSources.remove(logicalColumn);
						transformationSources.addElement(logicalColumn);
					}
					// A column outside the load table becomes a transformation source
					else {
						if (tableSet == null) {
							tableSet = owningCube.getTableSet();
						}
						LoadTable loadTable = tableSet.getLoadTable();
						Column column = (Column) tempColumn;
						PhysicalTable table = (PhysicalTable) column.getTable();
						if (!loadTable.equals(table)) {
							targetFeatureMaps.remove(featureMap);
							featureMap.getTransformationSources().add(
									featureSources.get(0));
							featureSources.clear();
							if (targetTransformations.indexOf(featureMap) < 0)
								targetTransformations.add(featureMap);
						}
					}
				}
			}
		} catch (MdException mdError) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"),
					mdError, OLAPException.SEVERE);
		} catch (RemoteException re) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE);
		}
	}

	StringBuffer verifyMetadata() throws OLAPException {
		StringBuffer errorMessage = null;
		if (metadataObject != null) {
			Measure jomaMeasure = (Measure) metadataObject;

			// So old projects/models can be converted
			verifyMetadataConvert(jomaMeasure);

			errorMessage = verifyMetadataColumns(jomaMeasure);
			// When problems are found the change history is dropped, so none of the changes can be
			// undone.
			if (errorMessage.length() > 0) {
				currentChanges = null;
				allChanges = null;
			}
		}
		return errorMessage;
	}

	/**
	 * Verifies the name, its SAS name rules and its uniqueness in the measure
	 * set.
	 * 
	 * @throws OLAPException , not null.
	 */
	@Override
	public void verifyName() throws OLAPException {
		verifyDeleted();
		// The effective name, possibly the default, is stored before it is checked.
		name = getName();
		verifiedName = false;
		super.verifyName();
		super.verifySASName();
		// The SAS name rules are checked before the name is compared with the other measures of
		// the set.
		measureSet.verifyUniqueName(this);
		verifiedName = true;
	}
}
