/*
 * Parses and checks racing license strings made of an optional single capital-letter prefix and a
 * run of digits, maps the prefix to a RaceOrganization division, and holds the parsed pair as an
 * immutable value. The static helpers all go through parseLicenseString, which returns a
 * two-element {prefix, number} array: an empty pair for null or blank input, or null when the text
 * does not match the pattern. Class initialization builds the prefix map and then checks that its
 * size agrees with RaceOrganization.ussaDivisions. TEMP_LICENSE and UNKNOWN_LICENSE are shared
 * instances that fromString hands out.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.util.MapX;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class USSALicense implements CompetitorLicense
{
    public static final String FOREIGN_LICENSE_PREFIX = "X";
    public static final String UNKNOWN_LICENSE_NUMBER = "9999999";
    public static final int NUM_DIGITS_USSA_LICENSE = 7;
    public static final int NUM_DIGITS_FOREIGN_LICENSE = 6;
    
    public static final String TEMP_LICENSE_NUMBER = UNKNOWN_LICENSE_NUMBER;
    /**
     * Built with an empty prefix, yet fromString returns this same instance for any input whose
     * digits are 9999999, whatever its prefix.
     */
    public static final USSALicense TEMP_LICENSE = new USSALicense("", TEMP_LICENSE_NUMBER);
    /**
     * Returned by fromString only when the text fails the pattern; blank input instead yields a
     * new license of two empty strings, equal to this one but a different object.
     */
    public static final USSALicense UNKNOWN_LICENSE = new USSALicense("", "");

        protected final String prefix;
        protected final String licenseNumber;

    /**
     * Tries the division prefix first, then falls back to FOREIGN when the raw string starts with
     * X. For example "P1234567" gives PNSA, "X123456" gives FOREIGN, because X is not a map key,
     * and "Q123" gives null.
     */
    public static RaceOrganization getAffiliation(String ussaNumber)
    {
        if (ussaNumber == null) return null;
        
        RaceOrganization ussaDivision = getDivision(ussaNumber);
        if (ussaDivision != null) return ussaDivision;
        
        return isForeignLicenseNumber(ussaNumber) ? RaceOrganization.FOREIGN : null;
    }
    
    public static RaceOrganization getDivision(String ussaNumber)
    {
        return ussaDivisionPrefixMap.get(getPrefix(ussaNumber));
    }
    
    public static String getDivisionPrefix(RaceOrganization ussaDivision)
    {
        return MapX.getKey(ussaDivision, ussaDivisionPrefixMap);
    }
    
    /**
     * Both a non-matching string and a number with no letter, such as "1234567", come back as
     * null, so callers cannot tell them apart.
     */
    public static String getPrefix(String ussaNumber)
    {
        String[] parts = parseLicenseString(ussaNumber);
        
        String prefix = parts == null ? null : parts[0];
        
        return prefix == null || prefix.isEmpty() ? null : prefix;
    }
    
    public static String getLicenseNumber(String ussaNumber)
    {
        String[] parts = parseLicenseString(ussaNumber);
        
        String number = parts == null ? null : parts[1];
        
        return number == null || number.isEmpty() ? null : number;
    }
    
    public static boolean isForeignOrganization(RaceOrganization anOrganization)
    {
        return anOrganization == RaceOrganization.FOREIGN
                || anOrganization.isForeignOrganization();
    }
    
    public static boolean isForeignLicenseNumber(String ussaNumber)
    {
        return ussaNumber.startsWith(FOREIGN_LICENSE_PREFIX);
    }

    /**
     * Rejects, in turn: a missing prefix or number, a string listed in specialNumbers, any
     * non-digit, a number made only of 0s or only of 9s, and a prefix that is neither a known
     * division nor X. For example "F0000000" fails the all-zero test, while "F1234567" passes.
     */
    public static boolean isValid(String ussaNumber)
    {
        String affiliationPrefix = getPrefix(ussaNumber);
        String licenseNumber =  getLicenseNumber(ussaNumber);
        
        if (affiliationPrefix == null || licenseNumber == null) return false;
        
        if (specialNumbers.contains(ussaNumber.toUpperCase())) return false;
        
        int nDigits = licenseNumber.length();
        
        int[] digitCount = new int[10];
        
        for (int i = 0; i < nDigits; ++i)
        {
            char c = licenseNumber.charAt(i);
            
            if (!Character.isDigit(c)) return false;
            
            // Each digit is tallied into its bucket, so the all-same test below only compares one
            // bucket with the length.
            ++digitCount[Character.getNumericValue(c)];
        }
        
        // Exclude license numbers with all zeros or all nines since they're special magic numbers
        if (digitCount[0] == nDigits || digitCount[9] == nDigits) return false;
        
        return getAffiliation(ussaNumber) != null;
    }
    
    public static boolean isUSSADivision(RaceOrganization anOrganization)
    {
        return ussaDivisionPrefixMap.containsValue(anOrganization);
    }
    
    /**
     * Group 1 is an optional capital letter and group 2 is one or more digits. Surrounding
     * whitespace is allowed, but a lowercase letter or a prefix of several letters makes the match
     * fail.
     */
    protected static final Pattern USSA_LICENSE_REGEX = Pattern.compile("\\s*([A-Z]?)(\\d+)\\s*");
    
    public static USSALicense fromString(String ussaNumber)
    {
        String[] parts = parseLicenseString(ussaNumber);

        if (parts == null) return UNKNOWN_LICENSE;
        
        if (parts[1].equals(TEMP_LICENSE_NUMBER)) return TEMP_LICENSE;
        
        return new USSALicense(parts[0], parts[1]);
    }
    
    /**
     * Uses matches(), so the whole string must fit the pattern. For example " F1234567 " yields
     * {"F","1234567"}, "1234567" yields {"","1234567"} and "f1234567" yields null.
     */
    public static String[] parseLicenseString(String ussaNumber)
    {
        String[] parts = new String[] { "", "" };
        
        if (ussaNumber == null || ussaNumber.trim().isEmpty()) 
        {
            return parts;
        }

        Matcher mo = USSA_LICENSE_REGEX.matcher(ussaNumber);
        if (!mo.matches()) return null;

        String prefix = mo.group(1);
        String number = mo.group(2);
        
        if (prefix != null) parts[0] = prefix;
        
        parts[1] = number;
        
        return parts;
    }
    
    public USSALicense(String prefix, String licenseNumber) 
    {
        // Mapping null to empty and trimming keep both fields non-null, which equals, hashCode and
        // toString rely on.
        this.prefix = prefix == null ? "" : prefix.trim();
        this.licenseNumber = licenseNumber == null ? "" : licenseNumber.trim();
    }
    
    @Override
    public boolean equals(Object other)
    {
        return (other instanceof USSALicense) && equals((USSALicense) other);
    }
    
    public boolean equals(USSALicense other)
    {
        return prefix.equals(other.prefix) && licenseNumber.equals(other.licenseNumber);
    }
    
    @Override
    public int hashCode()
    {
        // Sums the two field hashes; equal licenses have equal fields, so their sums match.
        return prefix.hashCode() + licenseNumber.hashCode();
    }

    @Override
    public String getLicenseNumber() { return licenseNumber; }

    public String getPrefix() { return prefix; }
    
    @Override
    public String toString()
    {
        return prefix + licenseNumber;
    }

    /**
     * Keys are the single-letter prefixes the pattern accepts. X is not a key, so foreign numbers
     * reach FOREIGN only through isForeignLicenseNumber.
     */
    protected static final Map<String, RaceOrganization> ussaDivisionPrefixMap =
            Collections.unmodifiableMap(new HashMap<String, RaceOrganization>() {{
                put("F", RaceOrganization.FAR_WEST);
                put("P", RaceOrganization.PNSA);
                put("N", RaceOrganization.NORTHERN);
                put("I", RaceOrganization.INTERMOUNTAIN);
                put("R", RaceOrganization.ROCKY);
                put("C", RaceOrganization.CENTRAL);
                put("E", RaceOrganization.EASTERN);
                put("A", RaceOrganization.ALASKA);
            }});

    static
    {
        // Runs after the map above is built. Adding a division to RaceOrganization without adding
        // its prefix here makes initialization of this class throw.
        if (ussaDivisionPrefixMap.size() !=  RaceOrganization.ussaDivisions.size())
        {
            throw new IllegalStateException("USSANumber division prefix map inconsistent with USSA division definitions");
        }
    }        

    /**
     * Compared against the whole upper-cased input string, prefix included.
     */
    protected static final Set<String> specialNumbers =
            Collections.unmodifiableSet(new HashSet<String>() {{
                add(UNKNOWN_LICENSE_NUMBER);
            }});
}
