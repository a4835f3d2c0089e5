/*
 * Loads each of the three working-set CSV formats from a temporary file and checks the model
 * fields the reader filled in. It then writes the model back with the matching writer and requires
 * the copy to equal the input line for line, comment rows and blank separator line included. The
 * parameterized test replaces one line of a file and expects the reader to throw a
 * RaceDataIOException whose message contains the given text.
 */
package org.ixvarel.aces.racedata.io;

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

import org.ixvarel.aces.racedata.models.NationalClass_2016;
import org.ixvarel.aces.racedata.models.RaceEntryResult2Run;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.racedata.models.WorldCupPointsType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Reads and writes the working-set CSV files (race calendar, racer list,
 * race result) through the program's readers and writers, and
 * checks that the readers report harmless mistakes in those files.
 */
class WorkingSetCSVFilesTest
{
	private static final List<String> CALENDAR = List.of(
		"USSA Masters Race Calendar (CSV 3.0)",
		"Test Series",
		"2024-2025",
		"NationalClasses",
		"WorldCupPoints30",
		"",
		"# Date,Location,RaceType,Qualifier [optional]",
		"20250115,Mammoth,GS",
		"20250116,Mammoth,SL,Race2"
	);

	/**
	 * Bib 007 is read as 7, and the round trip requires the writer to write 007 again. The empty
	 * trailing Team field must also survive.
	 */
	private static final List<String> RACER_LIST = List.of(
		"USSA Masters Racer Data (CSV 2.1)",
		"2024-2025",
		"USSA",
		"NationalClasses",
		"",
		"# Bib,LastName,FirstName,AgeClass,USSAClass,YearBorn,Affiliation,USSANumber,Team",
		"007,Doe,Jane,W04,W04,1982,Rocky,R7654321,",
		"101,Smith,John,M05,M05,1977,FarWest,F1234567,"
	);

	private static final List<String> RACE_RESULT = List.of(
		"USSA Masters Race Results (CSV 2.0)",
		"20250115,Mammoth,GS",
		"3",
		"2",
		"NationalClasses",
		"singleCourse",
		"F=1010",
		"",
		"# Bib,Class,LastName,FirstName,FirstRun,SecondRun,Total,Position,Points,RacePoints",
		"101,M05,Smith,John,45.10,46.20,1:31.30,1,25,0.00",
		"102,M05,Brown,Bob,46.00,47.00,1:33.00,2,20,18.81",
		"103,M05,Green,Gary,DNF,DNS,DNF,,,"
	);

	@TempDir
	Path dir;


	/** Loads the points classes, as the session does from its settings' {@code classLoadList}. */
	@BeforeAll
	static void loadPointsClasses() throws ClassNotFoundException
	{
		// Same initialization the session performs, so both points types are set up before any
		// file is read.
		Class.forName("org.ixvarel.aces.racedata.models.WorldCupPoints15");
		Class.forName("org.ixvarel.aces.racedata.models.WorldCupPoints30");
	}


	@Test
	void calendarIsReadAndWrittenBack() throws Exception
	{
		RaceSeries calendar = RaceSeriesCSVReader.loadCalendarFromFile(write("RaceCalendar.csv", CALENDAR));

		assertEquals("Test Series", calendar.getName());
		assertEquals(SeasonIdentifier.forSeason(2025), calendar.getSeason());
		assertEquals(NationalClass_2016.class, calendar.getRaceClassClass());
		assertEquals(WorldCupPointsType.worldCupPoints30, calendar.getWorldCupPointsType());
		// The comment row and the blank line are not races, so two remain.
		assertEquals(2, calendar.size());
		assertEquals("20250115-Mammoth-GS", calendar.getRace(0).toReferenceString());
		assertEquals("20250116-Mammoth-SL-Race2", calendar.getRace(1).toReferenceString());

		File copy = new RaceSeriesCSVWriter(calendar).writeFile(dir.resolve("copy.csv").toFile());
		// Equality with CALENDAR means the writer also reproduces the comment row and the blank
		// line.
		assertEquals(CALENDAR, Files.readAllLines(copy.toPath()));
	}


