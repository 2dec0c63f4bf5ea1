/*
 * Links a shared OLAP dimension to a physical table and keeps the classifier map metadata that
 * records that link. mapTable stores a candidate table and its column map, then pushes that map to
 * the dimension and to its member property set. getMappedMessage and
 * getMappedTableStructureChanges report which levels, hierarchies and properties the candidate
 * leaves unmapped. setTable then either commits the candidate and strips the unmapped structure,
 * or resets when there is no candidate. getClassifierMap, createClassifierMap and updateMetadata
 * find or build the classifier map and wire its sources and targets to the current columns.
 */
package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.Level;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.OLAPProperty;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * This class represents a Shared Dimension mapping to a table.
 */
public class SharedDimensionTable extends AbstractInputTable {
	//this is the handle to the shared dimension
	private OLAPSharedDimension olapDim;

	/**
	 * Candidate table set by mapTable and cleared by clearMap; when it is non-null, setTable
	 * commits a mapping instead of resetting.
	 */
	private PhysicalTable mappedTable;

	/**
	 * Column map built by getColumnMap for mappedTable and handed to both the dimension and the
	 * member property set.
	 */
	private Map mappedTableColumns;

	/**
	 * Changed only through setIsMapChanged; when true, getMappedMessage builds its report even if
	 * every level and property is mapped.
	 */
	private boolean isMapChanged;

	private List removeUnmappedMessages;

	/**
	 * The dimension comes from the table set, so the set must already have an owning shared
	 * dimension.
	 */
	SharedDimensionTable(TableSet inputTableSet, PhysicalTable inputTable) throws OLAPException {
		this.tableSet = inputTableSet;
		this.olapDim = this.tableSet.getOwningSharedDimension();
		this.table = inputTable;

		//Add this table to the table set
		List tables = tableSet.getTables();
		// Registration happens here, so every instance that is built is already in its table set's
		// list.
		tables.add(this);
	}

