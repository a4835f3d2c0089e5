/*
 * Provides the season scoring tool window as a specialization of the series scoring tool. At class
 * load it registers four World Cup points scoring policies. It routes race add/remove and
 * directory lookups to the session manager's season-specific calls, and builds season standings
 * for a chosen organization type and policy. installTool overwrites static defaults for the title
 * and report formats, which the constructor and initializeModels later read. Policy parameters
 * move between each ScoringPolicySpecification and the current WorkingSetSettings:
 * loadScoringPolicyParms copies saved values into a spec, and saveScoringPolicyParms writes them
 * back and persists them.
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.javax.devx.DebugSupport;
import com.valrono.javax.execution.EvaluableAction;
import com.valrono.mv.ApplicationView;
import com.valrono.mv.BooleanHolder;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.models.ParameterSpecification;
import org.ixvarel.aces.racedata.models.PolicyID;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.ScoringElement;
import org.ixvarel.aces.racedata.models.StandardOrganizationType;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;
import org.ixvarel.aces.racedata.models.StandingsType;
import org.ixvarel.aces.racedata.scoring.AgeClassAbilityBonusScoringPolicy;
import org.ixvarel.aces.racedata.scoring.AllFinishesScoringPolicy;
import org.ixvarel.aces.racedata.scoring.BestNFinishesAgeClassAbilityBonusScoringPolicy;
import org.ixvarel.aces.racedata.scoring.BestNFinishesScoringPolicy;
import org.ixvarel.aces.racedata.scoring.ScoringPolicyRegistry;
import org.ixvarel.aces.racedata.scoring.ScoringPolicySpecification;
import org.ixvarel.aces.racedata.scoring.SeasonStandings;
import org.ixvarel.aces.racedata.scoring.SeriesStandings;
import org.ixvarel.aces.tools.foundation.models.ToolID;
import org.ixvarel.aces.tools.foundation.models.ToolInfo;
import org.ixvarel.aces.tools.foundation.settings.WorkingSetSettings;

/**
 * Season scoring tool
 */
public class SeasonScoringTool extends SeriesScoringTool
{
    /**
     * Tool ID for this tool
     */
    public static final ToolID TOOL_ID = new ToolID("SeasonScoringTool");

    //////////////////////////////////////////////////////////////
    ///////////////// scoring policy definitions /////////////////
    //////////////////////////////////////////////////////////////

    public static final String SCORING_POLICY_CATEGORY = "SeasonScoring";

    /**
     * loadScoringPolicyParms and saveScoringPolicyParms compare policySpec.policyID against these
     * constants with ==, so they rely on the registered specifications holding these exact
     * instances.
     */
    public static final PolicyID SCORING_POLICY_WC_POINTS_ALL_FINISHES =
        PolicyID.defineConstant("WorldCupPoints-AllFinishes", SCORING_POLICY_CATEGORY,
                                "Total World Cup points (all finishes count)");
    /**
     * Counts only a racer's best N finishes, where N is the maxFinishes parameter.
     */
    public static final PolicyID SCORING_POLICY_WC_POINTS_BEST_N_FINISHES =
        PolicyID.defineConstant("WorldCupPoints-BestNFinishes", SCORING_POLICY_CATEGORY,
                                "Total World Cup points (best N finishes count)");
    /**
     * Adds an age class bonus for an open or super seed result on top of World Cup points.
     */
    public static final PolicyID SCORING_POLICY_WC_POINTS_AGE_CLASS_ABILITY_BONUS =
        PolicyID.defineConstant("WorldCupPoints-AgeClassAbilityBonus", SCORING_POLICY_CATEGORY,
                                "total World Cup points (age class bonus scored for open/super seed result)");
    /**
     * Combines the best-N limit with the age class ability bonus, so its spec carries both
     * maxFinishes and the bonus parameters.
     */
    public static final PolicyID SCORING_POLICY_WC_POINTS_BEST_N_FINISHES_AGE_CLASS_ABILITY_BONUS =
        PolicyID.defineConstant("WorldCupPoints-BestNFinishesACAB", SCORING_POLICY_CATEGORY, 
                                "Total World Cup points (best N finishes, age class bonus scored for open/super seed result)");

