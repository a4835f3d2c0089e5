package org.ixvarel.aces.tools.foundation.settings;

import com.valrono.javax.devx.DebugSupport;
import com.valrono.javax.lang.ClassX;
import com.valrono.javax.util.PropagatedException;
import com.valrono.toolbox.settings.Settings;
import com.valrono.toolbox.settings.SettingsHolder;
import com.valrono.toolbox.settings.SettingsSection;
import com.valrono.toolbox.settings.StandardSettingsFileHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.io.RaceDataIOServices;
import org.ixvarel.aces.racedata.models.CourseArrangement;
import org.ixvarel.aces.racedata.models.ParameterSpecification;
import org.ixvarel.aces.racedata.models.PolicyID;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.racedata.models.StandingsType;
import org.ixvarel.aces.racedata.models.WorldCupPoints;
import org.ixvarel.aces.racedata.models.WorldCupPointsFactory;
import org.ixvarel.aces.racedata.models.WorldCupPointsType;
import org.ixvarel.aces.racedata.reports.RaceDataReportOptions;
import org.ixvarel.aces.tools.foundation.models.PBARacerListManagementPolicy;
import org.ixvarel.aces.tools.foundation.models.RacerListManagementPolicy;
import org.ixvarel.aces.tools.foundation.models.RacerListManagementPolicySpecification;
import org.ixvarel.aces.tools.foundation.models.SeriesRacerListManagementPolicy;
import org.ixvarel.aces.tools.foundation.models.ToolID;
import org.ixvarel.aces.tools.foundation.models.ToolServices;

/** Settings that capture the characteristics of a working set. */
public class WorkingSetSettings extends StandardSettingsFileHolder
{
  public static final String NAME = "WorkingSetSettings";
  public static final String FILE_NAME = FILE_TYPE.composeFileName(NAME);

  /**
   * Category shared by both merge policy constants below.
   */
  public final static String POLICY_CATEGORY_RACER_LIST_MERGE = "RacerListMerge";

  /**
   * Every merge policy name must end with this suffix, because it is stripped on save and appended
   * on load.
   */
  public final static String RACER_LIST_MERGE_POLICY_NAME_SUFFIX = "RacerListMergePolicy";

  /** Requires user interaction to resolve entries that do not match existing racers. */
  public final static PolicyID USER_RESOLUTION_RACER_LIST_MERGE_POLICY =
    PolicyID.defineConstant("userResolutionRacerListMergePolicy"
      ,POLICY_CATEGORY_RACER_LIST_MERGE
      ,"Require user interaction before adding new/unrecognized racers");

  /** Maps data to an existing racer if a definitive match can be found. */
  public final static PolicyID MAP_ON_DEFINITE_MATCH_RACER_LIST_MERGE_POLICY =
    PolicyID.defineConstant("mapOnDefiniteRacerMatchRacerListMergePolicy"
      ,POLICY_CATEGORY_RACER_LIST_MERGE
      ,"Automatically map to existing racer if definite match identified."
      );

  public final static PolicyID DEFAULT_RACER_LIST_MERGE_POLICY = USER_RESOLUTION_RACER_LIST_MERGE_POLICY;

  /** Default scoring type exclusive of locale considerations. */
  public final static WorldCupPointsType DEFAULT_WORLD_CUP_POINTS = WorldCupPointsType.worldCupPoints15;

  /**
   * Used only as the load-time default for Far West seasons of 2016 and later.
   */
  private final static WorldCupPointsType DEFAULT_WORLD_CUP_POINTS_FW_2016 =
    WorldCupPointsType.worldCupPoints30;

  /**
   * Name of default timing data source directory name (relative to the data source file system
   * reference directory).
   */
  public final static String DEFAULT_TIMING_DATA_FILES_SOURCE_DIRECTORY_NAME = "TimingSystemFiles";
  
  private final static String PROPERTY_TYPE = "type";
  private final static String PROPERTY_DESCRIPTION = "description";
  private final static String PROPERTY_ORGANIZER = "organizer";
  private final static String PROPERTY_SEASON = "season";
  private final static String PROPERTY_RACE_CLASS = "raceClass";
  private final static String PROPERTY_WORLD_CUP_POINTS = "worldCupPoints";
  private final static String PROPERTY_STANDARD_COURSE_ARRANGEMENT = "standardCourseArrangement";
  private final static String PROPERTY_TIMING_DATA_FILES_SOURCE_DIRECTORY ="timingDataFilesSource";
  /**
   * The stored default reference, distinct from the plain directory name exposed above.
   */
  private final static String DEFAULT_TIMING_DATA_FILES_SOURCE_DIRECTORY = "-r-TimingSystemFiles";
  
