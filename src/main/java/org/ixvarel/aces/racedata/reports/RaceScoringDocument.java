/*
 * Builds the XML report for one scored race: the event description, a scoring block with season
 * and F value, one competitor entry per starter, one standings section for each standings the
 * RaceScoring holds, then the software info block. buildDocumentContent fixes this section order
 * and switches the report policy to match each standings before writing the section that depends
 * on it. Competitor entries and standings rows are linked by the same rid-plus-bib identifier, and
 * qualifying here means having finished the race.
 */
package org.ixvarel.aces.racedata.reports;

import org.jdom2.Element;
import org.ixvarel.aces.racedata.models.NamedRacerResult;
import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceEntryResult2Run;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.racedata.scoring.CategoryResultsList;
import org.ixvarel.aces.racedata.scoring.RaceStandings;

/**
 * Creates an XML Document representation of the output from the race scoring process, namely competitor results
 * for one race.
 * 
 */
public class RaceScoringDocument extends ScoringDataDocument {

	public static final String ROOT_NODE_NAME = "ACES_RaceScoring";
	
	public static final String DTD_URI = "http://www.scoringvendor.example/aces/schemas/2002/racescoring.dtd";
	public static final String SCHEMA_URI = "http://www.scoringvendor.example/aces/schemas/2002/racescoring.xsd";

	public static final String EN_SEASON_END_YEAR = "season";
	public static final String EN_FVALUE = "fValue";
	
	public static final String EN_RUN1 = "run1";
	public static final String EN_RUN2 = "run2";
	public static final String EN_RESULT = "result";
	
	public static final String EN_RESULT_RACE_POINTS = "racePoints";
	public static final String EN_RESULT_WC_POINTS = "wcPoints";
	
	protected RaceScoring raceScoring;
	protected RacerList racerList;
	protected RaceResult raceResult;
	
	protected int nRuns;
	
	/**
	 * Reads the race result and its run count once, so raceScoring must be non-null and already
	 * hold its result; racerList may be null, which only turns off the age-class lookup in
	 * standings rows.
	 */
	public RaceScoringDocument(RaceScoring raceScoring, RacerList racerList) {
		this.raceScoring = raceScoring;
		this.racerList = racerList;
		
		raceResult = this.raceScoring.getRaceResult();
		nRuns = raceResult.getNumberOfRuns();
	}

    protected void buildDocumentContent() {
		
		getRootElement().addContent(createEventSection());
		getRootElement().addContent(createScoringSection());

		// The competitors section is written under the policy of the first standings, before the
		// loop resets the policy for each standings in turn.
		setReportPolicy(raceScoring.getFirstStandings());
		getRootElement().addContent(createCompetitorsSection());
		
		for (RaceStandings raceStandings : raceScoring.getStandings()) {
			setReportPolicy(raceStandings);
			getRootElement().addContent(createStandingsSection(raceStandings));
		}
		
		getRootElement().addContent(createAuxInfoSection());
    }
    
	protected Element createEventSection() {
		return createRaceElement(raceResult);
	}
	
	protected Element createCompetitorElement(RaceEntryResult racerResult) {
		// The base element supplies id, gender, class, names, bib and optional racer details; this
		// override adds the status, the run values and the overall result.
		Element anElement = super.createCompetitorElement(racerResult, racerResult.getRaceClass());

		anElement.setAttribute(AN_RACER_STATUS, toRacerStatus(racerResult));
		// Relies on every entry of a two-run race being a RaceEntryResult2Run; the cast throws
		// ClassCastException otherwise.
		if (nRuns == 2) {
			RaceEntryResult2Run rr2 = (RaceEntryResult2Run)racerResult;
			
			addTextElement(EN_RUN1, ""+rr2.getFirstRun(), anElement);
			addTextElement(EN_RUN2, ""+rr2.getSecondRun(), anElement);
		}
		// Non-starters get no result element, only the DNS status.
		if (racerResult.isStarter()) {
			addTextElement(EN_RESULT, ""+racerResult.getResultValue(), anElement);
		}
		return anElement;
	}
	
	protected Element createCompetitorResultElement(NamedRacerResult racerResult, Object category) {
		Element anElement = super.createCompetitorResultElement(racerResult, category);

		// Ability-class groups mix ages, so each row is tagged with the racer's age class when its
		// bib is found in the racer list.
		if (isAbilityClassCategory(category) && (racerList != null)) {
			Racer theRacer = racerList.getRacer(racerResult.getBibNumber());
			if (theRacer != null) {
				anElement.setAttribute(AN_RACER_AGE_CLASS, theRacer.getAgeClass().name);
			}
		}
		
		// Only finishers get a position and points; a starter who did not finish appears as a bare
		// racerResult holding just its racerID.
		if (isQualified(racerResult)) {
			anElement.addContent(createCompetitorPositionElement(racerResult));
			addTextElement(EN_RESULT_RACE_POINTS, racerResult.getRacePoints().toScoringValueString(), anElement);
			// World Cup points of zero are left out rather than written as 0.
			if (racerResult.getPoints().intValue() > 0) {
				addTextElement(EN_RESULT_WC_POINTS, racerResult.getPoints().toScoringValueString(), anElement);
			}
		}
		
		return anElement;
	}
	
	protected Element createCompetitorsSection() {
		Element aSection = new Element(EN_COMPETITORS_SECTION);
		
		// Every result is cast to RaceEntryResult, and non-starters are skipped through
		// shouldWriteRacerEntry.
		for (RacerResult rr : raceResult.getRacerResults()) {
			RaceEntryResult aRacerResult = (RaceEntryResult)rr;
			if (shouldWriteRacerEntry(aRacerResult)) {
				aSection.addContent(createCompetitorElement(aRacerResult));
			}
		}
				
		return aSection;
	}
	
	protected Element createScoringSection() {
		Element aSection = new Element(EN_SCORING_SECTION);
		addTextElement(EN_SEASON_END_YEAR, Integer.toString(raceResult.getDate().getSeasonEndYear()), aSection);
		addTextElement(EN_FVALUE, Integer.toString(raceResult.getFValue()), aSection);
		
		return aSection;
	}
	
	protected ScoringData<?> getScoringData() {
	    return raceScoring;
	}
	
	protected void initDocument() {
		initDocument(ROOT_NODE_NAME, DTD_URI, SCHEMA_URI);
	}
	
	protected boolean isQualified(NamedRacerResult racerResult) {
		return racerResult.isFinisher();
	}
	
	/**
	 * The base check runs first and short-circuits, so get(0) is only reached on a non-empty list;
	 * a whole category is skipped when its first entry did not start.
	 */
	protected boolean shouldWriteCategoryResults(CategoryResultsList<?> categoryResultsList) {
		return super.shouldWriteCategoryResults(categoryResultsList)
			&& ((RaceEntryResult)categoryResultsList.get(0)).isStarter();
	}
	
	protected boolean shouldWriteRacerEntry(NamedRacerResult racerResult) {
		return racerResult.isStarter();
	}
	
	/**
	 * Three outcomes: a finisher gives QLF, a starter who did not finish gives DNQ, and anyone
	 * else gives DNS.
	 */
	protected String toRacerStatus(RaceEntryResult racerResult) {
		if (isQualified(racerResult)) {
			return STATUS_QUALIFIED;
		} else if (racerResult.isStarter()) {
			return STATUS_NOT_QUALIFIED;
		} else {
			return STATUS_DID_NOT_START;
		}
	}
}
