/*
 * Checks rules of the cube model that the jobs depend on, each on a fresh SalesByTime sample cube
 * built into a temporary repository: table cleansing, aggregation levels and hierarchies,
 * drill-through table options, apply and revert, and member property lookup.
 */
package com.ralnoro.olapadmin.designer.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OLAPProperty;
import com.ralnoro.metadata.remote.PhysicalTable;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of the cube model that the jobs rest on. */
class CubeModelRulesTest {
	@TempDir
	Path dir;
	MdObjectStore store;
	OLAPCube cube;

	@BeforeEach
	void build() throws Exception {
		store = SampleCube.open(dir);
		cube = SampleCube.build(store, "SalesByTime");
	}

	@Test
	void cleanseTablesDropsDimensionTableNoDimensionUses() throws Exception {
		DimensionSet dimensions = cube.getDimensionSet();
		DimensionTable unused = cube.getTableSet().getDimensionTable(
				(PhysicalTable) SampleCube.find(store, "PhysicalTable", "GEOGRAPHY_DIM"));
		// GEOGRAPHY_DIM is added as a dimension table even though no dimension uses it.
		dimensions.getTables().add(unused);

		cube.getTableSet().cleanseTables();

		assertFalse(dimensions.getTables().contains(unused));
		// Only the two tables that the sample's dimensions use remain.
		assertEquals(2, dimensions.getTables().size());
	}

	@Test
	void levelAddedToAnAggregationWhoseHierarchiesWereShownIsKept() throws Exception {
		OLAPAggregation byYear = cube.getAggregationSet().getAggregation("ByYear");
		// Reading the hierarchies first must not freeze them: after the level is added, ByYear has
		// two levels over two hierarchies.
		byYear.getHierarchies(); // as the aggregations table shows the aggregation
		byYear.getLevels().add(cube.getDimensionSet().getLevel("PRODUCT_LINE"));

		assertEquals(2, byYear.getLevels().size());
		assertEquals(2, byYear.getHierarchies().size());
	}

	@Test
	void reachThruTableOptionsAreKeptByTheCubeAndSaved() throws Exception {
		TableSet tables = cube.getTableSet();
		PhysicalTable fact = (PhysicalTable) SampleCube.find(store, "PhysicalTable", "SALES_FACT");
		tables.setReachThruTable(fact);
		// Options set on the table set's reach-through table are read back through the cube and
		// survive updateMetadata.
		tables.getReachThruTable().setTableOptions("where=(SALES_AMOUNT>0)");

		assertEquals("where=(SALES_AMOUNT>0)", cube.getReachThruTableOptions());
		cube.updateMetadata();
		assertSame(fact, ((Cube) cube.metadataObject).getReachThruTables(false).get(0));
		assertEquals("where=(SALES_AMOUNT>0)", tables.getReachThruTable().getTableOptions());
	}

	@Test
	void revertRestoresTheValuesAsOfTheLastApply() throws Exception {
		OLAPHierarchy hierarchy = cube.getDimensionSet().getHierarchy("Time");
		// apply records the state that revert later goes back to.
		hierarchy.apply();
		hierarchy.setName("Calendar");
		assertEquals("Calendar", hierarchy.getName());

		hierarchy.revert();
		assertEquals("Time", hierarchy.getName());
	}

	@Test
	void memberPropertyIsFoundByItsMetadataObject() throws Exception {
		OLAPMemberPropertySet properties = cube.getOLAPMemberPropertySet();
		OLAPMemberProperty property = properties.createOLAPMemberProperty();
		property.setName("Label");
		property.setAssociatedLevel(cube.getDimensionSet().getLevel("PRODUCT_NAME"));
		property.setColumn(SampleCube.column(cube.getTableSet().getDimensionTable(
				(PhysicalTable) SampleCube.find(store, "PhysicalTable", "PRODUCT_DIM")), "PRODUCT_NAME"));
		cube.updateMetadata();

		// Looking the property up by its metadata object after the save returns the same model
		// object.
		assertSame(property, properties.getOLAPMemberProperty((OLAPProperty) property.metadataObject));
	}
}
