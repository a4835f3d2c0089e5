package org.ixvarel.aces.tools.ui;

import com.valrono.javax.io.FileType;
import com.valrono.javax.swing.MessageDialog;
import com.valrono.mv.ApplicationView;
import com.valrono.mv.BooleanHolder;

import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.models.CompetitorResultValue;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceDescriptor;
import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceEntryResult2Run;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.tools.foundation.models.ToolID;
import org.ixvarel.aces.tools.foundation.models.ToolInfo;

/**
 * Race Result Editor tool
 * 
 */
public class RaceResultEditor extends RaceResultDataTool {
	/**
	 * Not final, because installTool may replace it. Each editor reads it once in its constructor,
	 * so only editors created afterwards show the new title.
	 */
	protected static String APPLICATION_TITLE = "Race Result Editor";
	
	public static final ToolID TOOL_ID = new ToolID("RaceResultEditor");

	/**
	 * Open a Race Result Editor window on the specified result - if one is 
	 * already open, resume it 
	 * 
	 * @param aRaceResult the race results to edit
	 * @param competitorInfo the organization's registered competitors
	 * @return a view on the race result editing session
	 */
	public static ApplicationView findOrOpen(RaceResult aRaceResult, RacerList competitorInfo)
	{
		// See if an editor window is already open on this race result
		List<ApplicationView> windows = getAllViews(TOOL_ID);
		for (ApplicationView theView : windows)
		{
			// The cast assumes every view listed under TOOL_ID has a RaceResultEditor model. Null
			// entries are skipped, and a match by equals resumes that window instead of opening a
			// second one.
			if (theView != null && ((RaceResultEditor) theView.getAppModel()).raceResult.equals(aRaceResult))
			{
				// Activate this window - or its frame
				Frame frameWindow = (Frame) theView.getMainWindow();
				// Restore an iconified frame; otherwise just raise it. Focus is requested in both
				// cases.
				if (frameWindow.getState() == Frame.ICONIFIED)
					frameWindow.setState(Frame.NORMAL);
				else
					frameWindow.toFront();
				frameWindow.requestFocus();
				return theView;
			}
		}
		
		// Open a new window on the race result
		ApplicationView aWindow = openOn(aRaceResult, competitorInfo);
		return aWindow;
	}
	
	public static void installTool(ToolInfo toolInfo)
	{
		String displayName = toolInfo.getDisplayName();
		// A null display name keeps the current title.
		if (displayName != null)
			APPLICATION_TITLE = displayName;
	}
	
	/**
	 * Open a Race Result Editor window on the specified result 
	 * 
	 * @param aRaceResult the race results to edit
	 * @param competitorInfo the organization's registered competitors
	 * @return a view on the race result editing session
	 */
	public static ApplicationView openOn(RaceResult aRaceResult, RacerList competitorInfo)
	{
		RaceResultEditor aViewer = new RaceResultEditor(aRaceResult, competitorInfo);
		return (ApplicationView) aViewer.openWindow();
	}

	////////////////////////////////////////////////////////////////////////////
	
	protected RaceResult raceResult;
	protected RacerList competitorInfo;
	protected BooleanHolder resultsChangedHolder;
	protected boolean mustRecomputeStandings;
	protected RaceSpecificationModel raceSpecificationModel;
	protected RaceResultTableHolder raceResultTableHolder;
	
	/**
	 * Construct Race Results Editor for the specified race results
	 * 
	 * @param raceResult the race results to edit
	 * @param competitorInfo the organization's registered competitors
	 */
	public RaceResultEditor(RaceResult raceResult, RacerList competitorInfo)
	{
		super(TOOL_ID, APPLICATION_TITLE);
		// The editor keeps the value from copy(), not the caller's object, and findOrOpen compares
		// against this stored value.
		this.raceResult = raceResult.copy();
		this.competitorInfo = competitorInfo;
		initializeWorkingSetDataModels();
	}
	
	public int getNumberOfRuns()
	{
		return raceResult.getNumberOfRuns();
	}
	
	@SuppressWarnings("unchecked")
	public Class<? extends RaceClass<?>> getRaceClassClass()
	{
		return getRaceSpecificationModel().getRaceSpecification().getRaceClassClass();
	}

