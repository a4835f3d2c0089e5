/*
 * Defines the Rocky Mountain masters race classes as a fixed set of singleton constants. Most
 * constants copy their name, ages, description and group from the NationalClass_2000 constant of
 * the same name; the elite-seed and unknown classes are built by hand with -1 ages. A static block
 * after the constants registers synonyms and then registers the class with RaceClassRegistry. The
 * static lookup and access methods delegate to inherited generic methods, passing THIS_CLASS, and
 * cast the result to this type. Static initializers run in textual order, so that block runs only
 * after every constant exists.
 */
package org.ixvarel.aces.racedata.models;

import java.util.List;

public class RockyMountainClass extends FiveYearRangeRaceClass<RockyMountainClass> {

	/**
	 * Set in the static block just below, which comes before every constant and the registration
	 * block, so it is non-null when they run.
	 */
	private static final Class<RockyMountainClass> THIS_CLASS;
	static { THIS_CLASS = RockyMountainClass.class; }
	
	public static final RaceClassType RACE_CLASS_TYPE = RaceClassType.rocky_masters;
	
	//////////////////////////////////////////////////////////////
	//
	// CONSTANTS

	public static final RockyMountainClass M14 = new RockyMountainClass(NationalClass_2000.M14);
	
    /**
     * These constants copy the national class of the same name, so forNationalClass can find each
     * one by that name.
     */
    public static final RockyMountainClass 	W13 = new RockyMountainClass(NationalClass_2000.W13);
    public static final RockyMountainClass 	M13 = new RockyMountainClass(NationalClass_2000.M13);
    public static final RockyMountainClass W12 = new RockyMountainClass(NationalClass_2000.W12);
    public static final RockyMountainClass W11 = new RockyMountainClass(NationalClass_2000.W11);
    public static final RockyMountainClass W10 = new RockyMountainClass(NationalClass_2000.W10);
    public static final RockyMountainClass M12 = new RockyMountainClass(NationalClass_2000.M12);
    public static final RockyMountainClass M11 = new RockyMountainClass(NationalClass_2000.M11);
    public static final RockyMountainClass M10 = new RockyMountainClass(NationalClass_2000.M10);
    public static final RockyMountainClass W09 = new RockyMountainClass(NationalClass_2000.W09);
    public static final RockyMountainClass W08 = new RockyMountainClass(NationalClass_2000.W08);
    public static final RockyMountainClass W07 = new RockyMountainClass(NationalClass_2000.W07);
    public static final RockyMountainClass W06 = new RockyMountainClass(NationalClass_2000.W06);
    public static final RockyMountainClass W05 = new RockyMountainClass(NationalClass_2000.W05);
    public static final RockyMountainClass W04 = new RockyMountainClass(NationalClass_2000.W04);
    public static final RockyMountainClass W03 = new RockyMountainClass(NationalClass_2000.W03);
    public static final RockyMountainClass W02 = new RockyMountainClass(NationalClass_2000.W02);
    public static final RockyMountainClass W01 = new RockyMountainClass(NationalClass_2000.W01);
	public static final RockyMountainClass W00 = new RockyMountainClass(NationalClass_2000.W00);
	public static final RockyMountainClass M09 = new RockyMountainClass(NationalClass_2000.M09);
	public static final RockyMountainClass M08 = new RockyMountainClass(NationalClass_2000.M08);
	public static final RockyMountainClass M07 = new RockyMountainClass(NationalClass_2000.M07);
	public static final RockyMountainClass M06 = new RockyMountainClass(NationalClass_2000.M06);
	public static final RockyMountainClass M05 = new RockyMountainClass(NationalClass_2000.M05);
	public static final RockyMountainClass M04 = new RockyMountainClass(NationalClass_2000.M04);
	public static final RockyMountainClass M03 = new RockyMountainClass(NationalClass_2000.M03);
	public static final RockyMountainClass M02 = new RockyMountainClass(NationalClass_2000.M02);
	public static final RockyMountainClass M01 = new RockyMountainClass(NationalClass_2000.M01);
	public static final RockyMountainClass M00 = new RockyMountainClass(NationalClass_2000.M00);

	// Elite seed classes:
	public static final RockyMountainClass WEL = new RockyMountainClass("WEL", -1, -1, "Women Elite Seed", NationalClassGroup_2000.NONE); // gender satisfied from naming
	/**
	 * WEL above and MEL here use -1 for both ages and the NONE group, while MUNK and WUNK below
	 * pass a null group; toAttributeDescriptionString checks for a null group before using it.
	 */
	public static final RockyMountainClass MEL = new RockyMountainClass("MEL", -1, -1, "Men Elite Seed", NationalClassGroup_2000.NONE); // gender satisfied from naming
	// Then the "UNK" values:
	public static final RockyMountainClass MUNK = new RockyMountainClass("MUNK", -1, -1, "Men (unknown)", null); // gender satisfied from naming, no group
	public static final RockyMountainClass WUNK = new RockyMountainClass("WUNK", -1, -1, "Women  (unknown)", null); // gender satisfied from naming, no group
		
