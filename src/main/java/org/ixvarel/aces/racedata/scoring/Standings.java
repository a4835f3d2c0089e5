/*
 * Abstract base for a set of standings, pairing a standings type with an organization type that
 * decides how competitors are split into categories. Category queries, descriptions and reference
 * names all delegate to the organization type. Subclasses supply the computation, per-category
 * results, statistics and the root reference name. The static resolver turns a class-based or
 * group-based organization type into the one specific to a given race class.
 */
package org.ixvarel.aces.racedata.scoring;

import java.util.List;

import org.ixvarel.aces.racedata.models.AllRacersCategory;
import org.ixvarel.aces.racedata.models.FISMastersGroup;
import org.ixvarel.aces.racedata.models.NationalClassGroup;
import org.ixvarel.aces.racedata.models.NationalClassGroupYOW;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.StandardOrganizationType;
import org.ixvarel.aces.racedata.models.StandingsCategory;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;
import org.ixvarel.aces.racedata.models.StandingsSummaryData;
import org.ixvarel.aces.racedata.models.StandingsType;

public abstract class Standings
{

    // -- STATIC - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    public static StandingsOrganizationType getActualOrganizationType(StandingsOrganizationType organizationType, Class<? extends RaceClass<?>> raceClassClass)
    {
        // Class-based and group-based organization types resolve to the type specific
        // to the given race class
        Class<? extends StandingsCategory> categoryClass = organizationType.categoryClass();

        // A category class equal to RaceClass itself marks a by-class organization, so the race
        // class passed in picks the concrete type.
        if (categoryClass.equals(RaceClass.class))
        {
            return StandardOrganizationType.forCategoryClass(raceClassClass);
        }
        
        // For each of the group category classes the organization type must be a
        // StandardOrganizationType, because it is cast before delegating; any other implementation
        // here raises a ClassCastException. All three group branches make the same call.
        if (categoryClass.equals(NationalClassGroup.class))
        {
            return ((StandardOrganizationType)organizationType).getActualOrganizationType(raceClassClass);
        }

        if (categoryClass.equals(NationalClassGroupYOW.class))
        {
            return ((StandardOrganizationType)organizationType).getActualOrganizationType(raceClassClass);
        }


        if (categoryClass.equals(FISMastersGroup.class))
        {
            return ((StandardOrganizationType)organizationType).getActualOrganizationType(raceClassClass);
        }
        
        // Any other category class, such as the overall-finish category, is taken as already
        // specific and returned unchanged.
        return organizationType;
    }
    
    // -- MEMBERS - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    private StandingsType standingsType;
    /**
     * Both fields are set only by the constructor and are not reassigned anywhere in this class.
     */
    private StandingsOrganizationType organizationType;
    
    
    // -- CONSTRUCTION - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    protected Standings(StandingsType standingsType, StandingsOrganizationType organizationType)
    {
        this.standingsType = standingsType;
        this.organizationType = organizationType;
    }

    public Class<? extends StandingsCategory> categoryClass()
    {
        return organizationType.categoryClass();
    }

    public List<? extends StandingsCategory> categories()
    {
        return organizationType.categories();
    }
    
    
    // -- ABSTRACT - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    public abstract void computeStandings();
    public abstract void computeStandings(ScoringPolicy scoringPolicy);
    public abstract CategoryResultsList<?> getCategoryResults(StandingsCategory standingsGroup);
    
    public abstract StandingsSummaryData[] getCompetitorStatistics();
    public abstract StandingsSummaryData[] getQualifierStatistics();
    
    
    // -- ACCESS-SIMPLE - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    public StandingsOrganizationType getOrganizationType()
    {
        return organizationType;
    }

    public StandingsType getType()
    {
        return standingsType;
    }
    
    // -- QUERY - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    public boolean isOrganizedByClass()
    {
        // True only when the category class is one of the registered race class types; any
        // category class outside that list yields false.
        return RaceClass.getAllRaceClasses().contains(categoryClass());
    }

    public boolean isOrganizedByOverallFinish()
    {
        // Exact class match only, so a subclass of AllRacersCategory would not count as overall
        // finish.
        return categoryClass().equals(AllRacersCategory.class);
    }
    
    public String organizationDescription()
    {
        return organizationType.description();
    }
    public String organizationTypeName()
    {
        return organizationType.name();
    }
    
    /**
     * The organizationType name alone might not be enough to uniquely identify standings,
     * so subclasses may override; by default it is the organization type name.
     */
    public String referenceNameOrganizationQualifier()
    {
        return organizationTypeName();
    }
    
    public abstract String rootReferenceName();

    public String standardReferenceName()
    {
        // Joins the two names with a hyphen, e.g. root "Series" and type name "BY_CLASS" give
        // "Series-BY_CLASS". It uses the type name directly, so overriding the qualifier above
        // does not change this name.
        return rootReferenceName() + "-" + organizationTypeName();
    }

}
