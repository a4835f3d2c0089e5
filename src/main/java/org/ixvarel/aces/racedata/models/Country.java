/*
 * Defines country code constants, each with a full name, loaded during class initialization from a
 * YAML specification. loadConstants reads entries through ConstantLoader, defines or re-checks
 * each one with defineConstant, then registers that entry's synonyms. The static block at the end
 * creates UNKNOWN, loads the built-in file, then looks up USA and CANADA, so it must stay below
 * the field initializers it relies on.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.lang.ConstantValue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.ixvarel.javax.io.ConstantLoader;
import org.ixvarel.javax.io.ConstantSpecifications;

/**
 * Country code.
 * 
 */
public class Country extends ConstantValue<Country> {
	private final static Class<Country> THIS_CLASS = Country.class;

    /**
     * Turns the package name into a path and swaps its models segment:
     * org.ixvarel.aces.racedata.models becomes /org/ixvarel/aces/racedata/configuration.
     */
    private static final String CONFIG_DIR_REF =
    		"/" + THIS_CLASS.getPackage().getName().replaceAll("\\.", "/")
    			  .replace("/models", "/configuration");
	
    // built-in Country constants
    public static final Country UNKNOWN;
    /**
     * USA and CANADA, like UNKNOWN, are blank finals assigned only in the static block at the end
     * of the class.
     */
    public static final Country USA;
    public static final Country CANADA;
    
    public static final String BUILTIN_CONSTANT_SPECS = CONFIG_DIR_REF + "/constants/Country.yml";
	
	public static Country getConstant(int ordinalValue) {
		return (Country) getConstant(ordinalValue, THIS_CLASS);
	}
	
	public static Country getConstant(String name) {
		return (Country) getConstant(name, THIS_CLASS);
	}
	
    public static List<Country> values() {
    	return values(THIS_CLASS);
    }
    
	/**
	 * Returns the existing constant when the name is already defined, after checking that its full
	 * name matches ignoring case; otherwise creates a new one. Redefining with the same full name
	 * in other letter case returns the same instance, while a different full name throws
	 * IllegalArgumentException.
	 */
	public static Country defineConstant(String name, String fullName) {
		Country cnst = Country.getConstant(name);
		if (cnst != null)
			cnst.validateDefinitionConsistency(fullName);
		else
			cnst = new Country(name, fullName);
		
		return cnst;
	}
	
    public static void loadConstants(String fileRef) {
		// field names expected in the constant specifications
		ConstantSpecifications specs = ConstantLoader.loadSpecificationsFromFile(fileRef);
		specs.ensureWellFormed(CONSTANT_SPEC_FIELDS);
		
		for (Map<String,Object> entry: specs.getEntries()) {
			String constantName = (String) entry.get(SPEC_FIELD_NAME);
			String fullName = (String) entry.get(SPEC_FIELD_FULLNAME);
			
			defineConstant(constantName, fullName);
			
			// register any synonyms
			List<String> synonyms = specs.getSynonyms(constantName);
			// Synonyms are registered per entry, after its constant is defined, so each synonym's
			// target name already exists.
			for (String synonym : synonyms) {
				registerSynonym(synonym, constantName, THIS_CLASS);
			}
		}
    }

    
    public Country(String name, String fullName) {
    	super(-1, name);
    	this.fullName = fullName;
    }
    protected boolean allowSynonyms() { return ALLOW_SYNONYMS; }
    
    /**
     * A null fullName argument never matches and so counts as a conflict.
     */
    protected void validateDefinitionConsistency(String fullName) {
    	// update OK, but fullName must match
    	if (! this.fullName.equalsIgnoreCase(fullName))
    		throw new IllegalArgumentException(String.format(
    				"Conflicting constant definition: cannot change %s fullName to '%s'",
    				this.toConstantName(), fullName));
    }
    

    public final String fullName;

    public static final boolean ALLOW_SYNONYMS = true;

    public static final String SPEC_FIELD_NAME = "name";
    public static final String SPEC_FIELD_FULLNAME = "fullName";
	
	/**
	 * Declared above the static block so it is initialized before loadConstants runs there.
	 */
	public final static List<String> CONSTANT_SPEC_FIELDS =
		Collections.unmodifiableList(
				Arrays.asList(new String[] {SPEC_FIELD_NAME, SPEC_FIELD_FULLNAME}));

	protected static void registerSynonyms() {
		String[][] synonymSpecs = {
		           // {synonym, name}
				   {"US", "USA"},            // US
				   {"CA", "CAN" },           // Canada
				   {"GB", "GBR"},            // Great Britain
				   {"NZ", "NZE"},            // New Zealand
				   {"GDR", "GER"},           // East Germany
				   {"FR", "FRA"},            // France
		};
		
		registerSynonyms(synonymSpecs, THIS_CLASS);
	}
	
	public static void main (String[] args) {
		// test constant load from spec file
		ConstantLoader.checkSpecificationLoading(BUILTIN_CONSTANT_SPECS);
		
		// test adding a constant value and removing it
		boolean checkAddRemove = false;
		// Set to true to define a 'test' constant, print the count before and after, then remove
		// it and print its lookup and the count again.
		if (checkAddRemove) {
			System.out.println("\n###Test constant add/remove:");
			
			System.out.println("Num country constants before: " + Country.values().size());
			
			Country cnst = Country.defineConstant("test", "Test");
			System.out.println("Defined: " + cnst);
			
			System.out.println("Num country constants updated: " + Country.values().size());
			
			System.out.println("Remove test constant:");
			cnst.removeConstant();
			System.out.println("Defined: " + Country.getConstant("test"));
			System.out.println("Num country constants after: " + Country.values().size());

			
			System.out.println("...done");
		}
	}

	// built-in Country constants
	static {
		// UNKNOWN is created before loading, so a spec entry named UNK re-checks its full name
		// against 'Unknown' instead of creating a second constant.
		UNKNOWN	= new Country("UNK", "Unknown");
		
        // load built-in constants and synonyms
		loadConstants(BUILTIN_CONSTANT_SPECS);
        
        // define direct references to constants
        USA		= Country.getConstant("USA");
        // Looked up by name only after loading, so both depend on the built-in specification
        // defining USA and CAN.
        CANADA	= Country.getConstant("CAN");
	}
	
}