    /**
     * Used both as the maxFinishes parameter default and as the constructor argument of the two
     * best-N policies; a count saved in the working set can replace it through
     * loadScoringPolicyParms.
     */
    public static final int DEFAULT_BEST_N_FINISHES_COUNT = 10;

    /**
     * These static defaults are shared by every window; installTool may overwrite them, and
     * initializeModels copies their values at that moment into each working set's holders.
     */
    protected static boolean generateHTMLReportsDefault = true;
    protected static boolean generateTextReportsDefault = false;
    protected static boolean generatePdfReportsDefault = false;

    /**
     * THIS_CLASS must stay declared above TOOL_CONSTRUCTION_ACTION, because static initializers
     * run in textual order and it would still be null when the action is built.
     */
    private static final Class<SeasonScoringTool> THIS_CLASS = SeasonScoringTool.class;
    /**
     * Built once from the class object; open() hands it to openToolWindow to create new instances.
     */
    private static final EvaluableAction TOOL_CONSTRUCTION_ACTION = constructToolConstructionAction(THIS_CLASS);

    /**
     * The root reference name for SEASON standings, returned by getStandingsFileNamePrefix.
     */
    protected static final String STANDINGS_FILE_NAME_PREFIX = SeasonStandings.rootReferenceName(StandingsType.SEASON);

    /**
     * Only class and gender organizations are offered to the base tool; createStandings still asks
     * SeasonStandings whether each one applies to the loaded series.
     */
    protected static StandingsOrganizationType[] SUPPORTED_ORGANIZATION_TYPES =
        new StandingsOrganizationType[]
            {
                StandardOrganizationType.BY_CLASS,
                StandardOrganizationType.BY_GENDER
    };

