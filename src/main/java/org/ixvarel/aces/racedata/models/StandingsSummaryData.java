/*
 * Holds one category's summary counts, a total and a number of data sources, with -1 marking
 * either as unknown, and derives a rounded average from them.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.lang.ConstantValue;

public class
StandingsSummaryData
{
	protected static final int		UNKNOWN_COUNT
									= -1
									;


	public
	StandingsSummaryData
	(
		Object	type,
		Object	category
	)
	{
		this(type, category, UNKNOWN_COUNT, UNKNOWN_COUNT);
	}


	public
	StandingsSummaryData
	(
		Object	type,
		Object	category,
		int		nSources
	)
	{
		this(type, category, nSources, UNKNOWN_COUNT);
	}


	public
	StandingsSummaryData
	(
		Object	type,
		Object	category,
		int		nSources,
		int		total
	)
	{
		this.type		= type;
		this.category	= category;
		this.nSources	= nSources;
		this.total		= total;
	}


	protected int
	computeAverage
	(
		int total,
		int nSources
	)
	{
		// Float division followed by Math.round, which rounds halves up: a total of 7 over 2
		// sources gives 3.5, then 4. Zero sources does not throw; the float quotient is infinite
		// or NaN, which rounds to an int extreme or to 0.
		return Math.round((float) total / nSources);
	}

	public void
	clearTotal
	(
	)
	{
		// Objects built with fewer than four arguments start total at -1; reset it before
		// incrementing so counting starts at 0.
		total = 0;
	}


	public StandingsSummaryData
	copy
	(
	)
	{
		return new StandingsSummaryData(type, category, nSources, total);
	}


	public int
	getAverage
	(
	)
	{
		return computeAverage(total, nSources);
	}


	public Object
	getCategory
	(
	)
	{
		return category;
	}


	public int
	getNumberOfDataSources
	(
	)
	{
		return nSources;
	}


	public int
	getTotal
	(
	)
	{
		return total;
	}


	public void incrementNumberOfDataSources
	(
	)
	{
		nSources++;
	}


	public void incrementTotal
	(
	)
	{
		total++;
	}


	public void
	incrementTotal
	(
		int count
	)
	{
		total += count;
	}


	@Override
	public String
	toString
	(
	)
	{
		String	categoryDescription	=	category instanceof ConstantValue
									?		((ConstantValue)category).toConstantName()
									:		"" + category
									;

		return String.format("%s<%s, %s>", getClass().getSimpleName(), categoryDescription, "" + total);
	}


	protected Object	type;
	protected Object	category;
	protected int		nSources;
	protected int		total;


	public void
	setNumberOfDataSources
	(
		int nDataSources
	)
	{
		nSources = nDataSources;
	}
}
