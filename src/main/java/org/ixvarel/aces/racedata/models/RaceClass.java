/*
 * Defines the shared base for race class constants, where each name's first letter gives the
 * gender and the rest gives the class number, with an inclusive age range and an affiliation. A
 * synchronized resolution step runs once, on first need. It loads the listed concrete subclasses
 * by name and checks that each declares an unknown constant for every gender. It also records any
 * ability-group constants and binds each subclass's static getConstant(String) and
 * forNationalClass methods as reflective actions. Most static lookups trigger that resolution
 * before reading the resulting registries, so callers can resolve names or convert a national
 * class to another class without knowing the subclass. Instance methods supply age matching,
 * ordering by age or start order, sort codes and description text.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.execution.EvaluableAction;
import com.valrono.javax.execution.MessageAction;
import com.valrono.javax.execution.StaticMethodAction;
import com.valrono.javax.lang.ClassX;
import com.valrono.javax.lang.ConstantValue;
import com.valrono.javax.lang.ConstantValueWithDescription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.NotImplementedException;
import org.ixvarel.javax.lang.SubclassResponsibility;

/**
 * K names the concrete subclass; the static registries are keyed by that subclass's Class object,
 * and lookups cast its constants back to RaceClass or K.
 */
public abstract class RaceClass<K extends RaceClass<K>> extends ConstantValueWithDescription<K> implements RaceDataConstant, StandingsCategory {
	
	/**
	 * Used only to derive the package prefix that the simple class names below are resolved
	 * against.
	 */
	private static final Class<RaceClass> THIS_CLASS = RaceClass.class;

    ///////////////////////// STATIC CONSTANTS - ENUMS ETC. //////////////////////
    public static final int MAX_AGE = 999;

    ///////////////////////// STATIC DATA - NOT GENERALLY ACCESSIBLE //////////////////
    private static volatile boolean staticDataResolved = false;

    /**
     * Simple names, resolved against this package in resolveStaticData; national classes get no
     * forNationalClass entry and are the only sources getConverter accepts.
     */
    private static final List<String> nationalRaceClassNames = Arrays.asList(
            "NationalClass_2000",
            "NationalClass_2016"
    );

    /**
     * Division classes come first in allRaceClasses, then national, then international ones, which
     * fixes the iteration order of every registry build.
     */
    private static final List<String> divisionRaceClassNames = Arrays.asList(
            "FarWestClass_10yr",
            "FarWestClass_2010",
            "FarWestClass_2016",
            "IntermountainClass_2000",
            "IntermountainClass_2016",
            "IntermountainClass_2025",
            "RockyMountainClass",
            "NorthernClass"
    );
    
    /**
     * International classes appear only in allRaceClasses, so they get getConstant and
     * forNationalClass actions but belong to neither the division nor the national list.
     */
    private static final List<String> internationalRaceClassNames = Arrays.asList(
    		"FISMastersClass_2000",
    		"FISMastersClass_2020",
    		"FISMastersClass_2025"
    );
    
    /**
     * Classes named here must declare forNationalClass(NationalClass_2016); every other
     * non-national class must accept NationalClass_2000, e.g. IntermountainClass_2025 takes the
     * 2000 type.
     */
    private static final List<String> generation2016ClassNames = Arrays.asList(
            "NationalClass_2016",
            "FarWestClass_2016",
            "IntermountainClass_2016",
            "FISMastersClass_2020"
    );

    /**
     * These lists stay null until resolveStaticData runs and then hold unmodifiable lists; read
     * them through the getters, which trigger resolution.
     */
    private static List<Class<? extends RaceClass<?>>> divisionRaceClasses;
    private static List<Class<? extends RaceClass<?>>> nationalRaceClasses;
    private static List<Class<? extends RaceClass<?>>> allRaceClasses;

