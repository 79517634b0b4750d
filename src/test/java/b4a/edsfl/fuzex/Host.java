package b4a.edsfl.fuzex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import standin.FuzeDevice;

/**
 * Plays the Android host under Robolectric: builds each activity and service that the app starts,
 * pauses the activity below a new one, destroys finished ones and resumes the one beneath, and
 * runs the main looper's clock.
 */
public class Host {
	/**
	 * The last entry is the top activity.
	 */
	static final ArrayList<ActivityController<? extends Activity>> stack = new ArrayList<>();

	/** A fresh process: the modules' static state back to its defaults. */
	static void reset() throws Exception {
		stack.clear();
		// Dialogs answered in an earlier test must not block matching in this one.
		answered.clear();
		// Every module with static state must be listed here, or its values carry over between
		// tests.
		for (String name : new String[] {"main", "control", "debug", "nvparams", "plotrecords", "selectfuse",
				"selectbluetooth", "selectrecords", "starter", "utils"})
			resetStatics(Class.forName("b4a.edsfl.fuzex." + name));
		resetStatics(anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.class);
		// The waiting list is cleared in place, because resetStatics leaves final fields alone.
		Field waiting = anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.class.getDeclaredField("waiting");
		waiting.setAccessible(true);
		((ArrayList<?>) waiting.get(null)).clear();
		// A fixed date format makes date text the same whatever the machine's settings.
		anywheresoftware.b4a.keywords.DateTime.setDateFormat("MM/dd/yyyy");
	}

	private static void resetStatics(Class<?> cls) throws Exception {
		for (Field f : cls.getDeclaredFields()) {
			int m = f.getModifiers();
			if (!Modifier.isStatic(m) || Modifier.isFinal(m))
				continue;
			f.setAccessible(true);
			Class<?> t = f.getType();
			// Booleans become false, except isFirst, which becomes true. Int, long, float and
			// double become zero, and every reference, arrays and strings included, becomes null.
			f.set(null, t == boolean.class ? (Object) f.getName().equals("isFirst") : t == int.class ? (Object) 0
					: t == long.class ? (Object) 0L : t == float.class ? (Object) 0f : t == double.class ? (Object) 0d : null);
		}
	}

	/** Starts the app from its launcher, as the system would, and runs until it settles. */
	static Activity start() throws Exception {
		reset();
		launch(new Intent(RuntimeEnvironment.getApplication(), main.class));
		run(1000);
		return top();
	}

	/**
	 * Starts the app linked to the fuze stand-in on 127.0.0.1 in a WiFi mode: the phone gets a WiFi
	 * address, the settings choose the mode and the target address, and the starter the stand-in's port.
	 */
	static Activity startOnDevice(boolean fault, boolean udp) throws Exception {
		reset();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		Properties settings = new Properties();
		// the starter's _wifi_udp_mode and _wifi_tcp_mode, which are set only once the app runs
		settings.setProperty("RadioMode", udp ? "2" : "1");
		settings.setProperty("TargetDevice", "127.0.0.1");
		try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings.txt"))) {
			settings.store(out, null);
		}
		// listen(0) takes any free port.
		int port = new FuzeDevice(fault).listen(0);
		launch(new Intent(RuntimeEnvironment.getApplication(), main.class));
		run(1000);
		// The port is set only after startup, so nothing the starter sets while starting can
		// replace it.
		starter._wifiport = port;
		return top();
	}

	static Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	private static void launch(Intent intent) throws Exception {
		// A finishing top activity is not paused here, because host() pauses and removes it.
		if (!stack.isEmpty() && !top().isFinishing())
			stack.get(stack.size() - 1).pause();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.add(c);
		c.setup();
	}

	/** Builds what the app started and drops what it finished; true when anything changed. */
	private static boolean host() throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Each call makes one change, in this order: started services, then started activities,
		// then finished ones. The caller repeats until nothing changes.
		Intent s = app.getNextStartedService();
		if (s != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(s.getComponent().getClassName());
			// startCommand gets flags 0 and start id 1.
			Robolectric.buildService(cls, s).create().startCommand(0, 1);
			return true;
		}
		Intent a = app.getNextStartedActivity();
		if (a != null) {
			// An intent with no component names no activity to build, so it is consumed and
			// dropped.
			if (a.getComponent() == null)
				return true;
			launch(a);
			return true;
		}
		// Only the top activity is resumed, so only it is paused before stopping. The one beneath
		// is resumed only when the top one goes away.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				if (wasTop)
					c.pause();
				c.stop().destroy();
				stack.remove(i);
				if (wasTop && !stack.isEmpty())
					stack.get(stack.size() - 1).resume();
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper for ms milliseconds of its clock, hosting as it goes. */
	static void run(long ms) throws Exception {
		// The clock moves in 10 ms steps, with an idle pass before each step and one after the
		// last. For example, run(50) gives 6 idle passes and 50 ms of clock.
		for (long t = 0; t <= ms; t += 10) {
			shadowOf(Looper.getMainLooper()).idle();
			// The looper is idled between changes, so work posted by a newly built activity or
			// service runs before the next check.
			while (host())
				shadowOf(Looper.getMainLooper()).idle();
			if (t < ms)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Runs the looper in real time too, for the link's threads, until the condition holds. */
	static boolean waitFor(BooleanSupplier condition, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			run(10);
			if (condition.getAsBoolean())
				return true;
			// The sleep gives the link's threads wall time. Each loop also moves the looper clock
			// by 10 ms, so that clock runs ahead of real time.
			Thread.sleep(5);
		}
		// One last check after the deadline, so a condition met during the final step still
		// counts.
		return condition.getAsBoolean();
	}

	static void click(View v) throws Exception {
		v.performClick();
		run(50);
	}

	private static final ArrayList<android.app.Dialog> answered = new ArrayList<>();

	/**
	 * Answers the next dialog that opens, modal ones too: types text into its field (when not null,
	 * the next dialog with a text field) and presses the button (AlertDialog.BUTTON_POSITIVE ...). Call it before the action that opens it.
	 */
	static void answer(String text, int button) {
		// The answer is posted to the handler and posts itself again until a matching dialog
		// shows. This lets it answer dialogs that block the code which opened them.
		anywheresoftware.b4a.BA.handler.post(new Runnable() {
			public void run() {
				android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
				// Recording each answered dialog keeps two queued answers from both taking the
				// same one.
				if (d == null || !d.isShowing() || answered.contains(d)
						|| (text != null && !(shadowOf(d).getView() instanceof android.widget.EditText))) {
					anywheresoftware.b4a.BA.handler.post(this);
					return;
				}
				answered.add(d);
				if (text != null)
					((android.widget.EditText) shadowOf(d).getView()).setText(text);
				d.getButton(button).performClick();
			}
		});
	}

	static void key(int keyCode) throws Exception {
		// Only the key-down event is sent.
		top().onKeyDown(keyCode, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, keyCode));
		run(100);
	}

	/** Clicks the options-menu item with that title. */
	static void menu(String title) throws Exception {
		Activity a = top();
		// The menu is rebuilt on every call, so it reflects the activity's current state, such as
		// debug mode.
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		for (int i = 0; i < m.size(); i++) {
			MenuItem item = m.getItem(i);
			if (item.getTitle().toString().equals(title)) {
				((RoboMenuItem) item).click();
				run(200);
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Draws the top activity's window into a PNG file. */
	static void screenshot(String file) throws Exception {
		View root = top().getWindow().getDecorView();
		// The window must already be laid out, since createBitmap refuses a zero width or height.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
