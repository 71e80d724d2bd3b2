package com.lanvebex.PPRNBregistry;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.stream.Stream;

import com.lanvebex.catjsystem.CATSession;

/**
 * Test helper: a session bound to the thread, with its settings in a fresh temporary folder and,
 * when asked, an install folder of the test's own that starts as a copy of the shipped resources.
 * close() ends the session and restores the system properties.
 */
public class TestSession implements AutoCloseable
{
	public final CATSession session;
	public final Path install;
	private final Properties _saved = (Properties)System.getProperties().clone();

	public TestSession(String pUser, boolean pOwnInstall) throws IOException
	{
		System.setProperty("CATSettingPath", Files.createTempDirectory("settings").toString());
		if (pOwnInstall) {
			install = Files.createTempDirectory("install");
			Path shipped = Paths.get("PPRNBregistry", "resources");
			try (Stream<Path> files = Files.walk(shipped)) {
				for (Path from : (Iterable<Path>)files::iterator)
					Files.copy(from, install.resolve("resources").resolve(shipped.relativize(from).toString()));
			}
			System.setProperty("CATInstallPath", install.toString());
		}
		else
			install = Paths.get("PPRNBregistry");
		session = CATSession.open(pUser);
	}

	/** Writes a file under the install folder's resources (only for an install folder of the test's own). */
	public Path write(String pRelative, String pContent) throws IOException
	{
		Path file = install.resolve("resources").resolve(pRelative);
		Files.createDirectories(file.getParent());
		return Files.writeString(file, pContent);
	}

	public void close()
	{
		session.close();
		System.setProperties(_saved);
	}
}
