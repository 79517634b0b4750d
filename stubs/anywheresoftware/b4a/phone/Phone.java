// Replaces B4A's Phone library (anywheresoftware.b4a.phone.Phone) for this app: volume, wake lock, vibration and the email intent.
package anywheresoftware.b4a.phone;

import java.util.ArrayList;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Vibrator;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

/**
 * Reaches the audio, power and vibrator system services through the app or module context, and
 * builds a send intent for email.
 */
public class Phone {
	private static AudioManager audioManager() {
		return (AudioManager) BA.applicationContext.getSystemService(Context.AUDIO_SERVICE);
	}

	public static int GetMaxVolume(int stream) {
		return audioManager().getStreamMaxVolume(stream);
	}

	public static int GetVolume(int stream) {
		return audioManager().getStreamVolume(stream);
	}

	public static void SetVolume(int stream, int volume, boolean showUi) {
		audioManager().setStreamVolume(stream, volume, showUi ? AudioManager.FLAG_SHOW_UI : 0);
	}

	/** Keeps the screen on (and the device awake) until ReleaseKeepAlive. */
	public static class PhoneWakeState {
		private static PowerManager.WakeLock wakeLock;

		@SuppressWarnings("deprecation")
		public static void KeepAlive(BA ba, boolean brightScreen) {
			if (wakeLock != null && wakeLock.isHeld())
				return;
			PowerManager pm = (PowerManager) ba.context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock((brightScreen ? PowerManager.SCREEN_BRIGHT_WAKE_LOCK : PowerManager.SCREEN_DIM_WAKE_LOCK)
					| PowerManager.ACQUIRE_CAUSES_WAKEUP, "B4A:KeepAlive");
			wakeLock.acquire();
		}

		public static void ReleaseKeepAlive() {
			if (wakeLock != null && wakeLock.isHeld())
				wakeLock.release();
		}
	}

	public static class PhoneVibrate {
		@SuppressWarnings("deprecation")
		public static void Vibrate(BA ba, long ms) {
			Vibrator v = (Vibrator) ba.context.getSystemService(Context.VIBRATOR_SERVICE);
			if (v != null)
				v.vibrate(ms);
		}
	}

	/** Builds the intent that opens an email app with the message filled in. */
	public static class Email {
		/**
		 * This stub has no BCC list, unlike B4A's Email, which offers one beside To and CC.
		 */
		public String Subject = "";
		public String Body = "";
		public List To = new List();
		public List CC = new List();
		public List Attachments = new List();

		public Email() {
			To.Initialize();
			CC.Initialize();
			Attachments.Initialize();
		}

		/** Each attachment is an android.net.Uri or a file path. */
		public Intent GetIntent() {
			ArrayList<Uri> uris = new ArrayList<Uri>();
			for (Object a : Attachments.getObject())
				uris.add(a instanceof Uri ? (Uri) a : Uri.fromFile(new java.io.File(String.valueOf(a))));
			Intent in = new Intent(uris.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
			in.setType("text/plain");
			in.putExtra(Intent.EXTRA_EMAIL, strings(To));
			in.putExtra(Intent.EXTRA_CC, strings(CC));
			in.putExtra(Intent.EXTRA_SUBJECT, Subject);
			in.putExtra(Intent.EXTRA_TEXT, Body);
			if (uris.size() == 1)
				in.putExtra(Intent.EXTRA_STREAM, uris.get(0));
			else if (uris.size() > 1)
				in.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			return in;
		}

		private static String[] strings(List list) {
			String[] s = new String[list.getSize()];
			for (int i = 0; i < s.length; i++)
				s[i] = String.valueOf(list.Get(i));
			return s;
		}
	}
}