  private final static String SECTION_RACER_LIST_SETTINGS = "RacerList";
  private final static String PROPERTY_RACER_LIST_MANAGEMENT_POLICY = "managementPolicy";
  private final static String PROPERTY_RACER_LIST_MANAGEMENT_ORGANIZATION =
    "managementPolicy-bibAllocationOrganization";
  private final static String PROPERTY_RACER_LIST_MANAGEMENT_PERMANENT_BIBS_RANGE =
    "managementPolicy-permanentBibsRange";
  private final static String PROPERTY_RACER_LIST_MANAGEMENT_SERIES_TEMP_BIB_RANGE =
    "managementPolicy-seriesTempBibsRange";
  private final static String PROPERTY_RACER_LIST_MERGE_POLICY = "mergePolicy";

  private final static String SECTION_REPORT_SETTINGS = "Report";

  private final static String SECTION_SEASON_SETTINGS = "Season";
  private final static String PROPERTY_SEASON_START_YEAR = "seasonStartYear";
  private final static String PROPERTY_SEASON_SCORING_BEST_N_COUNT     = "seasonScoring-bestN";
  private final static String PROPERTY_SEASON_SCORING_BEST_N_DISCIPINE_COUNT =
    "seasonScoring-bestNDiscipline";
  private final static String PROPERTY_SEASON_SCORING_ABILITY_BONUS_AGE_CLASS_SCORE =
    "seasonScoring-abilityBonus-ageClassScore";
  private final static String PROPERTY_SEASON_SCORING_ABILITY_BONUS_INCLUDE_ABILITY_CLASSES =
    "seasonScoring-abilityBonus-includeAbilityClasses";
  private final static String PROPERTY_SEASON_SCORING_ALLOW_GENDER_STANDINGS_HACK =
    "seasonScoring-allowComputeGenderWithSeparateDCourse";

  /**
   * Points awarded by default when the Season section does not set a bonus score.
   */
  private final static int DEFAULT_ABILITY_BONUS_AGE_CLASS_SCORE = 20;
  private final static boolean DEFAULT_ABILITY_BONUS_INCLUDE_ABILITY_CLASSES = true;

  /** Section in which application options may be stored for various tools. */
  private final static String SECTION_TOOL_OPTIONS = "ToolOptions";
  
  /**
   * Stays null until loadCurrent completes successfully.
   */
  private static WorkingSetSettings current;
 
  private static List<PolicyID> racerListManagementPoliciesList;
  
  private static List<PolicyID> racerListMergePoliciesList;

  private StandingsType type;
  SeasonIdentifier season;  // May be modified to express an original creation season.
  private Class<? extends RaceClass<?>> raceClassClass;
  private RaceDataReportOptions reportOptions;
  private SettingsSection toolOptions;

  static {
    initStaticData();
  }
  
  protected static void initStaticData()
  {
    // Management policies are listed in ascending order of name, and callers receive an
    // unmodifiable view.
    List<PolicyID> policyList = RacerListManagementPolicy.getRegisteredPolicies();
    Collections.sort( policyList, ToolServices.BY_NAME_CONSTANT_SORTER );
    racerListManagementPoliciesList = Collections.unmodifiableList( policyList );
    policyList = new ArrayList<>();
    // The order here is the order shown to callers; the user-resolution policy, which is also the
    // default, comes first.
    policyList.add( USER_RESOLUTION_RACER_LIST_MERGE_POLICY );
    policyList.add( MAP_ON_DEFINITE_MATCH_RACER_LIST_MERGE_POLICY );
    racerListMergePoliciesList = Collections.unmodifiableList( policyList );
  }

  /**
   * Creates the settings for a working set.
   * @param standingsType type of standings maintained by the working set
   * @param description text description of the set
   * @param season the season of the working set
   * @param raceClassClass
   *   type of race class instance required for adding race standings to the working set
   * @param standardCourseArrangement
   *   standard course arrangement used during the working season
   * @return initialized settings
   */
  public static WorkingSetSettings createSettings(
    StandingsType standingsType
    ,String description
    ,SeasonIdentifier season
    ,Class<? extends RaceClass<?>> raceClassClass
    ,CourseArrangement standardCourseArrangement
  )
  {
    // Starts from an empty section named NAME and then stores each property. setRaceClassClass
    // throws IllegalArgumentException for a class that is not a proper subclass of RaceClass.
    WorkingSetSettings wsSettings = new WorkingSetSettings( constructDefaultSettings() );
    wsSettings.setType( standingsType );
    wsSettings.setDescription( description );
    wsSettings.setSeason( season );
    wsSettings.setRaceClassClass( raceClassClass );
    wsSettings.setStandardCourseArrangement( standardCourseArrangement );
    return wsSettings;
  }
  
  /** Initializes default settings for newly created working sets. */
  protected static SettingsSection constructDefaultSettings()
  {
    final SettingsSection defaultSettings; 
    // Resolves to the inherited one-argument createSettings overload, not the five-argument
    // factory of this class.
    defaultSettings = createSettings( NAME );
    return defaultSettings;
  }
  
