/*
 * Describes a source of timing data: the raw text, the format detected for it and the file it came
 * from. forFile reads a file's full contents, classifies the text with determineTimingDataFormat
 * and wraps all three values in an instance. Detection asks format checkers in a fixed order and
 * uses the first match, falling back to CSV.
 */
package org.ixvarel.aces.racedata.interchange;

import com.valrono.javax.io.FileSystemServices;

import java.io.File;
import java.io.IOException;

/**
 * Descriptor identifying a timing data loader and a source of race results records
 *
 */
public class TimingDataSource
{
	// ===========================================
	// Static methods
	// ===========================================

	public static TimingDataFormat determineTimingDataFormat(String timingData)
	{
		// The checks run in order and the first match wins, so SkiData detection takes precedence
		// over the XML checks.
		if (USSASkiDataImporter.isSupportedFormat(timingData))
			return TimingDataFormat.SKIDATA;

		if (FISXMLDataImporter.isSupportedFormat(timingData))
			return TimingDataFormat.FISXML;

		if (SplitSecondAlpineDataReader.isSupportedFormat(timingData))
			return TimingDataFormat.FISXML;

		// Text not claimed by any of the checks above is treated as CSV, without any content check
		// of its own.
		return TimingDataFormat.CSV;
	}

	public static TimingDataSource forFile(File aFile) throws IOException
	{
		// The whole file is read into one string before detection, and an IOException from the
		// read propagates to the caller.
		String timingData = FileSystemServices.getCurrent().getFileContents(aFile);
		TimingDataFormat format = determineTimingDataFormat(timingData);
		return new TimingDataSource(timingData, format, aFile);
	}

	// ===========================================
	// Fields
	// ===========================================

	protected String timingData;
	protected TimingDataFormat format;
	protected File backingFile;


	// ===========================================
	// Constructors
	// ===========================================

	public TimingDataSource(String timingData, TimingDataFormat format, File backingFile)
	{
		// The values are stored as given, with no validation; the getters below return them
		// unchanged.
		this.timingData = timingData;
		this.format = format;
		this.backingFile = backingFile;
	}


	// ===========================================
	// Bean Property Methods
	// ===========================================

	public File getFile()
	{
		return backingFile;
	}

	public TimingDataFormat getFormat()
	{
		return format;
	}

	public String getTimingData()
	{
		return timingData;
	}
}
