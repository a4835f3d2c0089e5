package com.valrono.javax.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A calendar date (day, month, year) without time of day. Its standard string
 * form is {@code dd-MMM-yyyy}, e.g. {@code 31-Dec-2017}; months are numbered from 1.
 */
public class SimpleDate
{
	/** Short English month names, January first, as used in the standard string form */
	public static final String[] SHORT_MONTH_NAMES = {
		"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
	};


	/**
	 * Returns a number as a string of at least two digits, zero-padded.
	 *
	 * @param n  number to convert
	 * @return  the string
	 */
	protected static String toTwoDigitString(int n)
	{
		// Pads to at least two digits but never truncates: 5 gives "05", 123 gives "123".
		return String.format("%02d", n);
	}


	/**
	 * Returns the month number of a month name.
	 *
	 * @param monthName  month name, of which the first three letters are compared, ignoring case
	 * @return  the month number, from 1
	 * @throws IllegalArgumentException  if the name is not a month name
	 */
	private static int toMonthIndex(String monthName)
	{
		for (int i = 0; i < SHORT_MONTH_NAMES.length; i++)
		{
			// Only the first three letters count, ignoring case, so "January", "JAN" and "Janx"
			// all give 1. A name shorter than three letters never matches and ends in the
			// exception.
			if (monthName.regionMatches(true, 0, SHORT_MONTH_NAMES[i], 0, 3))
			{
				// The array starts at January, so array index 0 is month 1.
				return i + 1;
			}
		}
		throw new IllegalArgumentException("Invalid month name: " + monthName);
	}


	/** Calendar holding the date, time of day cleared */
	protected final Calendar calendar;


	/**
	 * Creates a date for today.
	 *
	 * @param zone    time zone of the calendar
	 * @param locale  locale of the calendar
	 */
	public SimpleDate(TimeZone zone, Locale locale)
	{
		// The calendar starts at the current instant. The four fields set below clear its time of
		// day, so it holds midnight of today in the given zone.
		calendar = new GregorianCalendar(zone, locale);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}


	/**
	 * Creates a date for the day of a point in time.
	 *
	 * @param zone    time zone of the calendar
	 * @param locale  locale of the calendar
	 * @param date    point in time
	 */
	public SimpleDate(TimeZone zone, Locale locale, Date date)
	{
		this(zone, locale);
		// The day is read in a second calendar of the same zone and copied field by field, so the
		// time of day cleared by this() stays cleared.
		Calendar source = new GregorianCalendar(zone, locale);
		source.setTime(date);
		calendar.set(source.get(Calendar.YEAR), source.get(Calendar.MONTH), source.get(Calendar.DATE));
	}


	/**
	 * Creates a date.
	 *
	 * @param zone        time zone of the calendar
	 * @param locale      locale of the calendar
	 * @param year        year
	 * @param monthIndex  month, from 1
	 * @param day         day of the month
	 */
	public SimpleDate(TimeZone zone, Locale locale, int year, int monthIndex, int day)
	{
		this(zone, locale);
		// Calendar counts months from 0. A lenient calendar rolls over out-of-range values, e.g.
		// month 13 becomes January of the next year.
		calendar.set(year, monthIndex - 1, day);
	}


	/**
	 * Creates a date.
	 *
	 * @param zone       time zone of the calendar
	 * @param locale     locale of the calendar
	 * @param year       year
	 * @param monthName  English month name, e.g. {@code Jan} or {@code January}
	 * @param day        day of the month
	 */
	public SimpleDate(TimeZone zone, Locale locale, int year, String monthName, int day)
	{
		this(zone, locale, year, toMonthIndex(monthName), day);
	}


