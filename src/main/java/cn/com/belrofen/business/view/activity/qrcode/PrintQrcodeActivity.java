/*
 * Shows the record passed in the intent extras, generates a QR code for it on demand and sets up
 * printing. The extras bundle ps is shared state: QrcodeCreateRunnable reads resourcetypeid, id
 * and domain_ from it, initPrintContent reads attribute values from it, and PrintQrcodeHandler
 * writes the generated code back under qrcode. Touching create sends message 1, which runs
 * QrcodeCreateRunnable on a new thread. Its result returns as message 0, after which the handler
 * rebuilds the attribute list, shows the code and enables print.
 */
package cn.com.belrofen.business.view.activity.qrcode;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.print.PrintListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PrintQrcodeActivity extends PageActivity {

	private RelativeLayout rl_title;
	private TextView text_back;
	private TextView text_title;
	TextView qrcode_text;
	ImageView qrcode;
	private Button create;
	Button print;
	private LinearLayout linearPrintContent;
	/**
	 * Intent extras, which every method that reads them expects to be non-null.
	 */
	Bundle ps;
	private ResourceQueryService service;
	Handler h = new PrintQrcodeHandler(this);
	/**
	 * A new Thread is made for this on each message 1, so touching create again generates the code
	 * again.
	 */
	Runnable createQrcodeRunnable = new QrcodeCreateRunnable(this);

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		this.setContentView(R.layout.gis_print_qrcode);
		// Must be set before init runs, because initPrint already reads resourcetypeid,
		// resource_type and object from it.
		ps = this.getIntent().getExtras();
		service = this.getServiceFactory().getResourceQueryService();
		init();
	}

	private void init() {
		rl_title = (RelativeLayout) findViewById(R.id.gis_title);
		text_back = (TextView) rl_title.findViewById(R.id.imgvBack);
		text_title = (TextView) rl_title.findViewById(R.id.textCenter);
		qrcode_text = (TextView) findViewById(R.id.gis_qrcode_text);
		qrcode = (ImageView) findViewById(R.id.gis_qrcode_img);
		create = (Button) findViewById(R.id.gis_qrcode_create);
		print = (Button) findViewById(R.id.gis_qrcode_print);
		linearPrintContent = (LinearLayout) findViewById(R.id.gis_qrcode_printcontent);

		text_title.setText("二维码");
		text_back.setOnTouchListener(new BackListener(this));
		create.setOnTouchListener(this.createQrcodeListener());
		this.initPrint();
	}

	/**
	 * Chooses the PrintListener for the print button. When Crypt.getProperty of the province
	 * property returns shanghai, the listener gets resource_type and the parsed object extra. That
	 * object is a list when resource_type equals the RESOURCETYPE_OPTIC config value, and a single
	 * map otherwise. Any other province gets the printtype from the AG_RESOURCETYPE record and no
	 * parsed object.
	 */
	private void initPrint() {
		Properties prop = FileOperation.getPropertiesFile("inetgeo.properties", this);
		Map<String, Object> resourcetype = service.query("AG_RESOURCETYPE", ValidateUtil.toInt(ps
				.get("resourcetypeid")));
		String printtype = this.toString(resourcetype.get("printtype"));
		String resource_type = this.toString(ps.get("resource_type"));
		if ("shanghai".equals(Crypt.getProperty(ValidateUtil.toString(prop.get("inetgeo.province"))))) {

			if (this.getResConfigProperty("RESOURCETYPE_OPTIC").equals(ValidateUtil.toString(
					ps.get("resource_type")))) {
				List<Map<String, Object>> opticlist = JsonUtil.toList(ValidateUtil.toString(ps
						.get("object")));
				print.setOnTouchListener(new PrintListener(PrintQrcodeActivity.this, null,
						resource_type, ps, opticlist, Crypt.getProperty(prop.get("inetgeo.province").toString()))); // 打印
			} else {
				Map<String, Object> devlist = JsonUtil.toMap(ValidateUtil.toString(ps.get("object")));
				print.setOnTouchListener(new PrintListener(PrintQrcodeActivity.this, null,
						resource_type, ps, devlist, Crypt.getProperty(prop.get("inetgeo.province").toString())));// 打印
			}
		} else
			print.setOnTouchListener(new PrintListener(PrintQrcodeActivity.this, null, printtype,
					ps, Crypt.getProperty(prop.get("inetgeo.province").toString())));
	}

	private BaseOnTouchListener createQrcodeListener() {
		return new BaseOnTouchListener(this) {

			@Override
			public boolean onTouch(View view, MotionEvent event, PageActivity activity) throws Exception {
				// Returning true for every action keeps the gesture on this view, so ACTION_UP
				// arrives. Only the release starts generation; the press just darkens the button.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					view.setBackgroundResource(R.drawable.gis_button_blue_dark);
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundResource(R.drawable.gis_button_blue);
					h.sendEmptyMessage(1);
					break;
				}
				return true;
			}
		};
	}

	/**
	 * Rebuilds the list of printable attributes for the resource type. Each row's label is
	 * resource_attr_cn, and its value is the entry in ps whose key is that row's resource_attr_en.
	 * Clearing the list first stops repeated generation from stacking rows. A 1 px gray divider
	 * goes before every row except the first, so three rows give five children: row, divider, row,
	 * divider, row.
	 */
	final void initPrintContent() {
		linearPrintContent.removeAllViews();
		int resourcetypeid = ValidateUtil.toInt(ps.get("resourcetypeid"));
		List<Map<String, Object>> lst = service.queryResourcePrint(resourcetypeid);
		for (int i = 0; i < lst.size(); i++) {
			Map<String, Object> m = lst.get(i);
			LinearLayout line = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.gis_include_detail_item,
					null);
			ImageView img_feedback = (ImageView) line.findViewById(R.id.gis_feedback);
			TextView text_name = (TextView) line.findViewById(R.id.gis_include_detail_item_name);
			TextView text_value = (TextView) line.findViewById(R.id.gis_include_detail_item_value);
			img_feedback.setVisibility(View.GONE);
			String resource_attr_name = this.toString(m.get("resource_attr_cn"));
			String resource_attr_value = this.toString(m.get("resource_attr_en"));
			text_name.setText(resource_attr_name);
			text_value.setText(this.toString(ps.get(resource_attr_value)));
			if (i > 0) {
				View v = new View(this);
				v.setBackgroundColor(Color.GRAY);
				v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
				linearPrintContent.addView(v);
			}
			linearPrintContent.addView(line);
		}
	}

}
