package org.ixvarel.aces.racedata.io;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.ixvarel.aces.racedata.models.*;

class ScratchTest
{
	@TempDir
	Path dir;

	@Test
	void scratch() throws Exception
	{
		File cal = dir.resolve("RaceCalendar.csv").toFile();
		Files.writeString(cal.toPath(), String.join("\n",
			"USSA Masters Race Calendar (CSV 3.0)",
			"Test Series",
			"2024-2025",
			"NationalClasses",
			"WorldCupPoints30",
			"",
			"# Date,Location,RaceType,Qualifier [optional]",
			"20250115,Mammoth,GS",
			"20250116,Mammoth,SL,Race2",
			""));
		RaceSeries s = RaceSeriesCSVReader.loadCalendarFromFile(cal);
		System.out.println(s.getName() + " " + s.getSeason() + " " + s.getRaceClassClass() + " " + s.getWorldCupPointsType() + " " + s.getRaces());
		File out = dir.resolve("out.csv").toFile();
		new RaceSeriesCSVWriter(s).writeFile(out);
		System.out.println(Files.readString(out.toPath()));

		File rl = dir.resolve("RacerList.csv").toFile();
		Files.writeString(rl.toPath(), String.join("\n",
			"USSA Masters Racer Data (CSV 2.1)",
			"2024-2025",
			"USSA",
			"NationalClasses",
			"",
			"# Bib,LastName,FirstName,AgeClass,USSAClass,YearBorn,Affiliation,USSANumber,Team",
			"101,Smith,John,M05,M05,1977,FarWest,F1234567,",
			"7,Doe,Jane,W04,W04,1982,Rocky,R7654321,",
			""));
		RacerList l = RacerListCSVReader.loadFromFile(rl);
		System.out.println(l.getRacers());
		File out2 = dir.resolve("out2.csv").toFile();
		new RacerListCSVWriter(l).writeFile(out2);
		System.out.println(Files.readString(out2.toPath()));

		File rr = dir.resolve("20250115-Mammoth-GS.csv").toFile();
		Files.writeString(rr.toPath(), String.join("\n",
			"USSA Masters Race Results (CSV 2.0)",
			"20250115,Mammoth,GS",
			"3",
			"2",
			"NationalClasses",
			"singleCourse",
			"F=1010",
			"",
			"# Bib,Class,LastName,FirstName,FirstRun,SecondRun,Total,Position,Points,RacePoints",
			"101,M05,Smith,John,45.10,46.20,91.30,1,100,0.00",
			"102,M05,Brown,Bob,46.00,47.00,93.00,2,80,18.81",
			"103,M05,Green,Gary,DNF,DNS,DNF,,,",
			""));
		RaceResult r = RaceResultCSVReader.loadFromFile(rr, WorldCupPointsType.worldCupPoints30);
		System.out.println(r.getRacerResults());
		File out3 = dir.resolve("out3.csv").toFile();
		new RaceResultCSVWriter(r).writeFile(out3);
		System.out.println(Files.readString(out3.toPath()));
	}
}
