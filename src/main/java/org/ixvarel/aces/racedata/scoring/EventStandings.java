package org.ixvarel.aces.racedata.scoring;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ixvarel.aces.racedata.models.CourseArrangement;
import org.ixvarel.aces.racedata.models.Gender;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.ScoringElement;
import org.ixvarel.aces.racedata.models.StandardOrganizationType;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;

/**
 * Race series standings strategy by points by category.
 *
 */
public class EventStandings extends BasicEventStandings {
	
	/**
	 * Hack to allow gender standings on races run on separate courses by national groups (AB/CD),
	 * where gender standings are otherwise not supported.
	 */
	public static boolean allowGenderStandingsHACK = false;
    
	/** standard organization types supported by this policy */
	public static final List<StandingsOrganizationType> STANDARD_ORGANIZATION_TYPES = constructStandardOrganizationTypes();

	/**
	 * Constructor.
	 */
	public EventStandings(String eventShortName, RaceSeries raceSeries, SeriesResultsOrganizer resultsData) {
		// The event short name is required here; the three-argument forRaceSeries overload exists
		// only to reject calls made without it.
		super(eventShortName, raceSeries, resultsData);
	}
	
	/**
	 * Compute the standings for this event.
	 * 
	 * @param eventShortName - event short name
	 * @param raceSeries - race series
	 * @param registeredRacers - registered racer list (excluding youth-on-wheels racers)
	 * @param organizationType - results organization type
	 * @param scoringElement - scoring result elements to award points for (e.g. points from points race, or race time points, or general standings points)
	 * @return race series standings, or null if the organization type is not supported
	 */
	public static SeriesStandings computeStandings(String eventShortName, RaceSeries raceSeries, RacerList registeredRacers, StandingsOrganizationType organizationType, ScoringElement scoringElement) {
		// Null means the requested organization can't be used for this series' race class or for
		// one of its races' course arrangements. The null is passed back to the caller rather than
		// thrown.
		SeriesStandings standings = forRaceSeries(eventShortName, raceSeries, registeredRacers, organizationType);
		if (standings == null)
			return null;

		// A fresh policy is built on every call, so no scoring state carries over between
		// computations. The scoring element decides which result value earns points.
		SeriesStandingsScoringPolicy scoringPolicy = MustFinishAllRacesScoringPolicy.forElement(scoringElement);
		
		standings.computeStandings(scoringPolicy);

		return standings;
	}

	/**
	 * Compute the standings for this event, by race points, in-class (excluding youth-on-wheels racers)
	 * 
	 * @param eventShortName - event short name
	 * @param raceSeries - race series
	 * @param registeredRacers - registered racer list (excluding youth-on-wheels racers)
	 * @return race series standings
	 */
	public static SeriesStandings computeStandingsByRacePointsInClass(String eventShortName, RaceSeries raceSeries, RacerList registeredRacers) {
		return computeStandings(eventShortName, raceSeries, registeredRacers, StandardOrganizationType.BY_CLASS, ScoringElement.RACE_POINTS);
	}

	/**
	 * Compute the standings for this event, by World Cup points, in-class (excluding youth-on-wheels racers)
	 * 
	 * @param eventShortName - event short name
	 * @param raceSeries - race series
	 * @param registeredRacers - registered racer list (excluding youth-on-wheels racers)
	 * @return race series standings
	 */
	public static SeriesStandings computeStandingsByWorldCupPointsInClass(String eventShortName, RaceSeries raceSeries, RacerList registeredRacers) {
		return computeStandings(eventShortName, raceSeries, registeredRacers, StandardOrganizationType.BY_CLASS, ScoringElement.POINTS);
	}

	/**
	 * Not supported: an event short name is required to compile the standings.
	 * 
	 * @param raceSeries - race series
	 * @param registeredRacers - registered racer list (excluding youth-on-wheels racers)
	 * @return race series standings data
	 */
	public static SeriesStandings forRaceSeries(RaceSeries raceSeries, RacerList registeredRacers, StandingsOrganizationType organizationType) {
		// This overload always throws, so callers must use the four-argument form that takes an
		// event short name.
		throw new UnsupportedOperationException("Combined event short name is required");
	}
	
	/**
	 * Compile the race series standings for a particular race series.
	 * 
	 * @param raceSeries - race series
	 * @param registeredRacers - registered racer list (excluding youth-on-wheels racers)
	 * @return race series standings data, or null if the organization type is not supported
	 */
	public static SeriesStandings forRaceSeries(String eventShortName, RaceSeries raceSeries, RacerList registeredRacers, StandingsOrganizationType organizationType) {
		// No results organizer is built when the type is unsupported, so the series is never
		// organized for a type that can't be scored.
		StandingsOrganizationType actualOrganizationType = getActualOrganizationType(organizationType, raceSeries);
		if (actualOrganizationType == null)
			return null;
		return new EventStandings(eventShortName,
								  raceSeries,
								  SeriesResultsOrganizer.forRaceSeries(raceSeries, registeredRacers, actualOrganizationType));
	}
	
