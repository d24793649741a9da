/*
 * Manages one printer link over Bluetooth RFCOMM, a Wi-Fi access point plus a TCP socket, or a
 * bound Android service for a serial port, and moves raw bytes or encoded text across it. connect
 * records the chosen ConnectionType and hands off to the inner BluetoothConnector or
 * WifiConnector, which fill the shared btSocket or netSocket and the outStream/inputStream pair,
 * or to bindPrinterService for serial mode. isConnected reads that shared state, and writeBytes,
 * readResponse, writeTextBytes and readText each check it first, so they do nothing until a
 * connect call has succeeded. disconnect tears the same state down, while serial traffic goes
 * through sendSerialMessage and the IPrinterService held in serialPort.
 */
package com.ixvodor.wewinprinter2015_api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.RemoteException;

import com.ixvodor.ipc.IPrinterClient;
import com.ixvodor.ipc.IPrinterService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.Date;
import java.util.List;

/**
 * Holds at most one active link; every connect call overwrites connectionType, and both connectors
 * write the same stream fields, so a new connect replaces the previous references.
 */
class ixvodorPrinterConnectionHelper {
    /**
     * Held weakly; the connectors, isWifiConnected, the service binding and ServiceCallback
     * dereference it without a null check, so the Context must stay alive for every call that
     * needs it.
     */
    private WeakReference<Context> contextRef;
    private WifiConnector wifiConnector = null;
    private BluetoothSocket btSocket;
    private Socket netSocket;
    private OutputStream outStream = null;
    private InputStream inputStream = null;
    /**
     * Starts as serialport, so before any connect call isConnected depends only on serialPort and
     * serialReady.
     */
    private ConnectionType connectionType = ConnectionType.serialport;
    private String deviceName = "";

    /**
     * True for the whole Bluetooth or Wi-Fi retry loop; isConnected reports false while it is set,
     * so writes issued during a reconnect are refused.
     */
    boolean connecting = false;
    /**
     * serialPort, serialReady and waiting are package-visible and only read in this file; the
     * serial path works only once they are assigned from outside it.
     */
    IPrinterService serialPort = null;
    boolean serialReady = false;
    boolean waiting = false;

    /**
     * Selects the charset name used by writeTextBytes and readText; UTF8 falls to the default
     * branch and maps to UTF-8.
     */
    public enum TextEncoding  {
        GB2312,
        GBK,
        UTF8
    }

    enum ConnectionType {
        bluetooth,
        wifi,
        serialport
    }

    public ixvodorPrinterConnectionHelper( Context context ) {
        contextRef = new WeakReference<Context>(context);
    }

    public ConnectionType getConnectionType(  ) {
        return connectionType ;
    }

    public String getDeviceName(  ) {
        return deviceName ;
    }

    public boolean isConnecting( ){
        return connecting ;
    }

    /**
     * connectParam must be a BluetoothDevice for bluetooth or a WifiConfiguration for wifi and is
     * ignored for serialport; any exception is logged and becomes false.
     */
    public boolean connect( ConnectionType ct , Object connectParam ){
        boolean isConnected = false ;
        try {
            connectionType = ct ;
            if( ct == ConnectionType.bluetooth ) {
                isConnected = new BluetoothConnector().connectDevice( connectParam ) ;
            }
            if( ct == ConnectionType.wifi ) {
                wifiConnector = new WifiConnector();
                isConnected = wifiConnector.connectNetwork( connectParam ) ;
            }
            // Returns true as soon as the bind request is made; bindService completes
            // asynchronously, so isConnected stays false until serialPort and serialReady are set.
            if( ct == ConnectionType.serialport ) {
                bindPrinterService();
                deviceName = "H50_SerialPort";
                isConnected = true;
            }
        } catch ( Exception ex ) {
            System.out.println( "建立连接失败，原因：" + ex.getMessage() );
            isConnected = false ;
        }
        return isConnected ;
    }

    /**
     * Unlike connect, this path has no try/catch, so an exception from the Bluetooth stack reaches
     * the caller; a malformed address returns false.
     */
    public boolean connectBluetooth( String macAddress ) {
        connectionType = ConnectionType.bluetooth ;
        boolean isConnected = new BluetoothConnector(   ).connectByAddress(macAddress);
        return isConnected;
    }

