/*
 * Persists one on/off setting, named by property, in inetgeo.properties, whichever of three
 * callbacks fires: the slip button's OnChanged, a plain click, or a compound button's checked
 * change. Each path reads the properties file, stores the new value through Crypt.setProperty,
 * saves the file and then calls bolService, which for the order service key starts or stops
 * CustomOrderMessageService. Only the click path derives the new state itself, by inverting the
 * stored value, and pushes it back to the slip button.
 */
package cn.com.belrofen.business.listener.set;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import cn.com.belrofen.business.message.order.custom.CustomOrderMessageService;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.login.WelcomeActivity;
import cn.com.belrofen.custom.control.SlipTextButton;
import cn.com.belrofen.custom.inteface.OnChangedListener;
import cn.com.belrofen.frame.base.activity.PageActivity;

import java.util.Properties;

public class SetChangeListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnChangedListener  {

	private PageActivity act;
	private String property;
	private SlipTextButton view;
	
	public SetChangeListener(PageActivity act,String property,SlipTextButton view){
		this.act = act;
		this.property = property;
		this.view = view;
	}
	
	public void OnChanged(boolean CheckState) {
		Properties properties = FileOperation.getPropertiesFile("inetgeo.properties", act);
		properties.setProperty(property, Crypt.setProperty(CheckState?"true":"false"));
		ITag.showLog("SYSTEM_PRINTwrite", Crypt.setProperty(CheckState+""));
		FileOperation.savePropertiesFile(properties, "inetgeo.properties", act);
		bolService(CheckState,properties);
		ITag.showLog("SYSTEM_PRINT", CheckState?"true":"false");
	}

	public void onClick(View v) {
		Properties properties = FileOperation.getPropertiesFile("inetgeo.properties", act);
		// The stored text goes through Crypt.getProperty then toBoolean, and the new state is its
		// inverse; e.g. stored true is saved as false and the button is unchecked.
		boolean bol = ValidateUtil.toBoolean(Crypt.getProperty(ValidateUtil.toString(properties.get(property))));
		properties.setProperty(property, Crypt.setProperty(bol?"false":"true"));
		ITag.showLog("SYSTEM_PRINTwrite", Crypt.setProperty((!bol)+""));
		FileOperation.savePropertiesFile(properties, "inetgeo.properties", act);
		// The file is saved before the service is toggled, so it already holds the new state when
		// the service starts.
		bolService(!bol,properties);
		// Only this path sets view's checked state, to match the inverted value.
		view.setChecked(!bol);
		ITag.showLog("SYSTEM_PRINT", ValidateUtil.toString(Boolean.valueOf(bol)));
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Properties properties = FileOperation.getPropertiesFile("inetgeo.properties", act);
		properties.setProperty(property, Crypt.setProperty(isChecked+""));
		ITag.showLog("SYSTEM_PRINTwrite", Crypt.setProperty(isChecked+""));
		FileOperation.savePropertiesFile(properties, "inetgeo.properties", act);
		bolService(isChecked,properties);
		ITag.showLog("SYSTEM_PRINT", isChecked+"");
	}
	
	/**
	 * 开启或关闭后台服务
	 * @param bol
	 */
	private void bolService(boolean bol,Properties properties){
		// Any other property is only saved; no service is touched.
		if(property.equals("inetgeo.order.service")){
			Intent intent = new Intent(act, CustomOrderMessageService.class);
			intent.putExtra("act", WelcomeActivity.class.getName());
			intent.putExtra("objtype", "agorder");
			// The same intent, with these extras, is used both to start and to stop the service.
			intent.putExtra("status", 3);
			if(bol){
				act.startService(intent);
			}else{
				act.stopService(intent);
			}
		}
	}
	
}
