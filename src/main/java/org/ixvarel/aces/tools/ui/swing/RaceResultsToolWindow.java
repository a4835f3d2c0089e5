/*
 * Builds and runs the Swing main window for a race series: a series description panel, a table of
 * the series' races, operation buttons, report-format check boxes and report-view buttons, plus
 * menus and a popup menu. The superclass hooks set up the frame, the content panel and the child
 * components. initializeWindow then binds those widgets to the RaceResultsTool app model, creates
 * the OperationAction objects, builds the menus and registers the listeners, in an order where
 * each step relies on the ones before it. Selection changes and race-status changes both run
 * updateSelectedRaceOperations, which cascades through the narrower update methods to enable or
 * disable actions. Each handler reads the app model's selected race, may ask the user to confirm,
 * calls the app model and shows failures in error dialogs.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.devx.DebugSupport;
import com.valrono.javax.execution.SessionManager;
import com.valrono.javax.swing.MessageDialog;
import com.valrono.javax.swing.OperationAction;
import com.valrono.mv.ValueChangeEvent;
import com.valrono.mv.ValueChangeListener;
import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.tools.ui.ChooseRaceDialog;
import org.ixvarel.aces.tools.ui.EditRaceIdentifierDialog;
import org.ixvarel.aces.tools.ui.EventScoringTool;
import org.ixvarel.aces.tools.ui.MergeRacesDialog;
import org.ixvarel.aces.tools.ui.RaceResultEditor;
import org.ixvarel.aces.tools.ui.RaceResultsImportTool;
import org.ixvarel.aces.tools.ui.RaceResultsTool;
import org.ixvarel.aces.tools.ui.SeasonScoringTool;
import org.ixvarel.aces.tools.ui.SplitRaceDialog;

/**
 * Every operation goes through the RaceResultsTool returned by myApp(), so this window keeps only
 * widgets, actions and lazily built file choosers as its own state.
 */
public class RaceResultsToolWindow extends RSTFrameWindow
{
	/**
	 * Passed as the last two arguments of FramerFactory.setWindowSize in setDefaultWindowSize;
	 * they are public, so other code can read the same default size.
	 */
	public static final float DEFAULT_WIDTH_TWIPS = 9030f;
	public static final float DEFAULT_HEIGHT_TWIPS = 8000f;

	/**
	 * Created empty in initMainWindow; it is attached to the frame and filled only later, by
	 * buildMenuBar during initializeWindow.
	 */
	protected JMenuBar menuBar;

	protected RaceSeriesDefinitionPanel raceSeriesDescriptionPanel;

	/**
	 * One panel holds both the races list panel and, through the raceOperationsPanel alias, the
	 * buttons and the report option and view panels.
	 */
	protected JPanel raceSeriesAndOperationsPanel;

	protected JPanel seriesRacesPanel;
	protected JLabel seriesRacesLabel;
	protected JTable seriesRacesTable;
	protected JScrollPane seriesRacesScrollPane;

	/**
	 * Holds the same object as raceSeriesAndOperationsPanel once initRaceOperationsPanel has run,
	 * so anything installed here lands in the shared panel.
	 */
	protected JPanel raceOperationsPanel;
	protected JButton importRaceDataButton;
	protected JButton editRaceDataButton;
	protected JButton reconcileRaceCompetitorsButtont;
	protected JButton generateRaceReportsButton;

	protected ReportFormatOptionsPanel reportFormatOptionsPanel;
	protected ReportViewOperationsPanel viewReportOperationsPanel;

	protected OperationAction showWorkingSetDirectoryAction;
	protected OperationAction openCorrectionsLogAction;

	protected OperationAction newRaceAction;
	protected OperationAction editRaceAction;
	protected OperationAction deleteRaceAction;
	protected OperationAction loadRaceDataAction;
	protected OperationAction loadRaceDataByMergingAction;
	protected OperationAction loadRaceDataBySplittingAction;
	protected OperationAction editRaceDataAction;
	protected OperationAction reconcileRaceCompetitorsAction;
	protected OperationAction deleteRaceDataAction;

	protected OperationAction generateReportsAction;
	protected OperationAction viewHTMLReportsAction;
	protected OperationAction viewTextReportsAction;
	protected OperationAction viewPdfReportsAction;
	protected OperationAction viewReportsAction;
	protected OperationAction deleteReportsAction;

	/**
	 * Holds the Season Scoring launch action, not a menu item; it is assigned only in
	 * buildScoringMenu, which runs only when the app model allows scoring tools.
	 */
	protected OperationAction seasonScoringMenuItem;

	/**
	 * Built in initializeWindow before configureConnections, which registers it on the races
	 * table; reversing those two calls would register a null menu.
	 */
	protected JPopupMenu racePanePopupMenu;

	/**
	 * Both choosers are created on first request and then reused, so a JFileChooser keeps the
	 * directory the user last browsed between openings.
	 */
	protected JFileChooser importRaceDataFileChooser;
	protected JFileChooser reportFilesChooser;

	public RaceResultsToolWindow()
	{
		super();
	}

	public RaceResultsToolWindow(String title)
	{
		super(title);
	}
	
