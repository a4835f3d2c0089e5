/*
 * Defines the Intermountain masters classes as static constants, including W14. Most are copied
 * from the matching NationalClass_2016 age class, plus hand-built super seed and unknown classes.
 * Because static fields initialize in textual order, the constants are built first, then the
 * start-order table, then the static block that registers synonyms and the class itself. Static
 * lookups by age, ordinal or name go through inherited helpers keyed by THIS_CLASS, and
 * getStartOrderSortCode reads the table.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.execution.EvaluableAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The set of Intermountain masters race classes: 5-year age classes including W14,
 *   plus women's and men's super seed classes.
 */
public class IntermountainClass_2025   extends FiveYearRangeRaceClass<IntermountainClass_2025>
{
	/**
	 * Class token handed to every inherited static helper; it is declared before the constants, so
	 * it is set when they are constructed.
	 */
	private static final Class<IntermountainClass_2025> THIS_CLASS = IntermountainClass_2025.class;
	
	public static final RaceClassType RACE_CLASS_TYPE = RaceClassType.intermountain_masters;
	
	
	/**
	 * Uses the inherited age lookup for this class and narrows its result with a cast.
	 */
	public static IntermountainClass_2025 forAge( Gender gender, int age )
	{ 
		return (IntermountainClass_2025) forAge( gender, age, THIS_CLASS ); 
	}
	
	
	/**
	 * Takes a NationalClass_2000 and matches only on its name, so the result is the constant here
	 * with the same name, or whatever getConstant(String) yields when there is none.
	 */
	public static IntermountainClass_2025 forNationalClass( NationalClass_2000 ussaClass )
	{		
		return getConstant( ussaClass.name ); 
	}
	
	
	public static IntermountainClass_2025 getConstant( int ordinalValue )   
	{ 
		return (IntermountainClass_2025) getConstant( ordinalValue, THIS_CLASS ); 
	}
	
	public static IntermountainClass_2025 getConstant( String name )   
	{ 
		return (IntermountainClass_2025) getConstant( name, THIS_CLASS ); 
	}
	
	public static void registerSynonym( String synonym, String constantName )
	{
		registerSynonym( synonym, constantName, THIS_CLASS );
	}
	
	
	public static List<IntermountainClass_2025> values() { return values(THIS_CLASS); }
	
	
	
	/**
	 * Constructor for the hand-built classes, with the organization always INTERMOUNTAIN. Super
	 * seed classes pass ages -1 and the NONE group; unknown classes pass ages -1 and a null group.
	 */
	protected IntermountainClass_2025( String name, int startAge, int endAge, String description, NationalClassGroup_2016 group )
	{
		super( name, startAge, endAge, description, RaceOrganization.INTERMOUNTAIN, group );
	}
	
	
	/**
	 * Copies name, age range, description and group from a NationalClass_2016 constant; the cast
	 * throws ClassCastException if that group is not a NationalClassGroup_2016.
	 */
	protected IntermountainClass_2025( NationalClass_2016 ussaClass )
	{
		this( ussaClass.name, ussaClass.startAge, ussaClass.endAge,
				ussaClass.description, (NationalClassGroup_2016) ussaClass.group
		);
	}
	
	

	@Override
	public RaceClassType getRaceClassType() { return RACE_CLASS_TYPE; }
	
	@Override
	protected EvaluableAction getNationalClassConverter() 
	{ 
		// Converts toward NationalClass_2016, the same class the age constants are copied from,
		// not the NationalClass_2000 type accepted by forNationalClass.
		return RaceClass.getConverter( THIS_CLASS, NationalClass_2016.class ); 
	}

	/**
	 * Returns null for MUNK and WUNK, which have no row in the start-order table.
	 */
	@Override
	public String getStartOrderSortCode() { return classStartOrderCodeTable.get( this ); }
	
	@Override
	public boolean isDivisionClass() { return true; }
	
	@Override
	public boolean isUnknown()
	{
		return this == MUNK  ||  this == WUNK;
	}
	
