/*
 * Starts one session in a shared temporary installation, imports two races from timing-system CSV
 * into it, and checks the race results and event standings reports written from them. All tests
 * share the static session, the installation and the GS importer, all set up once in @BeforeAll.
 * So every test depends on both imports having been saved, and a test that changes the
 * installation has to put it back. assertReports checks the html and txt reports for racer order
 * and the pdf file for its header.
 */
package org.ixvarel.aces.racedata.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.ixvarel.aces.racedata.interchange.TimingSystemCSVDataImporter;
import org.ixvarel.aces.racedata.io.RaceDataIOServices;
import org.ixvarel.aces.racedata.models.RaceDescriptor;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.scoring.ScoringPolicySpecification;
import org.ixvarel.aces.tools.foundation.models.EventScoringSpecification;
import org.ixvarel.aces.tools.foundation.models.RaceScoringSessionManager;
import org.ixvarel.aces.tools.foundation.models.SessionTestSupport;
import org.ixvarel.aces.tools.foundation.models.ToolSessionRacerList;
import org.ixvarel.aces.tools.foundation.settings.WorkingSetSettings;
import org.ixvarel.aces.tools.ui.EventScoringTool;
import org.ixvarel.aces.tools.ui.RaceSpecificationModel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Writes the race results reports of a race imported from timing data and the
 * event standings reports of an event of two races, in a session, as the Load
 * Race Results and Event Scoring tools do, and checks the written reports.
 */
class RaceDataReportsTest
{
	private static final List<String> GS = List.of(
		"# Bib,Class,div,Name,FirstRun,SecondRun,Total",
		"101,M05,FW,\"Smith, John\",45.10,46.20,91.30",
		"103,M05,FW,\"Green, Gary\",47.00,48.00,95.00",
		"102,M05,FW,\"Brown, Bob\",46.00,47.00,93.00",
		"201,W04,FW,\"Doe, Jane\",50.00,51.00,101.00"
	);

	/**
	 * Smith does not finish the SL, Brown wins it and Green is second, so the standings order
	 * differs from the GS finish order.
	 */
	private static final List<String> SL = List.of(
		"# Bib,Class,div,Name,FirstRun,SecondRun,Total",
		"101,M05,FW,\"Smith, John\",DNF,DNS,DNF",
		"103,M05,FW,\"Green, Gary\",41.00,42.00,83.00",
		"102,M05,FW,\"Brown, Bob\",40.00,41.00,81.00",
		"201,W04,FW,\"Doe, Jane\",45.00,46.00,91.00"
	);

	@TempDir
	static Path dir;

	/**
	 * Root returned by startSession; missingStylesheetIsReported moves one stylesheet out of it
	 * and back.
	 */
	private static File installation;
	/**
	 * Kept so tests can reuse the GS result and competitor list without reading them back.
	 */
	private static TimingSystemCSVDataImporter gs;


	@BeforeAll
	static void startSessionAndImportRaces() throws Exception
	{
		installation = SessionTestSupport.startSession(dir.toFile());
		// Each race is added to the session calendar as it is imported, GS first, then SL.
		gs = importRace("20270115,Mammoth,GS", GS);
		importRace("20270116,Mammoth,SL", SL);
	}


	@Test
	void raceResultsReportsNameRacersInFinishOrder() throws Exception
	{
		File reports = session().getRaceReportsDirectory();
		RaceDataReportServices.writeRaceResultsReports(gs.getRaceResult(), gs.getCompetitorList(),
			RaceDataReportServices.SUPPORTED_REPORT_TYPES, reports, false);

		// GS: Smith 1:31.30, Brown 1:33.00, Green 1:35.00
		for (String organization : List.of("ByClass", "ByGender", "Overall"))
		{
			// Each report name is the race reference string plus the organization; assertReports
			// adds each extension.
			assertReports(new File(reports, "20270115-Mammoth-GS-" + organization), "Smith", "Brown", "Green");
		}
	}


	@Test
	void eventStandingsReportsNameRacersInStandingsOrder() throws Exception
	{
		// a new event of both races, as the New Scoring Event dialog and the Event Scoring tool make it
		File eventFile = new File(session().getEventScoringDataDirectory(), EventScoringSpecification.composeFileName("TestCup"));
		// The event file is saved and then loaded, so the session knows the event before both
		// races are added to it by name.
		eventFile.getParentFile().mkdirs();
		EventScoringSpecification.createSpecification("Test Cup", null, session().getSeason(),
			WorkingSetSettings.getCurrent().getRaceClassClass(), WorkingSetSettings.getCurrent().getWorldCupPointsType())
			.saveSettings(eventFile);
		session().loadEventScoringSpecification(eventFile);
		session().addEventScoringRace("Test Cup", RaceDataIOServices.csvStringToRace("20270115,Mammoth,GS"));
		session().addEventScoringRace("Test Cup", RaceDataIOServices.csvStringToRace("20270116,Mammoth,SL"));

		EventScoringTool tool = new EventScoringTool();
		// The test depends on the first policy in the holder being the one whose id is asserted
		// next.
		ScoringPolicySpecification policy = tool.getScoringPoliciesHolder().getElementAt(0);
		assertEquals(EventScoringTool.SCORING_POLICY_WC_POINTS_COMBINED_ANY_STARTS_COUNT, policy.policyID);
		tool.selectScoringPolicy(policy);
		// Both switches are set because assertReports reads the text files and the pdf file.
		tool.getGenerateTextReportsHolder().setValue(true);
		tool.getGeneratePdfReportsHolder().setValue(true);
		assertTrue(tool.generateStandingsReports(tool.getSelectedScoringPolicySpecification()) >= 3);

		// World Cup points (25, 20, 15): Brown 20 + 25, Green 15 + 20, Smith 25 + DNF
		File reports = session().getEventReportsDirectory();
		for (String organization : List.of("ByClass", "ByGender", "Overall"))
		{
			// Totals Brown 45, Green 35 and Smith 25 fix this order.
			assertReports(new File(reports, "ES-TestCup-WCPoints-" + organization), "Brown", "Green", "Smith");
		}
	}


