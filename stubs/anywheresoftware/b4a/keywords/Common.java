// Replaces B4A's runtime for this app: Common, the B4A keywords (toasts, dialogs, CallSub, StartActivity,
// Sleep/WaitFor, layout units and the helper namespaces).
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.util.Arrays;

/**
 * Stands in for B4A's Common keywords, which it carries out with Android dialogs, toasts and
 * intents, and with reflection on each module's static processBA for CallSub.
 */
public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final Object Null = null;
	public static final String CRLF = "\n";
	public static float Density = 1;
	public static final anywheresoftware.b4a.keywords.constants.Colors Colors = null;
	public static final anywheresoftware.b4a.keywords.DateTime DateTime = null;
	public static final anywheresoftware.b4a.objects.streams.File File = null;
	public static final anywheresoftware.b4a.keywords.Regex Regex = null;
	public static final anywheresoftware.b4a.keywords.constants.KeyCodes KeyCodes = null;
	public static final anywheresoftware.b4a.keywords.constants.Gravity Gravity = null;
	public static final anywheresoftware.b4a.keywords.constants.DialogResponse DialogResponse = null;
	public static final anywheresoftware.b4a.keywords.Bit Bit = null;

	/**
	 * Logs every message at info level under one tag; the id and color are ignored, unlike B4A,
	 * which passes the color given by LogColor on to the IDE's logs.
	 */
	public static void LogImpl(String id, String msg, int color) {
		Log.i("B4A", msg);
	}

	public static void ToastMessageShow(CharSequence text, boolean longDuration) {
		Toast.makeText(BA.applicationContext, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	private static AlertDialog.Builder builder(CharSequence message, CharSequence title, BA ba) {
		Activity act = ba.activityBA().activity;
		return new AlertDialog.Builder(act).setTitle(title).setMessage(message);
	}

	/** Shows the message and raises msgbox_result with the pressed button when it closes. */
	public static Object MsgboxAsync(CharSequence message, CharSequence title, BA ba) {
		return Msgbox2Async(message, title, "OK", "", "", null, ba, true);
	}

	/** Shows the dialog and returns it at once; the pressed button (DialogResponse) is raised as msgbox_result. */
	public static Object Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel,
			String negative, CanvasWrapper.BitmapWrapper icon, final BA ba, boolean cancelable) {
		// The icon argument is never used here, unlike B4A, which shows it in the dialog's title.
		final int[] result = {DialogInterface.BUTTON_NEUTRAL};
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				result[0] = which;
			}
		};
		AlertDialog.Builder b = builder(message, title, ba).setCancelable(cancelable);
		Msgbox.addButtons(b, positive, cancel, negative, click);
		AlertDialog dialog = b.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				ba.raiseEvent(d, "msgbox_result", result[0]);
			}
		});
		dialog.show();
		return dialog;
	}

	/** The modal message box: returns the pressed button (DialogResponse). */
	public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel,
			String negative, Bitmap icon, BA ba) {
		// The icon is dropped in this stub, whereas B4A shows it in the dialog's title.
		return Msgbox.showModal(builder(message, title, ba), positive, cancel, negative);
	}

	/** Lists the items; the chosen index, or CANCEL, is raised as inputlist_result. */
	public static Object InputListAsync(List items, CharSequence title, int checkedItem, final BA ba, boolean cancelable) {
		CharSequence[] texts = new CharSequence[items.getSize()];
		for (int i = 0; i < texts.length; i++)
			texts[i] = BA.ObjectToCharSequence(items.Get(i));
		final int[] result = {DialogInterface.BUTTON_NEUTRAL};
		AlertDialog dialog = new AlertDialog.Builder(ba.activityBA().activity).setTitle(title).setCancelable(cancelable)
				.setSingleChoiceItems(texts, checkedItem, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						result[0] = which;
						d.dismiss();
					}
				}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				ba.raiseEvent(d, "inputlist_result", result[0]);
			}
		});
		dialog.show();
		return dialog;
	}

	public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object senderFilter) {
		// The sender filter is ignored, so a matching event from any sender resumes the sub,
		// unlike B4A's Wait For (sender) event, which resumes it only for that sender.
		ba.waitFor(event, rs);
	}

	public static void Sleep(final BA ba, final BA.ResumableSub rs, int ms) {
		BA.handler.postDelayed(new Runnable() {
			public void run() {
				ba.resumeSub(rs, null);
			}
		}, ms);
	}

	/** Calls the sub of the target module through its processBA; a module that is not running, or a paused
	 * activity, is not called and "" is returned. */
	private static Object callSub(Object component, String sub, Object... args) {
		Class<?> cls = component instanceof Class ? (Class<?>) component : component.getClass();
		BA target;
		try {
			target = (BA) cls.getField("processBA").get(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (target == null || target.isActivityPaused())
			return "";
		Object r = target.raiseEvent(null, sub, args);
		return r == null ? "" : r;
	}

	public static Object CallSubNew(BA mine, Object component, String sub) {
		return callSub(component, sub);
	}

	public static Object CallSubNew2(BA mine, Object component, String sub, Object arg) {
		return callSub(component, sub, arg);
	}

	public static void CallSubDelayed(BA mine, final Object component, final String sub) {
		// The call goes through callSub, so a target that is not running or is paused gets no
		// call, unlike B4A, which starts the activity or service if needed and delivers the call
		// once it is ready.
		BA.handler.post(new Runnable() {
			public void run() {
				callSub(component, sub);
			}
		});
	}

	/** Starts the activity named (class b4a.edsfl.fuzex.<name lower case>) or the given Intent. */
	public static void StartActivity(BA ba, Object activity) {
		Context ctx = ba.activityBA().activity != null ? ba.activityBA().activity : BA.applicationContext;
		Intent in;
		if (activity instanceof Intent)
			in = (Intent) activity;
		else {
			String name = activity instanceof Class ? ((Class<?>) activity).getName()
					: BA.applicationContext.getPackageName() + "." + String.valueOf(activity).toLowerCase(BA.cul);
			try {
				in = new Intent(ctx, Class.forName(name));
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		if (!(ctx instanceof Activity))
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(in);
	}

	public static int PerXToCurrent(float percent, BA ba) {
		return (int) (LayoutBuilder.size(ba.activityBA().vg, true) * percent / 100);
	}

	public static int PerYToCurrent(float percent, BA ba) {
		return (int) (LayoutBuilder.size(ba.activityBA().vg, false) * percent / 100);
	}

	public static int DipToCurrent(int dip) {
		return Math.round(dip * BALayout.getDeviceScale());
	}

	public static Exception LastException(BA ba) {
		return ba.getLastException();
	}

	public static Object Sender(BA ba) {
		return ba.getSender();
	}

	public static boolean Not(boolean value) {
		return !value;
	}

	public static boolean IsNumber(String text) {
		try {
			Double.parseDouble(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static String NumberFormat(double number, int minimumIntegers, int maximumFractions) {
		return NumberFormat2(number, minimumIntegers, maximumFractions, 0, true);
	}

	public static String NumberFormat2(double number, int minimumIntegers, int maximumFractions,
			int minimumFractions, boolean groupingUsed) {
		java.text.NumberFormat nf = java.text.NumberFormat.getInstance(java.util.Locale.US);
		nf.setMinimumIntegerDigits(minimumIntegers);
		nf.setMaximumFractionDigits(maximumFractions);
		nf.setMinimumFractionDigits(minimumFractions);
		nf.setGroupingUsed(groupingUsed);
		return nf.format(number);
	}

	public static char Chr(int code) {
		return (char) code;
	}

	public static int Asc(char c) {
		return c;
	}

	public static double Floor(double d) {
		return Math.floor(d);
	}

	public static double Round2(double number, int decimalPlaces) {
		double shift = Math.pow(10, decimalPlaces);
		return Math.round(number * shift) / shift;
	}

	public static List ArrayToList(Object[] array) {
		List l = new List();
		l.setObject(Arrays.asList(array));
		return l;
	}

	/** The screen as the layout sees it: size in pixels and the density scale. */
	public static class LayoutValues {
		public int Width, Height;
		public float Scale;

		public double getApproximateScreenSize() {
			return Math.sqrt((double) Width * Width + (double) Height * Height) / 160 / Scale;
		}
	}

	public static LayoutValues GetDeviceLayoutValues(BA ba) {
		android.util.DisplayMetrics dm = BA.applicationContext.getResources().getDisplayMetrics();
		LayoutValues lv = new LayoutValues();
		lv.Width = dm.widthPixels;
		lv.Height = dm.heightPixels;
		lv.Scale = dm.density;
		return lv;
	}
}
