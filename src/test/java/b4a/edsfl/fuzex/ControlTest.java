package b4a.edsfl.fuzex;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import standin.FuzeDevice;

@RunWith(RobolectricTestRunner.class)
public class ControlTest {
	/**
	 * fault selects the device's fault behaviour, and udp picks RadioMode 2 instead of 1 in the
	 * settings file; the helper returns only once the status label shows the device's answer, so
	 * callers start from a live link.
	 */
	private static control connect(boolean fault, boolean udp) throws Exception {
		control c = (control) Host.startOnDevice(fault, udp);
		// The label shows the TargetDevice value that startOnDevice wrote to settings.txt, proving
		// the settings were loaded before the screen appeared.
		assertEquals("127.0.0.1", c._lbltargetdevice.getText());
		Host.click(c._btnconnect.getObject());
		assertTrue(Host.waitFor(() -> c._lblsocketstatus.getText().equals("M417"), 5000));
		return c;
	}

	/** A port of 127.0.0.1 where nothing listens. */
	private static int closedPort() throws Exception {
		// Port 0 lets the system pick a free port; the socket closes when the try block ends,
		// leaving no listener, so a TCP connect to that port is refused.
		try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			return s.getLocalPort();
		}
	}

	private static void waitState(control c, String state) throws Exception {
		// The awaited state doubles as the failure message, and 8000 ms leaves room for states
		// that follow several polls.
		assertTrue(state, Host.waitFor(() -> c._lblstate.getText().equals(state), 8000));
	}

	@Test
	public void connectShowsTheFuzeThenDisconnects() throws Exception {
		control c = connect(false, false);
		assertEquals("Disconnect", c._btnconnect.getText());
		assertFalse(c._progressbar1.getVisible());
		// A second click on the same button disconnects; the checks follow with no wait, so
		// status, caption and STATE must all change within the click's 50 ms run.
		Host.click(c._btnconnect.getObject());
		assertEquals("Disconnected", c._lblsocketstatus.getText());
		assertEquals("Connect", c._btnconnect.getText());
		assertEquals(starter._state_disconnected, starter._sercom1.STATE);
	}

	@Test
	public void connectingToNothingFails() throws Exception {
		control c = (control) Host.startOnDevice(false, false);
		// This overrides the port startOnDevice set after launch, so it must come before the click
		// that connects.
		starter._wifiport = closedPort();
		Host.click(c._btnconnect.getObject());
		assertTrue(Host.waitFor(() -> "Connection failed".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(c._progressbar1.getVisible());
		assertEquals("Connect", c._btnconnect.getText());
	}

	@Test
	public void wifiWithoutAnAddressCannotConnect() throws Exception {
		// Host.start gives the phone no WiFi address, unlike startOnDevice, so switching to TCP
		// afterwards leaves nothing to connect from.
		Host.start();
		starter._radiomode = starter._wifi_tcp_mode;
		// Leaving for Device Settings and coming back makes Control apply the new mode, which
		// raises the alert and disables Connect.
		Host.menu("Device Settings");
		Host.menu("Control");
		control c = (control) Host.top();
		assertEquals("Target IP (TCP):", c._label1.getText());
		assertEquals("No WiFi Access Point", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(c._btnconnect.getObject().isEnabled());
		// the WiFi is back by the next return to the screen
		starter._myip = "127.0.0.1";
		// Pausing and resuming the top controller plays the return to the screen, after which a
		// set _myip is enough to enable Connect again.
		Host.stack.get(Host.stack.size() - 1).pause().resume();
		Host.run(50);
		assertTrue(c._btnconnect.getObject().isEnabled());
	}

	@Test
	public void pollingShowsStateSourceAndReadings() throws Exception {
		control c = connect(false, false);
		waitState(c, "IDLE");
		assertEquals("NONE", c._lblfiresource.getText());
		// The ADC1 reading shows as exactly two characters, and the ADC2 bar's progress equals the
		// number its label shows.
		assertEquals(2, c._lbladc1.getText().length());
		assertEquals(Integer.parseInt(c._lbladc2.getText()), c._pbadc2.getProgress());
		// Frames fed straight into _framein bypass the link and update the label at once; the
		// first frame must yield "Bad Data", the second the arming delay text.
		starter._framein("%x8I0$");
		assertEquals("Bad Data", c._lblstate.getText());
		starter._framein("%x8a01234567807$");
		assertEquals("ARMING DELAY - 7 sec", c._lblstate.getText());
	}

	@Test
	public void aSilentDeviceTimesOutOverUdp() throws Exception {
		control c = (control) Host.startOnDevice(false, true);
		starter._wifiport = closedPort();
		Host.click(c._btnconnect.getObject());
		// Over UDP the connect itself cannot fail, so the silent port shows as a TimeOut state,
		// counted exactly once, instead of the TCP failure toast.
		waitState(c, "TimeOut");
		assertEquals(1, starter._tmocount);
	}

	@Test
	public void commandsOverUdpAreAcknowledged() throws Exception {
		control c = connect(false, true);
		waitState(c, "IDLE");
		// Each command waits for the state the device reports back, since replies arrive on the
		// link's thread after the click returns.
		Host.click(c._btnarm.getObject());
		waitState(c, "ARMED");
		Host.click(c._btnfire.getObject());
		waitState(c, "DONE");
		assertEquals("Remote", c._lblfiresource.getText());
		Host.click(c._btnidle.getObject());
		waitState(c, "IDLE");
		Host.click(c._btnidentify.getObject());
		assertTrue(Host.waitFor(() -> starter._lstlog.getObject().toString().contains("Unexpected message"), 5000));
		Host.click(c._btnreboot.getObject());
		// The REBOOT log line is written during the click itself, while the last-command label
		// clears only later, hence the wait.
		assertTrue(starter._lstlog.getObject().toString().contains("Sent REBOOT Cmd"));
		assertTrue(Host.waitFor(() -> c._lbllastcmd.getText().isEmpty(), 5000));
	}

	@Test
	public void commandsWithoutALinkAreRefused() throws Exception {
		control c = (control) Host.start();
		for (android.view.View b : new android.view.View[] {c._btnidle.getObject(), c._btnarm.getObject(),
				c._btnfire.getObject(), c._btnidentify.getObject(), c._btnreboot.getObject()}) {
			// Resetting drops the previous button's toast, so each assertion sees only the toast
			// raised by this click.
			ShadowToast.reset();
			Host.click(b);
			assertEquals("Not Connected", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void faultStateListsTheFaults() throws Exception {
		control c = connect(true, false);
		waitState(c, "FAULT");
		// Clicking the state label in FAULT asks the device for its fault list; the "Done" toast
		// marks it complete, with three entries and "Low battery" second.
		Host.click(c._lblstate.getObject());
		assertTrue(Host.waitFor(() -> "Done".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(3, c._lvpobfault.getSize());
		assertEquals("Low battery", c._lvpobfault.GetItem(1).toString());
		Host.key(KeyEvent.KEYCODE_BACK);
		assertFalse(c._lvpobfault.getVisible());
	}

	private static List<String> recordFile() throws Exception {
		// Exactly one .rec file may exist in the app folder; its name is the student name, then
		// groups of two digits, three word characters and four digits, then two colon-separated
		// digit pairs.
		File[] recs = new File(starter._appfolder).listFiles((d, n) -> n.endsWith(".rec"));
		assertEquals(1, recs.length);
		assertTrue(recs[0].getName(), recs[0].getName().matches("Ann-\\d\\d-\\w{3}-\\d{4} \\d\\d:\\d\\d\\.rec"));
		return Files.readAllLines(recs[0].toPath());
	}

	@Test
	public void recordingNowStopsFiveSecondsAfterFiring() throws Exception {
		control c = connect(false, false);
		waitState(c, "IDLE");
		// Answers are queued before the click: the first dialog gets the negative button, which
		// starts recording at once, and the next dialog with a text field gets the name. Each
		// queued answer reposts itself until a showing dialog it has not answered appears, so the
		// dialogs must open in this order.
		Host.answer(null, BUTTON_NEGATIVE);
		Host.answer("Ann", BUTTON_POSITIVE);
		Host.click(c._btnstartrecording.getObject());
		assertEquals("Recording ON", c._btnrecording.getText());
		assertTrue(Host.waitFor(() -> starter._lstrecords.getSize() > 0, 5000));
		Host.click(c._btnfire.getObject());
		waitState(c, "FIRING");
		// Recording falls back to 0 by itself after FIRING; 8000 ms of real time leaves room over
		// the five seconds the test name gives.
		assertTrue(Host.waitFor(() -> starter._recording == 0, 8000));
		List<String> lines = recordFile();
		assertTrue(lines.size() > 2);
		// Each record line starts with a time, the state and the fire source, then four numeric
		// readings.
		assertTrue(lines.get(0), lines.get(0).matches("\\d\\d:\\d\\d:\\d\\d,IDLE,NONE,\\d+,\\d+,\\d+,\\d+,.*"));
		assertTrue(lines.stream().anyMatch(l -> l.contains(",FIRING,Remote,")));
	}

	@Test
	public void recordingWaitsForArmedAndStops() throws Exception {
		control c = connect(false, false);
		waitState(c, "IDLE");
		// The positive button here defers recording until the device reports ARMED.
		Host.answer(null, BUTTON_POSITIVE);
		Host.answer("Ann", BUTTON_POSITIVE);
		Host.click(c._btnstartrecording.getObject());
		assertEquals("Waiting...", c._btnrecording.getText());
		// Three seconds of looper clock in IDLE must add no records.
		Host.run(3000);
		assertEquals(0, starter._lstrecords.getSize());
		Host.click(c._btnarm.getObject());
		assertTrue(Host.waitFor(() -> c._btnrecording.getText().equals("Recording ON"), 5000));
		Host.run(2000);
		Host.click(c._btnstoprecording.getObject());
		assertEquals("Recording OFF", c._btnrecording.getText());
		// Because recording began on arming, the file's first line carries ARMED.
		assertTrue(recordFile().get(0).contains(",ARMED,"));
	}

	@Test
	public void cancelledRecordingsStayOff() throws Exception {
		control c = connect(false, false);
		waitState(c, "IDLE");
		Host.answer(null, BUTTON_POSITIVE);
		// An empty name cancels the request, so recording stays off.
		Host.answer("", BUTTON_POSITIVE);
		Host.click(c._btnstartrecording.getObject());
		assertEquals("Recording OFF", c._btnrecording.getText());
		assertEquals(0, starter._recording);
		Host.answer(null, BUTTON_POSITIVE);
		Host.answer("Ann", BUTTON_POSITIVE);
		Host.click(c._btnstartrecording.getObject());
		// Stopping a request that is still waiting cancels it, and arming afterwards starts
		// nothing.
		Host.click(c._btnstoprecording.getObject());
		assertEquals("Recording request cancelled", ShadowToast.getTextOfLatestToast());
		Host.click(c._btnarm.getObject());
		waitState(c, "ARMED");
		assertEquals(0, starter._recording);
	}

	@Test
	public void notesAreShownSavedClearedDeletedAndHidden() throws Exception {
		control c = (control) Host.start();
		// Showing notes opens a name dialog here, answered by the queued entry; the notes then
		// open with a header holding that name.
		Host.answer("Ann", BUTTON_POSITIVE);
		Host.click(c._btnshownotes.getObject());
		assertTrue(c._pnlnotes.getVisible());
		assertEquals("Student Name: Ann\n", c._etnotes.getText());
		c._etnotes.setText("Wind 5 knots");
		Host.click(c._btnnotessave.getObject());
		// Notes go to a file named after the student and hold exactly the field's text.
		File notes = new File(starter._appfolder, "Ann.notes");
		assertEquals("Wind 5 knots", new String(Files.readAllBytes(notes.toPath())));
		Host.click(c._btnnotesclear.getObject());
		assertEquals("", c._etnotes.getText());
		// Saving empty notes deletes the file rather than writing an empty one.
		Host.click(c._btnnotessave.getObject());
		assertFalse(notes.exists());
		Host.click(c._btnnoteshide.getObject());
		assertFalse(c._pnlnotes.getVisible());
		assertTrue(c._pnlpage2.getVisible());
	}

	@Test
	public void backClosesNotesThenAsksToQuit() throws Exception {
		control c = (control) Host.start();
		Host.answer("Ann", BUTTON_POSITIVE);
		Host.click(c._btnshownotes.getObject());
		// The first Back only closes the notes panel; the next two each answer the QUIT? dialog,
		// No keeping the activity and Yes finishing it.
		Host.key(KeyEvent.KEYCODE_BACK);
		assertFalse(c._pnlnotes.getVisible());
		Host.answer(null, BUTTON_NEGATIVE);
		Host.key(KeyEvent.KEYCODE_BACK);
		assertFalse(c.isFinishing());
		Host.answer(null, BUTTON_POSITIVE);
		Host.key(KeyEvent.KEYCODE_BACK);
		assertEquals("QUIT?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(c.isFinishing());
	}

	@Test
	public void volumeKeysStepTheMusicVolume() throws Exception {
		Host.start();
		AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// From 5, one volume-up gives 6 and two volume-downs give 4, so each key moves the music
		// stream by one step.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		Host.key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		Host.key(KeyEvent.KEYCODE_VOLUME_DOWN);
		Host.key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void aboutShowsTheVersionAndExitCloses() throws Exception {
		control c = connect(false, false);
		Host.menu("About");
		assertEquals(" Version 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Host.menu("Exit");
		// The activity may already be gone, since Host.run destroys finished activities and
		// removes them from the stack.
		assertTrue(c.isFinishing() || Host.top() != c);
		assertEquals(starter._state_disconnected, starter._sercom1.STATE);
	}

	@Test
	public void connectsOverBluetooth() throws Exception {
		Host.start();
		// With a device MAC set, the Connect click opens a Bluetooth socket on _serial1.
		starter._connecteddevice.MAC = "00:11:22:33:44:55";
		control c = (control) Host.top();
		Host.click(c._btnconnect.getObject());
		// The socket is a private field of _serial1's class, read by reflection only after STATE
		// reaches connected so that it is set.
		Field f = starter._serial1.getClass().getDeclaredField("socket");
		f.setAccessible(true);
		assertTrue(Host.waitFor(() -> starter._sercom1.STATE == starter._state_connected, 5000));
		BluetoothSocket socket = (BluetoothSocket) f.get(starter._serial1);
		// The shadow socket hands the app's sent bytes to the output sink and lets the test feed
		// its input, so a FuzeDevice served on those streams in its own thread answers like a
		// device; an IOException ends the thread when the link closes.
		new Thread(() -> {
			try {
				new FuzeDevice(false).serve(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
			} catch (java.io.IOException e) {
				// the link closed
			}
		}).start();
		assertTrue(Host.waitFor(() -> c._lblsocketstatus.getText().equals("M417"), 5000));
		waitState(c, "IDLE");
		assertTrue(BluetoothAdapter.getDefaultAdapter() != null);
	}
}
