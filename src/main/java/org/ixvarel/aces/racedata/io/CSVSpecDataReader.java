/*
 * Loads CSV text from a file or a string, skipping lines whose first character is '#', and returns
 * each remaining row as its array of parsed values. Each static call uses a fresh reader.
 */
package org.ixvarel.aces.racedata.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class CSVSpecDataReader extends CSVDataReader {

  public CSVSpecDataReader() {
    super(true);
  }

  public static List<String[]> loadValues(File aFile) throws IOException, FileNotFoundException {
    CSVSpecDataReader aReader = new CSVSpecDataReader();
    aReader.loadData(aFile);
    return aReader.getEntries();
  }

  public static List<String[]> loadValues(String textData) throws IOException {
    CSVSpecDataReader aReader = new CSVSpecDataReader();
    aReader.loadData(textData);
    return aReader.getEntries();
  }
}
