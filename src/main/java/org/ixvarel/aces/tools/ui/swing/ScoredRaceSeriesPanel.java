/*
 * Swing panel that lists the races of a scored series in a table, shows a race count, and offers
 * add, validate, validate-all and edit-racer buttons. The constructor only builds and places the
 * child components; setModel must be called afterwards to attach a ScoredRaceSeriesModel, which
 * creates the operation actions, binds the table to the model's table holder, builds the popup
 * menu and wires the listeners. Selection changes then toggle the per-race actions, and changes to
 * the number-of-races holder refresh the count label and the Validate All button. Adding and
 * removing races go through the model, and any failure is logged and shown in an error dialog.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.devx.DebugSupport;
import com.valrono.javax.swing.MessageDialog;
import com.valrono.javax.swing.OperationAction;
import com.valrono.mv.ApplicationView;
import com.valrono.mv.ValueChangeEvent;
import com.valrono.mv.ValueChangeListener;
import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.tools.ui.ChooseRaceDialog;
import org.ixvarel.aces.tools.ui.ScoredRaceSeriesModel;

public class ScoredRaceSeriesPanel extends RSTPanel
{

	// Child components
	protected JScrollPane scoredRacesScrollPane;
	protected JLabel scoredRacesListLabel;
	protected JButton editRacersButton;
	protected JButton reconcileRaceCompetitorsButton;
	protected JButton reconcileAllButton;
	protected JLabel numRacesField;
	protected JTable scoredRacesTable;
	protected JButton addRaceDataButton;

	// Other member variables
	protected ScoredRaceSeriesModel model;
	/**
	 * The actions are shared by the buttons, the Series menu and the popup menu, so enabling one
	 * enables it everywhere; all are null until setModel runs initOperationActions.
	 */
	protected OperationAction addRaceAction;
	protected OperationAction removeRaceAction;
	protected OperationAction reconcileRaceCompetitorsAction;
	protected OperationAction reconcileAllRacesAction;
	protected OperationAction editRacerListAction;
	protected OperationAction importRacerListAction;
	
	/**
	 * Built in initializeWindow, so it is null before setModel; SeasonScoringToolWindow appends
	 * report items to it afterwards.
	 */
	protected JPopupMenu scoredRacesPanePopupMenu;


	public ScoredRaceSeriesPanel()
	{
		init();
	}


	//// Initialization ////

	protected void init()
	{
		initSelf();
		initChildComponents();
	}


	protected void initSelf()
	{
		setName( "scoredRaceSeriesPanel" );
		setBorder( BorderFactory.createTitledBorder( "Scored Races" ) );
		setLayout( FramerFactory.current.newLayoutManager() );
	}


	protected void initChildComponents()
	{
		// Only components are created here; the buttons get their actions later in
		// configureConnections, once a model exists.
		initScoredRacesListItems();
		initNumRacesField();
		initAddRaceDataButton();
		initValidateRaceButton();
		initValidateAllButton();
		initEditRacersButton();
	}


	protected void initScoredRacesListItems()
	{
		scoredRacesListLabel = new JLabel();
		scoredRacesListLabel.setName( "scoredRacesListLabel" );
		scoredRacesListLabel.setText( "Scored Races:" );
		FramerFactory.current.installComponent(
			scoredRacesListLabel, this, 1,
			136,
			0, 0, 1365, 315 );

		scoredRacesScrollPane = new JScrollPane();
		scoredRacesScrollPane.setName( "scoredRacesScrollPane" );
		FramerFactory.current.installComponent(
			scoredRacesScrollPane, this, 1,
			170,
			0, 360, 1440, 465 );

		scoredRacesTable = new JTable();
		scoredRacesTable.setName( "scoredRacesTable" );
		// The table keeps Swing's default empty model until initializeWindow replaces both its
		// data and selection models.
		scoredRacesScrollPane.setViewportView( scoredRacesTable );
	}


	protected void initNumRacesField()
	{
		numRacesField = new JLabel();
		numRacesField.setName( "numRacesField" );
		// Placeholder text, replaced by updateRaceSeriesItems as soon as a model is attached.
		numRacesField.setText( "Number of races: <nn>" );
		FramerFactory.current.installComponent(
				numRacesField, this, 1,
				130,
				0, 315, 2295, 0 );
	}


	protected void initAddRaceDataButton()
	{
		addRaceDataButton = new JButton();
		addRaceDataButton.setName( "addRaceDataButton" );
		addRaceDataButton.setText( "Add..." );
		addRaceDataButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		FramerFactory.current.installComponent(
			addRaceDataButton, this, 1,
			40,
			825, 360,
			9, 315 );
	}


	protected void initValidateRaceButton()
	{
		reconcileRaceCompetitorsButton = new JButton();
		reconcileRaceCompetitorsButton.setName( "reconcileRaceCompetitorsAction" );
		reconcileRaceCompetitorsButton.setText( "Validate" );
		reconcileRaceCompetitorsButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		FramerFactory.current.installComponent(
			reconcileRaceCompetitorsButton, this, 1,
			40,
			825, 825,
			0, 315 );
	}


	protected void initValidateAllButton()
	{
		reconcileAllButton = new JButton();
		reconcileAllButton.setName( "reconcileAllButton" );
		reconcileAllButton.setText( "Validate All" );
		reconcileAllButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		FramerFactory.current.installComponent(
			reconcileAllButton, this, 1,
			34,
			1200, 315,
			0, 465 );
	}


	protected void initEditRacersButton()
	{
		editRacersButton = new JButton();
		editRacersButton.setName( "editRacersButton" );
		editRacersButton.setText( "Edit Racer List" );
		editRacersButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		FramerFactory.current.installComponent(
			editRacersButton, this, 1,
			34, 1590, 315, 0, 0 );
	}


	//// Accessing application model ////

	protected ScoredRaceSeriesModel myApp()
	{
		// Returns null until setModel is called, so any method that reads through it before then
		// fails with a NullPointerException.
		return model;
	}


	protected void setModel( ScoredRaceSeriesModel model )
	{
		// The field is assigned before initializeWindow because every step there reads the model
		// through myApp.
		this.model = model;
		initializeWindow();
	}
	

	//// Implementations ////
	
	public JPopupMenu getScoredRacesPanePopupMenu()
	{
		return scoredRacesPanePopupMenu;
	}

	protected void initializeWindow()
	{
		// Actions must exist first: updateSelectedRaceOperations, the popup builder and
		// configureConnections all dereference them.
		initOperationActions();
		// The table and the model's table holder share one data model and one selection model, and
		// configureConnections listens on that same selection model.
		scoredRacesTable.setModel( myApp().getRaceSeriesTableHolder().getDataModel() );
		scoredRacesTable.setSelectionModel( myApp().getRaceSeriesTableHolder().getSelectionModel() );
		myToolServices().installNoDirectEditLAF( scoredRacesTable );
		updateRaceSeriesItems();
		updateSelectedRaceOperations();
		// Built after the actions and before configureConnections, which registers this popup on
		// the table.
		scoredRacesPanePopupMenu = buildScoredRacesPanePopupMenu();

		configureConnections();
	}


	protected void initOperationActions()
	{
		// The main window is captured once, when the model is set, and reused later by the
		// reconcile listeners and as the view for the import action.
		final Window frameWindow = getMainWindow();
		final ScoredRaceSeriesPanel mySelf = this;

		addRaceAction = new OperationAction( "Add race...", "Add a race to the list of scored races",
			new ActionListener()
			{
				public void actionPerformed( ActionEvent ev )
				{
					mySelf.addRaceData();
				}
			} );

		removeRaceAction = new OperationAction( "Remove", "Remove the selected race from the list of scored races",
			new ActionListener()
			{
				public void actionPerformed( ActionEvent ev )
				{
					mySelf.removeRace();
				}
			} );

		reconcileRaceCompetitorsAction = myToolServices().constructReconcileRaceCompetitorsAction(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent ev )
				{
					myToolServices().reconcileRaceResult( myApp().getSelectedRaceResult(), frameWindow );
				}
			} );

		reconcileAllRacesAction = new OperationAction( "Reconcile All", "Reconcile the competitors in all scored races against the registered racers list",
			new ActionListener()
			{
				public void actionPerformed( ActionEvent ev )
				{
					myToolServices().reconcileAllSeriesRaces( myApp().getRaceSeries(), true, frameWindow );
				}
			} );

		editRacerListAction = myToolServices().constructLaunchRacerListEditorAction();
		// The cast throws ClassCastException if the main window is not an ApplicationView.
		importRacerListAction = myToolServices().constructImportRacerListAction( (ApplicationView) frameWindow );

	}


	/**
	 * Callable only after setModel, since it appends the action fields. Client actions come first
	 * and get a separator only when the array is non-null, so an empty array yields a lone leading
	 * separator while null starts the menu directly with the add action.
	 */
	public JMenu buildSeriesMenu( OperationAction[] clientActions )
	{
		JMenu aMenu = new JMenu( "Series" );
		aMenu.setToolTipText( "Scored race series operations" );

		if ( clientActions != null )
		{
			for ( int i = 0 ; i < clientActions.length; i++ )
			{
				clientActions[i].appendTo( aMenu );
			}
			aMenu.addSeparator();
		}

		addRaceAction.appendTo( aMenu );
		removeRaceAction.appendTo( aMenu );
		reconcileRaceCompetitorsAction.appendTo( aMenu );
		reconcileAllRacesAction.appendTo( aMenu );
		aMenu.addSeparator();
		importRacerListAction.appendTo( aMenu );
		editRacerListAction.appendTo( aMenu );

		return aMenu;
	}


	/**
	 * Same order as the Series menu but without the import item and without client actions.
	 */
	protected JPopupMenu buildScoredRacesPanePopupMenu()
	{
		JPopupMenu aMenu = new JPopupMenu();

		addRaceAction.appendTo( aMenu );
		removeRaceAction.appendTo( aMenu );
		reconcileRaceCompetitorsAction.appendTo( aMenu );
		reconcileAllRacesAction.appendTo( aMenu );
		aMenu.addSeparator();
		editRacerListAction.appendTo( aMenu );

		return aMenu;
	}


	protected void configureConnections()
	{
		// Uses the popup just built in initializeWindow; a null popup here would mean the order of
		// steps was changed.
		myToolServices().registerPanePopupHandler( scoredRacesTable, scoredRacesPanePopupMenu );

		myApp().getRaceSeriesTableHolder().getSelectionModel().addListSelectionListener(
			new ListSelectionListener()
			{
				public void valueChanged( ListSelectionEvent event )
				{
					updateSelectedRaceOperations();
				} } );

		String label = addRaceDataButton.getText();  // Keep the button's own label instead of the action's
		// setAction reconfigures the button from the action, so the label read just above is
		// written back afterwards.
		addRaceDataButton.setAction( addRaceAction );
		addRaceDataButton.setText( label );
		// These buttons keep no saved label, so their text follows the action's setup rather than
		// the text set in their init methods.
		reconcileRaceCompetitorsButton.setAction( reconcileRaceCompetitorsAction );
		reconcileAllButton.setAction( reconcileAllRacesAction );
		editRacersButton.setAction( editRacerListAction );
		
		// Keeps the count label and Validate All button in step with races added or removed
		// through the model.
		myApp().getNumberOfRacesHolder().addChangeListener(
			new ValueChangeListener()
			{
				public void valueChanged( ValueChangeEvent event )
				{
					updateRaceSeriesItems();
				} } );
	}


	/**
	 * Only the add and reconcile-all actions are toggled; remove and per-race reconcile stay
	 * governed by the current selection.
	 */
	public void enableEventOperations( boolean enabled )
	{
		addRaceAction.setEnabled( enabled );
		reconcileAllRacesAction.setEnabled( enabled );
	}


	//// GUI Items setup and manipulation ////

	protected void updateSelectedRaceOperations()
	{
		// A null selected result counts as no selection, which disables both per-race actions.
		boolean hasRaceSelection = ( myApp().getSelectedRaceResult() != null );

		removeRaceAction.setEnabled( hasRaceSelection );
		reconcileRaceCompetitorsAction.setEnabled( hasRaceSelection );
	}


	protected void updateRaceSeriesItems()
	{
		int nRaces = myApp().getNumberOfRacesHolder().getValue();
		numRacesField.setText( "Number of races: " + nRaces );
		// Zero races disables the button; for example 3 races shows "Number of races: 3" and
		// leaves it enabled.
		reconcileAllButton.setEnabled( nRaces > 0 );
	}


	protected void addRaceData()
	{
		RaceSeries candidateRaces = myApp().getCandidateRaceAdditions();
		// With no candidates the chooser dialog is never opened; a warning is shown instead.
		if ( candidateRaces.size() == 0 )
		{
			MessageDialog.displayWarning(
					"No Additional Races Available",
					"There are no completed races on the schedule which can be added to the scoring series at this time.",
					getMainWindow() );
			return;
		}
		
		RaceIdentifier selectedRace = ChooseRaceDialog.openOn( candidateRaces, getMainWindow() );
		// A null choice ends the operation without touching the model.
		if ( selectedRace == null )
		{
			return;
		}
		
		try
		{
			// Both the checked I/O exception and any runtime exception get the same report, so a
			// failure ends in an error dialog rather than escaping the action listener.
			myApp().addRace( selectedRace );
		}
		catch ( RaceDataIOException ex )
		{
			reportAddRaceFailure( ex );
		}
		catch ( RuntimeException ex )
		{
			reportAddRaceFailure( ex );
		}
	}

	protected void removeRace()
	{
		// Nothing happens without a selection, even if the action was reached while still enabled.
		RaceIdentifier selectedRace = myApp().getSelectedRace();
		if ( selectedRace == null )
		{
			return;
		}

		String msg = "Are you sure you want to remove " + selectedRace.toDescriptionString()
			+ " from the races being scored?";

		// Declining the confirmation leaves the series unchanged.
		if ( !MessageDialog.confirm( msg, getMainWindow() ) )
		{
			return;
		}

		try
		{
			myApp().removeRace( selectedRace );
		}
		catch ( RaceDataIOException ex )
		{
			reportRemoveRaceFailure( ex );
		}
		catch ( RuntimeException ex )
		{
			reportRemoveRaceFailure( ex );
		}
	}


	protected void reportAddRaceFailure( Exception ex )
	{
		// The message and stack go to the debug output before the user sees the dialog.
		DebugSupport.current().dump( "***ERROR ADDING RACE: " + ex.getMessage() );
		DebugSupport.current().dumpStack( ex );

		MessageDialog.displayError( "Add Race Failed",
			"Unable to load race result data: " + ex.getMessage(), getMainWindow() );
	}


	protected void reportRemoveRaceFailure( Exception ex )
	{
		DebugSupport.current().dump( "***ERROR REMOVING RACE: " + ex.getMessage() );
		DebugSupport.current().dumpStack( ex );

		MessageDialog.displayError( "REmove Race Failed",
			"Unable to remove race: " + ex.getMessage(), getMainWindow() );
	}
}
