package org.ixvarel.aces.racedata.models;

public enum RaceClassGroupType implements RaceDataConstant {
    //
    //  Defines the valid race class **groups** for each season.  Note that not all race result classes
    //  map to a single race class within these groups!
    //
    us_masters("NationalClassGroup"),
    us_masters_yow("NationalClassGroupYOW"),
    /**
     * This type has no group id, so code that reads groupId must allow null.
     */
    us_masters_custom(null),

    fis_masters("InternationalClassGroup"),
    ;

    public final String groupId;

    RaceClassGroupType(String groupId) {
        //
        //  Constructor
        //
        this.groupId = groupId;
    }

}    // end of enum
