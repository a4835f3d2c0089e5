/*
 * Builds a three-race series from CSV text and checks the standings that each scoring policy
 * derives from it. loadSeries writes a calendar and a racer list into the temporary folder, reads
 * them back and fills series slot i with the race result imported from TIMING_DATA[i]; all tests
 * then read the same static series and racers. The parameterized test turns a policy label into
 * standings and a policy, computes them and renders one category through line.
 */
package org.ixvarel.aces.racedata.scoring;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.ixvarel.aces.racedata.interchange.TimingSystemCSVDataImporter;
import org.ixvarel.aces.racedata.io.RaceSeriesCSVReader;
import org.ixvarel.aces.racedata.io.RacerListCSVReader;
import org.ixvarel.aces.racedata.models.CourseArrangement;
import org.ixvarel.aces.racedata.models.NationalClass_2016;
import org.ixvarel.aces.racedata.models.RaceDescriptor;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.RaceTime;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.ScoringElement;
import org.ixvarel.aces.racedata.models.StandardOrganizationType;
import org.ixvarel.aces.racedata.models.StandingsCategory;
import org.ixvarel.aces.racedata.models.ScoringValue;
import org.ixvarel.aces.racedata.models.WorldCupPoints15;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The rules of the event and season scoring policies, checked on one small
 * series of three giant slaloms (Far West classes, WorldCupPoints15) whose
 * results are loaded from timing data: Green (M06) does not finish race 2 and
 * White (M06) skips race 3; Ace (M05) races the ability class MOP in race 3.
 */
class ScoringPoliciesTest
{
	/**
	 * Row i is stored in calendar race slot i, so the row order must follow the calendar's race
	 * order.
	 */
	private static final String[][] TIMING_DATA = {
		{ "101,M05,1980,\"Smith, John\",45.10,46.20,91.30", "102,M05,1980,\"Brown, Bob\",46.00,47.00,93.00",
		  "105,M05,1979,\"Ace, Al\",45.00,45.00,90.00", "103,M06,1975,\"Green, Gary\",44.00,45.00,89.00",
		  "104,M06,1975,\"White, Walt\",48.00,48.50,96.50", "201,W04,1985,\"Doe, Jane\",50.00,51.00,101.00",
		  "202,W04,1985,\"Roe, Ruth\",49.00,50.00,99.00" },
		{ "101,M05,1980,\"Smith, John\",55.00,55.00,110.00", "102,M05,1980,\"Brown, Bob\",54.00,55.50,109.50",
		  "105,M05,1979,\"Ace, Al\",55.00,56.00,111.00", "103,M06,1975,\"Green, Gary\",DNF,DNS,DNF",
		  "104,M06,1975,\"White, Walt\",57.00,58.00,115.00", "201,W04,1985,\"Doe, Jane\",60.00,61.00,121.00",
		  "202,W04,1985,\"Roe, Ruth\",62.00,63.00,125.00" },
		{ "101,M05,1980,\"Smith, John\",44.00,45.00,89.00", "102,M05,1980,\"Brown, Bob\",45.50,46.50,92.00",
		  "105,MOP,1979,\"Ace, Al\",42.00,43.00,85.00", "103,M06,1975,\"Green, Gary\",43.00,44.00,87.00",
		  "201,W04,1985,\"Doe, Jane\",49.00,50.00,99.00", "202,W04,1985,\"Roe, Ruth\",50.00,52.00,102.00" },
	};

	private static final String[] COLUMNS = { "Bib", "Class", "YearBorn", "Name", "FirstRun", "SecondRun", "Total" };

	/**
	 * Static, so one folder serves the whole class.
	 */
	@TempDir
	static Path dir;

	private static RaceSeries series;
	private static RacerList racers;


