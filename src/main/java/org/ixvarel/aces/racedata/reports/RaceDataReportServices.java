/*
 * Produces race-result and series-standings reports by building a JDOM scoring document and
 * running an XSLT stylesheet over it once per requested report type and per standings grouping.
 * The two write methods build the document, optionally save it to the scoring-data directory,
 * ensure the reports directory through a replaceable action, then call generateStandingsReport for
 * each report file. That method either streams the transform output straight to the file or, for
 * types in FO_REPORT_TYPES, transforms to a DOM of formatting objects and hands it to
 * generateFormattedReport for FOP rendering. Shared state lives in static fields: the current
 * report options, the directory action and one lazily created TransformerFactory.
 */
package org.ixvarel.aces.racedata.reports;

import com.valrono.javax.execution.EvaluableAction;
import com.valrono.javax.execution.OperatingSystemHelper;
import com.valrono.javax.execution.StaticMethodAction;
import com.valrono.javax.io.FileSystemReference;
import com.valrono.javax.io.FileSystemServices;
import com.valrono.javax.io.FileType;
import com.valrono.javax.util.PropagatedException;
import com.valrono.toolbox.settings.SettingsSection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.avalon.framework.logger.NullLogger;
import org.apache.fop.apps.Driver;
import org.apache.fop.apps.FOPException;
import org.apache.fop.tools.DocumentInputSource;
import org.jdom2.input.DOMBuilder;
import org.jdom2.transform.JDOMSource;
import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.io.RaceDataIOServices;
import org.ixvarel.aces.racedata.io.RaceDataXMLWriter;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;
import org.ixvarel.aces.racedata.scoring.RaceStandings;
import org.ixvarel.aces.racedata.scoring.SeriesStandings;
import org.ixvarel.aces.racedata.scoring.Standings;
import org.w3c.dom.Document;

public class RaceDataReportServices {
    /**
     * Target class for the StaticMethodAction that locates realizeDirectory by name.
     */
    private static final Class<RaceDataReportServices> THIS_CLASS = RaceDataReportServices.class;

    /**
     * When true, generateStandingsReport prints each step and may create an empty placeholder
     * report file before transforming, and writeRaceResultsReports prints the reports directory
     * paths.
     */
    public static boolean DEBUG_REPORTS = false;
    
    /**
     * Same three types in the same order as SUPPORTED_REPORT_TYPES, but as a plain array that
     * callers can modify.
     */
    public static final FileType[] ALL_REPORT_TYPES;    // A FileType[] array containing supported report types
    
    public static final List<FileType> SUPPORTED_REPORT_TYPES;  // A List<FileType> object containing the supported report types

    /**
     * Like the other single-type lists, this comes from Arrays.asList without an unmodifiable
     * wrapper: its size is fixed but set() would change the shared constant.
     */
    public static final List<FileType> HTML_REPORTS_ONLY; // A List<FileType> object containing only the HTML report type
    
    public static final List<FileType> TEXT_REPORTS_ONLY; 
    
    public static final List<FileType> PDF_REPORTS_ONLY; 
    
    /**
     * Must match realizeDirectory's single File parameter, because the action is looked up by that
     * name together with these parameter types.
     */
    public static final Class<?>[] VALIDATE_DIRECTORY_ACTION_PARM_TYPES;
    
    public static final Class<?> VALIDATE_DIRECTORY_ACTION_RETURN_TYPE;
    
    /**
     * Wraps realizeDirectory as an EvaluableAction; it is the default
     * validateReportDirectoryAction and is restored by nothing else, so replacing the action is
     * permanent for the class.
     */
    public static final EvaluableAction REALIZE_DIRECTORY_ACTION;
    
