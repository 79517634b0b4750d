/*
 * Starts the app from its launcher under Robolectric and checks the Control screen's first
 * widgets. It then checks that settings saved by the starter service come back when a new starter
 * is created after every static has been reset.
 */
package b4a.edsfl.fuzex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import anywheresoftware.b4a.keywords.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void launcherStartsTheStarterAndOpensControl() throws Exception {
		Activity a = Host.start();
		assertTrue(a instanceof control);
		// A non-null processBA shows the starter service was built and created while Host.start
		// ran the looper.
		assertTrue(starter.processBA != null);
		assertEquals("Fuze Control", a.getTitle().toString());
		control c = (control) a;
		assertEquals("Disconnected", c._lblsocketstatus.getText().trim());
		// The cast assumes the label's background is a plain ColorDrawable; any other drawable
		// throws ClassCastException.
		assertEquals(Common.Colors.Red, ((ColorDrawable) c._lblsocketstatus.getObject().getBackground()).getColor());
		assertEquals("Connect", c._btnconnect.getText());
		assertTrue(c._btnarm.getVisible() && c._btnidentify.getVisible());
		assertFalse(c._progressbar1.getVisible());
	}

	@Test
	public void settingsSurviveANewStarter() throws Exception {
		Host.start();
		starter._studentname = "Ann";
		starter._exportemail = "ann@example.com";
		starter._currentfuzename = "V429";
		starter._currentfuzeindex = 2;
		starter._curvedraw[3] = false;
		starter._radiomode = starter._wifi_tcp_mode;
		starter._targetdevice = "127.0.0.1";
		starter._connecteddevice.Name = "HC-05";
		starter._connecteddevice.MAC = "00:11:22:33:44:55";
		// This must run before Host.reset, which sets every non-final static to its default, so
		// only what is written here can come back.
		starter._savesettings();
		Host.reset();
		main.initializeProcessGlobals();
		// Creating the starter directly, with no activity, loads the saved settings; index 4 of
		// _curvedraw was never changed, so it must still read true.
		Robolectric.buildService(starter.class).create();
		assertEquals("Ann", starter._studentname);
		assertEquals("ann@example.com", starter._exportemail);
		assertEquals("V429", starter._currentfuzename);
		assertEquals(2, starter._currentfuzeindex);
		assertFalse(starter._curvedraw[3]);
		assertTrue(starter._curvedraw[4]);
		assertEquals(starter._wifi_tcp_mode, starter._radiomode);
		assertEquals("127.0.0.1", starter._targetdevice);
		assertEquals("00:11:22:33:44:55", starter._connecteddevice.MAC);
	}
}