    /**
     * Only Bluetooth and Wi-Fi state is closed here; an exception from closing a stream jumps to
     * the outer catch and skips the remaining socket, Wi-Fi and unbind steps.
     */
    public void disconnect( ) {
        try {
            if( connectionType == ConnectionType.bluetooth || connectionType == ConnectionType.wifi ) {
                if ( inputStream != null ) {
                    inputStream.close( ) ;
                    inputStream = null ;
                }
                if ( outStream != null ) {
                    outStream.flush( );
                    outStream.close( );
                    outStream = null ;
                }
                if( btSocket != null ) {
                    try {
                        btSocket.close( );
                    } catch( Exception ex ) {
                    }
                    btSocket = null ;
                }
                if( netSocket != null ) {
                    try {
                        netSocket.close( );
                    } catch( Exception ex ) {
                    }
                    netSocket = null ;
                }
                if( wifiConnector != null ) {
                    wifiConnector.disconnect();
                    wifiConnector = null;
                }
            }
            // Runs for every transport but only unbinds when serial mode reports connected.
            unbindPrinterService();
        } catch( Exception ex ) {
            System.out.println( "关闭连接失败，原因：" + ex.getMessage( ) );
        }
    }

    /**
     * For Bluetooth and Wi-Fi both streams and the matching socket must be non-null and no connect
     * loop may be running; for serialport only the service fields count.
     */
    public boolean isConnected( ) {
        boolean isConnected = false ;
        if( connectionType == ConnectionType.serialport) {
            if( serialPort != null ) {
                isConnected = serialReady ;
            }
        } else {
            if ( inputStream != null && outStream != null ) {
                if( connectionType == ConnectionType.bluetooth && btSocket != null && !isConnecting() ){
                    isConnected = true ;
                }
                if( connectionType == ConnectionType.wifi && netSocket != null && !isConnecting() ){
                    isConnected = true ;
                }
            }
        }
        return isConnected ;
    }

    /**
     * Retries the write once if it returns -1, then reads one reply frame; null means both writes
     * failed or no frame arrived.
     */
    public synchronized byte[] writeAndRead( byte[] bytes ) {
        int ws = writeBytes( bytes ) ;

        if( ws >= 0 ) {
            return readResponse( ) ;
        } else {
            ws = writeBytes( bytes ) ;// 尝试第2次发送；
            if( ws >= 0 ) {
                return readResponse( ) ;
            } else {
                return null ;
            }
        }
    }

    /**
     * Reads one length-prefixed frame in which byte 1, read unsigned, gives the total frame length
     * counting both leading bytes.
     */
    private byte[] readResponse( ) {
        byte[] readBytes = null ;
        if( isConnected( ) ) {
            try {
                // 读取数据缓存
                byte[] result = null ;
                // 读取的字节数
                int readSize = 0 ;
                int maxAvaliable = 0 ;

                // Polls available() up to 8 times at 250 ms, so about 2 seconds pass before an
                // idle link yields null.
                int is = 0  ;
                maxAvaliable = inputStream.available( ) ;
                while( maxAvaliable == 0 && is < 8 ) {
                    is++ ;
                    Thread.sleep( 250 ) ;
                    maxAvaliable = inputStream.available( ) ;
                }
                // 循环读取字节数
                if( maxAvaliable > 0 ) {
                    long startTime = new Date( ).getTime( ) ;
                    // 256 bytes fit every frame, since the unsigned length byte is at most 255.
                    result = new byte[256] ;

                    while( true ) {
                        // Reads byte 0; a read returning 0 or -1 leaves readSize at 0 and drops to
                        // the timeout check below.
                        while( readSize < 1 ) {
                            int cr = inputStream.read( result , readSize , 1 ) ;
                            if( cr < 1 ) {
                                break ;
                            }
                            readSize = readSize + cr ;
                            if( readSize > 0 ) {
                                break ;
                            }
                        }
                        // Example: if byte 1 is 0x0A the frame is 10 bytes, so after bytes 0 and 1
                        // it requests 8 more at offset 2, and the loop below keeps reading with
                        // 500 ms pauses until readSize is exactly 10.
                        if( readSize > 0 ) {
                            // 继续读取数据
                            readSize = readSize + inputStream.read( result , readSize , 1 ) ;
                            // 继续读取数据
                            readSize = readSize + inputStream.read( result , 2 , ( ( int )result[1] & 0xFF ) - 2 ) ;
                            // 继续读取之后的数据
                            while( readSize != ( ( int )result[1] & 0xFF ) ) {
                                Thread.sleep( 500 );
                                // 继续读取数据
                                readSize = readSize + inputStream.read( result , readSize , ( ( int )result[1] & 0xFF ) - readSize ) ;
                            }
                            // Copies only the frame bytes so the caller gets an array of exactly
                            // the declared length.
                            readBytes = new byte[readSize] ;
                            System.arraycopy( result , 0 , readBytes , 0 , readSize ) ;
                            break ;
                        } else {
                            // 如果读取数据为0，则判断是否超时
                            long endTime = new Date( ).getTime( ) ;
                            // Integer division means it gives up only once at least 3000 ms have
                            // passed without byte 0.
                            if( ( ( endTime - startTime ) / 1000 ) > 2 ) {
                                // 等待超过2秒，直接返回
                                break ;
                            }
                        }
                    }
                }
            } catch( Exception ex ) {
                System.out.println( "接收信息失败，原因：" + ex.getMessage( ) ) ;
            }
        }
        return readBytes ;
    }

