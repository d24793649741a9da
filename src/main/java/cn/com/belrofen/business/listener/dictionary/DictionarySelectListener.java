/*
 * Opens a list dialog of dictionary choices when its view is clicked. It builds a Bundle with an
 * optional filter value taken from another view's tag and a user id chosen by login datasource. It
 * then loads rows through AutoCreateQuery with the query config maps and shows them with label and
 * type columns; the row the user picks is handled by the listener passed in.
 */
package cn.com.belrofen.business.listener.dictionary;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.auto.query.AutoCreateQuery;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class DictionarySelectListener extends BaseViewOnClickLinstener {
	
	private	ResourceQueryService resourceQueryService;
	
	private	Map<String,Object> maps;
	
	private	Map<String,Object> map;
	
	private	AdapterView.OnItemClickListener listener;
	
	private	String title;

	public DictionarySelectListener(PageActivity act,
			ResourceQueryService resourceQueryService,
			Map<String, Object> maps, Map<String, Object> map,
			AdapterView.OnItemClickListener listener,String title) {
		super(act);
		this.maps = maps;
		this.map = map;
		this.listener = listener;
		this.title = title;
		this.resourceQueryService = resourceQueryService;
	}

	@Override
	public void onClick(View v, PageActivity act) throws Exception {
		
		Object condition = map.get("condition");
		Bundle bundle = new Bundle();
		// condition here is a single view id, unlike the comma list the item listener splits; the
		// tag of that TextView is stored under the key named by params.
		if(ValidateUtil.notEmpty(condition)){
			View temp = act.findViewById(ValidateUtil.toInt(condition));
			if(temp != null && temp instanceof TextView){
				bundle.putString(ValidateUtil.toString(map.get("params")), ValidateUtil.toString(((TextView)temp).getTag()));
			}
		}
		
		AgUser u = act.getAgUser();
		// Starts from the user's own id and replaces it with a fixed id for each of the two
		// datasources in Const; any other datasource keeps the real id.
		long userid = u != null ? u.getId() : 0;
		if( u.getUser_Datasource() != null && u.getUser_Datasource().longValue() == Const.LOGIN_USER_DATASOURCE_RMS){
			//假设用户是全省的资源属性
			userid = 16026L;
		}else if( u.getUser_Datasource() != null && u.getUser_Datasource().longValue() == Const.LOGIN_USER_DATASOURCE_PF){
			//假设用户是线路传输
			userid = 2;
		}
		bundle.putLong("userid",userid);
		
		List<Map<String, Object>> data = AutoCreateQuery.getAdapterData(resourceQueryService, maps,bundle);
		// Each row map must carry label and type keys, which fill the label and type TextViews of
		// the list item layout.
		SimpleAdapter sa = new SimpleAdapter(act, data, R.layout.gis_resource_type_list_item, 
				new String[] {"label","type"},new int[] {R.id.gis_dialog_list_label,R.id.gis_dialog_list_type});
		act.showListDialog(title,sa, listener);
	}
}