	public RaceSpecificationModel getRaceSpecificationModel() {
		return raceSpecificationModel;
	}

	public RaceResult getRaceResult(RaceIdentifier raceID)
	{
		// The argument must be the very same ID object as the edited race's, since this is a
		// reference comparison; any other ID throws, so this editor never serves another race's
		// data.
		if (raceID != raceResult.getRaceId())
			throw new IllegalArgumentException(
					"Should only request results for the edited race - invalid arg: "
							+ raceID);
		
		return super.getRaceResult(raceID);
	}
	
	public RacerList getRaceResultCompetitorInfo(RaceIdentifier raceID) throws RaceDataIOException
	{
		if (raceID != raceResult.getRaceId())
			throw new IllegalArgumentException(
					"Should only request competitor info for the edited race - invalid arg: "
							+ raceID);
		
		return super.getRaceResultCompetitorInfo(raceID);
	}
	
	public RacerList getRaceResultCompetitors(RaceIdentifier raceID) throws RaceDataIOException
	{
		if (raceID != raceResult.getRaceId())
			throw new IllegalArgumentException(
					"Should only request competitor info for the edited race - invalid arg: "
							+ raceID);
		
		return super.getRaceResultCompetitors(raceID);
	}

	public RaceResultTableHolder getRaceResultTableHolder() {
		return raceResultTableHolder;
	}

	public BooleanHolder getResultsChangedHolder() {
		return resultsChangedHolder;
	}
	
	public RaceEntryResult getSelectedResult()
	{
		return getRaceResultTableHolder().getSelectedResult();
	}

	protected RaceResult getUpdatedRaceResult()
	{
		RaceResult updatedResult = getRaceResultTableHolder().getRaceResult();
		// Only the course arrangement is taken from the edited specification. A change of race
		// class kind is refused with UnsupportedOperationException before anything is applied.
		if (getRaceSpecificationModel().hasChanges())
		{
			// Apply the updates to the model
			RaceDescriptor updatedSpec = getRaceSpecificationModel().getRaceSpecification();
			
			// Class should not have changed
			if (!updatedSpec.getRaceClassClass().equals(updatedResult.getRaceClassClass()))
				throw new UnsupportedOperationException(
						"Change race class of result is not supported - re-Import the data for now");
			
			updatedResult.setCourseArrangement(updatedSpec.getCourseArrangement());
		}
		
		// If we changed the data, we need to recompute the standings
		if (mustRecomputeStandings)
		{
			updatedResult.recomputeRaceStatistics();
			updatedResult = getSessionManager().recomputeStandings(updatedResult);
		}
		
		return updatedResult;
	}
	
	public boolean hasReportsAvailable()
	{
		return hasReportsAvailable(raceResult.getRaceId());
	}
	
	public boolean hasUnsavedChanges()
	{
		// Edits to either the specification or the results count. Both flags are cleared only by
		// saveChanges.
		return getRaceSpecificationModel().hasChanges() ||
				getResultsChangedHolder().getValue();
	}

	protected void initializeWorkingSetDataModels()
	{
		resultsChangedHolder = new BooleanHolder(false);
		mustRecomputeStandings = false;
		raceSpecificationModel = new RaceSpecificationModel(
				RaceSpecificationModel.newRaceSpecification(raceResult));
		// raceResult IDs can't be edited
		raceSpecificationModel.setIdentificationEditable(false);
		// The table holder is given raceResult.copy(), and getUpdatedRaceResult reads from the
		// holder, so what is edited through the table is what gets saved.
		raceResultTableHolder = new RaceResultTableHolder(raceResult.copy());
	}
	
	public void regenerateRaceResultsReports() throws RaceDataIOException
	{
		boolean displayReports = false;
		List<FileType> reportTypes = new ArrayList<>();
		// Only formats that already have report files for this race are regenerated; with none,
		// nothing is generated. The reports are not displayed.
		for (int i = 0; i < REPORT_FORMATS.length; i++)
			if (getResultReportFiles(raceResult.getRaceId(), REPORT_FORMATS[i]).size() > 0)
				reportTypes.add(REPORT_FORMATS[i]);
		
		if (reportTypes.size() == 0)
			return;
		generateRaceResultsReports(raceResult.getRaceId(), reportTypes, displayReports);
	}
	