  /** Returns the working set instance that corresponds to the active set. */
  public static WorkingSetSettings getCurrent()
  {
    return current;
  }
  
  /**
   * Returns a comprehensive list of known RacerListManagementPolicy IDs in ascending order of
   * policy name.
   */
  public static List<PolicyID> getRacerListManagementPolicies()
  {
    return racerListManagementPoliciesList;
  }
  
  /** Returns a comprehensive list of known merge policy IDs. */
  public static List<PolicyID> getRacerListMergePolicies()
  {
    return racerListMergePoliciesList;
  }
  
  /** Returns <code>true</code> if aDirectory contains a working set. */
  public static boolean isWorkingSetDirectory( File aDirectory )
  {
    if( aDirectory != null && aDirectory.isDirectory() )
    {
      // Only the presence of the settings file is checked; its contents are not read.
      return new File( aDirectory, FILE_NAME ).exists();
    }
    return false;
  }
  
  /**
   * Loads the current working set settings.
   * @param aDirectory the working set directory
   */
  public synchronized static void loadCurrent( File aDirectory )
    throws IOException
  {
    // The assignment happens only after loading returns, so an IOException leaves the previous
    // current settings in place.
    current = loadFromDirectory( aDirectory );
  }

  /**
   * Loads the settings from aDirectory.
   * @param aDirectory the working set directory
   */
  public synchronized static WorkingSetSettings loadFromDirectory( File aDirectory )
    throws IOException
  {
    return new WorkingSetSettings( new File( aDirectory, FILE_NAME ) );
  }

  public WorkingSetSettings( File backingFile )
    throws IOException
  {
    super( backingFile );
  }

  protected WorkingSetSettings( SettingsSection settings ) {
    super(settings);
  }

  /**
   * Composes a property name for storing a tool-specific application option.
   * @param toolID the tool identifier
   * @param option the option name
   */
  protected String composeToolOptionName( ToolID toolID, String option )
  {
    // Key format is tool name, hyphen, option. For example, tool "Importer" with option "lastDir"
    // gives "Importer-lastDir". Names that contain hyphens can collide: tool "a-b" with option "c"
    // and tool "a" with option "b-c" both give "a-b-c".
    return toolID.name + "-" + option;
  }
  
  /** Creates the working set's management policy with any customized settings applied. */
  public RacerListManagementPolicy constructRacerListManagementPolicy() {
    return constructRacerListManagementPolicy( getRacerListManagementPolicySpec() );
  }
  
  /** Creates a management policy with the specified policy specification. */
  public RacerListManagementPolicy constructRacerListManagementPolicy( RacerListManagementPolicySpecification policySpec )
  {
    RacerListManagementPolicy managementPolicy;
    try {
      managementPolicy = policySpec.constructPolicy();
    }
    catch( PropagatedException ex ) {
      // Any failure to build the policy surfaces as an IllegalArgumentException that names the
      // spec.
      throw new IllegalArgumentException( "Unable to instantiate racer list management policy: " + policySpec );
    }
    return managementPolicy;
  }

  /**
   * Returns the racer list management policy that should be used for the working set's
   * organization if no policy is defined for the working set.
   */
  public PolicyID defaultRacerListManagementPolicy()
  {
    // The default depends on the organizer, so changing the organizer changes the policy used when
    // none is stored.
    return RacerListManagementPolicy.getDefaultPolicy( getOrganizer() );
  }
  
  /**
   * Returns the user-defined description of the working set.
   * @return user-defined description
   */
  public String getDescription() {
    return getStringValue(PROPERTY_DESCRIPTION);
  }
  
  /**
   * Returns the organization that produces the working set season.
   * @return organizer or {@link RaceOrganization#UNKNOWN} if the organizer is
   *         not defined (or not a recognized organization).
   */
  public RaceOrganization getOrganizer() {
    String organizerName = getStringValueOrNull(PROPERTY_ORGANIZER);
    RaceOrganization organizer = RaceOrganization.getConstant(organizerName);
    // A missing or unrecognized organizer name yields UNKNOWN rather than null.
    return organizer != null ? organizer : RaceOrganization.UNKNOWN;
  }
  
  /** Returns the world cup points factory that should be used for the working set. */
  public WorldCupPointsFactory getPointsFactory() {
    return WorldCupPoints.getFactory(getWorldCupPointsType());
  }

  /** Returns the World Cup points type of the working set, storing the default type if none is set. */
  public WorldCupPointsType getWorldCupPointsType() {
    // Reading has a side effect: when nothing is stored, the default type is written into the
    // settings before it is returned.
    String scoringType = getStringValueOrNull( PROPERTY_WORLD_CUP_POINTS );
    if ( scoringType == null ) {
      scoringType = RaceDataIOServices.worldCupPointsTypeToLiteral(DEFAULT_WORLD_CUP_POINTS);
      getSettings().setStringValue( PROPERTY_WORLD_CUP_POINTS, scoringType);
    }
    return WorldCupPointsType.forFormula( scoringType );
  }
  
