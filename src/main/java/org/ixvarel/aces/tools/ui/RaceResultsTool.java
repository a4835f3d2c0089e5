package org.ixvarel.aces.tools.ui;

import com.valrono.javax.execution.EvaluableAction;
import com.valrono.javax.execution.OneArgumentBlock;
import com.valrono.javax.io.FileType;
import com.valrono.mv.ApplicationView;
import com.valrono.mv.BooleanHolder;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.RaceType;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.reports.RaceDataReportConstants;
import org.ixvarel.aces.racedata.reports.RaceDataReportServices;
import org.ixvarel.aces.tools.foundation.models.ToolID;
import org.ixvarel.aces.tools.foundation.models.ToolInfo;
import org.ixvarel.aces.tools.foundation.models.WorkingSetModelEvent;
import org.ixvarel.aces.tools.foundation.models.WorkingSetModelListener;

/**
 * This is the base class for all race results and scoring tools. It provides
 * support for managing a selectable race session working set.
 * <p>
 * The class maintains data models consisting primarily of the following:
 * 
 * @see #getRaceSeries()
 * @see #getRaceSeriesTableHolder()
 * @see #getSelectedRace()
 * @see #getSelectedRaceResult()
 * @see #getRaceStatusChangedHolder()
 * @see #getRaceSeries()
 */
public class RaceResultsTool extends RaceResultDataTool
{
	/**
	 * An unique identifier to identify a race results tool.
	 */
	public static final ToolID TOOL_ID = new ToolID(
			"RaceResultsTool");

	/**
	 * This constant is used in the absence of customized information for
	 * determining the name of the application.
	 * 
	 * @see #open()
	 */
	protected static String APPLICATION_TITLE = "USSA Masters Race Results";

	// ///////////////////////////
	// application types
	// ///////////////////////////

	protected static final FileType[] REPORT_FORMATS =
	{ RaceDataReportConstants.FILE_TYPE_TEXT,
			RaceDataReportConstants.FILE_TYPE_HTML,
			RaceDataReportConstants.FILE_TYPE_PDF };

	/**
	 * These values are used in the absence of customized information for
	 * determining the report generation options used in the application.
	 */
	protected static boolean generateHTMLReportsDefault = true;

	/**
	 * Like the HTML default, these may be replaced by installTool from the installation settings.
	 * initializeModels copies the current values into per-tool holders, so a later change affects
	 * only tools created afterwards.
	 */
	protected static boolean generateTextReportsDefault = false;

	protected static boolean generatePdfReportsDefault = false;

	protected static boolean viewGeneratedReportsDefault = true;

	/**
	 * The class of this tool, used to construct new tool instances.
	 */
	private static final Class<RaceResultsTool> THIS_CLASS = RaceResultsTool.class;
	
	/**
	 * Static members are not overridden, so a subclass that should open its own class declares its
	 * own TOOL_ID, construction action, open and findOrOpen, as RaceScoringTool does.
	 */
	private static final EvaluableAction TOOL_CONSTRUCTION_ACTION = constructToolConstructionAction(THIS_CLASS);

	// ///////////////////////////
	// data model objects
	// ///////////////////////////

	/**
	 * The races in the race series.
	 * 
	 * @see #getRaceSeries()
	 */
	protected RaceSeries raceCalendar;

	/**
	 * Rebuilt by initializeWorkingSetDataModels together with raceCalendar, so it always wraps the
	 * series obtained at that time.
	 */
	protected RaceSeriesTableHolder raceSeriesTableHolder;

	protected BooleanHolder generateHTMLReportsHolder;

	protected BooleanHolder generateTextReportsHolder;

	protected BooleanHolder generatePdfReportsHolder;

	/**
	 * Holds the per-tool choice for whether generated reports are opened, seeded from
	 * viewGeneratedReportsDefault.
	 */
	protected BooleanHolder viewGeneratedReportsHolder;

	/**
	 * This item is used to alert listeners (via a state change event) whenever
	 * the status for any of the races that comprise the session working set
	 * have been changed.
	 */
	protected BooleanHolder raceStatusChangedHolder;

	// ///////////////////////////
	// event handling objects
	// ///////////////////////////

	protected WorkingSetModelListener raceResultModelListener;

	// ///////////////////////////
	// constructors
	// ///////////////////////////

