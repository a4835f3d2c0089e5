/*
 * Builds the window for importing race timing results: a race specification panel, a timing data
 * import panel, a Generate reports checkbox and an Import button, all placed through
 * FramerFactory.current. initializeWindow binds the panels to models from RaceResultsImportTool.
 * configureConnections pushes race class changes from the specification panel into the timing
 * import model, and enables Import only while the timing data holder has a true value. A click
 * validates the request, imports under a wait cursor, reports any failure, and closes the window
 * on success. main opens a session and shows this window.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.devx.DebugSupport;
import com.valrono.javax.execution.OneArgumentBlock;
import com.valrono.javax.swing.MessageDialog;
import com.valrono.mv.ValueChangeEvent;
import com.valrono.mv.ValueChangeListener;
import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.tools.foundation.processors.ValidationResult;
import org.ixvarel.aces.tools.ui.RaceResultsImportTool;

/**
 * Race Results Import Tool Window
 *
 */
public class RaceResultsImportToolWindow extends RSTFrameWindow {
    public static final float DEFAULT_WIDTH_TWIPS = 11490;      // <<NEEDS ADJUSTING>>
    public static final float DEFAULT_HEIGHT_TWIPS = 9975;      // <<NEEDS ADJUSTING>>

    protected RaceSpecificationPanel raceSpecificationPanel;
    protected TimingDataImportPanel timingDataImportPanel;
    protected JCheckBox generateReportsCheckBox;
    protected JButton importDataButton;

    // Visuals

    @Override
    protected void initMainWindow() {
        super.initMainWindow();
        frameWindow.setTitle("Race Results Import Tool");
        setDefaultWindowSize();
    }

    /**
     * Initialize the content pane.
     */
    @Override
    protected void initContentPanel() {
        super.initContentPanel();
        contentPanel.setLayout(FramerFactory.current.newLayoutManager());
    }

    /**
     * Initialize the child components.
     */
    @Override
    protected void initChildComponents() {
        initRaceSpecificationPanel();
        initTimingDataImportPanel();
        initGenerateReportsCheckBox();
        initImportDataButton();
    }

    /**
     * Initialize the race/class specification panel.
     */
    protected void initRaceSpecificationPanel() {
        raceSpecificationPanel = new RaceSpecificationPanel();
        FramerFactory.current.installComponent(raceSpecificationPanel, contentPanel, 1, 168,
                0, 0,
                0, 2900);                                                               // <<NEEDS ADJUSTING>>
        // Minimum and preferred size are set to the same dimension, so the panel asks for one
        // fixed size.
        raceSpecificationPanel.setMinimumSize(new Dimension(1040, 964));                // <<NEEDS ADJUSTING>>
        raceSpecificationPanel.setPreferredSize(new Dimension(1040, 964));              // <<NEEDS ADJUSTING>>
    }

    /**
     * Initialize the timing data import panel.
     */
    protected void initTimingDataImportPanel() {
        timingDataImportPanel = new TimingDataImportPanel();
        timingDataImportPanel.setName("timingDataImportPanel");
        FramerFactory.current.installComponent(timingDataImportPanel, contentPanel, 1, 170,
                0, 3000,                                                                // <<NEEDS ADJUSTING>>
                0, 450);                                                                // <<NEEDS ADJUSTING>>
    }

    /**
     * Initialize the generate reports checkbox.
     */
    protected void initGenerateReportsCheckBox() {
        generateReportsCheckBox = new JCheckBox();
        generateReportsCheckBox.setName("generateReportsCheckBox");
        generateReportsCheckBox.setText("Generate reports");
        // Checked by default; initializeWindow clears and hides it when the tool disables report
        // generation.
        generateReportsCheckBox.setSelected(true);
        FramerFactory.current.installComponent(generateReportsCheckBox, contentPanel, 1, 130,
                0, 315,                                                                 // <<NEEDS ADJUSTING>>
                1935, 0);                                                               // <<NEEDS ADJUSTING>>
    }

    /**
     * Initialize the import data button.
     */
    protected void initImportDataButton() {
        importDataButton = new JButton();
        importDataButton.setName("importDataButton");
        importDataButton.setText("Import...");
        importDataButton.setMargin(new Insets(0, 0, 0, 0));
        FramerFactory.current.installComponent(importDataButton, contentPanel, 1, 66,
                0.5F, 315,                                                              // <<NEEDS ADJUSTING>>
                825, 0);                                                                // <<NEEDS ADJUSTING>>
    }

    /**
     * Set the main frame window to the default size.
     */
    public void setDefaultWindowSize() {
        FramerFactory.current.setWindowSize(this,
                1,
                136,
                1005, 210,                                                              // <<NEEDS ADJUSTING>>
                DEFAULT_WIDTH_TWIPS, DEFAULT_HEIGHT_TWIPS);
    }

