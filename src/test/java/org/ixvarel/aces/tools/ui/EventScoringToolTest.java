/*
 * Drives the Event Scoring tool through its models and its dialogs' models against one session
 * started in a temporary copy of the installation. loadRacesAndRacers loads three timing files as
 * races, registers six racers and creates "Combined Event" holding all three races; the report
 * tests reopen that event by name. Other tests create their own events through the same dialog
 * model, so event names must stay distinct across tests. The helpers do what the window does:
 * create an event, select it, pick a policy by its report qualifier and find the open
 * reconciliation viewer.
 */
package org.ixvarel.aces.tools.ui;

import static org.ixvarel.aces.tools.ui.ScoredSeriesTestSupport.loadRace;
import static org.ixvarel.aces.tools.ui.ScoredSeriesTestSupport.openerReported;
import static org.ixvarel.aces.tools.ui.ScoredSeriesTestSupport.racersListed;
import static org.ixvarel.aces.tools.ui.ScoredSeriesTestSupport.registerRacers;
import static org.ixvarel.aces.tools.ui.ScoredSeriesTestSupport.workingSet;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.scoring.ScoringPolicySpecification;
import org.ixvarel.aces.tools.foundation.models.SessionTestSupport;
import org.ixvarel.aces.tools.foundation.processors.ValidationResult;
import org.ixvarel.aces.tools.ui.swing.ToolUIServices;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.valrono.mv.ApplicationView;

/**
 * The Event Scoring tool's jobs through its application model,
 * its dialogs' models and the session manager as its window joins them, in the
 * Default working set (NationalClasses, WorldCupPoints15) with three races
 * (slalom, giant slalom, slalom) loaded from timing data: Green (M06) does not
 * finish the giant slalom and White (M06, Northern) skips the last slalom.
 */
class EventScoringToolTest
{
	/**
	 * Written as the first line of each timing file, naming its columns in the order the rows use.
	 */
	private static final String TIMING_HEADER = "# Bib,Class,div,Name,FirstRun,SecondRun,Total";

	@TempDir
	static Path dir;

	/**
	 * Filled in calendar order once; racesAreAddedReconciledAndRemoved checks that all of them are
	 * offered for addition.
	 */
	private static List<RaceIdentifier> races = new ArrayList<>();


	@BeforeAll
	static void loadRacesAndRacers() throws Exception
	{
		SessionTestSupport.startSession(dir.toFile());
		// loadRace returns the identifier of the race built from the calendar line and the timing
		// lines.
		races.add(loadRace(dir, "20261210,Alyeska,SL", null, List.of(TIMING_HEADER,
			"101,M05,FW,\"Smith, John\",45.10,46.20,91.30", "102,M05,FW,\"Brown, Bob\",46.00,47.00,93.00",
			"103,M06,FW,\"Green, Gary\",44.00,45.00,89.00", "104,M06,FW,\"White, Walt\",48.00,48.50,96.50",
			"201,W04,FW,\"Doe, Jane\",50.00,51.00,101.00", "202,W04,FW,\"Roe, Ruth\",49.00,50.00,99.00")));
		races.add(loadRace(dir, "20261211,Alyeska,GS", null, List.of(TIMING_HEADER,
			"101,M05,FW,\"Smith, John\",55.00,56.00,111.00", "102,M05,FW,\"Brown, Bob\",54.00,55.50,109.50",
			"103,M06,FW,\"Green, Gary\",DNF,DNS,DNF", "104,M06,FW,\"White, Walt\",57.00,58.00,115.00",
			"201,W04,FW,\"Doe, Jane\",60.00,61.00,121.00", "202,W04,FW,\"Roe, Ruth\",62.00,63.00,125.00")));
		races.add(loadRace(dir, "20261212,Alyeska,SL", null, List.of(TIMING_HEADER,
			"101,M05,FW,\"Smith, John\",44.00,45.00,89.00", "102,M05,FW,\"Brown, Bob\",45.50,46.50,92.00",
			"103,M06,FW,\"Green, Gary\",43.00,44.00,87.00",
			"201,W04,FW,\"Doe, Jane\",49.00,50.00,99.00", "202,W04,FW,\"Roe, Ruth\",50.00,52.00,102.00")));
		// Racer rows follow the racer list's field order; FarWest, Northern and PNSA give the
		// affiliation groups.
		registerRacers(dir,
			"101,Smith,John,M05,M05,1980,FarWest,F1234101,", "102,Brown,Bob,M05,M05,1980,FarWest,F1234102,",
			"103,Green,Gary,M06,M06,1975,FarWest,F1234103,", "104,White,Walt,M06,M06,1975,Northern,N1234104,",
			"201,Doe,Jane,W04,W04,1985,PNSA,P1234201,", "202,Roe,Ruth,W04,W04,1985,PNSA,P1234202,");

		// Every later toolOn("Combined Event") relies on this event and its three races.
		EventScoringTool tool = toolOn(newEvent("Combined Event", "CombinedEvent"));
		for (RaceIdentifier race : races)
			tool.getRaceSeriesHolder().addRace(race);
	}


