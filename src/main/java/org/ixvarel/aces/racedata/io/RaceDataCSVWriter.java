/*
 * Abstract base for writers that print race data as CSV text. Subclasses implement
 * write(PrintWriter), and the Writer overload wraps any plain Writer before handing it on. Helper
 * methods each print one header line: the column-name comment, season, organization, race class or
 * points type. writeSeasonLine also records the season and builds the RaceClassHelper, so it must
 * run before writeRaceClassClassLine, which reads that helper.
 */
package org.ixvarel.aces.racedata.io;

import com.valrono.javax.io.FileType;
import com.valrono.toolbox.text.csv.CSVFormatter;

import java.io.PrintWriter;
import java.io.Writer;

import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceClassHelper;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.racedata.models.WorldCupPointsType;

public abstract class RaceDataCSVWriter extends RaceDataWriter {

	/**
	 * Set by an overridable factory, so a subclass can supply a differently set-up formatter. The
	 * override runs during superclass construction, before the subclass's own fields are
	 * initialized, so it cannot rely on them.
	 */
	protected CSVFormatter formatter = constructCSVFormatter();
	protected SeasonIdentifier season;
	protected RaceClassHelper raceClassHelper;

	protected CSVFormatter constructCSVFormatter() {
		return new CSVFormatter();
	}

	@Override
	protected FileType fileType() {
		return RaceDataIOConstants.FILE_TYPE_CSV;
	}

	protected SeasonIdentifier setSeason(SeasonIdentifier aSeason) {
		season = aSeason;
		// The helper is rebuilt for each new season, so class literals written later follow the
		// season set most recently.
		raceClassHelper = new RaceClassHelper(season);
		return aSeason;
	}

	protected String toCSVString(String[] aStringArray) {
		return this.formatter.format(aStringArray);
	}

	public abstract void write(PrintWriter pw);

	@Override
	public void write(Writer aWriter) {
		// Reusing an existing PrintWriter avoids wrapping it a second time.
		PrintWriter pw = aWriter instanceof PrintWriter ? (PrintWriter) aWriter : new PrintWriter(aWriter);
		this.write(pw);
	}

	protected void writeCSVColumnNamesComment(PrintWriter pw, String[] columnNames) {
		// The "#" prefix marks the header names as a comment line rather than a data row.
		pw.print("# ");
		pw.println(toCSVString(columnNames));
	}

	protected void writeRaceClassClassLine(PrintWriter pw, Class<? extends RaceClass<?>> raceClassClass) {
		pw.println(raceClassHelper.raceClassClassToLiteral(raceClassClass));
	}

	protected void writeRaceOrganizationLine(PrintWriter pw, RaceOrganization anOrganization) {
		pw.println(anOrganization.name);
	}

	protected void writeSeasonLine(PrintWriter pw, SeasonIdentifier season) {
		setSeason(season);
		pw.println(RaceDataIOServices.seasonToLiteral(season));
	}

	protected void writeWorldCupPointsLine(PrintWriter pw, WorldCupPointsType scoringType) {
		pw.println(RaceDataIOServices.worldCupPointsTypeToLiteral(scoringType));
	}
}
