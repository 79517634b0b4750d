// Replaces B4A's Gravity constants (anywheresoftware.b4a.keywords.constants.Gravity) for this app: android.view.Gravity.
package anywheresoftware.b4a.keywords.constants;

public class Gravity {
	public static final int CENTER = android.view.Gravity.CENTER;
}