  /** Returns the class of {@link RaceClass} supported by the working set. */
  public Class<? extends RaceClass<?>> getRaceClassClass() {
    return raceClassClass;
  }

  /**
	 * Returns the customized racer list management policy for the working set.
	 * If no policy is customized, the default policy is used.
   * @see #constructRacerListManagementPolicy()
   */
  public PolicyID getRacerListManagementPolicy() {
    return getRacerListPolicyID(PROPERTY_RACER_LIST_MANAGEMENT_POLICY
      ,"RacerListManagementPolicy"
      ,defaultRacerListManagementPolicy());
  }
  
  /** Returns the customized merge policy for the working set, or the default policy. */
  public PolicyID getRacerListMergePolicy() {
    return getRacerListPolicyID(PROPERTY_RACER_LIST_MERGE_POLICY
      ,RACER_LIST_MERGE_POLICY_NAME_SUFFIX
      ,DEFAULT_RACER_LIST_MERGE_POLICY);
  }
  
  /**
   * Resolves a named RacerListPolicy attribute into the policy ID it represents according to its name minus an assumed
   * suffix.
   */
  protected PolicyID getRacerListPolicyID( String propertyName, String suffix, PolicyID defaultPolicy ) {
    String policyName = getRacerListSettings().getStringValue( propertyName, null );
    if( policyName == null ) {
      return defaultPolicy;
    }
    // Rebuilds the full constant name from the stored short name. An unrecognized name is only
    // logged and the default is returned, so a mistyped setting never fails a load.
    PolicyID policyID = PolicyID.getConstant( policyName + suffix );
    if ( policyID == null ) {
      DebugSupport.current().dump( "***ERROR: unable to resolve working set racer list policy '" + policyName + "'" );
      return defaultPolicy;
    }
    return policyID;
  }
  
  /**
	 * Returns the working set's racer list management policy spec
	 * with any customizations applied.
	 * @see #getRacerListManagementPolicy()
	 */
  public RacerListManagementPolicySpecification getRacerListManagementPolicySpec() {
    return getRacerListManagementPolicySpec( getRacerListManagementPolicy() );
  }
  
  public RacerListManagementPolicySpecification getRacerListManagementPolicySpec( PolicyID policyID ) {
    // create default policy
    RacerListManagementPolicySpecification policySpec;
    policySpec = RacerListManagementPolicy.getDefaultPolicySpec( policyID );

    // customize policy based on stored settings (which apply only to the policy they were saved with)
    if ( PBARacerListManagementPolicy.isSupportedPolicy(policySpec.policyID) ) {
      // Stored customizations belong to the policy they were saved with. They are applied only
      // when this spec's policy is the one currently stored, compared by identity of the PolicyID
      // constants.
      SettingsSection racerListSettings = ( policySpec.policyID == getRacerListManagementPolicy() ) ? getRacerListSettings() : null;
      // The parameters below are assigned in place, so they are set on a copy rather than on the
      // spec returned by getDefaultPolicySpec.
      policySpec = policySpec.copy();
      ParameterSpecification parmSpec;
  
      // PBA bib allocation organization
      parmSpec = policySpec.getParameterSpecification( "bibAllocationOrganization" );
      // The organization is filled in only when the parameter is modifiable. It uses the stored
      // override if there is one, otherwise the organizer's name, which is UNKNOWN's name when no
      // organizer is set.
      if ( parmSpec.modifiable ) {
        String organizationName = null;        
        if ( racerListSettings != null ) {
          organizationName = racerListSettings.getStringValue(PROPERTY_RACER_LIST_MANAGEMENT_ORGANIZATION, null);
        }
        if ( organizationName == null ) {
          organizationName = getOrganizer().name;
        }
        parmSpec.value = organizationName;
      }

      // Customization may require overrides of the provided defaults in addition to modifiable
      // parameters (e.g., override built-in dependencies). 
      if ( racerListSettings != null ) {
        // Bib ranges are applied even when the parameter is not modifiable, because a stored range
        // must be able to override a built-in default.
        String pbSpecString = racerListSettings.getStringValue(PROPERTY_RACER_LIST_MANAGEMENT_PERMANENT_BIBS_RANGE, null);
        String stbSpecString = racerListSettings.getStringValue(PROPERTY_RACER_LIST_MANAGEMENT_SERIES_TEMP_BIB_RANGE, null);
        if ( pbSpecString != null ) {
          parmSpec = policySpec.getParameterSpecification("permanentBibsRange");
          parmSpec.value = pbSpecString;
        }
        if ( stbSpecString != null ) {
          parmSpec = policySpec.getParameterSpecification("seriesTempBibsRange");
          parmSpec.value = stbSpecString;
        }
      }
    }
    else if ( policySpec.policyID == SeriesRacerListManagementPolicy.POLICY_ID ) {
      // series should always be assigned to the working set organization
      policySpec = policySpec.copy();
      ParameterSpecification parmSpec = policySpec.getParameterSpecification( "seriesOrganizer" );
      parmSpec.value = getOrganizer().name;
    }
      
    return policySpec;
  }
  
