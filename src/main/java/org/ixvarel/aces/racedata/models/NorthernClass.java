/*
 * Defines Northern masters ten-year division classes and two lookup tables built from them. One
 * table maps each NationalClass_2000 age-group class, and its two unknown classes, to a Northern
 * class. The other maps Northern classes to one-letter start-order sort codes. Both tables are
 * static fields declared after the constants, so they are built from constants that already exist.
 * The static block then registers synonyms and registers this class as a division class over the
 * 2000 national classes.
 */
package org.ixvarel.aces.racedata.models;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public
class NorthernClass extends TenYearRangeRaceClass< NorthernClass >
{
	/**
	 * Required for lookups in RaceClassRegistry, etc.
	 */
	private static final Class< NorthernClass > THIS_CLASS = NorthernClass.class;

	public static final RaceClassType RACE_CLASS_TYPE = RaceClassType.northern_masters;


	public static
	NorthernClass forAge(Gender gender, int age)
	{
		return forAge(gender, age, THIS_CLASS);
	}


	public static
	NorthernClass forNationalClass(NationalClass_2000 ussaClass)
	{
		// A plain map lookup. It returns null for any national class the table was not built with.
		return nationalClassMap.get(ussaClass);
	}


	public static
	NorthernClass forStartOrderSortCode(String sortCode)
	{
		// A linear scan of the code table. Codes are unique, so at most one class matches. An
		// unknown or null code finds nothing and returns null.
		for ( NorthernClass c : classStartOrderCodeTable.keySet() )
		{
			String classSortCode = classStartOrderCodeTable.get(c);
			if ( classSortCode.equals(sortCode) )
			{
				return c;
			}
		}

		return null;
	}


	public static
	NorthernClass getConstant(int ordinalValue)
	{
		return getConstant(ordinalValue, THIS_CLASS);
	}


	public static
	NorthernClass getConstant(String name)
	{
		return getConstant(name, THIS_CLASS);
	}


	public static
	void registerSynonym(String synonym, String constantName)
	{
		registerSynonym(synonym, constantName, THIS_CLASS);
	}


	public static 
	List< NorthernClass > values()
	{
		return values(THIS_CLASS);
	}


	protected
	NorthernClass(String name, int startAge, String description)
	{
		// The end age is inclusive, so 70 gives 70 + 10 - 1 = 79.
		this(name, startAge, startAge + 10 - 1, description);
	}


	protected
	NorthernClass(String name, int startAge, int endAge, String description)
	{
		super(name, startAge, endAge, description, RaceOrganization.NORTHERN);
	}


	@Override
	public
	RaceClassType getRaceClassType()
	{
		return RACE_CLASS_TYPE;
	}


	@Override
	public
	String getStartOrderSortCode()
	{
		// MUNK and WUNK have no entry in the code table, so this returns null for them.
		return classStartOrderCodeTable.get(this);
	}


	@Override
	public
	boolean isDivisionClass()
	{
		return true;
	}


	@Override
	public
	boolean isAbilityGroupClass()
	{
		return false;
	}


	@Override
	public
	boolean isUnknown()
	{
		return (this == NorthernClass.MUNK) || (this == NorthernClass.WUNK);
	}


	@Override
	protected
	void validateNameSuffix(String classNameSuffix)
	{
		if ( classNameSuffix.equals("UNK") )
		{
			// Special exception for MUNK and WUNK
			return;
		}
		if ( classNameSuffix.equals("OP") )
		{
			// Special exception for MOP, WOP
			return;
		}
		// Every suffix other than the two exceptions above must be two characters long, as in
		// "70".
		validateNameSuffixLength(classNameSuffix, 2);

		super.validateNameSuffix(classNameSuffix);
	}


	/**
	 * The 80+ classes use 999 as an open upper bound.
	 */
	public static final NorthernClass    W80  = new NorthernClass("W80", 80, 999, "Women 80+");
	public static final NorthernClass    M80  = new NorthernClass("M80", 80, 999, "Men 80+");

	public static final NorthernClass    W70  = new NorthernClass("W70", 70, "Women 70");
	public static final NorthernClass    M70  = new NorthernClass("M70", 70, "Men 70");

