/*
 * Represents one table row describing a race: four fixed columns (date, location, type, qualifier)
 * followed by any number of caller-supplied extra values. Static helpers build the matching header
 * labels. Column values are computed from the race identifier when the row is built and again on
 * refresh.
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.mv.swing.TableRow;

import java.util.Vector;

import org.ixvarel.aces.racedata.models.RaceIdentifier;

public class RaceTableRow extends TableRow {

	public static final int COLUMN_RACE_DATE = 0;
	/**
	 * Column indexes chain from zero, so the fixed columns are 0 to 3 and NUM_FIXED_COLUMNS works
	 * out to 4.
	 */
	public static final int COLUMN_RACE_LOCATION = COLUMN_RACE_DATE + 1;
	public static final int COLUMN_RACE_TYPE = COLUMN_RACE_LOCATION + 1;
	public static final int COLUMN_RACE_MODIFIER = COLUMN_RACE_TYPE + 1;
	public static final int NUM_FIXED_COLUMNS = COLUMN_RACE_MODIFIER + 1;

	public static final String STANDARD_FIXED_COLUMN_NAMES[] = new String[] { "Date", "Location", "Type", "Qualifier" };

	/**
	 * The four fixed names with no extra columns.
	 */
	public static final Vector<String> STANDARD_FIXED_COLUMN_LABELS = constructColumnLabels(new String[0]);

	protected static final String NO_OTHER_VALUES[] = new String[0];

	/**
	 * Adds each element of values, in order, to the end of theList.
	 */
	protected static <E> void appendValues(Vector<E> theList, int startIndex, E[] values) {
		for (int i = 0; i < values.length; i++) {
			theList.add(values[i]);
		}
	}

	public static Vector<String> constructColumnLabels(String additionalInfoLabel) {
		return constructColumnLabels(new String[] { additionalInfoLabel });
	}

	/**
	 * For example, additional labels of just "Time" give Date, Location, Type, Qualifier, Time,
	 * with the capacity preset to 5.
	 */
	public static Vector<String> constructColumnLabels(String[] additionalLabels) {
		Vector<String> labels = new Vector<String>(NUM_FIXED_COLUMNS + additionalLabels.length);

		appendValues(labels, 0, STANDARD_FIXED_COLUMN_NAMES);
		appendValues(labels, NUM_FIXED_COLUMNS, additionalLabels);

		return labels;
	}

	protected RaceIdentifier race;

	/**
	 * Held by reference, so entries changed in the caller's array show up on the next refresh.
	 */
	protected Object variableValues[];

	public RaceTableRow(RaceIdentifier aRace) {
		this(aRace, NO_OTHER_VALUES);
	}

	public RaceTableRow(RaceIdentifier aRace, String additionalValue) {
		this(aRace, new String[] { additionalValue });
	}

	public RaceTableRow(RaceIdentifier aRace, Object otherInfo[]) {
		super(aRace, NUM_FIXED_COLUMNS + otherInfo.length);
		race = aRace;
		variableValues = otherInfo;

		setColumnValues();
	}

	public RaceIdentifier getRace() {
		return race;
	}

	public void refresh() {
		setColumnValues();
	}

	protected void setColumnValues() {
		Vector<Object> columnValues = new Vector<Object>(NUM_FIXED_COLUMNS + variableValues.length);

		// Vector.add at an index accepts only indexes up to the current size. These four adds must
		// therefore stay in column order, starting from an empty vector.
		columnValues.add(COLUMN_RACE_DATE, race.getDate().toStandardString());
		columnValues.add(COLUMN_RACE_LOCATION, race.getLocation().fullName);
		columnValues.add(COLUMN_RACE_TYPE, "" + race.getType().name);
		// A missing qualifier shows as an empty cell.
		columnValues.add(COLUMN_RACE_MODIFIER, (race.getQualifier() == null) ? "" : race.getQualifier());

		for (int i = 0; i < variableValues.length; i++) {
			columnValues.add(variableValues[i]);
		}

		setColumnValues(columnValues);
	}
}
