/*
 * Unit tests of MDXQueryGeneration with no dialogs: the workspace is opened once, and dimensions
 * are anonymous stubs exposing only names. The tests place members on the column, row and where
 * axes, build the query text and check it. They cover a drill-down replacing members, a refused
 * move after a reset that leaves the query unchanged, and the argument checks with their resource
 * messages.
 */
package com.ralnoro.olapadmin.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job I5: an MDX query built from members placed on the column and row axes. */
class MDXQueryGenerationTest {
	/**
	 * Holds the MDXQueryGeneration resources, so expected error messages are read from the same
	 * bundle the class uses.
	 */
	private static final WAdminResource bundle = new WAdminResource(MDXQueryGeneration.class);

	/** The utilities read the workspace's preferences when they load, as in the program. */
	@BeforeAll
	static void startWorkspace(@TempDir Path dir) throws Exception {
		SampleRepository.open(dir);
	}

	/** A cube dimension as the OLAP server reports it: only its names are read. */
	private static DimensionInterface dimension(String name) {
		// getUniqueName brackets the name: "Time" gives "[Time]". There is no default hierarchy
		// and an empty hierarchy array.
		return new DimensionInterface() {
			public String getName() { return name; }
			public String getUniqueName() { return "[" + name + "]"; }
			public String getLabel() { return name; }
			public int getType() { return 3; }
			public HierarchyInterface getDefaultHierarchy() { return null; }
			public HierarchyInterface[] getHierarchies() { return new HierarchyInterface[0]; }
		};
	}

	@Test
	void membersOnTwoAxesMakeOneQuery() throws Exception {
		MDXQueryGeneration mdx = new MDXQueryGeneration();
		mdx.setAllMemberMap(Map.of("Time", "[Time].[Time].[All Time]"));
		// Members are passed as mutable ArrayList copies, not as the immutable List.of result.
		mdx.addDimensionMembersForAxis(dimension("Measures"), new ArrayList(List.of("[Measures].[SALES_AMOUNTSUM]")), MDXQueryGeneration.ON_COLUMNS);
		mdx.addDimensionMembersForAxis(dimension("Time"), new ArrayList(List.of("[Time].[Time].[2023]", "[Time].[Time].[2024]")), MDXQueryGeneration.ON_ROWS);

		// Whitespace runs collapse to single spaces, so the checks do not depend on line breaks in
		// the generated query.
		String query = mdx.constructMdxQuery("SalesCube").replaceAll("\\s+", " ");

		assertTrue(query.startsWith("SELECT {[Measures].[SALES_AMOUNTSUM]} ON COLUMNS"), query);
		assertTrue(query.contains("{[Time].[Time].[2023],[Time].[Time].[2024]} ON ROWS"), query);
		assertTrue(query.contains("FROM [SalesCube]"), query);
		// The rows axis holds one dimension, so the map's first value is Time's member list, in
		// the order given.
		assertEquals(List.of("[Time].[Time].[2023]", "[Time].[Time].[2024]"),
				mdx.getDimensionMembersForAxis(MDXQueryGeneration.ON_ROWS).values().iterator().next());
	}

	@Test
	void drillingDownReplacesTheChildrenOnTheAxis() throws Exception {
		MDXQueryGeneration mdx = new MDXQueryGeneration();
		DimensionInterface time = dimension("Time");
		mdx.constructDefaultMdxQuery(dimension("Measures"), time, "[Time].[Time]", "SalesCube", false);
		// Drilling into 2024 replaces the rows' members with its CHILDREN expression, which the
		// query must show alone on rows.
		mdx.addToExistingDimensionMembers(time, "[Time].[Time].[2024].CHILDREN");

		String query = mdx.constructMdxQuery("SalesCube").replaceAll("\\s+", " ");
		assertTrue(query.contains("{[Time].[Time].[2024].CHILDREN} ON ROWS"), query);
	}

	@Test
	void movingTheOnlyRowDimensionToColumnsAfterAResetIsRefusedAndLeavesTheQuery() throws Exception {
		MDXQueryGeneration mdx = new MDXQueryGeneration();
		mdx.setAllMemberMap(Map.of("Time", "[Time].[Time].[All Time]"));
		DimensionInterface measures = dimension("Measures"), time = dimension("Time"), product = dimension("Product");
		// the cube viewer's Reset: the three axes cleared, then the opening members placed again
		for (int pass = 0; pass < 2; pass++) {
			mdx.addDimensionMembersForAxis(measures, new ArrayList(List.of("[Measures].[SALES_AMOUNTSUM]")), MDXQueryGeneration.ON_COLUMNS);
			mdx.addDimensionMembersForAxis(time, new ArrayList(List.of("[Time].[Time].[2024]")), MDXQueryGeneration.ON_ROWS);
			mdx.addDimensionMembersForAxis(product, new ArrayList(List.of("[Product].[Product].[Bikes]")), MDXQueryGeneration.WHERE);
			if (pass == 0) {
				mdx.resetOnColumns();
				mdx.resetOnRows();
				mdx.resetWhere();
			}
		}
		String query = mdx.constructMdxQuery("SalesCube");

		// Time is the only dimension on rows, so moving it to columns must throw; the query text
		// captured before must stay the same.
		assertThrows(MDXQueryGenerationException.class, () -> mdx.addDimensionMembersForAxis(time,
				new ArrayList(List.of("[Time].[Time].[2023]")), MDXQueryGeneration.ON_COLUMNS));
		assertEquals(query, mdx.constructMdxQuery("SalesCube"));
	}

	@Test
	void missingDimensionMembersOrCubeAreRefused() {
		MDXQueryGeneration mdx = new MDXQueryGeneration();
		IllegalArgumentException noDimension = assertThrows(IllegalArgumentException.class,
				() -> mdx.addDimensionMembersForAxis(null, List.of("[Time].[2024]"), MDXQueryGeneration.ON_ROWS));
		assertEquals(bundle.getString("MDXQueryGeneration.NullDimensionException.txt"), noDimension.getMessage());
		IllegalArgumentException noMembers = assertThrows(IllegalArgumentException.class,
				() -> mdx.addDimensionMembersForAxis(dimension("Time"), List.of(), MDXQueryGeneration.ON_ROWS));
		assertEquals(bundle.getString("MDXQueryGeneration.InvalidDimensionMembersException.txt"), noMembers.getMessage());
		assertThrows(IllegalArgumentException.class, () -> mdx.constructMdxQuery(" "));
	}
}