	@Test
	void eventIsCreatedSelectedDescribedAndDeleted() throws Exception
	{
		EventScoringTool tool = toolOn(newEvent("Second Event", "SecondEvent"));
		// The settings file is named from the file name given in the dialog, not from the event
		// name.
		File spec = new File(workingSet(), "ResultsData/Event-SecondEvent.cfg");
		assertEquals("Second Event", tool.getSelectedEventName());
		assertTrue(lines(spec).containsAll(List.of("name: Second Event", "ageClasses: NationalClasses",
			"worldCupPoints: WorldCupPoints15")), lines(spec).toString());

		tool.setEventDescription("To be deleted");
		assertTrue(lines(spec).contains("description: To be deleted"));

		// Deleting removes the file, the combo entry and, as a freshly made tool's session manager
		// shows, the session's list of events.
		tool.deleteScoringEvent("Second Event");
		assertFalse(spec.exists());
		assertEquals(-1, tool.getEventNamesHolder().getIndexOf("Second Event"));
		assertFalse(new EventScoringTool().getSessionManager().getScoringEventNames().contains("Second Event"));
	}


	/**
	 * Each row gives event name, file name and an expected part of the message. The first name
	 * differs from the existing event only in case, yet it is reported as in use; the third row
	 * rejects the space in the file name.
	 */
	@ParameterizedTest(name = "{0} / {1}")
	@CsvSource(delimiter = '|', value = {
		"combined event | OtherEvent    | The scoring event name you have requested is already in use",
		"Other Event    | CombinedEvent | The scoring event file name you have requested already exists",
		"Other Event    | Other Event   | please remove the special character ' '",
	})
	void newEventMistakesAreReported(String name, String fileName, String message)
	{
		NewScoringEventDialog dialog = new NewScoringEventDialog(null);
		dialog.getEventNameHolder().setText(name);
		dialog.getEventFileNameHolder().setText(fileName);

		// Validation runs before any accept, so a failed result leaves no event behind.
		ValidationResult result = dialog.validateChanges(RacerTestSupport.YES);

		assertTrue(result.failed());
		assertTrue(result.getMessage().contains(message), result.getMessage());
	}


	@Test
	void racesAreAddedReconciledAndRemoved() throws Exception
	{
		// a fourth race whose new competitor Gray is not yet registered
		RaceIdentifier newRace = loadRace(dir, "20261213,Alyeska,GS", null, List.of(TIMING_HEADER,
			"101,M05,FW,\"Smith, John\",55.00,56.00,111.00", "106,M07,FW,\"Gray, Gus\",58.00,59.00,117.00"));
		EventScoringTool tool = toolOn(newEvent("Race Event", "RaceEvent"));
		ScoredRaceSeriesModel series = tool.getRaceSeriesHolder();
		// All three races loaded at the start are offered as candidates for a new event.
		assertTrue(series.getCandidateRaceAdditions().getRaces().containsAll(races));

		series.addRace(races.get(0));
		series.addRace(newRace);

		// the unregistered competitor is shown for reconciliation: add him and save
		RaceCompetitorsReconciliationViewer viewer = reconciliationViewer();
		// Adding the first new racer and saving writes him into the working set's racer list.
		viewer.addNewRacer(viewer.getNewRacersListHolder().getRacerList().getRacers().get(0));
		viewer.saveChanges();
		// The timing data gives no birth year or affiliation, so the racer is saved with Unknown
		// and blank fields.
		assertTrue(lines(new File(workingSet(), "RacerList.csv")).contains("106,Gray,Gus,M07,M07,,Unknown,,"));
		// After reconciliation no per-race racer file remains for the new race.
		assertFalse(new File(workingSet(), "ResultsData/20261213-Alyeska-GS-Racers.csv").exists());
		assertEquals("2 competitors; 2 finishers", series.getRaceStatusDescription(newRace));
		// Zero is expected, because nothing in the series is left to reconcile.
		assertEquals(0, ToolUIServices.current.reconcileAllSeriesRaces(series.getRaceSeries(), false, null));
		File spec = new File(workingSet(), "ResultsData/Event-RaceEvent.cfg");
		// The event file lists its races as a count line followed by one element line per race.
		assertTrue(lines(spec).containsAll(List.of("raceList[]: 2", "__raceList_elt: 20261210,Alyeska,SL",
			"__raceList_elt: 20261213,Alyeska,GS")), lines(spec).toString());

		// Removing a race rewrites the count in the file and updates the race count holder.
		series.removeRace(newRace);
		assertTrue(lines(spec).contains("raceList[]: 1"));
		assertEquals(1, series.getNumberOfRacesHolder().getValue());
	}


