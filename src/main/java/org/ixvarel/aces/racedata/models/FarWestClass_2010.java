package org.ixvarel.aces.racedata.models;

import com.valrono.javax.execution.EvaluableAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An enumeration of standard Far West Division classes.
 */
public class FarWestClass_2010 extends FiveYearRangeRaceClass<FarWestClass_2010> {
    private static final Class<FarWestClass_2010> THIS_CLASS = FarWestClass_2010.class;
    
    public static final RaceClassType RACE_CLASS_TYPE = RaceClassType.farwest_masters;
		
	/**
	 * Gets the single instance of this class that corresponds to an individual of a specified age and gender.
	 */
	public static FarWestClass_2010 forAge(Gender gender, int age) {
		return (FarWestClass_2010) forAge(gender, age, THIS_CLASS);
	}
	
	/**
	 * Gets the instance of this class that corresponds to a specified
	 * National (2000) class.
	 */
	public static FarWestClass_2010 forNationalClass(NationalClass_2000 ussaClass) { 
		// This relies on the age-group constants reusing their National class names through the
		// constructor that copies ussaClass.name. A National class with no same-named constant
		// here has no counterpart.
		return getConstant(ussaClass.name);
	}
	
	/**
	 * Gets the instance of this class that corresponds to a specified
	 * 'start order' sort code, as returned by the getStartOrderSortCode() method.
	 */
	public static FarWestClass_2010 forStartOrderSortCode(String sortCode) {
		// Reverse lookup by linear scan. It returns null for an unmatched code, and MUNK and WUNK
		// never match because they have no code.
		for (FarWestClass_2010 fwClass : classStartOrderCodeTable.keySet()) {
			String classSortCode = classStartOrderCodeTable.get(fwClass);
			if (classSortCode.equals(sortCode))
				return fwClass;
		}
		return null;
	}
	
    /**
     * Gets the alpine race class constant with the specified ordinal value.
     */
    public static FarWestClass_2010 getConstant(int ordinalValue) {
    	return (FarWestClass_2010)getConstant(ordinalValue, THIS_CLASS);
    }
    
    /**
     * Gets a specified alpine race class constant by name.
     */
    public static FarWestClass_2010 getConstant(String name) {
        return (FarWestClass_2010)getConstant(name, THIS_CLASS);
    }
    
    /**
	 * Registers a synonym to be associated with a specified enum value.
	 */
	public static void registerSynonym(String synonym, String constantName) {
		registerSynonym(synonym, constantName, THIS_CLASS);
	}
    
    /**
     * Gets all instances of this class.
     */
	public static List<FarWestClass_2010> values() { return values(THIS_CLASS); } 
	
    /*
     * Class constant declarations for Far West Division
     * 
     * Class instances MUST NOT be referenced in any of the arrays or constructed otherwise 
     * until after the static definitions of all the enums they reference because enum values  
     * are immutable once instantiated and intermediate references may be stored internally.
     */
	public static final FarWestClass_2010 W14 = new FarWestClass_2010(NationalClass_2000.W14);
	public static final FarWestClass_2010 M14 = new FarWestClass_2010(NationalClass_2000.M14);
	public static final FarWestClass_2010 W13 = new FarWestClass_2010(NationalClass_2000.W13);
	public static final FarWestClass_2010 M13 = new FarWestClass_2010(NationalClass_2000.M13);
	public static final FarWestClass_2010 W12 = new FarWestClass_2010(NationalClass_2000.W12);
	public static final FarWestClass_2010 M12 = new FarWestClass_2010(NationalClass_2000.M12);
	public static final FarWestClass_2010 W11 = new FarWestClass_2010(NationalClass_2000.W11);
	public static final FarWestClass_2010 M11 = new FarWestClass_2010(NationalClass_2000.M11);
	public static final FarWestClass_2010 W10 = new FarWestClass_2010(NationalClass_2000.W10);
	public static final FarWestClass_2010 M10 = new FarWestClass_2010(NationalClass_2000.M10);
	public static final FarWestClass_2010 W09 = new FarWestClass_2010(NationalClass_2000.W09);

