package org.ixvarel.aces.racedata.models;

import com.valrono.javax.util.MapX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A RacerList is a list of Racers, all primarily having a specific affiliation and season.  RacerList
 * instances may have racers from other affiliations added to them.
 *
 */
public class RacerList {

    /*------------------------------------------------------------------
     * Static members - for sorting, instantiation
     *------------------------------------------------------------------*/

    // Static instances of comparator objects for sorting Racer objects by
    // bib number, age class or name

    public static Comparator<Racer> BY_BIB_SORTER = new Comparator<Racer>() {
        public int compare(Racer racer1, Racer racer2) {
            return racer1.compareByBib(racer2);
        }
    };

    public static Comparator<Racer> BY_AGE_CLASS_SORTER = new Comparator<Racer>() {
        public int compare(Racer racer1, Racer racer2) {
            return racer1.compareByAgeClass(racer2);
        }
    };

    public static Comparator<Racer> BY_NAME_SORTER = new Comparator<Racer>() {
        public int compare(Racer racer1, Racer racer2) {
            return racer1.compareByName(racer2);
        }
    };


    /**
     * Makes an empty copy of the given racer list, with the same season identifier,
     * race organization, and age class class.
     *
     * @param aRacerList to replicate
     * @return RacerList equivalent to the given list but with no racer entries.
     */
    public static RacerList emptyCopy(RacerList aRacerList) {
        // The copy constructor shares the source's list, and clear() swaps in a new list rather
        // than emptying it, so the source keeps its racers.
        RacerList emptyCopy = new RacerList(aRacerList);
        emptyCopy.clear();
        return emptyCopy;
    }


    /*------------------------------------------------------------------
     * Instance fields
     *------------------------------------------------------------------*/

    private final SeasonIdentifier season;
    private RaceOrganization affiliation;
    private Class<? extends RaceClass<?>> ageClassClass;
    private List<Racer> racersList;
    private Map<Object, Racer> bibLookupTable;  // Quickly validated if bib numbers are unique and loaded once needed

    private final RaceClassHelper raceClassHelper;


    /*------------------------------------------------------------------
     * Constructors
     *------------------------------------------------------------------*/

    /**
     * Constructor
     *
     * @param season - SeasonIdentifier
     * @param affiliation - RaceOrganizationID
     * @param ageClassClass - Class<? extends RaceClass<?>>
     */
    public RacerList(SeasonIdentifier season, RaceOrganization affiliation, Class<? extends RaceClass<?>> ageClassClass) {
        this(season, affiliation, ageClassClass, new ArrayList<Racer>());
    }


    /**
     * Constructor that accepts pre-populated list of Racers
     *
     * @param season - SeasonIdentifier
     * @param affiliation - RaceOrganizationID
     * @param ageClassClass - Class<? extends RaceClass<?>>
     * @param racersList List<Racer>
     */
    public RacerList(SeasonIdentifier season, RaceOrganization affiliation, Class<? extends RaceClass<?>> ageClassClass, List<Racer> racersList) {
        this.season = season;
        this.affiliation = affiliation;
        this.ageClassClass = ageClassClass;
        this.racersList = racersList;

        this.raceClassHelper = new RaceClassHelper(season);
    }


    /**
     * Protected "copy constructor" - initializes the racer list with the same season,
     * RaceOrganization, Class<? extends RaceClass<?>> values and racers list as the given list.
     *
     * @param aRacerList - RacerList
     */
    protected RacerList(RacerList aRacerList) {
        // The racers list is passed by reference, not copied, so both instances see the same list.
        this(aRacerList.getSeason(), aRacerList.getAffiliation(), aRacerList.getAgeClassClass(), aRacerList.racersList);
    }


    /*------------------------------------------------------------------
     * Instance Methods - add/remove Racer, resolve to lists
     *------------------------------------------------------------------*/

    /**
     * Add a new Racer to the list
     *
     * @param aRacer Racer
     */
    public void add(Racer aRacer) {
        this.racersList.add(aRacer);
        // The table is only maintained once getRacer() has built it. A duplicate bib here
        // overwrites the earlier entry without the check done in constructBibLookupTable().
        if (this.bibLookupTable != null) {  // Add the racer into the lookup table when we have one set up
            Object bibNumberKey = this.asBibNumberKey(aRacer.getBibNumber());
            if (bibNumberKey != null)
                this.bibLookupTable.put(bibNumberKey, aRacer);
        }
    }