    // 将byte数组写到打印机
    private int writeBytes( byte[] bytes ) {
        // -1 signals no connection, a missing stream or an I/O failure; otherwise the full length
        // of bytes is returned.
        int nChars = -1 ;
        if( isConnected( ) ) {
            try {
                if( outStream != null ) {
                    // Large buffers go out in 4096-byte slices plus a tail. Example: 10000 bytes
                    // writes offsets 0 and 4096, then rb is 1808, the loop stops and the tail is
                    // sent from offset 8192; 8192 bytes writes two slices and leaves no tail.
                    if( bytes.length > 4096 ) {
                        int rb = bytes.length ;
                        for( int i = 0 ; i < bytes.length ; i = i + 4096 ) {
                            if( rb < 4096 ) {
                                break ;
                            }
                            // 计算剩余的字节数量
                            outStream.write( bytes , i , 4096 ) ;
                            rb = rb - 4096 ;
                        }
                        if( rb > 0 ) {
                            outStream.write( bytes , bytes.length - rb , rb ) ;
                        }
                    } else {
                        outStream.write( bytes ) ;
                    }
                    nChars = bytes.length ;
                    // Flushing after every buffer pushes the data to the socket before
                    // writeAndRead starts reading the reply.
                    outStream.flush( ) ;
                }
            } catch( Exception ex ) {
                System.out.println( "发送信息失败，原因：" + ex.getMessage( ) ) ;
                nChars = -1 ;
            }
        }
        return nChars ;
    }

    // 写入文本后读取
    public synchronized int writeText( String text , TextEncoding encoding ) {
        // The result is the byte count from readText, not the number of bytes written; -1 only
        // when the write failed.
        int ws = writeTextBytes( text , encoding ) ;
        if( ws >= 0 ) {
            return readText( text , encoding ) ;
        } else {
            return -1 ;
        }
    }

    // 将文本按指定编码写到打印机
    private synchronized int writeTextBytes( String text , TextEncoding encoding ) {
        // Encodes and writes the text in one call without slicing; the returned encoded length can
        // exceed text.length(), since a Chinese character takes 2 bytes in GB2312 or GBK and 3 in
        // UTF-8.
        int nChars = -1 ;
        if( isConnected( ) ) {
            try {
                if( outStream != null ) {
                    String encodingName ;
                    switch( encoding ) {
                        case GB2312:
                            encodingName = "GB2312" ;
                            break ;
                        case GBK:
                            encodingName = "GBK" ;
                            break ;
                        default:
                            encodingName = "UTF-8" ;
                            break ;
                    }

                    byte[] bytes = text.getBytes( encodingName ) ;
                    outStream.write( bytes ) ;
                    nChars = bytes.length ;
                    outStream.flush( ) ;
                }
            } catch( Exception ex ) {
                System.out.println( "发送信息失败，原因：" + ex ) ;
                nChars = -1 ;
            }
        }
        return nChars ;
    }

