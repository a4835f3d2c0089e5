package com.valrono.javax.devx.ui;

import com.valrono.mv.ApplicationView;
import com.valrono.toolbox.mv.text.SessionStreamWindowController;
import com.valrono.toolbox.mv.text.SessionTextLogWindow;
import com.valrono.toolbox.mv.text.TextLogWindow;

import java.awt.Frame;
import java.awt.Window;

/**
 * A text log window for debug output. Its controller redirects both
 * System.out and System.err to the window and enables debug output
 * while installed.
 */
public class DebugLogWindow extends SessionTextLogWindow {
    /**
     * Title of the window associated with this frame.
     */
    public static final String DEFAULT_WINDOW_TITLE = "Debug Log";

    /**
     * Instantiate and open a debug log window with the given title.
     */
    public static TextLogWindow createWindow(String sessionName) {
    	TextLogWindow aWindow = new DebugLogWindow(sessionName);
    	// The window is returned already open.
    	aWindow.openWindow();
    	return aWindow;
    }

   /**
	 * Opens a model-view window for display logging and sets up the
	 * stream hooks.
	 * 
	 * Returns a ApplicationView that wraps this window and the
	 * controller containing the modelView for the text log's model.
	 */
    public static ApplicationView open() {
        // The cast assumes openWindow returns an ApplicationView; any other result throws
        // ClassCastException.
        return (ApplicationView)new DebugLogWindow().openWindow();
	}

	/**
	 * Opens a model-view window for display logging and sets up the
	 * stream hooks.
	 * 
	 * Returns a ApplicationView that wraps this window and the
	 * controller containing the modelView for the text log's model.
	 */
    public static ApplicationView open(String windowTitle) {
        return (ApplicationView)new DebugLogWindow(windowTitle).openWindow();
	}
    
    /**
     * Creates a log window intended as a console for the application.
     */
    public DebugLogWindow() {
        this(DEFAULT_WINDOW_TITLE);
    }
    
    /**
     * Creates a log window intended as a console for the application.
     */
    public DebugLogWindow(String windowTitle) {
        super(windowTitle);
    }

	/**
	 * Obtains a new controller that connects System.out and System.err to
	 * this log window.
	 * @param aWindow The window associated with this controller.
	 */
	protected SessionStreamWindowController constructSessionLogController(Window aWindow) {
		// The window passed in must be a Frame; any other Window throws ClassCastException here.
		return new DebugLogWindowController(getPrintStream(), (Frame) aWindow);
	}
}
