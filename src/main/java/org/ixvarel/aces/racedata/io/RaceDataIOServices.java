/*
 * Static helpers that convert race data objects to and from the text used in files. They cover
 * races to and from CSV rows, entry names split into last and first parts, and race classes,
 * seasons and points types to and from literals. They also build base file names for results and
 * standings. Race class literals are built once, when the class loads, into unmodifiable maps. CSV
 * formatting and parsing go through one shared formatter and one shared parser, each used inside a
 * lock on itself so concurrent callers take turns.
 */
package org.ixvarel.aces.racedata.io;

import com.valrono.toolbox.text.csv.CSVFormatter;
import com.valrono.toolbox.text.csv.CSVParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceClassRegistry;
import org.ixvarel.aces.racedata.models.RaceClassType;
import org.ixvarel.aces.racedata.models.RaceDate;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceLocation;
import org.ixvarel.aces.racedata.models.RaceType;
import org.ixvarel.aces.racedata.models.SeasonConfiguration;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.racedata.models.WorldCupPointsType;
import org.ixvarel.aces.racedata.scoring.SeriesStandings;

/**
 * Provides convenience methods for literal <=> java object conversions and other
 * common operations related to race data I/O.
 * Convenience methods:
 *      <li>Converting literals from parsed race data into java objects</li>
 *      <li>Converting java objects into predictable literals for inclusion in output files or console output</li>
 */
public class RaceDataIOServices {

	private RaceDataIOServices() { }

	// race entry name manipulation
	//
	public static int INDEX_LAST_NAME = 0;
	public static int INDEX_FIRST_NAME = 1;

	/**
	 * Filled during class initialization, so RaceClassRegistry.current() must already be usable
	 * when this class first loads.
	 */
	protected static final Map<Class<? extends RaceClass<?>>, String> RACE_CLASS_CLASS_LITERALS = RaceDataIOServices.constructRaceClassClassLiterals();

	protected static Map<Class<? extends RaceClass<?>>, String> constructRaceClassClassLiterals() {
		Map<Class<? extends RaceClass<?>>, String> mappingTable = new HashMap<Class<? extends RaceClass<?>>, String>();
		for (Class<? extends RaceClass<?>> raceClassClass : RaceClass.getAllRaceClasses()) {
			String simpleName = RaceClassRegistry.current().getRaceClassType(raceClassClass).raceClassId;
			// Each literal is the registered raceClassId plus "es"; for instance, an id "Abc"
			// gives "Abces".
			mappingTable.put(raceClassClass, simpleName + "es");
		}
		return Collections.unmodifiableMap(mappingTable);
	}

	protected static final Map<RaceClassType, String> RACE_CLASS_TYPE_LITERALS = RaceDataIOServices.constructRaceClassTypeLiterals();

	protected static Map<RaceClassType, String> constructRaceClassTypeLiterals() {
		Map<RaceClassType, String> mappingTable = new HashMap<RaceClassType, String>();
		// Applies the same "es" suffix rule to every value returned by RaceClassType.values().
		for (RaceClassType raceClassType : RaceClassType.values()) {
			String simpleName = raceClassType.raceClassId;
			mappingTable.put(raceClassType, simpleName + "es");
		}
		return Collections.unmodifiableMap(mappingTable);
	}

	// ------------------------------------------

	// CSV utilities
	//
	protected static CSVFormatter csvFormatter = new CSVFormatter();
	protected static CSVParser csvParser = new CSVParser();

	// ------------------------------------------
	// Race Data
	//
	public static String csvStringFromRace(RaceIdentifier aRace) {
		return RaceDataIOServices.toCSVString(RaceDataIOServices.csvValuesFromRace(aRace));
	}

