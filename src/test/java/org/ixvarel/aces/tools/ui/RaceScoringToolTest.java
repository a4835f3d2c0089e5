/*
 * Drives the open Race Scoring window's model through calendar edits, timing-data import, results
 * deletion, report generation and the Scoring menu, then checks the files it writes. One session,
 * window and model are created once in startSession and shared by every test, so calendar races
 * added by one test stay for the next; calendarRace adds a race only when it is missing so tests
 * can reuse a race string. Import runs in a fixed order: setRace, loadTimingData, the column and
 * start-group specs, validateImportRequest and then importRaceResultsData. The helpers write input
 * files into the temporary directory and read back calendar and result CSV lines.
 */
package org.ixvarel.aces.tools.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrono.mv.ApplicationView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.io.RaceDataIOServices;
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
 * The Race Scoring window's calendar, load-results, delete-results, report and
 * Scoring-menu jobs, run through the
 * tool's application model (that of the open Race Scoring window) and the
 * session manager as the window does, in the Default working set
 * (NationalClasses, WorldCupPoints15, season 2026-2027).
 */
class RaceScoringToolTest
{
	/**
	 * Uses start-group codes A5 and B4 instead of classes, so import needs the groups.cfg map from
	 * M05 to A5 and W04 to B4; totals are in seconds, and 95.00 comes back as 1:35.00.
	 */
	private static final List<String> GS_BY_START_GROUP = List.of(
		"401,A5,\"Clark, Cal\",47.00,48.00,95.00",
		"402,B4,\"Davis, Dee\",49.00,50.00,99.00",
		"403,A5,\"Evans, Ed\",46.00,47.00,93.00"
	);

	/**
	 * A SkiData file built from sections that open and close with the same bracketed marker; the
	 * DNS racer in the sixth section must not appear in the results.
	 */
	private static final List<String> SL_SKI_DATA = List.of(
		"[1]", "1;FIS SKI DATA FORMAT", "2;SKI;MASTERS;RESULTS;1", "[1]",
		"[2]", "1;M;SL;x", "2;codex;18.01.2027;x", "3;Palisades;USA",
		"4;x", "5;x", "6;x", "7;x", "8;x", "9;x", "10;x", "11;x", "[2]",
		"[6]",
		"1;M;QLF;1;101;1;999999;Smith;John;1977;FW;0;1:31.30;0;45.10;46.20;F1234567;0;Club",
		"2;M;DNS;0;104;4;999999;White;Walt;1978;FW;0;0;0;;;F1234560;0;Club",
		"[6]",
		"[7]",
		"1;W;QLF;1;201;5;999999;Doe;Jane;1982;FW;0;1:41.00;0;50.00;51.00;F7654321;0;Club",
		"[7]",
		"[99]", "1;12", "2;!EOF!", "[99]"
	);

	/**
	 * Passed to every validateChanges call here, so all dialog validation in these tests uses the
	 * same resolver.
	 */
	private static final ValidationResolver CONFIRMING = RacerTestSupport.YES;

	/**
	 * Static, so one directory serves the session and every input file; writing a file under a
	 * name already used replaces the earlier content.
	 */
	@TempDir
	static Path dir;

	private static JFrame window;
	private static RaceScoringTool tool;


	@BeforeAll
	static void startSession() throws Exception
	{
		// The session must be started before the tool window is opened.
		SessionTestSupport.startSession(dir.toFile());
		window = (JFrame) RaceScoringTool.open().getMainWindow();
		// The frame is cast to ApplicationView to reach the model that the window presents.
		tool = (RaceScoringTool) ((ApplicationView) window).getAppModel();
	}