    // Standard report parameter names
    public static final String REPORT_PARM_ORGANIZATION_TYPE            = "organizationType";
    /**
     * Set per report to "no" when the organization type's category class is one of
     * RaceClass.getAllRaceClasses(), otherwise "yes".
     */
    public static final String REPORT_PARM_INCLUDE_RACER_CLASS          = "includeRacerClass";
    /**
     * Race reports pass "yes" only when the option is on and a racer list was supplied; series
     * reports pass "yes" only when the option is on and the category class is not
     * RaceOrganization.
     */
    public static final String REPORT_PARM_INCLUDE_RACER_AFFILIATION    = "includeRacerAffiliation";

    /**
     * Only race reports set this; it is "no" only for text reports when
     * getIncludeRacePointsInTextReports() is false.
     */
    public static final String REPORT_PARM_INCLUDE_RACE_POINTS          = "includeRacePoints";
         
    /**
     * Stylesheet parameters are passed as these strings, not as booleans.
     */
    public static final String REPORT_PARM_TRUE          = "yes";
    public static final String REPORT_PARM_FALSE         = "no";

    // For debugging: if true, the scoring data document should be validated.
    public static boolean VALIDATE_SCORING_DOC = false;
    
    // A list of the file types for which additional transformations are required
    // to generate the formatted results
    protected static final List<FileType> FO_REPORT_TYPES;
    
    // If true, reports will be organized into separate directories according to report file type
    public static boolean PARTITION_REPORTS_DIR_BY_TYPE = false;
    
    /**
     * Starts as the default settings in the static initializer, and neither setReportOptions
     * overload leaves it null.
     */
    protected static RaceDataReportOptions reportOptions;
    
    /**
     * Evaluated by validateReportsDirectory with the reports directory as its argument; the setter
     * refuses null because that call does no check.
     */
    protected static EvaluableAction validateReportDirectoryAction;
    
    /**
     * Created on the first constructTransformer call and reused by every later report.
     */
    protected static TransformerFactory transformerFactory;
    
    // Construction and initialization
    
    static {
        // Initialize the supported report types:
        FO_REPORT_TYPES = Collections.unmodifiableList(Arrays.asList(new FileType[] {RaceDataReportConstants.FILE_TYPE_PDF}));
        // Order is HTML, TEXT, PDF; callers iterating these get reports written in that order.
        ALL_REPORT_TYPES = new FileType[] {RaceDataReportConstants.FILE_TYPE_HTML, RaceDataReportConstants.FILE_TYPE_TEXT, RaceDataReportConstants.FILE_TYPE_PDF};
        SUPPORTED_REPORT_TYPES = Collections.unmodifiableList(Arrays.asList(new FileType[] {RaceDataReportConstants.FILE_TYPE_HTML, RaceDataReportConstants.FILE_TYPE_TEXT, RaceDataReportConstants.FILE_TYPE_PDF}));
        HTML_REPORTS_ONLY = Arrays.asList(new FileType[] {RaceDataReportConstants.FILE_TYPE_HTML});
        TEXT_REPORTS_ONLY = Arrays.asList(new FileType[] {RaceDataReportConstants.FILE_TYPE_TEXT});
        PDF_REPORTS_ONLY = Arrays.asList(new FileType[] {RaceDataReportConstants.FILE_TYPE_PDF});
        
        VALIDATE_DIRECTORY_ACTION_PARM_TYPES = new Class<?>[] {File.class};
        VALIDATE_DIRECTORY_ACTION_RETURN_TYPE = File.class;
        // The action calls realizeDirectory(File); its parameter-type array and this name must
        // stay in step with that method's signature.
        REALIZE_DIRECTORY_ACTION = 
            StaticMethodAction.create(
                    THIS_CLASS,
                    "realizeDirectory",
                    VALIDATE_DIRECTORY_ACTION_PARM_TYPES);
        // Initialize the global reportOptions for this utility class
        reportOptions = RaceDataReportOptions.defaultSettings();
        // Initialize the validateReportDirectoryAction
        validateReportDirectoryAction = REALIZE_DIRECTORY_ACTION;
    }

    // Constructors - Not allowed: static class
    private RaceDataReportServices() {
    }

    // Operations:
    