  /** Returns a reference to the list management settings section. */
  public SettingsSection getRacerListSettings()
  {
    return findOrCreateSection(SECTION_RACER_LIST_SETTINGS);
  }
  
  /**
   * Returns the report options of the working set.
   * @return custom report options, or the default options if there are no custom report settings
   */
  public RaceDataReportOptions getReportSettings()
  {
  	// Built on the first call and cached for the life of this instance.
  	if ( reportOptions == null )
  	{
  		SettingsSection settings = findOrCreateSection(SECTION_REPORT_SETTINGS);
  		reportOptions = settings == null ? RaceDataReportOptions.defaultSettings() :
  			new RaceDataReportOptions(settings);
  	}
  	return reportOptions;
  }

  /** Returns a reference to the season settings section (if any). */
  public SettingsSection getSeasonSettings() {
    // Unlike the racer list and tool sections, this may return null. Readers then fall back to
    // their defaults, and setters create the section through initSeasonSettings.
    return getSettingsSection().getSection( SECTION_SEASON_SETTINGS );
  }
  
  /**
   * Returns the ability bonus points accorded to qualifying racers in the 'Masters' age class in a 'series' season
   * standings computation.
   */
  public int getSeasonScoringAbilityBonusAgeClassScore() {
    return getSeasonScoringAbilityBonusAgeClassScore( DEFAULT_ABILITY_BONUS_AGE_CLASS_SCORE );
  }
  
  /** Returns getSeasonScoringAbilityBonusAgeClassScore() with a custom default. */
  public int getSeasonScoringAbilityBonusAgeClassScore( int defaultValue ) {
    SettingsSection seasonSettings = getSeasonSettings();
    if ( seasonSettings == null ) {
      return defaultValue;
    }
    return seasonSettings.getIntValue( PROPERTY_SEASON_SCORING_ABILITY_BONUS_AGE_CLASS_SCORE, defaultValue );
  }

  /**
   * Returns <code>true</code> if ability bonus points are to be accorded to qualifying racers based on ability class
   * finishes. Note that racers who are 'Masters' will receive points based on either their age class finish or their
   * ability class finish (whichever is better) when this property is enabled.
   */
  public boolean getSeasonScoringAbilityBonusIncludeAbilityClasses() {
    return getSeasonScoringAbilityBonusIncludeAbilityClasses( DEFAULT_ABILITY_BONUS_INCLUDE_ABILITY_CLASSES );
  }
  
  /** Returns getSeasonScoringAbilityBonusIncludeAbilityClasses() with a custom default. */
  public boolean getSeasonScoringAbilityBonusIncludeAbilityClasses( boolean defaultValue ) {
    SettingsSection seasonSettings = getSeasonSettings();
    if ( seasonSettings == null ) {
      return defaultValue;
    }
    return seasonSettings.getBooleanValue( PROPERTY_SEASON_SCORING_ABILITY_BONUS_INCLUDE_ABILITY_CLASSES, defaultValue );
  }
  
  /**
   * Returns <code>true</code> if the separate 'D' course 2nd places results are to be included in computing top n
   * generic female racers for standings categories other than 'D' course.
   */
  public boolean getSeasonScoringAllowGenderStandingsHACK() {
    return getSeasonScoringAllowGenderStandingsHACK( false );
  }
  
  /** Returns getSeasonScoringAllowGenderStandingsHACK() with a custom default. */
  public boolean getSeasonScoringAllowGenderStandingsHACK( boolean defaultValue ) {
    SettingsSection seasonSettings = getSeasonSettings();
    if ( seasonSettings == null ) {
      return defaultValue;
    }
    return seasonSettings.getBooleanValue( PROPERTY_SEASON_SCORING_ALLOW_GENDER_STANDINGS_HACK, defaultValue );
  }
  
  /**
   * Returns the discipline class count specified for a 'series' season standings
   * computation or {@link Integer#MAX_VALUE} if no value is specified.
   */
  public int getSeasonScoringBestNDisciplineFinishesCount() {
    // Integer.MAX_VALUE stands for "no count specified".
    return getSeasonScoringBestNDisciplineFinishesCount( Integer.MAX_VALUE );
  }
  