	/**
	 * Locate the open tool window and bring it to the front, or open a new one
	 * if there is none.
	 * 
	 * @return
	 */
	public static ApplicationView findOrOpen()
	{
		ApplicationView aWindow = findWindow(TOOL_ID);
		if (aWindow != null)
		{
			// The main window is cast to Frame, so this requires the tool window class to produce
			// a Frame.
			Frame frameWindow = (Frame) aWindow.getMainWindow();

			// A minimized window is restored rather than raised. Focus is requested in both cases.
			if (frameWindow.getState() == Frame.ICONIFIED)
				frameWindow.setState(Frame.NORMAL);
			else
				frameWindow.toFront();

			frameWindow.requestFocus();
		}
		else
		{
			aWindow = open();
		}

		return aWindow;
	}

	/**
	 * Perform any initialization work that is required prior to making tools
	 * available for activation.
	 * <p>
	 * For this class, it obtains the preference setting for the report
	 * generation options.
	 * <p>
	 * 
	 * @param toolInfo
	 */
	public static void installTool(ToolInfo toolInfo)
	{
		// obtain default values for configured settings
		String displayName = toolInfo.getDisplayName();
		// A null display name keeps the built-in title. Constructors read APPLICATION_TITLE when
		// they run, so this applies only to tools created after installation.
		if (displayName != null)
			APPLICATION_TITLE = displayName;

		// Each lookup passes the current default as the fallback, so a missing key leaves the
		// built-in value unchanged.
		generateHTMLReportsDefault = toolInfo.getToolInstallationConfigSettings()
				.getBooleanValue("generateHTMLReports",
						generateHTMLReportsDefault);

		generateTextReportsDefault = toolInfo.getToolInstallationConfigSettings()
				.getBooleanValue("generateTextReports",
						generateTextReportsDefault);

		generatePdfReportsDefault = toolInfo.getToolInstallationConfigSettings()
				.getBooleanValue("generatePdfReports",
						generatePdfReportsDefault);

		viewGeneratedReportsDefault = toolInfo.getToolInstallationConfigSettings()
				.getBooleanValue("viewGeneratedReports",
						viewGeneratedReportsDefault);
	}

	/**
	 * Create and open a main viewer window for the race series.
	 * 
	 */
	public static ApplicationView open()
	{
		return openToolWindow(TOOL_ID, TOOL_CONSTRUCTION_ACTION);
	}

	/**
	 * Create a new tool for viewing race results.
	 * 
	 * @throws RaceDataIOException
	 */
	public RaceResultsTool() throws RaceDataIOException
	{
		// Uses this class's TOOL_ID and APPLICATION_TITLE. Subclasses pass their own through the
		// protected constructor.
		this(TOOL_ID, APPLICATION_TITLE);
	}

	// ///////////////////////////
	// initialization
	// ///////////////////////////

	/**
	 * Create a new tool for viewing race results.
	 * 
	 * @param toolID
	 * @param toolName
	 * @throws RaceDataIOException
	 */
	protected RaceResultsTool(ToolID toolID, String toolName)
			throws RaceDataIOException
	{
		super(toolID, toolName);

		// Runs only after the superclass constructor returns, so raceCalendar, the table holder
		// and the status holder are all still null during it.
		initializeWorkingSetDataModels();
	}

	// ///////////////////////////
	// object behaviors
	// ///////////////////////////

	/**
	 * Add a new race to the race series.
	 * 
	 * @param newRace
	 * @throws RaceDataIOException
	 */
	public void addRace(RaceIdentifier newRace) throws RaceDataIOException
	{
		// indexOf is evaluated after the session manager has added the race, so the table row goes
		// in at the race's position as that call left the series.
		getSessionManager().addRace(newRace);
		getRaceSeriesTableHolder().addRace(newRace,
				getRaceSeries().indexOf(newRace));
	}

	/**
	 * The base results tool offers no scoring. RaceScoringTool overrides this and
	 * allowsSeasonScoring.
	 */
	public boolean allowsScoringTools()
	{
		return false;
	}

	public boolean allowsSeasonScoring()
	{
		return false;
	}

