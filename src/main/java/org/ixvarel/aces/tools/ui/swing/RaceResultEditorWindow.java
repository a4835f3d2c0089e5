/*
 * Builds a Swing frame for editing a race's competitor results: a RaceSpecificationPanel at the
 * top, a results table with edit, add and remove buttons, and a Save button. The overridden init
 * hooks of RSTFrameWindow only create and place components. initializeWindow then uses the
 * RaceResultEditor app model to read the run count, create the OperationActions, bind the panel
 * and the table to the app's models, build the table's popup menu and wire listeners, in that
 * order. The run count picks either a single "edit result" action or separate run 1 and run 2
 * actions, and every later method branches on the same nRuns test. Selection changes recompute
 * which result actions are enabled, and changes in either of two change holders recompute Save.
 * Each edit opens a dialog through the tool services and hands any non-null outcome to the app,
 * which owns the data.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.swing.MessageDialog;
import com.valrono.javax.swing.OperationAction;
import com.valrono.mv.ValueChangeEvent;
import com.valrono.mv.ValueChangeListener;
import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.models.CompetitorResultValue;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceEntryResult2Run;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.tools.ui.ChooseRacerDialog;
import org.ixvarel.aces.tools.ui.RaceResultEditor;

public class RaceResultEditorWindow extends RSTFrameWindow
{
    public static final float DEFAULT_WIDTH_TWIPS = 8715.0F;
    public static final float DEFAULT_HEIGHT_TWIPS = 8220.0F;

    /**
     * Set from the app in initializeWindow. The value 1 selects the single-result action, and any
     * other value, including the default 0 before initializeWindow runs, selects the two-run
     * actions.
     */
    int nRuns;

    protected RaceSpecificationPanel raceSpecificationPanel;
    protected JPanel competitorResultsPanel;
        protected JLabel competitorResultsLabel;
        protected JScrollPane competitorResultsScrollPane;
            protected JTable competitorResultsTablePane;
        protected JButton editNameButton;
        protected JButton editClassButton;
        protected JButton editRun1Button;
        protected JButton editRun2Button;
        protected JButton addRacerButton;
        protected JButton removeRacerButton;
    protected JButton saveButton;

    /**
     * Built by buildCompetitorResultsPanePopupMenu and then registered against the results table
     * in configureConnections, so it has to exist before configureConnections runs.
     */
    protected JPopupMenu competitorResultsPanePopupMenu;

    /**
     * Created in initOperationActions. Only the actions that match nRuns are ever non-null:
     * editRacerResultAction when nRuns is 1, editRun1Action and editRun2Action otherwise. Buttons
     * take them through setAction, so Swing keeps each button's enabled state in step with its
     * action.
     */
    protected OperationAction editClassAction;
    protected OperationAction editNameAction;
    protected OperationAction editRun1Action;
    protected OperationAction editRun2Action;
    protected OperationAction editRacerResultAction;
    protected OperationAction addRacerAction;
    protected OperationAction removeRacerAction;

    /**
     * Does no work of its own; the superclass's no-argument constructor runs implicitly.
     */
    public RaceResultEditorWindow()
    {

    }

    public RaceResultEditorWindow( String title )
    {
        super(title);
    }

    /**
     * The window title is fixed here after the superclass set-up has run, and then the default
     * size from setDefaultWindowSize is applied.
     */
    @Override
    protected void initMainWindow()
    {
        super.initMainWindow();

        frameWindow.setTitle("Race Result Editor");

        setDefaultWindowSize();
    }

    @Override
    protected void initContentPanel()
    {
        super.initContentPanel();

        // The content panel gets the FramerFactory layout manager before initChildComponents
        // installs anything into it.
        contentPanel.setLayout( FramerFactory.current.newLayoutManager() );
    }

    /**
     * Builds the specification panel, the results area and the Save button. None of them is bound
     * to data until initializeWindow runs.
     */
    @Override
    protected void initChildComponents()
    {
        initRaceSpecificationPanel();
        initCompetitorResultsPanel();
        initSaveButton();
    }

    protected void initRaceSpecificationPanel()
    {
        raceSpecificationPanel = new RaceSpecificationPanel();
        FramerFactory.current.installComponent( raceSpecificationPanel, contentPanel, 1, 168,
                                      0.f, 0.f,
                                      0.f, 2900.f);
    }

    protected void initCompetitorResultsPanel()
    {
        competitorResultsPanel = new JPanel();
        competitorResultsPanel.setName("competitorResultsPanel");
        FramerFactory.current.installComponent( competitorResultsPanel, contentPanel, 1, 170,
                                      0.f, 2900.f,
                                      0.f, 510.f );
        competitorResultsPanel.setLayout( FramerFactory.current.newLayoutManager() );

        competitorResultsLabel = new JLabel();
        competitorResultsLabel.setName("competitorResultsLabel");
        competitorResultsLabel.setText("Competitor Results:");
        FramerFactory.current.installComponent( competitorResultsLabel, competitorResultsPanel, 1, 136,
                                      0.f, 0.f,
                                      1800.f, 315.f);

        competitorResultsScrollPane = new JScrollPane();
        competitorResultsScrollPane.setName("competitorResultsScrollPane");
        FramerFactory.current.installComponent( competitorResultsScrollPane, competitorResultsPanel, 1, 170,
                                      0.f, 450.f,
                                      1380.f, 30.f);
        competitorResultsTablePane = new JTable();
        competitorResultsTablePane.setName("competitorResultsTablePane");
        // The table sits in the scroll pane's viewport. Its data and selection models are only
        // supplied in initializeWindow.
        competitorResultsScrollPane.setViewportView(competitorResultsTablePane);

        editClassButton = new JButton();
        editClassButton.setMargin( new Insets(0, 0, 0, 0) );
        editClassButton.setName("editClassButton");
        editClassButton.setText("Edit class...");
        FramerFactory.current.installComponent( editClassButton, competitorResultsPanel, 1, 40,
                                      1125.f, 450.f,
                                      0.f, 315.f);

        editNameButton = new JButton();
        editNameButton.setMargin( new Insets(0, 0, 0, 0) );
        editNameButton.setName("editNameButton");
        editNameButton.setText("Edit name...");
        FramerFactory.current.installComponent( editNameButton, competitorResultsPanel, 1, 40,
                                      1125.f, 900.f,
                                      0.f, 315.f);

        editRun1Button = new JButton();
        editRun1Button.setMargin( new Insets(0, 0, 0, 0) );
        editRun1Button.setName("editRun1Button");
        editRun1Button.setText("Edit result...");
        FramerFactory.current.installComponent( editRun1Button, competitorResultsPanel, 1, 40,
                                      1125.f, 1350.f,
                                      0.f, 315.f);

        // Used only in two-run races. In configureConnections it is hidden when nRuns is 1.
        editRun2Button = new JButton();
        editRun2Button.setMargin( new Insets(0, 0, 0, 0) );
        editRun2Button.setName("editRun2Button");
        editRun2Button.setText("Edit result...");
        FramerFactory.current.installComponent( editRun2Button, competitorResultsPanel, 1, 40,
                                      1125.f, 1800.f,
                                      0.f, 315.f);

        addRacerButton = new JButton();
        addRacerButton.setMargin( new Insets(0, 0, 0, 0) );
        addRacerButton.setName("addRacerButton");
        addRacerButton.setText("Add racer...");
        FramerFactory.current.installComponent( addRacerButton, competitorResultsPanel, 1, 34,
                                      1125.f, 315.f,
                                      0.f, 450.f);

        removeRacerButton = new JButton();
        removeRacerButton.setMargin( new Insets(0, 0, 0, 0) );
        removeRacerButton.setName("removeRacerButton");
        removeRacerButton.setText("Remove racer");
        FramerFactory.current.installComponent( removeRacerButton, competitorResultsPanel, 1, 34,
                                      1125.f, 315.f,
                                      0.f, 0.f);
    }

    protected void initSaveButton()
    {
        saveButton = new JButton();
        saveButton.setMargin( new Insets(0, 0, 0, 0) );
        saveButton.setName("saveButton");
        saveButton.setText("Save");
        FramerFactory.current.installComponent( saveButton, contentPanel, 1, 66,
                                      0.5f, 315.f,
                                      825.f, 0.f);
    }

    /**
     * Sizes the window from the two DEFAULT_*_TWIPS constants.
     */
    public void setDefaultWindowSize()
    {
        FramerFactory.current.setWindowSize( this, 1, 136,
                                             1185.f, 915.f,
                                             DEFAULT_WIDTH_TWIPS, DEFAULT_HEIGHT_TWIPS);
    }

    /**
     * Casts the generic app model, so this window only works when its app model is a
     * RaceResultEditor; any other type throws ClassCastException on first use.
     */
    protected RaceResultEditor myApp()
    { return (RaceResultEditor)getAppModel(); }

    /**
     * The order matters. nRuns must be set before initOperationActions, because its branch decides
     * which actions exist. The actions must exist before updateResultOperationButtons and the
     * popup builder dereference them. The popup must exist before configureConnections registers
     * it.
     */
    protected void initializeWindow()
    {
        nRuns = myApp().getNumberOfRuns();
        initOperationActions();

        raceSpecificationPanel.setModel( myApp().getRaceSpecificationModel() );
        // The race class selector is disabled right after its model is installed, so the class
        // cannot be changed from the specification panel in this window.
        raceSpecificationPanel.raceClassesComboBox.setEnabled(false);

        competitorResultsTablePane.setModel( myApp().getRaceResultTableHolder().getDataModel() );
        // The selection model comes from the app's table holder. configureConnections later gets
        // this same object through getSelectionModel and listens on it.
        competitorResultsTablePane.setSelectionModel( myApp().getRaceResultTableHolder().getSelectionModel() );
        myToolServices().installNoDirectEditLAF(competitorResultsTablePane);

        // Enablement is computed once here because no listener is attached yet. From then on, the
        // listeners added in configureConnections keep it current.
        updateResultOperationButtons();
        updateSaveButton();

        competitorResultsPanePopupMenu = buildCompetitorResultsPanePopupMenu();

        configureConnections();
    }

    /**
     * Each action wraps an anonymous ActionListener that only forwards to the matching edit
     * method. The run-specific actions are created in just one of the two branches, depending on
     * nRuns.
     */
    protected void initOperationActions()
    {
        editClassAction = new OperationAction( "Edit Class...", "Change the racer's class (gender or age)",
                                               new ActionListener()
                                               {
                                                   @Override
                                                   public void actionPerformed( ActionEvent ev )
                                                   { editRacerClass(); }
                                               } );

        editNameAction = new OperationAction( "Edit Name...", "Change the racer's name",
                                               new ActionListener()
                                               {
                                                   @Override
                                                   public void actionPerformed( ActionEvent ev )
                                                   { editRacerName(); }
                                               } );

        if( nRuns == 1 )
        {
            editRacerResultAction = new OperationAction( "Edit Time...", "Change the racer's result",
                                                   new ActionListener()
                                                   {
                                                       @Override
                                                       public void actionPerformed( ActionEvent ev )
                                                       { editRacerResult(); }
                                                   } );
        }
        else
        {
            editRun1Action = new OperationAction( "Edit run 1...", "Change the racer's first-run result",
                                                   new ActionListener()
                                                   {
                                                       @Override
                                                       public void actionPerformed( ActionEvent ev )
                                                       { editRacerRun1(); }
                                                   } );

            editRun2Action = new OperationAction( "Edit run 2...", "Change the racer's second-run result",
                                                   new ActionListener()
                                                   {
                                                       @Override
                                                       public void actionPerformed( ActionEvent ev )
                                                       { editRacerRun2(); }
                                                   } );
        }

        addRacerAction = new OperationAction( "Add racer...", "Add a racer result",
                                               new ActionListener()
                                               {
                                                   @Override
                                                   public void actionPerformed( ActionEvent ev )
                                                   { addRacerResult(); }
                                               } );

        removeRacerAction = new OperationAction( "Remove racer", "Remove the selected racer's result",
                                                 new ActionListener()
                                                 {
                                                     @Override
                                                     public void actionPerformed( ActionEvent ev )
                                                     { removeRacerResult(); }
                                                 } );
    }

    /**
     * The menu holds class, name, then the single result action or both run actions, a separator
     * and remove. addRacerAction is left out, so adding a racer is only reachable from its button.
     */
    protected JPopupMenu buildCompetitorResultsPanePopupMenu()
    {
        JPopupMenu aMenu = new JPopupMenu();

        editClassAction.appendTo(aMenu);
        editNameAction.appendTo(aMenu);
        if( nRuns == 1 )
        {
            editRacerResultAction.appendTo(aMenu);
        }
        else
        {
            editRun1Action.appendTo(aMenu);
            editRun2Action.appendTo(aMenu);
        }

        aMenu.addSeparator();

        removeRacerAction.appendTo(aMenu);

        return aMenu;
    }

    /**
     * The selection listener keeps the per-result actions in line with the table selection. Both
     * change holders trigger updateSaveButton, so Save follows unsaved changes in the race
     * specification and in the results.
     */
    protected void configureConnections()
    {
        myToolServices().registerPanePopupHandler(competitorResultsTablePane, competitorResultsPanePopupMenu);
        competitorResultsTablePane.getSelectionModel().addListSelectionListener
        (
            new ListSelectionListener()
            {
                @Override
                public void valueChanged(ListSelectionEvent event)
                {
                    updateResultOperationButtons();
                }
            }

        );

        editClassButton.setAction(editClassAction);
        editNameButton.setAction(editNameAction);
        // With one run, the first run button takes the single-result action and the second run
        // button is hidden. Otherwise each run button gets its own run action.
        if( nRuns == 1 )
        {
            editRun1Button.setAction(editRacerResultAction);
            editRun2Button.setVisible(false);
        }
        else
        {
            editRun1Button.setAction(editRun1Action);
            editRun2Button.setAction(editRun2Action);
        }
        addRacerButton.setAction(addRacerAction);
        removeRacerButton.setAction(removeRacerAction);

        saveButton.addActionListener
        (
            new ActionListener()
            {
                @Override
                public void actionPerformed( ActionEvent event )
                {
                    saveChanges();
                }
            }
        );

        myApp().getRaceSpecificationModel().getHasChangesHolder().addChangeListener
        (
            new ValueChangeListener()
            {
                @Override
                public void valueChanged(ValueChangeEvent event)
                {
                    updateSaveButton();
                }
            }
        );

        myApp().getResultsChangedHolder().addChangeListener
        (
            new ValueChangeListener()
            {
                @Override
                public void valueChanged(ValueChangeEvent event)
                {
                    updateSaveButton();
                }
            }
        );
    }

    /**
     * Any non-null selected result enables every per-result action together with remove.
     * addRacerAction is never changed here, so it stays enabled whatever the selection.
     */
    protected void updateResultOperationButtons()
    {
        boolean hasResultSelection = (myApp().getSelectedResult() != null);
        editClassAction.setEnabled(hasResultSelection);
        editNameAction.setEnabled(hasResultSelection);
        if( nRuns == 1 )
            editRacerResultAction.setEnabled( hasResultSelection );
        else
        {
            editRun1Action.setEnabled(hasResultSelection);
            editRun2Action.setEnabled(hasResultSelection);
        }
        removeRacerAction.setEnabled(hasResultSelection);
    }

    protected void updateSaveButton()
    {
        // Save is enabled only while the app reports unsaved changes. Both holder listeners and
        // initializeWindow route through here.
        saveButton.setEnabled( myApp().hasUnsavedChanges() );
    }

    /**
     * A failed save is reported in an error dialog owned by the frame. The method then goes on to
     * the report step.
     */
    protected void saveChanges()
    {
        try
        {
            myApp().saveChanges();
        }
        catch( RaceDataIOException ex )
        {
            MessageDialog.displayError( "Save Changes Failed",
                                        "Unable to save race result changes: " + ex.getMessage(),
                                        this.frameWindow );
        }

        // The prompt to regenerate reports only appears when the app says reports are available,
        // and declining it ends the method.
        if( !myApp().hasReportsAvailable() )
            return;

        boolean regenerateReports =
            MessageDialog.confirm( "The results reports for this race should be " +
                                     "updated to incorporate the changes you have just" +
                                     " made to the results data.\n\nRegenerate reports now?",
                                   frameWindow );

        if( !regenerateReports )
            return;

        // The original cursor is saved and then restored in the finally block, so the wait cursor
        // is cleared whether regeneration succeeds or throws.
        Cursor originalCursor = frameWindow.getCursor();
        try
        {
            frameWindow.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );

            myApp().regenerateRaceResultsReports();
        }
        catch( RaceDataIOException ex )
        {
            MessageDialog.displayError("Report Generation Failed",
                                       "Unable to regenerate race reports with " +
                                                        "result changes: " + ex.getMessage(),
                                     frameWindow);
        }
        finally
        {
            frameWindow.setCursor(originalCursor);
        }
    }

    protected void addRacerResult()
    {
        Racer newRacer = ChooseRacerDialog.openFor(this.frameWindow);
        if( newRacer == null )
            return;

        throw new UnsupportedOperationException("###Not Yet Implemented###" );
    }

    /**
     * The selected result is handed straight to the app. This runs through removeRacerAction,
     * which updateResultOperationButtons enables only while a result is selected.
     */
    protected void removeRacerResult()
    {
        RaceEntryResult aRacerResult = myApp().getSelectedResult();
        myApp().removeRacerResult(aRacerResult);
    }

    /**
     * A null class from the edit dialog ends the method without calling the app, so the racer's
     * class stays as it was.
     */
    protected void editRacerClass()
    {
        RaceEntryResult aRacerResult = myApp().getSelectedResult();
        RaceClass<?> newRaceClass =
            myToolServices().editRacerResultClass( aRacerResult, this.frameWindow);
        if( newRaceClass == null )
            return;

        myApp().updateRacerClass( aRacerResult, newRaceClass );
    }

    /**
     * The dialog returns the name as a two-element array. Elements 0 and 1 are passed in that
     * order as the two name parts to updateRacerName, and null means no change.
     */
    protected void editRacerName()
    {
        RaceEntryResult aRacerResult = myApp().getSelectedResult();
        String[] editedName =
            myToolServices().editRacerResultName( aRacerResult, this.frameWindow);
        if( editedName == null )
            return;

        myApp().updateRacerName( aRacerResult, editedName[0], editedName[1] );
    }

    /**
     * Single-run path: the current value comes from getResultValue, and a non-null edited value
     * replaces it through updateRacerResult.
     */
    protected void editRacerResult()
    {
        RaceEntryResult aRacerResult = myApp().getSelectedResult();
        CompetitorResultValue<?> curResult = aRacerResult.getResultValue();
        CompetitorResultValue<?> newResult =
            myToolServices().editRacerRunResult( curResult, this.frameWindow);
        if( newResult == null )
            return;

        myApp().updateRacerResult( aRacerResult, newResult );
    }

    /**
     * Reached only through editRun1Action, which exists only when nRuns is not 1. The cast assumes
     * the selected result is a RaceEntryResult2Run and throws ClassCastException otherwise.
     */
    protected void editRacerRun1()
    {
        RaceEntryResult2Run aRacerResult =
            (RaceEntryResult2Run)myApp().getSelectedResult();
        CompetitorResultValue<?> curResult = aRacerResult.getFirstRun();

        CompetitorResultValue<?> newResult =
            myToolServices().editRacerRunResult( curResult, this.frameWindow);
        if( newResult == null )
            return;

        myApp().updateRacerResultFirstRun( aRacerResult, newResult );
    }

    /**
     * Mirrors editRacerRun1 but reads and updates the second run, with the same cast and the same
     * null return from the dialog meaning no change.
     */
    protected void editRacerRun2()
    {
        RaceEntryResult2Run aRacerResult =
            (RaceEntryResult2Run)myApp().getSelectedResult();
        CompetitorResultValue<?> curResult = aRacerResult.getSecondRun();

        CompetitorResultValue<?> newResult =
            myToolServices().editRacerRunResult( curResult, this.frameWindow);
        if( newResult == null )
            return;

        myApp().updateRacerResultSecondRun( aRacerResult, newResult );
    }
}
