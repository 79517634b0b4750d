// Replaces B4A's Bit keyword (anywheresoftware.b4a.keywords.Bit) for this app: bitwise and number-base helpers.
package anywheresoftware.b4a.keywords;

public class Bit {
	public static int And(int n1, int n2) {
		return n1 & n2;
	}

	public static int ParseInt(String value, int radix) {
		return Integer.parseInt(value, radix);
	}

	public static String ToHexString(int n) {
		return Integer.toHexString(n);
	}
}
