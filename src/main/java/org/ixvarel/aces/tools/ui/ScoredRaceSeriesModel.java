package org.ixvarel.aces.tools.ui;

import com.valrono.javax.devx.DebugSupport;
import com.valrono.javax.execution.OneArgumentBlock;
import com.valrono.mv.IntegerHolder;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.models.PolicyID;
import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.tools.foundation.models.RaceDataComponentModel;
import org.ixvarel.aces.tools.foundation.settings.WorkingSetSettings;

public class ScoredRaceSeriesModel extends RaceDataComponentModel {
	// State
	protected RaceSeries					raceSeries;
	protected SeriesScoringTool				owner;		// The tool owning the model
	protected RaceSeriesTableHolder			raceSeriesTableHolder;
	protected IntegerHolder					numberOfRacesHolder;


	public ScoredRaceSeriesModel(RaceSeries raceSeries, SeriesScoringTool owner) {
		this.raceSeries	= raceSeries;
		this.owner		= owner;

		// Called from the constructor, so a subclass override runs before that subclass's own
		// fields are initialized.
		initializeModels();

	} // End constructor


	public void addRace(RaceIdentifier raceID) throws RaceDataIOException {
		this.owner.addRace(raceID);
		getRaceSeriesTableHolder().addRace(raceID);
		getNumberOfRacesHolder().setValue(this.raceSeries.size());

		// Runs last, after the owner, the table and the race count have taken the new race.
		completeAddRace(raceID);

	} // End addRace()


	/**
	 * Do the work required to fully add a race to the series.  This
	 *	applies the following steps if needed and applicable:
	 *	
	 *	1) Mapping of new bibs in the race to existing series competitors,
	 *		where the new race bib number is mapped to the associated
	 *		bib for the racer already in the series.
	 *	2) Reconciling the race competitors with the series racer list,
	 *		opening a viewer for any unreconciled racers.
	 */
	protected void completeAddRace(RaceIdentifier raceID) throws RaceDataIOException {
		// Each race is processed once. Once marked reconciled, later calls skip both bib mapping
		// and the viewer.
		if (getSessionManager().isResultReconciled(raceID)) return;

		// Start with the raw competitor info
		RacerList	raceCompetitorsList;

		// A load failure is not fatal. With a null list the competitor adjustments and the second
		// reconciliation are skipped, but result bibs are still mapped and the race is still
		// marked reconciled.
		try {
			raceCompetitorsList = getSessionManager().getRaceResultCompetitorInfo(raceID);
		} catch (RaceDataIOException ex) {
			DebugSupport.current().dump("Error loading race result competitor data for " + raceID);
			DebugSupport.current().dumpStack(ex);
			raceCompetitorsList = null;
		}

		// For automatic bib mapping race lists, go through the standard
		//	reconciliation to ensure that raw bibs for registered
		//	racers are adjusted to match.  Rather than prompt, this simply
		//	updates the bibs of inconsistent racers to the bib of their
		//	registered racer match.
		PolicyID	mergePolicy = getSessionManager().getRacerListMergePolicy();

		// Compared by identity, so the policy must be this exact constant instance.
		if (mergePolicy == WorkingSetSettings.MAP_ON_DEFINITE_MATCH_RACER_LIST_MERGE_POLICY) {
			RaceResult								seriesResult	= getSessionManager().getRaceResult(raceID);
			RaceResultBibMappingReconciliationResult	reconcilationResult =
				RaceResultBibMappingReconciliationResult.reconcileCompetitors(seriesResult,
																			  raceCompetitorsList,
																			  getSessionManager().getRacerList());
			int	nBibChanges = 0;

			for (RacerResult rr : reconcilationResult.getInconsistentBibRacers()) {
				// Every inconsistent-bib entry is assumed to be a RaceEntryResult; any other
				// RacerResult type throws ClassCastException.
				RaceEntryResult	racerResult = (RaceEntryResult)rr;

				Racer	registeredRacer = reconcilationResult.getRegisteredRacerCandidateMatch(racerResult);
				// The raw bib is kept before it is overwritten, because it is needed to find the
				// competitor. For example, race bib 57 matching series bib 12: the result becomes
				// 12, and competitor 57 is found and renumbered 12.
				int		raceBibNumber		= racerResult.getBibNumber();
				int		seriesBibNumber		= registeredRacer.getBibNumber();

				racerResult.setBibNumber(seriesBibNumber);

				// If available, adjust the bib in the race competitor list
				if (raceCompetitorsList != null) {
					// The competitor list is expected to still hold the raw race bib.
					Racer	raceCompetitor = raceCompetitorsList.findBib(raceBibNumber);

					raceCompetitor.setBibNumber(seriesBibNumber);
					raceCompetitorsList.update(raceCompetitor);
				}

				nBibChanges++;
			}

			// The result is saved only when at least one bib changed.
			if (nBibChanges > 0) {
				DebugSupport.current().dump("\n**NOTE: Automatic bib mapping update for new series race applied to " + nBibChanges + " racers in " + raceID + "\n");
				getSessionManager().saveRaceResult(seriesResult);
			}

		}

		// Reconcile the race competitors with the series racer list.
		if (raceCompetitorsList != null) {
			RaceCompetitorsReconcilationResult	reconciliationResult =
				RaceCompetitorsReconcilationResult.reconcileCompetitors(raceCompetitorsList,
																		getSessionManager().getRacerList());

			if (reconciliationResult.hasUnreconciledRacers()) {
				// The viewer opens only for unreconciled racers. The race is marked reconciled
				// either way, so a later add will not reopen it.
				RaceCompetitorsReconciliationViewer.openOn(raceID, reconciliationResult);
			}
		}

		getSessionManager().markResultReconciled(raceID);

	} // End completeAddRace()


