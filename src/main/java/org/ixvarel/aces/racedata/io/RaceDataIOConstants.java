/*
 * Shared constants for reading and writing race data files: file types and default file names,
 * comment and token markers, column header names, column positions in parsed CSV rows, and the
 * format-identifier strings with header arrays for each racer, race calendar and race results CSV
 * version. For a given format, the position constants and the header array follow the same order.
 * For example, RESULT_COLUMN_TOTAL is 6, and RACE_RESULTS_CSV_COLUMN_NAMES_2[6] is "Total". The
 * private constructor means the class is used only through its static members.
 */
package org.ixvarel.aces.racedata.io;

import com.valrono.javax.io.FileType;

/**
 * Constants for use in the various file format and I/O utilities.
 * 
 */
public class RaceDataIOConstants {

	private RaceDataIOConstants() {
	}

	/**
	 * Custom file types are defined here, while XML reuses the constant the FileType library
	 * already provides.
	 */
	public static final FileType FILE_TYPE_CFG = FileType.defineConstant("CFG", "cfg", "Config Settings");
	public static final FileType FILE_TYPE_CSV = FileType.defineConstant("CSV", "csv", "CSV");
	public static final FileType FILE_TYPE_TMG = FileType.defineConstant("TMG", "tmg", "Timing data");
	public static final FileType FILE_TYPE_XML = FileType.XML;
	public static final FileType FILE_TYPE_CSS = FileType.defineConstant("CSS", "css", "CSS stylesheet");
	public static final FileType FILE_TYPE_XSL = FileType.defineConstant("XSL", "xsl", "XSL stylesheet");

	/**
	 * Racer lists, calendars, results and racer info all map to the CSV type, so code can ask for
	 * a data kind's file type without repeating that choice.
	 */
	public static final FileType FILE_TYPE_RACERS_LIST = FILE_TYPE_CSV;
	public static final FileType FILE_TYPE_RACE_LIST = FILE_TYPE_CSV;
	public static final FileType FILE_TYPE_RACE_RESULTS_DATA = FILE_TYPE_CSV;
	public static final FileType FILE_TYPE_RACER_INFO_DATA = FILE_TYPE_CSV;

	/**
	 * Default file names come from the CSV type's composeFileName, so they follow whatever that
	 * type applies to a base name.
	 */
	public static final String FILE_NAME_RACERS_LIST = FILE_TYPE_RACERS_LIST.composeFileName("RacerList");
	public static final String FILE_NAME_RACE_LIST = FILE_TYPE_RACE_LIST.composeFileName("RaceCalendar");

	/**
	 * Comment lines start with '#'. The char form suits single-character tests, and the string
	 * form adds the space that writers print after the mark.
	 */
	public static final char COMMENT_LINE_PREFIX_CHAR = '#';
	public static final String COMMENT_LINE_PREFIX = "# ";

	public static final String SET_DEFAULT_TOKEN = "_SetDefault";
	public static final String RACE_RESULT_F_VALUE_PREFIX = "F=";
	public static final String TEXT_INDENT = "  ";

	public static final String COLUMN_NAME_BIB = "Bib";
	public static final String COLUMN_NAME_CLASS = "Class";
	public static final String COLUMN_NAME_LAST_NAME = "LastName";
	public static final String COLUMN_NAME_FIRST_NAME = "FirstName";
	public static final String COLUMN_NAME_YEAR_BORN = "YearBorn";
	public static final String COLUMN_NAME_GENDER = "Gender";
	public static final String COLUMN_NAME_DIVISION = "Division";
	public static final String COLUMN_NAME_START_GROUP_CODE = "StartGroupCode";
	public static final String COLUMN_NAME_RACER_NAME = "Name";
	public static final String COLUMN_NAME_FIRST_RUN = "FirstRun";
	public static final String COLUMN_NAME_SECOND_RUN = "SecondRun";
	public static final String COLUMN_NAME_TOTAL = "Total";
	public static final String COLUMN_NAME_COMPETITOR_STATUS = "Status";

	public static final String COLUMN_NAME_RACER_NAME_FIRST_LAST = "NameFirstLast";
	public static final String COLUMN_NAME_POSITION = "Position";
	public static final String COLUMN_NAME_POINTS = "Points";
	public static final String COLUMN_NAME_RACE_POINTS = "RacePoints";

