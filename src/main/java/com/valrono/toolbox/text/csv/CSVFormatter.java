package com.valrono.toolbox.text.csv;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Joins values into a line of comma-separated values (or values with another
 * separator), which {@link CSVParser} reads back. A value holding the
 * separator, the quote character or a line break is enclosed in {@code "},
 * with each {@code "} in it doubled.
 */
public class CSVFormatter
{
	/** Separator between values */
	protected final String separator;


	/**
	 * Creates a formatter for comma-separated values.
	 */
	public CSVFormatter()
	{
		this(CSVParser.DEFAULT_SEPARATOR);
	}


	/**
	 * Creates a formatter with the given separator.
	 *
	 * @param separator  separator between values, e.g. {@code ";"} or a tab
	 */
	public CSVFormatter(String separator)
	{
		this.separator = separator;
	}


	/**
	 * Formats values as one line, without a line terminator.
	 *
	 * @param values  values to format; a null value is written as an empty value
	 * @return  the line
	 */
	public String format(String[] values)
	{
		return (Arrays.stream(values).map(this::formatValue).collect(Collectors.joining(separator)));
	}


	/**
	 * Formats a single value, quoting it where needed.
	 *
	 * @param value  value to format, or null
	 * @return  the value as written in the line
	 */
	protected String formatValue(String value)
	{
		if (value == null)
		{
			return ("");
		}
		String quote = String.valueOf(CSVParser.DEFAULT_QUOTE_CHAR);
		if (!value.contains(separator) && !value.contains(quote)
			&& (value.indexOf('\n') < 0) && (value.indexOf('\r') < 0))
		{
			return (value);
		}
		return (quote + value.replace(quote, quote + quote) + quote);
	}
}
