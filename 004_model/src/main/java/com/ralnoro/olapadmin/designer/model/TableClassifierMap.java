package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.PhysicalTable;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * The parent class of tables which contain Classifier Maps.
 */
abstract class TableClassifierMap extends OLAPTable {

    //feature map role code
    final static String AGGREGATE_FEATUREMAP_ONETOONE_ROLE = "ONETOONE";

    //transform role codes
    final static String AGGREGATE_TRANSFORM_ROLE = "AGGREGATE";
    final static String STAR_DIMENSION_TRANSFORM_ROLE = "STARDIM";
    final static String BASE_TRANSFORM_ROLE = "BASE";
    final static String NWAY_TRANSFROM_ROLE = "NWAY";
    final static String STAR_FACT_TRANSFORM_ROLE = "STARFACT";
    final static String STAR_SHARED_DIM_TRANSFORM_ROLE = "STARDIM";


    /** The name of the table load map. */
    static final String LOAD_MAP_NAME = "Load Map";

    ClassifierMap classifierMap;
    AssociationList maps;
    AssociationList sources;

    /**
     * Creates a load map for this table, if there isn't one already.
     *
     * @return The load map, possibly new, for this table.
     */
    ClassifierMap createClassifierMap()  throws OLAPException {
        // The map is created only once per table instance; later calls return the cached one until
        // deleteClassifierMap clears it.
        if (classifierMap == null) {
            List classifierMaps = tableSet.getClassifierMaps();
            OLAPCube owningCube = tableSet.getOwningCube();

            // Create the classifier map metadata
            classifierMap = (ClassifierMap)MetadataTemplate
                .createMetadata(
                    owningCube.getObjectStore(),
                    "ClassifierMap",
                    owningCube.getRepositoryShortFQID()
                );
            try {
                // The default name should always be LOAD_MAP_NAME.
                classifierMap.setName(LOAD_MAP_NAME);
                // The transform role is initially BASE.
                classifierMap.setTransformRole(BASE_TRANSFORM_ROLE);
                // Set active to true always.
                classifierMap.setIsActive(1);
            } catch (RemoteException e) {
                // A failure while setting attributes leaves classifierMap assigned but not added
                // to any of the lists.
                throw new OLAPException(
                      bundle.getString("MdException.GenericError.txt"),
                      e,
                      OLAPException.SEVERE
                    );
            }
            // The new map is linked into the table set's classifier maps and into both this
            // table's sources and maps, so getClassifierMap finds it later.
            classifierMaps.add(classifierMap);
            sources.add(classifierMap);
            maps.add(classifierMap);
        }
        return classifierMap;
    }

    /** Deletes the classifier map associated with this table. */
    void deleteClassifierMap() throws OLAPException {
        // Retrieve the classifier map
        getClassifierMap();

        // If there is a classifier map
        if (classifierMap != null) {
            OLAPCube owningCube = tableSet.getOwningCube();

            // Define the delete template
            MetadataTemplate.deleteMetadata(
                owningCube.getObjectStore(),
                classifierMap,
                // Delete the classifier map and all related feature maps and source codes.
                "<Templates><SourceCode/><FeatureMaps/></Templates>",
                // The default generic error message is sufficient.
                bundle.getString("MdException.GenericError.txt"));

            // classifierMap is cleared here, so getClassifierMap and
            // createClassifierMap will not return the deleted object afterwards.
            sources.remove(classifierMap);
            maps.remove(classifierMap);
            classifierMap = null;
        }
    }

    /** The map in the classifier maps source association that is connected to this table. */
    ClassifierMap getClassifierMap() throws OLAPException {
        if (classifierMap == null) {
            // The search runs from the end and stops at the first map that also appears in
            // sources. The non-short-circuit & evaluates both tests, which has no side effect
            // here.
            for (int i = maps.size() -1 ;
                     i >= 0 & classifierMap == null;
                     i--) {
                ClassifierMap map = (ClassifierMap) maps.get(i);
                int sourceId = sources.indexOf(map);
                if (sourceId >= 0) {
                    classifierMap = map;
                }
            }
        }
        return classifierMap;
    }

    /** Sets the physical table to which this abstract table maps. */
    @Override
    void setMapToTable(PhysicalTable inputTable, Map inputColumns) throws OLAPException {
        super.setMapToTable(inputTable, inputColumns);
    }

}
