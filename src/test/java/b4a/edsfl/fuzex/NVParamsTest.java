/*
 * Drives the device settings screen under Robolectric through the Host helper and checks what it
 * shows. open() starts the app on a device link, opens the settings menu and presses Connect, then
 * waits for the read to finish. Each test taps list rows, edits values and presses buttons on the
 * nvparams activity it returns. Results are read from that activity's widget fields, from
 * starter's shared static fields, from the latest toast and from files written to the app folder.
 * The debug mode test skips the link and only taps Cancel.
 */
package b4a.edsfl.fuzex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import anywheresoftware.b4a.objects.ListViewWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NVParamsTest {
	/**
	 * Rows expected after a full read, each "index name: value", with integer ranges in brackets.
	 * The tests edit row 1 as an integer and row 5 as a hex value, pick rows 0 and 2 from value
	 * lists, and expect row 3 to be refused as read-only.
	 */
	private static final List<String> ROWS = Arrays.asList("0 Fuze Type: M417", "1 Arm Delay: 5 [0 to 60]", "2 Buzzer: ON",
			"3 Calibrated: YES", "4 Fire Threshold: 12.5 [0 to 50]", "5 CAN ID: 0x1A");

	/** From the app's start: Control's menu "Device Settings", then Connect. */
	private static nvparams open() throws Exception {
		Host.startOnDevice(false, false);
		Host.menu("Device Settings");
		nvparams n = (nvparams) Host.top();
		// Waiting for the "Read all parameters" toast makes sure the read has finished before a
		// caller inspects the list.
		Host.click(n._btnconnect.getObject());
		assertTrue(toasted("Read all parameters"));
		return n;
	}

	private static boolean toasted(String text) throws Exception {
		// Polls for up to 5000 ms until the latest toast has exactly this text. A toast left over
		// with the same text satisfies it at once, so tests reset ShadowToast before waiting for a
		// text that was shown earlier.
		return Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
	}

	/**
	 * Copies the list items as strings, in order, so that a whole list compares against ROWS or
	 * Arrays.asList with one assertEquals.
	 */
	private static List<String> rows(ListViewWrapper lv) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < lv.getSize(); i++)
			r.add(String.valueOf(lv.GetItem(i)));
		return r;
	}

	private static void pick(ListViewWrapper lv, int i) throws Exception {
		ListView v = lv.getObject();
		// Clicks the row with a null view and uses i as both position and id; Host.run(50) then
		// lets the item handler run.
		v.performItemClick(null, i, i);
		Host.run(50);
	}

	@Test
	public void connectReadsTheIdAndEveryParameterAndRefreshReadsAgain() throws Exception {
		nvparams n = open();
		// The identity reply to the device query is kept in starter._idquery during connect.
		assertEquals("X-Fuze 0.0.8", starter._idquery);
		assertEquals(ROWS, rows(n._lvnvparam));
		// The status label shows the fuze type, which is the value of row 0.
		assertEquals("M417", n._lblsocketstatus.getText());
		Host.screenshot("target/nvparams.png");
		// Connect already showed "Read all parameters", so the toast is cleared before waiting for
		// the same text after Refresh.
		ShadowToast.reset();
		Host.click(n._btnrefresh.getObject());
		assertTrue(toasted("Read all parameters"));
		assertEquals(ROWS, rows(n._lvnvparam));
	}

	@Test
	public void anIntegerOutOfRangeBeepsAndInRangeOrHexIsSavedThenCancelClears() throws Exception {
		nvparams n = open();
		List<byte[]> tones = new ArrayList<>();
		// Keeps every buffer written to an AudioTrack. It is removed right after the first save,
		// so only the sound made by the refused value is collected.
		ShadowAudioTrack.OnAudioDataWrittenListener l = (t, b, f) -> tones.add(b);
		ShadowAudioTrack.addAudioDataListener(l);
		pick(n._lvnvparam, 1);
		assertEquals("1 Arm Delay", n._lblnvparamdef.getText());
		// The edit field holds the value with a leading space, as it stands after the colon in the
		// row text.
		assertEquals(" 5", n._edittxtnvparamval.getText());
		// 61 is one above the range [0 to 60], so Save refuses it, sounds the tone and shows the
		// range toast.
		n._edittxtnvparamval.setText("61");
		Host.click(n._btnsave.getObject());
		ShadowAudioTrack.removeAudioDataListener(l);
		assertEquals("Value too low or too high", ShadowToast.getTextOfLatestToast());
		// The first written buffer holds 8000 bytes.
		assertEquals(8000, tones.get(0).length);
		n._edittxtnvparamval.setText("7");
		Host.click(n._btnsave.getObject());
		assertTrue(toasted("Parameter saved"));
		assertEquals("1 Arm Delay: 7 [0 to 60]", n._lvnvparam.GetItem(1));
		Host.click(n._btnrefresh.getObject());
		assertTrue(toasted("Read all parameters"));
		// The value is still 7 after a fresh read, so the save reached the device and did not only
		// change the list row.
		assertEquals("1 Arm Delay: 7 [0 to 60]", n._lvnvparam.GetItem(1));
		// a hex value is edited as shown, with its 0x prefix
		pick(n._lvnvparam, 5);
		assertEquals(" 0x1A", n._edittxtnvparamval.getText());
		// The new value is typed with the same leading space and 0x prefix the field showed.
		n._edittxtnvparamval.setText(" 0x1B");
		// "Parameter saved" is already the latest toast from the integer save, so it is cleared
		// before waiting again.
		ShadowToast.reset();
		Host.click(n._btnsave.getObject());
		assertTrue(toasted("Parameter saved"));
		assertEquals("5 CAN ID: 0x1B", n._lvnvparam.GetItem(5));
		// Cancel empties both the value field and the parameter label.
		Host.click(n._btncancel.getObject());
		assertEquals("", n._edittxtnvparamval.getText());
		assertEquals("", n._lblnvparamdef.getText());
	}

	@Test
	public void listValuesArePickedAndReadOnlyIsRefused() throws Exception {
		nvparams n = open();
		pick(n._lvnvparam, 2);
		// A row with fixed choices shows a second list holding them.
		assertTrue(n._lvnvparamval.getVisible());
		assertEquals(Arrays.asList("OFF", "ON"), rows(n._lvnvparamval));
		pick(n._lvnvparamval, 0);
		assertEquals("OFF", n._edittxtnvparamval.getText());
		Host.click(n._btnsave.getObject());
		assertTrue(toasted("Parameter saved"));
		assertEquals("2 Buzzer: OFF", n._lvnvparam.GetItem(2));
		pick(n._lvnvparam, 0);
		assertEquals(Arrays.asList("M417", "M557", "V429", "TC6", "CUSTOM"), rows(n._lvnvparamval));
		pick(n._lvnvparamval, 1);
		// From the fuze type row only the last choice is accepted; picking another one shows this
		// toast and fills nothing.
		assertEquals("Invalid selection, can only change to CUSTOM from here", ShadowToast.getTextOfLatestToast());
		pick(n._lvnvparamval, 4);
		assertEquals("CUSTOM", n._edittxtnvparamval.getText());
		// An accepted choice fills the edit field and hides the choice list.
		assertFalse(n._lvnvparamval.getVisible());
		pick(n._lvnvparam, 3);
		// A read-only row puts this marker text into the edit field instead of a value.
		assertEquals("Value is R-O!!!", n._edittxtnvparamval.getText());
	}

	@Test
	public void saveSettingsToFileWritesTheFuzeFileAndAnEmptyNameCancels() throws Exception {
		open();
		// The dialog answer is set up before the menu item that opens the file name prompt.
		Host.answer("mine", AlertDialog.BUTTON_POSITIVE);
		Host.menu("Save Settings to File");
		// The file starts with a header line naming the file, then holds "name,index,value" lines
		// for rows 0, 1 and 4 only. Rows 2, 3 and 5 are left out, and the type row is written as 4
		// while the list shows the type name.
		assertEquals(Arrays.asList("# Custom fuze settings: mine", "Fuze Type,0,4", "Arm Delay,1,5", "Fire Threshold,4,12.5"),
				Files.readAllLines(new File(starter._appfolder, "mine.fuze").toPath()));
		// An empty name ends the save with a toast.
		Host.answer("", AlertDialog.BUTTON_POSITIVE);
		Host.menu("Save Settings to File");
		assertEquals("No file name, cancelled", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapsOnCancelWithinFiveSecondsEnableDebugMode() throws Exception {
		// A plain start with no device link is enough, because the Cancel taps need no connection.
		Host.start();
		Host.menu("Device Settings");
		nvparams n = (nvparams) Host.top();
		// the first tap starts the 5 s window, the sixth tap within it shows the list
		for (int i = 0; i < 6; i++)
			Host.click(n._btncancel.getObject());
		// Six taps leave the list hidden; the seventh, still inside the window, brings it up.
		assertFalse(n._lvdebugmode.getVisible());
		Host.click(n._btncancel.getObject());
		assertTrue(n._lvdebugmode.getVisible());
		assertEquals("Enable Debug Mode", n._lvdebugmode.GetItem(0));
		pick(n._lvdebugmode, 0);
		// Choosing the item sets starter's debug flag and opens the debug activity.
		assertTrue(starter._debugmode);
		assertTrue(Host.top() instanceof debug);
	}
}
