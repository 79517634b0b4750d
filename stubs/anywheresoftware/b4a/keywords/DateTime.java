// Replaces B4A's DateTime keyword (anywheresoftware.b4a.keywords.DateTime) for this app: ticks are milliseconds since 1970.
package anywheresoftware.b4a.keywords;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTime {
	private static final SimpleDateFormat dateFormat = newFormat("MM/dd/yyyy");
	private static final SimpleDateFormat timeFormat = newFormat("HH:mm:ss");

	private static SimpleDateFormat newFormat(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setLenient(false);
		return f;
	}

	public static long getNow() {
		return System.currentTimeMillis();
	}

	public static String Date(long ticks) {
		return dateFormat.format(new Date(ticks));
	}

	public static String Time(long ticks) {
		return timeFormat.format(new Date(ticks));
	}

	public static void setDateFormat(String pattern) {
		dateFormat.applyPattern(pattern);
	}

	/** Parses the text with the current DateFormat; text that does not fit throws. */
	public static long DateParse(String date) {
		try {
			return dateFormat.parse(date).getTime();
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}
}
