/*
 * Shows and edits working-set configuration: series race class, world cup points, course
 * arrangement, racer list management and merge policies, and four report flags. initializeModels
 * reads wsSettings and reportSettings, which initialize sets, and fills combo-box and boolean
 * holders with the stored values. getChangedValues lazily builds a ChangedValuesHolder of holder
 * values that differ from the stored ones; validateChanges checks that set, and acceptChanges
 * writes each changed value, saves once, then tells the session manager. clearChanges drops the
 * cached set so the next read recomputes it.
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.mv.BooleanHolder;

import java.awt.Window;
import java.io.File;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.models.CourseArrangement;
import org.ixvarel.aces.racedata.models.ParameterSpecification;
import org.ixvarel.aces.racedata.models.PolicyID;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.WorldCupPointsType;
import org.ixvarel.aces.racedata.reports.RaceDataReportOptions;
import org.ixvarel.aces.tools.foundation.models.BibNumberRange;
import org.ixvarel.aces.tools.foundation.models.PBARacerListManagementPolicy;
import org.ixvarel.aces.tools.foundation.models.RacerListManagementPolicy;
import org.ixvarel.aces.tools.foundation.models.RacerListManagementPolicySpecification;
import org.ixvarel.aces.tools.foundation.processors.ValidationResolver;
import org.ixvarel.aces.tools.foundation.processors.ValidationResult;
import org.ixvarel.aces.tools.foundation.settings.WorkingSetSettings;

/**
 * Dialog for showing/editing Working Set configuration settings within an ACES Tool instance.
 * 
 *
 */