    //////////////////// STATIC DATA - REGISTRIES //////////////////////////////////////
    private static Map<Class<? extends RaceClass<?>>, EvaluableAction> divisionClassFromNationalClassActionRegistry;
    /**
     * getConstantActionRegistry maps from race class class to action that maps from String race class name to
     * actual RaceClass instance.
     */
    private static Map<Class<? extends RaceClass<?>>, EvaluableAction> getConstantActionRegistry;
    /**
     * Has an entry for every listed class, each array indexed by Gender ord with every slot
     * filled, as checked during resolution.
     */
    private static Map<Class<? extends RaceClass<?>>, RaceClass<?>[]> unknownClassConstantsRegistry;
    /**
     * Holds an entry only for classes with at least one ability-group constant; a missing key is
     * what hasAbilityGroupClasses reports as false, and slots for genders without one stay null.
     */
    private static Map<Class<? extends RaceClass<?>>, RaceClass<?>[]> abilityGroupClassConstantsRegistry;

    //////////////////// INSTANCE ATTRIBUTES - ENUMS //////////////////////////////////////
    public final Gender gender;
    /**
     * Inclusive bounds: includesAge accepts startAge <= age <= endAge, so a 30..34 class contains
     * both 30 and 34.
     */
    public final int startAge;
    public final int endAge;
    public final RaceOrganization affiliation;

    protected RaceClass(
            String name,
            int startAge,
            int endAge,
            String description,
            RaceOrganization affiliation
    ) {
        super(-1, name, description);

        // gender must be assigned before validateName, which rejects a null gender.
        this.gender = getGender(name);
        // Runs before startAge, endAge and affiliation are assigned, so overrides of validateName
        // or validateNameSuffix see 0 and null for those fields.
        validateName();
        this.startAge = startAge;
        this.endAge = endAge;
        this.affiliation = affiliation;
    }

    /////////////////////////// PROTECTED STATIC METHODS ///////////////////////

    protected static MessageAction constructAction(Class<? extends RaceClass<?>> raceClassClass, String selector, Class<?>[] parmTypes, Class<?> returnType, boolean isRequiredService) {
        // A null result is treated as the class declaring no such static method; only required
        // services turn that into an exception.
        MessageAction anAction = StaticMethodAction.create(raceClassClass, selector, parmTypes);
        if (anAction == null) {
            if (isRequiredService) {
                throw new NotImplementedException(String.format("Required static method not implemented by %s: %s",
                        raceClassClass.getSimpleName(),
                        ClassX.toSimpleSignatureDescription(selector, parmTypes, returnType)));
            }
            return null;
        }

        // The return type must equal returnType exactly; a method declared to return a supertype
        // such as RaceClass is rejected even though it would be assignable.
        if (!anAction.getMethod().getReturnType().equals(returnType)) {
            throw new UnsupportedOperationException(String.format("Incorrect return type on static method implemented by %s: %s",
                    raceClassClass.getSimpleName(),
                    ClassX.toSimpleSignatureDescription(anAction.getMethod())));
        }
        return anAction;
    }
    
    /**
     * Builds the converter registry keyed by target class; every entry is required, so one missing
     * or mistyped forNationalClass aborts the whole resolution.
     */
    protected static Map<Class<? extends RaceClass<?>>, EvaluableAction> constructDivisionClassFromNationalClassActionRegistry() {
        String selector = "forNationalClass";
        Class<?>[] parmTypes_2000 = { NationalClass_2000.class };
        Class<?>[] parmTypes_2016 = { NationalClass_2016.class };
        boolean isRequiredService = true;

        Map<Class<? extends RaceClass<?>>, EvaluableAction> mappingTable = new HashMap<>();
        // Reads allRaceClasses and nationalRaceClasses, so it can only run inside
        // resolveStaticData after those lists are set.
        for (Class<? extends RaceClass<?>> raceClassClass : allRaceClasses) {
        	if (nationalRaceClasses.contains(raceClassClass)) {
                continue;
            }
        	String raceClassName = raceClassClass.getSimpleName();
        	// For FarWestClass_2016 the parameter is NationalClass_2016; for FarWestClass_2010 or
        	// RockyMountainClass it is NationalClass_2000.
        	Class<?>[] parmTypes = generation2016ClassNames.contains(raceClassName) ? parmTypes_2016 : parmTypes_2000;
        	Class<?> returnType = raceClassClass;
            MessageAction anAction = constructAction(raceClassClass, selector, parmTypes, returnType, isRequiredService);
            mappingTable.put(raceClassClass, anAction); }
        return mappingTable;
    }
    