	/**
	 * Builds the map only while none is held, so repeated calls return the same object. The name
	 * joins the dimension name, the table's SAS name and a suffix: dimension "Geo" with table
	 * "CITIES" gives "Geo_CITIES_ClassifierMap". A RemoteException from the setters becomes a
	 * severe OLAPException.
	 */
	@Override
	ClassifierMap createClassifierMap() throws OLAPException {
		if (classifierMap == null) {
			classifierMap = (ClassifierMap) MetadataTemplate.createMetadata(olapDim.getObjectStore(),
					"ClassifierMap", olapDim.getRepositoryShortFQID());
			try {
				StringBuffer name = new StringBuffer();
				name.append(olapDim.getName()).append("_").append(table.getSASTableName())
						.append("_").append("ClassifierMap");
				classifierMap.setName(name.toString());
				classifierMap.setTransformRole("STARDIM");
				classifierMap.setIsActive(1);
			} catch (RemoteException e) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
						OLAPException.SEVERE);
			}
		}
		return classifierMap;
	}

	/**
	 * Drops the candidate table and its column map and clears the member property set's mapped
	 * table; the column map is emptied before the reference is dropped.
	 */
	public void clearMap() throws OLAPException {
		mappedTable = null;
		if (mappedTableColumns != null) {
			mappedTableColumns.clear();
			mappedTableColumns = null;
		}

		olapDim.getOLAPMemberPropertySet().clearMapTable();
		removeUnmappedMessages = null;
	}

	/**
	 * Calls getClassifierMap first so that a map already stored on the dimension is loaded. If no
	 * map is found, nothing is deleted.
	 */
	@Override
	void deleteClassifierMap() throws OLAPException {
		getClassifierMap();
		if (classifierMap != null) {
			MetadataTemplate.deleteMetadata(olapDim.getObjectStore(), classifierMap,
					"<Templates><SourceCode/><FeatureMaps/></Templates>",
					bundle.getString("MdException.GenericError.txt"));
		}
	}

	/**
	 * True only when both the unmapped-level list and the unmapped-property list are empty; a null
	 * list counts as empty. Any OLAPException gives false instead of propagating.
	 */
	public boolean isPerfectMap() {
		boolean perfectMap = true;

		try {
			OLAPMemberPropertySet tempProperties = olapDim.getOLAPMemberPropertySet();
			List tempLevels = olapDim.getUnmappedLevels();
			List tempMemberProperties = tempProperties.getUnmappedOLAPMemberProperties();

			if (tempLevels != null)
				perfectMap = perfectMap && tempLevels.isEmpty();
			if (tempMemberProperties != null)
				perfectMap = perfectMap && tempMemberProperties.isEmpty();
		} catch (OLAPException error) {
			perfectMap = false;
		}

		return perfectMap;
	}

	public boolean isMapChanged() {
		return isMapChanged;
	}

	/**
	 * Returns an empty buffer when there is no candidate table, or when the map is perfect and
	 * unchanged. Otherwise the report is the intro text, two newlines, the dimension's mapped
	 * ratio, the property set's mapped ratio and a final newline. The dimension's verify message
	 * is cleared first.
	 */
	public StringBuffer getMappedMessage() throws OLAPException {
		StringBuffer message = new StringBuffer();

		if (mappedTable != null) {
			olapDim.clearVerifyMessage();

			mapTable(mappedTable);
			if (!isPerfectMap() || isMapChanged()) {
				OLAPMemberPropertySet properties = olapDim.getOLAPMemberPropertySet();

				message.append(bundle
						.getString("OLAPSharedDimension.MappingInformation.intro.txt"));
				message.append(ModelUtilities.newline).append(ModelUtilities.newline);
				message.append(olapDim.getMappedRatio());
				message.append(properties.getMappedRatio());
				message.append(ModelUtilities.newline);
			}
		}

		return message;
	}

	/**
	 * Reuses the dimension's own unmapped-message list and clears it, so the caller gets that same
	 * list object and any earlier entries are lost. Each message names mappedTable, so a candidate
	 * must be set whenever anything is unmapped.
	 */
	public List getMappedTableStructureChanges() throws OLAPException {
		List changes = olapDim.getUnMappedMessage();
		changes.clear();

		//Get the levels that will be removed by the mapping
		List tempLevels = olapDim.getUnmappedLevels();
		if (tempLevels != null)
			for (int i = tempLevels.size() - 1; i >= 0; i--) {
				OLAPLevel level = (OLAPLevel) tempLevels.get(i);
				OLAPSharedDimension dimension = level.getOwningSharedDimension();

				try {
					changes.add(bundle.formatString("LoadTable.LevelWillBeRemoved.fmt.txt",
							level.getName(), mappedTable.getName(), dimension.getName()));
				} catch (RemoteException e) {
					throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
							OLAPException.SEVERE);
				}
			}

		//Get the hierarchy that will be removed by the mapping
		OLAPList hierarchies = olapDim.getHierarchies();
		int hierarchyCount = 0;
		for (int k = hierarchies.size() - 1; k >= 0; k--) {
			OLAPHierarchy hierarchy = (OLAPHierarchy) hierarchies.get(k);
			OLAPList hierarchyLevels = hierarchy.getLevels();
			int hierarchyLevelCount = 0;
			for (int m = hierarchyLevels.size() - 1; m >= 0; m--) {
				OLAPLevel hierarchyLevel = (OLAPLevel) hierarchyLevels.get(m);
				// A null unmapped-level list counts as no unmapped levels, as in the level loop
				// above.
				if (tempLevels != null && tempLevels.indexOf(hierarchyLevel) >= 0)
					hierarchyLevelCount++;
			}

			// A hierarchy is reported only when every one of its levels is unmapped. For example,
			// levels Year and Month both unmapped gives 2 == 2, so it is reported. A hierarchy
			// with no levels gives 0 == 0 and is reported as well.
			if (hierarchyLevelCount == hierarchyLevels.size())
				try {
					hierarchyCount++;
					changes.add(bundle.formatString("OLAPHierarchy.HierarchyWillBeRemoved.fmt.txt",
							hierarchy.getName(), mappedTable.getName(), olapDim.getName()));
				} catch (RemoteException e) {
					throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
							OLAPException.SEVERE);
				}
		}

		OLAPMemberPropertySet properties = olapDim.getOLAPMemberPropertySet();
		// Each unmapped member property adds one message naming the property and the candidate
		// table.
		List tempMemberProperties = properties.getUnmappedOLAPMemberProperties();
		if (tempMemberProperties != null)
			for (int i = tempMemberProperties.size() - 1; i >= 0; i--) {
				OLAPMemberProperty property = (OLAPMemberProperty) tempMemberProperties.get(i);

				try {
					changes.add(bundle.formatString(
							"OLAPSharedDimension.OLAPPropertyWillBeRemoved.fmt.txt",
							property.getName(), mappedTable.getName()));
				} catch (RemoteException e) {
					throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
							OLAPException.SEVERE);
				}
			}

		return changes;
	}

	@Override
	public boolean equals(OLAPTable inputTable) {
		// Equal if the same object or if both wrap the same physical table; a null argument or a
		// null table falls back to identity.
		boolean returnEquals = this == inputTable;

		if (!returnEquals && inputTable != null && table != null)
			returnEquals = table.equals(inputTable.getTable());

		return returnEquals;
	}

	@Override
	ClassifierMap getClassifierMap() throws OLAPException {
		if (classifierMap == null)
			try {
				SharedDimension jomaDim = (SharedDimension) tableSet.getOwningSharedDimension().metadataObject;
				if (jomaDim != null) {
					AssociationList listOfMaps = jomaDim.getTargetTransformations();
					if (!listOfMaps.isEmpty()) {
						classifierMap = (ClassifierMap) listOfMaps.get(0);
					}
				} else {
					createClassifierMap();
				}
			} catch (MdException mdError) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError,
						OLAPException.SEVERE);
			} catch (RemoteException re) {
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re,
						OLAPException.SEVERE);
			}

		return classifierMap;
	}

	public PhysicalTable getMappedTable() {
		return mappedTable;
	}

	/**
	 * Switching to a different table clears the old mapping first. Passing the table that is
	 * already mapped changes nothing. The column map goes to the dimension before the member
	 * properties.
	 */
	public void mapTable(PhysicalTable inputTable) throws OLAPException {
		if (mappedTable != null && mappedTable != inputTable)
			clearMap();

		OLAPMemberPropertySet properties = olapDim.getOLAPMemberPropertySet();
		if (mappedTable == null) {
			mappedTable = inputTable;
			mappedTableColumns = getColumnMap(mappedTable);
			olapDim.mapTable(mappedTableColumns);
			properties.mapTable(mappedTableColumns);
		}
	}

	void setIsMapChanged(boolean mapChanged) {
		isMapChanged = mapChanged;
	}

	@Override
	void setMapToTable(PhysicalTable inputTable, Map inputColumns) throws OLAPException {
		super.setMapToTable(inputTable, inputColumns);
	}

	public void setTable(PhysicalTable inputTable) throws OLAPException {
		// Commit path: the verify message is replaced by the mapping report, the mapping is
		// stored, and unmapped levels and properties are removed. Only then is the new table
		// assigned.
		if (mappedTable != null) {
			olapDim.setErrorLevel(OLAPSharedDimension.NO_ERROR);
			StringBuffer message = getMappedMessage();
			olapDim.clearVerifyMessage();
			StringBuffer cubeMessage = olapDim.getVerifyMessage();
			cubeMessage.append(message);
			setMapToTable(mappedTable, mappedTableColumns);
			olapDim.removeUnmappedSharedDimLevelStructure();
			olapDim.getOLAPMemberPropertySet().removeUnmappedStructure();
			olapDim.setMapToStructure();
			table = inputTable;
		} else {
			// No candidate table: the table is reset, passing whether it can stand in for the
			// current one.
			reset(inputTable, isSimilar(olapDim, inputTable));
		}

		//Change the name of the classifer map
		getClassifierMap();
		try {
			if (classifierMap != null) {
				StringBuffer name = new StringBuffer();
				name.append(olapDim.getName()).append("_").append(inputTable.getSASTableName())
						.append("_").append("ClassifierMap");
				classifierMap.setName(name.toString());
			}
		} catch (RemoteException re) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re,
					OLAPException.SEVERE);
		}
	}

	/**
	 * Compares the OLAPDimension information with the PhysicalTable information to determine if the
	 * PhysicalTable can be mapped to the OLAPDimension: every level column and every level property
	 * column must be present in the PhysicalTable. If the OLAPDimension has no levels, the tables
	 * themselves are compared.
	 * 
	 * @param dimension :
	 *            OLAPDimension to compare
	 * @param inputTable :
	 *            PhysicalTable to compare
	 * @return boolean : true if the tables are similar
	 */
	public boolean isSimilar(OLAPSharedDimension dimension, PhysicalTable inputTable)
			throws OLAPException {
		boolean similar;

		if (dimension == null) {
			if (Workspace.isDebug())
				Workspace
						.getDefaultLogger()
						.debug(
								"The OLAPDimension parameter cannot be null, and must be an OLAPDimension that has not been deleted.");
			throw new IllegalArgumentException("Illegal argument passed to the isSimilar method.");
		}

		// A null input table or a null current table gives false without any further checks.
		similar = (inputTable != null) && (table != null);

		if (similar) {
			// Identical tables skip the column-by-column comparison.
			similar = this.equals(inputTable); // optimization
			if (!similar) {
				similar = true;

				// If there are no levels, just compare the tables
				OLAPList levels = dimension.getLevels();
				if (levels.isEmpty()) {
					similar = super.isSimilar(inputTable);
				} else {
					similar = true;
					Map inputColumnMap = getColumnMap(inputTable);
					// Levels are checked from last to first, and the loop stops at the first
					// missing column. A level whose SAS column is "region" is looked up as
					// "REGION". If it is absent, the result is false.
					for (int i = levels.size() - 1; i >= 0 && similar; i--) {
						OLAPLevel olapLevel = (OLAPLevel) levels.get(i);
						OLAPColumn olapColumn = olapLevel.getColumn();
						String olapColumnName = olapColumn.getSASColumnName().toUpperCase();
						Column column = (Column) inputColumnMap.get(olapColumnName);

						similar = column != null;

						if (similar) {
							OLAPList olapProperties = olapLevel.getOLAPProperties();
							// Every property column of a level that has been found must also be
							// present, looked up by its upper-cased SAS name.
							for (int j = olapProperties.size() - 1; j >= 0 && similar; j--) {
								OLAPMemberProperty property = (OLAPMemberProperty) olapProperties
										.get(j);
								OLAPColumn propertyColumn = property.getColumn();
								String propertyColumnName = propertyColumn.getSASColumnName()
										.toUpperCase();
								Column inputPropertyColumn = (Column) inputColumnMap
										.get(propertyColumnName);
								similar = (inputPropertyColumn != null);
							}
						}
					}
				}
			}
		}

		return similar;
	}

	public void updateMetadata() throws OLAPException {
		try {
			getClassifierMap();
			if (classifierMap == null) {
				classifierMap = createClassifierMap();
			} else {
				//Get the feature maps
				AssociationList featureMaps = classifierMap.getFeatureMaps();
				// Rewires each feature map's source to the column currently behind its first
				// target. Level targets are resolved through the dimension set, and OLAPProperty
				// targets through the member property set.
				for (int i = featureMaps.size() - 1; i >= 0; i--) {
					FeatureMap featureMap = (FeatureMap) featureMaps.get(i);

					//For each feature map find the OLAPColumn and set the source colum
					AssociationList featureSources = featureMap.getTransformationSources();
					AssociationList featureTargets = featureMap.getTransformationTargets();
					// Feature maps with no target, or whose target has no matching column, keep
					// their old sources.
					if (!featureTargets.isEmpty()) {
						CMetadata metadataObject = (CMetadata) featureTargets.get(0);

						OLAPColumn olapColumn = null;
						if (metadataObject instanceof Level) {
							DimensionSet dimensionSet = olapDim.getDimensionSet();
							OLAPLevel level = (OLAPLevel) dimensionSet.metaLevelLevel
									.get((Level) metadataObject);
							if (level != null) {
								olapColumn = level.getColumn();
							}

						} else if (metadataObject instanceof OLAPProperty) {
							OLAPMemberPropertySet propertySet = olapDim.getOLAPMemberPropertySet();
							OLAPMemberProperty property = propertySet
									.getOLAPMemberProperty((OLAPProperty) metadataObject);
							if (property != null) {
								olapColumn = property.getColumn();
							}
						}

						if (olapColumn != null) {
							// Sources are replaced rather than added to, so each rewired feature
							// map ends with exactly one source column.
							featureSources.clear();
							featureSources.add(olapColumn.metadataObject);
						}
					}
				}
			}

			//Save the classifier map as an association on the shared dimension
			if (classifierMap != null) {
				SharedDimension jomaDim = (SharedDimension) olapDim.metadataObject;

				//Save the classifer map association
				AssociationList assocList = jomaDim.getTargetTransformations();
				// The dimension's target transformations are replaced, so afterwards they hold
				// only this classifier map. Later getClassifierMap calls rely on finding it first
				// in this list.
				assocList.clear();
				assocList.add(classifierMap);

				//Make the table the source of the classifier map
				AssociationList tranSources = classifierMap.getTransformationSources();
				// The current table becomes the map's only transformation source.
				tranSources.clear();
				tranSources.add(table);
			}
		} catch (MdException error) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error,
					OLAPException.SEVERE);
		} catch (RemoteException re) {
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re,
					OLAPException.SEVERE);
		}
	}
}
