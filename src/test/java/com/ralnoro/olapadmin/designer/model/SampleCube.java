package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.olapadmin.actions.BuildCubeAction;
import com.ralnoro.olapadmin.actions.Dialogs;
import com.ralnoro.olapadmin.utilities.SampleRepository;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.nio.file.Path;
import java.util.List;

/** Opens a copy of the sample repository and builds the sample star-schema cube the way the cube designer does. */
public final class SampleCube {
	private SampleCube() {
	}

	/** Opens a copy of the sample repository in dir, with its code-running server as the default; a new object store. */
	public static MdObjectStore open(Path dir) throws Exception {
		MdObjectStore store = SampleRepository.open(dir);
		// Build and other jobs submit code to the default server, so it is set before any test
		// runs one.
		WsAppServer.setDefaultAppServerFQID(find(store, "ServerContext", "SampleApp").getId());
		return store;
	}

	public static MdObjectStore store() throws Exception {
		// Each call makes a new store. Callers use it to see what the repository holds apart from
		// the store the model was built on.
		return Workspace.getMdFactory().createObjectStore(null, "test");
	}

	/** The repository object of the type with the name, as the model lists them. */
	public static CMetadata find(MdObjectStore store, String type, String name) throws Exception {
		// The first object whose name matches exactly is returned. A missing name fails the test
		// at once, instead of giving null.
		List objects = ModelUtilities.getCMetadataList(type, store);
		for (Object o : objects) {
			if (((CMetadata) o).getName().equals(name)) {
				return (CMetadata) o;
			}
		}
		throw new AssertionError("no " + type + " " + name + " in the sample repository");
	}

	/** The saved cube's tree object; built: first built by the Build action on the default code-running server. */
	public static SimpleObject treeObject(String name, boolean built) throws Exception {
		Cube cube = (Cube) find(store(), "Cube", name);
		SimpleObject object = new SimpleObjectImpl(name, cube.getFQID(), "Cube", "Cube");
		if (built) {
			Dialogs.run(new BuildCubeAction(), object);
			// The cube is read again through a new store, so the check sees what the build saved.
			// An empty cube name means no physical cube was made.
			if (((Cube) find(store(), "Cube", name)).getCubeName().isEmpty())
				throw new AssertionError("the build of " + name + " left no physical cube");
		}
		return object;
	}

	public static OLAPColumn column(OLAPTable table, String name) throws Exception {
		for (Object o : table.getColumns()) {
			// Column names are matched without regard to case.
			if (((OLAPColumn) o).getSASColumnName().equalsIgnoreCase(name)) {
				return (OLAPColumn) o;
			}
		}
		throw new AssertionError("no column " + name + " in " + table);
	}

	/** The Product shared dimension over PRODUCT_DIM, saved as the designer's finish saves it. */
	public static OLAPSharedDimension saveProductDimension(MdObjectStore store) throws Exception {
		OLAPSharedDimension dimension = new OLAPSharedDimension(store);
		dimension.setName("Product");
		dimension.setDesc("Product");
		dimension.setFolder((Tree) find(store, "Tree", "Cubes"));
		dimension.setAssociatedOLAPSchema((OLAPSchema) find(store, "OLAPSchema", "Sample OLAP Schema"));
		dimension.setPath("/tmp/olap/dims");
		SharedDimensionTable table = dimension.getTableSet().getSharedDimensionTable(
				(PhysicalTable) find(store, "PhysicalTable", "PRODUCT_DIM"));
		dimension.setSharedDimensionTable(table);
		dimension.setDimensionKey(column(table, "PRODUCT_ID"));
		OLAPHierarchy hierarchy = dimension.createOLAPHierarchy();
		// Levels are added top first, and this order is the hierarchy's order of levels.
		hierarchy.getLevels().add(dimension.createOLAPLevel(column(table, "PRODUCT_LINE")));
		hierarchy.getLevels().add(dimension.createOLAPLevel(column(table, "PRODUCT_NAME")));
		hierarchy.setName("Product");
		hierarchy.setAllMember("All Product");
		// The hierarchy becomes the default only after its levels and name are set.
		dimension.setDefault(hierarchy);
		dimension.updateMetadata();
		return dimension;
	}