	@Test
	void racerListIsReadAndWrittenBack() throws Exception
	{
		RacerList racers = RacerListCSVReader.loadFromFile(write("RacerList.csv", RACER_LIST));

		assertEquals(RaceOrganization.USSA, racers.getAffiliation());
		assertEquals(2, racers.getRacers().size());
		// Index 1 is Smith, the second data row.
		Racer smith = racers.getRacers().get(1);
		assertEquals(101, smith.getBibNumber());
		assertEquals("Smith", smith.getLastName());
		assertEquals("John", smith.getFirstName());
		assertEquals(NationalClass_2016.M05, smith.getAgeClass());
		assertEquals(NationalClass_2016.M05, smith.getNationalClass());
		assertEquals(1977, smith.getBirthYear());
		assertEquals(RaceOrganization.FAR_WEST, smith.getAffiliation());
		assertEquals("F1234567", smith.getUSSALicense().toString());
		assertEquals(7, racers.getRacers().get(0).getBibNumber());

		File copy = new RacerListCSVWriter(racers).writeFile(dir.resolve("copy.csv").toFile());
		assertEquals(RACER_LIST, Files.readAllLines(copy.toPath()));
	}


	@Test
	void raceResultIsReadAndWrittenBack() throws Exception
	{
		RaceResult result = RaceResultCSVReader.loadFromFile(
			write("20250115-Mammoth-GS.csv", RACE_RESULT), WorldCupPointsType.worldCupPoints15);

		assertEquals("20250115-Mammoth-GS", result.getRaceId().toReferenceString());
		assertEquals(1010, result.getFValue());
		assertEquals(3, result.getNumberOfCompetitors());
		assertEquals(2, result.getNumberOfFinishers());
		List<RacerResult> rows = result.getRacerResults();
		RaceEntryResult2Run brown = (RaceEntryResult2Run) rows.get(1);
		assertEquals("46.00", String.valueOf(brown.getFirstRun()));
		assertEquals("47.00", String.valueOf(brown.getSecondRun()));
		assertEquals("1:33.00", String.valueOf(brown.getResultValue()));
		assertEquals(2, brown.getPosition());
		assertEquals(20, brown.getPoints().intValue());
		// 18.81 matches 1010 × (93.00 / 91.30 − 1), rounded to two places.
		assertEquals("18.81", String.valueOf(brown.getRacePoints()));
		RacerResult green = rows.get(2);
		assertFalse(green.isFinisher());
		assertNull(green.getPoints());
		assertNull(green.getRacePoints());

		File copy = new RaceResultCSVWriter(result).writeFile(dir.resolve("copy.csv").toFile());
		// The copy must keep Green's trailing empty fields exactly.
		assertEquals(RACE_RESULT, Files.readAllLines(copy.toPath()));
	}


	@ParameterizedTest(name = "{0}: {1} -> {3}")
	@CsvSource(delimiter = '|', value = {
		"calendar   | 0 | USSA Masters Race Calendar (CSV 9.9)     | Unsupported file format",
		"calendar   | 3 | NoSuchClasses                            | Unknown race classes 'NoSuchClasses'",
		"racerList  | 7 | 101,Smith,John,M99,M05,1977,FarWest,F1234567, | Unknown AgeClass 'M99'",
		"raceResult | 9 | 101,M05,Smith,John,45.10,4x.20,1:31.30,1,25,0.00 | Illegal race time string: 4x.20",
	})
	void readersReportHarmlessMistakes(String kind, int line, String wrongLine, String message) throws Exception
	{
		// Any kind other than calendar or racerList takes RACE_RESULT, just as the switch below
		// falls to its default.
		List<String> lines = new ArrayList<>(
			kind.equals("calendar") ? CALENDAR : kind.equals("racerList") ? RACER_LIST : RACE_RESULT);
		// Zero-based index: calendar 0 is the version line, calendar 3 the race classes, racerList
		// 7 Smith's row with age class M99, and raceResult 9 Smith's row with a malformed second
		// run.
		lines.set(line, wrongLine);
		File file = write(kind + ".csv", lines);

		RaceDataIOException ex = assertThrows(RaceDataIOException.class, () ->
		{
			switch (kind)
			{
				case "calendar":
					RaceSeriesCSVReader.loadCalendarFromFile(file);
					break;
				case "racerList":
					RacerListCSVReader.loadFromFile(file);
					break;
				default:
					RaceResultCSVReader.loadFromFile(file, WorldCupPointsType.worldCupPoints15);
			}
		});
		// Only part of the message must match; the full message becomes the failure text.
		assertTrue(ex.getMessage().contains(message), ex.getMessage());
	}


	private File write(String name, List<String> lines) throws IOException
	{
		// Overwrites any file of the same name in this test's directory.
		return Files.write(dir.resolve(name), lines).toFile();
	}
}
