package com.valrono.javax.swing;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Static helpers for showing simple modal message and confirmation
 * dialogs, built on {@code JOptionPane}.
 */
public class MessageDialog
{
	/** Title used for the yes/no confirmation dialog */
	protected static final String CONFIRM_TITLE = "Confirm";


	/**
	 * Not instantiable: all members are static.
	 */
	private MessageDialog()
	{
	}


	/**
	 * Shows an error message and waits until the user dismisses it.
	 *
	 * @param title    dialog title
	 * @param message  text to show
	 * @param parent   component the dialog is placed over, or null
	 */
	public static void displayError(String title, String message, Component parent)
	{
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
	}


	/**
	 * Shows a warning message and waits until the user dismisses it.
	 *
	 * @param title    dialog title
	 * @param message  text to show
	 * @param parent   component the dialog is placed over, or null
	 */
	public static void displayWarning(String title, String message, Component parent)
	{
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
	}


	/**
	 * Shows an informational message and waits until the user dismisses it.
	 *
	 * @param title    dialog title
	 * @param message  text to show
	 * @param parent   component the dialog is placed over, or null
	 */
	public static void displayMessage(String title, String message, Component parent)
	{
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
	}


	/**
	 * Asks a yes/no question.
	 *
	 * @param message  question to show
	 * @param parent   component the dialog is placed over, or null
	 * @return  true if the user answered yes
	 */
	public static boolean confirm(String message, Component parent)
	{
		int answer = JOptionPane.showConfirmDialog(parent, message, CONFIRM_TITLE,
			JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

		return (answer == JOptionPane.YES_OPTION);
	}


	/**
	 * Asks a yes/no/cancel question. Closing the dialog counts as cancel.
	 *
	 * @param title    dialog title
	 * @param message  question to show
	 * @param parent   component the dialog is placed over, or null
	 * @return  {@code JOptionPane.YES_OPTION}, {@code NO_OPTION} or {@code CANCEL_OPTION}
	 */
	public static int confirmOrCancel(String title, String message, Component parent)
	{
		int answer = JOptionPane.showConfirmDialog(parent, message, title,
			JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

		return (answer == JOptionPane.CLOSED_OPTION ? JOptionPane.CANCEL_OPTION : answer);
	}
}
