package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.Level;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Measure;
import com.ralnoro.metadata.remote.OLAPProperty;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This is a wrapper class for the PhysicalTable metadata object. Since a Cube
 * must have a Physical Table, this assures that a Cube will always have access
 * to the PhysicalTable object with associating more that once LoadTable to a
 * Cube.
 * 
 * <br>
 * <br>
 * The LoadTable is also responsible for tracking any Map To Table
 * representation. It is assumed that these maps will always have as their
 * source Table this LoadTable.
 */
public class LoadTable extends AbstractInputTable {
	/* OLAPColumns with measurable data. */
	private OLAPList availableNumericColumns;
	private OLAPCube owningCube;
	private PhysicalTable mappedTable;
	private Map mappedTableColumns;
	private boolean isMapChanged;
	/* Program required constants. */
	final private static String TRANSFORMATION_PROPERTY_NAME = "CLASS"; //$NON-NLS-1$
	final private static String TRANSFORMATION_PROPERTY_DESC = "TRANSFORMATIONSTEP"; //$NON-NLS-1$
	final private static String CODE_GENERATION_LOCATION = "com.ralnoro.olapadmin.designer.model.CodeGeneration"; //$NON-NLS-1$
	final private static String CONNECTION = "OLAPCubeConnection"; //$NON-NLS-1$

	LoadTable(final TableSet inputOLAPTableSet, final PhysicalTable inputTable)
			throws OLAPException {
		tableSet = inputOLAPTableSet;
		owningCube = tableSet.getOwningCube();
		table = inputTable;
		setLoadTable(true);
		AggregationSet aggregationSet = owningCube.getAggregationSet();

		aggregationSet.setLoadTable(this);
		tableSet.setLoadTable(this);
		if (inputTable != null) {
			setSources(inputTable);
		}
		if (tableSet.isLoadClassicSAS())
			owningCube.getAggregationSet().setNwayGenerated(true);
	}

	/**
	 * This will remove the mapped table column associations to the structure
	 * and clear the fact that a table is mapped from the structure/
	 */
	public void clearMap() throws OLAPException {

		// Clearing also drops column mappings in the dimension, measure and property sets and the
		// cube message, so no partial map remains.
		mappedTable = null;

		if (mappedTableColumns != null) {
			mappedTableColumns.clear();
			mappedTableColumns = null;
		}

		owningCube.getDimensionSet().clearMapTable();
		owningCube.getMeasureSet().clearMapTable();
		owningCube.getOLAPMemberPropertySet().clearMapTable();
		owningCube.clearCubeMessage();

	}