	protected WorkingSetModelListener constructRaceResultModelListener()
	{
		return new WorkingSetModelListener()
		{
			// Only RaceResult models whose file lies directly in the race data directory count.
			// File.equals compares pathnames, so a differently spelled path to the same directory
			// does not match.
			protected boolean isRaceResultEvent(WorkingSetModelEvent event)
			{
				return (event.getFile().getParentFile().equals(getSessionManager()
						.getRaceDataDirectory())
						&& (event.getModel() instanceof RaceResult) );
			}

			@Override
			public void modelAdded(WorkingSetModelEvent event)
			{
				if (isRaceResultEvent(event))
				{
					// Only additions trigger report generation. Changes and removals below only
					// refresh the row and the status signal.
					RaceResultsTool.this.raceResultAdded((RaceResult) event.getModel());
				}
				// will not handle the case of a race id data model being added.
			}

			@Override
			public void modelChanged(WorkingSetModelEvent event)
			{
				if (isRaceResultEvent(event))
				{
					RaceResultsTool.this
							.raceDataChanged(((RaceResult) event.getModel())
									.getRaceId());
				}
				// otherwise will not handle the case of a race id data model being
				// changed.
			}

			@Override
			public void modelRemoved(WorkingSetModelEvent event)
			{
				if (isRaceResultEvent(event))
				{
					RaceResultsTool.this
							.raceDataChanged(((RaceResult) event.getModel())
									.getRaceId());
				}
				// otherwise will not handle the case of a race id data model being
				// removed.
			}
		};
	}

	/**
	 * Provide the name of the window class that serves as the main window view
	 * for this tool.
	 * <p>
	 * This implementation returns a specific class name for this class.
	 * 
	 * @return the name of the default window class name to use for constructing a
	 *         main application window for this class of tool
	 */
	@Override
	protected String defaultWindowClassName()
	{
		// Named by string, so renaming or moving the window class requires updating this value.
		return "org.ixvarel.aces.tools.ui.swing.RaceResultsToolWindow";
	}

	/**
	 * Delete the specified race from the series.
	 * 
	 * @param raceID
	 * @throws RaceDataIOException
	 */
	public void deleteRace(RaceIdentifier raceID) throws RaceDataIOException
	{
		// updateRace depends on this removal completing before the replacement race is added.
		getRaceSeriesTableHolder().remove(raceID);
		getSessionManager().removeRace(raceID);
	}

	/**
	 * Delete the race results data file and the reports for this race.
	 * 
	 * @param raceID
	 */
	public void deleteRaceData(RaceIdentifier raceID)
	{
		// Reports are deleted while the race result still exists, because getResultReportFiles
		// returns nothing for a race without a result. Deleting the result first would leave the
		// report files in place. The row is refreshed last so that both info columns show the
		// empty state.
		deleteRaceReports(raceID);
		deleteRaceReportsFiles(raceID);
		getSessionManager().deleteRaceResult(raceID);
		getRaceSeriesTableHolder().updateRaceInfo(raceID);
	}

	/**
	 * Delete the reports for this race.
	 * 
	 * @param raceID
	 */
	public void deleteRaceReports(RaceIdentifier raceID)
	{
		deleteRaceReportsFiles(raceID);
		getRaceSeriesTableHolder().updateRaceInfo(raceID);
	}

	/**
	 * Delete any of the report files for this race, without updating the race
	 * series table.
	 * 
	 * @param raceID
	 */
	protected void deleteRaceReportsFiles(RaceIdentifier raceID)
	{
		int nDeleted = 0;

		// All three formats are swept, whichever generation options are set, so reports in formats
		// that were later turned off are also removed.
		for (int i = 0; i < REPORT_FORMATS.length; i++)
		{
			for (File reportFile : getResultReportFiles(raceID,
					REPORT_FORMATS[i]))
			{
				reportFile.delete();

				nDeleted++;
			}
		}
	}

	/**
	 * Generate reports for this race if option for auto-generation of reports is
	 * enabled.
	 * 
	 * @param raceID
	 * @throws RaceDataIOException
	 */
	public void generateRaceResultsReports(RaceIdentifier raceID)
			throws RaceDataIOException
	{
		generateRaceResultsReportsGuts(raceID);

		// Refreshes the Reports column and signals status listeners once generation has finished.
		raceDataChanged(raceID);
	}

