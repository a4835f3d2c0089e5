/*
 * Builds, at class load, a registry from season identifier to the race class and race class group
 * classes in force that season, and later accepts each season's F factors. loadConstants reads
 * each spec entry and resolves its type names through the enum valueOf and its class names through
 * the simple-name tables. It then registers one configuration per year of the entry's season range
 * and rejects any year already present. After the file is read, the current season, if it has no
 * configuration of its own, is filled from the latest earlier configured year. getFFactor needs
 * registerFFactors to have run for that season first.
 */
package org.ixvarel.aces.racedata.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvarel.javax.io.ConstantLoader;
import org.ixvarel.javax.io.ConstantSpecifications;

/**
 * Season configs collect the settings that are likely to change from season
 * to season: the race classes and race class groups in use, and the F factors
 * for each race type.
 * <p>
 * Configurations are read from a built-in spec file and kept in a registry
 * keyed by season identifier.  If the spec file has no entry for the current
 * season, the latest earlier configuration is carried forward up to the
 * current season.  F factors are registered separately after loading.
 */
public class SeasonConfiguration {

	private static final Class<SeasonConfiguration> THIS_CLASS = SeasonConfiguration.class;

	/*
	 * Folder reference for season configuration files:
	 */
	private static final String CONFIG_DIR_REF = "/" + THIS_CLASS.getPackage().getName().replaceAll("\\.", "/").replace("/models", "/configuration");

	/**
	 * Built in spec file containing definitions of supported constants.
	 * Some of these - e.g., masters classes - are per season.
	 */
	public static final String BUILTIN_CONSTANT_SPECS = CONFIG_DIR_REF + "/constants/SeasonConfiguration.yml";

	public static final String SPEC_FIELD_SEASON_RANGE = "seasonRange";
	public static final String SPEC_FIELD_RACE_CLASSES = "raceClasses";
	public static final String SPEC_FIELD_RACE_CLASS_GROUPS = "raceClassGroups";

	public static final List<String> CONSTANT_SPEC_FIELDS = Collections.unmodifiableList( Arrays.asList(
			SPEC_FIELD_SEASON_RANGE, SPEC_FIELD_RACE_CLASSES, SPEC_FIELD_RACE_CLASS_GROUPS ) );

	/**
	 * Registry mapping each season identifier to its SeasonConfiguration.
	 */
	public static final Map<SeasonIdentifier, SeasonConfiguration> registry = new HashMap<>();

	public static SeasonIdentifier getCurrentSeason() {
		int currentSeasonYear = RaceDate.currentSeasonYear();
		return SeasonIdentifier.forSeason(currentSeasonYear);
	}

	public static SeasonConfiguration getCurrentSeasonConfig() {
		return getSeasonConfig(getCurrentSeason());
	}

	/**
	 * Plain registry lookup that returns null for a season neither listed in the spec file nor
	 * filled by carry-forward.
	 */
	public static SeasonConfiguration getSeasonConfig(SeasonIdentifier season) {
		return registry.get( season );
	}

	/**
	 * Resolves a class-family literal in one of two ways. A key of raceClassClassLiterals picks
	 * that type's class from the season's configuration, so one literal can give different classes
	 * in different seasons. Any other literal loses a trailing 'es' and is looked up by simple
	 * class name, e.g. 'FooClasses' becomes 'FooClass'. Throws IllegalArgumentException when
	 * neither route yields a class.
	 */
	public static Class<? extends RaceClass<?>> resolveRaceClassLiteral(String raceClassLiteral, SeasonIdentifier season) {
		// Seasons ending in 2019 or earlier, such as 2018-2019, take this rewrite before either
		// lookup.
		if ( season.endYear <= 2019 && raceClassLiteral.equals("InternationalClasses") ) {
			raceClassLiteral = "FISMastersClasses"; // pre-2020 internationals are fismasters
		}
		Class<? extends RaceClass<?>> raceClassClass = null;
		// Use season config to resolve race class type literals to the season's classes
		SeasonConfiguration seasonConfig = getSeasonConfig(season);
		RaceClassType raceClassType = raceClassClassLiterals.get(raceClassLiteral); // maybe use season-specific literals table...
		if ( raceClassType != null ) {
			raceClassClass = seasonConfig.raceClasses.get(raceClassType);
		}
		else {
			String className = raceClassLiteral.replaceFirst("es$", "");
			raceClassClass = raceClassClasses.get(className);
		}
		if ( raceClassClass == null ) {
			throw new IllegalArgumentException(
					String.format("Unknown race classes '%s' for %s", raceClassLiteral, season) );
		}

		return raceClassClass;
	}

