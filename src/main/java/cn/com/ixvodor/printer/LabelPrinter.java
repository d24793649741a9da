/*
 * Turns a map of named label fields into one printer command string per call and sends it through
 * a BluetoothPrinter. Each print method starts with N and a fixed Q value. For each field that is
 * present, it wraps the text with TextWrapper.wrap and emits one T command per wrapped line, at a
 * position that drops by a fixed step; most layouts restart that position at a second value for a
 * lower group of fields. Some layouts add a b command carrying CODE, and every one ends with W and
 * the COUNT value before a single writeString call. The constructor starts connecting through
 * DialogTaskHelper, while the print methods never read connected and write straight to the shared
 * printer field, which disconnect, close and a shut down.
 */
package cn.com.ixvodor.printer;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;

import java.util.List;
import java.util.Map;

// Builds printer command strings from label fields and sends them to the connected printer.
public class LabelPrinter {

	/**
	 * Package-private, like connected and address below; no method of this class reads or writes
	 * any of the three, so any use of them can only come from code in the same package, such as
	 * the connect runnable and fail callback that are handed this instance.
	 */
	String message = "";
	boolean connected = false;
	/**
	 * Created once per instance and shared by every print method and by disconnect; each label
	 * reaches it through exactly one writeString call at the end of its method.
	 */
	BluetoothPrinter printer = new BluetoothPrinter();
	String address = "";
	/**
	 * Hands the connect step to DialogTaskHelper.showCancelable together with the context, the
	 * handler, a progress message, a PrinterConnectRunnable and a ConnectFailCallback, both built
	 * around this instance; the trailing true is passed through as is.
	 */
	public LabelPrinter(final Context context,Handler handler) {
		DialogTaskHelper.showCancelable(context,handler, "正在建立连接，请稍后...", new PrinterConnectRunnable(this), new ConnectFailCallback(this, context), true);
	}

	/**
	 * Builds one command from TITLE, CM, CODE and COUNT and writes it in GBK. A missing TITLE, CM
	 * or CODE only drops that part. A missing COUNT throws NullPointerException, and a non-numeric
	 * one throws NumberFormatException, in both cases before anything is sent.
	 */
	public void printTitleCmLabel(Map<String, Object> data){
		Paint tp = new Paint();
		tp.setTextSize(45f);
		String cmd = "";
		cmd += "N\r";//delete redundant label
		// This title layout uses Q800,16, while the field layouts further down all use Q792,16.
		cmd += "Q800,16\r";
		// Start value for the first title line; each further line lowers it by 40, so a three-line
		// title uses 295, 255 and 215.
		int position = 295;
		// The null check skips the whole block, so a missing TITLE adds no T command and leaves
		// position at 295 until the reset below.
		if(data.get("TITLE") != null) {
			// The Paint at text size 45 and the 480 limit go to TextWrapper.wrap, and each string
			// in the returned list becomes one T command.
			List<String> title = TextWrapper.wrap(data.get("TITLE").toString(), tp, 480f);
			// An empty list from wrap adds nothing and leaves position unchanged.
			for (int i = 0; i < title.size(); i++) {
				// The (48) parts are fixed; only the position value and the line text change from
				// one wrapped line to the next.
				cmd += "T" + position + ",300,1,A," + (48) + "," + (48) + ",N,\"" + title.get(i) + "\"\r";
				position -= 40;
			}
			// Clearing happens after every line has been copied into cmd, so the command string no
			// longer depends on the list.
			title.clear();
		}
		// The CM block restarts at its own value instead of continuing from the title, so its
		// first line stays at 160 however many title lines there were; two CM lines go to 160 and
		// 110.
		position = 160;
		// The size is lowered before wrapping CM, so the 600 limit is applied with the Paint at 36
		// rather than 45.
		tp.setTextSize(36f);
		if(data.get("CM") != null) {
			List<String> cm = TextWrapper.wrap(data.get("CM").toString(), tp, 600f);
			for (int i = 0; i < cm.size(); i++) {
				cmd += "T" + position + ",15,1,A,36,36,N,\"" + cm.get(i) + "\"\r";
				position -= 50;
			}
			cm.clear();
		}

		if(data.get("CODE") != null) {
			// CODE is not wrapped; its whole text goes between the double quotes of one b command
			// whose other parameters are fixed.
			cmd += "b80,630,QR,0,0,o3,r3,m4,g0,s8,\"" + data.get("CODE").toString() + "\"\r";
		}

		// Integer.valueOf parses the toString form of COUNT, so an Integer 3 and a String "3" both
		// produce W3.
		cmd += "W" + Integer.valueOf(data.get("COUNT").toString()) + "\r";
		// The label leaves in a single write only after every part has been appended, so a parse
		// failure above sends nothing.
		printer.writeString(cmd, BluetoothPrinter.Encoding.GBK);
	}

