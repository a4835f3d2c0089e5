package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.devx.DebugSupport;
import com.valrono.javax.io.FileSystemServices;
import com.valrono.javax.swing.MessageDialog;
import com.valrono.javax.swing.OperationAction;
import com.valrono.javax.swing.SwingServices;
import com.valrono.mv.ValueChangeEvent;
import com.valrono.mv.ValueChangeListener;
import com.valrono.mv.swing.ConfigurableListCellRenderer;
import com.valrono.mv.swing.ValueRenderer;
import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.scoring.ScoringPolicySpecification;
import org.ixvarel.aces.tools.ui.SeriesScoringTool;

/**
 * Main window for a tool to score or re-score an entire race series based
 * on the provided race data.
 *
 *
 * Controls are bound to a SeriesScoringTool app model that provides operations for
 * performing the tool functions.
 */
public abstract class SeriesScoringToolWindow extends RSTFrameWindow
{
    /**
     * The scoring policy renderer used to present the available scoring
     * policies to the user in a JComboBox.
     */
    public static final ValueRenderer SCORING_POLICY_RENDERER = new ValueRenderer()
    {
        public String toDisplayString(Object aValue)
        {
            // Items in the policy combo box must be ScoringPolicySpecification, otherwise this
            // throws ClassCastException. The spec's label field is what the user sees.
            return ((ScoringPolicySpecification) aValue).label;
        }
    };

    /** The race series description panel for the selected series. */
    protected RaceSeriesDescriptionPanel raceSeriesDescriptionPanel;

    /** The scored race series panel that shows the set of races in the selected series. */
    protected ScoredRaceSeriesPanel scoredRaceSeriesPanel;

    /** The scoring policy panel that allows the user to select the scoring policy for the standings. */
    protected JComboBox<ScoringPolicySpecification> scoringPoliciesComboBox;

    /** A concise description of the style and application of the selected scoring policy. */
    protected JTextArea scoringPolicyDescription;

    /** The parameter specification panel that allows the user to set the parameters of the selected scoring policy. */
    protected ParameterSpecificationsPanel scoringPolicyParmsPanel;

    /** The button to generate the standings reports. */
    protected JButton computeResultsButton;

    /** allows the user to select which report formats to generate. */
    protected ReportFormatOptionsPanel reportFormatOptionsPanel;

    /** Panel allowing the user to view standings reports in different formats. */
    protected ReportViewOperationsPanel viewReportOperationsPanel;

    /** The action used to open the corrections log. */
    protected OperationAction openCorrectionsLogAction;

    /** The action used to generate standings reports in the selected formats. */
    protected OperationAction generateReportsAction;

    /** The action used to view HTML reports. */
    protected OperationAction viewHTMLReportsAction;

    /** The action used to view text reports. */
    protected OperationAction viewTextReportsAction;

    /** The action used to view PDF reports. */
    protected OperationAction viewPdfReportsAction;

    /** The action used to view selected report files. */
    protected OperationAction viewReportsAction;

    /** Action to delete all scoring reports for the current race series. */
    protected OperationAction deleteReportsAction;

    /** The file chooser used to select report files to be opened. */
    protected JFileChooser reportFilesChooser;

    /**
     * Construct a main window with the default frame title.
     */
    protected SeriesScoringToolWindow()
    {
        super();
    }

    /**
     * Construct a main window with the given frame title.
     *
     * @param frameTitle    the frame title
     */
    protected SeriesScoringToolWindow(String frameTitle)
    {
        super(frameTitle);
    }

    /**
     * Initialize the content panel with a framer layout manager.
     */
    @Override
    protected void initContentPanel()
    {
        super.initContentPanel();
        // Components are added through FramerFactory.installComponent, so the content panel takes
        // a framer layout in place of any layout set by the superclass.
        contentPanel.setLayout(FramerFactory.current.newLayoutManager());
    }

