/*
 * Checks that the results of several calendar races can be combined into one race, and that one
 * race's result can be cut down to chosen classes, by driving the dialog models the Race Scoring
 * window uses. One RaceScoringTool and one session, built in the @BeforeAll step, are shared by
 * every test, and four source races, GroupA to GroupD, are imported there before any test runs.
 * Each test builds its dialog over the tool's candidate races, selects rows in the dialog's list,
 * validates or accepts, then saves through the tool and reads back the saved CSV. The
 * parameterized test only validates, so its target race never gets a result.
 */
package org.ixvarel.aces.tools.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.ixvarel.aces.racedata.interchange.TimingSystemCSVDataImporter;
import org.ixvarel.aces.racedata.io.RaceDataIOServices;
import org.ixvarel.aces.racedata.models.CourseArrangement;
import org.ixvarel.aces.racedata.models.NationalClass_2016;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.tools.foundation.models.SessionTestSupport;
import org.ixvarel.aces.tools.foundation.processors.ValidationResolver;
import org.ixvarel.aces.tools.foundation.processors.ValidationResult;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Race ▸ Load by merging… and Race ▸ Load by splitting…:
 * a calendar race's result made from other races' results, through the Race
 * Scoring tool's model and the Merge Races / Choose Race / Split Race dialogs'
 * models as the window joins them.
 */
class MergeSplitRacesTest
{
	/**
	 * First line of every timing file importRace writes; each data line gives bib, class,
	 * division, a quoted "Last, First" name, both runs and the total in this column order.
	 */
	private static final String HEADER = "# Bib,Class,div,Name,FirstRun,SecondRun,Total";

	/**
	 * Handed to validateResult, so any question the merge check asks gets the answers
	 * RacerTestSupport.YES gives.
	 */
	private static final ValidationResolver CONFIRMING = RacerTestSupport.YES;

	/**
	 * Static, so JUnit makes one directory for the whole class, and the session, the calendar and
	 * every imported or saved file stay there for all tests.
	 */
	@TempDir
	static Path dir;

	/**
	 * Shared by all tests, so races one test adds stay in the calendar for the next; calendarRace
	 * allows for that.
	 */
	private static RaceScoringTool tool;


	@BeforeAll
	static void startSessionAndImportRaces() throws Exception
	{
		SessionTestSupport.startSession(dir.toFile());
		tool = new RaceScoringTool();
		// GroupA and GroupB have distinct bibs and racers, so they can merge; GroupC repeats John
		// Smith with bib 101, and GroupD reuses bib 101 for another racer, giving the two
		// conflicts mergeMistakesAreRefused expects when each is paired with GroupA.
		importRace("GroupA", "101,M05,FW,\"Smith, John\",45.10,46.20,91.30", "102,M05,FW,\"Brown, Bob\",46.00,47.00,93.00");
		importRace("GroupB", "201,W04,FW,\"Doe, Jane\",50.00,51.00,101.00", "103,M05,FW,\"Green, Gary\",44.00,45.00,89.00");
		importRace("GroupC", "101,M05,FW,\"Smith, John\",45.10,46.20,91.30");
		importRace("GroupD", "101,M06,FW,\"Jones, Jim\",45.10,46.20,91.30");
	}


	@Test
	void racesAreMergedIntoTheSelectedRace() throws Exception
	{
		RaceIdentifier merged = calendarRace("AllRacers");
		MergeRacesDialog dialog = new MergeRacesDialog(tool.getCandidateRacesToMerge(merged), merged, null);
		select(dialog.getRacesListHolder(), "GroupA", "GroupB");
		dialog.getRaceSpecificationModel().selectCourseArrangement(CourseArrangement.MULTIPLE_COURSES);

		assertTrue(dialog.validateResult(CONFIRMING).succeeded());
		// Green's 89.00 beats Smith's 91.30 and Brown's 93.00, giving places 1 to 3 in M05, while
		// Doe, alone in W04, is first there; totals are saved as m:ss.hh, so 91.30 becomes
		// 1:31.30.
		tool.saveRaceResult(dialog.getMergedRace());

		// canonical standings of the merged racers: Green, Smith, Brown in M05
		assertEquals(List.of("multipleCourses", "201,W04,Doe,Jane,50.00,51.00,1:41.00,1,25,0.00",
			"103,M05,Green,Gary,44.00,45.00,1:29.00,1,25,0.00",
			"101,M05,Smith,John,45.10,46.20,1:31.30,2,20,26.10",
			"102,M05,Brown,Bob,46.00,47.00,1:33.00,3,15,45.39"), resultLines(merged));
		assertTrue(tool.hasResultsAvailable(merged));
	}


