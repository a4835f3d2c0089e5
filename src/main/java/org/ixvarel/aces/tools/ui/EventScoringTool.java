/*
 * Runs a Swing tool window that scores named events, each a group of races, under a set of
 * pluggable scoring policies. Static blocks define each policy ID and register its specification
 * in one shared registry, which the constructor hands to the SeriesScoringTool superclass along
 * with the supported standings organizations. A combo box model holds the event names; choosing an
 * event loads its race series from the session manager and passes the last policy saved in that
 * event's specification to the superclass. Policy parameters are loaded from and saved to the
 * event specification. createStandings sends each policy and organization pair to a standings
 * class, returning null for pairs it does not support. writeStandingsReports adds optional CSV
 * outputs after the superclass's reports.
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.javax.devx.DebugSupport;
import com.valrono.javax.execution.EvaluableAction;
import com.valrono.javax.execution.NoArgumentBlock;
import com.valrono.javax.io.FileType;
import com.valrono.mv.ApplicationView;
import com.valrono.mv.BooleanHolder;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import org.ixvarel.aces.racedata.io.DivisionsCupCSVWriter;
import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.io.TripleCombinedCSVWriter;
import org.ixvarel.aces.racedata.models.ParameterSpecification;
import org.ixvarel.aces.racedata.models.PolicyID;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.ScoringElement;
import org.ixvarel.aces.racedata.models.StandardOrganizationType;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;
import org.ixvarel.aces.racedata.scoring.BernardCupScoringPolicy;
import org.ixvarel.aces.racedata.scoring.BestNFinishesScoringPolicy;
import org.ixvarel.aces.racedata.scoring.DivisionsCup80ScoringPolicy;
import org.ixvarel.aces.racedata.scoring.DivisionsCupScoringPolicy;
import org.ixvarel.aces.racedata.scoring.DivisionsCupStandings;
import org.ixvarel.aces.racedata.scoring.EventStandings;
import org.ixvarel.aces.racedata.scoring.MedalCountsScoringPolicy;
import org.ixvarel.aces.racedata.scoring.MedalCountsStandings;
import org.ixvarel.aces.racedata.scoring.MustFinishAllRacesScoringPolicy;
import org.ixvarel.aces.racedata.scoring.ScoringPolicyRegistry;
import org.ixvarel.aces.racedata.scoring.ScoringPolicySpecification;
import org.ixvarel.aces.racedata.scoring.SeriesStandings;
import org.ixvarel.aces.racedata.scoring.SiseCupScoringPolicy;
import org.ixvarel.aces.racedata.scoring.SiseCupStandings;
import org.ixvarel.aces.racedata.scoring.SportAgeScoringPolicy;
import org.ixvarel.aces.racedata.scoring.StandardSeriesScoringPolicy;
import org.ixvarel.aces.tools.foundation.models.EventScoringRaceSeries;
import org.ixvarel.aces.tools.foundation.models.EventScoringSpecification;
import org.ixvarel.aces.tools.foundation.models.ToolID;
import org.ixvarel.aces.tools.foundation.models.ToolInfo;
import org.ixvarel.aces.tools.foundation.settings.WorkingSetSettings;

public class EventScoringTool extends SeriesScoringTool
{
	//
	// DEFINITIONS
	//
	
	//
	// The TOOL ID
	//
	public static final ToolID TOOL_ID = new ToolID("EventScoringTool");
	
	//
	// SCORING POLICY DEFINITIONS
	//
	
	//
	// Scoring policy category
	//
	public static final String SCORING_POLICY_CATEGORY = "EventScoring";
	
	//
	// Registry filled in as each scoring policy is defined below
	//
	private static final Class<EventScoringTool> THIS_CLASS = EventScoringTool.class;
	/**
	 * Shared by every instance and filled once at class load. Java runs static initializers in
	 * textual order, so this field must stay above the static blocks that register into it.
	 */
	protected static final ScoringPolicyRegistry scoringPolicyRegistry = new ScoringPolicyRegistry();
	
	//
	// Scoring policy IDs
	//
	public static final PolicyID SCORING_POLICY_WC_POINTS_COMBINED_ANY_STARTS_COUNT = 
		PolicyID.defineConstant(
				"WorldCupPointsCombined-AnyStartsCount", 
				SCORING_POLICY_CATEGORY,
				"Total World Cup points (any finishes count; need not start all races to qualify in standings)");
	
	/**
	 * The spec's parameter list and the two booleans given to the policy's constructor agree in
	 * each of the three World Cup points blocks: false/false goes with need-not-start and
	 * need-not-finish, true/false with must-start only, and true/true with must-start and
	 * must-finish.
	 */
	static
	{
		ScoringPolicySpecification spec = new ScoringPolicySpecification(SCORING_POLICY_WC_POINTS_COMBINED_ANY_STARTS_COUNT,
				new ParameterSpecification[]
						{ScoringPolicySpecification.NEED_NOT_START_ALL_RACES,
						 ScoringPolicySpecification.NEED_NOT_FINISH_ALL_RACES},
	   			new NoArgumentBlock(THIS_CLASS, "ConstructScoringPolicy-" + SCORING_POLICY_WC_POINTS_COMBINED_ANY_STARTS_COUNT.name) {
	   				protected Object evaluateExpression() {
	   					// The anonymous subclass overrides name() so that the built policy reports
	   					// the same short name passed as the spec's last argument.
	   					return new StandardSeriesScoringPolicy(ScoringElement.POINTS, false, false) {
	   						public String name() {
	   							return "WCPoints";
	   						}
	   					};
	   				}
					},
				"World Cup points total (any starts)",
				"WCPoints");
		scoringPolicyRegistry.registerPolicy(spec);
	}
	
	public static final PolicyID SCORING_POLICY_WC_POINTS_COMBINED_MUST_START_ALL = 
		PolicyID.defineConstant(
				"WorldCupPointsCombined-MustStartAll", 
				SCORING_POLICY_CATEGORY,
				"Total World Cup points (any finishes count; must start all races to qualify in standings)");
	static
	{
		ScoringPolicySpecification spec = new ScoringPolicySpecification(SCORING_POLICY_WC_POINTS_COMBINED_MUST_START_ALL,
				new ParameterSpecification[]
						{ScoringPolicySpecification.MUST_START_ALL_RACES,
						 ScoringPolicySpecification.NEED_NOT_FINISH_ALL_RACES},
	   			new NoArgumentBlock(THIS_CLASS, "ConstructScoringPolicy-" + SCORING_POLICY_WC_POINTS_COMBINED_MUST_START_ALL.name) {
	   				protected Object evaluateExpression() {
	   					return new StandardSeriesScoringPolicy(ScoringElement.POINTS, true, false) {
	   						public String name() {
	   							return "WCPointsMSAR";
	   						}
	   					};
	   				}
					},
				"World Cup points total (must start all)",
				"WCPointsMSAR");
		scoringPolicyRegistry.registerPolicy(spec);
	}
	
	public static final PolicyID SCORING_POLICY_WC_POINTS_COMBINED_MUST_FINISH_ALL = 
		PolicyID.defineConstant(
				"WorldCupPointsCombined-MustFinishAll", 
				SCORING_POLICY_CATEGORY,
				"Total World Cup points (must finish all races to qualify in standings)");
	static
	{
		ScoringPolicySpecification spec = new ScoringPolicySpecification(SCORING_POLICY_WC_POINTS_COMBINED_MUST_FINISH_ALL,
				new ParameterSpecification[]
						{ScoringPolicySpecification.MUST_START_ALL_RACES,
						 ScoringPolicySpecification.MUST_FINISH_ALL_RACES},
	   			new NoArgumentBlock(THIS_CLASS, "ConstructScoringPolicy-" + SCORING_POLICY_WC_POINTS_COMBINED_MUST_FINISH_ALL.name) {
	   				protected Object evaluateExpression() {
	   					return new StandardSeriesScoringPolicy(ScoringElement.POINTS, true, true) {
	   						public String name() {
	   							return "WCPointsMFAR";
	   						}
	   					};
	   				}
					},
				"World Cup points total (must finish all)",
				"WCPointsMFAR");
		scoringPolicyRegistry.registerPolicy(spec);
	}
	
	public static final PolicyID SCORING_POLICY_WC_POINTS_BEST_N_FINISHES = 
		PolicyID.defineConstant(
				"WorldCupPointsCombined-BestNFinishes", 
				SCORING_POLICY_CATEGORY,
				"Total World Cup points (best N finishes count)");
	/**
	 * Used in three places: the default of the maxFinishes parameter spec, the constructor
	 * argument below, and the fallback in loadScoringPolicyParms for every best-N policy except
	 * Sise Cup.
	 */
	public static final int DEFAULT_BEST_N_FINISHES_COUNT = 3;
	static
	{
		// The class, the parameter types and the argument values line up by position, (int,
		// ScoringElement) against (3, POINTS), so the policy is built with the default count until
		// loadScoringPolicyParms replaces the parameter.
		ScoringPolicySpecification spec = new ScoringPolicySpecification(SCORING_POLICY_WC_POINTS_BEST_N_FINISHES,
				new ParameterSpecification[]
						{ScoringPolicySpecification.NEED_NOT_START_ALL_RACES,
						 ScoringPolicySpecification.NEED_NOT_FINISH_ALL_RACES,
						 StandardSeriesScoringPolicy.createMaxFinishesParmSpec(DEFAULT_BEST_N_FINISHES_COUNT)},
	   			ScoringPolicySpecification.createConstructionAction(
	   					BestNFinishesScoringPolicy.class,
	   					new Class[] {int.class, ScoringElement.class},
	   					new Object[] {new Integer(DEFAULT_BEST_N_FINISHES_COUNT), ScoringElement.POINTS}),
				"World Cup points total (best N finishes)",
				"BestNFinishes");
		scoringPolicyRegistry.registerPolicy(spec);
	}
	
	public static final PolicyID SCORING_POLICY_RACE_POINTS_COMBINED = 
		PolicyID.defineConstant(
				"RacePointsCombined", 
				SCORING_POLICY_CATEGORY,
				"Total race points (must start and finish in all races to qualify in standings)");
	static
	{
		ScoringPolicySpecification spec = new ScoringPolicySpecification(SCORING_POLICY_RACE_POINTS_COMBINED,
				new ParameterSpecification[]
						{ScoringPolicySpecification.MUST_START_ALL_RACES,
						 ScoringPolicySpecification.MUST_FINISH_ALL_RACES},
	   			new NoArgumentBlock(THIS_CLASS, "ConstructScoringPolicy-" + SCORING_POLICY_RACE_POINTS_COMBINED.name) {
	   				protected Object evaluateExpression() {
	   					return new MustFinishAllRacesScoringPolicy(ScoringElement.RACE_POINTS) {
	   						public String name() {
	   							return "RacePoints";
	   						}
	   					};
	   				}
					},
				"Race points total",
				"RacePoints");
		scoringPolicyRegistry.registerPolicy(spec);
	}
	
	public static final PolicyID SCORING_POLICY_TOTAL_TIME_COMBINED = 
		PolicyID.defineConstant(
				"TotalTimeCombined", 
				SCORING_POLICY_CATEGORY,
				"Total time (must start and finish in all races to qualify in standings)");
	static
	{
		ScoringPolicySpecification spec = new ScoringPolicySpecification(SCORING_POLICY_TOTAL_TIME_COMBINED,
				new ParameterSpecification[]
						{ScoringPolicySpecification.MUST_START_ALL_RACES,
						 ScoringPolicySpecification.MUST_FINISH_ALL_RACES},
	   			new NoArgumentBlock(THIS_CLASS, "ConstructScoringPolicy-" + SCORING_POLICY_TOTAL_TIME_COMBINED.name) {
	   				protected Object evaluateExpression() {
	   					return new MustFinishAllRacesScoringPolicy(ScoringElement.TIME) {
	   						public String name() {
	   							return "TotalTime";
	   						}
	   					};
	   				}
					},
				"Total time",
				"TotalTime");
		scoringPolicyRegistry.registerPolicy(spec);
	}
	
	public static final PolicyID SCORING_POLICY_BERNARD_CUP = 
		PolicyID.defineConstant(
				"BernardCup", 
				SCORING_POLICY_CATEGORY,
				"Total age-adusted time (must start and finish in all races to qualify in standings)");
	static
	{
		// The formula parameter defaults to "automatic". saveScoringPolicyParms treats that value
		// as "nothing stored" and removes the saved setting instead of writing it.
		ScoringPolicySpecification spec = new ScoringPolicySpecification(SCORING_POLICY_BERNARD_CUP,
				new ParameterSpecification[]
						{ScoringPolicySpecification.MUST_START_ALL_RACES,
						 ScoringPolicySpecification.MUST_FINISH_ALL_RACES,
						 BernardCupScoringPolicy.createFormulaParmSpec("automatic")},
	   			ScoringPolicySpecification.createConstructionAction(BernardCupScoringPolicy.class),
				"Bernard Cup age handicapped total time",
				"BernardCup");
		scoringPolicyRegistry.registerPolicy(spec);
	}
	
	public static final PolicyID SCORING_POLICY_SPORT_AGE = 
		PolicyID.defineConstant(
				"SportAge", 
				SCORING_POLICY_CATEGORY,
				"Total age-gender-discipline-adusted time (must start and finish in all races to qualify in standings)");
	static
	{
		ScoringPolicySpecification spec = new ScoringPolicySpecification(SCORING_POLICY_SPORT_AGE,
				new ParameterSpecification[]
						{ScoringPolicySpecification.MUST_START_ALL_RACES,
						 ScoringPolicySpecification.MUST_FINISH_ALL_RACES},
	   			ScoringPolicySpecification.createConstructionAction(SportAgeScoringPolicy.class),
				"SportAge age-gender-discipline handicapped total time",
				"SportAge");
		scoringPolicyRegistry.registerPolicy(spec);
	}
	
	public static final PolicyID SCORING_POLICY_SISE_CUP = 
		PolicyID.defineConstant(
				"SiseCup", 
				SCORING_POLICY_CATEGORY,
				"Total Sise Cup points");
	/**
	 * Fallback best-N count for the Sise Cup when the event specification stores none; it is used
	 * by the parameter spec, the constructor argument and loadScoringPolicyParms.
	 */
	public static final int DEFAULT_SISE_CUP_FINISHES_COUNT = 10;
	static
	{
		ScoringPolicySpecification spec = new ScoringPolicySpecification(SCORING_POLICY_SISE_CUP,
				new ParameterSpecification[]
						{ScoringPolicySpecification.NEED_NOT_START_ALL_RACES,
						 ScoringPolicySpecification.NEED_NOT_FINISH_ALL_RACES,
						 StandardSeriesScoringPolicy.createMaxFinishesParmSpec(DEFAULT_SISE_CUP_FINISHES_COUNT)},
				ScoringPolicySpecification.createConstructionAction(
						SiseCupScoringPolicy.class,
						new Class[] {int.class},
						new Object[] {new Integer(DEFAULT_SISE_CUP_FINISHES_COUNT)}),
				"Sise Cup points total (best N finishes)",
				"SiseCup");
		scoringPolicyRegistry.registerPolicy(spec);
	}
	
	public static final PolicyID SCORING_POLICY_DIVISIONS_CUP = 
		PolicyID.defineConstant(
				"DivisionsCup", 
				SCORING_POLICY_CATEGORY,
				"Division's Cup best-results-per-total-starts scoring");
	static
	{
		// This policy is scored only by affiliation. createStandings handles it by calling
		// DivisionsCupStandings directly, without the constructed policy object.
		ScoringPolicySpecification spec = new ScoringPolicySpecification(
				SCORING_POLICY_DIVISIONS_CUP,
				new ParameterSpecification[]
						{ScoringPolicySpecification.NEED_NOT_START_ALL_RACES,
						 ScoringPolicySpecification.NEED_NOT_FINISH_ALL_RACES},
				ScoringPolicySpecification.createConstructionAction(DivisionsCupScoringPolicy.class),
				"Divisions Cup",
				"DivisionsCup");
		scoringPolicyRegistry.registerPolicy(spec);
	}
	
	public static final PolicyID SCORING_POLICY_DIVISIONS_CUP_80 = 
		PolicyID.defineConstant(
				"DivisionsCup80", 
				SCORING_POLICY_CATEGORY,
				"Division's Cup best-results-per-total-starts scoring (best 80%)");
	static
	{
		// As with the plain Divisions Cup, createStandings accepts only BY_AFFILIATION, but it
		// calls computeStandings80.
		ScoringPolicySpecification spec = new ScoringPolicySpecification(
				SCORING_POLICY_DIVISIONS_CUP_80,
				new ParameterSpecification[]
						{ScoringPolicySpecification.NEED_NOT_START_ALL_RACES,
						 ScoringPolicySpecification.NEED_NOT_FINISH_ALL_RACES},
				ScoringPolicySpecification.createConstructionAction(DivisionsCup80ScoringPolicy.class),
				"Divisions Cup (best 80%)",
				"DivisionsCup80");
		scoringPolicyRegistry.registerPolicy(spec);
	}
	
	public static final PolicyID SCORING_POLICY_MEDAL_COUNTS = 
		PolicyID.defineConstant(
				"MedalCounts", 
				 SCORING_POLICY_CATEGORY,
				"Event medal counts");
	static
	{
		// Medal counts are also produced only by affiliation, through MedalCountsStandings in
		// createStandings.
		ScoringPolicySpecification spec = new ScoringPolicySpecification(
				SCORING_POLICY_MEDAL_COUNTS,
				new ParameterSpecification[]
						{ScoringPolicySpecification.NEED_NOT_START_ALL_RACES,
						 ScoringPolicySpecification.NEED_NOT_FINISH_ALL_RACES},
				ScoringPolicySpecification.createConstructionAction(MedalCountsScoringPolicy.class),
				"Medal Counts",
				"MedalCounts");
		scoringPolicyRegistry.registerPolicy(spec);
	}
	
	/**
	 * Initialized after all the registration blocks above, in textual order, and passed unchanged
	 * to the superclass constructor.
	 */
	protected static final StandingsOrganizationType[] SUPPORTED_ORGANIZATION_TYPES = 
		constructSupportedOrganizationTypes();
	
	/**
	 * Copies the standard list but puts BY_AFFILIATION where BY_ALL_RACERS sat and moves
	 * BY_ALL_RACERS to an extra last slot. Example: [BY_ALL_RACERS, BY_GENDER, BY_CLASS] becomes
	 * [BY_AFFILIATION, BY_GENDER, BY_CLASS, BY_ALL_RACERS]. If BY_ALL_RACERS is not in the list,
	 * BY_AFFILIATION is left out and BY_ALL_RACERS is still appended.
	 */
	protected static StandingsOrganizationType[] constructSupportedOrganizationTypes()
	{
		List<StandingsOrganizationType> stdOrgs = EventStandings.STANDARD_ORGANIZATION_TYPES;
		int nStdOrgs = stdOrgs.size();
		StandingsOrganizationType[] orgTypes = new StandingsOrganizationType[nStdOrgs+1];
		for (int i=0; i<nStdOrgs; i++)
		{
			StandingsOrganizationType standingsOrganizationType = stdOrgs.get(i);
			if (standingsOrganizationType != StandardOrganizationType.BY_ALL_RACERS)
				orgTypes[i] = standingsOrganizationType;
			else
			{
				// BY_AFFILIATION takes the place of BY_ALL_RACERS, which goes last
				orgTypes[i] = StandardOrganizationType.BY_AFFILIATION;
			}
		}
		orgTypes[nStdOrgs] = StandardOrganizationType.BY_ALL_RACERS;
		return orgTypes;
	}
	
	
	/**
	 * Mutable defaults. installTool may overwrite them, and initializeModels reads them when it
	 * builds the report-type holders, so installTool must run before a window is built for its
	 * values to apply.
	 */
	protected static boolean generateHTMLReportsDefault = true;
	protected static boolean generateTextReportsDefault = false;
	protected static boolean generatePdfReportsDefault = false;
	
	//
	// Utility definitions
	//
	private static final EvaluableAction TOOL_CONSTRUCTION_ACTION = 
		constructToolConstructionAction(THIS_CLASS);
	
	/**
	 * Not final: installTool replaces it with the tool's display name, and the constructor reads
	 * it, so only windows built afterwards show the new title.
	 */
	protected static String APPLICATION_TITLE = "Event Scoring Tool";
	
	
	//
	// CLASS SUPPORT
	//
	
	public static ApplicationView findOrOpen()
	{
		// At most one window per TOOL_ID is reused. A minimized window is restored, otherwise it
		// is raised, and in both cases it is given focus. The cast assumes the main window is a
		// Frame.
		ApplicationView aWindow = findWindow(TOOL_ID);
		if (aWindow != null)
		{
			Frame frameWindow = (Frame) aWindow.getMainWindow();
			if ( frameWindow.getState() == Frame.ICONIFIED )
				frameWindow.setState( Frame.NORMAL );
			else
				frameWindow.toFront();
			frameWindow.requestFocus();
		}
		else
			aWindow = open();
		return aWindow;
	}


	/**
	 * Each flag keeps its current default when the installation settings lack the key, and a null
	 * display name leaves the title as it is.
	 */
	public static void installTool(ToolInfo toolInfo) 
	{
		String displayName = toolInfo.getDisplayName();
		if (displayName != null) 
			APPLICATION_TITLE = displayName;
		
		generateHTMLReportsDefault = 
			toolInfo.getToolInstallationConfigSettings().getBooleanValue(
					"generateHTMLReports", 
					generateHTMLReportsDefault);
		generateTextReportsDefault =
			toolInfo.getToolInstallationConfigSettings().getBooleanValue(
					"generateTextReports",
					generateTextReportsDefault);
		generatePdfReportsDefault =
			toolInfo.getToolInstallationConfigSettings().getBooleanValue(
					"generatePdfReports",
					generatePdfReportsDefault);
	}
	
	/**
	 * Builds a new window through the class's construction action. findOrOpen is the caller that
	 * reuses an existing window.
	 */
	public static ApplicationView open()
	{
		return openToolWindow(TOOL_ID, TOOL_CONSTRUCTION_ACTION);
	}
	
	
	//
	// CONSTRUCTION / FINALIZATION
	//
	
	public EventScoringTool() throws RaceDataIOException
	{
		// Passes the static organization list and policy registry, so every instance offers the
		// same policies.
		super(TOOL_ID, APPLICATION_TITLE, SUPPORTED_ORGANIZATION_TYPES, scoringPolicyRegistry);
	}
	
	
	//
	// QUERY
	//
	
	public void addScoringEvent(EventScoringRaceSeries newEvent) throws RaceDataIOException
	{
		// Only adds the name to the combo model; nothing here stores the event through the session
		// manager.
		String newEventName = newEvent.getName();
		getEventNamesHolder().addElement(newEventName);
	}
	
	@Override
	public void addRace(RaceIdentifier raceID) throws RaceDataIOException
	{
		// The race goes to whichever event the combo box currently selects.
		getSessionManager().addEventScoringRace(
				getSelectedEventName(),
				raceID);
	}
	
	protected void clearEventScoringStuff()
	{
		// nothing to clear at present
	}
	
	/**
	 * Placeholder series with fixed names, built for the current season, race class and World Cup
	 * points type. It is used only when no event name is selected, for example when the event list
	 * is empty.
	 */
	protected EventScoringRaceSeries constructBackstopScoringEvent()
	{
		return EventScoringRaceSeries.createEmptySeries(
				"UNKNOWN",
				"Unknown",
				getSessionManager().getSeason(),
				getSessionManager().getRaceCalendar().getRaceClassClass(), 
				WorkingSetSettings.getCurrent().getWorldCupPointsType());
	}
	
	/**
	 * The model is filled from the session manager's event names at the time it is built; later
	 * adds and deletes change it directly.
	 */
	protected DefaultComboBoxModel<String> constructScoringEventNamesHolder()
	{
		return getToolUIModelServices().constructComboBoxListHolder(
				getSessionManager().getScoringEventNames());
	}
	
	@Override
	protected SeriesStandings createStandings(
			StandingsOrganizationType organizationType,
			ScoringPolicySpecification policySpec)
	{
		// Policies are matched by reference (==), so policySpec.policyID must be the same PolicyID
		// instance as these constants. Routing examples: MedalCounts with BY_GENDER returns null;
		// WCPoints with BY_AFFILIATION passes the three special cases and is rejected by the
		// affiliation check; BernardCup with BY_GENDER falls through to the general EventStandings
		// path.
		if (policySpec.policyID == SCORING_POLICY_MEDAL_COUNTS)
		{
			if (organizationType != StandardOrganizationType.BY_AFFILIATION)
				return null;
			return MedalCountsStandings.computeStandings(
					getEventScoringRaces().getShortName(),
					getRaceSeries(),
					getSessionManager().getRacerList());
		}
		
		if (policySpec.policyID == SCORING_POLICY_DIVISIONS_CUP)
		{
			if (organizationType != StandardOrganizationType.BY_AFFILIATION)
				return null;
			return DivisionsCupStandings.computeStandings(
					getEventScoringRaces().getShortName(),
					getRaceSeries(),
					getSessionManager().getRacerList());
		}
		
		if (policySpec.policyID == SCORING_POLICY_DIVISIONS_CUP_80)
		{
			if (organizationType != StandardOrganizationType.BY_AFFILIATION)
				return null;
			return DivisionsCupStandings.computeStandings80(
					getEventScoringRaces().getShortName(),
					getRaceSeries(),
					getSessionManager().getRacerList());
		}
		
		// extra checks for scoring policies that only support certain organizations
		if (organizationType == StandardOrganizationType.BY_AFFILIATION)
			// BY_AFFILIATION is supported only by the medal and divisions cup policies above
			return null;
		
		// Bernard Cup has no standings class of its own. It only limits the organization to
		// BY_GENDER and then uses the general path at the end.
		if (policySpec.policyID == SCORING_POLICY_BERNARD_CUP)
		{
			if (organizationType != StandardOrganizationType.BY_GENDER)
				return null;
		}
		
		// Sise Cup is scored only by class and uses its own standings type, built from the same
		// event short name, series and racer list as the general path.
		if (policySpec.policyID == SCORING_POLICY_SISE_CUP)
		{
			if (organizationType != StandardOrganizationType.BY_CLASS)
				return null;
			SiseCupStandings standings = SiseCupStandings.forRaceSeries(
					getEventScoringRaces().getShortName(),
					getRaceSeries(),
					getSessionManager().getRacerList());
			standings.computeStandings(getScoringPolicy(policySpec));
			return standings;
		}
		
		// The general path for all other accepted pairs. It builds standings only if
		// EventStandings supports this organization for the current series, then scores them with
		// the policy instance the superclass builds from the spec.
		if (EventStandings.isSupportedOrganization(organizationType, getRaceSeries()))
		{
			EventStandings standings = (EventStandings)
				EventStandings.forRaceSeries(
						getEventScoringRaces().getShortName(),
						getRaceSeries(),
						getSessionManager().getRacerList(),
						organizationType);
			standings.computeStandings(getScoringPolicy(policySpec));
			return standings;
		}
		else
			return null;
	}
	
	/**
	 * The name leaves the combo model before the session manager deletes the stored event.
	 */
	public void deleteScoringEvent(String eventName)
	{
		getEventNamesHolder().removeElement(eventName);
		getSessionManager().deleteScoringEvent(eventName);
	}
	
	
	@Override
	public int generateStandingsReports(ScoringPolicySpecification policySpec)
	throws RaceDataIOException
	{
		// The flag is static and shared by every instance. The finally block resets it to false
		// even when report generation throws, so this event's setting does not carry over to later
		// runs.
		EventStandings.allowGenderStandingsHACK = 
			getEventSpecification().getAllowGenderStandingsHACK();
		int nReportsGenerated = 0;
		try
		{
			nReportsGenerated = super.generateStandingsReports(policySpec);
		}
		finally
		{
			EventStandings.allowGenderStandingsHACK = false;
		}
		return nReportsGenerated;
	}
	
	public String getEventDescription()
	{
		// Returns an empty string rather than failing when no series is loaded yet.
		return (getRaceSeries() != null)
			? getEventScoringRaces().getDescription()
			: "";
	}
	
	public DefaultComboBoxModel<String> getEventNamesHolder()
	{
		return scoringEventNamesHolder;
	}
	
	protected EventScoringRaceSeries getEventScoringRaces()
	{
		// Assumes the series was set by this class, through initRaceSeriesHolder or setRaceSeries,
		// always with an EventScoringRaceSeries.
		return (EventScoringRaceSeries) getRaceSeries();
	}
	
	protected EventScoringRaceSeries getEventScoringRaces(String eventName)
	throws RaceDataIOException
	{
		// A null name falls back to the placeholder event, but a name the session manager cannot
		// resolve throws IllegalArgumentException.
		EventScoringRaceSeries eventRaces = getSessionManager().getEventScoringRaces(eventName);
		if (eventRaces == null)
			if (eventName != null)
				throw new IllegalArgumentException("Should not be: no spec for scoring event '" + eventName + "'");
			else
				eventRaces = constructBackstopScoringEvent();
		return eventRaces;
	}
	
	protected EventScoringSpecification getEventSpecification()
	{
		// Reads the specification of the currently loaded series, so a series must be loaded
		// first.
		return (EventScoringSpecification) getEventScoringRaces().getSpecification();
	}
	
	
	
	@Override
	public File getReportsDirectory()
	{
		return getSessionManager().getEventReportsDirectory();
	}
	
	public String getSeasonName()
	{
		return getSessionManager().getRaceCalendar().getName();
	}
	
	public String getSelectedEventName()
	{
		// Returns null when the model has no selection, such as with an empty event list.
		return (String) scoringEventNamesHolder.getSelectedItem();
	}
	
	public File getSeriesDataDirectory()
	{
		return getSessionManager().getEventScoringDataDirectory();
	}
	
	@Override
	protected String getStandingsFileNamePrefix()
	{
		// Report file names are derived from the event's short name.
		return EventStandings.rootReferenceName(getEventScoringRaces().getShortName());
	}
	
	
	
	@Override
	protected void initializeModels()
	{
		super.initializeModels();
		
		// Built from the static defaults, which installTool may have changed.
		generateHTMLReportsHolder = new BooleanHolder(generateHTMLReportsDefault);
		generateTextReportsHolder = new BooleanHolder(generateTextReportsDefault);
		generatePdfReportsHolder = new BooleanHolder(generatePdfReportsDefault);
	}
	
	@Override
	protected void initializeWorkingSetDataModels() throws RaceDataIOException
	{
		// The order matters: the names model must exist before a selection is read, and the race
		// series must be set before initScoringPolicySelection reads its specification. A
		// remembered event is used only if it is still in the list. originalEventSelection records
		// it so windowClosing can skip saving an unchanged choice. Otherwise the model's current
		// selection is used.
		super.initializeWorkingSetDataModels();
		scoringEventNamesHolder = constructScoringEventNamesHolder();
		clearEventScoringStuff();
		
		String selectedEventName = 
			getSessionManager().getToolOption(TOOL_ID, LAST_SELECTED_EVENT_TOOL_OPTION);
		if (selectedEventName != null
				&& getEventNamesHolder().getIndexOf(selectedEventName) >= 0)
		{
			// plug remembered "default" event selection
			scoringEventNamesHolder.setSelectedItem(selectedEventName);
			originalEventSelection = selectedEventName;
		}
		else
			// go with the first one in the list 
			selectedEventName = getSelectedEventName();
		
		EventScoringRaceSeries eventRaces;
		try
		{
			eventRaces = getEventScoringRaces(selectedEventName);
		}
		catch (RaceDataIOException ex)
		{
			// Prints the stack trace, the selected name and every known event name, then rethrows
			// so the failure still reaches the caller.
			ex.printStackTrace();
			System.out.println("****ERROR LOADING combined " + getSelectedEventName() + "***");
			System.out.println("Available combined specifications:");
			for (String eventName : getSessionManager().getScoringEventNames())
				System.out.println("'" + eventName + "'");
			throw ex;
		}
		// The series goes in before the policy selection because initScoringPolicySelection reads
		// the loaded event's specification.
		initRaceSeriesHolder(eventRaces);
		initScoringPolicySelection();
	}
	
	protected void initScoringPolicySelection()
	{
		// The policy name saved by saveScoringPolicyParms, passed to the superclass to select it.
		String selectedPolicyName = getEventSpecification().getLastSelectedScoringPolicy();
		initScoringPolicySelection(selectedPolicyName);
	}
	
	@Override
	protected void loadScoringPolicyParms(ScoringPolicySpecification policySpec)
	{
		// Only policies with configurable parameters are touched. Both best-N policies read one
		// stored count from the event specification; if none is stored the default is 10 for Sise
		// Cup and 3 otherwise. Bernard Cup sets a formula only when one is stored, otherwise
		// keeping the spec's "automatic" default. Any other configurable policy throws a
		// RuntimeException.
		if (policySpec.hasConfigurableParameters())
		{
			if (BEST_N_FINISHES_SCORING_POLICIES.contains(policySpec.policyID))
			{
				String parmName = "maxFinishes";
				EventScoringSpecification scoringSpec = getEventSpecification();
				int bestNFinishesCount = scoringSpec.getBestNFinishesCount(
						(policySpec.policyID == SCORING_POLICY_SISE_CUP)
							? DEFAULT_SISE_CUP_FINISHES_COUNT
							: DEFAULT_BEST_N_FINISHES_COUNT);
				policySpec.setParameter(parmName, bestNFinishesCount);
			}
			else if (policySpec.policyID == SCORING_POLICY_BERNARD_CUP)
			{
				String parmName = "formula";
				EventScoringSpecification scoringSpec = getEventSpecification();
				String formulaName = scoringSpec.getBernardCupFormula();
				if (formulaName != null)
					policySpec.setParameter(parmName, formulaName);
			}
			else
				throw new RuntimeException("OOPS: need to configure " + policySpec);
		}
	}
	
	/**
	 * A static field placed below the methods but initialized at class load after the registration
	 * blocks, so both IDs already exist. contains here goes through List.contains.
	 */
	protected static final List<PolicyID> BEST_N_FINISHES_SCORING_POLICIES =
		Arrays.asList(
				new PolicyID[] {
						SCORING_POLICY_WC_POINTS_BEST_N_FINISHES,
						SCORING_POLICY_SISE_CUP});
	
	
	
	@Override
	public void removeRace(RaceIdentifier raceID) throws RaceDataIOException
	{
		// Removes the race from the currently selected event, as addRace does.
		getSessionManager().removeEventScoringRace(
				getSelectedEventName(),
				raceID);
	}
	
	@Override
	protected void saveScoringPolicyParms(ScoringPolicySpecification policySpec)
	{
		// Always records the selected policy's name, then its parameters, then writes the
		// settings. A failed write is only logged, so the in-memory specification can differ from
		// what is on disk.
		EventScoringSpecification scoringSpec = getEventSpecification();
		scoringSpec.setLastSelectedScoringPolicy(policySpec.getName());
		if (policySpec.hasConfigurableParameters())
		{
			if (BEST_N_FINISHES_SCORING_POLICIES.contains(policySpec.policyID))
			{
				String parmName = "maxFinishes";
				// Assumes maxFinishes is stored as an Integer. The count goes to the one best-N
				// setting that both best-N policies read.
				int maxRacesToCount = ((Integer) policySpec.getParameter(parmName)).intValue();
				scoringSpec.setBestNFinishesCount(maxRacesToCount);
			}
			else if (policySpec.policyID == SCORING_POLICY_BERNARD_CUP)
			{
				String parmName = "formula";
				String formulaName = (String) policySpec.getParameter(parmName);
				// Saving "automatic" removes the stored formula, so the next load leaves the spec
				// at its "automatic" default.
				if (! formulaName.equals("automatic"))
					scoringSpec.setBernardCupFormula(formulaName);
				else
					scoringSpec.getSettings().removeValue(EventScoringSpecification.SETTING_BERNARD_CUP_FORMULA);
			}
			else
				throw new RuntimeException("OOPS: need to save policy config: " + policySpec);
		}
		try { scoringSpec.saveSettings(); }
		catch (IOException ex)
		{
			DebugSupport.current().dump(
					"Unable to save event specification with scoring policy " + policySpec.getName() + " settings.");
			DebugSupport.current().dumpStack(ex);
		}
	}
	
	
	/**
	 * Loads the named event's series and restores its last policy. It does not change the combo
	 * selection itself, so callers must keep the two in step.
	 */
	public void selectEvent(String selectedEventName)
	throws RaceDataIOException
	{
		clearEventScoringStuff();
		setRaceSeries(getEventScoringRaces(selectedEventName));
		initScoringPolicySelection();
	}
	
	public void setEventDescription(String description) throws IOException
	{
		// Does nothing when no series is loaded. Otherwise it saves the description to the event
		// specification, and a failed save reaches the caller as an IOException.
		if (getRaceSeries() == null) return;
		getEventScoringRaces().setDescription(description);
		getEventSpecification().saveSettings();
	}
	

	
	//
	// EVENTS
	//
	
	@Override
	// need to memorize last selection
	protected void windowClosing(Window aWindow)
	{
		// The selection is saved as a tool option only when it is non-null and differs from the
		// one restored at startup.
		String selectedEventName = getSelectedEventName();
		if (selectedEventName != null
				&& ! selectedEventName.equals(originalEventSelection))
			getSessionManager().saveToolOption(TOOL_ID, LAST_SELECTED_EVENT_TOOL_OPTION, selectedEventName);
		super.windowClosing(aWindow);
	}

	
	@Override
	protected void writeStandingsReports(
			SeriesStandings standings,
			List<FileType> reportTypes,
			boolean displayReports)
	throws RaceDataIOException
	{
		// Runs after the superclass reports. Extra files are written only when the event
		// specification enables them for the matching standings type. A null writer from
		// forStandings skips the file without an error.
		super.writeStandingsReports(standings, reportTypes, displayReports);
		// kludge--these aren't real report files, so FileType support is quite artificial
		if (standings instanceof EventStandings
				&& getEventScoringRaces()
						.getEventSpecification()
						.getGenerateByClassTSV())
		{
			TripleCombinedCSVWriter writer = TripleCombinedCSVWriter.forStandings(standings);
			if (writer != null)
				writer.writeFileIn(getReportsDirectory());
		}
		// kludge--these aren't real report files, so FileType support is quite artificial
		if (standings instanceof DivisionsCupStandings
				&& getEventScoringRaces()
						.getEventSpecification()
						.getGenerateDivisionsCupTSV())
		{
			// The cast is guarded by the instanceof check just above.
			DivisionsCupCSVWriter writer = DivisionsCupCSVWriter.forStandings((DivisionsCupStandings) standings);
			if (writer != null)
				writer.writeFileIn(getReportsDirectory());
		}
	}
	
	

	
	//
	// MAIN FOR STAND-ALONE TESTING
	//
	
	public static void main(String[] args)
	{
		// Command-line arguments must be processed and a session started before a window can be
		// opened.
		processCommandLineArgs(args);
		initiateSession();
		open();
	}
	
	
	//
	// INSTANCE DATA
	//
	
	protected DefaultComboBoxModel<String> scoringEventNamesHolder;
	
	/**
	 * Stays null when no remembered selection was applied at startup, so any non-null selection is
	 * saved when the window closes.
	 */
	protected String originalEventSelection;
	
	/**
	 * Key under this tool's TOOL_ID options in the session manager, read at startup and written
	 * when the window closes.
	 */
	protected static final String LAST_SELECTED_EVENT_TOOL_OPTION = "selectedEvent";
	
}
