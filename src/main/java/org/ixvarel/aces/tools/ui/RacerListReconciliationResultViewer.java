package org.ixvarel.aces.tools.ui;

import org.ixvarel.aces.tools.foundation.models.RacerListManagementPolicy;
import org.ixvarel.aces.tools.foundation.models.RacerListManager;
import org.ixvarel.aces.tools.foundation.models.ToolID;

/**
 * Extension to RaceDataTool intended for use when reconciling a race result to
 * the current series/racer database.
 */
public class RacerListReconciliationResultViewer extends RaceDataTool implements RacerListManager {

	// State
	protected RacerListEditorModel	racerListEditor;
		
	
	protected RacerListReconciliationResultViewer(ToolID toolID, String title) {
		super(toolID, title, "(none)");
	} // End constructor


	public RacerListEditorModel getRacerListEditor() {
		return this.racerListEditor;
	} // End getRacerListEditor()


	protected void initializeModels() {
		super.initializeModels();
		// updateManagementPolicy and getRacerListEditor depend on this call, since racerListEditor
		// stays null until it runs; the editor wraps the session's racer list for edit.
		this.racerListEditor = new RacerListEditorModel(getSessionManager().getRacerListForEdit());
	} // End initializeModels()


	/**
	 * Update the options for how the edited racer list is managed.
	 */
	public void updateManagementPolicy(RacerListManagementPolicy managementPolicy) {
		this.racerListEditor.getRacerList().setManagementPolicy(managementPolicy);
	} // End updateManagementPolicy()


} // End class RacerListReconciliationResultViewer