	/**
	 * Generate reports for this race if option for auto-generation of reports is
	 * enabled.
	 * 
	 * @param raceID
	 * @throws RaceDataIOException
	 */
	protected void generateRaceResultsReportsGuts(RaceIdentifier raceID)
			throws RaceDataIOException
	{
		// Reports generated on this path are never opened afterwards.
		boolean displayReports = false;
		List<FileType> reportTypes = new ArrayList<FileType>();

		// Formats are requested in the order HTML, text, PDF.
		if (getGenerateHTMLReportsHolder().getValue())
			reportTypes.add(RaceDataReportConstants.FILE_TYPE_HTML);
		if (getGenerateTextReportsHolder().getValue())
			reportTypes.add(RaceDataReportConstants.FILE_TYPE_TEXT);
		if (getGeneratePdfReportsHolder().getValue())
			reportTypes.add(RaceDataReportConstants.FILE_TYPE_PDF);

		// With every format option off, nothing is generated and no exception is raised.
		if (reportTypes.size() == 0)
			return;


		generateRaceResultsReports(raceID, reportTypes, displayReports);
	}

	/**
	 * Get a race series containing candidate races for a merge operation.
	 * 
	 * @param selectedRace
	 * @return
	 * @see #getCandidateRacesToSplit(RaceIdentifier)
	 */
	public RaceSeries getCandidateRacesToMerge(RaceIdentifier selectedRace)
	{
		return getCandidateRacesToSplitOrMerge(selectedRace, false);
	}

	/**
	 * Get a race series containing candidate races for a split operation.
	 * 
	 * @param selectedRace
	 * @return
	 * @see #getCandidateRacesToMerge(RaceIdentifier)
	 */
	public RaceSeries getCandidateRacesToSplit(RaceIdentifier selectedRace)
	{
		// Splitting also requires the same location as the selected race. Merging only requires
		// the same type.
		return getCandidateRacesToSplitOrMerge(selectedRace, true);
	}

	/**
	 * Get a race series containing candidate races for a split or merge
	 * operation.
	 * 
	 * @param selectedRace
	 * @param matchLocation
	 * @return
	 * @see #getCandidateRacesToMerge(RaceIdentifier)
	 * @see #getCandidateRacesToSplit(RaceIdentifier)
	 */
	protected RaceSeries getCandidateRacesToSplitOrMerge(
			RaceIdentifier selectedRace, boolean matchLocation)
	{
		// identify races to consider for splitting or merging
		// look for races that share the following:
		// - type
		// - location (only if matchLocation is set)
		// these must be races that have already been scored.

		RaceType raceType = selectedRace.getType();
		// The candidates go into a new series, and the tool's own series is left unchanged.
		RaceSeries candidateRaces = RaceSeries.createEmptySeries(getRaceSeries());

		for (RaceIdentifier raceID : getRaceSeries().getRaces())
		{
			if (raceID.equals(selectedRace))
				continue;

			if (raceID.getType() != raceType)
				continue;

			if (matchLocation && raceID.getLocation() != selectedRace.getLocation())
				continue;

			// Races with no result yet are skipped, so only scored races can be candidates.
			RaceResult aRaceResult = getRaceResult(raceID);
			if (aRaceResult == null)
				continue;

			candidateRaces.add(raceID);
		}

		return candidateRaces;
	}

	public BooleanHolder getGenerateHTMLReportsHolder()
	{
		return generateHTMLReportsHolder;
	}

	public BooleanHolder getGeneratePdfReportsHolder()
	{
		return generatePdfReportsHolder;
	}

	public BooleanHolder getGenerateTextReportsHolder()
	{
		return generateTextReportsHolder;
	}

	/**
	 * Get the number of races in the series.
	 * 
	 * @return
	 */
	public int getNumberOfRaces()
	{
		return raceCalendar.size();
	}

	public File getRaceDataDirectory()
	{
		return getSessionManager().getRaceDataDirectory();
	}

	/**
	 * Get the data model item that is toggled whenever the race status for any
	 * race in the series has changed.
	 * 
	 * @return
	 */
	public BooleanHolder getRaceStatusChangedHolder()
	{
		return raceStatusChangedHolder;
	}

	/**
	 * Override the default lookup to return
	 * a null if the supplied raceID is null.
	 */
	@Override
	public RaceResult getRaceResult(RaceIdentifier raceID)
	{
		// The null guard lets getSelectedRaceResult be called when nothing is selected.
		// getRaceResultCompetitorInfo and getRaceResultCompetitors below follow the same rule.
		if (raceID == null)
			return null;
		
		return super.getRaceResult(raceID);
	}

