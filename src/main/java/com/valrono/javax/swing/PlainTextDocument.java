package com.valrono.javax.swing;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain text document used as a text value holder: its whole content can
 * be read and replaced without checked exceptions.
 */
public class PlainTextDocument extends PlainDocument
{
	/**
	 * Creates an empty document.
	 */
	public PlainTextDocument()
	{
		super();
	}


	/**
	 * Creates a document holding the given text.
	 *
	 * @param initialText  initial content; null for none
	 */
	public PlainTextDocument(String initialText)
	{
		this();

		setText(initialText);
	}


	/**
	 * Returns the whole content of the document.
	 *
	 * @return  the document text
	 */
	public String getText()
	{
		try
		{
			return (getText(0, getLength()));
		}
		catch (BadLocationException ex)
		{
			throw new IllegalStateException(ex);
		}
	}


	/**
	 * Replaces the whole content of the document.
	 *
	 * @param text  new content; null for none
	 */
	public void setText(String text)
	{
		try
		{
			replace(0, getLength(), text, null);
		}
		catch (BadLocationException ex)
		{
			throw new IllegalStateException(ex);
		}
	}
}
