/*
 * Builds a Swing dialog for editing one race identifier and runs its OK/Cancel flow against an
 * EditRaceIdentifierDialog app model. Child components are built first: a RaceIdentifierPanel and
 * a button panel. initializeWindow then binds the panel to the model's race identifier model and
 * wires the buttons. OK asks the model to validate and accept the edits, and it closes the dialog
 * only when acceptChanges reports success. Cancel closes the dialog without saving anything. A
 * main method opens the dialog over an empty series so it can be tried on its own.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.devx.DebugSupport;
import com.valrono.javax.swing.MessageDialog;
import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.ixvarel.aces.racedata.models.RaceClassType;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.SeasonConfiguration;
import org.ixvarel.aces.racedata.models.WorldCupPointsType;
import org.ixvarel.aces.tools.foundation.models.RaceScoringSessionManager;
import org.ixvarel.aces.tools.foundation.processors.ValidationResult;
import org.ixvarel.aces.tools.foundation.swing.UserConfirmationValidationResolver;
import org.ixvarel.aces.tools.ui.EditRaceIdentifierDialog;
import org.ixvarel.aces.tools.ui.RaceDataTool;

public class EditRaceIdentifierDialogWindow extends RSTDialogWindow 
{
	public static final float DEFAULT_WIDTH_TWIPS = 6225.0f;
	public static final float DEFAULT_HEIGHT_TWIPS = 3360.0f;
	
	/**
	 * Created in initRaceIdentifierPanel and stays null until then; initializeWindow dereferences
	 * it, so initializeWindow must run after the child components exist.
	 */
	protected RaceIdentifierPanel raceIdentifierPanel;
	protected OKCancelButtonsPanel operationButtonsPanel;
	
	
	public EditRaceIdentifierDialogWindow()
	{
	    super();
	}

	public EditRaceIdentifierDialogWindow(Dialog owner)
	{
	    super(owner);
	}

	public EditRaceIdentifierDialogWindow(Frame owner)
	{
	    super(owner);
	}


	@Override
    protected void initMainWindow() 
	{
		super.initMainWindow();
		this.dialogWindow.setTitle("Edit Race");
		this.setDefaultWindowSize();
	}
	
	@Override
	protected void initContentPanel()
	{
		super.initContentPanel();
		this.contentPanel.setLayout(FramerFactory.current.newLayoutManager());
	}

	/**
	 * The race identifier panel is built before the button panel, so both already exist when
	 * initializeWindow binds the model and adds the listeners.
	 */
	@Override
	protected void initChildComponents() 
	{
		this.initRaceIdentifierPanel();
		this.initOperationButtonsPanel();
	}
	

	protected void initRaceIdentifierPanel()
	{
	    this.raceIdentifierPanel = new RaceIdentifierPanel();
	    this.raceIdentifierPanel.init();
        
        FramerFactory.current.installComponent(
            this.raceIdentifierPanel, 
            this.contentPanel, 
            1, 
            170, 
            0.0f, 0.0f, 0.0f, 510.0f);
	}
	
	protected void initOperationButtonsPanel()
	{
	    this.operationButtonsPanel = new OKCancelButtonsPanel();
		this.operationButtonsPanel.setName("operationButtonsPanel");
        FramerFactory.current.installComponent(
            this.operationButtonsPanel, 
            this.contentPanel, 
            this.operationButtonsPanel.bottomCenterFramingSpec());	    
	}
	
	public void setDefaultWindowSize()
	{
		FramerFactory.current.setWindowSize(this, 
			1,
			136,
			2385.0f, 1740.0f,
			DEFAULT_WIDTH_TWIPS, DEFAULT_HEIGHT_TWIPS);
	}

	/**
	 * The cast fails with ClassCastException if the window was opened by an app model of any other
	 * type.
	 */
	protected EditRaceIdentifierDialog myApp()
	{
		return (EditRaceIdentifierDialog)this.getAppModel();
	}
	
    /**
     * Takes the title from the model, which replaces the fixed "Edit Race" title set in
     * initMainWindow. Each call also runs configureConnections, so calling this twice would attach
     * a second listener to each button.
     */
    protected void initializeWindow() 
	{
        this.dialogWindow.setTitle(this.myApp().getTitle());
        this.raceIdentifierPanel.setModel(this.myApp().getRaceIdentifierModel());
        
        this.configureConnections();
	}

	
	protected void configureConnections()
	{
	    this.operationButtonsPanel.okButton.addActionListener(new ActionListener() 
		{
			@Override
            public void actionPerformed(ActionEvent event) 
			{
				if (EditRaceIdentifierDialogWindow.this.acceptChanges())
					EditRaceIdentifierDialogWindow.this.requestCloseWindow();
			}
		});
	    this.operationButtonsPanel.cancelButton.addActionListener(new ActionListener() 
		{
			@Override
            public void actionPerformed(ActionEvent event) 
			{
			    EditRaceIdentifierDialogWindow.this.requestCloseWindow();
			}
		});
	}
	
	/**
	 * Returns true when the dialog may close. With no pending changes it returns true at once, so
	 * OK acts like Cancel and nothing is validated or saved.
	 */
	protected boolean acceptChanges() 
	{
		if (!this.myApp().hasChanges())
			return true;
		
        UserConfirmationValidationResolver validationResolver = this.myToolServices().constructUserConfirmationValidationResolver(this.dialogWindow);
		
		ValidationResult validationResult = this.myApp().validateChanges(validationResolver);
		if (validationResult.failed())
		{
			// A warning is shown only when the resolver counted no denials; after any denial the
			// user gets no further dialog, and the window stays open either way.
			if (validationResolver.numberOfDenials == 0)
			{
				MessageDialog.displayWarning("Invalid Race Identifier", 
								             validationResult.getMessage(), 
											 this.dialogWindow);
			}

			return false;
		}
		else
		{
			try
			{
				this.myApp().acceptChanges();
				return true;  // successfully validated properties
			}
			catch (RuntimeException ex)
			{
				DebugSupport.current().dumpStack(ex);
				MessageDialog.displayError("Error Saving Changes", 
								           "Unable to save race identifier changes: " + ex.getMessage(),
								           this.dialogWindow);
				return false;
			}
		}
	}


    
    
    /**
     * A session must be started before any season configuration is read. If it fails, the process
     * prints the message and exits before any window appears.
     */
    public static void main(String[] args)
    {
        try { RaceDataTool.initiateSession(); } 
        catch (Exception ex)
        {
            System.out.println("***SESSION INITIATION ERROR: " + ex.getMessage());
            System.exit(0);
        }
        
        RaceScoringSessionManager.current.closeSplashScreen();
        
        SeasonConfiguration seasonConfig = SeasonConfiguration.getCurrentSeasonConfig();
        
        RaceSeries dummyRaceSeries = RaceSeries.createEmptySeries("Fake Race Series", seasonConfig.getSeason(), 
                                                                  seasonConfig.getRaceClassClass(RaceClassType.us_masters), WorldCupPointsType.DEFAULT);

        // The dialog edits a new, empty series of the us_masters race class, and the two null
        // arguments are passed through unchanged. The result is printed after openWindow returns.
        EditRaceIdentifierDialog appModel = new EditRaceIdentifierDialog(dummyRaceSeries.getSeason(), null, dummyRaceSeries, null);
        appModel.openWindow(new EditRaceIdentifierDialogWindow());
        System.out.println("GOT RESULT: " + appModel.getNewRaceIdentifier());
    }
    
    
}
