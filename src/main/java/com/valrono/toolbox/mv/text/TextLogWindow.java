package com.valrono.toolbox.mv.text;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.text.BadLocationException;

/**
 * A text window to which lines are appended, like a console.
 */
public class TextLogWindow extends TextWindow
{
	/** Stream writing into this window, created when first asked for */
	private PrintStream printStream;


	/**
	 * Creates and opens a log window with the given title.
	 * 
	 * @param title  window title
	 * @return the opened log window
	 */
	public static TextLogWindow createWindow(String title)
	{
		TextLogWindow aWindow = new TextLogWindow(title);
		aWindow.openWindow();
		return aWindow;
	}


	/**
	 * Creates a log window model with the given window title.
	 * 
	 * @param title  window title
	 */
	public TextLogWindow(String title)
	{
		super(title);
	}


	/**
	 * Appends a line of text.
	 * 
	 * @param line  the text of the line
	 */
	public void println(String line)
	{
		append(line + System.lineSeparator());
	}


	/**
	 * Appends an empty line.
	 */
	public void println()
	{
		append(System.lineSeparator());
	}


	/**
	 * Answers a stream that writes into this window; each line shows when it ends.
	 * 
	 * @return the stream
	 */
	public PrintStream getPrintStream()
	{
		if (printStream == null)
		{
			printStream = new PrintStream(new ByteArrayOutputStream()
			{
				@Override
				public synchronized void flush()
				{
					append(toString());
					reset();
				}
			}, true);
		}
		return printStream;
	}


	/**
	 * Appends text at the end of the window's text.
	 * 
	 * @param text  the text to append
	 */
	private void append(String text)
	{
		try
		{
			getTextDocument().insertString(getTextDocument().getLength(), text, null);
		}
		catch (BadLocationException ex)
		{
			throw new IllegalStateException(ex);
		}
	}
}