	/**
	 * Get the actual results organization type in force, if different from the requested type in certain cases
	 * based on the race class class.
	 * 
	 * @param organizationType - requested results organization type
	 * @param raceSeries - race series
	 * @return actual results organization type to use - if null, unable to generate standings
	 */
	public static StandingsOrganizationType getActualOrganizationType(StandingsOrganizationType organizationType, RaceSeries raceSeries) {
		// First the requested type may be swapped for one that suits the race class class. The
		// swapped type is then checked against the series and each race, and null is returned
		// instead of an unusable type.
		StandingsOrganizationType actualOrganizationType = getActualOrganizationType(organizationType, raceSeries.getRaceClassClass());
		return isActualOrganizationSupported(actualOrganizationType, raceSeries) ? actualOrganizationType : null;
	}

	/**
	 * Determine whether an (actual) organization type is supportable on a particular course arrangement.
	 * 
	 * @param actualOrganizationType - actual results organization type to evaluate
	 * @param courseArrangement - (race) course arrangement to evaluate the organization type for 
	 * @return true if the (actual) organization type is supportable
	 */
	protected static boolean isActualOrganizationSupported(StandingsOrganizationType actualOrganizationType, CourseArrangement courseArrangement) {
		// The normal course-arrangement check is tried first, and the gender exception applies
		// only as a fallback. The exception needs all three of these: the static flag is set, the
		// category class is Gender, and the arrangement is exactly
		// SEPARATE_COURSES_BY_NATIONAL_GROUPS_AB_CD. The flag is static and mutable, so setting it
		// affects every later call.
		if (actualOrganizationType == null)
			return false;
		// If always OK, hooray!
		if (actualOrganizationType.isSupportedOnCourseArrangement(courseArrangement))
			return true;
		// Otherwise, allow gender standings on national group (AB/CD) courses only when the hack is enabled
		if (allowGenderStandingsHACK && actualOrganizationType.categoryClass().equals(Gender.class) &&
			(courseArrangement == CourseArrangement.SEPARATE_COURSES_BY_NATIONAL_GROUPS_AB_CD))
		{
			return true;
		}
		else
			return false;
	}

	/**
	 * Determine whether an (actual) results organization type is supported for the given race series.
	 * 
	 * @param actualOrganizationType - actual results organization type
	 * @param raceSeries - race series to evaluate organization against 
	 * @return true if (actual) organization type is supported for the race series.
	 */
	protected static boolean isActualOrganizationSupported(StandingsOrganizationType actualOrganizationType, RaceSeries raceSeries) {
		if (actualOrganizationType == null)
			return false;
		// Must be supported on the race class class of the race series
		if (!actualOrganizationType.isSupportedOnRaceClass(raceSeries.getRaceClassClass()))
			return false;
		// Have to check each race in the series
		for (int i = 0; i < raceSeries.size(); i++) {
			// A single race with an unsupported course arrangement rejects the whole series. A
			// series with no races passes once the race-class check passes.
			if (!isActualOrganizationSupported(actualOrganizationType, raceSeries.getRaceData(i).getCourseArrangement()))
				return false;
		}
		return true;
	}
	
	/**
	 * Determine whether a specified results organization type is supported for the given race series,
	 * taking into account the actual organization type substituted for the requested one.
	 * 
	 * @param organizationType - requested results organization type
	 * @param raceSeries - race series to be evaluated for supported organizations
	 * @return true if the actual organization type is supported for the race series
	 */
	public static boolean isSupportedOrganization(StandingsOrganizationType organizationType, RaceSeries raceSeries) {
		// Get the actualized organization type
		StandingsOrganizationType actualOrganizationType = getActualOrganizationType(organizationType, raceSeries.getRaceClassClass());
		// Determine whether that organization type is supported, considering the race series
		return isActualOrganizationSupported(actualOrganizationType, raceSeries);
	}
	
	/**
	 * Construct the {@link #STANDARD_ORGANIZATION_TYPES} collection.
	 *
	 * @return standard results organization types
	 */
	protected static List<StandingsOrganizationType> constructStandardOrganizationTypes() {
		// List order is preserved. The list is wrapped unmodifiable because it backs a shared
		// public static constant. BY_AFFILIATION is not in it.
		List<StandingsOrganizationType> standardTypes = new ArrayList<StandingsOrganizationType>();
		standardTypes.add(StandardOrganizationType.BY_CLASS);
		standardTypes.add(StandardOrganizationType.BY_GENDER);
		standardTypes.add(StandardOrganizationType.BY_NATIONAL_GROUP);
		standardTypes.add(StandardOrganizationType.BY_NATIONAL_GROUP_YOW);
		standardTypes.add(StandardOrganizationType.BY_FIS_MASTERS_GROUP);
		standardTypes.add(StandardOrganizationType.BY_ALL_RACERS);
		return Collections.unmodifiableList(standardTypes);
	}

}
