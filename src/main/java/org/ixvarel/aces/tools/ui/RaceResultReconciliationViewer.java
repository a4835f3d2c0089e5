/*
 * Window that shows a race result reconciliation and tracks unsaved edits from two sources: the
 * reconciliation model and the inherited racer list editor. saveChanges writes each changed source
 * through the session manager. shouldAllowCloseWindow offers to save those edits before the window
 * closes.
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.javax.swing.MessageDialog;

import java.awt.Window;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.models.RaceIdentifier;

public class RaceResultReconciliationViewer extends RacerListReconciliationResultViewer
{
  protected static final String APPLICATION_TITLE = "Race Result Reconcilation Report";

  // ===== Static Methods =====
 
  public static void openOn(RaceResultReconcilationResult reconcilationResult)
  {
    RaceResultReconciliationViewer aViewer = new RaceResultReconciliationViewer(reconcilationResult);
    
    aViewer.openWindow();
  }

  // ===== Instance Fields =====

  protected RaceResultReconcilationResult   reconciliationResult;
  protected RaceResultReconcilationModel    reconciliationResultModel;

  // ===== Constructors =====

  public RaceResultReconciliationViewer(RaceResultReconcilationResult reconciliationResult)
  {
    super(null, APPLICATION_TITLE);
    this.reconciliationResult = reconciliationResult;
    // The model is built from reconciliationResult, so this call must follow the field assignment.
    initializeReconciliationDataModels();
  }

  // ===== Getters and Setters =====

  public RaceIdentifier getRace()
  {
    return reconciliationResult.getRaceResult().getRaceId();
  }

  public RaceResultReconcilationModel getReconciliationResultModel()
  {
    return reconciliationResultModel;
  }

 // --- Instance Methods ---

  protected void initializeReconciliationDataModels()
  {
    reconciliationResultModel = new RaceResultReconcilationModel(reconciliationResult);
  }

  public boolean hasUnsavedChanges()
  {
    return getReconciliationResultModel().getHasChangesHolder().getValue() || getRacerListEditor().getHasChangesHolder().getValue();
  }

  public void saveChanges() throws RaceDataIOException
  {
    if (!hasUnsavedChanges())
    {
      return;
    }
    else if (getRacerListEditor().getHasChangesHolder().getValue())
    {
      // The racer list is saved before the race result. Each change flag is cleared only after its
      // save returns, so if a save throws, its flag stays set and the rest of this method does not
      // run.
      getSessionManager().saveRacerList(racerListEditor.getRacerList());
      getRacerListEditor().getHasChangesHolder().setValue(false);
    }
    
    if (getReconciliationResultModel().getHasChangesHolder().getValue())
    {
      getSessionManager().saveRaceResult(getReconciliationResultModel().getUpdatedRaceResult());
      getReconciliationResultModel().getHasChangesHolder().setValue(false);
    }
  }

  @Override
  protected boolean shouldAllowCloseWindow(Window aWindow)
  {
    if (hasUnsavedChanges())
    {
      int answer = MessageDialog.confirmOrCancel("Unsaved Changes", "You have made changes to the results data which have not yet been saved.  Save changes?", aWindow);
      
      // 2 = cancel, 0 = yes
      if (answer == 2)
      {
        return false;
      }
      else if (answer == 0)
      {
        // A failed save shows the error and keeps the window open, so the unsaved edits are not
        // dropped by closing.
        try
        {
          saveChanges();
        }
        catch (RaceDataIOException ex)
        {
          MessageDialog.displayError("Save Failed", "Unable to save changes to racer data: " + ex.getMessage(), aWindow);
          
          return false;
        }
      }
    }
    
    // Reached with no unsaved changes, after a successful save, or on an answer other than cancel
    // or yes; in the last case the window closes without saving unless the superclass objects.
    return super.shouldAllowCloseWindow(aWindow);
  }

}
