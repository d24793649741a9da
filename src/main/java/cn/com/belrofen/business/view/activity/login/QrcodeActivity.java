/*
 * Shows a QR code for the app download address taken from the "inetgeo.soft.download" entry of
 * inetgeo.properties. initView wires the back button and title, then reads the entry and decodes
 * it with Crypt.getProperty. QrcodeUtil renders the result as a bitmap whose width and height both
 * come from getWidth9, which is shown in the image view.
 */
package cn.com.belrofen.business.view.activity.login;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.util.qrcode.QrcodeUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

public class QrcodeActivity extends PageActivity {

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView (R.layout.gis_qrcode_downloads);
		
		initView ();
	}
	
	private void initView ()
	{
		RelativeLayout title = (RelativeLayout) findViewById(R.id.gis_set_title);
		
		TextView imgvBack = (TextView) title.findViewById(R.id.imgvBack);
		
		TextView textCenter = (TextView) title.findViewById(R.id.textCenter);
		
		imgvBack.setOnTouchListener (new BackListener (this));
		
		textCenter.setText (R.string.server_app_download);
		
		// The properties file is read again on every open rather than cached in a field.
		String url = Crypt.getProperty (ValidateUtil.toString (FileOperation.getPropertiesFile ("inetgeo.properties", this).get ("inetgeo.soft.download")));
		
		ImageView imgvQrcode = (ImageView) findViewById(R.id.gis_qrcode_img);
		
		// Passing the same value for width and height keeps the code square.
		Bitmap bitmap = QrcodeUtil.createQrcode (url, getWidth9(), getWidth9());
		
		imgvQrcode.setImageBitmap (bitmap);

	}

}
