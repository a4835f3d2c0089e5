package com.valrono.mv;

import com.valrono.javax.util.PropagatedException;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Common superclass of the application models: a model opens a view window
 * on itself and is told of that window's opening and closing.
 */
public abstract class ApplicationModel
{
	/**
	 * Creates a view of the class named by {@code defaultWindowClassName()}
	 * and opens it on this model.
	 * 
	 * @return the opened view window
	 * @throws PropagatedException  if the view cannot be created
	 */
	public Window openWindow()
	{
		return openWindow(createDefaultView());
	}


	/**
	 * Attaches this model to the given view, lets the view initialize itself,
	 * and shows its window. For a modal window this returns after it closed.
	 * 
	 * @param view  the view to open on this model
	 * @return the view window
	 */
	public Window openWindow(ApplicationView view)
	{
		attachView(view);
		Window window = view.getMainWindow();
		Image icon = loadIcon(getIconResourceName());
		if (icon != null)
		{
			window.setIconImage(icon);
		}
		window.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowOpened(WindowEvent event)
			{
				ApplicationModel.this.windowOpened(event.getWindow());
			}

			@Override
			public void windowClosed(WindowEvent event)
			{
				ApplicationModel.this.windowClosed(event.getWindow());
			}
		});
		window.setVisible(true);
		return window;
	}


	/**
	 * Closes the given view window if {@code shouldAllowCloseWindow} allows it.
	 * Views call this from their {@code requestCloseWindow()}.
	 * 
	 * @param window  the view window to close
	 * @return true if the window was closed (disposed), false if refused
	 */
	public boolean closeWindow(Window window)
	{
		if (!shouldAllowCloseWindow(window))
		{
			return false;
		}
		windowClosing(window);
		window.dispose();
		return true;
	}


	/**
	 * Answers the class name of the view {@code openWindow()} creates: by
	 * default {@code <model package>.swing.<model simple name>Window}.
	 * 
	 * @return a fully qualified class name
	 */
	protected String defaultWindowClassName()
	{
		return String.format("%s.swing.%sWindow", getClass().getPackage().getName(),
			getClass().getSimpleName());
	}


	/**
	 * Answers the reference of the icon for the view window: by default the
	 * session's default window icon.
	 * 
	 * @return a classpath resource name or file path, or null for none
	 */
	protected String getIconResourceName()
	{
		return UISessionManager.current.getDefaultWindowIconReference();
	}


	/**
	 * Answers the window that owns the view windows of this model.
	 * 
	 * @return the owner window, or null for none
	 */
	protected Window getOwnerWindow()
	{
		return null;
	}


	/**
	 * Answers whether the given view window may close; by default true.
	 * 
	 * @param aWindow  the view window asked to close
	 * @return true to allow closing
	 */
	protected boolean shouldAllowCloseWindow(Window aWindow)
	{
		return true;
	}


	/**
	 * Called when a view window of this model has opened; does nothing by default.
	 * 
	 * @param aWindow  the view window
	 */
	protected void windowOpened(Window aWindow)
	{
	}


	/**
	 * Called when a view window of this model is about to close; does nothing by default.
	 * 
	 * @param aWindow  the view window
	 */
	protected void windowClosing(Window aWindow)
	{
	}


	/**
	 * Called when a view window of this model has closed; does nothing by default.
	 * 
	 * @param aWindow  the view window
	 */
	protected void windowClosed(Window aWindow)
	{
	}


	/**
	 * Creates the view named by {@code defaultWindowClassName()}, with the
	 * (Frame), (Dialog) or () constructor according to the owner window.
	 * 
	 * @return the new view
	 */
	private ApplicationView createDefaultView()
	{
		try
		{
			Class<?> viewClass = Class.forName(defaultWindowClassName());
			Window owner = getOwnerWindow();
			if (owner instanceof Frame)
			{
				return (ApplicationView) viewClass.getConstructor(Frame.class).newInstance(owner);
			}
			if (owner instanceof Dialog)
			{
				return (ApplicationView) viewClass.getConstructor(Dialog.class).newInstance(owner);
			}
			return (ApplicationView) viewClass.getConstructor().newInstance();
		}
		catch (InvocationTargetException ex)
		{
			throw new PropagatedException(ex.getCause());
		}
		catch (ReflectiveOperationException | ClassCastException ex)
		{
			throw new PropagatedException(ex);
		}
	}


	/**
	 * Attaches this model to the view, which stores the model and initializes
	 * the view window.
	 * 
	 * @param view  the view to attach to
	 */
	private void attachView(ApplicationView view)
	{
		try
		{
			view.attach(this);
		}
		catch (RuntimeException ex)
		{
			throw new PropagatedException(ex);
		}
	}


	/**
	 * Loads an icon image from a classpath resource or, failing that, a file.
	 * 
	 * @param iconReference  a classpath resource name or file path, or null
	 * @return the image, or null if there is none
	 */
	private Image loadIcon(String iconReference)
	{
		if (iconReference == null)
		{
			return null;
		}
		URL resource = getClass().getResource(iconReference);
		if (resource != null)
		{
			return new ImageIcon(resource).getImage();
		}
		if (new File(iconReference).isFile())
		{
			return new ImageIcon(iconReference).getImage();
		}
		return null;
	}
}
