package org.ixvarel.aces.tools.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ixvarel.aces.racedata.io.RaceDataIOServices;
import org.ixvarel.aces.racedata.io.RacerListCSVReader;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.tools.foundation.models.RaceScoringSessionManager;
import org.ixvarel.aces.tools.foundation.processors.ValidationResult;
import org.ixvarel.aces.tools.foundation.settings.WorkingSetSettings;

/**
 * Prepares the races and racers of a working set for the event and season
 * scoring tests as a user does in the program: calendar races added and their
 * results loaded from timing CSV files (Race ▸ New…, Load results…), racers
 * entered in the Racer List Editor and saved.
 */
final class ScoredSeriesTestSupport
{
	/**
	 * This matches a three-digit bib as a whole word, followed by spaces and a "Last," token. In "
	 * 101  Smith, John  …  65" group 1 is "101". Header and title lines have no such token and are
	 * skipped.
	 */
	private static final Pattern RACER_LINE = Pattern.compile("\\b(\\d{3})\\b\\s+\\S+, ");


	private ScoredSeriesTestSupport()
	{
	}


	/**
	 * Adds the race to the calendar and loads its results from a timing CSV
	 * file written in the folder, as Race ▸ Load results… does.
	 *
	 * @param columns  the column order to choose ("…"), or null for the default one
	 * @return the race
	 */
	static RaceIdentifier loadRace(Path folder, String race, String columns, List<String> timingRows) throws Exception
	{
		RaceIdentifier raceID = RaceDataIOServices.csvStringToRace(race);
		new RaceScoringTool().addRace(raceID);
		RaceResultsImportTool loader = new RaceResultsImportTool();
		loader.setRace(raceID);
		String fileName = RaceDataIOServices.raceResultsRootFileName(raceID);
		// The timing file is named after the race's results root name, so repeated calls for one
		// race overwrite it.
		loader.getTimingDataImportModel().loadTimingData(new File[] {
			Files.write(folder.resolve(fileName + ".csv"), timingRows).toFile() });
		// The column spec is loaded after the timing data.
		if (columns != null)
			loader.getTimingDataImportModel().loadColumnSpecs(
				Files.write(folder.resolve(fileName + ".cfg"), List.of(columns)).toFile());
		ValidationResult validation = loader.validateImportRequest();
		// On failure, the validation message becomes the assertion message.
		assertTrue(validation.succeeded(), validation.getMessage());
		loader.importRaceResultsData(false, false);
		return raceID;
	}


	/**
	 * Enters the racers (RacerList.csv rows) in the Racer List Editor and saves the list.
	 */
	static void registerRacers(Path folder, String... rows) throws Exception
	{
		WorkingSetSettings settings = WorkingSetSettings.getCurrent();
		// The header is built from the open working set's season, organizer and class set rather
		// than from fixed text.
		List<String> lines = new ArrayList<>(List.of("USSA Masters Racer Data (CSV 2.1)",
			RaceDataIOServices.seasonToLiteral(settings.getSeason()), settings.getOrganizer().name,
			RaceDataIOServices.raceClassToLiteral(settings.getRaceClassClass()), "",
			"# Bib,LastName,FirstName,AgeClass,USSAClass,YearBorn,Affiliation,USSANumber,Team"));
		lines.addAll(List.of(rows));
		RacerListEditor editor = new RacerListEditor();
		// racers.csv in the folder is rewritten on every call.
		for (Racer racer : RacerListCSVReader.loadFromFile(Files.write(folder.resolve("racers.csv"), lines).toFile()).getRacers())
			editor.getRacerListEditor().addRacer(racer);
		editor.saveChanges();
	}


	/**
	 * The racers listed in a text report, in report order, as "bib total"
	 * (the line's last column: the score, or DNQ).
	 */
	static String racersListed(File textReport) throws Exception
	{
		List<String> racers = new ArrayList<>();
		for (String line : Files.readAllLines(textReport.toPath()))
		{
			Matcher matcher = RACER_LINE.matcher(line);
			// The last whitespace-separated column is the total. "101 Smith, John … 65" gives "101
			// 65".
			String[] columns = line.trim().split("\\s+");
			if (matcher.find())
				racers.add(matcher.group(1) + " " + columns[columns.length - 1]);
		}
		return String.join(", ", racers);
	}


	/**
	 * Waits (the opener runs on its own) for the stand-in opener's line for the file.
	 */
	static boolean openerReported(File file) throws Exception
	{
		// The log path comes from XDG_OPEN_LOG and falls back to /tmp/xdg-open.log. The line must
		// match exactly, including the absolute path.
		Path openerLog = Path.of(System.getenv().getOrDefault("XDG_OPEN_LOG", "/tmp/xdg-open.log"));
		String line = "xdg-open: " + file.getAbsolutePath();
		// 100 tries of 100 ms each is about 10 seconds before giving up.
		for (int i = 0; i < 100; i++)
		{
			if (Files.exists(openerLog) && Files.readAllLines(openerLog).contains(line))
				return true;
			Thread.sleep(100);
		}
		return false;
	}


	/** The session's working set folder. */
	static File workingSet()
	{
		return RaceScoringSessionManager.getCurrent().getWorkingSetDirectory();
	}
}
