package b4a.edsfl.fuzex;

public class selectrecords extends android.app.Activity {
	public static anywheresoftware.b4a.BA processBA;

	public static Class<?> getObject() {
		return selectrecords.class;
	}

public static String  _process_globals() throws Exception{
return "";
}
}
