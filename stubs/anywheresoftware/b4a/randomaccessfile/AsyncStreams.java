// Replaces B4A's RandomAccessFile library (AsyncStreams) for this app: reads a stream on its own thread and
// writes on another; NewData, Error and Terminated are raised on the main thread.
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncStreams {
	private InputStream in;
	private OutputStream out;
	private ExecutorService writer;
	private volatile boolean closed;

	public void Initialize(final BA ba, InputStream in, OutputStream out, String eventName) {
		this.in = in;
		this.out = out;
		this.closed = false;
		final String ev = eventName.toLowerCase(BA.cul);
		writer = Executors.newSingleThreadExecutor();
		final InputStream input = in;
		Thread reader = new Thread(new Runnable() {
			public void run() {
				byte[] buffer = new byte[1024];
				try {
					while (true) {
						int n = input.read(buffer);
						if (n < 0)
							break;
						if (n > 0)
							ba.raiseEventFromDifferentThread(AsyncStreams.this, null, 0, ev + "_newdata", false,
									new Object[] {Arrays.copyOf(buffer, n)});
					}
					if (!closed)
						ba.raiseEventFromDifferentThread(AsyncStreams.this, null, 0, ev + "_terminated", false, null);
				} catch (IOException e) {
					if (!closed) {
						ba.setLastException(e);
						ba.raiseEventFromDifferentThread(AsyncStreams.this, null, 0, ev + "_error", false, null);
					}
				}
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** Queues the bytes for the writer thread. */
	public boolean Write(final byte[] data) {
		final OutputStream o = out;
		writer.execute(new Runnable() {
			public void run() {
				try {
					o.write(data);
					o.flush();
				} catch (IOException e) {
					// the reader reports the broken link
				}
			}
		});
		// Always true here, because the queue has no bound, unlike B4A, which returns false when
		// its queue is full.
		return true;
	}

	public void Close() {
		if (in == null)
			return;
		closed = true;
		writer.shutdown();
		try {
			in.close();
		} catch (IOException e) {
			// already closed
		}
		try {
			out.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
