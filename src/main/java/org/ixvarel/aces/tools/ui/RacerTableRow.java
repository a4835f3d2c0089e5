package org.ixvarel.aces.tools.ui;

import com.valrono.mv.swing.TableRow;

import java.util.Arrays;
import java.util.Vector;

import org.ixvarel.aces.racedata.models.Racer;

public class RacerTableRow extends TableRow {

	// Column names.  These are kept separate from the column labels.
	public static final Vector<String>	COLUMN_NAMES		= asVector(constructColumnNames());
	public static final Vector<String>	STANDARD_COLUMN_LABELS	= asVector(constructColumnLabels());
	public static final int[]			STANDARD_COLUMN_WIDTHS	= constructColumnWidths();

	public static final int COLUMN_LAST_NAME					= 0;
	public static final int COLUMN_FIRST_NAME					= 1;
	public static final int COLUMN_BIB_NUMBER					= 2;
	public static final int COLUMN_AGE_CLASS					= 3;
	public static final int COLUMN_YEAR_BORN					= 4;
	public static final int COLUMN_AFFILIATION					= 5;
	public static final int COLUMN_USSA_NUMBER					= 6;
	public static final int COLUMN_TEAM							= 7;

	public static final int NUM_COLUMNS							= 8;

	protected Racer	racer;

	/**
	 * Convert the given array of strings to a vector.
	 */
	public static Vector<String> asVector(String[] values) {
		return new Vector<String>(Arrays.asList(values));

	} // End asVector()


	public RacerTableRow(Racer aRacer) {
		super(aRacer, NUM_COLUMNS);

		this.racer = aRacer;
		setColumnValues();
	}


	public Racer getRacer() {
		return this.racer;

	} // End getRacer()


	/**
	 * Update the row to reflect the most recent racer state.
	 */
	public void refresh() {
		setColumnValues();

	} // End refresh()


	protected void setColumnValues() {
		String[]	columnValues = new String[NUM_COLUMNS];

		columnValues[0] = this.racer.getLastName();
		columnValues[1] = this.racer.getFirstName();
		columnValues[2] = this.racer.getBib();
		columnValues[3] = this.racer.getAgeClass().name;
		columnValues[4] = this.racer.isBirthYearKnown() ? "" + this.racer.getBirthYear() : "";
		columnValues[5] = this.racer.getAffiliation().abbreviation;
		columnValues[6] = this.racer.getUSSALicense().toString();

		setColumnValues(columnValues);

	} // End setColumnValues()


	/**
	 * Return the column labels to use for table rows.
	 */
	protected static  String[] constructColumnLabels() {
		String[]	labels = new String[RacerTableRow.NUM_COLUMNS];

		labels[0] = "Last Name";
		labels[1] = "First Name";
		labels[2] = "Bib";
		labels[3] = "Class";
		labels[4] = "Year Born";
		labels[5] = "Affiliation";
		labels[6] = "USSANumber";
		labels[7] = "Team";

		return labels;

	} // End constructColumnLabels()


	/**
	 * Return the column names to use for table rows.
	 */
	protected static  String[] constructColumnNames() {
		String[]	names = new String[RacerTableRow.NUM_COLUMNS];

		names[0] = "lastName";
		names[1] = "firstName";
		names[2] = "bibNumber";
		names[3] = "ageClass";
		names[4] = "yearBorn";
		names[5] = "affiliation";
		names[6] = "ussaNumber";
		names[7] = "team";

		return names;

	} // End constructColumnNames()


	/**
	 * Return the standard column widths for table rows.
	 */
	protected static int[] constructColumnWidths() {
		int	columnWidths[] = new int[RacerTableRow.NUM_COLUMNS];

		columnWidths[0] = 125;
		columnWidths[1] = 75;
		columnWidths[2] = 40;
		columnWidths[3] = 40;
		columnWidths[4] = 60;
		columnWidths[5] = 50;
		columnWidths[6] = 100;
		columnWidths[7] = 100;

		return columnWidths;

	} // End constructColumnWidths()

}
