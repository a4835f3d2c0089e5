package org.ixvarel.aces.tools.foundation.models;

/**
 * This class provides some constants for use in tracking specific events supported
 * by the working set manager. 
 *
 */
public class WorkingSetEventConstants {
	
	/**
	 * An event indicating that a working set is getting opened afresh (it has a new directory).
	 */
	public static final int LOADING_WORKING_SET = 0xA;
	
	/**
	 * An event indicating that a working set is now available for work (all its contents are loaded).
	 */
	public static final int WORKING_SET_LOADED = LOADING_WORKING_SET + 0x1;
	
	/**
	 * An event indicating that a model has been added to a working set.
	 */
	public static final int MODEL_ADDED = 0x14;
	
	/**
	 * An event indicating that a model in a working set has been changed.
	 */
	public static final int MODEL_CHANGED = MODEL_ADDED + 0x1;
	
	/**
	 * An event indicating that a model has been removed from a working set.
	 */
	public static final int MODEL_REMOVED = MODEL_ADDED + 0x2;
	
	/**
	 * Holds constants only. Working-set events are 10 and 11 and model events are 20 to 22, so the
	 * ranges tell the two kinds apart.
	 */
	private WorkingSetEventConstants() {
		super();
	}
}
