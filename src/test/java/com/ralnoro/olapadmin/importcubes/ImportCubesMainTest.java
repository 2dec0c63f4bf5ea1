package com.ralnoro.olapadmin.importcubes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.olapadmin.utilities.SampleRepository;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.MissingOptionException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ImportCubesMain run with arguments, as its main runs it (parse, then importCubes), on a copy of the sample repository. */
class ImportCubesMainTest {
	@TempDir
	Path dir;

	@Test
	void importsEveryExtractAndRenamesATakenName() throws Exception {
		SampleRepository.open(dir);
		Path in = Files.createDirectories(dir.resolve("in"));
		Files.copy(Paths.get("stubs/sample/extracts/SalesCube.xml"), in.resolve("first.xml"));
		Files.copy(Paths.get("stubs/sample/extracts/SalesCube.xml"), in.resolve("second.xml"));

		ImportCubesMain main = new ImportCubesMain();
		main.parse(new String[] {"-repository", dir.resolve("repository.txt").toString(),
				"-inputDirectory", in.toString(), "-log", dir.toString()});
		assertEquals(0, main.importCubes());
		assertTrue(Files.readString(Paths.get(main.getLogFileName())).contains("SalesCube(1)"));

		MdFactory written = MdFactory.connect(dir.resolve("repository.txt").toString());
		List<String> cubes = new ArrayList<>();
		for (Object o : written.getOMIUtil().getMetadataObjectsSubset(written.createObjectStore(),
				written.getOMIUtil().getFoundationReposID(), "Cube", 0, "")) {
			cubes.add(((CMetadata) o).getName());
		}
		cubes.sort(null);
		assertEquals(List.of("SalesCube", "SalesCube(1)"), cubes);
	}

	@Test
	void missingOrAbsentInputDirectoryGivesReturnCode8() throws Exception {
		SampleRepository.open(dir);
		String[] noInput = {"-repository", dir.resolve("repository.txt").toString(), "-log", dir.toString()};
		// main turns this ParseException into return code 8
		assertThrows(MissingOptionException.class, () -> new ImportCubesMain().parse(noInput));

		ImportCubesMain main = new ImportCubesMain();
		main.parse(new String[] {"-repository", dir.resolve("repository.txt").toString(),
				"-inputDirectory", dir.resolve("none").toString(), "-log", dir.toString()});
		assertEquals(8, main.importCubes());
	}
}
