/*
 * Defines season identifier constants, each holding a start and end year, from a built-in spec
 * file, and turns years into identifiers by constant name. loadConstants reads name, startYear and
 * endYear from every entry and passes them to defineConstant. defineConstant validates a new range
 * or checks a repeat against the existing constant, and the entry's synonyms are then registered
 * under that name. UNKNOWN is built before the file is loaded, and CURRENT is looked up after it.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.lang.ConstantValue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.ixvarel.javax.io.ConstantLoader;
import org.ixvarel.javax.io.ConstantSpecifications;

/**
 * Season identifiers are constants that identify a racing season, running
 * from July 1 of the start year through June 30 of the end year.
 *
 * Seasons are identified by their end year: "forSeason(2018)" identifies
 * the season running from July 2017 through June 2018.  Constants are
 * loaded from a built-in spec file and may have synonyms.
 */
public class SeasonIdentifier extends ConstantValue<SeasonIdentifier> {

	private static final Class<SeasonIdentifier> THIS_CLASS = SeasonIdentifier.class;

	public static final SeasonIdentifier UNKNOWN;

	public static final SeasonIdentifier CURRENT; // has to be initialized after constants definitions that may include CURRENT

	/**
	 * Looks a season up by its end year written in decimal, so forSeason(2018) asks for the
	 * constant named '2018'.
	 */
	public static SeasonIdentifier forSeason(int seasonYear) {
		return getConstant( "" + seasonYear );
	}

	/**
	 * forStartYear(2017) gives forSeason(2018), the season starting in July 2017.
	 */
	public static SeasonIdentifier forStartYear(int startYear) {
		return forSeason(startYear + 1);
	}

	public static SeasonIdentifier getConstant(String name) {
		return (SeasonIdentifier) getConstant(name, THIS_CLASS);
	}

	public static List<SeasonIdentifier> values() {
		return values( THIS_CLASS );
	}

	/**
	 * Redefining a name with the same years returns the existing constant, and different years
	 * throw. A new name must pass validateYearRange, which makes repeated loading of one file
	 * consistent.
	 */
	public static SeasonIdentifier defineConstant(String name, int startYear, int endYear) {
		SeasonIdentifier cnst = getConstant( name );
		if ( cnst != null ) {
			cnst.validateDefinitionConsistency(startYear, endYear);
		}
		else {
			cnst = new SeasonIdentifier(name, startYear, endYear);
			cnst.validateYearRange();
		}

		return cnst;
	}

	/**
	 * Folder reference for configuration files.
	 */
	private static final String CONFIG_DIR_REF = "/" + THIS_CLASS.getPackage().getName().replaceAll("\\.", "/").replace("/models", "/configuration");

	/**
	 * Built in spec file containing definitions of supported constants.
	 */
	public static final String BUILTIN_CONSTANT_SPECS = CONFIG_DIR_REF + "/constants/SeasonIdentifier.yml";

	public static final String SPEC_FIELD_NAME = "name";

	public static final String SPEC_FIELD_START_YEAR = "startYear";

	public static final String SPEC_FIELD_END_YEAR = "endYear";

	public static final List<String> CONSTANT_SPEC_FIELDS =
			Collections.unmodifiableList( Arrays.asList( SPEC_FIELD_NAME, SPEC_FIELD_START_YEAR, SPEC_FIELD_END_YEAR ) );

	public static final boolean ALLOW_SYNONYMS = true;

	public static void loadConstants(String fileRef) {
		ConstantSpecifications specs = ConstantLoader.loadSpecificationsFromFile( fileRef );
		specs.ensureWellFormed( CONSTANT_SPEC_FIELDS );

		for (Map<String, Object> entry : specs.getEntries()) {
			String constantName = (String) entry.get( SPEC_FIELD_NAME );
			int startYear = (Integer) entry.get( SPEC_FIELD_START_YEAR );
			int endYear = (Integer) entry.get( SPEC_FIELD_END_YEAR );

			defineConstant(constantName, startYear, endYear);

			List<String> synonyms = specs.getSynonyms( constantName );
			for ( String synonym : synonyms ) {
				registerSynonym(synonym, constantName, THIS_CLASS);
			}
		}
	}

	static {
		// Built directly with <0, 0>, bypassing validateYearRange, which rejects equal years.
		UNKNOWN = new SeasonIdentifier("UNK", 0, 0);
	}

	static {
		loadConstants( BUILTIN_CONSTANT_SPECS );

		CURRENT = getConstant("CURRENT");
	}

	public final int startYear;
	public final int endYear;

	private SeasonIdentifier(String name, int startYear, int endYear) {
		super(-1, name);
		this.startYear = startYear;
		this.endYear = endYear;
	}

	@Override
	protected boolean allowSynonyms() {
		return ALLOW_SYNONYMS;
	}

	protected void validateDefinitionConsistency(int startYear, int endYear) {
		if ( this.startYear == startYear && this.endYear == endYear ) {
			return;
		}

		throw new IllegalArgumentException(
				String.format("Conflicting constant definition: cannot change %s from <%s, %s> to <%s, %s>", this.toConstantName(), this.startYear, this.endYear, startYear, endYear));
	}

	protected void validateYearRange() {
		// A season must end in a later year than it starts, e.g. <2017, 2018>; <2018, 2018> and
		// reversed ranges are rejected.
		if ( startYear >= endYear ) {
			throw new IllegalArgumentException(
					String.format("Invalid constant definition: cannot define season %s as <%s, %s>", this.toConstantName(), startYear, endYear));
		}
	}

	public RaceDate getStartDate() {
		// Seasons start on July 1 of the start year, so startYear 2017 gives the digit string
		// 20170701.
		String date = String.format( "%04d0701" , startYear );
		return RaceDate.fromDigitString(date);
	}

	public RaceDate getEndDate() {
		// Seasons end on June 30 of the end year, so endYear 2018 gives 20180630.
		String date = String.format( "%04d0630" , endYear );
		return RaceDate.fromDigitString(date);
	}

	/**
	 * The season year is the end year, the same number forSeason takes.
	 */
	public int getSeasonYear() {
		return endYear;
	}

	/**
	 * Returns a new two-element array on each call, so changing it leaves the constant untouched.
	 */
	public int[] getYearRange() {
		int[] years = { startYear, endYear };
		return years;
	}

	@Override
	public String toDescriptionString() {
		return String.format("%s[%s]", name(), toSeasonYearsString());
	}

	public String toSeasonYearsString() {
		// Zero-padded to four digits, e.g. 2017-2018; toDescriptionString puts this in brackets
		// after the name.
		return String.format( "%04d-%04d", startYear, endYear );
	}

	public static void main(String[] args) {
		// Checks that the built-in spec file loads; the add/remove trial below runs only when
		// checkAddRemove is set to true.
		ConstantLoader.checkSpecificationLoading(BUILTIN_CONSTANT_SPECS);

		boolean checkAddRemove = false;
		if ( checkAddRemove ) {
			System.out.println("\n###Test constant add/remove:");
			System.out.println("Num season constants before: " + SeasonIdentifier.values().size());
			SeasonIdentifier cnst = SeasonIdentifier.defineConstant("test", 2000, 2001);
			System.out.println("Defined: " + cnst);
			System.out.println("Num season constants updated: " + SeasonIdentifier.values().size());

			System.out.println("Remove test constant:");
			cnst.removeConstant();
			System.out.println("Defined: " + SeasonIdentifier.getConstant("test"));
			System.out.println("Num season constants after: " + SeasonIdentifier.values().size());

			System.out.println("...done");
		}
	}
}
