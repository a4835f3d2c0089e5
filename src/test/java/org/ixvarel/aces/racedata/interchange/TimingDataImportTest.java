/*
 * Feeds one small giant-slalom race, written in three timing-data formats, through format
 * detection and the matching importer against a one-race calendar loaded fresh for each test. It
 * then checks every scored result with the same assertions. Each test writes its input into its
 * own temporary directory. importRaceResult picks the importer from the detected format, and
 * assertScored expects the same positions, points and race points whichever format was read. The
 * parameterized test spoils one line of a format and expects a RaceDataIOException whose message
 * names the mistake.
 */
package org.ixvarel.aces.racedata.interchange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.io.RaceSeriesCSVReader;
import org.ixvarel.aces.racedata.models.CourseArrangement;
import org.ixvarel.aces.racedata.models.NationalClass_2016;
import org.ixvarel.aces.racedata.models.RaceDescriptor;
import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceEntryResult2Run;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Imports timing data from a timing-system CSV file, a USSA SkiData file and
 * a FIS XML file into a scored race result for a race of a
 * loaded calendar, as the Load Race Results tool does, and checks that the
 * importers report harmless mistakes in those files.
 */
class TimingDataImportTest
{
	/**
	 * A timing-system export with one header comment and four rows. Names are quoted because they
	 * contain a comma. The rows are not in bib order (101, 103, 102, 201), so the order
	 * assertScored expects has to come from the import, not from the file.
	 */
	private static final List<String> TIMING_CSV = List.of(
		"# Bib,Class,div,Name,FirstRun,SecondRun,Total",
		"101,M05,FW,\"Smith, John\",45.10,46.20,91.30",
		"103,M05,FW,\"Green, Gary\",DNF,DNS,DNF",
		"102,M05,FW,\"Brown, Bob\",46.00,47.00,93.00",
		"201,W04,FW,\"Doe, Jane\",50.00,51.00,101.00"
	);

	/**
	 * Each bracketed section number opens and closes its section. The rows in sections 6 and 7
	 * carry the same racers and times as TIMING_CSV, plus an extra DNS racer, so one assertScored
	 * fits all formats. Index 6 (the date entry) and index 28 (the !EOF! footer entry) are the
	 * lines the parameterized test replaces.
	 */
	private static final List<String> SKI_DATA = List.of(
		"[1]",
		"1;FIS SKI DATA FORMAT",
		"2;SKI;MASTERS;RESULTS;1",
		"[1]",
		"[2]",
		"1;M;GS;x",
		"2;codex;15.01.2025;x",
		"3;Mammoth;USA",
		"4;x", "5;x", "6;x", "7;x", "8;x", "9;x", "10;x", "11;x",
		"[2]",
		"[6]",
		"1;M;QLF;1;101;1;999999;Smith;John;1977;FW;0;1:31.30;0;45.10;46.20;F1234567;0;Club",
		"2;M;QLF;2;102;2;999999;Brown;Bob;1976;FW;0;1:33.00;0;46.00;47.00;F1234568;0;Club",
		"3;M;DNF1;0;103;3;999999;Green;Gary;1978;FW;0;0;0;;DNS;F1234569;0;Club",
		"4;M;DNS;0;104;4;999999;White;Walt;1978;FW;0;0;0;;;F1234560;0;Club",
		"[6]",
		"[7]",
		"1;W;QLF;1;201;5;999999;Doe;Jane;1982;FW;0;1:41.00;0;50.00;51.00;F7654321;0;Club",
		"[7]",
		"[99]",
		"1;12",
		"2;!EOF!",
		"[99]"
	);

