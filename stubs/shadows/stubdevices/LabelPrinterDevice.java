package stubdevices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A stand-in for a Bluetooth label printer that speaks the 0x66 frame protocol (the P1200/P30
 * raster printers): paired to the Robolectric Bluetooth adapter under a name and address, reached
 * through an RFCOMM socket (see ShadowPrinterSocket). It takes each frame the app writes, keeps
 * it, and answers as the printer does: the command code echoed with status 0 (ready, no alarm),
 * and for the handshake a 26-byte reply that carries no label data. What the app sent can be read
 * back from frames(), pages(), copies(), dots() and scan().
 */
public class LabelPrinterDevice {
	private static final Map<String, LabelPrinterDevice> PAIRED = new HashMap<String, LabelPrinterDevice>();

	public final String name;
	public final String address;
	private final List<byte[]> frames = Collections.synchronizedList(new ArrayList<byte[]>());
	private final byte[] pending = new byte[1 << 16];
	private int pendingLength;
	private final ReplyStream replies = new ReplyStream();
	private boolean connected;

	private LabelPrinterDevice(String name, String address) {
		this.name = name;
		this.address = address;
	}

	/** Switches Bluetooth on and pairs a printer of this name and address with it. */
	public static synchronized LabelPrinterDevice pair(String name, String address) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>(adapter.getBondedDevices());
		bonded.add(device);
		shadowOf(adapter).setBondedDevices(bonded);
		LabelPrinterDevice printer = new LabelPrinterDevice(name, address);
		PAIRED.put(address, printer);
		return printer;
	}

	/** Forgets every paired printer (between tests). */
	public static synchronized void reset() {
		PAIRED.clear();
	}

	static synchronized LabelPrinterDevice at(String address) {
		return PAIRED.get(address);
	}

	/** Every frame received, in order. */
	public List<byte[]> frames() {
		synchronized (frames) {
			return new ArrayList<byte[]>(frames);
		}
	}

	/** How many frames with this command code were received (0xAB for raster data). */
	public int count(int command) {
		int n = 0;
		for (byte[] f : frames())
			if (code(f) == command)
				n++;
		return n;
	}

	/** Black dots sent: the bits set in the raster data frames (0xAB), past their 4-byte header. */
	public int dots() {
		int n = 0;
		for (byte[] f : frames())
			if (code(f) == 0xAB)
				for (int i = 4; i < f.length; i++)
					n += Integer.bitCount(f[i] & 0xff);
		return n;
	}

	/** Labels printed: one per page-end frame (0xAD). */
	public int pages() {
		return count(0xAD);
	}

	/** Copies asked for by the last page-end frame, or 0 when none came. */
	public int copies() {
		byte[] last = null;
		for (byte[] f : frames())
			if (code(f) == 0xAD)
				last = f;
		return last == null ? 0 : (last[5] & 0xff) | (last[6] & 0xff) << 8;
	}

	/**
	 * What a scanner reads from the labels sent: each raster block (an 0xAA frame: x in bytes, y, bytes a row,
	 * rows; then its 0xAB data) drawn at its place on a white page, its code read with ZXing; null when none reads.
	 */
	public String scan() {
		List<int[]> places = new ArrayList<int[]>();
		List<byte[]> data = new ArrayList<byte[]>();
		int w = 0, h = 0;
		for (byte[] f : frames()) {
			if (code(f) == 0xAA) {
				int[] b = { (f[3] & 0xff) * 8, (f[4] & 0xff) | (f[5] & 0xff) << 8, f[6] & 0xff, (f[7] & 0xff) | (f[8] & 0xff) << 8 };
				places.add(b);
				w = Math.max(w, b[0] + b[2] * 8);
				h = Math.max(h, b[1] + b[3]);
			} else if (code(f) == 0xAB) {
				data.add(f);
			}
		}
		int m = 20; // a quiet zone round the page
		byte[] page = new byte[(w + 2 * m) * (h + 2 * m)];
		java.util.Arrays.fill(page, (byte) 0xff);
		for (int i = 0; i < Math.min(places.size(), data.size()); i++) {
			int[] b = places.get(i);
			for (int y = 0; y < b[3]; y++)
				for (int x = 0; x < b[2] * 8; x++)
					if ((data.get(i)[4 + y * b[2] + x / 8] >> (7 - x % 8) & 1) == 1)
						page[(m + b[1] + y) * (w + 2 * m) + m + b[0] + x] = 0;
		}
		com.google.zxing.LuminanceSource source = new com.google.zxing.PlanarYUVLuminanceSource(page, w + 2 * m, h + 2 * m,
				0, 0, w + 2 * m, h + 2 * m, false);
		try {
			return new com.google.zxing.MultiFormatReader().decode(
					new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source)),
					Collections.singletonMap(com.google.zxing.DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
		} catch (com.google.zxing.NotFoundException e) {
			return null;
		}
	}

	public synchronized boolean isConnected() {
		return connected;
	}

	synchronized void open() {
		connected = true;
		replies.open();
	}

	synchronized void close() {
		connected = false;
		pendingLength = 0;
		replies.close();
	}

	InputStream input() {
		return replies;
	}

	OutputStream output() {
		return new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				receive(b, off, len);
			}
		};
	}

	private static int code(byte[] frame) {
		return (frame[1] & 0xff) == 0xAB ? 0xAB : frame[2] & 0xff;
	}

	private synchronized void receive(byte[] b, int off, int len) throws IOException {
		if (!connected)
			throw new IOException("socket closed");
		System.arraycopy(b, off, pending, pendingLength, len);
		pendingLength += len;
		while (true) {
			int start = 0;
			while (start < pendingLength && pending[start] != 0x66)
				start++;
			int size = frameSize(start);
			if (size < 0 || start + size > pendingLength) {
				System.arraycopy(pending, start, pending, 0, pendingLength - start);
				pendingLength -= start;
				return;
			}
			byte[] frame = new byte[size];
			System.arraycopy(pending, start, frame, 0, size);
			System.arraycopy(pending, start + size, pending, 0, pendingLength - start - size);
			pendingLength -= start + size;
			frames.add(frame);
			replies.put(answer(code(frame)));
		}
	}

	/** Length of the frame starting at start, or -1 while its header is incomplete. */
	private int frameSize(int start) {
		if (pendingLength - start < 2)
			return -1;
		if ((pending[start + 1] & 0xff) != 0xAB)
			return pending[start + 1] & 0xff;
		if (pendingLength - start < 4)
			return -1;
		return (pending[start + 2] & 0xff) | (pending[start + 3] & 0xff) << 8;
	}

	private static byte[] answer(int command) {
		// The handshake reply is 26 bytes; 0xFF in byte 5 says it carries no label data.
		byte[] reply = new byte[command == 0xA0 ? 26 : 5];
		reply[0] = 0x66;
		reply[1] = (byte) reply.length;
		reply[2] = (byte) command;
		if (command == 0xA0)
			reply[5] = (byte) 0xFF;
		int sum = 0;
		for (int i = 0; i < reply.length - 1; i++)
			sum += reply[i] & 0xff;
		reply[reply.length - 1] = (byte) (256 - (sum & 0xff));
		return reply;
	}

	/** The printer-to-phone direction: replies wait here until the app reads them. */
	private static class ReplyStream extends InputStream {
		private final byte[] buf = new byte[4096];
		private int head, count;
		private boolean closed;

		synchronized void open() {
			closed = false;
			head = count = 0;
		}

		synchronized void put(byte[] b) {
			for (byte x : b)
				buf[(head + count++) % buf.length] = x;
			notifyAll();
		}

		@Override
		public synchronized void close() {
			closed = true;
			notifyAll();
		}

		@Override
		public synchronized int available() throws IOException {
			if (closed)
				throw new IOException("socket closed");
			return count;
		}

		@Override
		public int read() throws IOException {
			byte[] one = new byte[1];
			return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
		}

		@Override
		public synchronized int read(byte[] b, int off, int len) throws IOException {
			if (len == 0)
				return 0;
			while (count == 0 && !closed) {
				try {
					wait();
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
			}
			if (count == 0)
				return -1;
			int n = Math.min(len, count);
			for (int i = 0; i < n; i++)
				b[off + i] = buf[(head + i) % buf.length];
			head = (head + n) % buf.length;
			count -= n;
			return n;
		}
	}
}
