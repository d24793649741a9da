/*
 * Stores a chosen login type in inetgeo.properties under "inetgeo.login.type" and clears the other
 * switches, so that with one listener per type a group of slip buttons keeps a single choice.
 * OnChanged and onClick both save logintype, passed through Crypt.setProperty, and uncheck stb1 to
 * stb3; onClick also flips stb4.
 */
package cn.com.belrofen.business.listener.set;

import android.view.View;

import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.custom.control.SlipTextButton;
import cn.com.belrofen.custom.inteface.OnChangedListener;
import cn.com.belrofen.frame.base.activity.PageActivity;

import java.util.Properties;

public class SetLoginChangedListener implements View.OnClickListener, OnChangedListener {

	private PageActivity act;
	private SlipTextButton stb1;
	private SlipTextButton stb2;
	private SlipTextButton stb3;
	private SlipTextButton stb4;
	private int logintype;
	
	public SetLoginChangedListener(PageActivity act,int logintype,SlipTextButton stb1,SlipTextButton stb2,SlipTextButton stb3,SlipTextButton stb4){
		this.act = act;
		this.stb1 = stb1;
		this.stb2 = stb2;
		this.stb3 = stb3;
		this.stb4 = stb4;
		this.logintype = logintype;
	}
	
	public void OnChanged(boolean CheckState) {
		Properties properties = FileOperation.getPropertiesFile("inetgeo.properties", act);
		// The int becomes its decimal text before Crypt.setProperty; e.g. logintype 2 is saved
		// from "2".
		properties.setProperty("inetgeo.login.type", Crypt.setProperty(ValidateUtil.toString(Integer.valueOf(logintype))));
		FileOperation.savePropertiesFile(properties, "inetgeo.properties", act);
		// stb4 is left as it is here, whereas onClick toggles it.
		stb1.setChecked(false);
		stb2.setChecked(false);
		stb3.setChecked(false);
		ITag.showLog("SYSTEM_PRINT", ValidateUtil.toString(Integer.valueOf(logintype)));
	}

	public void onClick(View v) {
		Properties properties = FileOperation.getPropertiesFile("inetgeo.properties", act);
		ValidateUtil.toBoolean(Crypt.getProperty(ValidateUtil.toString(properties.get("inetgeo.login.type"))));
		properties.setProperty("inetgeo.login.type", Crypt.setProperty(ValidateUtil.toString(Integer.valueOf(logintype))));
		FileOperation.savePropertiesFile(properties, "inetgeo.properties", act);
		stb1.setChecked(false);
		stb2.setChecked(false);
		stb3.setChecked(false);
		// stb4 is inverted rather than set to true, so a second click unchecks it while the saved
		// type stays logintype.
		stb4.setChecked(!stb4.isChecked());
		ITag.showLog("SYSTEM_PRINT", ValidateUtil.toString(Integer.valueOf(logintype)));
	}
	
}
