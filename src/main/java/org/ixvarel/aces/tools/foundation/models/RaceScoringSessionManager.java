/*
 * Runs a race-scoring tool session as a single process-wide instance. initiateSession creates that
 * instance and loads layered settings from the installation, system and user configuration
 * directories. It then registers constant definitions and synonyms from spec files and installs a
 * working set directory. Installing a working set clears cached folders and models, loads
 * WorkingSetSettings, then reads the race calendar, racer list and per-race result files, followed
 * by scoring events and, when allowed, season scoring races. Save methods write CSV or spec files
 * back into the working set, push updated results into the season and event series that hold them,
 * and notify listeners.
 */
package org.ixvarel.aces.tools.foundation.models;

import com.valrono.javax.devx.Assert;
import com.valrono.javax.devx.DebugSupport;
import com.valrono.javax.devx.ui.DebugLogWindow;
import com.valrono.javax.execution.EvaluableAction;
import com.valrono.javax.execution.InstanceMethodAction;
import com.valrono.javax.execution.SessionManager;
import com.valrono.javax.io.FileSystemServices;
import com.valrono.javax.lang.ClassX;
import com.valrono.javax.lang.ConstantValue;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvarel.aces.racedata.io.CSVSpecDataReader;
import org.ixvarel.aces.racedata.io.RaceDataIOConstants;
import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.io.RaceDataIOServices;
import org.ixvarel.aces.racedata.io.RaceResultCSVReader;
import org.ixvarel.aces.racedata.io.RaceResultCSVWriter;
import org.ixvarel.aces.racedata.io.RaceSeriesCSVReader;
import org.ixvarel.aces.racedata.io.RaceSeriesCSVWriter;
import org.ixvarel.aces.racedata.io.RacerListCSVReader;
import org.ixvarel.aces.racedata.io.RacerListCSVWriter;
import org.ixvarel.aces.racedata.models.PolicyID;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceLocation;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.racedata.models.WorldCupPointsType;
import org.ixvarel.aces.racedata.reports.RaceDataReportServices;
import org.ixvarel.aces.racedata.reports.ScoringDataDocument;
import org.ixvarel.aces.racedata.scoring.BernardCupHandicapFormula;
import org.ixvarel.aces.racedata.scoring.RaceStandings;
import org.ixvarel.aces.tools.foundation.processors.RacerNameChecker;
import org.ixvarel.aces.tools.foundation.processors.ToolConfigurationSettingsProcessor;
import org.ixvarel.aces.tools.foundation.processors.ToolSessionSettingsProcessor;
import org.ixvarel.aces.tools.foundation.processors.UserSessionSettingsProcessor;
import org.ixvarel.aces.tools.foundation.settings.ACESRootSettings;
import org.ixvarel.aces.tools.foundation.settings.SessionRootSettings;
import org.ixvarel.aces.tools.foundation.settings.ToolConfigurationSettings;
import org.ixvarel.aces.tools.foundation.settings.ToolDeveloperSettings;
import org.ixvarel.aces.tools.foundation.settings.ToolSessionSettings;
import org.ixvarel.aces.tools.foundation.settings.UserSettings;
import org.ixvarel.aces.tools.foundation.settings.WorkingSetSettings;
import org.ixvarel.javax.io.ResourceFileAccessor;

public class RaceScoringSessionManager extends ToolSessionManager {

      // published static attributes
   public static RaceScoringSessionManager current;

      // private static attributes
   private static final Class<RaceScoringSessionManager> THIS_CLASS = RaceScoringSessionManager.class;

      // JavaX standard file reference values
   public static final String PRODUCTION_CONFIG_DIR_REF = "org/ixvarel/aces/tools/configuration";

   /**
    * Classpath resource paths read by loadProductCurrentVersion; version.txt is tried first and
    * application.properties only when version.txt yields nothing.
    */
   public static final String PRODUCT_VERSION_INFO_RESOURCE_PATH = PRODUCTION_CONFIG_DIR_REF + "/" + "application.properties";
   public static final String PRODUCT_VERSION_RESOURCE_REF = PRODUCTION_CONFIG_DIR_REF + "/" + "version.txt";

      // USSA standard directory structure (defaults)
   public static final String TIMING_DATA_IMPORTS_DIRECTORY_NAME = "TimingDataImports";
   
   /**
    * Nested under the timing imports folder, so it resolves to
    * TimingDataImports/RaceResultsImports inside the working set; saveRaceResultData copies each
    * imported result here.
    */
   public static final String RACE_IMPORTS_ARCHIVE_DIRECTORY_NAME = TIMING_DATA_IMPORTS_DIRECTORY_NAME + "/" + "RaceResultsImports";
   
   /**
    * Race results and series data share one folder name, so raceDataDirectory and
    * seriesDataDirectory point at the same ResultsData directory, and season and event specs sit
    * beside the result files.
    */
   public static final String RACE_DATA_DIRECTORY_NAME = "ResultsData";
   public static final String SERIES_DATA_DIRECTORY_NAME = "ResultsData";
   public static final String SCORING_DATA_DIRECTORY_NAME = "ScoringData";
   
   /**
    * The single-reports flag is read only while the static final names below are initialized, so
    * assigning it later never changes those four names; the combined flag is read on each call of
    * the season and event report getters.
    */
   public static boolean USE_SINGLE_REPORTS_DIRECTORY = true;
   public static boolean USE_COMBINED_SERIES_REPORTS_DIRECTORY = true;

   public static final String REPORTS_DIRECTORY_NAME = "Reports";

   /**
    * With the single-reports flag true, all four report names equal Reports; with it false each
    * gets its own subfolder, for example Reports/Race.
    */
   public static final String RACE_REPORTS_DIRECTORY_NAME = 
      USE_SINGLE_REPORTS_DIRECTORY ? REPORTS_DIRECTORY_NAME : REPORTS_DIRECTORY_NAME + "/" + "Race";

   public static final String SERIES_REPORTS_DIRECTORY_NAME = 
      USE_SINGLE_REPORTS_DIRECTORY ? REPORTS_DIRECTORY_NAME : REPORTS_DIRECTORY_NAME + "/" + "Series";

   public static final String SEASON_REPORTS_DIRECTORY_NAME = 
      USE_SINGLE_REPORTS_DIRECTORY ? REPORTS_DIRECTORY_NAME : REPORTS_DIRECTORY_NAME + "/" + "Season";
   
   public static final String EVENT_REPORTS_DIRECTORY_NAME = 
	      USE_SINGLE_REPORTS_DIRECTORY ? REPORTS_DIRECTORY_NAME : REPORTS_DIRECTORY_NAME + "/" + "Event";
   
      // USSA standard file names
   public static final String RACE_CALENDAR_DATA_FILE_NAME = 
      RaceDataIOConstants.FILE_TYPE_CSV.composeFileName("RaceCalendar");

   /**
    * The racer list CSV lives at the root of the working set directory, beside the race calendar
    * file, as getRacerListBackingFile and getRaceCalendarBackingFile build them.
    */
   public static final String SERIES_RACERS_FILE_NAME = 
      RaceDataIOConstants.FILE_TYPE_CSV.composeFileName("RacerList");

   /**
    * Short name of the default season scoring series; it feeds the spec file name below and the
    * name and title of an empty season series created in loadSeasonScoringRaces.
    */
   public static final String SEASON_SCORING_RACES_SHORT_NAME = "StandardScoring";

   public static final String SEASON_SCORING_RACES_DATA_FILE_NAME = 
      SeasonScoringSpecification.composeFileName(SEASON_SCORING_RACES_SHORT_NAME);

   /**
    * Index file, read from the system and user configuration directories, whose rows pair a
    * constant class name with a synonym file name; loadSynonymSpecificationsIn reads it.
    */
   public static final String SYNONYM_SPECIFICATIONS_FILE_NAME = 
      RaceDataIOConstants.FILE_TYPE_CFG.composeFileName("SynonymSpecifications");

      // USSA standard constant class package
   protected static final String DEFAULT_CONSTANT_CLASS_PACKAGE_NAME = "org.ixvarel.aces.racedata.models";
   
   /**
    * Subfolder of the system directory whose style sheets validateReportsDirectory copies into
    * report directories.
    */
   public static final String SYSTEM_STYLES_DIRECTORY_NAME = "styles";

   /**
    * Accepts only files whose extension matches the CSS file type, so listFiles on the styles
    * folder returns just style sheets.
    */
   public static final FileFilter STYLE_SHEET_FILTER = new FileFilter() {
      @Override
      public boolean accept(File aFile) {
         return RaceDataIOConstants.FILE_TYPE_CSS.sameExtension(aFile);
      }
   };
   
   /**
    * Looked up under both the working set configuration directory and the system directory when
    * installWorkingSet sets the stylesheet search path.
    */
   public static final String REPORT_TRANSFORMATION_STYLES_DIRECTORY_NAME = "transforms";
   
      // misc control attributes
   public static final boolean USE_LAZY_WORKING_SET_DATA_MODEL_RESOLUTION = false;

