// Replaces B4A's Network library for this app: SocketWrapper (a TCP client that connects on its own thread and
// raises <name>_connected), UDPSocket with UDPPacket, and ServerSocketWrapper's WiFi address lookup.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.net.wifi.WifiManager;

import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

public class SocketWrapper {
	private BA ba;
	private String eventName;
	private volatile Socket socket;

	public void Initialize(BA ba, String eventName) {
		this.ba = ba;
		this.eventName = eventName.toLowerCase(BA.cul);
		socket = null;
	}

	public void Connect(final String host, final int port, final int timeout) {
		final Socket s = new Socket();
		socket = s;
		new Thread(new Runnable() {
			public void run() {
				boolean ok;
				try {
					s.connect(new InetSocketAddress(host, port), timeout);
					ok = true;
				} catch (IOException e) {
					ba.setLastException(e);
					ok = false;
				}
				ba.raiseEventFromDifferentThread(SocketWrapper.this, null, 0, eventName + "_connected", false, new Object[] {ok});
			}
		}).start();
	}

	public boolean getConnected() {
		Socket s = socket;
		return s != null && s.isConnected() && !s.isClosed();
	}

	public InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	public void Close() {
		Socket s = socket;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	public static class UDPSocket {
		private volatile DatagramSocket socket;

		/** Binds to port (0 = any) and raises <name>_packetarrived for each datagram received. */
		public void Initialize(final BA ba, String eventName, int port, final int receiveBufferSize) throws IOException {
			final String ev = eventName.toLowerCase(BA.cul) + "_packetarrived";
			final DatagramSocket s = new DatagramSocket(port);
			socket = s;
			new Thread(new Runnable() {
				public void run() {
					try {
						while (true) {
							DatagramPacket p = new DatagramPacket(new byte[receiveBufferSize], receiveBufferSize);
							s.receive(p);
							UDPPacket packet = new UDPPacket();
							packet.Initialize(Arrays.copyOf(p.getData(), p.getLength()), p.getAddress().getHostAddress(), p.getPort());
							ba.raiseEventFromDifferentThread(UDPSocket.this, null, 0, ev, false, new Object[] {packet});
						}
					} catch (IOException e) {
						// closed
					}
				}
			}).start();
		}

		public void Send(final UDPPacket packet) {
			final DatagramSocket s = socket;
			new Thread(new Runnable() {
				public void run() {
					try {
						s.send(new DatagramPacket(packet.data, packet.data.length, InetAddress.getByName(packet.host), packet.port));
					} catch (IOException e) {
						// a lost datagram is found by the reply timeout
					}
				}
			}).start();
		}

		public void Close() {
			if (socket != null)
				socket.close();
		}

		public static class UDPPacket {
			byte[] data;
			String host;
			int port;

			public void Initialize(byte[] data, String host, int port) {
				this.data = data;
				this.host = host;
				this.port = port;
			}

			public byte[] getData() {
				return data;
			}
		}
	}

	public static class ServerSocketWrapper {
		/** This device's WiFi address, "" when it has none. */
		public static String GetMyWifiIP() {
			WifiManager wm = (WifiManager) BA.applicationContext.getSystemService(Context.WIFI_SERVICE);
			int ip = wm == null || wm.getConnectionInfo() == null ? 0 : wm.getConnectionInfo().getIpAddress();
			if (ip == 0)
				return "";
			return (ip & 255) + "." + ((ip >> 8) & 255) + "." + ((ip >> 16) & 255) + "." + ((ip >> 24) & 255);
		}
	}
}
