/*
 * Defines the USSA 2000-standard age classes as a fixed set of constants, each tied to a
 * NationalClassGroup_2000, and registers them with RaceClassRegistry when the class loads. Static
 * lookups such as forAge, getConstant and values pass THIS_CLASS to the inherited generic versions
 * and cast the result back. Load order matters: every constant is built first, and only then does
 * the static block register synonyms and the class. Men's classes 1-4 fall in group A, 5-7 in B
 * and 8-14 in D. Numbered women's classes 1-14 fall in C, both class 0 entries fall in NONE, and
 * the two UNK classes carry no group.
 */
package org.ixvarel.aces.racedata.models;

import java.util.List;

/**
 * USSA national 5-year age classes (adults), 2000 standard.
 */
public class NationalClass_2000 extends FiveYearRangeRaceClass<NationalClass_2000> {

	private static final Class<NationalClass_2000> THIS_CLASS = NationalClass_2000.class;
	
	/**
	 * Type of this class.
	 */
	public static final RaceClassType RACE_CLASS_TYPE = RaceClassType.us_masters;

	/**
	 * Static lookup of NationalClass by Gender and age.
	 */
	public static NationalClass_2000 forAge(Gender gender, int age) {
		// Delegates to the inherited age lookup scoped to THIS_CLASS; the cast narrows its result
		// to this type.
		return (NationalClass_2000) forAge(gender, age, THIS_CLASS);
	}
	
	
	public static NationalClass_2000 getConstant(int ordinalValue) {
		return (NationalClass_2000) getConstant(ordinalValue, THIS_CLASS); 
	}
	
	
	public static NationalClass_2000 getConstant(String name) {
		return (NationalClass_2000) getConstant(name, THIS_CLASS);
	}

	
	/**
	 * Test whether values of the specified race class class map directly onto this class,
	 * i.e. whether it is this class itself.
	 */
	public static boolean hasDirectMappingFromRaceClassClass(Class<? extends RaceClass<?>> raceClassClass) {
		// Uses Class.equals, so only NationalClass_2000 itself matches, and a subclass passed here
		// returns false.
		return raceClassClass.equals(THIS_CLASS);
	}
	
	
	public static void registerSynonym(String synonym, String constantName) {
		registerSynonym(synonym, constantName, THIS_CLASS);
	}

	
	public static List<NationalClass_2000> values() { 
		return values(THIS_CLASS); 
	}

	
	protected NationalClass_2000(String name, int startAge, String description, NationalClassGroup_2000 group) {
		// Derives a five-year span ending the year before the next class starts. For example, M13
		// passes 85, giving an end age of 85 + 5 - 1 = 89. Classes with any other span, such as
		// W01 (21-29), W00 (0-20) and the 90+ classes, use the five-argument constructor instead.
		this(name, startAge, startAge + 5 - 1, description, group);
	}

	
	protected NationalClass_2000(String name, int startAge, int endAge, String description, 
			NationalClassGroup_2000 group) {
		// Every class built here is recorded under RaceOrganization.USSA.
		super(name, startAge, endAge, description, RaceOrganization.USSA, group);
	}
	
	@Override
	public RaceClassType getRaceClassType() {
		return RACE_CLASS_TYPE;
	}
	
	@Override
	public boolean isNationalClass() {
		return true;
	}


	@Override
	public boolean isUnknown() {
		// Identity comparison: only the MUNK and WUNK constants count as unknown, not every class
		// that happens to have -1 ages.
		return (this == MUNK || this == WUNK);
	}

	@Override
	protected String toAttributeDescriptionString() {
		// The group arrow is appended only for age-group classes with a non-null group. MUNK and
		// WUNK, whose group is null, therefore produce just the inherited description.
		return super.toAttributeDescriptionString() + 
				(isAgeGroupClass() && (group != null) ? " -> " + group.toConstantName() : "");
	}

	
	@Override
	protected void validateNameSuffix(String classNameSuffix) {
		// The early return also skips the two-character length check below, which the
		// three-character "UNK" would otherwise fail.
		if (classNameSuffix.equals("UNK")) {
			// Unknown classes are accepted without validating a "Class #" range.
			return;
		}
		// Make sure the suffix is only two characters, since this is for the "2000" class standard which uses
		// two-digit string class numbers in the range 00 to 14 (inclusive).
		validateNameSuffixLength(classNameSuffix, 2);
		// The inherited validation runs only after the length check passes, so a suffix such as
		// "7" or "014" is rejected before reaching it.
		super.validateNameSuffix(classNameSuffix);
	}