	@Override
	public boolean isAbilityGroupClass()
	{
		return this == WSS  ||  this == MSS;
	}
	
	
	@Override
	protected String toAttributeDescriptionString()
	{
		// Adds " -> " and the group's constant name only for age group classes whose group is set,
		// which keeps the null groups of MUNK and WUNK out of toConstantName.
		return super.toAttributeDescriptionString()  +  ( (isAgeGroupClass()  &&  group != null) ? " -> " + group.toConstantName() : "" );
	}
	
	
	@Override
	protected void validateNameSuffix( String classNameSuffix )
	{
		// "UNK" and "SS" are accepted at once, bypassing the length check and the superclass
		// rules.
		if ( classNameSuffix.equals( "UNK" ) )
			return;
		
		if ( classNameSuffix.equals( "SS" ) )
			return;
			
		// Every other suffix must pass the check with length 2, and only then the superclass
		// validation.
		validateNameSuffixLength( classNameSuffix, 2 );
		
		super.validateNameSuffix( classNameSuffix );
	}
	
	

	

	
	
	/**
	 * Age group classes
	 */
	
	public static final IntermountainClass_2025  W14 = new IntermountainClass_2025( NationalClass_2016.W14 );
	public static final IntermountainClass_2025  M14 = new IntermountainClass_2025( NationalClass_2016.M14 );
	public static final IntermountainClass_2025  W13 = new IntermountainClass_2025( NationalClass_2016.W13 );
	public static final IntermountainClass_2025  M13 = new IntermountainClass_2025( NationalClass_2016.M13 );
	public static final IntermountainClass_2025  W12 = new IntermountainClass_2025( NationalClass_2016.W12 );
	public static final IntermountainClass_2025  M12 = new IntermountainClass_2025( NationalClass_2016.M12 );
	public static final IntermountainClass_2025  W11 = new IntermountainClass_2025( NationalClass_2016.W11 );
	public static final IntermountainClass_2025  M11 = new IntermountainClass_2025( NationalClass_2016.M11 );
	public static final IntermountainClass_2025  W10 = new IntermountainClass_2025( NationalClass_2016.W10 );
	public static final IntermountainClass_2025  M10 = new IntermountainClass_2025( NationalClass_2016.M10 );
	public static final IntermountainClass_2025  W09 = new IntermountainClass_2025( NationalClass_2016.W09 );
	public static final IntermountainClass_2025  W08 = new IntermountainClass_2025( NationalClass_2016.W08 );
	public static final IntermountainClass_2025  W07 = new IntermountainClass_2025( NationalClass_2016.W07 );
	/**
	 * Super seed class without an age range, placed between W07 and W06 to match its "HSS" start
	 * code.
	 */
	public static final IntermountainClass_2025  WSS = new IntermountainClass_2025( "WSS", -1, -1, "Women Super Seed", NationalClassGroup_2016.NONE );
	public static final IntermountainClass_2025  W06 = new IntermountainClass_2025( NationalClass_2016.W06 );
	public static final IntermountainClass_2025  W05 = new IntermountainClass_2025( NationalClass_2016.W05 );
	public static final IntermountainClass_2025  W04 = new IntermountainClass_2025( NationalClass_2016.W04 );
	public static final IntermountainClass_2025  W03 = new IntermountainClass_2025( NationalClass_2016.W03 );
	public static final IntermountainClass_2025  W02 = new IntermountainClass_2025( NationalClass_2016.W02 );
	public static final IntermountainClass_2025  W01 = new IntermountainClass_2025( NationalClass_2016.W01 );
	public static final IntermountainClass_2025  W00 = new IntermountainClass_2025( NationalClass_2016.W00 );
	public static final IntermountainClass_2025  M09 = new IntermountainClass_2025( NationalClass_2016.M09 );
	public static final IntermountainClass_2025  M08 = new IntermountainClass_2025( NationalClass_2016.M08 );
	public static final IntermountainClass_2025  M07 = new IntermountainClass_2025( NationalClass_2016.M07 );
	public static final IntermountainClass_2025  MSS = new IntermountainClass_2025( "MSS", -1, -1, "Men Super Seed", NationalClassGroup_2016.NONE );
	public static final IntermountainClass_2025  M06 = new IntermountainClass_2025( NationalClass_2016.M06 );
	public static final IntermountainClass_2025  M05 = new IntermountainClass_2025( NationalClass_2016.M05 );
	public static final IntermountainClass_2025  M04 = new IntermountainClass_2025( NationalClass_2016.M04 );
	public static final IntermountainClass_2025  M03 = new IntermountainClass_2025( NationalClass_2016.M03 );
	public static final IntermountainClass_2025  M02 = new IntermountainClass_2025( NationalClass_2016.M02 );
	public static final IntermountainClass_2025  M01 = new IntermountainClass_2025( NationalClass_2016.M01 );
	public static final IntermountainClass_2025  M00 = new IntermountainClass_2025( NationalClass_2016.M00 );
	
	
	/**
	 * Unknown age group classes
	 */

