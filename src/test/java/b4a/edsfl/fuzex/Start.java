package b4a.edsfl.fuzex;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher under Robolectric and saves the screen it reaches as
 * target/screen.png (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Activity a = Host.start();
		// Two seconds of run time let the start-up screens settle before the capture.
		Host.run(2000);
		Host.screenshot("target/screen.png");
		System.out.println("Started: " + a.getClass().getSimpleName() + " \"" + a.getTitle() + "\", screen saved as target/screen.png");
	}
}