    /**
     * Maps every listed class, national and international included, to its static
     * getConstant(String), which resolveName later evaluates.
     */
    protected static Map<Class<? extends RaceClass<?>>, EvaluableAction> constructGetConstantActionRegistry() {
    	String selector = "getConstant";
    	Class<?>[] parmTypes = { String.class };
        boolean isRequiredService = true;
        
        Map<Class<? extends RaceClass<?>>, EvaluableAction> mappingTable = new HashMap<>();
        for (Class<? extends RaceClass<?>> raceClassClass : allRaceClasses) {
        	Class<?> returnType = raceClassClass;
            MessageAction anAction = constructAction(raceClassClass, selector, parmTypes, returnType, isRequiredService);
            mappingTable.put(raceClassClass, anAction);
        }
        return mappingTable;
    }
    
    /**
     * Returns null when the class has no ability-group constant, so resolveStaticData stores
     * nothing for it; otherwise later constants of a gender overwrite earlier ones in that
     * gender's slot.
     */
    protected static RaceClass<?>[] constructAbilityGroupClassConstantsEntry(Class<? extends RaceClass<?>> raceClassClass) {
    	int nValues = Gender.values().size();
    	RaceClass<?>[] specialConstants = new RaceClass[nValues];
    	int nFound = 0;
		for (ConstantValue<?> cnst : getConstantValues(raceClassClass)) {
			RaceClass<?> aRaceClass = (RaceClass<?>) cnst;
			if (aRaceClass.isAbilityGroupClass()) {
				nFound += 1;
				specialConstants[aRaceClass.getGender().ord] = aRaceClass;
			}
		}
		if (nFound == 0) { return null; }
		return specialConstants;
    }
    
    /**
     * Unlike the ability-group entry this one is mandatory: the number of unknown constants found
     * must equal the number of genders, or resolution fails with IllegalStateException.
     */
    protected static RaceClass<?>[] constructUnknownClassConstantsEntry(Class<? extends RaceClass<?>> raceClassClass) {
    	int nValues = Gender.values().size();
    	RaceClass<?>[] specialConstants = new RaceClass[nValues];
    	int nFound = 0;
		for (ConstantValue<?> cnst : getConstantValues(raceClassClass)) {
			RaceClass<?> aRaceClass = (RaceClass<?>) cnst;
			if (aRaceClass.isUnknown()) {
				nFound += 1;
				specialConstants[aRaceClass.getGender().ord] = aRaceClass;
			}
		}
		if (nFound != nValues) {
			throw new IllegalStateException("Required UNK constants not defined in " + raceClassClass.getSimpleName()); }
		return specialConstants;
    }

    /**
     * Lets callers force resolution up front, e.g. before forAge or forAgeRange, which do not
     * trigger it themselves.
     */
    public static void ensureInitialized() {
         if (!staticDataResolved) { resolveStaticData(); }
    }
    
    /**
     * Returns the first constant in getConstantValues order whose gender matches and whose range
     * contains age; unknown and ability-group constants are not skipped, so their ranges can match
     * too.
     */
    public static <K extends RaceClass<?>> K forAge(Gender gender, int age, Class<K> raceClassClass) {
        List<? extends ConstantValue<?>> definedConstants = getConstantValues(raceClassClass);
        if (definedConstants == null) { return null; }
        for (ConstantValue<?> cnst : definedConstants) {
            RaceClass<?> aRaceClass = (RaceClass<?>) cnst;
            if ((aRaceClass.getGender() == gender) && aRaceClass.includesAge(age)) { return (K) aRaceClass; }
        }
        return null;
    }