	public static final IntermountainClass_2025  MUNK = new IntermountainClass_2025( "MUNK", -1, -1, "Men (unknown)", null );
	/**
	 * The unknown classes have a null group and -1 ages, and they have no start code.
	 */
	public static final IntermountainClass_2025  WUNK = new IntermountainClass_2025( "WUNK", -1, -1, "Women  (unknown)", null );
	
	
	
	private static final String DESCRIPTION = "Intermountain masters 5-year age classes with men's super seed";
	
	/**
	 * Must come after the constants; if it were placed above them, the table would be filled while
	 * every constant is still null.
	 */
	protected static Map<IntermountainClass_2025,String> classStartOrderCodeTable = constructClassStartOrderTable();
	
	static
	{
		// Runs once during class initialization, before registerDivisionRaceClass, with all
		// constants and the start table already built.
		registerStandardSynonyms();
		
		// Registers this class with its type and description, the NationalClass_2016 and
		// NationalClassGroup_2016 classes, and NationalClassGroup's us_masters group type.
		RaceClassRegistry.registerDivisionRaceClass( 
				THIS_CLASS, RACE_CLASS_TYPE, DESCRIPTION, 5, 
				NationalClass_2016.class, NationalClassGroup_2016.class, NationalClassGroup.GROUP_TYPE
		);
	}

	
	protected static Map<IntermountainClass_2025,String> constructClassStartOrderTable()
	{
		// Codes ascend under String.compareTo in the order listed; the young classes pair women
		// and men per age, for example W10 "DC" < M10 "DD" < W09 "E", and M07 "R" < MSS "SSS" <
		// M06 "T".
		Object[][] startCodeSpecs = 
		{
				{ W14, "AA"  },
				{ M14, "AB"  },
				{ W13, "BA"  },
				{ M13, "BB"  },				
				{ W12, "CA"  },
				{ M12, "CB"  },
				{ W11, "DA"  },
				{ M11, "DB"  },
				{ W10, "DC"  },
				{ M10, "DD"  },
				{ W09, "E"  },
				{ W08, "F"  },
				{ W07, "G"  },
				{ WSS, "HSS"  },
				{ W06, "I"  },
				{ W05, "J"  },
				{ W04, "K"  },
				{ W03, "L"  },
				{ W02, "M"  },
				{ W01, "N"  },
				{ W00, "O"  },
				{ M09, "P"  },
				{ M08, "Q"  },
				{ M07, "R"  },
				{ MSS, "SSS"  },
				{ M06, "T"  },
				{ M05, "U"  },
				{ M04, "V"  },
				{ M03, "W"  },
				{ M02, "X"  },
				{ M01, "Y"  },
				{ M00, "Z"  },
		};
		
		// A class listed twice would keep only its last code, because put replaces earlier values.
		Map<IntermountainClass_2025,String> startCodeTable = new HashMap<>();
		
		for ( int i = 0;   i < startCodeSpecs.length;   i ++ )
		{
			startCodeTable.put( (IntermountainClass_2025) startCodeSpecs[i][0],  (String) startCodeSpecs[i][1] );
		}
		
		return startCodeTable;
	}


	
	protected static void registerStandardSynonyms()
	{
		// 'F' is passed as the alternate women's prefix to both the gender-prefix and the
		// class-number synonym registration.
		char altWomensPrefix = 'F';
		
		registerSynonyms( standardSuperSeedSynonymSpecs(), THIS_CLASS );
		registerGenderPrefixSynonyms( Gender.WOMEN, altWomensPrefix, THIS_CLASS );
		registerClassNumberSynonyms( THIS_CLASS, altWomensPrefix );
	}

}