	@Test
	void missingStylesheetIsReported() throws Exception
	{
		// The stylesheet is moved rather than deleted, so the finally block can move it back.
		File stylesheet = new File(installation, "Tools/System/transforms/racescoring-txt.xsl");
		File aside = new File(installation, "racescoring-txt.xsl");
		// renameTo returns false on failure, and the assertion turns that into a test failure.
		assertTrue(stylesheet.renameTo(aside));
		try
		{
			IllegalStateException ex = assertThrows(IllegalStateException.class, () ->
				RaceDataReportServices.writeRaceResultsReports(gs.getRaceResult(), gs.getCompetitorList(),
					RaceDataReportServices.SUPPORTED_REPORT_TYPES, session().getRaceReportsDirectory(), false));
			assertEquals("No report transformation stylesheet found: racescoring-txt.xsl", ex.getMessage());
		}
		finally
		{
			// Restoring matters because the other tests share this installation and write reports
			// through the same stylesheets.
			assertTrue(aside.renameTo(stylesheet));
		}
	}


	private static RaceScoringSessionManager session()
	{
		return RaceScoringSessionManager.getCurrent();
	}


	/**
	 * Adds a race to the calendar, imports its timing data as the Load Race
	 * Results tool does ({@code RaceResultsImportTool.importRaceResultsData})
	 * and registers its new competitors in the series racer list, as the
	 * competitors reconciliation viewer does.
	 */
	private static TimingSystemCSVDataImporter importRace(String race, List<String> timingData) throws Exception
	{
		RaceIdentifier raceID = RaceDataIOServices.csvStringToRace(race);
		// The race has to be in the session calendar before its specification is built and its
		// result saved.
		session().addRace(raceID);
		RaceDescriptor raceSpecification = RaceSpecificationModel.newRaceSpecification(raceID);
		File file = Files.write(dir.resolve(raceID.toReferenceString() + ".csv"), timingData).toFile();

		TimingSystemCSVDataImporter importer = TimingSystemCSVDataImporter.importTimingData(file,
			TimingSystemCSVDataImporter.SPLIT_SECOND_TIMING_DATA_COLUMN_NAMES, null, null, raceSpecification,
			session().getRaceCalendar().getSeason());
		session().saveRaceResultImport(importer.getRaceResult(), importer.getCompetitorList());
		// The raw timing lines are stored joined with newline characters, after the scored result
		// and competitor list.
		session().saveTimingData(raceID, String.join("\n", timingData), null);

		ToolSessionRacerList racers = session().getRacerListForEdit();
		for (Racer racer : importer.getCompetitorList().getRacers())
		{
			// Only bibs not yet in the series list are added, so importing SL after GS, with the
			// same four bibs, adds none and leaves no duplicates.
			if (racers.findBib(racer.getBibNumber()) == null)
			{
				racers.add(racer);
			}
		}
		// The edited list is saved once, after all additions.
		session().saveRacerList(racers);
		return importer;
	}


	/**
	 * Checks a report's .html, .txt and .pdf files: the text reports name the
	 * given racers in the given order, the PDF is a PDF document.
	 */
	private static void assertReports(File report, String... racers) throws Exception
	{
		for (String type : List.of("html", "txt"))
		{
			String text = Files.readString(new File(report.getPath() + "." + type).toPath(), StandardCharsets.UTF_8);
			// Both text formats must carry the program's banner line.
			assertTrue(text.contains("ACE Scoring 5.0 (http://www.scoringvendor.example)"), report.getName() + "." + type);
			for (int i = 1; i < racers.length; i++)
			{
				// Compares the first occurrences of each neighbouring pair. A missing later name
				// gives indexOf −1, which also fails the check.
				assertTrue(text.indexOf(racers[i - 1]) >= 0 && text.indexOf(racers[i - 1]) < text.indexOf(racers[i]),
					report.getName() + "." + type + ": " + racers[i - 1] + " before " + racers[i] + "\n" + text);
			}
		}
		byte[] pdf = Files.readAllBytes(new File(report.getPath() + ".pdf").toPath());
		// A PDF file begins with the ASCII bytes %PDF.
		assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.US_ASCII), report.getName() + ".pdf");
	}
}
