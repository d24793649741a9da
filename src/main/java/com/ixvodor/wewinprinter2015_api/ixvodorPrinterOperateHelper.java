/*
 * Runs a label printer job: it collects print templates and page settings, builds short framed
 * command packets, sends them through the connection helper, and turns numeric failure codes into
 * toasts. startPrint and startPrintThread create a PrintJob sized to the current job list. They
 * then run a PrintTask alongside the thread that PrintJob.start launches. renderPage turns one
 * template into image blocks and appends them as a batch to the shared dotBatches list.
 * sendCommand is synchronized and reports failures by posting codes to the handler, which picks
 * Chinese or English text from the chinese flag. resetState ends a run by clearing jobs and
 * batches and releasing the busy flag.
 */
package com.ixvodor.wewinprinter2015_api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class ixvodorPrinterOperateHelper {
    /**
     * Weak so the helper does not keep the Context alive; connect and connectByAddress read it
     * only when they must build a connection helper lazily, and it may then yield null.
     */
    WeakReference<Context> contextRef;
    /**
     * Receives failure codes from sendCommand; in the Context constructor it is bound to the main
     * looper, so toasts are shown on the UI thread whichever thread posts the code.
     */
    Handler handler;
    ixvodorPrinterConnectionHelper connectionHelper;
    PrintJob printJob;
    ArrayList<String> history = new ArrayList();
    /**
     * Holds one list of image blocks per rendered page, appended by renderPage and emptied by
     * resetState.
     */
    ArrayList<ArrayList<ImageBlock>> dotBatches = new ArrayList();
    /**
     * Static, so it keeps the last toast text shown by any instance, not just this one.
     */
    private static String statusMessage = "";
    private boolean chinese = false;
    private boolean busy = false;
    private int currentPage = 1;
    private List<PrintTemplate> jobs = null;
    private int pageWidth = 0;
    private int pageHeight = 0;
    private int copies = 1;
    private int marginOffset = 0;
    /**
     * The default of -1 is kept as is by getMarginBits, which scales only values of zero or more.
     */
    private int marginBytes = -1;
    private String content = "";
    private boolean ready = false;
    private boolean cutter = false;
    private boolean sensing = false;
    private boolean feeding = false;
    private boolean reverse = false;
    /**
     * handleMessage matches these codes by their literal values; 11 has no case of its own and
     * gets the default text, as does any code outside 1 to 22.
     */
    private static final int EMPTY_CONTENT = 1;
    private static final int CONTROL_SEND_FAILED = 2;
    private static final int PRINTER_DISCONNECTED = 3;
    private static final int NOT_CONNECTED = 4;
    private static final int COMM_ERROR = 5;
    private static final int LOCK_LEVER = 6;
    private static final int DATA_STORAGE_ERROR = 7;
    private static final int NO_CARBON = 8;
    private static final int CARBON_EXHAUSTED = 9;
    private static final int NO_LABEL = 10;
    private static final int STATUS_OTHER = 11;
    private static final int PRINTER_BUSY = 12;
    private static final int PRINTER_PRINTING = 13;
    private static final int NO_CONTENT = 14;
    private static final int LABEL_EXHAUSTED = 15;
    private static final int LABEL_MISMATCH = 16;
    private static final int LABEL_CASSETTE_MISSING = 17;
    private static final int MEMORY_CARD_ERROR = 18;
    private static final int LABEL_UNRECOGNIZED = 19;
    private static final int UNLOCK_CASSETTE = 20;
    private static final int CHIP_ERROR = 21;
    private static final int RIBBON_ERROR = 22;

    /**
     * This constructor sets no handler or connection helper, and its context reference holds none.
     */
    public ixvodorPrinterOperateHelper() {
        this.contextRef = new WeakReference(null);
        this.jobs = new ArrayList();
        this.getJobs().clear();
        this.setCurrentPage(1);
    }

    public ixvodorPrinterOperateHelper(Context context) {
        this.jobs = new ArrayList();
        this.getJobs().clear();
        this.setCurrentPage(1);
        // Created before the connection helper so that later failures can be reported; the handler
        // keeps its own weak reference to the same context.
        this.handler = new StatusHandler(context, context.getMainLooper());
        this.contextRef = new WeakReference(context);
        // Language is detected once here; setChinese can override it later, and both progressText
        // and the handler read the flag each time they run.
        this.setChinese(new LanguageDetector().isChinese());
        if (this.connectionHelper == null) {
            this.connectionHelper = new ixvodorPrinterConnectionHelper(context);
        }

    }

    public boolean isChinese() {
        return this.chinese;
    }

    public void setChinese(boolean chinese) {
        this.chinese = chinese;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isBusy() {
        return this.busy;
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * The page and the total are both scaled by copies, so page 2 of 4 jobs with 3 copies shows
     * "[6/12]".
     */
    String progressText() {
        return this.isChinese() ? "操作打印机[" + this.getCurrentPage() * this.getCopies() + "/" + this.getJobs().size() * this.getCopies() + "]..." : "Operation of the printer[" + this.getCurrentPage() * this.getCopies() + "/" + this.getJobs().size() * this.getCopies() + "]...";
    }

    /**
     * Lazily recreates the list if it is null; both constructors already set it, which is why
     * addJob can use the field directly.
     */
    final List<PrintTemplate> getJobs() {
        if (this.jobs == null) {
            this.jobs = new ArrayList();
        }
        return this.jobs;
    }

    public void addJob(PrintTemplate aJob) {
        this.jobs.add(aJob);
    }

    final int getPageWidth() {
        return this.pageWidth;
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    final int getPageHeight() {
        return this.pageHeight;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    final int getCopies() {
        return this.copies;
    }

    public void setCopies(int copies) {
        // Values below 1, such as 0 or -5, become 1, so the progress totals are never multiplied
        // by zero or a negative number.
        this.copies = copies < 1 ? 1 : copies;
    }

    final int getMarginOffset() {
        return this.marginOffset;
    }

    public void setMarginOffset(int marginOffset) {
        this.marginOffset = marginOffset;
    }

    final int getMarginBits() {
        // Converts a byte count to bits: 3 bytes gives 24. A negative value such as the default -1
        // is passed through unscaled.
        return this.marginBytes >= 0 ? this.marginBytes * 8 : this.marginBytes;
    }

    public void setMarginBytes(int marginBytes) {
        this.marginBytes = marginBytes;
    }

    final String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    final boolean isReady() {
        return this.ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    final boolean isCutter() {
        return this.cutter;
    }

    public void setCutter(boolean cutter) {
        this.cutter = cutter;
    }

    final boolean isSensing() {
        return this.sensing;
    }

    public void setSensing(boolean sensing) {
        this.sensing = sensing;
    }

    final boolean isFeeding() {
        return this.feeding;
    }

    public void setFeeding(boolean feeding) {
        this.feeding = feeding;
    }

    private boolean isReverse() {
        return this.reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    /**
     * PrintJob snapshots the job count when it is created, so templates must be added with addJob
     * before this call. The flags set here are the reverse of the ones resetState sets when the
     * run ends.
     */
    public void startPrint(Context context) {
        try {
            this.setReady(false);
            this.setSensing(false);
            this.setBusy(true);
            this.printJob = new PrintJob();
            this.setCurrentPage(1);
            // The progress text is computed once from page 1; the dialog gets the handler, the
            // print task, both listeners and the reverse flag, and only then does the render
            // thread start.
            ProgressDialogHelper.show(context, this.handler, this.progressText(), this.createPrintTask(), new OperateDismissListener(this), new OperateCancelListener(this), this.isReverse());
            this.printJob.start();
        } catch (Exception e) {
            System.out.println("操作打印机失败，原因：" + e.getMessage());
        }

    }

    /**
     * Same start sequence without a dialog: it runs the task on a plain thread and leaves the
     * ready, sensing, busy and current page values as they are.
     */
    public void startPrintThread() {
        try {
            this.printJob = new PrintJob();
            new Thread(this.createPrintTask()).start();
            this.printJob.start();
        } catch (Exception e) {
            System.out.println("操作打印机失败，原因：" + e.getMessage());
        }

    }

    /**
     * Only one branch can match; an operation not listed leaves command null, and sendCommand then
     * posts code 2 and returns null. value is read only for paper moves (step count) and darkness
     * (level).
     */
    public byte[] buildCommand(ixvodorPrinterOperateAPI.OperateCommand operation, int value) {
        Object command = null;
        if (operation == ixvodorPrinterOperateAPI.OperateCommand.operateIntoPaper || operation == ixvodorPrinterOperateAPI.OperateCommand.operateBackPaper) {
            command = this.buildPaperMoveCommand(value, operation);
        }

        if (operation == ixvodorPrinterOperateAPI.OperateCommand.operateDarkness) {
            command = this.buildDarknessCommand(value);
        }

        if (operation == ixvodorPrinterOperateAPI.OperateCommand.operateShakeHand) {
            command = this.buildHandshakeCommand();
        }

        if (operation == ixvodorPrinterOperateAPI.OperateCommand.operateCheck) {
            command = this.buildCheckCommand();
        }

        if (operation == ixvodorPrinterOperateAPI.OperateCommand.operatePrinterName) {
            command = this.buildPrinterNameCommand();
        }

        byte[] response = this.sendCommand((byte[])command);
        return response;
    }

    /**
     * These queries return false or an empty string when no connection helper exists, for example
     * after disconnect.
     */
    public boolean isConnected() {
        return this.connectionHelper != null ? this.connectionHelper.isConnected() : false;
    }

    public boolean isLinkOpen() {
        return this.connectionHelper != null ? this.connectionHelper.isConnecting() : false;
    }

    public boolean isStatusOk() {
        return this.connectionHelper != null ? this.connectionHelper.isPrinterAvailable() : false;
    }

    public String getConnectionInfo() {
        return this.connectionHelper != null ? this.connectionHelper.getDeviceName() : "";
    }

    /**
     * Maps the API enum onto the connection helper's enum; serialport is the starting value, so a
     * type the switch does not match connects as serial.
     */
    public boolean connect(ixvodorPrinterOperateAPI.ConnectionType type, Object param) {
        ixvodorPrinterConnectionHelper.ConnectionType temp = ixvodorPrinterConnectionHelper.ConnectionType.serialport;
        switch(type) {
            case bluetooth:
                temp = ixvodorPrinterConnectionHelper.ConnectionType.bluetooth;
                break;
            case serialport:
                temp = ixvodorPrinterConnectionHelper.ConnectionType.serialport;
                break;
            case wifi:
                temp = ixvodorPrinterConnectionHelper.ConnectionType.wifi;
        }

        if (this.connectionHelper == null) {
            this.connectionHelper = new ixvodorPrinterConnectionHelper(this.contextRef.get());
        }

        return this.connectionHelper.connect(temp, param);
    }

    /**
     * Always goes through the Bluetooth path of the connection helper, whatever type was used
     * before.
     */
    public boolean connectByAddress(String address) {
        if (this.connectionHelper == null) {
            this.connectionHelper = new ixvodorPrinterConnectionHelper(this.contextRef.get());
        }

        return this.connectionHelper.connectBluetooth(address);
    }

    /**
     * Dropping the helper means the next connect builds a fresh one; any sendCommand before then
     * posts code 3.
     */
    public void disconnect() {
        if (this.connectionHelper != null) {
            this.connectionHelper.disconnect();
            this.connectionHelper = null;
        }

    }

    private Runnable createPrintTask() {
        return new PrintTask(this);
    }

    /**
     * Called when renderPage finds no jobs; it clears both jobs and dotBatches so that a later run
     * starts empty.
     */
    final void resetState() {
        this.setReady(true);
        this.setSensing(true);
        this.setBusy(false);
        this.getJobs().clear();
        this.dotBatches.clear();
    }

    private byte[] buildPaperMoveCommand(int steps, ixvodorPrinterOperateAPI.OperateCommand operation) {
        // Byte 1 equals the packet length (7 here, 5 in the other builders). Only the low 8 bits
        // of steps are sent, so 300 becomes 44. The last byte is a placeholder that checksum skips
        // and is then overwritten.
        byte[] bytes = new byte[]{102, 7, -94, 0, 1, (byte)(steps & 255), -1};
        // Byte 3 selects the direction: 0 for feeding paper in, 1 for every other operation routed
        // here, which is backing paper out.
        if (operation == ixvodorPrinterOperateAPI.OperateCommand.operateIntoPaper) {
            bytes[3] = 0;
        } else {
            bytes[3] = 1;
        }

        byte check = this.checksum(bytes);
        bytes[6] = check;
        return bytes;
    }

    private byte[] buildDarknessCommand(int darkness) {
        // Levels outside 1 to 20, such as 0 or 25, fall back to 10.
        int level = darkness >= 1 && darkness <= 20 ? darkness : 10;
        byte[] bytes = new byte[]{102, 5, -91, (byte)(level & 255), -1};
        byte check = this.checksum(bytes);
        bytes[4] = check;
        return bytes;
    }

    private byte[] buildHandshakeCommand() {
        // The fixed packets carry a precomputed checksum; for this one 102 + 5 + 160 = 267, the
        // low byte is 11, and 256 − 11 = 245, which is the byte −11.
        byte[] bytes = new byte[]{102, 5, -96, 0, -11};
        return bytes;
    }

    private byte[] buildCheckCommand() {
        byte[] bytes = new byte[]{102, 5, -95, 0, -12};
        return bytes;
    }

    private byte[] buildPrinterNameCommand() {
        byte[] bytes = new byte[]{102, 5, -75, 0, -32};
        return bytes;
    }

    /**
     * Synchronized so that a command and its reply from one thread cannot interleave with another
     * thread's. Serial links use sendSerialMessage; every other link type uses writeAndRead.
     */
    synchronized byte[] sendCommand(byte[] commandBytes) {
        byte[] response = null;

        try {
            if (commandBytes == null) {
                // Code 2 is shown as a failure to send control commands.
                this.handler.sendEmptyMessage(2);
                return response;
            }

            if (this.connectionHelper == null) {
                this.handler.sendEmptyMessage(3);
                return response;
            }

            HexUtils.printHex(commandBytes);
            if (this.connectionHelper.getConnectionType() == ixvodorPrinterConnectionHelper.ConnectionType.serialport) {
                response = this.connectionHelper.sendSerialMessage(commandBytes);
            } else {
                response = this.connectionHelper.writeAndRead(commandBytes);
            }

            HexUtils.printHex(response);
            int errMsg = 0;
            // Handshake and check commands may come back without a full reply
            if (commandBytes[2] != -95 && commandBytes[2] != -96 && (response == null || response.length < 4)) {
                errMsg = 5;
            }

            // A short reply is reported as a communication error and discarded, so callers see
            // null, just as on a send failure.
            if (errMsg != 0) {
                this.handler.sendEmptyMessage(errMsg);
                return null;
            }

            return response;
        } catch (Exception e) {
            System.out.println("异步返回打印消息异常，原因：" + e.getMessage());
        }

        return response;
    }

    // Two's-complement checksum over every byte except the last one
    byte checksum(byte[] bytes) {
        // Each signed byte is read back through its hex form as 0 to 255, and the running sum is
        // kept to 8 bits. Darkness 10 gives 102 + 5 + 165 + 10 = 282, which becomes 26, so the
        // check is 256 − 26 = 230, the byte −26; a sum of 0 gives 256 & 255 = 0.
        short check = 0;

        for(int i = 0; i < bytes.length - 1; ++i) {
            byte temp = bytes[i];
            String hex = HexUtils.bytesToHex(new byte[]{temp});
            check = (short)(check + Integer.parseInt(hex, 16) & 255);
        }

        int checksum = 256 - check & 255;
        String hex = HexUtils.intToHex(checksum);
        byte[] hexBytes = HexUtils.hexToPackedBytes(hex);
        return hexBytes[0];
    }

    /**
     * Keeps its own weak context for the toasts; if that context has been collected, the toast
     * receives null.
     */
    class StatusHandler extends Handler {
        private WeakReference<Context> contextRef;

        public StatusHandler(Context context, Looper looper) {
            super(looper);
            this.contextRef = new WeakReference(context);
        }

        @Override
        public void handleMessage(Message msg) {
            String outputText = "";
            switch(msg.what) {
                case 1:
                    outputText = ixvodorPrinterOperateHelper.this.isChinese() ? "请输入您要打印的内容！" : "Please enter the content you want to print!";
                    break;
                case 2:
                    outputText = ixvodorPrinterOperateHelper.this.isChinese() ? "发送控制指令至打印机失败！" : "Failed to send control commands to the printer!";
                    break;
                case 3:
                    outputText = ixvodorPrinterOperateHelper.this.isChinese() ? "打印机已断开！" : "Printer is disconnected!";
                    break;
                case 4:
                    outputText = ixvodorPrinterOperateHelper.this.isChinese() ? "系统检测到尚未与打印机连接，现在进入系统设置？" : "The system detects the printer has not been connected, and now enter the system settings?";
                    break;
                case 5:
                    outputText = ixvodorPrinterOperateHelper.this.isChinese() ? "通信错误，请重试！" : "Communication error, please try again!";
                    break;
                case 6:
                    outputText = ixvodorPrinterOperateHelper.this.isChinese() ? "请合上锁紧杆！" : "Please Close the lock lever!";
                    break;
                case 7:
                    outputText = ixvodorPrinterOperateHelper.this.isChinese() ? "数据存储器失效，请重试！" : "Data memory lapse, please try again!";
                    break;
                case 8:
                    outputText = ixvodorPrinterOperateHelper.this.isChinese() ? "没有插入碳带，请插入碳带后重试！" : "No insert with carbon, with carbon insert retry!";
                    break;
                case 9:
                    outputText = ixvodorPrinterOperateHelper.this.isChinese() ? "碳带已用完或碳带检测出错，请尝试更换碳带或整理碳带后重新插入！" : "Carbon with carbon tape has run out or detect an error, please try reinsert or replace charcoal with charcoal belt after finishing!";
                    break;
                case 10:
                    outputText = ixvodorPrinterOperateHelper.this.isChinese() ? "没有放入标签，请放入标签后重试！" : "Do not put the label, place the label retry!";
                    break;
                case 12:
                    outputText = ixvodorPrinterOperateHelper.this.isChinese() ? "打印机繁忙，请稍候重试！" : "The printer is busy, please try again!";
                    break;
                case 13:
                    outputText = ixvodorPrinterOperateHelper.this.isChinese() ? "打印机正在打印，请稍候重试！" : "The printer is printing, please try again later!";
                    break;
                case 14:
                    outputText = ixvodorPrinterOperateHelper.this.isChinese() ? "无打印内容！" : "No print content!";
                    break;
                case 15:
                    outputText = ixvodorPrinterOperateHelper.this.isChinese() ? "标签用完请解锁更换！" : "Label has been exhausted, please replace after unlock!";
                    break;
                case 16:
                    outputText = ixvodorPrinterOperateHelper.this.isChinese() ? "标签与模板不相符，请更换模板！" : "Label does not match with the template, please replace the template!";
                    break;
                case 17:
                    outputText = ixvodorPrinterOperateHelper.this.isChinese() ? "请放入标签盒！" : "Please put the label cassette!";
                    break;
                case 18:
                    outputText = ixvodorPrinterOperateHelper.this.isChinese() ? "存储卡检测出问题！" : "Memory card detected problems!";
                    break;
                case 19:
                    outputText = ixvodorPrinterOperateHelper.this.isChinese() ? "不能识别标签！" : "Please use genuine, replace after unlock!";
                    break;
                case 20:
                    outputText = ixvodorPrinterOperateHelper.this.isChinese() ? "请解锁放入标签盒！" : "Unlock, and put the cassette!";
                    break;
                case 21:
                    outputText = ixvodorPrinterOperateHelper.this.isChinese() ? "芯片故障请联系客服！" : "Chip Error, contact customer service!";
                    break;
                case 22:
                    outputText = ixvodorPrinterOperateHelper.this.isChinese() ? "碳带检测异常！" : "Ribbon detect abnormal!";
                    break;
                // Code 11 and any unknown code end up here.
                default:
                    outputText = ixvodorPrinterOperateHelper.this.isChinese() ? "操作打印机异常！" : "Abnormal operation of the printer!";
            }

            // The shared status text is updated before the toast is shown, so readers of
            // statusMessage see the text even when the toast cannot appear.
            if (outputText.length() > 0) {
                ixvodorPrinterOperateHelper.statusMessage = outputText;
                MessageUtil.showToast(outputText, this.contextRef.get(), MessageUtil.ToastDuration.shortTime);
            }

        }
    }

    /**
     * total is the job count captured at construction; done counts the batches this job has
     * appended to dotBatches.
     */
    class PrintJob {
        int total = 0;
        int done = 0;
        final ixvodorPrinterOperateHelper helper = ixvodorPrinterOperateHelper.this;

        public PrintJob() {
            this.setTotal(ixvodorPrinterOperateHelper.this.getJobs() != null ? ixvodorPrinterOperateHelper.this.getJobs().size() : 0);
        }

        public int getTotal() {
            return this.total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getDone() {
            return this.done;
        }

        public void setDone(int done) {
            this.done = done;
        }

        /**
         * Each call starts a new thread that runs PrintStartTask with this job.
         */
        public void start() {
            (new Thread(new PrintStartTask(this))).start();
        }

        /**
         * currentPageNum is used directly as a zero-based index into the job list. An index out of
         * range throws inside the try, so it is printed, and no batch is added and done does not
         * change.
         */
        final void renderPage(int currentPageNum) {
            try {
                // An empty job list ends the run here: state is reset and nothing is rendered.
                if (ixvodorPrinterOperateHelper.this.getJobs().size() == 0) {
                    ixvodorPrinterOperateHelper.this.resetState();
                    return;
                }

                PrintTemplate printTemplate = ixvodorPrinterOperateHelper.this.getJobs().get(currentPageNum);
                // Page width, height and margin offset are read at render time, so changing them
                // during a run affects only the pages rendered afterwards.
                ArrayList<ImageBlock> imageBlockList = (new PrintDataBuilder()).buildPrintData(printTemplate, ixvodorPrinterOperateHelper.this.getPageWidth(), ixvodorPrinterOperateHelper.this.getPageHeight(), ixvodorPrinterOperateHelper.this.getMarginOffset());
                // Each successful render appends exactly one batch, so done tracks dotBatches
                // added by this job. PrintTask removes a batch and lowers done under the same lock.
                synchronized (this) {
                    ixvodorPrinterOperateHelper.this.dotBatches.add(imageBlockList);
                    this.setDone(this.getDone() + 1);
                }
            } catch (Exception e) {
                System.out.println("生成打印点阵队列异常，原因：" + e.getMessage());
            }

        }
    }
}