	/**
	 * Keys each race class type by its raceClassId plus 'es', the plural form used in literals,
	 * then adds 'FarWest5yrClasses' as an extra key for farwest_masters.
	 */
	private static Map<String, RaceClassType> constructRaceClassClassLiterals() {
		Map<String, RaceClassType> mappingTable = new HashMap<>( RaceClassType.values().length );
		for ( RaceClassType raceClassType : RaceClassType.values() ) {
			String raceClassId = raceClassType.raceClassId;
			mappingTable.put( raceClassId + "es", raceClassType );
		}
		mappingTable.put( "FarWest5yrClasses", RaceClassType.farwest_masters );

		return mappingTable;
	}

	/**
	 * Maps each race class group id to its group type.
	 */
	private static Map<String, RaceClassGroupType> constructRaceClassGroupLiterals() {

		Map<String, RaceClassGroupType> mappingTable = new HashMap<>( RaceClassGroupType.values().length );
		for ( RaceClassGroupType groupType : RaceClassGroupType.values() ) {
			mappingTable.put( groupType.groupId, groupType );
		}

		return mappingTable;
	}

	/**
	 * Indexes every class from RaceClass.getAllRaceClasses by simple name, the form spec files and
	 * the fallback in resolveRaceClassLiteral use; a later class with the same simple name
	 * replaces an earlier one.
	 */
	private static Map<String, Class<? extends RaceClass<?>>> constructRaceClassClassesRegistry() {

		Map<String, Class<? extends RaceClass<?>>> mappingTable = new HashMap<>();
		for ( Class<? extends RaceClass<?>> raceClassClass : RaceClass.getAllRaceClasses() ) {
			mappingTable.put( raceClassClass.getSimpleName(), raceClassClass );
		}

		return mappingTable;
	}

	private static Map<String, Class<? extends RaceClassGroup<?>>> constructGroupClassesRegistry() {

		Map<String, Class<? extends RaceClassGroup<?>>> mappingTable = new HashMap<>();
		for ( Class<? extends RaceClassGroup<?>> groupClass : RaceClassGroup.getAllGroupClasses() ) {
			mappingTable.put( groupClass.getSimpleName(), groupClass );
		}

		return mappingTable;
	}

