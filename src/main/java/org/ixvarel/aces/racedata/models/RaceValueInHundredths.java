package org.ixvarel.aces.racedata.models;

import com.valrono.javax.util.Numbers;

/**
 * This abstract class captures the common behavior for race times and scores.
 * A race time/score is a value in seconds carried out to 2 decimal points.
 *
 */
public abstract class RaceValueInHundredths<T extends RaceValueInHundredths<?>> implements ScoringValue<T> {

    // Fields (all final).

    private final int units;
    private final int hundredths;


    /*------------------------------------------------------------------
     * Parsing static helpers
     *------------------------------------------------------------------*/

    /** Parses floating point number with rounding to closest hundredths */
    protected static int[] parseFloatRounded(float floatValue) {
        int units = (int)floatValue;
        // A fraction of .995 or more rounds to 100, so it is carried into the units. For example,
        // 40.996 gives 40 and 100, which becomes 41 and 0.
        int hundredths = Math.round(100 * (floatValue - units));
        if (hundredths > 99) {
            ++units;
            hundredths -= 100;
        }
        return new int[] { units, hundredths };
    }


    /** Parses floating point number with truncation to closest hundredths */
    protected static int[] parseFloatTruncated(float floatValue) {
        // rounded at the thousandths first, so a float just below a hundredth is not cut to the one before
        long thousandths = Math.round(floatValue * 1000.0);
        // Integer division keeps the whole seconds, and dropping the last thousandths digit gives
        // the hundredths. For example, 40.429 becomes 40429, which gives 40 and 42.
        return new int[] { (int)(thousandths / 1000), (int)(thousandths % 1000 / 10) };
    }


    /** Parses int value */
    protected static int parseInt(String digitString, String errorMessage) {
        try {
            return Integer.parseInt(digitString);
        } catch (NumberFormatException ex) {
            // The caller's message replaces the parser's, so every bad digit string is reported
            // with the same wording.
            throw new IllegalArgumentException(errorMessage);
        }
    }


    /** Validates parsed int units/hundredths values, throws exception if not OK */
    protected static void validateParsedData(int[] data, String errorMessagePrefix) {
        // Index 0 holds the units and index 1 the hundredths, matching the parse helpers. These
        // are the same bounds the constructor enforces, and zero units is accepted.
        int aValue = data[0];
        if (aValue < 0)
            throw new IllegalArgumentException(errorMessagePrefix + " - must be positive value");

        aValue = data[1];
        if (aValue < 0  ||  aValue > 99)
            throw new IllegalArgumentException(errorMessagePrefix + " - hundredths must be [0..99]");
    }


    /*------------------------------------------------------------------
     * Constructors
     *------------------------------------------------------------------*/

    /**
     * Protected constructor to initialize a racer time object with 2 digit units and hundredths values (where
     * units is in seconds), e.g. 40.42 seconds
     *
     * @param units number of units ("whole" units, e.g. in "40.42" this is 40)
     * @param hundredths hundredths (hundredths portion, e.g. in "40.42" this is 42)
     */
    protected RaceValueInHundredths(int units, int hundredths) {
        if (units < 0)
            throw new IllegalArgumentException("Invalid units: " + units + " must be positive");
        if (hundredths < 0  ||  hundredths >= 100)
            throw new IllegalArgumentException("Invalid hundredths: " + hundredths + " must be [0..99])");

        this.units = units;
        this.hundredths = hundredths;
    }


    /*------------------------------------------------------------------
     * Instance methods
     *------------------------------------------------------------------*/

    /** Compares values; returns -1, 0, or +1 if this is less than, equal to, or greater than the given value */
    public int compareTo(T other) {
        return compareQuantities(other);
    }


    /** Compares quantities, NOT ROUNDED TO NEAREST INT */
    public int compareQuantities(RaceValueInHundredths<?> other) {
        // Because hundredths is always 0..99, comparing units first and then hundredths orders
        // values the same as comparing total hundredths.
        int comparison = Numbers.compare(units, other.units);
        if (comparison == 0)
            comparison = Numbers.compare(hundredths, other.hundredths);

        return comparison;
    }


    /** Computes difference (as positive value), NOT ROUNDED TO NEAREST INT */
    protected int[] computeDifference(T aValue) {
        T smaller, larger;

        if (this.compareTo(aValue) < 0) {
            smaller = (T)this;
            larger = aValue;
        }
        else {
            larger = (T)this;
            smaller = aValue;
        }

        // The larger value is taken first, so the result is never negative. Both hundredths are
        // 0..99, so the loop borrows at most once. For example, 41.10 - 40.95 gives 1 and -85,
        // which becomes 0 and 15.
        int difUnits = larger.intValue() - smaller.intValue();
        int difHundredths = larger.hundredthsValue() - smaller.hundredthsValue();
        while (difHundredths < 0) {
            --difUnits;
            difHundredths += 100;
        }
        return new int[] { difUnits, difHundredths };
    }


    /** Computes sum, NOT ROUNDED TO NEAREST INT */
    protected int[] computeSum(T aValue) {
        int sumUnits = this.intValue() + aValue.intValue();
        int sumHundredths = this.hundredthsValue() + aValue.hundredthsValue();
        // Both hundredths are 0..99, so at most one carry happens. For example, 40.60 + 1.55 gives
        // 41 and 115, which becomes 42 and 15.
        while (sumHundredths > 99) {
            ++sumUnits;
            sumHundredths -= 100;
        }
        return new int[] { sumUnits, sumHundredths };
    }


    /** Overriden to do by-value comparison */
    @Override
    public boolean equals(Object other) {
        // Requires the same runtime class, so values of two different subclasses are never equal
        // here even with equal quantities.
        return (other instanceof RaceValueInHundredths)
            ?  (this.getClass() == other.getClass())  &&  equalQuantities((T)other)
            :  false;
    }


    /** Does by-value comparison, return TRUE if the specified value has the same units and hundredths parts */
    public boolean equals(T other) {
        if (other == null)
            return false;
        return equalQuantities(other);
    }


    /** Does by-value (quantity value) comparison, return TRUE if the specified value has the same units and
     *  hundredths parts
     */
    public boolean equalQuantities(T other) {
        return (this.intValue() == other.intValue())  &&  (this.hundredthsValue() == other.hundredthsValue());
    }


    public float floatValue() {
        // Dividing by 100F may not be exact in float, so compare with compareQuantities rather
        // than with floatValue().
        return units  +  (hundredths / 100F);
    }


    /** Returns overall hashcode based on units and hundredths values */
    @Override
    public int hashCode() {
        // Equals the total in hundredths (40.42 gives 4042), so equal values always hash alike.
        return units*100  +  hundredths;
    }


    /**
     * Returns the hundredths portion of the racer time/score.
     *
     * @return hundredths, 0..99
     */
    public int hundredthsValue() {
        return hundredths;
    }


    public int intValue() {
        return units;
    }


    public int toHundredthsOfSeconds() {
        return (this.intValue() * 100) + this.hundredthsValue();
    }


    /** Converts this racer time into a scoring value string */
    public String toScoringValueString() {
        return toString();
    }


    /**
     * Protected methods for two-digit printing of 0-99 numbers ('01' for single digit numbers instead of '1', etc.)
     * Does NOT validate range ( > 0 and < 100).
     */
    protected String toTwoDigitString(int value) {
        String digits = Integer.toString(value);
        if (value < 10)
            return "0" + digits;
        else
            return digits;
    }

}