    /**
     * Initialize the race series description panel.
     *
     * @param rightInset the right inset for this panel in relation to the window
     */
    public void initRaceSeriesDescriptionPanel(float rightInset)
    {
        raceSeriesDescriptionPanel = new RaceSeriesDescriptionPanel();
        FramerFactory.current.installComponent(raceSeriesDescriptionPanel,
            contentPanel,
            1,
            168,
            0.0F, 0.0F,
            rightInset, 810.0F);
    }

    /**
     * Initialize the scored race series panel that shows the set of races in the
     * series being scored and any parameters that need to be or may be set relative
     * to the series as a whole.
     *
     * @param topYInset the top inset for this panel
     */
    protected void initScoredRaceSeriesPanel(float topYInset)
    {
        scoredRaceSeriesPanel = new ScoredRaceSeriesPanel();
        FramerFactory.current.installComponent(scoredRaceSeriesPanel,
            contentPanel,
            1,
            170,
            0.0F, topYInset,
            0.0F, 3300.0F);
    }

    /**
     * Initialize any components that control the operations of the tool
     * -- views in the sense of Model/View/Controller (MVC).
     *
     * @param width the width of the scoring formula column
     */
    protected void initScoringOperationsPanel(float width)
    {
        // -- Panel for the entire scoring section
        float vInset = 0.0F;
        JPanel scoringSectionPanel = new JPanel();
        scoringSectionPanel.setBorder(BorderFactory.createTitledBorder("Scoring Operations"));
        FramerFactory.current.installComponent(scoringSectionPanel,
            contentPanel,
            1,
            162,
            0.0F, 3200.0F, 0.0F, 0.0F);
        // Children installed below are placed by framing specs, so this panel gets its own framer
        // layout.
        scoringSectionPanel.setLayout(FramerFactory.current.newLayoutManager());

        // -- Scoring formula options
        scoringPoliciesComboBox = new JComboBox<>();
        scoringPoliciesComboBox.setRenderer(new ConfigurableListCellRenderer(SCORING_POLICY_RENDERER));
        FramerFactory.current.installComponent(
            scoringPoliciesComboBox,
            scoringSectionPanel,
            1,
            136,
            0.0F, vInset, width, 345.0F);

        scoringPolicyDescription = new JTextArea();
        scoringPolicyDescription.setLineWrap(true);
        scoringPolicyDescription.setWrapStyleWord(true);
        SwingServices.current.applyLabelLookAndFeel(scoringPolicyDescription);
        // The description sits 250 right of the combo box column, at width + 250, and fills the
        // rest of the row.
        FramerFactory.current.installComponent(
            scoringPolicyDescription,
            scoringSectionPanel,
            1,
            168,
            width + 250.0F, vInset,
            0.0F, 630.0F);
        // The next row starts below the description, which is 630 high, plus a 100 gap: 0 + 630 +
        // 100 = 730.
        vInset = vInset + 630.0F + 100.0F;

        // -- Scoring operations
        JPanel scoringOperationsPanel = new JPanel();
        FramerFactory.current.installComponent(
            scoringOperationsPanel,
            scoringSectionPanel,
            1,
            170,
            0.0F, vInset, 0.0F, 0.0F);
        scoringOperationsPanel.setLayout(FramerFactory.current.newLayoutManager());

        // Scoring Policy Parameters
        final int nScoringPolicyParmSpecsAnticipated = 4;   // Initial specification of reasonable maximum number of parameters for a policy.
        // Height is sized for four parameters plus 300 of extra space. The same count of four is
        // passed to the panel itself.
        float parmsPanelH = ParameterSpecificationsPanel.computePanelHeight(nScoringPolicyParmSpecsAnticipated) + 300.0F;
        scoringPolicyParmsPanel = new ParameterSpecificationsPanel(nScoringPolicyParmSpecsAnticipated, 1700.0F);
        scoringPolicyParmsPanel.setBorder(BorderFactory.createTitledBorder("Scoring Formula Options"));
        FramerFactory.current.installComponent(
            scoringPolicyParmsPanel,
            scoringOperationsPanel,
            1,
            136,
            0.0F, 0.0F, width, parmsPanelH);
        // The operations column starts 250 right of the parameters panel, matching the description
        // offset above.
        float opColWInset = width + 250.0F;

        // Reset so the button is top-aligned with the parameters panel inside the operations
        // panel.
        vInset = 0.0F;
        computeResultsButton = new JButton();
        computeResultsButton.setText("Generate reports");
        computeResultsButton.setMargin(new Insets(0, 0, 0, 0));
        FramerFactory.current.installComponent(
            computeResultsButton,
            scoringOperationsPanel,
            1,
            136,
            opColWInset, vInset, 1695.0F, 315.0F);

        // -- Report formats for report generation
        vInset += 415.0F;
        // Format options start 415 below the button top: the button is 315 high, plus a 100 gap.
        reportFormatOptionsPanel = new ReportFormatOptionsPanel();
        FramerFactory.current.installComponent(
            reportFormatOptionsPanel,
            scoringOperationsPanel,
            1,
            136,
            opColWInset, vInset, 1800.0F, 1500.0F);
        // The viewing column is 2000 right of the formats column. The formats panel is 1800 wide,
        // which leaves a 200 gap. With a width W the viewing panel starts at W + 2250.
        opColWInset += 2000.0F;

        // -- Viewing operations
        vInset = 0.0F;
        // vInset was reset to 0, so the viewing panel is top-aligned with the Generate button.
        viewReportOperationsPanel = new ReportViewOperationsPanel();
        FramerFactory.current.installComponent(viewReportOperationsPanel,
            scoringOperationsPanel,
            1,
            136,
            opColWInset, vInset,
            1800.0F, 1700.0F);
    }