	public static final NorthernClass    W60  = new NorthernClass("W60", 60, "Women 60");
	public static final NorthernClass    W50  = new NorthernClass("W50", 50, "Women 50");
	public static final NorthernClass    W40  = new NorthernClass("W40", 40, "Women 40");
	public static final NorthernClass    W30  = new NorthernClass("W30", 30, "Women 30");
	/**
	 * The twenties class starts at 21, not 20, and the under-21 class covers 0-20, so the two
	 * ranges meet without overlap.
	 */
	public static final NorthernClass    W20  = new NorthernClass("W20", 21, 29, "Women 20");
	public static final NorthernClass    W00  = new NorthernClass("W00",  0, 20, "Women (under 21)");
	public static final NorthernClass    M60  = new NorthernClass("M60", 60, "Men 60");
	public static final NorthernClass    M50  = new NorthernClass("M50", 50, "Men 50");
	public static final NorthernClass    M40  = new NorthernClass("M40", 40, "Men 40");
	public static final NorthernClass    M30  = new NorthernClass("M30", 30, "Men 30");
	public static final NorthernClass    M20  = new NorthernClass("M20", 21, 29, "Men 20");
	public static final NorthernClass    M00  = new NorthernClass("M00",  0, 20, "Men (under 21)");

	public static final NorthernClass    MUNK = new NorthernClass("MUNK", -1, -1, "Men (unknown)");
	public static final NorthernClass    WUNK = new NorthernClass("WUNK", -1, -1, "Women (unknown)");


	private static final String DESCRIPTION = "Northern masters 10-year age classes" ;


	/**
	 * Must be declared after the constants, because the table is built by calling forAge on them.
	 */
	protected static Map< NationalClass_2000, NorthernClass >  nationalClassMap = constructNationalClassMap();

	protected static
	Map< NationalClass_2000, NorthernClass > constructNationalClassMap()
	{
		Map< NationalClass_2000, NorthernClass > mappingTable =
				new HashMap< NationalClass_2000, NorthernClass >();

		// The unknown classes are mapped explicitly. The loop below adds only national classes
		// whose isAgeGroupClass is true.
		mappingTable.put(NationalClass_2000.MUNK, MUNK);
		mappingTable.put(NationalClass_2000.WUNK, WUNK);

		for ( NationalClass_2000 nationalClass : NationalClass_2000.values() )
		{
			if ( nationalClass.isAgeGroupClass() )
			{
				// Each national class maps by its gender and start age. A start age of 45, for
				// example, falls in the 40-49 range of the 40 class.
				mappingTable.put(nationalClass, forAge(nationalClass.getGender(), nationalClass.startAge));
			}
		}

		return mappingTable;
	}


	/**
	 * Each Northern class except the two unknown ones is paired with a single letter here.
	 * getStartOrderSortCode and forStartOrderSortCode both read these pairs.
	 */
	protected static Map< NorthernClass, String >  classStartOrderCodeTable = constructClassStartOrderTable();

	protected static
	Map< NorthernClass, String > constructClassStartOrderTable()
	{
		//noinspection unchecked
		final Object startCodeSpecs[][] =
				{
					{ W80, "A" },
					{ M80, "B" },

					{ W70, "C" },
					{ M70, "D" },

					{ W60, "E" },
					{ W50, "F" },
					{ W40, "H" },
					{ W30, "I" },
					{ W20, "J" },
					{ W00, "K" },
					{ M60, "M" },
					{ M50, "N" },
					{ M40, "P" },
					{ M30, "Q" },
					{ M20, "R" },
					{ M00, "S" },
				};

		Map< NorthernClass, String > startCodeTable = new HashMap< NorthernClass, String >();
		// Each row is a class-and-code pair held in an Object array, so both cells are cast back
		// to their types.
		for ( int i = 0 ; i < startCodeSpecs.length ; ++i )
		{
			//noinspection SuspiciousMethodCalls
			startCodeTable.put(
					(NorthernClass) startCodeSpecs[i][0],  (String) startCodeSpecs[i][1] );
		}

		return startCodeTable;
	}


	static
	{
		registerStandardSynonyms();

		// The 10 is the width of each class's age range. The national class and group classes name
		// the scheme this division maps from.
		RaceClassRegistry.registerDivisionRaceClass(THIS_CLASS, RACE_CLASS_TYPE, DESCRIPTION, 10,
				NationalClass_2000.class, NationalClassGroup_2000.class, NationalClassGroup.GROUP_TYPE);
	}


	protected static
	void registerStandardSynonyms()
	{
		final char altWomensPrefix = 'F';

		final String[][] synonymSpecs =
				new String[][]  {
						};

		registerSynonyms( standardOpenSeedSynonymSpecs(), THIS_CLASS);
		registerSynonyms(synonymSpecs, THIS_CLASS);

		// 'F' is added as an alternative prefix for women's class names.
		registerGenderPrefixSynonyms(Gender.WOMEN, altWomensPrefix, THIS_CLASS);
	}
}
