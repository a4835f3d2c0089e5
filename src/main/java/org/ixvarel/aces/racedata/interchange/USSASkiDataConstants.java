/*
 * Holds the fixed vocabulary for reading a sectioned, semicolon-separated results file: bracketed
 * section markers, per-section line tags, field positions within a line, and literal token values
 * to compare against. A line split on TOKEN_SEPARATOR has its tag at token 0 (INDEX_TAG), and each
 * INDEX_ constant counts from 1 after it, so the field an index names depends on the section and
 * tag of the line. Several markers and token arrays are built from, or copy, other constants, so
 * related values must be changed together. The class only declares constants and cannot be
 * instantiated.
 */
package org.ixvarel.aces.racedata.interchange;

/**
 * Constants for the USSA representation of the generic FIS Ski Data Format.
 */
public class USSASkiDataConstants
{
    /**
     * Each marker has a char form and a String form with the same value, so callers can test
     * either a single character or a prefix; changing one without its partner would make the two
     * tests disagree.
     */
    public static final char    SECTION_MARKER_START_CHAR       = '[';
    public static final String  SECTION_MARKER_START            = "[";
    public static final char    SECTION_MARKER_END_CHAR         = ']';
    public static final String  SECTION_MARKER_END              = "]";
    public static final char    COMMENT_CHAR                    = '#';
    public static final String  COMMENT_LINE_PREFIX             = "#";
    /**
     * Token 0 of every split line is its tag, which is why all the INDEX_ field positions below
     * start at 1.
     */
    public static final int     INDEX_TAG                       = 0;
    public static final String  TOKEN_SEPARATOR                 = ";";
    public static final int     MAX_NAME_LENGTH                 = 20;
    
    /**
     * Section numbers 1 to 7 are consecutive, then jump to 50, 51 and 99; each is turned into its
     * bracketed marker string further down.
     */
    public static final int     SECTION_NUMBER_HEADER                           = 1;
    public static final int     SECTION_NUMBER_RACE_INFO                        = 2;
    public static final int     SECTION_NUMBER_RUN_INFO                         = 3;
    public static final int     SECTION_NUMBER_JURY                             = 4;
    public static final int     SECTION_NUMBER_SETTERS_AND_FORERUNNERS          = 5;
    public static final int     SECTION_NUMBER_QUALIFIED_COMPETITORS            = 6;
    public static final int     SECTION_NUMBER_UNQUALIFIED_COMPETITORS          = 7;
    public static final int     SECTION_NUMBER_USSA_SPECIFIC_VALUES             = 50;
    public static final int     SECTION_NUMBER_USSA_OTHER_OFFICIALS             = 51;
    public static final int     SECTION_NUMBER_FOOTER                           = 99;
    
    /**
     * Built from the section number, so this evaluates to "[1]"; likewise the footer marker
     * becomes "[99]", and renumbering a section changes its marker with it.
     */
    public static final String  SECTION_MARKER_HEADER                           = "[" + SECTION_NUMBER_HEADER + "]";
    
    /**
     * The count of 2 matches the two header tags below, HEADER_TAG_FORMAT (1) and
     * HEADER_TAG_FILE_CONTENTS (2).
     */
    public static final int     NUM_ENTRIES_HEADER_SECTION                      = 2;
    public static final int     HEADER_TAG_FORMAT                               = 1;
    public static final String  SKIDATA_FORMAT                                  = "FIS SKI DATA FORMAT";
    public static final int     HEADER_TAG_FILE_CONTENTS                        = 2;
    public static final String  SPORT_SKI                                       = "SKI";
    public static final String  SECTOR_ALPINE                                   = "ALPINE";
    public static final String  SECTOR_MASTERS                                  = "MASTERS";
    public static final String  DOCUMENT_TYPE_RESULTS                           = "RESULTS";
    public static final String  CURRENT_ALPINE_RESULTS_VERSION                  = "1";
    /**
     * The leading "1" equals HEADER_TAG_FORMAT and the leading "2" in the two arrays below equals
     * HEADER_TAG_FILE_CONTENTS, but both are written as literals, so changing a tag number does
     * not update these expected lines.
     */
    public static final String[] FIS_SKI_DATA_FORMAT_SPECIFICATION_LINE_TOKENS  = { "1", SKIDATA_FORMAT };
    public static final String[] ALPINE_RESULTS_SPECIFICATION_LINE_TOKENS
                = { "2", SPORT_SKI, SECTOR_ALPINE, DOCUMENT_TYPE_RESULTS, CURRENT_ALPINE_RESULTS_VERSION };
    /**
     * Differs from the alpine line only in the sector token at position 2, so that token alone
     * tells the two file contents apart.
     */
    public static final String[] MASTERS_RESULTS_SPECIFICATION_LINE_TOKENS
                = { "2", SPORT_SKI, SECTOR_MASTERS, DOCUMENT_TYPE_RESULTS, CURRENT_ALPINE_RESULTS_VERSION };
    
