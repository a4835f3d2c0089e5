/*
 * Defines a closed set of timing data format constants on top of ConstantValueWithDescription,
 * each with a short name and a display description. The static lookups by ordinal, by name and for
 * all values delegate to the base class, passing this class so that only TimingDataFormat
 * constants are involved.
 */
package org.ixvarel.aces.racedata.interchange;

import com.valrono.javax.lang.ConstantValueWithDescription;

import java.util.List;

/**
 * The known formats that may be imported to create race result data
 * 
 */
public class TimingDataFormat
		extends ConstantValueWithDescription<TimingDataFormat>
{
	// ===========================================
	// Static fields
	// ===========================================
	private static final Class<TimingDataFormat> THIS_CLASS = TimingDataFormat.class;

	// ===========================================
	// Static methods
	// ===========================================
	public static TimingDataFormat getConstant(int ordinalValue)
	{
		// The base lookup is scoped by THIS_CLASS, and its result is cast back to this type.
		return (TimingDataFormat)getConstant(ordinalValue, THIS_CLASS);
	}

	public static TimingDataFormat getConstant(String name)
	{
		return (TimingDataFormat)getConstant(name, THIS_CLASS);
	}

	public static List<TimingDataFormat> values()
	{
		return values(THIS_CLASS);
	}

	/**
	 * The constructor is private, so the four constants below are the only instances.
	 */
	private TimingDataFormat(String name, String description)
	{
		super(name, description);
	}

	// ===========================================
	// Constants
	// ===========================================

	public static final TimingDataFormat NULL = new TimingDataFormat("null", "(none)");
	/**
	 * TimingDataSource.determineTimingDataFormat uses CSV as its fallback when no detector
	 * matches.
	 */
	public static final TimingDataFormat CSV = new TimingDataFormat("csv", "CSV");
	public static final TimingDataFormat SKIDATA = new TimingDataFormat("skidata", "USSA SkiData");
	public static final TimingDataFormat FISXML = new TimingDataFormat("fisxml", "FIS XML");
}
