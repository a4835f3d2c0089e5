/*
 * Callbacks that ToolSessionManager makes when a working set starts loading and when it has
 * finished loading.
 */
package org.ixvarel.aces.tools.foundation.models;

import java.util.EventListener;

public interface WorkingSetChangeListener extends EventListener {

	public abstract void loadingWorkingSet(WorkingSetChangeEvent anEvent);

	public abstract void workingSetLoaded(WorkingSetChangeEvent anEvent);

}