	/**
	 * Superclass setup runs first, then the inherited frame is titled and sized; the menu bar
	 * object exists from here but stays empty until buildMenuBar.
	 */
	@Override
	protected void initMainWindow()
	{
		super.initMainWindow();
		
		frameWindow.setTitle("Race Results Tool");
		menuBar = new JMenuBar();
		setDefaultWindowSize();
	}

	@Override
	protected void initContentPanel()
	{
		super.initContentPanel();

		// The FramerFactory layout manager is what interprets the installComponent arguments used
		// for every child of this panel.
		contentPanel.setLayout(FramerFactory.current.newLayoutManager());
	}

	/**
	 * The order matters: the races panel is installed into the combined panel created by the step
	 * before it, and the operations step aliases that same panel, so each step needs the panels
	 * made by the earlier ones.
	 */
	@Override
	protected void initChildComponents()
	{
		initRaceSeriesDescriptionPanel();
		initRaceSeriesAndOperationsPanel();
		initSeriesRacesPanel();
		initRaceOperationsPanel();
	}

	protected void initRaceSeriesDescriptionPanel()
	{
		raceSeriesDescriptionPanel = new RaceSeriesDefinitionPanel();
		raceSeriesDescriptionPanel.init();
		FramerFactory.current.installComponent(raceSeriesDescriptionPanel, contentPanel, 1, 168, 0f, 0f, 0f, 810f);
		// Minimum and preferred sizes are set to the same dimension, so the layout is given no
		// smaller preferred size for this panel.
		raceSeriesDescriptionPanel.setMinimumSize(new Dimension(220, 97));
		raceSeriesDescriptionPanel.setPreferredSize(new Dimension(220, 97));
	}

	protected void initRaceSeriesAndOperationsPanel()
	{
		raceSeriesAndOperationsPanel = new JPanel();
		FramerFactory.current.installComponent(raceSeriesAndOperationsPanel, contentPanel, 1, 170, 0f, 810f, 0f, 90f);
		raceSeriesAndOperationsPanel.setLayout(FramerFactory.current.newLayoutManager());
	}

	protected void initSeriesRacesPanel()
	{
		seriesRacesPanel = new JPanel();
		FramerFactory.current.installComponent(seriesRacesPanel, raceSeriesAndOperationsPanel, 1, 170, 0f, 0f, 2000f, 0f);
		seriesRacesPanel.setLayout(FramerFactory.current.newLayoutManager());

		seriesRacesLabel = new JLabel();
		seriesRacesLabel.setName("seriesRacesLabel");
		seriesRacesLabel.setText("Series Race Results:");
		FramerFactory.current.installComponent(seriesRacesLabel, seriesRacesPanel, 1, 136, 0f, 0f, 1905f, 315f);

		seriesRacesScrollPane = new JScrollPane();
		seriesRacesScrollPane.setName("seriesRacesScrollPane");
		FramerFactory.current.installComponent(seriesRacesScrollPane, seriesRacesPanel, 1, 170, 0f, 350f, 0f, 0f);

		// The table starts with a default model; initializeWindow later replaces its data and
		// selection models with the ones held by the app model.
		seriesRacesTable = new JTable();
		seriesRacesTable.setName("seriesRacesTable");
		seriesRacesScrollPane.setViewportView(seriesRacesTable);
	}

	/**
	 * Must run after initRaceSeriesAndOperationsPanel, because the alias below would otherwise be
	 * null and every installComponent call here would get a null container.
	 */
	protected void initRaceOperationsPanel()
	{
		// The race operations share the panel that also holds the series races list
		raceOperationsPanel = raceSeriesAndOperationsPanel;

		importRaceDataButton = new JButton();
		importRaceDataButton.setName("importRaceDataButton");
		importRaceDataButton.setText("Load results...");
		importRaceDataButton.setMargin(new Insets(0, 0, 0, 0));
		FramerFactory.current.installComponent(importRaceDataButton, raceOperationsPanel, 1, 40, 1395f, 360f, 0f, 315f);
		editRaceDataButton = new JButton();
		editRaceDataButton.setName("editRaceDataButton");
		editRaceDataButton.setText("Edit results");
		editRaceDataButton.setMargin(new Insets(0, 0, 0, 0));
		FramerFactory.current.installComponent(editRaceDataButton, raceOperationsPanel, 1, 40, 1395f, 825f, 0f, 315f);
		reconcileRaceCompetitorsButtont = new JButton();
		reconcileRaceCompetitorsButtont.setName("reconcileRaceCompetitorsButtont");
		reconcileRaceCompetitorsButtont.setText("Validate");
		reconcileRaceCompetitorsButtont.setMargin(new Insets(0, 0, 0, 0));
		FramerFactory.current.installComponent(reconcileRaceCompetitorsButtont, raceOperationsPanel, 1, 40, 1395f, 1200f, 0f, 315f);
		generateRaceReportsButton = new JButton();
		generateRaceReportsButton.setName("generateRaceReportsButton");
		generateRaceReportsButton.setText("Generate Reports");
		generateRaceReportsButton.setMargin(new Insets(0, 0, 0, 0));
		// The button texts set above are their look before configureConnections binds each button
		// to its OperationAction.
		FramerFactory.current.installComponent(generateRaceReportsButton, raceOperationsPanel, 1, 34, 1800f, 315f, 0f, 3380f);

		reportFormatOptionsPanel = new ReportFormatOptionsPanel();
		FramerFactory.current.installComponent(reportFormatOptionsPanel, raceOperationsPanel, 1, 34, 1800f, 1500f, 0f, 1800f);
		viewReportOperationsPanel = new ReportViewOperationsPanel();
		FramerFactory.current.installComponent(viewReportOperationsPanel, raceOperationsPanel, 1, 34, 1800f, 1700f, 0f, 0f);
	}