	@Test
	void calendarRaceIsAddedEditedAndDeleted() throws Exception
	{
		// Race ▸ New…, then Race ▸ Edit on it, then Race ▸ Delete
		RaceIdentifier race = acceptedRace(null, "20270120,Mammoth,GS");
		tool.addRace(race);
		assertTrue(calendarLines().contains("20270120,Mammoth,GS"));

		RaceIdentifier edited = acceptedRace(race, "20270121,Mammoth,GS,GroupA");
		tool.updateRace(race, edited);
		// After the update, the old line must be gone and the edited line present, so the edit
		// replaces the race rather than adding a second one.
		assertFalse(calendarLines().contains("20270120,Mammoth,GS"));
		assertTrue(calendarLines().contains("20270121,Mammoth,GS,GroupA"));

		tool.deleteRace(edited);
		assertFalse(calendarLines().contains("20270121,Mammoth,GS,GroupA"));
		// An index of -1 shows the race is also gone from the in-memory series, not just from the
		// file.
		assertEquals(-1, tool.getRaceSeries().indexOf(edited));
	}


	@Test
	void aRaceOfAnOlderSeasonOpensInTheEditRaceDialog() throws Exception
	{
		// the year box lists three years back; an older race's year is added to it
		RaceIdentifier race = RaceDataIOServices.csvStringToRace("20200115,Mammoth,GS");
		// The dialog is given the 2020 race's own season, so the race must be accepted unchanged
		// even though that year lies outside the recent years the box normally lists.
		EditRaceIdentifierDialog dialog = new EditRaceIdentifierDialog(race.getSeason(), race, tool.getRaceSeries(), null);

		assertEquals(race, dialog.getRaceIdentifierModel().getRace());
	}


	/**
	 * Blank month and year cells reach the method as null, so the last two rows skip the month and
	 * year boxes; the first two rows move the date to June 2026 or July 2027, outside the season
	 * bounds named in the messages.
	 */
	@ParameterizedTest(name = "{0} {1} {2} -> {3}")
	@CsvSource(delimiter = '|', value = {
		"20261210,Mammoth,SL       | Jun | 2026 | Race date may not be defined prior to the start of the race series season (01-Jul-2026)",
		"20261210,Mammoth,SL       | Jul | 2027 | Race date may not be defined after the end of the race series season (30-Jun-2027)",
		"20270105,Aspen,SL         |     |      | The race series already contains this race.",
		"20270106,Aspen,SL,Group A |     |      | please remove the special character ' '",
	})
	void raceIdentifierMistakesAreReported(String race, String month, String year, String message) throws Exception
	{
		// Makes sure the Aspen race exists, so the third row is a duplicate; the fourth row has a
		// different date, so only its group name with a space fails.
		calendarRace("20270105,Aspen,SL");
		EditRaceIdentifierDialog dialog = new EditRaceIdentifierDialog(tool.getRaceSeries().getSeason(), null, tool.getRaceSeries(), null);
		dialog.getRaceIdentifierModel().setRace(RaceDataIOServices.csvStringToRace(race));
		if (month != null)
		{
			// the month and year boxes of the New Race dialog
			dialog.getRaceIdentifierModel().getRaceMonthModel().setSelectedItem(month);
			dialog.getRaceIdentifierModel().getRaceYearModel().setSelectedItem(year);
		}

		ValidationResult result = dialog.validateChanges(CONFIRMING);

		assertTrue(result.failed());
		assertTrue(result.getMessage().contains(message), result.getMessage());
	}