	/**
	 * Only one map between the LoadTable and a WideTable is allowed.
	 */
	private void setMaps() throws OLAPException {
		try {
			Cube jomaCube = (Cube) owningCube.metadataObject;
			// Only the first target classifier map of the cube is used, and it is added to sources
			// at most once, so repeated calls do not duplicate it.
			maps = jomaCube.getTargetClassifierMaps(false);
			if (!maps.isEmpty()) {
				ClassifierMap tempClassifierMap = (ClassifierMap) maps.get(0);
				if (sources.indexOf(tempClassifierMap) < 0)
					sources.add(tempClassifierMap);
			}
		} catch (MdException mdError) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), //$NON-NLS-1$
					mdError, OLAPException.SEVERE);
		} catch (RemoteException re) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), //$NON-NLS-1$
					re, OLAPException.SEVERE);
		}
	}

	/**
	 * Sources for a LoadTable could be a the JOMA ClassifierMap, a
	 * CalculatedTable or a PhysicalTable. For now the only sources are assumed
	 * to be ClassifierMaps.
	 *
	 */
	private void setSources(final PhysicalTable inputTable)
			throws OLAPException {

		// Registers this table in the table set once; repeated calls must not add a duplicate
		// entry.
		if (!tableSet.getTables().contains(this))
			tableSet.getTables().add(this);

		// The returned load type is not used here.
		tableSet.getLoadType();
		if (tableSet.isLoadStarSchema()) {
			setTemplate("<Templates>" + //$NON-NLS-1$
					"<Column>" + //$NON-NLS-1$
					"<ForeignKeyAssociations/>" + //$NON-NLS-1$
					"</Column>" + //$NON-NLS-1$
					"<ForeignKey>" + //$NON-NLS-1$
					"<KeyedColumns/>" + //$NON-NLS-1$
					"<KeyAssociations/>" + //$NON-NLS-1$
					"<PartnerUniqueKey/>" + //$NON-NLS-1$
					"</ForeignKey>" + //$NON-NLS-1$
					"</Templates>"); //$NON-NLS-1$
			setTableAssociations(MetadataTemplate.getFactTableAssociations());
		}
		// Sources are read from the metadata only when the cube already has a metadata object; for
		// a new cube, sources stay as they were.
		owningCube = tableSet.getOwningCube();
		if (owningCube.metadataObject != null && inputTable != null) {
			try {
				sources = inputTable.getSourceClassifierMaps(false);
			} catch (MdException mdError) {
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), //$NON-NLS-1$
						mdError, OLAPException.SEVERE);
			} catch (RemoteException re) {
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), //$NON-NLS-1$
						re, OLAPException.SEVERE);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ralnoro.olapadmin.designer.model.AbstractInputTable#createClassifierMap()
	 */
	@Override
	ClassifierMap createClassifierMap() throws OLAPException {
		// The base class creates classifierMap; this override then sets the transform role from
		// the load type: fully summarized becomes NWAY, detail becomes BASE, and any other load
		// type becomes STARFACT.
		super.createClassifierMap();
		String loadType = tableSet.getLoadType();
		try {
			if (loadType.equalsIgnoreCase(TableSet.FULLY_SUMMARIZED))
				classifierMap.setTransformRole("NWAY"); //$NON-NLS-1$
			else if (loadType.equalsIgnoreCase(TableSet.DETAIL_TABLE))
				classifierMap.setTransformRole("BASE"); //$NON-NLS-1$
			else
				classifierMap.setTransformRole("STARFACT"); //$NON-NLS-1$
			final MdObjectStore objectStore = owningCube.getObjectStore();
			final String shortFQID = owningCube.getRepositoryShortFQID();
			final Property connectionProperty = (Property) MetadataTemplate
					.createMetadata(objectStore, "Property", shortFQID); //$NON-NLS-1$
			connectionProperty.setName(CONNECTION);
			connectionProperty.setPropertyName(CONNECTION);
			connectionProperty.setPropertyRole(CONNECTION);
			connectionProperty.setSQLType(java.sql.Types.VARCHAR);
			StringBuffer defaultValue = new StringBuffer();
			// The connection value is the cube name and schema name joined by a slash, for example
			// cube Sales in schema Main gives "Sales/Main". updateMetadataClassifierMap rebuilds
			// the same value so a rename is picked up.
			defaultValue.append(owningCube.getName()).append("/").append( //$NON-NLS-1$
					owningCube.getAssociatedOLAPSchema().getName());
			connectionProperty.setDefaultValue(defaultValue.toString());
			AssociationList properties = classifierMap.getProperties(false);
			properties.add(connectionProperty);
			/* Now that we have a ClassifierMap we can create our job data. */
			final TransformationStep transformationStep = (TransformationStep) MetadataTemplate
					.createMetadata(objectStore, "TransformationStep", shortFQID); //$NON-NLS-1$
			final Property transformationProperty = (Property) MetadataTemplate
					.createMetadata(objectStore, "Property", shortFQID); //$NON-NLS-1$
			final TransformationActivity transformationActivity = (TransformationActivity) MetadataTemplate
					.createMetadata(objectStore, "TransformationActivity", shortFQID); //$NON-NLS-1$
			final Job job = (Job) MetadataTemplate.createMetadata(objectStore,
					"Job", shortFQID); //$NON-NLS-1$
			/* now we have the data structure, let's put in the data. */
			classifierMap.setIsActive(1);
			/* The created step is now the accepted job */
			transformationStep.setName(owningCube.getName());
			transformationStep.getTransformations(false).addElement(
					classifierMap);
			transformationStep.getActivities(false).addElement(
					transformationActivity);
			transformationStep.getProperties(false).addElement(
					transformationProperty);
			transformationStep.setIsActive(1);
			transformationStep.setIsUserDefined(0);
			/* setup the Transformation step property */
			transformationProperty.setName(TRANSFORMATION_PROPERTY_NAME);
			transformationProperty.setPropertyName(TRANSFORMATION_PROPERTY_NAME);
			transformationProperty.setDesc(TRANSFORMATION_PROPERTY_DESC);
			// The property's SQL type comes from OptionSet rather than java.sql.Types.
			transformationProperty.setSQLType(OptionSet.OWNING_TYPE_STRING);
			transformationProperty.setDefaultValue(CODE_GENERATION_LOCATION);
			transformationProperty.setPropertyRole(TRANSFORMATION_PROPERTY_DESC);
			/* Set up the job data as the activity for the step. */
			transformationActivity.setName(owningCube.getName());
			transformationActivity.getJobs(false).addElement(job);
			job.setName(owningCube.getName());
			job.setIsActive(1);
		} catch (MdException mdError) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), //$NON-NLS-1$
					mdError, OLAPException.SEVERE);
		} catch (RemoteException re) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), //$NON-NLS-1$
					re, OLAPException.SEVERE);
		}
		return this.classifierMap;
	}

	/**
	 * This method provides access to the underlying measure columns that is used
	 * as a cache from which other widgets can call to get selected list of
	 * values for display.
	 */
	public OLAPList getAvailableNumericColumns() throws OLAPException {
		// The list is built lazily and refilled only when empty, so clearing it is how callers
		// force a rebuild. It is sorted and frozen after filling, so anyone clearing it must
		// unfreeze it first.
		if (availableNumericColumns == null)
			availableNumericColumns = new OLAPList(OLAPColumn.class);
		if (availableNumericColumns.isEmpty()) {
			List numericColumns = getAllNumericColumns();
			// Columns are added in reverse order, but the sort right after makes the input order
			// irrelevant.
			for (int i = numericColumns.size() - 1; i >= 0; i--)
				availableNumericColumns.getTheList().add(numericColumns.get(i));
			availableNumericColumns.sort();
			availableNumericColumns.setModifiable(false);
		}
		return availableNumericColumns;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ralnoro.olapadmin.designer.model.AbstractInputTable#getClassifierMap()
	 */
	@Override
	ClassifierMap getClassifierMap() throws OLAPException {
		// The classifier map is fetched only once; after that the cached object is returned. The
		// named associations are fetched up to depth 8 so later updates can walk the steps,
		// feature maps and properties without further reads.
		if (this.classifierMap == null) {
			// maps must be loaded before the base lookup, which works from them.
			if (maps == null)
				setMaps();
			super.getClassifierMap();
			try {
				ArrayList associations = new ArrayList();
				associations.add("ClassifierSources"); //$NON-NLS-1$
				associations.add("ClassifierTargets"); //$NON-NLS-1$
				associations.add("FeatureMaps"); //$NON-NLS-1$
				associations.add("TransformationSources"); //$NON-NLS-1$
				associations.add("TransformationTargets"); //$NON-NLS-1$
				associations.add("Properties"); //$NON-NLS-1$
				associations.add("Notes"); //$NON-NLS-1$
				associations.add("SourceCode"); //$NON-NLS-1$
				associations.add("Steps"); //$NON-NLS-1$
				Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(
						this.classifierMap, null, associations, null,
						8);
			} catch (MdException e) {
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), //$NON-NLS-1$
						e, OLAPException.SEVERE);
			} catch (RemoteException e) {
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), //$NON-NLS-1$
						e, OLAPException.SEVERE);
			}
		}
		return this.classifierMap;
	}

	/**
	 * This is a convenience method for classes that need for foreign keys
	 * information but do not want to comprised the encapsulation of this class.
	 */
	AssociationList getForeignKeys() throws OLAPException {
		AssociationList foreignKeys = null;
		try {
			getMetadata();
			/* get the Metadata information. */
			foreignKeys = table.getForeignKeys(false);
		} catch (MdException mdError) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), //$NON-NLS-1$
					mdError, OLAPException.SEVERE);
		} catch (RemoteException re) {
			// After a remote failure the handler is called and null is returned, so callers must
			// allow for null.
			Workspace.handleRemoteException(re);
		}
		return foreignKeys;
	}

	/**
	 * This API tells the caller what column this dimension's key maps to if the
	 * load table is bound to a dimension table within this dimension's
	 * hierarchy. This will be null if the table is bound to the load table. This
	 * will be null if a map has not been done between the load table and the
	 * dimension's table. This will be null if the fact table is mapped to the
	 * Load Table.
	 */
	public Column getMappedFactKey(final OLAPDimension inputDimension) {
		return owningCube.getDimensionSet().getMappedFactKey(inputDimension);
	}

	/**
	 * This API tells the caller what column this level maps to if the load
	 * table is bound to a dimension table within this dimension's hierarchy.
	 * This will be null if the table is bound to the load table. This will be
	 * null if a map has not been done between the load table and the
	 * dimension's table. This will be null if the fact table is mapped to the
	 * Load Table.
	 */
	public Column getMappedLevel(final OLAPLevel inputLevel) {
		return owningCube.getDimensionSet().getMappedLevel(inputLevel);
	}

	/**
	 * This API tells the caller what column this inputMemberProperty maps to if
	 * the load table is bound to a table within this dimension's hierarchy.
	 * This will be null if the table is bound to the load table. This will be
	 * null if a map has not been done between the load table and the
	 * dimension's table. This will be null if the fact table is mapped to the
	 * Load Table.
	 */
	public Column getMappedOLAPMemberProperty(
			final OLAPMemberProperty inputMemberProperty) {
		return owningCube.getOLAPMemberPropertySet().getMappedMemberProperty(
				inputMemberProperty);
	}

	/**
	 * This API tells the caller what column this measure maps to if the load
	 * table is bound to a measure table within this measure's hierarchy. This
	 * will be null if the table is bound to the load table. This will be null
	 * if a map has not been done between the load table and the measure's
	 * table. This will be null if the measures are mapped to the Load Table.
	 */
	public Column getMappedMeasure(final OLAPMeasure inputMeasure)
			throws OLAPException {
		return owningCube.getMeasureSet().getMappedMeasure(inputMeasure);
	}

	public String getTableOptions() throws OLAPException {
		return owningCube.getTableOptions();
	}

	/**
	 * This tells the user which facts keys are not mapped because the table
	 * associated to the dimension is not the Load Table and no mapping has been
	 * done creating a relationship.
	 *
	 */
	public OLAPList getUnmappedFactKeys() throws OLAPException {
		return owningCube.getDimensionSet().getUnmappedFactKeys();
	}

	/**
	 * This tells the user which dimension levels are not mapped because the
	 * table associated to the level is not the Load Table and no mapping has
	 * been done creating a relationship.
	 *
	 */
	public OLAPList getUnmappedLevels() throws OLAPException {
		return owningCube.getDimensionSet().getUnmappedLevels();
	}

	/**
	 * This will provide the measures that have not been mapped.
	 *
	 */
	public OLAPList getUnmappedMeasures() throws OLAPException {
		return owningCube.getMeasureSet().getUnmappedMeasures();
	}

	/**
	 * This tells the user which unmapped member properties are not mapped
	 * because the table associated to the dimension is not the Load Table and
	 * no mapping has been done creating a relationship.
	 *
	 */
	public OLAPList getUnmappedOLAPMemberProperties() throws OLAPException {
		return owningCube.getOLAPMemberPropertySet()
				.getUnmappedOLAPMemberProperties();
	}

	/**
	 * Returns the table currently mapped to the structure, or null if no table
	 * is mapped.
	 */
	public PhysicalTable getMappedTable() {
		return mappedTable;
	}

	/**
	 * The cube's message list is reused and cleared, so earlier messages are lost and the caller
	 * gets the shared list, not a copy. mappedTable must be non-null, because its name goes into
	 * most messages.
	 */
	public List getMappedTableStructureChanges() throws OLAPException {
		List changes = owningCube.getCubeMessage();
		changes.clear();
		List tempLevels = getUnmappedLevels();
		List tempFactKeys = getUnmappedFactKeys();
		OLAPDimension dimension;
		String localMessage;
		/* Get unmapped levels and generate warning about removal */
		if (tempLevels != null) {
			for (int i = tempLevels.size() - 1; i >= 0; i--) {
				OLAPLevel level = (OLAPLevel) tempLevels.get(i);
				dimension = level.getDimension();
				try {
					localMessage = bundle.formatString(
							"LoadTable.LevelWillBeRemoved.fmt.txt", //$NON-NLS-1$
							level.getName(), mappedTable.getName(), dimension
									.getName());
					changes.add(localMessage);
				} catch (RemoteException e) {
					throw new OLAPException(bundle
							.getString("MdException.GenericError.txt"), //$NON-NLS-1$
							e, OLAPException.SEVERE);
				}
			}
		}
		/* Get Unmapped Dimensions and Hierarchies */
		List dimensions = owningCube.getDimensionSet().getAllCubeDimensions();
		for (int i = dimensions.size() - 1; i >= 0; i--) {
			dimension = (OLAPDimension) dimensions.get(i);
			// A dimension missing its fact key is reported once and is not checked further for
			// hierarchy removal.
			if ((tempFactKeys != null)
					&& (tempFactKeys.indexOf(dimension) >= 0))
				changes.add(bundle.formatString(
						"LoadTable.DimensionMissingFactKey.fmt.txt", //$NON-NLS-1$
						dimension.getName()));
			else {
				/* the dimension at this point still has a shot at being removed. */
				OLAPList hierarchies = dimension.getHierarchies();
				OLAPHierarchy hierarchy;
				int hierarchyCount = 0;
				for (int j = hierarchies.size() - 1; j >= 0; j--) {
					hierarchy = (OLAPHierarchy) hierarchies.get(j);
					OLAPList hierarchyLevels = hierarchy.getLevels();
					OLAPLevel hierarchyLevel;
					int hierarchyLevelCount = 0;
					for (int k = hierarchyLevels.size() - 1; k >= 0; k--) {
						hierarchyLevel = (OLAPLevel) hierarchyLevels.get(k);
						// tempLevels is used here without a null check, unlike the loop above.
						if (tempLevels.indexOf(hierarchyLevel) >= 0)
							hierarchyLevelCount++;
					}
					/* Is the hierarchy required? */
					if (hierarchyLevelCount == hierarchyLevels.size()) {
						try {
							hierarchyCount++;
							localMessage = bundle
									.formatString(
											"OLAPHierarchy.HierarchyWillBeRemoved.fmt.txt", //$NON-NLS-1$
											hierarchy.getName(), mappedTable
													.getName(), dimension
													.getName());
							changes.add(localMessage);
						} catch (RemoteException e) {
							throw new OLAPException(
									bundle
											.getString("MdException.GenericError.txt"), //$NON-NLS-1$
									e, OLAPException.SEVERE);
						}
					}
				}
				/* Is the dimension required? */
				if (hierarchyCount == hierarchies.size()) {
					localMessage = bundle
							.formatString(
									"OLAPDimension.DimensionWillBeRemoved.fmt.txt", //$NON-NLS-1$
									dimension.getName());
					changes.add(localMessage);
				}
			}
		}
		// The aggregation-reset notice is appended only when dimension changes were found;
		// property and measure messages come after it.
		if (changes.size() > 0)
			changes.add(bundle
					.getString("DimensionSet.Reset.Aggregations.txt")); //$NON-NLS-1$
		/* Get any orphaned property */
		List tempMemberProperties = getUnmappedOLAPMemberProperties();
		if (tempMemberProperties != null) {
			for (int i = tempMemberProperties.size() - 1; i >= 0; i--) {
				OLAPMemberProperty property = (OLAPMemberProperty) tempMemberProperties
						.get(i);
				try {
					localMessage = bundle.formatString(
							"LoadTable.OLAPPropertyWillBeRemoved.fmt.txt", //$NON-NLS-1$
							property.getName(), mappedTable.getName());
					changes.add(localMessage);
				} catch (RemoteException e) {
					throw new OLAPException(bundle
							.getString("MdException.GenericError.txt"), //$NON-NLS-1$
							e, OLAPException.SEVERE);
				}
			}
		}
		/* Get any orphaned measure */
		List tempMeasures = getUnmappedMeasures();
		if (tempMeasures != null) {
			for (int i = tempMeasures.size() - 1; i >= 0; i--) {
				OLAPMeasure measure = (OLAPMeasure) tempMeasures.get(i);
				localMessage = bundle.formatString(
						"OLAPMeasure.MeasureWillBeRemoved.fmt.txt", measure //$NON-NLS-1$
								.getName());
				changes.add(localMessage);
			}
		}
		return changes;
	}

	/**
	 * This will be return a message that summarizes the mapping process. It
	 * will provide a string suitable to be provided to the user indicating
	 * where the map succeeded or failed.
	 */
	public StringBuffer getMappedMessage() throws OLAPException {
		StringBuffer message = new StringBuffer();
		if (mappedTable != null) {
			owningCube.clearCubeVerifyMessage();
			mapTable(mappedTable);
			/* the map worked, generate the message of any problems. */
			if (!isPerfectMap() || isMapChanged()) {
				DimensionSet dimensionSet = owningCube.getDimensionSet();
				MeasureSet measureSet = owningCube.getMeasureSet();
				OLAPMemberPropertySet propertySet = owningCube
						.getOLAPMemberPropertySet();
				message.append(bundle
						.getString("LoadTable.MappingInformation.intro.txt")); //$NON-NLS-1$
				message.append(ModelUtilities.newline).append(
						ModelUtilities.newline);
				message.append(dimensionSet.getMappedRatio());
				message.append(measureSet.getMappedRatio());
				message.append(propertySet.getMappedRatio());
				message.append(ModelUtilities.newline);
			}
		}
		return message;
	}

	/**
	 * Did a map result in the structure changing as a result of it?
	 */
	public boolean isMapChanged() {
		return isMapChanged;
	}

	/**
	 * Does the currently mapped table provide everything required? If no table
	 * is mapped, you will always get true.
	 */
	public boolean isPerfectMap() {
		boolean perfectMap = true;
		try {
			if (mappedTable != null) {
				DimensionSet dimensionSet = owningCube.getDimensionSet();
				MeasureSet measureSet = owningCube.getMeasureSet();
				OLAPMemberPropertySet propertySet = owningCube
						.getOLAPMemberPropertySet();
				List unMappedFactKeys = dimensionSet.getUnmappedFactKeys();
				List unMappedLevels = dimensionSet.getUnmappedLevels();
				List unMappedMeasures = measureSet.getUnmappedMeasures();
				List unMappedProperties = propertySet
						.getUnmappedOLAPMemberProperties();
				// A null list counts as nothing unmapped. Any OLAPException is treated as an
				// imperfect map rather than passed on.
				if (unMappedFactKeys != null)
					perfectMap = unMappedFactKeys.isEmpty();
				if (unMappedLevels != null)
					perfectMap = perfectMap && unMappedLevels.isEmpty();
				if (unMappedMeasures != null)
					perfectMap = perfectMap && unMappedMeasures.isEmpty();
				if (unMappedProperties != null)
					perfectMap = perfectMap && unMappedProperties.isEmpty();
			}
		} catch (OLAPException error) {
			perfectMap = false;
		}
		return perfectMap;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ralnoro.olapadmin.designer.model.AbstractInputTable#isSimilar(com.ralnoro.metadata.remote.PhysicalTable)
	 */
	@Override
	public boolean isSimilar(final PhysicalTable inputTable)
			throws OLAPException {
		// A null input or a load table without a table is never similar. Without cube structure
		// the base comparison decides; with structure, every required column must exist in the
		// input table, matched by upper-cased SAS column name.
		boolean similar = ((inputTable != null) && (table != null));
		if (similar) {
			similar = false;
			if (!owningCube.hasStructure())
				similar = super.isSimilar(inputTable);
			else {
				similar = this.equals(inputTable);
				if (!similar) {
					/*
					 * We will define similar to be meaning the Load table has
					 * all of the column the Structure's keys or measures as
					 * that column names. From this point, the job is to
					 * determine if the structure has all of the information be
					 * it levels (which high level of information for dimension
					 * and hierarchy) or measures.
					 */
					Map inputColumnMap = getColumnMap(inputTable);
					similar = true;
					DimensionSet dimensionSet = owningCube.getDimensionSet();
					MeasureSet measureSet = owningCube.getMeasureSet();
					OLAPMemberPropertySet memberPropertySet = owningCube
							.getOLAPMemberPropertySet();
					List dimensions = dimensionSet.getAllCubeDimensions();
					OLAPList measures = measureSet.getMeasures();
					List memberProperties = memberPropertySet
							.getOLAPPropertiesByTable(this);
					/* Process dimensions */
					for (int i = dimensions.size() - 1; (i >= 0) && similar; i--) {
						OLAPDimension dimension = (OLAPDimension) dimensions
								.get(i);
						/*
						 * Only need to check levels, which are the assumed
						 * identifiers for any table. Physical tables must
						 * reference all lower level foreign key columns upward
						 * so this will be the required map which is sufficient
						 * to test.
						 */
						boolean checkDimension = !tableSet.isLoadStarSchema();
						if (!checkDimension) {
							if (!dimension.isShared()) {
								DimensionTable dimensionTable = dimension
										.getTable();
								checkDimension = dimensionTable.equals(this);
							}
						}
						if (checkDimension) {
							OLAPList levels = dimension.getLevels();
							for (int j = levels.size() - 1; (j >= 0) && similar; j--) {
								OLAPLevel olapLevel = (OLAPLevel) levels.get(j);
								OLAPColumn olapColumn = olapLevel.getColumn();
								if (olapColumn != null) {
									String olapColumnName = olapColumn
											.getSASColumnName().toUpperCase();
									/* set if the column contains the key */
									Column column = (Column) inputColumnMap
											.get(olapColumnName);
									similar = (column != null);
								} else
									similar = false;
							}
						}
						// For a star schema the fact key must also be present; shared dimensions
						// take their fact key for this particular cube.
						if (tableSet.isLoadStarSchema()) {
							OLAPColumn olapColumn = null;
							if (!dimension.isShared())
								olapColumn = dimension.getFactKey();
							else {
								OLAPSharedDimension sharedDim = (OLAPSharedDimension) dimension;
								olapColumn = sharedDim
										.getSharedDimensionFactKey(owningCube);
							}
							if ((olapColumn != null) && similar) {
								String olapColumnName = olapColumn
										.getSASColumnName().toUpperCase();
								/* set if the column contains the key */
								Column column = (Column) inputColumnMap
										.get(olapColumnName);
								similar = (column != null);

							}
						}
					}
					/* process measures */
					if (similar)
						for (int i = measures.size() - 1; (i >= 0)
								&& similar; i--) {
							OLAPMeasure measure = (OLAPMeasure) measures.get(i);
							// Only stored statistics read an input column; derived measures place
							// no demand on the table.
							if (measure.isStoredStatistic()) {
								OLAPColumn olapColumn = measure.getInputColumn();
								if (olapColumn != null) {
									String olapColumnName = olapColumn
											.getSASColumnName().toUpperCase();
									/* set if the column contains the dependency */
									Column column = (Column) inputColumnMap
											.get(olapColumnName);
									similar = (column != null);
								}
							}
						}
					/* process properties */
					if (similar) {
						Column column;
						for (int i = memberProperties.size() - 1; (i >= 0)
								&& similar; similar = (column != null), i--) {
							OLAPMemberProperty memberProperty = (OLAPMemberProperty) memberProperties
									.get(i);
							OLAPColumn olapColumn = memberProperty.getColumn();
							String olapColumnName = olapColumn
									.getSASColumnName().toUpperCase();
							/* set if the column contains the dependency */
							column = (Column) inputColumnMap
									.get(olapColumnName);
						}
					}
				}
			}
		}
		return similar;
	}

	/**
	 * Before the map routine is called, this can be set up any way a classes
	 * wants before the map is set.
	 */

	void setIsMapChanged(final boolean mapChanged) {
		this.isMapChanged = mapChanged;
	}

	/**
	 * This will set the structure that a dimension's fact key is associated to
	 * the column in the mapped table. If this is called without a table being
	 * mapped, an IllegalStateException is thrown.
	 */
	public void mapFactKey(final OLAPDimension inputDimension,
			final Column inputColumn) throws OLAPException {
		if (mappedTable == null) {

			if (Workspace.isDebug())
				Workspace
						.getDefaultLogger()
						.debug(
								"Set a table to be mapped before mapping Cube Structure."); //$NON-NLS-1$

			throw new IllegalStateException(
					"An illegal use of the mapFactKey was encountered."); //$NON-NLS-1$
		} else
			owningCube.getDimensionSet().mapFactKey(inputDimension, inputColumn);
	}

	/**
	 * This will set the structure that a dimension's level is associated to the
	 * column in the mapped table. If this is called without a table being
	 * mapped, an IllegalStateException is thrown.
	 */
	public void mapLevel(final OLAPLevel inputLevel, final Column inputColumn)
			throws OLAPException {
		if (mappedTable == null) {

			if (Workspace.isDebug())
				Workspace
						.getDefaultLogger()
						.debug(
								"Set a table to be mapped before mapping Cube Structure."); //$NON-NLS-1$

			throw new IllegalStateException(
					"An illegal use of the mapFactKey was encountered."); //$NON-NLS-1$
		} else
			owningCube.getDimensionSet().mapLevel(inputLevel, inputColumn);
	}

	/**
	 * For a structure to be valid, it must have a mapped table column for the
	 * ending level for a dimension/hierarchy or must have a valid measure map
	 * for one of the measures. In order to provide user information always,
	 * this has an exception thrown as well if anything goes wrong.
	 */
	public boolean mapHasValidStructure() throws OLAPException {
		DimensionSet dimensionSet = owningCube.getDimensionSet();
		MeasureSet measureSet = owningCube.getMeasureSet();
		// One usable level or one usable measure is enough for the structure to be valid.
		return (dimensionSet.hasOneValidMappedLevel() || (measureSet
				.hasOneValidMappedMeasure()));
	}

	/**
	 * This will set the structure that a measure is associated to the column in
	 * the mapped table. The column must be numeric. If this is called without a
	 * table being mapped, an IllegalStateException is thrown.
	 */
	public void mapMeasure(final OLAPMeasure inputMeasure,
			final Column inputColumn) throws OLAPException {
		try {
			// The column type is checked before the mapped-table state, so a non-numeric column is
			// rejected even when no table is mapped. Measures whose Nunique flag is set cannot be
			// mapped.
			if (!inputColumn.getSASColumnType().equalsIgnoreCase(
					OLAPTable.numeric)) {

				if (Workspace.isDebug())
					Workspace.getDefaultLogger().debug(
							"Measures must be mapped to numeric columns."); //$NON-NLS-1$
				throw new IllegalArgumentException(
						"Illegal argument passed to the mapMeasure method"); //$NON-NLS-1$
			} else if (mappedTable == null)
				throw new IllegalStateException(
						"Set a table to be mapped before mapping Cube Structure."); //$NON-NLS-1$
			else if (((inputMeasure.isNunique() != null) && (inputMeasure
					.isNunique()))) {
				throw new OLAPException(
						bundle
								.getString("LoadTable.CannotMapNuniqueMeasure.txt"), //$NON-NLS-1$
						0);
			} else
				owningCube.getMeasureSet().mapMeasure(inputMeasure, inputColumn);
		} catch (RemoteException e) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), //$NON-NLS-1$
					e, OLAPException.SEVERE);
		}

	}

	/**
	 * This will set the structure that a member property is associated to the
	 * column in the mapped table. If this is called without a table being
	 * mapped, an IllegalStateException is thrown.
	 */
	public void mapOLAPMemberProperty(
			final OLAPMemberProperty inputMemberProperty,
			final Column inputColumn) throws OLAPException {
		if (mappedTable == null) {

			if (Workspace.isDebug())
				Workspace
						.getDefaultLogger()
						.debug(
								"Set a table to be mapped before mapping Cube Structure."); //$NON-NLS-1$

			throw new IllegalStateException(
					"An illegal use of the mapOLAPMemberProperty method was encountered."); //$NON-NLS-1$
		} else
			owningCube.getOLAPMemberPropertySet().mapMemberProperty(
					inputMemberProperty, inputColumn);
	}

	/**
	 * This will set the table as the table associated to this structure
	 * represented. This will evaluate the table before and after it sets it to
	 * the inputTable. This provides the foundation of mapping the structure
	 * represented by this class to an actual table.
	 */
	public void mapTable(final PhysicalTable inputTable) throws OLAPException {
		// Order of checks: a null table is rejected, mapping the load table onto itself is an
		// error, and a different table already mapped is cleared first. Mapping the same table
		// again leaves the existing map in place.
		if (inputTable == null) {

			if (Workspace.isDebug())
				Workspace.getDefaultLogger().debug(
						"The input table to be mapped cannot be null."); //$NON-NLS-1$
			throw new IllegalArgumentException(
					"Illegal argument passed to the isSimilar method."); //$NON-NLS-1$
		} else if (this.equals(inputTable))
			try {
				String debug = "The LoadTable.mapTable() method cannot map a table that is already the loadtable."; //$NON-NLS-1$


				throw new OLAPException(
						bundle.formatString(
								"LoadTable.MapTableSameTable.fmt.txt", //$NON-NLS-1$
								inputTable.getName()), OLAPException.ERROR,
						debug);
			} catch (RemoteException e) {
				throw new OLAPException(bundle
						.getString("MdException.GenericError.txt"), //$NON-NLS-1$
						e, OLAPException.SEVERE);
			}
		else if ((mappedTable != null) && (mappedTable != inputTable))
			clearMap();
		// Mapping only happens when the table is not similar; a similar table can simply replace
		// the load table, so no map state is built. The mappedTable null test keeps an existing
		// map of the same table from being rebuilt.
		if (!isSimilar(inputTable)) {
			DimensionSet dimensionSet = owningCube.getDimensionSet();
			MeasureSet measureSet = owningCube.getMeasureSet();
			OLAPMemberPropertySet memberPropertySet = owningCube
					.getOLAPMemberPropertySet();
			if (mappedTable == null) {
				mappedTable = inputTable;
				// The column map is computed once and shared by the dimension, measure and
				// property sets, so all three match against the same column lookup.
				mappedTableColumns = getColumnMap(mappedTable);
				dimensionSet.mapTable(mappedTableColumns);
				measureSet.mapTable(mappedTableColumns);
				memberPropertySet.mapTable(mappedTableColumns);
			}
		}
	}

	private void removeUnmappedStructure() throws OLAPException {
		owningCube.getOLAPMemberPropertySet().removeUnmappedStructure();
		owningCube.getDimensionSet().removeUnmappedStructure();
		owningCube.getMeasureSet().removeUnmappedStructure();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ralnoro.olapadmin.designer.model.AbstractInputTable#reset(com.ralnoro.metadata.remote.PhysicalTable,
	 *      boolean)
	 */
	@Override
	void reset(final PhysicalTable inputTable, final boolean similar)
			throws OLAPException {
		super.reset(inputTable, similar);
		if (!similar)
			owningCube.reset();
		else {
			this.table = inputTable;
			setSources(table);
			owningCube.getDimensionSet().resetDimensionKeys(this, table);
		}
		if ((availableNumericColumns != null)
				&& (!availableNumericColumns.isEmpty())) {
			// The cache was made read-only when it was filled, so it must be made modifiable
			// before it is cleared; the getter then refills it because the list is empty.
			availableNumericColumns.setModifiable(true);
			availableNumericColumns.clear();
			getAvailableNumericColumns();
		}
	}

	/**
	 * The job's name should be the same as the original cube name. New cubes
	 * can have any name their want. All objects will have unique names except
	 * for the job which can conflict with other cube names and job names (which
	 * are all cube based). This method sets name of the job to be the new cube
	 * name provided the name of the job is same as the old cube name. The old
	 * cube name is known so any rename is the transactions occurred prior to
	 * calling this or calling this while the cube is a new cube. The cube name
	 * cannot be new.
	 *
	 * @param job
	 * @throws OLAPException
	 */
	private void setJobName(final Job job) throws OLAPException {
		try {
			if (job != null) {
				// New cubes are skipped: they have no original name to compare against. Only a
				// name still equal to the original cube name follows the rename.
				if (!owningCube.isNewObject()) {
					String originalJobName = job.getName();
					String originalCubeName = owningCube.getOriginalName();
					String cubeName = owningCube.getName();
					if (originalJobName.equals(originalCubeName))
						job.setName(cubeName);
				}
			}
		} catch (RemoteException re) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), //$NON-NLS-1$
					re, OLAPException.SEVERE);
		}
	}

	/**
	 * The Activity name should be the same as the original cube name. New cubes
	 * can have any name their want. All objects will have unique names except
	 * for the job which can conflict with other cube names and job names (which
	 * are all cube based). This method sets name of the activity to be the new
	 * cube name provided the name of the activity is same as the old cube name.
	 * The old cube name is known so any rename is the transactions occurred
	 * prior to calling this or calling this while the cube is a new cube. The
	 * cube name cannot be new.
	 *
	 * @param activity
	 * @throws OLAPException
	 */
	private void setActivityName(final TransformationActivity activity)
			throws OLAPException {
		try {
			if (activity != null) {
				if (!owningCube.isNewObject()) {
					String originalActivityName = activity.getName();
					String originalCubeName = owningCube.getOriginalName();
					String cubeName = owningCube.getName();
					if (originalActivityName.equals(originalCubeName))
						activity.setName(cubeName);
				}
			}
		} catch (RemoteException re) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), //$NON-NLS-1$
					re, OLAPException.SEVERE);
		}
	}

	/**
	 * The TransformationStep name should be the same as the original cube name.
	 * New cubes can have any name their want. All objects will have unique
	 * names except for the job which can conflict with other cube names and job
	 * names (which are all cube based). This method sets name of the
	 * transformation step to be the new cube name provided the name of the step
	 * is same as the old cube name. The old cube name is known so any rename is
	 * the transactions occurred prior to calling this or calling this while the
	 * cube is a new cube. The cube name cannot be new.
	 *
	 * @param step
	 * @throws OLAPException
	 */
	private void setStepName(final TransformationStep step)
			throws OLAPException {
		try {
			if (step != null) {
				if (!owningCube.isNewObject()) {
					String originalStepName = step.getName();
					String originalCubeName = owningCube.getOriginalName();
					String cubeName = owningCube.getName();
					if (originalStepName.equals(originalCubeName))
						step.setName(cubeName);
				}
			}
		} catch (RemoteException re) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), //$NON-NLS-1$
					re, OLAPException.SEVERE);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ralnoro.olapadmin.designer.model.AbstractInputTable#setMapToTable(com.ralnoro.metadata.remote.PhysicalTable,
	 *      java.util.Map)
	 */
	@Override
	void setMapToTable(final PhysicalTable inputTable, final Map inputColumns)
			throws OLAPException {
		super.setMapToTable(inputTable, inputColumns);
		setSources(inputTable);
		// The numeric columns are only rebuilt if the cache has been built once. For classic SAS
		// loads, columns already mapped to measures are then removed so they are not offered
		// twice.
		if (availableNumericColumns != null) {
			availableNumericColumns.getTheList().clear();
			getAvailableNumericColumns();
			MeasureSet measureSet = owningCube.getMeasureSet();
			OLAPList measures = owningCube.getMeasureSet().getMeasures();
			/* Remove the columns already mapped to measures from the available list */
			for (int i = measures.size() - 1; i >= 0; i--) {
				OLAPMeasure measure = (OLAPMeasure) measures.get(i);
				Column column = measureSet.getMappedMeasure(measure);
				if ((column != null) && (tableSet.isLoadClassicSAS())) {
					OLAPColumn olapColumn = null;
					try {
						olapColumn = getColumn(column.getSASColumnName());
					} catch (RemoteException e) {
						throw new OLAPException(bundle
								.getString("MdException.GenericError.txt"), //$NON-NLS-1$
								e, OLAPException.SEVERE);
					}
					// Removal goes straight through getTheList, which sidesteps the read-only flag
					// set on the cache.
					availableNumericColumns.getTheList().remove(olapColumn);
				}
			}
		}
		// For classic SAS loads the default aggregation's table takes this table as its source;
		// the aggregation table is set back on its own aggregation before its sources are
		// replaced.
		if (tableSet.isLoadClassicSAS()) {
			AggregationSet aggregationSet = owningCube.getAggregationSet();
			OLAPAggregation defaultAggregation = aggregationSet
					.getDefaultAggregation();
			AggregationTable aggregationTable = defaultAggregation.getAggregationTable();
			defaultAggregation.setAggregationTable(aggregationTable);
			aggregationTable.setSources(table);
		}
	}

	/**
	 * This will set the parameters necessary for the structure show be mapped
	 * against.
	 *
	 * @throws OLAPException
	 */
	private void setMapToStructure() throws OLAPException {
		tableSet.setMapToStructure();
		owningCube.getDimensionSet().setMapToStructure();
		owningCube.getMeasureSet().setMapToStructure();
		owningCube.getOLAPMemberPropertySet().setMapToStructure();
	}

	/**
	 * This method will reset the sources to the classifier maps of the mapped
	 * table.
	 */
	void setSources() throws OLAPException {
		try {
			// mappedTable must be set before this call. A RemoteException is handed to the
			// workspace handler, and sources are left unchanged.
			sources = mappedTable.getSourceClassifierMaps(false);
		} catch (MdException error) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), //$NON-NLS-1$
					12);
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
	}

	/**
	 * If a table is mapped, the mapped structure is verified, the mapping
	 * message is added to the cube verify message, the LoadTable is mapped to
	 * the mapped table and unmapped structure is removed. Otherwise, if the
	 * inputTable is not this LoadTable, the LoadTable is reset to the
	 * inputTable based on whether it is similar.
	 */
	void setTable(final PhysicalTable inputTable) throws OLAPException {
		// When a map is pending, the order is: verify (which may throw and stop everything), build
		// the message, publish it into the cube verify message, apply the map, drop unmapped
		// structure, then record the mapped state. Removing structure before the message is built
		// would hide the warnings from the user.
		if (mappedTable != null) {
			owningCube.setErrorLevel(OLAPCube.NO_ERROR);
			verifyMappedStructure();
			// getMappedMessage remaps mappedTable and clears the cube verify message itself, so
			// the clear that follows only discards anything written during that remap before this
			// message is appended.
			StringBuffer message = getMappedMessage();
			owningCube.clearCubeVerifyMessage();
			StringBuffer cubeMessage = owningCube.getCubeVerifyMessage();
			cubeMessage.append(message);
			setMapToTable(mappedTable, mappedTableColumns);
			removeUnmappedStructure();
			setMapToStructure();
		} else if (!this.equals(inputTable))
			reset(inputTable, this.isSimilar(inputTable));
	}

	public void setTableOptions(final String inputOption) throws OLAPException {
		owningCube.setTableOptions(inputOption);
	}

	/***************************************************************************
	 * Provides a central location for setting the data that makes up the Job
	 * definition. Existing step and job properties are deleted, the job's
	 * type, version and folder are set, and the job, activity and step names
	 * are kept aligned with the cube name.
	 */
	private void updateMetadataJob() throws OLAPException {
		try {
			TransformationStep transformationStep = null;
			TransformationActivity transformationActivity = null;
			Job job = null;
			/* Acquire the Metadata objects for use in this method. */
			transformationStep = (TransformationStep) classifierMap.getSteps()
					.get(0);
			/*
			 * There should only be 1 property per the TransformationStep. Wipe
			 * out any job information like the error handlers that may have
			 * previously existed in any case.
			 */
			AssociationList properties = transformationStep
					.getProperties(false);
			// If the cached association is empty it is read again from the server before it is
			// treated as empty.
			if (properties.isEmpty())
				properties = transformationStep.getProperties(true);
			if (!properties.isEmpty()) {
				Property property = (Property) properties.get(0);
				// Only the first property is deleted, since one property per step is expected. The
				// step property created in createClassifierMap is therefore removed on each
				// update.
				MetadataTemplate.deleteMetadata(owningCube.getObjectStore(),
						property,
						"<Templates><StoredConfiguration/></Templates>", bundle //$NON-NLS-1$
								.getString("MdException.GenericError.txt")); //$NON-NLS-1$
			}
			/* There is only ever one transformationActivity and one job. */
			AssociationList activities = transformationStep.getActivities(false);
			if (activities.isEmpty())
				activities = transformationStep.getActivities(true);
			transformationActivity = (TransformationActivity) activities.get(0);
			AssociationList jobs = transformationActivity.getJobs(false);
			if (jobs.isEmpty())
				jobs = transformationActivity.getJobs(true);
			job = (Job) jobs.get(0);
			job.setPublicType("Job.CubeBuild"); //$NON-NLS-1$
			// With the values 1, 0, 0 the job's usage version encodes version 1.0.0.
			UsageVersion usageVersion = new UsageVersion(Integer.valueOf(
					getJobVersionNumber()).intValue(), Integer.valueOf(
					getJobMinorNumber()).intValue(), Integer.valueOf(
					getJobMicroNumber()).intValue());
			job.setUsageVersion(usageVersion.encode());
			// A job without a folder gets the cube's folder. A job still in the cube's original
			// folder follows the cube to its new folder; a job the user put somewhere else stays
			// there.
			AssociationList trees = job.getTrees(true);
			if (trees.isEmpty())
				trees.add(owningCube.getFolder());
			else {
				Tree currentTree = (Tree) trees.get(0);
				Tree originalCubeTree = owningCube.getOriginalFolder();
				if (currentTree.equals(originalCubeTree)) {
					trees.clear();
					trees.add(owningCube.getFolder());
				}
			}
			/*
			 * There should only be 1 property per a job. Wipe out any job
			 * information like the error handlers that may have previously
			 * existed in any case.
			 */
			properties = job.getProperties(false);
			if (properties.isEmpty())
				properties = job.getProperties(true);
			if (!properties.isEmpty()) {
				Property property = (Property) properties.get(0);
				MetadataTemplate.deleteMetadata(owningCube.getObjectStore(),
						property,
						"<Templates><StoredConfiguration/></Templates>", bundle //$NON-NLS-1$
								.getString("MdException.GenericError.txt")); //$NON-NLS-1$
			}
			/*
			 * Keep the job, activity and step names aligned with the cube
			 * name.
			 */
			setJobName(job);
			setActivityName(transformationActivity);
			setStepName(transformationStep);
		} catch (MdException mdError) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), //$NON-NLS-1$
					mdError, OLAPException.SEVERE);
		} catch (RemoteException re) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), //$NON-NLS-1$
					re, OLAPException.SEVERE);
		}
	}

	/**
	 * This is the front end to updating the metadata that gets called either
	 * from the Cube or UI and delegates to the subclasses.
	 */
	void updateMetadata() throws OLAPException {
		// Sources are loaded lazily; classifier-map maps are refreshed on each update. The
		// classifier map must be updated before the job, because the job is reached through the
		// map's steps.
		if (sources == null)
			setSources(table);
		setMaps();
		updateMetadataClassifierMap();
		updateMetadataJob();
	}

	/**
	 * The FeatureMap Sources now have to follow a table name and need to be
	 * updated every time a Map is changed or the table gets set.
	 * 
	 * @throws OLAPException
	 */
	private void updateMetadataClassifierMap() throws OLAPException {
		try {
			// Fills the cached classifierMap if one exists in metadata; null afterwards means none
			// exists yet and one is created.
			getClassifierMap();
			if (classifierMap == null)
				this.classifierMap = createClassifierMap();
			else {
				/*
				 * If the classifier map's source is not this table, the
				 * source is reset to this table and the feature map sources
				 * are reset to the structure's data columns.
				 */
				AssociationList classifierSources = classifierMap
						.getClassifierSources(false);
				PhysicalTable classifierMapTable = null;
				if (!classifierSources.isEmpty())
					classifierMapTable = (PhysicalTable) classifierSources
							.get(0);
				// An empty or foreign source is replaced by this table. Each feature map's source
				// is then pointed at the column the structure now uses for its target measure,
				// level or property. Targets with no matching structure keep their old source.
				if (((classifierMapTable != null) && (classifierMapTable != table))
						|| (classifierSources.isEmpty())) {
					/* reset the source */
					classifierSources.clear();
					classifierSources.add(table);
					AssociationList featureMaps = classifierMap.getFeatureMaps();
					for (int i = featureMaps.size() - 1; i >= 0; i--) {
						FeatureMap featureMap = (FeatureMap) featureMaps.get(i);
						AssociationList featureSources = featureMap.getFeatureSources();
						AssociationList featureTargets = featureMap.getFeatureTargets();
						if (!featureTargets.isEmpty()) {
							CMetadata metadataObject = (CMetadata) featureTargets.get(0);
							OLAPColumn olapColumn = null;
							if (metadataObject instanceof Measure) {
								MeasureSet measureSet = owningCube.getMeasureSet();
								OLAPMeasure measure = measureSet.getMeasure((Measure) metadataObject);
								if (measure != null)
									olapColumn = measure.getInputColumn();
							} else if (metadataObject instanceof Level) {
								DimensionSet dimensionSet = owningCube.getDimensionSet();
								OLAPLevel level = dimensionSet.getLevel((Level) metadataObject);
								if (level != null)
									olapColumn = level.getColumn();
							} else if (metadataObject instanceof OLAPProperty) {
								OLAPMemberPropertySet propertySet = owningCube
										.getOLAPMemberPropertySet();
								OLAPMemberProperty property = propertySet
										.getOLAPMemberProperty((OLAPProperty) metadataObject);
								if (property != null)
									olapColumn = property.getColumn();
							}
							if (olapColumn != null) {
								featureSources.clear();
								featureSources.add(olapColumn.metadataObject);
							}
						}
					}
				}
			}
			AssociationList properties = classifierMap.getProperties(false);
			Property connectionProperty = null;
			// The first classifier-map property is taken as the connection property; one is
			// created only when the map has none.
			if (!properties.isEmpty())
				connectionProperty = (Property) properties.get(0);
			else {
				connectionProperty = (Property) MetadataTemplate.createMetadata(
						owningCube.getObjectStore(), "Property", owningCube //$NON-NLS-1$
								.getRepositoryShortFQID());
				connectionProperty.setName(CONNECTION);
				connectionProperty.setPropertyName(CONNECTION);
				connectionProperty.setPropertyRole(CONNECTION);
				connectionProperty.setSQLType(java.sql.Types.VARCHAR);
				properties.add(connectionProperty);
			}
			StringBuffer defaultValue = new StringBuffer();
			defaultValue.append(owningCube.getName()).append("/").append( //$NON-NLS-1$
					owningCube.getAssociatedOLAPSchema().getName());
			connectionProperty.setDefaultValue(defaultValue.toString());
		} catch (MdException error) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), //$NON-NLS-1$
					error, OLAPException.SEVERE);

		} catch (RemoteException re) {
			throw new OLAPException(bundle
					.getString("MdException.GenericError.txt"), //$NON-NLS-1$
					re, OLAPException.SEVERE);
		}
	}

	/*
	 * This provides a central location for providing the major version of a
	 * job.
	 */
	private String getJobVersionNumber() {
		return "1"; //$NON-NLS-1$
	}

	/*
	 * This provides a central location for providing the minor version of a
	 * job.
	 */
	private String getJobMinorNumber() {
		return "0"; //$NON-NLS-1$
	}

	/*
	 * This provides a central location for providing the micro version of a
	 * job.
	 */
	private String getJobMicroNumber() {
		return "0"; //$NON-NLS-1$
	}

	/**
	 * Part of the back end to verify a cube set information against being set as
	 * an input stream definition. Errors cannot be allowed. Warnings are
	 * allowed but must be provided back to the user.
	 * 
	 * @throws OLAPException
	 */
	void verifyMappedStructure() throws OLAPException {
		MeasureSet measureSet = owningCube.getMeasureSet();
		// An invalid structure always throws, so nothing can be applied. Duplicate measure
		// mappings, and for classic SAS the aggregate columns, are checked afterwards.
		boolean validStructure = mapHasValidStructure();
		if (!validStructure) {
			try {
				String localMessage = bundle
						.formatString(
								"LoadTable.MappedTableNotValidStructure.fmt.txt", mappedTable.getName()); //$NON-NLS-1$

				throw new OLAPException(localMessage, OLAPException.ERROR);
			} catch (RemoteException e) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE); //$NON-NLS-1$
			}
		}
		measureSet.verifyDuplicateMappedMeasures();
		if (tableSet.isLoadClassicSAS())
			measureSet.verifyMappedAggregateColumns();
	}
}
