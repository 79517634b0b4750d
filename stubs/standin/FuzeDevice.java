// Stand-in for the fuze device (a device is not rebuilt): answers each command line with one reply frame, over TCP and UDP on 127.0.0.1 or any pair of streams.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** Replies "%x" + command char + payload + "$", NAK "&x" + command char + "$". */
public class FuzeDevice {
	/** Parameter rows "idx,name,type,mode," + value + tail, as parsed by nvparams._donvparamquery. */
	private static final String[] HEAD = {"0,Fuze Type,4,1,", "1,Arm Delay,0,1,", "2,Buzzer,2,1,", "3,Calibrated,3,0,", "4,Fire Threshold,11,1,", "5,CAN ID,16,1,"};
	private static final String[] TAIL = {",5,M417,M557,V429,TC6,OTHR", ",0,60", "", "", ",0,50", ""};
	private static final String[] FAULTS = {"Low battery", "Sensor fault"};

	private final boolean fault;
	private final String[] values = {"0", "5", "1", "1", "12.5", "1A"};
	private char state = 'I';
	private int fireSource;
	private int polls;
	private int nextFault = FAULTS.length;

	/** fault=true keeps the status state at P (FAULT). */
	public FuzeDevice(boolean fault) {
		this.fault = fault;
	}

	/** The reply frame for one command line. */
	public synchronized String reply(String line) {
		String c = line.trim();
		if (c.isEmpty())
			return "&x?$";
		char k = c.charAt(0);
		if (c.equals("790"))
			nextFault = 0;
		switch (c) {
		case "1":
			return "%x1M417$";
		case "0":
			return "%x0X-Fuze 0.0.8$";
		case "8":
			return status();
		case "2":
			state = 'I';
			fireSource = 0;
			return "%x2OK$";
		case "3":
			state = 'A';
			return "%x3OK$";
		case "4":
			state = 'X';
			fireSource = 1;
			return "%x4OK$";
		case "I":
		case "@#":
			return "%x" + k + "OK$";
		case "C":
			// ID 0xC123, rtr 0, extended 0, length 8
			return "-xC@@@AcLH$";
		case "790":
		case "791":
			return nextFault < FAULTS.length ? "%x7" + FAULTS[nextFault++] + "$" : "&x7$";
		}
		if (c.startsWith("71")) {
			int n = index(c.substring(2));
			return n < 0 ? "&x7$" : "%x7" + HEAD[n] + values[n] + TAIL[n] + "$";
		}
		if (c.startsWith("77")) {
			// "77<n>,<v>" stores v as sent, for example "774,12.3"
			int comma = c.indexOf(',');
			int n = comma < 0 ? -1 : index(c.substring(2, comma));
			String v = c.substring(comma + 1).trim();
			if (n < 0 || v.isEmpty() || v.contains(","))
				return "&x7$";
			if (HEAD[n].contains(",16,")) {
				// a hex parameter is written as a decimal number and kept in hex
				try {
					v = Integer.toHexString(Integer.parseInt(v)).toUpperCase();
				} catch (NumberFormatException e) {
					return "&x7$";
				}
			}
			values[n] = v;
			return "%x7OK$";
		}
		return "&x" + k + "$";
	}

	/** 16-char status frame: state, fire source, four readings 00..99 that change per poll, arming delay 05. */
	private String status() {
		char s = fault ? 'P' : state;
		if (state == 'X')
			state = 'D';
		int p = polls++;
		return String.format("%%x8%c%d%02d%02d%02d%02d05$", s, fireSource, p % 100, (p * 3 + 12) % 100, (p * 7 + 56) % 100, 99 - p % 100);
	}

	/** A parameter index 0..5, or -1. */
	private static int index(String s) {
		try {
			int n = Integer.parseInt(s.trim());
			return n >= 0 && n < HEAD.length ? n : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Answers each LF-ended line (CR dropped) until end of stream. */
	public void serve(InputStream in, OutputStream out) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0) {
			if (b == '\n') {
				send(out, line.toString(StandardCharsets.ISO_8859_1));
				line.reset();
			} else if (b != '\r')
				line.write(b);
		}
		if (line.size() > 0)
			send(out, line.toString(StandardCharsets.ISO_8859_1));
	}

	private void send(OutputStream out, String cmd) throws IOException {
		out.write(reply(cmd).getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	/** Listens on 127.0.0.1:port (0 = a free port) over TCP and UDP on daemon threads; returns the port. */
	public int listen(int port) throws IOException {
		InetAddress lo = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
		ServerSocket tcp = new ServerSocket(port, 50, lo);
		DatagramSocket udp = new DatagramSocket(new InetSocketAddress(lo, tcp.getLocalPort()));
		// Each datagram is one command, answered to its sender with one datagram
		daemon(() -> {
			byte[] buf = new byte[512];
			try {
				while (true) {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					udp.receive(p);
					if (!p.getAddress().isLoopbackAddress())
						continue;
					byte[] r = reply(new String(buf, 0, p.getLength(), StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.US_ASCII);
					udp.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
				}
			} catch (IOException e) {
				System.err.println("UDP: " + e);
			}
		});
		daemon(() -> {
			try {
				while (true) {
					Socket s = tcp.accept();
					daemon(() -> {
						try (s) {
							serve(s.getInputStream(), s.getOutputStream());
						} catch (IOException e) {
							// the connection ended
						}
					});
				}
			} catch (IOException e) {
				System.err.println("TCP: " + e);
			}
		});
		return tcp.getLocalPort();
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	/** Usage: FuzeDevice &lt;port&gt; [--fault]. TCP and UDP on 127.0.0.1 only. */
	public static void main(String[] args) throws Exception {
		if (args.length < 1 || args.length > 2 || (args.length == 2 && !args[1].equals("--fault"))) {
			System.err.println("usage: FuzeDevice <port> [--fault]");
			System.exit(2);
		}
		int port = new FuzeDevice(args.length == 2).listen(Integer.parseInt(args[0]));
		System.out.println("FuzeDevice listening on 127.0.0.1:" + port);
		System.out.flush();
		Thread.sleep(Long.MAX_VALUE);
	}
}
