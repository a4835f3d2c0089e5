/*
 * Drives the working-set dialogs and the session manager the way the Race Scoring window's File
 * menu does, with that window's model opened once for all tests. Each test fills a dialog's
 * holders, validates it with a resolver that answers yes, accepts it, and then checks the files
 * written (`WorkingSetSettings.ini`, `RaceCalendar.csv`, `UserSettings.ini`) and the series name
 * the window model reports. The session and its current working set are shared, and the tests run
 * in no fixed order: settings edits land in whichever set is current, so the test that loads
 * results works in its own new set and reopens the previous one when done.
 */
package org.ixvarel.aces.tools.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.ixvarel.aces.racedata.io.RaceDataIOServices;
import org.ixvarel.aces.racedata.models.RaceClassType;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.WorldCupPointsType;
import org.ixvarel.aces.tools.foundation.models.FarWestDivisionRacerListManagementPolicy;
import org.ixvarel.aces.tools.foundation.models.IntermountainDivisionRacerListManagementPolicy;
import org.ixvarel.aces.tools.foundation.models.PBARacerListManagementPolicy;
import org.ixvarel.aces.tools.foundation.models.RaceScoringSessionManager;
import org.ixvarel.aces.tools.foundation.models.SessionTestSupport;
import org.ixvarel.aces.tools.foundation.processors.ValidationResolver;
import org.ixvarel.aces.tools.foundation.processors.ValidationResult;
import org.ixvarel.aces.tools.foundation.settings.WorkingSetSettings;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The Race Scoring window's working-set jobs: a new working
 * set, switching working sets and editing the working-set settings, through the
 * dialogs' models and the session manager as File ▸ New…, File ▸ Open… and
 * File ▸ Settings… join them, with the Race Scoring window open.
 */
class WorkingSetsTest
{
	/**
	 * Resolver that answers yes to any question raised during validation, so only a rejection
	 * makes it fail.
	 */
	private static final ValidationResolver CONFIRMING = RacerTestSupport.YES;

	/**
	 * Static, so every test shares one folder and the session started in it.
	 */
	@TempDir
	static Path dir;

	/**
	 * Working sets are created under `ACESData` and user settings are read from
	 * `ConfigurationSettings` in this folder.
	 */
	private static File userData;
	/**
	 * The window's model, kept open so the tests can check that its series name follows each
	 * working set that is opened.
	 */
	private static RaceScoringTool tool;


	@BeforeAll
	static void startSession() throws Exception
	{
		// The session is started first, because the window opened next takes its working set from
		// it.
		userData = new File(SessionTestSupport.startSession(dir.toFile()), "UserData");
		tool = (RaceScoringTool) RaceScoringTool.open().getAppModel();
	}


	@Test
	void newWorkingSetIsCreatedAndOpened() throws Exception
	{
		NewWorkingSetDialog dialog = new NewWorkingSetDialog(null);
		dialog.getSeriesNameHolder().setText("Test Series");
		dialog.getSeriesDirectoryNameHolder().setText("TestSeries");
		dialog.getSeriesRaceClassHolder().setSelectedItem(RaceClassType.farwest_masters);
		assertTrue(dialog.validateChanges(CONFIRMING).succeeded());
		dialog.acceptChanges();
		// Accepting only creates the set; opening it makes it current and records it in the user
		// settings.
		session().openWorkingSet(dialog.getNewWorkingSetDirectory());

		File workingSet = new File(userData, "ACESData/TestSeries");
		List<String> settings = Files.readAllLines(new File(workingSet, "WorkingSetSettings.ini").toPath());
		// The class is written as its literal `FarWestClasses`, not as the enum constant name.
		assertTrue(settings.containsAll(List.of("description: Test Series", "raceClass: FarWestClasses", "season: 2026-2027")), settings.toString());
		assertTrue(new File(workingSet, "RaceCalendar.csv").isFile());
		assertTrue(new File(workingSet, "TimingSystemFiles/README.txt").isFile());
		assertEquals("Test Series", tool.getRaceSeriesName());
		// The user settings store the current set as "-r-" followed by its folder name, as the
		// switching test also expects.
		assertTrue(userSettings().contains("currentRaceDataDirectory: -r-TestSeries"), userSettings().toString());
	}


