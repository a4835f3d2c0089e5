package com.valrono.toolbox.settings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//-----------------------------------------------------------------------------
/**
 * Utility functions for standard Settings objects, that can:
 * <UL>
 *  <LI>load values from a text reader
 *  <LI>store values to a text writer
 * </UL>
 * <P>
 * This class is used for reading from and storing to plain text files; however, this class is not a backing store in itself. 
 * </P>
 * <P>
 * The text file format is similar to that used by java.util.Properties, with some extensions added:
 * <UL>
 * <LI>names and values need to be normalized to work with debug systems
 * 	<UL>
 * 	<LI>need to use escapes so that command-line input (without a backing store) can have the same semantics
 * 		<UL>
 * 		<LI>\[whitespace] (backslash) for whitespace (defines start of key)
 * 		<LI>\: (backslash) for colon (': ') -- separates key from value
 * 		<LI>\= (backslash) for eqals ('= ') -- separates key from value
 * 		</UL>
 * 	<LI>embedded and trailing escaped whitespace ('\ ', '\[tab]', etc.) <EM>is</EM> preserved, except for "\ " preceding the key
 * 	</UL>
 * <LI>an alternate naming convention is needed to allow lists of settings, e.g.
 * 		<UL>
 * 		<LI> myList[]: 2
 * 		<LI> __myList_elt: item1
 * 		<LI> __myList_elt: item2
 * 		</UL>
 * <LI> "<pre>[&lt;section name&gt;]</pre>" is used to allow nested subsections
 * </UL>
 * 
 */
public class StandardSettingsTextBackingAccessor {

	/** characters treated as whitespace */
	protected static final String whiteSpaceChars = " \t\r\n\f";
	
	/** separator characters considered valid between a key name and its value, but only as a disambiguation when separating keys with spaces */
	protected static final String strictKeyValueSeparators = "=:";

	/** separators between a key name and its value */
	protected static final String keyValueSeparators = "=: \t\r\n\f";

	/** characters used to mark the start-of-line of a comment line */
	protected static final String commentChars = "#!";
	
	/** special whitespace and comment characters that need special handling on save */
	protected static final String specialSaveChars = "=: \t\r\n\f#!";

	/** prefix string for a comment line */
	protected static final String DEFAULT_COMMENT_LINE_PREFIX = "# ";
	
	/** value separator used within a setting */
	protected static final String DEFAULT_VALUE_SEPARATOR = ": ";
	
	/** start character for a section name */
	protected static final char SECTION_START_BRACKET = '[';
	
	/** stop character for a section name */
	protected static final char SECTION_END_BRACKET = ']';
	
	/** suffix string for a settings list's name */
	protected static final String LIST_NAME_SUFFIX = "[]";
	
	/** prefix for the name of an element in a list */
	protected static final String LIST_ELEMENT_NAME_PREFIX = "__";
	
	/** suffix for the name of an element in a list */
	protected static final String LIST_ELEMENT_NAME_SUFFIX = "_elt";

	/** character set suitable for the standard settings file */
	protected static final String LATIN_CHARACTER_SET = "8859_1";
	
	/** common hex digits */
	protected static final char[] hexDigit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' }; 
	
	/**
	 * convert a hex digit in the bottom of an integer to a char
	 * @param nibble the int with a hex digit in the lower 4 bits
	 * @return the character representation of the 4 bit hex number
	 */
	protected static char toHex(int nibble) {
		// Masking to the low 4 bits keeps the table index within 0..15 for any int.
		return hexDigit[(nibble & 0xF)];
	}
	
	//*****************************************************************
	// static utility methods
	//*****************************************************************
	/** the empty subsection used as a default when no subsection is defined */
	protected static final SettingsSection EMPTY_DEFAULTS = new StandardSettingsSection();
	