	public static final FarWestClass_2010 W08 = new FarWestClass_2010(NationalClass_2000.W08);
	public static final FarWestClass_2010 W07 = new FarWestClass_2010(NationalClass_2000.W07);
	public static final FarWestClass_2010 W06 = new FarWestClass_2010(NationalClass_2000.W06);
	/**
	 * Open seed has no age range and uses NationalClassGroup_2000.NONE, rather than null, as its
	 * group.
	 */
	public static final FarWestClass_2010 WOP = 
			new FarWestClass_2010("WOP", -1, -1, "Women Open Seed", NationalClassGroup_2000.NONE);

	public static final FarWestClass_2010 W05 = new FarWestClass_2010(NationalClass_2000.W05);
	public static final FarWestClass_2010 W04 = new FarWestClass_2010(NationalClass_2000.W04);
	public static final FarWestClass_2010 W03 = new FarWestClass_2010(NationalClass_2000.W03);
	public static final FarWestClass_2010 W02 = new FarWestClass_2010(NationalClass_2000.W02);
	public static final FarWestClass_2010 W01 = new FarWestClass_2010(NationalClass_2000.W01);
	public static final FarWestClass_2010 W00 = new FarWestClass_2010(NationalClass_2000.W00);

	public static final FarWestClass_2010 M09 = new FarWestClass_2010(NationalClass_2000.M09);
	public static final FarWestClass_2010 M08 = new FarWestClass_2010(NationalClass_2000.M08);
	public static final FarWestClass_2010 M07 = new FarWestClass_2010(NationalClass_2000.M07);
	public static final FarWestClass_2010 M06 = new FarWestClass_2010(NationalClass_2000.M06);
	public static final FarWestClass_2010 MOP = 
			new FarWestClass_2010("MOP", -1, -1, "Men Open Seed", NationalClassGroup_2000.NONE);

	public static final FarWestClass_2010 M05 = new FarWestClass_2010(NationalClass_2000.M05);
	public static final FarWestClass_2010 M04 = new FarWestClass_2010(NationalClass_2000.M04);
	public static final FarWestClass_2010 M03 = new FarWestClass_2010(NationalClass_2000.M03);
	public static final FarWestClass_2010 M02 = new FarWestClass_2010(NationalClass_2000.M02);
	public static final FarWestClass_2010 M01 = new FarWestClass_2010(NationalClass_2000.M01);
	public static final FarWestClass_2010 M00 = new FarWestClass_2010(NationalClass_2000.M00);
	
	/**
	 * Unknown classes have a null group. toAttributeDescriptionString appends a group only when it
	 * is non-null.
	 */
	public static final FarWestClass_2010 MUNK = new FarWestClass_2010("MUNK", -1, -1, "Men (unknown)", null);
	public static final FarWestClass_2010 WUNK = new FarWestClass_2010("WUNK", -1, -1, "Women  (unknown)", null);

	private static final String DESCRIPTION = "Far West masters 5-year age classes with men's and women's open seed";

    /**
     * Maps 'class start order' sort code actually used by Far West to the corresponding
     * Far West RaceClass value.
     */
    protected static Map<FarWestClass_2010, String> classStartOrderCodeTable = constructClassStartOrderTable();
    /**
     * Codes are compared as strings. W12, W11 and W10 share C and sort as C1, C2, C3, ahead of
     * M12's D1. "IOP" sorts after W06's "H" and before W05's "J", which places women's open seed
     * between those two classes. MUNK and WUNK have no entry, so getStartOrderSortCode returns
     * null for them.
     */
    protected static Map<FarWestClass_2010, String> constructClassStartOrderTable() {
        Object[][] startCodeSpecs = {
                {W14, "A1"}, {M14, "A2"}, {W13, "B1"}, {M13, "B2"}, {W12, "C1"}, {W11, "C2"}, {W10, "C3"},
                {M12, "D1"}, {M11, "D2"}, {M10, "D3"}, {W09, "E"}, {W08, "F"}, {W07, "G"}, {W06, "H"}, {WOP, "IOP"},
                {W05, "J"}, {W04, "K"}, {W03, "L"}, {W02, "M"}, {W01, "N"}, {W00, "O"}, {M09, "P"}, {M08, "Q"},
                {M07, "R"}, {M06, "S"}, {MOP, "TOP"}, {M05, "U"}, {M04, "V"}, {M03, "W"}, {M02, "X"}, {M01, "Y"},
                {M00, "Z"}
        };
        
        Map<FarWestClass_2010, String> startCodeTable = new HashMap<FarWestClass_2010, String>();
        for (int i = 0; i < startCodeSpecs.length; i++)
            startCodeTable.put((FarWestClass_2010)startCodeSpecs[i][0], (String)startCodeSpecs[i][1]);
        return startCodeTable;
    }
    
