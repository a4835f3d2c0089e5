/*
 * Holds the fixed strings of the Split Second alpine XML format: element names for the root, the
 * data sections, the header and the competitor entries, together with the code values found in
 * their text. It also holds the default installation and data directory paths, which main uses to
 * find test files. The class cannot be instantiated and is meant for static import.
 */
package org.ixvarel.aces.racedata.interchange;

import java.io.File;

/**
 * Constants used when reading, creating, and generating Split Second Timing timing data files
 * 
 */
public class SplitSecondConstants
{
	// ---------------------------------
	// Directory locations and file names
	// ---------------------------------
	public static final String SST_ALPINE_INSTALLATION_DIR_NAME = "C:/My Documents/SplitSecond/Alpine and Snowboard";
	/**
	 * The private constructor prevents instances; only the static members are meant to be used.
	 */
	private SplitSecondConstants(){}
	public static final File SST_ALPINE_INSTALLATION_DIR = new File(SST_ALPINE_INSTALLATION_DIR_NAME); 
	// ---------------------------------
	public static final String SST_ALPINE_DATA_DIR_NAME = SST_ALPINE_INSTALLATION_DIR_NAME;
	/**
	 * The data directory is the same File object as the installation directory.
	 */
	public static final File SST_ALPINE_DATA_DIR = SST_ALPINE_INSTALLATION_DIR; 
	public static final String SST_ALPINE_DEFAULTS_FILE_NAME = "USSA FIS Defaults.xml";
	/**
	 * validateFormat requires the document root to carry this name.
	 */
	public static final String ELEMENT_ALPINE_RACE = "SST_USSA_FIS_Race";
	/**
	 * The text of this element names the data section to read, which is expected to be "Men" or
	 * "Women".
	 */
	public static final String CURRENT_GENDER = "CurrentSex";
	public static final String RACE_DATA_MEN = "Men";
	public static final String RACE_DATA_WOMEN = "Women";
	public static final String RACE_DATA_NCOMPS = "NumberComps";
	// ---------------------------------
	public static final String SECTION_HEADER = "Header";
	public static final String HEADER_AREA_NAME = "SkiAreaName";
	public static final String HEADER_RACE_DATE = "RaceDate";
	public static final String HEADER_RACE_TYPE = "RaceType";
	public static final String HEADER_RACE_LEVEL = "RaceLevel";
	public static final String HEADER_SCORED_RACE = "ScoredRace";
	public static final String HEADER_NUM_RUNS = "NumRuns";
	public static final String HEADER_IS_MASTERS = "Masters";
	
	// SplitSecond race type codes
	public static final String RACE_TYPE_DH = "1";
	/**
	 * Race type codes are compared as strings against the trimmed header RaceType text via
	 * SST_RACE_TYPES_MAP.
	 */
	public static final String RACE_TYPE_SL = "2";
	public static final String RACE_TYPE_GS = "3";
	public static final String RACE_TYPE_SG = "4";
	// ---------------------------------
	public static final String COMPETITOR_ENTRY = "Comp";
	public static final String COMP_BIB = "Bib";
	public static final String COMP_NAME = "Name";
	public static final String COMP_START_NUMBER = "StartNumber";
	public static final String COMP_LICENSE = "USSANumber";
	public static final String COMP_CLASS = "CompClass";
	public static final String COMP_TEAM = "Team";
	public static final String COMP_YOB = "YearOfBirth";
	/**
	 * The reader collects this element's value under the map key "Gender".
	 */
	public static final String COMP_GENDER = "MastersSex";
	public static final String COMP_TIME1 = "Time1";
	public static final String COMP_TIME2 = "Time2";
	public static final String COMP_TIME_STATUS = "Status";
	public static final String COMP_TIME_START = "MicroStart";
	public static final String COMP_TIME_FINISH = "MicroFinish";
	public static final String COMP_TIME_SYSTEM_START = "SystemStart";
	/**
	 * Run status codes are compared against the trimmed Status text of a Time1 or Time2 element.
	 * Any code other than these three makes the reader throw.
	 */
	public static final String COMP_STATUS_HAS_TIME = "1";
	public static final String COMP_STATUS_DNF = "2";
	public static final String COMP_STATUS_DSQ = "4";
	// ---------------------------------

	public static final String SECTION_TIMING_LOG = "TimingLog";
	public static final String TIMING_LOG_ENTRY = "Log";
	// ---------------------------------
}
