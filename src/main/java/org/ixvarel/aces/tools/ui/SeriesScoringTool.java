/*
 * Base class for a tool that scores a race series under a scoring policy the user picks, then
 * writes standings reports and opens them in text, HTML or PDF form. The constructor stores the
 * supported organization types and the policy registry, then builds the combo model of policy
 * specifications from that registry. Subclasses supply standings for each organization type, the
 * reports directory, the report file-name prefix, and the loading and saving of policy parameters.
 * generateStandingsReports turns the checked format toggles and the standings of every
 * organization type into one report run, and saves the policy's parameters once that run has
 * succeeded.
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.javax.io.FileType;
import com.valrono.mv.BooleanHolder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;
import org.ixvarel.aces.racedata.reports.RaceDataReportConstants;
import org.ixvarel.aces.racedata.reports.RaceDataReportServices;
import org.ixvarel.aces.racedata.reports.SeriesScoring;
import org.ixvarel.aces.racedata.scoring.ScoringPolicyRegistry;
import org.ixvarel.aces.racedata.scoring.ScoringPolicySpecification;
import org.ixvarel.aces.racedata.scoring.SeriesStandings;
import org.ixvarel.aces.racedata.scoring.SeriesStandingsScoringPolicy;
import org.ixvarel.aces.tools.foundation.models.ToolID;

public abstract class SeriesScoringTool extends RaceDataTool {

	public static boolean dumpRacerAges = true;
	public static String racerAgeFilePath = "W:\\Working\\ACES\\ACEScoring\\AcesData\\IMM2007\\LoritzCupRacerAges.csv";

	public static	FileWriter fsRacerAges;

	public static final ToolID TOOL_ID = new ToolID("SeriesScoringTool");
	
	/**
	 * Report formats in the order text, HTML, PDF.
	 */
	protected static final FileType[] REPORT_FORMATS = {
		RaceDataReportConstants.FILE_TYPE_TEXT, RaceDataReportConstants.FILE_TYPE_HTML, RaceDataReportConstants.FILE_TYPE_PDF
	};
	
	/**
	 * Default state of the three format toggles: only HTML starts switched on.
	 */
	protected static boolean generateHTMLReportsDefault = true;
	protected static boolean generateTextReportsDefault = false;
	protected static boolean generatePdfReportsDefault = false;

	/**
	 * Stays null until initRaceSeriesHolder runs; getRaceSeries, getSeriesName and setRaceSeries
	 * all reach the series through this model.
	 */
	protected ScoredRaceSeriesModel raceSeriesHolder;
	protected DefaultComboBoxModel<ScoringPolicySpecification> scoringPoliciesHolder;

	protected BooleanHolder generateHTMLReportsHolder;
	protected BooleanHolder generateTextReportsHolder;
	protected BooleanHolder generatePdfReportsHolder;

	protected StandingsOrganizationType[] supportedOrganizationTypes;
	protected ScoringPolicyRegistry scoringPoliciesRegistry;

	/**
	 * Holds what copy() returns for the chosen specification, with its saved parameters already
	 * loaded by loadScoringPolicyParms; null when nothing is selected.
	 */
	protected ScoringPolicySpecification selectedScoringPolicySpec;
	
	/**
	 * Both fields are assigned before initializeWorkingSetDataModels because
	 * constructScoringPoliciesHolder reads scoringPoliciesRegistry. A subclass override of that
	 * hook runs before the subclass's own field initializers.
	 */
	protected SeriesScoringTool(ToolID toolID, String title,
			StandingsOrganizationType[] supportedOrganizationTypes,
			ScoringPolicyRegistry supportedScoringPoliciesRegistry) throws RaceDataIOException {
		super(toolID, title);
		
		this.supportedOrganizationTypes = supportedOrganizationTypes;
		this.scoringPoliciesRegistry = supportedScoringPoliciesRegistry;

		initializeWorkingSetDataModels();
	}
	
	public abstract void addRace(RaceIdentifier raceID) throws RaceDataIOException;
	
	/**
	 * The cast throws ClassCastException if the specification builds a policy of any other kind.
	 */
	protected SeriesStandingsScoringPolicy constructScoringPolicy(ScoringPolicySpecification policySpec) {
		return (SeriesStandingsScoringPolicy) policySpec.constructPolicy();
	}

	protected DefaultComboBoxModel<ScoringPolicySpecification> constructScoringPoliciesHolder() {
		return getToolUIModelServices().constructComboBoxListHolder(
				scoringPoliciesRegistry.getPolicySpecifications());
	}

	/**
	 * May return null for an organization type that yields no standings; generateStandingsReports
	 * skips such results.
	 */
	protected abstract SeriesStandings createStandings(StandingsOrganizationType organizationType,
			ScoringPolicySpecification policySpec);

	/**
	 * Walks every report type and deletes each file found under the standings prefix in the
	 * reports directory. Unlike getResultReportFiles, this lookup passes no policy file-name
	 * qualifier.
	 */
	public void deleteScoringReports() {
		
		int nDeleted = 0;
		
		for (int i = 0; i < RaceDataReportServices.ALL_REPORT_TYPES.length; i++) {

			List<File> reportFiles = RaceDataReportServices.getReportFiles(getStandingsFileNamePrefix(),
					RaceDataReportServices.ALL_REPORT_TYPES[i], getReportsDirectory());

			for (File reportFile: reportFiles) {
				reportFile.delete();
				nDeleted++;
			}
		}
	}
	
	/**
	 * Returns -1 when no format is checked, 0 when no organization type produced standings, and
	 * otherwise the number of standings written. For example, with three organization types where
	 * one returns null, two standings go into a single SeriesScoring and 2 is returned. Parameters
	 * are saved only after writeStandingsReports returns, so a RaceDataIOException leaves them
	 * unsaved.
	 */
	public int generateStandingsReports(ScoringPolicySpecification policySpec) throws RaceDataIOException {
		
		List<FileType> reportTypes = new ArrayList<FileType>();
		
		if (getGenerateHTMLReportsHolder().getValue())
			reportTypes.add(RaceDataReportConstants.FILE_TYPE_HTML);

		if (getGenerateTextReportsHolder().getValue())
			reportTypes.add(RaceDataReportConstants.FILE_TYPE_TEXT);

		if (getGeneratePdfReportsHolder().getValue())
			reportTypes.add(RaceDataReportConstants.FILE_TYPE_PDF);

		// -1 keeps "no format chosen" apart from the 0 that means "nothing to score".
		if (reportTypes.size() == 0) return -1;

		List<SeriesStandings> allStandings = new ArrayList<SeriesStandings>();

		for (int i = 0; i < supportedOrganizationTypes.length; i++) {

			SeriesStandings  standings = createStandings(supportedOrganizationTypes[i], policySpec);
			
			if (standings != null) {
				allStandings.add(standings);
			}
		}
	
		if (allStandings.size() == 0) return 0;

		// All standings are written together in one call, and false means the reports are not
		// opened afterwards.
		writeStandingsReports(new SeriesScoring(allStandings), reportTypes, false);

		saveScoringPolicyParms(policySpec);

		return allStandings.size();
	}

	public BooleanHolder getGenerateHTMLReportsHolder() {
		return generateHTMLReportsHolder;
	}

	public BooleanHolder getGeneratePdfReportsHolder() {
		return generatePdfReportsHolder;
	}

	public BooleanHolder getGenerateTextReportsHolder() {
		return generateTextReportsHolder;
	}
	
	public RaceResult getRaceResult(RaceIdentifier aRace) {
		// A null race gives null without asking the session manager.
		if (aRace == null) return null;
		return getSessionManager().getRaceResult(aRace);
	}

	public RaceSeries getRaceSeries() {
		return getRaceSeriesHolder().getRaceSeries();
	}

	public ScoredRaceSeriesModel getRaceSeriesHolder() {
		return this.raceSeriesHolder;
	}

	/**
	 * The policy's fileNameQualifier narrows the match to reports written under that one policy.
	 */
	protected List<File> getResultReportFiles(ScoringPolicySpecification scoringPolicySpec,
			FileType reportFileType) {
		return RaceDataReportServices.getReportFiles(
				getStandingsFileNamePrefix(), scoringPolicySpec.fileNameQualifier, reportFileType, getReportsDirectory());
	}

	public abstract File getReportsDirectory();

	protected SeriesStandingsScoringPolicy getScoringPolicy(ScoringPolicySpecification policySpec) {
		return constructScoringPolicy(policySpec);
	}

	public DefaultComboBoxModel<ScoringPolicySpecification> getScoringPoliciesHolder() {
		return scoringPoliciesHolder;
	}

	public ScoringPolicySpecification getSelectedScoringPolicySpecification() {
		return this.selectedScoringPolicySpec;
	}

	public String getSeriesName() {
		return getRaceSeries().getName();
	}
	
	protected abstract String getStandingsFileNamePrefix();

	/**
	 * Each has…Available method lists the matching files and reports whether at least one exists.
	 */
	public boolean hasHTMLReportsAvailable(ScoringPolicySpecification policySpec) {
		return getResultReportFiles(policySpec, RaceDataReportConstants.FILE_TYPE_HTML).size() > 0;
	}

	public boolean hasPdfReportsAvailable(ScoringPolicySpecification policySpec) {
		return  getResultReportFiles(policySpec, RaceDataReportConstants.FILE_TYPE_PDF).size() > 0;
	}

	public boolean hasTextReportsAvailable(ScoringPolicySpecification policySpec) {
		return  getResultReportFiles(policySpec, RaceDataReportConstants.FILE_TYPE_TEXT).size() > 0;
	}
	
	protected void initializeWorkingSetDataModels() throws RaceDataIOException {
		this.scoringPoliciesHolder = constructScoringPoliciesHolder();
	}

	protected void initRaceSeriesHolder(RaceSeries aRaceSeries) {
		this.raceSeriesHolder = new ScoredRaceSeriesModel(aRaceSeries, this);
	}

	/**
	 * Falls back to the first registered specification when the name is null or the registry does
	 * not know it. That step fails if the registry holds no specifications. The combo model and
	 * the working copy are both updated, so they point to the same choice.
	 */
	protected void initScoringPolicySelection(String selectedPolicyName) {
		ScoringPolicySpecification selectedSpec = null;
		if (selectedPolicyName != null)
			selectedSpec = this.scoringPoliciesRegistry.getSpecification(selectedPolicyName);
		if (selectedSpec == null)
			selectedSpec = this.scoringPoliciesRegistry.getPolicySpecifications().get(0);
		this.scoringPoliciesHolder.setSelectedItem(selectedSpec);
		selectScoringPolicy(selectedSpec);
	}

	protected abstract void loadScoringPolicyParms(ScoringPolicySpecification policySpec);
	public void openCorrectionsLog() throws IOException {
		openCorrectionsLog(getSessionManager().getSeriesDataDirectory());
	}
	
	public abstract void removeRace(RaceIdentifier raceID) throws RaceDataIOException;

	protected abstract void saveScoringPolicyParms(ScoringPolicySpecification policySpec);

	/**
	 * A null argument clears the selection. Any other specification is copied, and the saved
	 * parameters are loaded into the copy.
	 */
	public void selectScoringPolicy(ScoringPolicySpecification selectedSpec) {

		if (selectedSpec == null)
			this.selectedScoringPolicySpec = selectedSpec;
		else {
			this.selectedScoringPolicySpec = selectedSpec.copy();
			loadScoringPolicyParms(this.selectedScoringPolicySpec);
		}
	}

	protected void setRaceSeries(RaceSeries raceSeries) {
		this.getRaceSeriesHolder().setRaceSeries(raceSeries);
	}
	
	public void viewHTMLReports(ScoringPolicySpecification policySpec) {
		viewReports(policySpec, RaceDataReportConstants.FILE_TYPE_HTML);
	}

	public void viewReport(File reportFile) {
		RaceDataReportServices.openReport(reportFile);
	}

	/**
	 * Opens each matching report one after another, and does nothing when there are none.
	 */
	public void viewReports(ScoringPolicySpecification policySpec, FileType reportFileType) {
		List<File> reportFiles = getResultReportFiles(policySpec, reportFileType);
		
		for (File reportFile: reportFiles) {
			viewReport(reportFile);
		}
	}

	public void viewPdfReports(ScoringPolicySpecification policySpec) {
		viewReports(policySpec, RaceDataReportConstants.FILE_TYPE_PDF);
	}

	public void viewTextReports(ScoringPolicySpecification policySpec) {
		viewReports(policySpec, RaceDataReportConstants.FILE_TYPE_TEXT);
	}

	protected void writeStandingsReports(SeriesScoring seriesScoring,
			List<FileType> reportTypes, boolean displayReports) throws RaceDataIOException {
		
		RaceDataReportServices.writeSeriesStandingsReports(seriesScoring, reportTypes, getReportsDirectory(), displayReports);
	}
		
	protected void writeStandingsReports(SeriesStandings standings,
				List<FileType> reportTypes, boolean displayReports) throws RaceDataIOException {
		
		boolean obsolete = true;
		
		if (obsolete)
			throw new UnsupportedOperationException("OBSOLETE");

		RaceDataReportServices.writeSeriesStandingsReports(new SeriesScoring(standings),
				RaceDataReportServices.SUPPORTED_REPORT_TYPES, getReportsDirectory(), displayReports);
	}
}