	/**
	 * The 90+ classes use 999 as an open upper age, the same bound the lettered groups C and D
	 * use.
	 */
	public static final NationalClass_2000 W14 = 
			new NationalClass_2000("W14", 90, 999, "Women Class 14 (90+)", NationalClassGroup_2000.GROUP_C);
	public static final NationalClass_2000 M14 = 
			new NationalClass_2000("M14", 90, 999, "Men Class 14 (90+)",   NationalClassGroup_2000.GROUP_D);
	
	public static final NationalClass_2000 W13 = 
			new NationalClass_2000("W13", 85, 999, "Women Class 13 (85-89)", NationalClassGroup_2000.GROUP_C);
	public static final NationalClass_2000 M13 = 
			new NationalClass_2000("M13", 85,      "Men Class 13 (85-89)",   NationalClassGroup_2000.GROUP_D);
	
	public static final NationalClass_2000 W12 = 
			new NationalClass_2000("W12", 80,      "Women Class 12 (80-84)", NationalClassGroup_2000.GROUP_C);
	public static final NationalClass_2000 M12 = 
			new NationalClass_2000("M12", 80,      "Men Class 12 (80-84)",   NationalClassGroup_2000.GROUP_D);
	
	public static final NationalClass_2000 W11 = 
			new NationalClass_2000("W11", 75,      "Women Class 11 (75-79)", NationalClassGroup_2000.GROUP_C);
	public static final NationalClass_2000 M11 = 
			new NationalClass_2000("M11", 75,      "Men Class 11 (75-79)",   NationalClassGroup_2000.GROUP_D);
	
	public static final NationalClass_2000 W10 = 
			new NationalClass_2000("W10", 70,      "Women Class 10 (70-74)", NationalClassGroup_2000.GROUP_C);
	public static final NationalClass_2000 M10 = 
			new NationalClass_2000("M10", 70,      "Men Class 10 (70-74)",   NationalClassGroup_2000.GROUP_D);
	
	public static final NationalClass_2000 W09 = 
			new NationalClass_2000("W09", 65,      "Women Class 9 (65-69)", NationalClassGroup_2000.GROUP_C);
	public static final NationalClass_2000 W08 = 
			new NationalClass_2000("W08", 60,      "Women Class 8 (60-64)", NationalClassGroup_2000.GROUP_C);
	public static final NationalClass_2000 W07 = 
			new NationalClass_2000("W07", 55,      "Women Class 7 (55-59)", NationalClassGroup_2000.GROUP_C);
	public static final NationalClass_2000 W06 = 
			new NationalClass_2000("W06", 50,      "Women Class 6 (50-54)", NationalClassGroup_2000.GROUP_C);
	public static final NationalClass_2000 W05 = 
			new NationalClass_2000("W05", 45,      "Women Class 5 (45-49)", NationalClassGroup_2000.GROUP_C);
	public static final NationalClass_2000 W04 = 
			new NationalClass_2000("W04", 40,      "Women Class 4 (40-44)", NationalClassGroup_2000.GROUP_C);
	public static final NationalClass_2000 W03 = 
			new NationalClass_2000("W03", 35,      "Women Class 3 (35-39)", NationalClassGroup_2000.GROUP_C);
	public static final NationalClass_2000 W02 = 
			new NationalClass_2000("W02", 30,      "Women Class 2 (30-34)", NationalClassGroup_2000.GROUP_C);
	/**
	 * Class 1 spans nine years (21-29) and class 0 covers ages 0-20, so both pass explicit end
	 * ages. Class 0 maps to group NONE rather than a lettered group.
	 */
	public static final NationalClass_2000 W01 = 
			new NationalClass_2000("W01", 21, 29,  "Women Class 1 (21-29)", NationalClassGroup_2000.GROUP_C);
	public static final NationalClass_2000 W00 = 
			new NationalClass_2000("W00",  0, 20,  "Women Class 0 (under 21)", NationalClassGroup_2000.NONE);

