/*
 * An event for a model added to, changed in or removed from a working set. It carries the model
 * and its backing file, and its ID tells which of the three happened.
 */
package org.ixvarel.aces.tools.foundation.models;

import java.io.File;

public class WorkingSetModelEvent extends WorkingSetEvent {
	
	private static final long serialVersionUID = 1L;
	protected File backingFile;
	protected Object model;
	
	public WorkingSetModelEvent(Object source, int eventID, File backingFile, Object aModel) {
		super(source, eventID);
		this.backingFile = backingFile;
		this.model = aModel;
	}
	
	public File getFile() {
		return backingFile;
	}
	
	public Object getModel() {
		return model;
	}
}
