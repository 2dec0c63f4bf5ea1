/*
 * Runs the cube jobs on the model alone, without the desktop: save and read back, verification,
 * the build program, tuning, shared dimensions and adding data. Each test gets a sample repository
 * in its own temporary directory from open and builds the sample cube SalesByTime into it. It then
 * checks either the model as read back from a fresh store or the text of the generated code.
 */
package com.ralnoro.olapadmin.designer.model;

import static com.ralnoro.olapadmin.actions.Dialogs.assertContains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The cube jobs through the model, as the designer, update and shared-dimension wizards call it. */
class CubeModelJobsTest {
	@TempDir
	Path dir;
	MdObjectStore store;

	@BeforeEach
	void open() throws Exception {
		store = SampleCube.open(dir);
	}

	/** Saves the cube as the designer's finish does, then reads it back from the repository file. */
	private OLAPCube saveAndReadBack(OLAPCube cube) throws Exception {
		// Saves first; the workspace is then started again and a fresh store opened, so the
		// returned cube comes from the repository file and not from the objects just written.
		cube.updateMetadata();
		Workspace.getWorkspace().startup(Workspace.getWorkspace(), false, false);
		MdObjectStore fresh = SampleCube.store();
		return new OLAPCube((Cube) SampleCube.find(fresh, "Cube", cube.getName()));
	}

	/**
	 * Takes a raw list, as the model's getters return it; any element that is not an
	 * AbstractOLAPModel fails with a ClassCastException.
	 */
	private static List<String> names(List models) {
		List<String> names = new ArrayList<>();
		for (Object o : models) {
			names.add(((AbstractOLAPModel) o).getName());
		}
		return names;
	}

	@Test
	void cubeIsWrittenAndReadBackWhole() throws Exception {
		OLAPCube cube = saveAndReadBack(SampleCube.build(store, "SalesByTime"));

		assertEquals("SalesByTime", cube.getName());
		assertEquals("Sample OLAP Schema", cube.getAssociatedOLAPSchema().getName());
		assertEquals("SALES_FACT", cube.getTableSet().getLoadTable().getTable().getName());
		// Sorted, so the check does not depend on the order in which the dimensions come back.
		assertEquals(List.of("Product", "Time"), names(cube.getDimensionSet().getCubeDimensions()).stream().sorted().toList());
		assertEquals(List.of("Product", "Time"), names(cube.getDimensionSet().getHierarchies()).stream().sorted().toList());
		assertEquals(4, cube.getDimensionSet().getNumberOfLevels());
		assertTrue(names(cube.getMeasureSet().getMeasures()).containsAll(List.of("SALES_AMOUNTSUM", "QUANTITYSUM")));
		assertTrue(names(cube.getAggregationSet().getAggregations()).contains("ByYear"));
	}

	@Test
	void aggregationReadBackWithALargePartitionSizeLeavesTheTuningListsWhenItsChangeIsUndone() throws Exception {
		OLAPCube cube = SampleCube.build(store, "SalesByTime");
		// The partition size 200 is saved with ByYear and read back in the new store below.
		cube.getAggregationSet().getAggregation("ByYear").setPerformanceOptionPartsize(200);
		cube.updateMetadata();
		SampleCube.treeObject("SalesByTime", true);
		AggregationSet aggregations = new OLAPCube((Cube) SampleCube.find(SampleCube.store(), "Cube", "SalesByTime")).getAggregationSet();
		aggregations.getAddedAggregations(); // the aggregations dialog of a built cube starts the tuning
		OLAPAggregation byYear = aggregations.getAggregation("ByYear");
		// the tuning's performance options: INDEX set on OK, and cleared again on a second OK
		byYear.setPerformanceOptionIndex(true);
		// Setting and then clearing the index leaves the option as it was loaded, so ByYear counts
		// as neither added nor dropped and keeps its partition size of 200.
		byYear.setPerformanceOptionIndex(null);

		assertEquals(List.of(), names(aggregations.getAddedAggregations()));
		assertEquals(List.of(), names(aggregations.getDroppedAggregations()));
		assertEquals(200, byYear.getPerformanceOptionPartsize());
	}

	@Test
	void languagesTurnedOffAndOnAgainAreSaved() throws Exception {
		OLAPCube cube = SampleCube.build(store, "SalesByTime");
		cube.getLanguageSet().getSelectedLocales().add("FR_FR");
		cube = saveAndReadBack(cube);
		// reset turns the languages off and that is saved; FR_FR is then added again before the
		// final save.
		cube.getLanguageSet().reset();
		cube.updateMetadata();
		cube.getLanguageSet().getSelectedLocales().add("FR_FR");

		assertEquals(List.of("FR_FR"), saveAndReadBack(cube).getLanguageSet().getSelectedLocales());
	}