	/**
	 * Return the list of races in the calendar that are not already in the series.
	 * If the given policy is 'true', only races having available race results
	 * are included; otherwise, eligible races are included whether they have
	 * results or not.
	 */
	protected RaceSeries constructCandidateRaceAdditionsList(boolean mustHaveDataAvailable) {
		RaceSeries	candidateRaces = RaceSeries.createEmptySeries(getRaceSeries());

		for (RaceIdentifier raceID : getSessionManager().getRaceCalendar().getRaces()) {
			if (!getRaceSeries().contains(raceID)) {
				// When data is not required, short-circuiting skips the result lookup entirely.
				if (!mustHaveDataAvailable || getSessionManager().getRaceResult(raceID) != null) {
					candidateRaces.add(raceID);
				}
			}
		}

		return candidateRaces;

	} // End constructCandidateRaceAdditionsList()


	public RaceSeries getCandidateRaceAdditions() {
		return constructCandidateRaceAdditionsList(true);

	} // End getCandidateRaceAdditions()


	public IntegerHolder getNumberOfRacesHolder() {
		return this.numberOfRacesHolder;

	} // End getNumberOfRacesHolder()


	public RaceResult getRaceResult(RaceIdentifier aRace) {
		// With no selection, this returns null without asking the session manager.
		if (aRace == null) return null;

		return getSessionManager().getRaceResult(aRace);

	} // End getRaceResult()


	public RaceSeries getRaceSeries() {
		return this.raceSeries;

	} // End getRaceSeries()


	public RaceSeriesTableHolder getRaceSeriesTableHolder() {
		return this.raceSeriesTableHolder;

	} // End getRaceSeriesTableHolder()


	/**
	 * Return the value to display in the race status field for the given race.
	 */
	protected String getRaceStatusDescription(RaceIdentifier raceID) {
		RaceResult	aRaceResult = getRaceResult(raceID);

		// For example "42 competitors; 40 finishers"; an empty string when the race has no result.
		return aRaceResult == null ? "" : aRaceResult.getNumberOfCompetitors() + " competitors; " + aRaceResult.getNumberOfFinishers() + " finishers";

	} // End getRaceStatusDescription()


	public RaceIdentifier getSelectedRace() {
		return getRaceSeriesTableHolder().getSelectedRace();

	} // End getSelectedRace()


	public RaceResult getSelectedRaceResult() {
		return getRaceResult(getSelectedRace());

	} // End getSelectedRaceResult()


	protected void initializeModels() {
		this.raceSeriesTableHolder	= new RaceSeriesTableHolder(this.raceSeries,
																"Summary",
																new OneArgumentBlock(this, "ComposeRaceStatusEntry") {
																	protected Object evaluateExpression(Object aValue) {
																		// Each value handed to the block is cast to
																		// RaceIdentifier.
																		return getRaceStatusDescription((RaceIdentifier)aValue);
																	}} );
		this.numberOfRacesHolder	= new IntegerHolder(this.raceSeries.size());

	} // End initializeModels()


	public void removeRace(RaceIdentifier raceID) throws RaceDataIOException {
		this.owner.removeRace(raceID);
		getRaceSeriesTableHolder().removeRace(raceID);
		// The count is read after both removals, from the series size.
		getNumberOfRacesHolder().setValue(this.raceSeries.size());

	} // End removeRace()


	protected void setRaceSeries(RaceSeries raceSeries) {
		this.raceSeries = raceSeries;
		// Requires initializeModels to have run, since both holders are used here.
		getRaceSeriesTableHolder().setData(this.raceSeries);
		getNumberOfRacesHolder().setValue(this.raceSeries.size());

	} // End setRaceSeries()

}