	/**
	 * One element group per list entry, so that tests can swap single lines: index 2 is the race
	 * date, 3 the discipline, 5 to 7 the ranked racers, 8 the end of the classified section, and 9
	 * and 10 the two not-classified racers.
	 */
	private static final List<String> FIS_XML = List.of(
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
		"<Fisresults><Raceheader Sector=\"AL\" Sex=\"A\">",
		"<Racedate><Day>15</Day><Month>1</Month><Year>2025</Year></Racedate>",
		"<Discipline>GS</Discipline><Place>Mammoth</Place></Raceheader>",
		"<AL_race><Course/><Course/><AL_classified>",
		"<AL_ranked Status=\"QLF\"><Bib>101</Bib><Competitor><Lastname>Smith</Lastname><Firstname>John</Firstname>"
			+ "<NAT_code>F1010000</NAT_code><Nation>USA</Nation><Yearofbirth>1977</Yearofbirth><Sex>M</Sex></Competitor><AL_result><Timerun1>45.10</Timerun1><Timerun2>46.20</Timerun2><Totaltime>1:31.30</Totaltime></AL_result></AL_ranked>",
		"<AL_ranked Status=\"QLF\"><Bib>102</Bib><Competitor><Lastname>Brown</Lastname><Firstname>Bob</Firstname>"
			+ "<NAT_code>F1020000</NAT_code><Nation>USA</Nation><Yearofbirth>1976</Yearofbirth><Sex>M</Sex></Competitor><AL_result><Timerun1>46.00</Timerun1><Timerun2>47.00</Timerun2><Totaltime>1:33.00</Totaltime></AL_result></AL_ranked>",
		"<AL_ranked Status=\"QLF\"><Bib>201</Bib><Competitor><Lastname>Doe</Lastname><Firstname>Jane</Firstname>"
			+ "<NAT_code>F2010000</NAT_code><Nation>USA</Nation><Yearofbirth>1982</Yearofbirth><Sex>L</Sex></Competitor><AL_result><Timerun1>50.00</Timerun1><Timerun2>51.00</Timerun2><Totaltime>1:41.00</Totaltime></AL_result></AL_ranked>",
		"</AL_classified><AL_notclassified>",
		"<AL_notranked Status=\"DNF\"><Bib>103</Bib><Competitor><Lastname>Green</Lastname><Firstname>Gary</Firstname>"
			+ "<NAT_code>F1030000</NAT_code><Nation>USA</Nation><Yearofbirth>1978</Yearofbirth><Sex>M</Sex></Competitor><Run>1</Run><AL_result/></AL_notranked>",
		"<AL_notranked Status=\"DNS\"><Bib>104</Bib><Competitor><Lastname>White</Lastname><Firstname>Walt</Firstname>"
			+ "<NAT_code>F1040000</NAT_code><Nation>USA</Nation><Yearofbirth>1978</Yearofbirth><Sex>M</Sex></Competitor><Run>1</Run><AL_result/></AL_notranked>",
		"</AL_notclassified></AL_race></Fisresults>"
	);

	/**
	 * JUnit makes a new temporary directory for every test, so file names reused across tests
	 * never meet.
	 */
	@TempDir
	Path dir;

	/**
	 * Replaced before every test by loadCalendar; importRaceResult takes its first race, season,
	 * race classes and points type.
	 */
	private RaceSeries calendar;


	/** Loads the points classes, as the session does from its settings' {@code classLoadList}. */
	@BeforeAll
	static void loadPointsClasses() throws ClassNotFoundException
	{
		// Class.forName initializes each class and runs its static initializers, so whatever they
		// set up exists before a calendar names WorldCupPoints30.
		Class.forName("org.ixvarel.aces.racedata.models.WorldCupPoints15");
		Class.forName("org.ixvarel.aces.racedata.models.WorldCupPoints30");
	}


	@BeforeEach
	void loadCalendar() throws Exception
	{
		// Every import is matched against the calendar's single race, Mammoth GS on 15 Jan 2025.
		// The parameterized cases that move the date to the 16th or switch the discipline to SL
		// fail on that match.
		calendar = RaceSeriesCSVReader.loadCalendarFromFile(write("RaceCalendar.csv", List.of(
			"USSA Masters Race Calendar (CSV 3.0)",
			"Test Series",
			"2024-2025",
			"NationalClasses",
			"WorldCupPoints30",
			"",
			"20250115,Mammoth,GS"
		)));
	}


	@Test
	void timingCSVImportsToScoredResult() throws Exception
	{
		assertScored(importRaceResult(write("gs.csv", TIMING_CSV), TimingDataFormat.CSV));
	}


