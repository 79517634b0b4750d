// Replaces B4A's runtime for this app: BA, which keeps a module's subs by name, raises events to them and
// holds the module's context, activity and shared process state.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Stands in for B4A's BA. Subs are found by reflection on methods whose names start with an
 * underscore, keyed by the rest of the name in lower case. A process BA and its activity BA share
 * one SharedProcessBA, so subs, waiting subs, sender and pause state are seen by both.
 */
public class BA {
	public static Context applicationContext;
	public static final Locale cul = Locale.US;
	public static final Handler handler = new Handler(Looper.getMainLooper());

	public final Context context;
	public final Activity activity;
	public final BALayout vg;
	public final String className;
	public final SharedProcessBA sharedProcessBA;

	public BA(Context context, BALayout vg, BA processBA, String notUsed, String className) {
		this.context = context;
		this.activity = context instanceof Activity ? (Activity) context : null;
		this.vg = vg;
		this.className = className;
		this.sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
		if (context != null)
			applicationContext = context.getApplicationContext();
	}

	/** State shared by a module's process BA and its activity BA. */
	public static class SharedProcessBA {
		public WeakReference<BA> activityBA;
		final HashMap<String, Method> subs = new HashMap<String, Method>();
		final HashMap<String, ArrayList<ResumableSub>> waitFor = new HashMap<String, ArrayList<ResumableSub>>();
		boolean isActivityPaused;
		Object sender;
		Exception lastException;
	}

	/** A sub that waits (Sleep, WaitFor) and is resumed later with the event's arguments. */
	public abstract static class ResumableSub {
		public int state;
		public int catchState;

		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	public void loadHtSubs(Class<?> cls) {
		for (Method m : cls.getDeclaredMethods()) {
			if (m.getName().startsWith("_"))
				sharedProcessBA.subs.put(m.getName().substring(1).toLowerCase(cul), m);
		}
	}

	public boolean subExists(String sub) {
		return sharedProcessBA.subs.containsKey(sub.toLowerCase(cul));
	}

	public void setActivityPaused(boolean paused) {
		sharedProcessBA.isActivityPaused = paused;
	}

	public boolean isActivityPaused() {
		return sharedProcessBA.isActivityPaused;
	}

	/** The BA that holds the activity's views: the activity BA, or this one where it has none. */
	public BA activityBA() {
		BA ba = sharedProcessBA.activityBA == null ? null : sharedProcessBA.activityBA.get();
		return ba == null ? this : ba;
	}

	public Object getSender() {
		return sharedProcessBA.sender;
	}

	public boolean runHook(String hook, Object target, Object[] args) {
		return false;
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	/** Calls the sub named event with params and returns its result, or null when the module has no such sub. */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub,
			Object... params) {
		if (!allowDuringPause && sharedProcessBA.isActivityPaused) {
			LogInfo("ignoring event: " + event);
			return null;
		}
		String name = event.toLowerCase(cul);
		ArrayList<ResumableSub> waiting = sharedProcessBA.waitFor.remove(name);
		if (waiting != null) {
			for (ResumableSub rs : waiting)
				resumeSub(rs, params);
			return null;
		}
		Method m = sharedProcessBA.subs.get(name);
		if (m == null) {
			if (throwErrorIfMissingSub)
				throw new RuntimeException("Sub " + name + " was not found.");
			return null;
		}
		Object oldSender = sharedProcessBA.sender;
		sharedProcessBA.sender = sender;
		try {
			return m.invoke(null, params == null ? new Object[0] : params);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			sharedProcessBA.sender = oldSender;
		}
	}

	public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
		handler.post(new Runnable() {
			public void run() {
				raiseEvent2(sender, false, event, false, params);
			}
		});
	}

	public void raiseEventFromDifferentThread(final Object sender, Object container, int taskId, final String event,
			final boolean throwErrorIfMissingSub, final Object[] params) {
		handler.post(new Runnable() {
			public void run() {
				raiseEvent2(sender, false, event, throwErrorIfMissingSub, params);
			}
		});
	}

	public void waitFor(String event, ResumableSub rs) {
		String name = event.toLowerCase(cul);
		ArrayList<ResumableSub> list = sharedProcessBA.waitFor.get(name);
		if (list == null)
			sharedProcessBA.waitFor.put(name, list = new ArrayList<ResumableSub>());
		list.add(rs);
	}

	public void resumeSub(ResumableSub rs, Object[] result) {
		try {
			rs.resume(this, result);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void setLastException(Exception e) {
		sharedProcessBA.lastException = e;
	}

	public Exception getLastException() {
		return sharedProcessBA.lastException;
	}

	/**
	 * Does nothing in this stub, unlike B4A, which passes the result on to the listener that
	 * started the intent for a result.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Always false in this stub, whereas B4A's check reports whether the app runs in the rapid
	 * debugger's shell mode.
	 */
	public static boolean isShellModeRuntimeCheck(BA ba) {
		return false;
	}

	public static void LogInfo(String msg) {
		Log.i("B4A", msg);
	}

	public static String NumberToString(double value) {
		if (value == Math.floor(value) && Math.abs(value) < 1e15)
			return String.valueOf((long) value);
		return String.valueOf(value);
	}

	public static String NumberToString(float value) {
		if (value == Math.floor(value) && Math.abs(value) < 1e15)
			return String.valueOf((long) value);
		return String.valueOf(value);
	}

	public static String NumberToString(int value) {
		return String.valueOf(value);
	}

	public static CharSequence ObjectToCharSequence(Object o) {
		return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
	}

	public static String ObjectToString(Object o) {
		return String.valueOf(o);
	}

	public static double ObjectToNumber(Object o) {
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		if (o instanceof Character)
			return (Character) o;
		return Double.parseDouble(String.valueOf(o).trim());
	}

	public static char ObjectToChar(Object o) {
		if (o instanceof Character)
			return (Character) o;
		return String.valueOf(o).charAt(0);
	}

	public static int switchObjectToInt(Object test, Object... values) {
		for (int i = 0; i < values.length; i++) {
			if (test instanceof Number && values[i] instanceof Number) {
				if (((Number) test).doubleValue() == ((Number) values[i]).doubleValue())
					return i;
			} else if (String.valueOf(test).equals(String.valueOf(values[i])))
				return i;
		}
		return -1;
	}

	/** "[Field1=value1, Field2=value2]" for a B4A Type, as B4A logs it. */
	public static String TypeToString(Object o, boolean fullName) {
		StringBuilder sb = new StringBuilder("[");
		for (java.lang.reflect.Field f : o.getClass().getFields()) {
			if (java.lang.reflect.Modifier.isStatic(f.getModifiers()))
				continue;
			if (sb.length() > 1)
				sb.append(", ");
			try {
				sb.append(f.getName()).append('=').append(f.get(o));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return sb.append(']').toString();
	}

	public static <T extends Enum<T>> T getEnumFromString(Class<T> cls, String name) {
		return Enum.valueOf(cls, name);
	}
}