	@Test
	void timingDataLoadsIntoCalendarRaces() throws Exception
	{
		// CSV with a column order chosen from a spec file and a start-group-code map
		RaceIdentifier gs = calendarRace("20270116,Mammoth,GS");
		RaceResultsImportTool loader = loaderFor(gs, write("gs.csv", GS_BY_START_GROUP));
		loader.getTimingDataImportModel().loadColumnSpecs(write("columns.cfg", List.of("Bib,StartGroupCode,Name,FirstRun,SecondRun,Total")));
		// Start-group mapping must be switched on before the map file is loaded.
		loader.getTimingDataImportModel().updateStartGroupSpecs(true);
		loader.getTimingDataImportModel().loadStartGroupSpecs(write("groups.cfg", List.of("M05,A5", "W04,B4")));
		importResults(loader);

		// Evans (93.00) beats Clark (95.00) in M05, so Clark gets position 2 and 20 points; Davis
		// is alone in W04 and takes position 1.
		assertEquals(List.of("402,W04,Davis,Dee,49.00,50.00,1:39.00,1,25,0.00",
			"403,M05,Evans,Ed,46.00,47.00,1:33.00,1,25,0.00",
			"401,M05,Clark,Cal,47.00,48.00,1:35.00,2,20,21.72"), resultLines(gs));
		assertTrue(new File(tool.getRaceDataDirectory(), "20270116-Mammoth-GS-Racers.csv").isFile());
		List<String> archive = Files.readAllLines(new File(dir.toFile(),
			"install/UserData/ACESData/Default/TimingDataImports/20270116-Mammoth-GS.tmg").toPath());
		// The archived timing file keeps the column order as a comment line.
		assertTrue(archive.contains("# Bib,StartGroupCode,Name,FirstRun,SecondRun,Total"), archive.toString());
		// The chosen map file's name is stored as a tool option.
		assertEquals("groups.cfg", loader.getSessionManager().getToolOption(RaceResultsImportTool.TOOL_ID, "selectedStartGroupCodes"));

		// USSA SkiData: White (DNS) is left out
		RaceIdentifier sl = calendarRace("20270118,Palisades,SL");
		// No column specs are loaded, so the SkiData file is read in its own format.
		importResults(loaderFor(sl, write("sl.txt", SL_SKI_DATA)));

		assertEquals(List.of("201,W04,Doe,Jane,50.00,51.00,1:41.00,1,25,0.00",
			"101,M05,Smith,John,45.10,46.20,1:31.30,1,25,0.00"), resultLines(sl));
		assertTrue(tool.hasResultsAvailable(sl));
	}


	@Test
	void severalTimingFilesTakeTheColumnOrderFromTheFirstFilesHeader() throws Exception
	{
		RaceIdentifier gs = calendarRace("20270119,Mammoth,GS");
		RaceResultsImportTool loader = new RaceResultsImportTool();
		loader.setRace(gs);
		// Only the first file has a header; the second file's line has none.
		loader.getTimingDataImportModel().loadTimingData(new File[] {
			write("men.csv", List.of("Bib,Class,Name,FirstRun,SecondRun,Total", "401,M05,\"Clark, Cal\",47.00,48.00,95.00")),
			write("women.csv", List.of("402,W04,\"Davis, Dee\",49.00,50.00,99.00")) });
		// The no-argument call takes the column order from the first file's header, which lets the
		// header-less women's file still import.
		loader.getTimingDataImportModel().loadColumnSpecs();
		importResults(loader);

		// Each racer is alone in a class, so both get position 1 and 25 points.
		assertEquals(List.of("402,W04,Davis,Dee,49.00,50.00,1:39.00,1,25,0.00",
			"401,M05,Clark,Cal,47.00,48.00,1:35.00,1,25,0.00"), resultLines(gs));
	}


	@ParameterizedTest(name = "{0}")
	@CsvSource(delimiter = '|', value = {
		"'401,A5,\"Clark, Cal\",47.00,48.00,95.00' | Bib,StartGroupCode,Name,FirstRun,SecondRun,Total | You must specify how to map start group codes to age classes",
		"'401,M05,\"Clark, Cal\",47.00,48.00,96.00' | Bib,Class,Name,FirstRun,SecondRun,Total      | Incorrect total time 1:36.00 in timing data for Clark, Cal (should be 1:35.00)",
	})
	void timingDataMistakesAreReported(String line, String columns, String message) throws Exception
	{
		RaceResultsImportTool loader = loaderFor(calendarRace("20270117,Mammoth,GS"), write("bad.csv", List.of(line)));
		loader.getTimingDataImportModel().loadColumnSpecs(write("bad.cfg", List.of(columns)));

		ValidationResult validation = loader.validateImportRequest();
		// Some mistakes are caught by validation and others only when the import throws; either
		// message is checked. In the second row, 47.00 + 48.00 = 95.00, so 96.00 is reported with
		// 1:35.00 as the right total.
		String reported = validation.failed() ? validation.getMessage()
			: assertThrows(RaceDataIOException.class, () -> loader.importRaceResultsData(false, false)).getMessage();

		assertTrue(reported.contains(message), reported);
	}


