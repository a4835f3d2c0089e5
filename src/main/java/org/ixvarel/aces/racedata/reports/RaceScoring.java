/*
 * Bundles a race result with its standings and an optional racer list for report documents. The
 * two-argument constructor computes standings from the result; the three-argument one accepts
 * precomputed standings. Racers are found by bib number in the racer list.
 */
package org.ixvarel.aces.racedata.reports;

import java.util.List;

import org.ixvarel.aces.racedata.models.NamedRacerResult;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.scoring.RaceStandings;

public class RaceScoring extends ScoringData<RaceStandings> {
    protected RaceResult raceResult;
    
    protected RacerList racerInfo;
    
    // Constructors
    
    public RaceScoring(RaceResult aRaceResult, RacerList racerInfo) {
        this(aRaceResult, racerInfo, RaceStandings.computeStandings(aRaceResult));
    }

    public RaceScoring(RaceResult aRaceResult, RacerList racerInfo, List<RaceStandings> standings) {
        super(standings);
        this.raceResult = aRaceResult;
        this.racerInfo = racerInfo;
    }

    // Queries
    
    public RaceIdentifier getRaceId() {
        return raceResult.getRaceId();
    }
    
    public RaceResult getRaceResult() {
        return raceResult;
    }
    
    @Override
    public Racer getRacer(NamedRacerResult racerResult)  {
        // Without a racer list every lookup returns null.
        return (racerInfo != null) ? racerInfo.findBib(racerResult.getBibNumber()) : null;
    }
}
