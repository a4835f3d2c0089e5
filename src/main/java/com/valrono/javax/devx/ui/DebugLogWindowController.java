package com.valrono.javax.devx.ui;

import com.valrono.javax.devx.Assert;
import com.valrono.javax.devx.DebugSupport;
import com.valrono.toolbox.mv.text.SessionStreamWindowController;

import java.awt.Frame;
import java.io.PrintStream;

/**
 * Subclass of SessionStreamWindowController specifically for debug logging 
 * functionality. It ensures that both System.out and System.err send their
 * text to the text log window tied to this controller, and enables debug
 * output while installed.
 */
public class DebugLogWindowController extends SessionStreamWindowController  {

    
    /**
     * Associates this controller with a debug log window.
     *
     * @param appPrintStream
     * @param aWindow
     */
    public DebugLogWindowController(PrintStream appPrintStream, Frame aWindow) {
        super(appPrintStream, aWindow);
    }

    /**
	 * Disconnects one or both system streams from this controller's
	 * attached window stream.
	 * 
     * @param isSysOut true if System.out is to be disconnected from the window stream
     * @param isSysErr true if System.err is to be disconnected from the window stream
     */
    @Override
    protected void disconnectSystemStreams(boolean isSysOut, boolean isSysErr) {
        // Only disconnecting System.out undoes the installation. The exit flag is reset to true,
        // not to whatever it held before installing.
        if (DebugSupport.isDebugEnabled()) {
            if (isSysOut) {
                DebugSupport.disableDebug();
                Assert.exitSystemOnAssertionFailure = true;
            }
        }
        super.disconnectSystemStreams(isSysOut, isSysErr);
    }
    
	/**
	 * Installs the log controller associated with this window so that
	 * all subsequent System.out and System.err output is sent to it.
	 * Both streams must be captured.
	 */
	@Override
	public void installInSessionStreams(boolean captureSysOut, boolean captureSysErr) {
		// Partial capture is rejected. Debug output and the exit flag change only after the base
		// installation returns without throwing.
		if (captureSysOut && captureSysErr) {
		    super.installInSessionStreams(captureSysOut, captureSysErr);
		    DebugSupport.enableDebug();
		    // While installed, a non-continuable failure is reported to the window and execution
		    // continues instead of the session shutting down.
		    Assert.exitSystemOnAssertionFailure = false;
		} else {
		    throw new IllegalArgumentException("Debug Log must "
		            + "be installed as both System.out and System.err");
		}
	}	
}
