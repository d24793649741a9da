/*
 * Renders address records as list rows showing name, area and detailed address, each row given a
 * separator line. Building an adapter clears the shared listViews and reads two flags from the
 * inetgeo.properties file. A helper builds, without starting, a thread that queries the remote
 * "aguploadpicture" source for one record's picture and posts the first match to a Handler.
 */
package cn.com.belrofen.business.adapter.resdisplay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ResourceList4Address7Adapter extends INetgeoBaseAdapter
       
{   
	private ViewHolder holder;
	private boolean isfeedback = false;
	private boolean isOpenPic = false;
	private int i=-1;
	/**
	 * Sent with picture queries together with each record's "id".
	 */
	String resourcetypeid ;
	private int mResource;
	private LayoutInflater mLayoutInflater;
	private List<Map<String, Object>> showList;
	
	private Properties properties ;

	private Map<Integer,Boolean> selectMap;
	/**
	 * Shared by all instances. Holds the latest row view per position; it is emptied when a
	 * new adapter is built.
	 */
	public static List<View> listViews = new ArrayList<View>();
	public ResourceList4Address7Adapter(PageActivity act, List<Map<String, Object>> list,int mResource ,List<Map<String, Object>>  showList,String resourcetypeid) {
		super(list, act);
		// Because the list is static and shared, this drops rows kept by any adapter built
		// earlier.
		listViews.clear();
		this.mResource =mResource;
		mLayoutInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.showList =showList;
		properties = FileOperation.getPropertiesFile("inetgeo.properties", act);
		// Each property value passes through Crypt.getProperty before being turned into a boolean.
		isfeedback =ValidateUtil.toBoolean(Crypt.getProperty(properties.getProperty("inetgeo.feedback.visible")));
		isOpenPic = ValidateUtil.toBoolean(Crypt.getProperty(properties.getProperty("inetgeo.pic.open")));
		selectMap = new HashMap<Integer, Boolean>();
		this.resourcetypeid =resourcetypeid;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent, final PageActivity act) {
		holder = new ViewHolder();
		// A fresh row is inflated on every call; convertView is not reused.
		convertView = mLayoutInflater.inflate(mResource, parent,false);
		holder.t_attr1 = (TextView) convertView.findViewById(R.id.gis_list_item_attr1);
		holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.gis_include_list_condition);
		Map<String, Object> map = list.get(i);
		
		holder.name = (TextView) convertView.findViewById(R.id.gis_list_address7_name);
	    holder.area = (TextView) convertView.findViewById(R.id.gis_list_address7_area);
	    holder.detail = (TextView) convertView.findViewById(R.id.gis_list_address7_detail);
	    
		// Values go through ValidateUtil.toString, so records lacking an area or detail still
		// bind.
		holder.name.setText(ValidateUtil.toString(map.get("address_name")));
		holder.area.setText(ValidateUtil.toString(map.get("area")));
		holder.detail.setText(ValidateUtil.toString(map.get("address_detailaddress")));
		
		// The new row's condition container gets exactly one separator, since the row is freshly
		// inflated.
		holder.linearLayout.addView(createLine());
		
		// Stores the row at its position; a position past the end is appended, so indexes equal
		// positions only while rows first appear in order from 0.
		if (i < listViews.size()) {
			listViews.set(i, convertView);
		} else {
			listViews.add(convertView);
		}
		
		return convertView;
	}

	private View createLine() {
		View line = new View(act);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
		line.setLayoutParams(layoutParams);
		line.setBackgroundResource(R.color.gray_weak);
		return line;
	}

	
	/**
	 * The caller must start the returned thread; the Handler then gets message 0 whose obj is the
	 * first picture record, or null when none comes back or the query is interrupted.
	 */
	private Thread threadLoadPic(final Map<String, Object> map,final Handler handler){
		Thread thread = new Thread(new  Runnable() {
				@Override
			public void run() {
				Map<String, Object> picMap=null;
				try{
					
					PagedResult PagedResult = PageActivity.getRemote().query("aguploadpicture", "", 0, 2, 
							act.makeBundleParams("resourcetypeid",resourcetypeid,"resourceid",act.toString(map.get("id"))));
						if(PagedResult != null && PagedResult.getData().size() >0){
							picMap = (Map<String, Object>) PagedResult.getData().get(0);
						}
				}catch(InterruptedException e){
					// Only an interruption is caught here; the message below is still sent, with a
					// null record.
					ITag.showErrorLog("ResourceListAdapter--LoadPic", e.getMessage());
				}
			
				
				// Sent from the worker thread; the Handler delivers it on its own looper.
				Message msg = new Message();
				msg.obj = picMap;
				msg.what = 0;
				handler.sendMessage(msg);
			}
		});
		return thread;
		
	}
	
	private class ViewHolder {
		TextView t_attr1;
		LinearLayout linearLayout;
		TextView name;
		TextView area;
		TextView detail;
	}
}
