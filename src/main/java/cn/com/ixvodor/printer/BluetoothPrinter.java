/*
 * Wraps a Bluetooth RFCOMM link to a printer. listDevices gathers bonded devices or runs a
 * discovery dialog, pairDevice bonds by MAC address, and connect opens a socket and keeps its two
 * streams for the read and write methods. connected and discoveryFinished are volatile because
 * DiscoveryRunnable and DiscoveryDismissListener read and set them from other threads. The read
 * and write methods return -1 when no stream is open or an I/O error occurs.
 */
package cn.com.ixvodor.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import com.ixvodor.printer.BondHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BluetoothPrinter
{
	public enum Encoding
	{
		GB2312,GBK,UTF8
	}
	
	public enum DiscoveryMode
	{
		Search,
		Bound
	}
	
	
	private volatile boolean connected = false;
	/**
	 * Package-visible so that DiscoveryRunnable can poll it while the dismiss listener and connect
	 * set it to true.
	 */
	volatile boolean discoveryFinished;
	final BluetoothAdapter adapter;
	protected byte startByte;
	protected byte endByte;
	protected final String sppUuid = "00001101-0000-1000-8000-00805F9B34FB";
	private BluetoothSocket socket;
	/**
	 * Bound mode appends to this list on each call, and nothing in this class clears it.
	 */
	private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private BluetoothDevice remoteDevice;
	private Handler uiHandler = new Handler();
	/**写打印机*/  
	private OutputStream outputStream=null;   
	private InputStream inputStream=null;   
	/**
	 * Created once and reused by every Search-mode listing.
	 */
	private Runnable discoveryTask = new DiscoveryRunnable(this);
	
	public BluetoothPrinter()
	{
		 adapter = BluetoothAdapter.getDefaultAdapter();
	}	
	
	public Boolean getConnected() 
	{
		return connected;
	}

	public void setConnected(boolean connected) 
	{
		this.connected = connected;
	}

	
	public Boolean isAdapterAvailable()
	{
		return adapter==null?false:true;
	}

	public BluetoothAdapter getAdapter()
	{
		return adapter;
	}
	

	public boolean getDiscoveryFinished() 
	{
		return discoveryFinished;
	}

	public void setDiscoveryFinished(boolean discoveryFinished) 
	{
		this.discoveryFinished = discoveryFinished;
	}

	public List<BluetoothDevice> listDevices(Context context,DiscoveryMode mode)
	{		
		try 
		{
			if(isAdapterAvailable())
			{
				if(!adapter.isEnabled())
				{
					adapter.enable();
				}
			
				switch(mode)
				{
					case Search:
						// Search mode only shows the cancelable dialog and starts discovery on a
						// background thread; it adds nothing to devices here and returns at once.
						DialogTaskHelper.showCancelable(context, uiHandler, "正在搜索...", discoveryTask,new DiscoveryDismissListener(this),true);
						break;
					default:
						for (BluetoothDevice device : adapter.getBondedDevices()) 
						{
							devices.add(device);	
						}
						break;
				}

			
			}
		}
		catch (Exception e) 
		{
			// Any exception is swallowed, and the list is returned as it stands.
			e.getCause();			
		}
	
		return devices;
	}
	

	/**
	 * Returns an empty string when the device is already bonded or the bond request is accepted;
	 * otherwise it returns a failure message.
	 */
	public String pairDevice(String mac)
	{
		String result = "";
		
		if(adapter!=null)
		{
			// Discovery is stopped before pairing begins.
			adapter.cancelDiscovery();
		}
		
		if(!BluetoothAdapter.checkBluetoothAddress(mac)) 
		{ 
            result = "获取远程蓝牙设备Mac地址失败！";
        }
		else
		{
			remoteDevice = adapter.getRemoteDevice(mac);
			if(remoteDevice==null)
			{
	    		result = "创建远程蓝牙设备对象失败！";
	    	}
			else
			{	
				try 
				{
					if(remoteDevice.getBondState()!=BluetoothDevice.BOND_BONDED)
					{
						// A bond is requested only for devices that are not yet bonded.
						if(!BondHelper.createBond(remoteDevice))
						{
							result = "配对打印机失败！";
						}
					}
				}
				catch (Exception e) 
				{
					System.out.println(e);
					result = "系统异常，配对蓝牙设备请求失败！";
				}		
			}
		}
		
		return result;
	}

	
	public boolean connect(String mac)
	{		
		boolean result = false;
		// Ends any DiscoveryRunnable polling loop so that discovery stops before connecting.
		setDiscoveryFinished(true);
		if(adapter!=null)
		{
			adapter.cancelDiscovery();
		}

		if(BluetoothAdapter.checkBluetoothAddress(mac)) 
		{ 
			remoteDevice = adapter.getRemoteDevice(mac);
			try 
			{
				// When already connected, this returns true without opening a new socket, even for
				// a different MAC address.
				if(!connected)
				{
					if(remoteDevice!=null)
		    		{
		    			UUID uuid = UUID.fromString(sppUuid);
		    			socket = remoteDevice.createRfcommSocketToServiceRecord(uuid);
		    			socket.connect();
		    			outputStream= socket.getOutputStream();   
		    			inputStream = socket.getInputStream();
		    			System.out.println("连接成功！");
		    			result = true;
		    		}
				}
				else
				{
					result = true;
				}
			} 
			catch (Exception e)
			{
				System.out.println("连接失败，原因：" + e);
			    result = false;
			} 
        } 


		// Every failure path, including an invalid MAC address, closes whatever socket or streams
		// were opened before the flag is set.
		if(!result)
		{
			disconnect();
		}
		connected = result;
		return result;
	}	
		
	
	public void disconnect()
	{
		connected = false;
		try
		{
			if(socket!=null)
    		{
				socket.close();
    		}
			
			if(inputStream!=null)
    		{
    			inputStream.close();
    		}
			
			if(outputStream!=null)
			{
				outputStream.close(); 
			}
					
		} catch (Exception e)
		{
			// When closing fails, the printer is marked as connected again.
			connected = true;
			System.out.println("关闭连接失败，原因：" + e);
		}
	}
	
	public int read(byte[] data)
	{
		int result = -1;
		try 
		{
			if(inputStream!=null)
			{
				// Returns the number of bytes read, or -1 at end of stream under the InputStream
				// contract.
				result = inputStream.read(data);
			}
			
		} catch (Exception e)
		{
			System.out.println("接收信息失败，原因：" + e);
		}
		return result;
	}
	
	 
	public int write(byte[] data)
	{
		int result = -1;
		try
		{
			if(outputStream!=null)
			{
				outputStream.write(data);
				// OutputStream.write either writes the whole array or throws, so the full length
				// is reported.
				result = data.length;
			}
		} catch (Exception e)
		{
			System.out.println("发送信息失败，原因：" + e);
		}	
		
		return result;
	}
	
	public int writeString(String data,Encoding encoding)
	{
		int result = -1;
		try 
		{
			if(outputStream!=null)
			{				
				String encodingType = "UTF-8";
				// Maps the enum to a charset name, with UTF8 going to the default. The returned
				// count depends on it: "中" encodes to 2 bytes in GBK but 3 in UTF-8.
				switch(encoding)
				{
					case GB2312:
						encodingType = "GB2312";
						break;
					case GBK:
						encodingType = "GBK";
						break;
					default:
						encodingType = "UTF-8";
						break;
				}
				
				byte[] encoded = data.getBytes(encodingType);				
				outputStream.write(encoded);   
				result = encoded.length;
			}
		} catch (Exception e)
		{
			System.out.println("发送信息失败，原因：" + e);
		}	
				
		return result;
	}
	
	public int readString(String data,Encoding encoding)
	{
		int result = -1;
		try 
		{
			if(inputStream!=null)
			{

				String encodingType = "UTF-8";
				switch(encoding)
				{
					case GB2312:
						encodingType = "GB2312";
						break;
					case GBK:
						encodingType = "GBK";
						break;
					default:
						encodingType = "UTF-8";
						break;
				}
				
				// The buffer is as long as data's encoded bytes; for example, "AB" in UTF-8 allows
				// a read of at most 2 bytes.
				byte[] encoded = data.getBytes(encodingType);
				result = inputStream.read(encoded);
			}
			
		} catch (Exception e)
		{
			System.out.println("接收信息失败，原因：" + e);
		}
		return result;
	}
}