	@SuppressWarnings("unchecked")
	public static void loadConstants(String fileRef) {
		ConstantSpecifications specs = ConstantLoader.loadSpecificationsFromFile( fileRef );
		specs.ensureWellFormed( CONSTANT_SPEC_FIELDS );

		for ( Map<String, Object> entry : specs.getEntries() ) {
			List<Integer> seasonRange = (List<Integer>) entry.get( SPEC_FIELD_SEASON_RANGE );
			List<List<String>> raceClassSpecs = (List<List<String>>) entry.get( SPEC_FIELD_RACE_CLASSES );
			List<List<String>> raceClassGroupSpecs = (List<List<String>>) entry.get( SPEC_FIELD_RACE_CLASS_GROUPS );

			// A range needs exactly two elements, and equal years such as [2018, 2018] configure a
			// single season.
			if ( seasonRange.size() != 2 ) {
				throw new RuntimeException(String.format("Invalid specs for %s: expected '%s: [ start, end ]' years but got %s",
						specs.getConstantType(), SPEC_FIELD_SEASON_RANGE, seasonRange) );
			}
			int firstSeasonYear = seasonRange.get(0);
			int lastSeasonYear = seasonRange.get(1);
			if ( firstSeasonYear > lastSeasonYear ) {
				throw new RuntimeException(String.format("Invalid specs for %s: '%s: [ start, end ]' interval invalid %s",
						specs.getConstantType(), SPEC_FIELD_SEASON_RANGE, seasonRange) );
			}

			Map<RaceClassType, Class<? extends RaceClass<?>>> raceClasses = new HashMap<>( raceClassSpecs.size() );
			for ( List<String> spec : raceClassSpecs ) {
				String raceClassTypeName = spec.get(0);
				String raceClassClassName = spec.get(1);
				// valueOf accepts only the exact enum constant name and throws
				// IllegalArgumentException for anything else.
				RaceClassType raceClassType = RaceClassType.valueOf(raceClassTypeName);
				Class<? extends RaceClass<?>> raceClassClass = raceClassClasses.get(raceClassClassName);
				if ( raceClassType == null ) {
					throw new IllegalArgumentException(
							String.format("Unknown race class type '%s' for %s..%s", raceClassTypeName, firstSeasonYear, lastSeasonYear) );
				}
				if ( raceClassClass == null ) {
					throw new IllegalArgumentException(
							String.format("Unknown %s race class '%s' for %s..%s", raceClassType.name(), raceClassClassName, firstSeasonYear, lastSeasonYear) );
				}
				// A type may appear once per entry; a second pair for the same type is rejected
				// instead of overwriting the first.
				Class<? extends RaceClass<?>> registeredClass = raceClasses.get(raceClassType);
				if ( registeredClass != null ) {
					throw new IllegalArgumentException(
							String.format("Duplicate %s race class '%s' (%s already registered)", raceClassType.name(), raceClassClassName, registeredClass.getSimpleName()) );
				}
				raceClasses.put( raceClassType, raceClassClass );
			}

			Map<RaceClassGroupType, Class<? extends RaceClassGroup<?>>> raceClassGroups = new HashMap<>( raceClassGroupSpecs.size() );
			for ( List<String> spec : raceClassGroupSpecs ) {
				String groupTypeName = spec.get(0);
				String groupClassName = spec.get(1);
				// Group pairs have no duplicate check, so a repeated group type keeps the last
				// pair's class.
				RaceClassGroupType raceClassGroupType = RaceClassGroupType.valueOf(groupTypeName);
				Class<? extends RaceClassGroup<?>> raceClassGroupClass = raceClassGroupClasses.get(groupClassName);
				raceClassGroups.put( raceClassGroupType, raceClassGroupClass );
			}

			for ( int seasonYear = firstSeasonYear; seasonYear <= lastSeasonYear; seasonYear++ ) {
				SeasonIdentifier season = SeasonIdentifier.forSeason(seasonYear);
				// Ranges from different entries must not overlap; a season already registered ends
				// loading with an exception.
				if ( registry.get(season) != null ) {
					throw new IllegalArgumentException("Duplicate season config specification for " + season);
				}
				SeasonConfiguration seasonConfig = new SeasonConfiguration( season );
				//
				// These could be unnecessary (protect internal collections here).  For now,
				// build collections with collection objects without protection and then
				// protect, to eliminate codependency that could have unforeseen consequences.
				//
				seasonConfig.raceClasses = Collections.unmodifiableMap(raceClasses);
				seasonConfig.raceClassGroups = Collections.unmodifiableMap(raceClassGroups);
				registry.put(season, seasonConfig);
			}
		}

		SeasonIdentifier currentSeason = getCurrentSeason();
		if ( currentSeason == null || !registry.containsKey(currentSeason) ) { // need to add or update suitable season config:
			// For now copy the latest earlier season config from the YAML source.
			int currentSeasonYear = RaceDate.currentSeasonYear();
			SeasonConfiguration prevConfig = null;

			int seasonYear = currentSeasonYear;
			// Steps back one year at a time from the year before the current one, and 2000 is the
			// last year tried; if nothing is found, no seasons are added.
			while ( prevConfig == null && seasonYear > 2000 ) {
				seasonYear--;
				prevConfig = getSeasonConfig( SeasonIdentifier.forSeason(seasonYear) );
			}
			if ( prevConfig != null ) {
				// Fills each year after the found one through the current year, all sharing the
				// found configuration's maps. With entries through 2023 and current year 2025,
				// seasons 2024 and 2025 both reuse 2023's classes. F factors are not carried over.
				for ( seasonYear = prevConfig.getSeasonYear() + 1; seasonYear <= currentSeasonYear; seasonYear++ ) {
					SeasonIdentifier season = SeasonIdentifier.forSeason(seasonYear);
					SeasonConfiguration seasonConfig = new SeasonConfiguration( season );
					seasonConfig.raceClasses = prevConfig.raceClasses;
					seasonConfig.raceClassGroups = prevConfig.raceClassGroups;
					registry.put(season, seasonConfig);
				}
			}
		}
	}