    // 从打印机读取数据
    private synchronized int readText( String text , TextEncoding encoding ) {
        // Encodes text only to size the receive buffer, so one read takes at most as many bytes as
        // the text encoded to; the received bytes are discarded and only the count, or -1 at end
        // of stream, is returned. On Wi-Fi a silent printer makes the read throw after the socket
        // timeout, leaving -1.
        int nChars = -1 ;
        if( isConnected( ) ) {
            try {
                if( inputStream != null ) {
                    String encodingName ;
                    switch( encoding ) {
                        case GB2312:
                            encodingName = "GB2312" ;
                            break ;
                        case GBK:
                            encodingName = "GBK" ;
                            break ;
                        default:
                            encodingName = "UTF-8" ;
                            break ;
                    }
                    byte[] bytes = text.getBytes( encodingName ) ;
                    nChars = inputStream.read( bytes ) ;
                }
            } catch( Exception ex ) {
                System.out.println( "接收信息失败，原因：" + ex ) ;
            }
        }
        return nChars ;
    }

    /**
     * Each instance switches on and readies the default adapter in its constructor, then opens
     * btSocket and the outer stream fields for one device.
     */
    private class BluetoothConnector {
        BluetoothAdapter bluetoothAdapter;
        BluetoothDevice btDevice;

        public BluetoothConnector(   ) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter( );
            if( bluetoothAdapter != null ) {
                // 启动蓝牙设备
                bluetoothAdapter.enable( );
                Date startTime = new Date( );
                // Polls every 500 ms; integer division keeps looping while under 6000 ms have
                // passed, after which the connect methods see isEnabled false and return false.
                while ( !bluetoothAdapter.isEnabled( ) ) {
                    long nowTime = new Date( ).getTime( );
                    if( ( ( nowTime - startTime.getTime( ) ) / 1000 ) <= 5 ) {
                        try{
                            Thread.sleep( 500 );
                        }catch( Exception ex ) {
                        }
                        continue ;
                    }
                    break ;
                }
                // 取消设备搜索
                bluetoothAdapter.cancelDiscovery( );
            }
        }

        // 通过传入MAC地址直接连接到对应打印设备
        public boolean connectByAddress( String targetMacAddress ) {
            boolean isConnected = false;

            // Rejects malformed addresses before touching the adapter; checkBluetoothAddress
            // expects upper-case hex pairs separated by colons.
            if( !BluetoothAdapter.checkBluetoothAddress( targetMacAddress ) ) {
                System.out.println( "蓝牙地址异常，连接失败！" );
                return isConnected ;
            }
            if( bluetoothAdapter == null ) {
                System.out.println( "获取蓝牙设备失败！" );
                return isConnected;
            }
            if( !bluetoothAdapter.isEnabled( ) ) {
                System.out.println( "启动蓝牙设备失败！" );
                return isConnected;
            }

            // Discovery is cancelled again because an ongoing scan slows down or breaks RFCOMM
            // connects.
            bluetoothAdapter.cancelDiscovery( );
            // 根据MAC地址获取打印设备
            btDevice = bluetoothAdapter.getRemoteDevice( targetMacAddress );
            createSocket(  );
            if( btSocket == null ) {
                System.out.println( "获取连接对象失败！" );
                return isConnected;
            }else{
                // 最多尝试11次连接
                connecting = true ;
                int cr = 0 ;
                // cr counts failures from 0 to 10, giving up to 11 connect attempts on the same
                // socket with no pause between them.
                while( !isConnected && cr <= 10 ) {
                    System.out.println( "开始连接！" );
                    try {
                        btSocket.connect( );
                        outStream = btSocket.getOutputStream();
                        inputStream = btSocket.getInputStream();
                        // Streams and deviceName are stored only after connect() returns, so a
                        // failed attempt does not replace them.
                        deviceName = btDevice.getName( ) ;
                        System.out.println( "连接成功！" );
                        isConnected = true ;
                    } catch( IOException ex ) {
                        System.out.println( "连接失败，原因：" + ex.getMessage( ) );
                        isConnected = false ;
                        cr = cr + 1 ;
                    }
                }
                connecting = false ;

                // Closing and nulling btSocket after the last failure keeps isConnected false.
                if( !isConnected && btSocket != null ) {
                    // 关闭连接
                    try {
                        btSocket.close( );
                        btSocket = null;
                    } catch( IOException ex ) {
                        System.out.println( "断开连接失败，原因：" + ex.getMessage( ) );
                    }
                }
            }
            return isConnected;
        }