    /**
     * Normalizes a given bib number to an object that can be used as a key in to the bib lookup table
     * maintained for this RacerList
     *
     * @param bibNumber int
     * @return Object instance, null if bib number is invalid
     */
    protected Object asBibNumberKey(int bibNumber) {
        // Keys are decimal strings of positive bibs only. Every table access must go through this
        // method so keys match.
        return (this.isValidBibNumber(bibNumber)) ? ("" + bibNumber) : null;
    }


    /**
     * Removes all entries, used when making a clean copy
     */
    protected void clear() {
        this.racersList = new ArrayList<Racer>();
    }


    /**
     * Constructs bib lookup table
     *
     * @return Map (bib key object => Racer) containing all bib numbers used by the
     *      racers in this list
     */
    protected Map<Object, Racer> constructBibLookupTable() {
        // Racers with an unknown bib are skipped, so any number of them may share it.
        Map<Object, Racer> lookupTable = new HashMap<Object, Racer>(this.size());
        for (Racer aRacer : this.racersList) {
            Object bibNumberKey = this.asBibNumberKey(aRacer.getBibNumber());
            if (bibNumberKey != null) {
                // A duplicate throws and names both racers, so no table is stored and the next
                // lookup rebuilds and checks again.
                if (lookupTable.containsKey(bibNumberKey)) {
                    Racer otherRacer = lookupTable.get(bibNumberKey);
                    throw new IllegalArgumentException(String.format("Dup bib number %s for racer %s (already assigned to %s)", bibNumberKey, aRacer.getNameFirstLast(), otherRacer.getNameFirstLast()));
                }
                lookupTable.put(bibNumberKey, aRacer);
            }
        }

        return lookupTable;
    }


    /**
     * Alternative method to resolve an entry by bib number.  Same as {@link getRacer(int)}.
     *
     * @param bibNumber - int
     * @return Racer (or null if found none)
     */
    public Racer findBib(int bibNumber) {
        return this.getRacer(bibNumber);
    }


    /**
     * Find racer with given last name.
     *
     * @param lastName - String to search for
     * @param exactMatch - TRUE to use exact match, FALSE to use start-of-string
     * @return Racer (or null if found none)
     */
    public Racer findLastName(String lastName, boolean exactMatch) {
        // Null, empty or blank names return null. The trimmed name is what gets matched.
        if (lastName == null  ||  (lastName = lastName.trim()).length() == 0)
            return null;

        return (exactMatch)
            ? this.findLastNameExact(lastName)
            : this.findLastNameInexact(lastName);
    }

    protected Racer findLastNameExact(String lastName) {
        for (Racer aRacer : this.racersList) {
            if (lastName.equals(aRacer.getLastName()))
                return aRacer;
        }

        return null;
    }


    protected Racer findLastNameInexact(String lastName) {
        // The prefix match ignores case and returns the first hit in list order. The exact match
        // is case-sensitive.
        String lastNamePrefix = lastName.toLowerCase();
        for (Racer aRacer : this.racersList) {
            String racerLastName = aRacer.getLastName();
            if (racerLastName == null)
                continue;
            if (racerLastName.toLowerCase().startsWith(lastNamePrefix))
                return aRacer;
        }

        return null;
    }


    /**
     * Finds racer with specified USSA number.
     *
     * @param ussaNumber String
     * @return Racer (or null if none found)
     */
    public Racer findUSSANumber(String ussaNumber) {
        // Invalid numbers return null before upper-casing. Upper-casing both sides makes the match
        // ignore case.
        if (!USSALicense.isValid(ussaNumber))
            return null;

        ussaNumber = ussaNumber.toUpperCase();
        for (Racer aRacer : this.racersList) {
            // Every racer in the list must have a license set, because it is dereferenced without
            // a null check.
            String racerUSSANumber = aRacer.getUSSALicense().toString();
            if (racerUSSANumber == null)
                continue;
            if (racerUSSANumber.toUpperCase().equals(ussaNumber))
                return aRacer;
        }

        return null;
    }


    /*------------------------------------------------------------------
     * Instance Methods - attribute read access
     *------------------------------------------------------------------*/

    /**
     * Returns racer list affiliation
     *
     * @return RaceOrganizationID
     */
    public RaceOrganization getAffiliation() {
        return this.affiliation;
    }


    /**
     * Returns age class class
     *
     * @return Class<? extends RaceClass<?>>
     */
    public Class<? extends RaceClass<?>> getAgeClassClass() {
        return this.ageClassClass;
    }


    /**
     * Returns the season identifier
     *
     * @return SeasonIdentifier
     */
    public SeasonIdentifier getSeason() {
        return this.season;
    }

