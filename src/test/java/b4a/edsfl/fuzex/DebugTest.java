/*
 * Opens the Debug activity from Control's menu in debug mode and checks that it copies the
 * starter's log and shows the device id in green on connect. It also checks that it sends raw
 * commands and shows replies, CAN frame fields, NAK toasts and command mode, saves the log to a
 * file and asks before quitting. Native graphics mode lets Host.screenshot render real pixels.
 */
package b4a.edsfl.fuzex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;

import anywheresoftware.b4a.keywords.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DebugTest {
	/** From the app's start on the stand-in: debug mode on, the phone turned so Control builds its menu anew, then "Debug". */
	private static debug open() throws Exception {
		Host.startOnDevice(false, false);
		// The flag and the extra log line are set before Control is recreated, so the rebuilt menu
		// has a Debug item and Debug has a known first line to copy.
		starter._debugmode = true;
		starter._lstlog.Add("12:00:00 earlier line");
		Host.stack.get(Host.stack.size() - 1).recreate();
		Host.run(200);
		Host.menu("Debug");
		return (debug) Host.top();
	}

	private static debug connected() throws Exception {
		debug d = open();
		Host.click(d._btnconnect.getObject());
		// Connecting is complete once the status label shows the id string the device reports.
		assertTrue(Host.waitFor(() -> d._lblsocketstatus.getText().equals("X-Fuze 0.0.8"), 5000));
		return d;
	}

	private static void send(debug d, String cmd, String response) throws Exception {
		d._edittxtcmd.setText(cmd);
		Host.click(d._btnsend.getObject());
		assertTrue(Host.waitFor(() -> d._lblresponse.getText().equals(response), 5000));
	}

	@Test
	public void opensWithTheStarterLogAndConnectShowsTheIdInGreen() throws Exception {
		debug d = connected();
		assertEquals("12:00:00 earlier line", d._lvlog.GetItem(0).toString());
		// Pause and resume reloads the list from the starter log, which grew while connecting, so
		// both sizes must match.
		Host.stack.get(Host.stack.size() - 1).pause().resume();
		Host.run(50);
		assertEquals(starter._lstlog.getSize(), d._lvlog.getSize());
		assertEquals(Common.Colors.Green, ((ColorDrawable) d._lblsocketstatus.getObject().getBackground()).getColor());
		assertEquals("Disconnect", d._btnconnect.getText());
		assertFalse(d._btnexitcmd.getVisible() || d._lvcanbus.getVisible());
		Host.screenshot("target/debug.png");
	}

	@Test
	public void sendShowsTheReplyTheCanFrameNakAndCommandMode() throws Exception {
		debug d = connected();
		send(d, "C", "@@@AcLH");
		assertTrue(d._lvcanbus.getVisible());
		// Joining the first four items with "|" checks the frame's id, rtr, extended and length
		// fields in one assertion.
		assertEquals("ID: 0xC123|rtr: 0|Extended: 0|Length: 8", String.join("|", d._lvcanbus.GetItem(0).toString(),
				d._lvcanbus.GetItem(1).toString(), d._lvcanbus.GetItem(2).toString(), d._lvcanbus.GetItem(3).toString()));
		Host.screenshot("target/debug-can.png");
		// The NAK reply keeps its trailing space, and the toast names the refused command.
		send(d, "Z", "NAK ");
		assertEquals("NAK received on command Z", ShadowToast.getTextOfLatestToast());
		// "+++" also gets a NAK, yet it sets command mode and shows the exit button; pressing that
		// button clears both.
		send(d, "+++", "NAK ");
		assertTrue(d._btnexitcmd.getVisible() && starter._cmdmode);
		Host.click(d._btnexitcmd.getObject());
		assertFalse(d._btnexitcmd.getVisible() || starter._cmdmode);
	}

	@Test
	public void sendRefusesAnEmptyCommandAndAMissingLink() throws Exception {
		debug d = open();
		// An empty command is refused before the link is checked, so the second refusal needs a
		// command in the field.
		Host.click(d._btnsend.getObject());
		assertEquals("No command to send", ShadowToast.getTextOfLatestToast());
		d._edittxtcmd.setText("C");
		Host.click(d._btnsend.getObject());
		assertEquals("Not Connected", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveLogWritesTheLinesAndClearEmptiesTheLog() throws Exception {
		debug d = open();
		Host.menu("Save Log");
		String said = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The saved path follows the first newline of the dialog's message; the file name is "Fuze
		// Control." plus digit and letter groups and ".log".
		String path = said.substring(said.indexOf('\n') + 1);
		assertTrue(path.matches(".*/Fuze Control\\.\\d{4}\\w{3}\\d\\d_\\d{4}\\.log"));
		// Each log line is written followed by a newline.
		assertEquals("12:00:00 earlier line\n", Files.readString(new File(path).toPath()));
		Host.click(d._btnclearlvlog.getObject());
		assertEquals(0, d._lvlog.getSize());
		assertEquals(0, starter._lstlog.getSize());
	}

	@Test
	public void backAsksQuitNoStaysYesCloses() throws Exception {
		debug d = open();
		// Each answer is queued before Back; No must leave Debug running and Yes must finish it.
		for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
			Host.answer(null, button);
			Host.key(KeyEvent.KEYCODE_BACK);
			assertEquals("QUIT?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertEquals(button == AlertDialog.BUTTON_POSITIVE, d.isFinishing());
		}
		// An empty stack shows Host also destroyed the Control beneath, so quitting from Debug
		// ends every activity.
		assertTrue(Host.top() == null);
	}
}
