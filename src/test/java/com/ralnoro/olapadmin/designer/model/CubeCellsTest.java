/*
 * Checks a built cube's query answers against values worked out in the test from the sample CSV
 * files. Setup builds SalesCube through SampleCube and adds an average measure on COST. It then
 * saves and builds the cube, connects an OlapServer to it, and joins each SALES_FACT row with its
 * TIME_DIM and PRODUCT_DIM rows, so every fact map carries YEAR, MONTH and PRODUCT_LINE. Two tests
 * run an MDX query and compare its cells to sums or means over the matching fact maps. The third
 * reads members through the cube's metadata set.
 */
package com.ralnoro.olapadmin.designer.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.sasmdx.Member;
import com.ralnoro.storage.olap.sasmdx.OLAPDataSet;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of a built cube's members and cells: the members are the distinct values of the levels' columns below the all member;
 * a cell is its measure's statistic over the fact rows of the members on the axes and in the slicer. */
class CubeCellsTest {
	@TempDir
	Path dir;
	OlapServer server;
	/** Each sample fact row, with the year, month and product line of its keys. */
	List<Map<String, String>> facts;

	@BeforeEach
	void open() throws Exception {
		MdObjectStore store = SampleCube.open(dir);
		OLAPCube cube = SampleCube.build(store, "SalesCube");
		// The AVG measure is added before updateMetadata so that it is saved next to the two SUM
		// measures that build gives; the first test queries it as COSTAVG.
		cube.getMeasureSet().createOLAPMeasure(SampleCube.column(cube.getTableSet().getLoadTable(), "COST"))
				.setStatistic(Statistic.getStatistic("AVG"));
		cube.updateMetadata();
		// With true, treeObject runs the Build action and fails the setup if no physical cube
		// results; the server is created only afterwards, on the cube as reread from a fresh
		// store.
		SampleCube.treeObject("SalesCube", true);
		server = new OlapServer((Cube) SampleCube.find(SampleCube.store(), "Cube", "SalesCube"));
		server.connect();
		// Keyed by each dimension table's id column, so a fact row can find its time and product
		// rows by the ids it holds.
		Map<String, Map<String, String>> time = new HashMap<>(), product = new HashMap<>();
		table("TIME_DIM").forEach(row -> time.put(row.get("TIME_ID"), row));
		table("PRODUCT_DIM").forEach(row -> product.put(row.get("PRODUCT_ID"), row));
		facts = table("SALES_FACT");
		for (Map<String, String> fact : facts) {
			// putAll copies every column of the dimension row into the fact map. The shared id
			// column is overwritten with the same value. A fact whose id is absent from its table
			// gets null here, and putAll then throws NullPointerException.
			fact.putAll(time.get(fact.get("TIME_ID")));
			fact.putAll(product.get(fact.get("PRODUCT_ID")));
		}
	}