	/**
	 * Override the default lookup to return
	 * a null if the supplied raceID is null.
	 */
	@Override
	public RacerList getRaceResultCompetitorInfo(RaceIdentifier raceID) throws RaceDataIOException
	{
		if (raceID == null)
			return null;

		return super.getRaceResultCompetitorInfo(raceID);
	}
	
	/**
	 * Override the default lookup to return
	 * a null if the supplied raceID is null.
	 */
	@Override
	public RacerList getRaceResultCompetitors(RaceIdentifier raceID) throws RaceDataIOException
	{
		if (raceID == null)
			return null;

		return super.getRaceResultCompetitors(raceID);
	}

	/**
	 * Find the race in the race series that equals the specified race result.
	 * 
	 * @param aRaceResult
	 * @return
	 */
	protected RaceIdentifier getRace(RaceResult aRaceResult)
	{
		for (RaceIdentifier aRace : raceCalendar.getRaces())
		{
			if (aRace.equals(aRaceResult))
				return aRace;
		}

		return null;
	}

	/**
	 * Get the races held by this tool.
	 * 
	 * @return
	 */
	public RaceSeries getRaceSeries()
	{
		return raceCalendar;
	}

	/**
	 * @return
	 */
	public String getRaceSeriesName()
	{
		return raceCalendar.getName();
	}

	public RaceSeriesTableHolder getRaceSeriesTableHolder()
	{
		return raceSeriesTableHolder;
	}

	@Override
	protected List<File> getResultReportFiles(RaceIdentifier raceID,
			FileType reportFileType)
	{
		// No result means no report files are reported, even if some exist on disk. The
		// has*ReportsAvailable checks and viewReports inherit this behavior.
		if (getRaceResult(raceID) == null)
			return Collections.emptyList();
		
		return super.getResultReportFiles(raceID, reportFileType);
	}
	
	/**
	 * The selected race is accessed via the selection index held by the table
	 * model assembled as the race series model holder.
	 * 
	 * @return
	 * @see #getRaceSeriesTableHolder()
	 * @see #getSelectedRaceResult()
	 */
	public RaceIdentifier getSelectedRace()
	{
		return getRaceSeriesTableHolder().getSelectedRace();
	}

	/**
	 * Get the race results data for the currently selected race from the series,
	 * or null if no race is selected.
	 * 
	 * @return
	 * @see #getSelectedRace()
	 */
	public RaceResult getSelectedRaceResult()
	{
		// getSelectedRace may return null when no row is selected, which yields null here through
		// the guarded getRaceResult.
		return getRaceResult(getSelectedRace());
	}

	public BooleanHolder getViewGeneratedReportsHolder()
	{
		return viewGeneratedReportsHolder;
	}

	public boolean hasResultsAvailable(RaceIdentifier aRace)
	{
		return (getRaceResult(aRace) != null);
	}

	/**
	 * Determine if reports are available for this race.
	 * 
	 * @param aRace
	 * @return
	 * @see #hasHTMLReportsAvailable(RaceIdentifier)
	 * @see #hasPdfReportsAvailable(RaceIdentifier)
	 * @see #hasTextReportsAvailable(RaceIdentifier)
	 */
	public boolean hasHTMLReportsAvailable(RaceIdentifier aRace)
	{
		return (getResultReportFiles(aRace, RaceDataReportConstants.FILE_TYPE_HTML)
				.size() > 0);
	}

	/**
	 * Determine if reports are available for this race.
	 * 
	 * @param aRace
	 * @return
	 * @see #hasHTMLReportsAvailable(RaceIdentifier)
	 * @see #hasTextReportsAvailable(RaceIdentifier)
	 */
	public boolean hasPdfReportsAvailable(RaceIdentifier aRace)
	{
		return (getResultReportFiles(aRace, RaceDataReportConstants.FILE_TYPE_PDF)
				.size() > 0);
	}

	/**
	 * Determine if reports are available for this race.
	 * 
	 * @param aRace
	 * @return
	 * @see #hasHTMLReportsAvailable(RaceIdentifier)
	 * @see #hasPdfReportsAvailable(RaceIdentifier)
	 */
	public boolean hasTextReportsAvailable(RaceIdentifier aRace)
	{
		return (getResultReportFiles(aRace, RaceDataReportConstants.FILE_TYPE_TEXT)
				.size() > 0);
	}

