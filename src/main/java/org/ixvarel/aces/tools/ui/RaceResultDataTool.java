package org.ixvarel.aces.tools.ui;

import com.valrono.javax.io.FileType;

import java.io.File;
import java.util.List;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.io.RaceDataIOServices;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.reports.RaceDataReportServices;
import org.ixvarel.aces.tools.foundation.models.ToolID;

/**
 * Generate race result reports. 
 */

public 
class RaceResultDataTool extends RaceDataTool {
	
	protected static final FileType[] REPORT_FORMATS = RaceDataReportServices.ALL_REPORT_TYPES;
	
	protected RaceResultDataTool(ToolID toolID, String title) {
		super(toolID, title);
	}
	
	protected RaceResult getRaceResult(RaceIdentifier raceID) {
		return getSessionManager().getRaceResult(raceID);
	}

	/**
	 * Get race competitor info needed for a race result.
	 *
	 * @param raceID - identifies race needing competitor result info
	 * @return list of racers-most current data available for each racer
	 * @throws RaceDataIOException - data error condition
	 */
	public RacerList getRaceResultCompetitorInfo(RaceIdentifier raceID) throws RaceDataIOException {
		return getSessionManager().getRaceResultCompetitorInfo(raceID);
	}

	/**
	 * Get race competitors for report generation.
	 * @param raceID
	 * @return list of race (result) competitors, complete with class designations.
	 * @throws RaceDataIOException
	 */
	protected RacerList getRaceResultCompetitors(RaceIdentifier raceID) throws RaceDataIOException {
		return getSessionManager().getRaceResultCompetitors(raceID);
	}

	public File getReportsDirectory() {
		return getSessionManager().getRaceReportsDirectory();
	}

	protected List<File> getResultReportFiles(RaceIdentifier raceID, FileType reportFileType) {
		// Report files are located by the race's results base file name within the reports
		// directory.
		return RaceDataReportServices.getReportFiles(
				RaceDataIOServices.raceResultsBaseFileName(raceID),
				reportFileType,
				getReportsDirectory()
		);
	}

	/**
	 * Returns true if at least one type of report is available
	 * 
	 * @param aRace
	 * @return true if there is at least one type of report available
	 */
	public boolean hasReportsAvailable(RaceIdentifier aRace) {
		// Stops at the first format with at least one report file. Returns false when no format
		// has any, or when there are no formats.
		for (int i = 0; i < REPORT_FORMATS.length; i++) {
			if ( getResultReportFiles(aRace, REPORT_FORMATS[i]).size() > 0 ) {
				return true;
			}
		}
		return false;
	}

	public void generateRaceResultsReports(
			RaceIdentifier raceID,
			List<FileType> reportTypes,
			boolean displayReports
	) throws RaceDataIOException {
		// Uses the competitors list with class designations rather than
		// getRaceResultCompetitorInfo. A RaceDataIOException from either lookup or the write
		// propagates to the caller.
		RaceDataReportServices.writeRaceResultsReports(
				getRaceResult(raceID),
				getRaceResultCompetitors(raceID),
				reportTypes,
				getReportsDirectory(),
				displayReports
		);
	}

}