    protected static Transformer createTransformer(Source stylesheet, String[][] parms) throws TransformerConfigurationException {
        // A null parameter table counts as no parameters; otherwise each row is {name, value} and
        // every value must already be filled in by the caller.
        int nParms = (parms != null) ? parms.length : 0;
        
        // A new Transformer is built for every report, so parameters set here never leak into
        // another report.
        Transformer aTransformer = constructTransformer(stylesheet);
        for (int i = 0; i < nParms; i++)
            aTransformer.setParameter(parms[i][0], parms[i][1]);
        
        return aTransformer;
    }    
    
    /**
     * The stylesheet is compiled on every call; only the factory is reused.
     */
    protected static Transformer constructTransformer(Source stylesheet) throws TransformerConfigurationException {
        // Lazy instantiation so that only one TransformerFactory needs to be used to generate reports.
        if (transformerFactory == null) transformerFactory = TransformerFactory.newInstance();
        // Use the TransformerFactory to process the stylesheet Source and generate a Transformer.                
        return transformerFactory.newTransformer(stylesheet);
    }

    /**
     * Optionally saves the formatting objects as an FO file, then renders the FO DOM to the report
     * file with FOP. The FO save runs before the report type is checked, so an unsupported type
     * still leaves an FO file behind before the IllegalArgumentException.
     */
    protected static void generateFormattedReport(FileType reportType, Document foDocument, File reportFile) throws RaceDataIOException {
        // For now, we only support PDF as a final report type
        // First, write out the formatting objects
        File scoringDataDirectory = getReportOptions().getScoringDataDirectory();
        // The FO file is written only when a scoring-data directory is set and the save-formatting
        // option is on.
        if ((scoringDataDirectory != null) && getReportOptions().getSaveReportFormattingSpecifications()) {
            // The FO file takes the report file's base name with the FO type's extension, so it
            // sits beside the saved scoring data under a matching name.
            String fileName = RaceDataReportConstants.FILE_TYPE_FO.composeFileName(FileSystemReference.getFileBaseName(reportFile.getName()));
            // The writer needs an org.jdom2.Document, so convert the DOM document
            org.jdom2.Document foJDOM = new DOMBuilder().build(foDocument);
            RaceDataXMLWriter writer = new RaceDataXMLWriter(foJDOM);
            // Ensures the directory exists before each write, since the writer does not create it.
            validateScoringDataDirectory(scoringDataDirectory);
            writer.writeFileIn(scoringDataDirectory, fileName);
        }

        // Only PDF can be rendered; FO_REPORT_TYPES holds nothing else, so generateStandingsReport
        // never reaches this with another type.
        if (reportType != RaceDataReportConstants.FILE_TYPE_PDF) throw new IllegalArgumentException("Formatting report type not yet supported: " + reportType);
        try {
            FileOutputStream report = new FileOutputStream(reportFile);
            // FOP reads the DOM directly through DocumentInputSource and writes the rendered bytes
            // to the open stream.
            Driver foProcessor = new Driver(new DocumentInputSource(foDocument), report);
            
            // To remove logging from when the pages are generated
            foProcessor.setLogger(new NullLogger());
            
            // PDF renderer
            foProcessor.setRenderer(1);
            // Renders every page into the stream; the stream is flushed and closed only after
            // rendering succeeds.
            foProcessor.run();
            report.flush();
            report.close();
        } catch (IOException ex) {
            throw new RaceDataIOException(ex);
        } catch (FOPException ex) {
            String msg = ex.getMessage();
            // The FOP message is kept as the RaceDataIOException message; plain I/O failures are
            // wrapped without one.
            throw new RaceDataIOException(ex, msg);
        }
    }