      // current working set subdirectories and file references
   protected File currentWorkingSetDirectory;
   /**
    * These references are cached lazily by their getters and reset to null by
    * clearWorkingSetSubdirectoryReferences on every working set change; raceDataDirectory and
    * seriesDataDirectory are instead set eagerly in loadWorkingSetScoringData.
    */
   protected File timingDataImportsDirectory;
   protected File raceImportsArchiveDirectory;
   protected File raceDataDirectory;
   protected File seriesDataDirectory;
   protected File scoringDataDirectory;
   protected File raceReportsDirectory;
   protected File seriesReportsDirectory;
   protected File seasonReportsDirectory;
   protected File eventReportsDirectory;

      // current working set shared data models
   protected RaceSeries raceCalendar;
   /**
    * One entry per calendar race, keyed by race identifier, holding that race's result file,
    * loaded result and racer info; addRace and removeRace keep it in step with the calendar.
    */
   protected Map<RaceIdentifier, WorkingSetScoringData> workingSetRaceDataTable;
   /**
    * Session racer list; saveRacerList replaces it with a list reloaded from disk rather than
    * editing it in place.
    */
   protected ToolSessionRacerList racerList;
   /**
    * Null until resolveSeasonDataModels loads it, and left null when the working set does not
    * allow season scoring; hasReferences and propagateRaceResultUpdatesToSeries check for that.
    */
   protected SeasonScoringRaceSeries seasonScoringRaces;
   /**
    * Event series keyed by event name; resolveScoringEventDataModels fills it only while it is
    * null, which is why clearWorkingSetValues resets it.
    */
   protected Map<String, EventScoringRaceSeries> scoringEventsTable;

   static {
      // Runs at class load, before initiateSession reads getSessionRootSettingsFileName, so root
      // settings are looked up under the ACESRootSettings file name.
      setSessionRootSettingsFileName(ACESRootSettings.FILE_NAME);
   }

   public static RaceScoringSessionManager getCurrent() {
      return current;
   }

   /**
    * Publishes one instance through both this class and ToolSessionManager, so code written
    * against either finds the running session.
    */
   private static void initCurrent() {
      current = new RaceScoringSessionManager();
      ToolSessionManager.current = current;
   }

   /**
    * Starts the USSA tool session in accordance with current settings.
    * If the current installation requires USSA directory setup then
    * standard USSA directory structure is created and initialized in the current
    * startup root directory.
    */
   public static void initiateSession() throws IOException, RaceDataIOException {
      // A second call returns at once once a session exists, so startup runs at most once per
      // process.
      if (current != null) return;

      // The relative path resolves against the process working directory, so a file or folder
      // named debug there opens the debug log window before any startup output.
      if ((new File("debug")).exists()) {
         DebugLogWindow.open();
      }

      DebugSupport.current().dump("\n***BEGIN ToolSessionManager STARTUP***");

         // configure and initialize the tool session manager singleton
      toolInstallationDirectory = SessionManager.DEFAULT_DIRECTORY;

      // The singleton must exist before any settings processor runs, because each processor below
      // is handed current.
      initCurrent();
      ToolServices.initCurrent();

      DebugSupport.current().dump("... initiating tool session in " + toolInstallationDirectory.getAbsolutePath());

      // Developer settings, when present, redirect the installation directory, and every later
      // load in this method uses the redirected directory.
      ToolDeveloperSettings.loadCurrent(toolInstallationDirectory);
      if (ToolDeveloperSettings.current != null) {
         toolInstallationDirectory = ToolDeveloperSettings.current.getDirectory();
      }

      DebugSupport.current().dump("... tool installation directory: " + toolInstallationDirectory.getAbsolutePath());

      DebugSupport.current().dump("...loading session roots configuration settings");
      // Each of these assertions guards against a settings singleton already being loaded, which
      // would mean startup ran a second time.
      Assert.expected(SessionRootSettings.current == null,
         "Unexpected SessionRootSettings.current value encountered during ToolSessionManager sstartup (reloaded)");

         // install session and preference roots from current session roots spec
      ACESRootSettings.loadCurrent(toolInstallationDirectory, getSessionRootSettingsFileName());

      DebugSupport.current().dump("...loading session configuration settings");
      Assert.expected(ToolSessionSettings.current == null,
         "Unexpected ToolSessionSettings.current value encountered during ToolSessionManager startup (reloaded)");

      ToolSessionSettings.loadCurrent(toolInstallationDirectory, getSessionConfigSettingsFileName());

         // ensure configuration settings directory is realized (all other procedures depend on it)
      if (! SessionRootSettings.getCurrent().hasUserConfigurationFiles()) {
         // Runs only when the root settings report no user configuration files, seeding the user
         // configuration directory before anything is read from it.
         ToolSessionSettings.getCurrent().bootstrapConfigurationSettingsDirectory(
            SessionRootSettings.getCurrent().getUserConfigurationDirectory());
      }

      DebugSupport.current().dump("...loading installation configuration specifications..");
      Assert.expected(ToolConfigurationSettings.current == null,
         "Unexpected ToolInstallationSettings.current value encountered during ToolSessionManager startup (reloaded)");

         // load installation configuration settings from the system directory
      ToolConfigurationSettings.loadCurrent(SessionRootSettings.current.getSystemDirectory(), 
         getSessionInstallationSettingsFileName());

      DebugSupport.current().dump("...loading user configuration specifications..");
      Assert.expected(UserSettings.current == null,
         "Unexpected UserSettings.current value encountered during ToolSessionManager startup (reloaded)");

      // User settings load after the installation settings and before any processor runs; the
      // working set to open is read from them further down.
      UserSettings.loadCurrent();

      DebugSupport.current().dump("...processing installation configuration specifications...");

      DebugSupport.current().dump("... tool installation settings: "
         + ToolConfigurationSettings.getCurrent().getFile().getAbsolutePath());

         // run the tool-specific processor for the installation configuration settings spec
      ToolConfigurationSettingsProcessor.processConfigurationSpecifications(current,
         ToolConfigurationSettings.getCurrent(), getSessionSplashScreenPathName());

      DebugSupport.current().dump("...processing tool session settings...");

      DebugSupport.current().dump("... tool session settings: "
         + ToolSessionSettings.current.getFile().getAbsolutePath());

         // run the tool-specific session settings processor
      ToolSessionSettingsProcessor.processConfigurationSpecifications(current, ToolSessionSettings.current);

         // load common specifications for system configuration subdirectory
      loadSynonymSpecificationsIn(SessionRootSettings.current.getSystemDirectory());
      // System-level specs load before the user-level ones further down, so user synonym rows and
      // name variations are registered after the system ones.
      loadRacerNameVariations(SessionRootSettings.current.getSystemDirectory());

      DebugSupport.current().dump("...processing user configuration specifications...");

      DebugSupport.current().dump("... user settings: " + UserSettings.current.getFile().getAbsolutePath());

         // run the tool-specific processor for the user settings spec
      UserSessionSettingsProcessor.processConfigurationSpecifications(current, UserSettings.current);

         // load user configuration subdirectory
      loadRaceLocationDefinitionsIn(SessionRootSettings.current.getUserConfigurationDirectory());
      // Race locations come before formulas and synonyms here; each loader quietly skips a spec
      // file that is missing or unreadable.
      loadBernardCupFormulaSpecificationsIn(SessionRootSettings.current.getUserConfigurationDirectory());
      loadSynonymSpecificationsIn(SessionRootSettings.current.getUserConfigurationDirectory());
      loadRacerNameVariations(SessionRootSettings.current.getUserConfigurationDirectory());

      // Product name and version are pushed into the report document statics before any working
      // set is installed.
      current.installProductConfigurationSettings();

         // install initial working set
      DebugSupport.current().dump("...installing working set...");

      // The working set directory comes from user settings, which openWorkingSet updates, so
      // startup reopens the working set last opened.
      File currentWorkingSetDirectory = UserSettings.current.getCurrentWorkingDirectory();

      DebugSupport.current().dump("... working sets directory: " 
         + SessionRootSettings.current.getUserDataDirectory().getAbsolutePath());
      DebugSupport.current().dump("...current working set: " + currentWorkingSetDirectory.getName());

         // initialize any empty working set directories in place
      if (! WorkingSetSettings.isWorkingSetDirectory(currentWorkingSetDirectory)) {
         DebugSupport.current().dump("***Initializing empty working set***");

         // Only an existing empty directory becomes a new working set; any other non-working-set
         // path makes this throw IOException and aborts startup.
         current.initializeDefaultWorkingSetDirectory(currentWorkingSetDirectory);
      }

      // After this call WorkingSetSettings.current, the calendar and the racer list are in place,
      // which the debug output below reads.
      current.installWorkingSet(currentWorkingSetDirectory);

      DebugSupport.current().dump("...racer list management policy: " 
         + WorkingSetSettings.getCurrent().getRacerListManagementPolicy());
      DebugSupport.current().dump("...    " + current.getRacerList().getManagementPolicy());

      DebugSupport.current().dump("...racer list merge policy: " + WorkingSetSettings.getCurrent().getRacerListMergePolicy());

      DebugSupport.current().dump("ToolSessionManager startup completed");
      DebugSupport.current().dump("");

      // Listeners hear that the session started only after the working set is fully installed.
      SessionManager.current.fireSessionStarted();
   }