	/**
	 * load some settings from a file
	 * 
	 * @param aFile a file holding the text settings file description
	 * @return the standard settings that can store the text settings
	 * @throws IOException 
	 */
	public static SettingsSection loadFromFile(File aFile) throws IOException {
		SettingsSection settings = new StandardSettingsSection();
		StandardSettingsTextBackingAccessor accessor = new StandardSettingsTextBackingAccessor(settings);
		// try-with-resources closes the stream even if load throws, and then the partly filled
		// settings are not returned.
		try (FileInputStream fs = new FileInputStream(aFile)) {
			accessor.load(fs);
		}
		return settings;		
	}

	/**
	 * load a text block describing standard settings from a String
	 * 
	 * @param settingsText the text description of the standard settings
	 * @return the standard settings that can store the text settings
	 * @throws IOException
	 */
	public static SettingsSection loadFromString(String settingsText) throws IOException {
		SettingsSection settings = new StandardSettingsSection();
		StandardSettingsTextBackingAccessor accessor = new StandardSettingsTextBackingAccessor(settings);
		try (StringReader input = new StringReader(settingsText)) {
			accessor.load(new BufferedReader(input));
		}
		return settings;
	}
	
	/**
	 * store some settings to a file.  The file name is also used as the header comment.
	 * 
	 * @param settings the settings object that holds the standard settings
	 * @param aFile the file to write the settings to
	 * @throws IOException 
	 */
	public static void writeToFile(SettingsSection settings, File aFile) throws IOException {
		// The file's name without its directory becomes the header comment.
		writeToFile(settings, aFile, aFile.getName());
	}

	/**
	 * store some settings to a file
	 * 
	 * @param settings the settings object that holds the standard settings
	 * @param aFile the file to write the settings to
	 * @param header an optional header comment to print at the start of the output text
	 * @throws IOException 
	 */
	public static void writeToFile(SettingsSection settings, File aFile, String header) throws IOException {
		StandardSettingsTextBackingAccessor accessor = new StandardSettingsTextBackingAccessor(settings);
		// FileWriter uses the platform default charset, whereas store(OutputStream) always writes
		// ISO 8859-1.
		try (FileWriter fs = new FileWriter(aFile)) {
			accessor.store(new BufferedWriter(fs), header);
		}
	}
	
	/**
	 * store some settings to a string, using "Settings" as the header comment
	 * 
	 * @param settings the settings object that holds the standard settings
	 * @return a string representing the settings
	 * @throws IOException 
	 */
	public static String writeToString(SettingsSection settings) throws IOException {
		return writeToString(settings, "Settings");
	}
	
	/**
	 * store some settings to a string
	 * 
	 * @param settings the settings object that holds the standard settings
	 * @param header an optional header comment to print at the start of the output text
	 * @return a string representing the settings
	 * @throws IOException 
	 */
	public static String writeToString(SettingsSection settings, String header) throws IOException {
		StandardSettingsTextBackingAccessor accessor = new StandardSettingsTextBackingAccessor(settings);
		String result = null;
		try (StringWriter sw = new StringWriter()) {
			accessor.store(new BufferedWriter(sw), header);
			result = sw.toString();
		}
		return result;
	}

	
	//*****************************************************************
	// instance variables
	//*****************************************************************	
	/** the settings found in the standard settings file */
	protected SettingsSection settings;

	/** the defaults for a given subsection of the settings file */
	protected SettingsSection defaults;
	
	/**
	 * create a new settings user, ready to read or write some settings
	 * 
	 * @param settings the settings object holding the standard settings that will be read or written
	 */
	public StandardSettingsTextBackingAccessor(SettingsSection settings) {
		this.settings = settings;
		// Defaults start as the shared empty section. They are passed down on store, but
		// writeSettingsValues never reads them.
		this.defaults = EMPTY_DEFAULTS;
	}
	