    /**
     * Returns the first age-group constant whose range covers the whole query, e.g. a 30..34 class
     * matches 30..34 or 31..33 but not 28..33 or 30..39.
     */
    public static RaceClass<?> forAgeRange(Gender gender, int startAge, int endAge, Class<? extends RaceClass<?>> raceClassClass) {
        List<? extends ConstantValue<?>> definedConstants = getConstantValues(raceClassClass);
        if (definedConstants == null) { return null; }
        for (ConstantValue<?> cnst : definedConstants) {
            RaceClass<?> aRaceClass = (RaceClass<?>) cnst;
            if (!aRaceClass.isUnknown() && !aRaceClass.isAbilityGroupClass() && ((aRaceClass.getGender() == gender) && aRaceClass.includesAgeRange(startAge, endAge))) { return aRaceClass; }
        }
        return null;
    }

    public static List<Class<? extends RaceClass<?>>> getAllRaceClasses() {
         if (!staticDataResolved) { resolveStaticData(); }
         return allRaceClasses;
    }

    public static List<? extends RaceClass<?>> getRaceClassValues(Class<? extends RaceClass<?>> raceClassClass) {
    	return getConstantValues(raceClassClass);
    }
    
    public static List<? extends StandingsCategory> getStandingsCategories(Class<? extends RaceClass<?>> raceClassClass) {
    	return getConstantValues(raceClassClass);
    }
    
    /**
     * Returns an action only when the source class is national; the target is looked up by its own
     * class, so a national or unlisted target yields null.
     */
    public static EvaluableAction getConverter(Class<? extends RaceClass<?>> aRaceClassClass, Class<? extends RaceClass<?>> targetRaceClassClass) {
    	if (getNationalRaceClasses().contains(aRaceClassClass)) {
    		return divisionClassFromNationalClassActionRegistry.get(targetRaceClassClass); }
    	return null;
    }
    
    /**
     * Returns null for non-national input or a missing converter; otherwise the action receives
     * the national constant and returns the target class's constant.
     */
    public static RaceClass<?> getDivisionAgeClass(RaceClass<?> nationalClass, Class<? extends RaceClass<?>> divisionRaceClassClass) {
    	if (!nationalClass.isNationalClass()) { return null; }
    	Class<? extends RaceClass<?>> nationalClassClass = ((Class<? extends RaceClass<?>>) nationalClass.getClass());
    	EvaluableAction getDivisionAgeClassAction = getConverter(nationalClassClass, divisionRaceClassClass);
    	if (getDivisionAgeClassAction == null) { return null; }
    	RaceClass<?> aRaceClass;
    	// Evaluation is synchronized on the shared action object, so concurrent conversions to the
    	// same target class run one at a time.
    	synchronized (getDivisionAgeClassAction) { aRaceClass = (RaceClass<?>) getDivisionAgeClassAction.evaluate(nationalClass); }
    	return aRaceClass;
    }
    
    public static List<Class<? extends RaceClass<?>>> getDivisionRaceClasses() {
       if (!staticDataResolved) { resolveStaticData(); }
       return divisionRaceClasses;
    }

    /**
     * Takes the first character only; an empty name throws StringIndexOutOfBoundsException.
     */
    public static String getGenderPrefix(String raceClassName) {
        return raceClassName.substring(0, 1);
    }

    public static Gender getGender(String raceClassName) {
        return Gender.getConstant(raceClassName.charAt(0));
    }

    public static List<Class<? extends RaceClass<?>>> getNationalRaceClasses() {
         if (!staticDataResolved) { resolveStaticData(); }
         return nationalRaceClasses;
    }