	/**
	 * Each row holds a series name, a folder name and an expected message fragment. The first name
	 * differs only in case from the default series' "Default Race Series", the second folder
	 * already exists, and the third contains a space.
	 */
	@ParameterizedTest(name = "{0} in {1} -> {2}")
	@CsvSource(delimiter = '|', value = {
		"default race series | Elsewhere  | The race series name you have requested is already in use",
		"Elsewhere Series    | Default    | The race series directory you have requested is already in use",
		"Elsewhere Series    | Else where | please remove the special character ' '",
	})
	void newWorkingSetMistakesAreReported(String name, String directory, String message) throws Exception
	{
		NewWorkingSetDialog dialog = new NewWorkingSetDialog(null);
		dialog.getSeriesNameHolder().setText(name);
		dialog.getSeriesDirectoryNameHolder().setText(directory);

		// Only validated, never accepted, so no working set is created by a failing row.
		ValidationResult result = dialog.validateChanges(CONFIRMING);

		assertTrue(result.failed());
		assertTrue(result.getMessage().contains(message), result.getMessage());
	}


	@Test
	void workingSetIsSwitched() throws Exception
	{
		WorkingSetSettings other = session().getDefaultWorkingSetSettings();
		other.setDescription("Other Series");
		// Creates the second set without opening it, so it can be chosen from the available sets
		// below.
		session().createNewWorkingSet(other, new File(userData, "ACESData/Other"));

		// File ▸ Open… lists the working sets by description
		for (String description : List.of("Other Series", "Default Race Series"))
		{
			// `get()` throws when no set has the description, which fails the test.
			WorkingSetSettings chosen = session().getAvailableWorkingSets().stream()
				.filter(settings -> settings.getDescription().equals(description)).findFirst().get();
			session().openWorkingSet(chosen.getDirectory());

			assertEquals(description, tool.getRaceSeriesName());
			// Canonical forms are compared so that relative paths or linked folders do not make
			// equal directories look different.
			assertEquals(chosen.getDirectory().getCanonicalFile(), session().getWorkingSetDirectory().getCanonicalFile());
			assertTrue(userSettings().contains("currentRaceDataDirectory: -r-" + chosen.getDirectory().getName()));
		}
	}


	@Test
	void workingSetSettingsAreEdited() throws Exception
	{
		// Edits the working set current when the test runs, which depends on the tests run before
		// it.
		EditConfigurationSettingsDialog dialog = new EditConfigurationSettingsDialog(null);
		dialog.getWorldCupPointsHolder().setSelectedItem(WorldCupPointsType.worldCupPoints30);
		dialog.selectRacerListManagementPolicy(FarWestDivisionRacerListManagementPolicy.POLICY_ID);
		dialog.getIncludeRacerAffiliationInReportsHolder().setValue(true);
		assertTrue(dialog.validateChanges(CONFIRMING).succeeded());
		dialog.acceptChanges();

		File workingSet = session().getWorkingSetDirectory();
		List<String> settings = Files.readAllLines(new File(workingSet, "WorkingSetSettings.ini").toPath());
		// The affiliation flag is written under a `[Report]` section.
		assertTrue(settings.containsAll(List.of("worldCupPoints: WorldCupPoints30", "managementPolicy: farWestDivision",
			"[Report]", "includeRacerAffiliationInReports: true")), settings.toString());
		// The chosen points formula is also written into the race calendar.
		assertTrue(Files.readAllLines(new File(workingSet, "RaceCalendar.csv").toPath()).contains("WorldCupPoints30"));
	}


