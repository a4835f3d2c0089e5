/*
 * Defines the fixed age classes for men and women in one masters scheme. Each class is a shared
 * constant built once at class load, holding a name, an age span, a description and a masters
 * group. Lookups by age, by national class, by ordinal or by name pass THIS_CLASS to generic
 * helpers in the superclass, which then act on this class's constants. Loading runs in textual
 * order: the two static fields first, then every constant from W12 down to WUNK, then the static
 * block that adds synonyms and registers the class with RaceClassRegistry. Classes run from class
 * 0 under 30 up to class 12 at 85 and over, plus one unknown class per gender.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.lang.ConstantValue;

import java.util.List;

public class FISMastersClass_2000 extends FISMastersClass<FISMastersClass_2000>
	{
	/**
	 * Class token passed to each inherited static helper, so that it looks up or registers the
	 * constants of this subclass and not those of a sibling scheme.
	 */
	private static final Class<FISMastersClass_2000> THIS_CLASS = FISMastersClass_2000.class;
	/**
	 * Text handed to RaceClassRegistry in the static block below.
	 */
	protected static final String DESCRIPTION = "FIS masters 5-year age classes (30-85+)";

	public static FISMastersClass_2000 forAge(Gender gender, int age)
		{ return forAge(gender, age, THIS_CLASS); }

	/**
	 * Maps a national class using only its gender and start age, so the national class's end age
	 * plays no part. A non-national argument throws IllegalArgumentException, and a null one fails
	 * with NullPointerException on the first call. An unknown national class gives the unknown
	 * constant of the same gender. A national class that is neither an age group nor unknown
	 * returns null, which callers must handle.
	 */
	public static FISMastersClass_2000 forNationalClass(RaceClass<?> usClass)
		{
		if (!usClass.isNationalClass())
			throw new IllegalArgumentException("Invalid arg - US NationalClass required: " + usClass);

		if (usClass.isAgeGroupClass())
			return forAge(usClass.gender, usClass.startAge);

		if (usClass.isUnknown())
			return RaceClass.getUnknownClass(THIS_CLASS, usClass.gender);

		return null;
		}

	/**
	 * The cast sends the call to the RaceClass<?> overload. Without it, overload resolution would
	 * choose this method again and recurse until the stack overflows.
	 */
	public static FISMastersClass_2000 forNationalClass(NationalClass_2000 ageClass)
		{ return forNationalClass((RaceClass<?>) ageClass); }

	/**
	 * Needs the same cast as the overload above, for the other national type.
	 */
	public static FISMastersClass_2000 forNationalClass(NationalClass_2016 usClass)
		{ return forNationalClass((RaceClass<?>) usClass); }

	/**
	 * The ordinal and name lookups, synonym registration and values() each pass THIS_CLASS, so
	 * they see only this scheme's constants.
	 */
	public static FISMastersClass_2000 getConstant(int ordinalValue)
		{ return getConstant(ordinalValue, THIS_CLASS); }

	public static FISMastersClass_2000 getConstant(String name)
		{ return getConstant(name, THIS_CLASS); }

	public static void registerSynonym(String synonym, String name)
		{ registerSynonym(synonym, name, THIS_CLASS); }

	public static List<FISMastersClass_2000> values()
		{ return ConstantValue.values(THIS_CLASS); }

	/**
	 * Used for the plain five-year bands. Only the start age is given and the end age is left to
	 * the superclass; the descriptions name spans such as 30-34.
	 */
	protected FISMastersClass_2000(String name, int startAge, String description, FISMastersGroup<?> group)
		{ super(name, startAge, description, group); }

	/**
	 * Used where the span is not a plain band: the open top class, which ends at 999; class 0,
	 * covering 0 to 29; and the two unknown classes, which use -1 for both ages.
	 */
	protected FISMastersClass_2000(String name, int startAge, int endAge, String description, FISMastersGroup<?> group)
		{ super(name, startAge, endAge, description, group); }

	/**
	 * Compares by identity, which works because each class is one shared constant. Only MUNK and
	 * WUNK count as unknown.
	 */
	@Override
	public boolean isUnknown() { return this == MUNK || this == WUNK; }

	/**
	 * Groups in this scheme: men 30 to 54 are GROUP_A, men 55 and over are GROUP_B, and every
	 * women's class from 30 up is GROUP_C.
	 */
	public static final FISMastersClass_2000 W12 = new FISMastersClass_2000("W12", 85, 999, "Women Class 12 (85+)", FISMastersGroup_2000.GROUP_C);
	public static final FISMastersClass_2000 W11 = new FISMastersClass_2000("W11", 80, "Women Class 11 (80-84)", FISMastersGroup_2000.GROUP_C);
	public static final FISMastersClass_2000 W10 = new FISMastersClass_2000("W10", 75, "Women Class 10 (75-79)", FISMastersGroup_2000.GROUP_C);
	public static final FISMastersClass_2000 W09 = new FISMastersClass_2000("W09", 70, "Women Class 9 (70-74)", FISMastersGroup_2000.GROUP_C);

	public static final FISMastersClass_2000 M12 = new FISMastersClass_2000("M12", 85, 999, "Men Class 12 (85+)", FISMastersGroup_2000.GROUP_B);
	public static final FISMastersClass_2000 M11 = new FISMastersClass_2000("M11", 80, "Men Class 11 (80-84)", FISMastersGroup_2000.GROUP_B);
	public static final FISMastersClass_2000 M10 = new FISMastersClass_2000("M10", 75, "Men Class 10 (75-79)", FISMastersGroup_2000.GROUP_B);
	public static final FISMastersClass_2000 M09 = new FISMastersClass_2000("M09", 70, "Men Class 9 (70-74)", FISMastersGroup_2000.GROUP_B);

	public static final FISMastersClass_2000 W08 = new FISMastersClass_2000("W08", 65, "Women Class 8 (65-69)", FISMastersGroup_2000.GROUP_C);
	public static final FISMastersClass_2000 W07 = new FISMastersClass_2000("W07", 60, "Women Class 7 (60-64)", FISMastersGroup_2000.GROUP_C);
	public static final FISMastersClass_2000 W06 = new FISMastersClass_2000("W06", 55, "Women Class 6 (55-59)", FISMastersGroup_2000.GROUP_C);
	public static final FISMastersClass_2000 W05 = new FISMastersClass_2000("W05", 50, "Women Class 5 (50-54)", FISMastersGroup_2000.GROUP_C);
	public static final FISMastersClass_2000 W04 = new FISMastersClass_2000("W04", 45, "Women Class 4 (45-49)", FISMastersGroup_2000.GROUP_C);
	public static final FISMastersClass_2000 W03 = new FISMastersClass_2000("W03", 40, "Women Class 3 (40-44)", FISMastersGroup_2000.GROUP_C);
	public static final FISMastersClass_2000 W02 = new FISMastersClass_2000("W02", 35, "Women Class 2 (35-39)", FISMastersGroup_2000.GROUP_C);
	public static final FISMastersClass_2000 W01 = new FISMastersClass_2000("W01", 30, "Women Class 1 (30-34)", FISMastersGroup_2000.GROUP_C);
	/**
	 * Class 0 covers every age under 30 and has group NONE rather than a masters group.
	 */
	public static final FISMastersClass_2000 W00 = new FISMastersClass_2000("W00",  0, 29, "Women Class 0 (under 30)", FISMastersGroup_2000.NONE);

	public static final FISMastersClass_2000 M08 = new FISMastersClass_2000("M08", 65, "Men Class 8 (65-69)", FISMastersGroup_2000.GROUP_B);
	public static final FISMastersClass_2000 M07 = new FISMastersClass_2000("M07", 60, "Men Class 7 (60-64)", FISMastersGroup_2000.GROUP_B);
	public static final FISMastersClass_2000 M06 = new FISMastersClass_2000("M06", 55, "Men Class 6 (55-59)", FISMastersGroup_2000.GROUP_B);
	public static final FISMastersClass_2000 M05 = new FISMastersClass_2000("M05", 50, "Men Class 5 (50-54)", FISMastersGroup_2000.GROUP_A);
	public static final FISMastersClass_2000 M04 = new FISMastersClass_2000("M04", 45, "Men Class 4 (45-49)", FISMastersGroup_2000.GROUP_A);
	public static final FISMastersClass_2000 M03 = new FISMastersClass_2000("M03", 40, "Men Class 3 (40-44)", FISMastersGroup_2000.GROUP_A);
	public static final FISMastersClass_2000 M02 = new FISMastersClass_2000("M02", 35, "Men Class 2 (35-39)", FISMastersGroup_2000.GROUP_A);
	public static final FISMastersClass_2000 M01 = new FISMastersClass_2000("M01", 30, "Men Class 1 (30-34)", FISMastersGroup_2000.GROUP_A);
	public static final FISMastersClass_2000 M00 = new FISMastersClass_2000("M00",  0, 29, "Men Class 0 (under 30)", FISMastersGroup_2000.NONE);

	/**
	 * The unknown classes carry -1 ages and a null group, so code that reads their span or group
	 * must allow for both.
	 */
	public static final FISMastersClass_2000 MUNK = new FISMastersClass_2000("MUNK", -1, -1, "Men (unknown)", null);
	public static final FISMastersClass_2000 WUNK = new FISMastersClass_2000("WUNK", -1, -1, "Women  (unknown)", null);

	/**
	 * Static initializers run in textual order, so this block runs only after every constant above
	 * exists. Moving it above them would run synonym setup and registration before any constant
	 * was built.
	 */
	static
		{
		registerStandardSynonyms();
		// Registers this class and its group class under RACE_CLASS_TYPE and
		// FISMastersGroup.GROUP_TYPE, after the synonyms are in place.
		RaceClassRegistry.registerInternationalRaceClass(THIS_CLASS, RACE_CLASS_TYPE, DESCRIPTION, 5, FISMastersGroup_2000.class, FISMastersGroup.GROUP_TYPE);
		}

	/**
	 * Adds 'F' as an alternate women's prefix through two inherited helpers, one for gender-prefix
	 * synonyms and one for class-number synonyms. Both are keyed by THIS_CLASS.
	 */
	protected static void registerStandardSynonyms()
		{
		final char ALT_WOMENS_PREFIX = 'F';  // alternate prefix accepted for women's classes

		registerGenderPrefixSynonyms(Gender.WOMEN, ALT_WOMENS_PREFIX, THIS_CLASS);
		FISMastersClass_2000.registerClassNumberSynonyms(THIS_CLASS, ALT_WOMENS_PREFIX);
		}
	}