    public static RaceClass<?>[] getAbilityGroupClassConstants(Class<? extends RaceClass<?>> raceClassClass) {
        if (!staticDataResolved) { resolveStaticData(); }
    	return abilityGroupClassConstantsRegistry.get(raceClassClass);
    }
    
    public static EvaluableAction getResolveNameAction(Class<? extends RaceClass<?>> raceClassClass) {
    	if (!staticDataResolved) { resolveStaticData(); }
		return getConstantActionRegistry.get(raceClassClass);
	}
    
    /**
     * raceClassClass must be a listed class: for any other the registry yields null and indexing
     * it throws NullPointerException.
     */
    public static <K extends RaceClass<?>> K getUnknownClass(Class<K> raceClassClass, Gender gender) {
    	RaceClass<?>[] unknowns = getUnknownClassConstants(raceClassClass);
    	return (K) unknowns[gender.ord];
    }
    
    public static RaceClass<?>[] getUnknownClassConstants(Class<? extends RaceClass<?>> raceClassClass) {
        if (!staticDataResolved) { resolveStaticData(); }
    	return unknownClassConstantsRegistry.get(raceClassClass);
    }
    
    public static boolean hasAbilityGroupClasses(Class<? extends RaceClass<?>> raceClassClass) {
    	return getAbilityGroupClassConstants(raceClassClass) != null;
    }
    
    /**
     * For each age-group constant whose number has leading zeros, registers one synonym per zero
     * stripped, using the gender letter and, for women, also altWomensPrefix; a suffix 005 yields
     * numbers 05 and 5, while 10 yields none.
     */
    protected static void registerClassNumberSynonyms(Class<? extends RaceClass<?>> raceClassClass, char altWomensPrefix) {
		for (ConstantValue<?> cnst : getConstantValues(raceClassClass)) {
			RaceClass<?> aRaceClass = (RaceClass<?>) cnst;
			if (!aRaceClass.isAgeGroupClass()) { continue; }
			String realName = aRaceClass.name;
			Gender gender = aRaceClass.gender;
			String classNumber = realName.substring(1);
			// Registering inside the loop gives every shorter form a synonym, not just the fully
			// stripped one.
			while (classNumber.length() > 0 && classNumber.charAt(0) == '0') {
				classNumber = classNumber.substring(1); // Strip leading zero
				registerSynonym("" + gender.letter + classNumber, realName, raceClassClass);
				if (gender == Gender.WOMEN) {
					registerSynonym("" + altWomensPrefix + classNumber, realName, raceClassClass);
				}
			}
		}
    }
    
    /**
     * Registers altGenderPrefix plus the full suffix, leading zeros kept, for each age-group
     * constant of the given gender only.
     */
    protected static void registerGenderPrefixSynonyms(Gender gender, char altGenderPrefix, Class<? extends RaceClass<?>> raceClassClass) {
		for (ConstantValue<?> cnst : getConstantValues(raceClassClass)) {
			RaceClass<?> aRaceClass = (RaceClass<?>) cnst;
			if (!aRaceClass.isAgeGroupClass() || aRaceClass.getGender() != gender) { continue; }
			String realName = aRaceClass.name;
			String classNumber = realName.substring(1);
			registerSynonym("" + altGenderPrefix + classNumber, realName, raceClassClass);
		}
    }
    
    /**
     * Resolve the name String to the corresponding constant of raceClassClass, using that class's
     * getConstant(String) method. Returns null if no such action is registered.
     */
    public static RaceClass<?> resolveName(String name, Class<? extends RaceClass<?>> raceClassClass) {
    	// Triggers static resolution through getResolveNameAction; as in getDivisionAgeClass,
    	// evaluation is serialized per class action.
    	EvaluableAction getConstantAction = getResolveNameAction(raceClassClass);
    	if (getConstantAction == null) { return null; }
    	RaceClass<?> aRaceClass;
    	synchronized (getConstantAction) { aRaceClass = (RaceClass<?>) getConstantAction.evaluate(name); }
        return aRaceClass;
    }
    
