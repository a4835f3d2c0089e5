package org.ixvarel.aces.racedata.reports;

import com.valrono.javax.io.FileType;
import com.valrono.toolbox.settings.SettingsHolder;
import com.valrono.toolbox.settings.SettingsSection;
import com.valrono.toolbox.settings.StandardSettingsSection;

import java.io.File;

import org.ixvarel.aces.racedata.io.RaceDataIOConstants;

/**
 * The boolean options live in the settings section and go wherever that section is stored. The
 * scoring data directory and the stylesheet search path are plain fields, so they are never
 * persisted.
 */
public class RaceDataReportOptions extends SettingsHolder {
    
    public static final String NAME = "Report";
    
    public static final String DEFAULT_RACE_SCORING_STYLESHEET_PREFIX = "racescoring";
    
    public static final String DEFAULT_SERIES_SCORING_STYLESHEET_PREFIX = "seriesscoring";
    
    // Property key constants:    
    /** If true, the racer's club affiliation will be displayed in the report rows */
    private static final String PROPERTY_INCLUDE_RACER_AFFILIATION_IN_REPORTS = "includeRacerAffiliationInReports";
    
    /** If true, racer points are displayed in text reports as well as the other report formats */
    private static final String PROPERTY_INCLUDE_RACE_POINTS_IN_TEXT_REPORTS = "includeRacePointsInTextReports";
    
    /**
     * If true, the scoring data from which reports are generated is saved as an XML file
     */
    private static final String PROPERTY_SAVE_REPORT_SCORING_DATA = "saveReportScoringData";

    /**
     * If true, the formatting objects for a formatted report
     * are also saved as an XSL-FO file
     */
    private static final String PROPERTY_SAVE_REPORT_FORMATTING_OBJECTS = "saveReportFO";
    
    // Non-persistent state variables:
    // If the scoring data is to be saved, then this holds the directory into which it will be saved
    protected File scoringDataDirectory;
    
    // The possible directories from which the report transformations will be searched in order
    protected File[] transformationStyleSheetsDirectories;
    
    // Constructors:
    
    public RaceDataReportOptions(SettingsSection settings) {
        // If the supplied settingsSection is null, create a new one with a standard name
        // Otherwise, this object became a holder of the supplied settings section
        super((settings != null) ? settings : new StandardSettingsSection(NAME));
    }

    // Factory:
    
    public static RaceDataReportOptions defaultSettings() {
        // A null section makes the constructor create a new one named "Report".
        return new RaceDataReportOptions(null);
    }   
    
    // Operations:
    
    protected String composeTransformationStylesheetName(String prefix, FileType reportType) {
        // Builds the name from the prefix, a dash and the report extension, for example
        // "racescoring" and HTML give "racescoring-html". The XSL file type then adds its own
        // extension to that base.
        String baseFileName = prefix + "-" + reportType.extension;
        return RaceDataIOConstants.FILE_TYPE_XSL.composeFileName(baseFileName);
    }

    // Query operations:
    
    public boolean getIncludeRacerAffiliationInReports() {
        // Defaults to false when the setting is absent.
        return getSettings().getBooleanValue(PROPERTY_INCLUDE_RACER_AFFILIATION_IN_REPORTS, false);
    }
    
    public boolean getIncludeRacePointsInTextReports() {
        // Defaults to true, unlike the other flags, so text reports show points unless this is
        // turned off.
        return getSettings().getBooleanValue(PROPERTY_INCLUDE_RACE_POINTS_IN_TEXT_REPORTS, true);
    }
    
    public boolean getSaveReportScoringData() {
        return getSettings().getBooleanValue(PROPERTY_SAVE_REPORT_SCORING_DATA, false);
    }
    
    public boolean getSaveReportFormattingSpecifications() {
        return getSettings().getBooleanValue(PROPERTY_SAVE_REPORT_FORMATTING_OBJECTS, false);
    }
    
    /**
     * When this is null, neither the scoring data nor the FO document is saved, whatever the save
     * flags say.
     */
    public File getScoringDataDirectory() {
        return scoringDataDirectory;
    }

    public File getRaceReportTransformation(FileType reportType) {
        return getReportTransformation(composeTransformationStylesheetName(raceScoringStylesheetPrefix(), reportType));
    }
    
    /**
     * The search path must be set through setTransformationStylesheetSearchPath first, because it
     * starts out null. Directories are tried in array order and the first one holding the file
     * wins. If none holds it, an IllegalStateException is thrown.
     */
    protected File getReportTransformation(String fileName) {
        for (int i = 0; i < transformationStyleSheetsDirectories.length; i++) {
            File reportTransform = new File(transformationStyleSheetsDirectories[i], fileName);
            if (reportTransform.exists()) return reportTransform;
        }
        throw new IllegalStateException("No report transformation stylesheet found: " + fileName);
    }
    
    public File getSeriesReportTransformation(FileType reportType) {
        return getReportTransformation(composeTransformationStylesheetName(seriesScoringStylePrefix(), reportType));
    }

    /**
     * The race and series prefixes are fixed, so the stylesheet names depend only on the report
     * type.
     */
    public String raceScoringStylesheetPrefix() {
        return DEFAULT_RACE_SCORING_STYLESHEET_PREFIX;
    }
    
    public String seriesScoringStylePrefix() {
        return DEFAULT_SERIES_SCORING_STYLESHEET_PREFIX;
    }
    
    // Update operations:
    
    public void setIncludeRacerAffiliationInReports(boolean aValue) {
        getSettings().setBooleanValue(PROPERTY_INCLUDE_RACER_AFFILIATION_IN_REPORTS, aValue);
    }
    
    public void setIncludeRacePointsInTextReports(boolean aValue) {
        getSettings().setBooleanValue(PROPERTY_INCLUDE_RACE_POINTS_IN_TEXT_REPORTS, aValue);
    }

    public void setSaveReportScoringData(boolean aValue) {
        getSettings().setBooleanValue(PROPERTY_SAVE_REPORT_SCORING_DATA, aValue);
    }
    
    public void setSaveReportFormattingSpecifications(boolean aValue) {
        getSettings().setBooleanValue(PROPERTY_SAVE_REPORT_FORMATTING_OBJECTS, aValue);
    }
    
    public void setScoringDataDirectory(File aDirectory) {
        scoringDataDirectory = aDirectory;
    }
    
    public void setTransformationStylesheetSearchPath(File[] directoryList) {
        transformationStyleSheetsDirectories = directoryList;
    }
}
