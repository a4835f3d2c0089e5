/*
 * Builds one season working set shared by every test, then checks the Season Scoring tool against
 * it. Setup opens the new set, loads three races from timing rows with a fixed column order,
 * registers the racers and adds the three races to the season series. The tests then check how the
 * series file follows race removal and re-adding, what each scoring policy writes to its reports
 * and settings, and how reports are viewed and deleted. The session, the working set, the `races`
 * list and the files under `Reports` are shared, so each test must leave the series holding all
 * three races.
 */
package org.ixvarel.aces.tools.ui;

import static org.ixvarel.aces.tools.ui.ScoredSeriesTestSupport.loadRace;
import static org.ixvarel.aces.tools.ui.ScoredSeriesTestSupport.openerReported;
import static org.ixvarel.aces.tools.ui.ScoredSeriesTestSupport.racersListed;
import static org.ixvarel.aces.tools.ui.ScoredSeriesTestSupport.registerRacers;
import static org.ixvarel.aces.tools.ui.ScoredSeriesTestSupport.workingSet;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.ixvarel.aces.racedata.models.RaceClassType;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.scoring.ScoringPolicySpecification;
import org.ixvarel.aces.tools.foundation.models.RaceScoringSessionManager;
import org.ixvarel.aces.tools.foundation.models.SessionTestSupport;
import org.ixvarel.aces.tools.ui.swing.ToolUIServices;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The Season Scoring tool's jobs through its application model
 * and the session manager as its window joins them, in a new Season working
 * set with Far West classes (File ▸ New…) and three giant slaloms loaded from
 * timing data: Green (M06) does not finish race 2, White (M06) skips race 3
 * and Ace (M05) races the ability class MOP in race 3.
 */
class SeasonScoringToolTest
{
	/**
	 * Written as the `.cfg` column spec of each race, so the importer reads the seven
	 * comma-separated fields of every timing row in this order.
	 */
	private static final String COLUMNS = "Bib,Class,YearBorn,Name,FirstRun,SecondRun,Total";

	/**
	 * Static, so one folder serves the whole class and holds the session that every test uses.
	 */
	@TempDir
	static Path dir;

	/**
	 * Filled in load order during setup; index 2 is the third race, which the race-list test
	 * removes and adds back.
	 */
	private static List<RaceIdentifier> races = new ArrayList<>();


	/**
	 * Runs once before any test; every test relies on the session, working set, racer list and
	 * series it leaves behind.
	 */
	@BeforeAll
	static void loadRacesAndRacers() throws Exception
	{
		// The dialog and tools below act on the current session, so it must exist before any of
		// them is created.
		SessionTestSupport.startSession(dir.toFile());
		NewWorkingSetDialog dialog = new NewWorkingSetDialog(null);
		dialog.getSeriesNameHolder().setText("Far West Season");
		dialog.getSeriesDirectoryNameHolder().setText("FarWestSeason");
		dialog.seriesRaceClassHolder.setSelectedItem(RaceClassType.farwest_masters);
		// `YES` answers any confirmation the validation asks, so only a real rejection of the
		// name, folder or class fails setup here.
		assertTrue(dialog.validateChanges(RacerTestSupport.YES).succeeded());
		dialog.acceptChanges();
		// The races, racer list and series below are written to the current working set, so the
		// new one is opened first.
		RaceScoringSessionManager.getCurrent().openWorkingSet(dialog.getNewWorkingSetDirectory());

		// First race: all seven racers finish.
		races.add(loadRace(dir, "20261210,Alyeska,GS", COLUMNS, List.of(
			"101,M05,1980,\"Smith, John\",45.10,46.20,91.30", "102,M05,1980,\"Brown, Bob\",46.00,47.00,93.00",
			"105,M05,1979,\"Ace, Al\",45.00,45.00,90.00", "103,M06,1975,\"Green, Gary\",44.00,45.00,89.00",
			"104,M06,1975,\"White, Walt\",48.00,48.50,96.50", "201,W04,1985,\"Doe, Jane\",50.00,51.00,101.00",
			"202,W04,1985,\"Roe, Ruth\",49.00,50.00,99.00")));
		// Second race: bib 103 has no run times and a DNF total.
		races.add(loadRace(dir, "20261211,Alyeska,GS", COLUMNS, List.of(
			"101,M05,1980,\"Smith, John\",55.00,55.00,110.00", "102,M05,1980,\"Brown, Bob\",54.00,55.50,109.50",
			"105,M05,1979,\"Ace, Al\",55.00,56.00,111.00", "103,M06,1975,\"Green, Gary\",DNF,DNS,DNF",
			"104,M06,1975,\"White, Walt\",57.00,58.00,115.00", "201,W04,1985,\"Doe, Jane\",60.00,61.00,121.00",
			"202,W04,1985,\"Roe, Ruth\",62.00,63.00,125.00")));
		// Third race: no row for bib 104, and bib 105 is entered in class MOP instead of M05.
		races.add(loadRace(dir, "20261212,Alyeska,GS", COLUMNS, List.of(
			"101,M05,1980,\"Smith, John\",44.00,45.00,89.00", "102,M05,1980,\"Brown, Bob\",45.50,46.50,92.00",
			"105,MOP,1979,\"Ace, Al\",42.00,43.00,85.00", "103,M06,1975,\"Green, Gary\",43.00,44.00,87.00",
			"201,W04,1985,\"Doe, Jane\",49.00,50.00,99.00", "202,W04,1985,\"Roe, Ruth\",50.00,52.00,102.00")));
		registerRacers(dir,
			"101,Smith,John,M05,M05,1980,FarWest,F1234101,", "102,Brown,Bob,M05,M05,1980,FarWest,F1234102,",
			"103,Green,Gary,M06,M06,1975,FarWest,F1234103,", "104,White,Walt,M06,M06,1975,Northern,N1234104,",
			"105,Ace,Al,M05,M05,1979,FarWest,F1234105,",
			"201,Doe,Jane,W04,W04,1985,PNSA,P1234201,", "202,Roe,Ruth,W04,W04,1985,PNSA,P1234202,");

		// Adding the races through the tool's series model writes them to the season series spec
		// file read by the race-list test.
		ScoredRaceSeriesModel series = new SeasonScoringTool().getRaceSeriesHolder();
		for (RaceIdentifier race : races)
			series.addRace(race);
	}