	/** The sample star schema as a cube: Time and Product dimensions, two measures, one aggregation. */
	public static OLAPCube build(MdObjectStore store, String name) throws Exception {
		OLAPCube cube = new OLAPCube(store);
		cube.setName(name);
		cube.setDesc(name);
		cube.setFolder((Tree) find(store, "Tree", "Cubes"));
		cube.setAssociatedOLAPSchema((OLAPSchema) find(store, "OLAPSchema", "Sample OLAP Schema"));
		cube.setPath("/tmp/olap/cubes");
		cube.setType("MOLAP");
		return design(cube);
	}

	/** Gives the cube the sample star schema's tables, dimensions, measures and aggregation, as the designer's pages after General do. */
	public static OLAPCube design(OLAPCube cube) throws Exception {
		MdObjectStore store = cube.getObjectStore();
		TableSet tables = cube.getTableSet();
		PhysicalTable fact = (PhysicalTable) find(store, "PhysicalTable", "SALES_FACT");
		tables.getLoadType();
		tables.setLoadTable(fact);
		tables.setLoadType(TableSet.STAR_SCHEMA);
		// The fact table is also taken as a DimensionTable, so its columns can serve as the
		// dimensions' fact keys.
		DimensionTable factTable = tables.getDimensionTable(fact);

		DimensionSet dimensions = cube.getDimensionSet();
		dimension(cube, factTable, "Time", "TIME_DIM", "TIME_ID", "YEAR", "MONTH");
		dimension(cube, factTable, "Product", "PRODUCT_DIM", "PRODUCT_ID", "PRODUCT_LINE", "PRODUCT_NAME");

		MeasureSet measures = cube.getMeasureSet();
		LoadTable load = tables.getLoadTable();
		// Each measure sums its column, giving the names SALES_AMOUNTSUM and QUANTITYSUM.
		measures.createOLAPMeasure(column(load, "SALES_AMOUNT")).setStatistic(Statistic.getStatistic("SUM"));
		measures.createOLAPMeasure(column(load, "QUANTITY")).setStatistic(Statistic.getStatistic("SUM"));

		OLAPAggregation aggregation = cube.getAggregationSet().createOLAPAggregation();
		aggregation.setName("ByYear");
		// ByYear holds only the YEAR level of Time.
		aggregation.getLevels().add(dimensions.getLevel("YEAR"));
		return cube;
	}

	/** A star dimension with one level per column and a default hierarchy over them, as DimDesigner makes it. */
	public static OLAPDimension dimension(OLAPCube cube, DimensionTable factTable, String name, String tableName,
			String key, String... levelColumns) throws Exception {
		TableSet tables = cube.getTableSet();
		DimensionSet dimensions = cube.getDimensionSet();
		DimensionTable table = tables.getDimensionTable(
				(PhysicalTable) find(cube.getObjectStore(), "PhysicalTable", tableName));
		// The table joins the dimension set's tables; cleanseTables keeps only those that some
		// dimension uses.
		dimensions.getTables().add(table);
		OLAPDimension dimension = dimensions.createOLAPDimension();
		dimension.setName(name);
		dimension.setDesc(name);
		dimension.setTable(table);
		dimension.setDimensionKey(column(table, key));
		// The dimension key and the fact key have the same column name in both tables.
		dimension.setFactKey(column(factTable, key));
		OLAPHierarchy hierarchy = dimension.createOLAPHierarchy();
		for (String columnName : levelColumns) {
			OLAPLevel level = dimension.createOLAPLevel(column(table, columnName));
			hierarchy.getLevels().add(level);
		}
		hierarchy.setName(name);
		hierarchy.setAllMember("All " + name);
		dimension.setDefault(hierarchy);
		return dimension;
	}
}
