/*
 * Builds a race series table whose rows carry extra info columns after the standard race columns,
 * each filled by evaluating one compose action against the row's race. Rows come from constructRow
 * via computeInfoColumnValues, and updateRaceInfo reruns the same actions to refresh one race's
 * cells in place. The action array is shared state that setData replaces, so labels and actions
 * must stay in step, one action per info column.
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.javax.execution.EvaluableAction;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceSeries;

public class RaceSeriesTableHolder extends RaceCalendarTableHolder
{
	public static final String COLUMN_LABEL_COMPLETION_STATUS = "Status";
	public static final String COLUMN_LABEL_SUMMARY_STATUS = "Summary";


	private static final Map<String, Vector<String>> columnLabelsMap = constructColumnLabelsMap();
	
	/**
	 * Info columns start right after the standard ones; with, say, 3 standard labels, info value 0
	 * goes to column 3 and value 1 to column 4.
	 */
	private static final int FIRST_INFO_COLUMN = STANDARD_COLUMN_LABELS.size();
	
	protected EvaluableAction[] composeInfoColumnActions;
	
	public RaceSeriesTableHolder(RaceSeries raceSeries, String infoColumnLabel, EvaluableAction composeInfoColumnAction)
	{
		// Looks up a prebuilt label vector, so only the two labels put in the map by
		// constructColumnLabelsMap resolve.
		this(raceSeries, columnLabelsMap.get(infoColumnLabel), new EvaluableAction[] { composeInfoColumnAction });
	}

	public RaceSeriesTableHolder(RaceSeries raceSeries, String[] infoColumnLabels, EvaluableAction[] composeInfoColumnActions)
	{
		this(raceSeries, RaceTableRow.constructColumnLabels(infoColumnLabels), composeInfoColumnActions);
	}

	public RaceSeriesTableHolder(RaceSeries raceSeries, Vector<String> infoColumnLabels, EvaluableAction[] composeInfoColumnActions)
	{
		super(raceSeries, infoColumnLabels, composeInfoColumnActions);
	}

	/*
	 * Compute the info column values for the race by evaluating each of the
	 * compose actions.
	 */
	protected Object[] computeInfoColumnValues(RaceIdentifier aRace)
	{
		int nInfoColumns = composeInfoColumnActions.length;
		Object[] values = new Object[nInfoColumns];
		for (int i=0; i<nInfoColumns; i++)
		{
			values[i] = composeInfoColumnActions[i].evaluate(aRace);
		}
		return values;
	}

	@Override
	protected RaceTableRow constructRow(RaceIdentifier aRace)
	{
		return new RaceTableRow(aRace, computeInfoColumnValues(aRace));
	}

	@Override
	public void setData(RaceSeries raceSeries, Vector<String> columnLabels, Object subclassData)
	{
		// The actions are stored first so they are in place for the two-argument setData that
		// follows.
		composeInfoColumnActions = (EvaluableAction[]) subclassData;
		setData(raceSeries, columnLabels);
	}

	public void updateRaceInfo(RaceIdentifier aRace)
	{
		int raceIndex = indexOf(aRace);

		// Values are recomputed from the actions rather than read from the row, so the cells
		// reflect the race's current state.
		Object[] infoColumnValues = computeInfoColumnValues(aRace);

		for (int i=0; i < infoColumnValues.length; i++)
			getDataModel().setValueAt(infoColumnValues[i], raceIndex, FIRST_INFO_COLUMN + i);
	}

	protected static Map<String, Vector<String>> constructColumnLabelsMap()
	{
		Map<String, Vector<String>> mappingTable = new HashMap<String, Vector<String>>();

		mappingTable.put(COLUMN_LABEL_COMPLETION_STATUS, RaceTableRow.constructColumnLabels(COLUMN_LABEL_COMPLETION_STATUS));
		mappingTable.put(COLUMN_LABEL_SUMMARY_STATUS, RaceTableRow.constructColumnLabels(COLUMN_LABEL_SUMMARY_STATUS));

		return mappingTable;
	}
}
