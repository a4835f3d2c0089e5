/*
 * Describes a race as a RaceIdentifier for date, location, type and qualifier, plus three settable
 * settings: the race class, the world cup points type and the course arrangement. Date, location,
 * season, type and run count are all read through the identifier, and the race class type is
 * resolved through the registry on each call.
 */
package org.ixvarel.aces.racedata.models;

public class RaceDescriptor {
	
	/**
	 * Wraps the identifier from RaceIdentifier.constructPlaceholder, with no class, no points type
	 * and an UNKNOWN course arrangement.
	 */
	public static RaceDescriptor constructPlaceholderSpec(SeasonIdentifier season) {
		return new RaceDescriptor(RaceIdentifier.constructPlaceholder(season));
	}
	
	
	protected RaceIdentifier raceId;
	
	private Class<? extends RaceClass<?>> raceClassClass;
	private WorldCupPointsType worldCupPointsType;
	private CourseArrangement courseArrangement;
	
	
	/**
	 * Leaves class and points type null but sets the arrangement to UNKNOWN, which toString needs
	 * because it calls name() on the arrangement without a null check.
	 */
	public RaceDescriptor(RaceIdentifier raceId) {
		this(raceId, null, null, CourseArrangement.UNKNOWN);
	}
	
	public RaceDescriptor(RaceDate date, RaceLocation location, RaceType type, String qualifier) {
		this(new RaceIdentifier(date, location, type, qualifier));
	}
	
	public RaceDescriptor(RaceDate date, RaceLocation location, RaceType type, String qualifier,
			Class<? extends RaceClass<?>> raceClassClass, WorldCupPointsType scoringType, CourseArrangement courseArrangement) {
		this(new RaceIdentifier(date, location, type, qualifier), raceClassClass, scoringType, courseArrangement);
	}

	public RaceDescriptor(RaceIdentifier raceId,
				Class<? extends RaceClass<?>> raceClassClass, WorldCupPointsType scoringType, CourseArrangement courseArrangement) {
		this.raceId = raceId;
		setRaceClassClass(raceClassClass);
		setWorldCupPointsType(scoringType);
		setCourseArrangement(courseArrangement);
	}
	
	/**
	 * Copies references only: the new descriptor shares the same RaceIdentifier object, so a
	 * qualifier changed through one is seen by the other.
	 */
	protected RaceDescriptor(RaceDescriptor aRace) {
		this(aRace.getRaceId(), aRace.getRaceClassClass(), aRace.getWorldCupPointsType(), aRace.getCourseArrangement());
	}
	
	public RaceDescriptor copy() {
		return new RaceDescriptor(this);
	}

	public CourseArrangement getCourseArrangement() {
		return courseArrangement;
	}
	
	public RaceDate getDate() {
		return getRaceId().getDate();
	}
	
	public int getNumberOfRuns() {
		return getRaceId().getNumberOfRuns();
	}
	
	public RaceLocation getLocation() {
		return getRaceId().getLocation();
	}

	public Class<? extends RaceClass<?>> getRaceClassClass() {
		return raceClassClass;
	}
	
	/**
	 * Looks up the class in whatever RaceClassRegistry.current() returns at call time; nothing is
	 * cached here.
	 */
	public RaceClassType getRaceClassType() {
		return RaceClassRegistry.current().getRaceClassType(getRaceClassClass());
	}
	
	public RaceIdentifier getRaceId() {
		return raceId;
	}
	
	public SeasonIdentifier getSeason() {
		return raceId.getSeason();
	}
	
	public RaceType getType() {
		return raceId.getType();
	}
	
	public WorldCupPointsType getWorldCupPointsType() {
		return worldCupPointsType;
	}
	
	public void setCourseArrangement(CourseArrangement courseArrangement) {
		this.courseArrangement = courseArrangement;
	}
	
	public void setRaceClassClass(Class<? extends RaceClass<?>> raceClassClass) {
		this.raceClassClass = raceClassClass;
	}
	
	public void setWorldCupPointsType(WorldCupPointsType scoringType) {
		this.worldCupPointsType = scoringType;
	}
	
	/**
	 * Prints a null class or points type as null, giving output such as "RaceDescriptor
	 * {<reference string>, <class simple name>, <formulaId>, UNKNOWN}".
	 */
	@Override
	public String toString() {
		return String.format("%s {%s, %s, %s, %s}", getClass().getSimpleName(),
						raceId.toReferenceString(), raceClassClass == null ? null : raceClassClass.getSimpleName(),
						worldCupPointsType == null ? null : worldCupPointsType.formulaId, courseArrangement.name());
	}
}
