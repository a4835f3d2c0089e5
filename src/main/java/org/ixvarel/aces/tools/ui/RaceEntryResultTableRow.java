/*
 * Turns one racer result into a row of display strings and supplies the matching column labels. A
 * one-run result gets 5 columns and a two-run result gets 7. The constructor and refresh both
 * rebuild the string array from the held result and pass it to the inherited
 * setColumnValues(String[]).
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.mv.swing.TableRow;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceEntryResult2Run;

/**
 * Customized table row for racer results.
 */
public
class RaceEntryResultTableRow extends TableRow {
	public static final String[] COLUMN_LABELS_1RUN = { "Bib", "Class", "LastName", "FirstName", "Time" };
	public static final String[]
	COLUMN_LABELS_2RUN = { "Bib", "Class", "LastName", "FirstName", "Run1", "Run2", "Time" };

	public static final int COLUMN_BIB_NUMBER = 0;
	public static final int COLUMN_AGE_CLASS = 1;
	public static final int COLUMN_LAST_NAME = 2;
	public static final int COLUMN_FIRST_NAME = 3;
	public static final int COLUMN_TIME = 4;
	/**
	 * COLUMN_TIME and COLUMN_RUN1 share index 4. In a one-run row that slot holds the result time;
	 * in a two-run row it holds the first run.
	 */
	public static final int COLUMN_RUN1 = 4;
	public static final int COLUMN_RUN2 = 5;
	public static final int COLUMN_TOTAL = 6;

	public static final int NUM_COLUMNS_1RUN = 5;
	public static final int NUM_COLUMNS_2RUN = 7;

	/**
	 * Indexed by run count, so 1 gives 5 columns and 2 gives 7. Slot 0 holds -1 because no
	 * zero-run layout exists.
	 */
	public static final int[] NUM_COLUMNS_BY_NUM_RUNS = { -1, NUM_COLUMNS_1RUN, NUM_COLUMNS_2RUN };

	public static Vector<String> asVector(String[] columnLabels) {
		return new Vector<String>(Arrays.asList(columnLabels));
	}

	public static final Vector<String>
	COLUMN_LABELS_1RUN_V = asVector(RaceEntryResultTableRow.COLUMN_LABELS_1RUN);
	public static final Vector<String>
	COLUMN_LABELS_2RUN_V = asVector(RaceEntryResultTableRow.COLUMN_LABELS_2RUN);
	/**
	 * Also indexed by run count, so slot 0 is null and getColumnLabels(0) returns null.
	 */
	public static final List<Vector<String>>
	COLUMN_LABELS_BY_NUM_RUNS = Collections.unmodifiableList(Arrays.asList(
			null, COLUMN_LABELS_1RUN_V, COLUMN_LABELS_2RUN_V
	));

	protected RaceEntryResult result;

	public RaceEntryResultTableRow(RaceEntryResult result) {
		this.result = result;

		setColumnValues();
	}

	public RaceEntryResult getRacerResult() {
		return result;
	}

	public void refresh() {
		setColumnValues();
	}

	/**
	 * The four shared columns are filled first, whatever the run count; the switch then fills only
	 * the run-specific tail of the array.
	 */
	protected void setColumnValues() {
		int nRuns = result.getNumberOfRuns();
		int nColumns = NUM_COLUMNS_BY_NUM_RUNS[nRuns];
		String[] columnValues = new String[nColumns];

		columnValues[COLUMN_BIB_NUMBER] = result.getBib();
		columnValues[COLUMN_AGE_CLASS] = result.getRaceClass().name;
		columnValues[COLUMN_LAST_NAME] = result.getLastName();
		columnValues[COLUMN_FIRST_NAME] = result.getFirstName();

		switch ( nRuns ) {
			case 1:
				columnValues[COLUMN_TIME] = result.getResultValue().toString();
				break;
			case 2:
				// A result reporting two runs must be a RaceEntryResult2Run, or this cast throws
				// ClassCastException.
				RaceEntryResult2Run r2 = (RaceEntryResult2Run) result;
				columnValues[COLUMN_RUN1] = r2.getFirstRun().toString();
				columnValues[COLUMN_RUN2] = r2.getSecondRun().toString();
				columnValues[COLUMN_TOTAL] = r2.getResultValue().toString();
				break;
			default:
				throw new IllegalArgumentException("Invald number of runs in racer result: " + nRuns + " (" + result + ")");
		}

		setColumnValues(columnValues);
	}

	/**
	 * A run count outside 0..2 makes List.get throw IndexOutOfBoundsException.
	 */
	public static Vector<String> getColumnLabels(int nRuns) {
		return COLUMN_LABELS_BY_NUM_RUNS.get(nRuns);
	}

}
