/*
 * Turns one Racer into a fixed eight-column table row of display strings, and supplies the
 * matching column names, header labels and widths as static tables indexed by the COLUMN_
 * constants. RacerListTableHolder builds one row per racer, sorts rows through getRacer(), and
 * uses the labels for its table model. The column text is a snapshot taken when the row is built;
 * after the racer changes, refresh() must be called to rebuild it.
 */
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
		// The new Vector copies the list, so later changes to the Vector do not write back into
		// the source array.
		return new Vector<String>(Arrays.asList(values));

	} // End asVector()


	public RacerTableRow(Racer aRacer) {
		super(aRacer, NUM_COLUMNS);

		// Assigned before setColumnValues() because that method reads this.racer for every value
		// it builds.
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
		// RacerListTableHolder.refreshRow() calls this and then fires a row-update event so the
		// table redraws the new values.
		setColumnValues();

	} // End refresh()


	protected void setColumnValues() {
		String[]	columnValues = new String[NUM_COLUMNS];

		columnValues[COLUMN_LAST_NAME] = this.racer.getLastName();
		columnValues[COLUMN_FIRST_NAME] = this.racer.getFirstName();
		columnValues[COLUMN_BIB_NUMBER] = this.racer.getBib();
		columnValues[COLUMN_AGE_CLASS] = this.racer.getAgeClass().name;
		// A racer whose birth year is unknown gets an empty cell; otherwise the int is turned into
		// text by concatenation, so 1998 becomes "1998".
		columnValues[COLUMN_YEAR_BORN] = this.racer.isBirthYearKnown() ? "" + this.racer.getBirthYear() : "";
		columnValues[COLUMN_AFFILIATION] = this.racer.getAffiliation().abbreviation;
		columnValues[COLUMN_USSA_NUMBER] = this.racer.getUSSALicense().toString();

		setColumnValues(columnValues);

	} // End setColumnValues()


	/**
	 * Return the column labels to use for table rows.
	 */
	protected static  String[] constructColumnLabels() {
		String[]	labels = new String[RacerTableRow.NUM_COLUMNS];

		labels[COLUMN_LAST_NAME] = "Last Name";
		labels[COLUMN_FIRST_NAME] = "First Name";
		labels[COLUMN_BIB_NUMBER] = "Bib";
		labels[COLUMN_AGE_CLASS] = "Class";
		labels[COLUMN_YEAR_BORN] = "Year Born";
		labels[COLUMN_AFFILIATION] = "Affiliation";
		labels[COLUMN_USSA_NUMBER] = "USSANumber";
		labels[COLUMN_TEAM] = "Team";

		return labels;

	} // End constructColumnLabels()


	/**
	 * Return the column names to use for table rows.
	 */
	protected static  String[] constructColumnNames() {
		// These identifiers differ from the header labels; for example the bib column is named
		// bibNumber but labelled Bib.
		String[]	names = new String[RacerTableRow.NUM_COLUMNS];

		names[COLUMN_LAST_NAME] = "lastName";
		names[COLUMN_FIRST_NAME] = "firstName";
		names[COLUMN_BIB_NUMBER] = "bibNumber";
		names[COLUMN_AGE_CLASS] = "ageClass";
		names[COLUMN_YEAR_BORN] = "yearBorn";
		names[COLUMN_AFFILIATION] = "affiliation";
		names[COLUMN_USSA_NUMBER] = "ussaNumber";
		names[COLUMN_TEAM] = "team";

		return names;

	} // End constructColumnNames()


	/**
	 * Return the standard column widths for table rows.
	 */
	protected static int[] constructColumnWidths() {
		int	columnWidths[] = new int[RacerTableRow.NUM_COLUMNS];

		// Widths share the label indices, so COLUMN_WIDTHS[i] pairs with COLUMN_LABELS[i] in
		// RacerListTableHolder.
		columnWidths[COLUMN_LAST_NAME] = 125;
		columnWidths[COLUMN_FIRST_NAME] = 75;
		columnWidths[COLUMN_BIB_NUMBER] = 40;
		columnWidths[COLUMN_AGE_CLASS] = 40;
		columnWidths[COLUMN_YEAR_BORN] = 60;
		columnWidths[COLUMN_AFFILIATION] = 50;
		columnWidths[COLUMN_USSA_NUMBER] = 100;
		columnWidths[COLUMN_TEAM] = 100;

		return columnWidths;

	} // End constructColumnWidths()

}