    /**
     * Obtain the application instance for this session.
     * @return  the series scoring tool application instance
     */
    private SeriesScoringTool myApp()
    {
        // Casting through Object lets this compile whatever type getAppModel declares. A model
        // that is not a SeriesScoringTool still fails at run time with ClassCastException.
        return (SeriesScoringTool) ((Object) getAppModel());
    }

    /**
     * Obtain a flavor String for the series being scored
     * (used to vary the description for various types of series).
     * <p>
     * The flavor String is applied to text for the operations and reports
     * viewing descriptions.
     *
     * @return  a flavor String for the series being scored
     */
    protected abstract String seriesFlavor();

    /**
     * Initialize all the operation actions used to open the corrections log
     * and to generate, view and delete standings reports.
     */
    protected void initOperationActions()
    {
        // The tooltip texts below call seriesFlavor once, while the actions are built. A subclass
        // must be able to answer it at that point, and later changes to the flavor are not
        // reflected.
        openCorrectionsLogAction = new OperationAction(
            "Corrections Log",
            "Notes on corrections you make to series results data",
            new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    openCorrectionsLog();
                }
            });

        generateReportsAction = new OperationAction(
            "Generate Reports",
            "Generate " + seriesFlavor() + " standings reports for the selected scoring policies",
            new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    generateStandingsReports();
                }
            });

        viewHTMLReportsAction = new OperationAction(
            "View HTML Reports",
            "View all standings reports for this " + seriesFlavor() + " in HTML (web) format",
            new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    viewHTMLReports();
                }
            });

        viewTextReportsAction = new OperationAction(
            "View Text Reports",
            "View all standings reports for this " + seriesFlavor() + " in text format",
            new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    viewTextReports();
                }
            });

        viewPdfReportsAction = new OperationAction(
            "View PDF Reports",
            "View all standings reports for this " + seriesFlavor() + " in PDF format",
            new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    viewPdfReports();
                }
            });

        viewReportsAction = new OperationAction(
            "View Reports...",
            "View selected " + seriesFlavor() + " standings reports",
            new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    viewReports();
                }
            });

        deleteReportsAction = new OperationAction(
            "Delete Reports",
            "Delete all scoring reports for the " + seriesFlavor() + " standings.",
            new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    deleteReports();
                }
            });
    }

    /**
     * Set up event-listener connections between the tool data model
     * and specific operations/displays in this window.
     */
    protected void configureRaceSeriesItemConnections()
    {
        // Enabling of the report actions follows the number of races. The listener uses the
        // actions and the format panel, so those must exist before the first change arrives.
        myApp().getRaceSeriesHolder().getNumberOfRacesHolder().addChangeListener(
            new ValueChangeListener()
            {
                public void valueChanged(ValueChangeEvent event)
                {
                    updateReportOperationItems();
                }
            });
    }

    /**
     * Configure all the event-listener connections for user interactions
     * with the series scoring operations panel.
     */
    protected void configureScoringOperationItemConnections()
    {
        // Scoring Policies panel
        scoringPoliciesComboBox.addItemListener(
            new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent event)
                {
                    // Not interested in deselections, so ignore those.
                    if (event.getStateChange() == ItemEvent.SELECTED)
                    {
                        // Changing the combo selection fires a DESELECTED event for the old item
                        // and a SELECTED event for the new one. Acting only on SELECTED runs the
                        // policy selection once per change.
                        selectScoringPolicy((ScoringPolicySpecification) event.getItem());
                    }
                }
            });

        // setAction replaces the button text set earlier with the action's name. The action must
        // therefore already be built by initOperationActions.
        computeResultsButton.setAction(generateReportsAction);

        // Report Formats Options
        reportFormatOptionsPanel.generateHTMLReportsCheckBox.addChangeListener(
            new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent event)
                {
                    // A ChangeListener on a check box fires for every button-model change, such as
                    // arming, pressing and rollover, not only for selection. So the holder is set
                    // and the actions refreshed more often than the box is toggled.
                    myApp().getGenerateHTMLReportsHolder().setValue(
                        reportFormatOptionsPanel.generateHTMLReportsCheckBox.isSelected());
                    updateReportOperationItems();
                }
            });

        reportFormatOptionsPanel.generateTextReportsCheckBox.addChangeListener(
            new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent event)
                {
                    myApp().getGenerateTextReportsHolder().setValue(
                        reportFormatOptionsPanel.generateTextReportsCheckBox.isSelected());
                    updateReportOperationItems();
                }
            });

        reportFormatOptionsPanel.generatePrintReportsCheckBox.addChangeListener(
            new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent event)
                {
                    // The PDF holder is driven by the print check box.
                    myApp().getGeneratePdfReportsHolder().setValue(
                        reportFormatOptionsPanel.generatePrintReportsCheckBox.isSelected());
                    updateReportOperationItems();
                }
            });

        // Report View Operations
        viewReportOperationsPanel.viewHTMLReportsButton.setAction(viewHTMLReportsAction);
        viewReportOperationsPanel.viewTextReportsButton.setAction(viewTextReportsAction);
        viewReportOperationsPanel.viewPdfReportsButton.setAction(viewPdfReportsAction);
        viewReportOperationsPanel.viewReportsButton.setAction(viewReportsAction);
    }

    /**
     * Update the report operation items based on whether there is a race
     * series configured, which report formats are selected for generation
     * and which reports are available for viewing.
     */
    protected void updateReportOperationItems()
    {
        int nRaces = myApp().getRaceSeriesHolder().getNumberOfRacesHolder().getValue();
        // With no races every generate and view action is disabled. The delete action is never
        // changed by this method.
        if (nRaces == 0)
        {
            // Not ready for any report operations.
            generateReportsAction.setEnabled(false);
            viewHTMLReportsAction.setEnabled(false);
            viewTextReportsAction.setEnabled(false);
            viewPdfReportsAction.setEnabled(false);
            viewReportsAction.setEnabled(false);
            return;
        }

        // Report format operations on racer results data.
        generateReportsAction.setEnabled(reportFormatOptionsPanel.hasFormatsChecked());
        boolean htmlReportsAvailable = false;
        boolean textReportsAvailable = false;
        boolean pdfReportsAvailable = false;
        // Availability is checked only for the selected policy, so switching policies can enable
        // or disable the view actions.
        ScoringPolicySpecification selectedPolicySpec = myApp().getSelectedScoringPolicySpecification();
        if (myApp().hasHTMLReportsAvailable(selectedPolicySpec))
        {
            htmlReportsAvailable = true;
        }
        if (myApp().hasTextReportsAvailable(selectedPolicySpec))
        {
            textReportsAvailable = true;
        }
        if (myApp().hasPdfReportsAvailable(selectedPolicySpec))
        {
            pdfReportsAvailable = true;
        }

        viewHTMLReportsAction.setEnabled(htmlReportsAvailable);
        viewTextReportsAction.setEnabled(textReportsAvailable);
        viewPdfReportsAction.setEnabled(pdfReportsAvailable);
        // The && skips the size query when the reports directory does not exist. An existing but
        // empty directory also leaves the selective view disabled. Unlike the three
        // format-specific actions, this check ignores the selected policy.
        viewReportsAction.setEnabled(myApp().getReportsDirectory().exists() && (FileSystemServices.getCurrent().getDirectorySize(myApp().getReportsDirectory()) > 0));
        return;
    }

    /**
     * Update the scoring operation items to reflect the currently selected scoring policy.
     */
    protected void updateScoringPolicyItems()
    {
        ScoringPolicySpecification selectedSpec = myApp().getSelectedScoringPolicySpecification();
        // A policy must already be selected; a null selection throws NullPointerException here.
        scoringPolicyDescription.setText(selectedSpec.getDescription());
        scoringPolicyParmsPanel.installParameterValues(selectedSpec);
    }

    /**
     * Delete all scoring reports for the current race series.
     */
    protected void deleteReports()
    {
        myApp().deleteScoringReports();
        // Refresh so the view actions reflect the removed reports.
        updateReportOperationItems();
    }

    /**
     * Generate the series standings reports in the selected formats
     * for the currently selected scoring policy.
     */
    protected void generateStandingsReports()
    {
        ScoringPolicySpecification policySpec = myApp().getSelectedScoringPolicySpecification();

        // Parameter values are written into the spec before reconciliation. If any value is not
        // accepted, nothing else is done.
        if (!scoringPolicyParmsPanel.collectParameterValues(policySpec))
        {
            // Parameter values are not acceptable.
            return;
        }

        // Reconcile series races and results data.
        int nProblemsRaces = myToolServices().reconcileAllSeriesRaces(myApp().getRaceSeries(), false, frameWindow);
        // Any race that could not be reconciled stops generation.
        if (nProblemsRaces > 0)
        {
            // Unable to reconcile series data.
            return;
        }

        // The cursor is restored in finally, so a failure during generation does not leave the
        // window showing the wait cursor.
        Cursor originalCursor = frameWindow.getCursor();
        try
        {
            frameWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            generateStandingsReports(policySpec);
        }
        finally
        {
            frameWindow.setCursor(originalCursor);
        }

        // Runs even when generation failed and a dialog was shown, since those paths return
        // normally.
        updateReportOperationItems();
    }

    /**
     * Generate all standings reports.
     *
     * @param policySpec    the scoring policy specification
     */
    protected void generateStandingsReports(ScoringPolicySpecification policySpec)
    {
        int nStandingsGenerated;
        try
        {
            // The return value is a code. 0 means the policy is not supported for this series and
            // -1 means no report format was selected. Any other value is taken as a count of
            // standings generated and shows no message.
            nStandingsGenerated = myApp().generateStandingsReports(policySpec);
        }
        catch (RaceDataIOException ex)
        {
            // Only RaceDataIOException and runtime exceptions are reported here; Errors propagate
            // to the caller.
            reportReportGenerationFailure(ex);
            return;
        }
        catch (RuntimeException ex)
        {
            reportReportGenerationFailure(ex);
            return;
        }
        if (nStandingsGenerated == 0)
        {
            MessageDialog.displayMessage(
                "Not a Supported Scoring Policy",
                "The " + policySpec.getName() + " scoring is not supported for this race series.",
                frameWindow);
            return;
        }
        else if (nStandingsGenerated == -1)
        {
            // No report format was selected.
            MessageDialog.displayMessage(
                "No Report Format",
                "Please select one or more formats for generating the standings reports.",
                frameWindow);
            return;
        }
    }

    /**
     * Obtain a report file chooser to be used for selecting specific report files.
     *
     * @return  the file chooser to select and open one or more report files
     */
    protected JFileChooser getReportFilesChooser()
    {
        if (reportFilesChooser == null)
        {
            // Built once on first use and bound to the reports directory as it was then. Later
            // calls reuse the same chooser with its last state.
            reportFilesChooser = myToolServices().constructReportFilesChooser(myApp().getReportsDirectory());
        }
        return reportFilesChooser;
    }

    /**
     * Open the corrections log.
     */
    protected void openCorrectionsLog()
    {
        try
        {
            myApp().openCorrectionsLog();
        }
        catch (IOException ex)
        {
            MessageDialog.displayError(
                "Unable to open Corrections Log",
                "I/O error: " + ex.getMessage(),
                frameWindow);
        }
    }

    /**
     * Report an exception that occurred trying to generate all the reports.
     *
     * @param ex    the exception
     */
    protected void reportReportGenerationFailure(Exception ex)
    {
        // The stack is dumped before the modal dialog blocks.
        DebugSupport.current().dumpStack(ex);
        String errorMessage = ex.getMessage();
        if (errorMessage == null)
        {
            // Without a message, the exception's string form, which holds at least its class name,
            // is shown instead of an empty dialog.
            errorMessage = "" + ex;
        }
        MessageDialog.displayError(
            "Error Generating Reports",
            errorMessage,
            frameWindow);
    }

    /**
     * Respond to the selection of the given scoring policy
     * as the current scoring policy for the tool.
     *
     * @param spec  the selected scoring policy specification
     */
    protected void selectScoringPolicy(ScoringPolicySpecification spec)
    {
        myApp().selectScoringPolicy(spec);
        // Order matters: the app records the selection first, and both updates then read it back
        // from the app.
        updateScoringPolicyItems();
        updateReportOperationItems();
    }

    /**
     * View the standings reports in HTML format.
     */
    protected void viewHTMLReports()
    {
        ScoringPolicySpecification policySpec = myApp().getSelectedScoringPolicySpecification();

        Cursor originalCursor = frameWindow.getCursor();
        try
        {
            frameWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            myApp().viewHTMLReports(policySpec);
        }
        finally
        {
            frameWindow.setCursor(originalCursor);
        }
    }

    /**
     * View the standings reports in PDF (portable document format).
     */
    protected void viewPdfReports()
    {
        ScoringPolicySpecification policySpec = myApp().getSelectedScoringPolicySpecification();

        Cursor originalCursor = frameWindow.getCursor();
        try
        {
            frameWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            myApp().viewPdfReports(policySpec);
        }
        finally
        {
            frameWindow.setCursor(originalCursor);
        }
    }

    /**
     * View the standings reports in text format.
     */
    protected void viewTextReports()
    {
        ScoringPolicySpecification policySpec = myApp().getSelectedScoringPolicySpecification();

        Cursor originalCursor = frameWindow.getCursor();
        try
        {
            frameWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            myApp().viewTextReports(policySpec);
        }
        finally
        {
            frameWindow.setCursor(originalCursor);
        }
    }

    /**
     * Select series standings reports and display them to the user.
     */
    protected void viewReports()
    {
        JFileChooser fd = getReportFilesChooser();
        int option = fd.showOpenDialog(frameWindow);
        if (option != JFileChooser.APPROVE_OPTION) { return; }

        // getSelectedFiles is filled only when the chooser allows multiple selection. Otherwise it
        // is empty and nothing is viewed.
        File[] selectedFiles = fd.getSelectedFiles();
        if (selectedFiles.length == 0) { return; }
        for (int i = 0; i < selectedFiles.length; ++i)
        {
            myApp().viewReport(selectedFiles[i]);
        }
    }
}
