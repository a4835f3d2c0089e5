package org.ixvarel.aces.tools.foundation.models;

import java.io.File;

import org.ixvarel.aces.racedata.io.RaceDataIOConstants;
import org.ixvarel.aces.racedata.io.RaceDataIOServices;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RacerList;

/**
 * Capture all the information related to a specific race on a specific working set.
 * 
 *
 */
public class WorkingSetScoringData {
	public static final String RACER_INFO_FILENAME_SUFFIX = "-Racers";
	protected RaceIdentifier raceID;
	protected String raceFileRootName;

	protected File raceResultFile;
	protected RaceResult raceResult;
	protected File racerInfoFile;
	protected RacerList racerInfo;
	public WorkingSetScoringData(RaceIdentifier raceID) {
		super();
		this.raceID = raceID;
		// The root name is derived once from the race ID, and both data file names are built from
		// it.
		this.raceFileRootName = RaceDataIOServices.raceResultsBaseFileName(this.raceID);
	}
	
    /**
     * Racer info is handled first, so if it throws IllegalStateException the result file is not
     * deleted.
     */
    public void deleteRaceData() {
    	deleteRacerInfo();
    	deleteRaceResult();
    }
	
	/**
	 * File.delete's return value is ignored, and the references are cleared either way. Racer info
	 * loaded with no file is an inconsistent state and throws.
	 */
	protected void deleteRacerInfo() {
		// Loaded racer info without a backing file reference is an inconsistent state.
		if (racerInfoFile != null) {
			racerInfoFile.delete();
			racerInfoFile = null;
			racerInfo = null;
		}
		if (racerInfo != null) {
			throw new IllegalStateException("Invalid WorkingSetScoringData for " + raceID + ": racer info data loaded but file reference was null");
		}
	}
	
	protected void deleteRaceResult() {
		if (raceResultFile != null) {
			raceResultFile.delete();
			raceResultFile = null;
			raceResult = null;
		}
		if (raceResult != null) {
			throw new IllegalStateException("Invalid WorkingSetScoringData for " + raceID + ": result data loaded but file reference was null");
		}
	}
	
	public RaceIdentifier getRaceID() {
		return raceID;
	}
	
	public String getRaceFileRootName() {
		return raceFileRootName;
	}
	
	/**
	 * Is the results data reconciled?
	 * 
	 * <p>I.e., is there no separate racer info file mapped to this race?
	 * @return true if no racer info file is mapped
	 */
	public boolean isReconciled() {
		// Reconciled means only that no racer-info file is mapped; loaded result data does not
		// matter here.
		return (racerInfoFile == null);
	}
	
	public String raceResultsFileName() {
		return RaceDataIOConstants.FILE_TYPE_RACE_RESULTS_DATA.composeFileName(raceFileRootName);
	}
	
	/**
	 * The racer-info name is the race root name plus "-Racers", then composed by the racer-info
	 * file type. setReconciled ignores its argument and always deletes the racer info.
	 */
	public String racerInfoFileName() {
		return RaceDataIOConstants.FILE_TYPE_RACER_INFO_DATA.composeFileName(raceFileRootName + RACER_INFO_FILENAME_SUFFIX);
	}
	
	/**
	 * Mark the data as reconciled by dropping the racer info file.
	 * 
	 * @param isReconciled 
	 */
	public void setReconciled(boolean isReconciled) {
		// To convert some loaded racer info data to reconciled, just get rid of the racer info file
		//    and references.
		deleteRacerInfo();
	}
}