	/**
	 * Initialize all data models for the controller, including the holders for
	 * the report generation options.
	 */
	@Override
	protected void initializeModels()
	{
		// The holders take the static defaults as they stand at this call.
		super.initializeModels();

		// configuration options
		generateHTMLReportsHolder = new BooleanHolder(
				generateHTMLReportsDefault);
		generateTextReportsHolder = new BooleanHolder(
				generateTextReportsDefault);
		generatePdfReportsHolder = new BooleanHolder(generatePdfReportsDefault);
		viewGeneratedReportsHolder = new BooleanHolder(
				viewGeneratedReportsDefault);
	}

	/**
	 * Initialize the race series table data model holder.
	 * <p>
	 * The info columns show whether results have been completed and whether
	 * reports are available for each race; action blocks compute these values.
	 * 
	 * @see #getRaceSeriesTableHolder()
	 */
	protected void initRaceSeriesTableHolder()
	{
		// Labels and actions are parallel: action i fills info column i. The first action shows
		// "completed" once results exist, and the second shows "available" when reports exist.
		raceSeriesTableHolder = new RaceSeriesTableHolder(raceCalendar,
				new String[] { RaceSeriesTableHolder.COLUMN_LABEL_COMPLETION_STATUS,
						"Reports"}, 
				new EvaluableAction[] {
						new OneArgumentBlock(this, "ComposeRaceStatusEntry")
						{
							protected Object evaluateExpression(Object aValue)
							{
								RaceIdentifier aRace = (RaceIdentifier) aValue;
								return (getRaceResult(aRace) != null ? "completed" : "");
							}
						},
						new OneArgumentBlock(this, "ComposeReportsStatusEntry")
						{
							protected Object evaluateExpression(Object aValue)
							{
								RaceIdentifier aRace = (RaceIdentifier) aValue;
								return (hasReportsAvailable(aRace) ? "available" : "");
							}
						} });

	}

	/**
	 * Create the data models for the working set configuration. This is broken
	 * out from the configuration data models since it can and will be reset when
	 * the working set is changed.
	 * 
	 * @throws RaceDataIOException
	 */
	protected void initializeWorkingSetDataModels() throws RaceDataIOException
	{
		// obtain race series for working set from the session manager

		raceCalendar = getSessionManager().getRaceCalendar();
		// A fresh holder replaces any previous one, so views must fetch getRaceStatusChangedHolder
		// again after a reset. The table holder is built next because it reads raceCalendar.
		raceStatusChangedHolder = new BooleanHolder();

		initRaceSeriesTableHolder();
	}

	/**
	 * Indicate that race status data has changed.
	 */
	protected void notifyRaceStatusChanged()
	{
		// Toggling guarantees a state change on every call, so listeners should react to the
		// change, not to the true or false value.
		getRaceStatusChangedHolder().toggleValue();
	}

	/**
	 * Show the working set directory as a directory on the desktop.
	 * 
	 * @throws IOException
	 */
	public void showWorkingSetDirectory() throws IOException
	{
		showDirectory(getSessionManager().getWorkingSetDirectory());
	}

	/**
	 * Open the corrections log of the race data directory.
	 * 
	 * @throws IOException
	 */
	public void openCorrectionsLog() throws IOException
	{
		openCorrectionsLog(getRaceDataDirectory());
	}

	// ///////////////////////////
	// event processing behaviors
	// ///////////////////////////

	/**
	 * Process any pertinent changes in race data that need to be reflected in
	 * the race series and view list model for the selected race.
	 * 
	 * @param raceID
	 */
	protected void raceDataChanged(RaceIdentifier raceID)
	{
		// The row is updated before listeners are notified, so they see the new column values.
		getRaceSeriesTableHolder().updateRaceInfo(raceID);

		notifyRaceStatusChanged();
	}

	/**
	 * Handler for when a new race result is added.
	 * <p>
	 * If a corresponding entry in the RaceSeries does not exist, the race
	 * status is not updated.
	 * 
	 * @param aRaceResult
	 */
	public void raceResultAdded(RaceResult aRaceResult)
	{
		RaceIdentifier raceID = aRaceResult.getRaceId();

		// (1) Generate the race reports.
		try
		{
			// A report-generation failure is ignored here, so the status update below still
			// happens.
			generateRaceResultsReportsGuts(raceID);
		}
		catch (RaceDataIOException e)
		{
			// ignore it
		}

		// process the data if the entry exists in the series
		int selectedIndex = raceCalendar.indexOf(raceID);
		// A result for a race that is not in the series still gets reports but does not update any
		// row.
		if (selectedIndex == -1)
			return;

		raceDataChanged(raceID);
	}

