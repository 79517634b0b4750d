// Replaces B4A's Typeface object (anywheresoftware.b4a.keywords.constants.TypefaceWrapper) for this app: Android's Typeface constants.
package anywheresoftware.b4a.keywords.constants;

import android.graphics.Typeface;

public class TypefaceWrapper {
	public static final Typeface DEFAULT_BOLD = Typeface.DEFAULT_BOLD;
}
