package com.valrono.mv.swing;

import com.valrono.mv.ApplicationModel;
import com.valrono.mv.ApplicationView;
import com.valrono.mv.FrameWindowApplicationModel;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * A frame window that is the view of an {@code ApplicationModel}. The close
 * box asks the model, through {@link #requestCloseWindow()}, whether the
 * window may close.
 */
public class JFrameApplicationView extends JFrame implements ApplicationView
{
	/** The model this view presents, or null */
	protected ApplicationModel appModel;


	/**
	 * Creates an untitled view window.
	 */
	public JFrameApplicationView()
	{
		super();

		installCloseHandling();
	}


	/**
	 * Creates a view window with the given title.
	 *
	 * @param title  window title
	 */
	public JFrameApplicationView(String title)
	{
		super(title);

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
	 * @return  the model, or null before one is attached
	 */
	@Override
	public ApplicationModel getAppModel()
	{
		return (appModel);
	}


	/**
	 * Returns this window.
	 *
	 * @return  this frame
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
	 * Sets the window title to the application title of the model.
	 */
	protected void configureAppNameWindowTitle()
	{
		setTitle(((FrameWindowApplicationModel) appModel).getTitle());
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
