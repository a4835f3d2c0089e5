/*
 * Loads timing data that each test writes into the Import Racers tool's model and reconciles the
 * competitors with the session's series racer list. It then checks the reconciliation viewer:
 * which competitors it lists as unrecognised, and how adding, dropping, editing and saving change
 * the series list and RacerList.csv. Each test starts from a fresh three-racer list, reopened into
 * the session, and from a viewer built on COMPETITORS_CSV. A few tests import a file of their own
 * the same way. The helpers do what the tool's file chooser and Import button, and the viewer's
 * "Add all" button, do.
 */
package org.ixvarel.aces.tools.ui;

import static org.ixvarel.aces.tools.ui.RacerTestSupport.YES;
import static org.ixvarel.aces.tools.ui.RacerTestSupport.writeRacerList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.ixvarel.aces.racedata.interchange.TimingSystemDataImporter;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.tools.foundation.models.RaceScoringSessionManager;
import org.ixvarel.aces.tools.foundation.models.SessionTestSupport;
import org.ixvarel.aces.tools.foundation.models.ToolSessionRacerList;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Scoring ▸ Import Racers on timing data the test writes, and
 * the Race Competitors Reconciliation viewer it opens, joined as the
 * import tool and the viewer's buttons join them.
 */
class RacerListImportTest
{
	/**
	 * Of the five competitors, Smith 101 and Doe 102 match the list written in setup. Green 110
	 * and White 111 are new, and Black carries bib 103, which Amy Brown holds, so three stay
	 * unrecognised.
	 */
	private static final String COMPETITORS_CSV = "# Bib,Class,div,Name,FirstRun,SecondRun,Total\n"
		+ "101,M06,FW,\"Smith, John\",45.10,46.20,91.30\n"
		+ "102,W03,FW,\"Doe, Janet\",47.00,48.00,95.00\n"
		+ "110,M05,FW,\"GREEN, TOM\",44.00,45.00,89.00\n"
		+ "111,W02,FW,\"White, Sue\",50.00,51.00,101.00\n"
		+ "103,M07,FW,\"Black, Jim\",52.00,DNF,DNF\n";

	/**
	 * Shared by the whole class; the session and every file the tests write live here.
	 */
	@TempDir
	static Path dir;

	private RaceScoringSessionManager session;
	private RaceCompetitorsReconciliationViewer viewer;


	@BeforeAll
	static void startSession() throws Exception
	{
		SessionTestSupport.startSession(dir.toFile());
	}


	@BeforeEach
	void importCompetitorsOfARace() throws Exception
	{
		session = RaceScoringSessionManager.getCurrent();
		// Bibs 101 to 103 are taken and 110 and 111 are free, which decides which competitors pass
		// the New Racer checks below.
		writeRacerList("101,Smith,John,M06,M06,1975,FarWest,F1234567,", "102,Doe,Janet,W03,W03,1988,Unknown,,",
			"103,Brown,Amy,W05,W05,1980,Unknown,,");
		// Reopening the working set after the rewrite makes the session's racer list the one just
		// written, which reconciliation compares against.
		session.openWorkingSet(session.getWorkingSetDirectory());
		viewer = importAndReconcile("race.csv", COMPETITORS_CSV);
	}


	@Test
	void listsTheUnrecognisedCompetitorsOfTimingCsv()
	{
		assertEquals("Black Green White", names(viewer.getNewRacersListHolder().getRacerList()));
	}


	@Test
	void leavesTheDnsRacersOfTimingCsvOut() throws Exception
	{
		// Hill's runs are all DNS, so he is left out and the unrecognised names equal those of the
		// plain file.
		RaceCompetitorsReconciliationViewer startersViewer = importAndReconcile("dns.csv",
			COMPETITORS_CSV + "121,M08,FW,\"Hill, Max\",DNS,DNS,DNS\n");

		assertEquals("Black Green White", names(startersViewer.getNewRacersListHolder().getRacerList()));
	}


