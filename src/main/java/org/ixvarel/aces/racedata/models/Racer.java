package org.ixvarel.aces.racedata.models;

/**
 * A Racer represents a single alpine ski racer.
 *
 */
public class Racer implements Cloneable {

    /** Racer bib number value used to indicate an unknown bib */
    public static final int UNKNOWN_BIB_NUMBER = -1;

    /** Racer birth year value used to indicate an unknown birth year */
    public static final int UNKNOWN_BIRTH_YEAR = -1;


    // Utility methods

    /**
     * Computes a racer's age
     *
     * @param birthDate - birth date
     * @param season - season
     * @return integer
     */
    public static int computeRacerAge(RaceDate birthDate, SeasonIdentifier season) {
        // Only years are used, with no month or day: a racer born 10 years before the season start
        // year is 10.
        return season.startYear - birthDate.getYear();
    }

    @Deprecated
    public static int computeRacerAge(RaceDate birthDate, int seasonStartYear) {
        return seasonStartYear - birthDate.getYear();
    }

    /**
     * Callers must check isBirthYearKnown() first, because UNKNOWN_BIRTH_YEAR (-1) yields the
     * start year plus one.
     */
    public static int computeRacerAge(int yearBorn, SeasonIdentifier season) {
        return season.startYear - yearBorn;
    }

    @Deprecated
    public static int computeRacerAge(int yearBorn, int seasonStartYear) {
        return seasonStartYear - yearBorn;
    }


    /**
     * Parses a year from the specified string, handling birth dates (containing '-')
     * as well as year strings.  Numbers 1-99 (inclusive) are assumed to be 20th
     * century years.
     *
     * @param dateString year or birth date
     * @return racer birth year or UNKNOWN_BIRTH_YEAR if not specified (null, empty, or not positive)
     * @throws IllegalArgumentException if birth year is invalid
     */
    public static int parseYear(String dateString) {
        // The value is trimmed before the tests, so a string of only spaces counts as unknown.
        if (dateString == null  ||  (dateString = dateString.trim()).length() == 0)
            return UNKNOWN_BIRTH_YEAR;

        // A dash must sit at index 2 or later, so "-1" is not taken as a date; it is parsed as a
        // number and mapped to unknown below.
        if (dateString.indexOf("-") > 1) {  // Birth date form, pull the year
            RaceDate birthDate = new RaceDate(dateString);
            return birthDate.getYear();
        }

        int year;
        try {
            year = Integer.parseInt(dateString);
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("Invalid year: " + dateString);
        }

        if (year <= 0)  // Allow 0 and -1 as unknown birth year
            return UNKNOWN_BIRTH_YEAR;

        // Values 1..99 map to 1901..1999, so "87" gives 1987. Values of 100 and above are returned
        // unchanged.
        if (year < 100)  // Convert 2 digit year to 1900's year
            year = 1900 + year;
        return year;
    }


    // Fields

    // Basic identifiers for any racer
    private int bibNumber;
    private String lastName;
    private String firstName;

    private Gender gender;

    private RaceClass<?> ageClass;
    private RaceClass<?> nationalClass;
    private int yearBorn;

    private RaceOrganization affiliation;
    private USSALicense ussaLicense;


    /*------------------------------------------------------------------
     * Constructors
     *------------------------------------------------------------------*/

    /**
     * Constructor
     *
     * @param bibNumber integer
     * @param lastName String
     * @param firstName String
     */
    public Racer(int bibNumber, String lastName, String firstName) {
        this.setBibNumber(bibNumber);
        this.setLastName(lastName);
        this.setFirstName(firstName);

        // Gender, classes, affiliation and license stay null until the init methods run.
        this.setBirthYear(UNKNOWN_BIRTH_YEAR);
    }


    /**
     * Protected "copy constructor" - copies all data of the given racer.
     *
     * @param aRacer
     */
    protected Racer(Racer aRacer) {
        // Fields are assigned by reference, so the copy shares its class, organization and license
        // objects with the original.
        this.bibNumber = aRacer.bibNumber;
        this.lastName = aRacer.lastName;
        this.firstName = aRacer.firstName;

        this.gender = aRacer.gender;

        this.ageClass = aRacer.ageClass;
        this.nationalClass = aRacer.nationalClass;
        this.yearBorn = aRacer.yearBorn;

        this.affiliation = aRacer.affiliation;
        this.ussaLicense = aRacer.ussaLicense;
    }


