package com.ralnoro.olapadmin.utilities;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.Workspace;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Opens a copy of the sample repository (with its own preferences; message boxes answer Yes) and finds objects in it by name. */
public final class SampleRepository {
	private SampleRepository() {
	}

	/** Copies the sample repository into dir and points the program at the copy and at preferences of its own there; the copy. */
	public static Path copy(Path dir) throws Exception {
		Path copy = dir.resolve("repository.txt");
		// Files.copy throws if repository.txt already exists, so copy runs once per directory.
		Files.copy(Paths.get("stubs/sample/repository.txt"), copy);
		// These properties must be set before the workspace starts up.
		System.setProperty("olapadmin.repository", copy.toString());
		System.setProperty("olapadmin.preferences", dir.resolve("preferences.properties").toString());
		return copy;
	}

	public static MdObjectStore open(Path dir) throws Exception {
		copy(dir);
		// An answer set earlier, such as "OK", is kept; "YES" is only the fallback.
		if (System.getProperty("olapadmin.test.autoAnswer") == null) {
			System.setProperty("olapadmin.test.autoAnswer", "YES");
		}
		// A running workspace is reused, not replaced.
		Workspace workspace = Workspace.getWorkspace() != null ? Workspace.getWorkspace() : new Workspace();
		workspace.startup(workspace, false, false);
		return Workspace.getMdFactory().createObjectStore(null, "test");
	}

	public static CMetadata find(MdObjectStore store, String type, String name) throws Exception {
		// The foundation repository is searched for objects of the type. The first object with the
		// name is returned; none found fails the test.
		for (Object o : Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(store,
				Workspace.getMdFactory().getOMIUtil().getFoundationReposID(), type, 0, null)) {
			if (((CMetadata) o).getName().equals(name)) {
				return (CMetadata) o;
			}
		}
		throw new AssertionError("no " + type + " " + name + " in the sample repository");
	}
}
