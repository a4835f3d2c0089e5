/*
 * Builds and drives the window that shows a race, its registered racers and its unreconciled
 * competitors, and saves edits made there. Construction runs initMainWindow, initContentPanel and
 * initChildComponents, which create the panels and place them in contentPanel through
 * FramerFactory.current. initializeWindow then binds the panels to the
 * RaceResultReconciliationViewer model returned by myApp(). It dereferences the panel fields, so
 * it needs the child components to exist first. configureConnections ties the Save Changes
 * button's enabled state to two has-changes holders and sends clicks to saveChanges, which shows a
 * dialog on failure.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.devx.DebugSupport;
import com.valrono.javax.swing.MessageDialog;
import com.valrono.mv.ValueChangeEvent;
import com.valrono.mv.ValueChangeListener;
import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JSplitPane;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.tools.ui.RaceResultReconciliationViewer;

/**
 * Race Result Reconciliation Viewer Tool Window
 *
 */
public class RaceResultReconciliationViewerWindow extends RSTFrameWindow {
    /**
     * Passed with DEFAULT_HEIGHT_TWIPS as the last two arguments of
     * FramerFactory.current.setWindowSize in setDefaultWindowSize.
     */
    public static final float DEFAULT_WIDTH_TWIPS = 11115;      // <<NEEDS ADJUSTING>>
    public static final float DEFAULT_HEIGHT_TWIPS = 7860;      // <<NEEDS ADJUSTING>>

    /**
     * These component fields stay null until initChildComponents runs; initializeWindow and the
     * listeners from configureConnections read them afterwards.
     */
    protected RaceDescriptionPanel raceDescriptionPanel;
    protected JSplitPane reconciliationAndRacersSplitPane;
    protected RacerListEditorPanel racerListEditorPanel;
    protected RaceResultReconciliationPanel reconciliationPanel;
    protected JButton saveChangesButton;

    public RaceResultReconciliationViewerWindow() {
        super();
    }

    public RaceResultReconciliationViewerWindow(String anAppName) {
        super(anAppName);
    }

    // Visuals

    @Override
    protected void initMainWindow() {
        super.initMainWindow();
        // The title is set before setDefaultWindowSize, which works on this window object rather
        // than on frameWindow directly.
        frameWindow.setTitle("Race Result Reconciliation Report");
        setDefaultWindowSize();
    }

    /**
     * Initialize the content pane.
     */
    protected void initContentPanel() {
        super.initContentPanel();
        // The components added later by installComponent go into contentPanel, which gets the
        // framer's layout manager here.
        contentPanel.setLayout(FramerFactory.current.newLayoutManager());
    }

    /**
     * Initialize the child components.
     */
    protected void initChildComponents() {
        // initReconciliationAndRacersSplitPane also creates racerListEditorPanel and
        // reconciliationPanel, so after these three calls every field initializeWindow uses is
        // set.
        initRaceDescriptionPanel();
        initReconciliationAndRacersSplitPane();
        initSaveChangesButton();
    }

    /**
     * Initialize the race description panel.
     */
    protected void initRaceDescriptionPanel() {
        raceDescriptionPanel = new RaceDescriptionPanel();
        raceDescriptionPanel.setBorder(BorderFactory.createTitledBorder("Race"));
        FramerFactory.current.installComponent(raceDescriptionPanel, contentPanel, 1, 168,
                0, 0,                                                                   // <<NEEDS ADJUSTING>>
                0, 1800);                                                               // <<NEEDS ADJUSTING>>
    }

    /**
     * Initialize the split pane for containing the reconciliation problems panel.
     */
    protected void initReconciliationAndRacersSplitPane() {
        // The split is vertical: the racer list goes on top and the reconciliation panel below it.
        // Continuous layout redraws both while the divider is dragged, and one-touch expansion
        // adds arrows that collapse either side.
        reconciliationAndRacersSplitPane = new JSplitPane();
        reconciliationAndRacersSplitPane.setName("reconciliationAndRacersSplitPane");
        reconciliationAndRacersSplitPane.setContinuousLayout(true);
        reconciliationAndRacersSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        reconciliationAndRacersSplitPane.setOneTouchExpandable(true);
        FramerFactory.current.installComponent(reconciliationAndRacersSplitPane, contentPanel, 1, 170,
                0, 1900,                                                                // <<NEEDS ADJUSTING>>
                0, 525);                                                                // <<NEEDS ADJUSTING>>

        racerListEditorPanel = new RacerListEditorPanel();
        racerListEditorPanel.setName("racerListEditorPanel");
        racerListEditorPanel.setBorder(BorderFactory.createTitledBorder("Registered Racers"));
        reconciliationAndRacersSplitPane.setTopComponent(racerListEditorPanel);

        reconciliationPanel = new RaceResultReconciliationPanel();
        reconciliationPanel.setName("reconciliationPanel");
        reconciliationPanel.setBorder(BorderFactory.createTitledBorder("Unreconciled Race Competitors"));
        reconciliationAndRacersSplitPane.setBottomComponent(reconciliationPanel);
    }