	/**
	 * Creates a date from its standard string form.
	 *
	 * @param zone        time zone of the calendar
	 * @param locale      locale of the calendar
	 * @param dateString  date as {@code dd-MMM-yyyy}, e.g. {@code 31-Dec-2017}
	 * @throws IllegalArgumentException  if the string is not of that form
	 */
	public SimpleDate(TimeZone zone, Locale locale, String dateString)
	{
		this(zone, locale);
		// "31-Dec-2017" splits into day, month name and year. A bad number makes parseInt throw
		// NumberFormatException, which is an IllegalArgumentException.
		String[] parts = dateString.trim().split("-");
		if (parts.length != 3)
		{
			throw new IllegalArgumentException("Invalid date, expected dd-MMM-yyyy: " + dateString);
		}
		// The string gives the day first, but set takes year, month, day.
		calendar.set(Integer.parseInt(parts[2]), toMonthIndex(parts[1]) - 1, Integer.parseInt(parts[0]));
	}


	/**
	 * Returns the calendar holding this date; changing it changes this date.
	 *
	 * @return  the calendar
	 */
	public Calendar getCalendarDate()
	{
		// This is not a copy: field changes made through it show in this date.
		return calendar;
	}


	/**
	 * Compares this date with another one chronologically.
	 *
	 * @param other  date to compare with
	 * @return  a negative, zero or positive number as this date is before, the same as or after the other
	 */
	public int compareTo(SimpleDate other)
	{
		// Compares the fields, not the instants, so dates with different zones or locales compare
		// by their day alone.
		int comparison = Integer.compare(getYear(), other.getYear());
		if (comparison == 0)
		{
			comparison = Integer.compare(getMonthIndex(), other.getMonthIndex());
		}
		return (comparison != 0 ? comparison : Integer.compare(getDay(), other.getDay()));
	}


	/**
	 * Returns the year.
	 *
	 * @return  the year
	 */
	public int getYear()
	{
		return calendar.get(Calendar.YEAR);
	}


	/**
	 * Returns the month.
	 *
	 * @return  the month, from 1
	 */
	public int getMonthIndex()
	{
		return calendar.get(Calendar.MONTH) + 1;
	}


	/**
	 * Returns the day of the month.
	 *
	 * @return  the day
	 */
	public int getDay()
	{
		return calendar.get(Calendar.DATE);
	}


	/**
	 * Returns the short English name of the month.
	 *
	 * @return  the month name, e.g. {@code Jan}
	 */
	public String getMonthName()
	{
		return SHORT_MONTH_NAMES[getMonthIndex() - 1];
	}


	/**
	 * Sets the year.
	 *
	 * @param year  the year
	 */
	public void setYear(int year)
	{
		calendar.set(Calendar.YEAR, year);
	}


	/**
	 * Sets the month.
	 *
	 * @param monthIndex  the month, from 1
	 */
	public void setMonth(int monthIndex)
	{
		calendar.set(Calendar.MONTH, monthIndex - 1);
	}


	/**
	 * Sets the day of the month.
	 *
	 * @param day  the day
	 */
	public void setDay(int day)
	{
		calendar.set(Calendar.DATE, day);
	}


	/**
	 * Returns the standard string form of this date.
	 *
	 * @return  the date as {@code dd-MMM-yyyy}, e.g. {@code 31-Dec-2017}
	 */
	public String toStandardString()
	{
		// The year is padded to four digits: year 5 gives "0005".
		return toTwoDigitString(getDay()) + "-" + getMonthName() + "-" + String.format("%04d", getYear());
	}


	/**
	 * Tells whether another object is a date for the same day.
	 *
	 * @param obj  object to compare with
	 * @return  true if it is a {@code SimpleDate} with the same year, month and day
	 */
	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof SimpleDate && compareTo((SimpleDate) obj) == 0;
	}


	/**
	 * Returns a hash code based on year, month and day.
	 *
	 * @return  the hash code
	 */
	@Override
	public int hashCode()
	{
		// Encodes the date as yyyymmdd: 31 Dec 2017 gives 20171231. Equal dates always get equal
		// codes, since both use the same fields as compareTo.
		return (getYear() * 100 + getMonthIndex()) * 100 + getDay();
	}


	/**
	 * Returns the standard string form of this date.
	 *
	 * @return  the result of {@link #toStandardString()}
	 */
	@Override
	public String toString()
	{
		return toStandardString();
	}
}