    // Note that this section MUST follow all constant declarations and definitions
	static {
		// Register standard synonyms and synonym patterns
		registerStandardSynonyms();
		
		// The 5 is the age span of each class here, matching the five-year ranges copied from the
		// National classes.
		RaceClassRegistry.registerDivisionRaceClass(THIS_CLASS, RACE_CLASS_TYPE, DESCRIPTION, 5, NationalClass_2000.class, NationalClassGroup_2000.class, NationalClassGroup.GROUP_TYPE);
	}
    
    // Constructors
    protected FarWestClass_2010(String name, int startAge, int endAge, String description, NationalClassGroup_2000 group) {
        super(name, startAge, endAge, description, RaceOrganization.FAR_WEST, group);
    }
    
    protected FarWestClass_2010(NationalClass_2000 ussaClass) {
    	// Copies the name, age range, description and group from the National class, so each
    	// age-group constant matches its National counterpart. The cast requires that class's
    	// group to be a NationalClassGroup_2000.
    	this(ussaClass.name, ussaClass.startAge, ussaClass.endAge, ussaClass.description, (NationalClassGroup_2000) ussaClass.group);
    }

    @Override
    public RaceClassType getRaceClassType() { return RACE_CLASS_TYPE; }
    
    @Override
    protected EvaluableAction getNationalClassConverter() { 
    	return RaceClass.getConverter(FarWestClass_2010.class, NationalClass_2000.class); 
    }
    
    @Override
    public String getStartOrderSortCode() {
        return classStartOrderCodeTable.get(this);
    }
    
    @Override
    public boolean isDivisionClass() { return true; }

    /**
     * Whether this instance represents competitors whose class could not be determined.
     */
    @Override
    public boolean isUnknown() { return this == MUNK || this == WUNK; }

    /**
	 * Whether this instance is an 'all ages' group class, e.g., for 
	 * ability group or division races open to all gender-matching racers.
	 */
    @Override
    public boolean isAbilityGroupClass() { return this == WOP || this == MOP; }

    @Override
    protected String toAttributeDescriptionString() {
    	// Appends " -> " and the group's constant name only for an age-group class with a non-null
    	// group. Otherwise it returns the parent text unchanged.
    	return super.toAttributeDescriptionString() +
    			((isAgeGroupClass() && group != null) ? (" -> " + group.toConstantName()) : "");
    }

	// Standard synonyms patterns for the Far West Division
    protected static void registerStandardSynonyms() {
        char altWomensPrefix = 'F';
        
        // Optional additional synonyms
        String[][] synonymSpecs = new String[][]{};
                
        // Register the standard synonyms that cannot be generated algorithmically.
        registerSynonyms(standardOpenSeedSynonymSpecs(), THIS_CLASS);
        registerSynonyms(synonymSpecs, THIS_CLASS);
        
        // Register synonyms involving a standard one- (or two-) character gender prefix.
        registerGenderPrefixSynonyms(Gender.WOMEN, altWomensPrefix, THIS_CLASS);
        // Unlike the 10-year classes, this set also registers class-number synonyms, again with
        // 'F' as the alternate women's prefix.
        registerClassNumberSynonyms(THIS_CLASS, altWomensPrefix);
    }

	@Override
	protected void validateNameSuffix(String classNameSuffix) {
		// The UNK and OP suffixes carry no age digits, so they return before the two-character
		// length check and the parent's suffix validation.
		if (classNameSuffix.equals("UNK"))
			return;
		if (classNameSuffix.equals("OP"))
			return;
		
		// Validate for standard 5-year age group name syntax
		validateNameSuffixLength(classNameSuffix, 2);
		super.validateNameSuffix(classNameSuffix);
	}
}