    /**
     * Initialize the save changes button.
     */
    protected void initSaveChangesButton() {
        saveChangesButton = new JButton();
        saveChangesButton.setName("saveChangesButton");
        saveChangesButton.setText("Save Changes");
        saveChangesButton.setMargin(new Insets(0, 0, 0, 0));
        FramerFactory.current.installComponent(saveChangesButton, contentPanel, 1, 66,
                0.5F, 315,                                                              // <<NEEDS ADJUSTING>>
                1455, 0);                                                               // <<NEEDS ADJUSTING>>
    }

    /**
     * Set the main frame window to the default size.
     */
    public void setDefaultWindowSize() {
        FramerFactory.current.setWindowSize(this,
                1,
                136,
                435, 510,                                                           // <<NEEDS ADJUSTING>>
                DEFAULT_WIDTH_TWIPS, DEFAULT_HEIGHT_TWIPS);
    }

    // Operation

    /**
     * Initialize newly-opened window.
     */
    protected void initializeWindow() {
        configureAppNameWindowTitle();

        // Both editor panels get the same racer list editor from myApp(). reconciliationPanel also
        // gets a reference to racerListEditorPanel, so it can work with the racer list shown above
        // it.
        raceDescriptionPanel.setRace(myApp().getRace());
        racerListEditorPanel.setEditor(myApp().getRacerListEditor());
        reconciliationPanel.setEditor(myApp().getRacerListEditor());
        reconciliationPanel.setRacerListPanel(racerListEditorPanel);
        reconciliationPanel.setModel(myApp().getReconciliationResultModel());

        // The button starts disabled; only the has-changes listeners in configureConnections
        // enable it, when hasUnsavedChanges() is true.
        saveChangesButton.setEnabled(false);

        configureConnections();
    }

    /**
     * The cast throws ClassCastException if the app model is not a RaceResultReconciliationViewer.
     */
    protected RaceResultReconciliationViewer myApp() {
        return (RaceResultReconciliationViewer)getAppModel();
    }

    /**
     * Configure the connections between this window's visual componentry and the viewer's model.
     */
    protected void configureConnections() {
        // The sizes are applied in windowOpened because JSplitPane.setDividerLocation(double) only
        // takes effect once the split pane has a size. The 10x10 minimum sizes let the divider sit
        // at the proportional midpoint (0.5) even if the panels' own minimums are larger.
        frameWindow.addWindowListener(
                new WindowAdapter(){
                    public void windowOpened(WindowEvent event){
                        reconciliationPanel.setMinimumSize(new Dimension(10, 10));
                        racerListEditorPanel.setMinimumSize(new Dimension(10, 10));
                        reconciliationAndRacersSplitPane.setDividerSize(8);             // <<NEEDS ADJUSTING>>
                        reconciliationAndRacersSplitPane.setDividerLocation(0.5);
                    }
                }
        );

        // Both listeners ignore the event and recompute myApp().hasUnsavedChanges(), so a change
        // in either holder re-evaluates the combined state.
        myApp().getReconciliationResultModel().getHasChangesHolder().addChangeListener(
                new ValueChangeListener() {
                    public void valueChanged(ValueChangeEvent event) {
                        saveChangesButton.setEnabled(myApp().hasUnsavedChanges());
                    }
                }
        );
        myApp().getRacerListEditor().getHasChangesHolder().addChangeListener(
                new ValueChangeListener() {
                    public void valueChanged(ValueChangeEvent event) {
                        saveChangesButton.setEnabled(myApp().hasUnsavedChanges());
                    }
                }
        );

        saveChangesButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        saveChanges();
                    }
                }
        );
    }

    /**
     * Save changes to the current race file.
     */
    protected void saveChanges() {
        // Only RaceDataIOException and RuntimeException are caught; Errors propagate. The button
        // state is not touched here and changes only through the has-changes holders.
        try {
            myApp().saveChanges();
        }
        catch (RaceDataIOException | RuntimeException ex) {
            reportSaveChangesFailed(ex);
        }
    }

    protected void reportSaveChangesFailed(Exception ex) {
        // The stack is dumped before the error dialog is shown. A null exception message appears
        // as the text "null" through string concatenation.
        DebugSupport.current().dumpStack(ex, 10);
        MessageDialog.displayError("Save Changes Failed",
                "Unable to save changes: " + ex.getMessage(), frameWindow);
    }
}