	/**
	 * Register this as a model listener for the working set.
	 * <p>
	 * The listener is only registered if it does not exist yet, so that it is
	 * not registered multiple times.
	 */
	protected void registerWorkingSetEventHandlers()
	{
		// The null check stops repeated window openings from registering the same listener twice.
		if (raceResultModelListener == null)
		{
			raceResultModelListener = constructRaceResultModelListener();

			getSessionManager().addModelListener(raceResultModelListener);
		}
	}

	/**
	 * Unregister the working set model listener.
	 */
	protected void removeWorkingSetEventHandlers()
	{
		if (raceResultModelListener != null)
		{
			getSessionManager().removeModelListener(raceResultModelListener);
			// Clearing the field lets the next window opening register a new listener.
			raceResultModelListener = null;
		}
	}

	/**
	 * Save the race result in the working set.
	 * 
	 * @param aRaceResult
	 * @throws RaceDataIOException
	 */
	public void saveRaceResult(RaceResult aRaceResult)
			throws RaceDataIOException
	{
		// ask the working set manager to save the race result

		getSessionManager().saveRaceResult(aRaceResult);
	}

	/**
	 * Update a race from the series with a revised value for the RaceIdentifier.
	 * 
	 * @param raceID
	 * @param newRaceID
	 * @throws RaceDataIOException
	 */
	public void updateRace(RaceIdentifier raceID, RaceIdentifier newRaceID)
			throws RaceDataIOException
	{
		// Implemented as a delete and then an add. If the add throws, the old race has already
		// been removed from the series.
		deleteRace(raceID);
		addRace(newRaceID);
	}

	/**
	 * Open the HTML reports for the specified race.
	 * 
	 * @param aRace
	 */
	public void viewHTMLReports(RaceIdentifier aRace)
	{
		viewReports(aRace, RaceDataReportConstants.FILE_TYPE_HTML);
	}

	/**
	 * Open a report with an application that is able to process the content of
	 * the report file.
	 * 
	 * @param reportFile
	 */
	public void viewReport(File reportFile)
	{
		RaceDataReportServices.openReport(reportFile);
	}

	/**
	 * Open the specified type of report with an application that is able to
	 * process the content of the report file.
	 * 
	 * @param aRace
	 * @param reportFileType
	 */
	public void viewReports(RaceIdentifier aRace, FileType reportFileType)
	{
		List<File> reportFiles = getResultReportFiles(aRace, reportFileType);

		// An empty list opens nothing. Each file is opened separately.
		for (File reportFile : reportFiles)
			viewReport(reportFile);
	}

	/**
	 * Open the PDF reports for the specified race.
	 * 
	 * @param aRace
	 */
	public void viewPdfReports(RaceIdentifier aRace)
	{
		viewReports(aRace, RaceDataReportConstants.FILE_TYPE_PDF);
	}

	public void viewTextReports(RaceIdentifier aRace)
	{
		viewReports(aRace, RaceDataReportConstants.FILE_TYPE_TEXT);
	}

	/**
	 * Invoked when a window has been closed.
	 */
	@Override
	protected void windowClosed(Window aWindow)
	{
		// The listener's lifetime follows the window: it is registered on open and removed on
		// close.
		removeWorkingSetEventHandlers();

		super.windowClosed(aWindow);
	}

	/**
	 * Register the working set event handlers.
	 * <p>
	 * This is invoked when a window has been opened.
	 */
	@Override
	protected void windowOpened(Window aWindow)
	{
		registerWorkingSetEventHandlers();

		super.windowOpened(aWindow);
	}

	/**
	 * Launch this tool.
	 * 
	 * @param args
	 * @see #processCommandLineArgs(String[])
	 */
	public static void main(String[] args)
	{
		processCommandLineArgs(args);

		// The session is initiated before open, because constructing the tool reads the race
		// calendar from the session manager.
		initiateSession();
		
		open();
	}
}
