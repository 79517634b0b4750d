// Replaces B4A's runtime for this app: ServiceHelper.StarterHelper, which starts the starter service before the
// first activity lays out and holds the activities' layout waits until the starter has been created.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.Intent;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class ServiceHelper {
	public static class StarterHelper {
		private static boolean starterCreated;
		private static boolean startRequested;
		private static final ArrayList<Runnable> waiting = new ArrayList<Runnable>();

		/** True when the starter is up; else starts it (once) and keeps waitForLayout until it has been created. */
		public static boolean startFromActivity(Activity activity, BA ba, Runnable waitForLayout, boolean b) {
			if (starterCreated)
				return true;
			waiting.add(waitForLayout);
			if (!startRequested) {
				startRequested = true;
				try {
					activity.startService(new Intent(activity, Class.forName(activity.getPackageName() + ".starter")));
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
			}
			return false;
		}

		/** Called by the starter once its create has run: runs the layout waits of the activities. */
		public static void runWaitForLayouts() {
			starterCreated = true;
			for (Runnable r : waiting)
				BA.handler.post(r);
			waiting.clear();
		}
	}
}