    /**
     * Runs one stylesheet over the scoring document with the given parameters and writes one
     * report file, either directly as a stream or via FO rendering depending on reportType.
     */
    protected static void generateStandingsReport(FileType reportType, org.jdom2.Document scoringDataDocument, String[][] reportParms, 
            File stylesheetFile, File reportFile) throws RaceDataIOException {
        // Express the document and stylesheet as JAXP Source objects for use with a Transformer instance.
        JDOMSource source = new JDOMSource(scoringDataDocument);
        Source stylesheet = new StreamSource(stylesheetFile);
        
        // Read once so the debug output stays consistent for this call even if DEBUG_REPORTS
        // changes meanwhile.
        boolean debugReportFile = DEBUG_REPORTS;
        if (debugReportFile) {
            System.out.println("\n####DEBUG: about to generate " + reportFile.toString());
            System.out.println("...Directory exists: " + (reportFile.getParentFile().isDirectory() ? "yes" : "NO"));
            System.out.println("...File exists: " + (reportFile.isFile() ? "yes" : "NO"));
            // In debug mode only, an empty placeholder file is created so the printout shows
            // whether the directory is writable before the real transform runs.
            if (!reportFile.isFile()) {
                try {
                    reportFile.createNewFile();
                } catch (IOException ex) {
                    System.out.println("OOPS: error creating placeholder report file");
                    ex.printStackTrace();
                }
                System.out.println("CREATED PLACEHOLDER: " + (reportFile.isFile() ? "yes" : "NO"));
            }
            System.out.println("Generating reportType " + reportType.toDescriptionString());
        }
        
        try {
            if (debugReportFile) System.out.println("...create report generator XSL transformer");
            Transformer reportGenerator = createTransformer(stylesheet, reportParms);
            // PDF goes through two stages: XSLT to formatting objects in memory, then FOP; other
            // types are written by the XSLT alone.
            if (FO_REPORT_TYPES.contains(reportType)) {
                // If need be, run a document-to-document transformation to export the formatting objects,
                // and then run the formatter on the formatting object document.
                // Setup the output for the additional formatting objects transformation
                DOMResult fo = new DOMResult();
                if (debugReportFile) System.out.println("...run report generator XSL transformation");
                reportGenerator.transform(source, fo);
                if (debugReportFile) System.out.println("...generateFormattedReport for " + reportType.toDescriptionString());
                // An empty DOMResult is filled by the transformer with a new Document node, which
                // makes this cast hold.
                generateFormattedReport(reportType, (Document) fo.getNode(), reportFile);
            } else {
                // Not yet generating formatted output for document types other than PDF
                // Generate the report as a raw reportType stream
                // Setup the report stream
                if (debugReportFile) System.out.println("...create report stream");
                // The transform writes straight to the file, replacing any earlier report of the
                // same name.
                Result report = new StreamResult(reportFile);
                
                // Run the stylesheet transformation to produce the desired report
                reportGenerator.transform(source, report);
            }
        } catch (TransformerException ex) {
            System.out.println("\n####OOPS:");
            ex.printStackTrace();
            // The stack trace is printed to standard output before the exception is wrapped with
            // its message and source location.
            throw new RaceDataIOException(ex, ex.getMessageAndLocation());
        }
    }
    
    /**
     * Get the files in the specified directory that satisfy the constraints  
     */
    public static List<File> getReportFiles(String rootFileName, FileType reportFileType, File reportsDirectory) {
        // Returns every file in the directory whose lowercased name starts with the lowercased
        // root name and ends with "." plus the type's extension. For root "Race1" and extension
        // "html", both "race1-overall.HTML" and "race10.html" match, since only a prefix test is
        // made.
        List<File> availableReports = new ArrayList<File>();
        
        // A missing directory yields an empty list rather than an error.
        if (!reportsDirectory.exists()) return availableReports;

        // Take out the uppercase so that it's NOT case-sensitive
        String normalizedRootFileName = rootFileName.toLowerCase();
        String extensionSuffix = "."+reportFileType.extension.toLowerCase();
        
        File[] allFiles = reportsDirectory.listFiles();
        for (int i = 0; i < allFiles.length; i++) {
            File aFile = allFiles[i];
            String fileName = aFile.getName().toLowerCase();
            if (fileName.startsWith(normalizedRootFileName) && fileName.endsWith(extensionSuffix))
                availableReports.add(aFile);
        }
        return availableReports;
    }
    
