/*
 * Builds a modal Swing dialog whose body is a bordered RSTViewContentPanel placed in the content
 * pane. Every constructor calls initViewComponents, which runs initMainWindow, initContentPanel
 * and initChildComponents in that order, and subclasses shape the dialog by overriding those
 * hooks. The hooks run inside the base constructor, so an override must not rely on a subclass
 * field initializer, because Java runs those afterwards. The static helpers and main build a
 * sample dialog with colored backgrounds and test buttons, then pass it to a
 * DialogApplicationModel to open.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.mv.DialogApplicationModel;
import com.valrono.mv.swing.JDialogApplicationView;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.ixvarel.aces.tools.foundation.models.RaceScoringSessionManager;

public class RSTDialogWindow extends JDialogApplicationView
{

/**
 * Refers to this same dialog once initMainWindow sets it, so subclass code can reach the window
 * through a field.
 */
protected RSTDialogWindow dialogWindow; // main window
protected JPanel contentPanel;


//==========================================================
//		Constructors
//==========================================================

public RSTDialogWindow()
{
	super();
	initViewComponents();
}

public RSTDialogWindow(Dialog owner)
{
        super(owner);
	initViewComponents();
}

public RSTDialogWindow(Frame owner)
{
        super(owner);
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
	dialogWindow = this;
	setName("dialogWindow"); 
        
        setModal(true);
}

protected void initViewComponents()
{
	// Order matters here: the window is named and made modal first, then the content panel is
	// created and installed, and child components come last because they are placed into
	// contentPanel.
	initMainWindow();
	initContentPanel();
	initChildComponents();
}

/**
 * Both accessors read static current fields, so every window shares the same session manager and
 * tool services object.
 */
protected RaceScoringSessionManager mySessionManager()
{
	return RaceScoringSessionManager.current;
}

protected ToolUIServices myToolServices()
{
        return ToolUIServices.current;
}

//===========================================
//		static methods
//===========================================

static RSTDialogWindow constructBorderedContentsWindow(String title)
{
	RSTDialogWindow mw = new RSTDialogWindow();
	
	mw.setTitle(title);
	initTestWindow(mw, Color.ORANGE);
	
	return mw;

}

static void initTestWindow(RSTDialogWindow mw, Color contentPanelColor)
{
	mw.setSize(300, 200);
	mw.setBackground(Color.RED);
	mw.getContentPane().setBackground(Color.YELLOW);
	mw.contentPanel.setBackground(contentPanelColor);
	
	mw.contentPanel.setLayout(new GridLayout(2, 2));
	// Three buttons go into a 2 by 2 grid, so the fourth cell stays empty.
	for (int i = 0; i < 3; i++)
		mw.contentPanel.add(new JButton("Test" + (i + 1)));
}


public static void main(String[] args)
{
        final DialogApplicationModel dummyAppModel = new DialogApplicationModel();	
		    
	System.out.println("TESTING RSTDialogWindow");
	RSTDialogWindow mw;
	
	mw = constructBorderedContentsWindow("Test - Border contentPanel");
	dummyAppModel.openWindow(mw);
	
	System.out.println("..done");
}

}
