/*
 * Starts a session in a fresh copy of the installation folder, then checks the registered tool
 * names and the Default working set that the first start creates, including its files and its race
 * calendar.
 */
package org.ixvarel.aces.tools.foundation.models;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts a session in a copy of the shipped installation folder, as every
 * tool's start does, and checks the registered tools and the working set the
 * first start creates.
 */
class SessionStartTest
{
	@TempDir
	Path dir;


	@Test
	void firstStartRegistersToolsAndCreatesDefaultWorkingSet() throws Exception
	{
		File installation = SessionTestSupport.startSession(dir.toFile());
		RaceScoringSessionManager session = RaceScoringSessionManager.current;

		// Collecting the names into a set makes the check ignore order and duplicates.
		Set<String> tools = session.registeredTools().stream().map(tool -> tool.toolID.name).collect(Collectors.toSet());
		assertEquals(Set.of("RaceScoringTool", "RaceResultsTool", "RaceResultsImportTool", "RaceResultEditor",
			"RacerListImportTool", "RacerListEditor", "EventScoringTool", "SeasonScoringTool"), tools);

		File workingSet = new File(installation, "UserData/ACESData/Default");
		// Both sides are made canonical, so paths that differ in text but name the same folder
		// still compare equal.
		assertEquals(workingSet.getCanonicalFile(), session.getWorkingSetDirectory().getCanonicalFile());
		// The second argument names the missing file when the check fails.
		for (String name : new String[] { "WorkingSetSettings.ini", "RaceCalendar.csv", "RacerList.csv",
			"TimingSystemFiles/README.txt", "ResultsData/Season-StandardScoring.cfg" })
			assertTrue(new File(workingSet, name).isFile(), name);
		assertEquals("Default Race Series", session.getRaceCalendar().getName());
		assertEquals("2027", session.getRaceCalendar().getSeason().name);
	}
}