	/**
	 * Passed to the registry as the description of the whole class type, not of any single
	 * constant.
	 */
	private static final String DESCRIPTION =
			"Rocky Mountain masters 5-year age classes";
	
	static {
		// Synonyms are registered before the class itself is registered with the registry.
		registerStandardSynonyms();
		
		// The 5 matches the five-year span of the age classes, and the national class and group
		// types are the ones these constants are built from.
		RaceClassRegistry.registerDivisionRaceClass(
			THIS_CLASS,
			RACE_CLASS_TYPE,
			DESCRIPTION,
			5,
			NationalClass_2000.class,
			NationalClassGroup_2000.class,
			NationalClassGroup.GROUP_TYPE
		);
	}
	
	///////////////////////////////////////////////////////////////////
	//
	// REGISTRATION
	
	protected static void registerStandardSynonyms() {
		// 'F' is accepted as a second women's prefix, both for gender-prefix synonyms and for
		// class-number synonyms.
		final char ALT_WOMENS_PREFIX = 'F';
		
		// The elite seed
		registerSynonyms (standardEliteSeedSynonymSpecs(), THIS_CLASS);		
		// Women prefix synonyms
		registerGenderPrefixSynonyms (Gender.WOMEN, ALT_WOMENS_PREFIX, THIS_CLASS);
		// Numeric class synonyms
		registerClassNumberSynonyms (THIS_CLASS, ALT_WOMENS_PREFIX);
	}
	
	//////////////////////////////////////////////////////////////////////////////////
	//
	// LOOKUP METHODS 

	public static RockyMountainClass forAge (Gender gender, int age) {
		// The inherited lookup returns a general type, so the cast is needed; THIS_CLASS limits
		// the search to this class's constants.
		return (RockyMountainClass) forAge(gender, age, THIS_CLASS);
	}

	public static RockyMountainClass forNationalClass(NationalClass_2000 ussaClass) {
		// Looks up by the national class's name, which the copied constants share; a null argument
		// throws NullPointerException when name is read.
		return getConstant(ussaClass.name);
	}
	
	
	///////////////////////////////////////////////////////////////////
	//
	// ACCESS METHODS
	
	public static RockyMountainClass getConstant(int ordinalValue) {
		return (RockyMountainClass) getConstant(ordinalValue, THIS_CLASS);
	}
	
	public static RockyMountainClass getConstant(String name) {
		return (RockyMountainClass) getConstant(name, THIS_CLASS);
	}

	public static void registerSynonym(String fromName, String toName) {
		registerSynonym(fromName, toName, THIS_CLASS);		
	}
	

	public static List<RockyMountainClass> values() {
		// Returns the constants registered under THIS_CLASS, already typed as this class.
		return FiveYearRangeRaceClass.values(THIS_CLASS);
	}
	

	///////////////////////////////////////////////////////////////////
	//
	// ATTRIBUTES
	
	protected RockyMountainClass (
			String name, int minAge, int maxAge, String description,
			NationalClassGroup_2000 group
			) {
		// The organization is always ROCKY, whatever the caller passes.
		super(name,
				minAge, maxAge, description,
				RaceOrganization.ROCKY,
				group
		);
	}

	protected RockyMountainClass (NationalClass_2000 ussaClass) {
		// Throws ClassCastException if the national class's group is not a
		// NationalClassGroup_2000.
		this(ussaClass.name, ussaClass.startAge, ussaClass.endAge, ussaClass.description, (NationalClassGroup_2000) ussaClass.group);
	}

	
	///////////////////////////////////////////////////////////////////
	//
	// QUESTIONS
	
	@Override
	public RaceClassType getRaceClassType() {
		return RACE_CLASS_TYPE;
	}
	
	@Override
	public boolean isDivisionClass() {
		// Holds for every constant here, including the elite-seed and unknown ones.
		return true;
	}
	
	@Override
	public boolean isUnknown() {
		// Identity comparison works because each constant is a singleton created once in this
		// class.
		return this == MUNK || this == WUNK;
	}
	
	@Override
	public boolean isAbilityGroupClass() {
		// Only the two elite-seed constants count as ability-group classes.
		return (this == WEL || this == MEL);
	}
	
	///////////////////////////////////////////////////////////////////
	//
	// DERIVED ATTRIBUTE ACCESS

	@Override
	protected String toAttributeDescriptionString() {
		// Adds " -> " and the group's constant name only for age-group classes with a non-null
		// group, so MUNK and WUNK, whose group is null, get no suffix.
		return super.toAttributeDescriptionString() + ((isAgeGroupClass() && group != null) ?
				" -> " + group.toConstantName() :
					"");
	}
	
	///////////////////////////////////////////////////////////////////
	//
	// Assertion/validation
	
	@Override
	protected void validateNameSuffix (String classNameSuffix) {
		// The suffixes of the unknown and elite constants return early here, skipping both the
		// length check and the parent's rules.
		if (classNameSuffix.equals("UNK")) return;
		if (classNameSuffix.equals("EL")) return;

		// Every other suffix is checked against a length of 2 before the parent applies its own
		// checks.
		validateNameSuffixLength (classNameSuffix, 2);
		super.validateNameSuffix(classNameSuffix);
	}
	
	
}