	/** Loads the calendar, the racer list and the three races' timing data. */
	@BeforeAll
	static void loadSeries() throws Exception
	{
		// Loads and initializes both points classes before the calendar is read, since the
		// calendar names its points type only as text.
		Class.forName("org.ixvarel.aces.racedata.models.WorldCupPoints15");
		Class.forName("org.ixvarel.aces.racedata.models.WorldCupPoints30");
		// The lines are a format header, series name, season, class scheme, points type and a
		// blank line, then one date,place,discipline line per race; the three races fill slots 0
		// to 2.
		series = RaceSeriesCSVReader.loadCalendarFromFile(write("RaceCalendar.csv", List.of(
			"USSA Masters Race Calendar (CSV 3.0)", "Policies Series", "2026-2027", "FarWestClasses",
			"WorldCupPoints15", "", "20261210,Alyeska,GS", "20261211,Alyeska,GS", "20261212,Alyeska,GS")));
		// The affiliations here (FarWest, Northern, PNSA) are what the division and medal tests
		// group by.
		racers = RacerListCSVReader.loadFromFile(write("RacerList.csv", List.of(
			"USSA Masters Racer Data (CSV 2.1)", "2026-2027", "FarWest", "FarWestClasses", "",
			"# Bib,LastName,FirstName,AgeClass,USSAClass,YearBorn,Affiliation,USSANumber,Team",
			"101,Smith,John,M05,M05,1980,FarWest,F1234101,", "102,Brown,Bob,M05,M05,1980,FarWest,F1234102,",
			"103,Green,Gary,M06,M06,1975,FarWest,F1234103,", "104,White,Walt,M06,M06,1975,Northern,N1234104,",
			"105,Ace,Al,M05,M05,1979,FarWest,F1234105,",
			"201,Doe,Jane,W04,W04,1985,PNSA,P1234201,", "202,Roe,Ruth,W04,W04,1985,PNSA,P1234202,")));
		for (int i = 0; i < TIMING_DATA.length; i++)
		{
			// The descriptor carries the series' class scheme and points type, so imported places
			// are scored as the calendar says.
			RaceDescriptor race = new RaceDescriptor(series.getRace(i), series.getRaceClassClass(),
				series.getWorldCupPointsType(), CourseArrangement.SINGLE_COURSE);
			// Only the import's race result is kept.
			series.set(i, TimingSystemCSVDataImporter.importTimingData(String.join("\n", TIMING_DATA[i]),
				COLUMNS, null, null, race,
				series.getSeason()).getRaceResult());
		}
	}


	/**
	 * Each row gives policy label, organization, category and expected line, with (t) for ties,
	 * DNQ for unqualified racers and '' for an empty category. In M05, bib 101 places 2nd, 2nd,
	 * 1st, bib 102 places 3rd, 1st, 2nd and bib 105 places 1st, 3rd and then races MOP, so 65, 60
	 * and 40 fit 25, 20 and 15 points a place. Requiring all starts drops 105; with the 12-point
	 * bonus, 105 gets 40 plus 12 for the MOP race.
	 */
	@ParameterizedTest(name = "{0} {1} {2}")
	@CsvSource(delimiter = '|', value = {
		"any starts        | ByClass  | M05      | 1 101 65, 2 102 60, 3 105 40",
		"must start all    | ByClass  | M05      | 1 101 65, 2 102 60, DNQ 105 40",
		"must start all    | ByClass  | M06      | 1 103 50, DNQ 104 45",
		"must finish all   | ByClass  | M06      | DNQ 103 50, DNQ 104 45",
		"best 2            | ByClass  | W04      | 1 201 50, 2 202 45",
		"Bernard Cup       | ByGender | Gender.W | 1 201 4:56.92, 2 202 5:01.55",
		"Bernard Cup SL    | ByGender | Gender.W | 1 201 4:52.11, 2 202 4:56.66",
		"Sise Cup best 2   | ByClass  | M05      | 1(t) 102 18, 1(t) 101 18, 3 105 16",
		"ability bonus     | ByClass  | M05      | 1 101 65, 2(t) 105 60, 2(t) 102 60",
		"ability bonus     | ByClass  | MOP      | ''",
		"ability bonus 12  | ByClass  | M05      | 1 101 65, 2 102 60, 3 105 52",
		"best 2 and bonus  | ByClass  | M05      | 1(t) 105 45, 1(t) 102 45, 1(t) 101 45",
	})
	void racerStandingsFollowThePolicyRule(String policy, String organization, String category, String expected)
	{
		// Sise Cup has its own standings type; every other label uses event standings grouped by
		// class or by gender.
		SeriesStandings standings = policy.startsWith("Sise")
			? SiseCupStandings.forRaceSeries("Policies", series, racers)
			: EventStandings.forRaceSeries("Policies", series, racers,
				organization.equals("ByClass") ? StandardOrganizationType.BY_CLASS : StandardOrganizationType.BY_GENDER);

		standings.computeStandings(policy(policy));

		assertEquals(expected, line(standings, category));
	}


	@Test
	void handicappedTimesAreCutAtTheHundredthTheyReach()
	{
		// W03 is two classes on: 42.00 less 5% is 39.90, though the float product lies just below it
		assertEquals("39.90", BernardCupHandicapFormula.FIVE_YEAR_AGE_CLASS_GS_FORMULA
			.computeAdjustedTime(RaceTime.fromString("42.00"), NationalClass_2016.W03).toString());
	}


