// Replaces B4A's Regex keyword (anywheresoftware.b4a.keywords.Regex) for this app: java.util.regex.
package anywheresoftware.b4a.keywords;

import java.util.regex.Pattern;

public class Regex {
	/** Splits the text around the pattern's matches; trailing empty strings are removed, as in B4A. */
	public static String[] Split(String pattern, String text) {
		return Pattern.compile(pattern).split(text);
	}
}
