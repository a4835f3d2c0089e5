package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.devx.DebugSupport;
import com.valrono.javax.swing.MessageDialog;
import com.valrono.javax.util.StatusValue;
import com.valrono.mv.ValueChangeEvent;
import com.valrono.mv.ValueChangeListener;
import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.tools.foundation.processors.ValidationResult;
import org.ixvarel.aces.tools.ui.RacerListEditor;
import org.ixvarel.aces.tools.ui.RacerListImportTool;

/**
 * UI Window for Racer List Import Tool.
 */
public class RacerListImportToolWindow
extends RSTFrameWindow
{

    // --------------------------------------------------------------------
    // public class constants
    // --------------------------------------------------------------------

    /**
     * The initial preferred width, in twips.
     */
    public static final float DEFAULT_WIDTH_TWIPS = 11490.0f;

    /**
     * The initial preferred height, in twips.
     */
    public static final float DEFAULT_HEIGHT_TWIPS = 6525.0f;

    // --------------------------------------------------------------------
    // protected instance attributes
    // --------------------------------------------------------------------

    /**
     * The checkbox used to determine if non-starters should be processed.
     */
    protected JCheckBox processNonStartersCheckBox;

    /**
     * The import button.
     */
    protected JButton importDataButton;

    /**
     * The panel used to specify the timing data to import.
     */
    protected TimingDataImportPanel timingDataImportPanel;

    // --------------------------------------------------------------------
    // initialization
    // --------------------------------------------------------------------

    /** Basic init to set the window title. */
    protected void initMainWindow()
    {
        // core mainWindow initialization
        super.initMainWindow();
        // add title
        frameWindow.setTitle(
            "Racer List Import Tool"
        );
        // and set default size
        setDefaultWindowSize();
    } // initMainWindow

    /** Basic init. */
    protected void initContentPanel()
    {
        // core panel initialization
        super.initContentPanel();
        // and use the default layout manager
        contentPanel.setLayout(
            FramerFactory.current.newLayoutManager()
        );
    } // initContentPanel

    /** Basic init. */
    public void initChildComponents()
    {
        // initializeWindow and configureConnections both use the panel and button created here, so
        // this must run before either of them.
        initTimingDataImportPanel();
        initProcessNonStartersCheckBox();
        initImportDataButton();
    } // initChildComponents

    /** Initialize the timingDataImportPanel component. */
    protected void initTimingDataImportPanel()
    {
        timingDataImportPanel = new TimingDataImportPanel();
        timingDataImportPanel.setName(
            "timingDataImportPanel"
        );
        FramerFactory.current.installComponent(
            timingDataImportPanel,
            contentPanel,
            1,
            170,
            0.0f, // no left inset
            0.0f, // no top inset
            0.0f, // no right inset
            825.0f // bottom inset
        );
    } // initTimingDataImportPanel

    /** Initialize the processNonStarters Check Box component. */
    public void initProcessNonStartersCheckBox()
    {
        processNonStartersCheckBox = new JCheckBox();
        processNonStartersCheckBox.setName(
            "processNonStartersCheckBox"
        );
        processNonStartersCheckBox.setText(
            "include DNS racers"
        );
        FramerFactory.current.installComponent(
            processNonStartersCheckBox,
            contentPanel,
            1,
            130,
            0.0f, // no left inset
            315.0f, // top inset
            2040.0f,
            465.0f
        );
    } // initProcessNonStartersCheckBox

    /** Initialize the Import button component. */
    public void initImportDataButton()
    {
        importDataButton = new JButton();
        importDataButton.setName(
            "importDataButton"
        );
        importDataButton.setText(
            "Import..."
        );
        // Zero margins give the "Import..." label the whole button area instead of the default
        // padding.
        importDataButton.setMargin(new Insets(0, 0, 0, 0));
        FramerFactory.current.installComponent(
            importDataButton,
            contentPanel,
            1,
            66,
            0.5f,
            315.0f, // top inset
            825.0f,
            0.0f // height to be computed
        );
    } // initImportDataButton

    /**
     * Sets the Default Window Size.
     */
    public void setDefaultWindowSize()
    {
        // set the size of the window
        FramerFactory.current.setWindowSize(
            this,
            1,
            136,
            1005.0f,
            210.0f,
            DEFAULT_WIDTH_TWIPS,
            DEFAULT_HEIGHT_TWIPS
        );
    } // setDefaultWindowSize()

    // --------------------------------------------------------------------
    // protected instance methods
    // --------------------------------------------------------------------

    /** Get the Application Model. */
    protected RacerListImportTool myApp()
    {
        // This throws ClassCastException if the window is opened on any other app model; main
        // pairs it with a RacerListImportTool.
        return (RacerListImportTool) getAppModel();
    } // myApp

    /** Initialize UI data from associated application model. */
    protected void initializeWindow()
    {
        configureAppNameWindowTitle();
        timingDataImportPanel.setModel(
            myApp().getTimingDataImportModel()
        );
        // The button stays disabled until the has-timing-data holder fires a change, after which
        // the listener below mirrors the holder's value.
        importDataButton.setEnabled(
            false
        );
        configureConnections();
    } // initializeWindow

    /**
     * Configure action handlers for Importing Racer List.
     */
    protected void configureConnections()
    {
        // import button enabled when timing data is available
        myApp().getTimingDataImportModel().getHasTimingDataHolder().addChangeListener(
            new ValueChangeListener()
            {
                public void valueChanged(
                    ValueChangeEvent event
                )
                {
                    // This reads the holder's current value rather than anything in the event, so
                    // the button follows the latest value, including a change back to false.
                    importDataButton.setEnabled(
                        myApp().getTimingDataImportModel().getHasTimingDataHolder().getValue()
                    );
                }
            }
        );
        // and do the import when pressed
        importDataButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(
                    ActionEvent event
                )
                {
                    // importRacerList returns true only when validation, the editor check and the
                    // import all succeed. Every false path has already shown a dialog, so the
                    // window stays open for another attempt.
                    if (importRacerList())
                    {
                        // if successfully imported, we are done, close the window
                        requestCloseWindow();
                    }
                    // else there's nothing to do; error was already reported
                }
            }
        );
    } // configureConnections

    /**
     * Import the Racer List data specified via the fields of this tool.
     */
    protected boolean importRacerList()
    {
        ValidationResult             validationResult;
        StatusValue                  importStatus;

        // verify request
        validationResult = validateImportRequest();
        // A failed validation stops here, before the editor is touched or any data is read.
        if (!validationResult.succeeded())
        {
            MessageDialog.displayWarning(
                "Import Racer Data Problem",
                validationResult.getMessage(),
                frameWindow
            );
            return false;
        }

        // close racer editor if open -- just require racer editor not be open while reloading racer list from here
        if (RacerListEditor.isOpen())
        {
            // Declining here and a refused close both abort the import. It goes on only when
            // closeAllViews reports success.
            if (MessageDialog.confirm(
                "You cannot have the Racer List editor open while importing new racers." +
                " (Sorry, it's just a silly restriction that ought to get fixed at some point.)" +
                "\n\n" +
                "Close it now?",
                frameWindow
            ))
            {
                if (!RacerListEditor.closeAllViews(RacerListEditor.TOOL_ID))
                {
                    // operation cancelled, no need to do anything more
                    return false;
                }
            }
            else
            {
                // operation cancelled, no need to do anything more
                return false;
            }
        } // if racer editor open

        // encapsulate operation in try-catch to handle exceptional case
        try
        {
            // import the data
            importStatus =
                myApp().importRacerListDataAndReconcile(
                    processNonStartersCheckBox.isSelected()
                );
        }
        catch (RaceDataIOException ex)
        {
            // A RaceDataIOException goes to reportImportFailure, which also selects the offending
            // line in the timing data panel.
            reportImportFailure(ex);
            return false;
        }
        catch (RuntimeException ex)
        {
            // Unchecked exceptions from the import are reported the same way, so a failure always
            // ends in an error dialog and a false return.
            reportImportFailure(ex);
            return false;
        }

        // A status that did not succeed is a reported failure, not an exception. It gets a plain
        // message dialog, with no line selection and no stack dump.
        if (!importStatus.succeeded())
        {
            MessageDialog.displayMessage(
                "Racer Import Failed",
                importStatus.getMessage(),
                frameWindow
            );
            return false;
        }
        else
        {
            return true;
        }
    } // importRacerList

    /**
     * Display a message to user to indicate import failure, and do any other recovery as required.
     *
     * @param ex The exception that caused the failure.
     */
    protected void reportImportFailure(
        Exception ex
    )
    {
        // Only a RaceDataIOException can be handed to selectLineContainingError, so other
        // exceptions skip the line selection.
        if (ex instanceof RaceDataIOException)
        {
            // so user can see the offending line of the data file
            timingDataImportPanel.selectLineContainingError(
                (RaceDataIOException) ex
            );
        }
        // show the error in the debugger, too
        DebugSupport.current().dump(
            "****ERROR: "+ex.getLocalizedMessage()
        );
        DebugSupport.current().dumpStack(
            ex,
            10
        );
        // and explicitly display as an error dialog
        MessageDialog.displayError(
            "Racer Import Failed",
            ex.getLocalizedMessage(),
            frameWindow
        );
    } // reportImportFailure

    /**
     * Validate the specifications for the Import Request.
     *
     * @return The ValidationResult of validating the import specifications.
     */
    protected ValidationResult validateImportRequest()
    {
        ValidationResult             validationResult;

        // verify the timing data specifications
        validationResult = timingDataImportPanel.validateSpecifications();
        // The panel's own checks run first, and the app model is consulted only when they pass, so
        // the user sees the first failure only.
        if (validationResult.failed())
        {
            return validationResult;
        }

        // then let the application model validate the request
        return myApp().validateImportRequest();
    } // validateImportRequest

    // --------------------------------------------------------------------
    // main driver entrypoint
    // --------------------------------------------------------------------

    /**
     * Utility test driver.
     */
    public static void main(String[] args)
    {
        // initialize the session
        RacerListImportTool.initiateSession();
        // instantiate AppModel
        RacerListImportTool appModel = new RacerListImportTool();

        // open the window
        appModel.openWindow(
            new RacerListImportToolWindow()
        );
    } // main

} // RacerListImportToolWindow