   public static void launchTool(String toolName) {
      // Tool names are matched against registered ToolID constants; an unknown name or a tool with
      // no open action only prints a warning and returns.
      ToolID toolID = ToolID.getConstant(toolName);

      if (toolID == null) {
         System.out.println("WARNING: Tool session launch error: no tool registered as '" + toolName + ";");
         return;
      }

      // Needs initiateSession to have run, since it reads the current singleton.
      EvaluableAction openAction = current.getToolInfo(toolID).getOpenAction();

      if (openAction == null) {
         System.out.println("WARNING: Tool session launch error: no tool open action implemented for '" + toolName + ";");
         return;
      }

      openAction.evaluate();
   }

      // Bernard Cup formula definition utilities
   public static void loadBernardCupFormulaSpecifications(File specFile) {
      // Each row needs four fields, two strings, an integer and a float, in that order; a
      // malformed number throws NumberFormatException and stops the remaining rows.
      List<String[]> locationSpecs = RaceScoringSessionManager.loadSpecifications(specFile);

      if (locationSpecs == null) return;

      for (String[] spec : locationSpecs) {
            // parse the spec data
         BernardCupHandicapFormula.defineConstant(spec[0], spec[1], Integer.parseInt(spec[2]), Float.parseFloat(spec[3]));
      }
   }

   public static void loadBernardCupFormulaSpecificationsIn(File aDirectory) {
      // The spec file name is composed from the CFG file type and resolved in the given directory;
      // nothing happens when the file is absent.
      String specFileName = RaceDataIOConstants.FILE_TYPE_CFG.composeFileName("BernardCupFormulas");
      File specFile = new File(aDirectory, specFileName);

      loadBernardCupFormulaSpecifications(specFile);
   }

      // race location definition utilities
   public static void loadRaceLocationDefinitions(File specFile) {
      // Each row gives two strings and an organization name; the third field is looked up through
      // RaceOrganization.getConstant before the location is defined.
      List<String[]> locationSpecs = RaceScoringSessionManager.loadSpecifications(specFile);

      if (locationSpecs == null) return;

      for (String[] spec : locationSpecs) {
            // parse the spec data
         RaceLocation.defineConstant(spec[0], spec[1], RaceOrganization.getConstant(spec[2]));
      }
   }

   public static void loadRaceLocationDefinitionsIn(File aDirectory) {
      String specFileName = RaceDataIOConstants.FILE_TYPE_CFG.composeFileName("RaceLocations");
      File specFile = new File(aDirectory, specFileName);

      loadRaceLocationDefinitions(specFile);
   }

   /**
    * Hands a configuration directory to RacerNameChecker; initiateSession calls it for the system
    * directory and then the user directory.
    */
   protected static void loadRacerNameVariations(File aDirectory) {
      RacerNameChecker.loadNameVariationSpecifications(aDirectory);
   }

      // race series specification utilities
   public static List<String[]> loadSpecifications(File specFile) {
      // Null means there is nothing to apply, because the file is missing or could not be read;
      // every loader in this class returns early on null, so an absent spec never fails startup.
      if (! specFile.exists()) return null;

      try {
         return CSVSpecDataReader.loadValues(specFile);
      }
      catch (IOException ex) {
            // unreadable spec files are skipped silently
         return null;
      }
   }

   /**
    * Each row's first two fields are passed, in order, to RaceDataConstantHelper.registerSynonym
    * together with the given constant class.
    */
   public static void loadSynonymSpecifications(Class<? extends ConstantValue<?>> constantClass, File specFile) {
      List<String[]> synonymSpecs = RaceScoringSessionManager.loadSpecifications(specFile);

      if (synonymSpecs == null) return;

      for (String[] spec : synonymSpecs) {
            // parse the spec data
         RaceDataConstantHelper.registerSynonym(spec[0], spec[1], constantClass);
      }
   }

   public static void loadSynonymSpecifications(String constantClassName, File specFile) {
      // Tries the name as given, then inside the default models package, so a bare name such as
      // RaceLocation resolves to org.ixvarel.aces.racedata.models.RaceLocation.
      Class<?> constantClass = ClassX.classForNameOrNull(constantClassName);
      if (constantClass == null) {
         constantClass = ClassX.classForNameOrNull(RaceScoringSessionManager.DEFAULT_CONSTANT_CLASS_PACKAGE_NAME 
                                                 + "." + constantClassName);
      }
      // Both failures are logged rather than thrown, so one bad row in the index file does not
      // stop the other synonym files from loading.
      if (constantClass == null) {
         DebugSupport.current().dump("***ERROR: unable to load synonym specifications for " + constantClassName + " (class not found)");

         return;
      }
      else if (specFile == null) {
         DebugSupport.current().dump("***ERROR: unable to load synonym specifications for " + constantClassName + " (spec file null)");

         return;
      }

      RaceScoringSessionManager.loadSynonymSpecifications((Class)constantClass, specFile);
   }

   public static void loadSynonymSpecificationsIn(File aDirectory) {
      // Two-level lookup: the index file lists class name and file name pairs, and each named
      // synonym file is resolved in the same directory as the index.
      File specListFile = new File(aDirectory, SYNONYM_SPECIFICATIONS_FILE_NAME);

      List<String[]> specList = RaceScoringSessionManager.loadSpecifications(specListFile);

      if (specList == null) return;

      for (String[] specSpec : specList) {
            // parse the spec data
         String constantClassName = specSpec[0];
         String synonymFileName = specSpec[1];

         File specFile = new File(aDirectory, synonymFileName);

         loadSynonymSpecifications(constantClassName, specFile);
      }
   }

   /**
    * main treats each string returned here as a tool name to launch.
    */
   public static List<String> processCommandLineArgs(String[] args) {
      return ToolSessionManager.processCommandLineArgs(args);
   }

   /**
    * Called from initCurrent, which keeps the single instance in current.
    */
   protected RaceScoringSessionManager() {
      super();
   }

   public void addEventScoringRace(String name, RaceIdentifier raceID) throws RaceDataIOException {
      // The named event must already be loaded; the race result comes from the working set table,
      // so a race with no stored result adds null.
      EventScoringRaceSeries eventRaces = getEventScoringRaces(name);
      RaceResult aRaceResult = getRaceResult(raceID);

      eventRaces.add(aRaceResult);

      try {
         eventRaces.getSpecification().saveSettings();
      }
      catch (IOException ex) {
         throw new RaceDataIOException(ex, "Unable to save event scoring specification: " + ex.getMessage());
      }
   }

   public void addRace(RaceIdentifier raceID) throws RaceDataIOException {
      // The calendar is saved before the table gains an entry, and the new entry has no result
      // file, so getRaceResult returns null for this race until a result is saved.
      getRaceCalendar().add(raceID);
      saveRaceCalendar();

      WorkingSetScoringData wssData = new WorkingSetScoringData(raceID);

      workingSetRaceDataTable.put(raceID, wssData);
   }

   public void addSeasonScoringRace(RaceIdentifier raceID) throws RaceDataIOException {
      RaceResult aRaceResult = getRaceResult(raceID);

      getSeasonScoringRaces().add(aRaceResult);

      saveSeasonScoringRaces();
   }

   /**
    * Gate for season scoring: installWorkingSet skips the season models and both series update
    * methods skip the season spec when this is false.
    */
   public boolean allowsSeasonScoring() {
      return WorkingSetSettings.getCurrent().isSeasonScoringSeries();
   }

   /**
    * Each lazy getter rebuilds its reference from the current working set directory only while the
    * field is null, so these must be cleared on every working set change.
    */
   protected void clearWorkingSetSubdirectoryReferences() {
      this.timingDataImportsDirectory = null;
      this.raceImportsArchiveDirectory = null;
      this.raceDataDirectory = null;
      this.seriesDataDirectory = null;
      this.scoringDataDirectory = null;
      this.raceReportsDirectory = null;
      this.seriesReportsDirectory = null;
      this.seasonReportsDirectory = null;
      this.eventReportsDirectory = null;
   }

   /**
    * Nulling the season and event models lets resolveSeasonDataModels and
    * resolveScoringEventDataModels reload them, since both load only while their field is null.
    */
   protected void clearWorkingSetValues() {
      this.raceCalendar = null;
      this.workingSetRaceDataTable = null;
      this.racerList = null;
      this.seasonScoringRaces = null;
      this.scoringEventsTable = null;
      
      removeAllWorkingSetResources();
   }

   /**
    * Seeds the new calendar with the working set's description, season, race class class and World
    * Cup points type.
    */
   protected RaceSeries constructEmptyRaceCalender() {
      WorkingSetSettings wsSettings = WorkingSetSettings.getCurrent();

      return RaceSeries.createEmptySeries(wsSettings.getDescription(), wsSettings.getSeason(),
         wsSettings.getRaceClassClass(), wsSettings.getWorldCupPointsType());
   }

   protected RacerList constructEmptyRacerList() {
      WorkingSetSettings wsSettings = WorkingSetSettings.getCurrent();

      return new RacerList(wsSettings.getSeason(), wsSettings.getOrganizer(), wsSettings.getRaceClassClass());
   }