    public int getSeasonYear() {
        return season.getSeasonYear();
    }

    @Deprecated
    public int getSeasonEndYear() {
        return season.endYear;
    }

    @Deprecated
    public int getSeasonStartYear() {
        return season.startYear;
    }

    /**
     * Resolves a single entry by bib number.
     *
     * @param aBibNumber - int
     * @return Racer (null if bib number isn't valid or not found)
     */
    public Racer getRacer(int aBibNumber) {
        // Invalid bibs return null without building the table.
        Object bibNumberKey = this.asBibNumberKey(aBibNumber);
        if (bibNumberKey == null)
            return null;

        if (this.bibLookupTable == null)
            this.bibLookupTable = this.constructBibLookupTable();

        return this.bibLookupTable.get(bibNumberKey);
    }


    /**
     * Returns unmodifyable list of Racers.
     *
     * @return List<Racer>
     */
    public List<Racer> getRacers() {
        // The returned view is read-only but reflects later changes to the list.
        return Collections.unmodifiableList(this.racersList);
    }

    protected boolean isValidBibNumber(int bibNumber) {
        return (bibNumber > 0);
    }

    /**
     * Removes specified Racer.
     *
     * @param aRacer Racer
     */
    public void remove(Racer aRacer) {
        // The table entry is removed by the racer's current bib.
        this.racersList.remove(aRacer);
        if (this.bibLookupTable != null) {  // Remove from the lookup table
            Object bibNumberKey = this.asBibNumberKey(aRacer.getBibNumber());
            if (bibNumberKey != null)
                this.bibLookupTable.remove(bibNumberKey);
        }
    }


    /**
     * Sets the age class class associated with this racer list.
     *
     * @param ageClassClass Class<? extends RaceClass<?>>
     */
    public void setAgeClassClass(Class<? extends RaceClass<?>> ageClassClass) {
        // The class system may only change while the list is empty.
        if (this.size() > 0)
            throw new IllegalStateException("Cannot change age class system of non-empty racer list");

        this.ageClassClass = ageClassClass;
    }


    /**
     * Returns the number of Racers in the list.
     *
     * @return int
     */
    public int size() {
        return racersList.size();
    }


    /*------------------------------------------------------------------
     * Instance Methods - sorting
     *------------------------------------------------------------------*/

    /**
     * Sort list by age class
     */
    public void sortByAgeClass() {
        // Sorts in place. Lists shared with copies are reordered as well.
        Collections.sort(racersList, BY_AGE_CLASS_SORTER);
    }


    /**
     * Sort list into ascending order by bib.
     */
    public void sortByBib() {
        Collections.sort(racersList, BY_BIB_SORTER);
    }


    /**
     * Sort list into ascending order by name.
     */
    public void sortByName() {
        Collections.sort(racersList, BY_NAME_SORTER);
    }


    /*------------------------------------------------------------------
     * Instance Methods - validation, conversion
     *------------------------------------------------------------------*/

    /**
     * Returns short-hand string representation of this racer list for debugging
     *
     * @return String
     */
    public String toString() {
        return String.format("%s<%s, %s, %s racers>", getClass().getSimpleName(), this.affiliation.name, this.raceClassHelper.raceClassClassToLiteral(this.ageClassClass), this.racersList.size());
    }


    /**
     * Registers a racer's change in bib number into the lookup table, removing
     * their old bib number (if they had one) and associating their new bib number
     * (if they have one).
     *
     * @param aRacer to update
     */
    public void update(Racer aRacer) {
        int bibNumber = aRacer.getBibNumber();
        if (this.bibLookupTable != null) {
            // The old key is removed and the new one added only when they differ. When no table
            // exists yet, nothing is needed because the table is later built from the list.
            Object previousBibNumberKey = MapX.getKey(aRacer, this.bibLookupTable),
                   bibNumberKey = this.asBibNumberKey(bibNumber);

            if (previousBibNumberKey != null  &&  !previousBibNumberKey.equals(bibNumberKey))
                this.bibLookupTable.remove(previousBibNumberKey);
            if (bibNumberKey != null  &&  !bibNumberKey.equals(previousBibNumberKey))
                this.bibLookupTable.put(bibNumberKey, aRacer);
        }
    }


    /**
     * Validates there are no duplicate bib numbers
     */
    public void validateEntries() {
        // Resolving a bib with an out of range value forces creation of bib-to-entry lookup
        // table, which includes checking for dup entries
        this.findBib(Integer.MAX_VALUE);
    }

}
