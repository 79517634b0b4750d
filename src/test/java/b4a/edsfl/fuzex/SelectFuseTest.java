/*
 * Exercises the fuze picker screen. writeFuzes puts .fuze files in the app's files folder, and the
 * screen turns them into an HTML table loaded into a WebView. tapRow feeds a row's link straight
 * to the WebViewClient as if it had been tapped. connect starts the app on a device link, with udp
 * choosing the kind of link, presses Connect and waits until the status label shows the fuze type.
 * Other tests show the settings of the picked fuze or upload them, and check the traffic kept in
 * starter._lstlog.
 */
package b4a.edsfl.fuzex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectFuseTest {
	/** Two fuze files in the format of NVParams' "Save Settings to File"; m417's Fuze Type row holds its own type, 0. */
	private static void writeFuzes() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		// This file holds two settings after its header; the other holds only a type row, with
		// value 4.
		Files.writeString(new File(dir, "m417.fuze").toPath(), "# Custom fuze settings: m417\nFuze Type,0,0\nArm Delay,1,7\n");
		Files.writeString(new File(dir, "custom1.fuze").toPath(), "# Custom fuze settings: custom1\nFuze Type,0,4\n");
	}

	private static String log() {
		// Gives the whole traffic log as one string, so checks can search it with contains,
		// endsWith and split.
		return starter._lstlog.getObject().toString();
	}

	private static selectfuse viewFuzes() throws Exception {
		Host.menu("View Fuzes");
		return (selectfuse) Host.top();
	}

	/** Taps the link of the table's row; true when the WebView is kept from following it. */
	private static boolean tapRow(selectfuse s, int row) throws Exception {
		WebView w = s._wbvfuses.getObject();
		boolean kept = shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "http://0." + row + ".com");
		Host.run(50);
		return kept;
	}

	private static selectfuse connect(boolean udp) throws Exception {
		writeFuzes();
		Host.startOnDevice(false, udp);
		selectfuse s = viewFuzes();
		// The click is performed directly, and the in-progress state is checked at once, before
		// waiting for the label.
		s._btnconnect.getObject().performClick();
		assertTrue(s._progressbar1.getVisible());
		assertEquals("Connecting...", s._lblsocketstatus.getText());
		// Waits up to 5000 ms for the label to change from "Connecting..." to the type the device
		// reports; the progress bar is then hidden.
		assertTrue(Host.waitFor(() -> s._lblsocketstatus.getText().equals("M417"), 5000));
		assertFalse(s._progressbar1.getVisible());
		return s;
	}

	@Test
	public void tableShowsTheFuzesWithPicturesAndATapSelectsOneForGood() throws Exception {
		writeFuzes();
		File folder = RuntimeEnvironment.getApplication().getFilesDir();
		// A picture that already exists for a type is kept as it is: after the screen opens, this
		// file still holds "mine".
		Files.writeString(new File(folder, "v429.ext.png").toPath(), "mine");
		Host.start();
		selectfuse s = viewFuzes();
		assertFalse(s._progressbar1.getVisible() || s._lvfusesettings.getVisible());
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(s._wbvfuses.getObject()).getLastLoadDataWithBaseURL();
		assertEquals("file:///", page.baseUrl);
		assertTrue(s._wbvfuses.getObject().getSettings().getAllowFileAccess());
		// The img paths in the table use the folder path in lower case.
		String dir = folder.toString().toLowerCase();
		// The first data row has the 'odd' class. The custom1 file is shown with the custom
		// picture, which the screen writes into the folder if it is missing (see the existence
		// check below).
		assertTrue(page.data, page.data.contains("<tr class='odd'><td align=center><a href='http://0.1.com'>CUSTOM1</a></td><td align=center><img src='" + dir + "/custom.ext.png'></td></tr>"));
		assertTrue(page.data.contains("<a href='http://0.2.com'>M417</a></td><td align=center><img src='" + dir + "/m417.ext.png'>"));
		assertTrue(page.data.contains("tr.odd {") && page.data.contains("img {height"));
		assertTrue(new File(folder, "m417.ext.png").exists() && new File(folder, "custom.ext.png").exists());
		assertEquals("mine", Files.readString(new File(folder, "v429.ext.png").toPath()));
		Host.screenshot("target/selectfuse.png");
		// The tap is kept from loading the link. It selects the fuze and stores its name in
		// starter._currentfuzename, so a fresh start shows the same name.
		assertTrue(tapRow(s, 2));
		assertEquals("M417", s._lblfusename.getText());
		assertEquals("M417", starter._currentfuzename);
		Host.start();
		assertEquals("M417", viewFuzes()._lblfusename.getText());
	}

	@Test
	public void showFuseSettingsListsTheRowsAndHidesThem() throws Exception {
		writeFuzes();
		Host.start();
		selectfuse s = viewFuzes();
		tapRow(s, 2);
		Host.click(s._btnshowfusesettings.getObject());
		assertTrue(s._lvfusesettings.getVisible());
		// Three rows: the file's header line, then each setting shown as "name, value".
		assertEquals(3, s._lvfusesettings.getSize());
		assertEquals("Fuze Type, 0", s._lvfusesettings.GetItem(1).toString());
		assertEquals("Arm Delay, 7", s._lvfusesettings.GetItem(2).toString());
		Host.screenshot("target/selectfuse-settings.png");
		// A second press on the same button hides the list again.
		Host.click(s._btnshowfusesettings.getObject());
		assertFalse(s._lvfusesettings.getVisible());
	}

	@Test
	public void connectShowsTheFuzeAndDisconnectIsNoFailure() throws Exception {
		selectfuse s = connect(false);
		// Pressing Connect while connected disconnects. The 500 ms run then shows that no
		// "Connection failed" toast follows the deliberate close.
		Host.click(s._btnconnect.getObject());
		assertEquals("Disconnected", s._lblsocketstatus.getText());
		assertEquals("Connect", s._btnconnect.getText());
		assertFalse(s._progressbar1.getVisible());
		Host.run(500);
		assertFalse(ShadowToast.showedToast("Connection failed"));
	}

	@Test
	public void udpLinkOutlastsTheConnectTimer() throws Exception {
		selectfuse s = connect(true);
		// 14000 ms of run time passes the connect timer, yet the UDP link stays up and the button
		// still offers Disconnect.
		Host.run(14000);
		assertEquals("M417", s._lblsocketstatus.getText());
		assertEquals("Disconnect", s._btnconnect.getText());
		assertFalse(ShadowToast.showedToast("Connection failed"));
	}

	@Test
	public void uploadSendsEachSettingThenQueriesTheType() throws Exception {
		selectfuse s = connect(false);
		tapRow(s, 2);
		// Logging all traffic and clearing the log first leaves only the upload's traffic in it.
		starter._logalltraffic = true;
		starter._lstlog.Clear();
		Host.click(s._btnupload.getObject());
		Host.run(100);
		// After 100 ms the upload is not done yet, so it runs over several steps and does not
		// finish within the click.
		assertFalse(ShadowToast.showedToast("Upload complete"));
		assertTrue(Host.waitFor(() -> ShadowToast.showedToast("Upload complete") && log().endsWith("Fuze Type Query received ]"), 5000));
		String log = log();
		// Both settings are sent with their values (0 and 7, as in the file), and each gets an
		// 'OK' acknowledgement.
		assertTrue(log, log.contains("Tx 770,0") && log.contains("Tx 771,7"));
		// split with limit -1 keeps trailing empty strings, so pieces minus one is the exact count
		// of matches, even when the log ends with one.
		assertEquals(log, 2, log.split("Resp ACK 'OK'", -1).length - 1);
		// The type query ("Tx 1, ") comes after the last setting, and the last command is left as
		// "1".
		assertTrue(log.lastIndexOf("Tx 1, ") > log.lastIndexOf("Tx 77"));
		assertEquals("1", starter._lastcmd);
	}

	@Test
	public void emptyFolderIsToldAndUploadNeedsALink() throws Exception {
		// No .fuze file is written here, so the picker shows this toast, and Upload without a link
		// is refused.
		Host.start();
		selectfuse s = viewFuzes();
		assertEquals("No .fuze file(s) found", ShadowToast.getTextOfLatestToast());
		Host.click(s._btnupload.getObject());
		assertEquals("Not Connected", ShadowToast.getTextOfLatestToast());
	}
}