    /**
     * Matches names of the form root-policy-suffix.ext, compared case-insensitively. For root
     * "race1" and policy "Overall", the prefix is "race1-overall" (13 characters);
     * "race1-overall-men.pdf" matches because its last '-' is at index 13, while
     * "race1-overall.pdf" and "race1-overall-men-2.pdf" do not.
     */
    public static List<File> getReportFiles(String rootFileName, String scoringPolicyName, FileType reportFileType, File reportsDirectory) {
        List<File> availableReports = new ArrayList<File>();
        
        // A missing directory yields an empty list.
        if (!reportsDirectory.exists()) return availableReports;

        // Take out the uppercase so that it's NOT case-sensitive
        String fileNamePrefix = rootFileName.toLowerCase() + "-" + scoringPolicyName.toLowerCase();
        
        File[] allFiles = reportsDirectory.listFiles();
        for (int i = 0; i < allFiles.length; i++) {
            File aFile = allFiles[i];
            String fileName = aFile.getName().toLowerCase();
            if (reportFileType.extension.equalsIgnoreCase(FileSystemReference.getFileExtension(fileName))
             && fileName.startsWith(fileNamePrefix) && fileName.lastIndexOf('-') == fileNamePrefix.length()) 
                availableReports.add(aFile);
        }
        return availableReports;
    }

    // Query operations:
    
    public static RaceDataReportOptions getReportOptions() {
        // Never null; setReportOptions substitutes defaults for null.
        return reportOptions;
    }

    /**
     * Opens the report with the operating system's handler; an IOException is only printed, so the
     * report run continues.
     */
    public static void openReport(File reportFile) {
        try {
            OperatingSystemHelper.current().openFile(reportFile);
        } catch (IOException e) {
            System.out.println("***Error: Unable to display results report file " + reportFile.getAbsolutePath());
        }
    }
    
    /**
     * The root name depends only on the race identifier of the standings' race result.
     */
    public static String raceResultsRootFileName(RaceStandings raceStandings) {
        return RaceDataIOServices.raceResultsRootFileName(raceStandings.getRaceResult().getRaceId());
    }
    
    /**
     * Invoked through REALIZE_DIRECTORY_ACTION; an IOException from the file-system service
     * becomes a RaceDataIOException naming the absolute path.
     */
    protected static File realizeDirectory(File aDirectory) throws RaceDataIOException {
        try {
            return FileSystemServices.getCurrent().realizeDirectory(aDirectory);
        } catch (IOException ex) {
            throw new RaceDataIOException(ex, "Unable to create directory: " + aDirectory.getAbsolutePath());
        }
    }
    
    // Update operations:
    
    public static void setReportOptions(SettingsSection reportOptionSettings) {
        // A new options object starts with no scoring-data directory and no stylesheet search
        // path, so setTransformationStylesheetSearchPath must be called on getReportOptions()
        // before any report is written.
        reportOptions = (reportOptionSettings != null) ? 
                new RaceDataReportOptions(reportOptionSettings) : RaceDataReportOptions.defaultSettings();
    }

    public static void setReportOptions(RaceDataReportOptions reportOptionSettings) {
        reportOptions = (reportOptionSettings != null) ? 
                reportOptionSettings : RaceDataReportOptions.defaultSettings();
    }
 
    /**
     * The new action must accept a File and return a File, as validateReportsDirectory casts its
     * result.
     */
    public static void setValidateReportDirectoryAction(EvaluableAction anAction) {
        if (anAction == null) throw new IllegalArgumentException("Validate report directory action may not be null");
        validateReportDirectoryAction = anAction;
    }
    
    /**
     * Runs the current directory action. A PropagatedException is unwrapped: a RaceDataIOException
     * cause is rethrown as is, another Exception is wrapped, an Error is rethrown, and any other
     * cause, including none, rethrows the wrapper.
     */
    protected static File validateReportsDirectory(File reportsDirectory) throws RaceDataIOException {
        try {
            return (File) validateReportDirectoryAction.evaluate(reportsDirectory);
        } catch (PropagatedException exWrapper) {
             Throwable ex = exWrapper.getCause();
             if (ex instanceof RaceDataIOException)
                 throw (RaceDataIOException) ex;
             else if (ex instanceof Exception)
                 throw new RaceDataIOException((Exception) ex);
             else if (ex instanceof Error)
                 throw (Error) ex;
             else throw exWrapper;
        }
    }
    