	//==========================================================
	/**
	 * decodes &#92;uxxxx escapes to unicode characters and
	 * removes the preceding backslash from escaped characters
	 * 
	 */
	protected String convertFromStoreString(String aString) {
		int nChars = aString.length();
		StringBuffer sb = new StringBuffer(nChars);
		for (int i = 0; i < nChars; ) {
			char aChar = aString.charAt(i++);
			if (aChar == '\\') {
				aChar = aString.charAt(i++);
				if (aChar == 'u') {
					// Read the xxxx
					int charCode = 0;
					for (int j = 0; j < 4; j++) {
						aChar = aString.charAt(i++);
						switch (aChar) {
							case '0': case '1': case '2': case '3': case '4':
							case '5': case '6': case '7': case '8': case '9':
								charCode = (charCode << 4) + aChar - '0';
								break;
							case 'a': case 'b': case 'c':
							case 'd': case 'e': case 'f':
								charCode = (charCode << 4) + 10 + aChar - 'a';
								break;
							case 'A': case 'B': case 'C':
							case 'D': case 'E': case 'F':
								charCode = (charCode << 4) + 10 + aChar - 'A';
								break;
							default:
								throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
						}
					}
					aChar = (char) charCode;
				}
				else {
					// Any other escaped character, such as '=', ':', ' ' or '\', is kept as the
					// character itself without the backslash.
					if (aChar == 't') {
						aChar = '\t';
					}
					else if (aChar == 'r') {
						aChar = '\r';
					}
					else if (aChar == 'n') {
						aChar = '\n';
					}
					else if (aChar == 'f') {
						aChar = '\f';
					}
				}
			}
			sb.append(aChar);
		}
		return sb.toString();
	}

	/**
	 * Converts unicodes to encoded &#92;uxxxx and escapes
	 * special characters with a preceding backslash.
	 */
	protected String convertToStoreString(String aString) {
		int nChars = aString.length();
		StringBuffer sb = new StringBuffer(nChars * 2);
		for (int i = 0; i < nChars; i++) {
			char aChar = aString.charAt(i);
			switch (aChar) {
				case '\t': {
					// Add an escape character for tabbing ( '\t' -> '\' + 't' ).
					sb.append('\\');
					sb.append('t');
					break;
				}
				case '\f': {
					// Add an escape character for formfeed ( '\f' -> '\' + 'f' ).
					sb.append('\\');
					sb.append('f');
					break;
				}
				case '\r': {
					// Add an escape character for carriage return ( '\r' -> '\' + 'r' ).
					sb.append('\\');
					sb.append('r');
					break;
				}
				case '\n': {
					// Add an escape character for newline ( '\n' -> '\' + 'n' ).
					sb.append('\\');
					sb.append('n');
					break;
				}
				// Spaces are not escaped here. writeSetting escapes spaces in names and a value's
				// leading space, and embedded value spaces survive because load takes the value to
				// the end of the line.
				case ' ': {
					sb.append(' ');
					break;
				}
				case '\\': {
					sb.append('\\');
					sb.append('\\');
					break;
				}
				default: {
					if ((aChar < 20) || (aChar > 127)) {
						sb.append('\\');
						sb.append('u');
						sb.append(toHex((aChar >> 12) & 0xF));
						sb.append(toHex((aChar >> 8) & 0xF));
						sb.append(toHex((aChar >> 4) & 0xF));
						sb.append(toHex((aChar >> 0) & 0xF));
					}
					else {
						// '=', ':', '#' and '!' get a backslash so that on load they are not taken
						// as a key/value separator or as the start of a comment.
						if (specialSaveChars.indexOf(aChar) != -1) {
							sb.append('\\');
						}
						sb.append(aChar);
					}
				}
			}
		}
		return sb.toString();
	}

	
	/**
	 * get the index of the separator between the key name and the value
	 * 
	 * @param aLine String the line in question
	 * @param keyStartIndex the start index (past the whitespace) of the key name
	 * @return index pointing to the separator or -1 if no separator found
	 */
	protected int indexOfKeyValueSeparator(String aLine, int keyStartIndex) {
		for (int index = keyStartIndex; index < aLine.length(); index++) {
			char aChar = aLine.charAt(index);
			// The character after a backslash is skipped, so "a\=b" or "my\ key" stays one key
			// rather than ending at the escaped separator.
			if (aChar == '\\') {
				// skip the escaped character
				index++;
			}
			else if (keyValueSeparators.indexOf(aChar) != -1) {
				return index;
			}
		}
		return -1;
	}
	
