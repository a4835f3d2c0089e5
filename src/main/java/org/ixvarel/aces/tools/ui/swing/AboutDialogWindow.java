/*
 * Shows a modal About dialog containing the session's splash-screen image and an OK button.
 * openFor or main construct the window, initializeWindow builds the components through init and
 * swaps the placeholder label text for the image, and configureConnections wires OK to close it.
 * The image is loaded lazily from the session manager and cached in a static field shared by every
 * instance.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.mv.ApplicationView;
import com.valrono.mv.swing.JDialogApplicationView;
import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import org.ixvarel.aces.tools.foundation.models.RaceScoringSessionManager;
import org.ixvarel.aces.tools.ui.RaceDataDialog;
import org.ixvarel.aces.tools.ui.RaceDataTool;

/**
 * A Window for displaying an About alert for the application.
 */
public class AboutDialogWindow extends JDialogApplicationView {
	/**
	 * Cache filled on the first getSplashScreenImage call, then reused by later dialogs.
	 */
	protected static ImageIcon splashScreenImage = null;		/// from resources of the session manager
	/**
	 * Stays null unless a constructor receives an ApplicationView.
	 */
	protected  String clientToolName = null;
	
	/*
	 * swing components
	 */
	protected AboutDialogWindow		dialogWindow = this;
	protected JLabel	aboutImage = new JLabel();
	protected JButton	okButton = new JButton();
	
	
	/**
	 * Opens a AboutDialogWindow for the application specified
	 * @param aView the ApplicationView used as 'parent'
	 */
	public static void	openFor( ApplicationView aView ) {
		// Build first, then show; because initMainWindow makes the dialog modal, setVisible(true)
		// does not return until it is closed.
		AboutDialogWindow dialogWindow = new AboutDialogWindow( aView );
		
		dialogWindow.initializeWindow();
		dialogWindow.setVisible( true );
	}
	
	
	/** Creates new AboutDialogWindow */
	public	AboutDialogWindow() {
		super();
	}
	
	public	AboutDialogWindow( Dialog owner) {
		super( owner );
	}
	
	public	AboutDialogWindow( ApplicationView clientView ) {
		// Casts the view's main window to Frame, so a main window of any other type throws
		// ClassCastException.
		super( (Frame) clientView.getMainWindow() );
		this.clientToolName = myToolServices().getToolDisplayName( clientView );
	}
	
	public 	AboutDialogWindow( Frame clientWindow ) {
		super( clientWindow );
		// The tool name is set only when the frame is also an ApplicationView.
		if ( clientWindow instanceof ApplicationView )
			this.clientToolName = myToolServices().getToolDisplayName( (ApplicationView)clientWindow );
	}

	
	/**
	 * Builds Swing Widget pseudo tree
	 */
	public void init() {
		initMainWindow();
		initChildComponents();
	}
	
	
	protected void	initMainWindow() {
		setName( "dialogWindow" );
		setModal( true );
		setResizable( false );
		setTitle( "About Masters Race Scoring" );
		setDefaultWindowSize();
		getContentPane().setLayout( FramerFactory.current.newLayoutManager() );
	}
	
		
	public void initChildComponents() {
		initAboutImage();
		initOkButton();
	}
	
	
	public void initAboutImage() {
		aboutImage.setName("aboutImage");

		aboutImage.setText("<about Masters Race Scoring>");
		aboutImage.setBorder( BorderFactory.createEmptyBorder() );
		
		FramerFactory.current.installComponent( aboutImage, dialogWindow.getContentPane(), 3, 136, 13, 13, 330, 255 );
	}
		
	
	public void initOkButton() {
		okButton.setName("okButton");
		okButton.setText("OK");
		okButton.setMargin( new Insets(0, 0, 0, 0) );
		FramerFactory.current.installComponent( okButton, dialogWindow.getContentPane(), 1, 66, 0.5f, 315, 825, 200 );
	}
	


	public void setDefaultWindowSize() {
		FramerFactory.current.setWindowSize( this, 1, 136, 1245, 720, 5445, 5205 );
	}
	
	
	protected RaceScoringSessionManager mySessionManager() {
		return RaceScoringSessionManager.current;
	}
	
	protected	ToolUIServices	myToolServices() {
		return	ToolUIServices.current;
	}
	
	protected ImageIcon	getSplashScreenImage() {
		if ( splashScreenImage == null )
			splashScreenImage = (ImageIcon) mySessionManager().getSessionResource( "SplashScreenFile" );
		return	splashScreenImage;
	}
		
	
	/* **************************************************************************************
	 * APPLICATION-SPECIFIC METHODS, BEYOND THE MVC-MODEL-BINDING-SPEC GENERATED METHODS...
	 */
	protected void initializeWindow() {
		init();
		
		// With checkName false the branch below never runs, so the title stays as initMainWindow
		// set it.
		boolean	checkName = false;
		
		if ( checkName && this.clientToolName != null )
			dialogWindow.setTitle( "About " + this.clientToolName );

		// Clears the placeholder text so the label shows only the icon.
		aboutImage.setText(null);
		aboutImage.setIcon( getSplashScreenImage() );
		
		configureConnections();
	}
	
	/**
	 * hook up any additional event->method mappings.
	 */
	protected void configureConnections() {
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// When there is no app model, the dialog disposes itself directly.
				if ( getAppModel() != null )		// opened through an app model
					requestCloseWindow();
				else
					dialogWindow.dispose();
			}
		});
	}
	

	
	/**
	 * standalone launcher for trying out the window
	 */
	public static void main( String[] args ) {
		try {
			// A session must exist before the splash image can be fetched; on failure the message
			// is printed and the program exits with status 0.
			RaceDataTool.initiateSession();
		} catch ( Exception ex ) {
			System.out.println( "***SESSION INITIATION ERROR: " + ex.getMessage() );
			System.exit( 0 );
		}
		RaceScoringSessionManager.current.closeSplashScreen();
		
		RaceDataDialog appModel = new RaceDataDialog();
		// Uses the no-argument constructor, so clientToolName stays null.
		appModel.openWindow( new AboutDialogWindow() );
	}


}
