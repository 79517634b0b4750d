// Replaces B4A's File (anywheresoftware.b4a.objects.streams.File) for this app: files are Dir/FileName, "AssetsDir" is the app's assets.
package anywheresoftware.b4a.objects.streams;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

/**
 * Maps B4A file calls onto java.io files named by Dir and FileName, reaches the assets folder
 * through the app's AssetManager, reads and writes text as UTF-8, and stores maps in
 * java.util.Properties format.
 */
public class File {
	private static final String assetsDir = "AssetsDir";

	public static String getDirInternal() {
		return BA.applicationContext.getFilesDir().toString();
	}

	public static String getDirAssets() {
		return assetsDir;
	}

	public static boolean Exists(String dir, String fileName) throws IOException {
		if (!dir.equals(assetsDir))
			return new java.io.File(dir, fileName).exists();
		for (String name : BA.applicationContext.getAssets().list(""))
			if (name.equals(fileName))
				return true;
		return false;
	}

	public static boolean Delete(String dir, String fileName) {
		return new java.io.File(dir, fileName).delete();
	}

	public static void Copy(String dirSource, String fileSource, String dirTarget, String fileTarget) throws IOException {
		InputStream in = OpenInput(dirSource, fileSource).getObject();
		try {
			OutputStream out = OpenOutput(dirTarget, fileTarget, false).getObject();
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) > 0)
					out.write(buffer, 0, count);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/** The names in the folder, or an uninitialized List when the folder does not exist. */
	public static List ListFiles(String dir) throws IOException {
		List list = new List();
		String[] names = dir.equals(assetsDir) ? BA.applicationContext.getAssets().list("") : new java.io.File(dir).list();
		if (names != null) {
			list.Initialize();
			for (String name : names)
				list.Add(name);
		}
		return list;
	}

	public static List ReadList(String dir, String fileName) throws IOException {
		TextReaderWrapper tr = new TextReaderWrapper();
		tr.Initialize(OpenInput(dir, fileName).getObject());
		List list = new List();
		list.Initialize();
		String line;
		while ((line = tr.ReadLine()) != null)
			list.Add(line);
		tr.Close();
		return list;
	}

	public static void WriteList(String dir, String fileName, List list) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Object item : list.getObject())
			sb.append(String.valueOf(item)).append('\n');
		WriteString(dir, fileName, sb.toString());
	}

	public static String ReadString(String dir, String fileName) throws IOException {
		InputStream in = OpenInput(dir, fileName).getObject();
		try {
			InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8);
			StringBuilder sb = new StringBuilder();
			char[] buffer = new char[4096];
			int count;
			while ((count = r.read(buffer)) > 0)
				sb.append(buffer, 0, count);
			return sb.toString();
		} finally {
			in.close();
		}
	}

	public static void WriteString(String dir, String fileName, String text) throws IOException {
		Writer w = new OutputStreamWriter(OpenOutput(dir, fileName, false).getObject(), StandardCharsets.UTF_8);
		try {
			w.write(text);
		} finally {
			w.close();
		}
	}

	/** Reads key=value lines (java.util.Properties format) into a new Map. */
	public static Map ReadMap(String dir, String fileName) throws IOException {
		Properties p = new Properties();
		InputStream in = OpenInput(dir, fileName).getObject();
		try {
			p.load(in);
		} finally {
			in.close();
		}
		Map map = new Map();
		map.Initialize();
		for (java.util.Map.Entry<Object, Object> e : p.entrySet())
			map.Put(e.getKey(), e.getValue());
		return map;
	}

	/** Writes each entry as a key=value line (java.util.Properties format), keys and values as strings. */
	public static void WriteMap(String dir, String fileName, Map map) throws IOException {
		Properties p = new Properties();
		for (java.util.Map.Entry<Object, Object> e : map.getObject().entrySet())
			p.setProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
		OutputStream out = OpenOutput(dir, fileName, false).getObject();
		try {
			p.store(out, null);
		} finally {
			out.close();
		}
	}

	public static InputStreamWrapper OpenInput(String dir, String fileName) throws IOException {
		InputStreamWrapper is = new InputStreamWrapper();
		if (dir.equals(assetsDir))
			is.setObject(BA.applicationContext.getAssets().open(fileName));
		else
			is.setObject(new FileInputStream(new java.io.File(dir, fileName)));
		return is;
	}

	public static OutputStreamWrapper OpenOutput(String dir, String fileName, boolean append) throws IOException {
		OutputStreamWrapper os = new OutputStreamWrapper();
		os.setObject(new FileOutputStream(new java.io.File(dir, fileName), append));
		return os;
	}

	/**
	 * This wrapper is empty in this stub, unlike B4A's InputStream, which also offers members such
	 * as ReadBytes and Close.
	 */
	public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
	}

	public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
		public void Close() throws IOException {
			getObject().close();
		}
	}

	/** Reads UTF-8 text line by line. */
	public static class TextReaderWrapper extends AbsObjectWrapper<BufferedReader> {
		public void Initialize(InputStream in) {
			setObject(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
		}

		/** The next line without its line end, or null at the end of the stream. */
		public String ReadLine() throws IOException {
			return getObject().readLine();
		}

		public void Close() throws IOException {
			getObject().close();
		}
	}
}
