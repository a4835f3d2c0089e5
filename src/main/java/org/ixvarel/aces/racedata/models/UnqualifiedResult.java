/*
 * Defines the fixed set of non-scoring outcomes DNS, NPS, DNF and DSQ as ConstantValue constants,
 * each flagged as a starter or not. It also registers extra spellings, such as DQ or DNF1, that
 * resolve to those constants through the ConstantValue synonym lookup. Every lookup passes the
 * class object held in THIS_CLASS.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.lang.ConstantValue;

import java.util.List;

/* UnqualifiedResult:
 * A value representing a race result for a competitor who did not qualify for a "true
 * race result".
 */
public class UnqualifiedResult extends ConstantValue<UnqualifiedResult> 
        implements RaceDataConstant, CompetitorResultValue<UnqualifiedResult>
{
    public static final UnqualifiedResult DNS;
    public static final UnqualifiedResult NPS;
    public static final UnqualifiedResult DNF;
    public static final UnqualifiedResult DSQ;
    
    public static final UnqualifiedResult[] noResultValues;
    
    public static UnqualifiedResult getConstant(int ordinalValue)
    { return getConstant(ordinalValue, THIS_CLASS); }
    
    public static UnqualifiedResult getConstant(String name)
    { return getConstant(name.toUpperCase(), THIS_CLASS); }
    
    public static List<UnqualifiedResult> values()
    { return values(THIS_CLASS); }
    
    /**
     * Must stay above the static block. A class literal is not a compile-time constant, so if this
     * field were declared later it would still be null when registerSynonyms runs.
     */
    private static final Class<UnqualifiedResult> THIS_CLASS = UnqualifiedResult.class;
    
    static
    {
        DNS = new UnqualifiedResult("DNS", false);
        NPS = new UnqualifiedResult("NPS", false);
        // DNF and DSQ count as starters; DNS and NPS do not.
        DNF = new UnqualifiedResult("DNF", true);
        DSQ = new UnqualifiedResult("DSQ", true);
        
        noResultValues = new UnqualifiedResult[] { DNS, NPS, DNF, DSQ };
        
        String[][] synonymSpecs =
            {{"DQ", "DSQ"}, // needed?
             {"DNS1", "DNS"},
             {"DNF1", "DNF"},
             {"DQ1", "DSQ"},
             {"DSQ1", "DSQ"},
             {"DNS2", "DNS"},
             {"DNF2", "DNF"},
             {"DQ2", "DSQ"},
             {"DSQ2", "DSQ"}}
        ;
        
        registerSynonyms(synonymSpecs, THIS_CLASS);
    }

    protected boolean allowSynonyms() { return true; }
    
    private final boolean isStarter;
    
    private UnqualifiedResult(String name, boolean isStarter)
    {
        super(-1, name);
        
        this.isStarter = isStarter;
        
        // getConstant(String) upper-cases its argument, so a name that was not uppercase could
        // never be found that way.
        if (!name.equals(name.toUpperCase()))
        {
            throw new IllegalArgumentException(
                    "UnqualifiedResult constant name not uppercase: " + name);
        }
    }
    
    /**
     * Every pair compares as equal, so a stable sort leaves unqualified results in their existing
     * order.
     */
    @Override
    public int compareTo(UnqualifiedResult o) { return 0; }
    
    @Override
    public boolean isFinisher() { return false; }
    
    @Override
    public boolean isStarter() { return isStarter; }

    @Override
    public String toScoringValueString()
    { 
        return toString();
    }

    @Override
    public String toString() { return name; }
}
