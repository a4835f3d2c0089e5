/*
 * Checks the Race Result Editor model: corrections to racers, runs and course arrangement, the
 * standings recomputed from them, and the save that writes the result file and regenerates
 * reports. Two races, a GS and an SL on consecutive days, are imported into one session from the
 * same four-racer timing data before any test, and text reports are written for the GS up front.
 * The GS test saves into the stored result, the standings test edits its own copy of the SL file
 * and never saves, and the class-family test expects saving to throw. Helpers find racer results
 * by bib in the editor's table and build file paths from the session's race data directory.
 */
package org.ixvarel.aces.tools.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.ixvarel.aces.racedata.interchange.TimingSystemCSVDataImporter;
import org.ixvarel.aces.racedata.io.RaceDataIOServices;
import org.ixvarel.aces.racedata.io.RaceResultCSVReader;
import org.ixvarel.aces.racedata.models.CourseArrangement;
import org.ixvarel.aces.racedata.models.NationalClass_2016;
import org.ixvarel.aces.racedata.models.RaceClassType;
import org.ixvarel.aces.racedata.models.RaceDataServices;
import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.racedata.reports.RaceDataReportConstants;
import org.ixvarel.aces.racedata.reports.RaceDataReportServices;
import org.ixvarel.aces.tools.foundation.models.RaceScoringSessionManager;
import org.ixvarel.aces.tools.foundation.models.SessionTestSupport;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Race ▸ Edit results: the Race Result Editor's corrections
 * and its save, through the editor's application model as its window calls it,
 * on races imported from timing data the test writes.
 */
class RaceResultEditorTest
{
	/**
	 * Three M05 racers with totals 91.30, 93.00 and 95.00 and one W04 racer, so before any
	 * correction M05 places go Smith, Brown, Green.
	 */
	private static final List<String> TIMING_DATA = List.of(
		"# Bib,Class,div,Name,FirstRun,SecondRun,Total",
		"101,M05,FW,\"Smith, John\",45.10,46.20,91.30",
		"102,M05,FW,\"Brown, Bob\",46.00,47.00,93.00",
		"103,M05,FW,\"Green, Gary\",47.00,48.00,95.00",
		"201,W04,FW,\"Doe, Jane\",50.00,51.00,101.00"
	);

	@TempDir
	static Path dir;

	private static RaceIdentifier gs;
	private static RaceIdentifier sl;


	@BeforeAll
	static void startSessionAndImportRaces() throws Exception
	{
		SessionTestSupport.startSession(dir.toFile());
		gs = importRace("20270115,Mammoth,GS");
		sl = importRace("20270116,Mammoth,SL");
		// Text reports for the GS exist before any test, so the editor can report reports
		// available after its save.
		RaceDataReportServices.writeRaceResultsReports(session().getRaceResult(gs), session().getRaceResultCompetitorInfo(gs),
			List.of(RaceDataReportConstants.FILE_TYPE_TEXT), session().getRaceReportsDirectory(), false);
	}


	@Test
	void correctedResultIsSavedAndItsReportsRegenerated() throws Exception
	{
		RaceResultEditor editor = new RaceResultEditor(session().getRaceResult(gs), session().getRaceResultCompetitorInfo(gs));
		// Green moves to M06, where he is alone and first; Smith's run 1 goes from 45.10 to 47.50,
		// so his total 47.50 + 46.20 = 93.70 falls behind Browne's 93.00 and he drops to second;
		// removing Doe leaves W04 empty.
		editor.updateRacerClass(racerResult(editor, "103"), NationalClass_2016.M06);
		editor.updateRacerName(racerResult(editor, "102"), "Browne", "Robert");
		editor.updateRacerResultFirstRun(racerResult(editor, "101"), RaceDataServices.current.raceResultValueFromString("47.50"));
		editor.removeRacerResult(racerResult(editor, "201"));
		editor.getRaceSpecificationModel().selectCourseArrangement(CourseArrangement.SEPARATE_COURSES_BY_GENDER);

		// saveChanges writes the result file; reports are regenerated in a separate call, after
		// hasReportsAvailable confirms some exist.
		editor.saveChanges();
		assertTrue(editor.hasReportsAvailable());
		editor.regenerateRaceResultsReports();

		List<String> lines = Files.readAllLines(resultFile(gs).toPath());
		assertTrue(lines.contains("separateCoursesByGender"), lines.toString());
		assertEquals(List.of("103,M06,Green,Gary,47.00,48.00,1:35.00,1,25,0.00",
			"102,M05,Browne,Robert,46.00,47.00,1:33.00,1,25,0.00",
			"101,M05,Smith,John,47.50,46.20,1:33.70,2,20,7.60"), lines.subList(lines.size() - 3, lines.size()));
		// The by-class text report must name Browne and no longer Doe, which shows it was rebuilt
		// from the saved result.
		String report = Files.readString(new File(session().getRaceReportsDirectory(), "20270115-Mammoth-GS-ByClass.txt").toPath());
		assertTrue(report.contains("Browne") && !report.contains("Doe"), report);
	}


