// Replaces B4A's runtime for this app: LayoutBuilder, which loads a layout file into a panel, binds its
// named views to the module's fields and runs the layout's designer script.
package anywheresoftware.b4a.keywords;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;

@SuppressWarnings("deprecation")
public class LayoutBuilder {
	private static double scaleRate;
	private static double screenSum;

	public static class ViewWrapperAndAnchor {
		public final View view;

		public ViewWrapperAndAnchor(View view) {
			this.view = view;
		}
	}

	/** Inflates res/layout/<name lower case>.xml into parent, binds each named view to the field
	 * _<name lower case> of ba's activity and runs designerscripts.LS_<name lower case>. */
	public static void loadLayout(ViewGroup parent, String name, BA ba) {
		String file = name.toLowerCase(BA.cul);
		android.content.Context ctx = ba.activityBA().context;
		String pkg = BA.applicationContext.getPackageName();
		// This stub inflates an Android XML layout from res/layout. B4A loads the layout's .bal
		// file from the assets.
		int id = ctx.getResources().getIdentifier(file, "layout", pkg);
		if (id == 0)
			throw new RuntimeException("Layout not found: " + name);
		int first = parent.getChildCount();
		android.view.LayoutInflater.from(ctx).inflate(id, parent, true);
		LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<String, ViewWrapperAndAnchor>();
		Object target = ba.activityBA().activity;
		// Only the parent's direct children are bound and passed to the designer script. B4A also
		// binds views nested in panels.
		for (int i = first; i < parent.getChildCount(); i++) {
			View v = parent.getChildAt(i);
			if (v.getId() == View.NO_ID)
				continue;
			String viewName = ctx.getResources().getResourceEntryName(v.getId()).toLowerCase(BA.cul);
			views.put(viewName, new ViewWrapperAndAnchor(v));
			bind(target, viewName, v, ba);
		}
		int width = size(parent, true), height = size(parent, false);
		BALayout root = ba.activityBA().vg;
		screenSum = root == null ? width + height : size(root, true) + size(root, false);
		try {
			Class.forName(pkg + ".designerscripts.LS_" + file)
					.getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
					.invoke(null, views, width, height, BALayout.getDeviceScale());
		} catch (ClassNotFoundException e) {
			// a layout without a designer script
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings({"rawtypes"})
	private static void bind(Object target, String viewName, View v, BA ba) {
		if (target == null)
			return;
		try {
			Field f = target.getClass().getField("_" + viewName);
			ViewWrapper w = (ViewWrapper) f.getType().getDeclaredConstructor().newInstance();
			w.setObject(v);
			w.innerInitialize(ba, viewName, true);
			f.set(java.lang.reflect.Modifier.isStatic(f.getModifiers()) ? null : target, w);
		} catch (NoSuchFieldException e) {
			// a view that the module does not name
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static int size(View v, boolean width) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		int s = lp == null ? -1 : (width ? lp.width : lp.height);
		return s >= 0 ? s : (width ? v.getWidth() : v.getHeight());
	}

	public static void setScaleRate(double rate) {
		scaleRate = rate;
	}

	/** Scales each view's position, size and text by 1 + rate * (screen size / standard 320x480 - 1). */
	public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
		double s = 1 + scaleRate * (screenSum / BALayout.getDeviceScale() / (320 + 480) - 1);
		for (ViewWrapperAndAnchor vwa : views.values()) {
			ViewGroup.LayoutParams p = vwa.view.getLayoutParams();
			if (p instanceof AbsoluteLayout.LayoutParams) {
				AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) p;
				lp.x = (int) Math.round(lp.x * s);
				lp.y = (int) Math.round(lp.y * s);
				if (lp.width > 0)
					lp.width = (int) Math.round(lp.width * s);
				if (lp.height > 0)
					lp.height = (int) Math.round(lp.height * s);
				vwa.view.setLayoutParams(lp);
			}
			if (vwa.view instanceof TextView) {
				TextView tv = (TextView) vwa.view;
				tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, (float) (tv.getTextSize() * s));
			}
		}
	}
}
