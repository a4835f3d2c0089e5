/*
 * Turns a race-result reconciliation into three Swing tables (unregistered racers, racers whose
 * bib disagrees with the registration, and possible problem racers) and applies the user's
 * corrections back to the entry results. Each table row wraps its RaceEntryResult as the row
 * value, so a selection maps straight back to the result object. Updates change the entry result
 * in place and patch the matching table cell, finding the row by the entry's position in the
 * reconciliation's own list. A race-class change sets a flag so that getUpdatedRaceResult
 * recomputes the standings before returning the result.
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.mv.swing.TableHolder;
import com.valrono.mv.swing.TableRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.tools.foundation.models.RaceDataComponentModel;
import org.ixvarel.aces.tools.foundation.models.RacerListManagementPolicy;

public class RaceResultReconcilationModel extends RaceDataComponentModel {
	
	/**
	 * Three entries, matching SIZE_UNREGISTERED_RACER_ROW, so each label lines up with a cell that
	 * buildBasicTableRow fills.
	 */
	public static final String[] COLUMN_LABELS_UNREGISTERED = 
		{ "Bib", "Race Class", "Racer Name" };
	
	/**
	 * Six entries, matching SIZE_MAYBE_PROBLEM_ROW: the first three describe the race entry and
	 * the last three the registered racer.
	 */
	public static final String[] COLUMN_LABELS_INCONSISTENT_BIB = 
		{ "Race Bib", "Race Class", "Racer Name", "Reg. Bib", "Class", "Registered Name" };
	
	public static final String[] COLUMN_LABELS_MAYBE_PROBLEM = 
		{ "Bib", "Race Class", "Racer Name", "Bib", "Class", "Registered Name" };
	
	/**
	 * Race-side cells take columns 0 to 2 and registered-side cells take 3 to 5, giving row sizes
	 * of 3 and 6.
	 */
	protected static final int INDEX_RACE_BIB = 0;
	protected static final int INDEX_RACE_CLASS = 1;
	protected static final int INDEX_RACE_NAME = 2;
	protected static final int SIZE_UNREGISTERED_RACER_ROW = INDEX_RACE_NAME + 1;
	
	protected static final int INDEX_REGISTERED_BIB = INDEX_RACE_NAME + 1;
	protected static final int INDEX_REGISTERED_CLASS = INDEX_REGISTERED_BIB + 1;
	protected static final int INDEX_REGISTERED_NAME = INDEX_REGISTERED_CLASS + 1;
	protected static final int SIZE_MAYBE_PROBLEM_ROW = INDEX_REGISTERED_NAME + 1;
	
	/**
	 * Sentinel for updateRacerResult meaning "leave the bib unchanged", so a bib of -1 itself can
	 * never be applied.
	 */
	public static final int NULL_BIB_NUMBER = -1;
	
	/**
	 * Supplies the three racer lists and the race result; updates change the entries it holds in
	 * place.
	 */
	protected RaceResultReconcilationResult reconciliationResult;
	/**
	 * Set only by a race-class update; bib and name edits leave it false.
	 */
	protected boolean mustRecomputeStandings;
	
	protected TableHolder unregisteredRacersTableHolder;
	protected TableHolder inconsistentBibRacersTableHolder;
	protected TableHolder maybeProblemRacersTableHolder;
	
	/**
	 * Construct a reconciliation model for a race result reconciliation
	 * 
	 * @param reconciliationResult the reconciliation result to manage
	 */
	public RaceResultReconcilationModel(RaceResultReconcilationResult reconciliationResult)
	{
		this.reconciliationResult = reconciliationResult;
		initializeModels();
	}

	/**
	 * Fills only the three race-side cells; the result stored as the row value is what the
	 * selection getters read back.
	 */
	protected TableRow buildBasicTableRow(RaceEntryResult aRacerResult, int nColumns)
	{
		TableRow aRow = new TableRow(aRacerResult, nColumns);
		aRow.setSize(nColumns);
		aRow.set(INDEX_RACE_BIB, aRacerResult.getBib());
		aRow.set(INDEX_RACE_CLASS, aRacerResult.getRaceClass().name);
		aRow.set(INDEX_RACE_NAME, aRacerResult.getName());
		
		return aRow;
	}
	
	protected TableRow buildInconsistentBibRacerRow(RaceEntryResult aRacerResult)
	{
		// Inconsistent-bib rows share the six-column layout and building code of the maybe-problem
		// rows.
		return buildMaybeProblemRacerRow(aRacerResult, getRegisteredRacerCandidateMatch(aRacerResult));
	}
	
	protected TableRow buildMaybeProblemRacerRow(RaceEntryResult aRacerResult)
	{
		return buildMaybeProblemRacerRow(aRacerResult, getRegisteredRacerCandidateMatch(aRacerResult));
	}
	
	/**
	 * The registered class is chosen to be of the same kind as the entry's class: a national-class
	 * entry shows the racer's national class, and any other entry shows the age class. aRacer must
	 * be non-null, since its bib, class and names are read directly.
	 */
	protected TableRow buildMaybeProblemRacerRow(RaceEntryResult aRacerResult, Racer aRacer)
	{
		RaceClass<?> raceClass = aRacerResult.getRaceClass();
		RaceClass<?> registeredClass = raceClass.isNationalClass() ? aRacer
				.getNationalClass() : aRacer.getAgeClass();
		TableRow aRow = buildBasicTableRow(aRacerResult, SIZE_MAYBE_PROBLEM_ROW);
		aRow.set(INDEX_REGISTERED_BIB, aRacer.getBib());
		aRow.set(INDEX_REGISTERED_CLASS, registeredClass.name);
		aRow.set(INDEX_REGISTERED_NAME, aRacer.getLastName() + ", " + aRacer.getFirstName());
		
		return aRow;
	}
	
	protected TableRow buildUnregisteredRacerRow(RaceEntryResult aRacerResult)
	{
		return buildBasicTableRow(aRacerResult, SIZE_UNREGISTERED_RACER_ROW);
	}

	protected TableHolder constructTableHolder(String[] columnLabels, List<TableRow> rows) {
		TableHolder aTableHolder = new TableHolder();
		aTableHolder.setData(Arrays.asList(columnLabels), rows);
		return aTableHolder;
	}
	
	public RaceIdentifier getRace()
	{
		return reconciliationResult.getRaceResult().getRaceId();
	}
	
	@SuppressWarnings("unchecked")
	public Class<? extends RaceClass<?>> getRaceClassClass()
	{
		return reconciliationResult.getRaceResult().getRaceClassClass();
	}
	
	public RacerListManagementPolicy getRacerListManagementPolicy()
	{
		return reconciliationResult.getRacerList().getManagementPolicy();
	}
	
	public Racer getRegisteredRacerCandidateMatch(RaceEntryResult aRacerResult)
	{
		return reconciliationResult.getRegisteredRacerCandidateMatch(aRacerResult);
	}
	
	public TableHolder getInconsistentBibRacersTableHolder() {
		return inconsistentBibRacersTableHolder;
	}
	
	public TableHolder getMaybeProblemRacersTableHolder() {
		return maybeProblemRacersTableHolder;
	}

	/**
	 * Holders are compared by identity, and the index comes from the reconciliation list rather
	 * than the table. This is only correct because each init method adds rows in list order, so
	 * row i wraps list element i. The result is -1 if the entry is not in that list.
	 */
	protected int getRowIndex(RaceEntryResult aRacerResult, TableHolder holder)
	{
		if (holder == getMaybeProblemRacersTableHolder())
			return reconciliationResult.getMaybeProblemRacers().indexOf(aRacerResult);
		else if (holder == getInconsistentBibRacersTableHolder())
			return reconciliationResult.getInconsistentBibRacers().indexOf(aRacerResult);
		else if (holder == getUnregisteredRacersTableHolder())
			return reconciliationResult.getUnregisteredRacers().indexOf(aRacerResult);
		else
			throw new IllegalArgumentException("Unknown result holder");
	}
	
	@SuppressWarnings("unchecked")
	protected RaceEntryResult getSelectedRacerResult(TableHolder aTableHolder)
	{
		// The unregistered table stays single-select, so one selected value is read, giving null
		// when nothing is selected.
		TableRow selectedRow = (TableRow) aTableHolder.getSelectedValue();
		return selectedRow == null ? null : (RaceEntryResult) selectedRow.getValue();
	}
	
	@SuppressWarnings("unchecked")
	protected List<RaceEntryResult> getSelectedRacerResults(TableHolder aTableHolder)
	{
		// Works for multi-select tables; the result is an empty list when no rows are selected.
		List<Object> selectedRows = aTableHolder.getSelectedValues();
		List<RaceEntryResult> selectedResults = new ArrayList<RaceEntryResult>(selectedRows.size());
		for (Object sel : selectedRows)
		{
			TableRow selectedRow = (TableRow) sel;
			selectedResults.add((RaceEntryResult) selectedRow.getValue());
		}
		return selectedResults;
	}
	
	public RaceEntryResult getSelectedInconsistentBibRacer()
	{
		// Returns null for no selection; callers must use the list form when more than one row may
		// be selected, or this throws.
		List<RaceEntryResult> selectedResults = getSelectedInconsistentBibRacers();
		int nResults = selectedResults.size();
		if (nResults > 1)
			throw new IllegalStateException("Wrong operation to use when multiple results selected");
		
		return nResults == 0 ? null : selectedResults.get(0);
	}
	
	public List<RaceEntryResult> getSelectedInconsistentBibRacers()
	{
		return getSelectedRacerResults(getInconsistentBibRacersTableHolder());
	}
	
	public RaceEntryResult getSelectedMaybeProblemRacer()
	{
		List<RaceEntryResult> selectedResults = getSelectedMaybeProblemRacers();
		int nResults = selectedResults.size();
		if (nResults > 1)
			throw new IllegalStateException("Wrong operation to use when multiple results selected");
		
		return nResults == 0 ? null : selectedResults.get(0);
	}
	
	public List<RaceEntryResult> getSelectedMaybeProblemRacers()
	{
		return getSelectedRacerResults(getMaybeProblemRacersTableHolder());
	}
	
	public RaceEntryResult getSelectedUnregisteredRacer()
	{
		return getSelectedRacerResult(getUnregisteredRacersTableHolder());
	}
	
	public TableHolder getUnregisteredRacersTableHolder() {
		return unregisteredRacersTableHolder;
	}

	public RaceResult getUpdatedRaceResult()
	{
		// Returns the reconciliation's own result object, which already holds every in-place edit;
		// standings are recomputed only after a class change.
		RaceResult updatedResult = reconciliationResult.getRaceResult();
		if (mustRecomputeStandings)
			updatedResult = getSessionManager().recomputeStandings(updatedResult);
		
		return updatedResult;
	}
	
	@SuppressWarnings("unchecked")
	protected void initializeModels()
	{
		// Resets the change tracking before the tables are built, so building them counts as no
		// change.
		initHasChangesHolder();
		mustRecomputeStandings = false;

		initUnregisteredRacers();
		initInconsistentBibRacers();
		initMaybeProblemRacers();
	}
	
	@SuppressWarnings("unchecked")
	protected void initInconsistentBibRacers()
	{
		List<RacerResult> racerResults = reconciliationResult.getInconsistentBibRacers();
		List<TableRow> tableRows = new ArrayList<TableRow>(racerResults.size());
		for (RacerResult rr : racerResults)
		{
			RaceEntryResult aRacerResult = (RaceEntryResult) rr;
			tableRows.add(buildInconsistentBibRacerRow(aRacerResult));
		}
		inconsistentBibRacersTableHolder = constructTableHolder(COLUMN_LABELS_INCONSISTENT_BIB, tableRows);
		// The inconsistent-bib and maybe-problem tables allow multiple selection; the unregistered
		// table keeps the holder's default.
		inconsistentBibRacersTableHolder.setMultiSelect();
	}
	
	@SuppressWarnings("unchecked")
	protected void initMaybeProblemRacers()
	{
		List<RacerResult> racerResults = reconciliationResult.getMaybeProblemRacers();
		List<TableRow> tableRows = new ArrayList<TableRow>(racerResults.size());
		for (RacerResult rr : racerResults)
		{
			RaceEntryResult aRacerResult = (RaceEntryResult) rr;
			tableRows.add(buildMaybeProblemRacerRow(aRacerResult));
		}
		maybeProblemRacersTableHolder = constructTableHolder(COLUMN_LABELS_MAYBE_PROBLEM, tableRows);
		maybeProblemRacersTableHolder.setMultiSelect();
	}

	@SuppressWarnings("unchecked")
	protected void initUnregisteredRacers()
	{
		// This list is typed as Object, so each element is cast to RaceEntryResult as it is read.
		List<Object> racerResults = reconciliationResult.getUnregisteredRacers();
		List<TableRow> tableRows = new ArrayList<TableRow>(racerResults.size());
		for (Object rr : racerResults)
		{
			RaceEntryResult aRacerResult = (RaceEntryResult) rr;
			tableRows.add(buildUnregisteredRacerRow(aRacerResult));
		}
		unregisteredRacersTableHolder = constructTableHolder(COLUMN_LABELS_UNREGISTERED, tableRows);
	}
	
	/**
	 * Update inconsistent bib racer's bib to that of the registered racer 
	 * @param aRacerResult
	 */
	public void updateInconsistentBibRacerBib(RaceEntryResult aRacerResult)
	{
		// Passing null names and a null class limits the update to the bib. The candidate match
		// must be non-null, or getBibNumber fails.
		Racer registeredRacer = getRegisteredRacerCandidateMatch(aRacerResult);
		updateRacerResult(aRacerResult, getInconsistentBibRacersTableHolder(), 
				registeredRacer.getBibNumber(), null, null, null);
	}
	
	/**
	 * Update problem racer's name to that of the registered racer 
	 * 
	 * @param aRacerResult
	 */
	public void updateMaybeProblemRacerName(RaceEntryResult aRacerResult)
	{
		Racer registeredRacer = getRegisteredRacerCandidateMatch(aRacerResult);
		updateProblemRacerName(aRacerResult, 
				registeredRacer.getLastName(), registeredRacer.getFirstName());
	}
	
	/**
	 * Update problem racer's name to that specified 
	 * 
	 * @param aRacerResult
	 * @param lastName
	 * @param firstName
	 */
	public void updateProblemRacerName(RaceEntryResult aRacerResult, String lastName, String firstName)
	{
		// NULL_BIB_NUMBER and a null class limit the update to the name.
		updateRacerResult(aRacerResult, getMaybeProblemRacersTableHolder(), 
				NULL_BIB_NUMBER, lastName, firstName, null);
	}
	
	/**
	 * Update racer result, including updating the table holder for the
	 * result table
	 * 
	 * @param aRacerResult the result data to update
	 * @param holder the table holder containing the result to update
	 * @param bibNumber the bib number to apply
	 * @param lastName the last (family) name to apply
	 * @param firstName the first (given) name to apply
	 * @param raceClass the race class to apply
	 * 
	 * @throws IllegalArgumentException if the holder is unknown or the 
	 * 		   race class is of a different kind than the result's race class
	 */
	public void updateRacerResult(RaceEntryResult aRacerResult, TableHolder holder, 
			int bibNumber, String lastName, String firstName, RaceClass<?> raceClass)
	{
		// If the entry is not in the list that belongs to this holder, the method logs and returns
		// before marking any change.
		int rowIndex = getRowIndex(aRacerResult, holder);
		if (rowIndex == -1)
		{
			System.out.println("***Result row not found for " + aRacerResult.getName());
			return;
		}
		
		// Changes are flagged before any field is written. If the class check below throws, the
		// flag is still set, and a bib or name applied earlier stays applied.
		getHasChangesHolder().setValue(true);
		
		// Update underlying data
		if (bibNumber != NULL_BIB_NUMBER)
		{
			aRacerResult.setBibNumber(bibNumber);
			// The cell gets the bib as a string, for example 42 becomes "42", while the entry gets
			// the int.
			holder.getDataModel().setValueAt(bibNumber + "", rowIndex, INDEX_RACE_BIB);
		}
		
		if (lastName != null)
		{
			// Only lastName decides whether the name is applied, so firstName may be null. The
			// cell is refreshed from getName so it shows the entry's own formatting.
			aRacerResult.setName(lastName, firstName);
			holder.getDataModel().setValueAt(aRacerResult.getName(), rowIndex, INDEX_RACE_NAME);
		}
			
		if (raceClass != null)
		{
			// The new class must have exactly the same runtime class as the entry's current class;
			// any other class is rejected.
			if (!raceClass.getClass().equals(aRacerResult.getRaceClass().getClass()))
				throw new IllegalArgumentException(
						"Invalid racer result class update: cannot change " 
						+ aRacerResult.getRaceClass().toConstantName() + " to " 
						+ raceClass.toConstantName());
			
			aRacerResult.setRaceClass(raceClass);
			holder.getDataModel().setValueAt(raceClass.name, rowIndex, INDEX_RACE_CLASS);
			// Of the three kinds of update, only a class change affects the standings, so only
			// this branch forces a recompute.
			mustRecomputeStandings = true;
		}
	}
}