	@Test
	void divisionsCupRanksDivisionsByPointsPerStart()
	{
		// Bib 101 earns 2 in each race, 6 in all; FarWest's four racers total 6 + 5 + 5 + 3 = 19
		// points over 12 starts, which gives 1.583.
		DivisionsCupStandings standings = DivisionsCupStandings.computeStandings("Policies", series, racers);

		// points per class finish: finishers in the class less those ahead of the racer
		assertEquals("1 101 6, 2(t) 105 5, 2(t) 102 5, 4 103 3", line(standings, "FarWest"));
		// no division has the 10 racers that a standings position needs
		assertEquals(List.of("FarWest 1.583", "Northern 1.5", "PNSA 1.5"), standings.getDivisionResults().stream()
			.map(team -> team.getAffiliation().name + " " + team.getPointsPerStart() + (team.isQualified() ? " Q" : "")).toList());
	}


	@Test
	void medalCountsRankTeamsByMedals()
	{
		// The three numbers are compared as counts of 1st, 2nd and 3rd places: FarWest's six
		// firsts are bib 105 twice, 103 twice, 102 once and 101 once, and teams are listed by
		// medals.
		MedalCountsStandings standings = MedalCountsStandings.computeStandings("Policies", series, racers);

		assertEquals(List.of("FarWest 6/3/2", "PNSA 3/3/0", "Northern 1/1/0"), standings.getTeamResults().stream()
			.map(team -> team.getAffiliation().name + " " + team.getTotalMedals(1) + "/" + team.getTotalMedals(2)
				+ "/" + team.getTotalMedals(3)).toList());
	}


	/** The policy the Event or Season Scoring tool constructs for the given choice and options. */
	private static SeriesStandingsScoringPolicy policy(String policy)
	{
		// Unmatched labels, "best 2 and bonus" among them, fall to the default case.
		switch (policy)
		{
			case "any starts":
				// The two flags run false/false, true/false and true/true over these three cases,
				// matching where the table expects DNQ entries.
				return new StandardSeriesScoringPolicy(ScoringElement.POINTS, false, false);
			case "must start all":
				return new StandardSeriesScoringPolicy(ScoringElement.POINTS, true, false);
			case "must finish all":
				return new StandardSeriesScoringPolicy(ScoringElement.POINTS, true, true);
			case "best 2":
				return new BestNFinishesScoringPolicy(2, ScoringElement.POINTS);
			case "Bernard Cup":
				return new BernardCupScoringPolicy();
			case "Bernard Cup SL":
				BernardCupScoringPolicy bernardCup = new BernardCupScoringPolicy();
				// The formula is set by name after construction; the table expects other times
				// from it than from the default formula.
				bernardCup.setScoringFormula("FiveYearClassesSLFormula");
				return bernardCup;
			case "Sise Cup best 2":
				return new SiseCupScoringPolicy(2);
			case "ability bonus":
				return new AgeClassAbilityBonusScoringPolicy();
			case "ability bonus 12":
				// The 12 is what makes bib 105's total 52 here, against 60 with the defaults.
				return new AgeClassAbilityBonusScoringPolicy(WorldCupPoints15.FACTORY, 12, false);
			default:
				return new BestNFinishesAgeClassAbilityBonusScoringPolicy(2);
		}
	}


	/** The category's standings as "position bib score" entries ("DNQ" for those not qualified). */
	private static String line(SeriesStandings standings, String categoryName)
	{
		List<String> entries = new ArrayList<>();
		for (StandingsCategory category : standings.getCategories())
		{
			// A category with another name or without results adds nothing, so the MOP row expects
			// an empty line.
			if (!category.toString().equals(categoryName) || standings.getCategoryResults(category) == null)
				continue;
			for (RaceSeriesResult result : standings.getCategoryResults(category))
			{
				// The cast lets any score type print itself.
				ScoringValue<?> score = (ScoringValue<?>) standings.getScoringPolicy().getScoringValue(result);
				entries.add((result.isQualified() ? result.getPositionString() : "DNQ") + " " + result.getBibNumber()
					+ " " + score.toScoringValueString());
			}
		}
		return String.join(", ", entries);
	}


	private static File write(String name, List<String> lines) throws Exception
	{
		// Replaces any earlier file of that name, writing one line per list element.
		return Files.write(dir.resolve(name), lines).toFile();
	}
}