   /**
    * Builds the event series from its spec and the calendar season, then fills it with stored race
    * results, so race data must already be resolved.
    */
   protected EventScoringRaceSeries constructEventScoringRaces(EventScoringSpecification eventSpec) throws RaceDataIOException {
      EventScoringRaceSeries eventRaces = new EventScoringRaceSeries(eventSpec, getSeason());

      resolveScoringSeriesRaces(eventRaces);

      return eventRaces;
   }

   protected SeasonScoringRaceSeries constructSeasonScoringRaces(SeasonScoringSpecification seasonSpecification) throws RaceDataIOException {
      SeasonScoringRaceSeries seasonRaces = new SeasonScoringRaceSeries(seasonSpecification);

      resolveScoringSeriesRaces(seasonRaces);

      return seasonRaces;
   }

   /**
    * Resolved against the current working set directory. Every call in this class passes false, so
    * it only builds the File; with true, a failure to create the folder logs, shuts the session
    * down and still returns the reference.
    */
   protected File constructWorkingSetSubdirectory(String subdirectoryName, boolean createIfNotThere) {
      File aDirectory = new File(getWorkingSetDirectory(), subdirectoryName);

      if ((createIfNotThere) && (! aDirectory.exists())) {
         try {
            FileSystemServices.getCurrent().realizeDirectory(aDirectory);
         }
         catch (IOException ex) {
            System.err.println("***FATAL ERROR: Missing or invalid user data directory:\n" + subdirectoryName);
            ex.printStackTrace();

            SessionManager.current.shutdown();
         }
      }

      return aDirectory;
   }

   /**
    * Lays out a new working set: the directory, its settings file, and a TimingSystemFiles folder
    * filled from the defaults subdirectory named in the installation settings.
    */
   public void createNewWorkingSet(WorkingSetSettings wsSettings, File wsDirectory) throws IOException {
      FileSystemServices fileServices = FileSystemServices.getCurrent();

         // realize requested working set directory
      fileServices.realizeDirectory(wsDirectory);

         // create working set settings file
      wsSettings.saveSettings(new File(wsDirectory, WorkingSetSettings.FILE_NAME));

         // create timing system files subdirectory and copy in its defaults
      String defaultTimingFilesDirName = "TimingSystemFiles";

      File timingFilesDir = new File(wsDirectory, defaultTimingFilesDirName);
      fileServices.realizeDirectory(timingFilesDir);

      // The defaults subdirectory must contain a TimingSystemFiles folder, since listFiles returns
      // null for a missing directory; each default file is copied into the new folder.
      File defaultsDir = new File(ToolConfigurationSettings.getCurrent().getDefaultsSubdirectory(), defaultTimingFilesDirName);
      for (File aFile : defaultsDir.listFiles()) {
         fileServices.copyFile(aFile, timingFilesDir);
      }
   }

   public void deleteRaceResult(RaceIdentifier raceID) {
      // The race stays on the calendar and in the table; only its entry is asked to delete its
      // data.
      WorkingSetScoringData wssData = getWorkingSetScoringData(raceID);

      wssData.deleteRaceData();
   }

   public void deleteScoringEvent(String eventName) {
      EventScoringRaceSeries eventRaces = getEventScoringRaces(eventName);

      // The event leaves the table before its spec file is deleted; eventRaces was fetched first
      // so the file can still be found.
      this.scoringEventsTable.remove(eventName);

      File backingFile = eventRaces.getEventSpecification().getFile();

         // delete the event's specification file
      backingFile.delete();
   }

   public List<WorkingSetSettings> getAvailableWorkingSets() {
      // Only direct children of the user data directory that qualify as working sets are listed;
      // one whose settings fail to load is logged and left out, so the result can be shorter.
      List<File> wsDirectories = getWorkingSetDirectories(getUserDataDirectory());

      int nWorkingSets = wsDirectories.size();
      List<WorkingSetSettings> wsSettingsList = new ArrayList<WorkingSetSettings>(wsDirectories.size());

      for (int i = 0; i < nWorkingSets; i++) {
         File wsDirectory = wsDirectories.get(i);

         try {
            WorkingSetSettings settings = WorkingSetSettings.loadFromDirectory(wsDirectory);

            wsSettingsList.add(settings);
         }
         catch (IOException ex) {
            DebugSupport.current().dump("ERROR: unable to load working set settings in " + wsDirectory.getAbsolutePath());
            DebugSupport.current().dumpStack(ex);
         }
      }

      return wsSettingsList;
   }

   public WorkingSetSettings getDefaultWorkingSetSettings() throws IOException {
         // load default working set settings
      WorkingSetSettings wsSettings = WorkingSetSettings.loadFromDirectory(
         ToolConfigurationSettings.getCurrent().getDefaultsSubdirectory());

         // prepare its settings and unbind it from its file
      wsSettings.prepareDefaultSettings();
      // createNewWorkingSet then saves these settings to an explicit file inside the new working
      // set rather than to a bound file.
      wsSettings.setFile(null);

      return wsSettings;
   }

   public File getEventReportsDirectory() {
   	
   	   // With combined series reports, event reports go to the series reports folder and
   	   // eventReportsDirectory is never set.
   	   if (USE_COMBINED_SERIES_REPORTS_DIRECTORY) {
   		   return getSeriesReportsDirectory();
   	   }
   	
      if (this.eventReportsDirectory == null) {
         this.eventReportsDirectory = constructWorkingSetSubdirectory(EVENT_REPORTS_DIRECTORY_NAME, false);
      }

      return this.eventReportsDirectory;
   }

   /**
    * Event scoring specs share the series data directory, which is also the folder holding race
    * results.
    */
   public File getEventScoringDataDirectory() {
      return getSeriesDataDirectory();
   }   

   /**
    * Null for a name that is not loaded; loadEventScoringSpecification relies on that to spot
    * duplicates.
    */
   public EventScoringRaceSeries getEventScoringRaces(String name) {
      return this.scoringEventsTable.get(name);
   }

   public RaceSeries getRaceCalendar() {
      return this.raceCalendar;
   }

   /**
    * Null when no result file is bound for the race; otherwise the model read by
    * resolveRaceDataModels or the one last passed to saveRaceResultData.
    */
   public RaceResult getRaceResult(RaceIdentifier raceID) {
      WorkingSetScoringData wssData = getWorkingSetScoringData(raceID);

      if (wssData.raceResultFile == null) return null;

      return wssData.raceResult;
   }

   public RacerList getRaceResultCompetitorInfo(RaceIdentifier raceID) throws RaceDataIOException {
      return getRaceResultCompetitors(raceID, null);
   }

   /**
    * Three outcomes: with no racer info file it returns valueIfReconciled; a non-empty file is
    * read once and cached in the entry; a zero-length marker file returns whatever is cached,
    * which is null after a fresh load.
    */
   protected RacerList getRaceResultCompetitors(RaceIdentifier raceID, RacerList valueIfReconciled) throws RaceDataIOException {
      WorkingSetScoringData wssData = getWorkingSetScoringData(raceID);

      if (wssData.racerInfoFile == null) return valueIfReconciled;

      if ((wssData.racerInfo == null) && (wssData.racerInfoFile.length() > 0)) {
         wssData.racerInfo = RacerListCSVReader.loadFromFile(wssData.racerInfoFile);
      }

      return wssData.racerInfo;
   }

   /**
    * Passing the session racer list means a race with no racer info file reports the working set's
    * racers as its competitors.
    */
   public RacerList getRaceResultCompetitors(RaceIdentifier raceID) throws RaceDataIOException {
      return getRaceResultCompetitors(raceID, getRacerList());
   }

   public ToolSessionRacerList getRacerList() {
      return this.racerList;
   }

   /**
    * Reads a fresh list from the backing file rather than returning the session list, so edits
    * stay apart until saveRacerList; if reading fails the editor gets an empty list under the same
    * policy.
    */
   public ToolSessionRacerList getRacerListForEdit() {
      RacerListManagementPolicy managementPolicy = getRacerList().getManagementPolicy().copy();

      try {
         return loadRacerList(managementPolicy);
      }
      catch (RaceDataIOException ex) {
            // return an empty racer list
         return new ToolSessionRacerList(constructEmptyRacerList(), managementPolicy);
      }
   }

   protected File getRacerListBackingFile() {
      return new File(getWorkingSetDirectory(), SERIES_RACERS_FILE_NAME);
   }

   /**
    * Not lazy: set by loadWorkingSetScoringData and null before any working set is installed.
    */
   public File getRaceDataDirectory() {
      return this.raceDataDirectory;
   }

   public File getRaceImportsArchiveDirectory() {
      // Cached until the next working set change; the folder is not created here, and
      // saveRaceResultData creates it when archiving an import.
      if (this.raceImportsArchiveDirectory == null) {
         this.raceImportsArchiveDirectory = constructWorkingSetSubdirectory(RACE_IMPORTS_ARCHIVE_DIRECTORY_NAME, false);
      }

      return this.raceImportsArchiveDirectory;
   }

   public File getRaceReportsDirectory() {
      if (this.raceReportsDirectory == null) {
         this.raceReportsDirectory = constructWorkingSetSubdirectory(RACE_REPORTS_DIRECTORY_NAME, false);
      }

      return this.raceReportsDirectory;
   }