	/**
	 * Builds exactly the command printTitleCmLabel builds for the same map: same keys, sizes,
	 * widths, positions, QR part, COUNT handling and GBK encoding.
	 */
	public void printTitleCmLabelAlt(Map<String, Object> data){
		Paint tp = new Paint();
		tp.setTextSize(45f);
		String cmd = "";
		cmd += "N\r";//delete redundant label
		cmd += "Q800,16\r";
		int position = 295;
		if(data.get("TITLE") != null) {
			List<String> title = TextWrapper.wrap(data.get("TITLE").toString(), tp, 480f);
			for (int i = 0; i < title.size(); i++) {
				cmd += "T" + position + ",300,1,A," + (48) + "," + (48) + ",N,\"" + title.get(i) + "\"\r";
				position -= 40;
			}
			title.clear();
		}
		position = 160;
		tp.setTextSize(36f);
		if(data.get("CM") != null) {
			List<String> cm = TextWrapper.wrap(data.get("CM").toString(), tp, 600f);
			for (int i = 0; i < cm.size(); i++) {
				cmd += "T" + position + ",15,1,A,36,36,N,\"" + cm.get(i) + "\"\r";
				position -= 50;
			}
			cm.clear();
		}

		if(data.get("CODE") != null) {
			cmd += "b80,630,QR,0,0,o3,r3,m4,g0,s8,\"" + data.get("CODE").toString() + "\"\r";
		}

		cmd += "W" + Integer.valueOf(data.get("COUNT").toString()) + "\r";
		printer.writeString(cmd, BluetoothPrinter.Encoding.GBK);
	}

	/**
	 * Follows the printTitleCmLabel layout, except that the second block reads Name instead of CM
	 * and writes 35 instead of 15 after each position.
	 */
	public void printNameLabel(Map<String, Object> data){
		Paint tp = new Paint();
		tp.setTextSize(45f);
		String cmd = "";
		cmd += "N\r";//delete redundant label
		cmd += "Q800,16\r";
		int position = 295;
		if(data.get("TITLE") != null) {
			List<String> title = TextWrapper.wrap(data.get("TITLE").toString(), tp, 480f);
			for (int i = 0; i < title.size(); i++) {
				cmd += "T" + position + ",300,1,A," + (48) + "," + (48) + ",N,\"" + title.get(i) + "\"\r";
				position -= 40;
			}
			title.clear();
		}
		position = 160;
		tp.setTextSize(36f);
		// The key is Name in mixed case, unlike the all-capital keys elsewhere; map lookups are
		// case-sensitive, so an entry stored as NAME would be skipped.
		if(data.get("Name") != null) {
			List<String> cm = TextWrapper.wrap(data.get("Name").toString(), tp, 600f);
			for (int i = 0; i < cm.size(); i++) {
				cmd += "T" + position + ",35,1,A,36,36,N,\"" + cm.get(i) + "\"\r";
				position -= 50;
			}
			cm.clear();
		}

		if(data.get("CODE") != null) {
			cmd += "b80,630,QR,0,0,o3,r3,m4,g0,s8,\"" + data.get("CODE").toString() + "\"\r";
		}

		cmd += "W" + Integer.valueOf(data.get("COUNT").toString()) + "\r";
		printer.writeString(cmd, BluetoothPrinter.Encoding.GBK);
	}

