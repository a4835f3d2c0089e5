/*
 * Defines the central masters race classes as constants: five-year age classes for men and women
 * built from the matching NationalClass_2000 entries, plus the elite groups WEL and MEL and the
 * unknown-age classes MUNK and WUNK. Static lookups delegate to inherited helpers keyed by
 * THIS_CLASS. Static initialization builds the constants first, then fills the start-order code
 * table, then runs the static block that registers synonyms and the class itself, so the constant
 * declarations must stay above both.
 */
package org.ixvarel.aces.racedata.models;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Race classes for central USSA masters: 5-year age classes
 * for both genders.
 * 
 *
 */
public class CentralClass extends FiveYearRangeRaceClass<CentralClass> {

    private static final Class<CentralClass> THIS_CLASS = CentralClass.class;
	/**
	 * Returned by getRaceClassType for every constant and passed to the registry in the static
	 * block.
	 */
	public final static RaceClassType RACE_CLASS_TYPE = RaceClassType.central_masters;

    /**
     * Lookup class by age and gender
     * @param gender
     * @param age
     * @return
     */
    public static CentralClass forAge(Gender gender, int age) {
    	// Delegates to the inherited gender and age lookup keyed by THIS_CLASS and casts the
    	// result to this type.
    	return (CentralClass) forAge(gender, age, THIS_CLASS);
    }
    
    public static CentralClass forNationalClass(NationalClass_2000 ussaClass) {
    	// Maps by name alone: each age constant below is built from the national class of the same
    	// name, so NationalClass_2000.M14 resolves to M14.
    	return getConstant(ussaClass.name);
    }

    public static CentralClass getConstant(int ordinalValue) {
		return (CentralClass) getConstant(ordinalValue, THIS_CLASS);
	}
	
    public static CentralClass getConstant(String name) {
		return (CentralClass) getConstant(name, THIS_CLASS);
	}
	
	public static void registerSynonym(String synonym, String constantName) {
		registerSynonym(synonym, constantName, THIS_CLASS);
	}
	
    public static List<CentralClass> values () {
    	return values(THIS_CLASS);
    }
    
    protected CentralClass(String name, int startAge, int endAge, String description, NationalClassGroup_2000 group) {
        // Every class built here belongs to RaceOrganization.CENTRAL; the elite and unknown
        // classes pass -1 for both ages.
        super(name, startAge, endAge, description, RaceOrganization.CENTRAL, group);
    }

    protected CentralClass(NationalClass_2000 ussaClass) {
		// Copies name, age range and description from the national class; its group must be a
		// NationalClassGroup_2000 or the cast throws ClassCastException.
		this(ussaClass.name, ussaClass.startAge, ussaClass.endAge, ussaClass.description, (NationalClassGroup_2000) ussaClass.group);
    }
    
	@Override
	public RaceClassType getRaceClassType() {
		return RACE_CLASS_TYPE;
	}

    @Override
	public String getStartOrderSortCode() {
		// Reads the table filled during static initialization; classes absent from it, MUNK and
		// WUNK, get null.
		return classStartOrderCodeTable.get(this);
	}

	@Override
	public boolean isDivisionClass() {
    	// Holds for every constant, including the elite and unknown classes.
    	return true;
	}
	
	@Override
	public boolean isUnknown() {
		return this == MUNK || this == WUNK;
	}

	@Override
	public boolean isAbilityGroupClass() {
		return this == WEL || this == MEL;
	}
	
	@Override
	protected String toAttributeDescriptionString() {
		// Appends ' -> ' and the group's constant name only for age-group classes that have a
		// group, so MUNK and WUNK, whose group is null, add nothing.
		return super.toAttributeDescriptionString() + 
					(isAgeGroupClass() && group != null  ? " -> " + group.toConstantName() : "");
	}
	
    @Override
    protected void validateNameSuffix(String classNameSuffix) {
    	// UNK and EL suffixes are accepted here and skip both the two-character length check and
    	// the inherited validation.
    	if (classNameSuffix.equals("UNK")) return;  // unknown: MUNK or WUNK
    	if (classNameSuffix.equals("EL")) return;   // men or women elite
    	
    	validateNameSuffixLength(classNameSuffix, 2);
    	super.validateNameSuffix(classNameSuffix);
    }
    
	/*
	 * Define central masters classes
	 */
	// Normal Masters age classes
	public final static CentralClass M14	= new CentralClass(NationalClass_2000.M14);
	public final static CentralClass W13	= new CentralClass(NationalClass_2000.W13);
	public final static CentralClass M13	= new CentralClass(NationalClass_2000.M13);
	public final static CentralClass W12	= new CentralClass(NationalClass_2000.W12);
	public final static CentralClass W11	= new CentralClass(NationalClass_2000.W11);
	public final static CentralClass W10	= new CentralClass(NationalClass_2000.W10);
	public final static CentralClass M12	= new CentralClass(NationalClass_2000.M12);
	public final static CentralClass M11	= new CentralClass(NationalClass_2000.M11);
	public final static CentralClass M10	= new CentralClass(NationalClass_2000.M10);
	public final static CentralClass W09	= new CentralClass(NationalClass_2000.W09);
	public final static CentralClass W08	= new CentralClass(NationalClass_2000.W08);
	
	/**
	 * Elite ability group for women.
	 */
	public final static CentralClass WEL	= new CentralClass("WEL", -1, -1, "Women Elite", NationalClassGroup_2000.NONE);

