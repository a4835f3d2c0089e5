package com.valrono.toolbox.mv.text;

import com.valrono.mv.swing.JFrameApplicationView;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;

/**
 * Frame view of a {@code TextWindow}: a read-only text area showing the
 * model's text, scrolled to its end as text is added.
 */
public class TextWindowView extends JFrameApplicationView
{
	/**
	 * Creates the view; its content is built when opened on a model.
	 */
	public TextWindowView()
	{
		super();
	}


	/**
	 * Builds the text area on the model's text and titles the frame.
	 */
	@Override
	protected void initializeWindow()
	{
		JTextArea textArea = new JTextArea(((TextWindow) getAppModel()).getTextDocument());
		textArea.setEditable(false);
		((DefaultCaret) textArea.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
		getContentPane().add(new JScrollPane(textArea));
		configureAppNameWindowTitle();
		setSize(640, 480);
	}
}