        // 通过传入蓝牙设备连接到对应打印设备
        public boolean connectDevice(Object connectParam ) {
            boolean isConnected = false;
            if( bluetoothAdapter == null ) {
                System.out.println( "获取蓝牙设备失败！" );
                return isConnected;
            }
            if( !bluetoothAdapter.isEnabled( ) ) {
                System.out.println( "启动蓝牙设备失败！" );
                return isConnected;
            }
            bluetoothAdapter.cancelDiscovery( );

            try {
                // A null or non-BluetoothDevice parameter leaves btDevice null; createSocket then
                // leaves btSocket null and the method returns false.
                btDevice = ( BluetoothDevice ) connectParam ;
            } catch( Exception ex ) {
                btDevice = null ;
            }

            createSocket( );
            if( btSocket == null ) {
                System.out.println( "获取连接对象失败！" );
                return isConnected;
            }else{
                // 最多尝试11次连接
                connecting = true ;
                int cr = 0 ;
                while( !isConnected && cr <= 10 ) {
                    System.out.println( "开始连接！" );
                    try {
                        btSocket.connect( );
                        outStream = btSocket.getOutputStream();
                        inputStream = btSocket.getInputStream();
                        deviceName = btDevice.getName( ) ;
                        System.out.println( "连接成功！" );
                        isConnected = true ;
                    } catch( IOException ex ) {
                        System.out.println( "连接失败，原因：" + ex.getMessage( ) );
                        cr = cr + 1 ;
                        isConnected = false ;
                    }
                }
                connecting = false ;

                if( !isConnected && btSocket != null ) {
                    // 关闭连接
                    try {
                        btSocket.close( );
                        btSocket = null;
                    } catch( IOException ex ) {
                        System.out.println( "断开连接失败，原因：" + ex.getMessage( ) );
                    }
                }
            }
            return isConnected;
        }

