/*
 * Turns a SeriesScoring into a JDOM element tree under the ACES_SeriesScoring root, building on
 * the ScoringDataDocument base. buildDocumentContent fixes the section order: event (series name,
 * standings type, race classes, races), scoring (element and policy), competitors, one standings
 * section per SeriesStandings, then auxiliary info. The report policy is set from the first
 * standings before the competitors are written, and set again before each standings section, so
 * per-racer callbacks see the policy of the standings being written. A SeriesScoringValueRenderer
 * chosen by scoring element formats the series and per-race scores, and nRaces bounds the per-race
 * loop.
 */
package org.ixvarel.aces.racedata.reports;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom2.Element;
import org.ixvarel.aces.racedata.models.DivisionsCupResult;
import org.ixvarel.aces.racedata.models.NamedRacerResult;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.RaceStartResult;
import org.ixvarel.aces.racedata.models.RaceType;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.ScoringElement;
import org.ixvarel.aces.racedata.models.SeriesRacerSummary;
import org.ixvarel.aces.racedata.models.StandingsCategory;
import org.ixvarel.aces.racedata.models.StandingsSummaryData;
import org.ixvarel.aces.racedata.scoring.CategoryResultsList;
import org.ixvarel.aces.racedata.scoring.DivisionsCupStandings;
import org.ixvarel.aces.racedata.scoring.MedalCountsResult;
import org.ixvarel.aces.racedata.scoring.MedalCountsStandings;
import org.ixvarel.aces.racedata.scoring.ScoringPolicy;
import org.ixvarel.aces.racedata.scoring.SeriesStandings;
import org.ixvarel.aces.racedata.scoring.SeriesSummaryStatistics;
import org.ixvarel.aces.racedata.scoring.Standings;

/**
 * Building the RaceSeries scoring xml document as specified by seriesscoring.dtd
 */
public class SeriesScoringDocument extends ScoringDataDocument {
	/**
	 * Root element name, passed to initDocument together with the DTD and schema identifiers
	 * below.
	 */
	public static final String		ROOT_NODE_NAME					= "ACES_SeriesScoring";
	public static final String		DTD_URI							= "http://www.racedata.example/aces/schemas/2002/seriesscoring.dtd";
	public static final String		SCHEMA_URI						= "http://www.racedata.example/aces/schemas/2002/seriesscoring.xsd";
	
	public static final String		EN_EVENT_SECTION				= "event";
	public static final String		EN_STANDINGS_TYPE				= "standingsType";
	public static final String		EN_RACES_SECTION				= "races";
	public static final String		EN_SCORING_ELEMENT				= "scoringElement";
	public static final String		EN_SCORING_POLICY				= "scoringPolicy";
	/**
	 * Element and attribute names for the standings summary; AN_SUMMARY_FINISH_POSITION and
	 * AN_RACE_FINISH_POSITION share the same text, posn.
	 */
	public static final String		EN_SUMMARY_COMPETITOR_STARTS	= "competitorStarts";
	public static final String		EN_SUMMARY_RACE_STARTS			= "raceStarts";
	public static final String		AN_SUMMARY_NUM_RACES			= "nRaces";
	public static final String		EN_SUMMARY_TEAM_SUMMARY			= "teamSummary";
	public static final String		EN_SUMMARY_TEAM_MEDALS			= "teamMedals";
	public static final String		AN_SUMMARY_TEAM_STATUS			= "status";
	public static final String		AN_SUMMARY_TOTAL				= "total";
	public static final String		AN_SUMMARY_AVERAGE				= "ave";
	public static final String		AN_SUMMARY_GOLD_MEDALS			= "gold";
	public static final String		AN_SUMMARY_SILVER_MEDALS		= "silver";
	public static final String		AN_SUMMARY_BRONZE_MEDALS		= "bronze";
	public static final String		AN_SUMMARY_NUM_MEDALISTS		= "nMedalists";
	public static final String		AN_SUMMARY_NUM_COMPETITORS		= "nRacers";
	public static final String		AN_SUMMARY_FINISH_POSITION		= "posn";
	public static final String		AN_MULTIPLE_RESULTS				= "multipleResults";
	public static final String		EN_SCORE						= "score";
	public static final String		AN_TIME							= "time";
	