	@Test
	void racersAreImportedFromTimingDataAndTheListEdited() throws Exception
	{
		RacerListImportTool importer = new RacerListImportTool();
		// Every entrant in this file is DNS.
		importer.getTimingDataImportModel().loadTimingData(new File[] { Files.write(dir.resolve("entrants.csv"),
			List.of(TIMING_HEADER, "101,M05,FW,\"Smith, John\",DNS,DNS,DNS", "107,W05,FW,\"Black, Bea\",DNS,DNS,DNS")).toFile() });
		assertTrue(importer.validateImportRequest().succeeded());

		// an entrants list before the race: every racer is DNS, so "include DNS racers" is ticked
		importer.importRacerListDataAndReconcile(true);
		RaceCompetitorsReconciliationViewer viewer = reconciliationViewer();
		assertEquals("Black", viewer.getNewRacersListHolder().getRacerList().getRacers().get(0).getLastName());
		viewer.addNewRacer(viewer.getNewRacersListHolder().getRacerList().getRacers().get(0));
		viewer.saveChanges();

		// Edit Racer List: give her a birth year
		RacerListEditor editor = new RacerListEditor();
		Racer black = editor.getRacerListEditor().getRacerList().findBib(107);
		EditRacerDialog dialog = new EditRacerDialog(black, null, editor.getRacerListEditor().getRacerList());
		dialog.getBirthYearHolder().setText("1980");
		assertTrue(dialog.validateChanges(RacerTestSupport.YES).succeeded());
		dialog.acceptChanges();
		// The editor's list takes the accepted data before saving writes it out.
		editor.getRacerListEditor().updateRacer(dialog.getNewRacerData());
		editor.saveChanges();
		assertTrue(lines(new File(workingSet(), "RacerList.csv")).contains("107,Black,Bea,W05,W05,1980,Unknown,,"));
	}


