/*
 * Drives the Racer List Editor against a three-racer list that is rewritten before each test.
 * Dialog models fill in and validate racer data, and the editor model applies it. The assertions
 * then read back the session racer list, the sorted table rows, the saved RacerList.csv or the
 * editor's Swing window. All tests share one session started on a class-wide temporary directory,
 * so edits and saves land in the same working set until the next rewrite. Window tests act on the
 * Swing event thread and poll for the windows the editor shows, and every window is disposed after
 * each test.
 */
package org.ixvarel.aces.tools.ui;

import static org.ixvarel.aces.tools.ui.RacerTestSupport.YES;
import static org.ixvarel.aces.tools.ui.RacerTestSupport.component;
import static org.ixvarel.aces.tools.ui.RacerTestSupport.newRacer;
import static org.ixvarel.aces.tools.ui.RacerTestSupport.writeRacerList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.tools.foundation.models.SessionTestSupport;
import org.ixvarel.aces.tools.foundation.models.ToolSessionRacerList;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The Racer List Editor's jobs on a racer list the test
 * writes: through the editor's model as its window joins them, and in the
 * window itself where the job's answer is shown there (find, validate).
 */
class RacerListEditorTest
{
	/**
	 * Static so that the one session started in startSession can keep its working set here for the
	 * whole class.
	 */
	@TempDir
	static Path dir;

	private RacerListEditor editor;
	private RacerListEditorModel model;
	private ToolSessionRacerList racers;


	@BeforeAll
	static void startSession() throws Exception
	{
		SessionTestSupport.startSession(dir.toFile());
	}


	/**
	 * Rewrites RacerList.csv before building the editor, so every test starts from bibs 101, 102
	 * and 103, whatever an earlier test added, removed or saved.
	 */
	@BeforeEach
	void openEditorOnThreeRacers() throws Exception
	{
		writeRacerList("101,Smith,John,M06,M06,1975,FarWest,F1234567,",
			"102,Adams,Bob,M09,M09,1960,FarWest,F1111111,",
			"103,Doe,Jane,W03,W03,1990,Unknown,,");
		editor = new RacerListEditor();
		model = editor.getRacerListEditor();
		racers = model.getRacerList();
	}


	@AfterEach
	void closeWindows() throws Exception
	{
		// Runs on the event thread and disposes every window, so a later test's title search or
		// window lookup does not find a window left over from this one.
		SwingUtilities.invokeAndWait(() ->
		{
			for (Window window : Window.getWindows())
				window.dispose();
		});
	}


	@Test
	void addsARacerThroughTheNewRacerDialog()
	{
		// A null bib keeps the bib the dialog proposes; with 101 to 103 taken, the new racer is
		// found under 104 below.
		NewRacerDialog dialog = newRacer(racers, "Lake", "Ann", null, "W04", "1985", "Unknown", "");

		// The dialog's values reach the model only through acceptChanges after a passing
		// validation; addRacer then takes the data the dialog collected.
		assertTrue(dialog.validateChanges(YES).succeeded());
		dialog.acceptChanges();
		model.addRacer(dialog.getNewRacerData());

		Racer added = racers.findBib(104);
		assertEquals("Ann Lake W04", added.getFirstName() + " " + added.getLastName() + " " + added.getAgeClass().name);
		// Adding also selects the new racer and marks the editor as having unsaved changes.
		assertEquals(added, model.getSelectedRacer());
		assertTrue(model.hasUnsavedChanges());
	}


	@Test
	void editsARacerThroughTheEditRacerDialog()
	{
		Racer racer = racers.findBib(103);
		EditRacerDialog dialog = new EditRacerDialog(racer, null, racers);
		dialog.getFirstNameHolder().setText("Janet");
		dialog.getBirthYearHolder().setText("1988");

		assertTrue(dialog.validateChanges(YES).succeeded());
		dialog.acceptChanges();
		model.updateRacer(racer);

		assertEquals("Janet 1988", racers.findBib(103).getFirstName() + " " + racers.findBib(103).getBirthYear());
		assertTrue(model.hasUnsavedChanges());
	}


	@Test
	void deletesARacer()
	{
		// Removing drops the racer from both the racer list and the table holder, which leaves two
		// rows.
		model.removeRacer(racers.findBib(102));

		assertNull(racers.findBib(102));
		assertEquals(2, model.getRacerListHolder().size());
	}


	@Test
	void findsARacerByBibAndByNameInTheWindow() throws Exception
	{
		JFrame window = openWindow();

		// Lowercase "smi" still selects Smith, bib 101, so a name search matches part of a name
		// whatever its case.
		assertEquals(103, find(window, "103").getBibNumber());
		assertEquals(101, find(window, "smi").getBibNumber());
		// A blank value selects no racer; the editor shows a message dialog instead, which is
		// awaited by its title and disposed so it does not stay open.
		find(window, " ");
		Dialog message = awaitDialog("No Find Value Specified");
		SwingUtilities.invokeAndWait(message::dispose);
	}


