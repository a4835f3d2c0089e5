package org.ixvarel.aces.racedata.models;

import com.valrono.javax.lang.ConstantValueWithDescription;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Represents a type of race.  Includes the disciplines
 * (SL, GS, SG, DH, SC, AC, P [parallel]) plus additional variations.
 * Called "event categories" by USSA.
 *
 */
public class RaceType extends ConstantValueWithDescription<RaceType> implements 
		RaceDataConstant,
		StandingsCategory
{
	public static final RaceType SL = new RaceType("SL", "Slalom", 2);
	public static final RaceType GS = new RaceType("GS", "Giant Slalom", 2);
	public static final RaceType SG = new RaceType("SG", "Super Giant Slalom", 1);
	public static final RaceType DH = new RaceType("DH", "Downhill", 1);
	public static final RaceType SC = new RaceType("SC", "Super Combined", 2);
	public static final RaceType AC = new RaceType("AC", "Alpine Combined", 2);
	public static final RaceType P = new RaceType("P", "Parallel", 2);
	public static final RaceType PGS = new RaceType("PGS", "Parallel GS", 2, P);
	public static final RaceType PSL = new RaceType("PSL", "Parallel SL", 2, P);
	
	public static final RaceType SL_1 = new RaceType("SL_1", "Slalom (1 run)", 1, SL); // SL, 1 run
	public static final RaceType GS_1 = new RaceType("GS_1", "Giant Slalom (1 run)", 1, GS); // GS, 1 run
	public static final RaceType P_1 = new RaceType("P_1", "Parallell (1 run)", 1, P); // Parallel, 1 run
	public static final RaceType SG_2 = new RaceType("SG_2", "Super G (2 runs)", 2, SG); // 2 SG runs
	public static final RaceType DH_2 = new RaceType("DH_2", "Downhill (2 runs)", 2, DH); // 2 DH runs
	
	public static final RaceType SG_T = new RaceType("SG_T", "SuperG (training)", 1, SG);
	public static final RaceType DH_T = new RaceType("DH_T", "DH (training)", 1, DH);
	
	// non-standard race types
	public static final RaceType COMBINED = new RaceType("Combined", "Combined", -1);
	public static final RaceType DUAL_SL = new RaceType("DualSL", "Dual Slalom", -1);
	public static final RaceType DUAL_GS = new RaceType("DualGS", "Dual Giant Slalom", -1);
	
	/**
	 * getRunCountVariant switches on ord against these values, so they must match the ordinals
	 * given to SL through P.
	 */
	public static final int SL_ORD = 0;
	public static final int GS_ORD = 1;
	public static final int SG_ORD = 2;
	public static final int DH_ORD = 3;
	public static final int SC_ORD = 4;
	public static final int AC_ORD = 5;
	public static final int P_ORD = 6;
	public static final int FIRST_STANDARD_RACE_TYPE_ORD = 0;
	public static final int LAST_STANDARD_RACE_TYPE_ORD = 6; // update if new standard categories come along

	public static RaceType getConstant(int ordinalValue)
	{
		return (RaceType) getConstant(ordinalValue, THIS_CLASS);
	}
	
	public static RaceType getConstant(String name)
	{
		return (RaceType) getConstant(name, THIS_CLASS);
	}

	public static List<RaceType> values()
	{
		return values(THIS_CLASS);
	}
	
	public static List<RaceType> standardRaceTypes()
	{
		return STANDARD_RACE_TYPES;
	}
	
	private static final Class<RaceType> THIS_CLASS = RaceType.class;
	/**
	 * Static fields initialize in declaration order. This list must stay below SL through P, or it
	 * would capture nulls.
	 */
	public static final List<RaceType> STANDARD_RACE_TYPES = 
		 Collections.unmodifiableList(
				 Arrays.asList( new RaceType[] { SL, GS, SG, DH, SC, AC, P } )
		 );

	public final int nRuns; // an event's number of runs, or -1 to indicate the number of runs is not fully determined
	public final RaceType basicType; // standard category for this RaceType
	
	/**
	 * Constructs a new <code>RaceType</code> with the specified name, description, and number of runs.
	 * @param idString
	 * @param description
	 * @param nRuns
	 */
	protected RaceType(String idString, String description, int nRuns)
	{
		this(idString, description, nRuns, null);
	}
	
	/**
	 * Constructs a new <code>RaceType</code> with the specified name, description, and number of runs.
	 * Without a basic type, a type with a positive number of runs is its own basic type.
	 * @param idString
	 * @param description
	 * @param nRuns
	 * @param basicType
	 */
	public RaceType(String idString, String description, int nRuns, RaceType basicType)
	{
		super(idString, description);
		
		this.nRuns = nRuns;
		// For example, SL (2 runs, no basic type) becomes its own basic type, while COMBINED (-1
		// runs) keeps null.
		this.basicType = (basicType == null && nRuns > 0) ? this : basicType;
	}

	/**
	 * Only SL, GS and P have a 1-run variant, and only SG and DH have a 2-run variant. Any other
	 * request, such as SL with 2 runs, throws.
	 */
	public RaceType getRunCountVariant(int nRuns)
	{
		switch(ord)
		{
		case SL_ORD:
			if (nRuns == 1)
			{
				return SL_1;
			}
			break;
		case GS_ORD:
			if (nRuns == 1)
			{
				return GS_1;
			}
			break;
		case P_ORD:
			if (nRuns == 1)
			{
				return P_1;
			}
			break;
		case SG_ORD:
			if (nRuns == 2)
			{
				return SG_2;
			}
			break;
		case DH_ORD:
			if (nRuns == 2)
			{
				return DH_2;
			}
			break;
		default:
			break;
		}
		
		throw new IllegalArgumentException("Invalid run count variation for " + toConstantName() + ": " + nRuns);
	}
}