	/**
	 * Each row gives the report qualifier, an optional saved option, the organizations that get
	 * reports, the organization whose text report is read, and its bibs with scores. For WCPoints
	 * ByClass, bib 201 places 2nd, 1st, 1st in W04, so 70 fits 20 + 25 + 25; MSAR and MFAR turn
	 * bibs that skipped or did not finish a race into DNQ.
	 */
	@ParameterizedTest(name = "{0}")
	@CsvSource(delimiter = '|', value = {
		"WCPoints       |                 | ByClass ByGender ByNationalGroup ByNationalGroupYOW Overall | ByClass       | 201 70, 202 65, 103 50, 104 45, 101 70, 102 65",
		"WCPointsMSAR   |                 | ByClass ByGender ByNationalGroup ByNationalGroupYOW Overall | ByClass       | 201 70, 202 65, 103 50, 104 DNQ, 101 70, 102 65",
		"WCPointsMFAR   |                 | ByClass ByGender ByNationalGroup ByNationalGroupYOW Overall | ByClass       | 201 70, 202 65, 103 DNQ, 104 DNQ, 101 70, 102 65",
		"BestNFinishes  | bestN: 2        | ByClass ByGender ByNationalGroup ByNationalGroupYOW Overall | ByGender      | 201 50, 202 45, 103 50, 102 40, 101 40, 104 27",
		"RacePoints     |                 | ByClass ByGender ByNationalGroup ByNationalGroupYOW Overall | ByClass       | 201 14.75, 202 55.51, 103 DNQ, 104 DNQ, 101 13.84, 102 38.20",
		"TotalTime      |                 | ByClass ByGender ByNationalGroup ByNationalGroupYOW Overall | Overall       | 101 4:51.30, 102 4:54.50, 201 5:21.00, 202 5:26.00, 103 DNQ, 104 DNQ",
		"BernardCup     | bernardCupFormula: FiveYearClassesSLFormula | ByGender                      | ByGender      | 201 4:52.11, 202 4:56.66, 101 4:16.34, 102 4:19.16, 103 DNQ, 104 DNQ",
		"SportAge       |                 | ByClass ByGender ByNationalGroup ByNationalGroupYOW Overall | Overall       | 101 4:28.21, 102 4:31.12, 201 5:01.41, 202 5:06.16, 103 DNQ, 104 DNQ",
		"SiseCup        | bestN: 2        | ByClass                                                     | ByClass       | 201 20, 202 18, 103 20, 104 18, 101 20, 102 18",
		"DivisionsCup   |                 | ByAffiliation                                               | ByAffiliation | 101 5, 102 4, 103 3, 104 3, 201 5, 202 4",
		"DivisionsCup80 |                 | ByAffiliation                                               | ByAffiliation | 101 5, 102 4, 103 3, 104 3, 201 5, 202 4",
		"MedalCounts    |                 | ByAffiliation                                               | ByAffiliation | 101 70, 102 65, 103 50, 104 45, 201 70, 202 65",
	})
	void eachPolicyWritesItsStandingsReports(String policy, String option, String organizations, String report,
		String racers) throws Exception
	{
		EventScoringTool tool = toolOn("Combined Event");
		tool.getGenerateTextReportsHolder().setValue(true);
		tool.getGeneratePdfReportsHolder().setValue(true);
		ScoringPolicySpecification spec = select(tool, policy);
		// An option starting with bestN sets maxFinishes to 2, and any other sets the formula; the
		// cast makes the conditional's type Object, so 2 is boxed as an Integer.
		if (option != null)
			spec.setParameter(option.startsWith("bestN") ? "maxFinishes" : "formula",
				option.startsWith("bestN") ? (Object) 2 : "FiveYearClassesSLFormula");

		// Returns the number of standings written, or -1 when no format is ticked.
		int nStandings = tool.generateStandingsReports(spec);

		String[] orgs = organizations.split(" ");
		// One standings is expected per organization in the row.
		assertEquals(orgs.length, nStandings);
		for (String org : orgs)
			for (String format : List.of("html", "txt", "pdf"))
				assertTrue(reportFile(policy, org, format).length() > 0, org + "." + format);
		// Only the text report of the row's chosen organization is checked for racer order and
		// scores.
		assertEquals(racers, racersListed(reportFile(policy, report, "txt")));
		List<String> eventSpec = lines(new File(workingSet(), "ResultsData/Event-CombinedEvent.cfg"));
		// The chosen policy, and any option, must be saved in the event file.
		assertTrue(eventSpec.contains("selectedScoringPolicy: " + spec.getName()), eventSpec.toString());
		if (option != null)
			assertTrue(eventSpec.contains(option), eventSpec.toString());
	}


	@Test
	void siseCupCountsTenFinishesWhileTheEventHasNoCountSaved() throws Exception
	{
		EventScoringTool tool = toolOn(newEvent("Sise Event", "SiseEvent"));

		// A new event has no saved count, so Sise Cup starts at ten finishes.
		assertEquals(10, select(tool, "SiseCup").getParameter("maxFinishes"));
	}


	@Test
	void reportsAreViewedAndDeleted() throws Exception
	{
		EventScoringTool tool = toolOn("Combined Event");
		// With HTML off and text on, only text reports exist to view and delete.
		tool.getGenerateHTMLReportsHolder().setValue(false);
		tool.getGenerateTextReportsHolder().setValue(true);
		ScoringPolicySpecification spec = select(tool, "WCPointsMSAR");
		tool.generateStandingsReports(spec);
		assertTrue(tool.hasTextReportsAvailable(spec));

		tool.viewTextReports(spec);
		// Viewing hands a report file to the desktop opener, and the check waits for the opener's
		// log line.
		assertTrue(openerReported(reportFile("WCPointsMSAR", "ByGender", "txt")));

		tool.deleteScoringReports();
		assertFalse(tool.hasTextReportsAvailable(spec));
		// All of this event's reports start with ES-CombinedEvent, the prefix that reportFile
		// builds.
		assertEquals(0, new File(workingSet(), "Reports").list((folder, name) -> name.startsWith("ES-CombinedEvent")).length);
	}