	public final static CentralClass W07	= new CentralClass(NationalClass_2000.W07);
	public final static CentralClass W06	= new CentralClass(NationalClass_2000.W06);
	public final static CentralClass W05	= new CentralClass(NationalClass_2000.W05);
	public final static CentralClass W04	= new CentralClass(NationalClass_2000.W04);
	public final static CentralClass W03	= new CentralClass(NationalClass_2000.W03);
	public final static CentralClass W02	= new CentralClass(NationalClass_2000.W02);
	public final static CentralClass W01	= new CentralClass(NationalClass_2000.W01);
	public final static CentralClass W00	= new CentralClass(NationalClass_2000.W00);
	public final static CentralClass M09	= new CentralClass(NationalClass_2000.M09);
	public final static CentralClass M08	= new CentralClass(NationalClass_2000.M08);
	
	/**
	 * Elite ability group for men.
	 */
	public final static CentralClass MEL	= new CentralClass("MEL", -1, -1, "Men Elite", NationalClassGroup_2000.NONE);

	public final static CentralClass M07	= new CentralClass(NationalClass_2000.M07);
	public final static CentralClass M06	= new CentralClass(NationalClass_2000.M06);
	public final static CentralClass M05	= new CentralClass(NationalClass_2000.M05);
	public final static CentralClass M04	= new CentralClass(NationalClass_2000.M04);
	public final static CentralClass M03	= new CentralClass(NationalClass_2000.M03);
	public final static CentralClass M02	= new CentralClass(NationalClass_2000.M02);
	public final static CentralClass M01	= new CentralClass(NationalClass_2000.M01);
	public final static CentralClass M00	= new CentralClass(NationalClass_2000.M00);
	
	// Unknown age categories
	public final static CentralClass MUNK	= new CentralClass("MUNK", -1, -1, "Men (unknown)", null);
	/**
	 * The unknown classes get a null group, unlike the elite classes' NONE group;
	 * toAttributeDescriptionString checks for null before using it.
	 */
	public final static CentralClass WUNK	= new CentralClass("WUNK", -1, -1, "Women  (unknown)", null);
	
    /**
     * Used only as the registry description in the static block below.
     */
    private static final String DESCRIPTION  = "Central masters 5-year age classes with men's Elite class";
	
	/**
	 * table for looking up class start order sort codes
	 */
    protected static Map<CentralClass,String> classStartOrderCodeTable = constructClassStartOrderTable();
    
    static {
    	// Runs after every constant field and the start-order table are initialized, because
    	// static initializers run in textual order; synonyms are registered before the class is
    	// registered as a division class.
    	registerStandardSynonyms();
    	
    	// Register this division class
    	RaceClassRegistry.registerDivisionRaceClass(THIS_CLASS, RACE_CLASS_TYPE,
    			DESCRIPTION, 5,
                NationalClass_2000.class, NationalClassGroup_2000.class,
                NationalClassGroup.GROUP_TYPE);
    }
    
    
	/**
	 * Builds the start-order map from constant/code pairs; it is called from a field initializer
	 * placed after all constants, so no key is null. Codes compare as strings: 'DC' sorts before
	 * 'E', and 'HEL' falls between 'G' and 'I', placing WEL after W07 and before W06, just as
	 * 'SEL' places MEL between M07 and M06.
	 */
	protected static Map<CentralClass,String> constructClassStartOrderTable() {
		Object [][] startCodeSpecs =
			{
				{M14, "AB"},
				{W13, "BA"}, {M13, "BB"},
				{W12, "CA"}, {W11, "CB"}, {W10, "CC"},
				{M12, "DA"}, {M11, "DB"}, {M10, "DC"},
				{W09, "E"}, 
				{W08, "F"}, 
				{W07, "G"},
				{WEL, "HEL"},
				
				{W06, "I"}, {W05, "J"}, {W04, "K"}, {W03, "L"},
				{W02, "M"}, {W01, "N"}, {W00, "O"}, {M09, "P"},
				{M08, "Q"}, {M07, "R"},

				{MEL, "SEL"},
				
				{M06, "T"}, {M05, "U"}, {M04, "V"},
				{M03, "W"}, {M02, "X"}, {M01, "Y"}, {M00, "Z"}
			};

		// Each pair is cast back from Object, so a wrong type in the specs fails with
		// ClassCastException during class initialization.
		Map<CentralClass,String> startCodeTable = new HashMap<CentralClass,String>();
		for (int i = 0; i < startCodeSpecs.length; i++)
			startCodeTable.put((CentralClass) startCodeSpecs[i][0], (String)startCodeSpecs[i][1]);
		
		return startCodeTable;
	}
	
	/**
	 * Register basic synonyms for the central masters classes
	 * Register synonyms:
	 * <ul>
	 * <li> for the men's and women's Elite groups
	 * <li> for the gender-group prefix
	 * <li> for the two-character suffix class names
	 * </ul>
	 */
	protected static void registerStandardSynonyms() {
		// The alternate women's prefix is passed to both the gender-prefix and the class-number
		// synonym registrations.
		char altWomensPrefix = 'F';
		
		registerSynonyms(standardEliteSeedSynonymSpecs(), THIS_CLASS);
		registerGenderPrefixSynonyms(Gender.WOMEN, altWomensPrefix, THIS_CLASS);
		
    	// register synonyms for class number names, with and without gender prefix
    	registerClassNumberSynonyms(THIS_CLASS, altWomensPrefix);
	}
}