	@Test
	void racesAreAddedReconciledAndRemoved() throws Exception
	{
		// The spec lists the age classes, a count of 3, and the first and third races by their CSV
		// form.
		File spec = new File(workingSet(), "ResultsData/Season-StandardScoring.cfg");
		assertTrue(lines(spec).containsAll(List.of("ageClasses: FarWestClasses", "raceList[]: 3",
			"__raceList_elt: 20261210,Alyeska,GS", "__raceList_elt: 20261212,Alyeska,GS")), lines(spec).toString());
		// Loading results is not expected to write a per-race racers CSV into the results folder.
		assertFalse(new File(workingSet(), "ResultsData/20261210-Alyeska-GS-Racers.csv").exists());

		SeasonScoringTool tool = new SeasonScoringTool();
		ScoredRaceSeriesModel series = tool.getRaceSeriesHolder();
		// With all three calendar races in the series, reconciling is expected to return 0 and to
		// offer no candidate races to add.
		assertEquals(0, ToolUIServices.current.reconcileAllSeriesRaces(series.getRaceSeries(), false, null));
		assertEquals(0, series.getCandidateRaceAdditions().size());

		// Removing and re-adding the third race rewrites the count from 3 to 2 and back, so the
		// series ends as the other tests need it.
		series.removeRace(races.get(2));
		assertTrue(lines(spec).contains("raceList[]: 2"));
		series.addRace(races.get(2));
		assertTrue(lines(spec).contains("raceList[]: 3"));
	}