	@Test
	void generationMistakesAreReported() throws Exception
	{
		EventScoringTool tool = toolOn("Combined Event");

		// no report format ticked: the window says "No Report Format"
		tool.getGenerateHTMLReportsHolder().setValue(false);
		tool.getGenerateTextReportsHolder().setValue(false);
		tool.getGeneratePdfReportsHolder().setValue(false);
		// With every format off, generation stops and returns -1.
		assertEquals(-1, tool.generateStandingsReports(select(tool, "WCPoints")));

		// automatic Bernard Cup formula for slaloms and a giant slalom: "Error Generating Reports"
		tool.getGenerateTextReportsHolder().setValue(true);
		ScoringPolicySpecification bernardCup = select(tool, "BernardCup");
		// The automatic formula fails because the series mixes slaloms with a giant slalom.
		bernardCup.setParameter("formula", "automatic");
		RuntimeException error = assertThrows(RuntimeException.class, () -> tool.generateStandingsReports(bernardCup));
		assertEquals("Bernard Cup scoring formula not defined for this race series", error.getMessage());
	}


	/**
	 * Creates an event through the New Scoring Event dialog's model, as "New…" does.
	 *
	 * @return the event's name
	 */
	private static String newEvent(String name, String fileName) throws Exception
	{
		NewScoringEventDialog dialog = new NewScoringEventDialog(null);
		dialog.getEventNameHolder().setText(name);
		dialog.getEventFileNameHolder().setText(fileName);
		// Validation must succeed before acceptChanges creates the event and its file.
		ValidationResult result = dialog.validateChanges(RacerTestSupport.YES);
		assertTrue(result.succeeded(), result.getMessage());
		dialog.acceptChanges();
		return dialog.getNewEvent().getName();
	}


	/**
	 * An Event Scoring tool with the event chosen in its "Scoring Event" combo.
	 */
	private static EventScoringTool toolOn(String eventName) throws Exception
	{
		EventScoringTool tool = new EventScoringTool();
		// Both the combo selection and selectEvent are set, as the window does.
		tool.getEventNamesHolder().setSelectedItem(eventName);
		tool.selectEvent(eventName);
		return tool;
	}


	/**
	 * Chooses the scoring policy of the given report qualifier in the policy combo.
	 */
	private static ScoringPolicySpecification select(EventScoringTool tool, String fileNameQualifier)
	{
		// There is no break, so the last matching entry is selected; when none matches, the
		// previously selected policy is returned.
		for (int i = 0; i < tool.getScoringPoliciesHolder().getSize(); i++)
			if (tool.getScoringPoliciesHolder().getElementAt(i).fileNameQualifier.equals(fileNameQualifier))
				tool.selectScoringPolicy(tool.getScoringPoliciesHolder().getElementAt(i));
		return tool.getSelectedScoringPolicySpecification();
	}


	/**
	 * The reconciliation viewer that the last job opened.
	 */
	private static RaceCompetitorsReconciliationViewer reconciliationViewer()
	{
		// The last matching view in the list is kept.
		RaceCompetitorsReconciliationViewer viewer = null;
		for (ApplicationView view : RaceDataTool.getAllViews(null))
			if (view.getAppModel() instanceof RaceCompetitorsReconciliationViewer)
				viewer = (RaceCompetitorsReconciliationViewer) view.getAppModel();
		assertNotNull(viewer, "no reconciliation viewer is open");
		return viewer;
	}


	private static File reportFile(String policy, String organization, String format)
	{
		// Report names join ES-, the event file name, the policy qualifier and the organization,
		// with the format as the extension.
		return new File(workingSet(), "Reports/ES-CombinedEvent-" + policy + "-" + organization + "." + format);
	}


	private static List<String> lines(File file) throws Exception
	{
		return Files.readAllLines(file.toPath());
	}
}