	public static String[] csvValuesFromRace(RaceIdentifier aRace) {
		boolean hasQualifier = aRace.hasQualifier();
		// A race without a qualifier yields 3 values, not 4 with an empty last field, so the
		// written row has no trailing column.
		int nColumns = hasQualifier ? RaceDataIOConstants.RACE_CSV_SIZE_WITH_MODIFIER
		        : RaceDataIOConstants.RACE_CSV_SIZE_WITHOUT_MODIFIER;
		String[] values = new String[nColumns];
		values[RaceDataIOConstants.RACE_COLUMN_DATE] = aRace.getDate().toDigitString();
		values[RaceDataIOConstants.RACE_COLUMN_LOCATION] = aRace.getLocation().name;
		values[RaceDataIOConstants.RACE_COLUMN_TYPE] = aRace.getType().name;
		if (hasQualifier) values[RaceDataIOConstants.RACE_COLUMN_MODIFIER] = aRace.getQualifier();
		return values;
	}

	public static RaceIdentifier csvStringToRace(String csvString) throws RaceDataIOException {
		return RaceDataIOServices.csvValuesToRace(RaceDataIOServices.toCSVValues(csvString));
	}

	public static RaceIdentifier csvValuesToRace(String[] values) throws RaceDataIOException {
		// Any row with more than three values counts as having a qualifier, and values past
		// position 3 are ignored. At least three values are expected.
		boolean hasQualifier = (values.length > RaceDataIOConstants.RACE_CSV_SIZE_WITHOUT_MODIFIER);
		try {
			return new RaceIdentifier(RaceDate.fromDigitString(values[RaceDataIOConstants.RACE_COLUMN_DATE]),
			        RaceLocation.getConstant(values[RaceDataIOConstants.RACE_COLUMN_LOCATION]),
			        RaceType.getConstant(values[RaceDataIOConstants.RACE_COLUMN_TYPE]),
			        hasQualifier ? values[RaceDataIOConstants.RACE_COLUMN_MODIFIER] : null);
		}
		catch (IllegalArgumentException ex) {
			// An IllegalArgumentException from the date, location or type lookups becomes a
			// checked exception whose message repeats the row as CSV. The original exception is
			// not attached to it.
			throw new RaceDataIOException("Invalid race specification {" + new CSVFormatter().format(values) + "}");
		}
	}

	// ------------------------------------------

	// Name utility methods
	//
	public static String[] parseRaceEntryName(String raceEntryName) {
		String entryName = raceEntryName.trim();
		// A comma takes priority as the separator; for example, "Smith, Jane" gives "Smith" and
		// "Jane".
		int indexSeparator = entryName.indexOf(',');
		if (indexSeparator == -1) {
			// Without a comma, the first space splits the name. For entries starting with "van ",
			// "de " or "mc " in any case, the second space is used instead, so "Van Dyke John"
			// gives "Van Dyke" and "John".
			indexSeparator = entryName.indexOf(' ');
			if (entryName.toLowerCase().startsWith("van ") || entryName.toLowerCase().startsWith("de ")
			        || entryName.toLowerCase().startsWith("mc ")) indexSeparator = entryName.indexOf(' ', indexSeparator + 1);
		}
		String[] names = new String[2];
		// No separator, as in "Cher" or "van Dyke", puts the whole trimmed entry in the last name
		// and leaves the first name empty.
		if (indexSeparator == -1) {
			names[RaceDataIOServices.INDEX_LAST_NAME] = entryName;
			names[RaceDataIOServices.INDEX_FIRST_NAME] = "";
		}
		else {
			names[RaceDataIOServices.INDEX_LAST_NAME] = entryName.substring(0, indexSeparator).trim();
			names[RaceDataIOServices.INDEX_FIRST_NAME] = entryName.substring(indexSeparator + 1).trim();
		}
		return names;
	}

	// ------------------------------------------

	// Literal conversion methods
	//
	public static Class<? extends RaceClass<?>> raceClassFromLiteral(String raceClassLiteral,
	        SeasonIdentifier season) {
		return SeasonConfiguration.resolveRaceClassLiteral(raceClassLiteral, season);
	}

