package org.ixvarel.aces.tools.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.ixvarel.aces.tools.foundation.models.SessionTestSupport;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens the working set's corrections log as File ▸ Open Corrections Log of the
 * Race Scoring window does. The desktop opener is the stand-in
 * {@code stubs/xdg-open}, first on the PATH, which appends the line
 * "xdg-open: &lt;path&gt;" to the file named by XDG_OPEN_LOG.
 */
class CorrectionsLogTest
{
	/**
	 * Static, because the session and the tool are shared by both tests.
	 */
	@TempDir
	static Path dir;

	private static RaceScoringTool tool;
	private static File log;


	@BeforeAll
	static void startSession() throws Exception
	{
		SessionTestSupport.startSession(dir.toFile());
		tool = new RaceScoringTool();
		log = new File(tool.getRaceDataDirectory(), "CorrectionsLog.txt");
	}


	@Test
	void createsTheLogWithItsHeaderAndHandsItToTheOpener() throws Exception
	{
		// The log is deleted first, so this test sees it created whichever test runs first.
		Files.deleteIfExists(log.toPath());

		tool.openCorrectionsLog();

		List<String> lines = Files.readAllLines(log.toPath());
		assertEquals("-- CorrectionsLog.txt", lines.get(0));
		assertTrue(lines.get(1).startsWith("-- Created: "), lines.get(1));
		assertTrue(lines.get(2).startsWith("-- Last Edited "), lines.get(2));
		assertTrue(openerReported(log), "the opener was not handed " + log);
	}


	@Test
	void keepsAnExistingLogAsItIs() throws Exception
	{
		// The log already exists, so opening it must leave its contents alone.
		Files.writeString(log.toPath(), "-- my notes\n");

		tool.openCorrectionsLog();

		assertEquals("-- my notes\n", Files.readString(log.toPath()));
	}


	/**
	 * Waits (the opener runs on its own) for the stand-in opener's line for the file.
	 */
	private static boolean openerReported(File file) throws Exception
	{
		// Falls back to this path when XDG_OPEN_LOG is not set.
		String openerLog = System.getenv().getOrDefault("XDG_OPEN_LOG", "/tmp/xdg-open.log");
		Path openerLogPath = Path.of(openerLog);
		String line = "xdg-open: " + file.getAbsolutePath();
		// Polls 100 times at 100 ms, so it waits at most about 10 seconds.
		for (int i = 0; i < 100; i++)
		{
			// The opener's line must name the file by its absolute path.
			if (Files.exists(openerLogPath) && Files.readAllLines(openerLogPath).contains(line))
				return true;
			Thread.sleep(100);
		}
		return false;
	}
}