    // Operation

    protected RaceResultsImportTool myApp() {
        return (RaceResultsImportTool)getAppModel();
    }

    /**
     * Initialize newly-opened window.
     */
    protected void initializeWindow() {
        configureAppNameWindowTitle();

        raceSpecificationPanel.setModel(myApp().getRaceSpecificationModel());
        timingDataImportPanel.setModel(myApp().getTimingDataImportModel());

        // The checkbox is unchecked as well as hidden, so importRaceResults reads false from
        // isSelected() and passes generateReports as false.
        if (!myApp().getEnableReportGeneration()) {
            generateReportsCheckBox.setSelected(false);
            generateReportsCheckBox.setEnabled(false);
            generateReportsCheckBox.setVisible(false);
        }

        // Stays disabled until the has-timing-data listener below reports data.
        importDataButton.setEnabled(false);

        configureConnections();
    }

    /**
     * Configure the connections between this window's visual componentry and the importing tool's model.
     */
    protected void configureConnections() {
        raceSpecificationPanel.addRaceClassChangedListener(
                new OneArgumentBlock(this, "UpdateImportSpecificationForRaceClassAction") {
                    protected Object evaluateExpression(Object anArg) {
                        myApp().getTimingDataImportModel().setRaceClassClass(myApp().getRaceSpecificationModel().getRaceSpecification().getRaceClassClass());
                        return null;
                    }
                }
        );

        myApp().getTimingDataImportModel().getHasTimingDataHolder().addChangeListener(
                new ValueChangeListener() {
                    public void valueChanged(ValueChangeEvent event) {
                        // The listener reads the holder's current value rather than the event, so
                        // the button always follows the holder's latest state.
                        importDataButton.setEnabled(myApp().getTimingDataImportModel().getHasTimingDataHolder().getValue());
                    }
                }
        );

        importDataButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // The window closes only on a successful import; after a validation
                        // warning or failure it stays open so the user can correct the input.
                        if (importRaceResults()) {
                            requestCloseWindow();
                        }
                    }
                }
        );
    }

    /**
     * Import the race results specified by the user.
     *
     * @return true if the import succeeds, false if it doesn't
     */
    protected boolean importRaceResults() {
        // Validation runs before the cursor changes, so a rejected request shows only a warning
        // and leaves the cursor as it was.
        ValidationResult validationResult = validateImportRequest();
        if (!validationResult.succeeded()) {
            MessageDialog.displayWarning("Import Results Data Problem", validationResult.getMessage(), frameWindow);
            return false;
        }

        boolean generateReports = generateReportsCheckBox.isSelected();
        // Reports are always displayed when they are generated; only generation is
        // user-controlled.
        boolean displayReports = true;
        // The cursor is saved and restored in finally, so it comes back on success, on each caught
        // failure, and on any Error that escapes.
        Cursor originalCursor = frameWindow.getCursor();
        try {
            frameWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            myApp().importRaceResultsData(generateReports, displayReports);
        }
        catch (IOException ex) {
            reportImportFailure(ex);
            return false;
        }
        catch (RaceDataIOException ex) {
            reportImportFailure(ex);
            return false;
        }
        catch (RuntimeException ex) {
            reportImportFailure(ex);
            return false;
        }
        finally {
            frameWindow.setCursor(originalCursor);
        }

        return true;
    }

    protected void reportImportFailure(Exception ex) {
        // For a RaceDataIOException, the line of timing data holding the error is selected in the
        // panel before the dialog appears.
        if (ex instanceof RaceDataIOException) {
            timingDataImportPanel.selectLineContainingError((RaceDataIOException)ex);
        }

        String errorMessage = ex.getLocalizedMessage();
        if (errorMessage == null) {
            // If there is no localized message, the exception's toString is used. For example, an
            // exception with no message shows just its class name instead of an empty dialog.
            errorMessage = "" + ex;
        }

        DebugSupport.current().dump("****ERROR: " + errorMessage);
        DebugSupport.current().dumpStack(ex, 10);

        MessageDialog.displayError("Import Failed", errorMessage, frameWindow);
    }

    /**
     * Panel-level checks come first. The tool's validateImportRequest runs only when panel
     * validation has not failed, and its result is returned as it is.
     */
    protected ValidationResult validateImportRequest() {
        ValidationResult validationResult = timingDataImportPanel.validateSpecifications();
        if (validationResult.failed()) {
            return validationResult;
        }

        return myApp().validateImportRequest();
    }

    // Main Entry Point

    /**
     * Main entry point
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // The session is started before the tool model is built and before the window is opened
        // through it.
        RaceResultsImportTool.initiateSession();
        RaceResultsImportTool appModel = new RaceResultsImportTool();
        appModel.openWindow(new RaceResultsImportToolWindow());
    }
}