	/** The rows of a sample table, each a map of its header's names to its values. */
	static List<Map<String, String>> table(String name) throws Exception {
		// The path is relative to the working directory. Values are split on every comma with no
		// quoting, and a line with fewer values than the header throws
		// ArrayIndexOutOfBoundsException.
		List<String> lines = Files.readAllLines(Paths.get("stubs/sample/data", name + ".csv"));
		String[] header = lines.get(0).split(",");
		List<Map<String, String>> rows = new ArrayList<>();
		// Index 0 is the header, so data rows start at 1; an empty file fails earlier, at
		// lines.get(0).
		for (String line : lines.subList(1, lines.size())) {
			String[] values = line.split(",");
			Map<String, String> row = new HashMap<>();
			for (int i = 0; i < header.length; i++)
				row.put(header[i], values[i]);
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Parses the column as a double in each fact row the predicate accepts and adds them up; it
	 * returns 0 when no row matches.
	 */
	double sum(String column, Predicate<Map<String, String>> rows) {
		return facts.stream().filter(rows).mapToDouble(f -> Double.parseDouble(f.get(column))).sum();
	}

	@Test
	void aStatisticOtherThanSumIsTakenOverTheRowsOfEachMember() throws Exception {
		OLAPDataSet result = server.getOLAPDataSet(
				"SELECT {[Measures].[COSTAVG], [Measures].[QUANTITYSUM]} ON COLUMNS, {[Product].DefaultMember.Children} ON ROWS FROM [SalesCube]");
		assertArrayEquals(new String[] { "Hardware", "Software" }, result.getAxisPositions(1));
		// r walks the row positions in axis order; cell column 0 is COSTAVG and column 1 is
		// QUANTITYSUM, following the order of the COLUMNS set.
		for (int r = 0; r < 2; r++) {
			String line = result.getAxisPositions(1)[r];
			long n = facts.stream().filter(f -> f.get("PRODUCT_LINE").equals(line)).count();
			// The expected average is the plain mean over the line's rows, e.g. costs 10, 20 and
			// 30 give 60 / 3 = 20. The cell is turned into a string and parsed, so any numeric
			// type the data set returns compares the same way.
			assertEquals(sum("COST", f -> f.get("PRODUCT_LINE").equals(line)) / n,
					Double.parseDouble(String.valueOf(result.getCellValue(r, 0))), 1e-9, line);
			assertEquals(sum("QUANTITY", f -> f.get("PRODUCT_LINE").equals(line)),
					Double.parseDouble(String.valueOf(result.getCellValue(r, 1))), 1e-9, line);
		}
	}

	@Test
	void membersOnTheRowsAndInTheSlicerTakeOnlyTheirRowsAndAMemberWithoutRowsIsEmpty() throws Exception {
		// Row positions keep the written order: 0 is March 2026, 1 is all of 2025 and 2 is January
		// 2025; the WHERE slicer limits every cell to Software rows.
		OLAPDataSet result = server.getOLAPDataSet("SELECT {[Measures].[QUANTITYSUM]} ON COLUMNS, "
				+ "{[Time].[All Time].[2026].[March], [Time].[All Time].[2025], [Time].[All Time].[2025].[January]} ON ROWS "
				+ "FROM [SalesCube] WHERE ([Product].[All Product].[Software])");
		Predicate<Map<String, String>> software = f -> f.get("PRODUCT_LINE").equals("Software");
		assertEquals(sum("QUANTITY", software.and(f -> f.get("YEAR").equals("2026") && f.get("MONTH").equals("March"))),
				Double.parseDouble(String.valueOf(result.getCellValue(0, 0))), 1e-9);
		// A year member takes the rows of all its months, so only YEAR is matched here.
		assertEquals(sum("QUANTITY", software.and(f -> f.get("YEAR").equals("2025"))),
				Double.parseDouble(String.valueOf(result.getCellValue(1, 0))), 1e-9);
		// This guards the premise of the next check, reading TIME_ID 1 as January 2025 as the
		// message states: the sample must have no Software fact for that month.
		assertEquals(0, facts.stream().filter(software.and(f -> f.get("TIME_ID").equals("1"))).count(), "the sample's January 2025 sold no software");
		// A member with no fact rows gives a null cell, not 0.
		assertNull(result.getCellValue(2, 0));
	}

	@Test
	void aHierarchyAsTheMetadataNamesItHasTheYearsBelowItsAllMember() throws Exception {
		// The default-member browser of Quick edit asks for the hierarchy by its name in the metadata.
		Filter filter = new Filter();
		filter.setCubeName("SalesCube");
		filter.setDimensionName("Time");
		// The hierarchy is asked for under the same name as its dimension, and level 0 is the
		// level holding the all member.
		filter.setHierarchyName("Time");
		filter.setUniqueHierarchyName("[Time].[Time]");
		filter.setLevelNumber(0);
		MemberInterface[] top = server.getCubeMetadataSet().getMembers(filter, 0, -1);
		assertEquals(1, top.length);
		assertEquals("[Time].[All Time]", top[0].getUniqueName());
		List<String> years = new ArrayList<>();
		// The cast to the sasmdx Member reaches the children; the years must come back in
		// ascending order.
		for (MemberInterface year : ((Member) top[0]).getChildren())
			years.add(year.getUniqueName());
		assertEquals(List.of("[Time].[All Time].[2025]", "[Time].[All Time].[2026]"), years);
	}
}