	@Test
	void raceIsSplitByClassIntoTheSelectedRace() throws Exception
	{
		RaceIdentifier split = calendarRace("Men");
		// Only GroupB is chosen as the source, and acceptResult fixes getSelectedRace before the
		// split dialog is opened on that race's result.
		ChooseRaceDialog choice = new ChooseRaceDialog(tool.getCandidateRacesToSplit(split), null);
		select(choice.getRacesListHolder(), "GroupB");
		choice.acceptResult();
		SplitRaceDialog dialog = new SplitRaceDialog(tool.getRaceResult(choice.getSelectedRace()), split, null);
		int m05 = dialog.getSplitCategoriesListHolder().indexOf(NationalClass_2016.M05);
		// Selecting only M05 keeps Green and drops Doe (W04), leaving the single racer line
		// asserted below.
		dialog.getSplitCategoriesListHolder().getSelectionModel().setSelectionInterval(m05, m05);

		dialog.acceptResult();
		tool.saveRaceResult(dialog.getSplitRace());

		assertEquals(List.of("singleCourse", "103,M05,Green,Gary,44.00,45.00,1:29.00,1,25,0.00"), resultLines(split));
	}


	@ParameterizedTest(name = "{0} ({1}) -> {2}")
	@CsvSource(delimiter = '|', value = {
		"GroupA GroupC | multipleCourses | Racer John Smith is in more than one of the races being merged - this is not right!!",
		"GroupA GroupD | multipleCourses | Bib number 101 of racer Jim Jones has already been used by John Smith in another of the races being merged.",
		"GroupA        | multipleCourses | You must select at least two races for a merge operation.",
		"GroupA GroupB | (unknown)       | You need to specify the arrangement of the courses for the set of races being merged.",
	})
	void mergeMistakesAreRefused(String races, String courses, String message) throws Exception
	{
		// All four cases share this race; calendarRace adds it only the first time, and no case
		// saves a result to it.
		RaceIdentifier merged = calendarRace("Merged");
		MergeRacesDialog dialog = new MergeRacesDialog(tool.getCandidateRacesToMerge(merged), merged, null);
		// JUnit trims unquoted CsvSource values, so the single-race row splits to one qualifier
		// and meets the at-least-two-races check.
		select(dialog.getRacesListHolder(), races.split(" "));
		// (unknown) is the arrangement given in the row whose message asks for one to be
		// specified.
		dialog.getRaceSpecificationModel().selectCourseArrangement(CourseArrangement.getConstant(courses));

		ValidationResult result = dialog.validateResult(CONFIRMING);

		assertTrue(result.failed());
		// Only the start of the message is compared; the full message becomes the failure text.
		assertTrue(result.getMessage().startsWith(message), result.getMessage());
	}


	private static RaceIdentifier calendarRace(String qualifier) throws Exception
	{
		// Every test race shares date, place and GS event and differs only in the fourth field;
		// select rebuilds the same identifier from a qualifier to find its row.
		RaceIdentifier race = RaceDataIOServices.csvStringToRace("20270115,Mammoth,GS," + qualifier);
		// Skipping a race already in the series lets several tests and cases reuse one qualifier.
		if (!tool.getRaceSeries().contains(race))
			tool.addRace(race);
		return race;
	}


	/**
	 * Selects the races of the given qualifiers in a dialog's races list.
	 */
	private static void select(RaceCalendarTableHolder races, String... qualifiers) throws Exception
	{
		// Cleared first so that only the given races end up selected.
		races.getSelectionModel().clearSelection();
		for (String qualifier : qualifiers)
		{
			int row = races.indexOf(RaceDataIOServices.csvStringToRace("20270115,Mammoth,GS," + qualifier));
			races.getSelectionModel().addSelectionInterval(row, row);
		}
	}


	private static List<String> resultLines(RaceIdentifier race) throws Exception
	{
		List<String> lines = Files.readAllLines(new File(tool.getRaceDataDirectory(),
			RaceDataIOServices.raceResultsRootFileName(race) + ".csv").toPath());
		List<String> result = new ArrayList<>(lines.subList(lines.indexOf("") + 2, lines.size()));
		// Index 5 holds the course arrangement, as the expected "multipleCourses" and
		// "singleCourse" show; it is put first so one list comparison covers both.
		result.add(0, lines.get(5));
		return result;
	}


	/**
	 * Adds a race to the calendar and loads its timing data as the Load Race Results tool does.
	 */
	private static void importRace(String qualifier, String... timingLines) throws Exception
	{
		RaceIdentifier race = calendarRace(qualifier);
		// The timing lines are joined into one element, which Files.write still writes as separate
		// lines after HEADER.
		File file = Files.write(dir.resolve(qualifier + ".csv"), List.of(HEADER, String.join("\n", timingLines))).toFile();
		TimingSystemCSVDataImporter importer = TimingSystemCSVDataImporter.importTimingData(file,
			TimingSystemCSVDataImporter.SPLIT_SECOND_TIMING_DATA_COLUMN_NAMES, null, null,
			RaceSpecificationModel.newRaceSpecification(race), tool.getSessionManager().getSeason());
		// The stored result is what the merge and split dialogs later read as candidate races and
		// source results.
		tool.getSessionManager().saveRaceResultImport(importer.getRaceResult(), importer.getCompetitorList());
	}
}