   public File getScoringDataDirectory() {
      if (this.scoringDataDirectory == null) {
         this.scoringDataDirectory = constructWorkingSetSubdirectory(SCORING_DATA_DIRECTORY_NAME, false);
      }

      return this.scoringDataDirectory;
   }

   /**
    * Returns a new list sorted in natural string order, so callers may change the events table
    * while iterating it.
    */
   public List<String> getScoringEventNames() {
      List<String> names = new ArrayList<String>();

      names.addAll(this.scoringEventsTable.keySet());

      Collections.sort(names);

      return names;
   }

   public File getSeriesDataDirectory() {
      return this.seriesDataDirectory;
   }

   public File getSeriesReportsDirectory() {
      if (this.seriesReportsDirectory == null) {
         this.seriesReportsDirectory = constructWorkingSetSubdirectory(SERIES_REPORTS_DIRECTORY_NAME, false);
      }

      return this.seriesReportsDirectory;
   }

   /**
    * The season comes from the race calendar, so it is unavailable until loadRaceCalendar has run;
    * loading event and season specs depends on it.
    */
   public SeasonIdentifier getSeason() {
      return getRaceCalendar().getSeason();
   }

   public File getSeasonDataDirectory() {
      return getSeriesDataDirectory();
   }

   public SeasonScoringRaceSeries getSeasonScoringRaces() {
      return this.seasonScoringRaces;
   }

   public File getSeasonReportsDirectory() {

	   if (USE_COMBINED_SERIES_REPORTS_DIRECTORY) {
		   return getSeriesReportsDirectory();
	   }

	   if (this.seasonReportsDirectory == null) {
		   this.seasonReportsDirectory = constructWorkingSetSubdirectory(SEASON_REPORTS_DIRECTORY_NAME, false);
	   }

	   return this.seasonReportsDirectory;
   }

   public File getTimingDataImportsDirectory() {
      if (this.timingDataImportsDirectory == null) {
         this.timingDataImportsDirectory = constructWorkingSetSubdirectory(TIMING_DATA_IMPORTS_DIRECTORY_NAME, false);
      }

      return this.timingDataImportsDirectory;
   }

   public File getTimingSystemFilesSourceDirectory() {
      return WorkingSetSettings.getCurrent().getTimingSystemFilesSourceDirectory();
   }

   public String getToolOption(ToolID toolID, String option) {
      return WorkingSetSettings.getCurrent().getToolOption(toolID, option);
   }

   public String getToolOption(ToolID toolID, String option, String defaultValue) {
      return WorkingSetSettings.getCurrent().getToolOption(toolID, option, defaultValue);
   }

   protected File getRaceCalendarBackingFile() {
      return new File(getWorkingSetDirectory(), RACE_CALENDAR_DATA_FILE_NAME);
   }

   public PolicyID getRacerListMergePolicy() {
      return WorkingSetSettings.getCurrent().getRacerListMergePolicy();
   }

   /**
    * The season spec file lives in the series data directory, the same ResultsData folder as the
    * race results.
    */
   protected File getSeasonScoringRacesBackingFile() {
      return new File(getSeriesDataDirectory(), RaceScoringSessionManager.SEASON_SCORING_RACES_DATA_FILE_NAME);
   }

   /**
    * Returns null instead of a File for a missing name, so callers test presence with one call.
    */
   public File getSystemFile(String fileName) {
      File aFile = new File(getSystemDirectory(), fileName);

      return aFile.exists() ? aFile : null;
   }

   public File getUserConfigFile(String fileName) {
      File aFile = new File(getUserConfigurationDirectory(), fileName);

      return aFile.exists() ? aFile : null;
   }

   /**
    * Named after the user settings directory: if that directory is called N, this is folder N
    * inside the working set; installWorkingSet searches it for transforms before the system
    * directory.
    */
   public File getWorkingSetConfigurationDirectory() {
      return new File(getWorkingSetDirectory(), UserSettings.getCurrent().getDirectory().getName());
   }

   public File getWorkingSetDirectory() {
      return this.currentWorkingSetDirectory;
   }

   /**
    * Scans only the immediate children; aDirectory must exist and be a directory, since listFiles
    * returns null otherwise.
    */
   public List<File> getWorkingSetDirectories(File aDirectory) {
      File[] childElements = aDirectory.listFiles();
      List<File> workingSetDirectories = new ArrayList<File>();

      for (int i = 0; i < childElements.length; i++) {
         File fsElement = childElements[i];

         if (WorkingSetSettings.isWorkingSetDirectory(fsElement)) {
            workingSetDirectories.add(fsElement);
         }
      }

      return workingSetDirectories;
   }

   protected WorkingSetScoringData getWorkingSetScoringData(RaceIdentifier raceID) {
      return this.workingSetRaceDataTable.get(raceID);
   }

   /**
    * A race counts as referenced when the season series, if loaded, or any loaded event series
    * contains it.
    */
   public boolean hasReferences(RaceIdentifier raceID) {
         // check for references in season races
      if ((getSeasonScoringRaces() != null) && (getSeasonScoringRaces().contains(raceID))) {
            return true;
      }

         // check for references in event races
      for (String eventName : getScoringEventNames()) {
         EventScoringRaceSeries eventRaces = getEventScoringRaces(eventName);

         if (eventRaces.contains(raceID)) return true;
      }

      return false;
   }

   @Override
   protected void initialize() {
      super.initialize();

      this.currentWorkingSetDirectory = null;

      // The action is bound by method name and parameter types, so renaming
      // validateReportsDirectory or changing its signature would stop report directory validation
      // from finding it.
      RaceDataReportServices.setValidateReportDirectoryAction(
         InstanceMethodAction.create(this, "validateReportsDirectory", RaceDataReportServices.VALIDATE_DIRECTORY_ACTION_PARM_TYPES));

      return;
   }

   /**
    * Accepts only an existing directory with no entries; a missing path fails isDirectory and
    * throws just like a non-empty one.
    */
   protected void initializeDefaultWorkingSetDirectory(File aDirectory) throws IOException {
      if (aDirectory.isDirectory() && (aDirectory.list().length == 0)) {
         WorkingSetSettings wsSettings = getDefaultWorkingSetSettings();

         createNewWorkingSet(wsSettings, aDirectory);
      }
      else {
         throw new IOException("Creating new working set in non-empty directory not allowed: " + aDirectory.getAbsolutePath());
      }
   }

   /**
    * The ScoringDataDocument fields are assigned through the class, so these values apply to every
    * document produced in the session.
    */
   protected void installProductConfigurationSettings() {
      String productName = ToolConfigurationSettings.getCurrent().getProductName();
      String productBaseVersion = ToolConfigurationSettings.getCurrent().getProductVersion();
      String productSupportHref = ToolConfigurationSettings.getCurrent().getProductSupportHref();

      // The configured version is only a fallback when neither version resource yields one.
      String productCurrentVersion = loadProductCurrentVersion(productBaseVersion);

      ScoringDataDocument.softwareName = productName;
      ScoringDataDocument.softwareVersion = productCurrentVersion;
      ScoringDataDocument.supportHref = productSupportHref;

      return;
   }

   protected void installWorkingSet(File newWorkingSetDirectory) throws IOException, RaceDataIOException {
      // The previous directory is kept so the loading and loaded events can both report the
      // switch; it is null when no working set was installed before.
      File previousWorkingSetDirectory = this.currentWorkingSetDirectory;

      fireLoadingWorkingSet(previousWorkingSetDirectory, newWorkingSetDirectory);

      // The new directory is set before the clears and loads because every working set path below
      // is built from it.
      this.currentWorkingSetDirectory = newWorkingSetDirectory;

      clearWorkingSetSubdirectoryReferences();
      clearWorkingSetValues();

      // Settings must load before the data models, since the loaders read calendar defaults, the
      // racer list policy and the points type from WorkingSetSettings.getCurrent().
      WorkingSetSettings.loadCurrent(this.currentWorkingSetDirectory);

      // Order matters: calendar, racer list and race table come first, result files are read next,
      // and only then are event and season series built, because they fill themselves through
      // getRaceResult.
      loadWorkingSetScoringData();
      resolveRaceDataModels();
      resolveSeriesDataModels();
      resolveScoringEventDataModels();

      if (allowsSeasonScoring()) {
         resolveSeasonDataModels();
      }

         // place working set report settings into session
      RaceDataReportServices.setReportOptions(WorkingSetSettings.getCurrent().getReportSettings());
      // Report options are taken from the new working set and pointed at its scoring data folder.
      RaceDataReportServices.getReportOptions().setScoringDataDirectory(getScoringDataDirectory());

         // define report stylesheet sources for the working set (config dir, then system defaults)
      RaceDataReportServices.getReportOptions().setTransformationStylesheetSearchPath(
         new File[] {
            new File(getWorkingSetConfigurationDirectory(), REPORT_TRANSFORMATION_STYLES_DIRECTORY_NAME),
            new File(getSystemDirectory(), REPORT_TRANSFORMATION_STYLES_DIRECTORY_NAME) });

      fireWorkingSetLoaded(previousWorkingSetDirectory, newWorkingSetDirectory);
   }