	@Test
	void skiDataImportsToScoredResult() throws Exception
	{
		// White (DNS) is left out, Green (DNF1) is kept as a non-finisher
		assertScored(importRaceResult(write("gs.txt", SKI_DATA), TimingDataFormat.SKIDATA));
	}


	@Test
	void fisXMLImportsToScoredResult() throws Exception
	{
		// White (DNS) is left out, Green (DNF in run 1) is kept as a non-finisher
		assertScored(importRaceResult(write("gs.xml", FIS_XML), TimingDataFormat.FISXML));
	}


	@Test
	void fisXMLLoadsWithoutTheSectionsItMayLeaveOut() throws Exception
	{
		// White (DNS) without an <AL_result> of his own
		List<String> lines = new ArrayList<>(FIS_XML);
		// Only the empty result element of index 10 is removed; the scored result must not change.
		lines.set(10, lines.get(10).replace("<AL_result/>", ""));
		assertScored(importRaceResult(write("dns.xml", lines), TimingDataFormat.FISXML));

		// every competitor classified: no <AL_notclassified> section
		lines = new ArrayList<>(FIS_XML.subList(0, 8));
		// Indices 0 to 7 end after the third ranked racer, and this line closes the classified
		// section, the race and the root directly.
		lines.add("</AL_classified></AL_race></Fisresults>");
		// Only Smith, Brown and Doe are left, all finishers, so the expected count is 3.
		assertEquals(3, importRaceResult(write("ranked.xml", lines), TimingDataFormat.FISXML).getNumberOfFinishers());
	}


	@ParameterizedTest(name = "{0}: line {1} -> {3}")
	@CsvSource(delimiter = '|', value = {
		"skiData   | 28 | 2;EOF                                                   | footer section missing required !EOF! entry",
		"skiData   | 6  | 2;codex;16.01.2025;x                                    | Invalid race data: loading race date 15-Jan-2025",
		"timingCSV | 1  | '101,M05,FW,\"Smith, John\",45.10,46.20,92.30'          | Incorrect total time 1:32.30",
		"timingCSV | 1  | 101,M05,FW,,45.10,46.20,91.30                           | Racer entry has no name",
		"fisXML    | 2  | <Racedate><Day>16</Day><Month>1</Month><Year>2025</Year></Racedate> | Invalid race data: loading race date 15-Jan-2025",
		"fisXML    | 3  | <Discipline>SL</Discipline><Place>Mammoth</Place></Raceheader>     | Invalid race data: loading Giant Slalom",
	})
	void importersReportHarmlessMistakes(String kind, int line, String wrongLine, String message) throws Exception
	{
		// Both maps are keyed by the first case column, so one case row selects both the file and
		// its expected format.
		Map<String, List<String>> files = Map.of("skiData", SKI_DATA, "timingCSV", TIMING_CSV, "fisXML", FIS_XML);
		Map<String, TimingDataFormat> formats = Map.of("skiData", TimingDataFormat.SKIDATA,
			"timingCSV", TimingDataFormat.CSV, "fisXML", TimingDataFormat.FISXML);
		List<String> lines = new ArrayList<>(files.get(kind));
		// The line argument is a zero-based list index. For timingCSV, index 1 is Smith's row: its
		// total 92.30 disagrees with 45.10 + 46.20 = 91.30, giving the reported 1:32.30.
		lines.set(line, wrongLine);
		// Every kind gets a .txt name, so the format check in importRaceResult passes only if the
		// format is told apart by something other than the extension.
		File file = write(kind + ".txt", lines);
		TimingDataFormat format = formats.get(kind);

		RaceDataIOException ex = assertThrows(RaceDataIOException.class, () -> importRaceResult(file, format));
		// Only part of the message must match; the full message becomes the failure text.
		assertTrue(ex.getMessage().contains(message), ex.getMessage());
	}


