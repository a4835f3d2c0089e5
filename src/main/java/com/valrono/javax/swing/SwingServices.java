package com.valrono.javax.swing;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Shared helpers for setting up Swing components.
 */
public class SwingServices
{
	/** The shared instance */
	public static SwingServices current = new SwingServices();


	/**
	 * Makes a text field read-only; the look and feel then shows it with the
	 * background of a field that cannot be edited.
	 *
	 * @param field  text field to set up
	 */
	public void applyReadOnlyLookAndFeel(JTextField field)
	{
		field.setEditable(false);
	}


	/**
	 * Makes a text area look like a label: not editable, not focusable, no
	 * border, transparent and with the label font.
	 *
	 * @param textArea  text area to set up
	 */
	public void applyLabelLookAndFeel(JTextArea textArea)
	{
		textArea.setEditable(false);
		textArea.setFocusable(false);
		textArea.setOpaque(false);
		textArea.setBorder(BorderFactory.createEmptyBorder());
		textArea.setFont(UIManager.getFont("Label.font"));
		textArea.setForeground(UIManager.getColor("Label.foreground"));
	}


	/**
	 * Scrolls the line holding the given text offset into view, together with
	 * up to the given number of lines before and after it.
	 *
	 * @param textOffset  offset in the text of the component shown by the scroller
	 * @param scroller    scroll pane whose view is a text component
	 * @param padBefore   number of lines to show above the line
	 * @param padAfter    number of lines to show below the line
	 */
	public void scrollTextIntoView(int textOffset, JScrollPane scroller, int padBefore, int padAfter)
	{
		JTextComponent textPane = (JTextComponent) scroller.getViewport().getView();
		Rectangle2D lineRect;

		try
		{
			lineRect = textPane.modelToView2D(textOffset);
		}
		catch (BadLocationException ex)
		{
			return;
		}
		if (lineRect == null) return;	// not laid out yet

		Rectangle targetRect = lineRect.getBounds();
		int lineHeight = targetRect.height;

		targetRect.y -= padBefore * lineHeight;
		targetRect.height += (padBefore + padAfter) * lineHeight;
		textPane.scrollRectToVisible(targetRect);
	}
}
