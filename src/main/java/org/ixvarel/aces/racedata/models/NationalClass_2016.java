/*
 * Defines the masters five-year age classes as constants. Each constant has a gender-prefixed
 * name, an inclusive age range, a description and a NationalClassGroup_2016 group. The static
 * lookups pass THIS_CLASS to the inherited generic helpers, so each call resolves against this
 * class's own constants. Java runs static initializers in textual order, so every constant already
 * exists when the static block registers synonyms and then registers the class with
 * RaceClassRegistry.
 */
package org.ixvarel.aces.racedata.models;

import java.util.List;

public
class NationalClass_2016 extends FiveYearRangeRaceClass< NationalClass_2016 >
{
	/**
	 * Required for lookups in RaceClassRegistry, etc.
	 */
	private static final Class< NationalClass_2016 > THIS_CLASS = NationalClass_2016.class;

	/**
	 * Returned by getRaceClassType and also passed to the registry in the static block, so both
	 * report the same type.
	 */
	public static final RaceClassType RACE_CLASS_TYPE = RaceClassType.us_masters;


	public static
	NationalClass_2016 forAge(Gender gender, int age)
	{
		// Delegates to the inherited lookup, which searches only this class's constants for the
		// given gender and age.
		return forAge(gender, age, THIS_CLASS);
	}


	public static
	NationalClass_2016 getConstant(int ordinalValue)
	{
		return getConstant(ordinalValue, THIS_CLASS);
	}


	public static
	NationalClass_2016 getConstant(String name)
	{
		return getConstant(name, THIS_CLASS);
	}


	/**
	 * Whether the given RaceClass class maps directly to this class.
	 */
	public static
	boolean hasDirectMappingFromRaceClassClass(Class< ? extends RaceClass< ? > >  raceClassClass)
	{
		// Class.equals is an exact identity test, so a subclass of this class does not count as a
		// direct mapping.
		return raceClassClass.equals(THIS_CLASS);
	}


	public static
	void registerSynonym(String synonym, String constantName)
	{
		registerSynonym(synonym, constantName, THIS_CLASS);
	}


	public static 
	List< NationalClass_2016 > values()
	{
		return values(THIS_CLASS);
	}


	protected
	NationalClass_2016(String name, int startAge, String description, NationalClassGroup_2016 group)
	{
		// The end age is inclusive, so startAge 85 gives 85 + 5 - 1 = 89, matching the "85-89"
		// description.
		this(name, startAge, startAge + 5 - 1, description, group);
	}


	protected
	NationalClass_2016(String name, int startAge, int endAge, String description, NationalClassGroup_2016 group)
	{
		// Every constant is tagged with the USSA organization. The group reaches the superclass
		// unchanged and may be null.
		super(name, startAge, endAge, description, RaceOrganization.USSA, group);
	}


	@Override
	public
	RaceClassType getRaceClassType()
	{
		return RACE_CLASS_TYPE;
	}


	@Override
	public
	boolean isNationalClass()
	{
		return true;
	}


	@Override
	public
	boolean isUnknown()
	{
		// Identity comparison is enough because the only unknown classes are the two shared
		// constants.
		return (this == NationalClass_2016.MUNK) || (this == NationalClass_2016.WUNK);
	}


	@Override
	protected
	String toAttributeDescriptionString()
	{
		// The group suffix is added only for age-group classes that have a group. A group of
		// GROUP_C, for example, appends " -> " followed by that group's constant name. MUNK and
		// WUNK have a null group, so nothing is added for them.
		return super.toAttributeDescriptionString() +
				((isAgeGroupClass() && (group != null))? " -> " + group.toConstantName(): "") ;
	}


	@Override
	protected
	void validateNameSuffix(String classNameSuffix)
	{
		// The suffix "UNK" is accepted as is and skips both the length check and the inherited
		// check.
		if ( classNameSuffix.equals("UNK") )
		{
			return;
		}
		// Every other suffix must be exactly two characters, which is why the class numbers below
		// are zero-padded, as in "09".
		validateNameSuffixLength(classNameSuffix, 2);

		super.validateNameSuffix(classNameSuffix);
	}


