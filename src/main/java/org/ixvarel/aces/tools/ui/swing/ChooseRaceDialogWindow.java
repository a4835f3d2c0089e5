/*
 * Shows a modal-style chooser listing races in a scrolling table above OK and Cancel buttons. It
 * builds its components through the overridden init hooks and, in initializeWindow, points the
 * table at the data and selection models of the app model's races list holder, so the choice lives
 * in the app model. OK or a double-click calls acceptResult and then closes; Cancel only closes.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.ixvarel.aces.tools.foundation.models.RaceScoringSessionManager;
import org.ixvarel.aces.tools.ui.ChooseRaceDialog;
import org.ixvarel.aces.tools.ui.RaceDataTool;
import org.ixvarel.aces.tools.ui.RaceSeriesChoiceDialog;

public class ChooseRaceDialogWindow extends RSTDialogWindow {
	/*
	 * sizes
	 */
	public static final float DEFAULT_WIDTH_TWIPS = 5865;
	/**
	 * Both twip sizes are passed to setWindowSize in setDefaultWindowSize to fix the initial
	 * window size.
	 */
	public static final float DEFAULT_HEIGHT_TWIPS = 5250;

	
	
	/*
	 * components
	 */
	protected JScrollPane racesListScrollPane;
	/**
	 * Its own models are replaced in initializeWindow by those of the races list holder.
	 */
	protected JTable racesListTablePane;
	protected OKCancelButtonsPanel operationButtonsPanel;
	
	
	/**
	 * Constructor 1.
	 */
	public	ChooseRaceDialogWindow() {
		super();
	}
	
	/**
	 * Constructor 2.
	 */
	public	ChooseRaceDialogWindow( final Dialog owner ) {
		super( owner );
	}
	
	/**
	 * Constructor 3.
	 */
	public	ChooseRaceDialogWindow( final Frame owner ) {
		super( owner );
	}
	
	/**
	 * overrides super 
	 */
	@Override
	protected void	initMainWindow() {
		// The superclass setup runs first, then the title and size set here take effect.
		super.initMainWindow();

		setTitle( "Choose Race" );
		setDefaultWindowSize();
	}
	
	/**
	 * overrides super 
	 */
	@Override
	protected void	initContentPanel() {
		super.initContentPanel();
		
		// Replaced after the superclass setup so the panel uses the framer's layout manager for
		// components installed with framing arguments.
		contentPanel.setLayout( FramerFactory.current.newLayoutManager() );
	}
	
	/**
	 * build child components
	 * overrides super
	 */
	@Override
	protected void	initChildComponents() {
		initRacesListTablePane();
		initOperationButtonsPanel();
	}
	
	protected	void	initRacesListTablePane() {
		/*
		 * scroll pane
		 */
		racesListScrollPane = new JScrollPane();
		racesListScrollPane.setName( "racesListScrollPane" );
		FramerFactory.current.installComponent( racesListScrollPane, 
				contentPanel, 1, 170, 0, 0, 0, 510 );
		
		/*
		 * table to show list of races
		 */
		racesListTablePane = new JTable();
		racesListTablePane.setName( "racesListTablePane" );
		// The table is the viewport view, so a long races list scrolls.
		racesListScrollPane.setViewportView( racesListTablePane );
	}

	protected	void	initOperationButtonsPanel() {
		operationButtonsPanel = new OKCancelButtonsPanel();
		operationButtonsPanel.setName( "operationButtonsPanel" );
		FramerFactory.current.installComponent( operationButtonsPanel, 
				contentPanel, operationButtonsPanel.bottomCenterFramingSpec() );
	}
	
	/**
	 * desired size of window
	 */
	public void	setDefaultWindowSize() {
		FramerFactory.current.setWindowSize( this, 
				1, 136, 1050, 990, DEFAULT_WIDTH_TWIPS, DEFAULT_HEIGHT_TWIPS );
	}

	protected RaceSeriesChoiceDialog	myApp() {
		// The cast goes through Object; an app model of another type throws ClassCastException on
		// first use.
		return (RaceSeriesChoiceDialog) (Object) getAppModel();
	}

	/**
	 * logic to display current holder values to GUI components
	 */
	protected void	initializeWindow() {
		// set the table model and selection model for the races list
		racesListTablePane.setModel( myApp().getRacesListHolder().getDataModel() );
		// Sharing the selection model means the row the user picks is seen directly by the app
		// model when acceptResult runs.
		racesListTablePane.setSelectionModel( myApp().getRacesListHolder().getSelectionModel() );
		myToolServices().installNoDirectEditLAF( racesListTablePane );
		
		// hook up event handlers and listeners
		configureConnections();
	}
	
	protected void	configureConnections() {

		// A double-click on a row behaves like OK.
		myToolServices().registerDoubleClickHandler( this.racesListTablePane, new ActionListener() {
			@Override
			public void actionPerformed( final ActionEvent event ) {
				// acceptResult runs before the window closes, so the result is taken while the
				// selection is still current.
				myApp().acceptResult();
				requestCloseWindow();
			}
		});

		operationButtonsPanel.okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed( final ActionEvent event ) {
				myApp().acceptResult();
				requestCloseWindow();
			}
		});
		
		// Closes without acceptResult, so no choice is accepted.
		operationButtonsPanel.cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed( final ActionEvent event ) {
				// cancel everything 
				requestCloseWindow();
			}
		});
	}
	
	/**
	 * standalone launcher for trying out the window
	 */
	public static void	main( String[] args ) {
		// Session setup must succeed before the race calendar can be read; on failure the program
		// exits with status 0.
		try {
			RaceDataTool.initiateSession();
		} catch ( Exception ex ) {
			System.out.println( "***SESSION INITIATION ERROR: " + ex.getMessage() );
			System.exit( 0 );
		}
		RaceScoringSessionManager.current.closeSplashScreen();

		ChooseRaceDialog appModel = new ChooseRaceDialog( RaceScoringSessionManager.current.getRaceCalendar(), null );
		appModel.openWindow( new ChooseRaceDialogWindow() );
		
		// Printed after openWindow returns, showing the race chosen, if any.
		System.out.println( "\nSelected " + appModel.getSelectedRace() );
	}

}