    /**
     * A single static registry is shared by all windows; the static block below fills it before
     * any constructor can pass it to super.
     */
    protected static final ScoringPolicyRegistry scoringPolicyRegistry = new ScoringPolicyRegistry();
    static
    {
        // All finishes count; the construction action calls the constructor taking a
        // ScoringElement, passing POINTS.
        scoringPolicyRegistry.registerPolicy(
            new ScoringPolicySpecification(SCORING_POLICY_WC_POINTS_ALL_FINISHES,
                                           new ParameterSpecification[] { ScoringPolicySpecification.NEED_NOT_START_ALL_RACES, ScoringPolicySpecification.NEED_NOT_FINISH_ALL_RACES },
                                           ScoringPolicySpecification.createConstructionAction(AllFinishesScoringPolicy.class, new Class[] { ScoringElement.class }, new Object[] { ScoringElement.POINTS }),
                                           "World Cup points total (all finishes)", "AllFinishes"));
        // The construction action calls the (int, ScoringElement) constructor with 10 and POINTS,
        // matching the maxFinishes parameter default of 10.
        scoringPolicyRegistry.registerPolicy(
            new ScoringPolicySpecification(SCORING_POLICY_WC_POINTS_BEST_N_FINISHES,
                                           new ParameterSpecification[]
                                           { ScoringPolicySpecification.NEED_NOT_START_ALL_RACES,
                                             ScoringPolicySpecification.NEED_NOT_FINISH_ALL_RACES,
                                             BestNFinishesScoringPolicy.createMaxFinishesParmSpec(DEFAULT_BEST_N_FINISHES_COUNT) },
                                           ScoringPolicySpecification.createConstructionAction(BestNFinishesScoringPolicy.class, new Class[] { int.class, ScoringElement.class }, new Object[] { new Integer(DEFAULT_BEST_N_FINISHES_COUNT), ScoringElement.POINTS }),
                                           "World Cup points total (best N finishes)", "BestNFinishes"));
        // Built through a construction action with no constructor arguments; its parameters are
        // the bonus value, defaulting to the policy's DEFAULT_AGE_CLASS_ABILITY_SCORE, and
        // includeAbilityClasses, defaulting to false.
        scoringPolicyRegistry.registerPolicy(
            new ScoringPolicySpecification(SCORING_POLICY_WC_POINTS_AGE_CLASS_ABILITY_BONUS,
                                           new ParameterSpecification[]
                                             { ScoringPolicySpecification.NEED_NOT_START_ALL_RACES,
                                               AgeClassAbilityBonusScoringPolicy.createBonusValueParmSpec(AgeClassAbilityBonusScoringPolicy.DEFAULT_AGE_CLASS_ABILITY_SCORE.intValue()),
                                               AgeClassAbilityBonusScoringPolicy.createIncludeAbilityClassesParmSpec(false) },
                                           ScoringPolicySpecification.createConstructionAction(AgeClassAbilityBonusScoringPolicy.class),
                                           "World Cup points total (ability result bonus in age class)", "AgeClassAbilityBonusScoring"));
        // The construction action passes only the int finish count, 10; the bonus settings travel
        // as parameters.
        scoringPolicyRegistry.registerPolicy(
            new ScoringPolicySpecification(SCORING_POLICY_WC_POINTS_BEST_N_FINISHES_AGE_CLASS_ABILITY_BONUS,
                                           new ParameterSpecification[]
                                             { ScoringPolicySpecification.NEED_NOT_START_ALL_RACES,
                                               BestNFinishesScoringPolicy.createMaxFinishesParmSpec(DEFAULT_BEST_N_FINISHES_COUNT),
                                               AgeClassAbilityBonusScoringPolicy.createBonusValueParmSpec(AgeClassAbilityBonusScoringPolicy.DEFAULT_AGE_CLASS_ABILITY_SCORE.intValue()),
                                               AgeClassAbilityBonusScoringPolicy.createIncludeAbilityClassesParmSpec(false) },
                                           ScoringPolicySpecification.createConstructionAction(BestNFinishesAgeClassAbilityBonusScoringPolicy.class, new Class[] { int.class }, new Object[] { new Integer(DEFAULT_BEST_N_FINISHES_COUNT) }),
                                           "World Cup points total (best N finishes, ability result bonus in age class)", "BestNFinishesACAB"));
    }

    //////////////////////////////////////////////////////////////
    ///////////////////// public accessor methods ////////////////
    //////////////////////////////////////////////////////////////

    protected static String APPLICATION_TITLE = "Season Scoring Tool";

    /**
     * Tool option key storing the name of the last selected policy. saveScoringPolicyParms writes
     * it and initScoringPolicySelection reads it back.
     */
    protected static final String LAST_SELECTED_SCORING_POLICY_TOOL_OPTION = "selectedScoringPolicy";

    /**
     * Finds (or opens if necessary) the season scoring tool window.
     *
     * @return the scoring window
     */
    public static ApplicationView findOrOpen()
    {
        // Reuses the window already registered under TOOL_ID; a new one is opened only when none
        // is found.
        ApplicationView aWindow = findWindow(TOOL_ID);
        if (aWindow != null)
        {
            // The cast assumes the main window is an AWT Frame.
            Frame frameWindow = (Frame)aWindow.getMainWindow();
            // A minimized frame is restored to NORMAL; one already shown is only raised. Both
            // paths then request focus.
            if (frameWindow.getState() == Frame.ICONIFIED)
                frameWindow.setState(Frame.NORMAL);
            else
                frameWindow.toFront();
            frameWindow.requestFocus();
        }
        else
            aWindow = open();
        return aWindow;
    }