	@Test
	void raceResultsAreDeletedWithTheirReports() throws Exception
	{
		RaceIdentifier race = calendarRace("20270119,Mammoth,GS");
		// A header line that starts with # gives the column order inside the file itself, so no
		// spec file is loaded.
		importResults(loaderFor(race, write("del.csv", List.of("# Bib,Class,div,Name,FirstRun,SecondRun,Total",
			"101,M05,FW,\"Smith, John\",45.10,46.20,91.30"))));
		tool.generateRaceResultsReports(race);
		assertTrue(tool.hasReportsAvailable(race));

		// The race's results file, its racers file and its reports must all be removed together.
		tool.deleteRaceData(race);

		assertFalse(tool.hasResultsAvailable(race));
		assertFalse(tool.hasReportsAvailable(race));
		assertFalse(new File(tool.getRaceDataDirectory(), "20270119-Mammoth-GS.csv").exists());
		assertFalse(new File(tool.getRaceDataDirectory(), "20270119-Mammoth-GS-Racers.csv").exists());
	}


	@Test
	void reportsAreGeneratedInTheTickedFormatsViewedAndDeleted() throws Exception
	{
		// Only text reports are ticked, so the checks expect text reports and no HTML reports.
		tool.getGenerateHTMLReportsHolder().setValue(false);
		tool.getGenerateTextReportsHolder().setValue(true);
		RaceIdentifier race = calendarRace("20270122,Mammoth,GS");
		importResults(loaderFor(race, write("rep.csv", List.of("# Bib,Class,div,Name,FirstRun,SecondRun,Total",
			"101,M05,FW,\"Smith, John\",45.10,46.20,91.30", "201,W04,FW,\"Doe, Jane\",50.00,51.00,101.00"))));
		// Clears any reports for the race, so the checks that follow see only what
		// generateRaceResultsReports writes.
		tool.deleteRaceReports(race);

		tool.generateRaceResultsReports(race);
		tool.viewTextReports(race);

		File report = new File(tool.getReportsDirectory(), "20270122-Mammoth-GS-ByClass.txt");
		assertTrue(report.isFile());
		assertTrue(tool.hasTextReportsAvailable(race));
		assertFalse(tool.hasHTMLReportsAvailable(race));
		// The opener runs on its own, so the check polls its log for the report path.
		assertTrue(openerReported(report), "the opener was not handed " + report);

		tool.deleteRaceReports(race);
		assertFalse(tool.hasReportsAvailable(race));
	}


	@Test
	void scoringMenuOpensTheScoringAndRacerTools() throws Exception
	{
		JMenu scoring = null;
		for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++)
			if ("Scoring".equals(window.getJMenuBar().getMenu(i).getText()))
				scoring = window.getJMenuBar().getMenu(i);
		List<JMenuItem> items = new ArrayList<>();
		// Separators come back from getItem as null and are skipped.
		for (int i = 0; i < scoring.getItemCount(); i++)
			if (scoring.getItem(i) != null)
				items.add(scoring.getItem(i));

		for (JMenuItem item : items)
			SwingUtilities.invokeAndWait(item::doClick);