	/**
	 * Each row holds the policy's report qualifier, its options as space-separated name=value
	 * pairs, one expected settings line and the expected "bib total" list; an empty cell arrives
	 * as null. With the ability bonus and ability classes excluded, bib 105 is listed once with 40
	 * + 12 = 52 instead of twice as 40 and 25.
	 */
	@ParameterizedTest(name = "{0}")
	@CsvSource(delimiter = '|', value = {
		"AllFinishes                 |                             |                                              | 201 70, 202 65, 103 50, 104 45, 101 65, 102 60, 105 40, 105 25",
		"BestNFinishes               | maxFinishes=2               | seasonScoring-bestN: 2                       | 201 50, 202 45, 103 50, 104 45, 102 45, 101 45, 105 40, 105 25",
		"AgeClassAbilityBonusScoring | bonusValue=12 includeAbilityClasses=false | seasonScoring-abilityBonus-ageClassScore: 12 | 201 70, 202 65, 103 50, 104 45, 101 65, 102 60, 105 52",
		"AgeClassAbilityBonusScoring | includeAbilityClasses=true                | seasonScoring-abilityBonus-includeAbilityClasses: true | 201 70, 202 65, 103 50, 104 45, 101 65, 102 60, 105 52, 105 25",
		"BestNFinishesACAB           | maxFinishes=2 bonusValue=20 includeAbilityClasses=false | seasonScoring-abilityBonus-ageClassScore: 20 | 201 50, 202 45, 103 50, 104 45, 105 45, 102 45, 101 45",
	})
	void eachPolicyWritesTheSeasonStandings(String policy, String option, String setting, String racers) throws Exception
	{
		SeasonScoringTool tool = new SeasonScoringTool();
		tool.getGenerateTextReportsHolder().setValue(true);
		ScoringPolicySpecification spec = select(tool, policy);
		// A value ending in =true or =false becomes a Boolean, any other is parsed as an Integer
		// and throws if it is not a number; a null option sets nothing.
		for (String value : option == null ? new String[0] : option.split(" "))
			spec.setParameter(value.split("=")[0], value.matches(".*=(true|false)") ? (Object) value.endsWith("true") : Integer.valueOf(value.split("=")[1]));

		// The count of 2 matches the two report organizations checked below.
		assertEquals(2, tool.generateStandingsReports(spec));

		// Text reports are expected beside the HTML ones because the text-report holder was set to
		// true before generating.
		for (String org : List.of("ByClass", "ByGender"))
			for (String format : List.of("html", "txt"))
				assertTrue(reportFile(policy, org, format).length() > 0, org + "." + format);
		assertEquals(racers, racersListed(reportFile(policy, "ByClass", "txt")));
		// The "(OPN)" marker is expected only for the policies whose setting line is an
		// ability-bonus one.
		assertEquals(setting != null && setting.contains("abilityBonus"), Files.readString(reportFile(policy, "ByClass", "txt").toPath()).contains("(OPN)"));
		List<String> settings = lines(new File(workingSet(), "WorkingSetSettings.ini"));
		// The chosen policy is stored in the working set's settings under its name.
		assertTrue(settings.contains("SeasonScoringTool-selectedScoringPolicy: " + spec.getName()), settings.toString());
		// AllFinishes has no option, so it has no setting line to check.
		if (setting != null)
			assertTrue(settings.contains(setting), settings.toString());
	}


	@Test
	void reportsAreViewedAndDeleted() throws Exception
	{
		SeasonScoringTool tool = new SeasonScoringTool();
		ScoringPolicySpecification spec = select(tool, "AllFinishes");
		tool.generateStandingsReports(spec);
		assertTrue(tool.hasHTMLReportsAvailable(spec));

		// Viewing hands the ByClass HTML report to the opener, whose log is polled for up to 100
		// tries of 100 ms.
		tool.viewHTMLReports(spec);
		assertTrue(openerReported(reportFile("AllFinishes", "ByClass", "html")));

		tool.deleteScoringReports();
		assertFalse(tool.hasHTMLReportsAvailable(spec));
		// Deleting removes every `SS-` report in the folder, including any left by the policy
		// test.
		assertEquals(0, new File(workingSet(), "Reports").list((folder, name) -> name.startsWith("SS-")).length);
	}


	/**
	 * Chooses the scoring policy of the given report qualifier in the policy combo.
	 */
	private static ScoringPolicySpecification select(SeasonScoringTool tool, String fileNameQualifier)
	{
		// Walks every policy; a match is selected, and if several match the last one wins.
		for (int i = 0; i < tool.getScoringPoliciesHolder().getSize(); i++)
			if (tool.getScoringPoliciesHolder().getElementAt(i).fileNameQualifier.equals(fileNameQualifier))
				tool.selectScoringPolicy(tool.getScoringPoliciesHolder().getElementAt(i));
		// If no qualifier matches, this returns whichever policy was already selected.
		return tool.getSelectedScoringPolicySpecification();
	}


	private static File reportFile(String policy, String organization, String format)
	{
		// For example "AllFinishes", "ByClass" and "html" give
		// `Reports/SS-AllFinishes-ByClass.html` in the working set.
		return new File(workingSet(), "Reports/SS-" + policy + "-" + organization + "." + format);
	}


	private static List<String> lines(File file) throws Exception
	{
		// Read anew on each call, so consecutive checks of the spec see each rewrite.
		return Files.readAllLines(file.toPath());
	}
}
