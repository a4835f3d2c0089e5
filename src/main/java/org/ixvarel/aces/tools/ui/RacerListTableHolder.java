package org.ixvarel.aces.tools.ui;

import com.valrono.mv.swing.TableHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.RacerList;

/**
 * This is a type of TableHolder for filling in entries for racers.
 */
public class RacerListTableHolder extends TableHolder {
	// Constants
		// Column count
	public static final int						NUM_COLUMNS	= RacerTableRow.NUM_COLUMNS;

		// Sorting orders
	public static final int						SORT_BY_NAME				= 0;
	public static final int						SORT_BY_BIB					= 1;
	public static final int						SORT_BY_AGE					= 2;
	public static final int						SORT_BY_CLASS				= 3;

	public static final int						NUM_SORT_ORDERS				= 4;
	public static final int						DEFAULT_SORT_ORDER			= SORT_BY_NAME;

	/**
	 * Indexed by the SORT_BY_ constants, so constructRowSorters must add comparators in that same
	 * order, e.g. index 1 must compare by bib.
	 */
	protected static final List<Comparator<RacerTableRow>>	rowSorters			= constructRowSorters();

		// Column attributes
	public final static Vector<String>			COLUMN_LABELS	= RacerTableRow.STANDARD_COLUMN_LABELS;
	public final static int[]					COLUMN_WIDTHS	= RacerTableRow.STANDARD_COLUMN_WIDTHS;

	// State
	protected RacerList							racerList;
	protected int								currentSortOrder;
	protected Vector<RacerTableRow>						racerDataRows;


	public RacerListTableHolder(RacerList racerList) {
		this (racerList, DEFAULT_SORT_ORDER);

	}	// End constructor


	public RacerListTableHolder(RacerList racerList, int sortOrder) {
		// The order is set first. racerDataRows is still null at this point, so setSortOrder only
		// stores it, and setData then sorts with it.
		setSortOrder(sortOrder);
		setData(racerList);

	} // End constructor


  	/**
  	 * Add the given new racer to the table.  This is primarily
  	 *	a convenience method for use in response to adding a
  	 *	racer to the underlying racer list.
  	 */
  	public void addRacer(Racer aRacer) {
  		RacerTableRow	newRow = new RacerTableRow(aRacer);
  		// The row is appended, so before add() its index equals the current row count.
  		int 				newRowIndex = this.racerDataRows.size();

		add(newRow);
		selectIndex(newRowIndex);
		sortRows();

  	} // End addRacer()


	/**
	 * Establish the underlying rows for the racer list.
	 */
	protected void buildRows() {
		// Presized to the list size. The rows follow list order until sortRows runs.
		Vector<RacerTableRow> 	rows = new Vector<RacerTableRow>(this.racerList.size());

		for (Racer aRacer : this.racerList.getRacers()) {
			rows.add(new RacerTableRow(aRacer));
		}

		this.racerDataRows = rows;

	} // End buildRows()


	public RacerList getRacerList() {
		return this.racerList;

	} // End getRacerList()


	public Racer getSelectedRacer() {
		RacerTableRow	selectedRow = (RacerTableRow)getSelectedValue();

		return selectedRow == null ? null : selectedRow.getRacer();

	} // End getSelectedRacer()


	public int getSortOrder() {
		return this.currentSortOrder;

	} // End getSortOrder()


	/**
	 * Return the index of the row for the given racer.
	 */
	public int indexOf(Object aValue) {
		return indexOf((Racer)aValue);

	} // End indexOf()


	/**
	 * Return the index of the row for the given racer.  This
	 *	assumes that the racer is unique (identified by 
	 *	Racer.equals()).
	 */
	public int indexOf(Racer aRacer) {
		// Linear scan of the model's data vector. Indexes are post-sort table positions, the first
		// equal racer wins, and -1 means no match.
		int				nRows = size();
		Vector			rows = getConcreteDataModel().getDataVector();

		for (int i = 0; i < nRows; i++) {
			RacerTableRow	aRow = (RacerTableRow)rows.elementAt(i);
			if (aRow.getRacer().equals(aRacer)) {
				return i;
			}
		}

		return -1;

	} // End indexOf()