   /**
    * The table entry decides reconciliation; markResultReconciled sets it.
    */
   public boolean isResultReconciled(RaceIdentifier raceID) {
      WorkingSetScoringData wssData = getWorkingSetScoringData(raceID);

      return wssData.isReconciled();
   }

   public EventScoringRaceSeries loadEventScoringSpecification(File eventSpecFile) throws RaceDataIOException {
      EventScoringSpecification eventSpec;
      try {
         // The spec is read with the calendar season, and the name read from it keys the event in
         // the table.
         eventSpec = EventScoringSpecification.load(eventSpecFile, getSeason());
      }
      catch (IOException ex) {
         throw new RaceDataIOException(ex);
      }

      String eventName = eventSpec.getName();
      EventScoringRaceSeries eventRaces = getEventScoringRaces(eventName);

         // reject an event that is already loaded
      if (eventRaces != null) {
         // Duplicates are rejected before any series is built, so the table and the loaded event
         // are left untouched.
         throw new IllegalArgumentException("Scoring event '" + eventName + "' is already loaded");
      }

      eventRaces = constructEventScoringRaces(eventSpec);

         // register event with working set scoring data
      this.scoringEventsTable.put(eventName, eventRaces);

      return eventRaces;
   }

   protected String loadProductCurrentVersion(String baseVersion) {
      String currentVersion = null;

         // look first in "version.txt" resource file
      currentVersion = ResourceFileAccessor.readFileContents(PRODUCT_VERSION_RESOURCE_REF);

      // Content of version.txt wins, trimmed of surrounding whitespace and line breaks.
      if (currentVersion != null) {
         return currentVersion.trim();
      }

         // look next in "application.properties" resource file (using "Application-Release:" entry)
      List<String> lines = ResourceFileAccessor.readFileLines(PRODUCT_VERSION_INFO_RESOURCE_PATH);

      if (lines != null) {
         final String versionEntryTag = "Application-Release:";

         // The first line starting with the tag wins; for a line such as Application-Release:  X
         // the text after the tag is trimmed to X.
         for (String line : lines) {
            if (line.startsWith(versionEntryTag)) {
               currentVersion = line.substring(versionEntryTag.length()).trim();

               return currentVersion;
            }
         }
      }

         // if version cannot be resolved, just use base version (from installation configuration settings)
      return baseVersion;
   }

   /**
    * Builds a fresh table from every event spec in the series data directory; because put
    * replaces, two specs with the same name leave only the later one.
    */
   protected Map<String, EventScoringRaceSeries> loadScoringEventSpecifications() throws RaceDataIOException {
      List<EventScoringSpecification> eventSpecs;
      try {
         eventSpecs = EventScoringSpecification.loadAllFromDirectory(getEventScoringDataDirectory(), getSeason());
      }
      catch (IOException ex) {
         throw new RaceDataIOException(ex);
      }

      Map<String, EventScoringRaceSeries> eventsTable = new HashMap<String, EventScoringRaceSeries>();

      for (EventScoringSpecification eventSpec : eventSpecs) {
         String eventName = eventSpec.getName();

         EventScoringRaceSeries eventRaces = constructEventScoringRaces(eventSpec);

         eventsTable.put(eventName, eventRaces);
      }

      return eventsTable;
   }

   /**
    * The policy comes from the working set settings, not from the current list, so a reload picks
    * up the saved policy.
    */
   protected ToolSessionRacerList loadRacerList() throws RaceDataIOException {
      return loadRacerList(WorkingSetSettings.getCurrent().constructRacerListManagementPolicy());
   }

   protected ToolSessionRacerList loadRacerList(RacerListManagementPolicy managementPolicy) throws RaceDataIOException {
      File backingFile = getRacerListBackingFile();

      RacerList aRacerList;

      // A missing file is created holding an empty list, so after loading the working set always
      // has a racer list file.
      if (backingFile.exists()) {
         aRacerList = RacerListCSVReader.loadFromFile(backingFile);
      }
      else {
         aRacerList = constructEmptyRacerList();

         new RacerListCSVWriter(aRacerList).writeFile(backingFile);
      }

      return new ToolSessionRacerList(aRacerList, managementPolicy);
   }

   protected RaceSeries loadRaceCalendar() throws RaceDataIOException {
      File backingFile = getRaceCalendarBackingFile();

         // if race calendar data file is found, return its contents as a race series
      if (backingFile.exists()) {
         return RaceSeriesCSVReader.loadCalendarFromFile(backingFile);
      }

         // race calendar data file not found, so cons an empty race series and
         // write it to a new data file named by default
      RaceSeries emptyRaceSeries = constructEmptyRaceCalender();

      // Writing the empty calendar means later loads read it from disk instead of building
      // another.
      saveRaceCalendar(emptyRaceSeries, backingFile);

      return emptyRaceSeries;
   }

   /**
    * Needs raceCalendar to be set, since an empty series takes its season and description from it.
    */
   protected SeasonScoringRaceSeries loadSeasonScoringRaces() throws RaceDataIOException {
      File backingFile = getSeasonScoringRacesBackingFile();

         // if season scoring races data file is found, return its contents as a scoring races series
      if (backingFile.exists()) {
         SeasonScoringSpecification seasonSpecification;
         try {
            seasonSpecification = SeasonScoringSpecification.load(backingFile, getSeason());
         }
         catch (IOException ex) {
            throw new RaceDataIOException(ex, "Unable to load season scoring specification " + backingFile.getAbsolutePath());
         }

         return constructSeasonScoringRaces(seasonSpecification);
      }

         // season scoring races data file not found, so cons an empty race series and
         // write it to a new data file named by default
      SeasonScoringRaceSeries emptyRaceSeries = SeasonScoringRaceSeries.createEmptySeries(
         "Season Standings - " + RaceScoringSessionManager.SEASON_SCORING_RACES_SHORT_NAME,
         RaceScoringSessionManager.SEASON_SCORING_RACES_SHORT_NAME, raceCalendar.getSeason(),
         WorkingSetSettings.getCurrent().getRaceClassClass(), WorkingSetSettings.getCurrent().getWorldCupPointsType());

      // The description names the race calendar, while the series name above uses the short name.
      emptyRaceSeries.getSpecification().setDescription("Season standings - " + raceCalendar.getName());

      try {
         // In a new working set the series data folder may not exist yet, so it is created before
         // the spec file is bound and saved.
         FileSystemServices.getCurrent().realizeDirectory(backingFile.getParentFile());
      }
      catch (IOException ex) {
         throw new RaceDataIOException(ex, "Unable to create season data directory " + backingFile.getParentFile().getAbsolutePath());
      }

      emptyRaceSeries.getSpecification().setFile(backingFile);

         // save series to newly bound backing file
      saveScoringSpecification(emptyRaceSeries);

      return emptyRaceSeries;
   }

   /**
    * First load step of installWorkingSet: it loads the calendar and racer list, sets the two data
    * folder references and builds the race table; result files are only located here and read
    * later by resolveRaceDataModels.
    */
   protected void loadWorkingSetScoringData() throws RaceDataIOException {
         // reload race calendar and working set table (references between races and results)
      this.raceCalendar = loadRaceCalendar();

         // reload series racer list
      this.racerList = loadRacerList();

         // load results data subdirectory and residing results data files
         // ... each race calendar race may or may not have a reference to race result
      this.raceDataDirectory = constructWorkingSetSubdirectory(RACE_DATA_DIRECTORY_NAME, false);

      // Without a results folder no result files are looked for, and every entry is left with no
      // files bound.
      boolean hasRaceData = this.raceDataDirectory.exists();

         // load series data subdirectory
      this.seriesDataDirectory = constructWorkingSetSubdirectory(SERIES_DATA_DIRECTORY_NAME, false);

      // The table is rebuilt from the calendar, so every calendar race has an entry and result
      // files for races not on it are never looked at.
      this.workingSetRaceDataTable = new HashMap<RaceIdentifier, WorkingSetScoringData>();

      for (RaceIdentifier raceID : this.raceCalendar.getRaces()) {
         WorkingSetScoringData wssData = new WorkingSetScoringData(raceID);
         String raceDataFileName = wssData.raceResultsFileName();

         if (hasRaceData) {
            File aFile = new File(this.raceDataDirectory, raceDataFileName);

            // The racer info file is looked for only when the race's result file exists.
            if (aFile.exists()) {
               wssData.raceResultFile = aFile;

                  // an unreconciled race result also has an existing racer info reference (zero-byte file)
               aFile = new File(this.raceDataDirectory, wssData.racerInfoFileName());

               if (aFile.exists()) {
                  wssData.racerInfoFile = aFile;
                  // Racer info is left unread; getRaceResultCompetitors reads it on first use.
                  wssData.racerInfo = null;
               }
            }
         }

         this.workingSetRaceDataTable.put(raceID, wssData);
      }
   }

   public void markResultReconciled(RaceIdentifier raceID) {
      WorkingSetScoringData wssData = getWorkingSetScoringData(raceID);

      wssData.setReconciled(true);
   }

   /**
    * User settings are updated only after installation succeeds, so a working set that fails to
    * load is not recorded as the one to reopen.
    */
   public void openWorkingSet(File newWorkingSetDirectory) throws IOException, RaceDataIOException {
      installWorkingSet(newWorkingSetDirectory);

      UserSettings.getCurrent().setCurrentWorkingDirectory(newWorkingSetDirectory);
      UserSettings.getCurrent().saveSettings();
   }

