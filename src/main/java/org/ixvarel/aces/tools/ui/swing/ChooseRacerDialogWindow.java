/*
 * Shows a chooser listing racers in a RacerListPanel above OK and Cancel buttons. Components are
 * built through the overridden init hooks; initializeWindow then gives the panel the app model's
 * racer list holder and wires the handlers. OK or a double-click in the list calls acceptResult
 * and closes; Cancel only closes. If a racer is already selected, the list scrolls to it when the
 * window opens.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.execution.NoArgumentBlock;
import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.ixvarel.aces.tools.foundation.models.RaceScoringSessionManager;
import org.ixvarel.aces.tools.ui.ChooseRacerDialog;
import org.ixvarel.aces.tools.ui.RaceDataTool;

public class ChooseRacerDialogWindow extends RSTDialogWindow {
	/*
	 * sizes
	 */
	/** design twips are 8535 x 5340 **/
	public static final float DEFAULT_WIDTH_TWIPS = 8535;
	/**
	 * Both twip sizes are passed to setWindowSize to fix the initial window size.
	 */
	public static final float DEFAULT_HEIGHT_TWIPS = 5340;
	
	/*
	 * components
	 */
	protected RacerListPanel	racerListPanel;
	protected OKCancelButtonsPanel	operationButtonsPanel;
	
	
	
	/*
	 * methods
	 */
	/**
	 * Constructor 1.
	 */
	public	ChooseRacerDialogWindow() {
		super();
	}
	
	/**
	 * Constructor 2.
	 */
	public	ChooseRacerDialogWindow( final Dialog owner ) {
		super( owner );
	}
	
	/**
	 * Constructor 3.
	 */
	public	ChooseRacerDialogWindow( final Frame owner ) {
		super( owner );
	}
	
	/**
	 * overrides super 
	 */
	@Override
	protected void	initMainWindow() {
		super.initMainWindow();
		
		dialogWindow.setTitle( "Choose Racer" );
		setDefaultWindowSize();
	}
	
	/**
	 * overrides super 
	 */
	@Override
	protected void	initContentPanel() {
		super.initContentPanel();
		
		// Set after the superclass setup so components installed with framing arguments use the
		// framer's layout manager.
		contentPanel.setLayout( FramerFactory.current.newLayoutManager() );
	}

	/**
	 * build child components
	 * overrides super
	 */
	@Override
	public void	initChildComponents() {
		initRacerListPanel();
		initOperationButtonsPanel();
	}
	
	public	void	initRacerListPanel() {
		racerListPanel = new RacerListPanel();
		FramerFactory.current.installComponent( racerListPanel, 
				contentPanel, 1, 170, 0, 0, 0, 510 );
		// Minimum and preferred sizes are both 906 by 918 pixels, so a layout that honors them
		// will not shrink the panel below that.
		racerListPanel.setMinimumSize( new Dimension( 906, 918 ) );
		racerListPanel.setPreferredSize( new Dimension( 906, 918 ) );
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

	protected ChooseRacerDialog myApp() {
		// The cast goes through Object; an app model of another type throws ClassCastException on
		// first use.
		return (ChooseRacerDialog) (Object) getAppModel();
	}


	/**
	 * logic to display current holder values to GUI components
	 */
	protected void initializeWindow() {
		// set the racer list holder for the racer list panel
		this.racerListPanel.setRacerListHolder( this.myApp().getRacerListHolder() );
		
		// hook up event handlers and listeners
		configureConnections();
	}
	
	/**
	 * Must run after the panel has its racer list holder, since the selection check and the
	 * handlers rely on it.
	 */
	protected void	configureConnections() {
		// scroll a preselected racer into view once the window opens
		if ( ! this.myApp().getRacerListHolder().getSelectionModel().isSelectionEmpty() )
			this.dialogWindow.addWindowListener( new WindowAdapter() {
				@Override
				public void windowOpened( final WindowEvent event ) {
					ChooseRacerDialogWindow.this.racerListPanel.ensureSelectionIsVisible();
				}
			});

		// A double-click in the list accepts and closes, like OK; evaluateExpression returns null
		// as it has no result to give.
		this.racerListPanel.registerListDoubleClickedHandler( new NoArgumentBlock( this, "ListDoubleClickedHandler" ) {
			protected Object evaluateExpression() {
				ChooseRacerDialogWindow.this.myApp().acceptResult();
				
				ChooseRacerDialogWindow.this.requestCloseWindow();
				
				return null;
			}
		});
		
		operationButtonsPanel.okButton.addActionListener( new ActionListener() {
			@Override
			public void	actionPerformed( final ActionEvent event ) {
				// acceptResult runs before closing, while the selection is still current.
				ChooseRacerDialogWindow.this.myApp().acceptResult();
				ChooseRacerDialogWindow.this.requestCloseWindow();
			}
		});
		
		// Closes without acceptResult, so no racer is accepted.
		operationButtonsPanel.cancelButton.addActionListener( new ActionListener() {
			@Override
			public void	actionPerformed( final ActionEvent event ) {
				// cancel everything
				ChooseRacerDialogWindow.this.requestCloseWindow();
			}
		});
	}
	
	
	/**
	 * standalone launcher for trying out the window
	 */
	public static void	main( String[] args ) {
		// Session setup must succeed before the racer list can be read; on failure the program
		// exits with status 0.
		try {
			RaceDataTool.initiateSession();
		} catch ( Exception ex ) {
			System.out.println( "***SESSION INITIATION ERROR: " + ex.getMessage() );
			System.exit( 0 );
		}
		RaceScoringSessionManager.current.closeSplashScreen();
		
		ChooseRacerDialog appModel = new ChooseRacerDialog( RaceScoringSessionManager.current.getRacerList() );
		appModel.openWindow( new ChooseRacerDialogWindow() );
		
		// Printed after openWindow returns, showing the racer chosen, if any.
		System.out.println( "\nSelected " + appModel.getSelectedRacer() );
	}

}