    /**
     * Always realizes the directory directly, bypassing the replaceable reports-directory action.
     */
    protected static File validateScoringDataDirectory(File scoringDataDirectory) throws RaceDataIOException {
        return realizeDirectory(scoringDataDirectory);
    }

    /**
     * Scores the race, then writes one report per requested type and per standings grouping into
     * reportsDirectory, optionally opening each one.
     */
    public static void writeRaceResultsReports(RaceResult raceResult, RacerList racerInfo, 
            List<FileType> reportTypes, 
            File reportsDirectory, boolean displayReports) throws RaceDataIOException {
        // Constructing RaceScoring computes the standings from the race result.
        RaceScoring scoringData = new RaceScoring(raceResult, racerInfo);
        org.jdom2.Document scoringDataDocument = new RaceScoringDocument(scoringData, racerInfo).getDocument();
        // racerInfo may be null; affiliation is then turned off regardless of the option.
        boolean includeAffiliationSetting = getReportOptions().getIncludeRacerAffiliationInReports();
        // A fresh parameter array per call, filled in for each report below
        String[][] reportParms = {{REPORT_PARM_ORGANIZATION_TYPE, null}, {REPORT_PARM_INCLUDE_RACER_CLASS, null}, 
                {REPORT_PARM_INCLUDE_RACER_AFFILIATION, includeAffiliationSetting && (racerInfo != null) ? REPORT_PARM_TRUE : REPORT_PARM_FALSE}, 
                {REPORT_PARM_INCLUDE_RACE_POINTS, null}};

        
        // Save the scoring data if the option is set
        File scoringDataDirectory = getReportOptions().getScoringDataDirectory();
        // Scoring data is saved only when a directory is set and the save option is on.
        if ((scoringDataDirectory != null) && getReportOptions().getSaveReportScoringData()) {
            // Save the object in the specified scoring file directory specified
            // Use the scoringData fileName just for consistency
            RaceDataXMLWriter writer = new RaceDataXMLWriter(scoringDataDocument);
            String fileName = writer.composeFileName(RaceDataIOServices.raceResultsRootFileName(scoringData.getRaceId()));
            validateScoringDataDirectory(scoringDataDirectory);
            writer.writeFileIn(scoringDataDirectory, fileName);
        }

        if (DEBUG_REPORTS) {
            System.out.println("\n####Writing race results reports");
            System.out.println("...reportsDirectory.getPath(): " + reportsDirectory.getPath());
            System.out.println("...reportsDirectory.getAbsolutePath(): " + reportsDirectory.getAbsolutePath());
        }
        // The returned File is ignored; reports are written into reportsDirectory as given.
        validateReportsDirectory(reportsDirectory);
        if (DEBUG_REPORTS) {
            System.out.println("...reportsDirectory found: " + (reportsDirectory.isDirectory() ? "ok" : "***NOT FOUND**"));
        }

        for (Iterator<FileType> rIter = reportTypes.iterator(); rIter.hasNext();) {
            FileType reportType = rIter.next();

            // Looks up "racescoring-" plus the type's extension as an XSL file in the search path;
            // if no directory holds it, an IllegalStateException stops the run before that type's
            // reports.
            File stylesheetFile = getReportOptions().getRaceReportTransformation(reportType);
            // Filled per type because only text reports may drop race points.
            reportParms[3][1] = ((reportType == RaceDataReportConstants.FILE_TYPE_TEXT) && !getReportOptions().getIncludeRacePointsInTextReports()) ? REPORT_PARM_FALSE : REPORT_PARM_TRUE;

            for (RaceStandings standings : scoringData.getStandings()) {
                StandingsOrganizationType organizationType = standings.getOrganizationType();
                // Each standings grouping gets its own file name, shared across types apart from
                // the extension.
                String reportFileName = reportType.composeFileName(standings.standardReferenceName());
                File reportFile = new File(reportsDirectory, reportFileName);
                // Slots 0 and 1 are refilled for each standings before use, so values from the
                // previous grouping never carry over.
                reportParms[0][1] = organizationType.name();
                reportParms[1][1] = RaceClass.getAllRaceClasses().contains(organizationType.categoryClass()) ? 
                        REPORT_PARM_FALSE : REPORT_PARM_TRUE;
                if (DEBUG_REPORTS) System.out.println("...reportFile.getPath(): " + reportFile.getPath());
                // The same document is transformed for every grouping; the parameters tell the
                // stylesheet which grouping to render.
                generateStandingsReport(reportType, scoringDataDocument, reportParms, stylesheetFile, reportFile);
                if (displayReports) openReport(reportFile);
            }
        }
    }
    
