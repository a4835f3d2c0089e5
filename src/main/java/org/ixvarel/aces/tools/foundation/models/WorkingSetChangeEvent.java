/*
 * An event that carries the directory a working set leaves and the one it moves to.
 * ToolSessionManager sends it with the ID LOADING_WORKING_SET or WORKING_SET_LOADED.
 */
package org.ixvarel.aces.tools.foundation.models;

import java.io.File;

public class WorkingSetChangeEvent extends WorkingSetEvent {

	private static final long serialVersionUID = 1L;
	protected File previousDirectory;
	protected File newDirectory;
	
	public WorkingSetChangeEvent(Object source, int eventID, File previousDirectory, File newDirectory) {
		super(source, eventID);
		this.previousDirectory = previousDirectory;
		this.newDirectory = newDirectory;
	}
	
	public File getPreviousDirectory() {
		return previousDirectory;
	}
	
	public File getNewDirectory() {
		return newDirectory;
	}
}