    /**
     * Together with the volatile flag this gives double-checked initialization: callers test the
     * flag without locking, and this check stops a waiting thread from rebuilding once the first
     * finishes.
     */
    protected static synchronized void resolveStaticData() {
    	if (staticDataResolved) { return; }
    	// One-argument Class.forName also initializes each subclass, so its static initializers
    	// run before the registries below read its constants.
    	String packagePrefix = THIS_CLASS.getPackage().getName() + ".";
    	int nDivisionClasses = divisionRaceClassNames.size(); 
    	int nNationalClasses = nationalRaceClassNames.size(); 
    	int nInternationalClasses = internationalRaceClassNames.size(); 
    	// Declared outside the try so the catch can report which name failed to load.
    	String className = "";
    	try {
    		List<Class<? extends RaceClass<?>>> resolvedList = new ArrayList<>(nDivisionClasses);
	    	for (String divisionClassName : divisionRaceClassNames) {
	    		className = packagePrefix + divisionClassName;
	    		Class<? extends RaceClass<?>> raceClassClass = (Class<? extends RaceClass<?>>) Class.forName(className);
	    		resolvedList.add(raceClassClass);
	    	}
	    	
	    	divisionRaceClasses = Collections.unmodifiableList(resolvedList);
	    	
	    	resolvedList = new ArrayList<>(nDivisionClasses + nNationalClasses); 
	    	for (String nationalClassName : nationalRaceClassNames) {
	    		className = packagePrefix + nationalClassName;
	    		Class<? extends RaceClass<?>> raceClassClass = (Class<? extends RaceClass<?>>) Class.forName(className);
	    		resolvedList.add(raceClassClass);
	    	}
	    	
	    	nationalRaceClasses = Collections.unmodifiableList(resolvedList);
	    	
	    	resolvedList = new ArrayList<>(nDivisionClasses + nNationalClasses + nInternationalClasses);
	    	resolvedList.addAll(divisionRaceClasses);
	    	resolvedList.addAll(nationalRaceClasses);   
	    	for (String nationalClassName : internationalRaceClassNames) {
	    		className = packagePrefix + nationalClassName;
	    		Class<? extends RaceClass<?>> raceClassClass = (Class<? extends RaceClass<?>>) Class.forName(className);
	    		resolvedList.add(raceClassClass);
	    	}
	    	
	    	allRaceClasses = Collections.unmodifiableList(resolvedList);
    	}  catch (ClassNotFoundException ex) {
    		// An unresolvable name aborts resolution; the flag stays false, so the next call tries
    		// again from the start.
    		throw new IllegalArgumentException("Invalid RaceClass reference: " + className);
    	}
    	
    	unknownClassConstantsRegistry = new HashMap<>();
    	abilityGroupClassConstantsRegistry = new HashMap<>();
    	// The unknown and ability-group checks run before the reflective actions are bound; all of
    	// them need allRaceClasses.
    	for (Class<? extends RaceClass<?>> raceClassClass : allRaceClasses) {
    		RaceClass<?>[] specialConstants = constructUnknownClassConstantsEntry(raceClassClass);
	    	unknownClassConstantsRegistry.put(raceClassClass, specialConstants);
    		specialConstants = constructAbilityGroupClassConstantsEntry(raceClassClass);
	    	if (specialConstants != null) { abilityGroupClassConstantsRegistry.put(raceClassClass, specialConstants); } 
    	}
    	divisionClassFromNationalClassActionRegistry = constructDivisionClassFromNationalClassActionRegistry(); // Calls forNationalClass;
    	getConstantActionRegistry = constructGetConstantActionRegistry(); // Calls getConstant();
    	// Set last: the volatile write publishes every registry, so a thread that reads true sees
    	// them fully built.
    	staticDataResolved = true;
    }
    
