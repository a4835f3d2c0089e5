/*
 * Runs Race ▸ Reconcile end to end over two races imported once for the class. The tests run in a
 * fixed order because each builds on what the one before saved. The first test checks when the
 * competitors viewer enables its buttons. The second registers the GS competitors and marks GS
 * reconciled. The third reconciles the SL result against those registered racers by accepting a
 * bib and a name, associating one racer and adding another, then checks the saved result file and
 * RacerList.csv. All state lives in the session started on the class's temporary directory.
 */
package org.ixvarel.aces.tools.ui;

import static org.ixvarel.aces.tools.ui.RacerTestSupport.component;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrono.mv.swing.TableHolder;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.ixvarel.aces.racedata.interchange.TimingSystemCSVDataImporter;
import org.ixvarel.aces.racedata.io.RaceDataIOServices;
import org.ixvarel.aces.racedata.models.NationalClass_2016;
import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.tools.foundation.models.RaceScoringSessionManager;
import org.ixvarel.aces.tools.foundation.models.SessionTestSupport;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Race ▸ Reconcile: a race's competitors checked against
 * the series racer list in the two reconciliation viewers, through the viewers'
 * application models as their windows call them. The first race is reconciled
 * from its imported competitor list, the second, whose competitor list is
 * gone, from its results against the racers the first one registered.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ReconciliationTest
{
	/**
	 * The column row written first in each timing file, with the competitor rows after it.
	 */
	private static final String HEADER = "# Bib,Class,div,Name,FirstRun,SecondRun,Total";

	@TempDir
	static Path dir;

	/**
	 * Identifiers of the two races, set once in setup and used by every test.
	 */
	private static RaceIdentifier gs;
	private static RaceIdentifier sl;


	@BeforeAll
	static void startSessionAndImportRaces() throws Exception
	{
		SessionTestSupport.startSession(dir.toFile());
		// GS lists Smith 101, Brown 102 and Green 103, all in M05.
		gs = importRace("20270115,Mammoth,GS", "101,M05,FW,\"Smith, John\",45.10,46.20,91.30",
			"102,M05,FW,\"Brown, Bob\",46.00,47.00,93.00", "103,M05,FW,\"Green, Gary\",47.00,48.00,95.00");
		// SL differs from what GS registers in ways the third test settles: Smith runs under 105,
		// Brown as M06, Green spelled Grean, plus the new Browne at 104.
		sl = importRace("20270116,Mammoth,SL", "105,M05,FW,\"Smith, John\",45.10,46.20,91.30",
			"102,M06,FW,\"Brown, Bob\",46.00,47.00,93.00", "103,M05,FW,\"Grean, Gary\",47.00,48.00,95.00",
			"104,M05,FW,\"Browne, Robert\",48.00,49.00,97.00");
		// The second test shows that marking a result reconciled removes the race's -Racers.csv
		// competitor file, so the third test reconciles SL from its result alone.
		session().markResultReconciled(sl);
	}


	@Test
	@Order(0)
	void competitorsWindowOpensWithAddDeleteAndSaveDisabled() throws Exception
	{
		// Built from the imported GS competitor list against a series list no test has changed
		// yet.
		RaceCompetitorsReconciliationViewer viewer = new RaceCompetitorsReconciliationViewer(gs, RaceCompetitorsReconcilationResult
			.reconcileCompetitors(session().getRaceResultCompetitorInfo(gs), session().getRacerList()));
		Window[] window = new Window[1];
		// The window opens on the event thread; its buttons are then found by component name.
		SwingUtilities.invokeAndWait(() -> window[0] = viewer.openWindow());

		for (String name : List.of("addNewRacerButton", "removeNewRacerButton", "saveChangesButton"))
			assertFalse(component(window[0], JButton.class, name).isEnabled(), name);
		// a selected competitor can be added or deleted; nothing is changed yet
		SwingUtilities.invokeAndWait(() -> viewer.getNewRacersListHolder().selectIndex(0));
		// Selecting the first unknown competitor enables add and delete, while save waits for a
		// change.
		assertTrue(component(window[0], JButton.class, "addNewRacerButton").isEnabled() && component(window[0], JButton.class, "removeNewRacerButton").isEnabled());
		assertFalse(component(window[0], JButton.class, "saveChangesButton").isEnabled());
		SwingUtilities.invokeAndWait(window[0]::dispose);
	}


	@Test
	@Order(1)
	void unknownCompetitorsAreAddedOneAndAllToTheRacerList() throws Exception
	{
		RaceCompetitorsReconcilationResult reconciliation = RaceCompetitorsReconcilationResult.reconcileCompetitors(
			session().getRaceResultCompetitorInfo(gs), session().getRacerList());
		RaceCompetitorsReconciliationViewer viewer = new RaceCompetitorsReconciliationViewer(gs, reconciliation);
		List<Racer> unknown = viewer.getNewRacersListHolder().getRacerList().getRacers();
		// None of the three GS competitors is registered yet, so all three are unknown.
		assertEquals(3, unknown.size());

		// "Add >>" on one competitor, then "Add  all>>", then "Save Changes"
		viewer.addNewRacer(unknown.get(0));
		// A copy is iterated because each addNewRacer removes the competitor from the viewer's
		// list; the first one is already gone.
		for (Racer racer : new ArrayList<>(viewer.getNewRacersListHolder().getRacerList().getRacers()))
			if (NewRacerDialog.validateNewRacer(racer, viewer.getRacerListEditor().getRacerList()).succeeded())
				viewer.addNewRacer(racer);
		viewer.saveChanges();
		// Marking GS reconciled is what removes its competitor file, as the last assertion checks.
		session().markResultReconciled(gs);

		assertTrue(viewer.getNewRacersListHolder().getRacerList().getRacers().isEmpty());
		List<String> racers = Files.readAllLines(new File(session().getWorkingSetDirectory(), "RacerList.csv").toPath());
		// The last three rows of RacerList.csv, cut before ",M05", hold the three registered
		// racers in bib order.
		assertEquals(List.of("101,Smith,John", "102,Brown,Bob", "103,Green,Gary"),
			racers.subList(racers.size() - 3, racers.size()).stream().map(line -> line.substring(0, line.indexOf(",M05"))).toList());
		assertFalse(new File(session().getRaceDataDirectory(), "20270115-Mammoth-GS-Racers.csv").exists());
	}


	@Test
	@Order(2)
	void resultIsReconciledByAssociatingAddingAndAcceptingSuggestions() throws Exception
	{
		// Reconciles the SL result, not a competitor list, against the series list that now holds
		// 101 to 103.
		RaceResultReconciliationViewer viewer = new RaceResultReconciliationViewer(
			RaceResultReconcilationResult.reconcileCompetitors(session().getRaceResult(sl), session().getRacerList()));
		RaceResultReconcilationModel model = viewer.getReconciliationResultModel();

		// "Accept bib" (Smith 105 -> 101) and "Accept name" (Grean -> Green)
		select(model.getInconsistentBibRacersTableHolder(), "105");
		// Smith ran SL under 105; accepting the bib rewrites his result to 101, his registered
		// bib.
		model.updateInconsistentBibRacerBib(model.getSelectedInconsistentBibRacer());
		select(model.getMaybeProblemRacersTableHolder(), "103");
		// Grean at 103 shows as a possible problem next to the registered Green; accepting the
		// name changes it to Green.
		model.updateMaybeProblemRacerName(model.getSelectedMaybeProblemRacer());
		// "Associate…" Brown (M06) with the registered Brown (M05); "Add…" Browne as a new racer
		select(model.getUnregisteredRacersTableHolder(), "102");
		// Brown's M06 keeps him unregistered; this update ties the result to the registered Brown
		// with class M05.
		model.updateRacerResult(model.getSelectedUnregisteredRacer(), model.getUnregisteredRacersTableHolder(), -1, null, null, NationalClass_2016.M05);
		Racer browne = new Racer(104, "Browne", "Robert");
		// Browne gets the M05 gender and class, birth year 1980 and null license values, then
		// passes the new-racer check on the free bib 104.
		browne.initCompetitionClassValuesLenient(NationalClass_2016.M05.getGender(), NationalClass_2016.M05, null, 1980);
		browne.initLicenseValues(null, null);
		assertTrue(NewRacerDialog.validateNewRacer(browne, viewer.getRacerListEditor().getRacerList()).succeeded());
		viewer.getRacerListEditor().addRacer(browne);
		// One save writes both the corrected SL result and the series list with Browne in it.
		viewer.saveChanges();

		List<String> result = Files.readAllLines(new File(session().getRaceDataDirectory(), "20270116-Mammoth-SL.csv").toPath());
		assertEquals(List.of("101,M05,Smith,John", "102,M05,Brown,Bob", "103,M05,Green,Gary", "104,M05,Browne,Robert"),
			result.subList(result.size() - 4, result.size()).stream().map(line -> String.join(",", List.of(line.split(",")).subList(0, 4))).toList());
		assertTrue(Files.readAllLines(new File(session().getWorkingSetDirectory(), "RacerList.csv").toPath()).stream()
			.anyMatch(line -> line.startsWith("104,Browne,Robert,M05,M05,1980,")));
	}


	/**
	 * Selects the row of a racer result in one of the viewer's tables.
	 */
	private static void select(TableHolder holder, String bib)
	{
		// Every row with a matching bib is selected in turn, so with duplicates the last one stays
		// selected.
		for (int row = 0; row < holder.size(); row++)
			if (((RaceEntryResult) holder.getRow(row).getValue()).getBib().equals(bib))
				holder.selectIndex(row);
	}


	private static RaceScoringSessionManager session()
	{
		return RaceScoringSessionManager.getCurrent();
	}


	/**
	 * Adds a race to the calendar and loads its timing data as the Load Race Results tool does.
	 */
	private static RaceIdentifier importRace(String race, String... timingLines) throws Exception
	{
		// The race is parsed from a calendar CSV row and added to the session before its results
		// are saved.
		RaceIdentifier raceID = RaceDataIOServices.csvStringToRace(race);
		session().addRace(raceID);
		// Files.write puts HEADER and the joined rows on separate lines, so the file holds the
		// column row followed by one line per competitor.
		File file = Files.write(dir.resolve(raceID.toReferenceString() + ".csv"), List.of(HEADER, String.join("\n", timingLines))).toFile();
		// Parses the file by the split-second column names, against a new race specification for
		// this race and the session's season.
		TimingSystemCSVDataImporter importer = TimingSystemCSVDataImporter.importTimingData(file,
			TimingSystemCSVDataImporter.SPLIT_SECOND_TIMING_DATA_COLUMN_NAMES, null, null,
			RaceSpecificationModel.newRaceSpecification(raceID), session().getSeason());
		// Saves both the race result and the competitor list, which the tests read back through
		// getRaceResult and getRaceResultCompetitorInfo.
		session().saveRaceResultImport(importer.getRaceResult(), importer.getCompetitorList());
		return raceID;
	}
}
