/*
 * Presents a race result as a table with one RaceEntryResultTableRow per racer result and column
 * labels set by the race's number of runs. Rows are located by scanning for the row whose entry
 * equals the given one. That index drives refreshing a single row or removing it, and removal also
 * takes the entry out of the race result's standings.
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.mv.swing.TableHolder;

import java.util.List;
import java.util.Vector;

import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RacerResult;

public class RaceResultTableHolder extends TableHolder
{
  protected RaceResult                  raceResult;
  protected Vector<RaceEntryResultTableRow>  resultDataRows;
  
  // ===== Constructors =====

  public RaceResultTableHolder(RaceResult raceResult)
  {
    setData(raceResult);
  }

  // --- Instance Methods ---

  protected void buildRows()
  {
    // The vector is sized to the competitor count, and every racer result must be a
    // RaceEntryResult or the cast throws.
    Vector<RaceEntryResultTableRow> rows = new Vector<RaceEntryResultTableRow>(raceResult.getNumberOfCompetitors());
    
    for(RacerResult rr : raceResult.getRacerResults())
    {
      RaceEntryResult aRacer = (RaceEntryResult) rr;
      
      rows.add(new RaceEntryResultTableRow(aRacer));
    }
    
    resultDataRows = rows;
  }

  public RaceResult getRaceResult()
  {
    return raceResult;
  }

  public RaceEntryResult getSelectedResult()
  {
    RaceEntryResultTableRow selectedRow = (RaceEntryResultTableRow) getSelectedValue();
    
    return selectedRow == null ? null : selectedRow.getRacerResult();
  }

  public int indexOf(Object aValue)
  {
    // Any argument that is not a RaceEntryResult throws ClassCastException here.
    return indexOf((RaceEntryResult) aValue);
  }
  
  public int indexOf(RaceEntryResult racerResult)
  {
    // A linear scan over the model's data vector by equals, returning the first matching index, or
    // -1 when no row holds the entry.
    int nRows = size();
    Vector<?> rows = getConcreteDataModel().getDataVector();

    for (int i = 0; i < nRows; i++)
    {
      RaceEntryResultTableRow aRow = (RaceEntryResultTableRow) rows.elementAt(i);
    
      if (aRow.getRacerResult().equals(racerResult))
      {
        return i;
      }
    }
    return -1;
  }

  public void refreshRow(RaceEntryResult aRacerResult)
  {
    int rowIndex = indexOf(aRacerResult);

    if (rowIndex == -1)
    {
      // A missing row is only logged to standard output; nothing else changes.
      System.out.println("***Result row not found for " + aRacerResult.getName());
      
      return;
    }
    ((RaceEntryResultTableRow) getRow(rowIndex)).refresh();
    // Notifying only this row's range lets the table repaint it after the row's refresh.
    getConcreteDataModel().fireTableRowsUpdated(rowIndex, rowIndex);
  }

  public void removeRow(RaceEntryResult aRacerResult)
  {
    int rowIndex = indexOf(aRacerResult);

    if (rowIndex == -1)
    {
      System.out.println("***Result row not found for " + aRacerResult.getName());
      
      return;
    }
    remove(rowIndex);

    // the edited race result loses the racer's result along with its row
    List<RacerResult> racerResults = raceResult.copyRacerResults();
    racerResults.remove(aRacerResult);
    // The list from copyRacerResults, minus this entry, is reinstalled as the standings with the
    // result's existing F value.
    raceResult.installStandings(raceResult.getFValue(), racerResults);
  }

  protected void setData(RaceResult raceResult)
  {
    this.raceResult = raceResult;
    buildRows();
    getConcreteDataModel().setDataVector(resultDataRows, RaceEntryResultTableRow.getColumnLabels(this.raceResult.getNumberOfRuns()));
  }

}
