package org.ixvarel.aces.racedata.models;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An enumeration of Far West 10-year age classes.
 */
public class FarWestClass_10yr extends TenYearRangeRaceClass<FarWestClass_10yr> {
    private static final Class<FarWestClass_10yr> THIS_CLASS = FarWestClass_10yr.class;    
	
	public static final RaceClassType RACE_CLASS_TYPE = RaceClassType.farwest_masters;
		
    /**
     * Gets the instance of this class that corresponds to an individual of 
     * a specified age and gender.
     */
    public static FarWestClass_10yr forAge(Gender gender, int age) {
    	return (FarWestClass_10yr)forAge(gender, age, THIS_CLASS);
    }
    
    /**
     * Gets the instance of this class that corresponds to a specified
     * National (2000) race class.
     */
    public static FarWestClass_10yr forNationalClass(NationalClass_2000 ussaClass) { 
    	// Returns null for any National class not in the map, which is every class that is neither
    	// an age-group class nor MUNK or WUNK.
    	return nationalClassMap.get(ussaClass);
    }
    
    /**
     * Gets the instance of this class that corresponds to a specified
     * 'start order' sort code, as returned by the getStartOrderSortCode() method.
     */
    public static FarWestClass_10yr forStartOrderSortCode(String sortCode) {
        // Reverse lookup by linear scan. It returns null when no class has the code, and MUNK and
        // WUNK never match because they have no code.
        for (FarWestClass_10yr fwClass : classStartOrderCodeTable.keySet()) {
            String classSortCode = classStartOrderCodeTable.get(fwClass);
            if (classSortCode.equals(sortCode))
                return fwClass;
        }
        return null;
    }
    
    /**
     * Gets the alpine race class constant with the specified ordinal value.
     */
    public static FarWestClass_10yr getConstant(int ordinalValue) {
    	return (FarWestClass_10yr)getConstant(ordinalValue, THIS_CLASS);
    }
    
