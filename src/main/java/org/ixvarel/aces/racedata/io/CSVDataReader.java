package org.ixvarel.aces.racedata.io;

import com.valrono.toolbox.text.csv.CSVParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads delimited text into one string array per kept line. Each load replaces the entries, and
 * they stay null until the first load.
 */
public class CSVDataReader {

  public static final char COMMENT_CHAR = '#';
  public static final String COMMENT_LINE_PREFIX = COMMENT_CHAR + "";

  protected boolean filterCommentLines;
  protected CSVParser csvParser;
  protected List<String[]> entries;

  public CSVDataReader() {
    this(false);
  }

  public CSVDataReader(boolean filterCommentLines) {
    setFilterCommentLines(filterCommentLines);
    initParser();
  }

  public List<String[]> getEntries() {
    return entries;
  }

  protected void initParser() {
    csvParser = new CSVParser();
  }

  /**
   * Lines that normalize to null add no entry, so blank lines and, when filtering is on, comment
   * lines are skipped.
   */
  protected void loadData(BufferedReader aReader) throws IOException {
    String inputLine = null;
    int lineIndex = 0;

    // A new list on every call, so a second load discards the earlier entries instead of appending
    // to them.
    entries = new ArrayList<String[]>();

    while ((inputLine = aReader.readLine()) != null) {
      lineIndex++;
      inputLine = normalizeInputLine(inputLine);
      if (inputLine != null) {
        String[] values = processInputLine(inputLine);
        entries.add(values);
      }
    }
  }

/**
   * Reads the input data and records all entries.
   *
   * @param aFile The input file with the data specifications
   * @throws  java.io.IOException If an input or output exception occurred
   * @throws FileNotFoundException If the given file was not found
   */
  public void loadData(File aFile) throws IOException, FileNotFoundException {
    try (BufferedReader aReader = new BufferedReader(new FileReader(aFile))) {
      loadData(aReader);
    }
  }

/**
   * Responsible for initiating the data import and interpretation process.
   *
   * @param textData String containing the text to be imported
   * @throws  java.io.IOException If an input or output exception occurred
   */
  public void loadData(String textData) throws IOException {
    try (BufferedReader aReader = new BufferedReader(new StringReader(textData))) {
      loadData(aReader);
    }
  }

  /**
   * Returns null for a line to skip. The comment test runs on the raw line before trimming, so "
   * # x" is kept as the entry "# x".
   */
  protected String normalizeInputLine(String inputLine) {
    String trimmedLine;

    if (inputLine.length() == 0) {
      return null;
    } else if (filterCommentLines && inputLine.startsWith(COMMENT_LINE_PREFIX)) {
      return null;
    }

    trimmedLine = inputLine.trim();
    return trimmedLine.length() == 0? null: trimmedLine;
  }

  protected String[] processInputLine(String inputLine) {
    return csvParser.getStringValues(inputLine);
  }

  public void setFilterCommentLines(boolean filterCommentLines) {
    this.filterCommentLines = filterCommentLines;
  }

  /**
   * Returns 0 before any load, while getEntries returns null at that point.
   */
  public int size() {
    return entries == null? 0: entries.size();
  }
}
