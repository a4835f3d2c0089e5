package com.valrono.toolbox.mv.text;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintStream;

/**
 * Sends System.out and/or System.err to a window's stream, and gives the
 * previous streams back when that window closes.
 */
public class SessionStreamWindowController
{
	/** Stream writing into the window */
	private final PrintStream appPrintStream;

	/** System.out before it was captured, or null if not captured */
	private PrintStream previousSysOut;

	/** System.err before it was captured, or null if not captured */
	private PrintStream previousSysErr;


	/**
	 * Creates a controller for the given window stream, tied to the given window.
	 * 
	 * @param appPrintStream  stream writing into the window
	 * @param window          the window; the system streams are given back when it closes
	 */
	public SessionStreamWindowController(PrintStream appPrintStream, Frame window)
	{
		this.appPrintStream = appPrintStream;
		window.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosed(WindowEvent event)
			{
				disconnectSystemStreams(previousSysOut != null, previousSysErr != null);
			}
		});
	}


	/**
	 * Points System.out and/or System.err to the window stream.
	 * 
	 * @param captureSysOut  true to capture System.out
	 * @param captureSysErr  true to capture System.err
	 */
	public void installInSessionStreams(boolean captureSysOut, boolean captureSysErr)
	{
		if (captureSysOut)
		{
			previousSysOut = System.out;
			System.setOut(appPrintStream);
		}
		if (captureSysErr)
		{
			previousSysErr = System.err;
			System.setErr(appPrintStream);
		}
	}


	/**
	 * Gives System.out and/or System.err back their previous streams.
	 * 
	 * @param isSysOut  true to restore System.out
	 * @param isSysErr  true to restore System.err
	 */
	protected void disconnectSystemStreams(boolean isSysOut, boolean isSysErr)
	{
		if (isSysOut)
		{
			System.setOut(previousSysOut);
			previousSysOut = null;
		}
		if (isSysErr)
		{
			System.setErr(previousSysErr);
			previousSysErr = null;
		}
	}
}