    public static final String  SECTION_MARKER_RACE_INFO                        = "[" + SECTION_NUMBER_RACE_INFO + "]";
    
    /**
     * Eleven entries, one for each RACE_INFO_TAG_ value from 1 through 11.
     */
    public static final int     NUM_ENTRIES_RACE_INFO_SECTION                   = 11;
    public static final int     RACE_INFO_TAG_RACE_TYPE                         = 1;
    /**
     * Positions 1 to 3 here are fields of the line tagged RACE_INFO_TAG_RACE_TYPE; the same
     * positions are reused with other meanings on the race id and location lines below.
     */
    public static final int     INDEX_RACE_GENDER                               = 1;
    public static final String  GENDER_MALE                                     = "M";
    public static final String  GENDER_FEMALE                                   = "F";
    public static final String  GENDER_MIXED                                    = "A";
    public static final int     INDEX_RACE_DISCIPLINE                           = 2;
    public static final String  DISCIPLINE_DH                                   = "DH";
    public static final String  DISCIPLINE_SL                                   = "SL";
    public static final String  DISCIPLINE_GS                                   = "GS";
    public static final String  DISCIPLINE_SG                                   = "SG";
    public static final String  DISCIPLINE_COMBINED                             = "KB";
    public static final int     INDEX_RACE_LEVEL_CATEGORY                       = 3;
    /**
     * The race id line reuses positions 1 to 3, so INDEX_RACE_DATE and INDEX_RACE_DISCIPLINE are
     * both 2 and differ only in which tagged line they are applied to.
     */
    public static final int     RACE_INFO_TAG_RACE_ID                           = 2;
    public static final int     INDEX_RACE_FIX_CODEX                            = 1;
    public static final int     INDEX_RACE_DATE                                 = 2;
    public static final int     INDEX_RACE_USSA_CODE                            = 3;
    public static final int     RACE_INFO_TAG_LOCATION                          = 3;
    public static final int     INDEX_RACE_LOCATION                             = 1;
    public static final int     INDEX_RACE_LOCATION_COUNTRY                     = 2;
    public static final int     RACE_INFO_TAG_RACE_ORGANIZER                    = 4;
    public static final int     RACE_INFO_TAG_RACE_NAME                         = 5;
    public static final int     RACE_INFO_TAG_TIMING_SYSTEM_INFO                = 6;
    public static final int     RACE_INFO_TAG_TIMING_SOFTWARE_INFO              = 7;
    public static final int     RACE_INFO_TAG_PENALTY_INFO                      = 8;
    public static final int     RACE_INFO_TAG_F_FACTORS                         = 9;
    public static final int     RACE_INFO_TAG_POINTS_LISTS                      = 10;
    public static final int     RACE_INFO_TAG_WEATHER                           = 11;
    
    public static final String  SECTION_MARKER_RUN_INFO                         = "[" + SECTION_NUMBER_RUN_INFO + "]";
    
    public static final int     RUN_INFO_TAG_COMPETITOR_COUNTS                  = 1;
    public static final int     RUN_INFO_TAG_COURSE_INFO                        = 2;
    
    public static final String  SECTION_MARKER_JURY                             = "[" + SECTION_NUMBER_JURY + "]";
    
    /**
     * Official identifiers are strings compared as tokens, numbered "1" to "7" here and continued
     * from "8" to "11" for section 51.
     */
    public static final String  OFFICIAL_ID_TD                                  = "1";
    public static final String  OFFICIAL_ID_REFEREE                             = "2";
    public static final String  OFFICIAL_ID_ASST_REFEREE                        = "3";
    public static final String  OFFICIAL_ID_CHIEF_OF_RACE                       = "4";
    public static final String  OFFICIAL_ID_CHIEF_OF_COURSE                     = "5";
    public static final String  OFFICIAL_ID_START_REFEREE                       = "6";
    public static final String  OFFICIAL_ID_FINISH_REFEREE                      = "7";
    
    public static final String  SECTION_MARKER_SETTERS_AND_FORERUNNERS          = "[" + SECTION_NUMBER_SETTERS_AND_FORERUNNERS + "]";
    
    public static final String  SECTION_MARKER_QUALIFIED_COMPETITORS            = "[" + SECTION_NUMBER_QUALIFIED_COMPETITORS + "]";
    