  /** Returns getSeasonScoringBestNDisciplineFinishesCount() with a custom default. */
  public int getSeasonScoringBestNDisciplineFinishesCount( int defaultValue )
  {
    SettingsSection seasonSettings = getSeasonSettings();
    if ( seasonSettings == null ) {
      return defaultValue;
    }
    return seasonSettings.getIntValue( PROPERTY_SEASON_SCORING_BEST_N_DISCIPINE_COUNT, defaultValue );
  }
  
  /**
   * Returns the 'n' count specified for a 'series' season standings
   * computation or {@link Integer#MAX_VALUE} if no value is specified.
   */
  public int getSeasonScoringBestNFinishesCount() {
    // Integer.MAX_VALUE stands for "no count specified".
    return getSeasonScoringBestNFinishesCount( Integer.MAX_VALUE );
  }
  
  /** Returns getSeasonScoringBestNFinishesCount() with a custom default. */
  public int getSeasonScoringBestNFinishesCount( int defaultValue ) {
    SettingsSection seasonSettings = getSeasonSettings();
    if ( seasonSettings == null ) {
      return defaultValue;
    }
    return seasonSettings.getIntValue( PROPERTY_SEASON_SCORING_BEST_N_COUNT, defaultValue );
  }
  
  /** Returns the season represented in the working set. */
  public SeasonIdentifier getSeason() {
    return season;
  }
  
  /** Returns the {@link CourseArrangement} for the working season. */
  public CourseArrangement getStandardCourseArrangement()
  {
    String name = getStringValueOrNull( PROPERTY_STANDARD_COURSE_ARRANGEMENT );
    // UNKNOWN is substituted only when no name is stored; a stored name is resolved by getConstant
    // alone.
    return name == null ? CourseArrangement.UNKNOWN : CourseArrangement.getConstant( name );
  }

  /** Returns the timing system files source directory for importing timing data. */
  public File getTimingSystemFilesSourceDirectory()
  {
    // The stored reference, or the default reference when none is stored, is resolved by
    // SettingsHolder against fileSystemReferenceDirectory().
    String fsReference = getSettings().getStringValue( PROPERTY_TIMING_DATA_FILES_SOURCE_DIRECTORY , DEFAULT_TIMING_DATA_FILES_SOURCE_DIRECTORY );
    return SettingsHolder.resolveDirectoryReference( fsReference, fileSystemReferenceDirectory(), false );
  }
  
  /**
   * Returns the value stored in an application option.
   * @param toolID the tool identifier
   * @param option the option name
   * @return value or <code>null</code> if the value is not stored
   */
  public String getToolOption( ToolID toolID, String option )
  {
    return getToolOptions().getStringValue( composeToolOptionName( toolID, option ) );
  }
  
  /** Returns a tool-specific option with a default value. */
  public String getToolOption( ToolID toolID, String option, String defaultValue )
  {
    return getToolOptions().getStringValue( composeToolOptionName( toolID, option ), defaultValue );
  }
  
  /** Returns the tool options section. */
  protected SettingsSection getToolOptions()
  {
    // Cached after the first lookup; findOrCreateSection supplies the section when it does not
    // exist yet.
    if ( toolOptions == null )
    {
      toolOptions = findOrCreateSection( SECTION_TOOL_OPTIONS );
    }
    return toolOptions;
  }
  
  /** Returns the type of standings maintained by the working set. */
  public StandingsType getType() {
    return type;
  }
  
  /**
   * Adds a fresh Season section; setters call this only when getSeasonSettings returns null.
   */
  protected SettingsSection initSeasonSettings() {
    SettingsSection seasonSettings = constructSettings( SECTION_SEASON_SETTINGS );
    getSettingsSection().addSection( seasonSettings );
    return seasonSettings;
  }
  
  /** Returns <code>true</code> if the season is established as a seasons series. */
  public boolean isSeasonScoringSeries()
  {
    return getType() == StandingsType.SEASON;
  }
  
  public void prepareDefaultSettings() {
    setSeason( SeasonIdentifier.CURRENT );
  }
  