    /**
     * Each call builds a new array, so a caller may alter the returned rows without affecting
     * later calls; the open and super seed tables work the same way.
     */
    protected static String[][] standardEliteSeedSynonymSpecs() {
        String[][] synonymSpecs = {
        		{ "WE", 	"WEL" }, 
        		{ "ME", 	"MEL" },
        		{ "WELT", 	"WEL" }, 
        		{ "MELT", 	"MEL" }, 
        		{ "WX", 	"WEL" }, 
        		{ "MX", 	"MEL" } 
        		
    	};
    	return synonymSpecs;
    }
    
    protected static String[][] standardOpenSeedSynonymSpecs() {
        String[][] synonymSpecs = {
        		{ "WOPN", 	"WOP" }, 
        		{ "MOPN", 	"MOP" },
        		{ "WELT",	"WOP" }, 
        		{ "MELT", 	"MOP" }, 
        		{ "FO", 	"WOP" },
        		{ "WO", 	"WOP" },
        		{ "MO", 	"MOP" }, 
        		{ "WX", 	"WOP" }, 
        		{ "MX", 	"MOP" } 
    	};
    	return synonymSpecs;
    }
    
    protected static String[][] standardSuperSeedSynonymSpecs() {
        String[][] synonymSpecs = {
        		{ "WS", 	"WSS" }, 
        		{ "MS", 	"MSS" },
        		{ "WELT", 	"WSS" }, 
        		{ "MELT", 	"MSS" }, 
        		{ "WX", 	"WSS" }, 
        		{ "MX", 	"MSS" } 
    	};
    	return synonymSpecs;
    }
    
    /////////////////////////// ACCESSORS /////////////////////
 
 	public int compareAge(RaceClass<?> otherClass) {
 		// Only constants of the exact same class can be compared; a mismatch throws before the
 		// unknown and ability-group check.
 		if (!otherClass.getClass().equals(this.getClass())) { throw new ClassCastException(); }
 		if (this.isAbilityGroupClass() || this.isUnknown() || otherClass.isAbilityGroupClass() || otherClass.isUnknown()) {
 			throw new IllegalArgumentException("Can't compare open seed or unknown race classes by age: " + this.toConstantName() + ".compareAge(" + otherClass.toConstantName() + ")");
 		}
		// endAge is ignored. With equal start ages a women's class sorts first (-1 when this is
		// the women's); otherwise this start age 40 against 35 returns -1.
		if (this.startAge == otherClass.startAge) { 
			Gender theirGender = otherClass.getGender();
			if (this.getGender() == theirGender) { return 0; }
			return (this.getGender() == Gender.WOMEN) ? -1 : 1; // Womens before mens
		}
		return (this.startAge > otherClass.startAge) ? -1 : 1; // Older before younger
	}

    /**
     * Orders by the inherited ord alone, giving the same sign as Integer.compare on the two ords.
     */
    public int compareStartOrder(RaceClass<?> otherClass) {
        int otherOrd = otherClass.ord;
        if (this.ord == otherOrd) { return 0; }
        return (this.ord < otherOrd) ? -1 : 1;
    }

    public boolean equalAgeRange(RaceClass<?> aClass) {
        return startAge == aClass.startAge && endAge == aClass.endAge;
    }
    
    public abstract int getAgeRange();
    
    /**
     * Parses everything after the gender letter, e.g. M05 gives 5; an empty or non-numeric suffix
     * throws NumberFormatException.
     */
    public int getClassNumber() {
    	return Integer.parseInt(name.substring(1));
    }
    
	public Gender getGender() { return gender; }
	
	public RaceClassGroup<?> getGroup() { return null; } // Pseudo-abstract
	
	public abstract RaceClassType getRaceClassType();
	