	public void removeRacerResult(RaceEntryResult aRacerResult)
	{
		getRaceResultTableHolder().removeRow(aRacerResult);
		getResultsChangedHolder().setValue(true);
		mustRecomputeStandings = true;
	}
	
	public void saveChanges() throws RaceDataIOException
	{
		// Both change flags are cleared only after the save returns. If it throws, they stay set
		// and closing the window prompts again.
		RaceResult updatedResults = getUpdatedRaceResult();
		getSessionManager().saveRaceResult(updatedResults);
		getRaceSpecificationModel().getHasChangesHolder().setValue(false);
		getResultsChangedHolder().setValue(false);
	}
	
	/**
	 * Ask the user if we can close the window, if any unapplied updates
	 * 
	 * @param aWindow the target application window
	 * @return whether to allow the window to be closed
	 */
	protected boolean shouldAllowCloseWindow(Window aWindow) {
		if (hasUnsavedChanges())
		{
			int answer = MessageDialog.confirmOrCancel(
					"Unsaved Changes",
					"You have made changes to the race results which have not yet been saved.  Save changes?",
					aWindow);
			// cancel
			if (answer == 2)
				return false;
			// yes
			if (answer == 0)
			{
				try {
					saveChanges();
				} catch (RaceDataIOException ex) {
					// A failed save keeps the window open so the unsaved changes remain.
					MessageDialog.displayError(
							"Save Failed",
							"Unable to save changes to racer data: " + ex.getMessage(),
							aWindow);
					return false;
				}
			}
		}
		return super.shouldAllowCloseWindow(aWindow);
	}

	public void updateRacerClass(RaceEntryResult aRacerResult,
			RaceClass<?> raceClass) {
		aRacerResult.setRaceClass(raceClass);
		getRaceResultTableHolder().refreshRow(aRacerResult);
		getResultsChangedHolder().setValue(true);
		mustRecomputeStandings = true;
}
	
	public void updateRacerName(RaceEntryResult aRacerResult, String lastName, String firstName)
	{
		// A name change marks the result as changed but does not force standings to be recomputed,
		// unlike the class and time updates.
		aRacerResult.setName(lastName, firstName);
		getRaceResultTableHolder().refreshRow(aRacerResult);
		getResultsChangedHolder().setValue(true);
	}

	/**
	 * Update race result value for the current run
	 * 
	 * @param aRacerResult the results to update
	 * @param resultValue the result (time) to apply
	 */
	public void updateRacerResult(RaceEntryResult aRacerResult, CompetitorResultValue<?> resultValue)
	{
		aRacerResult.setResultValue(resultValue);
		getRaceResultTableHolder().refreshRow(aRacerResult);
		raceResult.recomputeRaceStatistics();
		getResultsChangedHolder().setValue(true);
		mustRecomputeStandings = true;
	}
	
	/**
	 * Update race result value for first run of an ACES event 
	 * 
	 * @param aRacerResult the results to update
	 * @param runResultValue the result (time) to apply
	 */
	public void updateRacerResultFirstRun(RaceEntryResult aRacerResult, CompetitorResultValue<?> runResultValue) {
		((RaceEntryResult2Run) aRacerResult).updateFirstRun(runResultValue);
		getRaceResultTableHolder().refreshRow(aRacerResult);
		raceResult.recomputeRaceStatistics();
		getResultsChangedHolder().setValue(true);
		mustRecomputeStandings = true;
	}

	/**
	 * Update race result value for second run of an ACES event 
	 * 
	 * @param aRacerResult the results to update
	 * @param runResultValue the result (time) to apply
	 */
	public void updateRacerResultSecondRun(RaceEntryResult aRacerResult, CompetitorResultValue<?> runResultValue) {
		((RaceEntryResult2Run) aRacerResult).updateSecondRun(runResultValue);
		getRaceResultTableHolder().refreshRow(aRacerResult);
		raceResult.recomputeRaceStatistics();
		getResultsChangedHolder().setValue(true);
		mustRecomputeStandings = true;
	}
}
