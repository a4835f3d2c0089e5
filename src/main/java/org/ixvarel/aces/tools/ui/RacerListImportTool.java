/*
 * Opens a window for loading racers from timing-system data and comparing them with the session's
 * registered racer list. A TimingDataImportModel holds the import settings and performs the
 * import. validateImportRequest checks those settings. importRacerListDataAndReconcile runs the
 * import, reconciles the competitors against the registered racers and opens a viewer on any that
 * are not registered.
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.javax.execution.EvaluableAction;
import com.valrono.javax.util.StatusValue;
import com.valrono.mv.ApplicationView;

import java.awt.Frame;

import org.ixvarel.aces.racedata.interchange.TimingSystemDataImporter;
import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.tools.foundation.models.ToolID;
import org.ixvarel.aces.tools.foundation.processors.ValidationResult;

public class RacerListImportTool extends RaceDataTool {

	public static final ToolID TOOL_ID = new ToolID("RacerListImportTool");

	protected static final String APPLICATION_TITLE = "Load Racers";

	private static final Class<RacerListImportTool> THIS_CLASS = RacerListImportTool.class;

	private static final EvaluableAction TOOL_CONSTRUCTION_ACTION = constructToolConstructionAction(RacerListImportTool.THIS_CLASS);

	/**
	 * Restores an iconified frame or brings an existing window to the front; a new one is opened
	 * only when no window with this tool id exists.
	 */
	public static ApplicationView findOrOpen() {
		ApplicationView aWindow = findWindow(TOOL_ID);
		if (aWindow != null) {
			Frame frameWindow = (Frame) aWindow.getMainWindow();
			if (frameWindow.getState() == Frame.ICONIFIED) {
				frameWindow.setState(Frame.NORMAL);
			} else {
				frameWindow.toFront();
			}
			frameWindow.requestFocus();
		} else {
			aWindow = open();
		}
		return aWindow;
	}

	public static ApplicationView open() {
		return (ApplicationView) new RacerListImportTool().openWindow();
	}

	protected TimingDataImportModel timingDataImportModel;

	public RacerListImportTool() {
		super(TOOL_ID, APPLICATION_TITLE);
	}

	public TimingDataImportModel getTimingDataImportModel() {
		return timingDataImportModel;
	}

	public RacerList importRacerListData(boolean processNonStarters) throws RaceDataIOException {
		// The competitor list is returned as loaded, with no reconciliation against the registered
		// racers.
		TimingSystemDataImporter loader = getTimingDataImportModel().importRacerList(processNonStarters);

		RacerList competitorList = loader.getCompetitorList();
		return competitorList;
	}

	public StatusValue importRacerListDataAndReconcile(boolean processNonStarters) throws RaceDataIOException {
		TimingSystemDataImporter loader = getTimingDataImportModel().importRacerList(processNonStarters);

		RacerList competitorList = loader.getCompetitorList();
		// Status 1 covers both a missing and an empty competitor list. Status 2 means
		// reconciliation found nobody unregistered. Only otherwise is the viewer opened and
		// success returned.
		if ((competitorList == null) || (competitorList.size() == 0)) {
			return new StatusValue(1, "No racer data found.");
		}

		RaceCompetitorsReconcilationResult reconciliationResult = RaceCompetitorsReconcilationResult .reconcileCompetitors(competitorList, getSessionManager().getRacerList());
		if (!reconciliationResult.hasUnreconciledRacers()) {
			return new StatusValue(2, "All racers are already registered in the race series racer list.");
		}

		RaceCompetitorsReconciliationViewer.openOn(loader.getRaceSpecification().getRaceId(), reconciliationResult);

		return StatusValue.SUCCESS_RESULT;
	}

	@Override
	protected void initializeModels() {
		super.initializeModels();
		// The import model takes the age-class class of the session racer list.
		timingDataImportModel = new TimingDataImportModel(getSessionManager().getRacerList().getAgeClassClass());
	}

	public ValidationResult validateImportRequest() {
		ValidationResult validationResult = new ValidationResult();

		timingDataImportModel.validateSpecifications(validationResult);

		// A failing result is returned with its collected messages; otherwise the shared success
		// result is returned instead of the local one.
		if (validationResult.failed()) {
			return validationResult;
		}

		return ValidationResult.SUCCESS_RESULT;
	}
}
