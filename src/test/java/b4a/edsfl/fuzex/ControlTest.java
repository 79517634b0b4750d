package b4a.edsfl.fuzex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ControlTest {
	private static control connect(boolean fault) throws Exception {
		control c = (control) Host.startOnDevice(fault, false);
		assertEquals("127.0.0.1", c._lbltargetdevice.getText());
		Host.click(c._btnconnect.getObject());
		assertTrue(Host.waitFor(() -> c._lblsocketstatus.getText().equals("M417"), 5000));
		return c;
	}

	@Test
	public void connectShowsTheFuzeThenDisconnects() throws Exception {
		control c = connect(false);
		assertEquals("Disconnect", c._btnconnect.getText());
		assertFalse(c._progressbar1.getVisible());
		Host.click(c._btnconnect.getObject());
		assertEquals("Disconnected", c._lblsocketstatus.getText());
		assertEquals("Connect", c._btnconnect.getText());
		assertEquals(starter._state_disconnected, starter._sercom1.STATE);
	}

	@Test
	public void pollingShowsStateSourceAndReadings() throws Exception {
		control c = connect(false);
		assertTrue(Host.waitFor(() -> c._lblstate.getText().equals("IDLE"), 5000));
		assertEquals("NONE", c._lblfiresource.getText());
		assertEquals(2, c._lbladc1.getText().length());
		assertEquals(Integer.parseInt(c._lbladc2.getText()), c._pbadc2.getProgress());
	}
}