	public static final String COLUMN_NAME_AFFILIATION = "Affiliation";
	public static final String COLUMN_NAME_USSA_NUMBER = "USSANumber";
	public static final String COLUMN_NAME_AGE_CLASS = "AgeClass";
	public static final String COLUMN_NAME_USSA_CLASS = "USSAClass";
	public static final String COLUMN_NAME_BIRTHDATE = "Birthdate";
	public static final String COLUMN_NAME_ROSTER_NAME = "RosterName";
	public static final String COLUMN_NAME_TEAM = "Team";
	public static final String COLUMN_NAME_NATION = "Nation";

	public static final String COLUMN_NAME_RACE_DATE = "Date";
	public static final String COLUMN_NAME_RACE_LOCATION = "Location";
	public static final String COLUMN_NAME_RACE_TYPE = "RaceType";
	public static final String COLUMN_NAME_RACE_QUALIFIER = "Qualifier";

	/**
	 * Positions of fields in a race calendar row. The qualifier at position 3 is optional, so a
	 * row holds 3 or 4 values, and RACE_CSV_SIZE is the larger of the two.
	 */
	public static final int RACE_COLUMN_DATE = 0;
	public static final int RACE_COLUMN_LOCATION = 1;
	public static final int RACE_COLUMN_TYPE = 2;
	public static final int RACE_COLUMN_MODIFIER = 3;

	public static final int RACE_CSV_SIZE_WITHOUT_MODIFIER = 3;
	public static final int RACE_CSV_SIZE_WITH_MODIFIER = 4;
	public static final int RACE_CSV_SIZE = RACE_CSV_SIZE_WITH_MODIFIER;

	/**
	 * Positions of fields in a race results row, in the same order as
	 * RACE_RESULTS_CSV_COLUMN_NAMES_2. RESULT_CSV_SIZE is 10, one past the last position, 9.
	 */
	public static final int RESULT_COLUMN_BIB = 0;
	public static final int RESULT_COLUMN_CLASS = 1;
	public static final int RESULT_COLUMN_LAST_NAME = 2;
	public static final int RESULT_COLUMN_FIRST_NAME = 3;
	public static final int RESULT_COLUMN_FIRST_RUN = 4;
	public static final int RESULT_COLUMN_SECOND_RUN = 5;
	public static final int RESULT_COLUMN_TOTAL = 6;
	public static final int RESULT_COLUMN_POSITION = 7;
	public static final int RESULT_COLUMN_POINTS = 8;
	public static final int RESULT_COLUMN_RACE_POINTS = 9;
	public static final int RESULT_CSV_SIZE = 10;

	public static final int RACER_COLUMN_BIB = 0;
	public static final int RACER_COLUMN_LAST_NAME = 1;
	public static final int RACER_COLUMN_FIRST_NAME = 2;
	public static final int RACER_COLUMN_AGE_CLASS = 3;
	public static final int RACER_COLUMN_USSA_CLASS = 4;
	public static final int RACER_COLUMN_YEAR_BORN = 5;
	/**
	 * Birthdate and YearBorn share position 5. The 0.1 racer header has Birthdate where the 2.0
	 * and 2.1 headers have YearBorn.
	 */
	public static final int RACER_COLUMN_BIRTHDATE = RACER_COLUMN_YEAR_BORN;
	public static final int RACER_COLUMN_AFFILIATION = 6;
	public static final int RACER_COLUMN_USSA_NUMBER = 7;
	public static final int RACER_COLUMN_TEAM = 8;
	/**
	 * The value 9 matches the 2.1 header count. The 2.0 header lists 8 names, lacking Team, and
	 * the 0.1 header lists 7.
	 */
	public static final int RACER_CSV_SIZE = 9;

	/**
	 * Format identifiers start with one of two prefixes: the 0.1 formats use the first, and the
	 * later versions use the second.
	 */
	public static final String CSV_FORMAT_PREFIX_1 = "FWM ";
	public static final String CSV_FORMAT_PREFIX_2 = "USSA Masters ";

	// "(CSV 2.1)"
	public static final String RACER_CSV_FORMAT_2_1 = CSV_FORMAT_PREFIX_2 + "Racer Data (CSV 2.1)";
	/**
	 * Header names for racer files in the 2.1 format, one per RACER_COLUMN_* position from 0 to 8.
	 */
	public static final String[] RACER_CSV_COLUMN_NAMES_2_1 = new String[] { COLUMN_NAME_BIB, COLUMN_NAME_LAST_NAME,
			COLUMN_NAME_FIRST_NAME, COLUMN_NAME_AGE_CLASS, COLUMN_NAME_USSA_CLASS, COLUMN_NAME_YEAR_BORN,
			COLUMN_NAME_AFFILIATION, COLUMN_NAME_USSA_NUMBER, COLUMN_NAME_TEAM };