	// Map ord to letters A..Z; each wrap past Z adds a leading 'Z'
	public String getStartOrderSortCode() {
		// Traced: ord 0 gives A and ord 25 gives Z; ord 26 starts at 91, drops by 26 to 65 and
		// gives ZA; ord 52 gives ZZA.
		int letterACode = 65;
		int letterZCode = 90;
		int nLetters = letterZCode - letterACode + 1; 
		String sortCode = "";
		int startGroupCode = letterACode + this.ord;
		while (startGroupCode > letterZCode) {
			sortCode = "" + 'Z' + sortCode;
			startGroupCode -= nLetters;
		}
		sortCode += (char) startGroupCode;
		return sortCode;
	}
    
	public boolean isAbilityGroupClass() { return false; } // Pseudo-abstract
    
	public boolean includesAge(int age) {
        return age >= this.startAge && age <= this.endAge;
    }

    public boolean includesAgeRange(RaceClass<?> aRaceClass) {
        return includesAgeRange(aRaceClass.startAge, aRaceClass.endAge);
    }

    /**
     * The start must fall inside this range and the end must not exceed this.endAge; forAgeRange
     * uses this overload with raw bounds.
     */
    protected boolean includesAgeRange(int startAge, int endAge) {
        return (startAge >= this.startAge && startAge <= this.endAge) && endAge <= this.endAge;
    }
    
    /**
     * Age-group means neither ability-group nor unknown; synonym registration and the description
     * text depend on this test.
     */
    public boolean isAgeGroupClass() {
    	return !this.isAbilityGroupClass() && !this.isUnknown();
    }
	
	public boolean isMensClass() { return gender == Gender.MEN; }
	
	public boolean isDivisionClass() { return false; }
	
	public boolean isNationalClass() { return false; }
	
	public boolean isInternationalClass() { return false; }
	
	public boolean isUnknown() { return false; }

	public boolean isWomensClass() { return gender == Gender.WOMEN; }

	@Override
	public String toDescriptionString() {
		return super.toDescriptionString() + " - " + toAttributeDescriptionString();
	}
	
	protected String toAttributeDescriptionString() {
		// An age-group class appends its gender description and bounds, such as ages [30..34];
		// other classes show only the description.
		return description + (isAgeGroupClass() ? " ( " + gender.description + " ages [" + startAge + ".." + endAge + "])" : "");
	}
	
	@Override
	public String toString() { return name; }
	
	/**
	 * National classes map to themselves; division subclasses must override this, and any other
	 * class throws.
	 */
	public RaceClass<?> toNationalClass() {
		if (isNationalClass()) { return this; }
		if (isDivisionClass()) { throw new SubclassResponsibility(); }
		throw new UnsupportedOperationException("No mapping to US NationalClass from " + this.getClass().getSimpleName());
	}
	
	protected void validateName() {
        if (gender == null) {
            throw new IllegalArgumentException("Invalid race class name + '" + name + "': first letter must indicate gender("
                + Gender.MEN.letter + " or " + Gender.WOMEN.letter + ")");
        }
        // Every character after the gender letter must be a digit; an empty suffix passes this
        // check.
        validateNameSuffix(name.substring(1, name.length()));
    }

    protected void validateNameSuffix(String classNameSuffix) {
        for (int i = 0; i < classNameSuffix.length(); i++) {
            if (!Character.isDigit(classNameSuffix.charAt(i))) {
                throw new IllegalArgumentException("Race class name must be of the form <{M|W}dd>: " + name);
            }
        }
    }

    /**
     * Checks length only, not content, and is not called by this class; pair it with
     * validateNameSuffix to enforce both.
     */
    protected void validateNameSuffixLength(String classNameSuffix, int expectedLength) {
        if (classNameSuffix.length() != expectedLength) {
            throw new IllegalArgumentException("Race class name must be of the form <{M|W}dd>: " + name);
        }
    }
}
