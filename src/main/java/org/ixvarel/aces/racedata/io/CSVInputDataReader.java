/*
 * Reads CSV rows through the inherited loader and pairs each row's values, by position, with a
 * fixed list of column names, giving one name-to-value map per row. The static helpers build a
 * reader, load a file, and return either the raw rows or those maps, with comment filtering off.
 */
package org.ixvarel.aces.racedata.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSVInputDataReader extends CSVDataReader {

  protected String[] columnNames;

  public CSVInputDataReader(String[] columnNames) {
    this.columnNames = columnNames;
  }

  public CSVInputDataReader(String[] columnNames, boolean filterCommentLines) {
    super(filterCommentLines);
    this.columnNames = columnNames;
  }

  public Map<String, String> asEntryMap(String[] entryValues) {
    Map<String, String> entriesMap = new HashMap<String, String>();

    // Only the shorter of the two arrays is paired, so three names and five values give a
    // three-entry map. A duplicate column name keeps the later value.
    for (int i = 0; i < Math.min(columnNames.length, entryValues.length); i++)
      entriesMap.put(columnNames[i], entryValues[i]);

    return entriesMap;
  }

  public String[] getColumnNames() {
    return columnNames;
  }

  public List<Map<String, String>> getEntryMaps() {
    // Returns null rather than an empty list when no load has run yet.
    if (entries == null) return null;

    List<Map<String, String>> entryMaps = new ArrayList<Map<String, String>>(entries.size());

    for (String[] entryValues: entries)
      entryMaps.add(asEntryMap(entryValues));

    return entryMaps;
  }

  public static List<String[]> loadValues(File aFile, String[] columnNames) throws IOException, FileNotFoundException {
    CSVInputDataReader aReader = new CSVInputDataReader(columnNames);
    aReader.loadData(aFile);
    return aReader.getEntries();
  }

  public static List<Map<String, String>> loadValueMaps(File aFile, String[] columnNames) throws IOException, FileNotFoundException {
    CSVInputDataReader aReader = new CSVInputDataReader(columnNames);
    aReader.loadData(aFile);
    return aReader.getEntryMaps();
  }
}
