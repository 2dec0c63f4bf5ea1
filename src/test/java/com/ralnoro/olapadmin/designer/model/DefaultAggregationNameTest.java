/*
 * Builds the sample cube and checks three things about its default aggregation's name: it is an
 * identifier of 1 to 32 characters, it appears on the NAME line of the long-form build program,
 * and verifyName refuses it when a new aggregation takes it.
 */
package com.ralnoro.olapadmin.designer.model;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The default (N-way) aggregation's name, as the build program carries it and other aggregations may not take it. */
class DefaultAggregationNameTest {
	@TempDir
	Path dir;

	@Test
	void defaultAggregationHasAValidNameInTheBuildProgramThatNoOtherAggregationMayTake() throws Exception {
		OLAPCube cube = SampleCube.build(SampleCube.open(dir), "SalesByTime");
		String name = cube.getAggregationSet().getDefaultAggregation().getName();
		String program = cube.generateCodeLongForm().toString();

		// A letter or underscore, then at most 31 letters, digits or underscores, so the name is 1
		// to 32 characters long.
		assertTrue(name.matches("[A-Za-z_][A-Za-z0-9_]{0,31}"), name);
		assertTrue(program.contains("NAME      = '" + name + "'"), program);
		OLAPAggregation other = cube.getAggregationSet().createOLAPAggregation();
		// The lower-cased copy must still be refused, so the name check cannot hinge on letter
		// case.
		other.setName(name.toLowerCase());
		assertThrows(OLAPException.class, other::verifyName);
	}
}
