package com.valrono.mv.swing;

import com.valrono.mv.ApplicationModel;
import com.valrono.mv.ApplicationView;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * A dialog window that is the view of an {@code ApplicationModel}. The close
 * box asks the model, through {@link #requestCloseWindow()}, whether the
 * window may close; closing a modal dialog ends the model's {@code openWindow()}.
 */
public class JDialogApplicationView extends JDialog implements ApplicationView
{
	/** The model this view presents, or null */
	protected ApplicationModel appModel;


	/**
	 * Creates a view dialog without owner.
	 */
	public JDialogApplicationView()
	{
		super();

		installCloseHandling();
	}


	/**
	 * Creates a view dialog owned by a dialog.
	 *
	 * @param owner  owner window, or null
	 */
	public JDialogApplicationView(Dialog owner)
	{
		super(owner);

		installCloseHandling();
	}


	/**
	 * Creates a view dialog owned by a frame.
	 *
	 * @param owner  owner window, or null
	 */
	public JDialogApplicationView(Frame owner)
	{
		super(owner);

		installCloseHandling();
	}


	/**
	 * Attaches the model to this view and initializes the window; called by
	 * the model when it opens this view, before the window is shown.
	 *
	 * @param model  the model this view presents
	 */
	public void attach(ApplicationModel model)
	{
		appModel = model;
		initializeWindow();
	}


	/**
	 * Returns the model this view presents.
	 *
	 * @return  the model, or null when the window was opened without one
	 */
	@Override
	public ApplicationModel getAppModel()
	{
		return (appModel);
	}


	/**
	 * Returns this window.
	 *
	 * @return  this dialog
	 */
	@Override
	public Window getMainWindow()
	{
		return (this);
	}


	/**
	 * Closes (disposes) this window if the model allows it.
	 *
	 * @return  true if the window was closed, false if the model refused
	 */
	@Override
	public boolean requestCloseWindow()
	{
		if (appModel == null)
		{
			dispose();
			return (true);
		}

		return (appModel.closeWindow(this));
	}


	/**
	 * Sets up the window from the model once it is attached, before the
	 * window is shown. Does nothing by default.
	 */
	protected void initializeWindow()
	{
	}


	/**
	 * Makes the close box call {@link #requestCloseWindow()} instead of
	 * closing the window directly.
	 */
	private void installCloseHandling()
	{
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent event)
			{
				requestCloseWindow();
			}
		});
	}
}