	@Test
	void classesAndWorldCupPointsAreKeptOnceResultsAreLoaded() throws Exception
	{
		File previous = session().getWorkingSetDirectory();
		WorkingSetSettings settings = session().getDefaultWorkingSetSettings();
		settings.setDescription("Loaded Series");
		// A separate set keeps the loaded results out of the sets the other tests edit.
		session().createNewWorkingSet(settings, new File(userData, "ACESData/Loaded"));
		session().openWorkingSet(new File(userData, "ACESData/Loaded"));
		try
		{
			// Race ▸ New… and Load results… in the Race Scoring window
			RaceIdentifier race = RaceDataIOServices.csvStringToRace("20270115,Mammoth,GS");
			tool.addRace(race);
			RaceResultsImportTool loader = new RaceResultsImportTool();
			loader.setRace(race);
			// No column spec is loaded here; the "# " header row gives the column order.
			loader.getTimingDataImportModel().loadTimingData(new File[] { Files.write(dir.resolve("GS.csv"),
				List.of("# Bib,Class,div,Name,FirstRun,SecondRun,Total", "101,M05,FW,\"Smith, John\",45.10,46.20,91.30")).toFile() });
			// Import runs only after validation succeeds.
			assertTrue(loader.validateImportRequest().succeeded());
			loader.importRaceResultsData(false, false);
			EditConfigurationSettingsDialog dialog = new EditConfigurationSettingsDialog(null);
			// Once results are loaded, changing the age classes must be refused.
			dialog.getSeriesRaceClassHolder().setSelectedItem(RaceClassType.farwest_masters);
			String message = dialog.validateChanges(CONFIRMING).getMessage();
			assertTrue(message.contains("Changing the series age classes is not allowed after the series schedule is defined"), message);
			// A new dialog, so the refused class change is not part of the second check.
			dialog = new EditConfigurationSettingsDialog(null);
			dialog.getWorldCupPointsHolder().setSelectedItem(WorldCupPointsType.worldCupPoints30);
			message = dialog.validateChanges(CONFIRMING).getMessage();
			assertTrue(message.contains("Changing the world cup points scoring formula is not allowed"), message);
		}
		finally
		{
			// Reopens the earlier set even when an assertion fails, so later tests keep their
			// starting state.
			session().openWorkingSet(previous);
		}
	}


	/**
	 * "abc" is not a range, and "1..899" overlaps "500+" on bibs 500 to 899.
	 */
	@ParameterizedTest(name = "{0} / {1} -> {2}")
	@CsvSource(delimiter = '|', value = {
		"abc    | 1000+ | Invalid range given for permanent bibs",
		"1..899 | 500+  | Permanent bibs and series tracking bib ranges must not overlap",
	})
	void bibRangeMistakesAreReported(String permanentBibs, String trackingBibs, String message) throws Exception
	{
		EditConfigurationSettingsDialog dialog = new EditConfigurationSettingsDialog(null);
		dialog.selectRacerListManagementPolicy(FarWestDivisionRacerListManagementPolicy.POLICY_ID);
		// The values are set directly on the policy's parameter specifications, as the settings
		// dialog's editor fields would hold them.
		dialog.getSelectedRacerListManagementPolicySpec().getParameterSpecification("permanentBibsRange").value = permanentBibs;
		dialog.getSelectedRacerListManagementPolicySpec().getParameterSpecification("seriesTempBibsRange").value = trackingBibs;

		ValidationResult result = dialog.validateChanges(CONFIRMING);

		assertTrue(result.failed());
		assertTrue(result.getMessage().contains(message), result.getMessage());
	}


	@Test
	void eachPermanentBibPolicyHasItsOwnRanges() throws Exception
	{
		EditConfigurationSettingsDialog dialog = new EditConfigurationSettingsDialog(null);
		dialog.selectRacerListManagementPolicy(FarWestDivisionRacerListManagementPolicy.POLICY_ID);
		// The edited range is accepted and saved for this policy only.
		dialog.getSelectedRacerListManagementPolicySpec().getParameterSpecification("permanentBibsRange").value = "1..499";
		assertTrue(dialog.validateChanges(CONFIRMING).succeeded());
		dialog.acceptChanges();

		dialog = new EditConfigurationSettingsDialog(null);
		dialog.selectRacerListManagementPolicy(IntermountainDivisionRacerListManagementPolicy.POLICY_ID);
		// Switching policy shows that policy's own default range, not the range saved for the
		// other one.
		assertEquals("1..299, 501..505", dialog.getSelectedRacerListManagementPolicySpec().getParameterSpecification("permanentBibsRange").value);
		assertTrue(dialog.validateChanges(CONFIRMING).succeeded());
		dialog.acceptChanges();

		// The session's racer list now uses the second policy, so 502 falls in 501..505 while 400,
		// inside the first policy's 1..499, is not permanent.
		PBARacerListManagementPolicy policy = (PBARacerListManagementPolicy) session().getRacerList().getManagementPolicy();
		assertTrue(policy.isPermanentBibNumber(502));
		assertFalse(policy.isPermanentBibNumber(400));
	}


	private static RaceScoringSessionManager session()
	{
		// Fetched on every call, so each use sees the session's current state.
		return RaceScoringSessionManager.getCurrent();
	}


	private static List<String> userSettings() throws Exception
	{
		// Read anew on each call, so checks after opening a set see the updated file.
		return Files.readAllLines(new File(userData, "ConfigurationSettings/UserSettings.ini").toPath());
	}
}