	public void setDefaultWindowSize()
	{
		FramerFactory.current.setWindowSize(this, 1, 136, 165f, 390f, DEFAULT_WIDTH_TWIPS, DEFAULT_HEIGHT_TWIPS);
	}

	/**
	 * Casts the inherited app model; a window opened on any other model type fails here with a
	 * ClassCastException, and every handler in the class calls this.
	 */
	protected RaceResultsTool myApp()
	{
		return ((RaceResultsTool) getAppModel());
	}

	/**
	 * Actions must exist before anything else here, because updateSelectedRaceOperations enables
	 * them, the menus and popup append them, and configureConnections binds buttons to them.
	 */
	protected void initializeWindow()
	{
		initOperationActions();
		configureAppNameWindowTitle();
		raceSeriesDescriptionPanel.setAppModel(myApp());
		// The table and the app model share one data model and one selection model, so the
		// selection listener added in configureConnections sees clicks made in this table.
		seriesRacesTable.setModel(myApp().getRaceSeriesTableHolder().getDataModel());
		seriesRacesTable.setSelectionModel(myApp().getRaceSeriesTableHolder().getSelectionModel());
		myToolServices().installNoDirectEditLAF(seriesRacesTable);
		// Check boxes take their initial state from the holders before configureConnections adds
		// their change listeners, so these setSelected calls do not write back into the holders.
		reportFormatOptionsPanel.generateHTMLReportsCheckBox.setSelected(myApp().getGenerateHTMLReportsHolder().getValue());
		reportFormatOptionsPanel.generateTextReportsCheckBox.setSelected(myApp().getGenerateTextReportsHolder().getValue());
		reportFormatOptionsPanel.generatePrintReportsCheckBox.setSelected(myApp().getGeneratePdfReportsHolder().getValue());
		updateSelectedRaceOperations();
		buildMenuBar();
		racePanePopupMenu = buildRacePanePopupMenu();
		configureConnections();
	}