	/**
	 * get the index of the first non-whitespace character in a line
	 * 
	 * @param aLine String the line in question
	 * @param startIndex the index after the first whitespace seen (when scanning for a word, e.g.)
	 * @return index of a non-whitespace character, or -1 if there is none
	 */
	protected int indexOfNonWhitespace(String aLine, int startIndex) {
		for (int index = startIndex; index < aLine.length(); index++) {
			if (whiteSpaceChars.indexOf(aLine.charAt(index)) == -1) {
				return index;
			}
		}
		return -1;
	}
	
	/**
	 * answer true if the given line is ignorable: either blank or commented
	 * 
	 * @param aLine a string from the saved settings text
	 * @return true if the line is blank or a comment
	 */
	protected boolean isBlankOrCommentLine(String aLine) {
		if (aLine.length() ==0) {
			return true;
		}
		char firstChar = aLine.charAt(0);
		// A line counts as a comment only when '#' or '!' is its very first character. "  # x" is
		// read as a setting line.
		if ((firstChar == commentChars.charAt(0)) || (firstChar == commentChars.charAt(1))) {
			return true;
		}
		return indexOfNonWhitespace(aLine, 0) == -1;
	}
	
	/**
	 * answer true if the given line continues to the next line: an odd number of trailing backslashes.
	 * 
	 * @param aLine a string from the saved settings text
	 * @return true if the line has a continuation line
	 */
	protected boolean hasContinuationLine(String aLine) {
		int nTrailingSlashes = 0;
		int index = aLine.length() - 1;
		// Counts the backslashes at the end of the line. An odd count means the last one is not
		// itself escaped, so the line continues. For example, "a\" continues, while "a\\" ends
		// with a literal backslash.
		while (index >= 0 && aLine.charAt(index--) == '\\') {
			nTrailingSlashes++;
		}
		return nTrailingSlashes % 2 == 1;
	}
	
	//==========================================================	
	/**
	 * read a standard settings file into the settings section.
	 * 
	 * @param inStream the input stream holding the text representation of the standard settings file
	 * @throws IOException 
	 */
	public synchronized void load(InputStream inStream) throws IOException {
		load(new BufferedReader(new InputStreamReader(inStream, LATIN_CHARACTER_SET)));
	}
	
