/*
 * Base model for event-managing race data components; it captures the current scoring session
 * manager once, through initialize, when it is constructed.
 */
package org.ixvarel.aces.tools.foundation.models;

import com.valrono.javax.util.EventManager;
import com.valrono.mv.BooleanHolder;

import org.ixvarel.aces.tools.ui.ToolUIModelServices;

/**
 * RaceDataComponentModel supports the management of race data
 * 
 *
 */
public class RaceDataComponentModel extends EventManager {
	protected RaceScoringSessionManager sessionManager;
	/**
	 * Stays null until initHasChangesHolder runs, since initialize does not create it.
	 */
	protected BooleanHolder hasChangesHolder;

	public RaceDataComponentModel() {
		// initialize can be overridden and runs before subclass field initializers.
		initialize();
	}

	/**
	 * @return the sessionManager
	 */
	public RaceScoringSessionManager getSessionManager() {
		return sessionManager;
	}
	
	/**
	 * @return the current ToolUIModelServices
	 */
	public ToolUIModelServices getToolUIModelServices() {
		// Looked up on every call, unlike sessionManager, which is fixed at construction.
		return ToolUIModelServices.getCurrent();
	}

	/**
	 * @return the hasChangesHolder
	 */
	public BooleanHolder getHasChangesHolder() {
		return hasChangesHolder;
	}
	
	protected void initHasChangesHolder() {
		hasChangesHolder = new BooleanHolder(false);
	}
	
	protected void initialize(){
		sessionManager = RaceScoringSessionManager.getCurrent();
	}

}