	/**
	 * Run 1 of 101 at 48.00 totals 94.20, between 102's 93.00 and 103's 95.00; a DNF second run
	 * leaves 102 with no position, shown as -; moving 103 to M06 makes it first there and lifts
	 * 102 to second behind 101.
	 */
	@ParameterizedTest(name = "{0} of {1} set to {2}")
	@CsvSource(delimiter = '|', value = {
		"run 1 | 101 | 48.00 | 101=2 102=1 103=3 201=1",
		"run 2 | 102 | DNF   | 101=1 102=- 103=2 201=1",
		"class | 103 | M06   | 101=1 102=2 103=1 201=1",
	})
	void standingsAreRecomputedFromTheCorrections(String field, String bib, String value, String positions) throws Exception
	{
		// a fresh copy of the stored result: the editor shares the racer results of the one it opens on
		RaceResult stored = RaceResultCSVReader.loadFromFile(resultFile(sl), session().getRaceCalendar().getWorldCupPointsType());
		// The editor is never saved, so every case starts from the same SL file.
		RaceResultEditor editor = new RaceResultEditor(stored, null);
		RaceEntryResult racerResult = racerResult(editor, bib);
		// The class row always sets M06 and does not read the value column.
		if (field.equals("class"))
			editor.updateRacerClass(racerResult, NationalClass_2016.M06);
		else if (field.equals("run 1"))
			editor.updateRacerResultFirstRun(racerResult, RaceDataServices.current.raceResultValueFromString(value));
		else
			editor.updateRacerResultSecondRun(racerResult, RaceDataServices.current.raceResultValueFromString(value));

		// A TreeMap orders bibs as strings, 101 to 201, so the joined text follows the table's
		// order.
		Map<String, String> positionsByBib = new TreeMap<>();
		for (RacerResult result : editor.getUpdatedRaceResult().getRacerResults())
			positionsByBib.put(((RaceEntryResult) result).getBib(), ((RaceEntryResult) result).getPositionString());

		assertEquals(positions, String.join(" ", positionsByBib.entrySet().stream()
			.map(entry -> entry.getKey() + "=" + (entry.getValue() == null ? "-" : entry.getValue())).toList()));
	}


	@Test
	void changeOfTheResultsClassFamilyIsRefused() throws Exception
	{
		RaceResultEditor editor = new RaceResultEditor(session().getRaceResult(sl), null);
		// Switching the result's class type to farwest_masters is the change saveChanges refuses.
		editor.getRaceSpecificationModel().selectRaceClassType(RaceClassType.farwest_masters);

		UnsupportedOperationException ex = assertThrows(UnsupportedOperationException.class, editor::saveChanges);

		assertEquals("Change race class of result is not supported - re-Import the data for now", ex.getMessage());
	}


	private static RaceScoringSessionManager session()
	{
		return RaceScoringSessionManager.getCurrent();
	}


	/**
	 * The racer result selected in the editor's table.
	 */
	private static RaceEntryResult racerResult(RaceResultEditor editor, String bib)
	{
		// Each result is cast to RaceEntryResult, so any other kind of racer result would fail the
		// cast.
		for (RacerResult result : editor.getRaceResultTableHolder().getRaceResult().getRacerResults())
			if (((RaceEntryResult) result).getBib().equals(bib))
				return (RaceEntryResult) result;
		// No row has the bib: the bib itself is the exception message.
		throw new IllegalArgumentException(bib);
	}


	private static File resultFile(RaceIdentifier race)
	{
		// The result file's name is the race's root file name plus .csv, in the session's race
		// data directory.
		return new File(session().getRaceDataDirectory(), RaceDataIOServices.raceResultsRootFileName(race) + ".csv");
	}


	/**
	 * Adds a race to the calendar and loads its timing data as the Load Race Results tool does.
	 */
	private static RaceIdentifier importRace(String race) throws Exception
	{
		RaceIdentifier raceID = RaceDataIOServices.csvStringToRace(race);
		// Added with no containment check, so each identifier is imported only once per session.
		session().addRace(raceID);
		// Named from the race's reference string, so the GS and SL timing files do not overwrite
		// each other.
		File file = Files.write(dir.resolve(raceID.toReferenceString() + ".csv"), TIMING_DATA).toFile();
		TimingSystemCSVDataImporter importer = TimingSystemCSVDataImporter.importTimingData(file,
			TimingSystemCSVDataImporter.SPLIT_SECOND_TIMING_DATA_COLUMN_NAMES, null, null,
			RaceSpecificationModel.newRaceSpecification(raceID), session().getSeason());
		// The stored result is what getRaceResult and the result file later give back.
		session().saveRaceResultImport(importer.getRaceResult(), importer.getCompetitorList());
		return raceID;
	}
}
