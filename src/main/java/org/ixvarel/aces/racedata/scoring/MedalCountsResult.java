package org.ixvarel.aces.racedata.scoring;

import java.util.ArrayList;
import java.util.List;

import org.ixvarel.aces.racedata.models.OrganizationScoringResult;
import org.ixvarel.aces.racedata.models.RaceOrganization;

/**
 * Medal counts scoring result for an affiliation.
 */
public class MedalCountsResult extends OrganizationScoringResult {

	/** affiliation's men count */
	protected int nMen;
	
	/** affiliation's women count */
	protected int nWomen;
	
	/** affiliation's medalist count */
	protected int nMedalists;

	/** medal counts [total, gold, silver, bronze] */
	protected int[] medalCounts;

	/**
	 * Constructor.
	 */
	public MedalCountsResult(RaceOrganization affiliation, int nRacers, int nMen, int nWomen, int numStarts, int nMedalists, int[] medalCounts) {
		super(affiliation, nRacers, numStarts);
		this.nMen = nMen;
		this.nWomen = nWomen;
		this.nMedalists = nMedalists;
		this.medalCounts = medalCounts;
		// Index 0 holds the total, and 1 to 3 hold gold, silver and bronze. The array is stored as
		// given, not copied. A null array throws NullPointerException at the length check.
		if (medalCounts.length != 4) {
			throw new IllegalArgumentException("Invalid medal counts (expected int[4]): " + medalCounts);
		}
	}
	
	/**
	 * Compare two value arrays element by element.  Rank is in descending order (i.e. larger values sort earlier).
	 * 
	 * @param myValues - values for this result
	 * @param otherValues - values for the other result
	 * @return comparison result: -1 - if these values rank ahead of the other values;
	 * 						   0	 - if the values are equivalent;
	 * 						   1	 - if the other values rank ahead.
	 */
	protected int compare(int[] myValues, int[] otherValues) {
		// Comparison is lexicographic and descending. Because index 0 is the total, total medals
		// outrank gold. For example, [4,0,1,3] ranks ahead of [3,3,0,0].
		int nValues = myValues.length;
		// Flag any mismatched arrays as a programming error
		if (otherValues.length != nValues) {
			throw new IllegalArgumentException("Mismatched value arrays: " + myValues + ", " + otherValues);
		}

		for (int i = 0; i < nValues; i++) {
			int mine = myValues[i];
			int other = otherValues[i];
			if (mine > other) {
				// Higher count sorts first
				return -1;
			}
			else if (mine < other) {
				// Higher count sorts first
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Compare with another medal counts organization result by medal counts for the affiliation.
	 * 
	 * @param otherResult - other medal counts result to compare with
	 * @return comparison result: -1 - if these standings rank ahead of the other affiliation by medal counts;
	 * 						   0	 - if these medal counts standings are equivalent for this and the other affiliation;
	 * 						   1	 - if the other affiliation ranks ahead by medal counts.
	 */
	public int compareByMedalCounts(MedalCountsResult otherResult) {
		return compare(this.medalCounts, otherResult.medalCounts);
	}

	/**
	 * Compare with another medal counts organization result by participation (racers, then starts).
	 * 
	 * @param otherResult - other medal counts result to compare with
	 * @return comparison result: -1 - if this affiliation ranks ahead of the other affiliation by participation;
	 * 						   0	 - if participation is equivalent for this and the other affiliation;
	 * 						   1	 - if the other affiliation ranks ahead by participation.
	 */
	public int compareByParticipation(MedalCountsResult otherResult) {
		// Participation compares racer count first and start count only when racer counts are
		// equal.
		int[] myValues = new int[] { this.nRacers, this.numStarts };
		int[] otherValues = new int[] { otherResult.nRacers, otherResult.numStarts };
		return compare(myValues, otherValues);
	}

	/**
	 * Compare with another organization result.  Rank is in descending order (i.e. larger values sort earlier).
	 * 
	 * @param otherResult - other medal counts result to compare with
	 * @return comparison result: -1 - if these standings rank ahead of the other affiliation;
	 * 						   0	 - if these standings are equivalent to the other affiliation;
	 * 						   1	 - if the other affiliation ranks ahead.
	 */
	public int compareTo(MedalCountsResult otherResult) {
		// See whether can distinguish on medal counts alone
		int comparison = compareByMedalCounts(otherResult);
		// If not, rank by racers, then by starts
		if (comparison == 0) {
			// A result of 0 here still does not make a tied position. Tie detection when assigning
			// positions looks only at medal counts.
			comparison = compareByParticipation(otherResult);
		}
		return comparison;
	}

	/**
	 * @return affiliation's medalist count
	 */
	public int getNumberOfMedalists() {
		return nMedalists;
	}
	
	/**
	 * @return affiliation's men count
	 */
	public int getNumberOfMen() {
		return nMen;
	}

	/**
	 * @return affiliation's women count
	 */
	public int getNumberOfWomen() {
		return nWomen;
	}

	/**
	 * @return total medals for affiliation
	 */
	public int getTotalMedals() {
		return medalCounts[0];
	}
	
	/**
	 * @param position - medal position (1 for gold, 2 for silver, 3 for bronze)
	 * @return affiliation's medals for that position
	 */
	public int getTotalMedals(int position) {
		// Valid positions are 1 to 3. A position of 0 returns the total, and any other value
		// throws ArrayIndexOutOfBoundsException.
		return medalCounts[position];
	}
	
	/**
	 * @return true if a medalist
	 */
	public boolean isQualified() {
		// An affiliation is qualified only if it has at least one medal of any colour.
		return getTotalMedals() > 0;
	}

	/**
	 * @return string describing medal counts: "n medals (c gold, d silver, e bronze)"
	 */
	public String toMedalsDescriptionString() {
		// Colours with a zero count are omitted. For example, [3,2,0,1] gives "3 medals (2 gold, 1
		// bronze)" and [0,0,0,0] gives "0 medals".
		List<String> counts = new ArrayList<String>();
		int count = medalCounts[1];
		if (count > 0) 	counts.add("" + count + " gold");
		count = medalCounts[2];
		if (count > 0) 	counts.add("" + count + " silver");
		count = medalCounts[3];
		if (count > 0) 	counts.add("" + count + " bronze");
		count = getTotalMedals();
		return String.format("%s %s%s", count, (count == 1) ? "medal" : "medals",
												  (counts.size() == 0) ? "" : (" (" + join(counts, ", ") + ")"));
	}
	
	private String join(List<String> collection, String separator) {
		StringBuffer buf = new StringBuffer(256);
		boolean first = true;
		for (String value : collection) {
			if (!first) {
				buf.append(separator);
			}
			else {
				first = false;
			}
			buf.append(value);
		}
		return buf.toString();
	}
	
	@Override
	public String toString() {
		return String.format("%s<%s - %s>", getClass().getSimpleName(), getAffiliation().name, toMedalsDescriptionString());
	}
	
}