	/**
	 * read the settings from the settings text file
	 * 
	 * @param aReader the input source holding the text representation of the standard settings file
	 * @throws IOException
	 */
	protected void load(BufferedReader aReader) throws IOException {
		SettingsSection currentSection = settings;
		List<String> currentList = null;
		String currentListElementName = null;
		String inputLine;		
		while ((inputLine = readLine(aReader)) != null) {
			int nChars = inputLine.length();
			// Find start of key
			int keyStartIndex = indexOfNonWhitespace(inputLine, 0);
			
			// Find separation between key and value
			int separatorStartIndex = indexOfKeyValueSeparator(inputLine, keyStartIndex);

			// Extract the key
			String key = (separatorStartIndex == -1)
					? inputLine.substring(keyStartIndex, nChars)
					: inputLine.substring(keyStartIndex, separatorStartIndex);
			
			// Is this a section definition or a map value
			char firstKeyChar = key.charAt(0);
			char lastKeyChar = key.charAt(key.length() - 1);
			
			if (firstKeyChar == SECTION_START_BRACKET && lastKeyChar == SECTION_END_BRACKET) {
				// this definition starts a section; read in the section name
				String sectionName = key.substring(1, key.length() - 1);
				// Sections are always created on the root settings, so "[A]" followed by "[B]"
				// gives two sibling sections, not nesting. Clearing the list state keeps element
				// lines under a new header out of the previous list.
				currentSection = settings.createSection(sectionName);
				currentList = null; 
				currentListElementName = null;
			}
			else {
				// not a section definition; skip whitespace between key and value, if any
				int valueStartIndex = (separatorStartIndex == -1) ? -1 : indexOfNonWhitespace(inputLine, separatorStartIndex);
				if (valueStartIndex == -1) {
					// no value on this line
					valueStartIndex = nChars;
				}
				// '\000' stands for "no character here", so the strict-separator test below fails
				// when the line has no value.
				char valueSeparator = (valueStartIndex < nChars) ? inputLine.charAt(valueStartIndex) : '\000';

				// if the value separator is '=' or ':', skip that, then skip whitespace after separator if any
				if (strictKeyValueSeparators.indexOf(valueSeparator) != -1) {
					valueStartIndex++;
				}
				valueStartIndex = indexOfNonWhitespace(inputLine, valueStartIndex);
				if (valueStartIndex == -1) {
					valueStartIndex = nChars;
				}
				// clean the key of escapes
				key = convertFromStoreString(key);
				// clean the value of escapes
				String value = convertFromStoreString((valueStartIndex < nChars) ? inputLine.substring(valueStartIndex, nChars) : "");
				
				// list settings are lists of values coming from a given property name
				if (key.endsWith(LIST_NAME_SUFFIX)) {
					// The declared count only presizes the list; elements are added by name match
					// below and the count is never checked against them. A non-numeric count gives
					// an empty starting list.
					String listName = key.substring(0, key.length() - LIST_NAME_SUFFIX.length());
					int nElements;
					try {
						nElements = Integer.parseInt(value);
					}
					catch (NumberFormatException ex) {
						// ignore a bad numeric value as meaning "list is empty"
						nElements = 0;
					}
					currentList = new ArrayList<String>(nElements);
					currentListElementName = LIST_ELEMENT_NAME_PREFIX + listName +  LIST_ELEMENT_NAME_SUFFIX;
					// The section holds this same list object, so element lines read afterwards
					// show up in the stored value.
					currentSection.setValue(listName, currentList);
				}
				else {
					// ordinary data value:
					String settingName = key;
					// Element lines are collected only while they directly follow their list
					// header or earlier elements. Once any other setting appears, a later
					// "__name_elt" line is stored as an ordinary setting.
					if (settingName.equals(currentListElementName)) {
						// list element, add to list
						currentList.add(value);						
					}
					else {
						// ordinary setting, create the setting in the section and assign it a value
						if (currentListElementName != null) {
							currentList = null;
							currentListElementName = null;
						}
						currentSection.setValue(settingName, value);
					}
				}
			}
		}
	}

	/**
	 * read one logical line of text: a line plus continuation lines, if any
	 * 
	 * @param aReader the reader holding the text representation of the standard settings file
	 * @return the next line from the file, plus any continuation lines
	 * @throws IOException from the the backing reader in case of error
	 */
	protected String readLine(BufferedReader aReader) throws IOException {
		String inputLine;
		do {
			inputLine = aReader.readLine();
			if (inputLine == null) {
				return null;
			}
		} while (isBlankOrCommentLine(inputLine));
		
		// remove the trailing slash and append the next line
		while (hasContinuationLine(inputLine)) {
			// Drops the one continuation backslash and appends the next line without its leading
			// whitespace. If there is no next line, or it is blank, only the shortened line is
			// kept. The loop checks again, so several continuation lines chain together.
			String loppedInputLine = inputLine.substring(0, inputLine.length() - 1);
			String nextLine = aReader.readLine();
			int continueIndex = (nextLine == null) ? -1 : indexOfNonWhitespace(nextLine, 0);
			inputLine = (continueIndex == -1) ? loppedInputLine : new String(loppedInputLine + nextLine.substring(continueIndex, nextLine.length()));
		}
		// A logical line that is blank after joining, such as one holding only whitespace and a
		// continuation backslash, returns null, and load treats null as end of input.
		return (indexOfNonWhitespace(inputLine, 0) == -1) ? null : inputLine;		
	}

