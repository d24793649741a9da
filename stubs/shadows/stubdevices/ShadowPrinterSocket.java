package stubdevices;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the RFCOMM link: a socket to the address of a paired LabelPrinterDevice connects
 * to that device and carries bytes both ways; connecting to any other address fails, as it does
 * when no printer answers. Enable with
 * @Config(shadows = {ShadowPrinterSocket.class, ShadowPrinterSocket.Device.class}).
 */
@Implements(BluetoothSocket.class)
public class ShadowPrinterSocket extends ShadowBluetoothSocket {
	@RealObject
	private BluetoothSocket socket;
	private LabelPrinterDevice device;

	@Implementation
	@Override
	protected void connect() throws IOException {
		LabelPrinterDevice found = LabelPrinterDevice.at(socket.getRemoteDevice().getAddress());
		if (found == null)
			throw new IOException("read failed, socket might closed or timeout");
		device = found;
		device.open();
	}

	@Implementation
	@Override
	protected InputStream getInputStream() {
		return device != null ? device.input() : super.getInputStream();
	}

	@Implementation
	@Override
	protected OutputStream getOutputStream() {
		return device != null ? device.output() : super.getOutputStream();
	}

	@Implementation
	@Override
	protected boolean isConnected() {
		return device != null && device.isConnected();
	}

	@Implementation
	@Override
	protected void close() throws IOException {
		if (device != null)
			device.close();
		super.close();
	}

	/** Each RFCOMM socket a device creates is a new one that knows its remote device. */
	@Implements(BluetoothDevice.class)
	public static class Device extends ShadowBluetoothDevice {
		@RealObject
		private BluetoothDevice device;

		@Implementation
		@Override
		protected BluetoothSocket createRfcommSocketToServiceRecord(java.util.UUID uuid) {
			return newSocket();
		}

		@Implementation
		protected BluetoothSocket createRfcommSocket(int channel) {
			return newSocket();
		}

		@Implementation
		protected BluetoothSocket createInsecureRfcommSocket(int channel) {
			return newSocket();
		}

		private BluetoothSocket newSocket() {
			BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
			ReflectionHelpers.setField(socket, "mDevice", device);
			return socket;
		}
	}
}