    /**
     * Applies the tool installation settings (display name and report generation defaults).
     */
    public static void installTool(ToolInfo toolInfo)
    {
        // A null display name keeps the current title.
        String displayName = toolInfo.getDisplayName();
        if (displayName != null)
            APPLICATION_TITLE = displayName;
        // The current static value is passed as the fallback for each key, so repeated installs
        // keep earlier settings for absent keys. These defaults affect only windows whose models
        // are initialized afterwards.
        generateHTMLReportsDefault = toolInfo.getToolInstallationConfigSettings().getBooleanValue("generateHTMLReports", generateHTMLReportsDefault);
        generateTextReportsDefault = toolInfo.getToolInstallationConfigSettings().getBooleanValue("generateTextReports", generateTextReportsDefault);
        generatePdfReportsDefault = toolInfo.getToolInstallationConfigSettings().getBooleanValue("generatePdfReports", generatePdfReportsDefault);
    }

    /**
     * Opens a season scoring tool window.
     *
     * @return the created scoring window
     */
    public static ApplicationView open()
    {
        // Passes the tool ID and the shared construction action to the base-class opener.
        return openToolWindow(TOOL_ID, TOOL_CONSTRUCTION_ACTION);
    }

    /**
     * Construct a <code>SeasonScoringTool</code>.
     *
     * @throws RaceDataIOException if a problem occurs initializing the working set settings
     */
    public SeasonScoringTool() throws RaceDataIOException
    {
        // The title is read here, so installTool has to run before construction for a configured
        // display name to apply.
        super(TOOL_ID, APPLICATION_TITLE, SUPPORTED_ORGANIZATION_TYPES, scoringPolicyRegistry);
    }

    /**
     * Adds a specified race to the current scoring.
     *
     * @param raceID the race ID
     * @throws RaceDataIOException if a problem occurs adding the race
     */
    public void addRace(RaceIdentifier raceID) throws RaceDataIOException
    {
        // Delegates to the session manager's season race list; the window's series holder is not
        // touched here.
        getSessionManager().addSeasonScoringRace(raceID);
    }

    /**
     * Attempt to create standings for the currently loaded race files.
     *
     * @param organizationType the type of standings to compute
     * @param policySpec the scoring policy specification
     * @return the standings data model(if it was created)
     */
    @Override
    protected SeriesStandings createStandings(StandingsOrganizationType organizationType, ScoringPolicySpecification policySpec)
    {
        SeasonStandings standings;

        // Returns null when SeasonStandings rejects the organization type for the current series,
        // so callers must handle a missing result.
        if (!SeasonStandings.isSupportedOrganization(organizationType, getRaceSeries()))
            return null;

        // forRaceSeries builds the standings from the series and the session racer list; its
        // result is cast to SeasonStandings.
        standings = (SeasonStandings)SeasonStandings.forRaceSeries(getRaceSeries(), getSessionManager().getRacerList(),
                                                                   organizationType);
        // The policy object is obtained from the base class for the given specification and
        // applied to compute rankings in place.
        standings.computeStandings(getScoringPolicy(policySpec));

        return standings;
    }

    /**
     * Generate standings reports according to the currently selected options.
     *
     * @return the number of reports generated
     * @throws RaceDataIOException if a problem occurs writing the reports to disk
     */
    public int generateStandingsReports(ScoringPolicySpecification policySpec)
        throws RaceDataIOException
    {
        int nReportsGenerated;

        // Sets a static switch on SeasonStandings from the working set settings for the duration
        // of the base-class report run.
        SeasonStandings.allowGenderStandingsHACK = WorkingSetSettings.getCurrent().getSeasonScoringAllowGenderStandingsHACK();
        try
        {
            nReportsGenerated = super.generateStandingsReports(policySpec);
        }
        finally
        {
            // Reset in finally so the switch is cleared even when report generation throws; it is
            // set to false rather than to its earlier value.
            SeasonStandings.allowGenderStandingsHACK = false;
        }
        return nReportsGenerated;
    }

