/*
 * Enumerates the seven kinds of race class scheme, each tied to a class id prefix, an organizing
 * body and a description. The three classification methods look only at the organizer, so
 * us_masters is the only national type and fis_masters the only international one. The two
 * fixed-size lists split all seven values with no overlap: four standard types and three
 * experimental ones.
 */
package org.ixvarel.aces.racedata.models;

import java.util.Arrays;
import java.util.List;

public enum RaceClassType implements RaceDataConstant {
    //
    //  Defines the valid race class types
    //
    us_masters("NationalClass", RaceOrganization.USSA, "US Masters 5-yr age classes"),
    farwest_masters("FarWestClass", RaceOrganization.FAR_WEST, "Far West Masters with Open class"),
    intermountain_masters("IntermountainClass", RaceOrganization.INTERMOUNTAIN, "Intermountain Masters with Superseed class"),

    rocky_masters("RockyMountainClass", RaceOrganization.ROCKY, "Rocky Masters with Elite class"),
    central_masters("CentralClass", RaceOrganization.CENTRAL, "Central Masters with Elite class"),
    northern_masters("NorthernClass", RaceOrganization.NORTHERN, "Northern Masters 10-yr classes"),

    fis_masters("FISMastersClass", RaceOrganization.FIS, "FIS Masters age classes");

    /**
     * Arrays.asList gives fixed-size lists, so adding or removing types throws
     * UnsupportedOperationException.
     */
    public static final List<RaceClassType> STANDARD_RACE_CLASS_TYPES = Arrays.asList(
        us_masters, farwest_masters, intermountain_masters, fis_masters
    );
    public static final List<RaceClassType> EXPERIMENTAL_RACE_CLASS_TYPES = Arrays.asList(
        rocky_masters, central_masters, northern_masters
    );

    public final String raceClassId;
    public final RaceOrganization organizer;
    public final String description;

    RaceClassType(String raceClassId, RaceOrganization organizer, String description) {
        //
        //  Constructor
        //
        this.raceClassId = raceClassId;
        this.organizer = organizer;
        this.description = description;
    }

    /**
     * Delegates to the organizer, so the result depends on RaceOrganization.isUSSADivision rather
     * than on anything in this enum.
     */
    public boolean isDivisionClass() {
        //
        //  Returns true if this is a division RaceClassType
        //
        return(organizer.isUSSADivision());
    }

    public boolean isNationalClass() {
        //
        //  Returns true if this is a nattional RaceClassType
        //
        return(organizer == RaceOrganization.USSA);
    }

    public boolean isInternationalClass() {
        //
        //  Returns true if this is an international RaceClassType
        //
        return(organizer == RaceOrganization.FIS);
    }

}    // end of enum