	/**
	 * Each action pairs a menu label and tooltip with a listener that only forwards to a handler
	 * method or to an app-model call on the current selection, so enablement is controlled
	 * separately by the update methods.
	 */
	protected void initOperationActions()
	{
		showWorkingSetDirectoryAction = new OperationAction("Show Working Set Directory", "Show the working set directory in your file system", new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				showWorkingSetDirectory();
			}
		});
		openCorrectionsLogAction = new OperationAction("Open Corrections Log", "Notes on corrections you make to race data", new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				openCorrectionsLog();
			}
		});

		newRaceAction = new OperationAction("New...", "Create a new race entry in the series calendar", new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				newRace();
			}
		});
		editRaceAction = new OperationAction("Edit", "Edit the race specification", new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				editRace();
			}
		});
		deleteRaceAction = new OperationAction("Delete", "Delete the race and any results data from the series calendar", new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				deleteRace();
			}
		});
		loadRaceDataAction = new OperationAction("Load results...", "Load results data exported from timing system for the selected race", new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				loadRaceResults();
			}
		});
		loadRaceDataByMergingAction = new OperationAction("Load by merging...", "Load results data by merging races", new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				loadRaceResultsByMerging();
			}
		});
		loadRaceDataBySplittingAction = new OperationAction("Load by splitting...", "Load results data by splitting out a subset from another race", new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				loadRaceResultsBySplitting();
			}
		});
		editRaceDataAction = new OperationAction("Edit results", "Edit results data for the selected race", new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				editResults();
			}
		});
		// Built by the tool services rather than here; its listener passes the selected race's
		// result and this frame to the shared reconcile routine.
		reconcileRaceCompetitorsAction = myToolServices().constructReconcileRaceCompetitorsAction(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				myToolServices().reconcileRaceResult(myApp().getSelectedRaceResult(), frameWindow);
			}
		});
		deleteRaceDataAction = new OperationAction("Delete results", "Delete results data for the selected race", new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				deleteRaceData();
			}
		});

		generateReportsAction = new OperationAction("Generate Reports", "Generate race results reports for the selected race ", new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				generateRaceResultsReport();
			}
		});
		// The three view actions call the app model directly with the selected race;
		// updateReportOperationItems enables each one by whether that format's reports exist.
		viewHTMLReportsAction = new OperationAction("View HTML Reports", "View race results reports for the selected race in HTML (web) format", new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				myApp().viewHTMLReports(myApp().getSelectedRace());
			}
		});
		viewTextReportsAction = new OperationAction("View Text Reports", "View race results reports for the selected race in text format", new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				myApp().viewTextReports(myApp().getSelectedRace());
			}
		});
		viewPdfReportsAction = new OperationAction("View PDF Reports", "View race results reports for the selected race in PDF format", new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				myApp().viewPdfReports(myApp().getSelectedRace());
			}
		});
		viewReportsAction = new OperationAction("View Reports...", "View selected race result reports", new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				viewReports();
			}
		});
		deleteReportsAction = new OperationAction("Delete Reports", "Delete the standings reports for the selected race.", new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				deleteReports();
			}
		});
	}

	protected void configureConnections()
	{
		// Working-set changes can change whether season scoring is allowed, so the Season Scoring
		// action's enablement is recomputed on each change when switching is supported.
		if (myApp().supportsWorkingSetSwitching())
		{
			myApp().getWorkingSetChangedHolder().addChangeListener(new ValueChangeListener() {
				public void valueChanged(ValueChangeEvent event)
				{
					updateScoringMenuEnablement();
				}
			});
		}

		myToolServices().registerPanePopupHandler(seriesRacesTable, racePanePopupMenu);
		// A double-click with nothing selected does nothing. A race that has results opens its
		// results editor, and one without results opens the race specification editor, which
		// matches editRaceAction being enabled only while a race has no results.
		myToolServices().registerDoubleClickHandler(seriesRacesTable, new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				RaceIdentifier selectedRace = myApp().getSelectedRace();
				if (selectedRace == null)
					return;

				if (myApp().hasResultsAvailable(selectedRace))
					editRaceDataAction.actionPerformed(event);
				else
					editRaceAction.actionPerformed(event);
			}
		});
		// Listens on the shared selection model, so each row change re-runs the whole enablement
		// cascade.
		myApp().getRaceSeriesTableHolder().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event)
			{
				updateSelectedRaceOperations();
			}
		});
		// Binding a button to a javax.swing.Action makes the button follow the action's enabled
		// state, so the update methods control both the menu items and these buttons.
		importRaceDataButton.setAction(loadRaceDataAction);
		editRaceDataButton.setAction(editRaceDataAction);
		reconcileRaceCompetitorsButtont.setAction(reconcileRaceCompetitorsAction);
		generateRaceReportsButton.setAction(generateReportsAction);
		// Race status changes re-run the same cascade as selection changes, so enablement also
		// follows changes the app model announces and not only what the user selects.
		myApp().getRaceStatusChangedHolder().addChangeListener(new ValueChangeListener() {
			public void valueChanged(ValueChangeEvent event)
			{
				updateSelectedRaceOperations();
			}
		});
		// A ChangeListener on a check box fires on every button-model change such as press or
		// rollover, not only on selection, so the holder may be set again with an unchanged value;
		// each call also re-checks whether report generation is possible.
		reportFormatOptionsPanel.generateHTMLReportsCheckBox.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event)
			{
				myApp().getGenerateHTMLReportsHolder().setValue(reportFormatOptionsPanel.generateHTMLReportsCheckBox.isSelected());
				updateGenerateReportsOperations(myApp().getSelectedRace());
			}
		});
		reportFormatOptionsPanel.generateTextReportsCheckBox.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event)
			{
				myApp().getGenerateTextReportsHolder().setValue(reportFormatOptionsPanel.generateTextReportsCheckBox.isSelected());
				updateGenerateReportsOperations(myApp().getSelectedRace());
			}
		});
		reportFormatOptionsPanel.generatePrintReportsCheckBox.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event)
			{
				myApp().getGeneratePdfReportsHolder().setValue(reportFormatOptionsPanel.generatePrintReportsCheckBox.isSelected());
				updateGenerateReportsOperations(myApp().getSelectedRace());
			}
		});
		String label = viewReportOperationsPanel.viewHTMLReportsButton.getText();
		viewReportOperationsPanel.viewHTMLReportsButton.setAction(viewHTMLReportsAction);
		label = viewReportOperationsPanel.viewTextReportsButton.getText();
		viewReportOperationsPanel.viewTextReportsButton.setAction(viewTextReportsAction);
		viewReportOperationsPanel.viewPdfReportsButton.setAction(viewPdfReportsAction);
		viewReportOperationsPanel.viewReportsButton.setAction(viewReportsAction);
	}

	/**
	 * Menus are added in the order File, Race, Report, optional Scoring, Help, and that is the
	 * order in which they appear in the bar.
	 */
	protected void buildMenuBar()
	{
		frameWindow.setJMenuBar(menuBar);
		menuBar.add(buildFileMenu());
		menuBar.add(buildRaceMenu());
		menuBar.add(buildReportMenu());
		// When scoring tools are not allowed, buildScoringMenu never runs and
		// seasonScoringMenuItem stays null.
		if (myApp().allowsScoringTools())
			menuBar.add(buildScoringMenu());
		menuBar.add(myToolServices().buildStandardHelpMenu(frameWindow));
	}

	protected JMenu buildFileMenu()
	{
		JMenu menu = myToolServices().constructFileMenu();
		// Working-set items and their separator are added only when the app model supports
		// switching working sets.
		if (myApp().supportsWorkingSetSwitching())
		{
			myToolServices().appendRaceSeriesWorkingSetItems(menu, frameWindow, myApp());
			menu.addSeparator();
		}
		showWorkingSetDirectoryAction.appendTo(menu);
		openCorrectionsLogAction.appendTo(menu);
		menu.addSeparator();
		myToolServices().appendApplicationCloseItem(menu, frameWindow);
		return (menu);
	}

	protected JMenu buildReportMenu()
	{
		JMenu menu = new JMenu("Report");
		menu.setToolTipText("Race report operations");

		generateReportsAction.appendTo(menu);
		
		menu.addSeparator();
		viewHTMLReportsAction.appendTo(menu);
		viewTextReportsAction.appendTo(menu);
		viewPdfReportsAction.appendTo(menu);
		menu.addSeparator();
		deleteReportsAction.appendTo(menu);
		menu.addSeparator();
		viewReportsAction.appendTo(menu);

		return (menu);
	}

	protected JMenu buildRaceMenu()
	{
		JMenu menu = new JMenu("Race");
		menu.setToolTipText("Series calendar and race result operations");
		newRaceAction.appendTo(menu);
		editRaceAction.appendTo(menu);
		deleteRaceAction.appendTo(menu);
		menu.addSeparator();
		loadRaceDataAction.appendTo(menu);
		loadRaceDataByMergingAction.appendTo(menu);
		loadRaceDataBySplittingAction.appendTo(menu);
		menu.addSeparator();
		editRaceDataAction.appendTo(menu);
		reconcileRaceCompetitorsAction.appendTo(menu);
		deleteRaceDataAction.appendTo(menu);

		return (menu);
	}

	/**
	 * launchAction is reused, so after the second assignment it holds the Season Scoring action;
	 * it is stored in seasonScoringMenuItem before updateScoringMenuEnablement, which reads that
	 * field.
	 */
	protected JMenu buildScoringMenu()
	{
		OperationAction launchAction;

		JMenu menu = myToolServices().constructScoringMenu();
		launchAction = myToolServices().constructLaunchToolAction(EventScoringTool.TOOL_ID, "Event Scoring", "Event standings scoring");
		launchAction.appendTo(menu);
		launchAction = myToolServices().constructLaunchToolAction(SeasonScoringTool.TOOL_ID, "Season Scoring", "Season standings scoring");
		launchAction.appendTo(menu);
		seasonScoringMenuItem = launchAction;
		updateScoringMenuEnablement();
		menu.addSeparator();
		// These two actions are built on each call and are kept in no field, so their enablement
		// is not updated by this class.
		myToolServices().constructImportRacerListAction(frameWindow).appendTo(menu);
		menu.addSeparator();
		myToolServices().constructLaunchRacerListEditorAction().appendTo(menu);
		return (menu);
	}

	/**
	 * Mirrors the Race menu and adds generate, HTML view, text view and delete reports and the
	 * corrections log; it has no PDF view or View Reports entry.
	 */
	protected JPopupMenu buildRacePanePopupMenu()
	{
		JPopupMenu menu = new JPopupMenu();
		newRaceAction.appendTo(menu);
		editRaceAction.appendTo(menu);
		deleteRaceAction.appendTo(menu);
		menu.addSeparator();
		loadRaceDataAction.appendTo(menu);
		loadRaceDataByMergingAction.appendTo(menu);
		loadRaceDataBySplittingAction.appendTo(menu);
		menu.addSeparator();
		editRaceDataAction.appendTo(menu);
		reconcileRaceCompetitorsAction.appendTo(menu);
		deleteRaceDataAction.appendTo(menu);
		menu.addSeparator();
		generateReportsAction.appendTo(menu);
		viewHTMLReportsAction.appendTo(menu);
		viewTextReportsAction.appendTo(menu);
		deleteReportsAction.appendTo(menu);
		menu.addSeparator();
		openCorrectionsLogAction.appendTo(menu);
		return (menu);
	}

	/**
	 * For example, a selected race with no results enables Edit, Delete and the three load actions
	 * but not the result actions; once results exist, Edit turns off while Delete stays on.
	 */
	protected void updateSelectedRaceOperations()
	{
		RaceIdentifier selectedRace = myApp().getSelectedRace();

		boolean hasRaceSelection = (selectedRace != null);
		// The && short-circuit keeps hasResultsAvailable from being called when no race is
		// selected.
		boolean hasResultData = (hasRaceSelection && myApp().hasResultsAvailable(selectedRace));

		editRaceAction.setEnabled(hasRaceSelection && !hasResultData);
		deleteRaceAction.setEnabled(hasRaceSelection);
		updateRaceDataOperations(selectedRace);
	}

	/**
	 * Also called on its own by deleteRaceData, which refreshes only the data and report actions.
	 */
	protected void updateRaceDataOperations(RaceIdentifier selectedRace)
	{
		boolean hasRaceSelection = (selectedRace != null);
		boolean hasResultData = (hasRaceSelection && myApp().hasResultsAvailable(selectedRace));

		// Loading is allowed on any selected race, even one that already has results, because
		// confirmLoadRaceData asks before reloading.
		loadRaceDataAction.setEnabled(hasRaceSelection);
		loadRaceDataByMergingAction.setEnabled(hasRaceSelection);
		loadRaceDataBySplittingAction.setEnabled(hasRaceSelection);
		editRaceDataAction.setEnabled(hasResultData);
		reconcileRaceCompetitorsAction.setEnabled(hasResultData);
		deleteRaceDataAction.setEnabled(hasResultData);
		updateReportOperationItems(selectedRace);
	}

	protected void updateReportOperationItems(RaceIdentifier selectedRace)
	{
		updateGenerateReportsOperations(selectedRace);
		viewHTMLReportsAction.setEnabled(myApp().hasHTMLReportsAvailable(selectedRace));
		viewTextReportsAction.setEnabled(myApp().hasTextReportsAvailable(selectedRace));
		viewPdfReportsAction.setEnabled(myApp().hasPdfReportsAvailable(selectedRace));
		deleteReportsAction.setEnabled(myApp().hasReportsAvailable(selectedRace));
		// Unlike the per-format view actions, View Reports depends only on whether the reports
		// directory exists, not on the selected race.
		viewReportsAction.setEnabled(myApp().getReportsDirectory().exists());
	}

	/**
	 * Generation needs a selected race with results and at least one format checked; for example,
	 * with results present but all three check boxes cleared, the action stays disabled.
	 */
	protected void updateGenerateReportsOperations(RaceIdentifier selectedRace)
	{
		boolean hasRaceSelection = (selectedRace != null);
		boolean resultsAvailable = myApp().hasResultsAvailable(selectedRace);

		generateReportsAction.setEnabled(hasRaceSelection && resultsAvailable 
			&& (myApp().getGenerateHTMLReportsHolder().getValue() || myApp().getGenerateTextReportsHolder().getValue() || myApp().getGeneratePdfReportsHolder().getValue()));
	}

	/**
	 * Created once with the session's race data directory as its starting folder and reused on
	 * later calls.
	 */
	protected JFileChooser getImportRaceDataDialog()
	{
		if (importRaceDataFileChooser == null)
		{
			importRaceDataFileChooser = new JFileChooser();
			importRaceDataFileChooser.setCurrentDirectory(mySessionManager().getRaceDataDirectory());
		}
		return (importRaceDataFileChooser);
	}

	/**
	 * The wait cursor is set inside try and the saved cursor is restored in finally, so the cursor
	 * comes back whether generation succeeds or throws.
	 */
	protected void generateRaceResultsReport()
	{
		RaceIdentifier selectedRace = myApp().getSelectedRace();
		Cursor originalCursor = frameWindow.getCursor();
		try
		{
			frameWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			myApp().generateRaceResultsReports(selectedRace);
		}
		catch (RaceDataIOException ex)
		{
			reportReportGenerationFailure(ex);
		}
		catch (RuntimeException ex)
		{
			reportReportGenerationFailure(ex);
		}
		finally
		{
			frameWindow.setCursor(originalCursor);
		}
	}

	/**
	 * Dumps up to ten stack frames, then shows the message; when getMessage is null, string
	 * concatenation uses toString, so a NullPointerException with no message shows as its class
	 * name.
	 */
	protected void reportReportGenerationFailure(Throwable ex)
	{
		DebugSupport.current().dumpStack(ex, 10);
		String errorMessage = ex.getMessage();
		if (errorMessage == null)
			errorMessage = ex + "";
		MessageDialog.displayError("Error Generating Reports", errorMessage, frameWindow);
	}

	/**
	 * Returns true when no result is loaded for the race or the user agrees to reload; it returns
	 * false only when a result exists and the user declines.
	 */
	protected boolean confirmLoadRaceData(RaceIdentifier selectedRace)
	{
		if (myApp().getRaceResult(selectedRace) != null)
		{
			final String prompt = "The results of this race have already been loaded.\n\nDo you really want to reload the results?";
			if (!MessageDialog.confirm(prompt, frameWindow))
				return (false);
		}

		return true;
	}

	protected void loadRaceResults()
	{
		RaceIdentifier selectedRace = myApp().getSelectedRace();
		if (!confirmLoadRaceData(selectedRace))
			return;
		RaceResultsImportTool.findOrOpen(selectedRace, false);
	}

	/**
	 * The check for enough candidates runs before the reload confirmation, so the user is never
	 * asked to confirm a reload that cannot happen.
	 */
	protected void loadRaceResultsByMerging()
	{
		RaceIdentifier selectedRace = myApp().getSelectedRace();

		RaceSeries candidateRaces = myApp().getCandidateRacesToMerge(selectedRace);
		// Merging needs at least two candidate races; with exactly one candidate, the message is
		// shown and nothing is loaded.
		if (candidateRaces.size() < 2)
		{
			MessageDialog.displayMessage("No Races Available to Merge",
			  "There is not race data available for merging multiple " + selectedRace.getType().name + " results at " + selectedRace.getLocation().fullName, 
					frameWindow);
			return;
		}

		if (!confirmLoadRaceData(selectedRace))
			return;

		// A null result means the dialog produced nothing to save, and the method returns without
		// touching the stored data.
		RaceResult mergedResult = MergeRacesDialog.openOn(candidateRaces, selectedRace, getMainWindow());
		if (mergedResult == null)
			return;
		Cursor originalCursor = frameWindow.getCursor();
		try
		{
			frameWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			myApp().saveRaceResult(mergedResult);
		}
		catch (RaceDataIOException ex)
		{
			reportSaveRaceFailure(ex);
		}
		catch (RuntimeException ex)
		{
			reportSaveRaceFailure(ex);
		}
		finally
		{
			frameWindow.setCursor(originalCursor);
		}
	}

	/**
	 * Flow: find candidate races, confirm a reload if needed, let the user choose the source race,
	 * pick racers in the split dialog, then save. Returning at any step leaves the stored results
	 * unchanged.
	 */
	protected void loadRaceResultsBySplitting()
	{
		RaceIdentifier selectedRace = myApp().getSelectedRace();

		RaceSeries candidateRaces = myApp().getCandidateRacesToSplit(selectedRace);
		if (candidateRaces.size() == 0)
		{
			MessageDialog.displayMessage("No Race Available to Split",
			  "There are is no race data available for splitting out a subset of " + selectedRace.getType().name + " results at " + selectedRace.getLocation().fullName,
				frameWindow);
			return;
		}

		if (!confirmLoadRaceData(selectedRace))
			return;

		RaceIdentifier raceToSplit = ChooseRaceDialog.openOn(candidateRaces, getMainWindow());
		if (raceToSplit == null)
			return;
		RaceResult splitResult = SplitRaceDialog.openOn(myApp().getRaceResult(raceToSplit), selectedRace, frameWindow);
		if (splitResult == null)
			return;
		// A split with zero competitors is rejected with a message instead of being saved as an
		// empty result.
		if (splitResult.getNumberOfCompetitors() == 0)
		{
			MessageDialog.displayMessage("No Racers Selected", "You have not selected any racers to put into the split race.\n\nPlease try again.", frameWindow);
			return;
		}

		Cursor originalCursor = frameWindow.getCursor();
		try
		{
			frameWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			myApp().saveRaceResult(splitResult);
		}
		catch (RaceDataIOException ex)
		{
			reportSaveRaceFailure(ex);
		}
		catch (RuntimeException ex)
		{
			reportSaveRaceFailure(ex);
		}
		finally
		{
			frameWindow.setCursor(originalCursor);
		}
	}

	/**
	 * Uses the localized message, falling back to toString when it is null, and writes the text
	 * and up to ten stack frames to the debug output before showing the error dialog.
	 */
	protected void reportSaveRaceFailure(Exception ex)
	{
		String errorMessage = ex.getLocalizedMessage();
		if (errorMessage == null)
			errorMessage = (ex + "");
		DebugSupport.current().dump("****ERROR: " + errorMessage);
		DebugSupport.current().dumpStack(ex, 10);
		MessageDialog.displayError("Save Race Failed", errorMessage, frameWindow);
	}

	/**
	 * Only IOException is caught here; the dialog prefixes its message with "I/O error:".
	 */
	protected void showWorkingSetDirectory()
	{
		try
		{
			myApp().showWorkingSetDirectory();
		}
		catch (IOException ex)
		{
			MessageDialog.displayError("Unable to show working set directory", "I/O error: " + ex.getMessage(), frameWindow);
		}
	}

	protected void openCorrectionsLog()
	{
		try
		{
			myApp().openCorrectionsLog();
		}
		catch (IOException ex)
		{
			MessageDialog.displayError("Unable to open Corrections Log", "I/O error: " + ex.getMessage(), frameWindow);
		}
	}

	/**
	 * Joins location name, type name and the date's standard string in parentheses; for location
	 * "Ridge" and type "Slalom" this gives "Ridge Slalom (" then the date then ")".
	 */
	protected String raceDescriptionString(RaceIdentifier raceID)
	{
		return (raceID.getLocation().name + " " + raceID.getType().name + " (" + raceID.getDate().toStandardString() + ")");
	}

	/**
	 * A race referenced by the session cannot be deleted. A race with results needs confirmation,
	 * and its results are deleted before the race itself; a race without results is deleted with
	 * no prompt.
	 */
	protected void deleteRace()
	{

		RaceIdentifier selectedRace = myApp().getSelectedRace();

		if (mySessionManager().hasReferences(selectedRace))
		{
			MessageDialog.displayWarning("Race Has References", "You cannot delete " + raceDescriptionString(selectedRace) + " - it is currently used for event scoring.", frameWindow);
			return;
		}

		boolean hasResultData = myApp().hasResultsAvailable(selectedRace);
		if (hasResultData)
		{
			final String message = "Are you sure you want to delete the " + raceDescriptionString(selectedRace) + " race along with its results data?";
			if (!MessageDialog.confirm(message, frameWindow))
				return;
			myApp().deleteRaceData(selectedRace);
		}

		try
		{
			myApp().deleteRace(selectedRace);
		}
		catch (RaceDataIOException ex)
		{
			MessageDialog.displayError("Delete Race Failed", "Unable to delete race from series calendar: " + ex.getMessage(), frameWindow);
		}
	}

	/**
	 * Deletion is blocked for referenced races and always needs confirmation; afterwards the data
	 * and report actions are refreshed directly for the same race.
	 */
	protected void deleteRaceData()
	{
		RaceIdentifier selectedRace = myApp().getSelectedRace();

		if (mySessionManager().hasReferences(selectedRace))
		{
			MessageDialog.displayWarning("Race Has References", "You cannot delete " + raceDescriptionString(selectedRace) + " - it is currently used for event scoring.", frameWindow);
			return;
		}

		final String message = "Are you sure you want to delete the " + raceDescriptionString(selectedRace) + " results data?";
		if (!MessageDialog.confirm(message, frameWindow))
			return;

		myApp().deleteRaceData(selectedRace);
		updateRaceDataOperations(selectedRace);
	}

	/**
	 * Deletes without asking for confirmation, then refreshes only the report actions for that
	 * race.
	 */
	protected void deleteReports()
	{
		RaceIdentifier selectedRace = myApp().getSelectedRace();
		myApp().deleteRaceReports(selectedRace);
		updateReportOperationItems(selectedRace);
	}

	/**
	 * If the competitor information cannot be read, the user may still continue, and the editor
	 * then opens with a null competitor list.
	 */
	protected void editResults()
	{
		RaceIdentifier raceID = myApp().getSelectedRace();
		if (raceID == null)
			return;

		RaceResult raceResult = myApp().getRaceResult(raceID);
		RacerList competitorInfo = null;
		try
		{
			competitorInfo = myApp().getRaceResultCompetitorInfo(raceID);
		}
		catch (RaceDataIOException ex)
		{
			String shouldProceedMessage = "Unable to access competitor information associated with the race results.  "
			  + "Racer data changes made to the results info will not be propagated correctly when these results are incorporated into series standings.\n\nEdit results anyway?";
			if (!MessageDialog.confirm(shouldProceedMessage, frameWindow))
				return;
		}
		RaceResultEditor.findOrOpen(raceResult, competitorInfo);
	}

	/**
	 * A null return from the dialog means no new race, and nothing is added; after a successful
	 * add the table scrolls so its current selection is visible.
	 */
	protected void newRace()
	{
		final RaceIdentifier newRace = EditRaceIdentifierDialog.openFor(myApp().getRaceSeries(), frameWindow);
		if (newRace == null)
			return;

		try
		{
			myApp().addRace(newRace);
		}
		catch (RaceDataIOException ex)
		{
			MessageDialog.displayError("Race Calendar Update Failed", ex.getMessage(), frameWindow);
			return;
		}

		myToolServices().scrollSelectionIntoView(seriesRacesTable);
	}

	protected void editRace()
	{
		RaceIdentifier raceID = myApp().getSelectedRace();
		// The dialog receives the whole series along with the race being edited, and a null return
		// leaves the race as it was.
		final RaceIdentifier updatedRaceID = EditRaceIdentifierDialog.openOn(raceID, myApp().getRaceSeries(), frameWindow);
		if (updatedRaceID == null)
			return;

		try
		{
			// The old identifier is passed together with the new one, so the app model can find
			// the entry to replace.
			myApp().updateRace(raceID, updatedRaceID);
		}
		catch (RaceDataIOException ex)
		{
			MessageDialog.displayError("Race Calendar Update Failed", ex.getMessage(), frameWindow);
			return;
		}
	}

	/**
	 * Returns on cancel or when no files are chosen; otherwise each selected file is passed to the
	 * app model's viewer in turn.
	 */
	protected void viewReports()
	{
		JFileChooser fileChooser = getReportFilesChooser();
		int option = fileChooser.showOpenDialog(frameWindow);
		if (option != JFileChooser.APPROVE_OPTION)
			return;

		File[] selectedFiles = fileChooser.getSelectedFiles();
		if (selectedFiles.length == 0)
			return;
		for (int i = 0; i < selectedFiles.length; i += 1)
			myApp().viewReport(selectedFiles[i]);
	}

	/**
	 * Built once with the reports directory current at first use, then reused on later calls.
	 */
	protected JFileChooser getReportFilesChooser()
	{
		if (reportFilesChooser == null)
			reportFilesChooser = myToolServices().constructReportFilesChooser(myApp().getReportsDirectory());

		return (reportFilesChooser);
	}

	/**
	 * Season scoring enablement comes only from the app model and not from the selected race.
	 */
	protected void updateScoringMenuEnablement()
	{
		seasonScoringMenuItem.setEnabled(myApp().allowsSeasonScoring());
	}

	/**
	 * The session is started before the app model is built; if building or opening the window
	 * throws, the message and up to ten stack frames are printed and the session is shut down.
	 */
	public static void main(String[] args)
	{
		RaceResultsTool.initiateSession();
		try
		{
			RaceResultsTool appModel = new RaceResultsTool();
			appModel.openWindow(new RaceResultsToolWindow());
		}
		catch (Exception ex)
		{
			System.err.println(ex.getMessage());
			DebugSupport.printStackTrace(ex, 10);
			SessionManager.current.shutdown();
		}
	}

}