	@Test
	void listsTheUnrecognisedStartersOfUssaSkiData() throws Exception
	{
		// Smith matches the series list and Hill is DNS and left out; Stone, marked DNF2, and Lake
		// count as starters and stay unrecognised.
		RaceCompetitorsReconciliationViewer skiDataViewer = importAndReconcile("race.txt", "[1]\n1;FIS SKI DATA FORMAT\n"
			+ "2;SKI;MASTERS;RESULTS;1\n[1]\n[2]\n1;M;GS;x\n2;codex;15.01.2027;x\n3;Unknown;USA\n4;x\n5;x\n6;x\n7;x\n8;x\n"
			+ "9;x\n10;x\n11;x\n[2]\n[6]\n"
			+ "1;M;QLF;1;101;1;999999;Smith;John;1975;FW;0;91.30;0;45.10;46.20;F1234567;0;Club\n"
			+ "1;M;DNS;0;121;3;999999;Hill;Max;1970;FW;0;0;0;;;F4444444;0;Club\n"
			+ "1;M;DNF2;0;122;4;999999;Stone;Bo;1965;FW;0;0;0;50.00;DNF;F5555555;0;Club\n[6]\n[7]\n"
			+ "1;W;QLF;1;120;2;999999;LAKE;ANN;1985;FW;0;95.00;0;47.00;48.00;F3333333;0;Club\n[7]\n"
			+ "[99]\n1;12\n2;!EOF!\n[99]\n");

		assertEquals("Lake Stone", names(skiDataViewer.getNewRacersListHolder().getRacerList()));
		Racer lake = skiDataViewer.getNewRacersListHolder().getRacerList().findBib(120);
		// The row carries no class name; the import gives W04 for this woman born in 1985,
		// together with the birth year and license from the same row.
		assertEquals("W04 1985 F3333333", lake.getAgeClass().name + " " + lake.getBirthYear() + " " + lake.getUSSALicense());
	}


	@Test
	void addsOneUnrecognisedCompetitorCorrectingATakenBibInTheNewRacerDialog()
	{
		ToolSessionRacerList seriesRacers = viewer.getRacerListEditor().getRacerList();
		Racer green = newRacer("Green");
		// Green's bib 110 is free, so he passes and is added straight away.
		assertTrue(NewRacerDialog.validateNewRacer(green, seriesRacers).succeeded());
		viewer.addNewRacer(green);

		Racer black = newRacer("Black");
		// Black's bib 103 is taken, so the check fails with a message naming who holds it.
		assertEquals("Bib number 103 is already assigned to Amy Brown (W05).",
			NewRacerDialog.validateNewRacer(black, seriesRacers).getMessage());
		NewRacerDialog dialog = new NewRacerDialog(null, seriesRacers);
		// The dialog starts from Black's data; setNextAvailableBibNumber then picks 111, the first
		// free bib after the now-taken 110, as findBib(111) shows below.
		dialog.initRacerDataValues(black);
		dialog.setNextAvailableBibNumber();
		assertTrue(dialog.validateChanges(YES).succeeded());
		dialog.acceptChanges();
		// The two-argument form adds the corrected data and still removes Black from the
		// unrecognised list, leaving only White.
		viewer.addNewRacer(black, dialog.getNewRacerData());

		assertEquals("Green", seriesRacers.findBib(110).getLastName());
		assertEquals("Black", seriesRacers.findBib(111).getLastName());
		assertEquals("White", names(viewer.getNewRacersListHolder().getRacerList()));
		assertTrue(viewer.hasUnsavedChanges());
	}


	@Test
	void addsAllThatPassTheNewRacerChecks()
	{
		addAll();

		// Green and White pass on free bibs and move to the series list; Black stays behind on his
		// taken bib.
		assertEquals("Black", names(viewer.getNewRacersListHolder().getRacerList()));
		assertEquals("Brown Doe Green Smith White", names(viewer.getRacerListEditor().getRacerList()));
	}


	@Test
	void dropsACompetitorFromTheList()
	{
		// Dropping a competitor only removes it from the viewer's list; the series list is
		// untouched, so there is nothing to save.
		viewer.removeNewRacer(newRacer("White"));

		assertEquals("Black Green", names(viewer.getNewRacersListHolder().getRacerList()));
		assertTrue(!viewer.hasUnsavedChanges());
	}