  @Override
  public void setSettings(Settings settings) {
    super.setSettings(settings);
    type = StandingsType.getConstant(getStringValue(PROPERTY_TYPE).trim());
    // A season literal is the current format. Without it, the legacy seasonStartYear in the Season
    // section is converted. If there is neither a literal nor a Season section, the season field
    // is left as it was.
    String seasonLiteral = getStringValueOrNull( PROPERTY_SEASON );  // Raw season
    if ( seasonLiteral != null )
    {
      try
      {
        season = RaceDataIOServices.seasonFromLiteral( seasonLiteral );
      }
      catch ( RaceDataIOException ex )
      {
        ex.printStackTrace();
        // An unparsable season literal does not abort loading; the season becomes UNKNOWN and the
        // trace is printed.
        season = SeasonIdentifier.UNKNOWN;
      }
    }
    else
    {
      SettingsSection seasonSettings = getSeasonSettings();

      // legacy settings store the season as a start year in the season section
      if ( seasonSettings != null )
      {
        // -1 marks an absent start year, which is treated as the current season.
        int seasonStartYear = seasonSettings.getIntValue( PROPERTY_SEASON_START_YEAR, -1 );
        if ( seasonStartYear != -1 )
        {
          SeasonIdentifier originalSeason = SeasonIdentifier.forStartYear( seasonStartYear );
          if ( originalSeason == null )
          {
            // A start year that forStartYear cannot map fails the whole load, naming the backing
            // file.
            throw new RuntimeException(
              String.format("Invalid seasonStartYear '%s' in %s", seasonStartYear, backingFile.getAbsolutePath())
            );
          }
          // setSeason also writes the season literal, so once the legacy value is removed below,
          // later loads take the literal path.
          setSeason( originalSeason );

          // We only want to remove legacy seasonStartYear when upgrading.
          seasonSettings.removeValue( PROPERTY_SEASON_START_YEAR );
        }
        else
          setSeason( SeasonIdentifier.CURRENT );
      }
    }

    // default Far West World Cup scoring for 2016 and later seasons
    if ( !getSettings().containsSetting( PROPERTY_WORLD_CUP_POINTS )) {
      WorldCupPointsType defaultScoringType = DEFAULT_WORLD_CUP_POINTS;
      int seasonYear = getSeason().getSeasonYear();
      if ( seasonYear >= 2016 && getOrganizer() == RaceOrganization.FAR_WEST ) {
        defaultScoringType = DEFAULT_WORLD_CUP_POINTS_FW_2016;
      }
      getSettings().setStringValue( PROPERTY_WORLD_CUP_POINTS, RaceDataIOServices.worldCupPointsTypeToLiteral(defaultScoringType));
    }

    // Resolved last because the race class literal is interpreted against the season resolved
    // above.
    raceClassClass = RaceDataIOServices.raceClassFromLiteral( getStringValue( PROPERTY_RACE_CLASS ).trim(), getSeason() );
  }
  
  /** Sets the user-defined description for the working set. */
  public void setDescription( String description )
  {
    getSettings().setStringValue( PROPERTY_DESCRIPTION, description );
  }
  
  /** Sets the organization that operates racing events of the working season. */
  public void setOrganizer( RaceOrganization organizer )
  {
    getSettings().setStringValue( PROPERTY_ORGANIZER, organizer.name );
  }
  
  /**
   * Sets the type of race class supported by the working set.
   * @param raceClassClass a proper subclass of {@link RaceClass}
   */
  public void setRaceClassClass( Class<? extends RaceClass<?>> raceClassClass )
  {
    // Validated before any state changes, so a rejected class leaves both the field and the stored
    // literal untouched. RaceClass itself is rejected because it is not a proper subclass.
    if ( !ClassX.isProperSubclass( raceClassClass, RaceClass.class ))
    {
      throw new IllegalArgumentException( "Invalid race class type: " + raceClassClass );
    }
    this.raceClassClass = raceClassClass;
    getSettings().setStringValue( PROPERTY_RACE_CLASS, RaceDataIOServices.raceClassToLiteral( raceClassClass ));
  }
  
  /** Establishes a specific (customized) management policy for the working set. */
  public void setRacerListManagementPolicy( PolicyID policyID )
  {
    setRacerListPolicy( PROPERTY_RACER_LIST_MANAGEMENT_POLICY, policyID, "RacerListManagementPolicy" );
  }
  
  /** Establishes a customized (if not the default policy) management policy for the working set. */
  public void setRacerListManagementPolicy( RacerListManagementPolicySpecification policySpec )
  {
    // Fetched before the policy is saved so that the same section receives the parameters below.
    SettingsSection racerListSettings = getRacerListSettings();
    
    // Save default/non-default policy.
    setRacerListManagementPolicy( policySpec.policyID );

    // save PBA policy parameters; other policies have none stored
    if ( PBARacerListManagementPolicy.isSupportedPolicy(policySpec.policyID) ) {
      ParameterSpecification parmSpec;

      parmSpec = policySpec.getParameterSpecification( "bibAllocationOrganization" );
      if ( parmSpec.modifiable ) {
        racerListSettings.setStringValue( PROPERTY_RACER_LIST_MANAGEMENT_ORGANIZATION, (String )parmSpec.value );
      }
      
      parmSpec = policySpec.getParameterSpecification( "permanentBibsRange" );
      racerListSettings.setStringValue( PROPERTY_RACER_LIST_MANAGEMENT_PERMANENT_BIBS_RANGE, (String )parmSpec.value );
      
      parmSpec = policySpec.getParameterSpecification( "seriesTempBibsRange" );
      racerListSettings.setStringValue( PROPERTY_RACER_LIST_MANAGEMENT_SERIES_TEMP_BIB_RANGE, (String )parmSpec.value );
    }
    else {
      // For non-PBA policies, parameters left from an earlier PBA choice are removed so they
      // cannot apply if PBA is chosen again.
      racerListSettings.removeValue( PROPERTY_RACER_LIST_MANAGEMENT_ORGANIZATION );
      racerListSettings.removeValue( PROPERTY_RACER_LIST_MANAGEMENT_PERMANENT_BIBS_RANGE );
      racerListSettings.removeValue( PROPERTY_RACER_LIST_MANAGEMENT_SERIES_TEMP_BIB_RANGE );
    }
  }
  
