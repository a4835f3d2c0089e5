/*
 * Base panel that gives subclasses the enclosing window and the shared session manager and tool
 * services.
 */
package org.ixvarel.aces.tools.ui.swing;

import java.awt.Window;

import javax.swing.JPanel;

import org.ixvarel.aces.tools.foundation.models.RaceScoringSessionManager;

public class RSTPanel extends JPanel
{

//======================================
//		Public instance methods
//======================================

public Window getMainWindow()
{
	// Returns null while the panel is not yet inside a top-level container.
	return (Window)getTopLevelAncestor();
}

//==============================================

protected RaceScoringSessionManager mySessionManager()
{
	return RaceScoringSessionManager.current;
}

protected ToolUIServices myToolServices()
{
        return ToolUIServices.current;
}

}