	@Test
	void editsTheSeriesListInPlace()
	{
		RacerListEditorModel seriesList = viewer.getRacerListEditor();
		Racer doe = seriesList.getRacerList().findBib(102);
		EditRacerDialog dialog = new EditRacerDialog(doe, null, seriesList.getRacerList());
		// Only the USSA number is typed, yet the assertion shows the affiliation reading FarWest
		// after acceptance, where the row had Unknown.
		dialog.getUSSANumberHolder().setText("F7654321");

		assertTrue(dialog.validateChanges(YES).succeeded());
		dialog.acceptChanges();
		// The edit goes through the viewer's own editor model, which is why the viewer reports the
		// unsaved change.
		seriesList.updateRacer(doe);

		assertEquals("F7654321 FarWest", doe.getUSSALicense() + " " + doe.getAffiliation().name);
		assertTrue(viewer.hasUnsavedChanges());
	}


	@Test
	void savesTheSeriesListSortedByBib() throws Exception
	{
		addAll();

		viewer.saveChanges();

		File file = new File(session.getWorkingSetDirectory(), "RacerList.csv");
		// Skips the six header lines and keeps each row's bib up to its first comma; 110 and 111
		// follow 103 even though they were added last.
		List<String> bibs = Files.readAllLines(file.toPath()).stream().skip(6).map(row -> row.substring(0, row.indexOf(',')))
			.collect(Collectors.toList());
		assertEquals(List.of("101", "102", "103", "110", "111"), bibs);
		assertEquals(5, session.getRacerList().size());
		assertTrue(!viewer.hasUnsavedChanges());
	}


	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
		"'# Bib,Class,div,Name,FirstRun,SecondRun,Total'                  | No racer data found.",
		"'101,M06,FW,\"Smith, John\",45.10,46.20,91.30'                   | All racers are already registered in the race series racer list." })
	void reportsWhenThereIsNothingToReconcile(String timingData, String message) throws Exception
	{
		RacerListImportTool tool = new RacerListImportTool();
		tool.getTimingDataImportModel().loadTimingData(new File[] { write("status.csv", timingData + "\n") });

		assertEquals(message, tool.importRacerListDataAndReconcile(false).getMessage());
	}


	/**
	 * Loads timing data into the Import Racers tool as its file chooser does and
	 * reconciles the competitors with the series racer list as its Import button
	 * does, answering the viewer it opens on them.
	 */
	private RaceCompetitorsReconciliationViewer importAndReconcile(String fileName, String timingData) throws Exception
	{
		RacerListImportTool tool = new RacerListImportTool();
		tool.getTimingDataImportModel().loadTimingData(new File[] { write(fileName, timingData) });
		// The request is validated first, so the test fails at once if the loaded file does not
		// pass.
		assertTrue(tool.validateImportRequest().succeeded());
		TimingSystemDataImporter loader = tool.getTimingDataImportModel().importRacerList(false);
		// Competitors are checked against the session's racer list, the one setup reopened.
		RaceCompetitorsReconcilationResult result = RaceCompetitorsReconcilationResult
			.reconcileCompetitors(loader.getCompetitorList(), session.getRacerList());
		return new RaceCompetitorsReconciliationViewer(loader.getRaceSpecification().getRaceId(), result);
	}


	/**
	 * Adds every unrecognised competitor that passes the New Racer checks, as
	 * the viewer's "Add all" button does.
	 */
	private void addAll()
	{
		// Collects the passing competitors before adding any, because addNewRacer removes each
		// added competitor from the list being streamed; every check is made against the series
		// list as it stood before the loop.
		List<Racer> passing = viewer.getNewRacersListHolder().getRacerList().getRacers().stream()
			.filter(competitor -> NewRacerDialog.validateNewRacer(competitor, viewer.getRacerListEditor().getRacerList())
				.succeeded())
			.collect(Collectors.toList());
		for (Racer competitor : passing)
			viewer.addNewRacer(competitor);
	}


	private Racer newRacer(String lastName)
	{
		// Looks a competitor up by last name in the viewer's unrecognised list, not in the series
		// list.
		return viewer.getNewRacersListHolder().getRacerList().findLastName(lastName, true);
	}


	private static File write(String fileName, String content) throws Exception
	{
		File file = new File(dir.toFile(), fileName);
		// Overwrites any file of the same name left in the shared directory by an earlier test.
		Files.writeString(file.toPath(), content);
		return file;
	}


	private static String names(RacerList racers)
	{
		// Sorted last names joined by spaces, so the assertions do not depend on list order.
		return racers.getRacers().stream().map(Racer::getLastName).sorted().collect(Collectors.joining(" "));
	}
}
