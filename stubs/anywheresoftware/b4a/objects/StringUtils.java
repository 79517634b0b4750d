// Replaces B4A's StringUtils library (anywheresoftware.b4a.objects.StringUtils) for this app: saving a table as CSV.
package anywheresoftware.b4a.objects;

import java.io.IOException;

import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

public class StringUtils {
	/** Writes the headers as the first line, then each row (a String[]) as one line. */
	public static void SaveCSV2(String dir, String fileName, char separator, List table, List headers) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (headers != null && headers.IsInitialized()) {
			java.util.List<Object> h = headers.getObject();
			for (int i = 0; i < h.size(); i++)
				appendField(sb, String.valueOf(h.get(i)), separator, i == h.size() - 1);
		}
		for (int r = 0; r < table.getSize(); r++) {
			String[] row = (String[]) table.Get(r);
			for (int i = 0; i < row.length; i++)
				appendField(sb, row[i], separator, i == row.length - 1);
		}
		File.WriteString(dir, fileName, sb.toString());
	}

	/** A field that holds the separator, a quote or a line end is quoted, its quotes doubled. */
	private static void appendField(StringBuilder sb, String field, char separator, boolean last) {
		if (field.indexOf(separator) >= 0 || field.indexOf('"') >= 0 || field.indexOf('\n') >= 0 || field.indexOf('\r') >= 0)
			sb.append('"').append(field.replace("\"", "\"\"")).append('"');
		else
			sb.append(field);
		sb.append(last ? '\n' : separator);
	}
}
