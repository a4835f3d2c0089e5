/*
 * Shows one RaceTableRow per race of a RaceSeries in a table, using the standard fixed column
 * labels or a set of the same size. Construction builds raceDataRows from the series and installs
 * that vector as the data model's rows. Adding, removing, refreshing and selecting all find rows
 * through indexOf, which compares races by equals. Subclasses may pass extra data through the
 * protected constructor, but this class rejects any non-null value in setData, so they must
 * override it.
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.mv.swing.TableHolder;
import com.valrono.mv.swing.TableRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TableModelEvent;

import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceSeries;

public class RaceCalendarTableHolder extends TableHolder
{
    //----------------------------------------------------------------------------------------------
    // Constants

    protected static final Vector<String> STANDARD_COLUMN_LABELS = RaceTableRow.STANDARD_FIXED_COLUMN_LABELS;

    //----------------------------------------------------------------------------------------------
    // Instance Variables

    protected RaceSeries                raceSeries;

    /**
     * The vector handed to setDataVector at construction; setData(RaceSeries) later appends newly
     * built rows to it.
     */
    protected Vector<RaceTableRow>      raceDataRows;

    //----------------------------------------------------------------------------------------------
    // Instance Methods

    public RaceCalendarTableHolder(RaceSeries raceSeries)
    {
        this(raceSeries, STANDARD_COLUMN_LABELS, null);
    }

    public RaceCalendarTableHolder(RaceSeries raceSeries, Vector<String> columnLabels)
    {
        this(raceSeries, columnLabels, null);
        // The size check runs after this(...) has already built the rows, so a wrong-sized label
        // set is rejected only after that work is done.
        if (columnLabels.size() != STANDARD_COLUMN_LABELS.size())
            throw new IllegalArgumentException("Wrong size column labels");
    }

    protected RaceCalendarTableHolder(RaceSeries raceSeries, Vector<String> columnLabels, Object subclassData)
    {
        setData(raceSeries, columnLabels, subclassData);
    }

    protected void addEntry(Object aValue, int rowIndex)
    {
        getConcreteDataModel().insertRow(rowIndex, (TableRow)aValue);
    }

    public void addRace(RaceIdentifier aRace)
    {
        // Appends at the end, using the current row count as the insertion index.
        addRace(aRace, raceDataRows.size());
    }

    public void addRace(RaceIdentifier aRace, int rowIndex)
    {
        RaceTableRow newRow = constructRow(aRace);
        addEntry(newRow, rowIndex);
        // The new row is selected right after insertion.
        selectIndex(rowIndex);

    }

    protected void buildRows()
    {
        // Presized to the series size, since one row is built per race.
        Vector<RaceTableRow> rows = new Vector<RaceTableRow>(raceSeries.size());
        buildRows(raceSeries, rows);
        raceDataRows = rows;

    }

    protected void buildRows(RaceSeries aRaceSeries, Vector<RaceTableRow> rows)
    {
        for (RaceIdentifier aRace : aRaceSeries.getRaces())
            rows.add(constructRow(aRace));
    }

    protected RaceTableRow constructRow(RaceIdentifier aRace)
    {
        return new RaceTableRow(aRace);
    }

    public RaceSeries getRaceSeries()
    {
        return raceSeries;
    }

    public RaceIdentifier getSelectedRace()
    {
        RaceTableRow selectedRow = (RaceTableRow)getSelectedValue();
        // Null when no row is selected.
        return (selectedRow == null) ? null : selectedRow.getRace();
    }

    public List<RaceIdentifier> getSelectedRaces()
    {
        List<Object> selectedRows = getSelectedValues();
        int nRaces = selectedRows.size();
        List<RaceIdentifier> selectedRaces = new ArrayList<RaceIdentifier>(nRaces);

        for (Object tr : selectedRows)
        {
            RaceTableRow aRow = (RaceTableRow)tr;
            selectedRaces.add(aRow.getRace());
        }
        return selectedRaces;
    }

    public int indexOf(Object aValue)
    {
        // The value must be a RaceIdentifier; passing a row object fails the cast.
        return indexOf((RaceIdentifier)aValue);
    }

    public int indexOf(RaceIdentifier aRace)
    {
        // Linear scan of the model's data vector; returns the first row whose race equals the
        // argument, or -1.
        int nRows = size();
        @SuppressWarnings("unchecked")
        Vector<RaceTableRow> rows = (Vector<RaceTableRow>)getConcreteDataModel().getDataVector();

        for (int i = 0; i < nRows; i++)
        {
            RaceTableRow aRow = rows.elementAt(i);
            if (aRow.getRace().equals(aRace))
                return i;
        }
        return -1;
    }

    public void refreshRow(RaceIdentifier aRace)
    {
        int rowIndex = indexOf(aRace);
        // A race with no row is only printed to standard output and otherwise ignored.
        if (rowIndex == -1)
        {
            System.out.println( "***Result row not found for " + aRace );
            return;
        }
        ((RaceTableRow)getRow(rowIndex)).refresh();
        getConcreteDataModel().fireTableRowsUpdated(rowIndex, rowIndex);
    }

    public void removeRace(RaceIdentifier aRace)
    {
        int rowIndex = indexOf(aRace);
        if (rowIndex != -1)
            remove(rowIndex);
    }

    public void selectRace(RaceIdentifier aRace)
    {
        int rowIndex = indexOf(aRace);
        if (rowIndex != -1)
            selectIndex(rowIndex);

    }

    public void setData(RaceSeries aRaceSeries)
    {
        // Requires a series already set at construction; after clearing, the rows are rebuilt and
        // one insert event covers rows 0 to size-1.
        if (raceSeries == null)
            throw new IllegalStateException(
                    "Column labels must be provided for initializing new table data");

        clear();
        raceSeries = aRaceSeries;
        buildRows(aRaceSeries, raceDataRows);
        getConcreteDataModel()
                .newRowsAdded(new TableModelEvent(getDataModel(), 0, raceDataRows.size() - 1, -1, 1));
    }

    protected void setData(RaceSeries raceSeries, Vector<String> columnLabels)
    {
        this.raceSeries = raceSeries;
        buildRows();
        getConcreteDataModel().setDataVector(raceDataRows, columnLabels);
    }

    public void setData(RaceSeries raceSeries, Vector<String> columnLabels, Object subclassData)
    {
        // Non-null subclass data is rejected here; subclasses that pass it must override this
        // method.
        if (subclassData != null)
            throw new UnsupportedOperationException("Subclass responsibility");

        setData(raceSeries, columnLabels);
    }
}