    /*------------------------------------------------------------------
     * Instance Methods - clone, compare, find
     *------------------------------------------------------------------*/

    /**
     * Returns a shallow copy of this racer, or null if cloning is not supported
     */
    public Object clone() {
        try {
            // Racer implements Cloneable, so Object.clone copies the fields and the copy shares
            // their referenced objects.
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }


    /** Compares racer based on bib number and name */
    public int compareByBib(Racer otherRacer) {
        // Equal bibs, including two UNKNOWN_BIB_NUMBER (-1) values, fall back to name order.
        // Unknown bibs sort before all assigned bibs.
        if (this.bibNumber == otherRacer.bibNumber)
            return this.compareByName(otherRacer);

        return (this.bibNumber < otherRacer.bibNumber)
                ? -1
                : 1;
    }


    /**
     * Compares age, lower age is "less than", with fallback to name value
     */
    public int compareByAge(Racer otherRacer) {
        // Both racers must have an age class set, because it is dereferenced without a null check.
        return this.compareByNameIfTied(this.ageClass.compareAge(otherRacer.ageClass), otherRacer);
    }


    /**
     * Compares age class values, lower class is "less than", with fallback to name value
     */
    public int compareByAgeClass(Racer otherRacer) {
        return this.compareByNameIfTied(this.ageClass.compareStartOrder(otherRacer.ageClass), otherRacer);
    }


    /**
     * Compares names, fallback for other comparisons
     */
    public int compareByName(Racer otherRacer) {
        // Case-sensitive String ordering. Both racers need non-null last names, and non-null first
        // names when last names tie.
        int comparison = this.lastName.compareTo(otherRacer.lastName);
        if (comparison == 0)
            comparison = this.firstName.compareTo(otherRacer.firstName);

        return comparison;
    }


    protected int compareByNameIfTied(int comparison, Racer otherRacer) {
        return (comparison == 0)
                ? this.compareByName(otherRacer)
                : comparison;
    }


    /**
     * Compares national class, lower class is "less than", with fallback to name value
     *
     * @param otherRacer to compare
     * @return -1, 0 or 1
     */
    public int compareByUSSAClass(Racer otherRacer) {
        // Both racers need a national class set; setNationalClass() supplies the default when none
        // is given.
        return this.compareByNameIfTied(this.nationalClass.compareStartOrder(otherRacer.nationalClass), otherRacer);
    }



    /**
     * Computes racer's age in the context of the given season
     *
     * @param season SeasonIdentifier
     * @return int age
     */
    public int computeAge(SeasonIdentifier season) {
        return computeRacerAge(this.getBirthYear(), season);
    }

    @Deprecated
    public int computeAge(int seasonStartYear) {
        return computeRacerAge(this.getBirthYear(), seasonStartYear);
    }


    /**
     * Provides the default national class for this racer based on their gender and age class class
     *
     * @return NationalClass
     * @see RaceClass.getUnknownClass()
     */
    protected RaceClass<?> defaultNationalClass() {
        return RaceClass.getUnknownClass(this.getNationalClassClass(), this.getGender());
    }

    /*------------------------------------------------------------------
     * Instance Methods - attribute access
     *------------------------------------------------------------------*/

    /**
     * Returns the racer affiliation
     *
     * @return RaceOrganizationID
     */
    public RaceOrganization getAffiliation() {
        return affiliation;
    }


    /**
     * Returns the racer's age class.  Prior to initCompetitionClassValues(), the
     * age class is null.
     *
     * @return RaceClass
     */
    public RaceClass<?> getAgeClass() {
        return ageClass;
    }


    /**
     * Returns the class of race class used for the racer's age class.  The age
     * class must be set.
     *
     * @return Class<? extends RaceClass<?>>
     */
    protected Class<? extends RaceClass<?>> getAgeClassClass() {
        // The age class must be non-null. The cast through Object is only to get a generically
        // typed Class.
        return (Class<? extends RaceClass<?>>) ((Object) this.ageClass).getClass();
    }


    /**
     * Returns the program-specific racer bib number
     *
     * @return String
     */
    public String getBib() {
        // An unknown bib yields null, never "-1".
        return (this.bibNumber != UNKNOWN_BIB_NUMBER)
            ? Integer.valueOf(this.bibNumber).toString()
            : null;
    }


    /**
     * Returns the bib number
     *
     * @return int, > 0 or UNKNOWN_BIB_NUMBER
     */
    public int getBibNumber() {
        return this.bibNumber;
    }

    public int getBirthYear() {
        return this.yearBorn;
    }


    public String getFirstName() {
        return firstName;
    }


    public Gender getGender() {
        return gender;
    }


    public String getLastName() {
        return lastName;
    }


    /**
     * Returns last-name-first name format: "Last, First"
     *
     * @return String
     */
    public String getName() {
        return this.getNameLastFirst();
    }


    /**
     * Returns last-name-first name format: "Last, First"
     *
     * @return String
     */
    public String getNameLastFirst() {
        return this.lastName + ", " + this.firstName;
    }


    /**
     * Returns the first-name-last format: "First Last"
     *
     * @return String
     */
    public String getNameFirstLast() {
        return this.firstName + " " + this.lastName;
    }


    public RaceClass<?> getNationalClass() {
        return nationalClass;
    }


    /**
     * Returns the class of race class used for the racer's national class.
     * When no national class is set, the national class class registered for
     * the racer's age class class is used.
     *
     * @return Class<? extends RaceClass<?>>
     */
    protected Class<? extends RaceClass<?>> getNationalClassClass() {
        // Without a national class, the registry is asked using the age class's class, so the age
        // class must be set then.
        Class<? extends RaceClass<?>> nationalClassClass =
            (this.nationalClass != null)
                ? (Class<? extends RaceClass<?>>) ((Object) this.nationalClass).getClass()
                : RaceClassRegistry.current().getNationalClassClass(this.getAgeClassClass());

        return nationalClassClass;
    }


    protected Class<? extends RaceClass<?>> getNationalClassClass(Class<? extends RaceClass<?>> ageClassClass) {
        Class<? extends RaceClass<?>> nationalClassClass =
            (this.nationalClass != null)
                ? (Class<? extends RaceClass<?>>) ((Object) this.nationalClass).getClass()
                : RaceClassRegistry.current().getNationalClassClass(ageClassClass);

        return nationalClassClass;
    }


    public USSALicense getUSSALicense() {
        return ussaLicense;
    }


    /**
     * Initializes the age class(es) for the racer for the specified and validated
     * age class and derived national class.  The gender is taken from the age
     * class (or national class) when not given.
     *
     * @param ageClass - must be a valid age group class
     * @param nationalClass - may be null, then derived from the age class when possible
     * @param yearBorn - birth year or UNKNOWN_BIRTH_YEAR if not specified
     * @throws IllegalArgumentException if the age class is null or not valid
     */
    public void initCompetitionClassValues(Gender gender, RaceClass<?> ageClass, RaceClass<?> nationalClass, int yearBorn) {
        this.initCompetitionClassValues(gender, ageClass, nationalClass, yearBorn, true);
    }

    /**
     * Same as initCompetitionClassValues(), but with a lenient age class validation test
     */
    public void initCompetitionClassValuesLenient(Gender gender, RaceClass<?> ageClass, RaceClass<?> nationalClass, int yearBorn) {
        this.initCompetitionClassValues(gender, ageClass, nationalClass, yearBorn, false);
    }


    protected void initCompetitionClassValues(Gender gender, RaceClass<?> ageClass, RaceClass<?> nationalClass, int yearBorn, boolean performStrongValidation) {
        // The gender is derived before the null check on the age class. The age class takes
        // precedence over the national class.
        if (gender == null) {
            if (ageClass != null)
                gender = ageClass.getGender();
            else if (nationalClass != null)
                gender = nationalClass.getGender();
        }

        if (ageClass == null)
            throw new IllegalArgumentException("Racer age class may not be null");
        if (performStrongValidation)
            this.validateAgeClassStrong(ageClass);
        else
            this.validateAgeClassLenient(ageClass);

        if (nationalClass == null) {  // Derive the national class value from the age class
            // A national age class is reused as is. Otherwise the national class is resolved by
            // name only when the registry returns the same age range object (compared by
            // reference) for both class systems. Failing both, it stays null and
            // setNationalClass() substitutes the default.
            Class<? extends RaceClass<?>> ageClassClass = (Class<? extends RaceClass<?>>) ((Object) ageClass).getClass(),
                                          nationalClassClass = this.getNationalClassClass(ageClassClass);
            if (ageClass.getRaceClassType().isNationalClass())
                nationalClass = ageClass;
            else if (RaceClassRegistry.current().getAgeRange(ageClassClass) == RaceClassRegistry.current().getAgeRange(nationalClassClass))
                nationalClass = RaceClass.resolveName(ageClass.name, nationalClassClass);
        }

        // Gender and age class must be set before setNationalClass(), because its default fallback
        // reads both.
        this.setGender(gender);
        this.setBirthYear(yearBorn);
        this.setAgeClassAttribute(ageClass);
        this.setNationalClass(nationalClass);
    }


    /**
     * Initializes the racer's USSA license values.
     *
     * @param affiliation RaceOrganizationID
     */
    public void initLicenseValues(RaceOrganization affiliation, String ussaNumber) {
        // A null license number is handled as an empty one.
        if (ussaNumber == null)
            ussaNumber = "";

        RaceOrganization licenseAffiliation = USSALicense.getAffiliation(ussaNumber);
        // An explicitly given affiliation wins; the license's affiliation is used only when none
        // is given. A null affiliation ends up stored as RaceOrganization.UNKNOWN.
        if ( (affiliation == null)  &&  (licenseAffiliation != null) )
            affiliation = licenseAffiliation;

        this.setAffiliation(affiliation);
        this.setUSSALicense(USSALicense.fromString(ussaNumber));
    }


    /**
     * Initializes the national class for this racer using the specified
     * season and either the birth year or, for division age classes, the
     * age class's age range.
     *
     * @param season SeasonIdentifier
     */
    public void initNationalClass(SeasonIdentifier season) {
        // This is read before the national class is replaced, so the racer's current class system
        // is kept.
        Class<? extends RaceClass<?>> ncClass = this.getNationalClassClass();
        RaceClassHelper raceClassHelper = new RaceClassHelper(season);

        if (this.isBirthYearKnown()) {  // Construct NC using actual birth year and gender
            this.setNationalClass(raceClassHelper.raceClassForAge(this.getGender(), this.computeAge(season), ncClass));
        }
        else {  // Check if we have enough info to reconstruct as NC as DivisionClass age class: gender, age min, band (generated or NONE)
            // Without a birth year, only a known division age class can be used. Its start age
            // picks a candidate, which is accepted only if its age range equals the age class's
            // range.
            if (this.getAgeClass().isDivisionClass()  &&  !this.getAgeClass().isUnknown()) {
                RaceClass<?> ncCandidate = raceClassHelper.raceClassForAge(this.getGender(), this.getAgeClass().startAge, ncClass);
                if (ncCandidate != null  &&  ncCandidate.equalAgeRange(this.getAgeClass()))
                    this.setNationalClass(ncCandidate);
                else  // Age range mismatch, cannot resolved from age class, so national class remains unknown
                    this.setNationalClass(null);
            }
            else  // Age class is non-divisional, we can't figure out the racer's nation lclass based on this
                this.setNationalClass(null);
        }

    }


    /**
     * Returns true if the racer has an assigned bib number
     *
     * @return boolean
     */
    public boolean hasBibNumber() {
        return (this.getBibNumber() != Racer.UNKNOWN_BIB_NUMBER);
    }


    /**
     * Returns true when the race class has a valid age class associated with it.
     *
     * @return boolean
     */
    public boolean hasValidAgeClass() {
        // The age class must be set, or this throws.
        return this.getAgeClass().isAgeGroupClass();
    }


    /**
     * Returns true if the racer has an known birth year.
     *
     * @return boolean
     */
    public boolean isBirthYearKnown() {
        return (this.yearBorn != UNKNOWN_BIRTH_YEAR);
    }


    /**
     * Returns true if the race class is the racer's age class for the race.
     *
     * @param raceClass for comparison
     * @return boolean TRUE if the racer's age class is the same as the specified race class value
     */
    public boolean isInAgeClass(RaceClass<?> raceClass) {
        // Compares by reference, not by equals().
        if (raceClass == this.getAgeClass())
            return true;

        return false;
    }


    /*------------------------------------------------------------------
     * Instance Methods - attribute modifications
     *------------------------------------------------------------------*/


    /**
     * Sets the affiliation ID
     *
     * @param affiliation RaceOrganizationID
     */
    public void setAffiliation(RaceOrganization affiliation) {
        this.affiliation = (affiliation != null)
            ? affiliation
            : RaceOrganization.UNKNOWN;
    }


    /**
     * Sets the age class after a strong validation test
     *
     * @param ageClass RaceClass
     * @see validateAgeClassStrong()
     */
    public void setAgeClass(RaceClass<?> ageClass) {
        this.validateAgeClassStrong(ageClass);
        this.setAgeClassAttribute(ageClass);
    }


    protected void setAgeClassAttribute(RaceClass<?> ageClass) {
        this.ageClass = ageClass;
    }


    /**
     * Same as setAgeClass(), but with a lenient validation test
     *
     * @param ageClass RaceClass
     */
    public void setAgeClassLenient(RaceClass<?> ageClass) {
        this.validateAgeClassLenient(ageClass);
        this.setAgeClassAttribute(ageClass);
    }


    /**
     * Sets the program-specific bib number
     *
     * @param bibNumber int, stored as UNKNOWN_BIB_NUMBER unless > 0
     */
    public void setBibNumber(int bibNumber) {
        // Zero and negative bibs are stored as UNKNOWN_BIB_NUMBER.
        this.bibNumber = (bibNumber > 0)
            ? bibNumber
            : UNKNOWN_BIB_NUMBER;
    }


    /**
     * Sets the birth year, or pass -1 to indicate that the birth year is
     * not known.
     *
     * @param yearBorn birth year or -1 if unknown (stored as -1)
     */
    public void setBirthYear(int yearBorn) {
        // Zero and all negative values are stored as UNKNOWN_BIRTH_YEAR.
        this.yearBorn = (yearBorn <= 0)
            ? UNKNOWN_BIRTH_YEAR
            : yearBorn;
    }


    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }


    public void setGender(Gender gender) {
        this.gender = gender;
    }


    public void setLastName(String lastName) {
        this.lastName = lastName;
    }


    /**
     * Sets the national class, falling back to the default national class when
     * the given class is null or not an age group class
     *
     * @param nationalClass NationalClass
     */
    public void setNationalClass(RaceClass<?> nationalClass) {
        // A null or non-age-group class is replaced by defaultNationalClass(), which needs the
        // gender and a class system resolvable from the age class.
        this.nationalClass = (nationalClass != null  &&  nationalClass.isAgeGroupClass())
            ? nationalClass
            : this.defaultNationalClass();
    }


    public void setUSSALicense(USSALicense ussaLicense) {
        this.ussaLicense = ussaLicense;
    }


    public String toString() {
        return String.format("a %s (%s - %s, %s)", getClass().getSimpleName(), this.bibNumber, this.lastName, this.firstName);
    }

    /*------------------------------------------------------------------
     * Protected Methods - helper methods for inheriting classes
     *------------------------------------------------------------------*/


    protected void validateAgeClassLenient(RaceClass<?> ageClass) {
        if (ageClass == null)
            throw new IllegalArgumentException("Racer age class not specified: " + ageClass);
    }

    protected void validateAgeClassStrong(RaceClass<?> ageClass) {
        // Strong validation also requires an age group class; the lenient check only rejects null.
        if ((ageClass != null  &&  ageClass.isAgeGroupClass()))
            return;

        throw new IllegalArgumentException("Racer age class not specified: " + ageClass);
    }

}
