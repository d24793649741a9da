/*
 * ServiceConnection that links the connection helper to the remote printer service. On connect it
 * turns the IBinder into an IPrinterService proxy, stores it in the helper's serialPort, sets
 * serialReady and registers a ServiceCallback built from the helper. On disconnect it clears both.
 * The helper's connecting and waiting flags are true only while onServiceConnected runs.
 */
package com.ixvodor.wewinprinter2015_api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.ixvodor.ipc.IPrinterService;

/**
 * 打印服务连接
 */
class PrinterServiceConnection implements ServiceConnection {

    /** 连接的拥有者
     * 设备连接辅助信息
     */
    final ixvodorPrinterConnectionHelper owner;

    PrinterServiceConnection(ixvodorPrinterConnectionHelper helper) {
        this.owner = helper;
    }

    /**
     * 服务连接成功
     */
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {

            this.owner.connecting = true;
            this.owner.waiting = true;

            //将传回的IBinder对象存储起来
            this.owner.serialPort = IPrinterService.IPrinterServiceStub
                    .asInterface(service);

            // When the proxy is null, serialReady keeps its earlier value and no callback is
            // registered.
            if (this.owner.serialPort != null) {
                this.owner.serialReady = true;
                this.owner.serialPort.registerClient(this.owner.new ServiceCallback());

                System.out.println("连接成功！");
            } else {
                System.out.println("连接失败！");
            }
        } catch (RemoteException e) {
            // A RemoteException from registerClient is only printed; serialPort and serialReady
            // keep the values already set.
            System.out.println("调用打印服务方法失败，原因：" + e.getMessage());
        } finally {
            // The finally block clears both flags on success and on failure.
            this.owner.waiting = false;
            this.owner.connecting = false;
        }
    }

    /**
     * 服务连接中断时
     */
    public void onServiceDisconnected(ComponentName name) {

        // Clearing the proxy and the ready flag together leaves the helper without a usable
        // service until the next onServiceConnected.
        this.owner.serialPort = null;
        this.owner.serialReady = false;
        System.out.println("断开与打印服务间的连接！");
    }
}
