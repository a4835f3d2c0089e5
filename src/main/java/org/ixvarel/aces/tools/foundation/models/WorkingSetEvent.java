/*
 * A base event that adds an integer ID, which ToolSessionManager takes from
 * WorkingSetEventConstants, to the source that EventObject holds.
 */
package org.ixvarel.aces.tools.foundation.models;

import java.util.EventObject;

public class WorkingSetEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	protected int eventID;
	
	public WorkingSetEvent(Object source, int eventID) {
		super(source);
		setID(eventID);
	}
	
	public int getID() {
		return eventID;
	}
	
	protected void setID(int eventID) {
		this.eventID = eventID;
	}
}
