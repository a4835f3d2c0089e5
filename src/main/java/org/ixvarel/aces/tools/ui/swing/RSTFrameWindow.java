/*
 * Builds a top-level Swing frame with the same three-step setup as the dialog variant. Each
 * constructor calls initViewComponents, which runs initMainWindow, initContentPanel and
 * initChildComponents, and subclasses override those hooks to add their own layout and children.
 * Unlike the dialog it is not made modal, and it paints its content pane light gray.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.mv.swing.JFrameApplicationView;

import java.awt.Color;

import javax.swing.JPanel;

import org.ixvarel.aces.tools.foundation.models.RaceScoringSessionManager;

public class RSTFrameWindow extends JFrameApplicationView
{

protected RSTFrameWindow frameWindow;
protected JPanel contentPanel;

//==========================================================
//		Constructors
//==========================================================

public RSTFrameWindow()
{
	super();
	initViewComponents();
}

public RSTFrameWindow(String title)
{
	// An overriding initMainWindow runs right after this, inside initViewComponents, and can
	// replace the title given here.
	super(title);
	initViewComponents();
}

//==========================================================
//		Proteced instance methods -- Init
//==========================================================

//------- Content Panel ----------------------------------------------------
	//Override this method for using other method to create the content
	//panel.

protected JPanel buildContentPanel()
{
        return RSTViewContentPanel.installContentPanel(this);
}

//------- Child components ----------------------------------
protected void initChildComponents()
{
	//No child components
}

//-- Window ---------------------------------------------------

protected void initContentPanel()
{
	contentPanel = buildContentPanel();
	contentPanel.setName("contentPanel"); 
}

protected void initMainWindow()
{
	frameWindow = this;
	setName("frameWindow");        
        
        //APPEARANCE
        frameWindow.getContentPane().setBackground(new Color(204, 204, 204));

}

protected void initViewComponents()
{
	initMainWindow();
	initContentPanel();
	initChildComponents();
}

protected RaceScoringSessionManager mySessionManager()
{
	return RaceScoringSessionManager.current;
}

protected ToolUIServices myToolServices()
{
        return ToolUIServices.current;
}

}
