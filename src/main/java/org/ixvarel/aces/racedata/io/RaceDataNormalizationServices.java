/*
 * Fixes the letter case of names. normalizeCasing lowercases a string, then capitalizes its first
 * letter and each letter after a space, hyphen, quote, apostrophe or opening parenthesis.
 * normalizeNameCasing adds fixes for "Mc" prefixes and "II"/"III" suffixes. The Racer overload
 * applies it to the last and first names, stores only changed values and reports whether either
 * one changed.
 */
package org.ixvarel.aces.racedata.io;

import org.ixvarel.aces.racedata.models.Racer;

public class RaceDataNormalizationServices {

	private RaceDataNormalizationServices() { }

	public static boolean needsCasingCorrection(String aName) {
		// True when the text has no lowercase letters, so all-caps names match, and so do strings
		// with no letters at all.
		return aName.equals(aName.toUpperCase());
	}

	public static String normalizeCasing(String aString) {
		if (aString == null || aString.length() == 0) return aString;
		String originalString = aString;
		int nChars = originalString.length();
		StringBuffer sb = new StringBuffer(originalString.toLowerCase());
		sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
		for (int i = 0; i < nChars; i++) {
			char aChar = sb.charAt(i);
			switch (aChar) {
				case '.':
					// A dot two places after another dot uppercases the letter between them, so
					// "j.r." becomes "J.R.".
					if (i <= 1 || sb.charAt(i - 2) != '.') break;
					sb.setCharAt(i - 1, Character.toUpperCase(sb.charAt(i - 1)));
					break;
				case ' ':
				case '-':
				case '"':
				case '\'':
				case '(':
					// The letter after the mark is capitalized, so "o'neil-smith" becomes
					// "O'Neil-Smith". Execution then falls through to the default break.
					if (i < nChars - 1) {
						sb.setCharAt(i + 1, Character.toUpperCase(sb.charAt(i + 1)));
					}
				default:
					break;
			}
		}
		return sb.toString();
	}

	public static boolean normalizeNameCasing(Racer aRacer) {
		boolean changed = false;
		String name = aRacer.getLastName();
		String normalizedName = normalizeNameCasing(name);
		if (!normalizedName.equals(name)) {
			aRacer.setLastName(normalizedName);
			changed = true;
		}
		name = aRacer.getFirstName();
		normalizedName = normalizeNameCasing(name);
		if (!normalizedName.equals(name)) {
			aRacer.setFirstName(normalizedName);
			changed = true;
		}
		return changed;
	}

	public static String normalizeNameCasing(String aName) {
		if (aName == null || aName.length() == 0) return aName;
		String normalizedName = normalizeCasing(aName);
		int nChars = normalizedName.length();
		StringBuffer sb = new StringBuffer(normalizedName);
		// Capitalizes the letter after "Mc", so "MCDONALD" becomes "Mcdonald" and then "McDonald".
		if (normalizedName.startsWith("Mc") && nChars > 2) sb.setCharAt(2, Character.toUpperCase(normalizedName.charAt(2)));
		// Restores roman-numeral suffixes: "smith ii" becomes "Smith II", and "smith iii" becomes
		// "Smith III".
		if (normalizedName.endsWith(" Ii")) sb.setCharAt(nChars - 1, 'I');
		if (normalizedName.endsWith(" Iii")) {
			sb.setCharAt(nChars - 2, 'I');
			sb.setCharAt(nChars - 1, 'I');
		}
		return sb.toString();
	}

}
