/*
 * Imports the sample SalesCube extract through DeployCube one or more times, then either runs
 * CubeShortForm's steps in the order main runs them and reads the .sas programs it writes, or
 * upgrades an imported cube with UpgradeCubeAction. After the upgrade it checks the saved cube's
 * version and properties. The steps are parse, initialize, validateSetup, createShortFormFiles and
 * terminate.
 */
package com.ralnoro.olapadmin.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.olapadmin.importcubes.DeployCube;
import com.ralnoro.olapadmin.utilities.SampleRepository;
import com.ralnoro.workspace.Workspace;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CubeShortForm run with arguments as its main runs it, and UpgradeCubeAction, on cubes imported into a copy of the sample repository. */
public class CubeShortFormTest {
	@TempDir
	Path dir;

	/** Imports the sample extract once per name: SalesCube, SalesCube(1), ... */
	public static void importSampleCube(int times) throws Exception {
		// Each pass uses a new DeployCube, and createUniqueCubeName checks a fresh store that
		// already holds the previous pass's cube, so the second cube becomes SalesCube(1).
		for (int i = 0; i < times; i++) {
			DeployCube cube = new DeployCube("stubs/sample/extracts/SalesCube.xml", Workspace.getMdFactory());
			Logger log = Logger.getLogger(CubeShortFormTest.class.getName());
			cube.prepareDeploy(log);
			cube.makeConnections(log);
			cube.createUniqueCubeName(Workspace.getMdFactory().createObjectStore(), log);
			cube.deploy();
		}
	}

	private Path runShortForm(String systemType) throws Exception {
		Path out = Files.createDirectories(dir.resolve("out"));
		// The constructor gets only nulls; every setting the run uses comes from the options given
		// to parse.
		CubeShortForm shortForm = new CubeShortForm(null, null, null, null);
		shortForm.parse(new String[] {"-repository", dir.resolve("repository.txt").toString(),
				"-directory", out.toString(), "-systemtype", systemType, "-log", dir.toString()});
		shortForm.initialize();
		shortForm.validateSetup();
		shortForm.createShortFormFiles();
		shortForm.terminate();
		// The return code is read after terminate and must be 0.
		assertEquals(0, shortForm.getReturnCode());
		return out;
	}

	@Test
	void writesOneBuildProgramPerCube() throws Exception {
		SampleRepository.open(dir);
		importSampleCube(2);
		Path out = runShortForm("unix");
		String first = Files.readString(out.resolve("SalesCube.sas"));
		assertTrue(first.contains("PROC OLAP"));
		assertTrue(first.contains("CUBE     = \"/Shared Data/Cubes/SalesCube\";"));
		assertTrue(first.contains("OLAP_SCHEMA = \"Sample OLAP Schema\";"));
		assertTrue(first.contains("LIBNAME STAR"));
		assertTrue(Files.readString(out.resolve("SalesCube(1).sas")).contains("CUBE     = \"/Shared Data/Cubes/SalesCube(1)\";"));
	}

	@Test
	void writesOneCombinedFileForTheMainframe() throws Exception {
		SampleRepository.open(dir);
		importSampleCube(2);
		Path out = runShortForm("zos");
		// Files.list holds the directory open until closed, hence the try block; the folder must
		// hold exactly one file.
		try (var files = Files.list(out)) {
			assertEquals(List.of("Cubes.sas"), files.map(p -> p.getFileName().toString()).toList());
		}
		String all = Files.readString(out.resolve("Cubes.sas"));
		assertTrue(all.contains("CUBE     = \"/Shared Data/Cubes/SalesCube\";") && all.contains("CUBE     = \"/Shared Data/Cubes/SalesCube(1)\";"));
	}

	@Test
	void upgradesAnOldVersionCube() throws Exception {
		MdObjectStore store = SampleRepository.open(dir);
		importSampleCube(1);
		Cube cube = (Cube) SampleRepository.find(store, "Cube", "SalesCube");
		// A cube deployed straight from the extract has usage version 1000000.0; the upgrade must
		// raise it to 4000000.0.
		assertEquals(1000000.0, cube.getUsageVersion());

		UpgradeCubeAction upgrade = UpgradeCubeAction.getUpgradeCubeAction(cube);
		// With auto-commit on, upgrade saves its changes itself, so a fresh store can read them
		// back.
		upgrade.setAutoCommit(true);
		upgrade.upgrade();

		Cube upgraded = (Cube) SampleRepository.find(Workspace.getMdFactory().createObjectStore(), "Cube", "SalesCube");
		assertEquals(4000000.0, upgraded.getUsageVersion());
		List<String> properties = new ArrayList<>();
		for (Object p : upgraded.getProperties()) {
			properties.add(((Property) p).getPropertyName());
		}
		assertTrue(properties.contains("CUBEFOLDER"));
		// After the upgrade the cube must have a CUBEFOLDER property, no WORKPATH property and
		// exactly 3 custom associations.
		assertTrue(!properties.contains("WORKPATH") && upgraded.getCustomAssociations().size() == 3);
	}
}
