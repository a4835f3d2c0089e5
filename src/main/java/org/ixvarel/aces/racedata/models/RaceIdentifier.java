/*
 * Identifies a race by date, location, type and optional qualifier, and fixes its season from the
 * date's season end year when it is built. equals and hashCode agree: location and type match by
 * identity, the date by equals, and the qualifier ignoring case. compareTo orders by date, then
 * location name, then basic type in reverse, then qualifier. The qualifier can still be set and
 * feeds hashCode, so changing it while the identifier is a hash key breaks lookups.
 */
package org.ixvarel.aces.racedata.models;

public class RaceIdentifier implements Comparable<RaceIdentifier> {
	
	private static final String DEFAULT_QUALIFIER = "";
	
	
	public static RaceIdentifier constructPlaceholder(SeasonIdentifier season) {
		// Uses 31 December of the start year, whose month index is above 6, so the derived season
		// end year is startYear + 1: start 2023 gives 31-Dec-2023 and season end 2024.
		return new RaceIdentifier(RaceDate.fromStandardString("31-Dec-" + Integer.toString(season.startYear)), RaceLocation.UNKNOWN, RaceType.GS, "");
	}
	
	
	private final RaceDate date;
	private final RaceLocation location;
	
	private final RaceType type;
	private String qualifier;

	private final SeasonIdentifier season;
	
	
	public RaceIdentifier(RaceDate date, RaceLocation location, RaceType type, String qualifier) {
		this.date = date;
		this.location = location;
		this.type = type;
		setQualifier(qualifier);
		// Computed once at construction, which makes a non-null date a precondition.
		this.season = SeasonIdentifier.forSeason(date.getSeasonEndYear());
	}
	
	protected RaceIdentifier(RaceIdentifier aRace) {
		this(aRace.getDate(), aRace.getLocation(), aRace.getType(), aRace.getQualifier());
	}
	
	// sort by date -> location -> type -> qualifier
	@Override
	public int compareTo(RaceIdentifier other) {
		// Equal identifiers return 0 here; qualifiers that differ only in case count as equal, so
		// the case-sensitive comparison at the end is reached only for qualifiers that really
		// differ.
		if (equals(other)) return 0;
		
		int comparisonCode;
		
		comparisonCode = this.getDate().compareTo(other.getDate());
		if (comparisonCode != 0) return comparisonCode;

		comparisonCode = this.getLocation().name.compareTo(other.getLocation().name);
		if (comparisonCode != 0) return comparisonCode;
		
		comparisonCode = this.getType().basicType.compareByOrdinal(other.getType().basicType);
		// basic types sort in reverse ordinal order
		if (comparisonCode != 0) return -comparisonCode;
		
		return this.getQualifier().compareTo(other.getQualifier());
	}
	
	@Override
	public boolean equals(Object obj) {
		return obj instanceof RaceIdentifier ? equals((RaceIdentifier)obj) : false;
	}
	
	public boolean equals(RaceIdentifier raceId) {
		return raceId.location == this.location
			&& raceId.type == this.type
			&& raceId.date.equals(this.date)
			&& raceId.qualifier.equalsIgnoreCase(this.qualifier);
	}
	
	public SeasonIdentifier getSeason() {
		return season;
	}
	
	public int getSeasonYear() {
		return season.getSeasonYear();
	}
	
	public RaceDate getDate() {
		return date;
	}
	
	public RaceLocation getLocation() {
		return location;
	}
	
	public int getNumberOfRuns() {
		return type.nRuns;
	}
	
	public String getQualifier() {
		return qualifier;
	}
	
	public RaceType getType() {
		return type;
	}
	
	@Override
	public int hashCode() {
		return location.hashCode() + type.hashCode() + date.hashCode() + caseInsensitiveHash(qualifier);
	}
	
	/**
	 * Upper-cases and then lower-cases each code point before hashing, so qualifiers equal
	 * ignoring case hash alike; "A" and "a" both give 97.
	 */
	private static int caseInsensitiveHash(String s) {
		int h = 0;
		for (int i = 0; i < s.length(); ) {
			int cp = s.codePointAt(i);
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
			i += Character.charCount(cp);
		}
		return h;
	}
	
	public boolean hasQualifier() {
		return !DEFAULT_QUALIFIER.equals(getQualifier());
	}
	
	/**
	 * Trims the value, and null or blank input becomes DEFAULT_QUALIFIER, which hasQualifier
	 * reports as having no qualifier.
	 */
	public void setQualifier(String qualifier) {
		// prune & don't store zero-length Strings
		this.qualifier = (qualifier == null || (qualifier = qualifier.trim()).length() == 0 ? DEFAULT_QUALIFIER : qualifier);
	}
	
	/**
	 * Shows the location's full name, the type description and the readable date, and adds the
	 * qualifier inside the parentheses only when there is one.
	 */
	public String toDescriptionString() {
		return String.format("%s %s (%s%s)",
					location.fullName, getType().description, date.toRenderingString(), hasQualifier() ? ", " + qualifier : "");
	}
	
	/**
	 * Joins the digit date, location name, type name and any qualifier with hyphens, so a
	 * qualifier "2" adds "-2" at the end.
	 */
	public String toReferenceString() {
		String optionalQualifierSuffix = (hasQualifier() ? "-" + getQualifier() : "");
		return String.format("%s-%s-%s%s",
					getDate().toDigitString(), getLocation().name, getType().name, optionalQualifierSuffix);
	}
	
	@Override
	public String toString() {
		return String.format("%s {%s, %s, %s%s}", getClass().getName(),
					location.name, type.name, date.toStandardString(), hasQualifier() ? ", " + qualifier : "");
	}
}
