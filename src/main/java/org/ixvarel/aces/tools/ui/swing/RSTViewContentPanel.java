/*
 * Supplies the inner panel of each RST window. installContentPanel creates one, adds it to the
 * given dialog's or frame's content pane, and returns it so the caller can lay it out and fill it.
 * The constructor gives each panel an empty border, which keeps its children 10 pixels from every
 * edge.
 */
package org.ixvarel.aces.tools.ui.swing;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class RSTViewContentPanel extends JPanel
{

public static final int WINDOW_VERTICAL_INSET = 10;
public static final int WINDOW_HORIZONTAL_INSET = 10;

//==========================================================
//		Constructors
//==========================================================

public static RSTViewContentPanel installContentPanel(JDialog mainWindow)
{
	// The JDialog and JFrame forms do the same work. RSTDialogWindow and RSTFrameWindow each pass
	// themselves and get the form that matches.
	RSTViewContentPanel contentPanel = new RSTViewContentPanel();
        
        //add the content panel to the window's content pane
	mainWindow.getContentPane().add(contentPanel);

	return contentPanel;
}

public static RSTViewContentPanel installContentPanel(JFrame mainWindow)
{
	RSTViewContentPanel contentPanel = new RSTViewContentPanel();
        
        //add the content panel to the window's content pane
	mainWindow.getContentPane().add(contentPanel);

	return contentPanel;
}

//==================================================

public RSTViewContentPanel()
{
	super();
	initBorder();
}

//==========================================================
//		Protected Init methods
//==========================================================

protected void initBorder()
{
	setBorder(BorderFactory.createEmptyBorder(WINDOW_VERTICAL_INSET, WINDOW_HORIZONTAL_INSET, WINDOW_VERTICAL_INSET, WINDOW_HORIZONTAL_INSET));
}

}
