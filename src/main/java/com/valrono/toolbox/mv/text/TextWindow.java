package com.valrono.toolbox.mv.text;

import com.valrono.javax.swing.PlainTextDocument;
import com.valrono.mv.FrameWindowApplicationModel;

/**
 * A model-view window showing a read-only text in a frame.
 */
public class TextWindow extends FrameWindowApplicationModel
{
	/** The text shown */
	private final PlainTextDocument textDocument = new PlainTextDocument();


	/**
	 * Creates a text window model with the given window title.
	 * 
	 * @param title  window title
	 */
	public TextWindow(String title)
	{
		super(title, "(none)");
	}


	/**
	 * Replaces the text shown.
	 * 
	 * @param text  the new text
	 */
	public void setText(String text)
	{
		textDocument.setText(text);
	}


	/**
	 * Answers the document holding the text, which the view shows.
	 * 
	 * @return the text document
	 */
	PlainTextDocument getTextDocument()
	{
		return textDocument;
	}


	/**
	 * Answers the class name of the toolkit's text view.
	 * 
	 * @return the name of {@code TextWindowView}
	 */
	@Override
	protected String defaultWindowClassName()
	{
		return TextWindowView.class.getName();
	}
}