	/**
	 * Attaches a season's F factors once. Registering an equal map again is accepted, while a
	 * different map or a season absent from the registry throws. The stored map is an unmodifiable
	 * view of the map passed in.
	 */
	public static void registerFFactors(SeasonIdentifier season, Map<RaceType, Integer> fFactors) {
		SeasonConfiguration seasonConfig = getSeasonConfig(season);
		if ( seasonConfig == null ) {
			throw new IllegalStateException("No season configuration for F factors in " + season.toDescriptionString());
		}
		if ( seasonConfig.fFactors != null && !seasonConfig.fFactors.equals(fFactors) ) {
			throw new IllegalStateException("F factors already registered for " + season.toDescriptionString());
		}
		seasonConfig.fFactors = Collections.unmodifiableMap(fFactors);
	}

	public static final Map<String, RaceClassType> raceClassClassLiterals = constructRaceClassClassLiterals();

	public static final Map<String, RaceClassGroupType> raceClassGroupLiterals = constructRaceClassGroupLiterals();

	public static final Map<String, Class<? extends RaceClass<?>>> raceClassClasses = constructRaceClassClassesRegistry();

	public static final Map<String, Class<? extends RaceClassGroup<?>>> raceClassGroupClasses = constructGroupClassesRegistry();

	// Loaded after the lookup tables above are built
	static {
		// Static initializers run in source order, and loadConstants reads raceClassClasses and
		// raceClassGroupClasses, which would still be null if this block came before their
		// declarations.
		loadConstants( BUILTIN_CONSTANT_SPECS );
	}

	protected SeasonIdentifier season;

	/**
	 * Unmodifiable and possibly shared with the other seasons of one spec entry or with
	 * carried-forward seasons.
	 */
	protected Map<RaceClassType, Class<? extends RaceClass<?>>> raceClasses;

	protected Map<RaceClassGroupType, Class<? extends RaceClassGroup<?>>> raceClassGroups;

	/**
	 * Stays null until registerFFactors runs for this season, which getFFactor checks.
	 */
	protected Map<RaceType, Integer> fFactors; // some fields may be added subsequent to construction...

	public SeasonConfiguration(SeasonIdentifier season) {
		this.season = season;
	}

	public SeasonIdentifier getSeason() {
		return season;
	}

	public int getSeasonYear() {
		return season.getSeasonYear();
	}

	public Class<? extends RaceClass<?>> getRaceClassClass(RaceClassType raceClassType) {
		return raceClasses.get(raceClassType);
	}

	/**
	 * Returns a new list on each call, so callers may change it without affecting the
	 * configuration; its order follows the HashMap and is not fixed.
	 */
	public List<Class<? extends RaceClass<?>>> getRaceClasses() {
		return new ArrayList<>( raceClasses.values() );
	}

	public List<RaceClassType> getRaceClassTypes() {
		return new ArrayList<>( raceClasses.keySet() );
	}

	/**
	 * Returns null before F factors are registered, whereas getFFactor throws in that case.
	 */
	public Map<RaceType, Integer> getFFactorTable() {
		return fFactors;
	}

	/**
	 * Looks up raceType.basicType rather than raceType, so all race types sharing a basic type get
	 * the same factor.
	 */
	public int getFFactor(RaceType raceType) {
		if ( fFactors == null ) {
			throw new RuntimeException("Configuration error: no F factors registered for " + season.toDescriptionString());
		}
		return fFactors.get(raceType.basicType);
	}

	@Override
	public String toString() {
		return String.format("%s[%s]", getClass().getSimpleName(), season);
	}

	public static void main(String[] args) {
		System.out.println("Current season: " + getCurrentSeason());
		ConstantLoader.checkSpecificationLoading(BUILTIN_CONSTANT_SPECS);
	}

}