	/**
	 * Names for the per-race score element; the ri attribute holds a 1-based race index.
	 */
	public static final String		EN_RACE_START_SCORE				= "rsScore";
	public static final String		AN_RACE_START_INDEX				= "ri";
	public static final String		AN_RACE_FINISH_POSITION			= "posn";
	public static final String		AN_RSSCORE_COUNTS				= "counted";
	
	/**
	 * Text written into the multipleResults attribute when a racer counts as a multi-category
	 * racer.
	 */
	public static final String		VALUE_MULTI_CLASS_RACER			= "yes";
	
	protected SeriesScoring			seriesScoring;
	protected RaceSeries			raceSeries;
	/**
	 * Race count read once from raceSeries.size(); it is the exclusive upper bound for
	 * start-result indices in createCompetitorResultElement.
	 */
	protected int					nRaces;
	/**
	 * Chosen once from the scoring element, so every score in the document is formatted the same
	 * way.
	 */
	protected SeriesScoringValueRenderer	scoringValueRenderer;
//=============================================================================
	public SeriesScoringDocument(SeriesScoring seriesScoring) {
		this.seriesScoring				= seriesScoring;
		// These values come from SeriesScoring.initialize, so they reflect the first standings.
		this.raceSeries					= this.seriesScoring.getRaceSeries();
		this.nRaces						= raceSeries.size();
		this.scoringValueRenderer		= SeriesScoringValueRenderer.forScoringElement(this.seriesScoring.getScoringElement());
	}
	//-------------------------------------------------------------------------------------
	@Override
	protected void buildDocumentContent() {
		getRootElement().addContent(createEventSection());
		getRootElement().addContent(createScoringSection());
		// The competitors section lists racers from the first standings only, so it is written
		// under that standings' policy.
		setReportPolicy(seriesScoring.getFirstStandings());
		getRootElement().addContent(createCompetitorsSection());
		for(SeriesStandings seriesStandings : seriesScoring.getStandings()) {
			// Set again for each standings so that the shouldWrite callbacks and the result
			// elements follow that standings' policy.
			setReportPolicy(seriesStandings);
			getRootElement().addContent(createStandingsSection(seriesStandings));
		}
		getRootElement().addContent(createAuxInfoSection());
	}
	//-------------------------------------------------------------------------------------
	protected Element createCompetitorElement(RaceSeriesResult racerResult) {
		Racer						aRacer			= racerResult.getRacer();
		SeriesRacerSummary			racerSummary	= racerResult.getRacerSummary();
		// Base-class overload that builds the shared racer element from the racer and its age
		// class.
		Element						anElement		= createCompetitorElement(aRacer, aRacer.getAgeClass());
					
		// The start and finish totals from the racer summary are added only for racers who started
		// in more than one category; single-category racers get them on their result elements
		// instead.
		if(racerSummary.hasStartsInMultipleCategories()) {
			anElement.setAttribute("nStarts", "" + racerSummary.getNumberOfStarts());
			anElement.setAttribute("nFinishes", "" + racerSummary.getNumberOfFinishes());
		}
		
		return(anElement);
	}
	//-------------------------------------------------------------------------------------
	@Override
	protected Element createCompetitorResultElement(NamedRacerResult racerResult, Object category) {
		Element						anElement				= super.createCompetitorResultElement(racerResult, category); 
		RaceSeriesResult			seriesResult			= (RaceSeriesResult)racerResult;
		SeriesRacerSummary			racerSummary			= seriesResult.getRacerSummary();
		// A racer has results to show if they started or qualified; non-starters who did not
		// qualify get only the status attribute.
		boolean						racerHasResults			= seriesResult.isStarter() || isQualified(seriesResult);
		// Also flags a racer whose result sits in an age-class category but who has starts in an
		// ability-group class.
		boolean                     isMultiCategoryRacer    = racerSummary.hasStartsInMultipleCategories() ||
                          (isAgeClassCategory(seriesResult.getCategory()) && racerSummary.hasStartsInAbilityGroupClass());
		
		// Ability-class results also carry the racer's age class name.
		if(isAbilityClassCategory(category)) {
			anElement.setAttribute("ageClass", racerSummary.getRacer().getAgeClass().name);
		}
		// The status is QLF, DNQ or DNS, chosen by toRacerStatus.
		anElement.setAttribute("status", toRacerStatus(seriesResult));
		if(racerHasResults) {
			anElement.setAttribute("nStarts", "" + seriesResult.getNumberOfStarts());
			anElement.setAttribute("nFinishes", "" + seriesResult.getNumberOfFinishes());
			if(isMultiCategoryRacer) {
				anElement.setAttribute(AN_MULTIPLE_RESULTS, VALUE_MULTI_CLASS_RACER);
			}
		}
		// Position and series score are written only for qualified racers.
		if(isQualified(seriesResult)) {
			anElement.addContent(createCompetitorPositionElement(racerResult));
			anElement.addContent(createCompetitorScoreElement(seriesResult));
		}
		if(racerHasResults) {
			// Walks every race index from 0 to nRaces-1 and skips null start results, which leaves
			// races without a start for this racer out of the output. The index is written as i +
			// 1, so the third race (i = 2) gets ri="3".
			for(int i = 0; i < nRaces; i++) {
				RaceStartResult	startResult		= seriesResult.getStartResult(i);
				
				if(startResult != null) {
					anElement.addContent(createCompetitorStartResultElement(startResult, i + 1));
				}
			}
		}
		
		return(anElement);
	}
	//-------------------------------------------------------------------------------------
	protected Element createCompetitorScoreElement(RaceSeriesResult seriesResult) {
		// The renderer formats the series total according to the scoring element.
		String			score			= scoringValueRenderer.toSeriesScoreString(seriesResult);
		Element			anElement		= createTextElement(EN_SCORE, score);
		
		// Only ADJUSTED_TIME scoring adds the raw actual time next to the rendered score.
		if(seriesScoring.getScoringElement() == ScoringElement.ADJUSTED_TIME) {
			// more precise record of the value that was used for scoring.
			anElement.setAttribute(AN_TIME, "" + seriesResult.getActualTime());
		}
		
		return(anElement);
	}
	//-------------------------------------------------------------------------------------
	protected Element createCompetitorStartResultElement(RaceStartResult racerResult, int raceIndex) {
		// The per-race score text is formatted by the same renderer that formats series scores.
		String			score			= scoringValueRenderer.toRaceStartScoreString(racerResult);
		Element			anElement		= createTextElement(EN_RACE_START_SCORE, score);
		
		anElement.setAttribute(AN_RACE_START_INDEX, "" + raceIndex);
		// Only finishers get a posn attribute; for non-finishers the element carries only the
		// score text and the race index.
		if(racerResult.isFinisher()) {
			// Every finisher is expected to have a position string.
			String		positionString		= racerResult.getPositionString();
			
			if(positionString == null) {
				System.out.println("***SHOULD NOT BE***");
				racerResult.getPositionString();
			}
			
			anElement.setAttribute(AN_RACE_FINISH_POSITION, positionString);
		}
		
		return(anElement);
	}
	//-------------------------------------------------------------------------------------
	protected Element createCompetitorsSection() {
		Element						aSection		= new Element("competitors");
		// Tracks racers already written, because one racer can appear in several categories; the
		// first qualifying result found decides the element, and the check relies on Racer's
		// equals and hashCode.
		Set<Racer>					allRacers		= new HashSet<Racer>();
		// Only the first standings is scanned, so racers who appear only in later standings get no
		// competitor entry.
		SeriesStandings				standings		= seriesScoring.getFirstStandings();
		
		for(StandingsCategory category : standings.categories()) {
			CategoryResultsList<RaceSeriesResult>	categoryResultsList		= standings.getCategoryResults(category);
			
			if(shouldWriteCategoryResults(categoryResultsList)) {
				for(RaceSeriesResult racerResult : categoryResultsList) {
					Racer				theRacer			= racerResult.getRacer();
					
					// A racer is skipped if they have no starts or have already been written from
					// an earlier category.
					if(shouldWriteRacerEntry(racerResult) && !allRacers.contains(theRacer)) {
						aSection.addContent(createCompetitorElement(racerResult));
						allRacers.add(theRacer);
					}
				}
			}
		}
		
		return(aSection);
	}
	//-------------------------------------------------------------------------------------
	protected Element createEventSection() {
		Element			aSection		= new Element(EN_EVENT_SECTION);
		
		addTextElement("name", raceSeries.getName(), aSection);
		addTextElement(EN_STANDINGS_TYPE, seriesScoring.getStandingsType().name, aSection);
		// The race-class element is built from the series' race class type.
		aSection.addContent(createRaceClassesConstantElement(raceSeries.getRaceClassClass()));
		aSection.addContent(createRacesSection());
		
		return(aSection);
	}
	//-------------------------------------------------------------------------------------
	protected Element createRacesSection() {
		Element			aSection		= new Element(EN_RACES_SECTION);
		
		// Races are written in the order getRaceResults returns them, which is the order the
		// 1-based ri indices refer to.
		for(RaceResult raceResult : raceSeries.getRaceResults()) {
			aSection.addContent(createRaceElement(raceResult));
		}

		return(aSection);
	}
	//-------------------------------------------------------------------------------------
	protected Element createScoringPolicyElement() {
		ScoringPolicy		scoringPolicy		= seriesScoring.getScoringPolicy();
		
		// The policy element holds the policy's name and its description text.
		return(createNamedTextElement(EN_SCORING_POLICY, scoringPolicy.name(), scoringPolicy.description()));
	}
	//-------------------------------------------------------------------------------------
	protected Element createScoringSection() {
		Element			aSection		= new Element("scoring");
		
		addTextElement(EN_SCORING_ELEMENT, seriesScoring.getScoringElement().name, aSection);
		aSection.addContent(createScoringPolicyElement());
		
		return(aSection);
	}
	//-------------------------------------------------------------------------------------------
	@Override
	protected Element createStandingsSummaryElement(Standings standings) {
		Element								anElement			= super.createStandingsSummaryElement(standings);
		SeriesStandings						seriesStandings		= (SeriesStandings)standings;
		SeriesSummaryStatistics				summaryStatistics	= seriesStandings.getSummaryStatistics();
		// Every competitor-starts entry is written; the race-starts array below may be null and
		// has entries with a zero total left out.
		StandingsSummaryData[]				statistics			= summaryStatistics.getCompetitorStartsStatistics();
		
		for(int i = 0; i < statistics.length; i++) {
			anElement.addContent(createSummaryCompetitorStartsElement(statistics[i]));
		}
		statistics			= summaryStatistics.getRaceStartsStatistics();
		if(statistics != null) {
			for(int i = 0; i < statistics.length; i++) {
				// A zero total leaves out the raceStarts element for that category.
				if(statistics[i].getTotal() > 0) {
					anElement.addContent(createSummaryRaceStartsElement(statistics[i]));
				}
			}
		}
		// Team summaries depend on the standings subclass: divisions-cup standings write
		// teamSummary elements, medal-count standings write teamMedals, and any other type writes
		// none.
		if(standings instanceof DivisionsCupStandings) {
			List<DivisionsCupResult>				divisionResultsList		= ((DivisionsCupStandings)standings).getDivisionResults();
			
			for(DivisionsCupResult dcResult : divisionResultsList) {
				anElement.addContent(createSummaryTeamResultsElement(dcResult));
			}
		} else if(standings instanceof MedalCountsStandings) {
			List<MedalCountsResult>					teamResults				= ((MedalCountsStandings)standings).getTeamResults();
			
			for(MedalCountsResult medalCountsResult : teamResults) {
				anElement.addContent(createSummaryTeamMedalsElement(medalCountsResult));
			}
		}
		
		return(anElement);
	}
	//-------------------------------------------------------------------------------------
	protected Element createSummaryCompetitorStartsElement(StandingsSummaryData statistics) {
		Element			anElement		= new Element(EN_SUMMARY_COMPETITOR_STARTS);
		
		anElement.setAttribute("category", toCategoryString(statistics.getCategory()));
		anElement.setAttribute(AN_SUMMARY_TOTAL, "" + statistics.getTotal());
		anElement.setAttribute(AN_SUMMARY_AVERAGE, "" + statistics.getAverage());
		
		return(anElement);
	}
	//-------------------------------------------------------------------------------------
	protected Element createSummaryRaceStartsElement(StandingsSummaryData statistics) {
		Element			anElement		= new Element(EN_SUMMARY_RACE_STARTS);
		
		anElement.setAttribute("category", toCategoryString(statistics.getCategory()));
		anElement.setAttribute(AN_SUMMARY_TOTAL, "" + statistics.getTotal());
		anElement.setAttribute(AN_SUMMARY_AVERAGE, "" + statistics.getAverage());
		anElement.setAttribute(AN_SUMMARY_NUM_RACES, "" + statistics.getNumberOfDataSources());
		
		return(anElement);
	}
	//-------------------------------------------------------------------------------------
	protected Element createSummaryTeamResultsElement(DivisionsCupResult teamResult) {
		RaceOrganization					team					= teamResult.getAffiliation();
		boolean								isQualified				= teamResult.isQualified();
		float								pointsPerStart			= teamResult.getPointsPerStart();
		Element								anElement				= new Element(EN_SUMMARY_TEAM_SUMMARY);

		anElement.setAttribute("name", team.name);
		// Status is QLF or DNQ; the posn attribute is written only for qualified teams.
		anElement.setAttribute(AN_SUMMARY_TEAM_STATUS, isQualified ? "QLF" : "DNQ");
		if(isQualified) {
			anElement.setAttribute(AN_SUMMARY_FINISH_POSITION, teamResult.getPositionString());
		}
		// The points total is written through intValue(), so any fractional part is dropped, while
		// the per-start average keeps its float form.
		anElement.setAttribute(AN_SUMMARY_TOTAL, "" + teamResult.getDivisionsCupPoints().intValue());
		anElement.setAttribute(AN_SUMMARY_AVERAGE, "" + pointsPerStart);
		anElement.setAttribute(AN_SUMMARY_NUM_COMPETITORS, "" + teamResult.getNumberOfCompetitors());
		anElement.setAttribute("nStarts", "" + teamResult.getNumberOfStarts());
		addTextElement("description", toCategoryString(team), anElement);

		return(anElement);
	}
	//-------------------------------------------------------------------------------------
	protected Element createSummaryTeamMedalsElement(MedalCountsResult teamResult) {
		RaceOrganization	team					= teamResult.getAffiliation();
		// Array positions match the medal index passed to getTotalMedals(i): 0 for total, 1 for
		// gold, 2 for silver, 3 for bronze. The loop starts at 1 because the total comes from
		// getTotalMedals() instead, and zero counts are left out; for example, 2 gold, 0 silver
		// and 1 bronze give gold="2" and bronze="1" with no silver attribute.
		String[]			medalCountAttributes	= {AN_SUMMARY_TOTAL, AN_SUMMARY_GOLD_MEDALS, AN_SUMMARY_SILVER_MEDALS,
														AN_SUMMARY_BRONZE_MEDALS};
		Element				anElement				= new Element(EN_SUMMARY_TEAM_MEDALS);
		boolean				isQualified				= teamResult.isQualified();
		
		anElement.setAttribute("name", team.name);
		anElement.setAttribute(AN_SUMMARY_TEAM_STATUS, isQualified ? "QLF" : "DNQ");
		// Medal data is written only for qualified teams; competitor and start counts are written
		// for every team.
		if(isQualified) {
			anElement.setAttribute(AN_SUMMARY_FINISH_POSITION, teamResult.getPositionString());
			anElement.setAttribute(AN_SUMMARY_TOTAL, "" + teamResult.getTotalMedals());
			for(int i = 1; i < medalCountAttributes.length; i++) {
				int			nMedals		= teamResult.getTotalMedals(i);
				
				if(nMedals > 0) {
					anElement.setAttribute(medalCountAttributes[i], "" + nMedals);
				}
			}
			anElement.setAttribute(AN_SUMMARY_NUM_MEDALISTS, "" + teamResult.getNumberOfMedalists());
		}
		anElement.setAttribute(AN_SUMMARY_NUM_COMPETITORS, "" + teamResult.getNumberOfCompetitors());
		anElement.setAttribute("nStarts", "" + teamResult.getNumberOfStarts());
		addTextElement("description", toCategoryString(team), anElement);

		return(anElement);
	}
	//-------------------------------------------------------------------------------------
	@Override
	protected ScoringData<?>		getScoringData() {
		return(seriesScoring);
	}
	//-------------------------------------------------------------------------------------
	@Override
	protected void initDocument() {
		initDocument(ROOT_NODE_NAME, DTD_URI,
										SCHEMA_URI);
	}
	//-------------------------------------------------------------------------------------
	@Override
	protected boolean isQualified(NamedRacerResult racerResult) {
		// Every result passed here must be a RaceSeriesResult; any other type throws
		// ClassCastException.
		return(isQualified((RaceSeriesResult)racerResult));
	}
	//-------------------------------------------------------------------------------------
	protected boolean isQualified(RaceSeriesResult racerResult) {
		return(racerResult.isQualified());
	}
	//-------------------------------------------------------------------------------------
	@Override
	protected boolean shouldWriteCategoryResults(CategoryResultsList<?> categoryResultsList) {
		return(super.shouldWriteCategoryResults(categoryResultsList));
	}
	//-------------------------------------------------------------------------------------
	@Override
	protected boolean shouldWriteRacerEntry(NamedRacerResult racerResult) {
		// Racers whose summary shows zero starts across the series are left out.
		return(((RaceSeriesResult)racerResult).getRacerSummary().getNumberOfStarts() > 0);
	}
	//-------------------------------------------------------------------------------------
	protected String toCategoryString(RaceOrganization affiliation) {
		// The team's description becomes the text of the team's description element.
		return(affiliation.description);
	}
	//-------------------------------------------------------------------------------------
	@Override
    protected String toCategoryString(Object category) {
		// RaceType categories print their name; any other category uses the base-class text.
		if(category instanceof RaceType) {
			return(((RaceType)category).name);
		}
		
		return(super.toCategoryString(category));
	}
	//-------------------------------------------------------------------------------------
	protected String toRacerStatus(RaceSeriesResult racerResult) {
		// Qualification is checked first, so a qualified racer is QLF whether or not they started;
		// a starter who did not qualify is DNQ, and all others are DNS.
		if(isQualified(racerResult)) {
			return("QLF");
		}
		if(racerResult.isStarter()) {
			return("DNQ");
		}
		
		return("DNS");
	}
//=============================================================================
}