	// "(CSV 2.0)"
	public static final String RACER_CSV_FORMAT_2 = CSV_FORMAT_PREFIX_2 + "Racer Data (CSV 2.0)";
	public static final String[] RACER_CSV_COLUMN_NAMES_2 = new String[] { COLUMN_NAME_BIB, COLUMN_NAME_LAST_NAME,
			COLUMN_NAME_FIRST_NAME, COLUMN_NAME_AGE_CLASS, COLUMN_NAME_USSA_CLASS, COLUMN_NAME_YEAR_BORN,
			COLUMN_NAME_AFFILIATION, COLUMN_NAME_USSA_NUMBER };

	// "(CSV 0.1)"
	public static final String RACER_CSV_FORMAT_1 = CSV_FORMAT_PREFIX_1 + "Racer Data (CSV 0.1)";
	public static final String[] RACER_CSV_COLUMN_NAMES_1 = new String[] { COLUMN_NAME_BIB, COLUMN_NAME_LAST_NAME,
			COLUMN_NAME_FIRST_NAME, COLUMN_NAME_AGE_CLASS, COLUMN_NAME_USSA_CLASS, COLUMN_NAME_BIRTHDATE,
			COLUMN_NAME_AFFILIATION };

	// "(CSV 3.0)"
	public static final String RACE_SERIES_CSV_FORMAT_3 = CSV_FORMAT_PREFIX_2 + "Race Calendar (CSV 3.0)";

	// "(CSV 2.0)"
	public static final String RACE_SERIES_CSV_FORMAT_2 = CSV_FORMAT_PREFIX_2 + "Race Calender(CSV 2.0)";
	/**
	 * The fourth header carries an " [optional]" suffix so the printed header shows that the
	 * qualifier column may be absent.
	 */
	public static final String[] RACE_SERIES_CSV_COLUMN_NAMES_2 = new String[] { COLUMN_NAME_RACE_DATE,
			COLUMN_NAME_RACE_LOCATION, COLUMN_NAME_RACE_TYPE, COLUMN_NAME_RACE_QUALIFIER + " [optional]" };

	// "(CSV 0.1)"
	public static final String RACE_SERIES_CSV_FORMAT_1 = CSV_FORMAT_PREFIX_1 + "Season Data (CSV 0.1)";
	public static final String[] RACE_SERIES_CSV_COLUMN_NAMES_1 = new String[] { COLUMN_NAME_RACE_DATE,
			COLUMN_NAME_RACE_LOCATION, COLUMN_NAME_RACE_TYPE };

	// "(CSV 2.0)"
	public static final String RACE_RESULTS_CSV_FORMAT_2 = CSV_FORMAT_PREFIX_2 + "Race Results (CSV 2.0)";
	/**
	 * Header names for results in the 2.0 format: last and first names in separate columns, ending
	 * with RacePoints.
	 */
	public static final String[] RACE_RESULTS_CSV_COLUMN_NAMES_2 = new String[] { COLUMN_NAME_BIB, COLUMN_NAME_CLASS,
			COLUMN_NAME_LAST_NAME, COLUMN_NAME_FIRST_NAME, COLUMN_NAME_FIRST_RUN, COLUMN_NAME_SECOND_RUN,
			COLUMN_NAME_TOTAL, COLUMN_NAME_POSITION, COLUMN_NAME_POINTS, COLUMN_NAME_RACE_POINTS };

	// "(CSV 0.1)"
	public static final String RACE_RESULTS_CSV_FORMAT_1 = CSV_FORMAT_PREFIX_1 + "Race Data (CSV 0.1)";
	/**
	 * The 0.1 results header uses one Name column instead of last and first names and has no
	 * RacePoints, giving 8 columns rather than 10.
	 */
	public static final String[] RACE_RESULTS_CSV_COLUMN_NAMES_1 = new String[] { COLUMN_NAME_BIB, COLUMN_NAME_CLASS,
			COLUMN_NAME_RACER_NAME, COLUMN_NAME_FIRST_RUN, COLUMN_NAME_SECOND_RUN, COLUMN_NAME_TOTAL,
			COLUMN_NAME_POSITION, COLUMN_NAME_POINTS };

}
