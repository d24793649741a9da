/*
 * Print button in a popup: on release it closes the popup and prints the resource described by
 * params, or shows an error dialog when no objectType is set. For type "shanghai", optic resources
 * go to PrintForSHUtil as the list of objects and all others as the single object. For any other
 * type the fields to print come from the AG_RESOURCE_ATTR configuration, and PrintUtil is called
 * only when at least one field is configured.
 */
package cn.com.belrofen.business.listener.print;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.PrintForSHUtil;
import cn.com.belrofen.business.util.PrintUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class PrintListener extends BaseOnTouchListener{

	
	private PopupWindow pw;
	/**
	 * The print template type passed through to the print utilities; when it is empty, nothing is
	 * printed and an error is shown.
	 */
	private String objectType;
	private String type;
	private Bundle params;
	private ResourceQueryService service;
	/**
	 * Set by the single-object constructor and printed on the shanghai non-optic path; listobj is
	 * its list counterpart, used on the optic path.
	 */
	private Map<String,Object> obj;
	
	private List<Map<String,Object>> listobj;

	public PrintListener(PageActivity pa,PopupWindow pw,String objectType,Bundle params,String type)
	{
		super(pa);
		this.objectType = objectType;
		this.params = params;
		this.pw = pw;
		this.type = type;
		service = pa.getServiceFactory().getResourceQueryService();
	}

	public PrintListener(PageActivity pa,PopupWindow pw,String objectType,Bundle params, Map<String,Object> obj,String type)
	{
		super(pa);
		this.objectType = objectType;
		this.params = params;
		this.pw = pw;
		this.type = type;
		this.obj = obj;
		service = pa.getServiceFactory().getResourceQueryService();
	}
	public PrintListener(PageActivity pa,PopupWindow pw,String objectType,Bundle params, List<Map<String,Object>> listobj,String type)
	{
		super(pa);
		this.objectType = objectType;
		this.params = params;
		this.pw = pw;
		this.type = type;
		this.listobj = listobj;
		service = pa.getServiceFactory().getResourceQueryService();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity pa) throws Exception {

		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.drawable.gis_button_blue_dark);
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.drawable.gis_button_blue);
				UserPopupWindow.dismissPw(pw);

				//这里需要对上海的进行特殊的处理，他们不需要查找配置
				if(ValidateUtil.empty(objectType))
				{
					pa.showDialog("错误信息","未配置资源打印类型。");
				}else
				{
					if("shanghai".equals(type))
					{
						
						if(params.get("resource_type").equals(pa.getResConfigProperty("RESOURCETYPE_OPTIC")))
						{
							PrintForSHUtil.print(pa, objectType, listobj,params);
						}else {
							PrintForSHUtil.print(pa, objectType, obj,params);
							break;
						}
					}else {
						Bundle printParams = getPrintParams();
						if(printParams.size() > 0)
						{
							PrintUtil.print(pa, objectType, printParams, pa.toString(params.get("resourcetypeid")));
						}else {
							pa.showDialog("错误信息","没有配置需要打印的字段。");
						}
					}
				}
				break;
		}
		return true;
	}

	private Bundle getPrintParams()
	{
		Bundle asd = new Bundle() ;
		// The rows are the attribute configuration for this resource type id, and each row with a
		// non-empty printname becomes one print field.
		List<Map<String,Object>> list = service.query("AG_RESOURCE_ATTR", BundleUtil.makeBundleParams("resourcetype_id", act.toString(params.get("resourcetypeid"))));
		for(int i=0;i<list.size();i++){
			Map<String,Object> map = list.get(i);
			String printname = act.toString(map.get("printname"));
			String attren = act.toString(map.get("resource_attr_en"));
			if(ValidateUtil.notEmpty(printname)){
				// The key is the upper-cased print name and the value is the params entry named by
				// resource_attr_en, e.g. printname "code" with attribute "res_code" gives CODE set
				// to params' res_code. A later row with the same print name overwrites the earlier
				// one.
				asd.putString(printname.toUpperCase(), act.toString(params.get(attren)));
			}
		}
		// The extra entries are added only when a field was found, so the size check in onTouch
		// still detects an empty configuration.
		if(asd.size()>0){
			asd.putString("PRINTCOUNT", "1");//默认打印份数为1份
			asd.putString("QRCODE", act.toString(params.get("qrcode")));
		}
		return asd;
	}
}