	public void refreshRow(Racer aRacer) {
		int	rowIndex = indexOf(aRacer);
		if (rowIndex == -1) {
			System.out.println("***Racer row not found for " + aRacer.getName());
			return;
		}

		((RacerTableRow)getRow(rowIndex)).refresh();
		getConcreteDataModel().fireTableRowsUpdated(rowIndex, rowIndex);
	} // End refreshRow()


	/**
	 * Remove the given racer.
	 */
	public void removeRacer(Racer aRacer) {
		// The racer is expected to be in the table, since the index comes straight from indexOf.
		remove(indexOf(aRacer));

	} // End removeRacer()


	/**
	 * Establish the racer list.
	 */
	@SuppressWarnings("unchecked")
	public void setData(RacerList racerList) {
		this.racerList = racerList;

		buildRows();
		sortRows();
		// Rows are sorted before they become the model's data vector, so the table never shows
		// them in raw list order.
		getConcreteDataModel().setDataVector(this.racerDataRows, COLUMN_LABELS);

	} // End setData()


	/**
	 * Select the given racer.
	 */
	public void selectRacer(Racer aRacer) {
		int	rowIndex = indexOf(aRacer);
		// An unknown racer leaves the current selection unchanged.
		if (rowIndex == -1) return; // No match?

		selectIndex(rowIndex);

	} // End selectRacer()


	public void setSortOrder(int sortOrder) {
		this.currentSortOrder = sortOrder;

		// Null only while the constructor runs, before setData has built any rows.
		if (this.racerDataRows != null) {
			// Captured before sorting, because the data-changed event fired by sortRows clears the
			// UI selection.
			RacerTableRow	selectedRow = (RacerTableRow)getSelectedValue();

			sortRows();
			if (selectedRow != null) {
				@SuppressWarnings("unchecked")
				int	selectedIndex	= getConcreteDataModel().getDataVector().indexOf(selectedRow);

				// Note that the sortRows() method invokes a data change event on the
				//	table, which clears the selected row in the UI.  The previously
				//	selected row is selected again at its new position.
				selectIndex(selectedIndex);
			}
		}
	} // End setSortOrder()


	protected void sortRows() {
		// currentSortOrder must lie in 0..NUM_SORT_ORDERS-1; setSortOrder does not check it, so an
		// out-of-range value throws IndexOutOfBoundsException here.
		Collections.sort(this.racerDataRows, rowSorters.get(this.currentSortOrder));
		getConcreteDataModel().fireTableDataChanged();
	} // End sortRows()


  	protected static List<Comparator<RacerTableRow>> constructRowSorters() {

  		// Sort by bib.  This sorter compares two rows based on the racer
  		//	in the row.
  		Comparator<RacerTableRow>	byBibRowSorter = new Comparator<RacerTableRow> () {
															public int compare(RacerTableRow row1, RacerTableRow row2) {
																return row1.getRacer().compareByBib(row2.getRacer());
															}
													};

  		// Sort by age
  		Comparator<RacerTableRow>	byAgeRowSorter = new Comparator<RacerTableRow> () {
															public int compare(RacerTableRow row1, RacerTableRow row2) {
																return row1.getRacer().compareByAge(row2.getRacer());
															}	
													};

   		// Sort by name
  		Comparator<RacerTableRow>	byNameRowSorter = new Comparator<RacerTableRow> () {
															public int compare(RacerTableRow row1, RacerTableRow row2) {
																return row1.getRacer().compareByName(row2.getRacer());
															}	
													};

  		// Sort by age class
  		Comparator<RacerTableRow>	byClassRowSorter = new Comparator<RacerTableRow> () {
															public int compare(RacerTableRow row1, RacerTableRow row2) {
																return row1.getRacer().compareByAgeClass(row2.getRacer());
															}	
													};

  		// Add order must match the SORT_BY_ values: name 0, bib 1, age 2, class 3.
  		List<Comparator<RacerTableRow>>	rowSorters	= new ArrayList<Comparator<RacerTableRow>>(NUM_SORT_ORDERS);

  		rowSorters.add(byNameRowSorter);
  		rowSorters.add(byBibRowSorter);
  		rowSorters.add(byAgeRowSorter);
  		rowSorters.add(byClassRowSorter);

  		return rowSorters;

  	} // End constructRowSorters()

} // End class RacerListTableHolder
