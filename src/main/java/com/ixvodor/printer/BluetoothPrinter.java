/*
 * Wraps the default BluetoothAdapter to switch it on, list bonded or discovered devices, pair by
 * MAC address, open an RFCOMM socket to one printer, and exchange raw bytes or encoded text over
 * it. The socket, its two streams and the connected flag are shared state. connect fills them and
 * disconnect closes and clears them; the read and write methods return -1 or null until connect
 * has succeeded. The volatile discoveryDone flag is shared with DiscoveryTask and
 * DiscoveryDismissListener, which poll and set it from other threads.
 */
package com.ixvodor.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class BluetoothPrinter {

	public enum Encoding {
		GB2312, GBK, UTF8
	}
	
	public enum SearchMode {
		Search, Bound
	}
	
	protected byte startByte;
	protected byte endByte;
	final BluetoothAdapter adapter;
	/**
	 * The standard Serial Port Profile UUID; the printer must offer this service for
	 * createRfcommSocketToServiceRecord to connect.
	 */
	protected final String sppUuid = "00001101-0000-1000-8000-00805F9B34FB";

	private volatile boolean connected;
	private BluetoothSocket socket;
	private BluetoothDevice device;	
	/**
	 * Filled only by searchDevices in Bound mode and never cleared, so repeated calls append the
	 * bonded devices again.
	 */
	private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private OutputStream outputStream = null;
	private InputStream inputStream = null;
	volatile boolean discoveryDone;
	/**
	 * The same task instance is reused for each search; DialogHelper runs it on a DialogThread.
	 */
	private Runnable discoveryTask = new DiscoveryTask(this);
	
	public Boolean getConnected() {
		return connected;
	}

	public void setConnected(boolean isConnected) {
		this.connected = isConnected;
	}
	
	/**
	 * False on hardware without Bluetooth, where getDefaultAdapter returns null.
	 */
	public Boolean hasAdapter() {
		return (adapter == null) ? false : true;
	}
	
	public BluetoothAdapter getAdapter() {
		return adapter;
	}
	
	public boolean getDiscoveryDone() {
		return discoveryDone;
	}

	public void setDiscoveryDone(boolean isDone) {
		discoveryDone = isDone;
	}
	
	public BluetoothPrinter() {
		adapter = BluetoothAdapter.getDefaultAdapter();
	}
	
	/**
	 * Blocks the calling thread while the adapter settles: 3 s sleeps during a state change and
	 * 500 ms between enable attempts. In Search mode it returns as soon as the dialog starts, and
	 * the discovery does not add to the returned list. Any exception is printed and the list is
	 * returned as it stands.
	 */
	public List<BluetoothDevice> searchDevices(Context context, SearchMode type, Handler handler) {
		try {
			if (hasAdapter() == true) {
				//先确保蓝牙适配器处于开启状态
				while (true) {
					if (adapter.getState() == BluetoothAdapter.STATE_TURNING_OFF
							|| adapter.getState() == BluetoothAdapter.STATE_TURNING_ON) {
						Thread.sleep(3000);
					}
					if (adapter.isEnabled() == true) {
						break;
					}
					// A false result means the enable request was refused, so the search gives up
					// and returns whatever list it already holds.
					if (adapter.enable() == false) {
						return devices;
					}
					Thread.sleep(500);
				}
				Thread.sleep(500);
				
				switch (type) {
				case Search: //启用蓝牙扫描搜索蓝牙设备列表
					DialogHelper.showProgressDialog(context, handler, "正在搜索...", 
							discoveryTask, new DiscoveryDismissListener(this), true);
					break;
				default://获取已配对蓝牙设备列表
					for (BluetoothDevice blueDevice : adapter.getBondedDevices()) {
						devices.add(blueDevice);
					}
					break;
				}
			}
		} catch (Exception ex) {
			System.out.println("搜索蓝牙设备列表异常，原因：" + ex.getMessage());
		}
		
		return devices;
	}
	
	/**
	 * Returns an empty string when the address is valid and the device is already bonded or
	 * createBond succeeds. Any other outcome gives a non-empty message.
	 */
	public String pairDevice(String address) {
		String msg = "";
		
		//取消设备的搜索扫描
		if (adapter != null) { adapter.cancelDiscovery(); }
		
		//连接蓝牙打印机设备前先检查Mac地址
		if (BluetoothAdapter.checkBluetoothAddress(address) == false) {
			msg = "获取远程蓝牙设备Mac地址失败！";
		} else { //示例地址：“00:11:22:33:AA:BB”
			device = adapter.getRemoteDevice(address);
			//获取远程蓝牙设备
			if (device != null) {
				try {
					//如果蓝牙打印机设备未配对成功，开始配对蓝牙设备
					if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
						if (BondHelper.createBond(device) == false) {
							msg = "配对打印机失败！";
						}
					}
				} catch (Exception e) {
					System.out.println(e);
					msg = "系统异常，配对蓝牙设备请求失败！";
				}
			} else { //创建远程蓝牙设备对象失败
				msg = "创建远程蓝牙设备对象失败！";
			}
		}
		
		return msg;
	}
	
	/**
	 * Returns true when there is no usable connection, that is, when the socket or either stream
	 * is null, and refreshes the connected flag from that check. readBytes relies on true meaning
	 * "disconnected" to stop waiting.
	 */
	public boolean checkConnection() {
		boolean isConnected = false;
		//检查蓝牙适配器状态
		if (adapter.isEnabled() == false || adapter.getState() == BluetoothAdapter.STATE_TURNING_OFF 
				|| adapter.getState() == BluetoothAdapter.STATE_OFF) {
			connected = false;
		}
		//检查蓝牙套接字以及输入输出流的状态
		if (socket == null || inputStream == null || outputStream == null) {
			connected = false;
		} else {
			connected = true;
		}
		//如果当前没有连接，则返回true
		isConnected = (connected) ? false : true;
		
		return isConnected;
	}

	/**
	 * Setting discoveryDone first ends any running DiscoveryTask loop before the socket opens. If
	 * already connected, it returns true without opening a socket to the new address, although
	 * device is still replaced.
	 */
	public boolean connect(String address) {
		boolean isConnected = false;
		
		//阻止搜索并取消设备的搜索扫描
		setDiscoveryDone(true);
		if (adapter != null) { adapter.cancelDiscovery(); }
		
		//连接蓝牙打印机设备前先检查Mac地址
		if (BluetoothAdapter.checkBluetoothAddress(address) == true) {
			//示例Mac地址：“00:11:22:33:AA:BB”
			device = adapter.getRemoteDevice(address);
			try {
				//尝试启动连接
				if (connected == false) {
					//获取远程蓝牙设备
					if (device != null) {
						//串口服务(SPP)连接UUID
						UUID sppUUID = UUID.fromString(sppUuid);
						socket = device.createRfcommSocketToServiceRecord(sppUUID);
						//连接蓝牙设备
						socket.connect();
						outputStream = socket.getOutputStream();
						inputStream = socket.getInputStream();
						isConnected = true;
						System.out.println("连接成功！");
					}
				} else {
					isConnected = true;
				}
			} catch (Exception e) {
				System.out.println("连接失败，原因：" + e);
			}
		}
		//检查连接成功状态
		if (isConnected == false) {
			// Clears any socket or stream left by a failed attempt, so checkConnection then
			// reports no connection.
			disconnect();
		}
		
		return isConnected;
	}
	
	public void enableAdapter() {
		if (adapter != null && adapter.isEnabled() == false) {
			adapter.enable();
		}
	}
	
	public void disableAdapter() {
		if (adapter != null && adapter.isEnabled() == true) {
			adapter.disable();
		}
	}
	
	public BluetoothDevice getDevice() {
		return device;
	}
	
	/**
	 * Closes the socket before its streams. If any close throws, the flag is set back to true and
	 * the fields not yet reached keep their values.
	 */
	public void disconnect() {
		connected = false;
		try {
			//先要关闭正在搜索的连接
			if (adapter != null) { adapter.cancelDiscovery(); }
			
			//再关闭当前已建立的连接状态
			if (socket != null) {
				socket.close();
				socket = null;
			}
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
		} catch (Exception e) {
			connected = true;
			System.out.println("关闭连接失败，原因：" + e);
		}
	}
	
	/**
	 * Reads one reply framed by a length byte: the second byte gives the whole frame length,
	 * header included. It polls every 50 ms for up to 60 s and stops early when checkConnection
	 * reports no connection. It returns null on timeout or error.
	 */
	public byte[] readBytes() {
		byte[] bytes = null;
		
		try {
			byte[] buffer = new byte[256];
			int count = 0;
			long start = new Date().getTime();
			
			//超过60秒则认为读取内容超时失败
			while (count < 1) {
				if (inputStream.available() > 0) {
					// Asks for at most the 2 header bytes; if only 1 arrives, byte 1 is read on
					// its own below.
					count = inputStream.read(buffer, 0, 2);
				}
				if (count > 0 || ((new Date().getTime() - start) / 1000) > 60
					|| checkConnection() == true || getConnected() == false) {
					break;
				}
				Thread.sleep(50);
			}
			//在接收到正确数据时，读取到包头第2字节给出的完整长度为止
			if (count > 0) {
				// Example: with buffer[1] = 5, the remaining 3 bytes are read into buffer[2..4],
				// so total is 5. The 256-byte buffer fits any length an unsigned byte can give, up
				// to 255.
				int total = (count == 1 ? count + inputStream.read(buffer, 1, 1) : count)
						+ inputStream.read(buffer, 2, (buffer[1] & 0x00FF) - 2);
				// A single read may return fewer bytes than asked, so the loop keeps reading at
				// offset total until the frame is complete.
				while (total != (buffer[1] & 0x00FF)) {
					total += inputStream.read(buffer, total, (buffer[1] & 0x00FF) - total);
				}
				
				bytes = new byte[total];
				System.arraycopy(buffer, 0, bytes, 0, bytes.length);
			}
		} catch (Exception ex) {
			System.out.println("接收信息失败，原因：" + ex);
		}
		
		return bytes;
	}
	
	/**
	 * Returns the number of bytes handed to the stream, or -1 if not connected or if the write
	 * throws; if only flush fails, the length is still returned.
	 */
	public int writeBytes(byte[] bytes) {
		int sent = -1;
		
		try {
			if (outputStream != null) {
				outputStream.write(bytes);
				sent = bytes.length;
				outputStream.flush();
			}
		} catch (Exception ex) {
			System.out.println("发送信息失败，原因：" + ex);
		}
		
		return sent;
	}
	
	public int writeText(String text, Encoding encoding) {
		int sent = -1;
		
		try {
			if (outputStream != null) {
				byte[] buffer = null;
				String charsetName = "UTF-8";
				// UTF8 has no case here, so it keeps the UTF-8 default.
				switch (encoding) {
				case GB2312:
					charsetName = "GB2312";
					break;
				case GBK:
					charsetName = "GBK";
					break;
				}
				buffer = text.getBytes(charsetName);			
				outputStream.write(buffer);
				sent = buffer.length;
				outputStream.flush();
			}
		} catch (Exception ex) {
			System.out.println("发送信息失败，原因：" + ex);
		}
		
		return sent;
	}
	
	/**
	 * The text only sets the buffer size, through its encoded length. Up to that many bytes are
	 * read into the buffer, and only the count is returned: -1 when not connected, on error, or at
	 * end of stream.
	 */
	public int readText(String text, Encoding encoding) {
		int result = -1;
		
		try {
			if (inputStream != null) {
				byte[] buffer = null;
				String charsetName = "UTF-8";
				switch (encoding) {
				case GB2312:
					charsetName = "GB2312";
					break;
				case GBK:
					charsetName = "GBK";
					break;
				}
				buffer = text.getBytes(charsetName);
				result = inputStream.read(buffer);
			}
		} catch (Exception ex) {
			System.out.println("接收信息失败，原因：" + ex);
		}
		
		return result;
	}
}