	//==========================================================
	/**
	 * store the settings to the output stream and flush it
	 * 
	 * @param outStream the output stream to write the settings
	 * @param header an optional header comment to print at the start of the output text text
	 * @throws IOException
	 */
	public synchronized void store(OutputStream outStream, String header) throws IOException {
		store(new BufferedWriter(new OutputStreamWriter(outStream, LATIN_CHARACTER_SET)), header);
	}
	
	/**
	 * store the root settings, then each subsection.  Single values are
	 * expected to be strings.
	 * 
	 * @param aWriter the output writer to receive the settings
	 * @param header an optional header comment to print at the start of the output text text
	 */
	protected void store(BufferedWriter aWriter, String header) throws IOException {

		writeHeaderSection(aWriter, header);
		
		aWriter.newLine();
		writeSettingsValues(aWriter, settings, defaults);
		
		// after done with root section settings, dump subsections,
		for (String sectionName : settings.getSectionNames()) {
			SettingsSection aSubsection = settings.getSection(sectionName);
			// A section with no matching defaults falls back to the shared empty defaults.
			SettingsSection subsectionDefaults = defaults.getSection(sectionName);
			if (subsectionDefaults == null) {
				subsectionDefaults = EMPTY_DEFAULTS;
			}
			aWriter.newLine();
			writeLine(aWriter, SECTION_START_BRACKET + sectionName + SECTION_END_BRACKET);
			writeSettingsValues(aWriter, aSubsection, subsectionDefaults);
		}

		// The BufferedWriter is never closed here, so without this flush buffered text would never
		// reach the underlying writer. writeToString relies on it before reading the StringWriter.
		aWriter.flush();
	}

	/**
	 * write the header section (timestamp comment, plus optional header text)
	 * 
	 * @param aWriter the output writer to receive the settings
	 * @param header an optional header comment to print at the start of the output text text
	 */
	protected void writeHeaderSection(BufferedWriter aWriter, String header) throws IOException {
		if (header != null && header.length() > 0) {
			writeCommentLine(aWriter, header);
		}
        // A timestamp comment is always written, so two stores of identical settings still differ
        // in this line.
        writeCommentLine(aWriter, new Date().toString());
	}
	
	/**
	 * write one name/value pair on a single line
	 * 
	 * @param aWriter the output writer to receive the settings
	 * @param name the name of the setting
	 * @param value the value of the setting
	 * @throws IOException 
	 */
	protected void writeSetting(BufferedWriter aWriter, String name, String value)	throws IOException {
		// spaces in a name, and a value's leading space, are escaped so that the load keeps them
		writeLine(aWriter, convertToStoreString(name).replace(" ", "\\ ") + DEFAULT_VALUE_SEPARATOR
				+ (value.startsWith(" ") ? "\\" : "") + convertToStoreString(value));
	}

	/**
	 * write one list of values to the output stream in multiple lines:
	 * <PRE>
	 *   listName[]: nElements
	 *   __listName_elt: listElement1_value
	 *   __listName_elt: listElement2_value
	 *   ...
	 *   __listName_elt: listElementn_value
	 * </PRE>
	 * 
	 * @param aWriter the output writer to receive the settings
	 * @param name the name string of the list
	 * @param value the list of string values associated with this list
	 * @throws IOException 
	 */
	protected void writeSetting(BufferedWriter aWriter, String name, List<String> value) throws IOException {
		String listName = convertToStoreString(name);
		String settingName = listName + LIST_NAME_SUFFIX;
		// The element count is written as a decimal string so that load can parse it back with
		// Integer.parseInt.
		writeSetting(aWriter, settingName, "" +value.size());
		settingName = LIST_ELEMENT_NAME_PREFIX + listName + LIST_ELEMENT_NAME_SUFFIX;
		for(String anElement : value) {
			writeSetting(aWriter, settingName, anElement);
		}
	}