	public static String raceClassToLiteral(Class<? extends RaceClass<?>> raceClassClass) {
		// A class missing from the map yields null.
		return RaceDataIOServices.RACE_CLASS_CLASS_LITERALS.get(raceClassClass);
	}

	public static String raceClassTypeToLiteral(RaceClassType raceClassType) {
		return RaceDataIOServices.RACE_CLASS_TYPE_LITERALS.get(raceClassType);
	}

	public static String seasonToLiteral(SeasonIdentifier season) {
		return season.toSeasonYearsString();
	}

	public static SeasonIdentifier seasonFromLiteral(String value) throws RaceDataIOException {
		// The literal must split on "-" into exactly two parts. Each part is trimmed, so spaces
		// around the dash are accepted.
		String[] years = value.split("-");
		if (years.length != 2) throw new RaceDataIOException(
		        String.format("Invalid season years string: '%s' is not 'startYear-endYear'", value));

		int startYear, endYear = 0;
		try {
			startYear = Integer.parseInt(years[0].trim());
			endYear = Integer.parseInt(years[1].trim());
		}
		catch (NumberFormatException ex) {
			throw new RaceDataIOException(ex, value,
			        String.format("Invalid season years string: '%s' is not 'startYear-endYear'", value));
		}

		// The season is looked up by end year only. The check below then rejects the literal if
		// either year differs from the registered season.
		SeasonIdentifier season = SeasonIdentifier.forSeason(endYear);
		if (season == null) throw new RaceDataIOException(
		        String.format("Invalid season '%s': no SeasonIdentifier registered", value));
		if (season.startYear != startYear || season.endYear != endYear) throw new RaceDataIOException(
		        String.format("Invalid season '%s': registered season are %s", value, season.toDescriptionString()));

		return season;
	}

	public static WorldCupPointsType worldCupPointsTypeFromLiteral(String scoringType) {
		return WorldCupPointsType.forFormula(scoringType);
	}

	public static String worldCupPointsTypeToLiteral(WorldCupPointsType scoringType) {
		return scoringType.formulaId;
	}

	// ------------------------------------------
	//
	// File name methods
	//
	public static String raceResultsRootFileName(RaceIdentifier raceID) {
		return raceID.toReferenceString();
	}

	public static String raceResultsBaseFileName(RaceIdentifier aRace) {
		return RaceDataIOServices.raceResultsRootFileName(aRace);
	}

	public static String raceResultsFileName(RaceIdentifier aRace) {
		// The race's reference string is passed through the results CSV type's composeFileName.
		return RaceDataIOConstants.FILE_TYPE_RACE_RESULTS_DATA.composeFileName(RaceDataIOServices
		        .raceResultsBaseFileName(aRace));
	}

	public static String seriesStandingsBaseFileName(SeriesStandings standings) {
		// The base name joins three parts with hyphens: root reference name, scoring-policy
		// qualifier and organization qualifier.
		return RaceDataIOServices.seriesStandingsRootFileName(standings) + "-"
		        + standings.referenceNameOrganizationQualifier();
	}

	public static String seriesStandingsRootFileName(SeriesStandings standings) {
		return standings.rootReferenceName() + "-" + standings.referenceNameScoringPolicyQualifer();
	}

	// ------------------------------------------
	// Misc CSV services
	//
	public static String toCSVString(String[] csvValues) {
		// The lock makes concurrent callers use the shared formatter one at a time; toCSVValues
		// does the same with the parser.
		synchronized (RaceDataIOServices.csvFormatter) {
			return RaceDataIOServices.csvFormatter.format(csvValues);
		}
	}

	public static String[] toCSVValues(String csvString) {
		synchronized (RaceDataIOServices.csvParser) {
			return RaceDataIOServices.csvParser.getStringValues(csvString);
		}
	}

}