		assertEquals(List.of("Event Scoring", "Season Scoring", "Import Racers", "Edit Racer List"),
			items.stream().map(JMenuItem::getText).toList());
		assertNotNull(RaceDataTool.findWindow(EventScoringTool.TOOL_ID));
		assertNotNull(RaceDataTool.findWindow(SeasonScoringTool.TOOL_ID));
		assertNotNull(RaceDataTool.findWindow(RacerListImportTool.TOOL_ID));
		assertNotNull(RaceDataTool.findWindow(RacerListEditor.TOOL_ID));
	}


	/**
	 * The race the New Race / Edit Race dialog accepts when the user sets it to the given race.
	 */
	private static RaceIdentifier acceptedRace(RaceIdentifier raceToEdit, String race) throws Exception
	{
		EditRaceIdentifierDialog dialog = new EditRaceIdentifierDialog(tool.getRaceSeries().getSeason(), raceToEdit, tool.getRaceSeries(), null);
		dialog.getRaceIdentifierModel().setRace(RaceDataIOServices.csvStringToRace(race));
		// Validation must succeed before acceptChanges, and getNewRaceIdentifier is read only
		// after accepting.
		assertTrue(dialog.validateChanges(CONFIRMING).succeeded());
		dialog.acceptChanges();
		return dialog.getNewRaceIdentifier();
	}


	private static RaceIdentifier calendarRace(String race) throws Exception
	{
		RaceIdentifier raceID = RaceDataIOServices.csvStringToRace(race);
		// Skipping a race already in the series lets tests that use the same race string share it
		// instead of adding it twice.
		if (!tool.getRaceSeries().contains(raceID))
			tool.addRace(raceID);
		return raceID;
	}


	/**
	 * The Load Race Results tool as Race ▸ Load results… opens it on a race, with the timing file chosen.
	 */
	private static RaceResultsImportTool loaderFor(RaceIdentifier race, File timingFile) throws Exception
	{
		RaceResultsImportTool loader = new RaceResultsImportTool();
		loader.setRace(race);
		loader.getTimingDataImportModel().loadTimingData(new File[] { timingFile });
		return loader;
	}


	/**
	 * The Load Race Results tool's "Import…", as opened from the main window (no report box).
	 */
	private static void importResults(RaceResultsImportTool loader) throws Exception
	{
		ValidationResult validation = loader.validateImportRequest();
		assertTrue(validation.succeeded(), validation.getMessage());
		loader.importRaceResultsData(false, false);
	}


	private static List<String> resultLines(RaceIdentifier race) throws Exception
	{
		List<String> lines = Files.readAllLines(new File(tool.getRaceDataDirectory(),
			RaceDataIOServices.raceResultsRootFileName(race) + ".csv").toPath());
		// Keeps only the lines after the results header; the line at index + 1 is the first racer.
		return lines.subList(lines.indexOf("# Bib,Class,LastName,FirstName,FirstRun,SecondRun,Total,Position,Points,RacePoints") + 1, lines.size());
	}


	private static List<String> calendarLines() throws Exception
	{
		return Files.readAllLines(new File(tool.getSessionManager().getWorkingSetDirectory(), "RaceCalendar.csv").toPath());
	}


	private static File write(String name, List<String> lines) throws Exception
	{
		return Files.write(dir.resolve(name), lines).toFile();
	}


	/**
	 * Waits (the opener runs on its own) for the stand-in opener's line for the file.
	 */
	private static boolean openerReported(File file) throws Exception
	{
		// The log path comes from XDG_OPEN_LOG when that is set; otherwise the default path is
		// used.
		Path openerLog = Path.of(System.getenv().getOrDefault("XDG_OPEN_LOG", "/tmp/xdg-open.log"));
		String line = "xdg-open: " + file.getAbsolutePath();
		// 100 checks with 100 ms sleeps give the opener about ten seconds to write its line.
		for (int i = 0; i < 100; i++)
		{
			if (Files.exists(openerLog) && Files.readAllLines(openerLog).contains(line))
				return true;
			Thread.sleep(100);
		}
		return false;
	}
}