    /**
     * Qualified competitor lines use tag 1, and their field positions run from 1 to 18 with no
     * gaps.
     */
    public static final int     QUALIFIED_COMPETITOR_TAG                        = 1;
    public static final int     INDEX_COMPETITOR_GENDER                         = 1;
    public static final int     INDEX_COMPETITOR_RESULT_STATUS                  = 2;
    /**
     * Alias of position 2, so qualified-specific and generic competitor code read the status from
     * the same field; INDEX_UNQUALIFIED_RESULT_STATUS is also 2.
     */
    public static final int     INDEX_QUALIFIED_RESULT_STATUS                   = INDEX_COMPETITOR_RESULT_STATUS;
    public static final String  COMPETITOR_STATUS_QUALIFIED                     = "QLF";
    public static final int     INDEX_QUALIFIED_POSITION                        = 3;
    public static final int     INDEX_COMPETITOR_BIB_NUMBER                     = 4;
    public static final int     INDEX_COMPETITOR_START_NUMBER                   = 5;
    public static final int     INDEX_COMPETITOR_FIS_NUMBER                     = 6;
    /**
     * Compared as a string token, so a value that is numerically equal but written differently
     * would not match.
     */
    public static final String  NULL_FIS_NUMBER                                 = "999999";
    public static final int     INDEX_COMPETITOR_LAST_NAME                      = 7;
    public static final int     INDEX_COMPETITOR_FIRST_NAME                     = 8;
    public static final int     INDEX_COMPETITOR_YEAR_BORN                      = 9;
    public static final int     INDEX_COMPETITOR_NATIONALITY                    = 10;
    public static final int     INDEX_COMPETITOR_FIS_POINTS                     = 11;
    public static final int     INDEX_COMPETITOR_TIME                           = 12;
    public static final int     INDEX_COMPETITOR_RACE_POINTS                    = 13;
    /**
     * The two run times follow the overall time at 12 and race points at 13.
     */
    public static final int     INDEX_COMPETITOR_TIME_RUN1                      = 14;
    public static final int     INDEX_COMPETITOR_TIME_RUN2                      = 15;
    public static final int     INDEX_COMPETITOR_USSA_NUMBER                    = 16;
    public static final int     INDEX_COMPETITOR_USSA_POINTS                    = 17;
    public static final int     INDEX_COMPETITOR_CLUB                           = 18;
    
    public static final String  SECTION_MARKER_UNQUALIFIED_COMPETITORS          = "[" + SECTION_NUMBER_UNQUALIFIED_COMPETITORS + "]";
    
    public static final int     UNQUALIFIED_COMPETITOR_TAG                      = 1;
    /**
     * Position 2 holds the status as in qualified lines, but position 3 here is a gate number,
     * whereas in qualified lines it is INDEX_QUALIFIED_POSITION.
     */
    public static final int     INDEX_UNQUALIFIED_RESULT_STATUS                 = 2;
    /**
     * Three distinct status tokens matched as exact strings, so "DNS" does not match "DNS1" or
     * "DNS2".
     */
    public static final String  COMPETITOR_STATUS_DID_NOT_COMPETE               = "DNS";
    public static final String  COMPETITOR_STATUS_DID_NOT_START_RUN1            = "DNS1";
    public static final String  COMPETITOR_STATUS_DID_NOT_START_RUN2            = "DNS2";
    public static final int     INDEX_UNQUALIFIED_GATE_NUMBER                   = 3;
    
    public static final String  SECTION_MARKER_USSA_SPECIFIC_VALUES             = "[" + SECTION_NUMBER_USSA_SPECIFIC_VALUES + "]";
    public static final String  SECTION_MARKER_USSA_OTHER_OFFICIALS             = "[" + SECTION_NUMBER_USSA_OTHER_OFFICIALS + "]";
    
    /**
     * Continues the official id numbering from the jury list above, starting at "8".
     */
    public static final String  OFFICIAL_ID_DATA_MANAGER                        = "8";
    public static final String  OFFICIAL_ID_RACE_ADMINISTRATOR                  = "9";
    public static final String  OFFICIAL_ID_CHIEF_OF_TIMING                     = "10";
    public static final String  OFFICIAL_ID_COURSE_OFFICIAL                     = "11";
    
    public static final String  SECTION_MARKER_FOOTER                           = "[" + SECTION_NUMBER_FOOTER + "]";
    
    /**
     * The count of 2 matches footer tags 1 and 2 below.
     */
    public static final int     NUM_ENTRIES_FOOTER_SECTION                      = 2;
    public static final int     FOOTER_TAG_LINE_COUNT                           = 1;
    public static final int     FOOTER_TAG_EOF_MARKER                           = 2;
    public static final String  EOF_MARKER                                      = "!EOF!";
    /**
     * The leading "2" equals FOOTER_TAG_EOF_MARKER but is written as a literal, so the two must be
     * changed together.
     */
    public static final String[] EOF_MARKER_LINE_TOKENS                         = { "2", EOF_MARKER };
    
    
    /**
     * Private, so the class only holds static constants and cannot be instantiated.
     */
    private USSASkiDataConstants()
    {
    }
}