    /**
     * Gets the directory to which the scoring reports are written.
     *
     * @return the reports directory(may be <code>null</code>)
     */
    public File getReportsDirectory()
    {
        // Season variant of the session manager's reports directory.
        return getSessionManager().getSeasonReportsDirectory();
    }

    /**
     * Gets the directory containing the series data files used to create the standings.
     *
     * @return the data files directory(may be <code>null</code>)
     */
    public File getSeriesDataDirectory()
    {
        // Season variant of the session manager's data directory.
        return getSessionManager().getSeasonDataDirectory();
    }

    /**
     * Gets the prefix of created standings file names.  The prefix may be prepended with a string indicating
     * an organization type or scoring policy as the file name is formed.
     *
     * @return the standings file name prefix
     */
    protected String getStandingsFileNamePrefix()
    {
        return STANDINGS_FILE_NAME_PREFIX;
    }

    /**
     * Initialize data models for an individual working set context.
     */
    protected void initializeModels()
    {
        // Runs after the base setup so these freshly seeded report-format holders are the ones
        // left in place.
        super.initializeModels();

        generateHTMLReportsHolder = new BooleanHolder(generateHTMLReportsDefault);
        generateTextReportsHolder = new BooleanHolder(generateTextReportsDefault);
        generatePdfReportsHolder = new BooleanHolder(generatePdfReportsDefault);
    }

    /**
     * Initializes data models for the specified working set.
     * @throws RaceDataIOException
     */
    protected void initializeWorkingSetDataModels() throws RaceDataIOException
    {
        super.initializeWorkingSetDataModels();

        // Loads the series holder from the session manager's saved season races after the base
        // setup, and before the policy selection is restored.
        initRaceSeriesHolder(getSessionManager().getSeasonScoringRaces());

        initScoringPolicySelection();
    }

    /**
     * Initialize the scoring policy selection for the working set.
     */
    protected void initScoringPolicySelection()
    {
        // Reads the name saved under LAST_SELECTED_SCORING_POLICY_TOOL_OPTION for this tool and
        // hands it to the base-class overload that chooses the selection.
        String selectedPolicyName = getSessionManager().getToolOption(getToolID(), LAST_SELECTED_SCORING_POLICY_TOOL_OPTION);

        initScoringPolicySelection(selectedPolicyName);
    }

    /**
     * Load saved scoring policy configuration parameters for the specified scoring policy.
     *
     * @param policySpec
     */
    protected void loadScoringPolicyParms(ScoringPolicySpecification policySpec)
    {
        // Both best-N policies share the maxFinishes parameter.
        if ((policySpec.policyID == SCORING_POLICY_WC_POINTS_BEST_N_FINISHES) ||
            (policySpec.policyID == SCORING_POLICY_WC_POINTS_BEST_N_FINISHES_AGE_CLASS_ABILITY_BONUS))
        {
            String parmName = "maxFinishes";
            // The spec's current value serves as the default, so it must hold an Integer. For
            // example, if the spec holds 10 and the settings return 8, maxFinishes becomes 8; if
            // they return 10, the spec is left alone.
            int defaultValue = ((Integer)policySpec.getParameter(parmName)).intValue();
            int maxRacesToCount = WorkingSetSettings.getCurrent().getSeasonScoringBestNFinishesCount(defaultValue);
            if (maxRacesToCount != defaultValue)
                policySpec.setParameter(parmName, new Integer(maxRacesToCount));
        }
        if ((policySpec.policyID == SCORING_POLICY_WC_POINTS_AGE_CLASS_ABILITY_BONUS) ||
            (policySpec.policyID == SCORING_POLICY_WC_POINTS_BEST_N_FINISHES_AGE_CLASS_ABILITY_BONUS))
        {
            // The bonus value is written only when it differs from the policy class default.
            // includeAbilityClasses is written only when true, so a saved false leaves whatever
            // the spec already holds.
            int bonusValue = WorkingSetSettings.getCurrent().getSeasonScoringAbilityBonusAgeClassScore();
            boolean includeAbilityClasses = WorkingSetSettings.getCurrent().getSeasonScoringAbilityBonusIncludeAbilityClasses();
            if (bonusValue != AgeClassAbilityBonusScoringPolicy.DEFAULT_AGE_CLASS_ABILITY_SCORE.intValue())
                policySpec.setParameter("bonusValue", new Integer(bonusValue));
            // The boolean is autoboxed to Boolean, which saveScoringPolicyParms later casts back.
            if (includeAbilityClasses)
                policySpec.setParameter("includeAbilityClasses", includeAbilityClasses);
        }
    }

