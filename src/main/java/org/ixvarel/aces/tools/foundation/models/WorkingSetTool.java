/*
 * Marks a tool that can report its ToolID.
 */
package org.ixvarel.aces.tools.foundation.models;

public interface WorkingSetTool {
	public ToolID getToolID();
}