	/**
	 * Each pair gives a sort order and the bibs it must produce: 0 gives Adams, Doe, Smith by last
	 * name; 1 goes by bib; 2 goes oldest first over birth years 1960, 1975 and 1990; 3 puts W03
	 * ahead of M09 and M06.
	 */
	@ParameterizedTest
	@CsvSource({ "0, 102 103 101", "1, 101 102 103", "2, 102 101 103", "3, 103 102 101" })
	void sortsByNameBibAgeAndClass(int sortOrder, String bibs)
	{
		RacerListTableHolder rows = model.getRacerListHolder();

		rows.setSortOrder(sortOrder);

		String sorted = "";
		// The cast is needed because getRow answers the table's generic row type; the bibs are
		// joined with single spaces so they compare with the CSV value.
		for (int i = 0; i < rows.size(); i++)
			sorted += (i > 0 ? " " : "") + ((RacerTableRow) rows.getRow(i)).getRacer().getBibNumber();
		assertEquals(bibs, sorted);
	}


	@Test
	void validatesRacerAgesIntoTheProblemsWindow() throws Exception
	{
		// A second rewrite replaces the three-racer list before the window opens, so validation
		// sees only these two entries: Smith is consistent, while Old's M01 clashes with birth
		// year 1950.
		writeRacerList("101,Smith,John,M06,M06,1975,FarWest,F1234567,", "104,Old,Al,M01,M01,1950,FarWest,,");
		JFrame window = openWindow();

		// The click runs on the event thread; the problems window then opens by itself and is
		// polled for by its title.
		SwingUtilities.invokeAndWait(() -> component(window, AbstractButton.class, "Validate").doClick());

		Window problems = awaitWindow("Racer List Validation Problems");
		String text = component(problems, JTextComponent.class, null).getText();
		assertTrue(text.contains("Inconsistent age class: Al, Old (bib 104)  age class M01 is incorrect for age 76 (born 1950)"), text);
		assertTrue(text.contains("(1 problems found in 2 racer entries)"), text);
	}


	@Test
	void savesTheListSortedByBib() throws Exception
	{
		// Bib "50" is lower than every existing bib, so it must come first once the save sorts by
		// bib.
		NewRacerDialog dialog = newRacer(racers, "Early", "Eve", "50", "W05", "1980", "Unknown", "");
		assertTrue(dialog.validateChanges(YES).succeeded());
		dialog.acceptChanges();
		model.addRacer(dialog.getNewRacerData());

		editor.saveChanges();

		File file = new File(editor.getSessionManager().getWorkingSetDirectory(), "RacerList.csv");
		// skip(6) passes over the five header lines and the column row, the layout writeRacerList
		// writes, leaving only racer rows; the new bib is written as 050 and its empty USSA number
		// as 9999999.
		List<String> rows = Files.readAllLines(file.toPath()).stream().skip(6).collect(Collectors.toList());
		assertEquals(List.of("050,Early,Eve,W05,W05,1980,Unknown,9999999,", "101,Smith,John,M06,M06,1975,FarWest,F1234567,",
			"102,Adams,Bob,M09,M09,1960,FarWest,F1111111,", "103,Doe,Jane,W03,W03,1990,Unknown,,"), rows);
		assertEquals(4, editor.getSessionManager().getRacerList().size());
		assertTrue(!model.hasUnsavedChanges());
	}


	/**
	 * Opens the Racer List Editor window as Scoring ▸ Edit Racer List does.
	 */
	private static JFrame openWindow() throws Exception
	{
		// A one-element array carries the window out of the lambda, which cannot assign a local
		// variable.
		JFrame[] window = new JFrame[1];
		SwingUtilities.invokeAndWait(() -> window[0] = (JFrame) RacerListEditor.findOrOpen().getMainWindow());
		return window[0];
	}


	/**
	 * Types a value into the window's Find field and clicks Find (the click is
	 * queued, since a message dialog may block); answers the selected racer.
	 */
	private static Racer find(JFrame window, String value) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> component(window, JTextField.class, "findArgItem").setText(value));
		// invokeLater queues the click rather than waiting for it; the read below is queued behind
		// it on the same event thread, so it sees the selection the click made.
		SwingUtilities.invokeLater(() -> component(window, AbstractButton.class, "findButton").doClick());
		// The tool is reached through its open window rather than passed in, so the helper acts on
		// whatever editor findOrOpen opened.
		RacerListEditor tool = (RacerListEditor) RacerListEditor.findWindow(RacerListEditor.TOOL_ID).getAppModel();
		Racer[] selected = new Racer[1];
		SwingUtilities.invokeAndWait(() -> selected[0] = tool.getRacerListEditor().getSelectedRacer());
		return selected[0];
	}


	/**
	 * Waits for a shown window of the given title.
	 */
	private static Window awaitWindow(String title) throws Exception
	{
		// Polls up to 100 times at 100 ms, about ten seconds, before failing with an
		// AssertionError that names the title.
		for (int i = 0; i < 100; i++)
		{
			// Only dialogs and frames carry titles here; any other window yields null and never
			// matches.
			for (Window window : Window.getWindows())
				if (window.isShowing() && title.equals(window instanceof Dialog ? ((Dialog) window).getTitle()
					: window instanceof java.awt.Frame ? ((java.awt.Frame) window).getTitle() : null))
					return window;
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + title);
	}


	/**
	 * Waits for a shown dialog of the given title.
	 */
	private static Dialog awaitDialog(String title) throws Exception
	{
		// awaitWindow already throws when nothing appears, so the cast is what fails if the titled
		// window is not a Dialog.
		Window window = awaitWindow(title);
		assertNotNull(window);
		return (Dialog) window;
	}
}