	/**
	 * write the section values to the output stream: single values first, then lists
	 * 
	 * @param aWriter the output writer to receive the settings
	 * @param settingsValues the section whose settings must be written
	 * @param defaultSettings the defaults for the section (not used when writing)
	 */
	protected void writeSettingsValues(BufferedWriter aWriter, Settings settingsValues, Settings defaultSettings) throws IOException {
		// write single value settings first
		List<String> settings = settingsValues.getSettingsNames();
		// Scalar values go out before lists. Each list's element lines are written directly after
		// its header, which load requires for them to be collected into the list.
		for (String name : settings) {
			Object value = settingsValues.getValue(name);
			// Every non-list value is cast to String, so values must be Strings or Lists of
			// Strings. A null value fails in writeSetting.
			if (value instanceof List == false) {
				writeSetting(aWriter, name, (String) value);
			}
		}
		// write multi-line value settings second
		for (String name : settings) {
			Object value = settingsValues.getValue(name);
			if (value instanceof List) {
				writeSetting(aWriter, name, (List) value);
			}
		}
	}

	/**
	 * write a comment line: comment character, one space, then the text to end of output line
	 * 
	 * @param aWriter the output writer to receive the settings
	 * @param line the text to write
	 * @throws IOException 
	 */
	protected void writeCommentLine(BufferedWriter aWriter, String line) throws IOException {
		writeLine(aWriter, DEFAULT_COMMENT_LINE_PREFIX + line);
	}
	
	/**
	 * write a line to the output stream and end the line
	 * 
	 * @param aWriter the output writer to receive the settings
	 * @param line the line to write
	 */
	protected void writeLine(BufferedWriter aWriter, String line) throws IOException {
		aWriter.write(line);
		aWriter.newLine();
	}

	//==========================================================
	/**
	 * round-trip load/store test
	 */
	public static void main(String[] args) {
		String settingsText =
				"foo: value1\n"
				+ "bar: value2\n"
				+ "\n"
				+ "\n"
				+ "zippie= doo da day\n"
				+ "\n"
				+ "hobbies[]: 2\n"
				+ "__hobbies_elt: jogging\n"
				+ "__hobbies_elt: eating\n"
				+ "bazooklie: true\n"
				+ "\n"
				+ "\n"
				+ "[Roots]\n"
				+ "systemDir: -r-System\n"
				+ "\n"
				+ "classLoadList[]: 1\n"
				+ "__classLoadList_elt: personal.djl.debug.Assert\n"
				+ "\n"
				+ "[Debug]\n"
				+ "debug: true\n";
		System.out.println("\n***TEST SETTINGS***");
		System.out.println("STARTING TEXT:");
		System.out.println(settingsText);
		System.out.println("\nROUND TRIP LOAD/STORE:");
		try {
			SettingsSection settings = StandardSettingsTextBackingAccessor.loadFromString(settingsText);
			System.out.println("...loaded " + settings.getSettingsNames().size() + " values, " + settings.getSectionNames().size() + " subsections");
			// Writes a file in the current working directory as part of the round trip.
			StandardSettingsTextBackingAccessor.writeToFile(settings, new File("$TestSettings.ini"));
			System.out.println(StandardSettingsTextBackingAccessor.writeToString(settings));
		}
		catch (IOException ex) {
			System.out.println("***ERROR:");
			ex.printStackTrace();
		};

		System.out.println("--end test--");
	}
}
//-----------------------------------------------------------------------------
