// Replaces the StringFunctions library (adr.stringfunctions.stringfunctions) for this app: only its trim, called as _vvvvvvv4.
package adr.stringfunctions;

import anywheresoftware.b4a.BA;

public class stringfunctions {
	public String _initialize(BA ba) {
		return "";
	}

	/** Trim: the text without its leading and trailing spaces. */
	public String _vvvvvvv4(String s) {
		return s.trim();
	}
}