    /**
     * Removes a specified race from the current scoring.
     *
     * @param raceID the race ID
     * @throws RaceDataIOException if a problem occurs removing the race
     */
    public void removeRace(RaceIdentifier raceID) throws RaceDataIOException
    {
        getSessionManager().removeSeasonScoringRace(raceID);
    }

    /**
     * Saves the scoring policy configuration parameters for the specified standings policy.
     *
     * @param policySpec the scoring policy specification whose configuration parameters are to be saved.
     */
    protected void saveScoringPolicyParms(ScoringPolicySpecification policySpec)
    {
        // The selected policy name is saved for every policy, even one whose parameters are not
        // configurable.
        getSessionManager().saveToolOption(TOOL_ID, LAST_SELECTED_SCORING_POLICY_TOOL_OPTION, policySpec.getName());

        if (policySpec.hasConfigurableParameters())
        {
            if ((policySpec.policyID == SCORING_POLICY_WC_POINTS_BEST_N_FINISHES) ||
                (policySpec.policyID == SCORING_POLICY_WC_POINTS_BEST_N_FINISHES_AGE_CLASS_ABILITY_BONUS))
            {
                String parmName = "maxFinishes";
                // The casts below require maxFinishes and bonusValue to be Integers and
                // includeAbilityClasses a Boolean; any other type throws ClassCastException.
                int maxRacesToCount = ((Integer)policySpec.getParameter(parmName)).intValue();
                WorkingSetSettings.getCurrent().setSeasonScoringBestNFinishesCount(maxRacesToCount);
            }
            if ((policySpec.policyID == SCORING_POLICY_WC_POINTS_AGE_CLASS_ABILITY_BONUS) ||
                (policySpec.policyID == SCORING_POLICY_WC_POINTS_BEST_N_FINISHES_AGE_CLASS_ABILITY_BONUS))
            {
                int bonusValue = ((Integer)policySpec.getParameter("bonusValue")).intValue();
                boolean includeAbilityClasses = ((Boolean)policySpec.getParameter("includeAbilityClasses")).booleanValue();
                WorkingSetSettings.getCurrent().setSeasonScoringAbilityBonusAgeClassScore(bonusValue);
                WorkingSetSettings.getCurrent().setSeasonScoringAbilityBonusIncludeAbilityClasses(includeAbilityClasses);
            }
            try
            {
                // A failed write is only logged and not rethrown. The in-memory settings keep the
                // new values, and the selected policy name has already been saved.
                WorkingSetSettings.getCurrent().saveSettings();
            }
            catch (IOException ex)
            {
                DebugSupport.current().dump("Unable to save working set settings with scoring policy " + policySpec.getName() + " settings.");
                DebugSupport.current().dumpStack(ex);
            }
        }
    }

    //////////////////////////////////////////////////////////////
    ////////////////////////// main method ///////////////////////
    //////////////////////////////////////////////////////////////

    public static void main(String[] args)
    {
        // Arguments are processed and the session started before a window is opened, since
        // construction reads working set settings through the session.
        processCommandLineArgs(args);

        initiateSession();

        open();
    }
}
