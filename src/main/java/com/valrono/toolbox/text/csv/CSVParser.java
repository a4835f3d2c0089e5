package com.valrono.toolbox.text.csv;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a line of comma-separated values (or values with another separator)
 * into its values. A value may be enclosed in quote characters, so that it can
 * hold the separator; inside it, a doubled quote character stands for one.
 * Values are not trimmed.
 */
public class CSVParser
{
	/** Separator used by default */
	public static final String DEFAULT_SEPARATOR = ",";

	/** Quote character used by default */
	public static final char DEFAULT_QUOTE_CHAR = '"';

	/** Quote character meaning that values are never quoted */
	public static final char NO_QUOTE_CHAR = '\0';

	/** Separator between values */
	protected final String separator;

	/** Character enclosing quoted values, or {@link #NO_QUOTE_CHAR} */
	protected final char quoteChar;


	/**
	 * Creates a parser for comma-separated values quoted with {@code "}.
	 */
	public CSVParser()
	{
		this(DEFAULT_SEPARATOR, DEFAULT_QUOTE_CHAR);
	}


	/**
	 * Creates a parser with the given separator and quote character.
	 *
	 * @param separator  separator between values
	 * @param quoteChar  character enclosing quoted values, or {@code '\0'} for no quoting
	 */
	public CSVParser(String separator, char quoteChar)
	{
		this.separator = separator;
		this.quoteChar = quoteChar;
	}


	/**
	 * Splits a line into its values. Empty values are kept; an unterminated
	 * quoted value runs to the end of the line.
	 *
	 * @param line  line to split
	 * @return  the values, without enclosing quotes
	 */
	public String[] getStringValues(String line)
	{
		List<String> values = new ArrayList<String>();
		StringBuilder value = new StringBuilder();
		boolean atValueStart = true;
		boolean inQuotes = false;
		int index = 0;
		while (index < line.length())
		{
			char c = line.charAt(index);
			if (inQuotes)
			{
				if (c != quoteChar)
				{
					value.append(c);
				}
				else if ((index + 1 < line.length()) && (line.charAt(index + 1) == quoteChar))
				{
					value.append(c);
					index++;
				}
				else
				{
					inQuotes = false;
				}
				index++;
			}
			else if (line.startsWith(separator, index))
			{
				values.add(value.toString());
				value.setLength(0);
				atValueStart = true;
				index += separator.length();
			}
			else
			{
				if (atValueStart && (quoteChar != NO_QUOTE_CHAR) && (c == quoteChar))
				{
					inQuotes = true;
				}
				else
				{
					value.append(c);
				}
				atValueStart = false;
				index++;
			}
		}
		values.add(value.toString());
		return (values.toArray(new String[values.size()]));
	}
}