	/**
	 * Imports a timing data file for the calendar's race as
	 * {@code TimingDataImportModel.importRaceResult} does.
	 */
	private RaceResult importRaceResult(File file, TimingDataFormat expectedFormat) throws Exception
	{
		// The calendar holds just one race, so index 0 is the race every file is scored as, on a
		// single course.
		RaceDescriptor race = new RaceDescriptor(calendar.getRace(0), calendar.getRaceClassClass(),
			calendar.getWorldCupPointsType(), CourseArrangement.SINGLE_COURSE);
		TimingDataSource source = TimingDataSource.forFile(file);
		// A misdetected file fails here, before it reaches the wrong importer.
		assertEquals(expectedFormat, source.getFormat());

		// All three importers get the same nulls, race and season; only the CSV importer also
		// takes a column-name list.
		TimingSystemDataImporter importer = source.getFormat() == TimingDataFormat.SKIDATA
			? USSASkiDataImporter.importTimingData(source.getTimingData(), null, null, race, calendar.getSeason())
			: source.getFormat() == TimingDataFormat.FISXML
			? FISXMLDataImporter.importTimingData(source.getTimingData(), null, null, race, calendar.getSeason())
			: TimingSystemCSVDataImporter.importTimingData(source.getTimingData(),
				TimingSystemCSVDataImporter.SPLIT_SECOND_TIMING_DATA_COLUMN_NAMES, null, null, race, calendar.getSeason());
		return importer.getRaceResult();
	}


	/**
	 * Checks the result of the timing data of both files: positions by class,
	 * World Cup points (WorldCupPoints30) and race points (GS, F = 1010).
	 */
	private static void assertScored(RaceResult result)
	{
		// The race id must come out as date-location-discipline of the calendar race, whatever the
		// source format.
		assertEquals("20250115-Mammoth-GS", result.getRaceId().toReferenceString());
		assertEquals(1010, result.getFValue());
		assertEquals(4, result.getNumberOfCompetitors());
		// Smith, Brown and Doe finished; Green only started.
		assertEquals(3, result.getNumberOfFinishers());

		List<RacerResult> rows = result.getRacerResults();
		// Doe, the only W04 racer, is expected before the M05 rows, and Green, who has no finish,
		// comes last.
		assertEquals(List.of(201, 101, 102, 103), rows.stream().map(r -> ((RaceEntryResult) r).getBibNumber()).toList());
		assertFinish(rows.get(0), NationalClass_2016.W04, 1, 100, "0.00");
		assertFinish(rows.get(1), NationalClass_2016.M05, 1, 100, "0.00");
		// Class winners get 100 points and 0.00 race points. Brown's 18.81 equals 1010 × (93.00 /
		// 91.30 − 1) = 1010 × 0.018620, rounded to two places.
		assertFinish(rows.get(2), NationalClass_2016.M05, 2, 80, "18.81");

		RaceEntryResult2Run brown = (RaceEntryResult2Run) rows.get(2);
		assertEquals("46.00", String.valueOf(brown.getFirstRun()));
		assertEquals("47.00", String.valueOf(brown.getSecondRun()));
		// The total is shown as minutes and seconds: 93.00 seconds in the CSV and 1:33.00 in
		// SkiData both come out as 1:33.00.
		assertEquals("1:33.00", String.valueOf(brown.getResultValue()));

		RacerResult green = rows.get(3);
		// A starter without a finish reads DNF and has neither points nor race points.
		assertTrue(green.isStarter());
		assertFalse(green.isFinisher());
		assertEquals("DNF", String.valueOf(green.getResultValue()));
		assertNull(green.getPoints());
		assertNull(green.getRacePoints());
	}


	private static void assertFinish(RacerResult row, NationalClass_2016 raceClass, int position, int points,
		String racePoints)
	{
		// The cast assumes every checked row is a RaceEntryResult.
		assertEquals(raceClass, ((RaceEntryResult) row).getRaceClass());
		assertEquals(position, row.getPosition());
		assertEquals(points, row.getPoints().intValue());
		assertEquals(racePoints, String.valueOf(row.getRacePoints()));
	}


	private File write(String name, List<String> lines) throws IOException
	{
		// Files.write encodes in UTF-8, ends each line with the platform line separator and
		// overwrites an existing file of that name.
		return Files.write(dir.resolve(name), lines).toFile();
	}
}