	private void printDeviceLinkLabel(Map<String, Object> data){
		Paint tp = new Paint();
		tp.setTextSize(25f);
		// With DLMC in two lines and DLBH in one, lines go to 230, 202 and 174, so RWGDH starts at
		// 146.
		int position = 230;
		String cmd = "";
		cmd += "N\r";//delete redundant label
		cmd += "Q792,16\r";
		if(data.get("DLMC") != null) {
			List<String> str = TextWrapper.wrap(data.get("DLMC").toString(), tp, 450f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,25,25,N,\"" + str.get(i) + "\"\r";
				position -= 28;
			}
			str.clear();
		}
		if(data.get("DLBH") != null) {
			List<String> str = TextWrapper.wrap(data.get("DLBH").toString(), tp, 450f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,25,25,N,\"" + str.get(i) + "\"\r";
				position -= 28;
			}
			str.clear();
		}
		if(data.get("RWGDH") != null) {
			List<String> str = TextWrapper.wrap(data.get("RWGDH").toString(), tp, 450f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,25,25,N,\"" + str.get(i) + "\"\r";
				position -= 28;
			}
			str.clear();
		}
		// Reset for the second group, so TXSZJF starts at 100 regardless of how many lines the
		// first three fields produced.
		position = 100;
		if(data.get("TXSZJF") != null) {
			List<String> str = TextWrapper.wrap(data.get("TXSZJF").toString(), tp, 450f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" +position + ",20,1,A,25,25,N,\"" + str.get(i) + "\"\r";
				position -= 28;
			}
			str.clear();
		}
		if(data.get("BDLJ") != null) {
			List<String> str = TextWrapper.wrap(data.get("BDLJ").toString(), tp, 450f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,25,25,N,\"" + str.get(i) + "\"\r";
				position -= 28;
			}
			str.clear();
		}
		if(data.get("DDLJ") != null) {
			List<String> str = TextWrapper.wrap(data.get("DDLJ").toString(), tp, 450f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,25,25,N,\"" + str.get(i) + "\"\r";
				position -= 28;
			}
			str.clear();
		}

		cmd += "W" + Integer.valueOf(data.get("COUNT").toString()) + "\r";
		printer.writeString(cmd, BluetoothPrinter.Encoding.GBK);
	}

	/**
	 * Two-field layout at size 28 and width 450: DKMC lines run down from 210 and DZMC lines from
	 * 60, 31 apart, with no QR part.
	 */
	private void printDkDzLabel(Map<String, Object> data){
		Paint tp = new Paint();
		tp.setTextSize(28f);
		// Two DKMC lines use 210 and 179; a third would use 148.
		int position = 210;
		String cmd = "";
		cmd += "N\r";//delete redundant label
		cmd += "Q792,16\r";
		if(data.get("DKMC") != null) {
			List<String> str = TextWrapper.wrap(data.get("DKMC").toString(), tp, 450f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 31;
			}
			str.clear();
		}
		position = 60;
		if(data.get("DZMC") != null) {
			List<String> str = TextWrapper.wrap(data.get("DZMC").toString(), tp, 450f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 31;
			}
			str.clear();
		}

		cmd += "W" + Integer.valueOf(data.get("COUNT").toString()) + "\r";
		printer.writeString(cmd, BluetoothPrinter.Encoding.GBK);
	}