   protected boolean prepareRaceResultForSeriesScoring(RaceResult seriesRaceResult) {
         // remove all non-starters so they are excluded from scoring
      int numDNS = seriesRaceResult.removeNonStarters();

      // True when removeNonStarters reports a count above zero.
      return numDNS > 0;
   }

   protected void propagateRaceResultUpdatesToSeries(RaceResult aRaceResult) {
      RaceIdentifier raceID = aRaceResult.getRaceId();

         // replace updated race in the standard season races (if defined there)
      SeasonScoringRaceSeries seasonRaces = getSeasonScoringRaces();
      int raceIndex;

      // indexOf returns -1 when the race is absent; the saved object replaces the old one at the
      // same position, so the series keeps its order.
      if ((seasonRaces != null) && ((raceIndex = seasonRaces.indexOf(raceID)) != -1)) {
         seasonRaces.set(raceIndex, aRaceResult);
      }

         // replace updated race in any event series races (if defined there)
      for (String eventName : getScoringEventNames()) {
         EventScoringRaceSeries eventRaces = getEventScoringRaces(eventName);
         int eventRaceIndex;

         if ((eventRaceIndex = eventRaces.indexOf(raceID)) != -1) {
            eventRaces.set(eventRaceIndex, aRaceResult);
         }
      }
   }

   /**
    * Delegates to RaceStandings; nothing is saved or propagated here.
    */
   public RaceResult recomputeStandings(RaceResult aRaceResult) {
      return RaceStandings.computeCanonicalStandings(aRaceResult);
   }

   public void removeEventScoringRace(String name, RaceIdentifier raceID) throws RaceDataIOException {
      EventScoringRaceSeries eventRaces = getEventScoringRaces(name);

      // The named event must be loaded; its spec is saved at once, as in addEventScoringRace.
      eventRaces.remove(raceID);

      try {
         eventRaces.getSpecification().saveSettings();
      }
      catch (IOException ex) {
         throw new RaceDataIOException(ex, "Unable to save event scoring specification: " + ex.getMessage());
      }
   }

   /**
    * Only the calendar and table change; stored result files and season or event references are
    * not touched here.
    */
   public void removeRace(RaceIdentifier raceID) throws RaceDataIOException {
      getRaceCalendar().remove(raceID);
      saveRaceCalendar();

      this.workingSetRaceDataTable.remove(raceID);
   }

   public void removeSeasonScoringRace(RaceIdentifier raceID) throws RaceDataIOException {
      getSeasonScoringRaces().remove(raceID);

      saveSeasonScoringRaces();
   }

   public void resolveRaceDataModels() throws RaceDataIOException{
         // read any unresolved working set result data files
      for (WorkingSetScoringData wssData : this.workingSetRaceDataTable.values()) {
         // Only entries with a file but no model are read, so results already in memory, such as
         // ones just saved, are not reread.
         if ((wssData.raceResultFile != null) && (wssData.raceResult == null)) {
            WorkingSetSettings wsSettings = WorkingSetSettings.getCurrent();

            wssData.raceResult = RaceResultCSVReader.loadFromFile(wssData.raceResultFile, wsSettings.getWorldCupPointsType());
         }
      }
   }

   public void resolveScoringEventDataModels() throws RaceDataIOException {
            // resolve working set scoring event series references
         if (this.scoringEventsTable == null) {
            // A working set without a series data folder gets an empty table, so
            // getScoringEventNames and hasReferences work with no events.
            boolean hasSeriesData = this.seriesDataDirectory.exists();

            if (hasSeriesData) {
               this.scoringEventsTable = loadScoringEventSpecifications();
            }
            else {
               this.scoringEventsTable = new HashMap<String, EventScoringRaceSeries>();
            }
         }
   }

   protected void resolveScoringSeriesRaces(ScoringRaceSeries scoringRaces) throws RaceDataIOException {
         // propagate working set race data to series per specification
      List<String> raceSpecs = scoringRaces.getRaceSpecifications();

      int nRaces = raceSpecs.size();

      for (int i = 0; i < nRaces; i++) {
         // Each race spec is a CSV race string parsed to an identifier; position i in the series
         // matches position i in the spec list, and races with no stored result are not set.
         RaceIdentifier raceID = RaceDataIOServices.csvStringToRace(raceSpecs.get(i));
         RaceResult raceResults = getRaceResult(raceID);

         if (raceResults != null) {
            scoringRaces.set(i, raceResults);
         }
      }
   }

   public void resolveSeasonDataModels() throws RaceDataIOException {
            // resolve working set season scoring series reference
         if (this.seasonScoringRaces == null) {
            this.seasonScoringRaces = loadSeasonScoringRaces();
         }
   }

   public void resolveSeriesDataModels() throws RaceDataIOException {
   }

   /**
    * Wraps IOException from saving so callers deal with one exception type.
    */
   protected void saveScoringSpecification(ScoringRaceSeries scoringRaces) throws RaceDataIOException {
      try {
         scoringRaces.getSpecification().saveSettings();
      }
      catch (IOException ex) {
         throw new RaceDataIOException(ex, "Unable to save scoring specification: " + ex.getMessage());
      }
   }

   public File saveRaceResult(RaceResult aRaceResult) throws RaceDataIOException {
      return saveRaceResultData(aRaceResult, null, false);
   }

   public File saveRaceResultImport(RaceResult aRaceResult, RacerList racerInfo) throws RaceDataIOException {
      // prepareRaceResultForSeriesScoring runs before the write, so the stored and archived files
      // hold the prepared result.
      prepareRaceResultForSeriesScoring(aRaceResult);

      return saveRaceResultData(aRaceResult, racerInfo, true);
   }

   protected File saveRaceResultData(RaceResult aRaceResult, RacerList racerInfo, boolean importingResult) throws RaceDataIOException {
         // save race results to working set's resolvable result data file reference
         // construct a new one if race was previously unresolved (no previous ref)
      WorkingSetScoringData wssData = getWorkingSetScoringData(aRaceResult.getRaceId());
      // An existing result file marks an update; a missing one means a first save, for which the
      // file is named from the race and its folder is created.
      File resultDataFile = wssData.raceResultFile;

      boolean newResult;

      if (resultDataFile != null) {
         newResult = false;
      }
      else {
         newResult = true;
         resultDataFile = new File(getRaceDataDirectory(), wssData.raceResultsFileName());

         try {
            FileSystemServices.getCurrent().realizeDirectory(resultDataFile.getParentFile());
         }
         catch (IOException ex) {
            throw new RaceDataIOException(ex, "Unable to create race results storage directory: " + ex.getMessage());
         }
      }

      // The model is bound to the entry after writing, so getRaceResult returns this object from
      // then on.
      new RaceResultCSVWriter(aRaceResult).writeFile(resultDataFile);

      wssData.raceResultFile = resultDataFile;
      wssData.raceResult = aRaceResult;

      // Only updates are pushed into season and event series; a first save is announced through
      // notifyModelAdded below.
      if (! newResult) {
         propagateRaceResultUpdatesToSeries(aRaceResult);
      }

      if (importingResult) {
            // zero-length racer info file is reconciliation marker
         File racerInfoFile = new File(resultDataFile.getParentFile(), wssData.racerInfoFileName());

            // save a copy of the imported result to the working set's TimingDataImports/RaceResultsImports subdirectory
         File importArchiveDataFile = new File(getRaceImportsArchiveDirectory(), wssData.raceResultsFileName());
         // Archive copies sit in the imports archive folder under the same file names as the
         // working copies.
         File importArchiveRacerInfoFile = new File(importArchiveDataFile.getParentFile(), wssData.racerInfoFileName());

         try {
            // Opening a FileWriter creates or truncates the file, so this leaves a zero-length
            // marker even when racer info is written over it next.
            new FileWriter(racerInfoFile).close();
         }
         catch (IOException ex) {
            throw new RaceDataIOException(ex, "Unable to create reconciliation marke file in timing imports directory: " + ex.getMessage());
         }

         try {
            FileSystemServices.getCurrent().realizeDirectory(importArchiveDataFile.getParentFile());
            FileSystemServices.getCurrent().copyFile(resultDataFile, importArchiveDataFile);
         }
         catch (IOException ex) {
            throw new RaceDataIOException(ex, "Unable to store race results in import archive directory: " + ex.getMessage());
         }

         // With racer info, the marker is overwritten with its CSV and copied to the archive;
         // without it, an archived racer info file from an earlier import is deleted.
         if (racerInfo != null) {
            new RacerListCSVWriter(racerInfo).writeFile(racerInfoFile);

            try {
               FileSystemServices.getCurrent().copyFile(racerInfoFile, importArchiveRacerInfoFile);
            }
            catch (IOException ex) {
               throw new RaceDataIOException(ex, "Unable to store racer info in import archive directory: " + ex.getMessage());
            }
         }
         else if (importArchiveRacerInfoFile.exists()) {
            importArchiveRacerInfoFile.delete();
         }

            // bind updated race information
         wssData.racerInfoFile = racerInfoFile;
         // A null racer info leaves the entry holding only the marker file, matching what
         // getRaceResultCompetitors returns for a zero-length file.
         wssData.racerInfo = racerInfo;
      }

      if (newResult) {
         notifyModelAdded(resultDataFile, aRaceResult);
      }
      else {
         notifyModelChanged(resultDataFile, aRaceResult);
      }

      return resultDataFile;
   }

