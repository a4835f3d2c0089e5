/*
 * Window model that shows the unregistered racers from a competitor reconciliation and lets the
 * user move them into the racer list being edited. At construction it copies the reconciliation's
 * unregistered racers into a separate list whose age class type matches the edited list. It
 * rejects any racer whose class differs or is not an age-group class. Changes to the edited list
 * are tracked through the editor's change flag, saved on request, and raised with the user before
 * the window closes.
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.javax.swing.MessageDialog;

import java.awt.Window;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.RacerList;

public class RaceCompetitorsReconciliationViewer extends RacerListReconciliationResultViewer {
	protected static final String APPLICATION_TITLE = "Race Competitors Reconcilation Report";
	

	public static void openOn(RaceIdentifier raceID, RaceCompetitorsReconcilationResult reconcilationResult) {
		RaceCompetitorsReconciliationViewer aViewer = new RaceCompetitorsReconciliationViewer(raceID, reconcilationResult);
		aViewer.openWindow();
	}
	
  protected RaceIdentifier raceID;
  protected RaceCompetitorsReconcilationResult reconciliationResult;
  protected RacerListTableHolder newRacersListHolder;
	
  public RaceCompetitorsReconciliationViewer(RaceIdentifier raceID, RaceCompetitorsReconcilationResult reconciliationResult) {
    // The window is opened with no parent window.
    super(null, APPLICATION_TITLE);
    this.raceID = raceID;
    this.reconciliationResult = reconciliationResult;
    initializeReconciliationDataModels();
  }

  public void addNewRacer(Racer aRacer) {
    addNewRacer(aRacer, aRacer);
  }
  
  /**
   * Adds newRacerToAdd to the edited list but removes aRacer from the pending list, so an edited
   * copy can stand in for the original.
   */
  public void addNewRacer(Racer aRacer, Racer newRacerToAdd) {
    getRacerListEditor().addRacer(newRacerToAdd);
    removeNewRacer(aRacer);
  }
  
  public RacerListTableHolder getNewRacersListHolder() {
    return newRacersListHolder;
  }
  
  public RaceIdentifier getRace() {
    return raceID;
  }
  
  public Racer getSelectedNewRacer() {
    return getNewRacersListHolder().getSelectedRacer();
  }
  
	public boolean hasUnsavedChanges() {
		return getRacerListEditor().getHasChangesHolder().getValue();
	}
  
  protected void initializeReconciliationDataModels() {
    // Starting from an empty copy of the edited list makes the pending list use the same age class
    // type that the check below requires.
    RacerList newRacersList = RacerList.emptyCopy(getRacerListEditor().getRacerList());
    Class<? extends RaceClass<?>> requiredAgeClassClass = newRacersList.getAgeClassClass();
    for (Object ri : reconciliationResult.getUnregisteredRacers()) {
      Racer aRacer = (Racer) ri;
      RaceClass<?> ageClass = aRacer.getAgeClass();
      if (!ageClass.getClass().equals(requiredAgeClassClass) || !ageClass.isAgeGroupClass()) {
        throw new IllegalStateException("Invalid racer age class " + ageClass.toConstantName() + " for " + aRacer.getName());
      }
      newRacersList.add(aRacer);
    }
    newRacersListHolder = new RacerListTableHolder(newRacersList);
  }
  
  public void removeNewRacer(Racer aRacer) {
    // Both the backing list and the table holder are updated so the displayed table and the list
    // stay in step.
    getNewRacersListHolder().getRacerList().remove(aRacer);
    getNewRacersListHolder().removeRacer(aRacer);
  }
  
	public void saveChanges() throws RaceDataIOException {
		if (!hasUnsavedChanges()) return;

		if (getRacerListEditor().getHasChangesHolder().getValue()) {
			// Clearing the flag after a successful save keeps the close check from prompting
			// again.
			getSessionManager().saveRacerList(racerListEditor.getRacerList());
			getRacerListEditor().getHasChangesHolder().setValue(false);
		}
	}

	@Override
	protected boolean shouldAllowCloseWindow(Window aWindow) {
		// Answer 2 keeps the window open and answer 0 saves first. Any other answer closes without
		// saving, and a failed save shows an error and keeps the window open.
		if (hasUnsavedChanges()) {
			int answer = MessageDialog.confirmOrCancel("Unsaved Changes", 
					"You have made changes to the racer list which have not yet been saved.  Save changes?", 
					aWindow);
			// 2 = cancel, 0 = confirm
			if (answer == 2) {
				return false;
			}
			if (answer == 0) {
				try {
					saveChanges();
				} catch (RaceDataIOException ex) {
					MessageDialog.displayError("Save Failed", "Unable to save racer list changes: " 
							+ ex.getMessage(), aWindow);
					return false;
				}
			}
		}
		return super.shouldAllowCloseWindow(aWindow);
	}

  
}