	/**
	 * YWMC and GLBM wrap at 340, narrower than the 450 used for SZJF, BDDZ and DDDZ. The first two
	 * share positions from 226 and the last three share positions from 95, all 30 apart. An
	 * optional QR part follows, and the output alone is encoded in GB2312.
	 */
	public void printYwLabel(Map<String, Object> data){
		Paint tp = new Paint();
		tp.setTextSize(28f);
		int position = 226;
		String cmd = "";
		cmd += "N\r";//delete redundant label
		cmd += "Q792,16\r";
		if(data.get("YWMC") != null) {
			// The 340 limit on YWMC and GLBM gives shorter lines than the lower group, whose
			// fields wrap at 450.
			List<String> str = TextWrapper.wrap(data.get("YWMC").toString(), tp, 340f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		if(data.get("GLBM") != null) {
			List<String> str = TextWrapper.wrap(data.get("GLBM").toString(), tp, 340f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		// With YWMC and GLBM in one line each at 226 and 196, the reset still moves SZJF to 95
		// instead of 166.
		position = 95;
		if(data.get("SZJF") != null) {
			List<String> str = TextWrapper.wrap(data.get("SZJF").toString(), tp, 450f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		if(data.get("BDDZ") != null) {
			List<String> str = TextWrapper.wrap(data.get("BDDZ").toString(), tp, 450f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		if(data.get("DDDZ") != null) {
			List<String> str = TextWrapper.wrap(data.get("DDDZ").toString(), tp, 450f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}

		if(data.get("CODE") != null) {
			// This QR command uses different start values from the title layouts and s0 in place
			// of s8; the other parameters match.
			cmd += "b136,380,QR,0,0,o3,r3,m4,g0,s0,\"" + data.get("CODE").toString() + "\"\r";
		}

		cmd += "W" + Integer.valueOf(data.get("COUNT").toString()) + "\r";
		// GB2312 is used here, while every other print method in this class writes with GBK.
		printer.writeString(cmd, BluetoothPrinter.Encoding.GB2312);
	}

	/**
	 * Matches printYwLabel in keys, widths, positions and QR part, except that GJXM takes the
	 * place of SZJF in the lower group and the output is encoded in GBK.
	 */
	private void printYwGjLabel(Map<String, Object> data){
		Paint tp = new Paint();
		tp.setTextSize(28f);
		int position = 226;
		String cmd = "";
		cmd += "N\r";//delete redundant label
		cmd += "Q792,16\r";
		if(data.get("YWMC") != null) {
			List<String> str = TextWrapper.wrap(data.get("YWMC").toString(), tp, 340f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		if(data.get("GLBM") != null) {
			List<String> str = TextWrapper.wrap(data.get("GLBM").toString(), tp, 340f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		position = 95;
		if(data.get("GJXM") != null) {
			List<String> str = TextWrapper.wrap(data.get("GJXM").toString(), tp, 450f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		if(data.get("BDDZ") != null) {
			List<String> str = TextWrapper.wrap(data.get("BDDZ").toString(), tp, 450f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		if(data.get("DDDZ") != null) {
			List<String> str = TextWrapper.wrap(data.get("DDDZ").toString(), tp, 450f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}

		if(data.get("CODE") != null) {
			cmd += "b136,380,QR,0,0,o3,r3,m4,g0,s0,\"" + data.get("CODE").toString() + "\"\r";
		}

		cmd += "W" + Integer.valueOf(data.get("COUNT").toString()) + "\r";
		printer.writeString(cmd, BluetoothPrinter.Encoding.GBK);
	}

	/**
	 * SBMC, SBLX and DBXX run down from 226 in steps of 30, and WPDZ alone restarts at 60. Every
	 * field wraps at 450 with size 28, and no QR part is added.
	 */
	public void printDeviceLabel(Map<String, Object> data){
		Paint tp = new Paint();
		tp.setTextSize(28f);
		int position = 226;
		String cmd = "";
		cmd += "N\r";//delete redundant label
		cmd += "Q792,16\r";
		if(data.get("SBMC") != null) {
			List<String> str = TextWrapper.wrap(data.get("SBMC").toString(), tp, 450f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		if(data.get("SBLX") != null) {
			List<String> str = TextWrapper.wrap(data.get("SBLX").toString(), tp, 450f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		if(data.get("DBXX") != null) {
			List<String> str = TextWrapper.wrap(data.get("DBXX").toString(), tp, 450f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}

		position = 60;
		if(data.get("WPDZ") != null) {
			List<String> str = TextWrapper.wrap(data.get("WPDZ").toString(), tp, 450f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}

		cmd += "W" + Integer.valueOf(data.get("COUNT").toString()) + "\r";
		printer.writeString(cmd, BluetoothPrinter.Encoding.GBK);
	}

	/**
	 * BDSB and BDXX wrap at 450 from 226, while DDSB and DDXX wrap at the narrower 440 from 95;
	 * all steps are 30 and no QR part is added.
	 */
	public void printBdLabel(Map<String, Object> data){
		Paint tp = new Paint();
		tp.setTextSize(28f);
		int position = 226;
		String cmd = "";
		cmd += "N\r";//delete redundant label
		cmd += "Q792,16\r";
		if(data.get("BDSB") != null) {
			List<String> str = TextWrapper.wrap(data.get("BDSB").toString(), tp, 450f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		if(data.get("BDXX") != null) {
			List<String> str = TextWrapper.wrap(data.get("BDXX").toString(), tp, 450f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}

		position = 95;
		if(data.get("DDSB") != null) {
			List<String> str = TextWrapper.wrap(data.get("DDSB").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		if(data.get("DDXX") != null) {
			List<String> str = TextWrapper.wrap(data.get("DDXX").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}

		cmd += "W" + Integer.valueOf(data.get("COUNT").toString()) + "\r";
		printer.writeString(cmd, BluetoothPrinter.Encoding.GBK);
	}

	/**
	 * TXMC and TXBH wrap at 450 and RWGD at 440, sharing positions from 226. SZJF, BDDZ and DDDZ
	 * wrap at 440 from 95.
	 */
	public void printTxLabel(Map<String, Object> data){
		Paint tp = new Paint();
		tp.setTextSize(28f);
		int position = 226;
		String cmd = "";
		cmd += "N\r";//delete redundant label
		cmd += "Q792,16\r";
		if(data.get("TXMC") != null) {
			List<String> str = TextWrapper.wrap(data.get("TXMC").toString(), tp, 450f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		if(data.get("TXBH") != null) {
			List<String> str = TextWrapper.wrap(data.get("TXBH").toString(), tp, 450f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		if(data.get("RWGD") != null) {
			List<String> str = TextWrapper.wrap(data.get("RWGD").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		// With TXMC, TXBH and RWGD in one line each at 226, 196 and 166, SZJF starts fresh at 95
		// instead of 136.
		position = 95;
		if(data.get("SZJF") != null) {
			List<String> str = TextWrapper.wrap(data.get("SZJF").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		if(data.get("BDDZ") != null) {
			List<String> str = TextWrapper.wrap(data.get("BDDZ").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		if(data.get("DDDZ") != null) {
			List<String> str = TextWrapper.wrap(data.get("DDDZ").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}

		cmd += "W" + Integer.valueOf(data.get("COUNT").toString()) + "\r";
		printer.writeString(cmd, BluetoothPrinter.Encoding.GBK);
	}

	/**
	 * GLMC, XXLX and ODFDZ share one running position from 226 with no reset, so each field starts
	 * right after however many lines the fields before it used.
	 */
	private void printGlLabel(Map<String, Object> data){
		Paint tp = new Paint();
		tp.setTextSize(28f);
		int position = 226;
		String cmd = "";
		cmd += "N\r";//delete redundant label
		cmd += "Q792,16\r";
		if(data.get("GLMC") != null) {
			List<String> str = TextWrapper.wrap(data.get("GLMC").toString(), tp, 450f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		if(data.get("XXLX") != null) {
			List<String> str = TextWrapper.wrap(data.get("XXLX").toString(), tp, 450f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}

		// GLMC in two lines and XXLX in one leave position at 136, so the first ODFDZ line goes
		// there.
		if(data.get("ODFDZ") != null) {
			List<String> str = TextWrapper.wrap(data.get("ODFDZ").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}

		cmd += "W" + Integer.valueOf(data.get("COUNT").toString()) + "\r";
		printer.writeString(cmd, BluetoothPrinter.Encoding.GBK);
	}

	/**
	 * JDBBU and JDDZ run from 226 and ZDRRU and ZDDZ from 95, all wrapped at 440 with size 28 and
	 * a step of 30.
	 */
	private void printJdLabel(Map<String, Object> data){
		Paint tp = new Paint();
		tp.setTextSize(28f);
		int position = 226;
		String cmd = "";
		cmd += "N\r";//delete redundant label
		cmd += "Q792,16\r";
		if(data.get("JDBBU") != null) {
			List<String> str = TextWrapper.wrap(data.get("JDBBU").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		if(data.get("JDDZ") != null) {
			List<String> str = TextWrapper.wrap(data.get("JDDZ").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}

		position = 95;
		if(data.get("ZDRRU") != null) {
			List<String> str = TextWrapper.wrap(data.get("ZDRRU").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		if(data.get("ZDDZ") != null) {
			List<String> str = TextWrapper.wrap(data.get("ZDDZ").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		cmd += "W" + Integer.valueOf(data.get("COUNT").toString()) + "\r";
		printer.writeString(cmd, BluetoothPrinter.Encoding.GBK);
	}

	/**
	 * ZDRRU, ZDDZ and JFDZ share the upper run from 226, and FDRRU, FDDZ and RRUCL share the lower
	 * run from 95, all wrapped at 440. ZDRRU and ZDDZ sit in the upper group here, whereas
	 * printJdLabel places them in its lower group.
	 */
	public void printZdLabel(Map<String, Object> data){
		Paint tp = new Paint();
		tp.setTextSize(28f);
		int position = 226;
		String cmd = "";
		cmd += "N\r";//delete redundant label
		cmd += "Q792,16\r";
		if(data.get("ZDRRU") != null) {
			List<String> str = TextWrapper.wrap(data.get("ZDRRU").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		if(data.get("ZDDZ") != null) {
			List<String> str = TextWrapper.wrap(data.get("ZDDZ").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}

		if(data.get("JFDZ") != null) {
			List<String> str = TextWrapper.wrap(data.get("JFDZ").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}

		position = 95;
		if(data.get("FDRRU") != null) {
			List<String> str = TextWrapper.wrap(data.get("FDRRU").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		if(data.get("FDDZ") != null) {
			List<String> str = TextWrapper.wrap(data.get("FDDZ").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}

		if(data.get("RRUCL") != null) {
			List<String> str = TextWrapper.wrap(data.get("RRUCL").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		cmd += "W" + Integer.valueOf(data.get("COUNT").toString()) + "\r";
		printer.writeString(cmd, BluetoothPrinter.Encoding.GBK);
	}

	/**
	 * FR and TO run from 226, then KHMC, KHXX and DLDH from 95, all wrapped at 440 with size 28
	 * and a step of 30.
	 */
	public void printKhLabel(Map<String, Object> data){
		Paint tp = new Paint();
		tp.setTextSize(28f);
		int position = 226;
		String cmd = "";
		cmd += "N\r";//delete redundant label
		cmd += "Q792,16\r";
		if(data.get("FR") != null) {
			List<String> str = TextWrapper.wrap(data.get("FR").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		if(data.get("TO") != null) {
			List<String> str = TextWrapper.wrap(data.get("TO").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		position = 95;
		if(data.get("KHMC") != null) {
			List<String> str = TextWrapper.wrap(data.get("KHMC").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		if(data.get("KHXX") != null) {
			List<String> str = TextWrapper.wrap(data.get("KHXX").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		if(data.get("DLDH") != null) {
			List<String> str = TextWrapper.wrap(data.get("DLDH").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,28,28,N,\"" + str.get(i) + "\"\r";
				position -= 30;
			}
			str.clear();
		}
		cmd += "W" + Integer.valueOf(data.get("COUNT").toString()) + "\r";
		printer.writeString(cmd, BluetoothPrinter.Encoding.GBK);
	}

	/**
	 * Seven generic keys, LINE1 to LINE7, at size 24, each wrapped at 440 and placed 26 apart;
	 * LINE1 to LINE4 run from 226 and LINE5 to LINE7 from 95.
	 */
	private void printLineLabel(Map<String, Object> data){
		Paint tp = new Paint();
		tp.setTextSize(24f);
		int position = 226;
		String cmd = "";
		cmd += "N\r";//delete redundant label
		cmd += "Q792,16\r";
		if(data.get("LINE1") != null) {
			List<String> str = TextWrapper.wrap(data.get("LINE1").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,24,24,N,\"" + str.get(i) + "\"\r";
				position -= 26;
			}
			str.clear();
		}
		if(data.get("LINE2") != null) {
			List<String> str = TextWrapper.wrap(data.get("LINE2").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,24,24,N,\"" + str.get(i) + "\"\r";
				position -= 26;
			}
			str.clear();
		}

		if(data.get("LINE3") != null) {
			List<String> str = TextWrapper.wrap(data.get("LINE3").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,24,24,N,\"" + str.get(i) + "\"\r";
				position -= 26;
			}
			str.clear();
		}

		if(data.get("LINE4") != null) {
			List<String> str = TextWrapper.wrap(data.get("LINE4").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,24,24,N,\"" + str.get(i) + "\"\r";
				position -= 26;
			}
			str.clear();
		}

		// With LINE1 to LINE4 in one line each at 226, 200, 174 and 148, LINE5 restarts at 95
		// rather than continuing at 122.
		position = 95;
		if(data.get("LINE5") != null) {
			List<String> str = TextWrapper.wrap(data.get("LINE5").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,24,24,N,\"" + str.get(i) + "\"\r";
				position -= 26;
			}
			str.clear();
		}
		if(data.get("LINE6") != null) {
			List<String> str = TextWrapper.wrap(data.get("LINE6").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,24,24,N,\"" + str.get(i) + "\"\r";
				position -= 26;
			}
			str.clear();
		}
		if(data.get("LINE7") != null) {
			List<String> str = TextWrapper.wrap(data.get("LINE7").toString(), tp, 440f);
			for (int i = 0; i < str.size(); i++) {
				cmd += "T" + position + ",20,1,A,24,24,N,\"" + str.get(i) + "\"\r";
				position -= 26;
			}
			str.clear();
		}
		cmd += "W" + Integer.valueOf(data.get("COUNT").toString()) + "\r";
		printer.writeString(cmd, BluetoothPrinter.Encoding.GBK);
	}

	/**
	 * Passes straight to the shared printer; the connected field is left unchanged here.
	 */
	public void disconnect(){
		printer.disconnect();
	}

	/**
	 * Clean-up calls of the screens: both close the printer connection.
	 */
	public void close(){
		disconnect();
	}

	/**
	 * Calls close, which calls disconnect, so a, close and disconnect all end in the same
	 * printer.disconnect call.
	 */
	public void a(){
		close();
	}
}
