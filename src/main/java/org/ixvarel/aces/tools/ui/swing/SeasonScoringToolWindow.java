/*
 * Season-specific scoring window: initMainWindow sets the title, creates a menu bar and sizes the
 * frame, and initChildComponents lays out the description, scored-races and scoring-operations
 * panels with season inset values. initializeWindow then attaches the SeasonScoringTool model to
 * each panel, copies the report format flags into the check boxes, builds the menu bar and extends
 * the scored races popup with report items before wiring connections. The order matters because
 * the scored race panel's actions and popup exist only after its setModel call. main starts a
 * session, creates the model and opens it on a new window, printing launch failures to standard
 * error.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.swing.SwingPatches;
import com.valrono.toolbox.partsframer.FramerFactory;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.tools.ui.SeasonScoringTool;

public class SeasonScoringToolWindow extends SeriesScoringToolWindow
{
	/**
	 * Default frame size in twips, handed to FramerFactory in setDefaultWindowSize.
	 */
	public static final float DEFAULT_WIDTH_TWIPS = 8715.0f;
	public static final float DEFAULT_HEIGHT_TWIPS = 11000.0f;

	protected JMenuBar menuBar;

	public SeasonScoringToolWindow()
	{
		super();
	}


	public SeasonScoringToolWindow( String title )
	{
		super( title );
	}


	//// Initialization ////

	protected void initMainWindow()
	{
		super.initMainWindow();

		frameWindow.setTitle( "Season Scoring Tool" );
		// Created here but only attached to the frame and filled in buildMenuBar.
		menuBar = new JMenuBar();

		setDefaultWindowSize();
	}


	public void initChildComponents()
	{
		float rightInsetSeriesDescriptionPanel = 0.0f;
		float topInsetScoredRacesPanel = 960.0f;
		float scoringFormulaWidth = 3750.0f;

		initRaceSeriesDescriptionPanel( rightInsetSeriesDescriptionPanel );
		initScoredRaceSeriesPanel( topInsetScoredRacesPanel );
		initScoringOperationsPanel( scoringFormulaWidth );
	}


	public void setDefaultWindowSize()
	{
		FramerFactory.current.setWindowSize( this,
			1,
			136,
			165, 390,
			SeasonScoringToolWindow.DEFAULT_WIDTH_TWIPS,
			SeasonScoringToolWindow.DEFAULT_HEIGHT_TWIPS );
	}


	protected SeasonScoringTool myApp()
	{
		// Throws ClassCastException if the window's app model is not a SeasonScoringTool.
		return (SeasonScoringTool) getAppModel();
	}


	//// Household ////

	protected String seriesFlavor()
	{
		return "season";
	}


	//// Implementations ////

	protected void initializeWindow()
	{
		initOperationActions();
		configureAppNameWindowTitle();
		
		raceSeriesDescriptionPanel.setAppModel( myApp() );
		// Must precede buildMenuBar and completeScoredRacesPanePopupMenu, which use the actions
		// and popup that this setModel call creates.
		scoredRaceSeriesPanel.setModel( myApp().getRaceSeriesHolder() );
		SwingPatches.installComboBoxModel( scoringPoliciesComboBox, myApp().getScoringPoliciesHolder() );
		
		reportFormatOptionsPanel.generateHTMLReportsCheckBox.setSelected(
				myApp().getGenerateHTMLReportsHolder().getValue() );
		reportFormatOptionsPanel.generateTextReportsCheckBox.setSelected(
				myApp().getGenerateTextReportsHolder().getValue() );
		// Print reports and the PDF view button are turned off whatever the model holds.
		reportFormatOptionsPanel.generatePrintReportsCheckBox.setSelected( false );
		reportFormatOptionsPanel.generatePrintReportsCheckBox.setEnabled( false );
		viewReportOperationsPanel.viewPdfReportsButton.setEnabled( false );
		
		updateScoringPolicyItems();
		updateReportOperationItems();
		buildMenuBar();
		completeScoredRacesPanePopupMenu();

		configureConnections();
	}


	protected void configureConnections()
	{
		configureRaceSeriesItemConnections();
		configureScoringOperationItemConnections();
	}


	protected void buildMenuBar()
	{
		frameWindow.setJMenuBar( menuBar );
		menuBar.add( buildFileMenu() );

		// Passing null adds no client actions, so the Series menu starts directly with the add
		// action.
		menuBar.add( scoredRaceSeriesPanel.buildSeriesMenu( null ) );
		menuBar.add( buildReportMenu() );
		menuBar.add( myToolServices().buildStandardHelpMenu( frameWindow ) );

	}


	protected JMenu buildFileMenu()
	{
		JMenu aMenu = myToolServices().constructFileMenu();

		// Working-set items and their separator appear only when the model supports switching.
		if ( myApp().supportsWorkingSetSwitching() )
		{
			myToolServices().appendRaceSeriesWorkingSetItems( aMenu, frameWindow, myApp() );
			aMenu.addSeparator();
		}
		
		openCorrectionsLogAction.appendTo( aMenu );
		aMenu.addSeparator();
		myToolServices().appendApplicationCloseItem( aMenu, frameWindow );

		return aMenu;
	}


	protected JMenu buildReportMenu()
	{
		JMenu aMenu = new JMenu( "Report" );
		aMenu.setToolTipText( "Season scoring report operations" );

		generateReportsAction.appendTo( aMenu );
		aMenu.addSeparator();
		viewHTMLReportsAction.appendTo( aMenu );
		viewTextReportsAction.appendTo( aMenu );
		viewPdfReportsAction.appendTo( aMenu );
		aMenu.addSeparator();
		deleteReportsAction.appendTo( aMenu );
		aMenu.addSeparator();
		viewReportsAction.appendTo( aMenu );

		return aMenu;
	}


	protected void completeScoredRacesPanePopupMenu()
	{
		// Items are appended to the panel's existing popup, after its own race operations.
		JPopupMenu aMenu = scoredRaceSeriesPanel.getScoredRacesPanePopupMenu();
		aMenu.addSeparator();
		generateReportsAction.appendTo( aMenu );
		viewHTMLReportsAction.appendTo( aMenu );
		viewTextReportsAction.appendTo( aMenu );
		deleteReportsAction.appendTo( aMenu );
		aMenu.addSeparator();
		openCorrectionsLogAction.appendTo( aMenu );
	}

	public static void main( String [] args )
	{
		SeasonScoringTool.initiateSession();

		try
		{
			SeasonScoringTool appModel = new SeasonScoringTool();
			appModel.openWindow( new SeasonScoringToolWindow() );
		}
		catch ( RaceDataIOException ex )
		{
			System.err.println( "***ERROR LAUNCHING SeasonScoringTool***" );
			ex.printStackTrace();
		}
	}
}
