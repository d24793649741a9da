/*
 * Exposes ixvodorPrinterOperateHelper as the public API, overriding its methods mostly by plain
 * delegation. The two connect paths add bookkeeping: after a successful connect or
 * connectByAddress, the type used is recorded so that getConnectionType can report it. Job, page,
 * margin and printer-mode settings pass straight through to the helper.
 */
package com.ixvodor.wewinprinter2015_api;

import android.content.Context;

/**
 * Public entry point. Every call goes to ixvodorPrinterOperateHelper, and the only state added here
 * is the type of the last successful connection.
 */
public class ixvodorPrinterOperateAPI extends ixvodorPrinterOperateHelper {
    /**
     * Selects the link passed to connect; connectByAddress records bluetooth on success regardless
     * of its argument.
     */
    public enum ConnectionType {
        bluetooth,
        wifi,
        serialport
    }
    /**
     * Passed together with an int parameter to buildCommand, which returns the helper's command
     * bytes.
     */
    public enum OperateCommand {
            operateIntoPaper,
            operateBackPaper,
            operateDarkness,
            operateShakeHand,
            operateCheck,
            operatePrinterName
    }
    /**
     * Reads serialport before any successful connection and is not reset by disconnect, so it
     * reports the last successful type rather than the current link state; isConnected is the way
     * to check the link itself.
     */
    private ConnectionType connectionType = ConnectionType.serialport ;
    public ixvodorPrinterOperateAPI(Context context) {
        super(context);
    }

    @Override
    public void startPrint(Context context) {
         super.startPrint(context);
    }
    @Override
    public void startPrintThread() {
        super.startPrintThread();
    }

    @Override
    public byte[] buildCommand( OperateCommand command, int para) {

        return  super.buildCommand(command,para);
    }
    /**
     * Private, so the value changes only inside connect and connectByAddress.
     */
    private void setConnectionType(ConnectionType type){
        this.connectionType = type ;
    }
    public ConnectionType getConnectionType(){
        return connectionType;
    }
    @Override
    public boolean connect(ConnectionType type , Object para )
    {
        boolean connected=  super.connect(type,para);
        // A failed connect leaves the previously recorded type in place; for example, after a wifi
        // success followed by a failed bluetooth attempt, getConnectionType still returns wifi.
        if(connected){
            setConnectionType(type);
        }
        return connected ;
    }

    @Override
    public boolean connectByAddress(String address) {
        boolean connect = super.connectByAddress(address);
        if (connect) {
            // An address connection is recorded as bluetooth; how the address is used is decided
            // in the helper.
            setConnectionType(ConnectionType.bluetooth);
        }
        return connect;
    }

    @Override
    public void disconnect() {
        // Only the helper is told to disconnect; connectionType keeps its last value.
        super.disconnect();
    }

    @Override
    public String getConnectionInfo() {
        return super.getConnectionInfo();
    }

    @Override
    public boolean isConnected() {
        return super.isConnected();
    }

    @Override
    public boolean isLinkOpen() {
        return super.isLinkOpen();
    }

    @Override
    public boolean isStatusOk() {
        return super.isStatusOk();
    }

    @Override
    public void setReady(boolean enable) {
        super.setReady(enable);
    }
    @Override
    public void setCutter(boolean enable) {
        super.setCutter(enable);

    }
    @Override
    public void setSensing( boolean enable) {
        super.setSensing(enable);
    }

    @Override
    public void setFeeding( boolean enable) {
        super.setFeeding(enable);
    }

    @Override
    public void setReverse(boolean enable) {
        super.setReverse(enable);
    }
    @Override
    public boolean isBusy() {
        return  super.isBusy();
    }
    @Override
    public void addJob(PrintTemplate template) {
        super.addJob(template);
    }

    @Override
    public void setContent(String labelContent) {
        super.setContent(labelContent);
    }

    @Override
    public void setPageWidth(int width){
        super.setPageWidth(width);
    }
    @Override
    public void setPageHeight(int height){
        super.setPageHeight(height);
    }
    @Override
    public void setCopies(int copies) {
        super.setCopies(copies);
    }

    @Override
    public void setMarginOffset(int imageMarginOffset){
        super.setMarginOffset(imageMarginOffset);
    }
    @Override
    public void setMarginBytes(int imageMarginBytes)
    {
        super.setMarginBytes(imageMarginBytes);
    }

}
