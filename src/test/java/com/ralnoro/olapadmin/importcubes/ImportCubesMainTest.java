/*
 * Drives the batch cube import on a copy of the sample repository. Each test calls parse with
 * command-line options and then importCubes, or has parse fail. It then checks the return code,
 * the lines the run wrote to its log file and, in one test, the cubes saved in the repository
 * afterwards. Expected log lines are built from ImportCubesMain's resource bundle, so they follow
 * the bundle's wording. The extracts helper, which fills an input folder from the sample extracts,
 * is also used by ImportedCubeJobsTest.
 */
package com.ralnoro.olapadmin.importcubes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.olapadmin.utilities.SampleRepository;
import com.ralnoro.workspace.WAdminResource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.cli.MissingOptionException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ImportCubesMain run with arguments, as its main runs it (parse, then importCubes), on a copy of the sample repository. */
class ImportCubesMainTest {
	@TempDir
	Path dir;

	/** A folder holding the two sample extracts and, when asked, a well-formed XML file that is no extract. */
	static Path extracts(Path dir, boolean withOtherXml) throws Exception {
		// createDirectories accepts an existing folder, but Files.copy without options throws if
		// the file is already there, so the helper can run only once per dir.
		Path in = Files.createDirectories(dir.resolve("in"));
		for (String extract : new String[] {"SalesCube.xml", "StockCube.xml"})
			Files.copy(Paths.get("stubs/sample/extracts", extract), in.resolve(extract));
		if (withOtherXml)
			Files.writeString(in.resolve("notes.xml"), "<?xml version=\"1.0\"?><notes><note>No cube here.</note></notes>");
		return in;
	}

	@Test
	void eachRunImportsAndUpgradesEveryExtractUnderItsOwnNameAndGoesOnPastAFileThatIsNoExtract() throws Exception {
		SampleRepository.open(dir);
		Path in = extracts(dir, true);
		WAdminResource bundle = new WAdminResource(ImportCubesMain.class);

		// The second pass imports the same folder again; both names are taken by then, so its
		// cubes must be logged as SalesCube(1) and StockCube(1).
		for (String suffix : new String[] {"", "(1)"}) {
			ImportCubesMain main = new ImportCubesMain();
			main.parse(new String[] {"-repository", dir.resolve("repository.txt").toString(),
					"-inputDirectory", in.toString(), "-log", dir.toString()});
			// 8 is expected on a run where notes.xml fails while both cubes are logged as
			// imported.
			assertEquals(8, main.importCubes());
			String log = Files.readString(Paths.get(main.getLogFileName()));
			assertTrue(log.contains(bundle.formatString("ImportCubesMain.CubeSuccess.fmt.txt", "SalesCube" + suffix)), log);
			assertTrue(log.contains(bundle.formatString("ImportCubesMain.CubeSuccess.fmt.txt", "StockCube" + suffix)), log);
			// The match is per line: one log line must hold both ERROR and the file's name.
			assertTrue(log.lines().anyMatch(l -> l.contains("ERROR") && l.contains("notes.xml")), log);
			assertTrue(log.contains(bundle.formatString("ImportCubesMain.NumSuccess.fmt.txt", "2")), log);
		}

		// Reconnects to the repository file itself to read what the two runs saved.
		MdFactory written = MdFactory.connect(dir.resolve("repository.txt").toString());
		Map<String, Double> versions = new TreeMap<>();
		for (Object o : written.getOMIUtil().getMetadataObjectsSubset(written.createObjectStore(),
				written.getOMIUtil().getFoundationReposID(), "Cube", 0, "")) {
			versions.put(((CMetadata) o).getName(), ((CMetadata) o).getUsageVersion());
		}
		// Four cubes, each at usage version 4000000.0 right after import; CubeShortFormTest's
		// DeployCube-only import leaves 1000000.0.
		assertEquals(Map.of("SalesCube", 4000000.0, "SalesCube(1)", 4000000.0, "StockCube", 4000000.0,
				"StockCube(1)", 4000000.0), versions);
	}

	/** Imports the folder once; the log it wrote. */
	String importOnce(Path in) throws Exception {
		ImportCubesMain main = new ImportCubesMain();
		main.parse(new String[] {"-repository", dir.resolve("repository.txt").toString(),
				"-inputDirectory", in.toString(), "-log", dir.toString()});
		// The return code is ignored; callers judge the run by the log text only.
		main.importCubes();
		return Files.readString(Paths.get(main.getLogFileName()));
	}

	@Test
	void aCubeWithoutADescriptionIsImportedUnderATakenName() throws Exception {
		SampleRepository.open(dir);
		Path in = Files.createDirectories(dir.resolve("in"));
		// Only the Desc attribute is removed from the copied SalesCube extract, so the naming runs
		// for a cube without a description.
		Files.writeString(in.resolve("SalesCube.xml"), Files.readString(Paths.get("stubs/sample/extracts/SalesCube.xml"))
				.replace(" Desc=\"SalesCube\"", ""));
		WAdminResource bundle = new WAdminResource(ImportCubesMain.class);

		// The first run takes the name SalesCube; only the second run's log is checked, for
		// SalesCube(1).
		importOnce(in);
		String log = importOnce(in);
		assertTrue(log.contains(bundle.formatString("ImportCubesMain.CubeSuccess.fmt.txt", "SalesCube(1)")), log);
	}

	@Test
	void anExtractWithoutACubeFailsAloneAndTheOtherFilesAreImported() throws Exception {
		SampleRepository.open(dir);
		Path in = extracts(dir, false);
		// Empty.xml has a CubeExtract root and a repository list but no cube element.
		Files.writeString(in.resolve("Empty.xml"), "<?xml version=\"1.0\"?><CubeExtract Version=\"9134\""
				+ " Template=\"ExtractCubeTemplateWithoutSecurity\"><Repositories><Repository Id=\"A5SRC001\" Name=\"Foundation\"/>"
				+ "</Repositories></CubeExtract>");
		WAdminResource bundle = new WAdminResource(ImportCubesMain.class);

		String log = importOnce(in);
		// Counted apart: the two sample extracts succeed, and Empty.xml is the one failure.
		assertTrue(log.contains(bundle.formatString("ImportCubesMain.NumSuccess.fmt.txt", "2")), log);
		assertTrue(log.contains(bundle.formatString("ImportCubesMain.NumFailure.fmt.txt", "1")), log);
	}

	@Test
	void missingOrAbsentInputDirectoryGivesReturnCode8() throws Exception {
		SampleRepository.open(dir);
		String[] noInput = {"-repository", dir.resolve("repository.txt").toString(), "-log", dir.toString()};
		// main turns this ParseException into return code 8
		assertThrows(MissingOptionException.class, () -> new ImportCubesMain().parse(noInput));

		ImportCubesMain main = new ImportCubesMain();
		// The folder "none" is never created; parse accepts the option, and importCubes returns 8.
		main.parse(new String[] {"-repository", dir.resolve("repository.txt").toString(),
				"-inputDirectory", dir.resolve("none").toString(), "-log", dir.toString()});
		assertEquals(8, main.importCubes());
	}
}