	@Test
	void verificationRefusesBadNameAndMissingSchema() throws Exception {
		WAdminResource bundle = new WAdminResource(OLAPCube.class);
		// The name has 35 characters; verifyName refuses it with the shared SAS name message.
		OLAPCube cube = SampleCube.build(store, "A_NAME_LONGER_THAN_THIRTY_TWO_CHARS");
		OLAPException tooLong = assertThrows(OLAPException.class, cube::verifyName);
		assertEquals(bundle.getString("Model.SASName.txt"), tooLong.getMessage());

		cube.setName("SalesByTime");
		// A cleared schema must be refused by verifyOLAPSchema with its own message.
		cube.setAssociatedOLAPSchema(null);
		OLAPException noSchema = assertThrows(OLAPException.class, cube::verifyOLAPSchema);
		assertEquals(bundle.getString("OLAPCube.NoSchemaSelected.txt"), noSchema.getMessage());
	}

	@Test
	void buildProgramNamesTablesDimensionsLevelsAndMeasures() throws Exception {
		OLAPCube cube = SampleCube.build(store, "SalesByTime");
		cube.updateMetadata();
		// Two programs: the create, with its libname, cube path and schema, and the long form,
		// with each table, dimension, level, measure and aggregation.
		String create = cube.generateCodeCreate().toString();
		String program = cube.generateCodeLongForm().toString();

		assertContains(create, "libname STAR meta library=\"Sample Star Schema\"",
				"CUBE                   = \"/Shared Data/Cubes/SalesByTime\"", "OLAP_SCHEMA = \"Sample OLAP Schema\"");
		assertContains(program, "FACT                   = STAR.SALES_FACT", "DIMENSION Time", "DIMTBL           = STAR.TIME_DIM",
				"DIMENSION Product", "DIMTBL           = STAR.PRODUCT_DIM", "LEVEL YEAR", "LEVEL PRODUCT_NAME",
				"MEASURE SALES_AMOUNTSUM", "COLUMN      = QUANTITY", "NAME      = 'ByYear'");
	}

	@Test
	void tuningProgramOfAnAggregationWhoseTableHasNoLibraryIsRefusedWithTheMessageOfTheCheck() throws Exception {
		SampleCube.build(store, "SalesByTime").updateMetadata();
		SampleCube.treeObject("SalesByTime", true);
		OLAPCube cube = new OLAPCube((Cube) SampleCube.find(SampleCube.store(), "Cube", "SalesByTime"));
		cube.getAggregationSet().getAddedAggregations(); // the aggregations dialog of a built cube starts the tuning
		PhysicalTable geography = (PhysicalTable) SampleCube.find(cube.getObjectStore(), "PhysicalTable", "GEOGRAPHY_DIM");
		// Empties GEOGRAPHY_DIM's table packages so it lies in no library, then makes it the table
		// of the new ByLine aggregation.
		geography.getTablePackages().clear(); // a table in no library
		OLAPAggregation byLine = cube.getAggregationSet().createOLAPAggregation();
		byLine.setName("ByLine");
		byLine.getLevels().add(cube.getDimensionSet().getLevel("PRODUCT_LINE"));
		byLine.setAggregationTable(cube.getTableSet().getAggregationTable(geography));

		// Code generation stops with the check's message, formatted with the table name first and
		// then the aggregation name.
		OLAPException refused = assertThrows(OLAPException.class, () -> cube.generateCodeManualTuning(false));
		assertEquals(new WAdminResource(OLAPAggregation.class).formatString("OLAPAggregation.MissingAggregationTableLibref.fmt.txt",
				"GEOGRAPHY_DIM", "ByLine"), refused.getMessage());
	}

	@Test
	void sharedDimensionIsSavedAndBuilt() throws Exception {
		OLAPSharedDimension dimension = SampleCube.saveProductDimension(store);

		assertContains(dimension.generateCodeLongForm().toString(), "DIMENSION \"/Shared Data/Cubes/Product\"", "SHARED",
				"DIMTBL           = STAR.PRODUCT_DIM", "ALL_MEMBER = 'All Product'", "LEVEL PRODUCT_LINE", "LEVEL PRODUCT_NAME");
		// Looks the dimension up in a fresh store after the save.
		SampleCube.find(SampleCube.store(), "SharedDimension", "Product");
	}

	@Test
	void incrementalUpdateAddsDataAndDrillTable() throws Exception {
		OLAPCube cube = saveAndReadBack(SampleCube.build(store, "SalesByTime"));
		AddDataModel update = new AddDataModel(cube);
		// Update in place, with SALES_FACT as both the update table and the drill table.
		update.setTypeOfUpdate(AddDataModel.UPDATE_IN_PLACE_);
		PhysicalTable fact = (PhysicalTable) SampleCube.find(cube.getObjectStore(), "PhysicalTable", "SALES_FACT");
		update.setUpdateTable(fact);
		update.setDrillTable(fact);

		assertContains(update.generateAddDataCode(false).toString(), "SalesByTime", "SALES_FACT", "ADD_DATA",
				"UPDATE_INPLACE", "DRILLTHROUGH_TABLE");
	}
}