    /**
     * Like writeRaceResultsReports, but takes already computed series scoring and passes no
     * race-points parameter.
     */
    public static void writeSeriesStandingsReports(SeriesScoring scoringData, List<FileType> reportTypes, 
            File reportsDirectory, boolean displayReports) throws RaceDataIOException {
        org.jdom2.Document scoringDataDocument = new SeriesScoringDocument(scoringData).getDocument();
        boolean includeAffiliationSetting = getReportOptions().getIncludeRacerAffiliationInReports();
        String[][] reportParms = {{REPORT_PARM_ORGANIZATION_TYPE, null}, {REPORT_PARM_INCLUDE_RACER_CLASS, null}, 
                {REPORT_PARM_INCLUDE_RACER_AFFILIATION, null}};

        // Save the scoring data if the option is set
        File scoringDataDirectory = getReportOptions().getScoringDataDirectory();
        if ((scoringDataDirectory != null) && getReportOptions().getSaveReportScoringData()) {
            // Save the object in the specified scoring file directory specified
            // Use the scoringData fileName just for consistency
            RaceDataXMLWriter writer = new RaceDataXMLWriter(scoringDataDocument);
            // The file name comes from the first standings, so an empty standings list throws here
            // when saving is enabled.
            String fileName = writer.composeFileName(
                    RaceDataIOServices.seriesStandingsRootFileName(scoringData.getStandings().get(0)));
            validateScoringDataDirectory(scoringDataDirectory);
            writer.writeFileIn(scoringDataDirectory, fileName);
        }

        validateReportsDirectory(reportsDirectory);
        
        for (Iterator<FileType> rIter = reportTypes.iterator(); rIter.hasNext();) {
            FileType reportType = rIter.next();

            File stylesheetFile = getReportOptions().getSeriesReportTransformation(reportType);

            for (Standings ss : scoringData.getStandings()) {
                // The cast assumes every standings entry of the series scoring is a
                // SeriesStandings.
                SeriesStandings standings = (SeriesStandings) ss;
                StandingsOrganizationType organizationType = standings.getOrganizationType();
                String reportFileName = reportType.composeFileName(RaceDataIOServices.seriesStandingsBaseFileName(standings));
                File reportFile = new File(reportsDirectory, reportFileName);
                reportParms[0][1] = organizationType.name();
                reportParms[1][1] = RaceClass.getAllRaceClasses().contains(organizationType.categoryClass()) ? 
                        REPORT_PARM_FALSE : REPORT_PARM_TRUE;
                // Unlike race reports, affiliation is chosen per grouping and is off for
                // organization groupings.
                reportParms[2][1] = (includeAffiliationSetting && !organizationType.categoryClass().equals(RaceOrganization.class)) ? 
                        REPORT_PARM_TRUE : REPORT_PARM_FALSE;
                generateStandingsReport(reportType, scoringDataDocument, reportParms, stylesheetFile, reportFile);
                if (displayReports) openReport(reportFile);
            }
        }
    }
}
