/*
 * Base application model for race data tool windows, plus static helpers used at session startup
 * to start the session, construct and open tools, and find open tool windows by ToolID.
 * Construction and open failures are routed to a fatal-error report that shows a dialog and shuts
 * the session down unless debugging is enabled. Each instance takes the current session manager
 * and tool services at construction. Tools that return true from supportsWorkingSetSwitching get a
 * change holder, register as working-set listeners when their window opens and unregister when it
 * closes. A helper creates and opens a corrections log file in a given directory.
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.javax.devx.DebugSupport;
import com.valrono.javax.execution.ConstructorAction;
import com.valrono.javax.execution.EvaluableAction;
import com.valrono.javax.execution.OperatingSystemHelper;
import com.valrono.javax.execution.SessionManager;
import com.valrono.javax.io.FileSystemServices;
import com.valrono.javax.io.FileType;
import com.valrono.javax.swing.MessageDialog;
import com.valrono.javax.util.PropagatedException;
import com.valrono.mv.ApplicationView;
import com.valrono.mv.BooleanHolder;
import com.valrono.mv.FrameWindowApplicationModel;
import com.valrono.mv.UISessionManager;

import java.awt.Window;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.models.RaceDate;
import org.ixvarel.aces.tools.foundation.models.RaceScoringSessionManager;
import org.ixvarel.aces.tools.foundation.models.ToolID;
import org.ixvarel.aces.tools.foundation.models.ToolInfo;
import org.ixvarel.aces.tools.foundation.models.ToolServices;
import org.ixvarel.aces.tools.foundation.models.WorkingSetChangeEvent;
import org.ixvarel.aces.tools.foundation.models.WorkingSetChangeListener;
import org.ixvarel.aces.tools.foundation.models.WorkingSetTool;

public class RaceDataTool extends FrameWindowApplicationModel
				implements WorkingSetTool, WorkingSetChangeListener {
	protected static String DEFAULT_APPLICATION_TITLE = "Race Data Tool";
	private static final Class<RaceDataTool> THIS_CLASS = RaceDataTool.class;


	/**
	 * Each view is asked to close in turn, stopping at the first refusal. The views are then
	 * counted again, so true means none of this tool's windows remain open.
	 */
	public static boolean closeAllViews(ToolID toolID) {
		for (ApplicationView aView : getAllViews(toolID)) {
			if (!aView.requestCloseWindow()) {
				return false;
			}
		}
		return getAllViews(toolID).size() == 0;
	}

	protected static EvaluableAction constructToolConstructionAction(Class<?> toolClass) {
		return ConstructorAction.create(toolClass);
	}

	/**
	 * A construction failure is reported through its cause and null is returned, which makes
	 * openToolWindow skip opening.
	 */
	protected static RaceDataTool createTool(ToolID toolID, EvaluableAction constructorAction) {
		try {
			return (RaceDataTool) constructorAction.evaluate();
		} catch (PropagatedException ex) {
			reportFatalStartupError(toolID, ex.getCause());
			return null;
		}
	}

	/**
	 * Returns null when no window is open and throws when several are, because the caller expects
	 * a tool with one instance.
	 */
	public static ApplicationView findWindow(ToolID toolID) {
		List<ApplicationView> views = getAllViews(toolID);
		if (views.size() == 0) {
			return null;
		}
		if (views.size() > 1) {
			throw new IllegalArgumentException("Not a single-instance tool: " + toolID.name);
		}
		return views.get(0);
	}

	public static List<ApplicationView> getAllViews(ToolID toolID) {
		List<ApplicationView> views = new ArrayList<ApplicationView>();
		for (Window aWindow : UISessionManager.current.getOpenWindows()) {
			if (!(aWindow instanceof ApplicationView)) continue;
			ApplicationView appView = (ApplicationView) aWindow;
			if (!(appView.getAppModel() instanceof WorkingSetTool)) continue;
		
			// ToolIDs are compared by identity, not by equals.
			if (((WorkingSetTool) appView.getAppModel()).getToolID() == toolID) {
				views.add(appView);
			}
		}
		return views;
	}

	/**
	 * I/O, race data and runtime failures are all reported the same way as fatal startup errors.
	 */
	public static void initiateSession() {
		String failureMessage = "Race data tool session initiation processing failed.";
		try {
			RaceScoringSessionManager.initiateSession();
		} catch (IOException ex) {
			reportFatalStartupError(failureMessage, ex);
		} catch (RaceDataIOException ex) {
			reportFatalStartupError(failureMessage, ex);
		} catch (RuntimeException ex) {
			reportFatalStartupError(failureMessage, ex);
		}
	}

	/**
	 * Arguments the session manager does not recognize are only logged as a warning and do not
	 * stop startup.
	 */
	public static void processCommandLineArgs(String[] args) {
		List<String> unusedArgs = RaceScoringSessionManager.processCommandLineArgs(args);
		if (unusedArgs.size() > 0) {
			DebugSupport.current().dump("WARNING: Unrecognized session command line arguments specified:");
			for (String arg : unusedArgs) {
				DebugSupport.current().dump("..." + arg);
			}
		}
	}

	public static ApplicationView openToolWindow(ToolID toolID, EvaluableAction constructorAction) {
		RaceDataTool appModel = createTool(toolID, constructorAction);
		return appModel != null ? openToolWindow(toolID, appModel) : null;
	}

	protected static ApplicationView openToolWindow(ToolID toolID, RaceDataTool appModel) {
		try {
			return (ApplicationView) appModel.openWindow();
		} catch (PropagatedException ex) {
			reportFatalStartupError(toolID, ex.getCause());
			return null;
		}
	}
	
  protected static void registerSessionResource(String name, Object value) {
    RaceScoringSessionManager.getCurrent().registerSessionResource(name, value);
  }

	/**
	 * A null exception skips the stack dump. The session shuts down only when debugging is
	 * disabled, so a development run keeps going after the dialog.
	 */
	public static void reportFatalStartupError(String message, Throwable anException) {
		if (anException != null) {
			DebugSupport.current().dumpStack(anException);
		}
		MessageDialog.displayError("Race Data Tool Session Startup Failed", message, null);
		if (!DebugSupport.debugEnabled) {	// only shutdown from shell app if not in development
			SessionManager.current.shutdown();
		}
	}

	/**
	 * The exception must not be null here, since its message goes into the dialog text.
	 */
	protected static void reportFatalStartupError(ToolID clientToolID, Throwable anException) {
		reportFatalStartupError("Unable to start " + clientToolID.name + ": " + anException.getMessage(),
				anException);
	}


	protected ToolID toolID;
	protected RaceScoringSessionManager sessionManager;
	protected ToolServices toolServices;

	protected BooleanHolder workingSetChangedHolder;
	

	/**
	 * The default tool has no ToolID, so its icon lookup and view matching use null.
	 */
	public RaceDataTool() {
		this(null, DEFAULT_APPLICATION_TITLE);
	}

	protected RaceDataTool(ToolID toolID, String title) {
		this(toolID, title, "(none)");
	}

	protected RaceDataTool(ToolID toolID, String title, String subjectDescription) {
		super(title, subjectDescription);
		this.toolID = toolID;
		initialize();
	}
	
	protected String defaultWindowClassName() {
		return defaultWindowClassName(getClass());
	}
	
	protected String defaultWindowClassName(Class<? extends RaceDataTool> appModelClass) {
		return String.format("%s.swing.%sWindow", appModelClass.getPackage().getName(), 
				appModelClass.getSimpleName());
	}
	
	/**
	 * Creates the log with a header only when the file is missing, making its directory first, and
	 * leaves an existing log unchanged. On creation, both the Created and Last Edited lines show
	 * the same date.
	 */
	protected File findOrCreateCorrectionsLog(File aDirectory) throws IOException {
		String fileName = FileType.TEXT.composeFileName("CorrectionsLog");
		File correctionsLogFile = new File(aDirectory, fileName); 
		if (!correctionsLogFile.exists()) {
			RaceDate today = new RaceDate();
			
			FileSystemServices.getCurrent().realizeDirectory(aDirectory);
			PrintWriter fs = new PrintWriter(new BufferedWriter(new FileWriter(correctionsLogFile)));
			fs.println("-- " + fileName);
			fs.println("-- Created: " + today);
			fs.println("-- Last Edited " + today);
			fs.println();
			fs.close();
		}
		return correctionsLogFile;
	}
  
	@Override
	protected String getIconResourceName() {
	  ToolInfo toolInfo = getSessionManager().getToolInfo(getToolID());
	  String iconResourceName = null;
	  
	  // Try to find a tool-specific icon reference
	  if (toolInfo != null) {
	    iconResourceName = toolInfo.getIconReference();
	  }
	  
	  // If the tool doesn't specify an icon, then check the session defaults
	  if (iconResourceName == null) {
	    iconResourceName = (String) getSessionManager().getSessionResource("DefaultToolIcon");
	  } 
	  
	  // If session doesn't specify an icon either, then use what the ApplicationModel picked as its default
	  return iconResourceName != null ? iconResourceName : super.getIconResourceName();
	}

	public RaceScoringSessionManager getSessionManager() {
		return sessionManager;
	}
	
	@Override
	public ToolID getToolID() {
		return toolID;
	}
	
	public ToolServices getToolServices() {
		return toolServices;
	}
	
	public ToolUIModelServices getToolUIModelServices() {
		// Unlike the other services, this one is fetched on every call rather than cached at
		// construction.
		return ToolUIModelServices.getCurrent();
	}
	
	public BooleanHolder getWorkingSetChangedHolder() {
		return workingSetChangedHolder;
	}
	
	protected void initialize() {
		sessionManager = RaceScoringSessionManager.getCurrent();
		toolServices = ToolServices.getCurrent();
		
		initializeModels();
	}
	
	protected void initializeModels() {
		// The holder exists only for tools that support working-set switching; for others the
		// getter returns null.
		if (supportsWorkingSetSwitching()) {
			workingSetChangedHolder = new BooleanHolder();
		}
	}
	
	@Override
	public void loadingWorkingSet(WorkingSetChangeEvent event) {
		// DELEGATE FOR SUBCLASS IMPLEMENTATION
		// CONFIRM NO PROBLEM TO SWITCH TO A NEW WORKING SET
	}
	
	protected void openCorrectionsLog(File aDirectory) throws IOException {
		OperatingSystemHelper.current().openFile(findOrCreateCorrectionsLog(aDirectory));
	}

	protected void registerWorkingSetListener() {
		getSessionManager().addWorkingSetListener(this);
	}
	
	protected void removeWorkingSetListener() {
		getSessionManager().removeWorkingSetListener(this);
	}
	
	protected void showDirectory(File aDirectory) throws IOException {
		OperatingSystemHelper.current().openDirectory(aDirectory);
	}

	public boolean supportsWorkingSetSwitching() {
		return false;
	}
	
	@Override
	protected void windowClosing(Window aWindow) {
		if (supportsWorkingSetSwitching()) {
			removeWorkingSetListener();
		}
		super.windowClosing(aWindow);
	}

	@Override
	protected void windowOpened(Window aWindow) {
		super.windowOpened(aWindow);
		// The splash screen is closed each time a tool window opens.
		getSessionManager().closeSplashScreen();
		
		if (supportsWorkingSetSwitching()) {
			registerWorkingSetListener();
		}
	}
	
	@Override
	public void workingSetLoaded(WorkingSetChangeEvent event) {
		// RE-INITIALIZE FOR NEW WORKING SET
		if (this.getClass() == THIS_CLASS) {
			throw new UnsupportedOperationException("Must be implemented by tools"
					+ " which support working set switching");
		}
		getWorkingSetChangedHolder().toggleValue();
	}

}
