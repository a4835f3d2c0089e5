package org.ixvarel.aces.racedata.models;

import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * Represents a racer's time in hundredths of a second.  Can parse times from strings.  
 * Represents finishing times in the format "MM:SS.HH".
 */
public class RaceTime extends RaceValueInHundredths<RaceTime> implements CompetitorResultValue<RaceTime>
{
	public static final RaceTime ZERO = new RaceTime(0, 0);
	/**
	 * add recognizes this sentinel by identity only, so a separately built time with the same
	 * values is summed normally.
	 */
	public static final RaceTime NULL = new RaceTime(999, 99);
	
	public static final int FORMAT_MSSHH = 0;
	public static final int FORMAT_SSHH = 1;
	/**
	 * This is mutable and static, so changing it alters toString() for every RaceTime.
	 */
	public static int printFormat = FORMAT_MSSHH;
	
	protected static final String SECONDS_SEPARATOR = ":";
	protected static final String HUNDREDTHS_SEPARATOR = ".";
	protected static final String TOKEN_SEPARATORS = SECONDS_SEPARATOR + HUNDREDTHS_SEPARATOR;
	
	/**
	 * Returns a constructed time for values given in "data" format.
	 * @param data
	 * @return
	 */
	protected static RaceTime fromData(int[] data)
	{
		if (data.length != 2)
		{
			throw new IllegalArgumentException("RaceTime data must be {seconds, hundredths }: " + Arrays.toString(data));
		}
		
		return RaceTime.fromValues(data[0], data[1] );
	}
	
	public static RaceTime fromFloat(float floatValue)
	{
		return RaceTime.fromData(parseFloatTruncated(floatValue) );
	}
	
	/**
	 * Parses a string as a RaceTime.  The string is expected in one of the forms accepted
	 * by <code>parseTimeString</code>.
	 * 
	 * @param timeString
	 * @return 
	 */
	public static RaceTime fromString(String timeString)
	{
		return fromData(parseTimeString(timeString));
	}
	
	/**
	 * Returns a time constructed with the specified seconds and hundredths number.  
	 * Returns <code>ZERO</code> for a zero time.
	 * @param sec
	 * @param hh
	 * @return
	 */
	public static RaceTime fromValues(int sec, int hh)
	{
		if (sec == 0 && hh == 0)
		{
			// Zero times share the single ZERO instance.
			return RaceTime.ZERO;
		} // else
		
		return new RaceTime(sec, hh);
	}
	
	/**
	 * Parse a time string into data fields.<p>
	 * Accepts one to three numeric tokens separated by ":" or ".": [SS], [SS.HH] or [MM:SS.HH].
	 * Minutes are folded into the seconds value; a single hundredths digit is expanded to tenths.
	 * 
	 * @param timeString format "[M]M:S[S].h[h]"
	 * @return {seconds, hundredths}
	 * @throws IllegalArgumentException
	 */
	public static int[] parseTimeString(String timeString)
	{
		String errorMessage = "Illegal race time string: " + timeString;

		StringTokenizer tokenizer = new StringTokenizer(timeString.trim(), TOKEN_SEPARATORS);
		final int nTokens = tokenizer.countTokens();
		// A blank string gives zero tokens. StringTokenizer skips empty tokens, so "1::2" counts
		// as two tokens.
		if ((nTokens == 0) || (nTokens > 3))
		{
			throw new IllegalArgumentException(errorMessage);
		} // else
		
		final String[] tokens = new String[nTokens];
		final int[] parsedData = new int[nTokens];
		String hundredthsToken;
		
		for (int i = 0; i < nTokens; ++i)
		{
			tokens[i] = tokenizer.nextToken();
			parsedData[i] = parseInt(tokens[i], errorMessage);
		}
		
		final int[] data;
		
		// With two tokens the separator is not distinguished. Both "12.34" and "12:34" give {12,
		// 34}.
		if (nTokens == 2)
		{
			data = parsedData;
			hundredthsToken = tokens[1];
		}
		else
		{
			data = new int[2];
			
			if (nTokens == 1)
			{
				data[0] = parsedData[0];
				data[1] = 0;
				// "00" has two characters, so the tenths scaling below does not apply.
				hundredthsToken = "00";
			}
			else // nTokens == 3
			{
				// Minutes are folded into seconds: "1:02.5" gives tokens 1, 02 and 5, so data
				// becomes {62, 50}.
				data[0] = parsedData[0] * 60 + parsedData[1];
				data[1] = parsedData[2];
				hundredthsToken = tokens[2];
			}
		}
		
		// A single digit means tenths: "12.5" gives {12, 50}. Longer tokens are passed on
		// unscaled.
		if (hundredthsToken.length() == 1)
		{
			data[1] *= 10;
		}
		else if (hundredthsToken.length() > 2)
		{
		}
		
		validateParsedData(data, errorMessage);
		return data;
	}
    
	/**
	 * Constructs a new racer time with the specified second and hundredths values.
	 * Should be used by only builder methods.
	 * @param seconds
	 * @param hundredths
	 */
    protected RaceTime(int seconds, int hundredths)
    {
    	super(seconds, hundredths);
    } 
    
    /**
     * Returns the sum of this and the other time.
     * 
     * @param aTime
     * 
     * @return
     */
    public RaceTime add(RaceTime aTime)
    {
    	if (this == NULL)
    	{
    		// Adding to NULL returns the other time unchanged, and the same applies in reverse
    		// below.
    		return aTime;
    	} // else
    	
    	if (aTime == NULL)
    	{
    		return this;
    	} // else
    	
    	return fromData( computeSum(aTime) );
    }
    
    @Override
    public boolean isFinisher()
    {
    	return true;
    }
    
    @Override
    public boolean isStarter()
    {
        return true;
    }
    
    @Override
    public String toString()
    {
    	return (printFormat == FORMAT_MSSHH) ? toStringMSH() : toStringSH();
    }

    /**
     * Returns the time formatted as "M:SS.hh".
     * @return
     */
    public String toStringMSH()
    {
        int mm = 0;
        int ss = intValue();

        // find seconds and minutes
        while (ss >= 60)
        {
            mm += 1;
            ss -= 60;
        }

        // format string
        StringBuffer sb = new StringBuffer();
        
        if (mm > 0)
        {
        	sb.append( Integer.toString( mm) );
        	sb.append(SECONDS_SEPARATOR);
        }
        sb.append( toTwoDigitString(ss) );

        sb.append(HUNDREDTHS_SEPARATOR);
        sb.append( toTwoDigitString(hundredthsValue()) );

        return sb.toString();
    }
    
    /**
     * Returns the time formatted as just seconds: "SS.hh".
     * @return
     */
    public String toStringSH()
    {
        // Minutes are not split out, so 125.3 seconds prints as "125.30".
        return Integer.toString(intValue() ) + HUNDREDTHS_SEPARATOR + toTwoDigitString(hundredthsValue()) ;
    }
}
