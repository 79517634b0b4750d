/*
 * Checks the screen that lists paired Bluetooth devices. Robolectric's shadow adapter is given the
 * paired set and its on or off state before the app starts. A test then opens the menu, and a tap
 * on a row or a Back key decides what Control shows and what starter keeps. The first test also
 * restarts the app to show that the chosen device and the Bluetooth mode outlast a restart.
 */
package b4a.edsfl.fuzex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectBluetoothTest {
	/**
	 * Makes a shadow device with the given hardware address and name. The screen lists each device
	 * as "name - address".
	 */
	private static BluetoothDevice device(String mac, String name) {
		BluetoothDevice d = ShadowBluetoothDevice.newInstance(mac);
		shadowOf(d).setName(name);
		return d;
	}

	@Test
	public void chosenDeviceBecomesControlsSavedTarget() throws Exception {
		// LinkedHashSet keeps the order in which devices are added, so list row 1 is the second
		// device.
		Set<BluetoothDevice> paired = new LinkedHashSet<>();
		paired.add(device("00:11:22:33:44:55", "Fuze A"));
		paired.add(device("98:D3:31:F5:1A:2B", "HC-05"));
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(paired);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Host.start();
		// The radio mode is set to Wi-Fi/TCP first, so the later check shows that choosing a
		// device switches it to Bluetooth.
		starter._radiomode = starter._wifi_tcp_mode;
		Host.menu("Bluetooth Setup");
		selectbluetooth s = (selectbluetooth) Host.top();
		assertEquals("Fuze Control", s.getTitle().toString());
		assertEquals(2, s._lvdevices.getSize());
		assertEquals("HC-05 - 98:D3:31:F5:1A:2B", s._lvdevices.GetItem(1).toString());
		Host.screenshot("target/selectbluetooth.png");
		ListView lv = s._lvdevices.getObject();
		lv.performItemClick(null, 1, 1);
		Host.run(200);
		control c = (control) Host.top();
		assertEquals("Bluetooth", c._label1.getText());
		assertEquals("HC-05 - 98:D3:31:F5:1A:2B", c._lbltargetdevice.getText());
		// A fresh start of Control must show the chosen device and Bluetooth mode, so they come
		// from saved state and not from the earlier activity.
		c = (control) Host.start();
		assertEquals(starter._bt_mode, starter._radiomode);
		assertEquals("HC-05 - 98:D3:31:F5:1A:2B", c._lbltargetdevice.getText());
	}

	@Test
	public void bluetoothOffIsToldAndBackLeavesTheTarget() throws Exception {
		// With the adapter off, the screen shows a toast and an empty list.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		Host.start();
		Host.menu("Bluetooth Setup");
		selectbluetooth s = (selectbluetooth) Host.top();
		assertEquals("Bluetooth is off", ShadowToast.getTextOfLatestToast());
		assertEquals(0, s._lvdevices.getSize());
		// Back is sent straight to the activity's onKeyDown, and the run that follows lets it
		// finish and return to Control.
		s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.run(200);
		assertTrue(Host.top() instanceof control);
		// Leaving without a choice keeps the connected device name empty.
		assertEquals("", starter._connecteddevice.Name);
	}
}