  /** Sets the merge policy for adding content to the working set. */
  public void setRacerListMergePolicy( PolicyID policyID )
  {
    setRacerListPolicy( PROPERTY_RACER_LIST_MERGE_POLICY, policyID, RACER_LIST_MERGE_POLICY_NAME_SUFFIX );
  }
  
  /** Sets value in a racer list setting by removing the indicated suffix from the policy name. */
  protected void setRacerListPolicy( String propertyName, PolicyID policyID, String suffix )
  {
    String policyName = policyID.name;
    // Strips the suffix that getRacerListPolicyID appends again when reading. The policy name must
    // end with the suffix: a shorter name throws StringIndexOutOfBoundsException, and any other
    // mismatch stores a truncated name that will not resolve. For example,
    // "userResolutionRacerListMergePolicy" (34 characters) minus "RacerListMergePolicy" (20) is
    // stored as "userResolution".
    policyName = policyName.substring( 0, policyName.length() - suffix.length() );
    getRacerListSettings().setStringValue( propertyName, policyName );
  }
  
  /** Sets the season represented in the working set. */
  public void setSeason( SeasonIdentifier season )
  {
    getSettings().setStringValue( PROPERTY_SEASON, RaceDataIOServices.seasonToLiteral( season ));
    // The field and the stored literal are kept in step; setSettings rebuilds the field from the
    // literal on the next load.
    this.season = season;  // Save original season value, which may differ from the current season
  }
  
  /**
   * Sets the ability bonus points accorded to qualifying racers in the 'Masters' age class in a 'series' season
   * standings computation.
   */
  public void setSeasonScoringAbilityBonusAgeClassScore( int value ) {
    SettingsSection seasonSettings = getSeasonSettings();
    if ( seasonSettings == null ) {
      seasonSettings = initSeasonSettings();
    }
    seasonSettings.setIntValue( PROPERTY_SEASON_SCORING_ABILITY_BONUS_AGE_CLASS_SCORE, value);
  }

  /**
   * Sets if ability bonus points are to be accorded to qualifying racers based on ability class finishes. Note that
   * racers who are 'Masters' will receive points based on either their age class finish or their ability class finish
   * (whichever is better) when this property is enabled.
   */
  public void setSeasonScoringAbilityBonusIncludeAbilityClasses( boolean value ) {
    SettingsSection seasonSettings = getSeasonSettings();
    if ( seasonSettings == null ) {
      seasonSettings = initSeasonSettings();
    }
    seasonSettings.setBooleanValue( PROPERTY_SEASON_SCORING_ABILITY_BONUS_INCLUDE_ABILITY_CLASSES, value );
  }

  /** Sets the 'n' count for a 'series' season standings computation. */
  public void setSeasonScoringBestNFinishesCount( int value )
  {
    SettingsSection seasonSettings = getSeasonSettings();
    if ( seasonSettings == null )
    {
      seasonSettings = initSeasonSettings();
    }
    seasonSettings.setIntValue( PROPERTY_SEASON_SCORING_BEST_N_COUNT, value );
  }

  /** Sets the {@link CourseArrangement} for the working season. */
  public void setStandardCourseArrangement( CourseArrangement standardCourseArrangement )
  {
    getSettings().setStringValue( PROPERTY_STANDARD_COURSE_ARRANGEMENT, standardCourseArrangement.name );
  }
  
  /** Stores a tool-specific application option. */
  public void setToolOption( ToolID toolID, String option, String value )
  {
    getToolOptions().setStringValue( composeToolOptionName( toolID, option ), value );
  }
  
  /** Sets the type of standings automatically computed for the working set. */
  public void setType( StandingsType standingsType )
  {
    // Cached in the field and stored as a literal; setSettings re-reads and trims the literal on
    // load.
    type = standingsType;
    getSettings().setStringValue( PROPERTY_TYPE, standingsType.name );
  }
  
  /** Sets the world cup points formula type used within the working set. */
  public void setWorldCupPointsType( WorldCupPointsType scoringType ) {
    getSettings().setStringValue( PROPERTY_WORLD_CUP_POINTS, RaceDataIOServices.worldCupPointsTypeToLiteral( scoringType ));
  }  
}