    /**
     * Gets a specified alpine race class constant by name.
     */
    public static FarWestClass_10yr getConstant(String name) {
    	return (FarWestClass_10yr)getConstant(name, THIS_CLASS);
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
    public static List<FarWestClass_10yr> values() { return values(THIS_CLASS); } 
    
    /*
     * Class constant declarations for Far West Division
     * 
     * Class instances MUST NOT be referenced in any of the arrays or constructed otherwise 
     * until after the static definitions of all the enums they reference because enum values  
     * are immutable once instantiated and intermediate references may be stored internally.
     */
	public static final FarWestClass_10yr W80 = new FarWestClass_10yr("W80", 80, 999, "Women 80+");
	public static final FarWestClass_10yr M80 = new FarWestClass_10yr("M80", 80, 999, "Men 80+");
	/**
	 * The three-argument constructor sets endAge to startAge + 9, so W70 covers ages 70 to 79.
	 */
	public static final FarWestClass_10yr W70 = new FarWestClass_10yr("W70", 70, "Women 70");
	public static final FarWestClass_10yr M70 = new FarWestClass_10yr("M70", 70, "Men 70");
	public static final FarWestClass_10yr W60 = new FarWestClass_10yr("W60", 60, "Women 60");
	public static final FarWestClass_10yr W50 = new FarWestClass_10yr("W50", 50, "Women 50");
	/**
	 * Open seed and unknown classes use -1 for both ages, meaning they have no age range.
	 */
	public static final FarWestClass_10yr WOP = new FarWestClass_10yr("WOP", -1, -1, "Women Open Seed");
	public static final FarWestClass_10yr W40 = new FarWestClass_10yr("W40", 40, "Women 40");
	public static final FarWestClass_10yr W30 = new FarWestClass_10yr("W30", 30, "Women 30");
	/**
	 * This class starts at 21, not 20, because ages 18 to 20 belong to W18.
	 */
	public static final FarWestClass_10yr W20 = new FarWestClass_10yr("W20", 21, 29, "Women 20");
	public static final FarWestClass_10yr W18 = new FarWestClass_10yr("W18", 18, 20, "Women 18-20");
	public static final FarWestClass_10yr W00 = new FarWestClass_10yr("W00", 0, 17, "Women (under 18)");
	public static final FarWestClass_10yr M60 = new FarWestClass_10yr("M60", 60, "Men 60");
	public static final FarWestClass_10yr M50 = new FarWestClass_10yr("M50", 50, "Men 50");
	public static final FarWestClass_10yr MOP = new FarWestClass_10yr("MOP", -1, -1, "Men Open Seed");
	public static final FarWestClass_10yr M40 = new FarWestClass_10yr("M40", 40, "Men 40");
	public static final FarWestClass_10yr M30 = new FarWestClass_10yr("M30", 30, "Men 30");
	public static final FarWestClass_10yr M20 = new FarWestClass_10yr("M20", 21, 29, "Men 20");
	public static final FarWestClass_10yr M18 = new FarWestClass_10yr("M18", 18, 20, "Men 18-20");
	public static final FarWestClass_10yr M00 = new FarWestClass_10yr("M00", 0, 17, "Men (under 18)");
	public static final FarWestClass_10yr MUNK = new FarWestClass_10yr("MUNK", -1, -1, "Men (unknown)");
	public static final FarWestClass_10yr WUNK = new FarWestClass_10yr("WUNK", -1, -1, "Women (unknown)");

	private static final String DESCRIPTION = "Far West masters 10-year age classes with men's and women's open seed";

    /**
     * Maps National (2000) race classes to the corresponding Far West RaceClass value.
     */
    protected static Map<NationalClass_2000, FarWestClass_10yr> nationalClassMap = constructNationalClassMap();
    /**
     * The map field above is initialized after the constants, so they already exist when forAge
     * runs below. Declaring the field before the constants would leave forAge with nothing to
     * find.
     */
    protected static Map<NationalClass_2000, FarWestClass_10yr> constructNationalClassMap() {
        Map<NationalClass_2000, FarWestClass_10yr> mappingTable = 
        		new HashMap<NationalClass_2000, FarWestClass_10yr>();
        
        // Unknown classes are not age-group classes, so the loop below skips them and they must be
        // mapped here explicitly.
        mappingTable.put(NationalClass_2000.MUNK, MUNK);
        mappingTable.put(NationalClass_2000.WUNK, WUNK);

        for (NationalClass_2000 nationalClass : NationalClass_2000.values()) { 
            // Each National age-group class maps by its start age, so several National classes can
            // share one Far West class. For example, a start age of 55 falls in M50's 50-59 range.
            if (nationalClass.isAgeGroupClass())
                mappingTable.put(nationalClass, FarWestClass_10yr.forAge(nationalClass.getGender(), nationalClass.startAge));
        }
        return mappingTable;
    }

    /**
     * Maps 'class start order' sort code actually used by Far West to the corresponding
     * Far West RaceClass value.
     */
    protected static Map<FarWestClass_10yr, String> classStartOrderCodeTable = constructClassStartOrderTable();
    protected static Map<FarWestClass_10yr, String> constructClassStartOrderTable() {
        // Start order depends only on these code strings. The under-18 codes KX and SX sort right
        // after K and S. MUNK and WUNK have no entry, so getStartOrderSortCode returns null for
        // them.
        Object[][] startCodeSpecs = {
			{W80, "A"}, {M80, "B"},
			{W70, "C"}, {M70, "D"},
			{W60, "E"}, {W50, "F"}, 
			{WOP, "G"}, 
			{W40, "H"}, {W30, "I"}, {W20, "J"}, {W18, "K"}, {W00, "KX"}, 
        	{M60, "M"}, {M50, "N"}, 
        	{MOP, "O"}, 
        	{M40, "P"}, {M30, "Q"}, {M20, "R"}, {M18, "S"}, {M00, "SX"}, 
        };
        
        Map<FarWestClass_10yr, String> startCodeTable = new HashMap<FarWestClass_10yr, String>();
        for (int i = 0; i < startCodeSpecs.length; i++)
            startCodeTable.put((FarWestClass_10yr)startCodeSpecs[i][0], (String)startCodeSpecs[i][1]);
        return startCodeTable;
    }
    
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

    // Note that this section MUST follow all constant declarations and definitions
    static {
		// Register standard synonyms and synonym patterns
		registerStandardSynonyms();
		
		// The 10 is the age span of each class here, matching the ranges built by the
		// three-argument constructor.
		RaceClassRegistry.registerDivisionRaceClass(THIS_CLASS, RACE_CLASS_TYPE, DESCRIPTION, 10, NationalClass_2000.class, NationalClassGroup_2000.class, NationalClassGroup.GROUP_TYPE);
	}
    
	protected FarWestClass_10yr(String name, int startAge, String description) {
    	// The range is inclusive at both ends, so a start age of 30 gives ages 30 to 39.
    	this(name, startAge, startAge + 10 - 1, description);
    }
	
    protected FarWestClass_10yr(String name, int startAge, int endAge, String description) {
    	super(name, startAge, endAge, description, RaceOrganization.FAR_WEST);
    }
    
    @Override
    public RaceClassType getRaceClassType() { return RACE_CLASS_TYPE; }
    
    @Override
    public String getStartOrderSortCode() {
        return classStartOrderCodeTable.get(this);
    }
    
    @Override
    public boolean isDivisionClass() { return true; }
   
    // Standard synonyms patterns for the Far West Division 10-year age classes.
    protected static void registerStandardSynonyms() {
        char altWomensPrefix = 'F';
        
        // Optional additional synonyms.  None exist for Far West 10-year classes
        String[][] synonymSpecs = new String[][]{};
                
        // Register the standard synonyms that cannot be generated algorithmically.
        registerSynonyms(standardOpenSeedSynonymSpecs(), THIS_CLASS);
        // The table is empty, so this call currently registers nothing.
        registerSynonyms(synonymSpecs, THIS_CLASS);
        
        // Register synonyms involving a standard one- (or two-) character gender prefix.
        registerGenderPrefixSynonyms(Gender.WOMEN, altWomensPrefix, THIS_CLASS);
    }

	@Override
	protected void validateNameSuffix(String classNameSuffix) {
		// The UNK and OP suffixes carry no age digits, so they return before the two-character
		// length check and the parent's suffix validation.
		if (classNameSuffix.equals("UNK"))
			return;
		if (classNameSuffix.equals("OP"))
			return;
		
		// Validate for 'forced' 10-year age group name syntax
		validateNameSuffixLength(classNameSuffix, 2);
		super.validateNameSuffix(classNameSuffix);
	}
}
