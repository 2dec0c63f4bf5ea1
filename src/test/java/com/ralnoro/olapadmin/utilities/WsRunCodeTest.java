/*
 * Opens a fresh copy of the sample repository before each test. One test sets a default server id,
 * then submits a program through WsRunCode and checks the last submitted program and the log. It
 * also checks that term closes the code session and that the log can be written to a file. The
 * other test checks that an empty or unknown default id gives no server, and that the unknown id
 * is cleared from the application defaults.
 */
package com.ralnoro.olapadmin.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job I4: generated code goes to the default code-running server and its log can be saved. */
class WsRunCodeTest {
	@TempDir
	Path dir;

	@BeforeEach
	void open() throws Exception {
		SampleRepository.open(dir);
	}

	@Test
	void codeIsSubmittedToTheDefaultServerAndTheLogHoldsIt() throws Exception {
		WsAppServer.setDefaultAppServerFQID("A5SAMPLE.AS000037");
		WsAppServer server = WsRunCode.getServer();
		assertNotNull(server);

		WsRunCode run = new WsRunCode(server);
		assertFalse(run.hasSubmitError);
		String program = "data _null_;\n   put 'hello';\nrun;";
		assertFalse(run.executeCode(new StringBuffer(program), "Running", "Run"));
		run.term();

		List<String> submitted = WsAppServer.getSubmittedPrograms();
		// Only the last submitted program is compared, so earlier submissions do not affect the
		// check.
		assertEquals(program, submitted.get(submitted.size() - 1));
		assertTrue(Arrays.asList(server.getLog().getLineArray()).contains("   put 'hello';"));
		// term is expected to leave no code session open.
		assertFalse(server.isSASCodeSessionOpen());

		Path saved = dir.resolve("run.log");
		new SaveSasLogActionListener(server.getLog()).writeFile(saved.toFile());
		assertTrue(Files.readAllLines(saved).contains("   put 'hello';"));
	}

	@Test
	void noDefaultServerGivesNoServerAndAnUnknownOneIsForgotten() {
		WsAppServer.setDefaultAppServerFQID("");
		assertNull(WsRunCode.getServer());
		WsAppServer.setDefaultAppServerFQID("A5SAMPLE.NOSUCH01");
		assertNull(WsRunCode.getServer());
		// The unknown id is not just ignored: the AppServer.Default property is reset to an empty
		// string.
		assertEquals("", Workspace.getWorkspace().getAppDefaultsFile().getPropertyString("AppServer.Default"));
	}
}
