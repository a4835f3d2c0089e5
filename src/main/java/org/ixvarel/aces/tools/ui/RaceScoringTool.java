package org.ixvarel.aces.tools.ui;

import com.valrono.javax.execution.EvaluableAction;
import com.valrono.mv.ApplicationView;

import java.awt.Frame;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.tools.foundation.models.ToolID;
import org.ixvarel.aces.tools.foundation.models.ToolInfo;
import org.ixvarel.aces.tools.foundation.models.WorkingSetChangeEvent;

/**
 * A race results tool that allows scoring tools and supports switching the
 * session working set.
 * 
 * @see #getRaceSeries()
 * @see #getRaceSeriesTableHolder()
 * @see #getSelectedRace()
 * @see #getSelectedRaceResult()
 * @see #getRaceStatusChangedHolder()
 */
public class RaceScoringTool extends RaceResultsTool
{
	/**
	 * An unique identifier to identify a race scoring tool.
	 */
	public static final ToolID TOOL_ID = new ToolID(
			"RaceScoringTool");

	/**
	 * This constant is used in the absence of customized information for
	 * determining the name of the application.
	 * 
	 * @see #open()
	 */
	protected static String APPLICATION_TITLE = "USSA Masters Race Scoring";

	// ///////////////////////////
	// constructors
	// ///////////////////////////

	/**
	 * The class of this tool, used to construct new tool instances.
	 */
	private static final Class<RaceScoringTool> THIS_CLASS = RaceScoringTool.class;
	
	/**
	 * A separate action is needed here so that open constructs a RaceScoringTool rather than a
	 * RaceResultsTool.
	 */
	private static final EvaluableAction TOOL_CONSTRUCTION_ACTION = constructToolConstructionAction(THIS_CLASS);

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
			Frame frameWindow = (Frame) aWindow.getMainWindow();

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
	 * For this class, it obtains the configured display name for the
	 * application.
	 * <p>
	 * 
	 * @param toolInfo
	 */
	public static void installTool(ToolInfo toolInfo)
	{
		// obtain default values for configured settings
		String displayName = toolInfo.getDisplayName();
		// Only the title is configured here. The report-generation defaults used by the inherited
		// initializeModels remain the ones read by RaceResultsTool.installTool.
		if (displayName != null)
			APPLICATION_TITLE = displayName;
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
	 * Create a new tool for scoring races.
	 * 
	 * @throws RaceDataIOException
	 */
	public RaceScoringTool() throws RaceDataIOException
	{
		// Passes this class's own TOOL_ID and APPLICATION_TITLE, which hide the fields of the same
		// names in RaceResultsTool.
		super(TOOL_ID, APPLICATION_TITLE);
	}

	// ///////////////////////////
	// object behaviors
	// ///////////////////////////

	@Override
	public boolean allowsScoringTools()
	{
		return true;
	}

	@Override
	public boolean allowsSeasonScoring()
	{
		// Season scoring is available only when the session manager allows it.
		return getSessionManager().allowsSeasonScoring();
	}

	@Override
	public void loadingWorkingSet(WorkingSetChangeEvent event)
	{
		// clear the table while the new working set is being loaded
		getRaceSeriesTableHolder().clear();
	}

	@Override
	public boolean supportsWorkingSetSwitching()
	{
		return true;
	}

	@Override
	public void workingSetLoaded(WorkingSetChangeEvent event)
	{
		// raceCalendar is replaced before the table and the superclass handler run, so both see
		// the new series. The status holder is kept, so existing listeners stay attached.
		raceCalendar = getSessionManager().getRaceCalendar();
		getRaceSeriesTableHolder().setData(raceCalendar);

		// the superclass operation provides additional working set loaded
		// processing
		super.workingSetLoaded(event);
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

		initiateSession();
		
		open();
	}
}
