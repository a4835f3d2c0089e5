/*
 * Runs the racer list editing window as a single tool instance identified by TOOL_ID. Its model is
 * a RacerListEditorModel over the session's editable racer list, and that model's flag tracks
 * changes. Changes are written back through the session manager on save and offered for saving
 * when the window closes. The table sort order is kept in a static field between openings within
 * one process. main starts the tool standalone.
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.javax.execution.EvaluableAction;
import com.valrono.javax.swing.MessageDialog;
import com.valrono.mv.ApplicationView;
import com.valrono.mv.BooleanHolder;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.JOptionPane;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.tools.foundation.models.RacerListManagementPolicy;
import org.ixvarel.aces.tools.foundation.models.RacerListManager;
import org.ixvarel.aces.tools.foundation.models.ToolID;
import org.ixvarel.aces.tools.foundation.models.ToolInfo;

public class RacerListEditor extends RaceDataTool implements RacerListManager {

	public static final ToolID TOOL_ID = new ToolID("RacerListEditor");

	protected static String APPLICATION_TITLE = "Racer List Editor";

	private static final Class<RacerListEditor> THIS_CLASS = RacerListEditor.class;

	private static final EvaluableAction TOOL_CONSTRUCTION_ACTION = constructToolConstructionAction(RacerListEditor.THIS_CLASS);

	/**
	 * Reuses an open window: an iconified frame is restored, otherwise brought to front, and
	 * either way focused. A new window is opened only when none exists.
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

	/**
	 * The constructor reads the title, so this must run before a window is opened to take effect;
	 * a null display name keeps the current title.
	 */
	public static void installTool(ToolInfo toolInfo) {
		String displayName = toolInfo.getDisplayName();
		if (displayName != null) {
			APPLICATION_TITLE = displayName;
		}
	}

	public static boolean isOpen() {
		return (findWindow(TOOL_ID) != null);
	}

	public static ApplicationView open() {
		return openToolWindow(TOOL_ID, TOOL_CONSTRUCTION_ACTION);
	}

	/**
	 * Read in initializeModels and written in windowClosed, so a reopened editor keeps the last
	 * sort order.
	 */
	protected static int racerListSortOrder = RacerListEditorModel.DEFAULT_SORT_ORDER;

	protected RacerListEditorModel racerListEditor;

	public RacerListEditor() {
		super(TOOL_ID, APPLICATION_TITLE);
	}

	/**
	 * Delegates to the model, which exists only after initializeModels has run.
	 */
	public BooleanHolder getHasChangesHolder() {
		return racerListEditor.getHasChangesHolder();
	}

	public RacerListEditorModel getRacerListEditor() {
		return racerListEditor;
	}

	public boolean hasUnsavedChanges() {
		return racerListEditor.hasUnsavedChanges();
	}

	@Override
	protected void initializeModels() {
		super.initializeModels();
		racerListEditor = new RacerListEditorModel(getSessionManager().getRacerListForEdit(), racerListSortOrder);
	}

	public void saveChanges() throws RaceDataIOException {
		// The flag is cleared only after the save returns, so a failed save leaves the changes
		// marked unsaved.
		getSessionManager().saveRacerList(racerListEditor.getRacerList());
		getHasChangesHolder().setValue(false);
	}

	@Override
	protected boolean shouldAllowCloseWindow(Window aWindow) {
		if (hasUnsavedChanges()) {
			// Cancel keeps the window open. Yes saves first and keeps the window open if saving
			// fails. Any other answer drops the changes and falls through to the superclass check.
			int answer = MessageDialog.confirmOrCancel("Unsaved Changes",
					"You have made changes to the racer list which have not yet been saved.  Save changes?", aWindow);
			if (answer == JOptionPane.CANCEL_OPTION) {
				return false;
			} else if (answer == JOptionPane.YES_OPTION) {
				try {
					saveChanges();
				} catch (RaceDataIOException ex) {
					MessageDialog.displayError("Save Failed", "Unable to save changes to racer data: " + ex.getMessage(), aWindow);
					return false;
				}
			}
		}

		return super.shouldAllowCloseWindow(aWindow);
	}

	@Override
	public void updateManagementPolicy(RacerListManagementPolicy managementPolicy) {
		racerListEditor.getRacerList().setManagementPolicy(managementPolicy);
	}

	@Override
	protected void windowClosed(Window aWindow) {
		// Preserve model settings for use next time window is opened
		racerListSortOrder = racerListEditor.getRacerListHolder().getSortOrder();

		super.windowClosed(aWindow);
	}

	@Override
	protected void windowOpened(Window aWindow) {
		super.windowOpened(aWindow);
	}

	public static void main(String args[]) {
		// Arguments are processed and the session started before the window opens, because the
		// model takes its racer list from the session manager.
		processCommandLineArgs(args);
		initiateSession();
		open();
	}
}