   /**
    * Writes the in-memory calendar over its backing file; addRace, removeRace and both series
    * update methods call it after each change.
    */
   public void saveRaceCalendar() throws RaceDataIOException {
      saveRaceCalendar(getRaceCalendar(), getRaceCalendarBackingFile());
   }

   protected void saveRaceCalendar(RaceSeries seriesCalendar, File backingFile) throws RaceDataIOException {
      new RaceSeriesCSVWriter(seriesCalendar).writeFile(backingFile);
   }

   public void saveRacerList(ToolSessionRacerList newRacerList) throws RaceDataIOException {
      File backingFile = getRacerListBackingFile();

         // persist the series racers list to its backing data file
      newRacerList.sortByBib();

      // The argument was sorted by bib just before this write, so the caller's list changes order.
      new RacerListCSVWriter(newRacerList).writeFile(backingFile);
      // The session list is reloaded from disk rather than set to the argument, and gets a fresh
      // policy from the working set settings.
      this.racerList = loadRacerList();

      notifyModelChanged(backingFile, this.racerList);
   }

   protected void saveSeasonScoringRaces() throws RaceDataIOException {
      saveScoringSpecification(getSeasonScoringRaces());

      // Listeners are told only after the spec is saved; a save failure throws before notifying.
      notifyModelChanged(getSeasonScoringRacesBackingFile(), getSeasonScoringRaces());
   }

   public void saveTimingData(RaceIdentifier raceID, String timingData, String preamble) throws IOException {
      WorkingSetScoringData wssData = getWorkingSetScoringData(raceID);

      // The file name is the race's root file name with the timing data type, so saving twice for
      // one race writes to the same file.
      String fileName = RaceDataIOConstants.FILE_TYPE_TMG.composeFileName(wssData.getRaceFileRootName());

      File timingDataFile = new File(getTimingDataImportsDirectory(), fileName);

      FileSystemServices.getCurrent().realizeDirectory(timingDataFile.getParentFile());

      // FileWriter truncates any existing timing file for the race.
      PrintWriter printWriter = new PrintWriter(
            new BufferedWriter(
               new FileWriter(timingDataFile)));

      // A preamble is copied line by line and followed by one blank line that separates it from
      // the timing data.
      if (preamble != null) {
         BufferedReader sourceReader = new BufferedReader(new StringReader(preamble));
         String dataLine;

         while ((dataLine = sourceReader.readLine()) != null) {
            printWriter.println(dataLine);
         }
	
         sourceReader.close();

         printWriter.println();
         printWriter.flush();
      }

      BufferedReader sourceReader = new BufferedReader(new StringReader(timingData));

      String dataLine;

      // Lines are re-emitted with println, so the file uses the platform line separator whatever
      // the input used.
      while ((dataLine = sourceReader.readLine()) != null) {
         boolean includeThisLine = true;

         if (includeThisLine) {
            printWriter.println(dataLine);
         }
      }

      sourceReader.close();
      printWriter.close();
   }

   public void saveToolOption(ToolID toolID, String option, String value) {
      // The option is set in memory first; a failed save is logged and leaves it set but unsaved.
      setToolOption(toolID, option, value);

         // save updated working set to disk
      try {
         WorkingSetSettings.getCurrent().saveSettings();
      }
      catch (IOException ex) {
         DebugSupport.current().dump("Unable to save working set settings with " + toolID.name + "-" + option + " value");
         DebugSupport.current().dumpStack(ex);
      }
   }

   public void setToolOption(ToolID toolID, String option, String value) {
      WorkingSetSettings.getCurrent().setToolOption(toolID, option, value);
   }

   /**
    * The session list takes the given policy object, while each open racer list manager gets its
    * own copy().
    */
   public void updateRacerListManagementPolicy(RacerListManagementPolicy managementPolicy) {
         // bind updated management policy to current racer list
      getRacerList().setManagementPolicy(managementPolicy);

         // set updated policy to any currently open racer list managers
      for (Object appModel : ToolServices.getCurrent().getOpenTools(RacerListManager.class)) {
         ((RacerListManager)appModel).updateManagementPolicy(managementPolicy.copy());
      }

      return;
   }

   /**
    * The race class change goes to the calendar, the racer list and, when season scoring is
    * allowed, the season spec, each saved in turn; saveRacerList also reloads the racer list.
    */
   public void updateSeriesRaceClass(Class<? extends RaceClass<?>> newSeriesRaceClassClass) throws RaceDataIOException {
         // update series calendar with new race class specification
      getRaceCalendar().setRaceClassClass(newSeriesRaceClassClass);
      saveRaceCalendar();

      getRacerList().setAgeClassClass(newSeriesRaceClassClass);
      saveRacerList(getRacerList());

         // update season scoring races with new race class specification
      if (allowsSeasonScoring()) {
         SeriesScoringSpecification seasonScoringSpec = getSeasonScoringRaces().getSpecification();

         seasonScoringSpec.setAgeClassClass(newSeriesRaceClassClass);

         saveSeasonScoringRaces();
      }
   }

   /**
    * Unlike the race class update, the racer list is left alone; only the calendar and season spec
    * carry the points type.
    */
   public void updateSeriesScoringType(WorldCupPointsType newScoringType) throws RaceDataIOException {
         // update series calendar with new scoring type specification
      getRaceCalendar().setWorldCupPointsType(newScoringType);
      saveRaceCalendar();

         // update season scoring races with new scoring type specification
      if (allowsSeasonScoring()) {
         SeriesScoringSpecification seasonScoringSpec = getSeasonScoringRaces().getSpecification();

         seasonScoringSpec.setWorldCupPointsType(newScoringType);

         saveSeasonScoringRaces();
      }
   }

   public File validateReportsDirectory(File aDirectory) throws RaceDataIOException {
         // insure directory is realized
      File reportsDirectory = aDirectory;

      try {
         // A missing report directory is created, and the directory returned by realizeDirectory
         // replaces the reference.
         if (! reportsDirectory.exists()) {
            reportsDirectory = FileSystemServices.getCurrent().realizeDirectory(reportsDirectory);
         }

            // insure system stylesheets are present
         File systemStylesDirectory = new File(getSystemDirectory(), SYSTEM_STYLES_DIRECTORY_NAME);

         // The system styles folder must exist, since listFiles returns null otherwise.
         File[] standardStyleSheets = systemStylesDirectory.listFiles(STYLE_SHEET_FILTER);

         for (int i = 0; i < standardStyleSheets.length; i++) {
            File systemStylesheetFile = standardStyleSheets[i];
            File rdStyleSheetFile = new File(reportsDirectory, systemStylesheetFile.getName());

            // Only style sheets missing from the reports folder are copied, so ones already there
            // are kept.
            if (! rdStyleSheetFile.exists()) {
               FileSystemServices.getCurrent().copyFile(systemStylesheetFile, reportsDirectory);
            }
         }

         return reportsDirectory;
      }
      catch (IOException ex) {
         throw new RaceDataIOException(ex);
      }
   }

   public static void main(String[] args) {
      // A failed startup is reported, but main carries on and still launches tools or prints the
      // summary.
      List<String> argList = processCommandLineArgs(args);

      try {
         initiateSession();
      }
      catch (Exception ex) {
         System.err.println("***ERROR: Unable to initiate session: " + ex.getMessage());
      DebugSupport.printStackTrace(ex, 10);
      }

      for (String arg : argList) {
         launchTool(arg);
      }

      // With no tool names, main prints a summary of the session and shuts it down, so a bare run
      // works as a startup check.
      if (argList.size() == 0) {
         RaceScoringSessionManager.current.closeSplashScreen();

         System.out.println("\nStarted RaceScoringSessionManager:");
   	   System.out.println("toolInstallationDirectory: " + ToolSessionManager.toolInstallationDirectory.getAbsolutePath());
         System.out.println("userDataDirectory: " + SessionRootSettings.current.getUserDataDirectory().getAbsolutePath());
         System.out.println("currentWorkingSetDirectory: " + RaceScoringSessionManager.current.getWorkingSetDirectory().getAbsolutePath());

         try {
            System.out.println("race calendar: " + RaceScoringSessionManager.current.getRaceCalendar().getName() + " (" + RaceScoringSessionManager.current.getRaceCalendar().size() +" races)");
         }
         catch (Exception ex) {
            System.err.println("***ERROR: Unable to load race calendar: " + ex.getMessage());
            DebugSupport.printStackTrace(ex, 10);
         }

         try {
            System.out.println("racers list size: " + RaceScoringSessionManager.current.getRacerList().size());
         }
         catch (Exception ex) {
            System.err.println("***ERROR: Unable to load season racer list: " + ex.getMessage());
            DebugSupport.printStackTrace(ex, 10);
         }

         SessionManager.current.shutdown();
      }
   }
}