        /**
         * Obtains a socket by reflection on createRfcommSocket(int), falling back to
         * createInsecureRfcommSocket(int) for the same channel.
         */
        private void createSocket( ) {
            if ( btDevice != null ) {
                Method m = null;
                BluetoothSocket sk = null;
                // 遍历1~30号端口获取蓝牙连接
                int cp = 1;
                // The channel advances only when both methods throw, so the first channel for
                // which either call returns is used; after 30 double failures sk stays null.
                while ( cp < 31 ) {
                    try {
                        m = btDevice.getClass( ).getMethod( "createRfcommSocket" , new Class[] {int.class} );
                        sk = (BluetoothSocket) m.invoke( btDevice, cp );
                        break ;
                    } catch( Exception ex ) {
                        System.out.println( "创建蓝牙通信失败［Rfcomm］，原因：" + ex.getMessage( ) );
                        sk = null ;
                        // 方式二
                        try {
                            m = btDevice.getClass( ).getMethod( "createInsecureRfcommSocket" ,
                                new Class[] {int.class} );
                            sk = ( BluetoothSocket ) m.invoke( btDevice , cp );
                            break ;
                        } catch( Exception ex2 ) {
                            System.out.println( "创建蓝牙通信失败［Insecure］，原因：" + ex2.getMessage( ) );
                            cp = cp + 1 ;
                        }
                    }
                }
                // Replaces btSocket even with null, which both callers treat as failure.
                btSocket = sk ;
            } else {
                btSocket = null ;
            }
        }
    }

    /**
     * Joins the printer's access point, holds a Wi-Fi lock and opens the TCP socket that fills
     * netSocket and the shared streams; disconnect drops the network again.
     */
    private class WifiConnector {
        private WifiManager wifiManager;
        private WifiInfo wifiInfo;
        private WifiManager.WifiLock wifiLock ;

        public WifiConnector( ) {
            // Throws NullPointerException if the Context has been collected; connect catches it
            // and returns false.
            wifiManager = ( WifiManager )  contextRef.get( ).getSystemService( Context.WIFI_SERVICE );

            if( wifiManager != null ) {
                // 启动WIFI设备
                wifiManager.setWifiEnabled( true );
                Date startTime = new Date( );
                // Same polling as the Bluetooth constructor: 500 ms steps for under 6000 ms.
                while ( !wifiManager.isWifiEnabled() ) {
                    long nowTime = new Date().getTime( ) ;
                    if( ( ( nowTime - startTime.getTime( ) ) / 1000 ) <= 5 ) {
                        try{
                            Thread.sleep( 500 );
                        }catch( Exception ex ) {
                        }
                        continue ;
                    }
                    break ;
                }
                // Captures the current connection so disconnect has a network id even if
                // association never refreshes it.
                wifiInfo = wifiManager.getConnectionInfo();
            }
        }

        // 传入打印机WIFI连接信息，连接打印机
        public boolean connectNetwork( Object connectParam ) {
            boolean isConnected = false;
            if( wifiManager == null ) {
                System.out.println( "获取WIFI设备失败！" );
                return isConnected ;
            }
            if( !wifiManager.isWifiEnabled( ) ) {
                System.out.println( "启动WIFI设备失败！" );
                return isConnected ;
            }

            WifiConfiguration conf = null ;
            try {
                // A wrong type throws ClassCastException and is logged; conf stays null and the
                // method returns false, as it does for a null parameter.
                conf = ( WifiConfiguration ) connectParam ;
            } catch ( Exception ex ) {
                System.out.println( "WIFI连接对象无效，原因：" + ex.getMessage( ) );
            }
            if( conf == null ) {
                System.out.println( "获取连接对象失败！" );
                return isConnected;
            }else{
                // connecting stays true through association, which can take over 10 seconds, and
                // through every socket attempt.
                connecting = true ;
                // 连接热点网络
                System.out.println( "开始网络连接！" );
                if( associateNetwork( conf) ) {
                    // 绑定过程，保持持续连接wifi
                    createWifiLock( ) ;
                    // The lock is created anew just before acquiring because releaseWifiLock nulls
                    // the field.
                    acquireWifiLock( ) ;

                    // 尝试连接SOCKET端口
                    System.out.println( "开始Socket连接！" );
                    int cr = 0 ;
                    // Up to 11 socket attempts to the printer's fixed address and port, closing
                    // any half-open socket and pausing 100 ms after each failure.
                    while( !isConnected && cr <= 10 ) {
                        try {
                            netSocket = new Socket( "10.10.100.254" , 8899 ) ;
                            // 连接TCP的端口
                            netSocket.setKeepAlive( true );
                            // Reads time out after 5 seconds, so blocking reads on a silent
                            // printer throw instead of hanging.
                            netSocket.setSoTimeout( 5000 );
                            // 获取输出流，如果有异常，那么就是连接失败，重新连接
                            outStream = netSocket.getOutputStream( );
                            inputStream = netSocket.getInputStream( );
                            // WifiConfiguration SSIDs are normally quoted, so the quotes are
                            // removed for deviceName.
                            deviceName = conf.SSID.replace( "\"" , "" ) ;
                            System.out.println( "连接成功！" );
                            isConnected = true ;
                        } catch ( Exception e ) {
                            System.out.println( "连接失败，原因: " + e.getMessage( ) );
                            cr = cr + 1 ;
                            try {
                                if( netSocket != null ) {
                                    netSocket.close( );
                                    netSocket = null ;
                                }
                                Thread.sleep( 100 );
                                isConnected = false;
                            } catch ( Exception ex ) {
                                System.out.println( "断开连接失败，原因：" + ex.getMessage( ) );
                                isConnected = false;
                            }
                        }
                    }
                } else {
                    System.out.println( "网络连接失败！" );
                    isConnected = false;
                }
                connecting = false ;
            }
            return isConnected;
        }

        /**
         * Releases the lock, then disables the network last recorded in wifiInfo, which after
         * associateNetwork is the printer's access point, and drops the Wi-Fi connection.
         */
        public void disconnect( ){
            // 释放
            releaseWifiLock();

            if ( wifiManager != null && wifiInfo != null ) {
                wifiManager.disableNetwork( wifiInfo.getNetworkId( ) );
                wifiManager.disconnect( );
            }
        }

        // 链接打印机的热点，禁用其他的Wifi网络；
        private boolean associateNetwork( WifiConfiguration conf ){
            try {
                int networkId ;
                // Reuses a saved network whose SSID contains the target, otherwise adds conf;
                // addNetwork returns -1 on failure, which ends the method with false.
                WifiConfiguration ec = findConfiguredNetwork( conf.SSID ) ;
                if ( ec == null ) {
                    networkId = wifiManager.addNetwork( conf );
                    // 保存
                    wifiManager.saveConfiguration();
                } else {
                    networkId = ec.networkId;
                }

                boolean bol = false ;
                if( networkId < 0 ) {
                    return false ;
                }else{
                    // Passing true disables every other configured network so the device stays on
                    // the printer's access point.
                    if(!wifiManager.enableNetwork( networkId , true ) ) {
                        bol = false ;
                    }else{
                        bol = wifiManager.reconnect( );
                    }
                    wifiInfo = wifiManager.getConnectionInfo( );
                }

                long startTime = new Date( ).getTime( ) ;
                // Busy-polls without sleeping until Wi-Fi reports connected and the current SSID
                // matches conf, ignoring quotes; after more than 10 whole seconds, at least 11000
                // ms, it returns false. If enableNetwork or reconnect failed, bol is already false
                // and the loop is skipped.
                while ( bol  ) {
                    if( isWifiConnected( ) && wifiInfo.getSSID( ).replace( "\"" , "" ).equals( conf.SSID.replace( "\"" , "" ) ) ) {
                        break ;
                    } else {
                        // 刷新连接信息
                        wifiInfo = wifiManager.getConnectionInfo( );
                        // 等待10秒
                        long endTime = new Date( ).getTime( ) ;
                        int ps = ( int ) ( ( endTime - startTime ) / 1000 );
                        if( ps > 10 ) {
                            bol = false ;
                            break ;
                        }
                    }
                }
                return bol ;
            } catch ( Exception ex ) {
                System.out.println( "获取网络配置连接异常，原因：" + ex.getMessage( ) );
                return false;
            }
        }
        // 寻找已经链接的网络
        private WifiConfiguration findConfiguredNetwork( String ssid ) {
            try {
                List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks( );
                if( configuredNetworks != null && configuredNetworks.size( ) > 0 ) {
                    for( int i = 0 ; i < configuredNetworks.size( ) ; i++ ) {
                        // Matching is by substring with quotes stripped, so a target Lab also
                        // matches a saved Lab-2; the first match in list order wins.
                        if( configuredNetworks.get( i ).SSID.replace( "\"" , "" ).indexOf( ssid.replace( "\"" , "" ) ) >= 0 ) {
                            return configuredNetworks.get(i);
                        }
                    }
                }
                return null;
            } catch (Exception ex) {
                System.out.println("获取WIFI设备异常，原因：" + ex.getMessage());
                return null;
            }
        }

        private void acquireWifiLock( ) {
            // Acquiring only when not held keeps the reference count at one, so the single release
            // in releaseWifiLock frees it.
            if ( wifiLock != null && !wifiLock.isHeld( ) ) {
                wifiLock.acquire( );	//获取wifiLock
            }


        }

        private void releaseWifiLock() {
            if ( wifiLock != null && wifiLock.isHeld( ) ) {
                wifiLock.release( );	//释放
                wifiLock = null ;
            }
        }

        // 创建wifiLock
        private void createWifiLock( ) {
            //保持长时间连接Wifi
            wifiLock = wifiManager.createWifiLock("MyWifiLock");
        }

        // 获取当前的连接状态
        private boolean isWifiConnected( ) {
            // A null NetworkInfo here would throw, which associateNetwork catches and turns into
            // false.
            ConnectivityManager connectivityManager = ( ConnectivityManager )  contextRef.get( ).getSystemService( Context.CONNECTIVITY_SERVICE );
            return connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI ).isConnected( ) ;
        }
    }

    // 服务连接
    private ServiceConnection serviceConnection = new PrinterServiceConnection( this ) ;

    public void bindPrinterService(  ) {
        System.out.println( "开始连接！" );
        // The action given to the constructor is overwritten by setAction, so only the service
        // action is used for lookup.
        Intent intent = new Intent( Intent.ACTION_SEND_MULTIPLE );
        intent.setAction( "com.ixvodor.wewinprinter.service.ixvodorPrinterService" );
        List<ResolveInfo> services = contextRef.get( ).getPackageManager( ).queryIntentServices( intent , 0 );
        // When a service matches, the first one is bound explicitly by package and class; without
        // a match the implicit intent still goes to bindService.
        if( services != null && services.size( ) > 0 ) {
            ServiceInfo si = services.get( 0 ).serviceInfo ;
            intent.setComponent( new ComponentName( si.packageName , si.name ) );
        }
        // bindService returns before the connection callback runs, so serialPort is not usable
        // right after this call.
        contextRef.get( ).bindService( intent , serviceConnection , Context.BIND_AUTO_CREATE );
    }

    /**
     * Unbinds only in serial mode while isConnected is true; any exception from unbindService is
     * swallowed.
     */
    public void unbindPrinterService(  ) {
        try {
            if( isConnected( ) && connectionType == ConnectionType.serialport ) {
                contextRef.get( ).unbindService( serviceConnection );
            }
        } catch ( Exception ex ) {
        }
    }

    // 串口模式下查询打印机状态，-1和2视为不可用
    public boolean isPrinterAvailable(  ) {
        boolean ans = false ;
        try {

            // Returns false outside serial mode, without a service, or when the remote call
            // throws.
            if ( serialPort != null && connectionType == ConnectionType.serialport ) {
                int checkResult = serialPort.getPrinterStatus( ) ;
                if( checkResult == -1 || checkResult == 2 ) {
                    ans = false ;
                } else {
                    ans = true ;
                }
            }
        } catch ( Exception ex ) {
            System.out.println( "获取打印机占用状态异常，原因：" + ex.getMessage( ) );
        }
        return ans ;
    }

    public synchronized byte[] sendSerialMessage( byte[] message ) {
        byte[] result = null ;
        if( isConnected( ) ) {
            try {
                long startTime = new Date().getTime() ;
                // Waits while the waiting flag is set, checking every 50 ms; integer division
                // allows just under 2000 ms before sending anyway.
                while( waiting && ( ( new Date( ).getTime( ) - startTime ) / 1000 ) <= 1 ) {
                    Thread.sleep( 50 );
                }
                if ( serialPort != null ) {
                    // A null reply triggers one resend; a second null is returned as is.
                    result = serialPort.sendCommand(  message ) ;
                    if( result == null ) {
                        result = serialPort.sendCommand(  message ) ;
                    }
                } else{
                    // Reached only when isConnected is true without a serialPort, which happens
                    // outside serial mode, where the Bluetooth or Wi-Fi state alone makes
                    // isConnected true.
                    if( isConnected( ) ) {
                        contextRef.get( ).unbindService( serviceConnection );
                    }
                    result = null ;
                }
            } catch ( Exception ex ) {
                System.out.println( "串口操作发送消息异常，原因：" + ex.getMessage( ) );
            }
        }
        return result ;
    }

    /**
     * Receives messages pushed by the printer service over IPC and shows non-empty ones as a long
     * toast using the helper's Context.
     */
    class ServiceCallback extends IPrinterClient.IPrinterClientStub {
        @Override
        public void onMessage( String message ) throws RemoteException {
            if( message.length( ) > 0 ) {
                MessageUtil.showToast( message , contextRef.get( ) , MessageUtil.ToastDuration.longTime ) ;
            }
        }
    }
}