	/**
	 * The 90+ classes pass 999 as an explicit end age to leave the range open at the top, instead
	 * of using the five-year default.
	 */
	public static final NationalClass_2016    W14  =
            new NationalClass_2016("W14",  90, 999, "Women Class 14 (90+)",   NationalClassGroup_2016.GROUP_C);
	public static final NationalClass_2016     M14 =
            new NationalClass_2016("M14",  90, 999,       "Men Class 14 (90+)",       NationalClassGroup_2016.GROUP_D);
	public static final NationalClass_2016    W13  =
            new NationalClass_2016("W13",  85,      "Women Class 13 (85-89)",  NationalClassGroup_2016.GROUP_C);
	public static final NationalClass_2016     M13 =
            new NationalClass_2016("M13",  85,       "Men Class 13 (85-89)",      NationalClassGroup_2016.GROUP_D);
	public static final NationalClass_2016    W12  =
            new NationalClass_2016("W12",  80,      "Women Class 12 (80-84)",  NationalClassGroup_2016.GROUP_C);
	public static final NationalClass_2016    M12  =
            new NationalClass_2016("M12",  80,      "Men Class 12 (80-84)",    NationalClassGroup_2016.GROUP_D);
	public static final NationalClass_2016    W11  =
            new NationalClass_2016("W11",  75,      "Women Class 11 (75-79)",  NationalClassGroup_2016.GROUP_C);
	public static final NationalClass_2016    M11  =
            new NationalClass_2016("M11",  75,      "Men Class 11 (75-79)",    NationalClassGroup_2016.GROUP_D);
	public static final NationalClass_2016    W10  =
            new NationalClass_2016("W10",  70,      "Women Class 10 (70-74)",  NationalClassGroup_2016.GROUP_C);
	public static final NationalClass_2016    M10  =
            new NationalClass_2016("M10",  70,      "Men Class 10 (70-74)",    NationalClassGroup_2016.GROUP_D);
	public static final NationalClass_2016    W09  =
            new NationalClass_2016("W09",  65,       "Women Class 9 (65-69)",   NationalClassGroup_2016.GROUP_C);
	public static final NationalClass_2016    W08  =
            new NationalClass_2016("W08",  60,       "Women Class 8 (60-64)",   NationalClassGroup_2016.GROUP_C);
	public static final NationalClass_2016    W07  =
            new NationalClass_2016("W07",  55,       "Women Class 7 (55-59)",   NationalClassGroup_2016.GROUP_C);
	public static final NationalClass_2016    W06  =
            new NationalClass_2016("W06",  50,       "Women Class 6 (50-54)",   NationalClassGroup_2016.GROUP_C);
	public static final NationalClass_2016    W05  =
            new NationalClass_2016("W05",  45,       "Women Class 5 (45-49)",   NationalClassGroup_2016.GROUP_C);
	public static final NationalClass_2016    W04  =
            new NationalClass_2016("W04",  40,       "Women Class 4 (40-44)",   NationalClassGroup_2016.GROUP_C);
	public static final NationalClass_2016    W03  =
            new NationalClass_2016("W03",  35,       "Women Class 3 (35-39)",   NationalClassGroup_2016.GROUP_C);
	public static final NationalClass_2016    W02  =
            new NationalClass_2016("W02",  30,       "Women Class 2 (30-34)",   NationalClassGroup_2016.GROUP_C);
	/**
	 * Class 1 is given an explicit 18-29 range, twelve years rather than five, so it covers every
	 * adult below the 30-34 class.
	 */
	public static final NationalClass_2016    W01  =
            new NationalClass_2016("W01",  18, 29,   "Women Class 1 (18-29)",   NationalClassGroup_2016.GROUP_C);
	/**
	 * Juniors aged 0-17 get NONE instead of a lettered group. All women's classes from 18 upward
	 * are in GROUP_C.
	 */
	public static final NationalClass_2016    W00  =
            new NationalClass_2016("W00",   0, 17, "Women Class 0 (under 18)", NationalClassGroup_2016.NONE);

	public static final NationalClass_2016     M09 =
            new NationalClass_2016("M09",  65,       "Men Class 9 (65-69)",     NationalClassGroup_2016.GROUP_D);
	/**
	 * Men's groups split by age: 18-49 is GROUP_A, 50-64 is GROUP_B, and 65 and over is GROUP_D.
	 */
	public static final NationalClass_2016     M08 =
            new NationalClass_2016("M08",  60,       "Men Class 8 (60-64)",     NationalClassGroup_2016.GROUP_B);
	public static final NationalClass_2016     M07 =
            new NationalClass_2016("M07",  55,       "Men Class 7 (55-59)",     NationalClassGroup_2016.GROUP_B);
	public static final NationalClass_2016     M06 =
            new NationalClass_2016("M06",  50,       "Men Class 6 (50-54)",     NationalClassGroup_2016.GROUP_B);
	public static final NationalClass_2016     M05 =
            new NationalClass_2016("M05",  45,       "Men Class 5 (45-49)",     NationalClassGroup_2016.GROUP_A);
	public static final NationalClass_2016     M04 =
            new NationalClass_2016("M04",  40,       "Men Class 4 (40-44)",     NationalClassGroup_2016.GROUP_A);
	public static final NationalClass_2016     M03 =
            new NationalClass_2016("M03",  35,       "Men Class 3 (35-39)",     NationalClassGroup_2016.GROUP_A);
	public static final NationalClass_2016     M02 =
            new NationalClass_2016("M02",  30,       "Men Class 2 (30-34)",     NationalClassGroup_2016.GROUP_A);
	public static final NationalClass_2016     M01 =
            new NationalClass_2016("M01",  18, 29,   "Men Class 1 (18-29)",     NationalClassGroup_2016.GROUP_A);
	public static final NationalClass_2016     M00 =
            new NationalClass_2016("M00",   0, 17, "Men Class 0 (under 18)",   NationalClassGroup_2016.NONE);

	/**
	 * The unknown classes have a -1..-1 range and a null group, so isUnknown is true for them and
	 * the group suffix is left out of their description string.
	 */
	public static final NationalClass_2016    MUNK =
            new NationalClass_2016("MUNK", -1, -1, "Men (unknown)",                            null);
	public static final NationalClass_2016    WUNK =
            new NationalClass_2016("WUNK", -1, -1, "Women  (unknown)",                         null);


	private static final String DESCRIPTION = "USSA masters 5-year age classes (18-90+)" ;


	static
	{
		registerStandardSynonyms();

		// The 5 is the width of each class's age range. The group class and group type are
		// registered along with it.
		RaceClassRegistry.registerNationalRaceClass(THIS_CLASS, RACE_CLASS_TYPE, DESCRIPTION,
													5, NationalClassGroup_2016.class, NationalClassGroup.GROUP_TYPE);

	}


	protected static
	void registerStandardSynonyms()
	{
		// 'F' is passed below as an alternative prefix for women's classes, next to the W used in
		// the constant names.
		final char altWomensPrefix = 'F';

		registerGenderPrefixSynonyms(Gender.WOMEN, altWomensPrefix, THIS_CLASS);
		// The class-number synonyms are registered with the same alternative women's prefix.
		registerClassNumberSynonyms(THIS_CLASS, altWomensPrefix);
	}
}