	public static final NationalClass_2000 M09 = 
			new NationalClass_2000("M09", 65,      "Men Class 9 (65-69)", NationalClassGroup_2000.GROUP_D);
	public static final NationalClass_2000 M08 = 
			new NationalClass_2000("M08", 60,      "Men Class 8 (60-64)", NationalClassGroup_2000.GROUP_D);
	/**
	 * Men's classes 5 to 7 (ages 45-59) map to group B, matching GROUP_B's 45-59 range. Classes 8
	 * and up (60+) map to group D.
	 */
	public static final NationalClass_2000 M07 = 
			new NationalClass_2000("M07", 55,      "Men Class 7 (55-59)", NationalClassGroup_2000.GROUP_B);
	public static final NationalClass_2000 M06 = 
			new NationalClass_2000("M06", 50,      "Men Class 6 (50-54)", NationalClassGroup_2000.GROUP_B);
	public static final NationalClass_2000 M05 = 
			new NationalClass_2000("M05", 45,      "Men Class 5 (45-49)", NationalClassGroup_2000.GROUP_B);
	public static final NationalClass_2000 M04 = 
			new NationalClass_2000("M04", 40,      "Men Class 4 (40-44)", NationalClassGroup_2000.GROUP_A);
	public static final NationalClass_2000 M03 = 
			new NationalClass_2000("M03", 35,      "Men Class 3 (35-39)", NationalClassGroup_2000.GROUP_A);
	public static final NationalClass_2000 M02 = 
			new NationalClass_2000("M02", 30,      "Men Class 2 (30-34)", NationalClassGroup_2000.GROUP_A);
	public static final NationalClass_2000 M01 = 
			new NationalClass_2000("M01", 21, 29,  "Men Class 1 (21-29)", NationalClassGroup_2000.GROUP_A);
	public static final NationalClass_2000 M00 = 
			new NationalClass_2000("M00",  0, 20,  "Men Class 0 (under 21)", NationalClassGroup_2000.NONE);
	
	/**
	 * The unknown classes use -1 for both ages and a null group. isUnknown, validateNameSuffix and
	 * toAttributeDescriptionString each handle them separately.
	 */
	public static final NationalClass_2000 MUNK = 
			new NationalClass_2000("MUNK", -1, -1, "Men (unknown)",   null);
	public static final NationalClass_2000 WUNK = 
			new NationalClass_2000("WUNK", -1, -1, "Women  (unknown)", null);
	
	
	/**
	 * Description of this class registered with the race class registry.
	 */
	private static final String DESCRIPTION = "USSA masters 5-year age classes (20-90+)";
	
	// Register this enum class, its synonyms, and other attributes.
	static {
		// Register standard synonyms for master classes
		registerStandardSynonyms();
		// Register the USSA class with the registry.
		RaceClassRegistry.registerNationalRaceClass(THIS_CLASS, RACE_CLASS_TYPE, DESCRIPTION, 5, 
				NationalClassGroup_2000.class, NationalClassGroup.GROUP_TYPE);
	}
	
	
	/**
	 * Register standard USSA NationalClass synonyms.
	 */
	protected static void registerStandardSynonyms() {
		// This one character is passed to both registration calls below, so changing it changes
		// the women's alternate prefix for both sets of synonyms.
		char altWomensPrefix = 'F';
		
		// Register the standard gender-prefix synonyms including Fnn->Wnn as synonyms.
		registerGenderPrefixSynonyms(Gender.WOMEN, altWomensPrefix, THIS_CLASS);
		
		// Register the standard 2000 classnames as synonyms for the same aliased ordinal position.
		registerClassNumberSynonyms(THIS_CLASS, altWomensPrefix);
	}

}
