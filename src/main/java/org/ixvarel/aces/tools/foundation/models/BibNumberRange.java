/*
 * Represents an inclusive range of bib numbers and the text form used to configure lists of them.
 * A range is written as "first..last", or as "first+" when it has no upper end, which is stored
 * with Integer.MAX_VALUE as the last number. Comma-separated lists of such specs parse into
 * arrays. Static helpers test membership and overlap across arrays, and the formatting methods
 * turn ranges back into the same spec text.
 */
package org.ixvarel.aces.tools.foundation.models;

import java.util.StringTokenizer;

public class BibNumberRange
{

    public static final String RANGE_SPEC_SEPARATOR = "..";
    public static final String RANGE_SPEC_OPEN_ENDED = "+";
    public static final BibNumberRange[] EMPTY_ARRAY = new BibNumberRange[0];
    public static final Class<? extends BibNumberRange[]> ARRAY_TYPE = EMPTY_ARRAY.getClass();
    
    public static boolean contains(int aBibNumber, BibNumberRange[] ranges)
    {
        for (int i = 0; i < ranges.length; i++)
        {
            // Any matching range is enough; an empty array contains no number.
            if (ranges[i].contains(aBibNumber)) return true;
        }
        return false;
    }
    public static BibNumberRange fromSpecificationString(String rangeSpec)
    {
        
        int indexSeparator = rangeSpec.indexOf(RANGE_SPEC_SEPARATOR);
        
        // The separator is checked first, so the text on each side of ".." must be a plain
        // integer, e.g. "1..899" gives 1 to 899. A non-numeric side raises NumberFormatException.
        if (indexSeparator != -1)
        {
            return new BibNumberRange(Integer.parseInt(rangeSpec.substring(0, indexSeparator)), Integer.parseInt(rangeSpec.substring(indexSeparator + RANGE_SPEC_SEPARATOR.length())));
        }

        // Without "..", a trailing "+" makes an open range, e.g. "1000+" becomes 1000 to
        // Integer.MAX_VALUE; any other form is rejected below.
        if (rangeSpec.endsWith(RANGE_SPEC_OPEN_ENDED))
        {
            return new BibNumberRange(Integer.parseInt(rangeSpec.substring(0, rangeSpec.length()-RANGE_SPEC_OPEN_ENDED.length())));
        }

        throw new IllegalArgumentException("Invalid BibNumberRange specification: " + rangeSpec);
    }
    public static boolean hasOverlap(BibNumberRange[] someRanges, BibNumberRange[] otherRanges)
    {
        for (int i = 0; i < someRanges.length; i++)
        {
            BibNumberRange aRange = someRanges[i];
            if (aRange.containedIn(otherRanges))
            {
                return true;
            }
        }
        // This second pass is needed because contains(BibNumberRange) tests only the other range's
        // end points. With 1..10 in someRanges and 5..6 in otherRanges, the first pass fails since
        // neither 1 nor 10 lies in 5..6, and this pass finds 5 in 1..10.
        for (int i = 0; i < otherRanges.length; i++)
        {
            BibNumberRange aRange = otherRanges[i];
            if (aRange.containedIn(someRanges))
            {
                return true;
            }
        }
        return false;
    }
    
    public static BibNumberRange[] parseBibRangeSpec(String specString)
    {
        StringTokenizer tokenizer = new StringTokenizer(specString, ",");
        
        // The token count sizes the array before parsing, and each token is trimmed. So "1..899,
        // 1000+" yields two ranges, and an empty string yields an empty array.
        int count = tokenizer.countTokens();
        BibNumberRange[] ranges = new BibNumberRange[count];
        
        for (int i = 0; i < count; i++)
        {
            String rangeSpec = tokenizer.nextToken().trim();

            ranges[i] = fromSpecificationString(rangeSpec);
        }
        
        return ranges;
    }
    public static String toDescriptionString(BibNumberRange[] ranges)
    {
        // A single range prints bare. Any other count, including zero, is bracketed and
        // comma-separated, e.g. "[1..899, 1000+]" or "[]".
        if (ranges.length == 1)
        {
            return ranges[0].toSpecificationString();
        }

        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i = 0; i < ranges.length; i++)
        {
            if (i > 0)
            {
                sb.append(", ");
            }
            sb.append(ranges[i].toSpecificationString());
        }
        sb.append("]");
        
        return sb.toString();
    }

    public static String toSpecificationString(BibNumberRange[] ranges)
    {
        // Same layout as the description form but without brackets, so parseBibRangeSpec can read
        // the output back; an empty array gives an empty string.
        if (ranges.length == 1)
        {
            return ranges[0].toSpecificationString();
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ranges.length; i++)
        {
            if (i > 0)
            {
                sb.append(", ");
            }
            sb.append(ranges[i].toSpecificationString());
        }
        
        return sb.toString();
    }


    public final int firstNumber;
    public final int lastNumber;
    
    
    public BibNumberRange(int firstNumber)
    {
        // An open-ended range uses Integer.MAX_VALUE as its upper bound.
        this(firstNumber, Integer.MAX_VALUE);
    }
    public BibNumberRange(int firstNumber, int lastNumber)
    {
        this.firstNumber = firstNumber;
        this.lastNumber = lastNumber;
    }

    
    public boolean contains(int aBibNumber)
    {
        // Both bounds are inclusive; a range whose first number exceeds its last contains nothing.
        return (aBibNumber >= firstNumber && aBibNumber <= lastNumber);
    }

    public boolean contains(BibNumberRange aRange)
    {
        return contains(aRange.firstNumber) || contains(aRange.lastNumber);
    }
    public boolean containedIn(BibNumberRange[] targetRanges)
    {
        for (int i = 0; i < targetRanges.length; i++)
        {
            if (targetRanges[i].contains(this)) return true;
        }
        return false;
    }

    
    public BibNumberRange copy()
    {
        return new BibNumberRange(this.firstNumber, this.lastNumber);
    }
    
    @Override
    public String toString()
    {
        return String.format("%s<<%s>>", getClass().getSimpleName(), toSpecificationString());
    }

    public String toSpecificationString()
    {
        // Any range whose last number is Integer.MAX_VALUE prints as open-ended, so a range from 5
        // to Integer.MAX_VALUE and one parsed from "5+" give the same text.
        return (lastNumber == Integer.MAX_VALUE) ? ("" + firstNumber + RANGE_SPEC_OPEN_ENDED) : ("" + firstNumber + RANGE_SPEC_SEPARATOR + lastNumber);
    }

}
