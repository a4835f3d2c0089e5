/*
 * Builds calendar dates for race data against a time zone and locale held in static fields, and
 * maps each date to a season that spans two calendar years. Every constructor hands the current
 * static zone and locale to SimpleDate, so registerLocalValues or registerDivisionTimeZone has to
 * run before a date is built for the new settings to apply to it. Dates come from the clock, a
 * Date, year/month/day parts, a standard string or an eight-digit string, and toDigitString writes
 * the digit form back. The season split falls after month index 6.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.util.SimpleDate;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class RaceDate extends SimpleDate {
	
	/**
	 * Reads the clock through today(), so the answer depends on the registered zone; a date in
	 * 2024 with month index 3 gives 2023.
	 */
	public static int currentSeasonStartYear() {
		return today().getSeasonStartYear();
	}
	
	public static int currentSeasonYear() {
		return today().getSeasonEndYear();
	}
	
	/**
	 * Null or empty input yields null instead of an exception, while malformed input throws
	 * IllegalArgumentException from parseDigitString.
	 */
	public static RaceDate fromDigitString(String digitString) {
		int[] dateCreationParms = parseDigitString(digitString);
		if (dateCreationParms == null) {
			return null;
		}
		return new RaceDate(dateCreationParms[0], dateCreationParms[1], dateCreationParms[2]);
	}
	
	public static RaceDate fromStandardString(String dateString) {
		return (dateString == null || dateString.length() == 0 ? null : new RaceDate(dateString));
	}
	
	public static Calendar newCalendar() {
		return new GregorianCalendar(localTimeZone, localLocale);
	}
	
	/**
	 * Returns {year, monthIndex, day} taken from fixed positions, so "20240307" gives {2024, 3,
	 * 7}; no range check on month or day is made here.
	 */
	protected static int[] parseDigitString(String digitString) {
		if (digitString == null || digitString.length() == 0) return null;
		
		// length check
		if (digitString.length() != 8) {
			throw new IllegalArgumentException("Invalid format for date digit string: " + digitString);
		}
		
		// conversion to numeric values with exception checking
		try {
			int year = Integer.parseInt(digitString.substring(0, 4));
			int monthIndex = Integer.parseInt(digitString.substring(4, 6));
			int day = Integer.parseInt(digitString.substring(6, 8));
			int[] dateCreationParms = { year, monthIndex, day };
			return dateCreationParms;
		} catch(NumberFormatException ex) {
			// pass the buck
			throw new IllegalArgumentException("Invalid format for date digit string: " + digitString);
		}
	}
	
	/**
	 * Installs the division's zone and locale for all later RaceDate construction; a division with
	 * no table entry throws before anything is changed.
	 */
	public static void registerDivisionTimeZone(RaceOrganization ussaDivision) {
		Object[] timeZoneSpec = organizationTimeZoneSpecificationsTable.get(ussaDivision);
		if (timeZoneSpec == null) {
			throw new IllegalArgumentException("No time zone specifications available for " + ussaDivision);
		}
		
		String timeZoneName = (String)timeZoneSpec[0];
		Locale locale = (Locale)timeZoneSpec[1];
		registerLocalValues(TimeZone.getTimeZone(timeZoneName), locale);
	}
	
	public static void registerLocalValues(TimeZone aTimeZone, Locale aLocale) {
		localTimeZone = aTimeZone;
		localLocale = aLocale;
	}
	
	public static RaceDate today() {
		return new RaceDate();
	}
	
	// static initialization
	private static TimeZone localTimeZone = TimeZone.getDefault();
	private static Locale localLocale = Locale.getDefault();
	/**
	 * Built once at class load, after the two fields above.
	 */
	private static Map<RaceOrganization, Object[]> organizationTimeZoneSpecificationsTable = constructOrganizationTimeZoneSpecificationsTable();
	
	
	public RaceDate() {
		super(localTimeZone, localLocale);
	}
	
	public RaceDate(Date aDate) {
		super(localTimeZone, localLocale, aDate);
	}
	
	public RaceDate(int year, int monthIndex, int day) {
		super(localTimeZone, localLocale, year, monthIndex, day);
	}
	
	public RaceDate(int year, String monthName, int day) {
		super(localTimeZone, localLocale, year, monthName, day);
	}
	
	public RaceDate(String dateString) {
		super(localTimeZone, localLocale, dateString);
	}
	
	/**
	 * A Date taken from the calendar is passed on, so the copy does not share this object's
	 * calendar; the copy is built with the currently registered zone and locale.
	 */
	public RaceDate copy() {
		return new RaceDate(getCalendarDate().getTime());	// use getTime as deep-copy
	}
	
	public int getSeasonStartYear() {
		return getSeasonStartYear(this);
	}
	
	public int getSeasonEndYear() {
		return getSeasonEndYear(this);
	}
	
	public boolean isBefore(RaceDate other) {
		return compareTo(other) < 0;
	}
	
	public boolean isAfter(RaceDate other) {
		return compareTo(other) > 0;
	}
	
	/**
	 * The year is written unpadded, followed by the month and day, which reverses parseDigitString
	 * for four-digit years.
	 */
	public String toDigitString() {
		String year = Integer.toString(getYear());
		String month = toTwoDigitString(getMonthIndex());
		String day = toTwoDigitString(getDay());
		return year + month + day;
	}

	public String toRenderingString() {
		String year = Integer.toString(getYear());
		String monthName = getMonthName();
		String day = toTwoDigitString(getDay());
		return monthName + " " + day + ", " + year;
	}
	
	/**
	 * Month index 6 or below belongs to the season that began the year before: 2024 with index 2
	 * gives 2023, and 2024 with index 11 gives 2024.
	 */
	public static int getSeasonStartYear(RaceDate aDate) {
		int year = aDate.getYear();
		return (aDate.getMonthIndex() <= 6 ? year - 1 : year);
	}
	
	/**
	 * Always start year plus one, so 2024 with index 11 gives 2025.
	 */
	public static int getSeasonEndYear(RaceDate aDate) {
		return getSeasonStartYear(aDate) + 1;
	}
	
	/**
	 * Each value is a two-element array read by position in registerDivisionTimeZone, so the order
	 * must stay zone ID first, then Locale.
	 */
	protected static Map<RaceOrganization, Object[]> constructOrganizationTimeZoneSpecificationsTable() {
		return new HashMap<RaceOrganization, Object[]>() {{
			put(RaceOrganization.FAR_WEST, new Object[] { "PST", Locale.US });
			put(RaceOrganization.PNSA, new Object[] { "PST", Locale.US });
			put(RaceOrganization.INTERMOUNTAIN, new Object[] { "MST", Locale.US });
			put(RaceOrganization.NORTHERN, new Object[] { "MST", Locale.US });
			put(RaceOrganization.ROCKY, new Object[] { "MST", Locale.US });
		}};
	}
}
