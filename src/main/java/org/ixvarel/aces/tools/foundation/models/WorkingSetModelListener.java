/*
 * Receives ToolSessionManager's model events, with one method for each of MODEL_ADDED,
 * MODEL_CHANGED and MODEL_REMOVED.
 */
package org.ixvarel.aces.tools.foundation.models;

import java.util.EventListener;

public interface WorkingSetModelListener extends EventListener {
	public abstract void modelAdded(WorkingSetModelEvent anEvent);

	public abstract void modelChanged(WorkingSetModelEvent anEvent);

	public abstract void modelRemoved(WorkingSetModelEvent anEvent);
}
