package org.ixvarel.aces.racedata.models;

/**
 * FIS Masters race class: 5-year age classes.
 * 
 *
 */
@SuppressWarnings("rawtypes")
public abstract class FISMastersClass<K extends FISMastersClass<K>> extends RaceClass<K> {
    private static final Class<FISMastersClass> THIS_CLASS = FISMastersClass.class;

    public final static RaceClassType RACE_CLASS_TYPE = RaceClassType.fis_masters;

    protected final static int AGE_RANGE = 5;

	public final FISMastersGroup<?> group;

	/**
     * Construct FIS Masters class with specified fields
     * @param name class name
     * @param startAge starting age of class
     * @param description description
     * @param group associated FIS Masters group (NONE if there is no group associated with this class)
     */
	protected FISMastersClass(String name, int startAge, String description, FISMastersGroup<?> group) {
		// The end age is inclusive: startAge 30 gives ages 30 to 34.
		this(name, startAge, startAge + AGE_RANGE - 1, description, group);
	}
	
	/**
     * Construct FIS Masters class with specified fields
     * @param name class name
     * @param startAge starting age of class
     * @param endAge ending age of class
     * @param description description
     * @param group associated FIS Masters group, or NONE if there is no group associated with this class
    */
	protected FISMastersClass(String name, int startAge, int endAge, String description, FISMastersGroup<?> group) {	
		super(name, startAge, endAge, description, RaceOrganization.USSA);
		this.group = group;
		// This must run after group is assigned, because validateGroup reads it.
		validateGroup();
	}
	
	@Override
	public int getAgeRange() {
		// Always returns 5, even for classes built with an explicit end age.
		return AGE_RANGE;
	}
	
	@Override
	public RaceClassGroup<?> getGroup() {
		return group;
	}
	
	@Override
	public RaceClassType getRaceClassType() {
		return RACE_CLASS_TYPE;
	}
	
	@Override
	public boolean isInternationalClass() {
    	return true;
	}
    
	@Override
	protected String toAttributeDescriptionString() {
		return super.toAttributeDescriptionString() + 
					(isAgeGroupClass() && group != null  ? " -> " + group.toConstantName() : "");
	}

	/**
	 * Ensure race class group assignment
	 * 
	 * Throws IllegalArgumentException when class group assignment is invalid.
	 * 
	 */
	protected void validateGroup() {
		// Null and unknown groups pass unchecked. Otherwise the genders must match, and an age
		// group class must fall within the group's ages.
		if (group == null || group.isUnknown())
			return;     // nothing to check without a known group

		if (group.gender != gender)
			throw new IllegalArgumentException("Invalid FIS Masters group for " + this.toConstantName() + ": " +
												group + " has different gender");
		
		if (isAgeGroupClass() && ! group.includesAgeRange(this))
			throw new IllegalArgumentException("Invalid FIS Masters group for " + this.toConstantName() + ": " +
												group + " has disjoint age range");
	}
	
	// Validate name suffix (masters class codes are two letters)
	@Override
	protected void validateNameSuffix(String classNameSuffix) {
	   	// UNK bypasses both the two-character check and the parent's validation.
	   	if (classNameSuffix.equals("UNK")) return;  // unknown: MUNK or WUNK
		
		validateNameSuffixLength(classNameSuffix, 2);
		super.validateNameSuffix(classNameSuffix);
	}

}