@SuppressWarnings("serial")
public class EditConfigurationSettingsDialog
       extends WorkingSetSettingsEditor {

	
	// ACCESS SPECIALIZATION
	
	public static void openFor (Window aWindow) {
		EditConfigurationSettingsDialog aDialog = new EditConfigurationSettingsDialog(aWindow);
		aDialog.openWindow();
	}
	
	
	// CONSTANTS
	
    public static final String PROPERTY_DEFAULT_RACE_CLASS_CLASSES = "raceClassClasses";
    public static final String PROPERTY_DEFAULT_WORLD_CUP_POINTS = "worldCupPoints";
    public static final String PROPERTY_DEFAULT_COURSE_ARRANGEMENT = "courseArrangement";
	public static final String PROPERTY_RACER_LIST_MANAGEMENT_POLICY = "racerListManagementPolicy";
	public static final String PROPERTY_RACER_LIST_MERGE_POLICY = "racerListMergePolicy";
    public static final String PROPERTY_INCLUDE_RACER_AFFILIATION_IN_REPORTS = "includeRacerAffiliationInReports";
    public static final String PROPERTY_INCLUDE_RACE_POINTS_IN_TEXT_REPORTS = "includeRacePointsInTextReports";
	public static final String PROPERTY_SAVE_REPORT_SCORING_DATA = "saveReportScoringData";
	public static final String PROPERTY_SAVE_REPORT_FORMATTING_OBJECTS = "saveReportFO";
	
	
	private static final String DIALOG_TITLE = "Configuration Settings Editor";
	
	
	// STATE
	
	protected RaceSeries raceSeries;
	protected WorkingSetSettings wsSettings;
	protected RaceDataReportOptions reportSettings;
	protected DefaultComboBoxModel<PolicyID> racerListManagementPoliciesHolder;
	protected DefaultComboBoxModel<PolicyID> racerListMergePoliciesHolder;
	protected BooleanHolder includeRacerAffiliationInReportsHolder;
	protected BooleanHolder includeRacePointsInTextReportsHolder;
	protected BooleanHolder saveReportScoringDataHolder;
	protected BooleanHolder saveReportFOHolder;
	/**
	 * Spec held in the settings when the dialog was built; compared against the selected spec to
	 * detect a policy change.
	 */
	protected RacerListManagementPolicySpecification currentRacerListManagementPolicySpec;
	/**
	 * Always a copy (see selectRacerListManagementPolicy), so edits to its parameters never reach
	 * the current or stored spec.
	 */
	protected RacerListManagementPolicySpecification selectedRacerListManagementPolicySpec;
	/**
	 * Null means no up-to-date change set; getChangedValues then recomputes one.
	 */
	protected ChangedValuesHolder changedValues;
	
    
	// INITIALIZATION
		
	public EditConfigurationSettingsDialog (Window aWindow) {
		super(aWindow);
		initializeModels();
	}

	
	// DIALOG BEHAVIOR SPECIALIZATION
	
	public void acceptChanges () throws IOException, RaceDataIOException {
		// Set when any value is written, so saveSettings runs at most once and only if something
		// changed.
		boolean wsSettingsChanged = false;
		Class<? extends RaceClass<?>> newSeriesRaceClassClass = null;
		WorldCupPointsType newScoringType = null;
		RacerListManagementPolicy newRacerListManagementPolicy = null;
		Object newValue;
		
		// Each get returns null for an unrecorded property, so only changed properties are
		// applied; a flag turned off is recorded as Boolean.FALSE and still applies.
		if ((newValue = getChangedValues().get(PROPERTY_DEFAULT_RACE_CLASS_CLASSES)) != null) {
			newSeriesRaceClassClass = (Class<RaceClass<?>>) newValue;
			wsSettings.setRaceClassClass(newSeriesRaceClassClass);
			wsSettingsChanged = true;
		}
		
		if ((newValue = getChangedValues().get(PROPERTY_DEFAULT_WORLD_CUP_POINTS)) != null) {
			newScoringType = (WorldCupPointsType) newValue;
			wsSettings.setWorldCupPointsType(newScoringType);
			wsSettingsChanged = true;
		}
		
		if ((newValue = getChangedValues().get(PROPERTY_DEFAULT_COURSE_ARRANGEMENT)) != null) {
			wsSettings.setStandardCourseArrangement((CourseArrangement) newValue);
			wsSettingsChanged = true;
		}
		
		if ((newValue = getChangedValues().get(PROPERTY_RACER_LIST_MANAGEMENT_POLICY)) != null) {
			wsSettings.setRacerListManagementPolicy((RacerListManagementPolicySpecification) newValue);
			// Built from the spec just stored, so the policy handed to the session manager below
			// reflects the new settings.
			newRacerListManagementPolicy = wsSettings.constructRacerListManagementPolicy();
			wsSettingsChanged = true;
		}
		
		if ((newValue = getChangedValues().get(PROPERTY_RACER_LIST_MERGE_POLICY)) != null) {
			wsSettings.setRacerListMergePolicy((PolicyID) newValue);
			wsSettingsChanged = true;
		}
		
		if ((newValue = getChangedValues().get(PROPERTY_INCLUDE_RACER_AFFILIATION_IN_REPORTS)) != null) {
			// Report flags also set wsSettingsChanged, so the saveSettings call below runs for
			// them too.
			reportSettings.setIncludeRacerAffiliationInReports((boolean) (Boolean) newValue);
			wsSettingsChanged = true;
		}
		
		if ((newValue = getChangedValues().get(PROPERTY_INCLUDE_RACE_POINTS_IN_TEXT_REPORTS)) != null) {
			reportSettings.setIncludeRacePointsInTextReports((boolean) (Boolean) newValue);
			wsSettingsChanged = true;
		}
		
		if ((newValue = getChangedValues().get(PROPERTY_SAVE_REPORT_SCORING_DATA)) != null) {
			reportSettings.setSaveReportScoringData((boolean) (Boolean) newValue);
			wsSettingsChanged = true;
		}
		
		if ((newValue = getChangedValues().get(PROPERTY_SAVE_REPORT_FORMATTING_OBJECTS)) != null) {
			reportSettings.setSaveReportFormattingSpecifications((boolean) (Boolean) newValue);
			wsSettingsChanged = true;
		}

		// Drops the cached changes now that the settings hold the edited values; the next
		// getChangedValues recomputes against them.
		clearChanges();
		if (wsSettingsChanged) 
			wsSettings.saveSettings();
		
		// Session updates follow the save; if saveSettings throws, none of them run.
		if (newSeriesRaceClassClass != null)
			getSessionManager().updateSeriesRaceClass(newSeriesRaceClassClass);
		
		if (newScoringType != null)
			getSessionManager().updateSeriesScoringType(newScoringType);
		
		if (newRacerListManagementPolicy != null)
			getSessionManager().updateRacerListManagementPolicy(newRacerListManagementPolicy);
	}
	
	
	protected DefaultComboBoxModel<PolicyID> constructRacerListManagementPoliciesHolder () {
		return getToolUIModelServices().constructComboBoxListHolder(WorkingSetSettings.getRacerListManagementPolicies());
	}
	
	
	protected DefaultComboBoxModel<PolicyID> constructRacerListMergePoliciesHolder () {
		return getToolUIModelServices().constructComboBoxListHolder(WorkingSetSettings.getRacerListMergePolicies());
	}
	

	public void clearChanges () {
		changedValues = null;
	}
	
	
	public void clearResult () {
		clearChanges();
	}
	
	
	@SuppressWarnings({ "unchecked" })
	protected void computeChanges () {
		// Assigned before the getChangedValues calls below, so they see a non-null holder instead
		// of re-entering computeChanges.
		changedValues = constructChangedValues();
		getChangedValues().recordValueIfChanged(PROPERTY_DEFAULT_RACE_CLASS_CLASSES, wsSettings.getRaceClassClass(), 
				                                getSelectedSeriesRaceClass(wsSettings.getSeason()));
		getChangedValues().recordValueIfChanged(PROPERTY_DEFAULT_WORLD_CUP_POINTS, wsSettings.getWorldCupPointsType(), 
				                                getSelectedWorldCupPoints());
		getChangedValues().recordValueIfChanged(PROPERTY_DEFAULT_COURSE_ARRANGEMENT, wsSettings.getStandardCourseArrangement(), 
				                                getSelectedCourseArrangement());
		// Compared with sameAs because the selected spec is always a copy, so an identity test
		// would report a change even when nothing was edited.
		if (!(selectedRacerListManagementPolicySpec.sameAs(currentRacerListManagementPolicySpec))) 
			getChangedValues().recordValue(PROPERTY_RACER_LIST_MANAGEMENT_POLICY, selectedRacerListManagementPolicySpec);
		getChangedValues().recordValueIfChanged(PROPERTY_RACER_LIST_MERGE_POLICY, wsSettings.getRacerListMergePolicy(), 
				                                getSelectedRacerListMergePolicy());
		getChangedValues().recordValueIfChanged(PROPERTY_INCLUDE_RACER_AFFILIATION_IN_REPORTS, reportSettings.getIncludeRacerAffiliationInReports(), 
				                                includeRacerAffiliationInReportsHolder.getValue());
		getChangedValues().recordValueIfChanged(PROPERTY_INCLUDE_RACE_POINTS_IN_TEXT_REPORTS, reportSettings.getIncludeRacePointsInTextReports(), 
				                                includeRacePointsInTextReportsHolder.getValue());
		getChangedValues().recordValueIfChanged(PROPERTY_SAVE_REPORT_SCORING_DATA, reportSettings.getSaveReportScoringData(), 
				                                saveReportScoringDataHolder.getValue());
		getChangedValues().recordValueIfChanged(PROPERTY_SAVE_REPORT_FORMATTING_OBJECTS, reportSettings.getSaveReportFormattingSpecifications(), 
				                                saveReportFOHolder.getValue());
	}
	
	
	protected ChangedValuesHolder constructChangedValues () {
		return new ChangedValuesHolder();
	}
	
	
	protected ChangedValuesHolder getChangedValues () {
		if (changedValues == null) {
			// computeChanges replaces this holder with its own fresh one, so the result is the
			// computed set.
			changedValues = constructChangedValues();
			computeChanges();
		}
		return changedValues;
	}
	
	
	// ACCESSING
	
	public RaceSeries getRaceSeries () {
		return raceSeries;
	}
	
	
	public String getRaceSeriesName () {
		return WorkingSetSettings.getCurrent().getDescription();
	}

	
	public String getTitle () {
		return DIALOG_TITLE;
	}
	
	
	public BooleanHolder getIncludeRacerAffiliationInReportsHolder () {
		return includeRacerAffiliationInReportsHolder;
	}
	
	
	public BooleanHolder getIncludeRacePointsInTextReportsHolder () {
		return includeRacePointsInTextReportsHolder;
	}
	
	
	protected RacerListManagementPolicy getRacerListManagementPolicy () {
		// Taken from the session's racer list, not from the stored settings.
		return getSessionManager().getRacerList().getManagementPolicy(); 
	}
	
	
	public DefaultComboBoxModel<PolicyID> getRacerListManagementPoliciesHolder () {
		return racerListManagementPoliciesHolder;
	}
	
	
	public DefaultComboBoxModel<PolicyID> getRacerListMergePoliciesHolder () {
		return racerListMergePoliciesHolder;
	}
	
	
	public BooleanHolder getSaveReportScoringDataHolder () {
		return saveReportScoringDataHolder;
	}
		
	
	public BooleanHolder getSaveReportFOHolder () {
		return saveReportFOHolder;
	}
		
	public PolicyID getSelectedRacerListManagementPolicy () {
		return (PolicyID) getRacerListManagementPoliciesHolder().getSelectedItem();
	}
	
	
	public RacerListManagementPolicySpecification getSelectedRacerListManagementPolicySpec () {
		return selectedRacerListManagementPolicySpec;
	}

	
	public PolicyID getSelectedRacerListMergePolicy () {
		return (PolicyID) getRacerListMergePoliciesHolder().getSelectedItem();
	}
	
	
	public File getWorkingSetDirectory () {
		return getSessionManager().getWorkingSetDirectory();
	}

	
	public boolean hasChanges () {
		// Forces a recompute when the cache was cleared; for example, toggling one report flag
		// gives size 1 and true.
		return getChangedValues().size() > 0;
	}
	
	
	/** Answers whether the session holds results of any calendar race (as the Race Scoring window's Status column shows). */
	protected boolean hasRaceResults () {
		// False for an empty calendar; true as soon as one race has a non-null result.
		return raceSeries.getRaces().stream().anyMatch(raceID -> getSessionManager().getRaceResult(raceID) != null);
	}
	
	
	protected void initialize () {
		super.initialize();
		raceSeries = getSessionManager().getRaceCalendar();
		wsSettings = WorkingSetSettings.getCurrent();
		reportSettings = wsSettings.getReportSettings();
	}
	
	
	protected void initializeModels () {
		initRaceSeriesSettingsModels(wsSettings);
		currentRacerListManagementPolicySpec = wsSettings.getRacerListManagementPolicySpec();
		racerListManagementPoliciesHolder = constructRacerListManagementPoliciesHolder();
		// Preselecting the current policy and copying its spec makes sameAs true at first, so no
		// policy change is recorded until the user edits.
		racerListManagementPoliciesHolder.setSelectedItem(currentRacerListManagementPolicySpec.policyID);
		selectRacerListManagementPolicy(currentRacerListManagementPolicySpec.policyID);
		racerListMergePoliciesHolder = constructRacerListMergePoliciesHolder();
		racerListMergePoliciesHolder.setSelectedItem(wsSettings.getRacerListMergePolicy());
		includeRacerAffiliationInReportsHolder = new BooleanHolder(reportSettings.getIncludeRacerAffiliationInReports());
		includeRacePointsInTextReportsHolder = new BooleanHolder(reportSettings.getIncludeRacePointsInTextReports());
		saveReportScoringDataHolder = new BooleanHolder(reportSettings.getSaveReportScoringData());
		saveReportFOHolder = new BooleanHolder(reportSettings.getSaveReportFormattingSpecifications());
	}
	
	
	public void selectRacerListManagementPolicy (PolicyID policyID) {
		RacerListManagementPolicySpecification policySpec;
		// PolicyID is compared by identity; a different ID takes the spec stored in the settings
		// for that policy.
		if (policyID == currentRacerListManagementPolicySpec.policyID) {
			policySpec = currentRacerListManagementPolicySpec;
			if (policySpec.hasConfigurableParameters()) 
				policySpec = policySpec.copy();
		}
		else
			policySpec = wsSettings.getRacerListManagementPolicySpec(policyID);
		// The final copy keeps the selected spec separate from whichever spec it started from.
		selectedRacerListManagementPolicySpec = policySpec.copy();
	}
	
	
	/**
	 * Checks race class, scoring formula and racer list policy in that order and stops at the
	 * first problem, returning a result with that one problem; on success it returns the shared
	 * SUCCESS_RESULT, not the local result.
	 */
	public ValidationResult validateChanges (ValidationResolver validationResolver) {
		ValidationResult validationResult = new ValidationResult();
		
		String propertyName = PROPERTY_DEFAULT_RACE_CLASS_CLASSES;
		Class<? extends RaceClass<?>> raceClassClass = (Class<? extends RaceClass<?>>) getChangedValues().get(propertyName);
		if (raceClassClass != null) {
			// A race class change is refused when results are loaded, or when the racer list has
			// entries.
			if (hasRaceResults()) {
				validationFailed(propertyName, "Changing the series age classes is not allowed after the series schedule "
			                           + "is defined and race results have been loaded.", validationResult);
			    return validationResult;
			}
			if (getSessionManager().getRacerList().size() > 0) {
				validationFailed(propertyName, "Changing the series age classes is not allowed after racers have already "
			                           + "been entered in the series racer list.", validationResult);
			    return validationResult;
			}
		}
		
		propertyName = PROPERTY_DEFAULT_WORLD_CUP_POINTS;
		WorldCupPointsType scoringType = (WorldCupPointsType) getChangedValues().get(propertyName);
		if (scoringType != null) {
			if (hasRaceResults()) {
				validationFailed(propertyName, "Changing the world cup points scoring formula is not allowed after race results are already loaded.", validationResult);
				return validationResult;
			}
		}

		propertyName = PROPERTY_RACER_LIST_MANAGEMENT_POLICY;
		RacerListManagementPolicySpecification policySpec;
		if ((policySpec = (RacerListManagementPolicySpecification) getChangedValues().get(propertyName)) != null) {
			// For a supported PBA policy, the organization parameter is checked only when
			// modifiable, then both bib range parameters are parsed, parse failures arriving as
			// RuntimeException.
			if (PBARacerListManagementPolicy.isSupportedPolicy(policySpec.policyID)) {
				ParameterSpecification parmSpec = policySpec.getParameterSpecification("bibAllocationOrganization");
				if (parmSpec.modifiable) {
					RaceOrganization bibAllocationOrg = PBARacerListManagementPolicy.toOrganization(parmSpec);
					if (bibAllocationOrg == null) {
						validationFailed(propertyName, "Unknown bib allocation organization name.", validationResult);
					    return validationResult;
					}
				}
				parmSpec = policySpec.getParameterSpecification("permanentBibsRange");
				BibNumberRange[] permanentBibRanges;
				try {
					permanentBibRanges = PBARacerListManagementPolicy.toBibNumberRanges(parmSpec);
				}
			    catch (RuntimeException ex) {
			    	validationFailed(propertyName, "Invalid range given for permanent bibs - must be one or more entries \"m..n\" or \"n+\"", validationResult);
				    return validationResult;
			    }
				parmSpec = policySpec.getParameterSpecification("seriesTempBibsRange");
				BibNumberRange[] seriesTrackingBibRanges;
				try {
					seriesTrackingBibRanges = PBARacerListManagementPolicy.toBibNumberRanges(parmSpec);
				}
			    catch (RuntimeException ex) {
			    	validationFailed(propertyName, "Invalid range given for series tracking bibs - must be one or more entries \"m..n\" or \"n+\"", validationResult);
				    return validationResult;
			    }
				// Both range sets parsed successfully, so they can be tested against each other.
				if (BibNumberRange.hasOverlap(permanentBibRanges, seriesTrackingBibRanges)) {
					validationFailed(propertyName, "Permanent bibs and series tracking bib ranges must not overlap", validationResult);
				    return validationResult;
				}
			}
			// The user is asked only after the spec has passed the checks above, and only when
			// racers already exist; declining counts as a failure.
			if (getSessionManager().getRacerList().size() > 0) {
				if (!(validationResolver.confirm(propertyName,"Changing the racer list management policy will not affect the entries of competitors "
			                                                  + "already in the series racer list.\n\nDo you still want to make this change?"))) {
					validationFailed(propertyName, "User cancelled racer list management policy change", validationResult);
				    return validationResult;
				}
			}
		}
		
		return ValidationResult.SUCCESS_RESULT;
	}
	
	
	protected void validationFailed (String propertyName, String problemDescription, ValidationResult validationResult) {
		// Clears the cached changes on any failure, so the next read recomputes from the holders
		// after the user corrects them.
		clearChanges();
		validationResult.reportProblem(propertyName, problemDescription);	
	}
	

}
